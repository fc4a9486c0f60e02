package com.ixvitix.api.version;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.error.ImplementationError;
import org.junit.jupiter.api.Test;

class VersionNumberTest {

    @Test
    void ordersNumbersThenQualityThenSnapshot() {
        String[] ascending = {"2.2.2-beta1", "2.3.0-alpha1", "2.3.0-alpha2", "2.3.0-beta1", "2.3.0-rc1-SNAPSHOT",
            "2.3.0-rc1", "2.3.0-SNAPSHOT", "2.3.0", "2.3.0.1", "2.10"};
        for (int i = 0; i + 1 < ascending.length; i++) {
            VersionNumber lower = new VersionNumberImpl(ascending[i]);
            VersionNumber higher = new VersionNumberImpl(ascending[i + 1]);
            assertTrue(higher.isAtLeast(lower) && !lower.isAtLeast(higher), ascending[i] + " < " + ascending[i + 1]);
        }
        VersionNumber short23 = new VersionNumberImpl("2.3");
        assertEquals(new VersionNumberImpl("2.3.0"), short23);
        assertEquals(new VersionNumberImpl("2.3.0").hashCode(), short23.hashCode());
        assertNotEquals(new VersionNumberImpl("2.3.0-beta1"), new VersionNumberImpl("2.3.0-beta2"));
    }

    @Test
    void parsesPartsAndRejectsMalformedText() {
        VersionNumber v = new VersionNumberImpl("3.5.0-BETA1-rc2-snapshot");
        assertEquals("3.5.0-beta1-rc2-SNAPSHOT", v.getVersionString());
        assertEquals("3.5.0", v.getPrettyVersionString());
        assertTrue(v.isSnapshot());
        assertEquals(BuildQuality.BETA, v.getBuildTypes()[0].getQuality());
        assertEquals(2, v.getBuildTypes()[1].getIteration());
        for (String bad : new String[] {"", "3.x", "3..5", "3.5-gamma1", "3.5-SNAPSHOT-beta1", "-1.0"}) {
            assertThrows(IllegalArgumentException.class, () -> new VersionNumberImpl(bad), bad);
        }
    }

    @Test
    void buildInfoReadsPrefixedPropertiesResource() {
        class Info extends ComponentBuildInfo {
            Info() {
                super(VersionNumberTest.class.getClassLoader(), "com/ixvitix/api/version/test-version.properties", "tst");
            }
        }
        Info info = new Info();
        assertEquals("2.3.0-beta1", info.extractRequiredVersion("release.version").getVersionString());
        assertNull(info.extractVersion("empty.version"));
        assertThrows(ImplementationError.class, () -> info.extractRequiredVersion("missing.version"));
        assertEquals("abc123", info.getCommitId());
        assertEquals("", info.getBranchId());
        assertNotNull(ApiInfo.getInstance().getVersion());
    }
}
