/*
 * Shows the watch history as a paged Movie list with a switch that adds or drops short videos from
 * the getHistoryList mtype filter. createBusiness builds the first list, and each toggle releases
 * it and builds and fetches a new one. After the first list result, and later after any page-1
 * result, the view of the first item is focused after a delay. EventBus events delete records and
 * show or hide the switch, and the empty, error and list states also set its visibility.
 */
package com.hx.tv.my.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.event.ShortLayoutEvent
import response.ApiResponse
import app.util.ResourceUtils
import app.util.ValueMap
import com.github.norderel.android.aimee.business.AimeeListBusiness
import com.github.norderel.android.aimee.business.BaseBusiness
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.util.GLog
import com.hx.tv.my.R
import com.hx.tv.my.ui.view.SlideButton
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import update.info.RecordDeleteEvent

/**
 * 历史记录列表
 */
@NBSInstrumented
class HistoryFragment : RecordListFragment() {
    private var shortVideoLayout: LinearLayout? = null
    private var shortVideoButton: SlideButton? = null
    private var focusHandler: FocusHandler? = null
    /**
     * True sends mtype 1,3,5,12, and false sends 1,5,12.
     */
    private var showShortVideo = true
    /**
     * Cleared after the first _LIST result, after which results refocus only when they are page 1.
     */
    private var firstLoad = true
    private var shortLayoutVisible = true

    override fun getRecordType(): String? = "history"

    /**
     * The old business is released before the field is replaced, and then a fresh fetch starts
     * with the new filter.
     */
    private fun retryData(showShortVideo: Boolean) {
        GLog.e("showShortVideo:" + showShortVideo)
        this.showShortVideo = showShortVideo
        business?.release()
        // The lambda reads the parameter that shadows the field, so this business keeps the filter
        // it was built with.
        business = AimeeListBusiness<Movie>(AimeeApiDataSourceByRetrofit(pageRetrofitCall = { current: Int, size: Int ->
            GLog.e("showShortVideo2222:" + showShortVideo)
            CommonApiClient.commonApi.getHistoryList(mtype = if (showShortVideo) "1,3,5,12" else "1,5,12", page = current.toString(), size = size.toString())
        }, clazz = Movie::class.java)).apply { setPageSize(10) }
        business.setListener(this)
        business.fetch(true)
    }



    /**
     * 创建数据实例
     */
    override fun createBusiness(bundle: Bundle?): BaseBusiness {
        // This lambda reads the field on every page request, so each page follows the switch state
        // at that moment.
        val business = AimeeListBusiness<Movie>(AimeeApiDataSourceByRetrofit(pageRetrofitCall = { current: Int, size: Int ->
            CommonApiClient.commonApi.getHistoryList(mtype = if (showShortVideo) "1,3,5,12" else "1,5,12", page = current.toString(), size = size.toString())
        }, clazz = Movie::class.java))
        // The business sets 10 items per page.
        business.setPageSize(10)
        return business
    }

    override fun onLayoutInflated(inflater: LayoutInflater?, root: View) {
        super.onLayoutInflated(inflater, root)
        val params = ValueMap()
        params.put("type", "history")
        adapter.setParams(params)
        adapter.setTag("pageName_history")
        root.findViewById<ImageView>(R.id.record_empty_img).setImageResource(R.drawable.history_no_list)
        root.findViewById<TextView>(R.id.record_empty_text).text = ResourceUtils.getString(R.string.my_history_empty)

        // 短视频开关
        shortVideoLayout = root.findViewById(R.id.short_video_layout)
        shortVideoButton = root.findViewById(R.id.short_video_button)
        // The button is powered when short videos are hidden, so it takes the inverse, and with
        // the default true it starts off.
        shortVideoButton?.setPower(!showShortVideo)
        // A click flips the filter, syncs the button and reloads the list.
        shortVideoLayout?.setOnClickListener { v ->
            showShortVideo = !showShortVideo
            shortVideoButton?.setPower(!showShortVideo)
            retryData(showShortVideo)
        }
        // Returning true swallows the key. Left and right always stay on the switch, down and up
        // are swallowed only when the FocusHandler says so, and without a handler they pass.
        shortVideoLayout?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> focusHandler?.canHandleDown() == true
                    KeyEvent.KEYCODE_DPAD_UP -> focusHandler?.canHandleUp() == true
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> true
                    else -> false
                }
            } else {
                false
            }
        }
    }

    /**
     * An empty list hides the switch while short videos are included and shows it while they are
     * filtered out, which leaves a way to turn the filter off.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        if (showShortVideo) {
            shortVideoLayout?.visibility = View.GONE
        } else {
            shortVideoLayout?.visibility = View.VISIBLE
        }
    }

    override fun onResultBusiness(type: String?, vo: ApiResponse?) {
        super.onResultBusiness(type, vo)
        if (TextUtils.equals("_LIST", type)) {
            if (firstLoad) {
                // After 200 ms the first movie's view is focused. Any exception, such as an empty
                // items list, is printed and focus stays where it was.
                BackgroundRunner.postDelay({
                    try {
                        ((getBusiness() as AimeeListBusiness<*>).items[0] as Movie).let { movie ->
                            val view = findViewByVid(movie.vid)
                            view.requestFocus()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 200)
                firstLoad = false
            } else {
                // Loading further pages leaves focus alone.
                if (vo?.currentPage == 1) {
                    BackgroundRunner.postDelay({
                        try {
                            ((getBusiness() as AimeeListBusiness<*>).items[0] as Movie).let { movie ->
                                val view = findViewByVid(movie.vid)
                                view.requestFocus()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, 200)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHistoryRecordDeleteEvent(event: RecordDeleteEvent) {
        // An empty vid clears every record, and otherwise only that vid at its index is removed.
        if (TextUtils.isEmpty(event.vid)) {
            clearRecords()
        } else {
            removeRecord(event.vid, event.index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordShowShortLayout(event: ShortLayoutEvent) {
        if (event.show) {
            // This flag decides whether showList() brings the switch back. showErrorPage() always
            // hides it.
            shortLayoutVisible = true
            shortVideoLayout?.visibility = View.VISIBLE
        } else {
            shortLayoutVisible = false
            shortVideoLayout?.visibility = View.GONE
        }
    }

    override fun showErrorPage(bgColor: Int) {
        super.showErrorPage(bgColor)
        shortVideoLayout?.visibility = View.GONE
    }

    override fun showList() {
        super.showList()
        if (shortLayoutVisible) {
            shortVideoLayout?.visibility = View.VISIBLE
        }
    }

    fun getFocusHandler(): FocusHandler? {
        return focusHandler
    }

    fun setFocusHandler(focusHandler: FocusHandler?) {
        this.focusHandler = focusHandler
    }

    /**
     * Returns false when the layout is absent or refuses focus.
     */
    fun requestShortLayoutFocus(): Boolean {
        return shortVideoLayout?.requestFocus() == true
    }

    /**
     * The host decides whether D-pad down or up on the switch is taken over, and true consumes the
     * key.
     */
    interface FocusHandler {
        fun canHandleDown(): Boolean
        fun canHandleUp(): Boolean
    }
}
