/*
 * fastjson model for the "upgrade_map" object, keyed by string to UpgradeMarketData. The map is
 * null when the key is absent.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public final class UpgradeMarket {
    @JSONField(name = "upgrade_map")
    @Nullable
    private HashMap<String, UpgradeMarketData> upgradeMap;

    /**
     * Returns the stored map itself, so changes made by a caller alter this object.
     */
    @Nullable
    public final HashMap<String, UpgradeMarketData> getUpgradeMap() {
        return this.upgradeMap;
    }

    public final void setUpgradeMap(@Nullable HashMap<String, UpgradeMarketData> upgradeMap) {
        this.upgradeMap = upgradeMap;
    }
}
