package com.quiz.flags.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quiz.customcontrols.ScoresListAdapter;
import com.quiz.data.Score;
import com.quiz.data.ScoreDataSource;
import com.quiz.utils.Utils;

import java.util.List;

public class ScoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//if the screen is small, we hide the status bar
		if(Utils.getDisplaySize(this).y < 1000)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before loadAdmobAds, which looks up R.id.ad in it.
		setContentView(R.layout.activity_score);
		
		//load the ads
		loadAdmobAds();
		
		//we create a new instance of score data source
		ScoreDataSource scoreDs = new ScoreDataSource(this);
		//open data source
		scoreDs.open();
		//get all the scores
		List<Score> allScores = scoreDs.getAllScores();	
		// The data source is closed right after reading, so the adapter works only on the returned
		// list.
		scoreDs.close();
		
		//we create the adapter for the list
		ScoresListAdapter scoresListAdapter = new ScoresListAdapter(allScores, this);
		LinearLayout ll = (LinearLayout)findViewById(R.id.scoresLayout);
		ListView lv = (ListView)ll.findViewById(R.id.scoresList);
		//put text to inform the user that the list is empty
        TextView emptyTxt = (TextView)ll.findViewById(R.id.list_empty_text);  
        // The ListView shows emptyTxt by itself whenever the adapter has no items.
        lv.setEmptyView(emptyTxt);  		
		lv.setAdapter(scoresListAdapter);
	}

	/**
	 * Load the admob ads's view
	 */
	private void loadAdmobAds(){
		 // look up the AdView as a resource and load a request.
	    AdView adView = (AdView)this.findViewById(R.id.ad);
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // emulator
	        .build();
	    adView.loadAd(adRequest);		
	}
}
