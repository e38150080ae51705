// Stand-in for the host client's item handler interface: opens an item of another module.
package com.uvc.module;

import com.uvc.data.ModuleItemData;

public interface ModuleItemHandlerInterface {
    /** True when the handler opened the item. */
    boolean openItem(ModuleItemData item, boolean readOnly, Object extra);
}
