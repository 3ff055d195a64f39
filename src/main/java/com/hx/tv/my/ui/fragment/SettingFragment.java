/*
 * Builds and runs a TV settings screen: a vertical list of focusable rows, each opening a page,
 * running an action or showing a value. onLayoutInflated looks up every row, attaches focus, click
 * and key listeners, fills in the values, and then focuses the first row. Every focus listener
 * calls applyFocusStyle. That method resizes and restyles the row and scrolls for some rows. It
 * also uses updateDividerVisibility to hide the dividers next to the focused row. The fragment is
 * registered with EventBus from onCreate to onDestroy so account events can refresh the user ID.
 * The update check and cache clearing run asynchronously and write their results back into the row
 * views.
 */
package com.hx.tv.my.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import androidx.annotation.NonNull;
import app.tv.AppConfig;
import app.toast.ToastUtils;
import app.util.DensityUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import com.github.norderel.android.aimee.io.Files;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.AppApiClient;
import com.hx.tv.common.bean.UpdateInfoBean;
import com.hx.tv.common.model.FontManager;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.activity.PlaySettingActivity;
import com.hx.tv.my.ui.activity.PlayTestActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.disposables.Disposable;

import errorui.BaseErrorFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.Unit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.info.AccountInfoEvent;
import update.info.UpdateState;

/**
 * The annotation marks this class for the instrumentation library, whose onClickEventEnter and
 * onClickEventExit calls wrap most click handlers below.
 */
@NBSInstrumented
public class SettingFragment extends BaseErrorFragment
{
    private View playerSettingLayout;
    private View playerTestLayout;
    private TextView playerSettingLabel;
    private TextView playerTestLabel;

    /**
     * Shared full-width height params, 100 dp for the focused row and 70 dp for unfocused rows.
     * The same two instances are set on whichever row changes focus.
     */
    private LinearLayout.LayoutParams focusedParams;
    private LinearLayout.LayoutParams unfocusedParams;

    private View updateLayout;
    private TextView updateLabel;
    private TextView updateValue;
    private TextView updateStatusText;
    private TextView updateIcon;
    
    private View clearCacheLayout;
    private TextView clearCacheLabel;
    private TextView clearCacheValue;
    
    private View userAgreementLayout;
    private View privacyPolicyLayout;
    private View aboutUsLayout;
    private View bestvCodeLayout;

    private View hxIdLayout;
    private View changeEnvLayout;

    private TextView userAgreementLabel;
    private TextView privacyPolicyLabel;
    private TextView aboutUsLabel;
    private TextView bestvCodeLabel;
    private TextView hxIdLabel;
    private TextView changeEnvLabel;

    private TextView hxIdValue;
    private TextView changeEnvValue;

    /**
     * Divider N+1 lies just below the row at position N, counting the player-setting row as 0. A
     * focused row at position k therefore hides list indices k-1 and k.
     */
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
    private View divider8;
    private View divider9;

    private int selectedIndex = 0;
    /**
     * Ordered dividers that updateDividerVisibility walks, where index i is divider(i+1). It holds
     * eight entries, or nine on the QA server, where divider9 is shown together with the
     * environment row.
     */
    private ArrayList<View> dividerViews = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Sliding window of at most five click times on the ID row, read by isRapidClick.
     */
    private ArrayList<Long> clickTimestamps = new ArrayList<>();

    private androidx.appcompat.app.AlertDialog dialog = null;

