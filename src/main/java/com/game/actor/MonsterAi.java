/*
 * Runs the per-tick behaviour of several actor kinds: updateLogic looks up
 * ResourceLoader.classKinds for the actor and, unless the static frozen flag is set, calls one of
 * seven update routines. Each routine treats state flag 1074266112 as a first-tick cue, clearing
 * it and loading level and tuning values through readActorInt. On later ticks it consumes the hit
 * flag 1074790400, advances a state machine keyed on aiState and animFrame, and moves the actor.
 * The generic monster path chains handleDamage, updateState and chooseNextState, where rollState
 * picks the next behaviour from cumulative percentage thresholds. Positions and velocities carry 8
 * fractional bits, so >> 8 gives pixels and a further / 16 gives a tile index.
 */
package com.game.actor;

import com.a.a.f.ResourceLoader;
import com.soldarex.effect.Camera;
import com.soldarex.effect.TransitionEffects;
import com.valvotia.mdl.ani.Player;
import game.GameCanvas;
import game.GameUtil;

public class MonsterAi extends Actor {
   private static final byte ATTACK_LIGHT = 0;
   private static final byte ATTACK_MEDIUM = 1;
   private static final byte ATTACK_HEAVY = 2;
   public static final byte STATE_TURN = 9;
   public static final byte STATE_NONE = 10;
   public static final byte STATE_FLEE = 11;
   private static final byte PHASE_START = 0;
   private static final byte PHASE_LOOP = 1;
   private static final byte PHASE_END = 2;
   static final int BOSS_STATE_SLIDE = 9;
   static final int BOSS_STATE_CHARGE = 10;
   static final int BOSS_STATE_FIRE = 11;
   static final int BOSS_STATE_RECOVER = 12;
   static final int CHASE_SPEED = 7;
   static final int DASH_SPEED = 9;
   static final int AIM_OFFSET_Y = 110;
   /**
    * While true, updateLogic skips the per-kind dispatch for every actor of this class, and
    * super.updateLogic still runs.
    */
   public static boolean frozen;
   // while set, monsters turn to lockedDirection every tick
   static boolean directionLocked;
   static int lockedDirection;
   static final int AIM_OFFSET_X = 70;
   static final int VIEW_MARGIN = 15;
   static final int SHOT_COUNT = 4;
   static final int MIN_HITS = 2;
   static final int COMBO_COUNT = 3;
   static final int PROJ_ANIM_SLIDE = 9;
   static final int PROJ_ANIM_SLIDE_ALT = 10;
   static final int AIM_RATE = 3;
   public static final int NO_TARGET = 0;
   /**
    * Indexed first by aiState: row 3 holds one animation per attack type (light, medium, heavy),
    * row 5 is the hurt chain walked by updateHurt, row 6 is empty and row 10 holds -1. The code
    * compares animFrame against these entries to tell which step of a state is playing.
    */
   public static final int[][] STATE_ANIMS = new int[][]{{4, 5}, {6}, {7}, {8, 9, 10}, {21, 23}, {0, 1, 2, 18, 20}, new int[0], {14}, {19}, {6}, {-1}};
   /**
    * SLOT_MODE and SLOT_OWNER index counters for projectiles; SLOT_FIRE_MODE, SLOT_SHOTS and
    * SLOT_HITS index the boss's counters. Both sets reuse the same low counter slots.
    */
   public static short SLOT_MODE = 0;
   public static short SLOT_OWNER = 1;
   public static int SLOT_FIRE_MODE = 0;
   public static int SLOT_SHOTS = 1;
   public static int SLOT_HITS = 2;
   public static int SLOT_AIM_Y = 3;
   /**
    * Starts at 40 and is overwritten from actor data on the first tick of updateMonster; it is the
    * chance of a step reversal plus a walk when a run or turn roll finds the hero out of range.
    */
   private short approachChance = 40;
   private short heavyAttackRange;
   private short nearDistance;
   private short turnDistance;
   private short lightAttackRoll;
   private short mediumAttackRoll;
   private short heavyAttackRoll;
   private short walkRoll;
   private short runRoll;
   private short turnRoll;
   private short idleRoll;
   private short specialRoll;
   private short resist;
   private short waitChance;
   private short fleeChance;
   private short fleeHp;
   private short stunChance;
   private short walkTime;
   private short turnTime;
   private short runTime;
   private short idleTime;
   private short waitTime;
   private short attackType;
   private short attackRange;
   private short lightAttackRange;
   private short mediumAttackRange;
   /**
    * Lets rollStun roll only once per hurt animation; updateHurt sets it again when that
    * animation's end cue arrives.
    */
   private boolean stunRollReady = true;

   private boolean isAtMost(int value, int limit) {
      return value <= limit;
   }

   /**
    * The roll passes when randomInt(0, 100) is at most percent, so a percent of 100 or more always
    * passes.
    */
   private boolean rollChance(int percent) {
      return GameUtil.randomInt(0, 100) <= percent;
   }

   private void prepareAttack(int type) {
   }

   private void finishAttack(int type) {
   }

   /**
    * Copies the loaded range for the chosen attack type into attackRange, which the attack case of
    * chooseNextState tests before it commits. A type other than 0, 1 or 2 leaves the previous
    * range in place.
    */
   private void selectAttackRange(int type) {
      if (type == 0) {
         this.attackRange = this.lightAttackRange;
      } else if (type == 1) {
         this.attackRange = this.mediumAttackRange;
      } else if (type == 2) {
         this.attackRange = this.heavyAttackRange;
      }

   }

   private void playAttackAnim(int type) {
      if (type == 0) {
         this.playAnim(STATE_ANIMS[3][0]);
      } else if (type == 1) {
         this.playAnim(STATE_ANIMS[3][1]);
      } else if (type == 2) {
         this.playAnim(STATE_ANIMS[3][2]);
      }

   }

   /**
    * Acts on rollState's result. A result of -1 matches no case and leaves the state unchanged. An
    * attack roll that finds the hero outside attackRange, and a run or turn roll that neither
    * approaches nor turns, call this method again, so re-rolling continues until a case settles.
    */
   private void chooseNextState() {
      switch(this.rollState()) {
      case 0:
         // When the hero is not on the opposite side and is within nearDistance, reverseStep runs
         // before the idle, walk or run state begins.
         if (!this.isOppositeSide(GameCanvas.player) && this.isNear(this.nearDistance, false)) {
            this.reverseStep();
         }

         this.enterState(0, true);
         break;
      case 1:
         if (!this.isOppositeSide(GameCanvas.player) && this.isNear(this.nearDistance, false)) {
            this.reverseStep();
         }

         // Close enough for turnDistance overrides the rolled walk and enters the turn state 9
         // instead.
         if (this.isNear(this.turnDistance, false)) {
            this.enterState(9, true);
         } else {
            this.enterState(1, true);
         }
         break;
      case 2:
         if (!this.isOppositeSide(GameCanvas.player) && this.isNear(this.nearDistance, false)) {
            this.reverseStep();
         }

         if (this.isNear(this.turnDistance, false)) {
            this.enterState(9, true);
         } else if (this.isNear(this.nearDistance, false)) {
            this.enterState(2, true);
         } else if (this.rollChance(this.approachChance)) {
            this.reverseStep();
            this.enterState(1, true);
         } else {
            this.chooseNextState();
         }
         break;
      case 3:
         // An attack is entered only in range; otherwise the roll is discarded and repeated.
         if (this.isNear(this.attackRange, true)) {
            this.enterState(3, true);
         } else {
            this.chooseNextState();
         }
         break;
      case 6:
         this.enterState(6, true);
         break;
      case 9:
         if (this.isNear(this.nearDistance, false)) {
            this.enterState(9, true);
         } else if (this.rollChance(this.approachChance)) {
            this.reverseStep();
            this.enterState(1, true);
         } else {
            this.chooseNextState();
         }
      }

   }

