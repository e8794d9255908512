/*
 * Keeps key state as static bit masks, one flag bit per key. Input comes either from a six-slot
 * ring queue of whole key snapshots or, while replayMode is set, from four-number commands in
 * replayCommands. update() runs once per frame: it takes the next snapshot, compares it with the
 * previous heldKeys to fill pressedKeys and releasedKeys, then runs double-tap detection, and the
 * query methods and readNumberInput read those fields afterward. mapCodeToFlag turns raw key codes
 * into flags and mapKeyToFlag turns replay key indices into the same flags.
 */
package com.game.engine.input;

import game.GameCanvas;

import java.util.Vector;

/**
 * 按键输入管理类
 * 处理游戏中的各种输入事件
 */
public class KeyInput {
    public static final int KEY_NONE = 0x0000;

    public static final int KEY_GROUP_1 = 0x000C;  // KEY_FLAG_4 | KEY_FLAG_8

    public static final int KEY_GROUP_2 = 0x0060;  // KEY_FLAG_32 | KEY_FLAG_64

    public static final int KEY_GROUP_3 = 0x0300;  // KEY_FLAG_256 | KEY_FLAG_512

    public static final int KEY_GROUP_4 = 0x036C;  // KEY_GROUP_1 | KEY_GROUP_2 | KEY_GROUP_3

    public static final int KEY_GROUP_5 = 0x0C10;  // KEY_FLAG_16 | KEY_FLAG_1024 | KEY_FLAG_2048

    public static final int MASK_GROUP_1 = 0x000C;

    public static final int MASK_GROUP_2 = 0x0060;

    public static final int MASK_GROUP_3 = 0x0300;

    /**
     * In mapCodeToFlag, 0x4000 comes from the fire action or code 53, and 0x1000 from the left
     * soft key.
     */
    public static final int KEY_MASK_20480 = 0x5000; // KEY_FLAG_16384 | KEY_FLAG_4096

    /**
     * The flag mapCodeToFlag gives KEY_ACTION_SOFT_RIGHT.
     */
    public static final int KEY_MASK_8192 = 0x2000;

    /**
     * This covers the ten flags that readNumberInput reads as digits: 1, 2, 4, 8, 16, 32, 64, 256,
     * 512 and 16384.
     */
    public static final int KEY_MASK_NUMBER = 0x437F;  // 数字键与方向键的标志位

    // 按键动作码（mapCodeToFlag 的输入）
    public static final int KEY_ACTION_UP = 1;
    public static final int KEY_ACTION_DOWN = 2;
    public static final int KEY_ACTION_LEFT = 3;
    public static final int KEY_ACTION_RIGHT = 4;
    public static final int KEY_ACTION_SOFT_LEFT = 6;
    public static final int KEY_ACTION_SOFT_RIGHT = 7;
    public static final int KEY_ACTION_FIRE = 5;

    public static final int KEY_CODE_MINUS_ONE = -1;
    public static final int KEY_CODE_MINUS_ELEVEN = -11;

    public static final byte KEY_BYTE_6 = 6;

    public static final int KEY_COUNT_3 = 3;

    // 按键标志位掩码
    public static final int
            KEY_FLAG_1 = 1,
            KEY_FLAG_2 = 2,
            KEY_FLAG_4 = 4,
            KEY_FLAG_8 = 8,
            KEY_FLAG_16 = 0x10,
            KEY_FLAG_32 = 0x20,
            KEY_FLAG_64 = 0x40,
            KEY_FLAG_128 = 0x80,
            KEY_FLAG_256 = 0x100,
            KEY_FLAG_512 = 0x200,
            KEY_FLAG_1024 = 0x400,
            KEY_FLAG_2048 = 0x800,
            KEY_FLAG_4096 = 0x1000,
            KEY_FLAG_8192 = 0x2000,
            KEY_FLAG_16384 = 0x4000,
            KEY_FLAG_32768 = 0x8000,
            KEY_FLAG_65536 = 0x10000,
            KEY_FLAG_131072 = 0x20000;

    public static final byte STATE_INPUT_2 = 2;

    public static final byte STATE_INPUT_0 = 0;

    // ========== 按键状态管理 ==========

    public static int heldKeys = 0;         // 当前按下的键

    public static int pressedKeys = 0;      // 本帧新按下的键

    public static int releasedKeys = 0;     // 本帧新释放的键

    public static int doubleTapKeys = 0;    // 双击的键

    public static int lastPressedKeys = 0;  // 上次按下、等待双击判定的键

