/*
 * Loads the panel's file list as a background task: run fetches files for the current view mode
 * unless working offline, and runSwingUpdate then replaces the root's children with them, sorts by
 * the header's column, refreshes the tree and hides the loading overlay.
 */
package FileShare;

import com.uvc.ui.BackgroundTask;
import com.uvc.ui.MessageBox;
import com.uvc.utils.LocaleUtils;

import java.util.ArrayList;

class FileListLoader
	implements BackgroundTask
	{
	private ArrayList loadedFiles;
	final FileAttachmentPanel panel;

	FileListLoader(FileAttachmentPanel panel)
		{
		this.panel = panel;
		loadedFiles = null;
		}

	@Override
	public void run()
		{
		if (!panel.globalPool.isWorkingOffline())
			{
			loadedFiles = panel.attachmentModel.loadFiles(panel.mainPanel.getViewMode());
			}
		}

	@Override
	public void runSwingUpdate()
		{
		// The children are cleared even when offline, so offline mode shows an empty list with an
		// info message.
		panel.attachmentModel.getRootNode().getChildren().clear();
		// View mode 10 removes root handles and is also passed to sort as a flag.
		panel.attachmentTable.getTree().setShowsRootHandles(panel.mainPanel.getViewMode() != 10);
		if (loadedFiles != null)
			{
			panel.attachmentModel.getRootNode().getChildren().addAll(loadedFiles);
			}
		if (panel.globalPool.isWorkingOffline())
			MessageBox.show(panel, LocaleUtils.getString("Resources/LocaleInfo", "ModuleNotAvailableOffline"),
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 1, false);
		if (panel.attachmentTable.isEditing())
			{
			panel.attachmentTable.getCellEditor().cancelCellEditing();
			}
		if (panel.columnHeader.getSortColumn() != -1)
			{
			panel.attachmentModel.sort(panel.columnHeader.getSortColumn(), panel.columnHeader.getSortOrder(), false,
					panel.mainPanel.getViewMode() == 10, panel.columnHeader.getSortOrder());
			}
		panel.refreshTree(false);
		panel.loadingOverlay.setVisible(false);
		panel.attachmentTable.setCursor(null);
		panel.mainPanel.updateButtonStates();
		panel.updateStatus();
		}
	}
