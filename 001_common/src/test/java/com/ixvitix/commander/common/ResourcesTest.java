/*
 * Checks that resources which common's code reads by name from the classpath are present and well
 * formed: the version properties file and the look-and-feel icons.
 */
package com.ixvitix.commander.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The resources that common's code loads by name are shipped with it. */
class ResourcesTest {

    /** CommanderInfo needs the protocol, minimum accepted protocol and implementation versions. */
    @Test
    void versionPropertiesHoldTheRequiredVersions() throws Exception {
        Properties properties = new Properties();
        // getResourceAsStream returns null for a missing file, and Properties.load then throws, so
        // an absent file fails the test.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/ixvitix/commander/common/version/version.properties")) {
            properties.load(in);
        }
        for (String suffix : List.of("release.version", "protocol.version", "protocol.minAcceptedVersion", "implementation.version")) {
            String value = properties.getProperty("commander." + suffix);
            // Each value must be dot-separated digit groups, such as 2 or 1.4.2. A missing key
            // gives null and fails with the suffix and value in the message.
            assertTrue(value != null && value.matches("\\d+(\\.\\d+)*"), suffix + "=" + value);
        }
    }

    /** The look and feel's tree and radio button icons. */
    @Test
    void lookAndFeelIconsLoad() throws Exception {
        for (String name : List.of("collapsed", "expanded", "radioButton", "radioButtonDisabled", "radioButtonSelected",
                "radioButtonSelectedDisabled")) {
            URL url = getClass().getClassLoader().getResource("com/ixvitix/commander/common/icon/" + name + ".png");
            assertNotNull(url, name);
            // ImageIO.read returns null when no reader accepts the file, so an unreadable icon
            // fails here. A readable one must be exactly 16 pixels wide.
            assertEquals(16, ImageIO.read(url).getWidth(), name);
        }
    }
}
