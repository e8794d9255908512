/*
 * Runs the player-controlled hero each frame. updateLogic passes key input through a state machine
 * that works on aiState and the animation frame now showing. It moves the hero, strikes nearby
 * actors, and keeps equipment, items and the two switchable heroes' stats in step. The per-state
 * update methods call try* helpers, which change state through setAction or setAiState and pick
 * frames from actionGroups; positions and speeds are held in units of 1/256 pixel. Equipping adds
 * an item's bonuses into stats and unequipping subtracts them, so the two calls must stay paired.
 * The combo chain (skillMask, skillIndex, skillLevel), castAni and dodgeLatch are static, so every
 * HeroActor instance shares them.
 */
package com.game.actor;

import com.game.engine.graphics.Graphics;
import com.game.engine.input.KeyInput;
import com.a.a.g.SaveManager;
import com.a.a.f.ResourceLoader;
import com.soldarex.effect.Camera;
import com.valvotia.mdl.ani.AniPlayer;
import com.valvotia.mdl.ani.Player;
import com.valvotia.mdl.map.MapDraw;
import com.valvotia.script.Script;
import com.valvotia.ui.Data;

import game.CMIDlet;
import game.Debug;
import game.Equipment;
import game.GameCanvas;
import game.GameUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class reads the shared stats array by slot: 20 to 24 hold the worn item id for kinds 0 to 4,
 * with -1 for empty; 37 is the active hero, 0 or 1; 19 is compared against item levels; 14 holds
 * gold, clamped from 0 to 30000; and 2 is the pool that casting spends.
 */
public class HeroActor extends Actor implements GameConstants {
    public static final int ZONE_MAX = 512;
    public static final int ZONE_MIN = 256;
    public static final int ZONE_LIMIT = 2304;
    static int spawnTick;
    private static boolean pendingFlag;
    public static final int SKILL_FLAG_A = 1;
    public static final int SKILL_FLAG_B = 2;
    public static final int SKILL_FLAG_C = 4;
    /**
     * Bit n lets combo row n of skillKeys and skillAnims be chosen; startSkill sets it, and
     * updateSkillCharge and executeSkill remove bits from it.
     */
    static int skillMask;
    /**
     * Index of the next entry in the chosen skillAnims row; executeSkill advances it and
     * startSkill resets it to 0.
     */
    static byte skillLevel;
    /**
     * Length of the key window after each chain step; executeSkill loads skillTimer with it, and
     * startSkill loads the same 12.
     */
    public static final int SKILL_DELAY = 12;
    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    /**
     * Counted in 16-pixel tiles: setAction(10) compares the fall distance against jumpHeight * 16
     * pixels, so 7 * 16 = 112 pixels, or 28672 position units.
     */
    public static byte jumpHeight = 7;
    /**
     * Skill picked in the current key window, or -1 if none; executeSkill uses it up and sets it
     * back to -1.
     */
    static int skillIndex;
    /**
     * Cleared at the top of every updateLogic and raised when the state-4 animation ends or
     * exitRequested is seen, so it holds only for the frame that raised it.
     */
    public static boolean sceneDone;
    public static final int DEFAULT_SPEED = 100;
    /**
     * Counter passed to initValue in addEquip; the % 32767 keeps each value inside the short
     * range.
     */
    public static int itemSerial;
    private static int castTimer;
  
    private static final int CASTING_LIMIT = 50;
    /**
     * Carried and worn equipment, keyed by the decimal string of getMagicPower as addEquip stores
     * it; stats slots 20 to 24 hold those same ids.
     */
    public Hashtable equipMap;
    /**
     * Stackable items, keyed the same way; info[2] is the stack count, which addItem caps at 999,
     * and the consume and remove methods delete the entry once nothing remains.
     */
    public Hashtable itemMap;
  
    /**
     * The three cast slots: tryCastSpell ties keys 1024, 16 and 2048 to slots 0, 1 and 2, and
     * updateSkill reads slot 1 and 2 bonuses for what it spawns. changeHero swaps the whole array
     * with SaveManager.otherHeroSlots.
     */
    public Equipment[] heroSlots;
    /**
     * Frames left in the combo key window; updateSkillCharge counts it down and sets it to -1 once
     * a skill is picked, which stops further picking until executeSkill reloads it.
     */
    int skillTimer;
    /**
     * Overlay drawn by drawCastEffect; it is rebuilt whenever it is null or its aniData is gone.
     */
    AniPlayer attackPlayer;
    /**
     * Set by tryCastSpell when a cast starts and cleared by drawCastEffect when the overlay
     * finishes; while it is set, each draw forces MonsterAi.frozen on.
     */
    boolean castingSpell;
    /**
     * Height used by setAction(10): the hard landing frame plays when posY has grown by more than
     * the jumpHeight distance since lastY.
     */
    public int lastY;
    // set to 5 by Actor when the hero's animation or height changes
    public int refreshFrames;
    // when set, updateLogic ends the scene as on death
    boolean exitRequested;
          
    /**
     * Per-part appearance words taken from the animation data and passed to drawWithPalette;
     * setSuit2 packs a group and an index into each entry.
     */
    public short[] suitInfo;
    AniPlayer effectPlayer2;
    public int extraY;
    /**
     * Spawner the hero has been placed on in scene mode; enterTarget sets it and handleSceneInput
     * steps on from it.
     */
    Spawner targetScene;
    /**
     * Receives the key codes that handleTouch produces from touches.
     */
    GameCanvas gameCore;

    /**
     * Both maps start empty and the three cast slots unset; resetState fills them for a new game.
     */
    public HeroActor() {
        equipMap = new Hashtable();
        itemMap = new Hashtable();
        heroSlots = new Equipment[3];
        gameCore = CMIDlet.canvas;
    }

    /**
     * Builds the shared castAni only when none exists, so a request while one plays is ignored,
     * and mode -1 asks for nothing. Positions are turned into pixels with >> 8.
     */
    private void initAniPlayer(int mode, int aniId) {
        if (mode != -1) {
            int x = this.posX >> 8;
            int y = this.posY >> 8;
            if (castAni == null) {
                castAni = new AniPlayer(ResourceLoader.anis[aniId], x, y, mode);
            }
        }
    }

    /**
     * Keeps castAni on the hero, steps it after drawing, and drops it once flag 4 (finished) is
     * set, which lets initAniPlayer build the next one.
     */
    private void drawAniPlayer(Graphics graphics) throws IOException {
        if (castAni != null) {
            castAni.setPosition(this.posX >> 8, this.posY >> 8);
            castAni.setDirection(1);
            castAni.drawWithPalette(graphics, null);
            castAni.update();
            if (castAni.hasFlag(4)) {
                castAni.clear();
                castAni = null;
            }
        }
    }

    /**
     * Snaps the hero onto the spawner and updates the camera at once, so the view does not pan
     * from the old place. A null spawner changes nothing, targetScene included.
     */
    private void enterTarget(Spawner scene) {
        if (scene != null) {
            this.targetScene = scene;
            this.posX = scene.posX;
            this.posY = scene.posY;
            this.updateCamera();
            Camera.updateCamera(true);
        }
    }

    /**
     * Checks in priority order: falling, casting, attacking, then movement keys. Each try* returns
     * true once it has changed state, so the later checks are skipped. Turning, crouching, jumping
     * and walking only start from the idle base frame.
     */
    private void updateIdle() {
        int frame = actionGroups[0][0];
        if (!this.tryFall() && !this.tryCastSpell() && !this.tryGroundAttack() && !this.isLocked()) {
            if (this.animFrame == frame && !this.tryTurnBack() && !this.tryCrouch()) {
                // Both run in the same frame: when the jump key and the forward key are both down,
                // tryWalk's setAction(2) comes last and sets the state.
                this.tryJump();
                this.tryWalk();
            }

            // Key 256 starts the hero switch (state 14) only when script variable 22 is 1 and the
            // scene has flag 1; in other scenes a popup refuses it.
            if (Script.vars[22] == 1 && (KeyInput.isKeyJustPressed(256) || KeyInput.isKeyJustPressed(256))) {
                if (GameCanvas.hasSceneFlag((byte) 1)) {
                    this.setAction(14, -1, true);
                } else {
                    this.addPopup(0, "不能在此切换主角", (byte) 1);
                }
            }
        }
    }

    private void updateHold() {
    }

    /**
     * frameCounter counts frames spent walking. On the walk frame, releasing forward after more
     * than 8 frames resets the counter and plays the stop frame actionGroups[2][1]; a shorter walk
     * returns to idle at once. For example, a release on frame 5 goes straight to idle, while one
     * on frame 12 plays the stop frame, which ends in idle when it finishes or when the back key
     * turns the hero.
     */
    private void updateWalk() {
        ++this.frameCounter;
        int walkFrame = actionGroups[2][0];
        int halfWalkFrame = actionGroups[2][1];
        if (!this.tryFall() && !this.tryCastSpell() && !this.tryGroundAttack() && !this.tryCrouch() && !this.isLocked()) {
            if (this.animFrame == walkFrame) {
                if (!KeyInput.isKeyHeld(getSideKey(true))) {
                    if (this.frameCounter > 8) {
                        this.frameCounter = 0;
                        this.playAnim(halfWalkFrame);
                    } else {
                        this.setAction(0, -1, true);
                    }
                } else {
                    this.tryJump();
                }
            } else if (this.animFrame == halfWalkFrame) {
                if (this.tryTurnBack()) {
                    this.setAction(0, -1, true);
                } else if (this.player.hasFlag(4)) {
                    this.setAction(0, -1, true);
                }
            }
        }
    }

    /**
     * Two paths. Hero 0 on the shot frame actionGroups[3][4] spawns a follower on each update of
     * that frame and goes idle when the frame ends. Every other attack frame strikes what the
     * attack box touches and, when its animation ends, tries to go on with the combo through
     * executeSkill. HIT_LANDED is then cleared, so the next link needs a new hit.
     */
    private void updateAttack() {
        if (!this.tryFall()) {
            Equipment weapon = (Equipment) this.equipMap.get(this.stats[20] + "");
            if (this.stats[37] == 0 && this.animFrame == actionGroups[3][4]) {
                this.spawnFollower();
                if (this.player.hasFlag(4)) {
                    this.setAction(0, -1, true);
                }

            } else {
                if (this.player.hasFlag(4)) {
                    if (!this.executeSkill()) {
                        this.setAction(0, -1, true);
                    }

                    this.clearStateFlag(HIT_LANDED);
                }
                this.attackNearby();
            }
        }
    }

