/*
 * Declares an empty class with no state or behaviour.
 */
package com.ixvitix.commander.core.util;

public class NodeCustomizations {
}
