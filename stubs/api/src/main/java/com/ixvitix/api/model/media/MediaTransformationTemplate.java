// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.file.ImageSequence;
import com.ixvitix.api.video.EncodingType;

/**
 * How one imported file (or sequence, or sequence frame) becomes a media: where it goes on the
 * server, whether it is uploaded and encoded, and what may be overwritten on the way.
 */
public class MediaTransformationTemplate {

    private final Object transformationOf;
    private final String fileSeparator;
    private String name;
    private String originalFile;
    private String targetFile;
    private String suggestedServerName;
    private long size;
    private double fps;
    private EncodingType encodingType = EncodingType.DEFAULT;
    private ImageSequence sequence;
    private boolean isSequence;
    private boolean inSequence;
    private boolean skipTransfer;
    private boolean skipEncoding;
    private boolean keepOriginalFile;
    private boolean keepOriginalOverwriteOk;
    private boolean targetOverwriteOk;

    /**
     * @param transfer whether the file is uploaded (false: it is on the server already)
     * @param transformationOf what is imported, e.g. the local FileRep
     * @param fileSeparator separator of the original file's path
     */
    public MediaTransformationTemplate(boolean transfer, Object transformationOf, String fileSeparator) {
        this.skipTransfer = !transfer;
        this.transformationOf = transformationOf;
        this.fileSeparator = fileSeparator;
    }

    public MediaTransformationTemplate(MediaTransformationTemplate o) {
        this(!o.skipTransfer, o.transformationOf, o.fileSeparator);
        name = o.name;
        originalFile = o.originalFile;
        targetFile = o.targetFile;
        suggestedServerName = o.suggestedServerName;
        size = o.size;
        fps = o.fps;
        encodingType = o.encodingType;
        sequence = o.sequence;
        isSequence = o.isSequence;
        inSequence = o.inSequence;
        skipEncoding = o.skipEncoding;
        keepOriginalFile = o.keepOriginalFile;
        keepOriginalOverwriteOk = o.keepOriginalOverwriteOk;
        targetOverwriteOk = o.targetOverwriteOk;
    }

    public Object getTransformationOf() {
        return transformationOf;
    }

    public String getFileSeparator() {
        return fileSeparator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The local path (for a sequence its path with name and length). */
    public String getOriginalFile() {
        return originalFile;
    }

    public void setOriginalFile(String originalFile) {
        this.originalFile = originalFile;
    }

    /** The server path of the media, null until chosen. */
    public String getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    /** The path below the target folder that the server copy should get, "/"-separated. */
    public String getSuggestedServerName() {
        return suggestedServerName;
    }

    public void setSuggestedServerName(String suggestedServerName) {
        this.suggestedServerName = suggestedServerName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getFps() {
        return fps;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    public EncodingType getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(EncodingType encodingType) {
        this.encodingType = encodingType;
    }

    public ImageSequence getSequence() {
        return sequence;
    }

    public void setSequence(ImageSequence sequence) {
        this.sequence = sequence;
    }

    public boolean isSequence() {
        return isSequence;
    }

    public void isSequence(boolean sequence) {
        this.isSequence = sequence;
    }

    /** Whether this is one frame of a sequence. */
    public boolean inSequence() {
        return inSequence;
    }

    public void inSequence(boolean inSequence) {
        this.inSequence = inSequence;
    }

    public boolean isSkipTransfer() {
        return skipTransfer;
    }

    public void setSkipTransfer(boolean skipTransfer) {
        this.skipTransfer = skipTransfer;
    }

    public boolean isSkipEncoding() {
        return skipEncoding;
    }

    public void setSkipEncoding(boolean skipEncoding) {
        this.skipEncoding = skipEncoding;
    }

    public boolean isKeepOriginalFile() {
        return keepOriginalFile;
    }

    public void setKeepOriginalFile(boolean keepOriginalFile) {
        this.keepOriginalFile = keepOriginalFile;
    }

    public boolean isKeepOriginalOverwriteOk() {
        return keepOriginalOverwriteOk;
    }

    public void setKeepOriginalOverwriteOk(boolean keepOriginalOverwriteOk) {
        this.keepOriginalOverwriteOk = keepOriginalOverwriteOk;
    }

    public boolean isTargetOverwriteOk() {
        return targetOverwriteOk;
    }

    public void setTargetOverwriteOk(boolean targetOverwriteOk) {
        this.targetOverwriteOk = targetOverwriteOk;
    }

    @Override
    public String toString() {
        return originalFile + " -> " + targetFile + " (" + encodingType + (isSequence ? ", sequence " + fps + " fps" : "") + ")";
    }
}
