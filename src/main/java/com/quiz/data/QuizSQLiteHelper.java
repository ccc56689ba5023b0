/*
 * Defines the table and column names used by both data sources, and creates the quiz.db schema the
 * first time the database is opened. The schema has a score table and a question table.
 */
package com.quiz.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuizSQLiteHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_SCORES = "score";
	public static final String TABLE_QUESTIONS = "question";
	
	public static final String SCORE_DB_ID = "_id";
	public static final String SCORE_TOTAL_POINTS = "points_total";
	public static final String SCORE_POINTS_QUESTIONS = "points_questions";
	public static final String SCORE_POINTS_BOMBS_BONUS = "points_bombs";
	public static final String SCORE_POINTS_TIME_BONUS = "points_time";
	public static final String SCORE_PLAYER_NAME = "player_name";
	public static final String SCORE_DATE = "date";
	public static final String SCORE_NUMBER_QUESTIONS = "number_questions";
	public static final String SCORE_CORRECT_ANSWERS = "correct_answers";

	public static final String QUESTION_DB_ID = "_id";
	public static final String QUESTION_ID = "question_id";
	public static final String QUESTION_TITLE = "title";
	public static final String QUESTION_TYPE = "question_type";
	public static final String ANSWER_TYPE = "answer_type";
	public static final String QUESTION_ANSWER1 = "answer1";
	public static final String QUESTION_ANSWER2 = "answer2";
	public static final String QUESTION_ANSWER3 = "answer3";
	public static final String QUESTION_ANSWER4 = "answer4";
	public static final String QUESTION_ANSWER5 = "answer5";
	public static final String QUESTION_ANSWER6 = "answer6";
	
	private static final String DATABASE_NAME = "quiz.db";
	/**
	 * onUpgrade is empty, so on an existing database file the tables keep the schema that onCreate
	 * built. A changed CREATE statement reaches only newly created files.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * date holds whole seconds as an INTEGER, in the form ScoreDataSource writes it. The point and
	 * answer counters default to 0, and player_name is required.
	 */
	private static final String CREATE_SCORE_TABLE = "create table " 
			+ TABLE_SCORES 
			+ "(" 
			+ SCORE_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ SCORE_TOTAL_POINTS + " INTEGER NOT NULL DEFAULT 0, "
			+ SCORE_POINTS_QUESTIONS + " INTEGER NOT NULL DEFAULT 0, "
			+ SCORE_POINTS_TIME_BONUS + " INTEGER NOT NULL DEFAULT 0, "
			+ SCORE_POINTS_BOMBS_BONUS + " INTEGER NOT NULL DEFAULT 0, "
			+ SCORE_PLAYER_NAME + " TEXT NOT NULL, "
			+ SCORE_DATE + " INTEGER, "
			+ SCORE_CORRECT_ANSWERS + " INTEGER DEFAULT 0, "
			+ SCORE_NUMBER_QUESTIONS + " INTEGER DEFAULT 0 "
			+ ");";
	
	/**
	 * _id is the row key, and question_id is the unique question number that QuestionDataSource
	 * checks before it inserts. The answer columns allow null, so a question with fewer than six
	 * answers leaves the rest empty.
	 */
	private static final String CREATE_QUESTION_TABLE = "create table "
			+ TABLE_QUESTIONS 
			+ "(" 
			+ QUESTION_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ QUESTION_ID + " INTEGER NOT NULL UNIQUE, "
			+ QUESTION_TITLE + " TEXT NOT NULL, " 
			+ QUESTION_TYPE + " TEXT NOT NULL, " 
			+ ANSWER_TYPE + " TEXT NOT NULL, "
			+ QUESTION_ANSWER1 + " TEXT, "
			+ QUESTION_ANSWER2 + " TEXT, "
			+ QUESTION_ANSWER3 + " TEXT, "
			+ QUESTION_ANSWER4 + " TEXT, "
			+ QUESTION_ANSWER5 + " TEXT, "
			+ QUESTION_ANSWER6 + " TEXT "
			+ ");";

	/**
	 * Each data source builds its own helper with the same file name, so both read and write one
	 * shared database file.
	 */
	public QuizSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Called when the database file does not yet exist. It creates both tables, scores first and
	 * questions second.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_SCORE_TABLE);
		database.execSQL(CREATE_QUESTION_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
