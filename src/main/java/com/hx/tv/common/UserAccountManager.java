/*
 * Keeps the signed-in user's profile, VIP and SVIP membership and a set of server-driven display
 * flags, both in memory and in an MMKV store named "account". The lazily created singleton loads
 * cached values on construction, then refreshes them through a BaseBusiness user-info request.
 * Results that differ from the last accepted response are persisted and announced on EventBus.
 * Sign-in and sign-out go through AccountCenter, and every membership check also asks
 * AccountCenter whether an account is present.
 */
package com.hx.tv.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.aimee.app.account.AimeeAccount;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.report.ReportSdk;
import com.hx.report.bean.UserInfo;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.H5Page;
import com.hx.tv.common.model.UserResponse;
import com.hx.tv.common.util.GLog;

import app.callback.BusinessCallback;
import app.tv.AppConfig;
import app.tv.MmkvPreferences;

import account.AccountCenter;
import account.AccountUpdateEvent;

import io.reactivex.Observable;

import response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import analytics.Analytics;

import update.info.AccountInfoEvent;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserAccountManager {
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_VIP = 2;
    public static final int LEVEL_SVIP = 3;

    public static final String BLACK_MODE_KEY = "_is_black_mode";
    public static final String REPORT_CORN_KEY = "_report_corn";

    private static final String NICKNAME_KEY = "_nickname";
    private static final String STATUS_KEY = "_status";
    private static final String AVATAR_KEY = "_avatar";
    private static final String SIGNATURE_KEY = "_signature";
    private static final String VIP_KEY = "_vip";
    private static final String VIP_START_TIME_KEY = "_vip_start_time";
    private static final String VIP_END_TIME_KEY = "_vip_end_time";
    private static final String VIP_CONTRACT_STATUS_KEY = "_vip_contract_status";
    private static final String SVIP_KEY = "_svip";
    private static final String SVIP_START_TIME_KEY = "_svip_start_time";
    private static final String SVIP_END_TIME_KEY = "_svip_end_time";
    private static final String SVIP_CONTRACT_STATUS_KEY = "_svip_contract_status";
    private static final String SYS_TIME_KEY = "_sys_time";
    private static final String BEST_AUTH_KEY = "_best_auth";
    private static final String SHOW_DOCUMENTARY_KEY = "_is_show_documentary";

    private static final String H5_PAGE_KEY = "_h5_page";

    private static final String LAST_UV_KEY = "_last_uv";
    private static final String LAST_RUN_KEY = "_last_run";

    private static final String PLAYROOM_BLACK_KEY = "_playroom_black";
    private static final String DOCUMENTARY_BLACK_KEY = "_documentary_black";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile UserAccountManager INSTANCE;

    /**
     * Public and written directly by logout and setStatus. It falls back to 1 both when nothing is
     * stored and after sign-out.
     */
    public int status;
    private H5Page h5Page;
    private String nickname;
    private boolean bestAuth = false;
    private boolean showDocumentary = false;
    private boolean blackMode = false;
    private String lastUv = "";
    private long lastRun = 0;
    private boolean playRoomBlack = false;
    private boolean documentaryBlack = false;
    private int reportCorn = 0;
    private int vipLevel;
    private long vipStartTime;
    private long vipEndTime;
    private int vipContractStatus;
    private int svipLevel;
    private long svipStartTime;
    private long svipEndTime;
    private int svipContractStatus;
    private String avatar;
    private String signature;

    private long sysTime;
    /**
     * No method shown reads or writes this map.
     */
    private HashMap<String, Object> cache = new HashMap<>();

    /**
     * Caller-supplied callback that requestUserInfo's listener forwards to; only one is held at a
     * time, so assigning a new one drops the previous one.
     */
    private BusinessCallback businessListener;
    private BaseBusiness userInfoRequest;

    /**
     * Last server response accepted by requestUserInfo, kept only in memory. It is null after
     * construction and after logout, so the first successful fetch in a process is always saved
     * and announced.
     */
    private UserResponse userResponse;

    private final MmkvPreferences preferences;

    /**
     * Loads cached values before building the request object; building it does not start a fetch,
     * which needs refresh or observe.
     */
    private UserAccountManager(Context context) {
        preferences = new MmkvPreferences(context, "account", Context.MODE_PRIVATE);
        loadFromPreferences();
        requestUserInfo();
    }

    /**
     * An empty or malformed stored string leaves h5Page null because the parse exception is
     * swallowed.
     */
    private void loadH5Page() {
        String page = preferences.getString(H5_PAGE_KEY, "");
        try {
            h5Page = JSON.parseObject(page, H5Page.class);
        } catch (Exception e) {
            h5Page = null;
        }
    }

    private UserResponse getUserResponse() {
        return userResponse;
    }

    /**
     * Replaces userInfoRequest with a fresh BaseBusiness on every call. Any caller that then calls
     * refresh or observe must do so after this call returns, or it would act on the previous
     * instance.
     */
    private void requestUserInfo() {
        userInfoRequest = new BaseBusiness(CommonApiClient.INSTANCE.doGetUserInfo());
        userInfoRequest.setListener(new BusinessCallback() {
            @Override
            public void onErrorBusiness(String tag, AimeeException error) {
                if (businessListener != null) {
                    businessListener.onErrorBusiness(tag, error);
                }
            }

            @Override
            public void onResultBusiness(String tag, ApiResponse response) {
                // The login check runs when the response arrives, not when the request was built,
                // so a sign-out in between discards the data.
                GLog.infoDetail("getUserInfoRequest login status:" + UserAccountManager.getInstance().isLoggedIn());
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    UserResponse newUserResponse = (UserResponse) response.getData();
                    UserResponse temp = UserAccountManager.getInstance().getUserResponse();
                    // Saving and the AccountInfoEvent happen only on a change; businessListener
                    // still gets the result either way.
                    if (temp == null || !isSameUserInfo(temp, newUserResponse)) {
                        GLog.infoDetail("temp:" + JSON.toJSONString(temp));
                        GLog.infoDetail("userResponse:" + JSON.toJSONString(newUserResponse));
                        UserAccountManager.getInstance().saveUserResponse(newUserResponse);
                        EventBus.getDefault().post(new AccountInfoEvent(UserAccountManager.getInstance()));
                    }
                    if (businessListener != null) {
                        businessListener.onResultBusiness(tag, response);
                    }
                }
                // Posted for every successful response, including when nobody is signed in, so
                // subscribers hear about finished fetches even without account data.
                EventBus.getDefault().post(new AccountUpdateEvent());
            }

            @Override
            public void onStartBusiness(String tag) {
                if (businessListener != null) {
                    businessListener.onStartBusiness(tag);
                }
            }
        });
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
        preferences.put(AVATAR_KEY, avatar);
    }

    private void setNickname(String nickname) {
        this.nickname = nickname;
        preferences.put(NICKNAME_KEY, nickname);
    }

    public void setReportCorn(int time) {
        try {
            reportCorn = time;
            preferences.put(REPORT_CORN_KEY, reportCorn);
            GLog.infoDetail("this.reportCorn:" + this.reportCorn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares avatar, username, status and both membership objects; fields such as phone and
     * sysTime are ignored. The membership objects are compared as fastjson strings, so a vipSuper
     * whose only change is endTime 1000 to 2000 serializes differently and counts as new.
     */
    private boolean isSameUserInfo(UserResponse userResponse, UserResponse newUserResponse) {
        return TextUtils.equals(userResponse.avatar, newUserResponse.avatar)
                && TextUtils.equals(userResponse.username, newUserResponse.username)
                && userResponse.status == newUserResponse.status
                && JSON.toJSONString(userResponse.vipNormal).equals(JSON.toJSONString(newUserResponse.vipNormal))
                && JSON.toJSONString(userResponse.vipSuper).equals(JSON.toJSONString(newUserResponse.vipSuper));
    }

    private void setStatus(int status) {
        this.status = status;
        preferences.put(STATUS_KEY, status);
    }

    private void setUserResponse(UserResponse userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * Each value is mirrored to preferences so that loadFromPreferences can rebuild it on the next
     * start while signed in.
     */
    private void setVipInfo(int vipLevel, long vipStartTime, long vipEndTime, int vipContractStatus) {
        this.vipLevel = vipLevel;
        this.vipStartTime = vipStartTime;
        this.vipEndTime = vipEndTime;
        this.vipContractStatus = vipContractStatus;
        preferences.put(VIP_KEY, vipLevel);
        preferences.put(VIP_START_TIME_KEY, vipStartTime);
        preferences.put(VIP_END_TIME_KEY, vipEndTime);
        preferences.put(VIP_CONTRACT_STATUS_KEY, vipContractStatus);
    }

    private void setSvipInfo(int level, long startTime, long endTime, int contractStatus) {
        svipLevel = level;
        svipStartTime = startTime;
        svipEndTime = endTime;
        svipContractStatus = contractStatus;
        preferences.put(SVIP_KEY, level);
        preferences.put(SVIP_START_TIME_KEY, startTime);
        preferences.put(SVIP_END_TIME_KEY, endTime);
        preferences.put(SVIP_CONTRACT_STATUS_KEY, contractStatus);
    }

    /**
     * The instance is built from the Aimee application context, so it does not hold an Activity.
     */
    public static UserAccountManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserAccountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserAccountManager(Aimee.getAppContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Profile and membership values are read only while AccountCenter reports a signed-in account;
     * otherwise they keep their Java defaults (null or 0). The display flags and timestamps below
     * are read in every case.
     */
    private void loadFromPreferences() {
        if (AccountCenter.getInstance().isLoggedIn()) {
            nickname = preferences.getString(NICKNAME_KEY, null);
            status = preferences.getInt(STATUS_KEY, 1);
            avatar = preferences.getString(AVATAR_KEY, null);
            signature = preferences.getString(SIGNATURE_KEY, null);
            vipLevel = preferences.getInt(VIP_KEY, 0);
            vipStartTime = preferences.getLong(VIP_START_TIME_KEY, 0);
            vipEndTime = preferences.getLong(VIP_END_TIME_KEY, 0);
            vipContractStatus = preferences.getInt(VIP_CONTRACT_STATUS_KEY, 0);
            svipLevel = preferences.getInt(SVIP_KEY, 0);
            svipStartTime = preferences.getLong(SVIP_START_TIME_KEY, 0);
            svipEndTime = preferences.getLong(SVIP_END_TIME_KEY, 0);
            svipContractStatus = preferences.getInt(SVIP_CONTRACT_STATUS_KEY, 0);
            try {
                // sysTime is stored as a string, and the default is the device clock at load time.
                // A stored value that is not numeric leaves sysTime at 0 because the exception is
                // only printed.
                sysTime = Long.parseLong(preferences.getString(SYS_TIME_KEY, "" + System.currentTimeMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bestAuth = preferences.getBoolean(BEST_AUTH_KEY, false);
        GLog.infoDetail("bestAuthenfailedcallfin:" + bestAuth);
        showDocumentary = preferences.getBoolean(SHOW_DOCUMENTARY_KEY, false);
        blackMode = preferences.getBoolean(BLACK_MODE_KEY, false);
        lastUv = preferences.getString(LAST_UV_KEY, "");
        lastRun = preferences.getLong(LAST_RUN_KEY, 0);
        playRoomBlack = preferences.getBoolean(PLAYROOM_BLACK_KEY, false);
        documentaryBlack = preferences.getBoolean(DOCUMENTARY_BLACK_KEY, false);
        reportCorn = preferences.getInt(REPORT_CORN_KEY, 0);
        loadH5Page();
    }

    public long getVipStartTime() {
        return vipStartTime;
    }

    public boolean isBestAuth() {
        return bestAuth;
    }

    public boolean isBlackMode() {
        return blackMode;
    }

    public boolean isDocumentaryBlack() {
        return documentaryBlack;
    }

    /**
     * Level numbers are checked against this class's constants. Each isVip and isSvip level check
     * returns false once AccountCenter has no account, whatever the cached level.
     */
    public boolean isVipLevelTwo() {
        return isLoggedIn() && vipLevel == LEVEL_VIP;
    }

    public boolean isSvipLevelTwo() {
        return isLoggedIn() && svipLevel == LEVEL_VIP;
    }

    public boolean isSvipActive() {
        return isLoggedIn() && svipLevel != VipConstants.LEVEL_NONE;
    }

    public boolean isVipActive() {
        return isLoggedIn() && vipLevel != VipConstants.LEVEL_NONE;
    }

    public boolean isLoggedIn() {
        return AccountCenter.getInstance().isLoggedIn();
    }

    public boolean isVipLevelOne() {
        return isLoggedIn() && vipLevel == LEVEL_NORMAL;
    }

    public boolean isPlayRoomBlack() {
        return playRoomBlack;
    }

    /**
     * Unlike the level checks, this one does not look at sign-in state; it is true only when the
     * stored SVIP contract status is exactly 1.
     */
    public boolean isSvipContracted() {
        return svipContractStatus == 1;
    }

    public boolean isShowDocumentary() {
        return showDocumentary;
    }

    public boolean isSvipLevelOne() {
        return isLoggedIn() && svipLevel == LEVEL_NORMAL;
    }

    /**
     * The account is installed in AccountCenter before the request is built and refreshed, so the
     * fetch runs as the new user.
     */
    public void login(long userId, String accessToken) {
        GLog.infoDetail("uid:" + userId);
        AimeeAccount account = new AimeeAccount();
        account.setUserId(userId);
        account.setAccessToken(accessToken);
        try {
            GLog.infoDetail("uid:" + AppConfig.getInstance().pageSource);
            // Customer id and third token come from the AppConfig page fields. If that throws, the
            // customer id becomes an empty string and the third token stays unset.
            account.setCustomerId(AppConfig.getInstance().pageSource);
            account.setThirdToken(AppConfig.getInstance().pageTitle);
        } catch (Exception e) {
            e.printStackTrace();
            account.setCustomerId("");
        }
        AccountCenter.getInstance().setAccount(account);
        requestUserInfo();
        GLog.infoDetail("userInfoBusinessListener is not null.");
        // Assigned after requestUserInfo and before refresh. The request's listener reads this
        // field when callbacks fire, so this one-shot listener sees the result and then clears
        // itself. Errors leave it in place until another caller replaces it.
        businessListener = new BusinessCallback() {
            @Override
            public void onErrorBusiness(String tag, AimeeException error) {
            }

            @Override
            public void onResultBusiness(String tag, ApiResponse response) {
                GLog.infoDetail("login userInfoBusinessListener.");
                Analytics.getInstance().onUserInfoLoaded();
                businessListener = null;
            }

            @Override
            public void onStartBusiness(String tag) {
            }
        };
        userInfoRequest.refresh();

        /**
         * 检查是否有委托数据需处理
         */
        try {
            // Wrapped so that a failure here still lets onLoginSuccess be reported.
            LaunchRouter.checkEntrust();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.getInstance().onLoginSuccess();
    }

    /**
     * Resets name, avatar, signature and status in memory and removes every account-scoped key
     * from preferences. The display flags, report interval, last-run, last-UV and H5 page keys are
     * kept across sign-out.
     */
    public void logout() {
        GLog.error("\u767b\u51fa");
        status = 1;
        nickname = null;
        avatar = null;
        signature = null;
        ArrayList<String> keys = new ArrayList<>();
        keys.add(NICKNAME_KEY);
        keys.add(STATUS_KEY);
        keys.add(AVATAR_KEY);
        keys.add(SIGNATURE_KEY);
        keys.add(VIP_KEY);
        keys.add(VIP_START_TIME_KEY);
        keys.add(VIP_END_TIME_KEY);
        keys.add(VIP_CONTRACT_STATUS_KEY);
        keys.add(SVIP_KEY);
        keys.add(SVIP_START_TIME_KEY);
        keys.add(SVIP_END_TIME_KEY);
        keys.add(SVIP_CONTRACT_STATUS_KEY);
        keys.add(SYS_TIME_KEY);
        preferences.removeAll(keys.toArray(new String[0]));
        // Clearing the held response makes the next successful fetch count as a change, even for
        // the same user.
        setUserResponse(null);
        AppConfig.getInstance().pageSource = null;
        AppConfig.getInstance().pageTitle = null;
        AppConfig.getInstance().paidFlag = Boolean.FALSE;
        // The account is cleared after the local reset, so isLoggedIn keeps returning true until
        // this point.
        AccountCenter.getInstance().clearAccount();
        /**
         * 委托退出登录
         */
        try {
            // Guarded so an error here cannot undo the sign-out already done above.
            LaunchRouter.logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out when the server has ended the sign-in (expired, device limit or ban).
     */
    public void clearUserInfo() {
        logout();
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case; null or any other text gives false.
     */
    public void setBestAuth(String bestAuth) {
        try {
            this.bestAuth = Boolean.parseBoolean(bestAuth);
            preferences.put(BEST_AUTH_KEY, this.bestAuth);
            GLog.infoDetail("this.bestAuthenfailedcallfin:" + this.bestAuth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists only the raw JSON. getH5Page keeps returning the object parsed by loadH5Page during
     * construction.
     */
    public void setH5Page(String h5Page) {
        preferences.put(H5_PAGE_KEY, h5Page);
    }

    public void setBlackMode(String value) {
        try {
            // Strict opt-in: only "1" turns black mode on, so null or "true" leave it off.
            this.blackMode = "1".equals(value);
            preferences.put(BLACK_MODE_KEY, this.blackMode);
            GLog.infoDetail("this.isBlackMode:" + this.blackMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDocumentaryBlack(String value) {
        try {
            // Opt-out parsing: every value except "0", including null, turns the flag on. For
            // example, "2" gives true and "0" gives false.
            this.documentaryBlack = !"0".equals(value);
            preferences.put(DOCUMENTARY_BLACK_KEY, this.documentaryBlack);
            GLog.infoDetail("this.isDocumentaryBlack:" + this.documentaryBlack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayRoomBlack(String playRoomBlack) {
        try {
            // Same rule as setDocumentaryBlack: anything other than "0" means true.
            this.playRoomBlack = !"0".equals(playRoomBlack);
            preferences.put(PLAYROOM_BLACK_KEY, this.playRoomBlack);
            GLog.infoDetail("this.isPlayRoomBlack:" + this.playRoomBlack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowDocumentary(String showDocumentary) {
        try {
            // Anything other than "0", null included, enables the documentary display.
            this.showDocumentary = !"0".equals(showDocumentary);
            preferences.put(SHOW_DOCUMENTARY_KEY, this.showDocumentary);
            GLog.infoDetail("this.isShowDocumentary:" + this.showDocumentary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only to preferences. getLastRun returns the value read in loadFromPreferences, so a
     * new value shows up only after the manager is rebuilt.
     */
    public void setLastRun(long value) {
        preferences.put(LAST_RUN_KEY, value);
    }

    public void setLastUv(String value) {
        try {
            this.lastUv = value;
            preferences.put(LAST_UV_KEY, value);
            GLog.infoDetail("setLastUv:" + lastUv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preferences is final and set in the constructor, so the null check cannot fail once
     * construction has finished.
     */
    public void flush() {
        if (preferences != null) {
            preferences.flush();
        }
    }

    /**
     * Updates memory only. A null or non-numeric value such as "abc" falls back to the current
     * device time in milliseconds.
     */
    public void setSysTime(String value) {
        try {
            sysTime = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            sysTime = System.currentTimeMillis();
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public H5Page getH5Page() {
        return h5Page;
    }

    /**
     * The tag names the fresh request, and the given callback replaces any earlier one, including
     * the one-shot callback installed by login, before the fetch starts.
     */
    public void fetchUserInfoWithListener(String tag, BusinessCallback businessListener) {
        GLog.infoDetail("userInfoBusinessListener:" + (businessListener != null));
        requestUserInfo();
        userInfoRequest.setName(tag);
        this.businessListener = businessListener;
        userInfoRequest.refresh();
    }

    public long getLastRun() {
        return lastRun;
    }

    /**
     * Rebuilds the request and returns its observable. The listener attached by requestUserInfo
     * stays set on the rebuilt request, and whether observe invokes it depends on BaseBusiness.
     */
    public Observable<ApiResponse> getUserInfoObservable() {
        requestUserInfo();
        return userInfoRequest.observe();
    }

    public String getLastUv() {
        return lastUv;
    }

    /**
     * When the application's pay flavour equals "LetvPay" this always returns 1; otherwise it
     * returns the server status.
     */
    public int getLoginType() {
        return "LetvPay".equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourPay()) ? 1 : status;
    }

    /**
     * A null response is ignored. A missing vipNormal or vipSuper keeps the previously stored
     * values for that tier instead of clearing them.
     */
    public void saveUserResponse(UserResponse newUserResponse) {
        if (newUserResponse != null) {
            UserAccountManager.this.setUserResponse(newUserResponse);
            UserAccountManager.getInstance().setAvatar(newUserResponse.avatar);
            UserAccountManager.getInstance().setNickname(newUserResponse.username);
            UserAccountManager.getInstance().setStatus(newUserResponse.status);
            // The server sends sysTime as a string, parsed by setSysTime with its device-clock
            // fallback.
            UserAccountManager.getInstance().setSysTime(newUserResponse.sysTime);
            if (newUserResponse.vipNormal != null) {
                UserAccountManager.getInstance().setVipInfo(newUserResponse.vipNormal.level, newUserResponse.vipNormal.startTime, newUserResponse.vipNormal.endTime, newUserResponse.vipNormal.contractStatus);
            }
            if (newUserResponse.vipSuper != null) {
                UserAccountManager.getInstance().setSvipInfo(newUserResponse.vipSuper.level, newUserResponse.vipSuper.startTime, newUserResponse.vipSuper.endTime, newUserResponse.vipSuper.contractStatus);
            }
            /**
             * 设置用户信息
             */
            UserInfo userInfo = new UserInfo();
            // The report's isvip value is derived from the SVIP level alone: SVIP level 1 gives
            // "1", level 2 gives "2", anything else gives "0". A user with only normal VIP is
            // reported as "0".
            if (UserAccountManager.getInstance().isLoggedIn()) {
                userInfo.uid = String.valueOf(UserAccountManager.getInstance().getUserId2());
                if (UserAccountManager.getInstance().isSvipLevelOne()) {
                    userInfo.isvip = "1";
                } else if (UserAccountManager.getInstance().isSvipLevelTwo()) {
                    userInfo.isvip = "2";
                } else {
                    userInfo.isvip = "0";
                }
                ReportSdk.getInstance().updateUserInfo(userInfo);
            }
        }
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        // Falls back to an empty string rather than null before the first accepted response and
        // after logout.
        return userResponse != null ? userResponse.phone : "";
    }

    public int getReportCorn() {
        return reportCorn;
    }

    public String getSignature() {
        return signature;
    }

    public int getSvipLevel() {
        return svipLevel;
    }

    public long getSvipEndTime() {
        return svipEndTime;
    }

    public long getSvipStartTime() {
        return svipStartTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    /**
     * Reads through AccountCenter's current account rather than a cached copy, so the value tracks
     * login and logout immediately.
     */
    public String getCustomerId2() {
        return AccountCenter.getInstance().getAccount().getCustomerId();
    }

    public String getThirdToken2() {
        return AccountCenter.getInstance().getAccount().getThirdToken();
    }

    /**
     * get current userID
     */
    public long getUserId2() {
        // Comes from the AccountCenter account set in login, not from the user-info response.
        return AccountCenter.getInstance().getAccount().getUserId();
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }
}
