package com.renvinor.frame.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renvinor.frame.utils.Mlog;

/**
 * A screen with tabs: pushFragments shows a tab's fragment in the container given to the
 * constructor, and back asks to be pressed again before it leaves.
 */
public class BetaBaseFmActivity extends BetaBaseActionbarActivity {
    private static final long EXIT_INTERVAL = 2000;

    public boolean DEVELOPER_MODE = false;
    /** The id of the tab shown. */
    protected String mCurrentTab;
    protected String[] tabIds;
    private final int resourceHome;
    private final String toastAskExit;
    private long lastBackPressed;

    public BetaBaseFmActivity(int resource_home) {
        this(null, resource_home, null);
    }

    public BetaBaseFmActivity(String[] tabIds, int resource_home, String toastAskExit) {
        this.tabIds = tabIds;
        this.resourceHome = resource_home;
        this.toastAskExit = toastAskExit;
    }

    /** Shows the fragment in the container, with a fade when animate. */
    public void pushFragments(String tabId, Fragment fragment, boolean animate, String tag) {
        if (DEVELOPER_MODE)
            Mlog.D("pushFragments " + tabId + " " + tag);
        mCurrentTab = tabId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate)
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(resourceHome, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (toastAskExit != null && now - lastBackPressed > EXIT_INTERVAL) {
            lastBackPressed = now;
            showToast(toastAskExit);
        } else {
            super.onBackPressed();
        }
    }
}
