package com.quiz.flags.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quiz.data.CurrentGameManager;
import com.quiz.data.Game;
import com.quiz.data.Player;
import com.quiz.data.Score;
import com.quiz.data.ScoreDataSource;
import com.quiz.utils.Utils;

import java.util.Date;
import java.util.Random;

/**
 * Final screen of a game: saves the score, shows the breakdown and the best score, then returns to
 * the main screen or starts a new game.
 */
public class EndGameActivity extends Activity implements View.OnClickListener {
	
	private Button	startGameButton;
	private Button	endGameButton;
	private CurrentGameManager			mGameManager;
	private InterstitialAd	interstitialAd;
	private	boolean	isInFront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Check display size to set fullscreen, if needed
		Point display = Utils.getDisplaySize(this);
		if(display.y < 1000) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Set the layout
		setContentView(R.layout.activity_end_game);
		
		// Load Admob ads
		loadAdmobAds();
		
		// Set up button references and onClickListeners
		startGameButton = (Button) findViewById(R.id.newGameButton);
		endGameButton = (Button) findViewById(R.id.exitGameButton);
		startGameButton.setOnClickListener(this);
		endGameButton.setOnClickListener(this);
		
		// Check if a previous running game is stored and delete the saved game
		// from the shared preferences.
		mGameManager = CurrentGameManager.getGameManager(this);
		// The stored unfinished game is removed here, so the main screen's continue check should
		// no longer offer a game that has already ended.
		CurrentGameManager.deletePreviousStateFromSharedPreferences(this);
		
		// Give the "end game" bonus (based on bombs remaining) and save the score in the DB
		updateAndSaveScore();
		
