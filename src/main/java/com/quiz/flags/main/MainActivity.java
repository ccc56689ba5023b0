package com.quiz.flags.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quiz.data.CurrentGameManager;
import com.quiz.data.DBVersionManager;
import com.quiz.data.QuestionDataSource;
import com.quiz.utils.Utils;

/**
 * Launch screen. On first run it builds the database in the background, counts app starts, and
 * offers a rating dialog.
 */
public class MainActivity extends Activity implements View.OnClickListener {
			
	private Button startGameButton;
	private Button continueGameButton;
	private ImageButton rateButton;
	private ImageButton configButton;
	private Button scoreGameButton;
	ProgressDialog	loadFirstTimeDialog;
	private InterstitialAd	interstitialAd;
	private ImageView lightBeamImage;
	
	private final static String	RATE_APP_DIALOG_COUNT = "RATE_APP_DIALOG_COUNT";
	private final static String	START_APP_COUNT = "START_APP_COUNT";
	private final static String	CREATED_DATABASE = "CREATED_DATABASE";
	
	public static String CONTINUE_GAME = "CONTINUE_GAME";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Get the current display size
		Point display = Utils.getDisplaySize(this);
		// Set fullscreen mode on small displays
		if(display.y < 1000) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
				
		// Set the layout
		setContentView(R.layout.activity_main);
		
		// Load Admob ads
		loadAdmobAds();
				
		Typeface.createFromAsset(getAssets(), "[z] Arista light.ttf");
		
		// Set up button references and onClickListeners
		continueGameButton = (Button) findViewById(R.id.continueGameButton);
		continueGameButton.setOnClickListener(this);
		startGameButton = (Button) findViewById(R.id.newGameButton);
		startGameButton.setOnClickListener(this);
		configButton = (ImageButton) findViewById(R.id.configButton);
		configButton.setOnClickListener(this);
		rateButton = (ImageButton) findViewById(R.id.rateButton);
		rateButton.setOnClickListener(this);
		RelativeLayout bottomButtonsLayout = (RelativeLayout) findViewById(R.id.bottomButtonsLayout);
		scoreGameButton = (Button) bottomButtonsLayout.findViewById(R.id.scoresButton);
		scoreGameButton.setOnClickListener(this);

		
		lightBeamImage = (ImageView) findViewById(R.id.lightBeam);
		
		////////////////////////////////////// Database Stuff /////////////////////////////////////
		
		/// Verify if the database has already been created in first time application use	
		Boolean createdDatabase = Utils.getDefaultSharedPreferences(this).getBoolean(CREATED_DATABASE, false);
		
		// The flag is only written at the end of the background task. If the process dies before
		// that, the next start runs database creation again.
		if (!createdDatabase){
			// Show a dialog explaining why the wait is long (database creation)
			loadFirstTimeDialog = new ProgressDialog(this);
			loadFirstTimeDialog.setMessage(getResources().getString(R.string.main_create_database_wait_dialog));
			// Not cancelable, so no button can be used before the database exists.
			loadFirstTimeDialog.setCancelable(false);
			loadFirstTimeDialog.show();
			// Create database in background 
			CreateDatabaseTask createData = new CreateDatabaseTask();
			createData.execute();
		}
		else {
			// Verify if the database is up to date
			DBVersionManager versionManager = new DBVersionManager(this);
			// On later starts the version check runs on the UI thread, before the layout is shown.
			versionManager.verifyDatabase();
		}
		

		//////////////////////////////// End Database Stuff ///////////////////////////
		
		
		
		Utils.incrementIntegerInSharedPreferences(this, START_APP_COUNT, 1);
		
