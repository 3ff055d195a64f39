/*
 * Application entry point that installs multidex support, runs the startup tasks and supplies
 * per-build configuration strings to the base class. onCreate sets a global RxJava error handler
 * and registers four tasks for every process, plus eight more only in the main process. It starts
 * them through the task dispatcher and waits on it before returning. Each host getter returns a
 * fixed base URL unless the garlatia.server system property overrides it.
 */
package com.hx.tv;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import org.jetbrains.annotations.NotNull;
import util.ProcessUtils;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.task.ARouterTask;
import com.hx.tv.common.task.AimeeTask;
import com.hx.tv.common.task.AutoSizeTask;
import com.hx.tv.common.task.FrontTask;
import com.hx.tv.common.task.MMKVTask;
import com.hx.tv.common.task.OtherTask;
import com.hx.tv.common.task.SSLSocketFactoryTask;
import com.hx.tv.common.task.ThirdLoginTask;
import com.hx.tv.common.task.ThirdPayTask;
import com.hx.tv.common.task.ThirdUpdateTask;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.ImageLoadHelper;

import startup.AgentInitTask;
import startup.AppContextTask;
import startup.CoreInitTask;
import startup.SdkInitTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GarlatiaApplication extends BaseApplication {


    /**
     * 禁止FinalizerWatchdogDaemon
     */
    private void disableFinalizerWatchdog() {
        // On API 21 and above it returns at once. Below that, it looks up the watchdog daemon's
        // static INSTANCE by reflection and calls the stop method declared on its superclass, and
        // any reflective failure is only printed.
        if (Build.VERSION.SDK_INT >= 21)
            return;
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            Object obj = field.get(null);

            method.invoke(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Multidex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate runs.
        super.attachBaseContext(base);
        // BoostMultiDex初始化
        BoostMultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GLog.infoDetail("GarlatiaApplication执行开始");

        // 全局异常处理：打印堆栈
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(t -> {
            t.printStackTrace();
        });

        com.bj.performance.launchstarter.TaskDispatcher.init(this);

        com.bj.performance.launchstarter.TaskDispatcher singleton = com.bj.performance.launchstarter.TaskDispatcher.createInstance();
        singleton.addTask(new AutoSizeTask(this)).addTask(new MMKVTask(this)).addTask(new AimeeTask(this)).addTask(new ARouterTask(this));

        // Tasks added here run only in the main process; other processes get just the four common
        // ones.
        if (ProcessUtils.isMainProcess(this)) {
            singleton
                    .addTask(new SSLSocketFactoryTask())
                    .addTask(new CoreInitTask())
                    .addTask(new FrontTask(this))
                    .addTask(new OtherTask(this))
                    .addTask(new ThirdLoginTask(this))
                    .addTask(new ThirdPayTask(this))
                    .addTask(new ThirdUpdateTask(this))
                    .addTask(new AppContextTask(this));
        }

        singleton.start();
        // await follows start directly, so onCreate does not finish until await returns.
        singleton.await();
        GLog.infoDetail("GarlatiaApplication执行完毕");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 向图片管理器请求清理内存
        ImageLoadHelper.Companion.clearCache(this);
    }

    @NotNull
    @Override
    public Runnable[] someInitTask() {
        // These two tasks are handed to the base class through this override; this class does not
        // run them itself.
        return new Runnable[]{
                new SdkInitTask(this),
                new AgentInitTask(this)
        };
    }

    /**
     * The system property garlatia.server, when set, is the base URL that every host getter below
     * returns instead of its own host (the local server replacement).
     */
    private static String serverOr(String host) {
        String server = System.getProperty("garlatia.server");
        // An empty value counts as unset, so with no property the passed host comes back
        // unchanged, while any non-empty value replaces every host.
        return server == null || server.isEmpty() ? host : server;
    }

    @NonNull
    @Override
    public String getFlavourPay() {
        return "DalsariaPay";
    }

    @NonNull
    @Override
    public String getFlavourServer() {
        return "CIBN";
    }

    @NonNull
    @Override
    public String getBesTVHost() {
        return serverOr("https://portal.partner-a.example");
    }

    @NonNull
    @Override
    public String getBesTVPlayerHost() {
        return serverOr("https://media.partner-a.example");
    }

    @NonNull
    @Override
    public String getCIBNHost() {
        return serverOr("https://portal.partner-b.example");
    }

    @NonNull
    @Override
    public String getCIBNPlayerHost() {
        return serverOr("https://media.partner-b.example");
    }

    @NonNull
    @Override
    public String getPListHost() {
        return serverOr("https://home.videoapp.example");
    }

    @NonNull
    @Override
    public String getSourceId() {
        return "21";
    }

}
