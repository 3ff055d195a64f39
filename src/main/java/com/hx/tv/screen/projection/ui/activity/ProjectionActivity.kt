/*
 * Plays cast media full screen. On setup it reads the cast URI from the intent, turns it into play
 * data through ScreenProjectionLogic and starts the player core with it on the main thread. While
 * the screen is open, the renderer service sends the sender's commands to the core's controller.
 * On destroy the screen disposes the subscription, stops reporting, releases the player and puts a
 * default render control back.
 */
package com.hx.tv.screen.projection.ui.activity

import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.cast.dlna.dmr.DLNARendererService
import com.android.cast.dlna.dmr.IDLNARenderControl
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.screen.projection.R
import com.hx.tv.screen.projection.ui.logic.ScreenProjectionLogic
import com.hx.tv.screen.projection.ui.player.ProjectionFunctionView
import com.hx.tv.screen.projection.ui.player.ScreenProjectionPlayerCore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 投屏播放界面: plays what the renderer was cast ("currentURI") and takes the sender's actions
 * while it is open; the menu key opens the speed panel.
 */
@Route(path = "/projection/activity")
class ProjectionActivity : GarlatiaDarkActivity() {

    private lateinit var core: ScreenProjectionPlayerCore
    private lateinit var functionView: ProjectionFunctionView
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.projection_activity
    }

    override fun onInitializeView() {
        super.onInitializeView()
        core = findViewById(R.id.projection_player)
        functionView = findViewById(R.id.projection_function)
        functionView.setOnClickItemListener(object : ProjectionFunctionView.ItemListener {
            override fun onSpeedSelected(speed: Float) {
                core.player.setPlaySpeed(speed)
                functionView.visibility = View.GONE
            }

            override fun onClose() {
                functionView.visibility = View.GONE
            }
        })
        val logic = ScreenProjectionLogic(this)
        // A missing extra becomes an empty string, so the model always gets a non-null cast value.
        logic.model.setCast(intent.getStringExtra("currentURI") ?: "")
        // The renderer is pointed at this core before playback starts; onDestroy swaps in a
        // default control so the service no longer holds this core.
        DLNARendererService.getInstance().setRenderControl(core.controller)
        // Kept so onDestroy can dispose it; an error is only printed, which leaves the screen
        // without playback.
        disposable = Observable.just(logic.model)
            .compose(logic.getPlayData())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ core.play(it) }, Throwable::printStackTrace)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Menu opens the panel only when it is hidden; while it is shown, menu falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && functionView.visibility != View.VISIBLE) {
            functionView.visibility = View.VISIBLE
            return true
        }
        // Back first closes an open panel and is consumed, so only a second back leaves the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && functionView.visibility == View.VISIBLE) {
            functionView.visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Reporting stops before the player is released, so no scheduled report runs against it.
        core.stopReport()
        core.releaseAll()
        DLNARendererService.getInstance().setRenderControl(IDLNARenderControl.DefaultRenderControl())
        super.onDestroy()
    }
}
