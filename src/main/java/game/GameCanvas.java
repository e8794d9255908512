/*
 * Runs the whole game on one canvas: its own thread ticks about every 80 ms, polls KeyInput and
 * repaints, and paint then runs the current state's update step followed by its draw step. In this
 * file, state changes go through changeState, which calls the old state's exit hook and the new
 * state's enter hook. In play, a fixed pool of 80 actor slots is kept in two index-linked lists,
 * one free and one active. updateActors activates scene entries near the camera and releases
 * distant ones, and drawActors sorts the visible ones by layer. Stage loading runs through state 3
 * and advanceStage, and per-stage actor snapshots are kept in savedStates under keys built by
 * packKey.
 */
package game;

import com.game.actor.Actor;
import com.game.actor.Collectible;
import com.game.actor.HeroActor;
import com.game.actor.MonsterAi;
import com.game.actor.Spawner;
import com.game.engine.config.ActionCodes;
import com.game.engine.config.DialogTexts;
import com.game.engine.config.GameConfig;
import com.a.a.f.ResourceLoader;
import com.game.engine.graphics.Image;
import com.game.engine.graphics.Font;
import com.game.engine.graphics.Graphics;
import com.game.engine.input.KeyInput;
import com.a.a.g.SaveManager;
import com.soldarex.effect.Camera;
import com.soldarex.effect.TransitionEffects;
import com.valvotia.mdl.ani.AniData;
import com.valvotia.mdl.ani.AniPlayer;
import com.valvotia.mdl.ani.Player;
import com.valvotia.mdl.map.MapData;
import com.valvotia.mdl.map.MapDraw;
import com.valvotia.script.Script;
import com.valvotia.sound.SoundLoader;
import com.valvotia.sound.SoundPlayer;
import com.valvotia.ui.Data;
import com.valvotia.ui.IDrawer;
import com.valvotia.ui.UIdata;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Nearly all members are static. instance is set near the end of the constructor, and
 * handleTouchAt uses it to inject raw key codes through keyPressed.
 */
