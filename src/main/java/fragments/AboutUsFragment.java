/*
 * Fills the shared info layout with the app's name as the title and the installed version name as
 * the text.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.my.R;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsFragment extends AimeeFragment {

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_info;
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
        super.onLayoutInflated(inflater, contentView);
        ((TextView) contentView.findViewById(R.id.info_title)).setText(R.string.app_name);
        String version = "";
        // If the package lookup fails, the exception is swallowed and the text shows the label
        // with an empty version.
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        ((TextView) contentView.findViewById(R.id.info_text)).setText("版本 " + version);
    }
}
