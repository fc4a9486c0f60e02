package com.ixvitix.commander.core.valueview;

/**
 * Helper utils which decorates string representations of a target value regarding some property.<br/>
 * Example would be appending some fix unit title <code>mm</code> for a number value.
 */
public interface StringValueDecorator {

	/** Returns a decorated representation of <code>value</code> as a String. */
	String decorate(String value);
	
}
