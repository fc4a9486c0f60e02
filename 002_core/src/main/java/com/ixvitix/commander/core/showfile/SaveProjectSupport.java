/*
 * Saves a project's show as one zipped showfile in two phases. extract() must run on the Swing
 * event thread: it builds a manifest, copies the control model, the media library and (for the
 * commander identity) the layer macros, and stores them with the cue repository and server address
 * in a ShowContentHolder. doSave() may then run on another thread. It can first ask about media
 * still transferring. It then writes each part as XML or properties files into a new temp
 * directory, zips that directory into a temp file beside the target, and moves the zip over the
 * target. When the saved control model has the Vioso node, Vioso calibration files are downloaded
 * from the server into the same directory.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueStackWithEntries;
import com.ixvitix.api.cue.CueWithContent;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.impl.CueStackWithEntriesImpl;
import com.ixvitix.api.cue.impl.CueWithContentImpl;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.error.IxvitixApiMandatoryItemMissingFromControlModelError;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.ZipUtils;
import com.ixvitix.api.jdom.JdomUtils;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlPathRewriter;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;
import com.ixvitix.api.server.vioso.ViosoApiException;
import com.ixvitix.api.server.vioso.ViosoHttpApi350Client;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.api.server.vioso.ViosoNotSupportedException;
import com.ixvitix.api.server.vioso.ViosoWrongApiVersionException;
import com.ixvitix.api.showfile.catalogue.FileCatalogue;
import com.ixvitix.api.showfile.catalogue.NestedFileCatalogue;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializer;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializerBuilder;
import com.ixvitix.api.showfile.cue.CueXmlSerializer;
import com.ixvitix.api.showfile.cue.CueXmlSerializerBuilder;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.api.showfile.manifest.ShowfileManifestXmlSerializer;
import com.ixvitix.api.showfile.manifest.ShowfileManifestXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.control.ControlModelSerializationConfig;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializer;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.media.MediaLibraryXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.media.ShowMediaLibraryXmlSerializer;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.layer.LayerControlTopComponent;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.show.Show;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.WallclockSyncItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.time.StopWatch;
import org.jdom2.Document;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for saving showfiles from a project.
 * <p>
 * The purpose of this class is to allow delegating the save action to a seperate thread, while at the
 * same time allowing the UI to display any transient items such as question dialogs and progress bars on
 * the ui thread.
 *
 *
 */
public class SaveProjectSupport {

    // + + +   S T A T I C   S E C T I O N   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +

    private final static Logger log = LoggerFactory.getLogger(SaveProjectSupport.class);

    // + + +  F I E L D  S E C T I O N  + + +  + + +  + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +

    private final Project project;
    /**
     * Set once from the IdentityService; it picks the file extension and decides whether layer
     * macros are captured and saved.
     */
    private final boolean isCommander;
    /**
     * Path rewriter with a PrettyModelRewriter rule, handed to the cue content converter when cue
     * parameters are turned into control trees.
     */
    private final DefaultControlPathRewriter rewriter;
    /**
     * Filled by extract() and read by doSave(); it stays null until extract() has run, and
     * doSave() rejects that case with an IllegalStateException.
     */
    private ShowContentHolder holder = null;
    /**
     * "psf" for the commander identity and "ppsf" otherwise; the save selection approver derives
     * the same value in the same way.
     */
    private final String extension;

    /**
     * Built once per class load; doSave() fetches Vioso files only when this path resolves in the
     * saved control model.
     */
    private final static ControlPath viosoPath = SharedControlModelPathBuilder.getInstance().getVioso().build();

    // + + +   M E T H O D  S E C T I O N  + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +
    public SaveProjectSupport(Project project) {
        this.project = project;
        // Needs an IdentityService registered in the default Lookup; the lookup returns null
        // without one and this line would then throw a NullPointerException.
        isCommander = Lookup.getDefault().lookup(IdentityService.class).isCommander();        
        rewriter = new DefaultControlPathRewriter();
        rewriter.addRule(new PrettyModelRewriter(false));
        extension = this.isCommander ? "psf" : "ppsf";
    }

    public String getExtension() {
        return extension;
    } 
    
    /**
     * Must be called on the event dispatch thread before doSave(); each call replaces the held
     * content with a new capture of the current show.
     */
    public void extract() {
        holder = extract(project);
    }

