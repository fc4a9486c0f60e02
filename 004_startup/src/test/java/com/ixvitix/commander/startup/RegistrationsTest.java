package com.ixvitix.commander.startup;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.commander.common.identity.IdentityService;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;

/** The identity that the other parts look up is registered, and it names a registered window. */
class RegistrationsTest {

    @Test
    void identityNamesTheRegisteredConnectionWindow() {
        IdentityService identity = Lookup.getDefault().lookup(IdentityService.class);
        assertTrue(identity instanceof CommanderIdentity);
        // The settings file is named after the top component id, so this fails if the identity's
        // id and the registered window differ.
        assertNotNull(FileUtil.getConfigFile("Windows2/Components/" + identity.getConnectionTcId() + ".settings"));
    }
}
