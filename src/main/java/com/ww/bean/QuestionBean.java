/*
 * Maps a security question between a tb_question row and memory. The Cursor constructor reads id
 * and question, and the BaseDao overrides give the table name, column list and values used to
 * insert a row. The answer is set from user input and kept only in memory.
 */
package com.ww.bean;

import android.database.Cursor;

/**
 * Security question, row of tb_question. The answer is the user's input and is not stored.
 */
public class QuestionBean extends BaseDao {
    private static final long serialVersionUID = 1L;
    private String id;
    private String question;
    private String answer;

    public QuestionBean() {
        super();
    }

    /**
     * The cursor must already sit on a row that has both the id and question columns; answer is
     * left null.
     */
    public QuestionBean(Cursor cursor) {
        super();
        id = cursor.getString(cursor.getColumnIndex("id"));
        question = cursor.getString(cursor.getColumnIndex("question"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String getTabname() {
        return "tb_question";
    }

    @Override
    public String getParams() {
        return "(`id`, `question`)";
    }

    @Override
    public String[] getInsertValues() {
        // Values must stay in the same order as the columns in getParams: id, then question.
        return new String[]{id, question};
    }
}