    /**
     * Reads the live show on the EDT and returns copies of the parts that can change while the
     * save runs elsewhere. The control model, media library and layer macros are copied; the cue
     * repository is kept as the same object and is read later inside a read-only transaction. The
     * server address stays null, and the manifest gets no remote version or timezone, unless the
     * project is a ConnectionProject.
     */
    private ShowContentHolder extract(Project project) {
        // Rejecting other threads keeps reads of the show model and the window system on the Swing
        // thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new UnsupportedOperationException("This method should be called on the EDT");
        }
        Show show = project.getShow();
        ControlTree controlModel = show.getControlModel();
        MediaLibrary mediaLibrary = show.getMediaLibrary();
        LayerMacrosData macros = null;
        ServerAddress address = null;

        // Copying here lets doSave() serialize these copies rather than the live objects the UI
        // keeps editing.
        ControlTree controlModelCopy =  controlModel.copy();
        MediaLibrary mediaLibraryCopy = mediaLibrary.copy();

        ShowfileManifest  manifest = new ShowfileManifest();
        manifest.setApplication(Lookup.getDefault().lookup(IdentityService.class).getShortProductName());
        manifest.setTimestamp(new Date());
        manifest.setCreatorVersion(CommanderInfo.getInstance().getImplementationVersion());
        if (project instanceof ConnectionProject) {
            ConnectionProject connectionProject = (ConnectionProject) project;
            manifest.setRemotePeerVersion(connectionProject.getConnection().getServerInfo().getServerImplementationVersion());
            // Sync item 254 is the server wall clock
            SyncItem syncItem = project.getSyncItemManager().getSyncItem(254);
            if (syncItem == null) {
                throw new IxvitixApiMandatoryItemMissingFromControlModelError("Unable to acquire wall clock");
            }
            // The cast requires item 254 to be a WallclockSyncItem; any other type would raise a
            // ClassCastException.
            manifest.setServerTimezone(((WallclockSyncItem) syncItem).getServerTimeZone());
            address = connectionProject.getConnection().getServerAddress();
        }
        CueRepository cueRepository = show.getCueRepository();
        if (isCommander) {
            // Macros come from the layer control window, found by its id; for the commander
            // identity a missing window is treated as a programming error.
            TopComponent layerTc = WindowManager.getDefault().findTopComponent("LayerControlTopComponent");
            if (layerTc == null) {
                throw new IllegalStateException("Implementation error, cannot acquire LayerControlTopComponent");
            }
            macros = ((LayerControlTopComponent) layerTc).getLayerMacrosData().copy();
        }

