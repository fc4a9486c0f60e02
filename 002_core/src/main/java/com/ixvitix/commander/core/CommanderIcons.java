/*
 * Collects string constants that name image resources on the classpath, so the rest of the program
 * can refer to an icon by a constant instead of repeating its path. Most paths point into the icon
 * folder beneath this interface's own package. A few point into the org/openide resource tree, and
 * a closing block points into size32 and size64 subfolders. Nothing here loads an image or holds
 * state: each constant is a compile-time String that a caller passes to its own image-loading
 * routine. Because such constants are inlined into the classes that read them, a changed path only
 * takes effect in those classes once they are recompiled.
 */
package com.ixvitix.commander.core;

/**
 * Every field of an interface is implicitly public, static and final, so the modifiers written on
 * each constant restate what Java already applies. Callers read a constant as CommanderIcons.NAME,
 * or by its bare name if their class implements this interface. The // headings only group the
 * constants for readers and have no effect on the code.
 */
public interface CommanderIcons {

    /**
     * Points into org/openide/nodes rather than this module's icon folder, and is a .gif. The
     * image is found only if some jar on the classpath holds that exact path, since nothing in
     * this interface bundles or checks it.
     */
    public static final String PLEASE_WAIT = "org/openide/nodes/wait.gif";

    // general
    public static final String ADVANCED = "com/ixvitix/commander/core/icon/advanced.png";
    /**
     * These paths have no leading slash, so they name a resource from the classpath root and fit a
     * rooted lookup such as ClassLoader.getResource. Class.getResource on this interface would
     * instead resolve them against its package. For example, it would look for
     * com/ixvitix/commander/core/com/ixvitix/commander/core/icon/draggerEditAccept.png.
     */
    public static final String DRAGGER_EDIT_ACCEPT = "com/ixvitix/commander/core/icon/draggerEditAccept.png";
    public static final String DRAGGER_EDIT_CANCEL = "com/ixvitix/commander/core/icon/draggerEditCancel.png";
    public static final String AUDIO_CHANNEL = "com/ixvitix/commander/core/icon/audioChannel.png";
    /**
     * The constant says EMPTY but the file is audioChannelGray.png. Search by that file name when
     * replacing the image.
     */
    public static final String AUDIO_CHANNEL_EMPTY = "com/ixvitix/commander/core/icon/audioChannelGray.png";

    // node
    public static final String MY_COMPUTER = "com/ixvitix/commander/core/icon/myComputer.png";
    /**
     * FOLDER_CREATE sits beside MY_COMPUTER under the node heading. Both resolve into the same
     * flat icon folder as most constants, so only file names keep the images apart.
     */
    public static final String FOLDER_CREATE = "com/ixvitix/commander/core/icon/folderCreate.png";

    // server connection
    public static final String ALL_CONNECTIONS = "com/ixvitix/commander/core/icon/allConnections.png";
    public static final String ADD_CONNECTION = "com/ixvitix/commander/core/icon/addConnection.png";
    /**
     * Most file names are the constant name turned into lower camel case, so SERVER_INFO becomes
     * serverInfo.png. Several constants further down break this rule, so read the string rather
     * than deriving a path from a constant name.
     */
    public static final String SERVER = "com/ixvitix/commander/core/icon/server.png";
    /**
     * SERVER, SERVER_INCOMPATIBLE and SERVER_INFO differ only in file name. A new server state
     * needs both a new file in the icon folder and a new constant here, because nothing derives
     * one path from another.
     */
    public static final String SERVER_INCOMPATIBLE = "com/ixvitix/commander/core/icon/serverIncompatible.png";
    public static final String SERVER_INFO = "com/ixvitix/commander/core/icon/serverInfo.png";
    public static final String NETGROUP = "com/ixvitix/commander/core/icon/netgroup.png";
    /**
     * Gray variants are spelled three ways in this interface: Grayscale here, GrayScale for the
     * layer sync items and Gray for DISPLAY_VIOSO_GRAY and AUDIO_CHANNEL_EMPTY. A search for one
     * spelling misses the others.
     */
    public static final String NETGROUP_GRAYSCALE = "com/ixvitix/commander/core/icon/netgroupGrayscale.png";
    public static final String CONNECTION = "com/ixvitix/commander/core/icon/connection.png";
    /**
     * Action names (CONNECT, DISCONNECT) and state names (CONNECTED, DISCONNECTED) point to four
     * separate files, so the image for an action and the image for a state can differ. The same
     * split recurs for layers and displays below.
     */
    public static final String CONNECTION_CONNECT = "com/ixvitix/commander/core/icon/connectionConnect.png";
    public static final String CONNECTION_DISCONNECT = "com/ixvitix/commander/core/icon/connectionDisconnect.png";
    public static final String CONNECTION_CONNECTED = "com/ixvitix/commander/core/icon/connectionConnected.png";
    public static final String CONNECTION_DISCONNECTED = "com/ixvitix/commander/core/icon/connectionDisconnected.png";
    /**
     * WAKE_SERVER, SHUTDOWN_SERVER and RESTART_SERVER follow the lower camel case rule exactly,
     * giving wakeServer.png, shutdownServer.png and restartServer.png.
     */
    public static final String WAKE_SERVER = "com/ixvitix/commander/core/icon/wakeServer.png";
    public static final String SHUTDOWN_SERVER = "com/ixvitix/commander/core/icon/shutdownServer.png";
    public static final String RESTART_SERVER = "com/ixvitix/commander/core/icon/restartServer.png";
    public static final String EXPORT_TO_SERVER = "com/ixvitix/commander/core/icon/exportToServer.png";
    public static final String TASK = "com/ixvitix/commander/core/icon/task.png";

    // image test
    public static final String TEST_IMAGE = "com/ixvitix/commander/core/icon/testImage.png";
    /**
     * TEST_IMAGE, TEST_IMAGES and TEST_IMAGE_CATEGORY are three separate files. The singular and
     * plural forms differ only by a trailing s, so picking the wrong one still compiles and loads
     * a real image.
     */
    public static final String TEST_IMAGES = "com/ixvitix/commander/core/icon/testImages.png";
    public static final String TEST_IMAGE_CATEGORY = "com/ixvitix/commander/core/icon/testImageCategory.png";

