/*
 * A Swing presenter that lets the user pick a MissingSettingsSolutionType for a
 * MissingSettingsAdaptationConfig model. The panel is built on the first getComponent call from
 * the overridable createTitle, createTopMessage, createChoiceLabelText and createBottomMessage
 * texts. After that, the combo box and the model are kept in step in both directions.
 */
package com.ixvitix.commander.core.showfile.adapt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class BaseMissingSettingsAdaptationPresenter extends AbstractSimpleAdaptationPresenter {
	private EnumSolutionChoiceAdaptationPanel panel;
	
	@Override
	public JComponent getComponent() {
		// Built once and cached, so the create* hooks are read only on the first call.
		if (panel == null) {
			panel = new EnumSolutionChoiceAdaptationPanel(
				MissingSettingsSolutionType.class,
				createTitle(), createTopMessage(),
				createChoiceLabelText(),
				createBottomMessage()
			);
			
			final MissingSettingsAdaptationConfig model = 
					(MissingSettingsAdaptationConfig) getModel();

			if (model != null) {
				panel.getChoiceModel().setSelectedItem(model.getSolutionType());
			}
			
			// Writes each selection into whichever model is current at that moment. A null
			// selection or a null model leaves everything untouched.
			panel.getChoiceComboBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final Object selectedItem = panel.getChoiceComboBox().getSelectedItem();
					
					if (selectedItem != null) {
						final MissingSettingsAdaptationConfig model = 
								(MissingSettingsAdaptationConfig) getModel();
						
						if (model != null) {
							model.setSolutionType((MissingSettingsSolutionType) selectedItem);
						}
					}
				}
			});
		}
		
		return panel;
	}

	@Override
	protected boolean isModelSupported(Object model) {
		return (model instanceof MissingSettingsAdaptationConfig);
	}

	@Override
	protected void onModelChanged(Object oldModel, Object newModel) {
		// Before the panel exists there is nothing to sync; getComponent reads the model when it
		// builds the panel.
		if (panel != null) {
			if (newModel != null) {
				final MissingSettingsAdaptationConfig model = 
						(MissingSettingsAdaptationConfig) newModel ;
				
				panel.getChoiceModel().setSelectedItem(model.getSolutionType());
			} else {
				panel.getChoiceModel().setSelectedItem(null);
			}
		}
	}

	protected String createTitle() {
		return "Missing settings";
	}
	
	/**
	 * A null return, here or in createBottomMessage, makes the panel hide that message's label.
	 */
	protected String createTopMessage() {
		return null;
	}

	protected String createChoiceLabelText() {
		return "Choose solution";
	}

	protected String createBottomMessage() {
		return null;
	}
}
