/*
 * Shows a TV profile page with the account header, four menu entries (open membership, help,
 * contact us, settings), login and logout buttons, and two horizontal lists: recent history and
 * favorites. Two BaseBusiness requests, one per list, report back through onResultBusiness or
 * onErrorBusiness, told apart by their action name. Each response passes through buildMovieList,
 * which drops duplicate ids and appends one placeholder item, before it goes to that list's
 * MovieAdapter. EventBus events for login, logout, record changes and account info trigger
 * re-fetches or redraws. onCreate must build the adapters and businesses before onLayoutInflated
 * attaches them to the views.
 */
package com.hx.tv.my.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.misalia.android.common.time.DateUtil;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.github.norderel.android.aimee.app.util.AnimationHelper;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.NavObject;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.coil.CircleCropTransformation;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.activity.ExitLoginActivity;
import com.hx.tv.my.ui.adapter.RecordList;
import com.hx.tv.my.ui.view.layout.MyLinearLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import account.AccountLoginEvent;
import account.AccountLogoutEvent;
import app.adapter.MovieAdapter;
import org.jetbrains.annotations.NotNull;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import response.ApiResponse;
import target.Target2;
import app.home.topbar.MovieActionListener;
import app.tv.DirectionKeyBlocker;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import update.info.AccountInfoEvent;
import update.info.CollapseMenuEvent;
import events.DetailBackEvent;
import events.FavoriteRecordAddEvent;
import events.FavoriteRecordDeleteEvent;
import update.info.FullScreenEvent;
import events.HistoryRecordDeleteEvent;
import update.info.ScrollEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Page fragment reached through the "/my/fragment" route. It acts as the result listener for both
 * record requests and for the user-info request, and as an EventBus subscriber from onCreate until
 * onDestroy.
 */
@NBSInstrumented
@Route(path = "/my/fragment")
public class MyFragment extends AimeeFragment implements NavObject {
    /**
     * Business names passed to the two BaseBusiness objects; onResultBusiness and onErrorBusiness
     * compare against them to decide which list a callback belongs to.
     */
    private static final String ACTION_HISTORY = "action_history";
    private static final String ACTION_FAVORITE = "action_favorite";
    /**
     * Name under which the user-info request is started in onCreate and showContent.
     */
    private static final String ACTION_USERINFO = "action_userinfo";
    private ImageView userHeaderImage;
    private ImageView userHeaderMaskImage;
    private TextView userNickText;
    private TextView availableDateText;
    private HxRecyclerView historyRecyclerView;
    private MovieAdapter historyAdapter;
    /**
     * Replaced by a new list on every successful history result; once built, its last element is
     * always the placeholder added by buildMovieList.
     */
    private List<Movie> historyList;
    private HxRecyclerView favoriteRecyclerView;
    private MovieAdapter favoriteAdapter;
    private List<Movie> favoriteList;
    private TextView historyTitleText;
    private Button loginButton;
    private Button logoutButton;
    private TextView openMemberText;
    private ScrollView scrollView;
    /**
     * Each login, logout and logged-in resume gives this request a fresh one-page history data
     * source.
     */
    private BaseBusiness historyBusiness;
    private BaseBusiness favoriteBusiness;
    /**
     * True between onPause and onResume; while set, account-info events do not redraw the header.
     */
    private boolean paused = false;
    /**
     * Null until onLayoutInflated runs, which is why requestOpenMemberFocus checks it.
     */
    private View openMemberLayout;

