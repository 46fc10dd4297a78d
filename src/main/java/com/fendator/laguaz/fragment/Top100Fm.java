/*
 * An album list fragment kept as one shared instance through getInstance; its type is set to 1
 * after the AlbumFm setup in onActivityCreated has run.
 */
package com.fendator.laguaz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

public class Top100Fm extends AlbumFm {

    static Top100Fm fm=null;
    public static Top100Fm getInstance()
    {
        if (fm==null)
            fm = new Top100Fm();
        return fm;
    }

    @SuppressLint("ValidFragment")
    public Top100Fm() {
    }
    Boolean check_swipe=false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type =1;
    }
}
