/*
 * Works out the server hosts from the flavour server, the server brand in AppSettings, the
 * environment switch and AppConfig.sourceId. The static host fields are computed once, when the
 * class is initialised: isOperatorBuild picks either a brand-resolved prefix plus a path or a
 * fixed QA host. Every resolver reads the application context through BaseApplication.Companion,
 * so that context must exist before this class is first touched.
 */
package com.hx.tv.common;

import app.tv.AppConfig;

import java.util.ArrayList;
import java.util.Collections;

public class HostConfig {
  /**
   * Compared against AppSettings' server brand; isOperatorBuild also compares cibnChannel against
   * the flavour server.
   */
  public static final String cibnChannel = "CIBN";
  public static final String bestvChannel = "BESTV";
  public static final String x265Codec = "libx265";
  public static final String x264Codec = "libx264";
  public static final String sdrRange = "SDR";
  public static final String hdrRange = "HDR";
  public static final String pagePlayroomName = "Page_Playroom";
  public static final String pageQueryName = "Page_Query";
  public static final int levelOne = 1;
  public static final int levelTwo = 2;

  // Non-QA servers pick the host by brand; QA servers only resolve one for operator builds.
  public static String resolveHost() {
    if (!isQaServer()) {
      if (cibnChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getCIBNHost();
      }else if (bestvChannel.equals(AppSettings.getInstance().getServerBrand())) {
          // Under the bestvChannel brand, only sourceId "19" takes the BesTV host; any other
          // source id falls back to the plist host.
          if("19".equals(AppConfig.sourceId)){
              BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
              return app.getBesTVHost();
          }else {
              BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
              return app.getPListHost();
          }
      } else {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getPListHost();
      }
    }
    if (isOperatorBuild()) {
      if (cibnChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getCIBNHost();
      } else if (bestvChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getPListHost();
      }
      // An operator build whose brand matches neither channel yields an empty host.
      return "";
    }
    // A QA server that is not an operator build always gets the fixed preview host.
    return "https://qapreview.videoservice.example";
  }

  /**
   * Returns "" when the build is not an operator build or the brand matches neither channel. The
   * static fields below call this only for operator builds, so an unmatched brand leaves apisHost
   * as just "/apis", which Retrofit then resolves against its base URL.
   */
  public static String resolveApiHost() {
    if (isOperatorBuild()) {
      if (cibnChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getCIBNHost();
      } else if (bestvChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getBesTVHost();
      }
    }
    return "";
  }

  /**
   * Same brand selection as resolveApiHost, but it returns the player hosts and is used only by
   * playerHost.
   */
  private static String resolvePlayerHost() {
    if (isOperatorBuild()) {
      if (cibnChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getCIBNPlayerHost();
      } else if (bestvChannel.equals(AppSettings.getInstance().getServerBrand())) {
        BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
        return app.getBesTVPlayerHost();
      }
    }
    return "";
  }

  /**
   * These fields are evaluated once, in textual order, during class initialisation. A later change
   * to the brand or to the environment switch does not update them. They are not final, so other
   * code can reassign them, and the VideoApi helpers read the current value on each call.
   */
  public static String apiHost = isOperatorBuild() ? resolveApiHost()
      : "https://qapreview.videoservice.example";

  public static String codeHost = isOperatorBuild() ? resolveApiHost() + "/code"
      : "https://qacode.videoservice.example";

  public static String ssoHost = isOperatorBuild() ? resolveApiHost() + "/sso"
      : "https://qasso.videoservice.example";

  public static String apisHost = isOperatorBuild() ? resolveApiHost() + "/apis"
      : "https://qapapis.videoservice.example";

  public static String payHost = isOperatorBuild() ? resolveApiHost() + "/pay"
      : "https://qapay.videoservice.example";

  public static String pplogHost = isOperatorBuild() ? resolveApiHost() + "/pplog"
      : "https://qapplog.videoservice.example";
  public static String playerHost = isOperatorBuild() ? resolvePlayerHost()
      : "https://player.videoservice.example";

  /**
   * Picks between two fixed hosts without consulting the brand.
   */
  public static String logEventHost = isOperatorBuild() ? "https://logevent.videoservice.example"
      : "https://qalogevent.videoservice.example";

  public static boolean isQaServer() {
    BaseApplication app = (BaseApplication) BaseApplication.Companion.getAppContext();
    // The flavour server must equal "_qa" exactly; a null flavour gives false.
    return "_qa".equals(app.getFlavourServer());
  }

  // True for the operator flavours or when the environment switch is set.
  public static boolean isOperatorBuild() {
    if ("besTv".equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourServer())) {
      return true;
    }
    if (cibnChannel.equals(((BaseApplication) BaseApplication.Companion.getAppContext()).getFlavourServer())) {
      return true;
    }
    // For other flavours, the result is the environment switch stored in AppSettings.
    return AppSettings.getInstance().getChangeEnv();
  }

    /**
     * A single-entry list; membership is checked by String.equals against AppConfig.sourceId, and
     * a null sourceId is never found.
     */
    private static final ArrayList<String> whitelistIds =
        new ArrayList<>(Collections.singletonList("124"));

    public static boolean isWhitelisted() {
        return whitelistIds.contains(AppConfig.sourceId);
    }

    /**
     * A process-wide counter that nothing in this class reads or writes.
     */
    public static int launchCount = 0;
}
