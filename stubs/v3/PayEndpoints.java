// Stand-in for the market pay SDK's endpoint names; the stand-in HttpClient calls none of them.
package v3;

public final class PayEndpoints {
    public static final String ORDER_URL = "market-pay/order";
    public static final String REPORT_URL = "market-pay/report";

    private PayEndpoints() {
    }
}
