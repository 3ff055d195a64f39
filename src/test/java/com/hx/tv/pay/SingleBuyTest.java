/*
 * Robolectric tests for buying a single title: the detail page is opened by its route, its
 * single-buy button opens the buy screen, and the test checks the offered products, the price text
 * and the QR-coded order. Once signed in, the purchase test polls the unpaid order, marks it paid
 * on the server and confirms through a PayStateEvent and the server's pay state for the title. A
 * signed-out run shows the sign-in button instead of the QR, and signing in swaps them once the
 * view model reloads the title's pay state. Sign-in and QR decoding reuse PayTest's static
 * helpers; the After hook unregisters from EventBus and logs out.
 */
package com.hx.tv.pay;

import static com.hx.tv.pay.PayTest.decode;
import static com.hx.tv.pay.PayTest.signIn;
import static com.hx.tv.screen.Home.settle;
import static com.hx.tv.screen.Home.started;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.pay.ui.activity.SingleBuyActivity;
import com.hx.tv.pay.ui.singlebuy.SingleBuyAllPayFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.AccountCenter;
import app.quameria.PageReportBuilder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;
import update.info.PayStateEvent;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class SingleBuyTest {
    /**
     * Only filled while a test has registered this instance; a new instance per test keeps it
     * empty at the start.
     */
    private final List<PayStateEvent> payStates = new ArrayList<>();

    @Subscribe
    public void onPayState(PayStateEvent event) {
        payStates.add(event);
    }

    @After
    public void signOut() {
        // Unregistering in the After hook keeps a failed test from leaving this instance
        // subscribed; the check is needed because only one test registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().logout();
        }
    }

    /** Opens the title's detail by its route and presses its single-buy button, as a user does. */
    private static SingleBuyActivity openFromTheDetail(String vid) {
        // Robolectric records started activities without launching them, so the detail is opened
        // through its route and then built from the intent started() returns.
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), vid, "", "1",
                PageReportBuilder.createFromReport("Page_Playroom"));
        PlayDetailActivity detail = Robolectric.buildActivity(PlayDetailActivity.class, started(PlayDetailActivity.class)).setup().get();
        // The button is shown only once the detail has loaded the title's pay state, so the test
        // waits for it before reading its label.
        waitFor("the single-buy button", () -> detail.payButton.getVisibility() == View.VISIBLE);
        assertEquals("单片购买", detail.payButton.getText().toString());
        detail.payButton.performClick();
        // The button's click also only records an intent, which is built into the buy screen the
        // same way.
        return Robolectric.buildActivity(SingleBuyActivity.class, started(SingleBuyActivity.class)).setup().get();
    }

    private static SingleBuyAllPayFragment fragment(SingleBuyActivity buy) {
        // The pay fragment is looked up by the container id the buy screen places it in.
        return (SingleBuyAllPayFragment) buy.getSupportFragmentManager().findFragmentById(R.id.single_pay_fragment);
    }

    @Test
    public void singleBuyForATitle() throws Exception {
        signIn("13900000011");
        EventBus.getDefault().register(this);
        SingleBuyActivity buy = openFromTheDetail("v1003");
        SingleBuyAllPayFragment fragment = fragment(buy);

        // The membership product carries the title's price beside it; the title is bought on its own too.
        waitFor("the products", () -> fragment.getProducts().size() == 2);
        assertEquals("原价购买本片", fragment.getProducts().get(1).getName());
        TextView price = fragment.getView().findViewById(R.id.single_buy_price);
        // The price line shows the title's price of 22.9.
        assertEquals("微信/支付宝支付 22.9 元", price.getText().toString());
        ImageView qr = fragment.getView().findViewById(R.id.single_buy_qr);
        waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        String url = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        String orderNo = Uri.parse(url).getQueryParameter("orderNo");
        // The order number in the QR must equal the one the view model holds, so the code belongs
        // to the order the page is polling.
        assertEquals(fragment.getViewModel().getOrderNo(), orderNo);
        // the order is made for what the page offers
        try (okhttp3.Response order = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The order page amount is 22.90, matching the 22.9 the page shows.
            assertTrue(order.body().string().contains("22.90 yuan"));
        }

        // Unpaid: polls keep the screen waiting.
        for (int i = 0; i < 2; i++) {
            // Each pass advances the clock five seconds for a poll and then lets its answer
            // return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle(300);
        }
        assertTrue(payStates.isEmpty());
        assertFalse(buy.isFinishing());

        // Marking the order paid on the server is what the next poll must notice.
        assertTrue(AppServer.get().markPaid(orderNo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This screen's success is read from the posted event rather than from the activity
        // finishing.
        waitFor("the purchase to be seen", () -> payStates.size() == 1);
        assertEquals(66, shadowOf(buy).getResultCode());
        // After the purchase the server reports play type -1 for this title and user.
        assertEquals(-1, spay("v1003").playType);
    }

    @Test
    public void signedOutThePageAsksToSignInAndSigningInThereBringsTheQr() throws Exception {
        // No sign-in here, so the buy screen opens for a guest.
        SingleBuyActivity buy = openFromTheDetail("v1003");
        SingleBuyAllPayFragment fragment = fragment(buy);
        View page = fragment.getView();
        waitFor("the products", () -> fragment.getProducts().size() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.single_buy_login_button).getVisibility());
        // Signed out, the sign-in button shows and the QR stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.single_buy_qr).getVisibility());
        // nothing was scanned: no scan overlay
        assertEquals(View.GONE, page.findViewById(R.id.single_buy_loading_layout).getVisibility());

        // The guest's pay state object is kept so the wait below can tell when a new one replaces
        // it.
        SPay guest = fragment.getViewModel().getSPay().getValue();
        signIn("13900000012");
        // The comparison is by reference: any newly loaded SPay counts, even one with equal
        // contents.
        waitFor("the title's pay state read for the user", () -> fragment.getViewModel().getSPay().getValue() != guest);
        ImageView qr = page.findViewById(R.id.single_buy_qr);
        // Both visibility and a bitmap are needed, since the QR view is only shown once a code is
        // drawn for the signed-in user.
        waitFor("the QR code", () -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, page.findViewById(R.id.single_buy_login_button).getVisibility());
    }

    /** The title's pay state for the signed-in user, as the server answers it. */
    private static SPay spay(String vid) throws IOException {
        // Asks the server directly for the title's pay state for the signed-in user, identified by
        // the account's access token.
        Request request = new Request.Builder().url(AppServer.get().baseUrl() + "/apis/hxtv/video/spay?vid=" + vid
                + "&hxut=" + AccountCenter.getInstance().getAccount().getAccessToken()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // getObject maps the result object onto SPay, so playType can be checked without the
            // app.
            return JSON.parseObject(response.body().string()).getObject("result", SPay.class);
        }
    }
}
