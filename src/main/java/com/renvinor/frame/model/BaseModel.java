package com.renvinor.frame.model;

/**
 * Receives the end of a task: onSuccess with the task's data, or onFail with its message. Both do
 * nothing here; screens override the ones they need.
 */
public class BaseModel {

    public void onSuccess(int taskType, Object data, String msg) {
    }

    public void onFail(int taskType, String msg) {
    }
}
