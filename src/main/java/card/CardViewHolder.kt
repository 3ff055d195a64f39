/*
 * Looks up, once per item view, the card parts that CardViewFactory tags and gives ids to. It also
 * holds a mutable card id and a Coil Disposable for the image request.
 */
package card

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.screen.R
import com.hx.tv.screen.ui.view.PlayIconView
import coil.request.Disposable

open class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var cardId : String? = null
    var disposable: Disposable? = null
    /**
     * Found by the tag the factory sets. It is nullable because the lookup returns null when no
     * view carries that tag.
     */
    val layout : RelativeLayout? = itemView.findViewWithTag("card_relativeLayout")

    /**
     * findViewById returns null for any part the item view lacks, so these fields may be null
     * despite their inferred platform types.
     */
    val tagView = itemView.findViewById<Tag>(R.id.long_tag)
    val imageView = itemView.findViewById<HxImageView>(R.id.long_image)
    val bottomBackground = itemView.findViewById<View>(R.id.long_bottom_background)
    val titleView = itemView.findViewById<HxTextViewMedium>(R.id.long_title)
    val titleFocusView = itemView.findViewById<HxTextViewMedium>(R.id.long_title_focus)
    val descView = itemView.findViewById<HxTextViewNormal>(R.id.long_desc)
    val tipView = itemView.findViewById<HxTextViewNormal>(R.id.long_tip)
    val playIconView = itemView.findViewById<PlayIconView>(R.id.long_play_icon)
    val mantleView = itemView.findViewById<View>(R.id.long_mantle)

}
