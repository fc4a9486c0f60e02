/*
 * Presents one layer effect slot as an effect selector plus a fixed number of numeric parameter
 * views, for all selected controls at once. The constructor builds a selection controller for the
 * effect id and one double controller per parameter under the slot path, then hands them all to
 * the delegating base so control set changes reach each one. Whenever the controls or the effect
 * id change, updateParamState rebuilds the parameter labels from the effect registry, marks unused
 * parameters ineffective and fires property changes through a support object of its own. Choosing
 * another effect resets the parameters of each control whose effect id differs, inside a bulk
 * change.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.EffectLibraryEffectPathBuilder;
import com.ixvitix.api.paths.LayerEffectPathBuilder;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.effect.EffectDescriptor;
import com.ixvitix.commander.core.layer.effect.EffectRegistry;
import com.ixvitix.commander.core.layer.effect.EffectRegistryAddress;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.LongSelectionAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EffectViewController extends DelegatingControllerBase implements ValueViewController
{
	private static final Logger log = LoggerFactory.getLogger(EffectViewController.class);

	/**
	 * Fired by updateParamState when the label array changes; the new value is the live paramNames
	 * array.
	 */
	public static final String PROPERTY_PARAM_NAMES = "paramNames";

	/**
	 * Fired after every effect id change, carrying getHelp() for the effect now shown in the id
	 * view.
	 */
	public static final String PROPERTY_HELP = "paramHelp";

	private static final EffectLibraryEffectPathBuilder slotPathBuilder = new EffectLibraryEffectPathBuilder();

	/**
	 * Carries only the param-name and help events; listeners added through
	 * addPropertyChangeListener are registered both here and on the base.
	 */
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	// fx id controller that routes its changes to the enclosing controller
	private class FxIdSlaveController extends LongSelectionAttributeViewController
	{
		private FxIdSlaveController(ControlPath path, SelectionValueView<Long> view)
		{
			super(path, view);
		}

		/**
		 * View edits and model updates both go to onFxIdAction instead of the default writes, so a
		 * new id always passes through the reset-and-set logic; controls already holding the value
		 * are left untouched there.
		 */
		@Override
		protected void applyNewViewValue(Long value)
		{
			EffectViewController.this.onFxIdAction(value);
		}

		@Override
		protected void applyNewModelValue(Long value)
		{
			EffectViewController.this.onFxIdAction(value);
		}

		@Override
		protected AttributeValueListener createAttributeValueListener()
		{
			// The base listener runs first so the id view is current before labels and help are
			// rebuilt from it.
			final AttributeValueListener original = super.createAttributeValueListener();

			return ev ->
			{
				original.valueChanged(ev);
				EffectViewController.this.onFxIdChanged();
			};
		}

		@Override
		protected void onControlsChanged()
		{
			// Labels depend on which controls are selected, so they are rebuilt after the base has
			// taken over the new control set.
			super.onControlsChanged();

			EffectViewController.this.onFxIdChanged();
		}
	}

	/**
	 * Builds paths relative to the effect slot control, which onFxIdAction and resetParameters
	 * reach via resolveControl(path); innerPathBuilder instead builds paths from the layer control
	 * down through path.
	 */
	private static final LayerEffectPathBuilder effectPathBuilder = new LayerEffectPathBuilder();

	private final LayerControl layerControl;

	private final ControlPath path;

	private final EffectRegistry effectRegistry;

	/**
	 * Taken from the path builder, not from any effect; effects that declare more parameters are
	 * truncated to this count.
	 */
	private final int paramCount;

	private final LayerEffectPathBuilder innerPathBuilder;

	private final FxIdSlaveController fxIdController;

	private final DoubleAttributeViewController[] paramControllers;

	/**
	 * Filled by updateParamState and changed in place afterwards, so its length always equals
	 * paramCount.
	 */
	private final String[] paramNames;

	public EffectViewController(Project project, ControlPath path, SelectionValueView<Long> fxIdView, ValueViewFactory<Double> paramViewFactory)
	{
		layerControl = project.getLayerControl();
		this.path = path;
		effectRegistry = project.getEffectRegistry();

		innerPathBuilder = new LayerEffectPathBuilder(path);

		fxIdController = new FxIdSlaveController(innerPathBuilder.getId(), fxIdView);
		fxIdController.initialize();

		paramCount = effectPathBuilder.getParamCount();

		paramControllers = new DoubleAttributeViewController[paramCount];

		for (int i = 0; i < paramCount; ++i)
		{
			// Parameter i of the slot gets its own controller and view, in index order, so index i
			// here matches getParam(i) in the model.
			final DoubleAttributeViewController paramController = layerControl.createDoubleController(innerPathBuilder.getParam(i), paramViewFactory);

			paramControllers[i] = paramController;
		}

		paramNames = new String[paramCount];

		// The id controller comes first and the parameter controllers follow, so every control set
		// change reaches all of them through the base.
		setDelegates(ApiUtils.<ValueViewController>arrayMerge(new ValueViewController[]
		{
			fxIdController
		}, paramControllers));

		// Without this first run paramNames would hold only nulls until the controls or the id
		// changed.
		updateParamState();
	}

	/**
	 * Get layer control this controller works on.
	 * 
	 * @return layer control
	 */
	public LayerControl getLayerControl()
	{
		return layerControl;
	}

	@Override
	public void setControls(Collection<Control> controls)
	{
		super.setControls(controls);

		// The base forwards the new controls to every delegate first, so updateParamState reads
		// the id controller's updated control set.
		updateParamState();
	}

	@Override
	public void addControls(Collection<Control> controls)
	{
		super.addControls(controls);

		updateParamState();
	}

	@Override
	public void removeControls(Collection<Control> controls)
	{
		super.removeControls(controls);

		updateParamState();
	}

	public SelectionValueView<Long> getFxIdView()
	{
		return (SelectionValueView<Long>) fxIdController.getView();
	}

	public ValueView<Double> getParamView(int index)
	{
		return paramControllers[index].getView();
	}

	private void onFxIdChanged()
	{
		updateParamState();

		// The old value is a fixed placeholder rather than the previous help text, so listeners
		// should rely only on the new value.
		pcs.firePropertyChange(PROPERTY_HELP, "", getHelp());
	}

	public String getHelp()
	{
		final String help;

		// Help follows the id currently shown in the view; an id without a registry address, or an
		// effect without help, yields null.
		final EffectRegistryAddress address = effectRegistry.getEffectAddress(getFxIdView().getValue());

		if (address != null)
		{
			final EffectDescriptor effectDescriptor = effectRegistry.getEffectDescriptor(address);

			help = effectDescriptor.hasHelp() ? effectDescriptor.getHelp() : null;
		}
		else
		{
			help = null;
		}

		return help;
	}

	private void onFxIdAction(final Long newFxId)
	{
		final Set<Control> controls = getControls();

		for (Control control : controls)
		{
			// Each selected layer control is resolved to its effect slot, and the id there is
			// compared against the requested one.
			final Control effectControl = control.resolveControl(path);

			final ControlAttribute<Long> fxIdAttribute = effectControl.resolveAttribute(effectPathBuilder.getId(), Long.class);

			final Long currentFxId = fxIdAttribute.getValue();

			if (!currentFxId.equals(newFxId))
			{
				// startBulkChange reports whether this call opened the bulk change; only then is
				// it finished here, leaving an enclosing bulk change to its own caller.
				final boolean ourBulk = effectControl.getEventBroker().startBulkChange();

				try
				{
					for (int i = 0; i < paramCount; ++i)
					{
						// All parameters are reset before the new id is written, and both happen
						// inside the same bulk change.
						effectControl.resolveAttribute(effectPathBuilder.getParam(i), Double.class).reset();
					}

					fxIdAttribute.setValue(newFxId);
				}
				finally
				{
					if (ourBulk)
					{
						effectControl.getEventBroker().finishBulkChange(true);
					}
				}
			}
		}
	}

	/**
	 * Example: two controls with ids 5 (3 params) and 7 (2 params) give multipleFx true and use
	 * counts [2,2,1,0,...], so labels read "<used in 2 effects>" twice, "<used in 1 effect>" once,
	 * then "<unused>" with those views marked ineffective.
	 */
	private void updateParamState()
	{
		final String[] newParamNames = new String[paramCount];

		final int[] paramUseCount = new int[paramCount];

		final Set<Control> controls = fxIdController.getControls();

		final Set<Long> fxIds = new LinkedHashSet<Long>(controls.size());

		for (Control control : controls)
		{
			final Long fxId = control.resolveAttribute(innerPathBuilder.getId(), Long.class).getValue();

			// Ids of zero or below count as no effect; the LinkedHashSet counts an id shared by
			// several controls only once.
			if (fxId > 0)
			{
				fxIds.add(fxId);
			}
		}

		final boolean multipleFx = fxIds.size() > 1;

		for (Long fxId : fxIds)
		{
			final EffectRegistryAddress address = effectRegistry.getEffectAddress(fxId);

			if (address != null)
			{
				final EffectDescriptor effectDescriptor = effectRegistry.getEffectDescriptor(address);

				int effectParamCount = effectDescriptor.getParameterCount();

				if (effectParamCount > paramCount)
				{
					log.warn("Effect {} declares to have too many params {}, truncating", fxId, effectParamCount);
					effectParamCount = paramCount;
				}

				final Control slotControl = effectRegistry.getEffectControl(address);

				// Each distinct effect adds one to the use count of each parameter index it
				// declares.
				for (int i = 0; i < effectParamCount; ++i)
				{
					++paramUseCount[i];

					// Real names are read only when exactly one distinct effect is selected; with
					// several they could disagree, so counts are shown instead.
					if (!multipleFx)
					{
						String paramName = slotControl.resolveAttribute(slotPathBuilder.getParamName(i), String.class).getValue();

						// strip surrounding quotes
						if (paramName.length() > 1 && paramName.startsWith("\"") && paramName.endsWith("\""))
						{
							paramName = paramName.substring(1, paramName.length() - 1);
						}

						newParamNames[i] = paramName;
					}
				}
			}
			else
			{
				log.warn("No address for fx {}, ignoring", fxId);
			}
		}

		for (int i = 0; i < paramCount; ++i)
		{
			if (paramUseCount[i] == 0)
			{
				newParamNames[i] = "<unused>";
			}
			else if (multipleFx)
			{
				newParamNames[i] = "<used in " + paramUseCount[i] + " " + (paramUseCount[i] > 1 ? "effects" : "effect") + ">";
			}
		}

		if (!Arrays.deepEquals(newParamNames, paramNames))
		{
			// The old values are copied before paramNames is overwritten so the event can carry
			// both.
			final String[] oldParamNames = Arrays.copyOf(paramNames, paramCount);

			System.arraycopy(newParamNames, 0, paramNames, 0, paramCount);

			pcs.firePropertyChange(PROPERTY_PARAM_NAMES, oldParamNames, paramNames);
		}

		for (int i = 0; i < paramCount; ++i)
		{
			// A parameter is ineffective exactly when no selected effect declares it.
			final boolean ineffective = paramUseCount[i] == 0;

			paramControllers[i].getView().setIneffective(ineffective);
		}
	}

	public String getParamName(int index)
	{
		return paramNames[index];
	}

	/**
	 * Resets every parameter of every control's slot whatever its effect id, whereas onFxIdAction
	 * resets only where the id changes.
	 */
	public void resetParameters()
	{
		for (DoubleAttributeViewController paramController : paramControllers)
		{
			paramController.joinLeader();
		}

		final Set<Control> controls = getControls();

		for (Control control : controls)
		{
			final Control effectControl = control.resolveControl(path);

			for (int i = 0; i < paramCount; ++i)
			{
				effectControl.resolveAttribute(effectPathBuilder.getParam(i), Double.class).reset();
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(listener);
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(listener);
		pcs.removePropertyChangeListener(listener);
	}
}
