/*
 * Sizes and positions the views of a compact long card inside a RelativeLayout by overriding the
 * per-view styling hooks of CardViewFactory. Each hook gives its view a fixed id and dp-based
 * layout params converted with AutoSizeUtils.dp2px. Sibling views find one another through those
 * ids in relative-layout rules, so the ids must stay as they are. The card is 127.5 by 102 dp,
 * with the image across the top 72 dp and the text views in the lower part. The focus title,
 * description and play icon start hidden.
 */
package card

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.screen.R
import com.hx.tv.screen.R.id as ResIds
import com.hx.tv.screen.ui.view.CardLayout
import com.hx.tv.screen.ui.view.PlayIconView
import me.jessyan.autosize.utils.AutoSizeUtils

class LongCardCompactStyle : CardViewFactory() {
	override fun createCardLayout(context: Context): RelativeLayout {
		val relativeLayout = super.createCardLayout(context)
		// The same 127.5 by 102 dp size is set again in styleCardLayout, so change both together.
		relativeLayout.layoutParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(context, 127.5f), AutoSizeUtils.dp2px(context, 102f))
		return relativeLayout
	}

	override fun styleCardLayout(cardLayout: CardLayout) {
		super.styleCardLayout(cardLayout)
		// Set after the super call, so these params replace any the base class assigned.
		cardLayout.setLayoutParams(RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(cardLayout.context, 127.5f), AutoSizeUtils.dp2px(cardLayout.context, 102f)))
	}

	override fun styleDesc(desc: HxTextViewNormal) {
		desc.id = ResIds.long_desc
		desc.setTextColor(Color.parseColor("#666666"))
		desc.textSize = 10.9f
		desc.gravity = Gravity.LEFT
		desc.maxLines = 1
		desc.isSingleLine = true
		// The 115.5 dp width plus the 6 dp left margin ends at 121.5 dp, which leaves 6 dp clear
		// on the right of the 127.5 dp card.
		val relativeParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(desc.context, 115.5f), ViewGroup.LayoutParams.WRAP_CONTENT)
		// Anchored under the focus title, not the plain title.
		relativeParams.addRule(RelativeLayout.BELOW, ResIds.long_title_focus)
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
		relativeParams.leftMargin = AutoSizeUtils.dp2px(desc.context, 6f)
		relativeParams.topMargin = AutoSizeUtils.dp2px(desc.context, 5.4f)
		desc.visibility = View.GONE
		desc.layoutParams = relativeParams
	}

	override fun styleImage(view: View) {
		view.id = ResIds.long_image
		view.setBackgroundResource(R.drawable.long_top_background)
		// Takes 72 dp of the card's 102 dp height, which leaves 30 dp below the image for the text
		// rows.
		val relativeParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(view.context, 72f))
		view.layoutParams = relativeParams
	}

	override fun stylePlayIcon(playIconView: PlayIconView) {
		playIconView.id = ResIds.long_play_icon
		val relativeParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(playIconView.context, 45.4f), AutoSizeUtils.dp2px(playIconView.context, 45.4f))
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
		relativeParams.rightMargin = AutoSizeUtils.dp2px(playIconView.context, 5f)
		// A 37.6 dp top margin on a 45.4 dp square puts the icon's bottom at 83 dp, so it overlaps
		// the 72 dp image edge by 11 dp.
		relativeParams.topMargin = AutoSizeUtils.dp2px(playIconView.context, 37.6f)
		playIconView.visibility = View.GONE
		playIconView.layoutParams = relativeParams
	}

	override fun styleTip(tip: HxTextViewNormal) {
		tip.id = ResIds.long_tip
		tip.setTextColor(Color.WHITE)
		tip.textSize = 11f
		tip.gravity = Gravity.LEFT
		tip.maxLines = 1
		tip.isSingleLine = true
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(tip.context, 115.5f), ViewGroup.LayoutParams.WRAP_CONTENT)
		// The tip rests above the view carrying the bottom-background id, so its bottom edge sits
		// 6 dp above that view's top.
		params.addRule(RelativeLayout.ABOVE, ResIds.long_bottom_background)
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
		params.leftMargin = AutoSizeUtils.dp2px(tip.context, 6f)
		params.bottomMargin = AutoSizeUtils.dp2px(tip.context, 6f)
		tip.layoutParams = params
	}

	override fun styleTitleFocus(titleFocus: HxTextViewMedium) {
		titleFocus.id = ResIds.long_title_focus
		titleFocus.setTextColor(Color.parseColor("#111214"))
		titleFocus.textSize = 12.1f
		titleFocus.gravity = Gravity.LEFT or Gravity.TOP
		titleFocus.isSingleLine = true
		titleFocus.maxLines = 1
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(titleFocus.context, 115.5f), RelativeLayout.LayoutParams.WRAP_CONTENT)
		// Both title views align their tops with the bottom-background view and differ only by top
		// margin: 6.3 dp here against 9 dp for the plain title.
		params.addRule(RelativeLayout.ALIGN_TOP, ResIds.long_bottom_background)
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
		params.leftMargin = AutoSizeUtils.dp2px(titleFocus.context, 6f)
		params.topMargin = AutoSizeUtils.dp2px(titleFocus.context, 6.3f)
		titleFocus.visibility = View.GONE
		titleFocus.layoutParams = params
	}

	override fun styleTitle(title: HxTextViewMedium) {
		title.id = ResIds.long_title
		title.setTextColor(Color.WHITE)
		title.textSize = 12f
		title.gravity = Gravity.LEFT
		title.isSingleLine = true
		title.maxLines = 1
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(title.context, 115.5f), RelativeLayout.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.ALIGN_TOP, ResIds.long_bottom_background)
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
		params.leftMargin = AutoSizeUtils.dp2px(title.context, 6f)
		params.topMargin = AutoSizeUtils.dp2px(title.context, 9f)
		title.layoutParams = params
	}
}
