/*
 * Runs the TV home screen, which shows one of four pages at a time in container_layout: playroom,
 * documentary, my and moviedom. onCreate watches network state, handles a deep link, and starts
 * either an H5 recommendation page, the first-run guide or an update check. onInitializeView
 * builds the page fragments and commits the first page. The top bar controller then drives page
 * switches through onMenuClick. The currently selected menu id from the top bar decides where back
 * presses, DPAD keys, upgrade-dialog callbacks and EventBus events go. onDestroy undoes the
 * network registration and releases the SDKs and singletons that onCreate and the pages use.
 */
package com.hx.tv.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvezo.ott.utils.NetworkUtils
import com.github.norderel.android.aimee.app.AimeeFragment
import com.github.norderel.android.logger.Logger
import com.hx.tv.broadcast.NetWorkBroadcast
import com.hx.tv.common.AppSettings
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.HostConfig
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.NavObject
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.task.TaskDoStart
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.common.ui.view.TopBarLayout
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.my.R
import com.hx.tv.pay.ui.MakeHxQr
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import app.home.topbar.HomeTopBarController
import app.tv.AppConfig
import app.tv.AuthState
import app.tv.TvUtils
import app.toast.ToastUtils
import app.util.SharedPrefs
import app.ui.dialog.QuickMenuDialog
import app.globals.StringConstants as SessionCache

import account.AccountCenter
import account.AccountLoginEvent
import account.AccountLogoutEvent

import login.LoginExpiredEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import update.info.AccountInfoEvent
import events.DestroyEvent
import update.info.JumpEvent
import update.info.NetWorkEvent
import events.ShowErrorEvent
import events.TopBarMenuFocusRequestEvent

import me.jessyan.autosize.AutoSizeCompat

import kotlin.system.exitProcess

/**
 * Home screen routed as "/garlatia/main". playroom, documentary, my and moviedom pages swap in
 * container_layout under tags home_<page>_pane, selected through the top bar.
 */
@NBSInstrumented
@Route(path = "/garlatia/main")
class MainActivity : GarlatiaDarkActivity(), HomeTopBarController.OnMenuClickListener {

    /**
     * Owns the top bar. Its currentMenu string ("playroom", "my", …) is what most handlers in this
     * class branch on, and every page switch updates it through postSwitchMenu.
     */
    private var topBar: HomeTopBarController? = null
    private var playroomFragment: AimeeFragment? = null
    private var myFragment: AimeeFragment? = null
    /**
     * Stays null unless UserAccountManager allows the documentary page. onResume may create it
     * later, so every use of it is null-guarded.
     */
    @Volatile
    private var documentaryFragment: AimeeFragment? = null
    private var domFragment: AimeeFragment? = null
    /**
     * Set while GuideActivity (request 1002) is open and cleared when its result arrives. It is
     * only read by the log line in onPause.
     */
    private var isGuide = false
    private var menuDialog: QuickMenuDialog? = null
    /**
     * Holds the callback registered on API 21 and above so that onDestroy can unregister the same
     * instance. It stays null on older devices, which use NetWorkBroadcast instead.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    companion object {

        /**
         * Intent extra naming the page to open, or "exit", which onNewIntent treats as a request
         * to finish.
         */
        const val EXTRA_MENU = "extra_menu"

        /**
         * Opens the home screen without a page extra, so onInitializeView falls back to the
         * playroom page.
         */
        fun start(context: Context?) {
            TvUtils.startActivity(context, MainActivity::class.java)
        }

