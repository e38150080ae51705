// Stand-in for the host client's menu/toolbar contribution: a component and where it goes (the host appends it).
package com.uvc.data;

import com.uvc.module.ModuleActionComponentInterface;

import javax.swing.JComponent;

public class ModuleActionComponentData {
    private final ModuleActionComponentInterface.ParentType parentType;
    private final JComponent component;

    public ModuleActionComponentData(ModuleActionComponentInterface.ParentType parentType, int position, JComponent component) {
        this.parentType = parentType;
        this.component = component;
    }

    public ModuleActionComponentInterface.ParentType getParentType() {
        return parentType;
    }

    public JComponent getComponent() {
        return component;
    }
}
