/*
 * Represents one logged message as a leaf node whose icon follows its severity and whose name is
 * shown in bold while the access tracker counts the message as new. The constructor asks the
 * shared tracker once. If the message is new, it registers a weakly held listener that, when the
 * tracker's trackingPeriodStart changes and the message is no longer new, refires the display name
 * on the event thread and unregisters itself. getHtmlDisplayName re-evaluates the new status on
 * each call, so that refire turns the bold off. createSheet exposes the message through General,
 * Technical Info and Summary property sets. Its messageText property is the column the log window
 * displays, and ImagePropertyEditor paints severity as an icon plus text.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.actions.PropertiesAction;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Node representing a message. Displays an icon represeting the severity. When
 * message first appears will be shown using bold font (like mail message in
 * mailreader program).
 *
 */
public class MessageNode extends BaseInstanceContentNode {

    private static final Logger log = LoggerFactory.getLogger(MessageNode.class);

    private final Message message;
    private final MessageLogAccessTracker accessTracker;
    /**
     * Formatted once in the constructor and shared by the Time property and the summary text.
     */
    private final String formattedTimestamp;

    /**
     * The node keeps this strong reference because the weak wrapper below holds its delegate only
     * weakly; both fields are volatile since the listener clears them from whatever thread the
     * tracker fires on.
     */
    private volatile PropertyChangeListener trackerListener;
    private volatile PropertyChangeListener weakTrackerListener;

