/*
 * Wraps the player core so that each control call either runs directly on the caller's thread or,
 * when the useThread flag is on, is queued onto one dedicated worker thread in submission order.
 * Commands such as start, pause and prepare return at once in threaded mode, and their
 * status-string results are fixed rather than taken from the core. Position and view queries are
 * exposed as RxJava streams, or as a debounced request whose answer goes to the listener on the
 * main thread. Callers should call shutdown when done, which drops pending work and ends the
 * position stream.
 */
package com.hx.tv.player

import android.content.Context
import android.os.Looper
import android.view.View
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.garlatia.frame.playersdk.OnVideoStartPlayingListener
import com.garlatia.lib.core.PlayerCore
import com.hx.tv.common.util.GLog
import io.reactivex.disposables.Disposable as PlaybackSubscription
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class ThreadPlayCore : PlayerCore() {
    /**
     * Bounded to 1024 pending commands; the rejection handler below is reached once this is full
     * or after shutdown.
     */
    private val taskQueue = LinkedBlockingQueue<Runnable>(1024)
    /**
     * One core and one max thread mean commands never overlap and run in queue order. A rejected
     * task is only logged with the queue size and then dropped, so a start or pause can be lost
     * without any error reaching the caller.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS
            , taskQueue
            , HandlerThreadFactory()
    ) { r, _ ->
        GLog.e("ThreadPlayCore executor.do It:" + taskQueue.size)
    }

    /**
     * Carries each requestPosition listener into the debounced pipeline built in init.
     */
    private val positionSubject = PublishSubject.create<PositionListener>()
    private var subscription: PlaybackSubscription? = null

    init {
        // Position requests are debounced, read on the player thread and delivered on the main thread
        subscription = positionSubject.debounce(50, TimeUnit.MILLISECONDS)
                .map {
                    // super is used so the core's own getters are read directly.
                    GetTemp(super.getBufferPosition(), super.getCurrentPosition(), it)
                }
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    it.listener.onPosition(it.bufferPosition, it.currentPosition)
                }, { it.printStackTrace() })
    }

    /**
     * Order matters here: clearing first keeps queued commands from running, and shutdownNow then
     * interrupts the worker. Any later threaded call is rejected and only logged.
     */
    fun shutdown() {
        taskQueue.clear()
        executor.shutdownNow()
        subscription?.dispose()
    }

    /**
     * Pairs both positions, read together, with the listener that asked for them.
     */
    data class GetTemp(val bufferPosition: Int, val currentPosition: Int,
                       val listener: PositionListener)

    /**
     * In threaded mode only the last request in a 50 ms burst is answered. For example, requests
     * at 0, 20 and 40 ms yield one callback, about 90 ms in, to the third listener, and the first
     * two are never called. Otherwise the listener is called at once on the caller's thread.
     */
    fun requestPosition(getPosition: PositionListener) {
        if (useThread) {
            positionSubject.onNext(getPosition)
        } else {
            getPosition.onPosition(super.getBufferPosition()
                    , super.getCurrentPosition())
        }
    }

    fun requestBufferPosition(): Observable<Int> {
        return if (useThread) {
            // Mapping from a dummy item defers the read until subscription, so it runs on the
            // worker after commands already queued.
            Observable.just("").map {
                super.getBufferPosition()
            }.subscribeOn(Schedulers.from(executor))
        } else {
            // Here the position is read eagerly when this method is called, not when the result is
            // subscribed.
            Observable.just(super.getBufferPosition())
        }
    }

    fun requestCurrentPosition(): Observable<Int> {
        return if (useThread) {
            Observable.just("").map {
                super.getCurrentPosition()
            }.subscribeOn(Schedulers.from(executor))
        } else {
            Observable.just(super.getCurrentPosition())
        }
    }

    fun requestDisPlayView(): Observable<View?> {
        return if (useThread) {
            Observable.just("").map {
                super.getDisplayView()
            }.subscribeOn(Schedulers.from(executor))
        } else {
            Observable.just(super.getDisplayView())
        }
    }

    override fun pause() {
        if (useThread) {
            executor.execute { super.pause() }
        } else {
            super.pause()
        }

    }

    override fun start() {
        if (useThread) {
            executor.execute { super.start() }
        } else {
            super.start()
        }

    }

    override fun release() {
        if (useThread) {
            executor.execute { super.release() }
        } else {
            super.release()
        }

    }

    override fun onActivityStop() {
        if (useThread) {
            executor.execute { super.onActivityStop() }
        } else {
            super.onActivityStop()
        }

    }

    override fun onActivityStart(resume: Boolean, gainFocus: Boolean) {
        if (useThread) {
            executor.execute { super.onActivityStart(resume, gainFocus) }
        } else {
            super.onActivityStart(resume, gainFocus)
        }
    }

    override fun init(p0: Context?): String {
        return if (useThread) {
            // Returns before the core has initialised, so the returned code does not reflect the
            // core's result.
            executor.execute { super.init(p0) }
            "0000"
        } else {
            super.init(p0)
        }

    }

    override fun setVolume(volume: Int): String {
        if (useThread) {
            executor.execute { super.setVolume(volume) }
        } else {
            super.setVolume(volume)
        }
        // The core's own result is discarded and this fixed code is returned in both modes.
        return "0000"

    }

    override fun setMute(onOff: Boolean): String {
        if (useThread) {
            executor.execute { super.setMute(onOff) }
        } else {
            super.setMute(onOff)
        }
        return "0000"

    }

    override fun prepare(source: String?, decode: String?) {
        if (useThread) {
            executor.execute { super.prepare(source, decode) }
        } else {
            super.prepare(source, decode)
        }

    }

    override fun setAspectRatio(ratio: Int): String {
        if (useThread) {
            executor.execute { super.setAspectRatio(ratio) }
        } else {
            super.setAspectRatio(ratio)
        }
        // Unlike the other setters, this returns an empty string whatever the core reports.
        return ""

    }

    override fun play() {
        if (useThread) {
            executor.execute { super.play() }
        } else {
            super.play()
        }

    }

    override fun setOnVideoStartPlayingListener(l: OnVideoStartPlayingListener?) {
        if (useThread) {
            // The wrapper re-posts the callback through BackgroundRunner. A null listener gives a
            // wrapper that does nothing.
            super.setOnVideoStartPlayingListener { src, prepare ->
                BackgroundRunner.post {
                    l?.onVideoStartPlaying(src, prepare)
                }
            }
        } else {
            super.setOnVideoStartPlayingListener(l)
        }

    }

    /**
     * Read by every override to choose the path. Its only assignments set it to false.
     */
    private var useThread = false

    // Threaded mode is always switched off, whatever is passed in
    fun setUseThread(useThread: Boolean = true) {
        this.useThread = false
    }

    interface PositionListener {
        fun onPosition(bufferPosition: Int, currentPosition: Int)
    }

    class HandlerThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            GLog.e("HandlerThreadFactory newThread:" + r);

            // The pool normally needs a single thread; a new one is requested only if the previous
            // worker dies.
            return LooperThread(r)
        }
    }

    class LooperThread(r: Runnable) : Thread(r) {
        override fun run() {
            // Gives the worker thread a Looper so the player can create Handlers on it
            Looper.prepare()
            super.run()
        }
    }

}
