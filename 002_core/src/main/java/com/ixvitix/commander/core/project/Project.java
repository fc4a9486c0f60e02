package com.ixvitix.commander.core.project;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.audio.AudioManager;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.ProjectSelectionRegistry;
import com.ixvitix.commander.core.cue.playback.CueStackPlaybackView;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.gpu.GpuControl;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.effect.EffectRegistry;
import com.ixvitix.commander.core.mtc.SyncControl;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.show.Show;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.tcg.TcgControl;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;
import com.ixvitix.commander.core.valueview.special.EffectSelection;

import java.beans.PropertyChangeListener;

import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

/**
 * <p>
 * Interface to provide the following:
 * </p>
 * <ul>
 * <li>Provision of project data model</li>
 * </ul>
 *
 */
public interface Project extends Lookup.Provider {

  /**
   * Constant for property "name"
   */
  String PROPERTY_NAME = "name";

  /**
   * Constant for property "displayName"
   */
  String PROPERTY_DISPLAY_NAME = "displayName";

  /**
   * Constant for property "showfileLoaded"
   */
  String PROPERTY_SHOWFILE_LOADED = "showfileLoaded";

  /**
   * @return true if this project is open
   */
  boolean isOpen();

  /**
   * @return The name of this project
   */
  String getName();

  /**
   * @param name The name of this project
   */
  void setName(String name);

  /**
   * @return The display name of this project
   */
  String getDisplayName();

  /**
   * @param displayName The display name of this project
   */
  void setDisplayName(String displayName);

  /**
   * @return The FileObject that represents the project folder.
   */
  FileObject getProjectFileObject();

  /**
   * @param projectFileObject The FileObject representing the project folder.
   */
  void setProjectFileObject(FileObject projectFileObject);

  /**
   * Save all project items.
   *
   * @param createShowMessageTimestamp true to create the latest show message timestamp
   */
  void saveProject(boolean createShowMessageTimestamp);

  /**
   * @return The {@link Show}
   */
  Show getShow();

  /**
   * @return The {@link ControlTree}
   */
  ControlTree getControlModel();

  /**
   * @return The {@link MediaLibrary}
   */
  MediaLibrary getMediaLibrary();

  /**
   * @return The {@link CueRepository}
   */
  CueRepository getCueRepository();

  /**
   * @return The {@link SyncItemManager}
   */
  SyncItemManager getSyncItemManager();

  /**
   * @return The {@link SyncGraphMonitor}
   */
  SyncGraphMonitor getSyncGraphMonitor();

  /**
   * @return The {@link AudioManager}
   */
  AudioManager getAudioManager();

  /**
   * @return The {@link LayerControl}
   */
  LayerControl getLayerControl();

  /**
   * @return The {@link DisplayControl}
   */
  DisplayControl getDisplayControl();

  /**
   * @return The {@link GpuControl}
   */
  GpuControl getGpuControl();

  /**
   * @return The {@link CueStackPlaybackView}
   */
  CueStackPlaybackView getCueStackPlaybackView();

  /**
   * @return The {@link SyncControl}
   */
  SyncControl getSyncControl();

  /**
   * @return The {@link EffectRegistry}
   */
  EffectRegistry getEffectRegistry();

  /**
   * @return The {@link EffectSelection}
   */
  EffectSelection getEffectSelection();

  /**
   * @return The selection context {@link ProjectSelectionRegistry}
   */
  ProjectSelectionRegistry getSelectionRegistry();

  /**
   * @return The {@link Programmer}
   */
  Programmer getProgrammer();

  /**
   * @return The {@link ProgrammerReplicator}
   */
  ProgrammerReplicator getProgrammerReplicator();

  /**
   * @return The {@link SimpleChangeExclusion} used for resetting values
   */
  SimpleChangeExclusion getResetExclusion();

  /**
   * @return The current {@link ThumbnailService}
   */
  ThumbnailService getThumbnailService();

  /**
   * @return The project actor system
   */
  ProjectActorSystem getActorSystem();

  /**
   * @return Access to the {@link ProjectAnnotations} for the current project
   */
  ProjectAnnotations getAnnotations();

  /**
   * Add a listener for the provided properties
   * 
   * @param propertyChangeListener The {@link PropertyChangeListener}
   */
  void addPropertyChangeListener(PropertyChangeListener propertyChangeListener);

  /**
   * Remove a listener for the provided properties
   * 
   * @param propertyChangeListener The {@link PropertyChangeListener}
   */
  void removePropertyChangeListener(PropertyChangeListener propertyChangeListener);

  /**
   * @return The {@link TcgControl}
   */
  TcgControl getTcgControl();
  
  /**
   * Perform post-load actions
   */
  void loadCompleted();
}
