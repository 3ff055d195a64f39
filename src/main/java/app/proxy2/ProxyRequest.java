/*
 * Parses a GET request received by the local proxy and maps its path to an upstream or local media
 * target. fromSocket reads the header block and passes it to the constructor, which extracts the
 * path and, unless it is "ping", calls parseRequest. That records the method, protocol and
 * headers, then hands the decoded path to parseRelativeUrl, which sets requestType, local, url,
 * urlEntity and, for segment requests, segmentIndex. Segment lookups read, and may replace, the
 * static playlists held in M3u8Interceptor, and buildRequestString turns the result into the
 * request forwarded upstream.
 */
package app.proxy2;

import android.text.TextUtils;

import com.garlatia.lib.proxy.exception.ParseRequestException;
import com.garlatia.lib.proxy.exception.RealRequestException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media2.KeyManager;
import app.media2.MediaUtils;
import app.media2.Preconditions;
import app.media2.StringTrimUtils;
import app.media2.UrlParser;

import app.proxy.M3u8Interceptor;

import app.config.ProxyConfig;
import app.settings.ProxySettings;
import app.log.Logger;
import app.playlist.MediaPlaylist;
import app.playlist.Segment;
import app.playlist.TagParser;
import app.playlist.TagPatterns;
import app.report.ErrorReporter;

import lombok.SneakyThrows;

/**
 * 本地代理收到的HTTP请求
 */

public class ProxyRequest {
    public static final String TAG = "forr";
    public final String relativeUrl;
    public int requestType = 0; //0:M3U8 1:TS 2:KEY 3:audio 4:init.mp4
    /**
     * True when the target is not an http URL, so only url is set and urlEntity stays null.
     */
    public boolean local = false;
    /**
     * Holds the playlist segment resolved for segment requests; it stays null for every other
     * route.
     */
    public Segment segmentIndex;
    /**
     * The group is greedy and starts after the leading slash: "GET /proxy.m3u8?m3u8Url=a HTTP/1.1"
     * yields "proxy.m3u8?m3u8Url=a", and a request line with any method other than GET does not
     * match.
     */
    private final static Pattern REQUEST_LINE_PATTERN = Pattern.compile("GET /(.*) HTTP");
    private ProxyConfig config;
    /**
     * 请求行相关数据
     */
    private String method; //请求方法 GET or POST 等等
    private String url; //请求url
    private UrlParser.UrlEntity2 urlEntity; //解析后的url实体
    private String protocol; //协议版本 如:HTTP/1.1
    /**
     * 请求header
     */
    private Map<String, String> headers = new HashMap<>();


    /**
     * The relative URL is extracted first because parseRequest reads it. A "ping" request only
     * sets relativeUrl, leaving method, url and headers unset.
     */
    public ProxyRequest(ProxyConfig config, String parseRequest) {
        Preconditions.requireNonNull(parseRequest);
        this.config = config;
        relativeUrl = extractRelativeUrl(parseRequest);
        if (!"ping".equals(relativeUrl)) {
            parseRequest(parseRequest);
        }
    }

