/*
 * Drives a TV detail page for short videos. It reads a video id, episode id and type from the
 * launching intent and asks MovieInfoLoader for the detail data, which arrives in
 * onRequestMovieSuccess. That data feeds the embedded HxPlayerCore, the playlist recycler and the
 * text views. The player reports back through playEventListener, which switches between a
 * full-screen layout and a small layout and restores focus afterwards, using the shared
 * lastFocusView and lastPlayId fields. epId follows the item that is currently playing, so
 * playlist highlighting and replay after a login or payment event stay in step. Lifecycle methods
 * pause, release and restart the player. AppConfig.autoPlay decides whether the player shows at
 * once or a poster image stands in until the user presses play.
 */
package com.hx.tv.detail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.garlatia.baseplayer.player.Settings;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.frame.playersdk.StreamInfo;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.PageQuameRia;
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit;
import com.hx.tv.common.ui.activity.GarlatiaBaseActivity;
import com.hx.tv.common.ui.tvrecyclerview.widget.TvRecyclerView;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.adapter.LongMovieAdapter;
import com.hx.tv.detail.ui.player.FullPlayerFunctionView;
import com.hx.tv.detail.ui.player.HxPlayerCore;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.FullPlaybackControlView;
import com.hx.tv.player.MovieInfo;
import com.hx.tv.player.MovieInfoLoader;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.player.Tidbit;
import com.hx.tv.utils.PlayerMediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerControl;

import app.home.topbar.HomeTopBarController;

import app.callback.BusinessCallback;

import app.tv.AppConfig;

import app.quameria.PageReportBuilder;

import app.movie.adapter.MovieDiffCallback;

import util.view.ObjectCloner;
import app.util.ViewUtils;

import response.ApiResponse;

import account.AccountLoginEvent;
import account.AccountLogoutEvent;

import update.info.AccountInfoEvent;
import event.KeyboardClickEvent;
import update.info.NetWorkEvent;
import update.info.PayFinishedEvent;
import update.info.PayStateEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import tv.danmaku.ijk2.media.player.ExoHelper;

/**
 * Reached through the route "/detail/short/". Detail results come back through the
 * MovieInfoLoader.MovieInfoCallback methods, and the recommend list request reports through the
 * BusinessCallback methods.
 */
