/*
 * Sends payment-related HTTP requests with HttpClient.post and turns the order reply into a
 * PayOrder. createOrder signs some of its fields, posts all of them to PayEndpoints.ORDER_URL and
 * reads code, msg and data.url from the JSON reply. reportError posts device details with an error
 * message, and reportTiming posts request timing stamps to PayEndpoints.REPORT_URL. A static
 * counter records how many times reportError has run; callers may read or reset it.
 */
package pay.core;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import com.dalsaria.dangbeipaysdknew.bean.PayOrder;
import com.dalsaria.dangbeipaysdknew.http.HttpClient;

import device.id.DeviceIdUtil;
import v3.DeviceUtil;
import v3.PayEndpoints;

public class PayRequests {

    /**
     * Incremented at the start of each reportError call, before any step that can fail, so it
     * counts attempts rather than successful reports; setCount can reset it.
     */
    private static int count; //错误上报的次数

    public static int getCount() {
        return count;
    }

    /**
     * Every argument except appkey is sent as a form field; appkey only feeds the signature, which
     * is sent as "sign". Never throws: an "error" reply yields code -1, and any exception returns
     * the PayOrder with only the fields set before the failure.
     */
    public static PayOrder createOrder(String order,
                                       String pid,
                                       String pname,
                                       String pdesc,
                                       String appidkey,
                                       String return_url,
                                       String is_contract,
                                       String total_fee,
                                       String extra,
                                       String channel,
                                       String usernick,
                                       String appkey) {
        PayOrder bean = new PayOrder();
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        params.put("order", order);
        params.put("pid", pid);
        params.put("pname", pname);
        params.put("pdesc", pdesc);
        params.put("appidkey", appidkey);
        params.put("return_url", return_url);
        params.put("is_contract", is_contract);
        params.put("total_fee", total_fee);
        params.put("extra", extra);
        params.put("channel", channel);
        params.put("usernick", usernick);
        // Only order, pid, appidkey and total_fee are signed, in this fixed order, and appkey is
        // appended directly after total_fee with no separator; for example order=A1, pid=7,
        // appidkey=K, total_fee=100 and appkey=S give "order=A1&pid=7&appidkey=K&total_fee=100S".
        sb.append("order=");
        sb.append(order);
        sb.append("&");
        sb.append("pid=");
        sb.append(pid);
        sb.append("&");
        sb.append("appidkey=");
        sb.append(appidkey);
        sb.append("&");
        sb.append("total_fee=");
        sb.append(total_fee);
        sb.append(appkey);
        try {
            // 日志中不输出密钥
            PayLog.logDebug("----sign = " + sb.substring(0, sb.length() - String.valueOf(appkey).length()));
            String sign = v3.DeviceUtil.sign(sb.toString());
            params.put("sign", sign);
            String json = HttpClient.post(PayEndpoints.ORDER_URL, params);
            PayLog.logDebug("getQR: " + json);
            // A reply equal to the literal "error" is mapped to code -1 before any JSON parsing is
            // tried.
            if ("error".equals(json)) {
                PayLog.logError("getQR: " + json);
                bean.setCode(-1);
                return bean;
            }
            JSONObject jsonObject = new JSONObject(json);
            bean.setCode(jsonObject.optInt("code"));
            bean.setMsg(jsonObject.optString("msg"));
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                PayOrder.Detail detail = new PayOrder.Detail();
                detail.setUrl(data.optString("url"));
                bean.setData(detail);
            }
        } catch (Exception e) {
            PayLog.logError(e.toString());
        }
        return bean;
    }

    public static void setCount(int count) {
        PayRequests.count = count;
    }


    /**
     * 错误信息
     */
    public static void reportError(Context context, String chanel, String msg) {
        // Any failure, including a null context, is printed and swallowed, so callers never see an
        // error.
        try {
            count++;
            HashMap<String, String> params = new HashMap<>();
            params.put("chanel", chanel);
            params.put("brandname", DeviceUtil.getBrandName());
            params.put("nmac", DeviceUtil.getNmac());
            params.put("devid", DeviceUtil.getDeviceId(context));
            params.put("packagename", context.getPackageName());
            params.put("vname", DeviceUtil.getVersionName(context));
            params.put("msg", msg);
            params.put("deviceEid", DeviceIdUtil.getDeviceEid(context));
            params.put("cdn", DeviceUtil.getCdn());
            params.put("mmac", DeviceUtil.getMmac(context));
            params.put("devicename", DeviceUtil.getDeviceName());
            PayLog.logErrorTagged("statisticGetMsg", "错误上报");
            HttpClient.post("http://api.paystats.example/api/down/pay_comlogs.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求时间上报
     */
    public static void reportTiming(String appidkey,
                                    String pid,
                                    String userNo,
                                    String requestTime,
                                    String requestSent,
                                    String waitingStart,
                                    String waitingEnd,
                                    String responseTime) {
        // Unlike reportError there is no try/catch, so anything thrown by HttpClient.post reaches
        // the caller; the response is ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("appidkey", appidkey);
        params.put("usre_no", userNo);
        params.put("pid", pid);
        params.put("request_time", requestTime);
        params.put("request_sent", requestSent);
        params.put("waiting_start", waitingStart);
        params.put("waiting_end", waitingEnd);
        params.put("response_time", responseTime);
        HttpClient.post(PayEndpoints.REPORT_URL, params);
    }
}
