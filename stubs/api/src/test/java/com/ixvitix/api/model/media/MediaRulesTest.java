// Replacement of com.ixvitix.api, written from the Commander's calls: frame rates, file kinds, import paths, value types.
package com.ixvitix.api.model.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.media.impl.NameAndProgress;
import com.ixvitix.api.video.EncodingType;
import org.junit.jupiter.api.Test;

class MediaRulesTest {

    @Test
    void frameRatesAreValidatedAndSnapToNtsc() {
        assertNull(MediaUtils.validateFpsString("25"));
        assertNotNull(MediaUtils.validateFpsString("0"));
        assertNotNull(MediaUtils.validateFpsString("1001"));
        assertNotNull(MediaUtils.validateFpsString("abc"));
        assertEquals(30000 / 1001.0, MediaUtils.normalizeFps(29.97));
        assertEquals(12.346, MediaUtils.normalizeFps(12.34567));
    }

    @Test
    void importNamesAndIntermediateFilesFollowTheTemplate() {
        MediaTransformationTemplate t = new MediaTransformationTemplate(true, null, "\\");
        t.setOriginalFile("C:\\clips\\Show.MOV");
        assertEquals("Show", MediaUtils.getBaseName(t));
        t.setTargetFile("/ixvitix/media/show/Show.mov");
        t.setEncodingType(EncodingType.HAP);
        assertEquals("/ixvitix/media/show/.intermediate_Show.MOV", MediaUtils.generateServerIntermediateFile(t));
        t.setTargetFile("/ixvitix/media/show/Show.mp4");
        t.setKeepOriginalFile(true);
        assertEquals("/ixvitix/media/show/Show.MOV", MediaUtils.generateServerIntermediateFile(t));
        assertTrue(MediaUtils.isVideoFile(t.getOriginalFile()));
        assertTrue(new MediaTransformationTemplate(t).isKeepOriginalFile());
    }

    @Test
    void enumeratedValuesRejectWhatTheyDoNotKnow() {
        assertEquals(CrossfadeType.DISABLED, CrossfadeType.valueOf(1L));
        assertThrows(IllegalArgumentException.class, () -> CrossfadeType.valueOf(7L));
        assertEquals(StreamMedia.Protocol.SRT, StreamMedia.Protocol.detect(" SRT://127.0.0.1:9000"));
        assertEquals(StreamMedia.Protocol.NOT_SUPPORTED, StreamMedia.Protocol.detect("udp://"));
        assertEquals(SpxLayers.range(2, 5), SpxLayers.parse("2-5"));
        assertThrows(IllegalArgumentException.class, () -> SpxLayers.single(21));
        assertEquals("clip (Transfer 40%)", new NameAndProgress(MediaLibraryTest.clip("clip"), "Transfer", 40).toString());
        assertEquals("clip", new NameAndProgress(MediaLibraryTest.clip("clip"), null, 0).toString());
    }
}
