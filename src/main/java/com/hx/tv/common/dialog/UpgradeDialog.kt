/*
 * Shows an upgrade prompt for a new APK version and, once the user accepts, downloads the APK,
 * checks its MD5 and hands it to the system installer. onCreate inflates the layout and calls
 * initViews, which fills in the version, size and release-note lines and wires the focus and click
 * listeners. initViews also resumes the progress view when UpgradeManager's shared download state
 * holds a progress of zero or more. downloadApk writes into a tmp file under the app's external
 * downloads folder, resuming from its current length, and renames it to the APK name when it is
 * complete. Progress strings flow from an IO-dispatched flow to a main-thread collector that
 * updates the bar, then installs the APK or reports the failure and dismisses.
 */
package com.hx.tv.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import cn.cibntv.terminalsdk.base.utils.MD5FileUtil
import com.github.norderel.android.aimee.app.util.AnimationHelper
import app.tv.AppConfig
import com.hx.tv.common.AppSettings
import com.hx.tv.common.R
import com.hx.tv.common.api.DownloadApiClient
import com.hx.tv.common.bean.UpdateInfoBean
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.HXDeviceUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils
import app.toast.ToastUtils
import upgrade.UpgradeManager

/**
 * 更新弹窗类
 */
class UpgradeDialog(context: Context, private val upgradeInfo: UpdateInfoBean) : Dialog(context, R.style.dialog_style) {
    /**
     * Shared by every dialog instance: downloading keeps the copy loop running and downloadJob is
     * the running download coroutine, so a later dialog can stop a download that an earlier dialog
     * started.
     */
    companion object {
        /**
         * Volatile because the copy loop reads this flag on an IO thread while downloadApk and the
         * main-thread collector write it.
         */
        @Volatile
        private var downloading = false
        private var downloadJob: Job? = null
    }

    var rootLayout: ConstraintLayout? = null
    var bottomDivider: View? = null
    private var bottomLine: View? = null

    /**
     * The bar runs from 0 to 1000 and percent values are multiplied by 10, so 42.5% shows as 425.
     */
    var progressBar: ProgressBar? = null
    var progressText: TextView? = null

    var appSizeView: TextView? = null
    var versionNameView: TextView? = null
    var updateButton: TextView? = null
    private var updateTextLayout: LinearLayout? = null
    private var scrollView: ScrollView? = null
    private var cancelButton: TextView? = null

