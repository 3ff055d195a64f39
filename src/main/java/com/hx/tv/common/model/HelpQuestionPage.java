package com.hx.tv.common.model;

import java.util.ArrayList;

/**
 * One page of the question service's questions.
 */
public class HelpQuestionPage {
    public ArrayList<HelpNewQuestion> list;
}
