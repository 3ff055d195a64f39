/*
 * Shows SettingItem entries as RecyclerView rows, and DiffCallback compares the lists.
 * onCreateViewHolder inflates a row, and its holder caches the title and two image views. bindItem
 * picks the background from the row position, shows the selector on checked items and attaches
 * click and focus listeners. Clicks go through dispatchItemClick to the external listener field.
 * Focus changes restyle the title and images, then post a scale animation to the row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.model.FontManager
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.my.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import diff.DiffCallback

@NBSInstrumented
class SettingAdapter : ListAdapter<SettingItem, SettingAdapter.SettingViewHolder>(
    DiffCallback<SettingItem>()
) {

    /**
     * Tags the row with its position for the instrumentation agent, then leaves all binding to
     * bindItem.
     */
    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SettingViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.my_setting_list_item, parent, false)

        return SettingViewHolder(context, view)
    }

    /**
     * Background follows position: 0 gets the top drawable, itemCount - 1 the bottom, and any
     * other row the middle; with one item, position 0 matches first, so it gets the top drawable.
     */
    fun bindItem(holder: SettingViewHolder, position: Int) {
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.my_setting_top_item)
            // Only the first row hides deviceImage here, and handleFocusChange never shows it
            // again for position 0.
            holder.deviceImage?.visibility = View.GONE
        } else if (position == itemCount - 1) {
            holder.itemView.setBackgroundResource(R.drawable.my_setting_bottom_item)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.my_setting_middle_item)
        }
        if (getItem(position).checked) {
            holder.selectorImage?.visibility = View.VISIBLE
        } else {
            holder.selectorImage?.visibility = View.GONE
        }

        holder.titleView?.text = getItem(position).title

        // 设置点击事件
        holder.itemView.setOnClickListener {  view -> dispatchItemClick(this, holder.adapterPosition, view) }

        // The focus listener is attached only after this call, so on a fresh holder this focus is
        // not restyled by handleFocusChange; the checked branch below hides deviceImage and posts
        // the scale-up itself.
        if (getItem(position).checked && !holder.itemView.hasFocus()) {
            holder.itemView.requestFocus()
        }

        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            handleFocusChange(holder, holder.adapterPosition, view, hasFocus)
        }
        if (getItem(position).checked) {
            holder.deviceImage?.visibility = View.GONE
            // Posted, so the scale-up starts after this bind has returned.
            holder.itemView.post(Runnable { selectItemView(holder) })
        }
    }

    /**
     * Set by the owner to receive row clicks; while it is null, clicks still pass through
     * dispatchItemClick but reach no one.
     */
    var listener: ItemClickListener? = null


    /**
     * The instrumentation enter and exit calls bracket the listener call.
     */
    private fun dispatchItemClick(adapter: SettingAdapter, position: Int, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        adapter.listener?.onItemClick(position, view)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Gaining focus grows the title from 16 to 20 sp, applies the medium or fake-bold style,
     * switches the selector drawable and hides deviceImage; losing focus reverses each step.
     */
    private fun handleFocusChange(
        holder: SettingViewHolder,
        position: Int,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            holder.titleView?.textSize = 20f
            // Uses fake bold only when no medium typeface is loaded; the unfocused branch clears
            // fake bold only when no normal typeface exists.
            if (FontManager.mediumTypeface != null) {
                holder.titleView?.typeface = FontManager.mediumTypeface
            } else {
                holder.titleView?.paint?.setFakeBoldText(true)
            }
            holder.selectorImage?.setImageResource(R.drawable.my_setting_img)
            holder.deviceImage?.visibility = View.GONE
        } else {
            holder.titleView?.textSize = 16f
            if (FontManager.normalTypeface != null) {
                holder.titleView?.typeface = FontManager.normalTypeface
            } else {
                holder.titleView?.paint?.setFakeBoldText(false)
            }
            holder.selectorImage?.setImageResource(R.drawable.my_setting_red_img)
            // Row 0 keeps deviceImage hidden even after losing focus, which matches bindItem.
            if (position != 0) {
                holder.deviceImage?.visibility = View.VISIBLE
            }
        }
        // Posted, so the scale runs after this callback; hasFocus passes straight through to
        // AnimationHelper.scaleAnimate.
        view.post { applySelected(view, hasFocus) }
    }

    private fun applySelected(target: View, selected: Boolean) {
        AnimationHelper.scaleAnimate(target, selected)
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda that takes the clicked position
     * and view.
     */
    fun interface ItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    private fun selectItemView(holder: SettingViewHolder) {
        AnimationHelper.scaleAnimate(holder.itemView, true)
    }

    /**
     * Looks up the three child views once, when the holder is created; each one stays null if the
     * layout lacks its id.
     */
    class SettingViewHolder(context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = null
        var selectorImage: HxImageView? = null
        var deviceImage: HxImageView? = null

        init {
            titleView = itemView.findViewById(R.id.my_setting_selector_text)
            selectorImage = itemView.findViewById<HxImageView>(R.id.my_setting_selector_img)
            deviceImage = itemView.findViewById<HxImageView>(R.id.my_setting_devi)
        }
    }
}
