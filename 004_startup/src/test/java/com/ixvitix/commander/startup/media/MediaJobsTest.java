/*
 * Runs media-library jobs against the player that StandInProject brings up: importing local files
 * and image sequences, browsing and editing the player's server files, encoding on the server,
 * copying and pasting between slots, generators, streams, thumbnails and upload progress. Results
 * are read from the player's FTP root (chiefly the uploaded files and media_library.xml under
 * .system) and from the slots' media, which is read on the event thread. Dialogs are answered
 * through AnsweringDialogDisplayer's onShow hook. Each test sets the hook before its action and
 * resets it to a no-op in a finally block, so no later test sees a stale answer. waitFor polls
 * each expected effect for up to 15 seconds.
 */
package com.ixvitix.commander.startup.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.api.video.EncodingType;
import com.ixvitix.commander.core.copy.media.MediaSlotCopyAction;
import com.ixvitix.commander.core.copy.media.MediaSlotPasteAction;
import com.ixvitix.commander.core.filebrowser.CreateServerDirectoryAction;
import com.ixvitix.commander.core.filebrowser.ServerFilesDeleteHandler;
import com.ixvitix.commander.core.filebrowser.ServerFilesPanel;
import com.ixvitix.commander.core.filebrowser.ServerFilesRootNode;
import com.ixvitix.commander.core.media.ExternalFilesToSlotPasteType;
import com.ixvitix.commander.core.media.EditMediaDurationAction;
import com.ixvitix.commander.core.media.EditMediaDurationPanel;
import com.ixvitix.commander.core.media.EditStreamMediaAction;
import com.ixvitix.commander.core.media.EditStreamMediaPanel;
import com.ixvitix.commander.core.media.EditTextMediaPanel;
import com.ixvitix.commander.core.media.EncodeOnServerAction;
import com.ixvitix.commander.core.media.LibraryMediaSlotNode;
import com.ixvitix.commander.core.media.FileRepToSlotPasteType;
import com.ixvitix.commander.core.thumbnail.ViewThumbnailAction;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/** Media library jobs against the stand-in player. */
class MediaJobsTest {
    // Jobs behind a progress dialog run off the event thread here: without the progress UI module it would block.

    private static StandInProject s;

