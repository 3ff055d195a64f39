/*
 * Shows a full-screen image chosen by playback quality. The quality comes from the "quality"
 * intent extra, and the image URLs come from AppConfig.recentPages. onCreate stores the extra
 * before calling super, which runs onInitializeView. That method picks a URL and loads it into
 * hdrImage through ImageLoadHelper, falling back to a bundled drawable on error. The other
 * lifecycle and input overrides only wrap the superclass calls with NBS instrumentation hooks.
 */
package com.hx.tv.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.player.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.tv.AppConfig
import target.Target2

@NBSInstrumented
@Route(path = "/play/hdr/activity")
class HDRActivity : GarlatiaDarkActivity() {

    /**
     * Vertical resolution requested for playback; only values of 4320 or more select the second
     * image.
     */
    private var quality: Int? = 2160

    private var hdrImage: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.hdr_activity
    }

    override fun onInitializeView() {
        super.onInitializeView()
        hdrImage = findViewById(R.id.hdr_image)
        // If the list is null nothing is loaded, and hdrImage keeps whatever the layout gave it.
        val imgList: ArrayList<String>? = AppConfig.recentPages
        if (imgList != null) {
            // An empty list gets one default URL added to it, so the load below always has a first
            // entry.
            if (imgList.size == 0) {
                imgList.add("https://pic6.cdn.example/ol41da87bb7f034336ba463f1be641b35e.jpg")
            }
            val count = imgList.size ?: 0
            if (count > 0) {
                // The second image is meant for 8K (4320p) playback.
                var url: String?
                if (quality ?: 2160 >= 4320 && imgList.size > 1) {
                    url = imgList.get(1)
                } else {
                    url = imgList.get(0)
                }

                ImageLoadHelper.displayImage(
                    hdrImage, url, target = object : Target2 {
                        override fun onSuccess(result: Drawable) {
                            hdrImage?.setImageDrawable(result)
                        }

                        // On a failed load the view shows the bundled tv_ratio drawable instead.
                        override fun onError(errorDrawable: Drawable?) {
                            GLog.e("load Image hdrImage failed.")
                            hdrImage?.setImageResource(R.drawable.tv_ratio)
                        }
                    }
                )
            }

        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Begin and end markers bracket the super call so the instrumentation can time it; the
        // other lifecycle overrides follow the same pattern.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        // A missing extra yields 2160, the same as the field's initial value. Read before
        // super.onCreate, which loads the image through onInitializeView.
        quality = intent.getIntExtra("quality", 2160)
        super.onCreate(savedInstanceState)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
