/*
 * Adapts DeleteRecordFragment to favourites by labelling the dialog, supplying the delete-one and
 * delete-all requests and handling their results. The confirm button is labelled for removing the
 * shown movie and the cancel button for clearing every favourite. After a success it posts a
 * RecordDeleteEvent and a FavoriteRecordDeleteEvent on the default EventBus, then closes the
 * activity. After a failure it only shows a toast.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.retrofit.Response;
import com.hx.tv.my.api.MyApiClient;
import com.hx.tv.my.ui.fragment.DeleteRecordFragment;

import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import event.RecordDeleteEvent;
import events.FavoriteRecordDeleteEvent;
import retrofit2.Call;

/**
 * 删除收藏：取消当前一条或清空全部收藏
 */
public class DeleteFavoriteFragment extends DeleteRecordFragment {

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        // A null movie gives an empty message, but onDeleteOneSucceeded reads movie.getId(), so a
        // delete-one success needs movie to be set.
        messageView.setText(movie != null ? movie.title : "");
        confirmButton.setText("取消收藏");
        cancelButton.setText("清空全部收藏");
        confirmButton.requestFocus();
    }

    @Override
    public Call<Response> createDeleteAllCall() {
        return MyApiClient.getMyApi().deleteAllFavorites(HostConfig.apisHost + "/hxtv/collect/delAll", true);
    }

    @Override
    public Call<Response> createDeleteOneCall(String vid, int type) {
        // The type is sent as a string; this request goes through the common API, while delete-all
        // goes through the my-module API.
        return CommonApiClient.INSTANCE.getCommonApi().getFavoriteDeleteRequest(HostConfig.apisHost + "/hxtv/collect/del", vid, String.valueOf(type));
    }

    @Override
    public void onDeleteAllSucceeded() {
        // An empty vid with position 0 tells subscribers that every favourite was removed.
        EventBus.getDefault().post(new RecordDeleteEvent("", 0));
        EventBus.getDefault().post(new FavoriteRecordDeleteEvent());
        finishActivity();
    }

    @Override
    public void onDeleteAllFailed() {
        ToastUtils.showShort(getContext(), "清空失败，请稍后重试");
    }

    @Override
    public void onDeleteOneSucceeded() {
        // Carries the removed movie's id and its list position so that subscribers can drop just
        // that row.
        EventBus.getDefault().post(new RecordDeleteEvent(movie.getId(), position));
        EventBus.getDefault().post(new FavoriteRecordDeleteEvent());
        finishActivity();
    }

    @Override
    public void onDeleteOneFailed() {
        ToastUtils.showShort(getContext(), "删除失败，请稍后重试");
    }
}
