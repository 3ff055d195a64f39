/*
 * Robolectric tests for sign-in flows against the test AppServer: phone number plus SMS code, QR
 * scan, the expired-login screen, a ban warning and phone binding. Before each test the
 * AccountCenter and UserAccountManager singletons are cleared by reflection, and after it any
 * signed-in user is logged out. Screens are driven through their own views: type clicks
 * number-keyboard keys and pressOk sends DPAD_CENTER down and up. waitFor idles the main looper in
 * 50 ms steps with 20 ms sleeps until a condition holds or 15 seconds pass. The server's lastCode
 * and scanQrLogin supply the code a user would receive and the scan a phone would make.
 */
package com.hx.tv.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.login.ui.activity.BindPhoneActivity;
import com.hx.tv.login.ui.activity.LoginActivity;
import com.hx.tv.login.ui.activity.LoginExpiredActivity;
import com.hx.tv.login.ui.fragment.PhoneLoginFragment;
import com.hx.tv.login.ui.view.KeyboardNumberView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.AccountCenter;
import server.AppServer;

@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void signedOutStores() throws Exception {
        // The account singletons outlive a test; start each test on this test's own stores.
        setStatic(AccountCenter.class, "instance", null);
        // After the fields are nulled, getInstance builds a new manager, and the assert checks
        // that this new one starts signed out.
        setStatic(UserAccountManager.class, "INSTANCE", null);
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
    }

    @After
    public void signOut() {
        // Logs out only when signed in, so tests that end signed out make no logout call.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().logout();
        }
    }

    @Test
    public void phoneLoginKeepsTheAccountAndItsUserInfo() throws Exception {
        LoginActivity login = openLogin();
        PhoneLoginFragment phone = showPhoneForm(login);
        type(phone, "13800000001");
        // Ticks the notice circle before asking for a code; the refusal test does the same, so
        // only the number differs between the cases.
        phone.getView().findViewById(R.id.login_notice_circle).performClick();
        pressOk(phone.getView().findViewById(R.id.get_code_button));
        // The code request is answered asynchronously. The test waits until the server has
        // recorded a code for this number and the form shows the code field.
        waitFor(() -> AppServer.get().lastCode("13800000001") != null
                && phone.getView().findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);

        // Typing the server's code is the whole submission: no extra press is sent, and the login
        // activity finishing marks success.
        type(phone, AppServer.get().lastCode("13800000001"));
        waitFor(login::isFinishing);

        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        assertEquals("13800000001", UserAccountManager.getInstance().getPhone());
        // The nickname masks the middle four digits, so 13800000001 becomes 138****0001.
        assertEquals("138****0001", UserAccountManager.getInstance().getNickname());
        // A second AccountCenter built through its private no-argument constructor must report the
        // same user id as the manager's getUserId2.
        Constructor<AccountCenter> stored = AccountCenter.class.getDeclaredConstructor();
        stored.setAccessible(true);
        assertEquals(UserAccountManager.getInstance().getUserId2(), stored.newInstance().getAccount().getUserId());
    }

    @Test
    public void anEmptyOrShortNumberOrAWrongCodeIsRefused() throws Exception {
        // Each case opens a fresh login screen, so every form starts empty.
        PhoneLoginFragment empty = showPhoneForm(openLogin());
        empty.getView().findViewById(R.id.login_notice_circle).performClick();
        pressOk(empty.getView().findViewById(R.id.get_code_button));
        waitFor(() -> empty.getView().findViewById(R.id.phone_error).getVisibility() == View.VISIBLE);

        PhoneLoginFragment shortNumber = showPhoneForm(openLogin());
        type(shortNumber, "13800");
        shortNumber.getView().findViewById(R.id.login_notice_circle).performClick();
        pressOk(shortNumber.getView().findViewById(R.id.get_code_button));
        waitFor(() -> shortNumber.getView().findViewById(R.id.phone_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shortNumber.getView().findViewById(R.id.code_layout).getVisibility());
        // A 5-digit number is refused, and the server holds no code for it.
        assertNull(AppServer.get().lastCode("13800"));

        PhoneLoginFragment wrongCode = showPhoneForm(openLogin());
        type(wrongCode, "13800000002");
        wrongCode.getView().findViewById(R.id.login_notice_circle).performClick();
        pressOk(wrongCode.getView().findViewById(R.id.get_code_button));
        waitFor(() -> wrongCode.getView().findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);
        String code = AppServer.get().lastCode("13800000002");
        // Picks a code that always differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        type(wrongCode, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> wrongCode.getView().findViewById(R.id.code_error_layout).getVisibility() == View.VISIBLE);
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-xhdpi")
    public void qrLoginFollowsTheScanThenSignsIn() throws Exception {
        LoginActivity login = openLogin();
        View qrPane = login.getSupportFragmentManager().findFragmentByTag("login_wechat").getView();
        ImageView qr = qrPane.findViewById(R.id.qrcode);
        waitFor(() -> qr.getDrawable() != null);

        // Decodes the QR bitmap to read the login URL. Its code query parameter ties the scans
        // simulated below to this screen.
        Uri url = Uri.parse(decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("/h5/ac/scan_login/index.html", url.getPath());
        String loginCode = url.getQueryParameter("code");
        // A scan with false shows the scanned state without signing in; the later scan with true
        // completes the sign-in.
        AppServer.get().scanQrLogin(loginCode, "13800000003", false);
        waitFor(() -> qrPane.findViewById(R.id.qr_code_scan_success).getVisibility() == View.VISIBLE);
        assertFalse(UserAccountManager.getInstance().isLoggedIn());

        AppServer.get().scanQrLogin(loginCode, "13800000003", true);
        waitFor(login::isFinishing);
        assertEquals("13800000003", UserAccountManager.getInstance().getPhone());
    }

    @Test
    public void anExpiredLoginAnswerOpensTheExpiredScreenAndSignsOut() throws Exception {
        // A token the server does not know: the user info answer is 4019.
        UserAccountManager.getInstance().login(42L, "stale-token");
        // Logging in with an unknown token leads the app to start LoginExpiredActivity with result
        // code 4019 in its extras.
        Intent expired = waitForStarted(LoginExpiredActivity.class);
        assertEquals(4019, expired.getExtras().getInt("aimee.intent.extra.LOGIN_RESULT_CODE"));

        Activity screen = Robolectric.buildActivity(LoginExpiredActivity.class, expired).setup().get();
        assertEquals("当前用户已失效，请重新登录。", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        // The user is already signed out by the time the expired screen is shown.
        assertFalse(UserAccountManager.getInstance().isLoggedIn());

        // OK starts the login screen and finishes the expired screen.
        screen.findViewById(R.id.ok_button).performClick();
        assertNotNull(waitForStarted(LoginActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBanWarningKeepsTheUserSignedInUntilCancel() throws Exception {
        UserAccountManager.getInstance().login(43L, "warned-token");
        Intent warning = new Intent(RuntimeEnvironment.getApplication(), LoginExpiredActivity.class)
                .putExtra("aimee.intent.extra.LOGIN_RESULT_CODE", -99010000);
        Activity screen = Robolectric.buildActivity(LoginExpiredActivity.class, warning).setup().get();
        assertTrue(UserAccountManager.getInstance().isLoggedIn());

        screen.findViewById(R.id.cancel_button).performClick();
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindPhoneSignsInThePhonesUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("bup", "union-1");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // The bind screen exposes its form as fragment. The idle lets the form settle before
        // typing, and no notice-circle click is made here.
        PhoneLoginFragment form = (PhoneLoginFragment) bind.fragment;
        idle();
        type(form, "13800000004");
        pressOk(form.getView().findViewById(R.id.get_code_button));
        waitFor(() -> form.getView().findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);

        type(form, AppServer.get().lastCode("13800000004"));
        waitFor(bind::isFinishing);
        assertEquals("13800000004", UserAccountManager.getInstance().getPhone());
    }

    private static LoginActivity openLogin() {
        LaunchRouter.launchLogin(RuntimeEnvironment.getApplication());
        // launchLogin only starts an intent; the activity is built from that intent here.
        return Robolectric.buildActivity(LoginActivity.class, waitForStarted(LoginActivity.class)).setup().get();
    }

    private static PhoneLoginFragment showPhoneForm(LoginActivity login) {
        // Focusing the phone button switches the screen to the phone fragment. The idle lets that
        // change run before the fragment is looked up by its tag.
        login.findViewById(R.id.login_phone_button).requestFocus();
        idle();
        return (PhoneLoginFragment) login.getSupportFragmentManager().findFragmentByTag("login_phone");
    }

    /** Types digits on the fragment's number keyboard. */
    private static void type(PhoneLoginFragment fragment, String digits) {
        KeyboardNumberView keyboard = fragment.getView().findViewById(R.id.keyboard);
        RecyclerView keys = (RecyclerView) keyboard.getChildAt(0);
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 sit at adapter positions 0 to 8 and 0 sits at position 10, so '3' maps
            // to 2 and '0' maps to 10. The view holder at that position must be bound, or the call
            // throws.
            int position = c == '0' ? 10 : c - '1';
            keys.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
        }
    }

    private static void pressOk(View view) {
        // Sends both the down and the up event straight to the view, as a remote OK key arrives.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies the pixels row by row, with a stride equal to the width, into a luminance source
        // for the QR reader. decode throws if no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static Intent waitForStarted(Class<? extends Activity> activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Started intents of other classes are consumed and dropped while waiting; only a
            // match is kept.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms and runs the tasks that become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper while the app's network and timer threads answer. */
    private static void waitFor(BooleanSupplier condition) {
        // Deadline of 15 seconds, counted in nanoseconds.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition that is already true never
            // fails.
            assertTrue("timed out", System.nanoTime() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    private static void setStatic(Class<?> owner, String field, Object value) throws Exception {
        // getDeclaredField with setAccessible reaches private statics too; passing null clears a
        // singleton.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
