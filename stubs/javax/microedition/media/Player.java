/*
 * Stand-in for the J2ME platform's javax.microedition.media.Player: a plain sound device with no audio
 * out. It keeps the MMAPI life cycle, and a started MIDI sound ends after its length times the loop count.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

public class Player {
    public static final int UNREALIZED = 100;
    public static final int REALIZED = 200;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;
    public static final int CLOSED = 0;

    private final byte[] data;
    private final String type;
    private int state = UNREALIZED;
    private int loopCount = 1;
    /** Length of one play in ms, or -1 when unknown (then it plays until stopped). */
    private long length = -1;
    private long startTime;

    Player(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public synchronized int getState() {
        if (state == STARTED && length >= 0 && loopCount > 0
                && System.currentTimeMillis() - startTime >= length * loopCount) {
            state = PREFETCHED;
        }
        return state;
    }

    /** Reads the sound's length from a MIDI file. */
    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            if ("audio/midi".equals(type) || "audio/mid".equals(type)) {
                try {
                    length = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength() / 1000;
                } catch (InvalidMidiDataException e) {
                    throw new MediaException("not a MIDI file: " + e.getMessage());
                } catch (IOException e) {
                    throw new MediaException(e.toString());
                }
            }
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    /** Back to REALIZED, stopping first if started. */
    public synchronized void deallocate() {
        checkOpen();
        if (getState() >= PREFETCHED) {
            state = REALIZED;
        }
    }

    /** Loops forever with -1. */
    public synchronized void setLoopCount(int count) {
        // Any count is taken here, while MMAPI throws IllegalArgumentException for 0 and
        // IllegalStateException on a started player.
        checkOpen();
        loopCount = count;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (getState() != STARTED) {
            state = STARTED;
            startTime = System.currentTimeMillis();
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (getState() == STARTED) {
            state = PREFETCHED;
        }
    }

    public synchronized void close() {
        state = CLOSED;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }
}
