/*
 * DiffUtil callback for two lists of episode entries. Items match by ep_part_id, and matched items
 * count as unchanged when their isSelect flags agree. A changed flag becomes a Bundle payload, so
 * the adapter can rebind only the selection state. DiffUtil reads the sizes first, then calls
 * areItemsTheSame, then areContentsTheSame for matched pairs, and getChangePayload only where
 * contents differ.
 */
package app.movie.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.EpCollectionInfo;

import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

public class EpCollectionDiffCallback extends DiffUtil.Callback {
    private List<EpCollectionInfo> oldList;
    private List<EpCollectionInfo> newList;
    public static final String KEY_SELECT = "key_select";

    public EpCollectionDiffCallback(List<EpCollectionInfo> list, List<EpCollectionInfo> list2) {
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        // Only isSelect is compared, so a matched entry whose other fields change is still
        // reported as unchanged.
        if (this.oldList.get(i).isSelect == this.newList.get(i2).isSelect) {
            LogUtils.d(">>>>>>>>> TRUE");
            return true;
        }
        LogUtils.d(">>>>>>>>> FALSE");
        return false;
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        // The old entry's ep_part_id must be non-null, or equals throws.
        return this.oldList.get(i).ep_part_id.equals(this.newList.get(i2).ep_part_id);
    }

    @Override
    @Nullable
    public Object getChangePayload(int i, int i2) {
        if (this.oldList != null && i < this.oldList.size() && this.newList != null && i2 < this.newList.size()) {
            BaseMovie movieOld = this.oldList.get(i);
            BaseMovie movieNew = this.newList.get(i2);
            Bundle bundle = new Bundle();
            boolean isSelect = movieNew.isSelect;
            if (isSelect != movieOld.isSelect) {
                bundle.putBoolean(KEY_SELECT, isSelect);
            }
            // An empty bundle means no tracked field changed, and null tells DiffUtil there is no
            // partial payload.
            if (bundle.size() == 0) {
                return null;
            }
            return bundle;
        }
        return null;
    }

    @Override
    public int getNewListSize() {
        // A null list reports size 0, so DiffUtil never indexes into it.
        return this.newList != null ? this.newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return this.oldList != null ? this.oldList.size() : 0;
    }
}
