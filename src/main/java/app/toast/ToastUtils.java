/*
 * Shows centered toasts built from a custom layout, with text given directly or taken from a
 * string resource. Every entry point goes through makeToast, which shows the toast before
 * returning it. If building the custom toast throws, makeToast falls back to a standard text
 * toast.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.norderel.android.aimee.app.R;

import app.util.ResourceUtils;

public final class ToastUtils {
    private ToastUtils() {

    }

    public static Toast makeLongToast(CharSequence sequence) {
        // Uses the application context from Aimee. The returned toast is already showing.
        return makeToast(com.github.norderel.android.aimee.Aimee.getAppContext(), sequence, Toast.LENGTH_LONG);
    }

    public static void showLongResource(Context context, int resId) {
        makeToast(context, ResourceUtils.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongFormatted(Context context, int resId, Object... formatArgs) {
        makeToast(context, ResourceUtils.getFormattedString(resId, formatArgs), Toast.LENGTH_LONG);
    }

    public static void showShortResource(Context context, int resId) {
        makeToast(context, ResourceUtils.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence sequence) {
        makeToast(context, sequence, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, CharSequence sequence, int duration) {
        // A null context is replaced by the application context, so callers may pass null.
        if (context == null)
            context = com.github.norderel.android.aimee.Aimee.getAppContext();
        Toast toast;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.aimee_app_toast, null);
            ((TextView) view.findViewById(R.id.text)).setText(sequence.toString());
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Throwable e) {
            com.github.norderel.android.logger.Logger.exception(e, e.getMessage());
            toast = Toast.makeText(context, sequence, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return toast;
    }
}
