// Stand-in for the host client's menu/toolbar contribution: a component, where it goes and at which position.
package com.uvc.data;

import com.uvc.module.ModuleActionComponentInterface;

import javax.swing.JComponent;

public class ModuleActionComponentData {
    private final ModuleActionComponentInterface.ParentType parentType;
    private final int position;
    private final JComponent component;

    public ModuleActionComponentData(ModuleActionComponentInterface.ParentType parentType, int position, JComponent component) {
        this.parentType = parentType;
        this.position = position;
        this.component = component;
    }

    public ModuleActionComponentInterface.ParentType getParentType() {
        return parentType;
    }

    public int getPosition() {
        return position;
    }

    public JComponent getComponent() {
        return component;
    }
}
