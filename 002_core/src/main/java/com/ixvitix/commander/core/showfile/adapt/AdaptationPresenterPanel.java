package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.component.ScrollablePanel;
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Container for multiple {@link AdaptationPresenter}.
 */
public class AdaptationPresenterPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final List<? extends Adaptation> adaptations;

  private final List<AdaptationPresenter> presenters;

  /**
   * Creates a new instance.
   * 
   * @param adaptations adaptations for which we should create the UI
   */
  public AdaptationPresenterPanel(List<? extends Adaptation> adaptations) {
    super(new BorderLayout());

    this.adaptations = adaptations;
    // The presenter list runs parallel to the adaptation list, so getConfigObjects can pair the
    // i-th presenter with the i-th adaptation by index.
    this.presenters = new ArrayList<>(adaptations.size());

    JPanel innerPanel = new JPanel(new GridBagLayout());
    // for each adaptation we get the presenter and add its component vertically 
    GridBagConstraints presenterConstraints = new GridBagConstraints();
    presenterConstraints.gridx = 0;
    // RELATIVE stacks each presenter below the previous one in insertion order, keeping the
    // on-screen order equal to the list order.
    presenterConstraints.gridy = GridBagConstraints.RELATIVE;
    presenterConstraints.fill = GridBagConstraints.HORIZONTAL;
    presenterConstraints.weightx = 1.0;
    presenterConstraints.anchor = GridBagConstraints.NORTH;

    for (Adaptation adaptation : adaptations) {
      AdaptationPresenter presenter = adaptation.createPresenter();
      // A null presenter is rejected here rather than failing later in the layout code or during
      // validation.
      if (presenter == null) {
        throw new IllegalArgumentException(
            "Adaptation [" + adaptation + "] returned a null presenter");
      }

      this.presenters.add(presenter);

      // initialize the model (config object) for the adaptation and 
      // update the presenter with it

      Object config = adaptation.createAdaptationConfig();
      presenter.setModel(config);

      JComponent component = presenter.getComponent();
      innerPanel.add(component, presenterConstraints);
    }

    // add glue that pulls the adaptation panels to the top
    GridBagConstraints glueConstraints = new GridBagConstraints();
    glueConstraints.gridx = 0;
    // The glue takes row 0 with all the vertical weight, so any spare height collects in it and
    // the presenters sit beneath it.
    glueConstraints.gridy = 0;
    glueConstraints.fill = GridBagConstraints.BOTH;
    glueConstraints.weightx = 1.0;
    glueConstraints.weighty = 1.0;
    innerPanel.add(Box.createVerticalGlue(), glueConstraints);

    Dimension minimumSize = innerPanel.getMinimumSize();
    // A 500 pixel floor on width keeps narrow presenters from producing a cramped dialog; only the
    // preferred size is raised, and the minimum is left as reported.
    if (minimumSize.width < 500) {
      minimumSize = new Dimension(500, minimumSize.height);
      innerPanel.setPreferredSize(minimumSize);
    }

    Dimension preferredSize = innerPanel.getPreferredSize();
    // Width and height use the larger of minimum and preferred, so the 400 pixel test below sees
    // the real content size.
    int width = Math.max(minimumSize.width, preferredSize.width);
    int height = Math.max(minimumSize.height, preferredSize.height);

    // limit the height if necessary, scroll if the contents do not fit
    if (height > 400) {
      // Content taller than 400 pixels is wrapped in a scroll pane whose viewport is capped at
      // 400, e.g. 900 pixels of presenters shows 400 and scrolls the remaining 500.
      ScrollablePanel scrollablePanel = new ScrollablePanel(false, true);
      scrollablePanel.add(innerPanel, BorderLayout.CENTER);
      scrollablePanel.setScrollableUnitIncrement(10);
      scrollablePanel.setScrollableBlockIncrement(50);
      scrollablePanel.setPreferredScrollableViewportSize(new Dimension(width, 400));
      JScrollPane scrollPane = new JScrollPane(scrollablePanel);

      this.add(scrollPane, BorderLayout.CENTER);
    } else {
      this.add(innerPanel, BorderLayout.CENTER);
    }
  }

  /**
   * Gets the adaptations bound to this instance.
   *
   * @return The adaptations
   */
  public List<? extends Adaptation> getAdaptations() {
    return adaptations;
  }

  /**
   * Gets the config object bound to the presenter of each adaptation.
   *
   * @return The config objects, the i-th object is bound to the i-th adaptation
   */
  public List<Object> getConfigObjects() {
    // This assumes every adaptation got a presenter; the constructor guarantees that by throwing
    // on null.
    int size = adaptations.size();
    List<Object> result = new ArrayList<>(size);

    for (int i = 0; i < size; i++) {
      result.add(presenters.get(i).getModel());
    }

    return result;
  }

  /**
   * Checks that all presenters are valid.
   * <p>
   * This must be called before extracting the model, the model cannot be trusted unless all
   * presenters have been validated.
   *
   * @return Whether all presenters are valid
   */
  public boolean validatePresenters() {
    // this list will collect all errors from all the presenters
    
    List<String> errors = new ArrayList<>();

    boolean ok = true;
    
    // we run all presenters even if one of them fails
    
    for (AdaptationPresenter presenter : presenters) {
      // The non-short-circuit &= calls every presenter, so all errors are collected even after the
      // first failure.
      ok &= presenter.validate(errors);
    }
    
    // if something failed, notify the user
    
    if (!errors.isEmpty()) {
      // Any reported error forces failure even if every presenter returned true.
      ok = false;

      // notify the user of the first error
      String topError = errors.get(0);
      // Only the first collected error is shown to the user; the remaining errors are dropped.
      DialogUtils.notifyLater(topError, DialogType.ERROR);
    }

    return ok;
  }
}
