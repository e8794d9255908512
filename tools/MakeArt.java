import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Makes the project's placeholder art: one solid shape on a transparent ground a file.
 * Run from the project's root: java tools/MakeArt.java
 * Add a line to main for each new file.
 */
public class MakeArt {
    public static void main(String[] args) throws Exception {
        // The splash logo (runtime settings, SplashScreen LOGO).
        oval("src/main/resources/splash/logo.png", 160, 160, 0x2060c0);
        // The ad SDK's default ad icon, shown until an ad's own logo is loaded.
        rect("src/main/assets/adicon.png", 40, 40, 0x808080);
        // The stand-in ad service's logos, one hue per ad (stubs/device/AdServer.java).
        for (int i = 0; i < 12; i++) {
            // Twelve hues 30 degrees apart, one per file from 1001.png to 1012.png. new Color(int)
            // ignores the alpha byte HSBtoRGB returns, so each logo is opaque.
            rect("stubs/device/logos/" + (1001 + i) + ".png", 40, 40, Color.HSBtoRGB(i / 12f, 0.8f, 0.9f));
        }
    }

    static void oval(String path, int w, int h, int rgb) throws Exception {
        save(path, w, h, rgb, true);
    }

    static void rect(String path, int w, int h, int rgb) throws Exception {
        save(path, w, h, rgb, false);
    }

    static void save(String path, int w, int h, int rgb, boolean oval) throws Exception {
        // An ARGB image starts fully transparent, so whatever the oval leaves uncovered stays
        // clear.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        if (oval) {
            g.fillOval(0, 0, w, h);
        } else {
            g.fillRect(0, 0, w, h);
        }
        g.dispose();
        File f = new File(path);
        // The path must have a folder part: a bare file name has no parent, and this line would
        // then throw.
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }
}
