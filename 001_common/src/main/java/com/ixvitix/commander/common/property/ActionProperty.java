/*
 * Declares an empty class in the property package, with no members.
 */
package com.ixvitix.commander.common.property;

public class ActionProperty
{
}
