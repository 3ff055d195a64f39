package app.proxy;

import android.text.TextUtils;
import android.util.LruCache;

import app.media2.Constants2;
import app.media2.KeyManager;
import app.media2.MediaUtils;
import app.media2.Preconditions;
import app.media2.StreamUtil;
import app.media2.UrlParser;
import app.proxy2.ProxyRequest;
import app.proxy2.Response2;
import com.garlatia.lib.proxy.exception.HandlerResponseException;
import config.ProxyConfig;
import logging.Logger;
import playlist.MasterPlaylist;
import playlist.MediaPlaylist;
import playlist.Segment;
import playlist.TagParser;
import playlist.TagPatterns;
import report.ErrorReporter;
import settings.ProxySettings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public class M3u8Interceptor implements Interceptor2 {
    public static final String TAG = "try";
    /**
     * readLine strips the original line endings, so every emitted line ends with CRLF whatever the
     * source used.
     */
    private static final byte[] CRLF_BYTES = "\r\n".getBytes(Constants2.CHARSET);
    /**
     * Replaced each time handleAdaptiveStream runs, so it holds only the most recently parsed
     * master playlist.
     */
    public static MasterPlaylist masterPlaylist;
    /**
     * Replaced by handleSegmentStream only for requests with requestType 0; other media playlists
     * go to playlistByUrl.
     */
    public static MediaPlaylist mediaPlaylist;
    public static LruCache<String,MediaPlaylist> playlistCache = new LruCache<String,MediaPlaylist>(40);
    /**
     * streamUrls and streamIndex are filled only by writeVariants in singleVariant mode.
     */
    public static List<String> streamUrls = new ArrayList<String>();
    public static int streamIndex;
    public static Map<Integer,MediaPlaylist> playlistById = new HashMap<Integer,MediaPlaylist>();
    /**
     * Keyed by KeyManager.hashString of the request URL. A later parse of the same URL overwrites
     * the earlier entry.
     */
    public static Map<String,MediaPlaylist> playlistByUrl = new HashMap<String,MediaPlaylist>();
    private final ProxyConfig config;
    /**
     * Its singleVariant flag selects how variants are written, and its localDecryption flag
     * selects how key tags are handled.
     */
    public M3u8Interceptor(ProxyConfig config){
        this.config = Preconditions.requireNonNull(config);
    }
    /**
     * Only local requests get a proxy URL with an initMp4Url parameter. Otherwise the init segment
     * URI is resolved against the request's base URL and the absolute origin URL is returned, so
     * the init segment bypasses the proxy.
     */
    private String buildMapUrl(ProxyRequest request,String initMp4Url) throws UnsupportedEncodingException{
        if (request.local){
            return String.format(Locale.US,"http://%s:%d/proxy.m3u8?initMp4Url=%s",
                    "127.0.0.1",
                    ProxySettings.port,
                    MediaUtils.encodeUrl(initMp4Url.trim()));
        }
        return UrlParser.resolveUrl(request.getUrlEntity().baseUrl,initMp4Url);
    }
    /**
     * Receives the list already sorted by ascending bandwidth. In singleVariant mode every URL
     * goes into streamUrls, but only index 0 (the lowest bandwidth) is written, and streamIndex is
     * set to 0. Each written entry carries only PROGRAM-ID and BANDWIDTH, so resolution and any
     * other attributes from the source tag are dropped.
     */
    private void writeVariants(ProxyRequest request,List<MasterPlaylist.Variant> indexM3U8s,ByteArrayOutputStream bufferForRead) throws IOException{
        if (config.singleVariant){
            // all variant urls are kept, only the first one is written
            streamUrls.clear();
            for (int i = 0; i < indexM3U8s.size(); i++) {
                MasterPlaylist.Variant variant = indexM3U8s.get(i);
                streamUrls.add(variant.url);
                if (i == 0){
                    streamIndex = i;
                    bufferForRead.write(("#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=" + variant.bandwidth).getBytes());
                    bufferForRead.write(CRLF_BYTES);
                    bufferForRead.write(buildM3u8Url(request,variant.url).getBytes(Constants2.CHARSET));
                    bufferForRead.write(CRLF_BYTES);
                }
            }
        }else{
            for (int i = 0; i < indexM3U8s.size(); i++) {
                MasterPlaylist.Variant variant = indexM3U8s.get(i);
                bufferForRead.write(("#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=" + variant.bandwidth).getBytes());
                bufferForRead.write(CRLF_BYTES);
                bufferForRead.write(buildM3u8Url(request,variant.url).getBytes(Constants2.CHARSET));
                bufferForRead.write(CRLF_BYTES);
            }
        }
    }
    /**
     * Both branches return a proxy URL with an m3u8Url parameter. A non-local line is first
     * resolved against the request's base URL, so the proxy receives an absolute address rather
     * than a relative one.
     */
    private String buildM3u8Url(ProxyRequest request,String m3u8Url) throws UnsupportedEncodingException{
        if (request.local){
            return String.format(Locale.US,"http://%s:%d/proxy.m3u8?m3u8Url=%s",
                    "127.0.0.1",
                    ProxySettings.port,
                    MediaUtils.encodeUrl(m3u8Url.trim()));
        }
        String m3u8UrlTmp = UrlParser.resolveUrl(request.getUrlEntity().baseUrl,m3u8Url);
        return String.format(Locale.US,"http://%s:%d/proxy.m3u8?m3u8Url=%s",
                "127.0.0.1",
                ProxySettings.port,
                MediaUtils.encodeUrl(m3u8UrlTmp.trim()));
    }
    /**
     * Same as buildM3u8Url, but the audioM3u8Url parameter name lets the proxy tell audio
     * renditions apart from video playlists.
     */
    private String buildAudioUrl(ProxyRequest request,String m3u8Url) throws UnsupportedEncodingException{
        if (request.local){
            return String.format(Locale.US,"http://%s:%d/proxy.m3u8?audioM3u8Url=%s",
                    "127.0.0.1",
                    ProxySettings.port,
                    MediaUtils.encodeUrl(m3u8Url.trim()));
        }
        String m3u8UrlTmp = UrlParser.resolveUrl(request.getUrlEntity().baseUrl,m3u8Url);
        return String.format(Locale.US,"http://%s:%d/proxy.m3u8?audioM3u8Url=%s",
                "127.0.0.1",
                ProxySettings.port,
                MediaUtils.encodeUrl(m3u8UrlTmp.trim()));
    }
    /**
     * The hash is computed in both cases. The local form carries the raw segment line and the
     * index. The non-local form formats the index into the m3u8Url slot and the playlist hash into
     * seqId, so for index 3 it reads ".../proxy.ts?m3u8Url=3.ts?seqId=<hash>", and the segment
     * line itself is not used.
     */
    public static String buildSegmentUrl(boolean local,String m3u8Url,int index,String segmentUrl){
        String hashString = KeyManager.hashString(m3u8Url);
        return local ? String.format(Locale.US,"http://%s:%d/proxy_local.ts?m3u8Url=%s?seqId=%s",
                "127.0.0.1",
                ProxySettings.port,
                segmentUrl,
                index) : String.format(Locale.US,"http://%s:%d/proxy.ts?m3u8Url=%s.ts?seqId=%s",
                "127.0.0.1",
                ProxySettings.port,
                index,
                hashString);
    }
    /**
     * Writes the key line with every occurrence of the URI text replaced by a proxy key URL. For
     * non-local requests the URI is resolved against baseUrl first. Nothing is written for an
     * empty URI or a null buffer, and the return value is always the original URI, not the
     * rewritten one.
     */
    public static String rewriteKeyUri(boolean local,String baseUrl,String uri,String currLine,ByteArrayOutputStream bufferForRead) throws IOException{
        String currLineTmp = null;
        if (!TextUtils.isEmpty(uri)){
            currLineTmp = local ? currLine.replace(uri, String.format(Locale.US,"http://%s:%d/proxy.key?m3u8Url=%s",
                    "127.0.0.1",
                    ProxySettings.port,
                    MediaUtils.encodeUrl(uri))) :
                    currLine.replace(uri, String.format(Locale.US,"http://%s:%d/proxy.key?m3u8Url=%s",
                    "127.0.0.1",
                    ProxySettings.port,
                    MediaUtils.encodeUrl(UrlParser.resolveUrl(baseUrl,uri))));
            if (null != bufferForRead){
                bufferForRead.write(currLineTmp.trim().getBytes(Constants2.CHARSET));
            }
        }
        return uri;
    }
    /**
     * Bandwidth and resolution come from regex groups 1 and 2. If the pattern does not match,
     * bandwidth stays empty and Long.parseLong throws, which parseM3u8 wraps as a
     * HandlerResponseException. The variant is added without a URL; the next playlist URL line
     * fills it in through adIndex.
     */
    private void parseStreamInf(String currLine,List<MasterPlaylist.Variant> indexM3U8s,MasterPlaylist.Variant variant){
        String resolution="",bandwidth="";
        Matcher bandwidthResolutionMatcher = TagPatterns.BANDWIDTH_RESOLUTION.matcher(currLine);
        if(bandwidthResolutionMatcher.find()){
            bandwidth = bandwidthResolutionMatcher.group(1);
            resolution = bandwidthResolutionMatcher.group(2);
        }
        Logger.debug(TAG,"bandwidth:"+bandwidth);
        Logger.debug(TAG,"resolution:"+resolution);
        long bandwidthN = Long.parseLong(bandwidth);
        variant.bandwidth = bandwidthN;
        variant.resolution = resolution;
        indexM3U8s.add(variant);
    }
    /**
     * All three MediaPlaylist fields are built from the request URL. Only requests whose
     * requestType is not 0 are kept per URL.
     */
    private void handleSegmentStream(ProxyRequest request,List<Segment> segments){
        String cacheKey;
        MediaPlaylist playlist;
        if (request.requestType == 0){
            mediaPlaylist = new MediaPlaylist(request.getUrl(),request.getUrl(),request.getUrl());
            mediaPlaylist.setSegments(segments);
        }else{
            playlist = new MediaPlaylist(request.getUrl(),request.getUrl(),request.getUrl());
            playlist.setSegments(segments);
            cacheKey = KeyManager.hashString(request.getUrl());
            playlistByUrl.put(cacheKey,playlist);
        }
    }
    /**
     * Runs after the whole body has been read, so the variant entries it writes land at the end of
     * the output.
     */
    private void handleAdaptiveStream(ProxyRequest request,List<MasterPlaylist.Variant> indexM3U8s,ByteArrayOutputStream bufferForRead) throws IOException{
        UrlParser.UrlEntity urlEntity = UrlParser.parseUrl(request.getUrl());
        // A request URL that cannot be parsed aborts the rewrite before any shared state is
        // changed.
        if (null == urlEntity){
            Logger.info(TAG,"urlEntity:"+urlEntity);
            throw new HandlerResponseException("urlEntity:"+urlEntity);
        }
        masterPlaylist = new MasterPlaylist(urlEntity);
        masterPlaylist.setVariants(indexM3U8s);
        // Compares the values instead of subtracting them, which avoids overflowing a long
        // difference cast to int. Ascending order puts the lowest bandwidth first.
        Collections.sort(indexM3U8s, new Comparator<MasterPlaylist.Variant>() {
            @Override
            public int compare(MasterPlaylist.Variant o1, MasterPlaylist.Variant o2) {
                return o1.bandwidth < o2.bandwidth ? -1 : (o1.bandwidth == o2.bandwidth ? 0 : 1);
            }
        });
        List<Long> bandwidths = new ArrayList<Long>();
        for (int i = 0; i < indexM3U8s.size(); i++) {
            bandwidths.add(indexM3U8s.get(i).bandwidth);
        }
        ErrorReporter.reportEvent(401001,bandwidths.toString());
        // With variantIndex -1, writeVariants decides what to write. A non-negative index picks
        // one variant and clamps to the highest bandwidth when out of range: with 3 variants and
        // index 5, index 2 is written. Any other negative value writes no variant line at all.
        if(-1 == ProxySettings.variantIndex){
            long startTime = System.currentTimeMillis();
            writeVariants(request,indexM3U8s,bufferForRead);
            Logger.error(TAG,"handleAdaptiveStream end,consuming:"+(System.currentTimeMillis() - startTime));
        }else{
            Logger.info(TAG,"indexM3U8s:"+indexM3U8s);
            if (indexM3U8s.size() > 0 && ProxySettings.variantIndex >= 0){
                MasterPlaylist.Variant variant;
                if (indexM3U8s.size() > ProxySettings.variantIndex){
                    variant = indexM3U8s.get(ProxySettings.variantIndex);
                    Logger.info(TAG,"u8:"+variant.toString());
                }else{
                    variant = indexM3U8s.get(indexM3U8s.size() - 1);
                    Logger.info(TAG,"max u8:"+variant.toString());
                }
                bufferForRead.write(("#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=" + variant.bandwidth).getBytes());
                bufferForRead.write(CRLF_BYTES);
                bufferForRead.write(buildM3u8Url(request,variant.url).getBytes(Constants2.CHARSET));
                bufferForRead.write(CRLF_BYTES);
            }else{
                Logger.error(TAG,"indexM3U8s:"+indexM3U8s.size());
            }
        }
    }
    /**
     * Per-line state carries across iterations. duration holds the last EXTINF value, keyMethod,
     * keyUri and keyTmp hold the last key, cntTmp is the segment index counted from 0, and adIndex
     * pairs each collected variant with the next playlist URL line. Branch order decides how a
     * line is classified, so a line containing ".m3u8?" is treated as a playlist URL even if it
     * also contains ".ts".
     */
    private void parseM3u8(ProxyRequest request,Response2 response) throws HandlerResponseException{
        List<MasterPlaylist.Variant> indexM3U8s = new ArrayList<MasterPlaylist.Variant>();
        List<Segment> segments = new ArrayList<Segment>();
        ByteArrayOutputStream bufferForRead = new ByteArrayOutputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody()));
        String currLine;
        String keyTmp="";
        String keyMethod="",keyUri="";
        int adIndex = 0;
        float duration = 0.0f;
        boolean isMasterM3U8 = false,isSegment = false,isKeyEncrypted = false;
        try {
            int cntTmp = 0;
            while ((currLine = reader.readLine()) != null) {
                // Every line from the first I-frame stream tag onward is dropped, but variants
                // collected before it are still written after the loop.
                if (currLine.startsWith("#EXT-X-I-FRAME-STREAM-INF")){
                    Logger.debug(TAG,"is I-Frame,break");
                    break;
                }
                byte[] bytesLine = currLine.getBytes(Constants2.CHARSET);
                // consumed variant tags, variant urls and collected key tags get no line break
                boolean appendCrlf = false;
                // Only audio renditions with a URI are written, with that URI pointed at the
                // proxy. Other EXT-X-MEDIA lines are dropped, yet the CRLF is still written, which
                // leaves an empty line in their place.
                if (currLine.startsWith("#EXT-X-MEDIA")){
                    String audioM3u8Url = TagParser.parseAttribute(currLine,TagPatterns.URI);
                    if (currLine.contains("TYPE=AUDIO") && !TextUtils.isEmpty(audioM3u8Url)){
                        bufferForRead.write(currLine.replace(audioM3u8Url, buildAudioUrl(request,audioM3u8Url)).getBytes(Constants2.CHARSET));
                    }
                    appendCrlf = true;
                }else if(currLine.startsWith("#EXT-X-MAP")){//音轨或视频初始化
                    String mapUrl = TagParser.parseAttribute(currLine,TagPatterns.URI);
                    // A MAP tag without a URI is dropped, but its CRLF still leaves an empty line.
                    if (!mapUrl.isEmpty()){
                        bufferForRead.write(currLine.replace(mapUrl,buildMapUrl(request,mapUrl)).getBytes(Constants2.CHARSET));
                    }
                    appendCrlf = true;
                }else if(currLine.startsWith("#EXT-X-STREAM-INF")){//自适
                    // Local requests and tags with VIDEO-RANGE PQ or SDR are copied unchanged and
                    // create no variant. The URL line that follows such a tag then finds no
                    // unpaired variant and is written as a proxy URL. All other tags are held back
                    // and written later by handleAdaptiveStream.
                    if (request.local){
                        bufferForRead.write(bytesLine);
                        appendCrlf = true;
                    }else{
                        if (currLine.contains("VIDEO-RANGE=PQ") || currLine.contains("VIDEO-RANGE=SDR")){
                            bufferForRead.write(bytesLine);
                            appendCrlf = true;
                        }else{
                            MasterPlaylist.Variant variant = new MasterPlaylist.Variant();
                            parseStreamInf(currLine, indexM3U8s, variant);
                            isMasterM3U8 = true;
                        }
                    }
                }else if(currLine.contains(".m3u8?") || currLine.endsWith(".m3u8") || currLine.contains("secondary_offline")){
                    if (request.local){
                        bufferForRead.write(buildM3u8Url(request,currLine).getBytes(Constants2.CHARSET));
                        appendCrlf = true;
                    }else{
                        // When a variant is waiting for its URL, the resolved URL is stored on it
                        // and the line itself is not written. Otherwise the line is emitted in
                        // place as a proxy URL.
                        if (indexM3U8s.size() > adIndex){
                            indexM3U8s.get(adIndex++).url = UrlParser.resolveUrl(request.getUrlEntity().baseUrl,currLine);
                        }else{
                            Logger.warn(TAG,"parse index m3u8 error,indexM3U8s size:"+indexM3U8s.size());
                            bufferForRead.write(buildM3u8Url(request,currLine).getBytes(Constants2.CHARSET));
                            appendCrlf = true;
                        }
                    }
                }else if(currLine.startsWith("#EXTINF")){
                    // The duration is remembered for the next segment line. A value that
                    // Float.parseFloat rejects aborts the whole rewrite.
                    String durationStr = TagParser.parseAttribute(currLine,TagPatterns.DURATION);
                    if (!TextUtils.isEmpty(durationStr)){
                        duration = Float.parseFloat(durationStr);
                    }
                    bufferForRead.write(bytesLine);
                    appendCrlf = true;
                    isSegment = true;
                }else if(currLine.contains(".ts") || currLine.contains(".m4s")){
                    // cntTmp gives each segment line its position in the playlist, starting at 0.
                    // It is used both in the proxy URL and as the Segment index.
                    addSegment(request.local,request.getUrl(),isKeyEncrypted,keyTmp,cntTmp,duration,keyMethod,keyUri,segments,currLine,bufferForRead);
                    cntTmp++;
                    appendCrlf = true;
                }else if(currLine.startsWith("#EXT-X-KEY")){
                    // With local decryption the key line is not written and gets no CRLF. Its
                    // method, URI and resolved key are attached to every later segment, and
                    // isKeyEncrypted is never reset during the parse.
                    if (config.localDecryption){
                        keyMethod = TagParser.parseOptionalAttribute(currLine,TagPatterns.METHOD);
                        keyUri = TagParser.parseAttribute(currLine,TagPatterns.URI);
                        keyTmp = KeyManager.resolveKey(keyTmp,keyMethod,currLine);
                        isKeyEncrypted = true;
                    }else{
                        String uri = TagParser.parseAttribute(currLine,TagPatterns.URI);
                        // The key line is written with its URI pointed at the proxy.
                        // isKeyEncrypted stays false, so segments carry no encryption data in this
                        // mode.
                        keyUri = rewriteKeyUri(request.local,request.getUrlEntity().baseUrl,uri,currLine,bufferForRead);
                        appendCrlf = true;
                    }
                } else {
                    bufferForRead.write(bytesLine);
                    appendCrlf = true;
                }
                if (appendCrlf){
                    bufferForRead.write(CRLF_BYTES);
                }
            }
            // A body with both variant tags and EXTINF lines runs both handlers.
            if(isMasterM3U8){
                handleAdaptiveStream(request, indexM3U8s, bufferForRead);
            }
            if (isSegment){
                handleSegmentStream(request,segments);
            }
            bufferForRead.flush();
            finishResponse(request,response,bufferForRead,reader);
        } catch (Exception e) {
            throw new HandlerResponseException("handler response error",e);
        }finally{
            StreamUtil.closeQuietly(bufferForRead);
        }
    }
    /**
     * Closes the reader over the original body before swapping in the rewritten bytes. The content
     * length is set to the buffer's byte count, so it matches the new body.
     */
    private void finishResponse(ProxyRequest request,Response2 response,ByteArrayOutputStream bufferForRead,BufferedReader reader){
        StreamUtil.closeQuietly(reader);
        Logger.log("processResponse:"+bufferForRead.toString());
        response.setBody(new ByteArrayInputStream(bufferForRead.toByteArray()));
        response.setContentLength(bufferForRead.size());
    }
    @Override
    public Response2 intercept(InterceptorChain chain) throws HandlerResponseException {
        ProxyRequest request = chain.getRequest();
        Response2 response = chain.proceed(request);
        long startTime = System.currentTimeMillis();
        Logger.debug(TAG,"Start parse m3u8 consuming");
        Logger.debug(TAG,"mineType:"+response.getMimeType());
        if (MediaUtils.isM3u8Mime(response.getMimeType())){
            parseM3u8(request,response);
        }
        Logger.debug(TAG,"End parse m3u8,time consuming:"+(System.currentTimeMillis() - startTime));
        return response;
    }
    public static void addSegment(boolean local,String m3u8Url,boolean isKeyEncrypted,String keyTmp,int index,float segmentDuration,String keyMethod,String keyUri,List<Segment> segments,String segmentLine,ByteArrayOutputStream bufferForRead) throws IOException{
        String fullRealSegmentUrl = MediaUtils.encodeUrl(UrlParser.resolveUrl(m3u8Url.substring(0,m3u8Url.lastIndexOf("/")+1),segmentLine));
        String segmentUrl = buildSegmentUrl(local,m3u8Url,index,segmentLine);
        if (null != bufferForRead){
            // Only the proxy URL is written here; the caller appends the CRLF.
            bufferForRead.write(segmentUrl.getBytes(Constants2.CHARSET));
        }
        Segment segment = new Segment();
        segment.init(fullRealSegmentUrl,segmentDuration,index,false,isKeyEncrypted);
        // Method, URI and key are stored only for encrypted segments.
        if (isKeyEncrypted){
            segment.setEncryption(keyMethod,keyUri,keyTmp);
        }
        segments.add(segment);
    }
}
