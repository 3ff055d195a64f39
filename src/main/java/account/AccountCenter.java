package account;

import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.app.account.AimeeAccount;
import com.hx.tv.common.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import app.tv.MmkvPreferences;

/**
 * Holds the signed-in account, kept in the "account" store so that a sign-in outlives the
 * process. Signing in posts AccountLoginEvent and signing out AccountLogoutEvent.
 */
public final class AccountCenter {
    private static final String ACCOUNT_KEY = "account";
    private static volatile AccountCenter instance;

    private final MmkvPreferences preferences;
    private AimeeAccount account;

    private AccountCenter() {
        preferences = new MmkvPreferences(BaseApplication.Companion.getAppContext(), "account", 0);
        String stored = preferences.getString(ACCOUNT_KEY, null);
        if (stored != null) {
            account = JSON.parseObject(stored, AimeeAccount.class);
        }
    }

    public static AccountCenter getInstance() {
        if (instance == null) {
            synchronized (AccountCenter.class) {
                if (instance == null) {
                    instance = new AccountCenter();
                }
            }
        }
        return instance;
    }

    /** The signed-in account; while signed out an empty one (user id 0, no token). */
    public AimeeAccount getAccount() {
        return account != null ? account : new AimeeAccount();
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    public void setAccount(AimeeAccount account) {
        this.account = account;
        preferences.put(ACCOUNT_KEY, JSON.toJSONString(account));
        EventBus.getDefault().post(new AccountLoginEvent());
    }

    public void clearAccount() {
        account = null;
        preferences.remove(ACCOUNT_KEY);
        EventBus.getDefault().post(new AccountLogoutEvent());
    }
}
