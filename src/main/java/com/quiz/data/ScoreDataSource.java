/*
 * Stores game results in the score table and reads them back as Score objects, ordered by highest
 * total first. open must be called before any other method, and close releases the database. Dates
 * are written as whole seconds and read back as milliseconds, so createScore and cursorToScore
 * must change together if the date column changes.
 */
package com.quiz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ScoreDataSource {
	
	private SQLiteDatabase database;
	private QuizSQLiteHelper dbHelper;
	/**
	 * This order sets which column each getInt or getString call in cursorToScore reads, so the
	 * two must stay in step.
	 */
	private String [] allColumns = { QuizSQLiteHelper.SCORE_DB_ID,
									QuizSQLiteHelper.SCORE_TOTAL_POINTS,
									QuizSQLiteHelper.SCORE_POINTS_QUESTIONS,
									QuizSQLiteHelper.SCORE_POINTS_TIME_BONUS,
									QuizSQLiteHelper.SCORE_POINTS_BOMBS_BONUS,
									QuizSQLiteHelper.SCORE_PLAYER_NAME,
									QuizSQLiteHelper.SCORE_DATE,
									QuizSQLiteHelper.SCORE_CORRECT_ANSWERS,
									QuizSQLiteHelper.SCORE_NUMBER_QUESTIONS
									};
	
	public ScoreDataSource(Context context) {
		dbHelper = new QuizSQLiteHelper(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Wraps the Score's millisecond value in a java.sql.Date so the full createScore can convert
	 * it. The row key of the argument is ignored.
	 */
	public Score createScore(Score scoreParam) {
		return createScore(scoreParam.getTotalPoints(),
				scoreParam.getQuestionPoints(),
				scoreParam.getTimeBonusPoints(),
				scoreParam.getBombBonusPoints(),
				scoreParam.getPlayerName(),
				new Date(scoreParam.getDate()),
				scoreParam.getCorrectAnswers(),
				scoreParam.getNumberOfQuestions());
	}
	
	public Score createScore(int totalPoints, int questionPoints,
						int timePoints, int bombPoints,
						String playerName, Date date,
						int correctAnswers, int numberOfQuestions) {

		ContentValues values = new ContentValues();
		values.put(QuizSQLiteHelper.SCORE_TOTAL_POINTS, totalPoints);
		values.put(QuizSQLiteHelper.SCORE_POINTS_QUESTIONS, questionPoints);
		values.put(QuizSQLiteHelper.SCORE_POINTS_TIME_BONUS, timePoints);
		values.put(QuizSQLiteHelper.SCORE_POINTS_BOMBS_BONUS, bombPoints);
		values.put(QuizSQLiteHelper.SCORE_PLAYER_NAME, playerName);
		// stored in seconds
		values.put(QuizSQLiteHelper.SCORE_DATE, (int) (date.getTime() / 1000));
		values.put(QuizSQLiteHelper.SCORE_CORRECT_ANSWERS, correctAnswers);
		values.put(QuizSQLiteHelper.SCORE_NUMBER_QUESTIONS, numberOfQuestions);
		
		// Reads the row back by its new key, so the returned Score has the assigned id and the
		// date already cut to whole seconds.
		long insertId = database.insert(QuizSQLiteHelper.TABLE_SCORES, null, values);
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_SCORES,
										allColumns, QuizSQLiteHelper.SCORE_DB_ID + " = " + insertId,
										null, null, null, null);
		cursor.moveToFirst();
		Score newScore = cursorToScore(cursor);
		cursor.close();
		
		return newScore;
	}
	
	public List<Score> getAllScores() {
		List<Score> data = new ArrayList<Score>();
		
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_SCORES,
				allColumns, null, null, null, null,
				QuizSQLiteHelper.SCORE_TOTAL_POINTS + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Score score = cursorToScore(cursor);
			data.add(score);
			cursor.moveToNext();
		}

		cursor.close();
		
		return data;
	}
	
	/**
	 * Takes the first row in descending total-points order, or returns null when the table has no
	 * rows.
	 */
	public Score getBestScore() {
		
		Score score = null;
		
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_SCORES,
				allColumns, null, null, null, null,
				QuizSQLiteHelper.SCORE_TOTAL_POINTS + " DESC");
		
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			score = cursorToScore(cursor);
		}

		cursor.close();
		
		return score;
	}
	
	private Score cursorToScore(Cursor cursor) {
		Score score = new Score();
		score.setId(cursor.getLong(0));
		score.setTotalPoints(cursor.getInt(1));
		score.setQuestionPoints(cursor.getInt(2));
		score.setTimeBonusPoints(cursor.getInt(3));
		score.setBombBonusPoints(cursor.getInt(4));
		score.setPlayerName(cursor.getString(5));
		// The cast to long happens before the multiply, so the result does not overflow int:
		// 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
		score.setDate((long)cursor.getInt(6) * 1000);
		score.setCorrectAnswers(cursor.getInt(7));
		score.setNumberOfQuestions(cursor.getInt(8));
		return score;
	}
		
}
