/*
 * Runs a fixed playback check over six test streams, one after another, and reports a pass or fail
 * result for each one to the server. playIndex picks the player setting and URL for an index,
 * labels the stream in the bottom-left overlay and pushes the index into indexSubject. The player
 * callbacks in createPlayer mark the stream as having a result, and the 5-second timeout chain
 * built in the constructor skips to the next stream if no result arrives. When a stream completes,
 * a yes/no confirm box sends the answer for currentIndex and calls playNext, while errors and
 * timeouts send a failure and move on. Once the run passes the last index, the player is released
 * and finishMethod runs; releasePlayer also disposes the timeout chain.
 */
package com.hx.tv.my.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.tv.AppConfig
import app.toast.ToastUtils
import com.github.norderel.android.aimee.business.BaseBusiness
import com.garlatia.baseplayer.player.Settings
import com.garlatia.frame.playersdk.IPlayerCore
import com.hx.tv.common.AppSettings
import com.hx.tv.common.HostConfig
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.util.GLog
import com.hx.tv.my.R
import com.hx.tv.my.api.MyApiClient
import com.hx.tv.player.BasePlayContainerView
import com.hx.tv.player.BasePlaybackControlView
import com.hx.tv.player.PlayerStatusView
import com.hx.tv.player.ProgressCircle
import com.hx.tv.player.ThreadPlayCore
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.reactivex.disposables.Disposable as PlaybackSubscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Container view with no playback controllers; it draws only its own overlay of status,
 * remaining-time text and the confirm box.
 */
@NBSInstrumented
class PlayerTestCore : BasePlayContainerView<ThreadPlayCore, BasePlaybackControlView<ThreadPlayCore>, BasePlaybackControlView<ThreadPlayCore>> {
  private var shutterLayer: View? = null
  private var progressCircle: ProgressCircle? = null
  private var statusView: PlayerStatusView? = null
  private var leftBottomLayout: RelativeLayout? = null
  private var topText: TextView? = null
  private var bottomText: TextView? = null
  private var makeSureLayout: RelativeLayout? = null
  private var noButton: TextView? = null
  private var yesButton: TextView? = null
  // 当前正在播放的索引
  private var currentIndex: Int = 0
  // 是否正在加载
  private var loading: Boolean? = false
  // 当前视频是否已有结果（开始播放、首帧或出错）
  private var ready:Boolean = false
  /**
   * Each emitted index starts one 5-second check in the chain subscribed in the constructor.
   */
  private var indexSubject = PublishSubject.create<Int>()
  private var disposable: PlaybackSubscription? = null
  // 测试链接集合
  private val urls: Array<String> = if (HostConfig.isOperatorBuild()) {
    arrayOf(
        AppConfig.historyPages?.getOrNull(0) ?: "https://media.example/public/705d08e5-25af-4a99-811d-dd8066901edb/hevc/9/705d08e5-25af-4a99-811d-dd8066901edb.m3u8?bitrate=9&https=1&bi=-1&video_range=HDR&platform=8",
        AppConfig.historyPages?.getOrNull(1) ?: "https://media.example/public/9a0f6c2f-09d4-4ce1-b8de-c43e9f740bb0/hevc/8/9a0f6c2f-09d4-4ce1-b8de-c43e9f740bb0.m3u8?bitrate=8&https=1",
        AppConfig.historyPages?.getOrNull(2) ?: "https://media.example/public/06d2d55d-cd92-46a9-9ede-d856c9bfaf0a/5/06d2d55d-cd92-46a9-9ede-d856c9bfaf0a.m3u8?bitrate=5&https=1",
        AppConfig.historyPages?.getOrNull(0) ?: "https://media.example/public/705d08e5-25af-4a99-811d-dd8066901edb/hevc/9/705d08e5-25af-4a99-811d-dd8066901edb.m3u8?bitrate=9&https=1&bi=-1&video_range=HDR&platform=8",
        AppConfig.historyPages?.getOrNull(1) ?: "https://media.example/public/9a0f6c2f-09d4-4ce1-b8de-c43e9f740bb0/hevc/8/9a0f6c2f-09d4-4ce1-b8de-c43e9f740bb0.m3u8?bitrate=8&https=1",
        AppConfig.historyPages?.getOrNull(2) ?: "https://media.example/public/06d2d55d-cd92-46a9-9ede-d856c9bfaf0a/5/06d2d55d-cd92-46a9-9ede-d856c9bfaf0a.m3u8?bitrate=5&https=1"
    )
  } else {
    arrayOf(
        AppConfig.historyPages?.getOrNull(0) ?: "https://media-test.example/public/46f937cb-76ab-40f2-9852-dc512d956176/hevc/9/46f937cb-76ab-40f2-9852-dc512d956176.m3u8?bitrate=9&https=1&bi=-1&video_range=HDR&platform=8",
        AppConfig.historyPages?.getOrNull(1) ?: "https://media-test.example/public/ebb632ac-f347-4c4b-99cf-828c5c0f7f46/hevc/8/ebb632ac-f347-4c4b-99cf-828c5c0f7f46.m3u8?bitrate=8&https=1",
        AppConfig.historyPages?.getOrNull(2) ?: "https://media-test.example/public/7374cbf6-010d-44e7-9752-2c06857c1ec5/5/7374cbf6-010d-44e7-9752-2c06857c1ec5.m3u8?bitrate=5&https=1",
        AppConfig.historyPages?.getOrNull(0) ?: "https://media-test.example/public/46f937cb-76ab-40f2-9852-dc512d956176/hevc/9/46f937cb-76ab-40f2-9852-dc512d956176.m3u8?bitrate=9&https=1&bi=-1&video_range=HDR&platform=8",
        AppConfig.historyPages?.getOrNull(1) ?: "https://media-test.example/public/ebb632ac-f347-4c4b-99cf-828c5c0f7f46/hevc/8/ebb632ac-f347-4c4b-99cf-828c5c0f7f46.m3u8?bitrate=8&https=1",
        AppConfig.historyPages?.getOrNull(2) ?: "https://media-test.example/public/7374cbf6-010d-44e7-9752-2c06857c1ec5/5/7374cbf6-010d-44e7-9752-2c06857c1ec5.m3u8?bitrate=5&https=1"
    )
  }
  /**
   * Called once the run passes the last stream, from either playIndex or playNext.
   */
  private var finishMethod: (() -> Unit)? = null

