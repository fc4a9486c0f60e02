/*
 * Suggests the next unused "Connection N" display name. It scans every connection from the
 * ConnectionManager found in the default Lookup, takes the largest N among names matching the
 * pattern, and returns one more.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for suggesting connection names by class consumer.
 */
public class ConnectionNameSuggester {

    private static final Logger log = LoggerFactory.getLogger(ConnectionNameSuggester.class);
            
    /**
     * Anchored pattern: only names that are exactly "Connection " plus digits count, so
     * "Connection 3 copy" is ignored.
     */
    private final Pattern suggestedNamePattern = Pattern.compile("^Connection ([0-9]+)$");
    
    /**
     * Suggests a connection name dynamically based on the current connections
     * in the current Netbeans instance.
     */
    public String suggestName() {
        ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        // Starting at 0 makes the suggestion "Connection 1" when no name matches.
        int maxIndex = 0;        
        List<ConnectionProject> allConnections = connectionManager.getAllConnections();
        for (ConnectionProject connection : allConnections) {
            if (connection == null) {
                continue;
            }
            Matcher matcher = suggestedNamePattern.matcher(connection.getDisplayName());
            if (matcher.matches()) {
                String numberString = matcher.group(1);
                int number;
                try {
                    // A digit run too large for an int makes parseInt throw; that name is logged
                    // and skipped.
                    number = Integer.parseInt(numberString);
                } catch (NumberFormatException ex) {
                    log.warn("Failed to parse number after match found", ex);
                    continue;
                }
                if (maxIndex < number) {
                    maxIndex = number;
                }
            }
        }
        // Names "Connection 2" and "Connection 7" give "Connection 8"; gaps are not reused.
        return "Connection " + (maxIndex + 1);
    }
}
