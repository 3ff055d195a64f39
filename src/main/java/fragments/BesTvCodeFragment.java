/*
 * Shows a registration number in the shared info layout, choosing one of two fixed numbers by the
 * server brand from AppSettings.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.AppSettings;
import com.hx.tv.my.R;

/**
 * 备案号：与设置页同一规则，按服务品牌显示
 */
public class BesTvCodeFragment extends AimeeFragment {

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_info;
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
        // The brand check calls equals on the literal, so a null brand does not throw and gets the
        // second number.
        super.onLayoutInflated(inflater, contentView);
        ((TextView) contentView.findViewById(R.id.info_title)).setText("备案号");
        ((TextView) contentView.findViewById(R.id.info_text)).setText(
                "CIBN".equals(AppSettings.getInstance().getServerBrand()) ? "京ICP备12001949号-21A" : "京ICP备15022726号-5A");
    }
}
