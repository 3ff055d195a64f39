/*
 * Hosts a full-screen recommendation web page for the TV app and bridges it to native screens.
 * onCreate sizes the layout, styles two hint buttons, then waits 200 ms before building the
 * WebView, configuring it and loading the "url" extra. Remote-control keys and JsBridge callbacks
 * share the forbidBack and isPlayRecommend flags. These flags decide whether Back is swallowed and
 * whether the activity closes after a page action. The bridge opens detail, login, payment or main
 * screens through LaunchRouter and MainActivity. A page or TLS load error closes the activity, and
 * onDestroy tears down the WebView, the delayed subscription and the home-key receiver.
 */
package com.hx.tv.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.broadcast.HomeKeyEventBroadCastReceiver
import com.hx.tv.common.ui.view.HxMediumButton
import com.hx.tv.common.util.GLog
import com.hx.tv.ui.activity.model.TalkJsModel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

import com.garlatia.tv.R

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import app.quameria.PageReportBuilder
import app.toast.ToastUtils
import app.util.JsonUtils
import io.reactivex.disposables.Disposable as PlaybackSubscription

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

import org.greenrobot.eventbus.EventBus

import update.info.PayStateEvent

/**
 * ARouter route target for the recommendation page, carrying NBS instrumentation hooks around its
 * lifecycle, touch and key callbacks; it expects a "url" extra and an optional "showButton" extra.
 */
@NBSInstrumented
@Route(path = "/garlatia/h5_recommend")
class H5RecommendActivity : AppCompatActivity() {
    /**
     * Stays null until the delayed subscription in onCreate runs, so every use goes through a
     * null-safe call.
     */
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    /**
     * Set only from the page through JSCallForbidBack; while true, dispatchKeyEvent swallows every
     * Back key event before any other handling.
     */
    var forbidBack = false

    var pressOkImage: HxMediumButton? = null
    var pressRightImage: HxMediumButton? = null
    /**
     * Checked by the OK and right keys and by most bridge callbacks to decide whether the activity
     * closes after acting; JSCallinh5 sets it to true again after loading a new page.
     */
    var isPlayRecommend = true                 //是否是推荐页面点击播放推荐视频

    /**
     * Holds the delayed WebView-creation subscription so onDestroy can dispose it explicitly, in
     * addition to the AutoDispose binding to ON_DESTROY.
     */
    var disposable : PlaybackSubscription? = null

    //监听Home键广播
    private val homeKeyReceiver = HomeKeyEventBroadCastReceiver()

    /**
     * INIT_FINISH is the result code handed to setResult during onCreate, so a caller that started
     * this screen for a result receives 1 whenever it closes.
     */
    companion object {
        const val INIT_FINISH = 1
    }

    /**
     * Handles remote keys before the focused view sees them: Back may be blocked, OK asks the page
     * to play, right closes the screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        GLog.d("keyCode:${event?.keyCode}")
        // Both ACTION_DOWN and ACTION_UP of Back return true here, so neither reaches super and
        // the activity's default back handling never runs.
        if (forbidBack && event?.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event?.keyCode) {
                // Runs the page's own callMovie() function through a javascript: URL; if the page
                // defines no such function, nothing visible happens.
                KeyEvent.KEYCODE_ENTER,KeyEvent.KEYCODE_DPAD_CENTER->{
                    if (isPlayRecommend) {
                        webView?.let { NBSWebLoadInstrument.loadUrl(it, "javascript:callMovie()") }
                    }
                }
                // The right key matches the "跳过" (skip) hint on pressRightImage, closing the
                // screen while isPlayRecommend is true.
                KeyEvent.KEYCODE_DPAD_RIGHT->{
                    if (isPlayRecommend) {
                        finish()
                    }
                }
            }
        }
        // Handled keys still fall through to super, so focused views and onKeyDown also receive OK
        // and right presses.
        return super.dispatchKeyEvent(event)

    }
    /**
     * Builds the static UI at once and defers the WebView to a 200 ms timer; result code and
     * home-key receiver are registered synchronously.
     */
    @SuppressLint("AutoDispose", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        // Runs before super.onCreate and setContentView so the layout inflates against a 960 by
        // 540 design size measured in MM subunits.
        AutoSizeConfig.getInstance().getUnitsManager()
            .setSupportDP(true)
            .setSupportSubunits(Subunits.MM)
            .setDesignSize(960F, 540F)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5_webview)

