/*
 * Stand-in for the J2ME platform's javax.microedition.media.Manager: makes players of the plain sound
 * device in Player (no audio out).
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Manager {

    /** Reads the whole stream; the player is UNREALIZED. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = stream.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        return new Player(out.toByteArray(), type);
    }
}
