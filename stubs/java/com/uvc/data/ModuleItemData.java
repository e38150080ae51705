// Stand-in for the host client's item reference: names an item of another module to open.
package com.uvc.data;

public class ModuleItemData {
    public final int userCode;
    public final int ownerCode;
    public final int itemCode;
    public final int folderCode;
    public final int flags;

    public ModuleItemData(int userCode, int ownerCode, int itemCode, int folderCode, int flags) {
        this.userCode = userCode;
        this.ownerCode = ownerCode;
        this.itemCode = itemCode;
        this.folderCode = folderCode;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "item " + itemCode + " of user " + userCode + " (owner " + ownerCode + ", folder " + folderCode + ")";
    }
}
