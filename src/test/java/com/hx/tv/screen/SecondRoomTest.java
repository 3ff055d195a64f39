/*
 * Opens the second-level room by hand, with the same four extras the home screen's jump sends, and
 * checks what it shows. The count helper reads the list adapter's item count, which includes the
 * end row, so a full page of 20 cards reads as 21. Three cases are covered: paging to the last
 * page, an unknown column leading to the error page, and an outside link being forwarded to the
 * right column.
 */
package com.hx.tv.screen;

import static com.hx.tv.screen.Home.started;
import static com.hx.tv.screen.Home.texts;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.screen.ui.activity.OutsideStartActivity;
import com.hx.tv.screen.ui.activity.SecondScreenRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The second-level room: one column of a channel in full, page by page.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SecondRoomTest {

    /**
     * The tab, channel and column ids go into the Intent as extras; page_name is always
     * "Page_Playroom".
     */
    private static SecondScreenRoomActivity open(String tab, String channel, String column) {
        Intent intent = new Intent().putExtra("tab_bar_id", tab).putExtra("pin_dao_id", channel)
                .putExtra("column_id", column).putExtra("page_name", "Page_Playroom");
        SecondScreenRoomActivity room = Robolectric.buildActivity(SecondScreenRoomActivity.class, intent).setup().get();
        // requestFocusFromTouch takes the window out of touch mode, so the list's cards can hold
        // focus as they would under a remote.
        room.findViewById(android.R.id.content).requestFocusFromTouch();
        return room;
    }

    private static RecyclerView cards(SecondScreenRoomActivity room) {
        return room.findViewById(R.id.second_list_recycler);
    }

    private static int count(SecondScreenRoomActivity room) {
        RecyclerView cards = cards(room);
        // A list or adapter that does not exist yet counts as 0, so waits can poll before the room
        // has built its list.
        return cards == null || cards.getAdapter() == null ? 0 : cards.getAdapter().getItemCount();
    }

    @Test
    public void theRoomShowsItsColumnAndLoadsTheNextPageAtTheLastRow() {
        SecondScreenRoomActivity room = open("6001", "101", "1016");
        // the first page: 20 cards and the end row
        waitFor("the first page", () -> count(room) == 21);
        assertEquals("全部影片", ((TextView) room.findViewById(R.id.second_list_title)).getText().toString());
        RecyclerView cards = cards(room);
        assertTrue(texts(cards.getLayoutManager().findViewByPosition(0)).contains("远山来信"));
        // Position 19 is scrolled into view first, because findViewByPosition returns null for
        // items that are not laid out.
        cards.scrollToPosition(19);
        waitFor("the last row", () -> cards.getLayoutManager().findViewByPosition(19) != null);
        // Focusing the last card of the first page starts the second page.
        cards.getLayoutManager().findViewByPosition(19).requestFocus();
        // the second and last page: 4 more cards
        waitFor("the second page", () -> count(room) == 25);
        cards.scrollToPosition(24);
        waitFor("the end row", () -> cards.getLayoutManager().findViewByPosition(24) != null
                && texts(cards.getLayoutManager().findViewByPosition(24)).contains("没有更多内容了"));
    }

    @Test
    public void anUnknownColumnShowsTheErrorPage() {
        SecondScreenRoomActivity room = open("6001", "101", "9999");
        // The error layout may not be inflated yet, so the lookup is checked for null before its
        // visibility is read.
        waitFor("the error page", () -> room.findViewById(R.id.page_error_layout) != null
                && room.findViewById(R.id.page_error_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, count(room));
    }

    @Test
    public void anOutsideLinkOpensItsColumn() {
        // The link's tid, pid and cid query values come back as the tab_bar_id, pin_dao_id and
        // column_id extras asserted below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garlatia://screen/second?tid=6001&pid=101&cid=1012"));
        OutsideStartActivity outside = Robolectric.buildActivity(OutsideStartActivity.class, link).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // An agreement dialog may appear before forwarding; it is confirmed only if one is
        // showing, so the test works either way.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.agreement_about_ok).performClick();
        }
        Intent second = started(SecondScreenRoomActivity.class);
        assertEquals("6001", second.getStringExtra("tab_bar_id"));
        assertEquals("101", second.getStringExtra("pin_dao_id"));
        assertEquals("1012", second.getStringExtra("column_id"));
        // Once it has forwarded the link, the outside activity finishes itself.
        waitFor("the link screen to close", outside::isFinishing);
    }
}
