/*
 * Swing form for entering a stream media URL and its settings for each protocol, laid out as a URL
 * field above a tabbed pane with one tab per protocol (UDP, SRT, RTSP, RTMP, NDI). Typing a URL
 * selects the matching tab through a text listener. Picking a node in the NDI browser tab writes
 * that node's URL into the field and records its display name, so the browser feeds the text
 * listener in turn. Callers fill the panel with setUrl, setTab, setTransport and the size setters.
 * They should call validateInput before reading values back, because the integer getters parse the
 * raw field text and getTransport fails when no transport button is selected.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.impl.DefaultStreamMedia;
import com.ixvitix.api.util.CodePointUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.filebrowser.NdiFolderChildren;
import com.ixvitix.commander.core.filebrowser.NdiSourceNode;
import com.ixvitix.commander.core.select.SelectEntityPanel;

import java.awt.GridBagConstraints;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel for adding and editing stream media.
 */
public class EditStreamMediaPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(EditStreamMediaPanel.class);

    /**
     * Tab indices; they hold only while initComponents adds the tabs in this same order: UDP, SRT,
     * RTSP, RTMP, NDI.
     */
    private static final int UDP_POSITION = 0;
    private static final int SRT_POSITION = 1;
    private static final int RTSP_POSITION = 2;
    private static final int RTMP_POSITION = 3;
    private static final int NDI_POSITION = 4;
    /**
     * Source of NDI nodes for the browser tab; null when no ConnectionManager is registered in the
     * default lookup.
     */
    private final NdiFolderChildren ndiChildFactory;
    /**
     * Selection manager of the NDI browser, taken from selectPanel once initComponents has created
     * it.
     */
    private final ExplorerManager ndiExplorerManager;
    /**
     * Display name of the last NDI node selected in the browser; it stays null until a node is
     * picked, even when an NDI URL is typed by hand.
     */
    private String streamName;
    /**
     * Maps each protocol to its tab index for the URL listener; NOT_SUPPORTED has no entry.
     */
    private static final HashMap<StreamMedia.Protocol, Integer> tabPositions = new HashMap<>();

    static {
        tabPositions.put(StreamMedia.Protocol.UDP, UDP_POSITION);
        tabPositions.put(StreamMedia.Protocol.SRT, SRT_POSITION);
        tabPositions.put(StreamMedia.Protocol.RTSP, RTSP_POSITION);
        tabPositions.put(StreamMedia.Protocol.RTMP, RTMP_POSITION);
        tabPositions.put(StreamMedia.Protocol.NDI, NDI_POSITION);
    }

    
    /**
     * Order matters here: ndiChildFactory must be set before initComponents, which hands it to the
     * SelectEntityPanel it builds, and the NDI selection listener can only be attached after
     * initComponents has created selectPanel.
     */
    public EditStreamMediaPanel() {
        final ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        final NdiFolderChildren children;
        if (connectionManager != null) {
            children = new NdiFolderChildren(connectionManager.getActiveConnection());
            ndiChildFactory = children;
        } else {
            ndiChildFactory = null;
        }
        
        // The radio buttons are grouped after creation so at most one transport is selected;
        // neither is selected until setTransport or a click, so getTransport throws before that.
        initComponents();
        transportButtonGroup.add(transportTcpRadioButton);
        transportButtonGroup.add(transportUdpRadioButton);
        // Starts with the URL shown as a read-only label and the text field hidden.
        setEditMode(true);

        // A malformed link address is only printed, and the panel is still built.
        try {
            GuiUtils.makeLinkFromButton(ndiLinkButton, "http://NDI.NewTek.com/");
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Runs on each change to the URL text: it detects the protocol and moves the tab to match,
        // e.g. once the text is recognized as RTSP the tab switches to index 2. Unsupported text
        // leaves the current tab alone, and any exception from detection or lookup is swallowed so
        // typing continues.
        GuiUtils.addChangeListener(urlTextField, (e) -> {
            try {
                StreamMedia.Protocol protocol = StreamMedia.Protocol.detect(urlTextField.getText());
                if (protocol != StreamMedia.Protocol.NOT_SUPPORTED) {
                    Integer newIndex = tabPositions.get(protocol);
                    int oldIndex = jTabbedPane.getModel().getSelectedIndex();
                    // newIndex is unboxed here; a protocol with no map entry gives null, and
                    // unboxing it throws into the catch below.
                    if (oldIndex != newIndex) {
                        jTabbedPane.getModel().setSelectedIndex(newIndex);
                    }
                }
            } catch (Exception ex) {
                // Do nothing. There is noting to do here.
            }
        });

        // selectPanel is declared as JPanel, but initComponents creates a SelectEntityPanel, so
        // this cast holds.
        this.ndiExplorerManager = ((SelectEntityPanel) selectPanel).getExplorerManager();
        this.ndiExplorerManager.addPropertyChangeListener((e) -> {
            // Store the URL of the selected NDI source, if one was selected.
            if (e.getPropertyName().equals(ExplorerManager.PROP_SELECTED_NODES)) {
                Node[] selectedNodes = ndiExplorerManager.getSelectedNodes();
                // An empty selection leaves the URL text and the stored name unchanged.
                if (selectedNodes.length > 0) {
                    // Only the first selected node is used, and it is cast to NdiSourceNode.
                    NdiSourceNode ndi = (NdiSourceNode) selectedNodes[0];
                    // Setting the text fires the URL listener above, which may switch the tab as
                    // well.
                    urlTextField.setText(ndi.getUrl());
                    streamName = ndi.getDisplayName();
                }
            }
        });
    }

    /**
     * Detects the protocol of the cleaned URL through a throwaway DefaultStreamMedia. For NDI it
     * returns the display name stored from the browser, which is null if no node was selected. For
     * any other protocol it returns the Bundle.StreamMediaName text built from the URL.
     */
    public String getStreamName() {
        String url = getUrl();
        DefaultStreamMedia media = new DefaultStreamMedia();
        media.setUrl(url);
        if (media.getProtocol() == StreamMedia.Protocol.NDI) {
            return streamName;
        }
        return Bundle.StreamMediaName(url);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the URL text field rather than to the panel, even while that field is
        // hidden in edit mode.
        urlTextField.requestFocus();
    }

    /**
     * Validates the data entered by the user.
     *
     * @return A list of error messages, indicating invalid data.
     */
    public List<String> validateInput() {
        // Collects every problem rather than stopping at the first, so an empty list means all
        // checks passed.
        List<String> errors = new ArrayList<>();
        // Temporary media object used only to detect the protocol of the cleaned URL.
        DefaultStreamMedia dummy = new DefaultStreamMedia("dummy", getUrl());
        if (dummy.getProtocol() == StreamMedia.Protocol.NOT_SUPPORTED) {
            errors.add("Invalid URL");
        }

        try {
            // Accepts 0 to 1000 inclusive: "1000" passes, "1001" and "-1" each add one error, and
            // text such as "" or "12a" fails to parse and adds the parse error instead.
            int value = Integer.parseInt(reorderQueueSizeTextField.getText());
            if (value < 0) {
                errors.add("Reorder queue size cannot be negative");
            }
            if (value > 1000) {
                errors.add("Reorder queue size cannot be larger than 1000");
            }
        } catch (NumberFormatException ex) {
            errors.add("Reorder queue size contains invalid or too large number");
        }
        try {
            // parseInt throws for anything outside int range, e.g. "2147483648", so oversized
            // values land in the catch with the parse message, while negative values add their own
            // error.
            int value = Integer.parseInt(bufferSizeTextField.getText());
            if (value < 0) {
                errors.add("Buffer size cannot be negative");
            }
            if (value > Integer.MAX_VALUE) {
                errors.add("Buffer size cannot be larger than 2147483647");
            }
        } catch (NumberFormatException ex) {
            errors.add("Buffer size contains invalid or too large number");
        }

        // Checked on the URL after getUrl has stripped format characters.
        if (!CodePointUtils.validateCommonIssuesUTF16LE(getUrl())) {
            errors.add(Bundle.InvalidUrl());
        }

        return errors;
    }

    /**
     * Writes the URL to both the text field and the read-only label, so it appears in whichever of
     * the two setEditMode left visible.
     */
    public void setUrl(String url) {
        urlTextField.setText(url);
        urlUneditable.setText(url);
    }

    /**
     * Returns the field text with Unicode format characters (category Cf, such as a zero-width
     * space or a byte-order mark) removed; e.g. an RTSP URL with a zero-width space inside comes
     * back without it. getStreamName and validateInput read the URL through here, while the URL
     * listener reads the raw text.
     */
    public String getUrl() {
        String rawUrl = urlTextField.getText();
        // Strip out any invisible UTF-16LE chars
        String url = rawUrl.replaceAll("[\\p{Cf}]", "");
        return url;
    }

    /**
     * true shows the URL as a read-only label and hides the text field; false does the reverse.
     */
    void setEditMode(boolean editMode) {
        urlTextField.setVisible(!editMode);
        urlUneditable.setVisible(editMode);
    }

    /**
     * Selects the tab for the given protocol; any other value, including null and NOT_SUPPORTED,
     * falls back to the UDP tab at index 0. The mapping repeats tabPositions, so both must change
     * together if the tabs are reordered.
     */
    void setTab(StreamMedia.Protocol defaultProtocol) {
        int tabPosition = UDP_POSITION;
        if (defaultProtocol == StreamMedia.Protocol.SRT) {
            tabPosition = SRT_POSITION;
        } else if (defaultProtocol == StreamMedia.Protocol.RTSP) {
            tabPosition = RTSP_POSITION;
        } else if (defaultProtocol == StreamMedia.Protocol.RTMP) {
            tabPosition = RTMP_POSITION;
        } else if (defaultProtocol == StreamMedia.Protocol.NDI) {
            tabPosition = NDI_POSITION;
        }

        jTabbedPane.setSelectedIndex(tabPosition);
    }

    /**
     * Parses the field text as it stands and throws NumberFormatException on unparsable text, so
     * run validateInput first to catch that.
     */
    public int getReorderQueueSize() {
        return Integer.parseInt(reorderQueueSizeTextField.getText());
    }

    /**
     * Sets the reorder queue size.
     *
     * @param value the reorder queue size
     */
    public void setReorderQueueSize(int value) {
        reorderQueueSizeTextField.setText(Integer.toString(value));
    }

    /**
     * Same parsing as getReorderQueueSize, without any range check.
     */
    public int getBufferSize() {
        return Integer.parseInt(bufferSizeTextField.getText());
    }

    /**
     * Sets the buffer size.
     *
     * @param value the buffer size
     */
    public void setBufferSize(int value) {
        bufferSizeTextField.setText(Integer.toString(value));
    }

    /**
     * Reads the radio button group; it throws when neither button is selected, which is the state
     * after construction until setTransport or a user click.
     */
    public StreamMedia.Transport getTransport() {
        if (transportUdpRadioButton.isSelected()) {
            return StreamMedia.Transport.UDP;
        } else if (transportTcpRadioButton.isSelected()) {
            return StreamMedia.Transport.TCP;
        } else {
            throw new IllegalStateException("Implementation error! Please report this as a bug: No transport selected.");
        }
    }

    /**
     * Every value other than UDP or TCP throws IllegalStateException; null is tested before the
     * last branch, which calls toString on the argument.
     */
    void setTransport(StreamMedia.Transport transport) {
        if (transport == StreamMedia.Transport.UDP) {
            transportUdpRadioButton.setSelected(true);
        } else if (transport == StreamMedia.Transport.TCP) {
            transportTcpRadioButton.setSelected(true);
        } else if (transport == null) {
            throw new IllegalStateException("Implementation error! Please report this as a bug: Null transport.");
        } else {
            throw new IllegalStateException("Implementation error! Please report this as a bug: Unknown transport " + transport.toString());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        transportButtonGroup = new javax.swing.ButtonGroup();
        infoLabel = new javax.swing.JLabel();
        urlLabel = new javax.swing.JLabel();
        urlUneditable = new javax.swing.JLabel();
        urlTextField = new javax.swing.JTextField();
        protocolTabsLabel = new javax.swing.JLabel();
        jTabbedPane = new javax.swing.JTabbedPane();
        udpParamsPanel = new javax.swing.JPanel();
        noParamsLabel1 = new javax.swing.JLabel();
        srtParamsPanel = new javax.swing.JPanel();
        noParamsLabel2 = new javax.swing.JLabel();
        rtspPanel = new javax.swing.JPanel();
        transportLabel = new javax.swing.JLabel();
        transportButtonPanel = new javax.swing.JPanel();
        transportUdpRadioButton = new javax.swing.JRadioButton();
        transportTcpRadioButton = new javax.swing.JRadioButton();
        bufferSizeLabel = new javax.swing.JLabel();
        bufferSizeTextField = new javax.swing.JTextField();
        reorderQueueSizeLabel = new javax.swing.JLabel();
        reorderQueueSizeTextField = new javax.swing.JTextField();
        rtmpParamsPanel = new javax.swing.JPanel();
        noParamsLabel3 = new javax.swing.JLabel();
        ndiParamsPanel = new javax.swing.JPanel();
        ndiViewScrollPane = new javax.swing.JScrollPane();
        // Receives ndiChildFactory, which the constructor sets before calling this method and
        // which may be null.
        selectPanel = new SelectEntityPanel(ndiChildFactory,"NDI™", false);
        legalLabel = new javax.swing.JPanel();
        tmLabel = new javax.swing.JLabel();
        ndiLinkButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        infoLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(infoLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.infoLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Rows of the outer panel by gridy: info 10, URL label 20, URL text field 21, read-only
        // URL 22, protocol label 24, tabs 28. Unused numbers in between take no space, and only
        // one of rows 21 and 22 is visible at a time.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 8, 4);
        add(infoLabel, gridBagConstraints);

        urlLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(urlLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.urlLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        add(urlLabel, gridBagConstraints);

        urlUneditable.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(urlUneditable, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.urlUneditable.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        add(urlUneditable, gridBagConstraints);

        urlTextField.setFont(getFont());
        urlTextField.setText(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.urlTextField.text")); // NOI18N
        urlTextField.setMargin(new java.awt.Insets(2, 2, 2, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The only outer component with weightx, so the single column takes its extra width from
        // this field.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        add(urlTextField, gridBagConstraints);

        protocolTabsLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(protocolTabsLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.protocolTabsLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 24;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 0, 4);
        add(protocolTabsLabel, gridBagConstraints);

        udpParamsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(noParamsLabel1, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.noParamsLabel1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 4);
        udpParamsPanel.add(noParamsLabel1, gridBagConstraints);

        // First tab, index 0 (UDP_POSITION); the addTab calls below must keep the order of the
        // position constants.
        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.udpParamsPanel.TabConstraints.tabTitle"), udpParamsPanel); // NOI18N

        srtParamsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(noParamsLabel2, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.noParamsLabel2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 4);
        srtParamsPanel.add(noParamsLabel2, gridBagConstraints);

        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.srtParamsPanel.TabConstraints.tabTitle"), srtParamsPanel); // NOI18N

        rtspPanel.setLayout(new java.awt.GridBagLayout());

        transportLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(transportLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.transportLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Rows inside the RTSP tab: transport label 28, buttons 29, buffer label 30, buffer field
        // 31, reorder label 50, reorder field 51.
        gridBagConstraints.gridy = 28;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 0, 4);
        rtspPanel.add(transportLabel, gridBagConstraints);

        transportButtonPanel.setLayout(new javax.swing.BoxLayout(transportButtonPanel, javax.swing.BoxLayout.LINE_AXIS));

        transportUdpRadioButton.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(transportUdpRadioButton, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.transportUdpRadioButton.text")); // NOI18N
        transportButtonPanel.add(transportUdpRadioButton);

        transportTcpRadioButton.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(transportTcpRadioButton, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.transportTcpRadioButton.text")); // NOI18N
        transportButtonPanel.add(transportTcpRadioButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 29;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        rtspPanel.add(transportButtonPanel, gridBagConstraints);

        bufferSizeLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(bufferSizeLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.bufferSizeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 0, 4);
        rtspPanel.add(bufferSizeLabel, gridBagConstraints);

        bufferSizeTextField.setFont(getFont());
        // The initial texts of both size fields come from the resource bundle, so they must parse
        // as integers for the getters to work before the setters run.
        bufferSizeTextField.setText(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.bufferSizeTextField.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 31;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        rtspPanel.add(bufferSizeTextField, gridBagConstraints);

        reorderQueueSizeLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(reorderQueueSizeLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.reorderQueueSizeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 50;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 0, 4);
        rtspPanel.add(reorderQueueSizeLabel, gridBagConstraints);

        reorderQueueSizeTextField.setFont(getFont());
        reorderQueueSizeTextField.setText(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.reorderQueueSizeTextField.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 51;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // weighty on the last row takes all spare height, keeping the RTSP controls packed at the
        // top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 8, 4);
        rtspPanel.add(reorderQueueSizeTextField, gridBagConstraints);

        // Third tab, index 2 (RTSP_POSITION), the only tab with transport and size settings.
        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.rtspPanel.TabConstraints.tabTitle"), rtspPanel); // NOI18N

        rtmpParamsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(noParamsLabel3, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.noParamsLabel3.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 4);
        rtmpParamsPanel.add(noParamsLabel3, gridBagConstraints);

        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.rtmpParamsPanel.TabConstraints.tabTitle"), rtmpParamsPanel); // NOI18N

        ndiParamsPanel.setLayout(new java.awt.GridBagLayout());

        // The NDI browser viewport is held at 200 pixels high; the 32767 width leaves its width
        // effectively unbounded.
        ndiViewScrollPane.setMaximumSize(new java.awt.Dimension(32767, 200));
        ndiViewScrollPane.setPreferredSize(new java.awt.Dimension(13, 200));
        // selectPanel sits inside a scroll pane, so a long list of sources scrolls.
        ndiViewScrollPane.setViewportView(selectPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        ndiParamsPanel.add(ndiViewScrollPane, gridBagConstraints);

        // legalLabel is a panel, not a label, holding the trademark text and the link button in
        // one row.
        legalLabel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(tmLabel, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.tmLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 4);
        legalLabel.add(tmLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(ndiLinkButton, org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.ndiLinkButton.text")); // NOI18N
        // The border is removed so the button reads like link text; the constructor attaches the
        // link target.
        ndiLinkButton.setBorder(null);
        ndiLinkButton.setBorderPainted(false);
        ndiLinkButton.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // REMAINDER ends the row after the button.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 4);
        legalLabel.add(ndiLinkButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridy 10 places the legal row below the browser.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        ndiParamsPanel.add(legalLabel, gridBagConstraints);

        // Fifth tab, index 4 (NDI_POSITION).
        jTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditStreamMediaPanel.class, "EditStreamMediaPanel.ndiParamsPanel.TabConstraints.tabTitle"), ndiParamsPanel); // NOI18N

        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridy 28 places the tabs under the protocol label at row 24.
        gridBagConstraints.gridy = 28;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        add(jTabbedPane, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bufferSizeLabel;
    private javax.swing.JTextField bufferSizeTextField;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JPanel legalLabel;
    private javax.swing.JButton ndiLinkButton;
    private javax.swing.JPanel ndiParamsPanel;
    private javax.swing.JScrollPane ndiViewScrollPane;
    private javax.swing.JLabel noParamsLabel1;
    private javax.swing.JLabel noParamsLabel2;
    private javax.swing.JLabel noParamsLabel3;
    private javax.swing.JLabel protocolTabsLabel;
    private javax.swing.JLabel reorderQueueSizeLabel;
    private javax.swing.JTextField reorderQueueSizeTextField;
    private javax.swing.JPanel rtmpParamsPanel;
    private javax.swing.JPanel rtspPanel;
    /**
     * Declared as JPanel but holds the SelectEntityPanel created in initComponents, which the
     * constructor casts back.
     */
    private javax.swing.JPanel selectPanel;
    private javax.swing.JPanel srtParamsPanel;
    private javax.swing.JLabel tmLabel;
    /**
     * Groups the two transport radio buttons; it is filled in the constructor, not in
     * initComponents.
     */
    private javax.swing.ButtonGroup transportButtonGroup;
    private javax.swing.JPanel transportButtonPanel;
    private javax.swing.JLabel transportLabel;
    private javax.swing.JRadioButton transportTcpRadioButton;
    private javax.swing.JRadioButton transportUdpRadioButton;
    private javax.swing.JPanel udpParamsPanel;
    private javax.swing.JLabel urlLabel;
    /**
     * Holds the same URL as urlUneditable; setEditMode decides which one is visible.
     */
    private javax.swing.JTextField urlTextField;
    private javax.swing.JLabel urlUneditable;
    // End of variables declaration//GEN-END:variables

}
