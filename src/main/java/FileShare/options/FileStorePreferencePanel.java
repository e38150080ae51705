/*
 * Builds a preference page for file-store options and moves its values to and from a shared
 * PreferenceSettings object. Those options are display font size and grid style, table colors, a
 * periodic file-stamp refresh, server sync flags, the upload limit, and the folder for received
 * files. initializeComponents lays out the widgets and fills them from that object. doOk checks
 * the folder, copies edited values back into the same object, and records which groups changed in
 * two flags that isModified reports. The select button reaches onSelectDirectory through
 * actionPerformed, and the panel's own state lives only in the widgets and those two flags.
 */
package FileShare.options;

import model.PreferenceSettings;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.StyledCheckBox;
import com.uvc.ui.StyledComboBox;
import com.uvc.ui.MessageDialogs;
import com.uvc.ui.StyledPanel;
import com.uvc.ui.ArrayComboBoxModel;
import com.uvc.ui.BrowseListeners;
import com.uvc.ui.TitledSeparator;
import com.uvc.ui.StyledTextField;
import com.uvc.ui.StyledSpinner;
import com.uvc.ui.colors.ColorChooserButton;
import com.uvc.gui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface.IconType;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.utils.FileUtils;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.StringUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import resources.ResourceLoader;

/**
 * This preference panel allows the user to set some general preferences for
 * the File Store module.
 *
 */
public class FileStorePreferencePanel extends AbstractPreferencePanel implements ActionListener
{
	/**
	 * Set true by doOk when any display, color, refresh, sync or upload value differs from
	 * settings; nothing in this class resets it, so once set it stays set. Reported by
	 * isModified(1).
	 */
	private boolean changed = false; 
	/**
	 * Same as changed but for the folder path and the ask-where-to-save flag; reported by
	 * isModified(2).
	 */
	private boolean storeChanged = false;
	
	/** This references the ResourceBundle for the locale-specific properties. */
	private final ResourceBundle resources; 
	
	/**
	 * Shared settings object: read to fill the widgets in initializeComponents and written in
	 * place by doOk, so callers see the edits through their own reference without any return
	 * value.
	 */
	private final PreferenceSettings settings;
	private final AbstractApplication application;
	
	
	/**
	 * Only stores its arguments; the widget fields stay null until initializeComponents runs
	 * initComponents, so no widget may be touched from here.
	 */
	public FileStorePreferencePanel(PreferenceSettings settings, AbstractApplication app) {
		this.resources = ResourceLoader.getBundle("Resources/LocaleInfo"); //$NON-NLS-1$
		this.settings = settings;
		this.application = app;
	}

