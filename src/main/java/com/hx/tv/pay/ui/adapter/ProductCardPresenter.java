/*
 * Leanback presenter that inflates the same pay item layout as ProductAdapter and binds a
 * ProductInfo card into it: name, styled price, struck-through cost price, tip and description. On
 * focus the card scales to 1.08 over 300 ms, and on losing focus it scales back to 1.0. Focus also
 * toggles the view's selected state, the product's hasFocus flag and the arrow. A product flagged
 * isRequestFocus takes focus once when bound.
 */
package com.hx.tv.pay.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anim.ViewAnimUtils;

import com.hx.tv.common.util.GLog;
import com.blankj.utilcode.util.SpanUtils;
import com.hx.tv.pay.R;
import com.hx.tv.pay.model.ProductInfo;
import androidx.leanback.widget.Presenter;

public class ProductCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";
    public SpanUtils spanUtils;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Log.d(TAG, "onCreateViewHolder");
        // Turning off clipping lets a scaled card draw past the row's bounds and padding.
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        // One SpanUtils is kept per created holder in a shared field; binds build each price
        // with a fresh instance.
        spanUtils = new SpanUtils();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pay_item_layout, viewGroup, false);
        inflate.setFocusableInTouchMode(true);
        inflate.setFocusable(true);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object obj) {
        // obj must be a ProductInfo; any other type throws ClassCastException here.
        ProductInfo productInfo = (ProductInfo) obj;
       View view = viewHolder.view;
        // Views are looked up on every bind, because the plain Presenter.ViewHolder caches none of
        // them.
        TextView nameTv = view.findViewById(R.id.pay_product_name_tv);
        TextView tipTv = view.findViewById(R.id.pay_product_tip_tv);
        TextView descTv = view.findViewById(R.id.pay_product_desc_tv);
        TextView priceTv = view.findViewById(R.id.pay_product_price_tv);
        TextView costpriceTv = view.findViewById(R.id.pay_product_costprice_tv);
        LinearLayout arrowLayout = view.findViewById(R.id.pay_product_arrow_ll);
        nameTv.setText(productInfo.getName());
        if (!TextUtils.isEmpty(productInfo.getPrice())) {
            try {
                // Here setBold follows the price and setFontSize follows the unit, so the price is
                // bold and the unit is 12sp, unlike ProductAdapter where both styles go to the
                // unit.
                priceTv.setText(new SpanUtils()
                        .append(productInfo.getPrice())
                        .setBold().append(productInfo.getUnit())
                        .setFontSize(12, true)
                        .create());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the adapter, the cost price text is always set here and its visibility is never
        // changed.
        costpriceTv.setText("(原价" + productInfo.getCostprice() + productInfo.getUnit() + ")");
        costpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (!TextUtils.isEmpty(productInfo.getTips())) {
            tipTv.setText(productInfo.getTips());
            tipTv.setVisibility(View.VISIBLE);
        } else {
            tipTv.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(productInfo.getDescription())) {
            descTv.setText(productInfo.getDescription());
            descTv.setVisibility(View.VISIBLE);
        } else {
            descTv.setVisibility(View.INVISIBLE);
        }
        if (productInfo.isSelected) {
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout.setVisibility(View.INVISIBLE);
        }
        // Unlike the adapter, the arrow follows focus alone; there is no selected position or
        // focus-enabled flag.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                GLog.infoDetail("hasFocus:" + b);
                if (b) {
                    ViewAnimUtils.animateScale(v, 1.08f, 1.08f, 300L);
                    view.setSelected(true);
                    productInfo.hasFocus = true;
                    arrowLayout.setVisibility(View.VISIBLE);
                } else {
                    ViewAnimUtils.animateScale(v, 1.0f, 1.0f, 300L);
                    view.setSelected(false);
                    productInfo.hasFocus = false;
                    arrowLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The request works once: the flag is cleared first, and there is no login or pay-type
        // check.
        if (productInfo.isRequestFocus) {
            productInfo.isRequestFocus = false;
            GLog.infoDetail("view.hasFocus:" + view.hasFocus());
            if (!view.hasFocus()) {
                view.requestFocus();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewholder) {
        // Nothing is released on unbind; the focus listener stays on the view until the next bind
        // replaces it.
        Log.d(TAG, "onUnbindViewHolder");
    }

}
