/*
 * Drives a TV home screen's top bar. It looks up the logo, tab, search, login and VIP views from
 * the activity, binds each to a Menu with click, focus and key listeners, and restyles them as
 * focus and selection move. The selected tab is held in currentMenu and changed only by
 * switchMenu, while onClick and onFocusChange decide when the OnMenuClickListener hears that a
 * menu was chosen. Focus and selection changes are posted through BackgroundRunner rather than run
 * inline. Call initListeners after construction and before the bar is used, and call updateMenus
 * again whenever login or membership state changes.
 */
package app.home.topbar;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.tv.GrayscaleViews;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.R;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.model.Menu;
import com.hx.tv.common.ui.view.TopBarLayout;
import com.hx.tv.common.util.GLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Serves as both the focus and the click handler for the menu views it owns; key handling uses the
 * static method references at the end of the class.
 */
@NBSInstrumented
public class HomeTopBarController implements OnFocusChangeListener, OnClickListener {
    /**
     * A pseudo id accepted only by focusMenu, which resolves it to the selected tab and refocuses
     * that tab after a 600 ms delay.
     */
    public static final String CURRENT_MENU = "current";
    public static final String SEARCH_MENU = "search";
    public static final String PLAYROOM_MENU = "playroom";
    public static final String DOCUMENTARY_MENU = "documentary";
    public static final String MOVIEDOM_MENU = "moviedom";
    public static final String MY_MENU = "my";
    public static final String LOGIN_MENU = "login";
    /**
     * Both VIP ids map to the single vipLayout; updateMenus picks which id it carries.
     */
    public static final String VIP_CONTINUE_MENU = "vipContinue";
    public static final String VIP_OPEN_MENU = "vipOpen";
    public static final String EXIT_MENU = "exit";

    private final View rootView; // 顶栏的根节点
    private ImageView logoView;
    private TopBarLayout playroomLayout;
    private TopBarLayout documentaryLayout;
    private TopBarLayout searchLayout;
    private TopBarLayout movieDomLayout;
    private TopBarLayout myLayout;
    private TopBarLayout vipLayout;
    private TopBarLayout loginLayout;

    private ImageView bestvLogoView;
    private TextView bestvTextView;

    /**
     * Shown in place of the login entry when the user is logged in, and hidden otherwise.
     */
    private Space topBarSpace;

    private OnMenuClickListener menuClickListener;
    private OnFocusChangeListener focusChangeListener;

    /**
     * When true, focusing another tab switches to it at once, and clicking the selected tab is
     * ignored.
     */
    private boolean topLevel = false;
    /**
     * Starts on the playroom tab; only switchMenu changes it afterwards.
     */
    private String currentMenu = PLAYROOM_MENU;
    private boolean trackingEnabled = true;

    /**
     * This constructor enables trackPage, so the root view gets page-specific handling.
     */
    public HomeTopBarController(@NonNull Activity activity, @IdRes int viewId) {
        trackingEnabled = true;
        this.rootView = activity.findViewById(viewId);
        initViews(activity);
    }

    /**
     * Uses the fixed single-pane top bar id and turns trackPage off.
     */
    public HomeTopBarController(@NonNull Activity activity) {
        trackingEnabled = false;
        this.rootView = activity.findViewById(R.id.singlepane_topbar_layout);
        initViews(activity);
    }

    // 按当前菜单对应的页面名处理根视图
    private void trackPage() {
        // Skipped entirely for the single-pane constructor; otherwise only playroom and
        // documentary get their own page names, and every other menu shares one.
        if (!trackingEnabled) return;
        if (currentMenu.equals(PLAYROOM_MENU)) {
            GrayscaleViews.ViewLayerHelper.applyLayerType("Page_Playroom", rootView);
        } else if (currentMenu.equals(DOCUMENTARY_MENU)) {
            GrayscaleViews.ViewLayerHelper.applyLayerType("Page_Documentary", rootView);
        } else {
            GrayscaleViews.ViewLayerHelper.applyLayerType("", rootView);
        }
    }

