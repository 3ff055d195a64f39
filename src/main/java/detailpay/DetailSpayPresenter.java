/*
 * Builds view states for the pay area of a detail screen from a stream of loaded movie infos,
 * choosing which requests to make by the movie's vtype. Each non-null info passes a 200 ms
 * debounce, then requestSpayForType issues the pay-info request, zipped with an episode-rights
 * request for vtype "5" and with an authentic request for vtype "1". buildViewState maps the
 * merged response to a title, icon, click action and progress visibility. Pay clicks are reported
 * through the PayListener registered with setListener, together with the shared movieInfo field.
 */
package detailpay;

import android.app.Activity;
import android.view.View;

import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.bean.EpRightBean;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.bean.AuthenticBean;
import com.hx.tv.detail.ui.model.DetailSpayViewState;
import com.hx.tv.player.MovieInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import app.movie.MovieInfoHolder;
import response.ApiResponse;

import rx.RxTransformer;

@NBSInstrumented
public class DetailSpayPresenter {

    public RxTransformer<MovieInfoHolder, DetailSpayViewState> pipeline = this::buildPipeline;

    private Activity activity;

    private MovieInfo movieInfo;

    private PayListener listener;

    public DetailSpayPresenter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Same mapping as in the other presenter: login type 3 gives the upgrade label, 2 the continue
     * label, and anything else the open label.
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
     * Drops holders whose info is null, so requestSpayForType and buildViewState can read
     * movieInfo fields without checking info itself.
     */
    private static boolean isMovieLoaded(MovieInfoHolder next) throws Exception {
        return null != next.info;
    }

    /**
     * Combiner for the vtype "5" zip. A rights error is attached to the SPay response through
     * withError. Otherwise, if the SPay request succeeded, the rights value is copied onto the SPay
     * data; the same response object is returned.
     */
    private static ApiResponse zipRights(ApiResponse spayApiResponse, ApiResponse epRightBeanApiResponse) throws Exception {
        if(epRightBeanApiResponse.getError() != null){
            return spayApiResponse.setError(epRightBeanApiResponse.getError());
        }

        // Reached only when the rights request succeeded; a failed pay request is then passed
        // through unchanged and its data is never cast.
        if(spayApiResponse.getError() != null) return spayApiResponse;
        EpRightBean rightBean = (EpRightBean) epRightBeanApiResponse.getData();
        SPay spay = (SPay) spayApiResponse.getData();

        // Rights are copied only when both requests succeeded.
        spay.rights = rightBean.getRights();

        spayApiResponse.setData(spay);

        return spayApiResponse;
    }

    private static ApiResponse zipAuthentic(ApiResponse spayApiResponse, ApiResponse epRightBeanApiResponse) throws Exception {
        SPay spay = (SPay) spayApiResponse.getData();
        // A failed pay request is returned as is, and the authentic result is then ignored.
        if(spayApiResponse.getError() != null) return spayApiResponse;

        // An authentic error does not fail the pair: the pay data is still delivered, with its
        // authentic fields left as they were.
        if(epRightBeanApiResponse.getError() == null){

            boolean sPay = ((AuthenticBean) epRightBeanApiResponse.getData()).sPay;
            int limitType = ((AuthenticBean) epRightBeanApiResponse.getData()).limitType;
            int playType = ((AuthenticBean) epRightBeanApiResponse.getData()).playType;

            // Copied onto the pay data so buildViewState can see the authentic flags; of these,
            // only authenticSPay is read there.
            spay.authenticSPay = sPay;
            spay.authenticLimitType = limitType;
            spay.authenticPlayType = playType;
        }

        spayApiResponse.setData(spay);

        return spayApiResponse;
    }

    private Observable<ApiResponse> requestSpayForType(MovieInfoHolder next) throws Exception {
        // movieInfo is shared with buildViewState and the pay clicks. They read the most recently
        // requested movie; switchMap drops the response of any older request.
        movieInfo = next.info;
        if ("5".equals(movieInfo.vtype)) {

            // The episode part id is the first entry of ep_vip_list when the list is non-empty,
            // otherwise the movie's vid; for example, an empty list with vid "v1" sends "v1".
            String epPartId ;
            String epPartIdTemp = movieInfo.vid;
            if(movieInfo.ep_vip_list != null && movieInfo.ep_vip_list.size() > 0){
                epPartId = movieInfo.ep_vip_list.get(0).ep_part_id;
            }else{
               epPartId = epPartIdTemp;
            }

            Observable<ApiResponse> spayFlowable =
                    CommonApiClient.INSTANCE.doSpayRequest(movieInfo.vid, movieInfo.vtype, epPartId);

            Observable<ApiResponse> rightFlowable = new AimeeBusiness(PlayerApiClient.instance.getEpRight(movieInfo.vid)).startBusinessToObservable();

            // zip emits once both requests have emitted, pairing their items in order; an error
            // signalled by either observable ends the zipped stream instead of reaching zipRights.
            return Observable.zip(spayFlowable, rightFlowable, DetailSpayPresenter::zipRights);

        } else if("1".equals(movieInfo.vtype)){
            Observable<ApiResponse> spayFlowable =
                    CommonApiClient.INSTANCE.doSpayRequest(movieInfo.vid, movieInfo.vtype, "");

            Observable<ApiResponse> authenticFlowable = new AimeeBusiness(
                    DetailApiClient.INSTANCE.fetchAuthentic(movieInfo.vid, movieInfo.vtype, "")).startBusinessToObservable();

            return Observable.zip(spayFlowable, authenticFlowable, DetailSpayPresenter::zipAuthentic);
        }
        else {
           // Other vtypes make only the pay request, so buildViewState receives its response
           // unchanged.
           return  CommonApiClient.INSTANCE.doSpayRequest(movieInfo.vid, movieInfo.vtype, "");
        }
    }


