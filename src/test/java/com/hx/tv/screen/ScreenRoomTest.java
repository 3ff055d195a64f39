/*
 * Exercises the home screen's rooms against the catalogue that AppServer serves: what the first
 * page shows, how the head groups fill for a signed-in user, how focus moves, paging and the end
 * row, and failure and recovery. Most tests launch the home screen through Home.launchHome, move
 * focus or press D-pad keys, then poll with waitFor until the asynchronous load shows the expected
 * rows. Some tests change the served catalogue with serveCatalogue before the load and put it back
 * with restoreCatalogue before a retry, so the retry meets a working feed. AccountCenter holds a
 * single account for the whole process, so tests that set one clear it in a finally block. The
 * call helper posts forms straight to the server to seed a user's history and favourites before
 * the app is launched.
 */
package com.hx.tv.screen;

import static com.hx.tv.screen.Home.assertShows;
import static com.hx.tv.screen.Home.launchHome;
import static com.hx.tv.screen.Home.press;
import static com.hx.tv.screen.Home.restoreCatalogue;
import static com.hx.tv.screen.Home.rooms;
import static com.hx.tv.screen.Home.row;
import static com.hx.tv.screen.Home.rowCount;
import static com.hx.tv.screen.Home.serveCatalogue;
import static com.hx.tv.screen.Home.settle;
import static com.hx.tv.screen.Home.texts;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.norderel.android.aimee.app.account.AimeeAccount;
import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.model.Movie;
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment;
import com.hx.tv.screen.ui.view.HeadLeftGroup;
import com.hx.tv.screen.ui.view.HeadRightGroup;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.AccountCenter;
import server.AppServer;

