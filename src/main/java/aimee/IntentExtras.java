/*
 * Gathers constants in one class that cannot be instantiated: string keys for intent extras,
 * server base addresses, two request codes and three negative error codes.
 */
package aimee;

public class IntentExtras {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private IntentExtras() {

    }

    /**
     * 数据主体
     */
    public static final String EXTRA_TITLE = "aimee.intent.extra.TITLE";
    public static final String EXTRA_ENTITY_ID = "aimee.intent.extra.ENTITY_ID";
    public static final String EXTRA_ENTITY = "aimee.intent.extra.ENTITY";
    public static final String EXTRA_PLAY = "aimee.intent.extra.PLAY";
    public static final String EXTRA_PLAY_INDEX = "aimee.intent.extra.PLAY_INDEX";
    /**
     * The key string spells CILP, not CLIP. Code that sends or reads this extra must use this
     * constant rather than retyping the key.
     */
    public static final String EXTRA_CLIP_INDEX = "aimee.intent.extra.CILP_INDEX";
    public static final String EXTRA_PRE = "aimee.intent.extra.PRE";
    public static final String EXTRA_REFER_PAGENAME = "aimee.intent.extra.REFER_PAGENAME";

    public static final String API_BASE_URL = "https://api.service.example";
    public static final String SERVER_URL_ALT = "http://203.0.113.10";
    public static final String SERVER_URL_TEST = "http://203.0.113.20:8088";
    public static final String EXTRA_PAY_FROM = "aimee.intent.extra.PAY_FROM";
    public final static String EXTRA_LOGIN_MESSAGE = "aimee.intent.extra.LOGIN_MESSAGE";
    public final static String EXTRA_LOGIN_RESULT_CODE = "aimee.intent.extra.LOGIN_RESULT_CODE";
    /**
     * The two request codes differ, so code comparing against them can tell a login result from a
     * payment result.
     */
    public final static int REQUEST_CODE_LOGIN = 4032;
    public final static int REQUEST_CODE_PAYMENT = 4019;

    /**
     * These codes are spaced ten thousand apart and are negative, so they fall outside 500–599 and
     * 5000–5999. Passed to BaseErrorFragment.showErrorPage, any of them takes the network-failure
     * branch.
     */
    public static final int ERROR_CODE_NETWORK = -99010000;
    public static final int ERROR_CODE_SERVER = -99020000;
    public static final int ERROR_CODE_UNKNOWN = -99030000;
    /**
     * 参数
     */

    public static final String EXTRA_VIDEO_ID = "aimee.intent.extra.vid";
    /**
     * Unlike the upper-case keys above, these keys end in lower-case dotted suffixes. Matching
     * must use the exact string.
     */
    public static final String EXTRA_EPISODE_ID = "aimee.intent.extra.ep.id";
    public static final String EXTRA_VIDEO_TYPE = "aimee.intent.extra.v.type";
    public static final String EXTRA_PAGE_INFO = "aimee.intent.extra.page.Info";
    public static final String EXTRA_EXIT = "aimee.intent.extra.exit";
    public final static String EXTRA_FROM_URL = "aimee.intent.extra.from.url";
}
