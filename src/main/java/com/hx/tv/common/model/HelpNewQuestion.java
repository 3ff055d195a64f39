package com.hx.tv.common.model;

/**
 * A help question of the question service, by id; its answer is read separately.
 */
public class HelpNewQuestion {
    public int id;
    public String question;
    public String answer;
}
