/*
 * Adds a single VIOSO link node to a project's tree, but only when the project's control model
 * holds a Control at the shared VIOSO path; otherwise the project gets no VIOSO node. The class is
 * registered as a ProjectNodeContentProvider service, and the node itself is built lazily by the
 * returned provider.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.connection.ProjectNodeContentProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

/**
 * Provides top-level vioso node when the vioso control is available.
 */
@ServiceProvider(service = ProjectNodeContentProvider.class)
public class ViosoProjectNodeContentProvider implements ProjectNodeContentProvider {

	/**
	 * Built once and shared by all calls.
	 */
	private static final ControlPath viosoPath = SharedControlModelPathBuilder.getInstance().getVioso().build();

	@SuppressWarnings("null")
	@Override
	public List<LazyNodeProvider> getNodeProviders(final Project project) {
		final ControlTree controlModel = project.getControlModel();
		final ControlTreeNode viosoControl = ControlUtils.softResolve(controlModel, viosoPath);
		// Soft resolution can yield null or a node that is not a Control, and both cases give an
		// empty list.
		if (!(viosoControl instanceof Control)) {
			return Collections.emptyList();
		}

		final LazyNodeProvider viosoControlProvider = new LazyNodeProvider("ViosoControl", 220) {

			@Override
			protected Node createNode() {
				// The link node is created only when the provider asks for it.
				return new ViosoControlLinkNode(project);
			}
		};

		return Arrays.asList(viosoControlProvider);
	}
}