    /**
     * The first marker found, in the order checked, picks the route; replace strips the marker
     * wherever it occurs. Http targets go through loadUrl and gain a urlEntity, while other
     * targets only set url and mark the request local.
     */
    private void parseRelativeUrl(String relativeUrl) throws ParseRequestException {
        if (relativeUrl.contains("proxy.m3u8?m3u8Url=")) {  //请求一级路由
            String streamUrl = relativeUrl.replace("proxy.m3u8?m3u8Url=", "");
            requestType = 0;
            if (MediaUtils.isHttpUrl(streamUrl)) {
                local = false;
                loadUrl(streamUrl);
            } else {
                local = true;
                setUrl(streamUrl);
            }
        } else if (relativeUrl.contains("proxy.m3u8?audioM3u8Url=")) {  //请求一级路由 audio
            String audioM3u8Url = relativeUrl.replace("proxy.m3u8?audioM3u8Url=", "");
            requestType = 3;
            if (MediaUtils.isHttpUrl(audioM3u8Url)) {
                local = false;
                loadUrl(audioM3u8Url);
            } else {
                local = true;
                setUrl(audioM3u8Url);
            }
        } else if (relativeUrl.contains("proxy.m3u8?initMp4Url=")) {  //请求一级路由 init.mp4
            String initMp4Url = relativeUrl.replace("proxy.m3u8?initMp4Url=", "");
            requestType = 4;
            if (MediaUtils.isHttpUrl(initMp4Url)) {
                local = false;
                loadUrl(initMp4Url);
            } else {
                local = true;
                setUrl(initMp4Url);
            }
        } else if (relativeUrl.contains("proxy.key?m3u8Url=")) { //请求密钥
            String m3u8StreamUrl = relativeUrl.replace("proxy.key?m3u8Url=", "");
            requestType = 2;
            if (MediaUtils.isHttpUrl(m3u8StreamUrl)) {
                local = false;
                loadUrl(m3u8StreamUrl);
            } else {
                local = true;
                setUrl(m3u8StreamUrl);
            }
        } else if (relativeUrl.contains("proxy.ts?m3u8Url=")) { //请求二级路由
            String m3u8StreamUrl = relativeUrl.replace("proxy.ts?m3u8Url=", "");
            requestType = 1;
            local = false;
            // For "12.ts?seqId=ab" the split gives ["12", "seqId=ab"], so the segment index is 12
            // and the playlist key is "ab"; a non-numeric index makes parseInt throw
            // NumberFormatException.
            String[] url_tsId = m3u8StreamUrl.split(".ts\\?");
            int tsIndex = Integer.parseInt(url_tsId[0]);
            String key = url_tsId[1].replace("seqId=", "");
            Logger.debug("parseRelativeUrl key:" + key);
            //先从缓存里面取
            if (M3u8Interceptor.playlistByUrl.containsKey(key)) { //缓存二级路由
                MediaPlaylist mediaPlaylist = M3u8Interceptor.playlistByUrl.get(key);
                try {
                    segmentIndex = mediaPlaylist.getSegments().get(tsIndex);
                } catch (Exception e) {
                    throw new ParseRequestException("cacheMap secondaryIndexM3U8 size IndexOutOfBoundsException");
                }
                String tsUrl = segmentIndex.getUrl();
                Logger.debug("parse cache Url:" + tsUrl);
                loadUrl(tsUrl);
            } else {
                if (null == M3u8Interceptor.mediaPlaylist) {
                    throw new ParseRequestException("secondaryIndexM3U8 = null");
                } else {
                    // selectBitrate may swap the shared media playlist for another variant before
                    // the lookup, so the index is resolved against the variant chosen now.
                    selectBitrate();
                    try {
                        segmentIndex = M3u8Interceptor.mediaPlaylist.getSegments().get(tsIndex);
                    } catch (Exception e) {
                        throw new ParseRequestException("secondaryIndexM3U8 size IndexOutOfBoundsException");
                    }
                    String tsUrl = segmentIndex.getUrl();
                    Logger.debug("parse secondary url:" + tsUrl);
                    loadUrl(tsUrl);
                }
            }
        } else if (relativeUrl.contains("proxy_local.ts?m3u8Url=")) {   //如果是本地缓存目录
            // This route always needs the shared playlist, because it is the fallback lookup.
            if (M3u8Interceptor.mediaPlaylist == null) {
                throw new ParseRequestException("secondaryIndexM3U8 == null");
            }
            String tsLocalCacheUrl = relativeUrl.replace("proxy_local.ts?m3u8Url=", "");
            String[] url_tsId = null;
            if (tsLocalCacheUrl.contains(".ts?")) {
                url_tsId = tsLocalCacheUrl.split(".ts\\?");
            } else if(tsLocalCacheUrl.contains(".m4s?")){
                url_tsId = tsLocalCacheUrl.split(".m4s\\?");
            }else{
                throw new ParseRequestException("not support " + tsLocalCacheUrl );
            }

            // Here the index comes after the extension: "seg.m4s?seqId=3" gives index 3.
            int tsIndex = Integer.parseInt(url_tsId[1].replace("seqId=",""));
            Logger.debug("LOCAL_TS:"+tsLocalCacheUrl);
            String hashKey = "";
            // Paths containing "/audio" look up the playlist stored under the hash of a fixed
            // audio-offline key; when the looked-up key is absent, the shared media playlist is
            // used.
            if (tsLocalCacheUrl.contains("/audio")) {
                hashKey = KeyManager.hashString("/audio/audio_offline");
            }
            if (M3u8Interceptor.playlistByUrl.containsKey(hashKey)) { //缓存二级路由
                MediaPlaylist mediaPlaylist = M3u8Interceptor.playlistByUrl.get(hashKey);
                try {
                    segmentIndex = mediaPlaylist.getSegments().get(tsIndex);
                } catch (Exception e) {
                    throw new ParseRequestException("cacheMap secondaryIndexM3U8 size IndexOutOfBoundsException");
                }
            } else {
                try {
                    segmentIndex = M3u8Interceptor.mediaPlaylist.getSegments().get(tsIndex);
                } catch (Exception e) {
                    throw new ParseRequestException("secondaryIndexM3U8 size IndexOutOfBoundsException");
                }
            }
            requestType = 1;
            local = true;
            // The url keeps the whole local path, query included, and no urlEntity is built.
            setUrl(tsLocalCacheUrl);
        }else { //其他请求
            throw new ParseRequestException("I won't support " + relativeUrl);
        }
    }