    private void scrollToTop() {
        this.scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Runs on the UI thread after logout. It swaps both lists for placeholder-only lists and
     * redraws the header in its logged-out state.
     */
    private void resetRecordLists() {
        this.historyList = new ArrayList();
        this.favoriteList = new ArrayList();
        // With a null input, buildMovieList returns only the placeholder: type 6 for history and 7
        // for favorites while logged out.
        this.historyList.addAll(buildMovieList(null, 2));
        this.favoriteList.addAll(buildMovieList(null, 3));
        this.historyAdapter.setMovies(this.historyList);
        this.favoriteAdapter.setMovies(this.favoriteList);
        updateUserInfo();
        // Focus goes to the login button only when the page is the visible one, so a hidden page
        // does not take focus.
        if (getUserVisibleHint()) {
            this.loginButton.requestFocus();
        }
        // The scroll back to the top is posted 100 ms later on the scroll view's queue instead of
        // running at once.
        this.scrollView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MyFragment.this.scrollToTop();
            }
        }, 100);
    }

    /**
     * The instrumentation enter and exit calls bracket the click work and must stay paired.
     */
    private void onLoginClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        LaunchRouter.launchLogin(getActivity());
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shared key handler for the four menu entries. Only key-down (action 0) is handled. Returning
     * true consumes the key, and false lets the default focus search move focus. Key codes are the
     * D-pad constants: 19 up, 20 down, 21 left, 22 right.
     */
    private boolean onMenuKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == 0) {
            // Up from any menu entry asks the host to go full screen for this page instead of
            // moving focus.
            if (keyCode == 19) {
                // fullscreen
                EventBus.getDefault().post(new FullScreenEvent("my"));
                return true;
            } else if (view.getId() == R.id.setting_layout && keyCode == 22) {
                // 阻断“设置”向右
                return true;
            } else if (view.getId() == R.id.open_member_layout && keyCode == 21) {
                // 已登录时阻断“开通”向左
                return UserAccountManager.getInstance().isLoggedIn();
            } else if (view.getId() == R.id.open_member_layout && keyCode == 20) {
                // 从“开通”向下，跳转至最近观看列表
                if (this.historyAdapter != null && this.historyAdapter.getItemCount() > 0
                        && this.historyRecyclerView != null && this.historyRecyclerView.getChildAt(0) != null) {
                    // getChildAt(0) is the first attached child view, so after a horizontal scroll
                    // it may not be adapter position 0. If the list has no items or no attached
                    // child, the key is not consumed and normal navigation runs.
                    this.historyRecyclerView.getChildAt(0).requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the logout button gains focus, the page scrolls down so the button stays visible at the
     * bottom of the scroll view.
     */
    private void onLogoutFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 焦点在“切换账号”时，滚动到该按钮所在位置
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    MyFragment.this.scrollToLogoutButton();
                }
            });
        }
    }

    /**
     * The login button sits at the top of the page, so focusing it scrolls fully back up.
     */
    private void onLoginFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shared focus handler for the four menu entries. It scales the entry, then swaps that entry's
     * label colour and icon between the focused and normal resources. The entry is identified by
     * its view id.
     */
    private void onMenuFocusChange(View view, boolean hasFocus) {
        AnimationHelper.animateScaleBounceDefault(view, hasFocus);
        if (view.getId() == R.id.open_member_layout) {
            if (!hasFocus) {
                ((TextView) view.findViewById(R.id.open_member_text)).setTextColor(-1);
                ((ImageView) view.findViewById(R.id.open_member_image)).setImageResource(R.drawable.my_icon_open_member_normal);
            } else {
                ((TextView) view.findViewById(R.id.open_member_text)).setTextColor(-10598871);
                ((ImageView) view.findViewById(R.id.open_member_image)).setImageResource(R.drawable.my_icon_open_member_focus);
            }
        } else if (view.getId() == R.id.help_layout) {
            if (!hasFocus) {
                ((TextView) view.findViewById(R.id.help_text)).setTextColor(-1);
                ((ImageView) view.findViewById(R.id.help_image)).setImageResource(R.drawable.my_icon_help_normal);
            } else {
                ((TextView) view.findViewById(R.id.help_text)).setTextColor(-10598871);
                ((ImageView) view.findViewById(R.id.help_image)).setImageResource(R.drawable.my_icon_help_focus);
            }
        } else if (view.getId() == R.id.contact_us_layout) {
            if (!hasFocus) {
                ((TextView) view.findViewById(R.id.contact_us_text)).setTextColor(-1);
                ((ImageView) view.findViewById(R.id.contact_us_image)).setImageResource(R.drawable.my_icon_contactus_normal);
            } else {
                ((TextView) view.findViewById(R.id.contact_us_text)).setTextColor(-10598871);
                ((ImageView) view.findViewById(R.id.contact_us_image)).setImageResource(R.drawable.my_icon_contactus_focus);
            }
        } else if (view.getId() == R.id.setting_layout) {
            if (!hasFocus) {
                ((TextView) view.findViewById(R.id.setting_text)).setTextColor(-1);
                ((ImageView) view.findViewById(R.id.setting_image)).setImageResource(R.drawable.my_icon_setting_normal);
            } else {
                ((TextView) view.findViewById(R.id.setting_text)).setTextColor(-10598871);
                ((ImageView) view.findViewById(R.id.setting_image)).setImageResource(R.drawable.my_icon_setting_focus);
            }
        }
        // Every menu entry lies in the top area, so gaining focus returns the page to the top and
        // posts CollapseMenuEvent.
        if (hasFocus) {
            this.scrollView.smoothScrollTo(0, 0);
            EventBus.getDefault().post(new CollapseMenuEvent());
        }
    }

    /**
     * Opens the payment screen with fixed arguments, then collapses the menu.
     */
    private void onOpenMemberClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        LaunchRouter.launchPayWithThirdFrom(getActivity(), 10007, 2);
        EventBus.getDefault().post(new CollapseMenuEvent());
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * These handlers are static because they need only the clicked view and global routers. Each
     * collapses the menu before opening its route.
     */
    private static void onHelpClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        EventBus.getDefault().post(new CollapseMenuEvent());
        LaunchRouter.openRoute("/my/activity/help");
        NBSActionInstrumentation.onClickEventExit();
    }

    private static void onContactUsClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        EventBus.getDefault().post(new CollapseMenuEvent());
        LaunchRouter.openRoute("/my/activity/contact_us");
        NBSActionInstrumentation.onClickEventExit();
    }

    private static void onSettingClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        EventBus.getDefault().post(new CollapseMenuEvent());
        LaunchRouter.openRoute("/my/activity/setting");
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the exit-login screen. The page reacts to an actual logout only through the
     * AccountLogoutEvent subscriber.
     */
    private static void onLogoutClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        ExitLoginActivity.launch(view.getContext());
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Target offset is the button's Y within its parent plus 20 dp in pixels. For example, getY of
     * 600 px at a 1.5 scale gives 600 + 30 = 630.
     */
    private void scrollToLogoutButton() {
        this.scrollView.smoothScrollTo(0, (int) this.logoutButton.getY() + AutoSizeUtils.dp2px(requireActivity(), 20.0f));
    }

    /**
     * Second half of the focus hand-off that starts in onResultBusiness. If the title still holds
     * the parked focus, the adapter returns it to its last focused item. The title is then made
     * unfocusable again so the D-pad cannot land on it.
     */
    private void releaseHistoryFocus() {
        if (this.historyTitleText.hasFocus()) {
            this.historyAdapter.requestLastFocus();
        }
        this.historyTitleText.setFocusable(false);
    }

    /**
     * Loads the new history list, then waits 150 ms before releasing focus, giving the list time
     * to lay out the new items first.
     */
    private void refreshHistoryAdapter() {
        this.historyAdapter.setMovies(this.historyList);
        this.historyRecyclerView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MyFragment.this.releaseHistoryFocus();
            }
        }, 150);
    }

    /**
     * Posted from resetPage after the two lists have been reset.
     */
    private void scrollToTopDelayed() {
        this.scrollView.smoothScrollTo(0, 0);
    }

    private void requestOpenMemberFocus() {
        View view = this.openMemberLayout;
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * 将两个列表及整个页面滚动回顶部。
     */
    private void resetPage() {
        // A null scroll view means onLayoutInflated has not run. All views are assigned in that
        // method, so this single check also covers both recycler views used below.
        GLog.info("resetPage:" + (this.scrollView == null));
        if (scrollView != null) {
            // scrollToPositionWithOffset(0, 0) places item 0 flush with the list's start edge.
            if (historyRecyclerView.getLayoutManager() != null && historyRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                GLog.e("===========scroll=========");
                ((LinearLayoutManager) historyRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            historyRecyclerView.resetFocusState();

            if (favoriteRecyclerView.getLayoutManager() != null && favoriteRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) favoriteRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            favoriteRecyclerView.resetFocusState();

            // The page scroll runs 100 ms later, after the list resets above.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTopDelayed();
                }
            }, 100);
        }
    }

    /**
     * 去重后的记录列表，末尾追加一个按类型与登录状态区分的占位项。
     */
    private List<Movie> buildMovieList(List<Movie> list, int type) {
        // Copies the input in order, keeps only the first item for each id and skips items with an
        // empty id. Input is read only when it is non-null and the user is logged in; otherwise
        // the result holds only the placeholder. Example: logged in, type 2, ids A, B, A, "" gives
        // [A, B, placeholder(4)]. The result is never empty, and its last element is always the
        // placeholder.
        int i;
        List<Movie> arrayList = new ArrayList<>();
        // Equivalent to: list != null && logged in.
        if (!(list == null || !UserAccountManager.getInstance().isLoggedIn())) {
            for (Movie movie : list) {
                Iterator<Movie> it = arrayList.iterator();
                // Linear scan of the items kept so far; i becomes 1 if one already has this id,
                // otherwise 0. Each item is compared against every kept item, so the cost grows
                // with the square of the list length.
                while (true) {
                    if (!it.hasNext()) {
                        i = 0;
                        break;
                    }
                    Movie value = it.next();
                    if (value.getId().equals(movie.getId())) {
                        i = 1;
                        break;
                    }
                }

                if (i == 0 && !movie.getId().isEmpty()) {
                    arrayList.add(movie);
                }
            }
        }
        // The placeholder type is remapped by login state: history 2 becomes 4 when logged in and
        // 6 when not, favorites 3 becomes 5 or 7. Any other type passes through unchanged.
        if (type == 2) {
            type = UserAccountManager.getInstance().isLoggedIn() ? 4 : 6;
        } else if (type == 3) {
            type = UserAccountManager.getInstance().isLoggedIn() ? 5 : 7;
        }
        arrayList.add(new Movie(type));
        return arrayList;
    }

    /**
     * Redraws the header from the current account state. It is called on resume, after logout and
     * on account-info events, so it must fully overwrite every view it touches, setting each view
     * in both branches.
     */
    private void updateUserInfo() {
        UserAccountManager account = UserAccountManager.getInstance();
        if (account.isLoggedIn()) {
            GLog.e("userHeaderImageView:" + account.getAvatar());
            ImageLoadHelper.Companion companion = ImageLoadHelper.Companion;
            // The avatar is circle-cropped. On a load error the default header image is shown
            // instead, and on success the loaded drawable is set directly.
            companion.displayImage(userHeaderImage, account.getAvatar(), companion.getPlaceholderOptions(), new CircleCropTransformation(), -1, -1, new Target2() {
                @Override
                public void onError(@Nullable Drawable drawable) {
                    GLog.e("login onError..");
                    MyFragment.this.userHeaderImage.setImageResource(R.drawable.my_icon_default_header);
                }

                @Override
                public void onStart(@Nullable Drawable drawable) {
                    GLog.e("login start..");
                }

                @Override
                public void onSuccess(@NonNull Drawable drawable) {
                    GLog.e("login onSuccess:" + drawable);
                    MyFragment.this.userHeaderImage.setImageDrawable(drawable);
                }
            }, null);

            this.userNickText.setText(account.getNickname());
            GLog.info("account.isVipSuper():" + account.isSvipLevelOne() + " account.isExpiredSuperVip():" + account.isSvipLevelTwo());
            // Super-member state takes priority over plain member state. Example: level one true,
            // level two false shows "available until" with the end time as yyyy-MM-dd and the
            // super-member mask. Level two true shows the expired text and the expired mask,
            // whatever level one is.
            if (account.isSvipLevelOne() || account.isSvipLevelTwo()) {
                if (!account.isSvipLevelTwo()) {
                    this.availableDateText.setText(ResourceUtils.getFormattedString(R.string.my_available_date, DateUtil.format(account.getSvipEndTime(), "yyyy-MM-dd")));
                    this.userHeaderMaskImage.setImageResource(R.drawable.my_svip_head_bg);
                } else {
                    this.availableDateText.setText(R.string.my_expire_member);
                    this.userHeaderMaskImage.setImageResource(R.drawable.my_vip_expired_head_bg);
                }
                ViewUtils.setVisibility(0, this.userHeaderMaskImage);
            } else {
                this.availableDateText.setText(R.string.my_no_member);
                GLog.info("account.isPhoneVip:" + account.isVipLevelOne());
                if (account.isVipLevelOne()) {
                    if (!account.isVipLevelTwo()) {
                        this.userHeaderMaskImage.setImageResource(R.drawable.my_vip_head_bg);
                    } else {
                        this.userHeaderMaskImage.setImageResource(R.drawable.my_vip_expired_head_bg);
                    }
                    ViewUtils.setVisibility(0, this.userHeaderMaskImage);
                } else if (account.isVipLevelTwo()) {
                    this.userHeaderMaskImage.setImageResource(R.drawable.my_vip_expired_head_bg);
                    ViewUtils.setVisibility(0, this.userHeaderMaskImage);
                } else {
                    this.userHeaderMaskImage.setVisibility(View.GONE);
                }
            }
            GLog.info("GarlatiaAccount.getInstance().getMemberStatus():" + UserAccountManager.getInstance().getLoginType());
            // Login type 3 sets the membership entry label to "upgrade", type 2 to "continue", and
            // any other value to "open".
            if (UserAccountManager.getInstance().getLoginType() == 3) {
                this.openMemberText.setText(R.string.my_upgrade_member);
            } else if (UserAccountManager.getInstance().getLoginType() == 2) {
                this.openMemberText.setText(R.string.my_continue_member);
            } else {
                this.openMemberText.setText(R.string.my_open_member);
            }
            // The login button becomes INVISIBLE (4), keeping its space. Logging out instead
            // removes the logout button with GONE.
            ViewUtils.setVisibility(4, this.loginButton);
            ViewUtils.setVisibility(View.VISIBLE, this.userNickText, this.logoutButton);
        } else {
            this.userHeaderImage.setImageResource(R.drawable.my_icon_default_header);
            ViewUtils.setVisibility(View.GONE, this.userHeaderMaskImage);
            this.availableDateText.setText(R.string.my_unlogin_message);
            ViewUtils.setVisibility(View.VISIBLE, this.loginButton);
            ViewUtils.setVisibility(View.INVISIBLE, this.userNickText);
            ViewUtils.setVisibility(View.GONE, this.logoutButton);
            this.openMemberText.setText(R.string.my_open_member);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_my;
    }

    /**
     * This subscriber has no thread mode, so EventBus delivers it on the posting thread. It
     * touches only the two requests, giving each a fresh one-page source and refreshing it.
     */
    @Subscribe
    public void onAimeeAccountLoginEvent(AccountLoginEvent event) {
        this.historyBusiness.setDataSource(CommonApiClient.INSTANCE.doGetHistoryListOnePage(RecordList.class));
        this.historyBusiness.refresh();
        this.favoriteBusiness.setDataSource(CommonApiClient.INSTANCE.doGetFavouriteListOnePage(RecordList.class));
        this.favoriteBusiness.refresh();
    }

    /**
     * Resets the data sources without refreshing, because a logged-out page shows only
     * placeholders. The list reset touches views, so it is sent to the UI thread, and it is
     * skipped if the fragment has no activity.
     */
    @Subscribe
    public void onAimeeAccountLogoutEvent(AccountLogoutEvent event) {
        GLog.info("onAimeeAccountLogoutEvent.");
        this.historyBusiness.setDataSource(CommonApiClient.INSTANCE.doGetHistoryListOnePage(RecordList.class));
        this.favoriteBusiness.setDataSource(CommonApiClient.INSTANCE.doGetFavouriteListOnePage(RecordList.class));
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    MyFragment.this.resetRecordLists();
                }
            });
        }
    }

    /**
     * Builds everything that does not need views: both lists, both requests with this fragment as
     * listener, and both adapters backed by the initial lists. Registration with EventBus here is
     * paired with unregistration in onDestroy. Subscribers can therefore fire while paused or
     * before views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GLog.info("onCreate");
        super.onCreate(savedInstanceState);
        this.historyList = new ArrayList();
        this.favoriteList = new ArrayList();
        BaseBusiness aimeeBusiness = new BaseBusiness(CommonApiClient.INSTANCE.doGetHistoryListOnePage(RecordList.class), ACTION_HISTORY);
        this.historyBusiness = aimeeBusiness;
        aimeeBusiness.setListener(this);
        MovieAdapter movieAdapter = new MovieAdapter(getActivity(), this.historyList, true);
        this.historyAdapter = movieAdapter;
        // The two adapters get different keyword strings; their use lies inside MovieAdapter.
        movieAdapter.setKeyword("pageName_history");
        BaseBusiness aimeeBusiness2 = new BaseBusiness(CommonApiClient.INSTANCE.doGetFavouriteListOnePage(RecordList.class), ACTION_FAVORITE);
        this.favoriteBusiness = aimeeBusiness2;
        aimeeBusiness2.setListener(this);
        MovieAdapter movieAdapter2 = new MovieAdapter(getActivity(), this.favoriteList, false);
        this.favoriteAdapter = movieAdapter2;
        movieAdapter2.setKeyword("RecordActivity");
        // User info is requested only when logged in, under ACTION_USERINFO, with this fragment as
        // listener.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().fetchUserInfoWithListener(ACTION_USERINFO, this);
        }
        EventBus.getDefault().register(this);
        ImageLoadHelper.Companion.clearCache(getContext());
    }

    /**
     * Unregisters from EventBus so no event reaches the fragment after it is destroyed, and clears
     * the image cache as onCreate does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.info("onDestroy");
        EventBus.getDefault().unregister(this);
        ImageLoadHelper.Companion.clearCache(getContext());
    }

    /**
     * Returning from a detail page re-fetches history only when logged in; a logged-out page keeps
     * its placeholder.
     */
    @Subscribe
    public void onDetailBackEvent(DetailBackEvent event) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            this.historyBusiness.fetch(true);
        }
    }

    /**
     * On a failed request, the matching list is reduced to just its placeholder, so its row still
     * shows one item. The list is cleared before rebuilding, so buildMovieList sees an empty input
     * for history as well as favorites.
     */
    @Override
    public void onErrorBusiness(String businessName, AimeeException error) {
        if (TextUtils.equals(ACTION_HISTORY, businessName)) {
            if (this.historyList == null) {
                this.historyList = new ArrayList();
            }
            this.historyList.clear();
            this.historyList.addAll(buildMovieList(this.historyList, 2));
            GLog.info("onErrorBusiness:ACTION_HISTORY:" + this.historyList.size());
            this.historyAdapter.setMovies(this.historyList);
        } else if (TextUtils.equals(ACTION_FAVORITE, businessName)) {
            if (this.favoriteList == null) {
                this.favoriteList = new ArrayList();
            }
            this.favoriteList.clear();
            this.favoriteList.addAll(buildMovieList(null, 3));
            GLog.info("onErrorBusiness:ACTION_FAVORITE:" + this.favoriteList.size());
            this.favoriteAdapter.setMovies(this.favoriteList);
        }
        super.onErrorBusiness(businessName, error);
    }

    /**
     * Adding or deleting a favorite re-fetches favorites only when logged in.
     */
    @Subscribe
    public void onFavoriteRecordAddEvent(FavoriteRecordAddEvent event) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            this.favoriteBusiness.fetch(true);
        }
    }

    @Subscribe
    public void onFavoriteRecordDeleteEvent(FavoriteRecordDeleteEvent event) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            this.favoriteBusiness.fetch(true);
        }
    }

    /**
     * Deleting a history record re-fetches history only when logged in.
     */
    @Subscribe
    public void onHistoryRecordDeleteEvent(HistoryRecordDeleteEvent event) {
        GLog.e("onHistoryRecordDeleteEvent:received..");
        if (UserAccountManager.getInstance().isLoggedIn()) {
            this.historyBusiness.fetch(true);
        }
    }

    /**
     * Skipped while paused. onResume calls updateUserInfo anyway, so a skipped event is caught up
     * on the next resume.
     */
    @Subscribe
    public void onGarlatiaAccountInfoEvent(AccountInfoEvent event) {
        if (!this.paused) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    MyFragment.this.updateUserInfo();
                }
            });
        }
    }

    /**
     * Mirrors a scroll offset posted elsewhere, jumping with scrollTo rather than animating.
     * Events arriving before inflation are dropped.
     */
    @Subscribe
    public void onMainScrollEvent(ScrollEvent event) {
        ScrollView scrollView = this.scrollView;
        if (scrollView != null) {
            scrollView.scrollTo(0, event.scrollY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * Results are ignored once the fragment is detached. The history branch builds a new list; the
     * favorites branch does the same and loads it directly. Any other business name goes to the
     * base class.
     */
    @Override
    public void onResultBusiness(String businessName, ApiResponse result) {
        if (!isDetached()) {
            if (TextUtils.equals(ACTION_HISTORY, businessName)) {
                this.historyList = new ArrayList();
                RecordList recordList = (RecordList) result.getData();
                if (recordList == null) {
                    recordList = new RecordList();
                }
                this.historyList.addAll(buildMovieList(recordList.getItems(), 2));
                GLog.e("historyRecyclerView.hasFocus():" + this.historyRecyclerView.hasFocus() + " historyAdapter.lastPosition:" + this.historyAdapter.lastFocusedPosition + " historyAdapter.getItemCount():" + this.historyAdapter.getItemCount());
                // If the history row has focus on a real item, focus is parked on the title while
                // the adapter swaps data, and refreshHistoryAdapter later hands it back.
                // getItemCount still reflects the old list here. Example: 5 records plus a
                // placeholder gives count 6; a last focus of 2 (< 5) parks focus, while focus on
                // the placeholder (5) does not.
                if (this.historyRecyclerView.hasFocus() && this.historyAdapter.lastFocusedPosition < this.historyAdapter.getItemCount() - 1) {
                    // 刷新期间先把焦点暂存到标题上，刷新后再交还列表
                    this.historyTitleText.setFocusable(true);
                    this.historyTitleText.requestFocus();
                    this.historyTitleText.post(new Runnable() {
                        @Override
                        public final void run() {
                            MyFragment.this.refreshHistoryAdapter();
                        }
                    });
                    // The early return skips the direct load and the scroll to position 0 below,
                    // since refreshHistoryAdapter loads the list itself.
                    return;
                }
                this.historyAdapter.setMovies(this.historyList);
                // The list returns to its start unless the last focused item was the old
                // placeholder.
                if (this.historyRecyclerView != null && this.historyRecyclerView.getLayoutManager() != null && this.historyAdapter.lastFocusedPosition < this.historyAdapter.getItemCount() - 1) {
                    this.historyRecyclerView.getLayoutManager().scrollToPosition(0);
                }
            } else if (TextUtils.equals(ACTION_FAVORITE, businessName)) {
                this.favoriteList = new ArrayList();
                RecordList recordList2 = (RecordList) result.getData();
                if (recordList2 == null) {
                    recordList2 = new RecordList();
                }
                this.favoriteList.addAll(buildMovieList(recordList2.getFavourites(), 3));
                this.favoriteAdapter.setMovies(this.favoriteList);
            } else {
                super.onResultBusiness(businessName, result);
            }
        }
    }

    /**
     * Clears the paused flag and redraws the header first. When logged in, both lists are
     * re-fetched from fresh sources. Otherwise both lists are emptied in place and refilled with
     * their placeholders.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        updateUserInfo();
        if (UserAccountManager.getInstance().isLoggedIn()) {
            this.historyBusiness.setDataSource(CommonApiClient.INSTANCE.doGetHistoryListOnePage(RecordList.class));
            this.historyBusiness.refresh();
            this.favoriteBusiness.setDataSource(CommonApiClient.INSTANCE.doGetFavouriteListOnePage(RecordList.class));
            this.favoriteBusiness.refresh();
            return;
        }
        this.historyList.clear();
        this.favoriteList.clear();
        this.historyList.addAll(buildMovieList(null, 2));
        this.favoriteList.addAll(buildMovieList(null, 3));
    }

    /**
     * Looks up the views and wires them. Listeners delegate to the private handlers above. The
     * four menu entries share one key listener and one focus listener.
     */
    @Override
    public void onLayoutInflated(LayoutInflater inflater, View layout) {
        super.onLayoutInflated(inflater, layout);
        this.scrollView = (ScrollView) layout.findViewById(R.id.container_scroll);
        this.userHeaderImage = (ImageView) layout.findViewById(R.id.user_header_image);
        this.userHeaderMaskImage = (ImageView) layout.findViewById(R.id.user_header_mask_image);
        this.userNickText = (TextView) layout.findViewById(R.id.user_nick);
        this.availableDateText = (TextView) layout.findViewById(R.id.user_available_date);
        this.openMemberText = (TextView) layout.findViewById(R.id.open_member_text);
        Button button = (Button) layout.findViewById(R.id.login_button);
        this.loginButton = button;
        button.setOnClickListener(target -> {
            onLoginClick(target);
        });

        View.OnKeyListener keyListener = (v, keyCode, event) -> {
            return onMenuKey(v, keyCode, event);
        };
        // The login button keeps the DirectionKeyBlocker behaviour, except that key-down on up
        // (19) goes full screen like the menu entries.
        this.loginButton.setOnKeyListener(new DirectionKeyBlocker(true, false, false, false) {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == 0 && keyCode == 19) {
                    EventBus.getDefault().post(new FullScreenEvent("my"));
                    return true;
                }
                return super.onKey(v, keyCode, event);
            }
        });
        this.loginButton.setOnFocusChangeListener((target, hasFocus) -> {
            onLoginFocusChange(target, hasFocus);
        });

        View.OnFocusChangeListener menuFocus = (target, hasFocus) -> {
            onMenuFocusChange(target, hasFocus);
        };
        View findViewById = layout.findViewById(R.id.open_member_layout);
        this.openMemberLayout = findViewById;
        findViewById.setOnFocusChangeListener(menuFocus);
        this.openMemberLayout.setOnClickListener((target) -> {
            onOpenMemberClick(target);
        });
        this.openMemberLayout.setOnKeyListener(keyListener);

        layout.findViewById(R.id.help_layout).setOnFocusChangeListener(menuFocus);
        layout.findViewById(R.id.help_layout).setOnClickListener((target) -> {
            onHelpClick(target);
        });
        layout.findViewById(R.id.help_layout).setOnKeyListener(keyListener);

        layout.findViewById(R.id.contact_us_layout).setOnFocusChangeListener(menuFocus);
        layout.findViewById(R.id.contact_us_layout).setOnClickListener((target) -> {
            onContactUsClick(target);
        });
        layout.findViewById(R.id.contact_us_layout).setOnKeyListener(keyListener);

        layout.findViewById(R.id.setting_layout).setOnFocusChangeListener(menuFocus);
        layout.findViewById(R.id.setting_layout).setOnClickListener((target) -> {
            onSettingClick(target);
        });
        layout.findViewById(R.id.setting_layout).setOnKeyListener(keyListener);

        Button button2 = (Button) layout.findViewById(R.id.logout_button);
        this.logoutButton = button2;
        button2.setOnClickListener((target) -> {
            onLogoutClick(target);
        });
        this.logoutButton.setOnKeyListener(new DirectionKeyBlocker(true, false, true, false));
        this.logoutButton.setOnFocusChangeListener((target, hasFocus) -> {
            onLogoutFocusChange(target, hasFocus);
        });
        // One decoration is shared by both rows: 24 dp between items, and an edge gap of 6.25% of
        // screen width. For example, a 1920 px wide screen gives a (int)(1920 * 0.0625) = 120 px
        // edge.
        SpaceItemDecoration decoration = new SpaceItemDecoration.Builder(getActivity()).setOrientation(0).setSpace(DensityUtils.dp2px(getActivity(), 24.0f)).setEdgeSpace((int) (((double) DeviceUtils.getScreenWidth(getActivity())) * 0.0625d)).build();
        this.historyTitleText = (TextView) layout.findViewById(R.id.my_history_text);
        this.historyRecyclerView = (HxRecyclerView) layout.findViewById(R.id.history_recycler_view);
        this.historyRecyclerView.setAdapter(this.historyAdapter);
        // Orientation 0 is horizontal, so each record list scrolls sideways.
        MyLinearLayoutManager hLayout = new MyLinearLayoutManager(getActivity(), 0, false);
        this.historyRecyclerView.setLayoutManager(hLayout);
        this.historyRecyclerView.addItemDecoration(decoration);
        // Each adapter also gets its recycler view, which it uses for its own focus work, such as
        // requestLastFocus.
        this.historyAdapter.setRecyclerView(this.historyRecyclerView);
        this.favoriteRecyclerView = (HxRecyclerView) layout.findViewById(R.id.favorite_recycler_view);
        this.favoriteRecyclerView.setAdapter(this.favoriteAdapter);
        MyLinearLayoutManager favoriteLayout = new MyLinearLayoutManager(getActivity(), 0, false);
        this.favoriteRecyclerView.setLayoutManager(favoriteLayout);
        this.favoriteRecyclerView.addItemDecoration(decoration);
        this.favoriteAdapter.setRecyclerView(this.favoriteRecyclerView);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


    /**
     * NavObject hook; the page returns itself as the fragment to host. init and
     * setMovieActionListener do nothing here.
     */
    @Override
    @NotNull
    public AimeeFragment getFragment() {
        return this;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void setMovieActionListener(@NotNull MovieActionListener movieActionListener) {
    }

    /**
     * After the base handling, status code 20 moves focus to the open-membership entry if it has
     * been inflated.
     */
    @Override
    public void onStatusCode(int position) {
        super.onStatusCode(position);
        if (position == 20) {
            requestOpenMemberFocus();
        }
    }

    /**
     * Each time content is shown, the user info is re-requested when logged in, and both lists and
     * the page scroll back to their start.
     */
    @Override
    public void showContent() {
        super.showContent();
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UserAccountManager.getInstance().fetchUserInfoWithListener(ACTION_USERINFO, this);
        }
        resetPage();
    }
}
