package com.hx.report;

/**
 * Settings the report SDK shares with its URLs. ReportSdk.report sets isProduction before any
 * report is sent, so ReportUrls reads the right value when it loads.
 */
public class ReportConfig {
    public static boolean isProduction;
}
