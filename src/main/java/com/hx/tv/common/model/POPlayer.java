/*
 * Holds the state of one playback: the movie being played and a second normal movie, PlayerInfo,
 * quality strings with a selected index, texture sizes for the preview and full-screen views,
 * episode indices, a URL, uuid, logo info and a MessageCallback. Setting either movie while SAVEID
 * is true passes playmovie's id to SessionHolder.setToken. setSAVEID therefore has to come before
 * those setters to change that, and playmovie has to be set before setNormalMovie can push a
 * token. getBirData turns the selected quality entry into an int.
 */
package com.hx.tv.common.model;

import com.hx.tv.common.model.logo.PlayerLogoInfo;

import java.io.Serializable;

import app.globals.SessionHolder;

import callback.MessageCallback;

public class POPlayer implements Serializable {
    private Movie playmovie;
    private Movie normalMovie;
    private PlayerInfo playerInfo;
    /**
     * Each entry is parsed as an int by getBirData, and VideoQualiy picks the entry.
     */
    public String[] qualiy;
    private boolean SAVEID = true;
    private int playerType = 1;
    /**
     * Starts at 5, which is out of range for any qualiy of five or fewer entries, so getBirData
     * then uses the last entry.
     */
    private int VideoQualiy = 5;


    private int height;
    private int width;
    private float rate = 0;// 设置视频的缩放
    private MessageCallback iMediaMakeSureEpId;
    private int textTureWidthDetail = 0;// 详情预览态的视图宽
    private int textTureHeightDetail = 0;// 详情预览态的视图高
    private int textTureWidthFull = 0;// 大屏播放态的视图宽
    private int textTureHeighFull = 0;// 大屏播放态的视图高
    private PlayerLogoInfo playerLogoInfo;
    private boolean DenUpOrDown = false;
    public String uuid = "";

    /**
     * With qualiy {"800","1500","3000"}, VideoQualiy 1 gives 1500, and 5 or -1 gives the last
     * entry, 3000. A null or empty array returns 0. An index such as -2 passes the check, throws,
     * and also ends at 0, as does an entry that is not a number.
     */
    public int getBirData() {
        int p = 0;
        try {
            if (qualiy != null && qualiy.length > 0) {
                if (VideoQualiy != -1 && VideoQualiy <= qualiy.length - 1) {
                    p = Integer.parseInt(qualiy[getVideoQualiy()]);

                } else {
                    p = Integer.parseInt(qualiy[qualiy.length - 1]);

                }
            }
        } catch (Exception e) {

        }
        return p;
    }

    private String url = "";

    public int getVideoQualiy() {
        return VideoQualiy;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    private int Mv_INDEX = 0;

    /**
     * Starts at -1, while Mv_INDEX and Clip_INDEX start at 0.
     */
    private int Tv_INDEX = -1;
    private int Clip_INDEX = 0;

    public int getClip_INDEX() {
        return Clip_INDEX;
    }

    public void setClip_INDEX(int clip_INDEX) {
        Clip_INDEX = clip_INDEX;
    }

    public int getTv_INDEX() {
        return Tv_INDEX;
    }

    public void setTv_INDEX(int tv_INDEX) {
        Tv_INDEX = tv_INDEX;
    }

    public int getMv_INDEX() {
        return Mv_INDEX;
    }

    public void setMv_INDEX(int mvINDEX) {
        Mv_INDEX = mvINDEX;
    }

    public boolean isSAVEID() {
        return SAVEID;
    }

    public void setSAVEID(boolean SAVEID) {
        this.SAVEID = SAVEID;
    }

    public boolean isDenUpOrDown() {
        return DenUpOrDown;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String url) {
        this.uuid = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PlayerLogoInfo getPlayerLogoInfo() {
        return playerLogoInfo;
    }

    public void setPlayerLogoInfo(PlayerLogoInfo playerLogoInfo) {
        this.playerLogoInfo = playerLogoInfo;
    }

    public void setDenUpOrDown(boolean denUpOrDown) {
        DenUpOrDown = denUpOrDown;
    }

    public int getTextTureWidthDetail() {
        return textTureWidthDetail;
    }

    public void setTextTureWidthDetail(int textTureWidth) {
        this.textTureWidthDetail = textTureWidth;
    }

    public int getTextTureHeightDetail() {
        return textTureHeightDetail;
    }

    public void setTextTureHeightDetail(int textTureHeight) {
        this.textTureHeightDetail = textTureHeight;
    }

    public int getTextTureWidthFull() {
        return textTureWidthFull;
    }

    public void setTextTureWidthFull(int textTureWidthFull) {
        this.textTureWidthFull = textTureWidthFull;
    }

    public int getTextTureHeighFull() {
        return textTureHeighFull;
    }

    public void setTextTureHeighFull(int textTureHeighFull) {
        this.textTureHeighFull = textTureHeighFull;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    public MessageCallback getMakeSureEpId() {
        return iMediaMakeSureEpId;
    }

    public void setMakeSureEpId(MessageCallback iMediaMakeSureEpId) {
        this.iMediaMakeSureEpId = iMediaMakeSureEpId;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setVideoQualiy(int videoQualiy) {
        VideoQualiy = videoQualiy;
    }

    public void setNormalMovie(Movie normalMovie) {
        this.normalMovie = normalMovie;
        // Reads playmovie, not the normalMovie argument: the token comes from whichever playmovie
        // is already set, and nothing is pushed if there is none.
        if (playmovie != null && SAVEID) {
            SessionHolder.setToken(playmovie.getId());
        }

    }

    public Movie getNormalMovie() {
        return normalMovie;
    }

    public Movie getPlaymovie() {
        return playmovie;
    }

    public void setPlaymovie(Movie playmovie) {
        this.playmovie = playmovie;
        // A null movie or SAVEID false leaves the token as it was.
        if (playmovie != null && SAVEID) {
            SessionHolder.setToken(playmovie.getId());
        }

    }

}