    /**
     * Looks views up through the whole activity, not through rootView. Every id must exist,
     * because initListeners and hasFocusInMenu dereference these fields without null checks.
     */
    private void initViews(Activity attachToActivity) {
        logoView = attachToActivity.findViewById(R.id.logo);
        playroomLayout = attachToActivity.findViewById(R.id.top_bar_menu_playroom);
        documentaryLayout = attachToActivity.findViewById(R.id.top_bar_menu_documentary);
        movieDomLayout = attachToActivity.findViewById(R.id.top_bar_menu_movie_dom);
        myLayout = attachToActivity.findViewById(R.id.top_bar_menu_my);
        vipLayout = attachToActivity.findViewById(R.id.top_bar_menu_open_member);
        searchLayout = attachToActivity.findViewById(R.id.top_bar_menu_search);
        loginLayout = attachToActivity.findViewById(R.id.top_bar_menu_login);
        topBarSpace = attachToActivity.findViewById(R.id.top_bar_space);
        bestvLogoView = attachToActivity.findViewById(R.id.bestv_logo);
        bestvTextView = attachToActivity.findViewById(R.id.bestv_text);
    }

    /**
     * Unlike getLayoutByMenuId, this also maps login and search. It returns null for the VIP ids,
     * so callers must null-check.
     */
    private TopBarLayout getCurrentLayout() {
        switch (currentMenu) {
            case PLAYROOM_MENU:
                return playroomLayout;
            case DOCUMENTARY_MENU:
                return documentaryLayout;
            case MOVIEDOM_MENU:
                return movieDomLayout;
            case MY_MENU:
                return myLayout;
            case LOGIN_MENU:
                return loginLayout;
            case SEARCH_MENU:
                return searchLayout;
        }
        return null;
    }

    /**
     * Covers only the four switchable tabs, which is the set switchMenu restyles.
     */
    private TopBarLayout getLayoutByMenuId(String identifier) {
        switch (identifier) {
            case PLAYROOM_MENU:
                return playroomLayout;
            case DOCUMENTARY_MENU:
                return documentaryLayout;
            case MOVIEDOM_MENU:
                return movieDomLayout;
            case MY_MENU:
                return myLayout;
        }
        return null;
    }

    /**
     * Each branch skips requestFocus when that view already holds focus inside rootView. When
     * rootView is null it always requests focus.
     */
    private void focusMenu(String identifier) {
        switch (identifier) {
            // Goes through focusMenuLater, so focus lands on the selected tab only after 600 ms.
            case CURRENT_MENU:
                focusMenuLater(getCurrentMenu());
                break;
            case PLAYROOM_MENU:
                if (playroomLayout != null && (rootView == null || rootView.findFocus() != playroomLayout)) {
                    playroomLayout.requestFocus();
                }
                break;
            case DOCUMENTARY_MENU:
                if (documentaryLayout != null && (rootView == null || rootView.findFocus() != documentaryLayout)) {
                    documentaryLayout.requestFocus();
                }
                break;
            case MOVIEDOM_MENU:
                if (movieDomLayout != null && (rootView == null || rootView.findFocus() != movieDomLayout)) {
                    movieDomLayout.requestFocus();
                }
                break;
            case MY_MENU:
                if (myLayout != null && (rootView == null || rootView.findFocus() != myLayout)) {
                    myLayout.requestFocus();
                }
                break;
            case SEARCH_MENU:
                if (searchLayout != null && (rootView == null || rootView.findFocus() != searchLayout)) {
                    searchLayout.requestFocus();
                }
                break;
            case VIP_OPEN_MENU:
            case VIP_CONTINUE_MENU:
                if (vipLayout != null && (rootView == null || rootView.findFocus() != vipLayout)) {
                    vipLayout.requestFocus();
                }
                break;
            case LOGIN_MENU:
                if (loginLayout != null && (rootView == null || rootView.findFocus() != loginLayout)) {
                    loginLayout.requestFocus();
                }
                break;
        }
    }

