package com.valvotia.sound;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sound bank: every sound as one complete MIDI file, and the music of each stage.
 *
 * File layout of /bin/s.bin (big-endian, as DataInputStream reads it):
 * <pre>
 * short n                  number of sounds (sound indexes 0..n-1)
 * n x { int len            size of the sound
 *       len bytes }        a complete standard MIDI file
 * short m                  entries in the music table (1 + number of stages)
 * short[m] music           [0] = sound index of the main menu music, [1 + s] = music of stage s
 *                          (-1 = no music)
 * </pre>
 */
public class SoundLoader {
  public static byte[][] soundData;
  public static short[] music;

  public static void load(String path) {
    try {
      DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), path));
      soundData = new byte[in.readShort()][];
      for (int i = 0; i < soundData.length; i++) {
        // The size is a full int, so a single sound may exceed 64 KB.
        soundData[i] = new byte[in.readInt()];
        in.readFully(soundData[i]);
      }
      music = new short[in.readShort()];
      for (int i = 0; i < music.length; i++) {
        music[i] = in.readShort();
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sound index of the music of stage, or of the main menu for -1.
   */
  public static int getMusic(int stage) {
    // The table is offset by one. Stage -1 reads music[0] and stage 2 reads music[3]. The result
    // is -1 when the stage has no music.
    return music[stage + 1];
  }

  /**
   * Loads the bank at path and makes one realized MIDI player per sound; a sound the device
   * cannot take leaves its slot null.
   */
  public static Player[] createPlayers(String path, byte type) {
    // The sound type is set before the bank is loaded.
    SoundPlayer.setSoundType(type);
    load(path);
    Player[] players = new Player[soundData.length];
    for (int i = 0; i < players.length; i++) {
      try {
        players[i] = Manager.createPlayer(new ByteArrayInputStream(soundData[i]), "audio/midi");
        // If realize throws, the player already created stays in its slot unrealized. Only a
        // failed createPlayer leaves null.
        players[i].realize();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return players;
  }
}
