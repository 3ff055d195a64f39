/*
 * Runs a caller's action after refreshing the logged-in user's info, or at once when no one is
 * logged in. The companion holds one shared subscription, and each launch disposes the previous
 * one, so only the latest pending refresh can run its action. A successful response is saved
 * before the action runs on the main thread.
 */
package com.hx.tv.common.util

import response.ApiResponse
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.model.UserResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LaunchByUserInfo {
    companion object {
        var disposable: Disposable? = null

        fun launch(method: () -> Unit) {
            disposable?.dispose()
            if (UserAccountManager.getInstance().isLoggedIn()) {
                disposable = UserAccountManager.getInstance().userInfoObservable
                    .map { apiResponse: ApiResponse ->
                        val error = apiResponse.error
                        if (error != null) {
                            // Only these two codes map to false and skip the action; any other
                            // error maps to true without saving.
                            if (error.errorCode == 4032 || error.errorCode == 4019) {
                                return@map false
                            }
                        } else {
                            UserAccountManager.getInstance()
                                .saveUserResponse(apiResponse.data as UserResponse)
                        }
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t: Boolean ->
                        if (t) {
                            method.invoke()
                        }
                    }, { throwable: Throwable ->
                        throwable.printStackTrace()
                        // A failed stream still runs the action, so a failed refresh does not
                        // block it.
                        method.invoke()
                    })
            } else method.invoke()
        }
    }
}
