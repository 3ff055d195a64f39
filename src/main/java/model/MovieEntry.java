package model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A title a moviedom clip points to: the long titles it is about, or a related clip (vclips/rela);
 * the detail page opens it by id and vtype.
 */
public class MovieEntry implements Serializable {
    public String id;
    public String vtype;
    public String title;
    @JSONField(name = "desc")
    public String slogan;
    @JSONField(name = "pic")
    public String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
