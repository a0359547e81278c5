/*
 * The app runs against files kept from the last run. DeviceApplication copies the kept folders
 * into the data directory before the app is created. run() starts the StandIn server and
 * WorkManager, launches StartActivity, follows it to the main screen and prints what that screen
 * shows. It then draws a screenshot, copies the app's files back out for the next run and clears
 * the database singletons.
 */
package com.caldatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.cache.CacheRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * Starts the program as its launcher does, under Robolectric: the stand-in server (in this process,
 * unless one already answers on the port the settings name), then StartActivity, until the main
 * screen shows the entries of home. Prints what the main screen shows and writes a screenshot. The
 * app's files (database and preferences) are kept in a folder between runs, as a device keeps them
 * between starts. Not a test: run it with
 *
 *     mvn -B test -Dtest=RunApp
 *
 * Options (-D...): app.data (the folder of the app's files, default target/run-app/data; delete it
 * for a first start), app.screenshot (default target/run-app/main-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = RunApp.DeviceApplication.class)
public class RunApp {

    static final File DATA = new File(System.getProperty("app.data", "target/run-app/data"));
    static final File SCREENSHOT = new File(System.getProperty("app.screenshot", "target/run-app/main-screen.png"));
    /**
     * These folders, and only these, are copied in at start and back out at the end.
     */
    static final String[] KEPT = {"databases", "shared_prefs"};

    /** The app, started on the files a previous run left. */
    public static class DeviceApplication extends MyApplication {
        @Override
        public void onCreate() {
            try {
                // The copy runs before super.onCreate, so whatever the app opens while it is
                // created already finds the restored database and preferences.
                for (String folder : KEPT) copy(new File(DATA, folder), new File(getDataDir(), folder));
            } catch (IOException e) {
                throw new IllegalStateException("the app's files could not be restored", e);
            }
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in server: " + StandIn.start());
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
        CacheRepository repository = ((MyApplication) app).getRepository();
        System.out.println(DATA.isDirectory() ? "Starting on the files of the last run (" + DATA + ")" : "First start (no files in " + DATA + ")");
        System.out.println("Stored before the start: " + stored(repository));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // getNextStartedActivity gives null until StartActivity starts something; waitFor keeps
        // idling the main looper until it is non-null.
        Intent next = AppRun.waitFor("the main screen", 60, () -> shadowOf(start).getNextStartedActivity());
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
        List<String> home;
        try {
            // More than three texts is taken as home listing entries.
            home = AppRun.waitFor("entries on home", 60, () -> {
                List<String> texts = AppRun.texts(main.findViewById(R.id.content_frame));
                return texts.size() > 3 ? texts : null;
            });
        } catch (AssertionError noEntries) {
            home = AppRun.texts(main.findViewById(R.id.content_frame));
        }
        // One more second of looper time lets late background results reach the screen before it
        // is printed.
        AppRun.settle(1000);

        System.out.println();
        System.out.println("Main screen (" + main.getClass().getSimpleName() + ")");
        System.out.println("  title:  " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        List<String> drawer = new ArrayList<>();
        android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) drawer.add(item.getTitle() + (item.isChecked() ? " (selected)" : ""));
        }
        System.out.println("  drawer: " + String.join(", ", drawer));
        // This is the first TabLayout found depth-first under the content frame; when there is
        // none, the tabs line is left out.
        TabLayout tabs = findTabs(main.findViewById(R.id.content_frame));
        if (tabs != null) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            System.out.println("  tabs:   " + String.join(", ", titles));
        }
        System.out.println("  home:   " + String.join(" | ", AppRun.texts(main.findViewById(R.id.content_frame))));
        System.out.println("Stored after the start: " + stored(repository));

        screenshot(main.getWindow().getDecorView());
        System.out.println("Screenshot: " + SCREENSHOT);

        // Keep the app's files for the next start.
        AppDatabase.instance.close();
        // Waits for SharedPreferences writes queued by apply() to reach disk, so the shared_prefs
        // copy holds them.
        android.app.QueuedWork.waitToFinish();
        for (String folder : KEPT) copy(new File(app.getDataDir(), folder), new File(DATA, folder));
        System.out.println("App files kept in " + DATA);
        AppRun.forgetDatabase();
    }

    private static String stored(CacheRepository repository) throws Exception {
        // Each count is its own read on a background thread through onDisk, because Room refuses
        // the main thread.
        return AppRun.onDisk(() -> repository.getAllPageIds().size()) + " entries, "
                + AppRun.onDisk(() -> repository.getAllItems().size()) + " video tabs, "
                + AppRun.onDisk(() -> repository.getAllLinks().size()) + " mub tabs, "
                + AppRun.onDisk(() -> repository.getAllSnapshots().size()) + " muv tabs";
    }

    /**
     * Searches depth-first, children in index order, and returns the first TabLayout met.
     */
    private static TabLayout findTabs(View v) {
        if (v instanceof TabLayout) return (TabLayout) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TabLayout t = findTabs(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void screenshot(View root) throws IOException {
        // Measuring with EXACTLY specs and laying out at 540x960 forces the view tree to the
        // bitmap's size, whatever size the window has.
        int width = 540;
        int height = 960;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile is needed because a bare relative name such as "shot.png" has a null
        // getParentFile.
        SCREENSHOT.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Copies the folder from over the folder to (emptied first); a missing from leaves to empty. */
    static void copy(File from, File to) throws IOException {
        if (to.isDirectory()) {
            try (Stream<Path> old = Files.walk(to.toPath())) {
                // Files.walk lists a folder before its contents. Sorting paths in reverse puts
                // "to/x.db" ahead of "to", so files are deleted before their folder and each
                // delete finds its folder empty.
                old.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
            }
        }
        // The old contents are removed first, so a missing source still clears the target.
        if (!from.isDirectory()) return;
        to.mkdirs();
        File[] files = from.listFiles();
        // listFiles gives null when the folder cannot be read.
        if (files == null) return;
        for (File f : files) {
            // Only plain files are copied, one level deep; subfolders are skipped.
            if (f.isFile()) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
