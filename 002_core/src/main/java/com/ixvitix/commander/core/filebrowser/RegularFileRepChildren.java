/*
 * Child factory that lists a directory or an image sequence through FileRepInfoService. It groups
 * the listing into sequences, applies the optional include and exclude matchers, sorts it, and
 * turns each entry into a FileRepDirectoryItem key. For a sequence, only members whose sequence
 * key equals the parent's are kept.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.DirSequenceFirstFileRepByNameComparator;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.FileSystemException;
import com.ixvitix.api.file.ImageSequenceKey;
import com.ixvitix.api.file.ImageSequenceUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RegularFileRepChildren
    extends RefreshableChildFactory<FileRepDirectoryItem> {

  private static final Logger log = LoggerFactory
      .getLogger(RegularFileRepChildren.class);

  /**
   * Looked up once per class load and shared by every instance; listing fails if no service is
   * registered.
   */
  private static final FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);
  
  private final FileRep fileRep;

  private FileRepMatcher include;

  private FileRepMatcher exclude;

  public RegularFileRepChildren(FileRep fileRep) {
    this(fileRep, null, null);
  }

  public RegularFileRepChildren(FileRep fileRep, FileRepMatcher include,
      FileRepMatcher exclude) {
    // Only directories and sequences can have children; anything else is rejected at construction.
    if (!fileRep.isDirectory() && !fileRep.isSequence()) {
      throw new IllegalArgumentException(
          "Not a directory or sequence");
    }
    this.fileRep = fileRep;
    this.include = include;
    this.exclude = exclude;
  }

  protected FileRep getFileRep() {
    return fileRep;
  }

  protected FileRepMatcher getInclude() {
    return include;
  }

  protected FileRepMatcher getExclude() {
    return exclude;
  }

  @Override
  protected boolean createKeys(List<FileRepDirectoryItem> toPopulate) {
    FileRep[] files;
    try {
      files = infoService.listFiles(fileRep);
    } catch (FileSystemException ex) {
      log.debug("Failed to list children", ex);
      String msg;
      // The warning text depends on whether the parent is a sequence or a folder.
      if (getFileRep().isSequence()) {
        msg = "Failed to list sequence members. Sequence might be too long.";
      } else {
        msg = "Failed to list folder contents. Folder might contain too many files.";
      }
      // Shown later rather than inline, since key creation may run off the UI thread.
      DialogUtils.notifyLater(msg, DialogType.WARNING);
      // Returning true marks the key list as complete, so a failed listing leaves an empty,
      // finished child list instead of retrying.
      return true;
    }
    // An empty listing skips grouping and yields no children.
    if (files.length == 0) {
      return true;
    }
    // Collapses matching frames into sequence entries, applies the matchers, and sorts with
    // directories and sequences first, then by name.
    ArrayList<FileRep> tempList = ImageSequenceUtils.sequencify(fileRep,
        Arrays.asList(files), include, exclude,
        DirSequenceFirstFileRepByNameComparator.getInstance());
    ArrayList<FileRepDirectoryItem> finalTempList
        = new ArrayList<>(tempList.size());
    if (fileRep.isSequence()) {
      // Filter out anything that doesn't match the sequence key
      ImageSequenceKey seqKey = fileRep.getSequenceKey();
      for (FileRep item : tempList) {
        // The match check comes first so that a key is only built from items that form a sequence.
        if (ImageSequenceUtils.matches(item)) {
          // Drops sequences with a different key, such as another frame series in the same folder.
          if (seqKey.equals(new ImageSequenceKey(item))) {
            finalTempList.add(new FileRepDirectoryItem(item));
          }
        }
      }
    } else {
      for (FileRep item : tempList) {
        finalTempList.add(new FileRepDirectoryItem(item));
      }
    }
    // Keys are added in one step, after all filtering is done.
    toPopulate.addAll(finalTempList);
    return true;
  }

}
