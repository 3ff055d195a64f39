/*
 * Lists the user's favourites on top of RecordListFragment, loading them ten per page from the
 * favourite list request. It reloads on each resume while the user is logged in, and it tags its
 * adapter and empty view for the favourite type. Delete events are applied to the shown list on
 * the main thread.
 */
package com.hx.tv.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.my.R;

import app.business.BusinessRequest;
import app.util.ResourceUtils;
import app.util.ValueMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.RecordDeleteEvent;

/**
 * 播放收藏
 */
public class FavoriteFragment extends RecordListFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteRecordDeleteEvent(RecordDeleteEvent event) {
        // An event with an empty vid means every record was deleted, so the whole list is cleared;
        // otherwise only the given vid at the given position is removed.
        if (TextUtils.isEmpty(event.vid)) {
            clearRecords();
        } else {
            removeRecord(event.vid, event.position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserAccountManager.getInstance().isLoggedIn()) {
            // Skipped until the base class has a business with a data source.
            if (business != null && business.getDataSource() != null) {
                business.fetch(true);
            }
        }
    }

    @Override
    public BaseBusiness createBusiness(Bundle args) {
        BusinessRequest req = CommonApiClient.INSTANCE.doGetFavouriteList();
        AimeeListBusiness business1 = new AimeeListBusiness<>(req);
        business1.setPageSize(10);
        return business1;
    }

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        ValueMap vm = new ValueMap();
        // The adapter gets type favorite, which matches getRecordType.
        vm.put("type", "favorite");
        getAdapter().setParams(vm);
        getAdapter().setTag("RecordActivity");
        ImageView emptyImg = rootView.findViewById(R.id.record_empty_img);
        emptyImg.setImageResource(R.drawable.favourite_no_list);
        TextView emptyText = rootView.findViewById(R.id.record_empty_text);
        emptyText.setText(ResourceUtils.getString(R.string.my_favorite_empty));
    }

    @Override
    public String getRecordType() {
        return "favorite";
    }
}
