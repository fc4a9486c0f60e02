// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueMacroNetworkCommandLineSeparator;
import com.ixvitix.api.cue.SpxRundownCommand;

import java.util.Arrays;
import java.util.List;

/**
 * A frozen macro; equal when all fields are.
 */
public final class ImmutableCueMacro implements CueMacro {

    /**
     * The macro of a cue or stack that has none: a custom macro without lines.
     */
    public static final ImmutableCueMacro MACRO_NOT_SET = new CueMacroBuilder().build();

    private final CueMacroAction action;
    private final int cueNumber;
    private final int playbackNumber;
    private final String networkHost;
    private final int networkPort;
    private final CueMacroNetworkCommandLineSeparator networkCommandSeparator;
    private final List<String> networkCommands;
    private final String spxProjectName;
    private final String spxRundownName;
    private final SpxRundownCommand spxRundownCommand;
    private final String spxItemId;
    private final String spxFunction;
    private final String spxFunctionParams;
    private final int spxLayerNumber;
    private final List<String> text;
    private final boolean unknownCreator;

    private ImmutableCueMacro(CueMacro m) {
        this.action = m.getAction();
        this.cueNumber = m.getCueNumber();
        this.playbackNumber = m.getPlaybackNumber();
        this.networkHost = m.getNetworkHost();
        this.networkPort = m.getNetworkPort();
        this.networkCommandSeparator = m.getNetworkCommandSeparator();
        this.networkCommands = List.copyOf(m.getNetworkCommands());
        this.spxProjectName = m.getSpxProjectName();
        this.spxRundownName = m.getSpxRundownName();
        this.spxRundownCommand = m.getSpxRundownCommand();
        this.spxItemId = m.getSpxItemId();
        this.spxFunction = m.getSpxFunction();
        this.spxFunctionParams = m.getSpxFunctionParams();
        this.spxLayerNumber = m.getSpxLayerNumber();
        this.text = List.copyOf(m.getText());
        this.unknownCreator = m.isUnknownCreator();
    }

    public static ImmutableCueMacro copyOf(CueMacro macro) {
        return macro instanceof ImmutableCueMacro ? (ImmutableCueMacro) macro : new ImmutableCueMacro(macro);
    }

    @Override
    public CueMacroAction getAction() {
        return action;
    }

    @Override
    public int getCueNumber() {
        return cueNumber;
    }

    @Override
    public int getPlaybackNumber() {
        return playbackNumber;
    }

    @Override
    public String getNetworkHost() {
        return networkHost;
    }

    @Override
    public int getNetworkPort() {
        return networkPort;
    }

    @Override
    public CueMacroNetworkCommandLineSeparator getNetworkCommandSeparator() {
        return networkCommandSeparator;
    }

    @Override
    public List<String> getNetworkCommands() {
        return networkCommands;
    }

    @Override
    public String getSpxProjectName() {
        return spxProjectName;
    }

    @Override
    public String getSpxRundownName() {
        return spxRundownName;
    }

    @Override
    public SpxRundownCommand getSpxRundownCommand() {
        return spxRundownCommand;
    }

    @Override
    public String getSpxItemId() {
        return spxItemId;
    }

    @Override
    public String getSpxFunction() {
        return spxFunction;
    }

    @Override
    public String getSpxFunctionParams() {
        return spxFunctionParams;
    }

    @Override
    public int getSpxLayerNumber() {
        return spxLayerNumber;
    }

    @Override
    public List<String> getText() {
        return text;
    }

    @Override
    public boolean isUnknownCreator() {
        return unknownCreator;
    }

    private Object[] fields() {
        return new Object[] {action, cueNumber, playbackNumber, networkHost, networkPort, networkCommandSeparator,
            networkCommands, spxProjectName, spxRundownName, spxRundownCommand, spxItemId, spxFunction,
            spxFunctionParams, spxLayerNumber, text, unknownCreator};
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImmutableCueMacro && Arrays.equals(fields(), ((ImmutableCueMacro) obj).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    @Override
    public String toString() {
        return "CueMacro[" + action + ", " + text + "]";
    }
}
