package com.quiz.flags.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quiz.data.CurrentGameManager;
import com.quiz.data.DBVersionManager;
import com.quiz.data.QuestionDataSource;
import com.quiz.utils.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: a fresh game manager, the question database and a look at the game's pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestSupport {

	protected Context app;

	/**
	 * Runs before every test and again mid-test. Clearing the static instance by reflection keeps
	 * one game manager from leaking into the next test or restart.
	 */
	@Before
	public void forgetPreviousGameManager() throws Exception {
		app = RuntimeEnvironment.getApplication();
		java.lang.reflect.Field instance = CurrentGameManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected void fillDatabase() {
		// Marks the database as created, as the first start of MainActivity does.
		new DBVersionManager(app).verifyDatabase();
		Utils.saveBooleanInSharedPreferences(app, "CREATED_DATABASE", true);
	}

	protected int questionCount() {
		QuestionDataSource questions = new QuestionDataSource(app);
		questions.open();
		int count = questions.getQuestionsCount();
		questions.close();
		return count;
	}

	/** Makes the next new game draw exactly these questions, through the used-ids rule and the settings. */
	protected void nextGameQuestions(int... ids) {
		fillDatabase();
		JSONArray used = new JSONArray();
		// Every id from 1 to 12 that is not wanted is marked used, and the question count is set
		// to the number wanted. For example, ids 1 and 3 leave 10 ids used and a count of 2.
		outer: for (int id = 1; id <= 12; id++) {
			for (int wanted : ids)
				if (wanted == id)
					continue outer;
			used.put(id);
		}
		Utils.saveStringInSharedPreferences(app, "ALREADY_USED_QUESTION_IDS", used.toString());
		Utils.saveStringInSharedPreferences(app, "QUESTION_NUMBER_SETTINGS", "" + ids.length);
	}

	protected static void idle() {
		// Runs the tasks posted to the main looper so far, such as the pager's page setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 times at 100 ms, about 30 seconds, running the looper each time, for
		// work done on other threads.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(condition.call());
	}

	/** Turns the device to landscape, as a user turns the phone */
	protected static void rotate(ActivityController<?> controller) {
		// A changed configuration recreates the activity unless the activity handles the change
		// itself.
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		idle();
	}

	protected static View page(FragmentActivity game, int position) {
		// This is the tag ViewPager fragment adapters give their pages; only pages already made
		// are found.
		return game.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The answer views of a page: four buttons or the four images of the grid */
	protected static List<View> answers(View page) {
		ViewGroup group = (ViewGroup) page.findViewById(R.id.image_answers_grid);
		if (group == null)
			group = (ViewGroup) page.findViewById(R.id.answer_btn1).getParent();
		List<View> answers = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++)
			answers.add(group.getChildAt(i));
		return answers;
	}

	protected static boolean isRight(View answer) {
		// A text button carries a Boolean tag for the right answer. An image's tag text contains
		// answer1 for the right one.
		return answer instanceof Button ? (Boolean) answer.getTag() : answer.getTag().toString().contains("answer1");
	}

	/** Answers the question on this page, right or wrong, by a click on a button or an image */
	protected static void answer(View page, boolean right) {
		List<View> answers = answers(page);
		for (int i = 0; i < answers.size(); i++)
			if (isRight(answers.get(i)) == right) {
				View answer = answers.get(i);
				if (answer instanceof Button)
					answer.performClick();
				else
					((GridView) answer.getParent()).performItemClick(answer, i, 0);
				break;
			}
		idle();
	}
}