    /**
     * Decimal number built one digit per frame by readNumberInput; reset() sets it back to 0.
     */
    public static int numberInput = 0;

    public static int framesSinceChange = 0; // 距上次按下的帧数

    /**
     * dequeueKey returns this when the queue is empty; with the default 0, an empty-queue frame
     * reports every held key as released.
     */
    public static int idleKeys = 0;          // 队列为空时返回的按键状态

    private static int queueTail;

    /**
     * Next slot dequeueKey reads, while queueTail is the next slot enqueueKey writes; equal
     * indices mean the queue is empty.
     */
    private static int queueHead;

    /**
     * Set by startReplay and cleared by update once replayCommands runs out.
     */
    public static boolean replayMode;

    private static int[] keyQueue;

    // 重放命令，每条四项：[键索引, 动作, 持续帧数, 重复次数]
    public static Vector replayCommands;

    static {
        // Six slots, but one always stays free so a full queue differs from an empty one, leaving
        // room for five snapshots.
        keyQueue = new int[6];

        // Commands are held as Strings and parsed with Integer.parseInt in update.
        replayCommands = new Vector();
    }

    /**
     * 将按键状态放入环形缓冲队列
     *
     * @param key 按键状态
     * @return 队列已满时返回 false
     */
    public static boolean enqueueKey(int key) {
        boolean queued;
        // Full when moving the tail would land on the head: with head 0 and tail 5, (5 + 1) % 6 is
        // 0, so this key is dropped and false returned.
        if ((queueTail + 1) % 6 == queueHead) {
            queued = false;
        } else {
            keyQueue[queueTail] = key;
            queueTail = (queueTail + 1) % 6;
            queued = true;
        }
        return queued;
    }

    /**
     * 检查按键是否刚按下（本帧按下而上一帧未按下）
     *
     * @param keyFlags 要检测的按键标志位掩码
     * @return true表示按键刚按下
     */
    public static boolean isKeyJustPressed(final int keyFlags) {
        return (pressedKeys & keyFlags) != KEY_NONE;
    }

    /**
     * 检查按键当前是否处于按下状态
     *
     * @param keyFlags 要检测的按键标志位掩码
     * @return true表示按键处于按下状态
     */
    public static boolean isKeyHeld(final int keyFlags) {
        return (heldKeys & keyFlags) != KEY_NONE;
    }

    /**
     * 检查按键是否被双击
     *
     * @param keyFlags 要检测的按键标志位掩码
     * @return true表示按键被双击
     */
    public static boolean isKeyDoubleTapped(final int keyFlags) {
        // doubleTapKeys lasts only one update: the next call clears it whether or not a key is
        // pressed.
        return (doubleTapKeys & keyFlags) != KEY_NONE;
    }

    /**
     * 取本帧新按下的键中属于指定掩码的部分
     *
     * @param keyFlags 要检测的按键标志位掩码
     * @return 指定按键组的按键状态
     */
    public static final int pressedMask(final int keyFlags) {
        return pressedKeys & keyFlags;
    }

    /**
     * 开始重放按键命令
     *
     * @param commands 命令数据，每四项为一条命令
     */
    public static void startReplay(int[] commands) {
        // commands.length should be a multiple of four, laid out as [key index, action, hold
        // frames, repeat count]; update reads four elements at once and throws if fewer remain. A
        // second call appends after any commands still pending.
        replayMode = true;
        for (int i = 0; i < commands.length; i++) {
            replayCommands.addElement(String.valueOf(commands[i]));
        }
    }

    /**
     * 清空按键缓冲队列和所有按键状态
     */
    public static void reset() {
        // replayMode and replayCommands are left alone, which update relies on when it calls reset
        // between repeats of a replay command.
        releasedKeys = KEY_NONE;
        heldKeys = KEY_NONE;
        pressedKeys = KEY_NONE;
        doubleTapKeys = KEY_NONE;
        lastPressedKeys = KEY_NONE;
        framesSinceChange = KEY_NONE;
        idleKeys = KEY_NONE;
        numberInput = KEY_NONE;
        int i;// 清空按键队列
        // Zeroes all six slots from index 5 down to 0; setting head and tail equal afterward
        // empties the queue.
        for (i = 6; i > KEY_NONE; i--) {
            keyQueue[i - 1] = KEY_NONE;
        }
        queueHead = KEY_NONE;
        queueTail = KEY_NONE;
    }

    /**
     * 从队列中取出按键状态，队列为空时返回空闲按键状态
     */
    public static int dequeueKey() {
        int key;
        if (queueTail == queueHead) {
            key = idleKeys;
        } else {
            key = keyQueue[queueHead];
            queueHead = (queueHead + 1) % 6;
        }
        return key;
    }

