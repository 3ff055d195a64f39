/*
 * DiffUtil callback for BaseMovie lists that matches items by vid and judges contents only by the
 * isSelect flag. When a matched item's flag flips, getChangePayload returns a Bundle holding the
 * new value under KEY_SELECT, so the adapter can rebind only the selection. Any other pair yields
 * a null payload.
 */
package app.movie.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.hx.tv.player.BaseMovie;

import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

public class MovieDiffCallback extends DiffUtil.Callback {
    private List<BaseMovie> oldList;
    private List<BaseMovie> newList;
    public static final String KEY_SELECT = "key_select";

    public MovieDiffCallback(List<BaseMovie> list, List<BaseMovie> list2) {
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        // Differences in any field other than isSelect go unnoticed here.
        if (this.oldList.get(i).isSelect == this.newList.get(i2).isSelect) {
            LogUtils.d(">>>>>>>>> TRUE");
            return true;
        }
        LogUtils.d(">>>>>>>>> FALSE");
        return false;
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        // The old item's vid must be non-null, or equals throws.
        return this.oldList.get(i).vid.equals(this.newList.get(i2).vid);
    }

    @Override
    @Nullable
    public Object getChangePayload(int i, int i2) {
        // Indices outside either list, or a null list, produce a null payload instead of an
        // exception.
        if (this.oldList != null && i < this.oldList.size() && this.newList != null && i2 < this.newList.size()) {
            BaseMovie movieOld = this.oldList.get(i);
            BaseMovie movieNew = this.newList.get(i2);
            Bundle bundle = new Bundle();
            boolean isSelect = movieNew.isSelect;
            if (isSelect != movieOld.isSelect) {
                bundle.putBoolean(KEY_SELECT, isSelect);
            }
            if (bundle.size() == 0) {
                return null;
            }
            return bundle;
        }
        return null;
    }

    @Override
    public int getNewListSize() {
        // Null lists count as empty, which keeps the index-based methods from being called on
        // them.
        return this.newList != null ? this.newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return this.oldList != null ? this.oldList.size() : 0;
    }
}
