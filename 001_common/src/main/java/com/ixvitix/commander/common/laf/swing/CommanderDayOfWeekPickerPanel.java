/*
 * Shows the chosen days of the week as read-only text beside a toggle button that opens a popup
 * for changing them. A click goes through togglePopup, which debounces and checks popupEnabled,
 * and then openPopup, which builds a popup panel seeded with the current days and places it on
 * screen near the button. When the popup closes, zEventCustomPopupWasClosed takes the panel's
 * days, refreshes the text and clears the popup fields, so isPopupOpen reports false again. The
 * selection lives in selectedDays, which is shared by the text, the popup and callers of
 * getSelected and setSelected.
 */
package com.ixvitix.commander.common.laf.swing;

import com.github.lgooddatepicker.zinternaltools.CustomPopup;
import com.github.lgooddatepicker.zinternaltools.InternalUtilities;
import com.ixvitix.commander.common.laf.PcButton;

import java.awt.Rectangle;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Day-of-week picker panel.
 *
 * Custom themed day-of-week picker panel.
 *
 */
public class CommanderDayOfWeekPickerPanel extends javax.swing.JPanel implements CustomPopup.CustomPopupCloseListener {

    public static final String PROPERTY_VALUE_CHANGE = "valueChange";

    /**
     * Starts empty, so the text reads None until setSelected or setDefaults is called.
     */
    private Set<DayOfWeek> selectedDays = EnumSet.noneOf(DayOfWeek.class);

    private CustomPopup popup;

    private StayOpenPopupMenuPanelDatesImpl popupPanel;
    
    /**
     * Set at construction as well, so clicks within 200 ms of creating the panel are also ignored.
     */
    private Instant lastPopupCloseTime = Instant.now();

    private static final Logger log = LoggerFactory.getLogger(CommanderDayOfWeekPickerPanel.class);
    
    /**
     * Set by the setEnabled override and read only by togglePopup.
     */
    private boolean popupEnabled = true;

    /**
     * Creates new form CommanderDayOfWeekPickerPanel
     */
    public CommanderDayOfWeekPickerPanel() {
        initComponents();
        dayOfWeekTextField.setEditable(false);
        // Replaces the bundle text set by initComponents with the text for the current, empty
        // selection.
        refreshText();
    }

    private void refreshText() {
        final String text;
        // Seven days give Any and no days give None. Otherwise full US English names are joined in
        // the set's iteration order; for example, Monday and Friday give "Monday, Friday".
        if (isAllSelected()) {
            text = "Any";
        } else if (isNoneSelected()) {
            text = "None";
        } else {
            List<String> itemDisplayNames = new ArrayList<>();
            for(DayOfWeek item : selectedDays) {
                itemDisplayNames.add(item.getDisplayName(TextStyle.FULL, Locale.US));
            }
            text = StringUtils.join(itemDisplayNames, ", ");
        }
        dayOfWeekTextField.setText(text);
    }

    public void openPopup() {
        // A call while the popup is open closes it instead, so the method acts as a toggle.
        if (isPopupOpen()) {
            closePopup();
            return;
        } 
        // Checks the component's own enabled state, which is separate from popupEnabled.
        if (!isEnabled()) return;
        popupPanel = new StayOpenPopupMenuPanelDatesImpl();
        // The panel starts from the current set, and its result is read back only when the popup
        // closes.
        popupPanel.setDays(selectedDays);
        popup = new CustomPopup(popupPanel, SwingUtilities.getWindowAncestor(this), this, null);
        
        // Right-aligns the popup 2 px inside the button's right edge and places it 2 px below the
        // button. For example, a button at x 500 with width 30 and a popup of width 200 gives x
        // 328. The popup's size is read after construction, before it is shown.
        final int defaultX = toggleButton.getLocationOnScreen().x + toggleButton.getBounds().width - popup.getBounds().width - 2;
        final int defaultY = toggleButton.getLocationOnScreen().y + toggleButton.getBounds().height + 2;

        zSetPopupLocation(popup, defaultX, defaultY, this, toggleButton, 2, 6);

        popup.show();
        popupPanel.requestFocus();
    }

