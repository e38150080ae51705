// Stand-in for the host client's module utilities: maps a record's table reference to the item type of its module.
package com.uvc.module;

public class ModuleUtils {
    /**
     * The stand-in's records carry their share type as the table reference, and the stand-in's
     * item types are numbered by share type, so the table reference is the item type.
     */
    public static int getItemTypeFromTableRef(int tableRef, int subType) {
        return tableRef;
    }
}
