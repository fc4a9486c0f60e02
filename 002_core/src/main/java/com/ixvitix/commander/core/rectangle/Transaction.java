/*
 * Pairs an original and current area, ended by commit or rollback.
 */
package com.ixvitix.commander.core.rectangle;

public interface Transaction {

	RectangularArea getOriginal();

	RectangularArea getCurrent();
	
	void commit();
	
	void rollback();
}