   /**
    * Dispatch on aiState; states 6 and 10 and unknown values do nothing here.
    */
   private void updateState() {
      switch(this.aiState) {
      case 0:
         this.updateIdle();
         break;
      case 1:
         this.updateWalk();
         break;
      case 2:
         this.updateRun();
         break;
      case 3:
         this.updateAttack();
         break;
      case 4:
         // Death state: the end cue of the first death animation (21) starts the second (23) and
         // sets state flag 1075838976. The end cue of any other frame removes the actor.
         if (this.player.hasFlag(4)) {
            if (this.animFrame == STATE_ANIMS[4][0]) {
               this.playAnim(STATE_ANIMS[4][1]);
               this.setStateFlag(1075838976);
               // The same five-value animId test appears in updateMonster; only those actors drive
               // the TransitionEffects timer and bar.
               if (this.animId == 12 || this.animId == 13 || this.animId == 15 || this.animId == 16 || this.animId == -1) {
                  TransitionEffects.setEffectTimer(0, 14);
               }

               // Undoes the Player.slowMode that handleDamage switched on for a killing blow when
               // actor field 16437 is positive.
               if (this.readActorInt(16437) > 0) {
                  Player.slowMode = false;
               }
            } else {
               this.deactivate(false);
            }
         }
         break;
      case 5:
         this.updateHurt();
         break;
      case 6:
      case 10:
      default:
         break;
      case 7:
         this.updateDodge();
         break;
      case 8:
         this.updateWait();
         break;
      case 9:
         this.updateTurn();
         break;
      case 11:
         this.updateFlee();
      }

   }

   private void updateIdle() {
      this.frameCounter += Player.getStepIncrement();
      if (!this.isOppositeSide(GameCanvas.player) && this.isNear(this.nearDistance, false)) {
         this.reverseStep();
      }

      // Both sides scale by Player.getStepIncrement(), so the idle time is counted in update ticks
      // whatever the step size; with idleTime 30 and a step of 2, the counter must reach 60.
      if (this.frameCounter >= this.idleTime * Player.getStepIncrement()) {
         this.chooseNextState();
      }

   }

   private void updateWalk() {
      this.frameCounter += Player.getStepIncrement();
      // Walking and running call reverseStep whenever isBlockedAhead reports the tile ahead as
      // unusable.
      if (this.isBlockedAhead()) {
         this.reverseStep();
      }

      if (this.frameCounter >= this.walkTime * Player.getStepIncrement()) {
         this.chooseNextState();
      }

   }

   private void updateRun() {
      this.frameCounter += Player.getStepIncrement();
      if (this.isBlockedAhead()) {
         this.reverseStep();
      }

      if (this.frameCounter >= this.runTime * Player.getStepIncrement()) {
         this.chooseNextState();
      }

   }

   private void updateTurn() {
      this.frameCounter += Player.getStepIncrement();
      // The turn ends after turnTime ticks, scaled like the other timers, or early once
      // isEdgeReached reports an edge.
      if (this.frameCounter >= this.turnTime * Player.getStepIncrement() || this.isEdgeReached()) {
         this.chooseNextState();
      }

   }

   /**
    * An end cue re-rolls the state first. The rest of the method still runs in that tick, so the
    * shot or interact below acts under whatever state was just chosen.
    */
   private void updateAttack() {
      if (this.player.hasFlag(4)) {
         this.chooseNextState();
      }

      // A non-negative value in field 16438 names the class of shot to spawn. With none, the
      // attack just calls interact each tick.
      if (this.readActorInt(16438) >= 0) {
         if (this.canAnimate()) {
            if (this.getAnimD() != 5) {
               this.interact();
            } else {
               this.readBox(2, Actor.clipRect);
               // The spawn point is the top-left of box 2, shifted into fixed point. The shot is
               // flipped when the monster faces left (facingDir -1).
               Actor shot = Actor.spawnActor(this.readActorInt(16438), Actor.clipRect[0] << 8, Actor.clipRect[1] << 8, this.facingDir() == -1);
               if (shot != null) {
                  // The shot takes a full copy of the attacker's stats, so its damage (stats[4],
                  // which loseHp receives elsewhere in this class) matches the attacker. Zeroing
                  // stats[0] and stats[6] keeps the rest.
                  System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                  shot.stats[6] = 0;
                  shot.stats[0] = 0;
               }
            }
         }
      } else {
         this.interact();
      }

   }

   private void updateHurt() {
      // During the first two hurt frames (0 and 1) a successful stun roll cancels the hurt and
      // counter-attacks with the last rolled attack type.
      if ((this.animFrame == STATE_ANIMS[5][0] || this.animFrame == STATE_ANIMS[5][1]) && this.rollStun()) {
         this.enterState(3, true);
      } else if (this.player.hasFlag(4)) {
         this.stunRollReady = true;
         // A hurt that began on frame 2 plays 20, then 18. When 18 ends the monster flees, waits
         // or idles, while hurt frames 0 and 1 go straight back to idle.
         if (this.animFrame != STATE_ANIMS[5][0] && this.animFrame != STATE_ANIMS[5][1]) {
            if (this.animFrame == STATE_ANIMS[5][2]) {
               this.playAnim(STATE_ANIMS[5][4]);
            } else if (this.animFrame == STATE_ANIMS[5][4]) {
               this.playAnim(STATE_ANIMS[5][3]);
            } else if (this.animFrame == STATE_ANIMS[5][3]) {
               // The flee roll comes first and needs stats[0] at or below fleeHp as well. For
               // example, with fleeChance 30 and fleeHp 50, a monster on 60 HP never flees and
               // falls through to the wait roll.
               if (this.rollChance(this.fleeChance) && this.stats[0] <= this.fleeHp) {
                  this.enterState(11, true);
               } else if (this.rollChance(this.waitChance)) {
                  this.enterState(8, true);
               } else {
                  this.enterState(0, true);
               }
            }
         } else {
            this.enterState(0, true);
            // Clears the animation-player flag 8 that handleDamage set when the hit landed.
            this.player.clearFlag(8);
         }
      }

   }

   private void updateDodge() {
      if (this.player.hasFlag(4)) {
         this.chooseNextState();
      }

   }

   private void updateWait() {
      // Unlike the other timed states this counts single ticks and ignores the step increment, so
      // waitTime is a raw tick count.
      this.frameCounter++;
      if (this.frameCounter >= this.waitTime) {
         this.chooseNextState();
      }

   }

