/*
 * Stand-in for the J2ME platform's javax.microedition.media.MediaException.
 */
package javax.microedition.media;

/**
 * Only the message constructor is given; MMAPI also has a no-argument one.
 */
public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
