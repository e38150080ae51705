// Stand-in for the host client's transfer item: a shared-file record and the state of its transfer.
package shared.files;

public class FileTransferEntry {
    public SharedFile entry;
    private volatile int status;

    public FileTransferEntry(SharedFile entry, int status) {
        this.entry = entry;
        this.status = status;
    }

    /** The transfer panel reports each state change here. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** Queued or copying. */
    public boolean isInProgress() {
        return core.attachments.TransferStatus.isActive(status);
    }
}
