package com.hx.tv.common.model;

import java.util.List;

/**
 * One help category: its title and the questions under it.
 */
public class Help {

    public String title;

    public List<HelpQuestion> questions;
}
