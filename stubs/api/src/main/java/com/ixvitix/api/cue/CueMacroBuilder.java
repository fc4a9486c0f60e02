// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the fields of a macro; {@link #build()} freezes them. Fields left unset keep their
 * defaults (action CUSTOM, no text, numbers 1, empty strings).
 */
public class CueMacroBuilder implements CueMacro {

    private CueMacroAction action = CueMacroAction.CUSTOM;
    private int cueNumber = 1;
    private int playbackNumber = 1;
    private String networkHost = "";
    private int networkPort = 0;
    private CueMacroNetworkCommandLineSeparator networkCommandSeparator = CueMacroNetworkCommandLineSeparator.CRLF;
    private List<String> networkCommands = Collections.emptyList();
    private String spxProjectName = "";
    private String spxRundownName = "";
    private SpxRundownCommand spxRundownCommand = SpxRundownCommand.PLAY;
    private String spxItemId = "";
    private String spxFunction = "";
    private String spxFunctionParams = "";
    private int spxLayerNumber = 1;
    private List<String> text = Collections.emptyList();
    private boolean unknownCreator;

    public CueMacroBuilder setCueMacroAction(CueMacroAction action) {
        this.action = action;
        return this;
    }

    public CueMacroBuilder setCueNumber(int cueNumber) {
        this.cueNumber = cueNumber;
        return this;
    }

    public CueMacroBuilder setPlaybackNumber(int playbackNumber) {
        this.playbackNumber = playbackNumber;
        return this;
    }

    public CueMacroBuilder setNetworkHost(String networkHost) {
        this.networkHost = networkHost;
        return this;
    }

    public CueMacroBuilder setNetworkPort(int networkPort) {
        this.networkPort = networkPort;
        return this;
    }

    public CueMacroBuilder setNetworkCommandSeparator(CueMacroNetworkCommandLineSeparator separator) {
        this.networkCommandSeparator = separator;
        return this;
    }

    public CueMacroBuilder setNetworkCommands(List<String> networkCommands) {
        this.networkCommands = new ArrayList<>(networkCommands);
        return this;
    }

    public CueMacroBuilder setSpxProjectName(String spxProjectName) {
        this.spxProjectName = spxProjectName;
        return this;
    }

    public CueMacroBuilder setSpxRundownName(String spxRundownName) {
        this.spxRundownName = spxRundownName;
        return this;
    }

    public CueMacroBuilder setSpxRundownCommand(SpxRundownCommand spxRundownCommand) {
        this.spxRundownCommand = spxRundownCommand;
        return this;
    }

    public CueMacroBuilder setSpxItemId(String spxItemId) {
        this.spxItemId = spxItemId;
        return this;
    }

    public CueMacroBuilder setSpxFunction(String spxFunction) {
        this.spxFunction = spxFunction;
        return this;
    }

    public CueMacroBuilder setSpxFunctionArgument(String spxFunctionParams) {
        this.spxFunctionParams = spxFunctionParams;
        return this;
    }

    public CueMacroBuilder setSpxLayerNumber(int spxLayerNumber) {
        this.spxLayerNumber = spxLayerNumber;
        return this;
    }

    public CueMacroBuilder setTextLines(List<String> text) {
        this.text = new ArrayList<>(text);
        return this;
    }

    /**
     * For macros read back whose lines this program did not write.
     */
    public CueMacroBuilder setUnknownCreator(boolean unknownCreator) {
        this.unknownCreator = unknownCreator;
        return this;
    }

    public ImmutableCueMacro build() {
        return ImmutableCueMacro.copyOf(this);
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
}
