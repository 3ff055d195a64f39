/*
 * Shows a list of ProductInfo entries as focusable purchase cards in a RecyclerView, using one of
 * two layouts: an ordinary product card, or a combined card with a left product part, a right part
 * for the title and a summed total. Items arrive through setProducts or appendProducts;
 * getItemViewType picks the layout from combinedPay, and onBindViewHolder fills text, builds
 * styled price strings with SpanUtils and adjusts widths. On every bind the card gets focus and
 * click listeners. Focus scales the card, marks it selected, records hasFocus on the product and
 * reports the position. Clicks are passed on to the registered click listener.
 */
package com.hx.tv.pay.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.app.util.AnimationHelper;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.HXDeviceUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.hx.tv.pay.R;
import com.hx.tv.pay.model.ProductInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@NBSInstrumented
public class PayProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NONE = 0; //占位
    /**
     * Returned by getItemViewType for every product whose combinedPay is false; inflates the
     * ordinary card layout.
     */
    private static final int VIEW_TYPE_THIRD = 1;

    private static final int VIEW_TYPE_RESERVED = 2;
    /**
     * Returned for products with combinedPay set; inflates the combined layout with left, right
     * and total prices.
     */
    private static final int VIEW_TYPE_SPECIAL = 3; //合买

    /**
     * Replaced with a new builder before each price string is built in onBindViewHolder, so it
     * only holds the last string built.
     */
    public SpanUtils spanUtils;

    /**
     * Read by adapter position in getItemViewType and onBindViewHolder, so its order is the
     * on-screen order.
     */
    private List<ProductInfo> products = new ArrayList<>();// 适配器内容
    private Context context;
    public int selectedPosition = 0;

    private boolean enabled = true;

    private View placeholderView;

    private View.OnClickListener clickListener;

    /**
     * Told the position of a card each time it gains focus; may be null, which is checked before
     * each call.
     */
    private OnItemSelectedListener itemFocusListener;

    /**
     * Called only when a card gains focus, never when it loses it.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public PayProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_THIRD) {
            view = LayoutInflater.from(context).inflate(R.layout.pay_third_item_layout, parent, false);
        } else if (viewType == VIEW_TYPE_SPECIAL) {
            view = LayoutInflater.from(context).inflate(R.layout.pay_item_spe_layout, parent, false);
        }
        // With clipping off, a card scaled up by the focus animation can draw past the list's
        // bounds and padding.
        parent.setClipChildren(false);
        parent.setClipToPadding(false);
        // Making the card focusable lets D-pad and touch focus land on it, which the focus
        // listener set in onBindViewHolder depends on.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        if (viewType == VIEW_TYPE_THIRD) {
            // The 1 passed here is the viewType that onBindViewHolder checks before filling an
            // ordinary card.
            return new ThirdItemViewHolder(view, 1);
        } else {
            return new SpecialItemViewHolder(view);
        }
    }

    /**
     * Gives the description what is left of a 211dp row after the info text's measured width and a
     * further 12 px. For example, at density 2, 211dp is 422 px, so info text 300 px wide leaves
     * 422 - 12 - 300 = 110 px. It reads infoView.getWidth(), so it only gives a right result after
     * layout.
     */
    private void limitDescWidth(ThirdItemViewHolder holder) {
        int fixDp = 212;
        holder.descView.setMaxWidth(AutoSizeUtils.dp2px(context, fixDp - 1) - 12 - holder.infoView.getWidth());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);


        View view = holder.itemView;
        ProductInfo item = products.get(position);
        if (holder instanceof ThirdItemViewHolder) {
            ThirdItemViewHolder viewHolder = (ThirdItemViewHolder) holder;
            if (viewHolder.viewType == 1) {
                // Stores the adapter position on the card view; only ordinary cards get this tag.
                holder.itemView.setTag(position);
                if (products != null && products.size() > 0) {
                    // A non-empty showName takes the place of the product name.
                    if (item.showName == null || "".equals(item.showName)) {
                        viewHolder.nameView.setText(item.getName());
                    } else {
                        viewHolder.nameView.setText(item.showName);
                    }


                    // A fresh builder is needed because SpanUtils keeps adding to its text;
                    // reusing it would show the previous price too.
                    spanUtils = new SpanUtils();
                    if (!TextUtils.isEmpty(item.getPrice())) {
                        try {
                            // In SpanUtils a style applies to the last appended piece. Here the
                            // price is bold and the unit is 12dp: for price "30" and unit "元",
                            // "30" is bold and "元" is small.
                            SpannableStringBuilder pricess = spanUtils.append(item.getPrice())
                                    .setBold()
                                    .append(item.getUnit())
                                    .setFontSize(12, true)
                                    .create();
                            viewHolder.priceView.setText(pricess);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The struck-through original price is hidden when costprice is empty, when it
                    // equals price as a string ("30" vs "30.0" still counts as different), or for
                    // type 9.
                    if (TextUtils.isEmpty(item.getCostprice()) || item.getCostprice().equals(item.getPrice()) || item.getType() == 9) {
                        viewHolder.costPriceView.setVisibility(View.GONE);
                    } else {
                        viewHolder.costPriceView.setVisibility(View.VISIBLE);
                        viewHolder.costPriceView.getPaint().setAntiAlias(true);
                        // setFlags replaces all paint flags, leaving only strike-through and
                        // anti-alias.
                        viewHolder.costPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        viewHolder.costPriceView.setText("(原价" + item.getCostprice() + item.getUnit() + ")");
                    }

                    // A visible tip takes room from the name: with no tip the name may use 200dp
                    // and sits flush at the top; with a tip it is held to 120.5dp and moved down
                    // 5dp.
                    if (TextUtils.isEmpty(item.getTips())) {
                        viewHolder.tipView.setVisibility(View.GONE);
                        viewHolder.nameView.setMaxWidth(AutoSizeUtils.dp2px(context, 200));
                        ((RelativeLayout.LayoutParams)viewHolder.nameView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(context, 0);
                    } else {
                        viewHolder.tipView.setText(item.getTips());
                        viewHolder.tipView.setVisibility(View.VISIBLE);
                        viewHolder.nameView.setMaxWidth(AutoSizeUtils.dp2px(context, 120.5f));
                        ((RelativeLayout.LayoutParams)viewHolder.nameView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(context, 5);
                    }

                    if (TextUtils.isEmpty(item.getDescription())) {
                        viewHolder.descView.setVisibility(View.GONE);
                    } else {
                        viewHolder.descView.setText(item.getDescription());
                        viewHolder.descView.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(item.renewInfo)) {
                        viewHolder.infoView.setText(item.renewInfo);
                        viewHolder.infoView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.infoView.setVisibility(View.GONE);
                    }

                    // The final else branch also runs when neither description nor info is
                    // visible, in which case it limits views that are hidden.
                    int fixDp = 211;
                    //只有描述或只有信息时，宽度最大为211dp；两个都有时，信息最大120dp，描述按剩余宽度限制
                    if (viewHolder.descView.getVisibility() == View.VISIBLE &&
                            viewHolder.infoView.getVisibility() != View.VISIBLE) {
                        //如果只显示描述，必须限制宽度
                        viewHolder.descView.setMaxWidth(AutoSizeUtils.dp2px(context, fixDp));
                    } else if (viewHolder.infoView.getVisibility() == View.VISIBLE &&
                            viewHolder.descView.getVisibility() != View.VISIBLE) {
                        //如果只显示标题，必须是会员到期文案+标题限制宽度，拍平，始终限制宽度
                        viewHolder.infoView.setMaxWidth(AutoSizeUtils.dp2px(context, fixDp));
                    } else {
                        //两个都显示，始终最大宽度120dp，防止拍平
                        viewHolder.infoView.setMaxWidth(AutoSizeUtils.dp2px(context, 120));
                        //布局完成后按信息的实际宽度限制描述宽度
                        viewHolder.infoView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Run after the next layout pass, so infoView.getWidth() matches
                                // the text just set, not the width left from this holder's
                                // previous bind (or zero for a new view).
                                limitDescWidth(viewHolder);
                            }
                        });
                    }
                    if (products.size() != 1) {
                        products.size();
                    }
                }
            }
        } else if (holder instanceof SpecialItemViewHolder) {
            // Left part describes the product itself, right part the add-on for this title, and
            // priceView/costPriceView show the two combined.
            SpecialItemViewHolder viewholder = (SpecialItemViewHolder)holder;
            viewholder.leftNameView.setText(item.getName());
            spanUtils = new SpanUtils();
            if (!TextUtils.isEmpty(item.getPrice())) {
                try {
                    // Unlike the ordinary card, both styles here follow the unit, so only the unit
                    // is 12dp and bold and the price keeps the layout's style.
                    SpannableStringBuilder pricess = spanUtils.append(item.getPrice())
                            .append(item.getUnit())
                            .setFontSize(12, true)
                            .setBold()
                            .create();
                    viewholder.leftPriceView.setText(pricess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //描述：优先展示renewInfo
            if (TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(item.renewInfo)) {
                viewholder.leftDescView.setVisibility(View.GONE);
            } else {
                viewholder.leftDescView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.renewInfo)) {
                    viewholder.leftDescView.setText(item.renewInfo);
                } else {
                    viewholder.leftDescView.setText(item.getDescription());
                }
            }
            if (!TextUtils.isEmpty(item.getTips())) {
                viewholder.leftTipView.setVisibility(View.VISIBLE);
                viewholder.leftTipView.setText(item.getTips());
            } else {
                viewholder.leftTipView.setVisibility(View.GONE);
            }
            String right = "0";
            // An exact comparison with 0.0f chooses the first label and a right price of "0"; any
            // other value shows the second label and the formatted rightPrice.
            if (item.rightPrice == 0.0f) {
                viewholder.rightNameView.setText("赠送本片");
                right = "0";
            } else {
                viewholder.rightNameView.setText("会员价购买本片");
                right = HXDeviceUtils.Companion.formatFloat(item.rightPrice);
            }
            try {
                // As with the left price, the 12dp bold style lands on rightUnit, the last piece
                // appended.
                SpannableStringBuilder pricess = (spanUtils = new SpanUtils())
                        .append(right)
                        .append(item.rightUnit)
                        .setFontSize(12, true)
                        .setBold()
                        .create();
                viewholder.rightPriceView.setText(pricess);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 线右 描述
            if (!TextUtils.isEmpty(item.rightDesc)) {
                viewholder.rightDescView.setVisibility(View.VISIBLE);
                viewholder.rightDescView.setText(item.rightDesc);
            } else {
                viewholder.rightDescView.setVisibility(View.GONE);
            }

            // "0.##" with HALF_UP gives at most two decimals and drops trailing zeros: 19.9 + 5.0
            // shows "24.9", 10 + 0 shows "10".
            DecimalFormat df = new DecimalFormat("0.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            try {
                // An empty or non-numeric price throws here; the catch leaves priceView with
                // whatever text it had before.
                String combineTotalPrice = df.format(Float.parseFloat(item.getPrice()) + item.rightPrice);
                SpannableStringBuilder priceSB = (spanUtils = new SpanUtils())
                        .append(combineTotalPrice)
                        .setBold()
                        .append(item.getUnit())
                        .setFontSize(12, true)
                        .create();
                viewholder.priceView.setText(priceSB);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The strike-through is set on every combined card, whether or not new text is set
                // below.
                viewholder.costPriceView.getPaint().setAntiAlias(true);
                viewholder.costPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // For type 9 the left original price is the sale price itself, e.g. price "10"
                // plus rightCostPrice 6 gives "(原价16" + unit + ")". Otherwise costprice is used:
                // "15" plus 6 gives 21. If costprice is empty and the type is not 9, the text is
                // left as it was.
                if (!TextUtils.isEmpty(item.getCostprice()) || item.getType() == 9) {
                    String costString = item.getCostprice();
                    float tempL = item.getType() == 9 ? Float.parseFloat(item.getPrice()) : Float.parseFloat(costString);
                    String combineTotalOriPrice = df.format(tempL + item.rightCostPrice);
                    viewholder.costPriceView.setText("(原价" + combineTotalOriPrice + item.getUnit() + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            }

            // The lambda keeps the position and item from this bind; View11 is the view whose
            // focus changed, passed in by the framework.
            view.setOnFocusChangeListener(((View11, hasFocus) -> {
                onItemFocusChanged(view, position, item, View11, hasFocus);
            }));
            view.setOnClickListener((v) -> {
                onItemClick(v);
            });

            // The flag is cleared before posting, so a later rebind does not request focus again.
            // The request runs 100 ms after this bind returns.
            if (item.isRequestFocus) { // use request focus
                item.isRequestFocus = false;
                if (!view.hasFocus()) {
                    view.postDelayed(() -> view.requestFocus(), 100);
                }
            }
    }

    /**
     * Scales view1 in or out, sets the selected state used by the card's drawables, and records
     * focus on the ProductInfo itself. Only a gain of focus reaches the listener.
     */
    private void onItemFocusChanged(View view, int position, ProductInfo ite, View view1, boolean hasFocus) {
        AnimationHelper.animateScaleBounceDefault(view1, hasFocus);
        if (hasFocus) {
            view.setSelected(true);
            if (itemFocusListener != null) {
                itemFocusListener.onItemSelected(position);
            }
            ite.hasFocus = true;
        } else {
            view.setSelected(false);
            ite.hasFocus = false;
        }
    }

    /**
     * The instrumentation enter and exit calls wrap the listener call, so the click is still
     * recorded when no listener is set.
     */
    private void onItemClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /*
     * 添加新条目到适配器
     * */
    public void appendProducts(List<ProductInfo> newItems) {
        if (newItems == null || newItems.size() == 0) return;
        if (products == null) {
            products = new ArrayList<>();
        }
        int positionStart = newItems.size();
        int itemCount = products.size();
        products.addAll(itemCount, newItems);
        notifyItemRangeChanged(itemCount, positionStart);
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only combinedPay decides the layout; every other product uses the ordinary card.
        ProductInfo item = products.get(position);
        if (item.combinedPay) {
            return VIEW_TYPE_SPECIAL;
        }
        return VIEW_TYPE_THIRD;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what the adapter
     * binds without notifying the RecyclerView.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setOnItemClickListener(View.OnClickListener clickObserver) {
        this.clickListener = clickObserver;
    }

    public void setOnItemFocusListener(OnItemSelectedListener l) {
        this.itemFocusListener = l;
    }

    /*
     * 给items赋值
     * */
    public void setProducts(List<ProductInfo> products) {
        if (products == null || products.size() == 0) return;
        if (this.products == null) {
            this.products = new ArrayList<>();
        } else {
            this.products.clear();
        }
        this.products.addAll(products);
        GLog.infoDetail("mItems:" + this.products.size());
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Holds the views of an ordinary card; viewType is compared with 1 before the card is filled.
     */
    public static class ThirdItemViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public TextView nameView;
        public TextView tipView;
        public TextView descView;
        public TextView priceView;
        public TextView costPriceView;
        public TextView infoView;
        public RelativeLayout startBgLayout;
        public ConstraintLayout endBgLayout;

        public ThirdItemViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            this.nameView = v.findViewById(R.id.pay_product_name_tv);
            // Adds 4dp between lines for names that wrap, keeping the normal line-height
            // multiplier of 1.0.
            nameView.setLineSpacing(AutoSizeUtils.dp2px(nameView.getContext(), 4),1.0f);
            this.tipView = v.findViewById(R.id.pay_product_tip_tv);
            this.descView = v.findViewById(R.id.pay_product_desc_tv);
            this.infoView = v.findViewById(R.id.pay_product_info_tv);
            this.priceView = v.findViewById(R.id.pay_product_price_tv);
            this.costPriceView = v.findViewById(R.id.pay_product_costprice_tv);
            this.startBgLayout = v.findViewById(R.id.pay_product_start_bg_ll);
            this.endBgLayout = v.findViewById(R.id.pay_product_end_bg_ll);
        }
    }

    /**
     * Holds the left product views, the right add-on views and the combined price and
     * original-price views of a combined card.
     */
    public static class SpecialItemViewHolder extends RecyclerView.ViewHolder {
        public TextView leftNameView;
        public TextView leftTipView;
        public TextView leftDescView;
        public TextView leftPriceView;

        public TextView costPriceView;
        public TextView priceView;

        public TextView rightNameView;
        public TextView rightDescView;
        public TextView rightPriceView;

        public SpecialItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.leftNameView = itemView.findViewById(R.id.pay_product_left_name_tv);
            this.leftTipView = itemView.findViewById(R.id.pay_product_left_tip_tv);
            this.leftDescView = itemView.findViewById(R.id.pay_product_left_desc_tv);
            this.leftPriceView = itemView.findViewById(R.id.pay_product_left_price);

            this.costPriceView = itemView.findViewById(R.id.pay_product_costprice_tv);
            this.priceView = itemView.findViewById(R.id.pay_product_price_tv);

            this.rightNameView = itemView.findViewById(R.id.pay_product_right_name_tv);
            this.rightDescView = itemView.findViewById(R.id.pay_product_right_desc_tv);
            this.rightPriceView = itemView.findViewById(R.id.pay_product_right_price);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
