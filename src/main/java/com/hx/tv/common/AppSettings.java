/*
 * Holds the app's playback, definition and update settings as a lazily created, process-wide
 * singleton backed by a MmkvPreferences store named "setting". The constructor calls loadSettings,
 * which reads most keys into fields and applies fallbacks. It also narrows the definition list by
 * device and by stored definition type, then makes sure the selected definition still exists. Most
 * setters update the field and write the store together, while the DefaultBean list setters only
 * write JSON that the matching readers parse again on every call. setDefaultDefinite,
 * setDefiniteBeanList and the load path keep the definition list, its type and the selection
 * consistent.
 */
package com.hx.tv.common;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.hx.tv.common.bean.DefaultBean;
import com.hx.tv.common.bean.Definite4kBean;
import com.hx.tv.common.bean.DefiniteBean;
import com.hx.tv.common.media.DefiniteType;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.media.ProjectName;
import com.hx.tv.common.model.VideoQuality;
import com.hx.tv.common.util.DeviceInfo2;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.MediaTypeSelector;

import app.tv.AppConfig;
import app.tv.CodeFilter;
import app.tv.MmkvPreferences;

import java.util.ArrayList;
import java.util.List;

public final class AppSettings {
    /**
     * Store key names: renaming any of them makes values saved under the old name unreadable, and
     * loads then fall back to their defaults.
     */
    private static final String SKIP_BEGIN_END_KEY = "skipBeginEnd";
    private static final String MEDIA_TYPE_KEY = "mediaType";
    private static final String DEFINITE_BEAN_LIST_KEY = "definiteBeanList";
    private static final String DEFINITE_BEAN_KEY = "definiteBean";
    private static final String DEFINITE_TYPE_KEY = "definiteType";
    private static final String CHANGE_ENV_KEY = "changeEvn";

    private static final String DEFAULT_DEFINITE_KEY = "defaultDefinite";
    private static final String DEFAULT_MEDIA_KEY = "defaultMedia";
    private static final String DOM_NOT_FULL_KEY = "domNotFull";
    private static final String HOME_PLAY_VIDEO_KEY = "homePlayVideo";
    private static final String HAS_ENOUGH_MEM_KEY = "hasEnoughMem";
    private static final String PASTER_LIST_KEY = "pasterList";

    private static final String HIDE_SPEED_KEY = "hideSpeed";
    private static final String PLAY_PASTER_KEY = "playPaster";
    private static final String SUPPORT_HDR_KEY = "supportHDR";
    private static final String SERVER_NAME_KEY = "serverName";
    private static final String HIDE_MEDIA_TYPE_KEY = "hideMediaType";
    private static final String AGREEMENT_ABOUT_KEY = "agreementAbout";
    private static final String PROJECT_NAME_KEY = "projectName";
    private static final String NEED_UPDATE_ABOUT_KEY = "needUpdateAbout";
    private static final String UPDATE_ABOUT_VERSION_KEY = "updateAboutVersion";
    private static final String UPDATE_ABOUT_MESSAGE_KEY = "updateAboutMessage";
    private static final String UPDATE_ABOUT_TITLE_KEY = "updateAboutTitle";
    private static final String UPGRADE_APK_TIME_KEY = "upgradeAPKTime";
    private static final String UPGRADE_APK_COUNT_KEY = "upgradeAPKCount";
    private static final String UPGRADE_APK_MD5_KEY = "upgradeAPKMD5";
    private static final String DEFINITE_4K_KEY = "definite4k";
    private static final String USE_H265_KEY = "useH265";
    
    private static final String USE_AUDIO_CHANNEL_KEY = "useAudioChannel";

    /**
     * Shared default for skipBeginEnd and changeEnv when their keys have never been written.
     */
    private static final boolean FLAG_DEFAULT = false;

    private boolean skipBeginEnd;

