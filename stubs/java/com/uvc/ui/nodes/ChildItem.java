// Stand-in for the host client's ChildItem: a leaf row of a tree table that hangs from a TreeTableNode.
package com.uvc.ui.nodes;

import com.uvc.gui.treetable.TreeTableNode;

public interface ChildItem {
    /** What the tree column shows for this row (a NodeLabel, or any value whose toString is shown). */
    Object getDisplayNode();

    TreeTableNode getParentNode();
}
