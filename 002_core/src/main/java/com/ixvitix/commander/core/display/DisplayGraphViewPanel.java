/*
 * Shows a project's displays as a rectangle graph under a toolbar with two toggle buttons, one to
 * hide disabled displays and one to hide pixel spaces. The constructor merges several lookups into
 * the one returned by getLookup, then builds the components and, when a project is given, gives
 * the rectangle view a model and a selection listener. Each toggle state is held twice, in the
 * button and in the view. The item listeners copy button changes to the view, and the setters push
 * a value to both, so the getters can just read the buttons. Without a project the panel still has
 * its components, but no model, lookup or listener.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.display.DisplayRectangleSetModel;
import com.ixvitix.commander.core.rectangle.display.DisplayRectangleSetView;
import com.ixvitix.commander.core.rectangle.view.CollectionControlRectangleSelectionListener;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.openide.explorer.ExplorerUtils;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayGraphViewPanel extends javax.swing.JPanel {

  private static final long serialVersionUID = 1L;

  private static final Logger log = LoggerFactory.getLogger(DisplayGraphViewPanel.class);

  /** Reference to the project this view belongs to */
  private final Project project;

  /** Convenience reference to the form's display control */
  private final DisplayControl displayControl;

  /**
   * Exposes the nodes selected in the display control's explorer manager, together with this
   * panel's action map.
   */
  private final Lookup layerExplorerLookup;

  /**
   * Wraps the explorer lookup; the proxy it creates is the first part of the merged lookup.
   */
  private final DesignatedLookupProvider explorerLookupProvider;

  /** Lookup that merged in several others */
  private final Lookup lookup;

  /** Icon used to hide disabled displays */
  private static final Icon hideDisabledDisplaysIcon =
      new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/hideDisabledDisplays.png", false));

  /** Icon used to hide pixel spaces */
  private static final Icon pixelSpacesIcon =
      new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/gpuPixelSpace.png", false));

  /**
   * Builds a panel with no project, so every lookup-related field is null and the view gets no
   * model.
   */
  public DisplayGraphViewPanel() {
    this(null);
  }

  DisplayGraphViewPanel(Project project) {
    // If project is null, we simply leave all fields blank
    if (project == null) {
      this.project = null;
      this.displayControl = null;
      this.layerExplorerLookup = null;
      this.explorerLookupProvider = null;
      this.lookup = null;
    } else {
      this.project = project;
      this.displayControl = this.project.getDisplayControl();
      ActionMap actionMap = getActionMap();
      // Passing the panel's own action map places it in the lookup next to the selected nodes.
      this.layerExplorerLookup = ExplorerUtils.createLookup(displayControl.getExplorerManager(), actionMap);
      this.explorerLookupProvider = new DesignatedLookupProvider(layerExplorerLookup);
      Lookup selectionLookup = explorerLookupProvider.createProxy();
      Lookup staticLookup = Lookups.fixed(displayControl);

      // ProxyLookup queries its parts in this order, so a single-instance query is answered first
      // by the selection proxy, then the cookie lookup, the project lookup, the fixed display
      // control and the display control's own lookup.
      this.lookup =
          new ProxyLookup(selectionLookup, displayControl.getCookieLookup(), project.getLookup(), staticLookup,
              displayControl.getLookup());
    }
    // This must run before the model setup below, because it is what creates
    // displayRectangleSetView; if it ran later, that field would still be null there.
    initComponents();

    if (project != null) {
      displayRectangleSetView.setModel(new DisplayRectangleSetModel(project));
      displayRectangleSetView.setResizable(false);
      // The listener is given the same display control that the merged lookup exposes.
      displayRectangleSetView.addRectangleSelectionListener(new CollectionControlRectangleSelectionListener(
          displayControl));
    }
  }

  void destroy() {
  }

  /**
   * Reports the button state, which the setters keep in step with the view's flag.
   */
  boolean isHideDisabledDisplays() {
    return hideDisabledDisplaysToggleButton.isSelected();
  }

  /**
   * Reads the pixel-space button, which the setter and the item listener keep in step with the
   * view.
   */
  boolean isHidePixelSpaces() {
    return pixelSpaceToggleButton.isSelected();
  }

  /**
   * The button is set only when its state differs, so it always ends up matching the value passed.
   * Changing it fires the item listener, which sets the same value on the view again.
   */
  void setHideDisabledDisplays(boolean displayGraphHideDisabledDisplays) {
    // The view is updated first so that it gets the value even when the button already matches and
    // no item event will follow.
    displayRectangleSetView.setHideDisabledDisplays(displayGraphHideDisabledDisplays);
    if (hideDisabledDisplaysToggleButton.isSelected() != displayGraphHideDisabledDisplays) {
      hideDisabledDisplaysToggleButton.setSelected(displayGraphHideDisabledDisplays);
    }
  }

  /**
   * Same rule as setHideDisabledDisplays: the button ends up matching the value passed.
   */
  void setHidePixelSpaces(boolean displayGraphHidePixelSpaces) {
    displayRectangleSetView.setHidePixelSpaces(displayGraphHidePixelSpaces);
    if (pixelSpaceToggleButton.isSelected() != displayGraphHidePixelSpaces) {
      pixelSpaceToggleButton.setSelected(displayGraphHidePixelSpaces);
    }
  }

  /**
   * Null when the panel was built without a project.
   */
  Lookup getLookup() {
    return lookup;
  }

  Project getProject() {
    return project;
  }

  private JToolBar basicToolBar;
  private DisplayRectangleSetView displayRectangleSetView;
  private JPanel graphPanel;
  private JToggleButton hideDisabledDisplaysToggleButton;
  private JToggleButton pixelSpaceToggleButton;

  private void initComponents() {
    basicToolBar = new JToolBar();
    hideDisabledDisplaysToggleButton = new PcToggleButton();
    pixelSpaceToggleButton = new PcToggleButton();
    graphPanel = new JPanel();
    displayRectangleSetView = new DisplayRectangleSetView();

    this.setLayout(new GridBagLayout());

    // The toolbar is fixed, not floatable, and its minimum size stops GridBagLayout from squeezing
    // it below 550 by 104 pixels when space is short.
    basicToolBar.setFloatable(false);
    basicToolBar.setRollover(true);
    basicToolBar.setMinimumSize(new Dimension(550, 104));

    hideDisabledDisplaysToggleButton.setIcon(hideDisabledDisplaysIcon);
    hideDisabledDisplaysToggleButton.setToolTipText(NbBundle.getMessage(
        DisplayGraphViewPanel.class, "DisplayGraphViewPanel.hideDisabledDisplaysToggleButton.toolTipText")); // NOI18N
    // Keeps keyboard focus off the toolbar buttons.
    hideDisabledDisplaysToggleButton.setFocusable(false);
    hideDisabledDisplaysToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
    hideDisabledDisplaysToggleButton.setMargin(new Insets(2, 2, 2, 2));
    hideDisabledDisplaysToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // The item listener fires both for user clicks and for setSelected calls that change the
    // state, so the setters trigger it too.
    hideDisabledDisplaysToggleButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        hideDisabledDisplaysToggleButtonItemStateChanged(evt);
      }
    });
    basicToolBar.add(hideDisabledDisplaysToggleButton);

    pixelSpaceToggleButton.setIcon(pixelSpacesIcon);
    pixelSpaceToggleButton.setToolTipText(NbBundle.getMessage(DisplayGraphViewPanel.class,
        "DisplayGraphViewPanel.pixelSpaceToggleButton.toolTipText")); // NOI18N
    pixelSpaceToggleButton.setFocusable(false);
    pixelSpaceToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pixelSpaceToggleButton.setMargin(new Insets(2, 2, 2, 2));
    pixelSpaceToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pixelSpaceToggleButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        pixelSpaceToggleButtonItemStateChanged(evt);
      }
    });
    basicToolBar.add(pixelSpaceToggleButton);

    // Row 0: the toolbar stretches across the full width but takes no extra height.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    this.add(basicToolBar, gridBagConstraints);

    graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.LINE_AXIS));

    // Caps the view at 8000 by 8000 pixels; the line-axis BoxLayout stretches it up to that bound
    // to fill graphPanel.
    displayRectangleSetView.setMaximumSize(new Dimension(8000, 8000));
    graphPanel.add(displayRectangleSetView);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // Only the order of gridy values matters, so 10 just places the graph below the toolbar;
    // weighty 1.0 gives it all the spare height.
    gridBagConstraints.gridy = 10;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    this.add(graphPanel, gridBagConstraints);
  }

  /**
   * Reads the button's current state rather than the event, so the view always gets the button's
   * final value.
   */
  private void hideDisabledDisplaysToggleButtonItemStateChanged(ItemEvent evt) {
    boolean selected = hideDisabledDisplaysToggleButton.isSelected();
    displayRectangleSetView.setHideDisabledDisplays(selected);
  }

  private void pixelSpaceToggleButtonItemStateChanged(ItemEvent evt) {
    boolean selected = pixelSpaceToggleButton.isSelected();
    displayRectangleSetView.setHidePixelSpaces(selected);
  }
}
