/*
 * Shows one value of a selection as a label that opens a popup list of the selection's items, and
 * lets the user change the value with the mouse, the wheel and the keyboard. The label's
 * MouseHandler opens and closes the popup, uses Mode to choose between release-to-select and
 * click-to-select, and runs the autoscroller while a drag is outside the list; the list's own
 * handler commits clicks and moves the highlight. The list, scroll pane and popup are built lazily
 * by their getters and are dropped when the selection or null item changes, so they are rebuilt
 * from the new digest. A listener on the popup's visibility sets the adjusting flag and reports
 * adjustment start and end to the CoordinatedViewManager, if one is found. While adjusting,
 * discreteChange moves only the list highlight; otherwise it commits the value at once and keeps
 * the label active for 300 milliseconds with a timer.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.commander.common.laf.swing.CustomComboPopup;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.valueview.GroupValueView;
import com.ixvitix.commander.core.valueview.HighlightValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.StringValueDecorator;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditor;
import com.ixvitix.commander.core.valueview.ViewLabel;
import com.ixvitix.commander.core.valueview.coordinated.CoordinatedView;
import com.ixvitix.commander.core.valueview.coordinated.CoordinatedViewManager;
import com.ixvitix.commander.core.valueview.selection.SelectionDigest;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.openide.util.Lookup;

/**
 * Dropdown value view whose visible component is a ViewLabel; the popup list exists only while
 * needed and always reflects the current digest.
 */
public class DropDownSelectionView<T> extends SelectionValueView<T> implements SwingValueView<T>, OnOffValueView, HighlightValueView, GroupValueView, CoordinatedView {

    /**
     * Copies the value a JComboBox stores under "doNotCancelPopup" so the label can carry the same
     * value; Swing's popup handling then lets a press on the label reach mousePressed instead of
     * first closing the open popup, which is what allows that handler to toggle the popup itself.
     */
    private static final Object DO_NOT_CANCEL_POPUP_MAGIC = new JComboBox<>().getClientProperty("doNotCancelPopup");

    /**
     * Caps both the rows shown in the popup and the popup height at ten items, and is the step
     * used by the page up and page down actions.
     */
    private static final int LIST_PAGE_SIZE = 10;
    /**
     * May be null when no implementation is registered in the default Lookup; the popup listener
     * checks for that before reporting adjustments.
     */
    private final CoordinatedViewManager viewManager = Lookup.getDefault().lookup(CoordinatedViewManager.class);

    private final ViewLabel label;
    /**
     * Insertion order is kept, so decorators are applied in the order they were added, and adding
     * one a second time has no effect.
     */
    private final Set<StringValueDecorator> stringValueDecorators = new LinkedHashSet<>();

    private final MouseHandler mouseHandler = new MouseHandler();

    /**
     * These three are created on demand by their getters and reset to null by setSelection and
     * setNullItem; code that must not create them reads the fields directly and checks for null.
     */
    private SelectionList selectionList;
    private JScrollPane selectionScrollPane;
    private JPopupMenu popup;
    /**
     * Read by createViewLabel while the constructor runs, so the wheel listener is installed on
     * the first label unless a subclass changes this earlier.
     */
    private boolean wheelValueControlEnabled = true;

    /**
     * Set once createEditor has returned null so that editValue stops calling it again.
     */
    private boolean noEditor;
    private ValueViewEditor<T> editor;

    private boolean highlighted;
    private boolean differentValues;
    /**
     * True while the popup is visible and was not opened while the deactivate timer was running;
     * only the popup's visibility listener changes it.
     */
    private boolean adjusting;

    private Action altAction;
    private Action[] additionalActions;

    private Integer popupWidth;

    /**
     * Non-null only during the short period after a direct value change; its presence also marks a
     * popup showing as temporary in the visibility listener.
     */
    private Timer afterChangeDeactivateTimer;
    
    /**
     * Set when a drag first enters the list's visible area and cleared when the popup hides;
     * downward autoscrolling starts only after this is set.
     */
    private boolean dropDownBoxEntered = false;
    
    private Mode mode;
    
    /**
     * Describes how the open popup reacts to mouse release. UNDETERMINED is set when the popup is opened by a
     * mouse press. It becomes RELEASE when the pointer enters the list before the button is released, so releasing
     * over an item selects it. It becomes CLICK when the button is released inside the view first (or the popup is
     * opened with the keyboard); an item is then selected by clicking it.
     */
    enum Mode {

