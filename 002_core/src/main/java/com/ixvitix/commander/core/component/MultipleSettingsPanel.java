/*
 * Lays out a set of titled settings panels, each supplied by a provider, on a flexible grid, and
 * lets the user reorder them by dragging the strip at their top. Subclasses supply the providers,
 * and initialize() must be called after construction to index them by name and listen to their
 * property changes. Those changes add, remove or relocate each provider's frame as it is shown,
 * hidden or given new constraints. A private mouse handler forwards events on a panel's handle to
 * the provider's listeners and otherwise runs a drag: a same-sized ghost holds the panel's grid
 * cell, the ghost moves as the mouse crosses precomputed switch points, and on release the panel
 * takes the ghost's place. The panel also serves as a Scrollable view with fixed scroll steps.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.RootPaneContainer;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.openide.util.Lookup;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses only implement createProviders; createFrame gives their frames a shared bold title
 * font and spacing.
 */
public abstract class MultipleSettingsPanel extends JPanel implements Scrollable {
    private static final Logger log = LoggerFactory.getLogger(MultipleSettingsPanel.class);

    private final Project project;
    /**
     * Null until initialize runs; afterwards an unmodifiable list in the order createProviders
     * returned, which is also the order hideAllPanels and findAllComponents visit.
     */
    private List<SingleSettingPanelProvider<?>> panelProviders;
    /**
     * Keyed by provider name; initialize rejects duplicates, so each name maps to one provider.
     */
    private Map<String, SingleSettingPanelProvider<?>> panelProviderMap;
    /**
     * When true, the view stretches to the viewport height and drags never change rows.
     */
    private final boolean singleRow;
    /**
     * Held directly so the drag code can call replace and relocate without a cast; it is the same
     * instance getFlexibleGridLayout returns.
     */
    private final FlexibleGridLayoutManager layout;
    /**
     * Off by default; when on, a panel whose visibility or cell changes is scrolled into view if
     * this panel sits in a viewport.
     */
    private boolean scrollNewPanelsToVisible;
    /**
     * Bold font used for every title drawn by createFrame.
     */
    private final Font titleFont;

    protected MultipleSettingsPanel(Project project) {
        this(project, false);
    }

