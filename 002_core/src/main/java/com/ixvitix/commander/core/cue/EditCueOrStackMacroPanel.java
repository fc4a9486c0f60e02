/*
 * Swing form for building one cue macro, attached to a cue or to a cue stack's entry or exit. The
 * user picks one of seven actions with radio buttons spread over a general tab, an SPX tab and a
 * common panel. applyVisibility then enables only that action's inputs, and every edit to them
 * calls a *Change method that asks CueMacroUtils for the macro lines and writes them into the
 * advanced text area. setMacro loads an existing macro with the document listeners detached, and
 * getMacro reads the selected action's inputs plus the text lines into a CueMacroBuilder.
 * getValidationErrors runs the same parsing getters as getMacro, so it reports the inputs that
 * would make getMacro throw. SPX inputs need a ConnectionProject whose SpxManager supplies
 * projects and rundowns, and the last project and rundown names persist in module preferences.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueMacroNetworkCommandLineSeparator;
import com.ixvitix.api.cue.CueMacroUtils;
import com.ixvitix.api.cue.SpxRundownCommand;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.model.media.SpxLayers;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.spx.SpxProject;
import com.ixvitix.api.server.spx.SpxRundown;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.media.spx.SpxProjectComboBoxModel;
import com.ixvitix.commander.core.media.spx.SpxRundownComboBoxModel;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.EnumComboBoxModel;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Swing components are the only store of the macro being edited; no separate model object is
 * kept between setMacro and getMacro. Constructor state such as the project, the SPX manager and
 * the playback count is fixed for the lifetime of the panel.
 */
public final class EditCueOrStackMacroPanel extends javax.swing.JPanel {

    /**
     * Receives a warning when no SpxManager is available, an error when the playback number cannot
     * be parsed, and debug notes when macro generation rejects input the user is still typing.
     */
    private final static Logger log = LoggerFactory.getLogger(EditCueOrStackMacroPanel.class);
    /**
     * May be null when the panel is built through the no-argument constructor; then no playbacks
     * are offered and SPX stays disabled.
     */
    private final Project project;
    
    
    /**
     * Number of playback controls on the project's cue stack playback view. The playback combo box
     * lists 1 through this value, and the value stays 0 when there is no project.
     */
    private int playbackCount = 0;

    /**
     * Preference key, under the module's NbPreferences node, for the name of the last used SPX
     * project; the constructor reads it and saveLastUsedProjectAndRundown writes it.
     */
    private static final String LAST_PROJECT_NAME_PREF = "lastProject"; // NOI18N

    /**
     * Preference key for the last used SPX rundown name, handled the same way as the project key
     * above.
     */
    private static final String LAST_RUNDOWN_NAME_PREF = "lastRundown"; // NOI18N

    /**
     * There is one listener instance per kind, shared by all fields of that kind, so
     * attachDocumentListeners and deattachDocumentListeners add and remove the very same objects.
     */
    final NetworkActionDocumentListener networkActionDocumentListener = new NetworkActionDocumentListener();
    final SpxControlRundownDocumentListener spxControlRundownDocumentListener = new SpxControlRundownDocumentListener();
    final SpxFunctionDocumentListener spxFunctionDocumentListener = new SpxFunctionDocumentListener();
    
    /**
     * Null unless the project is a ConnectionProject, in which case spxEnabled is false; the
     * constructor checks spxEnabled before it calls into the manager.
     */
    private final SpxManager spxManager;
    /**
     * Holds the result of isSpxEnabled(false) at construction time and is never refreshed, so the
     * warning panel reflects the state when the panel was created.
     */
    private final boolean spxEnabled;
    
    /**
     * Loaded from preferences with an empty string as the default;
     * preselectLastUsedProjectAndRundown hands it to the project combo box.
     */
    private String lastProject;
    /**
     * Counterpart of lastProject for the rundown combo box.
     */
    private String lastRundown;
    /**
     * Records which of the three macro slots this panel edits, as given to the constructor; the
     * no-argument constructor uses CUE_MACRO.
     */
    private final Type macroType;
    
    /**
     * Tells where the edited macro belongs: on a cue itself, or on entering or leaving a cue
     * stack.
     */
    public static enum Type {
        CUE_MACRO,
        CUE_STACK_ENTRY_MACRO,
        CUE_STACK_EXIT_MACRO
    }
    
    /**
     * Provide the default or preferred size for input fields such as e.g. Text Fields.
     * @param font provide a font to adjust size accordingly
     * @return Preferred size for fields
     */
    public static Dimension getDefaultPreferredSizeForInput(Font font){
        // Delegates with single width, so a null font gives 60 x 20.
        return getDefaultPreferredSizeForInput(font, false);
    }
    
    /**
     * 
     * @param font Provide a font if input size shall be selected accordingly
     * @return Preferred size for fields
     */
    public static Dimension getDefaultPreferredSizeForInput(Font font, boolean doubleWidth){
        if(font == null){
            // default in case of missing font
            return getDefaultPreferredSizeForInput(10, doubleWidth);
        }
        // Only the point size matters. For example, a 14 pt font with doubleWidth gives a width of
        // 80 x 2 = 160 and a height of 25.
        return getDefaultPreferredSizeForInput(font.getSize(), doubleWidth);
    }
    
    /**
     * Maps a font size onto three fixed size classes whose upper bounds are inclusive: up to 12
     * gives 60 x 20, 13 to 18 gives 80 x 25, and anything larger gives 110 x 28. doubleWidth
     * doubles only the width, so size 20 becomes 220 x 28. Zero or negative sizes fall into the
     * smallest class.
     */
    public static Dimension getDefaultPreferredSizeForInput(int fontSize, boolean doubleWidth){
        int w;
        int h;
        if(fontSize <= 12){
            w = 60;
            h = 20;
        } else if(fontSize <=18) {
            w = 80;
            h = 25;
        } else {
            w = 110;
            h = 28;
        }
        if (doubleWidth) {
            w = w * 2;
        }
        return new Dimension(w, h);
    }

    /**
     * Convenience form with no project: a cue macro type, no playbacks and SPX disabled.
     */
    public EditCueOrStackMacroPanel() {
        this(Type.CUE_MACRO, null);
    }
    