    /**
     * Parses the target before storing it, so a URL that UrlParser rejects leaves both url and
     * urlEntity unchanged and fails the request.
     */
    private void loadUrl(String url) throws ParseRequestException {
        UrlParser.UrlEntity2 urlEntity = UrlParser.parseUrl(url);
        if (urlEntity == null) {
            Logger.error(TAG, "urlEntity:" + urlEntity);
            throw new ParseRequestException("urlEntity:" + urlEntity);
        }
        setUrlEntity(urlEntity);
        setUrl(url);
    }

    @SneakyThrows
    public static ProxyRequest fromSocket(ProxyConfig config, Socket socket) {
        StringBuilder headBuilder;
        try {
            // HTTP请求行+请求头
            InputStream inpStream = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inpStream, "UTF-8"));
            String line;
            headBuilder = new StringBuilder();
            while (true) {
                line = reader.readLine();
                // readLine gives null at end of stream, and isEmpty treats null like a blank line,
                // so reading stops in both cases. Lines are joined with '\n' because readLine
                // strips the line terminators.
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                headBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new ParseRequestException("read input stream error");
        }
        String head = headBuilder.toString();
        Logger.debug("read request InputStream:" + head);
        return new ProxyRequest(config, head);
    }

    private void selectBitrate() throws ParseRequestException {
        // Adaptive switching runs only when it is enabled, no bitrate index has been set manually
        // (index -1) and variant stream URLs are known.
        if (!config.adaptiveBitrate || ProxySettings.selectedBitrateIndex != -1 || M3u8Interceptor.streamUrls.isEmpty()) return;

        long highestBitrate = M3u8Interceptor.masterPlaylist.getVariants().get(0).bandwidth;
        int chooseIndex = 0;
        // Keeps the last variant whose bandwidth is below the current estimate. With variants of
        // 500k, 1M and 2M and an estimate of 1.5M, the result is index 1; if no variant is below
        // the estimate, index 0 is used.
        for (int index = 0; index < M3u8Interceptor.masterPlaylist.getVariants().size(); index++) {
            long streamInfo = M3u8Interceptor.masterPlaylist.getVariants().get(index).bandwidth;
            Logger.debug("for each bandwidth:" + streamInfo);
            //取低于当前估算带宽的最后一个码率
            if (config.bandwidthMeter.getBitrateEstimate() > streamInfo) {
                highestBitrate = streamInfo;
                chooseIndex = index;
            }
        }
        Logger.debug("current bandwidthMeter:" + config.bandwidthMeter.getBitrateEstimate());
        Logger.debug("current bitrate index:" + M3u8Interceptor.streamIndex);
        if (chooseIndex != M3u8Interceptor.streamIndex) {
            // A chosen index with no matching stream URL leaves the current playlist in place.
            if (M3u8Interceptor.streamUrls.size() <= chooseIndex) {
                //do nothing
            } else {
                Logger.debug("switching bitstream to index:" + chooseIndex);
                M3u8Interceptor.mediaPlaylist = buildSecondaryIndex(chooseIndex);
            }
        } else {
            Logger.debug("no need switching bitstream ,current index："+chooseIndex);
        }
        // The bandwidth of the chosen variant is reported on every adaptive pass, whether or not a
        // switch happened.
        ErrorReporter.report(401002, highestBitrate);
    }

    @SneakyThrows
    private String extractRelativeUrl(String httpRequest) {
        Matcher matcher = REQUEST_LINE_PATTERN.matcher(httpRequest);
        if (matcher.find()) {
            return matcher.group(1);
        }
        throw new ParseRequestException("Invalid request `" + httpRequest + "`: url not found!");
    }

    @SneakyThrows
    private MediaPlaylist buildSecondaryIndex(int chooseIndex) throws ParseRequestException {
        if (M3u8Interceptor.playlistById.containsKey(chooseIndex)) {
            Logger.info(TAG, "get cache secondaryIndexM3U8 :" + chooseIndex);
            return M3u8Interceptor.playlistById.get(chooseIndex);
        }

        String newLevelUrl = M3u8Interceptor.streamUrls.get(chooseIndex);
        UrlParser.UrlEntity2 levelUrlEntity = UrlParser.parseUrl(newLevelUrl);
        if (levelUrlEntity == null) {
            Logger.error(TAG, "urlEntity:" + levelUrlEntity);
            throw new ParseRequestException("parse urlEntity:" + levelUrlEntity);
        }

        ArrayList<Segment> tsList = new ArrayList<>();
        PlaybackControl streamManager = new PlaybackControl(levelUrlEntity.url);
        try {
            try {
                streamManager.open(0L);
                Response2 resp = Response2.create(streamManager.request, streamManager, MediaUtils.HLS_MIME_VND);
                InputStream is = resp.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String cacheUrl = "";
                String localUrl = "";
                String contents = "";
                float segmentDuration = 0f;
                boolean isKeyLine = false;
                int skipCount = 0;
                String line;
                while ((line = reader.readLine()) != null) {
                    // The parsed duration is carried over to the next segment line; an #EXTINF
                    // with no duration keeps the previous value.
                    if (line.startsWith("#EXTINF")) {
                        String duration = TagParser.parseOptionalAttr(line, TagPatterns.EXTINF_DURATION);
                        if (!TextUtils.isEmpty(duration)) {
                            segmentDuration = Float.parseFloat(duration);
                        }
                        //时长为空的#EXTINF:直接跳过
                    } else if (line.contains(".ts")) { //判断是ts 文件的行
                        M3u8Interceptor.addSegment(false, newLevelUrl, isKeyLine, cacheUrl, skipCount, segmentDuration, localUrl, contents, tsList, line, null);
                        skipCount++;
                    } else if (line.startsWith("#EXT-X-KEY")) {  //行密匙
                        // In cache-first mode the key method, URI and resolved cache URL are kept
                        // for later segments; otherwise only the rewritten key line is kept.
                        if (config.cacheFirst) { //先缓存ts 再本地代理
                            localUrl = TagParser.parseAttr(line, TagPatterns.KEY_METHOD);
                            contents = TagParser.parseOptionalAttr(line, TagPatterns.KEY_URI);
                            cacheUrl = KeyManager.resolveKey(cacheUrl, localUrl, line);
                            isKeyLine = true;
                        } else {
                            String keyUrl = TagParser.parseOptionalAttr(line, TagPatterns.KEY_URI);
                            contents = M3u8Interceptor.rewriteKeyUri(false, levelUrlEntity.path, keyUrl, line, null);
                        }
                    }
                }
            } catch (RealRequestException | IOException e) {
                e.printStackTrace();
                throw new ParseRequestException("handleAdaptiveStream error", e);
            }
        } catch (Throwable e) {
            streamManager.close();
            throw e;
        }
        streamManager.close();
        MediaPlaylist mediaPlaylist = new MediaPlaylist(levelUrlEntity.url, levelUrlEntity.url, levelUrlEntity.url);
        mediaPlaylist.setSegments(tsList);
        // Caching by index lets later switches to the same variant skip the download.
        M3u8Interceptor.playlistById.put(chooseIndex, mediaPlaylist);
        return mediaPlaylist;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 解析请求行和请求头
     */
    @SneakyThrows
    public void parseRequest(String parseRequest) {

        // CRLF pairs are removed and the text is split on '\n'; input from fromSocket already uses
        // bare '\n' separators.
        String[] rawData = parseRequest.replaceAll("\\r\\n", "").split("\\n");
        for (int i = 0; i < rawData.length; i++) {
            String line = rawData[i];
            if (i == 0) {
                //资源请求行，示例请求行数据：GET / HTTP/1.1
                String[] strArr = line.split(" ");
                // The request line must split into exactly three space-separated parts, for
                // example "GET /x HTTP/1.1".
                if (strArr.length != 3) {
                    throw new ParseRequestException("The first row must be greater than 3");
                }
                setMethod(StringTrimUtils.trimString(strArr[0]));
                setProtocol(StringTrimUtils.trimString(strArr[2]));

                //解析代理请求
                String decodedUrl = MediaUtils.decodeUrl(relativeUrl);
                parseRelativeUrl(decodedUrl);

            } else {
                String[] _lines_ = line.split(":");
                String keyLine = StringTrimUtils.trimString(_lines_[0]);
                String url = StringTrimUtils.trimString(line.substring(line.indexOf(keyLine) + keyLine.length() + 1));
                getHeaders().put(keyLine, url);
            }
            // Host is rewritten after every line, so the client's Host header is always replaced
            // by the upstream host, or by "" when no urlEntity exists, as on local routes.
            String host = urlEntity == null ? "" : urlEntity.host;
            headers.put("Host", host);
        }
    }

    public UrlParser.UrlEntity2 getUrlEntity() {
        return urlEntity;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Builds the upstream request line from the parsed path, for example "GET /seg/1.ts HTTP/1.1".
     * Headers follow in HashMap order, and a blank line ends the request.
     */
    public String buildRequestString() {
        String path = urlEntity == null ? "" : urlEntity.path;
        StringBuilder requestStr = new StringBuilder(this.method + " " + path + " " + this.protocol + "\r\n");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestStr.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        requestStr.append("\r\n");
        return requestStr.toString();
    }

    public void setUrlEntity(UrlParser.UrlEntity2 urlEntity) {
        this.urlEntity = urlEntity;
    }

    @Override
    public String toString() {
        return "Request{" +
                "relativeUrl='" + relativeUrl + '\'' +
                ", requestType=" + requestType +
                ", isLocal=" + local +
                ", method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", urlEntity='" + urlEntity + '\'' +
                ", protocol='" + protocol + '\'' +
                ", headers=" + headers +
                '}';
    }
}