        @JvmStatic
        fun launch(context: Context?, entryPoint: String?) {
            TvUtils.startActivityWithExtras(
                context,
                MainActivity::class.java,
                Bundle().also { it.putString(EXTRA_MENU, entryPoint) })
        }
    }

    /**
     * Both rooms are routed as "/screen/fragment", a provider route, and ARouter keeps one
     * instance of a provider and drops its extras. Each room gets its own instance of the routed
     * class instead, with the postcard's extras (its name) as arguments.
     */
    private fun screenRoom(postcard: Postcard): AimeeFragment? {
        // completion resolves the route table entry so that postcard.destination holds the routed
        // class before it is instantiated.
        LogisticsCenter.completion(postcard)
        // Calls the class's no-argument constructor through reflection. The "as NavObject?" cast
        // throws ClassCastException if the routed class is not a NavObject. A null fragment from
        // the NavObject leaves the page null without throwing.
        return (postcard.destination.getConstructor().newInstance() as NavObject?)?.fragment
            ?.also { it.arguments = postcard.extras }
    }

    private fun logFocusChange(oldFocus: View?, newFocus: View?) {
        GLog.debug("oldFocus:$oldFocus newFocus:$newFocus")
    }

    // Refresh the top bar menus shortly after account info changes
    private fun scheduleTopBarRefresh(activity: MainActivity) {
        // Returns quietly if the top bar or its root view is not there yet. Posting on that view
        // runs the refresh on the main thread 500 ms later.
        val root = activity.topBar?.rootView ?: return
        root.postDelayed({ refreshTopBar(activity) }, 500)
    }

    private fun refreshTopBar(activity: MainActivity) {
        activity.topBar?.updateMenus()
    }

    /**
     * Runs as a one-shot MessageQueue IdleHandler: returning false removes it after its first
     * call. For example, a launch with menu "my" calls onMenuClick("my") once the queue first goes
     * idle, then starts AuthState's auth flow. A null or empty menu skips the click but still
     * starts auth.
     */
    private fun handleIdleMenu(menuId: String?, activity: MainActivity): Boolean {
        menuId.takeIf { !it.isNullOrEmpty() }?.let { activity.onMenuClick(it) }
        AuthState.startAuth(activity)
        return false
    }

    private fun showMenuDialog() {
        // Created lazily on the first MENU press and then reused, so later presses show the same
        // dialog instance.
        if (menuDialog == null) {
            menuDialog = QuickMenuDialog(this)
        }
        menuDialog?.show()
    }

    // First-run guide, otherwise update check on startup
    private fun startGuideOrUpdate(menuId: String?) {
        // The guide runs only if the "guide_showed" preference is false and no other page was
        // requested. For example, menu "my" on a fresh install skips the guide and goes straight
        // to the user-info refresh and update check. The preference is not written here.
        if (!SharedPrefs.getDefault(this).getBoolean(
                "guide_showed",
                false
            ) && (menuId.isNullOrEmpty() || menuId == "playroom")
        ) {
            isGuide = true
            // The result comes back to onActivityResult under request code 1002, which runs the
            // same user-info and update steps as the else branch.
            startActivityForResult(Intent(this, GuideActivity::class.java), 1002)
        } else {
            if (UserAccountManager.getInstance().isLoggedIn) {
                UserAccountManager.getInstance().fetchUserInfoWithListener("init", null)
            }
            AppConfig.getInstance().updateTask.update(this)
        }
    }

    // ETHERNET-only connectivity check
    private fun isNetworkConnected(): Boolean {
        val connectivityManager = applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
        // A null NetworkInfo, on a device without an ethernet type, counts as not connected.
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Same 500 ms delayed top bar refresh as scheduleTopBarRefresh, used after a login event.
     */
    private fun scheduleRefreshOnLogin(activity: MainActivity) {
        val root = activity.topBar?.rootView ?: return
        root.postDelayed({ refreshTopBarAfterLogin(activity) }, 500)
    }

    private fun refreshTopBarAfterLogin(activity: MainActivity) {
        activity.topBar?.updateMenus()
    }

    /**
     * Same 500 ms delayed top bar refresh, used after a logout event.
     */
    private fun scheduleRefreshOnLogout(activity: MainActivity) {
        val root = activity.topBar?.rootView ?: return
        root.postDelayed({ refreshTopBarAfterLogout(activity) }, 500)
    }

    private fun refreshTopBarAfterLogout(activity: MainActivity) {
        activity.topBar?.updateMenus()
    }

    // Delegate key events to fragments first, fall back to system
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Looks up the listener registered for the currently selected menu id. With no top bar,
        // the key is null and no listener is found.
        val listener = fragmentKeyEventListeners[topBar?.currentMenu]
        return if (listener == null) {
            super.dispatchKeyEvent(event)
        } else {
            val consumed = listener.onKeyEvent(event)
            // Short-circuits: when the page listener consumes the key, super is skipped, so
            // onKeyDown and the view hierarchy never see that event.
            consumed || super.dispatchKeyEvent(event)
        }
    }

    override fun onInitializeView() {
        super.onInitializeView()
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // The top bar must exist before any page is chosen, because postSwitchMenu, postFocusMenu
        // and currentMenu are all read through it later.
        topBar = HomeTopBarController(this, R.id.topbar_layout)
        topBar?.setTopLevel(true)
        topBar?.setMenuClickListener(this)
        topBar?.initListeners()
        GLog.infoDetail("setCurrentMenu1")
        // Always selects playroom first. If the intent asked for another page, the idle handler
        // registered at the end of this method calls onMenuClick for it, which moves the top bar
        // to that page.
        topBar?.postSwitchMenu("playroom")
        // Playroom and documentary share one route, so each is built with screenRoom and its own
        // "name" argument. "my" and "moviedom" use plain navigation().
        playroomFragment = screenRoom(ARouter.getInstance()
            .build("/screen/fragment")
            .withString("name", "Page_Playroom"))
        myFragment = (ARouter.getInstance()
            .build("/my/fragment")
            .navigation() as NavObject?)?.fragment
        GLog.infoDetail(
            "GarlatiaAccount.getInstance().isShowDocumentary():"
                    + UserAccountManager.getInstance().isShowDocumentary()
        )
        // When this is false the documentary page stays null here, and requests for it below and
        // in onMenuClick commit an empty transaction.
        if (UserAccountManager.getInstance().isShowDocumentary()) {
            documentaryFragment = screenRoom(ARouter.getInstance()
                .build("/screen/fragment")
                .withString("name", "Page_Documentary"))
        }
        domFragment = (ARouter.getInstance()
            .build("/moviedom/fragment")
            .navigation() as NavObject?)?.fragment
        // Looks for page fragments the fragment manager still holds under these tags, for example
        // after the activity is recreated. They are removed so that only the freshly built
        // instances end up in container_layout.
        val fragment1 = supportFragmentManager.findFragmentByTag("home_playroom_pane")
        val fragment2 = supportFragmentManager.findFragmentByTag("home_documentary_pane")
        val my = supportFragmentManager.findFragmentByTag("home_my_pane")
        val dom = supportFragmentManager.findFragmentByTag("home_dom_pane")
        if (fragment1 != null) {
            // Each removal is its own commit. All four are queued before the replace transaction
            // below, so they run first.
            supportFragmentManager.beginTransaction().remove(fragment1).commit()
        }
        if (fragment2 != null) {
            supportFragmentManager.beginTransaction().remove(fragment2).commit()
        }
        if (my != null) {
            supportFragmentManager.beginTransaction().remove(my).commit()
        }
        if (dom != null) {
            supportFragmentManager.beginTransaction().remove(dom).commit()
        }
        val menu = intent.getStringExtra(EXTRA_MENU)
        GLog.infoDetail("menu:$menu")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // No menu extra: the playroom page is shown.
        if (TextUtils.isEmpty(menu)) {
            playroomFragment?.let {
                fragmentTransaction.replace(
                    R.id.container_layout,
                    it,
                    "home_playroom_pane"
                )
            }
        } else {
            // Any other value, such as "search" or "exit", matches no branch. The transaction is
            // then committed with nothing in it and the container stays empty until onMenuClick
            // runs from the idle handler.
            when (menu) {
                "playroom" -> {
                    playroomFragment?.let {
                        fragmentTransaction.replace(
                            R.id.container_layout,
                            it,
                            "home_playroom_pane"
                        )
                    }
                    playroomFragment?.showContent()
                }

                "documentary" -> {
                    documentaryFragment?.let {
                        fragmentTransaction.replace(
                            R.id.container_layout,
                            it,
                            "home_documentary_pane"
                        )
                    }
                    documentaryFragment?.showContent()
                }

                "my" -> {
                    myFragment?.let {
                        fragmentTransaction.replace(R.id.container_layout, it, "home_my_pane")
                    }
                    myFragment?.showContent()
                }

                "moviedom" -> {
                    domFragment?.let {
                        fragmentTransaction.replace(R.id.container_layout, it, "home_dom_pane")
                    }
                    domFragment?.showContent()
                }
            }
        }
        GLog.infoDetail("onInitializeView.")
        // A plain commit; this runs during view setup, before any state has been saved.
        fragmentTransaction.commit()
        // Registered after the commit, so the menu extra is applied and auth starts only once the
        // first page transaction has had a chance to run.
        Looper.myQueue().addIdleHandler { handleIdleMenu(menu, this@MainActivity) }
    }

    override fun getResources(): Resources {
        // Applies AutoSize's global density conversion on every resource lookup before returning
        // the resources, so sizes stay scaled even if something reset the density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Guide finished (request 1002). resultCode is not checked, so any way out of the guide
        // initializes the playroom page. Nothing happens if playroomFragment was never built.
        if (playroomFragment != null && requestCode == 1002) {
            isGuide = false
            // Guide finished: initialize the playroom page
            playroomFragment?.onInit()
            if (UserAccountManager.getInstance().isLoggedIn) {
                UserAccountManager.getInstance().fetchUserInfoWithListener("init", null)
            }
            AppConfig.getInstance().updateTask.update(this)
        } else if (requestCode == 1003 && resultCode == 1) {
            startGuideOrUpdate(intent?.getStringExtra(EXTRA_MENU))
            playroomFragment?.onInit()
        }
    }

    /**
     * Uses the default EventBus thread mode, so it runs on the posting thread. That is why the top
     * bar work is moved to the UI thread.
     */
    @Subscribe
    fun onAimeeAccountLoginEvent(event: AccountLoginEvent?) {
        // Resets both SessionCache text fields to empty on every login.
        SessionCache.emptyText = ""
        SessionCache.emptyLabel = ""
        runOnUiThread { scheduleRefreshOnLogin(this@MainActivity) }
    }

    @Subscribe
    fun onAimeeAccountLogoutEvent(event: AccountLogoutEvent?) {
        // Drops the cached movie object on logout, in addition to resetting the same SessionCache
        // fields as login.
        AppConfig.getInstance().movie = null
        SessionCache.emptyText = ""
        SessionCache.emptyLabel = ""
        GLog.infoDetail("onAimeeAccountLogoutEvent logout.")
        runOnUiThread { scheduleRefreshOnLogout(this@MainActivity) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back works in two steps. With focus inside a page, it moves focus to that page's top bar
        // menu and shows only that page. With focus already on the top bar, it leaves playroom for
        // ExitActivity and sends every other page back to playroom.
        when {
            TextUtils.equals(topBar?.currentMenu, "playroom") -> {
                if (currentFocus !is TopBarLayout) {
                    topBar?.postFocusMenu("playroom", 0)
                    myFragment?.hideContent()
                    documentaryFragment?.hideContent()
                    domFragment?.hideContent()
                    playroomFragment?.showContent()
                } else {
                    ExitActivity.launch(this)
                }
                return
            }

            TextUtils.equals(topBar?.currentMenu, "my") -> {
                if (currentFocus !is TopBarLayout) {
                    topBar?.postFocusMenu("my", 0)
                    playroomFragment?.hideContent()
                    documentaryFragment?.hideContent()
                    domFragment?.hideContent()
                    myFragment?.showContent()
                } else {
                    onMenuClick("playroom")
                }
                return
            }

            TextUtils.equals(topBar?.currentMenu, "documentary") -> {
                // With no documentary page, back on that menu does nothing at all.
                documentaryFragment ?: return
                if (currentFocus !is TopBarLayout) {
                    topBar?.postFocusMenu("documentary", 0)
                    myFragment?.hideContent()
                    playroomFragment?.hideContent()
                    domFragment?.hideContent()
                    documentaryFragment?.showContent()
                } else {
                    onMenuClick("playroom")
                }
                return
            }

            TextUtils.equals(topBar?.currentMenu, "moviedom") -> {
                if (currentFocus !is TopBarLayout) {
                    topBar?.postFocusMenu("moviedom", 0)
                    myFragment?.hideContent()
                    playroomFragment?.hideContent()
                    documentaryFragment?.hideContent()
                    domFragment?.showContent()
                } else {
                    onMenuClick("playroom")
                }
                return
            }

            else -> {
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        // The menu extra and h5Page are read before super.onCreate, so the later guide and H5
        // decisions use these values even if that call changes account state.
        val menu = intent?.getStringExtra(EXTRA_MENU)
        val h5Page = UserAccountManager.getInstance().h5Page
        super.onCreate(savedInstanceState)
        // Prefers the ethernet MAC and falls back to the Wi-Fi MAC when that returns null.
        AppConfig.getInstance().extraInfo =
            NetworkUtils.getEthMacAddress() ?: NetworkUtils.getWifiMacAddress(this)
        when {
            // Android 7.0+: network availability via NetworkCallback
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                        // Any available default network marks the app ready and broadcasts
                        // NetWorkEvent(true).
                        override fun onAvailable(network: Network) {
                            super.onAvailable(network)
                            GLog.infoDetail("网络正常")
                            AppConfig.ready = true
                            EventBus.getDefault().post(NetWorkEvent(true))
                        }

                        override fun onLost(network: Network) {
                            super.onLost(network)
                            // Ignores the loss while ethernet still reports connected. Only then
                            // are the toast (if the app is in front), ready = false and
                            // NetWorkEvent(false) applied.
                            if (isNetworkConnected()) return
                            GLog.infoDetail("网络连接断开")
                            if ((application as BaseApplication).isOnTop) {
                                ToastUtils.showShort(this@MainActivity, "网络连接断开")
                            }
                            AppConfig.ready = false
                            EventBus.getDefault().post(NetWorkEvent(false))
                        }

                        override fun onUnavailable() {
                            super.onUnavailable()
                            if (isNetworkConnected()) return
                            GLog.infoDetail("网络不可用")
                            if ((application as BaseApplication).isOnTop) {
                                ToastUtils.showShort(this@MainActivity, "网络不可用")
                            }
                            AppConfig.ready = false
                            EventBus.getDefault().post(NetWorkEvent(false))
                        }
                    }.also { networkCallback = it })
            }
            // Android 5.0-6.x: legacy NetworkCallback
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            super.onAvailable(network)
                            GLog.infoDetail("网络正常")
                            AppConfig.ready = true
                            EventBus.getDefault().post(NetWorkEvent(true))
                        }

                        override fun onLost(network: Network) {
                            super.onLost(network)
                            if (isNetworkConnected()) return
                            GLog.infoDetail("网络连接断开")
                            if ((application as BaseApplication).isOnTop) {
                                ToastUtils.showShort(this@MainActivity, "网络连接断开")
                            }
                            AppConfig.ready = false
                            EventBus.getDefault().post(NetWorkEvent(false))
                        }

                        override fun onUnavailable() {
                            super.onUnavailable()
                            if (isNetworkConnected()) return
                            GLog.infoDetail("网络不可用")
                            if ((application as BaseApplication).isOnTop) {
                                ToastUtils.showShort(this@MainActivity, "网络不可用")
                            }
                            AppConfig.ready = false
                            EventBus.getDefault().post(NetWorkEvent(false))
                        }
                    }.also { networkCallback = it })
            }
            else -> {
                // Below API 21 the broadcast receiver reports network changes. onDestroy
                // unregisters it inside a try because on newer API levels it was never registered.
                NetWorkBroadcast.register(this)
            }
        }
        (application as BaseApplication).mainActivity = this
        // Deep link: switch to the page named by the "page" query parameter
        val data = intent.data
        if (data != null) {
            try {
                // Unknown or missing page values match no branch and are ignored. documentary is
                // also ignored unless the account allows that page.
                when (data.getQueryParameter("page")) {
                    "playroom" -> onMenuClick("playroom")
                    "documentary" -> {
                        if (UserAccountManager.getInstance().isShowDocumentary()) {
                            onMenuClick("documentary")
                        }
                    }

                    "my" -> onMenuClick("my")
                    "moviedom" -> onMenuClick("moviedom")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A deep link skips both the H5 page and the guide/update step entirely.
        if (data == null) {
            // Runs only on a fresh create (savedInstanceState null), when h5Page is open and
            // AppConfig.ready is true. ready is read as it stands now, while the callbacks above
            // update it asynchronously.
            if (h5Page != null && "true" == h5Page.isOpen && AppConfig.ready && savedInstanceState == null) {
                // If the network is down or newH5Url is null, only the update check runs. The
                // guide and user-info steps run later from onActivityResult only when the H5 page
                // is actually launched.
                if (NetworkUtils.isNetworkConnected(this) && h5Page.isOpen == "true" && h5Page.newH5Url != null) {
                    val h5Intent = Intent(this, H5RecommendActivity::class.java)
                    h5Intent.putExtra(
                        "url",
                        h5Page.newH5Url + "?source=" + AppConfig.cachedSourceId + "&platform=8&version=3.1.0"
                    )
                    h5Intent.putExtra("showButton", true)
                    startActivityForResult(h5Intent, 1003)
                } else {
                    AppConfig.getInstance().updateTask.update(this)
                }
            } else {
                startGuideOrUpdate(menu)
            }
        }
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val configurationInfo = activityManager.deviceConfigurationInfo
            // reqGlEsVersion keeps the major version in the upper 16 bits. So 0x20000 and 0x30000
            // enable logging and 0x10001 does not. Any exception while reading it disables
            // logging.
            AppConfig.loggingEnabled = configurationInfo.reqGlEsVersion >= 0x20000
        } catch (e: Exception) {
            AppConfig.loggingEnabled = false
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Full lifecycle cleanup: SDKs, broadcasts, singletons
    override fun onDestroy() {
        try {
            // The exception is swallowed because on API 21 and above the receiver was never
            // registered.
            NetWorkBroadcast.unregister(this)
        } catch (e: Exception) {
        }
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(it)
        }
        networkCallback = null
        // DestroyEvent is posted before super.onDestroy, so subscribers react while this activity
        // is still mid-teardown.
        EventBus.getDefault().post(DestroyEvent())
        try {
            LaunchRouter.getThirdLoginProvider()?.exit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        // Account data is flushed and app preferences cleared only after super.onDestroy. Each SDK
        // release afterwards is wrapped on its own so that one failure does not skip the rest.
        UserAccountManager.getInstance().flush()
        AppSettings.getInstance().clearPreferences()
        try {
            LaunchRouter.getPaySdk()?.exit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            MakeHxQr.instance.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On the QA host, closing the home screen also kills the process.
        if (HostConfig.isQaServer()) {
            exitProcess(0)
        }
    }

    @Subscribe
    fun onGarlatiaAccountInfoEvent(event: AccountInfoEvent?) {
        // Same delayed refresh as the login and logout handlers, triggered by account info
        // updates.
        runOnUiThread { scheduleTopBarRefresh(this@MainActivity) }
    }

    // TV remote: intercept key events and delegate to fragments
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        Logger.log("onKeyDown. keyCode=$keyCode")
        // ENTER on the playroom page is forwarded to that page but not consumed; it still reaches
        // super below.
        if (keyCode == KeyEvent.KEYCODE_ENTER && TextUtils.equals(
                "playroom",
                topBar?.currentMenu
            )
        ) {
            playroomFragment?.onStatusCode(keyCode)
        }

        // Remote DOWN while the top bar has focus: hand the key to the active fragment
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val focusedView = getCurrentFocus()
            when {
                TextUtils.equals("my", topBar?.currentMenu) -> {
                    if (focusedView is TopBarLayout) {
                        myFragment?.onStatusCode(keyCode)
                        return true
                    }
                }

                TextUtils.equals("playroom", topBar?.currentMenu) -> {
                    if (focusedView is TopBarLayout) {
                        playroomFragment?.onStatusCode(keyCode)
                        return true
                    }
                }

                TextUtils.equals("documentary", topBar?.currentMenu) -> {
                    if (focusedView is TopBarLayout) {
                        documentaryFragment?.onStatusCode(keyCode)
                        return true
                    }
                }

                TextUtils.equals("moviedom", topBar?.currentMenu) -> {
                    if (focusedView is TopBarLayout) {
                        domFragment?.onStatusCode(keyCode)
                        return true
                    }
                }
            }
        }

        // Remote MENU key or key code 293: show quick menu dialog
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == 293) {
            if (TextUtils.equals("playroom", topBar?.currentMenu)) {
                showMenuDialog()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onLoginExpiresEvent(event: LoginExpiredEvent?) {
        // Clears the stored account before opening login, so the login screen starts with no
        // account. Runs on the posting thread.
        AccountCenter.getInstance().clearAccount()
        LaunchRouter.launchLogin(this)
    }

    @Subscribe
    fun onMainTopBarRequestFocusEvent(event: JumpEvent) {
        GLog.infoDetail("onMainTopBarRequestFocusEvent")
        // Visibility always follows the event. Focus moves only when a menu id is given; null or
        // empty leaves focus where it is.
        topBar?.setVisible(event.showTopBar)
        val menuId: CharSequence? = event.menuId
        if (!menuId.isNullOrEmpty()) {
            topBar?.postFocusMenu(event.menuId, 0)
        }
    }

    override fun onMenuClick(menuId: String) {
        GLog.infoDetail("menuId:$menuId")
        // A logged-in user's info is refreshed on every menu click except the search, login and
        // vip entries, which open other screens.
        if (UserAccountManager.getInstance().isLoggedIn && !TextUtils.equals(
                menuId,
                "search"
            ) && !TextUtils.equals(menuId, "login") && !TextUtils.equals(
                menuId,
                "vipContinue"
            ) && !TextUtils.equals(menuId, "vipOpen")
        ) {
            UserAccountManager.getInstance().fetchUserInfoWithListener("onClick", null)
        }
        if (TextUtils.equals(menuId, "playroom")) {
            // Only the playroom and documentary switches clear ImageLoadHelper's loaded-URL set;
            // my and moviedom leave it alone.
            ImageLoadHelper.loadedUrls.clear()
            topBar?.postSwitchMenu(menuId)
            topBar?.setVisible(true)
            topBar?.postFocusMenu(menuId, 0)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            playroomFragment?.let {
                fragmentTransaction.replace(
                    R.id.container_layout,
                    it,
                    "home_playroom_pane"
                )
            }
            // commitAllowingStateLoss lets page switches triggered by events or new intents go
            // through even after state has been saved. The top bar has already switched, even when
            // the page is null and the transaction is empty.
            fragmentTransaction.commitAllowingStateLoss()
            playroomFragment?.showContent()
        } else if (TextUtils.equals(menuId, "documentary")) {
            ImageLoadHelper.loadedUrls.clear()
            topBar?.postSwitchMenu(menuId)
            topBar?.setVisible(true)
            topBar?.postFocusMenu(menuId, 0)
            GLog.error("documentaryFragment:$documentaryFragment")
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            documentaryFragment?.let {
                fragmentTransaction.replace(
                    R.id.container_layout,
                    it,
                    "home_documentary_pane"
                )
            }
            fragmentTransaction.commitAllowingStateLoss()
            documentaryFragment?.showContent()
        } else if (TextUtils.equals(menuId, "my")) {
            GLog.infoDetail("click Menu_my.")
            topBar?.postSwitchMenu(menuId)
            topBar?.setVisible(true)
            topBar?.postFocusMenu(menuId, 0)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            myFragment?.let {
                fragmentTransaction.replace(R.id.container_layout, it, "home_my_pane")
            }
            fragmentTransaction.commitAllowingStateLoss()
            myFragment?.showContent()
        } else if (TextUtils.equals(menuId, "moviedom")) {
            GLog.infoDetail("click Menu_dom.")
            topBar?.postSwitchMenu(menuId)
            topBar?.setVisible(true)
            topBar?.postFocusMenu(menuId, 0)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            domFragment?.let {
                fragmentTransaction.replace(R.id.container_layout, it, "home_dom_pane")
            }
            fragmentTransaction.commitAllowingStateLoss()
            domFragment?.showContent()
        } else if (TextUtils.equals(menuId, "search")) {
            // search, login and the vip entries launch other screens without changing the top bar
            // or the container.
            LaunchRouter.openQuery(this)
        } else if (TextUtils.equals(menuId, "login")) {
            LaunchRouter.launchLogin(this)
        } else if (TextUtils.equals(menuId, "vipOpen") || TextUtils.equals(
                menuId,
                "vipContinue"
            )
        ) {
            // vipOpen and vipContinue open the same pay flow with identical arguments. Ids
            // matching no branch do nothing beyond the user-info refresh above.
            LaunchRouter.launchPayWithThirdFrom(this, 10007, 1)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent matters because later code, such as onActivityResult for
        // 1003, reads EXTRA_MENU from getIntent().
        setIntent(intent)
        val menuExtra = intent.getStringExtra(EXTRA_MENU)
        menuExtra?.let {
            // "exit" finishes the home screen; any other non-empty value is treated as a page or
            // action id.
            if (TextUtils.equals(it, "exit")) {
                GLog.infoDetail("finish.")
                finish()
            } else if (!TextUtils.isEmpty(it)) {
                GLog.infoDetail("onNewIntent:$it")
                onMenuClick(it)
            }
        }
        // The deep link is used only when the extra is absent. An empty-string extra blocks it;
        // for example, extra "" with page=my changes nothing.
        if (menuExtra == null) {
            val data = intent.data
            if (data != null) {
                try {
                    when (data.getQueryParameter("page")) {
                        "playroom" -> onMenuClick("playroom")
                        "documentary" -> {
                            if (UserAccountManager.getInstance().isShowDocumentary()) {
                                onMenuClick("documentary")
                            }
                        }

                        "my" -> onMenuClick("my")
                        "moviedom" -> onMenuClick("moviedom")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        GLog.infoDetail("main pause this:$this isGuide:$isGuide")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs the forced update only when exactly one permission was requested and granted (0 is
        // PackageManager.PERMISSION_GRANTED).
        if (requestCode == 10001 && grantResults.size == 1 && grantResults[0] == 0) {
            AppConfig.getInstance().updateTask.update(this, true)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        GLog.infoDetail("onResume")
        TaskDoStart.startTask(this)
        // Builds the documentary page if the account gained access after onInitializeView. It is
        // only created here, not shown; it appears when that menu is picked.
        if (UserAccountManager.getInstance().isShowDocumentary() && documentaryFragment == null) {
            documentaryFragment = screenRoom(ARouter.getInstance()
                .build("/screen/fragment")
                .withString("name", "Page_Documentary"))
        }
        LaunchRouter.checkLoginOnResume()
        // Menus are refreshed on every resume so that login and account changes made in other
        // screens show up.
        topBar?.updateMenus()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowError(see: ShowErrorEvent) {
        topBar?.let {
            GLog.infoDetail("topBar.hasFocus():" + it.hasFocusInMenu())
            if (!it.hasFocusInMenu()) {
                see.view.requestFocus()
            }
        }
    }

    @Subscribe
    fun onTopBarMenuFocusRequest(event: TopBarMenuFocusRequestEvent) {
        GLog.infoDetail("TopBarMenuFocusRequestEvent.")
        // Passes the event's menu id straight to the top bar with no empty check, unlike
        // onMainTopBarRequestFocusEvent.
        topBar?.postFocusMenu(event.menuId, 0)
    }

    override fun onUpgradeDialogDismiss() {
        super.onUpgradeDialogDismiss()
        // Tells the active page that loading may continue once the upgrade dialog closes. The "my"
        // page gets neither this nor the matching onLoadStart.
        when {
            TextUtils.equals(topBar?.currentMenu, "playroom") -> {
                playroomFragment?.onLoadFinish()
            }

            TextUtils.equals(topBar?.currentMenu, "documentary") -> {
                documentaryFragment?.onLoadFinish()
            }

            TextUtils.equals(topBar?.currentMenu, "moviedom") -> {
                domFragment?.onLoadFinish()
            }
        }
    }

    override fun onUpgradeDialogShow() {
        super.onUpgradeDialogShow()
        GLog.error("topBar?.currentMenu:" + topBar?.currentMenu + " playroomFragment:" + playroomFragment)
        // Mirrors onUpgradeDialogDismiss: the active page gets onLoadStart while the upgrade
        // dialog is showing.
        when {
            TextUtils.equals(topBar?.currentMenu, "playroom") -> {
                playroomFragment?.onLoadStart()
            }

            TextUtils.equals(topBar?.currentMenu, "documentary") -> {
                documentaryFragment?.onLoadStart()
            }

            TextUtils.equals(topBar?.currentMenu, "moviedom") -> {
                domFragment?.onLoadStart()
            }
        }
    }

    /**
     * The layout comes from the com.garlatia.tv resources, while the view ids above come from
     * com.hx.tv.my.R.
     */
    override fun getLayoutId(): Int = com.garlatia.tv.R.layout.activity_main

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Lets the instrumentation see each touch before normal dispatch; the return value is
        // entirely super's.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onRestart() {
        // The begin and end instrumentation calls bracket super so that the measurement covers
        // only the framework's own restart work.
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
