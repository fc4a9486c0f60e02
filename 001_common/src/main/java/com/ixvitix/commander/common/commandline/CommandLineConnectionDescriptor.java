/*
 * Parses a command-line connection specification of the form
 * address[:textPort:dataPort][:suggestedName] into an immutable value holding an address, two
 * optional ports and an optional name. The static parse method matches the text against one
 * regular expression and reads its capture groups. It turns each port into an Integer, or into
 * null for the word default. Any mismatch or unparseable number is reported as an
 * IllegalArgumentException whose message quotes the text and the example form.
 */
package com.ixvitix.commander.common.commandline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Value object holding a parsed connection specification.
 * 
 */
public class CommandLineConnectionDescriptor {
    public static final String TEXT_PATTERN_EXAMPLE = "address[:textPort:dataPort][:suggestedName]";
    /**
     * Group 1 takes everything up to the first colon, so an address can never contain a colon. The
     * port pair is optional but needs both ports, while the name may itself contain colons. For
     * host:80 the pair fails, so :80 falls to the name group and the name becomes 80 with both
     * ports null. For host:1:2 the greedy pair wins and the name stays null.
     */
    private static final Pattern textPattern = Pattern.compile("([^:]+)(:(default|[0-9]+):(default|[0-9]+))?(:(.+))?");
    /**
     * Group numbers follow the opening parentheses of textPattern from left to right. Groups 2 and
     * 5 are the outer optional parts, read only to tell whether the ports or the name were given.
     */
    private static final int TEXT_PATTERN_ADDRESS_GROUP = 1;
    private static final int TEXT_PATTERN_PORT_SPECS_GROUP = 2;
    private static final int TEXT_PATTERN_TEXT_PORT_GROUP = 3;
    private static final int TEXT_PATTERN_DATA_PORT_GROUP = 4;
    private static final int TEXT_PATTERN_SUGGESTED_NAME_SPECS_GROUP = 5;
    private static final int TEXT_PATTERN_SUGGESTED_NAME_GROUP = 6;
    
    private final String address;
    private final Integer textPort;
    private final Integer dataPort;
    private final String suggestedName;
    
    public CommandLineConnectionDescriptor(String address, Integer textPort, Integer dataPort, String suggestedName) {
        // Checked only when assertions are enabled. Ports and name may be null, meaning the
        // default ports and no name.
        assert address != null : "Null address";
        
        this.address = address;
        this.textPort = textPort;
        this.dataPort = dataPort;
        this.suggestedName = suggestedName;
    }
    
    /**
     * Trace for db1:default:7001:Main: address db1, text port null, data port 7001, name Main.
     */
    public static CommandLineConnectionDescriptor parse(String text) throws IllegalArgumentException {
        Matcher matcher = textPattern.matcher(text);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(createMalformedTextErrorMessage(text));
        }
        String address = matcher.group(TEXT_PATTERN_ADDRESS_GROUP);
        Integer textPort;
        Integer dataPort;
        if (matcher.group(TEXT_PATTERN_PORT_SPECS_GROUP) != null) {
            String textPortString = matcher.group(TEXT_PATTERN_TEXT_PORT_GROUP);
            if ("default".equals(textPortString)) {
                textPort = null;
            } else {
                try {
                    // The pattern lets only digits reach here, so this fails only on overflow,
                    // e.g. 99999999999, which is above Integer.MAX_VALUE. The error is rethrown
                    // with the same message as a pattern mismatch.
                    textPort = Integer.valueOf(textPortString);
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException(createMalformedTextErrorMessage(text), ex);
                }
            }
            String dataPortString = matcher.group(TEXT_PATTERN_DATA_PORT_GROUP);
            if ("default".equals(dataPortString)) {
                dataPort = null;
            } else {
                try {
                    dataPort = Integer.valueOf(dataPortString);
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException(createMalformedTextErrorMessage(text), ex);
                }
            }
        } else {
            // Without the pair both ports stay null, the same result as writing default:default.
            textPort = null;
            dataPort = null;
        }
        String name;
        if (matcher.group(TEXT_PATTERN_SUGGESTED_NAME_SPECS_GROUP) != null) {
            name = matcher.group(TEXT_PATTERN_SUGGESTED_NAME_GROUP);
        } else {
            name = null;
        }
        return new CommandLineConnectionDescriptor(address, textPort, dataPort, name);
    }
    
    private static String createMalformedTextErrorMessage(String text) {
        return "Connection specification ["+text+"] does not conform to required form "+TEXT_PATTERN_EXAMPLE;
    }
    
    public String getAddress() {
        return this.address;
    }
    
    public Integer getTextPort() {
        return this.textPort;
    }
    
    public Integer getDataPort() {
        return this.dataPort;
    }
    
    public String getSuggestedName() {
        return this.suggestedName;
    }
    
    @Override
    public int hashCode() {
        int hash = 5;
        // Null fields add 0, and the fields used are the same ones compared in equals, so equal
        // descriptors get equal hashes.
        hash = 89 * hash + (this.address != null ? this.address.hashCode() : 0);
        hash = 89 * hash + (this.textPort != null ? this.textPort.hashCode() : 0);
        hash = 89 * hash + (this.dataPort != null ? this.dataPort.hashCode() : 0);
        hash = 89 * hash + (this.suggestedName != null ? this.suggestedName.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CommandLineConnectionDescriptor other = (CommandLineConnectionDescriptor) obj;
        if ((this.address == null) ? (other.address != null) : !this.address.equals(other.address)) {
            return false;
        }
        // The identity test covers both ports being null. Otherwise a null port on this side
        // facing a non-null one, or two unequal values, make the descriptors differ.
        if (this.textPort != other.textPort && (this.textPort == null || !this.textPort.equals(other.textPort))) {
            return false;
        }
        if (this.dataPort != other.dataPort && (this.dataPort == null || !this.dataPort.equals(other.dataPort))) {
            return false;
        }
        if ((this.suggestedName == null) ? (other.suggestedName != null) : !this.suggestedName.equals(other.suggestedName)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return this.address+":"+(this.textPort != null ? this.textPort : "<default>")+":"+(this.dataPort != null ? this.dataPort : "<default>")+":"+(this.suggestedName != null ? this.suggestedName : "<none>");
    }
    
} // End of CommandLineConnectionDescriptor class
