/*
 * Robolectric tests of the search page on a 960x540 landscape screen, backed by the AppServer
 * catalogue. They cover the hot list for an empty query, queries typed on the full and T9
 * keyboards, the empty and error states, paging through results, and opening the page and a
 * result. open builds a fresh SearchActivity for each test and saves HostConfig.apiHost; restore
 * puts it back, because the failure tests point it at a path that answers 404. waitFor moves the
 * main looper's clock in 50 ms steps with short real sleeps, because the server answers on real
 * threads. The paging tests swap in a larger catalogue and reset it in a finally block, so later
 * tests see the sample again.
 */
package com.hx.tv.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.model.Movie;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.query.ui.activity.SearchActivity;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.dialog.QuickMenuDialog;
import movie.list.MovieListAdapter;
import server.AppServer;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SearchTest {
    /**
     * Path relative to the working directory of the test run; it is the catalogue the server is
     * reset back to.
     */
    private static final String CATALOGUE = "stubs/server/catalogue.json";

    private SearchActivity activity;
    private String apiHost;

    @Before
    public void open() {
        apiHost = HostConfig.apiHost;
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        HostConfig.apiHost = apiHost;
    }

    /** Idles the main looper, with the clock moving, while the server answers on real threads. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a late success still
            // passes.
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After the condition holds, another 200 ms lets posted layout and adapter updates land
        // before the test asserts on views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.search_recycler);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads titles from the adapter's data, not from laid-out children, so it also counts
        // cards that are off screen.
        for (Movie movie : ((MovieListAdapter) results().getAdapter()).getMovies()) {
            titles.add(movie.title);
        }
        return titles;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.query_result_label)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none. Callers use the result unchecked, so a missing key ends the test with
     * a NullPointerException.
     */
    private static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares against any CharSequence, so spanned text matches too.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = childWithText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks the full keyboard (the choice is kept in the settings) and presses its keys; a key is
     * the cell whose text view shows the letter.
     */
    private void typeOnFullKeyboard(String keys) {
        activity.findViewById(R.id.keyboard_all_button).performClick();
        // Gives the full keyboard 100 ms of looper time to show before its keys are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup keyboard = activity.findViewById(R.id.keyboard_all_view);
        for (char key : keys.toCharArray()) {
            // The click goes to the text view's parent, the key cell that takes clicks.
            View text = childWithText(keyboard, String.valueOf(key));
            ((View) text.getParent()).performClick();
        }
    }

    /** Presses the T9 key labelled digit, then the letter on its pop-up. */
    private void typeOnT9(String digit, String letter) {
        ViewGroup keyboard = activity.findViewById(R.id.keyboard_t9_view);
        ((View) childWithText(keyboard, digit).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the digit opens a PopupWindow of letters, taken here as the most recent popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        childWithText((ViewGroup) popup.getContentView(), letter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForTitles(List<String> expected) {
        // Both the visibility and the exact order of titles must match.
        waitFor(() -> results().getVisibility() == View.VISIBLE && titles().equals(expected));
    }

    /**
     * Titles of the hot list shown for an empty query, in the order it is expected.
     */
    private static final List<String> HOT = Arrays.asList("雾港", "山海小镇", "远山来信", "夜航船", "纸上城市");

    @Test
    public void anEmptyQueryShowsTheHotListWithItsTags() {
        waitForTitles(HOT);
        assertEquals("热搜视频", label());
        // the corner tag of each card comes from the tag request
        waitFor(() -> results().getChildCount() > 0);
        View first = results().getChildAt(0);
        TextView tag = first.findViewById(R.id.query_card_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("会员", tag.getText().toString());

        // YH narrows the list to one title. The empty button then clears the query, which brings
        // back the hot list and its label.
        typeOnFullKeyboard("YH");
        waitForTitles(Arrays.asList("夜航船"));
        activity.findViewById(R.id.search_button_empty).performClick();
        waitForTitles(HOT);
        assertEquals("热搜视频", label());
    }

    @Test
    public void aQueryTypedOnTheFullKeyboardShowsTheMatchingTitles() {
        waitForTitles(HOT);
        typeOnFullKeyboard("YS");
        waitForTitles(Arrays.asList("远山来信", "远山来信：拍摄花絮", "远山来信：主题曲"));
        assertEquals("搜索结果", label());
        // The query field shows the letters as typed.
        assertEquals("YS", ((TextView) activity.findViewById(R.id.query_text)).getText().toString());
    }

    @Test
    public void aQueryTypedOnTheT9KeyboardShowsTheMatchingTitles() {
        waitForTitles(HOT);
        activity.findViewById(R.id.keyboard_t9_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboard_t9_view).getVisibility());
        // B and then C are both chosen from the 2 key's popup, one after the other.
        typeOnT9("2", "B");
        typeOnT9("2", "C");
        waitForTitles(Arrays.asList("冰川纪行"));
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyState() {
        waitForTitles(HOT);
        typeOnFullKeyboard("QQ");
        // With no match, the empty text shows and the result list is gone.
        waitFor(() -> activity.findViewById(R.id.search_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results().getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorPage() {
        waitForTitles(HOT);
        // the search path answers 404 on this host
        HostConfig.apiHost = AppServer.get().baseUrl() + "/gone";
        typeOnFullKeyboard("YH");
        View error = activity.findViewById(R.id.page_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_empty_text).getVisibility());
        // The error page offers a retry button, and neither the list nor the empty text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry_button).getVisibility());
    }

    /** Serves a catalogue with twenty titles whose initials start with "YS". */
    private static void serveTwentyYsTitles() throws Exception {
        JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
        JSONArray titles = catalogue.getJSONArray("titles");
        // The first title is copied 19 times, with vids v91 to v919 and its title followed by 1 to
        // 19.
        JSONObject base = titles.getJSONObject(0);
        for (int i = 1; i <= 19; i++) {
            // clone gives a new map, so putting vid and title leaves the base entry unchanged.
            JSONObject copy = (JSONObject) base.clone();
            copy.put("vid", "v9" + i);
            copy.put("title", base.getString("title") + i);
            titles.add(copy);
        }
        Path many = Files.createTempFile("catalogue", ".json");
        Files.write(many, catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
        AppServer.get().reset(many.toString());
    }

    @Test
    public void resultsPageAsFocusMovesDown() throws Exception {
        serveTwentyYsTitles();
        try {
            waitForTitles(HOT);
            typeOnFullKeyboard("YSLX");
            // The first page holds 15 titles.
            waitFor(() -> titles().size() == 15);
            waitFor(() -> results().getChildCount() > 5);
            // Focusing the sixth card loads the next page. The list grows from 15 to 22 with the
            // first title in place, so the page is appended rather than replacing the list.
            results().getChildAt(5).requestFocus();
            waitFor(() -> titles().size() == 22);
            assertEquals("远山来信", titles().get(0));
        } finally {
            AppServer.get().reset(CATALOGUE);
        }
    }

    @Test
    public void pagingGoesOnAfterAFailedPage() throws Exception {
        serveTwentyYsTitles();
        try {
            waitForTitles(HOT);
            typeOnFullKeyboard("YSLX");
            waitFor(() -> titles().size() == 15);
            waitFor(() -> results().getChildCount() > 6);
            // the second page fails once
            HostConfig.apiHost = AppServer.get().baseUrl() + "/gone";
            results().getChildAt(5).requestFocus();
            // Two seconds of real time let the failed page request finish before the host is put
            // back.
            long end = System.nanoTime() + 2_000_000_000L;
            waitFor(() -> System.nanoTime() > end);
            HostConfig.apiHost = apiHost;
            // Focusing a further card retries the page, which now loads and brings the total to
            // 22.
            results().getChildAt(6).requestFocus();
            waitFor(() -> titles().size() == 22);
        } finally {
            AppServer.get().reset(CATALOGUE);
        }
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the intent it found.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aResultOpensItsDetail() {
        waitForTitles(HOT);
        typeOnFullKeyboard("YH");
        waitForTitles(Arrays.asList("夜航船"));
        // Drains every activity started so far, so nextStarted returns the one this click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages opened before the click
        }
        results().getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(PlayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the clicked result's vid, v1003, in this extra.
        assertEquals("v1003", detail.getStringExtra("aimee.intent.extra.vid"));
    }

    @Test
    public void theTopBarSearchButtonOpensTheSearchPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains whatever home started on its own, so the next start is the search page.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first-run guide and anything else home opened on its own
        }
        main.findViewById(R.id.top_bar_menu_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theQuickMenuOpensTheSearchPage() throws Exception {
        // The quick menu is shown over the search activity; clicking its query item starts
        // SearchActivity.
        QuickMenuDialog menu = new QuickMenuDialog(activity);
        menu.show();
        menu.findViewById(R.id.item_query).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
