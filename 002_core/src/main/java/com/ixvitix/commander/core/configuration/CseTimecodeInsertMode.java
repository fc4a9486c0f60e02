/*
 * INCREMENT or CURRENT for the CSE timecode insert setting, defaulting to INCREMENT.
 */
package com.ixvitix.commander.core.configuration;

public enum CseTimecodeInsertMode {

    INCREMENT, CURRENT

}
