// Stand-in for the host client's main application: starts the host, loads the module into a frame, serves it.
package com.uvc;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.AbstractPanelPluggableModule;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.server.StandInGlobalPool;
import com.uvc.server.StandInMessenger;
import com.uvc.server.StandInServer;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import FileShare.MainPanel;
import model.PreferenceSettings;

public class MainApplication extends ClientApplication {
    private GlobalPoolInterface globalPool;
    private MessengerModuleInterface messenger;
    private PreferenceSettings prefs;
    private File localFile;
    private File remoteFile;
    private JFrame frame;
    private MainPanel module;
    private boolean shutDown;

    public static void main(String[] args) {
        startHost(new File("stubs/data"), new File(System.getProperty("user.home"), ".filestore-standin"));
    }

    /**
     * Loads the stand-in server from dataDir, signs in its first user, loads the two property
     * stores from propsDir and shows a frame with the module's menus, toolbar and panel.
     */
    public static MainApplication startHost(File dataDir, File propsDir) {
        MainApplication app = new MainApplication();
        StandInServer server = StandInServer.load(dataDir);
        int userCode = server.getFirstUserCode();
        app.globalPool = new StandInGlobalPool(server, userCode);
        app.messenger = new StandInMessenger(server);
        app.prefs = new PreferenceSettings(server, userCode);
        app.localFile = new File(propsDir, "local.properties");
        app.remoteFile = new File(propsDir, "remote.properties");
        app.prefs.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).load(app.localFile);
        app.prefs.getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE).load(app.remoteFile);
        onEventThread(app::buildFrame);
        return app;
    }

    private void buildFrame() {
        frame = new JFrame();
        module = new MainPanel(frame, globalPool, this);
        ModuleActionComponentInterface actions = module.getModuleActionComponentsInterface();
        // The module's initialize reads the menus and toolbar buttons, so they are set up first.
        List menuItems = actions.setupMainMenuItems(ModuleActionComponentInterface.LoadingPhase.PHASE1);
        List toolItems = actions.setupToolbarItems(ModuleActionComponentInterface.LoadingPhase.PHASE1);
        module.initialize();

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem prefsItem = new JMenuItem("Preferences...");
        prefsItem.addActionListener(e -> showPreferenceDialog(frame,
                module.getPreferencePanels(PluggableModuleInterface.PreferencePanelType.NORMAL),
                module::updatePreferences));
        fileMenu.add(prefsItem);
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(e -> shutdown());
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        JMenu viewMenu = new JMenu("View");
        // Lets the module update the host's View menu before it opens (its own menus update themselves).
        viewMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                actions.updateUIMainMenu(viewMenu, ModuleActionComponentInterface.ParentType.VIEW);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        JToolBar toolBar = new JToolBar();
        // The module asks for no particular positions (all -1): each component goes at the end of its parent.
        for (List items : List.of(menuItems, toolItems)) {
            for (Object o : items) {
                ModuleActionComponentData data = (ModuleActionComponentData)o;
                ModuleActionComponentInterface.ParentType type = data.getParentType();
                Container parent = type == ModuleActionComponentInterface.ParentType.MENUBAR ? menuBar
                        : type == ModuleActionComponentInterface.ParentType.VIEW ? viewMenu : toolBar;
                parent.add(data.getComponent());
            }
        }
        menuBar.add(viewMenu);
        frame.setJMenuBar(menuBar);

        JPanel panel = module.getPanel();
        panel.addComponentListener(module.getPanelListener());
        // Hidden until the frame is up, so that showing it fires componentShown on a showing panel.
        panel.setVisible(false);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                shutdown();
            }
        });
        frame.setSize(1000, 700);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        panel.setVisible(true);
    }

    /** The on-close part: saves both stores through the module and to their files, then cleans up. */
    public void shutdown() {
        onEventThread(() -> {
            if (shutDown) {
                return;
            }
            shutDown = true;
            module.saveUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
            module.saveUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE);
            prefs.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).save(localFile);
            prefs.getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE).save(remoteFile);
            module.cleanup();
            frame.dispose();
        });
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public MainPanel getModule() {
        return module;
    }

    @Override
    public Frame getMainFrame() {
        return frame;
    }

    @Override
    public GlobalPoolInterface getGlobalPool() {
        return globalPool;
    }

    @Override
    public PreferenceSettings getUserPreferenceData() {
        return prefs;
    }

    @Override
    public MessengerModuleInterface getMessengerModule() {
        return messenger;
    }

    /** Calls refreshScreen(type, extra) on every module registered in the preference data, on the event thread. */
    public void broadcastRefresh(int targetModule, int moduleType, int userCode, AbstractPanelPluggableModule sender,
            RefreshScreenInterface.RefreshType type, Object extra) {
        List<AbstractPanelPluggableModule> modules = prefs.getModules();
        Runnable r = () -> {
            for (AbstractPanelPluggableModule m : modules) {
                m.refreshScreen(type, extra);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        }
        else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The module now on screen; the frame takes its title. */
    public void modulePanelShown(AbstractPanelPluggableModule m) {
        frame.setTitle(m.getTitle(PluggableModulePanelInterface.TitleAndIconType.TABVIEW));
    }

    /**
     * A modal dialog with the panels in tabs. A preference panel is built when its tab is first
     * shown. OK calls doOk(true) on each panel; when all accept, the dialog closes and the
     * callback runs. A panel that refuses keeps the dialog open on its tab.
     */
    public void showPreferenceDialog(Frame owner, PluggablePanelInterface[] panels, Runnable callback) {
        if (panels == null || panels.length == 0) {
            return;
        }
        JDialog dialog = new JDialog(owner, "Preferences", true);
        JTabbedPane tabs = new JTabbedPane();
        for (PluggablePanelInterface p : panels) {
            tabs.addTab(p.getTitle(), p.getIcon(PluggablePanelInterface.IconType.LARGE), (Component)p);
        }
        tabs.addChangeListener(e -> initPanel(tabs.getSelectedComponent(), dialog));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            for (int i = 0; i < panels.length; i++) {
                if (!panels[i].doOk(true)) {
                    tabs.setSelectedIndex(i);
                    return;
                }
            }
            dialog.dispose();
            if (callback != null) {
                callback.run();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        initPanel(tabs.getSelectedComponent(), dialog);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private static void initPanel(Component c, JDialog dialog) {
        if (c instanceof AbstractPreferencePanel) {
            ((AbstractPreferencePanel)c).showInDialog(dialog);
            dialog.validate();
        }
    }
}
