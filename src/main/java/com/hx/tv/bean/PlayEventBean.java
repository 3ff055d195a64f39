/*
 * A mutable, Serializable holder of string fields, each with a public field and a matching getter
 * and setter. Some fields start as the empty string and others start as null.
 */
package com.hx.tv.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default serialization ID is derived from the class
 * members, and adding or renaming a member changes it.
 */
public class PlayEventBean implements Serializable {
	/**
	 * hxut, uid, mid, epid, vt, viewlen, play_type, link_type and overread start as "", so their
	 * getters return "" rather than null until they are set.
	 */
	public String hxut = "";
	public String uid = "";
	public String mid = "";
	/**
	 * id, pid, videoname, a_type, rate, ds, state and macsrc have no initialiser and read as null
	 * until assigned.
	 */
	public String id;
	public String pid;
	public String epid = "";
	public String videoname;
	public String a_type;
	public String vt = "";
	public String rate;
	public String ds;
	public String viewlen = "";
	public String state;
	public String play_type = "";
	public String link_type = "";
	public String macsrc;
	public String overread = "";

	/**
	 * The accessor pair for a_type is named getAtype/setAtype, without the underscore used by
	 * getLink_type and getPlay_type.
	 */
	public String getAtype() {
        return a_type;
    }

    public String getDs() {
        return ds;
    }

    public String getEpid() {
        return epid;
    }

    public String getHxut() {
        return hxut;
    }

    public String getId() {
        return id;
    }

	public String getLink_type() {
		return link_type;
	}

	public String getMacsrc() {
        return macsrc;
    }

    public String getMid() {
        return mid;
    }

	public String getOverread() {
		return overread;
	}

	public String getPid() {
        return pid;
    }

	public String getPlay_type() {
		return play_type;
	}

	public String getRate() {
        return rate;
    }

    public String getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getViewlen() {
        return viewlen;
    }

    public String getVt() {
        return vt;
    }

    /**
     * The fields are public, so code that writes them directly bypasses these setters; none of the
     * setters validates or converts its argument.
     */
    public void setAtype(String a_type) {
        this.a_type = a_type;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public void setHxut(String hxut) {
        this.hxut = hxut;
    }

    public void setId(String id) {
        this.id = id;
    }

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public void setMacsrc(String macsrc) {
        this.macsrc = macsrc;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

	public void setOverread(String overread) {
		this.overread = overread;
	}

	public void setPid(String pid) {
        this.pid = pid;
    }

	public void setPlay_type(String play_type) {
		this.play_type = play_type;
	}

	public void setRate(String rate) {
        this.rate = rate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public void setViewlen(String viewlen) {
        this.viewlen = viewlen;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }
}
