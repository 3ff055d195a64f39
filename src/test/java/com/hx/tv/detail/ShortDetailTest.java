package com.hx.tv.detail;

import static com.hx.tv.detail.DetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.detail.ui.activity.ShortDetailActivity;
import com.hx.tv.player.MoviePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.quameria.PageReportBuilder;

@RunWith(AppTestRunner.class)
public class ShortDetailTest {

    /** Opens a title as a card does, and builds the screen that the route starts. */
    private static ShortDetailActivity open(String vid, String vtype) {
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), vid, "", vtype,
                PageReportBuilder.createFromReport("Page_Playroom"));
        Intent[] next = new Intent[1];
        waitFor("the detail route", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ShortDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ShortDetailActivity.class, next[0]).setup().get();
    }

    private static String source(ShortDetailActivity page) {
        MoviePlayer player = page.playLayout.getPlayer();
        return player.ijkVideoView == null || player.ijkVideoView.mUri == null ? null : player.ijkVideoView.mUri.toString();
    }

    @Test
    public void aShortTitleShowsItsInfoAndPlaylistAndPlaysTheChosenClip() {
        ShortDetailActivity page = open("v3001", "3");
        waitFor("the title", () -> page.movieInfo != null
                && page.trailerList.getVisibility() == View.VISIBLE);
        assertEquals("远山来信：拍摄花絮", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.desc_text)).getText().toString().startsWith("简介："));
        // the clip itself, then its related clip; the feature it comes from behind the feature button
        assertEquals("v3001", page.trailers.get(0).vid);
        assertEquals("v3002", page.trailers.get(1).vid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.short_zp_button).getVisibility());
        waitFor("playing", () -> page.playLayout.getPlayer().isPlaying());
        assertEquals(System.getProperty("garlatia.server") + "/media/v3001/720.m3u8", source(page));

        page.playCurrentId("v3002");
        waitFor("the related clip", () -> (System.getProperty("garlatia.server") + "/media/v3002/720.m3u8").equals(source(page))
                && page.playLayout.getPlayer().isPlaying());
        assertTrue(page.trailers.get(1).isSelect);
    }

    @Test
    public void fullScreenOpensTheFunctionPanelAndBackReturns() {
        ShortDetailActivity page = open("v3001", "3");
        waitFor("playing", () -> page.movieInfo != null && page.playLayout.getPlayer().isPlaying());
        page.fullScreenButton.performClick();
        assertTrue(page.playLayout.isFullControllerShowing());
        assertEquals(View.GONE, page.bottomView.getVisibility());

        page.playLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, page.playLayout.functionView.getVisibility());
        back(page);
        assertEquals(View.GONE, page.playLayout.functionView.getVisibility());
        assertTrue(page.playLayout.isFullControllerShowing());
        back(page);
        assertFalse(page.playLayout.isFullControllerShowing());
        assertEquals(View.VISIBLE, page.bottomView.getVisibility());
        assertFalse(page.isFinishing());
    }

    private static void back(ShortDetailActivity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
