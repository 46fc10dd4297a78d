/*
 * Adds only the TaskType constants to BaseTask: each constructor hands its model, task type and
 * context straight to the matching BaseTask constructor.
 */
package com.fendator.laguaz.Task;

import android.content.Context;

import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.model.BaseTask;

/**
 * The app's tasks, with its task types.
 */
public class MyTask extends BaseTask implements TaskType {

	public MyTask() {
	}

	public MyTask(BaseModel model, Context context) {
		super(model, context);
	}

	public MyTask(BaseModel model, int taskType, Context context) {
		super(model, taskType, context);
	}
}
