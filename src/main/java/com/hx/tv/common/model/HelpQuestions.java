package com.hx.tv.common.model;

import java.util.ArrayList;

/**
 * A question group of the question service: its id and, once loaded, its questions.
 */
public class HelpQuestions {
    public int id;
    public ArrayList<HelpNewQuestion> list;
}
