/*
 * Runs a launch from WelcomeActivity, through the agreement dialog when one shows, to
 * MainActivity's home. Each screen is saved as a PNG and as a text file listing its visible texts.
 * The Config qualifiers fix a landscape 960x540 dp screen at mdpi, which is 960x540 pixels. NATIVE
 * graphics mode makes View.draw produce real pixels.
 */
package com.hx.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlatia.tv.R;
import com.hx.tv.screen.Home;
import com.hx.tv.ui.activity.MainActivity;
import com.hx.tv.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the app under Robolectric from its launcher and writes what
 * each screen shows into target/start (run it with -Dtest=StartApp).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws IOException {
        // The result of mkdirs is not checked. If the folder is missing, the FileOutputStream in
        // save throws.
        out.mkdirs();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Gives the welcome screen 100 ms of looper time, so its posted work runs before the first
        // capture.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        save("1-welcome", welcome.getWindow().getDecorView());
        // The agreement is saved and accepted only if a dialog is showing. Otherwise the run goes
        // straight to waiting for the home.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            save("2-agreement", agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.agreement_about_ok).performClick();
        }
        // the splash in real time, as a user waits through it, so the launch tasks' answers arrive
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found. Robolectric only
        // records started activities, so MainActivity is built from that intent on the next line.
        Home.waitFor("the home", () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        Home.waitFor("the room's rows", () -> Home.rowCount(main) > 0 && Home.rooms(main).getVisibility() == View.VISIBLE);
        Home.settle(1000);
        save("3-home", main.getWindow().getDecorView());
    }

    private void save(String name, View root) throws IOException {
        // Each size is at least 1 because createBitmap rejects a zero width or height, as happens
        // for a view that was never laid out.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(out, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree. Visible texts are
        // appended depth-first, one per line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
