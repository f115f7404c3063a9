/*
 * Declares the contract for a log writer whose name and bytes may be null.
 */
package app.userlog;

import androidx.annotation.Nullable;

interface LogWriter {
    void close();

    @Nullable
    String getLogName();

    @Nullable
    byte[] getLogBytes();

    void reset();

    void write(long time, String message);
}
