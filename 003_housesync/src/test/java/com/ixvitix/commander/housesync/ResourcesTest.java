package com.ixvitix.commander.housesync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The resources that housesync's code loads by name are shipped with it. */
class ResourcesTest {

    /** Each accessor of the checked-in Bundle finds its text, with no placeholder beyond its arguments. */
    @Test
    void bundleAccessorsAndIconLoad() throws Exception {
        // Reflection covers every static String accessor of Bundle without naming each one.
        for (Method accessor : Class.forName("com.ixvitix.commander.housesync.control.Bundle").getDeclaredMethods()) {
            if (Modifier.isStatic(accessor.getModifiers()) && accessor.getReturnType() == String.class) {
                accessor.setAccessible(true);
                Object[] args = new Object[accessor.getParameterCount()];
                // Every argument is the string "x", so an unfilled placeholder stays as a brace
                // followed by a digit.
                Arrays.fill(args, "x");
                String text = (String) accessor.invoke(null, args);
                // The (?s) flag lets the match span line breaks, so a leftover placeholder
                // anywhere in multi-line text fails.
                assertFalse(text.isBlank() || text.matches("(?s).*\\{\\d.*"), accessor.getName() + ": " + text);
            }
        }
        // The icon must resolve on the class path and decode 16 pixels wide.
        assertEquals(16, ImageIO.read(getClass().getClassLoader().getResource(CommanderHousesyncIcons.GENLOCK)).getWidth());
    }
}
