/*
 * Metal-based look and feel that installs its own Metal theme and rewrites the Swing defaults
 * tables. It maps several component UI keys to the custom delegates in this package, recolours a
 * set of system colours, and sets borders, margins, colours and fonts for many components. Fonts
 * come from a FontConfiguration found through the NetBeans default Lookup. On macOS it also
 * schedules a pass on the event thread that rebinds every Ctrl shortcut in the input maps to the
 * Command (meta) key.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.PcButtonBorder;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.utils.PlatformUtils;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IxvitixLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(IxvitixLookAndFeel.class);

	@Override
	public String getID() {
		return "Ixvitix";
	}

	@Override
	public String getName() {
		return "Ixvitix";
	}

	@Override
	public String getDescription() {
		return "Ixvitix custom metal look and feel";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Always true, so UIManager accepts it on any platform.
	 */
	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}
	
	/**
	 * Makes IxvitixMetalTheme the current Metal theme, which later defaults read, such as
	 * getCurrentTheme().getControl() for the scroll pane border.
	 */
	@Override
	protected void createDefaultTheme() {
		IxvitixMetalTheme ixvitixMetalTheme = new IxvitixMetalTheme();
		setCurrentTheme(ixvitixMetalTheme);
	}
	
	@Override
	public UIDefaults getDefaults() {
		UIDefaults d = super.getDefaults();
		return d;
	}
	
	@Override
	protected void initClassDefaults(UIDefaults table) {
		// The superclass fills in Metal's entries first, so the puts below replace them for these
		// keys; the values are fully qualified class names that are loaded when a component asks
		// for its UI.
		super.initClassDefaults(table);
		final String pref = "com.ixvitix.commander.common.laf.swing.";
		
		table.put( "ScrollBarUI", pref + "CustomScrollBarUI" );
		table.put( "TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI" );
		
		table.put("TextPaneUI", pref + "CustomTextPaneUI");
		table.put("EditorPaneUI", pref + "CustomEditorPaneUI");
	}
	
	@Override
	protected void initSystemColorDefaults(UIDefaults table) {
		super.initSystemColorDefaults(table);
		// Keys and values alternate; putDefaults stores each pair after the superclass colours, so
		// these seven replace the Metal values.
		Object[] systemColors = {
				"activeCaption", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
				"inactiveCaption", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
				"textText", IxvitixLafConstants.DEFAULT_WHITE,
				"text", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,
				"textInactiveText", IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR,
				"controlShadow", IxvitixLafConstants.DEFAULT_GRAY_DARKER,
				"windowText", IxvitixLafConstants.DEFAULT_TEXT_COLOR,
		};
		table.putDefaults(systemColors);
	}
	
	@Override
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		
		// The rewrite runs later on the event thread and works on the captured table object, so
		// the input maps it holds are changed in place.
		if (PlatformUtils.isMac()){
			SwingUtilities.invokeLater(() -> configureMacKeyboardShortcuts(
					table));
		}
		
		// A FontConfiguration must be registered in the default lookup; otherwise lookup returns
		// null and the next line throws a NullPointerException.
		FontConfiguration fontConfiguration = Lookup.getDefault()
				.lookup(FontConfiguration.class);
		FontUIResource defaultFont = fontConfiguration.getDefaultFont();
		FontUIResource hugeFont = fontConfiguration.getLargeFont();
		
		final String pref = "com.ixvitix.commander.common.laf.swing.";
		
		// Keys and values alternate; a null value, as for ScrollPane.viewportBorder, makes
		// putDefaults remove that key instead of storing it.
		Object[] defaults = {
				"SplitPane.highlight", IxvitixLafConstants.DEFAULT_GRAY,
				"SplitPane.darkShadow", IxvitixLafConstants.DEFAULT_GRAY_DARKER,
				"SplitPane.dividerSize", 5, 
				"ScrollPane.border", BorderFactory.createLineBorder(getCurrentTheme().getControl()), 
				"Button.border", PcButtonBorder.getInstance(), 
				"TextField.border", IxvitixLafConstants.DEFAULT_BORDER, 
				"ToggleButton.border", PcButtonBorder.getInstance(), 
				"nb.tabbutton.border", PcButtonBorder.getInstance(), 
				"ComboBox.border", IxvitixLafConstants.DEFAULT_BORDER, 
				"ScrollBar.width",	11, 
				"ScrollPane.viewportBorder", null, 
				"ToolTip.foreground", new ColorUIResource(Color.WHITE), 
				"TabbedContainer.view.tabsBorder", IxvitixLafConstants.DEFAULT_BORDER, 
				"ToggleButton.margin", IxvitixLafConstants.BUTTON_MARGINS,
				"Button.margin", IxvitixLafConstants.BUTTON_MARGINS,
				"ToggleButton.focus", IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR, 
				"ToggleButton.disabledText", IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER, 
				"Button.disabledText", IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				"RadioButton.disabledText", IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				"ToolTip.foregroundInactive", IxvitixLafConstants.DEFAULT_GRAY,
				"EditorPane.background", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,
				"window", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,
				"Button.defaultButtonFollowsFocus", true,
				
				//set fonts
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
				"Viewport.font", defaultFont,
				"TextArea.font", defaultFont,
				"TextField.font", defaultFont,
				"TextPane.font", defaultFont,
				"EditorPane.font", defaultFont,
				"CheckBox.font", defaultFont,
				"ComboBox.font", defaultFont,
				"RadioButton.font", defaultFont,
				"TabbedPane.font", defaultFont,
				"MenuItem.acceleratorFont", defaultFont,
				"CheckBoxMenuItem.acceleratorFont", defaultFont,
				"RadioButtonMenuItem.acceleratorFont", defaultFont,
				"Menu.acceleratorFont", defaultFont,
				"Slider.font", hugeFont,
				"OptionPane.font", defaultFont,
				"ToolBar.font", defaultFont,
				"TitledBorder.font", defaultFont,
				"DesktopIcon.font", hugeFont,
				"ProgressBar.font", defaultFont,
				"ColorChooser.font", defaultFont,
				"PasswordField.font", defaultFont,
				"InternalFrame.titleFont", hugeFont,
				
				//custom UI definitions
				"ComboBoxUI", pref + "CustomComboBoxUI",
				"SliderUI", pref + "CustomSliderUI",
				"PopupMenuUI", "javax.swing.plaf.basic.BasicPopupMenuUI",
				"MenuItemUI", "javax.swing.plaf.basic.BasicMenuItemUI",
				"RadioButtonMenuItemUI", "javax.swing.plaf.basic.BasicRadioButtonMenuItemUI",
				"CheckBoxMenuMenuItemUI", "javax.swing.plaf.basic.BasicCheckBoxMenuItemUI",
		};
		
		table.putDefaults(defaults);
	}
	
	private void configureMacKeyboardShortcuts(UIDefaults table){
		//the keyboard shortcuts are defined in InputMapUIResource objects; replace Ctrl with Cmd key in all of them
		final UIDefaults clone = (UIDefaults) table.clone(); //iterate over a copy of the keys
		for (Object key : clone.keySet()) {
			final String keyString = key.toString();
			// Every key whose text contains InputMap is checked; values that are not
			// InputMapUIResource are left unchanged by replaceCtrlWithMeta.
			if (keyString.contains("InputMap")) {
				Object inputMap = table.get(keyString);
				if (inputMap == null){
					continue;
				}
				replaceCtrlWithMeta(inputMap);
			}
		}
	}
	
	private void replaceCtrlWithMeta(Object inputMap) {
		if (inputMap instanceof InputMapUIResource) {
			InputMapUIResource inputMapUiResource = (InputMapUIResource) inputMap;
			// The key array is taken once before the loop, so the meta strokes put during the loop
			// are not visited again.
			KeyStroke[] keyArray = inputMapUiResource.allKeys();
			if (keyArray == null) {
				return;
			}

			for (KeyStroke keyStroke : keyArray) {
				if (keyStroke == null) {
					continue;
				}
				int modifiers = keyStroke.getModifiers();
				final boolean ctrlDown = (modifiers & KeyEvent.CTRL_DOWN_MASK) != 0;
				if (ctrlDown) {
					// Only the Ctrl bits are swapped, so for example Ctrl+Shift+C becomes
					// Meta+Shift+C with the same key code; clearing both the extended and the
					// old-style bit leaves no Ctrl flag behind.
					modifiers = modifiers & ~KeyEvent.CTRL_DOWN_MASK;
					modifiers = modifiers & ~KeyEvent.CTRL_MASK; //remove old-style ctrl flag
					modifiers = modifiers | KeyEvent.META_DOWN_MASK; //add meta
					KeyStroke key = KeyStroke.getKeyStroke(keyStroke.getKeyCode(), modifiers);
					// The action bound to the old stroke moves to the new one; if a Meta binding
					// for that key already existed, put overwrites it.
					Object value = inputMapUiResource.get(keyStroke);
					inputMapUiResource.remove(keyStroke);
					inputMapUiResource.put(key, value);
				}
			}
		}
	}
	
}