    /**
     * Fields that initComponents reads (project for the cue model, spxManager for the SPX models)
     * are assigned before it runs. Everything after initComponents works on the components it
     * creates, so the order of steps here matters.
     */
    public EditCueOrStackMacroPanel(Type type, Project project) {
        super();
        this.macroType = type;
        this.project = project;
        
        if(project != null){
            // Read once. Later changes to the number of playback controls do not reach the combo
            // box of an open panel.
            playbackCount = this.project.getCueStackPlaybackView().getControlCount();
        }
        
        // A plain Project offers no connection, so only a ConnectionProject can provide SPX
        // access.
        if(project instanceof ConnectionProject){
            spxManager = ((ConnectionProject) project).getConnection().getSpxManager();
            spxEnabled = spxManager.isSpxEnabled(false);
        } else {
            log.warn("Failed to acquire SpxManager");
            spxManager = null;
            spxEnabled = false;
        }
        
        
        // Must follow the spxManager assignment, because the project and rundown combo box models
        // are constructed from that field inside initComponents.
        initComponents();
        
        // Clears the placeholder texts set from the resource bundle so that the info labels start
        // empty.
        rundownInfoLabel.setText("");
        projectInfoLabel.setText("");
        // The warning panel is shown only when SPX is unavailable.
        spxWarningPanel.setVisible(!spxEnabled);
        // spxEnabled is false whenever spxManager is null, so the short-circuit keeps getProjects
        // from being called on null. When SPX works but has no projects, the project info label
        // prompts the user to define one.
        if(spxEnabled && spxManager.getProjects(false).isEmpty()){
          projectInfoLabel.setText(Bundle.PleaseDefineSpxProject());
        }

        // Collects all seven action buttons so that they can be grouped and given the same
        // listener in loops. A new action needs its button added here as well as in getAction and
        // setAction.
        List<AbstractButton> buttons = new ArrayList<>();
        buttons.add(triggerCueRadioButton);
        buttons.add(triggerPlaybackRadioButton);
        buttons.add(triggerNetworkRadioButton);
        buttons.add(customRadioButton);
        buttons.add(controlRundownRadioButton);
        buttons.add(templateFunctionRadioButton);
        buttons.add(spxPanicRadioButton);
        
        // Joining the button group makes the selections mutually exclusive, which getAction relies
        // on when it returns the first selected button.
        for(AbstractButton b : buttons)
            buttonGroup.add(b);

        // Items are the strings "1" to playbackCount, for example "1","2","3","4" with four
        // controls. getPlaybackNumber and setPlaybackNumber parse these strings back.
        for(int i = 1; i <= playbackCount; i++){
            playbackComboBox.addItem(Integer.toString(i));
        }
        
        
        // Loads the not-set macro so that one radio button is selected and the enabled inputs
        // match it before any user interaction; getAction would throw if no button were selected.
        this.setMacro(ImmutableCueMacro.MACRO_NOT_SET);
        
        // Every button shares one listener that reapplies the enabled inputs and regenerates the
        // text for the newly selected action. It fires on user clicks; AbstractButton.setSelected
        // fires no action event, so setAction's programmatic selection does not reach it.
        for(AbstractButton b : buttons)
            b.addActionListener(e -> actionRadioButtonChanged());
        
        // Read after setMacro; these values matter only once preselectLastUsedProjectAndRundown is
        // called.
        final Preferences preferences = NbPreferences.forModule(EditCueOrStackMacroPanel.class);
        lastProject = preferences.get(LAST_PROJECT_NAME_PREF, "");
        lastRundown = preferences.get(LAST_RUNDOWN_NAME_PREF, "");
        
        attachDocumentListeners();
    }
    
    /**
     * Connects text inputs to regeneration. Host, port and command edits rebuild the network
     * macro, the item id rebuilds the rundown macro, and layer, function and parameter edits
     * rebuild the template function macro.
     */
    private void attachDocumentListeners(){
        networkCommandsTextArea.getDocument().addDocumentListener(networkActionDocumentListener);
        networkHostTextField.getDocument().addDocumentListener(networkActionDocumentListener);
        networkPortTextField.getDocument().addDocumentListener(networkActionDocumentListener);
        itemTextField.getDocument().addDocumentListener(spxControlRundownDocumentListener);
        layerTextField.getDocument().addDocumentListener(spxFunctionDocumentListener);
        functionTextField.getDocument().addDocumentListener(spxFunctionDocumentListener);
        functionParamsTextField.getDocument().addDocumentListener(spxFunctionDocumentListener);
    }
    
    /**
     * Mirror of attachDocumentListeners. Each removal must name the same document and listener as
     * the matching addition, otherwise that listener keeps firing while setMacro loads values.
     */
    private void deattachDocumentListeners(){
        networkCommandsTextArea.getDocument().removeDocumentListener(networkActionDocumentListener);
        networkHostTextField.getDocument().removeDocumentListener(networkActionDocumentListener);
        networkPortTextField.getDocument().removeDocumentListener(networkActionDocumentListener);
        itemTextField.getDocument().removeDocumentListener(spxControlRundownDocumentListener);
        layerTextField.getDocument().removeDocumentListener(spxFunctionDocumentListener);
        functionTextField.getDocument().removeDocumentListener(spxFunctionDocumentListener);
        functionParamsTextField.getDocument().removeDocumentListener(spxFunctionDocumentListener);
    }

