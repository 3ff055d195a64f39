/*
 * Holds process-wide app state. A lazily created singleton carries the current movie, page
 * details, named callbacks and an update task, while static fields hold settings, flags and string
 * constants that any code may read or reassign. The source checks compare the constants with
 * sourceId, which is read from the application once when the class loads, and getSourceName maps
 * cachedSourceId to a display label. checkHdrSupport probes the first display and stores its
 * answer in isSupportHdr. The MAC, network and logging helpers query the system or settings afresh
 * on each call and cache nothing.
 */
package app.tv;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.task.UpdateTask;
import com.hx.tv.common.util.GLog;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AppConfig {

    /**
     * Created at most once by getInstance. It is volatile so that a thread reading it as non-null
     * also sees the fully built object, as double-checked locking needs.
     */
    private volatile static AppConfig instance;
    /**
     * Current movie and page details. Each write is visible to other threads at once, but the four
     * are separate writes and can be seen partly updated.
     */
    public volatile Movie movie = null;
    public volatile String pageName = "";
    public volatile String pageSource = "";
    public volatile String pageTitle = "";
    /**
     * Named Kotlin callbacks in a plain HashMap, so callers on several threads need their own
     * locking.
     */
    public HashMap<String, Function0<Unit>> actions = new HashMap<>();
    public String extraInfo = "";
    public String mac = "";
    /**
     * This is a boxed Boolean, so reading it as a boolean after it has been set to null throws
     * NullPointerException.
     */
    public Boolean paidFlag = false;
    /**
     * Created eagerly with the singleton, so the first getInstance call also builds the task.
     */
    public UpdateTask updateTask= new UpdateTask();

    /**
     * Source ids are decimal strings whose value is the number in the constant's name. They are
     * matched against sourceId with equals, or switched on in getSourceName.
     */
    public static final String SOURCE_ID_143 = "143";
    public static final String SOURCE_ID_111 = "111";

    public static final String SOURCE_ID_105 = "105";
    public static final String SOURCE_ID_45 = "45";

    public static final String SOURCE_ID_21 = "21";
    public static final String SOURCE_ID_29 = "29";
    public static final String SOURCE_ID_107 = "107";
    public static final String SOURCE_ID_142 = "142";
    public static final String SOURCE_ID_38 = "38";
    public static final String SOURCE_ID_33 = "33";
    public static final String SOURCE_ID_127 = "127";
    public static final String SOURCE_ID_104 = "104";
    public static final String SOURCE_ID_106 = "106";
    public static final String SOURCE_ID_22 = "22";
    public static final String SOURCE_ID_124 = "124";
    public static final String SOURCE_ID_42 = "42";
    public static final String SOURCE_ID_35 = "35";
    public static final String SOURCE_ID_116 = "116";
    public static final String SOURCE_ID_151 = "151";
    public static final String SOURCE_ID_152 = "152";
    public static final String SOURCE_ID_118 = "118";      // 联通版百视通
    public static final String SOURCE_ID_137 = "137";
    public static final String SOURCE_ID_23 = "23";
    public static final String SOURCE_ID_32 = "32";        // 海信
    public static final String SOURCE_ID_39 = "39";
    public static final String SOURCE_ID_92 = "92";
    public static final String SOURCE_ID_125 = "125";
    public static final String SOURCE_ID_134 = "134";
    public static final String SOURCE_ID_117 = "117";
    public static final String SOURCE_ID_126 = "126";
    public static final String SOURCE_ID_110 = "110";
    public static final String SOURCE_ID_19 = "19";
    public static final String SOURCE_ID_87 = "87";
    public static final String SOURCE_ID_89 = "89";
    public static final String SOURCE_ID_79 = "79";
    public static final String SOURCE_ID_123 = "123";
    public static final String SOURCE_ID_34 = "34";
    public static final String SOURCE_ID_108 = "108";
    public static final String SOURCE_ID_109 = "109";
    public static final String SOURCE_ID_78 = "78";

    /**
     * These hold the same strings as SOURCE_ID_45, _32, _35, _22 and _42, so either name matches
     * the same source.
     */
    public static final String SOURCE_45 = "45";
    public static final String SOURCE_32 = "32";
    public static final String SOURCE_35 = "35";
    public static final String SOURCE_22 = "22";
    public static final String SOURCE_42 = "42";

    /**
     * Both fields read the source id once, when the class is first loaded. The application context
     * must already be available at that point, or class initialization fails. sourceId drives the
     * source checks below. getSourceName switches on cachedSourceId and only falls back to
     * sourceId.
     */
    public static String sourceId = ((BaseApplication) BaseApplication.Companion.getAppContext()).getSourceId();
    public static String cachedSourceId = ((BaseApplication) BaseApplication.Companion.getAppContext()).getSourceId();

    public static String pendingResult = null;
    public static final int MAX_CACHE_SIZE = 8;
    public static final double CUTOFF_TIME = 1610612736.0;

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> payPlugins = Arrays.asList("LetvPay", "HaiXinPay");
    public static volatile boolean ready = true;
    public static MediaType mediaType = MediaType.MEDIA_NULL;
    /**
     * sourceRange starts equal to this constant, which keeps the starting value after sourceRange
     * is reassigned.
     */
    public static final String DEFAULT_SOURCE_RANGE = "-1|1";
    public static String sourceRange = "-1|1";
    public static boolean sourceVisible = false;
    public static String defaultPosterUrl = "https://pic0.tvapp.example/olbd75a493ecd84bf686f56cfc796ffb08.png";

    public static int launchCount = 0;
    public static boolean isAdEnabled = false;
    public static String userToken = null;
    public static boolean autoPlay = true;
    public static boolean updating= false;
    public static boolean pushEnabled = true;
    public static int exitCode = -1;
    public static boolean debugMode = false;
    /**
     * 数据库名称
     */
    public static String payDbName = "DB_znds_pay";

    public static final String MIR_TAG = "mir";
    public static final String CIM_TAG = "cim";
    public static final String LAST_IMAGE_KEY = "lastImage";
    public static final String PAY_TYPE_SPAY = "SPay";
    public static final String MOVIE_TYPE = "Movie";
    public static final String EXTRA_EXIT = "extra_exit";
    public static final String EXTRA_FROM = "extra_from";

    /**
     * Read by isLogEnabled. "0" forces logging off and "1" forces it on; any other value, such as
     * the starting "-1", defers to the settings and server check.
     */
    public static String logLevel = "-1";
    public static boolean loggingEnabled = true;

    public static final String BESTV_TAG = "besTv";
    public static final String CIBN_TAG = "CIBN";
    public static final String QA_SUFFIX = "_qa";
    public static final String HUAN_PAY_INFO = "huan_pay_info";
    public static final String THIRD_PAY_INFO = "third_pay_info";
    public static final String THIRD_PAY_MOVIE_KEY = "third_pay_movie";
    public static final String THIRD_PAY_REPORT_KEY = "third_pay_report";
    public static final String THIRD_PAY_SPAY = "third_pay_spay";

    public static final String PAY_REPORT_TAG = "PayReport";

    public static String bestvDomainSuffix = "-tvapp.host-a.example";
    public static String cibnDomainSuffix = "-tvapp.host-b.example";

    public static boolean vipFlag = false;

    public static boolean sniffing = false;

    public static final String KEY_S = "s";
    public static final String KEY_B = "b";
    public static final String KEY_H = "h";
    public static final String KEY_M = "m";
    public static final String KEY_D  = "d";

    public static final int TYPE_ONE = 0x1;
    public static final int TYPE_TWO = 0x2;
    public static final int TYPE_THREE = 0x3;
    public static final int TYPE_FOUR = 0x4;
    public static final int TYPE_FIVE = 0x5;

    public static final String PAGE_QUERY = "Page_Query";
    public static final String PAGE_NAME_HISTORY = "pageName_history";
    public static final String RECORD_ACTIVITY = "RecordActivity";
    public static final String PAGE_PLAYROOM = "Page_Playroom";
    public static final String DETAIL_RECOMMEND = "DetailRecommend";
    public static final String PAGE_NAME_RECOMMEND = "pageName_recommend";
    public static ArrayList<String> recentPages = new ArrayList<>();
    public static ArrayList<String> historyPages = new ArrayList<>();
    public static final String PAGE_DOCUMENTARY = "Page_Documentary";
    public static final String PAGE_DOM_MOVIE = "PAGE_DOM_MOVIE";

    /**
     * Stays false until checkHdrSupport runs, and is overwritten on each call.
     */
    public static boolean isSupportHdr = false;
    public static boolean wideColorSupported = false;

    /**
     * Stores its answer in isSupportHdr and returns nothing. Below API 26 the answer is false at
     * once, since isWideColorGamut and isScreenWideColorGamut exist only from API 26. Otherwise
     * HDR counts only when the first display lists at least one HDR type and both the display and
     * the context's configuration report a wide colour gamut. Any exception leaves the answer
     * false.
     */
    public static void checkHdrSupport(Context context){
        if(Build.VERSION.SDK_INT < 26){
            isSupportHdr = false;
            return;
        }
        try {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays=dm.getDisplays();
            GLog.e("displays: "+displays.length);
            if(displays == null || displays.length <= 0){
                isSupportHdr = false;
            }else{
                // Only the first returned display is checked; other displays do not affect the
                // result.
                Display dis=displays[0];
                boolean isSupportP3=dis.isWideColorGamut();
                // This local shadows the static field of the same name. The static
                // wideColorSupported is not written here.
                boolean isSupportWideColorGamut= context.getResources().getConfiguration().isScreenWideColorGamut();
                GLog.e("display  "+dis+" isSupportP3:"+isSupportP3+" isSupportWideColorGamut:"+isSupportWideColorGamut);
                if(dis.getHdrCapabilities() != null)
                {
                    GLog.e("display.getSupportedHdrTypes.length: "+dis.getHdrCapabilities().getSupportedHdrTypes().length);
                    GLog.e("display.getSupportedHdrTypes: "+ Arrays.toString(dis.getHdrCapabilities().getSupportedHdrTypes()));
                    // For example, one listed HDR type with both gamut flags true gives true,
                    // while an empty type list or either flag false gives false.
                    isSupportHdr = dis.getHdrCapabilities().getSupportedHdrTypes().length > 0 && isSupportP3 && isSupportWideColorGamut;
                }else{
                    isSupportHdr = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSupportHdr = false;
        }
    }

    public static boolean isNotVisionDevice() {
        // The key joins Build.DEVICE and the SDK level with an underscore, so device Vision_TV on
        // SDK 19 yields Vision_TV_19. The method returns false only when both that match and
        // isSourceHaixin hold.
        if(isSourceHaixin() && (Build.DEVICE + "_" + Build.VERSION.SDK_INT).equals("Vision_TV_19")) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check, under the
     * lock, stops two racing threads from each creating one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null)
                    instance = new AppConfig();
            }
        }
        return instance;
    }

    /**
     * With nicName null, only the first enumerated interface is read; otherwise the first whose
     * name matches case-insensitively is read. The result is colon-separated uppercase hex, for
     * example bytes 00 1A 2B give "00:1A:2B". An empty string is returned when nothing matches or
     * the interface has no hardware address.
     */
    public static String getMacAddress(String nicName) {
        StringBuilder macAddress = new StringBuilder();
        String netAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (nicName != null && !intf.getName().equalsIgnoreCase(nicName))
                    continue;
                byte[] buf = intf.getHardwareAddress();
                if (buf == null) {
                    netAddress = "";
                } else {
                    // Each byte becomes two uppercase hex digits and a colon. The formatter treats
                    // a negative byte as unsigned, so (byte) 0xAB prints AB.
                    for (byte aBuf : buf)
                        macAddress.append(String.format("%02X:", aBuf));
                    // Strips the trailing colon. The length check stops an empty hardware address
                    // from deleting at index -1.
                    if (macAddress.length() > 0)
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    netAddress = macAddress.toString();
                }
                // The loop stops at the first interface that passes the name filter, even when
                // that interface has no hardware address.
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netAddress;
    }

    /**
     * True for source ids 45, 79, 124, 142 and 87, or on the one Build.DEVICE value named here
     * whatever the source. Calling equals on the constant means a null sourceId gives false rather
     * than an exception.
     */
    public static boolean isSpecialDevice() {
        return (isSourceJixian() || SOURCE_ID_79.equals(sourceId) || SOURCE_ID_124.equals(sourceId) || SOURCE_ID_142.equals(sourceId) || SOURCE_ID_87.equals(sourceId)) || Build.DEVICE.equals("AMLOGICT950S");
    }

    /**
     * Devices that can't autoplay for want of memory give the player up whenever its page pauses.
     */
    public static boolean releasesOnPause() {
        return !autoPlay;
    }

    /**
     * Because equals is called on the constant, a null sourceId returns false.
     */
    public static boolean isSourceHaixin() {
        return AppConfig.SOURCE_ID_32.equals(AppConfig.sourceId);
    }

    /**
     * Source 45 is also one of the ids that makes isSpecialDevice true.
     */
    public static boolean isSourceJixian() {
        return AppConfig.SOURCE_ID_45.equals(AppConfig.sourceId);
    }

    /**
     * Each listed id maps to its own fixed label. The starting empty string is always replaced,
     * since every branch, including default, assigns sourceName.
     */
    public static String getSourceName() {
        String sourceName = "";
        String baseSourceId = cachedSourceId;
        // A switch on a null String throws NullPointerException, so cachedSourceId must be set.
        // Unknown ids return sourceId, which can differ from the id switched on here.
        switch (baseSourceId) {
            case AppConfig.SOURCE_ID_35:
                sourceName = "坚果-百视通";
                break;
            case AppConfig.SOURCE_ID_104:
                sourceName = "创维-CIBN";
                break;
            case AppConfig.SOURCE_ID_105:
                sourceName = "坚果-CIBN";
                break;
            case AppConfig.SOURCE_ID_22:
                sourceName = "欢网";
                break;
            case AppConfig.SOURCE_ID_106:
                sourceName = "OPPO-CIBN";
                break;
            case AppConfig.SOURCE_ID_126:
                sourceName = "创维VR-百视通";
                break;
            case AppConfig.SOURCE_ID_111:
                sourceName = "CIBN";
                break;
            case AppConfig.SOURCE_ID_107:
                sourceName = "蜜蜂市场-CIBN";
                break;
            case AppConfig.SOURCE_ID_39:
                sourceName = "蜜蜂市场-百视通";
                break;
            case AppConfig.SOURCE_ID_87:
                sourceName = "乐视-HXAPK";
                break;
            case AppConfig.SOURCE_ID_33:
                sourceName = "创维";
                break;
            case AppConfig.SOURCE_ID_38:
                sourceName = "OPPO-百视通";
                break;
            case AppConfig.SOURCE_ID_79:
                sourceName = "风行";
                break;
            case AppConfig.SOURCE_ID_127:
                sourceName = "创维VR-CIBN";
                break;
            case AppConfig.SOURCE_ID_32:
                sourceName = "海信";
                break;
            case AppConfig.SOURCE_ID_29:
                sourceName = "康佳";
                break;
            case AppConfig.SOURCE_ID_108:
                sourceName = "未来电视-CIBN";
                break;
            case AppConfig.SOURCE_ID_78:
                sourceName = "未来电视-百视通";
                break;
            case AppConfig.SOURCE_ID_23:
                sourceName = "小米";
                break;
            case AppConfig.SOURCE_ID_89:
                sourceName = "夏普-百视通";
                break;
            case AppConfig.SOURCE_ID_109:
                sourceName = "夏普-CIBN";
                break;
            case AppConfig.SOURCE_ID_19:
                sourceName = "百事通";
                break;
            case AppConfig.SOURCE_ID_110:
                sourceName = "飞利浦-CIBN";
                break;
            case AppConfig.SOURCE_ID_92:
                sourceName = "飞利浦-百视通";
                break;
            case AppConfig.SOURCE_ID_21:
                sourceName = "当贝";
                break;
            case AppConfig.SOURCE_ID_34:
                sourceName = "阿里";
                break;
            case AppConfig.SOURCE_ID_45:
                sourceName = "极米";
                break;
            case AppConfig.SOURCE_ID_42:
                sourceName = "创维酷开";
                break;
            case AppConfig.SOURCE_ID_125:
                sourceName = "贵州广电-欢网";
                break;
            case AppConfig.SOURCE_ID_123:
                sourceName = "纽曼-欢网";
                break;
            case AppConfig.SOURCE_ID_151:
                sourceName = "乐家桌面-CIBN";
                break;
            case AppConfig.SOURCE_ID_116:
                sourceName = "石头-百视通";
                break;
            case AppConfig.SOURCE_ID_117:
                sourceName = "石头-CIBN";
                break;
            case AppConfig.SOURCE_ID_118:
                sourceName = "联通-百视通";
                break;
            case AppConfig.SOURCE_ID_137:
                sourceName = "乐家桌面-百视通";
                break;
            case AppConfig.SOURCE_ID_124:
                sourceName = "三星-当贝";
                break;
            case AppConfig.SOURCE_ID_143:
                sourceName = "视源股份-CIBN";
                break;
            case AppConfig.SOURCE_ID_152:
                sourceName = "百事通-CIBN";
                break;
            default:
                sourceName = sourceId;
                break;
        }
        return sourceName;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, whatever its type. It returns false
     * when the connectivity service is absent or no network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            for (NetworkInfo networkInfo1 : networkInfo) {
                if (networkInfo1.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for sources 124 and 142, or on the same device value as isSpecialDevice. These
     * conditions are a subset of isSpecialDevice's, so whenever this is true that is true too.
     */
    public static boolean isNeedFloat() {
        return SOURCE_ID_124.equals(sourceId) || SOURCE_ID_142.equals(sourceId) || Build.DEVICE.equals("AMLOGICT950S");
    }

    /**
     * True for exactly four sources: 35, 22, 42 and 124. A null sourceId gives false.
     */
    public static boolean isSourceGroupB() {
        return SOURCE_ID_35.equals(sourceId) || SOURCE_ID_22.equals(sourceId) || SOURCE_ID_42.equals(sourceId) || SOURCE_ID_124.equals(sourceId);
    }

    /**
     * 控制日志开关
     */
    public static boolean isLogEnabled() {
        // Writes logLevel to the error log on every call, before any decision is made.
        GLog.e("isShowLog:" + logLevel);

        if ("0".equals(logLevel)){
            return false;
        }else if("1".equals(logLevel)){
            return true;
        }

        // When logLevel is neither "0" nor "1", logging is on only when AppSettings reports no
        // environment change and HostConfig reports the QA server. The starting true is always
        // overwritten.
        boolean logCatSwitch = true;
        if (!AppSettings.getInstance().getChangeEnv() && HostConfig.isQaServer()) {
            logCatSwitch = true;
        } else {
            logCatSwitch = false;
        }
        return logCatSwitch;
    }

}
