/*
 * Starts the main screen in different stored states. It checks the first fill of the question
 * database behind a wait dialog, version-gated loading of question data, the rate dialog schedule
 * and the continue button's rule for a saved game. Counters kept in shared preferences, such as
 * the start count, carry over between starts within one test.
 */
package com.quiz.flags.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quiz.data.Game;
import com.quiz.data.Question;
import com.quiz.utils.Utils;
import com.quiz.utils.Utils.VersionComparator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MainActivityTest extends QuizTestSupport {

	/**
	 * Builds the activity from the launcher intent, as a tap on the app icon would, and runs it up
	 * to resumed.
	 */
	private MainActivity start() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		return controller.get();
	}

	@Test
	public void firstStartFillsTheDatabaseBehindTheWaitDialog() throws Exception {
		final MainActivity main = start();
		final Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		assertEquals(app.getString(R.string.main_create_database_wait_dialog),
				shadowOf((ProgressDialog) wait).getMessage().toString());
		// The dialog closes only after the fill; waitFor polls up to 300 times at 100 ms, running
		// the looper each time.
		waitFor(() -> !wait.isShowing());
		// 12 questions load with the app's own version, against 8 when the version is set to 1.1
		// below.
		assertEquals(12, questionCount());
		assertTrue(Utils.getDefaultSharedPreferences(app).getBoolean("CREATED_DATABASE", false));
		assertFalse(main.findViewById(R.id.continueGameButton).isEnabled());
		System.out.println("MainActivity is up: " + text(main.getWindow().getDecorView(), R.id.newGameButton) + ", "
				+ text(main.getWindow().getDecorView(), R.id.scoresButton) + ", " + questionCount() + " questions");

		main.findViewById(R.id.newGameButton).performClick();
		assertEquals(QuizGameFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.scoresButton).performClick();
		assertEquals(ScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.configButton).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rateButton).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=com.quiz.flags.main",
				shadowOf(main).getNextStartedActivity().getDataString());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionsCompareByNumberAndANewerFileIsNotLoaded() throws Exception {
		// 1.10 is higher than 1.2, so the parts are compared as numbers, not as strings.
		assertEquals(VersionComparator.HIGHER, Utils.compareVersion("1.10", "1.2"));
		assertEquals(VersionComparator.LOWER, Utils.compareVersion("1.2", "1.10"));
		assertEquals(VersionComparator.EQUAL, Utils.compareVersion("1.1", "1.1"));
		// A version that is a prefix of another, here 1 of 1.1, counts as lower.
		assertEquals(VersionComparator.LOWER, Utils.compareVersion("1", "1.1"));

		// Setting the installed version name to 1.1 makes the 1.2 data too new for the app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		fillDatabase();
		// Only 8 of the 12 questions load, and no database1.2 flag is written for the skipped
		// data.
		assertEquals(8, questionCount());
		assertFalse(Utils.getDefaultSharedPreferences(app).contains("database1.2"));
	}

	@Test
	public void laterStartsLoadNoQuestionTwice() {
		fillDatabase();
		start();
		assertEquals(12, questionCount());
		// Clearing the database1.1 flag makes the next start load that data again; the count
		// staying 12 shows no question is added twice, and the flag is set back.
		Utils.removeFromSharedPreferences(app, "database1.1");
		start();
		assertEquals(12, questionCount());
		assertTrue(Utils.getDefaultSharedPreferences(app).getBoolean("database1.1", false));
	}

	@Test
	public void rateDialogEveryThirdStartAtMostFourTimes() {
		fillDatabase();
		// Two earlier starts are recorded, so this start is the third and the dialog shows.
		Utils.incrementIntegerInSharedPreferences(app, "START_APP_COUNT", 2);
		MainActivity main = start();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(app.getString(R.string.main_rateApp_dialog_title), shadowOf(rate).getTitle().toString());
		// The negative button opens the app's store page, and the shown-dialog count becomes 1.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("details?id=com.quiz.flags.main"));
		assertEquals(1, Utils.getDefaultSharedPreferences(app).getInt("RATE_APP_DIALOG_COUNT", 0));

		start(); // fourth start
		// The same dialog is still the latest: the fourth start opens none.
		assertEquals(rate, ShadowDialog.getLatestDialog());

		Utils.incrementIntegerInSharedPreferences(app, "START_APP_COUNT", 1);
		// Start count 4 + 1 and dialog count 1 + 3: the sixth start falls on a third one, but four
		// showings are the limit.
		Utils.incrementIntegerInSharedPreferences(app, "RATE_APP_DIALOG_COUNT", 3);
		start(); // sixth start, already shown four times
		assertEquals(rate, ShadowDialog.getLatestDialog());
	}

	@Test
	public void continueOnlyForAnUnfinishedSavedGameAndNewGameAsksFirst() {
		fillDatabase();
		// A saved game at index 1 of 2 questions with lives left is unfinished, so continue is
		// enabled.
		Game game = new Game();
		game.setRemainingLifes(3);
		game.setGameQuestions(Arrays.asList(new Question(), new Question()));
		game.setCurrentQuestionIndex(1);
		Utils.saveStringInSharedPreferences(app, "CURRENT_GAME_MANAGER", new com.google.gson.Gson().toJson(game));
		MainActivity main = start();
		assertTrue(main.findViewById(R.id.continueGameButton).isEnabled());

		main.findViewById(R.id.newGameButton).performClick();
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.main_unfinished_game_dialog_title), shadowOf(warning).getTitle().toString());
		// With a saved game, New game first asks; nothing starts until the dialog is answered.
		assertNull(shadowOf(main).getNextStartedActivity());
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.newGameButton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent newGame = shadowOf(main).getNextStartedActivity();
		assertEquals(QuizGameFragmentActivity.class.getName(), newGame.getComponent().getClassName());
		// The positive button starts a new game without the continue extra.
		assertFalse(newGame.hasExtra(MainActivity.CONTINUE_GAME));

		// Index 2 of 2 questions is a finished game: the start disables continue and deletes the
		// saved game.
		game.setCurrentQuestionIndex(2);
		Utils.saveStringInSharedPreferences(app, "CURRENT_GAME_MANAGER", new com.google.gson.Gson().toJson(game));
		assertFalse(start().findViewById(R.id.continueGameButton).isEnabled());
		assertFalse(Utils.getDefaultSharedPreferences(app).contains("CURRENT_GAME_MANAGER"));
	}
}