    /**
     * Sets the selection and then restyles all four tabs. For example, switchMenu("documentary")
     * gives documentaryLayout the unfocused (selected) style and resets playroom, moviedom and my
     * to default. Search or login ids update currentMenu but leave every tab in default style.
     */
    private void switchMenu(String identifier) {
        currentMenu = identifier;
        String[] menus = new String[4];
        menus[0] = PLAYROOM_MENU;
        menus[1] = DOCUMENTARY_MENU;
        menus[2] = MOVIEDOM_MENU;
        menus[3] = MY_MENU;
        // Runs after currentMenu is assigned, so the page name matches the new selection.
        trackPage();
        for (int i = 0; i < menus.length; i++) {
            String identifier1 = menus[i];
            TopBarLayout layout = getLayoutByMenuId(identifier1);
            if (layout != null) {
                if (identifier1.equals(identifier)) {
                    layout.applyUnfocusedStyle();
                } else {
                    layout.applyDefaultStyle();
                }
            }
        }
    }

    /**
     * A zero or negative delay is clamped to 0, so postFocusMenu(x, -5) posts with no delay.
     */
    public void postFocusMenu(final String identifier, long delayMillis) {
        GLog.infoDetail("requestFocus:" + identifier);
        BackgroundRunner.postDelayed(() -> focusMenu(identifier), delayMillis <= 0? 0 : delayMillis);
    }

    /**
     * Posted even with zero delay, so the switch runs after the current call returns rather than
     * inside it.
     */
    public void postSwitchMenu(String identifier) {
        BackgroundRunner.postDelayed(() -> switchMenu(identifier), 0);
    }

