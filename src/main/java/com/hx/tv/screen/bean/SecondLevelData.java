/*
 * Paging wrapper for a second-level list. The column_item key holds the data list, with the
 * current and maximum page numbers beside it.
 */
package com.hx.tv.screen.bean;

import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Nullable;

public final class SecondLevelData {
    @JSONField(
            name = "column_item"
    )
    @Nullable
    private BGPageDataList bgPageDataList;
    @JSONField(
            name = "currpage"
    )
    private int currentPage;
    /**
     * Starts at Integer.MAX_VALUE, so when the response has no maxpage key, the value stays above
     * any real page number.
     */
    @JSONField(
            name = "maxpage"
    )
    private int maxPage = Integer.MAX_VALUE;

    @Nullable
    public final BGPageDataList getBgPageDataList() {
        return this.bgPageDataList;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final int getMaxPage() {
        return this.maxPage;
    }

    public final void setBgPageDataList(@Nullable BGPageDataList bgPageDataList) {
        this.bgPageDataList = bgPageDataList;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }
}
