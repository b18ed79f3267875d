import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** J1: the phone starts GameAppBase; MobileRated's start menu shows and its record is made. */
public class StartTest {
    @Test
    public void startShowsTheStartMenuAndKeepsARecord() throws Exception {
        Phone.start();
        List menu = Phone.await(List.class);
        assertEquals("MobileRated", menu.getTitle());
        String[] entries = {"Play Game", "Rate It [link]", "Tell-A-Friend", "More Free Games",
            "Cool Stuff [link]", "Latest Version? [link]", "Exit"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
        // made on the first start: running (not a normal exit), an id, no e-mail
        String[] record = Phone.record();
        assertEquals("false", record[0]);
        assertTrue(record[1].matches("\\d+--?\\d+"));
        assertEquals("", record[2]);
        // a later start reads it, and writes back to the same record
        new MobileRated(Phone.app).saveRecordStore();
        assertEquals(record[1], Phone.record()[1]);
        assertEquals("1", Phone.record()[3]);
    }
}
