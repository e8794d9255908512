package game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;

public class StringTable {

    int lineCount = 0;
    private Hashtable entries = null;

    /**
     * Reads one line as UTF-8 bytes; CR and LF are dropped, and LF ends the line. End of stream
     * ends a last line without a newline too, and returns null only when no byte was read since
     * the last LF. Lines over 1024 bytes overflow the buffer, and the exception makes the result
     * null.
     */
    private static String readLine(InputStream stream) {
        int cursor = 0;
        byte[] buffer = new byte[1024];
        String line = null;
        try {
            while (true) {
                int raw = stream.read();
                byte ch = (byte) raw;
                // Casting to byte turns end-of-stream (-1) into 0xFF, which is stored here before
                // the raw value is checked below.
                if (ch != 13 && ch != 10) {
                    buffer[cursor] = ch;
                    cursor++;
                }
                if (raw == 10) {
                    return new String(buffer, 0, cursor, "UTF-8");
                }
                if (raw == -1) {
                    // The 0xFF stored for end-of-stream is left out of the line.
                    return cursor > 1 ? new String(buffer, 0, cursor - 1, "UTF-8") : null;
                }
            }
        } catch (Exception ignored) {
            return line;
        }
    }

    /**
     * Throws NullPointerException unless loadIndexed was called first, because entries stays null
     * until then and after clear.
     */
    public String lookup(String key, String defaultValue) {
        String entry = (String) this.entries.get(key);
        return entry != null ? entry : defaultValue;
    }

    /**
     * 清理缓存
     */
    public void clear() {
        this.lineCount = 0;
        if (this.entries != null) {
            this.entries.clear();
            this.entries = null;
        }
    }

    /**
     * 读取只有字符串没有索引名的
     */
    public void loadIndexed(String fileName) {
        // Always starts a new table, so earlier entries are dropped; loadPairs relies on this
        // having run first.
        this.entries = new Hashtable();
        DataInputStream stream = new DataInputStream(MIDPHelper.b(
                "".getClass(), fileName));
        try {
            // 跳过首行
            readLine(stream);
            while (true) {

                String line = readLine(stream);
                if (line == null) {
                    stream.close();
                    return;
                }
                int len = line.length();
                String value = line.substring(0, len);
                // Keys are the decimal line numbers counted from lineCount, so a second load
                // continues numbering, e.g. "0", "1", "2".
                this.entries.put(new StringBuffer().append(this.lineCount).append("").toString(), value);
                this.lineCount += 1;

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 常规读取
     */
    public void loadPairs(String fileName) {
        DataInputStream stream = new DataInputStream(MIDPHelper.b("".getClass(),
                fileName));
        try {
            while (true) {
                String line = readLine(stream);
                if (line == null) {
                    stream.close();
                    return;
                }
                // Lines of two characters or fewer, and lines starting with '/', are skipped.
                if ((line.length() <= 2) || (line.charAt(0) == '/')) {
                    continue;
                }
                // Only the first colon splits, so later colons stay in the value; a repeated key
                // overwrites the earlier value.
                int pos = line.indexOf(":");
                if (pos == -1) {
                    continue;
                }
                String key = line.substring(0, pos);
                String value = line.substring(pos + 1, line.length());
                key = key.trim();
                value = value.trim();
                this.entries.put(key, value);
            }
        } catch (Exception ignored) {
        }
    }
}
