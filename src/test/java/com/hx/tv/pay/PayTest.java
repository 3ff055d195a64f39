/*
 * Robolectric tests that drive the membership pay screens against the local server reached through
 * AppServer: product listing with a QR-coded order, polling until the order is paid, a failed
 * prepay, order-list paging and detail, the upgrade screen, and the link-opened entry screen. The
 * static helpers sign in over HTTP with the server's SMS code, place prepay orders directly, and
 * decode the QR bitmap with ZXing to recover the order number from the encoded URL. A purchase
 * test marks that order paid on the server, then advances the main looper five seconds so the
 * screen's next poll can see it. The After hook logs out any signed-in user so each test starts
 * signed out.
 */
package com.hx.tv.pay;

import static com.hx.tv.screen.Home.launchHome;
import static com.hx.tv.screen.Home.restoreCatalogue;
import static com.hx.tv.screen.Home.serveCatalogue;
import static com.hx.tv.screen.Home.settle;
import static com.hx.tv.screen.Home.started;
import static com.hx.tv.screen.Home.texts;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.pay.ui.activity.OrderActivity;
import com.hx.tv.pay.ui.activity.OutsideStartActivity;
import com.hx.tv.pay.ui.activity.PayActivity;
import com.hx.tv.pay.ui.activity.UpgradeMemberActivity;
import com.hx.tv.pay.ui.fragment.qr.UpgradeMemberFragmentWithQr;
import com.hx.tv.pay.ui.fragment.qr.PayFragmentWithQr;
import com.hx.tv.pay.ui.view.PayQrLayout;
import com.hx.tv.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.AccountCenter;
import app.pay.adapter.OrderListAdapter;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;
import update.info.PayStateEvent;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class PayTest {
    /**
     * JUnit builds a new instance for each test method, so this list starts empty every time; it
     * only fills in a test that has registered this instance with the default EventBus.
     */
    private final List<PayStateEvent> payStates = new ArrayList<>();

    @Subscribe
    public void onPayState(PayStateEvent event) {
        payStates.add(event);
    }

    @After
    public void signOut() {
        // Guarded because some tests never sign in, and logout is only called while a session
        // exists.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().logout();
        }
    }

    @Test
    public void theTopBarVipButtonOpensThePayScreen() {
        // launchHome returns a controller; get() yields the resumed home activity.
        MainActivity main = launchHome().get();
        main.findViewById(R.id.top_bar_menu_open_member).performClick();
        // started() reads the intent the click launched, so a non-null result proves the VIP
        // button started the pay screen.
        assertNotNull(started(PayActivity.class));
    }

    @Test
    public void theMembershipPageListsProductsAndShowsAQrForTheChosenOne() throws Exception {
        // Each test signs in with its own phone number, so orders one user places on the shared
        // server do not show up in another test's lists.
        signIn("13900000001");
        // fragment2 holds the screen's QR fragment; the cast throws ClassCastException if the
        // screen shows another fragment type.
        PayFragmentWithQr pay = (PayFragmentWithQr) openPay().fragment2;
        // The products arrive asynchronously from the server, so productList is only read once the
        // adapter holds all three.
        waitFor("the products", () -> pay.productAdapter.getItemCount() == 3);
        assertEquals("连续包月", pay.productList.get(0).getName());
        assertEquals("19.9", pay.productList.get(0).getPrice());
        // The recommended product is the one chosen; its order's QR code shows.
        Uri qr = Uri.parse(waitForQr(pay));
        // The QR encodes a server URL; its path and its orderNo parameter must match the order the
        // fragment recorded, which proves the code belongs to the current order.
        assertEquals("/pay/qr", qr.getPath());
        assertEquals(pay.orderNo, qr.getQueryParameter("orderNo"));
    }

    @Test
    public void anUnpaidOrderKeepsWaitingAndAPaidOneCompletesThePurchase() throws Exception {
        signIn("13900000002");
        // Registered only here, so onPayState records the events of this purchase alone.
        EventBus.getDefault().register(this);
        PayFragmentWithQr pay = (PayFragmentWithQr) openPay().fragment2;
        waitFor("the products", () -> pay.productAdapter.getItemCount() == 3);
        String orderNo = Uri.parse(waitForQr(pay)).getQueryParameter("orderNo");

        // Two polls on the unpaid order: 4017 each time, and the screen keeps waiting.
        for (int i = 0; i < 2; i++) {
            // idleFor moves the main looper's clock five seconds so delayed poll messages run, and
            // settle(300) gives the poll's network answer time to come back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle(300);
        }
        // While the order is unpaid, nothing is posted, the activity stays open and the account
        // gains no VIP or SVIP status.
        assertTrue(payStates.isEmpty());
        assertFalse(payActivity.isFinishing());
        assertFalse(UserAccountManager.getInstance().isVipActive() || UserAccountManager.getInstance().isSvipActive());

        // markPaid returns true when the server knew the order number, and the next poll then
        // finds it paid.
        assertTrue(AppServer.get().markPaid(orderNo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The pay activity finishing is the sign that the paid poll was handled; the event count
        // and result code are only checked after that.
        waitFor("the purchase to complete", payActivity::isFinishing);
        assertEquals(1, payStates.size());
        assertFalse(payStates.get(0).paySuccess);
        // shadowOf exposes the result code the activity set before finishing; the test expects 66.
        assertEquals(66, shadowOf(payActivity).getResultCode());
        // After the purchase the signed-in account reports an active SVIP membership.
        assertTrue(UserAccountManager.getInstance().isSvipActive());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aFailedPrepayShowsTheLoadFailure() throws Exception {
        // A product the server cannot find: its prepay answers 4100.
        serveCatalogue(c -> c.getJSONObject("products").getJSONObject("3002").getJSONArray("productList")
                .getJSONObject(0).remove("productId"));
        // serveCatalogue changes what the shared server answers for every later request, so the
        // finally block restores the catalogue even when an assertion fails.
        try {
            signIn("13900000003");
            PayFragmentWithQr pay = (PayFragmentWithQr) openPay().fragment2;
            waitFor("the products", () -> pay.productAdapter.getItemCount() == 3);
            // The failure view sits inside the QR layout, so it is looked up through
            // pay_qa_layout.
            View loadFail = pay.getView().findViewById(R.id.pay_qa_layout).findViewById(R.id.pay_load_fail_fl);
            waitFor("the load failure", () -> loadFail.getVisibility() == View.VISIBLE);
            assertEquals(null, pay.orderNo);
        } finally {
            restoreCatalogue();
        }
    }

    @Test
    public void theOrderListPagesAndShowsABillsDetail() throws Exception {
        signIn("13900000004");
        List<String> paid = new ArrayList<>();
        // Twelve paid orders make more bills than the first page holds; inserting each at index 0
        // leaves paid newest first, so paid.get(0) is the twelfth order placed and paid.get(11)
        // the first.
        for (int i = 0; i < 12; i++) {
            String orderNo = prepay("5002");
            assertTrue(AppServer.get().markPaid(orderNo));
            paid.add(0, orderNo);
        }
        // setup() takes the order screen through create, start and resume, which starts its first
        // page request.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_recycler_view);
        // The first page has ten bills (and a footer); reaching its end loads the other two.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        // Position 9 is the tenth and last bill of the first page; scrolling there asks for the
        // next page, which adds the other two bills, so the count goes from 11 to 13 (twelve bills
        // plus the footer).
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 13);
        // Item 11 is the oldest bill, the first order placed in the loop above.
        assertEquals(paid.get(11), ((OrderListAdapter) list.getAdapter()).getItems().get(11).billno);

        list.scrollToPosition(0);
        settle(200);
        // settle(200) above lets the scroll back to the top lay out row 0 first; without that,
        // findViewByPosition(0) may return null.
        list.getLayoutManager().findViewByPosition(0).performClick();
        LinearLayout detail = orders.findViewById(R.id.pay_order_detail_layout);
        // Clicking the newest bill opens its detail, which shows the detail label followed by that
        // bill's order number.
        waitFor("the bill's detail", () -> texts(detail).contains("交易单号：" + paid.get(0)));
        assertEquals(View.GONE, orders.findViewById(R.id.pay_order_list_layout).getVisibility());
        // The detail also shows the product name the server gives pid 5002, the product prepay
        // used.
        assertTrue(texts(detail).contains("季卡"));

        // Back from the detail returns to the list and keeps the activity open, which the next two
        // asserts check.
        orders.onBackPressed();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.pay_order_list_layout).getVisibility());
        assertFalse(orders.isFinishing());
    }

    @Test
    public void theUpgradeScreenSellsTheUpgradeTheSameWay() throws Exception {
        signIn("13900000005");
        UpgradeMemberActivity upgrade = Robolectric.buildActivity(UpgradeMemberActivity.class).setup().get();
        // fragment3 holds the upgrade screen's QR fragment, which keeps its order number in
        // pendingOrderNo.
        UpgradeMemberFragmentWithQr fragment = (UpgradeMemberFragmentWithQr) upgrade.fragment3;
        waitFor("the upgrade product", () -> fragment.productAdapter.getItemCount() == 1);
        assertEquals("全部升级", fragment.products.get(0).getName());
        // The single upgrade product carries its name and 31 upgrade days as the server offers
        // them.
        assertEquals(31, fragment.products.get(0).upgradeDays);
        // readQr is called directly because waitForQr only takes a PayFragmentWithQr.
        String orderNo = Uri.parse(readQr(fragment.getView())).getQueryParameter("orderNo");
        assertEquals(fragment.pendingOrderNo, orderNo);

        assertTrue(AppServer.get().markPaid(orderNo));
        // As in the membership test, five seconds of looper time let the next poll find the paid
        // order, and the finishing activity marks success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the upgrade to complete", upgrade::isFinishing);
        assertTrue(UserAccountManager.getInstance().isSvipActive());
    }

    @Test
    public void theOutsidePayLinkOpensThePayScreen() {
        // The pay link arrives as an ACTION_VIEW intent, the way another app would open it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garlatia://pay"));
        OutsideStartActivity outside = Robolectric.buildActivity(OutsideStartActivity.class, link).setup().get();
        // An agreement dialog may come up before routing; when one is showing, its OK button is
        // pressed so the screen can go on.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.agreement_about_ok).performClick();
        }
        Intent pay = started(PayActivity.class);
        // The started pay screen must carry PAY_FROM 99; 0 is only the fallback for a missing
        // extra, so a missing extra fails this assert.
        assertEquals(99, pay.getIntExtra("aimee.intent.extra.PAY_FROM", 0));
        waitFor("the link screen to close", outside::isFinishing);
    }

    @Test
    public void aSignedInUsersSecondBackLeavesTheLinkScreen() throws Exception {
        // Unlike the test above, a user is signed in here, and back is pressed instead of
        // following the link through.
        signIn("13900000006");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garlatia://pay"));
        OutsideStartActivity outside = Robolectric.buildActivity(OutsideStartActivity.class, link).setup().get();
        // the first press only warns
        outside.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full press needs both the down and the up event; the first full press leaves the
        // activity open.
        outside.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(outside.isFinishing());
        outside.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        outside.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(outside.isFinishing());
        // lets the screen's delayed pay request and the one-second gate on pay requests pass
        // here, not in the next test
        settle(2500);
    }

    /** Places a membership order for the signed-in user through the server, as the pay QR does. */
    private static String prepay(String pid) throws IOException {
        // Uses the same endpoint and form fields (product id and the account's access token) that
        // the pay screen uses to create an order.
        Request request = new Request.Builder().url(AppServer.get().baseUrl() + "/pay/hxtv/dalsaria/createPrepayOrder")
                .post(new FormBody.Builder().add("pid", pid)
                        .add("hxut", AccountCenter.getInstance().getAccount().getAccessToken()).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // The order number sits under result; a body without result makes this line throw a
            // NullPointerException.
            return JSON.parseObject(response.body().string()).getJSONObject("result").getString("orderNo");
        }
    }

    /**
     * Set by openPay and read by the polling test to check finishing and the result code; null in
     * tests that never open the pay screen.
     */
    private PayActivity payActivity;

    private PayActivity openPay() {
        // setup() brings the activity to resumed; only the activity is kept, not the controller.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        payActivity = controller.get();
        return payActivity;
    }

    /** Waits for the QR code of the chosen product and reads it. */
    static String waitForQr(PayFragmentWithQr pay) throws Exception {
        // orderNo becomes non-null once the prepay for the chosen product has answered; only then
        // is a QR worth reading.
        waitFor("the order", () -> pay.orderNo != null);
        return readQr(pay.getView());
    }

    static String readQr(View screen) throws Exception {
        PayQrLayout layout = screen.findViewById(R.id.pay_qa_layout);
        // The QR image lives in the PayQrLayout's loginLayout child, not directly in the fragment
        // view.
        ImageView image = layout.loginLayout.findViewById(R.id.pay_amount_qr_tv);
        // The image holds some other drawable, or none, until the QR bitmap is set, so decoding
        // waits until it is a BitmapDrawable.
        waitFor("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
        return decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static String decode(Bitmap bitmap) throws Exception {
        // getPixels copies every ARGB pixel row by row with a stride equal to the width; for a 300
        // by 300 bitmap that is 90,000 ints, which RGBLuminanceSource turns into grey levels.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer converts the grey levels to black and white and QRCodeReader decodes
        // them; it throws when no readable QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Signs in through the server's SMS code sign-in, and waits for the user info. */
    static void signIn(String phone) throws IOException {
        OkHttpClient http = new OkHttpClient();
        String base = AppServer.get().baseUrl();
        // The first call only makes the server issue a code for this phone; its response is closed
        // unread.
        http.newCall(new Request.Builder().url(base + "/code/app/code/getcode")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        String body;
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(base + "/sso/hxtv/simpleLogin/login")
                .post(new FormBody.Builder().add("phone", phone).add("code", AppServer.get().lastCode(phone)).build())
                .build()).execute()) {
            body = response.body().string();
        }
        JSONObject result = JSON.parseObject(body).getJSONObject("result");
        // login takes the user id and token from the login result; the app then loads the user
        // info asynchronously.
        UserAccountManager.getInstance().login(result.getLongValue("userId"), result.getString("token"));
        // Waiting until the app's stored phone matches ensures the user info has loaded before the
        // test goes on.
        waitFor("the user info", () -> phone.equals(UserAccountManager.getInstance().getPhone()));
    }
}
