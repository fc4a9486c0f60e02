// Replacement of com.ixvitix.api, written from the Commander's calls: the media library file format.
package com.ixvitix.api.model.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.media.impl.DefaultHtmlMedia;
import com.ixvitix.api.model.media.impl.DefaultInputMedia;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.model.media.impl.DefaultSpxMedia;
import com.ixvitix.api.model.media.impl.DefaultStreamMedia;
import com.ixvitix.api.model.media.impl.DefaultTextMedia;
import com.ixvitix.api.model.media.impl.DefaultTransferMedia;
import com.ixvitix.api.model.media.impl.MediaLibraryXml;
import com.ixvitix.api.video.CodecType;
import com.ixvitix.api.video.EncodingType;
import java.awt.Color;
import java.io.StringReader;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

class MediaLibraryXmlTest {

    private static DefaultMediaLibrary roundTrip(MediaLibrary library) throws Exception {
        String text = new XMLOutputter().outputString(MediaLibraryXml.write(library));
        return MediaLibraryXml.read(new SAXBuilder().build(new StringReader(text)));
    }

    private static Document parse(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml));
    }

    @Test
    void everyKindOfMediaSurvivesTheFileWithItsKeyAndSharing() throws Exception {
        DefaultMediaLibrary library = new DefaultMediaLibrary();
        RemoteFileMedia clip = MediaLibraryTest.clip("clip");
        clip.setFps(29.97);
        clip.setSize(1234567890123L);
        clip.setCrossfadeType(CrossfadeType.DISABLED);
        library.getSlot(0, 1).setMedia(clip);
        library.getSlot(7, 200).setMedia(clip);
        library.getSlot(0, 1).setMediaInOut(0.1, 0.9);
        TextMedia text = new DefaultTextMedia();
        text.setText("two\nlines & <tags> \"quoted\"");
        text.setFontColor(new Color(10, 20, 30, 40));
        text.setScrollDirection(TextMedia.ScrollDirection.LEFT);
        library.getSlot(0, 2).setMedia(text);
        SpxMedia spx = new DefaultSpxMedia();
        spx.setSpxLayers(SpxLayers.range(2, 5));
        library.getSlot(0, 3).setMedia(spx);
        TransferMedia transfer = new DefaultTransferMedia("C:\\clips\\a.mov", "/ixvitix/media/a.mov");
        transfer.setEncodingType(EncodingType.HAP);
        transfer.setCodecType(CodecType.HAP);
        library.getSlot(0, 4).setMedia(transfer);
        library.getSlot(0, 5).setMedia(new DefaultStreamMedia("cam", "srt://127.0.0.1:9000"));
        library.getSlot(0, 6).setMedia(new DefaultInputMedia("input://0/1", "Input 1"));
        HtmlMedia html = new DefaultHtmlMedia();
        html.setDescription(null);
        library.getSlot(0, 7).setMedia(html);
        library.getCollection(7).setName("Seven");
        library.getCollection(9).setName("");

        DefaultMediaLibrary read = roundTrip(library);
        for (int i = 1; i <= 7; i++) {
            assertEquals(library.getMedia(0, i), read.getMedia(0, i), "slot " + i);
            assertEquals(library.getMedia(0, i).getKey(), read.getMedia(0, i).getKey());
        }
        assertSame(read.getMedia(0, 1), read.getMedia(7, 200));
        assertEquals("Seven", read.getCollection(7).getName());
        assertNull(read.getLazyCollection(9));
        assertNull(read.getMedia(0, 7).getDescription());
        assertEquals(8, read.ensureRegistration(MediaLibraryTest.clip("new")).getKey());
    }

    @Test
    void malformedLibrariesAreRejected() throws Exception {
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXml.read(parse("<mediaLibrary version='2'/>")));
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXml.read(parse(
                "<mediaLibrary version='1'><media key='1' type='VIDEO'/></mediaLibrary>")));
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXml.read(parse(
                "<mediaLibrary version='1'><media key='1' type='REMOTE_FILE' fps='fast'/></mediaLibrary>")));
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXml.read(parse(
                "<mediaLibrary version='1'><media key='1' type='WEB'/><media key='1' type='WEB'/></mediaLibrary>")));
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXml.read(parse(
                "<mediaLibrary version='1'><collection index='0'><slot index='1' media='4'/></collection></mediaLibrary>")));
        assertThrows(IxvitixApiCollectionIndexOutOfRangeXmlException.class, () -> MediaLibraryXml.read(parse(
                "<mediaLibrary version='1'><collection index='256'/></mediaLibrary>")));
    }
}
