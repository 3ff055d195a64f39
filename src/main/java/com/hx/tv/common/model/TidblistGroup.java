/*
 * Flattens a JSON array of groups into a single Movie list. The outer constructor parses the array
 * and builds one TidbGroup per object. Each TidbGroup turns its "list" array into Movie beans, and
 * the outer list appends them group after group in the original order. Group boundaries and
 * group_name are not kept in the flat result.
 */
package com.hx.tv.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TidblistGroup implements Serializable {
    public List<Movie> list=new ArrayList<Movie>();
    /**
     * A parse failure is caught and printed, so the object is always created. list then holds the
     * movies from the groups read before the failure, and it may be empty.
     */
    public TidblistGroup(String jsonstr)
    {
        try {
            JSONArray jArray=new JSONArray(jsonstr);
            for (int i=0;i<jArray.length();i++)
            {
                JSONObject data = jArray.getJSONObject(i);
                // getJSONObject throws on an element that is not an object. That skips all
                // remaining groups through the catch below rather than only that one.
                if(data!=null)
                {
                    TidbGroup tidbg=new TidbGroup(data);
                    list.addAll(tidbg.list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An inner, non-static class, so it can only be created through a TidblistGroup instance.
     */
    public class TidbGroup{
        public List<Movie> list=new ArrayList<Movie>();
        public String group_name;
        public TidbGroup(JSONObject data)
        {

            if(data!=null){
                JSONArray arr = data.optJSONArray("list");
                // A missing "list" key gives an empty group. An element that is not an object is
                // printed and skipped, while later elements are still read.
                for (int j = 0; arr != null && j < arr.length(); j++) {
                    JSONObject m = null;
                    try {
                        m = arr.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(m!=null){
                        Movie bean = new Movie();
                        // The opt methods give "" or 0 for missing keys. The JSON keys "vtype" and
                        // "pic" fill type and cardImageUrl.
                        bean.vid=m.optString("vid");
                        bean.title = m.optString("title");
                        bean.type = m.optInt("vtype");
                        bean.cardImageUrl = m.optString("pic");
                        bean.duration=m.optInt("duration");
                        list.add(bean);
                    }
                }
            }
        }
    }
}
