/*
 * Loads a zipped show file that the user picks and applies the chosen parts of it to the active
 * project, in three phases. On the event thread, doActionPerformed asks for the file and the
 * parts, releases cue stack playbacks, copies the control model, and packs these into a
 * ShowContentHolder. A background task unzips the file into a temp directory and checks the
 * manifest's application name against the running product. It then deserializes each chosen part,
 * lets registered adaptation factories resolve conflicts through a dialog, uploads calibration
 * files and writes cues straight into the repository. The resulting holder goes to the serial
 * access queue, where apply copies the media library, control model and macros into the live show.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueStackWithEntries;
import com.ixvitix.api.cue.CueWithContent;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.database.exceptions.CueIsInUseException;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.error.IxvitixApiCueXmlException;
import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.file.FileByFilenameComparator;
import com.ixvitix.api.file.FileProcessor;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.ZipUtils;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.impl.NoCreateControlCopyMonitor;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.api.server.vioso.ViosoApiException;
import com.ixvitix.api.server.vioso.ViosoHttpApi350Client;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.api.server.vioso.ViosoNotSupportedException;
import com.ixvitix.api.showfile.ShowfileUtils;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializer;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializerBuilder;
import com.ixvitix.api.showfile.cue.CueXmlSerializer;
import com.ixvitix.api.showfile.cue.CueXmlSerializerBuilder;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.api.showfile.manifest.ShowfileManifestXmlSerializer;
import com.ixvitix.api.showfile.manifest.ShowfileManifestXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializer;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.media.MediaLibraryXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.media.ShowMediaLibraryXmlSerializer;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.identity.WrongIdentityException;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.ShowfileFileChooserBuilder;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.playback.CueStackPlaybackView;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.display.DisplayControlTopComponent;
import com.ixvitix.commander.core.layer.LayerControlTopComponent;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.show.Show;
import com.ixvitix.commander.core.showfile.adapt.AdaptationPresenterPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Loads a show file and applies the selected parts of it to the active project.
 */
@ActionID(category = "File", id = "com.ixvitix.commander.core.LoadProject")
@ActionRegistration(lazy = false, displayName = LoadProjectAction.ACTION_NAME)
@ActionReference(path = "Menu/File", position = 100)
public class LoadProjectAction extends AbstractSingleRyoAction<OpenProjectCookie> {

  private static final long serialVersionUID = 1L;
  private static final Logger log = LoggerFactory.getLogger(LoadProjectAction.class);

  public static final String ACTION_NAME = "Load show...";

  /**
   * The name must be exactly "cue_", then digits, then ".xml". Any other file in the cue catalogue
   * is logged and skipped, not loaded.
   */
  private static final Pattern cueFileNamePattern = Pattern.compile("cue_[0-9]+\\.xml");
  /**
   * Same rule for stack files, "cue_stack_" plus digits plus ".xml". Since the pattern must match
   * the whole name, a stack file never matches the cue pattern, and a cue file never matches this
   * one.
   */
  private static final Pattern cueStackFileNamePattern = Pattern.compile("cue_stack_[0-9]+\\.xml");
  /**
   * Used only when reporting a failure: an .xml name is the first test for whether the file may be
   * a first-generation plain XML show.
   */
  private static final Pattern oldShowFileNamePattern= Pattern.compile(".+\\.xml");
  /**
   * Any file ending in .vwf anywhere under the unzipped tree counts as a calibration file,
   * whatever its directory.
   */
  private static final Pattern viosofileNamePattern= Pattern.compile(".+\\.vwf");

  /**
   * Servers whose release version is at least this threshold, but below the next one, get a single
   * calibration file through the older client.
   */
  public static final VersionNumber NEW_VIOSO_FIRST_API = new VersionNumberImpl("3.5.0-beta1");
  /**
   * Servers at or above this threshold get every calibration file through the newer client, which
   * can also list and delete the files on the server.
   */
  public static final VersionNumber NEW_VIOSO_SECOND_API = new VersionNumberImpl("3.5.2-beta1");

  /**
   * Presence of this node in a control model is the only test isNewViosoSupport makes, both for
   * the chooser and for the load.
   */
  private static final ControlPath viosoPath = SharedControlModelPathBuilder.getInstance().getVioso().build();
  /**
   * Read once at construction from IdentityService. It gates both reading macros in doLoad and
   * applying them in apply.
   */
  private final boolean isCommander;

  /**
   * Binds the action to the lookup of the active connection from ConnectionManager, which is where
   * the OpenProjectCookie target is taken from.
   */
  public LoadProjectAction() {
    this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
  }

  private LoadProjectAction(final Lookup lkp) {
    super(OpenProjectCookie.class, lkp);

    putValue(Action.NAME, ACTION_NAME);
    putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/open.gif", false));
    putValue(Action.SHORT_DESCRIPTION, "Load a show file to the server");
    isCommander = Lookup.getDefault().lookup(IdentityService.class).isCommander();
  }

