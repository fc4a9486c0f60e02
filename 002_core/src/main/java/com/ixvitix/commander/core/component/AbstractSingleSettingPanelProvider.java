package com.ixvitix.commander.core.component;

import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.util.NoPressArmOnAltButtonModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.FontUIResource;

import org.openide.util.Lookup;

/**
 * Convenience base class for implementations of {@code SingleSettingPanelProvider}.
 * <p>
 * Implements the {@code createFrame} {@code createToggleButton}, and event
 * support methods. It also provides a generic protected mechanism
 * for creating the {@code component} used internally by this panel.
 * <p>
 * The component is created lazily on the first call to {@code getComponent()}.
 *
 * @param <T> the component types provided by the panel provider
 */
public abstract class AbstractSingleSettingPanelProvider<T extends JComponent> implements SingleSettingPanelProvider<T> {

	/**
	 * Marker value for placing a provider after all others.
	 */
	public static final int PLACE_AT_END = -1;

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private final String name;
	private final String frameTitle;
	private final boolean fillsHeight;

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Created lazily by getComponent(); null until then, which isInitialized() reports.
	 */
	private T component;
	private JPanel frame;
	private JToggleButton toggleButton;
	/**
	 * Captured when the button is first created so restoreDefaultToggleButtonForeground() can
	 * return to it.
	 */
	private Color defaultToggleButtonForeground;

	private TitledBorder titledFrameBorder;
	private Color defaultTitledFrameColor;
	private boolean enabled = true;
	/**
	 * Starts hidden; it can become true only while enabled.
	 */
	private boolean visible;

	/**
	 * Set by requestVisible or a modified button click, and cleared whenever the provider is
	 * hidden.
	 */
	private FlexibleGridConstraints preferredConstraints;
	private PanelProviderGroup group;

	protected final Font titleFont;

	/**
	 * Creates a new setting provider.
	 *
	 * @param name the mandatory name of this provider, not null
	 * @param frameTitle the mandatory title of the empty frame, not null
	 */
	public AbstractSingleSettingPanelProvider(String name, String frameTitle) {
		this(name, frameTitle, false);
	}

