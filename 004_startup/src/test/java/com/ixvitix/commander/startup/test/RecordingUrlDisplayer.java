package com.ixvitix.commander.startup.test;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.awt.HtmlBrowser;
import org.openide.util.Lookup;

/** Test stand-in for the browser (registered for the tests only): keeps each URL the program opens. */
public class RecordingUrlDisplayer extends HtmlBrowser.URLDisplayer {

    /**
     * Read from the test thread while the program adds to it.
     */
    public final List<URL> urls = new CopyOnWriteArrayList<>();

    public static RecordingUrlDisplayer getDefault() {
        return Lookup.getDefault().lookup(RecordingUrlDisplayer.class);
    }

    @Override
    public void showURL(URL url) {
        // Only kept: no browser is opened.
        urls.add(url);
    }
}
