package com.ixvitix.commander.common.top;

import org.openide.util.Lookup;

/**
 * From Javadocs:
 * 
 * "When the top component implementation decides (in method
 * componentShowing()) that it has really been shown, it should broadcast the
 * fact that it is now visible, by making its own lookup's result's change event
 * asynchronously happen. When closed, equivalent process with empty lookup
 * happens from componentHidden.
 * 
 * The reason for such API is simple - when TopComponent people *want* to really
 * see a bunch of actions, they just register a listener to the global action
 * result (e.g. Utilities.actionsGlobalContext.addLookupListener) and follow its
 * state. The problem is when both TopComponent is in TabbedContainer and the
 * isOpened() is true, but the TopComponent is on non-visible part of the window
 * system (e.g. tabs within minimized mode). The only way to handle this is to
 * examine component location in componentShowing/componentHidden methods and
 * change the global action result accordingly, from the TopComponent better know
 * delegate implementation. The problem with TabbedContainer is that the
 * component you want to examine is actually would be taken away from you before
 * the contains call returns! componentShowing/componentHidden provide some
 * contrast gaps."
 */
public class VisibilityAwareTopComponent extends IxvitixTopComponent {
	/**
	 * Top component that reports its open and visible state to the manager, so its lookup is
	 * exposed only while actually shown.
	 */
	private static final long serialVersionUID = 1L;

	private boolean active;

	public VisibilityAwareTopComponent() {
		// A null lookup lets the superclass use the default one.
		this(null);
	}

	public VisibilityAwareTopComponent(Lookup lookup) {
		super(lookup);
	}

	public boolean isActive() {
		return active;
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Use the proper lookup defined by the TopComponent implementation
		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		// Registration happens once, in initialize(). super.componentOpened() calls it before
		// setOpen below, so the ID is already registered there.
		manager.register(this.preferredID(), this.getLookup());
	}

	@Override
	public void componentOpened() {
		super.componentOpened();

		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		manager.setOpen(this.preferredID(), true);
	}

	@Override
	public void componentClosed() {
		super.componentClosed();

		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		manager.setOpen(this.preferredID(), false);
	}

	@Override
	protected void componentShowing() {
		super.componentShowing();

		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		manager.setVisible(this.preferredID(), true);
	}

	@Override
	protected void componentHidden() {
		super.componentHidden();

		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		manager.setVisible(this.preferredID(), false);
	}

	@Override
	protected void componentActivated() {
		super.componentActivated();

		// Tracks focus activation only; it does not affect what the lookup exposes.
		active = true;
	}

	@Override
	protected void componentDeactivated() {
		super.componentDeactivated();

		active = false;
	}
}
