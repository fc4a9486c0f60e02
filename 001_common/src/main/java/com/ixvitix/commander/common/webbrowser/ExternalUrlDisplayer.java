/*
 * Registers a URL displayer that opens pages in the system default browser via java.awt.Desktop.
 * showURL checks Desktop support, then the BROWSE action, converts the URL to a URI and browses.
 * Every failure is logged and reported through one error notification, and nothing is thrown to
 * the caller.
 */
package com.ixvitix.commander.common.webbrowser;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.openide.awt.HtmlBrowser;
import org.openide.util.lookup.ServiceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens web pages in the users default system web browser.
 */
@ServiceProvider(service = HtmlBrowser.URLDisplayer.class, position = 100)
public class ExternalUrlDisplayer extends HtmlBrowser.URLDisplayer {

    private static final Logger log = LoggerFactory.getLogger(ExternalUrlDisplayer.class);

    /**
     * Opens the URL in the desktop default browser.
     * @param url The URL to open
     */
    @Override
    public void showURL(URL url) {
        // Checked before getDesktop, which throws when the Desktop API is unavailable, for example
        // in a headless environment.
        if(!Desktop.isDesktopSupported()){
            log.error("Unable to open default browser - no Desktop supported");
            showError();
            return;
        }
        Desktop desktop = Desktop.getDesktop();

        // A Desktop can exist without supporting BROWSE on some platforms.
        if(!desktop.isSupported(Desktop.Action.BROWSE)){
            log.error("Unable to open default browser - browse action not supported");
            showError();
            return;
        }

        URI uri;
        try {
            // toURI fails for URLs that are not strictly valid URIs, such as ones with unescaped
            // spaces.
            uri = url.toURI();
        } catch (URISyntaxException ex) {
            log.error("Invalid URI [" + url + "]", ex);
            showError();
            return;
        }

        try {
            desktop.browse(uri);
        } catch (IOException ex) {
            log.error("Failed to open browser to [" + uri + "]", ex);
            showError();
        }
    }

    /**
     * Shared by all four failure paths, so the user sees the same message whichever step failed.
     */
    private void showError(){
        DialogUtils.notifyLater("Failed to open default system browser", DialogType.ERROR);
    }

}
