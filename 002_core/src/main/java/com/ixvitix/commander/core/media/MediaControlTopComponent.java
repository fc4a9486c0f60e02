/*
 * Hosts the media control window: a media library above a tabbed area holding local and server
 * file browsers, the transfer list and the encoding list. A card layout switches between that view
 * and a no-project placeholder. The constructor builds the form, merges the project lookup with a
 * lookup that follows whichever list view last gained focus, and wires two split-pane layout
 * helpers. When the project changes, onCookieChange either hands a connection project to every
 * panel or clears the connection-dependent panels. Split positions and local-file settings are
 * saved and restored through a Properties object under the "media" and "files" key prefixes.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.common.laf.PcButton;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.encoding.EncodingStatusPanel;
import com.ixvitix.commander.core.encoding.LocalEncodingListPanel;
import com.ixvitix.commander.core.filebrowser.DeleteFileRepsAction;
import com.ixvitix.commander.core.filebrowser.FreeServerSpacePanel;
import com.ixvitix.commander.core.filebrowser.LocalFilesPanel;
import com.ixvitix.commander.core.filebrowser.ServerFilesPanel;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.transfer.TransferListPanel;
import com.ixvitix.commander.core.transfer.TransferStatusPanel;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.core.util.SplitPaneLayout;
import com.ixvitix.commander.core.util.SplitPaneLayoutType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preferredID here is the same string getDefault passes to findTopComponent, so renaming one
 * without the other makes getDefault return null.
 */