/**
 * The playroom and documentary rooms of the home screen: their channel feed, its paging and what
 * they show when the feed is empty or a request fails.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ScreenRoomTest {

    @Test
    public void thePlayroomShowsTheCataloguesColumnsAndCards() {
        MainActivity main = launchHome().get();
        // Row 0 is the head column; its right group, spread cards and the two left groups are all
        // looked up inside it.
        View head = row(main, 0);
        // the head column: its cards on the right, its spread cards below and the two head groups
        assertShows(head.findViewById(R.id.head_1_right_group), "远山来信", "山海小镇", "雾港");
        assertEquals("电影", title(head.findViewById(R.id.head_1_kingkong_1)));
        assertEquals("观影活动", title(head.findViewById(R.id.head_1_kingkong_4)));
        assertShows(head.findViewById(R.id.head_1_history), "观看记录", "登录账号可同步观看记录");
        assertShows(head.findViewById(R.id.head_1_favourite), "我的收藏");
        // the first page: the head and four columns
        assertEquals(5, rowCount(main));
        assertShows(row(main, 1), "热门电影");
        assertShows(row(main, 2), "好看剧集");
        assertShows(row(main, 3), "短视频");
        assertShows(row(main, 4), "精选推荐", "远山来信", "山海小镇", "雾港", "纸上城市", "夜航船", "冰川纪行");
    }

    @Test
    public void aSignedInUsersHistoryAndFavouritesFillTheHeadGroups() throws Exception {
        // a user who watched one title and keeps another, signed in on this device
        String phone = "13900000005";
        // A code must be requested first, because the login on the next line reads back the last
        // code the server issued for this phone.
        call("/code/app/code/getcode", "phone=" + phone);
        JSONObject login = call("/sso/hxtv/simpleLogin/login", "phone=" + phone + "&code=" + AppServer.get().lastCode(phone));
        // The token identifies the user in the history and favourite posts that follow, so both
        // must come after the login.
        String token = login.getString("token");
        call("/pplog/preport/playrate", "hxut=" + token + "&vid=v1003&ps=2&viewlen=600");
        call("/apis/hxtv/collect/add", "hxut=" + token + "&vid=v2002");
        // Setting this account before launchHome means the home screen's first load already runs
        // as this user.
        AimeeAccount account = new AimeeAccount();
        account.setAccessToken(token);
        account.setUserId(login.getLongValue("userId"));
        AccountCenter.getInstance().setAccount(account);
        try {
            MainActivity main = launchHome().get();
            View head = row(main, 0);
            // The history group fills only after its own request returns, so the test waits for
            // the title before asserting the full set of texts.
            waitFor("the history", () -> texts(head.findViewById(R.id.head_1_history)).contains("夜航船"));
            assertShows(head.findViewById(R.id.head_1_history), "观看记录", "夜航船", "查看全部记录");
            waitFor("the favourites", () -> texts(head.findViewById(R.id.head_1_favourite)).contains("纸上城市"));
            assertShows(head.findViewById(R.id.head_1_favourite), "我的收藏", "纸上城市", "查看全部收藏");
        } finally {
            // This clears the process-wide account so later tests start signed out, even if an
            // assertion above failed.
            AccountCenter.getInstance().clearAccount();
        }
    }

    @Test
    public void focusComingUpIntoAHeadWithoutRightCardsStaysOnItsGroup() {
        MainActivity main = launchHome().get();
        HeadRightGroup group = row(main, 0).findViewById(R.id.head_1_right_group);
        // a head column that has no right-hand cards
        group.setMovieList(new ArrayList<>());
        // Focus starts one row below the head so that the upward request arrives the way a D-pad
        // up would.
        row(main, 1).requestFocus();
        group.requestFocus(View.FOCUS_UP);
        assertTrue(group.isFocused());
    }

    @Test
    public void signingOutWhileAHistoryRowHasFocusLeavesFocusOnTheGroup() {
        MainActivity main = launchHome().get();
        HeadLeftGroup group = row(main, 0).findViewById(R.id.head_1_history);
        Movie movie = new Movie();
        movie.title = "夜航船";
        // An account is set before the first setList, so the group lays out the movie as a row,
        // and child 2 is that row.
        AccountCenter.getInstance().setAccount(new AimeeAccount());
        try {
            group.setList(Collections.singletonList(movie));
            View firstRow = group.getChildAt(2);
            assertTrue(firstRow.requestFocus());
            // focus goes straight to the group, which shows the sign-in hint, and nowhere else
            List<View> focused = new ArrayList<>();
            // The listener records every view that gains focus from here on, so the assertion can
            // show that focus moved exactly once.
            main.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalFocusChangeListener((from, to) -> focused.add(to));
            // After the sign-out, the second setList removes the focused row; focus must land on
            // the group itself.
            AccountCenter.getInstance().clearAccount();
            group.setList(Collections.singletonList(movie));
            assertEquals(Collections.singletonList(group), focused);
            assertShows(group, "登录账号可同步观看记录");
        } finally {
            AccountCenter.getInstance().clearAccount();
        }
    }

    /** A form POST to the server replacement, as another device of the user would send it. */
    private static JSONObject call(String path, String form) throws Exception {
        // The path is appended to the server's base URL, so callers pass only the endpoint path.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppServer.get().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput(true) allows the form body to be written; the body is sent before the
        // response is read.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject envelope = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The envelope's code must be 2000, and on a mismatch the whole envelope becomes the
            // failure message.
            assertEquals(envelope.toJSONString(), 2000, envelope.getIntValue("code"));
            // Only the "result" object goes back to the caller, which reads token, userId and the
            // like from it.
            return envelope.getJSONObject("result");
        }
    }

    @Test
    public void theDocumentaryTabShowsItsOwnChannel() {
        MainActivity main = launchHome().get();
        View playroom = rooms(main);
        main.findViewById(R.id.top_bar_menu_documentary).requestFocus();
        // rooms(main) can be null while tabs are switching, so it is checked before comparing it
        // with the old playroom view.
        waitFor("the documentary room", () -> rooms(main) != null && rooms(main) != playroom && rowCount(main) > 0);
        assertNotSame(playroom, rooms(main));
        View column = row(main, 0);
        assertShows(column, "自然与人文");
        // All four spread cards of the documentary column must be visible, not just present in the
        // layout.
        for (int id : new int[]{R.id.king_kong_1_1, R.id.king_kong_1_2, R.id.king_kong_1_3, R.id.king_kong_1_4}) {
            assertEquals(View.VISIBLE, column.findViewById(id).getVisibility());
        }
    }

    @Test
    public void movingDownToTheLastRowLoadsTheNextPage() {
        MainActivity main = launchHome().get();
        row(main, 1).requestFocus();
        // The wait lets the focus move finish before the key presses begin, so the first press is
        // not dropped.
        settle(500);
        // Three presses move focus from row 1 to row 4, the last row of the first page; reaching
        // it starts the second page.
        for (int i = 1; i < 4; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // While the count is below 10, pressAgain sends one more down press each time it is
        // polled; once the second page adds its five rows, the check short-circuits.
        waitFor("the second page", () -> rowCount(main) == 10 || pressAgain(main));
        assertShows(row(main, 5), "全部影片");
        assertShows(row(main, 6), "新片速递", "夜航船");
        assertShows(row(main, 9), "海报墙");
    }

    @Test
    public void pagingEndsAfterTheLastPage() {
        MainActivity main = launchHome().get();
        // Focusing the last first-page row directly is enough to load the second page, with no key
        // press needed.
        row(main, 4).requestFocus();
        waitFor("the second page", () -> rowCount(main) == 10);
        row(main, 9).requestFocus();
        // A down press from row 9 asks for a third page; after the wait, the count is still 10 and
        // the extra row at index 10 carries the end text.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        settle(1000);
        assertEquals(10, rowCount(main));
        assertShows(row(main, 10), "没有更多内容了");
    }

    @Test
    public void aFailedPageKeepsTheRowsAndLoadsAgainOnDown() {
        MainActivity main = launchHome().get();
        // the channel is gone from the server: the next page fails
        serveCatalogue(c -> c.getJSONObject("tabbars").getJSONObject("6001").getJSONArray("channels")
                .getJSONObject(0).put("pindao_id", "199"));
        row(main, 4).requestFocus();
        // The failure row sits at index 5, just after the loaded rows, and does not raise the row
        // count.
        waitFor("the failure row", () -> texts(row(main, 5)).contains("加载失败，按遥控器下键重新加载"));
        assertEquals(5, rowCount(main));
        restoreCatalogue();
        // The catalogue is restored before the retry, so the down press from row 4 can load the
        // second page.
        row(main, 4).requestFocus();
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("the second page", () -> rowCount(main) == 10 || pressAgain(main));
    }

    @Test
    public void anEmptyFeedShowsTheErrorPageAndRetryLoadsTheRoom() {
        // An empty channel list for tab 6001 leaves the playroom with nothing to load.
        serveCatalogue(c -> c.getJSONObject("tabbars").getJSONObject("6001").put("channels", new JSONArray()));
        // launchHome is not used here because the room is not expected to load.
        MainActivity main = startHomeWithoutRoom();
        View error = main.findViewById(R.id.page_error_layout);
        waitFor("the error page", () -> error.getVisibility() == View.VISIBLE);
        assertShows(error, "服务维护中，请稍后再试…");
        assertEquals(0, rowCount(main));
        restoreCatalogue();
        main.findViewById(R.id.retry_button).performClick();
        // The retry button reloads with the restored catalogue, giving the five-row first page,
        // and hides the error page.
        waitFor("the room", () -> rowCount(main) == 5 && rooms(main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void theNetworkComingBackReloadsARoomThatFailed() {
        serveCatalogue(c -> c.getJSONObject("tabbars").getJSONObject("6001").put("channels", new JSONArray()));
        MainActivity main = startHomeWithoutRoom();
        waitFor("the error page", () -> main.findViewById(R.id.page_error_layout).getVisibility() == View.VISIBLE);
        restoreCatalogue();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only callbacks whose class name starts with MainActivity's name are called, which limits
        // this to callbacks the activity itself registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback.getClass().getName().startsWith(MainActivity.class.getName())) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
        waitFor("the room", () -> rowCount(main) == 5 && rooms(main).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theGreyConfigGreysThePlayroom() {
        // Setting "playroom_black" to "1" in the plist turns on greying before launch.
        serveCatalogue(c -> c.getJSONObject("plist").put("playroom_black", "1"));
        MainActivity main = launchHome().get();
        View card = row(main, 4).findViewById(R.id.long_2_1);
        // Greying shows up as a hardware layer type, checked on a card and on the top bar.
        assertEquals(View.LAYER_TYPE_HARDWARE, card.getLayerType());
        assertEquals(View.LAYER_TYPE_HARDWARE, main.findViewById(R.id.topbar_layout).getLayerType());
    }

    @Test
    public void aFilmCardScrolledOutOfItsRowIsNotReshapedByTheClipsRow() {
        MainActivity main = launchHome().get();
        row(main, 4).requestFocus();
        waitFor("the second page", () -> rowCount(main) == 10);
        RecyclerView films = cards(row(main, 5));
        // The first film card's height is the value every card must keep after the scrolling
        // below.
        int height = films.getChildAt(0).getHeight();
        // the thirty fresh layouts of the card pool are long used up, as after a while of browsing
        ScreenRoomFragment.Companion.cardCache2().clear();
        // the films scroll to their end, the clips row below makes its cards, and back at the
        // films their cards scroll out once more
        films.scrollToPosition(23);
        settle(500);
        // Looking up row 8 brings the clips row into being, so it makes its cards between the two
        // scrolls of the films.
        row(main, 8);
        // The films list is looked up again, so the second scroll and the height checks run on the
        // row as it now stands.
        films = cards(row(main, 5));
        films.scrollToPosition(23);
        settle(500);
        for (int i = 0; i < films.getChildCount(); i++) {
            assertEquals("film card " + i, height, films.getChildAt(i).getHeight());
        }
    }

    /**
     * Presses down once more, as one does on a remote: the room takes its focus moves through a
     * 48 ms throttleFirst whose gate opens again on RxJava's computation threads, so on a busy
     * machine a press can fall on the closed gate and be dropped.
     */
    private static boolean pressAgain(MainActivity main) {
        // The return value lets waitFor stop as soon as the second page has brought the count to
        // 10.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        return rowCount(main) == 10;
    }

    private static MainActivity startHomeWithoutRoom() {
        // the home screen as the launcher opens it; its room is not expected to load
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // Leaving touch mode lets the focus that the room's load asks for take effect, as it would
        // with a remote.
        Home.leaveTouchMode(home.get());
        return home.get();
    }

    /** The list of cards of a row. */
    private static RecyclerView cards(View row) {
        // A row's card list is taken to be its last child; the cast fails if a row ends with
        // another kind of view.
        return (RecyclerView) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
    }

    private static CharSequence title(View card) {
        // The card's title is read from its long_title text.
        return ((TextView) card.findViewById(R.id.long_title)).getText();
    }
}
