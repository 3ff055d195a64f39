/*
 * Starts a one-shot login for the server brand set in AppSettings: "BESTV" runs the BesTV SDK
 * login on BackgroundRunner, while "CIBN" starts the AMS auth and only logs its outcome. A
 * volatile flag makes later calls to startAuth return at once. The flag is set before the brand is
 * checked, and nothing in this class clears it, so it stays set until setAuthInProgress(false) is
 * called. A failed BesTV result closes the calling activity only when the account manager's
 * isBestAuth is true.
 */
package app.tv

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.cibntv.terminalsdk.ams.AmsAuthLisitener
import cn.cibntv.terminalsdk.ams.AmsClient
import com.lanvezo.ott.auth.AuthSdk
import com.lanvezo.ott.beans.BesTVResult
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.hx.tv.common.AppSettings
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog

class AuthState {
    companion object AuthHelper {
        @Volatile
        private var authInProgress = false

        fun startAuth(activity: AppCompatActivity) {
            if (isAuthInProgress()) return

            // Set even when the brand matches neither value, so for any other brand nothing runs
            // and later calls still return early.
            setAuthInProgress(true)

            if ("BESTV" == AppSettings.getInstance().getServerBrand()) {
                BackgroundRunner.execute {
                    loginBesTV(activity)
                }
            } else if ("CIBN" == AppSettings.getInstance().getServerBrand()) {
                AmsClient.getInstance().initAmsAuth(activity, object : AmsAuthLisitener {
                    override fun onError(errorMsg: String?) {
                        GLog.e("CIBN AmsClient error:$errorMsg")
                    }

                    override fun onSuccess(responseCode: Int, message: String?) {
                        GLog.e("CIBN AmsClient responseCode:$responseCode message:$message")
                    }
                })
            }
        }

        fun isAuthInProgress(): Boolean = authInProgress

        private fun loginBesTV(activity: AppCompatActivity) {
            AuthSdk.login(false, 30000) { res ->
                onLoginResult(activity, res)
            }
        }

        private fun onLoginResult(activity: AppCompatActivity, result: BesTVResult?) {
            val isSuccess = result?.isSuccessed
            Log.e("besTVResult", "besTVResult.isSuccess:$isSuccess isBestAuthenfailedcallfin:${UserAccountManager.getInstance().isBestAuth}")

            // A null result and a successful result both leave the activity open; only an explicit
            // failure combined with isBestAuth finishes it.
            if (result != null && !result.isSuccessed) {
                if (UserAccountManager.getInstance().isBestAuth) {
                    activity.finish()
                }
            }
        }

        fun setAuthInProgress(value: Boolean) {
            authInProgress = value
        }
    }
}
