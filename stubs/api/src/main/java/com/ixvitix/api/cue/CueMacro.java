// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.util.List;

/**
 * A macro of a cue or a stack: the lines the player runs (getText) and the fields of the action
 * they were made from, so that the editor can show them again. A macro whose lines were not made
 * by this program has an unknown creator.
 */
public interface CueMacro {

    CueMacroAction getAction();

    int getCueNumber();

    int getPlaybackNumber();

    String getNetworkHost();

    int getNetworkPort();

    CueMacroNetworkCommandLineSeparator getNetworkCommandSeparator();

    List<String> getNetworkCommands();

    String getSpxProjectName();

    String getSpxRundownName();

    SpxRundownCommand getSpxRundownCommand();

    String getSpxItemId();

    String getSpxFunction();

    String getSpxFunctionParams();

    int getSpxLayerNumber();

    List<String> getText();

    boolean isUnknownCreator();
}