@NBSInstrumented
@Route(path = "/detail/short/")
public class ShortDetailActivity extends GarlatiaBaseActivity implements
        MovieInfoLoader.MovieInfoCallback, BusinessCallback {
   public static final String ACTION_ADD_FAVORITE = "action_add_favorite";
   public static final String ACTION_REMOVE_FAVORITE = "action_remove_favorite";
   /**
    * Action tag handed to the recommend list business in loadRecommend.
    */
   public static final String ACTION_RECOMMEND = "action_recommend";
   public static final String ACTION_AUTHENTIC = "action_authentic";
   public static final int TYPE_LONG = 2;
   public static final int TYPE_SHORT = 3;
   public static final int TYPE_EPISODE = 4;

   /**
    * Filled from the intent extras in onInitializeView. epId is later overwritten by
    * notifyAllUpdateId with whichever play id is current, so it tracks the playing item rather
    * than the launch value.
    */
   public String vid = "";
   public String epId = "";
   /**
    * Kept as a string and compared against "3", "5" and "12". "3" turns on the playlist, the tag
    * line and the zpButton, and turns off recommend loading.
    */
   public String vtype = "";
   /**
    * Taken from the page report in handleExtras, or restored from AppConfig pageName when that
    * value is empty or "DetailRecommend".
    */
   public String fromPage = "";

   /**
    * Set in onPause when playback was running or the player was released. onResume reads it to
    * decide whether to restart playback and where to put focus, then flips it.
    */
   private boolean resumePlaying = false;
   /**
    * Cleared by the first prepare callback that merges the page report, so the merge happens at
    * most once per instance.
    */
   public boolean firstStart = true;

   /**
    * Static, so all instances share it. It is true between onPause and onResume. The account and
    * payment handlers read it to defer a replay through pendingPlay instead of starting playback
    * in the background.
    */
   private static volatile boolean paused;
   /**
    * Static and set from the intent in handleExtras. When true, a type "5" launch raises
    * needToPayPage and an update check is posted three seconds later.
    */
   public static volatile boolean fromUrl;

   /**
    * Raised in handleExtras for a URL launch of type "5".
    */
   public static volatile boolean needToPayPage;

   /**
    * The player view. Most handlers reach the player, its controllers, its status view and its
    * function panel through this field.
    */
   public HxPlayerCore playLayout;
   public HxImageView picView;
   public View descView;
   public ScrollView bottomView;
   public View topbarLayout;
   private LinearLayout buttonsLayout;
   private ConstraintLayout errorLayout;
   private TextView titleView;
   private TextView tagTextView;
   //简介
   private ScrollView descLayout;
   private TextView descText;
   public TextView trailerTitle;
   public TvRecyclerView trailerList;

   /**
    * Rebuilt by setupTrailerList each time refreshTrailers runs, so stale adapter references must
    * not be held elsewhere.
    */
   private LongMovieAdapter adapter;

   private Button zpButton;
   public Button fullScreenButton;
   private Button retryButton;

   private HomeTopBarController topBarController;

   /**
    * Replaced on every successful detail load, both initial and in pause(). Cleared by resetState,
    * so many methods that dereference it assume a load has finished.
    */
   public MovieInfo movieInfo;

   /**
    * Rebuilt from movieInfo.tidbits by refreshTrailers. notifyAllUpdateId rewrites the isSelect
    * flags of its items in place.
    */
   public List<BaseMovie> trailers = new ArrayList<>();
   /**
    * Deep copy of trailers taken before the selection flags change. It gives DiffUtil the old list
    * to compare against.
    */
   public List<BaseMovie> movieCopy = new ArrayList<>();

   public AimeeListBusiness<BaseMovie> recommendBusiness;
   /**
    * Result of the page report merge in prepare. It is released in onPause only when the activity
    * is finishing.
    */
   private com.github.norderel.android.aimee.business.AimeeBusiness currentRequest;

   /**
    * Focus target that stop() and onResume return to. It is recorded by item focus listeners and
    * by clicks on the player or the fullscreen button.
    */
   private View lastFocusView = null;
   /**
    * Play id of the playlist item that started playback. While it is non-null, several handlers
    * keep it in step with the playing item, and stop() uses it to refocus that item. Entering full
    * screen from the player or the fullscreen button sets it to null.
    */
   private String lastPlayId = null;

   /**
    * Default engine. onCreate replaces it with PlayerMediaUtils.initMediaType, or with
    * AppConfig.mediaType when that is not MEDIA_NULL.
    */
   private MediaType mediaType = MediaType.MEDIA_IJK_HARD;
   public PageQuameRia pageReport;

   /**
    * Exit flag from the intent. When true, finish and onDestroy do not reopen the menu activity.
    * It is also forwarded when the zpButton opens another detail page.
    */
   private boolean exitExtra = false;
   /**
    * Callback stored in AppConfig.actions under the route key. Keeping the reference lets
    * onDestroy remove the entry only if it is still this instance's callback.
    */
   private Function0<Unit> shortAction;

   /**
    * Wall-clock time of the last pause while playing. onResume compares it against a two-hour
    * limit.
    */
   private long pauseTime = 0L;

   /**
    * Raised when a login or payment event arrives while paused. onResume then reselects the epId
    * item with playback on and clears the flag.
    */
   private boolean pendingPlay = false;
   /**
    * Raised by shortAction after it released the player. It makes onPause release and onResume
    * restart playback, then onResume clears it.
    */
   private boolean screenProjection = false;

   /**
    * Together with autoPlayPending, this decides how onRequestMovieSuccess starts playback.
    * startPlayLayout calls playById unless the detail already arrived. The first detail result
    * after that only sets the current index. resetState clears both flags.
    */
   private boolean movieLoaded = false;
   private boolean autoPlayPending = false;

    /**
     * Raised when a top bar menu opens another section. It stops finish and onDestroy from
     * reopening the playroom menu.
     */
    private volatile boolean leavingApp = false;

    private volatile boolean resetPending = true;

    /**
     * Shared by the zpButton and the fullscreen button so that the last focused button becomes
     * lastFocusView.
     */
    private final View.OnFocusChangeListener itemFocusListener = this::onItemFocusChange;

   @Override
   public int getLayoutId() {
      return R.layout.play_short_detail_activity;
   }

    /**
     * Swaps the player frame background. While the full controller shows, the full-screen frame is
     * used whatever the focus. In small mode, gaining focus also records the player as
     * lastFocusView.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
         int strokeWidth = AutoSizeUtils.dp2px(context, 2.0F);
         if (playLayout.isFullControllerShowing()) {

            playLayout.setBackgroundResource(R.drawable.detail_video_full_focused);
         } else {
            if (hasFocus) {

               playLayout.setBackgroundResource(R.drawable.detail_video_small_selected_shape);
               lastFocusView = playLayout;
            } else {

               playLayout.setBackgroundResource(0);
            }
         }
      }
   };


   /**
    * Click handler of the player view. It opens the full controller and clears lastPlayId so that
    * stop() later refocuses the player rather than a playlist item. The instrumentation enter and
    * exit calls bracket the handler.
    */
   private void onTrailerFocusAnimation(View view) {
      NBSActionInstrumentation.onClickEventEnter(view);
      playLayout.showFullController();
      lastFocusView = playLayout;
      lastPlayId = null;
      NBSActionInstrumentation.onClickEventExit();
   }

    private void focusRetryButton() {
        retryButton.requestFocus();
    }

    private void handleMovieError(String apiName) {
      // Only the "_GET" api error shows the error page. The visibility check stops repeated errors
      // from posting focus again.
      if ("_GET".equals(apiName)) {
         if (errorLayout != null && errorLayout.getVisibility()
            == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);

            // Posted so the focus request runs after the error layout has become visible.
            retryButton.post(this::focusRetryButton);
         }
      }
   }

   /**
    * Acts only for types "3" and "12". findViewByPosition returns null for positions that are not
    * laid out, so an item scrolled off screen is left unfocused. Any exception is logged and
    * swallowed.
    */
   private void focusTrailerItem(String id) {
       try {
           boolean bOk = false;
           switch (vtype){
               case "3":
               case "12":
                   bOk = true;
                   break;
           }
           if(bOk){
               int indexPosition2 = adapter.indexOfVid(id);
               GLog.infoDetail("indexPosition2:" + indexPosition2);
               if (trailerList != null && indexPosition2 >= 0 && trailerList.getLayoutManager() != null) {
                   View v = trailerList.getLayoutManager().findViewByPosition(indexPosition2);
                   if (v != null) {
                       v.requestFocus();
                   }
               }
           }

       }catch (Exception e){
           e.printStackTrace();
       }
   }

   // Android Q 以下通过反射设置滚动条颜色
   private void setScrollbarThumb(int drawableId) {
      // Walks View's private mScrollCache field to its scrollBar object and calls
      // setVerticalThumbDrawable reflectively. If any of these members is missing, the exception
      // is caught and the thumb keeps its color.
      try {
         Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
         scrollCacheField.setAccessible(true);
         Object scrollCache = scrollCacheField.get(descLayout);
         if (scrollCache != null) {
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            if (scrollBar != null) {
               Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
               method.setAccessible(true);
               Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
               method.invoke(scrollBar, drawable);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Runs only for type "3". Without tidbits it builds a one-entry playlist from the current video
    * itself, so the list always holds at least that item. Each call refills trailers and builds a
    * new adapter.
    */
   private void refreshTrailers() {
      if (movieInfo == null) {
         return;
      }
      boolean bOk = "3".equals(vtype);
      if(bOk) {
         if (movieInfo.tidbits == null) {
            movieInfo.tidbits = new ArrayList<>();
            // 自己
            Tidbit trailerVideo = new Tidbit();
            trailerVideo.vid = movieInfo.fid;
            trailerVideo.id = movieInfo.fid;
            trailerVideo.pic = movieInfo.picX;
            trailerVideo.type = "3";
            trailerVideo.vtype = "3";
            trailerVideo.title = movieInfo.title;
            trailerVideo.duration = movieInfo.duration;
            movieInfo.tidbits.add(trailerVideo);
         }

         int topMargin = 30;

         ((LinearLayout.LayoutParams) trailerTitle.getLayoutParams()).topMargin = AutoSizeUtils
                 .dp2px(context, topMargin);
         trailerTitle.setText("播放列表");
         trailerTitle.setVisibility(View.VISIBLE);
         trailers.clear();
         trailers.addAll(movieInfo.tidbits);
         setupTrailerList();
         // Down presses from the player and the fullscreen button go to the playlist only when the
         // playlist is showing.
         if (trailerList.getVisibility() == View.VISIBLE) {
            playLayout.setNextFocusDownId(R.id.trailer_recycler_view);
            fullScreenButton.setNextFocusDownId(R.id.trailer_recycler_view);
         }

         try {
            // When the full controller and its function panel are both up, the controller is asked
            // to refresh its seek-back state. A failed cast or null member is ignored.
            if (playLayout.isFullControllerShowing() && playLayout
                    .functionView
                    .getVisibility()
                    == View.VISIBLE) {
               FullPlaybackControlView controllerView = (FullPlaybackControlView) playLayout.fullController;
               controllerView.canSeekBack();
            }
         } catch (Exception ignored) {

         }
      }
   }

   /**
    * Creates a fresh adapter with stable ids and no item animator. Rows are spaced 24 dp apart
    * vertically with no horizontal margin.
    */
   private void setupTrailerList() {
      trailerList.setVisibility(View.VISIBLE);
      adapter = new LongMovieAdapter(context);
      adapter.setHasStableIds(true);
      trailerList.setItemAnimator(null);

      // 上下的间距
      int leftRightMusic = AutoSizeUtils.dp2px(context, 0.0F);
      int space = AutoSizeUtils.dp2px(context, 24.0F);
      trailerList.setSpacingWithMargins(leftRightMusic,space);
         trailerList.setAdapter(adapter);
      trailerList.setSelectedItemAtCentered(true);
      adapter.setMovies(trailers);
      trailerList.setOnInBorderKeyEventListener((direction, focused) -> {
          // Delegates border keys to isInnerBorderKey.
          return isInnerBorderKey(direction, focused);
      });
      // Item clicks go to onTrailerSelected.
      adapter.setListener(this::onTrailerSelected);
   }

   private static boolean isInnerBorderKey(int direction, View focused) {
      // True for any direction other than up and down. FOCUS_LEFT gives true and FOCUS_DOWN gives
      // false.
      return direction != View.FOCUS_UP && direction != View.FOCUS_DOWN;
   }

   /**
    * Brings the page back to its pre-load state for onNewIntent. It releases the player and
    * loader, empties both lists, hides the playlist, buttons and synopsis, clears movieInfo, and
    * resets the load flags so the next detail result counts as a first load.
    */
   private void resetState() {
      if (playLayout != null) {
         playLayout.releasePlayer();
      }
      if (picView != null) {
         picView.setImageResource(0);
      }
      if (buttonsLayout != null) {
         buttonsLayout.setVisibility(View.GONE);
      }
      if (fullScreenButton != null) {
         fullScreenButton.setClickable(false);
      }

      MovieInfoLoader.release();

      trailers.clear();
      movieCopy.clear();
      trailerTitle.setVisibility(View.GONE);
      trailerList.setVisibility(View.GONE);
      titleView.setText("");
      ViewUtils.setVisibility(View.GONE, descLayout);
      if (zpButton != null) {
         zpButton.setVisibility(View.GONE);
      }
      movieInfo = null;
      this.resetPending = true;
      this.movieLoaded = false;
      this.autoPlayPending = false;
   }

   /**
    * Shows the zpButton only for type "3" when the first zMovie entry has a non-empty vid. Every
    * other case hides it.
    */
   private void updateZpButton() {
      GLog.error("doSetOpenMemberButton:vtype_page:" + vtype);
      boolean bOk = "3".equals(vtype);

      if (!bOk) {
         zpButton.setVisibility(View.GONE);
      } else {
         if (movieInfo != null && movieInfo.zMovie != null && movieInfo.zMovie.size() > 0 &&
            movieInfo.zMovie.get(0).vid != null && !"".equals(movieInfo
            .zMovie.get(0).vid)) {
            zpButton.setVisibility(View.VISIBLE);
         } else {
            zpButton.setVisibility(View.GONE);
         }
         zpButton.setOnClickListener(this::onZpButtonClick);
      }
   }

   /**
    * Joins director, area and show time with two spaces, skipping empty parts. With dir "D", an
    * empty area and showtimes_str "S", the result is "D  S". When vtype_sub is "1", the
    * documentary string plus two spaces is put in front.
    */
   private SpannableString buildSubtitle() {
      String director = movieInfo.dir;
      String subtitle = "";
      if (!TextUtils.isEmpty(director)) {
         if (!TextUtils.isEmpty(subtitle)) {
            subtitle += "  ";
         }
         subtitle += director;
      }

      String planarea = movieInfo.area;
      if (!TextUtils.isEmpty(planarea)) {
         if (!TextUtils.isEmpty(subtitle)) {
            subtitle += "  ";
         }
         subtitle += planarea;
      }

      String showTime = movieInfo.showtimes_str;
      if (!TextUtils.isEmpty(showTime)) {
         if (!TextUtils.isEmpty(subtitle)) {
            subtitle += "  ";
         }
         subtitle += showTime;
      }

      String str = "";
      if (movieInfo.vtype_sub != null && movieInfo.vtype_sub
         .equals("1")) {
         str = getResources().getString(R.string.documentary);
         str += "  ";
         subtitle = str + subtitle;
      }

      SpannableString ssb = new SpannableString(subtitle);

      if (movieInfo.vtype_sub != null && movieInfo.vtype_sub
         .equals("1")) {
         // Colors characters 0 to 3, the start of the prefixed documentary label.
         ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 0,
                     3, 33);
      }

      return ssb;
   }

   /**
    * Returns an empty string before any detail has loaded. Types "5" and "12" start with showtips.
    */
   private String buildRatingText() {
      if (movieInfo == null) {
         return "";
      }
      String rating = "";
      if (movieInfo.vtype.equals("5") || movieInfo.vtype.equals("12")) {
         if (!TextUtils.isEmpty(movieInfo.showtips)) {
            rating += movieInfo.showtips;
         }
      }

      //校正开始为“.”的评分，类似“.3”，解决此类显示问题
      if (movieInfo.rating != null && movieInfo.rating.startsWith(".")) {
         // Changes movieInfo in place, so ".3" stays "0.3" for every later reader.
         movieInfo.rating = "0" + movieInfo.rating;
      }

      if (movieInfo.rating != null) {
         if (!TextUtils.isEmpty(rating)) {
            rating += "  ";
         }
      }

      if (!TextUtils.isEmpty(movieInfo.rating_text)) {
         // Appends "label：score分", with the score coming from getRatingString.
         rating += movieInfo.rating_text + "：" + movieInfo.getRatingString() + "分";
      }

      if (movieInfo.classify != null) {
         StringBuilder builder = new StringBuilder();
         for (String temp : movieInfo.classify) {
            builder.append(temp).append(" ");
         }

         // Each classify entry gets a trailing space. The result is trimmed and its spaces turned
         // into middle dots, so ["a", "b"] becomes "a·b". Two leading spaces are added even when
         // the text before is empty.
         rating += "  " + builder.toString().trim()
                                               .replace(" ", "·");
      }

      return rating;
   }

   /**
    * Runs on first creation and again from onNewIntent. It reads the ids from the extras, defers
    * the rest of the extras handling and the load to the idle queue, then binds views and
    * listeners.
    */
   @Override
   public void onInitializeView() {
      super.onInitializeView();
      GLog.infoDetail("onInitializeView start..");

      Bundle extras = this.getIntent().getExtras();

      if (extras != null) {

         vid = extras.getString("aimee.intent.extra.vid");
         epId = extras.getString("aimee.intent.extra.ep.id");
         vtype = extras.getString("aimee.intent.extra.v.type");
      }

      // An idle handler runs after pending messages, so the view setup below finishes first.
      // handleExtras returns false, which drops the handler after one run.
      Looper.myQueue().addIdleHandler(() -> handleExtras(extras));

      initTopBarController();

      {
         playLayout = (HxPlayerCore)findViewById(R.id.play_layout);
         picView = (HxImageView) findViewById(R.id.play_detail_pic);

         descView = findViewById(R.id.desc_view);
         bottomView = (ScrollView)findViewById(R.id.bottom_view);
         topbarLayout = findViewById(R.id.singlepane_topbar_layout);
         buttonsLayout = (LinearLayout) findViewById(R.id.play_detail_buttons);
         titleView = (TextView) findViewById(R.id.title);
         tagTextView = (TextView) findViewById(R.id.detail_tag_text);

         //简介
         descLayout = (ScrollView) findViewById(R.id.desc_layout);
         // Focusing the synopsis colors its scrollbar thumb, and losing focus turns it gray. From
         // Android Q on this uses the public setter; older versions go through setScrollbarThumb.
         descLayout.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                   .Q) {
                   descLayout.setVerticalScrollbarThumbDrawable(ResourcesCompat
                                                                    .getDrawable(
                                                                       context
                                                                          .getResources(),
                                                                       R.color
                                                                             .common_red_color,
                                                                       null));
                } else {
                   setScrollbarThumb(R.color.common_red_color);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                   .Q) {
                   descLayout.setVerticalScrollbarThumbDrawable(ResourcesCompat
                                                                    .getDrawable(
                                                                       context
                                                                          .getResources(),
                                                                       R.color
                                                                             .gray_one,
                                                                       null));
                } else {
                   setScrollbarThumb(R.color.gray_one);
                }
            }
         });

         descText = (TextView)findViewById(R.id.desc_text);

         zpButton = (Button) findViewById(R.id.short_zp_button);
         zpButton.setOnFocusChangeListener(itemFocusListener);

         fullScreenButton = (Button) findViewById(R.id.fullscreen_button);
         fullScreenButton.setOnClickListener(this::onFullScreenClick);
         fullScreenButton.setOnFocusChangeListener(itemFocusListener);

           // In poster mode the player stays hidden, the poster shows, and the fullscreen button
           // becomes a play button with a 14 dp icon.
           if(!AppConfig.autoPlay) {
               playLayout.setVisibility(View.GONE);
               picView.setVisibility(View.VISIBLE);
               fullScreenButton.setText(R.string.detail_play_right_now);
               Drawable drawable = getResources().getDrawable(R.drawable.detail_play_button);
               drawable.setBounds(0, 0, AutoSizeUtils.dp2px(context, 14.0F), AutoSizeUtils.dp2px(context, 14.0F));
               fullScreenButton.setCompoundDrawables(drawable,null,null,null);
           }

         playLayout.setMediaType(mediaType);
         playLayout.setOnClickListener(this::onTrailerFocusAnimation);
         playLayout.setFocusable(true);
         playLayout.setOnFocusChangeListener(focusChangeListener);
        playLayout.setPlayEventListener(playEventListener);
         playLayout.functionView.setOnClickItemListener(new FullPlayerFunctionView.PlayerListener() {
            @Override
            public void onSpeedChanged(Float speed) {
               playLayout.functionView.setVisibility(View.GONE);
               // The system player below Android N gets no speed change. Both controllers show the
               // no-speed tip, and only other engines apply the speed.
               if (mediaType == MediaType.MEDIA_SYSTEM
                  && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                  playLayout.getFullController()
                            .getPlayerBottomTip()
                            .setStatusSwitchNoSpeed();
                  playLayout.getSmallController()
                            .getPlayerBottomTip()
                            .setStatusSwitchNoSpeed();
               } else {
                  //倍速播放
                  playLayout.getPlayer().setPlaySpeed
                     (speed);
                  playLayout.functionView.setSpeed(speed);
                  playLayout.getFullController()
                            .getPlayerBottomTip()
                            .setStatusSwitchSpeed(speed);
                  playLayout.getSmallController()
                            .getPlayerBottomTip()
                            .setStatusSwitchSpeed(speed);
               }
            }

            @Override
            public void onMediaTypeChanged(MediaType mediaType) {
               // Items with link type 3 cannot switch engines when AppConfig.updating or
               // !AppConfig.debugMode holds. onCreate fills those flags from the root and DRM
               // checks.
               if (playLayout.getPlayer().getNextItem().getPlayAuthInfo().link_type == 3 && (AppConfig.updating || !AppConfig.debugMode)) {
                  return;
               }

               // A null type is not stored globally but still reaches setMediaType.
               if (mediaType != null) {
                  AppConfig.mediaType = mediaType;
               }
               playLayout.setMediaType(mediaType);
               PlayerMediaUtils.
             applyMediaPlayer(mediaType);

               //播放
               playLayout.reloadAuth();
               playLayout.replayPlayback();
               playLayout.statusView.hide();
               playLayout.functionView.setVisibility(View.GONE);

               playLayout.getFullController()
                         .getPlayerBottomTip()
                         .setStatusSwitchMediaType();
               playLayout.getSmallController()
                         .getPlayerBottomTip()
                         .setStatusSwitchMediaType();
            }

            @Override
            public void onMovieSelected(BaseMovie movie) {
                  // On a type "3" page, choosing an item of another type opens a new detail page
                  // instead of playing it here.
                  if ("3".equals(vtype) && !"3".equals(movie.vtype)) {
                      LaunchRouter.openDetailWithPageInfo(context, movie.vid, "", movie.vtype,
                                  PageReportBuilder.createCastReport(fromPage, playLayout.getPlayer
                                             ()));
                      return;
                  }
                  playCurrentId(movie.vid);
                  playLayout.functionView.setVisibility(View.GONE);

                  //选集跳转
                  if (lastPlayId != null) {
                     lastPlayId = movie.vid;
                  }
                  playLayout.requestFocus();
            }

            @Override
            public void onEpisodeSelected(EpCollectionInfo collectionInfo) {
               playCurrentId(collectionInfo.ep_part_id);
               playLayout.functionView.setVisibility(View.GONE);

               //选集跳转
               if (lastPlayId != null) {
                  lastPlayId = collectionInfo.ep_part_id;
               }
                GLog.infoDetail("request Focus:" + playLayout.requestFocus());
            }

            @Override
            public void switchResolution(StreamInfo info) {
                 // Same link type 3 guard as for engine changes, here with every step of the chain
                 // checked for null.
                 if (playLayout != null && playLayout.getPlayer() != null && playLayout
                         .getPlayer()
                         .getNextItem() != null
                       && playLayout.getPlayer().getNextItem()
                       .getPlayAuthInfo() != null && playLayout.getPlayer().getNextItem()
                         .getPlayAuthInfo()
                         .link_type == 3 && (AppConfig.updating || !AppConfig.debugMode)) {
                    return;
                  }
               if (playLayout != null && playLayout.getPlayer() != null && playLayout
                  .getPlayer()
                  .getCurrentVideoInfo() != null && info != null) {
                  //播放
                  playLayout.reloadAuth();
                  playLayout.getPlayer()
                            .setProperties(1, info.getCode());
                  playLayout.getPlayer().switchResolution(info);
                  // Records the chosen quality code on the player's quameRia.
                  if(playLayout.getPlayer() != null  && ((MoviePlayer)playLayout.getPlayer()).quameRia != null) {
                      ((MoviePlayer) playLayout.getPlayer()).quameRia.quality = info.getCode();
                  }
               }
               if (playLayout != null) {
                  playLayout.statusView.hide();
                  playLayout.functionView.setVisibility(View.GONE);
               }
            }

            @Override
            public void onClose() {
               playLayout.functionView.setVisibility(View.GONE);
            }
         });
         // Key handling lives in onPlayLayoutKey.
         playLayout.setOnKeyListener((v, keyCode, event) -> onPlayLayoutKey(v,keyCode,event));
      }

      trailerTitle = (TextView) findViewById(R.id.detail_trailer_title);
      trailerList = (TvRecyclerView)findViewById(R.id.trailer_recycler_view);

      // The fullscreen button holds the initial focus.
      this.fullScreenButton.requestFocus();


      errorLayout = (ConstraintLayout) findViewById(R.id.play_detail_error_layout);
      retryButton = (Button) findViewById(R.id.play_detail_retry_button);
      retryButton.setOnClickListener(this::onRetryClick);
      retryButton.setOnKeyListener((v, keyCode, event) -> onRetryKey(v,keyCode,event));
      // The tag line is shown only for type "3".
      if ("3".equals(vtype)) {
         tagTextView.setVisibility(View.VISIBLE);
      } else {
         tagTextView.setVisibility(View.GONE);
      }
      GLog.infoDetail("onInitializeView finish");
   }

    /**
     * Receives the player's callbacks under PlayerControl names. start opens the function panel,
     * pause reloads details for the current item, enterFullScreen and stop switch layouts, and
     * prepare merges the page report.
     */
    private final PlayerControl playEventListener = new PlayerControl() {
        @Override
        public boolean isPlaying() {
            GLog.infoDetail("onFullPlayClickToOtherPage.");
            return !paused && ShortDetailActivity.this.isPageSwitchBlocked();
        }

        @Override
        public void setDataSource(String path) {
        }

        @Override
        public void setLooping(boolean isLoop) {

        }

        @Override
        public void release() {
            // A release from the player brings up the full controller.
            playLayout.showFullController();
        }

        @Override
        public void start() {
            // Hands the current stream lists to the function panel when the player has them.
            if (playLayout.getPlayer() != null && playLayout.getPlayer()
                    .getCurrentVideoInfo() != null && playLayout.getPlayer()
                    .getCurrentVideoInfo().streamInfos != null) {
                playLayout.functionView.bindMovieInfo(movieInfo,
                        playLayout.getPlayer().getCurrentVideoInfo().streamInfos, playLayout.getPlayer().getCurrentVideoInfo().hgStreamInfos);
            }

            try {
                StreamInfo currentStreamInfoItem = playLayout.getPlayer()
                        .getCurrentResolution();
                // A missing current resolution or a blocked link type 3 item shows no bitrate
                // selection (index -1). Any exception while reading falls back to the same value.
                if (currentStreamInfoItem == null || (playLayout.getPlayer().getNextItem()
                        .getPlayAuthInfo().link_type == 3 && (AppConfig
                        .updating || !AppConfig.debugMode))) {
                    playLayout.functionView.setCurrentBitrateIndex(-1);
                } else {
                    GLog.error(
                            "showFunctionView:" + currentStreamInfoItem.resolution);

                    playLayout.functionView.setCurrentBitrateIndex(
                            currentStreamInfoItem.resolution);
                }
            } catch (Exception e) {
                e.printStackTrace();
                playLayout.functionView.setCurrentBitrateIndex(-1);
            }
            playLayout.functionView.setVisibility(View.VISIBLE);
        }

        // Clears tips and re-highlights the playlist for the current media item.
        @Override
        public void pause() {
            GLog.error("serverAuthenticationStart");
            if (playLayout != null && playLayout.getPlayer() != null) {
                playLayout.clearTips();
            }
            if (playLayout != null && playLayout.getPlayer() != null &&
                    playLayout.getPlayer().getCurrentMediaItem() != null) {
                GLog.error("serverAuthenticationStart1");
                notifyAllUpdateId(playLayout.getPlayer().getCurrentMediaItem()
                        .getPlayId());
                if (lastPlayId != null) {
                    lastPlayId = playLayout.getPlayer().getCurrentMediaItem()
                            .getPlayId();
                }
            }
            // When the item has changed, reloads its detail and replaces movieInfo, the poster,
            // the buttons and the text.
            if (epId != null &&
                    playLayout != null && playLayout.getPlayer() != null && playLayout.getPlayer()
                    .getCurrentMediaItem() != null) {
                MovieInfoLoader.loadMovieDetail(playLayout.getPlayer()
                        .getCurrentMediaItem().getPlayId(), playLayout.getPlayer()
                        .getCurrentMediaItem().getType(), new MovieInfoLoader
                        .MovieInfoCallback() {

                    @Override
                    public void onRequestMovieSuccess(MovieInfo info) {
                        //合并tibits
                        info.tidbits = movieInfo.tidbits;

                        movieInfo = info;
                        if(!AppConfig.autoPlay) {
                            ImageLoadHelper.Companion.displayImage(picView, info.picX,
                                    ImageLoadHelper.Companion.getDefaultOptions(), null, -1, -1, null, null);
                        }

                        if (buttonsLayout != null && buttonsLayout.getVisibility()
                                == View.GONE) {
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                        if (fullScreenButton != null) {
                            fullScreenButton.setClickable(true);
                        }

                        updateZpButton();

                        bindMovieInfo();
                        playLayout.getPlayer().setMovieInfo(movieInfo);
                    }

                    @Override
                    public void onRequestMovieError(String code, int msgid, String url) {
                        GLog.error("获取短视频信息失败");
                    }
                });
            }

         }

        // In poster mode, swaps the poster for the player and starts targetIndex, which
        // onFullScreenClick set. It then hides the surrounding views and focuses the player.
        @Override
        public void enterFullScreen() {
            if (!AppConfig.autoPlay) {
                picView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                playLayout.resetView();
                playLayout.getPlayer().setItemSelected(
                        ((MoviePlayer) playLayout.getPlayer()).targetIndex, true);
            }
            lastPlayId = null;
            bottomView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            topbarLayout.setVisibility(View.GONE);
            playLayout.setFocusable(true);
            playLayout.requestFocus();
        }

        // Restores the page after full screen and picks focus in order. The first choice is the
        // replay button when the status view is in state 4 with autoplay on. The next choices are
        // the saved view, then the playlist item for lastPlayId, and last the fullscreen button
        // with the page scrolled to the top.
        @Override
        public void stop() {
            playLayout.setFocusable(true);
            if(!AppConfig.autoPlay) {
                findViewById(R.id.logo).requestFocus();
            }
            bottomView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            if (playLayout.statusView != null && playLayout.statusView.state == 4
                    && playLayout.statusView.replayTv != null && playLayout
                    .statusView
                    .replayTv.getVisibility() == View.VISIBLE && AppConfig.autoPlay) {
                playLayout.statusView.replayTv.requestFocus();
            } else if (lastFocusView != null) {
                GLog.infoDetail("lastFocus:" + lastFocusView);
                lastFocusView.post(this::focusLastOrButton);
            } else if (lastPlayId != null) {
                focusTrailerItem(lastPlayId);
            } else {
                if (fullScreenButton != null) {
                    fullScreenButton.requestFocus();
                    if(bottomView != null){
                        bottomView.scrollTo(0,0);
                    }
                }
            }

            // Runs 100 ms later, after the posted focus request above.
            playLayout.postDelayed(this::releasePlayerIfNeeded, 100L);
         }

        @Override
        public void prepare(PlayAuth playAuth) {
            GLog.error("isFirstStart:" + firstStart
                    + " playLayout.checkPlayAuthInfo():" + playLayout.hasPlayAuthInfo());

            // The page report is merged only once, on the first prepare that has play auth and a
            // page report. firstStart then stays false.
            if (firstStart && playLayout.hasPlayAuthInfo() && pageReport != null) {
                GLog.error("fromPageQuameRia:" + pageReport.from);
                currentRequest = PageReportBuilder.mergeReport(pageReport,
                        PageReportBuilder.createStypeReport(
                        playLayout.getPlayer()));
                firstStart = false;
            }
        }

        // requestFocus returns false for a view that cannot take focus, for example one that is
        // hidden, so the fullscreen button takes it.
        private void focusLastOrButton() {
            if (!lastFocusView.requestFocus()) {
                if(fullScreenButton != null) {
                    fullScreenButton.requestFocus();
                }
            }
        }

        // In poster mode, reports the session if still playing, releases the player and shows the
        // poster again. Autoplay mode keeps the player.
        private void releasePlayerIfNeeded() {
            GLog.infoDetail("lastFocus:" + lastFocusView
                    + "lastPlayId:" + lastPlayId);

            if(!AppConfig.autoPlay) {
                if(playLayout.getPlayer().isPlaying()){
                    playLayout.reportOnDestroy();
                }
                playLayout.getPlayer().release();
                playLayout.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
            }
        }

    };

   /**
    * Posted from onFullScreenClick before a type "5" item is reloaded into the player.
    */
   private void refreshPlayer() {
      playLayout.resetView();
      if(playLayout.functionView != null) {
         playLayout.functionView.clear();
      }
   }


   /**
    * Plays the chosen item in full screen. lastPlayId is set and lastFocusView cleared so stop()
    * returns focus to this item.
    */
   private void onTrailerSelected(final BaseMovie movie) {
      playCurrentId(movie.vid);
      playLayout.showFullController();

      lastPlayId = movie.vid;
      lastFocusView = null;
   }

   /**
    * Opens the detail page of the first zMovie entry when its vid is non-empty. The cast report,
    * exitExtra and fromUrl are forwarded.
    */
   private void onZpButtonClick(View v) {
      NBSActionInstrumentation.onClickEventEnter(v);
      List<BaseMovie> zMovie = movieInfo.zMovie;
      if (zMovie != null && zMovie.size() > 0) {
         GLog.error("mMovieInfo.zMovie:" + JSON.toJSONString(movieInfo.zMovie));

         if (movieInfo.zMovie.get(0).vid != null && !"".equals(movieInfo
            .zMovie.get(0).vid)) {
             LaunchRouter.openDetailWithExitFlag(this, movieInfo.zMovie.get(0)
                   .vid,
                   "", movieInfo.zMovie.get(0).vtype,
                   PageReportBuilder.createCastReport(fromPage, playLayout.getPlayer()),
                   this.exitExtra, fromUrl);
         }
      }
      NBSActionInstrumentation.onClickEventExit();
   }

   /**
    * In poster mode, picks what the next enterFullScreen starts. Index 0 is used after status
    * state 4 or for types "1" and "12". For type "5", the info is loaded into the player and the
    * returned index selected. It then opens the full controller and saves this button for focus on
    * return.
    */
   private void onFullScreenClick(View v) {
       NBSActionInstrumentation.onClickEventEnter(v);
       if(playLayout.statusView.state == 4 && !AppConfig.autoPlay){
           ((MoviePlayer)playLayout.getPlayer()).targetIndex = 0;
       }else if(!AppConfig.autoPlay){
           if(movieInfo != null && (movieInfo.vtype.equals("1") || movieInfo.vtype.equals("12"))) {
               ((MoviePlayer)playLayout.getPlayer()).targetIndex = 0;
           }else if(movieInfo != null && movieInfo.vtype.equals("5")) {
               if (playLayout.getPlayer() != null) {
                   com.github.norderel.android.aimee.util.BackgroundRunner.post(this::refreshPlayer);
                   int index = playLayout.getPlayer().loadMovieInfo(movieInfo);
                   playLayout.getPlayer().setItemSelected(index, true);
               }
           }
       }


      playLayout.showFullController();

      lastFocusView = fullScreenButton;
      lastPlayId = null;
      NBSActionInstrumentation.onClickEventExit();
   }

    /**
     * Section menus open the menu activity and finish this page, with leavingApp set so finish
     * does not reopen the playroom. Login and VIP entries call setLastSet first. The pay launch
     * code depends on whether the top bar is at top level.
     */
    private void onTopBarMenu(String menu) {
        if (TextUtils.equals(menu, "playroom") || TextUtils.equals(menu, "documentary")
                || TextUtils.equals(menu, "my")|| TextUtils.equals(menu, "moviedom")) {
            LaunchRouter.openMenuActivity(this, menu);
            leavingApp = true;
            exitExtra = false;
            finish();
        } else if (TextUtils.equals(menu, "search")) {
            LaunchRouter.openQuery(this);
        } else if (TextUtils.equals(menu, "login")) {
            if (playLayout != null) {
                playLayout.setLastSet();
            }
            LaunchRouter.launchLogin(this);
        } else if (TextUtils.equals(menu, "vipOpen") || TextUtils.equals(menu, "vipContinue")) {
            if (playLayout != null) {
                playLayout.setLastSet();
            }

            if (topBarController.isTopLevel()) {
                LaunchRouter.launchPayWithThirdFrom(this, 10007, 1);
            } else {
                LaunchRouter.launchPayWithThirdFrom(this, 10001, 1);
            }
        }
    }

    /**
     * Paging values come from the list business. It reads movieInfo, so it may only run after a
     * detail load. The type filter is sent as the fixed string "1,5,12".
     */
    private Call buildRecommendCall(Integer offset, Integer count) {
       return DetailApiClient.getDetailApi().getRecommend(
               HostConfig.apisHost + "/hxtv/video/recommend",
               movieInfo.vid,
                movieInfo.vtype,
                 movieInfo.tagIds,
               "1,5,12",
               offset.toString(),
               count.toString());
    }

    /**
     * Only focus gains are stored, so losing focus keeps the last button.
     */
    private void onItemFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            lastFocusView = v;
        }
    }

    /**
     * Skipped for type "3", whose page shows a playlist instead. Each call builds a new business
     * and refreshes it from the first page.
     */
    public void loadRecommend() {
        boolean bOk = "3".equals(vtype);
        if(!bOk) {
            recommendBusiness = new AimeeListBusiness<>(new AimeeApiDataSourceByRetrofit<>(null, false,
                    this::buildRecommendCall, BaseMovie.class),
                    AimeeListBusiness.NextPageType.TotalCount, ACTION_RECOMMEND);
            recommendBusiness.setListener(this);
            recommendBusiness.refresh();
        }
    }

   /**
    * Hides the error page and repeats the detail load with the same ids. Focus goes to the
    * fullscreen button once the layout has updated.
    */
   private void onRetryClick(View v) {
       NBSActionInstrumentation.onClickEventEnter(v);
       errorLayout.setVisibility(View.GONE);
       MovieInfoLoader.loadMovieByType(this.vid,this.epId,this.vtype,this);

       fullScreenButton.post(this::focusFullScreenButton);
       NBSActionInstrumentation.onClickEventExit();
   }

   private void initTopBarController() {
      topBarController = new HomeTopBarController(this);
      topBarController.initListeners();
      topBarController.setMenuClickListener(this::onTopBarMenu);
   }

   /**
    * Acts on key down only. Up jumps to the current top bar menu, left is swallowed, and right
    * moves to the fullscreen button only in small mode. Every other key returns false so default
    * handling runs.
    */
   private boolean onPlayLayoutKey(View v, int keyCode, KeyEvent event) {
       switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  topBarController.focusCurrentMenu();
                  return true;
               }
               break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                   return true;
               }
               break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               if (event.getAction() == KeyEvent.ACTION_DOWN && !playLayout.isFullControllerShowing()) {
                   fullScreenButton.requestFocus();
                   return true;
               }
               break;
       }
       return false;
   }

    private void focusFullScreenButton() {
        fullScreenButton.requestFocus();
    }

    /**
     * Traps the D-pad on the retry button except up, which sends focus to the "my" menu.
     */
    private boolean onRetryKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_DPAD_UP:
                  topBarController.focusMenuLater("my");
                  return true;

               case KeyEvent.KEYCODE_DPAD_DOWN:
                  return true;

               case KeyEvent.KEYCODE_DPAD_LEFT:
                  return true;

               case KeyEvent.KEYCODE_DPAD_RIGHT:
                  return true;
            }
        }
        return false;
    }

    /**
     * Runs once on the idle queue. It stores the page report, the flags and a Movie in AppConfig,
     * then syncs the top bar menu with the source page. Finally it posts startPlayLayout and
     * starts the detail load. The two race, which is what movieLoaded and autoPlayPending sort
     * out.
     */
    private boolean handleExtras(Bundle extras) {
        GLog.infoDetail("start idleHandler");
        if (extras != null) {
            pageReport = (PageQuameRia) extras.getSerializable("aimee.intent.extra.page.Info");
            if (pageReport != null) {
                fromPage = pageReport.from;
            }
            try {
                exitExtra = extras.getBoolean("aimee.intent.extra.exit");
                fromUrl = extras.getBoolean("aimee.intent.extra.from.url");
            } catch (Exception ignore) {
            }

            GLog.infoDetail("from_page:" + fromPage);

            Movie mMovie = new Movie();
            mMovie.vid = vid;
            mMovie.epId = epId;
            if (vtype != null) {
                // A non-numeric type is logged and leaves the Movie type at its default.
                try {
                    mMovie.type = Integer.parseInt(vtype);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fromUrl) {
                if ("5".equals(vtype)) {
                    needToPayPage = true;
                }
            }
            AppConfig.getInstance().movie = mMovie;
            // A real source page becomes the global page name. An empty or "DetailRecommend"
            // source instead takes the global name, so recommend hops keep the original section.
            if (fromPage != null && !"".equals(fromPage) && !fromPage.equals("DetailRecommend")) {
                AppConfig.getInstance().pageName = fromPage;
            } else {
                fromPage = AppConfig.getInstance().pageName;
            }

            // Known page names choose which top bar menu is highlighted. Unknown names leave it
            // unchanged.
            if (topBarController != null) {
                switch (fromPage) {
                    case "Page_Documentary":
                        topBarController.postSwitchMenu("documentary");
                        break;
                    case "pageName_history":
                    case "RecordActivity":
                        topBarController.postSwitchMenu("my");
                        break;
                    case "cim":
                    case "PAGE_DOM_MOVIE":
                        topBarController.postSwitchMenu("moviedom");
                        break;
                    case "Page_Playroom":
                        topBarController.postSwitchMenu("playroom");
                        break;
                }
            }
        }
        if(playLayout != null && playLayout.functionView != null){
            playLayout.functionView.clear();
        }
        if(playLayout != null) {
            playLayout.post(this::startPlayLayout);
        }
        MovieInfoLoader.loadMovieByType(vid,this.epId,this.vtype,this);
        if (fromUrl) {
            if(playLayout != null) {
                playLayout.postDelayed(this::checkUpdate, 3000L);
            }
        }
        // Returning false removes this idle handler.
        return false;
    }

   /**
    * Clears the image cache once the main thread is idle after creation. Returning false makes it
    * run only once.
    */
   private boolean onIdleInit() {
       GLog.infoDetail("onCreate addIdleHandler");
       ImageLoadHelper.Companion.clearCache(this);
       GLog.infoDetail("onCreate addIdleHandler finish");
       return false;
   }

    private void checkUpdate() {
        AppConfig.getInstance().updateTask.update(this, false);
    }

    private boolean isPageSwitchBlocked() {
       return false;
    }

    /**
     * In autoplay mode, starts playback by id unless the detail already arrived. In that case
     * onRequestMovieSuccess has selected the item. Otherwise autoPlayPending tells that callback
     * that playback is already running.
     */
    private void startPlayLayout() {
        if(!AppConfig.autoPlay){
            playLayout.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
        }else{
            playLayout.setVisibility(View.VISIBLE);
            picView.setVisibility(View.GONE);
            if (movieLoaded) {
                return;
            }
            autoPlayPending = true;
            playLayout.getPlayer().playById(vid,epId,vtype);
        }
    }

    private static void logFocusChange(View v1, View v2) {
        GLog.error("oldFocus:" + v1 + " newFocus:" + v2);
    }

    /**
     * The window feature and flags are set before super.onCreate, as requestWindowFeature must
     * come before the content view is set. The engine choice and the device checks are also stored
     * here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        GLog.infoDetail("onCreate:" + (savedInstanceState != null));
        Looper.myQueue().addIdleHandler(this::onIdleInit);
        mediaType = PlayerMediaUtils.initMediaType();
        if (AppConfig.mediaType != MediaType.MEDIA_NULL) {
            mediaType = AppConfig.mediaType;
        }

        // The root and DRM results saved here gate link type 3 items in the function panel
        // handlers and in onRequestMovieSuccess.
        AppConfig.updating = ExoHelper.isDeviceRooted();
        AppConfig.debugMode = ExoHelper.isDrmSupported();
        AppConfig.pushEnabled = ExoHelper.isHDCPSupported();
        if(ExoHelper.isSecurityLevel1()){
            AppConfig.exitCode = 1;
        }else if(ExoHelper.isSecurityLevel3()){
            AppConfig.exitCode = 3;
        }else {
            AppConfig.exitCode = -1;
        }

        GLog.error("isRoot:" + AppConfig.updating + " isDrm:" + AppConfig.debugMode + " isHDCP:" + AppConfig.pushEnabled +
                " drmLevel:" + AppConfig.exitCode);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().
                setFormat(PixelFormat.TRANSLUCENT);
        BaseApplication application = (BaseApplication) this.getApplication();
        // Every source id other than "45" gets secure, full-screen and keep-screen-on window
        // flags.
        if (!application.getSourceId().equals("45")) {
            Settings.getInstance().setSecure(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Settings.getInstance().setSecure(false);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
       GLog.infoDetail("render:" + Settings.getInstance().getRender() + " player:" + Settings.getInstance().getPlayer());
       // Replaces any callback left by another instance of this page.
       AppConfig.getInstance().actions.remove("/detail/short/");
       // When invoked, marks screenProjection, saves the playback point and releases the whole
       // player, so that onPause and onResume rebuild playback.
       AppConfig.getInstance().actions.put("/detail/short/", shortAction = (Function0<Unit>) ()->{
           GLog.error("playLayout:" + playLayout + " " + String.valueOf(playLayout.getPlayer()));
           if(playLayout != null &&  playLayout.getPlayer() != null){
               screenProjection = true;
               playLayout.setLastSet();
               GLog.error("screenProjectionHashMap release..");
               playLayout.releaseAll();
           }
           return null;
       });
       NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Order matters. The play_type 2 case with autoToOtherPage is handled first and returns early.
     * Next a pending replay or an engine-specific replay runs, then the player restarts, then
     * focus is restored, and last the status view in state 4 and the full controller are reduced
     * to the small controller.
     */
    @Override
    public void onResume() {
         NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();

        paused = false;

        GLog.infoDetail("onResume.");
        if (playLayout == null) {
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        // Hides both controllers and reselects the epId item without starting it before restarting
        // the view.
        if (!pendingPlay && playLayout.getPlayer() != null && playLayout.getPlayer()
            .getCurrentPlayAuth() != null && playLayout.getPlayer().getCurrentPlayAuth().play_type == 2 && !playLayout.getPlayer().isPlaying() && playLayout.autoToOtherPage) {
            if (playLayout.getFullController() != null) {
                playLayout.getFullController().hide();
            }
            if (playLayout.getSmallController() != null) {
                playLayout.getSmallController().hide();
            }
            playLayout.getPlayer().setItemSelected(playLayout
               .getPlayer().indexOfPlayId(epId), false);
            playLayout.onActivityStart2(resumePlaying);
          NBSAppInstrumentation.activityResumeEndIns();
          return;
        }
        // A login or payment that arrived while paused starts the current item now.
        if (pendingPlay && playLayout.getPlayer() != null) {
            playLayout.getPlayer().setItemSelected(playLayout
               .getPlayer().indexOfPlayId(epId), true);
        } else if (mediaType.equals(MediaType.MEDIA_EXO) && AppConfig.isSpecialDevice()) {
            playLayout.replayPlayback();
        }
        pendingPlay = false;

        if (playLayout != null && playLayout.getPlayer() != null) {

            // The system player is replayed on every resume.
            if (mediaType.equals(MediaType.MEDIA_SYSTEM)) {
                playLayout.replayPlayback();
            }

            playLayout.onActivityStart2(resumePlaying);
        }

        GLog.infoDetail("isResumePlaying:" + resumePlaying);
        if (resumePlaying) {
            if (playLayout != null && playLayout.statusView != null) {
                playLayout.statusView.hide();
            }

            // Paused at time t and resumed at t plus 7,200,001 ms is more than two hours, so
            // playback is restarted. The same happens when pausing releases the player or a screen
            // projection released it.
            if (System.currentTimeMillis() - pauseTime > 7200000L ||
                    AppConfig.releasesOnPause() || screenProjection) {
                screenProjection = false;
                playLayout.getPlayer().setPlaying(true);
            }
            resumePlaying = false;
            GLog.infoDetail("lastFocus:" + lastFocusView);

            //添加焦点
            if (playLayout != null && playLayout.isFullControllerShowing()) {
                playLayout.requestFocus();
            } else if (lastFocusView != null) {
                GLog.infoDetail("lastFocus requestFocus");
                if (!lastFocusView.requestFocus()) {
                    if (fullScreenButton != null) {
                        GLog.infoDetail("fullScreenButton requestFocus");
                        fullScreenButton.requestFocus();
                    }
                }
            }else if(fullScreenButton != null){
                GLog.infoDetail("fullScreenButton requestFocus2");
                fullScreenButton.requestFocus();
            }
        } else {
            // A resume that follows a pause without playback flips the flag to true.
            resumePlaying = true;
            if(lastFocusView != null && AppConfig.autoPlay) {
                lastFocusView.requestFocus();
            }
        }
        if (playLayout != null && playLayout.statusView != null) {
            GLog.error(
                    "playLayout.playerStatusView.nowState:" + playLayout.statusView.state);
        }
        // A status view in state 4 is reset to the first item without playing it, and the small
        // controller is shown.
        if (playLayout != null && playLayout.statusView != null && playLayout
                .statusView
                .state == 4) {
            GLog.error("onResume show the replay need replay");
            if (playLayout.getPlayer() != null) {
                playLayout.getPlayer().setItemSelected(0, false);
            }
            if (playLayout.statusView != null) {
                playLayout.statusView.hide();
            }
            playLayout.showSmallController();
        }

        if (playLayout != null && playLayout.isFullControllerShowing()) {
            playLayout.showSmallController();
        }
        LaunchRouter.checkLoginOnResume();
       GLog.infoDetail("onResume finish.");
       NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        // When finishing, the loader, the report request and the whole player are released before
        // the usual pause work.
        if(context != null && context.isFinishing()){
            MovieInfoLoader.release();
            if (currentRequest != null) {
                currentRequest.release();
            }
            playLayout.releaseAll();
        }
        super.onPause();

        paused = true;
        // Remembers whether playback was running so onResume can restart it and focus the right
        // view.
        if (playLayout.getPlayer().isPlaying()) {
            playLayout.getPlayer().pause();
            resumePlaying = true;
            pauseTime = System.currentTimeMillis();
        } else {
            resumePlaying = false;
        }
        // When the config or a screen projection asks for release, the player is released unless
        // its status is 12. It is marked stopped, and resumePlaying is raised so onResume restarts
        // it.
        if (AppConfig.releasesOnPause() || screenProjection) {
            if(playLayout.getPlayer().getPlayerStatus() != 12) {
                playLayout.getPlayer().release();
            }
            ((MoviePlayer) playLayout.getPlayer()).stopped = true;
            resumePlaying = true;
            System.gc();
        }

        playLayout.onActivityStop2();

        final int currentPosition = playLayout.currentPosition;
        GLog.infoDetail("onPause。");
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
        // The same engine and device pair that onResume replays also releases its player at stop.
        if (mediaType.equals(MediaType.MEDIA_EXO) && AppConfig.isSpecialDevice()) {
            if (playLayout != null && playLayout.getPlayer() != null) {
                playLayout.getPlayer().release();
            }
        }
    }

    /**
     * When no main activity and no other activities remain and the page is not leaving through a
     * menu or the exit flag, the playroom menu opens so the app is not left empty.
     */
    @Override
    public void finish() {
        super.finish();
        GLog.infoDetail("DetailActivity Finish:" + exitExtra);
        BaseApplication application = (BaseApplication) getApplication();
        if (application.getMainActivity() == null
                && application.getActivityCount() == 0 && !leavingApp && !exitExtra) {
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
            LaunchRouter.openMenuActivity(this, "playroom");
        }
    }

    @Override
    public void onDestroy() {
        GLog.infoDetail("onDestroy");
        super.onDestroy();
        if (playLayout != null) {
            playLayout.stopPlayback();
        }
        // Removes the route callback only when it is still this instance's, leaving one registered
        // by a newer page in place.
        if (AppConfig.getInstance().actions.get("/detail/short/") == shortAction) {
            AppConfig.getInstance().actions.remove("/detail/short/");
        }
        ImageLoadHelper.Companion.clearCache(this);

        BaseApplication application = (BaseApplication) getApplication();
        // Same reopen rule as finish, without the activity count check.
        if (application.getMainActivity() == null
                && !leavingApp && !exitExtra) {
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
            LaunchRouter.openMenuActivity(this, "playroom");
        }
    }

    /**
     * Re-reads the extras and rebinds views, then resets state. handleExtras runs later on the
     * idle queue, so the new load always starts after resetState has cleared the old data and
     * flags.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GLog.infoDetail("onNewIntent.");
        setIntent(intent);
        onInitializeView();
        resetState();
        this.fullScreenButton.requestFocus();
    }

   /**
    * Applies the adapted density to the global resources on each call, so dimensions follow that
    * density.
    */
   @Override
   public Resources getResources() {
      AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
      return super.getResources();
   }
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
       NBSGestureInstrument.dispatchTouchEvent(event);
      return super.dispatchTouchEvent(event);
   }

    @Override
    public void onStartBusiness(String action) {

    }

   /**
    * Only BACK is handled here: the function panel closes first, then the full controller drops to
    * small, otherwise the page finishes. Every other key is logged and passed on.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      NBSActionInstrumentation.onKeyDownAction(keyCode);
      LogUtils.e( "KeyEvent  onKeyDown:" + keyCode);
      switch (keyCode) {
         case KeyEvent.KEYCODE_0:
            LogUtils.d( "0--->");
            break;
         case KeyEvent.KEYCODE_ENTER:
            LogUtils.d( "enter--->");
            break;
         case KeyEvent.KEYCODE_SETTINGS:
            LogUtils.d( "setting--->");
            break;
         case KeyEvent.KEYCODE_MEDIA_NEXT:
            LogUtils.d( "page small--->");
            break;
         case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
         case KeyEvent.KEYCODE_PAGE_UP:
            LogUtils.d( "page full--->");
            break;
         case KeyEvent.KEYCODE_PAGE_DOWN:
            LogUtils.d( "page small--->");
            break;
         case KeyEvent.KEYCODE_VOLUME_MUTE:
            LogUtils.d( "voice mute--->");
            break;
         case KeyEvent.KEYCODE_INFO:
            LogUtils.d( "info--->");
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            LogUtils.d( "left--->");
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            LogUtils.d( "right--->");
            break;
         case KeyEvent.KEYCODE_DPAD_CENTER:
            LogUtils.d( "enter--->");
            break;
         case KeyEvent.KEYCODE_VOLUME_UP:
            LogUtils.d( "voice full--->");
            break;
         case KeyEvent.KEYCODE_VOLUME_DOWN:
            LogUtils.d( "voice small--->");
            break;
         case KeyEvent.KEYCODE_BACK:
            LogUtils.d( "back--->");
            if(playLayout != null && playLayout.functionView.getVisibility() == View.VISIBLE){
                playLayout.functionView.setVisibility(View.GONE);
                return true;
            }
            if (playLayout != null && playLayout.isFullControllerShowing()) {
               playLayout.showSmallController();
            } else {
               finish();
            }
            return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onResultBusiness(String aciton, ApiResponse response) {
   }

   @Override
   public void onErrorBusiness(String aciton, AimeeException aimeeException) {
    }

   /**
    * Shows the synopsis, the title and up to two tags. One tag gives "#a", and two or more give
    * "#a  #b". An empty or null tag list leaves the previous text.
    */
   @SuppressLint("SetTextI18n")
   public void bindMovieInfo() {
       ViewUtils.setVisibility(View.VISIBLE, descLayout);
       descText.setText("简介：" + movieInfo.desc);
       titleView.setText(movieInfo.title);
       if (movieInfo.tagNames != null) {
           if(movieInfo.tagNames.length == 1) {
               tagTextView.setText("#" + movieInfo.tagNames[0]);
           }else if (movieInfo.tagNames.length > 1){
               tagTextView.setText("#" + movieInfo.tagNames[0] + "  #" + movieInfo.tagNames[1]);
           }

       }
   }



   /**
    * Loader errors may arrive off the main thread, so handling moves to the UI thread.
    */
   @Override
   public void onRequestMovieError(String apiName, int code, String msg) {
        runOnUiThread(() -> handleMovieError(apiName));
   }

   /**
    * Fills the page in order: player or poster, buttons, playlist, text and recommend list. It
    * then loads the info into the player and chooses how to start it.
    */
   @Override
   public void onRequestMovieSuccess(MovieInfo movieInfo) {
       GLog.error("movieInfo:" + movieInfo.zpSkDuration);
       this.movieInfo = movieInfo;
       GLog.infoDetail("vtype_page:" + vtype);
       if(playLayout != null && playLayout.getVisibility() == View.GONE && AppConfig.autoPlay){
           playLayout.setVisibility(View.VISIBLE);
           picView.setVisibility(View.GONE);
       }
       GLog.infoDetail("movieInfo.pic:" + movieInfo.yxPic);
       if(!AppConfig.autoPlay) {
           ImageLoadHelper.Companion.displayImage(picView, movieInfo.picX,
                   ImageLoadHelper.Companion.getDefaultOptions(), null, -1, -1, null, null);
       }

       if (buttonsLayout != null && buttonsLayout.getVisibility() == View.GONE) {
           buttonsLayout.setVisibility(View.VISIBLE);
       }
       if (fullScreenButton != null) {
           fullScreenButton.setClickable(true);
       }

       updateZpButton();

       refreshTrailers();
       bindMovieInfo();
       loadRecommend();

       int index = playLayout.getPlayer().loadMovieInfo(movieInfo);
       // A blocked link type 3 item is not played. The player is released and its notice shown.
       if(movieInfo.linkedType == 3 && (AppConfig.updating || !AppConfig.debugMode)){
           playLayout.postReleaseAndShow();
       }else if (!movieLoaded && autoPlayPending) {
           //首次初始化时可以自动播放
           playLayout.getPlayer().setCurrentIndex(index);
           // Playback already began through playById, so only the index and the highlight are set.
           notifyAllUpdateId(playLayout.getPlayer().getPlayIdAt(index));
           if (lastPlayId != null) {
               lastPlayId = playLayout.getPlayer()
                       .getPlayIdAt(index);
           }
       } else {
           // Later loads select the item and start it.
           playLayout.getPlayer().setItemSelected(index, true);
       }
       movieLoaded = true;
       LogUtils.e( "play detail  详情页数据请求完毕:" + index);
   }



   /**
    * Makes playId current: epId is updated and every playlist item's isSelect is set by vid match.
    * With vids [a, b, c] and playId "c", the flags are false, false, true and the index is 2. An
    * unmatched id leaves every flag false and the index 0.
    */
   public void notifyAllUpdateId(String playId) {
       epId = playId;
       movieCopy = ObjectCloner.deepCopy(trailers);

       int index = 0;
       for (int i = 0; i < trailers.size(); i++) {
           trailers.get(i).isSelect = trailers.get(i).vid.equals(playId);
           if (trailers.get(i).isSelect) {
               index = i;
           }
       }

       if (adapter != null) {
           MovieDiffCallback movieDiffCallback = new MovieDiffCallback(movieCopy, trailers);
           // The old copy and the new flags are diffed with move detection on, and the changes
           // sent to the adapter.
           DiffUtil.DiffResult diff = DiffUtil.calculateDiff(movieDiffCallback, true);
           adapter.setMovies(trailers);
           diff.dispatchUpdatesTo(adapter);
       }

       // 200 ms later, a match past the first item is scrolled to. Index 0, whether matched or
       // not, smooth-scrolls to the top.
       if (index > 0) {
           int finalIndex = index;
           trailerList.postDelayed(() -> scrollTrailerTo(finalIndex), 200L);
       } else {
           trailerList.postDelayed(() -> scrollTrailerToTop(), 200L);
       }

       // The matching item takes focus only in small mode.
       if (playLayout != null && !playLayout.isFullControllerShowing()) {
           focusTrailerItem(playId);
       }
   }

   private void scrollTrailerTo(int index) {
       trailerList.scrollToItem(index, 0, false);
   }

   private void scrollTrailerToTop() {
       trailerList.smoothScrollToPosition(0);
   }

    /**
     * Ignored when no player exists or when the id already equals epId. Otherwise it clears the
     * payment and resume flags, saves the playback point, selects the id's index with playback on,
     * and refreshes the playlist highlight.
     */
    public void playCurrentId(String playId) {
        if (playLayout == null || playLayout.getPlayer() == null) {
            return;
        }
        if (playId.equals(epId)) {
            return;
        }
        if(playLayout != null && playLayout.statusView != null){
            playLayout.needPayment = false;
            playLayout.resumed = false;
            playLayout.statusView.hide();
        }
        if(playLayout != null) {
            playLayout.setLastSet();
        }
        if (playLayout == null) {
            return;
        }
        int index = ((MoviePlayer) playLayout.getPlayer())
                .indexOfPlayId(playId);
        playLayout.resetView();
        playLayout.getPlayer().setItemSelected(index, true);
        LogUtils.e("play detail  playCurrentId:" + index);
        notifyAllUpdateId(playId);
    }

   /**
    * Login state changes only refresh the top bar menus.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onAimeeAccountLogoutEvent(AccountLogoutEvent aimeeAccountLogoutEvent) {
       topBarController.updateMenus();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onAimeeAccountLoginEvent(AccountLoginEvent accountLoginEvent) {
       topBarController.updateMenus();
   }
   /**
    * Account changes refresh the menus, the zpButton and the playlist, and replay type "5" items.
    * Playback changes wait until resume, via pendingPlay, only for a logged-in user. Otherwise a
    * preview or a status view in state 5 is replaced by the full item.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onGarlatiaAccountInfoEvent(AccountInfoEvent event) {
       topBarController.updateMenus();
       updateZpButton();
       if(playLayout != null && movieInfo != null && "5".equals(movieInfo.vtype)) {
           playLayout.playMovie(movieInfo);
       }
       refreshTrailers();

       GLog.infoDetail("isPause:" + paused + " GarlatiaAccount.getInstance().isVipSuper():" + UserAccountManager.getInstance().isSvipLevelOne()+
               " isPreview:" + (playLayout.getPlayer().getCurrentVideoInfo() != null && playLayout.getPlayer().getCurrentVideoInfo().isPreview));


       // SVIP level one users in small mode get focus on the fullscreen button.
       if (UserAccountManager.getInstance().isSvipLevelOne()
            && !playLayout.isFullControllerShowing()
            && fullScreenButton != null) {
          com.github.norderel.android.aimee.util.BackgroundRunner.post(this::requestFullScreenFocus);
       }

       if (paused) {
           if(UserAccountManager.getInstance().isLoggedIn()) {
               pendingPlay = true;
           }
           return;
       }

        // In autoplay mode, the epId item is reselected and started.
        if (playLayout != null && playLayout.getPlayer() != null && (AppConfig.autoPlay && !playLayout.autoToOtherPage) && ((playLayout.getPlayer().getCurrentVideoInfo() != null && playLayout.getPlayer().getCurrentVideoInfo().isPreview) || playLayout.statusView.state == 5)) {
            playLayout.getPlayer().setItemSelected(playLayout.getPlayer().indexOfPlayId(epId), true);
        } else if (!AppConfig.autoPlay && playLayout != null && playLayout.getPlayer() != null && !playLayout.autoToOtherPage) {
           if ((playLayout.getPlayer().getCurrentVideoInfo() != null && playLayout.getPlayer()
              .getCurrentVideoInfo().isPreview)
                   || (playLayout.statusView != null && playLayout.statusView.state == 5)) {
              //隐藏掉提示
              playLayout.statusView.hide();
               // In poster mode, small layout, the next item's play auth is cleared so it is
               // fetched again. In full layout the item is reselected at once.
               if (playLayout != null && !playLayout.isFullControllerShowing()) {
                   playLayout.needPayment = false;
                   if (playLayout.getPlayer() != null && playLayout
                           .getPlayer()
                           .getNextItem() != null) {
                       playLayout.getPlayer().getNextItem().setPlayAuth(null);
                   }
               } else if (playLayout != null && playLayout.isFullControllerShowing() &&
                       playLayout.getPlayer() != null) {
                   playLayout.getPlayer().setItemSelected(playLayout
                           .getPlayer().indexOfPlayId(epId), true);
               }
           }
       }


   }

   private void requestFullScreenFocus() {
      fullScreenButton.requestFocus();
   }
   /**
    * Remembers whether the upgrade dialog paused running playback. On dismiss that case resumes
    * with start(), and any other case restarts the view.
    */
   private boolean upgradeShowing = false;
   @Override
   public void onUpgradeDialogShow() {
       super.onUpgradeDialogShow();
       if (playLayout != null && playLayout.getPlayer() != null && playLayout
               .getPlayer()
               .isPlaying()) {
           upgradeShowing = true;
           playLayout.getPlayer().pause();
       } else {
           if (playLayout != null && playLayout.getPlayer() != null) {
               playLayout.onActivityStop2();
           }
       }
   }

   @Override
   public void onUpgradeDialogDismiss() {
       super.onUpgradeDialogDismiss();
       if (playLayout != null && playLayout.getPlayer() != null && upgradeShowing) {
           playLayout.getPlayer().start();
       } else {
           if (playLayout != null && playLayout.getPlayer() != null) {
               playLayout.onActivityStart2(true);
           }
       }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode,
                                             @NonNull String[] permissions, @NonNull int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // A single granted permission for request code 10001 reruns the update task with the flag
       // set to true.
       if (requestCode == 10001 && grantResults.length
          == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
           AppConfig.getInstance().updateTask.update(this, true);
       }
   }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardClickEvent(KeyboardClickEvent keyboardClickEvent) {

    }

    /**
     * A finished payment refreshes the zpButton and the playlist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PaySuccessRefreshEvent(PayFinishedEvent payFinishedEvent) {
        updateZpButton();
        refreshTrailers();
    }
    /**
     * When the network returns, a visible error page triggers a retry through the button's click
     * handler. A status view in state 1 is hidden and playback resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        GLog.infoDetail("netWorkEvent.isAvailable():" + netWorkEvent.isAvailable() + " " + playLayout.statusView.state);
        if(netWorkEvent.isAvailable() && errorLayout.getVisibility() == View.VISIBLE){
            retryButton.callOnClick();
        }else if(netWorkEvent.isAvailable() && playLayout.statusView.state == 1){
            playLayout.statusView.hide();
            playLayout.getPlayer().setPlaying(true);
        }
    }
    /**
     * A successful payment starts the current item at once, waits for resume when paused, and does
     * nothing when autoToOtherPage is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PayStateEvent event) {
        updateZpButton();
        refreshTrailers();
        GLog.infoDetail("onPaySuccessEvent...:" + event.paySuccess);
        if (event.paySuccess) {
            if (paused) {
                pendingPlay = true;
            } else if (!playLayout.autoToOtherPage) {
               playLayout.getPlayer().setItemSelected(playLayout
                  .getPlayer().indexOfPlayId(epId), true);
            }
        }

    }

}
