/*
 * Reads the application's global command-line options through the NetBeans sendopts framework and
 * publishes the result through GlobalCommandLineOptionsFactory. The constructor defines the
 * options, and getOptions registers them. The process method builds a fresh OptionsState, fills it
 * through processInternal and its parse helpers, and only then stores it in an AtomicReference.
 * getInstance just reads that reference, so it fails until process has run once, and each later
 * run replaces the whole state instead of merging into it. Malformed values stop parsing with a
 * CommandException carrying exit code 1.
 */
package com.ixvitix.commander.common.commandline;

import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.preview.PreviewFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionGroups;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Global command-line option processor.
 * 
 */
@ServiceProviders({
    // Registered both as an option processor and as the factory that other code looks up to read
    // the parsed options.
    @ServiceProvider(service = OptionProcessor.class),
    @ServiceProvider(service = GlobalCommandLineOptionsFactory.class)
})
public class GlobalCommandLineOptionProcessor extends OptionProcessor implements GlobalCommandLineOptionsFactory {
    private static final Logger log = LoggerFactory.getLogger(GlobalCommandLineOptionProcessor.class);
    
    private final Option developerModeOption;
    private final Option compatibilityOption;
    private final Option previewOption;
    private final Option connectionOption;
    private final Option connectOption;
    private final Option connectDefaultOption;
    // Holds the last fully built state and is null until the first process call. Because each
    // state is filled before set is called, getInstance never hands out a half-filled one.
    private final AtomicReference<OptionsState> optionsState = new AtomicReference<OptionsState>();
    
    public GlobalCommandLineOptionProcessor() {
        String bundleName = "com.ixvitix.commander.common.commandline.Bundle";
        
        // The names are long forms such as --preview, and each short description is a key in the
        // named resource bundle.
        previewOption = Option.shortDescription(Option.requiredArgument(Option.NO_SHORT_NAME, "preview"), bundleName, "option.preview.shortDescription");
        compatibilityOption = Option.shortDescription(Option.requiredArgument(Option.NO_SHORT_NAME, "compatibility"), bundleName, "option.compatibility.shortDescription");
        developerModeOption = Option.shortDescription(Option.withoutArgument(Option.NO_SHORT_NAME, "devel"), bundleName, "option.devel.shortDescription");
        connectionOption = Option.shortDescription(Option.additionalArguments(Option.NO_SHORT_NAME, "connection"), bundleName, "option.connection.shortDescription");
        connectOption = Option.shortDescription(Option.requiredArgument(Option.NO_SHORT_NAME, "connect"), bundleName, "option.connect.shortDescription");
        // Arguments not attached to any option; processInternal reads them as the connection to
        // connect to, exactly like --connect.
        connectDefaultOption = Option.shortDescription(Option.displayName(Option.defaultArguments(), bundleName, "option.default.displayName"), bundleName, "option.default.shortDescription");
    }
    
    @Override
    protected Set<Option> getOptions() {
        Set<Option> options = new LinkedHashSet<Option>();
        options.add(connectionOption);
        // oneOf makes --connect and the bare default arguments alternatives to each other. If both
        // did reach processInternal, the default arguments would win because they are handled
        // last.
        options.add(OptionGroups.oneOf(connectOption, connectDefaultOption));
        options.add(developerModeOption);
        options.add(compatibilityOption);
        options.add(previewOption);
        options.add(Option.always()); // makes process() run even when no option is given
        return options;
    }
    
    @Override
    protected void process(Env env, Map<Option, String[]> maps) throws CommandException {
        
        log.debug("Global options process starts");
        
        // A new state per call, so flags from an earlier run never carry over into this one.
        OptionsState newState = new OptionsState();
        processInternal(env, maps, newState);
        // Reached only if processInternal returns normally; if it throws, the previously published
        // state stays in place.
        optionsState.set(newState);
        
        log.info("Parsed new global options");
        newState.dump();
        
    }
    
