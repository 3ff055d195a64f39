/*
 * Holds public fields for one record, with no logic, and is Serializable so it can travel in a
 * Bundle or an Intent extra.
 */
package com.hx.tv.ui.activity.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed id and stops
 * older serialized copies from deserializing.
 */
public class TalkJsModel implements Serializable {

    public String token;
    public String murl;
    public String ANDROIDDownurl;
    public String android_homepage;
    public String android_head;
    public String lookUrl;
    public String desc;
    public int jump;
    public String epid;
    public boolean forbidback;
    public int skipType;
    public String skipUrl;
    public String sharepicurl;
    public String vid;
    public int mid;
    public int fid;
    public String title;
    public int vtype;
    public int ctype;
    public int login;
    public String tit;
    public String urls;
    public String url;
}
