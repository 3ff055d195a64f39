/*
 * Maps one video item from server JSON onto public fields through fastjson @JSONField keys, and
 * adds getters that derive display values from those fields. getId prefers vid over id, getPicUrl
 * falls back through pic, pic1, pic2 and pic3, and getRating raises any numeric rating below 5.0
 * to "5.0". The episode getters build or pick text from the latest-episode fields. Episode lists
 * and tags nest as MoviePart and MovieTag objects, and the view-type constructor hands its value
 * to BaseMovie.
 */
package com.hx.tv.common.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.bean.Badges;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

public class Movie extends BaseMovie implements Serializable {

    @JSONField(name = "ht_jczb")
    public String jczbLabel;

    @JSONField(name = "ht_zjlb")
    public String zjlbLabel;

    //为你推荐标签
    @JSONField(name = "ht_wntj")
    public String wntjLabel;

    /**
     * Filled from vtype and left at 0 when the key is absent; the TYPE_ constants below are its
     * named values. They are not contiguous (1, 2, 3, 5, 12), so a range check cannot stand in for
     * comparing against each one.
     */
    @JSONField(name = "vtype")
    public int type = 0;

    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_PIANHUA = 2;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_TV = 5;
    public static final int TYPE_TRAILER = 12;
    @JSONField(name = "vtype_sub")
    public int typeSub = 0;

    /**
     * With no arguments, fastjson can create the object before it fills the fields.
     */
    public Movie() {
    }

    /**
     * The value goes to BaseMovie, and getItemViewType at the end of this class reads it back.
     */
    public Movie(int itemViewType) {
        super(itemViewType);
    }