    // reset
    public static final String CLEAR = "com/ixvitix/commander/core/icon/clear.png"; 
    /**
     * CLEAR is listed under the reset heading with RESET, RESET_ALL and OVERALL_RESET.
     * PROGRAMMER_CLEAR and MESSAGE_LOG_CLEAR further down have their own files and do not share
     * this path.
     */
    public static final String RESET = "com/ixvitix/commander/core/icon/reset.png";
    public static final String RESET_ALL = "com/ixvitix/commander/core/icon/resetAll.png";
    public static final String OVERALL_RESET = "com/ixvitix/commander/core/icon/overallReset.png";

    // cut/copy/paste
    public static final String ACTIVATE = "com/ixvitix/commander/core/icon/activate.png";
    /**
     * ACTIVATE and DEACTIVATE live in this module's folder. The cut, copy, paste and delete images
     * that follow come from org/openide/resources/actions instead.
     */
    public static final String DEACTIVATE = "com/ixvitix/commander/core/icon/deactivate.png";
    /**
     * CUT, COPY, PASTE, PASTE_SELECTED, DELETE, SAVE and OPEN are read from
     * org/openide/resources/actions. Whether they resolve depends on the jar that holds that
     * folder, independently of this module's own icons.
     */
    public static final String CUT = "org/openide/resources/actions/cut.gif";
    public static final String COPY = "org/openide/resources/actions/copy.gif";
    public static final String PASTE = "org/openide/resources/actions/paste.gif";
    /**
     * PASTE_SELECTED holds the same string as PASTE, so both constants load the same image.
     * Changing one string does not change the other.
     */
    public static final String PASTE_SELECTED = "org/openide/resources/actions/paste.gif";
    public static final String DELETE = "org/openide/resources/actions/delete.gif";
    /**
     * RENAME, EMPTY, ERROR and FORCE_REFRESH return to the local icon folder after the org/openide
     * paths above.
     */
    public static final String RENAME = "com/ixvitix/commander/core/icon/rename.png";
    public static final String EMPTY = "com/ixvitix/commander/core/icon/empty.png";
    public static final String ERROR = "com/ixvitix/commander/core/icon/error.png";
    public static final String FORCE_REFRESH = "com/ixvitix/commander/core/icon/forceRefresh.png";
    /**
     * SAVE ends in .png while its org/openide neighbours end in .gif. The extension is part of the
     * resource name and must match the file exactly.
     */
    public static final String SAVE = "org/openide/resources/actions/save.png";
    public static final String OPEN = "org/openide/resources/actions/open.gif";
    
    /**
     * SUBTREE_EXPAND and SUBTREE_COLLAPSE sit under the cut/copy/paste heading after a blank line.
     * Like the rest, they are plain local paths with no tie to the clipboard constants.
     */
    public static final String SUBTREE_EXPAND = "com/ixvitix/commander/core/icon/subtreeExpand.png";
    public static final String SUBTREE_COLLAPSE = "com/ixvitix/commander/core/icon/subtreeCollapse.png";

    // cue commander
    public static final String DMX = "com/ixvitix/commander/core/icon/dmx.png";

    // cue & cue stack in cue control
    // general
    public static final String ACTIVATE_CUE = "com/ixvitix/commander/core/icon/activateCue.png";
    /**
     * ACTIVATE_CUE and ACTIVATE_CUE_STACK each have their own file and do not reuse the general
     * ACTIVATE image above.
     */
    public static final String ACTIVATE_CUE_STACK = "com/ixvitix/commander/core/icon/activateCueStack.png";
    public static final String CUE_LIBRARY = "com/ixvitix/commander/core/icon/cueLibrary.png";
    // cue
    public static final String ALL_CUES = "com/ixvitix/commander/core/icon/allCues.png";
    public static final String CUE = "com/ixvitix/commander/core/icon/cue.png";
    public static final String ADD_CUE = "com/ixvitix/commander/core/icon/addCue.png";
    // cue stack
    public static final String ALL_CUE_STACKS = "com/ixvitix/commander/core/icon/allCueStacks.png";
    public static final String CUE_STACK = "com/ixvitix/commander/core/icon/cueStack.png";
    /**
     * CUE_STACK_PLAYING and CUE_STACK_ENTRY_PLAYING are separate files from CUE_STACK and
     * CUE_STACK_ENTRY. Only the shared naming links a base image to its playing form.
     */
    public static final String CUE_STACK_PLAYING = "com/ixvitix/commander/core/icon/cueStackPlaying.png";
    public static final String ADD_CUE_STACK = "com/ixvitix/commander/core/icon/addCueStack.png";
    public static final String CUE_STACK_ENTRY = "com/ixvitix/commander/core/icon/cueStackEntry.png";
    public static final String CUE_STACK_ENTRY_PLAYING = "com/ixvitix/commander/core/icon/cueStackEntryPlaying.png";
    public static final String CUE_STACK_ENTRY_MOVE = "com/ixvitix/commander/core/icon/cueStackEntryMove.png";
    // cue stack entrytrigger
    public static final String TRIGGER_TYPE_MANUAL = "com/ixvitix/commander/core/icon/triggerTypeManual.png";
    /**
     * The manual, automatic and event trigger types follow the lower camel case rule:
     * triggerTypeManual.png, triggerTypeAutomatic.png and triggerTypeEvent.png.
     */
    public static final String TRIGGER_TYPE_AUTOMATIC = "com/ixvitix/commander/core/icon/triggerTypeAutomatic.png";
    public static final String TRIGGER_TYPE_EVENT = "com/ixvitix/commander/core/icon/triggerTypeEvent.png";
    
