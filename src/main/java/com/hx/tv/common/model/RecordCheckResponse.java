/*
 * Response mapped by fastjson with the id of the current episode and whether the item is
 * collected.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecordCheckResponse implements Serializable {
    /**
     * 当前播放剧集ID
     */
    @JSONField(name = "cur_epid")
    public String moviePartId;
    /**
     * 收藏状态
     */
    @JSONField(name = "collect")
    public boolean isFav;
}
