/*
 * Stacks four option sections in one column at the top of the page: media control, crossfade,
 * thumbnail and file dialog. A filler below them takes the spare height. load and store fetch the
 * Configuration from the default lookup and pass it to each section in the order they were added.
 * The same controller goes to every section and is null with the no-argument constructor.
 * isDataValid always returns true, so nothing on this page can block saving.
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
 * The Media options page: media control, default crossfade, thumbnail and file dialog sections
 * stacked at the top, each loaded from and stored to the shared Configuration.
 */
public final class MediaOptionsPanel extends JPanel implements OptionsPanelControlHandle {

    private static final long serialVersionUID = 1L;

    private final MediaControlOptionsPanel mediaControlOptionsPanel;
    private final MediaCrossfadeOptionsPanel mediaCrossfadeOptionsPanel;
    private final ThumbnailOptionsPanel thumbnailOptionsPanel;
    private final DialogOptionsPanel dialogOptionsPanel;

    public MediaOptionsPanel() {
        // No controller is passed on to the sections.
        this(null);
    }

    public MediaOptionsPanel(final MediaOptionsPanelController controller) {
        mediaControlOptionsPanel = new MediaControlOptionsPanel(controller);
        mediaCrossfadeOptionsPanel = new MediaCrossfadeOptionsPanel(controller);
        thumbnailOptionsPanel = new ThumbnailOptionsPanel(controller);
        dialogOptionsPanel = new DialogOptionsPanel(controller);
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        // The sections take rows 0 to 3 through the default relative gridy, so the order of these
        // calls is the order on screen.
        addSection(mediaControlOptionsPanel);
        addSection(mediaCrossfadeOptionsPanel);
        addSection(thumbnailOptionsPanel);
        addSection(dialogOptionsPanel);
        // The filler takes the spare height and keeps the sections at the top.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 10 lies below all four sections, so the filler takes the rest of the height and the
        // sections stay packed at the top.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Minimum and preferred size 0 keep the filler from adding to the page's size, while the
        // 32767 maximum lets it grow in both directions.
        add(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767)), gridBagConstraints);
    }

    private void addSection(JPanel section) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // Each section gets 2 pixels of space above it.
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(section, gridBagConstraints);
    }

    @Override
    public void load() {
        // Fetched on each load rather than cached; all four sections get the same object.
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        mediaControlOptionsPanel.load(configuration);
        mediaCrossfadeOptionsPanel.load(configuration);
        thumbnailOptionsPanel.load(configuration);
        dialogOptionsPanel.load(configuration);
    }

    @Override
    public void store() {
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        // Stored in the same order as loaded.
        mediaControlOptionsPanel.store(configuration);
        mediaCrossfadeOptionsPanel.store(configuration);
        thumbnailOptionsPanel.store(configuration);
        dialogOptionsPanel.store(configuration);
    }

    @Override
    public boolean isDataValid() {
        // No section is asked to validate its values.
        return true;
    }
}
