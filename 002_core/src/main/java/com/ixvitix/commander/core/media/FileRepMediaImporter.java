/*
 * Imports a list of file reps into a media library as media placed in consecutive slots.
 * Directories are first flattened into bins of importable files, with all loose files gathered in
 * one last bin, and local files get transformation templates that the user may edit. The import
 * then runs in order: space validation, counting and sweeping the occupied slots, per-file
 * placement, and finally submitting the collected upload and encoding tasks in one bulk
 * task-manager update. Each step that reads or changes the library runs as a callable on the
 * SerialAccessQueue. State shared between the calling thread and those queued lambdas is guarded
 * by one lock object per import call. Condensed mode fills slots back to back, while distributed
 * mode starts each bin in a fresh collection.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.file.DirSequenceFirstFileRepByNameComparator;
import com.ixvitix.api.file.DirectoryFileRepMatcher;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.HtmlGeneratorFileRep;
import com.ixvitix.api.file.ImageSequence;
import com.ixvitix.api.file.ImageSequenceUtils;
import com.ixvitix.api.file.ImportedFileRep;
import com.ixvitix.api.file.InputDeviceFileRep;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.api.file.OrFileRepMatcher;
import com.ixvitix.api.file.SpxGeneratorFileRep;
import com.ixvitix.api.file.StreamFileRep;
import com.ixvitix.api.file.TextGeneratorFileRep;
import com.ixvitix.api.file.WebFileRep;
import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.MediaTransformationTemplate;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.RemoteFileMedia;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.model.media.impl.DefaultInputMedia;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.api.model.media.impl.DefaultStreamMedia;
import com.ixvitix.api.model.media.impl.DefaultTransferMedia;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.server.media.ImportedFileRepBin;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.util.CodePointUtils;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.api.video.EncodingType;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.filebrowser.FileRepInfoService;
import com.ixvitix.commander.core.filebrowser.LocalFilesExcludingFileRepMatcher;
import com.ixvitix.commander.core.filebrowser.ServerFilesExcludingFileRepMatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.time.StopWatch;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileRepMediaImporter
{
  private static final Logger log = LoggerFactory.getLogger(FileRepMediaImporter.class);
  
  /**
   * Looked up once for the class; supplies the display names used for suggested server paths and
   * collection names, and the directory listings used during flattening.
   */
  private static final FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);
  /**
   * Decides which non-directory file reps are importable at all, both for top-level files and
   * inside directories.
   */
  private static final ValidMediaFileRepMatcher validMediaMatcher = ValidMediaFileRepMatcher.getInstance();
  /**
   * The excluding matchers are chosen per rep kind by selectExcludingMatcher; reps that are
   * neither local nor server get no excluding matcher.
   */
  private static final FileRepMatcher serverExcludingMatcher = ServerFilesExcludingFileRepMatcher.getInstance();
  private static final FileRepMatcher localExcludingMatcher = LocalFilesExcludingFileRepMatcher.getInstance();
  
  /**
   * Mutable progress of one import, created fresh per importFileRepsInternal call and read or
   * written only while holding that call's stateSharingLock.
   */
  private static class ImportState
  {
    /**
     * When true, the current item still gets its media and tasks created, but it is not put into a
     * slot and the address does not advance.
     */
    private boolean dontAdd;
    /**
     * Set when the placement wraps back to the start under UPLOAD_FITTING; the bin loops stop at
     * the next check.
     */
    private boolean abort;
    /**
     * Number of collection boundaries crossed while placing the current bin; it is reset per bin
     * and feeds the " (cont. n)" collection name suffix.
     */
    private int spillCounter;
    /**
     * A deferred request to move to a fresh collection; it is set after a bin ends and applied at
     * the start of the next item's runnable, so the move happens on the queue.
     */
    private boolean advanceLib;
    /**
     * Working placement address, a copy of the start address, so the start address stays fixed for
     * the wrap comparisons.
     */
    private MediaLibraryAddress address;
    /**
     * Set once any transfer or encoding payload is created; passed to showTasks at the end.
     */
    private boolean transfers;
    private boolean encodings;
    /**
     * Both batches are created lazily on first need and shared by every payload of this import.
     */
    private CommanderTaskBatch uploadTaskBatch;
    private CommanderTaskBatch encodingTaskBatch;
  }
  
  /**
   * Pairs an upload payload with an optional encoding payload; at submission the encoding task is
   * made dependent on the upload task of the same pair.
   */
  private static class MediaImportTasks
  {
    private CommanderFtpTransferTaskPayload uploadTaskPayload;
    private CommanderEncodingTaskPayload encodingTaskPayload;
  }
  
  private final ServerConnection connection;
  private final MediaLibrary mediaLibrary;
  private final SerialAccessQueue serialAccessQueue;
  
  /**
   * Optional UI callbacks; when null, the spill, wrap, overflow, rename and overwrite decisions
   * fall back to fixed defaults without asking.
   */
  private FileRepMediaImporterInteractions interactions;
  
  /**
   * The configuration values below are copied once in the constructor, so later configuration
   * changes do not affect an existing importer.
   */
  private boolean distributeFolders;
  private YesNoAsk autoRenameLibraries;
  
  private CrossfadeType defaultCrossfadeType;
  private double defaultCrossfadeDuration;
  private double defaultCrossfadeSmoothing;
  private double defaultFadeInDuration;
  private double defaultFadeOutDuration;
  
  /**
   * Only the library and queue are null-checked; the connection is used later to reach the task
   * manager when tasks were generated.
   */
  public FileRepMediaImporter(ServerConnection connection, MediaLibrary mediaLibrary, SerialAccessQueue serialAccessQueue)
  {
    if (mediaLibrary == null)
      throw new IllegalArgumentException("Null media library");
    if (serialAccessQueue == null)
      throw new IllegalArgumentException("Serial access queue null");
    
    this.connection = connection;
    this.mediaLibrary = mediaLibrary;
    this.serialAccessQueue = serialAccessQueue;
    
    Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
    distributeFolders = configuration.isDistributeFolders();
    autoRenameLibraries = configuration.isAutoRenameCollections();
    defaultCrossfadeType = configuration.getDefaultCrossfadeType();
    defaultCrossfadeDuration = configuration.getDefaultCrossfadeDuration();
    defaultCrossfadeSmoothing = configuration.getDefaultCrossfadeSmoothing();
    defaultFadeInDuration = configuration.getDefaultFadeInDuration();
    defaultFadeOutDuration = configuration.getDefaultFadeOutDuration();
  }

  public FileRepMediaImporterInteractions getInteractions()
  {
    return interactions;
  }

  public void setInteractions(FileRepMediaImporterInteractions interactions)
  {
    this.interactions = interactions;
  }
  
  /**
   * Never throws: any exception from the import is logged and stored in the report. A user
   * cancellation returns a report with no error, so callers must inspect the report's counters and
   * error rather than rely on an exception.
   */
  public ImportReport importFileReps(List<FileRep> fileReps, int collectionIndex, int index)
  {
    ImportReport report = new ImportReport();
    try {
      importFileRepsInternal(report, fileReps, collectionIndex, index);
    } catch (Exception ex) {
      log.debug("Failed to import file reps [{}]", ex.getMessage());
      ex.printStackTrace();
      report.setError(ex);
    }
    return report;
  }

  /**
   * Runs the whole import on the calling thread and hands each library step to the serial queue,
   * which blocks until that step finishes. Every early return leaves the library as the completed
   * steps left it, and failures of queued steps are recorded in the report.
   */
  public void importFileRepsInternal(ImportReport report, List<FileRep> fileReps, int collectionIndex, int index)
  {
    // Directories become one bin each, and valid loose files share a final bin; an input with
    // nothing importable yields an empty list.
    List<ImportedFileRepBin> fileRepBins = flattenDirectories(fileReps);
    // Total item count over all bins; it drives the condensed space checks and the task list
    // capacity.
    final int importSize = getSize(fileRepBins);

    log.debug("Total sources to add {} items {}", fileRepBins.size(), importSize);
    // Guarded so that the nested walk over every bin only happens when trace output is on.
    if (log.isTraceEnabled()) {
      for (ImportedFileRepBin bin : fileRepBins) {
        for (ImportedFileRep imported : bin.getContent()) {
          log.trace("Will be adding file [{}] ({})", imported.getFileRep().getAbsolutePath(), imported.getFileRep().getClass().getSimpleName());
        }
      }
    }

    // Nothing importable counts as a soft outcome: a warning is shown if possible and the report
    // carries no error.
    if (fileRepBins.isEmpty()) {
      log.debug("No valid media to import");
      if (interactions != null)
        interactions.showWarning("No valid media to import");
      return;
    }
    
    int sequenceCount = 0;
    String aSequenceName = "";
    double fps = 0.0;
    boolean containsDirectories = false;
    
    // Gather FPS first so that we don't have to test this all the time in real
    // addition, and template generation at the same time
    
    List<MediaTransformationTemplate> transfers = new ArrayList<>();
    
    // A single pass that notes whether any bin came from a directory, builds templates for local
    // files, and counts sequences. When several sequences exist, aSequenceName keeps the last one
    // seen.
    for (ImportedFileRepBin bin : fileRepBins) {
      if (!containsDirectories) {
        FileRep originalFileRep = bin.getOriginalFileRep();
        if (originalFileRep != null && originalFileRep.isDirectory())
          containsDirectories = true;
      }
      for (ImportedFileRep imported : bin.getContent()) {
        FileRep fileRep = imported.getFileRep();
        if (fileRep instanceof LocalFileRep) {
          // Only local files need a template, because only they are uploaded or encoded; server
          // and generator reps are turned into media directly.
          MediaTransformationTemplate template = MediaImportUtils.buildTemplate(imported);
          transfers.add(template);
        }
        
        if (fileRep.isSequence()) {
          sequenceCount++;
          aSequenceName = fileRep.getSequence().getNameWithLength();
        }
      }
    }

    List<MediaTransformationTemplate> acceptedTransfers;
    // editTemplates returning null means the user cancelled the template editor, so the import
    // stops before touching the library. Without interactions or without local files, the accepted
    // list stays empty.
    if (interactions != null && !transfers.isEmpty()) {
      acceptedTransfers = interactions.editTemplates(transfers);
      if (acceptedTransfers == null) {
        return;
      }
      // The first accepted template that is or belongs to a sequence supplies the import-wide fps;
      // a zero value is only logged here and handled by the fps prompt further down.
      for (MediaTransformationTemplate template : acceptedTransfers) {
        if (template.isSequence() || template.inSequence()) {
          fps = template.getFps();
          if (fps == 0 || fps == 0.0) {
            log.warn("Suspicious FPS value "+fps);
          }
          break;
        }
      }
    } else {
      acceptedTransfers = new ArrayList<>();
    }

    // Both maps are keyed by the source file rep. Sequence templates go to sequenceMap and
    // per-file templates go to transferMap; createImportedMediaAndTasks picks the map by
    // fileRep.isSequence(), and expandSequence reads the member templates from transferMap.
    Map<FileRep, MediaTransformationTemplate> transferMap = new HashMap<>();
    Map<FileRep, MediaTransformationTemplate> sequenceMap = new HashMap<>();
    
    for (MediaTransformationTemplate transfer : acceptedTransfers) {
      if (transfer.isSequence()) {
        sequenceMap.put((FileRep) transfer.getTransformationOf(), transfer);
      } else {
        transferMap.put((FileRep) transfer.getTransformationOf(), transfer);
      }
    }

    MediaLibraryAddress startAddress = new MediaLibraryAddress(mediaLibrary, collectionIndex, index);
    // Local to this call and shared with every queued lambda below, so values written on the
    // queue's thread are visible to this thread afterwards and the reverse.
    final Object stateSharingLock = new Object();
    
    YesNoAsk doAutoRenameLibraries;
    
    synchronized (stateSharingLock) {
      startAddress.setMinIndex(1);      
      // Renaming is only considered when folders are distributed and at least one bin came from a
      // directory. A configured ASK is resolved by a dialog; without interactions it stays ASK,
      // and the placement loop then does not rename because it renames only on YES.
      if (!distributeFolders || !containsDirectories) {
        doAutoRenameLibraries = YesNoAsk.NO;
      } else {
        YesNoAsk initialAutoRenameLibraries = autoRenameLibraries;
        if (initialAutoRenameLibraries == YesNoAsk.ASK) {
          if (interactions != null) {
            boolean ok = interactions.selectRenameCollections();
            if (ok)
              doAutoRenameLibraries = YesNoAsk.YES;
            else
              doAutoRenameLibraries = YesNoAsk.NO;
          } else {
            // Auto rename is not possible without the possibility of user to interact
            doAutoRenameLibraries = initialAutoRenameLibraries;
          }
        } else {
          doAutoRenameLibraries = initialAutoRenameLibraries;
        }
      }
    }
    
    // Runs on the queue and may show the overflow, spill and wrap dialogs from there; it records
    // overflow, spill and wrap choices in the report as a side effect.
    Callable<Boolean> sufficientSpaceCallable = () -> 
    {
      synchronized (stateSharingLock) {
        if (distributeFolders)
          return validateSufficientSpaceDistributed(startAddress, fileRepBins, report);
        else
          return validateSufficientSpaceCondensed(startAddress, importSize, report);
      }
    };
    
    boolean sufficientSpace;
    
    try {
      // The same pattern follows every invokeMixed call: an interruption is recorded and the
      // thread's interrupt flag is restored before returning, and an InvocationTargetException is
      // unwrapped so the report holds the real cause when one exists.
      sufficientSpace = (Boolean) serialAccessQueue.invokeMixed(sufficientSpaceCallable);
    } catch (InterruptedException ex) {
      log.debug("Space validation interrupted");
      report.setError(ex);
      Thread.currentThread().interrupt();
      return;
    } catch (InvocationTargetException ex) {
      log.debug("Space validation failed", ex);
      Throwable cause = ex.getCause();
      report.setError(cause != null ? cause : ex);
      return;
    }
    
    synchronized (stateSharingLock) {
      // False means the user cancelled or declined spilling or wrapping; the import ends without
      // an error and the library is not touched.
      if (!sufficientSpace) {
        log.debug("Import will not fit in available library space according to user's wishes");
        return;
      }
    }
    
    // Counts the slots already holding media along the same walk that the later sweep and the
    // placement take.
    Callable<Integer> countInTheWayCallable = () ->
    {
      synchronized (stateSharingLock) {
        if (distributeFolders)
          return countInTheWayDistributed(startAddress, fileRepBins);
        else
          return countInTheWayCondensed(startAddress, importSize);
      }
    };
    
    int inTheWayCount;
        
    try {
      inTheWayCount = (Integer) serialAccessQueue.invokeMixed(countInTheWayCallable);
    } catch (InterruptedException ex) {
      log.debug("In the way count interrupted");
      report.setError(ex);
      Thread.currentThread().interrupt();
      return;
    } catch (InvocationTargetException ex) {
      log.debug("In the way count failed", ex);
      Throwable cause = ex.getCause();
      report.setError(cause != null ? cause : ex);
      return;
    }
    
    // Overwriting needs confirmation only when interactions exist; without them the occupied slots
    // are cleared silently.
    if (inTheWayCount > 0) {
      synchronized (stateSharingLock) {
        log.debug("Import will overwrite {} entries", inTheWayCount);
        if (interactions != null) {
          boolean ok = interactions.selectOverwrite(inTheWayCount);
          if (!ok) {
            return;
          }
        }
      }
    }
    
    // TODO - Add sequences, transfer media items this point, but contain the
    //        addition to the slots, and send tasks since dontAdd being re-checked
    //        should ensure placing the items to the library will get properly
    //        cancelled. If this is not the case, we could also leave a set of in
    //        the way items if the task submission fails somehow, so that at least
    //        we won't contain the cancellation in multiple places.
    
    // Generate set of transfer task items dynamically during import. :/ Ugly
    // code, but it might stop refactoring headaches by being less invasive or
    // atleast detecting possible problems better.
    
    List<MediaImportTasks> resultingTaskList = new ArrayList<>(importSize); // Over allocate...
    
    // Removes the counted media before placement, so placement only ever writes into empty slots;
    // it is skipped when nothing is in the way.
    if (inTheWayCount > 0) {
      Runnable sweepRunnable = () ->
      {
        synchronized (stateSharingLock) {
          if (distributeFolders)
            sweepInTheWayDistributed(startAddress, fileRepBins);
          else
            sweepInTheWayCondensed(startAddress, importSize);
        }
      };
      
      try {
        serialAccessQueue.invokeMixed(sweepRunnable);
      } catch (InterruptedException ex) {
        log.debug("In the way sweep interrupted");
        report.setError(ex);
        Thread.currentThread().interrupt();
        return;
      } catch (InvocationTargetException ex) {
        log.debug("In the way sweep failed", ex);
        Throwable cause = ex.getCause();
        report.setError(cause != null ? cause : ex);
        return;
      }
    }
    
    ImportState state = new ImportState();
    
    synchronized (stateSharingLock) {
      // The first modified collection is the start collection even if placement later moves on.
      report.setFirstModifiedLibrary(startAddress.getCollectionIndex());
      state.address = startAddress.freshCopy();
    }
    
    // Sequences whose fps was not taken from a template need a user-chosen fps, with 30 offered as
    // the default; a returned 0.0 is the cancel signal.
    if (fps == 0.0 && sequenceCount > 0) {
      fps = interactions.askFps(sequenceCount, 30.00, aSequenceName);
      if (fps == 0.0) {
        log.debug("User cancelled import on fps dialog");
        return;
      }
    }
    
    // An effectively final copy, so that the per-item lambdas can capture it.
    final double finalFps = fps;
    
    // Add files
    
    for (final ImportedFileRepBin bin : fileRepBins) {
      synchronized (stateSharingLock) {
        // Each bin counts its own spills, so the " (cont. n)" suffix restarts per directory.
        state.spillCounter = 0;
      }
      
      for (final ImportedFileRep imported : bin.getContent()) {
        // One queue runnable per item, so the queue is released between items instead of being
        // held for the whole import.
        Runnable addFileRepRunnable = () ->
        {
          synchronized (stateSharingLock) {
            // Applies the collection move requested after the previous bin, so the next bin begins
            // in a fresh collection.
            if (state.advanceLib) {
              state.address.advanceCollection();
              state.advanceLib = false;
            }
          
            // Reached when placement has wrapped back to the start address or beyond.
            // UPLOAD_FITTING aborts before this item is created or counted, and UPLOAD_ALL keeps
            // creating media and tasks but stops placing them.
            if (!state.dontAdd && state.address.isCollectionWrapped() && state.address.isGreaterOrEqualThan(startAddress)) {
              // This will already we cut down when the "too big for all import"
              // case is handled. This will only catch "fitting" upload, and
              // user denying upload.
              switch (report.getOverflowVariant()) {
                case UPLOAD_FITTING:
                  state.abort = true; // More conservative
                  return;
                case UPLOAD_ALL:
                  state.dontAdd = true;
                  break;
                default:
                  throw new IllegalStateException("Unsupported overflow variant "+report.getOverflowVariant());
              }
            }

            // Captured after the overflow switch. So the overflow's dontAdd = true persists for
            // all remaining items, while the per-item flag that createImportedMediaAndTasks sets
            // for sequence members is undone at the end of this runnable.
            final boolean dontAddBefore = state.dontAdd;
            // May set state.dontAdd, and returns null when a dialog was cancelled or SPX is
            // disabled; such items are not placed but are still counted as processed.
            Media media = createImportedMediaAndTasks(
                    state,
                    imported,
                    transferMap, sequenceMap, resultingTaskList,
                    finalFps,
                    interactions);

            if (!state.dontAdd && media != null) {
              // The collection is renamed only when its first slot is being filled. For example, a
              // directory displayed as "Clips" names its first collection "Clips" and, after one
              // spill, the next one "Clips (cont. 1)"; the loose-file bin has no original rep, so
              // it never renames.
              if (distributeFolders &&
                  doAutoRenameLibraries == YesNoAsk.YES &&
                  state.address.isFreshCollection()) {
                FileRep binOriginalFileRep = bin.getOriginalFileRep();
                if (binOriginalFileRep != null) {
                  String name;
                  if (state.spillCounter == 0)
                    name = infoService.getDisplayName(binOriginalFileRep);
                  else
                    name = infoService.getDisplayName(binOriginalFileRep)+" (cont. "+state.spillCounter+")";

                  mediaLibrary.getCollection(state.address.getCollectionIndex()).setName(name);
                }
              }

              // Once the media is in the slot, the address moves on; an advance that reports a
              // change of collection counts as one more spill for this bin.
              mediaLibrary.getSlot(state.address).setMedia(media);
              report.incrementImportedCnt();
              boolean libraryAdvanced = state.address.advance();
              if (libraryAdvanced) {
                state.spillCounter++;
              }
            }

            // Processed counts every item that reached this point, placed or not, so it can exceed
            // the imported count.
            report.incrementProcessedCnt();
            state.dontAdd = dontAddBefore;
          }
        };

        try {
          serialAccessQueue.invokeMixed(addFileRepRunnable);
        } catch (InterruptedException ex) {
          log.debug("File addition interrupted");
          report.setError(ex);
          Thread.currentThread().interrupt();
          return;
        } catch (InvocationTargetException ex) {
          log.debug("File addition failed", ex);
          Throwable cause = ex.getCause();
          report.setError(cause != null ? cause : ex);
          return;
        }
        // An abort set inside the runnable is checked here on the calling thread, under the same
        // lock, to leave the inner loop and then the bin loop.
        synchronized (stateSharingLock) {
          if (state.abort) {
            break;
          }
        }
      } // for file reps within the bin
      
      synchronized (stateSharingLock) {
        if (state.abort) {
          break;
        }
        // A bin that left its collection partly used requests a move, so the next bin starts
        // fresh; when the bin ended exactly at a fresh collection, no move is needed.
        if (distributeFolders && !state.dontAdd && !state.address.isFreshCollection()) {
          state.advanceLib = true;
        }
      } 
    } // for bins
        
    // The per-collection slot count, used as the end index when placement left the first
    // collection.
    Callable<Integer> collectionCountCallable = () ->
    {
      synchronized (stateSharingLock) {
        return mediaLibrary.getCollectionSlotCount();
      }
    };
    
    int firstLibSlotCount;
    
    try {
      firstLibSlotCount = (Integer) serialAccessQueue.invokeMixed(collectionCountCallable);
    } catch (InterruptedException ex) {
      log.debug("Collection count query interrupted");
      report.setError(ex);
      Thread.currentThread().interrupt();
      return;
    } catch (InvocationTargetException ex) {
      log.debug("Collection count query failed", ex);
      Throwable cause = ex.getCause();
      report.setError(cause != null ? cause : ex);
      return;
    }
      
    final boolean hasTasks;
    
    synchronized (stateSharingLock) {
      report.setLastModifiedLibrary(state.address.getCollectionIndex());
      // If placement wrapped or ended in another collection, the first collection counts as filled
      // to its slot count. Otherwise the end index is where the address stopped, so starting at
      // index 5 with three items placed and no advance gives 8.
      if (state.address.isCollectionWrapped() || state.address.getCollectionIndex() != startAddress.getCollectionIndex()) {
        // The slot count here could have had extra slots if adding was aborted
        // mid-way through.
        report.setEndIndexInFirstLibrary(firstLibSlotCount);
      } else {
        report.setEndIndexInFirstLibrary(state.address.getIndex());
      }

      hasTasks = !resultingTaskList.isEmpty();
    }
    
    if (hasTasks) {
      // Without a task manager, no task is submitted.
      TaskManager taskManager = connection.getTaskManager();
      if (taskManager != null) {
        final List<MediaImportTasks> failedTaskList = new ArrayList<>(0);
        
        // Enter bulk mode with task manager. This should, unless tasks are
        // quick and manager load is max during import this complete atomically,
        // sorting the upload/encoding tasks if any. Well, there is the "submit
        // to run" queue, which should hold the first set of tasks, even in case
        // of concurrent updates.
        
        taskManager.bulkManagerUpdate(() ->
        {
          synchronized (stateSharingLock) {
            for (MediaImportTasks tasks : resultingTaskList) {
              try {
                Task<?> uploadTask = taskManager.submit(tasks.uploadTaskPayload, null);
                if (tasks.encodingTaskPayload != null) {
                  taskManager.submit(tasks.encodingTaskPayload, Arrays.asList(uploadTask));
                }
              } catch (Exception submitEx) {
                log.error("Failed to submit media related tasks", submitEx);
                failedTaskList.add(tasks);
              }
            }
          }
        });
        
        // Runs on the queue after submission, releasing the transfer media of each pair whose
        // submission threw.
        Runnable releaseMediaRunnable = () ->
        {
          synchronized (stateSharingLock) {
            // TODO - Map of needed encoded media clarifies this also
            for (MediaImportTasks failedTasks : failedTaskList) {
              mediaLibrary.releaseMedia(failedTasks.uploadTaskPayload.getTransferMedia(), true);
            }
          }
        };
        
        // We cannot release the media in the loop above, because we can't
        // determine if we should release also the encoded media generated by the
        // same source, since encoding tasks are optional and unknown at that
        // point.
              
        try {
          serialAccessQueue.invokeMixed(releaseMediaRunnable);
        } catch (InterruptedException ex) {
          log.debug("Failed task media release interrupted");
          report.setError(ex);
          Thread.currentThread().interrupt();
          return;
        } catch (InvocationTargetException ex) {
          log.debug("Failed task media release failed", ex);
          Throwable cause = ex.getCause();
          report.setError(cause != null ? cause : ex);
          return;
        }
      }
    }
    
    // Called only after all tasks are submitted, with flags saying whether transfers or encodings
    // were generated.
    synchronized (stateSharingLock) {
      if (interactions != null) {
        interactions.showTasks(state.transfers, state.encodings);
      }
    }
  }
  
  /**
   * Without interactions, the default is to upload what fits.
   */
  private ImportReport.OverflowVariant selectOverflowVariant()
  {
    log.debug("Import will not fit into entire manager");
    if (interactions != null) {
      return interactions.selectOverflowVariant();
    } else {
      return ImportReport.OverflowVariant.UPLOAD_FITTING;
    }
  }
  
  /**
   * Without interactions, spilling into following collections is allowed.
   */
  private boolean checkImportCanSpill()
  {
    log.debug("Import will not fit into single library");
    if (interactions != null) {
      boolean ok = interactions.selectCanSpill();
      if (!ok)
        return false;
    }
    return true;
  }
  
  /**
   * Without interactions, wrapping around to collection 0 is allowed.
   */
  private boolean checkImportCanWrap()
  {
    log.debug("Import will wrap around to library 0");
    if (interactions != null) {
      boolean ok = interactions.selectCanWrap();
      if (!ok)
        return false;
    }
    return true;
  }

  /**
   * Checks the contiguous layout. For example, with 16 slots per collection, a start index of 10
   * and 10 files, endIndex is 20 > 16, so the import spills and the user is asked. If the import
   * also exceeds every slot of the library, the overflow choice is made first and the size is
   * trimmed to the total slot count. If the trimmed size is larger than the slots remaining from
   * the start address, wrapping must be confirmed as well.
   */
  private boolean validateSufficientSpaceCondensed(MediaLibraryAddress startAddress, int importSize, ImportReport report)
  {
    int endIndex = startAddress.getIndex() + importSize;
    MediaLibrary library = startAddress.getLibrary();
    
    int collectionSlotCount = library.getCollectionSlotCount();
    
    if (endIndex > collectionSlotCount) {
      int trimmedImportSize;
      
      if (importSize > library.getTotalSlotCount()) {
        report.setOverflowVariant(selectOverflowVariant());
        if (report.getOverflowVariant() == ImportReport.OverflowVariant.CANCEL)
          return false;

        trimmedImportSize = library.getTotalSlotCount();
      } else {
        trimmedImportSize = importSize;
      }

      boolean canSpill = checkImportCanSpill();
      if (!canSpill)
        return false;

      report.setSpilled(true);

      if (trimmedImportSize > library.getSlotCountFrom(startAddress.getCollectionIndex(), startAddress.getIndex())) {
        // TODO - Detect this without tight coupling to the getSlotCountFrom()
        //        offset calculations in the getSlotCountFrom() (we could get a stable
        //        address and start from it, which might make this tighter or less
        //        mathy at least)
        boolean canWrap = checkImportCanWrap();
        if (!canWrap)
          return false;

        report.setWrapped(true);
      }
    }
    return true;
  }
  
  /**
   * Simulates the distributed placement on a copy of the start address, advancing to a fresh
   * collection after each bin just as the placement loop does. The overflow choice is made first,
   * then the spill and wrap dialogs.
   */
  private boolean validateSufficientSpaceDistributed(MediaLibraryAddress startAddress, List<ImportedFileRepBin> fileRepBins, ImportReport report)
  {
    boolean spilled = false;
    boolean wrapped = false;
    boolean wontFit = false;
    
    MediaLibraryAddress address = startAddress.freshCopy();
    for (ImportedFileRepBin bin : fileRepBins) {
      if (wontFit)
        break;
      boolean binSpilled = false;
      final int binSize = bin.getContent().size();
      for (int i = 0; i < binSize; i++) {
        // A spill is only noted at the top of the next item, so a bin whose last advance is the
        // one that reports a new collection does not count as spilled.
        if (binSpilled)
          spilled = true;
        if (address.isCollectionWrapped())
          wrapped = true;
        // Having wrapped and reached the start again means the remaining items have no free slot;
        // the simulation stops and the overflow choice is asked.
        if (wrapped && address.isGreaterOrEqualThan(startAddress)) {
          wontFit = true;
          break;
        }
        
        boolean libraryAdvanced = address.advance();
        if (libraryAdvanced)
          binSpilled = true;
      }
      if (!address.isFreshCollection())
        address.advanceCollection();
    }
    
    if (wontFit) {
      report.setOverflowVariant(selectOverflowVariant());
      if (report.getOverflowVariant() == ImportReport.OverflowVariant.CANCEL)
        return false;
    }
    
    if (spilled) {
      boolean canSpill = checkImportCanSpill();
      if (!canSpill)
        return false;
      report.setSpilled(true);
    }
    
    if (wrapped) {
      boolean canWrap = checkImportCanWrap();
      if (!canWrap)
        return false;
      report.setWrapped(true);
    }
    
    return true;
  }
  
  /**
   * Walks at most one collection's worth of slots from the start address. For example, 40 files
   * with 16 slots per collection check only 16 addresses, and advance() may carry the walk into
   * the next collection.
   */
  private int countInTheWayCondensed(MediaLibraryAddress startAddress, int importSize)
  {
    MediaLibraryAddress address = startAddress.freshCopy();

    MediaLibrary library = address.getLibrary();
    int inTheWayCnt = 0;
    
    // trimmedImportSize should contain the number of slots we will actually
    // occupy, even in the spill case. Note that this method should *NOT* be used,
    // if we allow actions to wrap around the collections.

    int trimmedImportSize = Math.min(importSize, library.getCollectionSlotCount());
    for (int i = 0; i < trimmedImportSize; i++) {
      // Original code, and the user list of in the way items was lazy. Don't
      // prematurely allocate media or slots here.
      
      MediaSlot slot = library.getLazySlot(address);
      if (slot != null && slot.getMedia() != null)
        inTheWayCnt++;
      
      address.advance();
    }
    
    return inTheWayCnt;
  }
  
  /**
   * Mirrors the distributed placement walk, including the move to a fresh collection after each
   * bin, and stops counting once the walk has wrapped back to the start address.
   */
  private int countInTheWayDistributed(MediaLibraryAddress startAddress, List<ImportedFileRepBin> importedFileRepBins)
  {
    int inTheWayCnt = 0;
    
    MediaLibraryAddress address = startAddress.freshCopy();
    MediaLibrary library = address.getLibrary();
        
    for (ImportedFileRepBin bin : importedFileRepBins) {
      final int binSize = bin.getContent().size();
      for (int i = 0; i < binSize; i++) {
        if (address.isCollectionWrapped() && address.isGreaterOrEqualThan(startAddress)) {
          return inTheWayCnt;
        }
        
        MediaSlot slot = library.getLazySlot(address);
        if (slot != null && slot.getMedia() != null)
          inTheWayCnt++;
        
        address.advance();
      }
      
      if (!address.isFreshCollection())
        address.advanceCollection();
    }
    return inTheWayCnt;
  }
  
  /**
   * Must walk exactly the same addresses as countInTheWayCondensed, so that the count the user
   * confirmed matches what is removed.
   */
  private void sweepInTheWayCondensed(MediaLibraryAddress startAddress, int importSize)
  {
    MediaLibraryAddress address = startAddress.freshCopy();
    MediaLibrary library = address.getLibrary();
    
    int trimmedImportSize = Math.min(importSize, library.getCollectionSlotCount());
    for (int i = 0; i < trimmedImportSize; i++) {
      // Original code, and the user list of in the way items was lazy. Don't
      // prematurely allocate media or slots here.
      
      MediaSlot slot = library.getLazySlot(address);
      if (slot != null && slot.getMedia() != null)
        slot.removeMedia();
      
      address.advance();
    }
  }
  
  /**
   * Uses the same walk and stop rule as countInTheWayDistributed, so it removes only what was
   * counted.
   */
  private void sweepInTheWayDistributed(MediaLibraryAddress startAddress, List<ImportedFileRepBin> importedFileRepBins)
  {
    MediaLibraryAddress address = startAddress.freshCopy();
    MediaLibrary library = address.getLibrary();
      
    for (ImportedFileRepBin bin : importedFileRepBins) {
      final int binSize = bin.getContent().size();
      for (int i = 0; i < binSize; i++) {
        if (address.isCollectionWrapped() && address.isGreaterOrEqualThan(startAddress)) {
          return;
        }
        
        MediaSlot slot = library.getLazySlot(address);
        if (slot != null && slot.getMedia() != null)
          slot.removeMedia();
        
        address.advance();
      }
      if (!address.isFreshCollection())
        address.advanceCollection();
    }
  }
  
  /**
   * Expand sequence from local file rep to a list of transfer media the server.
   * This is here to avoid some OK but slightly raw, read only mappings in the
   * MediaUtils library.
   * 
   * @param fileRep A local image sequence
   * @param transferMap List of independent transfers against file rep indexes
   * @return List of transfer media for the sequence members
   */
  
  private List<TransferMedia> expandSequence(FileRep fileRep, Map<FileRep, MediaTransformationTemplate> transferMap)
  {
    // Each member rep of the sequence must have its own template in transferMap, otherwise this
    // throws. Members are marked in-sequence, and the registered instance returned by
    // ensureRegistration is the one kept.
    FileRep[] expandedSequence = MediaImportUtils.expandSequence(fileRep);
    ArrayList<TransferMedia> items = new ArrayList<>(expandedSequence.length);
    for (FileRep item : expandedSequence) {
      MediaTransformationTemplate template = transferMap.get(item);
      if (template == null)
        throw new IllegalStateException("No template for local file ["+item.getAbsolutePath()+"]");
      EncodingType encodingType = template.getEncodingType();
      TransferMedia transferMedia = new DefaultTransferMedia(template.getOriginalFile(), template.getTargetFile());
      transferMedia.setName(MediaUtils.getBaseName(template));
      transferMedia.setFps(template.getFps());
      transferMedia.setSize(template.getSize());
      transferMedia.setEncodingType(encodingType);
      transferMedia.setCodecType(encodingType.getTargetCodecType());
      transferMedia.setInSequence(true);
      items.add(mediaLibrary.ensureRegistration(transferMedia));
    }
    return items;
  }
  
  /**
   * Applies the configured fade and crossfade defaults and returns the same object, so calls can
   * wrap ensureRegistration. Transfer media built for local files are not passed through here.
   */
  private Media setCrossfadeDefaults(Media media)
  {
    media.setCrossfadeDuration(defaultCrossfadeDuration);
    media.setCrossfadeSmoothing(defaultCrossfadeSmoothing);
    media.setCrossfadeType(defaultCrossfadeType);
    media.setFadeInDuration(defaultFadeInDuration);
    media.setFadeOutDuration(defaultFadeOutDuration);
    return media;
  }
  
  /**
   * Runs inside a placement runnable while holding the lock, and builds one media per item. The
   * first matching instanceof check wins, so the order of the branches decides which one handles a
   * rep that is an instance of several of these types. For local files it also appends task pairs
   * to resultingTaskList and updates the batches and flags in state; unknown rep types throw.
   */
  private Media createImportedMediaAndTasks(
          ImportState state,
          ImportedFileRep importedFileRep,
          Map<FileRep, MediaTransformationTemplate> transferMap, 
          Map<FileRep, MediaTransformationTemplate> sequenceMap,
          List<? super MediaImportTasks> resultingTaskList,
          Double fps,
          FileRepMediaImporterInteractions interactions)
  {
    FileRep fileRep = importedFileRep.getFileRep();
    
    // A file that is a member of a sequence still gets its media and tasks created, but it must
    // never occupy a slot. dontAdd stays true only while this item is being added.
    if (importedFileRep.inSequence()) {
      state.dontAdd = true;
    }
    
    // This if - else structure is not very object oriented. Should be
    // reanalyzed when developing the task creator interface in tandem with the
    // sequence optimized control frame structure.

    if (fileRep instanceof InputDeviceFileRep) {
      // Device media is built without any dialog, using the rep's string form and its file name.
      InputMedia inputMedia = new DefaultInputMedia(fileRep.toString(), fileRep.getFileName());
      inputMedia.setDescription("Device");
      return mediaLibrary.ensureRegistration(setCrossfadeDefaults(inputMedia));
    }
    
    if (fileRep instanceof WebFileRep) {
      // Web, stream, text and HTML media come from user dialogs; a null result means the dialog
      // was cancelled, and the item is then not placed.
      WebMedia newWebMedia = interactions.newWebMedia();
      if (newWebMedia != null) {
        return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newWebMedia));
      }
      return null;
    }
    
    // SPX media requires SPX to be enabled; otherwise the user is notified asynchronously and the
    // item is skipped.
    if (fileRep instanceof SpxGeneratorFileRep) {
      if (((SpxGeneratorFileRep) fileRep).isSpxEnabled()) {
        SpxMedia newSpxMedia = interactions.newSpxMedia();
        if (newSpxMedia != null) {
          return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newSpxMedia));
        }
        return null;
      }
      DialogUtils.notifyLater(
        "To add SPX media to the media library, please first enable SPX graphics in the server configurator.",
        DialogType.INFO);
      return null;
    }
    
    // NDI streams are built directly from the rep's description and URL, without a dialog.
    if (fileRep instanceof NdiStreamFileRep) {
      NdiStreamFileRep ndiRep = (NdiStreamFileRep) fileRep;
      String name = ndiRep.getDescription();
      StreamMedia newMedia = new DefaultStreamMedia(name, ndiRep.getUrl());
      newMedia.setDescription("NDI\u2122 stream");
      return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newMedia));
    }
    
    if (fileRep instanceof StreamFileRep) {
      StreamMedia newMedia = interactions.newStreamMedia();
      if (newMedia != null) {
        return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newMedia));
      }
      return null;
    }
    
    if (fileRep instanceof TextGeneratorFileRep) {
      TextMedia newMedia = interactions.newTextMedia();
      if (newMedia != null) {
        return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newMedia));
      }
      return null;
    }
    
    if (fileRep instanceof HtmlGeneratorFileRep) {
      HtmlMedia newMedia = interactions.newHtmlMedia();
      if (newMedia != null) {
        return mediaLibrary.ensureRegistration(setCrossfadeDefaults(newMedia));
      }
      return null;
    }
    
    // Server files already exist remotely, so they become remote media with no task. Sequences use
    // the playback-name path and the summed size of their files, and the fps is the import-wide
    // value.
    if (fileRep instanceof ServerFileRep) {
      String remotePath;
      String mediaName;
      long size;

      // TODO - Calling getSequence() and getFileSizeSum() for every item is
      //        needlessly heavy way to handle sequences.

      if (fileRep.isSequence()) {
        remotePath = fileRep.getSequence().getPathWithPlaybackName();
        mediaName = fileRep.getSequence().getNameWithDots();
        size = fileRep.getSequence().getFileSizeSum();
      } else {
        remotePath = fileRep.getAbsolutePath();
        mediaName = fileRep.getFileName();
        size = fileRep.getSize();
      }

      RemoteFileMedia remoteMedia = new DefaultRemoteFileMedia(remotePath);
      remoteMedia.setName(mediaName);
      remoteMedia.setFps(fps);
      remoteMedia.setSize(size);
      remoteMedia.setIsSequence(fileRep.isSequence());

      return mediaLibrary.ensureRegistration(setCrossfadeDefaults(remoteMedia));
    }
    
    // A local file always ends in one of two outcomes: a remote reference when its transfer is
    // skipped, or a transfer media with upload and, if needed, encoding tasks.
    if (fileRep instanceof LocalFileRep) {
      
      // For transfer media, there should always be a matching template for the input,
      // (either when editing in the import wizard, or if the user stayed with the
      //  defaults)
      
      MediaTransformationTemplate template;
      // The lookup must use the same map that the template split put it in, keyed by the same file
      // rep.
      if (fileRep.isSequence()) {
        template = sequenceMap.get(fileRep);
      } else {
        template = transferMap.get(fileRep);
      }
      
      if (template == null) {
        throw new IllegalStateException("Implementation bug, no template for local file ["+fileRep.getAbsolutePath()+"]");
      }
      
      // A sequence template needs a nonzero fps, because the fps prompt earlier should have
      // supplied one.
      if (template.isSequence() && template.getFps() == 0.0) {
        throw new IllegalStateException("Implementation bug, template is sequence but has 0.0 fps ["+template+"]");
      }
      
      // Skipping the transfer means the target file is referenced as remote media and no upload or
      // encoding task is made.
      if (template.isSkipTransfer()) {
        String mediaName;
        long mediaSize;

        // TODO - Calling getSequence() and getFileSizeSum() for every item is
        //        needlessly heavy way to handle sequences.

        if (fileRep.isSequence()) {
          mediaName = fileRep.getSequence().getNameWithDots();
          mediaSize = fileRep.getSequence().getFileSizeSum();
        } else {
          mediaName = MediaUtils.getBaseName(template);
          mediaSize = template.getSize();
        }
        
        RemoteFileMedia remoteMedia = new DefaultRemoteFileMedia(template.getTargetFile());
        remoteMedia.setName(mediaName);
        remoteMedia.setFps(template.getFps());
        remoteMedia.setSize(mediaSize);
        remoteMedia.setIsSequence(fileRep.isSequence());
        return mediaLibrary.ensureRegistration(setCrossfadeDefaults(remoteMedia));
      }
      
      EncodingType encodingType = template.getEncodingType();
  
      // For a sequence, the local path is the sequence path with its name and length rather than a
      // single original file.
      String localFile;
      if (fileRep.isSequence()) {
        localFile = fileRep.getSequence().getPathWithNameWithLength();
      } else {
        localFile = template.getOriginalFile();
      }
      String remoteFile = template.getTargetFile();
      
      String transferMediaName;
      long transferMediaSize;
      // An encoded sequence is named after the template base name, while an unencoded one keeps
      // the sequence's dotted name.
      if (fileRep.isSequence()) {
        if (encodingType.isEncodingNeeded())
          transferMediaName = MediaUtils.getBaseName(template);
        else
          transferMediaName = fileRep.getSequence().getNameWithDots();
        transferMediaSize = fileRep.getSequence().getFileSizeSum();
      } else {
        transferMediaName = MediaUtils.getBaseName(template);
        transferMediaSize = template.getSize();
      }
      
      TransferMedia localFileTransferMedia = new DefaultTransferMedia(
              localFile,
              remoteFile);
      localFileTransferMedia.setName(transferMediaName);
      localFileTransferMedia.setFps(template.getFps());
      localFileTransferMedia.setIsSequence(fileRep.isSequence());
      localFileTransferMedia.setSize(transferMediaSize);
      localFileTransferMedia.setEncodingType(encodingType);
      localFileTransferMedia.setCodecType(encodingType.getTargetCodecType());
      
      // Encoding needs an intermediate server file. For a sequence, it is the parent path of the
      // target, taken with a "/" separator, joined with the sequence playback name; for a single
      // file, MediaUtils generates it from the template.
      if (encodingType.isEncodingNeeded()) {
        if (localFileTransferMedia.isSequence()) {
          // Sequence IDs might be source specific, and take few letters
          // Do smarter media URI generation in the future, for long source
          // file names
          String sequencePlaybackName = fileRep.getSequence().getPlaybackName();
          String remotePath = FileUtils.getParentPath(remoteFile, "/");
          String remotePathWithPlaybackName = remotePath + "/" + sequencePlaybackName;
          localFileTransferMedia.setIntermediateFile(remotePathWithPlaybackName);
        } else {
          localFileTransferMedia.setIntermediateFile(MediaUtils.generateServerIntermediateFile(template));
        }
        localFileTransferMedia.setKeepOriginalFile(template.isKeepOriginalFile());
      }
    
      // Registered before any payload is built, and the returned instance is the one that tasks
      // and the slot refer to.
      localFileTransferMedia = mediaLibrary.ensureRegistration(localFileTransferMedia);

      // N.B. Done here, so we can do media checking before generating the
      // SequenceTaskBatch for the upload
      
      if (state.uploadTaskBatch == null)
        state.uploadTaskBatch = new CommanderTaskBatch("ftpTransfer");
      
      state.transfers = true;
      
      // For a sequence, only the member frames get upload payloads; the control media gets none
      // and is what occupies the slot.
      if (localFileTransferMedia.isSequence()) {
        // Generate media for the individual sequence members
      
        ImageSequence sequence = fileRep.getSequence();
        List<TransferMedia> expandSequence = expandSequence(fileRep, transferMap);
        TransferMedia last = null;
        MediaImportTasks lastTasks = null;
        
        // Copy sequence settings to sequence control media
        localFileTransferMedia.setSequence(sequence);
        
        // The upload of the sequence's last frame ends this bulk change once it is done (FtpTransferTaskPayload.onDone).
        mediaLibrary.getEventBroker().startBulkChange();
        // Wraps the shared upload batch, so the member uploads form one sub-batch that is closed
        // by addComplete after every member has been added.
        SequenceTaskBatch sequenceTaskBatch = new SequenceTaskBatch(state.uploadTaskBatch);
        
        final boolean silent = true;
        
        for (TransferMedia transferMedia : expandSequence) {          
          transferMedia.setSequence(sequence);
          last = transferMedia;

          MediaImportTasks tasks = new MediaImportTasks();
          // Every payload gets its own copy of the current placement address, so later advances of
          // state.address do not change it.
          tasks.uploadTaskPayload = new CommanderFtpTransferTaskPayload(
                  transferMedia,
                  state.address.freshCopy(),
                  connection, mediaLibrary, serialAccessQueue,
                  sequenceTaskBatch,
                  !silent); // Sequence member tasks are run silently
          sequenceTaskBatch.addPayload(tasks.uploadTaskPayload);
          lastTasks = tasks;
          resultingTaskList.add(tasks);
        }
        
        // Note that the subtasks still get cancelled if we throw somewhere in
        // a media checking method above
        
        sequenceTaskBatch.addComplete();
        log.debug("Generated silent transfer task batch with "+sequenceTaskBatch.getAddedCount()+" files for sequence "+sequence.getNameWithLength());
        
        // last stays null only when the expansion returned no members; that case is only logged,
        // and no encoding is set up.
        if (last != null) {
          // Requesting sequence encoding on the last task
          last.setSequenceMedia(localFileTransferMedia);

          if (template.getEncodingType().isEncodingNeeded()) {
            log.debug("Adding encodingTask to sequence, using this media: "+localFileTransferMedia);
            assert lastTasks != null;

            if (state.encodingTaskBatch == null)
              state.encodingTaskBatch = new CommanderTaskBatch("encoding");

            if (lastTasks != null) {
              // The sequence encoding hangs on the last member's pair, so at submission it depends
              // on that member's upload task.
              lastTasks.encodingTaskPayload =
                      new CommanderEncodingTaskPayload(
                              localFileTransferMedia,
                              connection,
                              mediaLibrary, serialAccessQueue,
                              state.encodingTaskBatch);
              state.encodingTaskBatch.addPayload(lastTasks.encodingTaskPayload);
              state.encodings = true;
            } else {
              throw new IllegalStateException("Implementation bug, sequence with no sequence members.");
            }
          }
        } else {
          // An IllegalStateException would be OK option, but we should at least
          // check if we have deleted the sequence contents somehow.
          log.warn("Last media in sequence missing. Implementation error or empty sequence?");
        }
      } else {
        final boolean verbose = true;
        // A single file gets one pair, with a verbose upload payload in the shared batch and an
        // encoding payload only when its encoding type needs one.
        MediaImportTasks tasks = new MediaImportTasks();
        
        tasks.uploadTaskPayload = new CommanderFtpTransferTaskPayload(
                localFileTransferMedia,
                state.address.freshCopy(),
                connection, mediaLibrary, serialAccessQueue,
                state.uploadTaskBatch, verbose);
        state.uploadTaskBatch.addPayload(tasks.uploadTaskPayload);
        
        if (template.getEncodingType().isEncodingNeeded()) {
          if (state.encodingTaskBatch == null) {
            state.encodingTaskBatch = new CommanderTaskBatch("encoding");
          }
          tasks.encodingTaskPayload =
                  new CommanderEncodingTaskPayload(
                          localFileTransferMedia,
                          connection,
                          mediaLibrary, serialAccessQueue,
                          state.encodingTaskBatch);
          state.encodingTaskBatch.addPayload(tasks.encodingTaskPayload);
          state.encodings = true;
        }
        
        resultingTaskList.add(tasks);
      }
      return localFileTransferMedia;
    }
    
    // Reached only by rep types that none of the branches above handle; the placement runnable
    // turns the exception into a report error.
    throw new IllegalArgumentException("Unsupported file rep of class [" + fileRep.getClass().getName()+"]");
  }
  
  /**
   * Sums the items of all bins, counting sequence reps and any members that sequencify produced as
   * separate items.
   */
  private int getSize(List<ImportedFileRepBin> bins)
  {
    int size = 0;
    for (ImportedFileRepBin bin : bins) {
      size += bin.getContent().size();
    }
    return size;
  }
  
  /**
   * Each directory becomes one bin holding its recursive content, and a directory that yields
   * nothing is dropped. Valid, non-excluded loose files are gathered into one bin with no original
   * rep, which always comes last.
   */
  private List<ImportedFileRepBin> flattenDirectories(List<FileRep> list)
  {
    StopWatch sw = new StopWatch();
    sw.start();
    long fileCount = 0;
    
    log.debug("Starting directory flattening");
    
    List<ImportedFileRepBin> result = new ArrayList<>(list.size());
    List<ImportedFileRep> looseFileList = new ArrayList<>(list.size());
    
    for (FileRep fileRep : list) {
      String suggestedServerName = infoService.getDisplayName(fileRep);
      
      FileRepMatcher excludingMatcher = selectExcludingMatcher(fileRep);
      
      if (fileRep.isDirectory()) {
        ImportedFileRepBin directoryBin = new ImportedFileRepBin(fileRep);
        List<ImportedFileRep> content = directoryBin.getContent();
        
        // The include matcher also accepts directories, so subdirectories reach the recursion
        // instead of being filtered out.
        directoryToFlatFileList(
                fileRep,
                suggestedServerName,
                content,
                new OrFileRepMatcher(new FileRepMatcher[]{
                    DirectoryFileRepMatcher.getInstance(),
                    validMediaMatcher}),
                excludingMatcher);
        
        if (!content.isEmpty()) {
          fileCount += content.size();
          result.add(directoryBin);
        }
      } else {
        // A null excluding matcher excludes nothing.
        boolean excludingMatcherOK = excludingMatcher == null ? true : !excludingMatcher.matches(fileRep);
            
        if (validMediaMatcher.matches(fileRep) && excludingMatcherOK) {
          looseFileList.add(new ImportedFileRep(fileRep, suggestedServerName));
        }
      }
    }
    
    if (!looseFileList.isEmpty()) {
      ImportedFileRepBin looseFileBin = new ImportedFileRepBin(null);
      looseFileBin.getContent().addAll(looseFileList);
      fileCount += looseFileList.size();
      result.add(looseFileBin);
    }
    
    log.debug("Directory flattening done in {} ms, found {} files", sw.getTime(), fileCount);

    return result;
  }

  private FileRepMatcher selectExcludingMatcher(FileRep fileRep)
  {
    if (fileRep instanceof LocalFileRep) {
      return localExcludingMatcher;
    } else if (fileRep instanceof ServerFileRep) {
      return serverExcludingMatcher;
    } else {
      return null;
    }
  }
  
  /**
   * Recursively lists a directory and appends its files to target in the order of the comparator,
   * with suggested server paths built as parent + "/" + child display name. For example, "Show"
   * containing folder "A" with "b.png" gives "Show/A/b.png".
   */
  private void directoryToFlatFileList(FileRep directory, String suggestedServerPath, List<? super ImportedFileRep> target, FileRepMatcher include, FileRepMatcher exclude)
  {
    if (directory == null)
      throw new IllegalArgumentException("Null directory");
    
    if (!directory.isDirectory())
      throw new IllegalArgumentException("Expected directory input");

    // A directory whose name fails the UTF-16LE check is skipped together with its whole subtree.
    if (!CodePointUtils.validateCommonIssuesUTF16LE(directory.getFileName())) {
      log.debug("Directory ["+directory.getFileName()+"] with problematic name, skipping");
      return;
    }
    
    FileRep[] childFiles = infoService.listFiles(directory);
    
    if (childFiles.length == 0)
      return;
    
    // Groups image files into sequence reps and applies the include and exclude matchers, then
    // orders the result with the given comparator.
    ArrayList<FileRep> tempFiles = ImageSequenceUtils.sequencify(
            directory,
            Arrays.asList(childFiles),
            include,
            exclude,
            DirSequenceFirstFileRepByNameComparator.getInstance());
    
    for (FileRep child : tempFiles) {
      String childDisplayName = infoService.getDisplayName(child);
      String newSuggestedServerPath = suggestedServerPath + "/" + childDisplayName;
      if (child.isDirectory()) {
        directoryToFlatFileList(
                child, newSuggestedServerPath,
                target,
                include,
                exclude);
      } else {
        target.add(new ImportedFileRep(child, newSuggestedServerPath));
      }
    }
  }
}
