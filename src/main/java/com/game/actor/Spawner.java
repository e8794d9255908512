/*
 * Runs the per-tick logic of several level-object behaviors, which updateLogic picks by the
 * class-kind entry for classId once Actor's base update succeeds. Most behaviors follow one
 * pattern. While state flag 1074266112 is set, they copy parameters from readActorInt keys into
 * counters or stats and then clear the flag. They react to flag 1074790400 once and clear it. Some
 * behaviors write shared static state (Actor.effectBitsGlobal, the camera globals and Camera
 * bounds) and use Actor.clipRect and clipRectB as scratch buffers whose contents last only within
 * one call. Positions are shifted by 8 bits when converted to or from box and camera coordinates.
 */
package com.game.actor;

import com.game.engine.graphics.Graphics;
import com.valvotia.script.Script;

import java.io.IOException;

/**
 * Level actor whose per-frame logic is picked by ResourceLoader.classKinds[classId]; counters and stats
 * slots mean different things per behavior, so a slot index is only meaningful within one update
 * method.
 */
public class Spawner extends Actor {
    public static final int PHASE_WINDUP  = 5;
    public static final int PHASE_STRIKE  = 6;
    public static final int PHASE_RECOVER = 7;
    public static final int PHASE_IDLE    = 8;
    public static final int PHASE_DONE    = 9;

    public static final byte NO_SPAWN = 0;
    public static final int FACING_LEFT  = 0;
    public static final int FACING_RIGHT = 1;

    static final byte KIND_PLAIN = 0;
    public static final byte MODE_OFF = 0;
    public static final byte MODE_ON  = 1;
    private static final byte STEP_NINE      = 9;
    private static final byte STEP_TEN       = 10;
    private static final byte STEP_ELEVEN    = 11;
    private static final byte CODE_ZERO      = 0;
    private static final byte CODE_TWO       = 2;
    static final byte ALT_ZERO = 0;
    static final byte ALT_ONE  = 1;
    /**
     * LIMIT_NINE is the case label reached after setAiState(9) in updateTurret.
     */
    public static final int LIMIT_NINE = 9;
    static final byte KIND_0 = 0;
    static final byte KIND_1 = 1;
    static final byte KIND_2 = 2;
    static final byte KIND_3 = 3;
    static final byte KIND_4 = 4;
    static final byte KIND_5 = 5;
    static final byte KIND_6 = 6;
    static final byte KIND_7 = 7;
    static final byte KIND_8 = 8;
    static final byte TOGGLE_OFF = 0;
    static final byte TOGGLE_ON  = 1;
    static final byte SIDE_ZERO = 0;
    static final byte SIDE_ONE  = 1;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;

    // 炮台 counters 下标
    public static int TURRET_AIM_TIME  = 0;
    /**
     * These indices are mutable statics, not constants, so reassigning one moves that slot for
     * every turret at once.
     */
    public static int TURRET_IDLE_TIME = 1;
    public static int TURRET_BURST     = 2;
    public static int TURRET_SHOTS     = 3;
    public static int TURRET_SPEED     = 4;
    public static int TURRET_NEXT_ANIM = 5;

    // 坠落陷阱 counters 下标
    public static int DROP_DELAY   = 0;
    /**
     * spawnFallingTrap writes these slots into a spawned child's counters and updateFallingTrap
     * reads them from its own, so both sides must use the same indices.
     */
    public static int DROP_PARTNER = 1;

