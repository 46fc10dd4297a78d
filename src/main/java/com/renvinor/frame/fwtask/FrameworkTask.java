/*
 * Runs two tasks, app check and update check, and hands every other task type to the base class.
 * The app check sends a GET to a URL the model supplies and keeps only the first object of the
 * returned JSON array. The update check builds a query from the default task parameters and
 * unwraps a code/data envelope in simpleGet. It then parses the inner data object and stores it
 * through defaultReturn. Both paths end in TASK_DONE with a result set, or TASK_FAILED.
 */
package com.renvinor.frame.fwtask;

import android.content.Context;

import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.model.BaseTask;
import com.renvinor.frame.model.TaskParams;
import com.renvinor.frame.net.BaseNetData;
import com.renvinor.frame.net.BaseNetSupport;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.JsonSupport;

import java.util.ArrayList;

import org.json.JSONException;

public class FrameworkTask extends BaseTask implements FwTasktype {

    public FrameworkTask(BaseModel model, int tasktype, ArrayList<?> dataFromModel, Context context) {
        super(model, tasktype, dataFromModel, context);
    }

    public FrameworkTask(BaseModel model, int tasktype, Context context) {
        super(model, tasktype, context);
    }

    @Override
    protected Boolean doInBackground(TaskParams... params) {
        Boolean b;
        switch (taskType) {
            case TASK_CHECK_APP:
                // Expects the URL as the first element of dataFromModel, as passed to the
                // four-argument constructor.
                String urlCheckApp = (String) dataFromModel.get(0);
                String res = BaseNetSupport.getInstance().method_GET(urlCheckApp);
                if (res == null) {
                    b = TASK_FAILED;
                } else {
                    try {
                        ArrayList<BaseObject> ress = JsonSupport.jsonArray2BaseOj(res);
                        // A null or empty array counts as failure, so a valid but empty reply such
                        // as [] also fails the task.
                        if (ress == null || ress.size() == 0)
                            b = TASK_FAILED;
                        else {
                            // Only the first element is kept, wrapped in a fresh one-item list so
                            // the caller still receives a list; for [{a:1},{b:2}] the result is
                            // [{a:1}].
                            BaseObject ojSetting = ress.get(0);
                            ArrayList<BaseObject> ojsCk = new ArrayList<>();
                            ojsCk.add(ojSetting);
                            dataReturn = ojsCk;
                            b = TASK_DONE;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        b = TASK_FAILED;
                    }
                }
                break;
            case TASK_CHECK_UPDATE:
                b = checkUpdate();
                break;
            default:
                b = super.doInBackground(params);
                break;
        }
        return b;
    }

    private Boolean checkUpdate() {
        BaseObject parram = (BaseObject) getTaskParramDefault();
        String baseurl = "https://sdk1.updates.example/check-update?";
        // Parameter values go in unencoded, each pair prefixed with &, so baseurl's trailing ? is
        // followed by &k=v&k2=v2.
        String url = baseurl + parram.convert2NetParramsNotEncode();
        BaseNetData data = simpleGet(url);
        Boolean b;
        // Transport or envelope failure: defaultReturn sees isSuccess false again and reports
        // TASK_FAILED.
        if (!data.isSuccess()) {
            b = defaultReturn(data);
        } else {
            try {
                // simpleGet has already replaced the body with the envelope's data field as a
                // string, so this parses that inner JSON into the BaseObject that becomes the
                // result; a parse error marks the data as a server error instead.
                BaseObject oj = JsonSupport.jsonObject2BaseOj(data.getDataAsString());
                data.setSuccess(oj);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
            b = defaultReturn(data);
        }
        return b;
    }

    /**
     * Unwraps a JSON envelope. A code of 0 replaces the raw body with the data field's text. Any
     * other code copies errorMessage and errorCode onto data. A body that isn't a JSON object sets
     * code -2. Example: {"code":0,"data":"{...}"} leaves "{...}" as the payload.
     */
    private static final BaseNetData simpleGet(String url) {
        BaseNetData data = methodGet(url);
        if (data.isSuccess()) {
            try {
                BaseObject oj = JsonSupport.jsonObject2BaseOj(data.getDataAsString());
                data.setCode(oj.get("code") + "");
                if (data.getcode() != 0) {
                    data.setMessage(oj.get("errorMessage"));
                    data.setErrorCode(oj.getInt("errorCode"));
                } else {
                    data.setSuccess(oj.get("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCode(-2);
            }
        }
        return data;
    }

    /**
     * A null from simpleGetHttp is the only connect-error signal; any non-null body, even an error
     * page, is stored as success for simpleGet to interpret.
     */
    private static final BaseNetData methodGet(String url) {
        BaseNetData data = new BaseNetData();
        String res = BaseNetSupport.getInstance().simpleGetHttp(url);
        if (res == null)
            data.setConnectError();
        else
            data.setSuccess(res);
        return data;
    }

    /**
     * Common finish step: on success the payload goes to setDataReturn and the task is done;
     * otherwise it fails with no result set.
     */
    private Boolean defaultReturn(BaseNetData data) {
        Boolean b;
        if (data.isSuccess()) {
            setDataReturn(data.getData());
            b = TASK_DONE;
        } else
            b = TASK_FAILED;
        return b;
    }

}
