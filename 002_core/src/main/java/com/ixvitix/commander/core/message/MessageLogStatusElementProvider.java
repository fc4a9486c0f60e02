/*
 * Adds a status line label showing how many messages are new since the default access tracker's
 * period began. It listens to the tracker for "newMessageCount" changes and re-reads a statistic
 * snapshot on the Swing event thread. The label is visible only when the state has a minimum
 * severity that is at least as severe as WARNING; NO_WARNINGS_ERRORS has none, so the label hides.
 * Clicking the label opens the message log window and shows it.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.util.SeparatedStatusLineElementProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.awt.StatusLineElementProvider;

@ServiceProvider(service = StatusLineElementProvider.class)
public class MessageLogStatusElementProvider extends SeparatedStatusLineElementProvider {
	private final MessageLogAccessTracker logAccessTracker;
	private final JLabel label;
	private final Font labelFont;

	public MessageLogStatusElementProvider() {
		super(true, false);

		// When no FontConfiguration is registered, the bold font falls back to the class default.
		FontConfiguration fc = Lookup.getDefault().lookup(FontConfiguration.class);
		if (fc != null) {
			labelFont = fc.getDefaultFont().deriveFont(Font.BOLD);
		} else {
			labelFont = new FontUIResource(FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD));
		}

		logAccessTracker = MessageLogUtils.getDefaultAccessTracker();
		label = createDefaultLabel();

		// The window is looked up once here and captured by the click handler.
		final MessageLogTopComponent topComponent = MessageLogTopComponent.getDefault();
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				topComponent.requestAttention(true);
				// Open only if not yet open, then bring it to view either way.
				if (!topComponent.isOpened()) {
					topComponent.open();
				}

				topComponent.requestVisible();
			}
		});

		logAccessTracker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Listening to the total count alone catches every change: each counted post fires
				// it, and a reset fires it whenever the count was above zero, the only case in
				// which the state can change.
				if ("newMessageCount".equals(evt.getPropertyName())) {
					// Events arrive on the thread that posted or reset, so the label update moves
					// to the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateLabel();
						}
					});
				}
			}
		});

		// First render, before any event.
		updateLabel();
	}

	@Override
	protected Component getInnerStatusLineElement() {
		return label;
	}

	private JLabel createDefaultLabel() {
		JLabel defaultLabel = new JLabel();
		defaultLabel.setFont(labelFont);
		defaultLabel.setHorizontalTextPosition(SwingConstants.LEADING);

		return defaultLabel;
	}

	private void updateLabel() {
		MessageLogStatisticSnapshot snapshot = logAccessTracker.getStatisticSnapshot();
		int messageCount = snapshot.getMessageCount();
		MessageLogState messageLogState = snapshot.getState();
		MessageSeverity minRequiredSeverity = messageLogState.getMinRequiredSeverity();

		boolean shouldLabelShow = minRequiredSeverity != null && minRequiredSeverity.isAtLeastAsSevereAs(MessageSeverity.WARNING);

		// When hidden, the old text, tooltip and icon stay on the label but are not shown.
		if (shouldLabelShow) {
			String labelText = createLabelText(messageCount, messageLogState);
			label.setText(labelText);

			String labelToolTipText = createLabelToolTipText(messageCount);
			label.setToolTipText(labelToolTipText);

			Icon labelIcon = messageLogState.getIcon();
			label.setIcon(labelIcon);
		}

		label.setVisible(shouldLabelShow);
	}

	private String createLabelText(int messageCount, MessageLogState messageLogState) {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");

		Color textColor = messageLogState.getTextColor();
		if (textColor != null) {
			// The count is wrapped in a font tag only when the state has a colour.
			builder.append("<font color='").append(HtmlUtils.colorToHtmlCode(textColor)).append("'>");
		}

		builder.append(messageCount);

		if (textColor != null) {
			builder.append("</font>");
		}

		builder.append("</html>");

		return builder.toString();
	}

	private String createLabelToolTipText(int messageCount) {
		// For example, 3 gives "3 new message(s), click to open".
		return messageCount + " new message(s), click to open";
	}
}
