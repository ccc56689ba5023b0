/*
 * Checks that back on the settings screen saves the player name and question count, with a toast
 * only when something changed, and that an empty name is not saved. Also checks that the three
 * links start their intents.
 */
package com.quiz.flags.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quiz.data.Player;
import com.quiz.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends QuizTestSupport {

	@Test
	public void backSavesAChangedNameAndCountAndSaysSo() {
		fillDatabase();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditText name = (EditText) settings.findViewById(R.id.playerNameEditText);
		Spinner count = (Spinner) settings.findViewById(R.id.spinnerNumberQuestions);
		assertEquals("Player", name.getText().toString());
		assertEquals("MAX", count.getSelectedItem());
		settings.onBackPressed();
		assertEquals("MAX", Utils.getDefaultSharedPreferences(app).getString("QUESTION_NUMBER_SETTINGS", null));
		// MAX resolves to the number of questions in the database, 12 after the fill.
		assertEquals(12, SettingsActivity.getQuestionNumberFromShared(app));
		// Unchanged settings are saved without a toast.
		assertEquals(0, ShadowToast.shownToastCount());

		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.playerNameEditText)).setText("Ana");
		((Spinner) settings.findViewById(R.id.spinnerNumberQuestions)).setSelection(1);
		settings.onBackPressed();
		assertEquals("Ana", Player.getPlayerName(app));
		assertEquals(20, SettingsActivity.getQuestionNumberFromShared(app));
		// The toast's text sits in the first child of its view.
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals(app.getString(R.string.settings_savedSettings), toast.getText().toString());

		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		name = (EditText) settings.findViewById(R.id.playerNameEditText);
		assertEquals("Ana", name.getText().toString());
		assertEquals("20", ((Spinner) settings.findViewById(R.id.spinnerNumberQuestions)).getSelectedItem());
		// An empty name leaves the stored Ana, and the toast count stays at 1, so this back shows
		// no toast.
		name.setText("");
		settings.onBackPressed();
		assertEquals("Ana", Player.getPlayerName(app));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void linksStartTheMailAndStoreIntents() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.sendSuggestion).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		// Suggestion opens a mail compose intent with the subject from resources.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(app.getString(R.string.email_suggestion_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// More games and Rate us open store pages given as the intent's data.
		settings.findViewById(R.id.moreGames).performClick();
		assertEquals("http://play.google.com/store/apps/developer?id=SampleDeveloper",
				shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.rateUs).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=com.quiz.flags.main",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