    private void processInternal(Env env, Map<Option, String[]> maps, OptionsState target) throws CommandException {
        // Options are found by the Option objects built in the constructor. Absent options leave
        // the state's defaults: false, empty sets and list, and a null connection.
        if (maps.containsKey(developerModeOption)) {
            target.developerMode = true;
            log.debug("Found devel flag");
        }
        if (maps.containsKey(compatibilityOption)) {
            String[] compatibilityOptions = maps.get(compatibilityOption);
            log.debug("Found compatibility settings {}", Arrays.deepToString(compatibilityOptions));
            Set<CompatibilityFlag> compatibilityOptionSet = parseCompatibilityOptions(compatibilityOptions);
            target.compatibilityFlags.addAll(compatibilityOptionSet);
        }
        if (maps.containsKey(previewOption)) {
            String[] previewOptions = maps.get(previewOption);
            log.debug("Found preview settings {}", Arrays.deepToString(previewOptions));
            Set<PreviewFlag> previewOptionSet = parsePreviewOptions(previewOptions);
            target.previewFlags.addAll(previewOptionSet);
        }
        if (maps.containsKey(connectionOption)) {
            String[] connectionOptions = maps.get(connectionOption);
            log.debug("Found connection settings {}", Arrays.deepToString(connectionOptions));
            List<CommandLineConnectionDescriptor> predefinedConnections = parseConnectionOptions(connectionOptions);
            target.predefinedConnections.addAll(predefinedConnections);
        }
        if (maps.containsKey(connectOption)) {
            String[] connectOptions = maps.get(connectOption);
            log.debug("Found connect settings {}", Arrays.deepToString(connectOptions));
            target.autoConnectConnection = parseConnectOptions(connectOptions);
        }
        if (maps.containsKey(connectDefaultOption)) {
            String[] connectOptions = maps.get(connectDefaultOption);
            log.debug("Found connect settings (as argument) {}", Arrays.deepToString(connectOptions));
            target.autoConnectConnection = parseConnectOptions(connectOptions);
        }
    }
    
    // Each --connection value is parsed in order, and the first bad one aborts the whole list.
    // Duplicate specifications are kept.
    private List<CommandLineConnectionDescriptor> parseConnectionOptions(String[] options) throws CommandException {
        List<CommandLineConnectionDescriptor> result = new ArrayList<CommandLineConnectionDescriptor>();
        for (String option : options) {
            result.add(parseConnectionSpecification(option));
        }
        return result;
    }
    
    private CommandLineConnectionDescriptor parseConnectOptions(String[] options) throws CommandException {
        // For example, two bare arguments such as host1 host2 give a length of 2 and end with this
        // error.
        if (options.length != 1) {
            throw new CommandException(1, "A single connection to connect to is expected");
        }
        String option = options[0];
        return parseConnectionSpecification(option);
    }
    
    private CommandLineConnectionDescriptor parseConnectionSpecification(String option) throws CommandException {
        try {
            CommandLineConnectionDescriptor descriptor = CommandLineConnectionDescriptor.parse(option);
            return descriptor;
        } catch (IllegalArgumentException ex) {
            log.debug("Malformed connection specification", ex);
            // Turns the descriptor's IllegalArgumentException into the CommandException that
            // sendopts expects, with exit code 1, keeping the descriptor's message.
            throw new CommandException(1, "Invalid connection specification: "+ex.getMessage());
        }
    }
    