    private MediaType mediaType;
    private DefiniteType definiteType;
    private boolean changeEnv;
    private List<DefiniteBean> definiteBeanList;
    private DefiniteBean definiteBean;
    private String pasterList;

    private boolean agreementAbout = false;

    private String serverName;

    private ProjectName projectName;//项目名称

    private boolean needUpdateAbout = false;//是否有新版
    /**
     * -1 is also the load default, so it marks that no version has been stored yet.
     */
    private int updateAboutVersion = -1;//软件最新的版本号
    private String updateAboutMessage = "";//最新的版本消息
    private String updateAboutTitle = "";//最新的版本标题
    private long upgradeAPKTime = 0;//上次检测升级APK的时间
    private int upgradeAPKCount = 0;//上次检测升级APK的次数
    private String upgradeAPKMD5 = "";//最新的版本的MD5

    private Definite4kBean definite4k = null;
    private boolean useH265 = true;
    /**
     * Replaced during loadSettings by the value parseAudioChannel derives from the stored JSON.
     */
    private String audioChannel = "2";

    private final MmkvPreferences preferences;
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile AppSettings instance;

    private AppSettings(Context context) {
        // Provisional value: loadSettings overwrites it with the stored server name, so it only
        // reaches the debug log before that overwrite.
        serverName = ((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourServer();
        // The store must exist before loadSettings runs, because every field is read from it.
        preferences = new MmkvPreferences(context, "setting", 0);
        loadSettings();
    }

    private void loadSettings() {
        GLog.info("mPreferences:" + (preferences.getStore() == null));
        skipBeginEnd = preferences.getBoolean(SKIP_BEGIN_END_KEY, FLAG_DEFAULT);

        GLog.info("KEY_MEDIA_TYPE:" + preferences.getString(MEDIA_TYPE_KEY, ""));
        mediaType = MediaType.getEnum(preferences.getString(MEDIA_TYPE_KEY, ""));
        // Short-circuit order matters: getDefaultMedia runs only when the stored type is
        // MEDIA_NULL, and its result is assigned inside the condition. If both yield MEDIA_NULL,
        // MediaTypeSelector supplies the type, so mediaType leaves this block set from one of
        // three sources.
        if (mediaType== MediaType.MEDIA_NULL && (mediaType = getDefaultMedia())== MediaType.MEDIA_NULL) {
            mediaType = MediaTypeSelector.defaultMediaType();
        }
        GLog.info("mediaType:" + mediaType);

        changeEnv = preferences.getBoolean(CHANGE_ENV_KEY, FLAG_DEFAULT);

        // A parse failure becomes an empty list, which the next check replaces with the built-in
        // four-entry list.
        try {
            definiteBeanList = JSON.parseArray(preferences.getString(DEFINITE_BEAN_LIST_KEY, ""), DefiniteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            definiteBeanList = new ArrayList<>();
        }
        // Covers both a missing key (empty string) and a stored empty array.
        if (definiteBeanList == null || definiteBeanList.isEmpty()) {
            definiteBeanList = createDefaultDefiniteList();
        }
        // The device filters run in sequence, each on the previous output. For example, a product
        // listed in F4K_DEVICE_LIST that is also a vision device (isNotVisionDevice false) is
        // passed through the filter with 4 twice.
        if (DeviceInfo2.F4K_DEVICE_LIST.contains(Build.PRODUCT) || (AppConfig.isSourceHaixin()&&!AppConfig.autoPlay)) {
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, 4);
        }
        if (Build.PRODUCT.equals("C72")) {
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, 3);
        }
        if (!AppConfig.isNotVisionDevice()) {
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, 4);
        }

        // A stored definition type narrows the list further by its priority; a null or
        // DEFINITE_NULL type leaves the list as the device filters made it.
        definiteType = DefiniteType.Companion.fromKey(preferences.getString(DEFINITE_TYPE_KEY, ""));
        if (definiteType != null && definiteType != DefiniteType.DEFINITE_NULL) {
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, DefiniteType.Companion.priorityOf(definiteType));
        }
        try {
            // On a parse exception the head of the filtered list becomes the selection; a
            // successful parse of an empty string is handled by the null check below.
            definiteBean = JSON.parseObject(preferences.getString(DEFINITE_BEAN_KEY, ""), DefiniteBean.class);
        } catch (Exception e) {
            if (definiteBeanList != null && definiteBeanList.size() > 0) {
                definiteBean = definiteBeanList.get(0);
            }
        }