    /**
     * Kind 404 drop. The tick that sees flag 1074266112 only loads the category and ID. Later
     * ticks move the drop, zero its horizontal speed when blocked, and hand it to the player on
     * contact.
     */
    private void updateItemPickup() {
        if (hasStateFlag(1074266112)) {
            // counters[0]=类别（0=装备，1=道具）
            // counters[1]=装备/道具ID
            clearStateFlag(1074266112);
            counters[0] = readActorInt(16399);
            counters[1] = readActorInt(16400);
        } else {
            moveStep();
            if (blockedAny) {
                velX = 0;
            }

            // The drop deactivates on contact whether or not addEquip or addItem accepts it; a
            // category other than 0 or 1 is removed with nothing added.
            if (overlapsActor(game.GameCanvas.player)) {
                // 拾取：根据类别添加装备或道具
                if (counters[0] == 0) {
                    // create receives the category itself: 0 in this branch and 1 in the item
                    // branch.
                    game.Equipment equip = game.Equipment.create((short) counters[0], (short) counters[1]);
                    if (game.GameCanvas.player.addEquip(equip)) {
                        game.GameCanvas.player.addPopup(0, equip.getName(), (byte) 0);
                    }
                } else if (counters[0] == 1) {
                    game.Equipment equip = game.Equipment.create((short) counters[0], (short) counters[1]);
                    if (game.GameCanvas.player.addItem(equip)) {
                        game.GameCanvas.player.addPopup(0, equip.getName(), (byte) 0);
                    }
                }
                deactivate(false);
            }

            // 掉落物超时消失
            if (actorId < 0 && frameCounter++ > 230) {
                // Flag -2147483520 keeps the drop alive past the timeout.
                if (!hasStateFlag(-2147483520)) {
                    deactivate(false);
                }
            }
        }
    }

    /**
     * Kind 301. Frame 0 advances to 1 once flag 1074790400 is set, and frame 4 advances to 5 under
     * player.hasFlag(4). Frames 1 and 5 deactivate under player.hasFlag(4). Other frames only run
     * the collision check.
     */
    private void updateIdle() {
        game.GameCanvas.player.checkCollision(this);

        switch (animFrame) {
        case 0:
            if (hasStateFlag(1074790400)) {
                playAnim(1);
            }
            break;
        case 1:
            if (player.hasFlag(4)) {
                deactivate(false);
            }
            break;
        case 4:
            if (player.hasFlag(4)) {
                playAnim(5);
            }
            break;
        case 5:
            if (player.hasFlag(4)) {
                deactivate(false);
            }
            break;
        }
    }

    /**
     * Kind 601 only passes this actor to the player's collision check each tick.
     */
    private void tickAi() {
        game.GameCanvas.player.checkCollision(this);
    }

