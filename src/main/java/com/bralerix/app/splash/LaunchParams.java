package com.bralerix.app.splash;

/**
 * Why the app is opened: the event of the opening ("host_widget_open", ...) and the source that
 * opened it ("widget", "menu_language", ...), which the splash reads as "key_source".
 */
public class LaunchParams {
    public final String event;
    public final String source;

    public LaunchParams(String event, String source) {
        this.event = event;
        this.source = source;
    }
}