   private void updateFlee() {
      // A fleeing monster vanishes as soon as its box no longer overlaps the camera view box.
      if (!GameUtil.rectsOverlap(Camera.viewBox, Actor.copyActorBox(this.actorId, Actor.clipRect))) {
         this.deactivate(false);
      }

   }

   private boolean isBlockedAhead() {
      // Reads the tile under the monster's origin. For example, posX 8192 is pixel 32 and tile
      // column 2. The method is true when the monster touched water, or when it is not blocked on
      // the right and that tile's type fails Actor.isTypeInRange.
      int tile = GameCanvas.mapDraw.mapData.getTileAt((this.posX >> 8) / 16, (this.posY >> 8) / 16);
      return this.touchedWater || !this.blockedRight && !Actor.isTypeInRange(tile);
   }

   private boolean isEdgeReached() {
      return this.touchedLeft || !this.blockedLeft2;
   }

   private boolean rollStun() {
      boolean stunned = false;
      // A true result also sets stunTimer to 10; a failed or skipped roll leaves stunTimer
      // untouched.
      if (this.stunRollReady) {
         this.stunRollReady = false;
         if (GameUtil.randomInt(0, 100) <= this.stunChance) {
            this.stunTimer = 10;
            stunned = true;
         }
      }

      return stunned;
   }

   /**
    * Consumes the hit flag 1074790400 that projectiles in this class raise on actors they strike.
    * A lethal hit enters death (4) with its animation, a dodge enters state 7, and any other hit
    * enters state 5 through setAiState, which plays no animation.
    */
   private void handleDamage() {
      if (this.hasStateFlag(1074790400)) {
         if (this.stats[0] <= 0) {
            this.enterState(4, true);
            // A positive field 16437 makes the killing blow flash the screen for 16 ticks with
            // period 3 and turn on Player.slowMode.
            if (this.readActorInt(16437) > 0) {
               GameCanvas.flashTimer = 16;
               GameCanvas.flashPeriod = 3;
               GameCanvas.flashColor = 16711680;
               Player.slowMode = true;
            }
         } else if (this.dodged) {
            this.dodged = false;
            this.enterState(7, true);
         } else {
            this.setAiState(5);
         }

         this.clearStateFlag(1074790400);
         // Clearing flag 4 drops any end cue left from the interrupted animation. updateMonster
         // calls updateState right after this, and without the clear the new hurt state could act
         // on the old cue in the same tick.
         this.player.clearFlag(4);
         this.player.setFlag(8);
         // Struck with the hero behind it (not on the side it faces), the monster turns round.
         if (!this.isOppositeSide(GameCanvas.player)) {
            this.reverseStep();
         }
      }

   }

   private void idleTick() {
   }

   private void walkTick() {
   }

   private void runTick() {
   }

   private void attackTick() {
   }

   private void specialTick() {
   }

   // Picks the next behaviour from the cumulative percentage thresholds loaded by updateMonster.
   private int rollState() {
      // Thresholds are cumulative and tested in order. For example, with light 10, medium 20,
      // heavy 30, walk 50, run 60, turn 70, idle 90 and special 100, a roll of 25 selects a heavy
      // attack and a roll of 55 selects run. Any roll above specialRoll returns -1.
      int state = 3;
      // GameUtil.randomInt is called with 0 and 100, and isAtMost compares with <=, so a threshold
      // of 100 or more always passes whatever the upper bound's inclusivity.
      int roll = GameUtil.randomInt(0, 100);
      if (this.isAtMost(roll, this.lightAttackRoll)) {
         // Only attack results set attackType and attackRange; other results keep the previous
         // attack type for later use.
         this.attackType = 0;
         this.selectAttackRange(this.attackType);
      } else if (this.isAtMost(roll, this.mediumAttackRoll)) {
         this.attackType = 1;
         this.selectAttackRange(this.attackType);
      } else if (this.isAtMost(roll, this.heavyAttackRoll)) {
         this.attackType = 2;
         this.selectAttackRange(this.attackType);
      } else if (this.isAtMost(roll, this.walkRoll)) {
         state = 1;
      } else if (this.isAtMost(roll, this.runRoll)) {
         state = 2;
      } else if (this.isAtMost(roll, this.turnRoll)) {
         state = 9;
      } else if (this.isAtMost(roll, this.idleRoll)) {
         state = 0;
      } else if (this.isAtMost(roll, this.specialRoll)) {
         state = 6;
      } else {
         state = -1;
      }

      return state;
   }

   @Override
   public boolean setAiState(int state) {
      super.setAiState(state);
      switch(this.aiState) {
      default:
         return false;
      }
   }

   /**
    * Despite taking no hero position, the result depends only on the monster. It is true when the
    * monster is more than range pixels from startX and faces further away from it. With class flag
    * 8 it is also true when it touched water or the tile below its front foot is open. For
    * example, x 200, home 100, range 50 and facing +1 give (100 - 200) * 1 < 0, so true.
    */
   public boolean isPlayerApproaching(int range) {
      boolean approaching = false;
      if (range > 0) {
         int x = this.posX >> 8;
         int homeX = this.startX >> 8;
         this.readBox(1, Actor.clipRect);
         // The row is the one just below box 1's bottom edge. The column is at the box's left or
         // right edge, whichever the monster faces.
         int row = Actor.clipRect[3] / 16 + 1;
         int col = (this.facingDir() == -1 ? Actor.clipRect[0] : Actor.clipRect[2]) / 16;
         int tile = GameCanvas.mapDraw.mapData.getTileAt(col, row);
         // Tile values below 10 count as open, except 2.
         boolean openTile = tile < 10 && tile != 2;
         if (Math.abs(x - homeX) > range && (homeX - x) * this.facingDir() < 0 || this.hasClassFlag(8) && (this.touchedWater || openTile)) {
            approaching = true;
         }
      }

      return approaching;
   }

   @Override
   public boolean enterState(int state, boolean playAnim) {
      super.setAiState(state);
      if (playAnim) {
         switch(this.aiState) {
         case 0:
            this.playAnim(STATE_ANIMS[0][0]);
            break;
         case 1:
            this.playAnim(STATE_ANIMS[1][0]);
            break;
         case 2:
            this.playAnim(STATE_ANIMS[2][0]);
            break;
         case 3:
            this.playAttackAnim(this.attackType);
            break;
         case 4:
            this.playAnim(STATE_ANIMS[4][0]);
            break;
         case 7:
            this.playAnim(STATE_ANIMS[7][0]);
            break;
         case 8:
            this.playAnim(STATE_ANIMS[8][0]);
            break;
         case 9:
            this.playAnim(STATE_ANIMS[9][0]);
            // Entering the turn state negates the horizontal velocity.
            this.velX = -this.velX;
            break;
         case 10:
            this.playAnim(STATE_ANIMS[10][0]);
         }
      }

      return true;
   }

