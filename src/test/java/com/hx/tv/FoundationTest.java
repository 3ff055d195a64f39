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
import java.util.concurrent.atomic.AtomicReference;

import app.business.BusinessRequest;
import response.ApiResponse;

@RunWith(AppTestRunner.class)
public class FoundationTest {

    /** Sends the request through the app's interceptors to the server replacement. */
    private static ApiResponse[] send(BusinessRequest request) throws Exception {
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
        long end = System.nanoTime() + 10_000_000_000L;
        while (success.get() == null && failure.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new ApiResponse[]{success.get(), failure.get()};
    }

    @Test
    public void envelopeReachesOnSuccessAndAFailingCodeOnFailure() throws Exception {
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
        Constructor<AppSettings> constructor = AppSettings.class.getDeclaredConstructor(android.content.Context.class);
        constructor.setAccessible(true);
        constructor.newInstance(RuntimeEnvironment.getApplication()).setSkipBeginEnd(true);
        AppSettings fresh = constructor.newInstance(RuntimeEnvironment.getApplication());
        assertTrue(fresh.isSkipBeginEnd());
    }
}
