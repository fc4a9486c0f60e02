/*
 * Builds media transformation templates from imported file representations and lists a sequence's
 * member files in name order. For a sequence, buildTemplate takes the name, original path and size
 * from the sequence; otherwise it takes them from the file itself. It then sets the suggested
 * server name and an encoding type chosen by MediaUtils. Both working methods are static, and the
 * lazily created instance holds no instance state.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepByNameComparator;
import com.ixvitix.api.file.ImportedFileRep;
import com.ixvitix.api.model.media.MediaTransformationTemplate;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.video.EncodingType;
import com.ixvitix.commander.core.filebrowser.FileRepInfoService;

import java.util.Arrays;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaImportUtils {

    private static MediaImportUtils instance;
    
    private static final Logger log = LoggerFactory.getLogger(MediaImportUtils.class);
    /**
     * Looked up once when the class loads; expandSequence depends on it.
     */
    private static final FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);
    
    private MediaImportUtils() {
    }

    /**
     *
     * @return the shared instance of {@link MediaImportUtils}
     */
    public static MediaImportUtils getInstance() {
        if (instance == null) {
            instance = new MediaImportUtils();
        }
        return instance;
    }

    /**
     * builds a transformation template for specified filerep
     * @param imported
     * @return 
     */
    
    public static MediaTransformationTemplate buildTemplate(ImportedFileRep imported) {
      
    	FileRep fileRep = imported.getFileRep(); 
        MediaTransformationTemplate template = new MediaTransformationTemplate(true, fileRep, fileRep.getFileSeparator());

        // For a sequence the size is the sum over all its files, and the original path is built
        // from the sequence's name and length, not from one file.
        if (fileRep.isSequence()) {
            template.setName(fileRep.getSequence().getNameWithDots());
            template.setOriginalFile(fileRep.getSequence().getPathWithNameWithLength());
            template.setSize(fileRep.getSequence().getFileSizeSum());
            
            if (fileRep.getSequence() == null) {
                log.warn("*** fileRep is sequence but has null sequence! ***");
            }
            template.setSequence(fileRep.getSequence());
        }
        else {
            template.setName(fileRep.getFileName());
            template.setOriginalFile(fileRep.getAbsolutePath());
            template.setSize(fileRep.getSize());
        }

        template.setSuggestedServerName(imported.getSuggestedServerName());
        
        // Files that MediaUtils deems encodable get the default encoding; all others are marked
        // NOT_ENCODABLE.
        if(MediaUtils.isEncodableFileRep(fileRep)) {
        template.setEncodingType(EncodingType.DEFAULT);
        }
        else {
        	template.setEncodingType(EncodingType.NOT_ENCODABLE);
        }
        
        template.isSequence(fileRep.isSequence());

        return template;
    }

    
    /**
     * Lists the sequence's files through the info service and sorts the returned array in place by
     * name; listFiles must return an array, since a null is passed straight to Arrays.sort.
     */
    public static FileRep[] expandSequence(FileRep sequenceFileRep) {
    	
    	FileRep[] sequenceFiles = infoService.listFiles(sequenceFileRep);
	  Arrays.sort(sequenceFiles, FileRepByNameComparator.getInstance());							
    	
    	return sequenceFiles;
    }
}