  /**
   * A null from softResolve means the calibration path is absent from cm, so this method answers
   * false without failing.
   */
  private boolean isNewViosoSupport(ControlTree cm) {
    return ControlUtils.softResolve(cm, viosoPath) != null;
  }
  /**
   * Runs on the event thread. It gathers the file, the parts and a copy of the live control model,
   * then hands the heavy work to a background task behind a progress dialog, so this method
   * returns before loading finishes.
   */
  @Override
  protected void doActionPerformed(ActionEvent e) {
    OpenProjectCookie target = getTarget();

    Project project = target.getProject();
    Show show = project.getShow();
    ControlTree controlModel = show.getControlModel();

    boolean isSupportNewViosoSupport = isNewViosoSupport(controlModel);

    // The third argument tells the chooser whether calibration loading can be offered, based on
    // whether the current model has the calibration node.
    ShowfileFileChooserBuilder builder = new ShowfileFileChooserBuilder("Load show file", true, isSupportNewViosoSupport);
    builder.setApproveText("Load");
    builder.setTitle("Load show file");
    builder.setAcceptAllFileFilterUsed(false);
    builder.setSelectionApprover(LoadShowfileSelectionApprover.getInstance());

    File file = builder.showOpenDialog();
    // A null file means the user cancelled the chooser; nothing has been changed yet.
    if(file == null) {
      return;
    }

    if(!file.exists()) {
      DialogUtils.notifyLater("File not found", DialogType.ERROR);
      return;
    }

    if(!file.isFile() || !file.canRead()) {
      DialogUtils.notifyLater("The file is not a regular file or is not readable", DialogType.ERROR);
      return;
    }

    ShowfilePartsToProcess parts = builder.getParts();

    // If the chooser reports no part selection, the default selection is used, so parts is never
    // null below.
    if(parts == null) {
      parts = ShowfilePartsToProcess.getDefault();
    }

    log.debug(parts.toString());

    StopWatch sw = new StopWatch();
    sw.start();
    CueRepository cueRepository;

    // Every stack playback, index 0 to count-1, is released before the repository is replaced.
    // cueRepository stays null when cues are not loaded; later code reaches it only behind
    // loadCueSystem.
    if(parts.loadCueSystem) {
      log.warn("FIXME: releasing cue playbacks before reading show");
      CueStackPlaybackView stackPlaybackView = project.getCueStackPlaybackView();
      int stackPlaybackCount = stackPlaybackView.getControlCount();
      for(int i=0;i<stackPlaybackCount;++i) {
        PlaybackUtils.stackPlaybackRelease(project, i);
      }

      cueRepository = show.getCueRepository();
    } else {
      cueRepository = null;
    }

    final ControlTree controlModelCopy;
    // The copy is taken here on the event thread and becomes the reference model for the
    // background task. It is used for deserialization constraints and adaptations, and it is
    // passed through unchanged when the control model itself is not loaded. It is null when none
    // of the three parts that use it are selected.
    if(parts.loadControlModel || parts.loadCueSystem || parts.loadCalibration) {
      controlModelCopy = controlModel.copy();
    } else {
      controlModelCopy = null;
    }

    ServerAddress serverAddress = null;

    // Only a ConnectionProject has a server address; for other projects it stays null.
    if(project instanceof ConnectionProject) {
      ConnectionProject connectionProject = (ConnectionProject) project;
      serverAddress = connectionProject.getServerAddress();
    }

    // The null slots for manifest, media library and macros are filled only in the new holder that
    // doLoad builds for apply.
    final ShowContentHolder holder = new ShowContentHolder(null, controlModelCopy, null, cueRepository, null,
        serverAddress,
        parts);

    log.debug("Completed EDT part of save after {} ms", sw.getTime());

    final ProgressHandle progressHandle = ProgressHandle.createHandle("Opening show file ...");

    // Any exception from doLoad or loadCompleted is reported through reportShowLoadFailure, and
    // the progress handle is finished on every path. loadCompleted runs as soon as doLoad returns,
    // which includes early returns after an aborted adaptation. It also runs before apply, which
    // doLoad only queues.
    Runnable runnable = () -> {
      progressHandle.start();

      try {
        doLoad(file, holder, project);

        project.loadCompleted();
      } catch(Exception ex) {
        reportShowLoadFailure(file, ex);
      } finally {
        progressHandle.finish();
      }
    };
    BaseProgressUtils.runOffEventThreadWithProgressDialog(runnable, "Please wait", progressHandle, false, 0, 0);
  }
  /**
   * Answers true only when the file parses as XML and holds exactly one element named "show". A
   * zip archive or any other parse error lands in the catch and yields false. External DTD and
   * stylesheet access are switched off before parsing.
   */
  private boolean isFileShowV1(File sourceFile) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // These settings prevent external entity and stylesheet access.
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

      DocumentBuilder db = dbf.newDocumentBuilder();

