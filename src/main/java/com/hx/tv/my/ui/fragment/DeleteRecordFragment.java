/*
 * Base for a delete dialog that removes either one record or all records through a server call
 * that a subclass builds. onCreate takes the movie and its list position from the arguments, and
 * then the first button runs deleteOne and the second runs deleteAll. Each delete wraps its call
 * in a BaseBusiness that carries an action string and reports to this fragment. onResultBusiness
 * and onErrorBusiness match that string to call the matching subclass hook.
 */
package com.hx.tv.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit;
import com.hx.tv.common.retrofit.Response;
import com.hx.tv.my.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import response.ApiResponse;

import retrofit2.Call;

public abstract class DeleteRecordFragment extends BaseErrorFragment {
    /**
     * The action strings are the only link between a request and its outcome callbacks, so they
     * must differ from each other and from any action the base class handles.
     */
    private static String deleteOneAction = "delete_one";
    private static String deleteAllAction = "delete_all";
    public int position;

    public Movie movie;

    public Button confirmButton;
    public Button cancelButton;

    public TextView messageView;

    public abstract Call<Response> createDeleteAllCall();

    public abstract Call<Response> createDeleteOneCall(String vid, int position);

    public abstract void onDeleteAllSucceeded();

    public abstract void onDeleteAllFailed();

    public abstract void onDeleteOneSucceeded();

    public abstract void onDeleteOneFailed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set. A missing entity leaves movie null, and deleteOne then fails
        // on movie.getId(); a missing position reads as 0.
        movie = (Movie) getArguments().getSerializable("aimee.intent.extra.ENTITY");
        position = getArguments().getInt("extra_position");
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_delete_record;
    }

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        messageView = rootView.findViewById(R.id.message);
        // button1 starts the single delete and button2 starts the delete-all.
        confirmButton = rootView.findViewById(R.id.button1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                deleteOne();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelButton = rootView.findViewById(R.id.button2);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                deleteAll();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onErrorBusiness(String intentAction, AimeeException e) {
        if (TextUtils.equals(deleteAllAction, intentAction)) {
            onDeleteAllFailed();
        } else if (TextUtils.equals(deleteOneAction, intentAction)) {
            onDeleteOneFailed();
        } else {
            super.onErrorBusiness(intentAction, e);
        }
    }

    @Override
    public void onResultBusiness(String intentAction, ApiResponse cacheInfo) {
        if (TextUtils.equals(deleteAllAction, intentAction)) {
            onDeleteAllSucceeded();
        } else if (TextUtils.equals(deleteOneAction, intentAction)) {
            onDeleteOneSucceeded();
        } else {
            super.onResultBusiness(intentAction, cacheInfo);
        }
    }

    public void deleteOne() {
        // The subclass call receives the movie's id and the movie's type as the int argument.
        AimeeApiDataSourceByRetrofit<Object> da = new AimeeApiDataSourceByRetrofit(
                createDeleteOneCall(movie.getId(),movie.getType()), false, null, Object.class);
        BaseBusiness business = new BaseBusiness(da, deleteOneAction);
        business.setListener(this);
        // refresh() starts the request, and the outcome comes back through onResultBusiness or
        // onErrorBusiness tagged with deleteOneAction.
        business.refresh();
    }

    public void deleteAll() {
        AimeeApiDataSourceByRetrofit<Object> da = new AimeeApiDataSourceByRetrofit(
                createDeleteAllCall(), false, null, Object.class);
        BaseBusiness business = new BaseBusiness(da, deleteAllAction);
        business.setListener(this);
        business.refresh();
    }
}
