/*
 * Checks RecordStorage's helpers after a single phone start shared by all tests. splitString trims
 * its input and keeps empty pieces between separators. joinState writes four fields joined by '#'
 * with the flag as 1 or 0. saveString and loadString replace and read a named store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** RecordStorage: the save string's split and join, and record 1 of a store. */
public class RecordStorageTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void splitTrimsAndKeepsEmptyPieces() {
        assertArrayEquals(new String[] {"5", "1", "0", "100"}, RecordStorage.splitString(" 5#1#0#100\n", "#"));
        // Leading and trailing separators still make pieces: "#2##" has three separators, so it
        // gives four pieces, three of them empty.
        assertArrayEquals(new String[] {"", "2", "", ""}, RecordStorage.splitString("#2##", "#"));
        assertNull(RecordStorage.splitString(null, "#"));
    }

    @Test
    public void joinWritesTheReadyFlagAsADigit() {
        assertEquals("3#2#1#80", RecordStorage.joinState(3, 2, true, 80));
        // A negative last field passes through with its sign, and false is written as 0.
        assertEquals("0#0#0#-5", RecordStorage.joinState(0, 0, false, -5));
    }

    @Test
    public void saveReplacesRecordOneAndLoadReadsIt() {
        // A store name that was never saved loads as null.
        assertNull(RecordStorage.loadString("nothing saved"));
        RecordStorage.saveString("slot", "5#1#0#100");
        // The second save replaces the first rather than adding to it, so the load returns only
        // the later string.
        RecordStorage.saveString("slot", "4#2#1#90");
        assertEquals("4#2#1#90", RecordStorage.loadString("slot"));
    }
}
