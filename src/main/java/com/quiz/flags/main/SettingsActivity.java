package com.quiz.flags.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quiz.data.Player;
import com.quiz.data.QuestionDataSource;
import com.quiz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener{

	private EditText playerNameEditText;
	private Spinner spinnerNumberQuestions;
	private static String QUESTION_NUMBER_SETTINGS = "QUESTION_NUMBER_SETTINGS";

	//possible values of number of questions
	private static List<String> numberQuestionList = new ArrayList<String>(){{
		// Spinner positions index straight into this list, and these strings are what is stored.
		// Order and spelling matter: "MAX" is the last item, the default, and the one value read
		// back as the count of all questions.
		add("10");
		add("20");
		add("30");
		add("50");
		add("100");
		add("MAX");
	}};
	
	private ArrayAdapter<String> numberQuestionsAdapter;
	private Button sendSuggestion;
	private Button moreGames;
	private Button rateApplication;
	
	private String playerNameInitialValue;
	private String numberQuestionInitialValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//if the screen is small, we hide the status bar
		if(Utils.getDisplaySize(this).y < 1000)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settings);
		
		this.playerNameEditText = (EditText)this.findViewById(R.id.playerNameEditText);
		this.playerNameEditText.setText(Player.getPlayerName(this));
		
		this.spinnerNumberQuestions = (Spinner)this.findViewById(R.id.spinnerNumberQuestions);
		createSpinnerQuestionNumberList();
		
		this.sendSuggestion = (Button)this.findViewById(R.id.sendSuggestion);
		this.sendSuggestion.setOnClickListener(this);	
		
		this.moreGames = (Button)this.findViewById(R.id.moreGames);
		this.moreGames.setOnClickListener(this);	
		
		this.rateApplication = (Button)this.findViewById(R.id.rateUs);
		this.rateApplication.setOnClickListener(this);	
		
		selectStoredQuestionNumber();
		
		//get the initial values to check for changes when in disposing the activity
		this.playerNameInitialValue = playerNameEditText.getText().toString();
		// The initial values are taken after the stored selection is applied, so onBackPressed
		// sees only changes made by the user.
		this.numberQuestionInitialValue = numberQuestionList.get(spinnerNumberQuestions.getSelectedItemPosition());
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, but the saving below still runs in this call.
		super.onBackPressed();
		//flag if we have saved the settings
		boolean savedSettings = false;

		//save the spinner selected option if it's the first time and it doesn't exist in shared Preferences
		if(!Utils.getDefaultSharedPreferences(this).contains(QUESTION_NUMBER_SETTINGS)){
			saveQuestionNumber(numberQuestionList.get(this.spinnerNumberQuestions.getSelectedItemPosition()));
		}
		
		//check if the spinner selection was changed
		if(!this.numberQuestionInitialValue.equals(numberQuestionList.get(this.spinnerNumberQuestions.getSelectedItemPosition()))){
			saveQuestionNumber(numberQuestionList.get(this.spinnerNumberQuestions.getSelectedItemPosition()));
			savedSettings = true;
		}
		
		//save the player name if the text is different from the initial value
		if(!Utils.isNullOrEmpty(playerNameEditText.getText().toString()) &&
				!playerNameEditText.getText().toString().equals(this.playerNameInitialValue)){
			Player.savePlayerName(this, playerNameEditText.getText().toString());
			savedSettings = true;
		}
		
		//show the toast only if we have saved any settings
		if(savedSettings)
			this.showSavedSettingsToast();
	}
	
	/**
	 * Method that will both build and display a toast with a custom layout for successfully saved settings
	 */
	private void showSavedSettingsToast(){
		// build the custom toast layout and set the attributes
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_background));
		// 200 of 255 gives a slightly transparent background.
		linearLayout.getBackground().setAlpha(200);
		
		TextView textView = new TextView(this);
		textView.setText(R.string.settings_savedSettings);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#00AEEF"));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(10, 5, 10, 5);
        // add the LayoutParams the LinearLayout and set the LinearLayout to the Toast
        textView.setLayoutParams(llp);
        linearLayout.addView(textView);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
        toast.setView(linearLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
	
	/**
	 * Method that will create the list for the spinner and set it as the spinners adapter
	 */
	private void createSpinnerQuestionNumberList(){
		this.numberQuestionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, numberQuestionList);
		this.numberQuestionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinnerNumberQuestions.setAdapter(this.numberQuestionsAdapter);
	}
	
	/**
	 * Method that will save the number of question in shared preference
	 */
	private void saveQuestionNumber(String option){
		// Null or empty options are not written, so the stored setting keeps its previous value.
		if(!Utils.isNullOrEmpty(option))
			Utils.saveStringInSharedPreferences(this, QUESTION_NUMBER_SETTINGS, option);
	}
	
	/**
	 * Method that will select in the spinner the stored number of questions
	 */
	private void selectStoredQuestionNumber(){
		String numberQuestionsValue = Utils.getDefaultSharedPreferences(this).getString(QUESTION_NUMBER_SETTINGS, null);
		//check if the value is null or it exists in the list. If not, we select the last item of the list. If ok, we select the matching item
		if(Utils.isNullOrEmpty(numberQuestionsValue) || !numberQuestionList.contains(numberQuestionsValue)){
			// A missing or unknown stored value selects the last item, "MAX".
			this.spinnerNumberQuestions.setSelection(numberQuestionList.size()-1);
		}
		else{
			for(int i=0;i<numberQuestionList.size();i++){
				if(numberQuestionList.get(i).equals(numberQuestionsValue)){
					this.spinnerNumberQuestions.setSelection(i);
				}
			}
		}
	}
	
	/**
	 * Method that will return the question number (int) for the game
	 */
	public static int getQuestionNumberFromShared(Context ctx){
		// The -1 is always overwritten. Integer.parseInt throws NumberFormatException for a stored
		// value that is neither a number nor "MAX"; values saved from this screen are always taken
		// from numberQuestionList.
		int result = -1;
		String numberQuestionsValue = Utils.getDefaultSharedPreferences(ctx).getString(QUESTION_NUMBER_SETTINGS, null);
		//if the value is empty or MAX, we count the questions in the database. Otherwise we parse the stored value
		if(Utils.isNullOrEmpty(numberQuestionsValue) || numberQuestionsValue.equals("MAX") ){
			//load from database all the questions available
			QuestionDataSource qDs = new QuestionDataSource(ctx);
			qDs.open();
			result = qDs.getQuestionsCount();
			qDs.close();
		}
		else
			result = Integer.parseInt(numberQuestionsValue);//parse the value
		
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreGames:
			moreGamesClicked();
			break;
		case R.id.sendSuggestion:
			sendSuggestionClicked();
			break;
		case R.id.rateUs:
			rateApplicationClicked();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Send email for suggestions and feedback when the send suggestion button is pressed
	 */
	private void sendSuggestionClicked(){
		Utils.sendEmail(this,getResources().getString( R.string.email_suggestion_subject));
	}
	
	/**
	 * Search on google play for more developer's games when the more games button is clicked!
	 */
	private void moreGamesClicked(){
		// Any failure to open the store page, such as no app handling ACTION_VIEW, is ignored and
		// the screen stays as it is.
		try { 
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/developer?id=SampleDeveloper"))); 
		} 
		catch (Exception e) { 
		}
	}
	
	/**
	 * Send this app to rate it in google play store
	 */
	private void rateApplicationClicked(){
		Utils.rateApplication(this);
	}
}
