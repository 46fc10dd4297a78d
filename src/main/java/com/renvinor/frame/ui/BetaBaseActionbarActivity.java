/*
 * Passes task results that arrive through model on to this activity's own onSuccess and onFail,
 * which subclasses override. Results that arrive once the activity is finishing are dropped.
 */
package com.renvinor.frame.ui;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.renvinor.frame.model.BaseModel;

/**
 * An AppCompat screen whose tasks report to its own onSuccess and onFail through model.
 */
public class BetaBaseActionbarActivity extends AppCompatActivity {

    protected BaseModel model = new BaseModel() {
        @Override
        public void onSuccess(int taskType, Object data, String msg) {
            // The guard keeps late results from touching the views of a screen that is closing.
            if (!isFinishing())
                BetaBaseActionbarActivity.this.onSuccess(taskType, data, msg);
        }

        @Override
        public void onFail(int taskType, String msg) {
            if (!isFinishing())
                BetaBaseActionbarActivity.this.onFail(taskType, msg);
        }
    };

    public void onSuccess(int taskType, Object data, String msg) {
    }

    public void onFail(int taskType, String msg) {
    }

    /**
     * The activity itself serves as the toast's context.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