   public void updateMonster() {
      // First tick: loads level and all tuning values, then picks an initial state at once, so the
      // monster has a state before its first movement step.
      if (this.hasStateFlag(1074266112)) {
         this.clearStateFlag(1074266112);
         this.fallIntegrate();
         short level;
         // With scene flag 16 the monster uses the hero's stats[19] as its level instead of field
         // 16410.
         if (GameCanvas.hasSceneFlag((byte) 16)) {
            level = GameCanvas.player.stats[19];
         } else {
            level = this.readActorInt(16410);
         }

         this.stats[37] = this.readActorInt(16411);
         this.levelUp(level);
         this.lightAttackRoll = this.readActorInt(16412);
         this.mediumAttackRoll = this.readActorInt(16413);
         this.heavyAttackRoll = this.readActorInt(16414);
         this.walkRoll = this.readActorInt(16415);
         this.runRoll = this.readActorInt(16416);
         this.turnRoll = this.readActorInt(16417);
         this.idleRoll = this.readActorInt(16418);
         this.specialRoll = this.readActorInt(16419);
         // The dodge chance that takeDamage rolls keeps the loaded value as well.
         this.dodgeChance = this.resist = this.readActorInt(16420);
         this.stunChance = this.readActorInt(16421);
         this.waitChance = this.readActorInt(16422);
         this.fleeChance = this.readActorInt(16423);
         this.approachChance = this.readActorInt(16424);
         this.fleeHp = this.readActorInt(16425);
         this.walkTime = this.readActorInt(16426);
         this.turnTime = this.readActorInt(16427);
         this.runTime = this.readActorInt(16428);
         this.idleTime = this.readActorInt(16429);
         this.nearDistance = this.readActorInt(16430);
         this.lightAttackRange = this.readActorInt(16431);
         this.mediumAttackRange = this.readActorInt(16432);
         this.heavyAttackRange = this.readActorInt(16433);
         this.turnDistance = this.readActorInt(16434);
         this.skillSlots[0] = this.readActorInt(16436);
         // Writes a static on Actor, so the last monster initialised sets it for all.
         Actor.maxHpForCast = this.readActorInt(16435);
         this.chooseNextState();
         if (this.animId == 12 || this.animId == 13 || this.animId == 15 || this.animId == 16 || this.animId == -1) {
            TransitionEffects.startBar(this.stats[1]);
         }
      } else {
         // Per-tick order: apply damage, update the bar, try skill slot 0, run the state, then
         // move. Movement and the locked-direction turn are both skipped while state flag
         // -2147483520 is set.
         this.handleDamage();
         if (this.animId == 12 || this.animId == 13 || this.animId == 15 || this.animId == 16 || this.animId == -1) {
            TransitionEffects.updateBar(this.stats[0]);
         }

         this.tryReleaseSkill(0);
         this.updateState();
         if (!this.hasStateFlag(-2147483520)) {
            this.moveStep();
         }

         if (directionLocked && !this.hasStateFlag(-2147483520)) {
            this.turnBy(lockedDirection);
         }
      }

   }

   /**
    * Frames 4 and 15 are the impact animations this method plays. In them the shot only waits for
    * the end cue and then vanishes.
    */
   void updateProjectile() {
      if (this.hasStateFlag(1074266112)) {
         this.clearStateFlag(1074266112);
      } else if (this.animFrame != 4 && this.animFrame != 15) {
         // Mode 0 shots hit the hero: a hit costs stats[4] HP, plays hero animation 0 if loseHp
         // returns true, and always removes the shot.
         if (this.counters[SLOT_MODE] == 0) {
            if (this.overlapsActorSafe(GameCanvas.player)) {
               if (GameCanvas.player.loseHp(this.stats[4])) {
                  GameCanvas.player.playAnim(0);
               }

               this.deactivate(false);
               return;
            }

            int link = GameCanvas.activeHead;
            // Shots with animId 49 walk the active list (activeHead, then nextActor until -1).
            // They raise the hit flag on a kind-306 actor whose linkState differs from the shot's
            // owner counter, and they stop at kind 305.
            if (this.animId == 49) {
               for (int index = GameCanvas.activeHead; index != -1; index = GameCanvas.nextActor[index]) {
                  Actor other = GameCanvas.actors[index];
                  if (ResourceLoader.classKinds[other.classId] == 306 && other.linkState != this.counters[SLOT_OWNER] && this.overlapsActorSafe(other)) {
                     other.setStateFlag(1074790400);
                     this.deactivate(false);
                     return;
                  }

                  if (ResourceLoader.classKinds[other.classId] == 305 && this.overlapsActorSafe(other)) {
                     this.deactivate(false);
                     return;
                  }
               }

               this.moveStep();
               // This variant also ends on spikes and side walls after moving; the other mode 0
               // shots end only on water.
               if (this.touchedWater || this.blockedSpike || this.blockedSide) {
                  this.deactivate(false);
                  return;
               }
            } else {
               while (link != -1) {
                  Actor other = GameCanvas.actors[link];
                  if (ResourceLoader.classKinds[other.classId] == 305 || ResourceLoader.classKinds[other.classId] == 301) {
                     if (this.overlapsActorSafe(other)) {
                        this.deactivate(false);
                        return;
                     }
                  }

                  link = GameCanvas.nextActor[link];
               }

               this.moveStep();
               if (this.touchedWater) {
                  this.deactivate(false);
               }
            }
         } else {
            // Non-zero mode shots strike other actors. The first qualifying hit plays an impact
            // animation and stops the scan, so at most one actor is hit per tick.
            for (int link = GameCanvas.activeHead; link != -1; link = GameCanvas.nextActor[link]) {
               Actor other = GameCanvas.actors[link];
               // Kind 406 reacts only while its own frame is 0, and kind 306 uses overlapsActor
               // rather than overlapsActorSafe. Both are struck only while the shot's frame is
               // below 11.
               if (ResourceLoader.classKinds[other.classId] == 406 && other.animFrame == 0 && this.overlapsActorSafe(other)) {
                  if (this.animFrame < 11) {
                     other.setStateFlag(1074790400);
                     this.playAnim(4);
                     return;
                  }
               } else if (ResourceLoader.classKinds[other.classId] == 305 || ResourceLoader.classKinds[other.classId] == 301) {
                  if (this.animFrame == 9 || this.animFrame == 10) {
                     if (this.overlapsActorSafe(other)) {
                        this.playAnim(4);
                        return;
                     }
                  }
               } else if (ResourceLoader.classKinds[other.classId] == 304) {
                  if (this.animFrame == 9 || this.animFrame == 10) {
                     if (this.overlapsActorSafe(other)) {
                        other.setStateFlag(1074790400);
                        this.playAnim(4);
                        return;
                     }
                  }
               } else if (ResourceLoader.classKinds[other.classId] == 306) {
                  if (this.overlapsActor(other) && this.animFrame < 11) {
                     other.setStateFlag(1074790400);
                     this.playAnim(4);
                     return;
                  }
               }

               // Independent of the kind checks above, any actor with class flag 1 that is alive,
               // not stunned, has state flag -2147483640 and overlaps can take damage.
               if ((ResourceLoader.classFlags[other.classId] & 1) != 0) {
                  if (other.stats[0] > 0 && other.stunTimer <= 0) {
                     if (other.hasStateFlag(-2147483640) && this.overlapsActorSafe(other)) {
                        if (other.loseHp(this.stats[4])) {
                           // Frames 11 to 14 cancel the target's action unless a roll of its skill
                           // slot 0 (rollSkillHit) lands on it or that skill is already active;
                           // frames below 4 and 9 or 10 end that skill and cancel its action.
                           if (this.animFrame >= 11 && this.animFrame <= 14 && !this.rollSkillHit(other, 0) && !other.skillActive[0]) {
                              other.playAnim(0);
                           }

                           if (this.animFrame < 4 || this.animFrame == 9 || this.animFrame == 10) {
                              other.endSkill(0);
                              other.playAnim(0);
                           }
                        }

                        // Frames below 4 and frames 9 and 10 end in impact animation 4, and frames
                        // 11 to 14 in 15. Other frames keep the shot flying after a hit.
                        if (this.animFrame < 4 || this.animFrame == 9 || this.animFrame == 10) {
                           this.playAnim(4);
                           break;
                        }

                        if (this.animFrame >= 11 && this.animFrame <= 14) {
                           this.playAnim(15);
                           break;
                        }
                     }
                  }
               }
            }
         }

         // Frames 9 and 10 move through moveStep and burst on water or a tile. All other frames
         // integrate velocity and acceleration directly, without tile collision.
         if (this.animFrame != 9 && this.animFrame != 10) {
            this.velX += this.accX;
            this.velY += this.accY;
            this.posX += this.velX;
            this.posY += this.velY;
         } else {
            this.moveStep();
            if (this.touchedWater || this.touchedTile) {
               this.playAnim(4);
               return;
            }
         }

         // A shot more than 15 pixels outside the view on either axis is removed.
         if (this.isOutOfView(15, 15)) {
            this.deactivate(false);
         }
      } else if (this.player.hasFlag(4)) {
         this.deactivate(false);
      }

   }

