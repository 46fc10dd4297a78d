/*
 * Runs the check-app and check-update tasks of FrameworkTask and reads their outcome from a
 * Result. run() starts the task and polls until done is set, so data and success are read only
 * after the task has finished. Implementing FwTasktype brings the task type constants into scope.
 */
package com.renvinor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendator.laguaz.ServerTestBase;
import com.renvinor.frame.fwtask.FrameworkTask;
import com.renvinor.frame.fwtask.FwTasktype;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTaskTest extends ServerTestBase implements FwTasktype {

    private static Result run(FrameworkTask task, Result result) {
        task.exe();
        waitRunning(() -> result.done);
        return result;
    }

    @Test
    public void checkAppGivesTheFirstSettingOfTheAddress() {
        Result result = new Result();
        // The address list holds one check-app address. The task gives back a list of settings,
        // here a single one whose appid is checked.
        ArrayList<String> address = new ArrayList<>(Collections.singletonList("http://sdk1.updates.example/check-app"));
        run(new FrameworkTask(result, TASK_CHECK_APP, address, context()), result);
        @SuppressWarnings("unchecked")
        ArrayList<BaseObject> settings = (ArrayList<BaseObject>) result.data;
        assertEquals(1, settings.size());
        assertEquals("download.lagu.laguaz.new", settings.get(0).get("appid"));
    }

    @Test
    public void checkUpdateGivesTheUpdateOrFailsForAnUnknownApp() {
        Result result = new Result();
        FrameworkTask task = new FrameworkTask(result, TASK_CHECK_UPDATE, context());
        BaseObject app = new BaseObject();
        app.set("appid", "download.lagu.laguaz.new");
        app.set("version", 16);
        // The app and its current version travel under the key parram. Version 16 is answered with
        // version 17 and update true.
        task.setTaskParram("parram", app);
        BaseObject update = (BaseObject) run(task, result).data;
        assertEquals("17", update.get("version"));
        assertEquals("true", update.get("update"));
        // The property must start with the check-update address over https followed by a query
        // string, which shows the request went out on that path with parameters.
        assertTrue(System.getProperty("musicserver.https").startsWith("https://sdk1.updates.example/check-update?"));

        Result unknown = new Result();
        FrameworkTask other = new FrameworkTask(unknown, TASK_CHECK_UPDATE, context());
        BaseObject nobody = new BaseObject();
        nobody.set("appid", "nobody");
        other.setTaskParram("parram", nobody);
        // An appid that the server does not know ends with success false.
        assertFalse(run(other, unknown).success);
    }
}
