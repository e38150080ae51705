// Stand-in for the host client's file refresh notice: whose files changed, in which view (-1 any).
package common;

public class FileRefreshInfo {
    public int userCode;
    /** Comma-separated user codes, or null to use userCode. */
    public String userCodes;
    public int viewType = -1;
}
