/*
 * Defines a chain of interceptors: each one gets the chain, reads the current request from it, and
 * calls proceed to get the response from the rest of the chain.
 */
package app.proxy;

import app.proxy2.ProxyRequest;
import app.proxy2.Response2;
import com.garlatia.lib.proxy.exception.HandlerResponseException;
import com.garlatia.lib.proxy.exception.RealRequestException;

import java.io.UnsupportedEncodingException;

public interface Interceptor2 {
    Response2 intercept(InterceptorChain chain) throws HandlerResponseException, RealRequestException, UnsupportedEncodingException;

    public interface InterceptorChain {
        ProxyRequest getRequest();
        Response2 proceed(ProxyRequest request);
    }
}
