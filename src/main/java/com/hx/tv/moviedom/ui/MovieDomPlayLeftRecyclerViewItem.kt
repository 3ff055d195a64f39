/*
 * Extension on MovieDomFragment that shows the title and "#episode" tag for a list position and
 * asks loadSubject for movie data when that item has no episodes. If the row's view is currently
 * laid out, it also optionally focuses that row, records the position, marks the item playing and
 * starts playback through the row's view holder. The source string is AppConfig.sourceRange unless
 * that equals "-1|1", in which case it comes from the stored definition setting. The media type
 * falls back to PlayerMediaUtils.initMediaType() when AppConfig holds MEDIA_NULL.
 */
package com.hx.tv.moviedom.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.hx.tv.common.AppSettings
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.util.GLog
import com.hx.tv.moviedom.ui.item.MovieDomPlayItemView
import com.hx.tv.utils.PlayerMediaUtils
import app.tv.AppConfig
import player.state.MovieState

fun MovieDomFragment.playLeftRecyclerViewItem(position: Int, needFocus: Boolean, isFullScreen: Boolean) {
    val mPlayAdapter = this.playAdapter
    if (mPlayAdapter != null) {
        // A position past the end, including any position in an empty list, clears the title and
        // tag instead of indexing.
        if (mPlayAdapter.items.size > position) {
            GLog.e("position:$position title:${mPlayAdapter.items[position].title}")
            this.titleView?.text = mPlayAdapter.items[position].title
            this.tagView?.text = "#" + mPlayAdapter.items[position].episode
            if (mPlayAdapter.items[position].episodes.isNullOrEmpty()) {
                this.loadSubject?.onNext(
                    MovieState.GetTheMovieData(mPlayAdapter.items[position])
                )
            }
        } else {
            this.titleView?.text = ""
            this.tagView?.text = ""
        }
    }

    val mLinearLayoutManager = this.moviePlayRecycler?.layoutManager as LinearLayoutManager
    // findViewByPosition gives null for rows that are not laid out, so focus, bookkeeping and
    // playback are skipped for off-screen positions.
    var mFirstItem = mLinearLayoutManager.findViewByPosition(position)
    if (mFirstItem != null) {
        GLog.e("needFocus:$needFocus")
        if (needFocus) {
            mFirstItem.requestFocus()
        }
        this.moviePlayRecycler?.useFirstChildAsFocused = true

        //记录
        this.currentPosition = position
        this.playAdapter?.items?.get(position)?.playing = true
        this.movieListAdapter?.notifyItemChanged(position)
        val holder = this.moviePlayRecycler?.getChildViewHolder(mFirstItem) as MovieDomPlayItemView
        val source: String
        val mediaType: MediaType
        if (AppConfig.sourceRange == "-1|1") {
            source = PlayerMediaUtils.getDefinitionCode(AppSettings.getInstance().getDefiniteType())
        } else {
            source = AppConfig.sourceRange
        }
        if (AppConfig.mediaType == MediaType.MEDIA_NULL) {
            mediaType = PlayerMediaUtils.initMediaType()
        } else {
            mediaType = AppConfig.mediaType
        }
        holder.startPlayDefault(isFullScreen, source, mediaType)
    }
}
