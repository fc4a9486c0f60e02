/*
 * Supplies the child nodes of one display group: one key for each display in the group, each
 * turned into a display list node. While the factory is attached it listens for grouping changes
 * and rebuilds its keys only when the changed group has its own index.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayGroupChildren extends ChildFactory.Detachable<DisplayListItemKey> {

  private static final Logger log = LoggerFactory.getLogger(DisplayGroupChildren.class);

  /** Group index */
  private final int index;

  /** Display control instance for convenience */
  private final DisplayControl displayControl;

  /** Display grouping control instance for convenience */
  private final DisplayGroupingControl displayGroupingControl;

  /** Display grouping listener - refreshes this child factory */
  private final DisplayGroupingListener dgListener;

  public DisplayGroupChildren(DisplayControl displayControl, int index) {
    this.index = index;
    this.displayControl = displayControl;
    this.displayGroupingControl = displayControl.getDisplayGroupingControl();
    // Add and remove events are ignored; only a change to this factory's own group causes a
    // refresh.
    this.dgListener = new DisplayGroupingListener() {

      @Override
      public void groupAdded(DisplayGroupingEvent ev) {

      }

      @Override
      public void groupRemoved(DisplayGroupingEvent ev) {

      }

      @Override
      public void groupChanged(DisplayGroupingEvent ev) {
        if (DisplayGroupChildren.this.index == ev.getGroupIndex()) {
          // refresh(true) asks the factory to recompute its keys immediately.
          refresh(true);
        }
      }
    };
  }

  /**
   * The listener is registered here and removed in removeNotify, so a detached factory stops
   * receiving grouping events.
   */
  @Override
  protected void addNotify() {
    displayGroupingControl.addDisplayGroupingListener(dgListener);
  }

  @Override
  protected void removeNotify() {
    displayGroupingControl.removeDisplayGroupingListener(dgListener);
  }

  @Override
  protected boolean createKeys(List<DisplayListItemKey> toPopulate) {
    List<DisplayListItemKey> tempList = new ArrayList<>();

    DisplayGroup group = displayGroupingControl.getGroup(index);
    // If the group is missing, the key list stays empty and the node shows no children.
    if (group != null) {
      // Add all displays belonging to this group
      List<GroupedDisplay> displays = group.getDisplays();
      for (GroupedDisplay display : displays) {
        tempList.add(new DisplayListItemKey(DisplayListItemType.DISPLAY, display.getDisplayIndex()));
      }
    } else {
      log.warn("No group number " + index);
    }

    toPopulate.addAll(tempList);
    // Returning true marks the key list as complete.
    return true;
  }

  @Override
  protected Node createNodeForKey(DisplayListItemKey key) {
    switch (key.getType()) {
      case GROUP:
        // createKeys only produces DISPLAY keys, so a GROUP key is rejected.
        throw new UnsupportedOperationException("Groups nesting not supported");
      case DISPLAY:
        int displayIndex = key.getIndex();
        Control control = displayControl.getControl(displayIndex);
        return DisplayListItemNode.create(displayControl, displayIndex, control);
      default:
        throw new UnsupportedOperationException("Unsupported type: " + key.getType());
    }
  }
}
