/*
 * Drives a row's loading indicator from loadState. The setter posts work to the item view, and a
 * static routine in the companion sets the spinner image and message text for states 0 to 3. Those
 * states hide everything, show a spinner, show an end message, or show a failure message with part
 * of the text colored.
 */
package card

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.R.id as ResIds
import com.hx.tv.screen.ui.adapter.ScreenMainAdapter

/**
 * 房间空间viewholder
 */
class RoomSpaceLoadingViewHolder(itemView: View) : ScreenMainAdapter.ItemHolder(itemView) {
    /**
     * Nullable because findViewById may return no match, so each later step guards with safe
     * calls.
     */
    private val loadingImage: ImageView?
    private val messageText: TextView?
    var loadState = 0
        set(state) {
            field = state
            // The state is captured when posting, so each queued update applies its own value even
            // if loadState changes before it runs.
            itemView.post { updateStatus(state, this) }
        }

    companion object {
        private fun updateStatus(state: Int, holder: RoomSpaceLoadingViewHolder) {
            val image = holder.loadingImage
            val text = holder.messageText
            when (state) {
                // State 0 hides both views and stops any spin left over from state 1.
                0 -> {
                    image?.clearAnimation()
                    image?.visibility = View.GONE
                    text?.visibility = View.GONE
                }
                1 -> {
                    image?.visibility = View.VISIBLE
                    image?.setImageResource(R.drawable.init_loading_img)
                    if (image != null) {
                        // The spin starts only after the loading image is set and visible.
                        AnimationHelper.spin(image)
                    }
                    text?.visibility = View.VISIBLE
                    text?.text = "正在加载..."
                }
                2 -> {
                    image?.clearAnimation()
                    image?.visibility = View.GONE
                    text?.visibility = View.VISIBLE
                    text?.text = "没有更多内容了"
                }
                // On failure the image stays visible, but the spin is cleared and the text is HTML
                // whose font tag colors part of the message.
                3 -> {
                    image?.clearAnimation()
                    image?.setImageResource(R.drawable.failed_loading_img)
                    image?.visibility = View.VISIBLE
                    text?.visibility = View.VISIBLE
                    text?.text =
                        Html.fromHtml("加载失败，按遥控器<font color=\"#AA0000\">下键</font>重新加载")
                }
            }
        }
    }

    /**
     * Runs after the property initializers. The setter never runs for the default 0, so the views
     * stay as the layout defines them until the first assignment.
     */
    init {
        loadingImage = itemView.findViewById(ResIds.screen_room_space_item_loading)
        messageText = itemView.findViewById(ResIds.screen_room_space_item_message)
    }
}