	public AbstractSingleSettingPanelProvider(String name, String frameTitle, boolean fillsHeight) {
		if (name == null) {
			throw new IllegalArgumentException("Null name");
		}
		if (frameTitle == null) {
			throw new IllegalArgumentException("Null title");
		}
		this.name = name;
		this.frameTitle = frameTitle;
		this.fillsHeight = fillsHeight;
		// Falls back to the bundled default font when no FontConfiguration is registered.
		FontConfiguration fc = Lookup.getDefault().lookup(FontConfiguration.class);
		if (fc != null) {
			titleFont = fc.getDefaultFont().deriveFont(Font.BOLD);
		} else {
			titleFont = new FontUIResource(FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD));
		}
	}

	/**
	 * Creates the mandatory {@code component} for this provider.
	 * <p>
	 * May return {@code null} if the subclass overrides {@code getComponent()}
	 * or just doesn't care about this.
	 *
	 * @return an instantiated component, or {@code null}
	 */
	protected abstract T createComponent();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isInitialized() {
		return component != null;
	}

	@Override
	public T getComponent() {
		if (component == null) {
			component = createComponent();
			// Fired only on the first creation, even if createComponent() returned null; then the
			// next call creates again and fires again.
			pcs.firePropertyChange("initialized", false, true);
		}
		return component;
	}

	@Override
	public JPanel getFrame() {
		if (frame == null) {
			frame = createFrame();
		}
		return frame;
	}

	@Override
	public JToggleButton getToggleButton() {
		if (toggleButton == null) {
			toggleButton = createToggleButton();
			// Read right after creation, before any colour change, so it holds the look-and-feel
			// default.
			defaultToggleButtonForeground = toggleButton.getForeground();
		}
		return toggleButton;
	}

	@Override
	public MouseListener[] getHandleMouseListeners() {
		return listenerList.getListeners(MouseListener.class);
	}

	public void restoreDefaultToggleButtonForeground() {
		getToggleButton().setForeground(defaultToggleButtonForeground);
	}

	public void setToggleButtonForeground(Color color) {
		getToggleButton().setForeground(color);
	}

	public TitledBorder getTitledFrameBorder() {
		if (titledFrameBorder == null) {
			titledFrameBorder = createTitledFrameBorder();
			// Same idea as the toggle button: the first title colour becomes the restorable
			// default.
			defaultTitledFrameColor = titledFrameBorder.getTitleColor();
		}
		return titledFrameBorder;
	}

	public void restoreDefaultTitledFrameColor() {
		TitledBorder border = getTitledFrameBorder();
		setTitledFrameColorInternal(border, defaultTitledFrameColor);
	}

	public void setTitledFrameColor(Color color) {
		TitledBorder border = getTitledFrameBorder();
		setTitledFrameColorInternal(border, color);
	}

	private void setTitledFrameColorInternal(TitledBorder border, Color color) {
		Color oldColor = border.getTitleColor();
		// Skips the repaint when the colour is unchanged; the frame is repainted only once it
		// exists.
		if (!ApiUtils.nnEquals(oldColor, color)) {
			border.setTitleColor(color);
			if (frame != null) {
				frame.repaint();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			// Hiding comes first so a disabled provider is never left visible, and listeners see
			// "visible" before "enabled".
			if (!enabled) {
				setVisible(false);
			}
			boolean old = this.enabled;
			this.enabled = enabled;
			pcs.firePropertyChange("enabled", old, enabled);
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			// A disabled provider may be hidden but never shown.
			if (!isEnabled() && visible) {
				throw new IllegalStateException("Provider is disabled");
			}
			if (!visible) {
				preferredConstraints = null;
			}
			boolean old = this.visible;
			this.visible = visible;
			pcs.firePropertyChange("visible", old, visible);
		}
	}

	@Override
	public void requestVisible(FlexibleGridConstraints constraints) {
		// Already visible: the new constraints are ignored and no event is fired.
		if (visible) return;
		if (!isEnabled()) {
			throw new IllegalStateException("Provider is disabled");
		}
		// Constraints are stored before the event so listeners reading getPreferredConstraints()
		// see them.
		preferredConstraints = constraints;
		this.visible = true;
		pcs.firePropertyChange("visible", false, true);
	}

	@Override
	public FlexibleGridConstraints getPreferredConstraints() {
		return preferredConstraints;
	}

	@Override
	public PanelProviderGroup getGroup() {
		return group;
	}

	@Override
	public void setGroup(PanelProviderGroup group) {
		this.group = group;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public String getFrameTitle() {
		return frameTitle;
	}

	@Override
	public <X extends Component> void findAllComponents(Class<X> componentClass, List<? super X> toPopulate) {
		if (component != null) {
			findAllComponents(component, componentClass, toPopulate);
		}
	}

	public void addHandleMouseListener(MouseListener listener) {
		listenerList.add(MouseListener.class, listener);
	}

	public void removeHandleMouseListener(MouseListener listener) {
		listenerList.remove(MouseListener.class, listener);
	}

	/**
	 * Depth-first search; matches nested inside a matching container are collected too.
	 */
	private <X extends Component> void findAllComponents(final Container parent, Class<X> componentClass, List<? super X> toPopulate) {
		final int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component child = parent.getComponent(i);
			if (componentClass.isAssignableFrom(child.getClass())) {
				toPopulate.add(componentClass.cast(child));
			}
			if (child instanceof Container) {
				findAllComponents((Container) child, componentClass, toPopulate);
			}
		}
	}

	/**
	 * Creates the frame for the specified provider.
	 * <p>
	 * The method may be overridden by subclasses if desired. The returned panel
	 * has a layout of {@code BorderLayout}. The payload component
	 * obtained via {@code this.getComponent()} is placed at the
	 * {@code BorderLayout.NORTH} position, or at {@code BorderLayout.CENTER}
	 * if the provider fills the height.
	 *
	 * @return the newly created frame
	 */
	protected JPanel createFrame() {
		JComponent payload = this.getComponent();

		JPanel newFrame = new ComponentFrame(new BorderLayout());
		final Border mainBorder = getTitledFrameBorder();
		// Inner 3-pixel padding sits inside the titled border and a 2-pixel side margin outside
		// it.
		final Border realBorder = new CompoundBorder(mainBorder, new EmptyBorder(3, 3, 3, 3));
		final EmptyBorder spacingBorder = new EmptyBorder(0, 2, 0, 2);
		Border border = new CompoundBorder(spacingBorder, realBorder);
		newFrame.setBorder(border);
		if (fillsHeight) {
			newFrame.add(payload, BorderLayout.CENTER);
		} else {
			newFrame.add(payload, BorderLayout.NORTH);
			// Glue in the center soaks up extra height so the payload keeps its preferred height
			// at the top.
			newFrame.add(Box.createVerticalGlue(), BorderLayout.CENTER);
		}

		return newFrame;
	}

	/**
	 * Creates the titled border of the frame for the specified provider.
	 * <p>
	 * The default implementation returns a new {@code TitledBorder} initialized
	 * with the receiver's title, and an custom title font specified by
	 * {@code this.titleFont}.
	 * <p>
	 * The method may be overridden by subclasses if desired.
	 *
	 * @return the newly created border
	 */
	protected TitledBorder createTitledFrameBorder() {
		final String title = getFrameTitle();
		final TitledBorder titledBorder = createDefaultTitledBorder(title);
		return titledBorder;
	}

	protected final TitledBorder createDefaultTitledBorder(String title) {
		final TitledBorder titledBorder = new TitledBorder(title);
		titledBorder.setTitleFont(titleFont);
		return titledBorder;
	}

	/**
	 * Lets code holding the frame find its provider through the Handle interface.
	 */
	private class ComponentFrame extends JPanel implements SingleSettingPanelProvider.Handle {

		private static final long serialVersionUID = 1L;

		protected ComponentFrame(LayoutManager layout, boolean isDoubleBuffered) {
			super(layout, isDoubleBuffered);
		}

		protected ComponentFrame(LayoutManager layout) {
			super(layout);
		}

		protected ComponentFrame(boolean isDoubleBuffered) {
			super(isDoubleBuffered);
		}

		protected ComponentFrame() {
			super();
		}

		@Override
		public SingleSettingPanelProvider<?> getProvider() {
			return AbstractSingleSettingPanelProvider.this;
		}

	}

	protected boolean isFrameCreated() {
		return this.frame != null;
	}

	/**
	 * Creates a toggle button that toggles the provider's frame
	 * visibility, or requests its becoming visible with preferred
	 * constraints when modifier keys are held.
	 * <p>
	 * A {@code PropertyChangeListener} will be attached to this provider
	 * to keep the button's selection and enabled state in sync with the
	 * provider's visible and enabled properties.
	 * <p>
	 * A generic implementation that may be overridden by implementers if desired.
	 *
	 * @return the newly created toggle button
	 */
	protected JToggleButton createToggleButton() {
		final PcToggleButton newButton = new PcToggleButton();
		// Wraps the default model so the Alt key does not arm or press the button.
		final ButtonModel noPressArmOnAltButtonModel = new NoPressArmOnAltButtonModel(newButton.getModel());
		newButton.setModel(noPressArmOnAltButtonModel);
		newButton.setFocusable(false);
		newButton.setHorizontalAlignment(SwingConstants.LEFT);
		newButton.setSelected(isVisible());
		newButton.setEnabled(isEnabled());

		// Keeps the button in step with the visible and enabled properties, whatever changes them.
		addPropertyChangeListener(evt -> {
			if ("visible".equals(evt.getPropertyName())) {
				newButton.setSelected(isVisible());
			} else if ("enabled".equals(evt.getPropertyName())) {
				newButton.setEnabled(isEnabled());
			}
		});
		newButton.addActionListener(e -> {
			// A click on a disabled provider only clears the selection.
			if (!isEnabled()) {
				newButton.setSelected(false);
				return;
			}
			PanelProviderGroup currentGroup = this.getGroup();
			final int modifiers = e.getModifiers();
			// Shift selects the constraint-request path; Ctrl or its equivalent picks
			// the true variant of the constraints.
			if (GuiUtils.isAllLit(modifiers, ActionEvent.SHIFT_MASK)) {
				FlexibleGridConstraints oldConstraints = preferredConstraints;
				if (GuiUtils.isCtrlOrEquivalentDown(modifiers)) {
					preferredConstraints = new FlexibleGridConstraints(new Point(0, 0), true);
				} else {
					preferredConstraints = new FlexibleGridConstraints(new Point(0, 0), false);
				}
				if (isVisible()) {
					// Already visible: only the new constraints are announced; otherwise showing
					// the provider announces them through "visible".
					pcs.firePropertyChange("preferredConstraints", oldConstraints, preferredConstraints);
				} else {
					this.setVisible(true);
				}
			} else if (currentGroup != null && GuiUtils.isMenuShortCutMaskDown(modifiers)) {
				preferredConstraints = new FlexibleGridConstraints(new Point(0, 0));
				currentGroup.showOnly(AbstractSingleSettingPanelProvider.this);
			} else {
				// A plain click toggles visibility with no preferred placement.
				preferredConstraints = null;
				this.setVisible(!this.isVisible());
			}

			// Resyncs the selection, since the paths above may leave visibility unchanged.
			newButton.setSelected(isVisible());

		});
		return newButton;
	}

}
