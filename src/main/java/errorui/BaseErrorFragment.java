/*
 * Base fragment that shows and hides an error panel over a page. onLayoutInflated finds the panel
 * views and wires the retry and contact buttons. showErrorPage posts updateErrorContent, which
 * uses the error code to choose between a maintenance look and a network-failure look. Every
 * loadData call hides the panel again, and retry calls onRetry and then reloads with loading
 * shown. Subclasses customize behaviour through onRetry, onUpKey and showErrorMessage, whose base
 * versions do nothing or return false.
 */
package errorui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.R;
import com.hx.tv.common.LaunchRouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.Nullable;

import app.callback.BusinessCallback;

import me.jessyan.autosize.utils.AutoSizeUtils;

import analytics.Analytics;

import app.util.ResourceUtils;
import app.util.ViewUtils;

@NBSInstrumented
public abstract class BaseErrorFragment extends AimeeFragment implements BusinessCallback {

  /**
   * These public views stay null until onLayoutInflated finds them. A layout lacking one of the
   * ids leaves that field null, so the code below checks for null before using it.
   */
  public Button retryButton;
  public Button containerButton;
  public View pageErrorLayout;
  private TextView errorMessage;
  private ImageView errorImage;
  public void onRetry() {
  }

  /**
   * Hook for D-pad up on either button. Returning true consumes the key, while the default false
   * leaves it to normal focus handling.
   */
  public boolean onUpKey() {
    return false;
  }

  /**
   * Empty in this class, so showErrorCode has no visible effect unless a subclass overrides this.
   */
  public void showErrorMessage(String msg) {

  }

  private void setErrorLayoutGone() {
    ViewUtils.setVisibility(View.GONE, pageErrorLayout);
  }

  /**
   * Hiding is posted to the panel's queue, so it runs after any updateErrorContent posted earlier.
   * A show followed by a hide therefore ends with the panel hidden.
   */
  public void hideErrorLayout() {
    if (pageErrorLayout != null) {
      pageErrorLayout.post(this::setErrorLayoutGone);
    }
  }

  /**
   * Reads the current visibility, so it can still return false right after showErrorPage, because
   * that update is posted.
   */
  public boolean isErrorLayoutShowing() {
    return pageErrorLayout != null && pageErrorLayout.getVisibility() == View.VISIBLE;
  }

  public void focusRetryButton() {
    if (null != retryButton) {
      retryButton.requestFocus();
    }
  }

  public void showErrorCode(int errorCode) {
    showErrorMessage(ResourceUtils.getErrorString(errorCode));
  }

  private void updateErrorContent(int errorCode) {
    ViewUtils.setVisibility(View.VISIBLE, pageErrorLayout);
    // Codes 500–599 or 5000–5999 are treated as server errors. For example, 503 or 5001 show the
    // maintenance text, a 120dp square image and the contact button, while 404 or a negative code
    // show the network text and hide the contact button.
    if ((errorCode >= 500 && errorCode < 600)|| (errorCode >= 5000 && errorCode < 6000)) {
      if (null != containerButton) {
        containerButton.setVisibility(View.VISIBLE);
      }
      if (null != errorMessage) {
        errorMessage.setText("服务维护中，请稍后再试…");
      }
      if (errorImage != null) {
        errorImage.getLayoutParams().width = AutoSizeUtils.dp2px(errorImage.getContext(), 120);
        errorImage.getLayoutParams().height = AutoSizeUtils.dp2px(errorImage.getContext(), 120);
        errorImage.setImageResource(R.drawable.garlatia_interface_not_work);
      }
    } else {
      if (null != containerButton) {
        containerButton.setVisibility(View.GONE);
      }
      if (null != errorMessage) {
        errorMessage.setText("对不起，您的网络好像不给力...");
      }
      if (errorImage != null) {
        errorImage.getLayoutParams().width = AutoSizeUtils.dp2px(errorImage.getContext(), 116);
        errorImage.getLayoutParams().height = AutoSizeUtils.dp2px(errorImage.getContext(), 101.5f);
        errorImage.setImageResource(R.drawable.garlatia_no_network);
      }
    }
  }

  /**
   * trackErrorShown is reported for each error page shown.
   */
  public void showErrorPage(int errorCode) {
    // If the layout has no error panel, nothing happens, including tracking. Tracking fires at
    // once, while the content change runs later from the post.
    if (pageErrorLayout != null) {
      pageErrorLayout.post(()-> updateErrorContent(errorCode));
      Analytics.getInstance().trackErrorShown();
    }
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    // Any throwable from restoring view state is printed and swallowed, so a restore failure does
    // not propagate out of this callback.
    try {
      super.onViewStateRestored(savedInstanceState);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

  }

  @Override
  public void loadData(boolean showLoading, @Nullable Bundle params) {
    // Any reload, including the one started by retry, hides the panel after the superclass starts
    // loading.
    super.loadData(showLoading, params);
    hideErrorLayout();
  }

  @Override
  public void onLayoutInflated(LayoutInflater inflater, View root) {
    super.onLayoutInflated(inflater, root);
    pageErrorLayout = root.findViewById(R.id.page_error_layout);
    retryButton = root.findViewById(R.id.retry_button);
    containerButton = root.findViewById(R.id.container_button);
    errorMessage = root.findViewById(R.id.error_layout_message);
    errorImage = root.findViewById(R.id.error_layout_image);
    if (retryButton != null) {
      retryButton.setOnClickListener(this::onRetryClicked);
      retryButton.setOnKeyListener(this::onRetryKey);
      retryButton.setOnFocusChangeListener(this::onRetryFocusChanged);
    }

    if (containerButton != null) {
      containerButton.setOnClickListener(BaseErrorFragment::onContactUsClicked);
      // This red is the unfocused text colour. Both focus listeners switch to white on focus and
      // back to this red on focus loss.
      containerButton.setTextColor(Color.parseColor("#B22020"));
      containerButton.setOnFocusChangeListener(this::onContainerFocusChanged);
      containerButton.setOnKeyListener(this::onContainerKey);
    }

  }

  /**
   * onRetry runs before loadData, so a subclass can reset its state before the reload. The
   * instrumentation calls bracket the work.
   */
  private void onRetryClicked(View view) {
    NBSActionInstrumentation.onClickEventEnter(view);
    onRetry();
    loadData(true,null);
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * On key down, up is delegated to onUpKey, and left and right are consumed so focus cannot leave
   * the retry button sideways. Key-up events and other keys return false.
   */
  private boolean onRetryKey(View v, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        return onUpKey();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
        return true;
      }
    }
    return false;
  }

  private void onRetryFocusChanged(View view, boolean hasFocus) {
    if (hasFocus) {
      retryButton.setTextColor(Color.WHITE);
    }else {
      retryButton.setTextColor(Color.parseColor("#B22020"));
    }
  }

  /**
   * Static because it uses no fragment state. It only opens the contact route through
   * LaunchRouter.
   */
  private static void onContactUsClicked(View v) {
    NBSActionInstrumentation.onClickEventEnter(v);
    LaunchRouter.openRoute("/my/activity/contact_us");
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Unlike the retry handler, this consumes only right, so pressing left can still move focus off
   * the contact button.
   */
  private boolean onContainerKey(View view, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        return onUpKey();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
        return true;
      }
    }
    return false;
  }

  private void onContainerFocusChanged(View view, boolean hasFocus) {
    if (hasFocus) {
      containerButton.setTextColor(Color.WHITE);
    }else {
      containerButton.setTextColor(Color.parseColor("#B22020"));
    }

  }
}
