/*
 * Contract for a business operation to report back: when it starts, when it fails with an
 * AimeeException, and when it produces an ApiResponse, each call tagged with a caller string.
 */
package app.callback;

import com.github.norderel.android.aimee.error.AimeeException;

import response.ApiResponse;

public interface BusinessCallback {
	void onStartBusiness(String callingClass);

	void onErrorBusiness(String callingClass, AimeeException error);

	void onResultBusiness(String callingClass, ApiResponse response);
}
