/*
 * Parses the URL once in the constructor, so a bad string fails there rather than on click.
 */
package com.ixvitix.commander.common.webbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Convenience class for opening an URL
 */
public class OpenUrlAction implements ActionListener {

    final URL url;

    public OpenUrlAction(final String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // getDefault is inherited and static, so this uses the registered default displayer.
        ExternalUrlDisplayer.getDefault().showURLExternal(url);
    }

}
