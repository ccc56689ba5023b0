/*
 * Supplies an adapter view with square, gray-backed image tiles, one per pair in the list. Each
 * pair's first value is a drawable resource id and its second is a string stored as the view's
 * tag. Each tile's side is worked out from the display width so that two tiles, plus fixed
 * margins, fit across the screen.
 */
package com.quiz.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quiz.utils.Utils;

import java.util.List;

public class AnswerImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Pair<Integer,String>> mAnswerIds;

	public AnswerImageAdapter(Context c, List<Pair<Integer,String>> answerIds) {
		mContext = c;
		this.mAnswerIds = answerIds;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mAnswerIds.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return mAnswerIds.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call, whether or not a recycled view is passed in.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mAnswerIds.get(position).first);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(Color.GRAY);
		imageView.setPadding(5, 5, 5, 5);
		
		// We should get the screen width to set the image width and
		// height properly
		Point displaySize = Utils.getDisplaySize(mContext);

		int screenWidth = displaySize.x;
		
		// The two dip offsets are taken off the screen width, and half of what is left becomes the
		// tile side. For example, if a 1080px screen converts 36dp to 108px and 26dp to 78px, the
		// side is (1080 - 108 - 78) / 2 = 447px.
		int imageWidth = screenWidth - Utils.getPixelsFromDip(mContext, 36);
		int imageWidthWithoutSpaces = imageWidth - Utils.getPixelsFromDip(mContext, 26);
		int widthIntoTwo = imageWidthWithoutSpaces / 2;
		imageView.setLayoutParams(new AbsListView.LayoutParams(widthIntoTwo,
				widthIntoTwo));
		
		// Attaching the pair's string to the view lets code that only holds the view recover which
		// answer it shows.
		imageView.setTag(mAnswerIds.get(position).second);
		// Keeping the image unfocusable stops it from taking focus away from the parent list,
		// which then handles item selection itself.
		imageView.setFocusable(false);
		imageView.setFocusableInTouchMode(false);
		Log.e("ImageAdapter", "GET_VIEW image");
		return imageView;
	}

}
