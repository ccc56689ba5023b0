package com.quiz.data;

import java.util.List;

/**
 * This class will store all the information associated with a game. For example
 * for each game there will be a number of available lifes, bombs, jimpes,
 * points ...
 * 
 */

public class Game {
	/**
	 * Gson stores these fields under their names, so renaming one drops that value from saved
	 * games. A correct answer scores 100.
	 */
	public static final int POINTS_BY_CORRECT_ANSWER = 100;
	/**
	 * Also used as the bonus for a fast answer.
	 */
	public static final int POINTS_BY_REMAINING_BOMBS = 20;

	// Total number of lifes at the beginning of game
	private int totalLifes;
	private int remainingLifes;

	// Total number of bombs at the beginning of game
	private int totalBombs;
	private int remainingBombs;

	// Total number of jumps at the beginning of game
	private int totalJumps;
	private int remainingJumps;
	private int currentQuestionIndex;

	private int currentPoints;
	
	/**
	 * currentPoints equals currentQuestionPoints plus currentTimeBonusPoints plus any points added
	 * through setCurrentPoints.
	 */
	private int currentQuestionPoints;
	private int currentTimeBonusPoints;

	private List<Question> gameQuestions;
	private String playerName;

	/**
	 * Finished when the index reaches the question count or lives are exactly 0. gameQuestions
	 * must be set before this is called.
	 */
	public Boolean isGameFinished() {
		return this.currentQuestionIndex >= this.gameQuestions.size() ? true
				: this.remainingLifes == 0 ? true : false;
	}

	public void goToNextQuestion() {
		this.currentQuestionIndex++;
	}

	/**
	 * For example, timeToAnswer 80 adds 120 to currentPoints (100 plus a 20 bonus), 100 to
	 * currentQuestionPoints and 20 to currentTimeBonusPoints. A value of 75 adds 100 only.
	 */
	public void addQuestionPoints(int questionId, int timeToAnswer) {
		int bonusTimePoints = 0;
		// timeToAnswer is the bonus time
		if (timeToAnswer > 75) {
			bonusTimePoints = POINTS_BY_REMAINING_BOMBS;
		}

		// set current points increasing with the new points

		this.currentPoints = bonusTimePoints
				+ Game.POINTS_BY_CORRECT_ANSWER + this.currentPoints;
		
		this.currentQuestionPoints = POINTS_BY_CORRECT_ANSWER + this.currentQuestionPoints;
		this.currentTimeBonusPoints = bonusTimePoints + this.currentTimeBonusPoints;
	}

	/**
	 * Return the number of correct answers
	 * 
	 * @return
	 */
	public int getCorrectAnswersNumber() {
		// Derived from question points, so those must stay a multiple of 100; for example, 700
		// gives 7. Bomb points do not count here.
		return this.currentQuestionPoints / POINTS_BY_CORRECT_ANSWER;
	}
	
	public int getCurrentQuestionPoints() {
		return currentQuestionPoints;
	}

	public void setCurrentQuestionPoints(int currentQuestionPoints) {
		this.currentQuestionPoints = currentQuestionPoints;
	}

	public int getCurrentTimeBonusPoints() {
		return currentTimeBonusPoints;
	}

	public void setCurrentTimeBonusPoints(int currentTimeBonusPoints) {
		this.currentTimeBonusPoints = currentTimeBonusPoints;
	}

	public int getTotalBombs() {
		return totalBombs;
	}

	public void setTotalBombs(int bombs) {
		this.totalBombs = bombs;
	}

	public int getTotalJumps() {
		return totalJumps;
	}

	public void setTotalJumps(int jumps) {
		this.totalJumps = jumps;
	}

	public int getTotalLifes() {
		return totalLifes;
	}

	public void setTotalLifes(int lifes) {
		this.totalLifes = lifes;
	}

	public int getRemainingLifes() {
		return remainingLifes;
	}

	public void setRemainingLifes(int remainingLifes) {
		this.remainingLifes = remainingLifes;
	}

	public int getRemainingBombs() {
		return remainingBombs;
	}

	public void setRemainingBombs(int remainingBombs) {
		this.remainingBombs = remainingBombs;
	}

	public int getRemainingJumps() {
		return remainingJumps;
	}

	public void setRemainingJumps(int remainingJumps) {
		this.remainingJumps = remainingJumps;
	}

	public int getCurrentQuestionIndex() {
		return currentQuestionIndex;
	}

	public void setCurrentQuestionIndex(int currentQuestion) {
		this.currentQuestionIndex = currentQuestion;
	}

	public int getCurrentPoints() {
		return currentPoints;
	}

	public void setCurrentPoints(int currentPoints) {
		this.currentPoints = currentPoints;
	}

	public List<Question> getGameQuestions() {
		return gameQuestions;
	}

	public void setGameQuestions(List<Question> questions) {
		this.gameQuestions = questions;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
}
