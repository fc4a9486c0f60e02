/*
 * Checks whether input medias in a media library point at input sources the server does not offer,
 * and warns the user without changing anything. The constructor gathers every InputMedia from all
 * collections and slots, keyed by media key. It compares each one's source with the input
 * manager's source ids and keeps the failing medias and their sorted names. isNecessary returns
 * the flag fixed there and the presenter builds its text from the names. adapt only reports
 * success, so the medias stay in the library as they are.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaLibraryMissingInputAdaptation implements Adaptation {

    
    private final Set<String> availableSourceIds;
    /**
     * Keyed by media key, so two slots holding medias with the same key leave only the last one
     * seen.
     */
    private final Map<Integer, InputMedia> inputMedias = new HashMap<>();
    private final List<InputMedia> problemInputMedias = new ArrayList<>();
    private final List<String> problemInputMediaNames = new ArrayList<>();

    private final boolean necessary;

    private static final Logger log = LoggerFactory.getLogger(MediaLibraryMissingInputAdaptation.class);   
    

    public MediaLibraryMissingInputAdaptation(MediaLibrary mediaLibrary, InputManager inputManager) {
        availableSourceIds = inputManager.sourceIds();
        // When the server reports no source ids at all, the check is skipped and nothing is
        // flagged, rather than flagging every input media.
        if (availableSourceIds.isEmpty()) {
            necessary = false;
        } else {
            for (int ci = 0; ci < mediaLibrary.getCollectionCount(); ci++) {
                MediaCollection collection = mediaLibrary.getCollection(ci);
                for (int si = 0; si < collection.getSlotCount(); si++) {
                    Media media = collection.getMedia(si);
                    if (media != null && media instanceof InputMedia) {
                        inputMedias.put(media.getKey(), (InputMedia) media);
                    }
                }
            }

            if (inputMedias.isEmpty()) {
                necessary = false;
            }else {
                for (InputMedia media : inputMedias.values()) {
                    String source = media.getSource();
                    // The values come from a HashMap, so the order of problemInputMedias is not
                    // defined; the names are sorted afterwards to give the dialog a stable order.
                    if (!availableSourceIds.contains(source)){
                        problemInputMedias.add(media);
                    }
                }

                // Collecting input medias names for all not available sources
                if (!problemInputMedias.isEmpty()) {
                    for(InputMedia media : problemInputMedias) {
                        problemInputMediaNames.add(media.getName());
                    }
            }
            necessary = !problemInputMedias.isEmpty();
            }
        }
        // Sorting runs on every path; on the early-exit paths the list is empty, so it has no
        // effect.
        Collections.sort(problemInputMediaNames);
    }

    @Override
    public Object createAdaptationConfig() {
        return null;
    }


    @Override
    public AdaptationPresenter createPresenter() {
        String title, content;
        // Check if single or several input medias are affected
        if(problemInputMedias.size()> 1) {
            // More than one affected media gives the plural text, listing names separated by line
            // breaks with a cutoff of 20 and an ellipsis marker; otherwise the singular wording is
            // used.
            title = "File contains input medias not present on the server";
            content ="<html><nobr>The file contains input medias which are not available on the server.<br>" +
                    "Input card(s) are not connected, are different type or file is from old GUI version</nobr><br>&nbsp;<br>" +
                    "<nobr>Such a situation exists for following input medias:<br>" + StringUtils.joinWithCutoff(problemInputMediaNames, "<br>","<br>",20,"...")
                    + "</nobr><br>&nbsp;<br>" +
                    "<nobr>Missing input medias will remain in media library but playback might not be possible.<br>&nbsp;<br>";
        } else {
            title = "File contains input media not present on the server";
            content = "<html><nobr>The file contains input media which is not available on the server.<br>" +
                    "Input card is not be connected, is different type or file is from old GUI version</nobr><br>&nbsp;<br>" +
                    "<nobr>Such a situation exists for following input media:<br>" + StringUtils.joinWithEllipsisAndRemainder(problemInputMediaNames,2)
                    + "</nobr><br>&nbsp;<br>" +
                    "<nobr>Missing input media will be loaded into media library but their playback might not be possible.<br>&nbsp;<br>";  

        }

        return new StaticAdaptationPresenter(new WarningAdaptationPanel(title, content));
    }


    @Override
    public boolean adapt(Object adaptationConfig) {
        // Nothing is modified: the missing medias are kept, as the dialog states, and success is
        // reported.
        return true;
    }


    @Override
    public boolean isNecessary() {
        return necessary;
    }

}
