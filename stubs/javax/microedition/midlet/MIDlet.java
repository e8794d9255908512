/*
 * Stand-in for the J2ME platform's javax.microedition.midlet.MIDlet, hosted by the runtime's Android activity.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.briviro.core.ApplicationManager;

public abstract class MIDlet {

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** Ends the activity that hosts the MIDlet. */
    public final void notifyDestroyed() {
        final Activity activity = ApplicationManager.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
            }
        });
    }

    /** An application property of the runtime's settings, or null. */
    public final String getAppProperty(String key) {
        return ApplicationManager.getAppProperty(key);
    }

    /** Opens the URL in another app; the MIDlet need not exit first, so this returns false. */
    public final boolean platformRequest(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationManager.getActivity().startActivity(intent);
        return false;
    }
}
