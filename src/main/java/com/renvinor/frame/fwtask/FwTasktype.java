package com.renvinor.frame.fwtask;

/**
 * The task types that FrameworkTask runs itself.
 */
public interface FwTasktype {
    /** GETs the address given as the first model data item; returns its first setting object. */
    int TASK_CHECK_APP = 10000;
    /** Asks the update server with the default parameter object; returns its data object. */
    int TASK_CHECK_UPDATE = 10001;
}