    public static final String TRIGGER_TYPE_TIMECODE = "com/ixvitix/commander/core/icon/triggerTypeTimecode.png";
    /**
     * The constant names a timecode schedule variant, but the file is triggerTypeScheduled.png,
     * without the words Variant or Timecode.
     */
    public static final String TRIGGER_TYPE_VARIANT_TIMECODE_SCHEDULE = "com/ixvitix/commander/core/icon/triggerTypeScheduled.png";
    /**
     * The file is triggerTypeRepeatingArrowsScheduled.png, which contains words absent from the
     * constant name. Renaming the file means editing this exact string.
     */
    public static final String TRIGGER_TYPE_VARIANT_TIMECODE_REPEATING_SCHEDULE = "com/ixvitix/commander/core/icon/triggerTypeRepeatingArrowsScheduled.png";
    // cue stack playback
    public static final String CUE_STACK_PLAYBACK = "com/ixvitix/commander/core/icon/cueStackPlayback.png";

    // cue editor
    public static final String CUE_SAVE = "com/ixvitix/commander/core/icon/cueSave.png";
    /**
     * CUE_SAVE and CUE_SAVE_NEW are separate images, as are CUE_EDIT and CUE_DUPLICATE. All four
     * sit in the shared icon folder under their camel case names.
     */
    public static final String CUE_SAVE_NEW = "com/ixvitix/commander/core/icon/cueSaveNew.png";
    public static final String CUE_EDIT = "com/ixvitix/commander/core/icon/cueEdit.png";
    public static final String CUE_DUPLICATE = "com/ixvitix/commander/core/icon/cueDuplicate.png";

    // layer
    public static final String LAYER = "com/ixvitix/commander/core/icon/layer.png";
    /**
     * LAYER and LAYERS are different files, singular and plural, in the same way as DISPLAY and
     * DISPLAYS below.
     */
    public static final String LAYERS = "com/ixvitix/commander/core/icon/layers.png";
    public static final String LAYER_PLAYING = "com/ixvitix/commander/core/icon/layerPlaying.png";
    /**
     * Action names (PLAY, STOP, PAUSE), their _NEW forms and state names (PLAYING, STOPPED,
     * PAUSED) are three families of separate files. Only the state names and LAYER_PLAYBACK_ERROR
     * have size32 and size64 counterparts in the blocks at the end.
     */
    public static final String LAYER_PLAY = "com/ixvitix/commander/core/icon/layerPlay.png";
    public static final String LAYER_PLAY_NEW = "com/ixvitix/commander/core/icon/layerPlayNew.png";
    public static final String LAYER_STOP_NEW = "com/ixvitix/commander/core/icon/layerStopNew.png";
    public static final String LAYER_STOP = "com/ixvitix/commander/core/icon/layerStop.png";
    public static final String LAYER_STOP_ALL = "com/ixvitix/commander/core/icon/layerStopAll.png";
    public static final String LAYER_STOPPED = "com/ixvitix/commander/core/icon/layerStopped.png";
    public static final String LAYER_PAUSED = "com/ixvitix/commander/core/icon/layerPaused.png";
    public static final String LAYER_PAUSE = "com/ixvitix/commander/core/icon/layerPause.png";
    public static final String LAYER_PAUSE_NEW = "com/ixvitix/commander/core/icon/layerPauseNew.png";
    public static final String LAYER_PLAYBACK_ERROR = "com/ixvitix/commander/core/icon/layerPlaybackError.png";
    // layer programmers
    public static final String LAYER_TOGGLE_IN_PROGRAMMER = "com/ixvitix/commander/core/icon/layerToggleInProgrammer.png";
    /**
     * The programmer toggle comes in a whole-layer form and a sections form, each in its own file.
     */
    public static final String LAYER_SECTIONS_TOGGLE_IN_PROGRAMMER = "com/ixvitix/commander/core/icon/layerSectionsToggleInProgrammer.png";
    // layer control sections
    public static final String LAYER_COMPOSITION = "com/ixvitix/commander/core/icon/layerComposition.png";
    /**
     * Each layer control section has its own layerX.png image. Adding a section means adding both
     * a file and a constant, since no code here builds the name from the section.
     */
    public static final String LAYER_MEDIA_SELECTION = "com/ixvitix/commander/core/icon/layerMediaSelection.png";
    public static final String LAYER_COLOR_CORRECTION = "com/ixvitix/commander/core/icon/layerColorCorrection.png";
    public static final String LAYER_EFFECT = "com/ixvitix/commander/core/icon/layerEffect.png";
    public static final String LAYER_AUDIO = "com/ixvitix/commander/core/icon/layerAudio.png";
    public static final String LAYER_PLAYBACK = "com/ixvitix/commander/core/icon/layerPlayback.png";
    public static final String LAYER_SYNC_ITEM = "com/ixvitix/commander/core/icon/layerSyncItem.png";
    /**
     * The four sync item images cover synced or not, in colour or in GrayScale. Code choosing
     * among them has to pick one of the four constants, because no path is composed from flags.
     */
    public static final String LAYER_SYNC_ITEM_SYNCED = "com/ixvitix/commander/core/icon/layerSyncItemSynced.png"; 
    public static final String LAYER_SYNC_ITEM_GRAY_SCALE = "com/ixvitix/commander/core/icon/layerSyncItemGrayScale.png";
    public static final String LAYER_SYNC_ITEM_SYNCED_GRAY_SCALE = "com/ixvitix/commander/core/icon/layerSyncItemSyncedGrayScale.png";
    public static final String LAYER_MACROS = "com/ixvitix/commander/core/icon/layerMacros.png";
    public static final String LAYER_GEOMETRY = "com/ixvitix/commander/core/icon/layerGeometry.png";
    public static final String LAYER_UNAVAILABLE = "com/ixvitix/commander/core/icon/layerUnavailable.png";

