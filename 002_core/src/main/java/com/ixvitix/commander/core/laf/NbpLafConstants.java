/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvitix.commander.core.laf;

public class NbpLafConstants {
}
