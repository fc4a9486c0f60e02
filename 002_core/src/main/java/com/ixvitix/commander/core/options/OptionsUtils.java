/*
 * Static helpers for options panels. separateRowAndColumn and combineRowAndColumn convert between
 * text such as "3x4" and a clamped pair of row and column counts. addBackgroundColorHackHook waits
 * until a panel is placed in a parent. It then climbs to the NetBeans OptionsPanel and, by
 * reflection on its pCategories2 and quickSearch fields, recolors the category strip and the quick
 * search area. WhiteBackgroundInterceptor sets a category child back to the given color when it is
 * set to white. Failures on that reflective path are logged, not thrown.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.utils.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OptionsUtils {
    
    private static final Logger log = LoggerFactory.getLogger(OptionsUtils.class);
    
    /**
     * Not instantiable; every member used from outside is static.
     */
    private OptionsUtils() {
        
    }
    
    /**
     * Splits on "x" and clamps each part into 1..10, so "0x15" gives {1, 10}. It throws
     * IllegalArgumentException when there are not exactly two parts, as with "3" or "3x4x5", or
     * when a part is not an integer, as with "ax2". String.split drops trailing empty parts, so
     * "3x" yields one part and is rejected. Null text throws NullPointerException from split.
     */
    public static int[] separateRowAndColumn(final String text) {
        String[] rowAndColumnText = text.split("x");
        if (rowAndColumnText.length != 2) {
            throw new IllegalArgumentException("Not valid row and column");
        }
        int[] rowAndColumn = new int[2];
        try {
            rowAndColumn[0] = Integer.parseInt(rowAndColumnText[0]);
            rowAndColumn[1] = Integer.parseInt(rowAndColumnText[1]);
            for (int i = 0; i < rowAndColumn.length; i ++) {
                if (rowAndColumn[i] < 1) {
                    log.info("Number of macro rows or columns is too small, using default value");
                    rowAndColumn[i] = 1;
                } else if (rowAndColumn[i] > 10) {
                    rowAndColumn[i] = 10;
                    log.info("Number of macro rows or columns is too large, using default value");
                }
            }
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Non-numeric row or column");
        }
        return rowAndColumn;
    }
    
    /**
     * The reverse of separateRowAndColumn, with no checks at all: ("3", "4") gives "3x4".
     */
    public static String combineRowAndColumn(final String row,
            final String column) {
        return row + "x" + column;
    }
    
    /**
     * Watches a category child and, whenever its background is set to Color.white, sets it
     * straight back to colorToUse. Setting colorToUse fires another background event, but that new
     * value is not white, so the chain stops there.
     */
    private static class WhiteBackgroundInterceptor implements PropertyChangeListener {
        
        private final Component finalChild;
        private final Color colorToUse;
        
        private WhiteBackgroundInterceptor(final Component finalChild,
                final Color colorToUse) {
            this.finalChild = finalChild;
            this.colorToUse = colorToUse;
        }
        
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            
            if ("background".equals(evt.getPropertyName())) {
                if (Color.white.equals(evt.getNewValue())) {
                    finalChild.setBackground(colorToUse);
                }
            }
        }
    }
    
    public static void addBackgroundColorHackHook(final JPanel panel,
            final Color colorToUse) {
        
        // Defers the work to the hook registered with GuiUtils, because the OptionsPanel ancestor
        // can only be found once the panel sits in the component hierarchy. Any exception from the
        // reflective steps is caught here and logged at debug level.
        GuiUtils.addSingleUseAddToParentHook(panel, new Runnable() {
            @Override
            public void run() {
                try {
                    runInternal();
                } catch (Exception ex) {
                    log.debug("Failed to hack options panel background", ex);
                }
            }
            
            public void runInternal() throws Exception {
                Container parent;
                
                // Climbs the ancestor chain and compares class names as strings, so this code
                // needs no compile-time dependency on the NetBeans options module. If no ancestor
                // matches, the loop ends with parent set to null.
                for (parent = panel.getParent(); parent != null;
                        parent = parent.getParent()) {
                    
                    String ancestorClass = parent.getClass().getName();
                    log.debug("Parent [{}]", ancestorClass);
                    if ("org.netbeans.modules.options.OptionsPanel".
                            equals(ancestorClass)) {
                        break;
                    }
                }
                Container optionsPanel = parent;
                if (optionsPanel == null) {
                    log.warn("GeneralOptionsPanel has no OptionsPanel as parent, "
                            + "unable to hack color");
                    return;
                }
                log.debug("OptionsPanel is [{}]", optionsPanel);

                // Found the parent options panel.
                // Its field pCategories2 holds the category selection panel,
                // its field quickSearch holds the quick search panel.
                Field pCategoriesTwoField = optionsPanel.getClass().
                        getDeclaredField("pCategories2");
                // getDeclaredField throws NoSuchFieldException when the field is absent, and run
                // catches that. setAccessible lets the field be read whatever its declared access.
                pCategoriesTwoField.setAccessible(true);
                Object pCategoriesTwoPanelCandidate = pCategoriesTwoField.get(
                        optionsPanel);
                // A null field value or one that is not a JPanel becomes null, and the check below
                // handles it.
                JPanel pCategoriesTwoPanel =
                        pCategoriesTwoPanelCandidate instanceof JPanel
                        ? (JPanel) pCategoriesTwoPanelCandidate
                        : null;
                log.debug("pCategoriesTwoPanel is [{}]", pCategoriesTwoPanel);

                // The quick search panel gets the same color.
                Field quickSearchField = optionsPanel.getClass().
                        getDeclaredField("quickSearch");
                quickSearchField.setAccessible(true);
                Object quickSearchPanelCandidate = quickSearchField.get(
                        optionsPanel);
                JPanel quickSearchPanel =
                        quickSearchPanelCandidate instanceof JPanel
                        ? (JPanel) quickSearchPanelCandidate
                        : null;
                log.debug("quickSearchPanel is [{}]", quickSearchPanel);
                // Both panels must be found before any color is changed, so a lookup that fails
                // halfway changes nothing.
                if (pCategoriesTwoPanel == null || quickSearchPanel == null) {
                    log.warn("One of the top panels not found, unable to hack color");
                    return;
                }

                // Color the category panel and its children; each child gets an
                // interceptor that turns a white background back into the given color.
                pCategoriesTwoPanel.setBackground(colorToUse);
                Component[] pCategoriesTwoPanelChildren = pCategoriesTwoPanel.getComponents();
                for (Component pCategoriesTwoPanelChild : pCategoriesTwoPanelChildren) {
                    pCategoriesTwoPanelChild.setBackground(colorToUse);
                    pCategoriesTwoPanelChild.setForeground(Color.GRAY);

                    Component finalChild = pCategoriesTwoPanelChild;

                    // To make sure we do not add multiple interceptors.
                    boolean hasInterceptorAlready = false;
                    PropertyChangeListener[] listeners = finalChild.
                            getPropertyChangeListeners("background");
                    for (PropertyChangeListener listener : listeners) {
                        if (listener instanceof WhiteBackgroundInterceptor) {
                            hasInterceptorAlready = true;
                            break;
                        }
                    }

                    if (!hasInterceptorAlready) {
                        finalChild.addPropertyChangeListener(new WhiteBackgroundInterceptor(
                                finalChild, colorToUse));
                    }
                }

                // The quick search panel and its children get the color and gray text but no
                // interceptor, so a later reset to white there is not undone.
                quickSearchPanel.setBackground(colorToUse);

                Component[] quickSearchPanelChildren = quickSearchPanel.getComponents();
                for (Component quickSearchPanelChild : quickSearchPanelChildren) {
                    quickSearchPanelChild.setBackground(colorToUse);
                    quickSearchPanelChild.setForeground(Color.GRAY);
                }
            }
        });
    }
}
