package com.hx.tv.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.tv.R;
import com.hx.tv.ui.activity.MainActivity;
import com.hx.tv.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.AppServer;

/**
 * Drives the home screen in tests: starts it from the launcher, waits while the app's own threads
 * and the server replacement answer, and reads what the rooms show.
 */
public final class Home {
    private Home() {
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after the timeout.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(45);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper in real time for a while. */
    public static void settle(long millis) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The launcher path: the welcome screen, its agreement accepted, and the home screen it opens.
     * The home screen leaves touch mode, as a remote control would, and waits for its room.
     */
    public static ActivityController<MainActivity> launchHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.agreement_about_ok).performClick();
        }
        Intent[] started = new Intent[1];
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (started[0] == null && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started[0] = shadowOf(welcome).getNextStartedActivity();
            sleep(10);
        }
        Intent next = started[0];
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        leaveTouchMode(home.get());
        waitFor("the room", () -> rowCount(home.get()) > 0 && rooms(home.get()).getVisibility() == View.VISIBLE);
        settle(500);
        return home;
    }

    public static void leaveTouchMode(Activity activity) {
        activity.findViewById(R.id.topbar_layout).requestFocusFromTouch();
    }

    public static RecyclerView rooms(Activity activity) {
        return activity.findViewById(R.id.screen_room_main_recycler);
    }

    /** Rows of the shown room, without the trailing loading row. */
    public static int rowCount(Activity activity) {
        RecyclerView rooms = rooms(activity);
        return rooms == null || rooms.getAdapter() == null ? 0 : Math.max(0, rooms.getAdapter().getItemCount() - 1);
    }

    /** Scrolls the room to a row and returns its laid-out view. */
    public static View row(Activity activity, int position) {
        RecyclerView rooms = rooms(activity);
        waitFor("row " + position, () -> {
            if (rooms.getLayoutManager().findViewByPosition(position) != null) {
                return true;
            }
            rooms.scrollToPosition(position);
            return false;
        });
        return rooms.getLayoutManager().findViewByPosition(position);
    }

    /** Texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Presses a key on the screen, as the remote control does. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(500);
    }

    /** Presses an arrow key; one that no view takes moves the focus its way, as the window does. */
    public static void pressArrow(Activity activity, int keyCode, int direction) {
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            View next = activity.getWindow().getDecorView().findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(500);
    }

    /** Fails unless each child of the list lies within the screen's width. */
    public static void assertOnScreen(ViewGroup list) {
        int width = list.getRootView().getWidth();
        for (int i = 0; i < list.getChildCount(); i++) {
            int[] at = new int[2];
            list.getChildAt(i).getLocationOnScreen(at);
            assertTrue("card " + i + " at x " + at[0] + " of " + width, at[0] >= 0 && at[0] + list.getChildAt(i).getWidth() <= width);
        }
    }

    /** The next activity started for the given class, skipping the others started before it. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Serves a changed copy of the sample catalogue until restoreCatalogue; the server keeps one
     * catalogue for the whole test run.
     */
    public static void serveCatalogue(Consumer<JSONObject> change) {
        try {
            JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SAMPLE)), StandardCharsets.UTF_8), Feature.OrderedField);
            change.accept(catalogue);
            Path changed = Files.createTempFile("catalogue", ".json");
            Files.write(changed, catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
            AppServer.get().reset(changed.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void restoreCatalogue() {
        try {
            AppServer.get().reset(SAMPLE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final String SAMPLE = "stubs/server/catalogue.json";

    public static void assertShows(View view, String... expected) {
        List<String> texts = texts(view);
        for (String text : expected) {
            assertTrue(texts + " lacks " + text, texts.contains(text));
        }
    }
}
