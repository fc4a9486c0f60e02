/*
 * Holds the colours that IxvitixLFCustoms uses for platform-specific keys: the editor tab
 * attention colour and the heap view palette.
 */
package com.ixvitix.commander.common.laf.nbp;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

public class IxvitixNbpLafConstants {
    /**
     * Written into the editor tab renderer's attention colour by IxvitixLFCustoms at
     * construction.
     */
    public static final ColorUIResource REQUEST_ATTENTION_COLOR = new ColorUIResource(0x8f, 0x72, 0x73);
    /**
     * Each alias points to the same ColorUIResource object as its IxvitixLafConstants source, so
     * the heap view follows the base palette.
     */
    public static final ColorUIResource MEMORY_MONITOR_TEXT_COLOR = IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;
    public static final ColorUIResource MEMORY_MONITOR_TEXT_BLUR_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER;
    public static final ColorUIResource MEMORY_MONITOR_BG_DARKER_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR_SHADOWED;
    public static final ColorUIResource MEMORY_MONITOR_BG_BRIGHTER_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR;
    public static final ColorUIResource MEMORY_MONITOR_GRID_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR;
    /**
     * The only heap view colour created here rather than taken from IxvitixLafConstants;
     * IxvitixLFCustoms uses it for both the min and max tick keys.
     */
    public static final ColorUIResource MEMORY_MONITOR_GRAPH_COLOR = new ColorUIResource(new Color(58, 111, 166));
    public static final ColorUIResource MEMORY_MONITOR_BORDER_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR_DARKER_DARKER;
}
