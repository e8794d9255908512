import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files (src/main/resources/bin/, read as class resources "/bin/...").
 * Run from the repository root: java tools/MakeData.java
 *
 * Every file is written in the plainest form its reader accepts. All numbers are big-endian, as
 * java.io.DataInputStream reads them; "UTF" is writeUTF (2-byte length + modified UTF-8). The
 * comment above each method names the reader and gives the layout.
 * Art is a plain placeholder (solid shapes, colours that tell things apart, readable text); music
 * is a few notes of MIDI.
 */
public class MakeData {

    static final File OUT = new File("src/main/resources/bin");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        OUT.mkdirs();
        stages();
        config();
        flyer();
        choice();
        script();
        css();
        about();
        uiform();
        uires();
        gameData();
        sound();
        images();
    }

    /** A DataOutputStream that collects its bytes in memory. */
    static class Bin extends DataOutputStream {
        Bin() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        void shorts(int... values) throws IOException {
            for (int v : values) {
                writeShort(v);
            }
        }

        /** short count, then the shorts. */
        void shortArray(int... values) throws IOException {
            writeShort(values.length);
            shorts(values);
        }

        /** byte count, then the shorts. */
        void byteCountShorts(int... values) throws IOException {
            writeByte(values.length);
            shorts(values);
        }

        /** int[n+1] offsets of the blobs (counted from the byte after the table), then the blobs. */
        void offsetsAndBlobs(byte[]... blobs) throws IOException {
            int offset = 0;
            writeInt(offset);
            for (byte[] b : blobs) {
                offset += b.length;
                writeInt(offset);
            }
            for (byte[] b : blobs) {
                write(b);
            }
        }
    }

    static void save(String name, byte[] data) throws IOException {
        try (FileOutputStream f = new FileOutputStream(new File(OUT, name))) {
            f.write(data);
        }
        System.out.println(name + ": " + data.length + " bytes");
    }

    // ---------------------------------------------------------------------------------------
    // config.bin - ResourceLoader.loadConfig (GameCanvas constructor, first load)
    //   byte T                      stages (scenes)
    //   int[T+1] sceneStarts        absolute byte offsets of each stage in scenes.bin
    //   short headerValueA, headerValueD, headerValueB, headerValueC   (in this order): the shared
    //                               animations (Actor.spawnPublicAni modes 0, 1, 2, 3); B is also the
    //                               item-icon animation of the attribute menu, C the dialog portraits
    //                               (-1 = none)
    //   short aniCount              size of ResourceLoader.anis (animation ids in animation.bin)
    //   short mapTotal              size of MapData.mlgTable (MLG sheets in map.bin)
    //   short contractionSlotCount  size of ResourceLoader.contractionSlots (MLG ids of animation.bin)
    //   T x {short len; short[len]} tileGroups: per stage, the animation ids it loads (AniData.getStageIds)
    //   byte F; F x {short flagId; short flagRef; byte type; byte level; byte extra}  per actor class:
    //                               behaviour kind, animation id, class flags (1 can be hit,
    //                               8 pushed by physics, 32 blocks others, 128 loot and experience
    //                               on death), speed (Actor.speedBase), and a spare byte
    // Stage 0 is the one stage (scenes.bin, map.bin, animation.bin: see stages()).
    static final int STAGES = 1;
    static final int ANI_COUNT = 62;       // the game names animations up to 61 (HUD status 60)
    static final int MAP_MLG_COUNT = 1;
    static final int ANI_MLG_COUNT = 32;

    static void config() throws IOException {
        Bin b = new Bin();
        b.writeByte(STAGES);
        b.writeInt(0);                      // stage 0 starts scenes.bin
        b.writeInt(sceneSize);
        b.shorts(-1, -1, 0, -1);            // A, D, B, C: no animations yet (B must be an index)
        b.shorts(ANI_COUNT, MAP_MLG_COUNT, ANI_MLG_COUNT);
        b.shortArray(STAGE0_ANIS);          // stage 0: hero forms, monster, effects, HUD status
        b.writeByte(CLASSES.length);
        for (int[] c : CLASSES) {
            b.shorts(c[0], c[1]);
            b.writeByte(c[2]);
            b.writeByte(c[3]);
            b.writeByte(0);
        }
        save("config.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // Stage 0: a walled field of 48x24 cells of 16 px with a floor and a one-way platform, the
    // hero (actor 0) and one monster (kind 100).

    // actor classes (config.bin): {kind, animation, class flags, speed}
    static final int[][] CLASSES = {
        {0, 0, 1, 0},                       // 0 the hero: can be hit
        {100, 2, 1 | 8 | 32 | 128, 2},      // 1 monster: can be hit, physics, blocks, loot
    };
    static final int[] STAGE0_ANIS = {0, 1, 2, 54, 60};
    static int sceneSize;

    static void stages() throws IOException {
        byte[] scene = scene0();
        sceneSize = scene.length;
        save("scenes.bin", scene);
        map();
        animations();
    }

    // scenes.bin - ResourceLoader.loadScene(stage), from byte config.sceneStarts[stage]:
    //   short rows; short keyIndex (-1: no keyArray.bin); int stageFlags (8 world map, no HUD;
    //   2/4 scrolling view; 1 hero switch allowed); short layerCount; short E (actors)
    //   int[E+1] byte offsets of the actor records; E records of shorts
    //   byte G (cutscene groups); G x {short length; byte S; S x {short actor; byte R; R x 9 bytes}}
    // Actor record words: 0 class, 1 unused, 2 flags (2 dormant, 4 always active, 8 shown,
    // 16 kept), 3 AI state, 5 script (-1 none), 7 first action, 8/9 x, y (px, the feet),
    // 10..13 activation box (px), 14 hit sequence, 15.. the kind's parameters.
    static byte[] scene0() throws IOException {
        int[][] actors = {
            // hero: 15 projectile prototype, 16 hit-spark prototype (-1 none)
            {0, 0, 4 | 8, 0, 0, -1, 0, 3, 48, 335, 40, 295, 56, 335, 0, -1, -1},
            monster(220, 335),
        };
        Bin b = new Bin();
        b.shorts(0, -1);
        b.writeInt(0);
        b.shorts(0, actors.length);
        int offset = 0;
        b.writeInt(offset);
        for (int[] a : actors) {
            offset += a.length * 2;
            b.writeInt(offset);
        }
        for (int[] a : actors) {
            b.shorts(a);
        }
        b.writeByte(0);
        return b.bytes();
    }

    /** A kind-100 monster record (MonsterAi.loadStats reads words 26..54). */
    static int[] monster(int x, int y) {
        int[] r = new int[55];
        int[] head = {1, 0, 8, 0, 0, -1, 0, 4, x, y, x - 140, y - 120, x + 140, y + 20, 0,
            // 15..25: loot chance %, count, item chance %, item category, item id, experience,
            // stat bonus, money prototype, item prototype (-1 none), two spare
            0, 0, 0, 0, 0, 40, 0, -1, -1, 0, 0,
            // 26 level, 27 growth row, 28..35 cumulative % of light/medium/heavy attack, walk,
            // run, turn, idle, special; 36 dodge %, 37 stun %, 38 wait %, 39 flee %, 40 approach %,
            // 41 flee HP, 42..45 walk/turn/run/idle time, 46 near distance, 47..49 attack ranges,
            // 50 turn distance, 51 low-HP threshold, 52 summon prototype, 53 slow-motion death,
            // 54 projectile prototype (-1 melee only)
            1, 0, 30, 40, 45, 75, 80, 85, 100, 100, 0, 30, 0, 0, 60,
            0, 10, 5, 8, 10, 40, 30, 30, 30, 40, 0, -1, 0, -1};
        System.arraycopy(head, 0, r, 0, head.length);
        return r;
    }

    // map.bin - MapData.loadMap(stage):
    //   byte H; int[H+1] (unused)
    //   byte L; int[L+1] level offsets (from the byte after the table)
    //   L levels: ubyte cols; ubyte rows; byte cellW; byte cellH; byte set1; byte set2;
    //             byte floor[cols*rows]; byte wall[cols*rows]; byte terrain[cols*rows]
    //   two tile-set groups (floor, wall), each: ubyte S; int[S+1] offsets; S sets of
    //             {byte n; short[n] MLG ids; n x {short k; short[k]}; ubyte d; d x {byte MLG,
    //             byte frame}; ubyte e; e x {byte index in d, byte transform}}
    //   int[mapTotal+1] MLG offsets; mapTotal MLG blobs
    // A floor or wall cell t (-1 none) draws tile e[t]. Terrain codes as stored (MapData.
    // remapTileTypes turns them into the codes the actors test): 0 air, 3 the band the feet
    // stand in (14: on the ground), 12 solid (10: stops falls and walks), 14 one-way platform
    // (17: stops falls only, down drops through it).
    static final int COLS = 48, ROWS = 24;

    static void map() throws IOException {
        byte[] floor = new byte[COLS * ROWS];
        byte[] wall = new byte[COLS * ROWS];
        byte[] terrain = new byte[COLS * ROWS];
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                int i = r * COLS + c;
                wall[i] = -1;
                floor[i] = (byte) (c % 8 == 0 ? 1 : 0);           // sky, a lighter column every 8
                if (r >= 21 || c == 0 || c == COLS - 1) {
                    floor[i] = 2;                                   // solid ground and walls
                    terrain[i] = 12;
                } else if (r == 20) {
                    floor[i] = 3;                                   // grass band on the ground
                    terrain[i] = 3;
                } else if (r == 16 && c >= 12 && c <= 19) {
                    floor[i] = 4;                                   // one-way platform
                    terrain[i] = 14;
                } else if (r == 15 && c >= 12 && c <= 19) {
                    terrain[i] = 3;                                 // band above the platform
                }
            }
        }
        Bin level = new Bin();
        level.writeByte(COLS);
        level.writeByte(ROWS);
        level.writeByte(16);
        level.writeByte(16);
        level.writeByte(0);
        level.writeByte(0);
        level.write(floor);
        level.write(wall);
        level.write(terrain);

        Bin set = new Bin();                                        // five tiles of MLG 0
        set.writeByte(1);
        set.writeShort(0);
        set.writeShort(0);
        set.writeByte(5);
        for (int t = 0; t < 5; t++) {
            set.writeByte(0);
            set.writeByte(t);
        }
        set.writeByte(5);
        for (int t = 0; t < 5; t++) {
            set.writeByte(t);
            set.writeByte(0);
        }

        BufferedImage sheet = indexedImage(80, 16, 0x000000, 0x1c2c5c, 0x24386c, 0x6a4a2a,
                0x3c9c3c, 0x9a9aa8);
        for (int t = 0; t < 5; t++) {
            fillIndexed(sheet, t * 16, 0, 16, 16, t + 1);
        }
        fillIndexed(sheet, 64, 4, 16, 12, 1);                       // platform: a 4 px slab
        int[][] frames = new int[5][];
        for (int t = 0; t < 5; t++) {
            frames[t] = new int[]{16, 16, t * 16, 0};
        }

        Bin b = new Bin();
        b.writeByte(0);
        b.writeInt(0);
        b.writeByte(1);
        b.offsetsAndBlobs(level.bytes());
        for (int g = 0; g < 2; g++) {
            b.writeByte(1);
            b.offsetsAndBlobs(set.bytes());
        }
        b.offsetsAndBlobs(mlg(sheet, frames));
        save("map.bin", b.bytes());
    }

    /**
     * Builds one animation blob in the AniData layout (see animation() and the class comment of
     * com.valvotia.mdl.ani.AniData). Action ids are given in the order actions are added.
     */
    static class AniBuilder {
        final Bin headers = new Bin();
        int headerCount;
        final List<int[]> actions = new ArrayList<>();
        final List<Integer> sequence = new ArrayList<>();
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> entries = new ArrayList<>();
        final List<Integer> refs = new ArrayList<>();
        final List<int[]> boxesA = new ArrayList<>();
        final List<int[]> boxesB = new ArrayList<>();

        /** Velocity and acceleration of an action, px a frame (Actor shifts them by 8). */
        int header(int vx, int vy, int ax, int ay) throws IOException {
            headers.write(new byte[]{(byte) vx, (byte) vy, (byte) ax, (byte) ay, 0});
            return headerCount++;
        }

        /** Module: frame of an MLG. */
        int module(int mlg, int frame) {
            refs.add(mlg << 16 | frame);
            return refs.size() - 1;
        }

        int boxA(int l, int t, int r, int b) {
            boxesA.add(new int[]{l, t, r, b});
            return boxesA.size() - 1;
        }

        int boxB(int l, int t, int r, int b) {
            boxesB.add(new int[]{l, t, r, b});
            return boxesB.size() - 1;
        }

        /** A frame: its body and attack boxes and placed modules (module, x, y triples). */
        int frame(int boxA, int boxB, int... placed) {
            frames.add(new int[]{entries.size(), placed.length / 3, boxA, boxB});
            for (int i = 0; i < placed.length; i += 3) {
                entries.add(placed[i] << 18 | (placed[i + 1] & 511) << 9 | (placed[i + 2] & 511));
            }
            return frames.size() - 1;
        }

        /** An action: its header and (frame, duration in ticks) pairs. */
        int action(int header, int... frameTicks) {
            actions.add(new int[]{header, sequence.size(), frameTicks.length / 2});
            for (int i = 0; i < frameTicks.length; i += 2) {
                sequence.add(frameTicks[i] | frameTicks[i + 1] << 10);
                sequence.add(0);
            }
            return actions.size() - 1;
        }

        byte[] bytes() throws IOException {
            Bin b = new Bin();
            b.writeShort(headerCount);
            b.write(headers.bytes());
            b.writeShort(actions.size());
            for (int[] a : actions) {
                b.shorts(a);
            }
            b.writeShort(sequence.size());
            for (int w : sequence) {
                b.writeShort(w);
            }
            b.writeShort(frames.size());
            for (int[] f : frames) {
                b.shorts(f[0], f[1]);
                b.writeByte(f[2]);
                b.writeByte(f[3]);
            }
            b.writeShort(entries.size());
            for (int e : entries) {
                b.writeInt(e);
            }
            b.writeShort(refs.size());
            for (int r : refs) {
                b.writeInt(r);
            }
            b.writeShort(boxesA.size());
            for (int[] x : boxesA) {
                b.shorts(x);
            }
            b.writeShort(boxesB.size());
            for (int[] x : boxesB) {
                b.shorts(x);
            }
            b.writeByte(0);
            return b.bytes();
        }
    }

    // animation.bin - AniData.load (layout in com.valvotia.mdl.ani.AniData): animations 0 and 1
    // the hero's two forms, 2 the monster, 54 the shared effects, 60 the HUD status icon; the
    // other ids are empty. MLG 0/1 hero sheets, 2 monster, 3 effects, 4 HUD.
    static void animations() throws IOException {
        byte[][] anis = new byte[61][0];
        anis[0] = hero(0);
        anis[1] = hero(1);
        anis[2] = monsterAni();
        anis[54] = effects();
        anis[60] = status();

        byte[][] mlgs = new byte[5][];
        for (int form = 0; form < 2; form++) {
            int body = form == 0 ? 0x3070e0 : 0x9040c0;
            BufferedImage s = indexedImage(64, 56, 0x000000, body, 0x80b0ff, 0xf0d020, 0xffffff,
                    0xe03030, 0x606060);
            fillIndexed(s, 0, 0, 16, 40, 1);        // 0 standing body
            fillIndexed(s, 16, 0, 16, 24, 1);       // 1 crouching body
            fillIndexed(s, 32, 0, 24, 6, 3);        // 2 blade
            fillIndexed(s, 32, 8, 6, 6, 4);         // 3 eye (front side)
            fillIndexed(s, 48, 8, 16, 32, 2);       // 4 body in the air
            fillIndexed(s, 32, 16, 16, 40, 5);      // 5 hurt body
            fillIndexed(s, 0, 40, 32, 12, 6);       // 6 fallen body
            mlgs[form] = mlg(s, new int[][]{{16, 40, 0, 0}, {16, 24, 16, 0}, {24, 6, 32, 0},
                {6, 6, 32, 8}, {16, 32, 48, 8}, {16, 40, 32, 16}, {32, 12, 0, 40}});
        }
        BufferedImage m = indexedImage(64, 40, 0x000000, 0x30a040, 0xe08020, 0xffffff, 0x505050);
        fillIndexed(m, 0, 0, 24, 28, 1);            // 0 body
        fillIndexed(m, 24, 0, 20, 6, 2);            // 1 claw
        fillIndexed(m, 24, 8, 5, 5, 3);             // 2 eye
        fillIndexed(m, 24, 16, 24, 28 - 16, 2);     // 3 hurt body (orange)
        fillIndexed(m, 0, 28, 28, 10, 4);           // 4 fallen body
        mlgs[2] = mlg(m, new int[][]{{24, 28, 0, 0}, {20, 6, 24, 0}, {5, 5, 24, 8},
            {24, 12, 24, 16}, {28, 10, 0, 28}});
        BufferedImage e = indexedImage(64, 16, 0x000000, 0xffff80, 0x80e0ff, 0x60ff60, 0xff60ff);
        for (int i = 0; i < 4; i++) {
            fillIndexed(e, i * 16, 0, 16, 16, i + 1);
        }
        mlgs[3] = mlg(e, new int[][]{{16, 16, 0, 0}, {16, 16, 16, 0}, {16, 16, 32, 0},
            {16, 16, 48, 0}});
        int[] colours = {0x40c040, 0xc0c040, 0x40a0e0, 0xe06040, 0x8040c0, 0xc080e0, 0x4060c0,
            0xe0a040};
        BufferedImage h = indexedImage(128, 16, concat(0x000000, colours));
        for (int i = 0; i < 8; i++) {
            fillIndexed(h, i * 16, 0, 16, 16, i + 1);
        }
        int[][] hf = new int[8][];
        for (int i = 0; i < 8; i++) {
            hf[i] = new int[]{16, 16, i * 16, 0};
        }
        mlgs[4] = mlg(h, hf);

        Bin b = new Bin();
        b.writeShort(anis.length);
        b.offsetsAndBlobs(anis);
        b.writeShort(mlgs.length);
        b.offsetsAndBlobs(mlgs);
        save("animation.bin", b.bytes());
    }

    static int[] concat(int first, int[] rest) {
        int[] all = new int[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * The hero (form 0 or 1, MLG = form), anchored at the feet. Actions as GameConstants.
     * actionGroups names them: 0 hurt, 1 hurt in the air, 3 idle, 5 walk, 6 stop, 8 jump,
     * 9 double jump, 10 fall, 11 forward jump, 12 double forward jump, 13 forward fall, 14/15
     * land, 16/17 landing, 18..29 attacks (27 in the air), 30 crouch, 31..33 crouching skill,
     * 34 crouching attack, 35 crouch down, 36 stand up, 37/38/43 switch, 39 dash, 40 death,
     * 41/42/45 skills.
     */
    static byte[] hero(int form) throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int walk = a.header(4, 0, 0, 0);
        int jump = a.header(0, -17, 0, 2);
        int jump2 = a.header(0, -14, 0, 2);
        int fall = a.header(0, 0, 0, 2);
        int fjump = a.header(4, -17, 0, 2);
        int fjump2 = a.header(4, -14, 0, 2);
        int ffall = a.header(4, 0, 0, 2);
        int dash = a.header(8, 0, 0, 0);
        int knock = a.header(-3, 0, 0, 0);
        int body = a.module(form, 0), crouch = a.module(form, 1), blade = a.module(form, 2);
        int eye = a.module(form, 3), air = a.module(form, 4), hurt = a.module(form, 5);
        int fallen = a.module(form, 6);
        int stand = a.boxA(-8, -40, 8, 0), low = a.boxA(-8, -24, 8, 0), flat = a.boxA(-16, -12, 16, 0);
        int none = a.boxB(0, 0, 0, 0), slash = a.boxB(8, -30, 34, -14);
        int slashLow = a.boxB(8, -16, 34, -4);
        int fStand = a.frame(stand, none, body, -8, -40, eye, 2, -36);
        int fStep = a.frame(stand, none, body, -8, -42, eye, 2, -38);
        int fAir = a.frame(stand, none, air, -8, -36, eye, 2, -32);
        int fCrouch = a.frame(low, none, crouch, -8, -24, eye, 2, -20);
        int fHurt = a.frame(stand, none, hurt, -8, -40);
        int fFallen = a.frame(flat, none, fallen, -16, -12);
        int fWind = a.frame(stand, none, body, -8, -40, eye, 2, -36, blade, -20, -38);
        int fSlash = a.frame(stand, slash, body, -8, -40, eye, 2, -36, blade, 8, -25);
        int fAirSlash = a.frame(stand, slash, air, -8, -36, eye, 2, -32, blade, 8, -22);
        int fLowSlash = a.frame(low, slashLow, crouch, -8, -24, eye, 2, -20, blade, 8, -12);
        int fCast = a.frame(stand, none, air, -8, -40, eye, 2, -36);
        a.action(knock, fHurt, 3);                          // 0 hurt
        a.action(knock, fHurt, 3);                          // 1 hurt in the air
        a.action(still, fHurt, 3);                          // 2 hurt crouching
        a.action(still, fStand, 4);                         // 3 idle
        a.action(still, fStand, 4);                         // 4
        a.action(walk, fStand, 2, fStep, 2);                // 5 walk
        a.action(still, fStand, 1);                         // 6 stop
        a.action(still, fStand, 1);                         // 7
        a.action(jump, fAir, 2);                            // 8 jump
        a.action(jump2, fAir, 2);                           // 9 double jump
        a.action(fall, fAir, 2);                            // 10 fall
        a.action(fjump, fAir, 2);                           // 11 forward jump
        a.action(fjump2, fAir, 2);                          // 12 double forward jump
        a.action(ffall, fAir, 2);                           // 13 forward fall
        a.action(still, fCrouch, 1);                        // 14 land
        a.action(still, fStand, 1);                         // 15 recover
        a.action(still, fCrouch, 1);                        // 16 landing
        a.action(still, fCrouch, 3);                        // 17 heavy landing
        for (int i = 18; i <= 29; i++) {                    // 18..29 attacks, 27 in the air
            if (i == 27) {
                a.action(fall, fAirSlash, 2);
            } else {
                a.action(still, fWind, 1, fSlash, 2, fStand, 1);
            }
        }
        a.action(still, fCrouch, 4);                        // 30 crouch
        for (int i = 31; i <= 34; i++) {                    // 31..33 skill, 34 attack, crouching
            a.action(still, fCrouch, 1, fLowSlash, 2, fCrouch, 1);
        }
        a.action(still, fCrouch, 1);                        // 35 crouch down
        a.action(still, fStand, 1);                         // 36 stand up
        a.action(still, fCast, 3);                          // 37 switch out
        a.action(still, fCast, 3);                          // 38 switch in
        a.action(dash, fWind, 1, fSlash, 3);                // 39 dash attack
        a.action(still, fHurt, 3, fFallen, 8);              // 40 death
        a.action(still, fCast, 2, fSlash, 2, fCast, 2);     // 41 skill 1
        a.action(still, fCast, 2, fSlash, 2, fCast, 2);     // 42 skill 2
        a.action(still, fCast, 3);                          // 43 switch
        a.action(still, fCast, 3);                          // 44
        a.action(still, fCast, 2, fSlash, 2, fCast, 2);     // 45 skill 3
        return a.bytes();
    }

    /**
     * The monster (MLG 2), anchored at the feet; actions as MonsterAi.STATE_ANIMS names them:
     * 4/5 idle, 6 walk, 7 run, 8/9/10 light, medium, heavy attack, 0/1/2/18/20 hurt, 14 death,
     * 19 special, 21/23 turn.
     */
    static byte[] monsterAni() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int walk = a.header(2, 0, 0, 0);
        int run = a.header(5, 0, 0, 0);
        int knock = a.header(-2, 0, 0, 0);
        int body = a.module(2, 0), claw = a.module(2, 1), eye = a.module(2, 2);
        int hurt = a.module(2, 3), fallen = a.module(2, 4);
        int box = a.boxA(-12, -28, 12, 0), flat = a.boxA(-14, -10, 14, 0);
        int none = a.boxB(0, 0, 0, 0), hit = a.boxB(10, -22, 30, -10);
        int fStand = a.frame(box, none, body, -12, -28, eye, 4, -24);
        int fStep = a.frame(box, none, body, -12, -30, eye, 4, -26);
        int fWind = a.frame(box, none, body, -12, -28, eye, 4, -24, claw, -16, -30);
        int fHit = a.frame(box, hit, body, -12, -28, eye, 4, -24, claw, 10, -19);
        int fHurt = a.frame(box, none, body, -12, -28, hurt, -12, -16);
        int fDead = a.frame(flat, none, fallen, -14, -10);
        for (int i = 0; i <= 23; i++) {
            switch (i) {
                case 0: case 1: case 2: case 18: case 20:
                    a.action(knock, fHurt, 3);
                    break;
                case 6:
                    a.action(walk, fStand, 2, fStep, 2);
                    break;
                case 7:
                    a.action(run, fStand, 1, fStep, 1);
                    break;
                case 8: case 9: case 10: case 19:
                    a.action(still, fWind, 3, fHit, 2, fStand, 2);
                    break;
                case 14:
                    a.action(still, fHurt, 2, fDead, 6);
                    break;
                default:
                    a.action(still, fStand, 4);
            }
        }
        return a.bytes();
    }

    /**
     * Shared effects (MLG 3), one coloured square each; actions 0..9 hit sparks, 10 level-up
     * glow, 11/12 freeze start/end, 13/14 poison start/end, 15 spell cast.
     */
    static byte[] effects() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int box = a.boxA(-8, -8, 8, 8);
        int[] colour = new int[4];
        for (int i = 0; i < 4; i++) {
            colour[i] = a.frame(box, none, a.module(3, i), -8, -8);
        }
        for (int i = 0; i <= 15; i++) {
            int c = i < 10 ? 0 : i == 10 ? 0 : i <= 12 ? 1 : i <= 14 ? 2 : 3;
            a.action(still, colour[c], 2, colour[c], 2);
        }
        return a.bytes();
    }

    /** The HUD status icon (MLG 4), drawn at the bottom centre: actions 0..7, one colour each. */
    static byte[] status() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int box = a.boxA(-8, -18, 8, -2);
        for (int i = 0; i < 8; i++) {
            a.action(still, a.frame(box, none, a.module(4, i), -8, -18), 4);
        }
        return a.bytes();
    }

    // ---------------------------------------------------------------------------------------
    // flyer.bin - FlyerData.loadFlyerData (called at the end of loadConfig)
    //   five tables, each: short N; N x {short G; G x (3 | 14 | 5 shorts)}, the fourth
    //   {short n; 2n bytes}. No code reads the tables, so all five are empty.
    static void flyer() throws IOException {
        Bin b = new Bin();
        b.shorts(0, 0, 0, 0, 0);
        save("flyer.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // choice.bin - ResourceLoader.loadChoices (GameCanvas constructor); used by the script's
    // choice state (18).
    //   short C; int[C+1] offsets (read and skipped)
    //   C x {short s; short[s] title signs (triples textPos, type, arg); UTF title;
    //        short k (options, at least 2); k x {short t; short[t] targets; UTF text}}
    static void choice() throws IOException {
        String[][] choices = {
            {"\u662f\u5426\u524d\u5f80?", "\u662f", "\u5426"},          // go there? yes / no
        };
        Bin body = new Bin();
        for (String[] c : choices) {
            body.shortArray();
            body.writeUTF(c[0]);
            body.writeShort(c.length - 1);
            for (int i = 1; i < c.length; i++) {
                body.shortArray();
                body.writeUTF(c[i]);
            }
        }
        Bin b = new Bin();
        b.writeShort(choices.length);
        b.offsetsAndBlobs(body.bytes());
        save("choice.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // script.bin - Script.init (variable types, quest entries) and Script.load (one stage's texts
    // and scripts, at load step 15); Script's class comment lists the conditions and commands.
    //   short V; V bytes variable types (2 = reset on every scene entry)
    //   short Q; Q x {UTF title; UTF detail}   quest entries; quest id = variable index
    //   byte S; int[S+1] offsets of the stage blocks (counted from the byte after the table)
    //   stage block: short T; T x {short n; short[n] signs (triples textPos, type, arg); UTF text}
    //                short N; N x {byte c; c x {byte len; condition}; short k; k x {byte len; command}}
    //   condition/command: a byte (kind/opcode), then its arguments as shorts
    // Stage 0, script 0 (started when the hero touches the actor whose record names script 0 in
    // word 5): the village head asks for help (dialog, choice 0 of choice.bin); "yes" starts
    // quest 1 (variable 1 = 1), "no" asks to come back; once the quest runs he only points the way.
    static void script() throws IOException {
        String[] texts = {
            "\u6751\u957f\uff1a\u52c7\u8005\uff0c\u6751\u5916\u7684\u68ee\u6797\u91cc\u51fa\u73b0\u4e86\u602a\u7269\u3002\u4f60\u613f\u610f\u5e2e\u5fd9\u5417\uff1f",
            "\u90a3\u5c31\u62dc\u6258\u4f60\u4e86\uff01",                      // then I count on you!
            "\u51c6\u5907\u597d\u4e86\u518d\u6765\u627e\u6211\u5427\u3002",    // come back when ready
            "\u68ee\u6797\u5c31\u5728\u6751\u5b50\u7684\u4e1c\u8fb9\u3002",    // the forest is east
        };
        int[][] signs = {
            {0, 2, 1, 3, 3, 0, 18, 0, 0},   // speaker name in style 1, reset, line break
            {}, {}, {},
        };
        int[][] conditions = {
            {0},                            // the hero touches the actor
        };
        int[][] commands = {
            {4, 0, 1, 0, 9},                // 0 test variable 1 == 0, else go to 9
            {1, 0, -1, 0, 0, 0},            // 1 dialog: bottom window, no speaker, text 0, portrait 0, left
            {2, 0},                         // 2 choice 0 (yes / no)
            {4, 1, 0, 0, 7},                // 3 test choice 0 == row 0 (yes), else go to 7
            {3, 1, 1},                      // 4 set variable 1 = 1: quest 1 starts
            {1, 0, -1, 1, 0, 0},            // 5 dialog: text 1
            {0},                            // 6 end
            {1, 0, -1, 2, 0, 0},            // 7 dialog: text 2
            {0},                            // 8 end
            {1, 0, -1, 3, 0, 0},            // 9 dialog: text 3 (the script ends after it)
        };
        Bin stage = new Bin();
        stage.writeShort(texts.length);
        for (int i = 0; i < texts.length; i++) {
            stage.shortArray(signs[i]);
            stage.writeUTF(texts[i]);
        }
        stage.writeShort(1);                // one script
        for (int[][] codes : new int[][][]{conditions, commands}) {
            if (codes == conditions) {
                stage.writeByte(codes.length);
            } else {
                stage.writeShort(codes.length);
            }
            for (int[] c : codes) {
                stage.writeByte(1 + 2 * (c.length - 1));
                stage.writeByte(c[0]);
                for (int i = 1; i < c.length; i++) {
                    stage.writeShort(c[i]);
                }
            }
        }
        Bin b = new Bin();
        b.writeShort(64);
        b.write(new byte[64]);              // 64 variables; none is reset on scene entry
        b.writeShort(2);
        b.writeUTF("");                     // quest 0: none
        b.writeUTF("");
        b.writeUTF("\u6751\u5916\u7684\u602a\u7269");   // the monsters outside the village
        b.writeUTF("\u6751\u957f\u8bf7\u4f60\u53bb\u6751\u5916\u7684\u68ee\u6797\u91cc\u8d76\u8d70\u602a\u7269\u3002");
        b.writeByte(1);                     // stage 0 only
        b.offsetsAndBlobs(stage.bytes());
        save("script.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // CSS.bin - ResourceLoader.loadCss (GameCanvas constructor); text styles of the dialogs.
    //   short n; n x {short colour (0 white, else GameConfig.PALETTE index); short font
    //   (0 default, 1 plain, 2 bold); short unused}. Style 0 must exist.
    static void css() throws IOException {
        Bin b = new Bin();
        b.writeShort(4);
        b.shorts(0, 0, 0);      // white, default font
        b.shorts(15, 0, 0);     // yellow
        b.shorts(11, 2, 0);     // red, bold
        b.shorts(6, 1, 0);      // green, plain
        save("CSS.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // about.bin - StringTable.loadIndexed (GameCanvas constructor), drawn on the About page.
    //   UTF-8 text, LF line ends; the first line is skipped; every line must end with LF.
    static void about() throws IOException {
        String text = "about\n"
                + "\u5173\u4e8e\u672c\u6e38\u620f\n"                        // about this game
                + "\u6a2a\u7248\u52a8\u4f5c\u89d2\u8272\u626e\u6f14\u6e38\u620f\n" // side-scrolling action RPG
                + "\u64cd\u4f5c\u65b9\u6cd5\u8bf7\u770b\u5e2e\u52a9\n"      // controls: see Help
                + "\u611f\u8c22\u6e38\u73a9!\n";                            // thanks for playing
        save("about.bin", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // uiform.bin - UIdata.loadData (GameCanvas constructor, new UIdata()); the page layouts of
    // the attribute/shop menu (SmithMenu).
    //   short S; S x {short n; short[n]; UTF}       string table
    //   short F; F x {short E; E x 18 shorts}       forms of elements
    // Element slots: 0 kind, 1 group, 2 visible if >= 0, 3 action of uires animation 0,
    // 4 unused, 5 background colour index (<= 0 none), 6 text colour index, 7 state, 8 z,
    // 9..12 x, y, w, h in a 176x208 layout (drawn shifted by +32, +56), 13 align/font,
    // 14 text mode (0 scrolling line, 1 wrapped, else label), 15 spare, 16 focus action (-1 none),
    // 17 unused.
    // Placeholder layout: forms 0..15 with the element counts SmithMenu uses, each element a
    // label row of a plain list (12 rows of 16 px, two columns after that).
    static final int[] FORM_SIZES = {9, 26, 40, 43, 20, 18, 22, 0, 0, 4, 0, 45, 8, 0, 0, 0};

    static void uiform() throws IOException {
        Bin b = new Bin();
        b.writeShort(0);
        b.writeShort(FORM_SIZES.length);
        for (int size : FORM_SIZES) {
            b.writeShort(size);
            for (int e = 0; e < size; e++) {
                int column = e / 12 % 2;
                int row = e % 12;
                b.shorts(0, 0, 0, 0, 0, 0, 14, 0, 0,
                        4 + column * 86, 8 + row * 16, 82, 14,
                        0, 2, 0, -1, 0);
            }
        }
        save("uiform.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // uires.bin - AniData.load (UIdata.initAnimations: animation 0 into a 20-slot table, its MLG
    // sheets into a 20-slot table). Layout as documented in com.valvotia.mdl.ani.AniData:
    //   short A; int[A+1] offsets; A animation blobs; short M; int[M+1] offsets; M MLG blobs.
    // Animation 0 has two actions: 0 = a panel, 1 = a focus frame, each one frame of MLG 0.
    static void uires() throws IOException {
        BufferedImage sheet = indexedImage(64, 16, 0x000000, 0x3a5a8c, 0xf0c020);
        fillIndexed(sheet, 0, 0, 32, 16, 1);                     // panel
        fillIndexed(sheet, 32, 0, 32, 16, 2);                    // focus frame: a 2 px outline
        fillIndexed(sheet, 34, 2, 28, 12, 0);
        byte[] mlg = mlg(sheet, new int[][]{{32, 16, 0, 0}, {32, 16, 32, 0}});
        byte[] ani = animation(new int[][]{{0, 0}, {0, 1}}, 32, 16);
        Bin b = new Bin();
        b.writeShort(1);
        b.offsetsAndBlobs(ani);
        b.writeShort(1);
        b.offsetsAndBlobs(mlg);
        save("uires.bin", b.bytes());
    }

    /**
     * An animation blob (AniData layout) whose action i shows, for one tick, the frame that
     * places module i (modules[i] = {MLG id, frame in that MLG}) centred on the anchor.
     */
    static byte[] animation(int[][] modules, int w, int h) throws IOException {
        int n = modules.length;
        Bin b = new Bin();
        b.writeShort(1);                                    // action headers
        b.write(new byte[5]);                               // velX, velY, accX, accY, spare
        b.writeShort(n);                                    // actions
        for (int i = 0; i < n; i++) {
            b.shorts(0, i * 2, 1);                          // header 0, first word, 1 frame
        }
        b.writeShort(n * 2);                                // sequenceData
        for (int i = 0; i < n; i++) {
            b.shorts(i | (1 << 10), 0);                     // frame definition i, duration 1
        }
        b.writeShort(n);                                    // frame definitions
        for (int i = 0; i < n; i++) {
            b.shorts(i, 1);                                 // entry i, one module
            b.writeByte(0);                                 // body box 0
            b.writeByte(0);                                 // attack box 0
        }
        b.writeShort(n);                                    // frameEntries
        for (int i = 0; i < n; i++) {
            b.writeInt(i << 18 | ((-w / 2) & 511) << 9 | ((-h / 2) & 511));
        }
        b.writeShort(n);                                    // moduleRefs
        for (int[] m : modules) {
            b.writeInt(m[0] << 16 | m[1]);
        }
        b.writeShort(1);
        b.shorts(-w / 2, -h / 2, w / 2, h / 2);             // body box
        b.writeShort(1);
        b.shorts(0, 0, 0, 0);                               // no attack box
        b.writeByte(0);                                     // no suit slots
        return b.bytes();
    }

    /**
     * An MLG blob (ContractionMLG.load): byte 0; short F; F x {w, h}; F x {srcX, srcY};
     * byte 1 palette; short stride; the PLTE data; int len; the indexed PNG.
     * frames[i] = {w, h, srcX, srcY}.
     */
    static byte[] mlg(BufferedImage indexed, int[][] frames) throws IOException {
        byte[] png = png(indexed);
        byte[] plte = plte(png);
        Bin b = new Bin();
        b.writeByte(0);
        b.writeShort(frames.length);
        for (int[] f : frames) {
            b.shorts(f[0], f[1]);
        }
        for (int[] f : frames) {
            b.shorts(f[2], f[3]);
        }
        b.writeByte(1);
        b.writeShort(plte.length);
        b.write(plte);
        b.writeInt(png.length);
        b.write(png);
        return b.bytes();
    }

    /** Colour 0 is transparent. */
    static BufferedImage indexedImage(int w, int h, int... rgb) {
        byte[] r = new byte[rgb.length], g = new byte[rgb.length], bl = new byte[rgb.length];
        byte[] a = new byte[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            r[i] = (byte) (rgb[i] >> 16);
            g[i] = (byte) (rgb[i] >> 8);
            bl[i] = (byte) rgb[i];
            a[i] = (byte) (i == 0 ? 0 : 255);
        }
        return new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, rgb.length, r, g, bl, a));
    }

    static void fillIndexed(BufferedImage img, int x, int y, int w, int h, int index) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                img.getRaster().setSample(i, j, 0, index);
            }
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /** The data of the PNG's PLTE chunk. */
    static byte[] plte(byte[] png) {
        for (int offset = 8; offset + 8 <= png.length; ) {
            int size = (png[offset] & 255) << 24 | (png[offset + 1] & 255) << 16
                    | (png[offset + 2] & 255) << 8 | (png[offset + 3] & 255);
            if (new String(png, offset + 4, 4, StandardCharsets.ISO_8859_1).equals("PLTE")) {
                byte[] data = new byte[size];
                System.arraycopy(png, offset + 8, data, 0, size);
                return data;
            }
            offset += 12 + size;
        }
        throw new IllegalStateException("PNG without PLTE");
    }

    // ---------------------------------------------------------------------------------------
    // gameData.bin - Data.loadGameData (GameCanvas constructor, Data.load()). Counts are signed
    // bytes unless said otherwise.
    //   byte I; int[I+1] (skipped)
    //   byte version; byte n + n UTF names; byte n + UTF labels; byte n + UTF tags;
    //     byte n + n x {UTF path; 4 shorts}
    //   skills:  byte n; n x {3 UTF; 12 shorts; byte c + c shorts targets; byte c + c shorts costs;
    //            byte p + 2p shorts levels}
    //   items:   byte n; n x {3 UTF; 9 shorts; byte c + shorts targets; byte c + shorts costs}
    //   units:   byte n; n x {3 UTF; 8 shorts; byte c + shorts costs; byte p + 2p shorts levels}
    //   maps:    byte n; n x {UTF; short a + a shorts; short p + 2p shorts}
    //   stages:  byte n; n x {2 UTF; 15 shorts; short r (<= names) + r x 4 shorts; 5 shorts;
    //            short p + 2p shorts; byte c + c shorts}
    //   shops:   byte n; n x {2 UTF; 2 shorts; short a + a shorts (skills); short b + b shorts
    //            (items); short c + c shorts (units)}
    //   sprites: byte n; n x {2 UTF; 16 shorts; byte c + shorts; byte c + shorts}
    // Meaning of the columns, from the code that reads them:
    //   names: the 12 hero stats of the growth table (stats[0..11]).
    //   skill: strings {name, description, detail}; stats [0] icon, [1] kind, [2] next skill in
    //     its upgrade chain (-1 none), [6] max level, [9] MP cost; costs = 12 stat bonuses
    //     ([4] damage).
    //   item (equipment): strings {name, -, detail (weapon suit code or empty)}; stats [0] icon,
    //     [1] price, [2] required level, [3] kind (0 weapon, 1 armour, 4 accessory);
    //     costs = 12 stat bonuses ([1] max HP, [3] max MP, [4] attack, [5] defence, [6] crit %).
    //   unit (consumable): strings {name, description, detail}; stats [0] icon, [1] price,
    //     [3] bag tab (0 use, 4 gems, 1 quest); costs = stat changes on use. Units 12, 13, 14
    //     are the gems for weapons, armour and accessories; unit 1 is a quest item.
    //   map row h: the item ids that hero h may wear.
    //   stage row h (the two heroes): stats [0] map row, [3], [5], [7] starting skills;
    //     rects = growth coefficients (a, b, c, d) of each stat: a^3 L/100 + b^2 L/100 + c L/100
    //     + d/100 with L = level - 1; params [0] starting weapon.
    //   shop 0 is the shop of the attribute menu.
    static void gameData() throws IOException {
        Bin b = new Bin();
        b.writeByte(0);
        b.writeInt(0);

        b.writeByte(1);                                     // version
        String[] names = {"\u751f\u547d", "\u751f\u547d\u4e0a\u9650", "\u6cd5\u529b",
            "\u6cd5\u529b\u4e0a\u9650", "\u653b\u51fb", "\u9632\u5fa1", "\u66b4\u51fb",
            "\u6280\u80fd\u4e00", "\u6280\u80fd\u4e8c", "\u5907\u7528", "\u5907\u7528",
            "\u5347\u7ea7\u7ecf\u9a8c"};
        b.writeByte(names.length);
        for (String s : names) {
            b.writeUTF(s);
        }
        b.writeByte(0);                                     // labels
        b.writeByte(0);                                     // tags
        b.writeByte(0);                                     // paths

        // skills: hero 0 has 0..2, hero 1 has 3..5
        String[] skills = {"\u5251\u6c14", "\u65cb\u98ce\u65a9", "\u62a4\u4f53",
            "\u706b\u7403", "\u51b0\u9525", "\u6cbb\u7597"};
        b.writeByte(skills.length);
        for (int i = 0; i < skills.length; i++) {
            b.writeUTF(skills[i]);
            b.writeUTF("\u6d88\u8017\u6cd5\u529b\u7684\u6280\u80fd");   // a skill that costs MP
            b.writeUTF("");
            b.shorts(i, 0, -1, 0, 0, 0, 5, 0, 0, 10 + 5 * (i % 3), 0, 0);
            b.byteCountShorts();
            b.byteCountShorts(0, 0, 0, 0, 20 + 10 * (i % 3), 0, 0, 0, 0, 0, 0, 0);
            b.writeByte(0);
        }

        // items: weapons 0..3, armour 4, accessory 5
        Object[][] items = {
            {"\u94c1\u5251", 0, 0, 8, 0},               // iron sword: weapon, attack +8
            {"\u6728\u68cd", 0, 0, 6, 0},               // wooden staff: weapon, attack +6
            {"\u5bd2\u51b0\u5f13", 0, 300, 15, 0},      // ice bow: weapon, attack +15
            {"\u706b\u7130\u68cd", 0, 300, 15, 0},      // fire staff: weapon, attack +15
            {"\u5e03\u8863", 1, 100, 0, 5},             // cloth armour: defence +5
            {"\u62a4\u8eab\u7b26", 4, 200, 0, 2},       // amulet: defence +2
        };
        b.writeByte(items.length);
        for (int i = 0; i < items.length; i++) {
            Object[] it = items[i];
            b.writeUTF((String) it[0]);
            b.writeUTF("");
            b.writeUTF("");
            b.shorts(i, (Integer) it[2], 1, (Integer) it[1], 0, 0, 0, 0, 0);
            b.byteCountShorts();
            b.byteCountShorts(0, 0, 0, 0, (Integer) it[3], (Integer) it[4], 0, 0, 0, 0, 0, 0);
        }

        // units (consumables); 12..14 are the gems
        Object[][] units = {
            {"\u91d1\u521b\u836f", "\u6062\u590d50\u751f\u547d", 0, 20, new int[]{50}},
            {"\u4fe1\u7269", "\u4efb\u52a1\u7269\u54c1", 1, 0, new int[0]},
            {"\u56de\u6c14\u4e39", "\u6062\u590d30\u6cd5\u529b", 0, 20, new int[]{0, 0, 30}},
            {"\u5927\u8fd8\u4e39", "\u6062\u590d200\u751f\u547d", 0, 80, new int[]{200}},
            {"\u805a\u6c14\u4e39", "\u6062\u590d100\u6cd5\u529b", 0, 80, new int[]{0, 0, 100}},
            {"\u7075\u829d", "\u6062\u590d100\u751f\u547d", 0, 50, new int[]{100}},
            {"\u4eba\u53c2", "\u6062\u590d60\u6cd5\u529b", 0, 50, new int[]{0, 0, 60}},
            {"\u4ed9\u4e39", "\u6062\u590d\u5168\u90e8", 0, 300, new int[]{999, 0, 999}},
            {"\u529b\u91cf\u679c", "\u653b\u51fb+1", 0, 500, new int[]{0, 0, 0, 0, 1}},
            {"\u94c1\u76ae\u679c", "\u9632\u5fa1+1", 0, 500, new int[]{0, 0, 0, 0, 0, 1}},
            {"\u5730\u56fe", "\u4efb\u52a1\u7269\u54c1", 1, 0, new int[0]},
            {"\u94a5\u5319", "\u4efb\u52a1\u7269\u54c1", 1, 0, new int[0]},
            {"\u6b66\u5668\u5b9d\u77f3", "\u9576\u5d4c\u6b66\u5668", 4, 100, new int[0]},
            {"\u9632\u5177\u5b9d\u77f3", "\u9576\u5d4c\u9632\u5177", 4, 100, new int[0]},
            {"\u9970\u54c1\u5b9d\u77f3", "\u9576\u5d4c\u9970\u54c1", 4, 100, new int[0]},
        };
        b.writeByte(units.length);
        for (int i = 0; i < units.length; i++) {
            Object[] u = units[i];
            b.writeUTF((String) u[0]);
            b.writeUTF((String) u[1]);
            b.writeUTF("");
            b.shorts(i, (Integer) u[3], 0, (Integer) u[2], 0, 0, 0, 0);
            b.byteCountShorts((int[]) u[4]);
            b.writeByte(0);
        }

        // maps: the items each hero may wear
        b.writeByte(2);
        b.writeUTF("\u4e3b\u89d2\u4e00");
        b.shortArray(0, 2, 4, 5);
        b.writeShort(0);
        b.writeUTF("\u4e3b\u89d2\u4e8c");
        b.shortArray(1, 3, 4, 5);
        b.writeShort(0);

        // stages: the two heroes
        int[][] growth = {
            {0, 0, 1000, 10000},        // max HP: 100 + 10 a level
            {0, 0, 0, 0},
            {0, 0, 500, 5000},          // max MP: 50 + 5 a level
            {0, 0, 0, 0},
            {0, 0, 200, 1000},          // attack: 10 + 2 a level
            {0, 0, 100, 500},           // defence: 5 + 1 a level
            {0, 0, 0, 500},             // crit: 5 %
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 5000, 10000},        // experience to the next level: 100 + 50 a level
        };
        b.writeByte(2);
        for (int h = 0; h < 2; h++) {
            b.writeUTF(h == 0 ? "\u4e3b\u89d2\u4e00" : "\u4e3b\u89d2\u4e8c");
            b.writeUTF("");
            b.shorts(h, 0, 0, 3 * h, 0, 3 * h + 1, 0, 3 * h + 2, 0, 0, 0, 0, 0, 0, 0);
            b.writeShort(growth.length);
            for (int[] g : growth) {
                b.shorts(g);
            }
            b.shorts(h, -1, -1, -1, -1);
            b.writeShort(0);
            b.writeByte(0);
        }

        // shops
        b.writeByte(1);
        b.writeUTF("\u5546\u5e97");
        b.writeUTF("");
        b.shorts(0, 0);
        b.shortArray(0, 1, 2, 3, 4, 5);
        b.shortArray(2, 3, 4, 5);
        b.shortArray(0, 2, 3, 4, 12, 13, 14);

        b.writeByte(0);                                     // sprites
        save("gameData.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // s.bin - SoundLoader.load (SoundPlayer.loadSoundBank, GameCanvas constructor)
    //   short n; n x {int len; len bytes of a Standard MIDI File}
    //   short m; short[m] music: [0] sound of the main menu, [1 + s] sound of stage s (-1 none)
    // Sound 0 is the title music, sound 1 the music of the stages.
    static void sound() throws IOException {
        int[][] tunes = {
            {60, 64, 67, 72, 67, 64},   // title: C major arpeggio
            {57, 60, 64, 62, 60, 57},   // stages: A minor line
        };
        Bin b = new Bin();
        b.writeShort(tunes.length);
        for (int[] tune : tunes) {
            byte[] midi = midi(tune);
            b.writeInt(midi.length);
            b.write(midi);
        }
        b.writeShort(1 + STAGES);
        b.writeShort(0);
        for (int i = 0; i < STAGES; i++) {
            b.writeShort(1);
        }
        save("s.bin", b.bytes());
    }

    /** A format-0 MIDI file, 96 ticks a quarter note, playing the notes one quarter each. */
    static byte[] midi(int[] notes) throws IOException {
        Bin track = new Bin();
        track.write(new byte[]{0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20});   // tempo 120 bpm
        track.write(new byte[]{0, (byte) 0xc0, 0});                                  // piano
        for (int note : notes) {
            track.write(new byte[]{0, (byte) 0x90, (byte) note, 100});               // note on
            track.write(new byte[]{0x60, (byte) 0x80, (byte) note, 0});              // off after 96
        }
        track.write(new byte[]{0, (byte) 0xff, 0x2f, 0});                            // end of track
        byte[] events = track.bytes();
        Bin b = new Bin();
        b.writeBytes("MThd");
        b.writeInt(6);
        b.shorts(0, 1, 96);
        b.writeBytes("MTrk");
        b.writeInt(events.length);
        b.write(events);
        return b.bytes();
    }

    // ---------------------------------------------------------------------------------------
    // Images loaded by name through GameUtil.loadImage("/bin/" + name + ".png"), 240x320 screen.
    static void images() throws IOException {
        // "enable music?" (state 22): drawn full screen with nothing on top, so it carries the
        // question and the two soft-key answers (left = yes, right = no).
        BufferedImage img = argb(240, 320);
        Graphics2D g = graphics(img);
        g.setColor(new Color(0x1e2a4a));
        g.fillRect(0, 0, 240, 320);
        text(g, "Enable music?", 120, 160, 18, Color.WHITE);
        text(g, "Yes", 20, 308, 14, new Color(0xffcc00));
        text(g, "No", 222, 308, 14, new Color(0xffcc00));
        write(img, "needSound");

        // main menu (state 2): full screen; the game writes the current item (yellow) at y 247
        // and takes touches at 35-85 (previous), 80-158 (confirm), 156-197 (next), y 240-270.
        img = argb(240, 320);
        g = graphics(img);
        g.setColor(new Color(0x24402a));
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(0x0c1a10));
        g.fillRect(30, 238, 180, 34);
        text(g, "MENU", 120, 90, 24, new Color(0xe8e8e8));
        text(g, "<", 60, 261, 16, new Color(0xa0c0a0));
        text(g, ">", 176, 261, 16, new Color(0xa0c0a0));
        write(img, "mainMenu");

        // touch images (loaded, not drawn)
        write(label(40, 25, 0xc06020, "L", 12), "touch1");
        write(label(40, 25, 0x6040a0, "R", 12), "touch2");

        // loading screen: loading.png centred; loading2.png over it, revealed left to right as
        // the load goes on (same size, so it lines up). The tip is written below at y 290.
        write(label(160, 40, 0x333333, "Loading", 14), "loading");
        img = argb(160, 40);
        g = graphics(img);
        g.setColor(new Color(0x30c030));
        g.fillRect(4, 31, 152, 6);
        write(img, "loading2");

        // HUD: ui.png at 0,0; the HP, MP and EXP bars (54x3) at (43,8), (43,13), (43,18).
        img = argb(102, 26);
        g = graphics(img);
        g.setColor(new Color(0x202020));
        g.fillRect(0, 0, 102, 26);
        g.setColor(Color.BLACK);
        g.fillRect(43, 8, 54, 3);
        g.fillRect(43, 13, 54, 3);
        g.fillRect(43, 18, 54, 3);
        write(img, "ui");
        write(label(54, 3, 0xe02020, null, 0), "001");
        write(label(54, 3, 0x2060e0, null, 0), "002");
        write(label(54, 3, 0xe0c020, null, 0), "003");

        // window corner; the game makes the other three corners by rotating it
        write(label(8, 8, 0xd0a040, null, 0), "border");

        // digit strips: ten equal cells, '0' to '9' left to right
        write(digits(80, 11, 10, Color.WHITE), "num1");
        write(digits(110, 15, 14, new Color(0xffe040)), "num2");
    }

    static BufferedImage argb(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /** Text centred on x with its baseline at y. */
    static void text(Graphics2D g, String s, int x, int y, int size, Color color) {
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics m = g.getFontMetrics();
        g.setColor(color);
        g.drawString(s, x - m.stringWidth(s) / 2, y);
    }

    /** A solid box, with a white word in its middle when text is given. */
    static BufferedImage label(int w, int h, int rgb, String text, int size) {
        BufferedImage img = argb(w, h);
        Graphics2D g = graphics(img);
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        if (text != null) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            FontMetrics m = g.getFontMetrics();
            text(g, text, w / 2, (h + m.getAscent() - m.getDescent()) / 2, size, Color.WHITE);
        }
        return img;
    }

    static BufferedImage digits(int w, int h, int size, Color color) {
        BufferedImage img = argb(w, h);
        Graphics2D g = graphics(img);
        int cell = w / 10;
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics m = g.getFontMetrics();
        int y = (h + m.getAscent() - m.getDescent()) / 2;
        for (int i = 0; i < 10; i++) {
            String s = String.valueOf(i);
            int x = i * cell + (cell - m.stringWidth(s)) / 2;
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1));
            g.drawString(s, x + 1, y + 1);
            g.setColor(color);
            g.drawString(s, x, y);
        }
        return img;
    }

    static void write(BufferedImage img, String name) throws IOException {
        save(name + ".png", png(img));
    }
}
