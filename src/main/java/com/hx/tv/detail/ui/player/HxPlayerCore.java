package com.hx.tv.detail.ui.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.PlayerQuameRia;
import com.hx.tv.detail.R;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.BasePlayContainerView;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.FullPlaybackControlView;
import com.hx.tv.player.MediaItem;
import com.hx.tv.player.MovieInfo;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.player.PlayerStatusView;
import com.hx.tv.player.SmallPlaybackControlView;

import app.player.AuthListener;
import app.player.PlayerControl;
import app.quameria.PlayerBiReporter;

/**
 * The detail page's player: a MoviePlayer authorised through the server, with the small and full
 * controls, the status view and the function panel over it. Full screen stretches it over the
 * page. The page hears through its play event listener: pause when an authorisation starts,
 * prepare when one is granted, enterFullScreen and stop when full screen begins and ends. With the
 * setting on, an episode's opening (ep_part_jumphead, seconds) is skipped when it starts and its
 * end (from ep_part_jumpend, seconds) goes on to the next item.
 */
public class HxPlayerCore extends BasePlayContainerView<MoviePlayer, SmallPlaybackControlView, FullPlaybackControlView> {

    public PlayerStatusView statusView;
    public FullPlayerFunctionView functionView;
    /** Set by the page while it leaves for another page from the player. */
    public boolean autoToOtherPage;
    /** A preview has ended and the pay prompt shows. */
    public boolean needPayment;
    /** The current item has started (its opening skipped); cleared for the next item. */
    public boolean resumed;
    /** Position in ms when the page last stopped. */
    public int currentPosition;

    private PlayerControl playEventListener;
    private ViewGroup.MarginLayoutParams smallParams;

    public HxPlayerCore(Context context) {
        this(context, null);
    }

