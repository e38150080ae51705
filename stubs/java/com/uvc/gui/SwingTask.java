// Stand-in for the host client's Swing task: a background task the thread pool runs like any other.
package com.uvc.gui;

import com.uvc.ui.BackgroundTask;

public interface SwingTask extends BackgroundTask {
}