    /**
     * 每帧更新按键状态
     *
     * 执行顺序：
     * 1. 重放模式下处理重放命令，否则从队列读取按键
     * 2. 更新按键状态（heldKeys, pressedKeys, releasedKeys）
     * 3. 处理双击逻辑
     */
    public static void update() {
        if (replayMode) {// 重放模式
            // With no commands left, replay ends and this frame returns before touching any key
            // field, so the previous frame's pressedKeys and doubleTapKeys stay set.
            if (replayCommands.size() == 0) {
                replayMode = false;
                if (GameCanvas.prevState == 16) {
                    GameCanvas.changeState(GameCanvas.prevState);
                }
                return;
            }
            // The command at the front occupies elements 0 to 3; only elements 2 and 3 are
            // rewritten in place as they count down.
            final int holdFrames = Integer.parseInt((String) replayCommands.elementAt(2));
            final int action = Integer.parseInt((String) replayCommands.elementAt(1));
            final int repeatCount = Integer.parseInt((String) replayCommands.elementAt(KEY_COUNT_3));
            int value;
            final int keyIndex = Integer.parseInt((String) replayCommands.elementAt(KEY_NONE));// 获取键索引
            value = mapKeyToFlag(keyIndex);// 键索引→标志位映射
            // Clearing the bit from heldKeys before the diff below makes that key count as newly
            // pressed this frame even if it was already held.
            if (action == 2) {// 释放
                heldKeys &= ~value;
            }
            // Hold count 0 turns the snapshot into no keys, since value &= ~value is 0. Trace [k,
            // a, 1, 1]: frame 1 presses k and sets hold to 0; frame 2 sees hold 0 and repeat 1, so
            // reset() clears all key state and repeat becomes 0; frame 3 sees hold 0 and repeat 0,
            // removes the command and reports no keys. The hold count is not restored, so a repeat
            // does not press the key again.
            if (holdFrames == KEY_NONE) {
                value &= ~value;
                if (repeatCount > KEY_NONE) {// 继续重复
                    reset();
                    replayCommands.removeElementAt(KEY_COUNT_3);
                    replayCommands.insertElementAt(String.valueOf(repeatCount - 1), KEY_COUNT_3);
                    return;
                } else {// 移动到下一个命令
                    // Removing from index 3 down to 0 keeps each lower index valid while the
                    // higher ones go.
                    replayCommands.removeElementAt(KEY_COUNT_3);
                    replayCommands.removeElementAt(2);
                    replayCommands.removeElementAt(1);
                    replayCommands.removeElementAt(KEY_NONE);
                }
            } else if (holdFrames > KEY_NONE) {
                replayCommands.removeElementAt(2);
                replayCommands.insertElementAt(String.valueOf(holdFrames - 1), 2);
            }
            // Example: heldKeys 0b0101 and value 0b0110 give pressedKeys 0b0010 and releasedKeys
            // 0b0001.
            pressedKeys = ~heldKeys & value;// 新按下的键
            releasedKeys = heldKeys & ~value;// 新释放的键
            heldKeys = value;// 当前按下的键
        } else {// 正常模式
            final int key = dequeueKey();
            pressedKeys = ~heldKeys & key;// 新按下的键
            releasedKeys = heldKeys & ~key;// 新释放的键
            heldKeys = key;// 当前按下的键
        }
        // ========== 双击处理 ==========
        framesSinceChange++;
        if (pressedKeys != KEY_NONE) {
            // A double tap needs the exact same set of new presses within three updates of the
            // recorded one: a press recorded at counter 0 matches at counters 1, 2 or 3, but at 4
            // it becomes a new first press.
            if (lastPressedKeys != KEY_NONE && framesSinceChange < 4 && lastPressedKeys == pressedKeys) {
                doubleTapKeys = pressedKeys;// 双击检测（4帧内相同键）
                // Clearing the record means a third quick press starts a new pair instead of
                // another double tap.
                lastPressedKeys = KEY_NONE;
            } else {// 记录本次按键，重新计时
                framesSinceChange = KEY_NONE;
                doubleTapKeys = KEY_NONE;
                lastPressedKeys = pressedKeys;
            }
        } else {
            if (doubleTapKeys != KEY_NONE) {// 重置双击
                doubleTapKeys = KEY_NONE;
            }
        }
    }

    public static boolean hasPressed() {
        return pressedKeys != KEY_NONE;
    }

