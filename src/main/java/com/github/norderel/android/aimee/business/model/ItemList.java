/*
 * One page of list items as fastjson parses it from curpage, maxpage, total, items and totalNum; a
 * positive errorCode with errorMsg marks a failed page for the list loader.
 */
package com.github.norderel.android.aimee.business.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ItemList<T> implements Serializable {
    
    @JSONField(name = "curpage")
    public int currentPage;
    
    @JSONField(name = "maxpage")
    public int maxPage;

    @JSONField(name = "total")
    public int total;
    
    @JSONField(name = "items")
    public List<T> items;

    @JSONField(name="totalNum")
    public int totalNum;

    public int errorCode;
    public String errorMsg;
}
