/*
 * Holds the shared colors and one border used to paint the core UI, most of them wrapped in
 * ColorUIResource so Swing treats them as look-and-feel defaults rather than values set on a
 * component. Many entries are aliases of colors from IxvitixLafConstants or of other constants
 * here, so each alias refers to the same instance as its source. Beyond these fields, one method
 * builds translucent variants of the enabled color on demand.
 */
package com.ixvitix.commander.core.laf;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicBorders;

public final class LafConstants {
	
	/**
	 * Private so the class is never instantiated; all access goes through its static members.
	 */
	private LafConstants(){}

	public static final ColorUIResource DARK_PAINT_COLOR = IxvitixLafConstants.DEFAULT_BLACK;
	public static final ColorUIResource BRIGHT_PAINT_COLOR = IxvitixLafConstants.DEFAULT_WHITE;
	public static final ColorUIResource LINE_LIGHT_COLOR = new ColorUIResource(Color.LIGHT_GRAY);
	public static final ColorUIResource ATTENTION_COLOR = new ColorUIResource(Color.RED);
	public static final ColorUIResource SELECTION_COLOR = new ColorUIResource(Color.GRAY.darker());
	public static final ColorUIResource EDITED_COLOR = IxvitixLafConstants.DEFAULT_EDITED_COLOR;
	public static final ColorUIResource HIGHLIGHT_COLOR = new ColorUIResource(Color.GREEN.darker());
	/**
	 * Same instance as BRIGHT_PAINT_COLOR, so overlays always match the bright paint color.
	 */
	public static final ColorUIResource IMAGE_OVERLAY_COLOR = BRIGHT_PAINT_COLOR;
	public static final ColorUIResource PANEL_BORDER_COLOR = IxvitixLafConstants.DEFAULT_GRAY_DARKER_DARKER;
	/**
	 * Shares the panel border source, so table grid lines and panel borders always use the same
	 * color.
	 */
	public static final ColorUIResource TABLE_GRID_COLOR = IxvitixLafConstants.DEFAULT_GRAY_DARKER_DARKER;
	public static final ColorUIResource MEDIA_CELL_UNCHANGED_TEXT_COLOR = IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;

	public static final ColorUIResource BINDER_FG_COLOR = new ColorUIResource(Color.GRAY);
	public static final ColorUIResource BINDER_LINE_FG_COLOR = new ColorUIResource(Color.LIGHT_GRAY);
	
	public static final ColorUIResource CUE_WAITING_HOLDING_COLOR = new ColorUIResource(new Color(100, 100, 100));
	/**
	 * Each progress variant is a darker shade of its base state color: 80 against 100 for waiting
	 * or holding, and 130 against 166 for fading.
	 */
	public static final ColorUIResource CUE_WAITING_HOLDING_PROGRESS_COLOR = new ColorUIResource(new Color(80, 80, 80));
	public static final ColorUIResource CUE_FADING_COLOR = new ColorUIResource(new Color(166, 166, 166));
	public static final ColorUIResource CUE_FADING_PROGRESS_COLOR = new ColorUIResource(new Color(130, 130, 130));
	
	public static final ColorUIResource PROGRESS_LIGHT_COLOR = new ColorUIResource(new Color(166, 166, 166));
	/**
	 * Light and dark progress shades differ by 50 per channel (166 against 116).
	 */
	public static final ColorUIResource PROGRESS_DARK_COLOR = new ColorUIResource(new Color(116, 116, 116));
	
	public static final ColorUIResource ACTIVE_CUE_STACK_COLOR = IxvitixLafConstants.DEFAULT_BLUE;
	public static final ColorUIResource ACTIVE_SYNC_TARGET_COLOR = IxvitixLafConstants.DEFAULT_BLUE;
	public static final ColorUIResource INVALID_SYNC_COLOR = IxvitixLafConstants.DEFAULT_WARNING_COLOR;
	
