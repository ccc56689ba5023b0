/*
 * Binds a list of Score objects to rows inflated from the scores_list_item layout. Each row shows
 * the player's name and total points.
 */
package com.quiz.customcontrols;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quiz.data.Score;
import com.quiz.flags.main.R;

import java.util.List;

public class ScoresListAdapter extends BaseAdapter {

	/**
	 * The inflater is static, so every constructor call replaces it for all instances.
	 */
	private static LayoutInflater inflater = null;
	private List<Score> mScores;
	private Context mContext;

	public ScoresListAdapter(List<Score> scores, Context context) {
		super();
		mScores = scores;
		mContext = context;

		// Builds the layout inflater to process the rows accordingly
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mScores.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return mScores.get(position);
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

		View vi = convertView;
		
		// A recycled row is reused as it is, and a new one is inflated only when none is supplied.
		// Both text fields are reset every time, so no stale values remain.
		if(convertView==null)
			vi = inflater.inflate(R.layout.scores_list_item, null);

		TextView name = (TextView) vi.findViewById(R.id.playerName);
		name.setText(mScores.get(position).getPlayerName());

		TextView points = (TextView) vi.findViewById(R.id.points);
		// Concatenating with an empty string passes text to setText. A bare int would be taken as
		// a string resource id.
		points.setText("" + mScores.get(position).getTotalPoints());

		return vi;
	}

}
