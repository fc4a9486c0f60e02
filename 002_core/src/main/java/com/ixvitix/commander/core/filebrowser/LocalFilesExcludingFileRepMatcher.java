/*
 * Singleton matcher that matches a file rep when the hidden, thumbnail or metadata matcher does,
 * combined through an OR matcher. The local tree uses it as its exclude filter.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HiddenFileRepMatcher;
import com.ixvitix.api.file.MetadataFileRepMatcher;
import com.ixvitix.api.file.OrFileRepMatcher;
import com.ixvitix.api.file.ThumbnailFileRepMatcher;

public final class LocalFilesExcludingFileRepMatcher implements FileRepMatcher {

	private final FileRepMatcher impl;

	private LocalFilesExcludingFileRepMatcher() {
		impl = new OrFileRepMatcher(
				HiddenFileRepMatcher.getInstance(),
				ThumbnailFileRepMatcher.getInstance(),
				MetadataFileRepMatcher.getInstance());
	}

	/**
	 * Created eagerly when the class loads, so getInstance returns this same object every time.
	 */
	private static final LocalFilesExcludingFileRepMatcher instance = new LocalFilesExcludingFileRepMatcher();

	public static LocalFilesExcludingFileRepMatcher getInstance() {
		return instance;
	}

	@Override
	public boolean matches(FileRep fileRep) {
		return impl.matches(fileRep);
	}

}
