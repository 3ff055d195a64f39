package com.garlatia.frame.loggersdk;

/**
 * Logging contract for the SDK modules. Each call carries showLog, so callers turn output on or
 * off per call rather than per level. DefaultLog prints nothing when the flag is false.
 */
public interface IHwLog {

    /**
     * 打印debug日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param showLog 是否打印
     */
    void debug(String tag, Object msg, boolean showLog);

    /**
     * 打印info日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param showLog 是否打印
     */
    void info(String tag, Object msg, boolean showLog);

    /**
     * 打印info日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param tr      异常信息
     * @param showLog 是否打印
     */
    void info(String tag, Object msg, Throwable tr, boolean showLog);

    /**
     * 打印warn日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param showLog 是否打印
     */
    void warn(String tag, Object msg, boolean showLog);

    /**
     * 打印warn日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param tr      异常信息
     * @param showLog 是否打印
     */
    void warn(String tag, Object msg, Throwable tr, boolean showLog);

    /**
     * 打印warn日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param tr      异常信息
     * @param showLog 是否打印
     */
    void warn(String tag, Throwable tr, boolean showLog);

    /**
     * 打印error日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param showLog 是否打印
     */
    void error(String tag, Object msg, boolean showLog);

    /**
     * 打印error日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param tr      异常信息
     * @param showLog 是否打印
     */
    void error(String tag, Throwable tr, boolean showLog);

    /**
     * 打印error日志信息
     *
     * @param tag     Tag信息，用来标识模块信息
     * @param msg     日志信息
     * @param tr      异常信息
     * @param showLog 是否打印
     */
    void error(String tag, Object msg, Throwable tr, boolean showLog);

}
