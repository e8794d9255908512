package com.valvotia.script;

import com.a.a.f.ResourceLoader;
import com.game.actor.Actor;

import game.GameCanvas;
import game.GameUtil;
import game.SmithMenu;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

/**
 * Stage script engine: the script variables and tables, the quest entries, and the engine that
 * drives the states only a script enters (15 dialog, 16 script, 17 camera pan, 18 choice),
 * scripted moves and animations, stage changes and the menu pages.
 *
 * vars       - the script variables, one short array (22 hero switch, 47/48 skill slots 2/3,
 *              38+n map nodes, quest states 1..99);
 * flagTable, stateTable - two tables the save keeps with vars; a new game clears flagTable;
 * running    - a script is running; no actor starts another one;
 * castCount  - scripted animations still playing; Actor counts it down;
 * moveCount  - scripted moves still running; Actor counts it down.
 *
 * /bin/script.bin (big-endian; "UTF" = readUTF):
 *   short V; V bytes       variable types (2 = reset to 0 on every scene entry)
 *   short Q; Q x {UTF title; UTF detail}   quest entries, the quest id is the variable index
 *   byte S; int[S+1]       offsets of the stage blocks, counted from the byte after the table
 *   stage block: short T; T x {short n; short[n] signs (triples text position, type, argument);
 *                UTF text}
 *                short N; N x {byte c; c x {byte len; len bytes condition};
 *                              short k; k x {byte len; len bytes command}}
 * A script (the id an actor's record names in word 5) starts when all its conditions hold:
 *   0             the hero touches the actor
 *   1 var value   vars[var] == value
 * A command is an opcode byte and its arguments, each a short:
 *   0 end
 *   1 dialog      type (menuType), speaker (map actor id, -1 none), text, portrait (-1 none), side
 *   2 choice      choice (choice.bin); the row chosen goes to ResourceLoader.choiceFlags
 *   3 set         var, value
 *   4 test        kind (0 variable, 1 choice result), index, value, target: unless the value
 *                 matches, the script goes on at command target
 *   5 pan         x, y (world pixels of the view centre; x < 0 the hero), speed (256 = 1 px a frame);
 *                 the view stays where the script puts it until the script ends
 *   6 move        actor, dx, dy (pixels), speed (pixels a frame), blocking
 *   7 animation   actor, animation, times, next animation (-1 hold the last frame), blocking
 *   8 wait        frames
 *   9 stage       stage, x, y, face, script (the script of the new stage to go on with, -1 none)
 *  10 menu        page (11 shop, 2, 4, 5), shop
 */
public class Script {
    /**
     * vars, flagTable and stateTable are all sized to the variable count by init.
     */
    public static short[] vars;
    // 2 = the variable is reset to 0 on every scene entry
    public static byte[] varTypes;
    public static short[] flagTable;
    public static short[] stateTable;
    // two texts per quest id: title at 2*id, detail at 2*id+1
    public static String[] entryTexts;

    public static boolean running;
    public static int castCount;
    public static int moveCount;
    public static Command current;

    // stage data: dialog texts with their sign triples (text position, sign type, argument)
    public static String[] texts;
    public static short[][] textSigns;
    // commands and start conditions of each script of the stage
    public static byte[][][] scripts;
    public static byte[][][] triggers;

    // the running script, its next command, frames left to wait, and the script to go on with
    // once a stage change has loaded the new stage
    private static byte[][] run;
    private static int pc;
    private static int waitTime;
    private static int pending = -1;

    /**
     * The command now running; blocking means the script waits until it has finished.
     */
    public static class Command {
        public boolean blocking;
    }

