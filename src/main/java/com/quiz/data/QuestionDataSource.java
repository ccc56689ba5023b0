/*
 * Stores quiz questions in the question table and reads them back, using a database opened through
 * QuizSQLiteHelper. open must run before any other method, because every method uses the database
 * field it sets, and close releases it through the helper. Each read turns rows into Question
 * objects through cursorToQuestion, which depends on the column order in allColumns.
 * getGameQuestions draws a random set that skips the given question ids, and falls back to those
 * ids when too few other questions remain.
 */
package com.quiz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class QuestionDataSource {

	private SQLiteDatabase database;
	private QuizSQLiteHelper dbHelper;
	/**
	 * Column order here is the order cursorToQuestion reads by index: index 0 is the row key and
	 * index 10 is the sixth answer. Adding or moving a column means changing both places.
	 */
	private String[] allColumns = { QuizSQLiteHelper.QUESTION_DB_ID,
			QuizSQLiteHelper.QUESTION_ID, QuizSQLiteHelper.QUESTION_TITLE,
			QuizSQLiteHelper.QUESTION_TYPE, QuizSQLiteHelper.ANSWER_TYPE,
			QuizSQLiteHelper.QUESTION_ANSWER1,
			QuizSQLiteHelper.QUESTION_ANSWER2,
			QuizSQLiteHelper.QUESTION_ANSWER3,
			QuizSQLiteHelper.QUESTION_ANSWER4,
			QuizSQLiteHelper.QUESTION_ANSWER5,
			QuizSQLiteHelper.QUESTION_ANSWER6 };

	public QuestionDataSource(Context context) {
		dbHelper = new QuizSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The row key of the argument is not passed on, so the stored row always gets a new key from
	 * the database.
	 */
	public Question createQuestion(Question questionParam) {
		return createQuestion(questionParam.getQuestionId(),
				questionParam.getQuestionTitle(), questionParam.getQuestionType(),
				questionParam.getAnswerType(), questionParam.getAnswer1(),
				questionParam.getAnswer2(), questionParam.getAnswer3(),
				questionParam.getAnswer4(), questionParam.getAnswer5(),
				questionParam.getAnswer6());
	}
	
	public Question createQuestion(int questionId, String title,
			String questionType, String answerType, String answer1,
			String answer2, String answer3, String answer4, String answer5,
			String answer6) {
		
		// question_id is UNIQUE in the table, so a duplicate is refused here before the insert and
		// the caller gets null instead of a row.
		if (verifyQuestionExists(questionId)) {
			return null;
		}
		
		ContentValues values = new ContentValues();
		values.put(QuizSQLiteHelper.QUESTION_ID, questionId);
		values.put(QuizSQLiteHelper.QUESTION_TITLE, title);
		values.put(QuizSQLiteHelper.QUESTION_TYPE, questionType);
		values.put(QuizSQLiteHelper.ANSWER_TYPE, answerType);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER1, answer1);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER2, answer2);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER3, answer3);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER4, answer4);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER5, answer5);
		values.put(QuizSQLiteHelper.QUESTION_ANSWER6, answer6);

		// The row is read back by the key that insert returned, so the returned Question carries
		// the assigned row key as well as the stored values.
		long insertId = database.insert(QuizSQLiteHelper.TABLE_QUESTIONS, null,
				values);
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUESTIONS,
				allColumns, QuizSQLiteHelper.QUESTION_DB_ID + " = " + insertId,
				null, null, null, null);
		cursor.moveToFirst();
		Question newQuestion = cursorToQuestion(cursor);
		cursor.close();
		return newQuestion;
	}
	
	public boolean verifyQuestionExists(int questionId) {
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUESTIONS,
				allColumns, QuizSQLiteHelper.QUESTION_ID + " = ?",
				new String[] { questionId + "" }, null, null, null);

		boolean result = cursor.getCount() > 0;
		cursor.close();

		return result;
	}

	public Question getQuestionByQuestionId(int questionId) {
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUESTIONS,
				allColumns, QuizSQLiteHelper.QUESTION_ID + " = ?",
				new String[] { questionId + "" }, null, null, null);

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		Question question = cursorToQuestion(cursor);
		cursor.close();

		return question;
	}

	public List<Question> getAllQuestions() {
		List<Question> data = new ArrayList<Question>();

		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUESTIONS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Question question = cursorToQuestion(cursor);
			data.add(question);
			cursor.moveToNext();
		}
		
		cursor.close();

		return data;
	}

	public int getQuestionsCount() {
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUESTIONS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Returns up to numberOfQuestions random questions and uses as few ids from exclusionList as
	 * possible. The loop runs at most twice. The first pass skips the excluded ids. If that pass
	 * falls short, the second pass skips only the questions already picked, so excluded ones can
	 * fill the gap. Example: ids 1 to 5, exclusion [1,2,3], four wanted: pass one yields 4 and 5,
	 * and pass two takes two of 1, 2 and 3. A table with too few rows gives a shorter list.
	 */
	public List<Question> getGameQuestions(List<Integer> exclusionList,
											int numberOfQuestions) {

		List<Question> data = new ArrayList<Question>();
		
		boolean doubleQuestions = false;
		int leftQuestions = numberOfQuestions;
		
		while (data.size() < numberOfQuestions) {
			
			String whereClause = "";
			String questionMarks = "";
			// Each excluded id gets one ? placeholder and is passed as a bound argument. A null or
			// empty list leaves both the clause and the argument array unused.
			String[] whereArgs = new String[exclusionList != null && exclusionList.size() > 0 ? exclusionList
					.size() : 0];
			if (exclusionList != null && exclusionList.size() > 0) {
				// create where clause with NOT IN
				for (int i = 0; i < exclusionList.size(); i++) {
					whereArgs[i] = String.valueOf(exclusionList.get(i));
					if (i > 0) {
						questionMarks += ",";
					}
					questionMarks += "?";
				}
			}

			if (!questionMarks.equals("")) {
				whereClause = QuizSQLiteHelper.QUESTION_ID + " NOT IN ("
						+ questionMarks + ")";
			}
			
			// The LIMIT is appended to the orderBy argument, so SQLite sorts by RANDOM() and keeps
			// only leftQuestions rows, which is the number still missing.
			Cursor cursor = database.query(
					QuizSQLiteHelper.TABLE_QUESTIONS,
					allColumns,
					whereClause.equals("") ? null : whereClause,
					whereClause.equals("")  ? null : whereArgs, null, null,
					" RANDOM() LIMIT "
							+ leftQuestions);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Question question = cursorToQuestion(cursor);
				data.add(question);
				cursor.moveToNext();
			}

			cursor.close();
			
			// After the fallback pass there is nothing more to try, so the loop ends even if the
			// list is still short.
			if (doubleQuestions) {
				break;
			}
			
			// not enough unused questions: fill up from the rest, excluding the ones already picked
			if (data.size() < numberOfQuestions) {
				doubleQuestions = true;
				exclusionList = new ArrayList<Integer>();
				for (Question question : data) {
					exclusionList.add(question.getQuestionId());
				}
				leftQuestions = numberOfQuestions - data.size();
			}
		}

		return data;
	}
	
	/**
	 * Reads columns by index, so the cursor must sit on a row that was queried with allColumns.
	 */
	private Question cursorToQuestion(Cursor cursor) {
		Question question = new Question();
		question.setId(cursor.getLong(0));
		question.setQuestionId(cursor.getInt(1));
		question.setQuestionTitle(cursor.getString(2));
		question.setQuestionType(cursor.getString(3));
		question.setAnswerType(cursor.getString(4));
		question.setAnswer1(cursor.getString(5));
		question.setAnswer2(cursor.getString(6));
		question.setAnswer3(cursor.getString(7));
		question.setAnswer4(cursor.getString(8));
		question.setAnswer5(cursor.getString(9));
		question.setAnswer6(cursor.getString(10));
		return question;
	}

}
