/*
 * Binds a JSplitPane to one of four layouts: split horizontally, split vertically, or showing only
 * the left or only the right component. The divider position is kept as a fraction between 0 and 1
 * rather than in pixels, can be saved to and restored from Properties, and may be kept in step
 * with a set of toggle buttons, one per layout. Setters called before initialize only store
 * values; initialize wires the listeners and applies the layout, and after that every setter that
 * changes a value reapplies it. The suppressDividerLocationListener flag is shared between the
 * divider listener and setSplitPaneDividerLocation so that location changes made by this class are
 * not read back as user drags.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.util.ApiUtils;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplitPaneLayout {
    
    private static final Logger log = LoggerFactory.getLogger(SplitPaneLayout.class);
    
    /**
     * Divider thickness in pixels for the two split layouts; LEFT and RIGHT always use 0.
     */
    private static final int DEFAULT_DIVIDER_SIZE = 5;
    
    /**
     * Property keys; both get the caller's prefix plus a dot, so prefix "left" gives
     * "left.splitPane.layoutType".
     */
    private static final String PROPERTY_LAYOUT_TYPE = "splitPane.layoutType";
    
    private static final String PROPERTY_LAST_DIVIDER_LOCATION = "splitPane.lastDividerLocation";
    
    private final JSplitPane splitPane;
    
    /**
     * Captured once in the constructor; configureLayout shows and hides these two, so components
     * put into the split pane later are not affected.
     */
    private final Component leftPanel;
    
    private final Component rightPanel;
    
    /**
     * May be null. Maps each layout type to a button that selects that type when pressed and is
     * itself selected when that type becomes active.
     */
    private final Map<SplitPaneLayoutType, JToggleButton> associatedButtons;
    
    private final SplitPaneLayoutType defaultLayoutType;
    
    private SplitPaneLayoutType layoutType;
    
    /**
     * Fraction from 0 to 1 of the space left after the divider; null means unknown, and the split
     * layouts then use 0.5.
     */
    private Double dividerPosition;
    
    private int dividerSize = DEFAULT_DIVIDER_SIZE;
    
    /**
     * Until true, setters only record their values and touch nothing on the split pane.
     */
    private boolean initialized;
    
    /**
     * Raised only while setSplitPaneDividerLocation moves the divider, so the property listener
     * ignores the events that move causes.
     */
    private boolean suppressDividerLocationListener;


    public SplitPaneLayout(JSplitPane splitPane,
            SplitPaneLayoutType defaultLayoutType,
            Map<SplitPaneLayoutType, JToggleButton> associatedButtons) {
        this.splitPane = splitPane;
        this.leftPanel = splitPane.getLeftComponent();
        this.rightPanel = splitPane.getRightComponent();
        this.defaultLayoutType = defaultLayoutType;
        this.layoutType = defaultLayoutType;
        this.associatedButtons = associatedButtons;
    }

    public SplitPaneLayout(JSplitPane splitPane,
           SplitPaneLayoutType defaultLayoutType) {
        this(splitPane, defaultLayoutType, null);
    }

    public SplitPaneLayoutType getDefaultLayoutType() {
        return defaultLayoutType;
    }

    public SplitPaneLayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * A null type throws; setting the current type again does nothing. readProperties assigns the
     * field directly and skips this check.
     */
    public void setLayoutType(SplitPaneLayoutType layoutType) {
        
        if(layoutType == null) {
            throw new IllegalArgumentException("Null split pane layout type");    
        }
        
        if(!this.layoutType.equals(layoutType)){
            this.layoutType = layoutType;
            if(this.initialized) {
                configureLayout();
            }
        }
    }

    
    public Double getDividerPosition() {
        return dividerPosition;
    }

    public void setDividerPosition(Double dividerPosition) {
        // Only acts when the value differs as judged by ApiUtils.nnEquals. Setting null after
        // initialization keeps the divider where it is. This is also the path taken by user drags,
        // and it updates the resize weight to match the new fraction.
        if(!ApiUtils.nnEquals(this.dividerPosition,dividerPosition)){
            this.dividerPosition = dividerPosition;
            if(this.initialized && dividerPosition != null) {
                setSplitPaneDividerLocation(dividerPosition);
            }
        }
    }

    public int getDividerSize() {
        return dividerSize;
    }

    /**
     * A new size reapplies the whole layout, not just the divider, because the size is used only
     * for the split layouts.
     */
    public void setDividerSize(int dividerSize) {
        if(this.dividerSize != dividerSize){
            this.dividerSize = dividerSize;
            if(this.initialized) {
                configureLayout();
            }
        }
    }

    /**
     * A second call logs a warning and returns. Buttons are wired first, so the button selection
     * done by configureLayout fires their listener; that listener then calls setLayoutType with
     * the current type, which does nothing. initialized is set last, so nothing during this setup
     * triggers a nested reconfiguration.
     */
    public void initialize() {
        
        if(this.initialized){
            log.warn("Already initialized, ignoring");
            return;
        }
        
        if (this.associatedButtons != null) {
            configureAssociatedButton();
        }
        
        addSplitPaneDividerLocationListener();
        
        // JSplitPane.setDividerLocation(double) works from the current size and has no effect
        // before the pane is realized, so a one-time resize listener reapplies the fraction once
        // the pane has a real size.
        if(!this.splitPane.isShowing()){
            addSplitPaneResizeListener();    
        }
            
        configureLayout();

        this.initialized = true;
    }

    /**
     * Writes the layout type's enum name, which readProperties parses back with valueOf. A null
     * position removes the key so that an old value does not come back on the next read.
     */
    public void writeProperties(Properties properties, String prefix) {
        String prefixWithDot = generateDotPrefix(prefix);
        properties.setProperty(prefixWithDot + PROPERTY_LAYOUT_TYPE, this.layoutType.toString());
        if(this.dividerPosition != null) {
            properties.setProperty(prefixWithDot + PROPERTY_LAST_DIVIDER_LOCATION,
                    Double.toString(this.dividerPosition));
        }
        else {
            properties.remove(prefixWithDot + PROPERTY_LAST_DIVIDER_LOCATION);
        }
    }

    /**
     * A missing, empty or unparsable position becomes null, and a missing or unknown type name
     * falls back to the default; bad values are logged, not thrown. Both fields are assigned
     * directly and the layout is reapplied once at the end, if already initialized.
     */
    public void readProperties(Properties properties, String prefix) {

        String prefixWithDot = generateDotPrefix(prefix);
        Double newDividerPosition = null;
        
        String weightString = properties.getProperty(prefixWithDot + PROPERTY_LAST_DIVIDER_LOCATION);
        if (weightString != null && !weightString.isEmpty()) {
            try {
                newDividerPosition = Double.valueOf(weightString);    
            } catch (NumberFormatException ex) {
                log.error("Resize weight value [{}] is not valid",weightString);    
            }
        }
        this.dividerPosition = newDividerPosition;
        
        SplitPaneLayoutType newLayoutType = this.defaultLayoutType;
        String layoutTypeString = properties.getProperty(prefixWithDot + PROPERTY_LAYOUT_TYPE);
        if (layoutTypeString != null && !layoutTypeString.isEmpty()) {
            try {
                newLayoutType = SplitPaneLayoutType.valueOf(layoutTypeString);
            } catch (IllegalArgumentException ex) {
                log.error("Display option [{}] is not valid",layoutTypeString);
            }            
        }
        this.layoutType = newLayoutType;
        
        if (this.initialized) {
            configureLayout();
        }
    }

    /**
     * A null or empty prefix gives bare keys; any other prefix is joined with a single dot.
     */
    private String generateDotPrefix(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return "";
        } else {
            return prefix + ".";
        }
    }

    private void addSplitPaneDividerLocationListener() {
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The pixel location is converted back to a fraction by getDividerLocation; if
                // that returns null, for example for a zero-sized pane, the stored position
                // becomes null too.
                if (evt.getPropertyName().equals("dividerLocation")
                            //script or resizing initiated internally
                        && !suppressDividerLocationListener
                            //User can resize the split pane only when it is displayed
                        && splitPane.isShowing()
                            //No need to trigger (pointless) model updates when display mode is not split
                        && layoutType.isSplit()){
                        Double dividerLocation = getDividerLocation(splitPane);
                        setDividerPosition(dividerLocation);
                }
            }
        };
        this.splitPane.addPropertyChangeListener(listener);
    }

    private void addSplitPaneResizeListener() {
        
        //This handler is useful in case the split pane was not showing
        //either when it was created, or when it is being configured,
        //but it starts to show later
               
        ComponentListener listener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // LEFT maps to 0 and RIGHT to 1; the split layouts use the stored fraction or 0.5.
                // The listener removes itself after the first resize, so later resizes are
                // governed by the resize weight set alongside the location.
                double factor = layoutType == SplitPaneLayoutType.LEFT ? 0d
                        : layoutType == SplitPaneLayoutType.RIGHT ? 1d
                        : (dividerPosition != null ? dividerPosition : 0.5d);
                setSplitPaneDividerLocation(factor);
                splitPane.removeComponentListener(this);
            }
        };
        this.splitPane.addComponentListener(listener);
    }

    private void configureAssociatedButton() {

        // Entries with a null button are skipped. Only a SELECTED change switches the layout, so a
        // button being deselected by its group does not switch anything.
        for (Map.Entry<SplitPaneLayoutType, JToggleButton> buttonItem : associatedButtons.entrySet()) {

            JToggleButton button = buttonItem.getValue();
            
            if (button != null) {

                final SplitPaneLayoutType buttonLayoutType = buttonItem.getKey();

                ItemListener listener = new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            setLayoutType(buttonLayoutType);
                        }
                    }
                };
                button.addItemListener(listener);
            }            
        }
    }

    /**
     * Per layout: the split types use the configured divider size and the stored fraction or 0.5,
     * and set the orientation. LEFT uses fraction 0 and RIGHT uses 1, both with a zero-width
     * divider and the other side hidden. LEFT and RIGHT leave the orientation as it was.
     */
    private void configureLayout() {

        int dividerSize; 
        double dividerPositionFactor;
        boolean leftVisible;
        boolean rightVisible;
        
        switch (this.layoutType) {
            
            case HORIZONTAL_SPLIT:
                
                dividerSize = this.dividerSize; 
                dividerPositionFactor = this.dividerPosition != null ? this.dividerPosition : 0.5d;
                leftVisible = true;
                rightVisible = true;
                this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                break;
                
            case VERTICAL_SPLIT:

                dividerSize = this.dividerSize; 
                dividerPositionFactor = this.dividerPosition != null ? this.dividerPosition : 0.5d;
                leftVisible = true;
                rightVisible = true;
                this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
                break;
                
            case LEFT:
              
                dividerSize = 0; 
                dividerPositionFactor = 0d;
                leftVisible = true;
                rightVisible = false;
                break;
                
            case RIGHT:
                dividerSize = 0; 
                dividerPositionFactor = 1d;
                leftVisible = false;
                rightVisible = true;
                break;
                
            default:
                throw new IllegalArgumentException("Invalid display option " + this.layoutType.name());
        }
        
        this.splitPane.setDividerSize(dividerSize);

        // When the pane is showing, the move goes through the guarded path, which also sets the
        // resize weight. Otherwise the plain call is made and neither the listener guard nor the
        // resize weight is involved.
        if (splitPane.isShowing()) {
            setSplitPaneDividerLocation(dividerPositionFactor);
        } else {
            this.splitPane.setDividerLocation(dividerPositionFactor);
        }

        this.leftPanel.setVisible(leftVisible);
        this.rightPanel.setVisible(rightVisible);

        if (this.associatedButtons != null) {
            selectAssociatedButton();
        }
    }

    private void selectAssociatedButton() {

        // A layout with no mapped button selects nothing; selecting a button fires its item
        // listener, which calls setLayoutType with the current type and so does nothing.
        JToggleButton button = this.associatedButtons.get(this.layoutType);
        
        if (button != null) {
            button.setSelected(true);    
        }
    }

    /**
     * The flag is cleared in finally, so an exception from Swing cannot leave the listener
     * permanently muted.
     */
    private void setSplitPaneDividerLocation(double dividerPositionFactor) {
        
        this.suppressDividerLocationListener = true;
        //This prevents the property change listener from receiving
        //both the change of the resize weight and the divider location, and clobbering
        //the actual resize weight value from the model
        try {
            this.splitPane.setDividerLocation(dividerPositionFactor);
            bindSplitPaneResizeWeight(dividerPositionFactor);
        } finally {
            this.suppressDividerLocationListener = false;
        }
    }

    /**
     * Using the fraction as resize weight makes extra space on resize split in the same ratio;
     * with 0.3, the left or top side gets 30% of any growth, so the divider stays near 30%.
     */
    private void bindSplitPaneResizeWeight(double dividerPositionFactor){
        this.splitPane.setResizeWeight(dividerPositionFactor);        
    }

    /**
     * Returns null when the pane is not showing, its orientation is unknown, or its length is zero
     * or not larger than the divider. Example: width 505, divider 5 and location 150 give 150 /
     * 500 = 0.3. A location of 520 would give 1.04, which is logged and clamped to 1.0.
     */
    public static Double getDividerLocation(JSplitPane splitPane) {

        if (splitPane.isShowing()) {

            int totalSize;
            int orientation = splitPane.getOrientation();

            switch (orientation) {
                case JSplitPane.VERTICAL_SPLIT:
                    totalSize = splitPane.getSize().height;
                    break;
                case JSplitPane.HORIZONTAL_SPLIT:
                    totalSize = splitPane.getSize().width;
                    break;
                default:
                    log.warn("Unsupported orientation {}", orientation);
                    return null;
            }
            if (totalSize == 0) {
                return null;
            }
            
            //Note that divider size can be 0
            int dividerSize = splitPane.getDividerSize();
            
            totalSize -= dividerSize;
            if(totalSize <= 0) {
                return null;
            }
            int location = splitPane.getDividerLocation();
            double percent = ((double) location) / totalSize;
            if (percent < 0 || percent > 1) {
                //keep the result within the valid range
                log.warn("Arrived at invalid percent {}, will clamp", percent);
                percent = Math.max(0, Math.min(1, percent));
            }
            return percent;
        }
        return null;
    }
    
}