   /**
    * Alternates two animations: frame 0 waits for its end cue, and frame 1 deals field 16399
    * damage to an overlapping hero on every tick it lasts.
    */
   void updateTrap() {
      if (this.animFrame == 0) {
         if (this.player.hasFlag(4)) {
            this.playAnim(1);
         }
      } else if (this.animFrame == 1) {
         if (this.overlapsActorSafe(GameCanvas.player) && GameCanvas.player.loseHp(this.readActorInt(16399))) {
            GameCanvas.player.playAnim(0);
         }

         if (this.player.hasFlag(4)) {
            this.playAnim(0);
         }
      }

   }

   /**
    * Frames 33 and 32 are the animations this method gives to the shots it spawns. An actor of
    * this kind in either frame moves as a shot, hurting the hero and vanishing when blocked.
    */
   void updateBoss() {
      int leftSpeed = -7;
      HeroActor hero = GameCanvas.player;
      if (this.animFrame == 33) {
         if (this.hasStateFlag(1074266112)) {
            this.clearStateFlag(1074266112);
         } else {
            if (this.overlapsActorSafe(hero) && hero.loseHp(this.stats[4])) {
               hero.playAnim(0);
            }

            this.moveStep();
            if (this.blockedAny) {
               this.deactivate(false);
            }
         }
      } else if (this.animFrame == 32) {
         if (this.hasStateFlag(1074266112)) {
            this.clearStateFlag(1074266112);
         } else {
            if (this.overlapsActorSafe(hero) && hero.loseHp(this.stats[4])) {
               hero.playAnim(0);
            }

            this.moveStep();
            this.readBox(1, Actor.clipRect);
            if (this.blockedAny || this.blockedSide) {
               this.deactivate(false);
            }
         }
      } else if (this.hasStateFlag(1074266112)) {
         short level = this.readActorInt(16410);
         this.stats[37] = this.readActorInt(16411);
         this.levelUp(level);
         this.clearStateFlag(1074266112);
         this.setAiState(0);
         // Clears bit 0 of moveMode, which initialize sets (with 16777217) for class-flag-8
         // actors.
         this.moveMode &= -2;
         this.fallIntegrate();
         TransitionEffects.startBar(this.stats[1]);
      } else {
         if (this.hasStateFlag(1074790400)) {
            if (this.stats[0] <= 0) {
               this.setAiState(4);
               this.playAnim(21);
               if (this.readActorInt(16437) > 0) {
                  GameCanvas.flashTimer = 16;
                  GameCanvas.flashPeriod = 3;
                  GameCanvas.flashColor = 16711680;
                  Player.slowMode = true;
               }
            } else {
               this.setAiState(5);
            }

            this.clearStateFlag(1074790400);
         }

         // Fixed for the whole tick; later playAnim calls in the same tick do not change it.
         boolean animDone = this.player.hasFlag(4);
         ++this.frameCounter;
         TransitionEffects.updateBar(this.stats[0]);
         int dx;
         switch(this.aiState) {
         case 0:
            if (animDone) {
               if (!this.isOppositeSide(hero)) {
                  this.reverseStep();
               }

               // On each idle end cue, a roll below 35 (35%) starts a charge. A roll below 80
               // (45%) starts the fire sequence, aiming at the hero or at the camera with about
               // even odds. Otherwise the cue is cleared and idle waits for the next one.
               int roll = GameUtil.randomInt(0, 100);
               if (roll < 35) {
                  this.setAiState(1);
                  this.playAnim(6);
               } else if (roll < 80) {
                  this.setAiState(10);
                  this.endAllSkills();
                  this.interact();
                  this.playAnim(25);
                  this.counters[SLOT_HITS] = 0;
                  if (GameUtil.randomInt(0, 100) > 50) {
                     this.counters[SLOT_FIRE_MODE] = 0;
                     this.counters[SLOT_SHOTS] = 0;
                  } else {
                     this.counters[SLOT_FIRE_MODE] = 1;
                  }
               } else {
                  this.player.clearFlag(4);
               }
            }
            break;
         case 1:
            // stunTimer is forced to 1 on every tick of the charge and fire states.
            this.stunTimer = 1;
            if (this.overlapsActorSafe(hero) && hero.loseHp(this.stats[4])) {
               hero.playAnim(0);
            }

            if (!this.isOppositeSide(hero)) {
               this.setAiState(9);
               // Once past the hero, the charge decelerates over about 15 ticks. For example, velX
               // 2048 gives accX -136. If nothing else changes velX, state 9 drops to 300 or below
               // after 13 ticks (280) and the boss returns to idle.
               this.accX = -this.velX / 15;
            }
            break;
         case 2:
         case 3:
         case 6:
         case 7:
         case 8:
         default:
            break;
         case 4:
            if (animDone) {
               if (this.animFrame == 21) {
                  this.playAnim(34);
                  this.setStateFlag(1075838976);
                  TransitionEffects.setEffectTimer(0, 14);
                  if (this.readActorInt(16437) > 0) {
                     Player.slowMode = false;
                  }
               } else {
                  this.deactivate(false);
               }
            }
            break;
         case 5:
            if (animDone) {
               if (this.animFrame == 2) {
                  this.playAnim(20);
               } else if (this.animFrame != 20 && this.counters[SLOT_HITS] < 3) {
                  this.setAiState(0);
                  this.playAnim(4);
                  this.counters[SLOT_HITS]++;
               } else {
                  this.setAiState(10);
                  this.endAllSkills();
                  this.playAnim(25);
                  this.counters[SLOT_HITS] = 0;
                  if (GameUtil.randomInt(0, 100) > 50) {
                     this.counters[SLOT_FIRE_MODE] = 0;
                     this.counters[SLOT_SHOTS] = 0;
                  } else {
                     this.counters[SLOT_FIRE_MODE] = 1;
                  }
               }
            }
            break;
         case 9:
            if (Math.abs(this.velX) > 300 && !this.touchedWater) {
               break;
            }

            this.setAiState(0);
            this.playAnim(4);
            break;
         case 10:
            this.stunTimer = 1;
            if (this.animFrame == 25) {
               if (animDone) {
                  this.playAnim(26);
                  this.frameCounter = 0;
               }
            } else if (this.animFrame == 26) {
               // After 23 ticks of frame 26 the boss starts moving. In fire mode 0 it heads for
               // the hero at 7 pixels per tick (1792 in fixed point). In mode 1 it heads for
               // Camera.cameraX, and it fires once within 15 pixels.
               if (this.frameCounter >= 23) {
                  this.setAiState(11);
                  this.playAnim(27);
                  if (this.counters[SLOT_FIRE_MODE] == 0) {
                     dx = hero.posX - this.posX;
                     // Within one step of the hero, either way it moves, the boss fires.
                     if (Math.abs(dx) <= Math.abs(this.velX)) {
                        this.playAnim(28);
                     } else {
                        this.velX = (dx > 0 ? 7 : leftSpeed) << 8;
                     }
                  } else {
                     dx = Camera.cameraX - (this.posX >> 8);
                     if (Math.abs(dx) < 15) {
                        this.playAnim(8);
                     } else {
                        this.velX = (dx > 0 ? 7 : leftSpeed) << 8;
                     }
                  }
               }
            }
            break;
         case 11:
            this.stunTimer = 1;
            if (this.animFrame == 27) {
               if (this.counters[SLOT_FIRE_MODE] == 0) {
                  dx = hero.posX - this.posX;
                  if (Math.abs(dx) <= Math.abs(this.velX)) {
                     this.playAnim(28);
                  } else {
                     this.velX = (dx > 0 ? 7 : leftSpeed) << 8;
                  }
               } else if (Math.abs(Camera.cameraX - (this.posX >> 8)) < 20 || this.frameCounter > 60) {
                  this.playAnim(8);
               }
            } else if (this.animFrame == 28) {
               if (this.canAnimate()) {
                  this.readBox(2, Actor.clipRect);
                  // Each tick of frame 28 that canAnimate allows drops a shot with animation 33
                  // falling at 4352, which is 17 pixels per tick.
                  Actor shot = Actor.spawnActor(this.readActorInt(16438), Actor.clipRect[0] << 8, Actor.clipRect[1] << 8, false);
                  if (shot != null) {
                     shot.playAnim(33);
                     shot.velY = 4352;
                     System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                     shot.stats[6] = 0;
                     shot.stats[0] = 0;
                  }
               }

               if (animDone) {
                  this.counters[SLOT_SHOTS]++;
                  // The boss moves and fires again until four drops are counted in SLOT_SHOTS,
                  // then goes to recovery with animation 29.
                  if (this.counters[SLOT_SHOTS] >= 4) {
                     this.setAiState(12);
                     this.interact();
                     this.playAnim(29);
                  } else {
                     this.playAnim(27);
                  }
               }
            } else if (this.animFrame == 8) {
               if (this.canAnimate()) {
                  this.readBox(2, Actor.clipRect);
                  Actor shot = Actor.spawnActor(this.readActorInt(16438), Actor.clipRect[0] << 8, Actor.clipRect[1] << 8, false);
                  if (shot != null) {
                     shot.playAnim(32);
                     // Aims at a point 30 pixels (7680 in fixed point) above the hero's origin at
                     // speed 18. Unlike the drop sequence, this single shot goes straight to
                     // recovery animation 30, skipping 29.
                     int angle = GameUtil.atan2Angle(hero.posX - this.posX, hero.posY - 7680 - this.posY);
                     shot.velX = GameUtil.sinScaled(18, angle) << 8;
                     shot.velY = GameUtil.cosScaled(18, angle) << 8;
                     System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                     shot.stats[6] = 0;
                     shot.stats[0] = 0;
                  }
               }

               if (animDone) {
                  this.setAiState(12);
                  this.interact();
                  this.playAnim(30);
               }
            }
            break;
         case 12:
            this.stunTimer = 1;
            // Recovery plays 29, holds 30 until the boss lands on something, then returns to idle
            // after 31.
            if (this.animFrame == 29) {
               if (animDone) {
                  this.playAnim(30);
               }
            } else if (this.animFrame == 30) {
               // a floor on the map's bottom row sets touchedSolid only
               if (this.blockedAny || this.touchedSolid) {
                  this.playAnim(31);
               }
            } else if (this.animFrame == 31 && animDone) {
               this.setAiState(0);
               this.playAnim(4);
            }
         }

         if (!this.hasStateFlag(-2147483520)) {
            this.moveStep();
         }
      }

   }

