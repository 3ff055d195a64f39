/*
 * Builds and drives a horizontal row of quality buttons for a TV player. setShowDrm or setDefault
 * clears the row and builds one DenItemView per kept StreamInfo. Entries are filtered by the saved
 * quality preference, the H.265 setting and the device's HDR support, then one default button is
 * selected. Focus moves between buttons through dispatchKeyEvent, which reads itemFocusIndex and
 * the tvDenItemViews list, not Android's focus search. Focusing an HDR entry of height 2160 or
 * more shows a hint above that button, and UP moves focus onto the hint. A listener set with
 * setTvDenItemViewListener reaches both current and later buttons.
 */
package com.hx.tv.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.garlatia.frame.playersdk.StreamInfo;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.media.DefiniteType;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.util.GLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;
import app.text.DrmStreamFilter;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

//清晰度按钮
@NBSInstrumented
public class FunctionDenView  extends FrameLayout{
    private LinearLayout itemContainer;//按钮列表容器
    private HorizontalScrollView scrollView;
    /**
     * Read once in initView. Half of it is both the threshold and the centering offset used by
     * scrollToItem and scrollToOffset.
     */
    private int screenWidth=0;//屏幕宽度，坐标小与屏幕中心时，设置为起始位置，否则滑动到居中位置
    public BorderKeyListener borderKeyListener;//上键无法继续处理时回调
    private ConstraintLayout fourKLayout;//HDR且不低于2160时显示的了解hdr布局
    private TextView fourKText;
    private HxImageView fourKIcon;
    /**
     * Kept in the same order as the children of itemContainer, so a position here is the button's
     * position in the row.
     */
    private final List<DenItemView> tvDenItemViews =new ArrayList<>();//管理焦点
    /**
     * -1 means no DRM filter. setShowDrm rebuilds the list when this value changes or the list is empty.
     */
    private int drmType=-1;
    public DenItemView.OnItemSelectListener itemListener;
    /**
     * Last button that gained focus. The hint's DOWN handling returns focus to it.
     */
    private View itemFocus=null;
    /**
     * Row position of the last focused button, reset to -1 on every rebuild. LEFT and RIGHT step
     * from it.
     */
    private int itemFocusIndex=-1;

    public FunctionDenView(Context context) {
        super(context);
        initView();
    }

