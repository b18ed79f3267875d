/*
 * Saves and loads one string per named record store, always in record 1, and splits or joins the
 * '#'-separated game state. Both store calls open the store with create set and share the static
 * store field. Each call closes the store afterwards, and loadString returns null when the record
 * cannot be read.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    private static RecordStore store = null;

    public RecordStorage() {
    }

    /**
     * Opens the record store name, creating it if needed. Failures are swallowed, and the store is
     * closed either way.
     */
    public static void saveString(String name, String text) {
        try {
            store = RecordStore.openRecordStore(name, true);
            byte bytes[] = text.getBytes();
            if (store.getNumRecords() < 1) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                // the saved state always lives in record 1, which loadString reads
                store.setRecord(1, bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            System.out.println("sjdfkajs");
        }
        closeStore();
    }

    /**
     * Any error while closing is ignored, including when the store never opened.
     */
    private static void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Trims s, then cuts it at each separator, resuming one character after each one. "3#2#1#80"
     * gives four parts, and two adjacent separators give an empty part. Null input returns null.
     */
    public static String[] splitString(String s, String s1) {
        if (s == null) {
            return null;
        }
        Vector vector = new Vector();
        s = s.trim();
        int start = 0;
        for (int i = s.indexOf(s1, 0); i != -1;) {
            vector.addElement(s.substring(start, i));
            start = i + 1;
            i = s.indexOf(s1, start);
        }

        vector.addElement(s.substring(start, s.length()));
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    public static String loadString(String s) {
        String s1 = null;
        try {
            store = RecordStore.openRecordStore(s, true);
            byte[] b = store.getRecord(1);
            s1 = new String(b, 0, b.length);
        } catch (Exception e) {
        }
        closeStore();
        return s1;
    }

    /**
     * Produces lives#level#ready#energy with ready as 1 or 0. (3, 2, true, 80) gives "3#2#1#80".
     */
    public static String joinState(int lives, int level, boolean ready, int energy) {
        return lives + "#" + level + "#" + (ready ? 1 : 0) + "#" + energy;
    }
}
