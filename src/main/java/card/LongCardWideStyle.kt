/*
 * Lays out a wide long card as two side-by-side regions: a 192 dp image on the left and a 180 dp
 * bottom-background panel aligned right. Together they fill the 372 dp card width exactly. The
 * title, focus title and description are anchored RIGHT_OF the image by id, while the tip sits
 * over the image's lower left. The play-icon and mantle hooks are emptied, and the focus title and
 * description start hidden.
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
import me.jessyan.autosize.utils.AutoSizeUtils

class LongCardWideStyle : CardViewFactory() {
	override fun createCardLayout(context: Context): RelativeLayout {
		val relativeLayout = super.createCardLayout(context)
		// Uses the same 372 by 109 dp size that styleCardLayout sets, so keep the two matching.
		relativeLayout.layoutParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(context, 372f), AutoSizeUtils.dp2px(context, 109f))
		return relativeLayout
	}

	/**
	 * These overrides have empty bodies, so nothing is added for these two views when they are
	 * called.
	 */
	override fun addPlayIcon(layout: RelativeLayout) {}
	override fun addMantle(layout: RelativeLayout) {}

	override fun styleBottomBackground(bottomBackground: View) {
		bottomBackground.setBackgroundResource(R.drawable.short_long_bottom_background)
		bottomBackground.id = ResIds.long_bottom_background
		// The panel is 180 dp wide at full card height, and with the 192 dp image on the left it
		// leaves no gap: 192 + 180 = 372.
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(bottomBackground.context, 180f), ViewGroup.LayoutParams.MATCH_PARENT)
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
		bottomBackground.layoutParams = params
	}

	override fun styleCardLayout(cardLayout: CardLayout) {
		super.styleCardLayout(cardLayout)
		cardLayout.layoutParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(cardLayout.context, 372f), AutoSizeUtils.dp2px(cardLayout.context, 109f))
	}

	override fun styleDesc(desc: HxTextViewNormal) {
		desc.id = ResIds.long_desc
		desc.setTextColor(Color.WHITE)
		desc.textSize = 15f
		desc.gravity = Gravity.CENTER_VERTICAL
		desc.isSingleLine = false
		desc.maxLines = 2
		// Adds 8 dp of extra space between lines at a multiplier of 1.0, which shows once the text
		// wraps to its second allowed line.
		desc.setLineSpacing(AutoSizeUtils.dp2px(desc.context, 8f).toFloat(), 1.0f)
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(desc.context, 150f), ViewGroup.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.BELOW, ResIds.long_title_focus)
		// Two rules apply: vertically it sits under the focus title, and horizontally it follows
		// the image plus the 15 dp margin.
		params.addRule(RelativeLayout.RIGHT_OF, ResIds.long_image)
		params.leftMargin = AutoSizeUtils.dp2px(desc.context, 15f)
		params.topMargin = AutoSizeUtils.dp2px(desc.context, 11f)
		desc.visibility = View.GONE
		desc.layoutParams = params
	}

	override fun styleImage(view: View) {
		view.id = ResIds.long_image
		view.setBackgroundResource(R.drawable.long_top_background)
		view.layoutParams = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(view.context, 192f), ViewGroup.LayoutParams.MATCH_PARENT)
	}

	override fun styleTip(tip: HxTextViewNormal) {
		tip.id = ResIds.long_tip
		tip.setTextColor(Color.WHITE)
		tip.textSize = 11f
		tip.maxLines = 1
		tip.gravity = Gravity.RIGHT
		tip.maxLines = 1
		tip.isSingleLine = true
		tip.includeFontPadding = false
		// The 176 dp width plus the 8 dp left margin ends at 184 dp, inside the 192 dp image, and
		// right gravity pushes the text to that end.
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(tip.context, 176f), RelativeLayout.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
		params.leftMargin = AutoSizeUtils.dp2px(tip.context, 8f)
		params.bottomMargin = AutoSizeUtils.dp2px(tip.context, 8f)
		tip.layoutParams = params
	}

	override fun styleTitleFocus(titleFocus: HxTextViewMedium) {
		titleFocus.id = ResIds.long_title_focus
		titleFocus.setTextColor(Color.WHITE)
		titleFocus.textSize = 15f
		titleFocus.gravity = Gravity.LEFT
		titleFocus.isSingleLine = true
		titleFocus.maxLines = 1
		// It has no vertical rule, so only the top margin places it, 16.5 dp from the card top.
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(titleFocus.context, 143.5f), RelativeLayout.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.RIGHT_OF, ResIds.long_image)
		params.leftMargin = AutoSizeUtils.dp2px(titleFocus.context, 15f)
		params.topMargin = AutoSizeUtils.dp2px(titleFocus.context, 16.5f)
		titleFocus.visibility = View.GONE
		titleFocus.layoutParams = params
	}

	override fun styleTitle(title: HxTextViewMedium) {
		title.id = ResIds.long_title
		title.setTextColor(Color.WHITE)
		title.textSize = 15f
		title.gravity = Gravity.CENTER_VERTICAL
		title.isSingleLine = false
		title.maxLines = 3
		// Placed right of the image with a 15 dp margin and a 155 dp width, it ends at 362 dp, 10
		// dp short of the card edge. Up to three lines may wrap within that width.
		val params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(title.context, 155f), RelativeLayout.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.RIGHT_OF, ResIds.long_image)
		params.leftMargin = AutoSizeUtils.dp2px(title.context, 15f)
		params.topMargin = AutoSizeUtils.dp2px(title.context, 20f)
		title.layoutParams = params
	}
}
