/*
 * A Swing form for choosing a cue stack entry's trigger event, which here is either end-of-media
 * of one chosen layer or no trigger at all. The layer list comes from a SelectLayerListChildren
 * built on the project's layer control and is shown in a SelectEntityPanel. A "no layer" checkbox
 * is kept in step with that list by two listeners: checking the box clears the layer selection,
 * and any change in the selection updates the box. Layer sources are strings of the form "source"
 * plus a 1-based layer number. setTriggerEventSource parses such a string into a selection, and
 * getTriggerEventSource rebuilds it. Which branch these methods take is decided by the
 * end-of-media radio button.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.commander.core.layer.LayerCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.select.SelectEntityPanel;
import com.ixvitix.commander.core.select.SelectLayerListChildren;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for setting trigger event attributes for one or more cue stack entries
 */
public class EditCueStackEntryTriggerEventPanel extends javax.swing.JPanel {

    private static final Logger log = LoggerFactory.getLogger(EditCueStackEntryTriggerEventPanel.class);

    /**
     * Index of the end-of-media tab in jTabbedPane. It is 0 because that tab is the first one
     * added in initComponents.
     */
    private static final int END_OF_MEDIA_POSITION = 0;

    /**
     * Maps a trigger type to its tab index. Only END_OF_MEDIA has an entry, so looking up any
     * other type returns null.
     */
    private static final HashMap<CueTriggerEventType, Integer> tabPositions = new HashMap<CueTriggerEventType, Integer>();

    static {
        tabPositions.put(CueTriggerEventType.END_OF_MEDIA, END_OF_MEDIA_POSITION);
        // XXX add empty position
    }

    private final String layerEntityColumnTitle;
    private final SelectLayerListChildren selectLayerChildFactory;

    /**
     * Creates new form EditCueStackEntryTriggerEventPanel
     */
    public EditCueStackEntryTriggerEventPanel(Project project) {
        // Both fields must be assigned before initComponents, because it passes them to the
        // SelectEntityPanel constructor; called any earlier, that panel would receive nulls.
        layerEntityColumnTitle = "Layer"; // XXX localize

        selectLayerChildFactory = new SelectLayerListChildren(project.getLayerControl());

        initComponents();

        // End-of-media starts selected, so getTriggerEventType returns END_OF_MEDIA until the user
        // clears the button.
        triggerEndOfMediaRadioButton.setSelected(true);

        // A ChangeListener fires on any state change of the checkbox, so it acts only when the box
        // becomes checked, clearing the layer selection.
        nullLayerCheckBox.addChangeListener(e -> {
            if (nullLayerCheckBox.isSelected()) {
                selectLayerChildFactory.getData().deselectIndex();
            }
        });

        // Any property change of the selection data sets the box to "nothing selected". Choosing a
        // layer therefore unchecks the box, and clearing the selection checks it again.
        selectLayerChildFactory.getData().addPropertyChangeListener(e -> {
            nullLayerCheckBox.setSelected(!selectLayerChildFactory.getData().anythingSelected());
        });
    }

    /**
     * Only END_OF_MEDIA and NONE are accepted and anything else throws. This selects a tab but
     * does not touch the radio button that getTriggerEventType reads.
     */
    public void setTriggerType(CueTriggerEventType triggerEventType) {
        if (triggerEventType == CueTriggerEventType.END_OF_MEDIA) {
            jTabbedPane.setSelectedIndex(tabPositions.get(CueTriggerEventType.END_OF_MEDIA));
        } else if (triggerEventType == CueTriggerEventType.NONE) {
            // XXX disable all
        } else {
            throw new IllegalArgumentException("Implementation error! Unknown trigger event type: " + triggerEventType);
        }
    }

