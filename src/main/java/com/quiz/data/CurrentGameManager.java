package com.quiz.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.quiz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the game in progress in static fields. The instance only records that getGameManager has
 * run and set mContext. The game is stored as Gson JSON under CURRENT_GAME_MANAGER, and recently
 * used question ids are kept under ALREADY_USED_QUESTION_IDS.
 */
public class CurrentGameManager {
	public static final String CURRENT_GAME_MANAGER = "CURRENT_GAME_MANAGER";
	private static final String ALREADY_USED_QUESTION_IDS = "ALREADY_USED_QUESTION_IDS";
	public static final int MAX_QUESTIONS_SAVED = 50;

	private static CurrentGameManager instance = null;
	private static Context mContext;
	private static Game mGame;

	/**
	 * Returns the CurrentGameManager, creating it on the first call
	 * 
	 * @param context
	 * @return
	 */
	public static CurrentGameManager getGameManager(Context context) {
		// The context is captured only on the first call; later calls keep the first one.
		if (instance == null) {
			instance = new CurrentGameManager(context);

		}
		return instance;
	}

	/**
	 * Returns the Game object if any game in progress and returns null if no
	 * game in progress
	 * 
	 * @return
	 */
	public static Game getCurrentGame() {
		// Null until getGameManager has run and a game was created or loaded.
		return instance == null ? null : mGame;
	}

	private CurrentGameManager(Context context) {
		mContext = context;
	}

	/**
	 * Used to manage new question encountered
	 */
	public static void goToNextQuestion() {
		if (instance == null || mGame == null)
			return;
		mGame.goToNextQuestion();
	}
	
	/**
	 * This method will return the number of remaining bombs after reduction by 1
	 * @return
	 */
	public static int removeAnswerByBomb() {
		// Bombs are floored at 0, so a request at 0 bombs stays at 0.
		if (instance != null && mGame != null)
			mGame.setRemainingBombs(Math.max(mGame.getRemainingBombs() - 1, 0));
		return mGame.getRemainingBombs();
	}
	
	/**
	 * Requires a game to exist, because mGame is used without a null check.
	 */
	public static void updateFinalGamePoints(int extraBombPoints) {
		mGame.setCurrentPoints(mGame.getCurrentPoints() + extraBombPoints);
	}
	
