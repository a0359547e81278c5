/*
 * Hosts the movie tabs: a ViewPager2 with one MuvPostGridFragment page per category, labelled
 * through a TabLayoutMediator. TabsLoader reads the category snapshots from the application
 * repository on the disk executor, then rebuilds the pager adapter and mediator on the UI thread.
 * loadTabs runs when the view is created and when the module_muv_json_version or is_show_muv_title
 * preference changes. It also runs on resume when the stored JSON version differs from
 * cachedJsonVersion. The fragment also prepares the search menu's items and can enlarge the
 * pager's touch slop by reflection.
 */
package app.muv.search;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.cache.feed.FeedItemBadge;
import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.ui.fragments.EmptyFragment;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class MuvTabsFragment extends Fragment {
    /**
     * Loads the tab categories off the main thread and builds the tabs on the UI thread.
     */
    public static class TabsLoader {
        /**
         * A weak ref so that the loader does not keep the fragment alive
         */
        public final WeakReference<MuvTabsFragment> activityRef;

        /**
         * Each loadTabs call makes a new loader and nothing cancels an earlier one, so whichever
         * render runs last supplies the visible tabs.
         */
        public TabsLoader(MuvTabsFragment context) {
            activityRef = new WeakReference<>(context);
        }

        private void onLoaded(@Nullable final List<FeedItemBadge> badges) {
            renderTabs(badges);
        }

        /**
         * Called on the executor thread with the fragment resolved in start. The result goes back
         * through runOnUiThread because renderTabs touches views, and any exception, including one
         * from requireActivity, ends the load silently.
         */
        private void loadInBackground(@NonNull final MuvTabsFragment activityRef) {
            try {
                final List<FeedItemBadge> badges = loadCategories();
                // null means the fragment is gone or the repository threw; keep the current tabs
                if (badges == null)
                    return;
                // the fragment may be gone by the time the data is loaded
                if (!activityRef.isAdded() || activityRef.requireActivity().isFinishing())
                    return;

                activityRef.requireActivity().runOnUiThread(() -> onLoaded(badges));
            } catch (Exception ignore) {}
        }

        /**
         * Returns early when the fragment is already gone or leaving; otherwise it hands the read
         * to the disk executor from TaskExecutors and returns at once.
         */
        public void start() {
            try {
                final MuvTabsFragment activityRef = this.activityRef.get();
                if (activityRef == null
                        || !activityRef.isAdded()
                        || activityRef.isRemoving())
                    return;

                final Executor executor = new TaskExecutors().getDiskExecutor();

                executor.execute(() -> {
                    loadInBackground(activityRef);
                });
            } catch (Exception ignore) {}
        }

        /**
         * Must run off the main thread. It casts the host activity's application context to
         * MyApplication and returns the repository's full snapshot list.
         */
        @Nullable
        @WorkerThread
        public final List<FeedItemBadge> loadCategories() {
            try {
                final MuvTabsFragment activityRef = this.activityRef.get();
                if (activityRef != null
                        && activityRef.isAdded()
                        && !activityRef.isRemoving()) {
                    final Application application = (MyApplication) activityRef.requireActivity()
                            .getApplicationContext();
                    // Null when the fragment is gone or the repository throws; loadInBackground
                    // then keeps the current tabs.
                    return ((MyApplication) application).getRepository().getAllSnapshots();
                }
            } catch (Exception ignore) {}
            return null;
        }

        /**
         * Builds a fresh TabsPagerAdapter each time instead of changing the current one, so every
         * reload recreates the grid pages. Each category adds a page and a title at the same
         * index, which the mediator lambda relies on. A title equal to For You in any case is
         * replaced by the localized string, and a blank title becomes an empty label.
         */
        public final void renderTabs(@Nullable final List<FeedItemBadge> categories) {
            try {
                final MuvTabsFragment activityRef = this.activityRef.get();

                if (activityRef != null
                        && activityRef.isAdded()
                        && !activityRef.isRemoving()) {
                    final List<String> tabTitles = new ArrayList<>();
                    final TabsPagerAdapter adapter = new TabsPagerAdapter(activityRef);
                    if (categories != null && !categories.isEmpty()) {
                        for (FeedItemBadge feedItemBadge : categories) {
                            final Bundle bundle = new Bundle();
                            // The row id becomes the grid's module id, which keys its workers and
                            // paging state.
                            bundle.putInt("module_id", feedItemBadge.id);
                            bundle.putString("cat_id", feedItemBadge.uniqueId);
                            adapter.addFragment(MuvPostGridFragment.newInstance(bundle));
                            String title = feedItemBadge.title;
                            if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("For You"))
                                title = activityRef.getString(R.string.title_for_you);
                            tabTitles.add(!TextUtils.isEmpty(title) ? title : "");
                        }
                    }

                    // placeholder page when there are no categories
                    if (adapter.getItemCount() == 0) {
                        // Keeps the pager from being empty: with no categories, a single untitled
                        // EmptyFragment page shows.
                        adapter.addFragment(new EmptyFragment());
                        tabTitles.add("");
                    }

                    final ViewPager2 viewPager = activityRef.viewPager;
                    viewPager.setAdapter(adapter);
                    if (!tabTitles.isEmpty()) {
                        // The old mediator is detached before the new one attaches, so only one
                        // mediator links the tab layout to the pager.
                        if (activityRef.tabMediator != null)
                            activityRef.tabMediator.detach();
                        activityRef.tabMediator = new TabLayoutMediator(activityRef.tabLayout, viewPager,
                                (tab, position) -> tab.setText(tabTitles.get(position))
                        );
                        // After attach, the tab count equals the page count. The strip hides
                        // unless there are at least two tabs, so a single category or the
                        // placeholder alone shows no tab strip.
                        activityRef.tabMediator.attach();
                    }

                    // get tab layout
                    if (activityRef.tabLayout.getTabCount() > 1)
                        activityRef.tabLayout.setVisibility(View.VISIBLE);
                    else
                        activityRef.tabLayout.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {}
        }
    }

    /**
     * Serves prebuilt fragment instances by position. It is created with the tabs fragment as
     * host, so its pages live in that fragment's child fragment manager.
     */
    public static class TabsPagerAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabsPagerAdapter(Fragment hostFragment) {
            super(hostFragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance added at that index rather than constructing a new one.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        public void addFragment(Fragment frag) {
            fragments.add(frag);
        }
    }

    /**
     * Also passed as the screen name to SearchHistory.recordScreenView.
     */
    public static final String TAG = MuvTabsFragment.class.getSimpleName();
    // widget
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Replaced on every render and kept so the previous one can be detached.
     */
    private TabLayoutMediator tabMediator;

    // cached json version
    public String cachedJsonVersion;

    // here to prevent getting GC'd
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (sharedPreferences, key) -> onPrefChanged(sharedPreferences, key);

    /**
     * Only reselection does anything: it calls AppPreferences.toggleToolbarClicked, and grid pages
     * scroll to the top when the toolbar_clicked preference changes.
     */
    public final TabLayout.OnTabSelectedListener tabListener =
            new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // do nothing
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // do nothing
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    AppPreferences.toggleToolbarClicked(requireContext());
                }
            };

    /**
     * Both keys rebuild the tabs; the title toggle also invalidates the options menu so
     * onPrepareOptionsMenu recomputes the checked state.
     */
    private void onPrefChanged(SharedPreferences sharedPreferences, String key) {
        String[] prefs = new String[] {
                "module_muv_json_version",
                "is_show_muv_title"
        };

        if (!isAdded() || isDetached() || isRemoving())
            return;

        if (!Arrays.asList(prefs).contains(key))
            return;

        switch (key) {
            case "module_muv_json_version":
                loadTabs();
                break;

            case "is_show_muv_title":
                loadTabs();
                requireActivity().invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Baseline for the version comparison in onResume.
        cachedJsonVersion = AppPreferences.getMuvJsonVersion(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // tabLayout is nulled after its listener is removed, so the fragment holds no tab view
        // past view destruction.
        if (tabLayout != null) {
            // unregister listener
            tabLayout.removeOnTabSelectedListener(tabListener);
            tabLayout = null;
        }

        // unregister listener
        AppPreferences.unregisterPrefsListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.action_favorite);
        if (null != item) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.menu_refresh);
        if (null != item) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.action_recent_watched);
        if (null != item)
            item.setVisible(true);

        item = menu.findItem(R.id.menu_request);
        if (null != item) {
            // The request item shows only when remote config supplies a non-empty contact email.
            item.setVisible(!TextUtils.isEmpty(AppRemoteConfig.getContactEmailMuv()));
        }

        item = menu.findItem(R.id.menu_toggle_title);
        if (null != item) {
            // The checked state reduces to the user preference alone. If isShowMuvTitle is true,
            // the second operand is true; if it is false, both operands are false, whatever the
            // remote flag is.
            item.setChecked(
                    (AppRemoteConfig.isShowMuvTitle() && AppPreferences.isShowMuvTitle(requireContext()))
                            || AppPreferences.isShowMuvTitle(requireContext())
            );
            item.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // set listener
        AppPreferences.registerPrefsListener(requireContext(), prefsListener);
        // record screen visited
        SearchHistory.recordScreenView(requireContext(), "MOVIES", TAG);

        // reload if cached json version has changed
        if (null != cachedJsonVersion){
            // The preference listener is off between onDestroyView and the next onResume, so this
            // comparison catches a version change made while the view was gone; a null cached
            // value skips the check.
            final String json = AppPreferences.getMuvJsonVersion(requireContext());
            if (!json.equals(cachedJsonVersion)) {
                cachedJsonVersion = json;
                loadTabs();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // save cached json version
        outState.putString("module_muv_json_version", cachedJsonVersion);
    }

    @Override
    public void onStart() {
        // Expands the host activity's app bar each time the fragment starts, which needs the host
        // to be MyMainActivity.
        super.onStart();
        //expand AppBar
        ((MyMainActivity) requireActivity()).expandAppBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        // The shadow under the tabs shows only in the light theme.
        final boolean isThemeLight = AppPreferences.getThemeApp(requireContext()).equals(AppTheme.LIGHT.name());
        // tab shadow
        view.findViewById(R.id.tabShadow).setVisibility(isThemeLight ? View.VISIBLE : View.GONE);
        // reduce the ViewPager's drag sensitivity
        if (AppRemoteConfig.isReduceVpDragSensitivity())
            boostTouchSlop();

        // listen for tab selection
        tabLayout.addOnTabSelectedListener(tabListener);

        // Tabs load only after viewPager and tabLayout are bound, since renderTabs uses both.
        loadTabs();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the value read in onCreate with the saved one.
            cachedJsonVersion = savedInstanceState.getString("module_muv_json_version");
        }
    }

    /**
     * Reloads the categories and rebuilds the tabs with a new adapter.
     */
    public final void loadTabs() {
        // The read is asynchronous, so the tabs change some time after this returns.
        final TabsLoader loadCategoriesHelper = new TabsLoader(this);
        loadCategoriesHelper.start();
    }

    /**
     * Reads ViewPager2's inner RecyclerView and its mTouchSlop through reflection and sets the
     * slop to four times its value. A slop of 8 px becomes 32 px, so a sideways drag must travel
     * further before the pager takes it. Any reflection failure is swallowed and the default slop
     * stays.
     */
    public final void boostTouchSlop() {
        try {
            // The ViewPager2 field named "mRecyclerView" is read and cast to RecyclerView.
            Field recyclerField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerField.setAccessible(true);
            RecyclerView recycler = (RecyclerView) recyclerField.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recycler);
            touchSlopField.set(recycler, touchSlop * 4);
        } catch (Exception ignore) {}
    }
}