    /**
     * Ends with a slash so file names are appended directly, giving paths such as apkDir + "tmp".
     */
    private val apkDir =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/apk/"

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A forced upgrade (upForce == 1) swallows the back key, so the dialog cannot be closed
        // that way.
        if (upgradeInfo.upForce == 1) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_dialog)
        setCanceledOnTouchOutside(false)
        // The window is fixed at 408 by 314 dp, converted to pixels through AutoSizeUtils.
        window?.setLayout(
            AutoSizeUtils.dp2px(context, 408f), AutoSizeUtils.dp2px(context, 314f)
        )
        initViews()
    }

    override fun show() {
        super.show()
        updateButton?.postDelayed(
            {
                updateButton?.requestFocus()
            }, 100
        )
        // Runs after layout so the heights are measured; the scroll view is focusable only when
        // the notes are taller than it, so short notes leave focus on the buttons.
        updateTextLayout?.post {
            val contentHeight = updateTextLayout?.height ?: 0
            val scrollHeight = scrollView?.height ?: 0
            scrollView?.isFocusable = contentHeight > scrollHeight
        }
    }

    @SuppressLint("SetTextI18n")
    fun initViews() {
        rootLayout = findViewById(R.id.upgrade_constraint)
        versionNameView = findViewById(R.id.upgrade_version_name)
        appSizeView = findViewById(R.id.upgrade_app_size)
        scrollView = findViewById(R.id.upgrade_update_scroll)
        updateTextLayout = findViewById(R.id.upgrade_update_text)
        cancelButton = findViewById(R.id.bugly_upgrade_cancel)
        bottomDivider = findViewById(R.id.upgrade_bottom_v_line)
        updateButton = findViewById(R.id.upgrade_update)
        progressBar = findViewById(R.id.upgrade_progress_bar)
        progressText = findViewById(R.id.upgrade_progress_bar_text)
        bottomLine = findViewById(R.id.upgrade_bottom_line)

        versionNameView?.text = "版本：${upgradeInfo.apkVersion}"
        // Sizes under 1 GiB are shown in MB and larger ones in GB; for example, 52428800 bytes
        // gives 52428800 / 1024 = 51200, then 51200 / 1024.0f = 50.0, which is passed to
        // formatFloat.
        appSizeView?.text = if (upgradeInfo.apkSize < 1024 * 1024 * 1024) {
            //M
            "大小：${HXDeviceUtils.formatFloat(upgradeInfo.apkSize / 1024 / 1024.0f)}M"
        } else {
            //G
            "大小：${HXDeviceUtils.formatFloat(upgradeInfo.apkSize / 1024 / 1024 / 1024.0f)}G"
        }
        // Each line of upInfo becomes its own non-focusable text view, and index gives every line
        // except the first a 6 dp top margin.
        var index = 0
        upgradeInfo.upInfo.split("\n").forEach {
            val upgradeInfoView = HxTextViewNormal(context)
            upgradeInfoView.setTextColor(Color.parseColor("#E6E6E6"))
            upgradeInfoView.isSingleLine = false
            upgradeInfoView.text = it
            upgradeInfoView.gravity = Gravity.LEFT
            upgradeInfoView.textSize = 12f
            upgradeInfoView.lineHeight = AutoSizeUtils.dp2px(context, 19f)
            upgradeInfoView.includeFontPadding = true
            upgradeInfoView.isFocusable = false
            updateTextLayout?.addView(
                upgradeInfoView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = AutoSizeUtils.dp2px(context, if (index == 0) 0f else 6f)
                })
            index++
        }

        // A forced update hides the cancel button and its divider, leaving only the update action.
        if (upgradeInfo.upForce == 1) {
            //强制更新
            cancelButton?.visibility = View.GONE
            bottomDivider?.visibility = View.GONE
        }

        // When focused, the cancel button turns white, takes the focus background, hides the
        // divider and scales to 1.1; losing focus reverses each of these.
        cancelButton?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                cancelButton?.setTextColor(Color.WHITE)
                bottomDivider?.visibility = View.GONE
                v.setBackgroundResource(R.drawable.upgrade_button_focus)
            } else {
                cancelButton?.setTextColor(Color.parseColor("#999999"))
                bottomDivider?.visibility = View.VISIBLE
                v.setBackgroundResource(R.color.transparent)
            }
            AnimationHelper.scaleAnimateFactor(v, hasFocus, true, 1.1f)
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }
        // The layout switches to the progress view before the download starts.
        updateButton?.setOnClickListener {
            showProgressState()
            downloadApk()
        }
        updateButton?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.upgrade_button_focus)
            } else {
                v.setBackgroundResource(R.color.transparent)
            }
            // The button only scales while it is visible; after showProgressState hides it, a
            // focus change no longer animates it.
            if (updateButton?.visibility == View.VISIBLE) {
                AnimationHelper.scaleAnimateFactor(v, hasFocus, true, 1.1f)
            }
        }
        // The scrollbar thumb is coloured while the scroll view has focus and gray otherwise; from
        // Android Q the public setter is used, and earlier versions go through
        // applyScrollbarThumb.
        scrollView?.setOnFocusChangeListener { view, hasFocus ->
            val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (hasFocus) {
                    R.drawable.upgrade_scrollbar
                } else {
                    R.drawable.upgrade_scrollbar_gray
                }
            } else {
                if (hasFocus) {
                    R.drawable.upgrade_scrollbar
                } else {
                    R.drawable.upgrade_scrollbar_gray
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scrollView?.verticalScrollbarThumbDrawable = ResourcesCompat.getDrawable(context.resources, drawable, null)
            } else {
                applyScrollbarThumb(scrollView, context, drawable)
            }
        }
        // A progress of zero or more means a download was under way, so a reopened dialog shows
        // the last percent and calls downloadApk again, which cancels any running job and resumes
        // from the tmp file; -1 means no download.
        if (UpgradeManager.getInstance().downloadState.progress >= 0) {
            showProgressState()
            progressBar?.progress = UpgradeManager.getInstance().downloadState.progress * 10
            progressText?.text = UpgradeManager.getInstance().downloadState.progress.toString() + "%"
            downloadApk()
        }
    }

    /**
     * Reaches View.mScrollCache, then its scrollBar object, and then that object's
     * setVerticalThumbDrawable through reflection, because the public setter exists only from API
     * 29. If any field or method is missing, the exception is only printed and the default thumb
     * stays.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("PrivateApi")
    private fun applyScrollbarThumb(scrollView: ScrollView?, context: Context, drawable: Int) {
        try {
            // 获取 ScrollView 中的 mScrollCache 字段
            val scrollCacheField = View::class.java.getDeclaredField("mScrollCache")
            scrollCacheField?.isAccessible = true
            // If mScrollCache is still null, the ?. chain turns every later step into a no-op.
            val scrollCacheValue = scrollCacheField?.get(scrollView)

            // 获取 ScrollabilityCache 类中的 scrollBar 字段
            val scrollBarField = scrollCacheValue?.javaClass?.getDeclaredField("scrollBar")
            scrollBarField?.isAccessible = true
            val scrollBarValue = scrollBarField?.get(scrollCacheValue)

            // 获取 ScrollBarDrawable 类中的 setVerticalThumbDrawable 方法
            val setThumbMethod =
                scrollBarValue?.javaClass?.getDeclaredMethod(
                    "setVerticalThumbDrawable",
                    Drawable::class.java
                )
            setThumbMethod?.isAccessible = true

            // 调用 setVerticalThumbDrawable 方法设置 thumb drawable
            setThumbMethod?.invoke(
                scrollBarValue, ResourcesCompat.getDrawable(
                    context.resources,
                    drawable,
                    null
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both buttons are hidden and removed from the layout, and focus moves to the scroll view so
     * it stays inside the dialog.
     */
    private fun showProgressState() {
        cancelButton?.visibility = View.GONE
        bottomLine?.visibility = View.GONE
        bottomDivider?.visibility = View.GONE
        updateButton?.visibility = View.GONE
        updateButton?.let { rootLayout?.removeView(it) }
        cancelButton?.let { rootLayout?.removeView(it) }
        scrollView?.requestFocus()
        progressText?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun downloadApk() {
        val url: String = upgradeInfo.apkUrl
        // The local name is the last path segment of the URL, so a/b/c.apk gives c.apk.
        val apkName = url.split("/").last()
        val preTmpFile = File("${apkDir}tmp")
        val apkFile = File("${apkDir}$apkName")
        // A finished tmp file left by an earlier run is renamed to the APK name, replacing any
        // older APK.
        if (preTmpFile.exists() && MD5FileUtil.getMD5(preTmpFile) == upgradeInfo.apkMd5
        ) {
            if (apkFile.exists()) {
                apkFile.delete()
            }
            preTmpFile.renameTo(apkFile)
        }
        if (apkFile.exists() && MD5FileUtil.getMD5(apkFile) == upgradeInfo.apkMd5) {
            progressBar?.progress = 10 * 100
            progressText?.text = "100%"
            installApk(apkFile)
            dismiss()
        } else {
            // The stored MD5 names the target the tmp file was downloading; if it differs, the
            // partial data belongs to another version, so both files are deleted and the download
            // starts from zero.
            if (upgradeInfo.apkMd5 != AppSettings.getInstance().getUpgradeAPKMD5()) {
                if (apkFile.exists()) {
                    apkFile.delete()
                }
                if (preTmpFile.exists()) {
                    preTmpFile.delete()
                }
            }
            // Only one download runs across all dialogs: the old job is cancelled and the flag is
            // cleared, which also ends its copy loop at the next chunk.
            if (downloading || downloadJob != null) {
                downloadJob?.cancel()
                downloading = false
            }
            // The coroutine starts on Main; flowOn moves the flow body to IO while collect stays
            // on Main, where it can touch views.
            downloadJob = CoroutineScope(Dispatchers.Main).launch {
                flow {
                    delay(1000)
                    try {
                        if (preTmpFile.parentFile?.exists() != true) {
                            preTmpFile.parentFile?.mkdirs()
                        }
                        if (!preTmpFile.exists()) {
                            preTmpFile.createNewFile()
                            preTmpFile.canWrite()
                            preTmpFile.canRead()
                            preTmpFile.canExecute()
                        }
                        // The MD5 is saved before any bytes are written, so a later downloadApk
                        // can tell whether the tmp file belongs to this version.
                        AppSettings.getInstance().setUpgradeAPKMD5(upgradeInfo.apkMd5)
                        val body = DownloadApiClient.downloadApi.downloadFile(upgradeInfo.apkUrl)
                        val buffer = ByteArray(10240)
                        // When contentLength is -1, the early-complete check is skipped and every
                        // progress value is negative, so no progress is emitted and completion
                        // comes only from the end-of-stream branch.
                        val total = body.contentLength()
                        var lastProgress = 0f
                        // A tmp file that already holds total bytes or more is promoted and
                        // reported complete without reading the body.
                        if (total > 0 && preTmpFile.length() >= total) {
                            if (apkFile.exists()) {
                                apkFile.delete()
                            }
                            preTmpFile.renameTo(apkFile)
                            emit("complete")
                            return@flow
                        }
                        body.byteStream().use { input ->
                            FileOutputStream(preTmpFile, true).use { output ->
                                var len = 0
                                // Counting starts at the tmp length so the percent includes
                                // resumed bytes; with 4194304 bytes on disk out of 10485760, the
                                // first 10240-byte chunk gives (4194304 + 10240) * 100 / 10485760
                                // ≈ 40.1.
                                var downloaded = preTmpFile.length()
                                // 断点续传：跳过已下载的部分
                                var toSkip = downloaded
                                // Bytes already on disk are passed over in the response; skip is
                                // tried first, and when it returns 0 the bytes are read into the
                                // buffer and dropped, at most 10240 at a time, with EOF ending the
                                // loop early.
                                while (toSkip > 0) {
                                    val skipped = input.skip(toSkip)
                                    if (skipped > 0) {
                                        toSkip -= skipped
                                    } else {
                                        val n = input.read(buffer, 0, minOf(toSkip, buffer.size.toLong()).toInt())
                                        if (n == -1) break
                                        toSkip -= n
                                    }
                                }
                                // The flag is set only after the skip, so clearing it from
                                // elsewhere stops the loop at the next chunk.
                                downloading = true
                                while (input.read(buffer).also { len = it } != -1 && downloading) {
                                    output.write(buffer, 0, len)
                                    downloaded += len
                                    val progress = downloaded * 100f / total
                                    if (progress >= 100f) {
                                        if (apkFile.exists()) {
                                            apkFile.delete()
                                        }
                                        preTmpFile.renameTo(apkFile)
                                    }
                                    // Each chunk emits the current percent; at 100 the file is
                                    // already renamed, complete follows, and clearing the flag
                                    // ends the loop.
                                    if (progress >= lastProgress) {
                                        lastProgress = progress
                                        emit("progress: $progress")
                                        if (progress >= 100f) {
                                            emit("complete")
                                            downloading = false
                                        }
                                    }
                                }
                                // The stream ended without the loop reaching 100%. The file is
                                // promoted anyway and completion is reported, so the MD5 check
                                // decides whether it installs.
                                if (len == -1 && downloading) {
                                    if (apkFile.exists()) {
                                        apkFile.delete()
                                    }
                                    preTmpFile.renameTo(apkFile)
                                    // A matching file emits 100% and then complete; otherwise
                                    // complete is emitted alone, and the collector's MD5 check
                                    // reports the failure.
                                    if (MD5FileUtil.getMD5(apkFile) == upgradeInfo.apkMd5) {
                                        emit("progress: 100.0")
                                        emit("complete")
                                        downloading = false
                                    } else {
                                        emit("complete")
                                    }
                                }
                                // Cleared however the loop ended, so a later downloadApk sees no
                                // download running.
                                downloading = false
                                output.flush()
                                output.close()
                            }
                            input.close()
                        }
                        body.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A cancellation from downloadJob.cancel emits nothing, so a replaced job
                        // never installs or dismisses. Other errors emit complete, and because the
                        // collector then clears the stored MD5, the next downloadApk deletes the
                        // tmp file and starts over.
                        if (e !is CancellationException) {
                            emit("complete")
                        }
                    }
                }.flowOn(Dispatchers.IO).onCompletion {
                    // Cleared however the flow ends, unless a newer job replaced it, so a finished
                    // job is not cancelled later.
                    if (downloadJob === currentCoroutineContext()[Job]) {
                        downloadJob = null
                    }
                }.collect { value ->
                    try {
                        if (value.startsWith("progress")) {
                            // A value such as "progress: 42.5" yields 42.5, giving the bar 425 and
                            // the text 42%.
                            val progress = value.split(" ")[1].toFloat()
                            progressBar?.progress = (progress * 10).toInt()
                            progressText?.text = "${progress.toInt()}%"
                            // Stored as a whole percent so a dialog opened later shows it and
                            // resumes.
                            UpgradeManager.getInstance().downloadState.progress = progress.toInt()
                        } else {
                            //下载完成
                            downloading = false
                            progressBar?.progress = 10 * 100
                            progressText?.text = "100%"
                            // The stored MD5 is cleared once a download finishes, whether it
                            // succeeded or failed.
                            AppSettings.getInstance().setUpgradeAPKMD5("")
                            if (apkFile.exists() && MD5FileUtil.getMD5(apkFile) == upgradeInfo.apkMd5) {
                                installApk(apkFile)
                            } else {
                                GLog.e(
                                    "下载失败: MD5FileUtil.getMD5(destFile):${
                                        MD5FileUtil.getMD5(
                                            apkFile
                                        )
                                    } upgradeInfo.apkMd5:${upgradeInfo.apkMd5}"
                                )
                                apkFile.delete()
                                ToastUtils.showShort(context, "更新文件下载失败。")
                            }
                            // -1 tells initViews that no download is in progress.
                            UpgradeManager.getInstance().downloadState.progress = -1
                            dismiss()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Chooses the install intent by API level: below M, a file Uri with ACTION_VIEW; on M, a file
     * Uri with ACTION_INSTALL_PACKAGE; from N, a FileProvider content Uri with read permission
     * granted, since passing file Uris to other apps throws FileUriExposedException from N on. The
     * authority must be one declared for a FileProvider, or getUriForFile throws.
     */
    private fun installApk(apkFile: File) {
        GLog.e("调用install apk")
        val intent = Intent()
        // NEW_TASK lets startActivity run even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.action = Intent.ACTION_VIEW
            uri = Uri.fromFile(apkFile)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.action = Intent.ACTION_INSTALL_PACKAGE
            uri = Uri.fromFile(apkFile)
        } else {
            intent.action = Intent.ACTION_VIEW
            uri = FileProvider.getUriForFile(context, "com.garlatia.tv.fileProvider",
                apkFile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
