/*
 * Special file rep identified only by its name, marking the generator folder; copy makes a new
 * instance with the same name.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.SpecialFileRep;

public class GeneratorFolderFileRep extends SpecialFileRep {

	public GeneratorFolderFileRep(String name) {
		super(name);
	}

	@Override
	public FileRep copy() {
		return new GeneratorFolderFileRep(getFileName());
	}

}
