/*
 * Supplies look-and-feel settings to the NetBeans platform as two flat arrays of alternating
 * UIManager keys and values. The first array holds Swing-wide defaults: fonts derived from the
 * configured default font, base colours, custom radio icons and UI delegate class names. The
 * second holds platform-specific keys: borders, tab renderers, property sheets, the output window,
 * the popup switcher, the heap view and the tree. Construction also rewrites the editor tab
 * attention colour by reflection, and logs a warning instead of failing if that write throws. The
 * font array depends on a FontConfiguration in the default Lookup, and the second array reads two
 * icons from UIManager, so both must be registered before the arrays are built.
 */
package com.ixvitix.commander.common.laf.nbp;

import static com.ixvitix.commander.common.laf.IxvitixLafConstants.*;
import static com.ixvitix.commander.common.laf.nbp.IxvitixNbpLafConstants.*;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.laf.swing.CustomScrollPaneBorder;
import com.ixvitix.commander.common.utils.ReflectionUtils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

import org.netbeans.swing.plaf.LFCustoms;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ixvitix colours, fonts, icons and component UIs for the NetBeans platform, plus a reflective
 * override of the editor tab attention colour.
 */
public class IxvitixLFCustoms extends LFCustoms {
    /**
     * Shared by all instances and used only to report a failed attention-colour write.
     */
    private static final Logger log = LoggerFactory.getLogger(IxvitixLFCustoms.class);

    /**
     * Calls super() before applying the attention colour. The target is a static field, so every
     * later instance writes the same value again.
     */
    public IxvitixLFCustoms() {
        super();
        setAttentionColor();
    }

    /**
     * Returns the pairs as key, value, key, value. The array length must stay even and each value
     * must directly follow its key, or every later pair is shifted and keys are paired with the
     * wrong values.
     */
    @Override
    public Object[] createLookAndFeelCustomizationKeysAndValues() {
        // Lookup.lookup returns null when no FontConfiguration is registered, and the next line
        // would then throw a NullPointerException, so an implementation must be registered before
        // the look and feel is installed.
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

        // Because getDefaultFont returns a FontUIResource, the fonts installed below are marked as
        // look-and-feel resources, which Swing UIs replace when the look and feel changes.
        FontUIResource defaultFont = fontConfiguration.getDefaultFont();

        // Keeps the default font's family and style and takes two points off its size; for
        // example, a 13-point default gives an 11-point subFont.
        FontUIResource subFont = new FontUIResource(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() - 2);

        // Both size keys carry the default font's size as an Integer, so a size read through them
        // matches the fonts set explicitly below. The ...UI entries hold class names rather than
        // instances: Swing loads the named class and calls its static createUI method when a
        // component installs its UI, so each class must be on the classpath and provide that
        // method. The radio icons are loaded from classpath resource paths with no leading slash,
        // and the false argument skips localized variants.
        return new Object[]
                {
                        "customFontSize", Integer.valueOf(defaultFont.getSize()),

                        "nbDefaultFontSize", Integer.valueOf(defaultFont.getSize()),

                        // Default fonts
                        "controlFont", defaultFont,
                        "systemFont", defaultFont,
                        "userFont", defaultFont,
                        "menuFont", defaultFont,
                        "windowTitleFont", defaultFont,
                        "List.font", defaultFont,
                        "Tree.font", defaultFont,
                        "Panel.font", defaultFont,
                        "Spinner.font", defaultFont,
                        "subFont", subFont,

                        // Default colors
                        "textText", DEFAULT_WHITE,
                        "text", DEFAULT_CONTROL_COLOR_SHADOWED,
                        "control", DEFAULT_CONTROL_COLOR_SHADOWED,
                        "controlHighlight", DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
                        "controlShadow", DEFAULT_CONTROL_COLOR_BRIGHTER,
                        "controlDkShadow", DEFAULT_GRAY_DARKER_DARKER,
                        "windowText", DEFAULT_TEXT_COLOR,

                        // component specific fonts
                        "TableHeader.font", defaultFont,
                        "Table.font", defaultFont,
                        "MenuBar.font", defaultFont,
                        "MenuItem.font", defaultFont,
                        "CheckBoxMenuItem.font", defaultFont,
                        "RadioButtonMenuItem.font", defaultFont,
                        "PopupMenu.font", defaultFont,
                        "FormattedTextField.font", defaultFont,
                        "ToolTip.font", defaultFont,
                        "Label.font", defaultFont,
                        "ScrollPane.font", defaultFont,
                        "ToggleButton.font", defaultFont,
                        "Button.font", defaultFont,
                        "Menu.font", defaultFont,
                        "Tree.font", defaultFont,
                        "List.font", defaultFont,
                        "Panel.font", defaultFont,
                        "controlFont", defaultFont,
                        "systemFont", defaultFont,
                        "userFont", defaultFont,
                        "Viewport.font", defaultFont,
                        "TextArea.font", defaultFont,
                        "TextField.font", defaultFont,
                        "TextPane.font", defaultFont,
                        "EditorPane.font", defaultFont,
                        "CheckBox.font", defaultFont,
                        "ComboBox.font", defaultFont,
                        "TabbedPane.font", defaultFont,
                        "RadioButton.font", defaultFont,
                        "TabbedPane.font", defaultFont,

                        // force custom icons
                        "radio", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/radioButton.png", false),
                        "radio.disabled", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/radioButtonDisabled.png", false),
                        "radio.selected", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/radioButtonSelected.png", false),
                        "radio.selected.disabled", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/radioButtonSelectedDisabled.png", false),

                        // force custom comboBoxUI, sliderUI, popup, menu components
                        "ComboBoxUI", "com.ixvitix.commander.common.laf.swing.CustomComboBoxUI",
                        "SliderUI", "com.ixvitix.commander.common.laf.swing.CustomSliderUI",
                        "PopupMenuUI", "javax.swing.plaf.basic.BasicPopupMenuUI",
                        "MenuItemUI", "javax.swing.plaf.basic.BasicMenuItemUI",
                        "MenuItem.selectedBackgroundPainter", "javax.swing.plaf.BorderUIResource.CompoundBorderUIResource",
                        "RadioButtonMenuItemUI", "javax.swing.plaf.basic.BasicRadioButtonMenuItemUI",
                        "CheckBoxMenuMenuItemUI", "javax.swing.plaf.basic.BasicCheckBoxMenuItemUI"
                };
    }