    public HxPlayerCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.setAuthListener(new AuthListener() {
            @Override
            public void onAuthenticated(PlayAuth auth, boolean autoPlay) {
                needPayment = false;
                // the title's play reports (pause, leaving) carry these
                PlayerQuameRia report = new PlayerQuameRia();
                report.vid = auth.vid;
                report.vtype = auth.vtype;
                report.mid = auth.mid;
                report.epId = auth.playId;
                report.play_type = String.valueOf(auth.play_type);
                report.link_type = String.valueOf(auth.link_type);
                player.quameRia = report;
                fullController.getPlayerBottomTip().setOnlineStatus(auth, true, null);
                smallController.getPlayerBottomTip().setOnlineStatus(auth, false, null);
                fullController.getPlayerBottomTip().setLongBottomTip(null);
                smallController.getPlayerBottomTip().setLongBottomTip(null);
                if (playEventListener != null) {
                    playEventListener.prepare(auth);
                }
                player.toPlay();
            }

            @Override
            public void authenticationError(PlayAuth auth) {
                if (auth != null && !TextUtils.isEmpty(auth.tips)) {
                    statusView.showMessage(auth.tips);
                } else {
                    statusView.showNoPlayUrlDefault(isFullControllerShowing());
                }
            }

            @Override
            public void authenticationStart() {
                if (playEventListener != null) {
                    playEventListener.pause();
                }
            }
        });
        player.setOnVideoPreparedListener(core -> onPrepared());
        player.setOnVideoCompleteListener(core -> onPlayEnd());
    }

    private void onPrepared() {
        player.stopped = false;
        player.start();
        startProgressUpdates();
        if (resumed) {
            return;
        }
        resumed = true;
        EpCollectionInfo episode = skippedEpisode();
        if (episode != null && episode.ep_part_jumphead > 0) {
            player.seekTo(episode.ep_part_jumphead * 1000);
            fullController.getPlayerBottomTip().setStatusJumpHead(getContext().getString(R.string.player_skip_opening));
            smallController.getPlayerBottomTip().setStatusJumpHead(getContext().getString(R.string.player_skip_opening));
        }
    }

    /** The current episode when the setting skips openings and ends, and it is no preview. */
    private EpCollectionInfo skippedEpisode() {
        MediaItem item = player.getNextItem();
        BaseMovie info = item == null ? null : item.getInfo();
        if (!AppSettings.getInstance().isSkipBeginEnd() || !(info instanceof EpCollectionInfo)
                || player.getCurrentVideoInfo().isPreview) {
            return null;
        }
        return (EpCollectionInfo) info;
    }

    /** A preview's end shows the pay prompt, an item's end plays the next one, the last offers replay. */
    private void onPlayEnd() {
        resumed = false;
        if (player.getCurrentVideoInfo().isPreview) {
            needPayment = true;
            PlayAuth auth = player.getCurrentPlayAuth();
            statusView.showCopyrightState(auth == null ? null : auth.tips);
        } else if (player.hasPrevious()) {
            player.setLoading(true);
        } else {
            statusView.showReplayState(true);
        }
    }

    @Override
    public void updateProgressDisplay(long duration, int bufferPosition, int position) {
        super.updateProgressDisplay(duration, bufferPosition, position);
        EpCollectionInfo episode = resumed ? skippedEpisode() : null;
        if (episode != null && episode.ep_part_jumpend > 0 && position >= episode.ep_part_jumpend * 1000) {
            fullController.getPlayerBottomTip().setStatusJumpFoot(getContext().getString(R.string.player_skip_end));
            onPlayEnd();
        }
    }

    public void setPlayEventListener(PlayerControl playEventListener) {
        this.playEventListener = playEventListener;
        fullController.setPlayEventListener(playEventListener);
        smallController.setPlayEventListener(playEventListener);
        statusView.setPlayEventListener(playEventListener);
    }

    public void setMediaType(MediaType mediaType) {
        player.setMediaType(mediaType);
        functionView.setMediaType(mediaType);
    }

    public boolean hasPlayAuthInfo() {
        return player.getCurrentPlayAuth() != null;
    }

    /** The current item is authorised again when it next plays. */
    public void reloadAuth() {
        MediaItem item = player.getNextItem();
        if (item != null) {
            item.setPlayAuth(null);
        }
    }

    public void replayPlayback() {
        resumed = false;
        player.setPlaying(true);
    }

    public void playMovie(MovieInfo movieInfo) {
        player.setItemSelected(player.loadMovieInfo(movieInfo), true);
    }

    /** Remembers the playing item, so that a reload of the title selects it again. */
    public void setLastSet() {
        MediaItem item = player.getNextItem();
        if (item != null) {
            player.currentPlayId = item.getPlayId();
        }
    }

    public void clearTips() {
        fullController.getPlayerBottomTip().reset();
        smallController.getPlayerBottomTip().reset();
    }

    public void resetView() {
        statusView.hide();
        clearTips();
    }

    public void releasePlayer() {
        reportIfPlaying();
        stopProgressUpdates();
        player.release();
    }

    /** A title this device can't play: the player goes and the status view says so. */
    public void postReleaseAndShow() {
        post(() -> {
            releasePlayer();
            statusView.showNoPlayUrlDefault(isFullControllerShowing());
        });
    }

    /** Leaving the page: a title still playing reports the position reached before the player goes. */
    @Override
    public void releaseAll() {
        reportIfPlaying();
        super.releaseAll();
    }

    /** The released player (its release may still be under way) sends no later pause report. */
    private void reportIfPlaying() {
        if (player.isPlaying()) {
            reportOnDestroy();
        }
        player.stopped = true;
    }

    /** The last play report, with the position reached. */
    public void reportOnDestroy() {
        PlayerBiReporter.reportOnlineStatusWithPs(player.quameRia, 0, player.getCurrentPosition() / 1000, 0);
    }

    public void onActivityStart2(boolean resume) {
        player.onActivityStart(resume, true);
        startProgressUpdates();
    }

    public void onActivityStop2() {
        currentPosition = player.getCurrentPosition();
        stopProgressUpdates();
        player.onActivityStop();
    }

    public FullPlaybackControlView getFullController() {
        return fullController;
    }

    public SmallPlaybackControlView getSmallController() {
        return smallController;
    }

    @Override
    public void showFullController() {
        if (!isFullControllerShowing()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            smallParams = new ViewGroup.MarginLayoutParams(params);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
            bringToFront();
        }
        player.setFullScreen2(true);
        statusView.onEnterFullScreen();
        super.showFullController();
        if (playEventListener != null) {
            playEventListener.enterFullScreen();
        }
    }

    @Override
    public void showSmallController() {
        boolean wasFull = isFullControllerShowing();
        if (wasFull && smallParams != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.width = smallParams.width;
            params.height = smallParams.height;
            params.setMargins(smallParams.leftMargin, smallParams.topMargin, smallParams.rightMargin, smallParams.bottomMargin);
            setLayoutParams(params);
        }
        player.setFullScreen2(false);
        statusView.onExitFullScreen();
        super.showSmallController();
        if (wasFull && playEventListener != null) {
            playEventListener.stop();
        }
    }

    /** While the function panel shows, its focused item takes the keys (OK chooses it), not the full controller. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (functionView.getVisibility() == VISIBLE) {
            return functionView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public MoviePlayer createPlayer() {
        MoviePlayer moviePlayer = new MoviePlayer();
        moviePlayer.init(getContext());
        return moviePlayer;
    }

    @Override
    public View createContentView() {
        statusView = new PlayerStatusView(getContext());
        statusView.setVisibility(GONE);
        return statusView;
    }

    @Override
    public View createOverlayView() {
        functionView = new FullPlayerFunctionView(getContext());
        functionView.setVisibility(GONE);
        return functionView;
    }

    @Override
    public SmallPlaybackControlView createSmallController() {
        return new SmallPlaybackControlView(getContext());
    }

    @Override
    public FullPlaybackControlView createFullController() {
        return new FullPlaybackControlView(getContext());
    }

    @Override
    public int getSmallScreenWidth() {
        return 0;
    }

    @Override
    public int getSmallScreenHeight() {
        return 0;
    }

    @Override
    public void onPlayerEvent(int playState, Object extra) {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
