/*
 * Reads the game's binary data files into public static fields that other classes read directly.
 * loadConfig must run first, because it fills sceneStarts, which loadScene uses to seek to one
 * scene, and it sizes tables such as MapData.mlgTable. loadScene and loadStageScript parse the
 * same scene layout, one from scenes.bin at an offset and the other from a per-stage file. Both
 * then call readSceneTable and, when the scene names a key array, loadKeyArray. loadChoices and
 * loadCss fill their own tables separately, and read errors are printed or dropped instead of
 * thrown.
 */
package com.a.a.f;

import com.game.actor.FlyerData;
import com.valvotia.mdl.ContractionMLG;
import com.valvotia.mdl.ani.AniData;
import com.valvotia.mdl.map.MapData;

import game.Debug;
import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class ResourceLoader
implements DataLoader {
    public static final String MAP_PATH = "/bin/map.bin";
    public static final String ANIMATION_PATH = "/bin/animation.bin";
    public static final String CONFIG_PATH = "/bin/config.bin";
    public static final String SCENES_PATH = "/bin/scenes.bin";
    public static final String STRING_PATH = "/bin/string.bin";
    public static final String FONT_PATH = "/bin/font.bin";
    public static final String FLYER_PATH = "/bin/flyer.bin";
    public static final String UIDATA_PATH = "/bin/uidata_n73.bin";
    public static final String RES_PATH = "/bin/res.bin";
    /**
     * Allocated only by the first loadConfig, sized by contractionSlotCount; later calls keep the
     * old array and its size.
     */
    public static ContractionMLG[] contractionSlots;
    public static short[][] tileGroups;
    public static byte[] classSpeeds;
    public static int sceneRows;
    public static int sceneKeyIndex;
    public static int sceneFlags;
    public static short sceneLayerCount;
    public static int sceneEntryCount;
    /**
     * All scene entries packed as shorts; entry k runs from sceneOffsets[k] up to, but not
     * including, sceneOffsets[k + 1].
     */
    public static short[] sceneData;
    /**
     * Entry start indexes into sceneData, entryCount + 1 long, so the last value equals
     * sceneData's length.
     */
    public static short[] sceneOffsets;
    public static int groupCount;
    public static short[] groupIds;
    public static byte[] groupSizes;
    public static short[][] groupSubIds;
    /**
     * Indexed [group][sub]; each array holds a whole number of 9-byte records.
     */
    public static byte[][][] groupPayloads;
    public static String[] strings;
    /**
     * Replaced by each loadKeyArray call; each row holds a multiple of four ints.
     */
    public static int[][] keyArray;
    public static final String CSS_PATH = "/bin/CSS.bin";
    public static final String CHOICE_PATH = "/bin/choice.bin";
    private static ResourceLoader instance;
    public static int tileGroupCount;
    /**
     * Byte offsets of each scene inside scenes.bin, indexed by scene id, with one extra closing
     * offset; filled by loadConfig.
     */
    public static int[] sceneStarts;
    public static int aniCount;
    public static short mapTotal;
    public static short contractionSlotCount;
    public static int classCount;
    public static short[] classKinds;
    public static short[] classAnimIds;
    public static byte[] classFlags;
    public static byte[] extraBytes;
    public static short headerValueA;
    public static final byte ANI_LIMIT = 100;
    public static short headerValueD;
    public static short headerValueB;
    public static short headerValueC;
    /**
     * Created only by the first loadConfig, sized by aniCount.
     */
    public static AniData[] anis;
    public static String[][] choiceTexts;
    public static short[][][] choiceTargets;
    public static String[] choiceTitles;
    public static short[][] choiceConditions;
    /**
     * One value per choice, set to -1 by resetChoiceFlags whenever loadChoices runs.
     */
    public static int[] choiceFlags;
    /**
     * Rows of exactly three shorts from CSS.bin.
     */
    public static short[][] cssValues;

	/**
	 * SCENE_LIMIT is a compile-time constant, so this array gets 100 entries even though the
	 * constant is declared further down.
	 */
	public static AniData[] aniCache = new AniData[ResourceLoader.SCENE_LIMIT];
	
    public static ContractionMLG[] mapCache = new ContractionMLG[ResourceLoader.SCENE_LIMIT];
    public static final String QUEST_VAR_PATH = "/bin/questvar.bin";
    public static boolean initialized;
    public static final byte SCENE_LIMIT = 100;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_ONE = 1;
    public static final byte MODE_TWO = 2;

    private ResourceLoader() {
    }

    /**
     * Reads one key array from keyArray.bin: a short table size N, then N + 1 int offsets, then
     * skips offsets[keyArrayId] bytes counted from the end of that table. keyArrayId must be below
     * N + 1, or the index error propagates, since only IOException is caught here.
     */
    public static void loadKeyArray(int keyArrayId) {
        try (DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), "/bin/keyArray.bin"))) {
            int[] keyArraysOffsets = new int[in.readShort() + 1];
            for (int i = 0; i < keyArraysOffsets.length; ++i) {
                keyArraysOffsets[i] = in.readInt();
            }
            in.skip(keyArraysOffsets[keyArrayId]);
            short keysCount = in.readShort();
            // The new array is stored before its rows are read, so a read error leaves keyArray
            // with some null rows.
            ResourceLoader.keyArray = new int[keysCount][];
            for (int i = 0; i < keysCount; ++i) {
                // each key entry holds four ints
                short entryLength = (short)(in.readShort() * 4);
                ResourceLoader.keyArray[i] = new int[entryLength];
                for (int j = 0; j < entryLength; ++j) {
                    ResourceLoader.keyArray[i][j] = in.readInt();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single instance on the first call; the constructor is private, so this is the
     * only way to get one.
     */
    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Needs choiceFlags already allocated, which loadChoices does just before calling this.
     */
    public static void resetChoiceFlags() {
        for (int i = 0; i < choiceFlags.length; ++i) {
            ResourceLoader.choiceFlags[i] = -1;
        }
    }

    /**
     * Reads the table that follows a scene's data: a byte group count, then per group a short id
     * and a byte sub count, then per sub a short id, a byte record count and that many 9-byte
     * records. The four group arrays are parallel, indexed by group. Counts are signed bytes, so a
     * stored value above 127 reads as negative and allocation throws.
     */
    public void readSceneTable(DataInputStream in) throws IOException {
        ResourceLoader.groupCount = in.readByte();
        ResourceLoader.groupIds = new short[groupCount];
        ResourceLoader.groupSizes = new byte[groupCount];
        ResourceLoader.groupSubIds = new short[groupCount][];
        ResourceLoader.groupPayloads = new byte[groupCount][][];
        int i = 0;
        while (i < ResourceLoader.groupCount) {
            ResourceLoader.groupIds[i] = in.readShort();
            int subCount = in.readByte();
            ResourceLoader.groupSizes[i] = (byte)subCount;
            ResourceLoader.groupSubIds[i] = new short[subCount];
            ResourceLoader.groupPayloads[i] = new byte[subCount][];
            int j = 0;
            while (j < subCount) {
                ResourceLoader.groupSubIds[i][j] = in.readShort();
                int recordCount = in.readByte();
                // records are 9 bytes each
                ResourceLoader.groupPayloads[i][j] = new byte[recordCount * 9];
                in.readFully(ResourceLoader.groupPayloads[i][j]);
                ++j;
            }
            ++i;
        }
    }

    @Override
    public void loadScene(int sceneId) {
        try (DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), SCENES_PATH))) {
            // Jumps to the scene's start offset taken from config.bin.
            in.skip(ResourceLoader.sceneStarts[sceneId]);
            ResourceLoader.sceneRows = in.readShort();
            ResourceLoader.sceneKeyIndex = in.readShort();
			
			ResourceLoader.sceneFlags = in.readInt();
            ResourceLoader.sceneLayerCount = in.readShort();
            ResourceLoader.sceneEntryCount = in.readShort();
			
			// GameCanvas's actor handle and mask arrays are replaced with one slot per scene
			// entry, dropping what they held.
			GameCanvas.actorHandles = new short[sceneEntryCount];
			
            int[] entryOffsets = new int[sceneEntryCount + 1];
            ResourceLoader.sceneOffsets = new short[sceneEntryCount + 1];
			
			GameCanvas.actorMasks = new long[sceneEntryCount];
			
            // Offsets are stored in bytes, and halving turns them into short indexes. For offsets
            // 0, 10 and 24, sceneOffsets becomes 0, 5 and 12, and sceneData gets 12 shorts.
            for (int i = 0; i < entryOffsets.length; ++i) {
                entryOffsets[i] = in.readInt();
                ResourceLoader.sceneOffsets[i] = (short)(entryOffsets[i] >> 1);
            }
            ResourceLoader.sceneData = new short[entryOffsets[sceneEntryCount] >> 1];
            for (int i = 0; i < ResourceLoader.sceneData.length; ++i) {
                ResourceLoader.sceneData[i] = in.readShort();
            }
            // The scene table follows the data directly, so it must be read after sceneData.
            this.readSceneTable(in);
            in.close();
            // A negative key index means the scene has no key array, and keyArray keeps its
            // previous contents.
            if (ResourceLoader.sceneKeyIndex >= 0) {
                ResourceLoader.loadKeyArray(ResourceLoader.sceneKeyIndex);
            }
        }
        catch (Exception e) {
            // Any failure is only printed; fields set before it keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Parses the same layout as loadScene, but from a file named after stageId with the .s suffix,
     * starting at its first byte, so sceneStarts is not needed.
     */
    public void loadStageScript(int stageId) {
        try {
            InputStream is = MIDPHelper.b("".getClass(), "/bin/" + stageId + ".s");
            DataInputStream in = new DataInputStream(is);
            ResourceLoader.sceneRows = in.readShort();
            ResourceLoader.sceneKeyIndex = in.readShort();

			ResourceLoader.sceneFlags = in.readInt();
            ResourceLoader.sceneLayerCount = in.readShort();
            ResourceLoader.sceneEntryCount = in.readShort();
			
			GameCanvas.actorHandles = new short[sceneEntryCount];
			
            int[] entryOffsets = new int[sceneEntryCount + 1];
            ResourceLoader.sceneOffsets = new short[sceneEntryCount + 1];
			
			GameCanvas.actorMasks = new long[sceneEntryCount];

            for (int i = 0; i < entryOffsets.length; ++i) {
                entryOffsets[i] = in.readInt();
                ResourceLoader.sceneOffsets[i] = (short)(entryOffsets[i] >> 1);
            }
            ResourceLoader.sceneData = new short[entryOffsets[sceneEntryCount] >> 1];
            for (int i = 0; i < ResourceLoader.sceneData.length; ++i) {
                ResourceLoader.sceneData[i] = in.readShort();
            }
            this.readSceneTable(in);
            in.close();
            if (ResourceLoader.sceneKeyIndex >= 0) {
                ResourceLoader.loadKeyArray(ResourceLoader.sceneKeyIndex);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadConfig() {
        try (DataInputStream in = new DataInputStream(MIDPHelper.b(this.getClass(), CONFIG_PATH))) {
            // The count is a signed byte and sizes sceneStarts with one extra closing offset, so a
            // count of 5 reads 6 ints.
            ResourceLoader.tileGroupCount = in.readByte();
            ResourceLoader.sceneStarts = new int[tileGroupCount + 1];
            for (int i = 0; i < ResourceLoader.sceneStarts.length; ++i) {
                ResourceLoader.sceneStarts[i] = in.readInt();
            }
            // The four header shorts are stored in the order A, D, B, C.
            ResourceLoader.headerValueA = in.readShort();
            ResourceLoader.headerValueD = in.readShort();
            ResourceLoader.headerValueB = in.readShort();
            ResourceLoader.headerValueC = in.readShort();
            ResourceLoader.aniCount = in.readShort();
            ResourceLoader.mapTotal = in.readShort();
            ResourceLoader.contractionSlotCount = in.readShort();
            // mlgTable is rebuilt on every call, but contractionSlots and anis below are created
            // only while still null.
            MapData.mlgTable = new ContractionMLG[ResourceLoader.mapTotal];
            if (contractionSlots == null) {
                contractionSlots = new ContractionMLG[contractionSlotCount];
            }
            if (ResourceLoader.anis == null) {
                ResourceLoader.anis = new AniData[ResourceLoader.aniCount];
            }
            tileGroups = new short[tileGroupCount][];
            // Each tile group is a short length followed by that many shorts.
            for (int i = 0; i < tileGroupCount; ++i) {
                short groupLength = in.readShort();
                tileGroups[i] = new short[groupLength];
                for (int j = 0; j < tileGroups[i].length; ++j) {
                    tileGroups[i][j] = in.readShort();
                }
            }
            // The class count is one signed byte, so there are at most 127 entries. Each entry is 7
            // bytes: two shorts, then three bytes.
            ResourceLoader.classCount = in.readByte();
            ResourceLoader.classKinds = new short[classCount];
            ResourceLoader.classAnimIds = new short[classCount];
            ResourceLoader.classFlags = new byte[classCount];
            ResourceLoader.classSpeeds = new byte[classCount];
            ResourceLoader.extraBytes = new byte[classCount];
            for (int i = 0; i < ResourceLoader.classCount; ++i) {
                ResourceLoader.classKinds[i] = in.readShort();
                ResourceLoader.classAnimIds[i] = in.readShort();
                ResourceLoader.classFlags[i] = in.readByte();
                ResourceLoader.classSpeeds[i] = in.readByte();
                ResourceLoader.extraBytes[i] = in.readByte();
            }
        }
        catch (Exception e) {
            // Failures print nothing unless Debug.traceConfigLoad is set. Fields read before the
            // failure keep their new values.
            if (Debug.traceConfigLoad) {
                System.out.println("/bin/config.binis  failing Load");
                e.printStackTrace();
            }
        }
        FlyerData.loadFlyerData();
    }

    @Override
    public void loadChoices() {
        try {
            DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), CHOICE_PATH));
            short choiceCount = in.readShort();
            // choiceFlags is replaced, and every flag set to -1, before any record is read, so
            // earlier flag values are lost.
            ResourceLoader.choiceFlags = new int[choiceCount];
            ResourceLoader.resetChoiceFlags();
            int[] choiceOffsets = new int[choiceCount + 1];
            ResourceLoader.choiceTitles = new String[choiceCount];
            ResourceLoader.choiceConditions = new short[choiceCount][];
            ResourceLoader.choiceTexts = new String[choiceCount][];
            ResourceLoader.choiceTargets = new short[choiceCount][][];
            for (int i = 0; i < choiceCount + 1; ++i) {
                choiceOffsets[i] = in.readInt();
            }
            for (int i = 0; i < choiceCount; ++i) {
                // Every count here is a short, so an empty list becomes a zero-length array, not
                // null.
                short conditionsCount = in.readShort();
                ResourceLoader.choiceConditions[i] = new short[conditionsCount];
                for (int j = 0; j < conditionsCount; ++j) {
                    ResourceLoader.choiceConditions[i][j] = in.readShort();
                }
                String choiceTitle = in.readUTF();
                ResourceLoader.choiceTitles[i] = choiceTitle;
                short choicesCount = in.readShort();
                ResourceLoader.choiceTexts[i] = new String[choicesCount];
                ResourceLoader.choiceTargets[i] = new short[choicesCount][];
                for (int j = 0; j < choicesCount; ++j) {
                    short targetsCount = in.readShort();
                    ResourceLoader.choiceTargets[i][j] = new short[targetsCount];
                    for (int k = 0; k < targetsCount; ++k) {
                        ResourceLoader.choiceTargets[i][j][k] = in.readShort();
                    }
                    String choiceText = in.readUTF();
                    ResourceLoader.choiceTexts[i][j] = choiceText;
                }
            }
            in.close();
        }
        catch (IOException e) {
            // Only IOException is caught, so other exceptions propagate; arrays allocated before
            // an error stay partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Reads a short row count, then three shorts per row; a count of 2 reads 12 bytes after the
     * count.
     */
    public void loadCss() {
        try {
            DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), CSS_PATH));
            ResourceLoader.cssValues = new short[in.readShort()][3];
            for (int i = 0; i < ResourceLoader.cssValues.length; ++i) {
                for (int j = 0; j < 3; ++j) {
                    ResourceLoader.cssValues[i][j] = in.readShort();
                }
            }
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
