/*
 * A help screen for a TV-style fragment that requests a list of help topics and builds two columns
 * from it. One column holds plain title rows. The other holds a stack of hidden, focusable rows,
 * one per topic. The selected topic's questions and answers appear in a scrolling content pane.
 * D-pad up and down on a focus row move visibility and focus to the neighbouring row, and a row
 * gaining focus redraws the content pane and recolours the titles. The layouts must be looked up
 * in onLayoutInflated before a result arrives; helpBusiness is created in onCreate before loadData
 * fetches.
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
import androidx.lifecycle.Lifecycle;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.api.AppApiClient;
import com.hx.tv.common.model.Help;
import com.hx.tv.common.model.HelpNewQuestion;
import com.hx.tv.common.model.HelpQuestion;
import com.hx.tv.common.model.HelpQuestionPage;
import com.hx.tv.common.model.HelpQuestions;
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit;
import com.hx.tv.my.R;

import androidx.annotation.NonNull;
import app.util.DensityUtils;
import app.util.ViewUtils;

import response.ApiResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class HelpFragment2 extends BaseErrorFragment {

    /**
     * Replaced by the fetched items on each result; the focus listener indexes it by a row's tag,
     * so it must stay in step with the rows built from it.
     */
    private List<Help> helpList = new ArrayList<>();
    private AimeeListBusiness<Help> helpBusiness;
    /**
     * This list, focusViews and focusTexts run in parallel: entry i of each belongs to topic i of
     * helpList, and all three are cleared and rebuilt together in onResultBusiness.
     */
    private final ArrayList<TextView> normalTexts = new ArrayList<>();
    private final ArrayList<View> focusViews = new ArrayList<>();
    private final ArrayList<TextView> focusTexts = new ArrayList<>();
    private LinearLayout normalLayout;
    private LinearLayout focusLayout;
    private LinearLayout contentLayout;
    /**
     * The focus row currently made visible; it stays null until a non-empty result arrives, and
     * the prev/next lookups return null while it is null.
     */
    private View focusedView;
    /**
     * Position of the selected topic; the focus listener and both show methods write it, and the
     * scroll pane's left key uses it to hand focus back to the right row.
     */
    private int currentIndex;
    private ScrollView scrollView;

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_help;
    }

    /**
     * Replaces the content pane with one inflated item per question, each text prefixed with "Q："
     * or "A：". For example, 3 questions produce 3 items and 2 dividers.
     */
    public void showNewQuestions(List<HelpNewQuestion> questions, int index) {
        this.currentIndex = index;
        contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < questions.size(); i++) {
            HelpNewQuestion q = questions.get(i);
            View view = inflater.inflate(R.layout.my_fragment_help_item, null);
            TextView qView = view.findViewById(R.id.my_help_question);
            qView.setText("Q：" + q.question);
            TextView aView = view.findViewById(R.id.my_help_answer);
            aView.setText("A：" + q.answer);
            contentLayout.addView(view);
            // Dividers go only between items, so the last item has none.
            if (i < questions.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(0xff141616);
                LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(getContext(), 1f));
                // The same margin sits above and below each divider.
                layParam.topMargin = layParam.bottomMargin = DensityUtils.dpToPx(getContext(), 20f);
                contentLayout.addView(line, layParam);
            }
        }
        // Returns the pane to its top so a newly shown list starts at its first question.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Builds the same layout as showNewQuestions, but shows the question and answer text without
     * prefixes.
     */
    public void showHelpQuestions(List<HelpQuestion> questions, int index, Object questionsDesc) {
        this.currentIndex = index;
        contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < questions.size(); i++) {
            HelpQuestion q = questions.get(i);
            View view = inflater.inflate(R.layout.my_fragment_help_item, null);
            TextView qView = view.findViewById(R.id.my_help_question);
            qView.setText(q.question);
            TextView aView = view.findViewById(R.id.my_help_answer);
            aView.setText(q.answer);
            contentLayout.addView(view);
            if (i < questions.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(0xff141616);
                LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(getContext(), 1f));
                layParam.topMargin = layParam.bottomMargin = DensityUtils.dpToPx(getContext(), 20f);
                contentLayout.addView(line, layParam);
            }
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Gives the focus row just above currentIndex, or null when no row has been selected yet or
     * the first row is current.
     */
    public View getPrevFocusView() {
        if (focusedView == null) {
            return null;
        } else {
            if (currentIndex - 1 < 0) {
                return null;
            } else {
                return focusViews.get(currentIndex - 1);
            }
        }
    }

    public View getNextFocusView() {
        if (focusedView == null) {
            return null;
        } else {
            // With 4 rows and currentIndex 3, 3 + 1 >= 4 holds, so null is returned and moving
            // down stops at the last row.
            if (currentIndex + 1 >= focusViews.size()) {
                return null;
            } else {
                return focusViews.get(currentIndex + 1);
            }
        }
    }

    /**
     * An out-of-range index is caught and printed, and null is returned instead of an exception.
     */
    public View getFocusViewAt(int index) {
        try {
            return focusViews.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getFocusTextAt(int index) {
        try {
            return focusTexts.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TextView getNormalTextAt(int index) {

        try {
            return normalTexts.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; the request itself is sent from loadData, and
        // registering this fragment routes the result to onResultBusiness.
        helpBusiness = new AimeeListBusiness<>(AppApiClient.INSTANCE.doHelpListRequest());
        helpBusiness.setListener(this);
    }

    @Override
    public void onResultBusiness(String requestId, ApiResponse resp) {
        // The type argument picks which row starts selected; it is 1 when the argument is absent.
        int type = getArguments().getInt("type", 1);
        helpList = helpBusiness.getItems();
        // Clearing the lists and both columns first keeps a repeated result from appending
        // duplicate rows and keeps list positions aligned with row positions.
        normalTexts.clear();
        focusTexts.clear();
        focusViews.clear();
        normalLayout.removeAllViews();
        focusLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < helpList.size(); i++) {
            // Each topic adds a 71dp title row and a 2dp divider, so the plain column holds two
            // children per topic.
            View view = inflater.inflate(R.layout.my_fragment_help_quest_normal, null);
            TextView text = view.findViewById(R.id.help_normal_text);
            text.setText(helpList.get(i).title);
            normalTexts.add(text);
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 71f));
            normalLayout.addView(view, layParam);

            View line = new View(getContext());
            line.setBackgroundColor(0xff141616);
            LinearLayout.LayoutParams layParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 2f));
            normalLayout.addView(line, layParam2);

            // Focus rows start GONE; the tag records the topic index that the focus listener later
            // reads back.
            View focusView = inflater.inflate(R.layout.my_fragment_help_focus_layout, null);
            focusView.setTag(i);
            focusView.setVisibility(View.GONE);
            focusViews.add(focusView);
            TextView focusText = focusView.findViewById(R.id.help_focus_text);
            focusText.setText(helpList.get(i).title);
            focusTexts.add(focusText);
            focusView.setOnKeyListener(keyListener);
            focusView.setOnFocusChangeListener(focusChangeListener);
            LinearLayout.LayoutParams layParam3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 86f));
            if (i == 0) {
                layParam3.topMargin = 0;
            } else {
                // Every row after the first is pulled up by 13dp, so each 86dp row overlaps the
                // one above. For example, the second row starts 73dp below the top of the first.
                layParam3.topMargin = -AutoSizeUtils.dp2px(getContext(), 13f);
            }
            focusLayout.addView(focusView, layParam3);
        }

        // With no topics there is no row to select, so nothing is focused.
        if (focusViews.isEmpty()) {
            return;
        }
        if (type == 0 || type == 1) {
            focusedView = focusViews.get(0);
        } else {
            // Types 0 and 1 both select the first row. Any other type selects the row at type - 1,
            // so type 2 selects index 1; the list must be at least that long.
            focusedView = focusViews.get(type - 1);
        }
        // The row is made visible before it asks for focus, because a GONE view cannot take focus.
        // Gaining focus then runs focusChangeListener, which fills the content pane for that
        // topic.
        focusedView.setVisibility(View.VISIBLE);
        focusedView.requestFocus();
    }

    @Override
    public void loadData(boolean requestFromUser, @NonNull Bundle savedInstanceState) {
        super.loadData(requestFromUser, savedInstanceState);
        // Each load sends the topic list request again, and the result arrives in
        // onResultBusiness.
        helpBusiness.fetch(true);
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View rootView) {
        super.onLayoutInflated(inflater, rootView);
        // These views are needed by onResultBusiness and both show methods, so they must be looked
        // up before any result is handled.
        contentLayout = rootView.findViewById(R.id.content_layout);
        normalLayout = rootView.findViewById(R.id.help_normal_layout);
        focusLayout = rootView.findViewById(R.id.help_focus_layout);
        scrollView = rootView.findViewById(R.id.content_scrollview);
        scrollView.setOnKeyListener((v, keyCode, event) -> onScrollKey(v, keyCode, event));
        scrollView.setOnFocusChangeListener((v, hasFocus) -> onScrollFocusChange(v, hasFocus));
    }

    /**
     * In the content pane, right is consumed so focus cannot leave that way. Left shows the
     * current topic's focus text again and hands focus back to the focus row at currentIndex.
     * Key-up events and other keys return false and are left to default handling.
     */
    private boolean onScrollKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                View view = getFocusTextAt(currentIndex);
                ViewUtils.setVisibility(View.VISIBLE, view);
                View f = getFocusViewAt(currentIndex);
                if (f != null) {
                    f.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The scrollbar thumb changes colour with the pane's focus. From API 29 a public setter is
     * used; older devices go through setScrollbarThumb.
     */
    private void onScrollFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 29) {
                scrollView.setVerticalScrollbarThumbDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.color.scrollbar, null));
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
     * Sets the scrollbar thumb through reflection on devices below API 29.
     */
    private void setScrollbarThumb(int colorId) {

        // Walks from the view's private scroll cache to its scrollbar drawable and calls that
        // drawable's thumb setter. Any reflection failure is caught and printed, and the thumb is
        // left unchanged.
        try {
            Field field = View.class.getDeclaredField("mScrollCache");
            field.setAccessible(true);
            Object obj = field.get(scrollView);
            field = obj.getClass().getDeclaredField("scrollBar");
            field.setAccessible(true);
            obj = field.get(obj);
            Method method = obj.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(obj, ResourcesCompat.getDrawable(getContext().getResources(), colorId, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On key down, up or down shows the neighbouring row, gives it focus and hides the old one.
     * currentIndex is not set here; it changes when the new row's focus listener runs. At either
     * end no neighbour exists, so false is returned and the key falls to default handling.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View view = getNextFocusView();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        view.requestFocus();
                        if (focusedView != null) {
                            // INVISIBLE keeps the old row's place in the layout, unlike the GONE
                            // state the rows start in.
                            focusedView.setVisibility(View.INVISIBLE);
                        }
                        focusedView = view;
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View view = getPrevFocusView();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        view.requestFocus();
                        if (focusedView != null) {
                            focusedView.setVisibility(View.INVISIBLE);
                        }
                        focusedView = view;
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The tag was set to the row's position when the row was built.
            int index = (int) v.getTag();
            if (hasFocus) {
                currentIndex = index;
                // Gaining focus rebuilds the content pane from this topic's questions.
                showHelpQuestions(helpList.get(index).questions, index, null);

                View view = getFocusTextAt(index);
                ViewUtils.setVisibility(View.VISIBLE, view);
            } else {
                View view = getFocusTextAt(index);
                ViewUtils.setVisibility(View.INVISIBLE, view);
            }
            // Only the title at currentIndex gets the highlight colour. On focus loss currentIndex
            // is unchanged, so the highlight stays on the last focused topic, for example while
            // focus is in the content pane.
            for (int i = 0; i < normalTexts.size(); i++) {
                if (i == currentIndex) {
                    normalTexts.get(i).setTextColor(0xffceb796);
                } else {
                    normalTexts.get(i).setTextColor(0xffffffff);
                }
            }
        }
    };

    /**
     * Q&A已经存在，则直接显示，Q&A不存在，需要请求ID：*/
    private void loadQuestions(HelpQuestions questions) {
        // A topic whose questions are already cached is shown at once. Otherwise the question list
        // is requested by the topic id, then one answer request is sent per question. Each
        // per-answer step yields 0 on success or 1 on failure, and toList gathers these. The work
        // runs on the io scheduler and the result is delivered on the main thread. The
        // subscription is disposed when the fragment reaches ON_DESTROY.
        if (questions.list != null && questions.list.size() > 0) {
            showNewQuestions(questions.list, currentIndex);
            return;
        }

        new com.github.norderel.android.aimee.business.AimeeBusiness(new AimeeApiDataSourceByRetrofit(AppApiClient.getAppApi()
            .getHelpByIdRequest(HostConfig.apisHost + "/question/questionList", questions.id + ""), false, null,
            HelpQuestionPage.class)).startBusinessToObservable()
            .flatMap(resp -> {
                // 重要: 获取Q&A列表
                ArrayList<HelpNewQuestion> list = new ArrayList<>();
                try {
                    // The fetched list is stored on the topic object, which caches it for the next
                    // call.
                    questions.list = ((HelpQuestionPage) resp.getData()).list;
                    list = questions.list;
                } catch (Exception e) {
                    // If reading the page fails, the cache is cleared, and the empty local list
                    // means no answer requests are sent.
                    questions.list = null;
                }

				/*调用answem请求接口*/
                return io.reactivex.Observable.fromIterable(list).flatMap(v -> {
                    return new com.github.norderel.android.aimee.business.AimeeBusiness(new AimeeApiDataSourceByRetrofit(
                        AppApiClient.getAppApi().getHelpAnswerByIdRequest(HostConfig.apisHost + "/question/info",
                            v.id + ""), false, null, HelpNewQuestion.class)).startBusinessToObservable()
                        .map(answers -> {
                            try {
                                // The answer is written into the cached question object itself, so
                                // the list shown afterwards already holds it.
                                v.answer = ((HelpNewQuestion) answers.getData()).answer;
                                return 0;
                            } catch (Exception e) {
                                v.answer = null;
                                return 1;
                            }
                        });
                });
            })
            .toList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY)))
            .subscribe(results -> onQuestionsLoaded(questions, results), Throwable::printStackTrace);

    }

    /**
     * 起底下列表数据加载完毕*/
    private void onQuestionsLoaded(HelpQuestions questions, List<Integer> integers) throws Exception {
        //TODO-DONE: 展示Q&A列表
        showNewQuestions(questions.list, currentIndex);
    }
}
