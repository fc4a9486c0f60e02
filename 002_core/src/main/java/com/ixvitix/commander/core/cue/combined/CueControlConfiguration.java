/*
 * Holds the layout state of the cue control panel's sub-panels and moves it between the live
 * panels and a Properties store. For the programmer, cue list and cue stack list it keeps a view
 * size and table column info, and for each playback it also keeps a selection-tracking flag.
 * collectConfiguration reads from initialized panel providers, and applyConfiguration pushes the
 * non-null stored values back. writeProperties stores the fields under keys built from the dot
 * prefix, and readPropertiesV1 rebuilds them from the same keys. Each method first delegates to
 * the superclass, and collect and apply only act when the panel is a CueSettingsPanel.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.util.ETableColumnListInfo;
import com.ixvitix.commander.core.util.PropertiesUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stores configuration for the control panel
 */
public class CueControlConfiguration extends MultipleSettingsPanelConfiguration
{
    private Dimension programmerViewSize;
    private ETableColumnListInfo programmerColumnInfo;
    private Dimension cueListViewSize;
    private ETableColumnListInfo cueListColumnInfo;
    private Dimension cueStackListViewSize;
    private ETableColumnListInfo cueStackListColumnInfo;
    /**
     * One slot per playback provider, where index i matches the provider named "cueStackPlayback"
     * + (i + 1); a slot is null when that provider was not initialized during collection.
     */
    private PlaybackConfiguration[] playbackConfigurations;
    
    /**
     * Null members mean there is nothing to apply or write; selectionTracksPlayback is a Boolean
     * so that a missing value can be told apart from false.
     */
    private static class PlaybackConfiguration
    {
        private Dimension viewSize;
        private ETableColumnListInfo columnInfo;
        private Boolean selectionTracksPlayback;
    }
    
    @Override
    protected List<ProviderLocation> getDefaultProviderLocations()
    {
        // Default grid points: programmer at x 0, first playback at x 1, cue stack list at x 2 and
        // cue list at x 3, all with y 0.
        List<ProviderLocation> locations = new ArrayList<>();

        locations.add(new ProviderLocation("programmer", new Point(0, 0)));
        locations.add(new ProviderLocation("cueStackPlayback1", new Point(1, 0)));
        locations.add(new ProviderLocation("cueStackList", new Point(2, 0)));
        locations.add(new ProviderLocation("cueList", new Point(3, 0)));

        return locations;
    }
    
    @Override
    public void collectConfiguration(MultipleSettingsPanel settingsPanel)
    {
        super.collectConfiguration(settingsPanel);
        
        if (settingsPanel instanceof CueSettingsPanel)
        {
            SingleSettingPanelProvider<?> programmer = settingsPanel.getPanelProvider("programmer");
            // Only initialized providers are read; otherwise the previously held values for that
            // panel are kept.
            if (programmer.isInitialized())
            {
                // The cast relies on the provider named "programmer" holding a CueProgrammerPanel;
                // the other named providers below are cast the same way.
                CueProgrammerPanel programmerPanel = (CueProgrammerPanel)programmer.getComponent();
                programmerViewSize = programmerPanel.getProgrammerViewSize();
                programmerColumnInfo = programmerPanel.getColumnInfo();
            }

            SingleSettingPanelProvider<?> cueList = settingsPanel.getPanelProvider("cueList");
            if (cueList.isInitialized())
            {
                CueListPanel cueListPanel = (CueListPanel)cueList.getComponent();
                cueListViewSize = cueListPanel.getListViewSize();
                cueListColumnInfo = cueListPanel.getColumnInfo();
            }
            
            SingleSettingPanelProvider<?> cueStackList = settingsPanel.getPanelProvider("cueStackList");
            if (cueStackList.isInitialized())
            {
                CueStackListPanel cueStackListPanel = (CueStackListPanel)cueStackList.getComponent();
                cueStackListViewSize = cueStackListPanel.getListViewSize();
                cueStackListColumnInfo = cueStackListPanel.getColumnInfo();
            }
            
            int playbackProviderCount = ((CueSettingsPanel)settingsPanel).getCueStackPlaybackPanelProviderCount();
            // The array is rebuilt on every collect, so unlike the single-panel fields, a playback
            // whose provider is not initialized becomes null here instead of keeping its earlier
            // value.
            playbackConfigurations = new PlaybackConfiguration[playbackProviderCount];
            for (int i = 0; i < playbackProviderCount; i++)
            {
                // Provider names are 1-based: array index 0 reads "cueStackPlayback1", index 1
                // reads "cueStackPlayback2".
                SingleSettingPanelProvider<?> playback = settingsPanel.getPanelProvider("cueStackPlayback" + (i + 1));
                if (playback.isInitialized())
                {
                    CueStackPlaybackPanel playbackPanel = (CueStackPlaybackPanel)playback.getComponent();
                    playbackConfigurations[i] = new PlaybackConfiguration();
                    playbackConfigurations[i].viewSize = playbackPanel.getPlaybackViewSize();
                    playbackConfigurations[i].columnInfo = playbackPanel.getColumnInfo();
                    playbackConfigurations[i].selectionTracksPlayback = playbackPanel.isSelectionTracksPlayback();
                }
            }
        }
    }

