/*
 * Loads classpath image resources into AWT images and Swing icons, and chooses which image to show
 * for a cue trigger type or a media item. Every image is loaded once, during class initialization,
 * into a static field, so all callers receive the same shared instances. Macro variants are built
 * from the base trigger images by drawing a bold "M" over them, and the two EnumMaps are filled
 * from those fields in the static block. Media lookup runs from getIcon(MediaSlot) to
 * getIcon(Media) and then to a per-kind getter, which maps a ThumbnailSize to one of three
 * prepared sizes.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.EnumMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only holder whose state is fixed after class initialization; the getters below only
 * choose among the preloaded fields and never load or build anything.
 */
public final class IconUtils {	

	/**
	 * Declared ahead of the icon fields because static fields initialize in textual order, and
	 * loadIconQuiet, used by the fields just below, needs this logger in its catch branch.
	 */
	private static final Logger log = LoggerFactory.getLogger(IconUtils.class);

	private IconUtils() {
		//prevent instantiation
	}
	
	/**
	 * Icon for renaming a media collection.
	 */
	public static final Icon renameCollectionIcon = IconUtils
			.loadIconQuiet("com/ixvitix/commander/core/icon/renameMediaCollection.png");
	
	/**
	 * Icon for resetting all.
	 */
	public final static Icon resetAllIcon = IconUtils.loadIconQuiet("com/ixvitix/commander/core/icon/resetAll.png");
	
	/**
	 * Loaded directly rather than through loadImageQuiet, so an exception thrown here escapes the
	 * class initializer and surfaces as an ExceptionInInitializerError on first use of the class.
	 */
	public static final Image triggerTypeAutomaticImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeAutomatic.png", false);
	public static final Image triggerTypeManualImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeManual.png", false);
	
