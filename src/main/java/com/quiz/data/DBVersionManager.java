/*
 * Loads bundled question sets into the question database once per release step. Each finished step
 * is recorded in default shared preferences under "database" plus the step's version.
 * verifyDatabase walks the steps 1.0, 1.1 and 1.2 in order and stops at the first step that is
 * newer than the installed app version.
 */
package com.quiz.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quiz.utils.Utils;
import com.quiz.utils.Utils.VersionComparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBVersionManager {

	private Context mContext;
	private SharedPreferences mSharedPref;
	
	public DBVersionManager(Context context) {
		mContext = context;
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	
	public void verifyDatabase() {
		String appVersion = Utils.getApplicationVersion(mContext);
		
		// Update database at 1.0 if was not updated yet
		boolean databaseOk = updateDatabaseToVersion(appVersion, "1.0");
		
		// Next updates are done in the same way
		if(databaseOk)
			databaseOk = updateDatabaseToVersion(appVersion, "1.1");
		
		if(databaseOk)
			databaseOk = updateDatabaseToVersion(appVersion, "1.2");
	}
	
	/**
	 * Returns true whenever the app version is at or above the step, even if the insert failed. A
	 * failed step keeps no flag and is tried again on the next call. For app version "1.1", the
	 * steps 1.0 and 1.1 run and 1.2 returns false.
	 */
	private boolean updateDatabaseToVersion(String appVersion, String updateVersion) {
		boolean updated = false;
		
		VersionComparator compare = Utils.compareVersion(appVersion, updateVersion);
		
		if(compare == VersionComparator.HIGHER || compare == VersionComparator.EQUAL) {
			
			//check if database for this update version was already done
			boolean databaseOk = mSharedPref.getBoolean("database" + updateVersion, false);
			if(!databaseOk) {
				SharedPreferences.Editor sharedPrefEditor = mSharedPref.edit();
				
				// The raw file name drops the dots from the version, so "1.1" reads "database11".
				boolean insertSuccess = insertQuestionsDatabase("database" + updateVersion.replace(".", ""));
				
				if(insertSuccess)
					sharedPrefEditor.putBoolean("database" + updateVersion, true);
				
				// The editor is committed even when no flag was written.
				sharedPrefEditor.commit();
				
			}
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * Returns false when the file is empty or missing, or when any parsing or insert step throws.
	 * The data source is opened here and closed in the finally block, including on the early
	 * return.
	 */
	private Boolean insertQuestionsDatabase(String databaseFile) {
		Boolean success = true;
		QuestionDataSource questionData = new QuestionDataSource(
				mContext);
		questionData.open();

		try {

			String jsonString = null;
			try {
				jsonString = Utils.readJsonDatabaseRawFile(databaseFile, mContext);

				// In case of file was not inserted properly
				if (jsonString == null || jsonString.equals(""))
					return false;

				try {
					JSONArray array = new JSONArray(jsonString);
					JSONObject jsonQuiz;
					for (int i = 0; i < array.length(); i++) {

						jsonQuiz = array.getJSONObject(i);

						Question question = Question
								.getQuestionFromJson(jsonQuiz);

						questionData.createQuestion(question);
					}
				} catch (Exception ex) {
					// In case of first character is bad we should start from
					// charAt(1)
					JSONArray array = new JSONArray(
							jsonString.substring(1));
					JSONObject jsonQuiz;
					for (int i = 0; i < array.length(); i++) {

						jsonQuiz = array.getJSONObject(i);

						Question question = Question
								.getQuestionFromJson(jsonQuiz);

						questionData.createQuestion(question);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}

		} finally {
			// Runs on every exit path, so the data source is never left open.
			questionData.close();
		}
		
		return success;
	}
}
