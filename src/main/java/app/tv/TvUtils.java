/*
 * Stateless helpers for a TV app. getDeviceId reads a stored ID from shared preferences, or
 * derives one and stores it. The tag builders create and style a new TextView from a MovieTag's
 * colours and title. The activity launchers build an explicit Intent and log any failure instead
 * of throwing. Other helpers map pay entrance codes, test for CJK characters and recognise confirm
 * keys.
 */
package app.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.norderel.android.logger.Logger;
import com.hx.tv.common.R;
import com.hx.tv.common.bean.PayReportBean;
import com.hx.tv.common.model.MovieTag;

import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.SharedPrefs;

public final class TvUtils {
	private TvUtils() {
	}

	/**
	 * Rejects null and any URL containing that fixed file name; every other string, including an
	 * empty one, counts as valid.
	 */
	public static boolean isValidImageUrl(String url) {
		return url != null && !url.contains("1f482fdd475dffa7a7ee.png");
	}

	/**
	 * 获取设备ID
	 *
	 * @return 设备ID
	 */
	public static String getDeviceId(Context context) {
		SharedPrefs sharedPrefs = SharedPrefs.getDefault(context);
		String key = "_DEVICE_ID";
		// A stored non-empty ID always wins; a new one is derived only when none is stored or the
		// stored one is empty.
		String deviceId = sharedPrefs.getString(key, null);

		if (TextUtils.isEmpty(deviceId)) {
			try {
				// If getDeviceId2 throws, deviceId stays null or empty, so the UUID fallback below
				// still runs.
				deviceId = com.github.norderel.android.aimee.util.StringUtils.nullToEmpty(DeviceUtils.getDeviceId2(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = DeviceUtils.getDeviceUuid(context);
			}
			// Saved under the same key so later calls find it and return this ID instead of
			// deriving a new one.
			sharedPrefs.commitString(key, deviceId);
		}
		return deviceId;
	}

	public static TextView createTagView(Context context, MovieTag tag) {
		TextView tvTag = new TextView(context);
		// 标签背景颜色
		try {
			if (TextUtils.isEmpty(tag.bgColor)) {
				tvTag.setBackgroundResource(R.drawable.tag_bg_8b1212);
			} else {
				// mutate() gives this view its own copy of the drawable state, so recolouring it
				// does not tint other views that share the resource.
				tvTag.setBackgroundResource(R.drawable.tag_bg_8b1212);
				// 设置tagColor
				((GradientDrawable) tvTag.getBackground().mutate()).setColor(Color.parseColor(tag.bgColor));
			}
			// 文字颜色
			if (!TextUtils.isEmpty(tag.textColor)) {
				tvTag.setTextColor(Color.parseColor(tag.textColor));
			} else {
				tvTag.setTextColor(Color.WHITE);
			}
			tvTag.setText(tag.title);
			// 字体大小
			tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
			tvTag.setIncludeFontPadding(false);
			tvTag.setGravity(Gravity.CENTER);
		} catch (Exception e) {
			// A bad colour string, a non-gradient background or a null tag lands here; the error
			// is logged and the partly styled view is still returned.
			Logger.error(e.getMessage(), e);
		}
		return tvTag;
	}

	public static TextView createPaddedTagView(Context context, MovieTag tag) {
		// Unlike createTagView, returns null for a missing or empty title, so callers must check
		// the result.
		if (TextUtils.isEmpty(tag.title)) {
			return null;
		}
		TextView tvTag = new TextView(context);
		// 标签背景颜色
		try {
			if (TextUtils.isEmpty(tag.bgColor)) {
				tvTag.setBackgroundResource(R.drawable.tag_bg_8b1212);
			} else {
				tvTag.setBackgroundResource(R.drawable.tag_bg_8b1212);
				// 设置tagColor
				((GradientDrawable) tvTag.getBackground().mutate()).setColor(Color.parseColor(tag.bgColor));
			}
			// 文字颜色
			if (!TextUtils.isEmpty(tag.textColor)) {
				tvTag.setTextColor(Color.parseColor(tag.textColor));
			} else {
				tvTag.setTextColor(Color.WHITE);
			}
			tvTag.setText(tag.title);
			// 字体大小
			tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
			tvTag.setIncludeFontPadding(false);
			// Pads 8dp horizontally and 3dp vertically, converted to pixels; unlike createTagView,
			// no centre gravity is set.
			tvTag.setPadding(DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 3.0f), DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 3.0f));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return tvTag;
	}

	public static PayReportBean buildPayReport(int payFrom) {
		PayReportBean payReportBean = new PayReportBean();
		// Maps known entrance codes to a source label, for example 10002 gives "info" and 10011
		// gives "tabbar"; an unknown code leaves the source unset.
		switch (payFrom) {
			case 10007:
				payReportBean.setFrom("p");
				break;
			case 10011:
				payReportBean.setFrom("tabbar");
				break;
			case 10009:
				payReportBean.setFrom("r");
				break;
			case 10000:
			case 10001:
			case 10002:
			case 10003:
				payReportBean.setFrom("info");
				break;
			default:
				break;
		}
		// The raw code is always recorded as text, so 10007 becomes "10007" whatever the switch
		// chose.
		payReportBean.setEntrance(payFrom + "");
		return payReportBean;
	}

	/**
	 * @param ch
	 * @return 判断是否为中文字符
	 */
	public static boolean isChineseChar(final char ch) {
		// Tests Unicode block membership. General punctuation and half/full-width forms also
		// count, so '…' and a fullwidth 'Ａ' return true. CJK extension B and later cannot be
		// reached, because a single char cannot hold them.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);

		return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
			block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
			block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
			block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
			block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
			block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
	}

	public static void startActivity(Context context, Class<?> clazz) {
		// Passes null extras, so the Intent carries no extras.
		startActivityWithExtras(context, clazz, null);
	}

	public static void startActivityWithExtras(Context context, Class<?> clazz, Bundle extras) {
		try {
			Intent i = new Intent(context, clazz);
			if (extras != null) {
				i.putExtras(extras);
			}
			context.startActivity(i);
		} catch (Exception e) {
			// Launch failures, such as an activity missing from the manifest, are logged and
			// swallowed, so the caller gets no signal.
			Logger.exception(e, e.getMessage());
		}
	}

	public static void startActivityForResult(Fragment fragment, Class<?> clazz, Bundle extras, int requestCode) {
		try {
			// Uses the fragment's context, which is null when the fragment is not attached; any
			// failure that follows is caught and logged below.
			Intent i = new Intent(fragment.getContext(), clazz);
			if (extras != null) {
				i.putExtras(extras);
			}
			// The result returns to this fragment's onActivityResult, tagged with requestCode.
			fragment.startActivityForResult(i, requestCode);
		} catch (Exception e) {
			Logger.exception(e, e.getMessage());
		}
	}

	public static boolean isEnterKey(int keyCode) {
		// Both the D-pad centre and the Enter key count as confirm presses.
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
	}

}