@TopComponent.Description(preferredID = "MediaControlTopComponent", iconBase = "com/ixvitix/commander/core/icon/topComponentMediaControl.png", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2100)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.MediaControlTopComponent")
@ActionReferences({
    // The same open action appears in the Window menu and in the context-menu folder for
    // MediaControlLinkNode nodes.
    @ActionReference(path = "Menu/Window", position = 2100),
    @ActionReference(path = "Context/MediaControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#MediaControlTopComponent.displayName", preferredID = "MediaControlTopComponent")
public final class MediaControlTopComponent extends OpenProjectTopComponent {
	
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(MediaControlTopComponent.class);
	
	// Key prefixes handed to the layout helpers and the local files panel; the "files" prefix is
	// shared by filesSplitPaneLayout and localFilesPanel, so their keys live in one namespace.
	private static final String PROPERTIES_MEDIA_PREFIX = "media";
	private static final String PROPERTIES_FILES_PREFIX = "files";
	
	// Icons are static, so they are loaded once per class and shared by every instance.
	private final static Icon localFilesIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/localFiles.png");
	private final static Icon serverFilesIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/serverFiles.png");
	private final static Icon splitIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/split.png");
	
	private final static Icon filesIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/mediaControlFiles.png");
	private final static Icon transfersIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/mediaControlTransfers.png");
	private final static Icon encodingIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/mediaControlEncoding.png");
	
	// Holds the lookup of the list view that most recently gained focus; its proxy is part of this
	// component's lookup, so global actions see that view's selected nodes.
	private final DesignatedLookupProvider viewlLookupProvider = new DesignatedLookupProvider();

	// Manages the vertical split between the media library and the bottom tabs; it has no toggle
	// buttons attached.
	private final SplitPaneLayout mediaSplitPaneLayout;
	// Manages the local/server file split and is tied to the three display toggle buttons, which
	// choose left only, right only or both.
	private final SplitPaneLayout filesSplitPaneLayout;
	

    // The base class is built on the connection manager's active-connection lookup; a
    // ConnectionManager service must be registered, since the lookup result is dereferenced
    // directly.
    public MediaControlTopComponent() {
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        // Must run first: every field used below, including the split panes, toggle buttons and
        // list views, is created here, and using them earlier would fail on null.
        initComponents();

        // adding view lookup support for project lookup to propagate delete actions from selected nodes
        Lookup componentLookup = new ProxyLookup(getProjectLookupProvider().createProxy(), viewlLookupProvider.createProxy());
        
        // Makes the merged lookup, project plus focused view, the one the window system and global
        // actions see for this component.
        associateLookup(componentLookup);

        // The split between library and tabs starts as a vertical split, matching the orientation
        // set in initComponents.
        mediaSplitPaneLayout = new SplitPaneLayout(splitPane, SplitPaneLayoutType.VERTICAL_SPLIT);

        // Built only after initComponents, because the map holds the toggle buttons it creates.
        Map<SplitPaneLayoutType, JToggleButton> filesSplitPaneButtonMap = fillFilesSplitPaneButtonMap();
        
        // HORIZONTAL_SPLIT shows both file panels, which matches displayBothButton being
        // preselected in initComponents.
        filesSplitPaneLayout = new SplitPaneLayout(filesSplitPane, SplitPaneLayoutType.HORIZONTAL_SPLIT, filesSplitPaneButtonMap);
        
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
        
			
			setName("MediaControl");
			setDisplayName(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.displayName"));
			setToolTipText(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.toolTip"));
        
        
			// the focused view designates the lookup exposed by this component
			mediaLibraryPanel.addViewFocusListener(new FocusAdapter() {
				// Only focus gain is handled: losing focus leaves the last view's lookup in place,
				// so actions keep targeting that view until another view gains focus.
				public void focusGained(FocusEvent e) {
					viewlLookupProvider.setLookup(mediaLibraryPanel.getLookup());
				}
			});
			// Each of the five list views registers the same kind of listener; a view without one
			// would never expose its selection through this component's lookup.
			transferListPanel.addViewFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					viewlLookupProvider.setLookup(transferListPanel.getLookup());
				}
			});
			localEncodingListPanel.addViewFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					viewlLookupProvider.setLookup(localEncodingListPanel.getLookup());
				}
			});
			
			// The two file browsers join the same mechanism, so actions that read file nodes from
			// the lookup see the selection of whichever browser was focused last.
			serverFilesPanel.addViewFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					viewlLookupProvider.setLookup(serverFilesPanel.getLookup());
				}
			});
			localFilesPanel.addViewFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					viewlLookupProvider.setLookup(localFilesPanel.getLookup());
				}
			});
    }

    // Extends the base initialization by initializing both split-pane layout helpers once
    // super.initialize() has run.
    @Override
    protected void initialize() {

        super.initialize();

        // init media split pane layout
        mediaSplitPaneLayout.initialize();
        
        // init files split pane layout
        filesSplitPaneLayout.initialize();
    }

    /**
     * Access to singleton instance
     *
     * @return singleton instance
     */
    public static MediaControlTopComponent getDefault() {
        // Returns null if the window system has no component with this ID; the cast relies on that
        // ID belonging to this class.
        return (MediaControlTopComponent) WindowManager.getDefault().findTopComponent("MediaControlTopComponent");
    }

    // Three cases: a ConnectionProject fills every panel and shows the view; any other project
    // clears the connection panels but still shows the view; no project shows the placeholder,
    // clears the connection panels and also clears the media library.
    @Override
    protected void onCookieChange() {

        Project project = getProject();

        if (project != null) {
            // Only a ConnectionProject carries a server connection; other project types get the
            // same cleanup as a lost connection.
            if (project instanceof ConnectionProject) {
                onConnectionProject((ConnectionProject) project);
            } else {
                onNoConnectionProject();
            }
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            
            // Both cleanups run here: the connection panels are cleared first, then the media
            // library, which onNoConnectionProject leaves untouched.
            onNoConnectionProject();
            onNoProject();
        }
    }
    
    // Pushes the connection project into every panel that depends on it, including the media
    // library, which is the one panel also fed from onNoProject.
    private void onConnectionProject(ConnectionProject connectionProject) {
        mediaLibraryPanel.setProject(connectionProject);
        freeServerSpacePanel.setConnectionProject(connectionProject);
        serverFilesPanel.onConnection(connectionProject);
        // A new delete action is fetched for each connection project and bound to the toolbar
        // button, which hides the action text.
        serverFileDeleteButton.setAction(DeleteFileRepsAction.getAction(connectionProject));
        transferStatusPanel.setConnectionProject(connectionProject);
        transferListPanel.setConnectionProject(connectionProject);
        encodingStatusPanel.setConnectionProject(connectionProject);
        localEncodingListPanel.setConnectionProject(connectionProject);
    }

    // The only place the media library loses its project; a non-connection project leaves its
    // current project in place.
    private void onNoProject() {
        mediaLibraryPanel.setProject(null);
    }

    // Clears each connection-dependent panel; the server file browser is told the connection was
    // lost rather than being given null.
    private void onNoConnectionProject() {
        freeServerSpacePanel.setConnectionProject(null);
        serverFilesPanel.onConnectionLost();
        transferStatusPanel.setConnectionProject(null);
        transferListPanel.setConnectionProject(null);
        encodingStatusPanel.setConnectionProject(null);
        localEncodingListPanel.setConnectionProject(null);
    }

    public void resetMediaViewPosition() {
        mediaLibraryPanel.resetViewPosition();
    }
    
    // Writes a "version" key, then the state of both split layouts and the local files panel under
    // their prefixes.
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
        mediaSplitPaneLayout.writeProperties(p, PROPERTIES_MEDIA_PREFIX);
        filesSplitPaneLayout.writeProperties(p, PROPERTIES_FILES_PREFIX);
        localFilesPanel.writeProperties(p, PROPERTIES_FILES_PREFIX);
    }

    // Restores state in the same order writeProperties saved it; the "version" key is not read,
    // and the server file browser then reapplies its last paths.
    void readProperties(Properties p) {
        mediaSplitPaneLayout.readProperties(p, PROPERTIES_MEDIA_PREFIX);
        filesSplitPaneLayout.readProperties(p, PROPERTIES_FILES_PREFIX);
        localFilesPanel.readProperties(p, PROPERTIES_FILES_PREFIX);
        serverFilesPanel.applyLastPaths();
    }
    
		// Maps each files layout to its toggle button, matching initComponents, where
		// localFilesPanel is the left component and serverFilesPanel the right: LEFT selects
		// displayLocalButton, RIGHT selects displayServerButton, and HORIZONTAL_SPLIT selects
		// displayBothButton.
		private Map<SplitPaneLayoutType, JToggleButton> fillFilesSplitPaneButtonMap() {
			
			Map<SplitPaneLayoutType, JToggleButton> map = new EnumMap<SplitPaneLayoutType, JToggleButton>(SplitPaneLayoutType.class);
			
			map.put(SplitPaneLayoutType.LEFT, displayLocalButton);
			map.put(SplitPaneLayoutType.RIGHT, displayServerButton);
			map.put(SplitPaneLayoutType.HORIZONTAL_SPLIT, displayBothButton);
			
			return map;
		}


		/** This method is called from within the constructor to
     * initialize the form.
     * <p>
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
		@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
		private void initComponents() {

				filesDisplayButtonGroup = new ButtonGroup();
				contentPanel = new JPanel();
				mainPanel = new JPanel();
				splitPane = new JSplitPane();
				mediaPanel = new JPanel();
				mediaLibraryPanel = new MediaLibraryPanel();
				bottomTabbedPane = new JTabbedPane();
				filesPanel = new JPanel();
				filesToolBar = new JToolBar();
				displayBothButton = new PcToggleButton();
				displayLocalButton = new PcToggleButton();
				displayServerButton = new PcToggleButton();
				jSeparator1 = new JToolBar.Separator();
				serverFileDeleteButton = new PcButton();
				// Stretches up to 32767 pixels wide, pushing the free-space panel to the right end
				// of the toolbar.
				filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
				freeServerSpacePanel = new FreeServerSpacePanel();
				filesSplitPane = new JSplitPane();
				localFilesPanel = new LocalFilesPanel();
				serverFilesPanel = new ServerFilesPanel();
				transferPanel = new JPanel();
				transferSplitPane = new JSplitPane();
				transferListPanel = new TransferListPanel();
				transferStatusPanel = new TransferStatusPanel();
				encodingPanel = new JPanel();
				encodingSplitPane = new JSplitPane();
				localEncodingListPanel = new LocalEncodingListPanel();
				encodingStatusPanel = new EncodingStatusPanel();
				noProjectPanel = new NoProjectPanel();

				setLayout(new BorderLayout());

				contentPanel.setLayout(new CardLayout());

				mainPanel.setLayout(new BorderLayout());

				splitPane.setDividerSize(5);
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				// A weight of 0.5 splits extra height evenly between the library and the tabs when
				// the window is resized.
				splitPane.setResizeWeight(0.5);

				mediaPanel.setPreferredSize(new Dimension(450, 400));
				mediaPanel.setLayout(new BorderLayout());
				mediaPanel.add(mediaLibraryPanel, BorderLayout.CENTER);

				splitPane.setLeftComponent(mediaPanel);

				// A minimum width of 655 stops the split pane from shrinking the tabs below what
				// the transfer tab's 650-pixel minimum needs.
				bottomTabbedPane.setMinimumSize(new Dimension(655, 51));
				bottomTabbedPane.setPreferredSize(new Dimension(450, 200));

				filesPanel.setLayout(new BorderLayout());

				filesToolBar.setFloatable(false);
				filesToolBar.setRollover(true);

				// The button group keeps exactly one of the three display buttons selected at a
				// time.
				filesDisplayButtonGroup.add(displayBothButton);
				displayBothButton.setIcon(splitIcon);
				displayBothButton.setSelected(true);
				displayBothButton.setToolTipText(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.displayBothButton.toolTipText")); // NOI18N
				// A non-focusable button does not take focus when clicked, so the focused list
				// view, and with it the designated lookup, stays as it was.
				displayBothButton.setFocusable(false);
				displayBothButton.setHorizontalTextPosition(SwingConstants.CENTER);
				displayBothButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				filesToolBar.add(displayBothButton);

				filesDisplayButtonGroup.add(displayLocalButton);
				displayLocalButton.setIcon(localFilesIcon);
				displayLocalButton.setToolTipText(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.displayLocalButton.toolTipText")); // NOI18N
				displayLocalButton.setFocusable(false);
				displayLocalButton.setHorizontalTextPosition(SwingConstants.CENTER);
				displayLocalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				filesToolBar.add(displayLocalButton);

				filesDisplayButtonGroup.add(displayServerButton);
				displayServerButton.setIcon(serverFilesIcon);
				displayServerButton.setToolTipText(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.displayServerButton.toolTipText")); // NOI18N
				displayServerButton.setFocusable(false);
				displayServerButton.setHorizontalTextPosition(SwingConstants.CENTER);
				displayServerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				filesToolBar.add(displayServerButton);
				filesToolBar.add(jSeparator1);

				// Also non-focusable, so pressing delete leaves focus and the designated view
				// lookup unchanged.
				serverFileDeleteButton.setFocusable(false);
				serverFileDeleteButton.setHideActionText(true);
				filesToolBar.add(serverFileDeleteButton);
				filesToolBar.add(filler1);

				freeServerSpacePanel.setMaximumSize(new Dimension(300, 23));
				freeServerSpacePanel.setMinimumSize(new Dimension(150, 20));
				freeServerSpacePanel.setPreferredSize(new Dimension(300, 23));
				filesToolBar.add(freeServerSpacePanel);

				filesPanel.add(filesToolBar, BorderLayout.NORTH);

				filesSplitPane.setDividerSize(5);
				filesSplitPane.setResizeWeight(0.5);
				filesSplitPane.setLeftComponent(localFilesPanel);
				filesSplitPane.setRightComponent(serverFilesPanel);

				filesPanel.add(filesSplitPane, BorderLayout.CENTER);

				bottomTabbedPane.addTab(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.filesPanel.TabConstraints.tabTitle"), filesIcon, filesPanel, NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.filesPanel.TabConstraints.tabToolTip")); // NOI18N

				transferPanel.setMinimumSize(new Dimension(650, 48));
				transferPanel.setLayout(new BorderLayout());

				// The transfer list starts 280 pixels wide, and the status panel fills the rest.
				transferSplitPane.setDividerLocation(280);
				transferSplitPane.setDividerSize(3);
				transferSplitPane.setLeftComponent(transferListPanel);
				transferSplitPane.setRightComponent(transferStatusPanel);

				transferPanel.add(transferSplitPane, BorderLayout.CENTER);

				bottomTabbedPane.addTab(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.transferPanel.TabConstraints.tabTitle"), transfersIcon, transferPanel, NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.transferPanel.TabConstraints.tabToolTip")); // NOI18N

				encodingPanel.setMinimumSize(new Dimension(480, 48));
				encodingPanel.setLayout(new BorderLayout());

				encodingSplitPane.setDividerLocation(280);
				encodingSplitPane.setDividerSize(3);
				encodingSplitPane.setLeftComponent(localEncodingListPanel);
				encodingSplitPane.setRightComponent(encodingStatusPanel);

				encodingPanel.add(encodingSplitPane, BorderLayout.CENTER);

				bottomTabbedPane.addTab(NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.encodingPanel.TabConstraints.tabTitle"), encodingIcon, encodingPanel, NbBundle.getMessage(MediaControlTopComponent.class, "MediaControlTopComponent.encodingPanel.TabConstraints.tabToolTip")); // NOI18N

				splitPane.setRightComponent(bottomTabbedPane);

				mainPanel.add(splitPane, BorderLayout.CENTER);

				// The card names "view" and "noProject" must match the strings passed to show() in
				// the constructor and in onCookieChange.
				contentPanel.add(mainPanel, "view");
				contentPanel.add(noProjectPanel, "noProject");

				add(contentPanel, BorderLayout.CENTER);
		}// </editor-fold>//GEN-END:initComponents
			
			
	
	// Variables declaration - do not modify//GEN-BEGIN:variables	
	private ButtonGroup filesDisplayButtonGroup;
	private JTabbedPane bottomTabbedPane;
	private JPanel contentPanel;
	private JToggleButton displayBothButton;
	private JToggleButton displayLocalButton;
	private JToggleButton displayServerButton;
	private JPanel encodingPanel;
	private JSplitPane encodingSplitPane;
	private EncodingStatusPanel encodingStatusPanel;
	private JPanel filesPanel;
	private JSplitPane filesSplitPane;
	private JToolBar filesToolBar;
	private Box.Filler filler1;
	private FreeServerSpacePanel freeServerSpacePanel;
	private JToolBar.Separator jSeparator1;
	private LocalEncodingListPanel localEncodingListPanel;
	private LocalFilesPanel localFilesPanel;
	private JPanel mainPanel;
	private MediaLibraryPanel mediaLibraryPanel;
	private JPanel mediaPanel;
	private NoProjectPanel noProjectPanel;
	private JButton serverFileDeleteButton;
	private ServerFilesPanel serverFilesPanel;
	private JSplitPane splitPane;
	private TransferListPanel transferListPanel;
	private JPanel transferPanel;
	private JSplitPane transferSplitPane;
	private TransferStatusPanel transferStatusPanel;
	// End of variables declaration//GEN-END:variables
}