    public FunctionDenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FunctionDenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor, so the cached views and screenWidth are set before any other
     * method runs.
     */
    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.player_function_den,this);
        scrollView = findViewById(R.id.player_function_den_scroll_view);
        itemContainer = findViewById(R.id.player_function_den_linear);
        fourKLayout = findViewById(R.id.player_function_den_4k_layout);
        fourKText = findViewById(R.id.player_function_den_4k_text);
        fourKIcon = findViewById(R.id.player_function_den_4k_icon);
        fourKLayout.setOnFocusChangeListener((v,hasFocus)->updateFourKFocus(v,hasFocus));
        fourKLayout.setOnKeyListener((v,keyCode,event)->handleFourKKey(v,keyCode,event));
        // Default click target without a quality. onItemFocusChange later replaces it with a
        // listener that passes the focused entry's height.
        fourKLayout.setOnClickListener(v->openHdrPage(v));
        screenWidth = DeviceUtils.getScreenWidth(getContext());
    }

    //设置3级菜单焦点变化，滑动等
    public OnFocusChangeListener itemFocusListener =new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v instanceof DenItemView){
                DenItemView itemView= (DenItemView) v;
                itemView.setFocus(hasFocus);
                if(hasFocus){
                    scrollToItem(itemView);//获得焦点，滑动显示完整view
                }
            }
        }
    };
    /**
     * Grows the hint text from 16 to 20 and the icon from 20dp to 22dp while the hint has focus,
     * and shrinks them back when it loses focus.
     */
    private void updateFourKFocus(View v,boolean hasFocus){
        if(hasFocus){
            fourKText.setTextSize(20f);
            fourKIcon.getLayoutParams().width=AutoSizeUtils.dp2px(getContext(),22f);
            fourKIcon.getLayoutParams().height=AutoSizeUtils.dp2px(getContext(),22f);
        }else{
            fourKText.setTextSize(16f);
            fourKIcon.getLayoutParams().width=AutoSizeUtils.dp2px(getContext(),20f);
            fourKIcon.getLayoutParams().height=AutoSizeUtils.dp2px(getContext(),20f);
        }
    }

    /**
     * Only key-down events are handled. UP, LEFT and RIGHT are consumed so focus stays on the
     * hint. DOWN returns focus to the last focused button if there is one, otherwise it falls
     * through as unhandled.
     */
    private boolean handleFourKKey(View v,int key,KeyEvent event){
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if(key==KeyEvent.KEYCODE_DPAD_UP || key==KeyEvent.KEYCODE_DPAD_LEFT || key==KeyEvent.KEYCODE_DPAD_RIGHT){
                return true;
            }else if(key==KeyEvent.KEYCODE_DPAD_DOWN){
                if(itemFocus!=null){
                    itemFocus.requestFocus();
                    return  true;
                }
            }
        }
        return false;
    }
    private static void openHdrPage(View v){
        NBSActionInstrumentation.onClickEventEnter(v);
        LaunchRouter.openRoute("/play/hdr/activity");
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnInBorderKeyEventListener(BorderKeyListener borderKeyListener){
        this.borderKeyListener=borderKeyListener;
    }

    /**
     * code is a button's getIndex value (its position in the combined stream list), not its row
     * position. -1 clears every button. Otherwise each button is selected only when its index
     * equals code, so a code with no match leaves nothing selected. The loop stops early,
     * selecting the current button, when a button that is not last has rightEnabled false.
     * setDefault sets rightEnabled false only on the last button.
     */
    public void setSelectIndex(int code){
        GLog.error("currentRangeIndex:"+code);
        if(code==-1){
            clearSelection();
        }else {
            for(int i=0; i < tvDenItemViews.size(); i++){
                tvDenItemViews.get(i).setSelectThis(tvDenItemViews.get(i).getIndex()==code);
                if(!tvDenItemViews.get(i).rightEnabled && i != tvDenItemViews.size()-1){
                    tvDenItemViews.get(i).setSelectThis(true);
                    return;
                }
            }
        }
    }

    public void clearSelection(){
        for(int i=0;i< tvDenItemViews.size();i++){
            tvDenItemViews.get(i).setSelectThis(false);
        }
    }

    /**
     * Returns null when index is size or larger. A negative index reaches List.get and throws.
     */
    public DenItemView getItemAt(int index){
        if(index<tvDenItemViews.size()){
            return tvDenItemViews.get(index);
        }
        return null;
    }

    /**
     * info is the list the row was built from and indexView the button's row position, so
     * info.get(indexView) is this button's stream. For example, video_quality "3840x2160" with
     * range HDR gives height 2160 and shows the hint. Any other focused entry hides a visible
     * hint.
     */
    private void onItemFocusChange(List<StreamInfo> info,int indexView,View v,boolean focused){
        if(v instanceof DenItemView){
            DenItemView itemView = (DenItemView) v;
            itemView.setFocus(focused);
            if(focused){
                itemFocus=v;
                itemFocusIndex=tvDenItemViews.indexOf(v);
                scrollToItem(itemView);
                int sizeHeight=parseResolutionHeight(info.get(indexView).video_quality);
                if("HDR".equals(info.get(indexView).video_range) && sizeHeight>=2160){
                    // scrollToItem has already posted its scroll, so this posted task runs after
                    // it and reads the updated scroll offset.
                    fourKLayout.post(()->showFourKHint(v));
                    fourKLayout.setOnClickListener(v1->openHdrWithQuality(sizeHeight,v1));
                }else if(fourKLayout.getVisibility()==VISIBLE){
                    fourKLayout.setVisibility(INVISIBLE);
                }
            }
        }
    }


    /**
     * Centers the hint over the button. For example, with button left 600, scrollX 200, hint width
     * 160 and button width 136, the margin is 600-200-80+68 = 388.
     */
    private void showFourKHint(View itemView){
        fourKText.setText("了解"+((DenItemView)itemView).getData());
        ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams) fourKLayout.getLayoutParams();
        int itemViewX = itemView.getLeft() - scrollView.getScrollX();
        int start = itemViewX - fourKLayout.getWidth() / 2 + itemView.getWidth() / 2;
        layoutParams.leftMargin=start;
        fourKLayout.requestLayout();
        fourKLayout.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if(event.getAction()== KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()){
                // The order matters: a focused hint swallows UP, a visible hint takes focus, and
                // only then is the border listener told. With no listener set, UP falls through to
                // the default handling.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(fourKLayout.hasFocus()){
                        return true;
                    }
                    if(fourKLayout.getVisibility()==VISIBLE){
                        fourKLayout.requestFocus();
                        return true;
                    }
                    if(borderKeyListener!=null){
                        borderKeyListener.onBorderKey();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(fourKLayout.hasFocus()){
                        if(itemFocus!=null){
                            itemFocus.requestFocus();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Nothing moves while itemFocusIndex is 0, or -1 after a rebuild, or while the
                    // hint holds focus.
                    if(itemFocusIndex>0 && !fourKLayout.hasFocus()){
                        tvDenItemViews.get(itemFocusIndex-1).requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(itemFocusIndex>=0 && itemFocusIndex<tvDenItemViews.size()-1 && !fourKLayout.hasFocus()){
                        tvDenItemViews.get(itemFocusIndex+1).requestFocus();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * quality is the parsed height, for example 2160, passed in the bundle under the key
     * "quality".
     */
    private static void openHdrWithQuality(int quality,View v){
        NBSActionInstrumentation.onClickEventEnter(v);
        Bundle bundle = new Bundle();
        bundle.putInt("quality",quality);
        LaunchRouter.openRouteWithBundle("/play/hdr/activity",bundle);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Expects "WIDTHxHEIGHT" and returns the part after the first x, so "1920x1080" gives 1080. A
     * null code, a missing x or a non-numeric height is caught and yields 0, which never passes
     * the 2160 test.
     */
    private int parseResolutionHeight(String code){
        try{
            String[] data = code.split("x");
            return Integer.parseInt(data[1]);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Posts a scroll for every selected button. If several are selected, the last one posted
     * decides the final position.
     */
    private void scrollToSelected(){
        for(DenItemView denItemView:tvDenItemViews){
            if(denItemView.selected){
                scrollToItem(denItemView);
            }
        }
    }
    /**
     * getLeft is relative to the scrolled container. A button left of half the screen resets the
     * scroll to 0. Otherwise its left edge is placed at screen center: for example, with width
     * 1920 and left 1200 the scroll becomes 1200-960 = 240. The scroll is posted so it runs after
     * pending layout.
     */
    private void scrollToItem(@NonNull DenItemView itemView){
        int scrollX = itemView.getLeft();
        if(scrollX<screenWidth/2){
            scrollView.post(this::scrollToStart);
        }else {
            scrollView.post(()->scrollToOffset(scrollX));
        }
    }

    private void scrollToStart(){
        scrollView.scrollTo(0,0);
    }
    private void scrollToOffset(int offset){
        scrollView.scrollTo(offset - screenWidth/2,0);
    }

    //构建清晰度列表并设置默认选中
    public void setDefault(List<StreamInfo> streamInfos,List<StreamInfo> hxStreamInfos){
        // Rebuild order: clear the old buttons and reset itemFocusIndex, choose the entries to
        // show, create one button per entry, then select a default.
        GLog.error("hxStreamInfos:" + JSON.toJSONString(hxStreamInfos));
        clearSelection();
        tvDenItemViews.clear();
        itemContainer.removeAllViews();
        itemFocusIndex=-1;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(getContext(),136f), AutoSizeUtils.dp2px(getContext(),40f));
        params.leftMargin=AutoSizeUtils.dp2px(getContext(),5f);
        params.rightMargin=AutoSizeUtils.dp2px(getContext(),5f);
        List<StreamInfo> newItems = new ArrayList<>();
        List<StreamInfo> items = new ArrayList<>();
        // hasH5 is true when any hxStreamInfos entry has range HDR. On HDR-capable devices it
        // decides whether only HDR or only SDR hx entries are kept.
        boolean hasH5 = false;
        for(StreamInfo info : hxStreamInfos){
            if("HDR".equals(info.video_range)) {
                hasH5 = true;
                break;
            }
        }

        int defSelect = -1;//默认选中位置
        // With a saved preference, only codes at or below its priority are kept. For example, with
        // a cap of 3, codes "1" to "3" pass and "4" is dropped. A non-numeric code throws
        // NumberFormatException, which is not caught here.
        if(AppSettings.getInstance().getDefiniteType()!=null && AppSettings.getInstance().getDefiniteType()!=DefiniteType.DEFINITE_NULL){
            for(StreamInfo info:streamInfos){
               if(Integer.parseInt(info.getCode())<=DefiniteType.Companion.priorityOf(AppSettings.getInstance().getDefiniteType())){
                   newItems.add(info);
               }
            }
            // defSelect is fixed before any hx entry is added, so it always points at the last
            // kept streamInfos entry, or is -1 when none was kept.
            defSelect = newItems.size()-1;//默认最高选择
            for(StreamInfo info:hxStreamInfos){
                if(Integer.parseInt(info.getCode())<=DefiniteType.Companion.priorityOf(AppSettings.getInstance().getDefiniteType())
                    && (!"libx265".equals(info.video_codec) || AppSettings.getInstance().isUseH265())){
                    if(AppSettings.getInstance().getSupportHDR()!=MediaType.MEDIA_NULL){//有HDR能力
                        if(hasH5 && "HDR".equals(info.video_range)){
                            newItems.add(info);
                        }else if(!hasH5 && "SDR".equals(info.video_range)){
                            newItems.add(info);
                        }
                    }else if(AppSettings.getInstance().getSupportHDR()==MediaType.MEDIA_NULL && "SDR".equals(info.video_range)) {//无HDR能力 SDR
                        newItems.add(info);
                    }
                }
            }
        }else{
            // Without a preference, every streamInfos entry is kept. hx entries get the same codec
            // and HDR filtering as above, without the code cap.
            newItems.addAll(streamInfos);
            defSelect = newItems.size()-1;//默认最高选择
            for(StreamInfo info:hxStreamInfos){
                if("libx265".equals(info.video_codec) && !AppSettings.getInstance().isUseH265()){
                    continue;
                }
                if(AppSettings.getInstance().getSupportHDR()!=MediaType.MEDIA_NULL){//有HDR能力
                    if(hasH5 && "HDR".equals(info.video_range)){
                        newItems.add(info);
                    }else if(!hasH5 && "SDR".equals(info.video_range)){
                        newItems.add(info);
                    }
                }else if(AppSettings.getInstance().getSupportHDR()==MediaType.MEDIA_NULL && "SDR".equals(info.video_range)){//无HDR能力 SDR
                    newItems.add(info);
                }
            }
        }

        // Used only to derive each button's index: streamInfos positions come first, then
        // hxStreamInfos positions. For example, with 4 streamInfos, the hx entry at position 1
        // gets index 5, whether or not other hx entries were dropped.
        items.addAll(streamInfos);
        items.addAll(hxStreamInfos);

        for(int i=0;i<newItems.size();i++){
            DenItemView itemView = new DenItemView(getContext());
            // The first button has leftEnabled false and the last has rightEnabled false (set
            // below). These are the row's two ends.
            if(i==0){
                itemView.leftEnabled=false;
            }
            int index=0;
            try{
                index=items.indexOf(newItems.get(i));
            }catch (Exception ex){
                ex.printStackTrace();
                // If the lookup fails, the button falls back to its row position.
                index=i;
            }
            itemView.setData(index,newItems.get(i));
            itemContainer.addView(itemView,params);
            itemView.rightEnabled=(i != newItems.size()-1);
            tvDenItemViews.add(itemView);
            int position = i;
            // The lambda captures newItems and the copied position, so focus handling reads the
            // same StreamInfo the button shows.
            itemView.setOnFocusChangeListener((v,hasFocus)->onItemFocusChange(newItems,position,v,hasFocus));
            // Buttons take the listener held at build time. setTvDenItemViewListener also updates
            // existing buttons, so it may be called before or after a rebuild.
            itemView.setListener(this.itemListener);
        }
        boolean selectDef = false;
        // A saved bitrate takes priority: the first button with an equal bitrate is selected by
        // its index. Only without a match does defSelect apply, and -1 selects nothing.
        String bitrate = AppSettings.getInstance().getDefiniteBean().getBitrate();
        for(DenItemView view:tvDenItemViews){
            if(bitrate.equals(view.getBitrate())) {
                setSelectIndex(view.getIndex());
                selectDef = true;
                break;
            }
        }
        if(!selectDef){
            if(defSelect>=0){
                setSelectIndex(defSelect);
            }
        }

    }


    /**
     * Focuses the first selected button. Returns false when none is selected or the button refuses
     * focus.
     */
    public boolean requestSelectedFocus(){
        for(DenItemView view:tvDenItemViews){
            if(view.selected){
                return view.requestFocus();
            }
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // On show, a hint left from an earlier visit is hidden, and the row is scrolled to the
        // selected button after layout.
        if(visibility == View.VISIBLE){
            if(fourKLayout!=null && fourKLayout.getVisibility()==View.VISIBLE){
                fourKLayout.setVisibility(INVISIBLE);
            }
            scrollView.post(this::scrollToSelected);
        }
    }

    /**
     * The list is rebuilt when drmType differs from the last call or the list is empty, so a repeat
     * call with the same drmType keeps the current items even if the lists changed. -1 skips DRM filtering. Null
     * streamInfos empties the list but leaves drmType as it was.
     */
    public void setShowDrm(int drmType,List<StreamInfo> streamInfos,List<StreamInfo> hxStreamInfos){
        if(streamInfos ==null){
            clearSelection();
            tvDenItemViews.clear();
            itemContainer.removeAllViews();
            return;
        }
        if(this.drmType != drmType || tvDenItemViews.isEmpty()){
            this.drmType = drmType;
            // Filtering happens here and not in setDefault, so a direct setDefault call shows the
            // lists unfiltered.
            if(drmType!=-1){
                streamInfos = DrmStreamFilter.Companion.filterByDrm(streamInfos,drmType);
                hxStreamInfos = DrmStreamFilter.Companion.filterByDrm(hxStreamInfos,drmType);
            }
            setDefault(streamInfos,hxStreamInfos);
        }
    }

    /**
     * Stored for future rebuilds and applied to every current button.
     */
    public void setTvDenItemViewListener(DenItemView.OnItemSelectListener listener){
        this.itemListener = listener;
        for(DenItemView view:tvDenItemViews){
            view.setListener(listener);
        }
    }

    //上键未被本控件处理时的回调
    public interface BorderKeyListener {
        /**
         * Called from dispatchKeyEvent when UP arrives while the hint is neither focused nor
         * visible; that UP is then consumed.
         */
        void onBorderKey();
    }
}
