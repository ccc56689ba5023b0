/*
 * Pages a given list of fragments: each position returns the list entry at that index, and the
 * count is the list size; the list is held, not copied.
 */
package com.quiz.customcontrols;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class QuestionsAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public QuestionsAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