    		UNDETERMINED, CLICK, RELEASE;
    }

    /**
     * Scrolls the list while a drag is held above or below its visible area; every hide and every
     * mouse release stops it.
     */
    private DropDownSelectionViewAutoscroller autoscroller = new DropDownSelectionViewAutoscroller();

    

    /**
     * Registered on the label for button, motion and (when enabled) wheel events, so during a
     * press that starts on the label all drag and release events arrive here in label coordinates.
     */
    private class MouseHandler extends MouseAdapter {
    	
    	/**
    	 * Building this calls getSelectionList, so the selection list is created as soon as the
    	 * handler itself is constructed.
    	 */
    	CustomComboPopup ccpp = new CustomComboPopup(new JComboBox<>(new DefaultComboBoxModel<>(getSelectionList().getComponents())));
    	
        @Override
        public void mouseClicked(MouseEvent e) {

            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            } else if (!getPopup().isVisible() && !GuiUtils.isMenuShortCutMaskDown(e) && e.isAltDown()) {
                if (!isReadOnly() && altAction != null) {
                    altAction.actionPerformed(new ActionEvent(e.getSource(), 0, "altAction",
                            e.getWhen(), e.getModifiers()));
                }
                return;
            }
            if (!isEnabled()) {
                return;
            }
            if (!isReadOnly()) {
                label.requestFocusInWindow();
            }
            // A click with the menu shortcut held and the popup closed restores the default value
            // instead of opening the list.
            if (!getPopup().isVisible() && GuiUtils.isMenuShortCutMaskDown(e)) {
                if (isReadOnly()) {
                    return;
                }
                resetToDefaultValue();
            }

        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The popup trigger is handled first so the context menu of additional actions still
            // appears on a disabled or read-only view.
            if (e.isPopupTrigger()) {
                processPopupTrigger(e);
                return;
            } else if (!isEnabled()) {
                return;
            } else if (isReadOnly()) {
                return;
            } else if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            } else if (GuiUtils.isMenuShortCutMaskDown(e)) {
                return;
            } else if (e.isAltDown()) {
                return;
            }

