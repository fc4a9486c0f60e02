/*
 * Marker special file rep for the network folder, identified only by its name; copy builds a new
 * instance with the same file name.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.SpecialFileRep;

public class NetworkFolderFileRep extends SpecialFileRep {

  public NetworkFolderFileRep(String name) {
    super(name);
  }

  @Override
  public FileRep copy() {
    return new NetworkFolderFileRep(getFileName());
  }

}
