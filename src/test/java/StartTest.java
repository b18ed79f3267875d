import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** J1: the phone starts GameAppBase and MobileRated's start menu shows. */
public class StartTest {
    @Test
    public void startShowsTheStartMenu() throws Exception {
        Phone.start();
        List menu = Phone.await(List.class);
        assertEquals("MobileRated", menu.getTitle());
        String[] entries = {"Play Game", "Rate It [link]", "Tell-A-Friend", "More Free Games",
            "Cool Stuff [link]", "Latest Version? [link]", "Exit"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
    }
}