   void updateFlyer() {
      if (this.animFrame == 6) {
         if (this.hasStateFlag(1074266112)) {
            this.clearStateFlag(1074266112);
         } else {
            this.velX += this.accX;
            this.velY += this.accY;
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.overlapsActorSafe(GameCanvas.player)) {
               if (GameCanvas.player.loseHp(this.stats[4])) {
                  GameCanvas.player.playAnim(0);
               }

               this.deactivate(false);
            }
         }
      } else if (this.hasStateFlag(1074266112)) {
         short level;
         if (GameCanvas.hasSceneFlag((byte) 16)) {
            level = GameCanvas.player.stats[19];
         } else {
            level = this.readActorInt(16410);
         }

         this.stats[37] = this.readActorInt(16411);
         this.levelUp(level);
         this.clearStateFlag(1074266112);
         this.setAiState(0);
         // Picks the flyer's hover offset beside the hero before its first move.
         this.randomizeAim();
      } else {
         // Non-lethal hits only clear the flag; the flyer has no hurt state.
         if (this.hasStateFlag(1074790400)) {
            if (this.stats[0] <= 0) {
               this.setAiState(4);
               this.playAnim(5);
            }

            this.clearStateFlag(1074790400);
         }

         Actor hero = GameCanvas.player;
         hero.readBox(1, Actor.clipRect);
         // `... / 2 << 8` shifts the halved sum, since << binds looser than / and +.
         int centerX = (Actor.clipRect[0] + Actor.clipRect[2]) / 2 << 8;
         int centerY = (Actor.clipRect[1] + Actor.clipRect[3]) / 2 << 8;
         int headY = Actor.clipRect[1] + 3 << 8;
         int bottomY = Actor.clipRect[3] << 8;
         // The target sits counters[2] pixels from the hero box centre on the flyer's own side,
         // and counters[3] pixels above the box bottom. For example, box x 100..120 and bottom 90,
         // a flyer on the left and offsets 70 and 110 give target pixel (40, -20).
         int targetX = ((this.posX <= centerX ? -this.counters[2] : this.counters[2]) << 8) + centerX;
         int targetY = bottomY - (this.counters[3] << 8);
         this.setStateFlag(-2147483392);
         if (this.stats[0] > 0) {
            this.interact();
         }

         ++this.frameCounter;
         // Farther than 80 pixels outside the view the flyer neither thinks nor moves.
         if (!this.isOutOfView(80, 80)) {
            int angle;
            switch(this.aiState) {
            case 0:
               // The flyer steers toward the target at 4 pixels per tick until within one step
               // plus 1 pixel (256). It freezes while the hero is below it and rising.
               if (GameUtil.approxDistanceMax(targetX - this.posX, targetY - this.posY) > GameUtil.approxDistanceMax(this.velX, this.velY) + 256) {
                  if (hero.posY > this.posY && hero.velY < 0) {
                     this.accX = 0;
                     this.velX = 0;
                     this.accY = 0;
                     this.velY = 0;
                     break;
                  }

                  angle = GameUtil.atan2Angle(targetX - this.posX, targetY - this.posY);
                  this.velX = GameUtil.sinScaled(4, angle) << 8;
                  this.velY = GameUtil.cosScaled(4, angle) << 8;
               } else if (hero.stats[0] > 0 && this.frameCounter >= 20) {
                  this.setAiState(9);
                  this.velY = this.velX = this.accY = this.accX = 0;
               }
               break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            default:
               break;
            case 3:
               this.readBox(2, Actor.clipRect);
               // A degenerate (zero-width or zero-height) box 2 means no muzzle this frame, so
               // nothing spawns.
               if (Actor.clipRect[0] != Actor.clipRect[2] && Actor.clipRect[1] != Actor.clipRect[3]) {
                  angle = GameUtil.atan2Angle(centerX - (Actor.clipRect[0] << 8), centerY - (Actor.clipRect[1] << 8));
                  Actor shot = Actor.spawnActor(this.readActorInt(16438), Actor.clipRect[0] << 8, Actor.clipRect[1] << 8, this.facingDir() == -1);
                  if (shot != null) {
                     // Horizontal and vertical scale differ (17 against 27), so the shot travels
                     // steeper than the straight line to the hero centre. speedBase is set to 100
                     // for every flyer shot.
                     shot.velX = GameUtil.sinScaled(17, angle) << 8;
                     shot.velY = GameUtil.cosScaled(27, angle) << 8;
                     shot.speedBase = 100;
                     System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                     shot.stats[6] = 0;
                     shot.stats[0] = 0;
                  }
               }

               if (this.player.hasFlag(4)) {
                  this.setAiState(0);
                  this.playAnim(3);
                  this.randomizeAim();
               }
               break;
            case 4:
               if (this.player.hasFlag(4)) {
                  this.deactivate(false);
               }

               if (this.isOutOfView(10, 10)) {
                  this.deactivate(false);
                  return;
               }
               break;
            case 9:
               if (this.frameCounter >= 15) {
                  this.setAiState(3);
                  this.playAnim(4);
               }
            }

            this.velX += this.accX;
            this.velY += this.accY;
            this.posX += this.velX;
            this.posY += this.velY;
         }
      }
   }

   void randomizeAim() {
      // Offsets stay within 20 of 70 and 110, matching AIM_OFFSET_X and AIM_OFFSET_Y.
      this.counters[2] = GameUtil.randomInt(-20, 20) + 70;
      this.counters[3] = GameUtil.randomInt(-20, 20) + 110;
   }

   @Override
   public void onUpdateHook() {
      // For each other actor with class flag 32, pushX is added to velX before the collision test.
      // It is kept on contact and taken back otherwise, so each touching actor adds one pushX.
      for(int link = GameCanvas.activeHead; link != -1; link = GameCanvas.nextActor[link]) {
         Actor other = GameCanvas.actors[link];
         if (other != this && other.hasClassFlag(32)) {
            if (this.pushX != 0) {
               this.velX += this.pushX;
            }

            if (other != this && this.checkCollision(other)) {
               this.applyHitFlags();
            } else if (this.pushX != 0) {
               this.velX -= this.pushX;
            }
         }
      }

   }

   void updateSeeker() {
      if (this.hasStateFlag(1074266112)) {
         short level;
         if (GameCanvas.hasSceneFlag((byte) 16)) {
            level = GameCanvas.player.stats[19];
         } else {
            // Seekers read level and stats[37] from fields 16408 and 16409, not the 16410 and
            // 16411 the other kinds use.
            level = this.readActorInt(16408);
         }

         this.stats[37] = this.readActorInt(16409);
         this.levelUp(level);
         this.clearStateFlag(1074266112);
         this.setAiState(0);
         this.clearStateFlag(1074266112);
         this.playAnim(3);
         // Only an actor with a non-negative actorId starts with state flag -2147483640 cleared;
         // in idle it then waits for isOppositeSide before waking.
         if (this.actorId >= 0) {
            this.clearStateFlag(-2147483640);
         }
      } else {
         if (this.hasStateFlag(1074790400)) {
            if (this.stats[0] <= 0) {
               this.setAiState(4);
               this.playAnim(5);
            } else {
               this.setAiState(5);
            }

            this.clearStateFlag(1074790400);
         }

         this.setStateFlag(-2147483392);
         HeroActor hero = GameCanvas.player;
         ++this.frameCounter;
         this.interact();
         switch(this.aiState) {
         case 0:
            if (!this.hasStateFlag(-2147483640) && this.actorId >= 0) {
               if (this.isOppositeSide(hero)) {
                  this.setStateFlag(-2147483640);
                  this.playAnim(3);
               }
            } else if (this.animFrame == 3) {
               if (this.player.hasFlag(4)) {
                  this.playAnim(4);
               }
            } else {
               hero.readBox(1, Actor.clipRect);
               int centerX = (Actor.clipRect[0] + Actor.clipRect[2]) / 2 << 8;
               int centerY = (Actor.clipRect[1] + Actor.clipRect[3]) / 2 << 8;
               GameUtil.approxDistanceMax(centerX - this.posX, centerY - this.posY);
               // Homes on the hero box centre at 3 pixels per tick. On contact it deals stats[4]
               // damage and recoils at three times its speed.
               int angle = GameUtil.atan2Angle(centerX - this.posX, centerY - this.posY);
               this.velX = GameUtil.sinScaled(3, angle) << 8;
               this.velY = GameUtil.cosScaled(3, angle) << 8;
               if (this.overlapsActorSafe(hero)) {
                  if (hero.loseHp(this.stats[4])) {
                     hero.playAnim(0);
                  }

                  this.setAiState(9);
                  this.velX = -this.velX * 3;
                  this.velY = -this.velY * 3;
                  // The recoil decelerates over about 15 ticks. For example, velX 768 becomes
                  // -2304 with accX 153, and it is still -9 after 15 ticks. State 9 ends on the
                  // next tick, when velX turns positive while accX is positive.
                  this.accX = -this.velX / 15;
                  this.accY = -this.velY / 15;
               }
            }
            break;
         case 1:
         case 2:
         case 3:
         case 6:
         case 7:
         case 8:
         default:
            break;
         case 4:
            if (this.player.hasFlag(4)) {
               this.deactivate(false);
            }
            break;
         case 5:
            if (this.player.hasFlag(4)) {
               this.playAnim(4);
               this.setAiState(0);
            }
            break;
         case 9:
            if (this.velY < 0 && this.accY <= 0 || this.velY > 0 && this.accY >= 0 || this.velX < 0 && this.accX <= 0 || this.velX > 0 && this.accX >= 0) {
               this.setAiState(0);
               this.accX = 0;
               this.accY = 0;
            }
         }

         this.velX += this.accX;
         this.velY += this.accY;
         this.posX += this.velX;
         this.posY += this.velY;
      }

   }

   void updateSpawner() {
      if (this.hasStateFlag(1074266112)) {
         this.clearStateFlag(1074266112);
      } else {
         ++this.frameCounter;
         // Spawns after field 16400 ticks while the successful-spawn count in counters[0] is below
         // field 16401. Fields 16402 and 16403 enable the left and right entry points.
         if (this.frameCounter >= this.readActorInt(16400) && this.counters[0] < this.readActorInt(16401)) {
            if (this.readActorInt(16402) > 0) {
               // Parses as (Camera.offsetX - 30) << 8, 30 pixels left of the camera offset, at the
               // spawner's height. The tick counter resets even when spawnActor returns null, but
               // only successful spawns are counted.
               Actor spawned = Actor.spawnActor(this.readActorInt(16399), Camera.offsetX - 30 << 8, this.posY, this.facingDir() == -1);
               this.frameCounter = 0;
               if (spawned != null) {
                  this.counters[0]++;
               }
            }

            if (this.readActorInt(16403) > 0) {
               // The right entry point is 30 pixels past viewBox[2].
               Actor spawned = Actor.spawnActor(this.readActorInt(16399), Camera.viewBox[2] + 30 << 8, this.posY, this.facingDir() == -1);
               this.frameCounter = 0;
               if (spawned != null) {
                  this.counters[0]++;
               }
            }
         }
      }

   }

   @Override
   public boolean updateLogic() {
      boolean updated = false;
      if (super.updateLogic() && !frozen) {
         switch(ResourceLoader.classKinds[this.classId]) {
         case 100:
            this.updateMonster();
            break;
         case 102:
            this.updateFlyer();
            break;
         case 105:
            this.updateBoss();
            break;
         case 106:
            this.updateSeeker();
            break;
         case 300:
            this.updateTrap();
            break;
         case 410:
            this.updateSpawner();
            break;
         case 500:
            this.updateProjectile();
         }

         // initialized is cleared after every dispatched tick.
         this.initialized = false;
         updated = true;
      }

      return updated;
   }

   public void updateSubState() {
      switch(this.aiState) {
      case 0:
         this.idleTick();
         break;
      case 1:
         this.walkTick();
         break;
      case 2:
         this.runTick();
         break;
      case 3:
         this.attackTick();
         break;
      case 6:
         this.specialTick();
      }

   }

   @Override
   public boolean checkCollision(Actor other) {
      boolean hit = false;
      // Remembers one contact in target and hitMask. Kinds 301 and 601 are probed with 15 and
      // accepted on bits 12. Kind 305 is probed with 2 when its frame is 1, else 12, and is
      // accepted on the probed bits.
      switch(ResourceLoader.classKinds[other.classId]) {
      case 301:
      case 601:
         // A current target is dropped only once the boxes no longer overlap; until then the
         // contact goes on being reported.
         if (this.target == other && this.target != null) {
            this.target.readBox(1, Actor.clipRect);
            this.readBox(1, Actor.clipRectB);
            if (this.target == other && !GameUtil.rectsOverlap(Actor.clipRect, Actor.clipRectB)) {
               this.hitMask = 0;
               this.target = null;
               return hit;
            }
         } else {
            int mask = this.collideWith(other, 15);
            if ((mask & 12) != 0) {
               this.hitMask = mask;
               this.target = other;
               return true;
            }
         }
         break;
      case 305:
         if (this.target == other && this.target != null) {
            this.target.readBox(1, Actor.clipRect);
            this.readBox(1, Actor.clipRectB);
            if (this.target == other && !GameUtil.rectsOverlap(Actor.clipRect, Actor.clipRectB)) {
               this.hitMask = 0;
               this.target = null;
               return hit;
            }
         } else {
            int probe;
            if (other.animFrame == 1) {
               probe = 2;
            } else {
               probe = 12;
            }

            int mask = this.collideWith(other, probe);
            if ((probe & mask) != 0) {
               this.hitMask = mask;
               this.target = other;
               return true;
            }
         }
      }

      // Only a current target that still overlaps is reported here; no contact, and actors of
      // types not listed, are not.
      return this.target == other;
   }

   /**
    * The hero counts as visible only if it lies in the given direction (same x included) and
    * within maxDx horizontally. The box centres must also be within maxDy vertically. Then a clear
    * path from the monster's box top to the hero's box bottom or top is needed.
    */
   public boolean canSeePlayer(int direction, int maxDx, int maxDy) {
      boolean visible = false;
      int x = this.posX >> 8;
      int y = this.posY >> 8;
      this.readBox(1, Actor.clipRect);
      Actor hero = GameCanvas.player;
      int heroX = hero.posX >> 8;
      int heroY = hero.posY >> 8;
      hero.readBox(1, Actor.clipRectB);
      if ((heroX - x) * direction >= 0 && Math.abs((Actor.clipRect[3] + Actor.clipRect[1]) / 2 - (Actor.clipRectB[3] + Actor.clipRectB[1]) / 2) < maxDy
            && Math.abs(heroX - x) < maxDx) {
         this.readBoxAlt(1, Actor.clipRect);
         hero.readBoxAlt(1, Actor.clipRectB);
         // The readBoxAlt coordinates are added to the pixel positions, so those boxes are taken
         // as offsets from each origin.
         if (GameUtil.isPathClear(x, Actor.clipRect[1] + y, heroX, Actor.clipRectB[3] + heroY) || GameUtil.isPathClear(x, y + Actor.clipRect[1], heroX, Actor.clipRectB[1] + heroY)) {
            visible = true;
         }
      }

      return visible;
   }

   @Override
   public void initialize() {
      if (this.hasClassFlag(8)) {
         this.resetEffects();
         this.resetGroundFlags();
         // Sets moveMode bits 16777217 for class-flag-8 actors; updateBoss later clears bit 0.
         this.moveMode |= 16777217;
      }

      // Zeroes stats before the superclass initialises, so anything the superclass writes into
      // stats stays.
      for(int i = 0; i < this.stats.length; ++i) {
         this.stats[i] = 0;
      }

      super.initialize();
   }
}
