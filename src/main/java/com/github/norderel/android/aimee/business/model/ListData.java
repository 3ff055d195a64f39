/*
 * Holds the same page fields under the same JSON keys as ItemList, without the error fields, and
 * fixes serialVersionUID so its serialized form stays readable.
 */
package com.github.norderel.android.aimee.business.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ListData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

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

}
