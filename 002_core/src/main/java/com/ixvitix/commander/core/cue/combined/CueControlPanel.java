/*
 * Swing panel that shows the CueSettingsPanel in a scroll pane under a toolbar, and offers a
 * Lookup combining the last focused sub-view's lookup with the project's. The constructor builds
 * the components, ties wheel scrolling to the global Configuration and adds a focus listener to
 * each panel provider when it reports "initialized". It then keeps the layout's prime area sized
 * to the viewport, applies the saved configuration and fills the toolbar. collectConfiguration
 * copies live state back into the configuration object, and destroy removes the configuration
 * listener.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.layer.LayerControlPanel;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This panel provides an interface to control cues and cue stacks
 */
public class CueControlPanel extends JPanel implements Lookup.Provider
{
    /** Serial id */
    private static final long serialVersionUID = 1;
    
    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(LayerControlPanel.class);

    private final Project project;
    private final CueControlConfiguration cueControlConfiguration;
    /**
     * Its lookup is replaced by whichever sub-view last gained focus; the panel's own lookup
     * follows those changes through a proxy created from it.
     */
    private final DesignatedLookupProvider explorerLookupProvider;
    private final Lookup lookup;
    private final PanelProviderGroup settingsPanelGroup;
    private final Configuration configuration;
    /**
     * Kept as a field so destroy can remove the same listener instance that was added.
     */
    private final PropertyChangeListener configurationListener;
    private CueSettingsPanel settingsPanel;
    private JScrollPane settingsScrollPane;
    private JToolBar toolBar;

    /**
     * Constructs an empty cue control panel
     */
    public CueControlPanel()
    {
        // With no project and no configuration, the project part of the lookup becomes
        // Lookup.EMPTY and no saved layout is applied.
        this(null, null);
    }  

