/*
 * Uses the shared info layout to show a contact title, a QR code image and a line asking the user
 * to scan it.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.my.R;

/**
 * 联系我们：客服二维码
 */
public class ContactUsFragment extends AimeeFragment {

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_info;
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
        super.onLayoutInflated(inflater, contentView);
        ((TextView) contentView.findViewById(R.id.info_title)).setText("联系我们");
        ImageView qrImage = contentView.findViewById(R.id.info_image);
        qrImage.setImageResource(R.drawable.contact_us_qrcode);
        // Made visible explicitly here; the other info pages leave this image view untouched.
        qrImage.setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.info_text)).setText("微信扫码联系客服");
    }
}
