/*
 * Defines two global hotkeys: comma bound to GoPrevFrameLayerAction and period bound to
 * GoNextFrameLayerAction. When the class loads it also indexes them by key code.
 * attachGlobalHotkeys hands the array to HotkeyUtils to bind them on a component.
 */
package com.ixvitix.commander.core;

import com.ixvitix.commander.common.utils.Hotkey;
import com.ixvitix.commander.common.utils.HotkeyUtils;
import com.ixvitix.commander.core.layer.action.GoNextFrameLayerAction;
import com.ixvitix.commander.core.layer.action.GoPrevFrameLayerAction;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommanderHotkeys
{
    private static final Logger log = LoggerFactory.getLogger(CommanderHotkeys.class);
    
  
    public static final Hotkey stepBack = new Hotkey("GoPrevFrameAction", KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, 0), new GoPrevFrameLayerAction());
    public static final Hotkey stepForward = new Hotkey("GoNextFrame", KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, 0), new GoNextFrameLayerAction());
    
    public static final Hotkey[] hotkeys = new Hotkey[]{
        stepBack,
        stepForward
    };
    
    /**
     * Keyed by key code alone, without modifiers, so a later hotkey with the same key code
     * replaces an earlier one.
     */
    public static final Map<Integer, Hotkey> hotkeyMap = new HashMap<>();
    
    static
    {
        // Runs after the hotkeys array is set, because static initialisers execute in textual
        // order.
        for(Hotkey hotkey : hotkeys)
        {
            hotkeyMap.put(hotkey.keyStroke.getKeyCode(), hotkey);
        }   
    }
    
    /**
     * Private constructor, since every member is static.
     */
    private CommanderHotkeys()
    {
        
    }
    
    public static void attachGlobalHotkeys(JComponent component)
    {
        HotkeyUtils.attachGlobalHotkeys(hotkeys, component);
    }

}
