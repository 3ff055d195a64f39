/*
 * Extends the full-screen playback controller with a seek preview strip: while left/right or
 * rewind/fast-forward keys move a pending seek position, a row of eleven thumbnails slides along
 * the progress bar. The thumbnails are five before the current one and five after it, 10 s apart.
 * updateScrollPreview builds a batch of ImageRequest2 items and pushes it into one of two
 * PublishSubjects. scrollTransformer maps each request to a sprite-sheet path, loads or reuses
 * that sheet, crops one rounded cell per request and drops results from older seeks by comparing
 * against seekTime; setBitmaps then shows them on the main thread. Two LruCaches share frames and
 * sheets between batches until onHide recycles them, and seekRunnable commits the real seek later.
 */
package com.hx.tv.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.hx.tv.common.bean.SImageBean;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.ImageLoadHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.LogUtils;


/**
 * PlaybackControlView是一个播放器的视图。它显示控件,包括播放/暂停,倒带,快进,进度
 * bar等等。
 */
public class NewFullPlaybackControlView extends FullPlaybackControlView {

    /**
     * 滑动控制视频进度
     */
    private LinearLayout scrollSeekLayout;

    /**
     * 当前播放时间之前的进度条缩文图
     */
    private final ArrayList<ImageView> frontImages = new ArrayList<>();

    /**
     * 当前播放时间之后的进度条缩文图
     */
    private final ArrayList<ImageView> afterImages = new ArrayList<>();

    /**
     * 当前播放的进度条缩文图
     */
    private ImageView nowSeekImage;

    /**
     * 进度条时间显示
     */
    private TextView nowSeekText;

    /**
     * Sprite-sheet description for the current video: getPictureList gives the sheet paths, and
     * getPictureX/getPictureY divide a sheet's pixel size into one cell's size. When it is null,
     * fastForward and rewind fall back to plain seeking without previews.
     */
    private SImageBean pictureBean;

    /**
     * 是否要显示进度条缩图。
     */
    public boolean showScrollPreview = false;

    /**
     * Subscription of the immediate pipeline. onHide disposes it, and ensureSubscriptions creates
     * it again before the next batch is sent.
     */
    private Disposable frontDisposable;
    /**
     * Subscription of the 200 ms debounced pipeline used for held keys; it has the same
     * dispose-and-recreate cycle as frontDisposable.
     */
    private Disposable debounceDisposable;
    /**
     * 前后都5帧，共10帧
     */
    private final PublishSubject<ArrayList<ImageRequest2>> frontSubject = PublishSubject.create();
    /**
     * Receives batches built while a key is held (repeat count non-zero). The debounce means only
     * the last batch after 200 ms without a new one is decoded.
     */
    private final PublishSubject<ArrayList<ImageRequest2>> debounceSubject = PublishSubject.create();
    // 缓存每一帧的bitmap，超过12帧，则删除以前的bitmap，加入新帧
    private final LruCache<Long, Bitmap> timeBitmapCache = new LruCache<>(6 * 2);
    /**
     * Holds whole sprite sheets keyed by path. Eleven frames 10 s apart span about 110 s after
     * alignment, far under the 1,000 s one sheet covers, so a batch normally needs one sheet or
     * two adjacent ones.
     */
    private final LruCache<String, Bitmap> pathBitmapCache = new LruCache<>(2);

    /**
     * Puts the placeholder drawable back on all eleven thumbnails, so the next time the strip
     * opens it does not show frames from an earlier seek.
     */
    private void resetImages() {
        nowSeekImage.setImageResource(R.drawable.img_ts);
        for (ImageView imageView : frontImages) {
            imageView.setImageResource(R.drawable.img_ts);
        }
        for (ImageView imageView : afterImages) {
            imageView.setImageResource(R.drawable.img_ts);
        }
    }