    /**
     * Writes the current lastProject and lastRundown fields to the module preferences. It does not
     * read the combo boxes, so the stored names are whatever those two fields hold.
     */
    public void saveLastUsedProjectAndRundown(){
        final Preferences preferences = NbPreferences.forModule(EditCueOrStackMacroPanel.class);
        preferences.put(LAST_PROJECT_NAME_PREF, lastProject);
        preferences.put(LAST_RUNDOWN_NAME_PREF, lastRundown);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The button group is created empty here; the constructor fills it after this method
        // returns.
        buttonGroup = new javax.swing.ButtonGroup();
        wizardsTabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        triggerCueRadioButton = new javax.swing.JRadioButton();
        triggerCuePanel = new javax.swing.JPanel();
        cueLabel = new javax.swing.JLabel();
        cueComboBox = new javax.swing.JComboBox<>();
        triggerPlaybackRadioButton = new javax.swing.JRadioButton();
        triggerPlaybackPanel = new javax.swing.JPanel();
        bezelLeftLabel = new javax.swing.JLabel();
        playbackComboBox = new javax.swing.JComboBox<>();
        triggerNetworkRadioButton = new javax.swing.JRadioButton();
        triggerNetworkPanel = new javax.swing.JPanel();
        networkHostLabel = new javax.swing.JLabel();
        networkHostTextField = new javax.swing.JTextField();
        networkPortLabel = new javax.swing.JLabel();
        networkPortTextField = new javax.swing.JTextField();
        networkCommandsLabel = new javax.swing.JLabel();
        networkCommandsScrollPane = new javax.swing.JScrollPane();
        networkCommandsTextArea = new javax.swing.JTextArea();
        networkSeparatorLabel = new javax.swing.JLabel();
        networkSeparatorComboBox = new javax.swing.JComboBox<>();
        filler6 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        spxPanel = new javax.swing.JPanel();
        spxWarningPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        controlRundownRadioButton = new javax.swing.JRadioButton();
        controlRundownPanel = new javax.swing.JPanel();
        projectLabel = new javax.swing.JLabel();
        projectComboBox = new javax.swing.JComboBox<>();
        projectInfoLabel = new javax.swing.JLabel();
        rundownLabel = new javax.swing.JLabel();
        rundownComboBox = new javax.swing.JComboBox<>();
        rundownInfoLabel = new javax.swing.JLabel();
        itemLabel = new javax.swing.JLabel();
        itemTextField = new javax.swing.JTextField();
        itemInfoLabel = new javax.swing.JLabel();
        commandLabel = new javax.swing.JLabel();
        commandComboBox = new javax.swing.JComboBox<>();
        templateFunctionRadioButton = new javax.swing.JRadioButton();
        templateFunctionPanel = new javax.swing.JPanel();
        layerLabel = new javax.swing.JLabel();
        layerTextField = new javax.swing.JTextField();
        layerInfoLabel = new javax.swing.JLabel();
        functionLabel = new javax.swing.JLabel();
        functionTextField = new javax.swing.JTextField();
        functionParamsLabel = new javax.swing.JLabel();
        functionParamsTextField = new javax.swing.JTextField();
        spxPanicRadioButton = new javax.swing.JRadioButton();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 32767));
        commonPanel = new javax.swing.JPanel();
        customRadioButton = new javax.swing.JRadioButton();
        advancedPanel = new javax.swing.JPanel();
        advancedOptionPanel = new javax.swing.JPanel();
        advancedLabel = new javax.swing.JLabel();
        view = new javax.swing.JScrollPane();
        macroTextArea = new javax.swing.JTextArea();

        // Grid coordinates throughout use steps of 10, which leaves room to insert rows or columns
        // between existing ones without renumbering.
        setLayout(new java.awt.GridBagLayout());

        // The titled border takes the panel's current font so its title matches the rest of the
        // form.
        generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.generalPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        generalPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(triggerCueRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.triggerCueRadioButton.text")); // NOI18N
        triggerCueRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerCueRadioButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        generalPanel.add(triggerCueRadioButton, gridBagConstraints);

        triggerCuePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(cueLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.cueLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        triggerCuePanel.add(cueLabel, gridBagConstraints);

        // The cue model is built from project, which the constructor must already have assigned;
        // with a null project, what the model offers is up to SelectCueComboBoxModel.
        cueComboBox.setModel(new com.ixvitix.commander.core.cue.SelectCueComboBoxModel(project));
        cueComboBox.setRenderer(new com.ixvitix.commander.core.cue.SelectCueComboBoxRenderer());
        cueComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cueComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        triggerCuePanel.add(cueComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // A left inset of 22 indents each option sub-panel under its radio button, and a
        // gridheight of 3 lets it span the gap before the next button's row.
        gridBagConstraints.insets = new java.awt.Insets(2, 22, 1, 1);
        generalPanel.add(triggerCuePanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(triggerPlaybackRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.triggerPlaybackRadioButton.text")); // NOI18N
        triggerPlaybackRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerPlaybackRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        generalPanel.add(triggerPlaybackRadioButton, gridBagConstraints);

        triggerPlaybackPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(bezelLeftLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.bezelLeftLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        triggerPlaybackPanel.add(bezelLeftLabel, gridBagConstraints);

        // Any selection change in the playback combo regenerates the playback macro at once,
        // including changes made by setPlaybackNumber.
        playbackComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playbackComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        triggerPlaybackPanel.add(playbackComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 22, 1, 1);
        generalPanel.add(triggerPlaybackPanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(triggerNetworkRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.triggerNetworkRadioButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        generalPanel.add(triggerNetworkRadioButton, gridBagConstraints);

        triggerNetworkPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(networkHostLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkHostLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 4);
        triggerNetworkPanel.add(networkHostLabel, gridBagConstraints);

        // Initial texts come from the resource bundle and are overwritten by the setMacro call in
        // the constructor.
        networkHostTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkHostTextField.text")); // NOI18N
        networkHostTextField.setMargin(new java.awt.Insets(1, 1, 1, 1));
        // The host field gets double width, for example 120 x 20 for a font of 12 pt or less,
        // while the port field below uses single width.
        networkHostTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        networkHostTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        // Pressing Enter in the host field regenerates the network macro; typing already does so
        // through the document listener.
        networkHostTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkHostTextFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        triggerNetworkPanel.add(networkHostTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(networkPortLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkPortLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 8, 1, 4);
        triggerNetworkPanel.add(networkPortLabel, gridBagConstraints);

        networkPortTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkPortTextField.text")); // NOI18N
        networkPortTextField.setMargin(new java.awt.Insets(1, 1, 1, 1));
        networkPortTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        networkPortTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        networkPortTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkPortTextFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 21;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        triggerNetworkPanel.add(networkPortTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(networkCommandsLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkCommandsLabel.text")); // NOI18N
        networkCommandsLabel.setToolTipText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkCommandsLabel.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 2, 1, 4);
        triggerNetworkPanel.add(networkCommandsLabel, gridBagConstraints);

        networkCommandsTextArea.setColumns(20);
        networkCommandsTextArea.setRows(6);
        networkCommandsScrollPane.setViewportView(networkCommandsTextArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 20;
        // REMAINDER lets the commands area span to the end of its row, past the port column.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        triggerNetworkPanel.add(networkCommandsScrollPane, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(networkSeparatorLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.networkSeparatorLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 4);
        triggerNetworkPanel.add(networkSeparatorLabel, gridBagConstraints);

        // The separator choices are the enum constants themselves, so getNetworkCommandSeparator
        // can cast the selected item back to the enum.
        networkSeparatorComboBox.setModel(new javax.swing.DefaultComboBoxModel(CueMacroNetworkCommandLineSeparator.values()));
        // Display labels for the constants are looked up through EnumComboBoxRenderer using this
        // class and the given key prefix.
        networkSeparatorComboBox.setRenderer(new EnumComboBoxRenderer(EditCueOrStackMacroPanel.class, "CueMacroNetworkCommandLineSeparator", CueMacroNetworkCommandLineSeparator.values()));
        networkSeparatorComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkSeparatorComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        triggerNetworkPanel.add(networkSeparatorComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // filler6 sits at column 100 with all of the horizontal weight, which pushes the host and
        // port fields to the left instead of stretching them.
        gridBagConstraints.gridx = 100;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        triggerNetworkPanel.add(filler6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 41;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 22, 1, 1);
        generalPanel.add(triggerNetworkPanel, gridBagConstraints);

        // The first tab holds the cue, playback and network actions.
        wizardsTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.generalPanel.TabConstraints.tabTitle"), generalPanel); // NOI18N

        spxPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.spxPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        spxPanel.setLayout(new java.awt.GridBagLayout());

        spxWarningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.spxWarningPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        // A CardLayout with a single card simply shows jLabel1 filling the warning panel; the
        // constructor hides the whole panel when SPX is enabled.
        spxWarningPanel.setLayout(new java.awt.CardLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.jLabel1.text")); // NOI18N
        spxWarningPanel.add(jLabel1, "card2");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 0);
        spxPanel.add(spxWarningPanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(controlRundownRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.controlRundownRadioButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        spxPanel.add(controlRundownRadioButton, gridBagConstraints);

        controlRundownPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(projectLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.projectLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        controlRundownPanel.add(projectLabel, gridBagConstraints);

        projectComboBox.setModel(new SpxProjectComboBoxModel(spxManager));
        projectComboBox.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        projectComboBox.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        projectComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                projectComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        controlRundownPanel.add(projectComboBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(projectInfoLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.projectInfoLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 1, 5);
        controlRundownPanel.add(projectInfoLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(rundownLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.rundownLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        controlRundownPanel.add(rundownLabel, gridBagConstraints);

        // The rundown model starts without a project; spxProjectChange assigns its project each
        // time the project selection changes.
        rundownComboBox.setModel(new SpxRundownComboBoxModel(spxManager)
        );
        rundownComboBox.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        rundownComboBox.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        rundownComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rundownComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        controlRundownPanel.add(rundownComboBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(rundownInfoLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.rundownInfoLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 1, 5);
        controlRundownPanel.add(rundownInfoLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(itemLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.itemLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        controlRundownPanel.add(itemLabel, gridBagConstraints);

        // Like the other text fields, its document gets a listener only in
        // attachDocumentListeners, so the bundle text set here triggers no regeneration.
        itemTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.itemTextField.text")); // NOI18N
        itemTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        itemTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        controlRundownPanel.add(itemTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(itemInfoLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.itemInfoLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 1, 5);
        controlRundownPanel.add(itemInfoLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(commandLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.commandLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        controlRundownPanel.add(commandLabel, gridBagConstraints);

        // The command choices are the SpxRundownCommand constants, which getSpxRundownCommand
        // casts back.
        commandComboBox.setModel(new EnumComboBoxModel(SpxRundownCommand.values()));
        commandComboBox.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        commandComboBox.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        commandComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        controlRundownPanel.add(commandComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 22, 1, 1);
        spxPanel.add(controlRundownPanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(templateFunctionRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.templateFunctionRadioButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        spxPanel.add(templateFunctionRadioButton, gridBagConstraints);

        templateFunctionPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(layerLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.layerLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        templateFunctionPanel.add(layerLabel, gridBagConstraints);

        // Layer text must parse as an integer accepted by SpxLayers.single; otherwise the template
        // function macro is not regenerated and validation reports it.
        layerTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.layerTextField.text")); // NOI18N
        layerTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        layerTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        templateFunctionPanel.add(layerTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(layerInfoLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.layerInfoLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 6, 1, 5);
        templateFunctionPanel.add(layerInfoLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(functionLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.functionLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        templateFunctionPanel.add(functionLabel, gridBagConstraints);

        functionTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.functionTextField.text")); // NOI18N
        functionTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        functionTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        templateFunctionPanel.add(functionTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(functionParamsLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.functionParamsLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 5);
        templateFunctionPanel.add(functionParamsLabel, gridBagConstraints);

        functionParamsTextField.setText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.functionParamsTextField.text")); // NOI18N
        functionParamsTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont(), true));
        functionParamsTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont(), true));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        templateFunctionPanel.add(functionParamsTextField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        spxPanel.add(templateFunctionPanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(spxPanicRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.spxPanicRadioButton.text")); // NOI18N
        spxPanicRadioButton.setToolTipText(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.spxPanicRadioButton.toolTipText")); // NOI18N
        spxPanicRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                spxPanicRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        spxPanel.add(spxPanicRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 41;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 100.0;
        // filler1 takes a weighty of 100 against the others' 1, so nearly all extra height goes
        // below the panic button and the SPX options stay at the top.
        spxPanel.add(filler1, gridBagConstraints);

        // The second tab holds the three SPX actions together with the warning panel.
        wizardsTabbedPane.addTab(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.spxPanel.TabConstraints.tabTitle"), spxPanel); // NOI18N

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The tabs, the common panel and the advanced panel stack vertically. Only the advanced
        // panel gets vertical weight, so resizing grows the macro text area.
        add(wizardsTabbedPane, gridBagConstraints);

        commonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.commonPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        commonPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(customRadioButton, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.customRadioButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 1, 1);
        commonPanel.add(customRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(commonPanel, gridBagConstraints);

        advancedPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.advancedPanel.border.title"))); // NOI18N
        // Fixed preferred size of 252 x 285 for the advanced panel.
        advancedPanel.setPreferredSize(new java.awt.Dimension(252, 285));
        advancedPanel.setLayout(new java.awt.GridBagLayout());

        advancedOptionPanel.setLayout(new javax.swing.BoxLayout(advancedOptionPanel, javax.swing.BoxLayout.LINE_AXIS));

        org.openide.awt.Mnemonics.setLocalizedText(advancedLabel, org.openide.util.NbBundle.getMessage(EditCueOrStackMacroPanel.class, "EditCueOrStackMacroPanel.advancedLabel.text")); // NOI18N
        advancedOptionPanel.add(advancedLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        advancedPanel.add(advancedOptionPanel, gridBagConstraints);

        // 30 columns by 15 rows set the initial size of the macro text, and a tab size of 4
        // controls how tab characters in macro lines are displayed.
        macroTextArea.setColumns(30);
        macroTextArea.setRows(15);
        macroTextArea.setTabSize(4);
        view.setViewportView(macroTextArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        advancedPanel.add(view, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
        add(advancedPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * While setMacro loads a macro, setPlaybackNumber can change the selection and reach this
     * handler; setMacro's trailing setText call then restores the stored text.
     */
    private void playbackComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_playbackComboBoxActionPerformed
        playbackChange();
    }//GEN-LAST:event_playbackComboBoxActionPerformed

    /**
     * Empty; every radio button's selection is handled by the lambda listener added in the
     * constructor.
     */
    private void triggerCueRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_triggerCueRadioButtonActionPerformed
    }//GEN-LAST:event_triggerCueRadioButtonActionPerformed

    /**
     * Empty for the same reason as the cue button handler.
     */
    private void triggerPlaybackRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_triggerPlaybackRadioButtonActionPerformed
    }//GEN-LAST:event_triggerPlaybackRadioButtonActionPerformed

    /**
     * Regenerates the cue macro whenever the selected cue changes.
     */
    private void cueComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cueComboBoxActionPerformed
        cueChange();
}//GEN-LAST:event_cueComboBoxActionPerformed

    /**
     * Fires on Enter in the host field.
     */
    private void networkHostTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkHostTextFieldActionPerformed
        networkChange();
    }//GEN-LAST:event_networkHostTextFieldActionPerformed

    /**
     * Fires on Enter in the port field; an unparsable port is swallowed by networkChange.
     */
    private void networkPortTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkPortTextFieldActionPerformed
        networkChange();
    }//GEN-LAST:event_networkPortTextFieldActionPerformed

    /**
     * Changing the separator rebuilds the network macro, because the separator is one of the
     * arguments to generateTriggerNetworkMacro.
     */
    private void networkSeparatorComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkSeparatorComboBoxActionPerformed
        networkChange();
    }//GEN-LAST:event_networkSeparatorComboBoxActionPerformed

    /**
     * Preferences are saved before the macro is regenerated, and the rundown name that
     * spxControlRundownItemChange reads is the new selection.
     */
    private void rundownComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rundownComboBoxActionPerformed
        spxRundownChange();
        spxControlRundownItemChange();
    }//GEN-LAST:event_rundownComboBoxActionPerformed

    /**
     * The rundown model is updated before regeneration, so the macro is built from the new
     * project's name and the rundown selection that follows it.
     */
    private void projectComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_projectComboBoxActionPerformed
        spxProjectChange();
        spxControlRundownItemChange();
    }//GEN-LAST:event_projectComboBoxActionPerformed

    private void commandComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandComboBoxActionPerformed
        // Regenerates the rundown control macro with the newly chosen command.
        spxControlRundownItemChange();
    }//GEN-LAST:event_commandComboBoxActionPerformed

    /**
     * Empty; the shared radio button listener handles the panic action.
     */
    private void spxPanicRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_spxPanicRadioButtonActionPerformed
    }//GEN-LAST:event_spxPanicRadioButtonActionPerformed

    /**
     * Points the rundown model at the selected project and reports how many rundowns it holds. For
     * example, 0 shows the "No rundowns" text, 1 shows "One rundown" and 3 shows "3 rundowns in
     * selected project".
     */
    private void spxProjectChange() {
        SpxProject selectedProject = (SpxProject) projectComboBox.getSelectedItem();
        ((SpxRundownComboBoxModel) rundownComboBox.getModel()).setSelectedProject(selectedProject);
        
        // Update the rundown count info label
        int rundownCount = selectedProject.getRundowns().size();
        String infoText = "";
        if(rundownCount == 0)
            infoText = "No rundowns found in selected project";
        else if (rundownCount == 1)
            infoText = "One rundown in selected project";
        else
            infoText = rundownCount + " rundowns in selected project";
        rundownInfoLabel.setText(infoText);
    }
    
    /**
     * Only persists preferences; the caller performs the macro regeneration.
     */
    private void spxRundownChange(){
        saveLastUsedProjectAndRundown();
    }

    /**
     * Tests the buttons in a fixed order and returns the first selected one. The button group
     * allows at most one selection. With no button selected it throws, but the constructor's
     * setMacro call selects one before any caller can ask.
     */
    public CueMacroAction getAction() {
        if (triggerCueRadioButton.isSelected()) {
            return CueMacroAction.TRIGGER_CUE;
        } else if (triggerPlaybackRadioButton.isSelected()) {
            return CueMacroAction.TRIGGER_PLAYBACK;
        } else if (triggerNetworkRadioButton.isSelected()) {
            return CueMacroAction.TRIGGER_NETWORK;
        } else if (customRadioButton.isSelected()) {
            return CueMacroAction.CUSTOM;
        } else if (controlRundownRadioButton.isSelected()) {
            return CueMacroAction.SPX_CONTROL_RUNDOWN_ITEM;
        } else if (templateFunctionRadioButton.isSelected()) {
            return CueMacroAction.SPX_TEMPLATE_FUNCTION;
        } else if (spxPanicRadioButton.isSelected()) {
            return CueMacroAction.SPX_PANIC;
        }
        throw new IllegalStateException("Implementation error. Unable to determine Action! Please report this as a bug.");
    }

    /**
     * Fill the saved last project and rundown name into the combo boxes.
     */
    public void preselectLastUsedProjectAndRundown() {
        // Hands the stored name strings straight to setSelectedItem; how a String is matched
        // against the models' items is decided by the combo box models.
        projectComboBox.setSelectedItem(lastProject);
        rundownComboBox.setSelectedItem(lastRundown);
    }

    /**
     * Only selects the radio button. setSelected fires no action event, so neither the enabled
     * inputs nor the macro text change here; setMacro follows this call with applyVisibility.
     */
    public void setAction(CueMacroAction action) {
        switch(action){
            case TRIGGER_CUE:
                triggerCueRadioButton.setSelected(true);
                break;
            case TRIGGER_PLAYBACK:
                triggerPlaybackRadioButton.setSelected(true);
                break;
            case TRIGGER_NETWORK:
                triggerNetworkRadioButton.setSelected(true);
                break;
            case CUSTOM:
                customRadioButton.setSelected(true);
                break;
            case SPX_CONTROL_RUNDOWN_ITEM:
                controlRundownRadioButton.setSelected(true);
                break;
            case SPX_TEMPLATE_FUNCTION:
                templateFunctionRadioButton.setSelected(true);
                break;
            case SPX_PANIC:
                spxPanicRadioButton.setSelected(true);
                break;
            default:
                throw new IllegalStateException("Implementation error. Unknown action " + action + ". Please report this as a bug.");
        }
    }

    /**
     * Runs when any action button is clicked. Passing false keeps the current tab, since the
     * clicked button is already on screen. generateText then replaces the macro text for the new
     * action, except for CUSTOM, which keeps the current text for editing.
     */
    private void actionRadioButtonChanged() {
        CueMacroAction action = this.getAction();
        applyVisibility(action, false);
        generateText(action);
    }

    /**
     * Probes the same getters that getMacro calls for the selected action and turns their
     * exceptions into messages, so an empty list means those parsing getters succeed. CUSTOM,
     * rundown control and panic are never reported as invalid here.
     */
    public List<String> getValidationErrors() {
        ArrayList<String> errors = new ArrayList<>();

        switch (this.getAction()) {
            case TRIGGER_CUE:
                try {
                    // When no cue is selected, getCueNumber throws IllegalStateException, which
                    // becomes the "no cue selected" message.
                    getCueNumber();
                } catch (IllegalStateException ex) {
                    errors.add(Bundle.NoCueSelected());
                }
                break;
            case TRIGGER_PLAYBACK:
                try {
                    getPlaybackNumber();
                } catch (NumberFormatException ex) {
                    // this should NOT happen since the playback combo box respects the maximum playback number and the minimum of 1
                    log.error(ex.getLocalizedMessage());
                    errors.add("Implemenetation error! Unable to parse playback number. This is a bug.");
                }
                break;
            case TRIGGER_NETWORK:
                try {
                    // Only the port is checked: text such as "80a", an empty field or " 9000" with
                    // a space fails Integer.parseInt. The host is not checked here.
                    getNetworkPort();
                } catch (NumberFormatException ex) {
                    errors.add(Bundle.InvalidNetworkPort());
                }
                break;
            case CUSTOM:
                break;
            case SPX_CONTROL_RUNDOWN_ITEM:
                break;
            case SPX_TEMPLATE_FUNCTION:
                try {
                    // Two failures map to the same message: non-numeric text from parseInt, and a
                    // number that SpxLayers.single rejects.
                    getSpxLayerNumber();
                } catch (NumberFormatException ex) {
                    errors.add(Bundle.InvalidSpxLayerNumber());
                } catch (IllegalArgumentException ex) {
                    errors.add(Bundle.InvalidSpxLayerNumber());
                }
                break;
            case SPX_PANIC:
                break;
            default:
                throw new IllegalStateException("Implementation error. Unknown action " + this.getAction() + ". Please report this as a bug.");
        }

        return errors;
    }

    /**
     * Inject macro data into the panel. 
     * @param macro macro to inject
     */
    public void setMacro(CueMacro macro){
        // null is rejected before any component is touched, so a failed call leaves the panel
        // unchanged.
        if(macro == null){
            throw new IllegalArgumentException("Implementation error! No null input permitted. This is a bug!");
        }
        // Detaching stops each setter's text change from regenerating a macro halfway through
        // loading. Combo box setters can still fire their action listeners.
        deattachDocumentListeners();
        setAction(macro.getAction());
        setCueNumber(macro.getCueNumber());
        setPlaybackNumber(macro.getPlaybackNumber());

        // networking
        setNetworkHost(macro.getNetworkHost());
        setNetworkPort(macro.getNetworkPort());
        setNetworkCommandSeparator(macro.getNetworkCommandSeparator());
        setNetworkCommands(macro.getNetworkCommands());

        // spx stuff
        setSpxProjectName(macro.getSpxProjectName());
        // Set after the project name, because the project selection determines which rundowns the
        // rundown model offers.
        setSpxRundownName(macro.getSpxRundownName());
        setSpxRundownCommand(macro.getSpxRundownCommand());
        setSpxItemId(macro.getSpxItemId());
        setSpxFunction(macro.getSpxFunction());
        setSpxFunctionParams(macro.getSpxFunctionParams());
        // The layer number goes through SpxLayers.single, which can throw IllegalArgumentException
        // for a number it rejects.
        setSpxLayerNumber(macro.getSpxLayerNumber());

        // true brings forward the tab holding the loaded action's inputs.
        applyVisibility(macro.getAction(), true);
        // Set last, so the stored text wins over any text regenerated by combo box listeners
        // during the setters above, such as the playback combo regenerating its macro.
        setText(macro.getText());
        
        // Reattached only after all fields hold the loaded values.
        attachDocumentListeners();
    }
    
    /**
     * Only the fields that belong to the selected action go into the builder; the others keep the
     * builder's defaults. Parsing getters throw here on bad input, as listed in
     * getValidationErrors. The macro text lines are always taken from the text area whatever the
     * action, so for CUSTOM they form the whole content.
     */
    public ImmutableCueMacro getMacro(){
        final CueMacroAction action = getAction();
        CueMacroBuilder b = new CueMacroBuilder();
        b.setCueMacroAction(action);
        
        // Each case must read the same inputs that applyVisibility enables for the action; a field
        // read here but left disabled would keep stale values from an earlier macro.
        switch (action){
            case TRIGGER_CUE:
                b.setCueNumber(getCueNumber());
                break;
            case TRIGGER_PLAYBACK:
                b.setPlaybackNumber(getPlaybackNumber());
                break;
            case TRIGGER_NETWORK:
                b.setNetworkCommandSeparator(getNetworkCommandSeparator());
                b.setNetworkHost(getNetworkHost());
                b.setNetworkPort(getNetworkPort());
                b.setNetworkCommands(getNetworkCommands());
                break;
            case CUSTOM:
                break;
            case SPX_PANIC:
                // no additional storage needed for spxPanic macro
                break;
            case SPX_CONTROL_RUNDOWN_ITEM:
                b.setSpxProjectName(getSpxProjectName());
                b.setSpxRundownName(getSpxRundownName());
                b.setSpxItemId(getSpxItemId());
                b.setSpxRundownCommand(getSpxRundownCommand());
                break;
            case SPX_TEMPLATE_FUNCTION:
                b.setSpxFunction(getSpxFunctionName());
                b.setSpxFunctionArgument(getSpxFunctionParams());
                b.setSpxLayerNumber(getSpxLayerNumber());
                
                break;
            default:
                throw new IllegalStateException("Implementation error. Unknown action " + this.getAction() + ". Please report this as a bug.");
        }
        
        b.setTextLines(getText());
        final ImmutableCueMacro r = b.build();
        return r;
    }

    /**
     * Delegates to the cue model, which decides how a number without a matching cue is handled.
     */
    private void setCueNumber(int cueNumber) {
        ((SelectCueComboBoxModel) cueComboBox.getModel()).setSelectedCueNumberNowOrLater(cueNumber);
    }

    /**
     * Reads the number from the selected Cue's data. A null selection throws
     * IllegalStateException, which getValidationErrors and cueChange catch.
     */
    private int getCueNumber() {
        Object selectedItem = cueComboBox.getSelectedItem();
        if(selectedItem == null){
            throw new IllegalStateException("Please select cue first!");
        }
        return ((Cue) selectedItem).getData().getNumber();
    }

    /**
     * Inverse of the constructor's numbering: the selected item "3" gives 3. An empty combo has a
     * null selection, which Integer.parseInt rejects with NumberFormatException.
     */
    public int getPlaybackNumber() {
        return Integer.parseInt((String) playbackComboBox.getSelectedItem());
    }

    /**
     * Scans every item and selects the one whose parsed value equals index; for example, index 3
     * with items "1" to "4" selects position 2. A value with no matching item, such as 0 or one
     * above playbackCount, leaves the selection unchanged.
     */
    public void setPlaybackNumber(int index) {
        final int itemCount = playbackComboBox.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            final int aNumber = Integer.parseInt(playbackComboBox.getItemAt(i));
            if (aNumber == index) {
                playbackComboBox.setSelectedIndex(i);
            }
        }
    }
    
    /**
     * Returned exactly as typed, with no trimming.
     */
    public String getNetworkHost(){
        return networkHostTextField.getText();
    }
    
    public void setNetworkHost(String value){
        networkHostTextField.setText(value);
    }
    
    public void setNetworkPort(int value){
        // For example, 9000 becomes "9000", which getNetworkPort parses back.
        networkPortTextField.setText(Integer.toString(value));
    }
    
    public int getNetworkPort(){
        // Throws NumberFormatException for empty or non-numeric text; " 9000" with a leading space
        // also fails, since parseInt does not trim.
        return Integer.parseInt(networkPortTextField.getText());
    }
    
    public void setNetworkCommandSeparator(CueMacroNetworkCommandLineSeparator networkCommandSeparator){
        // Selects the enum constant directly, matching the items that initComponents placed in the
        // model.
        networkSeparatorComboBox.setSelectedItem(networkCommandSeparator);
    }
    
    public CueMacroNetworkCommandLineSeparator getNetworkCommandSeparator(){
        return (CueMacroNetworkCommandLineSeparator) networkSeparatorComboBox.getSelectedItem();
    }
    
    public void setNetworkCommands(List<String> networkCommands){
        // Joins the lines with the platform line separator. getNetworkCommands splits on an
        // optional carriage return followed by a newline, so both Windows and Unix separators
        // round-trip.
        networkCommandsTextArea.setText(StringUtils.join(networkCommands.toArray(), System.lineSeparator()));
    }
    
    public List<String> getNetworkCommands(){
        final List<String> lines = new ArrayList<>();
        // String.split drops trailing empty strings: "a\n\n" yields only ["a"] although the area
        // reports 3 lines, and the loop below pads it back to ["a", "", ""]. An empty area yields
        // [""], which is one line.
        lines.addAll(Arrays.asList(networkCommandsTextArea.getText().split("\\r?\\n")));
        // preserve all empty lines as well
        while(lines.size() < networkCommandsTextArea.getLineCount())
            lines.add("");
        
        return lines;
    }

    public void setText(List<String> text) {
        // Replaces the whole macro text; every generator result and setMacro go through here.
        macroTextArea.setText(StringUtils.join(text.toArray(), System.lineSeparator()));
    }

        
    /**
     * Selection by name is left to SpxProjectComboBoxModel.
     */
    private void setSpxProjectName(String spxProjectName){
        ((SpxProjectComboBoxModel) projectComboBox.getModel()).setSelectedItemByName(spxProjectName);
    }
    
    /**
     * Selection by name is left to SpxRundownComboBoxModel.
     */
    private void setSpxRundownName(String spxRundownName){
        ((SpxRundownComboBoxModel) rundownComboBox.getModel()).setSelectedItemByName(spxRundownName);
    }
    
    private void setSpxRundownCommand(SpxRundownCommand spxRundownCommand){
        commandComboBox.getModel().setSelectedItem(spxRundownCommand);
    }

    private void setSpxItemId(String spxItemId) {
        itemTextField.setText(spxItemId);
    }

    private void setSpxFunction(String spxFunction) {
        functionTextField.setText(spxFunction);
    }

    private void setSpxFunctionParams(String spxFunctionParams) {
        functionParamsTextField.setText(spxFunctionParams);
    }
    
    
    /**
     * Returns an empty string when nothing is selected, so macro generation still receives a
     * non-null name.
     */
    private String getSpxProjectName(){
        Object selectedItem = projectComboBox.getSelectedItem();
        if(selectedItem == null)
            return "";
        return ((SpxProject)selectedItem).getName();
    }
    
    /**
     * Same empty-string fallback as getSpxProjectName; otherwise returns the selected SpxRundown's
     * name.
     */
    private String getSpxRundownName(){
        final Object selectedItem = rundownComboBox.getSelectedItem();
        if(selectedItem == null){
            return "";
        }
        return ((SpxRundown)selectedItem).getName();
    }
    
    private String getSpxItemId(){
        return itemTextField.getText();
    }

    /**
     * Parsing comes before SpxLayers.single, so non-numeric text fails with NumberFormatException
     * and only numeric text reaches the range check. The SpxLayers result is discarded; only its
     * exception matters.
     */
    private int getSpxLayerNumber() {
        // order of instructions is important for method flow and exception
        final int spxValue = Integer.parseInt(layerTextField.getText());
        SpxLayers.single(spxValue);
        return spxValue;
    }

    private void setSpxLayerNumber(int spxLayerNumber) {
        // The field shows the toString of the SpxLayers object, which getSpxLayerNumber must be
        // able to parse back as an integer.
        SpxLayers single = SpxLayers.single(spxLayerNumber);
        layerTextField.setText(single.toString());
    }

    private String getSpxFunctionName() {
        return functionTextField.getText();
    }

    private String getSpxFunctionParams() {
        return functionParamsTextField.getText();
    }
    
    private SpxRundownCommand getSpxRundownCommand(){
        // Casts back from the enum constants supplied by EnumComboBoxModel.
        return (SpxRundownCommand) commandComboBox.getSelectedItem();
    }

   
    
    
    /**
     * Uses the same splitting and padding as getNetworkCommands, so blank lines in the macro text,
     * including trailing ones, are kept; "x\n" becomes ["x", ""].
     */
    public List<String> getText() {
        final List<String> lines = new ArrayList<>();
        lines.addAll(Arrays.asList(macroTextArea.getText().split("\\r?\\n")));
        // preserve all empty lines as well
        while(lines.size() < macroTextArea.getLineCount())
            lines.add("");
        
        return lines;
    }

    /**
     * Dispatches to the generator for the action. CUSTOM does nothing, so the current text stays
     * as the starting point for hand editing.
     */
    private void generateText(CueMacroAction action) {
        switch(action){
            case TRIGGER_CUE:
                cueChange();
                break;
            case TRIGGER_PLAYBACK:
                playbackChange();
                break;
            case TRIGGER_NETWORK:
                networkChange();
                break;
            case CUSTOM:
                break;
            case SPX_CONTROL_RUNDOWN_ITEM:
                spxControlRundownItemChange();
                break;
            case SPX_TEMPLATE_FUNCTION:
                spxTemplateFunctionChange();
                break;
            case SPX_PANIC:
                spxPanicChange();
                break;
            default:    
                throw new IllegalArgumentException("Implementation error! Unknown action: " + action + ". This is a bug.");
        }
    }

    /**
     * Toggles every action input at once. The macro area uses setEditable instead of setEnabled,
     * so while it is locked its text stays readable and selectable.
     */
    private void applyEnabledness(boolean enabled) {
        cueComboBox.setEnabled(enabled);
        playbackComboBox.setEnabled(enabled);
        // networking
        networkHostTextField.setEnabled(enabled);
        networkPortTextField.setEnabled(enabled);
        networkCommandsTextArea.setEnabled(enabled);
        networkSeparatorComboBox.setEnabled(enabled);
        // advanced panel
        macroTextArea.setEditable(enabled);
        // spx
        projectComboBox.setEnabled(enabled);
        rundownComboBox.setEnabled(enabled);
        commandComboBox.setEnabled(enabled);
        itemTextField.setEnabled(enabled);
        functionTextField.setEnabled(enabled);
        functionParamsTextField.setEnabled(enabled);
        layerTextField.setEnabled(enabled);
    }

    /**
     * Nothing is hidden here: all inputs are disabled first, then only the selected action's
     * inputs are enabled again. applyTabVisibility is true when a macro is loaded, to bring its
     * tab forward, and false on button clicks. CUSTOM never changes the tab because its button
     * sits in the common panel outside the tabs, and it is the only case that makes the macro area
     * editable.
     */
    private void applyVisibility(CueMacroAction action, boolean applyTabVisibility) {
        applyEnabledness(false); // disable everything and enable only what is necessary
        
        switch (action){
            case TRIGGER_CUE:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(generalPanel);
                cueComboBox.setEnabled(true);
                break;
            case TRIGGER_PLAYBACK:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(generalPanel);
                playbackComboBox.setEnabled(true);
                break;
            case TRIGGER_NETWORK:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(generalPanel);
                networkHostTextField.setEnabled(true);
                networkPortTextField.setEnabled(true);
                networkCommandsTextArea.setEnabled(true);
                networkSeparatorComboBox.setEnabled(true);
                break;
            case CUSTOM:
                macroTextArea.setEditable(true);
                break;
            case SPX_CONTROL_RUNDOWN_ITEM:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(spxPanel);
                projectComboBox.setEnabled(true);
                rundownComboBox.setEnabled(true);
                commandComboBox.setEnabled(true);
                itemTextField.setEnabled(true);
                break;
            case SPX_TEMPLATE_FUNCTION:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(spxPanel);
                functionTextField.setEnabled(true);
                functionParamsTextField.setEnabled(true);
                layerTextField.setEnabled(true);
                break;
            // Panic has no inputs, so at most the tab changes.
            case SPX_PANIC:
                if(applyTabVisibility)
                    wizardsTabbedPane.setSelectedComponent(spxPanel);
                break;
            default:
                throw new IllegalArgumentException("Implementation error! Unknown action: " + action + ". This is a bug.");
        }
    }
    
    /**
     * Rebuilds the network macro from the host, port, command lines and separator.
     * NumberFormatException from an unfinished port, such as an empty field while typing, is
     * caught first because it is a subclass of IllegalArgumentException. In both cases the text
     * area keeps its previous content.
     */
    private void networkChange(){
        try {
            List<String> macro = CueMacroUtils.generateTriggerNetworkMacro(getNetworkHost(), getNetworkPort(), getNetworkCommands(), getNetworkCommandSeparator());
            setText(macro);
        }catch(NumberFormatException e){
            // ignore at this stage -> network port invalid (not a number)
        }catch(IllegalArgumentException ex){
            // ignore at this stage
            log.debug("Illegal argument for network macro generation: " + ex.getMessage());
        }
    }
    /**
     * A non-numeric selection gives NumberFormatException, a subclass of IllegalArgumentException,
     * so the same clause logs it.
     */
    private void playbackChange(){
        try {
            List<String> macro = CueMacroUtils.generateTriggerPlaybackMacro(getPlaybackNumber());
            setText(macro);
        } catch (IllegalArgumentException ex) {
            // ignore at this stage
            log.debug("Illegal argument for playback macro generation: " + ex.getMessage());
        } 
    }
    
    /**
     * getCueNumber throws IllegalStateException when no cue is selected, and the text is then left
     * untouched without a log entry.
     */
    private void cueChange(){
        try{
            final List<String> macro = CueMacroUtils.generateTriggerCueMacro(getCueNumber());
            setText(macro);
        }catch(IllegalArgumentException ex){
            // ignore at this stage
            log.debug("Illegal argument for cue macro generation: " + ex.getMessage());
        } catch (IllegalStateException e) {
             // ignore at this stage
        }
    }
    
    /**
     * Runs with empty names when no project or rundown is selected. Whether that is rejected is up
     * to generateSpxControlRundownItemMacro, and a rejection is only logged.
     */
    private void spxControlRundownItemChange(){
        try {
            List<String> macro = CueMacroUtils.generateSpxControlRundownItemMacro(getSpxProjectName(), getSpxRundownName(), getSpxItemId(), getSpxRundownCommand());
            setText(macro);
        } catch (IllegalArgumentException ex) {
            // ignore at this stage
            log.debug("Illegal argument for macro generation: " + ex.getMessage());
        }
    }
    
    /**
     * Called on every keystroke in the layer, function and parameter fields. An unfinished layer
     * number is skipped silently, and other rejections are logged at debug level.
     */
    private void spxTemplateFunctionChange(){
        try {
            List<String> macro = CueMacroUtils.generateSpxTemplateFunctionMacro(getSpxLayerNumber(), getSpxFunctionName(), getSpxFunctionParams());
            setText(macro);
        } catch (NumberFormatException e){
            // ignore at this stage -> layer number needs to be integer
        } catch (IllegalArgumentException ex) {
            // ignore at this stage
            log.debug("Illegal argument for macro generation: " + ex.getMessage());
        }
    }
    
    /**
     * Takes no inputs, catches every exception and logs it as a warning, unlike the other
     * generators, which log only at debug level.
     */
    private void spxPanicChange(){
        try {
            List<String> macro = CueMacroUtils.generateSpxPanicMacro();
            setText(macro);
        } catch (Exception ex) {
            log.warn("Failed to generate macro: " + ex.getMessage());
        }
    }

    /**
     * Every kind of document change, including attribute changes reported by changedUpdate,
     * triggers the same regeneration, so the text is rebuilt on each keystroke in the host, port
     * and command fields.
     */
    private class NetworkActionDocumentListener implements DocumentListener{
        @Override
        public void insertUpdate(DocumentEvent e) {
            networkChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            networkChange();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            networkChange();
        }
    }
    
    /**
     * Attached only to the item id field; project, rundown and command changes arrive through the
     * combo boxes' action listeners.
     */
    private class SpxControlRundownDocumentListener implements DocumentListener{

        @Override
        public void insertUpdate(DocumentEvent e) {
            spxControlRundownItemChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            spxControlRundownItemChange();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            spxControlRundownItemChange();
        }
    }
    
    /**
     * Shared by the layer, function and parameter fields; each edit rebuilds the template function
     * macro.
     */
    private class SpxFunctionDocumentListener implements DocumentListener{

        @Override
        public void insertUpdate(DocumentEvent e) {
            spxTemplateFunctionChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            spxTemplateFunctionChange();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            spxTemplateFunctionChange();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel advancedLabel;
    private javax.swing.JPanel advancedOptionPanel;
    private javax.swing.JPanel advancedPanel;
    private javax.swing.JLabel bezelLeftLabel;
    /**
     * Holds the seven action radio buttons, which the constructor adds.
     */
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JComboBox<SpxRundownCommand> commandComboBox;
    private javax.swing.JLabel commandLabel;
    private javax.swing.JPanel commonPanel;
    private javax.swing.JPanel controlRundownPanel;
    private javax.swing.JRadioButton controlRundownRadioButton;
    private javax.swing.JComboBox<Cue> cueComboBox;
    private javax.swing.JLabel cueLabel;
    private javax.swing.JRadioButton customRadioButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler6;
    private javax.swing.JLabel functionLabel;
    private javax.swing.JLabel functionParamsLabel;
    private javax.swing.JTextField functionParamsTextField;
    private javax.swing.JTextField functionTextField;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JLabel itemInfoLabel;
    private javax.swing.JLabel itemLabel;
    private javax.swing.JTextField itemTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel layerInfoLabel;
    private javax.swing.JLabel layerLabel;
    private javax.swing.JTextField layerTextField;
    /**
     * Holds the generated macro lines; it is editable only for CUSTOM.
     */
    private javax.swing.JTextArea macroTextArea;
    private javax.swing.JLabel networkCommandsLabel;
    private javax.swing.JScrollPane networkCommandsScrollPane;
    private javax.swing.JTextArea networkCommandsTextArea;
    private javax.swing.JLabel networkHostLabel;
    private javax.swing.JTextField networkHostTextField;
    private javax.swing.JLabel networkPortLabel;
    private javax.swing.JTextField networkPortTextField;
    private javax.swing.JComboBox<String> networkSeparatorComboBox;
    private javax.swing.JLabel networkSeparatorLabel;
    /**
     * Items are decimal strings from "1" to playbackCount.
     */
    private javax.swing.JComboBox<String> playbackComboBox;
    private javax.swing.JComboBox<String> projectComboBox;
    private javax.swing.JLabel projectInfoLabel;
    private javax.swing.JLabel projectLabel;
    private javax.swing.JComboBox<Cue> rundownComboBox;
    private javax.swing.JLabel rundownInfoLabel;
    private javax.swing.JLabel rundownLabel;
    private javax.swing.JPanel spxPanel;
    private javax.swing.JRadioButton spxPanicRadioButton;
    /**
     * Visible only when SPX is unavailable.
     */
    private javax.swing.JPanel spxWarningPanel;
    private javax.swing.JPanel templateFunctionPanel;
    private javax.swing.JRadioButton templateFunctionRadioButton;
    private javax.swing.JPanel triggerCuePanel;
    private javax.swing.JRadioButton triggerCueRadioButton;
    private javax.swing.JPanel triggerNetworkPanel;
    private javax.swing.JRadioButton triggerNetworkRadioButton;
    private javax.swing.JPanel triggerPlaybackPanel;
    private javax.swing.JRadioButton triggerPlaybackRadioButton;
    private javax.swing.JScrollPane view;
    /**
     * Has two tabs, for general actions and SPX actions; the custom button lives in a separate
     * panel below them.
     */
    private javax.swing.JTabbedPane wizardsTabbedPane;
    // End of variables declaration//GEN-END:variables
}
