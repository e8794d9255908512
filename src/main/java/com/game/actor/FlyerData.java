/*
 * Reads five tables from /bin/flyer.bin into static arrays, in a fixed order that must match the
 * file layout exactly: frames, bounds, points, tiles, fragments. Each table starts with a short
 * count of groups. Each group starts with a short row count followed by fixed-width rows of
 * shorts, except tiles, whose rows hold signed bytes widened to short. loadFlyerData has to run
 * before any code reads the arrays, which stay null until then.
 */
package com.game.actor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class FlyerData {
    static short[][][] frames;  // 3元组表
    static short[][][] bounds;  // 14字段表
    static short[][][] points;  // 5元组表
    static short[][] tiles;     // 字节表
    static short[][][] fragments; // 3元组表

    /**
     * 加载飞行器数据文件。
     */
    public static void loadFlyerData() {
        // Any failure is only printed; tables read before the error are kept and the rest stay
        // null or hold previous values. The stream is closed either way.
        InputStream su = null;
        try {
            su = MIDPHelper.b("".getClass(), "/bin/flyer.bin");
            DataInputStream di = new DataInputStream(su);
            frames = readTriples(di);
            bounds = readFrameTable(di);
            points = readQuints(di);
            tiles = readTiles(di);
            fragments = readTriplesLogged(di);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // su is still null if the call that produces it throws, so the close is skipped in
                // that case.
                if (su != null) {
                    su.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /** 读取3元组列表表（每组包含3个short），返回三维数组[索引][数量][3元素] */
    private static short[][][] readTriples(DataInputStream di) throws IOException {
        // The count is a signed short, so there are at most 32767 groups; a negative value makes
        // the array creation throw, and loadFlyerData's catch handles that.
        short count = di.readShort();  // 总表数量
        short[][][] table = new short[count][][];

        for (int i = 0; i < count; i++) {  // 遍历每个表
            short groupCount = di.readShort();  // 每个表的列表数量
            short[][] group = new short[groupCount][];

            for (int j = 0; j < groupCount; j++) {  // 遍历每个列表
                // Each row is exactly three shorts read in file order, six bytes per row,
                // big-endian as DataInputStream reads them.
                group[j] = new short[]{
                    di.readShort(),  // 第1字段
                    di.readShort(),  // 第2字段
                    di.readShort()   // 第3字段
                };
            }
            table[i] = group;
        }
        return table;
    }

    /** 读取14字段表，索引4的字段由角度转换为256制 */
    private static short[][][] readFrameTable(DataInputStream di) throws IOException {
        short count = di.readShort();  // 总表数量
        short[][][] table = new short[count][][];

        for (int i = 0; i < count; i++) {
            short groupCount = di.readShort();  // 每个表的项数量
            short[][] group = new short[groupCount][];

            for (int j = 0; j < groupCount; j++) {
                short[] row = new short[14];  // 14个字段
                row[0] = di.readShort();
                row[1] = di.readShort();
                row[2] = di.readShort();
                row[3] = di.readShort();
                row[4] = di.readShort();  // 角度值（需转换）

                // 角度转换为256制
                if (row[4] < 0) {
                    // Negative angles are first shifted into 0..359; for example, -90 becomes 270.
                    row[4] = (short)(row[4] + 360);
                }
                // Integer division maps degrees onto a 256-step scale running the other way: 90
                // gives 256 - 23040/360 = 192, 270 gives 64, 0 gives 256 and 359 gives 1, so
                // inputs in -360..359 end up in 1..256.
                row[4] = (short)(256 - (row[4] * 256 / 360));

                // 读取后续字段
                row[5] = di.readShort();
                row[6] = di.readShort();
                row[7] = di.readShort();
                row[8] = di.readShort();
                row[9] = di.readShort();
                row[10] = di.readShort();
                row[11] = di.readShort();
                row[12] = di.readShort();
                row[13] = di.readShort();

                // Each row takes 28 bytes of the file: fourteen shorts, of which only field 4 is
                // transformed.
                group[j] = row;
            }
            table[i] = group;
        }
        return table;
    }

    /** 读取5元组列表表（每组包含5个short），返回三维数组[索引][数量][5元素] */
    private static short[][][] readQuints(DataInputStream di) throws IOException {
        short count = di.readShort();  // 总表数量
        short[][][] table = new short[count][][];

        for (int i = 0; i < count; i++) {
            short groupCount = di.readShort();  // 每个表的列表数量
            short[][] group = new short[groupCount][];

            for (int j = 0; j < groupCount; j++) {
                group[j] = new short[]{
                    di.readShort(),  // 第1字段
                    di.readShort(),  // 第2字段
                    di.readShort(),  // 第3字段
                    di.readShort(),  // 第4字段
                    di.readShort()   // 第5字段
                };
            }
            table[i] = group;
        }
        return table;
    }

    /** 读取字节表（每组长度为读取值的2倍），返回二维数组[索引][数量*2] */
    private static short[][] readTiles(DataInputStream di) throws IOException {
        short count = di.readShort();  // 总表数量
        short[][] table = new short[count][];

        for (int i = 0; i < count; i++) {
            // The stored count is doubled, so a value of 3 yields a 6-entry row read as six single
            // bytes.
            int len = di.readShort() << 1;  // 每组长度为2*读取到的值
            short[] row = new short[len];

            for (int k = 0; k < len; k++) {
                // readByte is signed, so stored bytes 0x80..0xFF become -128..-1 rather than
                // 128..255.
                row[k] = (short)di.readByte();
                table[i] = row;
            }
        }
        return table;
    }

    /** 读取3元组表（与readTriples相同，每项读取前输出一个空行） */
    private static short[][][] readTriplesLogged(DataInputStream di) throws IOException {
        short count = di.readShort();  // 总表数量
        short[][][] table = new short[count][][];

        for (int i = 0; i < count; i++) {
            short groupCount = di.readShort();  // 每个表的列表数量
            short[][] group = new short[groupCount][];

            for (int j = 0; j < groupCount; j++) {
                System.out.println("");
                group[j] = new short[]{
                    di.readShort(),
                    di.readShort(),
                    di.readShort()
                };
            }
            table[i] = group;
        }
        return table;
    }
}
