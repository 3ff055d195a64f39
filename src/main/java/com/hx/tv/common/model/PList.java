/*
 * Maps a server configuration payload onto fields through fastjson keys. Most feature switches
 * arrive as lists of DefaultBean, a few as plain strings or string arrays, and definition settings
 * as a DefiniteBean list plus one Definite4kBean. Several field names differ from their JSON keys,
 * so a key has to be matched through its annotation, not the field name.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.bean.DefaultBean;
import com.hx.tv.common.bean.Definite4kBean;
import com.hx.tv.common.bean.DefiniteBean;

import java.util.ArrayList;

public class PList {
    public PList() {
    }

    /**
     * 从服务器获取的plist
     */
    @JSONField(name = "supportHDR")
    public ArrayList<DefaultBean> supportHDR;

    @JSONField(name = "testVideo")
    public ArrayList<String> testVideo;


    /**
     * Read from the definition key.
     */
    @JSONField(name = "definition")
    public ArrayList<DefaultBean> defaultDefinition;

    @JSONField(name = "definite_list")
    public ArrayList<DefiniteBean> definiteList;

    @JSONField(name = "definite_setting_4k")
    public Definite4kBean definite4k;


    @JSONField(name = "hdrImage")
    public ArrayList<String> hdrImages;

    @JSONField(name = "playPaster")
    public ArrayList<DefaultBean> playPaster;

    @JSONField(name = "useAudioChannel")
    public ArrayList<DefaultBean> useAudioChannel;

    /**
     * Read from the smallScreen key, not a key named after the field.
     */
    @JSONField(name = "smallScreen")
    public ArrayList<DefaultBean> hasEnoughMem;

    @JSONField(name = "screenProjectNotAlive")
    public ArrayList<DefaultBean> screenProjectNotAlive;

    @JSONField(name = "player")
    public ArrayList<DefaultBean> defaultPlayer;

    /**
     * Read from hidePlaySpeed.
     */
    @JSONField(name = "hidePlaySpeed")
    public ArrayList<DefaultBean> hideSpeed;

    @JSONField(name = "domNotFull")
    public ArrayList<DefaultBean> domNotFull;

    @JSONField(name = "hideMediaType")
    public ArrayList<DefaultBean> hideMediaType;

    @JSONField(name = "homePlayVideo")
    public ArrayList<DefaultBean> homePlayVideo;

    @JSONField(name = "need_post_type")
    public String sendMediaType;

    @JSONField(name = "myh5")
    public String h5Page;

    @JSONField(name = "isgrey")
    public String isGrey;

    @JSONField(name = "pay_page_background")
    public String payPageBackground;

    @JSONField(name = "report_corn")
    public String reportCorn;


    @JSONField(name = "documentary_black")
    public String documentaryBlack;

    @JSONField(name = "playroom_black")
    public String playRoomBlack;

    /**
     * CIBN and BSTV keep their JSON keys as field names and hold plain string arrays.
     */
    @JSONField(name = "CIBN")
    public String[] CIBN;

    @JSONField(name = "BSTV")
    public String[] BSTV;

    @JSONField(name = "isshowDocumentary")
    public String isShowDocumentary;

    @JSONField(name = "Best_Authenfailedcallfin")
    public String bestAuthenfailedcallfin;

    /**
     * These three hold "", "" and -1 when the payload lacks them.
     */
    @JSONField(name = "Privacy_agreement_open")
    public String privacyAgreementOpen = "";

//  隐私协议更新通知链接
    @JSONField(name = "Privacy_agreement_update_url")
    public String privacyAgreementUpdateUrl = "";

//  隐私协议版本
    @JSONField(name = "Privacy_agreement_version")
    public int privacyAgreementUpdateVersion = -1;


    /**
     * Stays "-1" when isShowLog is absent.
     */
    @JSONField(name = "isShowLog")
    public String isShowLog = "-1";

}
