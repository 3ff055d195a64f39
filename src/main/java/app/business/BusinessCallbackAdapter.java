/*
 * Adapts BusinessCallback to three abstract handlers that also receive the BusinessRequest given
 * at construction. Each callback forwards its tag and payload unchanged and adds that request.
 */
package app.business;

import com.github.norderel.android.aimee.error.AimeeException;

import app.callback.BusinessCallback;
import response.ApiResponse;

public abstract class BusinessCallbackAdapter implements BusinessCallback {
    /**
     * Set only by the constructor, and passed as-is to every handler; it is null if the
     * constructor got null.
     */
    private BusinessRequest request;
    public BusinessCallbackAdapter(BusinessRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorBusiness(String businessTag, AimeeException e) {
        handleError(businessTag, e, request);
    }

    @Override
    public void onResultBusiness(String businessTag, ApiResponse response) {
        handleResult(businessTag, response, request);
    }

    @Override
    public void onStartBusiness(String businessTag) {
        handleStart(businessTag, request);
    }

    public abstract void handleError(String businessTag, AimeeException e, BusinessRequest request);
    public abstract void handleResult(String businessTag,ApiResponse response, BusinessRequest request);
    public abstract void handleStart(String businessTag, BusinessRequest request);
}
