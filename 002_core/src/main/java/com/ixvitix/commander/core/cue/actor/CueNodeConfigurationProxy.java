/*
 * Mirrors the two cue visibility modes from CueConfiguration and tells its change listeners when
 * either changes. Being registered as a service provider, it is created and handed out by the
 * default Lookup. The constructor registers for the two property names and then reads both values;
 * each later configuration change rereads both on the EDT and fires a change with no details, so
 * listeners must call the getters.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.CueNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CueNumberVisibilityMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Proxy for cue configuration values that notifies its listeners on the EDT when they change.
 */
@ServiceProvider(service = CueNodeConfigurationProxy.class)
public class CueNodeConfigurationProxy {

    /**
     * Change events carry this proxy as their source.
     */
    private final ChangeSupport cs = new ChangeSupport(this);
    private final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
    /**
     * Created during field initialization, after cueConfiguration, so it exists when the
     * constructor registers it.
     */
    private final PropertyChangeListener cfgListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            GuiUtils.executeTaskOnEDT(new Runnable() {
                @Override
                public void run() {
                    getFromConfiguration();
                    cs.fireChange();
                }
            });
        }
    };

    /**
     * Cached values, rewritten only by getFromConfiguration; the getters never go to
     * CueConfiguration.
     */
    private CueNumberVisibilityMode cueNumberVisibilityMode;
    private CueNameVisibilityMode cueNameVisibilityMode;

    public CueNodeConfigurationProxy() {
        cueConfiguration.addPropertyChangeListener(cfgListener, "cueNumberVisibilityMode", "cueNameVisibilityMode");
        getFromConfiguration();
    }

    private void getFromConfiguration() {
        cueNumberVisibilityMode = cueConfiguration.getCueNumberVisibilityMode();
        cueNameVisibilityMode = cueConfiguration.getCueNameVisibilityMode();
    }

    public CueNumberVisibilityMode getCueNumberVisibilityMode() {
        return cueNumberVisibilityMode;
    }

    public CueNameVisibilityMode getCueNameVisibilityMode() {
        return cueNameVisibilityMode;
    }

    public void addChangeListener(ChangeListener listener) {
        cs.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        cs.removeChangeListener(listener);
    }

}