	/* Cue timeline editor graphics */
	public static final ColorUIResource ACTIVE_BODY_FILL_COLOR = new ColorUIResource(new Color(200, 200, 200));
	/**
	 * Same gray as ACTIVE_BODY_FILL_COLOR but with alpha 150 of 255, so the fill is about 59%
	 * opaque.
	 */
	public static final ColorUIResource ACTIVE_BODY_FILL_COLOR_ALPHA = new ColorUIResource(new Color(200, 200, 200, 150));
	/**
	 * The float alpha of 0.0f makes this fill fully transparent, whatever its gray component of
	 * about 77.
	 */
	public static final ColorUIResource DISABLED_BODY_FILL_COLOR_ALPHA = new ColorUIResource(new Color(0.3f, 0.3f, 0.3f, 0.0f));
	/**
	 * Alpha 0.7f maps to 179 of 255 (0.7 × 255 + 0.5, truncated), giving a mostly opaque dark
	 * gray.
	 */
	public static final ColorUIResource DEFAULT_BODY_FILL_COLOR_ALPHA = new ColorUIResource(new Color(0.3f, 0.3f, 0.3f, 0.7f));
	public static final ColorUIResource DEFAULT_RECTANGLE_COLOR = new ColorUIResource(new Color(76, 99, 131, 255));
	/**
	 * Alpha 200 of 255 lets whatever lies beneath layer rectangles show through slightly.
	 */
	public static final ColorUIResource DEFAULT_LAYER_RECTANGLE_COLOR = new ColorUIResource(new Color(164, 164, 164, 200));
	public static final ColorUIResource PASSIVE_LAYER_RECTANGLE_COLOR = new ColorUIResource(new Color(120, 120, 120, 200));
	public static final ColorUIResource SELECTED_RECTANGLE_COLOR = new ColorUIResource(new Color(250, 250, 250));
	/**
	 * Handle colors are typed as plain Color; the dark and selected handles reuse the rectangle
	 * ColorUIResource instances.
	 */
	public static final Color BRIGHT_HANDLE_COLOR = new Color(153, 153, 153);
	public static final Color DARK_HANDLE_COLOR = DEFAULT_RECTANGLE_COLOR;
	public static final Color SELECTED_HANDLE_COLOR = SELECTED_RECTANGLE_COLOR;
	
	/* colors depending on enabled/disabled state */
	public static final ColorUIResource ENABLED_COLOR = new ColorUIResource(new Color(240, 240, 240));
	
	/**
	 * Returns a new instance on every call, with the same RGB as ENABLED_COLOR. For example, alpha
	 * 128 gives a roughly half-transparent enabled color; values outside 0 to 255 make the Color
	 * constructor throw IllegalArgumentException.
	 */
	public static ColorUIResource getEnabledColorWithAlpha(int alpha) {
		return new ColorUIResource(new Color(240, 240, 240, alpha));
	}
	
	public static final ColorUIResource LIGHT_GRID_COLOR = LINE_LIGHT_COLOR;
	public static final ColorUIResource INTERMEDIATE_LINE_COLOR = LINE_LIGHT_COLOR;
	public static final ColorUIResource ACTIVE_BORDER_COLOR = HIGHLIGHT_COLOR;
	public static final ColorUIResource DISABLED_BORDER_COLOR = new ColorUIResource(new Color(153, 153, 153));
	
	/**
	 * The view label background fields are not final, so any assignment to them changes the color
	 * seen by every later reader.
	 */
	public static Color VIEW_LABEL_NORMAL_BG_COLOR = new Color(59, 70, 90);
	public static Color VIEW_LABEL_ACTIVE_BG_COLOR = new Color(81, 86, 97);
	public static Color VIEW_LABEL_READ_ONLY_BG_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR;
	public static Color VIEW_LABEL_INEFFECTIVE_BG_COLOR = new Color(90, 90, 90);
	/**
	 * Lowered bevel on the outside and a margin border inside; the margin border pads by the
	 * component's own margin when the component has one.
	 */
	public static final Border VIEW_LABEL_BEVEL_BORDER = new BorderUIResource.CompoundBorderUIResource(BorderFactory.createBevelBorder(BevelBorder.LOWERED), new BasicBorders.MarginBorder());
	
	// Counters
	public static final ColorUIResource ENABLED_BY_DEFAULT_COUNTER_COLOR = new ColorUIResource(Color.RED);		
	
}