        // Last fallback builds a bean with code "5" and channel 1, the same code as the first
        // entry of createDefaultDefiniteList.
        if (definiteBean == null) {
            if (definiteBeanList != null && definiteBeanList.size() > 0) {
                definiteBean = definiteBeanList.get(0);
            } else {
                definiteBean = new DefiniteBean();
                definiteBean.setChannel(1);
                definiteBean.setTips("蓝光");
                definiteBean.setCode("5");
            }
        }
        pasterList = preferences.getString(PASTER_LIST_KEY, "");
        GLog.debug("server:" + serverName);
        // A stored server name wins over the flavour default; setServerName writes only this key,
        // so a new name is seen after the next load.
        serverName = preferences.getString(SERVER_NAME_KEY, ((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourServer());
        agreementAbout = preferences.getBoolean(AGREEMENT_ABOUT_KEY, false);

        projectName = ProjectName.Companion.fromKey(preferences.getString(PROJECT_NAME_KEY, ""));
        needUpdateAbout = preferences.getBoolean(NEED_UPDATE_ABOUT_KEY, false);
        updateAboutVersion = preferences.getInt(UPDATE_ABOUT_VERSION_KEY, -1);
        updateAboutMessage = preferences.getString(UPDATE_ABOUT_MESSAGE_KEY, "");
        updateAboutTitle = preferences.getString(UPDATE_ABOUT_TITLE_KEY, "");
        upgradeAPKTime = preferences.getLong(UPGRADE_APK_TIME_KEY, 0L);
        upgradeAPKCount = preferences.getInt(UPGRADE_APK_COUNT_KEY, 0);
        upgradeAPKMD5 = preferences.getString(UPGRADE_APK_MD5_KEY, "");
        try {
            // A missing or malformed value leaves definite4k null, which the selection check below
            // treats as having no extra codes.
            definite4k = JSON.parseObject(preferences.getString(DEFINITE_4K_KEY, ""), Definite4kBean.class);
        } catch (Exception e) {
            definite4k = null;
        }

        GLog.e("definiteBeanArrayList:" + JSON.toJSONString(definiteBeanList));
        // The selection stays only if its code appears in the list or among the definite4k codes.
        // Otherwise the list head replaces it and is written back. Example: list codes
        // "4","3","2", stored selection "5", definite4k null gives haveKey false, so "4" is
        // selected and persisted.
        if (definiteBeanList != null && definiteBeanList.size() > 0) {
            boolean haveKey = false;
            for (DefiniteBean definiteBeanTemp : definiteBeanList) {
                if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                    haveKey = true;
                }
            }
            if (definite4k != null) {
                for (DefiniteBean definiteBeanTemp : definite4k.getCodes()) {
                    if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                        haveKey = true;
                    }
                }
            }
            if (!haveKey) {
                definiteBean = definiteBeanList.get(0);
                setDefiniteBean(definiteBean);
            }
        } else {
            if (definiteBean == null) {
                definiteBean = new DefiniteBean();
                definiteBean.setChannel(1);
                definiteBean.setTips("蓝光");
                definiteBean.setCode("5");
            }
        }