    // display
    public static final String DISPLAY = "com/ixvitix/commander/core/icon/display.png";
    /**
     * DISPLAYS and the enable/disable constants follow the same split as connections: ENABLE and
     * DISABLE are action images, ENABLED and DISABLED are state images, each a separate file.
     */
    public static final String DISPLAYS = "com/ixvitix/commander/core/icon/displays.png";
    public static final String DISPLAY_ENABLE = "com/ixvitix/commander/core/icon/displayEnable.png";
    public static final String DISPLAY_DISABLE = "com/ixvitix/commander/core/icon/displayDisable.png";
    public static final String DISPLAY_ENABLED = "com/ixvitix/commander/core/icon/displayEnabled.png";
    public static final String DISPLAY_DISABLED = "com/ixvitix/commander/core/icon/displayDisabled.png";
    public static final String DISPLAY_ERROR = "com/ixvitix/commander/core/icon/displayError.png";
    public static final String DISPLAY_VIOSO = "com/ixvitix/commander/core/icon/displayVioso.png";
    /**
     * DISPLAY_VIOSO_GRAY points to displayViosoGray.png, the Gray spelling of the gray variants.
     */
    public static final String DISPLAY_VIOSO_GRAY = "com/ixvitix/commander/core/icon/displayViosoGray.png";
    // display control sections
    public static final String DISPLAY_GRID_WIZARD = "com/ixvitix/commander/core/icon/displayGridWizard.png";
    /**
     * Each display control section, from grid wizard through warp, maps to its own displayX.png
     * file in the shared folder.
     */
    public static final String DISPLAY_POSITION = "com/ixvitix/commander/core/icon/displayPosition.png";
    public static final String DISPLAY_PROJECTION = "com/ixvitix/commander/core/icon/displayProjection.png";
    public static final String DISPLAY_BLENDING = "com/ixvitix/commander/core/icon/displayBlending.png";
    public static final String DISPLAY_ANGLE = "com/ixvitix/commander/core/icon/displayAngle.png";
    public static final String DISPLAY_COLOR_CORRECTION = "com/ixvitix/commander/core/icon/displayColorCorrection.png";
    public static final String DISPLAY_CROPPING = "com/ixvitix/commander/core/icon/displayCropping.png";
    public static final String DISPLAY_KEYSTONE = "com/ixvitix/commander/core/icon/displayKeystone.png";
    public static final String DISPLAY_WARP = "com/ixvitix/commander/core/icon/displayWarp.png";
    /**
     * Only this path begins with a slash. Class.getResource reads such a name as absolute from the
     * classpath root, while ClassLoader.getResource expects names without a leading slash. This
     * constant must therefore go to a lookup that accepts that form, unlike its neighbours.
     */
    public static final String DISPLAY_ENABLEMENT = "/com/ixvitix/commander/core/icon/displayEnablement.png";
    public static final String DISPLAY_GROUP = "com/ixvitix/commander/core/icon/displayGroup.png";
    public static final String DISPLAY_GROUP_DISBAND = "com/ixvitix/commander/core/icon/displayGroupDisband.png";
    /**
     * MAKE_BLEND sits in the display sections group, but its name and file name lack the display
     * prefix.
     */
    public static final String MAKE_BLEND = "com/ixvitix/commander/core/icon/makeBlend.png";
    
    // GPUs
    public static final String GPU = "com/ixvitix/commander/core/icon/gpu.png";
    /**
     * GPU_PIXEL_SPACE is its own image, separate from SET_PIXEL_SPACE_SIZE and
     * SET_OPTIMAL_PIXEL_SPACE_SIZE under the gpu control heading.
     */
    public static final String GPU_PIXEL_SPACE = "com/ixvitix/commander/core/icon/gpuPixelSpace.png";
    public static final String GPU_WARNING = "com/ixvitix/commander/core/icon/gpuWarning.png";

    // control model
    public static final String CONTROL_MODEL = "com/ixvitix/commander/core/icon/controlModel.png";
    public static final String CONTROL_MODEL_CONTROL = "com/ixvitix/commander/core/icon/controlModelControl.png";
    /**
     * CONTROL_MODEL_CONTROL_NOT_ON_SERVER is a separate file from CONTROL_MODEL_CONTROL, so the
     * two states can show different images.
     */
    public static final String CONTROL_MODEL_CONTROL_NOT_ON_SERVER = "com/ixvitix/commander/core/icon/controlModelControlNotOnServer.png";
    public static final String CONTROL_MODEL_COLLECTION = "com/ixvitix/commander/core/icon/controlModelCollection.png";
    public static final String CONTROL_MODEL_ATTRIBUTE = "com/ixvitix/commander/core/icon/controlModelAttribute.png";
    /**
     * The constant puts SYNTHETIC first, but the file is controlModelAttributeSynthetic.png, with
     * the word last.
     */
    public static final String SYNTHETIC_CONTROL_MODEL_ATTRIBUTE = "com/ixvitix/commander/core/icon/controlModelAttributeSynthetic.png";
    
    // timecode
    public static final String MTC = "com/ixvitix/commander/core/icon/mtc.png";  
    /**
     * MTC, TIMECODE_OUTGOING_MTC and TCG_PLAYBACK are three unrelated files grouped under the
     * timecode heading.
     */
    public static final String TIMECODE_OUTGOING_MTC = "com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png";
    public static final String TCG_PLAYBACK = "com/ixvitix/commander/core/icon/tcgPlayback.png";

