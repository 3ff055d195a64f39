/*
 * Covers a first start. The agreement is marked unaccepted, the welcome screen must show the
 * agreement dialog, and clicking OK must lead the welcome screen to start MainActivity with its
 * top bar visible.
 */
package com.hx.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garlatia.tv.R;
import com.hx.tv.common.AppSettings;
import com.hx.tv.ui.activity.MainActivity;
import com.hx.tv.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeOnceTheAgreementIsAccepted() {
        // Confirms that Robolectric built the app's own application class, so the launch runs the
        // app's startup code.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarlatiaApplication);
        // a first start: earlier tests in this JVM may have accepted the agreement already
        AppSettings.getInstance().setAgreementAbout(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.agreement_about_ok).performClick();
        // Three seconds of looper time let the work posted after the acceptance run, including any
        // delayed tasks due within that time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so MainActivity is built
        // from that intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View topBar = main.findViewById(R.id.topbar_layout);
        assertNotNull(topBar);
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }
}