	/**
	 * Returns is this answer is FAST or not
	 * @param theTimeToAnswer
	 * @return boolean
	 */
	public static boolean isAnswerFast(int theTimeToAnswer) {
		// Only values strictly above 75 count as fast. Game.addQuestionPoints uses the same
		// threshold for its bonus, so change both together.
		if (theTimeToAnswer > 75) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used when an answer is set
	 * 
	 * @param questionid
	 * @param rightAnswer
	 * @param bonusTimeToAnswer
	 */
	public static void answeredQuestion(int questionid, Boolean rightAnswer,
			int bonusTimeToAnswer) {
		// A null rightAnswer throws on unboxing. A wrong answer costs one life, floored at 0, so
		// the check for exactly 0 lives in isGameFinished still ends the game.
		if (rightAnswer) {
			mGame.addQuestionPoints(questionid, bonusTimeToAnswer);
		} else {
			if (mGame.getRemainingLifes() > 0)
				mGame.setRemainingLifes(mGame.getRemainingLifes() - 1);
		}
		logGameState("Answered question:" + questionid + " | RightAnswer:"
				+ rightAnswer + " | TimeToAnswer:" + bonusTimeToAnswer);
		logGameState("Lifes:" + mGame.getRemainingLifes()
				+ " | CurrentPoints:" + mGame.getCurrentPoints() + " | Bombs:"
				+ mGame.getRemainingBombs() + " | Jumps:"
				+ mGame.getRemainingJumps() + " | CurrentQuestionIndex:"
				+ mGame.getCurrentQuestionIndex() + " | PlayerName:"
				+ mGame.getPlayerName());
	}

	/**
	 * 
	 * @return true if game finished
	 */
	public static Boolean isGameFinished() {
		return mGame.isGameFinished();
	}

	/**
	 * Used to initialize a new game. If the game was already created and
	 * running it will be overridden - clear up all previous data and it can
	 * not be recovered again
	 * 
	 * @param numberOfQuestions
	 * @param remainingLifes
	 * @param remainingBombs
	 * @param remainingJumps
	 */
	public static List<Question> createNewGame(int numberOfQuestions,
			int remainingLifes, int remainingBombs, int remainingJumps) {
		// Replaces any game in memory. A saved state in preferences is untouched until the next
		// save.
		mGame = new Game();
		mGame.setTotalLifes(remainingLifes);
		mGame.setRemainingLifes(remainingLifes);

		// reset everything
		mGame.setTotalBombs(remainingBombs);
		mGame.setRemainingBombs(remainingBombs);

		mGame.setTotalJumps(remainingJumps);
		mGame.setRemainingJumps(remainingJumps);

		// Relies on mContext having been set by getGameManager.
		QuestionDataSource dataSource = new QuestionDataSource(mContext);
		dataSource.open();
		// The recent ids are passed along with the requested count. The list is null when nothing
		// is saved or the stored value cannot be parsed.
		mGame.setGameQuestions(dataSource.getGameQuestions(
				getCurrentQuestionsFromSharedPreference(), numberOfQuestions));
		dataSource.close();

		logGameState("New game created! NrBombs:" + mGame.getRemainingBombs()
				+ " NrJumps:" + mGame.getRemainingJumps() + " NrLifes:"
				+ mGame.getRemainingLifes());

		String questions = "";
		for (int i = 0; i < mGame.getGameQuestions().size(); i++) {
			questions += mGame.getGameQuestions().get(i).getId() + " , ";
		}
		logGameState("Questions created:" + questions);
		return mGame.getGameQuestions();
	}

	/**
	 * Methods saves the current Game status in shared preferences
	 */
	public static void saveCurrentStateInSharedPreferences() {
		Gson gson = new Gson();
		// The whole Game is serialized, including its question list.
		String json = gson.toJson(mGame);

		Utils.saveStringInSharedPreferences(mContext, CURRENT_GAME_MANAGER,
				json);
		logGameState("\n");
		logGameState("STATE SAVED!!!!!!!!!");
		logGameState(json);
		logGameState("\n");
	}

	/**
	 * Used to set the CurrentGameManager fields from previous save from Shared
	 * preferences. It should be checked if previous run exists before calling
	 * this method. If there is no current manager running - this method will
	 * throw NULL exceptions
	 */
	public static void loadPreviousCurrentStateFromSharedPreferences() {
		String previousCurrentGameManagerStringFormat = Utils
				.getDefaultSharedPreferences(mContext).getString(
						CURRENT_GAME_MANAGER, null);
		// When nothing is saved, mGame is left unchanged.
		if (previousCurrentGameManagerStringFormat != null) {
			Gson gson = new Gson();
			Game previousGame = gson.fromJson(
					previousCurrentGameManagerStringFormat, Game.class);

			// set fields to these values
			mGame = previousGame;

			logGameState("\n");
			logGameState("STATE LOADED!!!!!!!!!");
			logGameState(previousCurrentGameManagerStringFormat);
			logGameState("\n");
		}

	}

	/**
	 * Used to delete the state saved previously from Shared preferences
	 */
	public static void deletePreviousStateFromSharedPreferences(Context context) {
		Utils.removeFromSharedPreferences(context, CURRENT_GAME_MANAGER);
		logGameState("\n");
		logGameState("PREVIOUS GAME STATE REMOVED!!!!!!!!!");
	}

	/**
	 * Will recover the questions from list CONTINUE current running game
	 * 
	 * @return
	 */
	public static List<Question> getContinueGameQuestions() {
		// This will return a sublist from the current game questions list that
		// didn't yet pass
		return mGame.getGameQuestions().subList(mGame.getCurrentQuestionIndex(),
				mGame.getGameQuestions().size());
	}

	/**
	 * Keeps up to MAX_QUESTIONS_SAVED recent ids as a JSON array, oldest first. For example, with
	 * 50 stored, a new id drops index 0 and is appended, so the count stays at 50.
	 */
	public static void saveCurrentQuestionInSharedPref(int questionId) {
		String previousIds = Utils.getDefaultSharedPreferences(mContext)
				.getString(ALREADY_USED_QUESTION_IDS, null);
		if (previousIds != null) {
			try {
				JSONArray idsSerialized = new JSONArray(previousIds);
				List<Integer> idsList = new ArrayList<Integer>();

				for (int i = 0; i < idsSerialized.length(); i++) {
					idsList.add(idsSerialized.getInt(i));
				}

				// A duplicate id leaves the stored array and its order unchanged.
				if (!idsList.contains(questionId)) {
					// Shuld keep only the most fresh questions
					if (idsList.size() >= MAX_QUESTIONS_SAVED) {
						idsList.remove(0);
					}

					idsList.add(questionId);
					JSONArray idsJson = new JSONArray(idsList);
					Utils.saveStringInSharedPreferences(mContext,
							ALREADY_USED_QUESTION_IDS, idsJson.toString());
				}

			} catch (Exception e) {
				// On a parse failure the stored list is left as it was.
				Log.e("ERROR!!!!!!!!", "Error saving current question in SharedPref!");
			}
		} else {
			List<Integer> idsList = new ArrayList<Integer>();
			idsList.add(questionId);
			JSONArray idsSerialized = new JSONArray(idsList);
			Utils.saveStringInSharedPreferences(mContext,
					ALREADY_USED_QUESTION_IDS, idsSerialized.toString());
		}

	}

	/**
	 * Returns null when nothing is stored or the array itself cannot be parsed. If a later element
	 * fails, the ids read before it are returned.
	 */
	private static List<Integer> getCurrentQuestionsFromSharedPreference() {

		String previousIds = Utils.getDefaultSharedPreferences(mContext)
				.getString(ALREADY_USED_QUESTION_IDS, null);
		List<Integer> idsList = null;
		if (previousIds != null) {
			try {
				JSONArray idsSerialized = new JSONArray(previousIds);
				idsList = new ArrayList<Integer>();

				for (int i = 0; i < idsSerialized.length(); i++) {
					idsList.add(idsSerialized.getInt(i));
				}

			} catch (JSONException e) {

			}
		}

		return idsList;
	}

	/**
	 * A finished saved game is deleted as a side effect, so true means an unfinished game is
	 * stored.
	 */
	public static boolean containsPreviousRunningGame(Context context) {
		boolean containsGameState = Utils.getDefaultSharedPreferences(context)
				.contains(CURRENT_GAME_MANAGER);
		if (containsGameState) {

			// Get the current state to verify if it is gameFinished
			String previousCurrentGameManagerStringFormat = Utils
					.getDefaultSharedPreferences(context).getString(
							CURRENT_GAME_MANAGER, null);
			if (previousCurrentGameManagerStringFormat != null) {
				Gson gson = new Gson();
				Game previousGame = gson.fromJson(
						previousCurrentGameManagerStringFormat, Game.class);

				// If previous game was finished we shoul remove from Shared
				// Prefs
				if (previousGame.isGameFinished()) {
					deletePreviousStateFromSharedPreferences(context);
					containsGameState = false;
				}
			}

		}

		return containsGameState;
	}

	private static void logGameState(String message) {
		Log.w("GameManager", message);
	}
}
