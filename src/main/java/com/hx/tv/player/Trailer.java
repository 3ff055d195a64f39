/*
 * Serializable group that fastjson fills from list_title, list_info and list_data. title and info
 * default to empty strings.
 */
package com.hx.tv.player;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class Trailer implements Serializable {
    @JSONField(name = "list_title")
    public String title="";
    @JSONField(name = "list_info")
    public String info="";

    @JSONField(name = "list_data")
    public ArrayList<BaseMovie> list;
}
