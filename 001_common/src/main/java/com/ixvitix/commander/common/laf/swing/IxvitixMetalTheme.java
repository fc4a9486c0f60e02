/*
 * Supplies the colours and fonts Swing's Metal look and feel paints with, on top of OceanTheme.
 * Each colour getter returns a fixed constant from IxvitixLafConstants, so changing the palette
 * means changing those constants rather than this class. Metal getters not overridden here fall
 * back to OceanTheme, which builds them from the primary, secondary, white and black values below.
 * addCustomEntriesToTable then adds gradient, tabbed-pane, slider and font entries on top of
 * OceanTheme's own table entries. The font comes from the FontConfiguration found through the
 * default Lookup.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

import org.openide.util.Lookup;

/**
 * Metal theme built on OceanTheme that takes its colours from IxvitixLafConstants and its fonts
 * from the FontConfiguration registered in the default Lookup.
 */
public class IxvitixMetalTheme extends OceanTheme {

	@Override
	public String getName() {
		// Name Metal reports for this theme, for example through MetalTheme.getName when themes
		// are listed.
		return "Ixvitix";
	}

	// Primary colors
	@Override
	protected ColorUIResource getPrimary1() {
		// Base palette slots that OceanTheme uses for any colour it derives itself; the menu
		// selection and primary control highlight below reuse PRIMARY_1 directly.
		return IxvitixLafConstants.PRIMARY_1;
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return IxvitixLafConstants.PRIMARY_2;
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return IxvitixLafConstants.PRIMARY_3;
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return IxvitixLafConstants.SECONDARY_1;
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return IxvitixLafConstants.SECONDARY_2;
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return IxvitixLafConstants.SECONDARY_3;
	}

	@Override
	protected ColorUIResource getWhite() {
		// The base white slot gets the darker white constant, while the tabbed-pane foreground
		// entries in addCustomEntriesToTable use DEFAULT_WHITE.
		return IxvitixLafConstants.DEFAULT_WHITE_DARKER;
	}

	@Override
	protected ColorUIResource getBlack() {
		return IxvitixLafConstants.DEFAULT_BLACK;
	}

	@Override
	public ColorUIResource getControlTextColor() {
		// All the ordinary text roles, both active and inactive, share DEFAULT_TEXT_COLOR, so
		// enabled and inactive labels look alike; disabled menu text is the one role with its own
		// colour.
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getInactiveControlTextColor() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getHighlightedTextColor() {
		// Highlighted text reuses the SECONDARY_3 base colour rather than a separate text
		// constant.
		return IxvitixLafConstants.SECONDARY_3;
	}

	@Override
	public ColorUIResource getSystemTextColor() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getUserTextColor() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getInactiveSystemTextColor() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getMenuForeground() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getWindowTitleInactiveForeground() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getTextHighlightColor() {
		// Background behind selected text in text components.
		return IxvitixLafConstants.DEFAULT_SELECTED_COLOR;
	}

	@Override
	public ColorUIResource getWindowTitleForeground() {
		return IxvitixLafConstants.DEFAULT_TEXT_COLOR;
	}

	@Override
	public ColorUIResource getAcceleratorForeground() {
		return IxvitixLafConstants.DEFAULT_ACCELERATOR_FG_COLOR;
	}

	@Override
	public ColorUIResource getMenuDisabledForeground() {
		return IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;
	}

	@Override
	public ColorUIResource getMenuSelectedForeground() {
		return IxvitixLafConstants.DEFAULT_TEXT_SELECTED_COLOR;
	}

	@Override
	public ColorUIResource getPrimaryControlInfo() {
		// Same constant as getControlHighlight, so primary and ordinary controls share one
		// highlight tone.
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER;
	}

	@Override
	public ColorUIResource getControl() {
		// Controls use the shadowed control colour, while window and menu backgrounds use the
		// plain DEFAULT_CONTROL_COLOR.
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED;
	}

	@Override
	public ColorUIResource getWindowBackground() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR;
	}

