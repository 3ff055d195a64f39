/*
 * Turns a stream of movie bindings into view states for the pay area of a detail screen. The
 * public pipeline field applies buildPipeline: bindings for selected movies with an id are
 * debounced, each one triggers a pay-info request, and the response becomes a view state carrying
 * a title, icon, click action and progress visibility. requestSpay stores the movie in a field
 * that the pay click handlers read later, and the activity field decides whether a membership
 * click action is attached and is where that action launches from.
 */
package detailpay;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.util.GLog;
import com.hx.tv.detail.R;
import com.hx.tv.detail.ui.model.DetailFragmentViewState;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import app.movie.MovieBinding;
import response.ApiResponse;

import rx.RxTransformer;

@NBSInstrumented
public class DetailPayPresenter {

    public RxTransformer<MovieBinding, DetailFragmentViewState> pipeline = this::buildPipeline;

    private Activity activity;
    private Movie movie;

    public DetailPayPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Chooses the membership label from the account's login type: 3 gives the upgrade text, 2 the
     * continue text, and any other value the open text.
     */
    private int getMemberLabelRes() {
        if(UserAccountManager.getInstance().getLoginType() == 3){

            return R.string.my_upgrade_member;
        }

        if(UserAccountManager.getInstance().getLoginType() == 2){

            return R.string.my_continue_member;
        }

        return R.string.my_open_member;
    }


    /**
     * Passes a binding only when it has a movie, that movie's id is non-null and non-empty, and
     * the binding is marked selected; for example, a selected binding whose movie id is "" is
     * dropped.
     */
    private static boolean isPlayable(MovieBinding next) throws Exception {
        return next.movie != null && next.movie.getId() != null && !next.movie.getId().isEmpty() && next.selected;
    }

    private Observable<ApiResponse> requestSpay(MovieBinding next) throws Exception {

        // Stored so the pay click handlers send the movie of the latest request together with the
        // pay data.
        movie = next.movie;
        GLog.infoDetail("movie:" + movie.getId());
        return CommonApiClient.INSTANCE.doSpayRequest(movie.getId(), "1", "");
    }


    private void onUpgradeClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        LaunchRouter.launchPayWithThirdFrom(activity, 10001, 5);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onPayRightNowClick(SPay spay, View view){
        NBSActionInstrumentation.onClickEventEnter(view);
        LaunchRouter.launchSingleBuy(view.getContext(), spay, movie);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onSinglePayClick(SPay spay, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        GLog.error("movie:" + JSON.toJSONString(movie));
        LaunchRouter.launchSingleBuy(view.getContext(), spay, movie);
        NBSActionInstrumentation.onClickEventExit();
    }


    private DetailFragmentViewState buildViewState(ApiResponse response) throws Exception {
        // An error in the response short-circuits to an Error state and skips every pay rule
        // below.
        if (null != response.getError()) {
            return new DetailFragmentViewState.Builder(DetailFragmentViewState.Type.Error)
                    .setError(response.getError())
                    .build();
        }

        SPay pay = (SPay) response.getData();
        // Defaults are the membership label and icon, the upgrade action when an activity is set,
        // and visible progress; playType values other than 1 and 3 keep all of them.
        int titleResId = getMemberLabelRes();
        int messageResId = R.drawable.detail_icon_open_member;
        View.OnClickListener listener = null;
        listener = activity != null ? view -> onUpgradeClick(view) : null;
        int progress = View.VISIBLE;

        switch (pay.playType) {
            case 1:
                // For playType 1 a user who is not level one gets the pay-right-now title, icon
                // and action; a level-one user keeps the membership defaults but with progress
                // hidden.
                if(!UserAccountManager.getInstance().isSvipLevelOne()){
                    titleResId = R.string.detail_pay_right_now;
                    messageResId = R.drawable.detail_pay_right_now;
                    listener = view -> onPayRightNowClick(pay, view);
                }else {
                    progress = View.GONE;
                }
                break;
            case 3: {
                titleResId = R.string.detail_pay_single_buy;
                messageResId = R.drawable.detail_pay_right_now;
                listener = view -> onSinglePayClick(pay, view);
            }
            break;
        }

        // Applied after the switch: playType -1 for a level-one user also hides progress, so that
        // user gets the membership label with progress GONE.
        if(pay.playType == -1 && UserAccountManager.getInstance().isSvipLevelOne()){
            progress = View.GONE;
        }

        return new DetailFragmentViewState.Builder(DetailFragmentViewState.Type.GetSpay)
                .setTitleResId(titleResId)
                .setMessageResId(messageResId)
                .setRetryListener(listener)
                .setProgress(progress)
                .setPay(pay)
                .build();
    }

    private Observable buildPipeline(Observable<MovieBinding> flowable) {
        // The 200 ms debounce emits a binding only after the stream stays quiet that long, so
        // quick selection changes send one request; switchMap then drops the result of any earlier
        // request still in flight.
        return flowable.filter(DetailPayPresenter::isPlayable)
                .debounce(200, TimeUnit.MILLISECONDS)
                .switchMap(this::requestSpay)
                .map(this::buildViewState);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A new activity affects view states built afterwards and upgrade clicks made afterwards,
     * since both read this field when they run.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
