/*
 * Serializable clip group in which fastjson fills title from group_name and clips from list, while
 * group_id maps under its own name.
 */
package com.hx.tv.player;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Vclips implements Serializable {

    public String group_id;
    @JSONField(name = "group_name")
    public String title;
    @JSONField(name = "list")
    public List<Tidbit> clips;
}
