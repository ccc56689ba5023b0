/*
 * Carries one finished game's result: the total, its question, time-bonus and bomb-bonus parts,
 * the player's name, the time in milliseconds, and the correct-answer count out of the question
 * count. It only holds values; nothing here computes or checks the total against its parts.
 */
package com.quiz.data;

/**
 * The result of one finished game, as stored in the score table
 */
public class Score {

	/**
	 * Row id in the score table, set through setId.
	 */
	private long id;
	/**
	 * Stored as given, not summed here.
	 */
	private int totalPoints;
	private int questionPoints;
	private int timeBonusPoints;
	private int bombBonusPoints;
	private String playerName;
	// milliseconds
	private long date;
	/**
	 * Correct answers out of numberOfQuestions; no check keeps it at or below that count.
	 */
	private int correctAnswers;
	private int numberOfQuestions;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public int getQuestionPoints() {
		return questionPoints;
	}

	public void setQuestionPoints(int questionPoints) {
		this.questionPoints = questionPoints;
	}

	public int getTimeBonusPoints() {
		return timeBonusPoints;
	}

	public void setTimeBonusPoints(int timeBonusPoints) {
		this.timeBonusPoints = timeBonusPoints;
	}

	public int getBombBonusPoints() {
		return bombBonusPoints;
	}

	public void setBombBonusPoints(int bombBonusPoints) {
		this.bombBonusPoints = bombBonusPoints;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getCorrectAnswers() {
		return correctAnswers;
	}

	public void setCorrectAnswers(int correctAnswers) {
		this.correctAnswers = correctAnswers;
	}

	public int getNumberOfQuestions() {
		return numberOfQuestions;
	}

	public void setNumberOfQuestions(int numberOfQuestions) {
		this.numberOfQuestions = numberOfQuestions;
	}
}
