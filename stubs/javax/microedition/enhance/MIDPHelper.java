/*
 * Stand-in for the J2ME-on-Android runtime's javax.microedition.enhance.MIDPHelper: opens the game's
 * packaged files (class resources such as "/bin/map.bin").
 */
package javax.microedition.enhance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MIDPHelper {

    /**
     * The whole resource at the absolute path, held in memory so that read(byte[]) and skip(n) give
     * full counts. A missing or unreadable resource reads as empty, so the first read throws EOFException
     * (an IOException, which the callers handle).
     */
    public static InputStream b(Class<?> c, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = MIDPHelper.class.getResourceAsStream(path);
        if (in == null) {
            System.err.println("MIDPHelper: no resource " + path);
        } else {
            try {
                try {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        out.write(chunk, 0, n);
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                out.reset();
            }
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