            // Focus is taken before opening because losing it calls abortAdjustment, which closes
            // the popup.
            if (!label.isFocusOwner()) {
                label.requestFocusInWindow();
            }
            if (getPopup().isVisible()) {
            	hidePopup();
            } else {
            	
            	// Each press that opens the popup starts undetermined; mouseReleased or the list's
            	// mouseEntered later picks CLICK or RELEASE.
            	mode = Mode.UNDETERMINED;
            
                // Stopping the timer before showing matters: the visibility listener treats a
                // running timer as a temporary opening and would leave adjusting false.
                if (afterChangeDeactivateTimer != null) {
                    afterChangeDeactivateTimer.stop();
                    afterChangeDeactivateTimer = null;
                }
                showPopup();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {

            // if not left button
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            
            //check correct pointer location
            final Point point = e.getPoint();

            if (getPopup().isVisible()) {
            	

            	//if the mouse has not entered dropdown box yet
            	if(mode == Mode.UNDETERMINED) {

            		// A quick click releases inside the label or list, which switches to click
            		// mode and keeps the popup open; releasing anywhere else after a press closes
            		// it.
            		boolean inside = DropDownSelectionViewUtils.checkIfPointIsInsideSelectionView(point, label, selectionList);

            		if(inside) {
            			mode = Mode.CLICK;
            		} else {
            			hidePopup();
            		}

            	} else 

            		//if the mouse entered the drop down box, it will close after mouse release
            		if(mode == Mode.RELEASE) {

            			// The event belongs to the label, so its point is converted into list
            			// coordinates before hit testing the items.
            			Point listPoint = SwingUtilities.convertPoint(label, point, selectionList);

            			if (selectionList.contains(listPoint)) {
            				int index = selectionList.locationToIndex(listPoint);
            				if (index >= 0) {
            					// Only a release over a list item commits; a release outside the
            					// list after having entered it closes the popup with the value
            					// unchanged.
            					setValue(getDigest().getItemAt(index).getKey());
            				}
            			}
            			
            			hidePopup();
            		} 

            } 
            

            // Some platforms report the popup trigger on release rather than press, so it is
            // checked here too.
            if (e.isPopupTrigger()) {
                processPopupTrigger(e);
            }

            autoscroller.stopAutoScrolling();

        }

        @Override
        public void mouseDragged(MouseEvent e) {

        	// popup is read directly here. It stays null until getPopup first creates it.
        	if(popup == null || !popup.isVisible()) {
        		return;
        	}

        	//selection list for event conversion points
        	SelectionList list = getSelectionList();
			Point originalPoint = e.getPoint();
        	// Converts the label-relative drag point into list coordinates so it can be compared
        	// with the list's visible rectangle.
        	MouseEvent convertedEvent = DropDownSelectionViewUtils.generateConvertedPointMouseEvent(e, list);
        	Point checkPoint = convertedEvent.getPoint();

			//calculate visible rectangle
        	Rectangle r = DropDownSelectionViewUtils.computeDropDownVisibleRectangle(list);

        	//handle case where mouse is moving over the dropdown box
        	boolean mouseEntered = DropDownSelectionViewUtils.checkIfMouseEnteredVisibleRectangle(r, checkPoint.y);

        	if(mouseEntered) {

        		dropDownBoxEntered = true;

        		if(autoscroller.isAutoScrolling()) {
        			autoscroller.stopAutoScrolling();
        		}

        		if (r.contains(checkPoint)) {
        			DropDownSelectionViewUtils.updateSelection(checkPoint, getSelectionList());
        		}
        	} else {

        		JScrollPane pane = getSelectionScrollPane();

        		//define scroll direction: 0 scrolls up, 1 scrolls down
        		int directionToScroll = checkPoint.y < r.y ? 0 : 1;

        		if(autoscroller.isAutoScrolling()) {

        			// While already scrolling, the scroller is restarted only when the direction
        			// flips, so a drag that stays on one side keeps a single running scroll.
        			if(autoscroller.getScrollDirection() != directionToScroll) {

        				autoscroller.stopAutoScrolling();
        				autoscroller.startAutoScrolling(directionToScroll, list, pane);

        			} 
        		} else {

        			// A negative y in label coordinates means the pointer is above the label,
        			// which starts upward scrolling even if the list was never entered.
        			if(originalPoint.y < 0) { 
        				autoscroller.startAutoScrolling(0, list, pane);
        			} else if (dropDownBoxEntered) {

        				autoscroller.startAutoScrolling(directionToScroll, list, pane);

        			} 	
        		}
        	}    	
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (!isEnabled()) {
                return;
            } else if (isReadOnly()) {
                return;
            } else if (!label.isFocusOwner()) {
                // A wheel turn changes the value only when the label can own focus, since focus
                // loss is what later aborts an adjustment.
                final boolean canGetFocus = label.requestFocusInWindow();
                if (!canGetFocus) {
                    return;
                }
            }

            int rotation = e.getWheelRotation();
            // Each wheel notch moves one item; a positive rotation (wheel toward the user) goes to
            // later items, and a zero rotation is ignored by discreteChange.
            int indexIncrement = rotation;

            discreteChange(indexIncrement, true);
        }
    }

