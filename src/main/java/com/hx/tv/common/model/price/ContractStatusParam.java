/*
 * Mutable holder for a contract-status request. fastjson maps each of its four nullable fields to
 * a JSON key of the same name. The getters and setters are plain and nothing is validated, so any
 * field can be null after parsing or when it is never set.
 */
package com.hx.tv.common.model.price;

import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Nullable;

public final class ContractStatusParam {
    @JSONField(name = "packageName")
    @Nullable
    private String packageName;
    @JSONField(name = "productCode")
    @Nullable
    private String productCode;
    /**
     * This is a nested object, not a string. It holds separate month, quarter and year product
     * numbers under the keys m, q and y.
     */
    @JSONField(name = "productNo")
    @Nullable
    private ThirdProductNo productNo;
    @JSONField(name = "relationFlag")
    @Nullable
    private String relationFlag;

    @Nullable
    public final String getPackageName() {
        return packageName;
    }

    @Nullable
    public final String getProductCode() {
        return productCode;
    }

    @Nullable
    public final ThirdProductNo getProductNo() {
        return productNo;
    }

    @Nullable
    public final String getRelationFlag() {
        return relationFlag;
    }

    public final void setPackageName(@Nullable String str) {
        packageName = str;
    }

    public final void setProductCode(@Nullable String str) {
        productCode = str;
    }

    public final void setProductNo(@Nullable ThirdProductNo thirdProductNo) {
        productNo = thirdProductNo;
    }

    public final void setRelationFlag(@Nullable String str) {
        relationFlag = str;
    }
}
