/*
 * Movie detail model filled from JSON by fastjson. JSONField maps keys such as alias_name, pic_x
 * or trailer_list onto differently named fields, and the other public fields bind by their own
 * names. A few getters derive display values from these fields, and a nested CheckMovie carries
 * the collection state.
 */
package com.hx.tv.player;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.MovieUv;

import java.io.Serializable;
import java.util.List;

public class MovieInfo extends BaseMovie {
    @JSONField(name = "alias_name")
    public String aliasName;
    public String rating;//评分
    public String rating_text;//评分内容
    public String showtimes_str;
    public String area;//地区
    public String language;
    public String dir;
    public int israting;
    public String pingFen="";
    public String pingFenText="";
    @JSONField(name = "linked_type")
    public int linkedType=0;
    @JSONField(name = "tagIds")
    public String tagIds;
    @JSONField(name = "tagNames")
    public String[] tagNames=null;
    /**
     * pic_y is bound to yxPic, while pic_x goes to picX, which defaults to an empty string.
     */
    @JSONField(name = "pic_y")
    public String yxPic;
    @JSONField(name = "fid")
    public String fid =null;
    @JSONField(name = "pic_x")
    public String picX="";
    public MovieUv playcount;// 播放量
    public String zb_group_id;//主播id
    public String zb_group_name;//主播名称
    public List<String> classify;//分类
    @JSONField(name = "ep_list_title")
    public String epListTitle;//分页标题
    @JSONField(name = "ep_list_info")
    public String epListInfo;//分页集合
    @JSONField(name = "ep_vip_list_title")
    public String epVipListTitle;//分页vip 标题
    @JSONField(name = "ep_vip_list_info")
    public String epVipListInfo;//分页vip 集合
    public List<EpCollectionInfo> ep_list;//分页集合
    public List<EpCollectionInfo> ep_vip_list;//分页集合
    @JSONField(name = "introduce")
    public ShortMovie introduce=null;
    public String ep_tip;
    public MovieInfo.CheckMovie checkMovie;
    public List<Tidbit> tidbits;
    @JSONField(name = "trailer_list")
    public Trailer trailer;
    public String ht_wntj;
    public String ht_zjlb;
    public String ht_jczb;
    public int epRight=0;//用户权益id

    public int user_rating_flag=0;

    public List<BaseMovie> zMovie = null;

    /**
     * Prefers showtips, declared outside this class, and falls back to ep_tip only when showtips
     * is null or empty.
     */
    public String getEpTip(){
        return TextUtils.isEmpty(showtips)? ep_tip:showtips;
    }

    /**
     * Only the value 1 counts as set; the default 0 and any other value give false.
     */
    public boolean getPingFenFlag(){
        return user_rating_flag == 1;
    }

    /**
     * False when no CheckMovie was delivered; otherwise the collect flag decides.
     */
    public boolean isFav(){
        if(checkMovie==null){
            return false;
        }
        return checkMovie.collect;
    }

    /**
     * Nested Serializable so it travels with the serializable movie model.
     */
    public static class CheckMovie implements Serializable {

        public int is_pop;
        public boolean collect;
        public String cur_epid;
    }

    public String getRatingString(){
        return rating;
    }
    public int getRating(){
       return 1;
    }

}
