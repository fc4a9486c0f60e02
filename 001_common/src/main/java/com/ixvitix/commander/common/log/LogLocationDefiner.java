/*
 * Declares an empty placeholder class in the log package, with no members.
 */
package com.ixvitix.commander.common.log;

public class LogLocationDefiner
{
}
