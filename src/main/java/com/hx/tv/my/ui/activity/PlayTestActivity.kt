/*
 * Runs a player test screen that finds the status text and the PlayerTestCore after inflation. The
 * core's finish callback shows a thank-you toast and closes the activity, and onDestroy releases
 * the player.
 */
package com.hx.tv.my.ui.activity

import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.widget.TextView
import app.toast.ToastUtils
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.my.R
import com.hx.tv.my.ui.view.PlayerTestCore
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 播放测试页面
 */
@NBSInstrumented
class PlayTestActivity : GarlatiaDarkActivity() {
    private var statusView: TextView? = null
    private var playerTestCore: PlayerTestCore? = null


    override fun getLayoutId(): Int {
        return R.layout.my_setting_player_test
    }

    override fun onInitializeView() {
        super.onInitializeView()
        statusView = findViewById(R.id.my_setting_player_test_text)
        playerTestCore = findViewById(R.id.my_setting_player_test_core)
        playerTestCore?.setFinishMethod {
            ToastUtils.showShort(this, "感谢您的配合")
            finish()
        }



        // 隐藏提示
        val hideHint = MessageQueue.IdleHandler {
            statusView?.postDelayed({
                statusView?.visibility = View.GONE
                playerTestCore?.restartPlayback()
            }, 3000)
            // Returning false drops the idle handler after one run, so the hint hides and playback
            // restarts once.
            false
        }
        // The 3000 ms delay starts only when this thread's queue first goes idle.
        Looper.myQueue().addIdleHandler(hideHint)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerTestCore?.releasePlayer()
    }


}
