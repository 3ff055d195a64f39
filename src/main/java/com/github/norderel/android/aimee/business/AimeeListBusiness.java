/*
 * Loads a list page by page through a BusinessRequest and keeps the items collected so far.
 * fetch(true) or refresh restarts at the start page, and the old items are cleared only when the
 * reply arrives; fetch(false) goes through loadMore, which appends the next page. Each request
 * gets a fresh id from nextRequestId, and its callback is ignored unless that id is still the
 * current one. After each page, pageIndex is advanced or the list is marked finished, and start,
 * result and error go out through the inherited on* methods.
 */
package com.github.norderel.android.aimee.business;

import app.business.BusinessRequest;
import com.github.norderel.android.aimee.business.model.ItemList;
import com.github.norderel.android.aimee.error.AimeeException;
import com.github.norderel.android.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import response.ApiResponse;

/**
 * Business base class for list data, it can provide with the paging load and refresh function
 **/
public class AimeeListBusiness<T> extends BaseBusiness {

    public static final String LIST_KEY = "_LIST";

    /**
     * Page the next request asks for; it moves up by one after each page that reports more data
     * and is reset to startPage on refresh.
     */
    public int pageIndex = 1;

    /**
     * totalNum of the last accepted page, zeroed on refresh; in TotalCount mode it is compared
     * with the number of loaded items.
     */
    public int totalCount;

    private int startPage = 1;

    /**
     * Set true once the last page has arrived and false after a page that has more; while it is
     * true and nothing runs, loadMore reports an empty result instead of requesting.
     */
    private boolean hasMore;

    private int pageSize = 20;

    private List<T> items = new ArrayList<T>();

    private NextPageType nextPageType;

    /**
     * Id of the current request; volatile because callbacks read it without the lock that
     * nextRequestId takes.
     */
    private volatile int requestId;

    public enum NextPageType {
        /**
         * Another page is requested while the total count in the response is larger than the number of items loaded
         **/
        TotalCount,
        /**
         * Another page is requested as long as a page returns items
         **/
        HasData
    }

    public AimeeListBusiness(BusinessRequest dataSource) {
        this(dataSource, NextPageType.TotalCount);
    }

    public AimeeListBusiness(BusinessRequest dataSource, NextPageType nextPageType) {
        this(dataSource, nextPageType, LIST_KEY);
    }

    public AimeeListBusiness(BusinessRequest dataSource, NextPageType nextPageType, String name) {
        super(dataSource, name);
        this.nextPageType = nextPageType;
    }

    /**
     * A true argument restarts from the start page via refresh2 and false appends via loadMore;
     * the base class's refresh() calls fetch(true), so it also lands here.
     */
    @Override
    public void fetch(boolean shouldRequest) {
        if (null == getDataSource()) {
            onError(new AimeeException(1001, "DataSource is null."));
            return;
        }
        if (shouldRequest) {
            refresh2();
        } else {
            loadMore();
        }
    }

    private static final int MODE_REFRESH = 1;

    private static final int MODE_APPEND = 0;


