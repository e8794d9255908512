/*
 * Base game object that GameCanvas pools, links to scene records and steps every frame. Per frame,
 * updateLogic runs skills, pending hits and animation-driven motion, and updateAnim advances the
 * animations. Movement then passes from moveStep through resolveCollisions, resolveStep and
 * findGroundY to applyTileCollision and applyMove. Positions, velocities and accelerations are
 * fixed point with 8 fractional bits, while boxes, tiles (16 pixels) and record fields are whole
 * pixels. Record data lives in ResourceLoader.sceneData at sceneOffsets[actorId], reached through
 * readActorInt and setActorField. A hit travels from interact on the attacker, through
 * buildHitData and a state bit, into the victim's tryRecoil.
 */
package com.game.actor;

import com.a.a.f.ResourceLoader;
import com.game.engine.graphics.Graphics;
import com.soldarex.effect.Camera;
import com.soldarex.effect.TransitionEffects;
import com.valvotia.mdl.ani.AniPlayer;
import com.valvotia.mdl.ani.Player;
import com.valvotia.mdl.map.MapData;
import com.valvotia.script.Script;
import com.valvotia.ui.Data;
import game.Debug;
import game.Equipment;
import game.GameCanvas;
import game.GameUtil;

import java.io.IOException;
import java.util.Vector;

// 游戏对象基类
public class Actor implements GameCodes {
    /**
     * LEFT, TOP, RIGHT and BOTTOM index the four-short rectangles used throughout, laid out as
     * {left, top, right, bottom}. resolveStep, setBounds and resolveBlock index boxes by them, and
     * resolveCollisions picks 0 or 2 for the horizontal edge and 1 or 3 for the vertical one.
     */
    public static final int BOTTOM = 3;
    public static final int posTwentyThree = 23;
    public static final int posNine = 9;
    static final int posZero = 0;
    static final int posTwo = 2;
    static final int posThree = 3;
    static final int posFour = 4;
    static final int posSix = 6;
    static final int posEight = 8;
    public static final int flagBit24 = 0x01000000;
    static final int flagBit26Alt = 0x04000000;
    public static final int stateRefA = 0;
    public static final int stateRefB = 1;
    public static final int stateRefC = 2;
    public static final int stateRefD = 4;
    public static final int stateRefE = 8;
    public static final int stateRefF = 0x10;
    public static final int stateRefG = 0x20;
    public static final int stateRefH = 0x40;
    public static final int stateRefI = 0x80;
    public static final int kindA = 0;
    public static final int kindB = 1;
    public static final int kindC = 2;
    public static final int kindD = 4;
    public static final int kindE = 8;
    public static final int kindF = 0x40;
    public static final int kindG = 0x80;
    public static final int kindH = 0x100;
    public static final int kindI = 0x200;
    static final int dirBitA = 1;
    static final int dirBitB = 2;
    static final int dirBitC = 4;
    static final int dirBitD = 8;
    static long tickStamp;
    /**
     * Global camera override read by updateCamera. Its top byte is always used, and its low and
     * second bytes replace the actor's attackFlags only where they are nonzero. updateCamera
     * zeroes it on any frame where none of the mode bits 25 to 30 is set.
     */
    public static int effectBitsGlobal;
    static boolean globalPaused;
    public static int cameraXGlobal;
    public static int cameraYGlobal;
    static byte sceneType;
    static boolean flatMode;
    /**
     * Mode bits tested by updateCamera on the combined camera word. 25 pins x to cameraXGlobal, 26
     * pins y to cameraYGlobal and 27 pins both. 28 and 30 stop vertical following, 29 then takes
     * Camera.cameraY, and 30 holds the camera where it is.
     */
    public static final int flagBit25 = 0x02000000;
    public static final int flagBit26 = 0x04000000;
    public static final int flagBit27 = 0x08000000;
    public static final int flagBit28 = 0x10000000;
    public static final int flagBit29 = 0x20000000;
    public static final int flagBit30 = 0x40000000;
    public static final byte typeMask32 = 0x20;
    private static final int typeMask15 = 15;
    public static final byte typeMask6 = 6;
    public static final byte typeMask9 = 9;
    /**
     * These masks equal the literals findGroundY tests against 1 << terrain. 112 covers types 4 to
     * 6, 768 types 8 and 9, 4096 type 12 and 128 type 7. 4976 is the union of 112, 768 and 4096,
     * and 5104 is that union plus 128.
     */
    public static final int maskLow7 = 112;
    public static final int maskMid = 768;
    public static final int dirFlags4096 = 4096;
    public static final int dirFlags4976 = 4976;
    public static final int dirFlags128 = 128;
    public static final int dirFlags5104 = 5104;
    private static final int lowBits12 = 12;
    private static final int lowBits16 = 16;
    private static final int lowBits4 = 4;
    private static final int lowBits5120 = 5120;
    public static final int maskNeg256 = -256;
    static final byte typeMask20 = 20;
    public static final byte typeOne = 1;
    public static final byte typeZero = 0;
    public static final int typeZeroInt = 0;
    public static final int typeConst15979870 = 15979870;
    static final byte stateZero = 0;
    static final byte stateOne = 1;
    static final byte stateTwo = 2;
    static final int stateNinety = 90;
    static final int aniIdA = 16399;
    static final int aniIdB = 16400;
    static final int aniIdC = 16401;
    static final int aniIdD = 16402;
    static final int aniIdE = 16403;
    public static final byte kindZero = 0;
    public static final byte kindOne = 1;
    public static final byte kindTwo = 2;
    public static final byte kindThree = 3;
    public static final byte kindFour = 4;
    public static final int kindFive = 5;
    public static final int layerOne = 1;
    public static final int layerTwo = 2;
    public static final int layerThree = 3;
    public static final int layerFour = 4;
    public static final int layerEight = 8;
    public static final int layerTwelve = 12;
    public static final int layerSixteen = 16;
    static final int aniIdF = 16404;
    static final int skillIdB = 16405;
    static final int skillIdC = 16406;
    static final int skillIdD = 16407;
    static final int maxSkillSlot = 9;
    public static final byte stateIdle = 0;
    public static final byte stateAttack = 1;
    public static final byte stateHurt = 2;
    public static final byte faceLeft = 0;
    public static final byte faceRight = 1;
    public static short maxHpForCast;
    public static final int LEFT = 0;
    public static final int RIGHT = 2;
    public static final int TOP = 1;
    public static final byte bitMask64 = 64;
    /**
     * Scratch rectangles shared by every actor. readBox, copyActorBox, collideWith, isOverlapping,
     * interact and the overlap tests all overwrite them, so a result must be used before the next
     * such call on any actor.
     */
    public static short[] clipRect = new short[4];
    public static short[] clipRectB = new short[4];
    /**
     * copyActorBox returns this array itself, in place of the caller's, for a negative actor
     * index.
     */
    private static short[] zeroRect = {0, 0, 0, 0};
    /**
     * tileFlags maps a tile type t through 1 << t. Types in wallMaskAlt (10, 11, 15, 16) give bit
     * 4, which stops horizontal travel. Types in wallMaskC (those plus 7) give bit 8, which stops
     * vertical travel. Type 17 (wallMaskA) gives bit 512, which resolveStep counts only while
     * moving down.
     */
    public static int wallMaskA = 131072;
    public static int wallMaskC = 101504;
    public static int wallMaskAlt = 101376;
    /**
     * Snap offsets for a blocked tile: the edge becomes ((tileOffsetA[axis] + tile) << 4) +
     * tileOffsetB[axis]. Moving right into column 5 gives 5*16-1 = 79, the last pixel before it.
     * Moving left into column 5 gives 6*16 = 96, the first pixel after it. Indexes 1 and 3 work
     * the same way vertically.
     */
    private static final short[] tileOffsetA = {1, 1, 0, 0};
    private static final short[] tileOffsetB = {0, 0, -1, -1};
    public static int spriteIdA = 16399;
    public static int spriteIdB = 16400;
    public static int spriteKind = 2;
    public static final byte[] emptyBytes = {2};
    public static byte skillSlotCount = 5;
    static final String[] mapNames = {"\u6881\u5c71\u5c71\u5be8", "\u6881\u5c71\u5c71\u9053", "\u7384\u6676\u6d1e\u897f",
            "\u7384\u6676\u6d1e\u4e1c", "\u77f3\u78a3\u6751", "\u90ca\u5916", "\u9ed1\u98ce\u6797\u897f",
            "\u9ed1\u98ce\u6797\u4e1c", "\u4e71\u77f3\u5c97\u897f", "\u4e71\u77f3\u5c97\u4e1c", "\u6e05\u98ce\u5be8",
            "\u9f99\u51e4\u7a74", "\u5c18\u98ce\u8425\u897f", "\u5c18\u98ce\u8425\u4e1c", "\u6458\u661f\u5cad\u4e1c",
            "\u6458\u661f\u5cad\u897f", "\u5343\u5e7d\u6d1e\u897f", "\u5343\u5e7d\u6d1e\u4e1c", "\u5927\u5730\u56fe"};
    /**
     * Read and written through setStateFlag, clearStateFlag and hasStateFlag, which keep only the
     * low 30 bits of their argument. So -2147483647 (0x80000001) acts as bit 1, and 1090519040
     * acts as 0x01000000. Bit 1 set means facing left. Only bits 0x300000FF are copied back to
     * word 2 of the scene record, and linkAnim assigns the field directly.
     */
    public int stateFlags;
    public int frameCounter;
    /**
     * shakeX and shakeY are remaining fixed-point distances that updateShake shrinks by the
     * absolute velocity on each call. The move ends once both reach zero.
     */
    public boolean shaking;
    public int shakeX;
    public int shakeY;
    /**
     * Scripted animation run by updateCast: castDelay is the frames to wait, castAi the action to
     * start and castTimer the loop ends to count. castNextAi follows when castRepeat is set.
     */
    public boolean casting;
    public int castNextAi;
    public int castAi;
    public int castDelay;
    public int castTimer;
    public boolean castRepeat;
    /**
     * Set by resolveStep to whether the last sweep moved down. applyTileCollision then treats type
     * 17 cells in the bottom row as blocking.
     */
    public boolean wallDetect;
    boolean initialized;
    /**
     * Index of this actor's track in ResourceLoader.groupPayloads[GameCanvas.waveCurrent], read by
     * updateFrame; -1 means no track. While a wave is current, unlink releases only an actor
     * without a track.
     */
    public int stopStage;
    public short[] suitInfo;
    /**
     * Pool slot while linked and negative while free. linkAnim fills it only from a negative
     * value, deactivate does nothing while it is negative, and unlink sets it back to -1.
     */
    public int linkState;
    /**
     * Scene record index, negative for an actor without a record. readActorInt then falls back to
     * the record at baseId, and setActorField writes nothing.
     */
    public int actorId;
    public int classId;
    public int scriptId;
    public int hitSeq;
    /**
     * Fixed point with 8 fractional bits: pixel 100 is stored as 25600, so drawing and box code
     * shift right by 8.
     */
    public int posX;
    public int posY;
    public int startX;
    public int startY;
    /**
     * Velocity and acceleration share that scale and are applied per frame. scaleVel cuts each
     * application to a third in slow mode.
     */
    public int velX;
    public int velY;
    public int accX;
    public int accY;
    public int speedBase;
    public int aiState;
    public int animId;
    public int animFrame;
    /**
     * Frames of stun left, worn down by decayStun and never below 0. While it is positive,
     * takeDamage, loseHp and tryLaunchSkill do nothing.
     */
    public int stunTimer;
    public boolean airborne;
    boolean turnFlag;
    /**
     * Per-frame collision bits, cleared at the start of resolveCollisions. resolveStep sets 4 and
     * 8 for horizontal and vertical blocks, and the ground probe sets 1 and 2. findGroundY's slope
     * handling sets 0x40, 0x80 and 0x100.
     */
    int collideFlags;
    int tmpFlagC;
    int tmpFlagD;
    public int attackFlags;
    int offsetY;
    /**
     * This frame's displacement, computed by resolveCollisions or copied from velocity when
     * collision is off. applyMove adds it and then zeroes it, so it never carries over to the next
     * frame.
     */
    int stepX;
    int stepY;
    /**
     * hasBounds with boxB is a one-shot limit: resolveStep clamps the target box to boxB once and
     * then calls setBounds(null).
     */
    boolean hasBounds;
    /**
     * Movement option bits. 0x1000000 turns on collision in moveStep. 1 probes for ground when
     * there is no vertical speed. 8 stops all motion when that probe travels its full length
     * unblocked. 16 keeps the direction when a sweep is cut short. 32 freezes position and
     * velocity in applyMove.
     */
    public int moveMode;
    /**
     * Extra velocity added in resolveCollisions and zeroed at the end of moveStep, so a push lasts
     * one frame. applyAnimMove and applyHitDirY use it for classes with flag 8.
     */
    public int pushX;
    public int pushY;
    int edgeY;
    int tmpB;
    int tmpC;
    /**
     * Terrain contact flags. resetGroundFlags clears them, with onGround starting true, and
     * applyTileCollision sets them from the cells around the body box.
     */
    boolean hitWallLeft;
    boolean onGround;
    public boolean hitCeil;
    public boolean hitFloor;
    int edgeX;
    int edgeBottom;
    int edgeDir;
    boolean slopeFlag;
    int slopeX;
    boolean tmpM;
    int tmpW;
    public boolean touchedSolid;
    public boolean touchedTile;
    public boolean touchedWater;
    public boolean touchedTop;
    public boolean touchedLeft;
    public boolean touchedLeftWater;
    public boolean blockedSide;
    public boolean blockedAny;
    public boolean blockedSpike;
    public boolean blockedTop2;
    public boolean blockedRight;
    public boolean blockedLeft2;
    public boolean hitBackLeft;
    public boolean hitBackRight;
    public boolean hitBackTop;
    public boolean hitBackSide;
    boolean touchedRightEdge;
    boolean ledgeLeft;
    boolean ledgeRight;
    /**
     * ledgeX, edgeX, edgeY and edgeBottom hold fixed-point pixel coordinates found by
     * applyTileCollision. For example, the last pixel of the row above row 4 is stored as (4*16-1)
     * << 8.
     */
    int ledgeX;
    AniPlayer levelUpPlayer;
    boolean showLevelUp;
    AniPlayer publicAni;
    public boolean dodged;
    public short dodgeChance;
    /**
     * Direction that applyAnimMove uses in place of facingDir when it is nonzero. tryRecoil sets
     * it from the hit and playAnim clears it.
     */
    int forcedDir;
    boolean recoiling;
    /**
     * Contact sides from resolveBlock, -1 for none and 10 for contact. A and C are the horizontal
     * sides, B the other actor's underside and D its top.
     */
    byte hitSideA;
    byte hitSideB;
    byte hitSideC;
    byte hitSideD;
    /**
     * Selects the sides of the other actor that block this one in resolveBlock. 2 is its top while
     * falling and 1 its bottom while rising. 4 is the side ahead by facing and 8 the side behind.
     */
    public int hitMask;
    public Actor target;
    private short[][] skillTable;
    boolean castDone;
    AniPlayer effectPlayer;
    public byte[][] bodyFrames;
    public byte[][] bodyFramesB;
    public short curItem;
    public byte[] itemBytes;
    public boolean scriptStarted;
    public boolean visible;
    public int prevAiState;
    public AniPlayer player;
    public int baseId = -1;
    /**
     * Stat indexes: 0 is current HP, capped by 1, and 2 is magic, capped by 3. 4 is added to hit
     * damage, 5 is defense and 6 is the critical percent. 11 is the experience needed, 19 the
     * level and 35 the experience. 37 is the Data.stageRects row used for growth, and 25 and 26
     * hold the new and previous AI states.
     */
    public short[] stats = new short[38];
    /**
     * Zeroed by initialize. triggerSpawn stores drop values in slots 0 and 1.
     */
    public int[] counters = new int[23];
    public int frameIndex = 0;
    public short tmpShort = 0;
    public Vector itemQueue = new Vector();
    short[] boxA = new short[4];
    short[] boxB = new short[4];
    private int[] stepBoxA = new int[4];
    private int[] stepBoxB = new int[4];
    private short[] stepBox = new short[4];
    /**
     * Filled on the victim by buildHitData and consumed by tryRecoil. 0 is the action to play, 1
     * the extra delay, 2 the horizontal push in pixels, 3 the damage and 4 the attacker's facing.
     */
    public int[] hitData = new int[5];
    int tmpHB = 0;
    /**
     * Each entry is String[]{text, age, type}. drawPopups ages each entry by one per draw and
     * drops it at 20.
     */
    Vector popups = new Vector();
    public int publicAniId = -1;
    public String levelText = "";
    /**
     * Two timed effect slots, indexed alike. skillTimer counts frames, and skillParam holds slot
     * 1's damage per tick.
     */
    public boolean[] skillActive = new boolean[2];
    public int[] skillTimer = new int[2];
    public int[] skillParam = new int[2];
    public short[][] gridSprites = new short[2][2];
    /**
     * Prototype ids that tryReleaseSkill spawns; -1 marks an empty slot.
     */
    public int[] skillSlots = new int[skillSlotCount];

