// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** Flags of an attribute constraint, as the player reports them (RO, TRIG, NP, NPROG). */
public enum ControlAttributeFlag {
    READ_ONLY, TRIGGER, NON_PERMANENT, NON_PROGRAMMABLE
}
