/*
 * Draws and drives the full-screen playback controls: a top bar with title and hint text, and a
 * bottom bar with play/pause button, time labels and seek bar, all over a MoviePlayer. Remote keys
 * come in through dispatchKeyEvent and handleKeyEvent. Left/right presses build a pending target
 * in seekPosition with a step from getSpaceTime, and seekRunnable applies it after a short
 * debounce. updateProgress keeps position and progressBase current only while no seek is pending.
 * show and hide animate both bars and the hint margin together, and scheduleAutoHide re-arms the
 * inherited hideAction each time the controls are shown or playback resumes.
 */
package com.hx.tv.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.cibntv.terminalsdk.player.PlayerClient;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.ui.view.HxTextViewNormal;
import com.hx.tv.common.util.GLog;

import app.player.PlayerControl;
import app.player.ViewMarginHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.LogUtils;

public class FullPlaybackControlView extends BasePlaybackControlView<MoviePlayer> {
    public ImageButton pauseButton;

    public LinearLayout bottomController;
    public LinearLayout topController;
    public TextView titleView;
    public TextView topTextView;

    public ProgressChangeListener seekListener;

    public TextView hintText;
    public PlayerBottomTip hintView;
    /**
     * Press counter behind getSpaceTime's growing seek step; the constructor and each release of a
     * seek key put it back to 10, and getSpaceTime caps it at 80.
     */
    public int seekStep;
    public ObjectAnimator marginAnimator;
    public ViewMarginHolder bottomMarginHelper;
    private long lastSeekTime;

    public PlaybackControl.VisibilityListener visibilityListener;
    public PlayerControl playEventListener;

    /**
     * Debounce for key seeks: each rewind or fast-forward press cancels the pending seekRunnable
     * and reposts it, so only the last target of a burst of presses is sent to the player.
     */
    public static final int SEEK_DELAY_MS = 500;

    public HxTextViewNormal durationView;
    public HxTextViewNormal currentTimeView;
    public AppCompatSeekBar seekBar;
    /**
     * While true, updateProgress stops overwriting position and progressBase with playback
     * updates, so the bar keeps the pending seek target on screen.
     */
    public boolean seeking;
    /**
     * Pending seek target in ms; -1 means none. Once set, it stays set after seekRunnable runs
     * until setSeeking(false) or onShow clears it.
     */
    public int seekPosition = -1;
    /**
     * Runs once the key presses have stopped for SEEK_DELAY_MS, clamps seekPosition to the current
     * preview or full duration, and hands it to the player.
     */
    public final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                        player.getCurrentVideoInfo().getVideoDuration();
                GLog.infoDetail("seekTo:" + seekPosition + " during:" + duration);
                // Above the duration the target is pulled back to the end; a negative target drops
                // the seek entirely.
                if (seekPosition > duration) {
                    seekPosition = (int) duration;
                } else if (seekPosition < 0) {
                    return;
                }

                // For this server brand with play_type 1 the seek is also reported to
                // PlayerClient, passing the new target and the position it leaves; a failure there
                // is only logged so the player seek still happens.
                if ("CIBN".equals(AppSettings.getInstance().getServerBrand()) && player.getCurrentPlayAuth() != null && player.getCurrentPlayAuth().play_type ==1  ) {
                    try {
                        PlayerClient.getInstance().seekTo(seekPosition, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With play_type 2 the target cannot pass the next item's zpSkDuration, which is
                // in seconds, hence the *1000; e.g. zpSkDuration 120 caps a 150000 ms target at
                // 120000.
                if(player != null && player.getCurrentPlayAuth()!=null && player.getCurrentPlayAuth().play_type==2 ){
                    if(   player.getNextItem()!=null){
                        if( player.getNextItem().getInfo() != null){
                            if (player.getNextItem().getInfo().zpSkDuration *1000< seekPosition) {
                                seekPosition = player.getNextItem().getInfo().zpSkDuration *1000;
                            }
                        }
                    }
                }
                GLog.infoDetail("seekTo2:" + seekPosition);
                // position is updated here before the seek so canSeekBack and the seek bar see the
                // new value without waiting for a progress callback.
                position = seekPosition;
                player.seekTo(position);
            }
        }
    };