    /**
     * Handles the airborne state after updateInAir has had its chance to land the hero. A rising
     * frame turns into its falling frame once velY reaches 0 or more, since negative velY means
     * moving up. Air attack frames strike or spawn and fall again when finished, and the air-hurt
     * frame waits for ground.
     */
    private void updateMove() {
        int jumpFrame = actionGroups[6][1];
        int fallFrame = actionGroups[6][2];
        int airAttackFrame = actionGroups[3][3];
        int runJumpFrame = actionGroups[6][3];
        int doubleJumpFrame = actionGroups[6][6];
        int runFallFrame = actionGroups[6][4];
        int doubleRunJumpFrame = actionGroups[6][5];
        int airHurtFrame = actionGroups[6][9];
        int landFrame = actionGroups[6][7];
        int recoverFrame = actionGroups[6][8];
        if (!this.updateInAir()) {
            if (this.animFrame == jumpFrame) {
                if (this.animFrame != actionGroups[6][0]) {
                    this.airborne = true;
                }

                if (this.velY >= 0) {
                    this.clearStateFlag(1077936128);
                    this.playAnim(fallFrame);
                }

            } else if (this.animFrame != runJumpFrame && this.animFrame != doubleJumpFrame && this.animFrame != doubleRunJumpFrame) {
                if (this.animFrame != airAttackFrame && this.animFrame != airAttackFrame + 1 && this.animFrame != airAttackFrame + 2) {
                    if (this.animFrame == airHurtFrame) {
                        this.tryLand();
                    }

                } else {
                    // ++airAttackFrame makes the local the middle air attack frame, so hero 0
                    // spawns a follower only on that frame and strikes nearby actors on the other
                    // two.
                    if (this.stats[37] == 0 && this.animFrame == ++airAttackFrame) {
                        this.spawnFollower();
                    } else {
                        this.attackNearby();
                    }

                    if (this.player.hasFlag(4)) {
                        this.clearStateFlag(1077936128);
                        this.playAnim(fallFrame);
                    }

                }
            } else {
                if (this.animFrame != actionGroups[6][0]) {
                    this.airborne = true;
                }

                if (this.velY >= 0) {
                    this.clearStateFlag(1077936128);
                    this.player.clearFlag(8);
                    this.playAnim(runFallFrame);
                }

            }
        }
    }

