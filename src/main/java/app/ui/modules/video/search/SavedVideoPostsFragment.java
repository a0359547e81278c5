/*
 * Shows a vertical list of saved video posts and routes a tapped post to a video or plain detail
 * screen. onCreateView inflates the layout and creates a PostAdapter. onViewCreated attaches that
 * adapter to the list, gets SavedVideoViewModel, and either loads posts or requests a refresh,
 * based on a stored flag. From then on two view-lifecycle observers do the work: one submits each
 * paged list to the adapter, and one watches the work tagged for the saved refresh, showing
 * progress while it runs and reloading posts when it ends. The list's scroll state is saved and
 * restored under a fixed bundle key.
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

import app.cache.feed.view.ViewCompact;
import app.ui.fragments.GatedFragment;
import app.ui.video.post.PostAdapter;
import app.video.viewmodel.SavedVideoViewModel;
import app.util.AppUtils;
import app.util.AppPreferences;

import java.util.List;

public class SavedVideoPostsFragment extends GatedFragment implements PostAdapter.PostClickListener {


    /**
     * Filled in by onCreateView; they are null before that, hence the null checks in the state
     * callbacks and the progress helpers.
     */
    public ProgressBar progressBar;
    public View emptyView;
    public RecyclerEmptyErrorView videoList;
    /**
     * Built in onCreateView with this fragment as its PostClickListener, and attached to the list
     * in setupList.
     */
    public PostAdapter adapter;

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
            // The empty-state icon is replaced only when the inflated layout contains empty_icon.
            icon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_television_play_24dp));
        }

        adapter = new PostAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written until setupList has given the list a layout manager.
        if (videoList != null && videoList.getLayoutManager() != null){
            Parcelable listState = videoList.getLayoutManager().onSaveInstanceState();
            // Read back under the same key in onViewStateRestored.
            outState.putParcelable("parcelable.recycler.layout", listState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before observation starts, so the first submitted list lands in
        // a list that is already wired.
        setupList(adapter);

        // Fragment-scoped, so the same view model instance is handed back while this fragment
        // exists.
        SavedVideoViewModel viewModel = new ViewModelProvider(this).get(SavedVideoViewModel.class);
        // If the saved feed is already marked as refreshed, posts are loaded directly; otherwise
        // refreshPosts is called, and the observer in observeData loads posts once the tagged work
        // is finished.
        if (AppPreferences.isSavedVideoRefreshed(requireContext())){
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
     * Builds the extras shared by the detail activities and the favorite dialog. web and iframe
     * count as true only at exactly 1, so web 1 with iframe 0 gives is_web true and is_iframe
     * false.
     */
    public final Bundle toBundle(ViewCompact post){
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
     * Exceptions from adapter.getItem are printed and reported as null, which the click handlers
     * take as "ignore this tap".
     */
    public final ViewCompact getItem(int position) {
        ViewCompact postItem = null;
        try {
            postItem = adapter.getItem(position);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return postItem;
    }
    @Override
    public void onItemClick(int position) {

        ViewCompact post = getItem(position);
        if (post == null) return;

        Bundle bundle = toBundle(post);

        // The bundle travels twice: as the i_bundle extra and as launchClassWithGate's own
        // argument, together with the inherited goHome flag.
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);// for video
        intent.putExtra("is_go_home", goHome);

        // The format check ignores case. A video post flagged web or iframe opens the YouTube
        // screen when isYoutubeUrl matches its videoUrl and the web screen otherwise, and an
        // unflagged video post opens the Exo screen. Any other format opens PostDetailActivity;
        // for example, format "article" goes there whatever its flags.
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

        ViewCompact post = getItem(position);
        if (post == null) return;

        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        FavoriteFragment dialogFragment = FavoriteFragment.newInstance(toBundle(post));
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());

    }
    public final void observeData(SavedVideoViewModel viewModel) {
        // Tying both observers to the view lifecycle owner removes them with the view, so a
        // recreated view does not add duplicates.
        viewModel.getPosts().observe(getViewLifecycleOwner(), this::submitList);
        // Only work tagged exactly saved_video_post_refresh_work reaches onRefreshResult.
        viewModel.getWorkInfosByTag("saved_video_post_refresh_work").observe(getViewLifecycleOwner(), workItems -> {
            onRefreshResult(viewModel, workItems);
        });
    }
    public final void setupList(RecyclerView.Adapter adapter) {
        // A new layout manager replaces any earlier one, which is why restoring scroll state waits
        // until onViewStateRestored.
        final LinearLayoutManager llm = new LinearLayoutManager(requireContext());
        videoList.setLayoutManager(llm);
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setVerticalScrollBarEnabled(true);
        videoList.setAdapter(adapter);
        videoList.setEmptyView(emptyView);
    }

    /**
     * Only the first work info is read. While getState().isFinished() is false the spinner shows; once true,
     * it hides and posts reload.
     */
    private void onRefreshResult(SavedVideoViewModel viewModel, List<WorkInfo> workItems){
        // Without any work info, for example before this tag was ever used, the progress bar is
        // left unchanged.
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
        // Guarded so it does nothing when the layout has no progress_bar view.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    private void submitList(PagedList posts) {
        // Null lists are skipped, and the adapter keeps its current content.
        if (posts == null) return;

        if (adapter != null) {
            adapter.submitList(posts);
        }
    }
}
