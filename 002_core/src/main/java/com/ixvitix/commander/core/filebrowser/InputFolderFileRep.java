/*
 * Special file rep identified only by its name, marking the input folder; copy makes a new
 * instance with the same name.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.SpecialFileRep;

public class InputFolderFileRep extends SpecialFileRep {

	public InputFolderFileRep(String name) {
		super(name);
	}

	@Override
	public FileRep copy() {
		return new InputFolderFileRep(getFileName());
	}

}
