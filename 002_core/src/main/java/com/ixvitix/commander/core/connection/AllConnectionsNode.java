/*
 * Serves as the root node of the connections tree. It wraps the "connections" config folder, hands
 * child creation to AllConnectionsChildren and reuses the folder node's lookup. Context actions
 * are registered under "Context/AllConnectionsNode", and the preferred action is the
 * add-connection action. The property sheet shows Commander version data in a basic set, an expert
 * set and, when enabled, a developer set. A summary set holds one read-only property that combines
 * chosen keys from the other sets.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.node.NodeUtils;
import com.ixvitix.commander.core.util.ActionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

public class AllConnectionsNode extends AbstractNode {

	public static final String PROPERTY_SUMMARY = "summary";

	/**
	 * The public constructor turns the "connections" config folder into its node delegate, and the
	 * private constructor receives that node so it can serve as both the source of children and
	 * the lookup.
	 */
	public AllConnectionsNode() throws DataObjectNotFoundException {
		this(DataObject.find(FileUtil.getConfigFile("connections"))
				.getNodeDelegate());
	}

	private AllConnectionsNode(final Node folderNode) {
		super(new AllConnectionsChildren(folderNode), folderNode.getLookup());
		setName("all");
		setDisplayName("All Connections");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/allConnections.png");
	}

	@Override
	public Action[] getActions(final boolean context) {
		return ActionUtils.findActions("Context/AllConnectionsNode");
	}

	@Override
	public Action getPreferredAction() {
		return Actions.forID("Connection",
				"com.ixvitix.commander.core.AddConnection");
	}

	@Override
	protected Sheet createSheet() {
		final Sheet sheet = new Sheet();

		final Sheet.Set basicSet = Sheet.createPropertiesSet();
		basicSet.setDisplayName("Commander version");
		final CommanderInfo commanderInfo = CommanderInfo.getInstance();
		final List<Property<?>> basicProperties = VersionNodePropertiesUtils
				.createBasicCommanderProperties(commanderInfo);
		for (final Property<?> property : basicProperties) {
			basicSet.put(property);
		}
		sheet.put(basicSet);

		final Sheet.Set expertSet = new Sheet.Set();
		expertSet.setName("expert");
		expertSet.setDisplayName("Detailed version (expert)");
		expertSet.setExpert(true);
		final List<Property<?>> expertProperties = VersionNodePropertiesUtils
				.createExpertCommanderProperties(commanderInfo);
		for (final Property<?> property : expertProperties) {
			expertSet.put(property);
		}
		sheet.put(expertSet);

		// The variable is assigned exactly once on each branch, so it is effectively final and the
		// anonymous summary property below can capture it; while developer properties are hidden
		// it is null.
		Sheet.Set developerSet;
		if (VersionNodePropertiesUtils.isShowingDeveloperProperties()) {
			developerSet = new Sheet.Set();
			developerSet.setName("developer");
			developerSet.setDisplayName("(Debug) developer version");
			developerSet.setExpert(true);
			final List<Property<?>> developerProperties = VersionNodePropertiesUtils
					.createDeveloperCommanderProperties(commanderInfo);
			for (final Property<?> property : developerProperties) {
				developerSet.put(property);
			}
			sheet.put(developerSet);
		} else {
			developerSet = null;
		}

		final Sheet.Set summarySet = new Sheet.Set();
		summarySet.setName(PROPERTY_SUMMARY);
		summarySet.setDisplayName("Summary (for copying)");

		final Property<String> summaryProp = new PropertySupport.ReadOnly<String>(
				PROPERTY_SUMMARY, String.class, "Summary",
				"All version information in copiable form") {
			@Override
			public String getValue() throws IllegalAccessException,
					InvocationTargetException {
				// The summary is rebuilt on every getValue call from the live property sets, using
				// the listed keys; the third array element is null whenever the developer set was
				// not created.
				return NodeUtils.buildSummaryFromPropertySets(new Node.PropertySet[] {
						basicSet, expertSet, developerSet },
						"commanderVersion", "commanderQuality",
						"commanderReleaseVersion",
						"commanderImplementationVersion",
						"commanderProtocolVersion",
						"commanderMinAcceptedProtocolVersion",
						"commanderDataProtocolVersion",
						"commanderCommit", "commanderBranch",
						"apiVersion", "apiCommit", "apiBranch");
			}

		};
		summarySet.put(summaryProp);
		sheet.put(summarySet);

		return sheet;
	}

}
