import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    private static RecordStore store = null;

    public RecordStorage() {
    }

    /**
     * Opens the store named s, creating it if needed. Failures are swallowed, and the store is
     * closed either way.
     */
    public static void saveString(String s, String s1) {
        try {
            store = RecordStore.openRecordStore(s, true);
            byte abyte0[] = s1.getBytes();
            // The first record added gets ID 1.
            if (store.getNumRecords() < 1) {
                store.addRecord(abyte0, 0, abyte0.length);
            } else {
                // the saved state always lives in record 1, which loadString reads
                store.setRecord(1, abyte0, 0, abyte0.length);
            }
        } catch (Exception e) {
            System.out.println("sjdfkajs");
        }
        closeStore();
    }

    private static void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Trims, then splits, keeping empty pieces. start moves one past each match, so s1 must be a
     * single character. "5#1#0#100" gives four fields; null gives null.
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
        vector.elements();
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    /**
     * Returns null when record 1 is missing or unreadable. Opening creates an empty store if none
     * exists.
     */
    public static String loadString(String s) {
        String s1 = null;
        try {
            store = RecordStore.openRecordStore(s, true);
            byte[] b = null;
            b = store.getRecord(1);
            s1 = new String(b, 0, b.length);
        } catch (Exception e) {
        }
        closeStore();
        return s1;
    }

    /**
     * Produces i#j#flag#l with flag as 1 or 0. (3, 2, true, 80) gives "3#2#1#80".
     */
    public static String joinState(int i, int j, boolean flag, int l) {
        String s = null;
        s = (new StringBuffer()).append(Integer.toString(i)).append("#").append(Integer.toString(j)).append("#").append(Integer.toString(flag ? 1 : 0)).append("#").append(Integer.toString(l)).toString();
        return s;
    }
}
