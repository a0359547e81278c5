/*
 * Hosts the category pages in a ViewPager2 with a TabLayout header. CategoryLoader reads all
 * categories from the application repository on a disk executor thread, then, back on the UI
 * thread, builds a CategoryPagerAdapter of list or grid pages and binds tab titles through a
 * TabLayoutMediator. Reselecting a tab toggles a preference that the pages listen for. Changes to
 * global_refresh or entry_layout_type rebuild the whole tab set. The view fields are filled in
 * onCreateView and read by the loader through the static getters.
 */
package app.ui.entry.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.core.AppRemoteConfig;
import app.cache.model.category.PageState;
import app.ui.fragments.EmptyFragment;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class FeedTabsFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Held so that a rebuild can detach the previous mediator before a new adapter is set.
     */
    private com.google.android.material.tabs.TabLayoutMediator tabMediator;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    /**
     * Only onTabReselected(...) acts: it toggles the toolbar-clicked preference. The other callbacks do
     * nothing.
     */
    public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            AppPreferences.toggleToolbarClicked(requireContext());
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab shadow is shown only for the light theme.
        boolean isThemeLight = AppPreferences.getThemeApp(requireContext())
                .equals(AppTheme.LIGHT.name());
        view.findViewById(R.id.tabShadow).setVisibility(isThemeLight ? View.VISIBLE : View.GONE);

        // Behind a remote flag, the pager's swipe threshold is raised before the tabs are built.
        if (AppRemoteConfig.isReduceVpDragSensitivity()) {
            fixTouchSlop();
        }

        // Added once per view and removed in onDestroyView.
        tabLayout.addOnTabSelectedListener(tabListener);
        refreshTabs();
    }

    /**
     * Each call starts a new loader, which holds this fragment only through a weak reference.
     */
    public final void refreshTabs() {
        new CategoryLoader(FeedTabsFragment.this).load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entry_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void onDestroyView() {
        AppPreferences.unregisterPrefsListener(requireContext(), prefListener);
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
            tabLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences.registerPrefsListener(requireContext(), prefListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MyMainActivity) requireActivity()).expandAppBar();
    }

    /**
     * Both keys lead to the same rebuild: tabs are reloaded, so a layout-type change swaps list
     * pages for grid pages, and the options menu is invalidated.
     */
    private void onPreferenceChanged(SharedPreferences sharedPreferences, String preference) {
        List<String> allowedPrefs = Arrays.asList(
                "global_refresh",
                "entry_layout_type"
        );

        if (allowedPrefs.contains(preference)) {
            switch (preference) {
                case "global_refresh":
                case "entry_layout_type": {
                    refreshTabs();
                    requireActivity().invalidateOptionsMenu();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Holds template fragments that are never attached themselves. Each page ViewPager2 requests
     * is a new instance of the template's class with a copy of its arguments, so the class needs
     * an accessible no-argument constructor, or createFragment throws IllegalStateException.
     */
    public static class CategoryPagerAdapter extends FragmentStateAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public CategoryPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment template = fragments.get(position);
            try {
                Fragment page = template.getClass().getDeclaredConstructor().newInstance();
                Bundle args = template.getArguments();
                // The copy keeps each page from sharing one Bundle with its template.
                page.setArguments(args == null ? null : new Bundle(args));
                return page;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * load() only schedules the work: fetchCategories runs on the disk executor and buildTabs on
     * the UI thread through runOnUiThread. Each step rechecks the weak reference and that the
     * fragment is still added, and an exception at any step ends the load silently, leaving the
     * current tabs in place.
     */
    public static class CategoryLoader {
        public final WeakReference<FeedTabsFragment> activityRef;

        public CategoryLoader(FeedTabsFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        private void applyCategories(List<PageState> categories) {
            buildTabs(categories);
        }

        private void fetchCategoriesAsync(FeedTabsFragment activity) {
            try {
                List<PageState> categories = fetchCategories();
                // Results are dropped if the fragment left its activity, or the activity began
                // finishing, while the query ran.
                if (activity.isAdded() && !activity.requireActivity().isFinishing()) {
                    activity.requireActivity().runOnUiThread(() -> applyCategories(categories));
                }
            } catch (Exception ignored) {
            }
        }

        public void load() {
            try {
                FeedTabsFragment activity = activityRef.get();
                if (activity == null || !activity.isAdded() || activity.isRemoving()) return;

                TaskExecutors executors = new TaskExecutors();
                executors.getDiskExecutor().execute(() -> fetchCategoriesAsync(activity));
            } catch (Exception ignored) {
            }
        }

        public final List<PageState> fetchCategories() {
            try {
                FeedTabsFragment activity = activityRef.get();
                if (activity == null || !activity.isAdded() || activity.isRemoving()) return null;

                MyApplication application =
                        (MyApplication) activity.requireContext().getApplicationContext();
                // Returns null on any failure, which buildTabs treats as nothing to apply.
                return application.getRepository().getAllCategories();
            } catch (Exception ignored) {
                return null;
            }
        }

        public final void buildTabs(List<PageState> categories) {
            try {
                FeedTabsFragment activity = activityRef.get();
                if (activity == null || !activity.isAdded() || activity.isRemoving()) return;
                if (categories == null) return;

                Context context = activity.requireContext();
                List<String> categoryTitles = new ArrayList<>();
                CategoryPagerAdapter adapter = new CategoryPagerAdapter(activity);

                // An empty repository yields one EmptyFragment with a blank title, and the single
                // tab then hides the strip.
                if (categories.isEmpty()) {
                    adapter.addFragment(new EmptyFragment());
                    categoryTitles.add("");

                } else if (AppRemoteConfig.isShowFeedCategoriesTabLayout()) {
                    for (int i = 0; i < categories.size(); i++) {
                        PageState category = categories.get(i);
                        // Only the first category becomes the all-items tab, with is_category
                        // false and is_refresh_category true, which lets its page start a sync.
                        // For example, three categories give tabs 0 to 2 with is_category false,
                        // true, true.
                        boolean isCategory = i > 0;
                        String title = category.title;

                        Bundle args = new Bundle();
                        args.putInt("cat_id", category.id);
                        args.putBoolean("is_category", isCategory);

                        // The first tab shows all items
                        if (i == 0) {
                            title = context.getString(R.string.title_all_items);
                            args.putBoolean("is_refresh_category", true);
                        }

                        args.putString("cat_title", title);
                        // The large and grid layout types use EntryGridFragment; any other value
                        // uses EntryListFragment.
                        String layoutType = AppPreferences.getEntryLayoutType(context);
                        if (Objects.equals("layout_type_large", layoutType)
                                || Objects.equals("layout_type_grid", layoutType)) {
                            adapter.addFragment(EntryGridFragment.newInstance(args));

                        } else {
                            adapter.addFragment(EntryListFragment.newInstance(args));
                        }
                        categoryTitles.add(title);
                    }
                } else {
                    // With category tabs off, only the first category is shown, as the all-items
                    // page. Its tab text is the category's own title while cat_title holds the
                    // all-items string.
                    PageState category = categories.get(0);

                    Bundle args = new Bundle();
                    args.putInt("cat_id", category.id);
                    args.putBoolean("is_category", false);
                    args.putBoolean("is_refresh_category", true);
                    args.putString("cat_title", context.getString(R.string.title_all_items));
                    String layoutType = AppPreferences.getEntryLayoutType(context);
                    if (Objects.equals("layout_type_large", layoutType)
                            || Objects.equals("layout_type_grid", layoutType)) {
                        adapter.addFragment(EntryGridFragment.newInstance(args));

                    } else {
                        adapter.addFragment(EntryListFragment.newInstance(args));
                    }
                    categoryTitles.add(category.title);
                }

                // The old mediator is detached before setAdapter so it stops following the
                // previous adapter.
                if (activity.tabMediator != null) {
                    activity.tabMediator.detach();
                    activity.tabMediator = null;
                }
                getViewPager(activity).setAdapter(adapter);
                if (!categoryTitles.isEmpty()) {
                    // Titles are read by position from the list built above, in the same order the
                    // pages were added.
                    activity.tabMediator = new com.google.android.material.tabs.TabLayoutMediator(getTabLayout(activity), getViewPager(activity),
                            (tab, position) -> tab.setText(categoryTitles.get(position)));
                    activity.tabMediator.attach();
                }

                // The tab strip is shown only when there is more than one tab.
                if (getTabLayout(activity).getTabCount() > 1) {
                    getTabLayout(activity).setVisibility(View.VISIBLE);
                } else {
                    getTabLayout(activity).setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Reduces the pager's drag sensitivity by enlarging the touch slop of its inner RecyclerView
    public final void fixTouchSlop() {
        // Reads the private mRecyclerView and mTouchSlop fields by reflection; if either is
        // missing, the exception is swallowed and the default sensitivity stays.
        try {
            Field recyclerViewField = ViewPager2.class
                    .getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            // Four times the slop means a drag must travel four times as far before the pager
            // takes it; for example, 8 px becomes 32 px.
            touchSlopField.set(recyclerView, touchSlop * 4);

        } catch (Exception ignored) {
        }
    }

    /**
     * Static accessors used by CategoryLoader; getTabLayout returns null after onDestroyView has
     * cleared the field.
     */
    public static ViewPager2 getViewPager(FeedTabsFragment activity) {
        return activity.viewPager;
    }

    public static TabLayout getTabLayout(FeedTabsFragment activity) {
        return activity.tabLayout;
    }
}
