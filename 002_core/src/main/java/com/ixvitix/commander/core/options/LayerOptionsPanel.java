/*
 * Stacks the layer control and macro option sections in one column at the top of the page, with a
 * filler below that takes the rest of the height. load and store each fetch the Configuration from
 * the default lookup and pass it to both sections in turn. The page is valid exactly when the
 * macro section reports valid data. The controller given to the constructor, null with the
 * no-argument form, goes to both sections.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.core.configuration.Configuration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

import org.openide.util.Lookup;

/**
 * The Layers options page: the layer control and macro sections stacked at the top, each loaded
 * from and stored to the shared Configuration.
 */
public final class LayerOptionsPanel extends JPanel implements OptionsPanelControlHandle {

    private static final long serialVersionUID = 1L;

    private final LayerControlOptionsPanel layerControlOptionsPanel;
    private final MacroOptionsPanel macroOptionsPanel;

    public LayerOptionsPanel() {
        // No controller is passed on to the sections.
        this(null);
    }

    public LayerOptionsPanel(final LayerOptionsPanelController controller) {
        layerControlOptionsPanel = new LayerControlOptionsPanel(controller);
        macroOptionsPanel = new MacroOptionsPanel(controller);
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        addSection(layerControlOptionsPanel);
        addSection(macroOptionsPanel);
        // The filler takes the spare height and keeps the sections at the top.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The sections use the default relative gridy and take rows 0 and 1, so row 10 lies below
        // them and the filler takes the spare height.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Minimum and preferred size 0 keep the filler from enlarging the page; the 32767 maximum
        // lets it grow both ways.
        add(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767)), gridBagConstraints);
    }

    private void addSection(JPanel section) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // gridx 0 with the default relative gridy places each section directly below the one added
        // before it, in call order.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(section, gridBagConstraints);
    }

    @Override
    public void load() {
        // Fetched on every call rather than cached; both sections get the same object.
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        layerControlOptionsPanel.load(configuration);
        macroOptionsPanel.load(configuration);
    }

    @Override
    public void store() {
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        layerControlOptionsPanel.store(configuration);
        macroOptionsPanel.store(configuration);
    }

    @Override
    public boolean isDataValid() {
        // Only the macro section is checked; this method places no condition on the layer control
        // values.
        return macroOptionsPanel.isDataValid();
    }
}
