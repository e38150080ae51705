// Stand-in for the host client's access entry: the access one user gives the signed-in user in a view.
package common;

public class UserAccess {
    public int userCode;
    /** Low four bits: 0 none, 1 read, 2 full. */
    public int access;

    public UserAccess(int userCode, int access, String userName) {
        this.userCode = userCode;
        this.access = access;
    }
}
