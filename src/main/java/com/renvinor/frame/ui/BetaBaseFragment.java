/*
 * Passes task results that arrive through getModel on to this fragment's own onSuccess and onFail.
 * Results that arrive while the fragment is not added to an activity are dropped.
 */
package com.renvinor.frame.ui;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renvinor.frame.model.BaseModel;

/**
 * A fragment whose tasks report to its own onSuccess and onFail through getModel, while it is
 * attached.
 */
public class BetaBaseFragment extends Fragment {

    private final BaseModel model = new BaseModel() {
        @Override
        public void onSuccess(int taskType, Object data, String msg) {
            // Once the fragment is detached, its views and activity are gone, so a late result is
            // ignored.
            if (isAdded())
                BetaBaseFragment.this.onSuccess(taskType, data, msg);
        }

        @Override
        public void onFail(int taskType, String msg) {
            if (isAdded())
                BetaBaseFragment.this.onFail(taskType, msg);
        }
    };

    public BaseModel getModel() {
        return model;
    }

    public void onSuccess(int taskType, Object data, String msg) {
    }

    public void onFail(int taskType, String msg) {
    }

    public void showToast(String msg) {
        // There is no activity to show on while the fragment is detached, so the toast is skipped.
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