    /**
     * progressBase is the secondary (buffered) progress in ms and position the last known playback
     * position in ms, both fed by updateProgress.
     */
    public int progressBase = 0;
    public int position = 0;

    public PlayControlCallback playControlCallback;
    @Override
    public MoviePlayer getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(MoviePlayer mediaPlayer) {
        super.setPlayer(mediaPlayer);
        this.player = mediaPlayer;
        reset();
    }

    public FullPlaybackControlView(Context context) {
        this(context, null);
    }

    private void onShowFinished() {

    }

    public FullPlaybackControlView(Context context, AttributeSet attrs ) {
        this(context, attrs, 0 );
    }

    /**
     * seekStep must be 10 before any key arrives so the first press yields the fixed 10000 ms step
     * from getSpaceTime.
     */
    public FullPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr );
        seekStep = 10;
        initView(context);
    }


    private void refreshVisibility() {
        boolean visible = isVisible();
    }

    /**
     * Chooses the pause icon while the player is playing and the play icon otherwise, including
     * when there is no player.
     */
    private void updatePlayButton() {
        boolean visible = isVisible();
        boolean playing = player !=null && player.isPlaying() ;
        GLog.infoDetail("!isVisible:"+!visible +" !isAttachedToWindow:"+!attachedToWindow);
        GLog.infoDetail("playing:"+playing );
        pauseButton.setImageResource(playing? R.drawable.controller_pause_btn : R.drawable.controller_play_btn);
    }

    @Override
    public boolean canSeekBack() {
        return player != null &&  position > 0 ;
    }

    @Override
    public void rewind(boolean longPress) {

        if( player==null ){
            return ;
        }

        show();
        long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                player.getCurrentVideoInfo().getVideoDuration();
        if (duration > 0) {
            seeking = true;
            int spaceTime = getSpaceTime();
            // The first press of a burst starts from the current playback position; later presses
            // keep adding to the pending target.
            if (seekPosition == -1) {
                seekPosition = position;
            }
            seekPosition = seekPosition - spaceTime;
            // The target never goes below 1000 ms: from position 5000 with a 10000 step, 5000 -
            // 10000 = -5000 is raised to 1000.
            if (seekPosition <= 1000) {
                seekPosition = 1000;
            }
            updateProgress(progressBase, seekPosition);
            // Removing before reposting resets the 500 ms delay on every press, so holding the key
            // moves only the bar until the key is released.
            removeCallbacks(seekRunnable);
            postDelayed(seekRunnable, SEEK_DELAY_MS);
        }
    }

    @Override
    public void reset() {
        updatePlayButton();
        refreshVisibility();
        updateProgress(progressBase, position);
        scheduleAutoHide();
    }

    @Override
    public void fastForward(boolean longPress) {

        if( player==null ){
            return ;
        }

        show();
        long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                player.getCurrentVideoInfo().getVideoDuration();
        if (duration > 0) {
            seeking = true;
            int spaceTime = getSpaceTime();
            if (seekPosition == -1) {
                seekPosition = position;
            }
            seekPosition = seekPosition + spaceTime;
            // For duration 60000 at position 55000 with a 10000 step, 65000 is cut to 59000; a
            // duration of 1000 ms or less always gives 1000.
            if (duration <= 1000) {
                seekPosition = 1000;
            }else {
                if (seekPosition >= duration - 1000) {
                    seekPosition = (int) (duration - 1000);
                }
            }
            updateProgress(progressBase,seekPosition);
            removeCallbacks(seekRunnable);
            postDelayed(seekRunnable, SEEK_DELAY_MS);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void updateProgress(int progressBase,int position) {
        // For play_type 2 the buffered mark is capped at the next item's zpSkDuration in ms, as
        // the seek target is in seekRunnable.
        if(player != null && player.getCurrentPlayAuth()!=null && player.getCurrentPlayAuth().play_type==2 ){
            if(player.getNextItem()!=null){
                if(player.getNextItem().getInfo()!=null && player.getNextItem().getInfo().zpSkDuration *1000 <progressBase  ) {
                    progressBase = player.getNextItem().getInfo().zpSkDuration * 1000;
                }
            }
        }
        // During a seek the incoming values are not stored, so the pending target is not replaced
        // by stale playback progress.
        if( !this.seeking ){
            this.progressBase = progressBase;
            this.position = position;
        }
        // Values are still stored above when detached, so the bar is right as soon as it is drawn.
        if (!attachedToWindow) {
            return;
        }

        seekBar.setVisibility(View.VISIBLE);
        long duration =player == null ? 0 : (player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                player.getCurrentVideoInfo().getVideoDuration());
        long currentP =player == null ? 0 : position;
        // A pending seek target wins over playback progress, and the shown time never goes past
        // the duration.
        currentP =  seekPosition >= 0 ? seekPosition :currentP;
        currentP = currentP > duration ? duration : currentP;
        // The bar is only enabled and drawn once a positive position arrives; until then it stays
        // disabled.
        if (player != null && seekBar != null && position>0) {
            seekBar.setEnabled(true);
            currentTimeView.setText(stringForTime(currentP));
            durationView.setText(stringForTime(duration));
            seekBar.setProgress(timeToPosition(currentP));
        }else {
            if( seekBar!=null )
            seekBar.setEnabled(false);
        }

        progressBase = player == null ? 0 : progressBase;
        // Buffered mark as a fraction of the duration scaled to the bar's 320 steps: progressBase
        // 30000 of 120000 gives 0.25 * 320 = 80. The preview duration is used for previews or when
        // the video duration is 0, and a preview duration of 0 leaves the mark at 0.
        float progressRadio = 0;
        if (player !=null && player.getCurrentVideoInfo()!=null) {
            if (player.getCurrentVideoInfo().isPreview || player.getCurrentVideoInfo().getVideoDuration() == 0) {
                if( player.getCurrentVideoInfo().getPreviewDuration() != 0)
                progressRadio = progressBase / (float) player.getCurrentVideoInfo().getPreviewDuration();
            } else {
                progressRadio = progressBase / (float) player.getCurrentVideoInfo().getVideoDuration();
            }
        }
        if (seekBar != null) {
            seekBar.setSecondaryProgress((int) (progressRadio * 320.0F));
        }
    }

    @Override
    public void seekTo2(long positionMs, boolean fromUser) {
        player.seekTo((int) positionMs);
        updateProgress(progressBase,(int) positionMs);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        GLog.infoDetail("dispatchMediaKeyEvent:"+event.getKeyCode()+" "+event.getAction()+" "+event.getRepeatCount()+" "+(player == null)  );
        if ( player == null || !isMediaKey(keyCode)) {
            return false;
        }
        GLog.infoDetail("init" );
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Seek keys act on every down event, repeats included, so holding the key keeps
                // moving the target and getSpaceTime keeps growing the step.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    rewind(!(event.getRepeatCount() == 0));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    fastForward(!(event.getRepeatCount() == 0));
                    break;
                default:
                    // other keys only react to the first press, not to repeats
                    if (event.getRepeatCount() != 0) {
                        break;
                    }
                    GLog.infoDetail("keyCode:" + keyCode);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            //判断播放器是否在播放
                            GLog.infoDetail("player.isPlaying():" + player.isPlaying() +" this.isVisible():"+this.isVisible());
                            // Back is only used for content with a known duration: on paused
                            // content with visible controls it resumes playback; on playing
                            // content with visible controls it hides them; otherwise it is left to
                            // the caller.
                            if(player.getCurrentVideoInfo().getVideoDuration()>0){
                                if (!player.isPlaying()) {
                                    if (bottomController.isShown()) {
                                        togglePlayPause();
                                        return true;
                                    }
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
                            // With a listener attached, Enter only toggles while the listener
                            // reports it is not playing; without one it always toggles.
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
                            // Up shows the controls unless there is no next item or the next
                            // item's type is "3", in which case the key is passed on.
                            if( player.getNextItem()==null || player.getNextItem().getType().equals("3")) {
                                return false;
                            }
                            show();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down needs a listener and a next item whose type is not "3"; it then
                            // calls the listener's start, as Menu does.
                            if (playEventListener == null || player.getNextItem() == null || player.getNextItem().getType().equals("3")) {
                                return false;
                            }
                            playEventListener.start();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            next();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            previous();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            // Explicit play and pause keys skip the toggle and keep the listener's
                            // looping flag in step with the player state.
                            player.start();
                            if (playEventListener != null) {
                                playEventListener.setLooping(true);
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            player.pause();
                            if (playEventListener != null) {
                                playEventListener.setLooping(false);
                            }
                            break;
                    }
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Releasing left, right, rewind or fast-forward puts the step back to its starting
            // value. The next press then begins again with the 10000 ms step.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekStep = 10;
                    break;
                // Back release is never consumed, so whatever handles the back press also sees its
                // release.
                case KeyEvent.KEYCODE_BACK:
                    return false;
            }
        }
        GLog.infoDetail("return true;");
        // Every other media key event reaching here counts as handled, including down events for
        // keys with no case.
        return true;
    }

    public int getCurrentPosition() {
        return position;
    }

    public PlayerBottomTip getPlayerBottomTip() {
        return hintView;
    }

    @Override
    public long getSeekBarPosition() {
        return positionToTime(seekBar.getProgress());
    }

    // the seek step grows while a seek key is held down
    public int getSpaceTime() {
        // On the first press seekStep becomes 11 and the fixed 10000 ms step is returned; from the
        // second call on, the step becomes a percentage of the duration.
        seekStep++;
        if (seekStep > 11) {
            if (seekStep > 80) {
                seekStep = 80;
            }
            if (player != null && (player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                    player.getCurrentVideoInfo().getVideoDuration()) != 0) {
                long duration = player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                        player.getCurrentVideoInfo().getVideoDuration();
                // Percentage of the duration: seekStep 12 gives 144/320+1 = 1, 18 gives 324/320+1
                // = 2, and the cap of 80 gives 6400/320+1 = 21.
                long l = seekStep * seekStep / 320 + 1;
                // Above ten minutes, 10*1000/duration is always 0, so l is kept; a 3600000 ms
                // video at seekStep 12 steps 1 * 36000 ms.
                if (duration > 600 * 1000) {
                    l = Math.max(10 * 1000 / duration, l);
                    return (int) ((int) l * (duration / 100));
                }
                // For shorter content the floor is 5000/duration whole percent; e.g. at 4000 ms
                // this floor is 1, so the step is at least 1 * 40 ms.
                l = Math.max(5 * 1000 / duration, l);
                return (int) ((int) l * (duration / 100));
            }
            // Reached only when the duration is 0, so the result is 0 and the target does not
            // move.
            return (int) ((seekStep * seekStep / 320 + 1) * ((player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().getPreviewDuration() :
                    player.getCurrentVideoInfo().getVideoDuration()) / 100));
        }
        return 10000;
    }

    @Override
    public void onShow() {
        progressBase = 0;
        position = 0;
        seekPosition = -1;
        seeking = false;
        if (player != null && seekBar != null) {
            currentTimeView.setText(stringForTime(0));
            durationView.setText(stringForTime(0));
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void hide() {
        if (isVisible()) {
            // Controls are only hidden while playing, so paused content keeps its controls on
            // screen even when hideAction fires.
            if( player !=null && player.isPlaying() ) {
                Animation seekbar_hide = AnimationUtils.loadAnimation(getContext(), R.anim.seekbar_hide);
                topController.setAnimation(seekbar_hide);
                topController.setVisibility(GONE);
                bottomController.setAnimation(seekbar_hide);
                bottomController.setVisibility(GONE);
                if (titleView != null) {
                    titleView.setVisibility(GONE);
                }

                if (topTextView != null) {
                    topTextView.setVisibility(GONE);
                }

                animateMarginDown();

                removeCallbacks(hideAction);
                // time unset
                hideAtMs = -9223372036854775807L;
                if (playControlCallback != null) {
                    playControlCallback.onHidden();
                }
            }
        }

    }

    @Override
    public boolean isVisible() {
        return topController.getVisibility() == VISIBLE && bottomController.getVisibility() == VISIBLE;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.full_playback_control_view, this);
        initViews();
    }

    @Override
    public void onPrepareShow() {
        topController.setVisibility(GONE);
        bottomController.setVisibility(GONE);
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
        if (topTextView != null) {
            topTextView.setVisibility(GONE);
        }

        if (playControlCallback != null) {
            playControlCallback.onHidden();
        }
    }

    @Override
    public void next() {
        if( player==null )return;
        player.playNext();
    }

    /**
     * Stops the latest margin animation and drops its listeners so no update lands on the margin
     * holder after release.
     */
    public void cancelMarginAnimator() {
        if (marginAnimator != null) {
            marginAnimator.cancel();
            marginAnimator.removeAllListeners();
            marginAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z = super.onTouchEvent(motionEvent);
        return z;
    }

    /**
     * Keys the controls claim; dispatchKeyEvent passes every other key straight to the normal view
     * handling.
     */
    public static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                || keyCode == KeyEvent.KEYCODE_MENU
                ;
    }

    /**
     * Animates the hint view's bottom margin over 200 ms down to 30dp when the bars hide; the
     * update listener also writes each value to the holder.
     */
    public void animateMarginDown() {
        if (bottomMarginHelper != null) {

            int endMargin = AutoSizeUtils.dp2px(context, 30);
            marginAnimator =
                    ObjectAnimator.ofInt(bottomMarginHelper, "marginBottom", bottomMarginHelper.getBottomMargin(), endMargin);
            marginAnimator.setDuration(200);
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    bottomMarginHelper.setBottomMargin(value);
                }
            });
            marginAnimator.start();
        }
    }

    /**
     * Raises the hint margin to 60dp over 200 ms when the bars appear.
     */
    public void animateMarginUp() {
        if (bottomMarginHelper != null) {

            int endMargin = AutoSizeUtils.dp2px(context, 60);
            marginAnimator =
                    ObjectAnimator.ofInt(bottomMarginHelper, "marginBottom", bottomMarginHelper.getBottomMargin(), endMargin);
            marginAnimator.setDuration(200);
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    bottomMarginHelper.setBottomMargin(value);
                }
            });
            marginAnimator.start();
        }
    }

    @Override
    public void previous() {
        if( player==null )return;
        player.playPrevious();
    }

    /**
     * Restarts the auto-hide timer; a showTimeoutMs of 0 or less turns auto-hide off.
     */
    public void scheduleAutoHide() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            // hideAtMs is recorded even when detached, but hideAction is only posted while
            // attached.
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            // time unset
            hideAtMs = -9223372036854775807L;
        }
    }

    /**
     * Binds the views from the inflated layout and wires the seek bar; it must run before any
     * other method touches these fields.
     */
    public void initViews() {
        topController = findViewById(R.id.full_controller_top);
        bottomController = findViewById(R.id.full_controller_bottom);
        pauseButton = findViewById(R.id.full_controller_pause);
        currentTimeView = findViewById(R.id.full_controller_duration_current);
        durationView = findViewById(R.id.full_controller_duration);
        seekBar = findViewById(R.id.full_controller_seek_bar);
        hintView = findViewById(R.id.full_controller_hint_tv);
        seekListener = new ProgressChangeListener();
        seekBar.setOnSeekBarChangeListener(seekListener);
        // 320 matches the scale used for the secondary progress in updateProgress.
        seekBar.setMax(320);
        // The margin holder wraps the bottom hint view, which the margin animations move.
        bottomMarginHelper = new ViewMarginHolder((hintView));
        titleView = findViewById(R.id.full_screen_title);
        topTextView = findViewById(R.id.dom_full_playback_control_top_text);
    }

    @Override
    public void release() {
        cancelMarginAnimator();
        removeCallbacks(hideAction);
    }

    /**
     * Sets the title and a fixed colored hint about the up/down and menu keys; if the controls are
     * already shown, both are made visible right away.
     */
    public void setDomFullTitle(String title) {
        GLog.error("setDomFullTitle title:" + title);

        if (titleView != null) {
            titleView.setText(title);
        }
        if (topTextView != null) {
            topTextView.setText(Html.fromHtml("按<font color=\"#D4B992\">【上下键】</font>可切换视频，<font color=\"#D4B992\">【菜单键】</font>查看更多功能"));
        }
        if (isVisible()) {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (topTextView != null && topTextView.getText() != null && topTextView.getText().length() > 0) {
                topTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFullPlayControlViewAction(PlayControlCallback action) {
        playControlCallback = action;
    }

    /**
     * Changes only the title text; visibility is left to show and hide.
     */
    public void setFullTitle(String title) {
        GLog.error("setFullTitle title:" + title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setPlayEventListener(PlayerControl playEventListener) {
        this.playEventListener = playEventListener;
    }

    /**
     * Any call cancels a pending key seek. Clearing the flag also drops the target so the bar
     * returns to real playback progress and the button matches the player.
     */
    public void setSeeking(boolean seeking) {
        GLog.error("setSeeking:" + seeking);
        this.seeking = seeking;
        removeCallbacks(seekRunnable);
        if (!seeking) {
            seekPosition = -1;
            updatePlayState(player.isPlaying());
        }
    }

    @Override
    public void setVisibilityListener(PlaybackControl.VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void show() {
        if (!isVisible()) {
            Animation seekbar_show = AnimationUtils.loadAnimation(getContext(), R.anim.seekbar_show);
            topController.setAnimation(seekbar_show);
            topController.setVisibility(VISIBLE);
            bottomController.setAnimation(seekbar_show);
            bottomController.setVisibility(VISIBLE);

            animateMarginUp();

            // reset redraws the play button and progress and schedules the auto-hide.
            reset();
            onShowFinished();
        }
        // Title lines are only shown when they have text, so an empty title never shows a blank
        // line.
        if (titleView != null && titleView.getText() != null && titleView.getText().length() > 0) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (topTextView != null && topTextView.getText() != null && topTextView.getText().length() > 0) {
            topTextView.setVisibility(View.VISIBLE);
        }
        scheduleAutoHide();
        if (playControlCallback != null) {
            playControlCallback.onShown();
        }
    }

    /**
     * Shows the controls first, then flips playback; pausing does not reschedule the auto-hide,
     * and hide skips paused content, so the controls stay up while paused.
     */
    public void togglePlayPause() {
        show();
        if (player.isPlaying()) {
            player.pause();
            this.updatePlayState(false);
            if (playEventListener != null) {
                playEventListener.setLooping(false);
            }
        } else {
            player.start();
            this.updatePlayState(true);
            if (playEventListener != null) {
                playEventListener.setLooping(true);
            }
        }
    }

    /**
     * Resuming playback restarts the auto-hide timer; pausing leaves the controls up.
     */
    public void updatePlayState(boolean playing) {
        pauseButton.setImageResource(playing ? R.drawable.controller_pause_btn : R.drawable.controller_play_btn);
        if( playing )
            scheduleAutoHide();
    }

    /**
     * Lets the host react when the controls appear or go away.
     */
    public interface PlayControlCallback {
        public void onHidden();

        public void onShown();
    }

    /**
     * Handles touch dragging of the seek bar; every callback does nothing until canSeekBack allows
     * it.
     */
    public final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
        private ProgressChangeListener() {
        }

        @Override
        public void onProgressChanged(SeekBar progressBar, int progress, boolean fromUser) {
            if (!canSeekBack()) {
                return;
            }
            if (fromUser) {
                progressBar.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar progressBar) {
            if (!canSeekBack()) {
                return;
            }
            // Dragging cancels the auto-hide and marks a seek so playback updates do not move the
            // thumb under the finger.
            removeCallbacks(hideAction);
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar progressBar) {
            if (!canSeekBack()) {
                return;
            }
            // On release the bar's 0..320 value is turned into ms, stored and sought to, paused
            // playback is resumed, and the auto-hide timer is restarted.
            position = (int)positionToTime(progressBar.getProgress());
            player.seekTo((int)positionToTime(progressBar.getProgress()));
            if (!player.isPlaying()) player.start();
            scheduleAutoHide();
        }
    }
}