    // media library
    public static final String MEDIA_LIBRARY = "com/ixvitix/commander/core/icon/mediaLibrary.png";
    public static final String MEDIA_COLLECTION = "com/ixvitix/commander/core/icon/mediaCollection.png";
    public static final String MEDIA_OFFLINE = "com/ixvitix/commander/core/icon/mediaOffline.png";
    public static final String MEDIA_TRANSFERING = "com/ixvitix/commander/core/icon/mediaTransfering.png";
    public static final String MEDIA_ENCODING = "com/ixvitix/commander/core/icon/mediaEncoding.png";
    /**
     * MEDIA_SLOT_EMPTY and MEDIA_SLOT_RESERVED, like the offline, transferring and encoding images
     * above, also have size32 and size64 forms at the end of this interface.
     */
    public static final String MEDIA_SLOT_EMPTY = "com/ixvitix/commander/core/icon/mediaSlotEmpty.png";
    public static final String MEDIA_SLOT_RESERVED = "com/ixvitix/commander/core/icon/mediaSlotReserved.png";
    // file chooser
    public static final String FILE_TYPE_REGULAR = "com/ixvitix/commander/core/icon/fileTypeRegular.png";
    /**
     * The file chooser images name the kind of entry: a regular file, a folder or a showfile.
     */
    public static final String FILE_TYPE_FOLDER = "com/ixvitix/commander/core/icon/fileTypeFolder.png";
    public static final String FILE_TYPE_SHOWFILE = "com/ixvitix/commander/core/icon/fileTypeShowfile.png";
    // primary media type
    public static final String MEDIA_TYPE_AWX = "com/ixvitix/commander/core/icon/mediaTypeAwx.png";
    public static final String MEDIA_TYPE_HTML = "com/ixvitix/commander/core/icon/mediaTypeHtml.png";
    public static final String MEDIA_TYPE_TEXT = "com/ixvitix/commander/core/icon/mediaTypeText.png";
    public static final String MEDIA_TYPE_STREAM = "com/ixvitix/commander/core/icon/mediaTypeStream.png";
    public static final String MEDIA_TYPE_WEB = "com/ixvitix/commander/core/icon/mediaTypeWeb.png";
    public static final String MEDIA_TYPE_INPUT = "com/ixvitix/commander/core/icon/mediaTypeInput.png";
    public static final String MEDIA_TYPE_PICTURE = "com/ixvitix/commander/core/icon/mediaTypePicture.png";
    /**
     * MEDIA_TYPE_PICTURE_SEQUENCE points to imageSequence.png rather than a mediaType name. The
     * same file name is used in both size folders.
     */
    public static final String MEDIA_TYPE_PICTURE_SEQUENCE = "com/ixvitix/commander/core/icon/imageSequence.png";
    public static final String MEDIA_TYPE_VIDEO = "com/ixvitix/commander/core/icon/mediaTypeVideo.png";
    public static final String MEDIA_TYPE_AUDIO = "com/ixvitix/commander/core/icon/mediaTypeAudio.png";
    /**
     * Each media type constant, including UNRECOGNIZED, has matching _32 and _64 constants in the
     * sized blocks.
     */
    public static final String MEDIA_TYPE_UNRECOGNIZED = "com/ixvitix/commander/core/icon/mediaTypeUnrecognized.png";
    // others
    public static final String MEDIA_TYPE_SPX = "com/ixvitix/commander/core/icon/mediaTypeSpx.png";
    /**
     * MEDIA_TYPE_SPX and MEDIA_TYPE_DISABLED_SPX are listed under a separate heading, but they
     * also have sized forms at the end.
     */
    public static final String MEDIA_TYPE_DISABLED_SPX = "com/ixvitix/commander/core/icon/mediaTypeDisabledSpx.png";

    // performance
    public static final String PERFORMANCE = "com/ixvitix/commander/core/icon/performance.png";
    /**
     * The graph, table and counter views each have their own performance image alongside the
     * general PERFORMANCE one.
     */
    public static final String PERFORMANCE_GRAPH = "com/ixvitix/commander/core/icon/performanceGraph.png";
    public static final String PERFORMANCE_TABLE = "com/ixvitix/commander/core/icon/performanceTable.png";
    public static final String PERFORMANCE_COUNTER = "com/ixvitix/commander/core/icon/performanceCounter.png";

    // programmer
    public static final String PROGRAMMER = "com/ixvitix/commander/core/icon/programmer.png";
    /**
     * The programmer actions (clear, bind, unbind, stop recording) each point to their own
     * programmerX.png file.
     */
    public static final String PROGRAMMER_CLEAR = "com/ixvitix/commander/core/icon/programmerClear.png";
    public static final String PROGRAMMER_BIND = "com/ixvitix/commander/core/icon/programmerBind.png";
    public static final String PROGRAMMER_UNBIND = "com/ixvitix/commander/core/icon/programmerUnbind.png";
    public static final String PROGRAMMER_STOP_RECORDING = "com/ixvitix/commander/core/icon/programmerStopRecording.png";
    
    // fps
    public static final String RELATIVE_ADJUSTMENT = "com/ixvitix/commander/core/icon/relativeAdjustment.png";

    // media control
    public static final String LOCAL_FILES = "com/ixvitix/commander/core/icon/localFiles.png";
    /**
     * LOCAL_FILES and SERVER_FILES are different files from TOP_COMPONENT_LOCAL_FILES and
     * TOP_COMPONENT_SERVER_FILES below, even though the words match.
     */
    public static final String SERVER_FILES = "com/ixvitix/commander/core/icon/serverFiles.png";
    public static final String MEDIA_CONTROL_FILES = "com/ixvitix/commander/core/icon/mediaControlFiles.png";
    public static final String MEDIA_CONTROL_TRANSFERS = "com/ixvitix/commander/core/icon/mediaControlTransfers.png";
    public static final String MEDIA_CONTROL_ENCODING = "com/ixvitix/commander/core/icon/mediaControlEncoding.png";

