/*
 * Sealed messages that either add a map of keys to values or remove a list of keys.
 */
package com.hx.tv.common.model

sealed class AccountBean {
    data class AddKeys(val map: HashMap<String, *>) : AccountBean()
    data class RemoveKeys(val list: List<String>) : AccountBean()

}
