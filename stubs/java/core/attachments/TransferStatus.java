// Stand-in for the host client's transfer states: the int status a transfer item goes through.
package core.attachments;

public final class TransferStatus {
    /** Queued on the transfer panel, not yet copying. */
    public static final int PENDING = 1;
    /** Copying. */
    public static final int IN_PROGRESS = 2;
    /** Copied and linked as the local file. */
    public static final int COMPLETED = 3;
    /** The copy failed (no source, or an I/O error). */
    public static final int FAILED = 4;
    /** Stopped by cancel() before it finished. */
    public static final int CANCELLED = 5;

    private TransferStatus() {
    }

    /** True for the states of a transfer that has not ended. */
    public static boolean isActive(int status) {
        return status == PENDING || status == IN_PROGRESS;
    }
}
