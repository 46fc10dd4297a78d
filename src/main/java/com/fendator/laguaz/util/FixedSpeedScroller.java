package com.fendator.laguaz.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * A ViewPager scroller that takes the same time for every page change, however far it goes.
 */
public class FixedSpeedScroller extends Scroller {
	public static final int DURATION = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
