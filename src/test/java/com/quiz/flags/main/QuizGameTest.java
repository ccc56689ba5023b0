/*
 * Plays short games on the real question pages and checks answering, the bomb, the countdown and
 * the scoring rules. It also checks how questions are drawn and how many used ids are kept.
 * Helpers from the shared base class pick the questions, find pages by fragment tag and click
 * right or wrong answers.
 */
package com.quiz.flags.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quiz.customcontrols.AutoResizeTextView;
import com.quiz.data.CurrentGameManager;
import com.quiz.data.Game;
import com.quiz.data.Question;
import com.quiz.data.QuestionDataSource;
import com.quiz.utils.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QuizGameTest extends QuizTestSupport {

	/**
	 * Counts the answers still enabled: 4 on a fresh page, 0 once answered, fewer after bombs.
	 */
	private static int enabledCount(View page) {
		int enabled = 0;
		for (View answer : answers(page))
			enabled += answer.isEnabled() ? 1 : 0;
		return enabled;
	}

	/** Drags a finger across the top of the page (its header) from right to left, as a swipe to the next page */
	private static void swipe(View pager) {
		// Ten moves of 25 px, 10 ms apart, carry the finger from x 300 to 50 at y 20; the up event
		// closes the gesture at 120 ms.
		long time = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 20, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 20, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 50, 20, 0));
		idle();
	}

	@Test
	public void playTextAnswerRightImageAnswerWrongToTheEnd() {
		// Questions 1 and 3 give one page with text answers and one with image answers; the final
		// 120 points and 9 lives depend on that mix.
		nextGameQuestions(1, 3);
		ActivityController<QuizGameFragmentActivity> controller = Robolectric.buildActivity(QuizGameFragmentActivity.class).setup();
		QuizGameFragmentActivity game = controller.get();
		idle();
		ViewPager pager = (ViewPager) game.findViewById(R.id.viewpager);
		swipe(pager); // only Next moves on: a swipe would skip the question unanswered
		assertEquals(0, pager.getCurrentItem());
		int points = 0, lives = 10;
		for (int position = 0; position < 2; position++) {
			View page = page(game, position);
			assertEquals("Question " + (position + 1), text(page, R.id.question_number));
			boolean imageAnswers = page.findViewById(R.id.image_answers_grid) != null;
			assertEquals(4, answers(page).size());
			if (imageAnswers)
				assertTrue(((AutoResizeTextView) page.findViewById(R.id.question_title_text)).getText().length() > 0);
			else
				assertTrue(page.findViewById(R.id.question_title_image) != null);

			// Text answers are answered right and image answers wrong, so the run earns one right
			// answer and loses one life.
			answer(page, !imageAnswers);
			// An immediate right answer earns 120: 100 points plus the 20 time bonus.
			points += imageAnswers ? 0 : 120;
			lives -= imageAnswers ? 1 : 0;
			assertEquals(points + " points", text(page, R.id.game_points));
			assertEquals("x" + lives, text(page, R.id.life_text));
			// After an answer every choice is locked, Next is enabled and the bomb is not, until
			// Next is pressed.
			assertEquals(0, enabledCount(page));
			assertTrue(game.findViewById(R.id.confirm_button).isEnabled());
			assertFalse(game.findViewById(R.id.remove_answer_button).isEnabled());
			assertNull(shadowOf(game).getNextStartedActivity());
			rotate(controller); // the game goes on, not a new one
			assertSame(game, controller.get());

			game.findViewById(R.id.confirm_button).performClick();
			idle();
		}
		assertEquals(EndGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(120, CurrentGameManager.getCurrentGame().getCurrentPoints());
		assertEquals(9, CurrentGameManager.getCurrentGame().getRemainingLifes());
	}

	@Test
	public void bombRemovesOneWrongAnswerOfEitherKindUntilNoneAreLeft() {
		nextGameQuestions(1, 3);
		QuizGameFragmentActivity game = Robolectric.buildActivity(QuizGameFragmentActivity.class).setup().get();
		idle();
		Button bomb = (Button) game.findViewById(R.id.remove_answer_button);
		assertEquals("x6", bomb.getText().toString());
		int bombs = 6;
		for (int position = 0; position < 2; position++) {
			View page = page(game, position);
			// One press on the first page and five on the second, six in all, which empties the
			// starting 6 bombs.
			for (int press = 0; press < (position == 0 ? 1 : 5); press++) {
				bomb.performClick();
				bombs--;
				assertEquals("x" + bombs, bomb.getText().toString());
				// Each press disables one wrong answer, leaving 3, 2, then 1 enabled; after that
				// the count stays at 1, since the right answer stays, yet each press still uses up
				// a bomb.
				assertEquals(Math.max(1, 3 - press), enabledCount(page));
			}
			for (View answer : answers(page))
				assertTrue(answer.isEnabled() || !isRight(answer));
			answer(page, true);
			game.findViewById(R.id.confirm_button).performClick();
			idle();
		}
		assertFalse(bomb.isEnabled());
		assertEquals(0, CurrentGameManager.getCurrentGame().getRemainingBombs());
	}

	@Test
	public void countdownPausesWhileAwayAndATimeOutCostsALife() throws Exception {
		nextGameQuestions(2);
		ActivityController<QuizGameFragmentActivity> controller = Robolectric.buildActivity(QuizGameFragmentActivity.class).setup();
		final QuizGameFragmentActivity game = controller.get();
		idle();
		final View page = page(game, 0);
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.question_title_progress_bar);
		// Pausing the activity saves the game and stops the countdown.
		controller.pause();
		assertTrue(Utils.getDefaultSharedPreferences(app).contains(CurrentGameManager.CURRENT_GAME_MANAGER));
		// Real sleeps give the countdown thread time; idle then runs pending main-thread work so
		// the bar is current.
		Thread.sleep(200);
		idle();
		int pausedAt = bar.getProgress();
		Thread.sleep(1500);
		idle();
		assertEquals(pausedAt, bar.getProgress());
		assertTrue(pausedAt > 0);

		controller.resume();
		// After resuming, the countdown runs out, and the timeout enables Next as an answer does.
		waitFor(() -> game.findViewById(R.id.confirm_button).isEnabled());
		// The bar ends at 0, a life is lost (10 to 9), no points are given and every answer is
		// locked.
		assertEquals(0, bar.getProgress());
		assertEquals("x9", text(page, R.id.life_text));
		assertEquals("0 points", text(page, R.id.game_points));
		assertEquals(0, enabledCount(page));
	}

	@Test
	public void scoringTimeBonusAndGameOver() {
		Game game = new Game();
		game.setGameQuestions(Arrays.asList(new Question(), new Question(), new Question()));
		game.setRemainingLifes(1);
		// Timings 76 and 75 on two right answers give 2 x 100 plus a single 20 bonus, so only one
		// of the two values earns it.
		game.addQuestionPoints(1, 76);
		game.addQuestionPoints(2, 75);
		assertEquals(220, game.getCurrentPoints());
		assertEquals(20, game.getCurrentTimeBonusPoints());
		assertEquals(2, game.getCorrectAnswersNumber());
		// The game ends when the index reaches the question count, 3 here; index 2 still has a
		// question left.
		game.setCurrentQuestionIndex(2);
		assertFalse(game.isGameFinished());
		game.setCurrentQuestionIndex(3);
		assertTrue(game.isGameFinished());

		game.setCurrentQuestionIndex(1);
		// With no lives left the game is over even at index 1.
		game.setRemainingLifes(0);
		assertTrue(game.isGameFinished());
	}

	@Test
	public void questionsDrawnLeaveOutUsedOnesAndFillUpWithoutRepeats() throws Exception {
		fillDatabase();
		QuestionDataSource questions = new QuestionDataSource(app);
		questions.open();
		Set<Integer> ids = new HashSet<Integer>();
		// Leaving out ids 1 to 8 leaves exactly 9 to 12 for a draw of 4.
		for (Question question : questions.getGameQuestions(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), 4))
			ids.add(question.getQuestionId());
		assertEquals(new HashSet<Integer>(Arrays.asList(9, 10, 11, 12)), ids);

		ids.clear();
		// Only 11 and 12 are unused for a draw of 4, so the draw fills up with two used questions,
		// all four distinct.
		for (Question question : questions.getGameQuestions(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), 4))
			ids.add(question.getQuestionId());
		questions.close();
		assertEquals(4, ids.size());
		assertTrue(ids.contains(11) && ids.contains(12));

		CurrentGameManager.getGameManager(app);
		// Saving 51 ids overflows the kept list: its length is capped at MAX_QUESTIONS_SAVED, and
		// with 2 first, the oldest id, 1, has been dropped.
		for (int id = 1; id <= 51; id++)
			CurrentGameManager.saveCurrentQuestionInSharedPref(id);
		JSONArray used = new JSONArray(Utils.getDefaultSharedPreferences(app).getString("ALREADY_USED_QUESTION_IDS", null));
		assertEquals(CurrentGameManager.MAX_QUESTIONS_SAVED, used.length());
		assertEquals(2, used.getInt(0));
	}
}
