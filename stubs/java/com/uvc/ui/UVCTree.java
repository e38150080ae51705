// Stand-in for the host client's UVCTree: the plain dialog tree, a BaseTree with row highlighting.
package com.uvc.ui;

public class UVCTree extends BaseTree {
    public UVCTree() {
        setRowHighlighting(true);
    }
}
