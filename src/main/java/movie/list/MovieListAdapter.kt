/*
 * Adapts a replaceable list of Movie items to QueryCardViewHolder cards and adds D-pad key
 * handling to each bound card. Binding passes the movie to the holder. It then installs a key
 * listener that posts a LeftEdgeEvent on EventBus when left is pressed on the first card, and that
 * consumes down presses near the end of the list.
 */
package movie.list

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import card2.QueryCardViewHolder
import com.hx.tv.common.model.Movie
import com.hx.tv.query.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import search.LeftEdgeEvent
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class MovieListAdapter(private val itemListener: OnItemFocusListener? = null) :
    RecyclerView.Adapter<QueryCardViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setMovies is called.
     */
    private var movies: List<Movie> = ArrayList()


    fun getMovies(): List<Movie> {
        return movies
    }

    fun bindMovie(holder: QueryCardViewHolder, pos: Int) {
        holder.bind(movies[pos])
        // The listener replaces any earlier one on the reused view. It reads
        // absoluteAdapterPosition at key time rather than the pos it was bound with.
        holder.itemView.setOnKeyListener { view, keyCode, keyEvent ->
            if (holder.absoluteAdapterPosition == 0 && keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                EventBus.getDefault().post(LeftEdgeEvent())
                return@setOnKeyListener true

            } else if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && holder.absoluteAdapterPosition + 3 >= itemCount) {
                return@setOnKeyListener true
            }
            // Returning false lets the view's default key and focus handling run.
            return@setOnKeyListener false
        }
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    /**
     * Only swaps the reference and sends no change notification, so callers must notify the
     * adapter themselves.
     */
    fun setMovies(movies: List<Movie>) {
        this.movies = movies
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueryCardViewHolder {
        return QueryCardViewHolder(parent.context, itemListener)
    }

    override fun onBindViewHolder(holder: QueryCardViewHolder, pos: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, pos)
        bindMovie(holder, pos)
    }

    override fun onViewRecycled(holder: QueryCardViewHolder) {
        super.onViewRecycled(holder)
        // Resets the image so a recycled card does not show the previous movie's picture before
        // its next bind.
        holder.cardImage?.setImageResource(R.drawable.ic_image_default)
    }

    interface OnItemFocusListener {
        fun onItemFocusChanged(view: View, hasFocus: Boolean, pos: Int)
    }
}
