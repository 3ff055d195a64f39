/*
 * Routes the TV app's screens through ARouter paths kept here as constants, packing each screen's
 * arguments into a Bundle or an Intent. Screen-opening methods build a Bundle and either navigate
 * at once or hand the navigation as a callback to LaunchByUserInfo.Companion.launch. Pay requests
 * travel through payRequestSubject: postPayRequest pushes a LaunchPayBean, and the pipeline made
 * by subscribePayRequests throttles them and calls doLaunchPay on the main thread, which tries an
 * external pay service before starting the pay or upgrade screen for a result. Login first asks a
 * ThirdLoginProvider found by route; when it is missing or unready it either reports login as
 * unsupported or falls back to the built-in login screen, and progress and results are broadcast
 * as LoginStatusEvent on EventBus. The login and pay subscriptions and the cached UpdateProvider
 * are static state shared by every caller.
 */
package com.hx.tv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.hx.tv.common.bean.PayReportBean;
import com.hx.tv.common.bean.ThirdLoginResult;
import com.hx.tv.common.login.ThirdLoginProvider;
import com.hx.tv.common.model.LaunchPayBean;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.POPlayer;
import com.hx.tv.common.model.PageQuameRia;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.update.UpdateProvider;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.LaunchByUserInfo;

import app.tv.AppConfig;
import io.reactivex.disposables.Disposable;
import event.LoginStatusEvent;
import pay.PayReportSender;
import app.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public final class LaunchRouter {

    private LaunchRouter() {
    }

    /**
     * Route paths looked up by ARouter; each must match a destination registered under the same
     * string, or the lookup for that path fails.
     */
    public static final String PLAYROOM_FRAGMENT_PATH = "/playroom/fragment";
    public static final String SCREEN_FRAGMENT_PATH = "/screen/fragment";

    public static final String MY_FRAGMENT_PATH = "/my/fragment";
    public static final String DOCUMENTARY_FRAGMENT_PATH = "/documentary/fragment";
    public static final String MOVIEDOM_FRAGMENT_PATH = "/moviedom/fragment";
    public static final String GARLATIA_UPGRADE_PATH = "/garlatia/upgrade";
    public static final String RECORD_PATH = "/my/activity/record";
    public static final String GARLATIA_MAIN_PATH = "/garlatia/main";
    public static final String GARLATIA_H5_RECOMMEND_PATH = "/garlatia/h5_recommend";
    public static final String QUERY_PATH = "/query/activity";
    public static final String DETAIL_SHORT_PATH = "/detail/short/";
    public static final String DETAIL_NEW_PATH = "/detail/newdetail";
    public static final String DETAIL_ACTIVITY_PATH = "/detail/activity";
    public static final String DETAIL_FULLSCREEN_PATH = "/detail/activity/fullscreen";

    public static final String CONTACT_US_PATH = "/my/activity/contact_us";

    public static final String LOGIN_ACTIVITY_PATH = "/login/activity";
    public static final String BIND_PHONE_PATH = "/login/bindphone";
    public static final String LOGIN_EXPIRED_PATH = "/login/expired";
    public static final String SETTING_PATH = "/my/activity/setting";

    public static final String QUICK_MENU_PATH = "/common/quickmenu";
    public static final String HELP_PATH = "/my/activity/help";
    public static final String PAY_ACTIVITY_PATH = "/pay/activity";
    public static final String PAY_THIRD_ACTIVITY_PATH = "/pay/third/activity";
    public static final String UPGRADE_MEMBER_PATH = "/pay/upgrade_member";
    public static final String PAY_ORDER_PATH = "/pay/order";
    public static final String AGREEMENT_PATH = "/my/activity/agreement";
    public static final String USER_AGREEMENT_PATH = "/my/activity/user_agreement";
    public static final String ABOUT_US_PATH = "/my/activity/about_us";
    public static final String BESTV_CODE_PATH = "/my/activity/bestv_code";
    public static final String SINGLE_PAY_PATH = "/pay/single_pay";
    public static final String HUAN_PAY_PATH = "/pay/huan_pay";
    public static final String MACHINE_PATH = "/my/activity/machine";
    public static final String THIRD_LOGIN_PATH = "/login/third";
    public static final String PAY_SDK_PATH = "/pay/sdk";
    public static final String THIRD_UPDATE_PATH = "/update/third";
    public static final String SCREEN_SECOND_PATH = "/screen/activity/second";
    public static final String PROJECTION_PATH = "/projection/activity";
    /**
     * Request code given to startActivityForResult by startPayActivity, so the calling Activity
     * can tell the pay screen's result apart in onActivityResult; UPGRADE_REQUEST_CODE plays the
     * same role for startUpgradeActivity.
     */
    public static final int PAY_REQUEST_CODE = 99;
    public static final String HDR_PLAY_PATH = "/play/hdr/activity";
    public static final int UPGRADE_REQUEST_CODE = 100;

    public static final int RESULT_CODE_10001 = 10001;

    public static final int RESULT_CODE_10002 = 10002;
    public static final int RESULT_CODE_10007 = 10007;
    public static final int RESULT_CODE_1001 = 1001;
    public static final int RESULT_CODE_66 = 66;
    public static final int RESULT_CODE_NEG10 = -10;
    public static final int RESULT_CODE_NEG11 = -11;
    public static final int RESULT_CODE_4012 = 4012;

    /**
     * String values for the exit extra of the pay screens; launchPayWithThirdFrom and
     * launchUpgradeMember pass FLAG_ON, while launchPayWithExit forwards whatever string the
     * caller gives.
     */
    public static final String FLAG_OFF = "0";
    public static final String FLAG_ON = "1";

    /**
     * Hot PublishSubject carrying pay requests from postPayRequest to the pipeline built in
     * subscribePayRequests; it keeps no backlog, so a request pushed before that subscription
     * exists is lost. Being public, other code can push into it directly too.
     */
    public static PublishSubject<LaunchPayBean> payRequestSubject = PublishSubject.create();

    /**
     * Puts the main, play and previous Movie, both indices and the referring page name into a
     * Bundle under the aimee.intent.extra keys, then hands the detail navigation to
     * LaunchByUserInfo.Companion.launch as a callback; context is not used. The two ints go in
     * through putSerializable, so they are stored boxed.
     */
    public static void openPlayerActivity(Context context, Movie movie, Movie play, Movie pre, int playIndex, int cilpIndex, String referPageName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aimee.intent.extra.ENTITY", movie);
        bundle.putSerializable("aimee.intent.extra.PLAY", play);
        bundle.putSerializable("aimee.intent.extra.PRE", pre);
        bundle.putSerializable("aimee.intent.extra.PLAY_INDEX", playIndex);
        bundle.putSerializable("aimee.intent.extra.CILP_INDEX", cilpIndex);
        bundle.putSerializable("aimee.intent.extra.REFER_PAGENAME", referPageName);
        LaunchByUserInfo.Companion.launch(() -> {
            openDetailActivity(bundle);
            return null;
        });
    }

    /**
     * Declared to return Unit only to fit the Kotlin callback shape; it returns null, and the
     * lambda that calls it returns its own null.
     */
    private static Unit openDetailActivity(Bundle bundle) {
        ARouter.getInstance().build(DETAIL_ACTIVITY_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
        return null;
    }

    /**
     * Builds what the fullscreen detail screen reads: the Movie under movie, iscilp false,
     * fullscreen true, tvindex, the refer page name, and a POPlayer wrapping both movies. For
     * atIndex -1, tvindex is still -1, but the POPlayer keeps whatever index it starts with, since
     * setTv_INDEX runs only for 0 or above.
     */
    public static void openFullscreenPlayer(Context context, Movie movie, Movie play, int atIndex, String referPageName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("movie", movie);
        bundle.putBoolean("iscilp", false);
        bundle.putBoolean("fullscreen", true);
        bundle.putInt("tvindex", atIndex);
        bundle.putSerializable("aimee.intent.extra.REFER_PAGENAME", referPageName);
        POPlayer poPlayer = new POPlayer();
        poPlayer.setNormalMovie(movie);
        poPlayer.setPlaymovie(play);
        if (atIndex >= 0) poPlayer.setTv_INDEX(atIndex);
        bundle.putSerializable("player", poPlayer);
        LaunchByUserInfo.Companion.launch(() -> {
            openFullscreenDetailActivity(bundle);
            return null;
        });
    }

    private static Unit openFullscreenDetailActivity(Bundle bundle) {
        ARouter.getInstance().build(DETAIL_FULLSCREEN_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
        return null;
    }

    /**
     * Opens the H5 recommend screen at once without LaunchByUserInfo; context is not used.
     */
    public static void openRecommendH5(Context context, String url, boolean showButton) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showButton", showButton);
        ARouter.getInstance().build(GARLATIA_H5_RECOMMEND_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Plain login with no expiry, so a ready device login provider gets the first try.
     */
    public static void launchLogin(Context context) {
        launchLoginWithExpired(context, false);
    }

    /**
     * Chooses among four outcomes in order. If the provider lookup throws and the pay flavour is
     * in AppConfig.payPlugins, the unsupported notice is posted via BackgroundRunner and nothing
     * else runs; for other flavours the provider just stays null. Next, a null or unready provider
     * under a listed flavour ends with a cleared status event and a toast. Otherwise a null or
     * unready provider, or isLoginExpired, opens the built-in login screen. Only a ready provider
     * with no expiry reaches the provider login.
     */
    public static void launchLoginWithExpired(Context context, boolean isLoginExpired) {
        GLog.infoDetail("Context context:" + context + " launchLogin isExpired:" + isLoginExpired);
        ThirdLoginProvider thirdLoginProvider = null;
        try {
            thirdLoginProvider = getThirdLoginProvider();
        } catch (Exception e) {
            e.printStackTrace();
            if (AppConfig.payPlugins.contains(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay())) {
                com.github.norderel.android.aimee.util.BackgroundRunner.post(() -> showLoginUnsupported(context));
                return;
            }
        }

        // Example: a listed flavour whose provider returns false from terminalIsOk gets the
        // unsupported toast, and the built-in login screen is not shown.
        if (thirdLoginProvider == null || !thirdLoginProvider.terminalIsOk()) {
            if (AppConfig.payPlugins.contains(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay())) {
                EventBus.getDefault().post(new LoginStatusEvent("", false));

                if ("LetvPay".equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay())) {
                    ToastUtils.showShort(context, "当前系统版本不支持使用乐视授权登录");
                } else {
                    ToastUtils.showShort(context, "当前系统版本不支持应用登录");
                }

                return;
            }
        }

        // Reached with a null or unready provider only for unlisted flavours; reached with a ready
        // provider only when isLoginExpired is true.
        if (thirdLoginProvider == null || !thirdLoginProvider.terminalIsOk() || isLoginExpired) {
            openLoginActivity();
            return;
        }
        // Posts a progress event carrying the flavour's waiting text before login starts;
        // handleLoginResult later posts an event with false on both success and failure.
        EventBus.getDefault().post(new LoginStatusEvent(getLoginMessage(), true));
        long start = System.currentTimeMillis();
        try {
            // Disposes any login chain still running so a repeated call does not deliver two
            // results; the new chain is kept in loginSubscription for the next call.
            if (loginSubscription != null) {
                loginSubscription.dispose();
            }
            GLog.infoDetail("doLaunchLogin...");
            // The provider is looked up again here instead of reusing thirdLoginProvider. Results
            // move to the main thread because handleLoginResult shows toasts; an exception thrown
            // by handleLoginResult inside the onNext consumer is routed by RxJava to the error
            // consumer and only printed.
            loginSubscription = getThirdLoginProvider().login()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((mvbody) -> {
                        handleLoginResult(start, context, mvbody);
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the expired-login screen with the given message and code under the LOGIN_MESSAGE and
     * LOGIN_RESULT_CODE keys; no provider check is made and context is not used.
     */
    public static void openLoginExpired(Context context, int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("aimee.intent.extra.LOGIN_MESSAGE", errorMsg);
        bundle.putInt("aimee.intent.extra.LOGIN_RESULT_CODE", errorCode);
        ARouter.getInstance().build(LOGIN_EXPIRED_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Sends the user whose sign-in has ended to sign in again. isLoginExpired keeps the built-in
     * login screen even where a device maker's sign-in is usable.
     */
    public static void openMemberPage(Context context, boolean isLoginExpired) {
        launchLoginWithExpired(context, isLoginExpired);
    }

    /**
     * Built-in login screen, opened with no extras.
     */
    private static void openLoginActivity() {
        ARouter.getInstance().build(LOGIN_ACTIVITY_PATH)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Current provider login chain; on each provider login attempt the old one is disposed and
     * replaced.
     */
    private static Disposable loginSubscription = null;

    /**
     * On success the event is held so that it goes out no sooner than 2000 ms after start, the
     * time taken just before the provider login was subscribed. Example: the result arrives after
     * 600 ms, gap is 600, so postLoginSuccessEvent runs 1400 ms later; after 2500 ms it is posted
     * at once. On failure an empty false event is posted first, then a toast with errorMsg when
     * showToast is set and errorMsg is non-empty, a generic failure toast when only showToast is
     * set, or just a log line.
     */
    private static void handleLoginResult(long start, Context context, ThirdLoginResult mvbody) throws Exception {
        if (mvbody.result) {
            GLog.infoDetail("登录成功。");
            long gap = System.currentTimeMillis() - start;
            // 保证登录成功通知至少在2秒后发出
            long minWait = 2000;
            if (gap >= minWait)
                EventBus.getDefault().post(new LoginStatusEvent("登录成功", false));
            else {
                com.github.norderel.android.aimee.util.BackgroundRunner.postDelayed(() -> postLoginSuccessEvent(), minWait - gap);
            }
        } else {
            EventBus.getDefault().post(new LoginStatusEvent("", false));
            if (mvbody.showToast) {
                if (mvbody.errorMsg != null && mvbody.errorMsg.length() > 0) {
                    ToastUtils.showShort(context, "登录失败:" + mvbody.errorMsg);
                } else ToastUtils.showShort(context, "登录失败");
            } else {
                GLog.e(mvbody.errorMsg);
            }
        }
    }

    /**
     * Same event as the immediate success branch, kept as a method so BackgroundRunner.postDelayed
     * can run it later.
     */
    private static void postLoginSuccessEvent() {
        EventBus.getDefault().post(new LoginStatusEvent("登录成功", false));
    }

    /**
     * Same notice as the unready-provider branch in launchLoginWithExpired, used when the provider
     * lookup itself throws; it is posted through BackgroundRunner instead of running inline.
     */
    private static void showLoginUnsupported(Context context) {
        EventBus.getDefault().post(new LoginStatusEvent("", false));

        if ("LetvPay".equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay())) {
            ToastUtils.showShort(context, "当前系统版本不支持使用乐视授权登录");
        } else {
            ToastUtils.showShort(context, "当前系统版本不支持应用登录");
        }
    }

    /**
     * Passes the menu name under extra_menu to the main screen; the lambda returns
     * openGarlatiaMain's Unit directly, and the try guards building the bundle and the call to
     * LaunchByUserInfo.
     */
    public static void openMenuActivity(Context context, String menu) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_menu", menu);
            LaunchByUserInfo.Companion.launch(() -> openGarlatiaMain(bundle, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other routes here, navigation gets the caller's context instead of none.
     */
    private static Unit openGarlatiaMain(Bundle bundle, Context context) {
        ARouter.getInstance().build(GARLATIA_MAIN_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(context);
        return null;
    }

    /**
     * Record screen with the entity id only; openRecordActivityWithExit adds the exit flag, which
     * this one leaves unset.
     */
    public static void openRecordActivity(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aimee.intent.extra.ENTITY_ID", id);
        ARouter.getInstance().build(RECORD_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    public static void openRecordActivityWithExit(Context context, String id, boolean exit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aimee.intent.extra.ENTITY_ID", id);
        bundle.putSerializable("aimee.intent.extra.exit", exit);
        ARouter.getInstance().build(RECORD_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Query screen with no extras, routed through LaunchByUserInfo like the detail screens;
     * context is not used.
     */
    public static void openQuery(Context context) {
        LaunchByUserInfo.Companion.launch(() -> {
            openQueryActivity();
            return null;
        });
    }

    private static Unit openQueryActivity() {
        ARouter.getInstance().build(QUERY_PATH)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
        return null;
    }

    /**
     * exit is a boxed Boolean passed to putBoolean, so it must not be null: unboxing null throws
     * NullPointerException before any navigation.
     */
    public static void openSecondScreen(String id, String pindaoId, String columnId, String pageName, Boolean exit) {
        Bundle bundle = new Bundle();
        bundle.putString("tab_bar_id", id);
        bundle.putString("pin_dao_id", pindaoId);
        bundle.putString("column_id", columnId);
        bundle.putString("page_name", pageName);
        bundle.putBoolean("exit", exit);
        ARouter.getInstance().build(SCREEN_SECOND_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Order screen with no extras; context is not used.
     */
    public static void openOrderActivity(Context context) {
        ARouter.getInstance().build(PAY_ORDER_PATH)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * The video type decides the target in openDetailByType: "3" opens DETAIL_SHORT_PATH, and any
     * other value, null included, opens DETAIL_NEW_PATH. Ids and page info travel under the
     * aimee.intent.extra keys.
     */
    public static void openDetailWithPageInfo(Context context, String videoId, String epId, String videoType, PageQuameRia pageQuameRia) {
        Bundle bundle = new Bundle();
        bundle.putString("aimee.intent.extra.vid", videoId);
        bundle.putString("aimee.intent.extra.ep.id", epId);
        bundle.putString("aimee.intent.extra.v.type", videoType);
        bundle.putSerializable("aimee.intent.extra.page.Info", pageQuameRia);
        LaunchByUserInfo.Companion.launch(() -> {
            openDetailByType(videoType, bundle);
            return null;
        });
    }

    /**
     * equals is called on the literal, so a null videoType goes to DETAIL_NEW_PATH instead of
     * throwing.
     */
    private static Unit openDetailByType(String videoType, Bundle bundle) {
        if ("3".equals(videoType)) {
            ARouter.getInstance().build(DETAIL_SHORT_PATH)
                    .with(bundle)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation();
        } else {
            ARouter.getInstance().build(DETAIL_NEW_PATH)
                    .with(bundle)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation();
        }
        return null;
    }

    /**
     * Same routing as openDetailWithPageInfo, with two more Serializable booleans, exit and
     * from.url, for the detail screen to read.
     */
    public static void openDetailWithExitFlag(Context context, String videoId, String epId, String videoType, PageQuameRia pageQuameRia, boolean isExit, boolean fromURL) {
        Bundle bundle = new Bundle();
        bundle.putString("aimee.intent.extra.vid", videoId);
        bundle.putString("aimee.intent.extra.ep.id", epId);
        bundle.putString("aimee.intent.extra.v.type", videoType);
        bundle.putSerializable("aimee.intent.extra.page.Info", pageQuameRia);
        bundle.putSerializable("aimee.intent.extra.exit", isExit);
        bundle.putSerializable("aimee.intent.extra.from.url", fromURL);
        LaunchByUserInfo.Companion.launch(() -> {
            openShortOrNewDetail(videoType, bundle);
            return null;
        });
    }

    /**
     * Same choice as openDetailByType, written on single lines.
     */
    private static Unit openShortOrNewDetail(String videoType, Bundle bundle) {
        if ("3".equals(videoType)) {
            ARouter.getInstance().build(DETAIL_SHORT_PATH).with(bundle).withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation();
        } else {
            ARouter.getInstance().build(DETAIL_NEW_PATH).with(bundle).withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation();
        }
        return null;
    }

    /**
     * Generic navigation for a caller-supplied path with no extras; what happens for an unknown
     * path is left to ARouter.
     */
    public static void openRoute(String routePath) {
        ARouter.getInstance().build(routePath)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    public static void openRouteWithBundle(String routePath, Bundle bundle) {
        ARouter.getInstance().build(routePath).with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * Serialises SPay and Movie to JSON strings with fastjson, so the pay screen receives plain
     * strings; movie must be non-null, because the first log reads its fields before anything
     * else.
     */
    public static void launchSingleBuy(Context context, SPay sPay, Movie movie) {
        Bundle bundle = new Bundle();
        GLog.infoDetail("movie:" + movie.title + "==" + movie.pictureForY);
        bundle.putString("SPay", JSON.toJSONString(sPay));
        bundle.putString("Movie", JSON.toJSONString(movie));
        LaunchByUserInfo.Companion.launch(() -> {
            openSinglePayActivity(bundle);
            return null;
        });
        GLog.infoDetail("launchSingleBuy");
    }

    /**
     * Takes the movie already as a JSON string and adds the pay report as JSON under PayReport;
     * both single-buy methods open SINGLE_PAY_PATH.
     */
    public static void launchSingleBuyWithReport(Context context, SPay sPay, String movieJson, PayReportBean payReportBean) {
        Bundle bundle = new Bundle();
        bundle.putString("SPay", JSON.toJSONString(sPay));
        bundle.putString("Movie", movieJson);
        bundle.putString("PayReport", JSON.toJSONString(payReportBean));
        LaunchByUserInfo.Companion.launch(() -> {
            openSinglePayWithReport(bundle);
            return null;
        });
        GLog.infoDetail("launchSingleBuy");
    }

    private static Unit openSinglePayActivity(Bundle bundle) {
        ARouter.getInstance().build(SINGLE_PAY_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
        return null;
    }

    private static Unit openSinglePayWithReport(Bundle bundle) {
        ARouter.getInstance().build(SINGLE_PAY_PATH)
                .with(bundle)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
        return null;
    }

    /**
     * Queues a pay request with exit set to FLAG_ON and the caller's thirdFrom.
     */
    public static void launchPayWithThirdFrom(Context context, int payFrom, int thirdFrom) {
        postPayRequest(context, payFrom, FLAG_ON, thirdFrom);
    }

    /**
     * Queues a pay request with the caller's exit string and thirdFrom fixed at 1.
     */
    public static void launchPayWithExit(Context context, int payFrom, String isExit) {
        postPayRequest(context, payFrom, isExit, 1);
    }

    /**
     * Starts nothing itself: the bean goes onto payRequestSubject, where the subscribePayRequests
     * pipeline may drop it under its one-second throttle. The context rides in the bean until
     * doLaunchPay uses it, and startPayActivity needs it to be an Activity.
     */
    public static void postPayRequest(Context context, int fromCode, String exit, int thirdFrom) {
        GLog.infoDetail("launchPay:" + fromCode + " login:" + UserAccountManager.getInstance().isLoggedIn() + " exit:" + exit);
        LaunchPayBean bean = new LaunchPayBean();
        bean.context = context;
        bean.fromCode = fromCode;
        bean.thirdFrom = thirdFrom;
        bean.exit = exit;
        payRequestSubject.onNext(bean);
    }

    private static Disposable payscription;

    private static void launchPayMember(Context context, int payFrom) {
        startPayActivity(context, payFrom, FLAG_ON);
    }

    /**
     * Resolves the pay route's Activity class with LogisticsCenter.completion instead of ARouter
     * navigation so it can call startActivityForResult with PAY_REQUEST_CODE. SINGLE_TOP with
     * CLEAR_TOP brings back a pay screen already in the task instead of stacking another. context
     * must be an Activity: otherwise the cast throws, the catch prints it and no screen opens; any
     * failure in the route lookup ends in the same catch.
     */
    public static void startPayActivity(Context context, int payFrom, String isExit) {
        try {
            Postcard postcard = null;
            postcard = ARouter.getInstance().build(PAY_ACTIVITY_PATH);
            LogisticsCenter.completion(postcard);
            Class destination = postcard.getDestination();
            Intent intent = new Intent(context, destination);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("aimee.intent.extra.PAY_FROM", payFrom);
            intent.putExtra("extra_exit", isExit);
            ((Activity) context).startActivityForResult(intent, PAY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLog.infoDetail("launchPayMember");
    }

    /**
     * Upgrade screen with exit set to FLAG_ON.
     */
    public static void launchUpgradeMember(Context context, int payFrom) {
        startUpgradeActivity(context, payFrom, FLAG_ON);
    }

    /**
     * Mirror of startPayActivity for UPGRADE_MEMBER_PATH, whose result returns under
     * UPGRADE_REQUEST_CODE.
     */
    public static void startUpgradeActivity(Context context, int payFrom, String isExit) {
        try {
            Postcard postcard = null;
            postcard = ARouter.getInstance().build(UPGRADE_MEMBER_PATH);
            LogisticsCenter.completion(postcard);
            Class destination = postcard.getDestination();
            Intent intent = new Intent(context, destination);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("aimee.intent.extra.PAY_FROM", payFrom);
            intent.putExtra("extra_exit", isExit);
            ((Activity) context).startActivityForResult(intent, UPGRADE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLog.infoDetail("launchUpgradeMember");
    }

    /**
     * Only flavours listed in AppConfig.payPlugins ask the login provider to recheck on resume;
     * any failure in the lookup or the call, a null provider included, is printed and ignored.
     */
    public static void checkLoginOnResume() {
        boolean thirdPayErrorContinue = AppConfig.payPlugins.contains(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay());
        if (thirdPayErrorContinue) {
            try {
                getThirdLoginProvider().onResumeCheckLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order of choice: an available external pay service takes the request, with thirdFrom as a
     * string, and no screen opens; errors in its lookup or call are swallowed and fall through. A
     * logged-out user then goes straight to the pay screen, and a logged-in user goes through
     * LaunchByUserInfo to launchPayOrUpgrade.
     */
    private static void doLaunchPay(Context context, int payFrom, String isExit, int thirdFrom) {
        GLog.infoDetail("doLaunchPay...");
        try {
            if (getPaySdk() != null && getPaySdk().isAvailable()) {
                getPaySdk().startPay("" + thirdFrom);
                return;
            }
        } catch (Exception e) {
        }
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            startPayActivity(context, payFrom, isExit);
            return;
        }

        LaunchByUserInfo.Companion.launch(() -> launchPayOrUpgrade(context, payFrom, isExit));
    }

    /**
     * Login type 3 gets the upgrade screen and every other type the pay screen; both keep the
     * caller's exit flag.
     */
    private static Unit launchPayOrUpgrade(Context context, int payFrom, String isExit) {
        if (UserAccountManager.getInstance().getLoginType() == 3) {
            startUpgradeActivity(context, payFrom, isExit);
        } else {
            startPayActivity(context, payFrom, isExit);
        }
        return null;
    }

    /**
     * Picks the waiting text shown during provider login from the pay flavour string; an unlisted
     * flavour gets an empty string. The flavour must not be null, since a Java switch on a null
     * String throws NullPointerException.
     */
    public static String getLoginMessage() {
        switch (((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay()) {
            case "HaiXinPay":
                return "正在进行海信授权登录...";
            case "LetvPay":
                return "正在进行乐视授权登录...";
            case "HuanPay":
                return "欢网账号授权登录中，请稍候...";
            default:
                return "";
        }
    }

    /**
     * Each call does a fresh ARouter lookup and casts the result; launchLoginWithExpired checks it
     * for null, while other callers rely on their catch blocks.
     */
    public static ThirdLoginProvider getThirdLoginProvider() throws Exception {
        return (ThirdLoginProvider) ARouter.getInstance().build(THIRD_LOGIN_PATH).navigation();
    }

    /**
     * Fresh lookup on every call, as with the login provider; doLaunchPay calls it up to three
     * times for one request.
     */
    public static PayReportSender getPaySdk() throws Exception {
        return (PayReportSender) ARouter.getInstance().build(PAY_SDK_PATH).navigation();
    }

    /**
     * After a sign-in, the device maker's pay service picks up the user's entrusted (auto-renew)
     * contracts. Throws when there is no such service.
     */
    public static void checkEntrust() throws Exception {
        getPaySdk().checkEntrust();
    }

    /**
     * After a sign-out, the device maker's pay service drops the user's entrusted contracts.
     */
    public static void logOut() throws Exception {
        getPaySdk().logOut();
    }

    public static UpdateProvider updateProvider = null;

    /**
     * Looks up the update provider once and caches it in updateProvider, using double-checked
     * locking on the class; if the lookup yields null, the next call tries again.
     */
    public static UpdateProvider getUpdateProvider() throws Exception {
        if (updateProvider == null) {
            synchronized (LaunchRouter.class) {
                if (updateProvider == null)
                    updateProvider = (UpdateProvider) ARouter.getInstance().build(THIRD_UPDATE_PATH).navigation();
            }
        }
        return updateProvider;
    }

    /**
     * Must run before postPayRequest has any effect. Each request is logged, then throttleFirst
     * lets through only the first in each one-second window: requests at 0 ms, 300 ms and 1200 ms
     * pass the first and the third, drop the second. Survivors are logged again and handed to
     * doLaunchPay on the main thread.
     */
    public static void subscribePayRequests() {
        // 1秒内只处理第一次支付请求
        reserveSubscription = payRequestSubject.doOnNext((bean) -> {
                    GLog.infoDetail("start payLaunch");
                })
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext((bean) -> {
                    GLog.infoDetail("start payLaunch2");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bean) -> {
                    doLaunchPay(bean.context, bean.fromCode, bean.exit, bean.thirdFrom);
                }, Throwable::printStackTrace);
    }

    /**
     * Holds the pay pipeline subscription created by subscribePayRequests.
     */
    private static Disposable reserveSubscription;
}
