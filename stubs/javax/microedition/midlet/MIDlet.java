/*
 * Stand-in for the J2ME platform's javax.microedition.midlet.MIDlet, hosted by the runtime's Android activity.
 */
package javax.microedition.midlet;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The runtime that creates the MIDlet hands it its host through plain Java types (a javax class
 * may be loaded apart from the app's Android classes, as under Robolectric).
 */
public abstract class MIDlet {
    /** Ends the activity that hosts the MIDlet. */
    public Runnable host;
    /** The application properties of the runtime's settings. */
    public Function<String, String> properties;
    /** Opens a URL in another app. */
    public Consumer<String> browser;

    /**
     * No MIDletStateChangeException is declared here, though MIDP lets startApp and destroyApp
     * throw it.
     */
    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** Ends the activity that hosts the MIDlet. */
    public final void notifyDestroyed() {
        host.run();
    }

    /** An application property of the runtime's settings, or null. */
    public final String getAppProperty(String key) {
        return properties.apply(key);
    }

    /** Opens the URL in another app; the MIDlet need not exit first, so this returns false. */
    public final boolean platformRequest(String url) {
        browser.accept(url);
        return false;
    }
}
