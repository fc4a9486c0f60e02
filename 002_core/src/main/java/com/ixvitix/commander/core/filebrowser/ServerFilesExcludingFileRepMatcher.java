/*
 * Matches the server files to hide from the browser: a file matches only when
 * SpecialFileRepMatcher rejects it and it is hidden, a thumbnail, metadata, or exactly
 * "/ixvitix/media/lost+found". One eagerly created shared instance delegates each call to the
 * combined matcher.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.AbsolutePathEqualsFileRepMatcher;
import com.ixvitix.api.file.AndFileRepMatcher;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HiddenFileRepMatcher;
import com.ixvitix.api.file.MetadataFileRepMatcher;
import com.ixvitix.api.file.NotFileRepMatcher;
import com.ixvitix.api.file.OrFileRepMatcher;
import com.ixvitix.api.file.ThumbnailFileRepMatcher;

public final class ServerFilesExcludingFileRepMatcher implements FileRepMatcher {

    /**
     * Example: a hidden file that SpecialFileRepMatcher also matches is not excluded; the
     * lost+found term matches only that exact absolute path, not entries beneath it.
     */
    private final FileRepMatcher impl = new AndFileRepMatcher(
            new NotFileRepMatcher(SpecialFileRepMatcher.getInstance()),
            new OrFileRepMatcher(HiddenFileRepMatcher.getInstance(), ThumbnailFileRepMatcher.getInstance(),
                    MetadataFileRepMatcher.getInstance(), new AbsolutePathEqualsFileRepMatcher("/ixvitix/media/lost+found")));

    private ServerFilesExcludingFileRepMatcher() {
        
    }

    /**
     * Created when the class loads; the private constructor means getInstance always returns this
     * object.
     */
    private static final ServerFilesExcludingFileRepMatcher instance = new ServerFilesExcludingFileRepMatcher();

    public static ServerFilesExcludingFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return impl.matches(fileRep);
    }

}
