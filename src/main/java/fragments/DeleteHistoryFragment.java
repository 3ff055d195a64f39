/*
 * Adapts DeleteRecordFragment to the play history by labelling the dialog, supplying the
 * delete-one and delete-all requests through the my-module API and handling their results. After a
 * success it posts a RecordDeleteEvent and a HistoryRecordDeleteEvent on the default EventBus,
 * then closes the activity. After a failure it only shows a toast. The RecordDeleteEvent here
 * comes from update.info, a different class from the one the favourite dialog posts, so it reaches
 * that class's subscribers.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;
import com.hx.tv.my.api.MyApiClient;
import com.hx.tv.my.ui.fragment.DeleteRecordFragment;

import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import events.HistoryRecordDeleteEvent;
import retrofit2.Call;
import update.info.RecordDeleteEvent;

/**
 * 删除播放记录：删除当前一条或清空全部历史
 */
public class DeleteHistoryFragment extends DeleteRecordFragment {

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        // A null movie gives an empty message; onDeleteOneSucceeded still reads movie.getId(), so
        // a delete-one success needs movie to be set.
        messageView.setText(movie != null ? movie.title : "");
        confirmButton.setText("删除此记录");
        cancelButton.setText("清空全部历史");
        confirmButton.requestFocus();
    }

    @Override
    public Call<Response> createDeleteAllCall() {
        return MyApiClient.getMyApi().deleteAllHistory(HostConfig.apisHost + "/hxtv/history/delAll", true);
    }

    @Override
    public Call<Response> createDeleteOneCall(String vid, int type) {
        return MyApiClient.getMyApi().deleteHistory(HostConfig.apisHost + "/hxtv/history/del", vid, String.valueOf(type));
    }

    @Override
    public void onDeleteAllSucceeded() {
        // An empty vid with position 0 tells subscribers that the whole history was cleared.
        EventBus.getDefault().post(new RecordDeleteEvent("", 0));
        EventBus.getDefault().post(new HistoryRecordDeleteEvent());
        finishActivity();
    }

    @Override
    public void onDeleteAllFailed() {
        ToastUtils.showShort(getContext(), "清空失败，请稍后重试");
    }

    @Override
    public void onDeleteOneSucceeded() {
        // The movie's id and list position let subscribers remove only that row.
        EventBus.getDefault().post(new RecordDeleteEvent(movie.getId(), position));
        EventBus.getDefault().post(new HistoryRecordDeleteEvent());
        finishActivity();
    }

    @Override
    public void onDeleteOneFailed() {
        ToastUtils.showShort(getContext(), "删除失败，请稍后重试");
    }
}