	@Override
	public ColorUIResource getControlDarkShadow() {
		return IxvitixLafConstants.DEFAULT_GRAY_DARKER_DARKER;
	}

	@Override
	public ColorUIResource getControlHighlight() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER;
	}

	@Override
	public ColorUIResource getControlShadow() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER;
	}

	@Override
	public ColorUIResource getFocusColor() {
		// Focus rings reuse the disabled-text colour.
		return IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;
	}

	@Override
	public ColorUIResource getMenuBackground() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR;
	}

	@Override
	public ColorUIResource getMenuSelectedBackground() {
		return IxvitixLafConstants.PRIMARY_1;
	}

	@Override
	public ColorUIResource getPrimaryControlHighlight() {
		return IxvitixLafConstants.PRIMARY_1;
	}

	@Override
	public ColorUIResource getPrimaryControlShadow() {
		return IxvitixLafConstants.DEFAULT_GRAY;
	}

	@Override
	public ColorUIResource getPrimaryControlDarkShadow() {
		return IxvitixLafConstants.DEFAULT_GRAY_DARKER;
	}

	@Override
	public ColorUIResource getWindowTitleInactiveBackground() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER;
	}

	@Override
	public ColorUIResource getSeparatorBackground() {
		return IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER;
	}

	@Override
	public void addCustomEntriesToTable(UIDefaults table) {
		// OceanTheme's entries go in first so that the keys below replace its values for the same
		// keys.
		super.addCustomEntriesToTable(table);

		// Lookup.lookup returns null when no FontConfiguration is registered, and the call on the
		// next line would then throw, so one must be registered before this theme's defaults are
		// installed.
		final FontConfiguration fontConfiguration = Lookup.getDefault().
			lookup(FontConfiguration.class);
		final FontUIResource defaultFont = fontConfiguration.getDefaultFont();
		final Color hotspot = new Color(0x94, 0x94, 0x94);

		// Alternating key and value pairs, which putDefaults reads two at a time, so a missing key
		// or value shifts every later pair. Each gradient value follows OceanTheme's format: two
		// float ratios and then three colours. The three swing.plaf.metal font keys all get the
		// same default font, so control, system and user text share one font.
		final Object[] defaults = {
			"Button.gradient", Arrays.asList(0.3f, 0f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR),
			"MenuBar.gradient", Arrays.asList(1f, 0f, IxvitixLafConstants.DEFAULT_CONTROL_COLOR,
				new ColorUIResource(0x6a, 0x6a, 0x6a), new ColorUIResource(0x6a, 0x6a, 0x6a)),
			"RadioButton.gradient", Arrays.asList(0.3f, 0f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR),
			"ScrollBar.gradient", Arrays.asList(.3f, 0f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR),
			"Slider.gradient", Arrays.asList(.5f, .5f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER),
			"Slider.focusGradient", Arrays.asList(.30f, .2f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR),
			"ToggleButton.gradient", Arrays.asList(0.3f, 0f, new ColorUIResource(0x6a, 0x6a, 0x6a),
				new ColorUIResource(hotspot), IxvitixLafConstants.DEFAULT_CONTROL_COLOR),
			"TabbedPane.contentAreaColor", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
			"TabbedPane.borderHightlightColor", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
			"TabbedPane.selected", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
			"TabbedPane.tabAreaBackground", IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
			"TabbedPane.foreground", IxvitixLafConstants.DEFAULT_WHITE,
			"TabbedPane.unselectedBackground", IxvitixLafConstants.DEFAULT_CONTROL_COLOR,
			"TabbedPane.unselectedTabForeground", IxvitixLafConstants.DEFAULT_WHITE,
			"swing.plaf.metal.controlFont", defaultFont,
			"swing.plaf.metal.systemFont", defaultFont,
			"swing.plaf.metal.userFont", defaultFont,
			"Slider.altTrackColor", IxvitixLafConstants.DEFAULT_GRAY
		};

		// Installs every pair in one call; for a key already in the table, the new value replaces
		// the old one.
		table.putDefaults(defaults);
	}
}
