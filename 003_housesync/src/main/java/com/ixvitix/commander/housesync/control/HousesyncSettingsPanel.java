/*
 * Settings panel for a project that hosts one sub-panel, the genlock panel, through the provider
 * mechanism of MultipleSettingsPanel. An inner provider builds a GenlockPanel for the outer
 * panel's project and a toggle button with the genlock label and icon. create() builds the panel
 * for a project and then calls initialize. The public no-argument constructor leaves the project
 * null and does not call initialize.
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HousesyncSettingsPanel extends MultipleSettingsPanel {

    private static final Logger log = LoggerFactory.getLogger(HousesyncSettingsPanel.class);

    private static final long serialVersionUID = 1L;
        
    /**
     * Key identifying the genlock sub-panel; passed to the provider's super constructor with
     * "Genlock".
     */
    public static final String GENLOCK_SETTING_PANEL = "genlock";
        
    /**
     * Non-static so createComponent can read the enclosing panel's project through
     * HousesyncSettingsPanel.this.
     */
    private class GenlockPanelProvider extends AbstractSingleSettingPanelProvider<GenlockPanel> {

        private GenlockPanelProvider() {
            super(GENLOCK_SETTING_PANEL, "Genlock");
        }
        
        @Override
        protected GenlockPanel createComponent() {
            return new GenlockPanel(HousesyncSettingsPanel.this.getProject());
        }

             @Override
        protected JToggleButton createToggleButton() {
            // Starts from the base class's button and replaces only its text and icon; the icon is
            // the same image as the top component's ICON_BASE.
            JToggleButton toggle = super.createToggleButton(); 
            toggle.setText(Bundle.Genlock());
            toggle.setIcon(new ImageIcon(ImageUtilities.loadImage(
                    "com/ixvitix/commander/housesync/icon/genlock.png", false)));
            return toggle;
        }
    }       
    
    /**
     * Created once per settings panel, so createProviders and getGenlockPanelProvider return the
     * same provider instance.
     */
    private final GenlockPanelProvider genlockPanelProvider = new GenlockPanelProvider();

    private JLabel jLabel1;
   
    public HousesyncSettingsPanel() {
        this(null);
    }

    private HousesyncSettingsPanel(Project project) {
        super(project);
    }

    /**
     * initialize runs only after the constructor has finished, by which point the
     * genlockPanelProvider field initializer has run.
     */
    public static HousesyncSettingsPanel create(Project project) {
        HousesyncSettingsPanel panel = new HousesyncSettingsPanel(project);
        panel.initialize();
        return panel;
    }

    @Override
    protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
        List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();
        panelProviderList.add(genlockPanelProvider);
        return panelProviderList;
    }


    public SingleSettingPanelProvider<GenlockPanel> getGenlockPanelProvider() {
        return genlockPanelProvider;
    }

    /**
     * Builds the form layout with a single label.
     */
    private void initComponents() {

        jLabel1 = new JLabel();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(HousesyncSettingsPanel.class, "HousesyncSettingsPanelaa.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(167, 167, 167)
                .addComponent(jLabel1)
                .addContainerGap(82, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(141, 141, 141)
                .addComponent(jLabel1)
                .addContainerGap(144, Short.MAX_VALUE))
        );
    }
}
