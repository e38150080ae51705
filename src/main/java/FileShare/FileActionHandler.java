/*
 * Carries out file panel actions in two stages: handleAction reacts to a dialog button, and
 * actionPerformed reacts to a file chooser approval. Each constructor fills only the fields one
 * action needs, and the handler keeps them between stages, so a browse started in handleAction
 * registers this same object with the chooser, and its approval then runs the branch chosen by the
 * stored action. Both paths call back into the owning FileAttachmentPanel for transfers, tree
 * refreshes and share change notices.
 */
package FileShare;

import com.uvc.data.UserAvailabilityData;
import com.uvc.ui.MessageBox;
import com.uvc.ui.DialogResultListener;
import com.uvc.ui.UVCFileChooser;
import com.uvc.utils.FileUtils;
import com.uvc.utils.LocaleUtils;

import shared.files.FileCopier;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class FileActionHandler
	implements DialogResultListener, ActionListener
	{
	static final int ACTION_OPEN = 1;
	static final int ACTION_REMOVE = 2;
	static final int ACTION_DELETE = 3;
	static final int ACTION_REFRESH = 4;

	static final int ACTION_BROWSE = 10;
	static final int ACTION_SAVE = 11;
	static final int ACTION_SAVE_AS = 12;
	static final int ACTION_ATTACH_FILES = 13;
	static final int ACTION_SAVE_TO_DIRECTORY = 14;

	static final int ACTION_NEW_FOLDER = 25;

	final FileAttachmentPanel owner;
	int action;
	int mode;
	FileTreeNode target;
	FileTreeNode[] targets;
	JCheckBox deleteLocalCheckBox;
	Object parentFolder;

	FileActionHandler(FileAttachmentPanel owner, int action, Object parentFolder)
		{
		this.owner = owner;
		this.action = action;
		this.parentFolder = parentFolder;
		}

	FileActionHandler(FileAttachmentPanel owner, int action, int mode, FileTreeNode target)
		{
		this.owner = owner;
		this.action = action;
		this.target = target;
		this.mode = mode;
		}

	FileActionHandler(FileAttachmentPanel owner, int action, FileTreeNode[] targets)
		{
		this.owner = owner;
		this.targets = targets;
		this.action = action;
		}

	/**
	 * This constructor leaves action at 0, which matches no branch of actionPerformed; it supplies
	 * the check box that the remove and delete path reads.
	 */
	FileActionHandler(FileAttachmentPanel owner, FileTreeNode[] targets, JCheckBox deleteLocalCheckBox)
		{
		this.owner = owner;
		this.targets = targets;
		this.deleteLocalCheckBox = deleteLocalCheckBox;
		}

	FileActionHandler(FileAttachmentPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void handleAction(int action, int buttonIndex)
		{
		// Button index 0 is the only one acted on, except for ACTION_OPEN, where any other index
		// falls to ensureLocalFile.
		if (action == ACTION_NEW_FOLDER && buttonIndex == 0)
			owner.mainPanel.openFolderDialog(true, null);
		else if (action == ACTION_OPEN)
			{
			if (buttonIndex == 0)
				owner.validateAttachment(target, false, this.action, mode);
			else
				owner.ensureLocalFile(target, mode);
			}
		else if (action == ACTION_REFRESH && buttonIndex == 0)
			owner.validateAttachment(target, false, ACTION_OPEN, mode);
		else if (action == ACTION_BROWSE && buttonIndex == 0)
			{
			// Approval in this chooser comes back to actionPerformed, where the stored action, not
			// the dialog's, picks the branch.
			UVCFileChooser chooser = UVCFileChooser.getInstance(owner, false);
			chooser.addActionListener(this);
			chooser.showUVCOpenDialog(owner.application.getDesktopExtensions().getGlassPaneParent(owner));
			}
		else if ((action == ACTION_REMOVE || action == ACTION_DELETE) && buttonIndex == 0)
			{
			boolean transfer = false;
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			for (FileTreeNode node: targets)
				{
				if (node == null)
					continue;
				if (action == ACTION_REMOVE)
					transfer = true;
				// deleteLocalCheckBox is read only for targets with a local path, so it must be
				// set whenever such a target is present; the local link is then reset through
				// setLocalFile with a null path and date.
				if (node.entry.getLocalPath() != null)
					{
					if (deleteLocalCheckBox.isSelected())
						new File(node.entry.getLocalPath()).delete();
					FileCopier.setLocalFile(node.entry, owner.application, owner.shareContext.getUserLocalMachineCode(), null, null, 0, 0, true, false);
					}
				}
			owner.setCursor(null);
			// transfer is true only for ACTION_REMOVE with at least one non-null target; such
			// targets go to transferItems as its second argument, while ACTION_DELETE only
			// refreshes the tree.
			if (transfer)
				owner.mainPanel.transferItems(null, targets, true);
			else
				owner.refreshTree(true);
			}
		}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
		{
		if (actionEvent.getActionCommand().equals("ApproveSelection"))
			{
			UVCFileChooser fileChooser = null;
			File file = null;
			// A UVCFileChooser source also records the parent of its selected file as the panel's
			// rootDirectory.
			if (actionEvent.getSource() instanceof UVCFileChooser)
				{
				fileChooser = (UVCFileChooser)actionEvent.getSource();
				file = fileChooser.getSelectedFile();
				owner.rootDirectory = file.getParent();
				}
			if (action == ACTION_BROWSE)
				{
				File selectedFile = fileChooser.getSelectedFile();
				// The name check is exact and case-sensitive: an entry named report.pdf accepts
				// /tmp/report.pdf but rejects /tmp/Report.pdf, which shows an error instead.
				if (selectedFile.getName().equals(target.entry.getFileName()))
					{
					FileCopier.setLocalFile(target.entry, owner.application, owner.shareContext.getUserLocalMachineCode(),
							selectedFile.getAbsolutePath(), FileCopier.getFileDate(selectedFile), 0, 0, true, false);
					target.loadIcon(owner.application);
					owner.refreshTree(true);
					owner.shareContext.fileChanged(target.entry, false, true);
					owner.shareContext.folderChanged(target.entry.getFolderCode(), target.entry.getOwnerCode(), false, false);
					}
				else
					MessageBox.show(owner,
							LocaleUtils.getString("Resources/LocaleInfo", "UpdateLinkInvalid"),
							LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"),
							0, true);
				}

			else if (action == ACTION_SAVE || action == ACTION_SAVE_AS)
				{
				if (owner.transferPanel == null)
					return;
				target.actionMode = mode;
				owner.transferPanel.startTransfer(target, action == ACTION_SAVE_AS, false, fileChooser.getSelectedFile().getAbsolutePath());
				}

			else if (action == ACTION_SAVE_TO_DIRECTORY)
				{
				// For this action rootDirectory becomes the chosen file's own absolute path, not
				// its parent.
				if (actionEvent.getSource() instanceof JFileChooser)
					{
					file = ((JFileChooser)actionEvent.getSource()).getSelectedFile();
					owner.rootDirectory = file.getAbsolutePath();
					}

				for (int cnt = 0; cnt < targets.length; cnt++)
					{
					if (targets[cnt] == null)
						continue;
					if (!targets[cnt].entry.isRemote())
						{
						File src = new File(targets[cnt].entry.getLocalPath());
						File dest = file;
						// With one target and a plain file chosen, dest is that file; otherwise
						// the target's name is resolved inside rootDirectory. Copies onto the
						// source itself, or for several targets into the source's own folder, are
						// skipped: two targets from /a saved to /a copy nothing.
						if (targets.length > 1 || file.isDirectory())
							dest = FileUtils.resolveFile(owner.rootDirectory, targets[cnt].entry.getFileName(), true);
						if (dest.equals(src) || targets.length > 1 && dest.getParentFile().equals(src.getParentFile()))
							continue;
						// a successful local copy replaces the transfer; otherwise fall through to it
						if (FileUtils.copyFile(src, dest))
							{
							// After the copy the destination takes the entry's modified time, the
							// entry is relinked to it and the source is deleted, so the file is
							// moved rather than duplicated.
							dest.setLastModified(targets[cnt].entry.getModified().getTime());
							FileCopier.setLocalFile(targets[cnt].entry, owner.application, owner.shareContext.getUserLocalMachineCode(),
									dest.getAbsolutePath(), targets[cnt].entry.getModified(), 0, 0, true, false);
							src.delete();
							owner.shareContext.fileChanged(targets[cnt].entry, false, false);
							owner.shareContext.folderChanged(targets[cnt].entry.getFolderCode(), targets[cnt].entry.getOwnerCode(), false, false);
							continue;
							}
						}
					// This returns rather than continues, so a missing transfer panel or the first
					// target still in progress ends the loop and later targets are not handled.
					if (owner.transferPanel == null || targets[cnt].isInProgress())
						return;
					targets[cnt].actionMode = mode;
					UserAvailabilityData availability = null;
					File path = file;
					if (targets.length > 1 || file.isDirectory())
						path = new File(file, targets[cnt].entry.getFileName());
					// Availability is looked up only for files of other users, so it stays null
					// for the current user's files.
					if (targets[cnt].entry.getUserCode() != owner.globalPool.getUserIDCode())
						availability = owner.application.getMessengerModule().getUserAvailability(targets[cnt].entry.getUserCode(), 0, null);
					// A versioned file that is cached or whose owner is another user who is offline
					// is transferred with the first flag true. Other users' files otherwise use false.
					// Own files reaching neither branch get no transfer.
					if (targets[cnt].entry.getVersion() != 0 &&
							(owner.shareContext.isCached(targets[cnt].entry) ||
							availability != null && availability.getOnlineStatus() == UserAvailabilityData.OnlineStatus.USEROFFLINE))
						owner.transferPanel.startTransfer(targets[cnt], true, false, path.getAbsolutePath());
					else if (targets[cnt].entry.getUserCode() != owner.globalPool.getUserIDCode())
						owner.transferPanel.startTransfer(targets[cnt], false, false, path.getAbsolutePath());
					}
				}

			else if (action == ACTION_ATTACH_FILES)
				{
				File[] selectedFiles = fileChooser.getSelectedFiles();
				ArrayList attachments = new ArrayList();
				for (File selectedFile: selectedFiles)
					{
					// createFileAttachment may return null, and such files are left out of the
					// array passed to transferItems as its first argument.
					FileTreeNode attachment = owner.createFileAttachment(selectedFile, parentFolder, null);
					if (attachment != null)
						attachments.add(attachment);
					}
				owner.mainPanel.transferItems((FileTreeNode[]) attachments.toArray(new FileTreeNode[attachments.size()]), null, true);
				}
			}
		}
	}
