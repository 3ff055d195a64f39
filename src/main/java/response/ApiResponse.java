/*
 * A mutable holder that the request layer fills and callers read; it has no logic beyond its
 * accessors. getError/getException and setError/setException share one field, so either pair sees
 * what the other wrote. Only setError returns this for chaining. Until set, the numbers are 0, the
 * references null, and single and hasMore false.
 */
package response;

import com.github.norderel.android.aimee.error.AimeeException;

import java.util.List;

/**
 * Result of a business request: the parsed data or the error, with the paging state of list
 * requests. error is null on success.
 */
public class ApiResponse {

    /**
     * Typed as Object, so readers cast it to the type their request produces.
     */
    private Object data;

    /**
     * Backs both the error and the exception accessors.
     */
    private AimeeException error;

    /**
     * code, responseCode and errorCode are separate fields; nothing here links their values.
     */
    private int code;

    private int responseCode;

    private boolean single;

    private boolean hasMore;

    private int pageIndex;

    private int pageSize;

    private int errorCode;

    private int currentPage;

    private int maxPage;

    private int total;

    private int totalNum;

    /**
     * A wildcard list, so readers cast its elements.
     */
    private List<?> items;

    private Object extra;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public AimeeException getError() {
        return error;
    }

    /**
     * Returns this so a failure can be built in one expression, e.g. new
     * ApiResponse().setError(e).
     */
    public ApiResponse setError(AimeeException error) {
        this.error = error;
        return this;
    }

    public AimeeException getException() {
        return error;
    }

    /**
     * Writes the same field as setError, but returns nothing.
     */
    public void setException(AimeeException exception) {
        this.error = exception;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean getSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
