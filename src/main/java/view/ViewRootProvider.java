/*
 * Implementers expose their root View, which getRoot must never return as null.
 */
package view;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewRootProvider {

    @NonNull
    View getRoot();
}
