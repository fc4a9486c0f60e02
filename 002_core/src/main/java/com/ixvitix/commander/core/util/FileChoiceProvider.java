/*
 * Declares one method returning a File chosen for a given type string.
 */
package com.ixvitix.commander.core.util;

import java.io.File;

public interface FileChoiceProvider {

	public File chooseFile(String fileType);
	
}