public class GameCanvas extends FullCanvas implements ActionCodes, Runnable {
    private static AniData aniData;
    public static boolean drawEnabled;
    /** True: map sheets are cut into one image per frame when loaded (MapData). */
    public static boolean cacheFrames;
    private static final int COLOR_WHITE = 0xffffff;
    private static final byte KEY_NONE = 0;
    static final byte KIND_0 = 0;
    static final byte KIND_1 = 1;
    static final byte KIND_2 = 2;
    static final byte KIND_3 = 3;
    static final byte KIND_4 = 4;
    static final byte KIND_5 = 5;
    public static final byte KIND_6 = (byte)2;
    public static final byte KIND_7 = (byte)3;
    /**
     * Colour each dialog page starts in: white when a dialog opens, then the colour the previous
     * page ended in, taken from lastTextColor when updateDialogInput pages forward.
     */
    private static int defaultColor;
    private static int lastTextColor;
    static final int CURSOR_MAX = 10;
    public static final int FRAME_LIMIT = 60;
    private static final int MODE_A = 0;
    private static final int MODE_B = 1;
    static final byte MODE_C = (byte)6;
    static final byte MODE_D = (byte)0;
    static final byte MODE_E = (byte)1;
    static final byte MODE_F = (byte)2;
    static final byte MODE_G = (byte)3;
    public static final int LIST_LIMIT = 20;
    private static final int LIST_OFFSET = 100;
    public static final byte SCENE_A = (byte)0;
    public static final byte SCENE_B = (byte)1;
    public static final byte SCENE_C = (byte)0;
    public static final byte SCENE_D = (byte)1;
    public static final byte SCENE_E = (byte)2;
    private static final int COLOR_RED_BRIGHT = 0xff0000;
    private static final int COLOR_RED_DARK = 0x75f2dc;
    private static final int SEL_ROW_A = 2;
    private static final int SEL_ROW_B = 3;
    private static final int SEL_ROW_C = 18;
    private static final int SEL_ROW_D = 2;
    private static final int SEL_ROW_E = 3;
    private static final int SEL_ROW_F = 4;
    private static final int SEL_ROW_G = 5;
    private static final int SEL_ROW_H = 6;
    public static final int MENU_MAIN = 0;
    public static final int MENU_HELP = 1;
    public static final int MENU_SET = 2;
    public static final int MENU_BACK = 3;
    private static final int MENU_X0 = 0;
    private static final int MENU_X2 = 2;
    private static final int MENU_X1 = 1;
    public static final int MENU_X3 = 3;
    private static final int MENU_X4 = 4;
    private static final int MENU_Y0 = 0;
    private static final int MENU_Y1 = 1;
    private static final int MENU_Y2 = 2;
    public static final int MENU_Y3 = 3;
    public static final int MENU_Y4 = 0;
    public static final int MENU_Y5 = 1;
    public static final int MENU_Y6 = 2;
    /**
     * The hero. resetActors creates it only once and puts it back in slot 0 on every call, so it
     * survives scene resets while the other slots get fresh objects.
     */
    public static HeroActor player;
    /**
     * Current state number that paint dispatches on. changeState writes it between the old state's
     * exit hook and the new state's enter hook.
     */
    public static int state;
    public static final int STATE_LIMIT = 80;
    /**
     * State left by the last changeState. The help, about, sound and exit-confirm screens return
     * to it, and enterPause and updateExitConfirm test it.
     */
    public static int prevState;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    /**
     * Reset to zero by every changeState. updateLogo counts with it, and the about screen uses it
     * as its scroll offset.
     */
    public static int frameCounter;
    public static final byte DIR_UP = (byte)1;
    public static final byte DIR_DOWN = (byte)2;
    public static final byte DIR_LEFT = (byte)4;
    public static final byte DIR_RIGHT = (byte)8;
    public static final byte DIR_FIRE = (byte)16;
    public static final int SCREEN_WIDTH_LIMIT = 80;
    /**
     * Built anew at load step 15 from MapData. render, updateVisibleRange and computeRegionMask
     * all read it.
     */
    public static MapDraw mapDraw;
    public static GameCanvas instance;
    private static AniPlayer menuAnim;
    private static Image menuImage;
    public static AniPlayer loadingAnim;
    private static final int SCROLL_Y = 10;
    public static final byte ACT_0 = (byte)0;
    public static final byte ACT_1 = (byte)1;
    public static final byte ACT_2 = (byte)2;
    public static final byte ACT_3 = (byte)3;
    public static final byte ACT_4 = (byte)4;
    public static final byte ACT_5 = (byte)5;
    public static final int TOP_LIMIT = 2;
    public static int loadWidth;
    public static final byte PAD_0 = (byte)0;
    public static final byte PAD_1 = (byte)1;
    public static final byte PAD_2 = (byte)2;
    public static final byte PAD_3 = (byte)3;
    public static final byte PAD_4 = (byte)4;
    public static int loadHeight;
    static Image loadingImage;
    static Image loadingImage2;
    static String[] helpLines;
    private static int helpPageCount;
    public static boolean confirmBack;
    public static final int PAGE_0 = 0;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;
    static Image needSoundImage;
    public static short menuType;
    public static int menuIndex;
    public static boolean showingInfo;
    public static boolean showingConfirm;
    /**
     * Loader step counter starting at 0. advanceStage does real work at steps 1, 15, 25, 59 and 80
     * and adds one per call, and updateLoading ends the load once it has reached 100.
     */
    private static int loadStep;
    /**
     * Displayed progress, one point per frame in updateLoading and capped at 100. It advances
     * independently of loadStep.
     */
    private static int loadPercent;
    /**
     * Per-frame pan step in 8-bit fixed point, set by enterCameraPan and added to cameraX and
     * cameraY by updateCameraPan.
     */
    public static int stepX;
    public static int stepY;
    public static int cameraTargetX;
    public static final int SHIFT_PAD = 8;
    public static int cameraTargetY;
    public static int cameraX;
    public static int cameraY;
    public static int stepsLeft;
    /**
     * Tells enterScene how to fill a freshly loaded stage: 0 after resetData for a new game, 1
     * from the loaded save record, 2 at the spawn point kept by enterSceneWith.
     */
    public static byte loadMode;
    static final byte LOAD_0 = (byte)0;
    static final byte LOAD_1 = (byte)1;
    static final byte LOAD_2 = (byte)2;
    static int tipIndex;
    public static int loadX;
    public static int loadY;
    public static final int LOAD_SIZE_A = 0;
    public static final int LOAD_SIZE_B = 1;
    public static short dialogFace;
    public static Actor dialogActor;
    private static String dialogText;
    private static int dialogLength;
    private static short[] dialogSigns;
    /**
     * Bounds of the current page of dialog or choice text. Paging sets dialogEnd to the text
     * length, and the draw pass shrinks it to the first character that did not fit, so the next
     * page starts there.
     */
    private static int dialogStart;
    private static int dialogEnd;
    private static int dialogPrev;
    private static int[][] dialogCache;
    /**
     * Window rectangles laid out as {0, x, y, width, height}. The text and choice drawers read
     * indexes 1 to 4 only.
     */
    private static int[] textRect;
    private static int[] choiceRect;
    private static int dialogTick;
    private static int dialogPhase;
    public static int dialogTotal;
    private static int[] dialogTable;
    private static boolean dialogFlag;
    private static int dialogRow;
    private static int dialogCol;
    private static String[] menuItems;
    /**
     * enterDialog reads dialogSpeaker, dialogSignId and dialogArg to pick the speaking actor, the
     * text and sign row, and the portrait animation. dialogScriptId picks the portrait speed and
     * whether it is drawn flipped.
     */
    public static short dialogSpeaker;
    public static short dialogScriptId;
    public static short dialogArg;
    public static short dialogSignId;
    private static short dialogEffect;
    private static short dialogMode;
    public static short dialogSound;
    /**
     * Head slot of the active list, -1 when empty. activateActor pushes at the head, so the list
     * runs newest first.
     */
    public static int activeHead;
    /**
     * Head slot of the free list, -1 when all 80 slots are in use; activateActor asserts it is not
     * negative.
     */
    public static int freeHead;
    /**
     * Head of the draw-order list in sortedNext. The update loops also borrow it to hold the next
     * slot while walking the active list.
     */
    public static int sortedHead;
    /**
     * Scene entry id to actor slot, -1 while the entry has no live actor.
     */
    public static short[] actorHandles;
    /**
     * Per scene entry, the map-cell bitmask of its rectangle, cached by resetScene. updateActors
     * tests it against the view mask with one AND before the exact overlap test.
     */
    public static long[] actorMasks;
    public static Image touchImage1;
    public static Image touchImage2;
    static int lastKey;
    /**
     * Frames of screen flash left. drawSceneFrame decrements it on every drawn frame, so it keeps
     * falling below zero once the flash is over.
     */
    public static int flashTimer;
    static boolean titleVisible;
    // a cutscene keyframe hides the HUD and shows it again
    public static boolean hudVisible = true;
    /**
     * Pixels the chapter title has moved. titleState holds the phase (0 slide in, 1 hold, 2 slide
     * out), and titleHold counts the hold frames.
     */
    static int titleSlide;
    static int titleState;
    static int titleHold;
    private static short[][] choiceSigns;
    private static String choiceText;
    /**
     * Choice set that enterChoice loads. updateChoice writes the picked row to
     * ResourceLoader.choiceFlags at this index.
     */
    public static byte choiceIndex;
    private static short[] choiceTextSigns;
    /**
     * Visible row count of the choice list, at most 3. choiceCount is the item count, and
     * choiceTop is the first visible item.
     */
    private static byte choiceRows;
    private static byte choiceCount;
    private static byte choiceTop;
    /**
     * Dialog portrait player. startAnimation builds it only while it is null, and leaveDialog
     * clears it.
     */
    public static AniPlayer uiAnim;
    private static short[][][] dialogTable3;
    public static int animIndexA;
    public static int animIndexB;
    public static int animIndexC;
    /**
     * While true, keyPressed and keyReleased drop every key event.
     */
    public static boolean keyLocked;
    static int keyPressedTemp;
    static int lastRawKey;
    private static long frameStart;
    private static int animFlagA;
    private static int[] animIds;
    private static int[] animIdsB;
    /**
     * Group index of the running wave, -1 when none. waveTick is -1 until the first updateWave
     * call starts the wave, then counts up to the end tick in ResourceLoader.groupIds.
     */
    public static int waveCurrent;
    public static int waveTick;
    public static int waveSubTick;
    public static int waveSlot;
    /**
     * HUD status animation created by resetScene from ResourceLoader.anis[60]. drawHud picks its
     * action every frame.
     */
    static AniPlayer effectPlayer;
    private static int spawnCount;
    public static Actor waveActor;
    /**
     * Entry point, facing and flag kept by enterSceneWith for loadMode 2. The flag decides whether
     * enterScene ends in state 16 or state 4.
     */
    private static int spawnX;
    private static int spawnY;
    private static int spawnFace;
    private static boolean spawnFlag;
    /**
     * HUD images from loadMenuImages: three bar fills in slots 0 to 2 and the frame in slot 3.
     * drawHud draws the bars only when slot 3 is loaded.
     */
    public static Image[] uiImages;
    public static Image[] borderImages;
    public static Image[] numberImages;
    public static int touchX;
    public static int touchY;
    public static boolean zoomed = false;
    public static IDrawer drawer;
    public static ResourceLoader resources;
    static StringTable aboutTable;
    static int menuY;
    static String[] mainMenuItems;
    static final String[] pauseMenuItems;
    public static String noSaveText;
    public static String newGameWarning;
    public static int panSpeed;
    /**
     * Scene entry whose actor resetScene activates first, into slot 0.
     */
    private static int heroActorId;
    /**
     * Page index of the help screen, kept in range by drawHelpText.
     */
    static int listIndex;
    public static int pageIndex;
    static final Font smallFont;
    static final int lineHeight;
    private static final int[] PALETTE;
    private static final Font[] fontsByType;
    private static final int[] defaultsA;
    private static final int[] defaultsB;
    private static final int[] defaultsC;
    /**
     * Cleared to stop the run loop, which then calls exitApp. paint draws nothing once it is
     * false.
     */
    public static boolean running;
    public static int prevStage;
    public static int currentStage;
    /**
     * Pool of 80 actor slots. nextActor and prevActor link each slot into either the free list or
     * the active list, and sortedNext links the visible actors in draw order.
     */
    public static Actor[] actors;
    public static int[] nextActor;
    public static int[] prevActor;
    public static int[] sortedNext;
    /**
     * Class kind used by the next createActor call made with a negative class id. It is set back
     * to -1 after any creation that reaches the kind switch.
     */
    public static int pendingClassId;
    public static int flashPeriod;
    public static int flashColor;
    static String[] chapterNames;
    /**
     * True right after resetScene so that the next updateVisibleRange call receives it.
     * updateWorld clears it after one use.
     */
    public static boolean firstFrame;
    /**
     * Actor snapshots keyed by the decimal string of packKey(kind, stage, actorId). Each value is
     * a short array laid out by Actor.getEmptyTable.
     */
    public static Hashtable savedStates;
    /**
     * Set by hideNotify in the listed states. While it is true, paint only shows the press-any-key
     * screen, until exitNotice sees a key.
     */
    public static boolean resumePromptShown;
    /**
     * Touch rectangles. The first four numbers go to GameUtil.pointInRect and the fifth is the
     * menuIndex a tap selects. handleTouchAt uses 0 and 1 for soft buttons, 2 to 4 on the main
     * menu, 5 and 6 in state 21, 7 and 8 on help, and 9 and 10 for the new-game prompt.
     */
    private static final short[][] buttonRects;
    /**
     * Four rows 20 pixels high from y 105 down, tested in state 7. The fifth number is the row's
     * menu index.
     */
    private static final short[][] menuRects;
    static final String[] loadingTips;
    static String midletUrl;
    long frameTimeA;
    long frameTimeB;
    static {
        // The drawer, loader, tables and actor pool are set up once when the class loads, before
        // the constructor runs.
        drawer = RotatedDrawer.getInstance();
        resources = ResourceLoader.getInstance();
        aboutTable = new StringTable();
        menuY = 247;
        mainMenuItems = new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u5e2e\u52a9", "\u5173\u4e8e",
                "\u8bbe\u7f6e", "\u9000\u51fa"};
        pauseMenuItems = new String[]{"\u7ee7\u7eed\u6e38\u620f", "\u5e2e\u52a9", "\u8bbe\u7f6e",
                "\u8fd4\u56de\u4e3b\u83dc\u5355"};
        noSaveText = "\u6ca1 \u6709 \u5b58 \u6863\u3002";
        newGameWarning = "\u65b0\u6e38\u620f\u5c06\u5220\u9664\u5b58\u6863!";
        panSpeed = 1280;
        heroActorId = 0;
        listIndex = 0;
        pageIndex = 0;
        smallFont = Font.getFont(0, 0, 8);
        // Row spacing is the pixel width of a one-character sample string in smallFont plus one,
        // not the font height.
        lineHeight = smallFont.stringWidth("\u5bbd") + 1;
        PALETTE = new int[]{0xff, 0xff, 0xff00, 0xff0000, 0xffffff};
        fontsByType = new Font[]{GameConfig.FONT_DEFAULT, GameConfig.FONT_PLAIN, GameConfig.FONT_LARGE};
        defaultsA = new int[]{0, 1, 2};
        defaultsB = new int[]{0, 1, 2};
        defaultsC = new int[]{0, 1, 2};
        running = true;
        prevStage = -1;
        currentStage = 0;
        // All four actor pool arrays have length 80, which resetActorLists and the list links rely
        // on.
        actors = new Actor[80];
        nextActor = new int[80];
        prevActor = new int[80];
        sortedNext = new int[80];
        MapDraw.initBuffers();
        // -1 marks that no pending kind is waiting for createActor.
        pendingClassId = -1;
        flashPeriod = 2;
        flashColor = COLOR_WHITE;
        chapterNames = new String[]{"\u6881 \u5c71 \u5c71 \u5be8", "\u6881 \u5c71 \u5c71 \u9053", "\u7384 \u6676 \u6d1e \u897f",
                "\u7384 \u6676 \u6d1e \u4e1c", "\u77f3  \u78a3  \u6751", "\u90ca      \u5916",
                "\u9ed1 \u98ce \u6797 \u897f", "\u9ed1 \u98ce \u6797 \u4e1c", "\u4e71 \u77f3 \u5c97 \u897f",
                "\u4e71 \u77f3 \u5c97 \u4e1c", "\u6e05  \u98ce  \u5be8", "\u9f99  \u51e4  \u7a74",
                "\u5c18 \u98ce \u8425 \u897f", "\u5c18 \u98ce \u8425 \u4e1c", "\u6458 \u661f \u5cad \u897f",
                "\u6458 \u661f \u5cad \u4e1c", "\u5343 \u5e7d \u6d1e \u897f", "\u5343 \u5e7d \u6d1e \u4e1c",
                "\u6218      \u573a", " "};
        firstFrame = true;
        savedStates = new Hashtable();
        resumePromptShown = false;
        buttonRects = new short[][]{new short[]{0, 295, 40, 320, 0}, new short[]{200, 295, 240, 320, 0}, new short[]{35, 240, 85, 270, 0}, new short[]{80, 240, 158, 270, 0}, new short[]{156, 240, 197, 270, 0}, new short[]{100, 106, 139, 123, 0}, new short[]{98, 130, 142, 143, 1}, new short[]{85, 296, 120, 311, 0}, new short[]{123, 297, 150, 314, 1}, new short[]{11, 94, 42, 210, 0}, new short[]{196, 94, 230, 210, 0}};
        menuRects = new short[][]{new short[]{80, 105, 150, 125, 0}, new short[]{80, 125, 150, 145, 1}, new short[]{80, 145, 150, 165, 2}, new short[]{80, 165, 150, 185, 3}};
        loadingTips = new String[]{"\u6280\u80fd\u70b9\u53ef\u4ee5\u5347\u7ea7\u6280\u80fd",
                "\u53ef\u5728\u6253\u9020\u754c\u9762\u9576\u5d4c\u5b9d\u77f3",
                "\u9576\u5d4c\u5b9d\u77f3\u53ef\u4ee5\u5f3a\u5316\u88c5\u5907",
                "\u6bcf\u4ef6\u88c5\u5907\u6700\u591a\u9576\u5d4c2\u4e2a\u5b9d\u77f3",
                "\u6218\u573a\u662f\u5feb\u901f\u5347\u7ea7\u7684\u597d\u53bb\u5904",
                "\u5408\u7406\u4f7f\u7528\u6280\u80fd\u4f1a\u4e8b\u534a\u529f\u500d",
                "\u5207\u6362\u4e3b\u89d2\u5e94\u5bf9\u5404\u79cd\u5173\u5361\u6311\u6218"};
        // Read from the application descriptor through CMIDlet.instance, so the MIDlet object must
        // exist before this class is first used.
        midletUrl = CMIDlet.instance.getAppProperty("midlet-url");
    }

    /**
     * Loads configuration, scripts, UI data and the sound bank, and only then sets instance and
     * starts the frame thread, so the first tick sees a finished canvas. changeState(0) runs while
     * state is still 0, so it calls exitLogo before enterLogo.
     */
    public GameCanvas() {
        resources.loadConfig();
        changeState(0);
        Script.init();
        resources.loadChoices();
        resources.loadCss();
        aboutTable.loadIndexed("/bin/about.bin");
        new UIdata();
        Data.loadGameData();
        touchImage1 = GameUtil.loadImage("touch1");
        touchImage2 = GameUtil.loadImage("touch2");
        // Effects start off. The next state, 22, sets sfxEnabled from the player's answer.
        SoundPlayer.sfxEnabled = false;
        SoundPlayer.loadSoundBank("/bin/s.bin", (byte) 4);
        instance = this;
        new Thread(this).start();
    }

    /**
     * Common in-game frame. It clears to black, updates the shake, draws map, actors and HUD, then
     * draws transition windows and effects last so they cover the scene.
     */
    public static final void drawFrame(Graphics gfx) throws IOException {
        fillScreen(gfx, 0);
        TransitionEffects.shake();
        drawSceneFrame(gfx);
        TransitionEffects.drawWindows(gfx);
        TransitionEffects.drawEffects(gfx);
    }

    private void drawFrameInstance(Graphics gfx) throws IOException {
        drawFrame(gfx);
    }

    /**
     * The prompt and the list are drawn only after the transition window has finished opening;
     * until then only the scene shows.
     */
    private static void drawChoice(Graphics gfx) throws IOException {
        drawFrame(gfx);
        if (TransitionEffects.windowDone) {
            // The prompt gets four lines per page, and 65535 is passed as its outline colour.
            drawPagedText(gfx, choiceText, choiceTextSigns, 4, textRect, 65535);
            drawChoices(gfx, choiceRect, COLOR_WHITE, 0);
        }
    }

    /**
     * menuType 0 and 3 draw the portrait and the bottom-box text, with the portrait flipped by
     * setDirection(-1) when dialogScriptId is non-zero. Type 1 uses a white outline, and type 2
     * shows only the scene.
     */
    private static void drawDialog(Graphics gfx) throws IOException {
        drawFrame(gfx);
        switch (menuType) {
            case 0:
            case 3:
                if (dialogScriptId == 0) {
                    if (TransitionEffects.windowDone) {
                        if (uiAnim != null) {
                            drawAniPlayer(gfx, uiAnim);
                        }
                        // Two lines per page; highlight -1 keeps the row bar off.
                        drawDialogText(gfx, 2, -1, textRect, 6626824);
                    }
                    break;
                }
                if (TransitionEffects.windowDone) {
                    if (uiAnim != null) {
                        uiAnim.setDirection(-1);
                        drawAniPlayer(gfx, uiAnim);
                    }
                    drawDialogText(gfx, 2, -1, textRect, 6626824);
                }
                break;
            case 1:
                if (TransitionEffects.windowDone) {
                    drawDialogText(gfx, 2, -1, textRect, COLOR_WHITE);
                }
                break;
            default:
                break;
        }
    }

    private static void drawSimple(Graphics gfx) throws IOException {
        drawFrame(gfx);
    }

    public static void drawSceneFrame(Graphics gfx) throws IOException {
        mapDraw.render(gfx, Camera.offsetX, Camera.offsetY);
        // screen flash: fill every flashPeriod-th frame while the timer runs
        if (flashTimer-- > 0 && flashTimer % flashPeriod == 0) {
            fillScreen(gfx, flashColor);
        }
        drawActors(gfx);
        drawHud(gfx);
        drawTitle(gfx, currentStage);
    }

    /**
     * Turns a tap outside play into the raw key code keyPressed would receive, so touch goes
     * through the same mapCodeToFlag path as the keypad. Open boxes are checked first: an info box
     * takes any tap as key 5, and a confirm box reacts only to its two buttons.
     */
    static void handleTouchAt(int x, int y) {
        if (showingInfo) {
            instance.keyPressed(5);
        } else if (showingConfirm) {
            if (isButtonHit(x, y, buttonRects[9])) {
                instance.keyPressed(6);
            } else if (isButtonHit(x, y, buttonRects[10])) {
                instance.keyPressed(7);
            }
        } else {
            if (state == 22 || state == 10 || state == 9 || state == 21 || state == 8) {
                if (isButtonHit(x, y, buttonRects[0])) {
                    instance.keyPressed(6);
                } else if (isButtonHit(x, y, buttonRects[1])) {
                    instance.keyPressed(7);
                }
            }
            if (state == 2) {
                if (isButtonHit(x, y, buttonRects[2])) {
                    instance.keyPressed(1);
                } else if (isButtonHit(x, y, buttonRects[3])) {
                    instance.keyPressed(5);
                } else if (isButtonHit(x, y, buttonRects[4])) {
                    instance.keyPressed(2);
                }
            }
            // Sound menu taps: the first tap on a row only moves the cursor to that row's index,
            // and a second tap on the same row confirms it.
            if (state == 21) {
                if (isButtonHit(x, y, buttonRects[5])) {
                    if (menuIndex == buttonRects[5][4]) {
                        instance.keyPressed(5);
                    } else {
                        menuIndex = buttonRects[5][4];
                    }
                } else if (isButtonHit(x, y, buttonRects[6])) {
                    if (menuIndex == buttonRects[6][4]) {
                        instance.keyPressed(5);
                    } else {
                        menuIndex = buttonRects[6][4];
                    }
                }
            }
            if (state == 9) {
                if (isButtonHit(x, y, buttonRects[7])) {
                    instance.keyPressed(3);
                } else if (isButtonHit(x, y, buttonRects[8])) {
                    instance.keyPressed(4);
                }
            }
            // Same tap-to-select, tap-again-to-confirm pattern for the pause rows, hit-tested by
            // SmithMenu.
            if (state == 7) {
                int hit = SmithMenu.hitTestIndex(x, y, menuRects);
                if (hit >= 0) {
                    if (menuIndex == hit) {
                        instance.keyPressed(5);
                    } else {
                        menuIndex = hit;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the draw list on every frame. Each active actor with a non-negative drawLayer and
     * the required state flag is inserted into sortedNext in ascending layer order, then drawn
     * from head to tail, so higher layers paint over lower ones.
     */
    public static void drawActors(Graphics gfx) throws IOException {
        int cur = activeHead;
        int best = -1;
        // insertion sort of the visible actors by depth into sortedNext
        for (; cur >= 0; cur = nextActor[cur]) {
            int prio = actors[cur].drawLayer();
            if (prio < 0 || !actors[cur].hasStateFlag(-2147483640)) {
                continue;
            }
            int prev = -1;
            int scan;
            int next;
            // The scan stops at the first actor whose layer is not lower, so a new actor goes in
            // front of existing ones of equal layer. Example: with layers 1 and 3 listed,
            // inserting 2 gives 1, 2, 3.
            for (scan = best; scan >= 0 && actors[scan].drawLayer() < prio; scan = next) {
                next = sortedNext[scan];
                prev = scan;
            }
            // If prev is still -1 the actor belongs at the front and becomes the new head.
            if (prev < 0) {
                best = cur;
            } else {
                sortedNext[prev] = cur;
            }
            sortedNext[cur] = scan;
        }
        sortedHead = best;
        // The walk consumes sortedHead, which is -1 afterwards.
        while (sortedHead >= 0) {
            actors[sortedHead].drawActor(gfx);
            sortedHead = sortedNext[sortedHead];
        }
    }

    /**
     * Skipped under scene flag 8 or while hudVisible is false. Bars are drawn only when the frame
     * image is loaded, but the status animation is drawn in either case.
     */
    public static void drawHud(Graphics gfx) throws IOException {
        int status = 0;
        if (!hasSceneFlag((byte) 8) && hudVisible) {
            Actor hero = player;
            if (uiImages[3] != null) {
                uiImages[3].getHeight();
                gfx.drawImage(uiImages[3], 0, 0, 20);
                // Each bar is clipped to its share of 54 pixels: with stats[0] 30 and stats[1] 120
                // the first bar shows 30*54/120 = 13 pixels. stats[1] and stats[3] are divisors,
                // so they must be non-zero here.
                gfx.setClip(43, 8, hero.stats[0] * 54 / hero.stats[1], 3);
                gfx.drawImage(uiImages[0], 43, 8, 0);
                gfx.setClip(43, 13, hero.stats[2] * 54 / hero.stats[3], 3);
                gfx.drawImage(uiImages[1], 43, 13, 0);
                // Math.min holds the third bar at the full 54 pixels when stats[35] is larger than
                // stats[11].
                gfx.setClip(43, 18, Math.min(54, hero.stats[35] * 54 / hero.stats[11]), 3);
                gfx.drawImage(uiImages[2], 43, 18, 0);
                // The clip goes back to the full 240x320 screen before the level text, or later
                // drawing would be cut to the last bar.
                gfx.setClip(0, 0, 240, 320);
                GameUtil.drawTextWithShadow(gfx, player.levelText, 130, 6, 0, 15921541, 11163418);
            }
            // Status icon choice: script variable 48 wins over 47, which wins over 22; with none
            // of them set the status is 0.
            if (Script.vars[48] == 1) {
                status = 3;
            } else if (Script.vars[47] == 1) {
                status = 2;
            } else if (Script.vars[22] == 1) {
                status = 1;
            }
            // Actions 4 to 7 are the same four statuses, used when hero stats[37] is 1.
            int animIdx = player.stats[37] == 1 ? status + 4 : status;
            effectPlayer.setAction(animIdx);
            effectPlayer.draw(gfx);
        }
    }

    private static void drawCatalog(Graphics gfx) throws IOException {
        SmithMenu.renderScreen(gfx);
    }

    /**
     * Drawn by paint in place of any state while resumePromptShown is set.
     */
    public static void drawAnyKeyPrompt(Graphics gfx) {
        fillScreen(gfx, 0);
        gfx.setColor(COLOR_WHITE);
        gfx.drawString("\u4efb\u610f\u952e\u8fd4\u56de\u6e38\u620f", 120, 160, 17);
    }

    /**
     * Runs the exit hook of the current state, stores the new number, then runs the new state's
     * enter hook, resetting frameCounter on the way; states with no case have no hook. Because
     * paint checks the state again after an update, a change made during an update step skips that
     * frame's draw.
     */
    public static void changeState(int newState) {
        prevState = state;
        frameCounter = 0;
        switch (prevState) {
            // Leaving state 0 runs exitLogo, which releases the menu image like exitMainMenu.
            case 0:
                exitLogo();
                break;
            case 2:
                exitMainMenu();
                break;
            case 3:
                exitLoading();
                break;
            case 4:
                exitGame();
                break;
            case 7:
                exitPause();
                break;
            case 8:
                exitExitConfirm();
                break;
            case 10:
                exitAbout();
                break;
            case 15:
                leaveDialog();
                break;
            case 16:
                exitScript();
                break;
            case 17:
                exitCameraPan();
                break;
            case 18:
                exitChoice();
                break;
            case 20:
                exitCatalog();
                break;
            case 26:
                exitBlank();
                break;
            default:
                break;
        }
        // state is written between the two switches, so exit hooks still see the old value and
        // enter hooks see the new one, with prevState already holding the old.
        state = newState;
        switch (newState) {
            case 0:
                enterLogo();
                break;
            case 2:
                enterMainMenu();
                break;
            case 3:
                enterLoading();
                break;
            case 4:
                enterGame();
                break;
            case 7:
                enterPause();
                break;
            case 8:
                enterExitConfirm();
                break;
            case 9:
                enterHelp();
                break;
            case 10:
                enterAbout();
                break;
            case 15:
                enterDialog();
                break;
            case 16:
                enterScript();
                break;
            case 17:
                enterCameraPan();
                break;
            case 18:
                enterChoice();
                break;
            case 20:
                enterCatalog();
                break;
            case 21:
                enterSoundMenu();
                break;
            case 26:
                enterBlank();
                break;
            default:
                break;
        }
        // Every transition turns map drawing back on.
        MapDraw.drawEnabled = true;
    }

    /**
     * Moves menuIndex one step with wrap-around over count items. Key 5 goes up, with 0 wrapping
     * to count-1; key 10 goes down, with count-1 wrapping to 0. Only the key-5 branch sets the
     * returned flag. Example with count 6: from 0, key 5 gives 5; from 5, key 10 gives 0.
     */
    public static boolean moveCursor(int count) {
        boolean moved = false;
        if (KeyInput.isKeyJustPressed(5)) {
            int next;
            if (menuIndex == 0) {
                next = count - 1;
            } else {
                next = menuIndex - 1;
                menuIndex = next;
            }
            menuIndex = next;
            moved = true;
        } else if (KeyInput.isKeyJustPressed(10)) {
            int next;
            if (menuIndex == count - 1) {
                next = 0;
            } else {
                next = menuIndex + 1;
                menuIndex = next;
            }
            menuIndex = next;
        }
        return moved;
    }

    /**
     * Main menu action for the selected row code. An open info or confirm box takes the keys
     * first, so no row can fire beneath it. In the confirm box, mask 20480 starts the new game and
     * 8192 only closes the box.
     */
    public static void handleMenuKey(int code) {
        if (showingInfo) {
            if (KeyInput.hasPressed()) {
                showingInfo = false;
            }
        } else if (showingConfirm) {
            if (KeyInput.isKeyJustPressed(20480)) {
                resetData();
                loadMode = 0;
                changeStage(0);
                showingConfirm = false;
            } else if (KeyInput.isKeyJustPressed(8192)) {
                showingConfirm = false;
            }
        } else if (KeyInput.isKeyJustPressed(20480)) {
            switch (code) {
                case 0:
                    // With a save present, a new game first asks through showingConfirm, because
                    // resetData wipes script variables and saved states.
                    if (SaveManager.hasSave()) {
                        showingConfirm = true;
                        break;
                    }
                    resetData();
                    loadMode = 0;
                    changeStage(0);
                    break;
                case 1:
                    // When the record loads, currentStage is reloaded as loadRecord left it, in
                    // loadMode 1. Without a record, the info box opens and drawMainMenu shows
                    // noSaveText in it.
                    if (SaveManager.loadRecord("EVIL_HUNTER2_GAME", 1)) {
                        loadMode = 1;
                        changeStage(currentStage);
                        break;
                    }
                    showingInfo = true;
                    break;
                case 2:
                    changeState(9);
                    break;
                case 3:
                    changeState(10);
                    break;
                case 4:
                    changeState(21);
                    break;
                case 5:
                    changeState(8);
                    break;
                case 6:
                    onMenuExtra();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the dialog portrait once per dialog from the animation set numbered by
     * ResourceLoader.headerValueC. animId -1 or a negative set index leaves uiAnim null. The speed
     * is 200 when dialogScriptId is 1, otherwise 30.
     */
    public static void startAnimation(int animId) {
        if (animId != -1 && ResourceLoader.headerValueC >= 0) {
            short faceIndex = ResourceLoader.headerValueC;
            int speed = 30;
            if (dialogScriptId == 1) {
                speed = 200;
            }
            if (uiAnim == null) {
                uiAnim = new AniPlayer(ResourceLoader.anis[faceIndex], speed, 242, animId);
            }
        }
    }

    /**
     * Font for a CSS style index. Column 1 of cssValues picks one of three configured fonts, and
     * unknown values fall back to the default.
     */
    public static Font getFont(int type) {
        Font font;
        switch (ResourceLoader.cssValues[type][1]) {
            case 0:
                font = GameConfig.FONT_DEFAULT;
                break;
            case 1:
                font = GameConfig.FONT_PLAIN;
                break;
            case 2:
                font = GameConfig.FONT_LARGE;
                break;
            default:
                font = GameConfig.FONT_DEFAULT;
                break;
        }
        return font;
    }

    /**
     * Index 0 always gives 20; every other index is read from GameConfig.ANCHOR_FLAGS.
     */
    public static int getAnchorFlags(int index) {
        int flags;
        switch (index) {
            case 0:
                flags = 20;
                break;
            default:
                flags = GameConfig.ANCHOR_FLAGS[index];
                break;
        }
        return flags;
    }

    /**
     * idleKeys holds the bits of the keys currently down. After each change the whole set is
     * queued, so KeyInput receives a full snapshot per event; releaseKeys clears bits the same
     * way.
     */
    public static void pressKeys(int keys) {
        KeyInput.idleKeys |= keys;
        if (Debug.traceKeys) {
            System.out.print("press -----> ");
        }
        KeyInput.enqueueKey(KeyInput.idleKeys);
    }

    public static void releaseKeys(int keys) {
        KeyInput.idleKeys &= ~keys;
        if (Debug.traceKeys) {
            System.out.print("release <----- ");
        }
        KeyInput.enqueueKey(KeyInput.idleKeys);
    }

    // one bit per 256-pixel map cell covered by the rectangle
    public static long computeRegionMask(short[] rect) {
        // The map is cut into 256-pixel cells, and cell (col, row) uses bit row * stride + col,
        // where stride is the column count. Example: a 1024x512 map has 4x2 cells; the rectangle
        // 300,100 to 700,400 covers columns 1-2 of rows 0-1, bits 1, 2, 5 and 6, mask 0x66.
        int maxX = mapDraw.mapData.pixelWidth - 1 >> 8;
        int maxY = mapDraw.mapData.pixelHeight - 1 >> 8;
        int rx2 = rect[2] >> 8;
        if (rx2 > maxX) {
            rx2 = maxX;
        }
        int ry2 = rect[3] >> 8;
        if (ry2 > maxY) {
            ry2 = maxY;
        }
        // The rect is x1, y1, x2, y2 in pixels, and its edges are clamped to the map so parts off
        // the map set no bits.
        int ry1 = rect[1] >> 8;
        if (ry1 < 0) {
            ry1 = 0;
        }
        int rx1 = rect[0] >> 8;
        if (rx1 < 0) {
            rx1 = 0;
        }
        int rx = rx1;
        int stride = maxX + 1;
        long mask = 0L;
        // bit starts at the first cell of row ry1 and moves one row, stride bits, per outer pass.
        long bit = 1L << ry1 * stride;
        for (int ry = ry1; ry <= ry2; ++ry) {
            for (int col = rx; col <= rx2; ++col) {
                mask |= bit << col;
            }
            bit <<= stride;
        }
        return mask;
    }

    /**
     * Takes the head of the free list, builds an actor object for the entry in that slot, and if
     * linkAnim accepts it, moves the slot to the head of the active list and records it in
     * actorHandles. Returns null, leaving the slot on the free list, when no slot is free or
     * linkAnim refuses. A negative classId makes an actor with no scene entry, whose kind comes
     * from pendingClassId when force is set.
     */
    public static Actor activateActor(int classId, boolean force) {
        Debug.assertMessage(freeHead >= 0, "No available actor shells!");
        Debug.assertMessage(classId < 0 || actorHandles[classId] < 0, new StringBuffer().append("actor #").append(classId).append(" has been already activated.").toString());
        short slot = (short) freeHead;
        if (slot >= 0) {
            createActor(classId, slot, force);
        }
        Actor result;
        if (slot < 0) {
            result = null;
        } else if (actors[slot].linkAnim(slot, classId, force)) {
            if (classId >= 0) {
                actorHandles[classId] = slot;
            }
            // The slot leaves the front of the free list first, clearing the back link of the new
            // free head, then goes on top of the active list.
            freeHead = nextActor[slot];
            if (freeHead >= 0) {
                prevActor[freeHead] = -1;
            }
            nextActor[slot] = activeHead;
            if (activeHead >= 0) {
                prevActor[activeHead] = slot;
            }
            activeHead = slot;
            Debug.incActorCount();
            result = actors[slot];
        } else {
            result = null;
        }
        return result;
    }

    private static void setRange(byte rows, byte count) {
        choiceRows = rows;
        choiceCount = count;
        dialogRow = 0;
        choiceTop = 0;
    }

    /**
     * Stage change through an entrance. The spawn data is kept for loadMode 2, and the current
     * stage's actors are written back and snapshotted before the stage is replaced.
     * storeActorStates must run first, because saveStageStates copies the scene-data words it
     * fills.
     */
    public static void enterSceneWith(int stage, int sx, int sy, int sface, boolean sflag) {
        spawnX = sx;
        spawnY = sy;
        spawnFace = sface;
        spawnFlag = sflag;
        storeActorStates();
        saveStageStates(currentStage);
        loadMode = 2;
        changeStage(stage);
    }

    /**
     * A later put with the same kind, stage and actor replaces the earlier snapshot.
     */
    public static final void putSavedState(int kind, int stage, int actorId, short[] data) {
        savedStates.put(String.valueOf(packKey(kind, stage, actorId)), data);
    }

    /**
     * Black bands of height size at the top and bottom of the 240x320 screen, each edged with
     * three one-pixel lines in three colours.
     */
    public static void drawBorders(Graphics gfx, int size) {
        fillBand(gfx, 0, 0, size);
        gfx.setColor(11387335);
        gfx.drawLine(0, size + 2, 240, size + 2);
        gfx.setColor(12897486);
        gfx.drawLine(0, size + 1, 240, size + 1);
        gfx.setColor(14279397);
        gfx.drawLine(0, size, 240, size);
        fillBand(gfx, 0, 320 - size, size);
        gfx.setColor(11387335);
        gfx.drawLine(0, 320 - size, 240, 320 - size);
        gfx.setColor(12897486);
        gfx.drawLine(0, 320 - size - 1, 240, 320 - size - 1);
        gfx.setColor(14279397);
        gfx.drawLine(0, 320 - size - 2, 240, 320 - size - 2);
    }

    /**
     * The full-screen clip is restored afterwards, so callers keep an unclipped context.
     */
    public static void fillBand(Graphics gfx, int color, int y, int h) {
        gfx.setClip(0, y, 240, h);
        gfx.setColor(color);
        gfx.fillRect(0, y, 240, h);
        gfx.setClip(0, 0, 240, 320);
    }

    /**
     * Draws dialogText from dialogStart with a 4-pixel inset, wrapping at the rect width, until
     * maxLines lines are used. The first character that would start an extra line becomes the new
     * dialogEnd, which also ends the loop; updateDialogInput pages from there. Formatting comes
     * from dialogSigns, which holds triples of text position, sign type and argument.
     */
    public static void drawDialogText(Graphics gfx, int maxLines, int highlight, int[] rect, int outlineColor) {
        int x = rect[1] + 4;
        int y = rect[2] + 4;
        int lines = 0;
        // The row bar is drawn only for highlight above zero; the callers in this class pass -1.
        if (highlight > 0) {
            gfx.setColor(COLOR_RED_BRIGHT);
            gfx.fillRect(x, GameConfig.FONT_BASELINE_OFFSET * highlight + y, rect[3], GameConfig.FONT_BASELINE_OFFSET);
        }
        gfx.setColor(defaultColor);
        gfx.setFont(GameConfig.FONT_DEFAULT);
        for (int pos = dialogStart; pos < dialogEnd; ++pos) {
            int sidx = 0;
            int sc = 0;
            int result;
            // signs are triples: text position, sign type, argument
            sign: while (true) {
                // Linear search over all signs for one at this position; only the first match
                // takes effect.
                if (sc < dialogSigns.length / 3) {
                    if (pos != dialogSigns[sidx + 0]) {
                        sidx += 3;
                        ++sc;
                        continue;
                    }
                    switch (dialogSigns[sidx + 1]) {
                        // Type 0 forces a line break before this character.
                        case 0: {
                            result = 1;
                            break sign;
                        }
                        // Type 1 sets the speaker's public animation to the argument minus one;
                        // without a speaker the sign is skipped.
                        case 1: {
                            if (dialogActor != null) {
                                dialogActor.setPublicAni(dialogSigns[sidx += 2] - 1);
                                result = 0;
                                break sign;
                            }
                            break;
                        }
                        // Type 2 switches colour and font to the CSS style named by the argument;
                        // type 3 goes back to style 0.
                        case 2: {
                            short colorIdx = dialogSigns[sidx += 2];
                            gfx.setColor(getColor(colorIdx));
                            gfx.setFont(getFont(colorIdx));
                            result = 0;
                            break sign;
                        }
                        case 3: {
                            gfx.setColor(getColor(0));
                            gfx.setFont(getFont(0));
                            result = 0;
                            break sign;
                        }
                        default: {
                            System.out.println(new StringBuffer().append("matchDialogSign():no match the dialog text sign = ").append(dialogSigns[++sc]).toString());
                            break;
                        }
                    }
                }
                result = 0;
                break;
            }
            char ch = dialogText.charAt(pos);
            // A break happens for a type-0 sign or when the character would pass rect[1] +
            // rect[3]. Example: with x 10 and width 220, text starts at 14 and wraps when x plus
            // the character width exceeds 230.
            if (result != 0 || gfx.getFont().charWidth(ch) + x > rect[1] + rect[3]) {
                ++lines;
                x = rect[1] + 4;
                y += GameConfig.FONT_BASELINE_OFFSET;
                // With dialogEnd set to pos, the loop test fails on the next pass, leaving this
                // character for the next page.
                if (lines >= maxLines) {
                    dialogEnd = pos;
                    continue;
                }
            }
            // The last drawing colour is kept in lastTextColor so the next page starts in the colour
            // the previous one ended in.
            lastTextColor = gfx.getColor();
            // The outline is four copies shifted one pixel left, right, up and down beneath the
            // main glyph; a negative outlineColor skips it.
            if (outlineColor >= 0) {
                gfx.setColor(outlineColor);
                gfx.drawChar(ch, x + 1, y, 20);
                gfx.drawChar(ch, x - 1, y, 20);
                gfx.drawChar(ch, x, y + 1, 20);
                gfx.drawChar(ch, x, y - 1, 20);
            }
            gfx.setColor(lastTextColor);
            gfx.drawChar(ch, x, y, 20);
            x += gfx.getFont().charWidth(ch);
            // Reaching the last character marks the text as fully shown, which updateDialogInput
            // tests before closing.
            if (pos == dialogText.length() - 1) {
                dialogEnd = dialogText.length();
            }
        }
        lastTextColor = gfx.getColor();
    }

    /**
     * Fixed text and shadow colours for drawStringPageColors.
     */
    private static void drawStringPage(Graphics gfx, StringTable table, int x, int y, int perPage) {
        drawStringPageColors(gfx, table, x, y, perPage, 16761125, 9132544);
    }

    /**
     * Draws page pageIndex of the table, perPage rows each, looking rows up by their decimal
     * number with a space as fallback. Rows sit 1.5 lineHeight apart: with lineHeight 13, that is
     * 19 pixels.
     */
    private static void drawStringPageColors(Graphics gfx, StringTable table, int x, int y, int perPage, int color, int shadow) {
        int start = perPage * pageIndex;
        int end = (pageIndex + 1) * perPage >= table.lineCount ? table.lineCount : (pageIndex + 1) * perPage;
        for (int row = start + 0; row < end; ++row) {
            drawOutlinedText(gfx, table.lookup("" + row, " "), x, y + (lineHeight + (lineHeight >> 1)) * (row - start), 0, color, shadow);
        }
    }

    /**
     * Labels for the bottom-left and bottom-right soft buttons; a null label is skipped.
     */
    public static void drawTwoButtons(Graphics gfx, String left, String right, int color, int shadow) {
        gfx.setClip(0, 0, 240, 320);
        if (left != null) {
            GameUtil.drawTextWithShadow(gfx, left, 0, 320 - GameConfig.FONT_BASELINE_OFFSET, 20, color, shadow);
        }
        if (right != null) {
            GameUtil.drawTextWithShadow(gfx, right, 240, 320 - GameConfig.FONT_BASELINE_OFFSET, 24, color, shadow);
        }
    }

    /**
     * Same paging as drawDialogText, but for a given text and sign array, without the left inset
     * and ignoring type-1 signs. It shares dialogStart and dialogEnd with the dialog.
     */
    private static void drawPagedText(Graphics gfx, String text, short[] signs, int maxLines, int[] rect, int outlineColor) {
        int x = rect[1];
        int y = rect[2] + 3;
        int lines = 0;
        gfx.setColor(defaultColor);
        gfx.setFont(GameConfig.FONT_DEFAULT);
        for (int pos = dialogStart; pos < dialogEnd; ++pos) {
            int sidx = 0;
            int sc = 0;
            int result;
            sign: while (true) {
                if (sc < signs.length / 3) {
                    if (pos != signs[sidx + 0]) {
                        sidx += 3;
                        ++sc;
                        continue;
                    }
                    switch (signs[sidx + 1]) {
                        case 0: {
                            result = 1;
                            break sign;
                        }
                        case 1: {
                            result = 0;
                            break sign;
                        }
                        case 2: {
                            short colorIdx = signs[sidx + 2];
                            gfx.setColor(getColor(colorIdx));
                            gfx.setFont(getFont(colorIdx));
                            result = 0;
                            break sign;
                        }
                        case 3: {
                            gfx.setColor(getColor(0));
                            gfx.setFont(getFont(0));
                            result = 0;
                            break sign;
                        }
                        default: {
                            System.out.println(new StringBuffer().append("matchDialogSign():no match the dialog text sign = ").append(signs[++sc]).toString());
                            break;
                        }
                    }
                }
                result = 0;
                break;
            }
            char ch = text.charAt(pos);
            if (result != 0 || gfx.getFont().charWidth(ch) + x > rect[1] + rect[3]) {
                ++lines;
                x = rect[1];
                y += GameConfig.FONT_BASELINE_OFFSET;
                if (lines >= maxLines) {
                    dialogEnd = pos;
                    continue;
                }
            }
            lastTextColor = gfx.getColor();
            if (outlineColor >= 0) {
                gfx.setColor(outlineColor);
                gfx.drawChar(ch, x + 1, y, 20);
                gfx.drawChar(ch, x - 1, y, 20);
                gfx.drawChar(ch, x, y + 1, 20);
                gfx.drawChar(ch, x, y - 1, 20);
            }
            gfx.setColor(lastTextColor);
            gfx.drawChar(ch, x, y, 20);
            x += gfx.getFont().charWidth(ch);
            if (pos == text.length() - 1) {
                dialogEnd = text.length();
            }
        }
    }

    /**
     * Draws choiceRows items from choiceTop, one per line. The item at dialogRow uses colour 65535
     * instead of color, and every item goes through GameUtil.drawScrollingText at width w.
     */
    private static void drawChoices(Graphics gfx, int[] rect, int color, int shadow) {
        int x = rect[1];
        int y = rect[2] + 3;
        int w = rect[3];
        int h = rect[4];
        int lineH = GameConfig.FONT_BASELINE_OFFSET;
        for (int row = choiceTop; row < choiceRows + choiceTop; ++row) {
            if (dialogRow == row) {
                GameUtil.drawScrollingText(gfx, menuItems[row], x, y + (row - choiceTop) * lineH, w, GameConfig.FONT_BASELINE_OFFSET, 65535, shadow);
            } else {
                GameUtil.drawScrollingText(gfx, menuItems[row], x, y + (row - choiceTop) * lineH, w, GameConfig.FONT_BASELINE_OFFSET, color, shadow);
            }
        }
    }

    /**
     * Passes the string to platformRequest and ignores any failure, then stops the game loop,
     * after which run calls exitApp.
     */
    public static void tryProperty(CMIDlet dlet, String key) {
        try {
            dlet.platformRequest(key);
        } catch (Exception e1) {
        }
        try {
            running = false;
        } catch (Exception e1) {
        }
    }

    /**
     * Only the four coordinate entries are passed on; the fifth, a menu index, is left out.
     */
    public static boolean isButtonHit(int x, int y, short[] rect) {
        return GameUtil.pointInRect(x, y, new short[]{rect[0], rect[1], rect[2], rect[3]});
    }

    /**
     * Advances the animation before drawing it and returns true once it has flag 4; a null player
     * gives false.
     */
    public static boolean drawAni(Graphics gfx, AniPlayer anim) throws IOException {
        boolean done = false;
        if (anim != null) {
            anim.update();
            anim.drawWithPalette(gfx, null);
            if (anim.hasFlag(4)) {
                done = true;
            }
        }
        return done;
    }

    private static void enterBlank() {
    }

    private static void updateBlank() {
    }

    private static void exitBlank() {
    }

    private static void enterLogo() {
    }

    private static void exitLogo() {
        menuImage = null;
    }

    /**
     * frameCounter is 0 after changeState, so the first increment makes it 1 and the logo passes
     * to state 22 on its first update.
     */
    private static void updateLogo() {
        ++frameCounter;
        if (frameCounter >= 0) {
            changeState(22);
        }
    }

    /**
     * The cursor starts on row 1, and updateNeedSound moves it to 0 when no save exists. Music -1
     * from SoundLoader plays on the menu.
     */
    private static void enterMainMenu() {
        menuImage = GameUtil.loadImage("mainMenu");
        menuIndex = 1;
        SoundPlayer.playMidi(SoundLoader.getMusic(-1), -1);
    }

    private static void exitMainMenu() {
        menuImage = null;
    }

    /**
     * The cursor moves first, so the action in the same frame uses the possibly moved row.
     */
    private static void updateMainMenu() {
        moveCursor(mainMenuItems.length);
        handleMenuKey(menuIndex);
    }

    private static void onMenuExtra() {
    }

    private static void enterExitConfirm() {
    }

    private static void exitExitConfirm() {
    }

    /**
     * Confirming quits by clearing running, and when coming from the pause menu the stage
     * resources are released first. 8192 returns to the previous state.
     */
    private static void updateExitConfirm() {
        if (KeyInput.isKeyJustPressed(20480)) {
            if (prevState == 7) {
                releaseResources(true);
            }
            running = false;
        } else if (KeyInput.isKeyJustPressed(8192)) {
            changeState(prevState);
        }
    }

    /**
     * Loading runs on a ProgressThread beside the frame thread. getLoadStep and
     * advanceStageAndReturn expose the loader steps to other classes in the package.
     */
    private static void startProgress() {
        new ProgressThread().start();
    }

    /**
     * Positions are 8-bit fixed point; the camera starts at the screen centre (Camera plus
     * 120,160) and moves panSpeed per step toward the target. With panSpeed 1280 a step is 5
     * pixels, so a 100-pixel pan takes 20 frames.
     */
    private static void enterCameraPan() {
        cameraX = Camera.offsetX + 120 << 8;
        cameraY = Camera.offsetY + 160 << 8;
        // The angle from the start point to cameraTargetX, cameraTargetY gives the x and y parts
        // of each step through the sine and cosine helpers.
        int angle = GameUtil.atan2Angle(cameraTargetX - cameraX, cameraTargetY - cameraY);
        stepX = GameUtil.sinScaled(panSpeed, angle);
        stepY = GameUtil.cosScaled(panSpeed, angle);
        // A non-positive panSpeed is reset so the division below never divides by zero; the step
        // vector above was already computed with the old value.
        if (panSpeed <= 0) {
            panSpeed = 1280;
        }
        // stepsLeft is the distance in pixels divided by pixels per step, rounded down, so the
        // camera can stop short of the target by less than one step.
        stepsLeft = GameUtil.approxHypot(Math.abs(cameraX - cameraTargetX) >> 8, Math.abs(cameraY - cameraTargetY) >> 8) / (panSpeed >> 8);
    }

    private static void exitCameraPan() {
    }

    /**
     * Each frame moves the camera one step and runs a world tick, so actors keep updating during
     * the pan. When no steps remain, control returns to script state 16.
     */
    private void updateCameraPan() {
        if (stepsLeft == 0) {
            changeState(16);
        } else {
            --stepsLeft;
            cameraX += stepX;
            cameraY += stepY;
            Camera.setPosition(cameraX >> 8, cameraY >> 8);
            updateWorld();
        }
    }

    /**
     * Rebuilds a stage after loading: fresh actor objects, all 80 slots free, every scene entry
     * without a handle and with its cell mask cached, then the hero activated and a first actor
     * pass run. resetActors must run before resetActorLists, and handles must be cleared before
     * activateActor, which asserts the entry is not yet active.
     */
    public static void resetScene() {
        Camera.target = null;
        resetActors();
        resetActorLists();
        for (int slot = 0; slot < ResourceLoader.sceneEntryCount; ++slot) {
            actorHandles[slot] = -1;
            copyActorRect(slot, Actor.clipRect);
            actorMasks[slot] = computeRegionMask(Actor.clipRect);
        }
        Actor.effectBitsGlobal = 0;
        Camera.boundsEnabled = false;
        TransitionEffects.resetWindows();
        // After resetActorLists the free head is slot 0, where resetActors put the hero. If the
        // hero's kind falls in createActor's default case, the HeroActor object stays in that
        // slot.
        activateActor(heroActorId, true);
        player.initialize();
        Script.running = false;
        player.updateCamera();
        Camera.updateCamera(false);
        Script.castCount = 0;
        Script.moveCount = 0;
        firstFrame = true;
        TransitionEffects.scrollY = 0;
        TransitionEffects.scrollX = 0;
        KeyInput.reset();
        mapDraw.updateVisibleRange(Camera.offsetX, Camera.offsetY, firstFrame);
        System.gc();
        SmithMenu.playerData = player;
        effectPlayer = new AniPlayer(ResourceLoader.anis[60], 120, 319);
        // This first pass activates the entries already in view before any frame is drawn.
        updateActors();
    }

    /**
     * Called by updateLoading when both counters are done, with loadMode choosing how the hero is
     * placed. Each mode starts from resetScene. Modes 0 and 1 leave states 15, 16 and 18 in place,
     * so a running dialog, script or choice goes on; otherwise play starts in state 4.
     */
    public static void enterScene() {
        resetTitle();
        switch (loadMode) {
            case 0: {
                resetScene();
                player.resetState();
                if (state != 15 && state != 16 && state != 18) {
                    changeState(4);
                }
                // A new game writes the save record right after setup.
                SaveManager.saveRecord("EVIL_HUNTER2_GAME", 1);
                break;
            }
            case 1:
                resetScene();
                // A loaded game copies the saved hero and position, then replays this stage's
                // actor snapshots.
                player.copyStateFrom(SaveManager.loadedHero);
                player.posX = SaveManager.loadedHero.posX;
                player.posY = SaveManager.loadedHero.posY;
                player.updateCamera();
                Camera.updateCamera(false);
                applySavedStates(currentStage);
                if (state != 15 && state != 16 && state != 18) {
                    changeState(4);
                }
                if (!hasSceneFlag((byte) 8)) {
                    player.changeHero(SaveManager.savedHeroIndex, false);
                }
                break;
            case 2:
                resetScene();
                // At an entrance, the hero is placed at the kept spawn point, an actor pass
                // creates the entries around him, and the snapshots are applied to those actors.
                player.setPos(spawnX, spawnY);
                player.turnBy(player.dirSign(spawnFace));
                updateActors();
                applySavedStates(currentStage);
                player.updateCamera();
                Camera.updateCamera(false);
                if (spawnFlag) {
                    changeState(16);
                } else {
                    changeState(4);
                }
                if (!hasSceneFlag((byte) 8)) {
                    player.changeHero(player.stats[37], false);
                    player.setAction(0, -1, true);
                }
                break;
            default:
                break;
        }
        // on the world map the hero stands on the node he was put on (or his record's word 15),
        // without the field's collision movement
        if (hasSceneFlag((byte) 8)) {
            player.clearBit();
            player.findTargetScene();
        }
        // Script variables of type 2 are cleared on every scene entry, whatever the load mode.
        for (int i = 0; i < Script.vars.length; ++i) {
            if (Script.varTypes[i] == 2) {
                Script.vars[i] = 0;
            }
        }
        KeyInput.reset();
        Camera.updateCamera(false);
        SoundPlayer.playMidi(SoundLoader.getMusic(currentStage), -1);
    }

    /**
     * Stops music, makes sure the HUD images exist, centres the loading image on the 240x320
     * screen and picks a random tip before starting the loader thread. Example: a 200x40 image is
     * placed at 20,140.
     */
    private static void enterLoading() {
        SoundPlayer.closeMidiPlayer();
        loadMenuImages();
        loadStep = 0;
        loadPercent = 0;
        loadingImage = GameUtil.loadImage("loading");
        loadWidth = loadingImage.getWidth();
        loadHeight = loadingImage.getHeight();
        loadX = (240 - loadWidth) / 2;
        loadY = (320 - loadHeight) / 2;
        tipIndex = GameUtil.randomInt(0, loadingTips.length - 1);
        startProgress();
    }

    private static void exitLoading() {
        TransitionEffects.clearEffectTimers();
        loadingImage = null;
    }

    /**
     * loadPercent grows by one per frame, so even a fast load shows at least 100 frames, about 8
     * seconds at the 80 ms pace. The scene is entered only once both counters have reached 100.
     */
    private static void updateLoading() {
        ++loadPercent;
        loadPercent = Math.min(100, loadPercent);
        if (loadPercent >= 100 && loadStep >= 100) {
            loadPercent = 0;
            enterScene();
        }
    }

    /**
     * The help text is wrapped once at 210 pixels and kept until leaveHelp clears it; the page
     * index restarts at 0.
     */
    static void enterHelp() {
        if (helpLines == null) {
            helpLines = GameUtil.wrapText("\u83dc\u5355\u64cd\u4f5c:|\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a,\u53f3\u8f6f\u4ef6\uff1a\u8fd4\u56de|\u65b9\u5411\u952e(\u62162,4,6,8)\u952e\u79fb\u52a8\u9009\u9879|\u4e2d\u95f4\u952e\u62165\u952e\u786e\u5b9a||\u6e38\u620f\u4e2d\u64cd\u4f5c:|\u65b9\u5411\u952e\u4e0a(\u62162\u952e):\u8df3\u8dc3,\u7a7a\u4e2d\u65f6\u518d\u6b21\u6309\u4e0a\u952e\uff1a\u4e8c\u6bb5\u8df3|\u65b9\u5411\u952e\u4e0b(\u62168\u952e)\uff1a\u8e72\u4e0b,\u8e72\u4e0b\u65f6\u6309\u5de6\u53f3\u952e\uff1a\u6ed1\u94f2|\u65b9\u5411\u952e\u5de6\u6216\u53f3(\u6216 4,6\u952e)\uff1a\u5411\u5de6\u6216\u5411\u53f3\u79fb\u52a8| \u4e2d\u95f4\u952e(\u62165\u952e):\u653b\u51fb\u6216\u5bf9\u8bdd|\u6570\u5b57\u952e1\u62163\uff1a\u659c\u65b9\u5411\u8df3\u8dc3|\u6570\u5b57\u952e7\uff1a\u6362\u4eba|\u6570\u5b57\u952e*\uff1a\u6280\u80fd1,\u6570\u5b57\u952e0\uff1a\u6280\u80fd2,\u6570\u5b57\u952e#\uff1a\u6280\u80fd3|\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u8c03\u51fa\u7cfb\u7edf\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8c03\u51fa\u5c5e\u6027\u83dc\u5355",
                    GameConfig.FONT_DEFAULT, 210);
        }
        listIndex = 0;
    }

    static void leaveHelp() {
        helpLines = null;
        listIndex = 0;
    }

    /**
     * helpPageCount is computed by drawHelpText after this runs, so the first update after
     * start-up still sees 0 and cannot page forward in that frame.
     */
    static void updateHelp() {
        if (KeyInput.isKeyJustPressed(8192)) {
            changeState(prevState);
        }
        if (KeyInput.isKeyJustPressed(8)) {
            if (listIndex < helpPageCount - 1) {
                ++listIndex;
            }
        } else if (KeyInput.isKeyJustPressed(4) && listIndex > 0) {
            --listIndex;
        }
    }

    static void enterAbout() {
        helpLines = GameUtil.wrapText("  ", GameConfig.FONT_DEFAULT, 230);
    }

    /**
     * Word 0 of a scene entry record is its class id; a negative index gives -1.
     */
    public static short getSlotClass(int index) {
        return index < 0 ? (short) -1 : ResourceLoader.sceneData[ResourceLoader.sceneOffsets[index] + 0];
    }

    /**
     * Sets the kind that the next createActor call with a negative class id will use.
     */
    public static void setPendingClass(int index) {
        pendingClassId = ResourceLoader.classKinds[getSlotClass(index)];
    }

    /**
     * Reverse of activateActor. If the actor agrees to unlink, its handle is cleared and the slot
     * moves from the active list to the head of the free list. Returns the freed actor, or null
     * when unlink refuses, in which case nothing changes.
     */
    public static Actor deactivateActor(int slot) {
        int classId = actors[slot].actorId;
        Debug.assertMessage(classId < 0 || actorHandles[classId] >= 0, new StringBuffer().append("actor ").append(classId).append(" has not been activated yet.").toString());
        Actor result;
        if (actors[slot].unlink()) {
            if (classId >= 0) {
                actorHandles[classId] = -1;
            }
            // A slot with no predecessor is the active head, so the head moves on to its
            // successor.
            if (prevActor[slot] >= 0) {
                nextActor[prevActor[slot]] = nextActor[slot];
            } else {
                activeHead = nextActor[slot];
            }
            if (nextActor[slot] >= 0) {
                prevActor[nextActor[slot]] = prevActor[slot];
            }
            prevActor[slot] = -1;
            nextActor[slot] = freeHead;
            if (freeHead >= 0) {
                prevActor[freeHead] = (short) slot;
            }
            freeHead = (short) slot;
            --Debug.activeActorsCount;
            if (Debug.traceEnabled) {
                Debug.trace(new StringBuffer().append(" -- _active_actors_count ").append(Debug.activeActorsCount).toString());
            }
            result = actors[slot];
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Forces activation and initialisation when the entry has no live actor, then returns it
     * through its handle. activateActor must succeed here, since its result is used without a null
     * check.
     */
    public static Actor ensureActor(int classId) {
        if (actorHandles[classId] < 0) {
            activateActor(classId, true).initialize();
        }
        return actors[actorHandles[classId]];
    }

    /**
     * Returns the first group, in index order, whose member list contains classId, or -1.
     */
    public static int findClassGroup(int classId) {
        for (int group = 0; group < ResourceLoader.groupCount; ++group) {
            for (int member = 0; member < ResourceLoader.groupSizes[group]; ++member) {
                if (ResourceLoader.groupSubIds[group][member] == classId) {
                    return group;
                }
            }
        }
        return -1;
    }

    /**
     * Switching to state 3 starts the loader; prevStage lets advanceStage unload the animations of
     * the stage being left.
     */
    public static void changeStage(int stage) {
        prevStage = currentStage;
        currentStage = stage;
        changeState(3);
    }

    /**
     * Snapshots each scene entry whose info word has both bits 4 and 0x10. Row 0 of the
     * Actor.getEmptyTable layout lists word offsets into the entry's record, and those words are
     * copied in order.
     */
    public static final void saveStageStates(int stage) {
        for (int id = ResourceLoader.sceneEntryCount - 1; id >= 0; id--) {
            short info = ResourceLoader.sceneData[ResourceLoader.sceneOffsets[id] + 2];
            if (((info & 4) == 4 && (info & 0x10) == 16 ? 1 : 0) != 0) {
                byte[][] layout = Actor.getEmptyTable();
                if (actorHandles[id] >= 0) {
                    Actor actor = actors[actorHandles[id]];
                }
                if (layout != null) {
                    if (layout.length != 2) {
                        System.out.println("ERROR: , \u83b7\u5f97\u4fdd\u5b58\u4fe1\u606f\u51fa\u9519\uff01\u7ea6\u5b9a\u8fd4\u56de\u4e3a2\u7ef4\u6570\u7ec4");
                    } else {
                        int count;
                        if (layout[0] == null) {
                            count = 0;
                        } else {
                            count = layout[0].length;
                        }
                        short[] data = new short[(layout[1] == null ? 0 : layout[1].length) + count];
                        if (layout[0] != null) {
                            int src = 0;
                            int dst = 0;
                            while (src < count) {
                                // Layout bytes are read as unsigned offsets into the entry's
                                // record.
                                data[dst] = ResourceLoader.sceneData[(layout[0][src] & 0xff) + ResourceLoader.sceneOffsets[id]];
                                src++;
                                dst++;
                            }
                        }
                        putSavedState(0, stage, id, data);
                    }
                }
            }
        }
    }

    /**
     * Replays snapshots of the given stage onto live actors. Row-0 values go back into scene data
     * through setActorShort and into the matching actor fields. Positions were stored in pixels
     * and are shifted back to 8-bit fixed point.
     */
    private static final void applySavedStates(int stage) {
        Enumeration keys = savedStates.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int packed = Integer.parseInt(key);
            // The stage is bits 24 to 29 and the actor id the low 24 bits. Example: key 83886092
            // is kind 0, stage 5, actor 12.
            if (stage != (packed >> 24 & 0x3f)) {
                continue;
            }
            int actorId = packed & 0xffffff;
            short[] data = (short[]) savedStates.get(key);
            // Only kind 0 is ever stored by putSavedState in this class; other kinds are skipped.
            switch (packed >> 30 & 3) {
                case 0: {
                    if (actorHandles[actorId] < 0) {
                        System.out.println(new StringBuffer().append("\u6c38\u4e45\u6027\u5bf9\u8c61\u6ca1\u6709\u5168\u5c40\u6fc0\u6d3b\uff0cactorId = ").append(actorId).toString());
                        break;
                    }
                    Actor actor = actors[actorHandles[actorId]];
                    if (actor != null && actor.hasStateFlag(-2147483628)) {
                        byte[][] table = Actor.getEmptyTable();
                        if (table != null) {
                            int idx;
                            if (table[0] != null) {
                                int length = table[0].length;
                                int scan = 0;
                                for (idx = 0; scan < length; ++scan) {
                                    // data is consumed in layout order, row 0 first and then row
                                    // 1, with idx carrying over between the two.
                                    final short value = data[idx++];
                                    Actor.setActorShort(actor.actorId, (short) table[0][scan], value);
                                    if (table[0][scan] == 2) {
                                        actor.stateFlags = value;
                                    } else if (table[0][scan] == 8) {
                                        actor.posX = value << 8;
                                    } else if (table[0][scan] == 9) {
                                        actor.posY = value << 8;
                                    } else if (table[0][scan] == 7) {
                                        actor.playAnim(actor.animFrame = value);
                                    } else if (table[0][scan] == 3) {
                                        actor.setAiState(actor.aiState = value);
                                    }
                                }
                            } else {
                                idx = 0;
                            }
                            // If the actor has this flag, the mask that drawActors tests is
                            // cleared and row 1 is not applied.
                            if (actor.hasStateFlag(-2147483520)) {
                                actor.clearStateFlag(-2147483640);
                                continue;
                            }
                            if (table[1] != null) {
                                byte[] attrIds = table[1];
                                int length = attrIds.length;
                                int scan = 0;
                                while (scan < length) {
                                    actor.stats[attrIds[scan]] = data[idx++];
                                    scan++;
                                }
                            }
                            System.out.println(new StringBuffer().append("\u66f4\u6539\u5bf9\u8c61\uff0cactorID = ").append(actor.actorId).toString());
                        }
                    }
                    continue;
                }
                default:
                    continue;
            }
            // an actor that is not globally active ends the scan
            break;
        }
    }

    /**
     * Puts a new object of the right actor class into slot. The class comes from the entry's kind,
     * or from pendingClassId when classId is negative and force is set. An entry whose info word
     * has bit 2 set is skipped unless forced, leaving the slot's object as it was. Kinds outside
     * the listed cases get a plain Actor, except that a slot holding the hero keeps it.
     */
    public static final void createActor(int classId, int slot, boolean force) {
        if (classId >= 0 || force) {
            int kind;
            if (classId >= 0) {
                // updateActors clears bit 2 again for entries carrying bits 0x42 when they leave
                // view, so such an entry can be created on a later pass.
                if ((ResourceLoader.sceneData[ResourceLoader.sceneOffsets[classId] + 2] & 2) != 0 && !force) {
                    return;
                }
                short sid = ResourceLoader.sceneData[ResourceLoader.sceneOffsets[classId] + 0];
                kind = ResourceLoader.classKinds[sid];
            } else {
                kind = pendingClassId;
            }
            if (kind < 0) {
                Debug.trace("ClassID \u4e0d\u5b58\u5728 ");
            } else {
                boolean spawner = false;
                switch (kind) {
                    case 4:
                        spawner = true;
                        break;

                    case 300:
                    case 102:
                    case 410:
                    case 106:
                    case 105:
                    case 500:
                    case 100:
                        actors[slot] = new MonsterAi();
                        break;

                    case 501:
                    case 302:
                    case 303:
                    case 301:
                    case 304:
                    case 305:
                    case 306:
                    case 402:
                        spawner = true;
                        break;

                    case 405:
                    case 404:
                    case 308:
                        spawner = true;
                        break;

                    case 406:
                        spawner = true;
                        break;

                    case 408:
                    case 601:
                        spawner = true;
                        break;

                    case 401:
                        actors[slot] = new Collectible();
                        break;

                    default: {
                        if (actors[slot] != player) {
                            actors[slot] = new Actor();
                            break;
                        }
                        break;
                    }
                }
                if (spawner) {
                    actors[slot] = new Spawner();
                }
                // A new or reused actor starts with linkState -1.
                actors[slot].linkState = -1;
                if (pendingClassId >= 0) {
                    pendingClassId = -1;
                }
            }
        }
    }

    public static void fillScreen(Graphics gfx, int color) {
        gfx.setColor(color);
        gfx.setClip(0, 0, 240, 320);
        gfx.fillRect(0, 0, 240, 320);
    }

    /**
     * Points AniData at the shared contraction image slots before drawing, then draws the current
     * frame and only afterwards advances it.
     */
    public static void drawAniPlayer(Graphics gfx, AniPlayer anim) throws IOException {
        AniData.setImages(ResourceLoader.contractionSlots);
        if (anim != null) {
            anim.draw(gfx);
            anim.update();
        }
    }

    /**
     * Tests a bit of the loaded scene's flag byte. Bit 8 hides the HUD, the right soft label and
     * the catalog, and in enterScene it makes the hero use findTargetScene.
     */
    public static boolean hasSceneFlag(byte flag) {
        return (ResourceLoader.sceneFlags & flag) != 0;
    }

    private static void updateScript() {
        Script.update();
    }

    public static void exitApp() {
        CMIDlet.instance.destroyApp(true);
    }

    /**
     * Runs one loader step per call and returns the incremented counter. Step 1 releases the old
     * stage and its animations, 15 loads the map and script, 25 picks this stage's animation ids,
     * 59 loads them, and 80 loads the scene and viewport. The ids from step 25 are needed at step
     * 59.
     */
    private static int advanceStage() {
        if (loadStep == 1) {
            if (loadStep == 1) {
                releaseResources(false);
                if (prevStage != -1) {
                    animIdsB = AniData.getReleaseIds(prevStage);
                    AniData.unload(animIdsB, ResourceLoader.anis, ResourceLoader.contractionSlots);
                }
                System.gc();
            }
        } else if (loadStep == 15) {
            long freeBefore = Runtime.getRuntime().freeMemory();
            MapData data = MapData.getInstance();
            data.loadMap(currentStage, "/bin/map.bin");
            mapDraw = new MapDraw(data);
            // Memory use is printed as the drop in free memory divided by 1023.
            System.out.println(new StringBuffer().append("Map Mem  :").append((freeBefore - Runtime.getRuntime().freeMemory()) / 1023L).append("k").toString());
            Script.load(currentStage);
        } else if (loadStep == 25) {
            animIds = AniData.getStageIds(currentStage);
        } else if (loadStep == 59) {
            long freeBefore = Runtime.getRuntime().freeMemory();
            AniData.load("/bin/animation.bin", animIds, ResourceLoader.anis, ResourceLoader.contractionSlots);
            AniData.setImages(ResourceLoader.contractionSlots);
            loadStep = 59;
            System.out.println(new StringBuffer().append("Animation Mem  :").append((freeBefore - Runtime.getRuntime().freeMemory()) / 1023L).append("k").toString());
        } else if (loadStep == 80) {
            long freeBefore = Runtime.getRuntime().freeMemory();
            resources.loadScene(currentStage);
            MapDraw.selectViewport(currentStage);
            System.out.println(new StringBuffer().append("Scenes+Script Mem  :").append((freeBefore - Runtime.getRuntime().freeMemory()) / 1023L).append("k").toString());
        } else if (loadStep == 100) {
        }
        ++loadStep;
        return loadStep;
    }

    static void resetTitle() {
        titleVisible = true;
        titleSlide = 0;
        titleState = 0;
        titleHold = 0;
    }

    /**
     * One world tick: the actor pass, then the camera. A running wave drives the camera through
     * updateWave; pan state 17 passes false; otherwise true is passed while no script move is
     * pending.
     */
    public static void updateWorld() {
        updateActors();
        if (waveCurrent >= 0) {
            updateWave();
        } else if (state == 17) {
            Camera.updateCamera(false);
        } else {
            Camera.updateCamera(Script.moveCount <= 0);
        }
        mapDraw.updateVisibleRange(Camera.offsetX, Camera.offsetY, firstFrame);
        firstFrame = false;
    }

    /**
     * Every slot gets a fresh Actor, then slot 0 is replaced by the hero, which is created only on
     * the first call and otherwise reused with its player cleared.
     */
    private static void resetActors() {
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new Actor();
            if (actors[i].player != null) {
                actors[i].player.clear();
                actors[i].player = null;
            }
        }
        if (player == null) {
            player = new HeroActor();
        }
        player.player = null;
        actors[0] = player;
    }

    /**
     * Puts all 80 slots into one free list 0..79 in order, with no active actors. Actor slots must
     * already exist since linkState is written on each.
     */
    private static void resetActorLists() {
        if (Debug.traceEnabled) {
            Debug.activeActorsCount = 0;
        }
        for (int i = 0; i < 80; i++) {
            nextActor[i] = (short) (i + 1);
            prevActor[i] = (short) (i - 1);
            actors[i].linkState = -1;
        }
        prevActor[0] = -1;
        nextActor[79] = -1;
        activeHead = -1;
        freeHead = 0;
    }

    // activates actors near the view, releases the rest, then updates the active ones
    private static void updateActors() {
        // Always-active entries (bit 4) stay active anywhere. Any other entry must hit the cached
        // cell mask and also overlap the view box exactly. Newly active entries are activated and
        // initialised, and inactive entries with a live actor are deactivated and destroyed.
        int runWave = 1;
        long viewMask = computeRegionMask(Camera.viewBox);
        for (int id = ResourceLoader.sceneEntryCount - 1; id >= 0; id--) {
            short info = ResourceLoader.sceneData[ResourceLoader.sceneOffsets[id] + 2];
            int always = (info & 4) == 4 ? 1 : 0;
            int inRegion = (actorMasks[id] & viewMask) != 0L ? 1 : 0;
            boolean visible = GameUtil.rectsOverlap(Camera.viewBox, copyActorRect(id, Actor.clipRect));
            int active;
            if (always == 0 && (inRegion == 0 || !visible)) {
                active = 0;
            } else {
                active = 1;
            }
            int inactive = active == 0 ? 1 : 0;
            short slot = actorHandles[id];
            if (active != 0) {
                if (slot < 0) {
                    Actor actor = activateActor(id, false);
                    if (actor != null) {
                        actor.initialize();
                    }
                }
            } else if (inactive != 0) {
                if (slot >= 0) {
                    Actor actor = deactivateActor(slot);
                    if (actor != null) {
                        actor.destroy();
                    }
                }
                // Leaving view with bits 0x02 and 0x40 both set clears bit 2 of the info word,
                // letting createActor build this entry again later.
                if ((info & 0x42) == 66) {
                    Actor.setActorShort(id, (short) 2, info & ~2);
                }
            }
        }
        // Wave mode applies only once a wave has started, that is while waveTick is not -1.
        if (waveTick < 0 || waveCurrent < 0) {
            runWave = 0;
        }
        // The successor is saved in sortedHead before the actor runs, so the walk continues from
        // it even if the update unlinks the current actor.
        for (int cur = activeHead; cur >= 0; cur = sortedHead) {
            sortedHead = nextActor[cur];
            Actor actor = actors[cur];
            // In order of priority: wave members, which have stopStage set, play their wave
            // frames; actors shaking or casting for a script run those steps; all others run their
            // normal update. A blocking script step that is not done switches to state 16 and ends
            // the pass.
            if (runWave != 0 && actor.stopStage >= 0) {
                actor.update();
                actor.updateFrame();
            } else if (Script.moveCount > 0 && actor.shaking && state != 19) {
                actor.update();
                actor.updateShake();
                if (!Script.moveDone() && Script.current != null && Script.current.blocking) {
                    changeState(16);
                    return;
                }
            } else if (Script.castCount > 0 && actor.casting && state != 19) {
                actor.updateCast();
                if (!Script.eventDone() && Script.current != null && Script.current.blocking) {
                    changeState(16);
                    return;
                }
            } else {
                // While MonsterAi.frozen is set, monster actors are not updated but still run
                // collisions and post-update below.
                if (!MonsterAi.frozen || !(actor instanceof MonsterAi)) {
                    if (actor == player && player.stunTimer-- > 0) {
                        player.blink();
                    }
                    actor.update();
                }
                // During a camera pan the hero skips collisions and post-update, and no actor
                // retargets the camera.
                if (state == 17) {
                    if (actor != player) {
                        actor.checkCollisions();
                        actor.postUpdate();
                    }
                } else {
                    // While a script cast or move is pending, the pass ends at the hero.
                    if ((Script.castCount > 0 || Script.moveCount > 0) && actor == player) {
                        return;
                    }
                    actor.checkCollisions();
                    actor.postUpdate();
                    // A collision that switches to script state 16 ends the pass at once.
                    if (state == 16) {
                        return;
                    }
                    if (Camera.target != null) {
                        Camera.target.updateCamera();
                    } else if (player == actor) {
                        player.updateCamera();
                    }
                }
            }
        }
    }

    /**
     * Clears the wave order on every active actor, then makes each member of group waveCurrent
     * live and sets its stopStage to its position in the group, starting its frames at 0.
     * waveActor's 16399 value decides whether slide 0 starts.
     */
    public static void startWave() {
        for (int cur = activeHead; cur >= 0; cur = nextActor[cur]) {
            actors[cur].stopStage = -1;
        }
        waveTick = 0;
        waveSubTick = 0;
        for (int i = 0; i < ResourceLoader.groupSizes[waveCurrent]; i++) {
            Actor actor = ensureActor(ResourceLoader.groupSubIds[waveCurrent][i]);
            actor.stopStage = i;
            actor.frameIndex = 0;
            actor.updateFrame();
        }
        if (waveActor.readActorInt(16399) == 0 || waveActor.readActorInt(16399) == 1) {
            TransitionEffects.startSlide(0);
        }
    }

    /**
     * Resets all wave counters and clears the drawActors mask on the wave's own slot. It then
     * starts slide 3, and if the hero took part, returns him to action 0 keeping only the
     * 0x300000ff flag bits before setting 1077936128.
     */
    public static void endWave() {
        waveCurrent = -1;
        waveTick = -1;
        waveSubTick = -1;
        short slot = actorHandles[waveSlot];
        if (slot >= 0) {
            actors[slot].clearStateFlag(-2147483640);
        }
        waveSlot = -1;
        waveActor = null;
        TransitionEffects.startSlide(3);
        if (player.stopStage >= 0) {
            player.stopStage = -1;
            player.setAction(0, -1, true);
            player.stateFlags &= 0x300000ff;
            player.setStateFlag(1077936128);
        }
    }

    /**
     * Runs world ticks without drawing until updateWave ends the wave. Nothing limits the tick
     * count, so the group's end tick must be reachable.
     */
    public static void skipWave() {
        while (waveCurrent >= 0 && waveTick >= 0) {
            updateWorld();
        }
    }

    /**
     * The first call starts the wave. After that waveSubTick gains three per tick either way: in
     * slow mode it rises one per frame with waveTick following every third frame, otherwise three
     * per frame with one tick per frame. Example: 9 slow frames give waveTick 3.
     */
    public static void updateWave() {
        if (waveTick < 0) {
            startWave();
        } else {
            if (Player.slowMode) {
                waveSubTick++;
                if (waveSubTick % 3 == 0) {
                    waveTick++;
                }
            } else {
                waveSubTick += 3;
                waveTick++;
            }
            if (waveTick >= ResourceLoader.groupIds[waveCurrent]) {
                endWave();
                // A wave that ends during wave playback state 19 returns to the state that started
                // it.
                if (state == 19) {
                    changeState(prevState);
                }
            } else if (waveActor.readActorInt(16399) != 2 && waveActor.readActorInt(16399) != 1) {
                Camera.cameraX = waveActor.posX >> 8;
                Camera.cameraY = waveActor.posY >> 8;
                if (waveActor.frameIndex == 0) {
                    Camera.updateCamera(true);
                } else {
                    Camera.updateCamera(false);
                }
            } else {
                Camera.updateCamera(true);
                if (waveActor.readActorInt(16399) == 1) {
                    player.updateCamera();
                }
            }
        }
    }

    /**
     * Writes each flagged live actor's state flags, pixel position, animation frame and AI state
     * into its scene-data words 2, 8, 9, 7 and 3. applySavedStates maps the same words back to
     * these fields.
     */
    private static final void storeActorStates() {
        for (int cur = activeHead; cur >= 0; cur = nextActor[cur]) {
            Actor actor = actors[cur];
            if (actor != null && actor.hasStateFlag(-2147483628)) {
                Actor.setActorShort(actor.actorId, (short) 2, actor.stateFlags);
                Actor.setActorShort(actor.actorId, (short) 8, actor.posX >> 8);
                Actor.setActorShort(actor.actorId, (short) 9, actor.posY >> 8);
                Actor.setActorShort(actor.actorId, (short) 7, actor.animFrame);
                Actor.setActorShort(actor.actorId, (short) 3, actor.aiState);
            }
        }
    }

    /**
     * Each HUD, border and digit image is loaded only when its slot is empty, so repeated calls
     * from enterLoading reuse them. Border slots 1 to 3 are copies of slot 0 made with transforms
     * 6, 5 and 7.
     */
    public static void loadMenuImages() {
        if (uiImages == null) {
            uiImages = new Image[4];
        }
        if (uiImages[0] == null) {
            uiImages[0] = GameUtil.loadImage("001");
        }
        if (uiImages[1] == null) {
            uiImages[1] = GameUtil.loadImage("002");
        }
        if (uiImages[2] == null) {
            uiImages[2] = GameUtil.loadImage("003");
        }
        if (uiImages[3] == null) {
            uiImages[3] = GameUtil.loadImage("ui");
        }
        if (borderImages == null) {
            borderImages = new Image[4];
        }
        if (borderImages[0] == null) {
            borderImages[0] = GameUtil.loadImage("border");
            int width = borderImages[0].getWidth();
            int height = borderImages[0].getHeight();
            borderImages[1] = Image.createImage(borderImages[0], 0, 0, width, height, 6);
            borderImages[2] = Image.createImage(borderImages[0], 0, 0, width, height, 5);
            borderImages[3] = Image.createImage(borderImages[0], 0, 0, width, height, 7);
        }
        if (numberImages == null) {
            numberImages = new Image[2];
        }
        if (numberImages[0] == null) {
            numberImages[0] = GameUtil.loadImage("num1");
        }
        if (numberImages[1] == null) {
            numberImages[1] = GameUtil.loadImage("num2");
        }
    }

    /**
     * Drops only the HUD images; border and digit images stay loaded.
     */
    public static void releaseHudImages() {
        if (uiImages != null) {
            for (int i = 0; i < uiImages.length; i++) {
                if (uiImages[i] != null) {
                    uiImages[i] = null;
                }
            }
        }
    }

    /**
     * New-game reset: clears the script variables and flagTable, drops all saved actor states
     * and gives three starting items.
     */
    public static void resetData() {
        for (int i = 0; i < Script.vars.length; i++) {
            Script.vars[i] = 0;
        }
        for (int i = 0; i < Script.flagTable.length; i++) {
            Script.flagTable[i] = 0;
        }
        savedStates.clear();
        // The three starting items are built from columns 3, 5 and 7 of stage-stat row 1.
        SaveManager.otherHeroSlots[0] = Equipment.create((short) 2, Data.stageStats[1][3]);
        SaveManager.otherHeroSlots[1] = Equipment.create((short) 2, Data.stageStats[1][5]);
        SaveManager.otherHeroSlots[2] = Equipment.create((short) 2, Data.stageStats[1][7]);
    }

    private static void exitCatalog() {
        System.gc();
    }

    private static void updateCatalog() {
        SmithMenu.updateCurrent();
    }

    private static void enterCatalog() {
    }

    /**
     * Any key ends the resume prompt, restarts the current music and clears the keys, so the same
     * press does not act again in the resumed state.
     */
    public static void exitNotice() {
        if (KeyInput.hasPressed()) {
            resumePromptShown = false;
            SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
            KeyInput.reset();
        }
    }

    static int getLoadStep() {
        return loadStep;
    }

    static int advanceStageAndReturn() {
        return advanceStage();
    }

    static void exitAbout() {
        helpLines = null;
    }

    /**
     * frameCounter gains 2 per frame and drawAboutPage doubles it, so the text scrolls 4 pixels
     * per frame.
     */
    static void updateAbout() {
        frameCounter += 2;
        if (KeyInput.isKeyJustPressed(8192)) {
            changeState(prevState);
        }
    }

    /**
     * The cursor resets only when coming from play, so coming back from help or sound keeps the
     * row.
     */
    static void enterPause() {
        SoundPlayer.closeMidiPlayer();
        KeyInput.reset();
        if (prevState == 4) {
            menuIndex = 0;
        }
    }

    static void exitPause() {
    }

    /**
     * Row 0 resumes play and music, row 1 opens help, row 2 opens sound, and row 3 asks before
     * leaving to the main menu; 8192 also resumes. Confirming the return releases all stage
     * resources first.
     */
    static void updatePauseMenu() {
        if (confirmBack) {
            if (KeyInput.isKeyJustPressed(20480)) {
                confirmBack = false;
                releaseResources(true);
                changeState(2);
            } else if (KeyInput.isKeyJustPressed(8192)) {
                confirmBack = false;
            }
        } else {
            moveCursor(pauseMenuItems.length);
            if (KeyInput.isKeyJustPressed(20480)) {
                switch (menuIndex) {
                    case 0:
                        changeState(4);
                        SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
                        break;
                    case 1:
                        changeState(9);
                        break;
                    case 2:
                        changeState(21);
                        break;
                    case 3:
                        confirmBack = true;
                        break;
                    default:
                        break;
                }
            } else if (KeyInput.isKeyJustPressed(8192)) {
                changeState(4);
                SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
            }
        }
    }

    private static void updateDeath() {
        if (KeyInput.hasPressed()) {
            changeState(2);
        }
    }

    /**
     * The cursor starts on the current setting: row 0 when effects are on, otherwise row 1.
     */
    private static void enterSoundMenu() {
        if (SoundPlayer.sfxEnabled) {
            menuIndex = 0;
        } else {
            menuIndex = 1;
        }
    }

    private static void exitSoundMenu() {
    }

    /**
     * Row 0 turns sound on; any other row turns it off and closes the MIDI player.
     */
    private static void updateSoundMenu() {
        moveCursor(DialogTexts.MUSIC_LABELS.length);
        if (KeyInput.isKeyJustPressed(20480)) {
            if (menuIndex == 0) {
                SoundPlayer.sfxEnabled = true;
            } else {
                SoundPlayer.sfxEnabled = false;
                SoundPlayer.closeMidiPlayer();
            }
            changeState(prevState);
        } else if (KeyInput.isKeyJustPressed(8192)) {
            changeState(prevState);
        }
    }

    /**
     * Both answers go to the main menu. changeState(2) runs enterMainMenu first, which sets row 1,
     * and only then is the row moved to 0 when no save exists.
     */
    private static void updateNeedSound() {
        if (KeyInput.isKeyJustPressed(20480)) {
            needSoundImage = null;
            SoundPlayer.sfxEnabled = true;
            changeState(2);
            if (!SaveManager.hasSave()) {
                menuIndex = 0;
            }
        } else if (KeyInput.isKeyJustPressed(8192)) {
            needSoundImage = null;
            SoundPlayer.sfxEnabled = false;
            changeState(2);
            if (!SaveManager.hasSave()) {
                menuIndex = 0;
            }
        }
    }

    private static void enterGame() {
        AniData.setImages(ResourceLoader.contractionSlots);
    }

    private static void exitGame() {
    }

    /**
     * hadWave is read before updateWorld, because a wave ending in this tick sets waveCurrent to
     * -1 and updateWaveState needs the value from the start of the frame. When the hero reports
     * sceneDone, resources are released and state 23 shows drawDeath.
     */
    private static void updatePlay() {
        boolean hadWave = waveCurrent >= 0;
        updateWorld();
        if (HeroActor.sceneDone) {
            releaseResources(true);
            changeState(23);
            KeyInput.reset();
        }
        updateWaveState(hadWave);
    }

    /**
     * Mask 4096 opens the pause menu and 8192 the catalog, each only while stats[0] is above zero,
     * and the catalog not under scene flag 8. The world tick still runs in the same frame.
     */
    private static void updateGame() {
        if (KeyInput.isKeyJustPressed(4096) && player.stats[0] > 0) {
            changeState(7);
        } else if (KeyInput.isKeyJustPressed(8192) && player.stats[0] > 0 && !hasSceneFlag((byte) 8)) {
            changeState(20);
            SmithMenu.enterState(0);
            SmithMenu.menuCursor = 0;
            KeyInput.reset();
        }
        updatePlay();
    }

    private void idleStep() {
    }

    private void idlePaint() {
    }

    /**
     * State 19 tick, like updateWorld but always driving the wave.
     */
    private void updateWavePlayback() {
        updateActors();
        updateWave();
        mapDraw.updateVisibleRange(Camera.offsetX, Camera.offsetY, firstFrame);
        firstFrame = false;
    }

    /**
     * Loads the prompt, its signs, the items and their targets for choiceIndex, with at most three
     * rows visible. Opens two windows: the prompt box at the bottom and the list box centred on y
     * 160. Example: with a 16-pixel font the list height is max(56, 64) = 64 and its top is 128.
     */
    private static void enterChoice() {
        choiceText = ResourceLoader.choiceTitles[choiceIndex];
        choiceTextSigns = ResourceLoader.choiceConditions[choiceIndex];
        menuItems = ResourceLoader.choiceTexts[choiceIndex];
        choiceSigns = ResourceLoader.choiceTargets[choiceIndex];
        dialogStart = 0;
        dialogEnd = choiceText.length();
        if (menuItems.length >= 3) {
            setRange((byte) 3, (byte) menuItems.length);
        } else {
            setRange((byte) menuItems.length, (byte) menuItems.length);
        }
        TransitionEffects.windowIdA = TransitionEffects.addWindow(10, 230, 220, 80, 6, TransitionEffects.windowColor, 3);
        textRect = new int[]{0, 10, 230, 220, 80};
        int max = Math.max(graphics.getFont().getHeight() * 3 + 8, 64);
        int y = 160 - max / 2;
        TransitionEffects.windowIdB = TransitionEffects.addWindow(50, y, 140, max, 6, TransitionEffects.windowColor, 3);
        choiceRect = new int[]{0, 50, y, 140, max};
        KeyInput.reset();
    }

    private static void exitChoice() {
        KeyInput.reset();
        TransitionEffects.restoreWindow(TransitionEffects.windowIdA);
        TransitionEffects.restoreWindow(TransitionEffects.windowIdB);
    }

    /**
     * choiceRows is the number of visible rows, choiceCount the item count and choiceTop the first
     * visible row; the window scrolls when the cursor moves past its edge and jumps when it wraps.
     */
    private static void updateChoice() {
        updateAllActors();
        if (TransitionEffects.windowDone) {
            // Example with 5 items and 3 rows: moving down from row 2 to row 3 scrolls choiceTop
            // to 1, and moving up from row 0 wraps to row 4 with choiceTop 2.
            if (KeyInput.isKeyJustPressed(1)) {
                --dialogRow;
                if (dialogRow < choiceCount - choiceRows && choiceTop > 0) {
                    --choiceTop;
                }
                if (dialogRow == -1) {
                    dialogRow = menuItems.length - 1;
                    choiceTop = (byte) (choiceCount - choiceRows);
                }
                KeyInput.reset();
            } else if (KeyInput.isKeyJustPressed(2)) {
                ++dialogRow;
                if (dialogRow >= choiceRows && dialogRow <= choiceCount && choiceTop + choiceRows < choiceCount) {
                    ++choiceTop;
                }
                if (dialogRow == menuItems.length) {
                    dialogRow = 0;
                    choiceTop = 0;
                }
                KeyInput.reset();
            }
            // Key 8 pages the prompt: after the last page it restarts from the beginning,
            // otherwise it continues at dialogEnd.
            if (KeyInput.isKeyJustPressed(8)) {
                if (dialogEnd == choiceText.length()) {
                    dialogStart = 0;
                    dialogEnd = choiceText.length();
                } else {
                    dialogPrev = dialogStart;
                    dialogStart = dialogEnd;
                    dialogEnd = choiceText.length();
                }
                KeyInput.reset();
            }
            // Confirming records the picked row and hands control back to script state 16.
            if (KeyInput.isKeyJustPressed(16384)) {
                ResourceLoader.choiceFlags[choiceIndex] = dialogRow;
                changeState(16);
                KeyInput.reset();
            }
        }
    }

    /**
     * Takes speaker, text and sign triples from the script tables, builds the portrait and opens
     * the text window for menuType: 0, 2 and 3 at the bottom from y 242, and 1 in the middle. One
     * fixed text is replaced by a fixed string before display.
     */
    private static void enterDialog() {
        dialogActor = Script.getActor(dialogSpeaker);
        dialogText = Script.texts[dialogSignId];
        if ("\u71d5\u9752\uff1a(#\u2035\u2032)\u51f8\uff01\u6211\u8fd8\u662f\u4e00\u4e2a\u4eba\u53bb\u5427\u3002".equals(dialogText)) {
            dialogText = "\u71d5\u9752\uff1a\u6211\u8fd8\u662f\u4e00\u4e2a\u4eba\u53bb\u5427\u3002";
        }
        System.out.println(dialogText);
        dialogSigns = Script.textSigns[dialogSignId];
        dialogLength = dialogSigns.length / 3;
        startAnimation(dialogArg);
        dialogStart = 0;
        dialogEnd = dialogText.length();
        defaultColor = COLOR_WHITE;
        switch (menuType) {
            case 0:
            case 2:
            case 3:
                TransitionEffects.windowIdA = TransitionEffects.addWindow(10, 242, 220, 64, 6, TransitionEffects.windowColor, 3);
                textRect = new int[]{0, 10, 242, 220, 64};
                break;
            case 1:
                TransitionEffects.windowIdA = TransitionEffects.addWindow(20, 120, 200, 80, 6, TransitionEffects.windowColor, 3);
                textRect = new int[]{0, 20, 120, 200, 80};
                break;
            default:
                break;
        }
    }

    private static void leaveDialog() {
        if (dialogActor != null) {
            dialogActor = null;
        }
        dialogText = null;
        dialogLength = 0;
        dialogSigns = null;
        dialogCache = null;
        textRect = null;
        dialogTable = null;
        if (uiAnim != null) {
            uiAnim.clear();
            uiAnim = null;
        }
    }

    /**
     * Runs only each active actor's update, with no collisions, camera or wave handling, for
     * states that hold the world behind a window.
     */
    public static void updateAllActors() {
        for (int cur = activeHead; cur >= 0; cur = sortedHead) {
            sortedHead = nextActor[cur];
            actors[cur].update();
        }
    }

    /**
     * Key 16384 advances the dialog. On the last page it closes the window and returns to state
     * 16; otherwise it shows the next page, starting in the last colour drawn.
     */
    private static void updateDialogInput() {
        updateAllActors();
        if (TransitionEffects.windowDone) {
            switch (menuType) {
                case 2:
                    // auto-advance after 18 frames
                    if (KeyInput.isKeyJustPressed(16384)) {
                        dialogTick = 0;
                        break;
                    }
                    ++dialogTick;
                    if (dialogTick > 18) {
                        dialogTick = 0;
                        // After 19 frames without a press, about 1.5 seconds at 80 ms, 0x4000 is
                        // set in idleKeys, the same value as the 16384 advance mask.
                        KeyInput.idleKeys |= 0x4000;
                    }
                    break;
                default:
                    break;
            }
            if (KeyInput.isKeyJustPressed(16384)) {
                if (dialogEnd == dialogText.length()) {
                    TransitionEffects.resetWindow(TransitionEffects.windowIdA);
                    changeState(16);
                } else {
                    dialogStart = dialogEnd;
                    dialogEnd = dialogText.length();
                    defaultColor = lastTextColor;
                }
                KeyInput.reset();
            }
        }
    }

    private static void enterScript() {
    }

    /**
     * Leaving script state stops the script and clears keys.
     */
    private static void exitScript() {
        Script.running = false;
        KeyInput.reset();
    }

    /**
     * Draws the chapter name for the stage index in a clipped strip at y 106. Example with a
     * 16-pixel bold font: the strip is 19 high, the slide-in takes 19 frames, the hold 17, and the
     * slide-out moves 3 pixels a frame until titleSlide passes 38.
     */
    static void drawTitle(Graphics gfx, int index) {
        if (titleVisible) {
            gfx.setColor(COLOR_WHITE);
            Font font = gfx.getFont();
            gfx.setFont(GameConfig.FONT_LARGE_BOLD);
            gfx.setClip(0, 106, 240, GameConfig.FONT_LARGE_BOLD.getHeight() + 3);
            // slide in, hold for a while, then slide out
            if (titleState == 0) {
                ++titleSlide;
                if (titleSlide >= GameConfig.FONT_LARGE_BOLD.getHeight() + 3) {
                    titleState = 1;
                }
            } else if (titleState == 1) {
                if (titleHold++ > 15) {
                    titleState = 2;
                    titleHold = 0;
                }
            } else if (titleState == 2) {
                titleSlide += 3;
                if (titleSlide > (GameConfig.FONT_LARGE_BOLD.getHeight() + 3) * 2) {
                    titleVisible = false;
                }
            }
            // The text starts below the strip and rises through it as titleSlide grows.
            GameUtil.drawTextWithShadow(gfx, chapterNames[index], 120, GameConfig.FONT_LARGE_BOLD.getHeight() + 106 + 3 - titleSlide, 17, 16764672, 9262607);
            gfx.setFont(font);
        }
    }

    /**
     * The four shadow copies are skipped when color and shadow are equal.
     */
    static void drawOutlinedText(Graphics gfx, String text, int x, int y, int anchor, int color, int shadow) {
        if (color != shadow) {
            gfx.setColor(shadow);
            gfx.drawString(text, x + 1, y, anchor);
            gfx.drawString(text, x, y + 1, anchor);
            gfx.drawString(text, x - 1, y, anchor);
            gfx.drawString(text, x, y - 1, anchor);
        }
        gfx.setColor(color);
        gfx.drawString(text, x, y, anchor);
    }

    /**
     * Words 10 to 13 of the entry's record are its pixel rectangle. They are written into out,
     * which is also returned.
     */
    public static short[] copyActorRect(int index, short[] out) {
        System.arraycopy(ResourceLoader.sceneData, ResourceLoader.sceneOffsets[index] + 10, out, 0, 4);
        return out;
    }

    /**
     * Kind goes in the top 2 bits, stage in the next 6 and actor id in the low 24, with wider
     * values masked. Example: packKey(1, 2, 7) is 1073741824 + 33554432 + 7 = 1107296263.
     */
    public static final int packKey(int kind, int stage, int actorId) {
        return (kind & 3) << 30 | (stage & 63) << 24 | 16777215 & actorId;
    }

    /**
     * Drops stage data: scene tables, handles, map, animations (only when flag is true), groups,
     * wave state and script tables, then requests a collection. Code that reads scene data must
     * not run again until a new stage has loaded.
     */
    public static void releaseResources(boolean flag) {
        ResourceLoader.sceneData = null;
        ResourceLoader.sceneOffsets = null;
        actorHandles = null;
        actorMasks = null;
        if (mapDraw != null) {
            mapDraw.mapData.unload(flag);
        }
        releaseAnimations(flag);
        ResourceLoader.groupIds = null;
        ResourceLoader.groupSizes = null;
        ResourceLoader.groupSubIds = null;
        ResourceLoader.groupPayloads = null;
        waveCurrent = -1;
        waveTick = -1;
        waveSlot = -1;
        Script.scripts = null;
        Script.triggers = null;
        Script.texts = null;
        if (SmithMenu.heroAni != null) {
            SmithMenu.heroAni.clear();
            SmithMenu.heroAni = null;
        }
        System.gc();
    }

    /**
     * With flag false nothing is released. With true, every loaded animation and contraction image
     * slot is destroyed and cleared, and MapData.loadedBits is dropped.
     */
    public static void releaseAnimations(boolean flag) {
        int i = 0;
        if (flag) {
            for (int idx = 0; idx < ResourceLoader.aniCount; ++idx) {
                if (ResourceLoader.anis[idx] != null) {
                    ResourceLoader.anis[idx].destroy();
                    ResourceLoader.anis[idx] = null;
                    System.out.println(new StringBuffer().append("DEBUG >>\u3000realse animation[").append(idx).append("].").toString());
                }
            }
            for (; i < ResourceLoader.contractionSlots.length; ++i) {
                if (ResourceLoader.contractionSlots[i] != null) {
                    ResourceLoader.contractionSlots[i].destroy();
                    ResourceLoader.contractionSlots[i] = null;
                }
            }
            MapData.loadedBits = null;
        }
    }

    /**
     * Colour for a CSS style index: code 0 is white, and other codes index GameConfig.PALETTE.
     */
    public static int getColor(int index) {
        short colorCode = ResourceLoader.cssValues[index][0];
        int color;
        switch (colorCode) {
            case 0:
                color = COLOR_WHITE;
                break;
            default:
                color = GameConfig.PALETTE[colorCode];
                break;
        }
        return color;
    }

    /**
     * Mask 4096 skips a wave only when waveActor's 16399 value is 0 and a wave was running at the
     * start of the frame.
     */
    public static void updateWaveState(boolean hadWave) {
        if (waveActor != null && waveActor.readActorInt(16399) == 0 && hadWave && KeyInput.isKeyJustPressed(4096)) {
            skipWave();
        }
    }

    private static void drawBlank(Graphics gfx) {
    }

    private static void drawLogo(Graphics gfx) {
        fillScreen(gfx, 0);
    }

    /**
     * Shows only the selected row's label, at x 120 and y menuY. The showingInfo box with
     * noSaveText and the showingConfirm box with newGameWarning draw on top.
     */
    private static void drawMainMenu(Graphics gfx) {
        fillScreen(gfx, 0);
        if (menuImage != null) {
            gfx.drawImage(menuImage, 0, 0, 20);
        }
        if (loadingAnim == null || loadingAnim.mode != 0) {
            Font prevFont = gfx.getFont();
            gfx.setFont(Font.getFont(0, 1, 0));
            GameUtil.drawTextWithShadow(gfx, mainMenuItems[menuIndex], 120, menuY, 17, 16764672, 9262607);
            gfx.setFont(prevFont);
            if (showingInfo) {
                GameUtil.drawDialog(gfx, noSaveText, null, null, 16764672, 9262607);
            }
            if (showingConfirm) {
                GameUtil.drawDialog(gfx, newGameWarning, "\u786e\u5b9a", "\u53d6\u6d88", 16764672, 9262607);
            }
        }
    }

    private static void drawConfirmExit(Graphics gfx) {
        fillScreen(gfx, 0);
        GameUtil.drawTextWithShadow(gfx, "\u662f\u5426\u9000\u51fa\u6e38\u620f?", 120, 160, 33, 16764672, 9262607);
        drawBorders(gfx, 20);
        drawTwoButtons(gfx, "\u786e\u5b9a", "\u8fd4\u56de", 16764672, 9262607);
    }

    private void drawCameraPan(Graphics gfx) throws IOException {
        drawFrame(gfx);
    }

    /**
     * An image missing on this frame is loaded and drawn from the next frame on. The second image
     * is clipped from a screen-centred left edge to loadPercent of its width: at 50 percent of a
     * 200-pixel image, 100 pixels show.
     */
    private static void drawLoadingScreen(Graphics gfx) {
        fillScreen(gfx, 0);
        int barWidth = loadPercent * loadHeight / 100;
        if (loadingImage == null) {
            loadingImage = GameUtil.loadImage("loading");
        } else {
            gfx.drawImage(loadingImage, loadX, loadY, 0);
        }
        if (loadingImage2 == null) {
            loadingImage2 = GameUtil.loadImage("loading2");
        } else {
            gfx.setClip((240 - loadingImage2.getWidth()) / 2, 0, loadPercent * loadingImage2.getWidth() / 100, 320);
            gfx.drawImage(loadingImage2, loadX, loadY, 0);
        }
        gfx.setClip(0, 0, 240, 320);
        GameUtil.drawTextWithShadow(gfx, loadingTips[tipIndex], 120, 290, 33, 16764672, 9262607);
    }

    private static void drawLoadingWrap(Graphics gfx) {
        drawLoadingScreen(gfx);
    }

    static void drawHelpPage(Graphics gfx) {
        fillScreen(gfx, 0);
        drawHelpText(gfx);
        drawTwoButtons(gfx, "", GameConfig.BUTTON_LABELS[1], 16764672, 9262607);
    }

    /**
     * Ten lines per page, with helpPageCount = (lines - 1) / 10 + 1, so 23 lines give 3 pages. An
     * out-of-range listIndex wraps back into 0 to pages - 1, and each arrow shows only when a page
     * exists on that side.
     */
    private static void drawHelpText(Graphics gfx) {
        helpPageCount = (helpLines.length - 1) / 10 + 1;
        if (listIndex >= helpPageCount || listIndex < 0) {
            listIndex = (listIndex + helpPageCount) % helpPageCount;
        }
        int start = listIndex * 10;
        for (int row = 0; row < 10 && start + row < helpLines.length; ++row) {
            GameUtil.drawTextWithShadow(gfx, helpLines[start + row], 120, (GameConfig.FONT_BASELINE_OFFSET + 3) * row + 60, 33, 16764672, -1);
        }
        if (listIndex != 0) {
            GameUtil.drawTextWithShadow(gfx, "<<", 105, 295, 17, 16764672, -1);
        }
        if (listIndex != helpPageCount - 1) {
            GameUtil.drawTextWithShadow(gfx, ">>", 135, 295, 17, 16764672, -1);
        }
    }

    /**
     * The text starts at the bottom edge and scrolls up. Once the scroll has passed 320 pixels
     * plus 20 per line, frameCounter resets and the scroll starts again.
     */
    static void drawAboutPage(Graphics gfx) {
        fillScreen(gfx, 0);
        if (helpLines != null) {
            GameUtil.drawLines(helpLines, 120, 320 - frameCounter * 2, 16764672, -1, 33);
        }
        if (frameCounter * 2 - 320 >= helpLines.length * 20) {
            frameCounter = 0;
        }
        drawTwoButtons(gfx, "", GameConfig.BUTTON_LABELS[1], 16764672, 9262607);
        drawStringPage(gfx, aboutTable, 10, 10, 99);
    }

    /**
     * With confirmBack set, a plain yes/no screen replaces the menu. Otherwise the scene is drawn,
     * covered by a GameUtil.fillRectangle layer, and every row is drawn with the selected row
     * redrawn in white.
     */
    static void drawPauseMenu(Graphics gfx) throws IOException {
        if (confirmBack) {
            fillScreen(gfx, 0);
            gfx.setColor(COLOR_WHITE);
            gfx.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", 120, 160, 17);
            gfx.drawString("\u662f", 1, 319, 36);
            gfx.drawString("\u5426", 239, 319, 40);
        } else {
            drawSceneFrame(gfx);
            gfx.setClip(0, 0, 240, 320);
            GameUtil.fillRectangle(gfx, 0, 0, 240, 320, 1614823488);
            for (int i = 0; i < pauseMenuItems.length; ++i) {
                GameUtil.drawTextWithShadow(gfx, pauseMenuItems[i], 120, (GameConfig.FONT_BASELINE_OFFSET + 5) * i + 106, 17, 16764672, 9262607);
            }
            GameUtil.drawTextWithShadow(gfx, pauseMenuItems[menuIndex], 120, (GameConfig.FONT_BASELINE_OFFSET + 5) * menuIndex + 106, 17, COLOR_WHITE, 6626824);
        }
    }

    private static void drawDeath(Graphics gfx) {
        fillScreen(gfx, 0);
        GameUtil.drawTextWithShadow(gfx, "\u4f60\u5df2\u7ecf\u6b7b\u4ea1\u3002", 120, 160, 33, 16764672, 9262607);
        GameUtil.drawTextWithShadow(gfx, "\u6309\u4efb\u610f\u952e\u8fd4\u56de\u83dc\u5355", 120, 190, 33, 16764672, 9262607);
    }

    /**
     * Every row is drawn, then the selected row is drawn again in white.
     */
    private static void drawSoundMenu(Graphics gfx) {
        fillScreen(gfx, 0);
        for (int i = 0; i < DialogTexts.MUSIC_LABELS.length; ++i) {
            GameUtil.drawTextWithShadow(gfx, DialogTexts.MUSIC_LABELS[i], 120, (GameConfig.FONT_BASELINE_OFFSET + 5) * i + 106, 17, 16764672, -1);
        }
        GameUtil.drawTextWithShadow(gfx, DialogTexts.MUSIC_LABELS[menuIndex], 120, (GameConfig.FONT_BASELINE_OFFSET + 5) * menuIndex + 106, 17, COLOR_WHITE, 6626824);
        drawTwoButtons(gfx, "\u786e\u5b9a", "\u53d6\u6d88", 16764672, 9262607);
    }

    private static void drawNeedSound(Graphics gfx) {
        fillScreen(gfx, 0);
        if (needSoundImage == null) {
            needSoundImage = GameUtil.loadImage("needSound");
        }
        gfx.drawImage(needSoundImage, 0, 0, 0);
    }

    /**
     * The right label is hidden under scene flag 8, where updateGame ignores 8192.
     */
    private static void drawGame(Graphics gfx) throws IOException {
        drawFrame(gfx);
        GameUtil.drawTextWithShadow(gfx, "\u7cfb\u7edf", 0, 320 - GameConfig.FONT_BASELINE_OFFSET, 20, 16764672, 9262607);
        if (!hasSceneFlag((byte) 8)) {
            GameUtil.drawTextWithShadow(gfx, "\u5c5e\u6027", 240, 320 - GameConfig.FONT_BASELINE_OFFSET, 24, 16764672, 9262607);
        }
    }

    /**
     * Touch routing: catalog state 20 handles its own taps; states 4, 15, 16 and 18 pass them to
     * the hero; every other state goes through handleTouchAt.
     */
    @Override
    public void pointerPressed(int x, int y) {
        touchX = x;
        touchY = y;
        if (state == 20) {
            SmithMenu.handleInput(x, y);
        } else if (state != 4 && state != 16 && state != 15 && state != 18) {
            handleTouchAt(x, y);
        } else {
            player.handleTouch(x, y);
        }
    }

    /**
     * Any release clears all key state, so a press injected by a tap ends when the finger lifts.
     */
    @Override
    public void pointerReleased(int x, int y) {
        touchX = x;
        touchY = y;
        KeyInput.reset();
    }

    /**
     * Clears the mapped bit from the held set; keyPressedTemp goes back to 0.
     */
    @Override
    public void keyReleased(int key) {
        if (!keyLocked) {
            int mapped = KeyInput.mapCodeToFlag(key);
            keyPressedTemp = 0;
            releaseKeys(mapped);
        }
    }

    /**
     * Music resumes only outside the listed states and the pause menu, and keys are cleared either
     * way.
     */
    @Override
    protected void showNotify() {
        if (state != 2 && state != 8 && state != 9 && state != 10 && state != 21 && state != 15 && state != 18) {
            if (state != 7) {
                SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
            }
            KeyInput.reset();
        } else {
            KeyInput.reset();
        }
    }

    /**
     * Hiding the canvas stops the music, and in the listed states arms the resume prompt, so the
     * next paint asks for a key first.
     */
    @Override
    public void hideNotify() {
        if (SoundPlayer.sfxEnabled) {
            SoundPlayer.closeMidiPlayer();
        }
        // Leaving the game while playing opens the pause menu, so a return does not resume play
        // directly.
        if (state == 4) {
            changeState(7);
        }
        if ((state == 2 || state == 8 || state == 9 || state == 10 || state == 21 || state == 15 || state == 18) && !resumePromptShown) {
            resumePromptShown = true;
        }
        KeyInput.reset();
    }

    /**
     * Each frame is one update step and one draw step for the current state; if the update changes
     * the state, that frame draws nothing. graphics and directGraphics are refreshed every frame,
     * and enterChoice reads graphics for its font height.
     */
    @Override
    protected void paint(Graphics gfx) throws IOException {
        if (running) {
            if (resumePromptShown) {
                exitNotice();
                if (resumePromptShown) {
                    drawAnyKeyPrompt(gfx);
                }
            } else {
                graphics = gfx;
                directGraphics = DirectUtils.getDirectGraphics(gfx);
                TransitionEffects.frame = TransitionEffects.nextFrame();
                gfx.setFont(GameConfig.FONT_DEFAULT);
                // each state updates first, then draws only if it is still current
                switch (state) {
                    case 0:
                        updateLogo();
                        if (state == 0) {
                            drawLogo(gfx);
                        }
                        break;
                    case 2:
                        updateMainMenu();
                        if (state == 2) {
                            drawMainMenu(gfx);
                        }
                        break;
                    case 3:
                        updateLoading();
                        if (state == 3) {
                            drawLoadingWrap(gfx);
                        }
                        break;
                    case 4:
                        updateGame();
                        if (state == 4) {
                            drawGame(gfx);
                        }
                        break;
                    case 7:
                        updatePauseMenu();
                        if (state == 7) {
                            drawPauseMenu(gfx);
                        }
                        break;
                    case 8:
                        updateExitConfirm();
                        if (state == 8) {
                            drawConfirmExit(gfx);
                        }
                        break;
                    case 9:
                        updateHelp();
                        if (state == 9) {
                            drawHelpPage(gfx);
                        }
                        break;
                    case 10:
                        updateAbout();
                        if (state == 10) {
                            drawAboutPage(gfx);
                        }
                        break;
                    case 15:
                        updateDialogInput();
                        if (state == 15) {
                            drawDialog(gfx);
                        }
                        break;
                    case 16:
                        updateScript();
                        if (state == 16) {
                            drawSimple(gfx);
                        }
                        break;
                    case 17:
                        updateCameraPan();
                        if (state == 17) {
                            drawCameraPan(gfx);
                        }
                        break;
                    case 18:
                        updateChoice();
                        if (state == 18) {
                            drawChoice(gfx);
                        }
                        break;
                    case 19:
                        updateWavePlayback();
                        if (state == 19) {
                            drawFrameInstance(gfx);
                        }
                        break;
                    case 20:
                        updateCatalog();
                        if (state == 20) {
                            drawCatalog(gfx);
                        }
                        break;
                    case 21:
                        updateSoundMenu();
                        if (state == 21) {
                            drawSoundMenu(gfx);
                        }
                        break;
                    case 22:
                        updateNeedSound();
                        if (state == 22) {
                            drawNeedSound(gfx);
                        }
                        break;
                    case 23:
                        updateDeath();
                        if (state == 23) {
                            drawDeath(gfx);
                        }
                        break;
                    case 26:
                        updateBlank();
                        if (state == 26) {
                            drawBlank(gfx);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Records the raw code, maps it to a key bit through KeyInput and adds that bit to the held
     * set.
     */
    @Override
    public void keyPressed(int key) {
        if (!keyLocked) {
            lastRawKey = key;
            int mapped = KeyInput.mapCodeToFlag(key);
            keyPressedTemp = key;
            lastKey = key;
            pressKeys(mapped);
        }
    }

    /**
     * Each pass sets an 80 ms deadline, polls input, repaints synchronously through
     * serviceRepaints and yields until the deadline, so a frame that runs over 80 ms starts the
     * next one at once. When running is cleared the loop ends and the application is destroyed.
     */
    @Override
    public void run() {
        while (running) {
            long deadline = System.currentTimeMillis() + 80L;
            frameStart = System.currentTimeMillis();
            KeyInput.update();
            repaint();
            serviceRepaints();
            while (deadline > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running) {
            exitApp();
        }
    }
}
