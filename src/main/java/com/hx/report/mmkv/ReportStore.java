/*
 * Keeps report logs and exposure data in one MMKV instance, shared through a singleton. init must
 * be called first, because every getter and setter uses the mmkv field that only init assigns.
 */
package com.hx.report.mmkv;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class ReportStore {

    /**
     * All keys below are stored in the instance opened with this ID.
     */
    private static final String STORE_ID = "STORE_MODEL";

    private MMKV mmkv;

    public static final String KEY_CRASH_LOG = "KEY_CRASH_LOG";
    public static final String KEY_ERROR_LOG = "KEY_ERROR_LOG";

    public static final String KEY_EXPOSURE_INFO = "key_exposure_info";
    public static final String KEY_EXPOSURE_INITIAL_TS = "key_exposure_initial_ts";

    private ReportStore() {

    }

    public void init(Context context) {
        MMKV.initialize(context);
        mmkv = MMKV.mmkvWithID(STORE_ID);
    }

    public static final class Holder {

        private static final ReportStore instance = new ReportStore();

        private Holder() {

        }

        public static ReportStore getInstance() {
            return instance;
        }
    }

    public static ReportStore getInstance() {
        return Holder.getInstance();
    }

    public void setCrashLog(String content) {
        mmkv.encode(KEY_CRASH_LOG, content);
    }

    public void setErrorLog(String content) {
        mmkv.encode(KEY_ERROR_LOG, content);
    }

    public String getCrashLog() {
        return mmkv.decodeString(KEY_CRASH_LOG);
    }

    public String getErrorLog() {
        return mmkv.decodeString(KEY_ERROR_LOG);
    }

    public void setExposureInfo(String content) {
        mmkv.encode(KEY_EXPOSURE_INFO, content);
        // The first-save timestamp is written only when none is stored, because decodeLong returns
        // 0 when the key is absent. So a save at time T keeps T through later saves, and
        // clearExposureInfo leaves it in place.
        if (getExposureInitialTs() == 0) {
            setExposureInitialTs(System.currentTimeMillis());
        }
    }

    public String getExposureInfo() {
        return mmkv.decodeString(KEY_EXPOSURE_INFO);
    }

    public void clearExposureInfo() {
        mmkv.removeValueForKey(KEY_EXPOSURE_INFO);
    }

    public void setExposureInitialTs(long ts) {
        mmkv.encode(KEY_EXPOSURE_INITIAL_TS, ts);
    }

    public long getExposureInitialTs() {
        // The default 0 marks "not yet set" for setExposureInfo.
        return mmkv.decodeLong(KEY_EXPOSURE_INITIAL_TS, 0);
    }
}
