/*
 * Serializable playable entry holding page and play ids, a type code and movie info. A PlayAuth is
 * attached later through setPlayAuth, and most PlayItem getters read from it. While PlayAuth is
 * null they return fixed defaults: false, play type 3, or an empty string.
 */
package com.hx.tv.player;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.hx.tv.common.util.GLog;

import app.player.PlayItem;

import java.io.Serializable;

public class MediaItem implements Serializable, PlayItem {
    private String pageId;
    private String playId;
    private String type;
    private BaseMovie info;
    private PlayAuth playAuth;

    public MediaItem(String pageId, String playId, String type, BaseMovie info){
        this.pageId = pageId;
        this.playId = playId;
        this.type = type;
        this.info = info;
    }

    public BaseMovie getInfo(){
        return info;
    }

    @Override
    public String getPageId(){
        return pageId;
    }

    /**
     * Types "5" and "12" use pageId; every other type, listed or not, uses playId. A null type
     * throws in the string switch.
     */
    public String getVid(){
        String type = getType();
        switch (type) {
            case "3":
            case "4":
            case "1":
            case "2":
                return playId;
            case "5":
            case "12":
                return pageId;
            default:
                return playId;
        }
    }

    @Override
    public String getPlayId(){
        return playId;
    }

    @Override
    public boolean isZp(){
        if(playAuth==null){
            return false;
        }
        return playAuth.play_type==1;
    }

    public boolean isZpOrSk(){
        if(playAuth==null){
            return false;
        }
        // Broader than isZp: play_type 2 also counts, while isZp accepts 1 only.
        return playAuth.play_type==1 || playAuth.play_type==2;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isNeedBuy() {
        if(playAuth==null){
            return false;
        }
        // For type "5", payment is needed only when spay is set and limit_type is 6. Other types
        // depend on spay alone.
        if(type.equals("5")){
            return playAuth.limit_type == 6 && playAuth.spay;
        }
        return playAuth.spay;
    }

    public PlayAuth getPlayAuthInfo(){
        return playAuth;
    }

    public void setPlayAuth(PlayAuth playAuth){
        GLog.error("设置playAuth:playAuth3" + playAuth);
        this.playAuth = playAuth;
    }

    @Override
    public int getPlayType(){
        // 3 is the value reported before any PlayAuth is attached.
        if(playAuth==null){
            return 3;
        }
        return playAuth.play_type;
    }

    @Override
    public String getSourceId(){
        if(playAuth==null){
            return "";
        }
        return playAuth.vsource;
    }

    @Override
    public String getCdnPlayUrl(){
        if(playAuth==null){
            return "";
        }
        return playAuth.cdn_url;
    }

    @Override
    public String toString() {
        return "MediaItem{" +
                "pageId='" + pageId + '\'' +
                ", playId='" + playId + '\'' +
                ", type=" + type +
                ", info=" + info +
                ", playAuth=" + playAuth +
                '}';
    }
}
