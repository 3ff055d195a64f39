/*
 * Card for one MovieActor, 140 dp wide, showing the actor's photo, name and slash-joined roles.
 * init looks up the child views, bind fills them, and onFocusChanged switches between two copies
 * of the photo: a rounded-corner copy shown at rest and an unrounded copy shown with the focus
 * frame. Both copies load the same URL, which appendImageSize rewrites to ask the image server for
 * a resized square. When the actor has no picture, both copies show a default drawable instead.
 */
package app.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coil.transform.RoundedCornersTransformation;

import com.hx.tv.common.model.MovieActor;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.detail.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.util.DensityUtils;
import app.util.ViewUtils;

public class ActorViewHolder extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieActor> {

  private ImageView posterImage;
  private ImageView focusImage;
  private TextView ruleText;
  private TextView nameText;
  private ImageView bgFocusImage;
  private ImageView fgFocusImage;

  public ActorViewHolder(Context context) {
    super(context, LayoutInflater.from(context).inflate(R.layout.detail_actor_item, null));
    itemView.setLayoutParams(new RecyclerView.LayoutParams(
        DensityUtils.dpToPx(getContext(), 140.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Returns null for a null or empty URL. Otherwise it appends an image-processing query that asks
   * for a fill-mode resize to a square 1.5 times the actor image dimension, truncated to int.
   * Example: a dimension of 100 px gives the suffix h_150,w_150.
   */
  private static String appendImageSize(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    float v = 1.5f;
    return url + "?x-oss-process=image/resize,m_fill,h_"
        + (int) (v * com.github.norderel.android.aimee.Aimee.getAppContext().getResources()
        .getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width))
        + ",w_"
        + (int) (v * com.github.norderel.android.aimee.Aimee.getAppContext().getResources()
        .getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width));
  }

  /**
   * Builds a new transformation that rounds all four corners by 8 dp, converted to pixels against
   * the application context.
   */
  public RoundedCornersTransformation createRoundCorners() {
    return new RoundedCornersTransformation(
        AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
        AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
        AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
        AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F)

    );
  }

  @Override
  public void bind(int position, int dataSize, MovieActor item) {
    super.bind(position, dataSize, item);
    // The emptiness test runs on the rewritten URL, which is null exactly when item.pic is null or
    // empty. In that case both images show the default actor drawable.
    if (TextUtils.isEmpty(appendImageSize(item.pic))) {
      ImageLoadHelper.Companion.displayImage(posterImage,
          R.drawable.detail_icon_actor_default,
          ImageLoadHelper.Companion.getDefaultOptions(),
          createRoundCorners(),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          null,
          null);
      // The focus copy is loaded without corner rounding, unlike the poster.
      ImageLoadHelper.Companion.displayImage(focusImage,
          R.drawable.detail_icon_actor_default,
          ImageLoadHelper.Companion.getDefaultOptions(),
          null,
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          null,
          null);
    } else {
      ImageLoadHelper.Companion.displayImage(posterImage,
          appendImageSize(item.pic),
          ImageLoadHelper.Companion.getDefaultOptions(),
          createRoundCorners(),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          null,
          null);
      ImageLoadHelper.Companion.displayImage(focusImage,
          appendImageSize(item.pic),
          ImageLoadHelper.Companion.getDefaultOptions(),
          null,
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.detail_desc_actor_image_width),
          null,
          null);
    }
    nameText.setText(item.name);
    // Roles are joined with a slash, so {"Director", "Writer"} gives "Director/Writer". A null
    // array shows empty text.
    ruleText.setText(item.roles == null ? "" : TextUtils.join("/", item.roles));
  }

  @Override
  public void init() {
    super.init();
    // These fields are assigned only here, so bind and onFocusChanged depend on init having run
    // first. bg_focus comes from the common module's ids, and the other views come from this
    // module's layout.
    posterImage = (ImageView) findView(R.id.card_image_normal);
    focusImage = (ImageView) findView(R.id.card_image_focus);
    ruleText = (TextView) findView(R.id.rule);
    nameText = (TextView) findView(R.id.name);
    bgFocusImage = (ImageView) findView(com.hx.tv.common.R.id.bg_focus);
    fgFocusImage = (ImageView) findView(R.id.fg_focus);
  }

  @Override
  public void onFocusChanged(boolean focused) {
    applyFocus(itemView, focused);
    ViewUtils.setVisibility(focused ? View.VISIBLE : View.GONE, bgFocusImage, fgFocusImage);
    // Only one photo copy is visible at a time: the unrounded focus copy while focused, and the
    // rounded poster otherwise.
    if (focused) {
      ViewUtils.setVisibility(View.GONE, posterImage);
      ViewUtils.setVisibility(View.VISIBLE, focusImage);
    } else {
      ViewUtils.setVisibility(View.VISIBLE, posterImage);
      ViewUtils.setVisibility(View.GONE, focusImage);
    }
  }
}