    // top component
    public static final String TOP_COMPONENT_LOCAL_FILES = "com/ixvitix/commander/core/icon/topComponentLocalFiles.png";
    /**
     * Each TOP_COMPONENT_ constant maps to a topComponentX.png file. The window names in these
     * constants line up with headings elsewhere, yet none of them shares a path with those
     * headings' constants.
     */
    public static final String TOP_COMPONENT_SERVER_EXPLORER = "com/ixvitix/commander/core/icon/topComponentServerExplorer.png";
    public static final String TOP_COMPONENT_MEDIA_LIBRARY = "com/ixvitix/commander/core/icon/topComponentMediaLibrary.png";
    public static final String TOP_COMPONENT_SERVER_FILES = "com/ixvitix/commander/core/icon/topComponentServerFiles.png";
    public static final String TOP_COMPONENT_DISPLAY_CONTROL = "com/ixvitix/commander/core/icon/topComponentDisplayControl.png";
    public static final String TOP_COMPONENT_LAYER_CONTROL = "com/ixvitix/commander/core/icon/topComponentLayerControl.png";
    public static final String TOP_COMPONENT_GPU_CONTROL = "com/ixvitix/commander/core/icon/topComponentGpuControl.png";
    public static final String TOP_COMPONENT_PROGRAMMER = "com/ixvitix/commander/core/icon/topComponentProgrammer.png";
    public static final String TOP_COMPONENT_CUE_LIBRARY = "com/ixvitix/commander/core/icon/topComponentCueLibrary.png";
    public static final String TOP_COMPONENT_CONTROL_MODEL = "com/ixvitix/commander/core/icon/topComponentControlModel.png";
    public static final String TOP_COMPONENT_TRANSFER_MANAGER = "com/ixvitix/commander/core/icon/topComponentTransferManager.png";
    public static final String TOP_COMPONENT_ENCODING_MANAGER = "com/ixvitix/commander/core/icon/topComponentEncodingManager.png";
    public static final String TOP_COMPONENT_STACK_PLAYBACKS = "com/ixvitix/commander/core/icon/topComponentStackPlaybacks.png";
    public static final String TOP_COMPONENT_TEST_IMAGES = "com/ixvitix/commander/core/icon/topComponentTestImages.png";
    public static final String TOP_COMPONENT_CUE_CONTROL = "com/ixvitix/commander/core/icon/topComponentCueControl.png";
    public static final String TOP_COMPONENT_MEDIA_CONTROL = "com/ixvitix/commander/core/icon/topComponentMediaControl.png";
    public static final String TOP_COMPONENT_WARNINGS = "com/ixvitix/commander/core/icon/topComponentWarnings.png";
    public static final String TOP_COMPONENT_TIMECODE_CONTROL = "com/ixvitix/commander/core/icon/topComponentTimecodeControl.png";
    public static final String TOP_COMPONENT_MESSAGE_LOG = "com/ixvitix/commander/core/icon/topComponentMessageLog.png";

    // toolbar display control
    public static final String DESELECT_ALL_DISPLAYS = "com/ixvitix/commander/core/icon/deselectAllDisplays.png";
    /**
     * The display toolbar has separate select-all, select-enabled and deselect-all images, plus
     * view switches for the graph and list.
     */
    public static final String SELECT_ALL_DISPLAYS = "com/ixvitix/commander/core/icon/selectAllDisplays.png";
    public static final String SELECT_ENABLED_DISPLAYS = "com/ixvitix/commander/core/icon/selectEnabledDisplays.png";
    public static final String SHOW_DISPLAY_GRAPH = "com/ixvitix/commander/core/icon/showDisplayGraph.png";
    public static final String HIDE_DISABLED_DISPLAYS = "com/ixvitix/commander/core/icon/hideDisabledDisplays.png";
    public static final String SHOW_DISPLAY_LIST = "com/ixvitix/commander/core/icon/showDisplayList.png";

    // toolbar laye control
    public static final String DESELECT_ALL_LAYERS = "com/ixvitix/commander/core/icon/deselectAllLayers.png";
    /**
     * The layer toolbar mirrors the display toolbar's select and list images, each with its own
     * layer-specific file.
     */
    public static final String SELECT_ALL_LAYERS = "com/ixvitix/commander/core/icon/selectAllLayers.png";
    public static final String SHOW_LAYER_LIST = "com/ixvitix/commander/core/icon/showLayerList.png";

    // toolbar gpu control
    public static final String SHOW_GPU_LIST = "com/ixvitix/commander/core/icon/showGpuList.png";

    // toolbar layer sync control
    public static final String SHOW_SYNC_LIST = "com/ixvitix/commander/core/icon/showSyncList.png";
    /**
     * SHOW_AS_LIST is a general list image, kept apart from SHOW_SYNC_LIST, SHOW_LAYER_LIST,
     * SHOW_GPU_LIST and SHOW_DISPLAY_LIST.
     */
    public static final String SHOW_AS_LIST = "com/ixvitix/commander/core/icon/showAsList.png";
    
    // toolbar stack playback editor
    public static final String SHOW_PREVIEW = "com/ixvitix/commander/core/icon/showPreview.png";

    // split control
    public static final String SPLIT = "com/ixvitix/commander/core/icon/split.png";
    /**
     * SPLIT, SPLIT_HORIZONTAL and SPLIT_VERTICAL are three separate files.
     */
    public static final String SPLIT_HORIZONTAL = "com/ixvitix/commander/core/icon/splitHorizontal.png";
    public static final String SPLIT_VERTICAL = "com/ixvitix/commander/core/icon/splitVertical.png";

    // flush attributes
    public static final String SELECT_MEDIA_IN_LAYER = "com/ixvitix/commander/core/icon/selectMediaInLayer.png";
    /**
     * SIGN_PLUS and SIGN_MINUS sit under the flush attributes heading but carry no prefix naming
     * it.
     */
    public static final String SIGN_PLUS = "com/ixvitix/commander/core/icon/signPlus.png";
    public static final String SIGN_MINUS = "com/ixvitix/commander/core/icon/signMinus.png";

    // stack playback control
    public static final String CUE_STACK_PLAYBACK_GO = "com/ixvitix/commander/core/icon/cueStackPlaybackGo.png";
    public static final String CUE_STACK_PLAYBACK_RELEASE = "com/ixvitix/commander/core/icon/cueStackPlaybackRelease.png";
    public static final String CUE_STACK_PLAYBACK_SELECT = "com/ixvitix/commander/core/icon/cueStackPlaybackSelect.png";
    /**
     * CUE_PLAYBACK_SELECT names a cue, not a cue stack, unlike the three cueStackPlayback images
     * before it.
     */
    public static final String CUE_PLAYBACK_SELECT = "com/ixvitix/commander/core/icon/cuePlaybackSelect.png";
    
