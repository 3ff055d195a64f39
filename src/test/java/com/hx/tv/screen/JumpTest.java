/*
 * Each test opens the home screen, clicks one card in the head row of its first room and checks
 * where that card's jump led. For a column card or an H5 card, the check reads the Intent the
 * click started and compares its extras. For a tab card, no Intent is checked: the test waits for
 * the home screen itself to move to the documentary tab and show a new room. The Home helpers
 * supply the launch, row lookup, started-intent lookup and polling that all three tests share.
 */
package com.hx.tv.screen;

import static com.hx.tv.screen.Home.launchHome;
import static com.hx.tv.screen.Home.row;
import static com.hx.tv.screen.Home.started;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.screen.ui.activity.SecondScreenRoomActivity;
import com.hx.tv.ui.activity.H5RecommendActivity;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Card clicks in a room go through the card's jump to their target.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class JumpTest {

    @Test
    public void aColumnCardOpensTheSecondLevelRoomOfItsChannel() {
        // launchHome gives an activity controller; get() returns the running MainActivity whose
        // rows the test clicks.
        MainActivity main = launchHome().get();
        // the card names a column of the tab's second channel; the room shows the first one
        row(main, 0).findViewById(R.id.head_1_kingkong_2).performClick();
        // The extras below come from the Intent that the click started for
        // SecondScreenRoomActivity.
        Intent second = started(SecondScreenRoomActivity.class);
        assertEquals("6001", second.getStringExtra("tab_bar_id"));
        assertEquals("102", second.getStringExtra("pin_dao_id"));
        assertEquals("1021", second.getStringExtra("column_id"));
        assertEquals("Page_Playroom", second.getStringExtra("page_name"));
        // The default is true, so this passes only if the "exit" extra is present and set to
        // false; an Intent without the extra would fail.
        assertFalse(second.getBooleanExtra("exit", true));
    }

    @Test
    public void anH5CardOpensItsPage() {
        MainActivity main = launchHome().get();
        row(main, 0).findViewById(R.id.head_1_kingkong_4).performClick();
        Intent page = started(H5RecommendActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("/h5/event.html"));
        // As with "exit" above, the default true makes a missing "showButton" extra fail the test.
        assertFalse(page.getBooleanExtra("showButton", true));
    }

    @Test
    public void aTabCardSwitchesTheHomeScreenToThatTab() {
        MainActivity main = launchHome().get();
        // The current room view is kept so the wait below can tell when a different room has
        // replaced it.
        View playroom = Home.rooms(main);
        row(main, 0).findViewById(R.id.head_1_kingkong_3).performClick();
        // All three conditions are needed: the tab taking focus comes before its room is swapped
        // in and its rows are built, so waiting on focus alone would race the load.
        waitFor("the documentary tab", () -> main.findViewById(R.id.top_bar_menu_documentary).hasFocus()
                && Home.rooms(main) != playroom && Home.rowCount(main) > 0);
        Home.assertShows(row(main, 0), "自然与人文");
    }
}
