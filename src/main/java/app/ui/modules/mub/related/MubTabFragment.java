/*
 * Builds the tabbed pager for the mub module. Each category row read from the app repository
 * becomes one page: a video list when its isLinear flag is 1, and a post grid otherwise.
 * TabsLoader does the loading: it reads on a disk executor, then builds the adapter and
 * TabLayoutMediator back on the UI thread. jsonVersion holds the stored mub JSON version, and a
 * preference change, or a differing value seen in onResume, triggers a fresh loadTabs. The view
 * must exist before loading, because buildTabs reads viewPager and tabLayout through the static
 * getters.
 */
package app.ui.modules.mub.related;

import android.content.Context;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.cache.feed.FeedItemStats;
import app.ui.fragments.EmptyFragment;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is home screen for mub module (MUB VIDEOS) - holds all topics and videos
 */
public class MubTabFragment extends Fragment {
    public static final String TAG = MubTabFragment.class.getSimpleName();

    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * Version of the mub JSON that the current tabs were built for. It is compared with the stored
     * preference to decide whether to rebuild, and is saved and restored across instance state.
     */
    public String jsonVersion;

    /**
     * Mediator linking tabLayout to the current adapter, kept so that buildTabs can detach the
     * previous one before a rebuild.
     */
    private com.google.android.material.tabs.TabLayoutMediator tabMediator;

