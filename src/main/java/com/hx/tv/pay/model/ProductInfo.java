/*
 * Product entry deserialized by fastjson. Keys such as is_sub, costprice and billinginterval are
 * bound through annotated getter and setter pairs rather than through the private fields.
 * Alongside the JSON data, the class carries public mutable state with defaults, including focus
 * and selection flags, payType, the right* values, upgradeDays, showName and renewInfo, which the
 * class itself never reads or changes. price, costprice, is_discount and is_recommend are strings,
 * while type and is_sub are ints that read as 0 when absent.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.price.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductInfo implements Serializable {

    /**
     * Several values repeat across these groups: 1 is SINGLE_BUY, TYPE_STANDARD_MONTHLY and
     * ALREADY_SUB, and 2 is SINGLE_BUY_GIVE_MEMBER and TYPE_STANDARD_BUY. A bare number therefore
     * cannot tell which constant it came from.
     */
    public static final int MEMBER_PAY = 0;
    public static final int SINGLE_BUY = 1;
    public static final int SINGLE_BUY_GIVE_MEMBER = 2;
    public static final int TYPE_ACTIVITY_MONTHLY = 3;
    public static final int TYPE_ACTIVITY_BUY = 4;
    public static final int TYPE_STANDARD_MONTHLY = 1;
    public static final int TYPE_STANDARD_BUY = 2;
    public static final int TYPE_SUB = 7;
    public static final int ALREADY_SUB = 1;
    public static final int TYPE_UP_LEVEL = 9;

    private String description;

    private String tips;

    private String name;

    private String price;

    /**
     * qr and discountId are public fields without annotations, so fastjson binds them under their
     * own names.
     */
    public String qr;

    public String discountId;

    /**
     * These fields are private and have no field annotation. fastjson reaches is_recommend, is_sub
     * and is_discount only through the annotated accessors near the end of the class.
     */
    private String is_recommend;

    private int is_sub;

    private String id;

    private String is_discount;

    private int type;

    private String costprice;
    private String unit;
    private String icon;

    private String pgid;
    private String billinginterval;
    /**
     * These flags start false on every new instance and change only through direct field writes
     * from outside this class.
     */
    public boolean hasFocus = false;
    public boolean isSelected = false;
    public boolean isRequestFocus = false;
    public boolean isUpgrade = false;

    @JSONField(name = "record")
    public Record record;

    /**
     * This starts as an empty list, so an instance whose JSON lacks reward_video returns an empty
     * list instead of null.
     */
    @JSONField(name = "reward_video")
    public List<String> rewardVideos = new ArrayList<>();

    /**
     * payType defaults to MEMBER_PAY, which is 0, the same value an unset int gets, so an unset
     * payType looks the same as an explicit member payment.
     */
    public int payType = MEMBER_PAY;
    public boolean combinedPay = false;

    /**
     * The float values default to 0f and the strings to empty rather than null, so they can be
     * formatted without null checks.
     */
    public float rightPrice = 0f;
    public String rightDesc = "";
    public String rightUnit = "";
    public float rightCostPrice = 0f;

    public int upgradeDays = 0;

    public String showName = "";
    public String renewInfo = "";

    /**
     * The annotations sit on the accessors, so fastjson maps description to the private field
     * through these methods. Every accessor pair below follows the same pattern.
     */
    @JSONField(name = "description")
    public String getDescription() {
        return description;
    }

    @JSONField(name = "description")
    public void setDescription(String productDescription) {
        this.description = productDescription;
    }


    @JSONField(name = "tips")
    public String getTips() {
        return tips;
    }

    @JSONField(name = "tips")
    public void setTips(String productTips) {
        this.tips = productTips;
    }


    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "name")
    public void setName(String productName) {
        this.name = productName;
    }

    @JSONField(name = "price")
    public String getPrice() {
        return price;
    }

    @JSONField(name = "price")
    public void setPrice(String productPrice) {
        this.price = productPrice;
    }

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "id")
    public void setId(String productId) {
        this.id = productId;
    }

    @JSONField(name = "unit")
    public String getUnit() {
        return unit;
    }

    @JSONField(name = "unit")
    public void setUnit(String dataUnit) {
        this.unit = dataUnit;
    }

    @JSONField(name = "billinginterval")
    public String getBillinginterval() {
        return billinginterval;
    }

    @JSONField(name = "billinginterval")
    public void setBillinginterval(String billinginterval) {
        this.billinginterval = billinginterval;
    }

    @JSONField(name = "costprice")
    public String getCostprice() {
        return costprice;
    }

    @JSONField(name = "costprice")
    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    @JSONField(name = "pgid")
    public String getPgid() {
        return pgid;
    }

    @JSONField(name = "pgid")
    public void setPgid(String pgid) {
        this.pgid = pgid;
    }

    @JSONField(name = "icon")
    public String getIcon() {
        return icon;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JSONField(name = "type")
    public int getType() {
        return type;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "is_sub")
    public int getIs_sub() {
        return is_sub;
    }

    @JSONField(name = "is_sub")
    public void setIs_sub(int is_sub) {
        this.is_sub = is_sub;
    }

    @JSONField(name = "is_discount")
    public String getIs_discount() {
        return is_discount;
    }

    @JSONField(name = "is_discount")
    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    @JSONField(name = "is_recommend")
    public String getIs_recommend() {
        return is_recommend;
    }

    @JSONField(name = "is_recommend")
    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }
}
