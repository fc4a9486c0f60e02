/*
 * Swing action, shown with a reset icon, that restores the project's VIOSO control attributes. On
 * each invocation it resolves the control at the canvas VIOSO path and calls resetAttributes on it
 * while the shared change exclusion is switched on, so the exclusion is set only for the duration
 * of the reset.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets vioso control attributes to initial values.
 */
public class ViosoResetAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ViosoResetAction.class);

	private final ControlTree controlModel;
	private final SimpleChangeExclusion resetExclusion;

	public ViosoResetAction(
			final ControlTree controlModel,
			final SimpleChangeExclusion resetExclusion) {

		super("Reset", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));

		this.controlModel = controlModel;
		this.resetExclusion = resetExclusion;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// With no control model the action does nothing.
		if (controlModel != null) {

			final ControlPath viosoPath = SharedControlModelPathBuilder.getInstance().getCanvas().getVioso().build();
			final ControlTreeNode viosoControl = ControlUtils.softResolve(controlModel, viosoPath);
			if (!(viosoControl instanceof Control)) {
				// The missing control is only logged, and the action returns without touching the
				// exclusion.
				log.error("Vioso not supported - this action should not be accessible");
				return;
			}

			// The finally block clears the exclusion even if the reset throws, so it cannot stay
			// set afterwards.
			resetExclusion.setExcluded(true);
			try {
				((Control)viosoControl).resetAttributes(true, false, true);
			} finally {
				resetExclusion.setExcluded(false);
			}
		}
	}
}
