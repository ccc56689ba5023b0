/*
 * Shows one quiz question: it loads the question by id from QuestionDataSource and builds a
 * header, a title (text or image) and an answer area (four text buttons or an image grid), with
 * the answers shuffled. A background countdown drains the title's progress bar. The first click,
 * or the bar reaching zero, colours the right and wrong answers, records the result with
 * CurrentGameManager and broadcasts it. It then refreshes the header, advances the game and saves
 * its state. The timer starts at build time only for the first question; otherwise it waits for
 * viewIsLoaded, and pagePaused/pageResumed hold and release it through ThreadControl.
 */
package com.quiz.flags.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quiz.customcontrols.AnswerImageAdapter;
import com.quiz.customcontrols.AutoResizeTextView;
import com.quiz.customcontrols.CustomProgressBar;
import com.quiz.customcontrols.ThreadControl;
import com.quiz.data.CurrentGameManager;
import com.quiz.data.Question;
import com.quiz.data.QuestionDataSource;
import com.quiz.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Question mCurrentQuestion = null;
	private GridView answerGridImageView;
	private ImageView questionTitleImage;
	private AutoResizeTextView questionTitleText;
	private Button answerTextBtn1, answerTextBtn2, answerTextBtn3, answerTextBtn4;
	private UpdateBarTask mBarUpdater;
	private CustomProgressBar mProgressBar;
	private ThreadControl mThreadControl;
	/**
	 * Chooses which answer path the timeout and removeRandomAnswer use: text buttons when true,
	 * the image grid when false.
	 */
	private boolean isAnswerString = true;
	private boolean isTitleString = true;
	private boolean isFirstQuestion;
	/**
	 * Set by the first accepted answer or timeout; from then on later clicks and further
	 * zero-progress ticks are ignored.
	 */
	private boolean questionAnswered = false;
	/**
	 * Index 0–3 of the button that holds the correct text once the answers have been shuffled.
	 */
	private int rightTextAnswerButtonIndex;
	private RelativeLayout gameHeaderView;
	private TextView headerQuestionNumberText, headerPointsText, headerLifesText;
	private ImageView headerHeartImage;
	private CurrentGameManager currentGameManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no parent container no view is built, and none of the question, timer or answer
		// fields get set.
		if (container == null) {
			return null;
		}

		return buildFullQuestionLayout(inflater, container);
	}

	private View buildFullQuestionLayout(LayoutInflater inflater, ViewGroup container) {

		// A new task is created on every build because an AsyncTask can be executed only once.
		mBarUpdater = new UpdateBarTask();
		mThreadControl = new ThreadControl();

		// Get the fragment arguments that will show
		// the specific question page
		Bundle currentBundle = getArguments();

		// The host must supply the arguments "firstQuestion" and "questionId"; the id picks the
		// question row loaded below.
		isFirstQuestion = currentBundle.getBoolean("firstQuestion");
		currentGameManager = CurrentGameManager.getGameManager(getActivity());

		// Get the question from there
		QuestionDataSource questionData = new QuestionDataSource(getActivity());
		questionData.open();
		mCurrentQuestion = questionData.getQuestionByQuestionId(currentBundle.getInt("questionId"));
		questionData.close();

		// Create the full layout
		RelativeLayout questionFullLayout = (RelativeLayout) inflater.inflate(R.layout.question_full_template, container, false);
		LinearLayout questionFullContainer = (LinearLayout) questionFullLayout.findViewById(R.id.question_full_container);

		gameHeaderView = (RelativeLayout) questionFullContainer.findViewById(R.id.game_question_header);
		// The header starts with placeholder values (question 0, 0 points, 3 lives); viewIsLoaded
		// later refills it from the current game.
		prepareQuestionHeaderView(0, 0, 3);

		// If no question matches the id, only the header is added to the container.
		if (mCurrentQuestion != null) {

			// First, prepare the title
			if (mCurrentQuestion.getQuestionType().equals("string")) {

				isTitleString = true;
				LinearLayout questionTitleTextFragmentLayout = (LinearLayout) inflater.inflate(R.layout.question_title_text_template,
						container, false);

				prepareStringTitleView(questionTitleTextFragmentLayout, mCurrentQuestion);
				questionFullContainer.addView(questionTitleTextFragmentLayout);

			} else {

				isTitleString = false;
				LinearLayout questionTitleImageLayout = (LinearLayout) inflater.inflate(R.layout.question_title_image_template, container,
						false);

				prepareImageTitleView(questionTitleImageLayout, mCurrentQuestion);
				questionFullContainer.addView(questionTitleImageLayout);
			}

			// Second, prepare the answer
			if (mCurrentQuestion.getAnswerType().equals("string")) {

				isAnswerString = true;
				ScrollView answersFragmentLayout = (ScrollView) inflater.inflate(R.layout.answers_text_template, container, false);

				prepareStringAnswersView(answersFragmentLayout, mCurrentQuestion);
				questionFullContainer.addView(answersFragmentLayout);

			} else {

				isAnswerString = false;
				LinearLayout answersFragmentLayout = (LinearLayout) inflater.inflate(R.layout.answers_image_template, container, false);

				prepareImageAnswersView(answersFragmentLayout, mCurrentQuestion);
				questionFullContainer.addView(answersFragmentLayout);
			}
		}

		// Only the first page starts its countdown here; any other page depends on a later call to
		// viewIsLoaded.
		if (isFirstQuestion) {
			viewIsLoaded();
		}

		return questionFullLayout;
	}

	// ####################################################################
	// Question Header view methods
	// ####################################################################

	private void prepareQuestionHeaderView(int questionNumber, int currentNumberOfPoints, int currentNumberOfLives) {

		// The font is loaded from the app assets again on every header refresh.
		Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "[z] Arista light.ttf");

		headerQuestionNumberText = (TextView) gameHeaderView.findViewById(R.id.question_number);
		// The label and number are joined with a space, so question 3 reads as the localized
		// "question" word followed by " 3".
		headerQuestionNumberText.setText(getActivity().getResources().getString(R.string.question) + " " + questionNumber);
		headerQuestionNumberText.setTypeface(customFont);

		headerPointsText = (TextView) gameHeaderView.findViewById(R.id.game_points);
		headerPointsText.setText(currentNumberOfPoints + " " + getActivity().getResources().getString(R.string.points));
		headerPointsText.setTypeface(customFont);

		headerHeartImage = (ImageView) gameHeaderView.findViewById(R.id.life_image);
		headerLifesText = (TextView) gameHeaderView.findViewById(R.id.life_text);
		setHeartsInHeader(headerHeartImage, headerLifesText, currentNumberOfLives);
	}

	/**
	 * Always shows the same heart drawable, with the count written as "x" plus the number, e.g.
	 * "x3".
	 */
	private void setHeartsInHeader(ImageView lifeImage, TextView lifeText, int currentNumberOfLives) {

		Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "[z] Arista light.ttf");

		lifeImage.setBackgroundResource(R.drawable.heart);
		lifeText.setText("x" + currentNumberOfLives);
		lifeText.setTypeface(customFont);
	}

	// ####################################################################
	// Question Title methods
	// ####################################################################

	private void prepareStringTitleView(LinearLayout questionLayout, Question question) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins here are raw pixels: a 10 px gap below the title, none elsewhere.
		params.setMargins(0, 0, 0, 10);
		questionLayout.setLayoutParams(params);

		questionTitleText = (AutoResizeTextView) questionLayout.findViewById(R.id.question_title_text);
		// The title text is a resource name; getIdentifier turns it into an id of the question's
		// type, and it returns 0 when no such resource exists.
		int questionTitleIdentifier = getActivity().getResources().getIdentifier(question.getQuestionTitle(),
				question.getQuestionType(), getActivity().getPackageName());
		questionTitleText.setText(getActivity().getResources().getString(questionTitleIdentifier));

		// Both title templates contain the progress bar, so mProgressBar is taken from whichever
		// one was inflated; the timer and the scoring read it.
		mProgressBar = (CustomProgressBar) questionLayout.findViewById(R.id.question_title_progress_bar);
	}

	private void prepareImageTitleView(LinearLayout questionLayout, Question question) {

		questionTitleImage = (ImageView) questionLayout.findViewById(R.id.question_title_image);
		int questionTitleIdentifier = getActivity().getResources().getIdentifier(question.getQuestionTitle(),
				question.getQuestionType(), getActivity().getPackageName());
		questionTitleImage.setImageResource(questionTitleIdentifier);

		mProgressBar = (CustomProgressBar) questionLayout.findViewById(R.id.question_title_progress_bar);
	}

	private void prepareImageAnswersView(LinearLayout answersLayout, Question question) {

		answerGridImageView = (GridView) answersLayout.findViewById(R.id.image_answers_grid);
		answerGridImageView.setOnItemClickListener(this);

		// Each pair holds the resolved image resource id and the raw answer name, and the list
		// order decides grid positions.
		List<Pair<Integer, String>> answerIds = new ArrayList<Pair<Integer, String>>();
		answerIds.add(new Pair<Integer, String>(getAnswerIdentifierFromQuestion(question, 1), question.getAnswer1()));
		answerIds.add(new Pair<Integer, String>(getAnswerIdentifierFromQuestion(question, 2), question.getAnswer2()));
		answerIds.add(new Pair<Integer, String>(getAnswerIdentifierFromQuestion(question, 3), question.getAnswer3()));
		answerIds.add(new Pair<Integer, String>(getAnswerIdentifierFromQuestion(question, 4), question.getAnswer4()));

		// Shuffle the list, so we can mix answers and item positions with their
		// ids
		Collections.shuffle(answerIds);

		AnswerImageAdapter imageAdapter = new AnswerImageAdapter(getActivity(), answerIds);
		answerGridImageView.setAdapter(imageAdapter);
	}

	/**
	 * Also called by UpdateBarTask with a null parent and view and position -1 when time runs out;
	 * a real click counts only while the tapped item is still enabled, so items removed by
	 * removeRandomAnswer are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position -1 means the time ran out without an answer
		if (!questionAnswered && (position == -1 || (view != null && view.isEnabled()))) {

			questionAnswered = true;

			if (position != -1 && view != null) {

				Log.e("TESTE CLICK", "Item clicked: " + view.getTag().toString() + " AT POSITION: " + position);
				ImageView clickedView = ((ImageView) view);
				setImageViewState(clickedView, true);

				GridView parentView = (GridView) parent;
				ImageView currentImageView;

				// Every other child is locked too: the correct one turns green and the rest turn
				// grey and faded, so the right answer is revealed after a wrong pick.
				for (int i = 0; i < parentView.getChildCount(); i++) {

					if (i != position) {

						currentImageView = (ImageView) parentView.getChildAt(i);
						setImageViewState(currentImageView, false);
					}
				}

				// Verify if this was right or wrong
				boolean rightAnswer = verifyRightImageAnswer(clickedView);
				setQuestionAnsweredAs(rightAnswer);

			} else {
				
				// On timeout nothing is selected, so every item goes through the unselected path,
				// and only the correct one still turns green.
				ImageView currentImageView;
				for (int i = 0; i < answerGridImageView.getChildCount(); i++) {
					
					currentImageView = (ImageView) answerGridImageView.getChildAt(i);
					setImageViewState(currentImageView, false);
				}
				setQuestionAnsweredAs(false);
			}

			// Detaching the listener and disabling the grid stops any further item clicks once the
			// answer has been scored.
			answerGridImageView.setOnItemClickListener(null);
			answerGridImageView.setClickable(false);
			answerGridImageView.setFocusable(false);

			// This runs after setQuestionAnsweredAs so the header shows the lives and points that
			// include this answer; the timer is then stopped so it cannot reach zero and fire a
			// second timeout.
			updatePointsAndLifes();
			if (!mBarUpdater.isCancelled()) {
				mBarUpdater.cancel(true);
			}
		}
	}

	private boolean verifyRightImageAnswer(ImageView imageView) {
		// An item counts as right when its tag text contains "answer1"; a null view counts as
		// wrong.
		return imageView == null ? false : imageView.getTag().toString().contains("answer1");
	}

	private void setImageViewState(ImageView imageView, Boolean isSelectedItem) {

		// The correct item is always green, whether or not it was picked; a wrong pick is red; any
		// other item is grey with alpha 50 on the 0–255 scale. Every item ends up disabled.
		if (verifyRightImageAnswer(imageView)) {
			imageView.setBackgroundColor(Color.parseColor("#44A65B"));
		} else {
			if (isSelectedItem) {
				imageView.setBackgroundColor(Color.parseColor("#CC0000"));
			} else {
				imageView.setBackgroundColor(Color.GRAY);
				imageView.setAlpha(50);
			}
		}

		imageView.setEnabled(false);
		imageView.setFocusable(false);
		imageView.setClickable(false);
	}

	private ImageView getImageAnswerByIndex(int index) {
		// Returns null in text mode or when the grid has no child at that index.
		return (!isAnswerString && answerGridImageView.getChildCount() > index) ? ((ImageView) answerGridImageView.getChildAt(index)) : null;
	}

	/**
	 * Builds the three indexes other than the correct one and shuffles them, e.g. 2 gives [0, 1,
	 * 3]. It greys the first of the first two that is still enabled, or else the third without
	 * checking it, so one wrong answer is removed per call.
	 */
	private void disableImageAnswerWithoutIndex(int answerImageIndex) {

		List<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < 4; i++) {
			if (answerImageIndex != i) {
				list.add(i);
			}
		}

		Collections.shuffle(list);

		if (getImageAnswerByIndex(list.get(0)).isEnabled()) {
			setImageViewState(getImageAnswerByIndex(list.get(0)), false);
		} else if (getImageAnswerByIndex(list.get(1)).isEnabled()) {
			setImageViewState(getImageAnswerByIndex(list.get(1)), false);
		} else {
			setImageViewState(getImageAnswerByIndex(list.get(2)), false);
		}

	}

	// ####################################################################
	// Question Text view methods
	// ####################################################################

	private void prepareStringAnswersView(ScrollView answersLayout, Question question) {

		// Get each of the answer buttons

		answerTextBtn1 = (Button) answersLayout.findViewById(R.id.answer_btn1);
		answerTextBtn2 = (Button) answersLayout.findViewById(R.id.answer_btn2);
		answerTextBtn3 = (Button) answersLayout.findViewById(R.id.answer_btn3);
		answerTextBtn4 = (Button) answersLayout.findViewById(R.id.answer_btn4);

		// Displays under 800 pixels high get at least two lines on every button; the flag tells
		// setButtonTextSize that this is already done.
		boolean minLines2 = false;
		if (Utils.getDisplaySize(getActivity()).y < 800) {

			minLines2 = true;
			answerTextBtn1.setMinLines(2);
			answerTextBtn2.setMinLines(2);
			answerTextBtn3.setMinLines(2);
			answerTextBtn4.setMinLines(2);
		}

		int answer1Identifier = getAnswerIdentifierFromQuestion(question, 1);
		int answer2Identifier = getAnswerIdentifierFromQuestion(question, 2);
		int answer3Identifier = getAnswerIdentifierFromQuestion(question, 3);
		int answer4Identifier = getAnswerIdentifierFromQuestion(question, 4);

		// Only the first answer is flagged true as correct; the flag moves with its text through
		// the shuffle and becomes the button's tag.
		List<Pair<Integer, Boolean>> identifiers = new ArrayList<Pair<Integer, Boolean>>();
		identifiers.add(new Pair<Integer, Boolean>(answer1Identifier, true));
		identifiers.add(new Pair<Integer, Boolean>(answer2Identifier, false));
		identifiers.add(new Pair<Integer, Boolean>(answer3Identifier, false));
		identifiers.add(new Pair<Integer, Boolean>(answer4Identifier, false));

		// Shuffles list of ids and tag
		Collections.shuffle(identifiers);
		answerTextBtn1.setText(getActivity().getResources().getString(identifiers.get(0).first));
		answerTextBtn2.setText(getActivity().getResources().getString(identifiers.get(1).first));
		answerTextBtn3.setText(getActivity().getResources().getString(identifiers.get(2).first));
		answerTextBtn4.setText(getActivity().getResources().getString(identifiers.get(3).first));

		// Set text size depending on text length
		setButtonTextSize(answerTextBtn1, 16, 80, minLines2);
		setButtonTextSize(answerTextBtn2, 16, 80, minLines2);
		setButtonTextSize(answerTextBtn3, 16, 80, minLines2);
		setButtonTextSize(answerTextBtn4, 16, 80, minLines2);

		answerTextBtn1.setTag(identifiers.get(0).second);
		answerTextBtn2.setTag(identifiers.get(1).second);
		answerTextBtn3.setTag(identifiers.get(2).second);
		answerTextBtn4.setTag(identifiers.get(3).second);

		// Exactly one flag is true, so exactly one branch runs and records where the correct text
		// landed.
		if (identifiers.get(0).second) {
			rightTextAnswerButtonIndex = 0;
		} else if (identifiers.get(1).second) {
			rightTextAnswerButtonIndex = 1;
		} else if (identifiers.get(2).second) {
			rightTextAnswerButtonIndex = 2;
		} else if (identifiers.get(3).second) {
			rightTextAnswerButtonIndex = 3;
		}

		// Listener for text buttons
		answerTextBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Verify if answer is correct or not
				QuestionFragment.this.onCheckAnswerTextButton(0);
			}
		});
		answerTextBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuestionFragment.this.onCheckAnswerTextButton(1);
			}
		});
		answerTextBtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuestionFragment.this.onCheckAnswerTextButton(2);
			}
		});
		answerTextBtn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuestionFragment.this.onCheckAnswerTextButton(3);
			}
		});
	}

	/**
	 * Resizes only on displays at least 800 pixels high and for text shorter than
	 * maxNumberOfChars. For example, a 30-character answer on a 1280-high display gets 16sp and at
	 * least two lines, while an 80-character answer keeps its default size.
	 */
	private void setButtonTextSize(Button button, int textSizeSp, int maxNumberOfChars, boolean isMinLines2) {

		// Any button with fewer than 'maxNumberOfChars' characters
		// on a large enough display will be set to
		// 'textSizeSp' text size
		if (button != null && button.getText() != null && button.getText().length() < maxNumberOfChars
				&& Utils.getDisplaySize(getActivity()).y >= 800) {

			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			if (!isMinLines2) {
				button.setMinLines(2);
			}
		}
	}

	private boolean verifyStringAnswerCorrect(int buttonIndex) {
		// The tag is the Boolean placed in prepareStringAnswersView, unboxed here.
		return (Boolean) getTextButtonByIndex(buttonIndex).getTag();
	}

	private void onCheckAnswerTextButton(int buttonIndex) {

		if (!questionAnswered) {

			questionAnswered = true;
			List<Integer> exceptionButtons = new ArrayList<Integer>();

			// An index of -1 is the timeout call from UpdateBarTask; any other value is the tapped
			// button.
			if (buttonIndex != -1) {

				// Red if wrong, green if right
				boolean isCorrect = verifyStringAnswerCorrect(buttonIndex);

				// Send notification if answer is correct or not
				if (isCorrect) {

					// On a correct pick the tapped button is the right one, so it gets the pressed
					// green background.
					getTextButtonByIndex(rightTextAnswerButtonIndex).setBackgroundResource(R.drawable.answer_btn_pressed_green);
					setQuestionAnsweredAs(true);

				} else {

					exceptionButtons.add(buttonIndex);
					exceptionButtons.add(rightTextAnswerButtonIndex);

					// On a wrong pick the chosen button turns red and the correct one is shown in
					// the plain green style.
					getTextButtonByIndex(buttonIndex).setBackgroundResource(R.drawable.answer_btn_pressed_red);
					getTextButtonByIndex(rightTextAnswerButtonIndex).setBackgroundResource(R.drawable.answer_btn_normal_green);

					setQuestionAnsweredAs(false);
				}

			} else {
				getTextButtonByIndex(rightTextAnswerButtonIndex).setBackgroundResource(R.drawable.answer_btn_normal_green);
				setQuestionAnsweredAs(false);
			}

			// All buttons are disabled first, then only the tapped one is shown as pressed; with
			// -1 the pressed states are left unchanged.
			disableAllTextButtons();
			changeStringAnswersButtonsState(buttonIndex);

			updatePointsAndLifes();
			if (!mBarUpdater.isCancelled()) {
				mBarUpdater.cancel(true);
			}
		}
	}

	/**
	 * Reads lives and points after the answer has been recorded, then advances to the next
	 * question and saves the game; the header refresh must happen before goToNextQuestion.
	 */
	private void updatePointsAndLifes() {
		setHeartsInHeader(headerHeartImage, headerLifesText, CurrentGameManager.getCurrentGame().getRemainingLifes());
		headerPointsText.setText(CurrentGameManager.getCurrentGame().getCurrentPoints() + " " + getActivity().getResources().getString(R.string.points));
		
		//Update current game manager
		CurrentGameManager.getGameManager(getActivity());
		CurrentGameManager.goToNextQuestion();
		
		CurrentGameManager.getGameManager(getActivity());
		CurrentGameManager.saveCurrentStateInSharedPreferences();
	}

	private void disableAllTextButtons() {
		answerTextBtn1.setEnabled(false);
		answerTextBtn2.setEnabled(false);
		answerTextBtn3.setEnabled(false);
		answerTextBtn4.setEnabled(false);
	}

	private Button getTextButtonByIndex(int buttonIndex) {

		Button result;
		// Any index outside 1–3, including -1, falls through to the first button.
		switch (buttonIndex) {
		case 1:
			result = answerTextBtn2;
			break;
		case 2:
			result = answerTextBtn3;
			break;
		case 3:
			result = answerTextBtn4;
			break;
		default:
			result = answerTextBtn1;
			break;
		}
		return result;
	}

	private void changeStringAnswersButtonsState(int buttonIndex) {
		// Shifting by one makes -1 land on the default case, so a timeout presses nothing.
		switch (buttonIndex + 1) {
		case 1:
			answerTextBtn1.setPressed(true);
			answerTextBtn2.setPressed(false);
			answerTextBtn3.setPressed(false);
			answerTextBtn4.setPressed(false);
			break;
		case 2:
			answerTextBtn1.setPressed(false);
			answerTextBtn2.setPressed(true);
			answerTextBtn3.setPressed(false);
			answerTextBtn4.setPressed(false);
			break;
		case 3:
			answerTextBtn1.setPressed(false);
			answerTextBtn2.setPressed(false);
			answerTextBtn3.setPressed(true);
			answerTextBtn4.setPressed(false);
			break;
		case 4:
			answerTextBtn1.setPressed(false);
			answerTextBtn2.setPressed(false);
			answerTextBtn3.setPressed(false);
			answerTextBtn4.setPressed(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Same pick as disableImageAnswerWithoutIndex for text buttons: of the three other indexes in
	 * shuffled order, it disables the first of the first two still enabled, or else the third.
	 */
	private void disableTextAnswerWithoutIndex(int answerButtonIndex) {

		List<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < 4; i++) {
			if (answerButtonIndex != i) {
				list.add(i);
			}
		}

		Collections.shuffle(list);

		if (getTextButtonByIndex(list.get(0)).isEnabled()) {
			getTextButtonByIndex(list.get(0)).setEnabled(false);
		} else if (getTextButtonByIndex(list.get(1)).isEnabled()) {
			getTextButtonByIndex(list.get(1)).setEnabled(false);
		} else {
			getTextButtonByIndex(list.get(2)).setEnabled(false);
		}
	}

	private void sendActivateNextButtonBroadcast() {
		Intent activateNextQuestionButtonIntent = new Intent("ACTIVATE_NEXT_BUTTON_BROADCAST");
		getActivity().sendBroadcast(activateNextQuestionButtonIntent);
	}

	private void sendQuestionAnsweredBroadcast(boolean isCorrect, boolean isFast) {

		Log.e("QuizBroadcast", "sendQuestionAnsweredBroadcast!");
		// Carries whether the answer was correct and whether it counted as fast as boolean extras.
		Intent sendQuestionAnsweredIntent = new Intent("QUESTION_ANSWERED_BROADCAST");
		sendQuestionAnsweredIntent.putExtra("isCorrect", isCorrect);
		sendQuestionAnsweredIntent.putExtra("isFast", isFast);
		getActivity().sendBroadcast(sendQuestionAnsweredIntent);
	}

	/**
	 * Records the question id, whether it was right and the progress left on the bar; the same
	 * progress value is passed to isAnswerFast to decide the fast flag.
	 */
	private void setQuestionAnsweredAs(boolean correctAnswer) {

		CurrentGameManager.getGameManager(getActivity());
		CurrentGameManager.answeredQuestion(mCurrentQuestion.getQuestionId(), correctAnswer, mProgressBar.getProgress());
		sendQuestionAnsweredBroadcast(correctAnswer, CurrentGameManager.isAnswerFast(mProgressBar.getProgress()));
	}

	// ####################################################################
	// Lifecycle methods
	// ####################################################################

	public void viewIsLoaded() {

		// The game's question index is zero-based, so one is added for display; the header is
		// refilled before the countdown starts.
		prepareQuestionHeaderView(CurrentGameManager.getCurrentGame().getCurrentQuestionIndex() + 1, CurrentGameManager.getCurrentGame().getCurrentPoints(), CurrentGameManager.getCurrentGame().getRemainingLifes());
		
		mBarUpdater.execute();
	}

	/**
	 * cancel(true) interrupts the background thread, so the sleep in doInBackground throws and the
	 * loop returns.
	 */
	public void viewIsUnloaded() {
		if (!mBarUpdater.isCancelled()) {
			mBarUpdater.cancel(true);
		}
	}

	/**
	 * Counts the bar down on a worker thread and reports each step back on the UI thread, where a
	 * value of zero triggers the timeout answer.
	 */
	private class UpdateBarTask extends AsyncTask<Void, Integer, Void> {

		public int startProgress = 100;

		@Override
		protected Void doInBackground(Void... params) {

			// The field's starting value of 100 is replaced by the bar's actual maximum before
			// counting starts.
			startProgress = mProgressBar.getMax();

			// Runs 3 × max + 1 ticks of 60 ms and publishes i / 3, so each bar step lasts about
			// three ticks. With max 100 that is 301 ticks, about 18 seconds plus any paused time.
			// Integer division publishes 0 for i = 2, 1 and 0.
			for (int i = startProgress * 3; i >= 0; i--) {

				try {
					Thread.sleep(60);
					// Blocks while the page is paused; cancelling through ThreadControl ends the
					// loop without touching the AsyncTask state.
					mThreadControl.waitIfPaused();
					if (mThreadControl.isCancelled()) {
						return null;
					}
				} catch (InterruptedException e) {
					Log.e("INTERRRUPTED", "!!!!!!!!!!!!!!!!!!!!");
					return null;
				}

				publishProgress(i / 3);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// Because zero is published three times, the timeout answer is attempted more than
			// once, but questionAnswered lets only the first attempt take effect.
			if (progress[0] == 0) {
				if (isAnswerString) {
					onCheckAnswerTextButton(-1);
				} else {
					onItemClick(null, null, -1, 0);
				}
			}

			mProgressBar.setProgress(progress[0]);
		}
	}

	public void pagePaused() {
		// The null check covers calls made before the view has been built.
		if (mThreadControl != null) {
			mThreadControl.pause();
		}
	}

	public void pageResumed() {
		if (mThreadControl != null) {
			mThreadControl.resume();
		}
	}

	/**
	 * Returns 0 for a null question or an answer number outside 1–4; otherwise it resolves the
	 * answer name as a resource of the question's answer type, and gets 0 when no such resource
	 * exists.
	 */
	private int getAnswerIdentifierFromQuestion(Question question, int numberOfAnswer) {

		int identifier = 0;
		if (question == null) {
			identifier = 0;
		} else {
			switch (numberOfAnswer) {
			case 1:
				identifier = getActivity().getResources().getIdentifier(question.getAnswer1(), question.getAnswerType(), getActivity().getPackageName());
				break;
			case 2:
				identifier = getActivity().getResources().getIdentifier(question.getAnswer2(), question.getAnswerType(), getActivity().getPackageName());
				break;
			case 3:
				identifier = getActivity().getResources().getIdentifier(question.getAnswer3(), question.getAnswerType(), getActivity().getPackageName());
				break;
			case 4:
				identifier = getActivity().getResources().getIdentifier(question.getAnswer4(), question.getAnswerType(), getActivity().getPackageName());
				break;
			default:
			}
		}

		return identifier;
	}

	public void removeRandomAnswer() {

		if (isAnswerString) {

			// Finds the button whose tag marks the correct answer and disables one random other
			// enabled button.
			for (int i = 0; i < 4; i++) {
				boolean correctAnswer = verifyStringAnswerCorrect(i);
				if (correctAnswer) {
					disableTextAnswerWithoutIndex(i);
					break;
				}
			}
		} else {

			ImageView currentView;

			// Checks every grid child and, for each one that counts as correct, greys one random
			// other item.
			for (int i = 0; i < answerGridImageView.getChildCount(); i++) {

				currentView = ((ImageView) answerGridImageView.getChildAt(i));

				if (verifyRightImageAnswer(currentView)) {
					disableImageAnswerWithoutIndex(i);
				}
			}
		}
	}
}
