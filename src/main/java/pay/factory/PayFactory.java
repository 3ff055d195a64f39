/*
 * Java-facing static entry point that returns the PayClient built by the PayClient companion's
 * create for the given appVersion.
 */
package pay.factory;

import androidx.annotation.NonNull;
import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;

/**
 * 创建PayClient的工厂类
 */

public final class PayFactory {

    /**
     * 创建PayClient
     *
     * @return 返回PayClient对象
     */
    @NonNull
    @JvmStatic
    @JvmName(name = "create")
    public static PayClient create(int appVersion) {
        return PayClient.Companion.create(appVersion);
    }
}
