/*
 * A settings screen that offers two pairs of cards: which player to use, and whether openings and
 * endings are skipped. A click writes the choice to AppSettings, then showSelection re-reads both
 * settings and marks the cards that match.
 */
package com.hx.tv.my.ui.activity;

import android.view.View;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.view.item.PlaySettingCard;

/**
 * 播放设置：播放器与跳过片头片尾，选中项存入 AppSettings
 */
public class PlaySettingActivity extends GarlatiaDarkActivity {
    private PlaySettingCard systemCard;
    private PlaySettingCard exoCard;
    private PlaySettingCard skipOnCard;
    private PlaySettingCard skipOffCard;

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_play_setting;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        systemCard = findViewById(R.id.play_setting_player_system);
        exoCard = findViewById(R.id.play_setting_player_exo);
        skipOnCard = findViewById(R.id.play_setting_skip_on);
        skipOffCard = findViewById(R.id.play_setting_skip_off);
        systemCard.setText("系统播放器");
        exoCard.setText("EXO播放器");
        skipOnCard.setText("开启");
        skipOffCard.setText("关闭");
        systemCard.setOnClickListener(v -> selectMediaType(MediaType.MEDIA_SYSTEM));
        exoCard.setOnClickListener(v -> selectMediaType(MediaType.MEDIA_EXO));
        skipOnCard.setOnClickListener(v -> selectSkip(true));
        skipOffCard.setOnClickListener(v -> selectSkip(false));
        // When the media type is hidden, the player title and row disappear and first focus goes
        // to the skip-on card instead.
        if (AppSettings.getInstance().isHideMediaType()) {
            findViewById(R.id.play_setting_player_title).setVisibility(View.GONE);
            findViewById(R.id.play_setting_player_row).setVisibility(View.GONE);
        }
        showSelection();
        (AppSettings.getInstance().isHideMediaType() ? skipOnCard : systemCard).requestFocus();
    }

    private void selectMediaType(MediaType type) {
        AppSettings.getInstance().setMediaType(type);
        showSelection();
    }

    private void selectSkip(boolean skip) {
        AppSettings.getInstance().setSkipBeginEnd(skip);
        showSelection();
    }

    /**
     * Selection always follows the stored values, never the click. A media type other than
     * MEDIA_SYSTEM or MEDIA_EXO leaves both player cards unmarked, while exactly one skip card is
     * always marked.
     */
    private void showSelection() {
        MediaType type = AppSettings.getInstance().getMediaType();
        systemCard.setSelectThis(type == MediaType.MEDIA_SYSTEM);
        exoCard.setSelectThis(type == MediaType.MEDIA_EXO);
        boolean skip = AppSettings.getInstance().isSkipBeginEnd();
        skipOnCard.setSelectThis(skip);
        skipOffCard.setSelectThis(!skip);
    }
}
