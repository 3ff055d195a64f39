/*
 * Builds the MovieInfo the player shows by chaining network requests: each step's listener fills
 * part of one shared MovieInfo and starts the next step, and the last step calls
 * onRequestMovieSuccess. loadMovieByType sends types other than "3" through rating, play check,
 * clips, tags and dynamic episodes, and type "3" through related short videos and tidbits;
 * loadMovieDetail stops after the related videos. Only a failed play-info request reports
 * onRequestMovieError; later steps treat failure or missing data as nothing to add and move on.
 * loadEpInfo and loadPreviewInfo use RxJava instead, zipping three requests or mapping one, with
 * results delivered on the main thread. Requests and subscriptions sit in static slots, one per
 * kind, so concurrent loads share them, and release() tears down whatever the slots hold.
 */
package com.hx.tv.player;

import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.github.norderel.android.aimee.business.model.ListData;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.bean.EpRightBean;
import com.hx.tv.bean.RatingBean;
import com.hx.tv.common.api.AppApiClient;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.bean.DynamicTag;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.MovieTag;
import com.hx.tv.common.model.MovieUv;
import com.hx.tv.common.util.GLog;

import app.callback.BusinessCallback;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频完整信息加载器
 */
public class MovieInfoLoader {

    /**
     * Static slots hold the latest request of each kind; a new load assigns a fresh AimeeBusiness
     * over the previous reference, and release() reaches only what each slot holds at that moment.
     */
    private static AimeeBusiness infoRequest;
    private static AimeeBusiness playCountRequest;
    private static AimeeBusiness checkMovieRequest;
    private static AimeeBusiness ratingRequest;

    private static AimeeBusiness zMovieRequest;
    private static AimeeBusiness tidbitRequest;
    private static AimeeBusiness clipsRequest;
    private static AimeeBusiness tagRequest;
    private static AimeeBusiness dynamicEpRequest;
    
    /**
     * Subscriptions of the RxJava paths; release() disposes them but leaves the references in
     * place.
     */
    private static Disposable zipDisposable;
    private static Disposable previewDisposable;

    /**
     * 视频信息回调接口
     */
    public interface MovieInfoCallback {
        /**
         * 请求成功
         * @param movieInfo 视频信息
         */
        void onRequestMovieSuccess(MovieInfo movieInfo);

        /**
         * 请求失败
         * @param tag 标签
         * @param errorCode 错误码
         * @param message 错误信息
         */
        void onRequestMovieError(String tag, int errorCode, String message);
    }

