/*
 * Builds a popup submenu listing the timecode providers the server has located, grouped per host,
 * and sets the URL of every selected UrlCookie to the chosen provider's URL. getPopupPresenter
 * reads the project and targets from the lookup and takes the per-host provider map from the
 * connection's ProviderLocateManager. buildPerHostMenuItem then makes one submenu per host, with
 * entries sorted by source name and number. Hosts and entries whose URL matches a current target
 * URL are shown in bold. Invoking the action directly only shows an error.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.server.timebase.LocatedProvider;
import com.ixvitix.api.server.timebase.ProviderLocateManager;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Sync", id = "com.ixvitix.commander.core.sync.NetSyncItemSelectRemote")
@ActionRegistration(lazy = false, displayName = NetSyncItemSelectRemoteAction.ACTION_NAME)
@ActionReference(path = "Context/ChangeSyncSourceNodeNetSyncItem", position = 100)
public class NetSyncItemSelectRemoteAction extends AbstractSetRyoAction<UrlCookie> implements Presenter.Popup,
  ContextAwareAction {
  private static final Logger log = LoggerFactory.getLogger(NetSyncItemSelectRemoteAction.class);

  private static final long serialVersionUID = 1L;

  public static final String ACTION_NAME = "Select remote";

  public NetSyncItemSelectRemoteAction() {
    this(Utilities.actionsGlobalContext());
  }

  private NetSyncItemSelectRemoteAction(Lookup lookup) {
    super(UrlCookie.class, lookup);
    putValue(NAME, ACTION_NAME);
    putValue(SHORT_DESCRIPTION, "Select remote for item");
  }

  @Override
  public Action createContextAwareInstance(Lookup actionContext) {
    return new NetSyncItemSelectRemoteAction(actionContext);
  }

  @Override
  protected void doActionPerformed(ActionEvent e) {
    // Selection works only through the popup built by getPopupPresenter, so a plain invocation
    // just reports an error.
    DialogUtils.notifyLater("This action is usable only from context menu", DialogType.ERROR);
  }

  @Override
  public JMenuItem getPopupPresenter() {
    initialize();
    Project project = getLookup().lookup(Project.class);
    List<UrlCookie> targets = getTargets();
    JMenu menu = new JMenu("Select remote");
    Map<String, Set<LocatedProvider>> providers;
    // The menu is disabled when there is no ConnectionProject or no target. providers then stays
    // null, which is why the next block is guarded by isEnabled.
    if (project == null || !(project instanceof ConnectionProject) || targets == null || targets.isEmpty()) {
      menu.setEnabled(false);
      providers = null;
    }
    else {
      ProviderLocateManager providerLocateManager = ((ConnectionProject) project).getConnection()
        .getProviderLocateManager();
      providers = providerLocateManager.getProvidersPerHost();
    }

    if (menu.isEnabled()) {
      // Collects the URLs of all targets; with several targets, more than one provider can be
      // shown as selected.
      Set<String> selectedUrls = new HashSet<>();
      for (UrlCookie target : targets) {
        selectedUrls.add(target.getUrl());
      }

      // An empty provider map still gives an enabled menu, holding a single placeholder entry.
      if (providers.size() > 0) {
        for (Set<LocatedProvider> providerSet : providers.values()) {
          menu.add(buildPerHostMenuItem(project, targets, providerSet, selectedUrls));
        }
      }
      else {
        menu.add("<Server did not find any suitable sources>");
      }
    }

    return menu;
  }

  /**
   * Menu entry for one provider. Its name is the source display name plus the source number when
   * that number is above zero: number 2 gives name 2, and number 0 gives the bare name. The name
   * is shown in bold HTML when the provider's URL is already selected, and the entry uses the
   * source icon when one exists.
   */
  private static class SelectRemoteAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final Project project;
    private final List<UrlCookie> targets;
    private final LocatedProvider provider;

    private SelectRemoteAction(Project project, List<UrlCookie> targets, LocatedProvider provider, boolean boldName) {
      this.project = project;
      this.targets = targets;
      this.provider = provider;
      String name = LocatedProviderUtils.mapSourceToDisplayName(provider.getSource());
      if (provider.getSourceNumber() > 0) {
        name += " " + provider.getSourceNumber();
      }
      if (boldName) {
        name = HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBoldItalics(name, null, false, boldName, false));
      }
      putValue(NAME, name);
      Icon icon = LocatedProviderUtils.mapSourceToIcon(provider.getSource());
      if (icon != null) {
        putValue(SMALL_ICON, icon);
      }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Applies the same provider URL to every target captured when the menu was built.
      for (UrlCookie target : targets) {
        target.setUrl(provider.getUrl());
      }
    }
  }

  private JMenuItem buildPerHostMenuItem(Project project, List<UrlCookie> targets,
    Set<LocatedProvider> providerSet, Set<String> selectedUrls) {
    // The host title comes from the first provider, so an empty set cannot be handled.
    if (providerSet.isEmpty()) {
      throw new IllegalArgumentException("Implementation errro! Empty set given as argument");
    }
    String menuName = providerSet.iterator().next().getHost();
    // The host submenu is shown in bold when any of its providers matches a target URL.
    if (isUrlPresent(providerSet, selectedUrls)) {
      menuName = HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBoldItalics(
        menuName, null, false, true, false));
    }
    JMenu menu = new JMenu(menuName);
    Icon icon = IconUtils.wrapImage(ChangeSyncSourceNode.netIcon);
    if (icon != null) {
      menu.setIcon(icon);
    }
    ArrayList<LocatedProvider> sortedList = new ArrayList<>();
    sortedList.addAll(providerSet);
    // Orders by source name, then numerically by source number, e.g. (B,1), (A,2), (A,1) becomes
    // (A,1), (A,2), (B,1).
    Collections.sort(sortedList, (LocatedProvider o1, LocatedProvider o2) -> {
      int sourceNameCompareTo = o1.getSourceName().compareTo(o2.getSourceName());
      if (sourceNameCompareTo == 0) {
        return Integer.valueOf(o1.getSourceNumber()).compareTo(o2.getSourceNumber());
      }
      return sourceNameCompareTo;
    });
    for (LocatedProvider provider : sortedList) {
      JMenuItem item
        = new JMenuItem(
          new SelectRemoteAction(project, targets, provider, selectedUrls.contains(provider.getUrl())));
      menu.add(item);
    }
    return menu;
  }

  /**
   * Returns true as soon as one provider URL is among the selected URLs; an empty set gives false.
   */
  private boolean isUrlPresent(Set<LocatedProvider> providers, Set<String> selectedUrls) {
    for (LocatedProvider provider : providers) {
      if (selectedUrls.contains(provider.getUrl())) {
        return true;
      }
    }
    return false;
  }

  private boolean isUrlPresent(Set<LocatedProvider> providers, String url) {
    for (LocatedProvider provider : providers) {
      if (provider.getUrl().equals(url)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Searches each host's set for the URL and stops at the first match.
   */
  private boolean isUrlPresent(Map<String, Set<LocatedProvider>> providers, String url) {
    for (Set<LocatedProvider> providersSet : providers.values()) {
      boolean urlPresent = isUrlPresent(providersSet, url);
      if (urlPresent) {
        return urlPresent;
      }
    }
    return false;
  }
}
