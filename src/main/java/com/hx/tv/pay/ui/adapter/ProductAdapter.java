/*
 * Supplies the product list of the pay screens as a RecyclerView adapter. setProducts replaces the
 * ProductInfo items and addProducts appends to them; bindProduct then fills each item's name,
 * price, cost price, tip, description and renewal text. A focus listener on each item animates it,
 * mirrors focus into the product's hasFocus flag, reports the position to the OnItemFocusListener
 * and moves the arrow indicator, keeping the last shown arrow in focusedView so it can be hidden
 * later. selectedPosition and focusEnabled are set from outside and decide which arrow stays
 * visible after a focus change. Click and key listeners set before binding are attached to each
 * bound item.
 */
package com.hx.tv.pay.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import anim.ViewAnimUtils;

import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.util.GLog;
import com.blankj.utilcode.util.SpanUtils;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.R;
import com.hx.tv.pay.model.ProductInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 产品适配器
 */
@NBSInstrumented
public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Created empty in the constructor; setProducts and addProducts ignore null or empty input, so
     * the list keeps its old contents in that case.
     */
    private List<ProductInfo> products;
    /**
     * Read in the focus listener: when focusEnabled is true, the item whose position equals this
     * value keeps its arrow after any focus change, and every other item's arrow is hidden.
     */
    public int selectedPosition = 0; // 记录选中的位置
    private OnItemFocusListener focusListener;
    /**
     * When false, focus changes leave arrow visibility alone and focusedView is not updated.
     */
    private boolean focusEnabled = true; // 焦点是否可见标志位
    private View.OnKeyListener keyListener;
    private Context context;
    /**
     * Reassigned on every bind, so it holds the builder of the most recently bound item.
     */
    public SpanUtils spanUtils;
    private View.OnClickListener clickListener;

    /**
     * getItemViewType always returns this, so every holder goes through the product branch of
     * bindProduct.
     */
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * Shared by all items: a newly focused item hides this arrow before storing its own.
     */
    private View focusedView; // 当前获得焦点项的箭头视图
    public interface OnItemFocusListener {
        void onItemFocused(int position);
    }

    public ProductAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * 更新dp对应的像素值
     */
    private void updateDescriptionMaxWidth(ProductAdapter.ProductViewHolder holder) {
        // 描述控件的最大宽度
        holder.descView.setMaxWidth(AutoSizeUtils.dp2px(context,211)
                - 12 - holder.infoView.getWidth());
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }


    /**
     *追加数据
     */
    public void addProducts(List<ProductInfo> getProducts) {
        // Null or empty input returns without notifying the RecyclerView.
        if (getProducts == null || getProducts.size() == 0) return;
        if (null == products) {
            products = new ArrayList<>();
        }
        int itemCount = getProducts.size();
        int startInsertPosition = products.size();
        // Inserting at the old size appends to the end. With 3 items and 2 new ones, positions 3
        // and 4 are filled and notifyItemRangeInserted(3, 2) is sent.
        products.addAll(startInsertPosition, getProducts);
        // 在末尾插入产品列表
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }

    /**
     * Returns the adapter's own list, so changes made through it are not reported to the
     * RecyclerView.
     */
    public List<ProductInfo> getProducts() {
        return this.products;
    }

    /**
     * 获取当前选中的位置
     *
     * @return 当前选中的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView tipView;
        public TextView descView;
        public TextView infoView;
        public TextView priceView;
        public TextView costPriceView;
        public LinearLayout endBgLayout;
        public RelativeLayout startBgLayout;
        public LinearLayout arrowLayout;
        /**
         * Always VIEW_TYPE_HEADER, as set by onCreateViewHolder.
         */
        public int viewType;

        public ProductViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            nameView = itemView.findViewById(R.id.pay_product_name_tv);
            tipView = itemView.findViewById(R.id.pay_product_tip_tv);
            descView = itemView.findViewById(R.id.pay_product_desc_tv);
            priceView = itemView.findViewById(R.id.pay_product_price_tv);
            costPriceView = itemView.findViewById(R.id.pay_product_costprice_tv);
            arrowLayout = itemView.findViewById(R.id.pay_product_arrow_ll);
            infoView = itemView.findViewById(R.id.pay_product_info_tv);
            startBgLayout = itemView.findViewById(R.id.pay_product_start_bg_ll);
            endBgLayout = itemView.findViewById(R.id.pay_product_end_bg_ll);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_HEADER;
    }

    /**
     * position must index into products. With an empty list only the tag is set. The listeners
     * capture position and productInfo, so a rebind replaces them with the new item's values.
     */
    public void bindProduct(ProductViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder.viewType == VIEW_TYPE_HEADER) {
            holder.itemView.setTag(position);
            if (products != null && products.size() > 0) {
                final ProductInfo productInfo = products.get(position);
                final View itemView = holder.itemView;

                String productName = productInfo.getName();
                // Appends the upgrade days to this product name; for example, upgradeDays 30 gives
                // "全部升级 (30天)".
                if ("全部升级".equals(productName)) {
                    productName = productName + " (" + productInfo.upgradeDays + "天" + ")";
                }
                holder.nameView.setText(productName);
                spanUtils = new SpanUtils();

                if (!TextUtils.isEmpty(productInfo.getPrice())) {
                    try {
                        // SpanUtils applies styling to the most recently appended text, so the
                        // 12sp size and bold affect only the unit and not the price.
                        SpannableStringBuilder spannableStringBuilder = spanUtils
                                .append(productInfo.getPrice())
                                .append(productInfo.getUnit())
                                .setFontSize(12, true) //改变字号
                                .setBold()
                                .create();
                        holder.priceView.setText(spannableStringBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The cost price is hidden when it is empty or when the product is an upgrade, and
                // the price is centred. Otherwise the price sits at the bottom above "(原价" + cost
                // price + unit + ")".
                if (TextUtils.isEmpty(productInfo.getCostprice()) || productInfo.isUpgrade) {
                    holder.priceView.setGravity(Gravity.CENTER);
                    holder.costPriceView.setVisibility(View.GONE);
                } else {
                    holder.priceView.setGravity(Gravity.BOTTOM);
                    holder.costPriceView.setVisibility(View.VISIBLE);
                    holder.costPriceView.setText("(原价" + productInfo.getCostprice() + productInfo.getUnit() + ")");
                }
                // The strikethrough flag is set on every bind, whether or not the cost price is
                // visible.
                holder.costPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                if (!TextUtils.isEmpty(productInfo.getTips())) {
                    holder.tipView.setText(productInfo.getTips());
                    holder.tipView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the tip's space in the layout, unlike GONE.
                    holder.tipView.setVisibility(View.INVISIBLE);
                }

                // With neither a description nor renewal text, the name is centred vertically.
                // Otherwise it is aligned to the top, with the description and/or renewal info
                // shown below it.
                if (TextUtils.isEmpty(productInfo.getDescription()) && TextUtils.isEmpty(productInfo.renewInfo)) {
                    holder.infoView.setVisibility(View.GONE);
                    holder.descView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    if (!TextUtils.isEmpty(productInfo.getDescription())) {
                        holder.descView.setText(productInfo.getDescription());
                        holder.descView.setVisibility(View.VISIBLE);
                    } else {
                        holder.descView.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(productInfo.renewInfo)) {
                        holder.infoView.setText(productInfo.renewInfo);
                        holder.infoView.setVisibility(View.VISIBLE);
                    } else {
                        holder.infoView.setVisibility(View.GONE);
                    }
                    ((RelativeLayout.LayoutParams) holder.nameView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }

                // The description alone, or the renewal info alone, may span 211dp. When both are
                // visible, or neither is, the info is capped at 120dp and the description gets
                // 211dp minus 12px minus the info's measured width; for example, 422px minus 12
                // minus 150 gives 260px.
                if (holder.descView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() != View.VISIBLE) {
                    holder.descView.setMaxWidth(AutoSizeUtils.dp2px(context,211));
                } else if(holder.infoView.getVisibility() == View.VISIBLE && holder.descView.getVisibility() != View.VISIBLE) {
                    holder.infoView.setMaxWidth(AutoSizeUtils.dp2px(context,211));
                } else {
                    holder.infoView.setMaxWidth(AutoSizeUtils.dp2px(context,120));
                    // Posting defers the width update until infoView has been laid out, because
                    // getWidth returns 0 before then.
                    holder.infoView.post(() -> {
                        updateDescriptionMaxWidth(holder);
                    });
                }

                if (products.size() != 1) {
                    if (products.size() > 1) {
                    }
                }

                // isSelected sets only the initial arrow state; the focus listener below can
                // change it.
                if (productInfo.isSelected) {
                    holder.arrowLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowLayout.setVisibility(View.INVISIBLE);
                    holder.startBgLayout.getBackground();
                }

                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // The focus animation runs on both gaining and losing focus.
                        ViewAnimUtils.animateFocus(itemView,b);
                        if (b) {
                            itemView.setSelected(true);

                            if (focusListener != null)
                                focusListener.onItemFocused(position);
                            productInfo.hasFocus = true;
                            if (focusEnabled) {
                                holder.arrowLayout.setVisibility(View.VISIBLE);
                                // 隐藏上一个获得焦点项的箭头
                                if (focusedView != null) {
                                    focusedView.setVisibility(View.INVISIBLE);
                                }
                                // This becomes the arrow that the next focused item will hide.
                                focusedView = holder.arrowLayout;
                            }
                            // Raising the item lets its focused appearance draw over its
                            // neighbours.
                            itemView.bringToFront();
                        } else {
                            itemView.setSelected(false);
                            productInfo.hasFocus = false;
                            if (focusEnabled) {
                                holder.arrowLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                        // This runs after the branches above and overrides their arrow changes.
                        // For example, with selectedPosition 2, item 0 gaining focus first shows
                        // its arrow and then hides it here, while item 2 keeps its arrow even when
                        // it loses focus.
                        if (focusEnabled) {
                            GLog.infoDetail("pos:" + selectedPosition + "==" + position + "==" + b);
                            if (selectedPosition == position) {
                                holder.arrowLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.arrowLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });

                if (clickListener != null) {
                    itemView.setOnClickListener(clickListener);
                }

                // isRequestFocus works once: it is cleared before focus is requested, so later
                // rebinds do not take focus again. Focus is requested only when the item lacks it
                // and the user is logged in or the pay type is OutActivityPay.
                if (productInfo.isRequestFocus) {
                    productInfo.isRequestFocus = false;

                    if (!itemView.hasFocus() && (UserAccountManager.getInstance().isLoggedIn() || PayType.Companion.getThisPay() == PayType.OutActivityPay)) {
                        GLog.infoDetail("ProductAdapter requestFocus:"+position);
                        itemView.requestFocus();
                    }
                }

                /**
                 * 键盘的处理
                 */
                if (keyListener != null) {
                    holder.itemView.setOnKeyListener(keyListener);
                }
            }
        }

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_item_layout, parent, false);
        // Turning off parent clipping lets items draw beyond the list's bounds and padding.
        parent.setClipChildren(false);
        parent.setClipToPadding(false);
        // Focusable in touch mode, so requestFocus and D-pad navigation work even in touch mode.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        return new ProductViewHolder(view, VIEW_TYPE_HEADER);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
         // The cast holds because onCreateViewHolder always returns a ProductViewHolder.
         bindProduct((ProductViewHolder) holder,position);
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setProducts(List<ProductInfo> products) {
        // Null or empty input is ignored, so the current list cannot be cleared through this
        // method.
        if (products == null || products.size() == 0) return;
        if (this.products == null) {
            this.products = new ArrayList<>();
        } else {
            this.products.clear();
        }
        this.products.addAll(products);
        // Rebinds every item, which also reattaches the focus, click and key listeners.
        notifyDataSetChanged();
    }

    /**
     * 为每个Item添加KeyListener
     */
    public void setOnItemKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    /**
     * 更新选中的位置
     *
     * @param position 要选中的位置
     */
    public void setSelectedPosition(int position) {
        GLog.infoDetail("setSelectedPosition:" + position);
        // Only stores the value without notifying; arrows follow it on the next focus change or
        // rebind.
        this.selectedPosition = position;
    }

    // 控制焦点是否可见
    public void setFocusEnabled(boolean focusEnabled) {
        // Takes effect in focus listeners that run after this call, because the listener reads the
        // field when it runs.
        this.focusEnabled = focusEnabled;
    }
}
