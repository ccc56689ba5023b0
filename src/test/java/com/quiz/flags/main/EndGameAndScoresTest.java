/*
 * Checks the end screen's figures and the score it stores from a finished two-question game, then
 * its three ways out. Also checks the score list, which shows saved scores highest first or an
 * empty text.
 */
package com.quiz.flags.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quiz.data.CurrentGameManager;
import com.quiz.data.Score;
import com.quiz.data.ScoreDataSource;
import com.quiz.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class EndGameAndScoresTest extends QuizTestSupport {

	/**
	 * Stores a score with only a name and total points, the two fields the list and getBestScore
	 * are checked against.
	 */
	private void saveScore(ScoreDataSource scores, String name, int points) {
		Score score = new Score();
		score.setPlayerName(name);
		score.setTotalPoints(points);
		scores.createScore(score);
	}

	@Test
	public void endScreenSavesTheScoreAndShowsItsFigures() {
		fillDatabase();
		CurrentGameManager.getGameManager(app);
		// A two-question game with 6 bombs; one is used below, so 5 remain for the bonus.
		CurrentGameManager.createNewGame(2, 10, 6, 0);
		// One right answer and one wrong one: 1 x 100 question points, and the timing of 90 earns
		// the 20 time bonus.
		CurrentGameManager.answeredQuestion(1, true, 90);
		CurrentGameManager.answeredQuestion(2, false, 10);
		CurrentGameManager.removeAnswerByBomb();
		// The game is saved under CURRENT_GAME_MANAGER so the end screen's removal of it can be
		// checked below.
		CurrentGameManager.saveCurrentStateInSharedPreferences();

		ActivityController<EndGameActivity> controller = Robolectric.buildActivity(EndGameActivity.class).setup();
		rotate(controller); // the score is saved, and the bomb bonus given, once
		EndGameActivity end = controller.get();
		View screen = end.getWindow().getDecorView();
		assertEquals("1 (x 100)", text(screen, R.id.questionPointsValueText));
		assertEquals("20", text(screen, R.id.timeBonusValueText));
		assertEquals("5 (x 20)", text(screen, R.id.bombsRemainingValueText));
		// 100 + 20 + 5 x 20 = 220.
		assertEquals("220 points", text(screen, R.id.yourScoreValueText));
		assertEquals("220 points", text(screen, R.id.bestScoreValueText));
		// Once the score is saved, the game's state is gone from shared preferences.
		assertFalse(Utils.getDefaultSharedPreferences(app).contains(CurrentGameManager.CURRENT_GAME_MANAGER));

		ScoreDataSource scores = new ScoreDataSource(app);
		scores.open();
		List<Score> saved = scores.getAllScores();
		scores.close();
		assertEquals(1, saved.size());
		Score score = saved.get(0);
		assertEquals(220, score.getTotalPoints());
		assertEquals(100, score.getQuestionPoints());
		assertEquals(20, score.getTimeBonusPoints());
		// The bomb bonus is stored as 100, the 5 x 20 already counted in the total.
		assertEquals(100, score.getBombBonusPoints());
		assertEquals("Player", score.getPlayerName());
		assertEquals(1, score.getCorrectAnswers());
		assertEquals(2, score.getNumberOfQuestions());
		// The date is the save time in milliseconds, checked within five seconds of now.
		assertTrue(Math.abs(System.currentTimeMillis() - score.getDate()) < 5000);

		end.findViewById(R.id.newGameButton).performClick();
		assertEquals(QuizGameFragmentActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
		end.findViewById(R.id.exitGameButton).performClick();
		end.onBackPressed();
		// Exit and back each queue a start of the main screen with FLAG_ACTIVITY_CLEAR_TOP; the
		// loop takes the two in order.
		for (int i = 0; i < 2; i++) {
			Intent exit = shadowOf(end).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
			assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void scoreListShowsEveryScoreHighestFirstOrSaysItIsEmpty() {
		ScoreActivity empty = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty_text).getVisibility());

		ScoreDataSource scores = new ScoreDataSource(app);
		scores.open();
		// getBestScore returns null on an empty table, then the higher total once rows exist.
		assertNull(scores.getBestScore());
		saveScore(scores, "Ana", 340);
		saveScore(scores, "Bo", 560);
		assertEquals("Bo", scores.getBestScore().getPlayerName());
		scores.close();

		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		// Runs pending main-thread work before the rows are read.
		idle();
		ListView list = (ListView) activity.findViewById(R.id.scoresList);
		assertEquals(2, list.getChildCount());
		// Bo's 560 comes before Ana's 340 though saved later: the list orders by points, not by
		// insertion.
		assertEquals("Bo", text(list.getChildAt(0), R.id.playerName));
		assertEquals("560", text(list.getChildAt(0), R.id.points));
		assertEquals("Ana", text(list.getChildAt(1), R.id.playerName));
		assertEquals("340", text(list.getChildAt(1), R.id.points));
		assertEquals(View.GONE, activity.findViewById(R.id.list_empty_text).getVisibility());
	}
}
