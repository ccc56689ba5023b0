package com.quiz.flags.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quiz.customcontrols.FixedSpeedScroller;
import com.quiz.customcontrols.QuestionsAdapter;
import com.quiz.data.CurrentGameManager;
import com.quiz.data.Question;
import com.quiz.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

public class QuizGameFragmentActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private List<Fragment> mFragments; // holds all the fragments
	private ViewPager mViewPager;
	private QuestionsAdapter mQuestionsAdapter;
	private Button mConfirmButton;
	private Button mBombButton;
	private CurrentGameManager mGameManager;
	private List<Question> mGameQuestions;
	private BroadcastReceiver mReceiver; //broadcast receiver to receive information about the answer to the question
	private Boolean isContinueGame = false;
	
	private int NUMBER_OF_LIFES = 10;
	private int NUMBER_OF_BOMBS = 6;
	
	public static final String QUESTION_ANSWERED_BROADCAST = "QUESTION_ANSWERED_BROADCAST";
	public static final String QUESTION_ANSWERED_BROADCAST_EXTRA = "isCorrect";
	public static final String QUESTION_ANSWERED_FAST_BROADCAST_EXTRA = "isFast";
	public static final String ACTIVATE_NEXT_BUTTON_BROADCAST = "ACTIVATE_NEXT_BUTTON_BROADCAST";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why it comes first
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//if the screen is small, we hide the status bar
		if(Utils.getDisplaySize(this).y < 1000)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// FLAG_HARDWARE_ACCELERATED is only set from Honeycomb on; older platforms skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
		    			    	 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		    
		}

        setContentView(R.layout.activity_quiz_game);
		
		mGameManager = CurrentGameManager.getGameManager(this);
		
		//check if it's a continue game
		if(getIntent() != null && getIntent().getExtras()!=null){
			isContinueGame = getIntent().getExtras().getBoolean(MainActivity.CONTINUE_GAME, false);
		}
		//if it is continue game we load the data from CurrentState of the shared preferences data
		if(isContinueGame){
			CurrentGameManager.loadPreviousCurrentStateFromSharedPreferences();
			mGameQuestions = CurrentGameManager.getContinueGameQuestions();
		}
		else{
			// A new game clears the saved state first, so a later continue cannot mix old progress
			// with the new question set.
			CurrentGameManager.deletePreviousStateFromSharedPreferences(this);
			// The question count is the stored setting, or the number of questions in the database
			// for "MAX" or no setting; NUMBER_OF_LIFES and NUMBER_OF_BOMBS are passed as they
			// stand.
			mGameQuestions = CurrentGameManager.createNewGame(SettingsActivity.getQuestionNumberFromShared(getApplicationContext()), 
					NUMBER_OF_LIFES, NUMBER_OF_BOMBS, 0);
		}
		// initializeComponents must run before buildQuestionsControl because it creates the
		// mFragments list that the loop fills.
		initializeComponents();
		buildQuestionsControl();
		
		//load the ads
		loadAdmobAds();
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
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//broadcast receiver creating
		IntentFilter activateNextIntentFilter = new IntentFilter(ACTIVATE_NEXT_BUTTON_BROADCAST);
		IntentFilter questionAnsweredIntentFilter = new IntentFilter(QUESTION_ANSWERED_BROADCAST);
		// A new receiver is made and registered for both actions on every resume, and onPause
		// unregisters it, so these two registrations and that single unregister must stay paired.
		// Only QUESTION_ANSWERED_BROADCAST changes the screen.
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("QuizBroadcast",intent.getAction());
				if(intent.getAction().equals(QUESTION_ANSWERED_BROADCAST)){
					//boolean that shows if the answer is correct or wrong
					final boolean isCorrect = intent.getBooleanExtra(QUESTION_ANSWERED_BROADCAST_EXTRA, false);
					//boolean that shows if the answer is fast or not, for bonus
					final boolean isFastAnswer = intent.getBooleanExtra(QUESTION_ANSWERED_FAST_BROADCAST_EXTRA, false);
					Log.e("QuizBroadcast", "isCorrect = " + isCorrect + " - isFast = " + isFastAnswer);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// After an answer, next is enabled and the bomb is disabled;
							// onPageSelected enables the bomb again only while bombs remain.
							mConfirmButton.setEnabled(true);
							mBombButton.setEnabled(false);
							
							//show animations
							if(isCorrect)
								showCorrectAnswerAnimation(isFastAnswer);
							else
								showWrongAnswerAnimation();
						}
					});
				}
			}
		};
	    registerReceiver(mReceiver, activateNextIntentFilter);
	    registerReceiver(mReceiver, questionAnsweredIntentFilter);
	    
	    //Call the fragment pageResumed method
	    QuestionFragment currentQuestionFragment = (QuestionFragment)mQuestionsAdapter.getItem(mViewPager.getCurrentItem());
	    currentQuestionFragment.pageResumed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//unregister the broadcast receiver
		unregisterReceiver(mReceiver);
		
		//Call the fragment pagePaused method
		QuestionFragment currentQuestionFragment = (QuestionFragment)mQuestionsAdapter.getItem(mViewPager.getCurrentItem());
		currentQuestionFragment.pagePaused();
		
		// State is saved on every pause, so a later start with CONTINUE_GAME can reload it.
		CurrentGameManager.saveCurrentStateInSharedPreferences();//save all the data of the current game
	}
	
	/**
	 * Call the viewIsUnloaded method in case we press back button
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The countdown of the current page is stopped after super has handled back.
		if(mQuestionsAdapter != null && mQuestionsAdapter.getItem(mViewPager.getCurrentItem())!=null){
			QuestionFragment currentQuestionFragment = (QuestionFragment)mQuestionsAdapter.getItem(mViewPager.getCurrentItem());
			if(currentQuestionFragment != null)
				currentQuestionFragment.viewIsUnloaded();
		}
	}

	/**
	 * Method that will build the controls for the different questions
	 */
	private void buildQuestionsControl(){
		// With no questions nothing is built, and mQuestionsAdapter and mViewPager stay null.
		if(mGameQuestions == null || mGameQuestions.size() <= 0)
			return;

		int i = 0;
		for (Question qst : mGameQuestions){
			Bundle bundle = new Bundle();
			bundle.putInt("questionId", qst.getQuestionId());
			if(i == 0)//check if we are in the first question and not pause all the countdowns
				bundle.putBoolean("firstQuestion", true);
			mFragments.add(Fragment.instantiate(this, QuestionFragment.class.getName(), bundle));
			i++;
		}

		this.mQuestionsAdapter = new QuestionsAdapter(super.getSupportFragmentManager(), mFragments);
		//set the view pager
		this.mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
		this.mViewPager.setAdapter(this.mQuestionsAdapter);
		this.mViewPager.setDrawingCacheEnabled(true);
		
		createViewPagerSlowScroll();
		
		//add listener to know when the page is changed
		mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Slow down the scroll speed of the viewpager
	 */
	private void createViewPagerSlowScroll(){
		try {
		    Field mScroller;
		    // ViewPager keeps its scroller in the private field "mScroller", so it is swapped by
		    // reflection to make page changes use FixedSpeedScroller. If the field cannot be found
		    // or set, the exception is only printed and the pager keeps its default scroll speed.
		    mScroller = ViewPager.class.getDeclaredField("mScroller");
		    mScroller.setAccessible(true);
		    FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
		    mScroller.set(mViewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private LinearLayout correctAnswerView;
	private LinearLayout fastAnswerView;
	private LinearLayout correctAnswerLayout;
	private LinearLayout wrongAnswerView;
	private AlphaAnimation correctAnswerAnimation;
	private AlphaAnimation wrongAnswerAnimation;
	
	/**
	 * Method that will init all the components of this activity
	 */
	private void initializeComponents(){
		mFragments = new Vector<Fragment>();
		mConfirmButton = (Button)findViewById(R.id.confirm_button);
		mConfirmButton.setOnClickListener(this);
		mBombButton = (Button)findViewById(R.id.remove_answer_button);
		mBombButton.setOnClickListener(this);
		// The label is "x" plus the remaining bombs, e.g. "x6" for a new game. The button is
		// disabled at zero.
		mBombButton.setText("x" + String.valueOf(CurrentGameManager.getCurrentGame().getRemainingBombs()));
		mBombButton.setEnabled(CurrentGameManager.getCurrentGame().getRemainingBombs() > 0);
		
		this.correctAnswerView = (LinearLayout)findViewById(R.id.correctAnswerView);
		this.fastAnswerView = (LinearLayout)findViewById(R.id.fastAnswerView);
		this.correctAnswerLayout = (LinearLayout)findViewById(R.id.correctAnswerLayout);
		this.wrongAnswerView = (LinearLayout)findViewById(R.id.wrongAnswerView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remove_answer_button:
				onClickRemoveAnswerButton();
				break;
			case R.id.confirm_button:
				onClickNextButton(v);
				break;
		}
	}
	
	/**
	 * Method that will called when the remove answer button is clicked
	 */
	private void onClickRemoveAnswerButton (){
		QuestionFragment currentQuestionFragment = (QuestionFragment)mQuestionsAdapter.getItem(mViewPager.getCurrentItem());
		if(currentQuestionFragment != null){
			currentQuestionFragment.removeRandomAnswer();
			
			// The answer is removed before the count is updated, and the label shows the count
			// returned here.
			int currentBombs = CurrentGameManager.removeAnswerByBomb();
			this.mBombButton.setText("x" + String.valueOf(currentBombs));
			if(currentBombs == 0){
				this.mBombButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Method that will be called when the next button is clicked
	 */
	private void onClickNextButton(View v){
		int currentItem = mViewPager.getCurrentItem();
		int size = (mGameQuestions == null) ? 0 : mGameQuestions.size();
		//check if it's the last question
		int nextItem = (currentItem + 1 >= size) ? currentItem : (currentItem + 1);
		//save the last question in SharedPreferences
		CurrentGameManager.saveCurrentQuestionInSharedPref(mGameQuestions.get(currentItem).getQuestionId());
		
		// The end of the game is decided by isGameFinished, not by reaching the last page. On the
		// last page of an unfinished game, the pager is set to the page it is already on.
		if(mGameManager != null && !CurrentGameManager.isGameFinished()){
			//if its not the last question show the next question
			mViewPager.setCurrentItem(nextItem, true);
		}
		else{
			//if the game is finished 
			Intent gameOverIntent = new Intent(QuizGameFragmentActivity.this, EndGameActivity.class);
			startActivity(gameOverIntent);
		}
		// Next stays disabled until the next answered broadcast enables it.
		mConfirmButton.setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		Log.e("PAGE CHANGED", "PAGE SELECTED:" + position);
		QuestionFragment questionFragment = (QuestionFragment)mQuestionsAdapter.getItem(position);
		// call the QuestionFragment viewIsLoaded method to start the countdown
		questionFragment.viewIsLoaded();
		// activate remove bomb answer button if there are available bombs
		if(CurrentGameManager.getCurrentGame().getRemainingBombs() > 0)
			this.mBombButton.setEnabled(true);
		//deactivate the previous question countdown
		int previousItem = position - 1;
		if(previousItem >= 0){
			QuestionFragment previousQuestionFragment = (QuestionFragment)mQuestionsAdapter.getItem(previousItem);
			// call the QuestionFragment viewIsUnloaded method to stop the countdown
			previousQuestionFragment.viewIsUnloaded();
		}
	}
	
	/**
	 * Method to show the animation for the answer of the question (called when the answer is correct)
	 */
	private void showCorrectAnswerAnimation(final boolean isFast){
		Log.e("QuizBroadcast","showCorrectAnswerAnimation!");
		// The fade goes from 0 to 1 over 1000 ms and then reverses once, about 2000 ms in all;
		// onAnimationEnd then hides the views.
		this.correctAnswerAnimation = new AlphaAnimation(0f, 1f);
		this.correctAnswerAnimation.setDuration(1000);
		this.correctAnswerAnimation.setRepeatCount(1);
		this.correctAnswerAnimation.setRepeatMode(Animation.REVERSE);
		this.correctAnswerAnimation.setInterpolator(new DecelerateInterpolator());
		this.correctAnswerAnimation.setAnimationListener(new Animation.AnimationListener() {
			 
            @Override
            public void onAnimationStart(Animation animation) {
            	correctAnswerView.setVisibility(View.VISIBLE);
            	if(isFast)
            		fastAnswerView.setVisibility(View.VISIBLE);
            }
             
            @Override
            public void onAnimationRepeat(Animation animation) { }
             
            @Override
            public void onAnimationEnd(Animation animation) { 
            	correctAnswerView.setVisibility(View.GONE);
            	if(isFast)
            		fastAnswerView.setVisibility(View.GONE);
            }
        });
		
		// The animation runs on correctAnswerLayout, while the listener shows and hides
		// correctAnswerView and fastAnswerView.
		this.correctAnswerLayout.startAnimation(this.correctAnswerAnimation);
	}
	
	/**
	 * Method to show the animation for the answer of the question (called when the answer is wrong)
	 */
	private void showWrongAnswerAnimation(){
		this.wrongAnswerAnimation = new AlphaAnimation(0f, 1f);
		this.wrongAnswerAnimation.setDuration(1000);
		this.wrongAnswerAnimation.setRepeatCount(1);
		this.wrongAnswerAnimation.setRepeatMode(Animation.REVERSE);
		this.wrongAnswerAnimation.setInterpolator(new DecelerateInterpolator());
		this.wrongAnswerAnimation.setAnimationListener(new Animation.AnimationListener() {
			 
            @Override
            public void onAnimationStart(Animation animation) {
            	wrongAnswerView.setVisibility(View.VISIBLE);
            }
             
            @Override
            public void onAnimationRepeat(Animation animation) { }
             
            @Override
            public void onAnimationEnd(Animation animation) { 
            	wrongAnswerView.setVisibility(View.GONE);
            }
        });
		
		this.wrongAnswerView.startAnimation(this.wrongAnswerAnimation);
	}
}