    /**
     * 加载花絮列表
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    private static void loadTidbits(final MovieInfo movieInfo, final MovieInfoCallback callback) {
        // Asks for other short videos sharing the clip's tag ids; this is the last request of the
        // type "3" chain, so both listener paths end in onRequestMovieSuccess.
        tidbitRequest = new AimeeBusiness(PlayerApiClient.instance.getShortZMoviesByTag(movieInfo.vid,movieInfo.tagIds));
        tidbitRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    ListData data = (ListData) body.getData();
                    movieInfo.tidbits = new ArrayList<>();
                    // The clip itself becomes the first tidbit, built from the MovieInfo's own
                    // fid, picX, title and duration, so with two related videos the list holds
                    // three entries, the current one first.
                    Tidbit tidbit = new Tidbit();
                    tidbit.vid = tidbit.id = movieInfo.fid;
                    tidbit.pic = movieInfo.picX;
                    tidbit.vtype = tidbit.type = "3";
                    tidbit.title = movieInfo.title;
                    tidbit.duration = movieInfo.duration;
                    movieInfo.tidbits.add(tidbit);
                    // Each related item is mapped the same way, its cover used as the picture and
                    // type and vtype fixed to "3".
                    for (ShortZMovie zMovie : (List<ShortZMovie>) data.items) {
                        tidbit = new Tidbit();
                        tidbit.vid = tidbit.id = zMovie.fid;
                        tidbit.pic = zMovie.cover;
                        tidbit.vtype = tidbit.type = "3";
                        tidbit.title = zMovie.title;
                        tidbit.duration = zMovie.duration;
                        movieInfo.tidbits.add(tidbit);
                    }
                }
                // A clip without others of its tag answers no data; the chain ends either way.
                if (callback != null) {
                    callback.onRequestMovieSuccess(movieInfo);
                }
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                // A failed lookup still reports success with the info gathered so far; tidbits
                // keep whatever value they had.
                if (callback != null) {
                    callback.onRequestMovieSuccess(movieInfo);
                }
            }
        });
        tidbitRequest.refresh();
    }

    /**
     * 加载视频详情
     * @param vid 视频ID
     * @param type 视频类型
     * @param callback 回调接口
     */
    public static void loadMovieDetail(final String vid, final String type, final MovieInfoCallback callback) {
        // Short chain: the play-info answer is normalized, then only related videos are added
        // before success is reported.
        infoRequest = new AimeeBusiness(PlayerApiClient.instance.getPlayInfo(vid, type));
        
        infoRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    MovieInfo movieInfo = (MovieInfo) body.getData();
                    // The requested type overwrites both type fields of the answer, and vid is
                    // taken from fid, falling back to id when fid is null or empty.
                    movieInfo.vtype = movieInfo.type = type;
                    movieInfo.vid = movieInfo.fid;
                    if (movieInfo.vid == null || "".equals(movieInfo.vid)) {
                        movieInfo.vid = movieInfo.id;
                    }
                    // When the answer carries an introduce block, its description and title
                    // replace the top-level ones.
                    ShortMovie introduce = movieInfo.introduce;
                    if (introduce != null) {
                        movieInfo.desc = introduce.desc;
                        movieInfo.title = introduce.title;
                    }
                    // false skips the tidbit step, so the related-video listener reports success
                    // directly.
                    loadZMovieList(movieInfo, callback, false);
                }
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                // Only this first request reports an error; the callback gets the request key, the
                // AimeeException code and its message.
                if (callback != null) {
                    callback.onRequestMovieError(requestKey, ex.getErrorCode(), ex.getMessage());
                }
            }
        });
        infoRequest.refresh();
    }

    /**
     * 加载相关视频列表
     * @param movieInfo 视频信息
     * @param callback 回调接口
     * @param isLoadTidbits 是否加载花絮
     */
    private static void loadZMovies(final MovieInfo movieInfo, final MovieInfoCallback callback, final boolean isLoadTidbits) {
        // Fetches related videos keyed by vid, which the caller has already resolved from fid or
        // id.
        zMovieRequest = new AimeeBusiness(PlayerApiClient.instance.getShortZMovies(movieInfo.vid));
        zMovieRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    ListData data = (ListData) body.getData();
                    // A response with data replaces zMovie with a new list; a response without
                    // data or a failure leaves the field as it was.
                    movieInfo.zMovie = new ArrayList<>();
                    for (ShortZMovie shortZMovie : (List<ShortZMovie>) data.items) {
                        BaseMovie zf = new BaseMovie();
                        // Each item's mid becomes both vid and id and its own vtype is kept,
                        // unlike tidbits, which are all typed "3".
                        zf.vid = zf.id = shortZMovie.mid;
                        zf.pic = shortZMovie.cover;
                        zf.vtype = zf.type = shortZMovie.vtype;
                        zf.slogan = shortZMovie.slogan;
                        zf.title = shortZMovie.title;
                        movieInfo.zMovie.add(zf);
                    }
                }
                // Success and failure take the same branch: with isLoadTidbits the chain continues
                // to the tidbit lookup, otherwise it ends here.
                if (isLoadTidbits) {
                    loadTidbitList(movieInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onRequestMovieSuccess(movieInfo);
                    }
                }
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                if (isLoadTidbits) {
                    loadTidbitList(movieInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onRequestMovieSuccess(movieInfo);
                    }
                }
            }
        });
        zMovieRequest.refresh();
    }

    /**
     * 根据类型加载视频信息
     * @param vid 视频ID
     * @param openId 开放平台ID
     * @param type 视频类型
     * @param callback 回调接口
     */
    public static void loadMovieByType(final String vid, final String openId, final String type, final MovieInfoCallback callback) {
        // Entry point of the full chain; the answer is normalized and then split by type.
        infoRequest = new AimeeBusiness(PlayerApiClient.instance.getPlayInfo(vid, type));
        infoRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    MovieInfo movieInfo = (MovieInfo) body.getData();
                    // Unlike loadMovieDetail, vid here keeps the value from the answer and falls
                    // back to id only when it is null or empty; the type "3" branch later replaces
                    // it with fid.
                    if (movieInfo.vid == null || "".equals(movieInfo.vid)) {
                        movieInfo.vid = movieInfo.id;
                    }
                    movieInfo.vtype = movieInfo.type = type;
                    // zpSkStatus "1" with zpSkDuration 0 is reset to "0", so "1" is kept only
                    // alongside a non-zero duration.
                    if (movieInfo.zpSkDuration == 0 && "1".equals(movieInfo.zpSkStatus)) {
                        movieInfo.zpSkStatus = "0";
                    }
                    // Types other than "3" go rating, play check, clips, tags, then dynamic
                    // episodes; type "3" goes related videos then tidbits. type must not be null
                    // here, since equals is called on it.
                    if (!type.equals("3")) {
                        loadRatingStep(movieInfo, openId, callback);
                    } else {
                        // For type "3" the vid is switched to fid before the related-video and
                        // tidbit lookups use it.
                        movieInfo.vid = movieInfo.fid;
                        ShortMovie introduce = movieInfo.introduce;
                        if (introduce != null) {
                            movieInfo.desc = introduce.desc;
                            movieInfo.title = introduce.title;
                        }
                        loadZMovieList(movieInfo, callback, true);
                    }
                }
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                if (callback != null) {
                    callback.onRequestMovieError(requestKey, ex.getErrorCode(), ex.getMessage());
                }
            }
        });
        infoRequest.refresh();
    }

    /**
     * 加载视频片段
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    private static void loadVclips(final MovieInfo movieInfo, final MovieInfoCallback callback) {
        // Requests clip groups for the title by vid, vtype and the zb group id and name.
        clipsRequest = new AimeeBusiness(PlayerApiClient.instance.getVclipsByGroup(movieInfo.vid, movieInfo.vtype, movieInfo.zb_group_id, movieInfo.zb_group_name));
        clipsRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    ListData data = (ListData) body.getData();
                    List<Vclips> items = data.items;
                    List<Tidbit> tidbits = new ArrayList<>();
                    // All groups' clips are flattened into one list, skipping groups whose clips
                    // are null or empty; groups holding 2, 0 and 3 clips give 5 tidbits in group
                    // order.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).clips != null && items.get(i).clips.size() > 0) {
                            tidbits.addAll(items.get(i).clips);
                        }
                    }
                    // The flattened list replaces any earlier tidbits, even when it ends up empty.
                    movieInfo.tidbits = tidbits;
                }
                // A title without clips answers no data; the tag step follows either way.
                loadTagsStep(movieInfo, callback);
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                // Clips are optional; on error the tag step follows as well.
                loadTagsStep(movieInfo, callback);
            }
        });
        clipsRequest.refresh();
    }

    /**
     * 加载评分步骤
     * @param movieInfo 视频信息
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    public static void loadRatingStep(final MovieInfo movieInfo, final String openId, final MovieInfoCallback callback) {
        // Forwards to loadRating, the first step for types other than "3".
        loadRating(movieInfo, openId, callback);
    }

    /**
     * 加载相关视频列表步骤
     * @param movieInfo 视频信息
     * @param callback 回调接口
     * @param isLoadTidbits 是否加载花絮
     */
    public static void loadZMovieList(final MovieInfo movieInfo, final MovieInfoCallback callback, final boolean isLoadTidbits) {
        // Forwards to loadZMovies, passing the tidbit flag through unchanged.
        loadZMovies(movieInfo, callback, isLoadTidbits);
    }

    /**
     * 加载检查视频步骤
     * @param movieInfo 视频信息
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    public static void loadPlayCountAndCheck(MovieInfo movieInfo, final String openId, final MovieInfoCallback callback) {
        // Forwards only to loadCheckMovie, the play-check request.
        loadCheckMovie(movieInfo, openId, callback);
    }

    /**
     * 加载视频片段步骤
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    public static void loadClipsStep(MovieInfo movieInfo, final MovieInfoCallback callback) {
        // Forwards to loadVclips.
        loadVclips(movieInfo, callback);
    }

    /**
     * 加载标签列表步骤
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    public static void loadTagsStep(MovieInfo movieInfo, final MovieInfoCallback callback) {
        // Forwards to loadTags.
        loadTags(movieInfo, callback);
    }

    /**
     * 加载花絮列表步骤
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    public static void loadTidbitList(MovieInfo movieInfo, final MovieInfoCallback callback) {
        // Forwards to loadTidbits.
        loadTidbits(movieInfo, callback);
    }

    /**
     * 加载动态剧集列表步骤
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    public static void loadDynamicEpList(MovieInfo movieInfo, final MovieInfoCallback callback) {
        GLog.e("start getDynamicEpList..");
        // Only vtype "5" fetches episode lists; any other type ends the chain at once with
        // success.
        if ("5".equals(movieInfo.vtype)) {
            // Reuses getMovieInfo for the same vid and vtype, but only its episode lists are
            // copied onto the shared info.
            dynamicEpRequest = new AimeeBusiness(PlayerApiClient.instance.getMovieInfo(movieInfo.vid, movieInfo.vtype));
            dynamicEpRequest.setListener(new BusinessCallback() {

                @Override
                public void onStartBusiness(String requestKey) {

                }

                @Override
                public void onResultBusiness(String requestKey, ApiResponse body) {
                    if (body != null && body.getData() != null) {
                        MovieInfo movieInfo1 = (MovieInfo) body.getData();
                        List<EpCollectionInfo> epList = movieInfo1.ep_list;
                        // Each list is copied only when the answer carries it, so a missing
                        // ep_list or ep_vip_list keeps the value already on movieInfo.
                        if (epList != null) {
                            movieInfo.ep_list = epList;
                        }
                        List<EpCollectionInfo> epVipList = movieInfo1.ep_vip_list;
                        if (epVipList != null) {
                            movieInfo.ep_vip_list = epVipList;
                        }
                    }
                    if (callback != null) {
                        callback.onRequestMovieSuccess(movieInfo);
                    }
                }

                @Override
                public void onErrorBusiness(String requestKey, AimeeException ex) {
                    // A failed episode lookup still ends the chain with success; the lists stay as
                    // before.
                    if (callback != null) {
                        callback.onRequestMovieSuccess(movieInfo);
                    }
                }
            });
            dynamicEpRequest.refresh();
        } else if (callback != null) {
            callback.onRequestMovieSuccess(movieInfo);
        }
    }

    /**
     * 加载播放次数
     * @param movieInfo 视频信息
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    private static void loadPlayCount(final MovieInfo movieInfo, final String openId, final MovieInfoCallback callback) {
        // A vtype that is null or not a number falls back to 0 and is sent as "0"; "5" is sent as
        // "5", but " 5" with a space becomes "0".
        int vtype = 0;
        try {
            vtype = Integer.parseInt(movieInfo.vtype);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        playCountRequest = new AimeeBusiness(CommonApiClient.INSTANCE.doMovieUvRequest(movieInfo.vid, vtype + ""));
        playCountRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    movieInfo.playcount = (MovieUv) body.getData();
                }
                // The uv answer, when present, is stored as playcount; with or without it the flow
                // moves on to the play check.
                loadPlayCountAndCheck(movieInfo, openId, callback);
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                loadPlayCountAndCheck(movieInfo, openId, callback);
            }
        });
        playCountRequest.refresh();
    }

    /**
     * Runs as the zip combiner, once each of the three requests has emitted one answer; check
     * data, when present, is stored as checkMovie.
     */
    private static MovieInfo buildEpInfo(String vid, ApiResponse epResponse, ApiResponse checkResponse, ApiResponse rightsResponse) throws Exception {
        // The series' own info answer (title, description, director, area, year and the episode
        // lists) is the base; the vid and vtype "5" are set even when the response is empty.
        MovieInfo movieInfo = epResponse.getData() != null ? (MovieInfo) epResponse.getData() : new MovieInfo();
        movieInfo.vid = vid;
        movieInfo.vtype = "5";
        if (checkResponse.getData() != null) {
            movieInfo.checkMovie = (MovieInfo.CheckMovie) checkResponse.getData();
        }
        if (rightsResponse != null && rightsResponse.getData() != null) {
            // The rights are taken only when the response carries data.
            movieInfo.epRight = ((EpRightBean)rightsResponse.getData()).getRights();
        }
        return movieInfo;
    }

    /**
     * Declared throws Exception so it can serve as the body of RxJava's Consumer, whose accept may
     * throw; it runs on the main thread after observeOn.
     */
    private static void notifyEpSuccess(MovieInfoCallback callback, MovieInfo movieInfo) throws Exception {
        if (callback != null) {
            callback.onRequestMovieSuccess(movieInfo);
        }
    }

    /**
     * Any failure in the zip, whether a request error or an exception thrown while building,
     * arrives here and is reported under tag "EpInfoRequest" with code 9999 and the throwable's
     * message.
     */
    private static void notifyEpError(MovieInfoCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onRequestMovieError("EpInfoRequest", 9999, throwable.getMessage());
        }
    }

    /**
     * Preview info carries only the vid, vtype "12" and, when the check answer has data,
     * checkMovie; no title or episode data is loaded.
     */
    private static MovieInfo buildPreviewInfo(String vid, ApiResponse body) throws Exception {
        MovieInfo movieInfo = new MovieInfo();
        movieInfo.vid = vid;
        movieInfo.vtype = "12";
        if (body.getData() != null) {
            movieInfo.checkMovie = (MovieInfo.CheckMovie) body.getData();
        }
        return movieInfo;
    }

    private static void notifyPreviewSuccess(MovieInfoCallback callback, MovieInfo movieInfo) throws Exception {
        if (callback != null) {
            callback.onRequestMovieSuccess(movieInfo);
        }
    }

    /**
     * Reports preview failures, including exceptions from buildPreviewInfo, under tag
     * "PreviewInfoRequest" with code 9999.
     */
    private static void notifyPreviewError(MovieInfoCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onRequestMovieError("PreviewInfoRequest", 9999, throwable.getMessage());
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Each request is released and the slot is cleared, so calling release() twice
        // is harmless.
        if (infoRequest != null) {
            infoRequest.release();
            infoRequest = null;
        }
        if (playCountRequest != null) {
            playCountRequest.release();
            playCountRequest = null;
        }
        if (checkMovieRequest != null) {
            checkMovieRequest.release();
            checkMovieRequest = null;
        }
        if (ratingRequest != null) {
            ratingRequest.release();
            ratingRequest = null;
        }
        if (clipsRequest != null) {
            clipsRequest.release();
            clipsRequest = null;
        }
        if (tagRequest != null) {
            tagRequest.release();
            tagRequest = null;
        }
        if (dynamicEpRequest != null) {
            dynamicEpRequest.release();
            dynamicEpRequest = null;
        }
        if (zMovieRequest != null) {
            zMovieRequest.release();
            zMovieRequest = null;
        }
        if (tidbitRequest != null) {
            tidbitRequest.release();
            tidbitRequest = null;
        }
        // Disposing stops delivery to the callback of any series or preview load still in flight;
        // disposing an already disposed subscription does nothing.
        if (zipDisposable != null) {
            zipDisposable.dispose();
        }
        if (previewDisposable != null) {
            previewDisposable.dispose();
        }
    }

    /**
     * 加载检查视频
     * @param movieInfo 视频信息
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    private static void loadCheckMovie(final MovieInfo movieInfo, final String openId, final MovieInfoCallback callback) {
        // The whole MovieInfo is serialized to JSON for the detail log before the check request.
        GLog.infoDetail("movieInfo:" + JSON.toJSONString(movieInfo));
        // Play check for vid and vtype on behalf of openId; its answer, when present, becomes
        // checkMovie, and the clips step follows in both listener paths.
        checkMovieRequest = new AimeeBusiness(PlayerApiClient.instance.getMovieCheck(movieInfo.vid, movieInfo.vtype, openId));
        checkMovieRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    movieInfo.checkMovie = (MovieInfo.CheckMovie) body.getData();
                }
                loadClipsStep(movieInfo, callback);
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                loadClipsStep(movieInfo, callback);
            }
        });
        checkMovieRequest.refresh();
    }

    /**
     * 加载剧集信息
     * @param vid 视频ID
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    public static void loadEpInfo(String vid, String openId, MovieInfoCallback callback) {
        // Series path: the info, play-check and rights requests for type "5" run together, and zip
        // waits until all three have answered.
        final String type = "5";
        final String epVid = vid;
        PlayerApiClient api = PlayerApiClient.instance;
        // zip emits once, after each source has emitted; the first error from any source cancels
        // the others and goes to notifyEpError, so a partial result is never delivered.
        zipDisposable = io.reactivex.Observable.zip(new AimeeBusiness(api.getMovieInfo(epVid, type)).startBusinessToObservable(),
                new AimeeBusiness(api.getMovieCheck(epVid, type, openId)).startBusinessToObservable(),
                new AimeeBusiness(api.getEpRight(epVid)).startBusinessToObservable(),
                (epResponse, checkResponse, rightsResponse) -> buildEpInfo(epVid, epResponse, checkResponse, rightsResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(movieInfo -> notifyEpSuccess(callback, movieInfo),
                        throwable -> notifyEpError(callback, throwable));
    }

    /**
     * 加载标签列表
     * @param movieInfo 视频信息
     * @param callback 回调接口
     */
    private static void loadTags(final MovieInfo movieInfo, final MovieInfoCallback callback) {
        // The tag request takes a list of Movie keys, so a one-element list is built from this
        // title's id, vid and vtype.
        final Movie movie = new Movie();
        movie.id = movieInfo.id;
        movie.vid = movieInfo.vid;
        try {
            // A vtype that does not parse leaves movie.type at whatever Movie set, and the key
            // check below then uses that value.
            movie.type = Integer.parseInt(movieInfo.vtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Movie> movies = new ArrayList<>();
        movies.add(movie);
        tagRequest = new AimeeBusiness(AppApiClient.INSTANCE.doMovieTagListRequest(movies));
        tagRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    // The expected key joins movie.getId() and movie.type with "_", so if getId()
                    // gives "42" and type is 1, the answer must come back keyed "42_1".
                    List items = ((ListData) body.getData()).items;
                    // 仅当返回的标签属于当前视频时才使用
                    if (items != null && items.size() > 0
                            && ((DynamicTag) items.get(0)).key.equals(movie.getId() + "_" + movie.type)) {
                        // Tags come only from the first DynamicTag; each MovieTag's background
                        // color, text color and title are copied into a new TagInfo, replacing any
                        // earlier tag_list.
                        movieInfo.tag_list = new ArrayList<>();
                        for (MovieTag tag : ((DynamicTag) items.get(0)).dynamicTags) {
                            TagInfo tagInfo = new TagInfo();
                            tagInfo.bg_color = tag.bgColor;
                            tagInfo.t_color = tag.textColor;
                            tagInfo.title = tag.title;
                            movieInfo.tag_list.add(tagInfo);
                        }
                    }
                }
                // Tags are optional; the dynamic episode step follows whether tags were applied,
                // skipped (a title without tags answers no data) or failed.
                loadDynamicEpList(movieInfo, callback);
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                loadDynamicEpList(movieInfo, callback);
            }
        });
        tagRequest.refresh();
    }

    /**
     * 加载评分
     * @param movieInfo 视频信息
     * @param openId 开放平台ID
     * @param callback 回调接口
     */
    private static void loadRating(final MovieInfo movieInfo, final String openId, final MovieInfoCallback callback) {
        // Logs the full MovieInfo as JSON, then asks for the rating of vid and vtype.
        GLog.infoDetail("movieInfo:" + JSON.toJSONString(movieInfo));
        ratingRequest = new AimeeBusiness(PlayerApiClient.instance.getRating(movieInfo.vid, movieInfo.vtype));
        ratingRequest.setListener(new BusinessCallback() {

            @Override
            public void onStartBusiness(String requestKey) {

            }

            @Override
            public void onResultBusiness(String requestKey, ApiResponse body) {
                if (body != null && body.getData() != null) {
                    RatingBean rating = (RatingBean) body.getData();
                    // A rating of 0 is treated as no rating, leaving pingFen and pingFenText as
                    // they were; any other value is stored as text through string concatenation.
                    if (rating.rating != 0) {
                        movieInfo.pingFen = rating.rating + "";
                        movieInfo.pingFenText = rating.ratingText;
                    }
                }
                // Rating is optional: on result or error alike, the play check follows.
                loadPlayCountAndCheck(movieInfo, openId, callback);
            }

            @Override
            public void onErrorBusiness(String requestKey, AimeeException ex) {
                loadPlayCountAndCheck(movieInfo, openId, callback);
            }
        });
        ratingRequest.refresh();
    }

    /**
     * Preview path for type "12": one play-check request is mapped into a minimal MovieInfo and
     * delivered on the main thread; the subscription is kept in previewDisposable so release() can
     * dispose it.
     */
    public static void loadPreviewInfo(String vid, String openId, MovieInfoCallback callback) {
        final String type = "12";
        final String previewVid = vid;
        previewDisposable = new AimeeBusiness(PlayerApiClient.instance.getMovieCheck(previewVid, type, openId)).startBusinessToObservable()
                .map(body -> buildPreviewInfo(previewVid, body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(movieInfo -> notifyPreviewSuccess(callback, movieInfo),
                        throwable -> notifyPreviewError(callback, throwable));
    }
}
