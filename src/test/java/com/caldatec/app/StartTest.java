package com.caldatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    @Test
    public void startOpensTheMainScreenWithHomeAndTheModules() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent next = AppRun.waitFor("the main screen", 30, () -> shadowOf(start).getNextStartedActivity());
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_home).isVisible());
        assertTrue(drawer.findItem(R.id.nav_home).isChecked());
        assertTrue(drawer.findItem(R.id.nav_video).isVisible());
        assertTrue(drawer.findItem(R.id.nav_mub).isVisible());
        assertTrue(drawer.findItem(R.id.nav_muv).isVisible());

        List<String> shown = AppRun.waitFor("entries on the home screen", 60, () -> {
            List<String> texts = AppRun.texts(main.findViewById(R.id.content_frame));
            return texts.contains("Council opens this week") ? texts : null;
        });
        System.out.println("HOME " + shown);
    }

}
