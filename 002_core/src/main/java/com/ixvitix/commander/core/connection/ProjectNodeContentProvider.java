/*
 * Contract for supplying the node providers that contribute content for a given project.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

public interface ProjectNodeContentProvider
{
	List<LazyNodeProvider> getNodeProviders(Project currentProject);
}
