/*
 * Shows a two-entry menu of agreement sections and, beside it, a scrollable list of question and
 * answer items for the selected section, all driven by D-pad focus. onCreate builds a list
 * business that fetches the user agreement JSON, loadData starts the fetch, and onResultBusiness
 * fills both menu titles from the first two Help entries and renders the section picked by the
 * "type" argument. focusedLayout, focusIndex and lastIndex are shared by the key listeners, the
 * focus listener and showHelpItems. Up and down keys swap which focus layout is visible, gaining
 * focus re-renders that section, and LEFT from the scroll view returns focus to the current entry.
 * updateFocus dereferences the bound views, so it needs onLayoutInflated to have run first.
 */
package com.hx.tv.my.ui.fragment;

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

import response.ApiResponse;

import app.util.DensityUtils;
import app.util.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import retrofit2.Call;

public class AgreementFragment extends BaseErrorFragment {
    /**
     * Section index (0 or 1) whose items are shown; the scroll view's LEFT handler reads it to
     * send focus back to that entry.
     */
    private int focusIndex;
    private TextView normalText1;
    private TextView normalText2;
    private ViewGroup focusLayout1;
    private ViewGroup focusLayout2;
    private TextView focusText1;
    private TextView focusText2;
    /**
     * The focus layout currently made visible; the up and down finders read its id, so updateFocus
     * must set it before any up or down key arrives.
     */
    private ViewGroup focusedLayout;
    private AimeeListBusiness listBusiness;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_agreement;
    }

    /**
     * Page and offset come from the list data source and are sent as strings; the URL is rebuilt
     * from HostConfig.apiHost on each call.
     */
    private static Call requestUserAgreement(Integer page, Integer offset) {
        return AppApiClient.getAppApi().getUserAgreementListRequest(HostConfig.apiHost + "/tv/Helpcenter/user_agreement.json", page.toString(), offset.toString());
    }

    /**
     * Section index last scrolled to the top; -1 means none yet, so the first render always resets
     * the scroll position.
     */
    private int lastIndex = -1;

    /**
     * Rebuilds contentLayout from scratch: one inflated item per question with a 1dp divider
     * between items and none after the last, so N questions give 2N-1 children. The scroll resets
     * only when the index differs from lastIndex, so re-rendering the same section after a focus
     * bounce keeps the reader's position.
     */
    public void showHelpItems(List<HelpQuestion> helpQuestions, int index) {
        focusIndex = index;
        contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < helpQuestions.size(); i++) {
            HelpQuestion question = helpQuestions.get(i);
            View view = inflater.inflate(R.layout.my_fragment_help_item, null);
            ((TextView) view.findViewById(R.id.my_help_question)).setText(question.question);
            ((TextView) view.findViewById(R.id.my_help_answer)).setText(question.answer);
            // Any failure while padding, such as a null answer, is only logged; the item is still
            // added with its unpadded answer.
            try {
                if ("隐私协议".equals(question.question)) {
                    // 用空格填充最后一行，使其靠右显示
                    TextView tvAnswer = view.findViewById(R.id.my_help_answer);
                    String[] stringArray = question.answer.split("\n");
                    int size = question.answer.split("\n").length;
                    float width = contentLayout.getWidth() - AutoSizeUtils.dp2px(contentLayout.getContext(), 30);
                    String str = stringArray[size - 1];
                    str = str.replace(" ", "");
                    // Spaces that fit: available width (layout width minus 30dp) less the width of
                    // the last line with its spaces removed, divided by one space's width, minus
                    // 2. Example: 600px width, 200px text and 10px spaces give 40 - 2 = 38 spaces.
                    // If the layout has no width yet the count goes negative and the loop adds
                    // nothing.
                    int countSpace = (int) ((width - tvAnswer.getPaint().measureText(str)) / tvAnswer.getPaint().measureText(" ")) - 2;
                    StringBuilder strWhiteSpace = new StringBuilder();
                    for (int k = 0; k < countSpace; k++) {
                        strWhiteSpace.append(" ");
                    }
                    strWhiteSpace.append(str);
                    // The original last line, spaces included, is swapped for the padded copy,
                    // whose own spaces were stripped.
                    tvAnswer.setText(question.answer.replace(stringArray[size - 1], new String(strWhiteSpace)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentLayout.addView(view);
            if (i < helpQuestions.size() - 1) {
                View lineView = new View(getContext());
                lineView.setBackgroundColor(0xff141616);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 1));
                layoutParams.topMargin = layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 20);
                contentLayout.addView(lineView, layoutParams);
            }
        }
        if (lastIndex != index) {
            if (scrollView != null) {
                lastIndex = index;
                scrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastIndex = -1;
        // The lambda makes the data source build a new Retrofit call through requestUserAgreement
        // for each fetch; items are parsed as Help and reported to this fragment through
        // setListener.
        listBusiness = new AimeeListBusiness<>(new AimeeApiDataSourceByRetrofit<>(null, false, (page, offset) -> requestUserAgreement(page, offset), Help.class));
        listBusiness.setListener(this);
    }

    public TextView getNormalText(int index) {
        if (index == 0) {
            return normalText1;
        } else if (index == 1) {
            return normalText2;
        }
        return null;
    }

    /**
     * Needs at least two Help entries; with fewer, titles and items stay untouched but updateFocus
     * still runs. A "type" of 1 picks the second section and any other value, including 0 from a
     * missing key, picks the first.
     */
    @Override
    public void onResultBusiness(String url, ApiResponse response) {
        int type = getArguments().getInt("type");
        List<Help> dataList = listBusiness.getItems();
        if (dataList != null && dataList.size() >= 2) {
            normalText1.setText(dataList.get(0).title);
            normalText2.setText(dataList.get(1).title);
            focusText1.setText(dataList.get(0).title);
            focusText2.setText(dataList.get(1).title);

            if (type == 1) {
                Help help = dataList.get(1);
                showHelpItems(help.questions, 1);
            } else {
                Help help = dataList.get(0);
                showHelpItems(help.questions, 0);
            }
        }
        updateFocus();
    }

    @Override
    public void loadData(boolean refresh, @NonNull Bundle savedInstanceStateArgs) {
        super.loadData(refresh, savedInstanceStateArgs);
        // Passes true on every load, whatever the refresh flag is.
        listBusiness.fetch(true);
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
        super.onLayoutInflated(inflater, contentView);
        contentLayout = contentView.findViewById(R.id.content_layout);
        scrollView = contentView.findViewById(R.id.content_scrollview);
        // RIGHT is consumed so focus stays in the content area; LEFT shows the current entry's
        // focus text and moves focus back to its focus layout.
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        ViewUtils.setVisibility(View.VISIBLE, getFocusText(focusIndex));
                        if (getFocusLayout(focusIndex) != null) {
                            getFocusLayout(focusIndex).requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        scrollView.setOnFocusChangeListener((v, hasFocus) -> onScrollFocusChanged(v, hasFocus));

        normalText1 = (TextView) contentView.findViewById(R.id.help_normal_text1);
        normalText2 = (TextView) contentView.findViewById(R.id.help_normal_text2);
        focusLayout1 = (ViewGroup) contentView.findViewById(R.id.help_focus_layout1);
        focusLayout2 = (ViewGroup) contentView.findViewById(R.id.help_focus_layout2);
        focusText1 = (TextView) contentView.findViewById(R.id.help_focus_text1);
        focusText2 = (TextView) contentView.findViewById(R.id.help_focus_text2);

        // Shared by both focus layouts: DOWN moves from entry 0 to 1 and UP from 1 to 0. At either
        // end the finder returns null and the key is not consumed. The new layout is shown before
        // the old one is hidden, so only one stays visible.
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        ViewGroup downFocusLayout = findDownFocusLayout();
                        if (downFocusLayout != null) {
                            downFocusLayout.setVisibility(View.VISIBLE);
                            downFocusLayout.requestFocus();
                            if (focusedLayout != null) {
                                focusedLayout.setVisibility(View.INVISIBLE);
                            }
                            focusedLayout = downFocusLayout;
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        ViewGroup upFocusLayout = findUpFocusLayout();
                        if (upFocusLayout != null) {
                            upFocusLayout.setVisibility(View.VISIBLE);
                            upFocusLayout.requestFocus();
                            if (focusedLayout != null) {
                                focusedLayout.setVisibility(View.INVISIBLE);
                            }
                            focusedLayout = upFocusLayout;
                            return true;
                        }
                    }
                }
                return false;
            }
        };

        focusLayout1.setOnKeyListener(keyListener);
        focusLayout2.setOnKeyListener(keyListener);

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any view other than help_focus_layout2 maps to index 0. Gaining focus re-renders
                // that section and shows its focus text, and losing it hides the text. The normal
                // texts are then recolored so only the entry at focusIndex gets the accent color,
                // which still holds when focus moves on to the scroll view.
                int index = v.getId() == R.id.help_focus_layout2 ? 1 : 0;
                focusIndex = index;
                if (hasFocus) {
                    List<Help> dataList = listBusiness.getItems();
                    if (dataList != null && dataList.size() >= 2) {
                        Help help = dataList.get(index);
                        showHelpItems(help.questions, index);
                    }
                    ViewUtils.setVisibility(View.VISIBLE, getFocusText(index));
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, getFocusText(index));
                }

                if (focusIndex == 0) {
                    normalText1.setTextColor(0xffceb796);
                } else {
                    normalText1.setTextColor(0xffffffff);
                }

                if (focusIndex == 1) {
                    normalText2.setTextColor(0xffceb796);
                } else {
                    normalText2.setTextColor(0xffffffff);
                }
            }
        };

        focusLayout1.setOnFocusChangeListener(focusChangeListener);
        focusLayout2.setOnFocusChangeListener(focusChangeListener);
        updateFocus();
    }

    /**
     * API 29 and up have setVerticalScrollbarThumbDrawable, and older versions go through
     * setScrollbarThumb. The thumb uses the scrollbar color while the scroll view has focus and
     * scrollbar_no_focus otherwise.
     */
    private void onScrollFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 29) {
                scrollView.setVerticalScrollbarThumbDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.scrollbar, null));
            } else {
                setScrollbarThumb(R.color.scrollbar);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                scrollView.setVerticalScrollbarThumbDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.scrollbar_no_focus, null));
            } else {
                setScrollbarThumb(R.color.scrollbar_no_focus);
            }
        }
    }

    /**
     * Reaches View.mScrollCache, then its scrollBar, and calls setVerticalThumbDrawable on it by
     * reflection. Any failure, such as a missing field or a null cache, is logged and leaves the
     * thumb unchanged.
     */
    private void setScrollbarThumb(int resId) {
        try {
            Field field = View.class.getDeclaredField("mScrollCache");
            field.setAccessible(true);
            Object scrollCache = field.get(scrollView);

            field = scrollCache.getClass().getDeclaredField("scrollBar");
            field.setAccessible(true);
            Object scrollBar = field.get(scrollCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);

            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), resId, null);
            method.invoke(scrollBar, drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any index other than 0 or 1 yields null, so the LEFT handler checks the result before
     * requesting focus.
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

    /**
     * Only entry 0 has an entry below it; focusedLayout must be non-null here.
     */
    public ViewGroup findDownFocusLayout() {
        if (focusedLayout.getId() == R.id.help_focus_layout1) {
            return focusLayout2;
        } else if (focusedLayout.getId() == R.id.help_focus_layout2) {
            return null;
        }
        return null;
    }

    public ViewGroup findUpFocusLayout() {
        if (focusedLayout.getId() == R.id.help_focus_layout1) {
            return null;
        } else if (focusedLayout.getId() == R.id.help_focus_layout2) {
            return focusLayout1;
        }
        return null;
    }

    /**
     * Resets the selection from the "type" argument and leaves only the chosen focus layout
     * visible. It then requests focus on that layout, its normal text and its focus text in turn,
     * so the last of them that can take focus ends up with it.
     */
    public void updateFocus() {
        int type = getArguments().getInt("type");
        if (type == 1) {
            focusedLayout = focusLayout2;
            focusLayout2.setVisibility(View.VISIBLE);
            focusLayout1.setVisibility(View.INVISIBLE);
            focusLayout2.requestFocus();
            normalText2.requestFocus();
            getFocusText(1).requestFocus();
        } else {
            focusedLayout = focusLayout1;
            focusLayout2.setVisibility(View.INVISIBLE);
            focusLayout1.setVisibility(View.VISIBLE);
            focusLayout1.requestFocus();
            normalText1.requestFocus();
            getFocusText(0).requestFocus();
        }
    }
}
