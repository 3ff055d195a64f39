/*
 * Carries one page of record data as parsed from JSON by fastjson: the keys curpage, list, lists
 * and total map onto the fields, and the getters hand back the two movie lists typed as
 * List<Movie>.
 */
package com.hx.tv.my.ui.adapter;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.Movie;

import java.util.List;

import androidx.annotation.Nullable;

public final class RecordList {

    @JSONField(name = "curpage")
    private int currentPage;
    /**
     * Null when the payload has no list key; items is null in the same way when lists is absent.
     */
    @Nullable
    @JSONField(name = "list")
    private List<? extends Movie> favourites;
    @Nullable
    @JSONField(name = "lists")
    private List<? extends Movie> items;
    @JSONField(name = "total")
    private int totalNum;

    public final int getCurrentPage() {
        return this.currentPage;
    }

    @Nullable
    public final List<Movie> getFavourites() {
        // Unchecked cast that returns the stored list itself, only retyped for callers.
        return (List<Movie>) this.favourites;
    }

    @Nullable
    public final List<Movie> getItems() {
        return (List<Movie>) this.items;
    }

    public final int getTotalNum() {
        return this.totalNum;
    }

    public final void setCurrentPage(int n) {
        this.currentPage = n;
    }

    public final void setFavourites(@Nullable List<? extends Movie> list) {
        this.favourites = list;
    }

    public final void setItems(@Nullable List<? extends Movie> list) {
        this.items = list;
    }

    public final void setTotalNum(int n) {
        this.totalNum = n;
    }
}
