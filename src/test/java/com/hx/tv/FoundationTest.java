/*
 * Exercises the app's basic plumbing under AppTestRunner. It checks that requests sent through the
 * app's clients reach the server replacement and come back on the matching callback, and that a
 * value set on one AppSettings instance is read back by another. It also drives BaseBusiness and
 * AimeeListBusiness with HeldRequest, a request that never answers, so the test decides when, or
 * whether, a callback fires.
 */
package com.hx.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.api.AppApiClient;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.bean.AgreementAboutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.business.BusinessRequest;
import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.business.model.ItemList;
import response.ApiResponse;

@RunWith(AppTestRunner.class)
public class FoundationTest {

    /** Sends the request through the app's interceptors to the server replacement. */
    private static ApiResponse[] send(BusinessRequest request) throws Exception {
        // One holder per callback lets the caller tell which path answered. AtomicReference makes
        // a value set on whatever thread runs the callback visible to the polling loop below.
        AtomicReference<ApiResponse> success = new AtomicReference<>();
        AtomicReference<ApiResponse> failure = new AtomicReference<>();
        request.getData(new BusinessRequest.DataCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                success.set(response);
            }

            @Override
            public void onFailure(ApiResponse response) {
                failure.set(response);
            }
        });
        // The deadline is ten seconds from now: 10_000_000_000 ns. Each round idles the main
        // looper so callbacks posted to it run, then sleeps 10 ms so the network threads can
        // progress.
        long end = System.nanoTime() + 10_000_000_000L;
        while (success.get() == null && failure.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Entry 0 holds the onSuccess response and entry 1 the onFailure one. An entry stays null
        // when its callback did not run before the deadline.
        return new ApiResponse[]{success.get(), failure.get()};
    }

    @Test
    public void envelopeReachesOnSuccessAndAFailingCodeOnFailure() throws Exception {
        // The agreement request must not fail, and its data must parse into an AgreementAboutBean
        // with a non-empty question.
        ApiResponse[] agreement = send(AppApiClient.INSTANCE.doAgreementAbout());
        assertNull(agreement[1]);
        AgreementAboutBean bean = (AgreementAboutBean) agreement[0].getData();
        assertFalse(bean.getQuestion().isEmpty());

        // Signed out, the user info answers 4019, which reaches onFailure with its code.
        ApiResponse[] userInfo = send(CommonApiClient.INSTANCE.doGetUserInfo());
        assertNull(userInfo[0]);
        assertEquals(4019, userInfo[1].getError().getErrorCode());
    }

    @Test
    public void settingsOutliveTheirInstance() throws Exception {
        // The Context constructor is reached by reflection and made accessible. Two separate
        // instances are built, so the flag set through the first can only be read by the second if
        // it is stored outside the instance.
        Constructor<AppSettings> constructor = AppSettings.class.getDeclaredConstructor(android.content.Context.class);
        constructor.setAccessible(true);
        constructor.newInstance(RuntimeEnvironment.getApplication()).setSkipBeginEnd(true);
        AppSettings fresh = constructor.newInstance(RuntimeEnvironment.getApplication());
        assertTrue(fresh.isSkipBeginEnd());
    }

    /** A request that counts its calls and keeps their callbacks unanswered. */
    private static class HeldRequest extends BusinessRequest {
        /**
         * calls counts getData and getListData together. listCallback keeps the last list
         * callback, so a test can answer it later.
         */
        int calls;
        BusinessRequest.ListDataCallback<Object> listCallback;

        @Override
        public ApiResponse getData(DataCallback dataCallback) {
            calls++;
            return new ApiResponse();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> ItemList<T> getListData(int pageNumber, int pageSize, ListDataCallback<T> callback) {
            calls++;
            // The cast goes through the wildcard type because Java does not allow a direct cast
            // from ListDataCallback<T> to ListDataCallback<Object>.
            listCallback = (ListDataCallback<Object>) (ListDataCallback<?>) callback;
            return new ItemList<>();
        }
    }

    @Test
    public void aFetchWhileTheFirstIsUnansweredSendsNoSecondRequest() {
        HeldRequest request = new HeldRequest();
        BaseBusiness business = new BaseBusiness(request);
        // HeldRequest never answers, so the first fetch is still pending when the second one
        // arrives. The request must then have been called exactly once.
        business.fetch(true);
        business.fetch(true);
        assertEquals(1, request.calls);
    }

    @Test
    public void aPageArrivingAfterReleaseIsDropped() {
        HeldRequest request = new HeldRequest();
        AimeeListBusiness<Object> business = new AimeeListBusiness<>(request);
        // The fetch records the list callback. After release it is answered with a one-item page,
        // and the looper is idled to run anything that was posted. There is no assertion, so the
        // test fails only if delivering the page throws.
        business.fetch(true);
        business.release();
        ItemList<Object> page = new ItemList<>();
        List<Object> items = new ArrayList<>();
        items.add("a");
        page.items = items;
        page.totalNum = 1;
        request.listCallback.onListLoaded(page);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
