package com.ixvitix.commander.core.util;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.io.File;
import java.util.Arrays;

import org.openide.filesystems.FileChooserBuilder;

/**
 * SelectionApprover implementation which approves or rejects a selection of file based on 
 * the extensions of the selected files.
 * Used to filter out selected files based on file extension.  
 * 
 * Two modes:
 * 	- ALLOW: all file extensions which are not allowed are rejected
 * 	- REJECT: all file extensions which are rejected are not allowed
 * Case-insensitive string matching is used (no regular expressions).
 * Null extensions are treated as empty strings.
 * The default (without arguments or later calls to setters) is to accept all files 
 * 
 * The recommended way of creating instances is thru one of the static constructors, of which
 * there are two:
 * 	- ALLOW mode: {@link #createAllower(String...)} 
 * 	- REJECT mode: {@link #createRejecter(String...)} 
 * Calling this constructor without arguments will accept all files 
 */
public class ExtensionFilterFileSelectionApprover implements FileChooserBuilder.SelectionApprover {
	
	// CONSTANTS
	
	private static final String[] EMPTY_EXTENSIONS = new String[0];
	
	// FIELDS
	
	private final String[] allowExtensions;
	private final String[] rejectExtensions;
	
	/**
	 * Volatile, because the message may be set from one thread and read in approve on another.
	 */
	private volatile String messageTemplate;

	// CONSTRUCTION
	
	public ExtensionFilterFileSelectionApprover()
	{
		this(null, null);
	}
	
	public ExtensionFilterFileSelectionApprover(String[] allowExtensions, String[] rejectExtensions)
	{
		this.allowExtensions = wrap(allowExtensions);
		this.rejectExtensions = wrap(rejectExtensions);
			
		this.messageTemplate = createDefaultMessageTemplate();
	}
	
	private static String[] wrap(String[] array)
	{
		if ( array == null ) {
			return EMPTY_EXTENSIONS;
		}
		else {
			// Defensive copies keep later changes by the caller from altering the filter. This
			// also makes the arrays effectively immutable.
			return Arrays.copyOf(array, array.length);
		}
	}
	
	public static ExtensionFilterFileSelectionApprover createAllower(String... allowExtensions)
	{
		return new ExtensionFilterFileSelectionApprover(allowExtensions, null);
	}
	
	public static ExtensionFilterFileSelectionApprover createRejecter(String... rejectExtensions)
	{
		return new ExtensionFilterFileSelectionApprover(null, rejectExtensions);
	}

	// API
	
	@Override
	public boolean approve(File[] selection) 
	{
		
		// Assertions only run when enabled. Without them a null selection throws
		// NullPointerException on length.
		assert selection != null : "Null selection";
		
		for ( int i=0; i < selection.length; i++ ) {
			
			final File file = selection[i];
			
			assert file != null : "Null file at position " + i;
			
			final boolean acceptable = isAcceptable(file);
			if ( !acceptable ) {
				// Reporting stops at the first rejected file, so a selection gets at most one
				// notification.
				reportUnacceptableFile();
				return false;
			}
		}
		
		return true;
	}

	// Getters/setters
	
	public String[] getAllowExtensions() {
		return Arrays.copyOf(allowExtensions, allowExtensions.length);
	}
	
	public String[] getRejectExtensions() {
		return Arrays.copyOf(rejectExtensions, rejectExtensions.length);
	}
	
	/**
	 * Gets the message template that is shown to the user when she selects non-accepted files
	 */
	public String getMessageTemplate() {
		return messageTemplate;
	}
	
	/**
	 * Sets the message template
	 * 
	 */
	public void setMessageTemplate(String messageTemplate) {
		this.messageTemplate = messageTemplate;
	}
	
	// Implementation
	
	private boolean isAcceptable(File file)
	{
		// Rejects win over allows: an extension in both lists is rejected. With only rejects,
		// anything not matched is accepted.
		if ( rejectExtensions.length != 0 || allowExtensions.length != 0 ) {

			// Pre-compute extension for file
			final String extension = FileUtils.getExtension(file.getName());
			
			// Take advantage of rejects, if possible
			for ( String rejectExtension: rejectExtensions ) {
				if ( matches(extension, rejectExtension) ) {
					return false;
				}
			}
			
			// Allows are only relevant, when there is no matching reject
			if ( allowExtensions.length > 0 ) {
				for ( String allowExtension: allowExtensions ) {
					if( matches(extension, allowExtension) ) {
						return true;
					}
				}
			
				// With a non-empty allow list, an extension that matches no entry is rejected.
				return false;
			}
			
			return true;
		}
		else {
			
			// No extensions -> allow everything
			
			return true;
		}
	}
	
	/**
	 * A missing extension counts the same as an empty one, so an empty or null entry matches only
	 * files without an extension. For example, "" matches "README" but not "a.txt".
	 */
	private boolean matches(String actualExtension, String expectedExtension) 
	{
		final boolean actualExists = actualExtension != null && !actualExtension.isEmpty();
		final boolean expectedExists = expectedExtension != null && !expectedExtension.isEmpty();

		if ( actualExists ) {
			if ( expectedExists ) {
				return expectedExtension.equalsIgnoreCase(actualExtension);
			} else {
				return false;
			}
		}
		else {
			if ( expectedExists ) {
				return false;
			}
			else {
				return true;
			}
		}
	}
	
	private void reportUnacceptableFile()
	{
		// The template is passed as given, so a null set through setMessageTemplate reaches the
		// dialog.
		DialogUtils.notifyLater(messageTemplate, DialogType.ERROR);
	}

	private String createDefaultMessageTemplate()
	{
		if ( rejectExtensions.length == 0 && allowExtensions.length == 0 ) {
			return "???";
		}
		
		if ( rejectExtensions.length == 0 ) {
			// For example, ["png","jpg","gif"] gives "Only *.png, *.jpg and *.gif files are
			// allowed".
			return "Only " + createExtensionListing(allowExtensions) + " files are allowed";
		}
		
		if ( allowExtensions.length == 0 ) {
			return "Files with extensions " + createExtensionListing(rejectExtensions) + " are not allowed";
		}
		
		// When both lists are set, no listing is built and a generic text is used.
		return "File extension not allowed";
	}
	
	private String createExtensionListing(String[] extensions)
	{
		final StringBuilder builder = new StringBuilder();
		
		for ( int i=0; i < extensions.length; i++ ) {
			
			if ( i > 0 ) {
				if ( i == extensions.length - 1 ) {
					builder.append(" and ");
				}
				else {
					builder.append(", ");
				}
			}
			
			final String extension = extensions[i];
			if ( extension == null || extension.isEmpty() ) {
				builder.append("<empty>");
			}
			else {
				builder.append("*.");
				builder.append(extension);
			}
		}
			
		return builder.toString();
	}
}