    private void onUpgradeClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        LaunchRouter.launchPayWithThirdFrom(activity, 10001, 5);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each pay click forwards the pay captured when the view state was built and the movieInfo
     * field's value at click time; with no listener registered, the click does nothing.
     */
    private void onPlayClick(SPay pay, View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (listener != null) {
            listener.onPay(pay, movieInfo);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onSingleBuyClick(SPay pay, View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (listener != null) {
            listener.onPay(pay, movieInfo);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Used for the vtype "5" rent cases; it forwards to the listener exactly as the play and
     * single-buy clicks do.
     */
    private void onRentClick(SPay pay, View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (listener != null) {
            listener.onPay(pay, movieInfo);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private DetailSpayViewState buildViewState(ApiResponse response) throws Exception {
        // An error here comes from the pay request or, for vtype "5", from the rights error
        // attached by zipRights; either way it yields an Error state.
        if (null != response.getError()) {
            return new DetailSpayViewState.Builder(DetailSpayViewState.Type.Error)
                    .setError(response.getError())
                    .build();
        }

        SPay pay = (SPay) response.getData();

        int titleResId = getMemberLabelRes();
        int messageResId = R.drawable.detail_icon_open_member;
        View.OnClickListener listener = null;
        listener = activity != null ? this::onUpgradeClick : null;
        // Progress starts hidden here, unlike in the other presenter; only the branches below show
        // it.
        int progress = View.GONE;
        if ("1".equals(movieInfo.vtype)){
            // For vtype "1" everything hinges on the authentic sPay flag. When it is false the
            // membership defaults stay with progress hidden. When it is true progress is shown,
            // and pay.playType, not the authentic play type, picks play for 1 or single buy for 3.
            if(pay.authenticSPay){

                switch (pay.playType) {
                    case 1:{
                        titleResId = R.string.detail_pay_right_now;
                        messageResId = R.drawable.detail_pay_right_now;
                        listener = view -> onPlayClick(pay, view);
                    }
                    break;
                    case 3: {
                        titleResId = R.string.detail_pay_single_buy;
                        messageResId = R.drawable.detail_pay_right_now;
                        listener = view -> onSingleBuyClick(pay, view);
                    }
                    break;
                }
                progress = View.VISIBLE;
            }

        }else if("5".equals(movieInfo.vtype)){

            // For vtype "5", videoPlayType 2 or 6 gives the rent action and hides progress only
            // when rights equals 1. For example, videoPlayType 6 with rights 1 shows the
            // pay-right-now title with progress GONE, while rights 0 shows it VISIBLE. Other
            // values keep the membership defaults with progress shown.
            switch (pay.videoPlayType) {
                case 2:
                case 6: {
                    titleResId = R.string.detail_pay_right_now;
                    messageResId = R.drawable.detail_pay_right_now;
                    listener = view -> onRentClick(pay, view);
                    progress = pay.rights == 1 ? View.GONE : View.VISIBLE;
                } break;
                default:
                    progress = View.VISIBLE;
                    break;

            }

        }else {
            // Any other vtype keeps the membership defaults and shows progress.
            progress = View.VISIBLE;
        }



        return new DetailSpayViewState.Builder(DetailSpayViewState.Type.GetSpay)
                .setTitleResId(titleResId)
                .setMessageResId(messageResId)
                .setRetryListener(listener)
                .setProgress(progress)
                .setPay(pay)
                .build();
    }

    private Observable buildPipeline(Observable<MovieInfoHolder> flowable) {
        // Debounce keeps only the last holder in any 200 ms burst, so a fast run of updates
        // triggers a single round of requests.
        return flowable.filter(DetailSpayPresenter::isMovieLoaded)
                .debounce(200, TimeUnit.MILLISECONDS)
                .switchMap(this::requestSpayForType)
                .map(this::buildViewState);
    }


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener receives every play, single-buy and rent click; it can be replaced or cleared
     * at any time, since the handlers read it when a click happens.
     */
    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for pay clicks, given the pay data and the movie info current at click time.
     */
    public interface PayListener{
        public void onPay(SPay pay, MovieInfo movie);
    }
}