    /**
     * Registered in onResume and unregistered in onDestroyView; it only forwards to
     * onPreferenceChanged.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = (preferences, key) -> onPreferenceChanged(preferences, key);

    @SuppressWarnings({"ConstantConditions", "unused"})
    private void onPreferenceChanged(SharedPreferences preferences, String key) {
        String[] prefs = {"module_mub_json_version"};

        // Reacts only to the JSON version key, and only while the fragment is added and not being
        // removed, so requireContext below has an attached fragment.
        if (isAdded() && !isRemoving() && Arrays.asList(prefs).contains(key) && "module_mub_json_version".equals(key)) {
            jsonVersion = AppPreferences.getMubJsonVersion(requireContext());
            loadTabs();
        }
    }

    public MubTabFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // First read of the version; onViewStateRestored may later overwrite it with the saved
        // value.
        jsonVersion = AppPreferences.getMubJsonVersion(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            // tabLayout is nulled afterwards, so getTabLayout returns null from here until
            // onViewCreated runs again.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout = null;
        }

        // Pairs with the registration done in onResume.
        AppPreferences.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item1 = menu.findItem(R.id.action_favorite);
        if (item1 != null) item1.setVisible(true);

        MenuItem item2 = menu.findItem(R.id.menu_refresh);
        if (item2 != null) item2.setVisible(true);

        MenuItem item3 = menu.findItem(R.id.action_recent_watched);
        if (item3 != null) item3.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPreferences.registerPrefsListener(requireContext(), prefListener);
        SearchHistory.logScreenView(requireContext(), "LIVE TV", TAG);

        // reload the tabs if the json version changed while we were away
        if (jsonVersion != null) {
            String prefVersion = AppPreferences.getMubJsonVersion(requireContext());
            // Example: tabs built for version "3" while the preference now holds "4" sets
            // jsonVersion to "4" and rebuilds; equal values skip the rebuild, and a null
            // jsonVersion skips the check entirely.
            if (!(prefVersion.equals(jsonVersion))) {
                jsonVersion = prefVersion;
                loadTabs();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("module_mub_json_version", jsonVersion);
    }

    @Override
    public void onStart() {
        super.onStart();

        // expand app bar
        MyMainActivity parent = (MyMainActivity) requireActivity();
        // The host must be a MyMainActivity; any other activity makes this cast throw
        // ClassCastException.
        parent.expandAppBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        // the tab shadow is only shown on the light theme
        boolean isLightTheme = AppPreferences.getThemeApp(requireContext()).equals(AppTheme.LIGHT.name());
        View ivShadow = view.findViewById(R.id.tabShadow);
        ivShadow.setVisibility(isLightTheme ? View.VISIBLE : View.GONE);

        // reduce the drag sensitivity of the pager
        if (AppRemoteConfig.isReduceVpDragSensitivity()) {
            increaseTouchSlop();
        }

        // Removed again in onDestroyView before tabLayout is nulled.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        loadTabs();
    }

    /**
     * Reaches ViewPager2's private RecyclerView by reflection and multiplies its touch slop by
     * four, so a drag must travel farther before the pager takes it; for example, a slop of 16 px
     * becomes 64 px. Any failure, such as a missing field, is swallowed and the default slop
     * stays.
     */
    public final void increaseTouchSlop() {
        // We will make RecyclerView access accessible here
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);

            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);

            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * 4);

        } catch (Exception e) {
            // Possible error
        }
    }

    /**
     * Only reselection has an effect: tapping the tab that is already selected toggles the
     * toolbar-click preference.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab i) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab i) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab i) {
            AppPreferences.toggleToolbarClicked(requireContext());
        }
    };

    /**
     * we build our tabs here
     */
    public final void loadTabs() {

        // Each call makes a new loader, so several triggers each run their own query, and
        // whichever buildTabs runs last sets the adapter.
        TabsLoader loader = new TabsLoader(this);
        loader.load();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the version read in onCreate with the saved one, which may be null;
            // onResume then compares it with the current preference.
            jsonVersion = savedInstanceState.getString("module_mub_json_version");
        }
    }

    /**
     * TabViewPager Adapter containing fragment pages
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {

        /**
         * Page fragments are created up front by buildTabs and handed out by position; the list
         * size is the page count.
         */
        public final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(Fragment f) {
            super(f);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance rather than a new one; position must be below
            // fragments.size().
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * Task responsible for building our tabs -
     * Contains - fragments - with a reference back to its parent
     */
    public static class TabsLoader {

        /**
         * Weak reference so the loader alone does not keep the fragment alive; load,
         * queryCategories and buildTabs each re-read it and stop if it is gone, detached or being
         * removed.
         */
        public final WeakReference<MubTabFragment> fragmentRef;

        public TabsLoader(MubTabFragment f) {
            this.fragmentRef = new WeakReference<>(f);
        }

        public void load() {
            try {
                MubTabFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) return;

                TaskExecutors executors = new TaskExecutors();
                // The repository read runs off the main thread, on a TaskExecutors instance
                // created for this load.
                executors.getDiskExecutor().execute(() -> fetchCategories(fragment));

            } catch (Exception e) {
                // possible exception
            }
        }

        private void fetchCategories(@NonNull MubTabFragment fragment) {
            try {
                List<FeedItemStats> stats = queryCategories();

                // Results, possibly null, are posted to the UI thread only while the fragment is
                // added and its activity is not finishing; otherwise they are dropped.
                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(() -> onCategoriesLoaded(stats));
                }

            } catch (Exception e) {
                // possible error
            }
        }

        private void onCategoriesLoaded(List<FeedItemStats> stats) {
            // Category IDs and titles we parsed from our database
            buildTabs(stats);
        }

        /**
         * Blocking read of all category rows. It returns null when the fragment is gone or the
         * read throws, and buildTabs treats null like an empty list.
         */
        public final List<FeedItemStats> queryCategories() {

            try {
                MubTabFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return null;
                }

                Context c = fragment.requireContext();

                // the code that blocks
                MyApplication app = (MyApplication) c.getApplicationContext();
                return app.getRepository().getAllLinks();

            } catch (Exception e) {
                return null;
            }
        }

        public final void buildTabs(List<FeedItemStats> stats) {
            try {
                MubTabFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) return;

                List<String> tTitles = new ArrayList<>();
                TabPagerAdapter tPagerAdapter = new TabPagerAdapter(fragment);

                if (stats != null && !stats.isEmpty()) {
                    for (FeedItemStats item : stats) {
                        Bundle iBundle = new Bundle();
                        iBundle.putInt("module_id", item.id);
                        iBundle.putString("cat_id", item.uniqueId);

                        // An isLinear of 1 gives a VideoListFragment and any other value gives a
                        // MubPostGridFragment; both receive module_id and cat_id in their bundle.
                        boolean isVideo = item.isLinear == 1;
                        Fragment childFragment = isVideo ? VideoListFragment.newInstance(iBundle) : MubPostGridFragment.newInstance(iBundle);
                        tPagerAdapter.addFragment(childFragment);

                        String tabTitle = item.title;
                        if (!TextUtils.isEmpty(tabTitle)) {
                            // A title equal to "For You" in any letter case is replaced by the
                            // localized string, and a null or empty title becomes an empty tab
                            // label.
                            tabTitle = tabTitle.equalsIgnoreCase("For You") ? fragment.getString(R.string.title_for_you) : tabTitle;
                        } else {
                            tabTitle = "";
                        }

                        tTitles.add(tabTitle);
                    }
                }

                // With no categories, as from a null or empty query result, a single EmptyFragment
                // page with a blank title is shown, so the pager always gets at least one page.
                if (tPagerAdapter.getItemCount() == 0) {
                    // show empty message
                    tPagerAdapter.addFragment(new EmptyFragment());
                    tTitles.add("");
                }

                // The old mediator stops following the pager before the new adapter is set, and
                // attach below repopulates the tabs from the new adapter.
                if (fragment.tabMediator != null) {
                    fragment.tabMediator.detach();
                    fragment.tabMediator = null;
                }

                getViewPager(fragment).setAdapter(tPagerAdapter);

                // tTitles holds exactly one entry per page here, so the tab callback can index it
                // by page position.
                if (!tTitles.isEmpty()) { // titles set - mediator binds them automatically
                    fragment.tabMediator = new com.google.android.material.tabs.TabLayoutMediator(getTabLayout(fragment), getViewPager(fragment), (tab, position) -> {
                        tab.setText(tTitles.get(position));
                    });
                    fragment.tabMediator.attach();
                }

                // Example: a single category, or the empty page, yields one tab and the strip is
                // GONE; two categories yield two tabs and VISIBLE.
                if (getTabLayout(fragment).getTabCount() > 1) {
                    // show only when count > 1
                    getTabLayout(fragment).setVisibility(View.VISIBLE);
                } else {
                    getTabLayout(fragment).setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // possible error
            }
        }
    }

    /**
     * Static accessors used by TabsLoader that return the fragment's current fields; tabLayout is
     * null after onDestroyView.
     */
    public static ViewPager2 getViewPager(MubTabFragment fragment) {
        return fragment.viewPager;
    }

    public static TabLayout getTabLayout(MubTabFragment fragment) {
        return fragment.tabLayout;
    }
}
