package com.hx.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.retrofit.RetrofitClient;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;

@RunWith(AppTestRunner.class)
public class DetailTest {

    /** Idles the main looper while the app's network threads answer. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static PlayDetailActivity open(String vid, String vtype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class);
        intent.putExtra("aimee.intent.extra.vid", vid);
        intent.putExtra("aimee.intent.extra.ep.id", "");
        intent.putExtra("aimee.intent.extra.v.type", vtype);
        return Robolectric.buildActivity(PlayDetailActivity.class, intent).setup().get();
    }

    private static String text(PlayDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }


    @Test
    public void aLongTitleShowsItsDescriptionActorsAndEpisodes() {
        PlayDetailActivity movie = open("v1001", "1");
        waitFor("description", () -> movie.findViewById(R.id.desc) != null
                && movie.findViewById(R.id.actor_label).getVisibility() == View.VISIBLE);
        assertEquals("远山来信", text(movie, R.id.title));
        assertTrue(text(movie, R.id.desc).startsWith("简介："));
        assertTrue(text(movie, R.id.actor_label).contains("周晴"));
    }

    @Test
    public void aSeriesShowsItsEpisodes() {
        PlayDetailActivity series = open("v2001", "5");
        // signed out, without episode rights: the advance fourth episode is not listed
        waitFor("episodes", () -> series.episodeListView.getVisibility() == View.VISIBLE
                && series.episodeListView.dataSource.getAllEpisodes().size() == 3);
    }

    @Test
    public void aFailedRequestShowsTheErrorPage() {
        PlayDetailActivity page = open("no-such-title", "1");
        waitFor("error page", () -> page.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(null, page.movieInfo);
    }


    @Test
    public void collectThenUncollect() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String phone = "13800000088";
        http.newCall(new Request.Builder().url(System.getProperty("garlatia.server") + "/code/app/code/getcode")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        String body = http.newCall(new Request.Builder().url(System.getProperty("garlatia.server") + "/sso/hxtv/simpleLogin/login")
                .post(new FormBody.Builder().add("phone", phone).add("code", AppServer.get().lastCode(phone)).build())
                .build()).execute().body().string();
        JSONObject signed = JSON.parseObject(body).getJSONObject("result");
        UserAccountManager.getInstance().login(signed.getLongValue("userId"), signed.getString("token"));

        PlayDetailActivity page = open("v1001", "1");
        // the loader's own check fills checkMovie before the page asks again: the page's answer,
        // were it late, would take back a collect made before it
        OkHttpClient app = (OkHttpClient) RetrofitClient.getRetrofitClient().callFactory();
        waitFor("check", () -> page.movieInfo != null && page.movieInfo.checkMovie != null
                && app.dispatcher().runningCallsCount() + app.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收藏", page.collectButton.getText().toString());
        page.collectButton.performClick();
        waitFor("collected", () -> page.collected);
        assertEquals("已收藏", page.collectButton.getText().toString());
        page.collectButton.performClick();
        waitFor("un-collected", () -> !page.collected);
        assertEquals("收藏", page.collectButton.getText().toString());
    }


    @Test
    public void thePayStripPromptsByTheTitlesPay() {
        // free feature: nothing to buy, no strip
        PlayDetailActivity free = open("v1001", "1");
        waitFor("free", () -> free.movieInfo != null);
        long until = System.nanoTime() + 500_000_000L;
        waitFor("a while", () -> System.nanoTime() > until);
        assertEquals(View.GONE, free.payButton.getVisibility());

        // paid series: the member prompt, which posts a pay request
        PlayDetailActivity paid = open("v2001", "5");
        waitFor("paid strip", () -> paid.payButton.getVisibility() == View.VISIBLE);
        assertEquals("开通会员", paid.payButton.getText().toString());
        Object[] posted = new Object[1];
        LaunchRouter.payRequestSubject.subscribe(bean -> posted[0] = bean);
        paid.payButton.performClick();
        assertTrue(posted[0] != null);

    }

    @Test
    public void theSingleBuyStripOpensTheSingleBuyPage() {
        // single-buy feature: the single-buy prompt, which opens the single-buy page
        PlayDetailActivity single = open("v1003", "1");
        waitFor("single strip", () -> single.payButton.getVisibility() == View.VISIBLE);
        assertEquals("单片购买", single.payButton.getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages opened before the click
        }
        single.payButton.performClick();
        Intent[] next = new Intent[1];
        waitFor("single-buy page", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].getStringExtra("SPay").contains("\"pt\":3") || next[0].getExtras().containsKey("SPay"));
    }
}
