package com.hx.tv.common.bean;

import com.hx.tv.common.model.MovieTag;

import java.util.List;

/**
 * Tags of one video; key is "vid_type", for example "42_3".
 */
public class DynamicTag {

    public String key;

    public List<MovieTag> dynamicTags;

    public Badges badges;
}
