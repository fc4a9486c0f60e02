package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action that lets the user enter a time and seeks the selected layers to it.
 * 
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.SeekTo")
@ActionRegistration(lazy = false, displayName = "Seek to...")
@ActionReference(path = "Context/LayerGoActions", position = 600)
public class SeekToAction extends LayerPlaybackControlAction {
  private static final Logger log = LoggerFactory.getLogger(SeekToAction.class);
  private static final long serialVersionUID = 1L;

  /**
   * Create a {@code SeekToAction} that will seek the selected layers bound to the global action
   * context.
   */
  public SeekToAction() {
    this(Utilities.actionsGlobalContext());
  }

  /**
   * Create a {@code SeekToAction} that will seek the selected layers bound to the given lookup.
   * 
   * @param lookup
   *          the lookup to set
   */
  private SeekToAction(Lookup lookup) {
    super(lookup);
    putValue(Action.NAME, "Seek to...");
    putValue(Action.SHORT_DESCRIPTION, "Enter a time to seek to");
    // Marks the action as needing seekable layers.
    setRequireSeekable(true);
  }

  /**
   * Left empty because seeking is handled in doActionPerformed, which replaces per-layer requests.
   */
  @Override
  protected void sendRequest(LayerPlayback playback) {
    // ignore
  }

  @Override
  protected void doActionPerformed(ActionEvent e) {
    LayerPlayback leaderPlayback = getLeaderPlayback();
    // A synced leader follows its sync source, so no seek is offered at all.
    if (leaderPlayback.isSynced()) {
      return;
    }
    List<LayerPlayback> usableTargets = new ArrayList<LayerPlayback>();
    for (LayerPlayback pb : getTargets()) {
      // Synced or non-seekable layers are dropped; the process may still run with an empty target
      // list.
      if (!pb.isSynced() && pb.canSeek()) {
        usableTargets.add(pb);
      }
    }
    new SeekToProcess(leaderPlayback, usableTargets).execute();
  }

  @Override
  public Action createContextAwareInstance(Lookup lkp) {
    return new SeekToAction(lkp);
  }
}