    private Set<CompatibilityFlag> parseCompatibilityOptions(String[] options) throws CommandException {
        Set<CompatibilityFlag> target = EnumSet.noneOf(CompatibilityFlag.class);
        for (String option : options) {
            // Each value is a comma-separated list of enum constant names, matched
            // case-sensitively by valueOf. For X,,Y the empty middle element matches no constant
            // and aborts parsing. A trailing comma, as in X, adds nothing because split drops
            // trailing empty strings.
            String[] elements = option.split(",");
            for (String element : elements) {
                CompatibilityFlag flag;
                try {
                    flag = CompatibilityFlag.valueOf(element);
                } catch (IllegalArgumentException ex) {
                    log.error("Compatibility flag not found", ex);
                    throw new CommandException(1, "No such compatibility flag: "+element);
                }
                // resolveInto receives the set being built, so each flag itself decides what it
                // adds there.
                flag.resolveInto(target);
            }
        }
        return target;
    }
    
    private Set<PreviewFlag> parsePreviewOptions(String[] options) throws CommandException {
        // Same scheme as parseCompatibilityOptions, applied to preview flags.
        Set<PreviewFlag> target = EnumSet.noneOf(PreviewFlag.class);
        for (String option : options) {
            String[] elements = option.split(",");
            for (String element : elements) {
                PreviewFlag flag;
                try {
                    flag = PreviewFlag.valueOf(element);
                } catch (IllegalArgumentException ex) {
                    log.error("Preview flag not found", ex);
                    throw new CommandException(1, "No such preview flag: "+element);
                }
                flag.resolveInto(target);
            }
        }
        return target;
    }
    
    @Override
    public GlobalCommandLineOptions getInstance() {
        OptionsState state = optionsState.get();
        // Null means process has not run yet.
        if (state == null) {
            throw new IllegalStateException("Options are not available yet (you are probably calling this method too early during startup, e.g. from within a module Installer)");
        }
        return state;
    }
    
    
    // Written only by processInternal before publication; afterwards other code reads it only
    // through the GlobalCommandLineOptions methods.
    private class OptionsState implements GlobalCommandLineOptions {
        
        private boolean developerMode;
        private final Set<CompatibilityFlag> compatibilityFlags = EnumSet.noneOf(CompatibilityFlag.class);
        private final Set<PreviewFlag> previewFlags = EnumSet.noneOf(PreviewFlag.class);
        private final List<CommandLineConnectionDescriptor> predefinedConnections = new ArrayList<CommandLineConnectionDescriptor>();
        private CommandLineConnectionDescriptor autoConnectConnection;

        @Override
        public boolean isDeveloperMode() {
            return developerMode;
        }

        @Override
        public boolean hasCompatibilityFlag(CompatibilityFlag flag) {
            return compatibilityFlags.contains(flag);
        }

        @Override
        public boolean hasPreviewFlag(PreviewFlag flag) {
            return previewFlags.contains(flag);
        }

        @Override
        public List<CommandLineConnectionDescriptor> getPredefinedConnections() {
            // Returns a copy so callers cannot change the stored list.
            return new ArrayList<CommandLineConnectionDescriptor>(predefinedConnections);
        }

        @Override
        public CommandLineConnectionDescriptor getAutoConnectConnection() {
            return autoConnectConnection;
        }
        
        public void dump() {
            // The text is built only when info logging is on, so the string building is skipped
            // otherwise.
            if (log.isInfoEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Using global options:");
                builder.append("\n\tconnection = ");
                if (predefinedConnections.isEmpty()) {
                    builder.append("<empty>");
                } else {
                    builder.append("<list>");
                    for (CommandLineConnectionDescriptor connection : predefinedConnections) {
                        builder.append("\n\t\t[").append(connection).append(']');
                    }
                }
                builder.append("\n\tconnect = ");
                if (autoConnectConnection == null) {
                    builder.append("<none>");
                } else {
                    builder.append('[').append(autoConnectConnection).append(']');
                }
                builder.append("\n\tdeveloperMode = ").append(developerMode);
                builder.append("\n\tcompatibilityFlags = ").append(compatibilityFlags);
                builder.append("\n\tpreviewFlags = ").append(previewFlags);
                log.info(builder.toString());
            }
        }
        
    } // End of OptionsState class
    
} // End of GlobalCommandLineOptionProcessor class
