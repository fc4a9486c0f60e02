package com.ixvitix.commander.common.laf;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Constants used within entire commander and player applications.
 */
public final class IxvitixLafConstants {

	/**
	 * Private constructor - avoid instantiation - class has static constants only.
	 */
	private IxvitixLafConstants() {
		//no instance allowed
	}
	/**
	 * Primary color - foreground 1
	 */
	public static final ColorUIResource PRIMARY_1 = new ColorUIResource(0x5c, 0x5c, 0x5c);

	/**
	 * Primary color - foreground 2
	 */
	public static final ColorUIResource PRIMARY_2 = new ColorUIResource(0x50, 0x50, 0x50);

	/**
	 * Primary color - foreground 3
	 */
	public static final ColorUIResource PRIMARY_3 = new ColorUIResource(0x44, 0x44, 0x44);

	/**
	 * Secondary color - background 1
	 */
	public static final ColorUIResource SECONDARY_1 = new ColorUIResource(0x28, 0x28, 0x28);

	/**
	 * Secondary color - background 2
	 */
	public static final ColorUIResource SECONDARY_2 = new ColorUIResource(0x2c, 0x2c, 0x2c);

	/**
	 * Secondary color - background 3
	 */
	public static final ColorUIResource SECONDARY_3 = new ColorUIResource(0x3c, 0x3c, 0x3c);

	/**
	 * Standard white color used for labels and things.
	 */
	public static final ColorUIResource DEFAULT_WHITE = new ColorUIResource(240, 240, 240);
	/**
	 * darker() scales each channel by 0.7, so 240 becomes 168; wrapping in ColorUIResource marks
	 * it as set by the look and feel.
	 */
	public static final ColorUIResource DEFAULT_WHITE_DARKER = new ColorUIResource(DEFAULT_WHITE.darker());

	/**
	 * Standard black color used for labels and things.
	 */
	public static final ColorUIResource DEFAULT_BLACK = new ColorUIResource(Color.BLACK);

	/**
	 * Standard blue color used for labels and things.
	 */
	public static final ColorUIResource DEFAULT_BLUE = new ColorUIResource(140, 198, 255);

	/**
	 * Color used when error happen
	 */
	public static final ColorUIResource DEFAULT_ERROR_COLOR = new ColorUIResource(240, 0, 0);

	/**
	 * Color used when warning message / pop-up is shown
	 */
	public static final ColorUIResource DEFAULT_WARNING_COLOR = new ColorUIResource(240, 0, 0);

	/**
	 * Color used for editable field on the begining of editing or if content is edited
	 */
	public static final ColorUIResource DEFAULT_EDITED_COLOR = new ColorUIResource(new Color(0x6f, 0xed, 0x78));

	/**
	 * Standard gray color used for labels and things.
	 */
	public static final ColorUIResource DEFAULT_GRAY = new ColorUIResource(Color.GRAY);
	public static final ColorUIResource DEFAULT_GRAY_SHADOWED = new ColorUIResource(new Color(0x28, 0x28, 0x28));
	public static final ColorUIResource DEFAULT_GRAY_BRIGHTER = new ColorUIResource(Color.GRAY.brighter());
	public static final ColorUIResource DEFAULT_GRAY_DARKER = new ColorUIResource(Color.DARK_GRAY);
	/**
	 * Two darker() steps scale gray 128 by 0.7 twice, giving 62.
	 */
	public static final ColorUIResource DEFAULT_GRAY_DARKER_DARKER = new ColorUIResource(Color.GRAY.darker().darker());

	/**
	 * Standard dark blue color used for labels and things.
	 */
	public static final ColorUIResource DEFAULT_BLUE_DARKER = new ColorUIResource(0x5c, 0x9b, 0xdc);
	public static final ColorUIResource DEFAULT_BLUE_SHADOWED = new ColorUIResource(0x5c, 0x7e, 0xa2);

	/**
	 * Standard color used for controller-like components such as buttons, etc.
	 */
	public static final ColorUIResource DEFAULT_CONTROL_COLOR = new ColorUIResource(0x2f, 0x2f, 0x2f);
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_SHADOWED = new ColorUIResource(0x2c, 0x2c, 0x2c);
	/**
	 * Derived colors depend on DEFAULT_CONTROL_COLOR being initialized above; static fields
	 * initialize in text order, so moving that field below these would make them fail.
	 */
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_DARKER = new ColorUIResource(DEFAULT_CONTROL_COLOR.darker());
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_DARKER_DARKER = new ColorUIResource(DEFAULT_CONTROL_COLOR.darker().darker());
	/**
	 * brighter() scales 0x2f (47) by 1/0.7, giving 67, then 95 for the double step.
	 */
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_BRIGHTER = new ColorUIResource(DEFAULT_CONTROL_COLOR.brighter());
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER = new ColorUIResource(DEFAULT_CONTROL_COLOR.brighter().brighter());
	/**
	 * Fully transparent black; the alpha channel is kept by ColorUIResource.
	 */
	public static final ColorUIResource DEFAULT_CONTROL_COLOR_TRANSPARENT = new ColorUIResource(new Color(0.0f, 0.0f, 0.0f, 0.0f));