    /**
     * Listens on the list itself, which receives button events only when a press starts inside it,
     * that is in click mode.
     */
    private class SelectionListMouseHandler extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // A click made with the menu shortcut held arrives here with NOBUTTON, because
            // SelectionList rewrites it, so it returns here without committing.
            if (e.getButton() != MouseEvent.BUTTON1) {
                return;
            }
            // Clicking commits the item's key and closes the popup; a click that maps to no item
            // only closes it.
            int index = selectionList.locationToIndex(e.getPoint());
            if (index >= 0) {
                setValue(getDigest().getItemAt(index).getKey());
            }
            hidePopup();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        	
			// entering the list before the button is released switches to release-to-select
        	if(mode == Mode.UNDETERMINED) {
        		mode = Mode.RELEASE;
        	}
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            onListMoveEvent(e.getPoint());
        }
    }

    /**
     * Selects the item under mouse induced with moving
     *
     * @param point the current mouse location
     */
    private void onListMoveEvent(final Point point) {
        int index = selectionList.locationToIndex(point);
        if (index >= 0) {
            selectionList.setSelectedIndex(index);
        } else if (point.y < 0) {
            selectionList.setSelectedIndex(0);
        } else {
            selectionList.setSelectedIndex(selectionList.getModel().getSize() - 1);
        }
    }

    /**
     * Keeps an index within the digest; for five items, 7 becomes 4 and -3 becomes 0, and an empty
     * digest yields 0.
     */
    private int clamp(int index) {
        SelectionDigest<T> digest = getDigest();
        return Math.max(0, Math.min(digest.getSize() - 1, index));
    }

    /**
     * With increment true, index is a relative step from the current position; with increment
     * false, it is an absolute position where negative values count from the end. For eight items,
     * LAST (-1, false) lands on 7, FIRST (0, false) on 0, and NEXT_PAGE from 3 gives 3 + 10 = 13,
     * clamped to 7.
     */
    private void discreteChange(int index, boolean increment) {
        // if not editable 
        if (isReadOnly()) {
            return;
        } else if (increment && index == 0) {
            return;
        }

        int startIndex;
        // While the popup is open the start point is the list highlight, so repeated keys move
        // from what the user sees rather than from the committed value.
        if (adjusting) {
            startIndex = getSelectionList().getSelectedIndex();
            //wrong selection index
            if (startIndex < 0) {
                //if the selection list empty, return
                if (getSelectionList().getModel().getSize() <= 0) {
                    return;
                }
                //set the index to the first element
                startIndex = 0;
            }
        } else {
            //only when not adjusting
            startIndex = getValueIndex();
        }

        final int newIndex;
        if (increment) {
            int newRawIndex = startIndex + index;
            newIndex = clamp(newRawIndex);
        } else {
            if (index < 0) {
                newIndex = clamp(getDigest().getSize() + index);
            } else {
                newIndex = clamp(index);
            }
        }

        // An open popup only moves and reveals the highlight; Enter or a click commits it later.
        if (adjusting) {
        	
            SelectionList list = getSelectionList();
            list.setSelectedIndex(newIndex);
            Rectangle cellBounds = list.getCellBounds(newIndex, newIndex);
            if (cellBounds != null) {
                list.scrollRectToVisible(cellBounds);
            }
        } else {
            // With the popup closed the value is committed immediately.
            setValue(getDigest().getItemAt(newIndex).getKey());
            
            // Restarting on each further change keeps the label active until 300 milliseconds
            // after the last change; the timer clears its own field when it fires.
            if(afterChangeDeactivateTimer != null) {
            	afterChangeDeactivateTimer.restart();
            } else {
                afterChangeDeactivateTimer = new Timer(300, new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        afterChangeDeactivateTimer = null;
                        label.setActive(false);
                    }
                });
                afterChangeDeactivateTimer.setRepeats(false);
                afterChangeDeactivateTimer.start();
                label.setActive(true);
            }
        }
    }

    /**
     * Reads the digest on every call instead of copying it; since the list is discarded whenever
     * the selection or null item changes, the digest it reads stays the one it was built for.
     */
    private class SelectionListModel extends AbstractListModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getSize() {
            return getDigest().getSize();
        }

        @Override
        public Object getElementAt(int index) {
            return getDigest().getItemAt(index);
        }
    }

    /**
     * Custom list that ignores the menu shortcut modifier on mouse events
     *
     */
    private class SelectionList extends JList {

        private static final long serialVersionUID = 1L;

        private SelectionList() {
            super(new SelectionListModel());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setSelectionBackground(LafConstants.ACTIVE_BORDER_COLOR);
            setSelectionForeground(LafConstants.BRIGHT_PAINT_COLOR);
            setBackground(LafConstants.VIEW_LABEL_ACTIVE_BG_COLOR);

            setFocusable(false);

            setCellRenderer(new DefaultListCellRenderer() {

                private static final long serialVersionUID = 1L;

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    DefaultListCellRenderer renderer = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value != null) {
                        renderer.setText(getItemStringValue((SelectionItem<T>) value));
                    }
                    return renderer;
                }
            });

            // The visible row count is fixed at construction from the digest size at that time, at
            // most ten rows.
            int preferredSize = Math.min(LIST_PAGE_SIZE, getModel().getSize());
            setVisibleRowCount(preferredSize);

            SelectionListMouseHandler listMouseHandler = new SelectionListMouseHandler();
            addMouseListener(listMouseHandler);
            addMouseMotionListener(listMouseHandler);
        }

        /**
         * When the menu shortcut is held, the event is rebuilt with those modifier bits removed by
         * XOR and with NOBUTTON, so JList never treats it as a toggle or extend selection gesture.
         */
        @Override
        public void processMouseEvent(final MouseEvent original) {
            final MouseEvent event;
            if (GuiUtils.isMenuShortCutMaskDown(original)) {
                event = new MouseEvent((Component) original.getSource(),
                        original.getID(),
                        original.getWhen(),
                        original.getModifiers() ^ GuiUtils.getMenuShortcutMask(),
                        original.getX(),
                        original.getY(),
                        original.getXOnScreen(),
                        original.getYOnScreen(),
                        original.getClickCount(),
                        original.isPopupTrigger(),
                        MouseEvent.NOBUTTON);
            } else {
                event = original;
            }
            super.processMouseEvent(event);
        }
    }

    public DropDownSelectionView(Selection<T> selection, SelectionItem<T> nullItem, T value, T defaultValue) {
        // The short form never accepts null as a value.
        this(selection, nullItem, false, value, defaultValue);
    }

    public DropDownSelectionView(Selection<T> selection, SelectionItem<T> nullItem, boolean nullAccepted, T value, T defaultValue) {
        super(selection, nullItem, nullAccepted, value, defaultValue);
        // The label is built only after the superclass constructor finishes; methods that touch
        // the label check for null where they may run earlier.
        this.label = createViewLabel();
    }

    public Integer getPopupWidth() {
        return popupWidth;
    }

    public void setPopupWidth(Integer popupWidth) {
        this.popupWidth = popupWidth;
    }

    /**
     * A fixed popup width wins; otherwise the label's width is used when it is on screen, and 300
     * pixels when it is not.
     */
    protected void updatePopupBounds() {

        Integer width = getPopupWidth();
        if (width == null) {
            if (label.isShowing()) {
                Dimension size = label.getSize();
                width = size.width;
            } else {
                width = 300;
            }
        }
        SelectionList list = getSelectionList();
        ListModel model = list.getModel();

        // Height is the sum of the preferred heights of the first rows up to ten, rendered
        // unselected; three rows of 18 pixels give 54, and with 25 items only the first ten count
        // while the scroll bar covers the rest.
        int itemCount = Math.min(LIST_PAGE_SIZE, model.getSize());
        ListCellRenderer renderer = list.getCellRenderer();
        int height = 0;
        for (int i = 0; i < itemCount; i++) {
            Object value = model.getElementAt(i);
            Component component = renderer.getListCellRendererComponent(list, value, i, false, false);
            height += component.getPreferredSize().height;
        }

        JScrollPane scrollPane = getSelectionScrollPane();
        Border border = scrollPane.getViewportBorder();
        // Both the viewport border and the scroll pane border add their top and bottom insets to
        // the height.
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }
        border = scrollPane.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }

        Insets insets = getPopup().getInsets();
        width -= insets.left + insets.top;

        Dimension size = new Dimension(width, height);
        // Minimum, maximum and preferred size are set equal so the popup's vertical BoxLayout
        // gives the scroll pane exactly this size.
        scrollPane.setMinimumSize(size);
        scrollPane.setMaximumSize(size);
        scrollPane.setPreferredSize(size);

        // Revalidation makes the new scroll pane size take effect before the popup is shown.
        list.revalidate();
    }

    /**
     * Size is computed and the current value is highlighted and scrolled into view before showing,
     * so the popup opens at the right size and row; it appears one pixel below the label.
     */
    protected void showPopup() {
        JPopupMenu currentPopup = getPopup();
        // if not visible
        if (!currentPopup.isVisible()) {
            updatePopupBounds();
            updateList();
            selectionList.ensureIndexIsVisible(getValueIndex());
            currentPopup.show(label, 0, label.getHeight() + 1);
        }
    }

    /**
     * Checks the field so that hiding never creates a popup; making it invisible fires the
     * visibility listener that ends the adjustment.
     */
    protected void hidePopup() {
        if (popup != null && popup.isVisible()) {
            popup.setVisible(false);
            dropDownBoxEntered = false;
        }
    }

    @Override
    public boolean isAdjusting() {
        return adjusting;
    }

    @Override
    public void abortAdjustment() {
        // The timer is cleared first so a pending deactivation does not fire after the abort.
        if (afterChangeDeactivateTimer != null) {
            afterChangeDeactivateTimer.stop();
            afterChangeDeactivateTimer = null;
        }
        hidePopup();
    }

    @Override
    public void setSelection(Selection<T> selection) {
        // Cached list, scroll pane and popup are dropped so the next getter call builds them from
        // the new selection's digest.
        super.setSelection(selection);
        selectionList = null;
        selectionScrollPane = null;
        popup = null;
    }

    @Override
    public void setNullItem(final SelectionItem<T> nullItem) {
        // The null item is part of the digest, so the cached list and popup are dropped and
        // rebuilt on next use.
        super.setNullItem(nullItem);
        selectionList = null;
        selectionScrollPane = null;
        popup = null;
    }

    @Override
    public Action getAltAction() {
        return altAction;
    }

    @Override
    public void setAltAction(Action altAction) {
        this.altAction = altAction;
    }

    @Override
    public Action[] getAdditionalActions() {
        return additionalActions;
    }

    @Override
    public void setAdditionalActions(Action[] additionalActions) {
        this.additionalActions = additionalActions;
    }

    @Override
    public JComponent getJComponent() {
        return label;
    }

    public JLabel getLabel() {
        return label;
    }

    @Override
    public boolean isEnabled() {
        return label.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled view shows "-" instead of its value, so the label text is rebuilt here.
        label.setEnabled(enabled);
        updateLabelView();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        label.setReadOnly(readOnly);
        
        // Making the view read-only closes an open popup and stops any pending label flash.
        if (readOnly) {
            abortAdjustment();
        }
    }

    @Override
    public void setIneffective(boolean ineffective) {
    	
    	//check if the ineffective is different from the current ineffective
        boolean currentIneffective = isIneffective();
        if (currentIneffective != ineffective) {
        	
        	//call the setter in parent
            super.setIneffective(ineffective);
            
            //set ineffective in label
            label.setIneffective(ineffective);
            
            //if popup is set and visible
            if (popup != null && popup.isVisible()) {
            	
            	//get the selection list
            	SelectionList list = getSelectionList();
                // A closed popup gets its colour from updateList when it is next shown, so only an
                // open one is recoloured here.
                if (ineffective) {
                	
                	//if ineffective, use the ineffective background
                    list.setBackground(LafConstants.VIEW_LABEL_INEFFECTIVE_BG_COLOR);
                } else {
                	
                	//else set background as usual
                    list.setBackground(LafConstants.VIEW_LABEL_ACTIVE_BG_COLOR);
                }
            }
        }
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Nothing is redrawn when the flag does not change.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            label.setHighlighted(highlighted);
            updateLabelView();
        }
    }

    @Override
    public boolean isDifferentValues() {
        return differentValues;
    }

    @Override
    public void setDifferentValues(boolean differentValues) {
        if (this.differentValues != differentValues) {
            this.differentValues = differentValues;
            updateLabelView();
        }
    }

    @Override
    protected void refresh() {
        // The list is refreshed only when open, since showPopup refreshes it on each opening
        // anyway.
        updateLabelView();
        if (popup != null && popup.isVisible()) {
            updateList();
        }
    }

    private void updateLabelView() {
        // The label is assigned at the end of the constructor; this check makes the method do
        // nothing if it runs before then.
        if (label != null) {
            if (isEnabled()) {
                String valueString = getStringValue();
                // With differentValues set, a value "Red" becomes "<Red>" before each decorator in
                // turn is applied to the text.
                StringBuilder builder = new StringBuilder(valueString.length() + 16);
                if (differentValues) {
                    builder.append('<');
                }
                builder.append(valueString);
                if (differentValues) {
                    builder.append('>');
                }
                String decoratedValueString = builder.toString();
                for (StringValueDecorator decorator : stringValueDecorators) {
                    decoratedValueString = decorator.decorate(decoratedValueString);
                }
                label.setDraggerText(decoratedValueString);
            } else {
                label.setDraggerText("-");
            }
        }
    }

    private SelectionList getSelectionList() {
        if (selectionList == null) {
            selectionList = new SelectionList();
        }
        return selectionList;
    }

    private JScrollPane getSelectionScrollPane() {
        if (selectionScrollPane == null) {
            // The scroll pane and its scroll bar are not focusable, so keyboard focus stays on the
            // label and its key bindings keep working while the popup is open.
            selectionScrollPane = new JScrollPane(getSelectionList(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            selectionScrollPane.setHorizontalScrollBar(null);
            selectionScrollPane.setFocusable(false);
            selectionScrollPane.getVerticalScrollBar().setFocusable(false);
            selectionScrollPane.setBorder(null);
        }
        return selectionScrollPane;
    }

    private JPopupMenu getPopup() {
        if (popup == null) {
            popup = new JPopupMenu();
            // The popup is not focusable either; if it took focus, the label's focus listener
            // would abort the adjustment right away.
            popup.setLightWeightPopupEnabled(JPopupMenu.getDefaultLightWeightPopupEnabled());
            popup.setLayout(new BoxLayout(popup, BoxLayout.Y_AXIS));
            popup.setBorderPainted(true);
            popup.setBorder(new LineBorder(LafConstants.DARK_PAINT_COLOR, 1));
            popup.setOpaque(false);
            popup.setDoubleBuffered(true);
            popup.setFocusable(false);
            popup.add(getSelectionScrollPane());
            // Drives the adjustment state: showing makes the label active, hiding makes it
            // inactive, stops the timer and autoscrolling, and ends the adjustment.
            popup.addPropertyChangeListener(evt -> {
                if ("visible".equals(evt.getPropertyName())) {
                    boolean visible = ((Boolean) evt.getNewValue()).booleanValue();
                    label.setActive(visible);
                    if (visible == false) {
                        if (afterChangeDeactivateTimer != null) {
                            afterChangeDeactivateTimer.stop();
                            afterChangeDeactivateTimer = null;    
                        }    
                        autoscroller.stopAutoScrolling();
                    }
                    // The timer is cleared on hide before this test, so a hide always ends
                    // adjusting; a show while the timer runs does not start it. Only a change of
                    // the flag is reported to the manager.
                    boolean temporary = afterChangeDeactivateTimer != null;
                    boolean wasAdjusting = adjusting;
                    adjusting = visible && !temporary;
                    if (viewManager != null) {
                        if (adjusting && !wasAdjusting) {
                            viewManager.adjustmentStarted(this);
                        } else if (wasAdjusting && !adjusting) {
                            viewManager.adjustmentEnded(this);
                        }
                    }
                }
            });
        }
        return popup;
    }

    /**
     * Called on each opening and on refresh while open; it replaces any highlight left over with
     * the committed value's index and picks the background for the ineffective state.
     */
    protected void updateList() {
        // get the selection list
    	SelectionList list = getSelectionList();
        //get the index of the current value
    	int selectedIndex = getValueIndex();
        //set selection index
    	list.setSelectedIndex(selectedIndex);
    	
    	//if ineffective
        if (isIneffective()) {
            list.setBackground(LafConstants.VIEW_LABEL_INEFFECTIVE_BG_COLOR);
        } else {
            list.setBackground(LafConstants.VIEW_LABEL_ACTIVE_BG_COLOR);
        }
    }

    /**
     * Binds a step to a key; with onlyIfAdjusting set, the action works only while the popup is
     * open, so Home, End and the page keys do nothing on a closed view while Up and Down change
     * the value directly.
     */
    private class DiscreteChangeAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private final int index;
        private final boolean increment;
        private final boolean onlyIfAdjusting;

        private DiscreteChangeAction(int index, boolean increment, boolean onlyIfAdjusting) {
            this.index = index;
            this.increment = increment;
            this.onlyIfAdjusting = onlyIfAdjusting;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (adjusting || !onlyIfAdjusting) {
                discreteChange(index, increment);
            }
        }
    }

    protected ViewLabel createViewLabel() {
        // Besides mouse and wheel handling, the label gets a focus listener that aborts adjustment
        // on focus loss, the popup-cancel client property and the keyboard bindings.
        final ViewLabel newLabel = new DropDownViewLabel(this);
        newLabel.addMouseListener(mouseHandler);
        newLabel.addMouseMotionListener(mouseHandler);
        if (wheelValueControlEnabled) {
            newLabel.addMouseWheelListener(mouseHandler);
        }
        newLabel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                abortAdjustment();
            }
        });
        newLabel.putClientProperty("doNotCancelPopup", DO_NOT_CANCEL_POPUP_MAGIC);
        configureKeyboardActions(newLabel);
        return newLabel;
    }

    /**
     * All bindings use WHEN_FOCUSED, so they act only while the label owns focus, which the popup
     * and list never take from it.
     */
    protected void configureKeyboardActions(final ViewLabel viewLabel) {
        Action resetAction = new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                resetToDefaultValue();
            }
        };
        Action enterOpenCloseAction = new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Enter or Space on an open popup commits the highlighted item, if any, and closes
                // it.
                if (getPopup().isVisible()) {
                    int index = getSelectionList().getSelectedIndex();
                    if (index >= 0) {
                        setValue(getDigest().getItemAt(index).getKey());
                    }
                    hidePopup();
                } else {
                	// Opening by keyboard uses click mode, so a later mouse release does not
                	// select an item.
                	mode = Mode.CLICK;
                    if (afterChangeDeactivateTimer != null) {
                        afterChangeDeactivateTimer.stop();
                        afterChangeDeactivateTimer = null;
                    }
                    showPopup();
                }
            }
        };
        Action escapeCancelAction = new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape closes without committing; the highlight is discarded and the value stays
                // as it was.
                if (getPopup().isVisible()) {
                    hidePopup();
                }
            }
        };
        ActionMap actionMap = viewLabel.getActionMap();
        actionMap.put("ENTER_OPEN_CLOSE", enterOpenCloseAction);
        actionMap.put("ESCAPE_CANCEL", escapeCancelAction);
        actionMap.put("RESET", resetAction);
        actionMap.put("FIRST", new DiscreteChangeAction(0, false, true));
        actionMap.put("LAST", new DiscreteChangeAction(-1, false, true));
        actionMap.put("PREVIOUS", new DiscreteChangeAction(-1, true, false));
        actionMap.put("NEXT", new DiscreteChangeAction(1, true, false));
        actionMap.put("PREVIOUS_PAGE", new DiscreteChangeAction(-LIST_PAGE_SIZE, true, true));
        actionMap.put("NEXT_PAGE", new DiscreteChangeAction(LIST_PAGE_SIZE, true, true));
        InputMap inputMap = viewLabel.getInputMap(JComponent.WHEN_FOCUSED);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER_OPEN_CLOSE");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "ENTER_OPEN_CLOSE");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_CANCEL");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "RESET");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "RESET");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "FIRST");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "LAST");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "PREVIOUS");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "NEXT");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "PREVIOUS_PAGE");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "NEXT_PAGE");
    }

    /**
     * The default provides no editor; subclasses may return one.
     */
    protected ValueViewEditor<T> createEditor() {
        return null;
    }

    protected void editValue() {
        if (noEditor) {
            return;
        }
        // The editor is created at most once; a null result is remembered in noEditor.
        if (editor == null) {
            editor = createEditor();
            if (editor == null) {
                noEditor = true;
            }
        } 
        if (editor != null) {
            editor.showEditor(this, null);
        }
    }

    public void addStringValueDecorator(StringValueDecorator decorator) {
        // The label is rebuilt only if the set actually changed.
        boolean added = stringValueDecorators.add(decorator);
        if (added) {
            updateLabelView();
        }
    }

    public void removeStringValueDecorator(StringValueDecorator decorator) {
        boolean removed = stringValueDecorators.remove(decorator);
        if (removed) {
            updateLabelView();
        }
    }

    public boolean isWheelValueControlEnabled() {
        return wheelValueControlEnabled;
    }

    public void setWheelValueControlEnabled(boolean wheelValueControlEnabled) {
        // Guarded by the change test so the wheel listener is never added twice.
        if (this.wheelValueControlEnabled != wheelValueControlEnabled) {
            this.wheelValueControlEnabled = wheelValueControlEnabled;
            if (wheelValueControlEnabled) {
                label.addMouseWheelListener(mouseHandler);
            } else {
                label.removeMouseWheelListener(mouseHandler);
            }
        }
    }

    public ValueViewEditor<T> getEditor() {
        return editor;
    }

    public void setEditor(ValueViewEditor<T> editor) {
        this.editor = editor;
        // Setting null marks that there is no editor, so editValue will not call createEditor;
        // setting one clears that mark.
        noEditor = editor == null;
    }

    protected void processPopupTrigger(MouseEvent e) {
        // A null menu from the helper means there is nothing to show; otherwise it opens at the
        // event point, which is in label coordinates because MouseHandler listens on the label.
        JPopupMenu menu = GuiUtils.actionsToPopup(additionalActions);
        if (menu == null) {
            return;
        }
        menu.show(getJComponent(), e.getX(), e.getY());
    }
}
