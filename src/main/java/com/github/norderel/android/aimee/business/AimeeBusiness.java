package com.github.norderel.android.aimee.business;

import app.business.BusinessRequest;

import io.reactivex.Observable;

import response.ApiResponse;

/**
 * A BaseBusiness that is started to an Observable of its single response.
 */
public class AimeeBusiness extends BaseBusiness {

    public AimeeBusiness(BusinessRequest dataSource) {
        super(dataSource);
    }

    public AimeeBusiness(BusinessRequest dataSource, String name) {
        super(dataSource, name);
    }

    public Observable<ApiResponse> startBusinessToObservable() {
        return observe();
    }
}
