/*
 * Mutable holder for facts about the current video: size and duration, DRM and preview flags, and
 * two sets of definition and stream lists. Every field is public and the accessors only read or
 * assign it, so the lists are shared by reference, not copied. clear() puts an instance back to
 * its empty state for reuse.
 */
package com.garlatia.frame.playersdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器当前播放视频相关信息
 */

public final class PlayerVideoInfo {
    public int videoDuration; //视频基本信息
    public int videoWidth;
    public int videoHeight;


    /**
     * Leaves all four lists null until a setter or clear() runs, so readers must allow for null.
     */
    public PlayerVideoInfo() {
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getPreviewDuration() {
        return previewDuration;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }


    public boolean isDrmVideo(){
        return isDrmVideo;
    }

    public void setDrmVideo(boolean drmVideo) {
        isDrmVideo = drmVideo;
    }

    public boolean isDrmVideo; //是否版权云DRM 加密视频
    public boolean isPreview; //是否是试看
    public int previewDuration; //预定可以播放的时长


    /**视频可用清晰度列表*/
    public List<Integer> allDefinitions; //可用清晰度
    /**
     * Two list pairs, all* and hg*, each pairing int definitions with StreamInfo entries; nothing
     * here keeps a pair the same length.
     */
    public List<StreamInfo> streamInfos; //可用码流信息

    /**视频可用清晰度列表*/
    public List<Integer> hgDefinitions; //可用清晰度
    public List<StreamInfo> hgStreamInfos; //可用码流信息


    public List<Integer> getAllDefinitions() {
        return allDefinitions;
    }

    public List<StreamInfo> getStreamInfos() {
        return streamInfos;
    }

    public void setAllDefinitions(List<Integer> allDefinitions) {
        this.allDefinitions = allDefinitions;
    }

    public void setStreamInfos(List<StreamInfo> streamInfos) {
        this.streamInfos = streamInfos;
    }

    public List<Integer> getHgDefinitions() {
        return hgDefinitions;
    }

    public List<StreamInfo> getHgStreamInfos() {
        return hgStreamInfos;
    }

    public void setHgDefinitions(List<Integer> hgDefinitions) {
        this.hgDefinitions = hgDefinitions;
    }

    public void setHgStreamInfos(List<StreamInfo> hgStreamInfos) {
        this.hgStreamInfos = hgStreamInfos;
    }

    /**
     * Parameter order is duration, height, width, not width then height; the lists stay null as
     * with the empty constructor.
     */
    public PlayerVideoInfo(int videoDuration, int videoHeight, int videoWidth) {
        this.videoDuration = videoDuration;
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }

    /**
     * Resets every field and gives each list a new empty ArrayList instead of emptying the old
     * one, so lists handed out earlier keep their contents.
     */
    public void clear(){
        isDrmVideo = false; //是否加密视频
        isPreview = false; //是否是试看
        previewDuration = 0; //预定可以播放的时长

        allDefinitions = new ArrayList<Integer>();
        streamInfos = new ArrayList<StreamInfo>();
        hgDefinitions = new ArrayList<Integer>();
        hgStreamInfos = new ArrayList<StreamInfo>();

        videoDuration = 0; //视频基本信息
        videoHeight = 0;
        videoWidth = 0;
    }


}
