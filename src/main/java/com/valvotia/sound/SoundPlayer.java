/*
 * Plays sounds from a bank that SoundLoader loads into the byte arrays of SoundLoader.soundData,
 * one MIDI sound per index, and controls vibration. loadSoundBank must run first: it loads the
 * bank and sizes the players array that playPlayer, stopPlayer and resumePlayers index. playPlayer
 * releases every player in that array before it builds a new one for the requested sound. playMidi
 * instead keeps one shared midiPlayer and rebuilds it only when the requested index differs from
 * sfxIndex. All state is static, so every caller shares the same players.
 */
package com.valvotia.sound;

import com.mobile.engine.ui.Display;

import game.CMIDlet;
import game.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {
  private static int musicIndex;
  public static boolean musicEnabled = false;
  /**
   * Index last passed to playMidi, stored even while sound effects are off, so that a later call
   * with the same index can reuse midiPlayer.
   */
  private static int sfxIndex;
  public static boolean sfxEnabled = false;
  public static boolean vibrationEnabled = false;
  private static final byte defaultSoundType = 4;
  public static byte soundType;
  public static final String SOUND_BANK_PATH = "/bin/s.bin";
  private static Player[] players; //声音资源播放器数组
  private static Player midiPlayer; //midi格式播放器

  public static int getSfxIndex() {
    return sfxIndex;
  }

  public static int getMusicIndex() {
    return musicIndex;
  }

  public static void reset() {
  }

  //震动手机
  public static void vibrate(CMIDlet midlet, int time) {
    if (vibrationEnabled) {
      try {
        Display.getDisplay(midlet).vibrate(time);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  //重新启动已打开的音乐和音效
  public static void resumePlayers() {
    if (players != null)
      try {
        // A negative index skips that player, and nothing happens before loadSoundBank has created
        // the array.
        if ((musicEnabled) && (musicIndex >= 0) && (players[musicIndex] != null))
          players[musicIndex].start(); //恢复音乐播放
        if ((sfxEnabled) && (sfxIndex >= 0) && (players[sfxIndex] != null))
          players[sfxIndex].start(); //恢复音效播放
      } catch (Exception localException) {
        localException.printStackTrace();
      }
  }

  //关闭声音
  public static void closeMidiPlayer() {
    try {
      //如果播放器不为空,就关闭该播放器
      if (midiPlayer != null) {
        //如果播放器的状态为started,则停止播放
        if (midiPlayer.getState() == Player.STARTED)
          midiPlayer.stop();
        midiPlayer.close();
        // Clearing the field makes the next playMidi build a new player, even for the same index.
        midiPlayer = null;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  //加载声音资源
  public static void loadSoundBank(String soundBankPath, byte type) {
    // The type is stored before the bank is loaded, so it is already set while SoundLoader reads
    // the bank.
    setSoundType(type);
    SoundLoader.load(soundBankPath);
    // One slot per sound; playPlayer makes the player of a sound each time it plays it.
    players = new Player[SoundLoader.soundData.length];
  }

  //设置声音资源的类型
  public static void setSoundType(byte type) {
    soundType = type;
  }

  //播放声音资源
  public static void playPlayer(int index, int loopCount) {
    //声音没有打开，就不播放
    if (sfxEnabled) {
      // Requires loadSoundBank to have run, and index must lie within the bank.
      int i;
      try {
        //先停止所有正在播放的声音
        for (i = 0; i < players.length; ++i) {
          //如果该音效不存在
          if (players[i] == null)
            continue;
          //停止音效，如果该音效的状态为started
          if (players[i].getState() == Player.STARTED)
            players[i].stop();
          //如果该音效的状态为prefetched
          if (players[i].getState() == Player.PREFETCHED)
            players[i].deallocate();
          //关闭音效，如果该音效的状态为realized或unrealized
          if ((players[i].getState() != Player.REALIZED) && (players[i].getState() != Player.UNREALIZED))
            continue;
          players[i].close();
        }

        //准备播放的音效
        // The loop above has closed every earlier player, so the sound gets a new one.
        players[index] = Manager.createPlayer(new ByteArrayInputStream(SoundLoader.soundData[index]), "audio/midi");
        // prefetch gets the player's resources before start, so start has less work to do.
        players[index].prefetch();
        //设置循环播放的次数
        players[index].setLoopCount(loopCount);
        //开始播放音效
        players[index].start();
      } catch (MediaException localMediaException) {
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      }
    }
  }

  //播放midi格式的播放器
  //如果请求的序号与当前的相同且正在播放，就不重新创建播放器
  public static void playMidi(int index, int loopCount) {
    ByteArrayInputStream ByteArrayInput;
    // While sound effects are off, only the index is recorded. Once they are on again, a call with
    // the same index starts the existing midiPlayer if there is one.
    if (!(sfxEnabled)) {
      sfxIndex = index;
      return;
    }
    //无效序号，直接返回
    if (index < 0)
      return;

    //播放器为空，或传入的序号与现在的不同，则关闭旧的播放器并重新创建
    if ((midiPlayer == null) || (sfxIndex != index)) {
      closeMidiPlayer();
      sfxIndex = index;
      //创建输入流，用以解析指定的声音
      ByteArrayInput = new ByteArrayInputStream(SoundLoader.soundData[index], 0, SoundLoader.soundData[index].length);
      try {
        //创建对应的播放器，音频格式为MIDI
        midiPlayer = Manager.createPlayer(ByteArrayInput, "audio/midi");
        //准备播放器
        midiPlayer.realize();
        //设置本播放器的循环播放次数
        midiPlayer.setLoopCount(loopCount);
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      } catch (MediaException localMediaException) {
        localMediaException.printStackTrace();
      }
    } else {
      //已经在播放，直接返回
      if (midiPlayer.getState() == Player.STARTED)
        return;
    }
    //启动播放器
    try {
      // If createPlayer failed, midiPlayer is still null after closeMidiPlayer, and the exception
      // from start is caught below.
      midiPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //停止声音播放器
  public static void stopPlayer(int index) {
    try {
      // A slot stays empty until playPlayer has built a player for that index.
      if (players[index] == null) {//如果播放器为空，打印无声音状态
        System.out.println(new StringBuffer().append(">>>>>>>  m_sound[").append(index).append("]").append("不存在 ").toString());
        return;
      }
      // The player is stopped but not closed, so resumePlayers can start it again, and playPlayer
      // later closes it. Errors, such as an index out of range, are silently ignored.
      if (players[index].getState() == Player.STARTED) //停止正在播放的声音
        players[index].stop();
    } catch (Exception localException) {
    }
  }
}
