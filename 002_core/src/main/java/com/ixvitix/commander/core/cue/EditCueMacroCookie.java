/*
 * Lets the macro edit action read and replace an item's cue macro.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueMacro;

public interface EditCueMacroCookie
{

	CueMacro getMacro();

	void setMacro( CueMacro macro );

}
