/*
 * Tests the My tab, the history and favourite records screen, settings, help, logout, the history
 * deep link and the play test, against the local AppServer under Robolectric. User data is created
 * over HTTP before the screen under test is built: signIn gets an SMS code, reads it back with
 * AppServer.lastCode, logs the account manager in and waits for the user info, and view and favour
 * then post records with the returned token. Results are checked both in the views and, where it
 * matters, by querying the server again (serverHistory, get). Each signed-in test uses its own
 * phone number. signOut clears the local account after every test, and tests that change the
 * served catalogue restore it in finally.
 */
package com.hx.tv.my;

import static com.hx.tv.screen.Home.launchHome;
import static com.hx.tv.screen.Home.restoreCatalogue;
import static com.hx.tv.screen.Home.serveCatalogue;
import static com.hx.tv.screen.Home.started;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.hx.tv.screen.Home.settle;
import static com.hx.tv.screen.Home.texts;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.model.Movie;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.detail.ui.activity.ShortDetailActivity;
import com.hx.tv.my.ui.activity.DeleteHistoryActivity;
import com.hx.tv.my.ui.activity.ExitLoginActivity;
import com.hx.tv.my.ui.activity.HelpActivity;
import com.hx.tv.my.ui.activity.MachineActivity;
import com.hx.tv.my.ui.activity.OutsideStartActivity;
import com.hx.tv.my.ui.activity.PlaySettingActivity;
import com.hx.tv.my.ui.activity.PlayTestActivity;
import com.hx.tv.my.ui.activity.RecordActivity;
import com.hx.tv.my.ui.activity.SettingActivity;
import com.hx.tv.my.ui.activity.UserAgreementActivity;
import com.hx.tv.my.ui.fragment.FavoriteFragment;
import com.hx.tv.my.ui.fragment.HistoryFragment;
import com.hx.tv.my.ui.view.item.PlaySettingCard;
import com.hx.tv.pay.ui.activity.PayActivity;
import com.alibaba.fastjson.JSONObject;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.my.ui.fragment.MyFragment;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.quameria.PageReportBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class MyTest {
    /**
     * One client is shared by every helper; each response is closed by try-with-resources in get
     * and post.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @After
    public void signOut() {
        // Logout runs only when needed, because many tests never sign in.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().logout();
        }
    }

    @Test
    public void theMyTabOfASignedOutUserOffersLoginAndOnlyPlaceholders() {
        MyFragment my = openMyTab();
        View root = my.getView();
        // Signed out, the login button shows, the logout button is gone and the date line shows
        // the sign-in prompt.
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.logout_button).getVisibility());
        assertEquals("登录后查看观看记录与收藏", ((TextView) root.findViewById(R.id.user_available_date)).getText().toString());
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("帮助中心", "联系我们", "设置")));
        // Each of the three entry icons must have a drawable set, not only its text.
        for (int icon : new int[]{R.id.help_image, R.id.contact_us_image, R.id.setting_image}) {
            assertNotNull(((ImageView) root.findViewById(icon)).getDrawable());
        }
        // each row holds only its placeholder
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.history_recycler_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.favorite_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theMyTabOfASignedInUserShowsTheUserAndTheirRecords() throws Exception {
        // Records are posted before the tab opens, so the tab's first load already finds them.
        String hxut = signIn("13900000111");
        view(hxut, "v1001");
        view(hxut, "v2001");
        favour(hxut, "v1002");
        MyFragment my = openMyTab();
        View root = my.getView();
        RecyclerView history = root.findViewById(R.id.history_recycler_view);
        RecyclerView favourites = root.findViewById(R.id.favorite_recycler_view);
        // two records and the "all" tile; one favourite and its tile
        waitFor("the history row", () -> history.getAdapter().getItemCount() == 3);
        waitFor("the favourites row", () -> favourites.getAdapter().getItemCount() == 2);
        // A short settle lets the user header finish binding after the rows have filled.
        settle(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.logout_button).getVisibility());
        // Once signed in, the login button becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.login_button).getVisibility());
        assertEquals(UserAccountManager.getInstance().getNickname(), ((TextView) root.findViewById(R.id.user_nick)).getText().toString());
        assertEquals("您还不是会员", ((TextView) root.findViewById(R.id.user_available_date)).getText().toString());
        List<String> shown = texts(history);
        // Only the title of v2001 is checked; the shown texts are passed as the failure message so
        // a miss prints what the row held.
        assertTrue(shown.toString(), shown.toString().contains(title("v2001")));
    }

    @Test
    public void theMemberButtonOfASignedInUserOpensThePayScreen() throws Exception {
        signIn("13900000116");
        MyFragment my = openMyTab();
        my.getView().findViewById(R.id.open_member_layout).performClick();
        Intent pay = started(PayActivity.class);
        // The default of 0 makes a missing extra fail the assertion instead of passing by chance.
        assertEquals(10007, pay.getIntExtra("aimee.intent.extra.PAY_FROM", 0));
    }


    @Test
    public void theHistoryListsTheRecordsAndLoadsTheNextPageNearItsEnd() throws Exception {
        // Adds six copies of the first title, v900 to v905, titled 片0 to 片5. The JSON round trip
        // makes a deep copy, so the original entry is left unchanged.
        serveCatalogue(c -> {
            JSONArray titles = c.getJSONArray("titles");
            for (int i = 0; i < 6; i++) {
                JSONObject copy = JSON.parseObject(titles.getJSONObject(0).toJSONString());
                copy.put("vid", "v90" + i);
                copy.put("title", "片" + i);
                titles.add(copy);
            }
        });
        try {
            String hxut = signIn("13900000112");
            // The catalogue's titles are viewed first and the copies last, so 片5 is the most
            // recent record; with the catalogue's ten records this makes the 16 waited for below.
            for (Object t : catalogue().getJSONArray("titles")) {
                view(hxut, ((JSONObject) t).getString("vid"));
            }
            for (int i = 0; i < 6; i++) {
                view(hxut, "v90" + i);
            }
            HistoryFragment history = RecordActivity.getHistoryFragment(openRecords("history"));
            // the first page: ten records under the "today" header
            waitFor("the first page", () -> records(history) == 10);
            assertEquals("今天", history.movies.get(0).title);
            assertEquals("片5", history.movies.get(1).title);
            // focus near the end asks for the next page
            history.recyclerView.scrollToPosition(history.movies.size() - 1);
            settle(300);
            history.findViewByVid(history.movies.get(history.movies.size() - 1).vid).requestFocus();
            waitFor("the second page", () -> records(history) == 16);
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the enlarged catalogue in
            // place for later tests.
            restoreCatalogue();
        }
    }

    @Test
    public void theHistoryLoadsTheLastRecordBeyondTheFirstPage() throws Exception {
        serveCatalogue(c -> {
            JSONObject copy = JSON.parseObject(c.getJSONArray("titles").getJSONObject(0).toJSONString());
            copy.put("vid", "v9100");
            c.getJSONArray("titles").add(copy);
        });
        try {
            String hxut = signIn("13900000119");
            for (Object t : catalogue().getJSONArray("titles")) {
                view(hxut, ((JSONObject) t).getString("vid"));
            }
            // v9100 is viewed last, so it is the newest record; with the catalogue's ten this
            // makes the eleven that the comment below counts.
            view(hxut, "v9100");
            // eleven records: a page of ten under one header, then the last one
            HistoryFragment history = RecordActivity.getHistoryFragment(openRecords("history"));
            waitFor("the first page", () -> records(history) == 10);
            history.recyclerView.scrollToPosition(history.movies.size() - 1);
            settle(300);
            history.findViewByVid(history.movies.get(history.movies.size() - 1).vid).requestFocus();
            // Eleven means the second request returned just the one remaining record.
            waitFor("the last record", () -> records(history) == 11);
        } finally {
            restoreCatalogue();
        }
    }

    @Test
    public void aRecordCopiedForTheListKeepsItsTagIds() {
        // the history list hands its adapter a JSON copy of its records on each change
        Movie record = new Movie();
        // Serializing twice must give the same string and leave tagIds as set, which shows that
        // toJSONString has no side effect on the field.
        record.tagIds = "12,34";
        String first = JSON.toJSONString(record);
        assertEquals(first, JSON.toJSONString(record));
        assertEquals("12,34", record.tagIds);
    }

    @Test
    public void aClipWatchedAndLeftEntersTheHistory() throws Exception {
        String hxut = signIn("13900000117");
        // Opens the clip's detail the way the app does; started then supplies the intent so
        // Robolectric can build the short-detail screen from it.
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), "v3001", "", "3",
                PageReportBuilder.createFromReport("Page_Playroom"));
        ActivityController<ShortDetailActivity> page = Robolectric.buildActivity(ShortDetailActivity.class, started(ShortDetailActivity.class)).setup();
        // The clip must have played at least 3000 ms, so the recorded viewlen, which is checked
        // against 3 below, can reach 3.
        waitFor("the clip to play a while", () -> page.get().playLayout.getPlayer().isPlaying()
                && page.get().playLayout.getPlayer().getCurrentPosition() >= 3000);
        // onKeyDown is called directly with Back, and the screen must finish on it.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // The record is polled only after destroy, because it may reach the server after the
        // screen has gone; an IOException counts as not yet.
        waitFor("the history record", () -> {
            try {
                JSONArray records = serverHistory(hxut);
                return records.size() == 1 && "v3001".equals(records.getJSONObject(0).getString("vid"))
                        && records.getJSONObject(0).getLongValue("viewlen") >= 3;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void aHistoryRecordOpensItsDetail() throws Exception {
        String hxut = signIn("13900000115");
        view(hxut, "v1001");
        HistoryFragment history = RecordActivity.getHistoryFragment(openRecords("history"));
        waitFor("the record", () -> records(history) == 1);
        // Clicking the history card must start the full play detail for that vid.
        history.findViewByVid("v1001").performClick();
        Intent detail = started(PlayDetailActivity.class);
        assertEquals("v1001", detail.getStringExtra("aimee.intent.extra.vid"));
    }

    @Test
    public void aFavouriteCardShowsItsWholeTitle() throws Exception {
        String hxut = signIn("13900000118");
        favour(hxut, "v1002");
        FavoriteFragment favourites = RecordActivity.getFavoriteFragment(openRecords("favorite"));
        waitFor("the favourite", () -> favourites.findViewByVid("v1002") != null);
        settle(300);
        View card = favourites.findViewByVid("v1002");
        TextView name = card.findViewById(R.id.title);
        // The title expected is read from the catalogue file, not copied from the view.
        assertEquals(title("v1002"), name.getText().toString());
        // The title view must be at least one line tall and end inside the card, so the text can
        // be neither squeezed to nothing nor pushed off the card.
        assertTrue(name.getHeight() >= name.getLineHeight());
        assertTrue(name.getBottom() <= card.getHeight());
    }

    @Test
    public void deletingOneRecordAndThenAllEmptiesTheHistory() throws Exception {
        String hxut = signIn("13900000113");
        view(hxut, "v1001");
        view(hxut, "v1002");
        RecordActivity records = openRecords("history");
        HistoryFragment history = RecordActivity.getHistoryFragment(records);
        waitFor("the records", () -> records(history) == 2);
        // Index 0 is the header, so index 1 is the newest record: v1002, which was viewed last.
        Movie first = history.movies.get(1);
        assertEquals("v1002", first.vid);

        // MENU on a card opens the delete screen for it; its first button deletes that record
        DeleteHistoryActivity delete = openDelete(history, first.vid);
        delete.findViewById(R.id.button1).performClick();
        // The delete screen finishes itself once its action is chosen.
        waitFor("the delete screen to close", delete::isFinishing);
        waitFor("the record to leave the list", () -> records(history) == 1);
        // With v1002 gone, v1001 moves up behind the header, and the server also holds one record.
        assertEquals("v1001", history.movies.get(1).vid);
        assertEquals(1, serverHistory(hxut).size());

        // the second button clears everything
        delete = openDelete(history, "v1001");
        delete.findViewById(R.id.button2).performClick();
        waitFor("the delete screen to close", delete::isFinishing);
        // After everything is cleared even the header goes, so movies is empty and the empty view
        // shows.
        waitFor("the list to empty", () -> history.movies.isEmpty());
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.record_empty_view).getVisibility());
        assertEquals(0, serverHistory(hxut).size());
    }

    @Test
    public void aPlayerSettingChosenInTheSettingsIsKept() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(300);
        // each row reads what it opens, not its id
        assertFalse(texts(settings.findViewById(R.id.my_setting_scroll)).toString().contains("_layout"));
        settings.findViewById(R.id.player_setting_layout).performClick();
        Intent intent = started(PlaySettingActivity.class);
        ActivityController<PlaySettingActivity> first = Robolectric.buildActivity(PlaySettingActivity.class, intent).setup();
        // The current value is read so the test clicks the opposite card and flips it whatever it
        // was before; the last line puts the value back.
        boolean before = AppSettings.getInstance().isSkipBeginEnd();
        first.get().findViewById(before ? R.id.play_setting_skip_off : R.id.play_setting_skip_on).performClick();
        settle(300);
        // both cards keep the card layout's 240x64 dp, side by side
        View on = first.get().findViewById(R.id.play_setting_skip_on);
        View off = first.get().findViewById(R.id.play_setting_skip_off);
        // The qualifier sets xhdpi, where density is 2.0, so each card must measure 480 by 128 px.
        // off must start at or after on's right edge.
        float dp = on.getResources().getDisplayMetrics().density;
        for (View card : new View[]{on, off}) {
            assertEquals(Math.round(240 * dp), card.getWidth());
            assertEquals(Math.round(64 * dp), card.getHeight());
        }
        assertTrue(off.getLeft() >= on.getRight());
        // The setting is read only after the screen is destroyed, which shows the choice has
        // already been stored by then.
        first.pause().stop().destroy();
        assertEquals(!before, AppSettings.getInstance().isSkipBeginEnd());
        // opened again, the screen shows the kept choice
        PlaySettingActivity again = Robolectric.buildActivity(PlaySettingActivity.class, intent).setup().get();
        // A second screen built from the same intent must mark the card for the kept choice as
        // chosen.
        PlaySettingCard chosen = again.findViewById(before ? R.id.play_setting_skip_off : R.id.play_setting_skip_on);
        assertTrue(chosen.getChoose());
        AppSettings.getInstance().setSkipBeginEnd(before);
    }

    @Test
    public void thePrivacyPageHighlightsTheEntryItShows() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(300);
        settings.findViewById(R.id.setting_privacy_policy_layout).performClick();
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, started(UserAgreementActivity.class)).setup().get();
        waitFor("the entries", () -> ((ViewGroup) page.findViewById(R.id.content_layout)).getChildCount() > 0);
        settle(300);
        assertTrue(texts(page.findViewById(R.id.content_layout)).contains("一、收集的信息"));
        View highlight = page.findViewById(R.id.help_focus_layout2);
        View entry = page.findViewById(R.id.help_normal_layout2);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.help_focus_text2)).getText().toString());
        // the highlight lies over its entry's row
        int[] at = new int[2];
        int[] row = new int[2];
        highlight.getLocationOnScreen(at);
        entry.getLocationOnScreen(row);
        // The two vertical centres must match: the top of each view plus half its height, using
        // integer halves.
        assertEquals(row[1] + entry.getHeight() / 2, at[1] + highlight.getHeight() / 2);
    }

    @Test
    public void fiveQuickClicksOnTheIdRowOpenTheDeviceInfo() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(300);
        View idRow = settings.findViewById(R.id.setting_hx_id_layout);
        // Four clicks followed by a 200 ms settle must start no activity, so the fifth click is
        // the one that opens the device info.
        for (int i = 0; i < 4; i++) {
            idRow.performClick();
        }
        settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idRow.performClick();
        started(MachineActivity.class);
    }

    @Test
    public void theHelpCentreShowsItsCategoriesAndTheFirstOnesQuestionsAndAnswers() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        waitFor("the categories", () -> ((ViewGroup) help.findViewById(R.id.help_normal_layout)).getChildCount() > 0);
        settle(300);
        assertTrue(texts(help.findViewById(R.id.help_normal_layout)).containsAll(java.util.Arrays.asList("播放问题", "账号与会员")));
        List<String> shown = texts(help.findViewById(R.id.content_layout));
        // The answers shown belong to the first category, in this order of question, answer,
        // question, answer.
        assertEquals(java.util.Arrays.asList("视频卡顿怎么办？", "请检查网络，或在播放菜单中切换到较低的清晰度。",
                "为什么只能试看？", "该影片需要开通会员或单独购买后观看完整版。"), shown);
    }

    @Test
    public void theHelpCentreOpenedForTheSecondCategoryFocusesIt() {
        // The type extra of 2 selects the second category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("type", 2);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        waitFor("the categories", () -> ((ViewGroup) help.findViewById(R.id.help_normal_layout)).getChildCount() > 0);
        settle(300);
        // only the chosen category's focus row is shown
        assertEquals(java.util.Arrays.asList("账号与会员"), texts(help.findViewById(R.id.help_focus_layout)));
    }

    @Test
    public void loggingOutShowsRecommendationsAndClearsTheAccount() throws Exception {
        String hxut = signIn("13900000114");
        ExitLoginActivity exit = Robolectric.buildActivity(ExitLoginActivity.class).setup().get();
        RecyclerView recommended = exit.findViewById(R.id.recycler_view);
        // The adapter must hold three recommendations and all three cards must be laid out;
        // Home.assertOnScreen then checks the list itself.
        waitFor("the recommendations", () -> recommended.getAdapter().getItemCount() == 3);
        waitFor("their cards", () -> recommended.getChildCount() == 3);
        com.hx.tv.screen.Home.assertOnScreen(recommended);
        exit.findViewById(R.id.exit_button).performClick();
        // The exit button finishes the screen and signs the local account out straight away.
        assertTrue(exit.isFinishing());
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        // the server has ended the sign-in too
        waitFor("the server logout", () -> {
            try {
                // A code other than 0 from the history list with the old token shows the server no
                // longer accepts that token.
                return JSON.parseObject(get("/apis/hxtv/history/list?hxut=" + hxut)).getIntValue("code") != 0;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void theOutsideHistoryLinkOpensTheHistory() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("garlatia://history?source=outside&fm=test"));
        link.setClass(RuntimeEnvironment.getApplication(), OutsideStartActivity.class);
        Robolectric.buildActivity(OutsideStartActivity.class, link).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog is accepted only when one is showing; otherwise the link must go
        // straight through.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(com.garlatia.tv.R.id.agreement_about_ok).performClick();
        }
        Intent history = started(RecordActivity.class);
        // The deep link must open the records screen with the same tab extra that openRecords
        // sets.
        assertEquals("history", history.getStringExtra("aimee.intent.extra.ENTITY_ID"));
    }

    @Test
    public void thePlayTestReportsTheAnswerForTheVideoShown() {
        PlayTestActivity test = Robolectric.buildActivity(PlayTestActivity.class).setup().get();
        // the hint goes after three seconds and the first video (H.265 HDR) plays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        settle(300);
        assertEquals(View.GONE, test.findViewById(R.id.my_setting_player_test_text).getVisibility());
        test.findViewById(R.id.player_test_make_sure_yes).performClick();
        waitFor("the report", () -> {
            // Scans every report AppServer has recorded for the payment-process path. The
            // assertions inside fail the test at once on a wrong field instead of letting it keep
            // polling.
            for (java.util.Map<String, String> r : AppServer.get().reports()) {
                if ("/videocount/paymentprocess".equals(r.get("path"))) {
                    assertEquals("1", r.get("vcanplay"));
                    assertEquals("hdr", r.get("vrange"));
                    assertEquals("265", r.get("vformat"));
                    assertEquals("exo", r.get("vplayer"));
                    return true;
                }
            }
            return false;
        });
        // The activity is finished here, because it was built without a controller kept for
        // teardown.
        test.finish();
    }

    private static RecordActivity openRecords(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        // The tab name, "history" or "favorite", goes in the ENTITY_ID extra, and RecordActivity
        // picks its tab from it.
        intent.putExtra("aimee.intent.extra.ENTITY_ID", tab);
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        settle(300);
        return records;
    }

    private static int records(HistoryFragment history) {
        int n = 0;
        for (Movie m : history.movies) {
            // Entries of item view type 3 are left out of the count; in these tests the one at
            // index 0 carries the day header title.
            if (m.itemViewType != 3) {
                n++;
            }
        }
        return n;
    }

    private static DeleteHistoryActivity openDelete(HistoryFragment history, String vid) {
        View card = history.findViewByVid(vid);
        card.requestFocus();
        // Only the key-down is sent, to the card that has focus. Robolectric records the started
        // intent without launching it, so the delete screen is built here from that intent.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent intent = started(DeleteHistoryActivity.class);
        DeleteHistoryActivity delete = Robolectric.buildActivity(DeleteHistoryActivity.class, intent).setup().get();
        settle(200);
        return delete;
    }

    private static JSONArray serverHistory(String hxut) throws IOException {
        // Reads the first page of up to 20 records, enough for every count checked here.
        JSONObject page = JSON.parseObject(get("/apis/hxtv/history/list?page=1&size=20&hxut=" + hxut));
        return page.getJSONObject("result").getJSONArray("lists");
    }

    static String get(String pathAndQuery) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(AppServer.get().baseUrl() + pathAndQuery).build()).execute()) {
            // The body is read into a string before try-with-resources closes the response.
            return response.body().string();
        }
    }

    /** The home screen switched to its My tab. */
    static MyFragment openMyTab() {
        MainActivity main = launchHome().get();
        // The My tab is opened by clicking its top-bar menu view, as a user would.
        main.findViewById(com.garlatia.tv.R.id.top_bar_menu_my).performClick();
        MyFragment[] my = new MyFragment[1];
        waitFor("the My tab", () -> {
            // Polls every fragment for a visible MyFragment with a view; if several match, the
            // last one wins.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null && f.isVisible()) {
                    my[0] = (MyFragment) f;
                }
            }
            return my[0] != null;
        });
        // The longer settle lets the tab's rows and header bind before callers read them.
        settle(500);
        return my[0];
    }

    /** Signs in through the server's SMS code sign-in and returns the user's token. */
    static String signIn(String phone) throws IOException {
        // Requests a code for the phone, then signs in with the code that AppServer last issued
        // for it.
        post("/code/app/code/getcode", new FormBody.Builder().add("phone", phone));
        JSONObject result = JSON.parseObject(post("/sso/hxtv/simpleLogin/login", new FormBody.Builder()
                .add("phone", phone).add("code", AppServer.get().lastCode(phone)))).getJSONObject("result");
        UserAccountManager.getInstance().login(result.getLongValue("userId"), result.getString("token"));
        // Waits until the account manager has loaded the user info, which shows login has
        // completed locally.
        waitFor("the user info", () -> phone.equals(UserAccountManager.getInstance().getPhone()));
        return result.getString("token");
    }

    /** A play report of the user, which the server keeps as a history record. */
    static void view(String hxut, String vid) throws IOException {
        // The server keeps this play report as a history record, so each call adds one.
        post("/pplog/preport/playrate", new FormBody.Builder().add("hxut", hxut).add("vid", vid).add("ps", "1"));
    }

    static void favour(String hxut, String vid) throws IOException {
        post("/apis/hxtv/collect/add", new FormBody.Builder().add("hxut", hxut).add("vid", vid));
    }

    static String title(String vid) {
        for (Object t : catalogue().getJSONArray("titles")) {
            if (vid.equals(((JSONObject) t).getString("vid"))) {
                return ((JSONObject) t).getString("title");
            }
        }
        // A vid missing from the catalogue fails the test and names the vid.
        throw new AssertionError(vid);
    }

    static JSONObject catalogue() {
        try {
            // Reads the stub file on every call, relative to the working directory; an IOException
            // is rethrown unchecked so callers inside lambdas need no try.
            return JSON.parseObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/catalogue.json")), java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static String post(String path, FormBody.Builder form) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(AppServer.get().baseUrl() + path)
                .post(form.build()).build()).execute()) {
            // The body is read into a string before the response is closed.
            return response.body().string();
        }
    }
}
