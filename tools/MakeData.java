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
        config();
        flyer();
        choice();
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
    //                               behaviour kind, animation id, class flags, and two spare bytes
    // For the way to the main menu only stage 0 is named and no stage data exists yet
    // (scenes.bin, map.bin and animation.bin come with the stages).
    static final int STAGES = 1;
    static final int ANI_COUNT = 62;       // the game names animations up to 61 (HUD status 60)
    static final int MAP_MLG_COUNT = 1;
    static final int ANI_MLG_COUNT = 32;

    static void config() throws IOException {
        Bin b = new Bin();
        b.writeByte(STAGES);
        for (int i = 0; i <= STAGES; i++) {
            b.writeInt(0);
        }
        b.shorts(-1, -1, 0, -1);            // A, D, B, C: no animations yet (B must be an index)
        b.shorts(ANI_COUNT, MAP_MLG_COUNT, ANI_MLG_COUNT);
        for (int i = 0; i < STAGES; i++) {
            b.shortArray();                 // stage i: no animations yet
        }
        b.writeByte(0);                     // no classes yet
        save("config.bin", b.bytes());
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
