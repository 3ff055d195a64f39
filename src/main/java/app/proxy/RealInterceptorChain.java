/*
 * Runs the interceptor list in order. Each proceed call invokes the interceptor at the current
 * index and hands it a new chain one position further on, through which that interceptor reaches
 * the next. Exceptions from an interceptor are logged and reported with a code that depends on
 * their type. Instead of propagating, the call then returns a fallback: a response naming the real
 * host and port for non-local requests, or an empty response.
 */
package app.proxy;

import app.media2.RealHostParser;
import app.proxy2.ProxyRequest;
import app.proxy2.Response2;
import com.garlatia.lib.proxy.exception.HandlerResponseException;
import com.garlatia.lib.proxy.exception.RealRequestException;
import logging.Logger;
import report.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class RealInterceptorChain implements Interceptor2.InterceptorChain {
    public static final String TAG = "new";
    private List<Interceptor2> interceptors;
    private ProxyRequest request;
    private int index;
    /**
     * index is the position of the interceptor that the next proceed call will run.
     */
    public RealInterceptorChain(List<Interceptor2> interceptors, ProxyRequest request, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }
    @Override
    public Response2 proceed(ProxyRequest request) {
        // Call the next interceptor in the chain.
        if (index >= interceptors.size()) throw new AssertionError();

        // The next chain carries the request passed in here, not the stored one, so an interceptor
        // can hand on a modified request.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, request, index + 1);
        Interceptor2 interceptor = interceptors.get(index);
        try{
            Response2 response = interceptor.intercept(next);
            return response;
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            Logger.error(TAG,"proceed error:"+e);
            ErrorReporter.reportError(1006);
        }catch(HandlerResponseException e){
            e.printStackTrace();
            Logger.error(TAG,"proceed error:"+e);
            ErrorReporter.reportError(1002);
        }catch(RealRequestException e){
            e.printStackTrace();
            Logger.error(TAG,"proceed error:"+e);
            // unknown hosts and timeouts are not reported
            if (!(e.getCause() instanceof UnknownHostException) && !(e.getCause() instanceof SocketTimeoutException) && !(e.getCause() instanceof ConnectTimeoutException)) {
                ErrorReporter.reportError(1004);
            }
        }
        // The fallback expects the parsed value to be exactly "host:port". Any other number of
        // colon-separated parts leaves host null, which gives an empty response. When the parser
        // returns null, the URL's host is used with an empty port. Local requests always get the
        // empty response.
        String host = null;
        String port = null;
        if (!request.local){
            String realHostPort = RealHostParser.parseRealHost(request);
            if (null == realHostPort){
                host = request.getUrlEntity().host;
                port = "";
            }else{
                String[] hp = realHostPort.split(":");
                if (hp.length == 2){
                    host = hp[0];
                    port = hp[1];
                }
            }
        }
        if (null != host && null != port){
            return Response2.createRealHostResponse(host, port, request.getUrl());
        }
        return Response2.createEmptyResponse();
    }

    @Override
    public ProxyRequest getRequest() {
        return request;
    }
}