        // The hint buttons are shown only when the caller passes showButton=true; the default is
        // hidden.
        val showButton = intent.getBooleanExtra("showButton", false)

        val constraintLayout = findViewById<ConstraintLayout>(R.id.h5_constraintLayout)
        progressBar = findViewById(R.id.h5_loading_progress)
        progressBar?.visibility = View.VISIBLE

        pressRightImage = findViewById(R.id.h5_right_button)
        pressOkImage = findViewById(R.id.h5_ok_button)

        // Focus starts on the skip button, so the first key presses land on a view that is already
        // on screen.
        pressRightImage?.requestFocus()

        // The span covers indices 1 to 6 exclusive, that is "【 > 】" (characters 1 through 5),
        // leaving "按" and "跳过" in the default color.
        val spannableStringOk: Spannable = SpannableString("按【 > 】跳过")
        val spanColor = ForegroundColorSpan(Color.parseColor("#D4B992"))
        spannableStringOk.setSpan(spanColor, 1,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressRightImage?.text = spannableStringOk

        // Indices 1 to 5 exclusive cover "【OK】" in "按【OK】键了解详情", so only the bracketed key name is
        // colored.
        val spannableStringSpan: Spannable = SpannableString("按【OK】键了解详情")
        val spanColorSpan = ForegroundColorSpan(Color.parseColor("#D4B992"))
        spannableStringSpan.setSpan(spanColorSpan, 1,5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressOkImage?.text = spannableStringSpan


        // GONE rather than INVISIBLE, so hidden buttons take no space in the ConstraintLayout.
        pressOkImage?.visibility = if (showButton) View.VISIBLE else View.GONE
        pressRightImage?.visibility = if (showButton) View.VISIBLE else View.GONE


        // Emits once after 200 ms on the main thread; AutoDispose cancels it at ON_DESTROY, so if
        // the screen closes first no WebView is ever created and onDestroy finds webView null.
        disposable = Observable.just("").delay(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // Created on the main thread inside the subscriber, as WebView construction
                // requires the UI thread.
                webView = WebView(this)

                webView?.let {
                    NBSWebLoadInstrument.setWebViewClient(it, object : NBSWebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                        }

                        // Fires for any failed resource, subresources included, so one broken
                        // image or script closes the whole screen.
                        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                            super.onReceivedError(view, request, error)
                            GLog.d("加载页面失败。")
                            this@H5RecommendActivity.finish()
                        }

                        // Unlike onReceivedError, an HTTP error status only closes the screen when
                        // it belongs to the main document; failing images or scripts are only
                        // logged.
                        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                            super.onReceivedHttpError(view, request, errorResponse)
                            GLog.d("onReceivedHttpError。")
                            if (request?.isForMainFrame == true) {
                                this@H5RecommendActivity.finish()
                            }
                        }

                        // The base WebViewClient cancels the request on a certificate error, and
                        // the screen then closes instead of showing the page.
                        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                            super.onReceivedSslError(view, handler, error)
                            GLog.d("onReceivedSslError。")
                            this@H5RecommendActivity.finish()
                        }

                        // Only pages of the host that the page was opened on are loaded, since the
                        // bridge is open to whatever this view shows; other links stay unfollowed.
                        @Deprecated(message = "Deprecated in Java")
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                            runOnUiThread {
                                if (url != null && view != null && Uri.parse(url).host == Uri.parse(intent.getStringExtra("url") ?: "").host) {
                                    NBSWebLoadInstrument.loadUrl(view, url)
                                }
                            }
                            // Returning true stops the WebView from navigating by itself; the only
                            // navigation is the explicit loadUrl posted above, and it happens only
                            // when the hosts match.
                            return true
                        }
                    })
                }
                // The JS alert and confirm overrides only defer to the default behavior; progress
                // and console output are the parts handled here.
                webView?.webChromeClient = object : WebChromeClient() {
                    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        return super.onJsAlert(view, url, message, result)
                    }

                    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        return super.onJsConfirm(view, url, message, result)
                    }

                    // Returning true marks console output as handled after logging its text.
                    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                        GLog.d("message:${message?.message()}")
                        return true
                    }

                    // Updates the bar on the UI thread and hides it once progress reaches 100;
                    // JSCallinh5 makes it visible again for the next page.
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        this@H5RecommendActivity.runOnUiThread {
                            progressBar?.progress = newProgress
                            if (progressBar?.progress == 100){
                                progressBar?.visibility = View.GONE
                            }
                        }
                    }
                }
                webView?.isVerticalScrollBarEnabled = false
                webView?.isHorizontalScrollBarEnabled = false
                // Exposes JsBridge to page scripts as window.HX, so a script calls
                // HX.JSCallLogin(json) and similar; each such call runs on a WebView background
                // thread rather than the UI thread.
                webView?.addJavascriptInterface(JsBridge(this), "HX")
                webView?.setBackgroundColor(Color.parseColor("#1A1A1A"))

                webView?.apply {
                    with(settings) {
                        javaScriptCanOpenWindowsAutomatically = true
                        defaultTextEncodingName = "utf-8"
                        setSupportMultipleWindows(true)
                        setBuiltInZoomControls(false)

                        javaScriptEnabled = true
                        useWideViewPort = true
                        blockNetworkImage = false
                        setSupportZoom(true)
                        allowFileAccess = true
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                        setNeedInitialFocus(true)
                        loadWithOverviewMode = true
                        // Lets pages opened from file URLs read other file URLs; the setting
                        // exists only from JELLY_BEAN onward, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            settings.allowFileAccessFromFileURLs = true
                        }
                        if (Build.VERSION.SDK_INT < 18) {
                            savePassword = true
                        }
                        // Allows media to start without a user gesture, which a remote-control UI
                        // cannot supply as a touch; any failure setting it is only printed.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mediaPlaybackRequiresUserGesture = false
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }

                        // Third-party cookies are enabled per WebView from LOLLIPOP on; older
                        // versions only have the global accept-cookie switch.
                        val cookieManager = CookieManager.getInstance()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cookieManager.setAcceptThirdPartyCookies(this@apply, true)
                        } else {
                            cookieManager.setAcceptCookie(true)
                        }
                    }
                }

                GLog.d("add Webview:${Thread.currentThread().getId()}")
                // Index 0 puts the WebView first in drawing order, beneath the progress bar and
                // the two hint buttons declared in the layout.
                constraintLayout.addView(webView, 0, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT))
                // A missing url extra leaves the WebView blank but keeps the screen open.
                val url = intent.getStringExtra("url")
                GLog.d("url:$url")
                if (url != null) {
                    webView?.let { NBSWebLoadInstrument.loadUrl(it, url) }
                }
            }, {
                it.printStackTrace()
            })
        // Runs before any page loads, so the caller gets INIT_FINISH whether the page later
        // succeeds or fails.
        setResult(INIT_FINISH)
        // From API 34, receivers registered at runtime must state whether they are exported, hence
        // the RECEIVER_EXPORTED flag; older versions take the two-argument call.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(homeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), RECEIVER_EXPORTED)
        }
        else {
            registerReceiver(homeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Teardown order: super first, then the WebView's children and native resources, then the
     * subscription, then the receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Both calls are null-safe because webView stays null if the delay never fired.
        webView?.removeAllViews()
        webView?.destroy()
        disposable?.dispose()

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the failure is caught and printed instead of crashing teardown.
        try {
            unregisterReceiver(homeKeyReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Casts the application to BaseApplication, so this activity only runs inside an application
     * of that type; a different class would fail here.
     */
    override fun onStart() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        (this.application as BaseApplication).doOnStart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
        (this.application as BaseApplication).doOnStop()
    }

    private fun onGetDrType() {
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    @NBSInstrumented
    inner class JsBridge(private val activity: Activity) {
        /**
         * Starts false and is read only by the no-argument JSCallPaySucess.
         */
        private var finishAfterPay = false
        /**
         * Closes the activity regardless of isPlayRecommend; the json argument is only logged.
         */
        @JavascriptInterface
        fun JSCallBack(json : String) {
            GLog.e("BaseWebFragment==========JSCallBack:$json")
            activity.finish()
        }

        @JavascriptInterface
        fun JSCallChat(json : String?) {
            GLog.e("BaseWebFragment==========JSCallChat:$json")
            if (json != null) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
            }
        }
        /**
         * The argument is only logged; the call closes the screen only when isPlayRecommend is
         * true.
         */
        @JavascriptInterface
        fun JSCallCode(json : String) {
            GLog.e("BaseWebFragment==========JSCallCode:$json")
            if (isPlayRecommend) {
                activity.finish()
            }
        }

        /**
         * An empty string or unparsable JSON leaves forbidBack unchanged; otherwise it takes the
         * model's forbidback value, which dispatchKeyEvent reads on the next Back press.
         */
        @JavascriptInterface
        fun JSCallForbidBack(json: String){
            GLog.e("BaseWebFragment==========JSCallForbidBack:$json")
            if (json.isNotEmpty()) {
                try {
                    val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                    forbidBack = jsModel.forbidback
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        @JavascriptInterface
        fun JSCallGetDRType(json: String){
            GLog.e("BaseWebFragment==========JSCallGetDRType:$json")
            onGetDrType()
        }

        /**
         * Opens detail with vid, epid and vtype as a string; a parse or launch exception also
         * skips the finish, so the page stays open.
         */
        @JavascriptInterface
        fun JSCallInfo(json: String?){
            GLog.e("BaseWebFragment==========JSCallInfo:$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)
                    LaunchRouter.openDetailWithPageInfo(activity,
                        jsModel.vid,
                        jsModel.epid,
                        jsModel.vtype.toString(),
                        PageReportBuilder.createCastReport("pageName_recommend", null))
                    if (isPlayRecommend) {
                        activity.finish()
                    }
                }catch (e : Exception) {
                    e.printStackTrace()
                }

            }

        }
        /**
         * Shows a toast if a user is already logged in, otherwise opens login; either way the
         * screen then closes when isPlayRecommend is true.
         */
        @JavascriptInterface
        fun JSCallLogin(json: String){
            GLog.e("BaseWebFragment==========JSCallLogin:$json")
            if (UserAccountManager.getInstance().isLoggedIn) {
                ToastUtils.showShort(activity, "您已经登录")
            }
            else {
                LaunchRouter.launchLogin(activity)
            }
            if (isPlayRecommend) {
                activity.finish()
            }
        }
        /**
         * Same login check as JSCallLogin but never closes the screen, so the page is still there
         * after login returns.
         */
        @JavascriptInterface
        fun JSCallLoginPop(json: String){
            GLog.e("BaseWebFragment==========JSCallLogin:$json")
            if (UserAccountManager.getInstance().isLoggedIn) {
                ToastUtils.showShort(activity, "您已经登录")
            }
            else {
                LaunchRouter.launchLogin(activity)
            }
        }

        @JavascriptInterface
        fun JSCallMovieDP(json: String?){
            GLog.e("BaseWebFragment==========JSCallMovieDP$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        /**
         * A mid of 0 opens nothing and keeps the screen; otherwise mid is sent as the id with type
         * "1" and a null epid becomes an empty string.
         */
        @JavascriptInterface
        fun JSCallMovieZP(json: String?){
            GLog.e("BaseWebFragment==========JSCallMovieZP$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)
                    val mid = jsModel.mid
                    if (mid != 0) {
                        LaunchRouter.openDetailWithPageInfo(activity,
                            mid.toString(),
                            jsModel.epid ?: "",
                            "1",
                            PageReportBuilder.createCastReport("pageName_recommend", null))
                        if (isPlayRecommend) {
                            activity.finish()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        /**
         * The finish check sits outside the try block, so the screen can close even when the JSON
         * fails to parse.
         */
        @JavascriptInterface
        fun JSCallMovieZT(json: String?){
            GLog.e("BaseWebFragment==========JSCallMovieZT$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isPlayRecommend) {
                    activity.finish()
                }
            }

        }

        /**
         * Starts a payment request through LaunchRouter with fixed arguments, then closes when
         * isPlayRecommend is true.
         */
        @JavascriptInterface
        fun JSCallPay(){
            GLog.e("BaseWebFragment==========JSCallPay")
            LaunchRouter.postPayRequest(activity,0, "0",1)
            if (isPlayRecommend) {
                activity.finish()
            }
        }

        /**
         * The one-argument overload always closes the screen after posting PayStateEvent(false)
         * and refreshing user info under the "h5page" tag.
         */
        @JavascriptInterface
        fun JSCallPaySucess(json: String){
            GLog.e("BaseWebFragment==========JSCallPaySucess:$json")
            EventBus.getDefault().post(PayStateEvent(false))
            UserAccountManager.getInstance().fetchUserInfoWithListener("h5page", null)
            activity.finish()
        }

        /**
         * The no-argument overload does the same event post and refresh but closes only when
         * finishAfterPay is true.
         */
        @JavascriptInterface
        fun JSCallPaySucess(){
            GLog.e("BaseWebFragment==========JSCallPaySucess:")
            EventBus.getDefault().post(PayStateEvent(false))
            UserAccountManager.getInstance().fetchUserInfoWithListener("h5page", null)
            if (finishAfterPay)
                activity.finish()
        }
        /**
         * Takes vid and vtype straight from the model; an empty string skips the call entirely.
         */
        @JavascriptInterface
        fun JSCallPlayall(json: String){
            GLog.e("BaseWebFragment==========JSCallPlayep:$json")
            if (json.isNotEmpty()) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                LaunchRouter.openDetailWithPageInfo(activity,
                    jsModel.vid,
                    jsModel.epid ?: "",
                    jsModel.vtype.toString(),
                    PageReportBuilder.createCastReport("pageName_recommend", null))

                if (isPlayRecommend) {
                    activity.finish()
                }
            }
        }
        /**
         * Same shape as JSCallMovieZP, but with type "5", and mid 0 again opens nothing.
         */
        @JavascriptInterface
        fun JSCallPlayep(json: String){
            GLog.e("BaseWebFragment==========JSCallPlayep:$json")
            if (json.isNotEmpty()) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                val mid = jsModel.mid
                if (mid != 0) {
                    LaunchRouter.openDetailWithPageInfo(activity,
                        mid.toString(),
                        jsModel.epid ?: "",
                        "5",
                        PageReportBuilder.createCastReport("pageName_recommend", null))
                    if (isPlayRecommend) {
                        activity.finish()
                    }
                }
            }
        }
        @JavascriptInterface
        fun JSCallShare(json: String?){
            GLog.e("BaseWebFragment==========JSCallShare:$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        @JavascriptInterface
        fun JSCallShare_li(json: String?){
            GLog.e("BaseWebFragment==========JSCallShare_li:$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        @JavascriptInterface
        fun JSCallSpecialShare(json: String?){
            GLog.e("BaseWebFragment==========JSCallSpecialShare:$json")
            if (json != null) {
                try {
                    val jsModel = JSON.parseObject(json, TalkJsModel::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        /**
         * MainActivity opens only when parsing yields a non-null model, while the close check
         * depends only on isPlayRecommend.
         */
        @JavascriptInterface
        fun JSCallapp(json: String?){
            GLog.e("BaseWebFragment==========JSCallapp:$json")
            if (json != null) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                if (jsModel != null) {
                    MainActivity.start(activity)
                }
                if (isPlayRecommend) {
                    activity.finish()
                }
            }

        }

        /**
         * Loads murl in this same WebView instead of opening a new screen; a null or empty murl
         * returns before any UI change.
         */
        @JavascriptInterface
        fun JSCallinh5(json: String?){
            GLog.e("BaseWebFragment==========JSCallinh5:$json")
            if (json != null) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                GLog.d("jsModel.murl:${jsModel.murl}")
                if (jsModel.murl.isNullOrEmpty())
                    return
                // Posted to the UI thread because bridge calls arrive on a background thread and
                // WebView and view calls must run on the main thread.
                activity.runOnUiThread {
                    webView?.let { NBSWebLoadInstrument.loadUrl(it, jsModel.murl) }

                    progressBar?.visibility = View.VISIBLE
                    pressOkImage?.visibility = View.GONE
                    pressRightImage?.visibility = View.GONE
                }
                // Set from the bridge thread, so the assignment can land before the posted load
                // above runs.
                isPlayRecommend = true
            }
        }

        /**
         * Hands murl to whatever app handles ACTION_VIEW; a null murl or a missing handler throws,
         * which is caught and printed, and the close check still runs.
         */
        @JavascriptInterface
        fun JSCallnew_h5(json: String?){
            GLog.e("BaseWebFragment==========JSCallnew_h5:$json")
            if (json != null) {
                val jsModel = JsonUtils.parseObjectOfClass(json, TalkJsModel::class.java)
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(jsModel.murl)
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isPlayRecommend) {
                    activity.finish()
                }
            }
        }

        /**
         * Does nothing unless UserAccountManager allows the documentary section, in which case
         * MainActivity opens with "documentary".
         */
        @JavascriptInterface
        fun JSCallopenDocumentary(json: String){
            GLog.e("BaseWebFragment==========JSCallopenDocumentary:$json")
            if (UserAccountManager.getInstance().isShowDocumentary) {
                MainActivity.launch(activity, "documentary")
                if (isPlayRecommend) {
                    activity.finish()
                }
            }
        }
    }


}
