/*
 * Declares a single-method callback that receives an id and a code, both marked non-null.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface PairCallback {
    void onPair(@NonNull String id, @NonNull String code);
}
