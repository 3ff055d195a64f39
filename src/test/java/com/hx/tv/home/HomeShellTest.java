/*
 * Robolectric tests for the home screen's shell at a 960x540 landscape mdpi size. Helpers from
 * Home launch MainActivity, press keys, poll conditions, advance time with settle, and return the
 * next started intent of a given class with started. A typical test builds a screen, acts on a
 * view with performClick or a key, then checks the started intent, focus or isFinishing. The H5
 * tests take the bridge object registered as HX on the shadow web view and call its methods by
 * reflection with JSON strings.
 */
package com.hx.tv.home;

import static com.hx.tv.screen.Home.launchHome;
import static com.hx.tv.screen.Home.press;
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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.login.ui.activity.LoginActivity;
import com.hx.tv.query.ui.activity.SearchActivity;
import com.hx.tv.screen.Home;
import com.hx.tv.ui.activity.ExitActivity;
import com.hx.tv.ui.activity.GuideActivity;
import com.hx.tv.ui.activity.H5RecommendActivity;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import app.ui.dialog.QuickMenuDialog;
import app.util.SharedPrefs;

/**
 * The home screen's shell around the rooms: the first-run guide, the start-up H5 page, the quick
 * menu and the exit screen.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeShellTest {

    @Test
    public void theFirstLaunchShowsTheGuideWhichClosesItself() {
        MainActivity main = launchHome().get();
        // On a fresh install the home screen opens the guide for a result, with request code 1002.
        ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(1002, guide.requestCode);

        GuideActivity shown = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
        // The guide writes guide_showed to the default shared preferences as soon as it is set up,
        // before its timer runs.
        assertTrue(SharedPrefs.getDefault(shown).getBoolean("guide_showed", false));
        // settle advances time. The guide is still open after 1000 ms and finishing after a
        // further 4500 ms (5500 ms in total), so its self-close delay lies between the two.
        Home.settle(1000);
        assertFalse(shown.isFinishing());
        Home.settle(4500);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void theExitScreenShowsItsRecommendationsAndContinueClosesIt() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        RecyclerView movies = exit.findViewById(R.id.recycler_view);
        // Waits for an adapter count of 3 first, then for 3 laid-out cards, because texts reads
        // the drawn views.
        waitFor("the recommendations", () -> movies.getAdapter() != null && movies.getAdapter().getItemCount() == 3);
        waitFor("their cards", () -> movies.getChildCount() == 3);
        assertTrue(texts(movies).containsAll(java.util.Arrays.asList("远山来信", "纸上城市", "雾港")));
        Home.assertOnScreen(movies);
        // Continue only finishes the exit screen; it is not shown to start anything.
        exit.findViewById(R.id.continue_button).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitOnTheExitScreenEndsTheHomeScreen() {
        // The controller is kept so that the exit intent can be delivered to this same
        // MainActivity through newIntent.
        ActivityController<MainActivity> home = launchHome();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.exit_button).performClick();
        assertTrue(exit.isFinishing());
        // Exit starts MainActivity with EXTRA_MENU set to "exit"; delivering that as a new intent
        // finishes the home screen.
        Intent back = shadowOf(exit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("exit", back.getStringExtra(MainActivity.EXTRA_MENU));
        home.newIntent(back);
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void backOnThePlayroomBarOpensTheExitScreen() {
        MainActivity main = launchHome().get();
        View playroom = main.findViewById(R.id.top_bar_menu_playroom);
        // Polls until the playroom tab keeps focus across a 300 ms settle, requesting focus again
        // whenever something else took it.
        waitFor("the playroom menu to keep focus", () -> {
            if (!playroom.hasFocus()) {
                playroom.requestFocus();
                return false;
            }
            Home.settle(300);
            return playroom.hasFocus();
        });
        // Robolectric's activity reports only the focus a test gives it
        shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
        // onBackPressed reads the current focus set above; from the playroom tab it starts
        // ExitActivity.
        main.onBackPressed();
        assertNotNull(started(ExitActivity.class));
    }

    @Test
    public void upOrBackFromTheRoomLeavesFocusInTheTopBarWhereRightSwitchesTheTab() {
        MainActivity main = launchHome().get();
        View playroom = main.findViewById(R.id.top_bar_menu_playroom);
        // Up is pressed at most 8 times until focus reaches the playroom tab, so a layout that
        // needs more steps fails the assert.
        for (int i = 0; i < 8 && !playroom.hasFocus(); i++) {
            press(main, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(playroom.hasFocus());
        // the room's head takes focus again and BACK leaves it while its titles take turns
        shadowOf(main).setCurrentFocus(playroom);
        // Down from the tab puts focus on the room head's right group.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("the room's head", () -> main.findViewById(R.id.head_1_right_group).hasFocus());
        shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
        main.onBackPressed();
        // Settles 7000 ms so that any timed title changes run before focus is checked to be back
        // on the tab.
        Home.settle(7000);
        assertTrue(playroom.hasFocus());
        // Keeps the current rooms view so the wait below can tell when the right arrow replaced
        // it.
        View room = Home.rooms(main);
        Home.pressArrow(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        // Passes only when the documentary tab has focus, the rooms view differs from the one
        // saved and it has rows.
        waitFor("the documentary tab", () -> main.findViewById(R.id.top_bar_menu_documentary).hasFocus()
                && Home.rooms(main) != room && Home.rowCount(main) > 0);
    }

    @Test
    public void theMenuKeyOpensTheQuickMenuAndItsEntries() {
        MainActivity main = launchHome().get();
        press(main, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof QuickMenuDialog);
        assertTrue(menu.isShowing());
        // All five quick-menu entries must be visible, with the query entry focused first.
        for (int entry : new int[]{R.id.item_query, R.id.item_history, R.id.item_setting, R.id.item_my, R.id.item_contactus}) {
            assertEquals(View.VISIBLE, menu.findViewById(entry).getVisibility());
        }
        assertTrue(menu.findViewById(R.id.item_query).hasFocus());
        // Choosing the my entry dismisses the dialog and starts MainActivity with EXTRA_MENU set
        // to "my".
        menu.findViewById(R.id.item_my).performClick();
        assertFalse(menu.isShowing());
        Intent my = started(MainActivity.class);
        assertEquals("my", my.getStringExtra(MainActivity.EXTRA_MENU));
    }

    @Test
    public void theTopBarButtonsOpenSearchAndSignIn() {
        MainActivity main = launchHome().get();
        // Each top-bar button starts its own activity; started checks that the next started intent
        // names that class.
        main.findViewById(R.id.top_bar_menu_search).performClick();
        assertNotNull(started(SearchActivity.class));
        main.findViewById(R.id.top_bar_menu_login).performClick();
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void theH5PageLoadsItsUrlAndAnswersItsBridge() throws Exception {
        // With showButton set, both the OK and right buttons are visible.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/h5/event.html").putExtra("showButton", true);
        ActivityController<H5RecommendActivity> controller = Robolectric.buildActivity(H5RecommendActivity.class, intent).setup();
        H5RecommendActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.h5_ok_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.h5_right_button).getVisibility());
        // The web view may not exist right after setup, so the test waits for it before reading
        // the last loaded URL.
        waitFor("the web view", () -> page.getWebView() != null);
        assertEquals("http://127.0.0.1/h5/event.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("HX");
        assertNotNull(bridge);
        // JSCallapp takes a JSON string; an empty object is enough to start MainActivity and
        // finish the H5 page.
        Method app = bridge.getClass().getMethod("JSCallapp", String.class);
        app.invoke(bridge, "{}");
        assertNotNull(started(MainActivity.class));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theH5PageFollowsLinksOnItsOwnHostOnly() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/h5/event.html");
        H5RecommendActivity page = Robolectric.buildActivity(H5RecommendActivity.class, intent).setup().get();
        waitFor("the web view", () -> page.getWebView() != null);
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        // A link on another host is not loaded, so the last loaded URL stays the start page. The
        // looper is idled after each call so that any posted load has run.
        client.shouldOverrideUrlLoading(page.getWebView(), "http://elsewhere.example/h5/event.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/h5/event.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        // A link on the page's own host is loaded.
        client.shouldOverrideUrlLoading(page.getWebView(), "http://127.0.0.1/h5/next.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/h5/next.html", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theH5PageOpensTheEpisodeItNames() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/h5/event.html");
        H5RecommendActivity page = Robolectric.buildActivity(H5RecommendActivity.class, intent).setup().get();
        waitFor("the web view", () -> page.getWebView() != null);
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("HX");
        // mid 1001 arrives as the vid extra in string form, "1001", and epid becomes the episode
        // id extra.
        bridge.getClass().getMethod("JSCallPlayep", String.class).invoke(bridge, "{\"mid\":1001,\"epid\":\"e2\"}");
        Intent detail = started(PlayDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("aimee.intent.extra.vid"));
        assertEquals("e2", detail.getStringExtra("aimee.intent.extra.ep.id"));
    }
}