    /**
     * Returns a copy with 4 dp rounded corners. The round rect is drawn first as a mask, and
     * SRC_IN then keeps source pixels only where the mask is opaque. The input bitmap is recycled,
     * so callers must only use the returned one.
     */
    private Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        final float roundPx = AutoSizeUtils.dp2px(context, 4);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return output;
    }

    // 从拼图中按时间截取对应的一帧（每张拼图10列，每格10秒）
    private void cropFrameAndEmit(int index, Drawable drawable, ImageRequest2 request2, ObservableEmitter<ImageRequest2> emitter) {
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bm;
            int pictureWidth = bitmapDrawable.getBitmap().getWidth() / pictureBean.getPictureX();
            int pictureHeight = bitmapDrawable.getBitmap().getHeight() / pictureBean.getPictureY();
            // index is the sheet number and each sheet covers 1,000,000 ms, so timeDiff is the
            // time inside this sheet. The crop treats each cell as 10 s with 10 cells per row, the
            // same grid fillFrameBitmap uses.
            long timeDiff = request2.loadStartTime - index * 1000L * 1000L;
            bm = Bitmap.createBitmap(bitmapDrawable.getBitmap(), (int) (timeDiff / 10000 % 10 * pictureWidth), (int) (timeDiff / 10000 / 10 * pictureHeight), pictureWidth, pictureHeight);
            bm = roundBitmap(bm);
            request2.bitmap = bm;
            timeBitmapCache.put(request2.loadStartTime, request2.bitmap);
        } else {
            request2.imageUrl = "drawable is null";
        }
        emitter.onNext(request2);
        emitter.onComplete();
    }

    // 优先使用缓存的帧，否则从拼图中截取
    private void fillFrameBitmap(Bitmap drawable, ImageRequest2 request2) {
        // Frames already cut for this aligned time are reused from timeBitmapCache, which skips
        // both the crop and the rounding.
        if (timeBitmapCache.get(request2.loadStartTime) != null) {
            request2.bitmap = timeBitmapCache.get(request2.loadStartTime);
        } else if (drawable != null) {
            int pictureWidth = drawable.getWidth() / pictureBean.getPictureX();
            int pictureHeight = drawable.getHeight() / pictureBean.getPictureY();
            // Worked example: loadStartTime 1,230,000 and sheet index 1 give timeDiff 230,000.
            // Then 230,000 / 10,000 = 23, so the column is 23 % 10 = 3 and the row is 23 / 10 = 2.
            long timeDiff = request2.loadStartTime - request2.retryCount * 1000L * 1000L;
            request2.bitmap = Bitmap.createBitmap(drawable, (int) (timeDiff / 10000 % 10 * pictureWidth), (int) (timeDiff / 10000 / 10 * pictureHeight), pictureWidth, pictureHeight);
            request2.bitmap = roundBitmap(request2.bitmap);
            timeBitmapCache.put(request2.loadStartTime, request2.bitmap);
        } else {
            // imageUrl doubles as an error text; setBitmaps logs it and shows the placeholder.
            request2.imageUrl = "drawable is null";
        }
    }

    /**
     * Every list passed here comes from one groupByPath group, so the first item's label is the
     * sheet path for all of them. A cached sheet is cut at once; otherwise the sheet is loaded
     * asynchronously first.
     */
    private ObservableOnSubscribe<List<ImageRequest2>> createScrollSource(List<ImageRequest2> list) {
        if (pathBitmapCache.get(list.get(0).label) != null) {
            return emitter -> fillFromCache(list, emitter);
        }
        return emitter -> loadBitmaps(list, emitter);
    }

    /**
     * Turns each batch of requests into a list of finished requests and delivers it on the main
     * thread for setBitmaps. flatMap lets the two subjects' batches each be handled as its own
     * inner stream.
     */
    private final ObservableTransformer<ArrayList<ImageRequest2>, List<ImageRequest2>> scrollTransformer = new ObservableTransformer<ArrayList<ImageRequest2>, List<ImageRequest2>>() {
        @Override
        public ObservableSource<List<ImageRequest2>> apply(Observable<ArrayList<ImageRequest2>> upstream) {
            return upstream.flatMap(this::processBatch).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        private ObservableSource processBatch(ArrayList batch) throws Exception {
            // For each batch: assign sheet paths, crop frames per sheet, keep only requests made
            // for the current seekTime, and collect the survivors into one list.
            return Observable.just(batch).map(this::applyPicture).flatMap(this::groupByPath).filter(this::matchesSeekTime).toList().toObservable();
        }

        private ArrayList<ImageRequest2> applyPicture(ArrayList batch) throws Exception {
            for (ImageRequest2 request : (ArrayList<ImageRequest2>) batch) {
                // Each sheet covers 1,000 s, so for example 2,345,000 ms gives sheet 2. Times past
                // the last sheet are clamped to the last index so get() stays in range.
                int partIndex = (int) request.loadStartTime / 1000 / 1000;
                if (partIndex >= pictureBean.getPictureList().size()) {
                    partIndex = pictureBean.getPictureList().size() - 1;
                }
                request.label = pictureBean.getPictureList().get(partIndex);
                // retryCount is reused to carry the sheet index into fillFrameBitmap.
                request.retryCount = partIndex;
            }
            return batch;
        }

        // Groups requests by sheet path so each sheet is loaded or looked up once. A single group
        // becomes one source. Two groups are loaded in parallel and zipped, so the batch continues
        // only when both lists have been emitted. Any other group count marks every request with
        // an error text and passes it through unchanged.
        private ObservableSource<ImageRequest2> groupByPath(List<ImageRequest2> batch) throws Exception {
            HashMap<String, ArrayList<ImageRequest2>> groupMap = new HashMap<>();
            for (ImageRequest2 request : (List<ImageRequest2>) batch) {
                if (groupMap.get(request.label) == null) {
                    ArrayList<ImageRequest2> list = new ArrayList<>();
                    list.add(request);
                    groupMap.put(request.label, list);
                } else {
                    groupMap.get(request.label).add(request);
                }
            }
            if (groupMap.size() == 1) {
                ArrayList<ImageRequest2> list1 = groupMap.values().iterator().next();
                return Observable.create(createScrollSource(list1)).flatMap(Observable::fromIterable);
            }
            if (groupMap.size() == 2) {
                Iterator<ArrayList<ImageRequest2>> iterator = groupMap.values().iterator();
                ArrayList<ImageRequest2> listMost = iterator.next();
                ArrayList<ImageRequest2> listLeast = iterator.next();
                // The names listMost and listLeast carry no order here; the two lists come in
                // HashMap iteration order, and mergeLists only concatenates them.
                return Observable.zip(Observable.create(createScrollSource(listMost)), Observable.create(createScrollSource(listLeast)), this::mergeLists).flatMap(Observable::fromIterable);
            }
            for (ImageRequest2 request : batch) {
                request.imageUrl = "error page:" + groupMap.size();
            }

            return Observable.fromIterable(batch);
        }

        // Keeps a request only if it was built for the seek position still pending. When the user
        // has moved on, seekTime no longer equals loadEndTime and the stale frames are dropped
        // rather than shown.
        private boolean matchesSeekTime(ImageRequest2 request2) throws Exception {
            return !(request2.loadEndTime != seekTime);
        }

        private ArrayList mergeLists(List list1, List list2) throws Exception {
            ArrayList list = new ArrayList<>();
            list.addAll(list1);
            list.addAll(list2);
            return list;
        }
    };

    /**
     * Cuts every request from the cached sheet synchronously, then emits the list once and
     * completes.
     */
    private void fillFromCache(List list, ObservableEmitter emitter) throws Exception {
        for (ImageRequest2 item : (List<ImageRequest2>) list) {
            Bitmap bitmap = pathBitmapCache.get(((ImageRequest2) list.get(0)).label);
            fillFrameBitmap(bitmap, item);
        }
        emitter.onNext(list);
        emitter.onComplete();
    }

    /**
     * Loads the sheet through ImageLoadHelper. The first callback does nothing; the second marks
     * every request as failed; the third caches the sheet and cuts each frame. Either of the last
     * two emits the list exactly once and completes.
     */
    private void loadBitmaps(List list, ObservableEmitter emitter) throws Exception {
        ImageLoadHelper.Companion.loadImageWithCallbacks(context, ((ImageRequest2) list.get(0)).label, drawable -> null, drawable -> {
            for (ImageRequest2 item : (List<ImageRequest2>) list) {
                item.imageUrl = "get bitmap error.";
            }
            emitter.onNext(list);
            emitter.onComplete();
            return null;
        }, drawable -> {
            // The sheet is cached before cropping, so the next batch on the same sheet takes the
            // fillFromCache path.
            pathBitmapCache.put(((ImageRequest2) list.get(0)).label, ((BitmapDrawable) drawable).getBitmap());
            for (ImageRequest2 item : (List<ImageRequest2>) list) {
                fillFrameBitmap(((BitmapDrawable) drawable).getBitmap(), item);
            }
            emitter.onNext(list);
            emitter.onComplete();
            return null;
        });
    }

    public NewFullPlaybackControlView(Context context) {
        this(context, null);
    }

    public NewFullPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFullPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after the superclass constructor, so the thumbnail views found here must already be
        // in the hierarchy built by the superclass.
        initViews2();
    }

    private void initViews2() {
        scrollSeekLayout = findViewById(R.id.full_controller_scroll_seek_img);
        frontImages.add((ImageView) findViewById(R.id.seek_img_front_1));
        frontImages.add((ImageView) findViewById(R.id.seek_img_front_2));
        frontImages.add((ImageView) findViewById(R.id.seek_img_front_3));
        frontImages.add((ImageView) findViewById(R.id.seek_img_front_4));
        frontImages.add((ImageView) findViewById(R.id.seek_img_front_5));

        nowSeekImage = findViewById(R.id.seek_img_now);

        afterImages.add((ImageView) findViewById(R.id.seek_img_after_1));
        afterImages.add((ImageView) findViewById(R.id.seek_img_after_2));
        afterImages.add((ImageView) findViewById(R.id.seek_img_after_3));
        afterImages.add((ImageView) findViewById(R.id.seek_img_after_4));
        afterImages.add((ImageView) findViewById(R.id.seek_img_after_5));

        nowSeekText = findViewById(R.id.seek_img_now_text);

        // Side thumbnails start hidden; updateScrollPreview shows only those whose times fall
        // within the video and whose position is on screen.
        for (ImageView imageView : frontImages) {
            imageView.setVisibility(INVISIBLE);
        }
        for (ImageView imageView : afterImages) {
            imageView.setVisibility(INVISIBLE);
        }

        if (frontDisposable != null) {
            frontDisposable.dispose();
        }
        // Immediate pipeline for single key presses; its results go straight to setBitmaps.
        frontDisposable = frontSubject.compose(scrollTransformer).subscribe(list -> setBitmaps(list), Throwable::printStackTrace);

        if (debounceDisposable != null) {
            debounceDisposable.dispose();
        }
        // Debounced pipeline for held keys: it waits for 200 ms without a new batch before
        // decoding, which keeps fast repeats from loading frames that would be filtered out
        // anyway.
        debounceDisposable = debounceSubject.debounce(200, TimeUnit.MILLISECONDS).compose(scrollTransformer).subscribe(list -> setBitmaps(list), Throwable::printStackTrace);
    }

    /**
     * Runs on the main thread. A request is shown only if it has a live bitmap and a target view.
     * Otherwise the first matching reason is logged (a set imageUrl error text comes first), and
     * the view, if any, gets the placeholder.
     */
    private void setBitmaps(List<ImageRequest2> list) {
        for (ImageRequest2 request2 : list) {
            if (request2.bitmap == null || request2.imageView == null || request2.bitmap.isRecycled()) {
                if (request2.imageUrl != null) {
                    GLog.error("time:" + request2.loadStartTime + " scrollBitmap:" + request2.imageUrl);
                } else if (request2.bitmap == null) {
                    GLog.error("time:" + request2.loadStartTime + " bitmap is null.");
                } else if (request2.bitmap.isRecycled()) {
                    GLog.error("time:" + request2.loadStartTime + " bitmap is recycled.");
                } else if (request2.imageView == null) {
                    GLog.error("time:" + request2.loadStartTime + " imageView is null.");
                }
                if (request2.imageView != null) {
                    request2.imageView.setImageResource(R.drawable.img_ts);
                }
            } else {
                request2.imageView.setImageBitmap(request2.bitmap);
            }
        }
    }

    private void updateSeekPosition(long now, long duration) {
        // Maps progress to the strip's left margin, with a 650 dp travel starting at -785 dp. At 0
        // % the margin is -785 dp, at 50 % it is -460 dp, and at 100 % it is -135 dp.
        float xPosition = ((float) now / duration) * AutoSizeUtils.dp2px(context, 654 - 4) + AutoSizeUtils.dp2px(context, 50 - 835);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollSeekLayout.getLayoutParams();
        layoutParams.leftMargin = (int) xPosition;
        scrollSeekLayout.setLayoutParams(layoutParams);
    }

    // 对齐到最近的10秒，向上取整时不超过总时长
    private long alignTime(long time, long duration) {
        return time % (10 * 1000) >= 5 * 1000 ? (Math.min(((time / 10000 + 1) * 10 * 1000), duration)) : ((time / 10000 * 10 * 1000));
    }

    /**
     * Builds one batch with the current frame first, then up to five earlier and five later frames
     * 10 s apart. All requests in the batch share loadEndTime = now so the filter can recognise
     * them. isRepeat clears the views to placeholders and routes the batch through the debounced
     * subject.
     */
    private void updateScrollPreview(long now, long duration, boolean isRepeat) {
        if (isRepeat) {
            nowSeekImage.setImageResource(R.drawable.img_ts);
        }
        long preTime = now;
        ArrayList<ImageRequest2> loadImage = new ArrayList<>();
        ImageRequest2 nowImageRequest = new ImageRequest2();
        nowImageRequest.imageView = nowSeekImage;
        nowImageRequest.loadStartTime = alignTime(now, duration);
        nowImageRequest.loadEndTime = now;
        loadImage.add(nowImageRequest);
        for (ImageView imageView : frontImages) {
            // 判断当前时间是否在 VideoDuration 范围内, 且缩文图是否在屏幕范围内
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            int width = imageView.getWidth();
            preTime -= 10 * 1000;
            // A thumbnail before the current one is requested only if its time is not negative and
            // its right edge is still on screen. Otherwise it is hidden and no request is made for
            // it.
            if (preTime >= 0 && location[0] + width > 0) {
                if (isRepeat) {
                    imageView.setImageResource(R.drawable.img_ts);
                }
                imageView.setVisibility(VISIBLE);
                ImageRequest2 imageRequest = new ImageRequest2();
                imageRequest.imageView = imageView;
                imageRequest.loadStartTime = alignTime(preTime, duration);
                imageRequest.loadEndTime = now;
                loadImage.add(imageRequest);
            } else {
                imageView.setVisibility(INVISIBLE);
            }
        }

        // The later thumbnails test their left edge against the screen width, which mirrors the
        // right-edge test used for earlier ones.
        int width = DeviceUtils.getScreenWidth(nowSeekImage.getContext());
        preTime = now;
        for (ImageView imageView : afterImages) {
            // 判断当前时间是否在 VideoDuration 范围内, 且缩文图是否在屏幕范围内
            preTime += 10 * 1000;
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            // Times past the duration are skipped; for example, with now 95,000 and duration
            // 120,000, only +10 s and +20 s are requested.
            if (preTime <= duration && location[0] < width) {
                if (isRepeat) {
                    imageView.setImageResource(R.drawable.img_ts);
                }
                imageView.setVisibility(VISIBLE);
                ImageRequest2 imageRequest = new ImageRequest2();
                imageRequest.imageView = imageView;
                imageRequest.loadStartTime = alignTime(preTime, duration);
                imageRequest.loadEndTime = now;
                loadImage.add(imageRequest);
            } else {
                imageView.setVisibility(INVISIBLE);
            }
        }

        nowSeekText.setText(stringForTime(now));
        // seekTime must be set before the batch is emitted, because matchesSeekTime compares
        // against it when results arrive.
        seekTime = now;
        // onHide may have disposed the subscriptions, and a subject with no subscriber would drop
        // this batch, so they are recreated first.
        ensureSubscriptions();
        if (isRepeat) {
            debounceSubject.onNext(loadImage);
        } else {
            frontSubject.onNext(loadImage);
        }
    }

    @Override
    public void fastForward(boolean isRepeat) {
        if (player == null) {
            return;
        }
        // Preview videos use previewDuration in place of videoDuration; rewind and getSpaceTime
        // choose the duration the same way.
        long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration;
        // Without preview support the seek is only shown on the progress bar, and the real seek is
        // posted 500 ms later so rapid presses merge into one.
        if (!showScrollPreview || pictureBean == null) {
            show();
            if (duration > 0) {
                seeking = true;

                // seek
                int seekStep = getSpaceTime();
                // -1 means no seek is pending, so accumulation starts from the current playback
                // position.
                if (seekPosition == -1) {
                    seekPosition = position;
                }

                seekPosition += seekStep;
                // Keeps the target at least 1 s before the end. Videos of 1 s or less always get
                // 1,000.
                if (duration <= 1000) {
                    seekPosition = 1000;
                } else if (seekPosition >= (duration - 1000)) {
                    seekPosition = (int) (duration - 1000);
                }

                updateProgress(progressBase, seekPosition);

                removeCallbacks(seekRunnable);
                postDelayed(seekRunnable, 500);
            }

        } else {

            // The first press while the controller is hidden only shows it. Later presses move the
            // target and the thumbnail strip.
            if (isVisible()) {
                show();
                if (duration > 0) {
                    seeking = true;
                    // seek
                    int seekStep = getSpaceTime();
                    if (seekPosition == -1) {
                        seekPosition = position;
                    }

                    seekPosition += seekStep;
                    if (duration <= 1000) {
                        seekPosition = 1000;
                    } else if (seekPosition >= (duration - 1000)) {
                        seekPosition = (int) (duration - 1000);
                    }

                    updateProgress(progressBase, seekPosition);
                    updateSeekPosition(seekPosition, duration);
                    // Posted to the strip's message queue, so the on-screen positions read in
                    // updateScrollPreview come after the leftMargin change has been requested.
                    scrollSeekLayout.post(() -> updateSeek(duration, isRepeat));
                }
                scrollSeekLayout.setVisibility(VISIBLE);
            } else {
                show();
            }

            // In preview mode the seek is committed by hideRunnable after 2 s without presses, or
            // earlier by Enter.
            resetHideTimer();
        }
    }

    private void resetHideTimer() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 2000);
    }

    /**
     * Recreates any pipeline that is missing or disposed, for example after onHide, with the same
     * operators as initViews2.
     */
    private void ensureSubscriptions() {
        if (frontDisposable == null || frontDisposable.isDisposed()) {
            frontDisposable = frontSubject.compose(scrollTransformer).subscribe(list -> setBitmaps(list), Throwable::printStackTrace);
        }
        if (debounceDisposable == null || debounceDisposable.isDisposed()) {
            debounceDisposable = debounceSubject.debounce(200, TimeUnit.MILLISECONDS).compose(scrollTransformer).subscribe(list -> setBitmaps(list), Throwable::printStackTrace);
        }
    }

    private void updateSeek(long duration, boolean isRepeat) {
        updateScrollPreview(seekPosition, duration, isRepeat);
    }

    /**
     * Advances the press counter: up to 11 the step is 10 s. After that the step is max(10000 /
     * duration, counter² / 320 + 1) hundredths of the duration, and the counter is capped at 80 on
     * the call after it passes 80. For a 7,200,000 ms video, a counter of 12 gives 1 × 72,000; a
     * counter of 80 gives 21 × 72,000 = 1,512,000.
     */
    @Override
    public int getSpaceTime() {
        int tmp = ++seekStep;
        if (tmp > 11) {
            if (tmp > 80) {
                seekStep = 80;
            }
            long duration = 0;
            if (player != null) {
                duration = (player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration);
            }

            // When the duration is 0 the result is multiplied by 0 / 100, so the step is 0.
            if (player == null || duration == 0) {
                return (seekStep * seekStep / 320 + 1) * ((player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration) / 100);
            } else {
                duration = (player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration);
                // The 10000 / duration term only matters for videos under 10 s; for example, a
                // 5,000 ms video gives max(2, …) × 50.
                return (int) ((int) Math.max(10000L / duration, (long) seekStep * seekStep / 320 + 1) * (duration / 100));
            }

        } else {
            return 10000;
        }
    }

    @Override
    public void onHide() {

        if (debounceDisposable != null) {
            debounceDisposable.dispose();
        }
        if (frontDisposable != null) {
            frontDisposable.dispose();
        }
        Map<Long, Bitmap> map = timeBitmapCache.snapshot();
        for (Iterator<Map.Entry<Long, Bitmap>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Bitmap> item = it.next();
            if (!item.getValue().isRecycled()) {
                item.getValue().recycle();
            }
        }
        timeBitmapCache.evictAll();
        Map<String, Bitmap> pathMap = pathBitmapCache.snapshot();
        for (Iterator<Map.Entry<String, Bitmap>> it = pathMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Bitmap> item = it.next();
            if (!item.getValue().isRecycled()) {
                item.getValue().recycle();
            }
        }
        pathBitmapCache.evictAll();

    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        GLog.infoDetail("dispatchMediaKeyEvent:" + event.getKeyCode() + " " + event.getAction() + " " + event.getRepeatCount() + " " + (player == null));
        // Only keys accepted by isMediaKey are handled; all others are returned unconsumed so the
        // host view can process them.
        if (player != null && isMediaKey(keyCode)) {
            // key event
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        rewind(event.getRepeatCount() != 0);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        fastForward(event.getRepeatCount() != 0);
                        break;

                    default:
                        // 长按时只处理快进/快退
                        if (event.getRepeatCount() != 0) {
                            break;
                        }
                        GLog.infoDetail("keyCode:" + keyCode);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                GLog.infoDetail("player.isPlaying():" + player.isPlaying() + " this.isVisible():" + isVisible());
                                // With the strip open, Back closes it and discards the pending
                                // target by resetting seekPosition to -1, rather than leaving the
                                // controller.
                                if (scrollSeekLayout.getVisibility() == View.VISIBLE) {
                                    scrollSeekLayout.setVisibility(View.GONE);
                                    resetImages();
                                    seeking = false;
                                    seekPosition = -1;
                                    scheduleAutoHide();
                                    return true;
                                }
                                // Back resumes a paused video while the bottom controller is
                                // visible, or otherwise hides that controller. In any other case
                                // it returns false so the host can handle Back.
                                if (player.getCurrentVideoInfo().getVideoDuration() > 0) {
                                    if (!player.isPlaying() && bottomController.isShown()) {
                                        togglePlayPause();
                                        return true;
                                    }
                                    if (bottomController.isShown()) {
                                        hide();
                                        return true;
                                    }
                                }
                                return false;

                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                LogUtils.d("enter--->");
                                // Enter with the strip open confirms the previewed target: the
                                // strip closes and seekRunnable is posted to run 500 ms later.
                                if (scrollSeekLayout.getVisibility() == View.VISIBLE) {
                                    scrollSeekLayout.setVisibility(View.GONE);
                                    resetImages();
                                    removeCallbacks(seekRunnable);
                                    postDelayed(seekRunnable, 500);
                                    scheduleAutoHide();
                                    return true;
                                }
                                // With a listener, Enter only resumes playback and never pauses;
                                // without one it toggles.
                                if (playEventListener != null) {
                                    if (!playEventListener.isPlaying()) {
                                        togglePlayPause();
                                    }
                                } else {
                                    togglePlayPause();
                                }
                                break;

                            case KeyEvent.KEYCODE_MENU:
                                LogUtils.d("down--->");
                                if (playEventListener != null) {
                                    playEventListener.start();
                                }
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                togglePlayPause();
                                break;

                            case KeyEvent.KEYCODE_DPAD_UP:
                                LogUtils.d("up--->");
                                // Up shows the controller only when a next item exists and its
                                // type is not "3"; otherwise the key is left unconsumed.
                                if (player.getNextItem() != null && !player.getNextItem().getType().equals("3")) {
                                    show();
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (playEventListener != null && player.getNextItem() != null && !player.getNextItem().getType().equals("3")) {
                                    playEventListener.start();
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                next();
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                previous();
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                player.start();
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                player.pause();
                                break;
                        }
                        break;
                }
            } else if(event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    // Releasing left, right, rewind or fast-forward resets the press count to 10,
                    // so the next press steps by 10 s again.
                    seekStep = 10;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Releasing Back is left unconsumed; every other release of a handled key
                    // falls through and returns true.
                    return false;
                }
            }
            GLog.infoDetail("return true;");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void rewind(boolean isRepeat) {
        if (player == null) {
            return;
        }
        long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration;
        if (!showScrollPreview || pictureBean == null) {
            show();
            if (duration > 0) {
                seeking = true;

                // seek
                int seekStep = getSpaceTime();
                if (seekPosition == -1) {
                    seekPosition = position;
                }

                seekPosition -= seekStep;
                if (seekPosition <= 1000) {
                    seekPosition = 1000;
                }

                updateProgress(progressBase, seekPosition);

                removeCallbacks(seekRunnable);
                postDelayed(seekRunnable, 500);
            }

        } else {

            if (isVisible()) {
                show();
                if (duration > 0) {
                    seeking = true;

                    // seek
                    int seekStep = getSpaceTime();
                    if (seekPosition == -1) {
                        seekPosition = position;
                    }

                    seekPosition -= seekStep;
                    if (seekPosition <= 1000) {
                        seekPosition = 1000;
                    }
                    updateProgress(progressBase, seekPosition);
                    updateSeekPosition(seekPosition, duration);
                    updateScrollPreview(seekPosition, duration, isRepeat);
                }
                scrollSeekLayout.setVisibility(VISIBLE);
            } else {
                show();
            }

            resetHideTimer();

        }
    }

    /**
     * Fires 2 s after the last preview press. It closes the strip and commits the pending seek
     * through seekRunnable after a further 500 ms.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollSeekLayout != null && scrollSeekLayout.getVisibility() == VISIBLE) {
                scrollSeekLayout.setVisibility(GONE);
                resetImages();

                removeCallbacks(seekRunnable);
                postDelayed(seekRunnable, 500);
            }
        }
    };


    @Override
    public void cancelMarginAnimator() {
        super.cancelMarginAnimator();
        onShow();
        if (scrollSeekLayout != null) {
            removeCallbacks(hideRunnable);
            scrollSeekLayout.setVisibility(GONE);
            resetImages();
        }
        seeking = false;
        seekPosition = -1;
    }

    @Override
    public void release() {
        // Closes the strip and resets seek state before removing the inherited hideAction
        // callback.
        cancelMarginAnimator();
        removeCallbacks(hideAction);
    }

    @Override
    public void setSImageBean(SImageBean imageBean) {
        // Passing null turns off thumbnail previews in fastForward and rewind.
        pictureBean = imageBean;
    }

    @Override
    public void setShowScrollPreview(boolean b) {
        showScrollPreview = b;
    }

    /**
     * Start of the pending seek that the current preview batch belongs to; -1 until the first
     * preview. It is written on the main thread and read by matchesSeekTime inside the pipeline.
     */
    private long seekTime = -1;
}