    public void setTriggerEventSource(String triggerEventSource) { // XXX does it belong to this class?
        // The branch follows the radio button, not the tab chosen in setTriggerType.
        CueTriggerEventType triggerEventType = getTriggerEventType();

        if (triggerEventType == CueTriggerEventType.END_OF_MEDIA) {

            // A null source means no layer. The selection is cleared and the box checked, which
            // matches what getTriggerEventSource returns when nothing is selected.
            if (triggerEventSource == null) { // select "nothing"
                selectLayerChildFactory.getData().deselectIndex();
                nullLayerCheckBox.setSelected(true);
            } else {
                try {
                    // The number is 1-based, the same as in getTriggerEventSource, so a layer
                    // number of 3 selects index 2.
                    int number = CueSystemUtils.extractLayerNumberFromCueEventSource(triggerEventSource);

                    int index = number - 1;

                    // The selection data and the tree view are updated separately: the data
                    // through selectIndex, and the visible selection through the explorer manager
                    // below.
                    selectLayerChildFactory.getData().selectIndex(index);

                    // The cast holds because initComponents creates this field as a
                    // SelectEntityPanel.
                    final ExplorerManager explorerManager = ((SelectEntityPanel) endOfMediaSelectPanel).getExplorerManager();

                    final Node nodeForIndex = getNodeForIndex(explorerManager.getRootContext(), index);

                    // If no node matches, only a warning is logged; the data selection set above
                    // stays in place and the box is still unchecked.
                    if (nodeForIndex != null) {
                        try {
                            explorerManager.setSelectedNodes(new Node[]{nodeForIndex});
                        } catch (PropertyVetoException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    } else {
                        log.warn("Implementation error? Failed to locate node for layer index: " + index);
                    }

                    nullLayerCheckBox.setSelected(false);
                } catch (NumberFormatException e) {
                    // A parse failure from the layer-number extraction is rethrown as
                    // IllegalArgumentException that includes the offending source string.
                    throw new IllegalArgumentException("Implementation error! Failed to extract source index from : " + triggerEventSource);
                }
            }

        } else if (triggerEventType == CueTriggerEventType.NONE) {
            // XXX disable all
        } else {
            throw new IllegalArgumentException("Implementation error! Unknown trigger event type: " + triggerEventType);
        }

    }

    /**
     * Scans only the root's direct children in order and returns the first whose LayerCookie
     * reports the given 0-based index. Children without a LayerCookie are skipped, and null comes
     * back when nothing matches.
     */
    public Node getNodeForIndex(Node rootContext, int index) {
        final Children rootChildren = rootContext.getChildren();

        int rootChildCount = rootChildren.getNodesCount();

        for (int i = 0; i < rootChildCount; i++) {
            final Node node = rootChildren.getNodeAt(i);

            final Lookup nodeLookup = node.getLookup();
            final LayerCookie cookie = nodeLookup.lookup(LayerCookie.class);

            if (cookie != null) {
                if (index == cookie.getLayerIndex()) {
                    return node;
                }
            }
        }

        return null;
    }

    public void setTriggerEventParameters(CueTriggerEventParameters cueTriggerEventParameters) {
        // XXX to implement
    }

    /**
     * Returns a new list that has no entries, so the action's OK check finds no errors.
     */
    public List<String> getValidationErrors() {
        List<String> errors = new ArrayList<>(); // XXX to implement

        return errors;
    }

    /**
     * Only two results are possible: END_OF_MEDIA while the radio button is selected, NONE
     * otherwise.
     */
    CueTriggerEventType getTriggerEventType() {
        if (triggerEndOfMediaRadioButton.isSelected()) {
            return CueTriggerEventType.END_OF_MEDIA;
        } else {
            return CueTriggerEventType.NONE;
        }
    }

    String getTriggerEventSource() { // format: #{type}#{num}, e.g. "source3"
        CueTriggerEventType triggerEventType = getTriggerEventType();

        if (triggerEventType == CueTriggerEventType.END_OF_MEDIA) {
            if (selectLayerChildFactory.getData().anythingSelected()) {
                // The selection index is 0-based and the source number 1-based, so index 0 becomes
                // "source1".
                int sourceNumber = (selectLayerChildFactory.getData().getSelectedIndex()) + 1;
                return "source" + sourceNumber;
            } else {
                // No selected layer gives a null source, which setTriggerEventSource reads back as
                // "no layer".
                return null;
            }
        } else if (triggerEventType == CueTriggerEventType.NONE) {
            return null;
        } else {
            throw new IllegalArgumentException("Implementation error! Unknown trigger event type: " + triggerEventType);
        }
    }

    CueTriggerEventParameters getTriggerEventParameters() {
        // XXX to implement
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated layout. The type panel with the radio button sits on top, and below it the
        // tabbed pane's end-of-media tab holds the checkbox row above the layer selection panel.
        typePanel = new javax.swing.JPanel();
        triggerEndOfMediaRadioButton = new javax.swing.JRadioButton();
        jTabbedPane = new javax.swing.JTabbedPane();
        endOfMediaParamsPanel = new javax.swing.JPanel();
        endOfMediaPanel = new javax.swing.JPanel();
        nullLayerCheckBox = new javax.swing.JCheckBox();
        // Reads selectLayerChildFactory and layerEntityColumnTitle, which the constructor assigns
        // before calling initComponents.
        endOfMediaSelectPanel = new com.ixvitix.commander.core.select.SelectEntityPanel(this.selectLayerChildFactory, this.layerEntityColumnTitle, true);

        setLayout(new java.awt.GridBagLayout());

        typePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(EditCueStackEntryTriggerEventPanel.class, "EditCueStackEntryTriggerEventPanel.typePanel.border.title"))); // NOI18N
        typePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(triggerEndOfMediaRadioButton, org.openide.util.NbBundle.getMessage(EditCueStackEntryTriggerEventPanel.class, "EditCueStackEntryTriggerEventPanel.triggerEndOfMediaRadioButton.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        typePanel.add(triggerEndOfMediaRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        add(typePanel, gridBagConstraints);

        endOfMediaParamsPanel.setLayout(new java.awt.GridBagLayout());

        endOfMediaPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(nullLayerCheckBox, org.openide.util.NbBundle.getMessage(EditCueStackEntryTriggerEventPanel.class, "EditCueStackEntryTriggerEventPanel.nullLayerCheckBox.text")); // NOI18N
        // The generated listener calls a handler with an empty body. Keeping the box and the list
        // in step is done by the constructor's ChangeListener.
        nullLayerCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nullLayerCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        endOfMediaPanel.add(nullLayerCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 0);
        endOfMediaParamsPanel.add(endOfMediaPanel, gridBagConstraints);

        endOfMediaSelectPanel.setMinimumSize(new java.awt.Dimension(255, 240));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        endOfMediaParamsPanel.add(endOfMediaSelectPanel, gridBagConstraints);

        // This is the only tab added, which is why END_OF_MEDIA_POSITION is 0.
        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditCueStackEntryTriggerEventPanel.class, "EditCueStackEntryTriggerEventPanel.endOfMediaParamsPanel.TabConstraints.tabTitle"), endOfMediaParamsPanel); // NOI18N

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 28;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jTabbedPane, gridBagConstraints);
        jTabbedPane.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(EditCueStackEntryTriggerEventPanel.class, "EditCueStackEntryTriggerEventPanel.jTabbedPane.AccessibleContext.accessibleName")); // NOI18N
    }// </editor-fold>                        

    private void nullLayerCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variables declaration - do not modify                     
    private javax.swing.JPanel endOfMediaPanel;
    private javax.swing.JPanel endOfMediaParamsPanel;
    private javax.swing.JPanel endOfMediaSelectPanel;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JCheckBox nullLayerCheckBox;
    private javax.swing.JRadioButton triggerEndOfMediaRadioButton;
    private javax.swing.JPanel typePanel;
    // End of variables declaration                   
}
