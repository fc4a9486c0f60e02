package com.ixvitix.commander.core.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Each visibility choice of the cue display options goes back to the setting it was loaded from. */
class CueDisplayOptionsPanelTest {

    /** A configuration that keeps what is set, by property name. */
    private static CueConfiguration configuration(Map<String, Object> values) {
        // setX stores its argument under X. Every other call is taken as a getter and strips three
        // letters, so an unset property reads as null.
        return (CueConfiguration) Proxy.newProxyInstance(CueConfiguration.class.getClassLoader(),
                new Class<?>[]{CueConfiguration.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("set")) {
                        values.put(name.substring(3), args[0]);
                        return null;
                    }
                    return values.get(name.substring(3));
                });
    }

    @Test
    void everyChoiceIsStoredToItsOwnSetting() {
        Map<String, Object> loaded = new HashMap<>();
        // Collects every VisibilityMode getter, keyed by its property name without "get".
        for (java.lang.reflect.Method m : CueConfiguration.class.getMethods()) {
            if (m.getName().startsWith("get") && m.getName().endsWith("VisibilityMode")) {
                // The getter is expected to return an enum; any other return type would give null
                // constants here.
                Object[] constants = m.getReturnType().getEnumConstants();
                // the last constant differs from each setting's first, which a fresh combo box shows
                loaded.put(m.getName().substring(3), constants[constants.length - 1]);
            }
        }
        CueDisplayOptionsPanel panel = new CueDisplayOptionsPanel();
        panel.load(configuration(loaded));
        Map<String, Object> stored = new HashMap<>();
        panel.store(configuration(stored));
        // Twelve settings are expected. Equal maps then mean each choice went back to its own key,
        // with none swapped or dropped.
        assertEquals(12, stored.size());
        assertEquals(loaded, stored);
    }
}