    /**
     * Requests one page for the current pageIndex and pageSize; mode decides whether the reply
     * replaces or extends items, and requestId is captured so the callback can tell whether it is
     * still current.
     */
    private void loadData(final int requestId, BusinessRequest dataSource, final int mode) {
        try {
            dataSource.getListData(getPageIndex(), getPageSize(), new BusinessRequest.ListDataCallback<T>() {
                @Override
                public void onDataLoaded(ApiResponse response) {
                    // Forwards the response's error as it is; the request-id check and the running
                    // reset below apply only to onListLoaded.
                    onError(response.getError());
                }

                @Override
                public void onListLoaded(ItemList<T> dataList) {
                    if(dataList == null) {
                        Logger.debug("pageData is empty");
                    } else {
                        Logger.debug("pageData item size is " + dataList.totalNum);
                    }
                    // a response to an outdated request is ignored
                    if (requestId != AimeeListBusiness.this.requestId) {
                        return;
                    }
                    // Cleared only after the id check, so a stale reply leaves a newer request
                    // marked running.
                    AimeeListBusiness.this.setRunning(false);
                    if (dataList == null) {
                        onError(new AimeeException(-4, "pageData is null."));
                        return;
                    }
                    // A positive errorCode marks a failed page; zero or negative codes count as
                    // success.
                    if (dataList.errorCode > 0) {
                        onError(new AimeeException(dataList.errorCode, dataList.errorMsg));
                        return;
                    }
                    // Items are cleared only when the refresh reply arrives, so the old list stays
                    // in place until then.
                    if (mode == MODE_REFRESH) {
                        AimeeListBusiness.this.items.clear();    //refresh
                    }
                    ApiResponse response = new ApiResponse();
                    response.setPageIndex(AimeeListBusiness.this.getPageIndex());
                    response.setPageSize(AimeeListBusiness.this.getPageSize());
                    totalCount = dataList.totalNum;
                    AimeeListBusiness.this.addItems(dataList.items);
                    if (dataList.items != null) {
                        // In TotalCount mode a totalNum of 0 gives no count to compare against, so
                        // this page is taken as the last one.
                        if (AimeeListBusiness.this.nextPageType == NextPageType.TotalCount && dataList.totalNum == 0) {
                            setHasMore(true);
                            response.setHasMore(false);
                            onResult(response);
                            return;
                        } else if (AimeeListBusiness.this.nextPageType == NextPageType.TotalCount && totalCount > AimeeListBusiness.this.items.size() || AimeeListBusiness.this.nextPageType == NextPageType.HasData) {
                            response.setHasMore(true);
                            onResult(response);
                            // Incremented after the response was filled, so the response carries
                            // the page index that was just loaded.
                            AimeeListBusiness.this.pageIndex++;
                            setHasMore(false);
                            return;
                        } else {
                            response.setHasMore(false);
                            onResult(response);
                            setHasMore(true);
                            return;
                        }
                    }
                    // A null item list ends the list the same way a last page does.
                    setHasMore(true);
                    response.setHasMore(false);
                    onResult(response);
                }
            });
        } catch (Throwable throwable) {
            if (throwable instanceof AimeeException) {
                onError((AimeeException) throwable);
            } else {
                onError(new AimeeException(1001, throwable.getMessage()));
            }
            Logger.exception(throwable, null);
        }
    }

    public void insertItem(int position, T item) {
        this.items.add(position, item);
    }

    public void addItem(T item) {
        this.items.add(item);
    }

    public void addItems(Collection<T> items) {
        if (null != items) {
            this.items.addAll(items);
        }
    }

    /**
     * Synchronized so two concurrent increments never hand out the same id.
     */
    public synchronized int nextRequestId() {
        return ++requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getStartPage() {
        return startPage;
    }

    /**
     * Returns the live list, not a copy; it is null after release.
     */
    public List<T> getItems() {
        return items;

    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * True only after the last page has been marked and no request is running.
     */
    public boolean canLoadMore() {
        return hasMore && !isRunning();
    }

    /**
     * Three outcomes: if the list is finished, it posts a result with hasMore false without
     * requesting; if a request is running, it does nothing; otherwise it starts an append request
     * for pageIndex.
     */
    public void loadMore() {
        if (canLoadMore() ) {
            ApiResponse response = new ApiResponse();
            response.setPageIndex(getPageIndex());
            response.setPageSize(getPageSize());
            response.setHasMore(false);
            onResult(response);
        } else if(isRunning()) {
            return;
        }  else {
            setRunning(true);
            onStart();
            loadData(nextRequestId(), getDataSource(), MODE_APPEND);
        }
    }

    /**
     * Unlike loadMore there is no running check: the new id makes any reply still in flight stale.
     */
    public void refresh2() {
        setRunning(true);
        setPageIndex(getStartPage());
        this.totalCount = 0;
        onStart();
        loadData(nextRequestId(), getDataSource(), MODE_REFRESH);
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void release() {
        // A reply to a request still in flight is dropped as outdated.
        nextRequestId();
        try {
            items.clear();
            items = null;
        } catch (Exception e) {
        }
        super.release();
    }
}