	/**
	 * Creates every widget and places it on a GridBagLayout using rows 0, 2, 4, 5 to 9 and 12 to
	 * 14; unused row numbers between them take no height in GridBagLayout, so the numbers fix
	 * order rather than spacing. Texts come from the bundle, but models, values and listeners are
	 * set later in initializeComponents.
	 */
	private void initComponents() {
		mainPanel = new StyledPanel();
        fontSizeLabel = new JLabel();
        fontSizeCombo = new StyledComboBox();
        refreshMinutesSpinner = new StyledSpinner();
        minutesLabel = new JLabel();
        refreshStampCheck = new StyledCheckBox();
        optionsSeparator = new TitledSeparator();
        gridStyleLabel = new JLabel();
        gridStyleCombo = new StyledComboBox();
        backgroundColorPanel = new StyledPanel();
        backgroundColorLabel = new JLabel();
        backgroundColorChooser = new ColorChooserButton();
        outOfDateColorLabel = new JLabel();
        outOfDateColorChooser = new ColorChooserButton();
        gridColorChooser = new ColorChooserButton();
        autoMarkAvailableCheck = new StyledCheckBox();
        keepInSyncCheck = new StyledCheckBox();
        maxUploadsLabel = new JLabel();
        alwaysDownloadCheck = new StyledCheckBox();
        maxUploadsSpinner = new StyledSpinner();
        directoryPanel = new StyledPanel();
        directoryLabel = new JLabel();
        directoryField = new StyledTextField();
        selectDirectoryButton = new JButton();
        fileStoreSeparator = new TitledSeparator();
        askWhereToSaveCheck = new StyledCheckBox();

        GridBagConstraints gridBagConstraints;

        setLayout(new java.awt.BorderLayout());

        mainPanel.setLayout(new java.awt.GridBagLayout());

        fontSizeLabel.setLabelFor(fontSizeCombo);
        fontSizeLabel.setText(resources.getString("Font_Size")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // A left inset of 20 indents the field rows under the separators, which use 10.
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 0, 0);
        mainPanel.add(fontSizeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // The combo spans columns 1 to 3 and takes extra width, leaving columns 4 to 7 of row 2
        // for the grid style label, its combo and the grid color button.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        mainPanel.add(fontSizeCombo, gridBagConstraints);

        // Starts disabled; the item listener on refreshStampCheck enables it only while the box is
        // checked.
        refreshMinutesSpinner.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 2, 0, 0);
        mainPanel.add(refreshMinutesSpinner, gridBagConstraints);

        minutesLabel.setText(resources.getString("minutes")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        mainPanel.add(minutesLabel, gridBagConstraints);

        refreshStampCheck.setText(resources.getString("Refresh_file_stamp_every")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        // Spans columns 0 and 1 so the spinner and minutes label in columns 2 and 3 sit right
        // after the check box text on row 5.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 0, 0);
        mainPanel.add(refreshStampCheck, gridBagConstraints);

        optionsSeparator.setTitle(resources.getString("Options")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(15, 10, 0, 10);
        mainPanel.add(optionsSeparator, gridBagConstraints);

        gridStyleLabel.setText(resources.getString("Grid_Style:")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        mainPanel.add(gridStyleLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        mainPanel.add(gridStyleCombo, gridBagConstraints);

        // Both color labels and their chooser buttons flow left to right in this sub-panel, which
        // then fills row 4 of the main grid.
        backgroundColorPanel.setLayout(new java.awt.FlowLayout(
        		java.awt.FlowLayout.LEADING, 10, 5));

        backgroundColorLabel.setText(resources.getString("Background_Color:")); //$NON-NLS-1$
        backgroundColorPanel.add(backgroundColorLabel);

        backgroundColorPanel.add(backgroundColorChooser);

        outOfDateColorLabel.setText(resources.getString("LinkOutOfDateColor")); //$NON-NLS-1$
        backgroundColorPanel.add(outOfDateColorLabel);

        backgroundColorPanel.add(outOfDateColorChooser);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        mainPanel.add(backgroundColorPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // The grid color button has no label of its own and sits at the end of row 2, after the
        // grid style combo.
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        mainPanel.add(gridColorChooser, gridBagConstraints);

        autoMarkAvailableCheck.setText(resources.getString("AutoMarkFilesAvailableOnServer")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        mainPanel.add(autoMarkAvailableCheck, gridBagConstraints);

        keepInSyncCheck.setText(resources.getString("AutoMarkFilesKeepInSync")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        mainPanel.add(keepInSyncCheck, gridBagConstraints);

        maxUploadsLabel.setText(resources.getString("MaxSimultaneousUploads:")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 9 pairs this label in columns 0 to 1 with maxUploadsSpinner from column 2.
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        mainPanel.add(maxUploadsLabel, gridBagConstraints);

        alwaysDownloadCheck.setText(resources.getString("AlwaysDownloadFromServer")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        mainPanel.add(alwaysDownloadCheck, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        mainPanel.add(maxUploadsSpinner, gridBagConstraints);

        // The folder label, text field and browse button get their own grid so the field can
        // stretch while the button keeps its size; gridy values inside it only order rows within
        // this sub-panel.
        directoryPanel.setLayout(new java.awt.GridBagLayout());

        directoryLabel.setText(resources.getString("Put_files_you_receive_from_your_Contacts_in_this_folder:")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        directoryPanel.add(directoryLabel, gridBagConstraints);

        directoryField.setColumns(15);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        // The field spans columns 0 to 4 and takes all extra width, while the button stays in
        // column 5.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        directoryPanel.add(directoryField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
        directoryPanel.add(selectDirectoryButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 0, 10);
        // The sub-panel sits in row 13, below the file store separator in row 12 and above the ask
        // check box in row 14.
        mainPanel.add(directoryPanel, gridBagConstraints);

        fileStoreSeparator.setTitle(resources.getString("File_Store_Directory")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(15, 10, 0, 10);
        mainPanel.add(fileStoreSeparator, gridBagConstraints);

        askWhereToSaveCheck.setText(resources.getString("Ask_me_where_to_save_every_file")); //$NON-NLS-1$
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        mainPanel.add(askWhereToSaveCheck, gridBagConstraints);

        // NORTH keeps the grid at its preferred height at the top instead of stretching it over
        // the whole dialog.
        add(mainPanel, java.awt.BorderLayout.NORTH);

	}

	/**
	 * Opens a folder browser starting at the path now typed in directoryField, using the localized
	 * Select text and the dialog's root pane; the listener passed in is built around
	 * directoryField, and doOk later validates whatever the field holds.
	 */
	private void onSelectDirectory(ActionEvent evt) {
		
        SwingPluggableExtensions.browseForDirectory(directoryField.getText(),
        		this.parentDialog,
        		LocaleUtils.getString("Resources/LocaleInfo", "Select"), //$NON-NLS-1$ //$NON-NLS-2$
        		null,
        		BrowseListeners.getTextFieldBrowseListener(directoryField),
        		((JDialog)parentDialog).getRootPane()); 
        
	}

	/**
	 * Order matters here: widgets first, then listeners, then models, then stored values. The
	 * check box listener has to exist before the stored refresh state is restored, or the spinner
	 * would stay disabled after setSelected(true).
	 */
	@Override
	protected void initializeComponents()
	{
		initComponents();
		
		// attach some actions to the components
		refreshStampCheck.addItemListener(e -> {
            refreshMinutesSpinner.setEnabled(
                    e.getStateChange() == ItemEvent.SELECTED);	
		});
    	selectDirectoryButton.setText(LocaleUtils.getString("Resources/LocaleInfo", "Select_Directory")); //$NON-NLS-1$ //$NON-NLS-2$
    	selectDirectoryButton.setActionCommand("SelectAction"); //$NON-NLS-1$
    	selectDirectoryButton.addActionListener(this);
    	
		SpinnerNumberModel listModel;
		
		// Both spinners start at 5 and step by 1 between a minimum of 1 and a maximum of 30.
		listModel = new SpinnerNumberModel(5, 1, 30, 1);
		refreshMinutesSpinner.setModel(listModel);
		listModel = new SpinnerNumberModel(5, 1, 30, 1);
		maxUploadsSpinner.setModel(listModel);
		
		String[] gridsChoices = { 
				LocaleUtils.getString("Resources/LocaleInfo", "None"), //$NON-NLS-1$ //$NON-NLS-2$
				LocaleUtils.getString("Resources/LocaleInfo", "Vertical_Grids"), //$NON-NLS-1$ //$NON-NLS-2$
				LocaleUtils.getString("Resources/LocaleInfo", "Horizontal_Grids"), //$NON-NLS-1$ //$NON-NLS-2$
				LocaleUtils.getString("Resources/LocaleInfo", "Both") //$NON-NLS-1$ //$NON-NLS-2$
				};
		fontSizeCombo.setModel(new ArrayComboBoxModel(ResourceLoader.getStringArray("FontSizeText"), true));
        // Combos are index based and settings store the index, not the text: for grid style 0 is
        // None, 1 Vertical, 2 Horizontal, 3 Both, so reordering gridsChoices or the FontSizeText
        // array changes the meaning of saved values.
        gridStyleCombo.setModel(new ArrayComboBoxModel(gridsChoices, true));
        
        // set the preferred values of the user
        this.fontSizeCombo.setSelectedIndex(this.settings.fontSizeIndex);
        this.gridStyleCombo.setSelectedIndex(this.settings.gridStyle);
        // A stored refresh of 0 means off: the box stays unchecked and the spinner keeps its
        // default 5 and stays disabled. Any other value checks the box, which through the listener
        // enables the spinner, and shows that value.
        if ( this.settings.stampRefreshMinutes != 0 ) {
        	this.refreshStampCheck.setSelected(true);
        	this.refreshMinutesSpinner.setValue(this.settings.stampRefreshMinutes);
        }
        
        // default colors
        this.backgroundColorChooser.setColor(Color.white, null);
        // Defaults are applied first so that any chooser not overwritten by the parse below keeps
        // a usable color.
        this.outOfDateColorChooser.setColor(new Color(255,204,204), null);
        this.gridColorChooser.setColor(javax.swing.UIManager.getColor("Table.gridColor"), null);
        
        // stored colors: a 3-character prefix followed by tab-separated RGB values
        if ( this.settings.gridColors != null && this.settings.gridColors.length()>=3 ) {
        	// Skips the three-character prefix that doOk writes as "V1 ". For "V1 1\t2\t3" the
        	// token is "1\t2\t3" and the split gives "1", "2", "3" for background, out-of-date and
        	// grid color in that order.
        	String token = this.settings.gridColors.substring(3);
        	String[] colors = StringUtils.split(token, '\t');
        	// Fewer than three values or a non-numeric one throws and is swallowed; colors parsed
        	// before the failure stay applied and the rest keep their defaults.
        	try {
	        	this.backgroundColorChooser.setRGB(Integer.parseInt(colors[0]));
	        	this.outOfDateColorChooser.setRGB(Integer.parseInt(colors[1]));
	        	this.gridColorChooser.setRGB(Integer.parseInt(colors[2]));
        	} catch (Throwable t) {
        		// ignore malformed color values
        	}
        }
        
        // and the options for GOLD customers
        boolean userHasGold = settings.isSubscribedUser("GOLD1", false, null, null); //$NON-NLS-1$
        
        // Only these two boxes are locked, when restricted mode is on or the GOLD1 subscription
        // check fails; keepInSync and the upload spinner stay editable. A locked box still shows
        // its stored state, and doOk still writes that state back.
        this.autoMarkAvailableCheck.setEnabled( (!this.settings.restrictedMode) && userHasGold );
        this.alwaysDownloadCheck.setEnabled( (!this.settings.restrictedMode) && userHasGold );
        
        // Only bit 0 of each options field maps to a check box; doOk keeps bits 1 to 7 through its
        // mask.
        this.autoMarkAvailableCheck.setSelected((this.settings.autoMarkOptions&1)>0 );
        this.keepInSyncCheck.setSelected((this.settings.keepInSyncOptions&1)>0 );
        this.alwaysDownloadCheck.setSelected(this.settings.alwaysDownload);
        this.maxUploadsSpinner.setValue(this.settings.maxUploads);
        
        this.directoryField.setText(this.settings.fileStoreDirectory);
        this.askWhereToSaveCheck.setSelected(this.settings.askWhereToSave);
        
        // Matches the parent dialog's orientation so right-to-left locales get a mirrored layout;
        // validate then lays out the filled widgets.
        applyComponentOrientation(parentDialog.getComponentOrientation());

        validate();
	}

	/**
	 * Accepts or rejects the page: returns false without touching settings when the folder does
	 * not exist or is not writable, otherwise copies each widget into settings and sets changed or
	 * storeChanged for any group that differs.
	 */
	public boolean doOk(boolean bSavePressed)
	{
		// When the inherited bInitialized flag is false the widgets are not read at all and the
		// page is accepted as is.
		if ( !bInitialized ) return true;
		
		boolean result=true;
		String f = directoryField.getText();

		File dir = new File(f);
		// Validation covers only the folder; the other values are taken as shown. A failing folder
		// also blocks saving every other change in this call.
		if ( dir.exists() && FileUtils.isWritable(dir) ) {
			boolean bAskForLocation = askWhereToSaveCheck.isSelected();
			int fontSizeIndex = this.fontSizeCombo.getSelectedIndex();
			// Refresh is stored as 0 when the box is unchecked, which initializeComponents reads
			// back as off; when checked it is the spinner value.
			int gridStyle = this.gridStyleCombo.getSelectedIndex();
			
			// refresh period
			final int stampRefresh = refreshStampCheck.isSelected() ? (int)refreshMinutesSpinner.getValue() : 0;
			
			// GOLD settings
			int autoMarkOptions=settings.autoMarkOptions & 0xFE;
			// Masking with 0xFE clears bit 0 and every bit above bit 7, then bit 0 is set from the
			// box. A stored 6 (binary 110) stays 6 when unchecked and becomes 7 when checked.
			if ( this.autoMarkAvailableCheck.isSelected() ) autoMarkOptions |= 1;
			
			int keepInSyncOptions = settings.keepInSyncOptions & 0xFE;
			// Same masking as autoMarkOptions, applied to keepInSyncOptions.
			if ( this.keepInSyncCheck.isSelected() ) keepInSyncOptions |= 1;
			
			boolean alwaysDownload = this.alwaysDownloadCheck.isSelected();
			int maxUploads = (int) this.maxUploadsSpinner.getValue();
			
			// color settings
			String gridColors = "V1 "+this.backgroundColorChooser.getRGB()+"\t"; //$NON-NLS-1$ //$NON-NLS-2$
			gridColors += this.outOfDateColorChooser.getRGB()+"\t"; //$NON-NLS-1$
			// Builds the string initializeComponents parses: "V1 " then the background,
			// out-of-date and grid values joined by tabs. Choosers returning 1, 2 and 3 give "V1
			// 1\t2\t3"; comparing this string with the stored one is how color edits are detected.
			gridColors += this.gridColorChooser.getRGB();
			
			// if changed, save the final settings
			if ( (f != null && !f.equals(settings.fileStoreDirectory) ) ||
					bAskForLocation!=settings.askWhereToSave )
			{
				// Folder and ask flag are saved as one group; a difference in either writes both
				// and sets storeChanged.
				storeChanged = true;
				settings.fileStoreDirectory=f;
				settings.askWhereToSave=bAskForLocation;
			}
			// A difference in any one of the remaining eight values rewrites all eight and sets
			// changed, so settings then match everything the page shows.
			if (    settings.fontSizeIndex != fontSizeIndex ||
					settings.gridStyle != gridStyle ||
					settings.stampRefreshMinutes != stampRefresh ||
					!gridColors.equals(settings.gridColors) ||
					autoMarkOptions!=settings.autoMarkOptions ||
					keepInSyncOptions!=settings.keepInSyncOptions ||
					alwaysDownload!=settings.alwaysDownload ||
					maxUploads!=settings.maxUploads ) 
			{
				changed = true;
				settings.fontSizeIndex=fontSizeIndex;
				settings.stampRefreshMinutes=stampRefresh;
				settings.gridStyle = gridStyle;
				settings.gridColors = gridColors;
				settings.autoMarkOptions = autoMarkOptions;
				settings.keepInSyncOptions = keepInSyncOptions;
				settings.alwaysDownload = alwaysDownload;
				settings.maxUploads = maxUploads;
			}
		}
		else {
			result = false;
			
			// Focus returns to the folder field so the user can correct it once the error message
			// closes.
			directoryField.requestFocusInWindow();
			MessageDialogs.showMessage(parentDialog,
					LocaleUtils.getString("Resources/LocaleInfo", "UnableToSaveFileReadOnlyWarning"), //$NON-NLS-1$ //$NON-NLS-2$
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), //$NON-NLS-1$ //$NON-NLS-2$
					0, true);
		}
		
		// True when settings now match the page, false when the folder check failed and nothing
		// was saved.
		return result;
	}

	public String getTitle()
	{
		// The key contains a single literal backslash; the text shown is whatever the bundle maps
		// to that key.
		return resources.getString("File_Store\\File_Store_Options"); //$NON-NLS-1$
	}

	/**
	 * 1 asks about the display and server options group, 2 about the folder group; any other value
	 * gives false.
	 */
	public boolean isModified(int whichChanges)
	{
		if (whichChanges == 1 ) return changed;
		if (whichChanges == 2) return storeChanged;

		return false;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the browse button uses this listener, with the command it was given in
		// initializeComponents.
		if ( e.getActionCommand() == "SelectAction" ) onSelectDirectory(e); //$NON-NLS-1$
	}
	
	/** Only the large icon is provided. */
	public javax.swing.ImageIcon getIcon(IconType kind) {
		
		javax.swing.ImageIcon icon = null;
		
		// Small and other kinds get null, so callers must handle a missing icon.
		if ( kind == IconType.LARGE ) {
			icon = IconLoader.getIcon("SpecialViewFileStoreIcon"); //$NON-NLS-1$
		}
		
		return icon;
	}
	
    /**
     * All widget fields stay null until initComponents creates them during initializeComponents.
     */
    private StyledPanel mainPanel;
    private JLabel fontSizeLabel;
    private StyledComboBox fontSizeCombo;
    private StyledSpinner refreshMinutesSpinner;
    private JLabel minutesLabel;
    private StyledCheckBox refreshStampCheck;
    private TitledSeparator optionsSeparator;
    private JLabel gridStyleLabel;
    private StyledComboBox gridStyleCombo;
    private JPanel backgroundColorPanel;
    private JLabel backgroundColorLabel;
    private ColorChooserButton backgroundColorChooser;
    private JLabel outOfDateColorLabel;
    private ColorChooserButton outOfDateColorChooser;
    private ColorChooserButton gridColorChooser;
    private StyledCheckBox autoMarkAvailableCheck;
    private StyledCheckBox keepInSyncCheck;
    private JLabel maxUploadsLabel;
    private StyledCheckBox alwaysDownloadCheck;
    private StyledSpinner maxUploadsSpinner;
    private JPanel directoryPanel;
    private JLabel directoryLabel;
    private StyledTextField directoryField;
    private JButton selectDirectoryButton;
    private TitledSeparator fileStoreSeparator;
    private StyledCheckBox askWhereToSaveCheck;
}
