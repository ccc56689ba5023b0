/*
 * Holds one quiz question with its title, its question and answer types, and up to six answer
 * names. getQuestionFromJson builds it from a JSON entry, or the setters fill it field by field.
 * Its JSON keys are the QuizSQLiteHelper constants.
 */
package com.quiz.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question of the game: a title and its answers, each the name of a
 * resource of questionType or answerType ("string" or "drawable"). answer1 is
 * always the right answer.
 */
public class Question {

	/**
	 * Row id, which the JSON reader leaves at 0; only setId sets it.
	 */
	private long id;
	/**
	 * Number read from the JSON entry, separate from the row id.
	 */
	private int questionId;
	private String questionTitle;
	private String questionType;
	private String answerType;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private String answer5;
	/**
	 * Answers 2 to 6 are the other choices, each null when absent from the JSON.
	 */
	private String answer6;

	/**
	 * Reads one entry of the raw database files
	 */
	public static Question getQuestionFromJson(JSONObject json) throws JSONException {
		Question question = new Question();
		// Id, title and both types are required: getInt and getString throw JSONException if a key
		// is missing, which aborts the whole entry.
		question.setQuestionId(json.getInt(QuizSQLiteHelper.QUESTION_ID));
		question.setQuestionTitle(json.getString(QuizSQLiteHelper.QUESTION_TITLE));
		question.setQuestionType(json.getString(QuizSQLiteHelper.QUESTION_TYPE));
		question.setAnswerType(json.getString(QuizSQLiteHelper.ANSWER_TYPE));
		// Answers are optional: a missing key leaves the answer null, so a question can carry
		// fewer than six answers.
		question.setAnswer1(json.optString(QuizSQLiteHelper.QUESTION_ANSWER1, null));
		question.setAnswer2(json.optString(QuizSQLiteHelper.QUESTION_ANSWER2, null));
		question.setAnswer3(json.optString(QuizSQLiteHelper.QUESTION_ANSWER3, null));
		question.setAnswer4(json.optString(QuizSQLiteHelper.QUESTION_ANSWER4, null));
		question.setAnswer5(json.optString(QuizSQLiteHelper.QUESTION_ANSWER5, null));
		question.setAnswer6(json.optString(QuizSQLiteHelper.QUESTION_ANSWER6, null));
		return question;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getAnswer5() {
		return answer5;
	}

	public void setAnswer5(String answer5) {
		this.answer5 = answer5;
	}

	public String getAnswer6() {
		return answer6;
	}

	public void setAnswer6(String answer6) {
		this.answer6 = answer6;
	}
}