    private MessageNode(Message message, InstanceContent instanceContent) {
        super(Children.LEAF, null, instanceContent);

        this.message = message;
        // The name combines a prefix with the message id, e.g. id 42 gives "message42".
        setName("message" + message.getId());
        setIconBaseWithExtension(this.getIconResourceBasedOnSeverity(message.getSeverity()));
        setDisplayName(message.getMessageTitle());

        // Must follow the assignment of message, because getFormattedTimestamp reads it.
        formattedTimestamp = getFormattedTimestamp();
        // Assigned before the new-message check below, which depends on it.
        accessTracker = MessageLogUtils.getDefaultAccessTracker();

        /*
         If message is new, we add listener to tracker so that we can cancel
         bold font (meaning that message is new) when tracker's access time resets
         */
        if (accessTracker.isMessageNew(message)) {

            // Create listener which reacts when tracker's timestamp changes
            trackerListener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only a change of the tracking period start can end the new status, so other
                    // properties are ignored.
                    if ("trackingPeriodStart".equals(evt.getPropertyName())) {
                        // Check whether new message status has changed
                        if (!accessTracker.isMessageNew(message)) {
                            // No longer new message: drop the bold html tag
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    // Null old and new values make views re-read the names, and
                                    // getHtmlDisplayName now returns null, so the plain name is
                                    // drawn.
                                    fireDisplayNameChange(null, null);
                                }
                            });

                            // Remove tracker change listener
                            accessTracker.removePropertyChangeListener(weakTrackerListener);
                            // Clearing both references makes the listener one-shot and lets it be
                            // garbage collected along with its weak wrapper.
                            trackerListener = null;
                            weakTrackerListener = null;

                        }
                    }
                }
            };

            // Wrap it as a weak listener so that in case we forget this listener,
            // it is dropped at gc
            weakTrackerListener = WeakListeners.propertyChange(trackerListener, accessTracker);

            // Set the listener to the  tracker
            accessTracker.addPropertyChangeListener(weakTrackerListener);
        }
    }

    /**
     * Creates a message node.
     *
     * @param message message represented by this node.
     * @return message node.
     */
    public static MessageNode create(Message message) {
        // initialize runs only after the constructor has fully set up the node.
        MessageNode node = new MessageNode(message, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();

        return node;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns display name in html like <b>"display name"</b> if message is
     * new.
     *
     * @return display name as HTML (if message is new) or <code>null</code>
     */
    @Override
    public String getHtmlDisplayName() {
        // The display name is escaped through HtmlUtils before being wrapped in bold tags, so
        // characters in the title are not read as markup.
        if (accessTracker.isMessageNew(message)) {
            return "<b>" + HtmlUtils.escapeHTML(getDisplayName()) + "</b>";
        } else {
            // Returning null tells explorer views to draw the plain display name.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns properties action as a preferred one.
     *
     * @return preferred action which is {@link PropertiesAction}.
     */
    @Override
    public Action getPreferredAction() {
        // Views run the preferred action, for example on double-click, so activating a message
        // opens its properties.
        return SystemAction.get(PropertiesAction.class);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adds properties for message title, message text, message severity and
     * message time, plus technical info and summary property sets.
     *
     * @return sheet containing <b>general</b>, <b>technical info</b> and
     * <b>summary</b> property sets.
     */
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        // Set message properties into property set
        Sheet.Set generalSet = Sheet.createPropertiesSet();
        generalSet.setName("General");
        generalSet.setDisplayName("Message");

        // title
        generalSet.put(new PropertySupport.ReadOnly<String>("messageTitle", String.class, "Title", "Title of the message") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Each property reads the message on every getValue call instead of copying its
                // value.
                return message.getMessageTitle();
            }
        });

        // text
        generalSet.put(new PropertySupport.ReadOnly<String>("messageText", String.class, "Text", "Text of the message") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return message.getMessageText();
            }
        });

        // severity
        generalSet.put(new PropertySupport.ReadOnly<MessageSeverity>("messageSeverity", MessageSeverity.class, "Severity", "Severity of the message") {
            @Override
            public MessageSeverity getValue() throws IllegalAccessException, InvocationTargetException {
                return message.getSeverity();
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                // A new editor per call; it paints the severity icon instead of plain text.
                PropertyEditor editor = new ImagePropertyEditor();
                return editor;
            }
        });


        // message time
        PropertySupport.ReadOnly<String> timestampProp = new PropertySupport.ReadOnly<String>("timestamp", String.class, "Time", "Time of the message") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return formattedTimestamp;
            }
        };
        // Hides the custom editor button for the time value.
        timestampProp.setValue("suppressCustomEditor", Boolean.TRUE);
        generalSet.put(timestampProp);

        // Set message technical info into property set
        Sheet.Set technicalInfoSet = Sheet.createPropertiesSet();
        technicalInfoSet.setName("TechnicalInfo");
        technicalInfoSet.setDisplayName("Technical Info");

        // Technical info
        technicalInfoSet.put(new PropertySupport.ReadOnly<String>("technicalInfoText", String.class, "Technical info", "Technical into of the error/warning") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Empty or missing technical info is shown as "-".
                return getTechnicalInfo();
            }
        });

        // Exception info
        technicalInfoSet.put(new PropertySupport.ReadOnly<String>("exception", String.class, "Exception", "Exception stack trace") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return getExceptionString();
            }
        });

        // Set summary information into property set
        Sheet.Set summarySet = Sheet.createPropertiesSet();
        summarySet.setName("Summary");
        summarySet.setDisplayName("Summary");

        // Message summary
        final String shortDescription = createShortDescription();
        summarySet.put(new PropertySupport.ReadOnly<String>("summary", String.class, "Message summary", "Summary of the error/warning properties") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Unlike the other properties, the summary is built once when the sheet is created
                // and then returned unchanged.
                return shortDescription;
            }
        });

        // Sets are added in display order: General, Technical Info, Summary.
        sheet.put(generalSet);
        sheet.put(technicalInfoSet);
        sheet.put(summarySet);

        return sheet;
    }

    /**
     * Builds multi-line plain text with one "Label: value" line per field, each ending in a space
     * and a newline.
     */
    private String createShortDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append("Title: ").append(message.getMessageTitle()).append(" \n");
        builder.append("Text: ").append(message.getMessageText()).append(" \n");
        // The severity appears as its lowercase constant name, e.g. WARNING gives "warning".
        builder.append("Severity: ").append(message.getSeverity().name().toLowerCase()).append(" \n");
        builder.append("Time: ").append(formattedTimestamp).append(" \n");
        builder.append("Id: ").append(message.getId()).append(" \n");
        builder.append("Technical info: ").append(getTechnicalInfo()).append(" \n");
        builder.append("Exception: ").append(getExceptionString()).append(" \n");
        return builder.toString();
    }

    private String getIconResourceBasedOnSeverity(MessageSeverity severity) {
        String iconBaseWithExtension = "";
        switch (severity) {
            case ERROR:
                iconBaseWithExtension = "com/ixvitix/commander/core/icon/errorMessage.png";
                break;
            case WARNING:
                iconBaseWithExtension = "com/ixvitix/commander/core/icon/warningMessage.png";
                break;
            // Every severity other than ERROR and WARNING, that is INFO, gets the info icon.
            default:
                iconBaseWithExtension = "com/ixvitix/commander/core/icon/infoMessage.png";
        }
        return iconBaseWithExtension;
    }

    private String getFormattedTimestamp() {
        Date timestamp = message.getTimestamp();
        // A new formatter per call gives 24-hour time only, without a date, in the default time
        // zone, e.g. "14:05:09".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String formattedTimestampString = dateFormat.format(timestamp);
        return formattedTimestampString;
    }

    private String getTechnicalInfo() {
        String technicalInfo = message.getTechnicalInfoText();
        // Both null and the empty string map to "-".
        if (technicalInfo == null || technicalInfo.isEmpty()) {
            return "-";
        } else {
            return technicalInfo;
        }
    }

    private String getExceptionString() {
        Throwable throwable = message.getAssociatedThrowable();
        if (throwable == null) {
            return "-";
        } else {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // The full trace, including any "Caused by" sections, is written into the string
            // buffer.
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        }
    }


    private class ImagePropertyEditor extends PropertyEditorSupport {

        @Override
        public void paintValue(Graphics gfx, Rectangle box) {

            // The value is the MessageSeverity the sheet set from the severity property.
            MessageSeverity severity = (MessageSeverity) ImagePropertyEditor.this.getValue();

            if (severity != null) {

                String imageString = getIconResourceBasedOnSeverity(severity);
                Image image = ImageUtilities.loadImage(imageString);
                gfx.drawImage(image, box.x, box.y, null);

                final String text = severity.name().toLowerCase();
                // The icon is drawn at the box origin and the text 20 pixels to its right, with
                // its baseline 4 pixels above the box bottom, e.g. y 10 and height 16 give a
                // baseline at 22.
                gfx.drawString(text, box.x + 20, (box.y + box.height - 4));

            } else {
                // A null value draws only the fallback text, without an icon.
                gfx.drawString("Severity unknown", box.x, (box.y + box.height - 4));
            }

        }

        @Override
        public boolean isPaintable() {
            // Returning true makes the property sheet call paintValue instead of drawing the text
            // form.
            return true;
        }

        @Override
        public String getAsText() {
            MessageSeverity severity = (MessageSeverity) ImagePropertyEditor.this.getValue();
            return severity.name().toLowerCase();
        }

        @Override
        public void setAsText(String text) throws IllegalArgumentException {

            // Surrounding whitespace is trimmed before lookup, so " ERROR " resolves to ERROR.
            text = text.trim();

            try {
                ImagePropertyEditor.this.setValue(MessageSeverity.valueOf(text));
            } catch (IllegalArgumentException ex) {
                // The rethrown exception includes the rejected text and keeps the original
                // exception as its cause.
                throw new IllegalArgumentException("Not a legal message severity value: " + text, ex);
            }
        }
    }
}
