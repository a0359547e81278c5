/*
 * Hosts a ViewPager2 of video pages whose tabs are built from module rows in the app repository,
 * and rebuilds them when the stored video module version changes. onViewCreated binds the pager
 * and tabs, may stiffen swiping, schedules a one-time YouTube kinds update and calls reloadTabs.
 * reloadTabs hands off to TabsLoader, which reads the rows on a background executor and then
 * builds pages and titles on the UI thread. Each build replaces the pager adapter and the
 * TabLayoutMediator. moduleVersion records the version the tabs were built for; it is saved with
 * the instance state and compared on resume and in a preferences listener to decide when to
 * reload.
 */
package app.ui.modules.video.search;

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
import com.caldatec.app.service.modules.youtube.YoutubeKindDetailWorker;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.cache.feed.FeedItemLink;
import app.ui.fragments.EmptyFragment;
import app.ui.videolist.VideoListFragment;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoTabsFragment extends Fragment {
    /**
     * Recorded with the VIDEO entry in SearchHistory on every resume.
     */
    public final static String tag = VideoTabsFragment.class.getSimpleName();

    /**
     * Kept in a field so the same listener instance can be unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPrefs, key) -> onPreferenceChanged(sharedPrefs, key);
    private void onPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        String[] moduleLockKeys = new String[]{"module_video_json_version"};
        // Changes are ignored while the fragment is detached or being removed, since
        // requireContext would not be usable then; only the module version key leads to a rebuild.
        if ((isAdded() && !isDetached() && !isRemoving()) && Arrays.asList(moduleLockKeys).contains(key)) {
            if ("module_video_json_version".equals(key)){
                moduleVersion = AppPreferences.getVideoJsonVersion(requireContext());
                reloadTabs();
            }
        }
    }

    /**
     * The version the current tabs were built for. It is set in onCreate, may be replaced from
     * saved state, and is updated before each version-driven reload.
     */
    public String moduleVersion;

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Links tabLayout to viewPager; buildTabs detaches and replaces it whenever a new adapter is
     * set.
     */
    private com.google.android.material.tabs.TabLayoutMediator tabLayoutMediator;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        // The shadow under the tabs shows only with the light theme.
        boolean isLightTheme = AppPreferences.getThemeApp(requireContext()).equals(AppTheme.LIGHT.name());
        view.findViewById(R.id.tabShadow).setVisibility(isLightTheme ? View.VISIBLE : View.GONE);

        // A remote-config switch decides whether the reflection-based slop change is applied.
        if (AppRemoteConfig.isReduceVpDragSensitivity()){
            reduceDragSensitivity();
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // update Youtube kinds once
        if (!AppPreferences.isYoutubeKindsUpdated(requireContext())){
            AppPreferences.setYoutubeKindsUpdated(requireContext(), true);
            YoutubeKindDetailWorker.enqueue(requireContext());
        }

        // Called after viewPager and tabLayout are bound, since buildTabs reads both.
        reloadTabs();
    }

    @Override
    public void onStart() {
        super.onStart();

        ((MyMainActivity) requireActivity()).expandAppBar();
    }


    /**
     * Pager adapter over fragments built in advance: createFragment returns the stored instance
     * for a position, and the count is the list size. Pages must therefore be added in the same
     * order as their tab titles.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(Fragment fragment) {
            super(fragment);
        }
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            // Calls no notify method, so pages are meant to be added before the adapter is handed
            // to the pager, as buildTabs does.
            fragments.add(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            // Brings back the version the saved tabs were built for; onResume then compares it
            // with the stored value and reloads if they differ.
            moduleVersion = savedInstanceState.getString("module_video_json_version");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);// to show menu items

        // Initial value, which onViewStateRestored may replace with the saved copy.
        moduleVersion = AppPreferences.getVideoJsonVersion(requireContext());
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Items are looked up by id, and only those present in the inflated menu are touched. Send
        // shows only when a contact email is configured.
        MenuItem mnuFav = menu.findItem(R.id.action_favorite);
        if (mnuFav != null) {
            mnuFav.setVisible(true);
        }
        MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
        if (menuRefresh != null) {
            menuRefresh.setVisible(true);
        }
        MenuItem menuFavorite = menu.findItem(R.id.action_recent_watched);
        if (menuFavorite != null) {
            menuFavorite.setVisible(true);
        }
        MenuItem menuSend = menu.findItem(R.id.menu_send);
        if (menuSend != null) {
            menuSend.setVisible(!TextUtils.isEmpty(AppRemoteConfig.getContactEmail()));
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onViewStateRestored reads.
        outState.putString("module_video_json_version", moduleVersion);
    }

    public final void reloadTabs(){
        // Each call starts an independent load; whichever load applies its result last decides the
        // tabs shown.
        new TabsLoader(this).load();
    }

    // reduce VP swipe sensitivity (on systems where it is too easy to swipe)
    public final void reduceDragSensitivity(){
        try {
            // ViewPager2 keeps its pages in a private RecyclerView field, reached here by
            // reflection. If a field lookup or cast fails, the exception is swallowed and
            // sensitivity stays unchanged.
            Field f = ViewPager2.class.getDeclaredField("mRecyclerView");//mRecyclerView
            f.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) f.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            // Multiplying the slop by four means a drag must travel four times as far before
            // paging starts; for example, a slop of 8 px becomes 32 px.
            touchSlopField.set(recyclerView, touchSlop * 4);//a higher factor makes it less sensitive
        } catch (Exception ignored){ }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listen to prefs change
        AppPreferences.registerPrefsListener(requireContext(),  preferenceListener);
        SearchHistory.record(requireContext(), "VIDEO", tag);
        // Catches version changes made while the listener was not registered. Example: tabs built
        // for "3" with "4" now stored sets moduleVersion to "4" and reloads once. A null
        // moduleVersion skips the check.
        if (moduleVersion != null){
            String versionNow = AppPreferences.getVideoJsonVersion(requireContext());
            if (!versionNow.equals(moduleVersion)){
                moduleVersion = versionNow;
                reloadTabs();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null){
            // Removes the listener before dropping the tab layout reference.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout = null;
        }
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class TabsLoader {

        /**
         * Held weakly; each step reads it again and continues only while the fragment is added and
         * not being removed.
         */
        public final WeakReference<VideoTabsFragment> activityRef;

        public TabsLoader(VideoTabsFragment activityInstance) {
            this.activityRef = new WeakReference<>(activityInstance);
        }
        public void load(){
            try {
                VideoTabsFragment activityInstance = activityRef.get();
                if (activityInstance != null && activityInstance.isAdded() && !activityInstance.isRemoving()){
                    // queryModules is marked WorkerThread, so the repository read is sent to the
                    // background executor from TaskExecutors.
                    new TaskExecutors().background().execute(()-> fetchModules(activityInstance));
                }
            } catch (Exception ignored){}
        }
        private void fetchModules(VideoTabsFragment activityInstance){
            try {
                List<FeedItemLink> linkList = queryModules();
                // Results are posted back only while the fragment is added and its activity is not
                // finishing. A null list from queryModules still goes through and produces the
                // empty tab.
                if (activityInstance.isAdded() && !activityInstance.requireActivity().isFinishing()){
                    activityInstance.requireActivity().runOnUiThread(()-> applyModules(linkList));
                }
            } catch (Exception ignored){}
        }
        private void applyModules(List<FeedItemLink> linkList){
            buildTabs(linkList);
        }
        @WorkerThread
        public final List<FeedItemLink> queryModules() {
            try {
                VideoTabsFragment activityInstance = activityRef.get();
                if (activityInstance != null && activityInstance.isAdded() && !activityInstance.isRemoving()){
                    // Reads every module row through the repository held by MyApplication. A
                    // failure or a detached fragment gives null instead.
                    return ((MyApplication) activityInstance.requireContext().getApplicationContext()).getRepository().getAllItems();
                }
            } catch (Exception ignored){}
            return null;
        }
        public final void buildTabs(List<FeedItemLink> videoModules){
            try {
                VideoTabsFragment activityInstance = activityRef.get();
                if (activityInstance != null && activityInstance.isAdded() && !activityInstance.isRemoving()){

                    List<String> tabTitles = new ArrayList<>();
                    TabPagerAdapter pageAdapter = new TabPagerAdapter(activityInstance);
                    VideoListFragment videoListFragment = null;
                    // Rows are used in repository order. Only sub_module_video and
                    // sub_module_youtube rows become pages, and any other row hits continue before
                    // a title is added, which keeps tabTitles and pages aligned by index.
                    if (videoModules != null && !videoModules.isEmpty()){
                        for (FeedItemLink item : videoModules){
                            String title;
                            if(item.subModuleId.equals("sub_module_video")){

                                Bundle bundle = new Bundle();
                                // The page gets the row's id and uniqueId as module_id and cat_id.
                                bundle.putInt("module_id", item.id);
                                bundle.putString("cat_id", item.uniqueId);

                                pageAdapter.addFragment(VideoPostsFragment.newInstance(bundle));

                            } else if (item.subModuleId.equals("sub_module_youtube")){
                                // After the loop this holds the last YouTube page; below it only
                                // tells whether any YouTube page was built.
                                videoListFragment = VideoListFragment.newInstance(item.id, item.uniqueId, item.isChannel);
                                pageAdapter.addFragment(videoListFragment);
                            } else {
                                continue;
                            }
                            if (!TextUtils.isEmpty(item.title)){
                                // A title of "For You" in any letter case is replaced by the
                                // localized string, and a null or empty title becomes a blank tab
                                // label.
                                if (item.title.equalsIgnoreCase("For You")) {
                                    title = activityInstance.getString(R.string.title_for_you);
                                } else {
                                    title = item.title;
                                }
                            } else {
                                title = "";
                            }
                            tabTitles.add(title);
                        }
                    }

                    // With no usable rows, a single EmptyFragment page with a blank title is
                    // added, so the pager never has zero pages.
                    if (pageAdapter.getItemCount() == 0){
                        pageAdapter.addFragment(new EmptyFragment());
                        tabTitles.add("");
                    }
                    // The previous mediator is detached and dropped so that only the new one
                    // drives the tabs.
                    if (activityInstance.tabLayoutMediator != null){
                        activityInstance.tabLayoutMediator.detach();
                        activityInstance.tabLayoutMediator = null;
                    }
                    VideoTabsFragment.getViewPager(activityInstance).setAdapter(pageAdapter);
                    // tabTitles always has at least one entry here, because of the empty-page
                    // fallback above.
                    if(!tabTitles.isEmpty()) {
                        activityInstance.tabLayoutMediator = new com.google.android.material.tabs.TabLayoutMediator(
                                VideoTabsFragment.getTabLayout(activityInstance),
                                VideoTabsFragment.getViewPager(activityInstance),
                                (tab, position) -> tab.setText(tabTitles.get(position))
                        );
                        activityInstance.tabLayoutMediator.attach();
                    }

                    // The tab bar shows when there are two or more tabs, or when the single page
                    // is a YouTube list; one regular video page or the empty page hides it.
                    // Example: [sub_module_video] gives one tab and a hidden bar, while
                    // [sub_module_youtube] gives one tab and a visible bar.
                    if (VideoTabsFragment.getTabLayout(activityInstance).getTabCount() > 1){
                        VideoTabsFragment.getTabLayout(activityInstance).setVisibility(View.VISIBLE);
                    } else {
                        if (videoListFragment != null){
                            VideoTabsFragment.getTabLayout(activityInstance).setVisibility(View.VISIBLE);
                        } else {
                            VideoTabsFragment.getTabLayout(activityInstance).setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ignored){}
        }
    }
    /**
     * Static accessors TabsLoader uses to reach the pager and tab layout. Both are null before
     * onViewCreated, and the tab layout is null again after onDestroyView.
     */
    public static ViewPager2 getViewPager(VideoTabsFragment activityInstance){
        return activityInstance.viewPager;
    }
    public static TabLayout getTabLayout(VideoTabsFragment activityInstance){
        return activityInstance.tabLayout;
    }

    /**
     * Only callback onTabReselected acts: it toggles the toolbar-clicked preference.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            AppPreferences.toggleToolbarClicked(requireContext());
        }
    };

    /**
     * The page built for a sub_module_video row: the module's post list, which this package's
     * VideoListFragment holds (the simple name VideoListFragment here is the YouTube list). The
     * arguments carry "module_id" and "cat_id".
     */
    public static class VideoPostsFragment extends app.ui.modules.video.search.VideoListFragment {

        /**
         * The arguments are attached with setArguments, so the framework restores them if the page
         * is recreated.
         */
        public static VideoPostsFragment newInstance(Bundle args) {
            VideoPostsFragment fragment = new VideoPostsFragment();
            fragment.setArguments(args);

            return fragment;
        }
    }
}