    /**
     * Constructs a cue control panel
     * 
     * @param project    project
     * @param cueControlConfiguration  configuration to apply to the groups this panel displays
     */
    public CueControlPanel(Project project, CueControlConfiguration cueControlConfiguration)
    {
        this.project = project;
        this.cueControlConfiguration = cueControlConfiguration;
        
        // Must run first, because the listeners set up below use settingsScrollPane and
        // settingsPanel.
        initComponents();
        
        configuration = Lookup.getDefault().lookup(Configuration.class);
        configurationListener = evt ->
        {
            if ("wheelPanelScrollingEnabled".equals(evt.getPropertyName()))
            {
                // Reacts only to the wheel-scrolling property and ignores other configuration
                // changes.
                settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
            }
        };
        configuration.addPropertyChangeListener(configurationListener);
        // Sets the initial state, since the listener only reacts to later changes.
        settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
        
        explorerLookupProvider = new DesignatedLookupProvider(Lookup.EMPTY);
        Lookup selectionLookup = explorerLookupProvider.createProxy();
        // The focused view's lookup is searched before the project's lookup.
        lookup = new ProxyLookup(selectionLookup,(project != null ? project.getLookup() : Lookup.EMPTY ));
        
        ///////////////////////////////////////
        // Subscribe to view focus changes
        ///////////////////////////////////////
        settingsPanel.getProgrammerPanelProvider().addPropertyChangeListener(evt ->
        {
            // The focus listener is added only when the provider fires its "initialized" property
            // change.
            if ("initialized".equals(evt.getPropertyName()))
            {
                settingsPanel.getProgrammerPanelProvider().getComponent().addViewFocusListener(new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        // From now until another view gains focus, the panel's lookup reflects the
                        // programmer view's lookup.
                        explorerLookupProvider.setLookup(settingsPanel.getProgrammerPanelProvider().getComponent().getLookup());
                    }
                });
            }
        });
        
        settingsPanel.getCueListPanelProvider().addPropertyChangeListener(evt ->
        {
            if ("initialized".equals(evt.getPropertyName()))
            {
                settingsPanel.getCueListPanelProvider().getComponent().addViewFocusListener(new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        explorerLookupProvider.setLookup(settingsPanel.getCueListPanelProvider().getComponent().getLookup());
                    }
                });
            }
        });
        
        settingsPanel.getCueStackListPanelProvider().addPropertyChangeListener(evt ->
        {
            if ("initialized".equals(evt.getPropertyName()))
            {
                settingsPanel.getCueStackListPanelProvider().getComponent().addViewFocusListener(new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        explorerLookupProvider.setLookup(settingsPanel.getCueStackListPanelProvider().getComponent().getLookup());
                    }
                });
            }
        });
        
        int playbackCount = settingsPanel.getCueStackPlaybackPanelProviderCount();
        for (int i = 0; i < playbackCount; i++)
        {
            // A fresh local per iteration, so each lambda and focus listener refers to its own
            // playback provider.
            SingleSettingPanelProvider<CueStackPlaybackPanel> playbackProvider = settingsPanel.getCueStackPlaybackPanelProvider(i);
            playbackProvider.addPropertyChangeListener(evt ->
            {
                if ("initialized".equals(evt.getPropertyName()))
                {
                    playbackProvider.getComponent().addViewFocusListener(new FocusAdapter()
                    {
                        @Override
                        public void focusGained(FocusEvent e)
                        {
                            explorerLookupProvider.setLookup(playbackProvider.getComponent().getLookup());
                        }
                    });
                }
            });
        }     
        
        settingsScrollPane.getViewport().addChangeListener(e ->
        {
            // Each viewport change, such as a resize, passes the visible size to the flexible grid
            // layout as its prime area size.
            Dimension size = settingsScrollPane.getViewport().getSize(); 
            settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
        });
        
        ////////////////////////////////////////////////////////////////////
        // Apply the saved configuration after we've listened to the focus
        ///////////////////////////////////////////////////////////////////
        if (cueControlConfiguration != null)
        {
            cueControlConfiguration.applyConfiguration(settingsPanel);
        }
        
        // Toolbar order: front actions, a separator if any were added, one toggle per panel
        // provider, a separator, the main actions, then right-hand actions placed after glue.
        ActionUtils.populateContainer(toolBar, "CustomToolbars/CueControl.Front", lookup);
        
        // Avoids a leading separator when no front actions were found.
        if (toolBar.getComponentCount() > 0)
        {
            toolBar.addSeparator();
        }
        
        settingsPanelGroup = new PanelProviderGroup();
        // Each provider gets a toggle button in the toolbar and is added to settingsPanelGroup.
        for (SingleSettingPanelProvider<?> provider: settingsPanel.getPanelProviders())
        {
            toolBar.add(provider.getToggleButton());
            settingsPanelGroup.addProvider(provider);
        }

        toolBar.addSeparator();
        
        ActionUtils.populateContainer(toolBar, "CustomToolbars/CueControl", lookup);
        ActionUtils.populateContainerAfterGlue(toolBar, "CustomToolbars/CueControl.Right", lookup);
    }
    
    /**
     * Copies all live properties from the encapsultated components, so that the 
     * {@code cueControlConfiguration} has up-to-date data.
     */
    public void collectConfiguration()
    {
        // Null when the panel was built with the no-argument constructor, in which case nothing is
        // collected.
        if (cueControlConfiguration != null)
        {
            cueControlConfiguration.collectConfiguration(settingsPanel);
        }
    }

    /**
     * Must be called once and only once, before this object is thrown away.
     */
    public void destroy()
    {
        // Without this, the global Configuration keeps a reference to this panel through the
        // listener.
        configuration.removePropertyChangeListener(configurationListener);
    }
    
    /**
     * Returns the project associated with this control panel
     * 
     * @return project
     */
    public Project getProject()
    {
        return project;
    }
    
    @Override
    public Lookup getLookup()
    {
        return lookup;
    }
    
    /**
     * Initialise the form components
     */
    private void initComponents()
    {
        this.toolBar = new JToolBar();
        this.settingsScrollPane = new JScrollPane();
        // Created before the layout is built; its providers later decide which toggle buttons the
        // toolbar gets.
        this.settingsPanel = CueSettingsPanel.create(project);

        this.setLayout(new BorderLayout());

        this.toolBar.setFloatable(false);
        this.toolBar.setRollover(true);
        this.add(this.toolBar, BorderLayout.NORTH);

        this.settingsScrollPane.setAutoscrolls(true);

        this.settingsPanel.setLayout(new BoxLayout(this.settingsPanel, BoxLayout.LINE_AXIS));
        this.settingsScrollPane.setViewportView(this.settingsPanel);

        this.add(this.settingsScrollPane, BorderLayout.CENTER);
    }
}
