/*
 * Builds a video post detail screen: onCreateView binds the views, then onViewCreated reads the
 * title, content and stream arguments, fills the expandable title and picks which of the download,
 * epg and twitter containers to show. The stream data is a JSON string parsed into a VideoItem by
 * each call that needs it, and the getters and predicates fall back to "" or false when that parse
 * gives nothing. Subclasses pass the related-posts adapter to setupRelatedList and drive the
 * progress hooks, which only toggle views bound in onCreateView.
 */
package app.ui.entry.detail2;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.ui.view.ExpandableTextView;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.model.video.VideoItem;
import app.ui.fragments.GatedFragment;
import app.util.AppUtils;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public abstract class VideoPostDetailFragment extends GatedFragment {

	public RecyclerEmptyErrorView relatedPostsView;
	public RelativeLayout loadMoreButton;
	public ProgressBar loadMoreProgressBar;
	public ExpandableTextView titleView;
	public ImageView toggleMoreImage;
	public LinearLayout loadMoreTextContainer;
	public ProgressBar progressBar;
	public TextView relatedTitleView;
	/**
	 * JSON text of the video item from the x_stream_data argument; null when the argument is
	 * absent.
	 */
	public String streamData;
	/**
	 * Argument flag; the container logic also checks the parsed item's own iframe source.
	 */
	public boolean isIframe;
	public boolean isWeb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View innerView = inflater.inflate(R.layout.fragment_video_post_detail, container, false);
		relatedPostsView = innerView.findViewById(R.id.relatedVideoPostList);
		relatedTitleView = innerView.findViewById(R.id.relatedVideoPostTitle);
		titleView = innerView.findViewById(R.id.videoPostTitle);
		toggleMoreImage = innerView.findViewById(R.id.toggleMoreImgBtn);
		loadMoreTextContainer = innerView.findViewById(R.id.loadMoreTextIcon);
		loadMoreButton = innerView.findViewById(R.id.loadMoreButton);
		loadMoreProgressBar = innerView.findViewById(R.id.loadMoreBar);
		progressBar = innerView.findViewById(R.id.progress);
		return innerView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String title = requireArguments().getString("title", "");
		String content = requireArguments().getString("content", "");
		streamData = requireArguments().getString("x_stream_data");
		isIframe = requireArguments().getBoolean("is_iframe", false);
		isWeb = requireArguments().getBoolean("is_web", false);
		titleView.setInterpolator(new OvershootInterpolator());
		titleView.setOnClickListener(this::onTitleClicked);
		toggleMoreImage.setOnClickListener(this::onToggleClicked);
		SpannableStringBuilder builder = AppUtils.buildStyledText(requireActivity(), title, content);
		// buildStyledText may return null; then the title is parsed as HTML and only its plain
		// text is shown, so no tags appear.
		if (null != builder) {
			titleView.setText(builder);
		} else {
			titleView.setText(Jsoup.parse(title, "", Parser.htmlParser()).text());
		}
		// Runs last because it reads streamData, isWeb and isIframe, which are set above.
		updateContainerVisibility(view);
	}

	private void onTitleClicked(View view) {
		toggleExpanded();
	}

	private void onToggleClicked(View view) {
		toggleExpanded();
	}

	public final String getSummary(VideoItem video){
		if (hasValidData(video)) {
			String summary = video.xData.summary;
			// A whitespace-only summary trims to "", which updateContainerVisibility treats as no
			// summary.
			return !TextUtils.isEmpty(summary) ? summary.trim() : "";
		}
		return "";
	}

	/**
	 * The stream's EPG address, which the epg button opens; "" when there is none.
	 */
	public final String getEpgUrl(VideoItem video) {
		if (hasValidData(video)) {
			String epgUrl = video.xData.epgUrl;
			return !TextUtils.isEmpty(epgUrl) ? epgUrl.trim() : "";
		}
		return "";
	}

	public final String getDescription(VideoItem video) {
		if (hasValidData(video)) {
			String description = video.xData.description;
			return !TextUtils.isEmpty(description) ? description.trim() : "";
		}
		return "";
	}


	 public VideoItem parseVideoPost(){
		 VideoItem videoItem = null;
		 // Parsed fresh on each call; a malformed string throws, the exception is swallowed and
		 // null is returned, which hasValidData turns into the "" and false defaults.
		 try {
			 videoItem = new Gson().fromJson(streamData,VideoItem.class);
		 }catch (Exception th){
		 }
		return videoItem;
	}


	/**
	 * Shows exactly one of the three containers. Download shows when not private, epg when private
	 * with an EPG address, twitter when private without one. Example: download disabled and
	 * EPG address "x" gives epg only.
	 */
	public final void updateContainerVisibility(View view) {
		LinearLayout downloadContainer = view.findViewById(R.id.downloadContainer);
		LinearLayout epgContainer = view.findViewById(R.id.epgContainer);
		LinearLayout twitterContainer = view.findViewById(R.id.twitterContainer);
		VideoItem videoItem = parseVideoPost();
		// This local comes from the item's iframe source and shadows the isIframe field; the
		// condition below uses both.
		boolean isIframe = isIframeContent(videoItem);
		// download is hidden when disabled, or for web/iframe content without a summary
		boolean isPrivateContent = !shouldShowDownload(videoItem) || ((isWeb || this.isIframe || isIframe) && TextUtils.isEmpty(getSummary(videoItem)));
		boolean isStreamContent = !TextUtils.isEmpty(getEpgUrl(videoItem));
		downloadContainer.setVisibility(isPrivateContent ? View.GONE:View.VISIBLE);
		epgContainer.setVisibility(isStreamContent && isPrivateContent ? View.VISIBLE:View.GONE);
		twitterContainer.setVisibility(!isPrivateContent || isStreamContent ? View.GONE : View.VISIBLE);

	}

	public final boolean hasValidData(VideoItem videoItem){
		return videoItem!=null && videoItem.xData!=null;
	}

	public final boolean isLocked(VideoItem videoItem){
		// A missing miscFlags object counts as unlocked; only a true hideDownloadButton locks.
		return hasValidData(videoItem) && videoItem.xData.miscFlags!=null && videoItem.xData.miscFlags.hideDownloadButton;
	}
	public final boolean isIframeContent(VideoItem videoItem){
		return hasValidData(videoItem) && !TextUtils.isEmpty(videoItem.xData.iframeSrc);
	}

	public final boolean shouldShowDownload(VideoItem videoItem){
		// Both the remote config switch and the item's own flag must allow the download.
		return AppRemoteConfig.isShowDownloadButton() && !isLocked(videoItem);
	}





	public void showLoading() {
		// Each view is null-checked, so calls made before onCreateView do nothing.
		if (null != loadMoreButton) {
			loadMoreButton.setEnabled(false);
		}
		if (null != loadMoreProgressBar) {
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
		if (null != loadMoreTextContainer) {
			loadMoreTextContainer.setVisibility(View.GONE);
		}
	}


	public void showContent() {
		if (null != loadMoreButton) {
			loadMoreButton.setEnabled(true);
		}
		if (null != loadMoreProgressBar) {
			loadMoreProgressBar.setVisibility(View.GONE);
		}
		if (null != loadMoreTextContainer) {
			loadMoreTextContainer.setVisibility(View.VISIBLE);
		}
	}


	public void hideProgress() {
		if (null != progressBar) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setupRelatedList(RecyclerView.Adapter relatedPostsViewAdapter) {
		// Uses views bound in onCreateView, so it must be called after the view exists; the list
		// gets the title and load-more button views and no error view.
		relatedPostsView.setLayoutManager(new LinearLayoutManager(requireContext()));
		relatedPostsView.setItemAnimator(new DefaultItemAnimator());
		relatedPostsView.setAdapter(relatedPostsViewAdapter);
		relatedPostsView.setRecommendedTitleView(relatedTitleView);
		relatedPostsView.setLoadMoreButtonView(loadMoreButton);
		relatedPostsView.setErrorView(null);
	}

	public final void toggleExpanded() {
		// The arrow rotation follows the title state: 180 degrees while expanded, 0 while
		// collapsed.
		if (titleView.isExpanded()) {
			titleView.collapse();
			toggleMoreImage.setRotation(0f);
		}else {
			titleView.expand();
			toggleMoreImage.setRotation(180f);
		}

	}

	/*
	 * The progress hooks under the names the related lists call them: the refresh progress is the
	 * list's progress bar, the load-more progress the bar on the load-more button.
	 */

	public void showRefreshProgress() {
		showProgress();
	}

	public void hideRefreshProgress() {
		hideProgress();
	}

	public void showLoadMoreProgress() {
		showLoading();
	}

	public void hideLoadMoreProgress() {
		// Ending a load-more re-enables the button and brings back its text.
		showContent();
	}
}
