/*
 * Describes one purchasable product, bound by fastjson from the keys in its JSONField annotations.
 * Display texts, IDs, price, rewards and toast data are nullable and stay null when absent.
 * subscribeFlag and type default to 0, rightsType to 1, and renewInfo to an empty string, so its
 * numeric renewal codes arrive as text.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class NewProductInfo {
    //会员权益上标
    @JSONField(name = "discountFlag")
    var discountFlag: String? = null
    //优惠产品ID
    @JSONField(name = "discountId")
    var discountId: String? = null
    //优惠产品信息，需要将此信息展示到UI
    @JSONField(name = "discountInfo")
    var discountInfo: String? = null
    //产品文案，购买界面套餐ICON
    @JSONField(name = "icon")
    var icon: String? = null
    //产品名称，购买界面套餐标题
    @JSONField(name = "name")
    var name: String? = null
    //对应价格
    @JSONField(name = "priceInfo")
    var priceInfo: PriceInfo? = null
    //对应产品ID
    @JSONField(name = "productId")
    var productId: String? = null
    //产品配置信息【权益】，需要将此信息展示到UI
    @JSONField(name = "productInfo")
    var productInfo: String? = null
    /**
     * Recommendation flag text, left null when the key is absent.
     */
    @JSONField(name = "recommendFlag")
    var recommendFlag: String? = null
    //权益列表
    @JSONField(name = "rewardList")
    var rewardList: List<Reward>? = null
    //是否订阅产品（订阅产品要展示续费协议）:1-是 0-否
    @JSONField(name = "subscribeFlag")
    var subscribeFlag: Int = 0
    //tips信息，需要将此信息展示到UI
    @JSONField(name = "tips")
    var tips: String? = null
    //toast信息对象列表
    @JSONField(name = "toastInfo")
    var toastInfo: ToastInfo? = null
    //类型:SVIP-1，VIP-2，体验会员-3，其他-4
    @JSONField(name = "type")
    var type: Int = 0

    //权益类型 1：vip，2：特权
    @JSONField(name = "rightsType")
    var rightsType = 1
    //续费类型，1：自动续费，2：首月免费，3：30天会员
    @JSONField(name = "renewInfo")
    var renewInfo: String = ""
}
