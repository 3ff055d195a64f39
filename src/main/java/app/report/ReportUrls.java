/*
 * Mutable static base addresses for the log, content and CDN services, plus a derived error-report
 * endpoint.
 */
package app.report;

import com.hx.report.ReportConfig;

public class ReportUrls {
	public static String prodUrl = "https://logevent.vendor.example/";
	public static String qaUrl = "https://qalogevent.vendor.example/";
	public static String cmsUrl = "https://cms.partner.example/";
	public static String cdnUrl = "https://www.ott-cdn.example/";
	/**
	 * Evaluated once when the class is initialised; later changes to isProduction, prodUrl or
	 * qaUrl do not update errorUrl.
	 */
	public static String errorUrl = (ReportConfig.isProduction ? prodUrl : qaUrl) + "summary/errormsg";
}
