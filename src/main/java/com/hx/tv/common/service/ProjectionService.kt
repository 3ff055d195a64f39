/*
 * Runs the DLNA media renderer that lets other devices cast to this one. onCreate starts a
 * background thread that initialises the renderer and creates a device named by the projectName
 * setting. It also registers a receiver whose listener creates the device again under a new name.
 * When a sender pushes media, the renderer callback puts the URI and its metadata into a Bundle
 * and routes to the projection page. onDestroy unregisters the receiver and releases the renderer,
 * and the service refuses binding by returning null.
 */
package com.hx.tv.common.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.android.cast.dlna.dmr.DLNARendererService
import com.hx.tv.common.AppSettings
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.util.GLog
import app.tv.AppConfig

/**
 * 投屏服务
 */
class ProjectionService : Service() {

    private lateinit var localReceiver: ProjectionBroadcastReceiver
    private lateinit var intentFilter: IntentFilter

    /**
     * Built with the service but started only in onCreate, and a Thread can start once, so each
     * service instance runs this init once; init precedes startRenderer because both sit in this
     * one thread body.
     */
    private val runnable: Thread = Thread {
        //初始化DLNARenderService
        DLNARendererService.getInstance().init(this)
        AppSettings.getInstance().run {
            startRenderer(projectName.getKey())
        }
    }

    private fun startRenderer(name: String) {
        GLog.infoDetail("restart:$name")
        DLNARendererService.getInstance().createRendererDevice(name)
        // startRenderer runs again on every rename broadcast, so the callback is set again each
        // time. The second argument is the URI metadata, which openProjectionPage stores under the
        // "name" key.
        DLNARendererService.getInstance().setCallback { uri, currentURIMetaData ->
            openProjectionPage(uri, currentURIMetaData)
        }
    }

    private fun openProjectionPage(currentURI: String, name: String) {
        val bundle = Bundle()
        bundle.putString("currentURI", currentURI)
        bundle.putString("name", name)
        GLog.error("currentURI:${currentURI} name:${name}")
        LaunchRouter.openRouteWithBundle("/projection/activity", bundle)
    }

    override fun onBind(intent: Intent?): IBinder? {
        GLog.error("onBind")
        return null
    }

    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    override fun onCreate() {
        super.onCreate()
        GLog.error("onCreate..")
        runnable.start()
        intentFilter = IntentFilter()
        //设置Action
        intentFilter.addAction("com.garlatia.cast.LOCAL_BROADCAST")
        localReceiver = ProjectionBroadcastReceiver()
        localReceiver.setListener {
            startRenderer(it)
        }
        //注册 BroadcastReceiver
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33+ the receiver is not exported, so only broadcasts from this app or the
            // system reach it; older releases have no such flag.
            registerReceiver(
                localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(localReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        GLog.error("service onDestroy")
        //取消注册 BroadcastReceiver
        unregisterReceiver(localReceiver)
        // Release errors are caught so that super.onDestroy still runs.
        try {
            DLNARendererService.getInstance().release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        GLog.error("onStartCommand..")
        // With wideColorSupported set, the system does not restart the service after killing it;
        // otherwise the value from Service's default implementation is returned.
        return if (AppConfig.wideColorSupported) {
            Service.START_NOT_STICKY
        } else {
            super.onStartCommand(intent, flags, startId)
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        GLog.error("unBind")
        return super.onUnbind(intent)
    }
}