      Document doc = db.parse(sourceFile);
      NodeList nodeList = doc.getElementsByTagName("show");
      if(nodeList.getLength() == 1) {
        return true;
      }
    } catch(Exception ex) {
      log.debug("isFileOldShowFile encountered error: " + ex.getLocalizedMessage());
    }
    return false;
  }
  /**
   * Chooses message-log keys in priority order: an identity mismatch first, then an .xml name
   * whose content looks like a first-generation show, and otherwise the default keys. The absolute
   * path is passed as the argument of the message text.
   */
  private void reportShowLoadFailure(final File sourceFile, Exception ex) {
    ErrorManager.getDefault().annotate(ex, "Failed to load show file, see message log for details");
    log.error("Failed to load show file", ex);
    String errorTitle;
    String errorText;

    if (ex instanceof WrongIdentityException) {
      errorTitle = "LoadProjectAction.error.failedToLoadShow.identity.msgTitle";
      errorText = "LoadProjectAction.error.failedToLoadShow.identity.msgText";

    }
    else if(oldShowFileNamePattern.matcher(sourceFile.getName()).matches() && isFileShowV1(sourceFile)) {
      errorTitle = "LoadProjectAction.error.failedToLoadShow.v1.msgTitle";
      errorText = "LoadProjectAction.error.failedToLoadShow.v1.msgText";
    }
    else {
      errorTitle = "LoadProjectAction.error.failedToLoadShow.default.msgTitle";
      errorText = "LoadProjectAction.error.failedToLoadShow.default.msgText";
    }

    MessageLogUtils.postError(LoadProjectAction.class, errorTitle, MessageLogUtils.EMPTY_ARGUMENTS, errorText, new Object[]{sourceFile.getAbsolutePath()}, ex.getMessage(), ex);
  }

  /**
   * Runs off the event thread. It unzips, validates identity and deserializes each selected part
   * into a new holder; only cues are written to live state here. It returns early, with nothing
   * queued, when an adaptation dialog is aborted.
   */
  private void doLoad(final File sourceFile, final ShowContentHolder inputHolder, Project project) throws IOException, WrongIdentityException {
    GuiUtils.waitForProgressDialog();

    StopWatch sw = new StopWatch();
    sw.start();

    // The same temp root is passed again to recursiveDirectoryDelete when the directory is
    // removed.
    String tempDirectoryLocation = System.getProperty("java.io.tmpdir");
    File tempDirectory = FileUtils.createTempDirectory("ixvitix_show", tempDirectoryLocation);

    log.debug("Got temp directory path [{}]", tempDirectory.getAbsolutePath());

    ControlTree referenceModel = inputHolder.getControlModel();

    ServerAddress serverAddress = null;
    // Starts true and is cleared only after outputHolder is built. An exception, or an early
    // return after an aborted adaptation, leaves it true, so deletion is deferred to a shutdown
    // hook instead of happening now.
    boolean keepTempDirectory = true;
    ShowContentHolder outputHolder;

    try {
      ZipUtils.unzipDirectoryContents(sourceFile, tempDirectory);

      SAXBuilder builderWithXsd = ShowfileUtils.createShowfileBuilder();

      ShowfileManifest manifest = loadManifest(tempDirectory, builderWithXsd);

      // A manifest without an application name is treated as "Commander" before the comparison
      // below.
      if(manifest.getApplication() == null) {
        manifest.setApplication("Commander");
      }

      // A mismatch throws WrongIdentityException, which reportShowLoadFailure maps to the identity
      // message keys.
      if(!manifest.getApplication().equals(Lookup.getDefault().lookup(IdentityService.class).getShortProductName())) {
        throw new WrongIdentityException();
      }

      ControlTree controlModel;

      // The loaded model is deserialized against the reference copy, its stack playbacks are
      // restarted, and it then goes through adaptation. An abort returns before anything is
      // applied. When this part is off, the reference copy is passed on, and apply ignores it
      // because loadControlModel is false.
      if(inputHolder.getShowfilePartsToProcess().loadControlModel) {
        controlModel = loadControlModel(tempDirectory, builderWithXsd, referenceModel);

        PlaybackUtils.restartAllStackPlaybacks(controlModel, null);

        boolean adaptedOk = adaptControlModel(controlModel, referenceModel);

        if(!adaptedOk) {
          return;
        }
      } else {
        controlModel = referenceModel;
      }

      MediaLibrary mediaLibrary = null;

      // Adaptation needs the connection's InputManager. For any other project the loaded library
      // is kept as deserialized and only an error is logged.
      if(inputHolder.getShowfilePartsToProcess().loadMediaLibrary) {
        mediaLibrary = loadMediaLibrary(tempDirectory, builderWithXsd);

        if(project instanceof ConnectionProject) {
          ConnectionProject connectionProject = (ConnectionProject) project;
          InputManager inputManager = connectionProject.getConnection().getInputManager();

          boolean adaptedOk = adaptMediaLibrary(mediaLibrary, inputManager);

          if(!adaptedOk) {
            return;
          }
        } else {
          log.error("Unable to perform media library adaptation, project is not instanceof ConnectionProject");
        }
      }

      // The check uses the reference copy of the current show, not the file's model. Calibration
      // failures below are logged and do not stop the remaining parts from loading.
      boolean isSupportNewViosoSupport = isNewViosoSupport(referenceModel);

      if(isSupportNewViosoSupport && inputHolder.getShowfilePartsToProcess().loadCalibration) {
        if(project instanceof ConnectionProject) {
          ConnectionProject connectionProject = (ConnectionProject) project;
          try {
            // true makes the newer client delete every calibration file on the server before
            // uploading the file's set.
            handleVioso(tempDirectory, connectionProject, true);
          } catch (ViosoNotSupportedException ex) {
            log.error("Server doesn not support vioso", ex);
          } catch (ViosoApiException ex) {
            log.error("Failed to load vioso file to server", ex);
          } catch (IOException ex) {
            log.error("Failed to to load vioso file server", ex);
          }
        } else {
          log.error("Unable to load calibration, project is not instanceof ConnectionProject");
        }
      }

      if(inputHolder.getShowfilePartsToProcess().loadCueSystem) {
        List<IxvitixApiCueXmlException> cueErrors = new ArrayList<>();

        List<IxvitixApiRuntimeException> cueAdaptationErrors = new ArrayList<>();
        boolean adaptedOk = adaptCueScheduling(manifest, controlModel, inputHolder.getCueRepository(), cueAdaptationErrors);
        // An abort with an empty error list returns silently. Otherwise the errors are joined with
        // <br> into one HTML error notice.
        if(!adaptedOk) {
          if(!cueAdaptationErrors.isEmpty()) {
            String msg = "<html>Failed to adapt scheduling.<br>";
            DialogUtils.notifyLater(msg + StringUtils.join(cueAdaptationErrors, "<br>"), DialogType.ERROR);
          }
          return;
        }

        // Unlike the other parts, cues are written straight into the live repository inside a
        // transaction, before apply(). That comes only after the scheduling adaptation, so aborting
        // it leaves the live cues in place.
        loadCueDatabase(tempDirectory, builderWithXsd, referenceModel, inputHolder.getCueRepository(), cueErrors);

        // Called once loadCueDatabase has committed its transaction and run maintenance.
        project.getActorSystem().refreshAll();

        // Per-cue XML problems are collected during deserialization instead of thrown, so all cues
        // still load and the problems are reported together afterwards.
        if(!cueErrors.isEmpty()) {
          CueSystemUtils.reportCueXmlErrors(cueErrors);
        }
      }

      LayerMacrosData macros = null;
      // Macros are read only in the Commander identity. An IOException is downgraded to a warning
      // and leaves macros null.
      if(isCommander && inputHolder.getShowfilePartsToProcess().loadMacros) {
        try {
          macros = loadMacros(tempDirectory);
        } catch(IOException ex) {
          log.warn("Unable to read macros due IOException: " + ex.getMessage());
        }

      }

      // The cue repository slot is null because cues are already in the live repository. apply
      // only reads the media library, control model, macros and part flags.
      outputHolder = new ShowContentHolder(
              manifest,
              controlModel,
              mediaLibrary,
              null,
              macros,
              serverAddress,
              inputHolder.getShowfilePartsToProcess());

      keepTempDirectory = false;
    } finally {
      if(keepTempDirectory) {
        log.warn("Deleting the temp directory [{}] will be deferred to JVM shutdown", tempDirectory);

        // The hook swallows any failure at shutdown and only logs it at debug level.
        Runtime.getRuntime().addShutdownHook(new Thread() {
          @Override
          public void run() {
            try {
              FileUtils.recursiveDirectoryDelete(tempDirectory, tempDirectoryLocation);
            } catch(Exception ex) {
              log.debug("Failed to delete temp directory [{}] from the shutdown hook: {}", tempDirectory, ex.getMessage());
            }
          }
        });
      } else {
        // On the normal path the directory is removed right away, before apply runs; apply needs
        // only the deserialized objects.
        FileUtils.recursiveDirectoryDelete(tempDirectory, tempDirectoryLocation);
      }
    }

    log.debug("Completed other thread part of save after {} ms", sw.getTime());

    // apply runs later on the SerialAccess queue, not on this thread, so doLoad returns before the
    // show is changed. Failures there are reported the same way as load failures.
    Runnable runnable = () -> {
      try {
        apply(outputHolder);
      } catch (Exception ex1) {
        reportShowLoadFailure(sourceFile, ex1);
      }
    };
    SerialAccess.getQueue().invokeLater(runnable);
  }

  /**
   * Clears the programmer model first, then applies the media library, the control model and the
   * macros in that order, each only when its part flag is set. It runs on the serial access queue.
   */
  private void apply(ShowContentHolder holder) {
    OpenProjectCookie target = getTarget();

    Project project = target.getProject();
    Show show = project.getShow();

    project.getProgrammer().getModel().clear();

    if(holder.getShowfilePartsToProcess().loadMediaLibrary) {
      MediaLibrary mediaLibrary = show.getMediaLibrary();

      MediaLibraryEventBroker mediaEventBroker = mediaLibrary.getEventBroker();

      // Finishes the bulk change only when its own start call returned true, so a bulk change that
      // was already open is left to whoever opened it.
      boolean mediaOwnBulk = mediaEventBroker.startBulkChange();

      try {
        mediaLibrary.copyFrom(holder.getMediaLibrary());

        // Media not referenced after the copy is purged before the library is sent to the server
        // of a connection project.
        mediaLibrary.purgeUnusedMedia();

        if(project instanceof ConnectionProject) {
          MediaSynchronizer mediaSynchronizer = ((ConnectionProject) project).getMediaSynchronizer();
          mediaSynchronizer.sendMediaFileToServer();
        }
      } finally {
        if(mediaOwnBulk) {
          mediaEventBroker.finishBulkChange(true);
        }
      }
    }

    ControlTree controlModel = show.getControlModel();

    if(holder.getShowfilePartsToProcess().loadControlModel) {
      ControlEventBroker controlEventBroker = controlModel.getEventBroker();

      ChangeSender changeSender = null;
      if(project instanceof ConnectionProject) {
        changeSender = ((ConnectionProject) project).getChangeSender();
      }

      // Triggers stay suppressed on the change sender for the whole model copy. They are restored
      // in finally even when the copy throws.
      if(changeSender != null) {
        changeSender.setSuppressTriggers(true);
      }

      try {
        boolean controlOwnBulk = controlEventBroker.startBulkChange();

        try {
          ControlCollection layerCollection = controlModel.resolveCollection(SharedControlModelPathBuilder.getInstance().getLayers());
          // Layer item attributes are reset before the copy and inside the same bulk change, so
          // listeners see one combined change.
          layerCollection.resetItemAttributes(true, false, true);

          controlModel.copyFrom(holder.getControlModel(), NoCreateControlCopyMonitor.getInstance(), null);
        } finally {
          if(controlOwnBulk) {
            controlEventBroker.finishBulkChange(true);
          }
        }
      } finally {
        if(changeSender != null) {
          changeSender.setSuppressTriggers(false);
        }
      }

      // Display groups are rebuilt from the new model at once. Expanding the display list is
      // posted to the Swing thread because apply runs on the serial queue.
      project.getDisplayControl().getDisplayGroupingControl().updateGroupsFromModelNow();

      Runnable runnable = () -> {
        DisplayControlTopComponent displayControlTc = DisplayControlTopComponent.getDefault();
        if(displayControlTc != null) {
          displayControlTc.expandDisplayList();
        }
      };
      SwingUtilities.invokeLater(runnable);
    }

    // A missing LayerControlTopComponent throws IllegalStateException, which the queue lambda in
    // doLoad catches and reports as a load failure.
    if(isCommander && holder.getShowfilePartsToProcess().loadMacros) {
      TopComponent layerTc = WindowManager.getDefault().findTopComponent("LayerControlTopComponent");

      if(layerTc == null) {
        throw new IllegalStateException("Implementation error, cannot acquire LayerControlTopComponent");
      }

      ((LayerControlTopComponent) layerTc).setLayerMacrosData(holder.getLayerMacrosData());
    }
  }

  /**
   * Collects every .vwf file under the unzipped tree in filename order. A name other than
   * vioso.vwf or screen0.vwf, compared without case, marks the content as multi-file; for example
   * vioso.vwf plus screen1.vwf sets the flag. It then picks an upload path from the server's
   * version or a compatibility query.
   */
  private void handleVioso(File tempDirectory, ConnectionProject connectionProject, boolean deleteExistingFilesOnServer) throws IOException, ViosoNotSupportedException, ViosoApiException {
    File viosoFile = new File(tempDirectory, "vioso.vwf");
    File viosoUnrenamedFile = new File(tempDirectory, "screen0.vwf");

    boolean non350FileFound = false;
    List<File> allViosoFiles = new ArrayList<>();
    FileProcessor viosoProcessor = (final File f) -> {
      if(f.isDirectory())
        return true;

      if(viosofileNamePattern.matcher(f.getName()).matches()) {
        log.debug("Found vioso file " + f.getName() + " from showfile");
        allViosoFiles.add(f);
      }
      return false;
    };

    // Traversal errors are only logged, and whatever files were collected before the error are
    // still used.
    try {
      FileUtils.traverse(tempDirectory, FileByFilenameComparator.getInstance(), viosoProcessor);
    } catch (IOException ex) {
      log.error("IOException traversing vioso files: " + ex.getMessage());
    } catch (Exception ex) {
      log.error("Exception traversing vioso files: " + ex.getMessage());
    }

    for(File file: allViosoFiles) {
      if(!file.getName().equalsIgnoreCase(viosoFile.getName()) && !file.getName().equalsIgnoreCase(viosoUnrenamedFile.getName())) {
        non350FileFound = true;
      }
    }

    // With no calibration file in the show, the method returns before contacting the server.
    if(allViosoFiles.isEmpty()) {
      return;
    }
    else if(non350FileFound) {
      log.debug("Showfile vioso content is 3.5.2 content");
    } else {
      log.debug("Showfile vioso content is 3.5.0 compatible");
    }

    boolean supportsApi350 = false, supportsApi351 = false;

    VersionNumber serverReleaseVersion = connectionProject.getConnection().getServerInfo().getServerReleaseVersion();

    ServerAddress serverAddress = connectionProject.getServerAddress();

    // Without a release version only the newer client's compatibility is queried. The older-API
    // flag stays false, so a server that fails this check, or whose query throws, ends in the
    // final branch and nothing is uploaded.
    if (serverReleaseVersion == null) {
      log.debug("No release version number available, querying server to determine VIOSO api version");
      try {
        ViosoHttpApi352Client api351 = new ViosoHttpApi352Client(serverAddress);
        supportsApi351 = api351.isCompatible();
      } catch (Exception err) {
        log.error("Failed to query vioso 351 compatibility");
      }

    } else {
      log.debug("Using release version to determine VIOSO api compatibility");
      // Both flags can be true at once; the newer-client branch is tested first, so it takes
      // precedence.
      supportsApi351 = serverReleaseVersion.isAtLeast(NEW_VIOSO_SECOND_API);
      supportsApi350 = serverReleaseVersion.isAtLeast(NEW_VIOSO_FIRST_API);
    }

    if(supportsApi351) {
      log.debug("Server supports vioso content 3.5.2");

      {
        ViosoHttpApi352Client api = new ViosoHttpApi352Client(serverAddress);

        // Every file the server lists is deleted before every local file is uploaded, so the
        // server ends up holding only the show's set.
        if(deleteExistingFilesOnServer) {
          log.debug("Deleting existing files on the server");

          List<String> files = api.getViosoFilenames();

          for(String serverFile: files) {
            log.debug("Deleting " + serverFile);
            api.deleteViosoFile(serverFile);
          }
        }
        for(File file: allViosoFiles) {
          api.postViosoFile(file, null);
          log.debug("Successfully uploaded VIOSO calibration file " + file.getName());
        }
      }
    }
    else if(supportsApi350) {
      log.debug("Server supports only vioso content 3.5.0");
      // The single-file server still gets one file, and the user is warned that the others were
      // skipped.
      if(non350FileFound) {
        log.error("Server supports only Vioso API 3.5.0, but showfile contains Vioso API 3.5.2 content. Restoring only first VIOSO file.");
        DialogUtils.notifyLater("Showfile included multiple VIOSO calibration files, but the server firmware version supports only one VIOSO file. Only first file was restored to the server.", DialogType.WARNING);
      }

      ViosoHttpApi350Client api = new ViosoHttpApi350Client(serverAddress);

      // One file is chosen in priority order: vioso.vwf, then screen0.vwf, then the first file in
      // traversal order.
      if(viosoFile.exists()) {
        api.postViosoFile(viosoFile, null);
        log.error("Successfully uploaded VIOSO calibration file " + viosoFile.getName());
      } else if(viosoUnrenamedFile.exists()) {
        api.postViosoFile(viosoUnrenamedFile, null);
        log.error("Successfully uploaded VIOSO calibration file " + viosoUnrenamedFile.getName());
      } else if(allViosoFiles.size() > 0) {
        api.postViosoFile(allViosoFiles.get(0), null);
        log.error("Successfully uploaded VIOSO calibration file " + allViosoFiles.get(0).getName());
      }
    } else {
      log.error("Server supports no vioso api, but showfile contains vioso content. Unable to load");
    }
  }

  /**
   * Parses manifest.xml with the validating builder. A JDOMException is wrapped as IOException, so
   * callers handle a single exception type.
   */
  private ShowfileManifest loadManifest(File directory, SAXBuilder builderWithXsd) throws IOException {
    File file = new File(directory, "manifest.xml");

    org.jdom2.Document doc;
    try {
      doc = builderWithXsd.build(file);
    } catch(JDOMException ex) {
      throw new IOException(ex);
    }

    ShowfileManifestXmlSerializer serializer = ShowfileManifestXmlSerializerBuilder.getInstance().getDefaultSerializer();
    return serializer.deserializeFromDocument(doc);
  }

  /**
   * The constraint reference is handed to the deserializer together with the document; parse
   * errors are wrapped the same way as for the manifest.
   */
  private ControlTree loadControlModel(File directory, SAXBuilder builderWithXsd, ControlTree constraintReference) throws IOException {
    File file = new File(directory, "control_model.xml");

    org.jdom2.Document doc;
    try {
      doc = builderWithXsd.build(file);
    } catch(JDOMException ex) {
      throw new IOException(ex);
    }

    ControlModelXmlSerializer serializer = ControlModelXmlSerializerBuilder.getInstance().getDefaultSerializer();
    return serializer.deserializeFromDocument(doc, constraintReference);
  }

  /**
   * Parses media_library.xml with its own non-validating builder, with external entities and
   * external DTD loading turned off. The serializer is then chosen from the document content. A
   * failure in that selection, including a NullPointerException, is wrapped as IOException.
   */
  private MediaLibrary loadMediaLibrary(File directory, SAXBuilder builderWithXsd) throws IOException {
    File file = new File(directory, "media_library.xml");

    org.jdom2.Document doc;
    SAXBuilder builderWithoutXsd = new SAXBuilder();
    builderWithoutXsd.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builderWithoutXsd.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builderWithoutXsd.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    try {
      doc = builderWithoutXsd.build(file);
    } catch(JDOMException ex) {
      throw new IOException(ex);
    }

    ShowMediaLibraryXmlSerializer serializer;
    try {
      serializer = MediaLibraryXmlSerializerBuilder.getInstance().getCorrectSerializer(doc);
    } catch(IxvitixApiXmlException | NullPointerException ex) {
      throw new IOException(ex);
    }

    return serializer.deserializeFromDocument(doc);
  }

  /**
   * Replaces the whole cue system in a single read-write transaction. Maintenance runs only after
   * the commit, and any failure is wrapped as IxvitixApiXmlException.
   */
  private void loadCueDatabase(final File directory, final SAXBuilder builderWithXsd, final ControlTree constraintReference, final CueRepository cueRepository, final List<IxvitixApiCueXmlException> errors) throws IOException {
    // Inside one read-write transaction: triggers are disabled, stacks and then cues are deleted,
    // cues are created while their numbers are recorded, stacks are created from those numbers,
    // and triggers are re-enabled.
    final SAXBuilder builder = builderWithXsd;
    Callable<Void> callable = () -> {
      cueRepository.disableNotifyTriggers();
      clearCueSystem(cueRepository);

      // Maps each cue number from the file to its new repository id. Stack files refer to cues by
      // number, so every cue must exist before any stack is loaded; for example, cue number 5
      // created as id 42 turns a stack entry for cue 5 into a reference to id 42.
      final Map<Integer, Integer> cueNumberToIdMap = new HashMap<>();

      loadCues(directory, builder, constraintReference, cueRepository, cueNumberToIdMap, errors);
      loadCueStacks(directory, builder, cueRepository, cueNumberToIdMap);
      cueRepository.enableNotifyTriggers();
      return null;
    };

    try {
      cueRepository.doInReadWriteTransaction(callable);
      cueRepository.runMaintenance();
    } catch(Exception ex) {
      throw new IxvitixApiXmlException("Failed to load the cue system", ex);
    }
  }

  /**
   * Stacks go first because a cue still referenced by a stack cannot be deleted. With every stack
   * gone, CueIsInUseException cannot arise and is turned into ImplementationError.
   */
  private void clearCueSystem(CueRepository cueRepository) {
    cueRepository.deleteAllStacks();

    try {
      cueRepository.deleteAllCues();
    } catch(CueIsInUseException ex) {
      throw new ImplementationError("Cue used after all stacks deleted", ex);
    }
  }

  private void loadCues(final File directory, final SAXBuilder builder, final ControlTree constraintReference, final CueRepository cueRepository, final Map<Integer, Integer> cueNumberToIdMap, final List<IxvitixApiCueXmlException> errors) throws IOException {
    File cueDirectory = new File(directory, "cue_system/cues");

    // A show without a cue catalogue loads no cues, leaving the repository empty after the clear.
    if(!cueDirectory.exists()) {
      return;
    }

    // Directories are answered with true and files with false after handling; only names matching
    // the cue pattern are loaded.
    FileProcessor processor = (final File f) -> {
      if(f.isDirectory()) {
        return true;
      }

      if(!cueFileNamePattern.matcher(f.getName()).matches()) {
        log.warn("Unexpected file [{}] inside cue catalogue", f.getAbsolutePath());

        return false;
      }

      loadCue(f, builder, constraintReference, cueRepository, cueNumberToIdMap, errors);

      return false;
    };

    // IOException and IxvitixApiXmlException pass through unchanged; anything else from the
    // traversal is wrapped with a catalogue message.
    try {
      FileUtils.traverse(cueDirectory, FileByFilenameComparator.getInstance(), processor);
    } catch(IOException ex) {
      throw ex;
    } catch(IxvitixApiXmlException ex) {
      throw ex;
    } catch(Exception ex) {
      throw new IxvitixApiXmlException("Failed to traverse cue catalogue", ex);
    }
  }

  /**
   * Deserializes a single cue, collecting content errors into errors instead of throwing. It
   * converts the content tree into a name-keyed parameter map, creates the cue, and records its
   * number. A repeated cue number overwrites the earlier mapping, so the file later in filename
   * order wins.
   */
  private void loadCue(final File cueFile, final SAXBuilder builder, final ControlTree constraintReference, final CueRepository cueRepository, final Map<Integer, Integer> cueNumberToIdMap, final List<IxvitixApiCueXmlException> errors) throws IOException {
    org.jdom2.Document doc;

    try {
      doc = builder.build(cueFile);
    } catch(JDOMException ex) {
      throw new IOException(ex);
    }

    CueXmlSerializer serializer = CueXmlSerializerBuilder.getInstance().getDefaultSerializer();
    CueWithContent cueWithContent = serializer.deserializeFromDocument(doc, constraintReference, errors);

    CueData data = cueWithContent.getData();

    CueContentConverter cueContentConverter = new SimpleCueContentConverter(null, null);
    Map<String, ImmutableCueParameterData> parameters = cueContentConverter.createParametersFromTree(cueWithContent.getContent());

    Cue cue = cueRepository.createCue(data, parameters);

    cueNumberToIdMap.put(data.getNumber(), cue.getId());
  }

  private void loadCueStacks(final File directory, final SAXBuilder builder, final CueRepository cueRepository, final Map<Integer, Integer> cueNumberToIdMap) throws IOException {
    File cueStackDirectory = new File(directory, "cue_system/cue_stacks");

    if(!cueStackDirectory.exists()) {
      return;
    }

    // Same traversal rule as for cues, with the stack file pattern.
    FileProcessor processor = (final File f) -> {
      if(f.isDirectory()) {
        return true;
      }

      if(!cueStackFileNamePattern.matcher(f.getName()).matches()) {
        log.warn("Unexpected file [{}] inside cue stack catalogue", f.getAbsolutePath());

        return false;
      }

      loadStackCue(f, builder, cueRepository, cueNumberToIdMap);

      return false;
    };

    try {
      FileUtils.traverse(cueStackDirectory, FileByFilenameComparator.getInstance(), processor);
    } catch(IOException | IxvitixApiXmlException ex) {
      throw ex;
    } catch(Exception ex) {
      throw new IxvitixApiXmlException("Failed to traverse cue stack catalogue", ex);
    }
  }

  /**
   * Creates the stack first, then all its entries in one call keyed by address. Each entry's
   * schedules are attached by matching the created entry's address against the schedule map.
   * Entries without schedules are skipped.
   */
  private void loadStackCue(final File cueFile, final SAXBuilder builder, final CueRepository cueRepository, final Map<Integer, Integer> cueNumberToIdMap) throws IOException {
    org.jdom2.Document doc;

    try {
      doc = builder.build(cueFile);
    } catch(JDOMException ex) {
      throw new IOException(ex);
    }

    CueStackXmlSerializer serializer = CueStackXmlSerializerBuilder.getInstance().getDefaultSerializer();
    CueStackWithEntries cueStackWithEntries = serializer.deserializeFromDocument(doc, cueNumberToIdMap);

    CueStack cueStack = cueRepository.createCueStack(cueStackWithEntries.getData());

    NavigableMap<CueStackAddress, CueStackEntry> entries = cueStackWithEntries.getEntries();
    Map<CueStackAddress, CueStackEntryData> entryDataMap = new HashMap<>();

    for(CueStackEntry entry: entries.values()) {
      entryDataMap.put(entry.getKey().getAddress(), entry.getData());
    }

    List<CueStackEntry> createdCueStackEntries;
    try {
      createdCueStackEntries = cueRepository.createCueStackEntries(cueStack.getId(), entryDataMap);
    } catch(Exception ex) {
      throw new IxvitixApiXmlException("Failed to load cue stack entries", ex);
    }

    NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> schedules = cueStackWithEntries.getSchedules();

    for(CueStackEntry entry: createdCueStackEntries) {
      List<CueStackEntrySchedule> scheduleList = schedules.get(entry.getKey().getAddress());

      if(scheduleList == null || scheduleList.isEmpty()) {
        continue;
      }

      List<ImmutableCueStackEntrySchedule> immutables = new ArrayList<>(scheduleList.size());

      for(CueStackEntrySchedule schedule: scheduleList) {
        // Each schedule is copied before the new entry id is set, so the deserialized schedule is
        // left unchanged; the copy then becomes an immutable snapshot.
        CueStackEntrySchedule copy = schedule.copy();
        copy.setCseId(entry.getId());
        immutables.add(ImmutableCueStackEntrySchedule.copyOf(copy));
      }

      try {
        cueRepository.createCueStackEntrySchedules(immutables);
      } catch(Exception ex) {
        throw new IxvitixApiXmlException("Failed to load cue stack entry schedules", ex);
      }
    }
  }

  /**
   * Gathers control model adaptations from every registered ShowfileAdaptationFactory and lets
   * processAdaptations decide whether the load may continue.
   */
  private boolean adaptControlModel(ControlTree loadedModel, ControlTree referenceModel) {
    List<Adaptation> adaptations = new LinkedList<>();

    Collection<? extends ShowfileAdaptationFactory> factories = Lookup.getDefault().lookupAll(ShowfileAdaptationFactory.class);

    for(ShowfileAdaptationFactory factory: factories) {
      adaptations.addAll(factory.createControlModelAdaptations(loadedModel, referenceModel));
    }

    return processAdaptations(adaptations);
  }

  /**
   * Same pattern for the media library, with the connection's InputManager passed to each factory.
   */
  private boolean adaptMediaLibrary(MediaLibrary mediaLibrary, InputManager inputManager) {
    List<Adaptation> adaptations = new LinkedList<>();

    Collection<? extends ShowfileAdaptationFactory> factories = Lookup.getDefault().lookupAll(ShowfileAdaptationFactory.class);

    for(ShowfileAdaptationFactory factory: factories) {
      adaptations.addAll(factory.createMediaLibraryAdaptations(mediaLibrary, inputManager));
    }

    return processAdaptations(adaptations);
  }

  /**
   * Same pattern for cue scheduling. Factories may add errors to cueErrors, which doLoad shows
   * only when the result is false.
   */
  private boolean adaptCueScheduling(ShowfileManifest manifest, ControlTree controlModel, CueRepository cueRepository, List<IxvitixApiRuntimeException> cueErrors) {
    List<Adaptation> adaptations = new LinkedList<>();

    Collection<? extends ShowfileAdaptationFactory> factories = Lookup.getDefault().lookupAll(ShowfileAdaptationFactory.class);

    for(ShowfileAdaptationFactory factory: factories) {
      adaptations.addAll(factory.createCueSchedulingAdaptations(manifest, controlModel, cueRepository, cueErrors));
    }

    return processAdaptations(adaptations);
  }

  /**
   * Drops adaptations that are not necessary; with none left it returns true without any dialog.
   * Otherwise a modal dialog collects one config object per adaptation. Any adapt returning false
   * stops the loop with false, and adaptations that ran before it are not undone.
   */
  private boolean processAdaptations(List<Adaptation> adaptations) {
    Iterator<Adaptation> adaptationIt = adaptations.iterator();

    while(adaptationIt.hasNext()) {
      Adaptation adaptation = adaptationIt.next();

      if(!adaptation.isNecessary()) {
        adaptationIt.remove();
      }
    }

    if(!adaptations.isEmpty()) {
      // Copied into an ArrayList so that get(i) in the loop below is constant time, and so the
      // list indexes line up with the presenter's config objects.
      adaptations = new ArrayList<>(adaptations);
      AdaptationPresenterPanel presenterPanel = new AdaptationPresenterPanel(adaptations);

      DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
      DialogDescriptor dialogDescriptor = new DialogDescriptor(presenterPanel, "Conflicts detected", true, new Object[]{"Proceed", "Abort"}, "Proceed", DialogDescriptor.DEFAULT_ALIGN, null, null, false);
      final Dialog dialog = dialogDisplayer.createDialog(dialogDescriptor);
      // Starts true, so any close other than a validated Proceed counts as an abort. A one-element
      // array lets the listener lambda write the result.
      final boolean[] cancelHolder = new boolean[]{true};

      ActionListener dialogListener = (final ActionEvent e) -> {
        // Proceed closes the dialog only when every presenter validates; an invalid input keeps
        // the dialog open.
        if("Proceed".equals(e.getSource())) {
          boolean valid = presenterPanel.validatePresenters();

          if(!valid) {
            return;
          }

          cancelHolder[0] = false;
        }

        dialog.setVisible(false);
      };

      // An empty closing-options array means no button closes the dialog by itself; the listener
      // decides when to hide it.
      dialogDescriptor.setClosingOptions(new Object[]{});
      dialogDescriptor.setButtonListener(dialogListener);

      dialog.setVisible(true);
      dialog.dispose();

      if(cancelHolder[0]) {
        return false;
      }

      // Config objects are paired with adaptations by index. For example, the config object at
      // index 1 is passed to the second remaining adaptation.
      List<Object> configObjects = presenterPanel.getConfigObjects();
      int size = adaptations.size();

      for(int i=0;i<size;++i) {
        Adaptation adaptation = adaptations.get(i);
        Object configObject = configObjects.get(i);

        boolean adaptedOk = adaptation.adapt(configObject);

        if(!adaptedOk) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Returns an empty LayerMacrosData when the macros file is absent. The configuration file is
   * read only when the macros file exists and a Configuration service is registered. macroCount is
   * passed on as a raw string, which is null when the key is missing.
   */
  private LayerMacrosData loadMacros(final File directory) throws IOException {
    final LayerMacrosData layerMacrosData = new LayerMacrosData();

    final File file = new File(directory, "layerMacrosV1.properties");

    if(file.exists()) {
      final Properties properties = new Properties();

      try (FileReader reader = new FileReader(file)){
        properties.load(reader);
      }
      // An empty prefix means property keys are read exactly as stored in the file.
      layerMacrosData.readProperties(properties, "");

      final File configurationFile = new File(directory, "layerMacrosV1Configuration.properties");

      if(configurationFile.exists()) {
        final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);

        if(configuration != null) {
          final Properties configurationProperties = new Properties();

          try (FileReader reader = new FileReader(configurationFile)){
            configurationProperties.load(reader);

            configuration.setMacroCount(configurationProperties.getProperty("macroCount"));
          }
        }
      }
    } else {
      log.info("No macros file in showfile, cannot load macros");
    }

    return layerMacrosData;
  }

}
