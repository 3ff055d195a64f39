/*
 * Drives a RecyclerView footer row that shows one of four load states through a spinner image and
 * a message text. setState stores the code at once but applies the view changes in a runnable
 * posted to the item view. Because of that, getState can report a state before it is visible on
 * screen.
 */
package movie.dom.footer

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.moviedom.R

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both views are read with safe calls below, so if the layout lacks either id, each branch
     * skips that view.
     */
    private val loadingImage = itemView.findViewById<ImageView>(R.id.movie_dom_space_item_loading)
    private val messageView = itemView.findViewById<TextView>(R.id.movie_dom_space_item_message)

    // 0 = hidden, 1 = loading more, 2 = nothing more to load, 3 = load failed
    private var loadState = 0

    /**
     * Codes outside 0 to 3 are still stored, but they match no branch and leave the views as they
     * were.
     */
    fun setState(state: Int) {
        loadState = state
        itemView.post {
            when (state) {
                0 -> {
                    // Clearing before hiding stops a spin started in state 1, so it does not keep
                    // running on a hidden view.
                    loadingImage?.clearAnimation()
                    loadingImage?.visibility = View.GONE
                    messageView?.visibility = View.GONE
                }

                1 -> {
                    loadingImage?.visibility = View.VISIBLE
                    loadingImage?.setImageResource(R.drawable.loading_round)
                    // Only state 1 starts the spin. States 0, 2 and 3 clear the animation first.
                    loadingImage?.let { AnimationHelper.spin(it) }
                    messageView?.visibility = View.VISIBLE
                    messageView?.text = itemView.context.getText(R.string.movie_dom_load_more)
                }

                2 -> {
                    loadingImage?.clearAnimation()
                    loadingImage?.visibility = View.GONE
                    messageView?.visibility = View.VISIBLE
                    messageView?.text = itemView.context.getText(R.string.movie_dom_load_nothing)
                }

                3 -> {
                    loadingImage?.clearAnimation()
                    // State 3 reuses the same image view with another drawable, which stays still
                    // after the clear above.
                    loadingImage?.setImageResource(R.drawable.controller_loading)
                    loadingImage?.visibility = View.VISIBLE
                    messageView?.visibility = View.VISIBLE
                    // Html.fromHtml renders the font tag, so one span of this fixed message takes
                    // the given colour.
                    messageView?.text = Html.fromHtml("加载失败，按遥控器<font color=\"#D4B992\">【下键】</font>重新加载")
                }
            }
        }
    }

    fun getState(): Int {
        return loadState
    }
}