  constructor(c: Context) : this(c, null)

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    // For these source ids the decoder-rebuild setting is turned on before any playback starts.
    if ("124" == AppConfig.sourceId ||
            "142" == AppConfig.sourceId) {
      Settings.getInstance().setFreedRebuildDecoder(true)
    }
    progressCircle = contentView.findViewById(R.id.base_player_custom_layer)
    shutterLayer = contentView.findViewById(R.id.base_shutter_layer)
    statusView = overlayView.findViewById(R.id.player_overlay_status_view)
    leftBottomLayout = overlayView.findViewById(R.id.player_test_left_bottom_layout)
    topText = overlayView.findViewById(R.id.player_test_left_bottom_top_text)
    bottomText = overlayView.findViewById(R.id.player_test_left_bottom_bottom_text)
    makeSureLayout = overlayView.findViewById(R.id.player_test_make_sure)
    noButton = overlayView.findViewById(R.id.player_test_make_sure_no)
    yesButton = overlayView.findViewById(R.id.player_test_make_sure_yes)
    // Both buttons grow and take the highlight background only while focused, which is how the
    // D-pad selection is shown.
    noButton?.isFocusable = true
    yesButton?.isFocusable = true
    noButton?.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        noButton?.textSize = 15.5f
        v?.setBackgroundResource(R.drawable.play_test_make_sure_select)
      } else {
        noButton?.textSize = 14f
        v?.setBackgroundResource(0)
      }
    }
    yesButton?.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        yesButton?.textSize = 15.5f
        v?.setBackgroundResource(R.drawable.play_test_make_sure_select)
      } else {
        yesButton?.textSize = 14f
        v?.setBackgroundResource(0)
      }
    }
    noButton?.setOnClickListener(View.OnClickListener { v: View? ->
      NBSActionInstrumentation.onClickEventEnter(v)
      // The no answer reports a failure for the current index and then advances; the yes button
      // below reports success instead.
      BaseBusiness(MyApiClient.getPlayInfo(false, currentIndex)).refresh()
      playNext()
      NBSActionInstrumentation.onClickEventExit()
    })
    yesButton?.setOnClickListener(View.OnClickListener { v: View? ->
      NBSActionInstrumentation.onClickEventEnter(v)
      BaseBusiness(MyApiClient.getPlayInfo(true, currentIndex)).refresh()
      playNext()
      NBSActionInstrumentation.onClickEventExit()
    })
    // Retry restarts the whole run from the first stream, not from the one that failed.
    statusView?.setRePlayClick(View.OnClickListener { v: View? ->
      NBSActionInstrumentation.onClickEventEnter(v)
      statusView?.hide()
      playIndex(0)
      NBSActionInstrumentation.onClickEventExit()
    })
    // Each index clears ready, waits 5 s, and passes only if no callback set ready in the meantime
    // and the run is still on that index. For example, playIndex(2) emits 2; if currentIndex is
    // still 2 and nothing set ready 5 s later, a toast shows, a failure is sent for 2 and index 3
    // plays.
    disposable = indexSubject
        .doOnNext { t: Int ->
          ready = false
        }
        .delay(5, TimeUnit.SECONDS)
        .filter { t: Int -> // 5秒后仍未就绪且仍是当前索引
          !ready && t == currentIndex
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { t: Int? ->
          GLog.error("超时5秒:" + currentIndex + " " + ready)
          ToastUtils.showShort(context, "播放失败， 播放下一个")
          BaseBusiness(MyApiClient.getPlayInfo(false, currentIndex)).refresh()
          leftBottomLayout?.visibility = GONE
          playNext()
        }
  }

  // 确认框显示时拦截返回键
  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    // Back is swallowed only on key-down while the confirm box is visible, which forces an answer
    // before the run can be left; other keys pass through.
    if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK
        && makeSureLayout != null && makeSureLayout!!.visibility == VISIBLE) {
      return true
    }
    return super.dispatchKeyEvent(event)
  }

  fun getFinishMethod(): (() -> Unit)? {
    return finishMethod
  }

  fun releasePlayer() {
    // Release errors are printed and ignored, so progress updates still stop and the timeout chain
    // is still disposed.
    try {
      player.release()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    stopProgressUpdates()
    if (disposable != null) {
      disposable!!.dispose()
    }
  }

  override fun updateProgressDisplay(time: Long, bufferPercent: Int, position: Int) {
    super.updateProgressDisplay(time, bufferPercent, position)
    // Remaining seconds are duration minus position in ms, divided by 1000: 30000 and 12000 give
    // 18s. The text change is posted to run on the view's thread.
    bottomText?.post {
      bottomText?.setText("正在检测... " + (player.duration - position) / 1000 + "s")
    }
  }

  override fun createPlayer(): ThreadPlayCore {
    player = ThreadPlayCore().apply {
      init(this@PlayerTestCore.context)
      setUseThread(false)
      val level = 3
      // Player properties use level 3 and a type that depends on whether logging is enabled.
      val type = if (AppConfig.isLogEnabled()) 0 else 1
      setProperties(level, type)
      // Prepared marks the stream ready, which cancels its timeout, then starts progress updates
      // and playback and shows the label overlay.
      setOnVideoPreparedListener { iPlayerCore: IPlayerCore? ->
        ready = true
        startProgressUpdates()
        iPlayerCore?.start()
        val view: View? = leftBottomLayout
        view?.visibility = VISIBLE
        topText?.visibility = VISIBLE
        bottomText?.visibility = VISIBLE
      }

      setOnVideoLoadingListener { v: IPlayerCore?, percent: Int ->
        when {
          percent >= 100 -> {
            showLoading(false)
          }
          AppConfig.ready -> {
            if (!isXiaomiSystemMedia()) {
              showLoading(true)
            }
          }
          else -> {
            ready = true
            leftBottomLayout?.visibility = GONE
            statusView?.showNoNetwork(isFullControllerShowing())
          }
        }
        GLog.infoDetail("setOnVideoLoadingListener percent = $percent")
      }

      setOnVideoStartPlayingListener { v: IPlayerCore?, isFirstFrame: Boolean ->
        GLog.infoDetail("setOnVideoStartPlayingListener isFirstFrame = $isFirstFrame")
        showLoading(false)
        ready = true
      }

      setOnVideoFirstFrameListener { v: IPlayerCore? ->
        GLog.infoDetail("play first frame " + "")
        showLoading(false)
        ready = true
      }

      // Normal completion asks the user whether the stream played correctly, unless the app is not
      // ready.
      setOnVideoCompleteListener { v: IPlayerCore? ->
        if (!AppConfig.ready) {
          statusView?.showNoNetwork(true)
        } else {
          showMakeSure()
        }
      }

      setOnErrorListener { v: IPlayerCore?, what: String?, msg: String? ->
        GLog.error("player error: what:$what msg:$msg")
        // An error counts as a result, so the pending timeout does not advance a second time; when
        // the app is ready, a failure is reported and the next stream plays.
        ready = true
        if (!AppConfig.ready) {
          statusView?.showNoNetwork(true)
        } else {
          BaseBusiness(MyApiClient.getPlayInfo(false, currentIndex)).refresh()
          leftBottomLayout?.visibility = GONE
          playNext()
        }
      }
    }
    return player
  }

  override fun createOverlayView(): View {
    return LayoutInflater.from(context).inflate(R.layout.player_test_container_overlay_view, null)
  }

  override fun createContentView(): View {
    val view = LayoutInflater.from(context).inflate(R.layout.play_container_shutter_view, null)
    // Looked up here as well as in the constructor, using the same layout id.
    progressCircle = view.findViewById(R.id.base_player_custom_layer)
    return view
  }

  override fun onPlaybackStarted() {
  }

  override fun onPlayerEvent(eventType: Int, data: Any?) {
  }

  /**
   * Both controllers are null, so this container shows neither one.
   */
  override fun createFullController(): BasePlaybackControlView<ThreadPlayCore>? {
    return null
  }

  override fun createSmallController(): BasePlaybackControlView<ThreadPlayCore>? {
    return null
  }

  fun setFinishMethod(finishMethod: (() -> Unit)?) {
    this.finishMethod = finishMethod
  }

  /**
   * Returning false leaves back handling to the caller; only dispatchKeyEvent blocks back, and
   * only while the confirm box is up.
   */
  override fun onBackPressed(): Boolean {
    return false
  }
  fun restartPlayback(){
    playIndex(0)
  }

  override fun getSmallScreenHeight(): Int {
    return height
  }

  override fun getSmallScreenWidth(): Int {
    return width
  }

  /**
   * True only for the system media type on a device whose brand or board matches the listed names.
   */
  private fun isXiaomiSystemMedia(): Boolean {
    return MediaType.MEDIA_SYSTEM == AppSettings.getInstance().mediaType && ("Xiaomi" == Build.BRAND || "xiaomi" == Build.BOARD)
  }

  @SuppressLint("SetTextI18n")
  private fun playIndex(index: Int) {
    // 超出范围则运行完成回调并回收
    if (index >= 6) {
      player.release()
      stopProgressUpdates()
      finishMethod?.invoke()
      return
    }
    // Hiding the confirm box and refocusing this view keeps key events here between streams.
    makeSureLayout?.visibility = GONE
    this.requestFocus()
    // Without app readiness the no-network view is shown and currentIndex stays unchanged, so no
    // timeout is armed.
    if (!AppConfig.ready) {
      statusView?.showNoNetwork(true)
      return
    }
    currentIndex = index
    // Indexes 0–2 use player setting 3 and indexes 3–5 use setting 1, which matches the first and
    // second player labels built below.
    when (index) {
      0, 1, 2 -> {
        Settings.getInstance().setPlayer(3)
      }
      3, 4, 5 -> {
        Settings.getInstance().setPlayer(1)
      }
    }
    player.setVideoUrl(urls[index], null)
    // Label per index: 0 and 3 are H.265 HDR, 1 and 4 are H.265 SDR, and 2 and 5 are H.264 SDR.
    topText?.text =
      "正在使用"+(if (index == 0 || index == 1 || index == 2) "系统播放器1" else "系统播放器2") +  '，' +
        (if (index == 0 || index == 1 || index ==3 || index ==4) "H.265" else "H.264") + '﹢' +
        (if (index == 0 || index == 3) "HDR" else "SDR") + "视频"
    leftBottomLayout?.visibility = VISIBLE
    topText?.visibility = VISIBLE
    bottomText?.visibility = VISIBLE
    // Emitted last, after the URL is set, so the 5-second timeout is measured from this request.
    indexSubject.onNext(index)
  }

  private fun playNext() {
    makeSureLayout?.visibility = GONE
    this.requestFocus()
    // Advances by one up to index 5; from index 5 it ends the run the same way playIndex(6) would.
    if (currentIndex < 5) {
      playIndex(++currentIndex)
    } else {
      player.release()
      stopProgressUpdates()
      finishMethod?.invoke()
    }
  }

  private fun showLoading(show: Boolean) {
    // Repeated calls with the same state are ignored; loading starts false, so a first hide does
    // nothing.
    if (loading == show) return
    loading = show
    progressCircle?.let {
      progressCircle?.post { if (show) progressCircle?.show() else progressCircle?.hide() }
    }
  }

  private fun showMakeSure() {
    // Hides the progress label and moves focus to yes, so OK on the remote confirms by default.
    leftBottomLayout?.visibility = GONE
    makeSureLayout?.visibility = VISIBLE
    yesButton?.requestFocus()
  }
}
