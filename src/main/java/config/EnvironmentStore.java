package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.aimee.app.environment.Environment;

/**
 * Keeps the chosen server environment in the app's preferences, so the choice outlives the
 * process. RELEASE until another one is chosen.
 */
public final class EnvironmentStore {

    private static final String KEY = "environment";

    private EnvironmentStore() {
    }

    private static SharedPreferences preferences() {
        return Aimee.getAppContext().getSharedPreferences("aimee_environment", Context.MODE_PRIVATE);
    }

    public static Environment getEnvironment() {
        return Environment.valueOf(preferences().getString(KEY, Environment.RELEASE.name()));
    }

    public static void setEnvironment(Environment environment) {
        preferences().edit().putString(KEY, environment.name()).apply();
    }
}
