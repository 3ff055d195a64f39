/*
 * Builds a right-hand column of eight RightItemView rows stacked one below another and fills them
 * from movieList: each card gets a row, and rows with no card are hidden. When a row gains focus,
 * nowPlayIndex is set to it and its card goes to head1.mainPlay as a Movie. D-pad keys move
 * between rows or hand focus back to Head1 (its column, the area above, or the left group), and
 * highlightNowPlaying then marks the current row red. The focus flag records that the group gained
 * focus since the last highlight, and playNowPlaying uses it to choose between playing the video
 * and showing only the picture.
 */
package com.hx.tv.screen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.hx.tv.common.model.Movie
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import me.jessyan.autosize.utils.AutoSizeUtils

@SuppressLint("ViewConstructor")
class HeadRightGroup(context: Context, private val head1: Head1) : RelativeLayout(context) {
    // View ids of the right-hand items, top to bottom
    var ids = arrayOf(R.id.head_1_right_1, R.id.head_1_right_2,
            R.id.head_1_right_3, R.id.head_1_right_4,
            R.id.head_1_right_5, R.id.head_1_right_6,
            R.id.head_1_right_7, R.id.head_1_right_8)


    /**
     * Only assigning a new list refreshes the rows; calling add() on the current list leaves the
     * rows as they were.
     */
    var movieList = ArrayList<CardData>()
        set(value) {
            field = value
            setData(head1.fragment)
        }


    /**
     * Row last focused; it is the row painted red, the card played, and the vid passed to the
     * player.
     */
    var nowPlayIndex = 0
    /**
     * Set true in onFocusChanged when the group gains focus and cleared at the end of
     * highlightNowPlaying.
     */
    var focus = false

    init {
        isFocusable = true

        // The listeners capture index, so each callback knows which row fired it.
        for ((index, integer) in ids.withIndex()) {
            val item = RightItemView(context)
            item.id = ids[index]
            item.visibility = View.GONE
            item.setOnKeyListener { view, i, keyEvent -> handleKey(this, index, view, i, keyEvent) }
            item.setOnFocusChangeListener { view, b -> onItemFocusChange(this,index, view, b) }
            val params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = AutoSizeUtils.dp2px(context, 40f)
            // Rows chain with BELOW on the previous id, and all align right with a 40dp margin;
            // only the first row sits 72dp from the top.
            if (index != 0) {
                params.addRule(RelativeLayout.BELOW, ids[index - 1])
                params.topMargin = AutoSizeUtils.dp2px(context, 0f)
            } else {
                params.topMargin = AutoSizeUtils.dp2px(context, 72f)
            }
            addView(item, params)
        }

        if (movieList.size > 0) {
            setData(head1.fragment)
        }
    }


    /**
     * Every row gets head1.columnId; rows past the list end are hidden. For example, 3 cards show
     * rows 0–2 and hide 3–7, and with 10 cards only the first 8 are shown.
     */
    private fun setData(fragment: ScreenRoomFragment?) {
        for ((index, o) in ids.withIndex()) {
            val rightItemView = findViewById<RightItemView>(o)
            rightItemView.columnId = head1.columnId
            if (index < movieList.size) {
                val data = movieList[index]
                rightItemView.setData(data, fragment)
                rightItemView.visibility = View.VISIBLE
            } else{
                rightItemView.visibility = View.GONE
            }
        }
    }

    /**
     * Reverts the current row to white and resets the index, so the next focus entry that does not
     * come from below lands on row 0.
     */
    fun clearWhiteFocus() {
        val rightItemView = findViewById<RightItemView>(ids[nowPlayIndex])
        rightItemView?.setWhite()
        nowPlayIndex = 0
    }

    fun highlightNowPlaying() {
        setBackgroundResource(R.color.transparent)
        // Prefer the gif, fall back to the still picture
        val imageUrl = if (!movieList[nowPlayIndex].gif.isNullOrEmpty()) movieList[nowPlayIndex].gif else movieList[nowPlayIndex].pic

        // With focus set, the image is always re-shown; otherwise it is shown only when the
        // player's current picture differs, so the same picture is not reloaded.
        if (focus || (!focus && head1.mainPlay?.getCurrentPicUrl() != imageUrl)) {
            head1.mainPlay?.showImageByMovie(imageUrl)
        }
        GLog.e("========= nowPlayIndex:$nowPlayIndex 获得了红色 ========")
        val rightItemView = findViewById<RightItemView>(ids[nowPlayIndex])
        rightItemView?.setRed()
        focus = false
    }