    // left side of cue control
    public static final String RENAME_MEDIA_COLLECTION = "com/ixvitix/commander/core/icon/renameMediaCollection.png";
    public static final String RESET_EFFECT_PARAMETERS = "com/ixvitix/commander/core/icon/resetEffectParameters.png";
    public static final String OPEN_CUE_STACK_PLAYBACK = "com/ixvitix/commander/core/icon/openCueStackPlayback.png";
    public static final String TRANSFORM_AS_GROUP = "com/ixvitix/commander/core/icon/transformAsGroup.png";
    public static final String TRANSFORM_SINGLE_LIKE_GROUP = "com/ixvitix/commander/core/icon/transformSingleLikeGroup.png";
    public static final String LOCATE_SELECTED_CSE = "com/ixvitix/commander/core/icon/locateSelectedCse.png";
    /**
     * The Cse letters are kept as written in both constants and file names.
     */
    public static final String SELECTED_CSE_TRACKING_LOCK = "com/ixvitix/commander/core/icon/selectedCseTrackingLock.png";

    // warnings
    public static final String INFO = "com/ixvitix/commander/core/icon/info.png";
    /**
     * INFO and WARNING are separate files from INFO_MESSAGE, WARNING_MESSAGE and ERROR_MESSAGE in
     * the message log group, and from the general ERROR image.
     */
    public static final String WARNING = "com/ixvitix/commander/core/icon/warning.png";
    public static final String NO_WARNINGS = "com/ixvitix/commander/core/icon/noWarnings.png";
    public static final String NO_SYNC = "com/ixvitix/commander/core/icon/noSync.png";

    // gpu control
    public static final String ENCODE_ON_SERVER = "com/ixvitix/commander/core/icon/encodeOnServer.png";
    /**
     * SET_PIXEL_SPACE_SIZE and SET_OPTIMAL_PIXEL_SPACE_SIZE are separate images, and
     * ENCODE_ON_SERVER is grouped with them under gpu control.
     */
    public static final String SET_PIXEL_SPACE_SIZE = "com/ixvitix/commander/core/icon/setPixelSpaceSize.png";
    public static final String SET_OPTIMAL_PIXEL_SPACE_SIZE = "com/ixvitix/commander/core/icon/setOptimalPixelSpaceSize.png";

    // diagnostics
    public static final String REFRESH_NOW = "com/ixvitix/commander/core/icon/refreshNow.png";
    /**
     * REFRESH_NOW and REFRESH_ON are separate from the FORCE_REFRESH image near the top.
     */
    public static final String REFRESH_ON = "com/ixvitix/commander/core/icon/refreshOn.png";
    public static final String LOCATE_LAYER_MEDIA = "com/ixvitix/commander/core/icon/locateLayerMedia.png";
    public static final String SEEK_TO = "com/ixvitix/commander/core/icon/seekTo.png";
    public static final String SNAP_LAYER_TO_DISPLAY = "com/ixvitix/commander/core/icon/snapLayerToDisplay.png";
    public static final String CYCLE_SELECTED_LAYER_MEDIA = "com/ixvitix/commander/core/icon/cycleSelectedLayerMedia.png";
    public static final String CHANGE_TIMECODE = "com/ixvitix/commander/core/icon/changeTimecode.png";
    public static final String GET_SYSTEM_DIAGNOSTICS = "com/ixvitix/commander/core/icon/getSystemDiagnostics.png";

    // message log
    public static final String INFO_MESSAGE = "com/ixvitix/commander/core/icon/infoMessage.png";
    /**
     * The message log images are separate from the warnings group above. Changing WARNING leaves
     * WARNING_MESSAGE as it was.
     */
    public static final String WARNING_MESSAGE = "com/ixvitix/commander/core/icon/warningMessage.png";
    public static final String ERROR_MESSAGE = "com/ixvitix/commander/core/icon/errorMessage.png";
    public static final String MESSAGE_LOG_CLEAR = "com/ixvitix/commander/core/icon/messageLogClear.png";

    // fps control
    public static final String PASTE_FPS_CONTROL = "com/ixvitix/commander/core/icon/pasteFpsControl.png";

    // display graph
    public static final String HIDE_DISPLAYS = "com/ixvitix/commander/core/icon/hideDisplays.png";
    /**
     * HIDE_LAYERS and SHOW_LAYERS are a pair of files, while HIDE_DISPLAYS has no matching show
     * constant here.
     */
    public static final String HIDE_LAYERS = "com/ixvitix/commander/core/icon/hideLayers.png";
    public static final String SHOW_LAYERS = "com/ixvitix/commander/core/icon/showLayers.png";
    public static final String DISPLAY_NAMES = "com/ixvitix/commander/core/icon/displayNames.png";
    public static final String LOCK_ASPECT_RATIO = "com/ixvitix/commander/core/icon/lockAspectRatio.png";
    
    // media time
    public static final String MEDIA_TIME_MODE = "com/ixvitix/commander/core/icon/mediaTimeMode.png";
    /**
     * The 12 suffix is part of the file name in the shared folder, not a size subfolder like
     * size32 or size64.
     */
    public static final String MEDIA_TIME_MODE_12 = "com/ixvitix/commander/core/icon/mediaTimeMode12.png";
    /**
     * These two files use underscores, bullet_arrow_down.png and bullet_arrow_down12.png, instead
     * of camel case.
     */
    public static final String BULLET_ARROW_DOWN = "com/ixvitix/commander/core/icon/bullet_arrow_down.png";
    public static final String BULLET_ARROW_DOWN_12 = "com/ixvitix/commander/core/icon/bullet_arrow_down12.png";

    // cue stack playback jog control
    public static final String GO_IN = "com/ixvitix/commander/core/icon/goIn.png";
    /**
     * The jog control images are goIn.png, goOut.png, stepForward.png and stepBackward.png in the
     * shared folder.
     */
    public static final String GO_OUT = "com/ixvitix/commander/core/icon/goOut.png";
    public static final String STEP_FORWARD = "com/ixvitix/commander/core/icon/stepForward.png";
    public static final String STEP_BACKWARD = "com/ixvitix/commander/core/icon/stepBackward.png";


