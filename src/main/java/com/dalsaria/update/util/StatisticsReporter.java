/*
 * Sends usage statistics to HTTP endpoints through HttpReporter. reportUpdateStats gathers app,
 * update-decision, network and device fields from SystemUtil, Update and UpdateInfo, logs them and
 * posts them as a form map. reportErrorStats posts a failed request's URL and response together
 * with the app's version and channel.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.os.Build;

import com.dalsaria.update.Update;
import com.dalsaria.update.http.HttpReporter;
import com.dalsaria.update.bean.UpdateInfo;

import device.id.DeviceIdUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {

    public static void reportUpdateStats(Context context, UpdateInfo info, int responseCode, Boolean downraw) {
        // Every step sits in the try, so any failure while gathering fields, such as a null info
        // or a null downraw being unboxed, is printed and nothing is posted.
        try {
            DbLog.logError(
                    "统计 " +
                            "应用名:" + SystemUtil.getAppName(context) +
                            "\n包名:" + context.getPackageName() +
                            "\n版本号:" + SystemUtil.getVersionName(context) +
                            "\ncod:" + SystemUtil.getVersionCode(context, context.getPackageName()) +
                            "\nchannel:" + Update.getInstance().getChannel() +
                            "\nupatetype:" + info.getUpdateType() +
                            "\nisupdate:" + info.isUpdate() +
                            "\nsynchro:" + info.isSynchro() +
                            "\n更新模式:" + info.getUpdateType() +
                            "\n提示去应用市场更新:" + info.isUpdate() +
                            "\nip:" + SystemUtil.getLocalIpAddress() +
                            "\nmac:" + SystemUtil.getMacAddress(context) +
                            "\nsdk:2.2.3");
            Map<String, Object> map = new HashMap<>();
            map.put("appname", SystemUtil.getAppName(context));
            map.put("packagename", context.getPackageName());
            map.put("version", SystemUtil.getVersionName(context));
            map.put("appcode", SystemUtil.getVersionCode(context, context.getPackageName()));
            map.put("channel", Update.getInstance().getChannel());
            map.put("upatetype", info.getUpdateType());
            map.put("isupdate", info.isUpdate());
            map.put("synchro", info.isSynchro());
            map.put("ip", SystemUtil.getLocalIpAddress());
            map.put("mac", SystemUtil.getMacAddress(context));
            map.put("sdk", "2.2.3");
            // mmkey is a signature over the package name with a fixed suffix appended, computed by
            // SignatureHelper.
            map.put("mmkey", SignatureHelper.sign(context.getPackageName() + "YOUR_MMKEY_SALT"));
            // The one-argument URLEncoder.encode uses the platform default charset to escape
            // spaces and other reserved characters in these device strings.
            map.put("model", URLEncoder.encode(Update.getInstance().getMode()));
            map.put("brand", URLEncoder.encode(DeviceIdUtil.getBrand()));
            map.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER));
            // A responseCode of 0 means no operation code, so the operate key is left out.
            if (responseCode != 0) {
                map.put("operate", responseCode);
            }
            // downnum is sent only when downraw is true; false leaves the key out.
            if (downraw) {
                map.put("downnum", "success");
            }
            HttpReporter.post("http://stats.example/sdk/sdktj", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportErrorStats(Context context, String url, int responseCode, String responseMsg) {
        // Unlike reportUpdateStats, this method has no catch, so exceptions from the lookups or
        // the post reach the caller.
        if (context == null) return;
        DbLog.logError("错误统计 " +
                "应用名:" + SystemUtil.getAppName(context) +
                "\nurl:" + url +
                "\nmsg:response.code():" + responseCode + ", response:" + responseMsg +
                "\ncdn:" + Update.pingHost +
                "\nvname:" + SystemUtil.getVersionName(context) +
                "\npackagename:" + context.getPackageName() +
                "\nchanel:" + Update.getInstance().getChannel());
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        // The code and message are joined into one string, e.g. 404 and "Not Found" give
        // "response.code():404, response:Not Found".
        map.put("msg", "response.code():" + responseCode + ", response:" + responseMsg);
        map.put("cdn", Update.pingHost);
        map.put("vname", SystemUtil.getVersionName(context));
        map.put("packagename", context.getPackageName());
        map.put("chanel", Update.getInstance().getChannel());
        map.put("devid", DeviceIdUtil.getDeviceId(context));
        HttpReporter.post("http://api.example/api/down/down_analysis.php", map);
    }
}
