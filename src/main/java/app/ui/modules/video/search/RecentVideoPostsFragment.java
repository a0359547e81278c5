/*
 * Shows a vertical list of recent video posts and opens the matching detail screen for a tapped
 * post. onCreateView inflates the layout and builds the adapter. onViewCreated then wires the
 * list, gets RecentVideoViewModel, and either loads stored posts or asks for a refresh, depending
 * on a stored flag. Two observers tied to the view lifecycle drive the screen: the posts stream
 * feeds the adapter, and the work infos tagged for the recent refresh switch the progress bar and
 * reload posts once that work ends. The list's scroll position is carried across recreation in the
 * saved instance state.
 */
package app.ui.modules.video.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.WorkInfo;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;

import app.cache.feed.view.ViewGrid;
import app.ui.fragments.GatedFragment;
import app.ui.video.post.VideoFeedAdapter;
import app.video.viewmodel.RecentVideoViewModel;
import app.util.AppUtils;
import app.util.AppPreferences;

import java.util.List;

public class RecentVideoPostsFragment extends GatedFragment implements VideoFeedAdapter.VideoFeedListener {


    /**
     * View references are bound in onCreateView and stay null until then, which is why the
     * progress helpers and state callbacks check them first.
     */
    public ProgressBar progressBar;
    public View emptyView;
    public RecyclerEmptyErrorView videoList;
    /**
     * Created in onCreateView with this fragment as its click listener, but attached to videoList
     * only later, in setupList.
     */
    public VideoFeedAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_post_search, container, false);

        videoList = view.findViewById(R.id.rvVideoList);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);

        ImageView icon = view.findViewById(R.id.empty_icon);
        if (icon != null){
            // The drawable is set only when the layout has an empty_icon view; without one this
            // step is skipped.
            icon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_television_play_24dp));
        }

        adapter = new VideoFeedAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The layout manager comes from setupList, so before onViewCreated there is nothing to
        // save and the key is simply left out.
        if (videoList != null && videoList.getLayoutManager() != null){
            Parcelable listState = videoList.getLayoutManager().onSaveInstanceState();
            // This key must match the one read back in onViewStateRestored.
            outState.putParcelable("parcelable.recycler.layout", listState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the view model is observed, so the adapter is already attached when the
        // first posts arrive.
        setupList(adapter);

        // Scoped to this fragment, so the same view model is returned across view recreation while
        // the fragment lives.
        RecentVideoViewModel viewModel = new ViewModelProvider(this).get(RecentVideoViewModel.class);
        // When the stored flag says a refresh already happened, posts are read straight away;
        // otherwise refreshPosts is called, and observeData reloads posts when the tagged refresh
        // work reports a finished state.
        if (AppPreferences.isRecentVideoRefreshed(requireContext())){
            viewModel.loadPosts();
        } else {
            viewModel.refreshPosts();
        }
        observeData(viewModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // restore recycler view previous state ...
        if (savedInstanceState != null && videoList != null && videoList.getLayoutManager() != null){
            Parcelable state = savedInstanceState.getParcelable("parcelable.recycler.layout");
            videoList.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    /**
     * Flattens a post into the extras read by the detail screens and the favorite dialog. The int
     * fields web and iframe become true only when equal to 1, so a value of 2 maps to false.
     */
    public final Bundle toBundle(ViewGrid post){
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post.viewMode);
        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.poster);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.streamData);
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);
        bundle.putBoolean("is_web", post.web == 1);
        bundle.putBoolean("is_iframe", post.iframe == 1);

        return bundle;
    }
    /**
     * Any exception from the adapter is printed and turned into null, and both click handlers
     * treat null as "do nothing".
     */
    public final ViewGrid getItem(int position) {
        ViewGrid postItem = null;
        try {
            postItem = adapter.getItem(position);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return postItem;
    }
    @Override
    public void onItemClick(int position) {

        ViewGrid post = getItem(position);
        if (post == null) return;

        Bundle bundle = toBundle(post);

        // The same bundle goes inside the intent under i_bundle and is also passed separately to
        // launchClassWithGate; goHome is inherited from GatedFragment.
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);// for video
        intent.putExtra("is_go_home", goHome);

        // A post whose format is video in any letter case goes to a video screen, and everything
        // else goes to PostDetailActivity. For example, VIDEO with web 0, iframe 1 and a URL that
        // isYoutubeUrl accepts opens the YouTube screen. The same post with another URL opens the
        // web screen, and web 0 with iframe 0 opens the Exo screen.
        if (post.format.equalsIgnoreCase("video")) {
            if (post.web == 1 || post.iframe == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    launchClassWithGate(intent, VideoPostDetailYoutubeActivity.class, bundle);
                } else {
                    launchClassWithGate(intent, VideoPostDetailWebActivity.class, bundle);
                }
            } else {
                launchClassWithGate(intent, VideoPostDetailExoActivity.class, bundle);
            }

        } else {
            launchClassWithGate(intent, PostDetailActivity.class, bundle);
        }
    }

    @Override
    public void onItemContextMenu(int position) {

        ViewGrid post = getItem(position);
        if (post == null) return;

        // A long press shows the favorite dialog as a child fragment, with the flattened post as
        // its arguments.
        FavoriteFragment dialogFragment = FavoriteFragment.newInstance(toBundle(post));
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());

    }
    public final void observeData(RecentVideoViewModel viewModel) {
        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are added afresh on the next onViewCreated.
        viewModel.getPosts().observe(getViewLifecycleOwner(), this::submitList);
        // Only work carrying exactly this tag is seen here.
        viewModel.getWorkInfosByTag("recent_video_post_refresh_work").observe(getViewLifecycleOwner(), workItems -> {
            onRefreshResult(viewModel, workItems);
        });
    }
    public final void setupList(RecyclerView.Adapter adapter) {
        // Each call installs a fresh LinearLayoutManager, so saved scroll state has to be applied
        // afterwards, as onViewStateRestored does.
        final LinearLayoutManager llm = new LinearLayoutManager(requireContext());
        videoList.setLayoutManager(llm);
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setVerticalScrollBarEnabled(true);
        videoList.setAdapter(adapter);
        videoList.setEmptyView(emptyView);
    }

    /**
     * Only the first work info counts. Progress stays visible until getState().isFinished() is true, then
     * posts are reloaded from storage.
     */
    private void onRefreshResult(RecentVideoViewModel viewModel, List<WorkInfo> workItems){
        // A null or empty list, as before any tagged work exists, leaves the progress bar as it
        // is.
        if (workItems != null && !workItems.isEmpty()){
            WorkInfo workItem = workItems.get(0);
            if (!workItem.getState().isFinished()){
                showProgress();
            } else {
                hideProgress();
                viewModel.loadPosts();
            }
        }
    }

    public final void showProgress() {
        // The null check keeps this safe to call when the layout has no progress_bar view.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    private void submitList(PagedList posts) {
        // A null page list is ignored, so the adapter keeps whatever it already shows.
        if (posts == null) return;

        if (adapter != null) {
            adapter.addListChangedListener(posts);
        }
    }
}
