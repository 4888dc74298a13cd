/*
 * Keeps the app's local SQLite store: onCreate builds every table and seeds the dashboard menus
 * the first time the file is made, and the public methods read or change rows for one connection
 * at a time. All reads go through query, which binds arguments as text and copies each result
 * column into the model field of the same name, found by reflection up the class chain; exists and
 * the items helper build on it. Live and 24/7 channels share one column set, so channel flags are
 * written to both tables through updateChannels. getInstance hands out one helper per application
 * context.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's SQLite database. Rows are read into the models whose fields carry the column names. */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * Column list shared by live_channels and channels_247, so a channel row has the same fields
     * in both and one UPDATE text fits either table.
     */
    private static final String CHANNEL_COLUMNS = "(connection_id INTEGER, stream_id TEXT, category_id INTEGER, num INTEGER, name TEXT,"
            + " stream_icon TEXT, stream_type TEXT, epg_channel_id TEXT, linkTS TEXT, linkM3u8 TEXT, user_agent TEXT,"
            + " favourite INTEGER DEFAULT 0, channelarchive INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0, default_channel INTEGER DEFAULT 0)";
    private static final String[] CHANNEL_TABLES = {"live_channels", "channels_247"};
    /**
     * onCreate runs these in order; the column names must match the model fields that query fills,
     * since a column with no field of that name is dropped on read.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE connections (uid INTEGER PRIMARY KEY AUTOINCREMENT, parent_profile_id INTEGER DEFAULT 0, friendly_name TEXT,"
                    + " domain_url TEXT, username TEXT, password TEXT, type TEXT, xstreamDNSTitle TEXT, expire_date INTEGER DEFAULT -1,"
                    + " macKey INTEGER DEFAULT 0, deviceActiveCode INTEGER DEFAULT 0, is_default_login_profile INTEGER DEFAULT 0)",
            "CREATE TABLE live_channels " + CHANNEL_COLUMNS,
            "CREATE TABLE channels_247 " + CHANNEL_COLUMNS,
            "CREATE TABLE movies (connection_id INTEGER, stream_id TEXT, category_id INTEGER, num INTEGER, name TEXT, category_name TEXT,"
                    + " stream_icon TEXT, added TEXT, container_extension TEXT, favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE TABLE series (connection_id INTEGER, series_id TEXT, category_id INTEGER, num INTEGER, name TEXT, category_name TEXT,"
                    + " stream_icon TEXT, last_modified TEXT, favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE TABLE episodes (connection_id INTEGER, series_id TEXT, id TEXT, num INTEGER, title TEXT, season TEXT,"
                    + " movie_image TEXT, container_extension TEXT, watched INTEGER DEFAULT 0)",
            "CREATE TABLE epg (epg_channel_id TEXT, start_time INTEGER, end_time INTEGER, programme_title TEXT)",
            "CREATE TABLE recents (connection_id INTEGER, stream_id TEXT, type TEXT)",
            "CREATE TABLE external_players (player_package_name TEXT)",
            "CREATE TABLE menus (uid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, screen TEXT, category_id INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)",
            "CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, channel_name TEXT,"
                    + " programme_title TEXT, start_time INTEGER, end_time INTEGER)",
            "CREATE TABLE user_info (uid INTEGER PRIMARY KEY, timezone TEXT)",
    };
    /** The dashboard's menus: name and the screen each opens. */
    private static final String[][] MENUS = {{"Live TV", "live"}, {"24/7", "247"}, {"Catch-up", "catchup"}, {"Movies", "movies"},
            {"Series", "series"}, {"History", "history"}, {"Movie Dashboard", "dashboard14"}, {"Series Dashboard", "dashboard15"},
            {"Reminders", "reminders"}};
    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        // File app.db at version 1; SQLiteOpenHelper calls onCreate only when that file does not
        // yet exist and is first opened.
        super(context, "app.db", null, 1);
        this.context = context;
    }

    /** The process-wide database of the running application. */
    public static synchronized AppDatabase getInstance(Context context) {
        // Keying on the application context means any context may be passed in, and the helper
        // never holds an activity; the check is by identity, so the same app context always gets
        // the cached instance back.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables first, since the menu inserts below need the menus table.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        // Inserted in MENUS order, so AUTOINCREMENT gives uids 1 to 9 in that order and
        // getMenuList, sorted by uid, lists them the same way; category_id and visible take their
        // defaults 0 and 1.
        for (String[] menu : MENUS) {
            ContentValues values = new ContentValues();
            values.put("name", menu[0]);
            values.put("screen", menu[1]);
            db.insert("menus", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs sql with its ? placeholders bound to args and returns one new T per row, built with T's
     * no-argument constructor.
     */
    private <T> List<T> query(Class<T> type, String sql, Object... args) {
        String[] selection = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Every argument binds as text: a long 7 becomes "7", which SQLite still matches
            // against an INTEGER column because that column's numeric affinity is applied to the
            // bound value in the comparison.
            selection[i] = String.valueOf(args[i]);
        }
        List<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if reflection fails partway through.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, selection)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = field(type, cursor.getColumnName(i));
                    // Columns with no matching field, such as the "1" of SELECT 1, and NULL values
                    // are skipped, so the field keeps whatever the constructor gave it.
                    if (field == null || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> fieldType = field.getType();
                    // The field's declared type picks the getter: text for String, nonzero integer
                    // for boolean (so a stored 1 reads true), and a long for every other type.
                    if (fieldType == String.class) {
                        field.set(row, cursor.getString(i));
                    } else if (fieldType == boolean.class) {
                        field.setBoolean(row, cursor.getInt(i) != 0);
                    } else {
                        field.setLong(row, cursor.getLong(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a model without a no-argument constructor, surface as
            // an unchecked exception instead of a partial list.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /**
     * Looks for a field of this name on type and then on each superclass in turn, so columns can
     * fill fields a model inherits; the first class that declares it wins, and null means none
     * does.
     */
    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Lets query write private fields.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * True when sql returns any row; Object has no fields to fill, so only the count of rows
     * matters.
     */
    private boolean exists(String sql, Object... args) {
        return !query(Object.class, sql, args).isEmpty();
    }

    /**
     * Runs the same UPDATE on live_channels and then channels_247; set holds both the assignment
     * and its WHERE clause, and args bind again for each table.
     */
    private void updateChannels(String set, Object... args) {
        for (String table : CHANNEL_TABLES) {
            getWritableDatabase().execSQL("UPDATE " + table + " SET " + set, args);
        }
    }

    public List<ConnectionInfoModel> getConnections() {
        return query(ConnectionInfoModel.class, "SELECT * FROM connections ORDER BY uid");
    }

    /** The connection's reminders by start time. */
    public List<LiveChannelModelforsc> getReminders(long connectionId) {
        return query(LiveChannelModelforsc.class, "SELECT * FROM reminders WHERE connection_id = ? ORDER BY start_time", connectionId);
    }

    public List<MenuModel> getMenuList(Context context) {
        return query(MenuModel.class, "SELECT * FROM menus ORDER BY uid");
    }

    public void updateMenu(MenuModel menu) {
        ContentValues values = new ContentValues();
        values.put("uid", menu.getUid());
        values.put("name", menu.getName());
        values.put("screen", menu.getScreen());
        values.put("category_id", menu.getCategory_id());
        // A boolean goes in as 1 or 0, which query reads back as false or true.
        values.put("visible", menu.isVisible());
        // REPLACE on the uid primary key: a menu whose uid already exists has its row replaced
        // whole, and any other uid is inserted as a new row.
        getWritableDatabase().insertWithOnConflict("menus", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(MenuModel menu) {
        getWritableDatabase().delete("menus", "uid = ?", new String[]{String.valueOf(menu.getUid())});
    }

    /** The connection's live channels in number order; with recentOnly, only those in its live recents. */
    public List<LiveChannelModel> getLiveChannels(long connectionId, boolean recentOnly) {
        return items(LiveChannelModel.class, "live_channels", "stream_id", "live", connectionId, recentOnly);
    }

    public List<LiveChannelModel247> getChannels247(long connectionId, boolean recentOnly) {
        return items(LiveChannelModel247.class, "channels_247", "stream_id", "24_7", connectionId, recentOnly);
    }

    public List<VodModel> getMovies(long connectionId, boolean recentOnly) {
        return items(VodModel.class, "movies", "stream_id", "movie", connectionId, recentOnly);
    }

    public List<SeriesModel> getSeries(long connectionId, boolean recentOnly) {
        return items(SeriesModel.class, "series", "series_id", "series", connectionId, recentOnly);
    }

    /**
     * Shared body of the four list getters: idColumn is the table's key as stored in recents
     * (stream_id or series_id), and recentType is the recents type that belongs to this table.
     */
    private <T> List<T> items(Class<T> type, String table, String idColumn, String recentType, long connectionId, boolean recentOnly) {
        String recent = recentOnly ? " AND " + idColumn + " IN (SELECT stream_id FROM recents WHERE connection_id = ? AND type = ?)" : "";
        // The recent filter adds two placeholders, so connectionId binds twice, once for the table
        // and once for the subquery; for connection 3, movies, recent only, the args are 3, 3,
        // "movie".
        Object[] args = recentOnly ? new Object[]{connectionId, connectionId, recentType} : new Object[]{connectionId};
        return query(type, "SELECT * FROM " + table + " WHERE connection_id = ?" + recent + " ORDER BY num", args);
    }

    /** The episodes of a series in season and episode order. */
    public List<SeriesInfoModel.Episodes> getEpisodes(long connectionId, String seriesId) {
        return query(SeriesInfoModel.Episodes.class, "SELECT * FROM episodes WHERE connection_id = ? AND series_id = ? ORDER BY season, num", connectionId, seriesId);
    }

    public List<LiveChannelModel> getChannelsByCategory(long categoryId) {
        return query(LiveChannelModel.class, "SELECT * FROM live_channels WHERE category_id = ? ORDER BY num", categoryId);
    }

    public List<VodModel> getVodsByCategory(long categoryId) {
        return query(VodModel.class, "SELECT * FROM movies WHERE category_id = ? ORDER BY num", categoryId);
    }

    public List<SeriesModel> getSeriesByCategory(long categoryId) {
        return query(SeriesModel.class, "SELECT * FROM series WHERE category_id = ? ORDER BY num", categoryId);
    }

    public boolean isChannelArchived(long connectionId, String name) {
        // UNION ALL over both channel tables: true when the name is archived in either;
        // connectionId and name are passed twice because each half has its own two placeholders.
        return exists("SELECT 1 FROM live_channels WHERE connection_id = ? AND name = ? AND channelarchive = 1"
                + " UNION ALL SELECT 1 FROM channels_247 WHERE connection_id = ? AND name = ? AND channelarchive = 1", connectionId, name, connectionId, name);
    }

    public boolean isFavourite(long connectionId, String name) {
        // Same lookup as isChannelArchived, on the favourite flag instead.
        return exists("SELECT 1 FROM live_channels WHERE connection_id = ? AND name = ? AND favourite = 1"
                + " UNION ALL SELECT 1 FROM channels_247 WHERE connection_id = ? AND name = ? AND favourite = 1", connectionId, name, connectionId, name);
    }

    public void updateChannelArchive(long connectionId, String streamId, boolean archived, String name) {
        // Matches on stream_id and name together, in both channel tables; archived is stored as 1
        // or 0.
        updateChannels("channelarchive = ? WHERE connection_id = ? AND stream_id = ? AND name = ?", archived ? 1 : 0, connectionId, streamId, name);
    }

    public void updateFavourite(long connectionId, String streamId, boolean fav, String name) {
        updateChannels("favourite = ? WHERE connection_id = ? AND stream_id = ? AND name = ?", fav ? 1 : 0, connectionId, streamId, name);
    }

    public void setDefaultChannel(long connectionId, String streamId) {
        // The comparison yields 1 for the row whose stream_id equals streamId and 0 for the rest,
        // so one statement makes that channel the connection's only default; for stream "42", its
        // row gets 1 and every other row of the connection 0. The arguments follow the placeholder
        // order, streamId first.
        updateChannels("default_channel = (stream_id = ?) WHERE connection_id = ?", streamId, connectionId);
    }

    /** The channel's programmes in start-time order. */
    public List<EPGModel> getEpgForChannel(String epgChannelId) {
        return query(EPGModel.class, "SELECT * FROM epg WHERE epg_channel_id = ? ORDER BY start_time", epgChannelId);
    }

    /** Deletes a recently watched entry; type is "movie", "series", "live" or "24_7". */
    public void removeRecent(long connectionId, String id, String type) {
        // All three must match, so the same id saved under another type stays.
        getWritableDatabase().delete("recents", "connection_id = ? AND stream_id = ? AND type = ?",
                new String[]{String.valueOf(connectionId), id, type});
    }

    public List<ExternalPlayerModel> getExternalPlayers() {
        return query(ExternalPlayerModel.class, "SELECT * FROM external_players");
    }

    public XstreamUserInfoModel getXstreamUserInfo(long uid) {
        List<XstreamUserInfoModel> rows = query(XstreamUserInfoModel.class, "SELECT * FROM user_info WHERE uid = ?", uid);
        // null when no user_info row has this uid.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void setFavourite(long connectionId, String streamId, boolean fav) {
        // Movies only; series favourites go through setSeriesFavourite and channel favourites
        // through updateFavourite.
        getWritableDatabase().execSQL("UPDATE movies SET favourite = ? WHERE connection_id = ? AND stream_id = ?",
                new Object[]{fav ? 1 : 0, connectionId, streamId});
    }

    public void setSeriesFavourite(long connectionId, String seriesId, boolean fav) {
        getWritableDatabase().execSQL("UPDATE series SET favourite = ? WHERE connection_id = ? AND series_id = ?",
                new Object[]{fav ? 1 : 0, connectionId, seriesId});
    }

    public void deleteReminder(long uid) {
        getWritableDatabase().delete("reminders", "uid = ?", new String[]{String.valueOf(uid)});
    }
}
