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

    /**
     * Relative to the working directory, so the tool must be started from the repository root.
     */
    static final File OUT = new File("src/main/resources/bin");

    public static void main(String[] args) throws Exception {
        // Set before any AWT class is touched, so fonts and images work on a machine with no
        // display.
        System.setProperty("java.awt.headless", "true");
        OUT.mkdirs();
        // Order matters. stages() fills sceneStarts, scriptBase, objectShot and worldStart, which
        // config() and script() then read. uiform() fills UI_LOOKS, which uires() draws.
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

        /**
         * writeShort keeps only the low 16 bits, so each value must fit -32768..65535.
         */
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
            // writeByte keeps only the low 8 bits of the count, so more than 255 values would
            // wrap.
            writeByte(values.length);
            shorts(values);
        }

        /** int[n+1] offsets of the blobs (counted from the byte after the table), then the blobs. */
        void offsetsAndBlobs(byte[]... blobs) throws IOException {
            // Offsets are cumulative: blobs of 10 and 4 bytes give the table 0, 10, 14. A
            // zero-length blob repeats the previous offset.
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

    /**
     * OUT must already exist (main creates it). An existing file is overwritten.
     */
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
    // Stage 0 the village, stage 1 the forest (scenes.bin, map.bin, animation.bin: see stages()).
    static final int STAGES = 5;
    static final int ANI_COUNT = 62;       // the game names animations up to 61 (HUD status 60)
    /**
     * map() writes its MLG blobs with no count of their own, so this must equal the number of
     * blobs it writes there (one).
     */
    static final int MAP_MLG_COUNT = 1;
    static final int ANI_MLG_COUNT = 32;

    static void config() throws IOException {
        Bin b = new Bin();
        b.writeByte(STAGES);
        // Filled by stages(), so this must run after it. With 5 stages it holds 6 offsets; the
        // last is the size of scenes.bin.
        for (int start : sceneStarts) {     // each stage's start in scenes.bin, then its end
            b.writeInt(start);
        }
        b.shorts(-1, -1, ITEM_ICONS, PORTRAITS);    // A, D, B, C
        b.shorts(ANI_COUNT, MAP_MLG_COUNT, ANI_MLG_COUNT);
        // Every stage also gets the item icons and the script actors' animations. For example,
        // stage 0 loads 59, then 0, 1, 2, 3, 54, 60, 6, then 55, 56, 57.
        for (int[] anis : STAGE_ANIS) {     // each stage: item icons, its own animations, the script actors'
            b.shortArray(concat(ITEM_ICONS, concat(anis, SCRIPT_ANIS)));
        }
        // A record's word 0 is an index into this list, so allClasses() must keep the order that
        // monsterBase(), objectBase() and worldBase() assume.
        b.writeByte(allClasses().length);
        for (int[] c : allClasses()) {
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

    static final int HERO_SHOT = 6;         // the hero's shots (heroShot())
    // actor classes (config.bin): {kind, animation, class flags, speed}
    static final int[][] CLASSES = {
        {0, 0, 0, 0},                       // 0 the hero (not "can be hit": his own strikes would hit him)
        {100, 2, 1 | 8 | 32 | 128, 2},      // 1 monster: can be hit, physics, blocks, loot
        {300, 3, 0, 0},                     // 2 spikes
        {405, 4, 8, 0},                     // 3 money: physics
        {404, 4, 8, 0},                     // 4 item pickup: physics
        {406, 5, 1 | 32, 0},                // 5 crate: can be hit, blocks
        {501, 54, 0, 0},                    // 6 hit spark: one shot of the shared effects
        {500, HERO_SHOT, 0, 0},             // 7 the hero's shots (skill bolt, skill fan, arrows)
    };
    // per stage: hero forms, monster, trap, pickups, crate, effects, HUD status
    static final int[][] STAGE_ANIS = {
        {0, 1, 2, 3, 54, 60, HERO_SHOT},                            // 0 village
        {0, 1, 2, 3, 4, 5, 54, 60, HERO_SHOT},                      // 1 forest
        {0, 1, 2, 3, 4, 10, 11, 12, 14, 17, 54, 60},                // 2 monsters' stage
        {0, 1, 2, 3, 4, 5, 54, 60, 20, 21, 22, 23, 24, 25, 26, 27, 28},   // 3 level objects' stage
        {0, 1, 3, 30, 31, 54, 60},                                  // 4 world map
    };
    // per stage: flags (8 world map, no HUD; 1 hero switch allowed)
    static final int[] STAGE_FLAGS = {0, 1, 0, 0, 8};

    /** Every class: CLASSES, SCRIPT_CLASSES, MONSTER_CLASSES, OBJECT_CLASSES, WORLD_CLASSES. */
    static int[][] allClasses() {
        // The order CLASSES, SCRIPT, MONSTER, OBJECT, WORLD matches the order the *Base() methods
        // add lengths in. Reordering would shift every class index in the records.
        return concat(concat(concat(CLASSES, SCRIPT_CLASSES), concat(MONSTER_CLASSES, OBJECT_CLASSES)),
                WORLD_CLASSES);
    }
    /**
     * Entry 0 stays 0; stages() fills entry s + 1 with the end of stage s.
     */
    static int[] sceneStarts = new int[STAGES + 1];

    static void stages() throws IOException {
        Bin all = new Bin();
        for (int stage = 0; stage < STAGES; stage++) {
            all.write(scene(stage));
            // The end of stage s is the start of stage s + 1. For example, stages of 300 and 500
            // bytes give 0, 300, 800.
            sceneStarts[stage + 1] = all.size();
        }
        save("scenes.bin", all.bytes());
        // map() and animations() run only from here, not from main.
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
    // Stage 0: the hero, spikes (kind 300) behind him at the left wall; the script actors.
    // Stage 1: the hero, a monster (kind 100) that drops money (the dormant record 5), money
    // (405), a potion (404), a crate (406).
    static byte[] scene(int stage) throws IOException {
        // The hero's box (x 40..56, y 295..335) surrounds his feet at (48, 335), the bottom pixel
        // of row 20. Words 15 and 16 are filled below once the prototype ids are known.
        int[] hero = {0, 0, 4 | 8, 0, 0, -1, 0, 3, 48, 335, 40, 295, 56, 335, 0, -1, -1};
        // Every stage starts with the hero as actor 0 and the spikes as actor 1. The stage 0
        // cutscene names the hero as actor 0.
        int[][] actors = {hero, trap(24, 335, 40)};
        if (stage == 1) {
            int[] monster = monster(220, 335);
            monster[15] = 101;              // drops always (the roll is 0..100), two coins of record 5
            monster[16] = 2;
            monster[22] = 5;
            actors = new int[][]{hero, monster,
                {3, 0, 8, 0, 0, -1, 0, 0, 96, 335, 88, 319, 104, 335, 0, 25},     // money: 25
                {4, 0, 8, 0, 0, -1, 0, 1, 128, 335, 120, 319, 136, 335, 0, 1, 0}, // item 0
                {5, 0, 8, 0, 0, -1, 0, 0, 400, 335, 388, 311, 412, 335, 0},       // crate
                {3, 0, 2 | 8, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10},            // coin to drop
            };
        }
        // Each helper takes the current length as its first id and returns nothing for stages it
        // does not own. This call order fixes the ids they hand out (scriptBase, objectShot,
        // worldStart).
        actors = concat(actors, scriptActors(stage, actors.length));
        actors = concat(actors, monsterActors(stage, actors.length));
        actors = concat(actors, objectActors(stage, actors.length));
        actors = concat(actors, worldActors(stage, actors.length));
        // The hero array is shared by reference with the actors list, so words set on it after the
        // concat still reach the output. worldHero needs worldStart, which worldActors set just
        // above.
        worldHero(stage, hero);
        // The hero's prototypes, copied by Actor.spawnActor, which needs them active: always
        // active (4), suspended (32: no update of their own), not shown.
        if (stage <= 1) {                   // the hero's shot: hero word 15
            // The list length before the append is the id the prototype gets.
            hero[15] = actors.length;
            actors = concat(actors, new int[][]{{7, 0, 4 | 32, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0}});
        }
        if (stage == 3) {
            // objectShot was set by objectActors during this same call.
            hero[15] = objectShot;          // the hero's arrows and shots: the objects' shot
        }
        // Appended last on every stage, so its id is the final record's index.
        hero[16] = actors.length;           // the hit spark (last): hero word 16
        actors = concat(actors, new int[][]{{6, 0, 4 | 32, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0}});
        Bin b = new Bin();
        // rows 0, keyIndex -1: no keyArray.bin.
        b.shorts(0, -1);
        b.writeInt(STAGE_FLAGS[stage]);
        // layerCount 0, then the actor count E.
        b.shorts(0, actors.length);
        int offset = 0;
        b.writeInt(offset);
        for (int[] a : actors) {
            // Offsets count bytes: a 17-word record adds 34. The table starts at 0, so offsets
            // count from the first record.
            offset += a.length * 2;
            b.writeInt(offset);
        }
        for (int[] a : actors) {
            b.shorts(a);
        }
        // Groups go last. They name actor ids from scriptBase, which scriptActors set during this
        // call.
        b.write(scriptGroups(stage));
        return b.bytes();
    }

    /** Spikes (kind 300): word 15 the damage each time they come up under the hero. */
    static int[] trap(int x, int y, int damage) {
        // The box reaches 160 px to either side of the spikes, 160 px up and 20 px below the feet.
        // At (24, 335) it spans x -136..184 and y 175..355.
        return new int[]{2, 0, 8, 0, 0, -1, 0, 0, x, y, x - 160, y - 160, x + 160, y + 20, 0, damage};
    }

    /** A kind-100 monster record (MonsterAi.loadStats reads words 26..54). */
    static int[] monster(int x, int y) {
        // The head literal fills all 55 words, so MonsterAi.loadStats can read up to word 54.
        int[] r = new int[55];
        // Word 20 is experience 120, and 22/23 are -1: no money or item prototype unless the
        // caller sets one. The cumulative rolls 30, 40, 45, 75, 80, 85, 100, 100 give, out of 100:
        // light 30, medium 10, heavy 5, walk 30, run 5, turn 5, idle 15, special 0.
        int[] head = {1, 0, 8, 0, 0, -1, 0, 4, x, y, x - 140, y - 120, x + 140, y + 20, 0,
            // 15..25: loot chance %, count, item chance %, item category, item id, experience,
            // stat bonus, money prototype, item prototype (-1 none), two spare
            0, 0, 0, 0, 0, 120, 0, -1, -1, 0, 0,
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

    /** The stage's field: floor, wall and terrain cells; the objects' stage and the world map add theirs. */
    static byte[] level(int stage) throws IOException {
        byte[] floor = new byte[COLS * ROWS];
        byte[] wall = new byte[COLS * ROWS];
        byte[] terrain = new byte[COLS * ROWS];
        // Row 20 spans y 320..335, so a feet y of 335 is its bottom pixel. Rows 21..23 (y
        // 336..383) and columns 0 and 47 are solid.
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                int i = r * COLS + c;
                // -1 everywhere: no wall tile is drawn on any cell.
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
        // Stage-specific cells overwrite this base field; each method returns at once for the
        // other stages.
        objectTerrain(stage, floor, wall, terrain);
        worldTerrain(stage, floor, wall, terrain);
        Bin level = new Bin();
        // Written as unsigned bytes: 48 and 24 fit, but a size above 255 would wrap.
        level.writeByte(COLS);
        level.writeByte(ROWS);
        // 16 x 16 px cells. Both set indices are 0, the only set each group has.
        level.writeByte(16);
        level.writeByte(16);
        level.writeByte(0);
        level.writeByte(0);
        level.write(floor);
        level.write(wall);
        level.write(terrain);

        return level.bytes();
    }

    static void map() throws IOException {
        // One MLG id (0) with no k-entries, then five {MLG 0, frame t} pairs and five {index t, no
        // transform} tiles. So cell value t draws frame t of the sheet.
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

        // Palette index t + 1 paints tile t; index 0 stays transparent. 80 px holds five 16 px
        // tiles side by side.
        BufferedImage sheet = indexedImage(80, 16, 0x000000, 0x1c2c5c, 0x24386c, 0x6a4a2a,
                0x3c9c3c, 0x9a9aa8);
        for (int t = 0; t < 5; t++) {
            fillIndexed(sheet, t * 16, 0, 16, 16, t + 1);
        }
        // Repaints the lower 12 rows of tile 4 in the sky colour, leaving its top 4 rows as the
        // slab.
        fillIndexed(sheet, 64, 4, 16, 12, 1);                       // platform: a 4 px slab
        int[][] frames = new int[5][];
        for (int t = 0; t < 5; t++) {
            frames[t] = new int[]{16, 16, t * 16, 0};
        }

        Bin b = new Bin();
        // H = 0 and its one-entry table.
        b.writeByte(0);
        b.writeInt(0);
        b.writeByte(STAGES);
        byte[][] levels = new byte[STAGES][];
        for (int stage = 0; stage < STAGES; stage++) {
            levels[stage] = level(stage);
        }
        // One level per stage, in stage order.
        b.offsetsAndBlobs(levels);
        // The floor and wall groups each carry the same single set.
        for (int g = 0; g < 2; g++) {
            b.writeByte(1);
            b.offsetsAndBlobs(set.bytes());
        }
        // No count precedes these offsets. The reader takes mapTotal from config.bin, so
        // MAP_MLG_COUNT must equal the one blob written here.
        b.offsetsAndBlobs(mlg(sheet, frames));
        save("map.bin", b.bytes());
    }

    /**
     * Builds one animation blob in the AniData layout (see animation() and the class comment of
     * com.valvotia.mdl.ani.AniData). Action ids are given in the order actions are added.
     */
    static final int HIT = 1 << 8;

    /**
     * Each list's index is the id its adder returns. Every id refers into the same builder, so one
     * builder makes exactly one animation blob.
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
        final List<int[]> suits = new ArrayList<>();

        /** A suit slot: the MLG its modules name, drawn as the base sheet (no variants). */
        void suit(int mlg) {
            suits.add(new int[]{mlg, 0});
        }

        /** Velocity and acceleration of an action, px a frame (Actor shifts them by 8). */
        int header(int vx, int vy, int ax, int ay) throws IOException {
            // Each value is cut to a signed byte (-128..127). A fifth zero byte makes each header
            // 5 bytes.
            headers.write(new byte[]{(byte) vx, (byte) vy, (byte) ax, (byte) ay, 0});
            return headerCount++;
        }

        /** Module: frame of an MLG. */
        int module(int mlg, int frame) {
            // MLG id in the high 16 bits, frame in the low 16: module(5, 0) stores 0x50000.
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
            // The box ids are later written as single bytes, so ids above 255 would wrap.
            frames.add(new int[]{entries.size(), placed.length / 3, boxA, boxB});
            for (int i = 0; i < placed.length; i += 3) {
                // x and y keep 9 bits each (two's complement -256..255), and the module index sits
                // from bit 18 up. Module 2 at (-20, -38) packs 2 << 18 | 492 << 9 | 474 = 776666.
                entries.add(placed[i] << 18 | (placed[i + 1] & 511) << 9 | (placed[i + 2] & 511));
            }
            return frames.size() - 1;
        }

        /**
         * An action: its header and (frame, duration in ticks) pairs; a duration + HIT marks a
         * frame that strikes (its second word non-zero: Actor.canAnimate; bits 12-15 add 1 to the
         * damage, Actor.getAnimD).
         */
        int action(int header, int... frameTicks) {
            // An action is its header, the index of its first sequence word and its frame count.
            // Each frame takes two sequence words.
            actions.add(new int[]{header, sequence.size(), frameTicks.length / 2});
            for (int i = 0; i < frameTicks.length; i += 2) {
                // Frame id in the low 10 bits, duration in the next 5: frames 0..1023 and
                // durations 0..31 ticks. A 32-tick duration would wrap to 0.
                sequence.add(frameTicks[i] | (frameTicks[i + 1] & 31) << 10);
                // HIT (256) counts strikes. 2 + HIT = 258 keeps 2 ticks above and gives 258 / 256
                // = 1, stored as 4096. 2 + 3 * HIT gives 12288. A plain duration below 256 gives
                // 0: a frame that does not strike.
                sequence.add(frameTicks[i + 1] / HIT << 12);
            }
            return actions.size() - 1;
        }

        byte[] bytes() throws IOException {
            Bin b = new Bin();
            // The section order and widths are what AniData.load reads. Counts are shorts
            // everywhere except the suit count and each frame's two box ids, which are bytes.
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
            b.writeByte(suits.size());
            for (int[] x : suits) {
                b.shorts(x);
                // Each suit record is two shorts and a zero byte.
                b.writeByte(0);
            }
            return b.bytes();
        }
    }

    // animation.bin - AniData.load (layout in com.valvotia.mdl.ani.AniData): animations 0 and 1
    // the hero's two forms, 2 the monster, 54 the shared effects, 60 the HUD status icon; the
    // other ids are empty (3 spikes, 4 pickups, 5 crate). MLG 0/1 hero sheets, 2 monster, 3 effects, 4 HUD, 5/6 hero
    // weapons, 7 spikes, 8 pickups, 9 crate.
    static void animations() throws IOException {
        // 61 ids, 0..60. Ids never assigned stay zero-length blobs, so their offsets repeat the
        // previous one.
        byte[][] anis = new byte[61][0];
        anis[0] = hero(0);
        anis[1] = hero(1);
        anis[2] = monsterAni();
        anis[3] = trapAni();
        anis[4] = pickupAni();
        anis[5] = crateAni();
        anis[54] = effects();
        anis[60] = status();
        anis[HERO_SHOT] = heroShot();

        // Sheets 0..9 are fixed ids that the modules above name. The helpers below append from
        // mlgs.length, so this array must stay 10 long until they run.
        byte[][] mlgs = new byte[10][];
        for (int form = 0; form < 2; form++) {
            int body = form == 0 ? 0x3070e0 : 0x9040c0;
            // Palette index 1 is the body colour, so form 1 differs from form 0 only in that
            // entry.
            BufferedImage s = indexedImage(64, 56, 0x000000, body, 0x80b0ff, 0xf0d020, 0xe03030,
                    0x606060);
            fillIndexed(s, 0, 0, 16, 40, 1);        // 0 standing body
            fillIndexed(s, 16, 0, 16, 24, 1);       // 1 crouching body
            fillIndexed(s, 32, 0, 24, 6, 3);        // 2 blade
            fillIndexed(s, 48, 8, 16, 32, 2);       // 3 body in the air
            fillIndexed(s, 32, 16, 16, 40, 4);      // 4 hurt body
            fillIndexed(s, 0, 40, 32, 12, 5);       // 5 fallen body
            // Each frame is {w, h, srcX, srcY} of one rectangle above, in the order of the frame
            // numbers hero() names.
            mlgs[form] = mlg(s, new int[][]{{16, 40, 0, 0}, {16, 24, 16, 0}, {24, 6, 32, 0},
                {16, 32, 48, 8}, {16, 40, 32, 16}, {32, 12, 0, 40}});
        }
        BufferedImage m = indexedImage(64, 40, 0x000000, 0x30a040, 0xe08020, 0x505050);
        fillIndexed(m, 0, 0, 24, 28, 1);            // 0 body
        fillIndexed(m, 24, 0, 20, 6, 2);            // 1 claw
        fillIndexed(m, 40, 8, 24, 28, 2);           // 2 hurt body (orange)
        fillIndexed(m, 0, 28, 28, 10, 3);           // 3 fallen body
        mlgs[2] = mlg(m, new int[][]{{24, 28, 0, 0}, {20, 6, 24, 0},
            {24, 28, 40, 8}, {28, 10, 0, 28}});
        BufferedImage e = indexedImage(64, 16, 0x000000, 0xffff80, 0x80e0ff, 0x60ff60, 0xff60ff);
        for (int i = 0; i < 4; i++) {
            fillIndexed(e, i * 16, 0, 16, 16, i + 1);
        }
        mlgs[3] = mlg(e, new int[][]{{16, 16, 0, 0}, {16, 16, 16, 0}, {16, 16, 32, 0},
            {16, 16, 48, 0}});
        int[] colours = {0x40c040, 0xc0c040, 0x40a0e0, 0xe06040, 0x8040c0, 0xc080e0, 0x4060c0,
            0xe0a040};
        // Colour 0 first: it becomes the transparent entry, so icon i uses index i + 1.
        BufferedImage h = indexedImage(128, 16, concat(0x000000, colours));
        for (int i = 0; i < 8; i++) {
            fillIndexed(h, i * 16, 0, 16, 16, i + 1);
        }
        int[][] hf = new int[8][];
        for (int i = 0; i < 8; i++) {
            hf[i] = new int[]{16, 16, i * 16, 0};
        }
        mlgs[4] = mlg(h, hf);
        for (int form = 0; form < 2; form++) {      // 5, 6 the hero's weapon (a blade)
            BufferedImage w = indexedImage(24, 6, 0x000000, form == 0 ? 0xf0d020 : 0x40e0e0);
            fillIndexed(w, 0, 0, 24, 6, 1);
            mlgs[5 + form] = mlg(w, new int[][]{{24, 6, 0, 0}});
        }
        BufferedImage t = indexedImage(32, 16, 0x000000, 0x808080, 0xd0d0e0);
        fillIndexed(t, 0, 12, 16, 4, 1);            // 7 spikes: down (a grey base), up (tall)
        fillIndexed(t, 16, 0, 16, 16, 2);
        mlgs[7] = mlg(t, new int[][]{{16, 4, 0, 12}, {16, 16, 16, 0}});
        BufferedImage p = indexedImage(32, 16, 0x000000, 0xffd700, 0xe02060);
        fillIndexed(p, 0, 0, 10, 10, 1);            // 8 pickups: coin, potion
        fillIndexed(p, 16, 0, 10, 12, 2);
        mlgs[8] = mlg(p, new int[][]{{10, 10, 0, 0}, {10, 12, 16, 0}});
        BufferedImage c = indexedImage(48, 24, 0x000000, 0xa06030, 0x603818);
        fillIndexed(c, 0, 0, 24, 24, 1);            // 9 crate: whole, broken
        fillIndexed(c, 24, 12, 24, 12, 2);
        mlgs[9] = mlg(c, new int[][]{{24, 24, 0, 0}, {24, 12, 24, 12}});
        // Each helper takes its MLG ids from mlgs.length at call time, so its modules match its
        // own sheets. In this order the script sheets are 10..12, the icons 13, the monsters
        // 14..18, the objects 19 and the world 20.
        mlgs = scriptAnimations(anis, mlgs);
        mlgs = menuAnimations(anis, mlgs);
        mlgs = monsterAnimations(anis, mlgs);
        mlgs = objectAnimations(anis, mlgs);
        mlgs = worldAnimations(anis, mlgs);

        Bin b = new Bin();
        b.writeShort(anis.length);
        b.offsetsAndBlobs(anis);
        b.writeShort(mlgs.length);
        b.offsetsAndBlobs(mlgs);
        save("animation.bin", b.bytes());
    }

    /**
     * Puts a colour (here always the transparent 0) ahead of a palette list.
     */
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
        // Headers are velocity x, y and acceleration x, y. Jump below starts at vy -17 and gains 2
        // a frame.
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
        // suit slots (HeroActor.equipItem/unequipItem set 2..4 for the weapon): 0 and 1 the
        // body sheet, 2..4 the weapon sheet (MLG 5 + form)
        a.suit(form);
        a.suit(form);
        a.suit(5 + form);
        a.suit(5 + form);
        a.suit(5 + form);
        int body = a.module(form, 0), crouch = a.module(form, 1), blade = a.module(5 + form, 0);
        int air = a.module(form, 3), hurt = a.module(form, 4), fallen = a.module(form, 5);
        // Body boxes are relative to the feet: standing 16 x 40 px, crouching 16 x 24, fallen 32 x
        // 12.
        int stand = a.boxA(-8, -40, 8, 0), low = a.boxA(-8, -24, 8, 0), flat = a.boxA(-16, -12, 16, 0);
        // A zero B box means no attack. The slash reaches 8..34 px in front, y -30..-14.
        int none = a.boxB(0, 0, 0, 0), slash = a.boxB(8, -30, 34, -14);
        int slashLow = a.boxB(8, -16, 34, -4);
        // A module is placed by its top-left corner relative to the feet, so the 16 x 40 body at
        // (-8, -40) stands centred on x 0.
        int fStand = a.frame(stand, none, body, -8, -40);
        // Lifting the body 2 px is the walk's bob.
        int fStep = a.frame(stand, none, body, -8, -42);
        int fAir = a.frame(stand, none, air, -8, -36);
        int fCrouch = a.frame(low, none, crouch, -8, -24);
        int fHurt = a.frame(stand, none, hurt, -8, -40);
        int fFallen = a.frame(flat, none, fallen, -16, -12);
        int fWind = a.frame(stand, none, body, -8, -40, blade, -20, -38);
        int fSlash = a.frame(stand, slash, body, -8, -40, blade, 8, -25);
        int fAirSlash = a.frame(stand, slash, air, -8, -36, blade, 8, -22);
        int fLowSlash = a.frame(low, slashLow, crouch, -8, -24, blade, 8, -12);
        int fCast = a.frame(stand, none, air, -8, -40);
        // the sky bolt falls at the left edge of this attack box (HeroActor.updateSkill); 1 px wide,
        // it falls 14-15 px in front of the hero whichever way he faces
        int fBolt = a.frame(stand, a.boxB(14, -30, 15, -14), body, -8, -40, blade, 8, -25);
        // Each action() call takes the next action id. The fillers (4, 7, 44) keep the later ids
        // where GameConstants.actionGroups expects them.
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
        // Twelve attacks with the same swing, except 27, which keeps the fall header with an air
        // slash.
        for (int i = 18; i <= 29; i++) {                    // 18..29 attacks, 27 in the air
            if (i == 27) {
                a.action(fall, fAirSlash, 2 + HIT);
            } else {
                // Wind-up 1 tick, strike 2, recover 1: only the middle frame carries the attack
                // box.
                a.action(still, fWind, 1, fSlash, 2 + HIT, fStand, 1);
            }
        }
        a.action(still, fCrouch, 4);                        // 30 crouch
        for (int i = 31; i <= 34; i++) {                    // 31..33 skill, 34 attack, crouching
            a.action(still, fCrouch, 1, fLowSlash, 2 + HIT, fCrouch, 1);
        }
        a.action(still, fCrouch, 1);                        // 35 crouch down
        a.action(still, fStand, 1);                         // 36 stand up
        a.action(still, fCast, 3);                          // 37 switch out
        a.action(still, fCast, 3);                          // 38 switch in
        // The dash header moves 8 a frame through both frames.
        a.action(dash, fWind, 1, fSlash, 3 + HIT);          // 39 dash attack
        a.action(still, fHurt, 3, fFallen, 8);              // 40 death
        a.action(still, fCast, 2, fSlash, 2 + HIT, fCast, 2);   // 41 skill 1
        a.action(still, fCast, 2, fBolt, 2 + HIT, fCast, 2);    // 42 skill 2 (the sky bolt)
        a.action(still, fCast, 3);                          // 43 switch
        a.action(still, fCast, 3);                          // 44
        a.action(still, fCast, 2, fSlash, 2 + 3 * HIT, fCast, 2);   // 45 skill 3 (a fan of 3 shots)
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
        int body = a.module(2, 0), claw = a.module(2, 1), hurt = a.module(2, 2);
        int fallen = a.module(2, 3);
        int box = a.boxA(-12, -28, 12, 0), flat = a.boxA(-14, -10, 14, 0);
        int none = a.boxB(0, 0, 0, 0), hit = a.boxB(10, -22, 30, -10);
        int fStand = a.frame(box, none, body, -12, -28);
        int fStep = a.frame(box, none, body, -12, -30);
        int fWind = a.frame(box, none, body, -12, -28, claw, -16, -30);
        int fHit = a.frame(box, hit, body, -12, -28, claw, 10, -19);
        int fHurt = a.frame(box, none, hurt, -12, -28);
        int fDead = a.frame(flat, none, fallen, -14, -10);
        // One action per id 0..23 so the ids match MonsterAi.STATE_ANIMS. Unlisted ids get the
        // plain standing loop.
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
                    // 19 (special) reuses the attack, striking only on its middle frame.
                    a.action(still, fWind, 3, fHit, 2 + HIT, fStand, 2);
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

    /** Pickups (MLG 8), anchored at the feet: action 0 a coin (405), 1 a potion (404). */
    static byte[] pickupAni() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        // The action order is the kind order the javadoc gives: coin first, then potion.
        a.action(still, a.frame(a.boxA(-5, -10, 5, 0), none, a.module(8, 0), -5, -10), 4);
        a.action(still, a.frame(a.boxA(-5, -12, 5, 0), none, a.module(8, 1), -5, -12), 4);
        return a.bytes();
    }

    /** The crate (MLG 9), anchored at the feet: 0 whole, 1 hit, 2 breaking (Spawner 406). */
    static byte[] crateAni() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int whole = a.frame(a.boxA(-12, -24, 12, 0), none, a.module(9, 0), -12, -24);
        int broken = a.frame(a.boxA(-12, -12, 12, 0), none, a.module(9, 1), -12, -12);
        a.action(still, whole, 4);
        a.action(still, whole, 4);
        // Action 2 ends on the broken frame, 12 px tall instead of 24.
        a.action(still, whole, 2, broken, 6);
        return a.bytes();
    }

    /** Spikes (MLG 7), anchored at the feet: action 0 down, 1 up, its attack box hurts the hero. */
    static byte[] trapAni() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int down = a.frame(a.boxA(-8, -4, 8, 0), none, a.module(7, 0), -8, -4);
        // Only the up frame has an attack box, the same 16 x 16 as its body, so the spikes hurt
        // only while up.
        int up = a.frame(a.boxA(-8, -16, 8, 0), a.boxB(-8, -16, 8, 0), a.module(7, 1), -8, -16);
        a.action(still, down, 6);
        a.action(still, up, 6);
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
            // Actions 0..10 use square 0, 11..12 square 1, 13..14 square 2, and 15 square 3.
            int c = i < 10 ? 0 : i == 10 ? 0 : i <= 12 ? 1 : i <= 14 ? 2 : 3;
            a.action(still, colour[c], 2, colour[c], 2);
        }
        return a.bytes();
    }

    /**
     * The hero's shots (MonsterAi kind 500 in mode 1), on the effects sheet (MLG 3): 0..3 a fan
     * shot, 4 its burst, 9/10 an arrow, 11..14 the sky bolt falling from the top of the view,
     * 15 its burst. The attack box hits.
     */
    static byte[] heroShot() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int fly = a.header(8, 0, 0, 0);
        int drop = a.header(0, 20, 0, 0);
        int box = a.boxA(-6, -6, 6, 6);
        int hit = a.boxB(-6, -6, 6, 6);
        for (int i = 0; i <= 15; i++) {
            // Module i % 4 cycles the four squares; action 13, for example, uses square 1.
            int f = a.frame(box, hit, a.module(3, i % 4), -8, -8);
            // Bursts (4, 15) and 5..8 stand still, 11..14 fall at 20 a frame, and 0..3 and 9..10
            // fly forward at 8.
            a.action(i == 4 || i == 15 ? still : i >= 11 ? drop : i < 4 || i >= 9 ? fly : still, f, 3);
        }
        return a.bytes();
    }

    /** The HUD status icon (MLG 4), drawn at the bottom centre: actions 0..7, one colour each. */
    static byte[] status() throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        // The box runs from y -18 to -2, so the icon sits just above the anchor.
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
    //        short k (options, at least 1); k x {short t; short[t] targets; UTF text}}
    static void choice() throws IOException {
        String[][] choices = {
            {"\u4f60\u613f\u610f\u5e2e\u5fd9\u5417?", "\u613f\u610f", "\u4e0d\u613f\u610f"},  // will you help? yes / no
            {"\u8fdb\u5165\u8fd9\u91cc\u5417?", "\u8fdb\u5165", "\u8fd4\u56de"},  // 1 (WORLD_CHOICE) enter here? enter / back
        };
        byte[][] blobs = new byte[choices.length][];    // one blob (and offset) a choice
        for (int k = 0; k < choices.length; k++) {
            String[] c = choices[k];
            Bin body = new Bin();
            // No title signs: a zero count and no triples.
            body.shortArray();
            body.writeUTF(c[0]);
            // Option count: the strings after the title. Each row therefore needs a title and at
            // least one option.
            body.writeShort(c.length - 1);
            for (int i = 1; i < c.length; i++) {
                // No targets for this option.
                body.shortArray();
                body.writeUTF(c[i]);
            }
            blobs[k] = body.bytes();
        }
        Bin b = new Bin();
        b.writeShort(choices.length);
        // The reader skips the offsets, but they are still written so the blobs start where it
        // expects.
        b.offsetsAndBlobs(blobs);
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
    // Stage 0 (the script actors of scriptActors(0), met in this order walking right):
    // script 0, the village head: a dialog of three pages with his portrait, a choice (choice 0);
    //   "yes" starts quests 1 and 2 and opens the hero switch (variable 22), he thanks the hero, the view pans east and back, he steps
    //   aside and bows; "no" asks to come back; once quest 1 runs he only points the way.
    // script 1, the merchant: a dialog (portrait on the right); he teaches skills 2 and 3
    //   (variables 47, 48); quest 2 is done (99, to hand in);
    //   the shop opens (page 11, shop list 0).
    // script 2, the door: the stage changes (stage 1, hero at its left, facing right).
    static void script() throws IOException {
        String[] texts = {
            "\u6751\u957f\uff1a\u52c7\u8005\uff0c\u6700\u8fd1\u6751\u5916\u7684\u68ee\u6797\u91cc\u51fa\u73b0\u4e86\u8bb8\u591a\u602a\u7269\uff0c"
                + "\u5b83\u4eec\u767d\u5929\u8eb2\u5728\u6811\u6797\u6df1\u5904\uff0c\u665a\u4e0a\u5c31\u8dd1\u5230\u6751\u53e3\u6765\u5077\u7cae\u98df\u3002"
                + "\u6751\u91cc\u7684\u5e74\u8f7b\u4eba\u90fd\u53d7\u4e86\u4f24\uff0c\u6211\u4eec\u5df2\u7ecf\u6ca1\u6709\u529e\u6cd5\u4e86\u3002"
                + "\u4f60\u613f\u610f\u5e2e\u5fd9\u5417\uff1f",
            "\u6751\u957f\uff1a\u90a3\u5c31\u62dc\u6258\u4f60\u4e86\uff01\u5148\u53bb\u627e\u5546\u4eba\u51c6\u5907\u4e00\u4e0b\u5427\u3002",
            "\u6751\u957f\uff1a\u51c6\u5907\u597d\u4e86\u518d\u6765\u627e\u6211\u5427\u3002",
            "\u6751\u957f\uff1a\u68ee\u6797\u5c31\u5728\u6751\u5b50\u7684\u4e1c\u8fb9\u3002",
            "\u5546\u4eba\uff1a\u6b22\u8fce\uff01\u770b\u770b\u6211\u7684\u8d27\u5427\u3002",
        };
        // One sign row per text, in the same order. Text 4, the merchant, takes style 2 in its
        // first triple; the others take style 1.
        int[][] signs = {
            {0, 2, 1, 3, 3, 0, 3, 0, 0},    // speaker name in style 1, reset, line break
            {0, 2, 1, 3, 3, 0, 3, 0, 0},
            {0, 2, 1, 3, 3, 0, 3, 0, 0},
            {0, 2, 1, 3, 3, 0, 3, 0, 0},
            {0, 2, 2, 3, 3, 0, 3, 0, 0},
        };
        // Actor ids fixed by scriptActors during stages(), which must therefore run first.
        int head = scriptBase, merchant = scriptBase + 1;
        // Each script is {conditions, commands}, and each code is an opcode followed by short
        // arguments. Go-to targets are command indexes in the same list; 16, for example, is the
        // last dialog.
        int[][][][] scripts = {{
            {
                {0},                                // the hero touches the village head
            }, {
                {4, 0, 1, 0, 16},                   // 0 test variable 1 == 0, else go to 16
                {1, 0, head, 0, 0, 0},              // 1 dialog: bottom window, text 0, portrait 0, left
                {2, 0},                             // 2 choice 0 (yes / no)
                {4, 1, 0, 0, 14},                   // 3 test choice 0 == row 0 (yes), else go to 14
                {3, 1, 1},                          // 4 quest 1 starts
                {3, 2, 1},                          // 5 quest 2 starts
                {3, 22, 1},                         // 6 a companion joins: the hero switch opens
                {1, 0, head, 1, 0, 0},              // 7 dialog: text 1
                {5, 420, 300, 2048},                // 8 pan east, 8 px a frame
                {8, 20},                            // 9 wait
                {5, -1, 0, 2048},                   // 10 pan back to the hero
                {6, head, 16, 0, 1, 1},             // 11 the head steps 16 px right (blocking)
                {7, head, 3, 2, 0, 1},              // 12 he bows twice, then stands (blocking)
                {0},                                // 13 end
                {1, 0, head, 2, 0, 0},              // 14 dialog: text 2
                {0},                                // 15 end
                {1, 0, head, 3, 0, 0},              // 16 dialog: text 3 (the script ends after it)
            },
        }, {
            {
                {0},                                // the hero touches the merchant
            }, {
                {1, 0, merchant, 4, 1, 1},          // 0 dialog: text 4, portrait 1, right
                {3, 47, 1},                         // 1 he teaches skills 2 and 3
                {3, 48, 1},                         // 2
                {4, 0, 2, 1, 5},                    // 3 test variable 2 == 1, else go to 5
                {3, 2, 99},                         // 4 quest 2 done (to hand in)
                {10, 11, 0},                        // 5 the shop, list 0
            },
        }, {
            {
                {0},                                // the hero touches the door
            }, {
                {9, 1, 48, 335, 1, -1},             // 0 stage 1, hero at (48, 335) facing right
            },
        }};
        Bin stage = new Bin();
        stage.writeShort(texts.length);
        for (int i = 0; i < texts.length; i++) {
            stage.shortArray(signs[i]);
            stage.writeUTF(texts[i]);
        }
        stage.writeShort(scripts.length);
        for (int[][][] script : scripts) {
            for (int[][] codes : script) {
                // Compared by reference. A script's first list is its conditions, counted in a
                // byte; the commands are counted in a short.
                if (codes == script[0]) {
                    stage.writeByte(codes.length);
                } else {
                    stage.writeShort(codes.length);
                }
                for (int[] c : codes) {
                    // The length byte counts the opcode plus two bytes per argument: {4, 0, 1, 0,
                    // 16} gives 1 + 2 * 4 = 9.
                    stage.writeByte(1 + 2 * (c.length - 1));
                    stage.writeByte(c[0]);
                    for (int i = 1; i < c.length; i++) {
                        stage.writeShort(c[i]);
                    }
                }
            }
        }
        Bin b = new Bin();
        // 64 type bytes, all 0. The variables the scripts set (at most 48) fall inside them.
        b.writeShort(64);
        b.write(new byte[64]);              // 64 variables; none is reset on scene entry
        // Three entries so quests 1 and 2 (variables 1 and 2, started by script 0) have text;
        // quest 0 is blank.
        b.writeShort(3);
        b.writeUTF("");                     // quest 0: none
        b.writeUTF("");
        b.writeUTF("\u6751\u5916\u7684\u602a\u7269");   // the monsters outside the village
        b.writeUTF("\u6751\u957f\u8bf7\u4f60\u53bb\u6751\u5916\u7684\u68ee\u6797\u91cc\u8d76\u8d70\u602a\u7269\u3002");
        b.writeUTF("\u62dc\u8bbf\u5546\u4eba");         // visit the merchant
        b.writeUTF("\u6751\u957f\u8ba9\u4f60\u53bb\u5546\u4eba\u90a3\u91cc\u51c6\u5907\u884c\u88c5\u3002");
        b.writeByte(STAGES);                // stage 0; the others from worldScripts (1, 4; empty 2, 3)
        // Stage blocks in stage order. The empty ones for stages 2 and 3 are four bytes each: two
        // zero counts.
        b.offsetsAndBlobs(stage.bytes(), worldScripts(1), worldScripts(2), worldScripts(3), worldScripts(4));
        save("script.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // The script actors (SCRIPTS): their classes follow CLASSES in config.bin (class index
    // CLASSES.length + i), their animations are SCRIPT_ANIS (loaded with stage 0), their records
    // are appended to the stage's actors (the first one gets id scriptBase), and their cutscene
    // groups are the stage's groups in scenes.bin.
    // Classes: {kind, animation, class flags, speed}; kind 1 is a plain actor, 401 a trigger that
    // plays its group's cutscene when the hero touches it.
    static final int[][] SCRIPT_CLASSES = {
        {1, 55, 0, 0},                      // +0 villager (animation 55: action 0 head, 1 merchant, 2/4 messenger)
        {401, 57, 0, 0},                    // +1 cutscene trigger (animation 57, action 0 a stone)
        {1, 57, 0, 0},                      // +2 door (animation 57, action 1)
    };
    // 55 villagers, 56 the dialog portraits (config.bin header value C), 57 the trigger and door
    static final int[] SCRIPT_ANIS = {55, 56, 57};
    static final int PORTRAITS = 56;
    static int scriptBase;

    static int[][] concat(int[][] a, int[][] b) {
        int[][] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static int[] concat(int[] a, int[] b) {
        int[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Extra actor records of the stage, appended after its own actors (first id = first). Stage
     * 0: the village head (script 0), the merchant (script 1), the cutscene trigger (word 15 camera
     * mode 0: letterbox, the view follows the trigger), the messenger who only appears in the
     * cutscene (dormant), the door (script 2).
     */
    static int[][] scriptActors(int stage, int first) {
        if (stage != 0) {
            return new int[0][];
        }
        // Read by script() and scriptGroups(). The head is scriptBase, the merchant + 1, the
        // trigger + 2, the messenger + 3 and the door + 4.
        scriptBase = first;
        // Script classes follow CLASSES: c is the villager, c + 1 the trigger, c + 2 the door.
        int c = CLASSES.length;
        // Scripts 0, 1 and 2 belong to the head, the merchant and the door; the trigger and the
        // messenger have none (-1). Flags 2 keep the messenger dormant until the cutscene.
        return new int[][]{
            record(c, 8, 0, 0, 96, 335),
            record(c, 8, 1, 1, 160, 335),
            record(c + 1, 8, -1, 0, 240, 335),
            record(c, 2, -1, 4, 300, 335),
            record(c + 2, 8, 2, 1, 420, 335),
        };
    }

    /** A record: class, flags, script, first action, feet at (x, y), touch box 16x40 over the feet. */
    static int[] record(int cls, int flags, int script, int action, int x, int y) {
        // 17 words, with word 15 set to 0 and word 16 to -1. The box is x - 8..x + 8, y - 40..y,
        // so the trigger at 240 answers to x 232..248.
        return new int[]{cls, 0, flags, 0, 0, script, 0, action, x, y, x - 8, y - 40, x + 8, y, 0, 0, -1};
    }

    /**
     * The stage's cutscene groups: byte G; G x {short length (ticks); byte S; S x {short actor;
     * byte R; R keyframes of 9 bytes: short tick, byte action, byte turn, short x, short y, byte
     * flags (1 face left, 2 hidden, 4 leave, 8 track ends)}}. A trigger's actions 9/10/11 start
     * sparks, rain, no effect; 12/13 hide and show the HUD.
     * Stage 0, group 0: the trigger (a hidden camera dolly) turns the HUD off, goes east with
     * sparks, then rain, stops the effects, comes back and turns the HUD on; the messenger runs
     * east meanwhile and leaves. The trigger starts the cutscene again whenever the hero touches
     * its box (words 10..13), so the hero (actor 0) waits left of it and, while the view is away,
     * is put right of it.
     */
    static byte[] scriptGroups(int stage) throws IOException {
        Bin b = new Bin();
        if (stage != 0) {
            b.writeByte(0);
            return b.bytes();
        }
        // Each track is {actor id} followed by keyframes {tick, action, turn, x, y, flags}. The
        // hero moves from 220 to 264 at tick 41, across the trigger's box (x 232..248), so he does
        // not touch it again when the view comes back.
        int[][][] tracks = {
            {{scriptBase + 2},
                {0, 12, 0, 240, 300, 2}, {10, 9, 0, 240, 300, 2}, {35, 10, 0, 480, 300, 2},
                {55, 11, 0, 480, 300, 2}, {75, 13, 0, 240, 300, 2}},
            {{scriptBase + 3},
                {0, 4, 0, 300, 335, 2}, {15, 2, 0, 300, 335, 0}, {45, 2, 0, 520, 335, 0},
                {50, 4, 0, 520, 335, 4}},
            {{0},
                {0, 3, 0, 220, 335, 0}, {40, 3, 0, 220, 335, 0}, {41, 3, 0, 264, 335, 0}},
        };
        b.writeByte(1);
        // The group lasts 85 ticks, past the last keyframe at 75.
        b.writeShort(85);
        b.writeByte(tracks.length);
        for (int[][] t : tracks) {
            b.writeShort(t[0][0]);
            // Keyframe count as a byte: the rows after the actor id.
            b.writeByte(t.length - 1);
            for (int i = 1; i < t.length; i++) {
                b.writeShort(t[i][0]);
                b.writeByte(t[i][1]);
                b.writeByte(t[i][2]);
                b.shorts(t[i][3], t[i][4]);
                b.writeByte(t[i][5]);
            }
        }
        return b.bytes();
    }

    /**
     * The script actors' animations (ids SCRIPT_ANIS), on MLG sheets added after the given ones;
     * returns the longer MLG list.
     * 55 villagers, anchored at the feet: 0 the village head (brown), 1 the merchant (yellow),
     * 2 the messenger running (red), 3 the head bowing, 4 the messenger standing.
     * 56 portraits, drawn above the dialog window: 0 the village head, 1 the merchant.
     * 57 marks: 0 (and 2..13, the trigger's keyframe actions) a cyan stone, 1 a door.
     */
    static byte[][] scriptAnimations(byte[][] anis, byte[][] mlgs) throws IOException {
        int sheet = mlgs.length;
        // Three sheets: villagers at sheet, portraits at sheet + 1, marks at sheet + 2.
        mlgs = java.util.Arrays.copyOf(mlgs, sheet + 3);
        BufferedImage v = indexedImage(48, 52, 0x000000, 0x8a5a2a, 0xe0c040, 0xd03030);
        for (int i = 0; i < 3; i++) {
            fillIndexed(v, i * 16, 0, 16, 52, i + 1);   // bodies
        }
        mlgs[sheet] = mlg(v, new int[][]{{16, 52, 0, 0}, {16, 52, 16, 0}, {16, 52, 32, 0}});
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int box = a.boxA(-8, -40, 8, 0);
        int none = a.boxB(0, 0, 0, 0);
        int[] body = {a.module(sheet, 0), a.module(sheet, 1), a.module(sheet, 2)};
        int[] stand = new int[3];
        for (int i = 0; i < 3; i++) {
            // The 52 px body stands over a 40 px touch box.
            stand[i] = a.frame(box, none, body[i], -8, -52);
        }
        int run = a.frame(box, none, body[2], -8, -50);
        // The bow is the head's body lowered 10 px.
        int bow = a.frame(box, none, body[0], -8, -42);
        // The call order fixes the ids: 0 head, 1 merchant, 2 messenger running, 3 bow, 4
        // messenger standing.
        a.action(still, stand[0], 4);
        a.action(still, stand[1], 4);
        a.action(still, stand[2], 2, run, 2);
        a.action(still, bow, 4, stand[0], 4);
        a.action(still, stand[2], 4);
        anis[55] = a.bytes();

        BufferedImage p = indexedImage(80, 56, 0x000000, 0x8a5a2a, 0xe0c040);
        for (int i = 0; i < 2; i++) {
            fillIndexed(p, i * 40, 0, 40, 56, i + 1);     // a portrait
        }
        mlgs[sheet + 1] = mlg(p, new int[][]{{40, 56, 0, 0}, {40, 56, 40, 0}});
        a = new AniBuilder();
        still = a.header(0, 0, 0, 0);
        box = a.boxA(-20, -56, 20, 0);
        none = a.boxB(0, 0, 0, 0);
        for (int i = 0; i < 2; i++) {
            a.action(still, a.frame(box, none, a.module(sheet + 1, i), -20, -56), 4);
        }
        anis[PORTRAITS] = a.bytes();

        BufferedImage m = indexedImage(40, 48, 0x000000, 0x40e0e0, 0x603018);
        fillIndexed(m, 0, 0, 16, 12, 1);                // stone
        fillIndexed(m, 16, 0, 24, 48, 2);               // door
        mlgs[sheet + 2] = mlg(m, new int[][]{{16, 12, 0, 0}, {24, 48, 16, 0}});
        a = new AniBuilder();
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int stone = a.frame(a.boxA(-8, -12, 8, 0), none, a.module(sheet + 2, 0), -8, -12);
        int door = a.frame(a.boxA(-12, -48, 12, 0), none, a.module(sheet + 2, 1), -12, -48);
        // 14 actions so the trigger's keyframe actions 9..13 exist; only action 1 is the door.
        for (int i = 0; i <= 13; i++) {
            a.action(still, i == 1 ? door : stone, 4);
        }
        anis[57] = a.bytes();
        return mlgs;
    }

    // ---------------------------------------------------------------------------------------
    // CSS.bin - ResourceLoader.loadCss (GameCanvas constructor); text styles of the dialogs.
    //   short n; n x {short colour (0 white, else GameConfig.PALETTE index); short font
    //   (0 default, 1 plain, 2 bold); short unused}. Style 0 must exist.
    static void css() throws IOException {
        Bin b = new Bin();
        // Four styles, 0..3. Signs name them by index, and the script texts use 1 and 2.
        b.writeShort(4);
        b.shorts(0, 0, 0);      // white, default font
        b.shorts(15, 0, 0);     // yellow
        b.shorts(11, 2, 0);     // red, bold
        b.shorts(6, 1, 0);      // green, plain
        save("CSS.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // about.bin - StringTable.loadIndexed (GameCanvas constructor), drawn on the About page.
    //   UTF-8 text, LF line ends; the first line is skipped; the last line has no LF.
    static void about() throws IOException {
        String text = "about\n"
                + "\u5173\u4e8e\u672c\u6e38\u620f\n"                        // about this game
                + "\u6a2a\u7248\u52a8\u4f5c\u89d2\u8272\u626e\u6f14\u6e38\u620f\n" // side-scrolling action RPG
                + "\u64cd\u4f5c\u65b9\u6cd5\u8bf7\u770b\u5e2e\u52a9\n"      // controls: see Help
                + "\u611f\u8c22\u6e38\u73a9!";                              // thanks for playing
        // getBytes adds no byte-order mark; the first line, "about", is the one the reader skips.
        save("about.bin", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // uiform.bin - UIdata.loadData (GameCanvas constructor, new UIdata()); the page layouts of
    // the attribute/shop menu (SmithMenu).
    //   short S; S x {short n; short[n]; UTF}       string table (empty)
    //   short F; F x {short E; E x 18 shorts}       forms of elements
    // Element slots: 0 kind, 1 group, 2 drawn by clearPage if >= 0, 3 its look (action of uires
    // animation 0, drawn centred on the element), 4 unused, 5 background colour index (<= 0 none),
    // 6 text colour index, 7 slot 2 while pressed, 8 z, 9..12 x, y, w, h in a 176x208 layout
    // (drawn shifted by +32, +56 onto the 240x320 screen), 13 anchor index (GameCanvas.
    // getAnchorFlags), 14 text mode (0 a marquee line: one on a page at most, as its scroll
    // position is shared; 1 wrapped and scrolling; 2 label),
    // 15 slot 3 while pressed, 16 focus look (-1 none), 17 unused.
    // The positions follow SmithMenu's touch zones (hitZones, screen coordinates). Words that no
    // code draws (titles, stat names, tab names, soft keys) are part of the looks.
    // Forms: 0 menu bar, 1 status, 2 equipment, 3 bag, 4 inlay, 5 skills, 6 quests, 9 use/sell
    // popup, 11 shop, 12 quantity popup, 14/15 the badge of hero 0/1; 7, 8, 10, 13 are empty.
    static final int FILL_PAGE = 1, BORDER = 2, WORD = 3, FOCUS = 4, TAB = 5, PRESSED = 6,
            POPUP = 7, BUTTON = 8, TITLE = 9, LABEL = 16;
    /**
     * Palette of the UI sheet. The colour constants (FILL_PAGE, BORDER, ...) index it, and entry 0
     * is transparent.
     */
    static final int[] UI_COLOURS = {0x000000, 0x16223a, 0x5a7ab0, 0xe8e8e8, 0xf0c020, 0x2c4470,
        0x7090d0, 0x263a60, 0x3a5a8c, 0x24345a, 0xd04040, 0x40b060, 0xe08030, 0x40a0e0, 0xa060d0,
        0xd0d040, 0xf0e0a0};
    // the looks (actions of uires animation 0): w, h, then shapes {0 fill, colour, x, y, w, h},
    // {1 outline, colour, x, y, w, h}, {2 word, colour, size, centre x, centre y, text}
    static final List<Object[]> UI_LOOKS = new ArrayList<>();

    /**
     * Looks are deduplicated by deep equality, so identical boxes share one action. The index
     * returned is the action id in uires animation 0.
     */
    static int look(int w, int h, Object[]... shapes) {
        Object[] key = new Object[shapes.length + 2];
        key[0] = w;
        key[1] = h;
        System.arraycopy(shapes, 0, key, 2, shapes.length);
        for (int i = 0; i < UI_LOOKS.size(); i++) {
            if (java.util.Arrays.deepEquals(UI_LOOKS.get(i), key)) {
                return i;
            }
        }
        // New looks are appended, so ids follow first use in uiform().
        UI_LOOKS.add(key);
        return UI_LOOKS.size() - 1;
    }

    static Object[] fill(int colour, int x, int y, int w, int h) {
        return new Object[]{0, colour, x, y, w, h};
    }

    static Object[] outline(int colour, int x, int y, int w, int h) {
        return new Object[]{1, colour, x, y, w, h};
    }

    static Object[] word(int colour, int size, int cx, int cy, String text) {
        return new Object[]{2, colour, size, cx, cy, text};
    }

    /** A box of the given fill (-1 none) with a border, and a word in its middle. */
    static int box(int w, int h, int fillColour, int border, int wordColour, String text) {
        List<Object[]> s = new ArrayList<>();
        // Shapes are drawn in list order: fill, then border, then the word on top.
        if (fillColour >= 0) {
            s.add(fill(fillColour, 0, 0, w, h));
        }
        if (border >= 0) {
            s.add(outline(border, 0, 0, w, h));
        }
        if (text != null) {
            s.add(word(wordColour, 10, w / 2, h / 2, text));
        }
        return look(w, h, s.toArray(new Object[0][]));
    }

    /** A two-pixel focus frame. */
    static int focus(int w, int h) {
        // Two nested outlines make the 2 px frame, e.g. 30 x 30, then 28 x 28 at (1, 1).
        return look(w, h, outline(FOCUS, 0, 0, w, h), outline(FOCUS, 1, 1, w - 2, h - 2));
    }

    /** An element: drawn with look (-1: not drawn), text mode, focus look (-1 none). */
    static int[] el(int x, int y, int w, int h, int look, int mode, int focus) {
        // Slot 2 is 0 when there is a look and -1 otherwise, so a look of -1 leaves the element
        // undrawn.
        return new int[]{0, 0, look >= 0 ? 0 : -1, look, 0, 0, 0, 0, 0, x, y, w, h, 0, mode, 0,
            focus, 0};
    }

    /** A pressed overlay: hidden until SmithMenu copies slots 7 and 15 into 2 and 3. */
    static int[] pressed(int x, int y, int w, int h, int look) {
        // Starts undrawn; slot 7 = 0 and slot 15 = look are what pressing copies into slots 2 and
        // 3.
        int[] e = el(x, y, w, h, -1, 2, -1);
        e[7] = 0;
        e[15] = look;
        return e;
    }

    static int[][] form(int size) {
        int[][] f = new int[size][];
        for (int i = 0; i < size; i++) {
            // 1 x 1 at the origin and undrawn, so a form has size valid entries even where nothing
            // is placed.
            f[i] = el(0, 0, 1, 1, -1, 2, -1);
        }
        return f;
    }

    /** Page background with the soft-key words at the touch zones of the two corners. */
    static int[][] page(int size, String title) {
        int[][] f = form(size);
        // The full 176 x 208 layout, shifted by (+32, +56): 32 + 176 + 32 = 240 and 56 + 208 + 56
        // = 320, so it is centred on the screen.
        f[0] = el(0, 0, 176, 208, look(176, 208, fill(FILL_PAGE, 0, 0, 176, 208),
                outline(BORDER, 0, 0, 176, 208), word(WORD, 10, 17, 197, "OK"),
                word(WORD, 10, 159, 197, "Back")), 2, -1);
        if (title != null) {
            // The title bar goes at index 1; pages with their own title element pass null.
            f[1] = el(0, 0, 176, 16, box(176, 16, TITLE, BORDER, LABEL, title), 2, -1);
        }
        return f;
    }

    /** A word with no box (stat names and the like). */
    static int[] label(int x, int y, int w, int h, String text) {
        return el(x, y, w, h, box(w, h, -1, -1, LABEL, text), 2, -1);
    }

    static void uiform() throws IOException {
        // Forms 7, 8, 10 and 13 stay as form(0), so the form count is still 16.
        int[][][] forms = new int[16][][];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = form(0);
        }

        // 0 the menu bar: six icons at the touch zones x -4..176 (30 each), y 184..214
        int[][] f = forms[0] = form(9);
        String[] names = {"Stat", "Equip", "Bag", "Inlay", "Skill", "Quest"};
        Object[][] bar = new Object[2 + 2 * names.length][];
        bar[0] = fill(TITLE, 0, 0, 180, 30);
        bar[1] = outline(BORDER, 0, 0, 180, 30);
        for (int i = 0; i < names.length; i++) {
            // Icon i is filled with UI colour 10 + i (10..15), one every 30 px.
            bar[2 + 2 * i] = fill(10 + i, 30 * i + 3, 3, 24, 24);
            bar[3 + 2 * i] = word(WORD, 8, 30 * i + 15, 15, names[i]);
        }
        // At x -4 the bar spans -4..176, as the touch zones do.
        f[1] = el(-4, 184, 180, 30, look(180, 30, bar), 2, -1);
        for (int i = 0; i < 6; i++) {
            // Focus frames at indexes 2..7, one per icon, with icon i at x -4 + 30i.
            f[2 + i] = el(-4 + 30 * i, 184, 30, 30, -1, 2, focus(30, 30));
        }
        f[8] = el(48, 164, 80, 18, box(80, 18, TITLE, BORDER, LABEL, "MENU"), 2, -1);

        // 1 status: rows of label and value; values: 24 level, 22 HP, 21 MP, 20 attack,
        // 19 defence, 25 crit, 23 experience, 18 gold
        f = forms[1] = page(26, "STATUS");
        String[] stats = {"Level", "HP", "MP", "ATK", "DEF", "CRIT", "EXP", "GOLD"};
        int[] values = {24, 22, 21, 20, 19, 25, 23, 18};
        for (int k = 0; k < stats.length; k++) {
            // Row k sits at y 24 + 18k (24, 42, ..., 150). Labels take indexes 2..9; values take
            // the slots listed above.
            f[2 + k] = label(8, 24 + 18 * k, 56, 16, stats[k]);
            f[values[k]] = el(68, 24 + 18 * k, 100, 16, -1, 2, -1);
        }

        // 2 equipment: stats (value, mark) 16/36 HP, 15/35 MP, 14/34 attack, 13/33 defence,
        // 38/39 crit; rows 19..21 (touch zones y 84..144); closed view per row r: category
        // 22+3r, icon 23+3r, name 24+3r; 31 scroll bar; 18 description
        f = forms[2] = page(40, "EQUIP");
        String[] eq = {"HP", "MP", "ATK", "DEF", "CRIT"};
        // Each entry is x, y, value slot, mark slot. The label is 30 wide; the value is 40 wide at
        // x + 32, the mark 14 wide at x + 72.
        int[][] eqAt = {{6, 22, 16, 36}, {6, 40, 15, 35}, {6, 58, 14, 34}, {90, 22, 13, 33},
            {90, 40, 38, 39}};
        for (int k = 0; k < eq.length; k++) {
            int[] a = eqAt[k];
            f[2 + k] = label(a[0], a[1], 30, 16, eq[k]);
            f[a[2]] = el(a[0] + 32, a[1], 40, 16, -1, 2, -1);
            f[a[3]] = el(a[0] + 72, a[1], 14, 16, -1, 2, -1);
        }
        for (int r = 0; r < 3; r++) {
            // Rows at y 84, 104 and 124, 20 tall each, filling the touch zones 84..144.
            f[19 + r] = el(18, 84 + 20 * r, 132, 20, -1, 2, focus(132, 20));
            f[22 + 3 * r] = el(20, 86 + 20 * r, 30, 16, -1, 2, -1);
            f[23 + 3 * r] = el(52, 86 + 20 * r, 16, 16, -1, 2, -1);
            f[24 + 3 * r] = el(72, 86 + 20 * r, 76, 16, -1, 2, -1);
        }
        f[31] = el(152, 84, 4, 60, -1, 2, -1);
        f[18] = el(18, 150, 140, 34, -1, 1, -1);

        // 3 bag: tabs 1..4 (touch zones y 16..40), pressed looks 5..8; rows 25..28 (y 60..136),
        // per row r: icon 29+3r, name 30+3r, count 31+3r; 21 description; 42 scroll bar
        f = forms[3] = page(43, null);
        f[9] = el(0, 0, 176, 14, box(176, 14, TITLE, BORDER, LABEL, "BAG"), 2, -1);
        String[] tabs = {"Use", "Equip", "Gem", "Quest"};
        int[][] tabAt = {{22, 25}, {56, 26}, {92, 26}, {128, 25}};
        for (int t = 0; t < 4; t++) {
            // Tabs differ in width, so each keeps its own x and w from tabAt.
            int x = tabAt[t][0], w = tabAt[t][1];
            f[1 + t] = el(x, 16, w, 24, look(w, 24, fill(TAB, 0, 0, w, 24), outline(BORDER, 0, 0, w, 24),
                    word(WORD, 8, w / 2, 12, tabs[t])), 2, -1);
            f[5 + t] = pressed(x, 16, w, 24, look(w, 24, fill(PRESSED, 0, 0, w, 24),
                    outline(FOCUS, 0, 0, w, 24), word(WORD, 8, w / 2, 12, tabs[t])));
        }
        for (int r = 0; r < 4; r++) {
            // Rows 19 px apart from y 60: 60, 79, 98, 117, ending at 136.
            f[25 + r] = el(17, 60 + 19 * r, 131, 19, -1, 2, focus(131, 19));
            f[29 + 3 * r] = el(20, 61 + 19 * r, 16, 16, -1, 2, -1);
            f[30 + 3 * r] = el(40, 61 + 19 * r, 80, 16, -1, 2, -1);
            f[31 + 3 * r] = el(122, 61 + 19 * r, 24, 16, -1, 2, -1);
        }
        f[21] = el(17, 140, 140, 44, -1, 1, -1);
        f[42] = el(150, 60, 4, 76, -1, 2, -1);

        // 4 inlay: arrows 2/3 (touch zones), 14 icon, 13 name, 19 detail box, 15 gain
        f = forms[4] = page(20, "INLAY");
        f[2] = el(50, 14, 25, 21, box(25, 21, BUTTON, BORDER, WORD, "<"), 2, -1);
        f[3] = el(101, 14, 20, 21, box(20, 21, BUTTON, BORDER, WORD, ">"), 2, -1);
        f[14] = el(78, 16, 20, 18, -1, 2, -1);
        f[13] = el(8, 42, 160, 16, -1, 2, -1);
        f[19] = el(8, 62, 160, 54, -1, 1, -1);
        f[15] = el(8, 124, 160, 16, -1, 2, -1);

        // 5 skills: 17 skill points; rows 13..15 with focus 10..12 (row 0 and 1 at the touch
        // zones); 7 description
        f = forms[5] = page(18, "SKILLS");
        f[2] = label(8, 24, 56, 16, "Points");
        f[17] = el(64, 24, 40, 16, -1, 2, -1);
        for (int r = 0; r < 3; r++) {
            // Each row has a plain element and, at the same place, a focus element (13 + r and 10
            // + r).
            f[13 + r] = el(16, 78 + 20 * r, 131, 18, -1, 2, -1);
            f[10 + r] = el(16, 78 + 20 * r, 131, 18, -1, 2, focus(131, 18));
        }
        f[7] = el(16, 142, 140, 42, -1, 1, -1);

        // 6 quests: rows 18..21 with focus 14..17 (touch zones y 26..106); 12 detail
        f = forms[6] = page(22, "QUESTS");
        for (int r = 0; r < 4; r++) {
            f[18 + r] = el(16, 26 + 20 * r, 131, 20, -1, 2, -1);
            f[14 + r] = el(16, 26 + 20 * r, 131, 20, -1, 2, focus(131, 20));
        }
        f[12] = el(16, 112, 140, 70, -1, 1, -1);

        // 9 use/sell popup: options at the touch zones y 82..102 and 122..142, pressed 2/3
        f = forms[9] = form(4);
        // The popup's words are part of its look; the pressed overlays 2 and 3 cover y 82..102 and
        // 122..142.
        f[0] = el(32, 72, 112, 80, look(112, 80, fill(POPUP, 0, 0, 112, 80), outline(BORDER, 0, 0, 112, 80),
                word(WORD, 10, 56, 20, "Use"), word(WORD, 10, 56, 60, "Sell")), 2, -1);
        f[2] = pressed(40, 82, 96, 20, box(96, 20, PRESSED, FOCUS, WORD, "Use"));
        f[3] = pressed(40, 122, 96, 20, box(96, 20, PRESSED, FOCUS, WORD, "Sell"));

        // 11 shop: tabs 12/13 with focus 10/11 (touch zones), 14 gold label, 28 gold; rows
        // 23..27 (y 40..140), per row r: icon 30+2r, name 31+2r, price 40+r; 29 scroll bar;
        // 19 description
        f = forms[11] = page(45, null);
        f[1] = el(0, 0, 176, 16, box(176, 16, TITLE, BORDER, LABEL, "SHOP"), 2, -1);
        f[12] = el(13, 17, 38, 17, box(38, 17, TAB, BORDER, WORD, "Equip"), 2, -1);
        f[13] = el(51, 17, 39, 17, box(39, 17, TAB, BORDER, WORD, "Items"), 2, -1);
        f[10] = el(13, 17, 38, 17, -1, 2, focus(38, 17));
        f[11] = el(51, 17, 39, 17, -1, 2, focus(39, 17));
        f[14] = label(92, 17, 34, 17, "Gold");
        f[28] = el(126, 18, 48, 16, -1, 2, -1);
        for (int r = 0; r < 5; r++) {
            // Rows at y 40, 60, ..., 120, ending at 140. Icon, name and price slots interleave as
            // 30 + 2r, 31 + 2r and 40 + r.
            f[23 + r] = el(18, 40 + 20 * r, 130, 20, -1, 2, focus(130, 20));
            f[30 + 2 * r] = el(20, 42 + 20 * r, 16, 16, -1, 2, -1);
            f[31 + 2 * r] = el(40, 42 + 20 * r, 70, 16, -1, 2, -1);
            f[40 + r] = el(112, 42 + 20 * r, 34, 16, -1, 2, -1);
        }
        f[29] = el(150, 40, 4, 100, -1, 2, -1);
        f[19] = el(18, 144, 140, 40, -1, 1, -1);

        // 12 quantity popup: 1/2 the - and + arrows, OK and Back (touch zones); 5 title, 7 name,
        // 4 quantity, 6 total
        f = forms[12] = form(8);
        f[0] = el(28, 60, 120, 96, look(120, 96, fill(POPUP, 0, 0, 120, 96), outline(BORDER, 0, 0, 120, 96),
                fill(BUTTON, 7, 75, 27, 13), fill(BUTTON, 88, 75, 27, 13),
                word(WORD, 9, 20, 81, "OK"), word(WORD, 9, 101, 81, "Back")), 2, -1);
        f[1] = el(55, 100, 19, 14, box(19, 14, BUTTON, BORDER, WORD, "-"), 2, -1);
        f[2] = el(101, 100, 19, 14, box(19, 14, BUTTON, BORDER, WORD, "+"), 2, -1);
        f[5] = el(36, 63, 104, 16, -1, 2, -1);
        f[7] = el(36, 81, 104, 16, -1, 2, -1);
        f[4] = el(76, 99, 24, 16, -1, 2, -1);
        f[6] = el(36, 117, 104, 16, -1, 2, -1);

        // 14, 15: which hero (top right of the status and skill pages)
        forms[14] = new int[][]{el(124, 1, 50, 14, box(50, 14, 10, WORD, WORD, "Hero 1"), 2, -1)};
        forms[15] = new int[][]{el(124, 1, 50, 14, box(50, 14, 14, WORD, WORD, "Hero 2"), 2, -1)};

        Bin b = new Bin();
        // String table count 0.
        b.writeShort(0);
        b.writeShort(forms.length);
        for (int[][] form : forms) {
            b.writeShort(form.length);
            for (int[] e : form) {
                // 18 shorts per element, as el() builds them.
                b.shorts(e);
            }
        }
        save("uiform.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // uires.bin - AniData.load (UIdata.initAnimations: animation 0 into a 20-slot table, its MLG
    // sheets into a 20-slot table). Layout as documented in com.valvotia.mdl.ani.AniData:
    //   short A; int[A+1] offsets; A animation blobs; short M; int[M+1] offsets; M MLG blobs.
    // Animation 0: action i is look i of uiform() (UI_LOOKS), one frame centred on the anchor;
    // MLG 0 is the sheet of all looks.
    static void uires() throws IOException {
        // Shelf packing: looks go left to right in 512 px rows, and a look that would pass 512
        // starts a new row under the tallest look so far. Widths 176, 176, 176, for example, wrap
        // the third to x 0.
        int sheetW = 512, x = 0, y = 0, rowH = 0;
        int[][] frames = new int[UI_LOOKS.size()][];
        for (int i = 0; i < frames.length; i++) {
            int w = (Integer) UI_LOOKS.get(i)[0], h = (Integer) UI_LOOKS.get(i)[1];
            if (x + w > sheetW) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            frames[i] = new int[]{w, h, x, y};
            x += w;
            rowH = Math.max(rowH, h);
        }
        // y + rowH covers the last row. The palette is UI_COLOURS, so a shape's colour number is
        // also its pixel index.
        BufferedImage sheet = indexedImage(sheetW, y + rowH, UI_COLOURS);
        Graphics2D g = sheet.createGraphics();
        // Antialiasing is off for text and shapes, so only the exact palette colours reach the
        // indexed sheet.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int box = a.boxA(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        for (int i = 0; i < frames.length; i++) {
            Object[] lk = UI_LOOKS.get(i);
            int[] fr = frames[i];
            for (int s = 2; s < lk.length; s++) {
                Object[] sh = (Object[]) lk[s];
                int kind = (Integer) sh[0];
                g.setColor(new Color(UI_COLOURS[(Integer) sh[1]]));
                if (kind == 2) {
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (Integer) sh[2]));
                    FontMetrics m = g.getFontMetrics();
                    String text = (String) sh[5];
                    // Centres the text on (cx, cy): baseline = cy + (ascent - descent) / 2.
                    g.drawString(text, fr[2] + (Integer) sh[3] - m.stringWidth(text) / 2,
                            fr[3] + (Integer) sh[4] + (m.getAscent() - m.getDescent()) / 2);
                } else {
                    int sx = fr[2] + (Integer) sh[2], sy = fr[3] + (Integer) sh[3];
                    int sw = (Integer) sh[4], shh = (Integer) sh[5];
                    if (kind == 0) {
                        // Writes the palette index straight into the raster, with no colour
                        // matching.
                        fillIndexed(sheet, sx, sy, sw, shh, (Integer) sh[1]);
                    } else {
                        // drawRect covers w + 1 by h + 1 pixels, so w - 1 and h - 1 keep the
                        // outline within the look.
                        g.drawRect(sx, sy, sw - 1, shh - 1);
                    }
                }
            }
            // Action i is look i, placed at (-w/2, -h/2) so it is centred on the element's anchor.
            // MLG 0 here is this file's own sheet.
            a.action(still, a.frame(box, none, a.module(0, i), -fr[0] / 2, -fr[1] / 2), 1);
        }
        Bin b = new Bin();
        b.writeShort(1);
        b.offsetsAndBlobs(a.bytes());
        b.writeShort(1);
        // The sheet has one frame per look, at the packed positions.
        b.offsetsAndBlobs(mlg(sheet, frames));
        save("uires.bin", b.bytes());
    }

    // The item icons (config.bin header value B, animation ITEM_ICONS): action i is icon i, the
    // column 0 of the item, unit and skill tables: equipment 0..6 (bars), units 7..18 (discs),
    // the gems 19..21 (diamonds), skills 22..28 (triangles). One sheet, added after the given MLGs; returns the longer MLG list.
    static final int ITEM_ICONS = 59;
    static final int ICON_COUNT = 29;

    static byte[][] menuAnimations(byte[][] anis, byte[][] mlgs) throws IOException {
        int sheetId = mlgs.length;
        int[] colours = new int[ICON_COUNT + 1];
        for (int i = 0; i < ICON_COUNT; i++) {
            // Hue steps of 0.37 turn scatter neighbouring icons around the colour wheel: icons 0,
            // 1 and 2 sit at hues 0, 0.37 and 0.74.
            colours[i + 1] = Color.HSBtoRGB(i * 0.37f % 1f, 0.7f, 0.95f) & 0xffffff;
        }
        BufferedImage sheet = indexedImage(16 * ICON_COUNT, 16, colours);
        Graphics2D g = sheet.createGraphics();
        // No antialiasing, so shape edges use only palette colours.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int box = a.boxA(-8, -8, 8, 8);
        int none = a.boxB(0, 0, 0, 0);
        int[][] frames = new int[ICON_COUNT][];
        for (int i = 0; i < ICON_COUNT; i++) {
            int x = 16 * i;
            g.setColor(new Color(colours[i + 1]));
            if (i < 7) {
                g.fillRect(x + 4, 1, 8, 14);                        // equipment
            } else if (i < 19) {
                g.fillOval(x + 2, 2, 12, 12);                       // a potion
            } else if (i < 22) {
                g.fillPolygon(new int[]{x + 8, x + 15, x + 8, x + 1}, new int[]{1, 8, 15, 8}, 4);
            } else {
                g.fillPolygon(new int[]{x + 8, x + 15, x + 1}, new int[]{1, 15, 15}, 3);
            }
            // Frame i is the 16 px cell i. Items name icon i, units 7 + i and skills 22 + i, so
            // unit gems 12..14 get the diamonds 19..21.
            frames[i] = new int[]{16, 16, x, 0};
            a.action(still, a.frame(box, none, a.module(sheetId, i), -8, -8), 1);
        }
        anis[ITEM_ICONS] = a.bytes();
        // The icon sheet's MLG id is the old length, since sheetId was taken before this copy.
        mlgs = java.util.Arrays.copyOf(mlgs, sheetId + 1);
        mlgs[sheetId] = mlg(sheet, frames);
        return mlgs;
    }

    /**
     * An MLG blob (ContractionMLG.load): byte 0; short F; F x {w, h}; F x {srcX, srcY};
     * byte 1 palette; short stride; the PLTE data; int len; the indexed PNG.
     * frames[i] = {w, h, srcX, srcY}.
     */
    static byte[] mlg(BufferedImage indexed, int[][] frames) throws IOException {
        byte[] png = png(indexed);
        // The palette goes into the blob twice: as PLTE data here, and inside the PNG itself.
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
        // At most 256 colours, since the model is 8-bit; rgb.length sets the palette size.
        byte[] r = new byte[rgb.length], g = new byte[rgb.length], bl = new byte[rgb.length];
        byte[] a = new byte[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            r[i] = (byte) (rgb[i] >> 16);
            g[i] = (byte) (rgb[i] >> 8);
            bl[i] = (byte) rgb[i];
            // Entry 0 has alpha 0, so every pixel left at index 0 (the default) is transparent.
            a[i] = (byte) (i == 0 ? 0 : 255);
        }
        return new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, rgb.length, r, g, bl, a));
    }

    static void fillIndexed(BufferedImage img, int x, int y, int w, int h, int index) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                // setSample stores the index itself. A rectangle reaching outside the image
                // throws.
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
        // After the 8-byte signature, each PNG chunk is a 4-byte length, a 4-byte type, the data
        // and a 4-byte CRC, hence the step of 12 + size.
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
        // Thrown when the written PNG has no PLTE chunk.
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
    //     ([4] damage, [7] freeze chance % of the sky bolt, [8] poison chance % of hero 1's
    //     second skill, Actor.rollSkillHit).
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
    //   column 0 of items, units and skills is the icon (action of animation ITEM_ICONS).
    static void gameData() throws IOException {
        Bin b = new Bin();
        // I = 0 and its one-entry table.
        b.writeByte(0);
        b.writeInt(0);

        b.writeByte(1);                                     // version
        String[] names = {"\u751f\u547d", "\u751f\u547d\u4e0a\u9650", "\u6cd5\u529b",
            "\u6cd5\u529b\u4e0a\u9650", "\u653b\u51fb", "\u9632\u5fa1", "\u66b4\u51fb",
            "\u6280\u80fd\u4e00", "\u6280\u80fd\u4e8c", "\u5907\u7528", "\u5907\u7528",
            "\u5347\u7ea7\u7ecf\u9a8c"};
        // 12 stat names: the stats[0..11] that the growth table and every cost list index.
        b.writeByte(names.length);
        for (String s : names) {
            b.writeUTF(s);
        }
        b.writeByte(0);                                     // labels
        b.writeByte(0);                                     // tags
        b.writeByte(0);                                     // paths

        // skills: hero 0 has 0..2, hero 1 has 3..5; skill 0 (top level 2) becomes skill 6
        String[] skills = {"\u5251\u6c14", "\u65cb\u98ce\u65a9", "\u62a4\u4f53",
            "\u706b\u7403", "\u51b0\u9525", "\u6cbb\u7597", "\u5251\u6c14\u00b7\u8d30"};
        b.writeByte(skills.length);
        for (int i = 0; i < skills.length; i++) {
            b.writeUTF(skills[i]);
            b.writeUTF("\u6d88\u8017\u6cd5\u529b\u7684\u6280\u80fd");   // a skill that costs MP
            b.writeUTF("");
            // Columns: icon 22 + i; next skill (6 for skill 0, else -1); max level (2 for skill 0,
            // else 5); MP cost 10 + 5(i % 3), giving 10, 15, 20, 10, 15, 20, 10.
            b.shorts(22 + i, 0, i == 0 ? 6 : -1, 0, 0, 0, i == 0 ? 2 : 5, 0, 0, 10 + 5 * (i % 3), 0, 0);
            // No targets.
            b.byteCountShorts();
            // Bonuses: damage 20 + 10(i % 3), freeze 50 % on skill 1, poison 100 % on skill 4.
            b.byteCountShorts(0, 0, 0, 0, 20 + 10 * (i % 3), 0, 0, i == 1 ? 50 : 0, i == 4 ? 100 : 0, 0, 0, 0);
            // No level pairs.
            b.writeByte(0);
        }

        // items: weapons 0..3 and 6 (from level 5), armour 4, accessory 5
        Object[][] items = {
            {"\u94c1\u5251", 0, 0, 8, 0, 1},            // iron sword: weapon, attack +8
            {"\u6728\u68cd", 0, 0, 6, 0, 1},            // wooden staff: weapon, attack +6
            {"\u5bd2\u51b0\u5f13", 0, 300, 15, 0, 1},   // ice bow: weapon, attack +15
            {"\u706b\u7130\u68cd", 0, 300, 15, 0, 1},   // fire staff: weapon, attack +15
            {"\u5e03\u8863", 1, 100, 0, 5, 1},          // cloth armour: defence +5
            {"\u62a4\u8eab\u7b26", 4, 200, 0, 2, 1},    // amulet: defence +2
            {"\u7384\u94c1\u5251", 0, 600, 25, 0, 5},   // black iron sword: attack +25, level 5
        };
        b.writeByte(items.length);
        for (int i = 0; i < items.length; i++) {
            Object[] it = items[i];
            b.writeUTF((String) it[0]);
            b.writeUTF("");
            b.writeUTF("");
            // Columns: icon i, price, required level, kind. The items rows are ordered name, kind,
            // price, attack, defence, level.
            b.shorts(i, (Integer) it[2], (Integer) it[5], (Integer) it[1], 0, 0, 0, 0, 0);
            b.byteCountShorts();
            // Attack goes to bonus 4 and defence to bonus 5.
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
            // Icon 7 + i, price, 0, bag tab.
            b.shorts(7 + i, (Integer) u[3], 0, (Integer) u[2], 0, 0, 0, 0);
            // Stat changes by index: {50} raises stat 0 by 50, {0, 0, 30} raises stat 2 by 30, and
            // an empty list changes nothing.
            b.byteCountShorts((int[]) u[4]);
            b.writeByte(0);
        }

        // maps: the items each hero may wear
        b.writeByte(2);
        b.writeUTF("\u4e3b\u89d2\u4e00");
        // Row 0 (hero 0) may wear items 0, 2, 4, 5, 6 and row 1 items 1, 3, 4, 5; each row ends
        // with an empty pair list.
        b.shortArray(0, 2, 4, 5, 6);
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
        // With L = level - 1, {0, 0, 1000, 10000} gives 10000/100 + 1000 L/100 = 100 + 10 L: 100
        // at level 1, 140 at level 5.
        b.writeByte(2);
        for (int h = 0; h < 2; h++) {
            b.writeUTF(h == 0 ? "\u4e3b\u89d2\u4e00" : "\u4e3b\u89d2\u4e8c");
            b.writeUTF("");
            // [0] is map row h; [3], [5] and [7] are the starting skills 3h, 3h + 1, 3h + 2 (0..2
            // for hero 0, 3..5 for hero 1).
            b.shorts(h, 0, 0, 3 * h, 0, 3 * h + 1, 0, 3 * h + 2, 0, 0, 0, 0, 0, 0, 0);
            // One growth row per stat; the count may not exceed the 12 names.
            b.writeShort(growth.length);
            for (int[] g : growth) {
                b.shorts(g);
            }
            // params [0] is the starting weapon: item 0 for hero 0, item 1 for hero 1, each on its
            // hero's map row.
            b.shorts(h == 0 ? new int[]{0, 0, 0, -1, -1} : new int[]{1, 0, 0, -1, -1});
            b.writeShort(0);
            b.writeByte(0);
        }

        // shops: 0 the shop
        b.writeByte(1);
        b.writeUTF("\u5546\u5e97");
        b.writeUTF("");
        b.shorts(0, 0);
        // Skills 0..5, items 2..6, and units 0, 2, 3, 4 plus the gems 12..14.
        b.shortArray(0, 1, 2, 3, 4, 5);
        b.shortArray(2, 3, 4, 5, 6);
        b.shortArray(0, 2, 3, 4, 12, 13, 14);

        b.writeByte(0);                                     // sprites
        save("gameData.bin", b.bytes());
    }

    // ---------------------------------------------------------------------------------------
    // s.bin - SoundLoader.load (SoundPlayer.loadSoundBank, GameCanvas constructor)
    //   short n; n x {int len; len bytes of a Standard MIDI File}
    //   short m; short[m] music: [0] sound of the main menu, [1 + s] sound of stage s (-1 none)
    // Sound 0 is the title music, sound 1 + s the music of stage s.
    static void sound() throws IOException {
        int[][] tunes = {
            {60, 64, 67, 72, 67, 64},   // title: C major arpeggio
            {57, 60, 64, 62, 60, 57},   // village: A minor line
            {50, 53, 57, 55, 53, 50},   // forest: D minor line
            {45, 48, 45, 51, 45, 48},   // monsters: low and tense
            {64, 62, 60, 62, 64, 64},   // level objects: a nursery line
            {67, 72, 76, 74, 72, 67},   // world map: a bright climb
        };
        Bin b = new Bin();
        b.writeShort(tunes.length);
        for (int[] tune : tunes) {
            byte[] midi = midi(tune);
            b.writeInt(midi.length);
            b.write(midi);
        }
        // tunes must hold 1 + STAGES entries, since stage s plays sound 1 + s.
        b.writeShort(1 + STAGES);
        b.writeShort(0);
        for (int i = 0; i < STAGES; i++) {
            b.writeShort(1 + i);
        }
        save("s.bin", b.bytes());
    }

    /** A format-0 MIDI file, 96 ticks a quarter note, playing the notes one quarter each. */
    static byte[] midi(int[] notes) throws IOException {
        Bin track = new Bin();
        // 0x07A120 = 500000 microseconds per quarter note, which is 120 bpm.
        track.write(new byte[]{0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20});   // tempo 120 bpm
        track.write(new byte[]{0, (byte) 0xc0, 0});                                  // piano
        for (int note : notes) {
            track.write(new byte[]{0, (byte) 0x90, (byte) note, 100});               // note on
            // Delta 0x60 = 96 ticks, one quarter note at this file's division.
            track.write(new byte[]{0x60, (byte) 0x80, (byte) note, 0});              // off after 96
        }
        track.write(new byte[]{0, (byte) 0xff, 0x2f, 0});                            // end of track
        byte[] events = track.bytes();
        Bin b = new Bin();
        // writeBytes writes the low byte of each char, which suits the ASCII chunk names.
        b.writeBytes("MThd");
        b.writeInt(6);
        // Format 0, one track, 96 ticks per quarter note.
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
            // Baseline (h + ascent - descent) / 2 centres the word vertically.
            text(g, text, w / 2, (h + m.getAscent() - m.getDescent()) / 2, size, Color.WHITE);
        }
        return img;
    }

    static BufferedImage digits(int w, int h, int size, Color color) {
        BufferedImage img = argb(w, h);
        Graphics2D g = graphics(img);
        // Cells are w / 10 px (8 for num1, 11 for num2), with each digit centred in its cell.
        int cell = w / 10;
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics m = g.getFontMetrics();
        int y = (h + m.getAscent() - m.getDescent()) / 2;
        for (int i = 0; i < 10; i++) {
            String s = String.valueOf(i);
            int x = i * cell + (cell - m.stringWidth(s)) / 2;
            g.setColor(color);
            g.drawString(s, x, y);
        }
        return img;
    }

    static void write(BufferedImage img, String name) throws IOException {
        save(name + ".png", png(img));
    }

    // ---------------------------------------------------------------------------------------
    // The monsters' stage (2): kinds 102, 105, 106, 410 and shots (500). Classes: MONSTER_CLASSES
    // (class index monsterBase() + i), animations 10..19.
    // Met walking right from x 48: a flyer (102) hovering above the way and firing aimed shots,
    // an edge spawner (410) that sends copies of a flyer in from both view edges, a seeker (106)
    // that wakes once the hero has passed it and homes in, the boss (105, animation 12: its HP
    // bar on the HUD). Actor.spawnActor copies only an active record, so the shot and the
    // spawned flyer are prototype records that are always active (4) and suspended (32: no
    // logic of their own), not shown.
    static final int[][] MONSTER_CLASSES = {
        {500, 14, 0, 0},                    // +0 shot
        {102, 10, 1 | 128, 0},              // +1 flyer: can be hit, loot and experience
        {106, 11, 1 | 128, 0},              // +2 seeker
        {410, 17, 0, 0},                    // +3 edge spawner
        {105, 12, 1 | 8 | 128, 0},          // +4 boss: physics; it does not block, its charge passes the hero
    };
    static final int MONSTER_LEN = 55;      // words 0..54 (MonsterAi reads up to 54)

    static int monsterBase() {
        // Monster classes follow CLASSES and SCRIPT_CLASSES in allClasses(), so their indexes
        // start here.
        return CLASSES.length + SCRIPT_CLASSES.length;
    }

    /** A monster record: class, flags, first action, feet at (x, y), activation box l, t, r, b. */
    static int[] monsterRecord(int cls, int flags, int action, int x, int y, int l, int t, int r, int b) {
        int[] w = new int[MONSTER_LEN];
        int[] head = {cls, 0, flags, 0, 0, -1, 0, action, x, y, l, t, r, b, 0};
        System.arraycopy(head, 0, w, 0, head.length);
        w[22] = -1;                         // no money, no item prototype, no summon, no shot
        w[23] = -1;
        w[52] = -1;
        w[54] = -1;
        return w;
    }

    /**
     * Stage 2, from id first: the shot prototype, the flyer prototype (word 54 its shot, 20
     * experience, 26 level, 27 growth row), a dormant coin (the boss's money), the flyer, the
     * edge spawner (15 prototype, 16 interval, 17 max count, 18/19 left/right edge), the seeker
     * (24 level, 25 row), the boss (15/16/22 money chance, count, prototype; 54 its shot).
     */
    static int[][] monsterActors(int stage, int first) {
        if (stage != 2) {
            return new int[0][];
        }
        int c = monsterBase();
        // Ids in the returned order: shot first, flyer prototype first + 1, coin first + 2, then
        // flyer, spawner, seeker and boss at first + 3..6.
        int[] shot = monsterRecord(c, 4 | 32, 0, 24, 40, 16, 32, 32, 48);
        int[] proto = monsterRecord(c + 1, 4 | 32, 3, 24, 40, 16, 32, 32, 48);
        proto[20] = 30;
        proto[26] = 1;
        proto[54] = first;
        int[] coin = {3, 0, 2 | 8, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10};
        // A copy of the prototype, so it shares its stats and shot, but flagged shown (8) instead
        // of active and suspended (4 | 32).
        int[] flyer = proto.clone();
        flyer[2] = 8;
        // Words 8..13: feet at (230, 210), box x 190..270, y 170..250.
        System.arraycopy(new int[]{230, 210, 190, 170, 270, 250}, 0, flyer, 8, 6);
        int[] spawner = monsterRecord(c + 3, 0, 0, 340, 220, 310, 190, 370, 250);
        // Sends copies of the flyer prototype every 30 ticks, at most 4, from both edges.
        spawner[15] = first + 1;
        spawner[16] = 30;
        spawner[17] = 4;
        spawner[18] = 1;
        spawner[19] = 1;
        int[] seeker = monsterRecord(c + 2, 8, 3, 470, 300, 430, 260, 510, 335);
        seeker[20] = 30;
        seeker[24] = 1;
        int[] boss = monsterRecord(c + 4, 1 | 8, 4, 680, 335, 420, 255, 750, 335);
        boss[15] = 101;                 // drops always (the roll is 0..100)
        boss[16] = 3;
        boss[20] = 150;
        // The boss's money is the dormant coin at first + 2.
        boss[22] = first + 2;
        boss[26] = 2;
        // Fires the same shot prototype as the flyer.
        boss[54] = first;
        return new int[][]{shot, proto, coin, flyer, spawner, seeker, boss};
    }

    /** A sheet of solid boxes {w, h, colour} in a row (colour i = rgb[i - 1]); returns the MLG. */
    static byte[] monsterSheet(int[][] parts, int... rgb) throws IOException {
        int w = 0, h = 0;
        for (int[] p : parts) {
            w += p[0];
            h = Math.max(h, p[1]);
        }
        // Width is the sum of the parts and height the tallest part; the boss sheet is 40 + 24 +
        // 40 + 48 + 40 = 192 by 48.
        BufferedImage img = indexedImage(w, h, concat(0x000000, rgb));
        int[][] frames = new int[parts.length][];
        int x = 0;
        for (int i = 0; i < parts.length; i++) {
            fillIndexed(img, x, 0, parts[i][0], parts[i][1], parts[i][2]);
            frames[i] = new int[]{parts[i][0], parts[i][1], x, 0};
            x += parts[i][0];
        }
        return mlg(img, frames);
    }

    /**
     * The monsters' animations, each on an MLG sheet of its own added after the given ones.
     * 10 flyer (anchored at its middle): 0 hurt, 3 hover, 4 fire (its attack box for one tick:
     * MonsterAi aims a shot from it), 5 death. 11 seeker (middle): 0 hurt, 3 appear, 4 homing
     * (attack box = its body: the contact that hurts the hero and bounces it), 5 death.
     * 12 boss (feet): 0/2/20 hurt, 4 idle, 6 charge (6 px a tick, its claw hurts), 8 aimed shot,
     * 21 and 34 death, 25 rise, 26 hover, 27 glide, 28 drop a shot, 29/30 fall, 31 land.
     * 14 shots (middle): 0 the flyer's, 32/33 the boss's, 4/15 burst. 17 the spawner's mark.
     */
    static byte[][] monsterAnimations(byte[][] anis, byte[][] mlgs) throws IOException {
        int s = mlgs.length;
        // Five sheets from s: flyer, seeker, boss, shots, spawner mark.
        mlgs = java.util.Arrays.copyOf(mlgs, s + 5);
        mlgs[s] = monsterSheet(new int[][]{{24, 16, 1}, {24, 16, 2}, {20, 8, 3}},
                0xb050e0, 0xff90d0, 0x707070);
        mlgs[s + 1] = monsterSheet(new int[][]{{16, 16, 1}, {16, 16, 2}, {12, 6, 3},
            {8, 8, 1}}, 0x30d0d0, 0xe0ffff, 0x707070);
        mlgs[s + 2] = monsterSheet(new int[][]{{40, 48, 1}, {24, 8, 2}, {40, 48, 3},
            {48, 14, 4}, {40, 48, 5}}, 0xa02828, 0xff9020, 0xff9090, 0x606060, 0x602080);
        mlgs[s + 3] = monsterSheet(new int[][]{{10, 10, 1}, {12, 12, 2}, {16, 16, 3}},
                0xff9020, 0xff3030, 0xffff60);
        mlgs[s + 4] = monsterSheet(new int[][]{{8, 8, 1}}, 0x808080);

        AniBuilder a = new AniBuilder();                    // 10 flyer
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0), box = a.boxA(-12, -8, 12, 8);
        int body = a.module(s, 0), hurt = a.module(s, 1);
        int fBody = a.frame(box, none, body, -12, -8);
        int fBob = a.frame(box, none, body, -12, -9);
        // The attack box lies under the body, 8..14 px below the anchor, and action 4 holds it for
        // one tick.
        int fFire = a.frame(box, a.boxB(-3, 8, 3, 14), body, -12, -8);
        int fHurt = a.frame(box, none, hurt, -12, -8);
        int fDead = a.frame(a.boxA(-10, -4, 10, 4), none, a.module(s, 2), -10, -4);
        for (int i = 0; i <= 6; i++) {
            if (i == 0) {
                a.action(still, fHurt, 3);
            } else if (i == 4) {
                a.action(still, fBody, 4, fFire, 1, fBody, 4);
            } else if (i == 5) {
                a.action(still, fHurt, 2, fDead, 6);
            } else {
                a.action(still, fBody, 3, fBob, 3);
            }
        }
        anis[10] = a.bytes();

        a = new AniBuilder();                               // 11 seeker
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        box = a.boxA(-8, -8, 8, 8);
        body = a.module(s + 1, 0);
        fBody = a.frame(box, none, body, -8, -8);
        // Homing frames carry an attack box as large as the body.
        int fHome = a.frame(box, a.boxB(-8, -8, 8, 8), body, -8, -8);
        fHurt = a.frame(box, none, a.module(s + 1, 1), -8, -8);
        fDead = a.frame(a.boxA(-6, -3, 6, 3), none, a.module(s + 1, 2), -6, -3);
        // The 8 x 8 module at (-4, -4) is the appearing frame.
        int fSmall = a.frame(box, none, a.module(s + 1, 3), -4, -4);
        for (int i = 0; i <= 5; i++) {
            if (i == 0) {
                a.action(still, fHurt, 3);
            } else if (i == 3) {
                a.action(still, fSmall, 3, fBody, 3);
            } else if (i == 4) {
                a.action(still, fHome, 2, fHome, 2);
            } else if (i == 5) {
                a.action(still, fHurt, 2, fDead, 6);
            } else {
                a.action(still, fBody, 4);
            }
        }
        anis[11] = a.bytes();

        a = new AniBuilder();                               // 12 boss
        still = a.header(0, 0, 0, 0);
        // Charge moves 6 a frame forward, rise 6 a frame up; fall gains 2 a frame.
        int charge = a.header(6, 0, 0, 0);
        int rise = a.header(0, -6, 0, 0);
        int fall = a.header(0, 0, 0, 2);
        none = a.boxB(0, 0, 0, 0);
        box = a.boxA(-20, -48, 20, 0);
        body = a.module(s + 2, 0);
        int claw = a.module(s + 2, 1), flying = a.module(s + 2, 4);
        fBody = a.frame(box, none, body, -20, -48);
        fBob = a.frame(box, none, body, -20, -50);
        int fCharge = a.frame(box, a.boxB(10, -36, 40, -12), body, -20, -44, claw, 16, -28);
        int fWing = a.frame(box, none, flying, -20, -48);
        int fAim = a.frame(box, a.boxB(-4, -28, 4, -20), flying, -20, -48);
        int fDrop = a.frame(box, a.boxB(-4, 0, 4, 8), flying, -20, -48);
        fHurt = a.frame(box, none, a.module(s + 2, 2), -20, -48);
        fDead = a.frame(a.boxA(-24, -14, 24, 0), none, a.module(s + 2, 3), -24, -14);
        // One action per id 0..34 so the state ids line up; unlisted ids repeat the idle bob.
        for (int i = 0; i <= 34; i++) {
            switch (i) {
                case 0: case 2: case 20:
                    a.action(still, fHurt, 3);
                    break;
                case 6:
                    a.action(charge, fCharge, 2, fBody, 2);
                    break;
                case 8:
                    // The aim frame strikes for 1 tick (1 + HIT).
                    a.action(still, fWing, 4, fAim, 1 + HIT, fWing, 4);
                    break;
                case 21:
                    a.action(still, fHurt, 3, fBody, 3);
                    break;
                case 25:
                    a.action(rise, fWing, 10);
                    break;
                case 26: case 27: case 29:
                    a.action(still, fWing, 3);
                    break;
                case 28:
                    a.action(still, fWing, 2, fDrop, 1 + HIT, fWing, 3);
                    break;
                case 30:
                    a.action(fall, fBody, 4);
                    break;
                case 34:
                    a.action(still, fDead, 10);
                    break;
                default:
                    a.action(still, fBody, 6, fBob, 6);
            }
        }
        anis[12] = a.bytes();

        a = new AniBuilder();                               // 14 shots
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int orb = a.frame(a.boxA(-5, -5, 5, 5), a.boxB(-8, -8, 8, 8), a.module(s + 3, 0), -5, -5);
        int big = a.frame(a.boxA(-6, -6, 6, 6), a.boxB(-8, -8, 8, 8), a.module(s + 3, 1), -6, -6);
        int burst = a.frame(a.boxA(-8, -8, 8, 8), none, a.module(s + 3, 2), -8, -8);
        // Ids run 0..33 so the boss's 32 and 33 exist; from 32 up the bigger orb is used.
        for (int i = 0; i <= 33; i++) {
            if (i == 4 || i == 15) {
                a.action(still, burst, 2, burst, 2);
            } else {
                a.action(still, i >= 32 ? big : orb, 4);
            }
        }
        anis[14] = a.bytes();

        a = new AniBuilder();                               // 17 spawner mark
        still = a.header(0, 0, 0, 0);
        a.action(still, a.frame(a.boxA(-4, -4, 4, 4), a.boxB(0, 0, 0, 0), a.module(s + 4, 0), -4, -4), 4);
        anis[17] = a.bytes();
        return mlgs;
    }

    // ---------------------------------------------------------------------------------------
    // The level objects' stage (3): Spawner kinds 301-306, 308/408, 402, 501, 601 and slopes.
    // Classes: OBJECT_CLASSES (class index objectBase() + i), animations 20..29.
    static final int[][] OBJECT_CLASSES = {
        {301, 20, 32, 0},                   // +0 wall: blocks; 0 cracked (a dash breaks it), 3 barrier
        {302, 23, 0, 0},                    // +1 floor plate: touched, it opens its link (word 15)
        {303, 27, 0, 0},                    // +2 switch: struck with the fire staff, opens its link
        {304, 24, 0, 0},                    // +3 lever: a hero's arrow flips it (door 15, partner 16)
        {305, 21, 32, 0},                   // +4 door: blocks; 5 shut, 6 opening, 7 open, 4 closing
        {306, 25, 0, 0},                    // +5 turret: 8 directions, a strike turns it
        {500, 22, 0, 0},                    // +6 shot: the turret's bullet (0), the hero's arrow (9)
        {308, 26, 8, 0},                    // +7 rock: falls (physics), 5 its shadow
        {408, 26, 0, 0},                    // +8 rock dropper
        {402, 26, 0, 0},                    // +9 camera zone / arena lock
        {601, 28, 32, 0},                   // +10 piston: blocks, goes up and down
    };
    static final int[] OBJECT_ANIS = {20, 21, 22, 23, 24, 25, 26, 27, 28};
    static int objectShot = -1;             // the shot prototype of stage 3 (the hero's word 15)

    static int objectBase() {
        return monsterBase() + MONSTER_CLASSES.length;
    }

    /** An object record: class, flags, first action, feet (x, y), box, the kind's words 15... */
    static int[] object(int cls, int flags, int action, int x, int y, int l, int t, int r, int b,
            int... words) {
        // The class index is objectBase() + cls, so cls is the position in OBJECT_CLASSES.
        return concat(new int[]{objectBase() + cls, 0, flags, 0, 0, -1, 0, action, x, y, l, t, r, b, 0},
                words);
    }

    /**
     * Stage 3, met in this order walking right from x 48 (floor at 335): the ice bow (80) and the
     * fire staff (112) to pick up; a floor plate (150) that opens barrier A (190); a switch (232)
     * that the fire staff opens barrier B (272) with; lever 1 (296), the door (344), lever 2 (376)
     * (an arrow flips a lever; the door is open while a lever is flipped); the piston (416); the
     * hill (cols 28..39); the turret (640, shooting left); the rocks (408, zone 560..700, falling
     * where the hero is); the arena (402, zone 620..767) that holds the view at 647 until its
     * monster (730) dies. On the one-way platform a cracked wall (300) that the second hero's dash
     * breaks. Prototypes (always active, suspended, not drawn): the shot, the rock.
     */
    static int[][] objectActors(int stage, int first) {
        if (stage != 3) {
            return new int[0][];
        }
        // Set before the list is built; scene() reads it afterwards for the hero's word 15. first
        // + 14 is the shot prototype below.
        objectShot = first + 14;
        // Links are ids counted from first: the plate opens first + 3, the switch first + 5, and
        // each lever the door first + 7 plus the other lever. Entries 0 and 1 use CLASSES index 4
        // (item pickup) directly, not object().
        return new int[][]{
            {4, 0, 8, 0, 0, -1, 0, 1, 80, 335, 72, 319, 88, 335, 0, 0, 2},     // 0 ice bow
            {4, 0, 8, 0, 0, -1, 0, 1, 112, 335, 104, 319, 120, 335, 0, 0, 3},  // 1 fire staff
            object(1, 8, 0, 150, 335, 138, 329, 162, 335, first + 3),         // 2 plate
            object(0, 8, 3, 190, 335, 178, 255, 202, 335),                    // 3 barrier A
            object(2, 8, 0, 232, 335, 228, 255, 236, 335, first + 5),         // 4 switch
            object(0, 8, 3, 272, 335, 260, 255, 284, 335),                    // 5 barrier B
            object(3, 8, 0, 296, 335, 290, 295, 302, 335, first + 7, first + 8),  // 6 lever 1
            object(4, 8, 5, 344, 335, 332, 175, 356, 335),                    // 7 door
            object(3, 8, 0, 376, 335, 370, 295, 382, 335, first + 7, first + 6),  // 8 lever 2
            object(10, 8, 0, 416, 335, 404, 215, 428, 335),                   // 9 piston
            object(0, 8, 0, 300, 255, 288, 175, 312, 255),                    // 10 cracked wall
            // 11 turret facing left: aim 6, burst 3, idle 30 ticks, damage 6, shot, speed 3
            object(5, 8, 8, 640, 335, 628, 311, 652, 335, 6, 3, 30, 6, first + 14, 3),
            // 12 dropper: rock, every 45 ticks, falls after 8, damage 5
            object(8, 0, 6, 630, 40, 560, 0, 700, 383, first + 15, 45, 8, 5),
            // 13 arena: hold x, not y, no lead/offset, no lock area, released when dead, monster
            object(9, 0, 0, 647, 335, 620, 0, 767, 383, 1, 0, 0, 0, 0, 1, first + 16, -1, -1, -1),
            object(6, 4 | 32, 0, 0, 0, 0, 0, 0, 0),                            // 14 shot prototype
            object(7, 4 | 32, 0, 0, 0, 0, 0, 0, 0),                            // 15 rock prototype
            monster(730, 335),                                                // 16 the arena's monster
        };
    }

    /**
     * Animations 20..28 on one MLG sheet, anchored at the feet:
     * 20 walls: 0 cracked, 1 breaking, 2 = 0, 3 barrier, 4 sinking, 5 gone.
     * 21 door: 0..3 and 5 shut, 4 closing, 6 opening, 7 open (raised above the hero's head).
     * 22 shots: 0..3 bullet (the attack box hurts), 4 burst, 5..8 bullet, 9/10 arrow (8 px a frame
     *    forward), 11..14 falling bolt, 15 burst.
     * 23 plate: 0 up, 1 pressed. 27 switch: 0 off, 1 lit. 24 lever: 0 off, 1 on.
     * 25 turret: 2k aims and 2k+1 fires (a struck frame) towards k x 45 degrees (0 right, 2 down,
     *    4 left, 6 up), 16 struck.
     * 26 rocks: 0 waiting, 1 falling, 2 landed, 3 cracking, 4 dust, 5 shadow, 6 a mark (dropper).
     * 28 piston: 0 down (blocks the way), rising, up (the hero passes under), sinking.
     */
    static byte[][] objectAnimations(byte[][] anis, byte[][] mlgs) throws IOException {
        int sheet = mlgs.length;
        mlgs = java.util.Arrays.copyOf(mlgs, sheet + 1);
        int[][] looks = {   // w, h, colour
            {24, 80, 0x8b5a2b}, {24, 80, 0x6070a0}, {24, 8, 0x5a3a1a}, {24, 6, 0xe0c020},
            {24, 3, 0x807010}, {24, 160, 0x203c80}, {6, 6, 0xff8000}, {16, 4, 0xa0f0ff},
            {8, 16, 0xffffff}, {12, 40, 0x40c0e0}, {12, 40, 0x40e040}, {24, 24, 0xc02020},
            {8, 8, 0xf0f0f0}, {24, 24, 0xff80c0}, {16, 16, 0x505050}, {16, 4, 0x202020},
            {8, 8, 0xe040e0}, {24, 48, 0x909090}, {8, 80, 0xe08020}, {8, 80, 0xff3030},
        };
        // Palette entry i + 1 is look i's colour and entry 0 is transparent. The sheet is 160 px
        // tall for the door.
        int[] palette = new int[looks.length + 1];
        int width = 0;
        for (int i = 0; i < looks.length; i++) {
            palette[i + 1] = looks[i][2];
            width += looks[i][0];
        }
        BufferedImage s = indexedImage(width, 160, palette);
        int[][] frames = new int[looks.length][];
        // x grows by each look's width after it is drawn, so look i starts at the sum of the
        // widths before it.
        for (int i = 0, x = 0; i < looks.length; x += looks[i][0], i++) {
            fillIndexed(s, x, 0, looks[i][0], looks[i][1], i + 1);
            frames[i] = new int[]{looks[i][0], looks[i][1], x, 0};
        }
        mlgs[sheet] = mlg(s, frames);

        AniBuilder a = new AniBuilder();                        // 20 walls
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int tall = a.boxA(-12, -80, 12, 0);
        int cracked = a.frame(tall, none, a.module(sheet, 0), -12, -80);
        int barrier = a.frame(tall, none, a.module(sheet, 1), -12, -80);
        int low = a.boxA(-12, -8, 12, 0);
        int debris = a.frame(low, none, a.module(sheet, 2), -12, -8);
        // Sinking (action 4) shows the barrier module with a 40 px box, then debris.
        int sunk = a.frame(a.boxA(-12, -40, 12, 0), none, a.module(sheet, 1), -12, -40);
        a.action(still, cracked, 4);
        a.action(still, cracked, 2, debris, 6);
        a.action(still, cracked, 4);
        a.action(still, barrier, 4);
        a.action(still, sunk, 4, debris, 4);
        a.action(still, debris, 2);
        anis[20] = a.bytes();

        a = new AniBuilder();                                   // 21 door
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int door = a.module(sheet, 5);
        int shut = a.frame(a.boxA(-12, -160, 12, 0), none, door, -12, -160);
        // The door keeps its 160 px module and box but moves up: half-open lifts it 40 px, open 80
        // px. The open box then ends 80 px above the floor, over a 40 px standing hero.
        int half = a.frame(a.boxA(-12, -200, 12, -40), none, door, -12, -200);
        int open = a.frame(a.boxA(-12, -240, 12, -80), none, door, -12, -240);
        // Actions 0..3 are all shut; with 4 half, 5 shut, 6 half and 7 open this gives the eight
        // ids the javadoc lists.
        for (int i = 0; i < 4; i++) {
            a.action(still, shut, 4);
        }
        a.action(still, half, 3);
        a.action(still, shut, 4);
        a.action(still, half, 3);
        a.action(still, open, 4);
        anis[21] = a.bytes();

        a = new AniBuilder();                                   // 22 shots
        still = a.header(0, 0, 0, 0);
        int forward = a.header(8, 0, 0, 0);
        int falling = a.header(0, 12, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int bullet = a.frame(a.boxA(-3, -3, 3, 3), a.boxB(-3, -3, 3, 3), a.module(sheet, 6), -3, -3);
        int burst = a.frame(a.boxA(-3, -3, 3, 3), none, a.module(sheet, 12), -4, -4);
        int arrow = a.frame(a.boxA(-8, -2, 8, 2), a.boxB(-8, -2, 8, 2), a.module(sheet, 7), -8, -2);
        int bolt = a.frame(a.boxA(-4, -8, 4, 8), a.boxB(-4, -8, 4, 8), a.module(sheet, 8), -4, -8);
        for (int i = 0; i <= 15; i++) {
            if (i == 4 || i == 15) {
                a.action(still, burst, 3);
            } else if (i == 9 || i == 10) {
                a.action(forward, arrow, 4);
            } else if (i >= 11) {
                a.action(falling, bolt, 4);
            } else {
                a.action(still, bullet, 4);
            }
        }
        anis[22] = a.bytes();

        a = new AniBuilder();                                   // 23 plate
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        a.action(still, a.frame(a.boxA(-12, -6, 12, 0), none, a.module(sheet, 3), -12, -6), 4);
        a.action(still, a.frame(a.boxA(-12, -3, 12, 0), none, a.module(sheet, 4), -12, -3), 4);
        anis[23] = a.bytes();

        // The switch uses modules 18 and 19 (8 x 80), the lever modules 9 and 10 (12 x 40).
        anis[27] = twoLooks(sheet, 18, 8, 80);                  // 27 switch
        anis[24] = twoLooks(sheet, 9, 12, 40);                  // 24 lever

        a = new AniBuilder();                                   // 25 turret
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int body = a.boxA(-12, -24, 12, 0);
        int base = a.module(sheet, 11), barrel = a.module(sheet, 12);
        for (int k = 0; k < 8; k++) {
            // The barrel sits 14 px out at k x 45 degrees, with y growing down: k 0 gives (10,
            // -16), k 2 gives (-4, -2).
            int bx = (int) Math.round(Math.cos(k * Math.PI / 4) * 14) - 4;
            int by = (int) Math.round(Math.sin(k * Math.PI / 4) * 14) - 16;
            int aim = a.frame(body, none, base, -12, -24, barrel, bx, by);
            // The strike box is a 4 x 4 square inside the 8 x 8 barrel.
            int fire = a.frame(body, a.boxB(bx + 2, by + 2, bx + 6, by + 6), base, -12, -24, barrel, bx, by);
            a.action(still, aim, 4);
            a.action(still, aim, 2, fire, 2 + HIT, aim, 2);
        }
        // Action 16, after the eight aim/fire pairs 0..15.
        a.action(still, a.frame(body, none, a.module(sheet, 13), -12, -24), 6);
        anis[25] = a.bytes();

        a = new AniBuilder();                                   // 26 rocks
        still = a.header(0, 0, 0, 0);
        // Starts falling at 4 and gains 1 a frame.
        int drop = a.header(0, 4, 0, 1);
        none = a.boxB(0, 0, 0, 0);
        int rockBox = a.boxA(-8, -16, 8, 0);
        int rock = a.frame(rockBox, none, a.module(sheet, 14), -8, -16);
        int dust = a.frame(a.boxA(-12, -8, 12, 0), none, a.module(sheet, 2), -12, -8);
        a.action(still, rock, 4);
        a.action(drop, rock, 4);
        a.action(still, rock, 3);
        a.action(still, rock, 2, dust, 2);
        a.action(still, dust, 3);
        a.action(still, a.frame(a.boxA(-8, -4, 8, 0), none, a.module(sheet, 15), -8, -4), 4);
        a.action(still, a.frame(a.boxA(-4, -8, 4, 0), none, a.module(sheet, 16), -4, -8), 4);
        anis[26] = a.bytes();

        a = new AniBuilder();                                   // 28 piston
        still = a.header(0, 0, 0, 0);
        none = a.boxB(0, 0, 0, 0);
        int piston = a.module(sheet, 17);
        // One looping action: down 24 ticks, rising 3, up 24, sinking 3, 54 ticks in all. When up,
        // the box's bottom is 72 px above the feet.
        a.action(still, a.frame(a.boxA(-12, -48, 12, 0), none, piston, -12, -48), 24,
                a.frame(a.boxA(-12, -84, 12, -36), none, piston, -12, -84), 3,
                a.frame(a.boxA(-12, -120, 12, -72), none, piston, -12, -120), 24,
                a.frame(a.boxA(-12, -84, 12, -36), none, piston, -12, -84), 3);
        anis[28] = a.bytes();
        return mlgs;
    }

    /** A post w x h px on its feet, of two looks (actions 0 and 1: modules m and m + 1 of sheet). */
    static byte[] twoLooks(int sheet, int m, int w, int h) throws IOException {
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int none = a.boxB(0, 0, 0, 0);
        int post = a.boxA(-w / 2, -h, w / 2, 0);
        a.action(still, a.frame(post, none, a.module(sheet, m), -w / 2, -h), 4);
        a.action(still, a.frame(post, none, a.module(sheet, m + 1), -w / 2, -h), 4);
        return a.bytes();
    }

    /**
     * Stage 3's hill (cols 28..39): up the shallow slope (stored 20, 21, 22: 16 px over three
     * cells) to a step at 319, up the medium slope (17, 18: 16 px over two) to the top at 303,
     * down the medium slope (8, 9) to 319 and the shallow one (4, 5, 6) to the floor.
     */
    static void objectTerrain(int stage, byte[] floor, byte[] wall, byte[] terrain) {
        if (stage != 3) {
            return;
        }
        // Row 20 is y 320..335 and row 19 y 304..319, so the step on row 19 stands at 319 and col
        // 34's top cell (row 18) at 303.
        int[][] cells = {   // row, col, stored terrain, floor tile
            {20, 28, 20, 3}, {20, 29, 21, 3}, {20, 30, 22, 3}, {20, 31, 12, 2}, {19, 31, 3, 3},
            {20, 32, 12, 2}, {19, 32, 17, 3}, {20, 33, 12, 2}, {19, 33, 18, 3},
            {20, 34, 12, 2}, {19, 34, 12, 2}, {18, 34, 3, 3},
            {20, 35, 12, 2}, {19, 35, 8, 3}, {20, 36, 12, 2}, {19, 36, 9, 3},
            {20, 37, 4, 3}, {20, 38, 5, 3}, {20, 39, 6, 3},
        };
        for (int[] c : cells) {
            terrain[c[0] * COLS + c[1]] = (byte) c[2];
            floor[c[0] * COLS + c[1]] = (byte) c[3];
        }
    }

    // ---------------------------------------------------------------------------------------
    // The world map (stage 4, flag 8): its nodes (Spawner kind 4) and links. Classes:
    // WORLD_CLASSES (class index worldBase() + i), animations 30..34.
    //
    // Play reaches the map through the forest's way out (stage 1, x 720: a door, script 0 of
    // stage 1), which opens the nodes (Script vars 38+k = 1; node 2 stays locked) and puts the hero
    // on the start node. On the map HeroActor moves along the links with up/left and down/right,
    // skipping locked nodes; GameCanvas.enterScene puts him on the node he stands on
    // (findTargetScene; else the node in his record's word 15, the start node). Arriving on a
    // node starts the node's script (word 5, condition: the hero touches it): the place's name,
    // then the choice WORLD_CHOICE (enter / back); "enter" changes the stage.
    static final int[][] WORLD_CLASSES = {
        {4, 30, 0, 0},                      // +0 map node (animation 30)
        {1, 31, 0, 0},                      // +1 path mark (animation 31)
        {1, 57, 0, 0},                      // +2 the forest's way out (animation 57, action 1: a door)
    };
    // node k: x, y (feet), first action (its open look; the locked look is the next action),
    // stage it leads to (-1 none), script of stage 4 (-1 none), place name
    static final int[][] WORLD_NODES = {
        {120, 200, 0, -1, -1},              // 0 start (the fallback node)
        {260, 150, 2, 1, 0},                // 1 the forest
        {400, 230, 8, -1, -1},              // 2 a locked place (var 40 stays 0)
        {540, 150, 4, 2, 1},                // 3 the monsters' stage
        {660, 240, 6, 3, 2},                // 4 the level objects' stage
    };
    static final String[] WORLD_NAMES = {
        "\u68ee\u6797",                                  // forest
        "\u602a\u7269\u5de2\u7a74",                     // monsters' lair
        "\u673a\u5173\u4e4b\u5730",                     // land of devices
    };
    static final int WORLD_CHOICE = 1;      // choice.bin: enter here? enter / back
    static int worldStart;

    static int worldBase() {
        return objectBase() + OBJECT_CLASSES.length;
    }

    /**
     * Stage 1: the way out to the map (script 0). Stage 4: the nodes (always active, shown; 15
     * right link, 16 left link, 17 k), the ends linked to themselves, then two path marks a link.
     */
    static int[][] worldActors(int stage, int first) {
        if (stage == 1) {
            // The way out at x 720 runs script 0 of stage 1 and shows action 1, the door.
            return new int[][]{record(worldBase() + 2, 8, 0, 1, 720, 335)};
        }
        if (stage != 4) {
            return new int[0][];
        }
        // The first node's id, read by worldHero for the hero's word 15 and used for the links
        // below.
        worldStart = first;
        int n = WORLD_NODES.length;
        // n nodes, then two marks for each of the n - 1 links: 5 + 8 = 13 records.
        int[][] r = new int[n + 2 * (n - 1)][];
        for (int k = 0; k < n; k++) {
            int[] v = WORLD_NODES[k];
            // Word 15 is the right link, 16 the left. min and max clamp the ends to themselves, so
            // node 4 links right to itself and node 0 left to itself.
            r[k] = new int[]{worldBase(), 0, 4 | 8, 0, 0, v[4], 0, v[2], v[0], v[1],
                v[0] - 10, v[1] - 12, v[0] + 10, v[1] + 6, 0,
                first + Math.min(k + 1, n - 1), first + Math.max(k - 1, 0), k};
        }
        for (int k = 0; k < n - 1; k++) {
            for (int i = 1; i <= 2; i++) {
                // Marks sit at one and two thirds of each link, with integer division: node 0
                // (120, 200) to node 1 (260, 150) gives (166, 184) and (213, 167).
                int x = WORLD_NODES[k][0] + (WORLD_NODES[k + 1][0] - WORLD_NODES[k][0]) * i / 3;
                int y = WORLD_NODES[k][1] + (WORLD_NODES[k + 1][1] - WORLD_NODES[k][1]) * i / 3;
                // Mark i of link k goes at n + 2k + i - 1, right after the nodes.
                r[n + 2 * k + i - 1] = new int[]{worldBase() + 1, 0, 4 | 8, 0, 0, -1, 0, 0, x, y,
                    x - 3, y - 3, x + 3, y + 3, 0};
            }
        }
        return r;
    }

    /** The world map's hero: word 15 the fallback node. */
    static void worldHero(int stage, int[] hero) {
        if (stage == 4) {
            hero[15] = worldStart;
        }
    }

    /**
     * Script blocks of the stages after 0 (an empty block where none): stage 1 script 0, the way
     * out: nodes 0, 1, 3, 4 open, the map with the hero on the start node. Stage 4 script s: the
     * name of node s's place, the choice; row 0 (enter): its stage, hero at (48, 335) facing right.
     */
    static byte[] worldScripts(int stage) throws IOException {
        int[][][][] scripts = {};
        String[] texts = {};
        if (stage == 1) {
            int[] start = WORLD_NODES[0];
            // Variables 38 + k open node k: 38, 39, 41, 42 open nodes 0, 1, 3, 4, and 40 stays 0,
            // so node 2 remains locked. Then the stage changes to 4 with the hero on the start
            // node.
            scripts = new int[][][][]{{{{0}}, {
                {3, 38, 1}, {3, 39, 1}, {3, 41, 1}, {3, 42, 1},
                {9, 4, start[0], start[1], 1, -1}}}};
        } else if (stage == 4) {
            texts = WORLD_NAMES;
            // One script per place name. Every index below WORLD_NAMES.length must be some node's
            // script word, or its entry stays null and the writing loop below throws.
            scripts = new int[texts.length][][][];
            for (int[] v : WORLD_NODES) {
                // A node's script index is also its text index, so WORLD_NAMES is ordered by
                // script index.
                if (v[4] >= 0) {
                    scripts[v[4]] = new int[][][]{{{0}}, {
                        {1, 0, -1, v[4], -1, 0},            // 0 dialog: the place's name
                        {2, WORLD_CHOICE},                  // 1 enter here? enter / back
                        {4, 1, WORLD_CHOICE, 0, 4},         // 2 unless row 0, go to 4
                        {9, v[3], 48, 335, 1, -1},          // 3 the stage
                        {0}}};                              // 4 end
                }
            }
        }
        Bin b = new Bin();
        b.writeShort(texts.length);
        for (String t : texts) {
            b.shortArray();
            b.writeUTF(t);
        }
        b.writeShort(scripts.length);
        for (int[][][] script : scripts) {
            for (int[][] codes : script) {
                // Same block layout as script(): conditions counted in a byte, commands in a
                // short, each code's length byte 1 plus 2 per argument.
                if (codes == script[0]) {
                    b.writeByte(codes.length);
                } else {
                    b.writeShort(codes.length);
                }
                for (int[] c : codes) {
                    b.writeByte(1 + 2 * (c.length - 1));
                    b.writeByte(c[0]);
                    for (int i = 1; i < c.length; i++) {
                        b.writeShort(c[i]);
                    }
                }
            }
        }
        return b.bytes();
    }

    /**
     * 30 map nodes, a flat disc under the hero's feet (its box the node's look): actions 0/1 the
     * start, 2/3 the forest, 4/5 the monsters' stage, 6/7 the objects' stage, 8/9 the locked place
     * (even open in its colour, odd locked in grey). 31 a path mark, a small tan dot.
     */
    static byte[][] worldAnimations(byte[][] anis, byte[][] mlgs) throws IOException {
        int sheet = mlgs.length;
        mlgs = java.util.Arrays.copyOf(mlgs, sheet + 1);
        int[] colours = {0xf0f0f0, 0x30c050, 0xe04040, 0x4080f0, 0xf0d040, 0x707070, 0xc8a060};
        BufferedImage m = indexedImage(140, 12, concat(0x000000, colours));
        int[][] frames = new int[7][];
        // Discs 0..5 at 20 px steps in colour i + 1; the dot (colour 7) follows at x 120.
        for (int i = 0; i < 6; i++) {
            fillIndexed(m, i * 20, 0, 20, 12, i + 1);
            frames[i] = new int[]{20, 12, i * 20, 0};
        }
        fillIndexed(m, 120, 0, 6, 6, 7);
        frames[6] = new int[]{6, 6, 120, 0};
        mlgs[sheet] = mlg(m, frames);
        AniBuilder a = new AniBuilder();
        int still = a.header(0, 0, 0, 0);
        int box = a.boxA(-10, -6, 10, 6);
        int none = a.boxB(0, 0, 0, 0);
        int grey = a.frame(box, none, a.module(sheet, 5), -10, -6);
        // Action 2c is colour c (open), 2c + 1 the shared grey: 0/1 start, 2/3 forest, 4/5
        // monsters, 6/7 objects, 8/9 the locked place.
        for (int c : new int[]{0, 1, 2, 3, 4}) {
            a.action(still, a.frame(box, none, a.module(sheet, c), -10, -6), 4);
            a.action(still, grey, 4);
        }
        anis[30] = a.bytes();
        a = new AniBuilder();
        still = a.header(0, 0, 0, 0);
        a.action(still, a.frame(a.boxA(-3, -3, 3, 3), a.boxB(0, 0, 0, 0), a.module(sheet, 6), -3, -3), 4);
        anis[31] = a.bytes();
        return mlgs;
    }

    /** The world map: land (green) inside the walls. */
    static void worldTerrain(int stage, byte[] floor, byte[] wall, byte[] terrain) {
        if (stage != 4) {
            return;
        }
        for (int i = 0; i < floor.length; i++) {
            int r = i / COLS, c = i % COLS;
            // Only floor tiles change: cells above the ground and inside the walls draw grass,
            // while their terrain stays air.
            if (r < 21 && c > 0 && c < COLS - 1) {
                floor[i] = 3;
            }
        }
    }
}
