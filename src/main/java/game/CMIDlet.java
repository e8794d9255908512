/*
 * Connects the game to the MIDlet lifecycle. startApp creates the single GameCanvas on first use,
 * shows it and starts MIDI playback. pauseApp stops the MIDI player and moves state 4 to 7.
 * destroyApp clears both static references, so a later startApp builds a fresh canvas.
 */
package game;

import com.mobile.engine.ui.Display;
import com.valvotia.sound.SoundPlayer;

import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {

   public static GameCanvas canvas;
    public static CMIDlet instance;


    public CMIDlet() {
        instance = this;
    }

    @Override
    public void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }

        Display.getDisplay(instance).setCurrent(canvas);

        // Music is started on every resume except when the canvas is in state 7, the state that
        // pauseApp sets.
        if (GameCanvas.state != 7) {
            SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
        }
    }

    @Override
    public void pauseApp() {  
        if (SoundPlayer.sfxEnabled) {
            SoundPlayer.closeMidiPlayer();
        }
        if (GameCanvas.state == 4) {
            GameCanvas.changeState(7);
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        instance.notifyDestroyed();

        instance = null;
        canvas = null;   
    }

   
}