	/**
	 * Must stay below the base image it overlays; placed above it, the base field would still be
	 * null when this initializer runs. The bold font is derived from the default font and keeps
	 * its size.
	 */
	public static final Image triggerTypeAutomaticImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeAutomaticImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	public static final Image triggerTypeManualImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeManualImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	
	/**
	 * Event and timecode images follow the same pattern: a base image first, then its macro
	 * overlay built from it.
	 */
	public static final Image triggerTypeEventImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeEvent.png", false);
	public static final Image triggerTypeEventImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeEventImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	
	public static final Image triggerTypeTimecodeImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeTimecode.png", false);
	public static final Image triggerTypeTimecodeImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeTimecodeImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	
	/**
	 * The schedule variants are kept out of the EnumMaps; getTriggerTypeImage reaches them only
	 * through its explicit schedule flags for TIMECODE.
	 */
	public static final Image triggerTypeVariantTimecodeScheduleImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeScheduled.png", false);
	public static final Image triggerTypeVariantTimecodeScheduleImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeVariantTimecodeScheduleImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	
	public static final Image triggerTypeVariantTimecodeRepeatingScheduleImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/triggerTypeRepeatingArrowsScheduled.png", false);
	public static final Image triggerTypeVariantTimecodeRepeatingScheduleImageWithMacro = ImageUtils.overlayInBottomRightCorner(triggerTypeVariantTimecodeRepeatingScheduleImage, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
	
	/**
	 * Component handed to paintIcon by iconToImage; it is created once here and reused for every
	 * conversion.
	 */
	private static final JPanel dummyPannel = new JPanel();
	
	/**
	 * Holds only the four trigger types put in the static block, so looking up any other key, or
	 * null, returns null from EnumMap.get.
	 */
	private static final EnumMap<CueTriggerType, Image> triggerTypeImageMap = new EnumMap<>(CueTriggerType.class);
	private static final EnumMap<CueTriggerType, Image> triggerTypeImageMapWithMacro = new EnumMap<>(CueTriggerType.class);
	
	static {
		// Runs after the field initializers above it in textual order, so every image placed here
		// is already loaded.
		triggerTypeImageMap.put(CueTriggerType.AUTOMATIC, triggerTypeAutomaticImage);
		triggerTypeImageMap.put(CueTriggerType.MANUAL, triggerTypeManualImage);
		triggerTypeImageMap.put(CueTriggerType.EVENT, triggerTypeEventImage);
		triggerTypeImageMap.put(CueTriggerType.TIMECODE, triggerTypeTimecodeImage);
		
		triggerTypeImageMapWithMacro.put(CueTriggerType.AUTOMATIC, triggerTypeAutomaticImageWithMacro);
		triggerTypeImageMapWithMacro.put(CueTriggerType.MANUAL, triggerTypeManualImageWithMacro);
		triggerTypeImageMapWithMacro.put(CueTriggerType.EVENT, triggerTypeEventImageWithMacro);
		triggerTypeImageMapWithMacro.put(CueTriggerType.TIMECODE, triggerTypeTimecodeImageWithMacro);
	}
	/**
	 * Loads the icon defined by the <code>resource</code> path.
	 * Failures are logged and a null-value is returned.
	 * @param resource the icon path
	 * @return the icon
	 */
	public static Icon loadIconQuiet(String resource) {
		// A failed load yields a null image, which wrapImage turns into a null icon, so callers
		// must accept a null Icon.
		return wrapImage(loadImageQuiet(resource));
	}

	
	/**
	 * Loads the image defined by the <code>resource</code> path.
	 * Failures are logged and a null-value is returned.
	 * @param resource the image path
	 * @return the image
	 */
	public static Image loadImageQuiet(String resource) {
		try {
			// The false argument asks ImageUtilities for the resource without a localized variant.
			return ImageUtilities.loadImage(resource, false);
		} catch(Exception ex) {
			// The failure is logged with its path and swallowed, so callers see null instead of an
			// exception.
			log.error("Failed to load image resource [" + resource + "]", ex);
			return null;
		}
	}
	
	/**
	 * Loads the icon defined by the <code>resource</code> path.
	 * @param resource the icon path
	 * @return the icon
	 */
	public static Icon loadIcon(String resource) {
		// Unlike loadIconQuiet, nothing is caught here, so any exception from the loader
		// propagates to the caller.
		return wrapImage(loadImage(resource));
	}
	
	/**
	 * Loads the image defined by the <code>resource</code> path.
	 * @param resource the image path
	 * @return the image
	 */
	public static Image loadImage(String resource) {
		return ImageUtilities.loadImage(resource, false);
	}
	
	/**
	 * Wraps the specified <code>image</code> in the <code>Icon.java</code> instance.
	 * If the parameter is <code>null</code> then <code>null</code> object is returned.
	 * @param image the image to wrap
	 * @return the icon
	 */
	public static Icon wrapImage(Image image) {
		return image != null ? new ImageIcon(image) : null;
	}
	
	public static Image getTriggerTypeImage(CueTriggerType triggerType) {
		// With no macro and no schedule flags this always resolves through triggerTypeImageMap.
		return getTriggerTypeImage(triggerType, false, false, false);
	}
	
	/**
	 * Returns an image that represents a trigger type cue button (e.g. for timecode counts as a timecode symbol).
	 * @param triggerType the trigger type
	 * @param hasMacro whether the cue has a macro associated or not
	 * @param hasSchedule whether a timecode cue has a schedule
	 * @param hasRepeatingSchedule whether a timecode cue has a repeating schedule
	 * @return the image that represents the trigger type cue button
	 */
	public static Image getTriggerTypeImage(CueTriggerType triggerType, boolean hasMacro, boolean hasSchedule, boolean hasRepeatingSchedule) {
		// The repeating schedule is tested before the plain schedule, so it wins when both flags
		// are set. For example, TIMECODE with hasMacro, hasSchedule and hasRepeatingSchedule all
		// true returns the repeating-with-macro image.
		if(triggerType == CueTriggerType.TIMECODE && hasRepeatingSchedule) {
			if(hasMacro) {
				return triggerTypeVariantTimecodeRepeatingScheduleImageWithMacro;
			} else {
				return triggerTypeVariantTimecodeRepeatingScheduleImage;
			}
		} else if(triggerType == CueTriggerType.TIMECODE && hasSchedule) {
			if(hasMacro) {
				return triggerTypeVariantTimecodeScheduleImageWithMacro;
			} else {
				return triggerTypeVariantTimecodeScheduleImage;
			}
		}
		
		// Non-timecode types never reach the branches above, so their schedule flags are ignored:
		// MANUAL with hasSchedule true still returns the plain manual image, or its macro variant
		// when hasMacro is set.
		if(hasMacro) {
			return triggerTypeImageMapWithMacro.get(triggerType);
		} else {
			return triggerTypeImageMap.get(triggerType);
		}
	}
	
	/**
	 * Converts the icon to image.
	 * @param icon the icon to convert
	 * @return the image
	 */
	public static Image iconToImage(Icon icon) {
		// An ImageIcon already holds an Image, so it is returned directly without painting.
		if(icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		}
		
		log.warn("FIXME extremely ineffective image conversion - assumed it will not execute");
		
		// The raster takes the icon's own width and height; an icon reporting zero for either
		// makes the BufferedImage constructor throw IllegalArgumentException. TYPE_INT_RGB has no
		// alpha channel, so the result is opaque. A null icon reaches this line and throws
		// NullPointerException.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		// The icon paints itself at the origin onto the buffer's graphics, with the shared panel
		// as the component argument.
		icon.paintIcon(dummyPannel, image.getGraphics(), 0, 0);
		
		return image;
	}
	
	/**
	 * Each media kind has three images: a base one, one from the size32 folder and one from the
	 * size64 folder, picked by the size getters below.
	 */
	private static final Image audioIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeAudio.png", false);
	private static final Image audioIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeAudio.png", false);
	private static final Image audioIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeAudio.png", false);
	
	private static final Image pictureIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypePicture.png", false);
	private static final Image pictureIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypePicture.png", false);
	private static final Image pictureIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypePicture.png", false);
	
	private static final Image inputIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeInput.png", false);
	private static final Image inputIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeInput.png", false);
	private static final Image inputIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeInput.png", false);
	
	private static final Image videoIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeVideo.png", false);
	private static final Image videoIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeVideo.png", false);
	private static final Image videoIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeVideo.png", false);
	
	/**
	 * The empty and reserved images are chosen by slot state rather than by media type; see
	 * getIcon(MediaSlot, ThumbnailSize).
	 */
	private static final Image emptyIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaSlotEmpty.png", false);
	private static final Image emptyIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaSlotEmpty.png", false);
	private static final Image emptyIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaSlotEmpty.png", false);
	
	private static final Image reservedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaSlotReserved.png", false);
	private static final Image reservedIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaSlotReserved.png", false);
	private static final Image reservedIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaSlotReserved.png", false);
	
	private static final Image fileIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeUnrecognized.png", false);
	private static final Image fileIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeUnrecognized.png", false);
	private static final Image fileIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeUnrecognized.png", false);
	
	/**
	 * The transfer and encoding images are shown while a TransferMedia is in progress, according
	 * to its phase.
	 */
	private static final Image transferIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTransfering.png", false);
	private static final Image transferIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTransfering.png", false);
	private static final Image transferIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTransfering.png", false);
	
	private static final Image encodingIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaEncoding.png", false);
	private static final Image encodingIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaEncoding.png", false);
	private static final Image encodingIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaEncoding.png", false);
	
	private static final Image offlineIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaOffline.png", false);
	private static final Image offlineIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaOffline.png", false);
	private static final Image offlineIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaOffline.png", false);
	
	private static final Image sequenceIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/imageSequence.png", false);
	private static final Image sequenceIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/imageSequence.png", false);
	private static final Image sequenceIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/imageSequence.png", false);
	
	private static final Image webIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeWeb.png", false);
	private static final Image webIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeWeb.png", false);
	private static final Image webIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeWeb.png", false);
	
	private static final Image streamIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeStream.png", false);
	private static final Image streamIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeStream.png", false);
	private static final Image streamIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeStream.png", false);
	
	private static final Image textIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeText.png", false);
	private static final Image textIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeText.png", false);
	private static final Image textIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeText.png", false);
	
	private static final Image htmlIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeHtml.png", false);
	private static final Image htmlIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeHtml.png", false);
	private static final Image htmlIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeHtml.png", false);
	
	private static final Image awxIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeAwx.png", false);
	private static final Image awxIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeAwx.png", false);
	private static final Image awxIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeAwx.png", false);
	
	private static final Image spxIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeSpx.png", false);
	private static final Image spxIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeSpx.png", false);
	private static final Image spxIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeSpx.png", false);
	
	private static final Image disabledSpxIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeDisabledSpx.png", false);
	private static final Image disabledSpxIcon32 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size32/mediaTypeDisabledSpx.png", false);
	private static final Image disabledSpxIcon64 = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/size64/mediaTypeDisabledSpx.png", false);
	
	/**
	 * SIZE32 picks the 32 image, while SIZE64 and LARGE share the 64 image; any other size falls
	 * out of the switch to the base image. A null size throws NullPointerException from the
	 * switch. Every per-kind getter below follows this same mapping.
	 */
	public static Image getAudioIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return audioIcon32;
			
		case SIZE64:
		// LARGE has no image of its own and reuses the 64 variant.
		case LARGE:
			return audioIcon64;
		}
		// Reached for every size the switch does not list, so the base image doubles as the
		// default.
		return audioIcon;
	}

	public static Image getPictureIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return pictureIcon32;
			
		case SIZE64:
		case LARGE:
			return pictureIcon64;
		}
		return pictureIcon;
	}

	public static Image getVideoIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return videoIcon32;
			
		case SIZE64:
		case LARGE:
			return videoIcon64;
		}
		return videoIcon;
	}
	
	public static Image getInputIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return inputIcon32;
			
		case SIZE64:
		case LARGE:
			return inputIcon64;
		}
		return inputIcon;
	}
	
	public static Image getWebIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return webIcon32;
			
		case SIZE64:
		case LARGE:
			return webIcon64;
		}
		return webIcon;
	}
	
	public static Image getStreamIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return streamIcon32;
			
		case SIZE64:
		case LARGE:
			return streamIcon64;
		}
		return streamIcon;
	}

	/**
	 * Used by getIcon both for a media-less slot whose index is not 0 and for a null media.
	 */
	public static Image getEmptyIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return emptyIcon32;
			
		case SIZE64:
		case LARGE:
			return emptyIcon64;
		}
		return emptyIcon;
	}

	/**
	 * Chosen only for a media-less slot at index 0.
	 */
	public static Image getReservedIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return reservedIcon32;
			
		case SIZE64:
		case LARGE:
			return reservedIcon64;
		}
		return reservedIcon;
	}
	
	/**
	 * Fallback image for media whose kind or file name matches none of the checks in
	 * getIcon(Media, ThumbnailSize).
	 */
	public static Image getFileIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return fileIcon32;
			
		case SIZE64:
		case LARGE:
			return fileIcon64;
		}
		return fileIcon;
	}
	
	public static Image getTransferIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return transferIcon32;
			
		case SIZE64:
		case LARGE:
			return transferIcon64;
		}
		return transferIcon;
	}
	
	public static Image getEncodingIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return encodingIcon32;
			
		case SIZE64:
		case LARGE:
			return encodingIcon64;
		}
		return encodingIcon;
	}
	
	public static Image getOfflineIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return offlineIcon32;
			
		case SIZE64:
		case LARGE:
			return offlineIcon64;
		}
		return offlineIcon;
	}
	
	public static Image getSequenceIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return sequenceIcon32;
			
		case SIZE64:
		case LARGE:
			return sequenceIcon64;
		}
		return sequenceIcon;
	}

	public static Image getTextIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return textIcon32;
			
		case SIZE64:
		case LARGE:
			return textIcon64;
		}
		return textIcon;
	}
	
	public static Image getHtmlIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return htmlIcon32;
			
		case SIZE64:
		case LARGE:
			return htmlIcon64;
		}
		return htmlIcon;
	}	

	/**
	 * The enabled and disabled spx images are separate sets of three; getIcon(Media) chooses the
	 * enabled set for SpxMedia.
	 */
	public static Image getSpxIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return spxIcon32;
			
		case SIZE64:
		case LARGE:
			return spxIcon64;
		}
		return spxIcon;
	}

	public static Image getDisabledSpxIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return disabledSpxIcon32;
			
		case SIZE64:
		case LARGE:
			return disabledSpxIcon64;
		}
		return disabledSpxIcon;
	}
	
	public static Image getAwxIcon(ThumbnailSize size) {
		switch (size) {
		case SIZE32:
			return awxIcon32;
			
		case SIZE64:
		case LARGE:
			return awxIcon64;
		}
		return awxIcon;
	}
	
	/**
	 * A slot without media at index 0 shows the reserved image and any other index shows the empty
	 * image; for example, an empty slot at index 3 gets the empty image. A slot that holds media
	 * is passed on to getIcon(Media, ThumbnailSize).
	 */
	public static Image getIcon(MediaSlot slot, ThumbnailSize thumbnailSize) {
		Media media = slot.getMedia();
		
		if(media == null) {
			if(slot.getIndex() == 0) {
				return getReservedIcon(thumbnailSize);
			} else {
				return getEmptyIcon(thumbnailSize);
			}
		}
		
		return getIcon(media, thumbnailSize);
	}
	
	/**
	 * The checks run in a fixed order and the first match wins, so reordering them changes which
	 * image a media that satisfies several checks receives.
	 */
	public static Image getIcon(Media media, ThumbnailSize thumbnailSize) {
		if(media == null) {
			return getEmptyIcon(thumbnailSize);
		}
		
		// Transfer state is tested before anything else, so media still in transfer shows its
		// progress image whatever its kind. The ENCODING phase gets the encoding image, and every
		// other phase gets the transfer image.
		if(media instanceof TransferMedia) {
			TransferMedia transferMedia = (TransferMedia) media;
			if(TransferMedia.Phase.ENCODING == transferMedia.getTransferPhase()) {
				return getEncodingIcon(thumbnailSize);
			} else {
				return getTransferIcon(thumbnailSize);
			}
		}
		
		// A sequence is tested before the type checks, so a sequence is shown with the sequence
		// image even when it is also one of the media types tested below.
		if(media.isSequence()) {
			return getSequenceIcon(thumbnailSize);
		}
		
		if(media instanceof InputMedia) {
			return getInputIcon(thumbnailSize);
		}
		
		if(media instanceof WebMedia) {
			return getWebIcon(thumbnailSize);
		}
		
		if(media instanceof StreamMedia) {
			return getStreamIcon(thumbnailSize);
		}
		
		if(media instanceof TextMedia) {
			return getTextIcon(thumbnailSize);
		}
		
		if(media instanceof HtmlMedia) {
			return getHtmlIcon(thumbnailSize);
		}

		// This branch returns only the enabled spx image.
		if(media instanceof SpxMedia) {
			return getSpxIcon(thumbnailSize);
		}
		
		// Only media that match none of the type checks above are classified by the remote file
		// name.
		String remoteFile = media.getRemoteFile();
		
		if(remoteFile != null) {
			// The file checks run in order audio, picture, awx, video, so a name accepted by more
			// than one MediaUtils test gets the image of the first test that accepts it.
			if(MediaUtils.isAudioFile(remoteFile)) {
				return getAudioIcon(thumbnailSize);
			} else if(MediaUtils.isPictureFile(remoteFile)) {
				return getPictureIcon(thumbnailSize);
			} else if(MediaUtils.isAwxFile(remoteFile)) {
				return getAwxIcon(thumbnailSize);
			} else if(MediaUtils.isVideoFile(remoteFile)) {
				return getVideoIcon(thumbnailSize);
			} else {
				// An unrecognized file name is logged and shown with the generic file image rather
				// than null.
				log.warn("Cannot assign icon for media file [{}]", remoteFile);
				return getFileIcon(thumbnailSize);
			}
		} else {
			// Media without a remote file fall back to the file image, so this method returns null
			// only if the chosen preloaded image itself is null.
			log.warn("Cannot assign icon for media [{}]", media);
			return getFileIcon(thumbnailSize);
		}
	}
}
