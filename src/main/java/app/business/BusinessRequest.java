/*
 * Base class for requests that load either one ApiResponse or a page of items, reporting through
 * the nested callback interfaces. Each request carries a ValueMap of parameters, given to the
 * constructor or set later.
 */
package app.business;

import com.github.norderel.android.aimee.business.model.ItemList;
import com.github.norderel.android.aimee.error.AimeeException;

import app.util.ValueMap;
import response.ApiResponse;

public abstract class BusinessRequest {
    /**
     * Every new request starts with 200 here; the field is public, so any holder of the request
     * can overwrite it.
     */
    public int hxResponseCode = 200;
    /**
     * With this constructor, parameters stays null until setParameters is called.
     */
    public BusinessRequest() {
    }

    private ValueMap parameters;

    public ValueMap getParameters() {
        return parameters;
    }

    public void setParameters(ValueMap parameters) {
        this.parameters = parameters;
    }

    public BusinessRequest(ValueMap params) {
        parameters = params;
    }

    public abstract ApiResponse getData(DataCallback dataCallback) throws AimeeException;
    public abstract <T> ItemList<T> getListData(int pageNumber, int pageSize, ListDataCallback<T> listDataCallback) throws AimeeException;

    public interface ListDataCallback <T> {
        /**
         * 加载原始数据后回调
         **/
        void onDataLoaded(ApiResponse serverResp);
        /**
         * 加载完成后
         **/
        void onListLoaded(ItemList<T> list);
    }

    public interface DataCallback {
        void onSuccess(ApiResponse response);
        void onFailure(ApiResponse response);
    }
}
