package com.valvotia.script;

import com.game.actor.Actor;

import game.GameCanvas;

/**
 * Stage script engine: the script variables, the flag and state tables that the save keeps, the
 * quest entries, and the engine members that GameCanvas and Actor call.
 *
 * One member for each thing; callers elsewhere name some of them otherwise:
 * globalVars - also called vars, flags, varTable and entryKinds (one short array: 22 hero switch,
 *              47/48 skill slots 2/3, 38+n map nodes, quest states 1..99);
 * busy       - also called running (a script is running; no actor starts another one);
 * castCount  - also called eventCount (scripted animations still playing; Actor counts it down);
 * shakeCount - also called moveCount (scripted moves still running; Actor counts it down).
 *
 * This is the plainest form of the engine: the variable tables are real, while load, update,
 * trigger and bind only do what is right when a stage has no scripts; the commands come later.
 */
public class Script {
    public static final int VAR_COUNT = 64;

    public static short[] globalVars;
    // 2 = the variable is reset to 0 on every scene entry
    public static byte[] varTypes;
    public static short[] flagTable;
    public static short[] stateTable;
    // two texts per quest id: title at 2*id, detail at 2*id+1
    public static String[] entryTexts;

    public static boolean busy;
    public static int castCount;
    public static int shakeCount;
    public static Command current;

    // stage data: dialog texts with their sign triples (text position, sign type, argument)
    public static String[] texts;
    public static short[][] textSigns;
    public static byte[][][] scripts;
    public static byte[][][] triggers;

    /**
     * The command now running; blocking means the script waits until it has finished.
     */
    public static class Command {
        public boolean blocking;
    }

    public static void init() {
        globalVars = new short[VAR_COUNT];
        varTypes = new byte[VAR_COUNT];
        flagTable = new short[VAR_COUNT];
        stateTable = new short[VAR_COUNT];
        entryTexts = new String[0];
    }

    /**
     * Takes the scripts of a stage. No stage carries scripts yet, so the stage has none.
     */
    public static void load(int stageId) {
        texts = null;
        textSigns = null;
        scripts = null;
        triggers = null;
        current = null;
        busy = false;
    }

    /**
     * Runs the script state one frame. With no command left the script ends and play resumes.
     */
    public static void update() {
        current = null;
        busy = false;
        GameCanvas.changeState(4);
    }

    /**
     * Starts the script that the actor's record names (word 5, hitTarget) and marks the actor
     * loaded when one started. A stage without scripts starts none.
     */
    public static void trigger(Actor actor) {
    }

    /**
     * Registers a freshly initialised actor with the stage's triggers; a stage without scripts
     * has none for it.
     */
    public static void bind(Actor actor) {
    }

    /**
     * As GameCanvas uses it: true while a scripted move is still running.
     */
    public static boolean moveDone() {
        return shakeCount > 0;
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
        if (id < 0 || GameCanvas.actorHandles[id] < 0) {
            return null;
        }
        return GameCanvas.actors[GameCanvas.actorHandles[id]];
    }

    /**
     * Ids of the quests started and listed: a quest id i is active while 0 < globalVars[i] < 100.
     */
    public static int[] getActiveIds() {
        int n = 0;
        int[] ids = new int[entryTexts.length / 2];
        for (int i = 0; i < ids.length && i < globalVars.length; i++) {
            if (globalVars[i] > 0 && globalVars[i] < 100) {
                ids[n++] = i;
            }
        }
        int[] result = new int[n];
        System.arraycopy(ids, 0, result, 0, n);
        return result;
    }
}
