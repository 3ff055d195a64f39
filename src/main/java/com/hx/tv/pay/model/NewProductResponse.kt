/*
 * Holds the product list response and maps the first entry's products to ProductInfo.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField
import mapper.ProductInfoMapper

class NewProductResponse {

    @JSONField(name = "list")
    var list: List<NewProductInfoList>? = null

    fun getOldProductList(): ArrayList<ProductInfo> {
        val products = ArrayList<ProductInfo>()
        // Reads only the first entry; a null list or productList returns an empty list.
        list?.get(0)?.productList?.forEach {
            val proInfo = ProductInfoMapper.instance.convert2Target(it)
            // This name alone receives upDays, or 0 when missing.
            if (proInfo.name == "全部升级") {
                proInfo.upgradeDays = list?.get(0)?.upDays ?: 0
            }
            proInfo.isUpgrade = list?.get(0)?.upgradeFlag == 1
            proInfo.record = list?.get(0)?.record
            products.add(proInfo)
        }
        return products
    }


}