    /**
     * Returns false only when Actor's base update does; a kind without a case, such as 307, does
     * nothing yet still returns true.
     */
    @Override
    public boolean updateLogic() {
        if (super.updateLogic()) {
            switch(com.a.a.f.ResourceLoader.classKinds[classId]) {
            case 4:
                updateBranch();
                break;
            case 301:
                updateIdle();
                break;
            case 302:
                linkNext();
                break;
            case 303:
                linkAndAdvance();
                break;
            case 304:
                swapPair();
                break;
            case 305:
                advanceCycle();
                break;
            case 306:
                updateTurret();
                break;
            case 308:
                updateFallingTrap();
                break;
            case 402:
                updateCameraArea();
                break;
            case 404:
                updateItemPickup();
                break;
            case 405:
                updateMoney();
                break;
            case 406:
                beginDeploy();
                break;
            case 408:
                spawnFallingTrap();
                break;
            case 501:
                waitInput();
                break;
            case 601:
                tickAi();
                break;
            default:
                break;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Kind 402 camera zone. A nonzero counters[5] ends the zone once every listed monster is gone,
     * and a nonzero counters[4] locks the camera to the zone's box. Otherwise, while the player's
     * box overlaps the zone, it sets axis locks or effect bits in Actor.effectBitsGlobal.
     */
    void updateCameraArea() {
        if (hasStateFlag(1074266112)) {
            // [0]≠0 时锁定镜头X
            counters[0] = readActorInt(16399);
            // [1]≠0 时锁定镜头Y
            counters[1] = readActorInt(16400);
            // [2]、[3]=效果参数（各取低4位），[0]、[1]均为0时写入
            counters[2] = readActorInt(16401);
            counters[3] = readActorInt(16402);
            // [4]≠0 时为锁屏区域
            counters[4] = readActorInt(16403);
            // [5]≠0 时怪物全灭后关闭
            counters[5] = readActorInt(16404);
            // [6-9]=怪物ID表
            counters[6] = readActorInt(16405);
            counters[7] = readActorInt(16406);
            counters[8] = readActorInt(16407);
            counters[9] = readActorInt(16408);
            clearStateFlag(1074266112);
        }

        if (counters[5] != 0) {
            boolean allDead = true;
            // Negative IDs are empty slots. A listed monster counts as alive if spawnChild returns
            // it with stats[0] above 0 or with flag 1075838976 set, and the first live one ends
            // the scan.
            for (int i = 0; i < 4; i++) {
                if (counters[i + 6] >= 0) {
                    Actor monster = spawnChild(counters[i + 6], false);
                    if (monster != null && (monster.stats[0] > 0 || monster.hasStateFlag(1075838976))) {
                        allDead = false;
                        break;
                    }
                }
            }
            // With all four slots empty, missing or dead, the zone releases the camera bounds,
            // clears every global effect bit and removes itself.
            if (allDead) {
                com.soldarex.effect.Camera.boundsEnabled = false;
                deactivate(false);
                Actor.effectBitsGlobal = 0;
                counters[0] = 0;
                counters[1] = 0;
                return;
            }
        }

        if (counters[4] != 0) { // 锁屏区域
            // The zone's box is copied into Actor.clipRect and tested against the camera's view
            // box, not against the player.
            if (game.GameUtil.rectsOverlap(com.soldarex.effect.Camera.viewBox, Actor.copyActorBox(actorId, Actor.clipRect))) {
                if (!com.soldarex.effect.Camera.boundsEnabled) {
                    // The lock rectangle is captured once, on the first overlapping tick, and
                    // widened 240 on each side along the first axis; later ticks keep the captured
                    // bounds until boundsEnabled is reset.
                    System.arraycopy(Actor.clipRect, 0, com.soldarex.effect.Camera.mapBounds, 0, 4);
                    com.soldarex.effect.Camera.mapBounds[0] -= 240;
                    // For example, a captured box with [0]=1000 and [2]=1500 becomes 760 and 1740.
                    com.soldarex.effect.Camera.mapBounds[2] += 240;
                }
                com.soldarex.effect.Camera.boundsEnabled = true;
                // Returning here skips the animFrame bits at the end; a lock zone that is out of
                // view falls through and still ORs them.
                return;
            }
        } else {
            // 基础实现：玩家进入则应用参数，离开则重置
            Actor.copyActorBox(actorId, Actor.clipRect);
            // 取玩家判定框
            game.GameCanvas.player.readBox(1, Actor.clipRectB);

            if (!game.GameUtil.rectsOverlap(Actor.clipRect, Actor.clipRectB)) {
                // 玩家离开：重置区域标记
                if (counters[5] == 0 && (counters[0] != 0 || counters[1] != 0)) {
                    Actor.effectBitsGlobal = 0;
                }
                return;
            }
            // 应用区域参数
            if (counters[0] == 0 && counters[1] == 0) {
                // 双轴均为0：写入效果参数
                Actor.effectBitsGlobal |= ((counters[2] & 0xF) << 8);
                Actor.effectBitsGlobal |= (counters[3] & 0xF);
            } else if (counters[0] != 0 && counters[1] != 0) {
                // 双轴均非0：横纵轴均固定
                Actor.cameraXGlobal = posX >> 8;
                Actor.cameraYGlobal = posY >> 8;
                Actor.effectBitsGlobal |= (1 << 27);
            } else if (counters[0] != 0) {
                // 横轴固定
                Actor.effectBitsGlobal |= (1 << 25);
                Actor.cameraXGlobal = posX >> 8;
            } else if (counters[1] != 0) {
                // 纵轴固定
                Actor.effectBitsGlobal |= (1 << 26);
                Actor.cameraYGlobal = posY >> 8;
            }
        }
        // Adds animFrame from bit 24 upward; for example, frame 3 adds 0x03000000.
        Actor.effectBitsGlobal |= (animFrame << 24);
    }

    /**
     * Kind 405 coin drop. The parameter tick loads the amount. Later ticks move the coin, stop all
     * its motion on any block, and on contact pay counters[0] gold with a popup.
     */
    void updateMoney() {
        if (hasStateFlag(1074266112)) {
            clearStateFlag(1074266112);
            setAiState(0);
            // [0]=金币数量
            counters[0] = readActorInt(16399);
        } else {
            HeroActor hero = game.GameCanvas.player;
            int nextanim = velY;
            moveStep();
            if (blockedAny) {
                accY = 0;
                velY = 0;
                accX = 0;
                velX = 0;
            }

            // Pickup and timeout never run in the same tick. The timeout fires when the
            // pre-increment value exceeds 130, on the 132nd counted tick from 0, and only for a
            // negative actorId. Flag -2147483520, set after pickup, is the same flag that exempts
            // a drop from that timeout.
            if (overlapsActor(hero)) {
                game.GameCanvas.player.addPopup(counters[0], "金钱+" + counters[0], (byte) 1);
                game.GameCanvas.player.addGold(counters[0]);
                deactivate(false);
                setStateFlag(-2147483520);
            }
            // 掉落物超时消失
            else if (actorId < 0 && frameCounter++ > 130) {
                if (!hasStateFlag(-2147483520)) {
                    deactivate(false);
                }
            }
        }
    }

    /**
     * Kind 302. On each tick the player overlaps it, it looks up the actor at key 16399. Only if
     * that actor shows frame 3 does it move it to 4 and this actor to 1; other frames leave both
     * unchanged.
     */
    void linkNext() {
        if (overlapsActor(game.GameCanvas.player)) {
            Actor actor = spawnChild(readActorInt(16399), false);
            if ((actor != null) && (actor.animFrame == 3)) {
                actor.playAnim(4);
                playAnim(1);
            }
        }
    }

    /**
     * Kind 303 does the same hand-off as linkNext, but it is fired by flag 1074790400 while this
     * actor is on frame 0 instead of by player contact.
     */
    void linkAndAdvance() {
        if (animFrame != 0 || !hasStateFlag(1074790400)) {
            return;
        }
        // The flag is consumed even when the linked actor is missing or not on frame 3, so that
        // trigger does nothing further.
        clearStateFlag(1074790400);
        Actor actor = spawnChild(readActorInt(16399), false);
        if ((actor != null) && (actor.animFrame == 3)) {
            actor.playAnim(4);
            playAnim(1);
        }
    }

    /**
     * Kind 406. On flag 1074790400 it enters ai state 4 and frame 2 and sets flag -2147483392. It
     * then returns, so the removal check below waits at least one more tick.
     */
    void beginDeploy() {
        if (hasStateFlag(1074790400)) {
            setAiState(4);
            playAnim(2);
            setStateFlag(-2147483392);
            clearStateFlag(1074790400);
            return;
        }
        if (animFrame != 2) {
            return;
        }
        if (player.hasFlag(4)) {
            deactivate(false);
        }
    }

    /**
     * Kind 501 is removed on the first tick that player.hasFlag(4) holds.
     */
    void waitInput() {
        if (player.hasFlag(4)) {
            deactivate(false);
        }
    }

    /**
     * Kind 304. Each trigger swaps the frame within its pair (2 and 3, 4 and 5). It then sets the
     * frame of the actor at key 16399 from this actor's frame and that of the actor at key 16400.
     */
    void swapPair() {
        if (hasStateFlag(1074790400)) {
            clearStateFlag(1074790400);

            // 切换到同组的另一个动画
            if (animFrame % 2 == 0) {
                playAnim(animFrame + 1);
            } else {
                playAnim(animFrame - 1);
            }

            // self is the actor linked by key 16400, not this one; if either link is missing, only
            // this actor's swap happens.
            Actor self = getLinkedActor(readActorInt(16400));
            Actor target = getLinkedActor(readActorInt(16399));
            if ((self == null) || (target == null)) {
                return;
            }
            // When both are even, the target returns to 4 if it is at 4 or higher, otherwise to 0.
            // This actor's parity is read after the playAnim call above.
            if (self.animFrame % 2 == 0 && animFrame % 2 == 0) {
                if (target.animFrame >= 4) {
                    target.playAnim(4);
                } else {
                    target.playAnim(0);
                }
                return;
            }

            // Otherwise a target at 4 or 5 goes to 6 and one at 0 or 1 goes to 2; a target at 2,
            // 3, or 6 and above is left alone.
            if (target.animFrame == 4 || target.animFrame == 5) {
                target.playAnim(6);
                return;
            }

            if (target.animFrame == 0 || target.animFrame == 1) {
                target.playAnim(2);
            }
        }
    }

    /**
     * Kind 305. Even frames 0, 2, 4 and 6 step to the next odd frame under player.hasFlag(4); odd
     * frames and frames above 6 stay where they are.
     */
    void advanceCycle() {
        short type = com.a.a.f.ResourceLoader.classKinds[classId];

        game.GameCanvas.player.checkCollision(this);

        if ((animFrame == 0 || animFrame == 4 || animFrame == 2 || animFrame == 6)) {
            if (player.hasFlag(4)) {
                playAnim(animFrame + 1);
            }
        }
    }

    void updateTurret() { // 炮台
        /*
         * counters:
         * [TURRET_AIM_TIME]   朝向动画转为开火动画前的等待时间
         * [TURRET_IDLE_TIME]  待机时间
         * [TURRET_BURST]      每轮发射数
         * [TURRET_SHOTS]      本轮已发射数
         * [TURRET_SPEED]      子弹速度
         * [TURRET_NEXT_ANIM]  受触发后恢复的动画
         * stats[4]            子弹伤害
         */
        if (hasStateFlag(1074266112)) {
            stats[4] = readActorInt(16402);
            counters[TURRET_IDLE_TIME] = readActorInt(16401);
            counters[TURRET_BURST] = readActorInt(16400);
            counters[TURRET_AIM_TIME] = readActorInt(16399);
            counters[TURRET_SPEED] = readActorInt(16404);
            
            // Starting in state 0 makes the first volley wait out the idle time.
            setAiState(0);
            clearStateFlag(1074266112);
        }

        if (hasStateFlag(1074790400)) {
            // When the turret is already on frame 16, the trigger is only cleared, so the earlier
            // stored facing is kept.
            if (animFrame != 16) {
                // 记录恢复后的朝向动画
                counters[TURRET_NEXT_ANIM] = (animFrame / 2 + 1) % 8 * 2;
                setAiState(9);
                playAnim(16);
            }
            clearStateFlag(1074790400);
        }

        // One tick counter serves both the idle and the aim waits, and it is reset at each of
        // those transitions.
        frameCounter++;

        switch (aiState) {
        case 0: // 待机
            // For example, an idle time of 60 leaves state 0 on the tick the counter reaches 60.
            if (frameCounter >= counters[TURRET_IDLE_TIME]) {
                setAiState(3);
                playAnim(animFrame + 1);
                frameCounter = 0;
            }
            break;
        case 3: // 开火
            if (animFrame % 2 == 0) {
                if (frameCounter >= counters[TURRET_AIM_TIME]) {
                    playAnim(animFrame + 1);
                }
                break;
            }

            // Each canAnimate tick on an odd frame fires one bullet, and the shot is counted even
            // when spawnActor returns null.
            if (canAnimate()) {
                // 子弹起始位置
                readBox(2, Actor.clipRect);
                int spawnX = Actor.clipRect[0] << 8;
                int spawnY = Actor.clipRect[1] << 8;

                // 按朝向动画计算发射角度
                int newAngle = (animFrame - 1) / 2 * 32;

                // 产生子弹
                Actor ch = Actor.spawnActor(readActorInt(16403), spawnX, spawnY, false);
                if (ch != null) {
                    // 传递伤害
                    ch.stats[4] = stats[4];
                    // The speed is passed through the scaled sine and cosine of the angle and then
                    // shifted left by 8 into the child's velocity. The bullet's owner slot
                    // receives this turret's linkState.
                    ch.velX = game.GameUtil.sinScaled(counters[TURRET_SPEED], newAngle) << 8;
                    ch.velY = game.GameUtil.cosScaled(counters[TURRET_SPEED], newAngle) << 8;
                    ch.counters[MonsterAi.SLOT_OWNER] = linkState;
                }
                counters[TURRET_SHOTS]++;
            }

            if (player.hasFlag(4)) {
                playAnim(animFrame - 1);
                frameCounter = 0;

                // Each shot returns to the even frame. With a burst of 3, for example, the turret
                // aims and fires three times before going back to idle state 0.
                if (counters[TURRET_SHOTS] >= counters[TURRET_BURST]) {
                    setAiState(0);
                    counters[TURRET_SHOTS] = 0;
                }
            }
            break;
        case LIMIT_NINE: { // 受触发后恢复
            // State 9 is entered only from the trigger above; it restores the facing stored in
            // counters[TURRET_NEXT_ANIM].
            if (player.hasFlag(4)) {
                setAiState(0);
                playAnim(counters[TURRET_NEXT_ANIM]);
            }
            break;
        }
        }
    }

    /**
     * Kind 408. Every readActorInt(16400) ticks it spawns a pair of actors of the class at key
     * 16399 near the player's X: a faller on frame 0 and a partner on frame 5.
     */
    void spawnFallingTrap() {
        if (hasStateFlag(1074266112)) {
            clearStateFlag(1074266112);
        } else {
            frameCounter++;

            // 间隔时间
            if (frameCounter < readActorInt(16400)) {
                return;
            }

            frameCounter = 0;

            // 100 * 64 is 6400, that is 25 << 8, so X is clamped 25 units in from either map edge;
            // with a pixelWidth of 1000, X is capped at 975 << 8 = 249600.
            int left = 100 * 64;
            int targetX = game.GameCanvas.player.posX; // 跟随英雄的出现位置
            if (targetX < left) {
                targetX = left;
            } else if (targetX >= ((game.GameCanvas.mapDraw.mapData.pixelWidth - 25) << 8)) {
                targetX = (game.GameCanvas.mapDraw.mapData.pixelWidth - 25) << 8;
            }

            // Y starts at the camera offset but is never below 10 << 8 = 2560.
            int targetY = com.soldarex.effect.Camera.offsetY << 8;
            if (targetY < 10 * 256) {
                targetY = 10 * 256;
            }

            Actor child = Actor.spawnActor(readActorInt(16399), targetX, targetY,
                    false);
            if (child != null) {
                child.playAnim(0);
                // 传递伤害
                child.stats[4] = readActorInt(16402);
                // The faller receives its damage and wait time directly in its own counters and
                // stats, which updateFallingTrap then reads.
                child.counters[DROP_DELAY] = readActorInt(16401);

                Actor child2 = Actor.spawnActor(readActorInt(16399), targetX, targetY,
                        false);
                if (child2 != null) {
                    child2.playAnim(5);
                    // The partner is advanced by four fallIntegrate steps before its first update
                    // of its own.
                    child2.fallIntegrate();
                    child2.fallIntegrate();
                    child2.fallIntegrate();
                    child2.fallIntegrate();
                    // The faller stores the partner's linkState, and updateFallingTrap later uses it as
                    // an index into GameCanvas.actors; a value of 0 or less is treated as no
                    // partner.
                    child.counters[DROP_PARTNER] = child2.linkState;
                }
            }
        }
    }

    /**
     * Kind 308. A faller waits on frame 0 and drops on frame 1. On landing it plays frames 2, 3
     * and 4 and then removes itself. A partner on frame 5 only counts ticks.
     */
    void updateFallingTrap() { // 坠落陷阱
        if (hasStateFlag(1074266112)) {
            clearStateFlag(1074266112);
        } else {
            frameCounter++;
            if (animFrame == 5) {
                return;
            }

            // 动画0等待，1坠落，2~4依次播完后消失
            switch (animFrame) {
            case 0:
                if (frameCounter >= counters[DROP_DELAY]) {
                    playAnim(1);
                }
                break;
            case 1:
                if (blockedAny) {
                    playAnim(2);
                    // Landing removes the partner by indexing GameCanvas.actors with the stored
                    // linkState, then shakes the screen via setShake(3, 200).
                    if (counters[DROP_PARTNER] > 0) {
                        game.GameCanvas.actors[counters[DROP_PARTNER]].deactivate(false);
                    }
                    com.soldarex.effect.TransitionEffects.setShake(3, 200);
                }
                break;
            case 2:
                if (player.hasFlag(4)) {
                    playAnim(3);
                }
                break;
            case 3:
                if (player.hasFlag(4)) {
                    playAnim(4);
                }
                break;
            case 4:
                if (player.hasFlag(4)) {
                    deactivate(false);
                    return;
                }
                break;
            }

            // Frames 1 through 4 all hurt the player on overlap, so the trap still does damage
            // after landing, and a hit that loseHp accepts sets the player to frame 0. Frame 0
            // neither moves nor hurts.
            if (animFrame != 0) {
                if (overlapsActor(game.GameCanvas.player)) {
                    if (game.GameCanvas.player.loseHp(stats[4])) {
                        game.GameCanvas.player.playAnim(0);
                    }
                }
                moveStep();
            }
        }
    }

    /**
     * Kind 4 reads Script.vars at 38 plus the value at key 16401, so an offset of 2 reads
     * vars[40]. A value of 0 forces an odd frame, 1 forces an even frame, and any other value
     * leaves the frame unchanged.
     */
    void updateBranch() {
        if (hasStateFlag(1074266112)) {
            clearStateFlag(1074266112);
        } else {
            // 按脚本变量切换动画
            if (Script.vars[38 + readActorInt(16401)] == 0) {
                if (animFrame % 2 == 0) {
                    playAnim(animFrame + 1);
                }
            } else if (Script.vars[38 + readActorInt(16401)] == 1) {
                if (animFrame % 2 != 0) {
                    playAnim(animFrame - 1);
                }
            }
        }
    }

    /**
     * Follows the link at key 16399 when findRight, else the one at 16400, recursing until it
     * reaches a Spawner whose script var equals 1. It returns null once a link is missing, and a
     * linked actor that is not a Spawner throws ClassCastException at the cast.
     */
    public Spawner findNext(boolean findRight) {
        Spawner obj = (Spawner) getLinkedActor(findRight ? readActorInt(16399) : readActorInt(16400));
        if (obj != null) {
            if (Script.vars[38 + obj.readActorInt(16401)] != 1) {
                obj = obj.findNext(findRight);
            }
        } else {
            obj = null;
        }
        return obj;
    }

    @Override
    public void initialize() {
        // Class flag 8 resets effects and sets bits 0x1000000 and 0x1 of moveMode before the base
        // initialize runs.
        if (hasClassFlag(8)) {
            resetEffects();
            moveMode |= 0x1000001;
        }
        super.initialize();
    }

    @Override
    public void drawActor(Graphics dc) throws IOException {
        super.drawActor(dc);
    }
}