    /**
     * Uses the same alternating key and value layout as the Swing defaults above.
     */
    @Override
    public Object[] createApplicationSpecificKeysAndValues() {
        // One LineBorder instance is shared by the scroll pane key and the editor and view
        // outer-border keys. A line border keeps no per-component state, so one instance serves
        // all three.
        Border outerBorder = BorderFactory.createLineBorder(Color.GRAY);

        // The tab displayer and sliding button UIs are given as Metal class names, like the UI
        // keys in the other array. The popup switcher close icons are read from UIManager when
        // this method runs, so their keys must already be registered there or these entries hold
        // null. The heap view colours come from IxvitixNbpLafConstants, where most of them alias
        // base colours.
        return new Object[]{

                "Nb.Editor.Status.leftBorder", "Nb.Editor.Status.leftBorder",
                "Nb.Editor.Status.innerBorder", "Nb.Editor.Status.innerBorder",
                "Nb.Editor.Status.rightBorder", "Nb.Editor.Status.rightBorder",
                "Nb.Editor.Status.onlyOneBorder", "Nb.Editor.Status.onlyOneBorder",

                "Nb.Editor.Toolbar.border", "Nb.Editor.Toolbar.border",
                "Nb.Explorer.Status.border", "Nb.Explorer.Status.border",

                "Nb.Desktop.border", "Nb.Desktop.border",
                "Nb.ScrollPane.border", outerBorder,
                "Nb.ScrollPane.Border.color", Color.GRAY,

                // tabbed containers
                "TabbedContainer.editor.contentBorder", "TabbedContainer.editor.contentBorder",
                "TabbedContainer.editor.tabsBorder", "TabbedContainer.editor.tabsBorder",
                "TabbedContainer.view.contentBorder", "TabbedContainer.view.contentBorder",

                "TabbedContainer.editor.outerBorder", outerBorder,
                "TabbedContainer.view.outerBorder", outerBorder,
                "TabbedContainer.view.tabsBorder", "TabbedContainer.view.tabsBorder",
                "TabbedContainer.sliding.contentBorder", "TabbedContainer.sliding.contentBorder",
                "TabbedContainer.sliding.tabsBorder", "TabbedContainer.sliding.tabsBorder",
                "TabbedContainer.sliding.outerBorder", "TabbedContainer.sliding.outerBorder",
                "TabRenderer.selectedActivatedBackground", DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
                "TabRenderer.selectedActivatedForeground", DEFAULT_WHITE,
                "TabRenderer.selectedBackground", DEFAULT_CONTROL_COLOR_DARKER_DARKER,
                "TabRenderer.selectedForeground", DEFAULT_WHITE,
                "EditorTabDisplayerUI", "org.netbeans.swing.tabcontrol.plaf.MetalEditorTabDisplayerUI",
                "ViewTabDisplayerUI", "org.netbeans.swing.tabcontrol.plaf.MetalViewTabDisplayerUI",
                "SlidingButtonUI", "org.netbeans.swing.tabcontrol.plaf.MetalSlidingButtonUI",

                // Properties sheets
                "PropSheet.selectedSetBackground", DEFAULT_GRAY_DARKER,
                "PropSheet.selectionBackground", DEFAULT_GRAY,
                "PropSheet.selectionForeground", DEFAULT_WHITE,
                "PropSheet.setBackground", DEFAULT_GRAY_DARKER,
                "PropSheet.setForeground", DEFAULT_WHITE,
                "PropSheet.disabledForeground", DEFAULT_GRAY_BRIGHTER,


                // output window
                "nb.output.background", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,
                "nb.output.foreground", IxvitixLafConstants.DEFAULT_WHITE,
                "nb.output.selectionBackground", IxvitixLafConstants.DEFAULT_SELECTED_COLOR,


                "nb.hyperlink.foreground", IxvitixLafConstants.DEFAULT_TEXT_SELECTED_COLOR,
                "TabbedContainer.view.contentBorder", IxvitixLafConstants.DEFAULT_TABBED_CONTAINER_BORDER,
                "TabbedContainer.editor.contentBorder", IxvitixLafConstants.DEFAULT_TABBED_CONTAINER_BORDER,

                // used by the explorerView to fill the whole component with background color
                "NbExplorerView.background", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,

                "Button.toolBarBorderBackground", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
                "Button.disabledToolBarBorderBackground", IxvitixLafConstants.DEFAULT_GRAY_DARKER,

                "EditorPane.border", new CustomScrollPaneBorder(),

                // output window
                "nb.errorForeground", DEFAULT_ERROR_COLOR,
                "nb.warningForeground", DEFAULT_WARNING_COLOR,

                // popup switcher
                "nb.popupswitcher.closebutton.defaultIcon", UIManager.getIcon("com.ixvitix.commander.common.icon.closeTab"),
                "nb.popupswitcher.closebutton.rolloverIcon", UIManager.getIcon("com.ixvitix.commander.common.icon.closeTabRollover"),
                "nb.popupswitcher.foreground", DEFAULT_WHITE,
                "nb.popupswitcher.selectionForeground", DEFAULT_WHITE,
                "nb.popupswitcher.selectionBackground", DEFAULT_CONTROL_COLOR_BRIGHTER,
                "nb.popupswitcher.border", IxvitixLafConstants.DEFAULT_TABBED_CONTAINER_BORDER,

                // heap view
                "nb.heapview.border1", MEMORY_MONITOR_BORDER_COLOR,
                "nb.heapview.border2", MEMORY_MONITOR_BORDER_COLOR,
                "nb.heapview.border3", MEMORY_MONITOR_BORDER_COLOR,
                "nb.heapview.mintick.color", MEMORY_MONITOR_GRAPH_COLOR,
                "nb.heapview.maxtick.color", MEMORY_MONITOR_GRAPH_COLOR,
                "nb.heapview.textblur", MEMORY_MONITOR_TEXT_BLUR_COLOR,
                "nb.heapview.foreground", MEMORY_MONITOR_TEXT_COLOR,
                "nb.heapview.background1", MEMORY_MONITOR_BG_DARKER_COLOR,
                "nb.heapview.background2", MEMORY_MONITOR_BG_BRIGHTER_COLOR,

                "nb.heapview.grid1.start", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid1.end", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid2.start", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid2.end", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid3.start", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid3.end", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid4.start", MEMORY_MONITOR_GRID_COLOR,
                "nb.heapview.grid4.end", MEMORY_MONITOR_GRID_COLOR,
                // tree colors and icons
                "Tree.background", DEFAULT_CONTROL_COLOR_SHADOWED,
                "Tree.selectionBackground", DEFAULT_CONTROL_COLOR_BRIGHTER,
                "Tree.expandedIcon", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/expanded.png", false),
                "Tree.collapsedIcon", ImageUtilities.loadImageIcon("com/ixvitix/commander/common/icon/collapsed.png", false),
        };
    }

    /**
     * Catches every Exception from the reflective write, both the declared checked ones and
     * runtime failures. When the write fails, the tab renderer keeps its own attention colour and
     * construction still completes.
     */
    private void setAttentionColor() {
        try {
            forceAttentionColorTo(IxvitixNbpLafConstants.REQUEST_ATTENTION_COLOR);
        } catch (Exception ex) {
            // Only the exception message is logged, not the stack trace; SLF4J puts it in place of
            // the {} placeholder.
            log.warn("Failed to hack attention color [{}]", ex.getMessage());
        }
    }

    // Overwrites the static final attention color of the NetBeans tab renderer via reflection
    private static void forceAttentionColorTo(Color color) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // The target class and field are named by strings and resolved at run time, so this
        // compiles without a direct reference to the tab control class. The declared checked
        // exceptions pass to setAttentionColor, which logs them.
        ReflectionUtils.forceSetStaticFinalField("org.netbeans.swing.tabcontrol.plaf.MetalEditorTabCellRenderer", "ATTENTION_COLOR", color);
    }

}
