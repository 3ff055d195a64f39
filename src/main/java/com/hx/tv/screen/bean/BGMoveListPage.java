/*
 * A page of movies parsed by fastjson. The response keys list and lists fill two separate Movie
 * lists, with the page number and total count alongside.
 */
package com.hx.tv.screen.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.Movie;

import java.util.List;

import androidx.annotation.Nullable;

public final class BGMoveListPage {

    /**
     * 列表
     */
    @JSONField(name = "list")
    @Nullable
    private List<? extends Movie> favourites;
    /**
     * 影片列表
     */
    @JSONField(name = "lists")
    @Nullable
    private List<? extends Movie> items;
    /**
     * 当前页码
     */
    @JSONField(name = "curpage")
    private int currentPage;
    /**
     * 总数
     */
    @JSONField(name = "total")
    private int totalNum;

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Casts the stored wildcard list to List<Movie> without copying, so the caller gets the same
     * list object, or null until one is set.
     */
    public final
    @Nullable
    List<Movie> getFavourites() {
        return (List<Movie>) favourites;
    }

    public final
    @Nullable
    List<Movie> getItems() {
        return (List<Movie>) items;
    }

    public final int getTotalNum() {
        return totalNum;
    }

    public final void setCurrentPage(int i) {
        currentPage = i;
    }

    public final void setFavourites(@Nullable List<? extends Movie> list) {
        favourites = list;
    }

    public final void setItems(@Nullable List<? extends Movie> list) {
        items = list;
    }

    public final void setTotalNum(int i) {
        totalNum = i;
    }

}