    // 根据原型ID动态创建Actor
    public static Actor spawnActor(int prototypeID, int x, int y, boolean flipped) {
        // setPendingClass followed by activateActor(-1, true) hands out a fresh pooled actor.
        // Class and animation are then copied from the actor already active for prototypeID. x and
        // y go straight into posX and posY, so callers pass fixed point.
        Actor newActor = null;

        GameCanvas.setPendingClass(prototypeID);
        newActor = GameCanvas.activateActor(-1, true);

        if (newActor == null) {
            System.out.println("****创建对象为null******");
            return newActor;
        }
        // When the prototype has no active actor there is nothing to copy from, so the new actor
        // is released and null is returned.
        if (GameCanvas.actorHandles[prototypeID] != -1) {
            Actor currActor = GameCanvas.actors[GameCanvas.actorHandles[prototypeID]];
            newActor.posX = x;
            newActor.posY = y;
            newActor.classId = currActor.classId;
            newActor.animFrame = currActor.animFrame;
            newActor.scriptId = -1;
            newActor.animId = newActor.classId < 0 ? -1 : (int) ResourceLoader.classAnimIds[newActor.classId];
            // flipped turns the actor to face left before initialize runs, so its first animation
            // starts mirrored.
            newActor.turnBy(flipped ? -1 : 1);
            newActor.baseId = prototypeID;
            newActor.initialize();

            if (newActor.animFrame != -1) {
                newActor.playAnim(newActor.animFrame);
            }
            // Through the 30-bit mask these two constants set state bits 8 and 4.
            newActor.setStateFlag(-2147483640);
            newActor.setStateFlag(-2147483644);
            return newActor;
        }
        System.out.println("******关联对象的LinkID为null 或者 未被激活*******");
        newActor.deactivate(false);
        return null;
    }

    /**
     * A negative index is ignored. The offset is masked to 0..255 within the actor's record in
     * ResourceLoader.sceneData.
     */
    public static void setActorShort(int actorIndex, short offset, int value) {
        if (actorIndex < 0) {
            return;
        }
        // sceneOffsets[actorIndex] is where the record starts, and the stored value is cut to 16
        // bits.
        ResourceLoader.sceneData[(offset & 0xff) + ResourceLoader.sceneOffsets[actorIndex]] = (short) value;
    }

    static boolean isTypeInRange(int value) {
        // True when the low six bits of a terrain cell are 4 to 9 inclusive. applyTileCollision
        // counts such cells as blocking in the bottom row.
        int t = value & 63;
        return t >= kindFour && t <= typeMask9;
    }

    // 将对象Actor的碰撞盒赋给变量
    public static short[] copyActorBox(final int actorID, short[] rc) {
        // Record words 10 to 13 hold the stored box, the same words setBoxFromArray writes.
        if (actorID < 0) {
            rc = zeroRect;
        } else {
            System.arraycopy(ResourceLoader.sceneData, ResourceLoader.sceneOffsets[actorID] + 10, rc, 0, 4);
        }
        return rc;
    }

    public static void setSceneMode(byte mode) {
        sceneType = mode;
    }

    public static byte[][] getEmptyTable() {
        // Each call builds a new two-row table whose first row is the shared emptyBytes array.
        return new byte[][]{emptyBytes, new byte[0]};
    }

    private void setSuit2(int idx, int aniId, int suitId) {
        // suitInfo is fetched from the animation data on first use, and only when the actor has an
        // animation.
        if (this.suitInfo == null && this.animId != -1) {
            this.suitInfo = this.player.aniData.getSuitInfo();
        }
        if (this.suitInfo == null) {
            if (Debug.traceEnabled) {
                System.out.println("setSuit() -> suitInfo = null!!");
            }
            return;
        }
        // Packs aniId into the high byte with the low 8 bits of suitId: aniId 3 and suitId 300
        // store (3 << 8) | 44 = 812.
        this.suitInfo[idx] = (short) (aniId << 8 | suitId & 0xFF);
    }

    // 检查对象标志位
    public boolean hasFlagBits(int actorIndex, int flags) {
        // Compares word 2 of the given record with flags limited to 0x300000FF, the bits
        // activateCast and deactivate persist. Every selected bit must be set, so a selection with
        // none of those bits returns true.
        return (ResourceLoader.sceneData[ResourceLoader.sceneOffsets[actorIndex] + 2] & (flags & 0x300000FF))
                == (flags & 0x300000FF);
    }

    public void setPos(int x, int y) {
        this.posX = x << 8;
        this.posY = y << 8;
    }

    public short readStatAt(int offset, int index) {
        // A negative index reads as 0, and the offset is masked to 0..255 as in every record
        // access.
        return index < 0
                ? 0
                : ResourceLoader.sceneData[(offset & 0xFF) + ResourceLoader.sceneOffsets[index]];
    }

    public int drawLayer() {
        // Returns 1 when sceneType is 1, when sceneType is 2 and classId is nonzero, when
        // sceneType is 0 and classId is 0, or when flatMode is on. Otherwise it returns 3.
        return sceneType == 1 || (sceneType == 2 ? classId != 0 : sceneType == 0 && classId == 0)
                || flatMode ? 1 : 3;
    }

    public void setAnimWithDir(int animIndex, int flag) {
        // Without an AniPlayer neither the flag nor the animation is applied.
        if (this.player != null) {
            this.player.setFlag(flag);
            playAnim(animIndex);
        }
    }

    public void drawEffects(Graphics graphics) {
    }

    protected int findGroundY(int x, int y) {
        // Works in pixels and returns the surface y at column x for the tile holding (x, y). It
        // returns -1 when neither that tile nor the one holding y+1 is a surface type (a bit in
        // 5104). The y+1 retry changes the tile only when y is the last pixel row of a tile.
        int gridX = x >> 4;
        int gridY = y >> 4;
        int terrain = GameCanvas.mapDraw.mapData.getTileAt(gridX, gridY);
        int bit = 1 << terrain;
        if ((bit & 5104) == 0) {
            gridY = y + 1 >> 4;
            terrain = GameCanvas.mapDraw.mapData.getTileAt(gridX, gridY);
            bit = 1 << terrain;
            if ((bit & 5104) == 0) {
                return -1;
            }
        } else if ((bit & 128) != 0) {
            gridY = gridY - 1;
            terrain = GameCanvas.mapDraw.mapData.getTileAt(gridX, gridY);
            bit = 1 << terrain;
            if ((bit & 5104) == 0) {
                gridY++;
                terrain = GameCanvas.mapDraw.mapData.getTileAt(gridX, gridY);
                bit = 1 << terrain;
            }
        }
        if ((bit & 4976) != 0) {
            // px is the column inside the tile. When bit 128 of MapData.tileFlags is clear, px is
            // mirrored to 16 - px, and collideFlags records which case applied with 0x40 or 0x80.
            int px = x & 15;
            if ((MapData.tileFlags & 128) == 0) {
                px = 16 - px;
                this.collideFlags |= 0x40;
            } else {
                this.collideFlags |= 0x80;
            }
            if ((bit & 112) != 0) {
                // Types 4 to 6 rise one pixel per three columns, spread over three tiles: type 5
                // at px 8 in row 10 gives 176 - (8 + 16) / 3 = 168.
                return (gridY + 1 << 4) - ((px + (6 - terrain << 4)) / 3);
            }
            if ((bit & 768) != 0) {
                // Types 8 and 9 rise one pixel per two columns over two tiles and mark 0x100: type
                // 9 at px 10 in row 10 gives 176 - 10 / 2 = 171.
                gridY = (gridY + 1 << 4) - ((px + (9 - terrain << 4)) / 2);
                this.collideFlags |= 0x100;
                return gridY;
            }
            // Type 12 rises one pixel per column, so px 11 in row 10 gives 165.
            return (gridY + 1 << 4) - px;
        }
        // The only surface type left here is 7, whose surface is the top pixel of its tile.
        return gridY << 4;
    }

    // 绘制公共效果动画
    public final void drawPublicAni(Graphics graphics) throws IOException {
        // drawAni returning true ends the animation and clears its id, so setPublicAni can start
        // the same id again.
        if (this.publicAni != null && GameCanvas.drawAni(graphics, this.publicAni)) {
            this.publicAni = null;
            this.publicAniId = -1;
        }
    }

    public void drawSkillEffect(Graphics graphics) throws IOException {
        if (this.effectPlayer != null) {
            // 只绘制序号最大的生效技能
            for (int i = 1; i >= 0; i--) {
                if (this.skillActive[i]) {
                    if (this.effectPlayer != null) {
                        // The effect sits at the actor's x and 10 pixels above the bottom of its
                        // body box, recomputed on every draw.
                        this.effectPlayer.setOffsetX(this.posX >> 8);
                        readBox(1, clipRect);
                        if (i == 1) {
                            this.effectPlayer.setOffsetY(clipRect[3] - 10);
                        } else {
                            this.effectPlayer.setOffsetY(clipRect[3] - 10);
                        }
                        this.effectPlayer.drawWithPalette(graphics, null);
                    }
                    return;
                }
            }
        }
    }

    public boolean isOutOfView(int offsetX, int offsetY) {
        // Tests the anchor point, not the box, against Camera.viewBox widened by offsetX on the
        // left and right and by offsetY above and below.
        int i = this.posX >> 8;
        int i2 = this.posY >> 8;
        return i < Camera.viewBox[0] - offsetX ||
                i > Camera.viewBox[2] + offsetX ||
                i2 < Camera.viewBox[1] - offsetY ||
                i2 > Camera.viewBox[3] + offsetY;
    }

    void drawExtra(Graphics graphics) {
    }

    // 检测本对象与目标对象player的碰撞
    public int collideWith(Actor player, int collideType) {
        // Bits 1, 2, 4 and 8 of collideType choose the contacts to test, and bit 16 forces each
        // test even when the two actors are not closing in. The other actor's body goes to
        // clipRect and this one's to clipRectB, and the result carries the bits that hit.
        int result = 0;
        if ((collideType & 7) != 0) {
            player.readBox(1, clipRect);
            readBox(1, clipRectB);
            boolean z2 = (collideType & 16) != 0;
            boolean z;
            int otherSide;
            int selfSide;
            // Bit 4 tests the side this actor faces; facing right, that is the other's left edge
            // (0) against this right edge (2). While they close in, both leading edges are
            // stretched by this frame's velocity, so a fast mover cannot pass through. The stretch
            // is then undone so the next test sees plain boxes.
            if ((collideType & 4) == 4) {
                if (!hasStateFlag(-2147483647)) {
                    // Closing in means the other actor is not behind this one and at least one of
                    // them moves toward the other.
                    z = !(player.velX >= 0 && this.velX <= 0 || player.posX < this.posX);
                    selfSide = 2;
                    otherSide = 0;
                } else {
                    z = !(player.velX <= 0 && this.velX >= 0 || player.posX > this.posX);
                    selfSide = 0;
                    otherSide = 2;
                }
                if (z2 || z) {
                    if (z) {
                        clipRect[otherSide] += player.velX >> 8;
                        clipRectB[selfSide] += this.velX >> 8;
                    }
                    if (GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        result = 4;
                    }
                    if (z) {
                        clipRect[otherSide] -= player.velX >> 8;
                        clipRectB[selfSide] -= this.velX >> 8;
                    }
                }
            }
            // Bit 8 mirrors bit 4 for the side behind, with the edges swapped.
            if ((collideType & 8) == 8) {
                if (!hasStateFlag(-2147483647)) {
                    z = !(player.velX <= 0 && this.velX >= 0 || player.posX > this.posX);
                    otherSide = 2;
                    selfSide = 0;
                } else {
                    z = !(player.velX >= 0 && this.velX <= 0 || player.posX < this.posX);
                    otherSide = 0;
                    selfSide = 2;
                }
                if (z2 || z) {
                    if (z) {
                        clipRect[otherSide] += player.velX >> 8;
                        clipRectB[selfSide] += this.velX >> 8;
                    }
                    if (GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        result |= 8;
                    }
                    if (z) {
                        clipRect[otherSide] -= player.velX >> 8;
                        clipRectB[selfSide] -= this.velX >> 8;
                    }
                }
            }
            // Bit 1 tests the other actor landing on this one. It runs while the other's bottom is
            // at or above this body's vertical center and one of them moves toward the other. It
            // stretches the other's bottom and this actor's top by their y velocities.
            if ((collideType & 1) == 1) {
                z = !(player.velY <= 0 && this.velY >= 0
                        || (this.posY >> 8) + (this.player.offsets[1] + this.player.offsets[3]) / 2
                        < (player.posY >> 8) + player.player.offsets[3]);
                if (z2 || z) {
                    if (z) {
                        clipRect[3] += player.velY >> 8;
                        clipRectB[1] += this.velY >> 8;
                    }
                    if (GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        result |= 1;
                    }
                    if (z) {
                        clipRect[3] -= player.velY >> 8;
                        clipRectB[1] -= this.velY >> 8;
                    }
                }
            }
            // Bit 2 is the reverse: the other rising into this actor from below, judged from this
            // body's center and the other's top.
            if ((collideType & 2) == 2) {
                z = (player.velY < 0 || this.velY > 0)
                        && (this.posY >> 8) + (this.player.offsets[3] + this.player.offsets[1]) / 2
                        <= (player.posY >> 8) + player.player.offsets[1];
                if (z2 || z) {
                    if (z) {
                        clipRect[1] += player.velY >> 8;
                        clipRectB[3] += this.velY >> 8;
                    }
                    if (GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        result |= 2;
                    }
                    if (z) {
                        clipRect[1] -= player.velY >> 8;
                        clipRectB[3] -= this.velY >> 8;
                    }
                }
            }
        }
        return result;
    }

