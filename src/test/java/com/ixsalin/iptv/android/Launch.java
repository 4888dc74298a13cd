/*
 * Robolectric tests that start the app from its launcher entry and walk its screens on a 960 by
 * 540 landscape configuration. launch resolves and starts the launcher activity. follow starts
 * whichever activity the previous one requested and checks its class. show prints all visible text
 * and saves a PNG screenshot. The first test goes from splash to dashboard on an empty database.
 * The second adds one connection, opens it, then clicks each of the nine menus and checks the
 * screen, fragment or reminder list each one leads to.
 */
package com.ixsalin.iptv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.Screens;

/** The start: launches the app the way the host does, from the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Launch {
    private Activity launch() throws Exception {
        // Asks the package manager which activity handles MAIN with LAUNCHER in this package, so
        // the test follows the manifest instead of naming a class. With no such entry, launcher is
        // null and the next line throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume with the launcher intent, as
        // a real launch would.
        return Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent the activity last asked to start. It is null if the activity started none,
        // which fails the test with an exception.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Started with the same intent, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Screens.settle();
        return activity;
    }

    private static void texts(View view, List<String> out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView with text counts, buttons included. Texts are collected depth first,
        // parents before their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(screen, shown);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + shown);
        // Needs a laid-out decor view, since createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Written under target, relative to the working directory. That folder must already exist,
        // or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The start command: the launcher screen, then a tap to the dashboard, on an empty database. */
    @Test
    public void start() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        show(splash, "launch");
        ((SplashActivity) splash).binding.getRoot().performClick();
        // Clicking the splash root must start the dashboard.
        show(follow(splash, DashBoardActivity.class), "dashboard");
    }

    @Test
    public void everyMenuOpensItsScreenForTheConnection() throws Exception {
        // Inserted before launch so the dashboard finds one xtream connection named Home.
        Screens.insert("connections", "friendly_name", "Home", "domain_url", "http://tv.example", "username", "u", "password", "p", "type", "xtream");
        Activity splash = launch();
        assertNotNull(((SplashActivity) splash).binding.animationView);
        ((SplashActivity) splash).binding.getRoot().performClick();
        DashBoardActivity dashboard = follow(splash, DashBoardActivity.class);
        Screens.layout(dashboard.connectionList);
        // findViewByPosition returns null for a row that is not laid out, which would fail this
        // click.
        dashboard.connectionList.getLayoutManager().findViewByPosition(0).performClick();
        Screens.settle();
        // Nine menus, matching the nine rows of expected below.
        assertEquals(9, dashboard.menus.size());
        // Each row gives what menu i should open: an activity class with its expected media_type
        // extra, a fragment class, or null for the reminder list.
        Object[][] expected = {{LiveTVActivity.class, null}, {LiveTVActivity247.class, null}, {LiveTVActivity.class, null},
                {MovieSeriesActivity.class, "movie"}, {MovieSeriesActivity.class, "series"}, {UniversalSearchHistoryLiveActivity.class, "universal_history"},
                {DashboardFourteenFragment.class, null}, {DashboardFifteenFragment.class, null}, {null, null}};
        for (int i = 0; i < expected.length; i++) {
            Screens.layout(dashboard.menuList);
            dashboard.menuList.getLayoutManager().findViewByPosition(i).performClick();
            Screens.settle();
            Class<?> screen = (Class<?>) expected[i][0];
            // The last menu opens no screen; it fills the reminder list, which should hold five
            // rows.
            if (screen == null) {
                assertEquals(5, dashboard.reminderList.getAdapter().getItemCount());
            } else if (Fragment.class.isAssignableFrom(screen)) {
                // Fragment menus set dashboard.currentFragment instead of starting an activity.
                assertTrue(screen.isInstance(dashboard.currentFragment));
            } else {
                Intent next = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                // Every activity receives the clicked connection as a Serializable extra.
                assertEquals("Home", ((ConnectionInfoModel) next.getSerializableExtra("connectionInfoModel")).getFriendly_name());
                assertEquals(expected[i][1], next.getStringExtra("media_type"));
                // Only menu 2 sends player_mode 1. Every other menu sends 0 or nothing, and
                // nothing also reads as 0.
                assertEquals(i == 2 ? 1 : 0, next.getIntExtra("player_mode", 0));
                // Starting the target checks that it can set itself up from this intent.
                Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
                Screens.settle();
            }
        }
        // Confirms that index 2 is the catchup menu, which the player_mode check depends on.
        MenuModel catchup = (MenuModel) dashboard.menus.get(2);
        assertEquals("catchup", catchup.getScreen());
    }
}