		// Show the final score and the best score saved in the DB
		createFinalScore();
	}
	
	private void loadAdmobAds(){
		
		AdView adView = (AdView)this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().
        		addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
        		build();
        adView.loadAd(adRequest);
        
        // Load interstitial Admob ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_endgame_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder().
        		addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
        		build();
        // 50% probability for showing an interstitial Ad
        if (new Random().nextFloat() <= 0.5f){
        	Log.e("Ads log", "Chance is to load ads!");
        	interstitialAd.loadAd(interstitialAdRequest);	
        }
      
        
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            	// This method is called possible many seconds after the loadAd method is called on the split second the ad has successfully been loaded.
            		if (interstitialAd.isLoaded()){
    					// The ad can finish loading seconds later. isInFront keeps it from showing
    					// once this screen has been paused.
    					if (isInFront)	
    						interstitialAd.show();
    					else {
    						Log.e("Ads log", "Activity is not on top anymore");
    					}
            		} 
    				
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads log", "Intersticial Ad FAILED");
                // Load another ad
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                // This retry skips the 50% draw and runs again after every failure.
                interstitialAd.loadAd(adRequest);
            }
        });
	}
	
	
	/**
	 * Must run before createFinalScore. The bomb bonus is added to the game's points first, so the
	 * saved total includes it. For example, 3 bombs left add 3 × POINTS_BY_REMAINING_BOMBS.
	 */
	private void updateAndSaveScore(){
		// Update the total points by adding bonus points for bombs not used
		CurrentGameManager.updateFinalGamePoints(CurrentGameManager.getCurrentGame().getRemainingBombs() * Game.POINTS_BY_REMAINING_BOMBS);
		
		Game currentGame =  CurrentGameManager.getCurrentGame();
		
		// Save the score in the database
		Score score = new Score();
		score.setTotalPoints(currentGame.getCurrentPoints());
		score.setQuestionPoints(currentGame.getCurrentQuestionPoints());
		score.setTimeBonusPoints(currentGame.getCurrentTimeBonusPoints());
		// Recomputed from the remaining bombs, so it matches the amount added above.
		score.setBombBonusPoints(currentGame.getRemainingBombs() * Game.POINTS_BY_REMAINING_BOMBS);
		score.setCorrectAnswers(currentGame.getCorrectAnswersNumber());
		// Store the current time
		Date date = new Date();
		score.setDate(date.getTime());
		// Load player's name
		score.setPlayerName(Player.getPlayerName(this));
		// Set number of questions
		score.setNumberOfQuestions(currentGame.getGameQuestions().size());
		// Write the object to database
		ScoreDataSource scoreDataSource = new ScoreDataSource(this);
		scoreDataSource.open();
		scoreDataSource.createScore(score);
		scoreDataSource.close();
	}
	
	private void createFinalScore(){

		// Read the best score if exists
		int oldBestScore = 0;
		ScoreDataSource scoreDataSource = new ScoreDataSource(this);
		scoreDataSource.open();
		// The current score was saved before this read, so the best score can be this game's own.
		Score bestScore = scoreDataSource.getBestScore();
		scoreDataSource.close();
		// With no stored score, the best score shown stays 0.
		if (bestScore != null){
			oldBestScore = bestScore.getTotalPoints();
		}
					
		
		Game currentGame =  CurrentGameManager.getCurrentGame();
					
		LinearLayout scoresLayoutParent = (LinearLayout) findViewById(R.id.scoresLayoutParent);
		LinearLayout scoresLayout = (LinearLayout) scoresLayoutParent.findViewById(R.id.scoresLayout);
		// Question Points
		LinearLayout questionPointsLayout  = (LinearLayout) scoresLayout.findViewById(R.id.questionPointsLayout);
		TextView questionPointsValueText = (TextView) questionPointsLayout.findViewById(R.id.questionPointsValueText);
		
		questionPointsValueText.setText(currentGame.getCorrectAnswersNumber() + " (x " + Game.POINTS_BY_CORRECT_ANSWER + ")");
		// Time Bonus Points
		LinearLayout timeBonusLayout = (LinearLayout) scoresLayout.findViewById(R.id.timeBonusLayout);
		TextView timeBonusValueText = (TextView) timeBonusLayout.findViewById(R.id.timeBonusValueText);
		timeBonusValueText.setText("" + currentGame.getCurrentTimeBonusPoints());
		// Bombs Remaing Points
		LinearLayout bombsRemainingLayout = (LinearLayout) scoresLayout.findViewById(R.id.bombsRemainingLayout);
		TextView bombsRemainingValueText = (TextView) bombsRemainingLayout.findViewById(R.id.bombsRemainingValueText);
		bombsRemainingValueText.setText(currentGame.getRemainingBombs() + " (x " + Game.POINTS_BY_REMAINING_BOMBS + ")");
		// Your Score
		LinearLayout yourScoreLayout = (LinearLayout) scoresLayout.findViewById(R.id.yourScoreLayout);
		TextView yourScoreValueText = (TextView) yourScoreLayout.findViewById(R.id.yourScoreValueText);
		yourScoreValueText.setText(currentGame.getCurrentPoints() + " " + getResources().getString(R.string.points));
		// Best Score
		LinearLayout bestScoreLayout = (LinearLayout) scoresLayout.findViewById(R.id.bestScoreLayout);
		TextView bestScoreValueText = (TextView) bestScoreLayout.findViewById(R.id.bestScoreValueText);
		bestScoreValueText.setText(oldBestScore + " " + getResources().getString(R.string.points));
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newGameButton:
			newGameButtonClicked();
			break;
		case R.id.exitGameButton:
			exitGameButtonClicked();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the main screen rather than to the finished game.
		exitGameButtonClicked();
	}


	private void exitGameButtonClicked() {
		// Go back to the main activity
		Intent intent = new Intent(this, MainActivity.class);
		// Prevent from stacking multiple instances of the same activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	
	private void newGameButtonClicked() {
		// Start a new QuizGameFragmentActivity
		Intent intent = new Intent(this, QuizGameFragmentActivity.class);
		// Prevent from stacking multiple instances of the same activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		// Read by the ad listener to decide whether the interstitial may be shown.
		isInFront = true;
	}
	
	@Override
	public void onPause() {
		super.onPause(); 
		isInFront = false;
	}
	
	
}