    fun focusNextItem() {
        // Only a group that holds focus moves it on; focus elsewhere, such as in the top bar,
        // stays there.
        if (!hasFocus()) return
        // Wraps around: row 7 goes to row 0, and a hidden next row also goes to row 0. With 3
        // cards, row 2 tries hidden row 3 and falls back to row 0.
        val nextFocus = nowPlayIndex + 1
        var view = findViewById<RightItemView>(ids[if (nextFocus < ids.size) nextFocus else 0])
        if (view == null || view.visibility != VISIBLE) {
            view = findViewById<RightItemView>(ids[0])
        }
        view?.requestFocus()
    }

    fun playNowPlaying() {
        // Plays the card's video only if the group gained focus since the last highlight;
        // otherwise it only shows the picture.
        if (focus) {
            playCard(movieList[nowPlayIndex])
        } else {
            head1.mainPlay?.showImageByMovie(if (!movieList[nowPlayIndex].gif.isNullOrEmpty()) movieList[nowPlayIndex].gif else movieList[nowPlayIndex].pic)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        GLog.e("onFocusChanged gainFocus:$gainFocus direction:$direction")
        // Resets every row to white before passing focus down, so only the row that takes focus is
        // then marked.
        if (gainFocus) {
            focus = true
            setBackgroundResource(R.drawable.head_1_right_background)
            for ((_, i) in ids.withIndex()) {
                val item = findViewById<RightItemView>(i)
                item?.setWhite()
            }
            // Focus arriving from below (FOCUS_UP) goes to the last shown item
            if (direction == 33) {
                // The last shown row is min(size - 1, 7): 5 cards give row 4, and 12 cards give
                // row 7. An empty list gives row 0, which is hidden and takes no focus.
                val view = findViewById<RightItemView>(ids[(movieList.size - 1).coerceIn(0, ids.size - 1)])
                view?.requestFocus()
            } else {
                // Any other direction returns focus to the row last played.
                val currentChildView = findViewById<RightItemView>(ids[nowPlayIndex])
                currentChildView?.requestFocus()
            }
        }
    }

    private fun playCard(data: CardData) {
        GLog.e("playCard:$data")
        val movie = Movie()
        movie.pic1 = data.pic
        movie.videourl = data.videoPath
        // The vid is the row index as text, not an id taken from the card.
        movie.vid = "$nowPlayIndex"
        movie.gif = data.gif
        head1.mainPlay?.showMovie(movie)
    }

    companion object {
        @SuppressLint("WrongConstant")
        private fun onItemFocusChange(group: HeadRightGroup,nowIndex: Int, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                group.nowPlayIndex = nowIndex
                val data = group.movieList[nowIndex]
                group.playCard(data)
            }
        }

        @SuppressLint("WrongConstant")
        private fun handleKey(group: HeadRightGroup,nowIndex:Int, view: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Consumed so that focus cannot leave the column to the right.
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val next = nowIndex + 1
                        // Both limits apply. With 3 cards, Down on row 2 gives next = 3, which is
                        // not below 3, so focus goes to head1's column.
                        if (next < group.ids.size && next < group.movieList.size) {
                            var findViewById = group.findViewById<View>(group.ids[next])
                            findViewById?.requestFocus()
                        } else {
                            group.head1.requestColumnFocus()
                            group.highlightNowPlaying()
                        }
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        val next = nowIndex - 1
                        if (next >= 0) {
                            group.findViewById<View>(group.ids[next])?.requestFocus()
                        } else {
                            // Up on row 0 leaves the group through head1.onKeyUp.
                            group.head1.onKeyUp()
                            group.highlightNowPlaying()
                        }
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        GLog.e("head1.lastGroupFocus:${group.head1.lastGroupFocus}")
                        (group.head1.lastGroupFocus ?: group.head1.historyGroup)?.requestFocus(View.FOCUS_LEFT)
                        group.highlightNowPlaying()
                        return true
                    }
                }
            }

            return false
        }

    }
}
