/*
 * Shows a connection project's Vioso files as a tree table, with upload, download and delete
 * buttons beneath it. The constructor builds the root node and the explorer lookup, and only then
 * builds the Swing components, because the download and delete actions are bound to that lookup as
 * it is created. Selection in the explorer manager flows through the lookup to those two actions.
 * When a button action reports a "viosoFiles" change, or the project reports "showfileLoaded",
 * viosoFilesChanged replaces the whole root node with a freshly created one.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ErrorNode;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel to show the Vioso files of a connection.
 */
public class ViosoFilesPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
    
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
    
    /** A logger for this class. */
    private static final Logger log = LoggerFactory.getLogger(ViosoFilesPanel.class);
    
    /** The backing project model. */
    private final Project project;
    
    /** The explorer manager. */
    private final ExplorerManager explorerManager;
    
    /** The lookup. */
    private final Lookup lookup;
    
    /** The root node. */
    private Node root;
    
    /**
     * Create a new ViosoFilesPanel.
     *
     * <p>This sets the project to null, the effect of which is to initialize
     * the panel to a disconnected/disabled state.
     */
    public ViosoFilesPanel() {
        // With a null project the panel has no root node, an empty lookup and no listeners, so the
        // context-aware buttons have no selection to act on.
        this(null);
    }
    
    /**
     * Create a new ViosoFilesPanel.
     *
     * @param project the backing project model,
     *  or null if not connected
     */
    public ViosoFilesPanel(final Project project) {
        // The project is final and set once, so later refreshes always rebuild from this same
        // model.
        this.project = project;
        explorerManager = new ExplorerManager();
        
        if (project != null) {
            if (project instanceof ConnectionProject) {
                ConnectionProject connectionProject = (ConnectionProject) project; 
                root = ViosoFilesRootNode.create(connectionProject);
            } else {
                // Any non-connection project shows a single error node rather than failing, and
                // later refreshes leave that node in place.
                root = new ErrorNode("<not a connection>");
            }
            explorerManager.setRootContext(root);
            
            ActionMap actionMap = this.getActionMap();
            // The lookup tracks the explorer manager's selected nodes together with this panel's
            // action map, and it must exist before initComponents runs.
            lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        } else {
            // Lookup.EMPTY still gives the context-aware actions a non-null context.
            lookup = Lookup.EMPTY;
        }
        
        // now initialise the components
        initComponents();
        
        // The field is declared as a JScrollPane, but initComponents always creates an
        // OutlineView, so this cast holds.
        OutlineView outlineView = (OutlineView) fileList;
        outlineView.setTreeSortable(false);
        
        Outline outline = outlineView.getOutline();
        // Sorting is switched off at both the tree and the table level, so rows keep the order in
        // which the child factory produced them.
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null); 
        outline.setDragEnabled(false);
        // The root node is hidden, so its children appear as the top-level rows.
        outline.setRootVisible(false);
        outline.setColumnSelectionAllowed(false);
        Hacks.hackOutlineTransferHandler(outline);
        
        // Column 0 is the tree column headed "File".
        TableColumnModel columnModel = outline.getColumnModel();
        
        // TODO - don't hard-code width
        columnModel.getColumn(0).setPreferredWidth(300);
        
        // Listeners are registered only for a real project; without one, nothing can trigger a
        // rebuild except forceRefresh, which does nothing for a null project.
        if (project != null) {
            // add listeners
            
            // create shared property change listener for button actions
            PropertyChangeListener buttonActionCompleteListener =
                    (PropertyChangeEvent evt) -> {
                // Only the "viosoFiles" property triggers a rebuild; any other property change
                // from these actions is ignored.
                if (evt.getPropertyName().equals("viosoFiles")) {
                    viosoFilesChanged();
                }
            };
            
            // These are the action instances assigned in initComponents, so the buttons must
            // already exist at this point. The download action gets no such listener.
            deleteButton.getAction().addPropertyChangeListener(buttonActionCompleteListener);
            uploadButton.getAction().addPropertyChangeListener(buttonActionCompleteListener);
            
            
            // This lambda is never removed, so the project keeps a reference to this panel for as
            // long as the project lives.
            project.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                String propertyName = evt.getPropertyName();
                if ("showfileLoaded".equals(propertyName)) {
                    viosoFilesChanged();
                }
            });
            
        }
    }

    /**
     * Explorer views such as the OutlineView find this manager by searching up their component
     * ancestors for an ExplorerManager.Provider.
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }
    
    /**
     * The listener goes on the inner Outline table rather than the scroll pane, because the table
     * is what takes keyboard focus.
     */
    public void addFileListViewFocusListener(FocusListener listner) {
        OutlineView fileList = (OutlineView) this.fileList;
        fileList.getOutline().addFocusListener(listner);
    }
    
    public void removeFileListViewFocusListener(FocusListener listner) {
        OutlineView fileList = (OutlineView) this.fileList;
        fileList.getOutline().removeFocusListener(listner);
    }
    
    /**
     * The Vioso files in the backing model have changed.
     */
    public void viosoFilesChanged() {
        
        
        // The instanceof test is false for null, so a disconnected panel keeps its empty tree.
        if (project instanceof ConnectionProject) {
            ConnectionProject connectionProject = 
                    (ConnectionProject) project; 
            // A brand-new root node and child factory are built instead of refreshing the old
            // ones, and the previous tree is discarded when the root context is replaced.
            root = ViosoFilesRootNode.create(connectionProject);
            
            explorerManager.setRootContext(root);
        }

    }
    
    /** 
     * Force a refresh of my content from
     * the backing model. 
     */
    public void forceRefresh() {
        // Delegates entirely, so it has the same connection-only behaviour.
        viosoFilesChanged();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        fileListTitle = new javax.swing.JLabel();
        // The string passed here becomes the header of the tree column.
        fileList = new org.openide.explorer.view.OutlineView("File");
        fileListButtonPanel = new javax.swing.JPanel();
        uploadButton = new javax.swing.JButton();
        // This filler can grow to 32767 pixels wide, so it absorbs spare width and pushes the
        // download and delete buttons to the right, away from upload.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(4, 0), new java.awt.Dimension(4, 0), new java.awt.Dimension(4, 32767));
        downloadButton = new javax.swing.JButton();
        filler5 = new javax.swing.Box.Filler(new java.awt.Dimension(4, 0), new java.awt.Dimension(8, 0), new java.awt.Dimension(4, 32767));
        deleteButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        fileListTitle.setFont(getFont());
        // The label text comes from the bundle key named here, and Mnemonics handles any mnemonic
        // marker in that text.
        org.openide.awt.Mnemonics.setLocalizedText(fileListTitle, org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.fileListTitle.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(fileListTitle, gridBagConstraints);

        // The gridbag constraints below set no weight, so the list keeps roughly this preferred
        // size and does not take extra vertical space.
        fileList.setPreferredSize(new java.awt.Dimension(300, 100));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 8, 0);
        add(fileList, gridBagConstraints);

        fileListButtonPanel.setLayout(new javax.swing.BoxLayout(fileListButtonPanel, javax.swing.BoxLayout.X_AXIS));

        // The upload action is used as registered and is not tied to the lookup, so it does not
        // depend on the selection.
        uploadButton.setAction(org.openide.awt.Actions.forID("Vioso", "com.ixvitix.commander.vioso.NewUploadViosoFile"));
        uploadButton.setFont(getFont());
        // This runs after setAction, so the bundle text replaces the name that the action would
        // otherwise give the button.
        org.openide.awt.Mnemonics.setLocalizedText(uploadButton, org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.uploadButton.text")); // NOI18N
        uploadButton.setToolTipText(org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.uploadButton.toolTipText")); // NOI18N
        uploadButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        fileListButtonPanel.add(uploadButton);
        fileListButtonPanel.add(filler1);
        fileListButtonPanel.add(filler4);

        // The registered action must be a ContextAwareAction or this cast throws
        // ClassCastException. Binding it to the lookup lets it act on the currently selected
        // nodes.
        downloadButton.setAction(((ContextAwareAction)org.openide.awt.Actions.forID("Vioso", "com.ixvitix.commander.vioso.DownloadViosoFile")).createContextAwareInstance(lookup));
        downloadButton.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(downloadButton, org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.downloadButton.text")); // NOI18N
        downloadButton.setToolTipText(org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.downloadButton.toolTipText")); // NOI18N
        downloadButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        fileListButtonPanel.add(downloadButton);
        fileListButtonPanel.add(filler5);

        // Built the same way as download, so delete also works on the current selection.
        deleteButton.setAction(((ContextAwareAction)org.openide.awt.Actions.forID("Vioso", "com.ixvitix.commander.vioso.DeleteViosoFile")).createContextAwareInstance(lookup));
        deleteButton.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(deleteButton, org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.deleteButton.text")); // NOI18N
        deleteButton.setToolTipText(org.openide.util.NbBundle.getMessage(ViosoFilesPanel.class, "ViosoFilesPanel.deleteButton.toolTipText")); // NOI18N
        deleteButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        fileListButtonPanel.add(deleteButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 0);
        add(fileListButtonPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton downloadButton;
    private javax.swing.JScrollPane fileList;
    private javax.swing.JPanel fileListButtonPanel;
    private javax.swing.JLabel fileListTitle;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler4;
    private javax.swing.Box.Filler filler5;
    private javax.swing.JButton uploadButton;
    // End of variables declaration//GEN-END:variables

}