        ShowContentHolder contentHolder = new ShowContentHolder(manifest, controlModelCopy, mediaLibraryCopy, cueRepository, macros, address, ShowfilePartsToProcess.getAll());
        return contentHolder;
    }

    /**
     * Scans every slot of every collection and returns true at the first media of type TRANSFER;
     * empty slots are skipped, and an empty library gives false.
     */
    private boolean hasTransfers(MediaLibrary mediaLibrary) {
        int collectionCount = mediaLibrary.getCollectionCount();
        for (int i = 0; i < collectionCount; i++) {
            MediaCollection collection = mediaLibrary.getCollection(i);
            int slotCount = collection.getSlotCount();
            for (int j = 0; j < slotCount; j++) {
                MediaSlot slot = collection.getSlot(j);
                Media media = slot.getMedia();
                if (media != null && media.getType() == MediaType.TRANSFER) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returned as HTML so the dialog shows three separate lines: nobr keeps each sentence from
     * wrapping, and the nbsp lines add blank space between them.
     */
    private String createTransferQuestion() {
        return "<html><nobr>The media library contains transferring files (or files that did not transfer successfully)</nobr>" +
                "<br>&nbsp;<br><nobr>If you save the show, these media entries will be saved as if the transfers completed successfully</nobr>" +
                "<br>&nbsp;<br><nobr>Do you want to proceed with the save?</nobr>";
    }

    /**
     * Do the actual save
     * @param targetFile the file to put the content in
     * @param interactive if true, ask the user any questions or present any dialogs
     * @throws IOException if the save fails
     */
    public void doSave(final File targetFile, final boolean interactive) throws IOException {
        // Enforces the required order: the content must already have been captured by extract() on
        // the EDT.
        if (holder == null) {
            throw new IllegalStateException("Implementation bug! Call extract() first on EDT thread before calling doSave()");
        }

        // Only interactive saves check for transfers; a non-interactive save writes transferring
        // media as they are, without asking.
        if (interactive) {
            GuiUtils.waitForProgressDialog();
            boolean hasTransfers = hasTransfers(holder.getMediaLibrary());
            if (hasTransfers) {
                // Answering no ends the save before any temp directory exists, so nothing is
                // written or deleted.
                boolean yes = DialogUtils.confirmYesNo(createTransferQuestion(), "Transfers ongoing", DialogType.QUESTION);

                if (!yes) {
                    log.debug("The user chose not to save with ongoing transfers");
                    return;
                }
            }
        }

        // Times the whole write, zip and move sequence for the final debug log.
        StopWatch sw = new StopWatch();
        sw.start();
        String tempDirectoryLocation = System.getProperty("java.io.tmpdir");
        // A new directory under the JVM temp location receives the individual part files that are
        // later zipped.
        final File tempDirectory = FileUtils.createTempDirectory("ixvitix_show", tempDirectoryLocation);
        log.debug("Got temp directory path [{}]", tempDirectory.getAbsolutePath());
        // Starts true, so a failure while writing the parts leaves the directory to a shutdown
        // hook instead of deleting it at once. It is cleared once the zip exists, or when the temp
        // file cannot be created.
        boolean keepTempDirectory = true;
        try {
            // Parts are written in this order: manifest, control model, Vioso files, media
            // library, cue system and, for the commander identity, macros. An exception from any
            // of them ends the save before the target file is touched; Vioso problems are only
            // logged.
            saveManifest(tempDirectory, holder.getManifest());
            saveControlModel(tempDirectory, holder.getControlModel());
            saveViosoCalibration(tempDirectory, holder.getServerAddress(), holder.getControlModel());
            saveMediaLibrary(tempDirectory, holder.getMediaLibrary());
            saveCueDatabase(tempDirectory, holder.getCueRepository(), holder.getControlModel());
            if (isCommander) {
                saveMacros(tempDirectory, holder.getLayerMacrosData());
            }


            // At this point temp directory contains all source data

            // Create a temp file in same directory as target file, to be able to rename it at save
            // finalization time
            String[] pathSplit = FileUtils.getPathSplit(targetFile.getAbsolutePath(), File.separator);
            File tempFile;
            try {
                // Element 0 of the split path is used as the parent directory and element 1 as the
                // name prefix. Creating the temp file in the target's own folder keeps the final
                // move within one directory.
                tempFile = File.createTempFile(pathSplit[1] + "_", ".tmp", new File(pathSplit[0]));
            } catch (IOException ex) {
                // Notify user that temp file creation failed
                try {
                    // A failure to annotate is only logged, so the original IOException still
                    // reaches the caller.
                    annotateTempFileCreationFailure(targetFile, ex);
                } catch (Exception ex1) {
                    log.error("Failed to annotate temp file creation failure: {}", ex1.getMessage());
                }
                // No zip exists yet and the save is abandoned, so the part files are deleted right
                // away instead of at shutdown.
                keepTempDirectory = false;
                throw ex;
            }
            log.debug("Temporary file for save [{}]", tempFile.getAbsolutePath());

            try {
                // Pack the files into the temp file
                ZipUtils.zipDirectoryContents(tempFile, tempDirectory);
                log.debug("Successfully zipped to temp file [{}]", tempFile.getAbsolutePath());
                // Once the zip holds all the parts, the directory is no longer needed; the outer
                // finally therefore deletes it now, even if the move below fails.
                keepTempDirectory = false;

                // Overwrite the target file
                try {
                    // The existing target is touched only here, after the zip is complete; a
                    // failure at any earlier step leaves it as it was.
                    FileUtils.move(tempFile, targetFile);
                } catch (IOException ex) {
                    // Rewrapped so the message names both paths; the original exception is kept as
                    // the cause.
                    throw new IOException("Failed to move temp file [" + tempFile.getAbsolutePath() + "] to target file [" + targetFile.getAbsolutePath() + "] (reason unknown)", ex);
                }
                log.debug("Moved temp file [{}] to target path [{}]", tempFile.getAbsolutePath(), targetFile.getAbsolutePath());


            } finally {
                // Runs whether or not zipping and moving succeeded. After a successful move the
                // result is only logged; after a failure the call tries to remove the leftover
                // temp file.
                boolean deleteResult = tempFile.delete();
                log.debug("Delete of temp file [{}], result {}", tempFile.getAbsolutePath(), deleteResult);
            }
        } finally {
            if (keepTempDirectory) {
                // The hook deletes the directory only when the JVM exits, so the parts from a
                // failed save stay on disk until then.
                log.warn("Deleting the temp directory [{}] will be deferred to JVM shutdown", tempDirectory);
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions here are caught and logged at debug level, since the user
                            // cannot be told anything during shutdown.
                            FileUtils.recursiveDirectoryDelete(tempDirectory, tempDirectoryLocation);
                        } catch (Exception ex) {
                            log.debug("Failed to delete temp directory [{}] from the shutdown hook: {}", tempDirectory, ex.getMessage());
                        }
                    }
                });
            } else {
                // This delete sits outside any try, so an exception from it leaves doSave() in
                // place of any exception already propagating.
                FileUtils.recursiveDirectoryDelete(tempDirectory, tempDirectoryLocation);
            }
        }
        // Reached only when every step succeeded, because each failure above leaves through an
        // exception.
        log.debug("Completed save project after {} ms", sw.getTime());
    }

    /**
     * Writes the manifest built in extract() to manifest.xml at the root of the directory.
     */
    private void saveManifest(File directory, ShowfileManifest manifest) throws IOException {
        ShowfileManifestXmlSerializer serializer = ShowfileManifestXmlSerializerBuilder.getInstance().getDefaultSerializer();
        Document document = serializer.serializeToDocument(manifest);
        File file = new File(directory, "manifest.xml");

        JdomUtils.writeDocument(document, file);
    }

    private void saveControlModel(File directory, ControlTree controlModel) throws IOException {
        ControlModelXmlSerializer serializer = ControlModelXmlSerializerBuilder.getInstance().getDefaultSerializer();

        // All four optional output flags are turned off for the showfile's control_model.xml.
        ControlModelSerializationConfig config = new ControlModelSerializationConfig();
        config.setEnableReadOnlyAttributes(false);
        config.setEnableTriggerAttributes(false);
        config.setEnableNonPermanentAttributes(false);
        config.setEnableEmptyBranches(false);

        Document document = serializer.serializeToDocument(controlModel, config);
        File file = new File(directory, "control_model.xml");

        JdomUtils.writeDocument(document, file);
    }

    private void saveMediaLibrary(File directory, MediaLibrary mediaLibrary) throws IOException {
        ShowMediaLibraryXmlSerializer serializer = MediaLibraryXmlSerializerBuilder.getInstance().getDefaultSerializer();

        // Entries whose media are still of type TRANSFER are written like any other, which is what
        // the transfer question warns about.
        Document document = serializer.serializeToDocument(mediaLibrary);
        File file = new File(directory, "media_library.xml");

        JdomUtils.writeDocument(document, file);
    }

    /**
     * Runs both cue passes inside one read-only transaction of the repository, which is the live
     * object rather than a copy. Cues are saved before stacks because saveCues fills the
     * id-to-number map that the stack serializer is given. Any exception from the task, checked or
     * not, is wrapped in an IxvitixApiXmlException.
     */
    private void saveCueDatabase(final File directory, final CueRepository cueRepository, final ControlTree referenceModel) throws IOException {

        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Shared by the two passes; keys are cue ids and values are cue numbers.
                Map<Integer, Integer> cueIdToNumberMap = new HashMap<>();
                // 1 # Save cues
                saveCues(directory, cueRepository, referenceModel, cueIdToNumberMap);

                // 2 # Save cue stacks
                saveCueStacks(directory, cueRepository, cueIdToNumberMap);
                return null;
            }
        };

        try {
            cueRepository.doInReadOnlyTransaction(task);
        } catch (Exception ex) {
            throw new IxvitixApiXmlException("Failed to save the cue system", ex);
        }
    }

    /**
     * For each cue: record its id and number, and rebuild its parameters as a CueControlTree
     * against the saved control model using the rewriter. The tree is serialized with the cue data
     * and written under cue_system/cues/, at the nested path the file catalogue gives for the
     * prefix cue_ and the cue number.
     */
    private void saveCues(File directory, CueRepository cueRepository, ControlTree referenceModel, Map<Integer, Integer> cueIdToNumberMap) throws IOException {
        CueXmlSerializer serializer = CueXmlSerializerBuilder.getInstance().getDefaultSerializer();
        NestedFileCatalogue instance = NestedFileCatalogue.getInstance();

        CueContentConverter cueContentConverter = new SimpleCueContentConverter(referenceModel, rewriter);
        List<Cue> cues = cueRepository.getAllCues();
        for (Cue cue : cues) {
            Integer id = cue.getId();
            Integer number = cue.getData().getNumber();
            // Every cue id is recorded here before saveCueStacks reads the map.
            cueIdToNumberMap.put(id, number);
            List<CueParameter> cueParameters = cueRepository.getCueParameters(id);
            // The converter uses the copied control model as its reference, the same one written
            // to control_model.xml.
            CueControlTree cueContent = cueContentConverter.createTreeFromParameters(id, cueParameters);
            CueWithContent cueWithContent = new CueWithContentImpl(id, cue.getData(), cueContent);

            Document document = serializer.serializeToDocument(cueWithContent);
            // Write to file
            String path = ((FileCatalogue) instance).getInnerPath("cue_", number, "xml");
            File cueFile = new File(directory, "cue_system/cues/" + path);
            File cueFileDirectory = cueFile.getParentFile();
            // Checked first because mkdirs() returns false when the directory already exists,
            // which would otherwise be reported as a failure.
            if (!cueFileDirectory.exists()) {
                boolean mkdirsOk = cueFileDirectory.mkdirs();
                if (!mkdirsOk) {
                    throw new IOException("Failed to create cue subdirectory [" + cueFileDirectory.getAbsolutePath() + "] (reason unknown)");
                }
            }
            JdomUtils.writeDocument(document, cueFile);
        }
    }

    /**
     * For each stack, gathers its entries and the schedules of each entry. The combined stack is
     * written to cue_system/cue_stacks/ at the catalogue path for the prefix cue_stack_ and the
     * stack number.
     */
    private void saveCueStacks(File directory, CueRepository cueRepository, Map<Integer, Integer> cueIdToNumberMap) throws IOException {
        CueStackXmlSerializer serializer = CueStackXmlSerializerBuilder.getInstance().getDefaultSerializer();
        NestedFileCatalogue instance = NestedFileCatalogue.getInstance();

        List<CueStack> cueStacks = cueRepository.getAllCueStacks();
        for (CueStack cueStack : cueStacks) {
            Integer id = cueStack.getId();
            Integer number = cueStack.getData().getNumber();
            List<CueStackEntry> entries = cueRepository.getCueStackEntries(id);
            // A TreeMap keyed by entry address keeps the schedules ordered by address; two entries
            // with the same address would leave only the later entry's schedules.
            NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> schedules = new TreeMap<>();
            for (CueStackEntry entry : entries) {
                List<CueStackEntrySchedule> cueStackEntrySchedules = cueRepository.getCueStackEntrySchedules(entry.getKey());
                schedules.put(entry.getKey().getAddress(), cueStackEntrySchedules);
            }
            CueStackWithEntries cueStackWithContent = new CueStackWithEntriesImpl(id, cueStack.getData(), entries, schedules);

            // The map passed here comes from saveCues, run earlier in the same transaction.
            Document document = serializer.serializeToDocument(cueStackWithContent, cueIdToNumberMap);

            // Write to file
            String path = ((FileCatalogue) instance).getInnerPath("cue_stack_", number, "xml");
            File cueFile = new File(directory, "cue_system/cue_stacks/" + path);
            File cueFileDirectory = cueFile.getParentFile();
            // As for cues, the existence check keeps an already existing folder from being treated
            // as a mkdirs failure.
            if (!cueFileDirectory.exists()) {
                boolean mkdirsOk = cueFileDirectory.mkdirs();
                if (!mkdirsOk) {
                    throw new IOException("Failed to create stack subdirectory [" + cueFileDirectory.getAbsolutePath() + "] (reason unknown)");
                }
            }
            JdomUtils.writeDocument(document, cueFile);
        }
    }

    /**
     * Writes the macro data, with an empty key prefix, to layerMacrosV1.properties. It then writes
     * the configured macro count to layerMacrosV1Configuration.properties; that second file is
     * skipped when no Configuration is registered in the Lookup.
     */
    private void saveMacros(File directory, LayerMacrosData layerMacrosData) throws IOException {
        Properties properties = new Properties();
        layerMacrosData.writeProperties(properties, "");
        File file = new File(directory, "layerMacrosV1.properties");

        try (FileWriter writer = new FileWriter(file)) {
            properties.store(writer, "");
        }

        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {
            properties = new Properties();
            properties.put("macroCount", configuration.getMacroCount());
            file = new File(directory, "layerMacrosV1Configuration.properties");

            try (FileWriter writer = new FileWriter(file)) {
                properties.store(writer, "");
            }
        }
    }

    /**
     * Fetches Vioso calibration files from the server into the directory, and returns early when
     * the saved control model has no Vioso node. It first asks the 3.5.2 API for a list of file
     * names and downloads each one. When that API reports a wrong version or fails unexpectedly,
     * the list stays null and a single file is fetched through the 3.5.0 API as vioso.vwf. The
     * Vioso, API and IO failures caught below are logged rather than thrown.
     */
    private void saveViosoCalibration(File directory, ServerAddress serverAddress, ControlTree controlModel) {

        // A null result means the model has no Vioso node, so nothing is downloaded.
        ControlTreeNode newViosoControl = ControlUtils.softResolve(controlModel, viosoPath);
        if (newViosoControl != null) {
            log.debug("Server supports new Vioso, checking and downloading Vioso file.");
        } else {
            return;
        }

        ViosoHttpApi352Client api352 = new ViosoHttpApi352Client(serverAddress);
        List<String> viosoFilenames = null;
        try {
            viosoFilenames = api352.getViosoFilenames();
        } catch (ViosoWrongApiVersionException ex) {
            // In this case we use the API 3.5.0
        } catch (ViosoNotSupportedException ex) {
            // This should never happen, as control is present
            log.warn("Cannot save vioso calibration, api client returned ViosoNotSupportedException");
            return;
        } catch (Exception ex) {
            // Other exceptions are logged and also leave the list null, so the 3.5.0 API below is
            // used instead.
            log.error("Unexpected error, Failed to query vioso 3.5.2 api", ex);
        }

        if (viosoFilenames == null) {
            ViosoHttpApi350Client api350 = new ViosoHttpApi350Client(serverAddress);
            try {
                // A null result means the server holds no calibration file; otherwise the
                // downloaded temp file is moved into the directory so it is zipped with the other
                // parts.
                File tempFile = api350.getViosoFile(null);
                if (tempFile == null) {
                    log.info("No Vioso calibration file in server");
                } else {
                    log.info("Including downloaded vioso file in showfile");
                    File targetFile = new File(directory, "vioso.vwf");
                    FileUtils.move(tempFile, targetFile);
                }
            } catch (ViosoNotSupportedException ex) {
                log.error("Server doesn not support vioso", ex);
            } catch (ViosoApiException ex) {
                log.error("Failed to acquire vioso file", ex);
            } catch (IOException ex) {
                log.error("Failed to to save vioso file", ex);
            }
        } else {
            for (String filename : viosoFilenames) {
                try {
                    // Each name supplied by the server is resolved inside the temp directory and
                    // skipped if its canonical path lands outside it, for example the name ../x.
                    File targetFile = new File(directory, filename);
                    // isInsideDirectory can throw an IOException; the IOException handler below
                    // catches it, which skips that file.
                    if (!isInsideDirectory(directory, targetFile)) {
                        log.error("Skipping vioso file with invalid name [{}]", filename);
                        continue;
                    }
                    File tempFile = api352.getViosoFile(filename, null);
                    if (tempFile == null) {
                        log.info("Downloading Vioso file failed");
                        // A failed download is reported to the user, and the loop goes on with the
                        // next name.
                        DialogUtils.notify("Failed to include " + filename + " to showfile", DialogType.ERROR);
                    } else {
                        log.info("Including downloaded vioso file " + filename + " in showfile");
                        FileUtils.move(tempFile, targetFile);
                    }
                } catch (ViosoNotSupportedException ex) {
                    log.error("Server doesn not support vioso", ex);
                } catch (ViosoApiException ex) {
                    log.error("Failed to acquire vioso file", ex);
                } catch (IOException ex) {
                    log.error("Failed to to save vioso file", ex);
                }
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as /tmp/ab from matching the directory /tmp/a:
     * the base becomes /tmp/a/, which /tmp/a/x starts with and /tmp/ab does not. Canonical paths
     * resolve .. segments and links before the prefix test.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Delegates to GuiUtils so the user learns that the target folder could not take a temp file.
     */
    private void annotateTempFileCreationFailure(File targetFile, IOException ex) {
        GuiUtils.annotateFileCreationFailure("the show", targetFile, ex);
    }

}
