package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.MediaTransformationTemplate;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;

import java.util.Collection;
import java.util.List;

/**
 * User dialogs the media import calls to edit media, pick options and report results; boolean edit
 * methods return whether the user accepted.
 */
public interface FileRepMediaImporterInteractions {

    List<MediaTransformationTemplate> editTemplates(Collection<? extends MediaTransformationTemplate> templates);

    boolean editHtmlMedia(HtmlMedia htmlMedia);

    HtmlMedia newHtmlMedia();

    boolean editTextMedia(TextMedia textMedia);

    TextMedia newTextMedia();

    boolean editWebMedia(WebMedia webMedia);

    WebMedia newWebMedia();

    boolean editStreamMedia(StreamMedia streamMedia);

    StreamMedia newStreamMedia();

    boolean editSpxMedia(SpxMedia spxMedia);

    SpxMedia newSpxMedia();

    /**
     * Returns the frame rate chosen for an image sequence of imageCount images, starting from
     * defaultFps.
     */
    double askFps(int imageCount, double defaultFps, String sequenceFilename);

    String sequenceAudioFileSelector(final String oldAudio);

    void showError(String msg);

    void showWarning(String msg);

    /**
     * Ask whether, when importing file series, one should rename the files
     * appended to the existing collection. Only gets queried when there are
     * existing slots in the target collection and the input OFL contains series
     * of single images so that appending will lead to the same image appear as
     * sequential slots in the same collection.
     *
     * @return true if the user wants to rename, false otherwise
     */
    boolean selectRenameCollections();

    /**
     * Ask whether, when importing to the last collection of the library, the
     * excess slots should be appended as a new collection or discarded. Only
     * gets queried when the total number of slots will exceed the slot hard
     * limit when importing.
     *
     * @return true if the user wants excess slots to spill into a newly created
     * collection, false otherwise
     */
    boolean selectCanSpill();

    /**
     * Ask whether, when importing to the last collection of the library, an
     * additional collection is allowed to be created to accomodate all the
     * media. Only gets queried when the library is full but still some media is
     * left.
     *
     * @return true if the user allows wrapping, false otherwise
     */
    boolean selectCanWrap();

    /**
     * Ask whether, when importing, the selected slots should be overwritten by
     * the media. Gets queried when the media to import is so much that it will
     * overwrite slots.
     *
     * @param swallowedCount the number of slots that would be overwritten, for
     * information to the user
     * @return true if the user allows overwriting
     */
    boolean selectOverwrite(int swallowedCount);

    /**
     * Returns what to do when the import does not fit; CANCEL stops, the others upload only the
     * fitting media or all of it.
     */
    ImportReport.OverflowVariant selectOverflowVariant();
    
    void showTasks(boolean bringIntoView, boolean bringToFront);

    /**
     * Called with the number of dropped files whose names were rejected, so the user can be told.
     */
    void notifyRejectedFilenames(int count);
}
