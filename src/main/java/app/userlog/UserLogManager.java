/*
 * Routes log writes for the current user to a LogWriter. With no user set, a NullLogWriter
 * discards every write and returns null for the name and bytes. switchUser closes the current
 * writer and opens a FileLogWriter on that user's "userlog" file from FileStorage. The remaining
 * methods delegate to whichever writer is current.
 */
package app.userlog;

import androidx.annotation.Nullable;

import java.io.File;

import storage.FileStorage;

public class UserLogManager {
    /**
     * A single shared no-op instance, so going back to "no user" allocates nothing and closing it
     * does nothing.
     */
    private static final NullLogWriter EMPTY_WRITER = new NullLogWriter();
    private final FileStorage storage;
    private LogWriter writer;

    public UserLogManager(FileStorage fileStorage) {
        this.storage = fileStorage;
        this.writer = EMPTY_WRITER;
    }

    /**
     * Opens the user's writer at once; a null userId leaves the no-op writer in place.
     */
    public UserLogManager(FileStorage fileStorage, String userId) {
        this(fileStorage);
        switchUser(userId);
    }

    private static final class NullLogWriter implements LogWriter {
        @Override
        public void write(long timestamp, String logMessage) {
        }

        @Override
        public void close() {
        }

        @Override
        public void reset() {
        }

        @Override
        public String getLogName() {
            return null;
        }

        @Override
        public byte[] getLogBytes() {
            return null;
        }
    }

    private File getLogFile(String identifier) {
        return this.storage.getFile(identifier, "userlog");
    }

    public void resetWriter() {
        this.writer.reset();
    }

    public byte[] getLogBytes() {
        // Returns null while no user is set, because the no-op writer answers null.
        return this.writer.getLogBytes();
    }

    @Nullable
    public String getLogName() {
        return this.writer.getLogName();
    }

    public final void switchUser(String identifier) {
        // The old writer is closed before it is replaced, even when switching to the same user
        // again. The no-op writer is installed before opening, so if openWriter throws, later
        // writes are discarded instead of going to the closed writer.
        this.writer.close();
        this.writer = EMPTY_WRITER;
        if (identifier != null) {
            openWriter(getLogFile(identifier), 65536);
        }
    }

    void openWriter(File workingFile, int maxLength) {
        // Replaces the current writer without closing it, so switchUser's preceding close is what
        // releases the previous one.
        this.writer = new FileLogWriter(workingFile, maxLength);
    }

    public void write(long timestamp, String stringToLog) {
        this.writer.write(timestamp, stringToLog);
    }
}
