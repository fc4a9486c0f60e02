/*
 * Lets the entry macro action read and replace an entry's macro.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueMacro;

public interface EditCueStackEntryMacroCookie
{

	CueMacro getEntryMacro();

	void setEntryMacro( CueMacro entryMacro );

}
