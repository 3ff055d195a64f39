/*
 * Builds a single-choice dialog for picking the stored environment from release, prerelease and
 * test, with the current one preselected. Picking an entry saves it to EnvironmentStore, dismisses
 * the dialog and finishes the host activity. The dialog is built in the constructor and appears
 * only when show() is called.
 */
package com.github.norderel.android.aimee.app.environment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import config.EnvironmentStore;

public class EnvironmentSwitchDialog {

    private Activity activity;
    private Dialog dialog;

    public EnvironmentSwitchDialog(Activity activity) {
        this.activity = activity;
        // Any environment other than the three checked below keeps index 0, so the first entry is
        // preselected.
        int selectedIndex = 0;
        Environment environment = EnvironmentStore.getEnvironment();
        if (environment == Environment.RELEASE) {
            selectedIndex = 0;
        } else if (environment == Environment.PRERELEASE) {
            selectedIndex = 1;
        } else if (environment == Environment.TEST) {
            selectedIndex = 2;
        }

        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(new String[]{"正式环境", "预发环境", "测试环境"}, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            EnvironmentStore.setEnvironment(Environment.RELEASE);
                        } else if (which == 1) {
                            EnvironmentStore.setEnvironment(Environment.PRERELEASE);
                        } else {
                            EnvironmentStore.setEnvironment(Environment.TEST);
                        }
                        dialog.dismiss();
                        // The activity is finished after every choice, including re-selecting the
                        // environment that was already active.
                        activity.finish();
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }

}
