/*
 * Drives the app's self-update task against the shared in-process AppServer: each test serves a
 * copy of the sample catalogue with its own upgrade or upgrade_market section, sets the static
 * AppConfig.sourceId, calls updateTask.update(main, true), then polls the main looper until the
 * expected dialog shows or the time runs out. setUp clears the static upgrade state and the stale
 * event-bus subscribers before it builds a fresh Host, and tearDown puts the source id back before
 * it destroys that Host. The download tests click the dialog's update button, then check the file
 * left in the apk folder, its MD5 against the test resource, and either the install intent or the
 * failure toast.
 */
package com.hx.tv.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.R;
import com.hx.tv.common.dialog.UpgradeDialog;
import com.hx.tv.common.ui.activity.GarlatiaBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.tv.AppConfig;
import app.ui.dialog.UpgradeMarketDialog;
import server.AppServer;

/**
 * The self-update paths as the source id picks them: the server's getUpgrade answer with the
 * download dialog, and the market file with the market dialog.
 */
@RunWith(AppTestRunner.class)
public class UpdateTest {
    /**
     * Used both as the class-path resource that apkBytes reads and as the apkFile value of the
     * served upgrade section; the test expects the download to be saved as update.apk.
     */
    private static final String APK = "update/update.apk";

    /**
     * Holds each test's catalogue copies and is deleted after the test; newFile throws when a name
     * is already used in the folder, so serve can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The static source id from before the test, restored in tearDown because the tests overwrite
     * AppConfig.sourceId.
     */
    private String sourceId;
    /**
     * Drives the Host's lifecycle; main is its activity, passed to update and queried for the
     * intents it started.
     */
    private ActivityController<Host> host;
    private Activity main;

    /** A bare screen of the app's base activity, which shows the update dialogs it is sent. */
    public static class Host extends GarlatiaBaseActivity {
        @Override
        public int getLayoutId() {
            // A platform layout, so the screen needs no layout of its own from the app.
            return android.R.layout.simple_list_item_1;
        }
    }

    @Before
    public void setUp() throws Exception {
        sourceId = AppConfig.sourceId;
        // one dialog of each kind per process: forget the ones earlier tests showed
        GarlatiaBaseActivity.upgradeInfo = null;
        // pendingUpgradeUrl is a private static field, so it is reached by reflection and cleared
        // with set(null, null).
        Field pending = GarlatiaBaseActivity.class.getDeclaredField("pendingUpgradeUrl");
        pending.setAccessible(true);
        pending.set(null, null);
        // The no-newer-version test asserts that this info is null, so a value left by an earlier
        // test would fail it.
        AppConfig.getInstance().updateTask.setUpgradeInfo(null);
        // screens other tests left alive still listen on the app's event bus: only this test's
        // screen is to take the update events
        Field bySubscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        bySubscribers.setAccessible(true);
        // The subscriber keys are copied into a list first, because unregister changes that map
        // while the loop is still walking it; subscribers that are not activities stay registered.
        for (Object stale : new ArrayList<>(((Map<?, ?>) bySubscribers.get(EventBus.getDefault())).keySet())) {
            if (stale instanceof Activity) {
                EventBus.getDefault().unregister(stale);
            }
        }
        host = Robolectric.buildActivity(Host.class).setup();
        main = host.get();
        // Runs the work the new screen posted, so it is settled before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // restored first: with source 35 the app ends its process once no screen is started
        AppConfig.sourceId = sourceId;
        host.pause().stop().destroy();
    }

    /** Loads the sample catalogue with one section added or replaced. */
    private void serve(String section, String json) throws Exception {
        // The path is relative to the working directory; put replaces any section already present
        // under that key.
        JSONObject catalogue = JSON.parseObject(Files.readString(Paths.get("stubs/server/catalogue.json")));
        catalogue.put(section, JSON.parseObject(json));
        File file = folder.newFile("catalogue.json");
        Files.writeString(file.toPath(), catalogue.toJSONString());
        // The one server shared by the JVM now answers from the new file.
        AppServer.get().reset(file.getPath());
    }

