/*
 * Shows one playable row per MovieItem, followed by a single loading row. Binding connects each
 * MovieDomPlayItemView's playback and key callbacks to this adapter's listener properties and to
 * MovieDomFragment.eventSubject. The loading row is kept in spaceHolder, so it shares playStatus
 * with updatePlayStatus.
 */
package com.hx.tv.moviedom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.moviedom.R
import com.hx.tv.moviedom.ui.MovieDomFragment
import com.hx.tv.moviedom.ui.item.MovieDomPlayItemView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import player.state.MovieState
import model.MovieEntry
import model.MovieItem
import movie.dom.footer.LoadingViewHolder

@NBSInstrumented
class MovieDomPlayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val VIEW_TYPE_ITEM = 0x01
  private val VIEW_TYPE_SPACE = 0x02
  var items = ArrayList<MovieItem>()
  var onItemClickListener: ((view: View, position: Int) -> Unit)? = null
  var onItemFocusListener: ((view: View, position: Int) -> Unit)? = null
  var onHeaderClickListener: ((view: View, position: Int) -> Unit)? = null
  var onEndReachedListener: (() -> Unit)? = null
  var onItemBindListener: ((view: MovieDomPlayItemView, movie: MovieEntry, position: Int) -> Unit)? = null
  var spaceHolder: LoadingViewHolder? = null
  var onPlaybackStateListener: ((showSidebar: Boolean) -> Unit)? = null
  /**
   * Holds the last value from updatePlayStatus. It is applied to the loading row on each bind and
   * checked by the right-key handler.
   */
  private var playStatus: Int = 0

  /**
   * Stores the status and pushes it to the loading row if one has been bound. Otherwise it takes
   * effect when that row is next bound.
   */
  fun updatePlayStatus(status: Int) {
    playStatus = status
    spaceHolder?.setState(status)
  }

  /**
   * An empty list shows no rows, not even the loading row. Otherwise one extra row follows the
   * items, so 3 items give 4 rows.
   */
  override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size + 1

  override fun getItemViewType(position: Int): Int {
    // Only the position just past the last item is the loading row, for example position 3 when
    // there are 3 items.
    return if (position == items.size) VIEW_TYPE_SPACE else VIEW_TYPE_ITEM
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    NBSActionInstrumentation.setRowTagForList(holder, position)
    if (holder is MovieDomPlayItemView) {
      holder.loadArtworkDefault(R.drawable.dom_play_item)
      // Playback starts right away, but the artwork is hidden later, in a task posted to the row's
      // view.
      holder.setPreparedCallback { core ->
        holder.itemView.post {
          holder.hideArtwork()
        }
        core.start()
      }
      holder.setCompleteCallback { _, hasNextMovie, willFullScreen ->
        MovieDomFragment.eventSubject?.onNext(MovieState.PlayLeftChange(position, hasNextMovie, 20, willFullScreen))
        // itemCount - 2 equals items.size - 1, so this is true only for the last movie row. With 5
        // items, itemCount is 6 and only position 4 passes, using the position captured at bind
        // time.
        if (position >= itemCount - 2) {
          if (hasNextMovie) {
            holder.exitFullScreenIfPlaying()
          }
          holder.stopPlayDefault()
        }
      }
      holder.setMovieItem(items[position])
      holder.setMovieList(items)
      // These listeners are passed as their current values, so reassigning them later reaches a
      // row only after it is rebound.
      holder.setOnPlayStartListener(onItemFocusListener)
      holder.setOnStopListener(onItemClickListener)
      holder.setMovieSelectListener(onItemBindListener)
      holder.setOnEnterListener {
        if (position == 0) onHeaderClickListener?.invoke(holder.itemView, position)
      }
      holder.setOnRightListener {
        // The sidebar request is forwarded only while the stored status equals 3.
        if (playStatus == 3) onPlaybackStateListener?.invoke(true)
      }
      holder.setOnLeftListener {
        onEndReachedListener?.invoke()
      }
      // The enter button is shown only for items with at least one episode.
      if (items[position].episodes != null && items[position].episodes.size > 0) {
        holder.showEnterButton()
      } else {
        holder.hideEnterButton()
      }
      holder.setPreparedFinishCallback {
        MovieDomFragment.eventSubject?.onNext(MovieState.Ended)
      }
      holder.focusLayer?.visibility = View.GONE
    } else if (holder is LoadingViewHolder) {
      // Kept so that updatePlayStatus can update this row directly.
      spaceHolder = holder
      holder.setState(playStatus)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder = when (viewType) {
      VIEW_TYPE_ITEM -> MovieDomPlayItemView(LayoutInflater.from(parent.context).inflate(R.layout.movie_dom_item, parent, false))
      else -> LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.movie_dom_space_item, parent, false))
    }
    return holder
  }

}