    // sized icons follow

    public static final String MEDIA_SLOT_EMPTY_32 = "com/ixvitix/commander/core/icon/size32/mediaSlotEmpty.png"; 
    /**
     * The size32 constants use the file names of their unsized counterparts but live in the size32
     * subfolder. For example, mediaSlotReserved.png becomes icon/size32/mediaSlotReserved.png.
     */
    public static final String MEDIA_SLOT_RESERVED_32 = "com/ixvitix/commander/core/icon/size32/mediaSlotReserved.png";
    public static final String MEDIA_TYPE_UNRECOGNIZED_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeUnrecognized.png";
    public static final String MEDIA_TYPE_PICTURE_32 = "com/ixvitix/commander/core/icon/size32/mediaTypePicture.png";
    public static final String MEDIA_TYPE_VIDEO_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeVideo.png";
    public static final String MEDIA_TYPE_AUDIO_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeAudio.png";
    public static final String MEDIA_TYPE_INPUT_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeInput.png";
    public static final String MEDIA_TRANSFERING_32 = "com/ixvitix/commander/core/icon/size32/mediaTransfering.png";
    public static final String MEDIA_ENCODING_32 = "com/ixvitix/commander/core/icon/size32/mediaEncoding.png";
    public static final String MEDIA_OFFLINE_32 = "com/ixvitix/commander/core/icon/size32/mediaOffline.png";
    /**
     * As with the unsized constant, the picture sequence file in size32 is imageSequence.png.
     */
    public static final String MEDIA_TYPE_PICTURE_SEQUENCE_32 = "com/ixvitix/commander/core/icon/size32/imageSequence.png";
    public static final String MEDIA_TYPE_WEB_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeWeb.png";
    public static final String MEDIA_TYPE_STREAM_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeStream.png";
    public static final String MEDIA_TYPE_TEXT_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeText.png";
    public static final String MEDIA_TYPE_HTML_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeHtml.png";
    public static final String MEDIA_TYPE_AWX_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeAwx.png";
    public static final String MEDIA_TYPE_SPX_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeSpx.png";
    public static final String MEDIA_TYPE_DISABLED_SPX_32 = "com/ixvitix/commander/core/icon/size32/mediaTypeDisabledSpx.png";
    /**
     * Only the four layer states stopped, playing, paused and playback error have sized forms. The
     * action images such as LAYER_PLAY have none.
     */
    public static final String LAYER_STOPPED_32 = "com/ixvitix/commander/core/icon/size32/layerStopped.png";
    public static final String LAYER_PLAYING_32 = "com/ixvitix/commander/core/icon/size32/layerPlaying.png";
    public static final String LAYER_PAUSED_32 = "com/ixvitix/commander/core/icon/size32/layerPaused.png";
    public static final String LAYER_PLAYBACK_ERROR_32 = "com/ixvitix/commander/core/icon/size32/layerPlaybackError.png";

    /**
     * The size64 block lists the same 22 file names as the size32 block, in the same order, under
     * size64 instead. A new sized icon should be added to both blocks so each _32 constant keeps a
     * _64 partner.
     */
    public static final String MEDIA_SLOT_EMPTY_64 = "com/ixvitix/commander/core/icon/size64/mediaSlotEmpty.png"; 
    public static final String MEDIA_SLOT_RESERVED_64 = "com/ixvitix/commander/core/icon/size64/mediaSlotReserved.png";
    public static final String MEDIA_TYPE_UNRECOGNIZED_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeUnrecognized.png";
    public static final String MEDIA_TYPE_PICTURE_64 = "com/ixvitix/commander/core/icon/size64/mediaTypePicture.png";
    public static final String MEDIA_TYPE_VIDEO_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeVideo.png";
    public static final String MEDIA_TYPE_AUDIO_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeAudio.png";
    public static final String MEDIA_TYPE_INPUT_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeInput.png";
    public static final String MEDIA_TRANSFERING_64 = "com/ixvitix/commander/core/icon/size64/mediaTransfering.png";
    public static final String MEDIA_ENCODING_64 = "com/ixvitix/commander/core/icon/size64/mediaEncoding.png";
    public static final String MEDIA_OFFLINE_64 = "com/ixvitix/commander/core/icon/size64/mediaOffline.png";
    /**
     * The picture sequence file is imageSequence.png here too, matching the size32 and unsized
     * forms.
     */
    public static final String MEDIA_TYPE_PICTURE_SEQUENCE_64 = "com/ixvitix/commander/core/icon/size64/imageSequence.png";
    public static final String MEDIA_TYPE_WEB_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeWeb.png";
    public static final String MEDIA_TYPE_STREAM_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeStream.png";
    public static final String MEDIA_TYPE_TEXT_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeText.png";
    public static final String MEDIA_TYPE_HTML_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeHtml.png";
    public static final String MEDIA_TYPE_AWX_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeAwx.png";
    public static final String MEDIA_TYPE_SPX_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeSpx.png";
    public static final String MEDIA_TYPE_DISABLED_SPX_64 = "com/ixvitix/commander/core/icon/size64/mediaTypeDisabledSpx.png";
    /**
     * These four layer state images close the size64 set and mirror the last four size32 constants
     * exactly.
     */
    public static final String LAYER_STOPPED_64 = "com/ixvitix/commander/core/icon/size64/layerStopped.png";
    public static final String LAYER_PLAYING_64 = "com/ixvitix/commander/core/icon/size64/layerPlaying.png";
    public static final String LAYER_PAUSED_64 = "com/ixvitix/commander/core/icon/size64/layerPaused.png";
    public static final String LAYER_PLAYBACK_ERROR_64 = "com/ixvitix/commander/core/icon/size64/layerPlaybackError.png";

}