    @JSONField(name = "pic")
    public String cardImageUrl;
    @JSONField(name = "pic1")
    public String pic1;
    @JSONField(name = "pic2")
    public String pic2;
    @JSONField(name = "pic3")
    public String pic3;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "trailer_title")
    public String trailerTitle;
    @JSONField(name = "desc")
    public String description;
    @JSONField(name = "area")
    public String area;
    @JSONField(name = "dir")
    public String dir;
    @JSONField(name = "dirdesc")
    public String dirdesc;
    @JSONField(name = "badges")
    public Badges badges;
    @JSONField(name = "showtimes_str")
    public String showYear;
    @JSONField(name = "showtimes_new")
    public String showTimesNew;
    @JSONField(name = "rating")
    public String rating;
    @JSONField(name = "director")
    public String director;
    @JSONField(name = "duration")
    public long duration = 0L;
    @JSONField(name = "slogan")
    public String slogan;
    @JSONField(name = "rating_text")
    public String ratingLabel;

    public int row;
    public int col;

    /**
     * Episodes from ep_list; vipParts below is a separate list read from ep_vip_list, not a filter
     * over this one.
     */
    @JSONField(name = "ep_list")
    public List<MoviePart> parts;

    @JSONField(name = "ep_vip_list")
    public List<MoviePart> vipParts;

    @JSONField(name = "uptime")
    public long time;

    @JSONField(name = "videourl")
    public String videourl;

    /**
     * Returns tagIds URL-encoded as UTF-8; the field itself is left as it is, so each call gives
     * the same value. A null tagIds is returned as null. If encoding fails, the stack trace is
     * printed and the field value is returned.
     */
    public String getTagIds() {

        try {
            if (tagIds != null) {
                return URLEncoder.encode(tagIds, "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    @JSONField(name = "tagIds")
    public String tagIds;

    @JSONField(name = "tag_list")
    public List<MovieTag> tagList;

    public List<MovieTag> getTagList() {
        return tagList;
    }

    /**
     * id and vid start as "" when the payload lacks them; getId chooses between the two.
     */
    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "vid")
    public String vid = "";

    @JSONField(name = "title_en")
    public String titleEn = "";
    @JSONField(name = "release_info")
    public String releaseInfo = "";

    @JSONField(name = "pic_x")
    public String pictureForX = "";

    @JSONField(name = "pic_y")
    public String pictureForY = "";

    public String getDirdesc() {
        return dirdesc;
    }

    public static final String SHOW_RATING_YES = "1";
    public static final String SHOW_RATING_NO = "0";

    /**
     * Returns true without reading showRating or the SHOW_RATING constants.
     */
    public boolean getIsShowRating() {
        return true;
    }

    @JSONField(name = "israting")
    public String showRating;

    public String sType = "";
    public String mid = "";
    public String fid = "";
    public String epId = "";

    @JSONField(name = "zb_group_name")
    public String zbgroupname;

    @JSONField(name = "zb_group_id")
    public String zbgroupid;

    public boolean showTrailerTag = true;

    public String gif = "";

    @JSONField(name = "showtips")
    public String tvLatestPartTip;

    @JSONField(name = "ep_part_num")
    public long tvLatestPartNum;


    @JSONField(name = "ep_part_id")
    public long tvLatestPartId;

    @JSONField(name = "ep_part_title")
    public String tvLatestPartTitle;

    @JSONField(name = "ep_tip")
    public String tvTip;

    @JSONField(name = "overread")
    public int watchEnd;

    @JSONField(name = "viewlen")
    public long watchLength;


    @Override
    public String getId() {
        // TextUtils.isEmpty counts both null and "" as empty, so vid "" with id "42" gives "42",
        // while vid "7" gives "7" whatever id holds.
        return TextUtils.isEmpty(vid) ? id : vid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArea() {
        return area;
    }

    public String getDir() {
        return dir;
    }

    public String getShowYear() {
        return showYear;
    }

    public String getRating() {
        try {
            // A rating of "4.2" returns "5.0" and "7.8" is returned as it is. A null or
            // non-numeric rating makes parseFloat throw; the stack trace is printed and the raw
            // value is returned.
            if (Float.parseFloat(rating) < 5.0f) {
                return "5.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rating;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }


    /**
     * Returns the first non-empty address in the order pic, pic1, pic2, pic3, or "" when all four
     * are null or empty.
     */
    public String getPicUrl() {
        if (!TextUtils.isEmpty(cardImageUrl)) {
            return cardImageUrl;
        } else if (!TextUtils.isEmpty(pic1)) {
            return pic1;
        } else if (!TextUtils.isEmpty(pic2)) {
            return pic2;
        } else if (!TextUtils.isEmpty(pic3)) {
            return pic3;
        }
        return "";
    }

    public String getJczbLabel() {
        return jczbLabel;
    }

    public String getZjlbLabel() {
        return zjlbLabel;
    }

    public String getWntjLabel() {
        return wntjLabel;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public int getRow() {
        return row;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getRatingLabel() {
        return ratingLabel;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public long getTvLatestPartNum() {
        return tvLatestPartNum;
    }

    public long getTvLatestPartId() {
        return tvLatestPartId;
    }

    //连续剧状态
    public String getTvLatestPartTitle() {
        // Builds the text from tvLatestPartNum and does not read the tvLatestPartTitle field: 12
        // gives " 第12集" with a leading space, and 0 or a negative number gives "".
        if (getTvLatestPartNum() > 0) {
            return " " + "第"+getTvLatestPartNum() + "集";
        } else {
            return "";
        }
    }

    public String getTvLatestPartTip() {
        // showtips wins when it is non-empty; otherwise ep_tip is returned, which may itself be
        // null.
        if (TextUtils.isEmpty(tvLatestPartTip)) {
            return tvTip;
        }
        return tvLatestPartTip;
    }

    public int getWatchEnd() {
        return watchEnd;
    }

    public long getWatchLength() {
        return watchLength;
    }


    public String getVideourl() {
        return videourl;
    }

    public long getTime() {
        return time;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getItemViewType() {
        return this.itemViewType;
    }
}
