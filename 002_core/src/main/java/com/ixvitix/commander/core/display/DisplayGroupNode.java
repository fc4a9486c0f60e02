/*
 * Represents one display group as a node whose children are the group's displays, supplied by a
 * DisplayGroupChildren factory. Instances come from create, which builds the node and then calls
 * initialize so that the group's cookie is added to the node's lookup. Names and properties show
 * the zero-based index as a one-based number, and the preferred action selects all of the group's
 * controls.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayGroupNode extends BaseProjectNode {

  private static final Logger log = LoggerFactory.getLogger(DisplayGroupNode.class);

  /** Group number property name */
  public static final String PROPERTY_GROUP_NUMBER = "groupNumber";

  /** Icon used for groups */
  private static final Image groupIcon =
      ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayGroup.png", false);

  /** Display control */
  private final DisplayControl displayControl;

  /** Display group index (NOTE: Zero-based) */
  private final int index;

  /**
   * Passing false to Children.create makes the children non-asynchronous, so keys are computed in
   * the calling thread.
   */
  private DisplayGroupNode(DisplayControl displayControl, int index, InstanceContent instanceContent) {
    super(displayControl.getProject(), Children.create(new DisplayGroupChildren(displayControl, index), false),
        instanceContent);
    this.displayControl = displayControl;
    this.index = index;
    super.setName("displayGroup" + index); // Internal name is set before initializing Lookup
  }

  @Override
  protected void initialize() {
    super.initialize();
    InstanceContent instanceContent = getInstanceContent();
    instanceContent.add(DisplayGroupCookie.createCookieForDisplayGroupIndex(index));
  }

  public static DisplayGroupNode create(DisplayControl displayControl, int index) {
    // initialize runs only after the constructor has finished, so index is already set when the
    // cookie is built.
    DisplayGroupNode node = new DisplayGroupNode(displayControl, index, InstanceContentFactory.createEdtInstanceContent());
    node.initialize();
    return node;
  }

  /**
   * Overridden to provide the correct display name
   * 
   * @return Display name
   */
  @Override
  public String getDisplayName() {
    // Index 0 is shown as Group 1.
    return "Group " + (index + 1);
  }

  @Override
  public String getHtmlDisplayName() {
    // Retrieve the corresponding display group
    DisplayGroup group = displayControl.getDisplayGroupingControl().getGroup(index);
    // Returning null lets the node fall back to its plain display name.
    if (group == null) {
      log.warn("Group {} not found", index);
      return null;
    }

    // Columns come first: group index 0 with 2 rows and 3 columns renders as Group 1 [3x2], with
    // the size in grey.
    return "Group " + (index + 1) + " " + "<font color='A0A0A0'>[" + group.getColumnCount() + "x"
        + group.getRowCount() + "]</font>";
  }

  @Override
  public Image getIcon(int type) {
    return groupIcon;
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  @Override
  protected Sheet createSheet() {
    Sheet sheet = new Sheet();

    Sheet.Set basicSet = Sheet.createPropertiesSet();
    basicSet.setName("basic");
    basicSet.setDisplayName("Basic");

    Node.Property<Integer> groupNumberProp =
        new PropertySupport.ReadOnly<Integer>(PROPERTY_GROUP_NUMBER, Integer.class, "Group number",
            "The number of this display group") {

          @Override
          public Integer getValue() throws IllegalAccessException, InvocationTargetException {
            return index + 1; // NOTE: Show 1-based numbers to the user
          }
        };
    basicSet.put(groupNumberProp);

    sheet.put(basicSet);

    return sheet;
  }

  @Override
  public Action[] getActions(boolean context) {
    // The node's actions are the ones registered under this path.
    return ActionUtils.findActions("Context/DisplayGroupNode");
  }

  @Override
  public Action getPreferredAction() {
    DisplayGroup group = displayControl.getDisplayGroupingControl().getGroup(index);
    // When the group is missing, null is returned, so the node has no preferred action.
    if (group != null) {
      // Always select all displays belonging to this group
      List<GroupedDisplay> groupedDisplays = group.getDisplays();
      // Controls are collected when the action is requested, not when it runs, and displays
      // without a control are skipped.
      final List<Control> displayControls = new ArrayList<>(groupedDisplays.size());
      for (GroupedDisplay groupedDisplay : groupedDisplays) {
        Control control = displayControl.getControl(groupedDisplay.getDisplayIndex());
        if (control != null) {
          displayControls.add(control);
        }
      }

      return new AbstractAction() {

        private static final long serialVersionUID = 1L;

        // Selection is deferred to a later turn of the event queue instead of being done inside
        // the action call.
        @Override
        public void actionPerformed(ActionEvent e) {
          // Select controls later on the event dispatch thread
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              displayControl.selectControls(displayControls);
            }
          });
        }
      };
    } else {
      // Not available
      return null;
    }
  }
}
