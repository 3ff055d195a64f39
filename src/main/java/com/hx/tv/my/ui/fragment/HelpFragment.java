/*
 * Shows the help centre: two category tabs and a scrollable list of questions and answers for the
 * selected tab. helpBusiness fetches the list, and onResultBusiness puts the first two entries'
 * titles on the tabs and shows the questions of the tab chosen by the type argument. Each tab has
 * a normal view and a focus overlay. D-pad up and down switch overlays through focusedLayout,
 * focus changes update selectedIndex and the shown questions, and the left key in the content
 * returns to the selected tab. The scrollbar thumb colour follows whether the content has focus.
 */
package com.hx.tv.my.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.api.AppApiClient;
import com.hx.tv.common.model.Help;
import com.hx.tv.common.model.HelpQuestion;
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit;
import com.hx.tv.my.R;

import androidx.annotation.NonNull;
import app.util.DensityUtils;
import app.util.ViewUtils;
import response.ApiResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;

public class HelpFragment extends BaseErrorFragment {
    private LinearLayout contentLayout;
    private ScrollView contentScrollView;
    private AimeeListBusiness helpBusiness;
    /**
     * Views come in pairs for tab 0 and tab 1; the focus layouts are the ones that take focus and
     * get key handling.
     */
    private ViewGroup normalLayout1;
    private ViewGroup normalLayout2;

    private TextView normalText1;

    private TextView normalText2;
    private ViewGroup focusLayout1;

    private ViewGroup focusLayout2;

    private TextView focusText1;

    private TextView focusText2;

    /**
     * Index of the tab whose questions are on screen, 0 or 1. It is set by showQuestions and on
     * every focus change of a tab, including focus loss.
     */
    private int selectedIndex;

    private LinearLayout.LayoutParams questionLayoutParams86;
    private LinearLayout.LayoutParams questionLayoutParams72;

