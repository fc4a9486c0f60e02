package com.ixvitix.commander.startup.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.video.EncodingType;
import com.ixvitix.commander.core.filebrowser.CreateServerDirectoryAction;
import com.ixvitix.commander.core.filebrowser.ServerFilesDeleteHandler;
import com.ixvitix.commander.core.filebrowser.ServerFilesRootNode;
import com.ixvitix.commander.core.media.ExternalFilesToSlotPasteType;
import com.ixvitix.commander.core.media.EncodeOnServerAction;
import com.ixvitix.commander.core.media.FileRepToSlotPasteType;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** G: media library jobs against the stand-in player. */
class MediaJobsTest {
    // Jobs behind a progress dialog run off the event thread here: without the progress UI module it would block.

    private static StandInProject s;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() throws Exception {
        s.close();
    }

    /** G2, G5: a local file dropped on a slot is uploaded into the player's media and named in its library; deleting empties it. */
    @Test
    void importLocalFileIntoSlotThenDelete(@TempDir Path dir) throws Exception {
        File png = dir.resolve("green.png").toFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        MediaLibrary library = s.project.getMediaLibrary();
        MediaSlot slot = StandInProject.onEdt(() -> library.getSlot(0, 3));
        Transferable files = transferable(List.of(png));
        new ExternalFilesToSlotPasteType(s.project, slot, files).paste();

        Path uploaded = s.player.ftpRoot().resolve("ixvitix/media/green.png");
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        waitFor(() -> Files.exists(uploaded) && Files.exists(xml) && Files.readString(xml).contains("green.png"));
        assertEquals(Files.size(png.toPath()), Files.size(uploaded));

        StandInProject.onEdt(() -> { slot.removeMedia(); return null; });
        waitFor(() -> !Files.readString(xml).contains("green.png"));
        assertNull(StandInProject.onEdt(slot::getMedia));
    }

    /** G10, G3: the Files tab lists the player's media folder; a folder is made and a file deleted there; a server file goes into a slot. */
    @Test
    void browseMakeFolderDeleteAndPutServerFileIntoSlot() throws Exception {
        Path media = s.player.ftpRoot().resolve("ixvitix/media");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", media.resolve("blue.png").toFile());
        Files.writeString(media.resolve("old.png"), "x");
        Node root = StandInProject.onEdt(() -> new ServerFilesRootNode(s.project));
        Node mediaNode = StandInProject.onEdt(() -> root.getChildren().getNodes()[0]);
        assertEquals(List.of("blue.png", "old.png"), names(mediaNode));

        ServerFileRep mediaRep = mediaNode.getLookup().lookup(ServerFileRep.class);
        StandInProject.onEdt(() -> { new CreateServerDirectoryAction(Lookups.singleton(mediaRep)).actionPerformed(null); return null; });
        assertTrue(Files.isDirectory(media.resolve("NewFolder")));

        Node old = Stream.of(mediaNode.getChildren().getNodes(true)).filter(n -> n.getDisplayName().equals("old.png")).findFirst().get();
        new ServerFilesDeleteHandler(s.project.getMediaLibrary(), SerialAccess.getQueue()).deletePaths(new Node[]{old});
        waitFor(() -> !Files.exists(media.resolve("old.png")));

        MediaSlot slot = StandInProject.onEdt(() -> s.project.getMediaLibrary().getSlot(0, 5));
        StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, slot, List.of(mediaRep.getChild("blue.png"))).paste());
        Path xml = media.resolve(".system/media_library.xml");
        waitFor(() -> Files.exists(xml) && Files.readString(xml).contains("blue.png"));
    }

    /** G11: two server videos encoded on the server: both encodings run and write targets named after them. */
    @Test
    void encodeServerFiles() throws Exception {
        Path dir = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/media/enc"));
        Files.write(dir.resolve("a.mov"), new byte[300_000]);
        Files.write(dir.resolve("b.mov"), new byte[300_000]);
        ServerFileRep folder = s.project.getConnection().getFileManager().roots()[0].getChild("enc");
        Lookup targets = Lookups.fixed(folder.getChild("a.mov"), folder.getChild("b.mov"), s.project);
        Action encode = StandInProject.onEdt(() -> ((ContextAwareAction) new EncodeOnServerAction()).createContextAwareInstance(targets));
        AnsweringDialogDisplayer.getDefault().onShow = panel -> chooseCodec((Container) panel);
        try {
            StandInProject.onEdt(() -> { encode.actionPerformed(null); return null; });
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        // The targets are named after the sources, in the transfer dialog's target folder (the media root).
        waitFor(() -> { try (Stream<Path> files = Files.list(dir.getParent())) {
            return files.map(f -> f.getFileName().toString()).filter(n -> n.matches("[ab]\\b.*\\.mov")).count() == 2; } });
    }

    /** The user picks HAP as the default format. */
    private static void chooseCodec(Container panel) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JComboBox<?> box && box.getItemCount() > 1 && box.getItemAt(0) instanceof EncodingType) {
                box.setSelectedItem(EncodingType.HAP);
            } else if (c instanceof Container inner) {
                chooseCodec(inner);
            }
        }
    }

    private static List<String> names(Node folder) {
        return Stream.of(folder.getChildren().getNodes(true)).map(Node::getDisplayName).filter(n -> !n.startsWith(".")).sorted().toList();
    }

    static Transferable transferable(List<File> files) {
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
