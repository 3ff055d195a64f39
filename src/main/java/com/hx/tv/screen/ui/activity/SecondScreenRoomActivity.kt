/*
 * Hosts SecondRoomFragment in a single-pane container, reached through the router path. onCreate
 * and onNewIntent both read four string extras and an exit flag from the intent, store them in
 * fields, and pass them to a fresh fragment as arguments. An EventBus jump event for certain menu
 * ids finishes the activity. onDestroy then reopens the menu screen on "playroom" when the
 * application has no main activity and exit was not requested. The other overrides wrap the
 * default behaviour with NBS instrumentation calls.
 */
package com.hx.tv.screen.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import app.secondroom.SecondRoomFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import update.info.JumpEvent

@NBSInstrumented
@Route(path = "/screen/activity/second")
class SecondScreenRoomActivity : GarlatiaDarkActivity() {
    /**
     * Read from the "exit" extra of the latest intent. When true, onDestroy does not reopen the
     * menu screen.
     */
    private var exitRequested: Boolean = false
    /**
     * These four fields hold the latest intent's extras and are never null. A missing extra
     * becomes an empty string, and each new intent overwrites all four.
     */
    var tabBarId: String = ""
    var pinDaoId = ""
    var columnId = ""
    var pageName = ""

    override fun getLayoutId(): Int {
        return R.layout.common_activity_singlepane_dark
    }

    /**
     * The instrumentation begin and end calls bracket the whole body, including super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        tabBarId = intent?.getStringExtra("tab_bar_id") ?: ""
        pinDaoId = intent?.getStringExtra("pin_dao_id") ?: ""
        columnId = intent?.getStringExtra("column_id") ?: ""
        pageName = intent?.getStringExtra("page_name") ?: ""
        exitRequested = intent?.getBooleanExtra("exit", false) ?: false

        // Intent keys are snake_case while fragment argument keys are camelCase, so a change on
        // either side must keep this mapping.
        val fragment = SecondRoomFragment()
        val args = Bundle()
        args.putString("tabBarId", tabBarId)
        args.putString("pinDaoId", pinDaoId)
        args.putString("columnId", columnId)
        args.putString("pageName", pageName)
        // replace drops whatever fragment is already in the container, including one restored from
        // saved state. The fragment therefore always starts from these arguments.
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.aimee_fragment_container, fragment, "single_pane").commit()

        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Each touch event is reported to the instrumentation first. The return value is the default
     * dispatch result.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent)
        return super.dispatchTouchEvent(motionEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast requires the application to be a BaseApplication. The menu opens only when no
        // main activity is recorded and the last intent did not set exit.
        if ((application as BaseApplication).mainActivity == null && !exitRequested) {
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.")
            LaunchRouter.openMenuActivity(this, "playroom")
        }
    }

    /**
     * setIntent is not called, so getIntent still returns the first intent, while the fields below
     * come from the new one. A missing extra resets its field to empty rather than keeping the
     * earlier value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        tabBarId = intent?.getStringExtra("tab_bar_id") ?: ""
        pinDaoId = intent?.getStringExtra("pin_dao_id") ?: ""
        columnId = intent?.getStringExtra("column_id") ?: ""
        pageName = intent?.getStringExtra("page_name") ?: ""
        exitRequested = intent?.getBooleanExtra("exit", false) ?: false

        val fragment = SecondRoomFragment()
        val args = Bundle()
        args.putString("tabBarId", tabBarId)
        args.putString("pinDaoId", pinDaoId)
        args.putString("columnId", columnId)
        args.putString("pageName", pageName)
        // The previous fragment is replaced by a fresh one, so its state does not carry over.
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.aimee_fragment_container, fragment, "single_pane").commit()
    }

    /**
     * Runs on the main thread. The three listed menu ids close this screen, and all other ids are
     * ignored. Example: "playroom" finishes the activity, and onDestroy then opens the playroom
     * menu if no main activity exists and exit was false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopBarMenuFocusRequest(event: JumpEvent) {
        when (event.menuId) {
            "moviedom", "documentary", "playroom" -> {
                finish()
            }

            else -> {

            }
        }
    }

    /**
     * The key code is recorded before default handling, which decides the return value.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Unlike the other lifecycle hooks, stop is reported by a single call before super.onStop,
     * with no end call.
     */
    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

}
