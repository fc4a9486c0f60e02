package com.ixvitix.commander.core.display.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action related to setting aspect ratio preset.
 */
public class PresetAspectRatioAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final GridSizePanel gridSizePanel;
    private final int width;
    private final int height;

    /**
     * Constructor.
     * @param gridSizePanel Panel where to set preset.
     * @param width Preset width value.
     * @param height Preset height value.
     */
    public PresetAspectRatioAction(GridSizePanel gridSizePanel, int width, int height) {
        // The preset name, for example "16x9", is also used as the action label.
        super(width + "x" + height);

        this.gridSizePanel = gridSizePanel;
        this.width = width;
        this.height = height;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Height is set before width. The order matters only if GridSizePanel reacts to each
        // setter; that panel's code decides it.
        gridSizePanel.setHeight(height);
        gridSizePanel.setWidth(width);
    }
}
