package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Page whose items come under the "lists" key.
 */
public class ListData2 {

    @JSONField(name = "curpage")
    public int currentPage;

    @JSONField(name = "maxpage")
    public int maxPage;

    @JSONField(name = "total")
    public int totalNum;

    @JSONField(name = "lists")
    public List<Object> items;
}
