package com.renvinor.frame.model;

import android.content.Context;
import android.os.AsyncTask;

import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

/**
 * A background job whose type picks the work. Subclasses do it in doInBackground, leave the
 * result in dataReturn (or a message in msg) and return TASK_DONE or TASK_FAILED; the model
 * then gets onSuccess or onFail on the main thread.
 */
public class BaseTask extends AsyncTask<TaskParams, Void, Boolean> {
    public static final Boolean TASK_DONE = true;
    public static final Boolean TASK_FAILED = false;
    /** The key that the task's single parameter is kept under. */
    public static final String DEFAULT_PARRAM = "parram";

    protected BaseModel model;
    protected int taskType;
    protected Context context;
    protected String msg;
    protected Object dataReturn;
    protected ArrayList<?> dataFromModel;
    protected TaskParams taskParams = new TaskParams();

    public BaseTask() {
    }

    public BaseTask(BaseModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    public BaseTask(BaseModel model, int taskType, Context context) {
        this(model, context);
        this.taskType = taskType;
    }

    public BaseTask(BaseModel model, int taskType, ArrayList<?> dataFromModel, Context context) {
        this(model, taskType, context);
        this.dataFromModel = dataFromModel;
    }

    public void setTaskParram(String key, Object value) {
        taskParams.put(key, value);
    }

    public String getTaskParramString(String key) {
        return (String) taskParams.get(key);
    }

    public BaseObject getTaskParramBaseObject(String key) {
        return (BaseObject) taskParams.get(key);
    }

    public Object getTaskParramDefault() {
        return taskParams.get(DEFAULT_PARRAM);
    }

    public void setDataReturn(Object dataReturn) {
        this.dataReturn = dataReturn;
    }

    /** Runs the task on the shared pool, so several tasks can run at once. */
    public void exe() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
    }

    /** Everything a copy of this task needs: model, type, context, params and model data. */
    public Object[] getAllData() {
        return new Object[]{model, taskType, context, taskParams, dataFromModel};
    }

    public void setAllData(Object[] data) {
        model = (BaseModel) data[0];
        taskType = (Integer) data[1];
        context = (Context) data[2];
        taskParams = (TaskParams) data[3];
        dataFromModel = (ArrayList<?>) data[4];
    }

    /** A type that no subclass handles fails. */
    @Override
    protected Boolean doInBackground(TaskParams... params) {
        msg = "Unknown task type " + taskType;
        return TASK_FAILED;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (model == null)
            return;
        if (Boolean.TRUE.equals(result))
            model.onSuccess(taskType, dataReturn, msg);
        else
            model.onFail(taskType, msg);
    }
}