	/**
	 * Color used for text labels and so on.
	 */
	public static final ColorUIResource DEFAULT_TEXT_COLOR = new ColorUIResource(Color.WHITE);

	/**
	 * Color used for disabled - text labels and so on.
	 */
	public static final ColorUIResource DEFAULT_TEXT_DISABLED_COLOR = new ColorUIResource(158, 158, 158);

	/**
	 * Color used for selected - text labels and so on.
	 */
	public static final ColorUIResource DEFAULT_TEXT_SELECTED_COLOR = new ColorUIResource(200, 200, 200);

	/**
	 * Color used for selection used within tables, lists, and so on.
	 */
	public static final ColorUIResource DEFAULT_SELECTED_COLOR = new ColorUIResource(100, 100, 100);

	/**
	 * Color used for accelerator foreground color - when using CTRL+ shortcut i.e.
	 */
	public static final ColorUIResource DEFAULT_ACCELERATOR_FG_COLOR = DEFAULT_BLUE;

	/**
	 * Color for links.
	 */
	public static final ColorUIResource DEFAULT_LINK_COLOR = new ColorUIResource(129, 149, 186);

	public static final ColorUIResource DEFAULT_GRAPH_BACKGROUND_COLOR = new ColorUIResource(94, 94, 94);
	public static final ColorUIResource DEFAULT_GRAPH_BORDER_COLOR = new ColorUIResource(140, 140, 140);
	public static final ColorUIResource DEFAULT_FOCUSED_GRAPH_BORDER_COLOR = new ColorUIResource(170, 170, 170);

	/**
	 * Standard margins for component requires margins property.
	 */
	public static final Insets BUTTON_MARGINS = new InsetsUIResource(3, 6, 3, 6);

	/**
	 * Default bevel border used across all components.
	 */
	public static final Border DEFAULT_BORDER = new BorderUIResource.CompoundBorderUIResource(
			BorderFactory.createBevelBorder(BevelBorder.LOWERED), new BasicBorders.MarginBorder());

	/**
	 * Field order matters: the control colors used here must be declared above, or this reads null
	 * colors during class init.
	 */
	public static final Border DEFAULT_BUTTON_BORDER =
			BorderFactory.createCompoundBorder(
					new BevelBorder(BevelBorder.RAISED,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED),
							new BasicBorders.MarginBorder());

	/**
	 * PcButtonBorder requires this to have exactly the same insets as DEFAULT_BUTTON_BORDER; a
	 * bevel plus margin border keeps that true.
	 */
	public static final Border DEFAULT_BUTTON_BORDER_SELECTED =
			BorderFactory.createCompoundBorder(
					new BevelBorder(BevelBorder.LOWERED,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
							IxvitixLafConstants.DEFAULT_BLUE_DARKER,
							IxvitixLafConstants.DEFAULT_BLUE_SHADOWED,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER),
							new BasicBorders.MarginBorder());

	/**
	 * The plain lowered bevel keeps the same two-pixel bevel width, so its insets match the normal
	 * button border.
	 */
	public static final Border DEFAULT_BUTTON_BORDER_DISABLED =
			BorderFactory.createCompoundBorder(
					new BevelBorder(BevelBorder.LOWERED),
					new BasicBorders.MarginBorder());

	public static final Border DEFAULT_TABBED_CONTAINER_BORDER =
			new BorderUIResource.CompoundBorderUIResource(
					BorderFactory.createBevelBorder(BevelBorder.RAISED),
					new BasicBorders.MarginBorder());

	/**
	 * Shares the bevel and margin of the normal button border, so default-state painting stays
	 * inside the same insets.
	 */
	public static final Border DEFAULT_BUTTON_BORDER_DEFAULT =
			BorderFactory.createCompoundBorder(
					new BevelBorder(BevelBorder.RAISED,
							IxvitixLafConstants.DEFAULT_GRAY,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER,
							IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER,
							IxvitixLafConstants.DEFAULT_GRAY),
							new BasicBorders.MarginBorder());

	public static final Border EMPTY_BORDER_OFFSET_4 = BorderFactory.createEmptyBorder(4, 4, 4, 4);
}
