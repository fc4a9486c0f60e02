/*
 * Checks by reflection that each public constant of CommanderViosoIcons whose value starts with
 * com/ixvitix/ names a class path resource that ImageIO reads as an image 16 pixels wide.
 */
package com.ixvitix.commander.vioso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The icons that CommanderViosoIcons names are shipped with vioso. */
class ResourcesTest {

    @Test
    void viosoIconsLoad() throws Exception {
        for (Field field : CommanderViosoIcons.class.getFields()) {
            String path = (String) field.get(null);
            // Constants with any other value are skipped, not checked.
            if (!path.startsWith("com/ixvitix/")) {
                continue;
            }
            URL url = getClass().getClassLoader().getResource(path);
            assertNotNull(url, path);
            assertEquals(16, ImageIO.read(url).getWidth(), path);
        }
    }
}