    @BeforeAll
    static void connect() throws Exception {
        // One project is shared by every test; each test uses its own slot index in bank 0, so
        // their media do not mix.
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() throws Exception {
        // Closes the shared project after the last test.
        s.close();
    }

    /** A local file dropped on a slot is uploaded into the player's media and named in its library; deleting empties it. */
    @Test
    void importLocalFileIntoSlotThenDelete(@TempDir Path dir) throws Exception {
        File png = dir.resolve("green.png").toFile();
        // A small 8 by 8 PNG is enough for the upload; the file name is what the library check
        // looks for.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        MediaLibrary library = s.project.getMediaLibrary();
        MediaSlot slot = StandInProject.onEdt(() -> library.getSlot(0, 3));
        Transferable files = transferable(List.of(png));
        // The paste is called from the test thread rather than on the event thread.
        new ExternalFilesToSlotPasteType(s.project, slot, files).paste();

        // The upload is expected under the media root, with the library kept in
        // .system/media_library.xml.
        Path uploaded = s.player.ftpRoot().resolve("ixvitix/media/green.png");
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        // Waits for both the uploaded file and the library entry naming it.
        waitFor(() -> Files.exists(uploaded) && Files.exists(xml) && Files.readString(xml).contains("green.png"));
        // Equal sizes show that the whole file arrived.
        assertEquals(Files.size(png.toPath()), Files.size(uploaded));

        // Removing the slot's media rewrites the library without the name and leaves the slot
        // empty.
        StandInProject.onEdt(() -> { slot.removeMedia(); return null; });
        waitFor(() -> !Files.readString(xml).contains("green.png"));
        assertNull(StandInProject.onEdt(slot::getMedia));
    }

    /** A folder of five numbered frames dropped on a slot: the frames reach the player, the slot holds the sequence, a later change reaches the player's library. */
    @Test
    void importImageSequenceIntoSlot(@TempDir Path dir) throws Exception {
        File folder = Files.createDirectories(dir.resolve("shot")).toFile();
        for (int i = 1; i <= 5; i++) {
            // The numbered names, shot_0001.png to shot_0005.png, are what make the folder an
            // image sequence.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "shot_000" + i + ".png"));
        }
        MediaLibrary library = s.project.getMediaLibrary();
        MediaSlot slot = StandInProject.onEdt(() -> library.getSlot(0, 12));
        // The folder itself, not its files, is dropped on the slot.
        new ExternalFilesToSlotPasteType(s.project, slot, transferable(List.of(folder))).paste();

        Path frames = s.player.ftpRoot().resolve("ixvitix/media/shot");
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        // Waits until the slot holds a sequence FileMedia that has passed the TransferMedia stage,
        // so the frames have been uploaded.
        waitFor(() -> StandInProject.onEdt(slot::getMedia) instanceof FileMedia m && m.isSequence() && !(m instanceof TransferMedia));
        try (Stream<Path> files = Files.list(frames)) {
            // All five frames reach the player's shot folder.
            assertEquals(5, files.filter(f -> f.toString().endsWith(".png")).count());
        }
        // The library refers to the sequence by its folder path.
        waitFor(() -> Files.exists(xml) && Files.readString(xml).contains("/shot/"));
        StandInProject.onEdt(() -> { slot.removeMedia(); return null; });
        // Removing the media takes the folder path out of the library.
        waitFor(() -> !Files.readString(xml).contains("/shot/"));
    }

    /** The Files tab lists the player's media folder; a folder is made and a file deleted there; a server file goes into a slot. */
    @Test
    void browseMakeFolderDeleteAndPutServerFileIntoSlot() throws Exception {
        Path media = s.player.ftpRoot().resolve("ixvitix/media");
        // blue.png is a real image that later goes into a slot; old.png only needs to exist so
        // that it can be deleted.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", media.resolve("blue.png").toFile());
        Files.writeString(media.resolve("old.png"), "x");
        Node root = StandInProject.onEdt(() -> new ServerFilesRootNode(s.project));
        // The media folder is the root node's first child.
        Node mediaNode = StandInProject.onEdt(() -> root.getChildren().getNodes()[0]);
        // names hides dot-names such as .system and sorts the rest.
        assertEquals(List.of("blue.png", "old.png"), names(mediaNode));

        ServerFileRep mediaRep = mediaNode.getLookup().lookup(ServerFileRep.class);
        // The action creates a folder named NewFolder in the media folder and needs only the
        // folder's file rep in its context.
        StandInProject.onEdt(() -> { new CreateServerDirectoryAction(Lookups.singleton(mediaRep)).actionPerformed(null); return null; });
        assertTrue(Files.isDirectory(media.resolve("NewFolder")));

        // getNodes(true) makes sure the children are loaded before old.png is searched for.
        Node old = Stream.of(mediaNode.getChildren().getNodes(true)).filter(n -> n.getDisplayName().equals("old.png")).findFirst().get();
        // The delete runs through the serial queue, so its effect is awaited rather than checked
        // at once.
        new ServerFilesDeleteHandler(s.project.getMediaLibrary(), SerialAccess.getQueue()).deletePaths(new Node[]{old});
        waitFor(() -> !Files.exists(media.resolve("old.png")));

        MediaSlot slot = StandInProject.onEdt(() -> s.project.getMediaLibrary().getSlot(0, 5));
        // A server file goes into slot 5 as it is, with no upload.
        StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, slot, List.of(mediaRep.getChild("blue.png"))).paste());
        Path xml = media.resolve(".system/media_library.xml");
        waitFor(() -> Files.exists(xml) && Files.readString(xml).contains("blue.png"));
    }

    /** With the last server path remembered, a file selected inside a folder is selected again on reconnecting. */
    @Test
    void reconnectRestoresFileSelectedInFolder() throws Exception {
        Path keep = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/media/keep"));
        Files.writeString(keep.resolve("k.png"), "x");
        // Remembers both the expanded folder and the selected file inside it before the panel
        // connects.
        s.project.setLastExpandedPath("/ixvitix/media/keep");
        s.project.setLastSelectedPath("/ixvitix/media/keep/k.png");
        ServerFilesPanel panel = StandInProject.onEdt(ServerFilesPanel::new);
        StandInProject.onEdt(() -> { panel.onConnection(s.project); return null; });
        // Passes only if the remembered selection still names k.png after the panel has connected
        // and expanded the folder.
        assertEquals("/ixvitix/media/keep/k.png", StandInProject.onEdt(s.project::getLastSelectedPath));
    }

    /** Two server videos encoded on the server: both encodings run and write targets named after them. */
    @Test
    void encodeServerFiles() throws Exception {
        Path dir = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/media/enc"));
        // Two 300 000-byte source files in the enc folder.
        Files.write(dir.resolve("a.mov"), new byte[300_000]);
        Files.write(dir.resolve("b.mov"), new byte[300_000]);
        // roots()[0] is the media root, so getChild("enc") reaches the folder that was just
        // written.
        ServerFileRep folder = s.project.getConnection().getFileManager().roots()[0].getChild("enc");
        Lookup targets = Lookups.fixed(folder.getChild("a.mov"), folder.getChild("b.mov"), s.project);
        Action encode = StandInProject.onEdt(() -> ((ContextAwareAction) new EncodeOnServerAction()).createContextAwareInstance(targets));
        // The encode dialog is answered by choosing the codec before the user would confirm it.
        AnsweringDialogDisplayer.getDefault().onShow = panel -> chooseCodec((Container) panel);
        try {
            StandInProject.onEdt(() -> { encode.actionPerformed(null); return null; });
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        // The targets are named after the sources, in the transfer dialog's target folder (the media root).
        waitFor(() -> { try (Stream<Path> files = Files.list(dir.getParent())) {
            // The targets land in the media root, one level above enc. The pattern needs a or b
            // followed by a word boundary and ending in .mov, so a.mov matches while big.mov, left
            // by another test, does not; exactly two matches are needed.
            return files.map(f -> f.getFileName().toString()).filter(n -> n.matches("[ab]\\b.*\\.mov")).count() == 2; } });
    }

    /** A slot's media copied and pasted into another slot, then its still-image duration edited. */
    @Test
    void copyPasteMediaAndEditDuration() throws Exception {
        // The still is written straight into the player's media folder and reached as a server
        // file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", s.player.ftpRoot().resolve("ixvitix/media/still.png").toFile());
        ServerFileRep still = s.project.getConnection().getFileManager().roots()[0].getChild("still.png");
        MediaLibrary library = s.project.getMediaLibrary();
        LibraryMediaSlotNode from = StandInProject.onEdt(() -> new LibraryMediaSlotNode(s.project, library.getSlot(0, 7), Lookup.EMPTY));
        LibraryMediaSlotNode to = StandInProject.onEdt(() -> new LibraryMediaSlotNode(s.project, library.getSlot(0, 8), Lookup.EMPTY));
        // Slot 7 gets the still first; the copy that follows needs media there to copy.
        StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, library.getSlot(0, 7), List.of(still)).paste());

        waitFor(() -> StandInProject.onEdt(() -> library.getMedia(0, 7)) != null);
        // selected builds the context that a window selection would give, so the copy and paste
        // actions see their slot nodes.
        StandInProject.onEdt(() -> { new MediaSlotCopyAction().createContextAwareInstance(selected(from)).actionPerformed(null); return null; });
        StandInProject.onEdt(() -> { new MediaSlotPasteAction().createContextAwareInstance(selected(to)).actionPerformed(null); return null; });
        // replaceAll keeps only the last path segment of the remote file, so the check ignores the
        // folder part.
        assertEquals("still.png", StandInProject.onEdt(() -> ((FileMedia) library.getMedia(0, 8)).getRemoteFile()).replaceAll(".*/", ""));

        // The duration dialog is answered by turning off infinite and setting 12.5 seconds.
        AnsweringDialogDisplayer.getDefault().onShow = panel -> {
            ((EditMediaDurationPanel) panel).setInfinite(false);
            ((EditMediaDurationPanel) panel).setDuration(12.5);
        };
        try {
            Action edit = StandInProject.onEdt(() -> new EditMediaDurationAction().createContextAwareInstance(selected(to)));
            StandInProject.onEdt(() -> { edit.actionPerformed(null); return null; });
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        // The new duration is in the slot's model at once, and the library file shows it later.
        assertEquals(12.5, StandInProject.onEdt(() -> ((FileMedia) library.getMedia(0, 8)).getStillImageDuration()));
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        waitFor(() -> Files.readString(xml).contains("duration=\"12.5\""));
    }

    /** The context of a selected node, as the window's selection gives it to actions. */
    private static Lookup selected(Node node) {
        // The node itself plus everything in its own lookup, so actions can find either.
        return new ProxyLookup(Lookups.singleton(node), node.getLookup());
    }

    /** The user picks HAP as the default format. */
    private static void chooseCodec(Container panel) {
        // Searches nested containers for the combo box whose first item is an EncodingType and
        // that has more than one item, and selects HAP in it; a matching box is not searched
        // further.
        for (Component c : panel.getComponents()) {
            if (c instanceof JComboBox<?> box && box.getItemCount() > 1 && box.getItemAt(0) instanceof EncodingType) {
                box.setSelectedItem(EncodingType.HAP);
            } else if (c instanceof Container inner) {
                chooseCodec(inner);
            }
        }
    }

    /** The Generators folder offers the text and SPX generators; the text generator dragged onto a slot becomes a text media. */
    @Test
    void putTextGeneratorIntoSlot() throws Exception {
        Node root = StandInProject.onEdt(() -> new ServerFilesRootNode(s.project));
        // The Generators folder is the root's last child.
        Node generators = StandInProject.onEdt(() -> root.getChildren().getNodes()[root.getChildren().getNodesCount() - 1]);
        Node[] found = StandInProject.onEdt(() -> generators.getChildren().getNodes());
        // Exactly two generators; the first is taken as the text generator.
        assertEquals(2, found.length);
        FileRep text = found[0].getLookup().lookup(FileRep.class);
        MediaSlot slot = StandInProject.onEdt(() -> s.project.getMediaLibrary().getSlot(0, 9));
        // The text dialog shown by the paste is answered with Hello.
        AnsweringDialogDisplayer.getDefault().onShow = panel -> ((EditTextMediaPanel) panel).setText("Hello");
        try {
            StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, slot, List.of(text)).paste());
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        waitFor(() -> StandInProject.onEdt(slot::getMedia) != null);
        // The slot holds text media, and the library records type TEXT.
        assertEquals(MediaType.TEXT, StandInProject.onEdt(() -> slot.getMedia().getType()));
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        waitFor(() -> Files.exists(xml) && Files.readString(xml).contains("type=\"TEXT\""));
    }

    /** "View thumbnail" on a slot shows the player's thumbnail on the first open, when it arrives. */
    @Test
    void viewSlotThumbnailOnFirstOpen() throws Exception {
        // A 320 by 180 image gives the player something to make a thumbnail from.
        ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", s.player.ftpRoot().resolve("ixvitix/media/thumb.png").toFile());
        ServerFileRep file = s.project.getConnection().getFileManager().roots()[0].getChild("thumb.png");
        MediaLibrary library = s.project.getMediaLibrary();
        StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, library.getSlot(0, 13), List.of(file)).paste());
        waitFor(() -> StandInProject.onEdt(() -> library.getMedia(0, 13)) != null);
        LibraryMediaSlotNode node = StandInProject.onEdt(() -> new LibraryMediaSlotNode(s.project, library.getSlot(0, 13), Lookup.EMPTY));
        List<Integer> shownWidth = new CopyOnWriteArrayList<>();
        // While the dialog is open, the hook waits up to 200 steps of 50 ms, ten seconds in all,
        // for the panel's preferred width to become 256, then records the width it sees.
        AnsweringDialogDisplayer.getDefault().onShow = panel -> { // the user looks at the open dialog for a while
            for (int i = 0; i < 200 && ((JComponent) panel).getPreferredSize().width != 256; i++) {
                LockSupport.parkNanos(50_000_000);
            }
            shownWidth.add(((JComponent) panel).getPreferredSize().width);
        };
        try {
            Action view = StandInProject.onEdt(() -> new ViewThumbnailAction().createContextAwareInstance(selected(node)));
            StandInProject.onEdt(() -> { view.actionPerformed(null); return null; });
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        // Exactly one dialog was shown, and it was 256 wide, so the thumbnail arrived into the
        // dialog already open.
        assertEquals(List.of(256), shownWidth);
    }

    /** A stream put into a slot is edited from the slot's popup, and the change reaches the player's library. */
    @Test
    void editStreamFromSlotPopup() throws Exception {
        Node root = StandInProject.onEdt(() -> new ServerFilesRootNode(s.project));
        // The network folder is the root's second-to-last child, and its second child is the
        // stream entry used here.
        Node network = StandInProject.onEdt(() -> root.getChildren().getNodes()[root.getChildren().getNodesCount() - 2]);
        FileRep stream = StandInProject.onEdt(() -> network.getChildren().getNodes()[1]).getLookup().lookup(FileRep.class);
        MediaLibrary library = s.project.getMediaLibrary();
        // The first answer sets the URL when the stream is put into the slot.
        AnsweringDialogDisplayer.getDefault().onShow = panel -> ((EditStreamMediaPanel) panel).setUrl("rtsp://127.0.0.1:8554/cam");
        try {
            StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, library.getSlot(0, 14), List.of(stream)).paste());
            waitFor(() -> StandInProject.onEdt(() -> library.getMedia(0, 14)) != null);
            LibraryMediaSlotNode node = StandInProject.onEdt(() -> new LibraryMediaSlotNode(s.project, library.getSlot(0, 14), Lookup.EMPTY));
            // Picks EditStreamMediaAction from the slot node's popup actions and binds it to the
            // node's selection context.
            Action edit = StandInProject.onEdt(() -> Stream.of(node.getActions(true)).filter(a -> a instanceof EditStreamMediaAction)
                    .map(a -> ((ContextAwareAction) a).createContextAwareInstance(selected(node))).findFirst().get());
            // The second answer changes only the buffer size; the library must keep the URL and
            // show the transport too, although neither answer sets the transport.
            AnsweringDialogDisplayer.getDefault().onShow = panel -> ((EditStreamMediaPanel) panel).setBufferSize(2048);
            StandInProject.onEdt(() -> { edit.actionPerformed(null); return null; });
        } finally {
            AnsweringDialogDisplayer.getDefault().onShow = panel -> { };
        }
        Path xml = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        waitFor(() -> Files.readString(xml).contains("url=\"rtsp://127.0.0.1:8554/cam\" transport=\"UDP\" bufferSize=\"2048\""));
    }

    /** A large upload into a slot tells the slot its progress once a percent, not for every chunk; a cancelled one leaves a normal slot. */
    @Test
    void largeUploadReportsWholePercents(@TempDir Path dir) throws Exception {
        File big = dir.resolve("big.mov").toFile();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // A 40 000 000-byte file, large enough for the upload to report progress many times.
            f.setLength(40_000_000);
        }
        MediaSlot slot = StandInProject.onEdt(() -> s.project.getMediaLibrary().getSlot(0, 15));
        LibraryMediaSlotNode node = StandInProject.onEdt(() -> new LibraryMediaSlotNode(s.project, slot, Lookup.EMPTY));
        AtomicInteger nameChanges = new AtomicInteger();
        // Counts display-name changes, through which the slot's node shows the upload's progress.
        node.addNodeListener(new NodeAdapter() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                if (Node.PROP_DISPLAY_NAME.equals(ev.getPropertyName())) {
                    nameChanges.incrementAndGet();
                }
            }
        });
        // The file is uploaded to the media root under its own name.
        new ExternalFilesToSlotPasteType(s.project, slot, transferable(List.of(big))).paste();
        Path uploaded = s.player.ftpRoot().resolve("ixvitix/media/big.mov");
        waitFor(() -> StandInProject.onEdt(slot::getMedia) instanceof FileMedia m && !(m instanceof TransferMedia));
        assertEquals(big.length(), Files.size(uploaded));
        // About one change for each whole percent, 100 for a full upload, with margin on either
        // side.
        assertTrue(nameChanges.get() > 50 && nameChanges.get() < 150, nameChanges + " name changes");

        // a cancelled upload empties the slot, which then takes a server file as a normal slot; the slot hears of
        // the removal after another task listener that lets the serial queue catch up
        TaskManagerListener slow = new TaskManagerListener() {
            public void taskAdded(TaskManagerEvent ev) { }
            public void taskChanged(TaskManagerEvent ev) { }
            // On removal the listener blocks until the serial queue has run an empty job.
            public void taskRemoved(TaskManagerEvent ev) { SerialAccess.getQueue().invokeAndWaitQuiet(() -> null); }
        };
        // The listener is added before the cancelled upload and removed only after the slot has
        // emptied.
        s.project.getConnection().getTaskManager().addTaskManagerListener(slow);
        try (RandomAccessFile f = new RandomAccessFile(dir.resolve("huge.mov").toFile(), "rw")) {
            // One gigabyte, so the upload is still running when it is cancelled.
            f.setLength(1_000_000_000);
        }
        new ExternalFilesToSlotPasteType(s.project, slot, transferable(List.of(dir.resolve("huge.mov").toFile()))).paste();
        // The file appearing on the server shows that the upload has started and can be cancelled.
        waitFor(() -> Files.exists(uploaded.resolveSibling("huge.mov")));
        StandInProject.onEdt(() -> { node.cancelTask(); return null; });
        // Cancelling empties the slot.
        waitFor(() -> StandInProject.onEdt(slot::getMedia) == null);
        s.project.getConnection().getTaskManager().removeTaskManagerListener(slow);
        // big.mov, uploaded in the first half, is reused as a plain server file.
        ServerFileRep file = s.project.getConnection().getFileManager().roots()[0].getChild("big.mov");
        StandInProject.onEdt(() -> new FileRepToSlotPasteType(s.project, slot, List.of(file)).paste());
        waitFor(() -> StandInProject.onEdt(slot::getMedia) != null);
        // A slot that can be deleted again is behaving as a normal slot.
        assertTrue(StandInProject.onEdt(node::canDelete));
    }

    private static List<String> names(Node folder) {
        // The display names of the folder's children, sorted, with names starting with a dot left
        // out.
        return Stream.of(folder.getChildren().getNodes(true)).map(Node::getDisplayName).filter(n -> !n.startsWith(".")).sorted().toList();
    }

    /**
     * A file-list transferable like one from a desktop drop; getTransferData returns the list
     * whatever flavor is asked for.
     */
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
        // The same polling as in the cue tests but with a 15-second limit: every 50 ms, failing
        // with "timed out" once the limit passes.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
