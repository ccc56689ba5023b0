/*
 * Plays part of a three-question game and leaves it with the back key. It then drops the in-memory
 * game manager and checks two things: that the main screen offers to continue, and that the
 * resumed game holds only the unanswered question, with the saved points, lives and bombs.
 */
package com.quiz.flags.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quiz.data.CurrentGameManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContinueGameTest extends QuizTestSupport {

	@Test
	public void leaveMidGameThenContinueWithTheRemainingQuestions() throws Exception {
		// Questions 1, 2 and 3 are drawn, so the game ends after the third.
		nextGameQuestions(1, 2, 3);
		ActivityController<QuizGameFragmentActivity> first = Robolectric.buildActivity(QuizGameFragmentActivity.class).setup();
		idle();
		answer(page(first.get(), 0), true);
		first.get().findViewById(R.id.confirm_button).performClick();
		idle();
		answer(page(first.get(), 1), false);
		// Emptying the bombs before leaving shows that their count is saved too: the resumed game
		// shows x0 and a disabled bomb button.
		CurrentGameManager.getCurrentGame().setRemainingBombs(0);
		first.get().onBackPressed();
		first.pause().stop().destroy();
		// With the singleton cleared, the next game screen has only shared preferences to rebuild
		// the game from.
		forgetPreviousGameManager(); // as when the process has ended

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.continueGameButton).isEnabled());
		main.findViewById(R.id.continueGameButton).performClick();
		Intent continueGame = shadowOf(main).getNextStartedActivity();
		assertTrue(continueGame.getBooleanExtra(MainActivity.CONTINUE_GAME, false));

		QuizGameFragmentActivity game = Robolectric.buildActivity(QuizGameFragmentActivity.class, continueGame).setup().get();
		idle();
		// Only one page remains: the two answered questions are not rebuilt.
		assertEquals(1, ((ViewPager) game.findViewById(R.id.viewpager)).getAdapter().getCount());
		View page = page(game, 0);
		assertEquals("Question 3", text(page, R.id.question_number));
		// 120 points come from the first right answer; the wrong second answer cost a life, 10 to
		// 9.
		assertEquals("120 points", text(page, R.id.game_points));
		assertEquals("x9", text(page, R.id.life_text));
		assertEquals("x0", text(game.getWindow().getDecorView(), R.id.remove_answer_button));
		assertFalse(game.findViewById(R.id.remove_answer_button).isEnabled());

		answer(page, true);
		game.findViewById(R.id.confirm_button).performClick();
		idle();
		assertEquals(EndGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// 120 + 120 = 240: the right third answer adds to the saved points.
		assertEquals(240, CurrentGameManager.getCurrentGame().getCurrentPoints());
	}
}
