package com.hx.tv;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.hx.tv.common.UserAccountManager;

import app.util.DeviceUtils;

import server.AppServer;

/**
 * Runs the app's tests under Robolectric with the server replacement started before the app
 * reads its hosts.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        AppServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshTest.class;
    }

    /**
     * The screens of earlier tests stay alive in this JVM, subscribed to the app's EventBus, and
     * ARouter keeps the application of its first start and the providers it made for it (the My
     * and moviedom tabs are providers, so a later home screen would get the tab still attached to
     * an earlier test's screen): each test starts with an EventBus of its own, and with ARouter
     * routing from its application and making its providers anew. The app's account, the server
     * replacement and the screen size DeviceUtils keeps from its first reading live on in this
     * JVM as well, while each test has the screen of its own configuration: each test ends signed
     * out, with the server back on the sample catalogue without the users, orders and reports of
     * the test, and with the screen size to be read again.
     */
    public static class FreshTest extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
                for (String router : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
                    Field context = Class.forName(router).getDeclaredField("mContext");
                    context.setAccessible(true);
                    context.set(null, RuntimeEnvironment.getApplication());
                }
                Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
                providers.setAccessible(true);
                ((Map<?, ?>) providers.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void afterTest(Method method) {
            try {
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    UserAccountManager.getInstance().logout();
                }
                AppServer.get().reset(SAMPLE_CATALOGUE);
                for (String size : new String[]{"cachedScreenWidth", "cachedScreenHeight"}) {
                    Field cached = DeviceUtils.class.getDeclaredField(size);
                    cached.setAccessible(true);
                    cached.setInt(null, -1);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            } finally {
                super.afterTest(method);
            }
        }
    }

    private static final String SAMPLE_CATALOGUE = "stubs/server/catalogue.json";
}
