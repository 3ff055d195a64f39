/*
 * Holds the envelope of an API response (code, message, trackId and a loosely typed result), with
 * mapping names for both Fastjson and Gson. It also has fields that the response interceptor fills
 * in afterwards. The typed accessors turn result into a requested class by serialising it to JSON
 * and parsing it back with Fastjson.
 */
package com.hx.tv.common.retrofit

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.github.norderel.android.aimee.business.model.ListData
import com.google.gson.annotations.SerializedName
import com.hx.tv.common.model.ListData2
import com.hx.tv.common.util.GLog

class Response {
    @JSONField(name = "code")
    @SerializedName("code")
    var errorCode:Int = 0
    @JSONField(name = "message")
    @SerializedName("message")
    var errorMessage: String? = null


    /**
     * Keeps the code as the server sent it, while the response interceptor may rewrite errorCode
     * to 0.
     */
    var hxResponseCode = 0
    var httpResponseCode:Int = 0
    var url: String? = null
    @JSONField(name = "trackId")
    var trackId:String = ""


    companion object {
        /*
             * 网络超时
             */
        const val TIMEOUT = 100002

        /*
             * 未知错误
             */
        const val UNKNOWN = 100001


    }



    @JSONField(name = "result")
    var result: Any? = null;

    fun <T> getData(clazz: Class<T>): T? {
        try {
            GLog.error("it:"+JSON.toJSONString(result))
            return result?.let {
                JSON.parseObject(
                    JSON.toJSONString(it),
                    clazz
                )
            }
        } catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Accepts three result shapes: a bare JSON array, an object with a list key, or one with a
     * lists key. Each shape is found by a substring test on the serialised text. An array of 3
     * items gives totalNum and total of 3 and no paging values.
     */
    fun <T> getDataList(clazz: Class<T>): ListData<T>? {
        var listData:ListData<T> = ListData<T>()
        result?.let {
            val list = JSON.toJSONString(it)
            if(list.startsWith("[")){
                listData.items = JSON.parseArray(list, clazz)
                listData.totalNum = listData.items.size
                listData.total = listData.items.size

            } else if(list.contains("\"list\":")){
                val cibnListData = JSON.parseObject(list, com.hx.tv.common.model.ListData::class.java)
                listData.items = JSON.parseArray(JSON.toJSONString(cibnListData.items), clazz)
                listData.totalNum = cibnListData.totalNum
                listData.total = listData.totalNum
                listData.maxPage = cibnListData.maxPage
                listData.currentPage = cibnListData.currentPage
            } else if(list.contains("\"lists\":")){
                val cibnListData = JSON.parseObject(list, ListData2::class.java)
                listData.items = JSON.parseArray(JSON.toJSONString(cibnListData.items), clazz)
                listData.totalNum = cibnListData.totalNum
                listData.total = listData.totalNum
                listData.maxPage = cibnListData.maxPage
                listData.currentPage = cibnListData.currentPage
            }
        }

        // An empty or unrecognised result returns null, not an empty list.
        return if((listData?.items?.size?:0) > 0){
            listData
        }else {
            null
        }
    }

    /**
     * Looks only at the HTTP status, so a 200 with a non-zero errorCode still counts as success.
     */
    val isSuccess: Boolean
        get() = httpResponseCode == 200
}
