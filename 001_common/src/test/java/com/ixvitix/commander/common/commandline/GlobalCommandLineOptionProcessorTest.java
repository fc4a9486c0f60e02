/*
 * Feeds argument arrays through the platform's default command line and reads the resulting
 * options back from the factory found in the default lookup. Each process call sees whatever
 * earlier calls left in that factory's instance. The tests expect a failed run to keep those
 * options and a successful run, even with no arguments, to replace them.
 */
package com.ixvitix.commander.common.commandline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.api.sendopts.CommandLine;
import org.openide.util.Lookup;

/** Connections given on the command line reach the options that the start-up reads. */
class GlobalCommandLineOptionProcessorTest {

    private static GlobalCommandLineOptions process(String... args) throws CommandException {
        CommandLine.getDefault().process(args);
        return Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class).getInstance();
    }

    @Test
    void connectionsAndConnectTargetAreParsed() throws CommandException {
        GlobalCommandLineOptions options = process("--connection", "127.0.0.1:5000:default:Stage left",
                "10.0.0.2", "--connect", "127.0.0.1", "--devel");
        List<CommandLineConnectionDescriptor> connections = options.getPredefinedConnections();
        // The third field, "default", is expected to come out as null, while port and name are
        // kept.
        assertEquals(new CommandLineConnectionDescriptor("127.0.0.1", 5000, null, "Stage left"), connections.get(0));
        // A bare address gives null port, third field and name.
        assertEquals(new CommandLineConnectionDescriptor("10.0.0.2", null, null, null), connections.get(1));
        assertEquals("127.0.0.1", options.getAutoConnectConnection().getAddress());
        assertTrue(options.isDeveloperMode());
    }

    @Test
    void malformedConnectionKeepsTheEarlierOptions() throws CommandException {
        process("--connect", "127.0.0.1");
        // An empty address before the port must be rejected with CommandException.
        assertThrows(CommandException.class, () -> process("--connection", ":5000"));
        GlobalCommandLineOptions options = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class).getInstance();
        // The options are read straight from the factory, because the failed process call returned
        // nothing.
        assertEquals("127.0.0.1", options.getAutoConnectConnection().getAddress());
        // A successful run with no arguments is expected to clear the earlier auto-connect target.
        assertNull(process().getAutoConnectConnection());
    }
}
