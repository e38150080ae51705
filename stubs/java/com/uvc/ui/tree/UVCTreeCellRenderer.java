// Stand-in for the host client's UVCTreeCellRenderer: the dialog trees' renderer, drawing nodes as FolderTreeCellRenderer does.
package com.uvc.ui.tree;

public class UVCTreeCellRenderer extends FolderTreeCellRenderer {
}
