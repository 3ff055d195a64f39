/*
 * Maps a JSON object whose title key becomes title and whose list key becomes the list of
 * MovieAward entries.
 */
package com.hx.tv.detail.ui.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.MovieAward;

import java.io.Serializable;
import java.util.List;

public class MovieAwardResponse implements Serializable {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "list")
    public List<MovieAward> list;
}
