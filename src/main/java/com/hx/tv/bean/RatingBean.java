/*
 * Holds a numeric rating and its text, which fastjson maps from the JSON keys rating and
 * rating_text; both default to 0 and "" when absent.
 */
package com.hx.tv.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RatingBean {
  @JSONField(name = "rating_text")
  public String ratingText = "";
  @JSONField(name = "rating")
  public double rating = 0;
}
