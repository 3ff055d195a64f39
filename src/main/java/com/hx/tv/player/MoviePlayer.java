/*
 * Holds a playlist of MediaItem entries built from a MovieInfo and drives authorization requests
 * for them through the ReportingPlayer base. loadMovieInfo fills mediaItems according to vtype,
 * then appends tidbits, and uses currentPlayId to pick the selected index. Each navigation method
 * sets targetIndex and autoPlay, then calls prepareMedia, which builds the auth params and
 * ext-info JSON and hands them to prepare. onAuthorizeResult checks each result against the item
 * at targetIndex, or against currentMediaItem when that slot is empty. Only when the play id
 * matches does it set currentIndex to targetIndex and report success or error to the AuthListener.
 * onAuthorizeResult is wired up only through setAuthListener.
 */
package com.hx.tv.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.frame.playersdk.IPlayerCore;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.HXDeviceUtils;

import app.player.AuthListener;
import app.player.PlayItem;
import app.player.PlaylistController;
import app.toast.ToastUtils;
import app.tv.AppConfig;

import account.AccountCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviePlayer extends ReportingPlayer implements PlaylistController<MovieInfo> {

	/**
	 * Playlist built by loadMovieInfo and addTidbits. getItem, getCurrentItem and the other
	 * accessors cast entries to MediaItem, so only MediaItem instances may be added.
	 */
	public List<PlayItem> mediaItems = new ArrayList<>();
	private AuthListener authListener;
	/**
	 * Handed to onAuthenticated with the next matching successful auth. Each navigation method
	 * sets it before calling prepareMedia.
	 */
	private boolean autoPlay;
	private MediaType mediaType = MediaType.MEDIA_NULL;
	public MovieInfo movieInfo;
	/**
	 * Item built by playEpisode or playById outside the playlist. It is used only when targetIndex
	 * has no playlist entry, either in onAuthorizeResult or in getNextItem's fallback.
	 */
	public MediaItem currentMediaItem;
	/**
	 * currentIndex is the item whose auth last matched, and targetIndex is the item requested and
	 * awaiting auth. onAuthorizeResult copies targetIndex into currentIndex only on a play-id
	 * match.
	 */
	public int currentIndex = 0;
	public int targetIndex = 0;
	private boolean authFailed = false;
	/**
	 * Play id of the selected entry. loadMovieInfo keeps a non-empty value across reloads and
	 * writes it into checkMovie.cur_epid. Once clearPlayId empties it, the next load takes
	 * cur_epid instead.
	 */
	public String currentPlayId = "";
	private boolean fullScreen = false;
	public boolean autoStart = false;

	/**
	 * Adopts the authorized play id only if it appears in the list chosen by epRight, otherwise
	 * currentPlayId stays as it was. The caller has already checked that movieInfo is non-null.
	 */
	private void updatePlayId(PlayAuth playAuthInfo) {
		List<EpCollectionInfo> epCollectionList = movieInfo.epRight == 1 ? movieInfo.ep_vip_list : movieInfo.ep_list;
		if (epCollectionList != null) {
			for (EpCollectionInfo epCollectionInfo : epCollectionList) {
				if (epCollectionInfo.ep_part_id.equals(playAuthInfo.playId)) {
					currentPlayId = playAuthInfo.playId;
					break;
				}
			}
		}
	}

	private void showFirstEpisodeToast() {
		ToastUtils.showShort(context, "已经是第一条视频啦");
	}

	@Override
	public MediaItem getItem(int pos) {

		// Any index outside 0..size-1 yields null, which prepareMedia reports as
		// authenticationError(null).
		return pos <= mediaItems.size() - 1 && pos >= 0 ? (MediaItem) mediaItems.get(pos) : null;
	}

	/**
	 * Builds {vid, vtype, epid}. With org.json, putting a null value removes the key, so a null
	 * playId leaves epid out. A JSONException is only printed, and the object is returned as far
	 * as it was filled.
	 */
	public String buildAuthParams(String vid, String vtype, String playId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vid", vid);
			jsonObject.put("vtype", vtype);
			jsonObject.put("epid", playId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 当前鉴权的MediaItem 可能与鉴权回调中的mediaItem不一致
	 *
	 * @return MediaItem
	 */
	public MediaItem getCurrentMediaItem() {
		if (targetIndex < mediaItems.size())
			return (MediaItem) mediaItems.get(targetIndex);
		return null;
	}

	@Override
	public MediaItem getCurrentItem() {
		// Returns the entry after currentIndex, or null once currentIndex is at or past the last
		// index. With three items, currentIndex 1 gives item 2, and currentIndex 2 gives null.
		return hasPrevious() ? (MediaItem) mediaItems.get((currentIndex + 1)) : null;
	}


	@Override
	public MediaItem getNextItem() {
		// Returns the entry at currentIndex. When the index is past the list, as with currentIndex
		// 0 on an empty playlist after playById, it falls back to currentMediaItem, which may
		// itself be null.
		return currentIndex < mediaItems.size() ? (MediaItem) mediaItems.get(currentIndex) : currentMediaItem != null ? currentMediaItem : null;

	}

	@Override
	public List<PlayItem> getItems() {
		return mediaItems;
	}

	@Override
	public MovieInfo getMovieInfo() {
		return movieInfo;
	}

	public String getPlayIdAt(int index) {
		if (index >= 0 && index < mediaItems.size()) {
			return mediaItems.get(index).getPlayId();
		}
		return null;
	}

	/**
	 * Linear search that returns 0 when nothing matches or the list is empty, which looks the same
	 * as a match at the first slot.
	 */
	public int indexOfPlayId(String playId) {
		int index = 0;
		for (int i = 0; i < mediaItems.size(); i++) {
			PlayItem item = mediaItems.get(i);
			if (item != null) {
				if (item.getPlayId().equals(playId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	/**
	 * Keeps the first 22 characters and appends "..." when the string is longer, so a 30-character
	 * title becomes 25 characters. Null or empty input gives "".
	 */
	public String shortenTitle(String str) {
		if (!TextUtils.isEmpty(str)) {
			return str.length() > 22 ? str.substring(0, 22) + "..." : str;
		}
		return "";
	}

	public int getVideoType() {
		int vtype = 0;
		try {
			// Without movieInfo the item in play gives the type; a non-numeric vtype gives 0.
			vtype = Integer.parseInt(movieInfo != null ? movieInfo.vtype : getNextItem().getType());
		} catch (Exception e) {
		}
		return vtype;
	}

	/**
	 * Rebuilds the playlist and returns the selected index, which is 0 when nothing matches. A
	 * non-empty currentPlayId takes priority over checkMovie.cur_epid and is written back into it.
	 * A vtype other than the four handled here adds no base entries, only tidbits.
	 */
	public int loadMovieInfo(MovieInfo movieInfo) {
		// Clearing first means no earlier entry, tidbits included, survives a reload.
		mediaItems.clear();
		this.movieInfo = movieInfo;
		int indexPos = 0;
		if (movieInfo.checkMovie != null) {
			if (!TextUtils.isEmpty(currentPlayId)) {
				this.movieInfo.checkMovie.cur_epid = currentPlayId;
			} else {
				currentPlayId = this.movieInfo.checkMovie.cur_epid;
			}
		}
		switch (movieInfo.vtype) {
			case "5":
				List<EpCollectionInfo> epCollectionList;
				if (this.movieInfo.epRight == 1) {
					epCollectionList = movieInfo.ep_vip_list;
				} else {
					epCollectionList = movieInfo.ep_list;
				}
				for (int i = 0; i < epCollectionList.size(); i++) {
					EpCollectionInfo epCollectionInfo = epCollectionList.get(i);
					// Each entry inherits the movie's zpSk settings. prepareMedia reads zpSkStatus
					// back through getInfo() for the useSk field, and the control view reads
					// zpSkDuration to cap progress.
					epCollectionInfo.zpSkStatus = movieInfo.zpSkStatus;
					epCollectionInfo.zpSkDuration = movieInfo.zpSkDuration;
					// With no play id yet, the id is taken at i=0 while indexPos is still 0, so
					// the first entry becomes the default selection.
					if (TextUtils.isEmpty(currentPlayId))
						currentPlayId = epCollectionList.get(indexPos).ep_part_id;
					epCollectionInfo.isSelect = epCollectionInfo.ep_part_id.equals(currentPlayId);
					GLog.h("index:" + indexPos + " ep_part_id:" + epCollectionInfo.ep_part_id + " currentPlayId:" + currentPlayId);
					if (epCollectionInfo.isSelect) {
						// When currentIndex is positive, the matching i is stored in currentIndex
						// as well as indexPos. With currentIndex 2 and a match at i=4, both become
						// 4. With currentIndex 0, only indexPos changes.
						indexPos = currentIndex > 0 ? currentIndex = i : i;
					}
					MediaItem mediaItem = new MediaItem(movieInfo.vid, epCollectionInfo.ep_part_id, movieInfo.vtype, epCollectionInfo);
					mediaItems.add(mediaItem);
				}
				break;
			case "12":
				// Same selection rule, keyed by each trailer's vid, but currentIndex is left
				// untouched. movieInfo.trailer and its list must be non-null.
				for (int i = 0; i < movieInfo.trailer.list.size(); i++) {
					BaseMovie trailer = movieInfo.trailer.list.get(i);

					if (TextUtils.isEmpty(currentPlayId))
						currentPlayId = movieInfo.trailer.list.get(indexPos).vid;
					GLog.h("index:" + indexPos + " trailer:" + trailer.vid + " currentPlayId:" + currentPlayId);
					trailer.isSelect = trailer.vid.equals(currentPlayId);
					if (trailer.isSelect) {
						indexPos = i;
					}
					MediaItem mediaItem = new MediaItem(movieInfo.vid, trailer.vid, movieInfo.vtype, trailer);
					mediaItems.add(mediaItem);

				}
				break;
			// Types 1 and 3 each produce one entry whose play id is the movie vid and mark the
			// movie selected. indexPos stays 0.
			case "1":
				MediaItem mediaItem = new MediaItem(movieInfo.vid, movieInfo.vid, movieInfo.vtype, movieInfo);
				mediaItems.add(mediaItem);
				movieInfo.isSelect = true;
				break;
			case "3":
				mediaItem = new MediaItem(movieInfo.vid, movieInfo.vid, movieInfo.vtype, movieInfo);
				mediaItems.add(mediaItem);
				movieInfo.isSelect = true;
				break;
		}


		// Tidbits are appended after the base entries, so the returned indexPos never points at a
		// tidbit.
		addTidbits(movieInfo);
		return indexPos;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Delegates to setLoading(false), which targets currentIndex+1 without autoplay.
	 */
	public void playNext() {
		setLoading(false);
	}

	/**
	 * Prepares an entry without touching the playlist indices. An empty epId falls back to
	 * checkMovie.cur_epid, and an id not found in the list falls back to the first entry. The
	 * chosen list must be non-empty, since get(0) runs unconditionally.
	 */
	public void playEpisode(MovieInfo movie, String epId) {
		if (null != movie.checkMovie) {
			if (TextUtils.isEmpty(epId)) {
				epId = movie.checkMovie.cur_epid;
			}
		}
		List<EpCollectionInfo> epCollectionList = movie.epRight == 1 ? movie.ep_vip_list : movie.ep_list;
		boolean containsId = false;
		EpCollectionInfo epCollectionInfo = epCollectionList.get(0);
		for (int i = 0; i < epCollectionList.size(); i++) {
			EpCollectionInfo e = epCollectionList.get(i);
			if (epId != null && epId.equals(e.ep_part_id)) {
				containsId = true;
				epCollectionInfo = epCollectionList.get(i);
				break;
			}
		}
		if (!containsId) {
			epCollectionInfo = epCollectionList.get(0);
			epId = epCollectionInfo.ep_part_id;
		}
		currentPlayId = epId;
		autoPlay = true;
		GLog.e("播放 movieInfo.vid:" + movie.vid + " " + epId);
		// If a playlist is loaded, onAuthorizeResult checks the result against
		// getItem(targetIndex), not against this item.
		currentMediaItem = new MediaItem(movie.vid, epId, movie.vtype, epCollectionInfo);
		prepareMedia(currentMediaItem);
	}

	/**
	 * An empty mId falls back to vid, making the play id equal to the vid. The empty BaseMovie
	 * supplies the info that prepareMedia reads for zpSkStatus.
	 */
	public void playById(String vid, String mId, String vtype) {
		GLog.e("playEnterTime: " + vid + " " + vtype + " " + mId);
		autoPlay = true;
		if (TextUtils.isEmpty(mId)) {
			mId = vid;
		}
		currentMediaItem = new MediaItem(vid, mId, vtype, new BaseMovie());
		prepareMedia(currentMediaItem);
	}

	/**
	 * Delegates to setFullScreen(false), which steps targetIndex back by one.
	 */
	public void playPrevious() {
		setFullScreen(false);
	}

	/**
	 * A null item, for example from an out-of-range getItem, is reported as
	 * authenticationError(null) and nothing is prepared.
	 */
	public void prepareMedia(MediaItem mediaItem) {
		if (mediaItem == null) {
			LogUtils.e(
					"媒体资源异常::"
							+ "serverAuthentication"
							+ " newMedia "
							+ " ==null");
			AuthListener l = authListener;
			if (l != null) {
				l.authenticationError(null);
			}
			return;
		}
		long check_time = System.currentTimeMillis();

		LogUtils.e("serverAuthentication:start");

		// authenticationStart fires before the gate below, so a listener can see a start with no
		// result following.
		if (authListener != null) {
			authListener.authenticationStart();
		}
		GLog.e("HXConstants.hasEnoughMem:" + AppConfig.autoPlay + " isFullScreen:" + isFullScreen());

		// Auth is requested only if autoStart, AppConfig.autoPlay or the fullScreen flag is set.
		if ((!autoStart && !AppConfig.autoPlay && !isFullScreen())) {
			return;
		}
		String authParams = buildAuthParams(mediaItem.getVid(), mediaItem.getType(), mediaItem.getPlayId());
		// The item info's zpSkStatus becomes the useSk field of customParam.
		String extInfo = buildExtInfo(mediaItem.getInfo().zpSkStatus);

		prepare(authParams, extInfo);

	}

	/**
	 * Requests lasting focus on the music stream with no change listener, and only logs the result
	 * code.
	 */
	public void requestAudioFocus2(Context context) {
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		GLog.e("requestAudioFocus result:" + result);

	}


	public void resetState() {

	}

	/**
	 * Appends each tidbit whose vid is not already a play id in the list, so tidbits never
	 * duplicate base entries or each other. A tidbit matching currentPlayId is marked selected but
	 * does not change the index loadMovieInfo returns.
	 */
	public void addTidbits(MovieInfo movieInfo) {
		if (movieInfo.tidbits == null)
			return;
		for (int i = 0; i < movieInfo.tidbits.size(); i++) {
			Tidbit tidbit = movieInfo.tidbits.get(i);
			boolean noduplicate = true;

			for (PlayItem mediaItem : mediaItems) {
				if (mediaItem.getPlayId().equals(tidbit.vid)) {
					noduplicate = false;
					break;
				}
			}
			if (noduplicate) {
				MediaItem mediaItem = new MediaItem(movieInfo.vid, tidbit.vid, tidbit.vtype, tidbit);
				if (tidbit.vid.equals(currentPlayId)) {
					tidbit.isSelect = true;
				}
				mediaItems.add(mediaItem);
			}
		}
	}

	public void releaseResources() {

	}

	/**
	 * Sets both indices to the same value. If an entry exists there and currentMediaItem carries
	 * an auth, that auth is copied onto the entry.
	 */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		this.targetIndex = index;
		if (mediaItems.size() > currentIndex) {
			if (currentMediaItem != null && currentMediaItem.getPlayAuthInfo() != null) {
				((MediaItem) mediaItems.get(currentIndex)).setPlayAuth(currentMediaItem.getPlayAuthInfo());
			}
		}
	}

	/**
	 * Steps back. At currentIndex 0 it posts the toast and stops. Otherwise it targets
	 * currentIndex-1, so 3 gives 2, and prepares that entry. The clamp matters only for a negative
	 * currentIndex.
	 */
	@Override
	public void setFullScreen(boolean autoPlay2) {
		LogUtils.e("MediaItems  next:  currentIndex " + currentIndex);
		if (currentIndex == 0) {
			com.github.norderel.android.aimee.util.BackgroundRunner.post(() ->
					{
						showFirstEpisodeToast();
					}

			);
			return;
		}
		targetIndex = currentIndex - 1;
		if (targetIndex < 0)
			targetIndex = 0;
		autoPlay = autoPlay2;

		if (hasNext()) {
			prepareMedia(getItem(targetIndex));
		}
		LogUtils.e("MediaItems  next:  newIndex " + targetIndex);
	}


	/**
	 * Sets the flag that isFullScreen reports and prepareMedia's gate reads.
	 */
	public void setFullScreen2(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}


	public boolean isAuthFailed() {
		return authFailed;
	}


	public void setMovieInfo(MovieInfo mCurrentPlayer) {
		this.movieInfo = mCurrentPlayer;
	}

	/**
	 * 鉴权
	 *
	 * @param listener
	 */
	public void setAuthListener(AuthListener listener) {
		this.authListener = listener;
		// The callback passes on the listener captured here, not whatever the authListener field
		// holds later.
		setOnAuthorizeResultListener((player, jsonString) ->
				onAuthorizeResult(listener, player, jsonString)
		);

	}


	/**
	 * A result whose playId does not match the chosen item is dropped apart from the log, leaving
	 * currentIndex and authFailed unchanged. On a match, the auth is stored on the item and
	 * currentIndex takes targetIndex.
	 */
	private void onAuthorizeResult(AuthListener listener, IPlayerCore player, String jsonString) {
		PlayAuth playAuthInfo = getCurrentPlayAuth();
		MediaItem mediaItem = getItem(targetIndex);
		if (mediaItem == null) {
			mediaItem = currentMediaItem;
		}
		if (mediaItem != null) {
			if (mediaItem.getPlayId() != null && mediaItem.getPlayId().equals(playAuthInfo.playId)) {
				mediaItem.setPlayAuth(playAuthInfo);
				currentIndex = targetIndex;
				// Only an auth reporting isSk or isZp can succeed. Even then, a jsonString equal
				// to 0120 is treated as an error.
				if (playAuthInfo.isSk() || playAuthInfo.isZp()
				) {
					if ("0120".equals(jsonString)) {
						authFailed = true;
						if (listener != null) {
							listener.authenticationError(playAuthInfo);
							LogUtils.e("serverAuthentication:authenticationError");
						}
					} else {
						// With autoplay off and vtype 5, a zp auth may switch currentPlayId to the
						// authorized id if that id is in the list.
						if (playAuthInfo.isZp() && !AppConfig.autoPlay && movieInfo != null && "5".equals(movieInfo.vtype)) {
							updatePlayId(playAuthInfo);
						}
						authFailed = false;

						if (listener != null) {
							listener.onAuthenticated(playAuthInfo, autoPlay);
							LogUtils.e("serverAuthentication:authenticationSuccess");
						}
					}
				} else {
					authFailed = true;

					if (listener != null) {
						listener.authenticationError(playAuthInfo);
						LogUtils.e("serverAuthentication:authenticationError");
					}
				}
			}
		}
		LogUtils.e("onAuthorizeResult result = " + jsonString);
	}

	/**
	 * Jumps to newIndex. An out-of-range index gives a null item, and prepareMedia turns that into
	 * authenticationError(null).
	 */
	@Override
	public void setItemSelected(int newIndex, boolean autoPlay) {
		targetIndex = newIndex;
		this.autoPlay = autoPlay;
		LogUtils.e("MediaItems  setIndex:  currentIndex " + currentIndex);
		LogUtils.e("MediaItems  setIndex:  newIndex " + newIndex);
		prepareMedia(getItem(newIndex));
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public String getCurrentId() {

		String vid = "";
		try {
			vid = movieInfo != null ? movieInfo.vid : "";
		} catch (Exception e) {
		}
		return vid;
	}

	@Override
	public String getSeriesId() {
		String vid = "";
		try {
			vid = movieInfo != null ? movieInfo.vid : "";
		} catch (Exception e) {
		}
		return vid;
	}

	@Override
	public String getTitle() {
		String vidTitle = "";
		try {
			vidTitle = movieInfo != null ? movieInfo.title != null ? movieInfo.title : "" : "";
		} catch (Exception e) {
		}
		return vidTitle;
	}

	/**
	 * Same flow as setItemSelected, with autoPlay forced to false.
	 */
	@Override
	public void setProgress(int newIndex, int progress) {
		targetIndex = newIndex;
		autoPlay = false;
		LogUtils.e("MediaItems  setIndex:  currentIndex " + currentIndex);
		LogUtils.e("MediaItems  setIndex:  newIndex " + newIndex);
		prepareMedia(getItem(newIndex));
	}

	/**
	 * Targets currentIndex+1 and prepares it only while an entry follows. With three items and
	 * currentIndex 2, targetIndex becomes 3 and no request is made.
	 */
	@Override
	public void setLoading(boolean autoPlay) {
		LogUtils.e("MediaItems  next:  currentIndex " + currentIndex);
		targetIndex = currentIndex + 1;
		this.autoPlay = autoPlay;
		if (hasPrevious())
			prepareMedia(getItem(targetIndex));
		LogUtils.e("MediaItems  next:  newIndex " + targetIndex);
	}

	/**
	 * Re-requests auth for the committed item at currentIndex.
	 */
	@Override
	public void setPlaying(boolean autoPlay) {

		targetIndex = currentIndex;
		this.autoPlay = autoPlay;
		LogUtils.e("MediaItems  reload " + currentIndex);
		prepareMedia(getItem(currentIndex));

	}

	/**
	 * True for any non-negative currentIndex, whatever the list size.
	 */
	@Override
	public boolean hasNext() {
		return currentIndex >= 0;
	}

	/**
	 * True while an entry exists after currentIndex.
	 */
	@Override
	public boolean hasPrevious() {
		return currentIndex < mediaItems.size() - 1;
	}

	public void clearPlayId() {
		currentPlayId = "";
	}

	/**
	 * Builds the ext info passed to prepare. The top level holds host, logo and slogan paths, the
	 * token and the API host. A nested customParam holds device, channel, version, useSk and audio
	 * fields. host is online for operator builds and qa otherwise.
	 */
	public String buildExtInfo(String useSk) {
		JSONObject jsonObject = new JSONObject();

		HashMap<String, Object> customParam = new HashMap<>();

		String access_token = AccountCenter.getInstance().getAccount().getAccessToken();
		try {
			customParam.put("deviceId", HXDeviceUtils.Companion.obtainUdid());
			customParam.put("channelId", AppConfig.cachedSourceId);
			customParam.put("source", AppConfig.cachedSourceId);
			customParam.put("version", com.github.norderel.android.aimee.util.AppInfo.getVersionName(com.github.norderel.android.aimee.Aimee.getAppContext()) + "." + AppConfig.cachedSourceId);
			jsonObject.put("host", HostConfig.isOperatorBuild() ? "online" : "qa");
			customParam.put("platform", "8");
			String logo = HostConfig.playerHost + "/tvimg/logotv::.png";
			// The logo path and the otttv value below both switch on whether the server brand
			// equals one fixed value.
			jsonObject.put("logoPath", "CIBN".equals(AppSettings.getInstance().getServerBrand()) ? HostConfig.playerHost + "/tvcibn/logotv::.png" : logo);
			jsonObject.put("slognPath", HostConfig.playerHost + "/tvimg/slogntv::" + ".png");
			customParam.put("useSk", useSk);
			customParam.put("otttv", "CIBN".equals(AppSettings.getInstance().getServerBrand()) ? "18" : "2");
			customParam.put("audioChannel", AppSettings.getInstance().getAudioChannel());
			// A null or empty token is sent as an empty string.
			jsonObject.put("accessToken", TextUtils.isEmpty(access_token) ? "" : access_token);
			jsonObject.put("hostPath", HostConfig.apisHost);
			jsonObject.put("customParam", new JSONObject(customParam));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String extInfo = jsonObject.toString();
		// the access token is kept out of the log
		jsonObject.remove("accessToken");
		GLog.h("getExtInfo:" + jsonObject.toString());
		return extInfo;
	}

	/**
	 * Same 22-character rule as shortenTitle.
	 */
	public String truncateTitle(String title1) {
		if (!TextUtils.isEmpty(title1)) {
			return title1.length() > 22 ? title1.substring(0, 22) + "..." : title1;
		}
		return "";
	}
}
