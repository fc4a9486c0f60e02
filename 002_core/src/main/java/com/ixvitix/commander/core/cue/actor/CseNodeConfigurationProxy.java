/*
 * Registered as a lookup service, it fills the inherited visibility modes from the default
 * CueConfiguration and keeps them current. The constructor registers a listener for the four mode
 * properties and then reads the initial values. On each property event, the listener rereads all
 * four modes on the Swing event thread. It then fires a single change event to the proxy's
 * listeners.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CseNodeConfigurationProxy.class)
public class CseNodeConfigurationProxy extends BaseCseNodeConfigurationProxy
{

  private final CueConfiguration cueConfiguration;
  private final PropertyChangeListener cfgListener;

  public CseNodeConfigurationProxy()
  {
    this.cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
    this.cfgListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        GuiUtils.executeTaskOnEDT(new Runnable()
        {
          @Override
          public void run()
          {
            // All four modes are reread whichever property changed, so the proxy never mixes old
            // and new values.
            getFromConfiguration();
            cs.fireChange();
          }
        });
      }
    };
    this.cueConfiguration.addPropertyChangeListener(cfgListener, new String[]{"cseAddressVisibilityMode", "cseNameVisibilityMode", "cseCueNumberVisibilityMode", "cseCueNameVisibilityMode"});
    // The initial read runs after the listener is registered, so no notification is delivered to
    // an unset proxy.
    getFromConfiguration();
  }

  private void getFromConfiguration()
  {
    setCseAddressVisibilityMode(cueConfiguration.getCseAddressVisibilityMode());
    setCseNameVisibilityMode(cueConfiguration.getCseNameVisibilityMode());
    setCseCueNumberVisibilityMode(cueConfiguration.getCseCueNumberVisibilityMode());
    setCseCueNameVisibilityMode(cueConfiguration.getCseCueNameVisibilityMode());
  }

}
