package com.renvinor.frame.model;

import java.util.HashMap;

/**
 * Named values handed to a task, by setTaskParram or as the arguments of execute.
 */
public class TaskParams {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
