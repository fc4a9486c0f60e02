/*
 * Registers a sendopts option processor that declares no options and does nothing when run.
 */
package com.ixvitix.commander.common.commandline;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = OptionProcessor.class)
public class ModuleOptionsSuppressor extends OptionProcessor {

    @Override
    protected Set<Option> getOptions() {
        return Collections.emptySet();
    }

    @Override
    protected void process(Env env, Map<Option, String[]> optionValues) throws CommandException {
    }
    
} // End of ModuleOptionsSuppressor class
