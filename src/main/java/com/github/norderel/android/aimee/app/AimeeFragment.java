/*
 * Base fragment that inflates the layout given by getLayoutId. In onCreate it creates an optional
 * BaseBusiness from its arguments and registers itself as that business's listener. Once the
 * activity is created it asks for a refreshing fetch, and the business callbacks then move an
 * optional page status view between loading, hidden and error states. The business is released in
 * onDestroy, and the showing flag and rootView track whether content can be displayed.
 */
package com.github.norderel.android.aimee.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.app.view.AimeePageStatusView;
import com.github.norderel.android.aimee.error.AimeeException;
import com.qmuiteam.qmui.util.QMUIResHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;

import event.ErrorEvent;

import org.greenrobot.eventbus.EventBus;

import app.util.ViewUtils;

import response.ApiResponse;

public abstract class AimeeFragment extends Fragment implements BusinessCallback {

    private View rootView;

    private AimeePageStatusView pageStatusView;

    /**
     * 当前界面是否是打开的
     * true: 界面已打开，与之对应的是该界面可用
     * false: 界面已关闭，与之对应的是该界面不可用
     */
    public volatile boolean showing = false;

    public BaseBusiness business;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("Demo_gp", "onCreateView:" + this);
        // With a null parent and no attach, the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), null);
        onLayoutInflated(inflater, rootView);
        onContentCreated(inflater, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook is handed the fragment's arguments bundle, not the saved state. A null result
        // leaves the fragment without a business, and so without any fetch.
        business = createBusiness(getArguments());
        if (null != business) {
            business.setListener(this);
        }
    }

    public int getTopBarHeight() {
        return QMUIResHelper.getAttrDimen(getContext(), com.qmuiteam.qmui.R.attr.qmui_topbar_height);
    }

    public BaseBusiness createBusiness(Bundle savedInstanceState) {
        return null;
    }

    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
    }

    public void onContentCreated(LayoutInflater inflater, View contentView) {
    }

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(true, savedInstanceState);
    }

    public void onInit() {
    }

    public void loadData(boolean refresh, @Nullable Bundle savedInstanceState) {
        // Nothing is fetched unless both a business and its data source exist.
        if (null != business && null != business.getDataSource()) {
            business.fetch(refresh);
        }
    }

    public void setPageStatusView(AimeePageStatusView pageStatusView) {
        this.pageStatusView = pageStatusView;
        if (null != pageStatusView) {
            // Tapping the error state retries as a full refresh with no saved state.
            pageStatusView.setOnErrorClickListener(new AimeePageStatusView.OnErrorClickListener() {
                @Override
                public void onErrorClick() {
                    loadData(true, null);
                }
            });
        }
    }

    public AimeePageStatusView getPageStatusView() {
        return pageStatusView;
    }

    public void onLoadStart() {
    }

    @Override
    public void onStartBusiness(String type) {
        // Only the "_GET" operation moves the status view; other types leave it untouched.
        if (TextUtils.equals(type, "_GET")) {
            if (null != getPageStatusView()) {
                getPageStatusView().showLoading();
            }
        }
    }

    @Override
    public void onResultBusiness(String type, ApiResponse rsp) {
        if (TextUtils.equals(type, "_GET")) {
            if (null != getPageStatusView()) {
                getPageStatusView().hide();
            }
        }
    }

    @Override
    public void onErrorBusiness(String type, AimeeException err) {
        // Code 2004 puts the status view back to loading. Codes 2007 and 2008 first post an
        // ErrorEvent on the default EventBus and then, like every other code, pass the code to
        // setStatus.
        if (err.getErrorCode() == 2004) {
            if (null != getPageStatusView()) {
                getPageStatusView().showLoading();
            }
        } else if (err.getErrorCode() == 2007 || err.getErrorCode() == 2008) {
            EventBus.getDefault().post(new ErrorEvent());
            if (null != getPageStatusView()) {
                getPageStatusView().setStatus(err.getErrorCode());
            }
        } else {
            if (null != getPageStatusView()) {
                getPageStatusView().setStatus(err.getErrorCode());
            }
        }
    }

    public void onLoadFinish() {
    }

    public void onStatusCode(int statusCode) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("Demo_gp", "onDestroyView:" + this);
        // Cleared so that isViewVisible reports false between onDestroyView and any new
        // onCreateView.
        rootView = null;
    }

    public View getRootView() {
        return rootView;
    }

    public BaseBusiness getBusiness() {
        return business;
    }

    public boolean isViewVisible() {
        return null != rootView && rootView.getVisibility() == View.VISIBLE;
    }

    public void showContent() {
        // Volatile, so a change made on one thread is seen by reads on other threads.
        showing = true;
        ViewUtils.setVisibility(View.VISIBLE, rootView);
    }

    public void hideContent() {
        showing = false;
        ViewUtils.setVisibility(View.GONE, rootView);
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    public void clearBackStack(FragmentManager fm) {
        // popBackStackImmediate returns false once nothing is left to pop, so the loop empties the
        // back stack and logs once per popped entry.
        while (fm.popBackStackImmediate()) {
            Log.e("demo_gp", "clearBackStack");
        }
    }

    @Override
    public void onDestroy() {
        // Releases the business, if any, before the fragment's own teardown.
        if (null != getBusiness()) {
            getBusiness().release();
        }
        super.onDestroy();
    }
}