    /**
     * Moves the popup into the working area of the picker's screen. It flips the popup above the
     * reference when its bottom passes the area by more than bottomOverlapAllowed, then shifts it
     * left and up, and finally right and down to clamp each edge. Because the left and top clamps
     * come last, those edges win when the popup is larger than the area.
     */
    private static void zSetPopupLocation(
            CustomPopup popup, 
            int defaultX, 
            int defaultY,
            javax.swing.JComponent picker, 
            javax.swing.JComponent verticalFlipReference,
            int verticalFlipDistance, 
            int bottomOverlapAllowed) {
        final java.awt.Window topWindowOrNull = SwingUtilities.getWindowAncestor(picker);
        final Rectangle workingArea = InternalUtilities.getScreenWorkingArea(topWindowOrNull);

        final int popupWidth = popup.getBounds().width;
        final int popupHeight = popup.getBounds().height;

        final Rectangle popupRectangle = new Rectangle(defaultX, defaultY, popupWidth, popupHeight);
        // Example: with an area bottom of 1080, a popup height of 300 and a default y of 900, the
        // bottom is 1200, which is past 1086, so y becomes the reference's top minus 302.
        if (popupRectangle.getMaxY()> (workingArea.getMaxY()+bottomOverlapAllowed)) {
            popupRectangle.y = verticalFlipReference.getLocationOnScreen().y-popupHeight-verticalFlipDistance;
        }

        if (popupRectangle.getMaxX() > workingArea.getMaxX()) {
            // Example: with an area right edge of 1920, x 1800 and width 200, the right edge is
            // 2000, so x moves left by 80 to 1720.
            popupRectangle.x = (int)(popupRectangle.x-(popupRectangle.getMaxX()-workingArea.getMaxX()));
        }

        // Handles a popup that is still too low after the flip. It is raised until its bottom
        // meets the area bottom, and the allowed overlap is not kept here.
        if (popupRectangle.getMaxY() > (workingArea.getMaxY()+bottomOverlapAllowed)) {
            popupRectangle.y = (int)(popupRectangle.y-(popupRectangle.getMaxY()-workingArea.getMaxY()));
        }

        if (popupRectangle.x < workingArea.x) {
            popupRectangle.x += workingArea.x-popupRectangle.x;
        }
        
        if (popupRectangle.y < workingArea.y) {
            popupRectangle.y += workingArea.y-popupRectangle.y;
        }

        popup.setLocation(popupRectangle.x, popupRectangle.y);
    }

    @Override
    public void zEventCustomPopupWasClosed(CustomPopup popup) {
        // The field now refers to the set returned by the panel.
        selectedDays = popupPanel.getDays();
        refreshText();
        // Clearing both references makes isPopupOpen false and lets the next toggle build a new
        // popup.
        this.popup = null;
        popupPanel = null;
        // Recorded for the 200 ms debounce in togglePopup.
        lastPopupCloseTime = Instant.now();
    }

    public void closePopup() {
        if (popup != null) {
            // Does nothing when no popup is open.
            popup.hide();
        }
    }

    public boolean isPopupOpen() {
        return popup!=null;
    }

    public void togglePopup() {
        // Example: a click 150 ms after the last close is dropped, while a click at 250 ms goes
        // on.
        if (Instant.now().toEpochMilli()-lastPopupCloseTime.toEpochMilli() < 200L) {
            // Ignore clicks right after the popup was closed
            return;
        }
        if (!popupEnabled) {
            return;
        }
        openPopup();
    }

    public void setAll(boolean selected) {
        // Acts on the open popup's panel; popupPanel is set only while a popup is open.
        popupPanel.setAll(selected);
    }

    public boolean isAllSelected() {
        // Compares sizes only. Seven entries means every day, since a set of DayOfWeek holds no
        // duplicates.
        return selectedDays.size()==EnumSet.allOf(DayOfWeek.class).size();
    }

    public boolean isNoneSelected() {
        return selectedDays.isEmpty();
    }
    
    public Set<DayOfWeek> getSelected() {
        // Returns the field itself, so a caller's changes alter this panel's selection without
        // updating the text.
        return selectedDays;
    }
    
    public void setSelected(Set<DayOfWeek> dayOfWeekFilter) {
        // Clears and refills the current set in place, so a set previously returned by getSelected
        // sees the new days.
        selectedDays.clear();
        selectedDays.addAll(dayOfWeekFilter);
        refreshText();
    }

    /**
     * Set default days selection, i.e. all days selected. 
     */
    public void setDefaults() {
        setSelected(EnumSet.allOf(DayOfWeek.class));
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Gates togglePopup only; the component's own enabled state is left as it was.
        this.popupEnabled = enabled;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        dayOfWeekTextField = new javax.swing.JTextField();
        // Fixed 2 px horizontal gap between the text field and the button.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(2, 0), new java.awt.Dimension(2, 0), new java.awt.Dimension(2, 32767));
        toggleButton = new PcButton();

        // Lays out the text field, the gap and the button from left to right.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        dayOfWeekTextField.setText(org.openide.util.NbBundle.getMessage(CommanderDayOfWeekPickerPanel.class, "CommanderDayOfWeekPickerPanel.dayOfWeekTextField.text")); // NOI18N
        add(dayOfWeekTextField);
        add(filler1);

        org.openide.awt.Mnemonics.setLocalizedText(toggleButton, org.openide.util.NbBundle.getMessage(CommanderDayOfWeekPickerPanel.class, "CommanderDayOfWeekPickerPanel.toggleButton.text")); // NOI18N
        toggleButton.setFocusPainted(false);
        toggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonActionPerformed(evt);
            }
        });
        add(toggleButton);
    }// </editor-fold>                        

    private void toggleButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        togglePopup();
    }                                            


    // Variables declaration - do not modify                     
    private javax.swing.JTextField dayOfWeekTextField;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton toggleButton;
    // End of variables declaration                   
}