		// Called after the start count is incremented, so it sees the current launch.
		verifyRateAppDialog();
	}
	
	
	
	private void loadAdmobAds(){
		
		AdView adView = (AdView)this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().
        		addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
        		build();
        adView.loadAd(adRequest);
        
        // Load interstitial Admob ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_exit_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder().
        		addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
        		build();
        // Requested at start so the exit ad may be ready when back is pressed.
        interstitialAd.loadAd(interstitialAdRequest);
        interstitialAd.setAdListener(new AdListener(){		
            @Override
            public void onAdLoaded() {
            	// This method is called possible many seconds after the loadAd method is called on the split second the ad has successfully been loaded.
                Log.d("Ads log", "Intersticial Ad LOADED");
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads log", "Intersticial Ad FAILED");
                // Load another ad
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                // Retries on every failure with no limit.
                interstitialAd.loadAd(adRequest);
            }
        });
    }
	
	private void verifyRateAppDialog(){
		// A missing count reads as -1 and fails the > 0 test.
		int runsCount = Utils.getDefaultSharedPreferences(this).getInt(START_APP_COUNT, -1);
		// Shown on starts 3, 6, 9 and so on, but only while the stored dialog count is below 4. A
		// missing dialog count reads as -1 and passes.
		if (runsCount > 0 && runsCount % 3 == 0 
				&& Utils.getDefaultSharedPreferences(this).getInt(RATE_APP_DIALOG_COUNT, -1) < 4){
			
			new AlertDialog.Builder(this)
		    .setTitle(getResources().getString(R.string.main_rateApp_dialog_title))
		    .setMessage(getResources().getString(R.string.main_rateApp_dialog_message))
		    .setNegativeButton(getResources().getString(R.string.main_rateApp_dialog_positiveButton), new DialogInterface.OnClickListener() {
		    	@Override
		        public void onClick(DialogInterface dialog, int which) { 
		    		Utils.rateApplication(MainActivity.this);
		        }
		     })
		    .setPositiveButton(getResources().getString(R.string.main_rateApp_dialog_negativeButton), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		        }
		     })
		    .show(); 
			
			// Counted when the dialog is shown, whichever button is pressed.
			Utils.incrementIntegerInSharedPreferences(this, RATE_APP_DIALOG_COUNT, 1);
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Check if a previous running game is stored and enable the continue button
		if (CurrentGameManager.containsPreviousRunningGame(this)){
			continueGameButton.setEnabled(true);
		}
		else {
			continueGameButton.setEnabled(false);
		}
		
		
	}

	
	@Override
	public void onBackPressed(){
		// Show the exit ad if it is ready
		if (interstitialAd.isLoaded()){
			// Shown just before super finishes the activity. If the ad is not loaded yet, the app
			// exits with no ad.
			interstitialAd.show();
		}
		super.onBackPressed();

		
	}

	@Override
	protected void onPause() {
		super.onPause();
	
	// Stops any animation on the light beam while this screen is paused.
	lightBeamImage.clearAnimation();
	}
	
	
	private void newGameButtonClicked() {
		
		// Check if a previous game has been saved in the preferences
		if (CurrentGameManager.containsPreviousRunningGame(this)){
			// If a previous unfinished game exists show a warning message asking
			// the user if they really want to start a new game
			showContinueGameWarningMessage();
		}
		else {		
			// Start a new QuizGameFragmentActivity
			Intent intent = new Intent(this, QuizGameFragmentActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not passed to setIntent, so getIntent still returns the one that
		// created this activity.
		super.onNewIntent(intent);
	}
	
	
	
	private void showContinueGameWarningMessage(){
		new AlertDialog.Builder(this)
	    .setTitle(getResources().getString(R.string.main_unfinished_game_dialog_title))
	    .setMessage(getResources().getString(R.string.main_unfinished_game_dialog_message))
	    .setPositiveButton(getResources().getString(R.string.main_unfinished_game_dialog_positiveButton), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) { 
	        	// Start a new QuizGameFragmentActivity
	    		Intent intent = new Intent(MainActivity.this, QuizGameFragmentActivity.class);
	    		startActivity(intent);
	        }
	     })
	    .setNegativeButton(getResources().getString(R.string.main_unfinished_game_dialog_negativeButton), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) { 
	        }
	     })
	    .show();    
	}
	
	private void continueGameButtonClicked() {
		Intent intent = new Intent(this, QuizGameFragmentActivity.class);
		// True asks the game screen to continue the stored game. The new-game paths leave this
		// extra unset.
		intent.putExtra(CONTINUE_GAME, true);
		startActivity(intent);
	}
	
	private void scoresButtonClicked() {
		// Start the scores activity
		Intent intent = new Intent(this, ScoreActivity.class);
		startActivity(intent);
	}
	
	private void rateButtonClicked() {
		// Let the user rate the app
		Utils.rateApplication(this);
	}
	
	private void configButtonClicked() {
		// Start the settings activity
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newGameButton:
			newGameButtonClicked();
			break;
		case R.id.continueGameButton:
			continueGameButtonClicked();
			break;
		case R.id.rateButton:
			rateButtonClicked();
			break;
		case R.id.scoresButton:
			scoresButtonClicked();
			break;
		case R.id.configButton:
			configButtonClicked();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Creates the database off the UI thread while the first-run dialog blocks input.
	 */
	private class CreateDatabaseTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			// Create and upgrade the database if necessary
			DBVersionManager versionManager = new DBVersionManager(getApplicationContext());
			versionManager.verifyDatabase();
			// Open and close the question data source
			QuestionDataSource questionDataSource = new QuestionDataSource(getApplicationContext());
			// Opened and closed once so the question database is used before the flag is written.
			questionDataSource.open();
			questionDataSource.close();
			Utils.saveBooleanInSharedPreferences(getApplicationContext(), CREATED_DATABASE, true);
			// The result is not used by onPostExecute.
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog only exists on the first-run path that starts this task.
			if (loadFirstTimeDialog != null){
				loadFirstTimeDialog.dismiss();
			}
		}
	}
	
	
}
