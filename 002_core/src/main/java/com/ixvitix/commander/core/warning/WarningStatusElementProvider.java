/*
 * Status-line element, registered as a StatusLineElementProvider service, that shows whether the
 * active project has any display or GPU warnings. It watches the OpenProjectCookie instances in
 * the active connection's lookup. When they change, updateProject moves the warning listener from
 * the old project's managers to the new project's managers and redraws the label. Each warning
 * event also redraws the label: the icon and text show whether either manager has a warning, and
 * the tooltip lists the affected controls for each warning type. Clicking the label opens and
 * focuses the warnings window, and the click handler is attached only while a project is open.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.display.warning.DisplayWarningManager;
import com.ixvitix.commander.core.gpu.warning.GpuWarningManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.SeparatedStatusLineElementProvider;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;
import org.openide.awt.StatusLineElementProvider;

@ServiceProvider(service = StatusLineElementProvider.class)
public class WarningStatusElementProvider
extends SeparatedStatusLineElementProvider {

    private static final Logger log = LoggerFactory.getLogger(
            WarningStatusElementProvider.class);

    private static final Icon noWarningsIcon = new ImageIcon(
            ImageUtilities.loadImage(
                    "com/ixvitix/commander/core/icon/noWarnings.png", false));
    private static final Icon warningIcon = new ImageIcon(
            ImageUtilities.loadImage(
                    "com/ixvitix/commander/core/icon/warning.png", false));

    private final JLabel label;
    /**
     * Live lookup result; its listener reruns updateProject on every change to the open-project
     * cookies.
     */
    private final Lookup.Result<OpenProjectCookie> result;
    private final WarningListener warningListener;
    private final MouseListener mouseListener;
    /**
     * Project whose managers currently carry warningListener; null when no project is open.
     */
    private Project currentProject;
    /**
     * Kept so the listener can later be removed from these same manager instances.
     */
    private DisplayWarningManager displayWarningManager;
    private GpuWarningManager gpuWarningManager;
    
    public WarningStatusElementProvider() {
        label = new JLabel();
        label.setHorizontalTextPosition(SwingConstants.LEADING);
        // Fetched once here and captured by the click handler.
        final TopComponent component = WarningsTopComponent.getDefault();
        mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Opens the window only if it is closed, then brings it forward in either case.
                if (!component.isOpened()) {
                    component.open();
                }
                component.requestAttention(true);
                component.requestVisible();
            }
        };
        // Any warning change in either manager re-renders the whole label.
        warningListener = (WarningEvent ev) -> updateLabel();
        Lookup connectionLookup =
                Lookup.getDefault().lookup(
                        ConnectionManager.class).getActiveConnectionLookup();
        result = connectionLookup.lookupResult(OpenProjectCookie.class);
        // Adds the click handler when a project is open and removes it when none is.
        result.addLookupListener((LookupEvent ev) -> {
            if (updateProject()) {
                label.addMouseListener(mouseListener);
            } else {
                label.removeMouseListener(mouseListener);
            }
        });
        // The same step runs once at construction, so the label matches the state before any
        // lookup change arrives.
        if (updateProject()) {
            label.addMouseListener(mouseListener);
        } else {
            label.removeMouseListener(mouseListener);
        }
    }
    
    private boolean updateProject() {
        boolean projectActive = false;
        // Detaches from the previous project's managers first, so events from a project that is no
        // longer open stop updating the label.
        if (currentProject != null){
            if (displayWarningManager != null) {
                displayWarningManager.removeWarningListener(warningListener);
                displayWarningManager = null;
            }
            if (gpuWarningManager != null) {
                gpuWarningManager.removeWarningListener(warningListener);
                gpuWarningManager = null;
            }
            projectActive = false;
        }
        // Takes the first cookie in the result's order; any further open-project cookies are
        // ignored.
        currentProject = retrieveProject();
        if (currentProject != null) {
            displayWarningManager
                    = currentProject.getDisplayControl().getDisplayWarningManager();
            if (displayWarningManager != null) {
                displayWarningManager.addWarningListener(warningListener);
            } else {
                // A missing manager is logged and skipped, and the label then reflects only the
                // other manager.
                log.warn("No display warning manager");
            }
            gpuWarningManager
                    = currentProject.getGpuControl().getGpuWarningManager();
            if (gpuWarningManager != null) {
                gpuWarningManager.addWarningListener(warningListener);
            } else
                log.warn("No gpu warning manager");
            projectActive = true;
        }
        // Runs in both cases, so when the project closes and both managers are null the label
        // returns to "No warnings".
        updateLabel();
        return projectActive;
    }
    
    private Project retrieveProject() {
        Collection<? extends OpenProjectCookie> all = result.allInstances();
        boolean hasProject = !all.isEmpty();
        if (hasProject) {
            return all.iterator().next().getProject();
        } else {
            return null;
        }
    }
    
    /**
     * Builds an HTML tooltip with one line for each warning type that has controls, followed by a
     * closing hint line.
     */
    private String generateToolTipText(Map<WarningType, Set<Integer>> allWithWarnings) {
        StringBuilder builder = new StringBuilder("<html>");
        for (Map.Entry<WarningType, Set<Integer>> entry : allWithWarnings.entrySet()) {
            Set<Integer> controlIndexes = entry.getValue();
            if (!controlIndexes.isEmpty()) {
                // shown numbers are one-based
                List<Integer> controlNumbers
                        = new ArrayList<>(controlIndexes.size());
                for (Integer i : controlIndexes) {                        
                    controlNumbers.add(i + 1);
                }
                String msg
                        = StringUtils.joinWithEllipsisAndRemainder(
                                controlNumbers, 4);
                // The key is "WarningToolTip.name." plus the enum constant name, for example
                // "WarningToolTip.name.DISPLAY_NO_AREA", with the joined numbers as its argument;
                // NbBundle throws MissingResourceException if a key is missing.
                String typeMessage = NbBundle.getMessage(
                        WarningStatusElementProvider.class,
                        "WarningToolTip.name." + entry.getKey().name(), msg);
                builder.append(typeMessage).append("<br>");
            }
        }
        builder.append("Click here to see full information on current warnings");
        return builder.toString();
    }

    private void updateLabel() {
        // EnumMap orders the tooltip lines by enum declaration order.
        Map<WarningType, Set<Integer>> allWithWarnings
                = new EnumMap<>(WarningType.class);
        boolean displayWarnings = false;
        boolean gpuWarnings = false;
        if (displayWarningManager != null) {
            displayWarnings = displayWarningManager.isAnyWarningPresent();
            // Both managers' maps are merged; if both map the same type, the GPU manager's set
            // replaces the display manager's set.
            allWithWarnings.putAll(
                    displayWarningManager.getAllWarningToControls());
        }
        if (gpuWarningManager != null) {
            gpuWarnings = gpuWarningManager.isAnyWarningPresent();
            allWithWarnings.putAll(gpuWarningManager.getAllWarningToControls());
        }
        // The no-warnings state appears only when neither manager reports a warning, which
        // includes the case where no project is open and both managers are null.
        if (!displayWarnings && !gpuWarnings) {
            label.setIcon(noWarningsIcon);
            label.setText("No warnings");
            label.setToolTipText("No warnings");
        } else {
            label.setIcon(warningIcon);
            label.setText("Warnings");
            label.setToolTipText(generateToolTipText(allWithWarnings));
        }
    }

    @Override
    protected Component getInnerStatusLineElement() {
        return label;
    }

}