    /**
     * Reads the header on every call and returns the stream placed on the stage-block count. load
     * relies on that position.
     */
    private static DataInputStream open() throws IOException {
        DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), "/bin/script.bin"));
        int n = in.readShort();
        varTypes = new byte[n];
        in.readFully(varTypes);
        entryTexts = new String[in.readShort() * 2];
        for (int i = 0; i < entryTexts.length; ++i) {
            entryTexts[i] = in.readUTF();
        }
        return in;
    }

    /**
     * Must run before load, trigger or any command, since they index vars.
     */
    public static void init() {
        try {
            open().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vars = new short[varTypes.length];
        flagTable = new short[varTypes.length];
        stateTable = new short[varTypes.length];
    }

    /**
     * Takes the texts and scripts of a stage (none when the file has no block for it). A stage
     * change that names a script of the new stage starts it here; the scene entry then goes to
     * state 16.
     */
    public static void load(int stageId) {
        // Empty tables first. A stage with no block, or a read error, then leaves no scripts, and
        // trigger returns at once for any non-negative scriptId.
        texts = new String[0];
        textSigns = new short[0][];
        scripts = new byte[0][][];
        triggers = new byte[0][][];
        try {
            DataInputStream in = open();
            int[] offsets = new int[in.readByte() + 1];
            for (int i = 0; i < offsets.length; ++i) {
                offsets[i] = in.readInt();
            }
            if (stageId < offsets.length - 1) {
                // Offsets count from the byte after the table, which is where the stream now
                // stands. With offsets {0, 120, 300}, stage 1 skips 120 bytes.
                in.skip(offsets[stageId]);
                texts = new String[in.readShort()];
                textSigns = new short[texts.length][];
                for (int i = 0; i < texts.length; ++i) {
                    textSigns[i] = new short[in.readShort()];
                    for (int j = 0; j < textSigns[i].length; ++j) {
                        textSigns[i][j] = in.readShort();
                    }
                    texts[i] = in.readUTF();
                }
                scripts = new byte[in.readShort()][][];
                triggers = new byte[scripts.length][][];
                for (int i = 0; i < scripts.length; ++i) {
                    triggers[i] = readBlocks(in, in.readByte());
                    scripts[i] = readBlocks(in, in.readShort());
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any script of the previous stage is dropped before the pending one starts.
        run = null;
        current = null;
        running = false;
        if (pending >= 0 && pending < scripts.length) {
            start(pending);
        }
        // Cleared so that a later load does not start it again.
        pending = -1;
    }

    private static byte[][] readBlocks(DataInputStream in, int count) throws IOException {
        byte[][] blocks = new byte[count][];
        for (int i = 0; i < count; ++i) {
            // The length is a signed byte, so one condition or command can be at most 127 bytes.
            blocks[i] = new byte[in.readByte()];
            in.readFully(blocks[i]);
        }
        return blocks;
    }

    /**
     * Argument i sits after the opcode in bytes 1+2i and 2+2i. For example, argument 2 is bytes 5
     * and 6.
     */
    private static short arg(byte[] cmd, int i) {
        return GameUtil.bytesToShort(cmd[1 + 2 * i], cmd[2 + 2 * i]);
    }

    private static void start(int id) {
        run = scripts[id];
        pc = 0;
        waitTime = 0;
        current = new Command();
        running = true;
    }

    private static void end() {
        run = null;
        current = null;
        running = false;
        // Undoes the bit that a pan command set, so the hero's camera follows again.
        Actor.effectBitsGlobal &= ~Actor.flagBit30;
        GameCanvas.changeState(4);
    }

    /**
     * Runs the script state one frame: counts a wait down, or runs commands until one hands over
     * to another state (dialog, choice, pan, a blocking move or animation, which play in state 4
     * and come back through updateActors, a stage change, a menu page) or waits.
     */
    public static void update() {
        // run is null after a stage-change command, or when no script was started.
        if (run == null) {
            end();
            return;
        }
        running = true;
        // During a wait only the actors move. Commands resume on the first update after the count
        // reaches 0.
        if (waitTime > 0) {
            --waitTime;
            GameCanvas.updateAllActors();
            return;
        }
        while (pc < run.length) {
            byte[] cmd = run[pc++];
            // Cleared on every command, so blocking stays true only for the command that handed
            // over while blocking.
            current.blocking = false;
            switch (cmd[0]) {
                case 0:
                    // Jumping to the end leaves the loop, which finishes through end().
                    pc = run.length;
                    break;
                case 1:
                    GameCanvas.menuType = arg(cmd, 0);
                    GameCanvas.dialogSpeaker = arg(cmd, 1);
                    GameCanvas.dialogSignId = arg(cmd, 2);
                    GameCanvas.dialogArg = arg(cmd, 3);
                    GameCanvas.dialogScriptId = arg(cmd, 4);
                    GameCanvas.changeState(15);
                    return;
                case 2:
                    GameCanvas.choiceIndex = (byte) arg(cmd, 0);
                    GameCanvas.changeState(18);
                    return;
                case 3:
                    vars[arg(cmd, 0)] = arg(cmd, 1);
                    break;
                case 4: {
                    int value = arg(cmd, 0) == 0 ? vars[arg(cmd, 1)] : ResourceLoader.choiceFlags[arg(cmd, 1)];
                    if (value != arg(cmd, 2)) {
                        // The target is a command index in run. A target at or past run.length
                        // ends the script.
                        pc = arg(cmd, 3);
                    }
                    break;
                }
                case 5:
                    // the hero's camera keeps still (bit 30) while the script steers the view
                    Actor.effectBitsGlobal |= Actor.flagBit30;
                    if (arg(cmd, 0) < 0) {
                        GameCanvas.cameraTargetX = GameCanvas.player.posX;
                        GameCanvas.cameraTargetY = GameCanvas.player.posY;
                    } else {
                        // Positions are in 1/256 px, as the hero's posX copied above shows. For
                        // example, 100 becomes 25600.
                        GameCanvas.cameraTargetX = arg(cmd, 0) << 8;
                        GameCanvas.cameraTargetY = arg(cmd, 1) << 8;
                    }
                    GameCanvas.panSpeed = arg(cmd, 2);
                    GameCanvas.changeState(17);
                    return;
                case 6: {
                    Actor actor = getActor(arg(cmd, 0));
                    if (actor != null) {
                        int dx = arg(cmd, 1);
                        int dy = arg(cmd, 2);
                        // both axes take the same number of frames, so the move ends on one frame
                        int frames = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)) / arg(cmd, 3));
                        actor.velX = (dx << 8) / frames;
                        actor.velY = (dy << 8) / frames;
                        // Holds the absolute distance in 1/256 px.
                        actor.shakeX = Math.abs(dx) << 8;
                        actor.shakeY = Math.abs(dy) << 8;
                        actor.shaking = true;
                        // Counted for non-blocking moves as well, so moveDone stays true until
                        // every move has finished.
                        ++moveCount;
                        if (arg(cmd, 4) != 0) {
                            current.blocking = true;
                            GameCanvas.changeState(4);
                            return;
                        }
                    }
                    break;
                }
                case 7: {
                    Actor actor = getActor(arg(cmd, 0));
                    if (actor != null) {
                        actor.castAi = arg(cmd, 1);
                        actor.castDelay = 0;
                        actor.castTimer = arg(cmd, 2);
                        actor.castNextAi = arg(cmd, 3);
                        // Repeats only when a next animation is given, that is, when it is not -1.
                        actor.castRepeat = actor.castNextAi >= 0;
                        actor.casting = true;
                        ++castCount;
                        if (arg(cmd, 4) != 0) {
                            current.blocking = true;
                            GameCanvas.changeState(4);
                            return;
                        }
                    }
                    break;
                }
                case 8:
                    waitTime = arg(cmd, 0);
                    return;
                case 9:
                    // pending survives the scene entry, and load starts it. run and current are
                    // cleared so that nothing of the old script runs on.
                    pending = arg(cmd, 4);
                    run = null;
                    current = null;
                    GameCanvas.enterSceneWith(arg(cmd, 0), arg(cmd, 1), arg(cmd, 2), arg(cmd, 3), pending >= 0);
                    return;
                case 10:
                    GameCanvas.changeState(20);
                    if (arg(cmd, 0) == 11) {
                        SmithMenu.setSubMode((byte) arg(cmd, 1));
                    }
                    SmithMenu.enterState(arg(cmd, 0));
                    // Every menu page opens with the cursor on its first row.
                    SmithMenu.menuCursor = 0;
                    return;
                default:
                    break;
            }
        }
        // Running off the last command acts like opcode 0.
        end();
    }

    /**
     * Starts the script that the actor's record names (word 5, scriptId) when all its conditions
     * hold, and sets the actor's scriptStarted when it started.
     */
    public static void trigger(Actor actor) {
        // Ids beyond the stage's scripts start nothing. A negative id would throw at the triggers
        // lookup below.
        if (actor.scriptId >= scripts.length) {
            return;
        }
        byte[][] conditions = triggers[actor.scriptId];
        for (int i = 0; i < conditions.length; ++i) {
            byte[] c = conditions[i];
            // Every condition must hold, and the first failure stops the check. A script with no
            // conditions starts on the first call.
            if (c[0] == 0 ? !actor.isTouching(GameCanvas.player) : vars[arg(c, 0)] != arg(c, 1)) {
                return;
            }
        }
        start(actor.scriptId);
        actor.scriptStarted = true;
        GameCanvas.changeState(16);
    }

    /**
     * Registers a freshly initialised actor: it may start its script again (the hero, kept across
     * scenes, is initialised again on every scene entry).
     */
    public static void bind(Actor actor) {
        actor.scriptStarted = false;
    }

    /**
     * As GameCanvas uses it: true while a scripted move is still running.
     */
    public static boolean moveDone() {
        return moveCount > 0;
    }

    /**
     * As GameCanvas uses it: true while a scripted animation is still playing.
     */
    public static boolean eventDone() {
        return castCount > 0;
    }

    /**
     * The active actor with this map actor id, or null.
     */
    public static Actor getActor(short id) {
        // id must be below the length of actorHandles. A negative handle means the actor is not
        // active.
        if (id < 0 || GameCanvas.actorHandles[id] < 0) {
            return null;
        }
        return GameCanvas.actors[GameCanvas.actorHandles[id]];
    }

    /**
     * Ids of the quests started and listed: a quest id i is active while 0 < vars[i] < 100.
     */
    public static int[] getActiveIds() {
        int n = 0;
        int[] ids = new int[entryTexts.length / 2];
        // Limited by both the quest count and the variable count.
        for (int i = 0; i < ids.length && i < vars.length; i++) {
            // Quests at 0 and at 100 or above are left out.
            if (vars[i] > 0 && vars[i] < 100) {
                ids[n++] = i;
            }
        }
        int[] result = new int[n];
        System.arraycopy(ids, 0, result, 0, n);
        return result;
    }
}
