/*
 * Plain order record whose public fields fastjson fills from the JSON keys named in each
 * annotation. Absent numeric keys read as zero.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Order {
    @JSONField(name = "id")
    public long id;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "platform")
    public String platform;

    @JSONField(name = "create_time")
    public long create_time;

    @JSONField(name = "prodname")
    public String prodname;

    @JSONField(name = "bstatus")
    public int bstatus;

    @JSONField(name = "billno")
    public String billno;

}
