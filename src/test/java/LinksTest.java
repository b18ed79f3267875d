/*
 * Checks that each link entry of the start menu, and each of the seven entries of the More Free
 * Games submenu, hands its URL to platformRequest. The submenu URLs end with the referrer and kuid
 * ids, and Back returns to a menu offering Play Game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** J2: each link goes to the phone's platformRequest with the ids; Back returns to the menu. */
public class LinksTest {
    @Test
    public void eachLinkHandsItsUrlToThePhone() throws Exception {
        Phone.start();
        String site = "http://www.mobilerated.com";
        // The kuid is field 1 of the stored record, so every expected URL depends on that record.
        String ids = "referrer_inst_id=7063&kuid=" + Phone.record()[1];
        Phone.choose("Rate It [link]");
        // The rating link carries product and instance ids in its own form, without the kuid.
        assertTrue(Phone.requested(site + "/wap/review_edit.html?product_id=1907&instance_id=7063"));
        Phone.choose("Cool Stuff [link]");
        assertTrue(Phone.requested(site + "/wap/other.html?" + ids));
        Phone.choose("Latest Version? [link]");
        assertTrue(Phone.requested(site + "/wapdir/Application/1907/?src=check_latest&" + ids));

        Phone.choose("More Free Games");
        String[] games = {"Featured Games", "New Games", "Top Rated Games", "Popular Games",
            "Categories/Features", "Search", "Online Games"};
        String[] urls = {"/wapdir/Applications/Games/?sort=Featured", "/wapdir/Applications/Games/?sort=New",
            "/wapdir/Applications/Games/?sort=Rating", "/wapdir/Applications/Games/?sort=Popularity",
            "/wap/filters.html?ptype=Application&rcat=Games", "/wap/index.html?gnor=", "/wap/online.html?gnor="};
        // games and urls are parallel arrays, so entry i is checked against its own path.
        for (int i = 0; i < games.length; i++) {
            Phone.choose(games[i] + " [link]");
            assertTrue(games[i], Phone.requested(site + urls[i] + "&" + ids));
        }
        Phone.choose("Back");
        Phone.choose("Play Game");
    }
}