    @Override
    public void applyConfiguration(MultipleSettingsPanel settingsPanel)
    {
        super.applyConfiguration(settingsPanel);
        
        if (settingsPanel instanceof CueSettingsPanel)
        {
            SingleSettingPanelProvider<?> programmer = settingsPanel.getPanelProvider("programmer");
            CueProgrammerPanel programmerPanel = (CueProgrammerPanel)programmer.getComponent();
            // Only values that are held get applied; a null field leaves the panel's current
            // setting as it is.
            if (programmerViewSize != null)
            {
                programmerPanel.setProgrammerViewSize(programmerViewSize);
            }
            if (programmerColumnInfo != null)
            {
                programmerPanel.applyColumnInfo(programmerColumnInfo);
            }
            
            SingleSettingPanelProvider<?> cueList = settingsPanel.getPanelProvider("cueList");
            CueListPanel cueListPanel = (CueListPanel)cueList.getComponent();
            if (cueListViewSize != null)
            {
                cueListPanel.setListViewSize(cueListViewSize);
            }
            if (cueListColumnInfo != null)
            {
                cueListPanel.applyColumnInfo(cueListColumnInfo);
            }
            
            SingleSettingPanelProvider<?> cueStackList = settingsPanel.getPanelProvider("cueStackList");
            CueStackListPanel cueStackListPanel = (CueStackListPanel)cueStackList.getComponent();
            if (cueStackListViewSize != null)
            {
                cueStackListPanel.setListViewSize(cueStackListViewSize);
            }
            if (cueStackListColumnInfo != null)
            {
                cueStackListPanel.applyColumnInfo(cueStackListColumnInfo);
            }
            
            // Null when no configuration has been collected or read yet.
            if (playbackConfigurations != null)
            {
                for (int i = 0; i < playbackConfigurations.length; i++)
                {
                    if (playbackConfigurations[i] != null)
                    {
                        // The same index-to-name mapping as in collect is used; entries whose
                        // provider lookup returns null are skipped.
                        SingleSettingPanelProvider<?> playback = settingsPanel.getPanelProvider("cueStackPlayback" + (i + 1));
                        if (playback != null)
                        {
                            CueStackPlaybackPanel playbackPanel = (CueStackPlaybackPanel)playback.getComponent();
                             if (playbackConfigurations[i].viewSize != null)
                             {
                                 playbackPanel.setPlaybackViewSize(playbackConfigurations[i].viewSize);
                             }
                             if (playbackConfigurations[i].columnInfo != null)
                             {
                                 playbackPanel.applyColumnInfo(playbackConfigurations[i].columnInfo);
                             }
                             if (playbackConfigurations[i].selectionTracksPlayback != null)
                             {
                                 playbackPanel.setSelectionTracksPlayback(playbackConfigurations[i].selectionTracksPlayback);
                             }
                             
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void writeProperties(Properties properties, String prefix)
    {
        super.writeProperties(properties, prefix);
        // All keys are appended to this prefix, for example the programmer size goes under the
        // prefix followed by "programmer.viewSize".
        String dotPrefix = getDotPrefix(prefix);
        if (programmerViewSize != null)
        {
            PropertiesUtils.putWhDimension(properties, dotPrefix + "programmer.viewSize", programmerViewSize);
        }
        if (programmerColumnInfo != null)
        {
            programmerColumnInfo.writeProperties(properties, dotPrefix + "programmer.columnInfo");
        }
            
        if (cueListViewSize != null)
        {
            PropertiesUtils.putWhDimension(properties, dotPrefix + "cueList.viewSize", cueListViewSize);
        }
        if (cueListColumnInfo != null)
        {
            cueListColumnInfo.writeProperties(properties, dotPrefix + "cueList.columnInfo");
        }
            
        if (cueStackListViewSize != null)
        {
            PropertiesUtils.putWhDimension(properties, dotPrefix + "cueStackList.viewSize", cueStackListViewSize);
        }
        if (cueStackListColumnInfo != null)
        {
            cueStackListColumnInfo.writeProperties(properties, dotPrefix + "cueStackList.columnInfo");
        }
        
        if (playbackConfigurations != null)
        {
            // The count covers every slot, including null ones, so a later read recreates an array
            // of the same length.
            properties.setProperty(dotPrefix + "playbackCount", Integer.toString(playbackConfigurations.length));
            
            for (int i = 0; i < playbackConfigurations.length; i++)
            {
                if (playbackConfigurations[i] != null)
                {
                    // Key prefixes here are 0-based, so index 0 writes under "playback.0." while
                    // its provider is named "cueStackPlayback1".
                    String playbackDotPrefix = dotPrefix + "playback." + Integer.toString(i) + ".";
                    if(playbackConfigurations[i].viewSize != null)
                    {
                        PropertiesUtils.putWhDimension(properties, playbackDotPrefix + "viewSize", playbackConfigurations[i].viewSize);
                    }
                    if (playbackConfigurations[i].columnInfo != null)
                    {
                        playbackConfigurations[i].columnInfo.writeProperties(properties, playbackDotPrefix + "columnInfo");
                    }
                    if (playbackConfigurations[i].selectionTracksPlayback != null)
                    {
                        // The flag is stored as the text "true" or "false".
                        properties.setProperty(
                            playbackDotPrefix + "selectionTracksPlayback", 
                            Boolean.toString(playbackConfigurations[i].selectionTracksPlayback));
                    }
                }    
            }
        }
    }

    @Override
    public void readPropertiesV1(Properties properties, String prefix)
    {
        super.readPropertiesV1(properties, prefix);
        
        String dotPrefix = getDotPrefix(prefix);
        // The null default leaves the size null when it is not found, so applyConfiguration then
        // skips it.
        programmerViewSize = PropertiesUtils.getLaxWhDimension(properties, dotPrefix + "programmer.viewSize", null);
        // Column info is always constructed, even when no keys exist under this prefix, so these
        // fields are never null after a read and apply always passes them on.
        programmerColumnInfo = new ETableColumnListInfo(properties, dotPrefix + "programmer.columnInfo");
        
        cueListViewSize = PropertiesUtils.getLaxWhDimension(properties, dotPrefix + "cueList.viewSize", null);
        cueListColumnInfo = new ETableColumnListInfo(properties, dotPrefix + "cueList.columnInfo");

        cueStackListViewSize = PropertiesUtils.getLaxWhDimension(properties, dotPrefix + "cueStackList.viewSize", null);
        cueStackListColumnInfo = new ETableColumnListInfo(properties, dotPrefix + "cueStackList.columnInfo");
        
        // A missing count gives 0, which yields an empty array and no playback settings.
        int playbackCount = PropertiesUtils.getLaxInteger(properties, dotPrefix + "playbackCount", 0);
        playbackConfigurations = new PlaybackConfiguration[playbackCount];
        for (int i = 0; i < playbackCount; i++)
        {
            String playbackDotPrefix = dotPrefix + "playback." + Integer.toString(i) + ".";
            // Every slot gets an object on read, even for indices whose keys are absent; its
            // members then stay null or hold the constructed column info.
            playbackConfigurations[i] = new PlaybackConfiguration();
            playbackConfigurations[i].viewSize = PropertiesUtils.getLaxWhDimension(
                properties, playbackDotPrefix + "viewSize", null);
            playbackConfigurations[i].columnInfo = new ETableColumnListInfo(properties, playbackDotPrefix + "columnInfo");
            playbackConfigurations[i].selectionTracksPlayback = PropertiesUtils.getBoolean(
                properties, playbackDotPrefix + "selectionTracksPlayback", null);
        }
    }
}