    protected MultipleSettingsPanel(Project project, boolean singleRow) {
        this.singleRow = singleRow;
        this.layout = new FlexibleGridLayoutManager(this, singleRow);
        // Calling super.setLayout bypasses this class's override, which ignores every layout
        // handed to it.
        super.setLayout(layout);

        setBorder(new EmptyBorder(4, 2, 4, 2));

        this.project = project;

        // When no FontConfiguration is registered in the global Lookup, the panel falls back to
        // its own inherited font, so construction works without that service.
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null) {
            titleFont = fontConfiguration.getDefaultFont().deriveFont(Font.BOLD);
        } else {
            titleFont = getFont().deriveFont(Font.BOLD);
        }
    }

    /**
     * Must run once after construction; getPanelProviders, getPanelProvider, hideAllPanels and
     * findAllComponents all read fields set here.
     */
    public void initialize() {
        List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();
        panelProviderList.addAll(createProviders());
        this.panelProviders = Collections.unmodifiableList(panelProviderList);

        // One listener is shared by all providers and finds its provider from the event source, so
        // every event it gets must come from a SingleSettingPanelProvider.
        PropertyChangeListener listener = evt -> {
            SingleSettingPanelProvider<?> source = (SingleSettingPanelProvider<?>) evt.getSource();
            boolean changed = false;
            if ("visible".equals(evt.getPropertyName())) {
                if (source.isVisible()) {
                    JPanel frame = source.getFrame();
                    // The parent check makes a repeated visible event harmless: a frame already in
                    // this panel is not added again.
                    if (frame.getParent() != MultipleSettingsPanel.this) {
                        FlexibleGridConstraints constraints = source.getPreferredConstraints();
                        if (constraints != null) {
                            // Constraints from the provider place the frame at its preferred cell;
                            // without them the layout picks the position.
                            MultipleSettingsPanel.this.add(frame, constraints);
                        } else {
                            MultipleSettingsPanel.this.add(frame);
                        }
                    }
                } else {
                    // A provider that is not initialized is skipped, so getFrame is not called for
                    // it when it is hidden.
                    if (source.isInitialized()) {
                        MultipleSettingsPanel.this.remove(source.getFrame());
                    }
                }
                // Any visibility event counts as a change, even when nothing was added or removed.
                changed = true;
            } else if ("preferredConstraints".equals(evt.getPropertyName())) {
                // A constraints change only moves a frame that is visible and already a child
                // here; otherwise the new constraints apply the next time the frame is added.
                if (source.isVisible()) {
                    JPanel frame = source.getFrame();
                    if (frame.getParent() == MultipleSettingsPanel.this) {
                        FlexibleGridConstraints constraints = source.getPreferredConstraints();
                        if (constraints != null) {
                            getFlexibleGridLayout().relocate(frame, constraints);
                            changed = true;
                        }
                    }
                }
            }

            // revalidate lays the grid out again and repaint clears the area a removed frame used.
            if (changed) {
                MultipleSettingsPanel.this.revalidate();
                MultipleSettingsPanel.this.repaint();

                if (scrollNewPanelsToVisible) {
                    Container parent = MultipleSettingsPanel.this.getParent();
                    if (parent instanceof JViewport) {
                        JViewport viewport = (JViewport) parent;
                        // Deferred so the scroll reads the frame's bounds after the pending
                        // layout; it scrolls only when the frame's top-left corner is outside the
                        // visible rectangle.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JPanel frame = source.getFrame();
                                Rectangle bounds = frame.getBounds();
                                if (!viewport.getViewRect().contains(bounds.getLocation())) {
                                    viewport.scrollRectToVisible(bounds);
                                }
                            }
                        });
                    }
                }
            }
        };

        panelProviderMap = new HashMap<>();
        for (SingleSettingPanelProvider<?> panelProvider : panelProviderList) {
            String providerName = panelProvider.getName();
            // A duplicate name aborts initialization with IllegalStateException, and providers
            // earlier in the list stay registered with the listener.
            if (panelProviderMap.containsKey(providerName)) {
                throw new IllegalStateException("Duplicate provider [" + providerName + "]");
            }
            panelProviderMap.put(providerName, panelProvider);
            panelProvider.addPropertyChangeListener(listener);
        }

        // One handler serves both button and motion events, so the press, drag and release share
        // its drag state.
        MouseHandler mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public boolean isScrollNewPanelsToVisible() {
        return scrollNewPanelsToVisible;
    }

    public void setScrollNewPanelsToVisible(boolean scrollNewPanelsToVisible) {
        this.scrollNewPanelsToVisible = scrollNewPanelsToVisible;
    }

    // The flexible grid layout is fixed at construction; external layout changes are only logged.
    @Override
    public void setLayout(LayoutManager mgr) {
        log.info("Externally set layout [{}] ignored", mgr);
    }

    public FlexibleGridLayoutManager getFlexibleGridLayout() {
        // The cast holds because the only layout ever installed is the one set in the constructor.
        return (FlexibleGridLayoutManager) getLayout();
    }

    public Project getProject() {
        return project;
    }

    public List<SingleSettingPanelProvider<?>> getPanelProviders() {
        return panelProviders;
    }

    public SingleSettingPanelProvider<?> getPanelProvider(String name) {
        // Returns null for an unknown name.
        return panelProviderMap.get(name);
    }

    public void hideAllPanels() {
        // Hides panels through their providers rather than by removing frames, so each provider's
        // own visible state stays in step.
        for (SingleSettingPanelProvider<?> panelProvider : panelProviders) {
            panelProvider.setVisible(false);
        }
    }

    /**
     * Only initialized providers are searched; each appends its matches to the one shared list, so
     * results follow provider order.
     */
    public <X extends Component> List<X> findAllComponents(Class<X> componentClass) {
        List<X> list = new ArrayList<>();
        for (SingleSettingPanelProvider<?> panelProvider : panelProviders) {
            if (panelProvider.isInitialized()) {
                panelProvider.findAllComponents(componentClass, list);
            }
        }
        return list;
    }

    /**
     * Called once by initialize; every provider returned must have a distinct name.
     */
    protected abstract Collection<? extends SingleSettingPanelProvider<?>> createProviders();

    /**
     * Borders nest from outside in: 2 pixels of horizontal spacing, the titled border in the bold
     * title font, then 3 pixels of padding on each side. The payload sits at the top and vertical
     * glue takes any extra height, so a frame stretched taller keeps its content at the top. The
     * title adds to the frame's top inset, which is the strip getComponentWithHandleAt treats as
     * the drag handle.
     */
    protected JPanel createFrame(JComponent payload, String title) {
        JPanel frame = new JPanel(new BorderLayout());
        TitledBorder titledBorder = new TitledBorder(title);
        titledBorder.setTitleFont(titleFont);
        Border realBorder = new CompoundBorder(titledBorder, new EmptyBorder(3, 3, 3, 3));
        EmptyBorder spacingBorder = new EmptyBorder(0, 2, 0, 2);
        Border border = new CompoundBorder(spacingBorder, realBorder);
        frame.setBorder(border);
        frame.add(payload, BorderLayout.NORTH);
        frame.add(Box.createVerticalGlue(), BorderLayout.CENTER);
        return frame;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The viewport is asked for the full preferred size, so a scroll pane tries to show the
        // whole grid.
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Fixed 100 pixels per page step in either direction, whatever the visible size.
        return 100;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // In single-row mode the view is stretched to the viewport height, so the row fills the
        // available height and a vertical scrollbar is not needed.
        return singleRow;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Width never tracks the viewport, so a grid wider than the view scrolls horizontally.
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Fixed 10 pixels per arrow or wheel step.
        return 10;
    }

    /**
     * Events on a handle go first to the provider's handle listeners; a listener that consumes a
     * press, release or exit stops the drag logic for that event. A drag has two stages: a press
     * only records a candidate, the drag begins on the first mouseDragged event, and it ends on
     * release.
     */
    private class MouseHandler extends MouseAdapter {
        /**
         * Copy of the last press that may start a drag; null when none is pending.
         */
        private MouseEvent dragCandidateMousePress;
        /**
         * Non-null only while a drag runs; the cursor code checks it so the move cursor is not
         * reset mid-drag.
         */
        private DragState dragState;

        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicks are only forwarded; they never start or end a drag.
            SingleSettingPanelProvider<?> provider = getProviderWithHandleAt(e.getPoint());
            if (provider != null) {
                MouseListener[] handleListeners = provider.getHandleMouseListeners();
                for (MouseListener handleListener : handleListeners) {
                    handleListener.mouseClicked(e);
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            SingleSettingPanelProvider<?> provider = getProviderWithHandleAt(e.getPoint());
            if (provider != null) {
                MouseListener[] handleListeners = provider.getHandleMouseListeners();
                for (MouseListener handleListener : handleListeners) {
                    handleListener.mousePressed(e);
                }
                // A handle listener that consumes the press keeps it from becoming a drag
                // candidate.
                if (e.isConsumed()) {
                    return;
                }
            }
            // Disabled panels and popup-trigger presses never register a candidate, so opening a
            // context menu does not start a drag.
            if (!isEnabled()) {
                return;
            }
            if (e.isPopupTrigger()) {
                return;
            }
            registerDragCandidate(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            SingleSettingPanelProvider<?> provider = getProviderWithHandleAt(e.getPoint());
            if (provider != null) {
                MouseListener[] handleListeners = provider.getHandleMouseListeners();
                for (MouseListener handleListener : handleListeners) {
                    handleListener.mouseReleased(e);
                }
                if (e.isConsumed()) {
                    return;
                }
            }
            if (e.isPopupTrigger()) {
                return;
            }
            // endDrag clears the candidate even when no drag began, so a plain click leaves
            // nothing pending.
            endDrag(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (!isEnabled()) {
                return;
            }
            // The first drag event after a press promotes the candidate: startDrag checks the
            // press was on a handle, and if not, the candidate is dropped so later drag events in
            // this gesture return at once.
            if (dragState == null) {
                if (dragCandidateMousePress == null) {
                    return;
                }
                boolean started = startDrag(dragCandidateMousePress);
                if (!started) {
                    dragCandidateMousePress = null;
                    return;
                }
            }
            // continueDrag also runs for the event that started the drag, so the panel follows the
            // mouse from the first movement.
            continueDrag(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // While disabled the cursor is reset on every move; during a drag it is left
            // unchanged.
            if (isEnabled()) {
                if (dragState == null) {
                    updateMouseCursor(e);
                }
            } else {
                MultipleSettingsPanel.this.setCursor(null);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            SingleSettingPanelProvider<?> provider = getProviderWithHandleAt(e.getPoint());
            if (provider != null) {
                MouseListener[] handleListeners = provider.getHandleMouseListeners();
                for (MouseListener handleListener : handleListeners) {
                    handleListener.mouseEntered(e);
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            SingleSettingPanelProvider<?> provider = getProviderWithHandleAt(e.getPoint());
            if (provider != null) {
                MouseListener[] handleListeners = provider.getHandleMouseListeners();
                for (MouseListener handleListener : handleListeners) {
                    handleListener.mouseExited(e);
                }
                if (e.isConsumed()) {
                    return;
                }
            }
            // Leaving the panel resets the cursor unless a drag is running, so a drag that carries
            // the mouse outside keeps its cursor.
            if (dragState == null) {
                MultipleSettingsPanel.this.setCursor(null);
            }
        }

        private void updateMouseCursor(MouseEvent e) {
            Point point = e.getPoint();
            JComponent draggable = getComponentWithHandleAt(point);
            // The platform move cursor shows only over a handle strip, where a drag can begin.
            MultipleSettingsPanel.this.setCursor(draggable != null ? PlatformUtils.getPlatformMoveCursor() : null);
        }

        private void registerDragCandidate(MouseEvent e) {
            // A copy is kept because the press is read later, on the first drag event.
            this.dragCandidateMousePress = GuiUtils.copyMouseEvent(e);
        }

        private boolean startDrag(MouseEvent e) {
            // Uses the stored press location, not the current drag point, so the drag starts from
            // where the button went down even if the mouse has since left the handle.
            Point point = dragCandidateMousePress.getPoint();
            JComponent draggable = getComponentWithHandleAt(point);
            if (draggable != null) {
                dragState = new DragState();
                dragState.dragged = draggable;

                Rectangle bounds = draggable.getBounds();
                // The anchor is the press point in the panel's own coordinates; continueDrag
                // subtracts it so the grabbed spot stays under the mouse. A press 40 pixels right
                // of and 8 below the panel's corner keeps that corner at the mouse point minus 40
                // and 8.
                dragState.anchor = SwingUtilities.convertPoint(MultipleSettingsPanel.this, point, draggable);

                JPanel ghost = new JPanel() {
                    private static final long serialVersionUID = 1L;

                    {
                        this.setName("GHOST");
                    }
                };
                ghost.setOpaque(false);
                Border border = draggable.getBorder();
                if (border != null) {
                    ghost.setBorder(border);
                } else {
                    // A light gray outline marks the empty cell when the dragged panel has no
                    // border of its own.
                    ghost.setBorder(new LineBorder(new Color(0.65f, 0.65f, 0.65f)));
                }
                ghost.setPreferredSize(draggable.getPreferredSize());
                ghost.setMinimumSize(draggable.getMinimumSize());
                ghost.setMaximumSize(draggable.getMaximumSize());
                dragState.ghost = ghost;
                // replace puts the ghost into the dragged panel's grid cell and returns a location
                // in grid units, from which continueDrag counts column and row steps.
                dragState.originLocation = layout.replace(draggable, ghost);
                dragState.currentLocation = dragState.originLocation;
                // The ghost takes the panel's rectangle at once, so it fills the gap before the
                // next layout pass.
                ghost.setBounds(draggable.getBounds());

                repaint();

                fillSwitchPoints();

                // Move the dragged panel onto the main window's drag layer so it follows the mouse
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                if (mainWindow instanceof RootPaneContainer) {
                    dragState.layeredPane = ((RootPaneContainer) mainWindow).getLayeredPane();
                    if (dragState.layeredPane != null) {
                        // Adding the panel to the layered pane also takes it out of this
                        // container, since a Swing component has only one parent.
                        dragState.layeredPane.add(draggable, JLayeredPane.DRAG_LAYER);

                        // bounds were read before the move, so they are still relative to this
                        // panel and are converted so the panel stays on screen where it was.
                        Rectangle converted = SwingUtilities.convertRectangle(MultipleSettingsPanel.this, bounds,
                                dragState.layeredPane);
                        draggable.setBounds(converted);
                    }
                }

                // Without a layered pane the drag still proceeds, moving the ghost through the
                // grid while the panel does not follow the mouse.
                return true;
            }
            return false;
        }

        /**
         * Moves the floating panel with the mouse, then tests the mouse against the switch points,
         * taking at most one step per event with horizontal crossings checked first. With a left
         * neighbor spanning x 100 to 300, switchLeftX is 200, and a mouse at x 190 moves the ghost
         * one column left.
         */
        private void continueDrag(MouseEvent e) {
            Point point = e.getPoint();
            if (dragState.layeredPane != null) {
                Point lpPoint = SwingUtilities.convertPoint(MultipleSettingsPanel.this, point, dragState.layeredPane);
                Point newLocation = new Point(lpPoint.x - dragState.anchor.x, lpPoint.y - dragState.anchor.y);
                dragState.dragged.setLocation(newLocation);
            }
            boolean modified = false;
            boolean rowModified = false;
            if (dragState.switchLeftX != null && point.x < dragState.switchLeftX) {
                dragState.currentLocation.x--;
                modified = true;
            } else if (dragState.switchRightX != null && point.x > dragState.switchRightX) {
                dragState.currentLocation.x++;
                modified = true;
            } else if (dragState.switchTopY != null && point.y < dragState.switchTopY) {
                dragState.currentLocation.y--;
                modified = true;
                rowModified = true;
            } else if (dragState.switchBottomY != null && point.y > dragState.switchBottomY) {
                dragState.currentLocation.y++;
                modified = true;
                rowModified = true;
            }

            if (rowModified) {
                // A row change picks the column by counting panels in the target row whose
                // horizontal center lies left of the mouse. With centers at 150 and 450 and the
                // mouse at 300, pos becomes 1 and the ghost lands between them.
                int pos = 0;
                List<Component> componentsInRow =
                        layout.getComponentsInRow(dragState.currentLocation.y);
                for (Component component : componentsInRow) {
                    Rectangle bounds = component.getBounds();
                    if (bounds.x + bounds.width / 2 > point.x) {
                        break;
                    }
                    pos++;
                }
                dragState.currentLocation.x = pos;
            }

            if (modified) {
                // Only the ghost is relocated; the dragged panel stays on the drag layer until
                // release.
                layout.relocate(dragState.ghost, new FlexibleGridConstraints(dragState.currentLocation));
                MultipleSettingsPanel.this.revalidate();
                MultipleSettingsPanel.this.repaint();
                // Switch points and scrolling wait for a later event-queue turn so they read
                // bounds from the new layout; the null check covers a release that ended the drag
                // before this ran.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (dragState != null) {
                            fillSwitchPoints();

                            Container parent = MultipleSettingsPanel.this.getParent();
                            if (parent instanceof JViewport) {
                                JViewport viewport = (JViewport) parent;
                                Rectangle bounds = dragState.ghost.getBounds();
                                Point location = bounds.getLocation();
                                Rectangle viewRect = viewport.getViewRect();
                                // When the ghost's top-left corner is out of view, the viewport
                                // moves only along the axis or axes it is off: off to the left
                                // alone, the view's x becomes the ghost's x and y stays.
                                if (!viewRect.contains(location)) {
                                    int outcode = viewRect.outcode(location);
                                    boolean horizontallyOff = (outcode & (Rectangle.OUT_LEFT | Rectangle.OUT_RIGHT)) != 0;
                                    boolean verticallyOff = (outcode & (Rectangle.OUT_TOP | Rectangle.OUT_BOTTOM)) != 0;
                                    boolean off = horizontallyOff || verticallyOff;
                                    if (off) {
                                        if (horizontallyOff && verticallyOff) {
                                            viewport.setViewPosition(location);
                                        } else {
                                            Point viewPosition = viewport.getViewPosition();
                                            if (horizontallyOff) {
                                                viewPosition.x = location.x;
                                                viewport.setViewPosition(viewPosition);
                                            } else if (verticallyOff) {
                                                viewPosition.y = location.y;
                                                viewport.setViewPosition(viewPosition);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        // Computes the mouse coordinates at which the ghost swaps places with a neighbouring cell or row
        private void fillSwitchPoints() {
            // Horizontal switch points are the centers of the left and right neighbors in the
            // ghost's row; a missing neighbor gives null, so no crossing is tested on that side.
            Component neighbor = layout.getComponentAt(
                    new Point(dragState.currentLocation.x - 1, dragState.currentLocation.y));
            if (neighbor != null) {
                Rectangle bounds = neighbor.getBounds();
                dragState.switchLeftX = bounds.x + bounds.width / 2;
            } else {
                dragState.switchLeftX = null;
            }
            neighbor = layout.getComponentAt(
                    new Point(dragState.currentLocation.x + 1, dragState.currentLocation.y));
            if (neighbor != null) {
                Rectangle bounds = neighbor.getBounds();
                dragState.switchRightX = bounds.x + bounds.width / 2;
            } else {
                dragState.switchRightX = null;
            }

            // A single row never changes rows, so both vertical switch points are cleared.
            if (singleRow) {
                dragState.switchTopY = null;
                dragState.switchBottomY = null;
            } else {
                // Moving up fires once the mouse passes above the vertical center of the first
                // panel in the row above.
                List<Component> neighboringRow =
                        layout.getComponentsInRow(dragState.currentLocation.y - 1);
                if (!neighboringRow.isEmpty()) {
                    neighbor = neighboringRow.get(0);
                    Rectangle bounds = neighbor.getBounds();
                    dragState.switchTopY = bounds.y + bounds.height / 2;
                } else {
                    dragState.switchTopY = null;
                }

                neighboringRow =
                        layout.getComponentsInRow(dragState.currentLocation.y + 1);
                if (!neighboringRow.isEmpty()) {
                    neighbor = neighboringRow.get(0);
                    Rectangle bounds = neighbor.getBounds();
                    // Moving down fires as soon as the mouse passes the top edge of the row below,
                    // not its center.
                    dragState.switchBottomY = bounds.y;
                } else {
                    // On the last row, a ghost sharing its row with others can open a new row once
                    // the mouse passes below the bottom of the row's first panel; a ghost alone
                    // there has nowhere further down.
                    List<Component> componentsInRow =
                            layout.getComponentsInRow(dragState.currentLocation.y);
                    if (componentsInRow.size() > 1) {
                        neighbor = componentsInRow.get(0);
                        Rectangle bounds = neighbor.getBounds();
                        dragState.switchBottomY = bounds.y + bounds.height;
                    } else {
                        dragState.switchBottomY = null;
                    }
                }
            }
        }

        /**
         * The panel leaves the drag layer and replace puts it into the cell the ghost holds, so it
         * drops at the ghost's last position. The cursor update waits until the layout has run and
         * uses a copy of the release event.
         */
        private void endDrag(MouseEvent e) {
            if (dragState != null) {
                if (dragState.layeredPane != null) {
                    dragState.layeredPane.remove(dragState.dragged);
                    dragState.layeredPane.repaint();
                }
                layout.replace(dragState.ghost, dragState.dragged);
                MultipleSettingsPanel.this.revalidate();
                MultipleSettingsPanel.this.repaint();
                MouseEvent eventCopy = GuiUtils.copyMouseEvent(e);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateMouseCursor(eventCopy);
                    }
                });
            }
            dragCandidateMousePress = null;
            dragState = null;
        }

        private void abortDrag() {
            if (dragState != null) {
                if (dragState.layeredPane != null) {
                    dragState.layeredPane.remove(dragState.dragged);
                    dragState.layeredPane.repaint();
                }
                remove(dragState.ghost);
                add(dragState.dragged, new FlexibleGridConstraints(dragState.originLocation));
                MultipleSettingsPanel.this.setCursor(null);
            }
            dragCandidateMousePress = null;
            dragState = null;
        }
    }

    // The handle of a child panel is the area above its top inset (the title border)
    private JComponent getComponentWithHandleAt(Point point) {
        Component component = getComponentAt(point);
        // Only direct children count, and a point exactly at the top inset still belongs to the
        // handle.
        if (component instanceof JComponent && component.getParent() == MultipleSettingsPanel.this) {
            Point componentPoint = SwingUtilities.convertPoint(this, point, component);
            JComponent jComponent = (JComponent) component;
            Insets insets = jComponent.getInsets();
            if (componentPoint.y <= insets.top) {
                return jComponent;
            }
        }
        return null;
    }

    private SingleSettingPanelProvider<?> getProviderWithHandleAt(Point point) {
        JComponent component = getComponentWithHandleAt(point);
        // Only children implementing the provider's Handle map back to a provider; other children
        // can still be dragged but forward no handle events.
        if (component instanceof SingleSettingPanelProvider.Handle) {
            return ((SingleSettingPanelProvider.Handle) component).getProvider();
        }
        return null;
    }

    /**
     * Created in startDrag and cleared by endDrag. The switch fields are in this panel's
     * coordinates and are null when no crossing applies in that direction; the two locations are
     * grid cells, and the anchor is in the dragged panel's coordinates.
     */
    private class DragState {
        JComponent dragged;
        JPanel ghost;
        Point originLocation;
        Point currentLocation;
        Integer switchLeftX;
        Integer switchRightX;
        Integer switchTopY;
        Integer switchBottomY;
        JLayeredPane layeredPane;
        Point anchor;
    }
}