    @Override
    public int getLayoutId()
    {
        return R.layout.my_fragment_setting;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // dp-to-pixel conversion needs a context, so the params are only built when one is
        // attached.
        if ( getContext() != null ) {
            focusedParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx( getContext(), 100.0F ) );
            unfocusedParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx( getContext(), 70.0F ) );
        }
        // Registration starts before the view exists, so onGarlatiaAccountInfoEvent can arrive
        // before hxIdValue is assigned.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
        // An update check may still be pending; disposing it stops its callback from writing to
        // this fragment's views after destroy.
        if ( updateDisposable != null ) {
            updateDisposable.dispose();
        }
    }

    /**
     * Runs on the main thread for each posted account event. It shows the secondary user ID, or
     * the placeholder 空 when that ID is 0. The null check covers events that arrive before
     * onLayoutInflated has assigned the view.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onGarlatiaAccountInfoEvent( AccountInfoEvent event )
    {
        String strID = UserAccountManager.getInstance().getUserId2() == 0 ? "空" : UserAccountManager.getInstance().getUserId2() + "";
        if (hxIdValue != null) {
            hxIdValue.setText( strID );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Only request code 10001 is handled. The update task starts only when exactly one result
        // comes back, and that result is granted.
        if ( requestCode == 10001 ) {
            if ( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                AppConfig.getInstance().updateTask.update( getActivity(), true );
            }
        }
    }

    /**
     * Every row is first put into its unfocused style, and the player-setting row is styled as
     * focused at the very end. This ordering lets the first row's divider hiding and scroll-to-top
     * survive all the earlier resets.
     */
    @Override
    public void onLayoutInflated( LayoutInflater inflater, View fragmentView )
    {
        super.onLayoutInflated( inflater, fragmentView );
        scrollView = fragmentView.findViewById( R.id.my_setting_scroll );
        divider1 = fragmentView.findViewById( R.id.divider1 );
        divider2 = fragmentView.findViewById( R.id.divider2 );
        divider3 = fragmentView.findViewById( R.id.divider3 );
        divider4 = fragmentView.findViewById( R.id.divider4 );
        divider5 = fragmentView.findViewById( R.id.divider5 );
        divider6 = fragmentView.findViewById( R.id.divider6 );
        divider7 = fragmentView.findViewById( R.id.divider7 );
        divider8 = fragmentView.findViewById( R.id.divider8 );
        divider9 = fragmentView.findViewById( R.id.divider9 );
        // Cleared first so that inflating again does not append a second set of dividers.
        dividerViews.clear();
        dividerViews.add( divider1 );
        dividerViews.add( divider2 );
        dividerViews.add( divider3 );
        dividerViews.add( divider4 );
        dividerViews.add( divider5 );
        dividerViews.add( divider6 );
        dividerViews.add( divider7 );
        dividerViews.add( divider8 );
        if ( HostConfig.isQaServer() ) { // 如果是QA环境，加上一条线
            dividerViews.add( divider9 );
        }

        playerSettingLayout = fragmentView.findViewById(R.id.player_setting_layout);
        playerSettingLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onPlayerSettingFocusChange(v, hasFocus);
        });
        playerSettingLayout.setOnClickListener(v -> {
            onPlayerSettingClick(v);
        });
        playerSettingLabel = fragmentView.findViewById( R.id.player_setting_label );
        // Setting a row to unfocused also resets divider1 to divider8 to their baseline
        // visibility, so each setup call below repeats that reset.
        applyFocusStyle( playerSettingLayout, playerSettingLabel, false );

        playerTestLayout = fragmentView.findViewById( R.id.player_test_layout );
        playerTestLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onRetryFocusChanged( v, hasFocus );
        } );
        // Clicking the test row opens PlayTestActivity through onContactUsClicked.
        playerTestLayout.setOnClickListener( this::onContactUsClicked );
        playerTestLabel = fragmentView.findViewById( R.id.player_test_label );
        applyFocusStyle( playerTestLayout, playerTestLabel, false );
        
        updateLayout = fragmentView.findViewById( R.id.setting_update_layout );
        updateLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onContainerFocusChanged( v, hasFocus );
        } );
        
        updateLabel = fragmentView.findViewById( R.id.setting_update_label );
        updateValue = fragmentView.findViewById( R.id.setting_update_value );
        this.updateStatusText = fragmentView.findViewById( R.id.setting_update_label_text );
        this.updateIcon = fragmentView.findViewById( R.id.setting_update_icon );
        // The version text is the package versionName, a dot, then the cached source id, passed
        // into the version string resource. If the package lookup fails, the name part is empty.
        updateValue.setText( ResourceUtils.getFormattedString( R.string.my_setting_version,
                getVersionName( getContext() ) + "." + AppConfig.cachedSourceId ) );
        applyFocusStyle( updateLayout, updateLabel, false );

        // When the update task's isBugly check is true, the label gets a fixed replacement text.
        if ( AppConfig.getInstance().updateTask.isBugly() ) {
            updateLabel.setText( "版本更新" );
        }

        // Only when canUseBugly(true) holds does the row show a status line and take clicks.
        // Otherwise the status line is hidden and the label's top margin is set to 0.
        if ( AppConfig.getInstance().updateTask.canUseBugly( true ) ) {
            updateStatusText.setVisibility( View.VISIBLE );
            // A previously stored upgrade info decides whether the new-version icon appears; with
            // none, the row reads as up to date.
            if ( AppConfig.getInstance().updateTask  != null && AppConfig.getInstance().updateTask.getUpgradeInfo() != null ) {
                showUpdateState( AppConfig.getInstance().updateTask.getUpgradeInfo() );
            } else {
                showUpdateState( null );
            }
            updateLayout.setOnClickListener( this::onUpdateClick );
        } else {
            updateStatusText.setVisibility( View.GONE );
            RelativeLayout.LayoutParams origParams = ( RelativeLayout.LayoutParams ) updateLabel.getLayoutParams();
            origParams.topMargin = AutoSizeUtils.dp2px( getContext(), 0 );
        }

        clearCacheLayout = fragmentView.findViewById( R.id.setting_clear_cache_layout );
        clearCacheLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onClearCacheFocusChange(v, hasFocus);
        } );
        clearCacheLayout.setOnClickListener(v -> {
            onClearCacheClick( v );
        });
        clearCacheLabel = fragmentView.findViewById( R.id.setting_clear_cache_label );
        clearCacheValue = fragmentView.findViewById( R.id.setting_clear_cache_value );
        // The cache size is measured synchronously here, during inflation; see getCacheSizeText.
        clearCacheValue.setText( ResourceUtils.getFormattedString( R.string.my_setting_cache, getCacheSizeText() ) );
        applyFocusStyle( clearCacheLayout, clearCacheLabel, false );
        
        userAgreementLayout = fragmentView.findViewById( R.id.setting_user_agreement_layout );
        userAgreementLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onUserAgreementFocusChange(v, hasFocus);
        } );
        userAgreementLayout.setOnClickListener( SettingFragment::onUserAgreementClick );
        userAgreementLabel = fragmentView.findViewById( R.id.user_agreement_label );
        applyFocusStyle( userAgreementLayout, userAgreementLabel, false );
        
        privacyPolicyLayout = fragmentView.findViewById( R.id.setting_privacy_policy_layout );
        privacyPolicyLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onPrivacyPolicyFocusChange(v, hasFocus);
        } );
        privacyPolicyLayout.setOnClickListener( SettingFragment::onPrivacyPolicyClick );
        privacyPolicyLabel = fragmentView.findViewById( R.id.privacy_policy_label );
        applyFocusStyle( privacyPolicyLayout, privacyPolicyLabel, false );

        aboutUsLayout = fragmentView.findViewById( R.id.setting_about_us_layout );
        aboutUsLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onAboutUsFocusChange(v, hasFocus);
        } );
        aboutUsLayout.setOnClickListener(v -> {
            onAboutUsClick( v );
        });
        aboutUsLabel = fragmentView.findViewById( R.id.about_us_label );
        applyFocusStyle( aboutUsLayout, aboutUsLabel, false );
        // Only the brand string compared here shows the about row and divider7. Other brands leave
        // both as the layout sets them.
        if ( "CIBN".equals( AppSettings.getInstance().getServerBrand() ) ) {
            divider7.setVisibility( View.VISIBLE );
            aboutUsLayout.setVisibility( View.VISIBLE );
        }

        bestvCodeLayout = fragmentView.findViewById( R.id.setting_bestv_code_layout );
        bestvCodeLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onBestvCodeFocusChange(v, hasFocus);
        } );
        bestvCodeLayout.setOnClickListener(v -> {
            onBestvCodeClick( v );
        });
        bestvCodeLabel = fragmentView.findViewById( R.id.bestv_code_label );
        applyFocusStyle( bestvCodeLayout, bestvCodeLabel, false );
        
        // Both branches show this row and divider8; the brand only picks which of two fixed texts
        // the label carries.
        if ( "CIBN".equals( AppSettings.getInstance().getServerBrand() ) ) {
            divider8.setVisibility( View.VISIBLE );
            bestvCodeLayout.setVisibility( View.VISIBLE );
            bestvCodeLabel.setText( "京ICP备12001949号-21A" );
        } else {
            divider8.setVisibility( View.VISIBLE );
            bestvCodeLayout.setVisibility( View.VISIBLE );
            bestvCodeLabel.setText( "京ICP备15022726号-5A" );
        }

        hxIdLayout = fragmentView.findViewById( R.id.setting_hx_id_layout );
        hxIdLabel = fragmentView.findViewById( R.id.setting_hx_id_label );
        hxIdValue = fragmentView.findViewById( R.id.setting_hx_id_text );
        hxIdLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onHxIdFocusChange(v, hasFocus);
        } );
        applyFocusStyle( hxIdLayout, hxIdLabel, false );

        hxIdValue = fragmentView.findViewById( R.id.setting_hx_id_text );
        // hxIdValue was already looked up above; a user ID of 0 is shown as the placeholder rather
        // than as the number.
        String strID = UserAccountManager.getInstance().getUserId2() == 0 ? "空" : UserAccountManager.getInstance().getUserId2() + "";
        hxIdValue.setText( strID );
        // The ID row gets no click listener. Its clicks go through isRapidClick instead, so the
        // machine page opens only when the last five clicks fall within three seconds. The
        // subscription ends at ON_DESTROY.
        RxView.clicks( hxIdLayout )
                .filter( ( unit ) -> isRapidClick( unit ) )
                .observeOn( AndroidSchedulers.mainThread() )
                .as( AutoDispose.autoDisposable( AndroidLifecycleScopeProvider.from( this, Lifecycle.Event.ON_DESTROY ) ) )
                .subscribe( SettingFragment::openMachinePage, Throwable::printStackTrace );

        changeEnvLayout = fragmentView.findViewById( R.id.setting_change_env_layout );
        changeEnvLabel = fragmentView.findViewById( R.id.setting_change_env_label );
        changeEnvValue = fragmentView.findViewById( R.id.setting_change_env_value );
        if ( HostConfig.isQaServer() ) { // 如果是QA环境，显示变更环境的选项
            divider9.setVisibility( View.VISIBLE );
            changeEnvLayout.setVisibility( View.VISIBLE );
        }
        // These listeners are attached whatever the row's visibility.
        changeEnvLayout.setOnFocusChangeListener( ( v, hasFocus ) -> {
            onChangeEnvFocusChange(v, hasFocus);
        } );
        changeEnvLayout.setOnKeyListener( ( v, keyCode, event ) -> {
            return onChangeEnvKey(v, keyCode, event);
        } );
        // true shows the online label and false shows the QA label; onChangeEnvKey keeps the same
        // mapping when it flips the setting.
        if ( AppSettings.getInstance().getChangeEnv() ) {
            changeEnvValue.setText( R.string.my_setting_change_env_online );
        } else {
            changeEnvValue.setText( R.string.my_setting_change_env_qa );
        }

        applyFocusStyle( playerSettingLayout, playerSettingLabel, true );
        // requestFocus also fires the row's focus listener, which applies the same focused style
        // once more.
        playerSettingLayout.requestFocus();
    }
    
    /**
     * Hides the dividers at list indices index1 and index2 and shows all others. Index 6
     * (divider7) is the exception: it stays hidden unless the brand matches. For example, focusing
     * the clear-cache row calls this with (2, 3): divider3 and divider4 are hidden, divider7
     * follows the brand, and the rest are shown. An index of -1 matches nothing.
     */
    private void updateDividerVisibility( int index1, int index2 )
    {
        for ( int i = 0; i < dividerViews.size(); i++ ) {
            if ( index1 != i && index2 != i ) {
                if ( "CIBN".equals( AppSettings.getInstance().getServerBrand() ) || i != 6 ) {
                    dividerViews.get( i ).setVisibility( View.VISIBLE );
                } else {
                    dividerViews.get( i ).setVisibility( View.GONE );
                }
            } else {
                dividerViews.get(i).setVisibility( View.GONE );
            }
        }
    }
    
    /**
     * Switches a row between focused and unfocused looks: height params, background, label size
     * and typeface. On focus it also uses the row's id to choose which dividers to hide and
     * whether to scroll. On blur it restores divider1 to divider8 and leaves divider9 alone.
     */
    private void applyFocusStyle( View layout, TextView label, boolean focused )
    {
        if ( focused ) {
            layout.setLayoutParams( focusedParams );
            layout.setBackgroundResource( R.drawable.my_setting_item_bg_focus );
            label.setTextSize( 24f );
            // 判断mediumTypeface是否存在
            if ( FontManager.Companion.getMediumTypeface() != null ) {
                label.setTypeface( FontManager.Companion.getMediumTypeface() );
            } else {
                // When no medium typeface is loaded, the label is emphasised through its paint's
                // stroke width of 1; fake bold stays off.
                TextPaint tp = label.getPaint();
                tp.setFakeBoldText( false );
                tp.setStrokeWidth( 1 );
            }

            if ( layout.getId() == R.id.player_setting_layout ) {
                // Scrolls back to the top when the first row gains focus. The -1 matches no
                // divider, so only divider1 below this row is hidden.
                final int y = AutoSizeUtils.dp2px( getContext(), 0 );
                scrollView.smoothScrollTo(0, y);
                updateDividerVisibility(-1, 0);
            } else if ( layout.getId() == R.id.player_test_layout ) {
                updateDividerVisibility(0, 1);
            } else if ( layout.getId() == R.id.setting_update_layout ) {
                updateDividerVisibility(1, 2);
                // The update badge takes focused colours and background here; the unfocused branch
                // below restores its white text and normal background.
                updateIcon.setTextColor(Color.parseColor("#A00706"));
                updateIcon.setBackgroundResource(R.drawable.setting_update_icon_background_focus);
            } else if ( layout.getId() == R.id.setting_clear_cache_layout ) {
                updateDividerVisibility(2, 3);
            } else if ( layout.getId() == R.id.setting_user_agreement_layout) {
                updateDividerVisibility(3, 4);
            } else if ( layout.getId() == R.id.setting_privacy_policy_layout ) {
                updateDividerVisibility(4, 5);
            } else if ( layout.getId() == R.id.setting_about_us_layout ) {
                updateDividerVisibility(5, 6);
            } else if ( layout.getId() == R.id.setting_bestv_code_layout ) {
                // Without the matching brand, the about row and divider7 are hidden. The line
                // above this row is then divider6 at index 5 instead of index 6.
                updateDividerVisibility( "CIBN".equals( AppSettings.getInstance().getServerBrand() ) ? 6 : 5, 7 );
            } else if ( layout.getId() == R.id.setting_hx_id_layout ) {
                // Scrolls down by one unfocused row height, 70 dp. The scroll is relative to the
                // current position, not absolute.
                final int y = AutoSizeUtils.dp2px( getContext(), 70 );
                scrollView.smoothScrollBy(0, y);
                updateDividerVisibility(7, 8);
            }

        } else {
            // Baseline dividers: 1 to 6 and 8 are visible, and 7 is visible only for the matching
            // brand.
            ViewUtils.setVisibility( View.VISIBLE, divider1, divider2, divider3, divider4, divider5,
                         divider6 );
            if ( "CIBN".equals( AppSettings.getInstance().getServerBrand() ) ) {
                divider7.setVisibility( View.VISIBLE );
            } else {
                divider7.setVisibility( View.GONE );
            }
            divider8.setVisibility( View.VISIBLE );
            layout.setLayoutParams(unfocusedParams);
            // Background resource 0 removes the focused background.
            layout.setBackgroundResource( 0 );
            // 20 sp unfocused against 24 sp focused, so the label grows with the 70 to 100 dp row
            // height.
            label.setTextSize( 20f );

            if (FontManager.Companion.getNormalTypeface() != null) {
                label.setTypeface(FontManager.Companion.getNormalTypeface());
            } else {
                // The normal-typeface fallback uses a thinner stroke width of 0.25 than the
                // focused fallback's 1.
                TextPaint tp = label.getPaint();
                tp.setFakeBoldText(false);
                tp.setStrokeWidth(0.25f);
            }

            if ( layout.getId() == R.id.setting_update_layout ) {
                updateIcon.setTextColor(Color.parseColor("#FFFFFF"));
                updateIcon.setBackgroundResource(R.drawable.setting_update_icon_background);
            }
        }
    }
    
    private void onPlayerSettingFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( playerSettingLayout, playerSettingLabel, hasFocus );
    }

    /**
     * Opens the player settings activity inside the instrumentation enter/exit bracket.
     */
    private void onPlayerSettingClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        startActivity(new Intent(getContext(), PlaySettingActivity.class));
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onRetryFocusChanged( View v, boolean hasFocus )
    {
        applyFocusStyle( playerTestLayout, playerTestLabel, hasFocus );
    }

    /**
     * Handle to the most recent update check; it is replaced on each click and disposed in
     * onDestroy.
     */
    private Disposable updateDisposable = null;// 版本检查更新

    /**
     * Requests update info on an IO thread, passing the app's version code as a string, and
     * handles the reply on the main thread. A check still pending from an earlier click is
     * disposed first, so only the newest reply updates the row.
     */
    private void onUpdateClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        ToastUtils.showShort( getContext(), "正在为您检测新版本..." );
        if ( updateDisposable != null ) {
            updateDisposable.dispose();
        }
        updateDisposable = new com.github.norderel.android.aimee.business.AimeeBusiness(
                AppApiClient.INSTANCE.doGetUpdateInfo( "" + com.github.norderel.android.aimee.util.AppInfo.getVersionCode( getContext() ) ) )
                .startBusinessToObservable().subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() )
                .as( AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from( this, Lifecycle.Event.ON_DESTROY ) ) )
                .subscribe( (result) -> {
                    // Replies carrying an error are dropped without feedback; thrown errors only
                    // have their stack trace printed.
                    if ( result.getError() == null ) {
                        UpdateInfoBean info = ( UpdateInfoBean ) result.getData();
                        // An upFlag of 1 means an upgrade is offered; any other value gives the
                        // up-to-date toast and status.
                        if ( info.getUpFlag() == 1 ) {
                            // An MD5 that differs from the stored one marks a new package, so the
                            // stored upgrade count resets to 0 and the time to now. The same MD5
                            // keeps both.
                            if ( !AppSettings.getInstance().getUpgradeAPKMD5().equals( info.getApkMd5() ) ) {
                                AppSettings.getInstance().setUpgradeAPKCount( 0 );
                                AppSettings.getInstance().setUpgradeAPKTime( System.currentTimeMillis() );
                            }
                            AppSettings.getInstance().setUpgradeAPKMD5( info.getApkMd5() );

                            // The info is stored on the update task, shown in this row, and posted
                            // as an UpdateState event for other subscribers.
                            AppConfig.getInstance().updateTask.setUpgradeInfo( info );
                            showUpdateState( info );
                            EventBus.getDefault().post( new UpdateState( info, false, null ) );
                        } else {
                            ToastUtils.showShort( getContext(), "当前已是最新版本" );
                            showUpdateState( null );
                        }
                    }
                }, Throwable::printStackTrace );
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Public so other code can refresh the row. A null info and any upFlag other than 1 both hide
     * the icon and show the up-to-date text. It writes to views that exist only after
     * onLayoutInflated.
     */
    public void showUpdateState( UpdateInfoBean info )
    {
        if ( info != null ) {
            if ( info.getUpFlag() == 1 ) {
                updateIcon.setVisibility( View.VISIBLE );
                updateStatusText.setText( "有新版本待更新" );
            } else {
                updateIcon.setVisibility( View.GONE );
                updateStatusText.setText( "当前已是最新版本" );
            }
        } else {
            updateIcon.setVisibility( View.GONE );
            updateStatusText.setText( "当前已是最新版本" );
        }
    }

    private void onClearCacheFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( clearCacheLayout, clearCacheLabel, hasFocus );
    }

    /**
     * Shows a toast at once and runs clearCacheFiles through BackgroundRunner after 1000 ms. The
     * row text changes only after deletion, in onCacheCleared.
     */
    private void onClearCacheClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        ToastUtils.showShort( getContext(), "缓存清理中" );
        SettingFragment fragment = this;
        com.github.norderel.android.aimee.util.BackgroundRunner.postDelayed( () -> fragment.clearCacheFiles(), 1000L );
        NBSActionInstrumentation.onClickEventExit();
    }

    private String getCacheSizeText()
    {
        // Sums the recursive sizes of the cache and files directories, subtracting 4 KiB from
        // each, and clamps only the total at 0. For example, 2048 and 10240 bytes give -2048 +
        // 6144 = 4096 bytes, which is then formatted for display.
        final long cacheSizeStart = Files.sizeOf( getContext().getCacheDir(), true ) - 4 * 1024;
        final long cacheSizeEnd = Files.sizeOf( getContext().getFilesDir(), true ) - 4 * 1024;
        final long cacheSize = Math.max( 0, cacheSizeStart + cacheSizeEnd );
        return Formatter.formatFileSize( getContext(), cacheSize );
    }

    private void clearCacheFiles()
    {
        // Each directory gets its own try, so a failure in the files directory does not skip the
        // cache directory. Errors are ignored.
        try {
            com.github.norderel.android.aimee.io.Files.deleteContents( getContext().getFilesDir() );
        } catch ( Throwable throwable ) {

        }
        try {
            com.github.norderel.android.aimee.io.Files.deleteContents( getContext().getCacheDir() );
        } catch ( Throwable throwable ) {

        }
        SettingFragment fragment = this;
        // The result reaches onCacheCleared through BackgroundRunner.post; that method writes
        // views and shows a toast.
        com.github.norderel.android.aimee.util.BackgroundRunner.post( () -> fragment.onCacheCleared() );
    }

    private void onCacheCleared()
    {
        // Shows a fixed 0 B rather than measuring the directories again.
        clearCacheValue.setText( ResourceUtils.getFormattedString( R.string.my_setting_cache, "0 B" ) );
        ToastUtils.showShortResource( getContext(), R.string.my_setting_clear_cache_toast );
    }
    
    /**
     * Returns the installed package's versionName, or an empty string if the lookup throws.
     */
    private static String getVersionName( Context context )
    {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 )
                    .versionName;
        } catch ( Exception ex ) { // ignored
        }
        return version;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup throws.
     */
    private static int getVersionCode( Context context )
    {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 )
                    .versionCode;
        } catch ( Exception ex ) { // ignored
        }
        return code;
    }

    private void onUserAgreementFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( userAgreementLayout, userAgreementLabel, hasFocus );
    }

    /**
     * Opens the shared agreement route with type 0; the privacy row opens the same route with type
     * 1.
     */
    private static void onUserAgreementClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        final Bundle bundle = new Bundle();
        bundle.putInt( "type", 0 );
        LaunchRouter.openRouteWithBundle( "/my/activity/user_agreement", bundle );
        NBSActionInstrumentation.onClickEventExit();
    }
    
    private void onPrivacyPolicyFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( privacyPolicyLayout, privacyPolicyLabel, hasFocus );
    }
    
    private static void onPrivacyPolicyClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        final Bundle bundle = new Bundle();
        bundle.putInt( "type", 1 );
        LaunchRouter.openRouteWithBundle( "/my/activity/user_agreement", bundle );
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onAboutUsFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( aboutUsLayout, aboutUsLabel, hasFocus );
    }

    /**
     * Opens the about route with no extras.
     */
    private static void onAboutUsClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        LaunchRouter.openRoute( "/my/activity/about_us" );
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onBestvCodeFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( bestvCodeLayout, bestvCodeLabel, hasFocus );
    }

    /**
     * Opens its route with no extras; the label text set during inflation does not affect where it
     * goes.
     */
    private static void onBestvCodeClick( View v )
    {
        NBSActionInstrumentation.onClickEventEnter(v);
        LaunchRouter.openRoute( "/my/activity/bestv_code" );
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onHxIdFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( hxIdLayout, hxIdLabel, hasFocus );
    }

    /**
     * Keeps the last five click times: once five are stored, the oldest is dropped before the new
     * one is added. Fewer than five clicks always return false. For example, clicks at 0, 500,
     * 1000, 1500 and 2800 ms pass, since 2800 ≤ 3000. A sixth click at 3200 drops the 0 entry and
     * compares 3200 − 500 = 2700, so it passes again.
     */
    private boolean isRapidClick( Unit unit ) throws Exception
    {
        if ( clickTimestamps.size() == 5 ) {
            clickTimestamps.remove( 0 );
        }
        clickTimestamps.add( System.currentTimeMillis() );
        return clickTimestamps.size() >= 5 && clickTimestamps.get( 4 ) - clickTimestamps.get( 0 ) <= 3000;
    }

    /**
     * Reached only through the rapid-click filter on the ID row; it has no instrumentation
     * bracket.
     */
    private static void openMachinePage( Unit unit ) throws Exception
    {
        LaunchRouter.openRoute( "/my/activity/machine" );
    }

    private void onChangeEnvFocusChange( View v, boolean hasFocus )
    {
        applyFocusStyle( changeEnvLayout, changeEnvLabel, hasFocus );
    }

    /**
     * On a left or right D-pad key-down, flips the stored environment flag, relabels the row and
     * consumes the event. Key-ups and all other keys return false, so normal key handling,
     * including focus moves, continues.
     */
    private boolean onChangeEnvKey( View v, int keyCode, android.view.KeyEvent event )
    {
        if ( event.getAction() == KeyEvent.ACTION_DOWN && ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) ) {
            AppSettings.getInstance().setChangeEnv( !AppSettings.getInstance().getChangeEnv() );
            if ( AppSettings.getInstance().getChangeEnv() ) {
                changeEnvValue.setText( R.string.my_setting_change_env_online );
            } else {
                changeEnvValue.setText( R.string.my_setting_change_env_qa );
            }
            return true;
        }
        return false;
    }

    /**
     * Used only for the update row's focus changes.
     */
    private void onContainerFocusChanged( View v, boolean hasFocus )
    {
        applyFocusStyle( updateLayout, updateLabel, hasFocus );
    }

    /**
     * Opens PlayTestActivity for the player-test row inside the instrumentation bracket.
     */
    private void onContactUsClicked(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);

        startActivity(new Intent(getContext(), PlayTestActivity.class));

        NBSActionInstrumentation.onClickEventExit();
    }
}
