/*
 * Root node of a project's media library, combining the project and its library with a
 * caller-supplied lookup.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class LibraryMediaLibraryNode extends BaseMediaLibraryNode {
	public LibraryMediaLibraryNode(Project project, Lookup additionalLookup) {
		// Collection children are created asynchronously, since the flag is true, and the extra
		// lookup is passed down to them.
		super(Children.create(new LibraryMediaLibraryChildren(project, project.getMediaLibrary(), additionalLookup), true), 
				new ProxyLookup(
						Lookups.fixed(project, project.getMediaLibrary()),
						additionalLookup));
	}	
}