    /**
     * Each round idles the main looper, so posted work such as showing or dismissing a dialog runs
     * on the test thread, then sleeps 20 ms so background work can go on. The result is a final
     * check, so a condition that becomes true at the deadline still counts; with 3000 ms that is
     * roughly 150 rounds at most.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static Dialog latest(Class<?> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is looked at: null when a dialog of another kind is on top or
        // when the newest one has already been dismissed.
        return type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Two lowercase hex digits per byte, so a 16-byte digest gives 32 characters, the same
            // form as the apkMd5 value in the catalogue.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] apkBytes() throws Exception {
        // getResourceAsStream gives null when the resource is absent, and readAllBytes then throws
        // a NullPointerException.
        try (InputStream in = UpdateTest.class.getClassLoader().getResourceAsStream(APK)) {
            return in.readAllBytes();
        }
    }

    private File apkDir(Activity activity) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk");
    }

    private Dialog offerUpdate(String extra) throws Exception {
        // versionCode 62 is one above the installed 61. upInfo holds two lines, which the dialog
        // shows as two views. extra goes in just before the closing brace, so it must begin with a
        // comma.
        serve("upgrade", "{\"versionCode\": 62, \"apkVersion\": \"3.2.0\", \"upInfo\": \"新增片库\\n修复问题\","
                + " \"upForce\": 0, \"apkFile\": \"" + APK + "\"" + extra + "}");
        AppConfig.sourceId = "35";
        AppConfig.getInstance().updateTask.update(main, true);
        // Fails once 10 seconds pass with no UpgradeDialog showing.
        assertTrue("update dialog", await(() -> latest(UpgradeDialog.class) != null, 10_000));
        return latest(UpgradeDialog.class);
    }

    @Test
    public void offeredUpdateShowsTheDialogDownloadsChecksAndInstallsTheApk() throws Exception {
        Dialog dialog = offerUpdate("");
        assertEquals("版本：3.2.0", ((TextView) dialog.findViewById(R.id.upgrade_version_name)).getText().toString());
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.upgrade_update_text)).getChildCount());

        dialog.findViewById(R.id.upgrade_update).performClick();
        // The dialog closes when the download ends, whether it succeeded or failed, so its closing
        // is what the test waits for.
        assertTrue("download finished", await(() -> !dialog.isShowing(), 15_000));

        File apk = new File(apkDir(main), "update.apk");
        assertTrue(apk.exists());
        assertEquals(md5(apkBytes()), md5(Files.readAllBytes(apk.toPath())));
        assertFalse(new File(apkDir(main), "tmp").exists());
        // getNextStartedActivity consumes the intent, so a second call returns the next one or
        // null.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the app's FileProvider, and the installer can read it
        // only because of the read-grant flag checked next.
        assertEquals("com.garlatia.tv.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aDownloadFailingTheMd5CheckIsDeletedAndNotInstalled() throws Exception {
        Dialog dialog = offerUpdate(", \"apkMd5\": \"00000000000000000000000000000000\"");
        dialog.findViewById(R.id.upgrade_update).performClick();
        assertTrue("download finished", await(() -> !dialog.isShowing(), 15_000));

        // The download is checked against the served apkMd5 and, when the check fails, the file is
        // removed and no install intent is started.
        assertFalse(new File(apkDir(main), "update.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The toast uses a custom view, so its text is read from the view's text id, which comes
        // from another library's R class.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.github.norderel.android.aimee.app.R.id.text);
        assertEquals("更新文件下载失败。", toast.getText().toString());
    }

    @Test
    public void aDownloadTheServerAnswersWithAnErrorEndsWithTheFailureToast() throws Exception {
        Dialog dialog = offerUpdate("");
        // the package is gone from the server when the download starts: /apk/ answers 404
        JSONObject catalogue = JSON.parseObject(Files.readString(Paths.get("stubs/server/catalogue.json")));
        catalogue.put("upgrade", JSON.parseObject("{\"versionCode\": 62}"));
        // A second name is needed because catalogue.json already exists in the folder from
        // offerUpdate; the dialog opened before still carries the old upgrade info.
        File file = folder.newFile("gone.json");
        Files.writeString(file.toPath(), catalogue.toJSONString());
        AppServer.get().reset(file.getPath());

        dialog.findViewById(R.id.upgrade_update).performClick();
        assertTrue("download ended", await(() -> !dialog.isShowing(), 15_000));
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.github.norderel.android.aimee.app.R.id.text);
        assertEquals("更新文件下载失败。", toast.getText().toString());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // the server offers the version already installed (61)
        serve("upgrade", "{\"versionCode\": 61, \"apkVersion\": \"3.1.0\", \"upInfo\": \"-\", \"apkFile\": \"" + APK + "\"}");
        AppConfig.sourceId = "35";
        AppConfig.getInstance().updateTask.update(main, true);
        // Checks the newest dialog's type directly rather than through latest, so even a dismissed
        // UpgradeDialog would make this fail.
        assertFalse(await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 3_000));
        assertNull(AppConfig.getInstance().updateTask.getUpgradeInfo());
    }

    @Test
    public void aMarketSourceShowsTheMarketDialogThatOpensTheStore() throws Exception {
        // upgrade_map is keyed by source id, and 89 is the id set below; version_code 62 is above
        // the installed 61.
        serve("upgrade_market", "{\"upgrade_map\": {\"89\": {\"version_code\": 62, \"upgrade_message\": \"新版本已上架\\n请到市场更新\"}}}");
        // an app market on the device that opens market:// links
        ComponentName details = new ComponentName("market.app", "market.app.Details");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("market");
        // The shadow package manager learns of a store activity with a filter for market links, so
        // the market intent resolves to an activity.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(details);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(details, links);

        AppConfig.sourceId = "89";
        AppConfig.getInstance().updateTask.update(main, true);
        assertTrue("market dialog", await(() -> latest(UpgradeMarketDialog.class) != null, 10_000));
        Dialog dialog = latest(UpgradeMarketDialog.class);
        LinearLayout text = dialog.findViewById(R.id.upgrade_update_market_text);
        assertEquals(2, text.getChildCount());
        // The second child holds the second line of upgrade_message.
        assertEquals("请到市场更新", ((TextView) text.getChildAt(1)).getText().toString());

        dialog.findViewById(R.id.upgrade_market_update).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A store details link for the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), started.getData());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMarketVersionNoNewerThanTheAppShowsNothing() throws Exception {
        // A version_code equal to the installed 61 counts as not newer.
        serve("upgrade_market", "{\"upgrade_map\": {\"89\": {\"version_code\": 61, \"upgrade_message\": \"同一版本\"}}}");
        AppConfig.sourceId = "89";
        AppConfig.getInstance().updateTask.update(main, true);
        assertFalse(await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeMarketDialog, 3_000));
    }
}
