package com.ixvitix.commander.core.util;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation to support showing a message only one time.
 */
public abstract class AbstractOneTimeMessageSupport {

    private static final Logger log = LoggerFactory.getLogger(AbstractOneTimeMessageSupport.class);

    private final Class<?> preferencesClass;
    private final String preferencesKey;
    private final DialogType messageType;
    /**
     * In-memory guard for this instance only; the preference key is what makes the message
     * one-time across restarts.
     */
    private boolean armed = true;

    public AbstractOneTimeMessageSupport(Class<?> preferencesClass, String preferencesKey, DialogType messageType) {
        this.preferencesClass = preferencesClass;
        this.preferencesKey = preferencesKey;
        this.messageType = messageType;
    }

    /**
     * Checks if we are still armed to show the message before invoking.
     * @return true if the message needs to be invoked now, false otherwise.
     */
    public boolean isArmed() {
        return armed;
    }

    /**
     * Allows instances of this class to be reused under certain conditions.
     * @param armed set to true to reset this one-time message, false if this message needs to be
     * disarmed from showing.
     */
    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    /**
     * Reset the preferences key so that the message will show again.
     */
    public void resetPreferencesKey() {
        Preferences preferences = retrievePreferences();
        // Removing the key makes getBoolean fall back to false, so the next armed call shows the
        // message again.
        preferences.remove(preferencesKey);
    }

    /**
     * Sets the value of the preferences key.
     * @param value true to mark the message as shown, false to reset it, which means the
     * message will show again.
     */
    public void setPreferencesKey(boolean value) {
        Preferences preferences = retrievePreferences();
        preferences.putBoolean(preferencesKey, value);
    }

    /**
     * Show the message if not already shown.
     */
    public void showMessageIfNeeded() {
        // Don't waste resources
        if (!armed) {
            return;
        }
        Preferences preferences = retrievePreferences();
        boolean alreadyShown = preferences.getBoolean(preferencesKey, false);
        if (!alreadyShown) {
            // The preference is written right after scheduling the notice, so it counts as shown
            // even if the later dialog is never seen.
            DialogUtils.notifyLater(createMessageText(), messageType);
            preferences.putBoolean(preferencesKey, true);
        }
        // Disarmed whether or not the message was shown, so later calls skip the preferences
        // lookup.
        armed = false;
    }

    /**
     * Show the confirmation if not already shown.
     * @return true if OK, false if cancel
     */
    public boolean showConfirmationIfNeeded() {
        // Don't waste resources
        if (!armed) {
            // A disarmed support counts as already confirmed, so callers proceed without asking.
            return true;
        }
        Preferences preferences = retrievePreferences();
        boolean alreadyShown = preferences.getBoolean(preferencesKey, false);
        if (!alreadyShown) {
            boolean confirm = DialogUtils.confirmOkCancel(createMessageText(), createMessageTitle(), messageType);
            if (!confirm) {
                // On cancel neither the key is written nor the support disarmed, so the
                // confirmation is asked again next time.
                return false;
            }
            preferences.putBoolean(preferencesKey, true);
        }  
        armed = false;
        return true;
    }

    /**
     * Called to create message text.
     */
    abstract protected String createMessageText();
    
    /**
     * Called to create the title when the message type is a confirmation dialog.
     */
    abstract protected String createMessageTitle();

    private Preferences retrievePreferences() {
        // Preferences are scoped to the module of the given class, so two supports share a key
        // only within the same module.
        return NbPreferences.forModule(preferencesClass);
    }
}
