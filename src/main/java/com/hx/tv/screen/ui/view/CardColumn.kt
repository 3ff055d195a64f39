package com.hx.tv.screen.ui.view

import android.view.View
import com.github.norderel.android.aimee.Aimee
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import app.jump.JumpHandler

/**
 * 卡片列接口
 * 定义卡片列的公共方法
 */
interface CardColumn {

    /**
     * 列ID
     */
    var columnId: String

    /**
     * 所属Fragment
     */
    var fragment: ScreenRoomFragment?

    /**
     * 设置数据
     * @param fragment 可选的Fragment，用于读取和保存焦点位置
     */
    fun setData(any: Any, fragment: ScreenRoomFragment? = null) {
        // Overrides call this first, so the new fragment is stored even when their own data checks
        // then reject the input.
        this.fragment = fragment
    }

    /**
     * 刷新数据
     */
    fun refreshAdapter() {}

    /**
     * 从Fragment的滚动状态Map中移除该View
     */
    fun removeFromFragment() {}

    /**
     * 卡片跳转，优先用 fragment 上下文，fallback 到全局 context
     */
    fun jumpToPage(cardData: CardData, param: String? = null, referId: String? = null, refer: String? = null) {
        // This branch takes the category id and title from the fragment's model and ignores
        // referId and refer. A null param falls back to the fragment's page name.
        if (fragment?.context != null) {
            JumpHandler.dispatch(
                cardData,
                fragment?.context!!,
                param ?: fragment?.pageName,
                fragment?.logic?.model?.categoryId,
                fragment?.logic?.model?.title
            )
        } else {
            // Without a fragment context, null param, referId and refer are passed as empty
            // strings.
            JumpHandler.dispatch(cardData, Aimee.getAppContext(), param ?: "", referId ?: "", refer ?: "")
        }
    }

    /**
     * 处理item焦点变化：获得焦点时 bringToFront
     */
    fun onItemFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.bringToFront()
        }
    }
}
