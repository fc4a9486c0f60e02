/*
 * Base node for one cue stack entry, identified by a required CueStackEntryKey, and a null key
 * fails construction. On initialize, it adds three objects to the node's lookup content: an entry
 * cookie for the key, the key itself and the key's address. The entry can therefore be looked up
 * by any of those types. The node also acts as a CueStackAddressCookie. Both its stack id and its
 * address are read from the key on each call.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.commander.core.cue.CueStackAddressCookie;
import com.ixvitix.commander.core.cue.CueStackEntryCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class BaseCueStackEntryNode extends BaseProjectNode implements CueStackAddressCookie
{

  private final CueStackEntryKey cueStackEntryKey;

  protected BaseCueStackEntryNode(final Project project, final CueStackEntryKey cueStackEntryKey, Children children, InstanceContent instanceContent)
  {
    super(project, children, instanceContent);
    if (cueStackEntryKey == null)
    {
      throw new IllegalArgumentException("Null key");
    }
    this.cueStackEntryKey = cueStackEntryKey;
  }

  @Override
  protected void initialize()
  {
    // The superclass setup runs first, so these entries are added to lookup content it has already
    // prepared.
    super.initialize();
    InstanceContent instanceContent = getInstanceContent();
    instanceContent.add(CueStackEntryCookie.createCookieForKey(cueStackEntryKey));
    instanceContent.add(cueStackEntryKey);
    instanceContent.add(cueStackEntryKey.getAddress());
  }

  public Integer getCueStackId()
  {
    return cueStackEntryKey.getCueStackId();
  }

  public CueStackEntryKey getCueStackEntryKey()
  {
    return cueStackEntryKey;
  }

  @Override
  public CueStackAddress getCueStackAddress()
  {
    return cueStackEntryKey.getAddress();
  }
}
