/*
 * Opens the main screen, checks its window background is the light colour, opens the theme picker
 * through the drawer's theme item, and clicks the DARK cell in the picker's grid. The choice must
 * be stored in AppPreferences as "DARK" and the main screen recreated with the dark background. A
 * SettingsActivity built afterwards must also resolve to the dark background. AppRun.startWork
 * runs before each test and AppRun.forgetDatabase after it.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.util.TypedValue;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.caldatec.app.AppRun;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import app.ui.share.AppTheme;
import app.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/**
 * Picking a theme in the drawer's theme picker stores it, and the screens come back in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
    }

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    /**
     * Resolves windowBackground with references followed; for a colour value, data holds the ARGB
     * colour that is compared with the colour resources.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    @Test
    public void pickingDarkStoresItAndTheScreensComeBackDark() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        MyMainActivity main = controller.get();
        assertEquals(ContextCompat.getColor(app, R.color.light_background), windowBackground(main));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_theme, 0);
        AppRun.settle(200);
        // The picker is found by the fragment tag "theme" after AppRun.settle has let the drawer
        // action run.
        ThemePickerDialog picker = (ThemePickerDialog) main.getSupportFragmentManager().findFragmentByTag("theme");
        Dialog dialog = picker.getDialog();
        GridView grid = findGrid(dialog.getWindow().getDecorView());
        // The grid offers one cell per AppTheme value, so DARK's ordinal is its position, and it
        // is also passed as the item id.
        assertEquals(AppTheme.values().length, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(AppTheme.DARK.ordinal(), null, grid),
                AppTheme.DARK.ordinal(), AppTheme.DARK.ordinal());
        AppRun.settle(200);

        assertEquals("DARK", AppPreferences.getThemeApp(app));
        // After the theme change the controller holds the recreated activity; assertNotSame proves
        // the screen was rebuilt rather than restyled in place.
        MyMainActivity recreated = controller.get();
        assertNotSame(main, recreated);
        assertEquals(ContextCompat.getColor(app, R.color.dark_background), windowBackground(recreated));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(app, R.color.dark_background), windowBackground(settings));
    }

    /**
     * Depth-first search of the view tree, returning the first GridView found or null when there
     * is none.
     */
    private static GridView findGrid(android.view.View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
