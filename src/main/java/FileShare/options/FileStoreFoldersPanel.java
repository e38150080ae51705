/*
 * Wraps a FolderSettingsPanel for the current user's FILESTORE folder records in a preference
 * panel. initializeComponents builds the inner panel, and doOk and isModified delegate to it only
 * once bInitialized is set.
 */
package FileShare.options;

import model.PreferenceSettings;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.gui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import folders.FolderSettingsPanel;

import resources.ResourceLoader;

public class FileStoreFoldersPanel extends AbstractPreferencePanel implements ActionListener {

    private final ResourceBundle localeBundle = ResourceLoader.getBundle("Resources/LocaleInfo");

    private final PreferenceSettings userPrefs;
    private final AbstractApplication application;
    private final RefreshScreenInterface refreshCallback;

    private boolean modifiedStepOne = false;
    private boolean modifiedStepTwo = false;

    private FolderSettingsPanel folderPanel;

    public FileStoreFoldersPanel(PreferenceSettings prefs, RefreshScreenInterface refresh, AbstractApplication app) {
        userPrefs = prefs;
        application = app;
        refreshCallback = refresh;
    }

    private void initLayout() {
        this.setLayout(new BorderLayout());
    }

    protected void initializeComponents() {
        initLayout();

        // The folder panel is built for the user ID code of the application's global pool.
        folderPanel = new FolderSettingsPanel(application.getGlobalPool().getUserIDCode(), GroupFolderData.RecordType.FILESTORE, refreshCallback, application);

        this.add(folderPanel, BorderLayout.CENTER);

        // parentDialog must be non-null here, since its orientation is read on the next line.
        folderPanel.setParentDialog(parentDialog);
        this.applyComponentOrientation(parentDialog.getComponentOrientation());
        this.validate();
    }

    /**
     * Before initialization nothing is saved. Every path returns true, and the save result is kept
     * in saveWaitObj.
     */
    public boolean doOk(boolean isApplying) {
        if (!bInitialized) return true;

        if(folderPanel!=null){     
            saveWaitObj = folderPanel.save(isApplying);
        }

        return true;
    }

    /**
     * Reports false before initialization or when no folder panel exists.
     */
    public boolean isModified() {
        if (!bInitialized) return false;

        if(folderPanel!=null){
        return folderPanel.isModified();}
        return false;
    }

    public void actionPerformed(ActionEvent e) {

    }

    public String getTitle() {
        return localeBundle.getString("File_Store\\File_Store_Folders");
    }

    /**
     * Only the LARGE icon type gets an icon; every other type gets null.
     */
    public ImageIcon getIcon(PluggablePanelInterface.IconType type) {
        if (type == PluggablePanelInterface.IconType.LARGE) {
            return IconLoader.getIcon("SpecialViewFileStoreIcon");
        }
        return null;
    }

    /**
     * Steps 1 and 2 map to their own flags, and any other index reports false.
     */
    public boolean isModified(int iStepIdx){
        if( iStepIdx == 1) return modifiedStepOne;
        else if( iStepIdx == 2) return modifiedStepTwo;
        else return false;
    }
}
