/*
 * Shows the message log as a NetBeans window docked in the output mode, listing message nodes in a
 * tree-table. The constructor creates an explorer lookup from the ExplorerManager and the action
 * map, sets the log root node as the explorer root and publishes that lookup as the component's
 * own. It then builds the toolbar and OutlineView and configures the outline and its columns.
 * initialize fills the toolbar from a layer folder using that lookup. Deactivation resets the
 * shared access tracker, the same tracker MessageNode consults to decide whether a message is
 * still shown in bold.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.common.top.IxvitixTopComponent;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays {@link MessageLog} log.
 *
 */
@SuppressWarnings("unused")
@TopComponent.Description(preferredID = "MessageLogTopComponent", iconBase = "com/ixvitix/commander/core/icon/topComponentMessageLog.png", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "output", openAtStartup = false, position = 3400)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.MessageLogTopComponent")
@ActionReference(path = "Menu/Window", position = 3400)
@TopComponent.OpenActionRegistration(displayName = "#MessageLogTopComponent.displayName", preferredID = "MessageLogTopComponent")
public class MessageLogTopComponent extends IxvitixTopComponent implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the root context and the current node selection; the OutlineView finds it through the
     * ExplorerManager.Provider interface this class implements, and the lookup below follows its
     * selection.
     */
    private final ExplorerManager explorerManager = new ExplorerManager();
    private final Lookup lookup;
    private final Node root;

    private JToolBar toolBar;
    private JScrollPane view;

    /**
     * Constructs a new top component.
     */
    public MessageLogTopComponent() {
        ActionMap actionMap = getActionMap();
        // Built before associateLookup so the component's lookup exposes both the selected nodes
        // and the action map entries.
        lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        root = MessageLogRootNode.create();
        explorerManager.setRootContext(root);

        // Expose the explorer lookup (selected nodes and action map) as this component's lookup
        associateLookup(lookup);

        // Must run before the cast below, because view stays null until initComponents assigns it.
        initComponents();

        // Set the view properties
        OutlineView outlineView = ((OutlineView) view);
        Outline outline = outlineView.getOutline();
        outline.setDragEnabled(false);
        // Hiding the root makes each child node appear as a top-level row.
        outline.setRootVisible(false);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        // add column for message text, the visible column to be shown
        outlineView.addPropertyColumn("messageText", "Message text");

        // Column 0 is the tree column that shows each node's display name under the "Message"
        // header from the OutlineView constructor; its width is kept between 120 and 800 pixels,
        // starting at 300.
        TableColumnModel columnModel = outline.getColumnModel();
        TableColumn firstColumn = columnModel.getColumn(0);
        firstColumn.setMinWidth(120);
        firstColumn.setPreferredWidth(300);
        firstColumn.setMaxWidth(800);

        setName("MessageLog");
        // The bundle key matches the displayName used by the OpenActionRegistration annotation.
        setDisplayName(NbBundle.getMessage(MessageLogTopComponent.class, "MessageLogTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(MessageLogTopComponent.class, "MessageLogTopComponent.toolTip"));
    }

    @Override
    protected void initialize() {
        // The base initialization runs first; the toolbar actions then get this component's
        // lookup, so they can see the selected message nodes.
        super.initialize();

        // Populate the toolbar with the actions registered in the layer folder
        ActionUtils.populateContainer(toolBar, "CustomToolbars/MessageLog", getLookup());
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * Gets the default instance of the top component.
     *
     * @return the default instance.
     */
    public static MessageLogTopComponent getDefault() {
        // The ID must equal the preferredID in the Description annotation, or the lookup by ID
        // cannot find this window.
        return (MessageLogTopComponent) WindowManager.getDefault().findTopComponent("MessageLogTopComponent");
    }

    @Override
    protected void componentDeactivated() {
        // Leaving the window resets the tracker, which ends the period in which messages count as
        // new.
        super.componentDeactivated();
        // Resets the new message tracker
        MessageLogUtils.getDefaultAccessTracker().reset();
    }


    private void initComponents() {
        toolBar = new JToolBar();
        view = new OutlineView("Message");


        setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setAlignmentX(0.0F);

        Font toolBarFont = toolBar.getFont();
        // ORing in Font.BOLD keeps any existing style bits, such as italic, and adds bold on top
        // of them.
        Font boldToolBarFont = toolBarFont.deriveFont(toolBarFont.getStyle() | Font.BOLD);
        toolBar.setFont(boldToolBarFont);
        add(toolBar, BorderLayout.NORTH);

        view.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                viewMouseClicked(evt);
            }
        });
        add(view, BorderLayout.CENTER);

    }

    private void viewMouseClicked(MouseEvent evt) {
    }
}