    public void setFocusListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setTopLevel(boolean value) {
        topLevel = value;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its space in the layout. A null rootView
     * is ignored.
     */
    public void setVisible(boolean visible) {
        if (rootView != null && visible) {
            rootView.setVisibility(View.VISIBLE);
        } else if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * callOnClick routes through onClick, so the same current-menu and top-level gating applies.
     * Ids other than the four tabs do nothing.
     */
    public void clickMenu(String menuId) {
        switch (menuId) {
            case PLAYROOM_MENU:
                if (playroomLayout != null) {
                    playroomLayout.callOnClick();
                }
                break;
            case DOCUMENTARY_MENU:
                if (documentaryLayout != null) {
                    documentaryLayout.callOnClick();
                }
                break;
            case MOVIEDOM_MENU:
                if (movieDomLayout != null) {
                    movieDomLayout.callOnClick();
                }
                break;
            case MY_MENU:
                if (myLayout != null) {
                    myLayout.callOnClick();
                }
                break;
        }
    }

    public String getCurrentMenu() {
        return currentMenu;
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * hasFocus is also true when a descendant of the layout holds focus; VIP, search and login
     * count as well.
     */
    public boolean hasFocusInMenu() {
        return playroomLayout.hasFocus()
                || documentaryLayout.hasFocus()
                || movieDomLayout.hasFocus()
                || myLayout.hasFocus()
                || vipLayout.hasFocus()
                || searchLayout.hasFocus()
                || loginLayout.hasFocus();
    }

    /**
     * Must run after a constructor, since it binds Menu objects to the views and finally calls
     * updateMenus.
     */
    public void initListeners() {
        // A listener returning true consumes the key, so DPAD_DOWN is swallowed on the logo and
        // focus cannot leave it downward.
        logoView.setOnKeyListener(HomeTopBarController::isDownKey);
        playroomLayout.bindMenu(new Menu(PLAYROOM_MENU, 0, 0, R.string.topbar_menu_playroom)).setOnFocusChangeListener(this);
        playroomLayout.setOnClickListener(this);
        // Consuming DPAD_LEFT on the first tab keeps focus from moving left off the bar.
        playroomLayout.setOnKeyListener(HomeTopBarController::isLeftKey);

        documentaryLayout.bindMenu(new Menu(DOCUMENTARY_MENU, 0, 0, R.string.topbar_menu_documentary)).setOnFocusChangeListener(this);
        documentaryLayout.setOnClickListener(this);

        movieDomLayout.bindMenu(new Menu(MOVIEDOM_MENU, 0, 0, R.string.topbar_menu_movie_dom)).setOnFocusChangeListener(this);
        movieDomLayout.setOnClickListener(this);
        myLayout.bindMenu(new Menu(MY_MENU, 0, 0, R.string.topbar_menu_my)).setOnFocusChangeListener(this);
        myLayout.setOnClickListener(this);
        // The VIP menu is bound later, in updateMenus, because its id and label depend on account
        // state.
        vipLayout.setOnFocusChangeListener(this);
        vipLayout.setOnClickListener(this);
        {
            searchLayout
                    .bindMenu(new Menu(SEARCH_MENU,
                            R.drawable.topbar_menu_query_normal,
                            R.drawable.topbar_menu_query_checked,
                            0))
                    .setOnClickListener(this);
            loginLayout
                    .bindMenu(new Menu(LOGIN_MENU,
                            R.drawable.topbar_menu_login_normal,
                            R.drawable.topbar_menu_login_checked,
                            0))
                    .setOnClickListener(this);
        }
        updateMenus();
        // Only two server brands change the logo; any other brand leaves the logo and its caption
        // as the layout defines them.
        if ("BESTV".equals(AppSettings.getInstance().getServerBrand())) {
            bestvLogoView.setImageResource(R.drawable.topbar_bestv_shouying);
            // The height is converted from 30 dp to pixels with the view's context, so it scales
            // with the screen density.
            bestvLogoView.getLayoutParams().height = AutoSizeUtils.dp2px(bestvLogoView.getContext(),30);
            bestvTextView.setText("视听备【2023】B1365");
            bestvTextView.setVisibility(View.VISIBLE);
        } else if ("CIBN".equals(AppSettings.getInstance().getServerBrand())) {
            bestvLogoView.setImageResource(R.drawable.cibn_logo);
            bestvLogoView.getLayoutParams().height = AutoSizeUtils.dp2px(bestvLogoView.getContext(),21.5f);
            ((ConstraintLayout.LayoutParams)bestvTextView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(bestvTextView.getContext(),2*1.5f);
            bestvTextView.setText("视听备【2023】B3852");
            bestvTextView.setVisibility(View.VISIBLE);
        }
    }

    

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Clicks do nothing until a menu listener is set.
        if (v instanceof TopBarLayout && menuClickListener != null) {
            TopBarLayout element = (TopBarLayout) v;
            // Re-clicking the selected menu is ignored only at top level. With currentMenu
            // "playroom" and topLevel true, clicking playroom is dropped, but clicking search
            // still fires.
            if (element.getMenu() != null && (!element.getMenu().id.equals(currentMenu) || !isTopLevel())) {
                menuClickListener.onMenuClick(element.getMenu().id);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The external listener is notified first, before any restyling.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        GLog.error("v:" + v + " hasFocus:" + hasFocus);
        if (v instanceof TopBarLayout) {
            if (hasFocus) {
                TopBarLayout element = (TopBarLayout) v;
                switch (element.getMenu().id) {
                    // VIP entries only restyle on focus; they never trigger a menu switch.
                    case VIP_CONTINUE_MENU:
                    case VIP_OPEN_MENU:
                        element.applyFocusedStyle();
                        break;
                    case PLAYROOM_MENU:
                    case DOCUMENTARY_MENU:
                    case MOVIEDOM_MENU:
                    case MY_MENU:
                        GLog.info("isTopLevel:" + isTopLevel() + " currentMenu:" + currentMenu);
                        // At top level, moving focus onto a different tab acts as a click. The old
                        // tab's style is reset first, because currentMenu is not changed here and
                        // stays stale until switchMenu runs.
                        if (menuClickListener != null && isTopLevel() && !currentMenu.equals(element.getMenu().id)) {
                            if (getCurrentLayout() != null) {
                                getCurrentLayout().applyDefaultStyle();
                            }
                            menuClickListener.onMenuClick(element.getMenu().id);
                        }
                        element.applyFocusedStyle();
                        break;
                }
                element.showIcon();
            } else {
                // On losing focus, the selected tab keeps the unfocused (selected) style and every
                // other view reverts to default, so the selection stays visible.
                if (currentMenu != null) {
                    if (currentMenu.equals(((TopBarLayout) v).getMenu().id)) {
                        ((TopBarLayout) v).applyUnfocusedStyle();
                    } else {
                        ((TopBarLayout) v).applyDefaultStyle();
                    }
                } else {
                    ((TopBarLayout) v).applyDefaultStyle();
                }
                ((TopBarLayout) v).hideIcon();
            }
        }
    }

    

    public boolean isTopLevel() {
        return topLevel;
    }

    public void updateMenus() {
        GLog.infoDetail("GarlatiaAccount.getInstance().getMemberStatus():" + UserAccountManager.getInstance().getLoginType());
        // Login types 3 and 2 both use the continue id and differ only in label; any other value
        // offers the open-membership entry.
        if (UserAccountManager.getInstance().getLoginType() == 3) {
            vipLayout.bindMenu(new Menu(VIP_CONTINUE_MENU,
                    R.drawable.topbar_pay_icon,
                    R.drawable.topbar_pay_icon_focus,
                    R.string.my_upgrade_member));
        } else if (UserAccountManager.getInstance().getLoginType() == 2) {
            vipLayout.bindMenu(new Menu(VIP_CONTINUE_MENU,
                    R.drawable.topbar_pay_icon,
                    R.drawable.topbar_pay_icon_focus,
                    R.string.my_continue_member));
        } else {
            vipLayout.bindMenu(new Menu(VIP_OPEN_MENU,
                    R.drawable.topbar_pay_icon,
                    R.drawable.topbar_pay_icon_focus,
                    R.string.my_open_member));
        }

        // When logged in, search is the last visible entry, so it consumes DPAD_RIGHT. When logged
        // out, login takes that role and search passes keys on.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            topBarSpace.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            searchLayout.setOnKeyListener(HomeTopBarController::isRightKey);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            topBarSpace.setVisibility(View.GONE);
            searchLayout.setOnKeyListener(HomeTopBarController::keyNotHandled);
            loginLayout.setOnKeyListener(HomeTopBarController::isRightKeyOnly);
        }

        // Hiding the documentary tab with GONE removes it from the row, but currentMenu may still
        // name it.
        if (UserAccountManager.getInstance().isShowDocumentary()) {
            documentaryLayout.setVisibility(View.VISIBLE);
        } else {
            documentaryLayout.setVisibility(View.GONE);
        }
        // Reapplied because updateMenus can run again after construction.
        trackPage();
    }

    public void focusCurrentMenu() {
        postFocusMenu(getCurrentMenu(), 0);
    }

    /**
     * The fixed 600 ms delay also serves the CURRENT_MENU path in focusMenu.
     */
    public void focusMenuLater(String menu) {
        postFocusMenu(menu, 600);
    }

    public interface OnMenuClickListener {
        void onMenuClick(String id);
    }

    /**
     * These four-argument methods match View.OnKeyListener; returning true marks the key as
     * handled, so the default focus search never runs for it.
     */
    private static boolean isDownKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    private static boolean isLeftKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    private static boolean isRightKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    private static boolean keyNotHandled(View view, int keyCode, KeyEvent event) {
        return false;
    }

    private static boolean isRightKeyOnly(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
