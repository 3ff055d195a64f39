/*
 * Full-width, wrap-height row for one MovieAward: a title plus up to eight award lines held in a
 * fixed array of TextViews. bind hides every award line, then fills and reveals one line per entry
 * in item.awards. onFocusChanged shows the focus frame layers and pads the content by 10 dp on
 * every side while focused.
 */
package app.detail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.model.MovieAward;
import com.hx.tv.detail.R;

import app.util.DensityUtils;
import app.util.ViewUtils;

public class AwardViewHolder extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieAward> {

  private ImageView bgFocusImage;
  private ImageView fgFocusImage;

  private TextView titleText;
  private TextView[] awardTexts;
  private ViewGroup contentLayout;

  public AwardViewHolder(Context context) {
    super(context, LayoutInflater.from(context).inflate(R.layout.detail_award_item, null));
    itemView.setLayoutParams(
        new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    itemView.setFocusable(false);
  }

  @Override
  public void bind(int position, int dataSize, MovieAward item) {
    super.bind(position, dataSize, item);
    titleText.setText(item.title);
    // Hiding all eight lines first clears lines left visible by an earlier, longer item when the
    // holder is reused.
    ViewUtils.setVisibility(View.GONE, awardTexts);
    if (item.awards != null) {
      // Awards beyond the eighth are dropped. For example, 10 awards fill awards1 to awards8, and
      // 3 awards leave awards4 to awards8 hidden. A null array leaves only the title.
      for (int i = 0; i < item.awards.length && i < awardTexts.length; i++) {
        awardTexts[i].setText(item.awards[i]);
        ViewUtils.setVisibility(View.VISIBLE, awardTexts[i]);
      }
    }
  }

  @Override
  public void init() {
    super.init();
    titleText = (TextView) findView(R.id.title);
    awardTexts = new TextView[]{
        (TextView) findView(R.id.awards1),
        (TextView) findView(R.id.awards2),
        (TextView) findView(R.id.awards3),
        (TextView) findView(R.id.awards4),
        (TextView) findView(R.id.awards5),
        (TextView) findView(R.id.awards6),
        (TextView) findView(R.id.awards7),
        (TextView) findView(R.id.awards8),
    };
    contentLayout = (ViewGroup) findView(R.id.content_layout);
    bgFocusImage = (ImageView) findView(com.hx.tv.common.R.id.bg_focus);
    fgFocusImage = (ImageView) findView(R.id.fg_focus);
  }

  @Override
  public void onFocusChanged(boolean focused) {
    applyFocus(itemView, focused);
    ViewUtils.setVisibility(focused ? View.VISIBLE : View.GONE, bgFocusImage, fgFocusImage);
    if (focused) {
      int pixelOffset = DensityUtils.dpToPx(getContext(), 10.0F);
      // Padding is set rather than added, so repeated focus events never accumulate it, and losing
      // focus resets it to zero.
      contentLayout.setPadding(pixelOffset, pixelOffset, pixelOffset, pixelOffset);
    } else {
      contentLayout.setPadding(0, 0, 0, 0);
    }
  }
}
