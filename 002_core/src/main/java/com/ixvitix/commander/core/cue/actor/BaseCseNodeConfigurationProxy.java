/*
 * Holds the four visibility modes used when showing CSE nodes, and lets listeners register through
 * a shared ChangeSupport. Getters are public but setters are protected, so only subclasses fill in
 * the values. The setters do not notify anyone, so a subclass must call cs.fireChange itself after
 * updating. CseNodeConfigurationProxy does this once, after setting all four. Every mode is null
 * until a subclass sets it.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.core.configuration.CseAddressVisibilityMode;
import com.ixvitix.commander.core.configuration.CseCueNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CseCueNumberVisibilityMode;
import com.ixvitix.commander.core.configuration.CseNameVisibilityMode;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class BaseCseNodeConfigurationProxy
{

  /**
   * Protected so subclasses can fire one change after setting several modes; listeners get this
   * proxy as the event source.
   */
  protected final ChangeSupport cs = new ChangeSupport(this);

  private CseAddressVisibilityMode cseAddressVisibilityMode;
  private CseNameVisibilityMode cseNameVisibilityMode;
  private CseCueNumberVisibilityMode cseCueNumberVisibilityMode;
  private CseCueNameVisibilityMode cseCueNameVisibilityMode;

  public void addChangeListener(ChangeListener listener)
  {
    cs.addChangeListener(listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    cs.removeChangeListener(listener);
  }

  public CseAddressVisibilityMode getCseAddressVisibilityMode()
  {
    return cseAddressVisibilityMode;
  }

  /**
   * Stores the value only; no change event is fired here.
   */
  protected void setCseAddressVisibilityMode(CseAddressVisibilityMode cseAddressVisibilityMode)
  {
    this.cseAddressVisibilityMode = cseAddressVisibilityMode;
  }

  public CseNameVisibilityMode getCseNameVisibilityMode()
  {
    return cseNameVisibilityMode;
  }

  protected void setCseNameVisibilityMode(CseNameVisibilityMode cseNameVisibilityMode)
  {
    this.cseNameVisibilityMode = cseNameVisibilityMode;
  }

  public CseCueNumberVisibilityMode getCseCueNumberVisibilityMode()
  {
    return cseCueNumberVisibilityMode;
  }

  protected void setCseCueNumberVisibilityMode(CseCueNumberVisibilityMode cseCueNumberVisibilityMode)
  {
    this.cseCueNumberVisibilityMode = cseCueNumberVisibilityMode;
  }

  public CseCueNameVisibilityMode getCseCueNameVisibilityMode()
  {
    return cseCueNameVisibilityMode;
  }

  protected void setCseCueNameVisibilityMode(CseCueNameVisibilityMode cseCueNameVisibilityMode)
  {
    this.cseCueNameVisibilityMode = cseCueNameVisibilityMode;
  }

}