    // 按格扫描移动路径,遇到阻挡时修正目标盒并返回碰撞位
    protected int resolveStep(short[] cur, short[] next, int moveAxis, int axisRef) {
        // cur is the current box and next the box moved on edge moveAxis (0 left, 2 right) and
        // edge axisRef (1 top, 3 bottom). Blocked edges of next are snapped against the tile. The
        // result has 4 for a horizontal block and 8 for a vertical one, and an unchanged box
        // returns 0 without scanning.
        int result = 0;
        if (next[moveAxis] != cur[moveAxis] || next[axisRef] != cur[axisRef]) {
            // A pending boxB limit is applied first and then consumed, so it affects only one
            // sweep.
            if (this.hasBounds) {
                if (next[moveAxis] < this.boxB[LEFT] ||
                        next[moveAxis] > this.boxB[RIGHT]) {
                    next[moveAxis] = this.boxB[moveAxis];
                    result = 4;
                }
                if (next[axisRef] < this.boxB[TOP] ||
                        next[axisRef] > this.boxB[BOTTOM]) {
                    next[axisRef] = this.boxB[axisRef];
                    result |= 8;
                }
                setBounds(null);
            }
            // The rest works in tile units. Columns run from the trailing column, or from the
            // leading column when the vertical edge stays in its row, to one past the target
            // column. Rows run to one past the target row. For a downward move axisRef >> 1 is 1,
            // so the start row is the one under the bottom pixel.
            int moveHalfOffset = moveAxis >> 1;
            int axisHalfOffset = axisRef >> 1;
            short moveEdge = cur[moveAxis];
            int refEdge = axisHalfOffset + cur[axisRef];
            short farAxis = cur[2 - moveAxis];
            short startAxis = cur[4 - axisRef];
            short nextMove = next[moveAxis];
            short nextRef = next[axisRef];
            int farEdgeStart = moveEdge >> 4;
            int farAxisEdge = farAxis >> 4;
            int nextFarEdge = nextMove >> 4;
            int startEdgeStart = refEdge >> 4;
            int startAxisEdge = startAxis >> 4;
            int nextStartEdge = nextRef >> 4;
            int farEdgeOffset = moveAxis - 1;
            int startEdgeOffset = axisRef - 2;
            // Example: box {20,20,35,47} moving to right edge 40 and bottom 50 has leading column
            // 2, target column 2, start row (47+1)>>4 = 3 and target row 3. The row does not
            // change, so only column 2 is scanned, over rows 1 to 3.
            boolean startOnEdge = startEdgeStart == nextStartEdge;
            int currentFarEdge = startOnEdge ? farEdgeStart : farAxisEdge;
            int farEnd = nextFarEdge + farEdgeOffset;
            int startEnd = nextStartEdge + startEdgeOffset;
            this.wallDetect = startEdgeOffset == 1;
            for (; currentFarEdge != farEnd; currentFarEdge += farEdgeOffset) {
                if (!startOnEdge) {
                    startOnEdge = currentFarEdge == farEdgeStart;
                }
                boolean farEdgeDone = !startOnEdge;
                // Columns before the current leading column scan only from the start row on,
                // catching floors the box crosses. From the leading column on, rows start at the
                // far vertical edge, so the full height is checked for walls.
                for (int testEdge = startOnEdge ? startAxisEdge : startEdgeStart; testEdge != startEnd;
                        testEdge += startEdgeOffset) {
                    if (!farEdgeDone) {
                        farEdgeDone = testEdge == startEdgeStart;
                    }
                    int cellFlags = tileFlags(currentFarEdge, testEdge, this.moveMode);
                    // A vertical hit counts only from the start row on, and a type 17 cell (bit
                    // 512) blocks only a downward move. The hit snaps next's vertical edge and
                    // shrinks the row range, so later columns stop at that row.
                    if (farEdgeDone &&
                            ((cellFlags & 8) != 0 || ((cellFlags & 512) != 0 && startEdgeOffset == 1))) {
                        result |= 8;
                        // In the example, a cell at column 2, row 3 with bit 8 sets the bottom to
                        // (3 << 4) - 1 = 47, so the box keeps its height.
                        next[axisRef] = (short) ((tileOffsetA[axisRef] + testEdge << 4) + tileOffsetB[axisRef]);
                        startEnd = testEdge + startEdgeOffset;
                        break;
                    }
                    // A horizontal hit can only occur from the leading column on. It snaps next's
                    // horizontal edge and returns at once, keeping any vertical hit found earlier.
                    if (startOnEdge && (cellFlags & 4) != 0) {
                        result |= 4;
                        next[moveAxis] = (short) ((tileOffsetA[moveAxis] + currentFarEdge << 4) + tileOffsetB[moveAxis]);
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public final void addPopup(int number, String text, byte type) {
        // A null text shows the number itself, so takeDamage's negative amounts appear as -N and
        // drawPopups renders them with the digit images.
        if (text == null) {
            text = String.valueOf(number);
        }
        this.popups.addElement(new String[]{text, String.valueOf(0), String.valueOf(type)});
    }

    public void setActorField(short offset, int value) {
        // Does nothing for an actor without a record; the offset is masked to 0..255 and the value
        // cut to 16 bits.
        if (this.actorId < 0 || this.actorId < 0) {
            return;
        }
        ResourceLoader.sceneData[(offset & 0xff) + ResourceLoader.sceneOffsets[this.actorId]] = (short) value;
    }

    void setEffectSlots(short prevState, short state) {
        // stats[25] gets the new state and stats[26] the previous one; resetScriptFlags sets both
        // to -1.
        this.stats[25] = state;
        this.stats[26] = prevState;
    }

    public void applyTileCollision(short[] bbox, int direction, int extra) {
        // bbox is in pixels, and direction is the facing sign. Every ground flag is reset first,
        // then set from the terrain cells in the column ahead, the column behind and the rows
        // below and above. Front and back swap when facing left. A bottom edge outside the map
        // ends the scan with touchedSolid.
        resetGroundFlags();
        if (bbox[3] >= GameCanvas.mapDraw.mapData.pixelHeight - 1 ||
                bbox[3] < 1) {
            this.touchedSolid = true;
            return;
        }
        if (bbox[1] < 1) {
            bbox[1] = 1;
        }
        // Touching the map's left or right border counts as solid: it sets the front flags when
        // moving into it and the back flags otherwise.
        if (bbox[0] <= 1) {
            if (direction > 0) {
                this.touchedLeft = true;
                this.touchedLeftWater = true;
            } else {
                this.touchedTile = true;
                this.touchedWater = true;
                this.touchedTop = true;
            }
        }

        if (bbox[2] >= GameCanvas.mapDraw.mapData.pixelWidth - 1) {
            if (direction < 0) {
                this.touchedLeft = true;
                this.touchedLeftWater = true;
            } else {
                this.touchedTile = true;
                this.touchedWater = true;
                this.touchedTop = true;
            }
        }
        // Tile indexes for the box and for the pixel just outside each edge. With bbox
        // {32,40,47,79} facing right, the back and front tiles are 2, the rows run 2 to 4, midX is
        // 2 and midY is 3. The back probe is 1, the front probe 3, the top probe 2 and the bottom
        // probe 5.
        int backTile = bbox[0] / 16;
        int frontTile = bbox[2] / 16;
        int tileT = bbox[1] / 16;
        int tileB = bbox[3] / 16;
        int midX = (bbox[0] + bbox[2]) / 32;
        int midY = (bbox[1] + bbox[3]) / 32;
        int backProbe = (bbox[0] - 1) / 16;
        int frontProbe = (bbox[2] + 1) / 16;
        int probeT = (bbox[1] - 1) / 16;
        int probeB = (bbox[3] + 1) / 16;
        int edgeOffset;
        // edgeOffset is the pixel inside the front tile used for ledge and slope x: 15 facing
        // right and 0 facing left.
        if (direction > 0) {
            edgeOffset = 15;
        } else {
            // 朝左时前后两侧互换
            edgeOffset = 0;
            int tmp = frontProbe;
            frontProbe = backProbe;
            backProbe = tmp;
            tmp = frontTile;
            frontTile = backTile;
            backTile = tmp;
        }
        int rowTop = tileT * GameCanvas.mapDraw.mapData.tileCols;
        int rowBottom = tileB * GameCanvas.mapDraw.mapData.tileCols;
        int midIndex = rowBottom + midX;
        int midTer;
        // Only this lookup falls back to 0 when the index lies outside the layer. A type 14 cell
        // under the box's middle ends the scan with touchedSolid.
        try {
            midTer = GameCanvas.mapDraw.mapData.layerTerrain[midIndex];
        } catch (Exception ex) {
            ex.printStackTrace();
            midTer = 0;
        }
        if ((midTer & 63) == 14) {
            this.touchedSolid = true;
            return;
        }
        // A type 3 cell under the front, with a cell of 10 or more beyond it, sets slopeFlag and
        // places slopeX at the front tile's edge pixel in fixed point.
        int slopeIndex = rowBottom + frontTile;
        if ((GameCanvas.mapDraw.mapData.layerTerrain[slopeIndex] & 63) == 3
                && (GameCanvas.mapDraw.mapData.layerTerrain[slopeIndex + direction] & 127) >= 10) {
            this.slopeFlag = true;
            this.slopeX = frontTile * 16 + edgeOffset << 8;
        }

        // 前方一列
        int index = rowTop + frontProbe;
        // Scans the front probe column from the top row to the bottom row. A cell of 10 or more
        // sets touchedTile, and exactly 10 also sets touchedWater. A hit in the top row sets
        // touchedTop, and one in the bottom row sets touchedRightEdge.
        int row = tileT - 1;
        while (row != tileB) {
            row++;
            int cell = GameCanvas.mapDraw.mapData.layerTerrain[index];
            if ((cell & 127) >= 10) {
                this.touchedTile = true;
                if ((cell & 127) == 10) {
                    this.touchedWater = true;
                }
                if (row == tileT) {
                    this.touchedTop = true;
                }
                if (row == tileB) {
                    this.touchedRightEdge = true;
                }
            }
            index += GameCanvas.mapDraw.mapData.tileCols;
        }

        // Rescans the same column down to the middle row. A type 11 or 16 cell with a cell below
        // 10 above it sets ledgeLeft or ledgeRight. ledgeX goes to the front tile's edge pixel and
        // edgeY to the last pixel of the row above.
        index = rowTop + frontProbe;
        row = tileT - 1;
        while (row != midY) {
            row++;
            int cell = GameCanvas.mapDraw.mapData.layerTerrain[index];
            if ((cell & 63) == 11) {
                if ((GameCanvas.mapDraw.mapData.layerTerrain[index - GameCanvas.mapDraw.mapData.tileCols] & 127) < 10) {
                    this.ledgeLeft = true;
                    this.ledgeX = frontTile * 16 + edgeOffset << 8;
                    this.edgeY = row * 16 - 1 << 8;
                }
            } else if ((cell & 63) == 16
                    && (GameCanvas.mapDraw.mapData.layerTerrain[index - GameCanvas.mapDraw.mapData.tileCols] & 127) < 10) {
                this.ledgeRight = true;
                this.ledgeX = frontTile * 16 + edgeOffset << 8;
                this.edgeY = row * 16 - 1 << 8;
            }
            index += GameCanvas.mapDraw.mapData.tileCols;
        }

        // 脚下一行
        index = rowBottom + frontTile;
        // The bottom scan reads the row under the box when the pixel below the bottom edge falls
        // in the next row, and otherwise the box's own bottom row. It walks from the front tile
        // back to the back tile.
        if (probeB > tileB) {
            index += GameCanvas.mapDraw.mapData.tileCols;
        }
        int col = frontTile + direction;
        if ((GameCanvas.mapDraw.mapData.layerTerrain[index] & 63) == 11) {
            this.onGround = false;
        }
        while (col != backTile) {
            col -= direction;
            int cell = GameCanvas.mapDraw.mapData.layerTerrain[index];
            // A type 11 cell sets hitWallLeft. edgeX lies one pixel outside the cell, on the
            // neighbor's side when that neighbor is below 10 and on the far side otherwise, and
            // edgeDir points the other way.
            if ((cell & 63) == 11) {
                this.hitWallLeft = true;
                this.edgeDir = (GameCanvas.mapDraw.mapData.layerTerrain[index + direction] & 63) < 10 ? -direction : direction;
                this.edgeBottom = probeB * 16 - 1 << 8;
                this.edgeX = (this.edgeDir > 0 ? -1 : 16) + col * 16 << 8;
            }
            if ((cell & 63) == 2) {
                this.hitFloor = true;
                this.ledgeX = col * 16 + 8 << 8;
                this.edgeY = tileB * 16 + 16 - 1 << 8;
            }
            // The cell blocks when its value is 10 or more but not 17, or its low six bits are 4
            // to 9, or it is 17 during a downward sweep. blockedRight, blockedLeft2 and
            // blockedTop2 then tell whether that was the front, back or middle tile.
            if ((cell & 127) >= 10 && (cell & 127) != 17 ||
                    isTypeInRange(cell) ||
                    (this.wallDetect && (cell & 127) == 17)) {
                this.blockedAny = true;
                if ((cell & 127) == 10) {
                    this.blockedSpike = true;
                }
                if (col == frontTile) {
                    this.blockedRight = true;
                }
                if (col == backTile) {
                    this.blockedLeft2 = true;
                }
                if (col == midX) {
                    this.blockedTop2 = true;
                }
                if ((cell & 63) == 14) {
                    this.touchedSolid = true;
                }
            }
            index -= direction;
        }

        // 后方一列
        index = backProbe + rowTop;
        // In the back probe column, cells of 10 or more set touchedLeft, and exactly 10 sets
        // touchedLeftWater.
        row = tileT - 1;
        while (row != tileB) {
            row++;
            int cell = GameCanvas.mapDraw.mapData.layerTerrain[index];
            if ((cell & 127) >= 10) {
                this.touchedLeft = true;
            }
            if ((cell & 127) == 10) {
                this.touchedLeftWater = true;
            }
            index += GameCanvas.mapDraw.mapData.tileCols;
        }

        // The column just past the front tile, over the box height; any cell of 10 or more clears
        // onGround.
        index = rowTop + frontTile + direction;
        int scanRow = tileT - 1;
        while (scanRow != tileB) {
            scanRow++;
            if ((GameCanvas.mapDraw.mapData.layerTerrain[index] & 127) >= 10) {
                this.onGround = false;
            }
            index += GameCanvas.mapDraw.mapData.tileCols;
        }

        // 头顶一行
        int baseIndex = rowTop + frontTile;
        // The top scan reads the row above the box when the pixel above the top edge lies in it.
        // The type 2 test uses the box's own top row through baseIndex. scanRow still equals tileB
        // here, so a type 2 hit sets edgeY to the last pixel of the bottom row.
        index = probeT < tileT ? rowTop + frontTile - GameCanvas.mapDraw.mapData.tileCols : rowTop + frontTile;
        col = frontTile + direction;
        while (col != backTile) {
            col -= direction;
            int cell = GameCanvas.mapDraw.mapData.layerTerrain[index];
            int baseCell = GameCanvas.mapDraw.mapData.layerTerrain[baseIndex];
            if ((cell & 63) == 11 &&
                    (GameCanvas.mapDraw.mapData.layerTerrain[index + direction] & 63) >= 10 &&
                    col != backTile) {
                this.ledgeLeft = true;
                this.edgeY = probeT * 16 - 1 << 8;
                this.ledgeX = (direction > 0 ? -1 : 16) + col * 16 << 8;
            }
            if ((baseCell & 63) == 2) {
                this.hitCeil = true;
                this.ledgeX = col * 16 + 8 << 8;
                this.edgeY = (scanRow + 1) * 16 - 1 << 8;
            }
            if ((cell & 127) >= 10 && (cell & 127) != 17) {
                this.blockedSide = true;
            }
            index -= direction;
            baseIndex -= direction;
        }

        // After the loop, index sits one step past the back tile, so index + direction is the back
        // tile's cell in the top row. If that cell is solid while the side is blocked, the ledge
        // just found is cancelled.
        if (this.blockedSide && this.ledgeLeft &&
                (GameCanvas.mapDraw.mapData.layerTerrain[index + direction] & 127) >= 10) {
            this.ledgeLeft = false;
        }
    }

    // 判断指定位置是否与指定矩形在范围gap之内
    public boolean isOverlapping(int targetX, int targetY, short[] box, int gap) {
        // box is local to the point (targetX, targetY) and is moved into this actor's frame, then
        // compared with this body box widened by gap on every side. For a target 16 pixels to the
        // right, box {-4,-10,4,0} becomes {12,-10,20,0}. A box with equal left and right edges
        // never overlaps.
        boolean withinRange = false;
        if (box[0] != box[2]) {
            readBoxAlt(1, clipRect);
            short[] currentBox = clipRect;
            int offX = (targetX - posX) >> 8;
            int offY = (targetY - posY) >> 8;
            return box[0] + offX <= currentBox[2] + gap &&
                    box[1] + offY <= currentBox[3] + gap &&
                    box[2] + offX >= currentBox[0] - gap &&
                    box[3] + offY >= currentBox[1] - gap;
        }
        return withinRange;
    }

    protected boolean clampMoveInRect(short[] start, short[] cur) {
        // With start null, the scan origin comes from cur's top corners. If neither or both lie in
        // a wallMaskAlt tile, the origin is the center. If only the top-left does, it is the
        // top-right corner, and if only the top-right does, the top-left corner. With a given
        // start the scan runs rightward and adjusts the left edge.
        boolean modified = true;
        short[] original = new short[4];
        int z, z2;
        System.arraycopy(cur, 0, original, 0, 4);
        if (start == null) {
            z = 0;
            z2 = 0;
            start = new short[4];
            if ((1 << GameCanvas.mapDraw.mapData.getTileAt(cur[0] / 16, cur[1] / 16) & wallMaskAlt) != 0) {
                z = 1;
            }
            if ((1 << GameCanvas.mapDraw.mapData.getTileAt(cur[RIGHT] / 16, cur[1] / 16) & wallMaskAlt) != 0) {
                z2 = 1;
            }
            if (z == z2) {
                start[0] = (start[LEFT + 2] = (short) ((cur[LEFT] + cur[RIGHT]) / 2));
                start[1] = (start[TOP + 2] = (short) ((cur[TOP] + cur[BOTTOM]) / 2));
            } else if (z != 0) {
                start[LEFT] = (start[2] = cur[RIGHT]);
                start[TOP] = (start[3] = cur[TOP]);
            } else {
                start[LEFT] = (start[RIGHT] = cur[LEFT]);
                start[TOP] = (start[3] = cur[TOP]);
            }
        } else {
            z2 = 0;
            z = 0;
        }
        int leftTile = start[LEFT] / 16;
        // The scan steps left, from the right column to the left one, only when the top-left
        // corner alone is in a wall.
        int rightTile = cur[z > z2 ? LEFT : RIGHT] / 16;
        int topTile = start[TOP] / 16;
        int bottomTile = cur[BOTTOM] / 16;
        int searchStep = 1;
        if (z != 0) {
            searchStep = -1;
        }

        int currentAxis = 0;
        if (z2 != 0) {
            searchStep = 1;
            currentAxis = RIGHT;
        }
        // Each column from the origin to the end column is checked over the rows from start's top
        // to cur's bottom. A bit 4 cell snaps the chosen edge of cur, and later columns may
        // overwrite it, so the last hit wins. With neither corner in a wall the left edge is
        // snapped; with both, the right edge.
        while (leftTile != rightTile + searchStep) {
            for (int probeTile = topTile; probeTile != bottomTile + 1; probeTile++) {
                if ((tileFlags(leftTile, probeTile, moveMode) & 4) != 0) {
                    cur[currentAxis] = (short) ((leftTile + tileOffsetA[currentAxis] << 4) + tileOffsetB[currentAxis]);
                    break;
                }
            }
            leftTile += searchStep;
        }

        // Only the snapped edge's shift moves the actor. A right edge at 50 snapped against column
        // 3 becomes 47, so posX drops by 3 << 8 = 768. No shift returns false.
        int displacement = cur[currentAxis] - original[currentAxis];
        if (displacement != 0) {
            this.posX += displacement << 8;
        } else {
            modified = false;
        }
        return modified;
    }

    public boolean hasStateFlag(int gcFlag) {
        // Every bit of the masked argument must be set, so an argument whose low 30 bits are zero
        // is always true.
        int targetFlag = 0x3fffffff & gcFlag;
        return (this.stateFlags & targetFlag) == targetFlag;
    }

    public void turnBy(int dir) {
        // Only the sign matters; 0 leaves the facing and the AniPlayer's direction unchanged.
        if (dir < 0) {
            setStateFlag(-2147483647);
            if (this.player != null) {
                this.player.setDirection(-1);
            }
        } else if (dir > 0) {
            clearStateFlag(-2147483647);
            if (this.player != null) {
                this.player.setDirection(1);
            }
        }
    }

    public int dirSign(int facing) {
        return facing != 1 ? -1 : 1;
    }

    public void setStateFlag(int gcFlag) {
        this.stateFlags |= 0x3fffffff & gcFlag;
    }

    public void clearStateFlag(int gcFlag) {
        this.stateFlags &= ~(0x3fffffff & gcFlag);
    }

    public boolean hasClassFlag(int flag) {
        return (ResourceLoader.classFlags[this.classId] & flag) != 0;
    }

    public short readActorInt(int offset) {
        // An actor without a record reads its prototype's record through baseId, and gets 0 when
        // that is negative too. Offsets are masked to 0..255, so the constants 16399 to 16407 read
        // words 15 to 23.
        return this.actorId < 0
                ? readStatAt(offset, this.baseId)
                : ResourceLoader.sceneData[(offset & 0xFF) + ResourceLoader.sceneOffsets[this.actorId]];
    }

    public void setPosX(int x) {
        this.posX = x;
    }

    public void setPosY(int y) {
        this.posY = y;
    }

    public void playAnim(int animIndex) {
        // animFrame is stored even when nothing can be played. While state bit 0x01000000 is set
        // the AniPlayer is left untouched.
        this.animFrame = animIndex;
        if (this.player == null || this.player.aniData == null) {
            System.out.println(
                    "actorID>>>" + this.actorId + " , aiID>>>" + ResourceLoader.classKinds[this.classId] + ">>>>的动画数据为null");
        } else if (!hasStateFlag(1090519040)) {
            // Direction and position are synced before setAction, so the new action starts where
            // the actor is.
            this.player.setDirection(facingDir());
            this.player.setPosition(this.posX >> 8, this.posY >> 8);
            try {
                this.player.setAction(animIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Velocities load from the action header only when bit 0x00400000 was already set, and
            // the next line sets it. So each later action loads its velocities while the bit stays
            // set; initialize sets the bit before its own playAnim.
            if (hasStateFlag(1077936128)) {
                loadVelocityFromAni();
            }
            setStateFlag(1077936128);
            this.forcedDir = 0;
            if (this == GameCanvas.player) {
                GameCanvas.player.refreshFrames = 5;
            }
        }
    }

    public int scaleVel(int v) {
        // Slow mode keeps a third, truncated toward zero: 300 gives 100 and -5 gives -1.
        return Player.slowMode ? v / 3 : v;
    }

    public Actor getLinkedActor(int protoId) {
        // An inactive prototype is activated, and its record box becomes the union of its stored
        // box and this actor's. The region mask is recomputed from that union.
        if (GameCanvas.actorHandles[protoId] < 0) {
            Actor linked = GameCanvas.activateActor(protoId, true);
            copyActorBox(protoId, clipRect);
            copyActorBox(actorId, clipRectB);
            GameUtil.unionRect(clipRect, clipRectB);
            linked.setBoxFromArray(clipRect);
            GameCanvas.actorMasks[linked.actorId] = GameCanvas.computeRegionMask(clipRect);
        }
        return GameCanvas.actors[GameCanvas.actorHandles[protoId]];
    }

    public final void setPublicAni(int aniId) {
        // The same id does nothing, so calling it every frame keeps a single animation running.
        if (this.publicAniId != aniId) {
            this.publicAniId = aniId;
            spawnPublicAni(0);
        }
    }

    public final void spawnPublicAni(int mode) {
        short aniIndex = -1;
        if (this.publicAniId == -1) {
            return;
        }

        // Modes 0 to 3 pick one of four header values as the animation index; any other mode
        // leaves -1.
        switch (mode) {
            case 0:
                aniIndex = ResourceLoader.headerValueA;
                break;
            case 1:
                aniIndex = ResourceLoader.headerValueD;
                break;
            case 2:
                aniIndex = ResourceLoader.headerValueB;
                break;
            case 3:
                aniIndex = ResourceLoader.headerValueC;
                break;
        }
        if (aniIndex < 0 || aniIndex > ResourceLoader.anis.length) {
            System.out.println(">>公共动画绘制(): Public AnimationID=" + aniIndex
                    + ", 请检测公共动画的设置是否正确！！！！！");
        }

        // A running animation is kept. A new one starts at the horizontal center of the body box,
        // 20 pixels above its top.
        if (this.publicAni == null) {
            int aniX = (this.posX >> 8) + ((this.player.offsets[0] + this.player.offsets[2]) / 2);
            int aniY = (this.posY >> 8) + this.player.offsets[1] - 20;
            this.publicAni = new AniPlayer(ResourceLoader.anis[aniIndex], aniX, aniY, this.publicAniId);
        }
    }

    public boolean takeDamage(int amount) {
        // Negative amounts are damage, positive ones healing and zero changes nothing. False comes
        // back only when damage meets a dead or stunned actor.
        boolean hit = false;
        if (amount < 0) {
            if (this.stats[0] > 0 && this.stunTimer <= 0) {
                // A dodge sets dodged and reports a hit without touching HP.
                if (GameUtil.randomInt(0, 100) <= this.dodgeChance) {
                    this.dodged = true;
                    hit = true;
                } else {
                    if (this.stats[5] > 0) {
                        // With defense in stats[5], the damage becomes a tenth of the amount minus
                        // how far 90% of it exceeds the defense. Amount -100 with defense 30 gives
                        // block 60 and -10 - 60 = -70, and defense 100 gives -10. A result of 0
                        // becomes -1, so a defended hit costs at least 1.
                        int block = (Math.abs(amount) * 90 / 100) - this.stats[5];
                        if (block < 0) {
                            block = 0;
                        }
                        amount = (amount * 10 / 100) - block;
                        if (amount == 0) {
                            amount = -1;
                        }
                    }
                    // Hits of 50 or more use popup type 1 and smaller ones type 0.
                    if (Math.abs(amount) >= 50) {
                        addPopup(amount, null, (byte) 1);
                    } else if (amount != 0) {
                        addPopup(amount, null, (byte) 0);
                    }
                    this.stats[0] = (short) (this.stats[0] + amount);
                    // Reaching 0 ends both skill slots and sets state bit 0x00100000; HP is then
                    // clamped to 0..stats[1].
                    if (this.stats[0] <= 0) {
                        endAllSkills();
                        setStateFlag(1074790400);
                    }
                    clampHp();
                    hit = true;
                }
            }
        } else if (amount > 0) {
            addPopup(amount, "生命+" + amount, (byte) 1);
            this.stats[0] = (short) (this.stats[0] + amount);
            clampHp();
            hit = true;
        } else {
            hit = true;
        }
        return hit;
    }

    public void addMagic(int amount) {
        // clampStats clamps HP as well as magic.
        this.stats[2] = (short) (this.stats[2] + amount);
        clampStats();
        if (amount > 0) {
            addPopup(amount, "魔法+" + amount, (byte) 1);
        }
    }

    public void addExp(int amount) {
        // Experience stops accumulating at level 99.
        if (this.stats[19] < 99) {
            this.stats[35] = (short) (amount * 1 + this.stats[35]);
        }
    }

    public void levelUp(int level) {
        // Only the difference between the two levels' growth values is added, so other bonuses in
        // the maxima are kept. HP and magic are then refilled to the new maxima. Max HP 120 with
        // table values 100 at level 4 and 130 at level 5 becomes 150.
        short[] targetStats = computeStatsForLevel(level);
        short[] currentStats = computeStatsForLevel(this.stats[19]);
        this.stats[1] = (short) (this.stats[1] + (targetStats[0] - currentStats[0]));
        this.stats[0] = this.stats[1];
        this.stats[3] = (short) (this.stats[3] + (targetStats[2] - currentStats[2]));
        this.stats[2] = this.stats[3];
        this.stats[4] = (short) (this.stats[4] + (targetStats[4] - currentStats[4]));
        this.stats[5] = (short) (this.stats[5] + (targetStats[5] - currentStats[5]));
        this.stats[11] = targetStats[11];
        this.stats[6] = (short) ((targetStats[6] - currentStats[6]) + this.stats[6]);
        // Experience restarts at 0, and the threshold stats[11] comes straight from the new
        // level's table.
        this.stats[35] = 0;
        this.stats[19] = (short) level;
        if (this == GameCanvas.player) {
            // The 99 cap and the popups apply only to the hero; other actors keep the level given.
            if (this.stats[19] >= 99) {
                this.stats[19] = (short) 99;
                addPopup(0, "已升至最高等级", (byte) 0);
            } else {
                addPopup(0, "升级", (byte) 0);
            }
        }
        this.showLevelUp = true;
        this.levelText = this.stats[19] + "";
    }

    public short[] computeStatsForLevel(int level) {
        // Each of the 12 results uses {a, b, c, d} from Data.stageRects[stats[37]][i] with L =
        // level - 1. The value is a^3*L/100 + b^2*L/100 + c*L/100 + d/100, each term truncated
        // separately. a 0, b 2, c 150 and d 5000 at level 11 give 0 + 0 + 15 + 50 = 65. Level 0 or
        // below, or a negative row, gives all zeros.
        short[] result = new short[12];
        int effectiveLevel = level - 1;
        if (effectiveLevel >= 0 && this.stats[37] >= 0) {
            for (int i = 0; i < result.length; i++) {
                int cb2 = Data.stageRects[this.stats[37]][i][0];
                int cb3 = Data.stageRects[this.stats[37]][i][1];
                int cb4 = Data.stageRects[this.stats[37]][i][2];
                int cb5 = Data.stageRects[this.stats[37]][i][3];
                int growth = ((((cb2 * cb2) * cb2) * effectiveLevel) / 100)
                        + ((cb3 * cb3 * effectiveLevel) / 100)
                        + ((cb4 * effectiveLevel) / 100)
                        + (cb5 / 100);
                // A value above 32767 is logged, and the short cast then wraps it.
                if (growth > 32767) {
                    System.out.println("属性值大于short型范围，roleId = " + this.stats[37] + " ,propertyId = " + i
                            + " , level = " + effectiveLevel);
                }
                result[i] = (short) growth;
            }
        }
        return result;
    }

    // 子类可覆盖,默认返回0
    int zeroA(int offset) {
        return 0;
    }

    // 子类可覆盖,默认返回0
    int zeroB(int offset) {
        return 0;
    }

    public boolean setAiState(int aiId) {
        // -1 is ignored and returns false. Otherwise the state goes to record word 3, the
        // AniPlayer's low four flags are cleared and frameCounter restarts. State 4 runs
        // triggerSpawn.
        boolean succeed = false;
        if (aiId != -1) {
            setActorField((short) 3, aiId);
            this.prevAiState = this.aiState;
            this.aiState = aiId;
            this.player.clearFlag(0xf);
            setEffectSlots((short) this.prevAiState, (short) this.aiState);
            this.frameCounter = 0;
            if (aiId == 4) {
                triggerSpawn();
            }
            succeed = true;
        }
        return succeed;
    }

    // 掉血处理,满足条件返回true
    public boolean loseHp(int damage) {
        boolean hit = false;
        // Also sets state bit 0x00100000 for any hit it lets through, even one that takeDamage
        // turns into a dodge. The damage still goes through takeDamage's defense.
        if (this.stunTimer <= 0 && this.stats[0] > 0) {
            takeDamage(-damage);
            setStateFlag(1074790400);
            hit = true;
        }
        return hit;
    }

    public void clampToRange(short[] rect) {
        short s;
        // Half width comes from the left offset when facing right and from the right offset when
        // facing left. With rect left 0, offset -8 and velX -100, a posX at or below 8 << 8 is set
        // to 2048 and motion stops. An actor moving away from the edge is left alone.
        if (facingDir() == 1) {
            s = this.player.offsets[0];
        } else {
            s = this.player.offsets[2];
        }
        if (this.posX <= (Math.abs(s) + rect[0]) << 8 && this.velX <= 0) {
            this.posX = (Math.abs(s) + rect[0]) << 8;
            this.accX = 0;
            this.velX = 0;
        } else if (this.posX >= (rect[2] - Math.abs(s)) << 8 && this.velX >= 0) {
            this.posX = (rect[2] - Math.abs(s)) << 8;
            this.accX = 0;
            this.velX = 0;
        }
    }

    public boolean enterState(int i, boolean force) {
        // force is not used; the state is set and true returned whatever setAiState reports.
        setAiState(i);
        return true;
    }

    boolean rollSkillHit(Actor victim, int skillSlot) {
        boolean z = false;
        // Victims with animId 11, 61 or 17 are never affected. Slot 0 rolls against the hero's
        // heroSlots[1].bonuses[7] percent for 10000 ms. Slot 1 rolls against bonuses[8] for 5000
        // ms, with bonuses[4] as its damage. tryLaunchSkill turns those durations into 142 and 71
        // frames.
        if (victim.animId != 11 && victim.animId != 61 && victim.animId != 17) {
            HeroActor player = GameCanvas.player;
            int kind;
            short rate;
            int ticks;
            short param;
            if (skillSlot == 0) {
                rate = player.heroSlots[1].bonuses[7];
                kind = 0;
                ticks = 10000;
                param = 0;
            } else {
                if (skillSlot != 1) {
                    return z;
                }
                rate = player.heroSlots[1].bonuses[8];
                short atk = player.heroSlots[1].bonuses[4];
                kind = 1;
                ticks = 5000;
                param = atk;
            }
            if (GameUtil.randomInt(1, 100) <= rate && victim.tryLaunchSkill(kind, ticks, param)) {
                z = true;
            }
        }
        return z;
    }

    public final void endSkill(int skillSlot) {
        // Inactive slots are left alone. Ending slot 0 also clears state bit 0x02000000 and
        // cancels the push. It then returns the actor to AI state 0 with action 4.
        if (this.skillActive[skillSlot]) {
            switch (skillSlot) {
                case 0:
                    clearStateFlag(1107296256);
                    this.pushY = 0;
                    this.pushX = 0;
                    setAiState(0);
                    playAnim(4);
                    break;
            }
            this.skillActive[skillSlot] = false;
            this.skillTimer[skillSlot] = 0;
            this.skillParam[skillSlot] = 0;
        }
    }

    public boolean canUseSkill(int kind) {
        // Only kind 0 can pass, and only while HP is at most maxHpForCast; every other kind
        // returns false.
        boolean z = false;
        switch (kind) {
            case 0:
                if (this.stats[0] <= maxHpForCast) {
                    z = true;
                }
                break;
        }
        return z;
    }

    public void tryReleaseSkill(int type) {
        // The stored prototype is spawned at fixed-point (-1, -1), not at this actor, and the slot
        // is emptied.
        if (this.skillSlots[type] >= 0 && canUseSkill(0)) {
            spawnActor(this.skillSlots[type], -1, -1, false);
            this.skillSlots[type] = -1;
        }
    }

    protected void setBounds(short[] rect) {
        // null lifts the limit by spanning the full short range.
        if (rect == null) {
            this.boxB[0] = -32767;
            this.boxB[1] = -32767;
            this.boxB[2] = 32767;
            this.boxB[3] = 32767;
            this.hasBounds = false;
            return;
        }
        System.arraycopy(rect, 0, this.boxB, 0, 4);
        this.hasBounds = true;
    }

    public void onUpdateHook() {
    }

    public boolean updateLogic() {
        boolean z = false;
        // Runs unless GameCanvas.state is 2 or state bit 0x20 is set, and then only if no script
        // starts now. States 15 to 19 and running script casts or moves skip tryScript; otherwise
        // tryScript must return false. Through the short-circuit, tryScript is called only outside
        // those cases.
        if (GameCanvas.state != 2
                && (GameCanvas.state == 16 || GameCanvas.state == 19 ||
                        GameCanvas.state == 15 || GameCanvas.state == 17 ||
                        GameCanvas.state == 18 ||
                        Script.castCount != 0 || Script.moveCount != 0 || !tryScript())
                && !hasStateFlag(-2147483616)) {
            updateSkills();
            tryRecoil();
            // Animation-driven movement needs the actor to be initialized or not moving, with
            // neither bit 0x01000000 nor 0x02000000 set. True means this stage was reached,
            // whether or not the frame moved the actor.
            if ((!isMoving() || this.initialized) && !hasStateFlag(1090519040) && !hasStateFlag(1107296256)) {
                try {
                    if (canAnimate() && hasAnimC()) {
                        applyAnimMove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                z = true;
            }
        }
        return z;
    }

    public Actor spawnChild(int childId, boolean flag) {
        // Only an inactive child is activated and initialized; an active one is returned as is,
        // and a failed activation gives null.
        if (GameCanvas.actorHandles[childId] < 0) {
            Actor linked = GameCanvas.activateActor(childId, flag);
            if (linked == null) {
                return null;
            }
            linked.initialize();
        }
        return GameCanvas.actors[GameCanvas.actorHandles[childId]];
    }

    // 通过偏移创建碰撞盒
    public void readBox(int kind, short[] rc) {
        // kind 1 is the body box (AniPlayer offsets 0 to 3) and any other kind the second box
        // (offsets 4 to 7), moved to world pixels.
        int off = kind == 1 ? 0 : 4;
        System.arraycopy(this.player.offsets, off, rc, 0, 4);
        GameUtil.offsetRect(rc, this.posX >> 8, this.posY >> 8);
    }

    void setBoxFromArray(short[] rc) {
        // Writes record words 10 to 13, the box that copyActorBox and isTouching read back.
        setActorField((short) 10, rc[0]);
        setActorField((short) 11, rc[1]);
        setActorField((short) 12, rc[2]);
        setActorField((short) 13, rc[3]);
    }

    // 对脚本载入的NPC进行关联
    public boolean linkAnim(int linkID, int targetActorID, boolean force) {
        boolean z2 = false;
        // Only an unlinked actor links. The record supplies flags (word 2), class (0), pixel
        // position (8, 9), script (5), hitSeq (14), animation frame (7) and AI state (3).
        if (this.linkState < 0) {
            this.actorId = targetActorID;
            if (this.actorId >= 0) {
                this.stateFlags = readActorInt(2);
                // A record with state bit 2 set is skipped unless force. actorId and stateFlags
                // have already been overwritten, but linkState stays negative and false is
                // returned.
                if (!force && hasStateFlag(-2147483646)) {
                    return z2;
                }
                this.classId = readActorInt(0);
                this.posX = readActorInt(8) << 8;
                this.posY = readActorInt(9) << 8;
                this.scriptId = readActorInt(5);
                this.hitSeq = readActorInt(14);
                this.animId = ResourceLoader.classAnimIds[this.classId];
                if (Debug.checkAnimations && hasStateFlag(-2147483640) && this.animId > 0
                        && ResourceLoader.anis[this.animId] == null) {
                    System.out.println("you are a foolish pig");
                    System.out
                            .println("m_classID>>=" + this.classId + "   Animationsi's flag is not seleceted");
                }
                this.animFrame = readActorInt(7);
                this.aiState = readActorInt(3);
            } else {
                // Without a record the flags are set directly to a fixed value, bypassing
                // setStateFlag.
                this.stateFlags = -2147483636;
            }
            this.linkState = linkID;
            z2 = true;
        }
        return z2;
    }

    public boolean unlink() {
        boolean z = false;
        // A linked actor unlinks only when no wave is current or it has no track, and state bit
        // 0x100 is clear.
        if (this.linkState >= 0 && ((GameCanvas.waveCurrent < 0 || this.stopStage < 0) &&
                !hasStateFlag(-2147483392))) {
            this.linkState = -1;
            z = true;
        }
        return z;
    }

    public int facingDir() {
        return hasStateFlag(-2147483647) ? -1 : 1;
    }

    public int topY() {
        // topY and bottomY give the top and bottom of the second box (offsets 5 and 7) in world
        // pixels.
        return this.player.offsets[5] + (this.posY >> 8);
    }

    public int bottomY() {
        return this.player.offsets[7] + (this.posY >> 8);
    }

    public void loadVelocityFromAni() {
        byte[] flags = this.player.readActionHeader();
        // Header bytes are signed whole pixels per frame, so -3 becomes -768. Horizontal values
        // are mirrored for a left-facing actor.
        this.velX = flags[0] << 8;
        this.velY = flags[1] << 8;
        this.accX = flags[2] << 8;
        this.accY = flags[3] << 8;
        if (hasStateFlag(-2147483647)) {
            this.velX = -this.velX;
            this.accX = -this.accX;
        }
    }

    public void tryEnterCast() {
        // Acts only in GameCanvas.state 4, with no script cast or move running, and when the
        // hero's body touches this record's stored box.
        if (GameCanvas.state != 4 || Script.moveCount != 0 ||
                Script.castCount != 0 || !isTouching(GameCanvas.player)) {
            return;
        }
        activateCast();
    }

    public void activateCast() {
        // A dead hero starts nothing. Any other wave actor is stopped and released first. This
        // actor gets state bit 2, which makes linkAnim skip the record later, and becomes the wave
        // actor with waveTick -1.
        if (GameCanvas.player.stats[0] > 0) {
            if (GameCanvas.waveActor != null && GameCanvas.waveActor != this) {
                GameCanvas.waveActor.stopStage = -1;
                GameCanvas.waveActor.deactivate(false);
            }
            setStateFlag(-2147483646);
            if (this.actorId >= 0) {
                setActorField((short) 2, this.stateFlags & 805306623);
            }
            GameCanvas.waveCurrent = GameCanvas.findClassGroup(this.actorId);
            GameCanvas.waveSlot = this.actorId;
            GameCanvas.waveActor = this;
            GameCanvas.waveTick = -1;
        }
    }

    public void destroy() {
        // Clears every target reference to this actor: its own, the hero's and those on the active
        // list from GameCanvas.activeHead. It then releases the AniPlayer.
        if (this.target != null) {
            this.target = null;
        }
        if (GameCanvas.player.target == this) {
            GameCanvas.player.target = null;
        }
        for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.nextActor[i]) {
            Actor o = GameCanvas.actors[i];
            if (o.target == this) {
                o.target = null;
            }
        }
        if (this.player != null) {
            this.player.clear();
            this.player = null;
        }
    }

    public void readBoxAlt(int kind, short[] rc) {
        // Like readBox, but left in the actor's local frame.
        int off = kind == 1 ? 0 : 4;
        System.arraycopy(this.player.offsets, off, rc, 0, 4);
    }

    public final void drawPopups(Graphics graphics, int x, int y) {
        // A digit sheet holds ten glyphs across and ten down, so a glyph is a tenth of the image;
        // a missing sheet gives size 0.
        if (this.popups.size() != 0) {
            int normalFontH;
            int btnFontW;
            int normalFontW;
            int btnFontH;
            if (GameCanvas.numberImages[0] != null) {
                normalFontW = GameCanvas.numberImages[0].getWidth() / 10;
                normalFontH = GameCanvas.numberImages[0].getHeight() / 10;
            } else {
                normalFontW = 0;
                normalFontH = 0;
            }
            if (GameCanvas.numberImages[1] != null) {
                btnFontW = GameCanvas.numberImages[1].getWidth() / 10;
                btnFontH = GameCanvas.numberImages[1].getHeight() / 10;
            } else {
                btnFontW = 0;
                btnFontH = 0;
            }
            for (int i = 0; i < this.popups.size(); i++) {
                String[] item = (String[]) this.popups.elementAt(i);
                int curH = Integer.parseInt(item[1]);
                int curType = Integer.parseInt(item[2]);
                // Text starting with - is drawn from a digit sheet, centered on x, starting 55
                // pixels above y and rising 2 pixels per frame. -120 with 8-pixel glyphs spans
                // x-16 to x+16. Other text rises 3 pixels per frame with a shadow.
                if (item[0].startsWith("-")) {
                    curH++;
                    if (curType == 0) {
                        int halfW = (String.valueOf(item[0]).length() * normalFontW) >> 1;
                        GameUtil.drawNumberSprites(graphics, GameCanvas.numberImages[0], String.valueOf(item[0]),
                                new int[]{0, x - halfW, (y - 55) - (curH * 2) - normalFontH,
                                        halfW << 1, normalFontH});
                    } else {
                        int halfW = (String.valueOf(item[0]).length() * btnFontW) >> 1;
                        GameUtil.drawNumberSprites(graphics, GameCanvas.numberImages[1], String.valueOf(item[0]),
                                new int[]{0, x - halfW, (y - 55) - (curH * 2) - btnFontH, halfW << 1, 10});
                    }
                } else {
                    curH++;
                    if (curH > 0) {
                        GameUtil.drawTextWithShadow(graphics, item[0], x, (y - 55) - (curH * 3), 33, 16764672,
                                9262607);
                    }
                }
                // The entry is removed and then reinserted at the same index to update it; a
                // finished one stays out and the index steps back, so the next one is not skipped.
                this.popups.removeElementAt(i);
                if (curH < 20) {
                    item[1] = String.valueOf(curH);
                    item[2] = String.valueOf(curType);
                    this.popups.insertElementAt(item, i);
                } else {
                    i--;
                }
            }
        }
    }

    public boolean isNear(int maxDx, boolean checkOffset) {
        // With checkOffset, the actor must face the hero. A clear path must also run from the top
        // of this body to one of two points on the hero, and the horizontal gap must be at most
        // maxDx pixels.
        Actor myPlayer = GameCanvas.player;
        int myX = this.posX >> 8;
        int myY = this.posY >> 8;
        int playerX = myPlayer.posX >> 8;
        int playerY = myPlayer.posY >> 8;
        int y = myY + this.player.offsets[1];
        return (!checkOffset || (myX > playerX) == hasStateFlag(-2147483647))
                && (Math.abs(playerY - y) >> 8) < 63
                && (GameUtil.isPathClear(myX, y, playerX, myPlayer.readActorInt(3) + playerY) ||
                        GameUtil.isPathClear(myX, y, playerX, myPlayer.readActorInt(1) + playerY))
                && Math.abs(myX - playerX) <= maxDx;
    }

    public boolean checkCollision(Actor actor) {
        return false;
    }

    public boolean canAnimate() {
        // Needs an AniPlayer, its isFlipped check for the current frame, and its frameCounter at
        // 0.
        return this.player != null && this.player.isFlipped(this.animFrame, this.player.sequenceIndex) &&
                this.player.frameCounter == 0;
    }

    public void applyHitFlags() {
        // Turns resolveBlock's contact sides into terrain flags. hitSideB sets blockedSide and
        // hitBackSide, and hitSideD sets blockedAny and hitBackTop. The horizontal sides become
        // hitBackLeft or hitBackRight according to facing.
        if (this.target != null && resolveBlock(this.target)) {
            if (this.hitSideB == 10) {
                this.blockedSide = true;
                this.hitBackSide = true;
            }
            if (this.hitSideD == 10) {
                this.blockedAny = true;
                this.hitBackTop = true;
            }
            if ((this.hitSideA == 10 && facingDir() == -1) ||
                    (this.hitSideC == 10 && facingDir() == 1)) {
                this.hitBackLeft = true;
            }
            if ((this.hitSideA == 10 && facingDir() == 1) ||
                    (this.hitSideC == 10 && facingDir() == -1)) {
                this.hitBackRight = true;
            }
        }
    }

    public void onInit() {

    }

    void onDestroy() {

    }

    public boolean isMoving() {
        return false;
    }

    public void interact() {
        // The attack box is the second box. An empty one does nothing, as does one that misses the
        // hero's body or a frame where canAnimate fails.
        readBox(2, clipRect);
        if (clipRect[0] == clipRect[2] || clipRect[1] == clipRect[3]) {
            return;
        }
        if (!canAnimate() || !overlapsActorSafe(GameCanvas.player)) {
            return;
        }
        Actor player = GameCanvas.player;
        // The attacker's delay is set, the hero gets state bit 0x00800000 and hitData from this
        // attacker, and its own tryRecoil applies the hit on its next update. A hero not facing
        // the attacker is turned by reverseStep unless stunned.
        setAnimDir();
        player.setStateFlag(1082130432);
        player.buildHitData(this);
        if (!player.isOppositeSide(this)) {
            if (player.stunTimer <= 0) {
                player.reverseStep();
            }
        }
        player.readBox(1, clipRect);
        Actor particle = null;
        // The hero's record word 16 names a particle prototype, spawned at the center of the
        // hero's body. (left + right) << 7 equals the midpoint << 8, so 100 and 120 give 28160,
        // which is pixel 110.
        if (player.readActorInt(aniIdB) >= 0) {
            particle = spawnActor(player.readActorInt(aniIdB), (clipRect[0] + clipRect[2]) << 7, (clipRect[3] + clipRect[1]) << 7,
                    facingDir() == -1);
        }
        if (particle != null) {
            particle.speedBase = 100;
            particle.playAnim(GameUtil.randomInt(0, 6));
        }
    }

    public final void clampStats() {
        if (this.stats[2] < 0) {
            this.stats[2] = 0;
        } else if (this.stats[2] > this.stats[3]) {
            this.stats[2] = this.stats[3];
        }
        if (this.stats[0] < 0) {
            this.stats[0] = 0;
        } else if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
        }
    }

    public void updateShake() {
        // shakeX 2560 with velX 512 and velY 0 reaches 0 on the fifth call, so moveStep runs on
        // the four calls before it.
        if (this.velX == 0) {
            this.shakeX = 0;
        } else {
            this.shakeX -= Math.abs(this.velX);
        }
        if (this.shakeX <= 0) {
            this.shakeX = 0;
        }
        if (this.velY == 0) {
            this.shakeY = 0;
        } else {
            this.shakeY -= Math.abs(this.velY);
        }
        if (this.shakeY <= 0) {
            this.shakeY = 0;
        }
        if (this.shakeX <= 0 && this.shakeY <= 0) {
            this.shaking = false;
            Script.moveCount--;
        }
        // While the move lasts, the camera follows Camera.target, or the hero when there is none,
        // before each step.
        if (this.shaking) {
            if (Camera.target != null) {
                Camera.target.updateCamera();
            } else {
                GameCanvas.player.updateCamera();
            }
            moveStep();
        }
    }

    public void updateCast() {
        if (this.casting) {
            // castDelay counts down first. At 0, castAi starts once and castDelay becomes -1 so it
            // is not started again.
            if (this.castDelay > 0) {
                this.castDelay--;
            } else {
                if (this.castAi > 0 && this.castDelay == 0) {
                    this.castDelay = -1;
                    this.player.clearFlag(0xf);
                    playAnim(this.castAi);
                }
                updateAnim();
                // Each time the action raises flag 4, castTimer drops by one and the flag is
                // cleared for the next loop. On the last count the flag is left set.
                if (this.castTimer > 0 && this.player.hasFlag(4)) {
                    this.castTimer--;
                    if (this.castTimer > 0) {
                        this.player.clearFlag(4);
                    }
                }
                // At 0 the cast ends and releases one Script.castCount. With castRepeat,
                // castNextAi plays; otherwise start is called on the current action with its last
                // index.
                if (this.castTimer == 0) {
                    this.casting = false;
                    Script.castCount--;
                    if (this.castRepeat) {
                        playAnim(this.castNextAi);
                    } else {
                        int max = this.player.getSequenceLength(this.animFrame) - 1;
                        this.player.start(this.animFrame, max, 1);
                    }
                }
                if (Camera.target != null) {
                    Camera.target.updateCamera();
                } else {
                    GameCanvas.player.updateCamera();
                }
            }
        }
    }

    public final void clampHp() {
        if (this.stats[0] < 0) {
            this.stats[0] = 0;
        } else if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
        }
    }

    void triggerSpawn() {
        // Runs once per initialize, and only for classes with flag 128. Record word 21 is added to
        // the hero's stats[36], and word 20 is given as experience.
        if (!hasClassFlag(128) || this.castDone) {
            return;
        }
        this.castDone = true;
        int stateValue = readActorInt(skillIdB);
        if (stateValue > 0) {
            GameCanvas.player.stats[36] = (short) (GameCanvas.player.stats[36] + stateValue);
        }
        int dropExp = readActorInt(aniIdF);
        if (dropExp > 0) {
            GameCanvas.player.addExp(dropExp);
        }
        // One roll serves both drops: rnd 30 with thresholds 50 (word 15) and 20 (word 17) gives
        // only the first drop.
        int rnd = GameUtil.randomInt(0, 100);
        if (rnd < readActorInt(aniIdA)) {
            int protoA = readActorInt(skillIdC);
            int dropCount = readActorInt(aniIdB);
            // The first drop spawns word 16 copies of prototype word 22. Each gets a random
            // horizontal speed of -5 to 5 pixels, an upward speed of 9 to 16 and gravity of 2 per
            // frame. The prototype is activated first so its word 15 can be copied into each
            // copy's counters[0].
            if (protoA >= 0 && dropCount > 0) {
                Actor child = spawnChild(protoA, true);
                if (child == null) {
                    return;
                }
                child.counters[0] = child.readActorInt(aniIdA);
                for (int i = 0; i < dropCount; i++) {
                    Actor drop = spawnActor(protoA, this.posX, this.posY, facingDir() == -1);
                    if (drop != null) {
                        drop.counters[0] = child.counters[0];
                        drop.velX = GameUtil.randomInt(-5, 5) << 8;
                        drop.velY = GameUtil.randomInt(-16, -9) << 8;
                        drop.accY = 2 << 8;
                    }
                }
            }
        }
        if (rnd < readActorInt(aniIdC)) {
            // The second drop spawns prototype word 23 and stores words 18 and 19 in counters[0]
            // and [1]. When Equipment.create finds an item for them, its getDetail text, parsed as
            // a number, is the action played.
            int dropItemId = readActorInt(skillIdD);
            int dropAmount = readActorInt(aniIdE);
            int dropRate = readActorInt(aniIdD);
            Actor dropActor = null;
            if (dropItemId >= 0) {
                dropActor = spawnActor(dropItemId, this.posX, this.posY, facingDir() == -1);
            }
            if (dropActor != null) {
                dropActor.counters[0] = dropRate;
                dropActor.counters[1] = dropAmount;
                Equipment it = Equipment.create((short) dropRate, (short) dropAmount);
                if (it != null) {
                    dropActor.playAnim(Integer.parseInt(it.getDetail()));
                }
            }
        }
    }

    public boolean canLevelUp() {
        // True below level 99 once experience is positive and at least stats[11].
        return this.stats[19] < 99 && this.stats[35] >= this.stats[11] && this.stats[35] > 0;
    }

    boolean noSkillActive() {
        for (int i = this.skillActive.length - 1; i >= 0; i--) {
            if (this.skillActive[i]) {
                return false;
            }
        }
        return true;
    }

    final void updateSkills() {
        // A dead actor loses both slots at once.
        if (this.stats[0] <= 0) {
            endAllSkills();
            return;
        }
        for (int i = 0; i < this.skillActive.length; i++) {
            if (this.skillActive[i]) {
                // Each timer drops once per frame. At 0, the effect switches from its opening
                // action (11 for slot 0, 13 for slot 1) to the next one. The slot ends when that
                // action raises flag 4, and the timer keeps falling below 0 meanwhile.
                if (--this.skillTimer[i] <= 0) {
                    if (i == 1) {
                        if (this.effectPlayer.actionId == 13) {
                            this.effectPlayer.setAction(14);
                        } else if (this.effectPlayer.hasFlag(4)) {
                            endSkill(i);
                        }
                    } else if (i == 0) {
                        if (this.effectPlayer.actionId == 11) {
                            this.effectPlayer.setAction(12);
                        } else if (this.effectPlayer.hasFlag(4)) {
                            endSkill(i);
                        }
                    }
                }
                // A slot that just ended stops the method, so slot 1 is not updated on the frame
                // slot 0 ends.
                if (!this.skillActive[i]) {
                    return;
                }
                switch (i) {
                    case 1:
                        // Slot 1 deals skillParam damage whenever the timer is a multiple of 14,
                        // through takeDamage, so defense applies.
                        if (this.skillTimer[i] % 14 == 0) {
                            takeDamage(-this.skillParam[i]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void endAllSkills() {
        for (int i = 0; i < 2; i++) {
            if (this.skillActive[i]) {
                endSkill(i);
            }
        }
    }

    public boolean rollCrit() {
        return GameUtil.randomInt(0, 100) <= this.stats[6];
    }

    // 按脚本时间轴定位关键帧,到达时应用关键帧,否则在两帧之间插值
    public void updateFrame() {
        int k;
        // Each keyframe is 9 bytes: a 16-bit tick at 0, the action at 2, a signed byte at 3,
        // 16-bit pixel x and y at 4 and 6, and flag bits at 8. The loop moves frameIndex back or
        // forward until it brackets GameCanvas.waveTick.
        byte[] data = ResourceLoader.groupPayloads[GameCanvas.waveCurrent][this.stopStage];
        int frameCount = data.length / 9;
        while (true) {
            k = this.frameIndex * 9;
            byte endx = data[k + 8];
            if (GameCanvas.waveTick == GameUtil.bytesToShort(data[k + 0], data[k + 0 + 1])) {
                // waveSubTick runs three per tick, so a keyframe applies only on the first
                // sub-tick of its tick. Bit 2 clears state bit 8 and otherwise sets it, and bit 1
                // faces left. Bit 8 ends the track, and bit 4 also releases the actor unless it is
                // the wave's own.
                if (GameCanvas.waveSubTick % 3 == 0) {
                    if ((endx & 2) == 2) {
                        clearStateFlag(-2147483640);
                    } else {
                        setStateFlag(-2147483640);
                    }
                    if ((endx & 1) == 1) {
                        setStateFlag(-2147483647);
                    } else {
                        clearStateFlag(-2147483647);
                    }
                    if ((endx & 8) == 8) {
                        this.stopStage = -1;
                        return;
                    }
                    if ((endx & 4) == 4 && this.actorId != GameCanvas.waveSlot) {
                        this.stopStage = -1;
                        deactivate(false);
                        return;
                    }
                    byte aniIndex = data[k + 2];
                    int aniIndex2 = aniIndex & 255;
                    this.posX = GameUtil.bytesToShort(data[k + 4], data[k + 4 + 1]) << 8;
                    this.posY = GameUtil.bytesToShort(data[k + 6], data[k + 6 + 1]) << 8;
                    byte turnFlag = 0;
                    if (data[k + 3] >= 0) {
                        turnFlag = 1;
                    }
                    // For class kind 401 the keyframe's action also drives effects. 1 and 2 set
                    // the transition type, and 9 to 11 start and clear effect timers. 12 hides the
                    // HUD, 13 shows it, and 3 ends the wave.
                    if (ResourceLoader.classKinds[this.classId] == 401) {
                        if (aniIndex2 == 1) {
                            TransitionEffects.setTransitionType((byte) 1);
                        } else if (aniIndex2 == 2) {
                            TransitionEffects.setTransitionType((byte) 0);
                        }
                        if (aniIndex2 == 9) {
                            TransitionEffects.setEffectTimer(1, 5);
                            TransitionEffects.clearEffectTimer(6);
                        } else if (aniIndex2 == 10) {
                            TransitionEffects.clearEffectTimer(5);
                            TransitionEffects.setEffectTimer(1, 6);
                        } else if (aniIndex2 == 11) {
                            TransitionEffects.clearEffectTimer(5);
                            TransitionEffects.clearEffectTimer(6);
                        } else if (aniIndex2 == 12) {
                            GameCanvas.hudVisible = false;
                        } else if (aniIndex2 == 13) {
                            GameCanvas.hudVisible = true;
                        } else if (aniIndex2 == 3) {
                            GameCanvas.endWave();
                        }
                    }
                    playAnim(aniIndex2);
                }
                break;
            }
            // The search stops once waveTick is past the last keyframe's tick, or between this
            // keyframe and the next.
            if (GameCanvas.waveTick > (GameUtil.bytesToShort(data[(data.length - 9) + 0], data[(data.length - 9) + 0 + 1]) & 65535)
                    || GameCanvas.waveTick > GameUtil.bytesToShort(data[k + 0], data[k + 0 + 1])
                    && GameCanvas.waveTick < GameUtil.bytesToShort(data[k + 0 + 9], data[k + 0 + 1 + 9])) {
                break;
            }
            // An earlier tick steps the search back. Before the first keyframe, state bit 8 is
            // cleared and the method returns.
            if (GameCanvas.waveTick < GameUtil.bytesToShort(data[k + 0], data[k + 0 + 1])) {
                this.frameIndex--;
                if (this.frameIndex < 0) {
                    clearStateFlag(-2147483640);
                    this.frameIndex = 0;
                    return;
                }
                continue;
            }
            if (GameCanvas.waveTick >= GameUtil.bytesToShort(data[k + 0 + 9], data[k + 1 + 9])) {
                this.frameIndex++;
            }
        }
        // With no velocity or acceleration, the position is interpolated in sub-ticks between the
        // bracketing keyframes. Ticks 10 and 20 at x 100 and 160, with waveSubTick 45, give p = 15
        // of 30, so x = 130. Otherwise the actor moves under its own velocity.
        if (this.velX == 0 && this.velY == 0 && this.accX == 0 && this.accY == 0) {
            if (this.frameIndex < frameCount - 1) {
                short x1 = GameUtil.bytesToShort(data[k + 4], data[k + 4 + 1]);
                short y1 = GameUtil.bytesToShort(data[k + 6], data[k + 6 + 1]);
                short x2 = GameUtil.bytesToShort(data[k + 4 + 9], data[k + 4 + 9 + 1]);
                short y2 = GameUtil.bytesToShort(data[k + 6 + 9], data[k + 6 + 9 + 1]);
                int timeRange = (GameUtil.bytesToShort(data[k + 0 + 9], data[k + 0 + 1 + 9])
                        - GameUtil.bytesToShort(data[k + 0], data[k + 0 + 1])) * 3;
                int p = GameCanvas.waveSubTick - GameUtil.bytesToShort(data[k + 0], data[k + 0 + 1]) * 3;
                this.posX = x1 + (x2 - x1) * p / timeRange << 8;
                this.posY = (y2 - y1) * p / timeRange + y1 << 8;
            }
            return;
        }
        this.velX += scaleVel(this.accX);
        this.velY += scaleVel(this.accY);
        this.posX += scaleVel(this.velX);
        this.posY += scaleVel(this.velY);
    }

    public final boolean tryScript() {
        // Does nothing when there is no script, it already started, or another script runs. The
        // result is scriptStarted as left by Script.trigger.
        if (this.scriptId <= -1 || this.scriptStarted || Script.running) {
            return false;
        }
        Script.trigger(this);
        resetScriptFlags();
        return this.scriptStarted;
    }

    void resetScriptFlags() {
        this.stats[25] = -1;
        this.stats[26] = -1;
    }

    public void updateCamera() {
        // The camera word takes its top byte from effectBitsGlobal, and each lower byte from it
        // when nonzero, else from attackFlags. The low byte b sets offsetY = y - (b - 8) * 20, so
        // b 10 puts the camera 40 pixels above the actor.
        int mode = effectBitsGlobal & -16777216;
        mode |= ((effectBitsGlobal & 255) != 0 ? effectBitsGlobal : this.attackFlags) & 255;
        mode |= ((effectBitsGlobal & 65280) != 0 ? effectBitsGlobal : this.attackFlags) & 65280;
        if ((flagBit28 & mode) == 0 && (mode & flagBit30) == 0) {
            this.offsetY = (this.posY >> 8) - (((mode & 0xff) - 8) * 20);
        } else if ((flagBit29 & mode) != 0) {
            this.offsetY = Camera.cameraY;
        }
        // The second byte h gives a horizontal lead of (h - 8) * 15 pixels. The lead is mirrored
        // for a left-facing actor unless the global word supplies it: h 10 facing right gives nx =
        // x - 30.
        int y = (((mode & 65280) - 2048) >> 8) * 15;
        int shift = facingDir() == -1 && (effectBitsGlobal & 65280) == 0 ? -y : y;
        int nx = (this.posX >> 8) - shift;
        if ((mode & flagBit25) != 0) {
            nx = cameraXGlobal;
            clampCamera();
        } else if ((mode & flagBit26) != 0) {
            this.offsetY = cameraYGlobal;
        } else if ((mode & flagBit27) != 0) {
            nx = cameraXGlobal;
            this.offsetY = cameraYGlobal;
            clampCamera();
        }
        if ((mode & flagBit30) != 0) {
            nx = Camera.cameraX;
            this.offsetY = Camera.cameraY;
        }
        Camera.setPosition(nx, this.offsetY);
        // Once no mode bit from 25 to 30 is set, the global override is dropped.
        if ((mode & flagBit25) == 0 && (mode & flagBit26) == 0 && (mode & flagBit27) == 0 && (flagBit28 & mode) == 0
                && (mode & flagBit30) == 0 && (flagBit29 & mode) == 0) {
            effectBitsGlobal = 0;
        }
    }

    public void clampCamera() {
        // Keeps the actor within 120 pixels either side of Camera.cameraX, inset by its half
        // width. Motion stops only toward the edge it reached.
        short s;
        if (facingDir() == 1) {
            s = this.player.offsets[0];
        } else {
            s = this.player.offsets[2];
        }
        if (this.posX <= ((Camera.cameraX - 120) + Math.abs(s)) << 8 && this.velX <= 0) {
            this.posX = ((Camera.cameraX - 120) + Math.abs(s)) << 8;
            this.accX = 0;
            this.velX = 0;
        } else if (this.posX >= ((Camera.cameraX + 120) - Math.abs(s)) << 8 && this.velX >= 0) {
            this.posX = ((Camera.cameraX + 120) - Math.abs(s)) << 8;
            this.accX = 0;
            this.velX = 0;
        }
    }

    public void decayStun() {
        this.stunTimer--;
        if (this.stunTimer <= 0) {
            this.stunTimer = 0;
        }
    }

    public void resetEffects() {
        this.moveMode = 0;
        this.pushX = 0;
        this.pushY = 0;
        this.collideFlags = 0;
        setBounds(null);
    }

    public void clearBit() {
        // Clears bit 0x01000000, since -16777217 is its complement, turning collision off for
        // moveStep.
        if ((this.moveMode & 16777216) != 0) {
            this.moveMode &= -16777217;
        }
    }

    public void moveStep() {
        // With collision on, resolveCollisions computes the step, and applyTileCollision sets
        // terrain flags for the body box moved by that step. Without collision, the step is the
        // scaled velocity and collideFlags is cleared. Pushes are cleared after the move.
        if ((this.moveMode & 16777216) != 0) {
            resolveCollisions();
            readBox(1, clipRect);
            if (this.stepX != 0) {
                clipRect[0] = (short) (clipRect[0] + (scaleVel(this.stepX) >> 8));
                clipRect[2] = (short) (clipRect[2] + (scaleVel(this.stepX) >> 8));
            }
            if (this.stepY != 0) {
                clipRect[1] = (short) (clipRect[1] + (scaleVel(this.stepY) >> 8));
                clipRect[3] = (short) (clipRect[3] + (scaleVel(this.stepY) >> 8));
            }
            applyTileCollision(clipRect, facingDir(), 0);
        } else {
            this.collideFlags = 0;
            this.stepX = scaleVel(this.velX);
            this.stepY = scaleVel(this.velY);
        }
        applyMove();
        onUpdateHook();
        this.pushX = 0;
        this.pushY = 0;
    }

    public void applyMove() {
        // For the hero, the frame where vertical speed turns from zero or rising to falling stores
        // y in lastY.
        if (this == GameCanvas.player && this.velY <= 0 && this.velY + scaleVel(this.accY) > 0) {
            GameCanvas.player.lastY = this.posY;
        }
        int prevY = this.posY;
        // moveMode bit 32 freezes position and velocity; the step is discarded either way.
        if ((this.moveMode & 32) == 0) {
            this.posX += scaleVel(this.stepX);
            this.posY += scaleVel(this.stepY);
            this.velX += scaleVel(this.accX);
            this.velY += scaleVel(this.accY);
        }
        this.stepY = 0;
        this.stepX = 0;
        // Any vertical change of the hero sets refreshFrames to 5.
        if (this == GameCanvas.player && this.posY != prevY) {
            GameCanvas.player.refreshFrames = 5;
        }
    }

    public void integrate() {
        // Position moves by the old velocity before acceleration is added.
        this.posX += scaleVel(this.velX);
        this.posY += scaleVel(this.velY);
        this.velX += scaleVel(this.accX);
        this.velY += scaleVel(this.accY);
    }

    public void fallIntegrate() {
        // Unless scene flag 8 is set, this takes one 100-pixel step down through moveStep and then
        // resets vertical speed. With collision on, the step stops at the first floor.
        if (!GameCanvas.hasSceneFlag((byte) 8)) {
            this.velY = 100 << 8;
            moveStep();
            this.velY = 0;
        }
    }

    public void reverseStep() {
        // Mirrors the box offsets about posX and shifts posX by left + right, so the body box
        // keeps its place. Left -10 and right 6 at posX 100 give posX 96 with left -6 and right
        // 10, still 90 to 106. Offsets 8, 9, 4 and 6 are only negated. Facing and horizontal
        // motion are then reversed.
        short s = this.player.offsets[0];
        short s2 = this.player.offsets[2];
        this.posX += (s + s2) << 8;
        this.player.setOffset(0, -s2);
        this.player.setOffset(2, -s);
        s = this.player.offsets[8];
        s2 = this.player.offsets[9];
        this.player.setOffset(8, -s);
        this.player.setOffset(9, -s2);
        s = this.player.offsets[4];
        s2 = this.player.offsets[6];
        this.player.setOffset(4, -s);
        this.player.setOffset(6, -s2);
        turnBy(-facingDir());
        this.player.setDirection(facingDir());
        this.velX = -this.velX;
        this.accX = -this.accX;
    }

    public void resetGroundFlags() {
        this.touchedSolid = false;
        this.touchedTile = false;
        this.touchedLeft = false;
        this.blockedSide = false;
        this.blockedAny = false;
        this.blockedSpike = false;
        this.blockedTop2 = false;
        this.blockedRight = false;
        this.blockedLeft2 = false;
        this.touchedRightEdge = false;
        this.hitWallLeft = false;
        this.ledgeLeft = false;
        this.ledgeRight = false;
        this.slopeFlag = false;
        this.tmpM = false;
        // onGround starts true, and applyTileCollision only ever clears it.
        this.onGround = true;
        this.hitCeil = false;
        this.hitFloor = false;
        this.touchedTop = false;
        this.hitBackLeft = false;
        this.hitBackRight = false;
        this.hitBackTop = false;
        this.hitBackSide = false;
        this.touchedLeftWater = false;
        this.touchedWater = false;
    }

    // 碰撞检测实现
    protected void resolveCollisions() {
        this.collideFlags = 0;
        readBox(1, this.boxA);
        // With an empty body box no step is computed, and stepX and stepY keep the zeros applyMove
        // left.
        if (this.boxA[0] == this.boxA[2] || this.boxA[1] == this.boxA[3]) {
            return;
        }
        // The swept velocity includes this frame's push.
        int currentVelX = this.velX + this.pushX;
        int currentVelY = this.velY + this.pushY;
        // With moveMode bit 1 and no vertical speed, the sweep probes 20 pixels (5120) down, or up
        // when turnFlag is set, and marks flag 1.
        if (this.velY == 0 && (this.moveMode & 1) != 0) {
            this.collideFlags |= 1;
            currentVelY = this.turnFlag ? -5120 : 5120;
        }
        // The leading edges follow the signs: the right edge (2) for x >= 0 and the bottom (3) for
        // y >= 0.
        int movingAxisIndex = currentVelX >= 0 ? 2 : 0;
        int perpAxisIndex = currentVelY >= 0 ? 3 : 1;
        System.arraycopy(this.boxA, 0, this.stepBox, 0, 4);
        this.stepBox[movingAxisIndex] = (short) (this.stepBox[movingAxisIndex] + (currentVelX >> 8));
        this.stepBox[perpAxisIndex] = (short) (this.stepBox[perpAxisIndex] + (currentVelY >> 8));
        int tmp = resolveStep(this.boxA, this.stepBox, movingAxisIndex, perpAxisIndex);
        this.collideFlags |= tmp;
        if ((this.moveMode & 4) != 0) {
            this.collideFlags = tmp | this.collideFlags;
        }
        this.stepBoxB[0] = this.boxA[0];
        this.stepBoxB[1] = this.boxA[1];
        this.stepBoxB[2] = this.boxA[2];
        this.stepBoxB[3] = this.boxA[3];
        this.stepBoxA[0] = this.stepBox[0];
        this.stepBoxA[1] = this.stepBox[1];
        this.stepBoxA[2] = this.stepBox[2];
        this.stepBoxA[3] = this.stepBox[3];
        int dx = this.stepBoxA[movingAxisIndex] - this.stepBoxB[movingAxisIndex];
        int dy = this.stepBoxA[perpAxisIndex] - this.stepBoxB[perpAxisIndex];
        // moveMode bit 16 keeps direction when a sweep was cut. If one axis is 0, the other is
        // dropped as well. Otherwise velocity over distance gives 256 times the shortening, and
        // when both exceed 256 the less-cut axis is shortened to match. velX 2560 cut to 5 pixels
        // (512) and velY 1280 cut to 1 (1280) give dx = 2. Ratios at or below 256 stop the move.
        if ((this.moveMode & 16) != 0 && (this.collideFlags & 12) != 0) {
            if (dx == 0) {
                dy = 0;
            } else if (dy == 0) {
                dx = 0;
            } else {
                int i = currentVelX / dx;
                int i2 = currentVelY / dy;
                if (i > 256 && i2 > 256) {
                    if (i < i2) {
                        dx = currentVelX / i2;
                    } else if (i > i2) {
                        dy = currentVelY / i;
                    }
                } else {
                    dy = 0;
                    dx = 0;
                }
            }
        }
        // Flag 1 stays only when the ground probe went its full length unhit. With moveMode bit 8
        // that case becomes flag 2 and stops all motion. A probe that hit something clears flag 1.
        if ((this.collideFlags & 1) != 0) {
            if (dy == currentVelY >> 8) {
                if ((this.moveMode & 8) != 0) {
                    this.collideFlags &= ~1;
                    this.collideFlags |= 2;
                    dy = 0;
                    dx = 0;
                }
            } else {
                this.collideFlags &= ~1;
            }
        }
        // Unless rising, the anchor after the step sits one pixel above any surface findGroundY
        // finds. Probe y 170 with surface 165 adds 165 - 170 - 1 = -6, ending at 164, and sets
        // flag 8.
        if (this.velY >= 0) {
            int probeX = (this.posX >> 8) + dx;
            int probeY = (this.posY >> 8) + dy;
            int groundY = findGroundY(probeX, probeY);
            if (groundY >= 0) {
                dy += groundY - probeY - 1;
                this.collideFlags |= 8;
            }
        }
        // An axis the sweep left untouched keeps its exact fixed-point velocity, so 640 (2.5
        // pixels) stays 640 rather than 512.
        this.stepX = currentVelX >> 8 == dx ? currentVelX : dx << 8;
        this.stepY = currentVelY >> 8 == dy ? currentVelY : dy << 8;
    }

    public int[] getHitData() {
        return this.hitData;
    }

    /**
     * getAnimA to getAnimD read four values of the current frame. buildHitData uses them as the
     * victim's action, delay, push and extra damage. applyAnimMove uses C as the frame's travel,
     * and D 11 to move backward.
     */
    int getAnimA() {
        return this.player.getPaletteIndex(this.animFrame, this.player.sequenceIndex);
    }

    int getAnimB() {
        return this.player.getBlendMode(this.animFrame, this.player.sequenceIndex);
    }

    int getAnimC() {
        return this.player.getAnchorX(this.animFrame, this.player.sequenceIndex);
    }

    int getAnimD() {
        return this.player.getAnchorY(this.animFrame, this.player.sequenceIndex);
    }

    public boolean hasAnimC() {
        return getAnimC() != 0;
    }

    public void setAnimDir() {
        this.player.extraDelay = getAnimB();
    }

    public void applyAnimMove() {
        int dir;
        // Moves C pixels per frame along the facing or forcedDir, backward when D is 11, so C 3
        // facing left adds -768 to posX. Classes with flag 8 get this as push, so collision
        // applies; others move directly.
        if (getAnimD() == 11) {
            if (hasClassFlag(8)) {
                this.pushX = (getAnimC() << 8) * -facingDir();
            } else {
                this.posX += (getAnimC() << 8) * -facingDir();
            }
        } else {
            if (this.forcedDir == 0) {
                dir = facingDir();
            } else {
                dir = this.forcedDir;
            }
            if (hasClassFlag(8)) {
                this.pushX = dir * (getAnimC() << 8);
            } else {
                this.posX += dir * (getAnimC() << 8);
            }
        }
    }

    public void applyHitDirX() {
        this.player.extraDelay = this.hitData[1];
    }

    public void applyHitDirY() {
        // The attacker's push, already signed by its facing, is applied as push or direct movement
        // as in applyAnimMove.
        if (hasClassFlag(8)) {
            this.pushX = this.hitData[2] << 8;
        } else {
            this.posX += this.hitData[2] << 8;
        }
    }

    public void tryRecoil() {
        // Consumes the mark that interact leaves. Slot 0 ends in any case, and the damage in
        // hitData[3] goes through loseHp. If the hit lands and bit 0x01000000 is clear, the hit
        // action plays with the attacker's facing as forcedDir, and the delay and push follow.
        if (hasStateFlag(1082130432)) {
            clearStateFlag(1082130432);
            endSkill(0);
            if (loseHp(this.hitData[3]) && !hasStateFlag(1090519040)) {
                playAnim(this.hitData[0]);
                this.forcedDir = this.hitData[4];
                applyHitDirX();
                applyHitDirY();
                this.recoiling = true;
            }
        }
    }

    public void turnToward(Actor targetActor) {
        turnBy(targetActor.posX - this.posX);
    }

    public boolean isOppositeSide(Actor player) {
        // True when this actor faces the other. Facing right at posX 100 with the other at 150
        // gives -50 ^ 1 < 0. Facing left, the other must be to the left or at the same x, because
        // d ^ -1 is ~d.
        return ((this.posX - player.posX) ^ facingDir()) < 0;
    }

    public void playAnimWithOffset(int aniIndex, int xOffsetIndex, int yOffsetIndex) {
        // The position is shifted by the current frame's offsets while playAnim places the
        // AniPlayer. It is then shifted back by the new action's offsets, so when they differ the
        // actor ends up moved by the difference.
        if (xOffsetIndex != -1) {
            this.posX += this.player.offsets[xOffsetIndex] << 8;
        }
        if (yOffsetIndex != -1) {
            this.posY += this.player.offsets[yOffsetIndex] << 8;
        }
        playAnim(aniIndex);
        if (xOffsetIndex != -1) {
            this.posX -= this.player.offsets[xOffsetIndex] << 8;
        }
        if (yOffsetIndex != -1) {
            this.posY -= this.player.offsets[yOffsetIndex] << 8;
        }
    }

    public boolean overlapsActor(Actor player) {
        readBox(1, clipRect);
        player.readBox(1, clipRectB);
        return GameUtil.rectsOverlap(clipRect, clipRectB);
    }

    protected int tileFlags(int x, int y, int mode) {
        // The three wall masks combine into bits 4, 8 and 512 as set out at wallMaskA.
        int u = 1 << GameCanvas.mapDraw.mapData.getTileAt(x, y);
        int callBackIndex = 0;
        if ((wallMaskAlt & u) != 0) {
            callBackIndex = 4;
        }
        if ((wallMaskC & u) != 0) {
            callBackIndex |= 8;
        }
        return (u & wallMaskA) != 0 ? callBackIndex | 512 : callBackIndex;
    }

    public boolean overlapsActorSafe(Actor other) {
        boolean z = false;
        if (other != null) {
            readBox(2, clipRect);
            other.readBox(1, clipRectB);
            z = GameUtil.rectsOverlap(clipRect, clipRectB);
        }
        return z;
    }

    public void initialize() {
        // Resets motion, stun and one-shot flags, takes speed from the class table and records the
        // start position. The AniPlayer is created only if missing, before playAnim needs it. Then
        // the script is bound before onInit, bit 0x00080000 is set, skills end and one updateLogic
        // runs at once.
        this.velX = 0;
        this.velY = 0;
        this.accX = 0;
        this.accY = 0;
        this.stunTimer = 0;
        this.speedBase = ResourceLoader.classSpeeds[this.classId];
        this.frameCounter = 0;
        setStateFlag(1077936128);
        this.startX = this.posX;
        this.startY = this.posY;
        this.airborne = false;
        this.shaking = false;
        this.casting = false;
        this.wallDetect = false;
        this.castDone = false;
        this.recoiling = false;
        if (this.player == null && this.animId != -1) {
            this.player = new AniPlayer(ResourceLoader.anis[this.animId], this.posX >> 8, this.posY >> 8);
        }
        for (int i = 0; i < this.counters.length; i++) {
            this.counters[i] = 0;
        }
        this.stopStage = -1;
        this.target = null;
        this.popups.removeAllElements();
        playAnim(this.animFrame);
        Script.bind(this);
        onInit();
        setStateFlag(1074266112);
        this.initialized = true;
        endAllSkills();
        updateLogic();
    }

    boolean tryLaunchSkill(int skillSlot, int durationMs, int param) {
        boolean z = false;
        // Starts only for a living, unstunned actor with no slot active, so effects never overlap.
        // durationMs / 70 gives frames, so 10000 becomes 142.
        if (this.stats[0] > 0 && this.stunTimer <= 0 && noSkillActive()) {
            this.skillActive[skillSlot] = true;
            this.skillTimer[skillSlot] = durationMs / 70;
            this.skillParam[skillSlot] = param;
            byte effectAction = (byte) 0;
            // Slot 0 plays action 19 and sets bit 0x02000000, which holds animation-driven
            // movement in updateLogic until endSkill clears it.
            if (skillSlot == 0) {
                effectAction = (byte) 11;
                playAnim(19);
                setStateFlag(1107296256);
            } else if (skillSlot == 1) {
                effectAction = (byte) 13;
            }
            // The effect AniPlayer uses animation 54 and is created once, at the actor's position
            // at that moment.
            if (this.effectPlayer == null || this.effectPlayer.aniData == null) {
                this.effectPlayer = new AniPlayer(ResourceLoader.anis[54], this.posX >> 8, this.posY >> 8);
            }
            this.effectPlayer.setAction(effectAction);
            z = true;
        }
        return z;
    }

    // 伤害计算
    public boolean buildHitData(Actor attacker) {
        boolean isCrit = false;
        for (int i = 0; i < this.hitData.length; i++) {
            this.hitData[i] = 255;
        }
        // Action, delay and push come from the attacker's current frame, with the push signed by
        // its facing.
        this.hitData[0] = attacker.getAnimA();
        this.hitData[1] = attacker.getAnimB();
        this.hitData[2] = attacker.getAnimC() * attacker.facingDir();
        int damageValue;
        // The hero in AI state 13 uses attack bonuses[4] from the hero slot that matches its
        // action group. Otherwise the hero may crit, doubling stats[4]: frame damage 5 with attack
        // 20 gives 45 on a crit and 25 without. Other attackers deal frame damage plus stats[4].
        if (attacker == GameCanvas.player) {
            if (attacker.aiState == 13) {
                short[] cards;
                if (attacker.animFrame == GameConstants.actionGroups[12][0]) {
                    cards = GameCanvas.player.heroSlots[0].getBonuses();
                } else if (attacker.animFrame == GameConstants.actionGroups[13][0]) {
                    cards = GameCanvas.player.heroSlots[1].getBonuses();
                } else {
                    cards = GameCanvas.player.heroSlots[2].getBonuses();
                }
                damageValue = cards[4];
            } else {
                isCrit = attacker.rollCrit();
                damageValue = attacker.getAnimD() + (isCrit ? attacker.stats[4] * 2 : attacker.stats[4] * 1);
            }
        } else {
            damageValue = attacker.getAnimD() + attacker.stats[4];
        }
        this.hitData[3] = damageValue;
        this.hitData[4] = attacker.facingDir();
        return isCrit;
    }

    public boolean isTarget(Actor actor) {
        return this.target != null && this.target.equals(actor);
    }

    /**
     * One frame of the actor as GameCanvas runs it: its logic, then its animation. A scripted
     * animation (updateCast) advances the animation itself and is run instead of this.
     */
    public void update() {
        updateLogic();
        updateAnim();
    }

    /**
     * The step after update() for actors that move here; monsters and devices move inside their
     * updateLogic (HeroActor moves here).
     */
    public void checkCollisions() {
    }

    /**
     * The last step of the frame: the stun wears off.
     */
    public void postUpdate() {
        decayStun();
    }

    public void updateAnim() {
        // The effect AniPlayer advances whenever the body AniPlayer exists; the body is held while
        // bit 0x01000000 is set.
        if (this.player != null) {
            if (this.effectPlayer != null) {
                this.effectPlayer.update();
            }
            if (!hasStateFlag(1090519040)) {
                if (this == GameCanvas.player) {
                }
                this.player.update();
            }
        }
    }

    public void drawActor(Graphics graphics) throws IOException {
        // Nothing is drawn without an AniPlayer, or for animation 38 outside GameCanvas.state 4.
        // Popups get screen coordinates, and the rest use world ones.
        if (this.player == null || (this.animId == 38 && GameCanvas.state != 4)) {
            return;
        }
        this.player.setPosition(this.posX >> 8, this.posY >> 8);
        this.player.drawWithPalette(graphics, null);
        drawPopups(graphics, (this.posX >> 8) - Camera.offsetX, (this.posY >> 8) - Camera.offsetY);
        drawPublicAni(graphics);
        drawEffects(graphics);
        drawSkillEffect(graphics);
        drawExtra(graphics);
    }

    public boolean isTouching(Actor actor) {
        // Compares the other's body with this record's stored box (words 10 to 13), not with the
        // animated box.
        actor.readBox(1, clipRect);
        copyActorBox(this.actorId, clipRectB);
        return GameUtil.rectsOverlap(clipRect, clipRectB);
    }

    /**
     * Marks the record as triggered and stores its persistent flags back to sceneData. It then
     * returns the pool slot and moves the iteration cursor past it if needed.
     */
    public void deactivate(boolean z) {
        // Does nothing while unlinked. It sets state bits 0x80 and 2 and clears 0x100, and z also
        // sets 0x40. The flags are written before the slot is released and again after.
        if (this.linkState < 0) {
            return;
        }
        setStateFlag(-2147483520);
        clearStateFlag(-2147483392);
        setStateFlag(-2147483646);
        if (z) {
            setStateFlag(-2147483584);
        }
        this.velX = 0;
        if (this.actorId >= 0) {
            setActorField((short) 2, this.stateFlags & 805306623);
        }
        // The next slot is read before release so sortedHead can move past this one. destroy runs
        // only when the pool hands the actor back.
        int tmpId = this.linkState;
        int tmpNext = GameCanvas.nextActor[tmpId];
        if (GameCanvas.deactivateActor(this.linkState) != null) {
            destroy();
            if (GameCanvas.sortedHead == tmpId) {
                GameCanvas.sortedHead = tmpNext;
            }
        }
        setActorField((short) 2, this.stateFlags & 805306623);
    }

    public boolean resolveBlock(Actor other) {
        // Returns true for any non-null other and places this actor against the other's body box
        // according to hitMask. Falling onto the top with mask 2 puts the anchor on that top and
        // stops all motion. Rising with mask 1 puts it at the bottom and reverses vertical speed.
        // With no vertical speed only exact contact is reported.
        boolean blocked = false;
        if (other != null) {
            this.hitSideA = (byte) -1;
            this.hitSideC = (byte) -1;
            this.hitSideB = (byte) -1;
            this.hitSideD = (byte) -1;
            int relX = (this.posX - other.posX) >> 8;
            int relY = (this.posY - other.posY) >> 8;
            other.readBoxAlt(1, clipRect);
            short[] rc = clipRect;
            if (this.velY > 0) {
                if ((this.hitMask & 2) != 0) {
                    this.posY = other.posY + (rc[TOP] << 8);
                    this.hitSideD = (byte) 10;
                    this.stepX = 0;
                    this.velX = 0;
                    this.stepY = 0;
                    this.velY = 0;
                    this.accY = 0;
                    return true;
                }
            } else if (this.velY < 0) {
                if ((this.hitMask & 1) != 0) {
                    this.posY = other.posY + (rc[BOTTOM] << 8);
                    this.stepY = -this.velY;
                    this.velY = this.stepY;
                    this.hitSideB = (byte) 10;
                    return true;
                }
            } else {
                if (this.player.offsets[BOTTOM] + relY == rc[TOP]) {
                    this.hitSideD = (byte) 10;
                    return true;
                }
                if (relY + this.player.offsets[TOP] == rc[BOTTOM]) {
                    this.hitSideB = (byte) 10;
                    return true;
                }
            }
            // A horizontal block picks the side from facing and places this box one pixel past the
            // other's. Other at 100 with right offset 10, and this left offset -8, give posX 100 +
            // 18 + 1 = 119, putting this left edge at 111.
            if ((this.hitMask & 4) != 0) {
                if (hasStateFlag(-2147483647)) {
                    this.hitSideA = (byte) 10;
                } else {
                    this.hitSideC = (byte) 10;
                }
                if (this.hitSideA == 10) {
                    this.posX = other.posX + ((other.player.offsets[2] - this.player.offsets[0]) << 8);
                    this.posX += 256;
                } else if (this.hitSideC == 10) {
                    this.posX = other.posX + ((other.player.offsets[0] - this.player.offsets[2]) << 8);
                    this.posX -= 256;
                }
            } else if ((this.hitMask & 8) != 0) {
                if (!hasStateFlag(-2147483647)) {
                    this.hitSideA = (byte) 10;
                } else {
                    this.hitSideC = (byte) 10;
                }
                if (this.hitSideA == 10) {
                    this.posX = other.posX + ((other.player.offsets[2] - this.player.offsets[0]) << 8);
                    this.posX += 256;
                } else if (this.hitSideC == 10) {
                    this.posX = other.posX + ((other.player.offsets[0] - this.player.offsets[2]) << 8);
                    this.posX -= 256;
                }
            }
            blocked = true;
        }
        return blocked;
    }
}