    /**
     * 键索引映射到标志位
     *
     * @param keyIndex 键索引（0-11）
     * @return 对应的按键标志位，无效索引返回 -1
     */
    public static int mapKeyToFlag(final int keyIndex) {
        // Index i gives the same flag as mapCodeToFlag(48 + i) for 0 to 9, mapCodeToFlag(42) for
        // 10 and mapCodeToFlag(35) for 11.
        int value;
        switch (keyIndex) {
            case 0:
                value = KEY_FLAG_16;
                break;
            case 1:
                value = KEY_FLAG_32;
                break;
            case 2:
                value = KEY_FLAG_1;
                break;
            case 3:
                value = KEY_FLAG_64;
                break;
            case 4:
                value = KEY_FLAG_4;
                break;
            case 5:
                value = KEY_FLAG_16384;
                break;
            case 6:
                value = KEY_FLAG_8;
                break;
            case 7:
                value = KEY_FLAG_256;
                break;
            case 8:
                value = KEY_FLAG_2;
                break;
            case 9:
                value = KEY_FLAG_512;
                break;
            case 10:
                value = KEY_FLAG_1024;
                break;
            case 11:
                value = KEY_FLAG_2048;
                break;
            default:
                // -1 has every bit set, so an out-of-range index yields a mask that matches all
                // keys.
                value = KEY_CODE_MINUS_ONE;
                break;
        }
        return value;
    }

    /**
     * 将按键码转换为游戏标志位
     * @param keyCode 原始按键码（负值取绝对值）
     * @return 转换后的游戏标志位，0表示无效按键
     */
    public static int mapCodeToFlag(final int keyCode) {// 取绝对值，处理负值按键码
        // Negative codes fold onto positive ones, so -3 and 3 both give KEY_FLAG_4; each direction
        // and fire has two codes, its action code and one from 50 to 56.
        int nKey = keyCode < 0 ? -keyCode : keyCode;
        int value;
        switch (nKey) {
            case KEY_CODE_MINUS_ONE: value = KEY_FLAG_32768; break;
            case KEY_ACTION_UP: case 50: value = KEY_FLAG_1; break;
            case KEY_ACTION_DOWN: case 56: value = KEY_FLAG_2; break;
            case KEY_ACTION_LEFT: case 52: value = KEY_FLAG_4; break;
            case KEY_ACTION_RIGHT: case 54: value = KEY_FLAG_8; break;
            case KEY_ACTION_FIRE: case 53: value = KEY_FLAG_16384; break;
            case KEY_ACTION_SOFT_LEFT: value = KEY_FLAG_4096; break;
            case KEY_ACTION_SOFT_RIGHT: value = KEY_FLAG_8192; break;
            case 35: value = KEY_FLAG_2048; break;
            case 42: value = KEY_FLAG_1024; break;
            case 48: value = KEY_FLAG_16; break;
            case 49: value = KEY_FLAG_32; break;
            case 51: value = KEY_FLAG_64; break;
            case 55: value = KEY_FLAG_256; break;
            case 57: value = KEY_FLAG_512; break;
            default: value = KEY_NONE; break;
        }
        return value;
    }

    /**
     * 读取数字键输入，每按一个数字键在当前值后追加一位
     *
     * @return 当前累积的数值
     */
    public static int readNumberInput() {
        final int pressed = pressedMask(KEY_MASK_NUMBER);
        if (pressed != KEY_NONE) {
            // Multiplying first lets the 0x10 flag, which matches no branch, append a 0 digit;
            // with several number keys in one frame only the first branch in this order counts.
            // Example: 12 then flag 0x40 gives 120 + 3 = 123. Past 2147483647 the int wraps
            // silently.
            numberInput *= 10;// 数字键 0 只左移一位
            if ((pressed & KEY_FLAG_32) != 0) {
                numberInput += 1;
            } else if ((pressed & KEY_FLAG_1) != 0) {
                numberInput += 2;
            } else if ((pressed & KEY_FLAG_64) != 0) {
                numberInput += 3;
            } else if ((pressed & KEY_FLAG_4) != 0) {
                numberInput += 4;
            } else if ((pressed & KEY_FLAG_16384) != 0) {
                numberInput += 5;
            } else if ((pressed & KEY_FLAG_8) != 0) {
                numberInput += 6;
            } else if ((pressed & KEY_FLAG_256) != 0) {
                numberInput += 7;
            } else if ((pressed & KEY_FLAG_2) != 0) {
                numberInput += 8;
            } else if ((pressed & KEY_FLAG_512) != 0) {
                numberInput += 9;
            }
            System.out.println(numberInput);
        }
        return numberInput;
    }
}