    /**
     * Lands only when touchedSolid was set by the last collision pass. Landing allows the mid-air
     * jump again by clearing dodgeLatch and enters state 10, where setAction picks the frame from
     * the fall height.
     */
    private boolean tryLand() {
        boolean flag = true;
        if (this.touchedSolid) {
            dodgeLatch = false;
            this.airborne = false;
            this.setAction(10, -1, true);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Returns true only when the hero landed this frame, which tells updateMove to skip its frame
     * logic. While still in the air, an attack started by tryAirAttack replaces the mid-air jump,
     * the steering and the jump lift for that frame.
     */
    private boolean updateInAir() {
        boolean flag = false;
        if (this.airborne) {
            if (this.tryLand()) {
                flag = true;
            } else {
                if (!this.tryAirAttack()) {
                    this.tryDodge();
                    this.updateAirControl();
                    this.updateJumpLift();
                }

                if (this.velY <= 0 && this.blockedSide) {
                    this.velY = 0;
                }

            }
        }
        return flag;
    }

    /**
     * Once the landing animation ends, the back key turns the hero and a held forward key walks;
     * otherwise the hero goes idle. An attack key can cut the landing short on any frame.
     */
    private void updateLanding() {
        if (!this.tryGroundAttack() && this.player.hasFlag(4)) {
            this.tryTurnBack();
            if (!this.tryWalk()) {
                this.setAction(0, -1, true);
            }

        }
    }

    private void updateWait() {
    }

    /**
     * State 12 only waits for its animation to end.
     */
    private void updateFinish() {
        if (this.player.hasFlag(4)) {
            this.setAction(0, -1, true);
        }
    }

    /**
     * Uses box 2 of the current frame as the hit area and does nothing when that box has zero
     * width or height. It walks the active actor list once: some object kinds get trigger flag
     * 1074790400 by their own rule, then damageable actors are struck.
     */
    private void attackNearby() {
        this.readBox(2, clipRect);
        if (clipRect[0] != clipRect[2] && clipRect[1] != clipRect[3] && this.canAnimate()) {
            for(int index = GameCanvas.activeHead; index != -1; index = GameCanvas.nextActor[index]) {
                Actor other = GameCanvas.actors[index];
                Equipment weapon;
                if (ResourceLoader.classKinds[other.classId] == 301) {
                    // Kind 301 reacts only to hero 1 in the actionGroups[16][0] frame, which
                    // tryGroundAttack plays on a forward double tap.
                    if (other.animFrame == 0 && this.overlapsActorSafe(other) && this.stats[37] == 1 && this.animFrame == actionGroups[16][0]) {
                        other.setStateFlag(1074790400);
                    }
                } else if (ResourceLoader.classKinds[other.classId] == 303) {
                    weapon = (Equipment)this.equipMap.get(this.stats[20] + "");
                    // Kind 303 reacts only while the worn weapon's name starts with the prefix
                    // that sends ground attacks to combo row 1.
                    if (weapon != null && weapon.getName().startsWith("火焰棍") && this.overlapsActorSafe(other)) {
                        other.setStateFlag(1074790400);
                    }
                } else if (ResourceLoader.classKinds[other.classId] == 406) {
                    if (other.animFrame == 0 && this.overlapsActorSafe(other)) {
                        other.setStateFlag(1074790400);
                    }
                } else if (ResourceLoader.classKinds[other.classId] == 306) {
                    if (this.overlapsActorSafe(other)) {
                        other.setStateFlag(1074790400);
                    }
                }

                // Only damageable actors that are alive and not stunned can be struck. A landed
                // hit sets HIT_LANDED, which lets executeSkill continue the chain.
                if ((ResourceLoader.classFlags[other.classId] & 1) != 0 && other.stats[0] > 0 && other.stunTimer <= 0) {
                    Actor spark;
                    // The target must also carry state flag -2147483640. The flags then set on it
                    // record the hit, and buildHitData takes its values from this hero.
                    if (other.hasStateFlag(-2147483640) && this.overlapsActorSafe(other)) {
                        this.setStateFlag(HIT_LANDED);
                        this.setAnimDir();
                        other.setStateFlag(1082130432);
                        other.buildHitData(this);
                        // Hero 1's actionGroups[13][0] cast frame adds rollSkillHit on top of the
                        // plain hit.
                        if (this.stats[37] == 1 && this.animFrame == actionGroups[13][0]) {
                            this.rollSkillHit(other, 1);
                        }
                        boolean enemy = other.isOppositeSide(this);
                        other.readBox(1, clipRect);
                        spark = null;
                        // The spark appears at the centre of the target's box 1, because (x0 + x2)
                        // << 7 equals the midpoint shifted by 8: a box from 10 to 30 gives 40 << 7
                        // = 5120, which is pixel 20. No spark is made when actor value 16400 is
                        // negative.
                        if (this.readActorInt(16400) >= 0) {
                            spark = Actor.spawnActor(this.readActorInt(16400), clipRect[0] + clipRect[2] << 7, clipRect[3] + clipRect[1] << 7, this.facingDir() == -1);
                        }
                        if (spark != null) {
                        	spark.speedBase = 100;
                            // The spark's frame is drawn at random, from randomRange(0, 6) for a
                            // target that isOppositeSide reports as not opposite, and from
                            // randomRange(8, 9) for one it reports as opposite.
                            if (!enemy) {
                                spark.playAnim(GameUtil.randomRange(0, 6));
                            } else {
                                spark.playAnim(GameUtil.randomRange(8, 9));
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isBlocked() {
        return false;
    }

    /**
     * Replays the idle frame so that box 1 matches standing, then pushes that box out of tiles;
     * ending against a side puts the hero in state 9 instead of idle.
     */
    private void resetPosition() {
        this.playAnim(actionGroups[0][0]);
        this.readBox(1, clipRect);
        this.applyTileCollision(clipRect, this.facingDir(), 0);
        if (this.blockedSide) {
            this.setAction(9, -1, true);
        } else {
            this.setAction(0, -1, true);
        }

    }

    // Moves only in play: dialogs and choices update the actors too, with their keys pressed.
    private void handleSceneInput() {
        // A pending flag 1074266112 resets attackFlags, forgets the spawner and clears itself, and
        // in that frame it takes the place of the selection keys.
        if (this.hasStateFlag(1074266112)) {
            attackFlags = 1548;
            this.targetScene = null;
            this.clearStateFlag(1074266112);
        } else if (GameCanvas.state == 4 && KeyInput.isKeyJustPressed(5)) {
            if (this.targetScene != null) {
                this.enterTarget(this.targetScene.findNext(false));
            }
        } else if (GameCanvas.state == 4 && KeyInput.isKeyJustPressed(10)) {
            if (this.targetScene != null) {
                this.enterTarget(this.targetScene.findNext(true));
            }
        }
    }

    /**
     * The combo window is charged before the dispatch, so a key pressed this frame can already
     * pick a skill for executeSkill. States 12 and 13 load stunTimer with 2 on every frame of
     * their animation, and updateSkill sets it back to 0 when it ends. States 7 and 8 have no case
     * and do nothing here.
     */
    private void updateState() {
        this.updateSkillCharge();
        switch (this.aiState) {
            case 0:
                this.updateIdle();
                break;
            case 1:
                this.updateHold();
                break;
            case 2:
                this.updateWalk();
                break;
            case 3:
                this.updateAttack();
                break;
            case 4:
                this.updateRest();
                break;
            case 5:
                this.updateDead();
                break;
            case 6:
                this.updateMove();
                break;
            case 9:
                this.updateCrouch();
                break;
            case 10:
                this.updateLanding();
                break;
            case 11:
                this.updateWait();
                break;
            case 13:
                this.stunTimer = 2;
                this.updateSkill();
                break;
            case 12:
                this.stunTimer = 2;
                this.updateFinish();
                break;
            case 14:
                this.updateHeroSwitch();
        }
    }

    /**
     * Reached through updateHitStun when stats[0] drops to zero or below; when this animation ends
     * it raises sceneDone, the same signal updateLogic gives for exitRequested.
     */
    private void updateRest() {
        if (this.animFrame == actionGroups[4][0] && this.player.hasFlag(4)) {
            sceneDone = true;
        }
    }

    /**
     * Forward comes from getSideKey(true), so it follows the facing; returns true once state 2 is
     * set, so the caller stops its checks.
     */
    private boolean tryWalk() {
        boolean flag = true;
        if (!KeyInput.isKeyHeld(this.getSideKey(true)) && !KeyInput.isKeyJustPressed(this.getSideKey(true))) {
            flag = false;
        } else {
            this.setAction(2, -1, true);
        }
        return flag;
    }

    /**
     * The back key only flips facing through reverseStep and does not change state, yet it returns
     * true, so updateIdle skips crouch, jump and walk for that frame.
     */
    private boolean tryTurnBack() {
        boolean retreated = false;
        if (KeyInput.isKeyHeld(this.getSideKey(false)) || KeyInput.isKeyJustPressed(this.getSideKey(false))) {
            this.reverseStep();
            retreated = true;
        }

        return retreated;
    }

    /**
     * A plain jump on key 1 uses setAction's default rising frame. The diagonal keys set state 6
     * without animation and then play the running jump frame actionGroups[6][3]; the backward
     * diagonal turns the hero first with reverseStep.
     */
    private void tryJump() {
        if (!KeyInput.isKeyJustPressed(1) && !KeyInput.isKeyHeld(1)) {
            if (!KeyInput.isKeyJustPressed(this.getDiagonalJumpKey(true)) && !KeyInput.isKeyHeld(this.getDiagonalJumpKey(true))) {
                if (KeyInput.isKeyJustPressed(this.getDiagonalJumpKey(false)) || KeyInput.isKeyHeld(this.getDiagonalJumpKey(false))) {
                    this.reverseStep();
                    this.setAction(6, -1, false);
                    this.playAnim(actionGroups[6][3]);
                }
            } else {
                this.setAction(6, -1, false);
                this.playAnim(actionGroups[6][3]);
            }
        } else {
            this.setAction(6, -1, true);
        }
    }

    /**
     * Key 2 enters state 9, where setAction plays the crouch-down frame actionGroups[9][2].
     */
    private boolean tryCrouch() {
        boolean flag = true;
        if (!KeyInput.isKeyJustPressed(2) && !KeyInput.isKeyHeld(2)) {
            flag = false;
        } else {
            this.setAction(9, -1, true);
        }
        return flag;
    }

    // Falls when there is no ground, or drops through a type-17 tile from state 9.
    private boolean tryFall() {
        boolean flag = true;
        if (!this.touchedSolid) {
            this.airborne = true;
            this.setAiState(6);
            this.playAnim(actionGroups[6][2]);
        } else {
            // The tile is read one pixel below the feet: posX 100 << 8 and posY 63 << 8 give
            // column 100 / 16 = 6 and row (63 + 1) / 16 = 4.
            int col = (this.posX >> 8) / 16;
            int row = ((this.posY >> 8) + 1) / 16;
            if (this.aiState == 9 && GameCanvas.mapDraw.mapData.getTileAt(col, row) == 17 && KeyInput.isKeyJustPressed(2)) {
                this.wallDetect = false;
                // 4096 is 16 pixels, one tile at the size used for col and row above, so the hero
                // is moved down a full tile before falling resumes; wallDetect is cleared first.
                this.posY += 4096;
                this.airborne = true;
                this.setAiState(6);
                this.playAnim(actionGroups[6][2]);
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * True while castAni exists and has not raised flag 4.
     */
    private boolean isCastAniPlaying() {
        return castAni != null && !castAni.hasFlag(4);
    }

    private boolean isFrozen() {
        return false;
    }

    private boolean isLocked() {
        return false;
    }

    /**
     * The three cast keys read heroSlots 0, 1 and 2, and each cost is column 9 of the
     * Data.skillStats row for that slot's index. The cost must fit into stats[2] before any
     * animation is chosen.
     */
    private boolean tryCastSpell() {
        boolean handled = false;
        if (KeyInput.isKeyJustPressed(KEY_MASK_C) || KeyInput.isKeyJustPressed(1024) || KeyInput.isKeyJustPressed(16)) {
            short cost;
            if (KeyInput.isKeyJustPressed(1024)) {
                cost = Data.skillStats[this.heroSlots[0].getIndex()][9];
            } else if (KeyInput.isKeyJustPressed(16)) {
                cost = Data.skillStats[this.heroSlots[1].getIndex()][9];
            } else if (KeyInput.isKeyJustPressed(KEY_MASK_C)) {
                cost = Data.skillStats[this.heroSlots[2].getIndex()][9];
            } else {
                cost = 0;
            }

            // Returns true whenever the pool covers the cost, even if no animation started, so
            // updateIdle stops its checks; only a shortfall lets them go on, after the popup.
            if (this.stats[2] >= cost) {
                int started;
                // Key 1024 always plays the actionGroups[12][0] cast. Key 16 needs script variable
                // 47; every other case falls to the variable-48 test, which plays
                // actionGroups[13][1].
                if (KeyInput.isKeyJustPressed(1024)) {
                    this.playAnim(actionGroups[12][0]);
                    started = 1;
                } else if (KeyInput.isKeyJustPressed(16) && Script.vars[47] == 1) {
                    this.playAnim(actionGroups[13][0]);
                    started = 1;
                } else if (Script.vars[48] == 1) {
                    this.playAnim(actionGroups[13][1]);
                    started = 1;
                } else {
                    started = 0;
                }

                if (started != 0) {
                    // The cost is taken only once an animation has started, and setAction(13, -1,
                    // false) keeps that frame instead of replacing it with actionGroups[13][0].
                    this.stats[2] = (short) (this.stats[2] - cost);
                    this.setAction(13, -1, false);
                    this.castingSpell = true;
                }

                handled = true;
            } else {
                this.addPopup(0, "魔法不足", (byte) 1);
            }
        }

        return handled;
    }

    /**
     * Runs the switch in three steps. The actionGroups[14][0] frame ends by calling changeHero
     * with the other hero, which replays state 14 on [9][0] for hero 0 or on [15][0] for hero 1.
     * Those frames play out to idle, hero 0 by way of [9][1]. The map drawing and the monsters are
     * held still on every frame of it.
     */
    private void updateHeroSwitch() {
        MapDraw.drawEnabled = false;
        MonsterAi.frozen = true;
        boolean finished = this.player.hasFlag(4);
        if (this.animFrame == actionGroups[14][0]) {
            if (finished) {
                // (stats[37] + 1) % 2 toggles between 0 and 1.
                this.changeHero((this.stats[37] + 1) % 2, true);
            }
        } else if (this.animFrame == actionGroups[15][0]) {
            if (finished) {
                this.setAction(0, -1, true);
            }
        } else if (this.animFrame == actionGroups[9][0]) {
            if (finished) {
                this.playAnim(actionGroups[9][1]);
            }
        } else if (this.animFrame == actionGroups[9][1] && finished) {
            this.setAction(0, -1, true);
        }

    }

    private boolean tryStandUp() {
        boolean confirmed = true;
        if (KeyInput.isKeyJustPressed(1)) {
            this.playAnim(actionGroups[9][1]);
            KeyInput.reset();
        } else {
            confirmed = false;
        }
        return confirmed;
    }

    /**
     * Dispatches on the crouch frames. The crouch-down, hurt, attack and skill frames all return
     * to the held crouch frame when they finish, and stand-up returns to idle. From the held
     * frame, the attack key picks a skill frame by weapon, back turns the hero, and forward
     * attacks only for hero 0.
     */
    private void updateCrouch() {
        int crouchFrame = actionGroups[9][0];
        int standUpFrame = actionGroups[9][1];
        int crouchDownFrame = actionGroups[9][2];
        int crouchAttackFrame = actionGroups[9][3];
        int crouchHurtFrame = actionGroups[9][4];
        int crouchSkillFrame = actionGroups[9][5];
        if (!this.tryFall()) {
            if (this.animFrame == crouchDownFrame) {
                if (this.player.hasFlag(4)) {
                    this.playAnim(crouchFrame);
                }

            } else if (this.animFrame == standUpFrame) {
                if (this.player.hasFlag(4)) {
                    this.setAction(0, -1, true);
                }

            } else if (this.animFrame == crouchFrame) {
                if (!this.tryStandUp()) {
                    Equipment weapon;
                    if (KeyInput.isKeyJustPressed(16384)) {
                        weapon = (Equipment) this.equipMap.get(this.stats[20] + "");
                        // Both weapon prefixes use crouchSkillFrame + 1, on which hero 0 spawns a
                        // follower instead of striking nearby actors.
                        if (weapon != null && (weapon.getName().startsWith("寒冰弓") || weapon.getName().startsWith("火焰棍"))) {
                            this.playAnim(crouchSkillFrame + 1);
                        } else {
                            this.playAnim(crouchSkillFrame);
                        }
                    } else if (KeyInput.isKeyJustPressed(this.getSideKey(false))) {
                        this.reverseStep();
                    } else if (this.isMainSide() && (KeyInput.isKeyJustPressed(this.getSideKey(true)) || KeyInput.isKeyHeld(this.getSideKey(true)))) {
                        this.playAnim(crouchAttackFrame);
                    }
                }

            } else if (this.animFrame == crouchAttackFrame) {
                if (this.player.hasFlag(4)) {
                    this.playAnim(crouchFrame);
                }

                this.attackNearby();
            } else if (this.animFrame == crouchHurtFrame) {
                if (this.player.hasFlag(4)) {
                    this.playAnim(crouchFrame);
                }

            } else if (this.animFrame == crouchSkillFrame || this.animFrame == crouchSkillFrame + 1 || this.animFrame == crouchSkillFrame + 2) {
                if (this.player.hasFlag(4)) {
                    this.playAnim(crouchFrame);
                }

                if (this.stats[37] == 0 && this.animFrame == crouchSkillFrame + 1) {
                    this.spawnFollower();
                } else {
                    this.attackNearby();
                }

            }
        }
    }

    /**
     * The attack key always enters state 3. The bow prefix plays the shot frame directly; the
     * staff prefix starts combo row 1 and any other weapon row 0. Each is followed at once by
     * updateSkillCharge and executeSkill, so the press that opened the window also plays level 0.
     * With another weapon, for example, startSkill(1) sets skillMask to 1, updateSkillCharge sees
     * key 16384 and picks skill 0, and executeSkill plays skillAnims[0][0] = 18 and moves
     * skillLevel to 1.
     */
    private boolean tryGroundAttack() {
        boolean flag = false;
        if (KeyInput.isKeyJustPressed(16384) || KeyInput.isKeyHeld(16384)) {
            this.setAiState(3);
            Equipment item1 = (Equipment) this.equipMap.get(this.stats[20] + "");
            // 寒冰弓
            if (item1 != null && item1.getName().startsWith("寒冰弓")) {
                playAnim(actionGroups[3][4]);
            } else if (item1 != null && item1.getName().startsWith("火焰棍")) {
                this.startSkill(SKILL_FLAG_B);
                this.updateSkillCharge();
                this.executeSkill();
            } else {
                this.startSkill(1);
                this.updateSkillCharge();
                this.executeSkill();
            }

            flag = true;
        } else if (this.stats[37] == 1) {
            if (KeyInput.isKeyDoubleTapped(this.getSideKey(true))) {
                this.setAiState(3);
                this.playAnim(actionGroups[16][0]);
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Runs state 13. Hero 0 fires a fan of shots on actionGroups[13][1] and a single bolt on
     * [13][0], and strikes with attackNearby on its other frames. Hero 1 strikes on every frame
     * and can be steered on [12][0]. When the animation ends the hero goes idle and stunTimer
     * returns to 0.
     */
    private void updateSkill() {
        MapDraw.drawEnabled = false;
        if (!this.tryFall()) {
            if (this.stats[37] == 0) {
                if (this.canAnimate()) {
                    this.readBox(2, clipRect);
                    Actor bolt;
                    int shotCount;
                    if (this.animFrame == actionGroups[13][1]) {

                        // getAnimD gives the number of shots. They are spread evenly down box 2
                        // and over a 60-step arc of a 256-step circle: three shots give spacing
                        // (y3 - y1) / 2 and angleStep 30, so the angles are 226, 0 and 30 after
                        // the % 256 wrap.
                        shotCount = this.getAnimD();
                        int spacing;
                        if (shotCount > 1) {
                            spacing = (clipRect[3] - clipRect[1]) / (shotCount - 1);
                        } else {
                            spacing = 0;
                        }

                        int angleStep;
                        if (shotCount > 1) {
                            angleStep = 60 / (shotCount - 1);
                        } else {
                            angleStep = 0;
                        }
                        
                        Actor[] shots = new Actor[shotCount];

                        for (int n = 0; n < shots.length; ++n) {
                            // Each shot starts at the box's left edge at y = y1 + spacing * n,
                            // shifted into position units.
                            shots[n] = Actor.spawnActor(this.readActorInt(16399), clipRect[0] << 8, clipRect[1] + spacing * n << 8, this.facingDir() == -1);
                            if (shots[n] != null) {
                                shots[n].playAnim(GameUtil.randomRange(0, 3));
                                // Shots take every stat from the hero and then take stat 4 from
                                // the bonuses of heroSlots[2].
                                System.arraycopy(this.stats, 0, shots[n].stats, 0, this.stats.length);
                                shots[n].stats[4] = this.heroSlots[2].bonuses[4];
                                shots[n].counters[MonsterAi.SLOT_MODE] = 1;
                                shots[n].speedBase = 100;
                                // A single shot keeps the speed its animation gives it. Only a fan
                                // sets speeds from the angle, mirrored by facingDir, and starts a
                                // screen flash.
                                if (shots.length > 1) {
                                    int angle = (angleStep * n + 226) % 256;
                                    shots[n].velX = (GameUtil.sinScaled(17, angle) << 8) * this.facingDir();
                                    shots[n].velY = GameUtil.cosScaled(17, angle) << 8;
                                    GameCanvas.flashTimer = 1;
                                    GameCanvas.flashPeriod = 2;
                                    GameCanvas.flashColor = 16777215;
                                }
                            }
                        }
                    } else if (this.animFrame == actionGroups[13][0]) {
                        // The bolt is spawned at the camera and then moved to the left edge of box
                        // 2. Its y is the larger of the camera's top and 2560, which is 10 pixels.
                        bolt = Actor.spawnActor(this.readActorInt(16399), Camera.cameraX << 8, Camera.cameraY << 8, false);
                        if (bolt != null) {
                            bolt.playAnim(GameUtil.randomRange(11, 14));
                            this.readBox(2, clipRect);
                            bolt.posX = clipRect[0] << 8;
                            bolt.posY = Math.max(Camera.offsetY << 8, 2560);
                            // While this frame casts, the hero is held 25 pixels (6400 = 25 << 8)
                            // inside each edge of the map.
                            if (this.posX < 6400) {
                                this.posX = 6400;
                            } else if (this.posX >= (GameCanvas.mapDraw.mapData.pixelWidth - 25 << 8)) {
                                this.posX = GameCanvas.mapDraw.mapData.pixelWidth - 25 << 8;
                            }

                            System.arraycopy(this.stats, 0, bolt.stats, 0, this.stats.length);
                            bolt.stats[4] = this.heroSlots[1].bonuses[4];
                            bolt.counters[MonsterAi.SLOT_MODE] = 1;
                            bolt.speedBase = 100;
                        }
                    } else {
                        this.attackNearby();
                    }
                }
            } else {
                // Keys 4 and 8 set velX to -1280 or 1280, which is 5 pixels per step; key 4 wins
                // when both are down.
                if (this.animFrame == actionGroups[12][0]) {
                    if (!KeyInput.isKeyJustPressed(4) && !KeyInput.isKeyHeld(4)) {
                        if (KeyInput.isKeyJustPressed(8) || KeyInput.isKeyHeld(8)) {
                            this.velX = 1280;
                        }
                    } else {
                        this.velX = -1280;
                    }
                }
                this.attackNearby();
            }

            if (this.player.hasFlag(4)) {
                this.setAction(0, -1, true);
                this.stunTimer = 0;
            }

        }
    }
    
    /**
     * State 5, entered from updateHitStun for a non-fatal hit on the ground, returns to idle when
     * its animation finishes.
     */
    private void updateDead() {
        if (this.player.hasFlag(4)) {
            this.setAction(0, -1, true);
        }
    }

    /**
     * accY grows by 256 per falling frame up to 768. While rising, and during the first
     * Player.getStepIncrement() * 4 frames, holding jump adds 256 of upward speed; for a running
     * jump, holding the forward diagonal, or forward together with key 1, does the same. Letting
     * go adds half of accY downward instead, so a shorter press gives a lower jump.
     */
    private void updateJumpLift() {
        int maxAcc = 3 << 8;
        if (this.velY > 0) {
            this.accY = this.accY == maxAcc ? maxAcc : this.accY + 256;
        }

        if (this.velY <= 0 && this.frameCounter < Player.getStepIncrement() * 4) {
            if (this.animFrame == actionGroups[6][1]) {
                if (KeyInput.isKeyHeld(1)) {
                    this.velY -= 256;
                } else {
                    this.velY += this.accY >> 1;
                }
            } else if (this.animFrame == actionGroups[6][3]) {
                if (!KeyInput.isKeyHeld(this.getDiagonalJumpKey(true)) && (!KeyInput.isKeyHeld(this.getSideKey(true)) || !KeyInput.isKeyHeld(1))) {
                    this.velY += this.accY >> 1;
                } else {
                    this.velY -= 256;
                }
            }

        }
    }

    /**
     * Allows one extra jump per time in the air, for hero 0 only: dodgeLatch blocks a second one
     * until tryLand clears it. Key 1 plays the double jump frame [6][6]; the diagonal keys play
     * [6][5], and the backward diagonal also turns the hero.
     */
    private void tryDodge() {
        if (KeyInput.isKeyJustPressed(1) && this.isPlayerSide() && !dodgeLatch) {
            dodgeLatch = true;
            this.setAction(6, -1, false);
            this.playAnim(actionGroups[6][6]);
        } else if (!dodgeLatch && this.airborne) {
            if (KeyInput.isKeyJustPressed(this.getDiagonalJumpKey(true)) && this.isPlayerSide()) {
                dodgeLatch = true;
                this.setAction(6, -1, false);
                this.playAnim(actionGroups[6][5]);
            } else if (KeyInput.isKeyJustPressed(this.getDiagonalJumpKey(false)) && this.isPlayerSide()) {
                dodgeLatch = true;
                this.setAction(6, -1, false);
                this.playAnim(actionGroups[6][5]);
                this.reverseStep();
            }
        }

    }

    /**
     * Starts an air attack only when none of the three air attack frames is showing, so a second
     * press cannot restart one. The weapon prefixes pick the [3][7] frame over [3][3].
     */
    private boolean tryAirAttack() {
        int attackFrame = actionGroups[3][3];
        int altAttackFrame = actionGroups[3][7];
        int thirdAttackFrame = actionGroups[3][11];
        boolean started;
        if (this.animFrame != attackFrame && this.animFrame != altAttackFrame && this.animFrame != thirdAttackFrame && KeyInput.isKeyJustPressed(16384)) {
            this.clearStateFlag(1077936128);
            Equipment weapon = (Equipment) this.equipMap.get(this.stats[20] + "");
            if (weapon != null && (weapon.getName().startsWith("寒冰弓") || weapon.getName().startsWith("火焰棍"))) {
                this.playAnim(altAttackFrame);
            } else {
                this.playAnim(attackFrame);
            }

            started = true;
        } else {
            started = false;
        }

        return started;
    }

    /**
     * Forward sets velX to 2048 * facingDir, 8 pixels per step, on each frame it is pressed or
     * held; turning is refused during the [3][3] air attack frame.
     */
    private void updateAirControl() {
        int attackFrame = actionGroups[3][3];
        if (KeyInput.isKeyJustPressed(this.getSideKey(false)) && this.animFrame != attackFrame) {
            this.reverseStep();
        }
        if (KeyInput.isKeyJustPressed(this.getSideKey(true)) || KeyInput.isKeyHeld(this.getSideKey(true))) {
            this.velX = 2048 * this.facingDir();
        }
    }

    /**
     * Turns a touch into key codes for gameCore. In play (state 4), fixed screen rectangles along
     * the bottom send their own codes. Any other point is turned into world coordinates and
     * compared with the hero's box 1. Outside play, every touch except in state 18 sends key 5.
     */
    public void handleTouch(int x, int y) {
        if (GameCanvas.state == 4) {
            if (GameUtil.pointInRect(x, y, new short[]{0, 300, 25, 320})) {
                this.gameCore.keyPressed(6);
            } else if (GameUtil.pointInRect(x, y, new short[]{210, 300, 240, 320})) {
                this.gameCore.keyPressed(7);
            } else if (GameUtil.pointInRect(x, y, new short[]{78, 290, 98, 320})) {
                this.gameCore.keyPressed(42);
            } else if (GameUtil.pointInRect(x, y, new short[]{98, 290, 120, 320})) {
                this.gameCore.keyPressed(48);
            } else if (GameUtil.pointInRect(x, y, new short[]{120, 290, 140, 320})) {
                this.gameCore.keyPressed(35);
            } else if (GameUtil.pointInRect(x, y, new short[]{140, 290, 160, 320})) {
                this.gameCore.keyPressed(55);
            } else {
                // The order decides: inside the box sends 5; in the box's vertical band, the side
                // of midX gives 3 or 4; in a band 10 pixels wider than the box, above or below
                // midY gives 1 or 2; the upper corners give 51 or 49. For example, with a box from
                // x 100 to 120 and y 200 to 240, a touch at (90, 210) sends 3 and one at (115,
                // 180) sends 1. Lower-corner touches and those at worldX 20 or less send nothing
                // unless they are inside the box.
                int worldX = x + Camera.offsetX;		//x
                int worldY = y + Camera.offsetY;		    //y
                this.readBox(1, clipRect);
                int midX = (clipRect[0] + clipRect[2]) / 2;
                int midY = (clipRect[1] + clipRect[3]) / 2;
                if (GameUtil.rectContainsPoint(clipRect, worldX, worldY)) {
                    this.gameCore.keyPressed(5);
                } else if (worldY > clipRect[1] && worldY < clipRect[3] && worldX > 20) {
                    this.gameCore.keyPressed(worldX <= midX ? 3 : 4);
                } else if (worldX > clipRect[0] - 10 && worldX < clipRect[2] + 10 && worldX > 20) {
                    this.gameCore.keyPressed(worldY < midY ? 1 : 2);
                } else if (worldX > midX && worldX > 20 && worldY < midY) {
                    this.gameCore.keyPressed(51);
                } else if (worldX < midX && worldX > 20 && worldY < midY) {
                    this.gameCore.keyPressed(49);
                }
            }
        } else {
            if (GameCanvas.state != 18) {
                this.gameCore.keyPressed(5);
            }
        }
    }

    /**
     * Lowers the stack by amount and deletes the entry when nothing would remain: with info[2] =
     * 3, amount 2 leaves 1, and amount 3 or more removes the entry. Returns false for a negative
     * or unknown id.
     */
    public boolean removeEquip(int id, int amount) {
        boolean flag = false;
        if (id < 0) {
            System.out.println("error: 丢弃物品不存在");
        } else {
            Equipment item = (Equipment) this.equipMap.get(id + "");
            int remaining;
            if (item != null) {
                remaining = item.info[2] - amount;
                if (remaining > 0) {
                    item.info[2] = (short) remaining;
                } else {
                    this.equipMap.remove(id + "");
                }

                flag = true;
            }
        }

        return flag;
    }

    /**
     * Works like removeEquip but on itemMap. The log masks the id with 4095, which drops the 4096
     * type bit that countItem and getEquipCount add to item keys.
     */
    public boolean removeItem(int id, int amount) {
        boolean flag = false;
        Equipment item = (Equipment) this.itemMap.get(id + "");
        if (item == null) {
            System.out.println("丢弃的物品不存在，id =  " + (id & 4095));
        } else {
            int cnt = item.info[2] - amount;
            if (cnt > 0) {
                item.info[2] = (short) cnt;
            } else {
                item.info[2] = (short) cnt;
                this.itemMap.remove(id + "");
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Plays animation 54 in mode 10 above the hero, at x = posX and the top of box 1, while
     * showLevelUp is set. When it finishes, flag 4 is cleared so the same player can run again on
     * the next level-up, and showLevelUp ends.
     */
    void drawLevelUpEffect(Graphics graphics) throws IOException {
        if (this.showLevelUp) {
            if (this.levelUpPlayer == null || this.levelUpPlayer.aniData == null) {
                this.levelUpPlayer = new AniPlayer(ResourceLoader.anis[54], 0, 0, 10);
            }
            this.readBox(1, clipRect);
            this.levelUpPlayer.setPosition(this.posX >> 8, clipRect[1]);
            this.levelUpPlayer.setDirection(1);
            this.levelUpPlayer.drawWithPalette(graphics, null);
            this.levelUpPlayer.update();
            if (this.levelUpPlayer.hasFlag(4)) {
                this.levelUpPlayer.clearFlag(4);
                this.showLevelUp = false;
            }

        }
    }

    /**
     * Uses the same animation resource in mode 15, placed at the corner of box 2. While
     * castingSpell is set each draw freezes the monsters, and updateLogic unfreezes them at the
     * start of the next update.
     */
    void drawCastEffect(Graphics graphics) throws IOException {
        if (this.castingSpell) {
            MonsterAi.frozen = true;
            if (this.attackPlayer == null || this.attackPlayer.aniData == null) {
                this.attackPlayer = new AniPlayer(ResourceLoader.anis[54], 0, 0, 15);
            }

            this.readBox(2, clipRect);
            this.attackPlayer.setPosition(clipRect[0], clipRect[1]);
            this.attackPlayer.setDirection(1);
            this.attackPlayer.drawWithPalette(graphics, null);
            this.attackPlayer.update();
            if (this.attackPlayer.hasFlag(4)) {
                this.attackPlayer.clearFlag(4);
                this.castingSpell = false;
            }

        }
    }

    void drawExtra(Graphics graphics) {
    }

    /**
     * Assigns references, so both heroes then hold the same maps, slot array and stats array, and
     * a change made through either shows in both. levelText is rebuilt from the shared level.
     */
    public void copyStateFrom(HeroActor other) {
        this.equipMap = other.equipMap;
        this.itemMap = other.itemMap;
        this.heroSlots = other.heroSlots;
        this.stats = other.stats;
        this.levelText = this.stats[19] + "";
    }

    /**
     * Raises the item's count, gives it the next serial through initValue and stores it under
     * getMagicPower, where put replaces any entry with the same key. Always returns true.
     */
    public boolean addEquip(Equipment item) {
        item.info[2]++;
        item.initValue((itemSerial++) % 32767);
        this.equipMap.put(item.getMagicPower() + "", item);
        System.out.println("增加装备： " + item.getName());
        return true;
    }

    /**
     * Removes by the item's own key; a null item logs and returns false.
     */
    public boolean removeEquipItem(Equipment item, int amount) {
        boolean flag = false;
        if (item == null) {
            System.out.println("error: 丢弃物品不存在,id =  ");
        } else {
            flag = this.removeEquip(item.getMagicPower(), amount);
        }
        return flag;
    }

    /**
     * Refuses the item when stats[19] is below its stat 2. Otherwise its kind picks slot 20 to 24,
     * and whatever is worn there is unequipped first so that its bonuses come off. Then the new id
     * is stored and each nonzero bonus is added to the stat with the same index before clampStats.
     */
    public boolean equipItem(int equipId) {
        boolean flag = false;
        Equipment equipment = (Equipment) this.equipMap.get(equipId + "");
        if (this.stats[19] < equipment.getStatAt(2)) {
            System.out.println("putOnEquip()->equipID=" + equipId + ", heroLevel=" + this.stats[19] + ", equipLevel=" + equipment.getStatAt(2) + ",等级不够！无法穿");
        } else {
            int slot;
            switch (equipment.getKind()) {
                case 0:
                    slot = 20;
                    short weaponIndex = equipment.getIndex();
                    // A weapon's index also sets stats[34]: index 0, 1 and 2 give 0, 2 and 1.
                    if (weaponIndex == 0) {
                        this.stats[34] = 0;
                    } else if (weaponIndex == 1) {
                        this.stats[34] = 2;
                    } else if (weaponIndex == 2) {
                        this.stats[34] = 1;
                    }
                    break;
                case 1:
                    slot = 21;
                    break;
                case 2:
                    slot = 22;
                    break;
                case 3:
                    slot = 23;
                    break;
                case 4:
                    slot = 24;
                    break;
                default:
                    slot = -1;
            }

            if (this.stats[slot] != -1) {
                this.unequipItem(this.stats[slot]);
            }

            this.stats[slot] = (short) equipId;
            short[] bonuses = equipment.getBonuses();

            for (int i = 0; i < bonuses.length; ++i) {
                if (bonuses[i] != 0) {
                    this.stats[i] = (short) (this.stats[i] + bonuses[i]);
                }
            }

            this.clampStats();
            // A weapon's detail string packs two suit values as high * 1000 + low, so "2305" gives
            // high 2 and low 305. Hero 0 writes high to part 2 and low to part 3, or only high to
            // part 4 for the bow prefix; hero 1 writes high to part 3 and low to part 4.
            if (slot == 20) {
                String detail = equipment.getDetail();
                if (detail != null && detail.length() > 0) {
                    int code = Integer.parseInt(detail);
                    int high = code / 1000;
                    int low = code - high * 1000;

                    if (this.stats[37] == 0) {
                        if (equipment.getName().startsWith("寒冰弓")) {
                            this.setSuit2(4, high, 0);
                        } else {
                            this.setSuit2(2, high, 0);
                            this.setSuit2(3, low, 0);
                        }
                    } else {
                        this.setSuit2(3, high, 0);
                        this.setSuit2(4, low, 0);
                    }
                }
            }

            flag = true;
        }
        return flag;
    }

    /**
     * Undoes equipItem: it empties the slot, subtracts the same nonzero bonuses and clamps, and
     * for a weapon it zeroes the suit parts the current hero uses. An id not in equipMap returns
     * false and changes nothing.
     */
    public boolean unequipItem(int equipId) {
        boolean removed = false;
        Equipment equipment = (Equipment) this.equipMap.get(equipId + "");
        if (equipment != null) {
            int slot;
            switch (equipment.getKind()) {
                case 0:
                    slot = 20;
                    break;
                case 1:
                    slot = 21;
                    break;
                case 2:
                    slot = 22;
                    break;
                case 3:
                    slot = 23;
                    break;
                case 4:
                    slot = 24;
                    break;
                default:
                    slot = -1;
            }

            this.stats[slot] = -1;
            short[] bonuses = equipment.getBonuses();

            for (int i = 0; i < bonuses.length; ++i) {
                if (bonuses[i] != 0) {
                    this.stats[i] = (short) (this.stats[i] - bonuses[i]);
                }
            }

            this.clampStats();
            if (slot == 20) {
                if (this.stats[37] == 0) {
                    this.setSuit2(4, 0, 0);
                    this.setSuit2(2, 0, 0);
                    this.setSuit2(3, 0, 0);
                } else {
                    this.setSuit2(3, 0, 0);
                    this.setSuit2(4, 0, 0);
                }
            }
            removed = true;
        }
        return removed;
    }

    /**
     * Indices past Data.itemStrings.length name items. The length is subtracted and 4096 is added
     * as a type bit, so with 40 item strings, index 45 becomes key 4096 | 5 = 4101 in itemMap, and
     * that stack's count is returned. Lower indices count the equipMap entries that share the name
     * of a template built for that index, one per entry whatever its stack.
     */
    public int countItem(int index) {
        int count = 0;
        int itemType;
        if (index >= Data.itemStrings.length) {
            itemType = 1;
            index -= Data.itemStrings.length;
        } else {
            itemType = 0;
        }
        short key = (short) (itemType << 12 | index);

        if (itemType == 0) {
	        Equipment template = Equipment.create((short) 0, (short) index);
	        if (template != null) {
	            String itemName = template.getName();
	            Enumeration keys = this.equipMap.keys();
	            while (keys.hasMoreElements()) {
	                Equipment equip = (Equipment) this.equipMap.get(keys.nextElement());
	                if (equip.getName().equals(itemName)) {
	                    ++count;
	                }
	            }
	        }
        } else {
        	Equipment item = (Equipment) this.itemMap.get(key + "");
        	if (item != null) {
        		count = item.info[2];
        	}
        }
        return count;
    }

    /**
     * Uses one from the stack, adds the item's nonzero bonuses to stats with clamping, and drops
     * the entry once the count reaches zero. A count of zero returns false and has no effect.
     */
    public boolean consumeItem(int itemId) {
        boolean consumed = false;
        Equipment item = (Equipment) this.itemMap.get(itemId + "");
        int i;
        if (item.info[2] > 0) {
            --item.info[2];
            consumed = true;
            short[] bonuses = item.getBonuses();

            for (i = 0; i < bonuses.length; ++i) {
                if (bonuses[i] != 0) {
                    this.stats[i] = (short) (this.stats[i] + bonuses[i]);
                }
            }

            this.clampStats();
            if (item.info[2] <= 0) {
                this.itemMap.remove(itemId + "");
            }
        }

        return consumed;
    }

    /**
     * After the base change, moveMode bit 1 is set only for states 0, 1 and 2 with no target and
     * is cleared otherwise, since -2 has every bit but that one. attackFlags returns to 1548 on
     * every change.
     */
    @Override
    public boolean setAiState(int state) {
        super.setAiState(state);
        if ((state == 1 || state == 0 || state == 2) && this.target == null) {
            this.moveMode |= 1;
        } else {
            this.moveMode &= -2;
        }

        attackFlags = 1548;
        return true;
    }

    /**
     * A hit that the base method accepts starts a 12-frame stun, which blink turns into flashing.
     */
    @Override
    public boolean loseHp(int amount) {
        boolean hurt;
        if (super.loseHp(amount)) {
            this.stunTimer = 12;
            hurt = true;
        } else {
            hurt = false;
        }
        return hurt;
    }

    /**
     * Opens a fresh combo window: 12 frames, no skill picked, level 0, and the mask set to mask
     * alone, or to every bit for -1.
     */
    public void startSkill(int mask) {
        this.skillTimer = 12;
        skillIndex = -1;
        skillMask = 0;
        if (mask == -1) {
            skillMask = -1;
        } else {
            skillMask |= mask;
        }
        skillLevel = 0;
    }

    /**
     * Keeps gold between 0 and 30000: with 29950 gold, adding 100 gives 30000, and taking 400 from
     * 300 gives 0. Always returns true.
     */
    public boolean addGold(int amount) {
        short gold = this.stats[14];
        if (amount + gold > 30000) {
            this.stats[14] = 30000;
        } else if (gold + amount < 0) {
            this.stats[14] = 0;
        } else {
            this.stats[14] += amount;
        }

        return true;
    }

    /**
     * Compares each key as a number and returns the first match, or null when none matches.
     */
    public Equipment findEquipById(int id) {
        Enumeration keys = this.equipMap.keys();

        Equipment found = null;
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();

            if (Integer.parseInt(key) == id) {
                found = (Equipment) this.equipMap.get(key);
                return found;
            }
        }
        return found;
    }

    public boolean removeItemFor(Equipment item, int amount) {
        return removeItem(item.getMagicPower(), amount);
    }

    /**
     * Gives the stat change that wearing the equipment would bring: its bonuses minus those of the
     * item worn in the same slot, or its own bonuses when that slot is empty. For example, a bonus
     * of 12 against a worn 8 gives 4.
     */
    public short[] getSuitDelta(Equipment equipment) {
        short[] delta = null;
        int slot;
        switch (equipment.getKind()) {
            case 0:
                slot = 20;
                break;
            case 1:
                slot = 21;
                break;
            case 2:
                slot = 22;
                break;
            case 3:
                slot = 23;
                break;
            case 4:
                slot = 24;
                break;
            default:
                slot = -1;
        }

        {
	        delta = equipment.getBonuses();
	        if (slot != -1) {
	            Equipment worn = (Equipment) this.equipMap.get(this.stats[slot] + "");
	            if (worn != null) {
	                short[] wornBonuses = worn.getBonuses();
	                short[] diff = new short[delta.length];
	
	                for (int i = 0; i < wornBonuses.length; ++i) {
	                    diff[i] = (short) (delta[i] - wornBonuses[i]);
	                }
	
	                delta = diff;
	            }
	        }
        }
        return delta;
    }

    /**
     * Switching to the other hero, when stats[37] differs, swaps the worn weapon with
     * SaveManager.otherHeroWeapon and heroSlots with SaveManager.otherHeroSlots. The outgoing weapon
     * is unequipped before stats[37] changes its suit layout. Doing this in any other order would
     * leave the old bonuses applied.
     */
    public void changeHero(int action, boolean showPopup) {
        // Action 0 selects animation resource 0 and any other value selects resource 1. The new
        // player and its suitInfo replace the old ones, so every suit part starts from what the
        // new aniData gives.
        if (action == 0) {
            this.animId = 0;
        } else {
            this.animId = 1;
        }

        this.player = new AniPlayer(ResourceLoader.anis[this.animId], this.posX >> 8, this.posY >> 8);
        this.suitInfo = this.player.aniData.getSuitInfo();
        // With showPopup, the switch animation runs in state 14: hero 0 on actionGroups[9][0] and
        // hero 1 on [15][0], which updateHeroSwitch plays out to idle.
        if (showPopup) {
            this.setAction(14, -1, false);
            if (action == 0) {
                this.playAnim(actionGroups[9][0]);
            } else {
                this.playAnim(actionGroups[15][0]);
            }
        } else {
            this.setAction(0, -1, true);
        }

        if (this.stats[37] != action) {
            this.stats[37] = (short) action;

            short weaponId = this.stats[20];
            this.unequipHero((Equipment) this.equipMap.get(weaponId + ""));
            this.equipHero((Equipment) this.equipMap.get(SaveManager.otherHeroWeapon + ""));
            this.stats[20] = SaveManager.otherHeroWeapon;
            SaveManager.otherHeroWeapon = weaponId;
            Equipment[] slots = this.heroSlots;
            this.heroSlots = SaveManager.otherHeroSlots;
            SaveManager.otherHeroSlots = slots;
            // After a real switch the hero moves 20 pixels (5120): away from the facing direction
            // when touchedWater is set, and toward it when touchedLeftWater is set.
            if (this.touchedWater) {
                if (this.facingDir() == -1) {
                    this.posX += 5120;
                } else {
                    this.posX -= 5120;
                }
            } else if (this.touchedLeftWater) {
                if (this.facingDir() == -1) {
                    this.posX -= 5120;
                } else {
                    this.posX += 5120;
                }
            }
        }
        // The worn weapon is equipped again on every call. equipItem unequips it first, so its
        // bonuses stay counted once while its suit parts are written into the new player's
        // suitInfo.
        this.equipHero((Equipment) this.equipMap.get(this.stats[20] + ""));
    }

    /**
     * Every action change runs setAiState first and clears the airborne flag. Animation playback
     * happens only when showPopup is true; false lets the caller pick a specific frame right
     * after.
     */
    public boolean setAction(int action, int animId, boolean showPopup) {
        this.setAiState(action);
        this.airborne = false;
        if (showPopup) {
            // An animId other than -1 switches the player's action set before the frame for the
            // state is chosen.
            if (animId != -1) {
                this.player.setAction(animId);
            }
            // States with no case here, such as 1, 3 and 4, keep whatever frame is showing.
            switch (action) {
                case 0:
                    this.playAnim(actionGroups[0][0]);
                    break;
                case 2:
                    this.playAnim(actionGroups[2][0]);
                    break;
                case 5:
                    this.playAnim(actionGroups[5][0]);
                    break;
                case 6:
                    this.playAnim(actionGroups[6][1]);
                    break;
                case 9:
                    this.playAnim(actionGroups[9][2]);
                    break;
                case 10:
                    // Hard landing when posY has grown by more than jumpHeight * 16 pixels since
                    // lastY. With jumpHeight 7 that is 112 pixels, or 28672 units, so a 120-pixel
                    // drop plays actionGroups[10][1].
                    if (this.posY - this.lastY > jumpHeight * 16 << 8) {
                        this.playAnim(actionGroups[10][1]);
                    } else {
                        this.playAnim(actionGroups[10][0]);
                    }
                    break;
                case 11:
                    this.playAnim(actionGroups[11][0]);
                    break;
                case 12:
                    this.playAnim(actionGroups[12][0]);
                    break;
                case 13:
                    this.playAnim(actionGroups[13][0]);
                    break;
                case 14:
                    this.playAnim(actionGroups[14][0]);
            }

        }
        return true;
    }

    /**
     * Equips through the item's key; a null item gives false.
     */
    public boolean equipHero(Equipment equipment) {
        return equipment == null ? false : this.equipItem(equipment.getMagicPower());
    }

    /**
     * For each active actor with class flag 32, pushX is added to velX. It is taken off again,
     * after applyHitFlags, when checkCollision reports contact with an actor other than the hero.
     */
    @Override
    public void onUpdateHook() {
        for(int index = GameCanvas.activeHead; index != -1; index = GameCanvas.nextActor[index]) {
            Actor other = GameCanvas.actors[index];
            if (other.hasClassFlag(32)) {
                if (this.pushX != 0) {
                    this.velX += this.pushX;
                }

                if (other != this && this.checkCollision(other)) {
                    this.applyHitFlags();
                    if (this.pushX != 0) {
                        this.velX -= this.pushX;
                    }
                }
            }
        }

    }

    /**
     * Starts a new game: empty maps, zeroed stats with the equipment slots at -1, level 1 without
     * the level-up effect, and hero 0. Hero 0's starting weapon, Data.stageParams[0][0], is added
     * and worn. Hero 1's, [1][0], is only added, and its id is parked in
     * SaveManager.otherHeroWeapon for changeHero; a negative entry gives no weapon. The three cast
     * slots come from columns 3, 5 and 7 of Data.stageStats[0].
     */
    public void resetState() {
        this.equipMap.clear();
        this.itemMap.clear();
        this.heroSlots = new Equipment[3];

        for(int i = 0; i < this.stats.length; ++i) {
            this.stats[i] = 0;
        }

        this.stats[21] = -1;
        this.stats[22] = -1;
        this.stats[20] = -1;
        this.stats[24] = -1;
        this.stats[27] = -1;
        this.stats[31] = 1;
        this.stats[33] = 1;
        this.stats[34] = 0;
        this.levelUp(1);
        this.showLevelUp = false;
        this.popups.removeAllElements();
        this.stats[37] = 0;
        this.animId = 0;
        Equipment equip;
        if (Data.stageParams[0][0] >= 0) {
            equip = Equipment.create((short) 0, Data.stageParams[0][0]);
            this.addEquip(equip);
            this.equipHero(equip);
        }

        if (Data.stageParams[1][0] >= 0) {
            equip = Equipment.create((short) 0, Data.stageParams[1][0]);
            this.addEquip(equip);
            if (equip != null) {
                SaveManager.otherHeroWeapon = equip.getMagicPower();
            } else {
                SaveManager.otherHeroWeapon = -1;
            }
        }

        equip = Equipment.create((short) 2, Data.stageStats[0][3]);
        this.heroSlots[0] = equip;
        equip = Equipment.create((short) 2, Data.stageStats[0][5]);
        this.heroSlots[1] = equip;
        equip = Equipment.create((short) 2, Data.stageStats[0][7]);
        this.heroSlots[2] = equip;
    }

    /**
     * Resets the per-frame globals first, because updateHeroSwitch, updateSkill and drawCastEffect
     * only ever switch them off again.
     */
    @Override
    public boolean updateLogic() {
        boolean result = true;
        sceneDone = false;
        MapDraw.drawEnabled = true;
        MonsterAi.frozen = false;
        // Scene flag 8 turns the hero into a spawner selector: only handleSceneInput runs, and the
        // hero neither moves nor fights.
        if (GameCanvas.hasSceneFlag((byte) 8)) {
            this.handleSceneInput();
        } else {
            if (!this.isBlocked()) {
                // The per-frame steps run only when the base update returns true: the level-up
                // check, the reaction to hit flags set since the last frame, the state machine,
                // and then the camera and any hit the camera holds.
                if (super.updateLogic()) {
                    if (this.exitRequested) {
                        sceneDone = true;
                        return false;
                    }

                    if (this.canLevelUp()) {
                        this.levelUp(this.stats[19] + 1);
                    }

                    this.updateHitStun();
                    this.updateState();
                    // Game states 2 and 23 end the update before the camera moves and report
                    // false.
                    if (GameCanvas.state == 2 || GameCanvas.state == 23) {
                        return false;
                    }

                    this.updateCamera();
                    if (Camera.hitPending) {
                        this.handleHit(Camera.hitValue);
                    }
                }

                this.updateScriptCounter();
            }
        }
        return result;
    }

    /**
     * The item is usable when its type, info[1], appears in the Data.mapListA row that column 0 of
     * the current hero's Data.stageStats row selects.
     */
    public boolean canUseHero(Equipment equipment) {
        boolean usable = false;
        short type = equipment.info[1];
        short listIndex = Data.stageStats[this.stats[37]][0];

        for(int i = 0; i < Data.mapListA[listIndex].length; ++i) {
            if (type == Data.mapListA[listIndex][i]) {
                usable = true;
                break;
            }
        }

        return usable;
    }
    
    /**
     * Works only while skillTimer is positive. The first skill in the mask whose key for the
     * current level was just pressed becomes skillIndex. Every other skill leaves the mask unless
     * its own key was also pressed and it still has a later level. skillTimer then goes to -1, so
     * the choice stands until executeSkill reloads the timer. With every entry of skillKeys on
     * 16384, one press of that key picks the lowest set bit.
     */
    void updateSkillCharge() 
    {
    	int count = 0;
        if (this.skillTimer > 0) {
            --this.skillTimer;
            for(count = 0; count < SKILL_COUNT; ++count) {
            	if ((skillMask & 1 << count) != 0 &&
            			KeyInput.isKeyJustPressed(skillKeys[count][skillLevel])) {
            		skillIndex = count;
            		for(int other = 0; other < SKILL_COUNT; ++other) {
	                    if (count != other && (skillMask & 1 << other) != 0) {
	                        if (!KeyInput.isKeyJustPressed(skillKeys[other][skillLevel]) || skillLevel >= skillKeys[other].length - 1) {
	                            skillMask &= ~(1 << other);
	                        }
                    	}
                    }
                    this.skillTimer = -1;
                    break;
                }
            }
        }
    }

    /**
     * Plays the animation for the chosen skill at the current chain level, then advances the
     * level. Past level 0 a hit must have landed, which is state flag HIT_LANDED set in
     * attackNearby, or the chain stops. After the last level, for example level 3 of a 3-entry
     * skillAnims row, the skill is removed from the mask.
     */
    boolean executeSkill() {
        boolean flag = false;
        if (skillIndex >= 0) {
            // Example: after the first hit skillLevel is 1. The next press in the window picks the
            // skill again, and if HIT_LANDED is set when the attack frame ends, skillAnims[0][1] =
            // 19 plays and the level becomes 2.
            if (this.hasStateFlag(HIT_LANDED) || skillLevel == 0) {
                this.playAnim(skillAnims[skillIndex][skillLevel]);
                this.skillTimer = SKILL_DELAY;
                skillLevel++;
                if (skillLevel >= skillAnims[skillIndex].length) {
                    skillMask &= ~(1 << skillIndex);
                }
                skillIndex = -1;
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Totals the stack counts in equipMap, skipping negative ones; the sum is kept in a short.
     */
    public short sumItemCount() {
        Enumeration keys = this.equipMap.keys();
        short sum = 0;

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            short count = ((Equipment) this.equipMap.get(key)).info[2];
            if (count >= 0) {
                sum = (short) (count + sum);
            }
        }
        return sum;
    }

    /**
     * Collects each kind-0 entry of equipMap in enumeration order, and returns null rather than an
     * empty array when there is none.
     */
    public Equipment[] getHeroEquips() {
    	Vector vector = new Vector();
        Enumeration keys = this.equipMap.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Equipment item = (Equipment) this.equipMap.get(key);
            if (item.getKind() == 0) {
            	vector.addElement(item);
            }
        }

        Equipment[] equips;
        if (vector.size() > 0) {
            equips = new Equipment[vector.size()];

            for(int i = 0; i < equips.length; ++i) {
                equips[i] = (Equipment)vector.elementAt(i);
            }
        } else {
            equips = null;
        }

        return equips;
    }

    /**
     * Returns the items worn in slots 20, 21 and 24, in that order, skipping empty slots; returns
     * null when none is worn.
     */
    public Equipment[] getActiveHeroes() {
    	Vector active = new Vector();
        Equipment item1 = (Equipment) this.equipMap.get(this.stats[20] + "");
        if (item1 != null) {
        	active.addElement(item1);
        }

        item1 = (Equipment) this.equipMap.get(this.stats[21] + "");
        if (item1 != null) {
        	active.addElement(item1);
        }

        item1 = (Equipment) this.equipMap.get(this.stats[24] + "");
        if (item1 != null) {
        	active.addElement(item1);
        }

        Equipment[] equips;
        if (active.size() > 0) {
            equips = new Equipment[active.size()];

            for(int i = 0; i < equips.length; ++i) {
                equips[i] = (Equipment)active.elementAt(i);
            }
        } else {
            equips = null;
        }

        return equips;
    }

    void clearPending() {
    }

    public void onIdleHook() {
    }

    void onLateHook() {
    }

    // takes the hit that the camera holds for the hero
    void handleHit(int value) {
        // The pending flag is cleared before takeDamage, so the value is taken only once.
        Camera.hitPending = false;
        this.takeDamage(value);
    }

    /**
     * GameCanvas calls it each frame while the hurt timer runs, after counting it down: the hero
     * shows every other frame, and the stun of 2 that the skill states set each frame keeps him
     * shown.
     */
    public void blink() {
        // Odd values and 0 show the hero; other even values hide him.
        this.visible = this.stunTimer % 2 != 0 || this.stunTimer == 0;
    }

    /**
     * While script variable 15 is between 1 and 99, ties it to item key 4097: a group of 10 or
     * more raises it to 99, and a group below 10 while it is at 99 sets it to 98. Lower values
     * stay as they are while the group is under 10.
     */
    void updateScriptCounter() {
        if (Script.vars[15] > 0 && Script.vars[15] < 100) {
            Equipment item = (Equipment) this.itemMap.get("4097");

            short group;
            if (item != null) {
                group = item.getGroup();
            } else {
                group = 0;
            }

            if (group >= 10 && Script.vars[15] < 99) {
                Script.vars[15] = 99;
            } else if (group < 10 && Script.vars[15] == 99) {
                Script.vars[15] = 98;
            }

        }
    }

    /**
     * Enters the first active Spawner that touches the hero and whose script variable, 38 plus its
     * value 16401, is 1. Otherwise it falls back to the actor linked through value 16399, and only
     * when no spawner is set at all.
     */
    public void findTargetScene() {
        for(int i = GameCanvas.activeHead; i != -1; i = GameCanvas.nextActor[i]) {
            Actor other = GameCanvas.actors[i];
            if (other instanceof Spawner && Script.vars[other.readActorInt(16401) + 38] == 1 && other.isTouching(this)) {
                this.enterTarget((Spawner) other);
                break;
            }
        }

        if (this.targetScene == null) {
            this.enterTarget((Spawner) this.getLinkedActor(this.readActorInt(16399)));
        }
    }

    boolean isMainSide() {
        return this.stats[37] == 0;
    }

    /**
     * Spawns actor type readActorInt(16399) at the top-left of box 2 in position units, mirrored
     * when facing -1. The new actor gets a full copy of the hero's stats and frame 9, and its
     * SLOT_MODE counter is set to 1, as updateSkill does for its shots.
     */
    public void spawnFollower() {
        if (this.canAnimate()) {
            this.readBox(2, clipRect);
            Actor follower = Actor.spawnActor(this.readActorInt(16399), clipRect[0] << 8, clipRect[1] << 8, this.facingDir() == -1);
            if (follower != null) {
                System.arraycopy(this.stats, 0, follower.stats, 0, this.stats.length);
                follower.playAnim(9);
                follower.counters[MonsterAi.SLOT_MODE] = 1;
            }
        }
    }

    /**
     * Reacts once to state flag 1074790400, the flag attackNearby sets on others. At stats[0] of
     * zero or less the hero enters state 4 and its frame. In the air or crouched, only the hurt
     * frame of that state plays; otherwise the hero enters state 5. The flag and recoiling are
     * cleared so that the next hit reacts again.
     */
    void updateHitStun() {
        if (this.hasStateFlag(1074790400)) {
            if (this.stats[0] <= 0) {
                this.setAiState(4);
                this.playAnim(actionGroups[4][0]);
            } else if (this.aiState == 6) {
                this.playAnim(actionGroups[6][9]);
            } else if (this.aiState == 9) {
                this.playAnim(actionGroups[9][4]);
            } else {
                this.setAiState(5);
                if (!this.recoiling) {
                    this.playAnim(actionGroups[5][0]);
                }
            }

            this.clearStateFlag(1074790400);
            this.recoiling = false;
        }
    }

    boolean isPlayerSide() {
        return this.stats[37] == 0;
    }

    boolean isEnemySide() {
        return this.stats[37] == 1;
    }

    /**
     * Only kinds 301, 601 and 305 are checked. A remembered target is kept until the box 1 overlap
     * ends; then target and hitMask are cleared and false is returned, the only way this method
     * gives false. A new contact is recorded when collideWith reports side bits 12, or bit 2 for a
     * kind-305 actor on frame 1.
     */
    @Override
    public boolean checkCollision(Actor other) {
        boolean hit = false;
        switch (ResourceLoader.classKinds[other.classId]) {
            case 301:
            case 601: {
                if (this.target == other && this.target != null) {
                    this.target.readBox(1, clipRect);
                    this.readBox(1, clipRectB);
                    if (this.target == other && !GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        this.hitMask = 0;
                        this.target = null;
                        return hit;
                    }
                    break;
                }
                int mask = this.collideWith(other, 15);
                if ((mask & 12) != 0) {
                    this.hitMask = mask;
                    this.target = other;
                    return true;
                }
                break;
            }
            case 305: {
                if (this.target == other && this.target != null) {
                    this.target.readBox(1, clipRect);
                    this.readBox(1, clipRectB);
                    if (this.target == other && !GameUtil.rectsOverlap(clipRect, clipRectB)) {
                        this.hitMask = 0;
                        this.target = null;
                        return hit;
                    }
                    break;
                }
                int sides;
                if (other.animFrame == 1) {
                    sides = 2;
                } else {
                    sides = 12;
                }
                int mask = this.collideWith(other, sides);
                if ((sides & mask) != 0) {
                    this.hitMask = mask;
                    this.target = other;
                    return true;
                }
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Counts the other hero's parked weapon as in use too, along with slots 20, 21 and 24.
     */
    public boolean isActiveEquip(Equipment equipment) {
        return equipment.getMagicPower() == this.stats[20] || equipment.getMagicPower() == this.stats[21] || equipment.getMagicPower() == this.stats[24] || equipment.getMagicPower() == SaveManager.otherHeroWeapon;
    }

    public boolean unequipHero(Equipment equipment) {
        boolean removed = false;
        if (equipment != null) {
            removed = this.unequipItem(equipment.getMagicPower());
        }
        return removed;
    }

    /**
     * Looks up the item under key effectId | 4096 and returns its stack, or 0 when there is none.
     */
    public int getEquipCount(Equipment equipment) {
        int count = 0;
        int key = equipment.getEffectId() | 4096;
        Equipment item = (Equipment) this.itemMap.get(key + "");
        if (item == null) {
            count = 0;
        } else {
            count = item.info[2];
        }
        return count;
    }

    /**
     * Packs the group into the high byte and the index into the low byte, so group 3 with index 0
     * stores 768. suitInfo is fetched from the player on first use; if it is still null the write
     * is skipped, with a trace when Debug.traceEnabled is set.
     */
    void setSuit2(int index, int aniGroup, int aniIndex) {
		if (this.suitInfo == null && this.animId != -1) {
			this.suitInfo = this.player.aniData.getSuitInfo();
		}

		if (this.suitInfo == null) {
			if (Debug.traceEnabled) {
				System.out.println("setSuit() -> suitInfo = null!!");
			}
		} else {
			this.suitInfo[index] = (short) (aniGroup << 8 | aniIndex & 255);
		}
	}    

    /**
     * A carried item with the same name absorbs the new one: its count goes up by one, capped at
     * 999, and the passed item is not stored. Otherwise the passed item's count goes up by one and
     * it is stored under its getMagicPower key. Always returns true.
     */
    public boolean addItem(Equipment item) {
        Enumeration keys = this.itemMap.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Equipment owned = (Equipment) this.itemMap.get(key);
            if (!Equipment.sameName(owned, item)) {
                continue;
            }

            ++owned.info[2];
            if (owned.info[2] > 999) {
                owned.info[2] = 999;
            }
            return true;
        }

        ++item.info[2];
        this.itemMap.put(item.getMagicPower() + "", item);
        System.out.println("增加物品： " + item.getName());

        return true;
    }

    public boolean consumeHeroItem(Equipment item1) {
        return consumeItem(item1.getMagicPower());
    }
    
    /**
     * The hero is the one actor whose updateLogic does not move it: it moves here, after its
     * update, with tile collision and the contacts of onUpdateHook.
     */
    @Override
    public void checkCollisions() {
        this.moveStep();
    }

    /**
     * The hero's stun is counted down by GameCanvas before the hero's update, so that the stun
     * of 2 that the skill states set each frame keeps the hero drawn and a hit (12) blinks.
     */
    @Override
    public void postUpdate() {
    }

    /**
     * Outside scene mode (flag 8), the hero starts idle with moveMode bits 16777217 set, ground
     * flags reset, and both effect players dropped so that drawing rebuilds them.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.visible = true;
        if (!GameCanvas.hasSceneFlag((byte) 8)) {
            this.moveMode |= 16777217;
            this.resetGroundFlags();
            this.setAction(0, -1, true);
            this.clearPending();
            this.levelUpPlayer = null;
            this.attackPlayer = null;
        }
    }

    public int getSideKey(boolean forward) {
        // XOR with the facing flag swaps the key: facing one way, "forward" is key 8; after
        // turning it becomes 4. getDiagonalJumpKey mirrors this with keys 64 and 32.
        return this.hasStateFlag(-2147483647) ^ forward ? 8 : 4;
    }

    /**
     * Uses the same XOR as getSideKey: with the facing flag clear, forward is 64 and back is 32,
     * and the two swap when it is set.
     */
    public int getDiagonalJumpKey(boolean forward) {
        return forward != this.hasStateFlag(-2147483647) ? 64 : 32;
    }

    /**
     * Popups and the shared animation are drawn on every frame. The body and its effects are
     * skipped on hidden blink frames, while the skill effect is drawn regardless. Popups take
     * screen coordinates, and the body takes world pixels.
     */
    @Override
    public void drawActor(Graphics graphics) throws IOException {
        if (this.player != null) {
            this.drawPopups(graphics, (this.posX >> 8) - Camera.offsetX, (this.posY >> 8) - Camera.offsetY);
            this.drawPublicAni(graphics);
            // Blinks while the stun timer runs (blink).
            if (this.stunTimer <= 0 || this.visible) {
                this.drawLevelUpEffect(graphics);
                this.player.setPosition(this.posX >> 8, this.posY >> 8);
                this.player.drawWithPalette(graphics, this.suitInfo);
                this.drawAniPlayer(graphics);
                this.drawCastEffect(graphics);
            }
            this.drawSkillEffect(graphics);
        }
    }

	/**
	 * The third cast key, which reads heroSlots[2].
	 */
	public static final int KEY_MASK_C = 2048;	
	public static final int LEVEL_A = 5;
	public static final int LEVEL_B = 8;
	public static final int LEVEL_C = 4;
	public static final int LEVEL_D = 3;

    static AniPlayer[] aniPool = new AniPlayer[2];
    /**
     * One row per combo skill and one key per level; SKILL_COUNT is the row count, 3.
     */
    public static final int[][] skillKeys = {{16384, 16384, 16384},
                                             {16384, 16384, 16384},
                                             {16384, 16384, 16384}};
    /**
     * Frames per combo level. A row's length is its chain length, so each skill runs three steps
     * before its bit leaves skillMask.
     */
    public static final int[][] skillAnims = {{18, 19, 20},
            									{21, 22, 23},
            									{24, 25, 26}
            									};
	public static final int SKILL_COUNT = skillKeys.length;
	/**
	 * Shared by all instances, so only one such effect plays at a time.
	 */
	private static AniPlayer castAni = null;
    /**
     * Set by the mid-air jump in tryDodge and cleared only in tryLand.
     */
    private static boolean dodgeLatch;
}
