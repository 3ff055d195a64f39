package com.hx.tv.common.model;

/**
 * A help question with its answer text.
 */
public class HelpQuestion {

    public String question;

    public String answer;
}
