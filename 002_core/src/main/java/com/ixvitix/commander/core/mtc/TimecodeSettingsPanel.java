/*
 * Settings panel with one section, the outgoing timecode panel, supplied by a
 * TimecodeOutPanelProvider. The provider builds a TimecodeOutPanel for this panel's project and a
 * toggle button whose text, tooltip and icon come from bundle and image resources. create builds
 * an instance and runs initialize after construction; destroy forwards to the outgoing panel's own
 * destroy.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimecodeSettingsPanel extends MultipleSettingsPanel {
    private static final Logger log = LoggerFactory.getLogger(TimecodeSettingsPanel.class);
    private static final long serialVersionUID = 1L;

    public static final String OUTGOING_MTC_SETTING_PANEL = "outgoingMtc";

    /**
     * Uses a null project and, unlike create, does not call initialize.
     */
    public TimecodeSettingsPanel() {
        this(null);
    }

    private TimecodeSettingsPanel(Project project) {
        super(project);
    }

    public static TimecodeSettingsPanel create(Project project) {
        TimecodeSettingsPanel panel = new TimecodeSettingsPanel(project);
        // Runs after the constructor has returned, when instance fields such as
        // outgoingMtcPanelProvider are already assigned.
        panel.initialize();
        return panel;
    }

    @Override
    protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
        List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();

        // The list always holds this single provider.
        panelProviderList.add(outgoingMtcPanelProvider);

        return panelProviderList;
    }

    /**
     * Return the outgoing mtc panel provider containing the outgoing mtc panel.
     * 
     * @return the mtc out panel provider.
     */
    public SingleSettingPanelProvider<TimecodeOutPanel> getOutgoingMtcPanelProvider() {
        return outgoingMtcPanelProvider;
    }

    private class TimecodeOutPanelProvider extends AbstractSingleSettingPanelProvider<TimecodeOutPanel> {
        private TimecodeOutPanelProvider() {
            // Passes OUTGOING_MTC_SETTING_PANEL and a display title to the base provider.
            super(OUTGOING_MTC_SETTING_PANEL, "Timecode Out");
        }

        @Override
        protected TimecodeOutPanel createComponent() {
            // Reads the enclosing panel's project when the component is built; it is null for an
            // instance made by the no-argument constructor.
            return new TimecodeOutPanel(TimecodeSettingsPanel.this.getProject());
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();

            button.setText(NbBundle.getMessage(TimecodeSettingsPanel.class, "MtcOutToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(TimecodeSettingsPanel.class, "MtcOutToggleButton.toolTip"));
            // The false flag makes ImageUtilities load the image without looking for localized
            // variants.
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png",
                    false)));
            return button;
        }
    }

    private final TimecodeOutPanelProvider outgoingMtcPanelProvider = new TimecodeOutPanelProvider();

    public void destroy() {
        // Forwards to the outgoing timecode panel's own destroy.
        outgoingMtcPanelProvider.getComponent().destroy();
    }
}
