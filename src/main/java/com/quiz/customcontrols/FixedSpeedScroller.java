package com.quiz.customcontrols;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take the same, slower duration
 */
public class FixedSpeedScroller extends Scroller {

	private static final int SCROLL_DURATION = 1000;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