    /**
     * Builds one page request against the protocol.json path on the API host, sending page and
     * pageSize as strings.
     */
    private static Call buildProtocolRequest(Integer page, Integer pageSize) {
        return AppApiClient.getAppApi().getProtocolListRequest(HostConfig.apiHost + "/tv/Helpcenter/protocol.json",
                page.toString(), pageSize.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionLayoutParams86 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 86));
        questionLayoutParams72 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 72));
        // No ready call is given. The lambda builds a fresh request for each page the list
        // business asks for, and results are parsed as Help.
        helpBusiness = new AimeeListBusiness(new AimeeApiDataSourceByRetrofit<>(
                null, false,
                (page, pageSize) -> HelpFragment.buildProtocolRequest(page, pageSize), Help.class));
        // Results come back to onResultBusiness.
        helpBusiness.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_agreement;
    }

    @Override
    public void loadData(boolean isRetry, @NonNull Bundle args) {
        super.loadData(isRetry, args);
        // Runs on the first load and on a retry alike.
        helpBusiness.fetch(true);
    }


    private void onScrollFocusChanged(View v, boolean hasFocus) {
        // Focused content gets the scrollbar colour and unfocused content the scrollbar_no_focus
        // colour; on API 29 and up the thumb drawable is set directly.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentScrollView.setVerticalScrollbarThumbDrawable(
                        ResourcesCompat.getDrawable(getContext().getResources(),
                                R.color.scrollbar, null));
            } else {
                this.setScrollbarThumbColor(R.color.scrollbar);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentScrollView.setVerticalScrollbarThumbDrawable(
                        ResourcesCompat.getDrawable(getContext().getResources(),
                                R.color.scrollbar_no_focus, null));
            } else {
                this.setScrollbarThumbColor(R.color.scrollbar_no_focus);
            }
        }
    }

    // below API 29 the scrollbar thumb can only be changed through reflection
    private void setScrollbarThumbColor(int colorId) {
        try {
            // Walks View's private mScrollCache to its scrollBar drawable and calls
            // setVerticalThumbDrawable on it. If any field or method is absent, or the cache is
            // still null, the exception is caught and the thumb stays as it was.
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object obj = scrollCacheField.get(contentScrollView);
            Field scrollBarField = obj.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBarObj = scrollBarField.get(obj);
            Method setVerticalThumbDrawableMethod = scrollBarObj.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbDrawableMethod.setAccessible(true);
            setVerticalThumbDrawableMethod.invoke(scrollBarObj, ResourcesCompat.getDrawable(getContext().getResources(), colorId, null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        contentLayout = rootView.findViewById(R.id.content_layout);
        contentScrollView = rootView.findViewById(R.id.content_scrollview);
        contentScrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; key-up events are passed on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right is consumed so focus cannot leave the content to the right.
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left shows the selected tab's focus text and moves focus back to its focus
                    // layout.
                    ViewUtils.setVisibility(View.VISIBLE, getFocusText(selectedIndex));
                    if (getFocusLayout(selectedIndex) != null) {
                        getFocusLayout(selectedIndex).requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        contentScrollView.setOnFocusChangeListener((v, hasFocus) -> HelpFragment.this.onScrollFocusChanged(v, hasFocus));
        normalLayout1 = rootView.findViewById(R.id.help_normal_layout1);
        normalLayout2 = rootView.findViewById(R.id.help_normal_layout2);
        normalText1 = rootView.findViewById(R.id.help_normal_text1);
        normalText2 = rootView.findViewById(R.id.help_normal_text2);
        focusLayout1 = rootView.findViewById(R.id.help_focus_layout1);
        focusLayout2 = rootView.findViewById(R.id.help_focus_layout2);
        focusText1 = rootView.findViewById(R.id.help_focus_text1);
        focusText2 = rootView.findViewById(R.id.help_focus_text2);
        View.OnKeyListener listener = new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ViewGroup toFocusedLayout;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        toFocusedLayout = findLayoutBelow();
                        if (toFocusedLayout != null) {
                            // The target overlay is made visible before requestFocus because an
                            // invisible view cannot take focus. The previous overlay is then
                            // hidden and focusedLayout updated. With no target, as with down from
                            // tab 1, false lets the default handling run.
                            toFocusedLayout.setVisibility(View.VISIBLE);
                            toFocusedLayout.requestFocus();
                            if (focusedLayout != null) {
                                focusedLayout.setVisibility(View.INVISIBLE);
                            }
                            focusedLayout = toFocusedLayout;
                            return true;
                        }
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            toFocusedLayout = findLayoutAbove();
                            if (toFocusedLayout != null) {
                                toFocusedLayout.setVisibility(View.VISIBLE);
                                toFocusedLayout.requestFocus();
                                if (focusedLayout != null) {
                                    focusedLayout.setVisibility(View.INVISIBLE);
                                }
                                focusedLayout = toFocusedLayout;
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
        this.focusLayout1.setOnKeyListener(listener);
        this.focusLayout2.setOnKeyListener(listener);
        View.OnFocusChangeListener listener1 = new View.OnFocusChangeListener() {

            public void onFocusChange(View param1View, boolean param1Boolean) {
                int i = 0;
                // Any view other than help_focus_layout2 maps to index 0.
                if (param1View.getId() != R.id.help_focus_layout1 && param1View.getId() == R.id.help_focus_layout2) {
                    i = 1;
                }
                // selectedIndex is set on focus loss too. When tab 0 loses focus to the content,
                // it stays 0, so tab 0's normal text keeps the highlight and the left key in the
                // content returns to tab 0.
                selectedIndex = i;
                if (param1Boolean) {
                    List<Help> helpList = HelpFragment.this.helpBusiness.getItems();
                    // Questions are only shown once the list holds both entries.
                    if (helpList != null && helpList.size() >= 2) {
                        showQuestions(helpList.get(i).questions, i);
                    }
                    ViewUtils.setVisibility(View.VISIBLE, getFocusText(i));
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, getFocusText(i));
                }
                // The selected tab's normal text turns 0xFFCEB796 and the other tab's text white.
                if (selectedIndex == 0) {
                    normalText1.setTextColor(0xFFCEB796);
                } else {
                    normalText1.setTextColor(Color.WHITE);
                }
                if (selectedIndex == 1) {
                    normalText2.setTextColor(0xFFCEB796);
                } else {
                    normalText2.setTextColor(Color.WHITE);
                }
            }
        };
        this.focusLayout1.setOnFocusChangeListener(listener1);
        this.focusLayout2.setOnFocusChangeListener(listener1);
        // Gives focus to the tab chosen by the type argument right after inflation, before any
        // data arrives.
        updateFocusByType();
    }


    public ViewGroup findLayoutBelow() {
        // focusedLayout must already be set by updateFocusByType. Below tab 0 is tab 1, and below
        // tab 1 there is nothing.
        if (focusedLayout.getId() == R.id.help_focus_layout1) {
            return focusLayout2;
        }
        if (focusedLayout.getId() == R.id.help_focus_layout2) {
            return null;
        }
        return null;
    }


    /**
     * Maps tab index 0 or 1 to its view; any other index gives null.
     */
    public View getFocusLayout(int index) {
        if (index == 0) {
            return focusLayout1;
        } else if (index == 1) {
            return focusLayout2;
        }
        return null;
    }

    public View getFocusText(int index) {
        if (index == 0) {
            return focusText1;
        } else if (index == 1) {
            return focusText2;
        }
        return null;
    }

    @Override
    public void onResultBusiness(String intentAction, ApiResponse cacheInfo) {
        // type 1 selects the second entry; any other value, including an absent one read as 0,
        // selects the first.
        int helpType = getArguments().getInt("type");
        List<Help> helpList = helpBusiness.getItems();
        // Indices 0 and 1 are both read, so a list with fewer than two entries is skipped.
        if (helpList != null && helpList.size() >= 2) {
            normalText1.setText(helpList.get(0).title);
            normalText2.setText(helpList.get(1).title);
            focusText1.setText(helpList.get(0).title);
            focusText2.setText(helpList.get(1).title);
            if (helpType == 1) {
                showQuestions(helpList.get(1).questions, 1);
            } else {
                showQuestions(helpList.get(0).questions, 0);
            }
        }
        // Called whether or not the list had two entries, so focus returns to the type's tab after
        // every result.
        updateFocusByType();
    }

    public TextView getNormalText(int index) {
        if (index == 0) {
            return normalText1;
        } else if (index == 1) {
            return normalText2;
        }
        return null;
    }

    public ViewGroup findLayoutAbove() {
        // Above tab 1 is tab 0; above tab 0 there is nothing.
        if (focusedLayout.getId() == R.id.help_focus_layout1) {
            return null;
        }
        if (focusedLayout.getId() == R.id.help_focus_layout2) {
            return focusLayout1;
        }
        return null;
    }

    /**
     * The focus overlay currently shown; the up/down key handler and both find methods read or
     * change it.
     */
    private ViewGroup focusedLayout;

    public void updateFocusByType() {
        int type = getArguments().getInt("type");
        // Shows the chosen overlay and hides the other, then requests focus on its layout, normal
        // text and focus text in turn; the last of these that can take focus keeps it.
        if (type == 1) {
            focusedLayout = focusLayout2;
            focusLayout2.setVisibility(View.VISIBLE);
            focusLayout1.setVisibility(View.INVISIBLE);
            focusLayout2.requestFocus();
            normalText2.requestFocus();
            focusText2.requestFocus();
        } else {
            focusedLayout = focusLayout1;
            focusLayout2.setVisibility(View.INVISIBLE);
            focusLayout1.setVisibility(View.VISIBLE);
            focusLayout1.requestFocus();
            normalText1.requestFocus();
            focusText1.requestFocus();
        }

    }

    public void showQuestions(List<HelpQuestion> questions, int index) {
        selectedIndex = index;
        contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Items are inflated with no parent, so each root's layout attributes are dropped and
        // addView gives it default parameters.
        for (int i = 0; i < questions.size(); ++i) {
            HelpQuestion helpQuestion = questions.get(i);
            View view = inflater.inflate(R.layout.my_fragment_help_item, null);
            TextView question = view.findViewById(R.id.my_help_question);
            question.setText(helpQuestion.question);
            TextView answer = view.findViewById(R.id.my_help_answer);
            answer.setText(helpQuestion.answer);
            contentLayout.addView(view);
            // A 1dp line with 20dp margins goes between items but not after the last one: 3
            // questions add 3 items and 2 lines, 5 children in all.
            if (i < questions.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(0xFF141616);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), 1));
                params.topMargin = params.bottomMargin = DensityUtils.dp2px(getContext(), 20);
                contentLayout.addView(line, params);
            }
        }
        if (contentScrollView != null) {
            // Each new question set starts from the top.
            contentScrollView.scrollTo(0, 0);
        }
    }

}
