/*
 * Robolectric tests of AppDatabase against its real SQLite tables. Rows are inserted directly with
 * ContentValues, then the database methods are called. Results are checked through the database's
 * own getters or by counting rows with a WHERE clause. The first test covers the favourite,
 * archive and default-channel flags. The second covers EPG ordering, removing recents, menus,
 * reminders, external players and user info.
 */
package com.ixsalin.iptv.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Arguments alternate column name and value. Every value is stored as its String.valueOf text,
     * and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        db.getWritableDatabase().insert(table, null, values);
    }

    private long count(String table, String where) {
        // Counts the rows matching where; a null where counts the whole table.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, where);
    }

    @Test
    public void channelAndMediaFlagsLandOnTheirRows() {
        insert("live_channels", "connection_id", 1, "stream_id", "10", "name", "News", "category_id", 5);
        insert("live_channels", "connection_id", 1, "stream_id", "11", "name", "Sport", "category_id", 5);
        insert("channels_247", "connection_id", 1, "stream_id", "20", "name", "Cartoons");
        insert("movies", "connection_id", 1, "stream_id", "30", "name", "Film");
        insert("series", "connection_id", 1, "series_id", "40", "name", "Show");

        // Favourites are set by connection id and stream id, but looked up below by connection id
        // and name.
        db.updateFavourite(1, "10", true, "News");
        db.updateChannelArchive(1, "20", true, "Cartoons");
        assertTrue(db.isFavourite(1, "News"));
        assertFalse(db.isFavourite(1, "Sport"));
        // The same name under another connection is not a favourite, so the flags are kept per
        // connection.
        assertFalse(db.isFavourite(2, "News"));
        assertTrue(db.isChannelArchived(1, "Cartoons"));
        assertFalse(db.isChannelArchived(1, "News"));
        // The flag also shows on channels read back by category.
        assertTrue(db.getChannelsByCategory(5).get(0).isFavourite());
        db.updateFavourite(1, "10", false, "News");
        assertFalse(db.isFavourite(1, "News"));

        // Setting a second default clears the first, so only stream 10 keeps default_channel 1.
        db.setDefaultChannel(1, "11");
        db.setDefaultChannel(1, "10");
        assertEquals(1, count("live_channels", "default_channel = 1"));
        assertEquals(1, count("live_channels", "default_channel = 1 AND stream_id = '10'"));

        db.setFavourite(1, "30", true);
        db.setSeriesFavourite(1, "40", true);
        // Movies and series each keep their own favourite column.
        assertEquals(1, count("movies", "favourite = 1"));
        assertEquals(1, count("series", "favourite = 1"));
        db.setSeriesFavourite(1, "40", false);
        assertEquals(0, count("series", "favourite = 1"));
    }

    @Test
    public void listsRemovalsAndLookups() {
        // Inserted out of order, and alongside a row for another channel.
        insert("epg", "epg_channel_id", "news.uk", "start_time", 2000, "end_time", 3000, "programme_title", "Late");
        insert("epg", "epg_channel_id", "news.uk", "start_time", 1000, "end_time", 2000, "programme_title", "Early");
        insert("epg", "epg_channel_id", "other", "start_time", 500, "end_time", 900, "programme_title", "Other");
        // Only the news.uk rows come back, sorted by start_time, so Early comes before Late even
        // though it was inserted second.
        List<EPGModel> epg = db.getEpgForChannel("news.uk");
        assertEquals(2, epg.size());
        assertEquals("Early", epg.get(0).getProgramme_title());
        assertEquals(2000, epg.get(1).getStart_time());

        insert("recents", "connection_id", 1, "stream_id", "30", "type", "movie");
        insert("recents", "connection_id", 1, "stream_id", "30", "type", "live");
        // Removal matches the type as well, so the live row with the same stream id stays.
        db.removeRecent(1, "30", "movie");
        assertEquals(0, count("recents", "type = 'movie'"));
        assertEquals(1, count("recents", "type = 'live'"));

        // A fresh database already holds nine menus.
        List<MenuModel> menus = db.getMenuList(null);
        assertEquals(9, menus.size());
        MenuModel live = menus.get(0);
        db.delete(live);
        // delete removes just that one menu row.
        assertEquals(8, db.getMenuList(null).size());
        live.setVisible(false);
        // The test expects updateMenu to write the deleted menu back, first in the list and now
        // hidden.
        db.updateMenu(live);
        assertEquals("live", db.getMenuList(null).get(0).getScreen());
        assertFalse(db.getMenuList(null).get(0).isVisible());

        insert("reminders", "connection_id", 1);
        insert("reminders", "connection_id", 1);
        // The test expects the two rows to get uids 1 and 2, so deleting uid 1 leaves one row.
        db.deleteReminder(1);
        assertEquals(0, count("reminders", "uid = 1"));
        assertEquals(1, count("reminders", null));

        insert("external_players", "player_package_name", "org.videolan.vlc");
        assertEquals("org.videolan.vlc", db.getExternalPlayers().get(0).getPlayer_package_name());
        insert("user_info", "uid", 7, "timezone", "Europe/Paris");
        // User info is looked up by uid; an unknown uid gives null rather than an empty model.
        assertEquals("Europe/Paris", db.getXstreamUserInfo(7).getTimezone());
        assertNull(db.getXstreamUserInfo(8));
    }
}
