package com.quiz.customcontrols;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The game's ViewPager: the player cannot swipe it, the game moves on to the
 * next question only through its Next button
 */
public class QuestionsViewPager extends ViewPager {

	public QuestionsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Touches are never intercepted and never consumed, so a drag never turns the page; only the
	 * game's Next button moves on.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
