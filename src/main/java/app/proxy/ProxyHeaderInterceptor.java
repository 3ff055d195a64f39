package app.proxy;

import app.media2.MediaUtils;
import app.proxy2.ProxyRequest;
import app.proxy2.Response2;
import logging.Logger;
import settings.ProxySettings;

import java.io.UnsupportedEncodingException;

public class ProxyHeaderInterceptor implements Interceptor2 {
    public static final String TAG = "ff";
    @Override
    public Response2 intercept(InterceptorChain chain) throws UnsupportedEncodingException {
        ProxyRequest request = chain.getRequest();
        // The decoded URL is used only for logging; the request keeps its original URL.
        String realUrl = MediaUtils.decodeUrl(request.getUrl());
        Logger.debug(TAG,"received:"+realUrl);
        if (!request.local){
            String host = request.getUrlEntity().host;
            int realPort = ProxySettings.port;
            request.getHeaders().put("ProxyHost","127.0.0.1");
            request.getHeaders().put("Host",host);
            request.getHeaders().put("RealHostPort",String.valueOf(realPort));
            request.getHeaders().remove("If-Range");
            Logger.debug(TAG,"handle headers:"+request.buildRequestString());
        }
        Response2 response = chain.proceed(request);
        return response;
    }
}