        // H.265 use defaults to true when never set.
        useH265 = preferences.getBoolean(USE_H265_KEY, true);
        // The stored value is the DefaultBean JSON written by setAudioChannel, so the channel is
        // derived again on every load.
        audioChannel = parseAudioChannel(preferences.getString(USE_AUDIO_CHANNEL_KEY, ""));
    }

    /**
     * Double-checked locking: only the first caller pays for building the store and running
     * loadSettings, and later calls skip the lock. Uses the application context from
     * BaseApplication, so it must not be called before that context is available.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(BaseApplication.Companion.getAppContext());
                }
            }
        }
        return instance;
    }

    public String getUpdateAboutMessage() {
        return updateAboutMessage;
    }

    public String getUpdateAboutTitle() {
        return updateAboutTitle;
    }

    public int getUpdateAboutVersion() {
        return updateAboutVersion;
    }

    public int getUpgradeAPKCount() {
        return upgradeAPKCount;
    }

    public String getUpgradeAPKMD5() {
        return upgradeAPKMD5;
    }

    public long getUpgradeAPKTime() {
        return upgradeAPKTime;
    }

    public boolean isUseH265() {
        return useH265;
    }

    public boolean isSkipBeginEnd() {
        return skipBeginEnd;
    }

    public void setAgreementAbout(boolean agreementAbout) {
        this.agreementAbout = agreementAbout;
        preferences.put(AGREEMENT_ABOUT_KEY, agreementAbout);
    }

    /**
     * Persists the whole list, not the derived channel, and loadSettings derives it again through
     * parseAudioChannel.
     */
    public void setAudioChannel(ArrayList<DefaultBean> list) {
        audioChannel = DefaultBean.Companion.getAudioChannel(list);
        preferences.put(USE_AUDIO_CHANNEL_KEY, JSON.toJSONString(list));
    }

    /**
     * Always stores the list JSON. The type, the list filter and the selection check change only
     * when the derived type differs from the current one.
     */
    public void setDefaultDefinite(ArrayList<DefaultBean> list) {
        preferences.put(DEFAULT_DEFINITE_KEY, JSON.toJSONString(list));
        DefiniteType definiteTypeTemp = DefaultBean.Companion.getDefiniteType(list);
        GLog.info("definiteType:" + definiteType + " definiteTypeTemp:" + definiteTypeTemp);
        if (definiteType != definiteTypeTemp) {
            definiteType = definiteTypeTemp;
            preferences.put(DEFINITE_TYPE_KEY, definiteTypeTemp.getKey());
            // The filter runs on the list already held, so entries removed by earlier filters in
            // this session are not brought back.
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, DefiniteType.Companion.priorityOf(definiteType));
        } else {
            return;
        }

        // Same selection check as loadSettings, run against the newly filtered list.
        boolean haveKey = false;
        for (DefiniteBean definiteBeanTemp : definiteBeanList) {
            if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                haveKey = true;
            }
        }
        if (definite4k != null) {
            for (DefiniteBean definiteBeanTemp : definite4k.getCodes()) {
                if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                    haveKey = true;
                }
            }
        }
        if (!haveKey) {
            // Relies on the filtered list holding at least one entry whenever the selection is
            // missing from it.
            definiteBean = definiteBeanList.get(0);
            setDefiniteBean(definiteBean);
        }
    }

    /**
     * Adopts the list's media type only when the user has no stored media type. It changes
     * mediaType in memory only; on the next load the stored list is consulted through
     * getDefaultMedia.
     */
    public void setDefaultMedia(ArrayList<DefaultBean> list) {
        preferences.put(DEFAULT_MEDIA_KEY, JSON.toJSONString(list));
        if (MediaType.getEnum(preferences.getString(MEDIA_TYPE_KEY, "")) == MediaType.MEDIA_NULL) {
            MediaType mediaTypeTemp = DefaultBean.Companion.getMediaType(list);
            if (mediaTypeTemp!= MediaType.MEDIA_NULL) {
                mediaType = mediaTypeTemp;
            }
        }
    }

    public void setDefinite4k(Definite4kBean definite4k) {
        this.definite4k = definite4k;
        // null is stored as an empty string, which loadSettings reads back as a null definite4k.
        if (definite4k == null) {
            preferences.put(DEFINITE_4K_KEY, "");
        } else {
            preferences.put(DEFINITE_4K_KEY, JSON.toJSONString(definite4k));
        }
    }

    /**
     * Also used by the selection checks to write a replacement selection back to the store.
     */
    public void setDefiniteBean(DefiniteBean definiteBean) {
        this.definiteBean = definiteBean;
        preferences.put(DEFINITE_BEAN_KEY, JSON.toJSONString(definiteBean));
    }

    /**
     * A null or empty list is neither stored nor adopted, and the current list is kept; the type
     * filter and selection check still run.
     */
    public void setDefiniteBeanList(List<DefiniteBean> list) {
        if (list != null && list.size() > 0) {
            preferences.put(DEFINITE_BEAN_LIST_KEY, JSON.toJSONString(list));
            try {
                // Re-reads the list from the stored JSON, so the held list is built from the saved
                // text; if parsing throws, the previous list stays.
                definiteBeanList = JSON.parseArray(preferences.getString(DEFINITE_BEAN_LIST_KEY, ""), DefiniteBean.class);
            } catch (Exception e) {
            }
        }

        // Only the definition-type filter is applied again here; the device filters from
        // loadSettings are not.
        if (definiteType != null && definiteType != DefiniteType.DEFINITE_NULL) {
            definiteBeanList = CodeFilter.INSTANCE.filter(definiteBeanList, DefiniteType.Companion.priorityOf(definiteType));
        }

        boolean haveKey = false;
        for (DefiniteBean definiteBeanTemp : definiteBeanList) {
            if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                haveKey = true;
            }
        }
        if (definite4k != null) {
            for (DefiniteBean definiteBeanTemp : definite4k.getCodes()) {
                if (definiteBeanTemp.getCode().equals(definiteBean.getCode())) {
                    haveKey = true;
                }
            }
        }
        // Resets to the list head when the selection no longer matches, which requires a non-empty
        // list at this point.
        if (!haveKey) {
            definiteBean = definiteBeanList.get(0);
            setDefiniteBean(definiteBean);
        }
    }

    /**
     * The DefaultBean list setters below only persist JSON; their readers parse the stored string
     * on each call.
     */
    public void setDomNotFull(ArrayList<DefaultBean> list) {
        preferences.put(DOM_NOT_FULL_KEY, JSON.toJSONString(list));
    }

    public void setChangeEnv(boolean changeEnv) {
        this.changeEnv = changeEnv;
        preferences.put(CHANGE_ENV_KEY, changeEnv);
    }

    public void setHasEnoughMem(ArrayList<DefaultBean> list) {
        preferences.put(HAS_ENOUGH_MEM_KEY, JSON.toJSONString(list));
    }

    public void setHomePlayVideo(ArrayList<DefaultBean> list) {
        preferences.put(HOME_PLAY_VIDEO_KEY, JSON.toJSONString(list));
    }

    public void setHideSpeed(ArrayList<DefaultBean> list) {
        preferences.put(HIDE_SPEED_KEY, JSON.toJSONString(list));
    }

    public void setHideMediaType(ArrayList<DefaultBean> list) {
        preferences.put(HIDE_MEDIA_TYPE_KEY, JSON.toJSONString(list));
    }

    public void setPlayPaster(ArrayList<DefaultBean> list) {
        preferences.put(PLAY_PASTER_KEY, JSON.toJSONString(list));
    }

    /**
     * type must be non-null because its value is dereferenced. setDefaultMedia checks the stored
     * value to decide whether the user chose a type.
     */
    public void setMediaType(MediaType type) {
        mediaType = type;
        preferences.put(MEDIA_TYPE_KEY, type.getValue());
    }

    public void setNeedUpdateAbout(boolean needUpdateAbout) {
        this.needUpdateAbout = needUpdateAbout;
        preferences.put(NEED_UPDATE_ABOUT_KEY, needUpdateAbout);
    }

    public void setPasterList(String pasterList) {
        this.pasterList = pasterList;
        preferences.put(PASTER_LIST_KEY, pasterList);
    }

    public void setProjectName(ProjectName projectName) {
        this.projectName = projectName;
        // projectName must be non-null because its key is dereferenced.
        preferences.put(PROJECT_NAME_KEY, projectName.getKey());
    }

    /**
     * Builds four entries with codes "5", "4", "3", "2" in that order, all on channel 1, with tips
     * from VideoQuality. Since fallbacks take the list head, "5" becomes the default selection.
     */
    public List<DefiniteBean> createDefaultDefiniteList() {
        ArrayList<DefiniteBean> definiteList = new ArrayList<>();
        DefiniteBean definitionBean = new DefiniteBean();
        definitionBean.setTips(VideoQuality.getIndexToText(5));
        definitionBean.setCode("5");
        definitionBean.setChannel(1);
        definiteList.add(definitionBean);

        definitionBean = new DefiniteBean();
        definitionBean.setTips(VideoQuality.getIndexToText(4));
        definitionBean.setCode("4");
        definitionBean.setChannel(1);
        definiteList.add(definitionBean);

        definitionBean = new DefiniteBean();
        definitionBean.setTips(VideoQuality.getIndexToText(3));
        definitionBean.setCode("3");
        definitionBean.setChannel(1);
        definiteList.add(definitionBean);

        definitionBean = new DefiniteBean();
        definitionBean.setTips(VideoQuality.getIndexToText(2));
        definitionBean.setCode("2");
        definitionBean.setChannel(1);
        definiteList.add(definitionBean);
        return definiteList;
    }

    /**
     * Writes only the store. The serverName field keeps its old value until loadSettings runs
     * again, so getServerBrand is unaffected in this session.
     */
    public void setServerName(String serverName) {
        preferences.put(SERVER_NAME_KEY, serverName);
    }

    /**
     * 清除存储的配置数据
     */
    public void clearPreferences() {
        // Only the store is emptied; the fields keep their in-memory values.
        if (preferences != null) {
            preferences.clear();
        }
    }

    public void setSkipBeginEnd(boolean skipBeginEnd) {
        this.skipBeginEnd = skipBeginEnd;
        preferences.put(SKIP_BEGIN_END_KEY, skipBeginEnd);
    }

    public void setSupportHDR(ArrayList<DefaultBean> list) {
        preferences.put(SUPPORT_HDR_KEY, JSON.toJSONString(list));
    }

    public boolean isAgreementAbout() {
        return agreementAbout;
    }

    public void setUpdateAboutMessage(String updateAboutMessage) {
        this.updateAboutMessage = updateAboutMessage;
        preferences.put(UPDATE_ABOUT_MESSAGE_KEY, updateAboutMessage);
    }

    public String getAudioChannel() {
        return audioChannel;
    }

    public void setUpdateAboutTitle(String updateAboutTitle) {
        this.updateAboutTitle = updateAboutTitle;
        preferences.put(UPDATE_ABOUT_TITLE_KEY, updateAboutTitle);
    }

    /**
     * Parses the stored DefaultBean JSON. A parse exception is replaced by an empty list before
     * DefaultBean derives the channel.
     */
    public String parseAudioChannel(String json) {
        List<DefaultBean> list;
        try {
            list = JSON.parseArray(json, DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<DefaultBean>();
        }
        return DefaultBean.Companion.getAudioChannel(list);
    }

    public void setUpdateAboutVersion(int updateAboutVersion) {
        this.updateAboutVersion = updateAboutVersion;
        preferences.put(UPDATE_ABOUT_VERSION_KEY, updateAboutVersion);
    }

    public List<DefiniteBean> getDefiniteBeanList() {
        return definiteBeanList;
    }

    public void setUpgradeAPKCount(int upgradeAPKCount) {
        this.upgradeAPKCount = upgradeAPKCount;
        preferences.put(UPGRADE_APK_COUNT_KEY, upgradeAPKCount);
    }

    /**
     * Raw JSON last written by setDefaultDefinite, or an empty string if it was never set.
     */
    public String getDefaultDefiniteJson() {
        return preferences.getString(DEFAULT_DEFINITE_KEY, "");
    }


    public void setUpgradeAPKMD5(String upgradeAPKMD5) {
        this.upgradeAPKMD5 = upgradeAPKMD5;
        preferences.put(UPGRADE_APK_MD5_KEY, upgradeAPKMD5);
    }


    /**
     * Parses the stored list on every call rather than caching it. loadSettings uses it as the
     * second media-type fallback.
     */
    public MediaType getDefaultMedia() {
        List<DefaultBean> list;
        try {
            list = JSON.parseArray(preferences.getString(DEFAULT_MEDIA_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<DefaultBean>();
        }
        return DefaultBean.Companion.getMediaType(list);
    }

    public void setUpgradeAPKTime(long upgradeAPKTime) {
        this.upgradeAPKTime = upgradeAPKTime;
        preferences.put(UPGRADE_APK_TIME_KEY, upgradeAPKTime);
    }

    public Definite4kBean getDefinite4k() {
        return definite4k;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws.
     */
    public void setUseH265(Boolean useH265) {
        this.useH265 = useH265;
        preferences.put(USE_H265_KEY, useH265);
    }

    public DefiniteBean getDefiniteBean() {
        return definiteBean;
    }

    public DefiniteType getDefiniteType() {
        return definiteType;
    }

    /**
     * The list starts empty, so a parse exception passes an empty list to DefaultBean. A
     * successful parse passes its result, whatever it is. The same pattern is used by
     * hasEnoughMem, isHideMediaType, isHideSpeed, isHomePlayVideo, isPlayPaster and getSupportHDR.
     */
    public boolean isDomNotFull() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(DOM_NOT_FULL_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getDomNotFull(list);
    }

    public Boolean getChangeEnv() {
        return changeEnv;
    }

    public boolean hasEnoughMem() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(HAS_ENOUGH_MEM_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getHasEnoughMem(list);
    }

    public boolean isHideMediaType() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(HIDE_MEDIA_TYPE_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getHideMediaType(list);
    }

    public boolean isHideSpeed() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(HIDE_SPEED_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getHideSpeed(list);
    }

    public boolean isHomePlayVideo() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(HOME_PLAY_VIDEO_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getHomePlayVideo(list);
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public boolean isNeedUpdateAbout() {
        return needUpdateAbout;
    }

    public String getPasterList() {
        return pasterList;
    }

    public boolean isPlayPaster() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(PLAY_PASTER_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getPlayPaster(list);
    }

    public ProjectName getProjectName() {
        return projectName;
    }

    /**
     * 返回服务器品牌：BESTV 或 CIBN
     */
    public String getServerBrand() {
        // Returns serverName when it equals either brand string. Every other case, including the
        // flavour check, returns the second brand string. Example: a serverName of "X" gives the
        // second brand.
        if ("BESTV".equals(serverName)) {
            return "BESTV";
        } else if ("CIBN".equals(serverName)) {
            return "CIBN";
        }
        if ("CIBN".equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourServer())) {
            return "CIBN";
        }
        return "CIBN";
    }

    /**
     * Returns a MediaType derived by DefaultBean from the stored list, not a boolean.
     */
    public MediaType getSupportHDR() {
        List<DefaultBean> list = new ArrayList<>();
        try {
            list = JSON.parseArray(preferences.getString(SUPPORT_HDR_KEY, ""), DefaultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultBean.Companion.getSupportHDR(list);
    }
}
