/*
 * Plays sound effects on a worker thread of its own, which calls queuePlayer to schedule a sound
 * and checks every 10 ms for one to start. The constructor builds the players through SoundLoader
 * and starts the thread; destroy ends it. Only the latest queued sound is kept, and it starts once
 * the current sound is no longer STARTED. So queuing A and then B while another sound plays leads
 * to B alone playing when that sound ends. The caller's thread and the worker share pendingPlayer,
 * hasPending and loopCount.
 */
package com.valvotia.sound;

import com.mobile.engine.ui.Display;

import game.CMIDlet;

import javax.microedition.media.Player;

public final class SoundThread
        implements Runnable {
    public Player[] players;
    private Player pendingPlayer;
    private Player currentPlayer;
    /**
     * Set by queuePlayer; only run clears it, and only after the pending sound has started.
     */
    private boolean hasPending = false;
    public static boolean vibrationEnabled = false;
    public static boolean playEnabled = false;
    /**
     * Count from the latest queuePlayer call, applied by startPlayer when the pending sound
     * actually starts.
     */
    private int loopCount = 1;
    // the loop count that the current sound was started with
    private int currentLoopCount = 1;
    private volatile boolean running;
    private Thread worker;

    public static void vibrate(CMIDlet midlet, int time) {
        if (vibrationEnabled) {
            try {
                Display.getDisplay(midlet).vibrate(time);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    public SoundThread(String folder, byte type) {
        players = SoundLoader.createPlayers(folder, type);
        running = true;
        worker = new Thread(this);
        // The lowest priority, so playback polling gives way to game threads.
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    //开启播放器，播放音效
    private boolean startPlayer(Player player) {
        boolean bool = false;

        //如果正在播放的音效不为空，且状态为started，就不替换播放该音效
        if ((this.currentPlayer != null) && (this.currentPlayer.getState() == Player.STARTED))
            return bool;
        try {
            //设置循环播放次数
            player.setLoopCount(loopCount);
            player.start();
            this.currentPlayer = player;//将正在播放的音效置为该音效
            this.currentLoopCount = loopCount;
            bool = true;
        } catch (Exception localException) {
            // Returns false after stop, so run keeps the sound pending and retries it.
            this.currentPlayer = player;//置为该音效，再由stop()停止并置空
            stop();
        }
        return bool;
    }

    //是否是正在播放的状态
    public boolean isPlaying() {
        if (this.currentPlayer == null)
            return false;
        // A sound started with a count of -1 counts as playing in any state, until stop clears
        // currentPlayer.
        return (currentLoopCount == -1) || (this.currentPlayer.getState() == Player.STARTED);
    }

    //设置线程的优先级
    public void setPriorityByName(String name) {
        int priority = -1;
        if (name.equals("NORM_PRIORITY"))
            priority = Thread.NORM_PRIORITY;
        else if (name.equals("MIN_PRIORITY"))
            priority = Thread.MIN_PRIORITY;
        else if (name.equals("MAX_PRIORITY")) {
            priority = Thread.MAX_PRIORITY;
        }
        // Any name not listed leaves the priority unchanged.
        if (priority != -1)
            this.worker.setPriority(priority);
    }

    public void destroy() {
        // The loop is ended and joined before stop(), so a sound still pending cannot start after
        // the current sound has been stopped.
        this.running = false;
        this.players = null;
        try {
            this.worker.join();
        } catch (Exception localException) {
        }
        stop();
        this.worker = null;
    }

    //加入将要播放的音效
    public void queuePlayer(int index, int loopCount) {
        // index must lie within players; an empty slot is ignored without changing any pending
        // sound.
        if ((!(playEnabled)) || (this.players[index] == null)) {
            return;
        }
        this.loopCount = loopCount;//设置循环的次数
        this.pendingPlayer = this.players[index];//将将要播放的音效置为该音效
        this.hasPending = true;
    }

    //播放线程运行体
    @Override
    public void run() {
        while (this.running) {
            //当有待播放的音效并且播放成功，就清除待播放状态
            if (this.hasPending) {
                // A sound queued while this one was starting stays pending.
                Player player = this.pendingPlayer;
                if ((startPlayer(player)) && (this.pendingPlayer == player)) {
                    this.hasPending = false;
                    this.pendingPlayer = null;
                }
            }
            Thread.yield();
            try {
                // Sets the 10 ms polling period between checks for a pending sound.
                Thread.sleep(10L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }
    }

    //停止播放
    public void stop() {
        // Only the current sound is stopped; a pending sound stays queued and run still starts it.
        if (this.currentPlayer != null) {
            if (this.currentPlayer.getState() == Player.STARTED)
                try {
                    this.currentPlayer.stop();
                } catch (Exception localException) {
                }
            this.currentPlayer = null;
        }
    }
}
