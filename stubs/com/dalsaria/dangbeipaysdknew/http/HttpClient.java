// Stand-in for the market pay SDK's HTTP client: there is no market pay server here, so every post answers "error" (no order, unpaid).
package com.dalsaria.dangbeipaysdknew.http;

import java.util.Map;

public class HttpClient {
    public static String post(String url, Map<String, String> params) {
        return "error";
    }
}
