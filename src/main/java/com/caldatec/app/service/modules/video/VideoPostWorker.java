/*
 * Fetches one page of video posts for a module in a background job and caches them as ViewOption
 * rows. The two schedule methods enqueue a one-time run of this worker, unique per module and per
 * mode, and pass the module id, category id and whether the run is a load-more. doWork reads from
 * Blogger when both a Blogger link and id are configured, otherwise from WordPress, and converts
 * the page through saveFeedVideos or saveWordpressVideos. Paging state is shared through
 * AppPreferences: the Blogger next-page token and the WordPress page number. The module's loading
 * flag is cleared on every exit.
 */
package com.caldatec.app.service.modules.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewOption;
import app.feed.HtmlUtils;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import app.net.api.posts.WordPressFeedClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

public class VideoPostWorker extends Worker {
	public VideoPostWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * Enqueues a load-more run for the bundle's module; the bundle must carry "module_id" and
	 * "cat_id", which doWork reads back from the input data.
	 */
	public static void scheduleLoadMore(Context context, Bundle bundle) {
		int mid = bundle.getInt("module_id");
		String catId = bundle.getString("cat_id");

		Data data = new Data.Builder()
				.putInt("module_id", mid)
				.putString("cat_id", catId)
				.putBoolean("is_load_more", true)
				.build();

		String tag = "load_more_work" + mid;

		OneTimeWorkRequest workTask = new OneTimeWorkRequest
				.Builder(VideoPostWorker.class)
				.setInputData(data)
				.addTag(tag)
				.build();

		// KEEP drops this request while unique work of the same name is still pending or running.
		// Module 4, for example, can have only one "name_load_more_work4" at a time, independent
		// of its refresh work.
		WorkManager.getInstance(context).beginUniqueWork("name_load_more_work" + mid, ExistingWorkPolicy.KEEP, workTask).enqueue();
	}

	/**
	 * Enqueues a first-page run with is_load_more false; it runs under a separate unique name, so
	 * it does not block and is not blocked by a pending load-more.
	 */
	public static void schedulePostRefresh(Context context, Bundle bundle) {
		int mid = bundle.getInt("module_id");
		String catId = bundle.getString("cat_id");

		Data data = new Data.Builder()
				.putInt("module_id", mid)
				.putString("cat_id", catId)
				.putBoolean("is_load_more", false)
				.build();

		String tag = "post_refresh_work" + mid;

		OneTimeWorkRequest workTask = new OneTimeWorkRequest
				.Builder(VideoPostWorker.class)
				.setInputData(data)
				.addTag(tag)
				.build();

		WorkManager.getInstance(context).beginUniqueWork("name_post_refresh_work" + mid, ExistingWorkPolicy.KEEP, workTask).enqueue();
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		final Context context = getApplicationContext();
		// Defaults to -1 when the input data lacks a module id; the catch below still uses this
		// value to clear the loading flag.
		int mid = getInputData().getInt("module_id", -1);
		// Every failure path returns this data, so observers can tell a failed run by
		// is_has_failed being true.
		Data failErrData = new Data.Builder().putBoolean("is_has_failed", true).build();

		// Any exception in this block, such as a network error from execute(), becomes a failure
		// result after the loading flag is cleared.
		try {

			CacheRepository cacheRepository = ((MyApplication)context).getRepository();
			String catId = getInputData().getString("cat_id");
			String orderBy = cacheRepository.getMediaRefById(mid).orderBy;
			boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

			String bloggerPostLink = "";
			String bloggerId = "";
			String bloggerApiKey = "";
			String wpSite = "";
			// Page size defaults to 15 and is raised to the configured value only when that is
			// larger. A configured 10 gives 15, and 20 gives 20.
			int perPage = 15;

			VideoModuleConfig videoConfig = AppUtils.getVideoModuleConfig(context);
			if (videoConfig != null) {
				bloggerPostLink = videoConfig.bloggerLink;
				bloggerId = videoConfig.bloggerId;
				bloggerApiKey = AppRemoteConfig.getBloggerApiKey();

				wpSite = videoConfig.wordpressSite;

				int wpPost = videoConfig.postsPerPage;
				perPage = (wpPost >= 15) ? wpPost : 15;
			}

			// Blogger is used only when both the link and the id are non-blank after trimming;
			// otherwise the WordPress branch runs with wpSite.
			boolean isUseBlogger = !TextUtils.isEmpty(bloggerPostLink.trim()) &&
					!TextUtils.isEmpty(bloggerId.trim());

			if (isUseBlogger) { // [params] Use Blogger
				String nextPageToken = AppPreferences.getBloggerVideoNextPageTokenAt(context, mid);

				Response<BloggerPostList> response = null;

				// A load-more request is sent only when a token is stored, and a first-page
				// request only when none is stored. When neither request is sent, response stays
				// null and the else branch below returns failure.
				if (isLoadMore) {
					if (!TextUtils.isEmpty(nextPageToken)) {
						response = BloggerClient
								.getService().getPostsPage(bloggerId, catId, orderBy, nextPageToken, perPage, bloggerApiKey)
								.execute();
					}
				} else {
					if (TextUtils.isEmpty(nextPageToken)) {
						response = BloggerClient
								.getService().getPosts(bloggerId, catId, orderBy, perPage, bloggerApiKey)
								.execute();
					}
				}

				if (response != null && response.isSuccessful()) {
					BloggerPostList bloggerPostList = response.body();

					if (bloggerPostList != null) {
						List<BloggerPost> items = bloggerPostList.items;

						if (items != null && !items.isEmpty()) {
							String nextPageTokenUrl = bloggerPostList.nextPageToken;

							// The token is saved before the posts are stored, so the next
							// load-more continues from this page even if some posts fail to
							// convert.
							updateStoredLink(context, mid, nextPageTokenUrl);

							// A first page replaces the module's posts, so one asked for twice (the
							// list, emptied by a refresh, can report it again) is listed once.
							if (!isLoadMore) {
								cacheRepository.deleteViewOptionById(mid);
							}
							saveFeedVideos(cacheRepository, bloggerPostList.items, mid);
						}
					}
				} else {
					AppPreferences.setCurrentVideoPageLoadingAt(context, mid, false);
					return ListenableWorker.Result.failure(failErrData);
				}
			} else { // [params] Use WordPress

				// WordPress pages start at 1, and a load-more asks for the stored page plus one.
				// With stored page 2, it requests page 3.
				int pageNumber = 1;
				if (isLoadMore) {
					pageNumber = pageNumber + AppPreferences.getWpVideoPageNumberAt(context, mid);
				}

				Response<List<Post>> response = WordPressFeedClient.getService(context)
						.listPostsInCategories(catId, wpSite, orderBy, pageNumber, perPage).execute();

				if (response.isSuccessful()) {
					List<Post> postList = response.body();
					if (postList != null && !postList.isEmpty()) {
						if (isLoadMore) {
							// The new page number is stored only after a successful, non-empty
							// load-more, so a failed or empty page is asked for again next time.
							AppPreferences.setWpVideoPageNumberAt(context, mid, pageNumber);
						}

						// As on Blogger, a first page replaces the module's posts.
						if (!isLoadMore) {
							cacheRepository.deleteViewOptionById(mid);
						}
						saveWordpressVideos(cacheRepository, postList, mid);
					}
				} else {
					AppPreferences.setCurrentVideoPageLoadingAt(context, mid, false);
					return ListenableWorker.Result.failure(failErrData);
				}
			}

		} catch (Exception e) {
			AppPreferences.setCurrentVideoPageLoadingAt(context, mid, false);
			return ListenableWorker.Result.failure(failErrData);
		}

		// Reached after a successful response, including one with no items; nothing is deleted or
		// inserted in that case, yet the run still succeeds.
		AppPreferences.setCurrentVideoPageLoadingAt(context, mid, false);
		return ListenableWorker.Result.success();
	}

	/**
	 * Stores the token returned with a Blogger page. An empty token clears the stored one, which
	 * stops later load-more runs from sending requests. A token equal to the stored one, ignoring
	 * case, is not written again.
	 */
	public final void updateStoredLink(@NonNull Context context, int mid, String nextPageTokenUrl) {
		String currentPageToken = AppPreferences.getBloggerVideoNextPageTokenAt(context, mid);
		if (!TextUtils.isEmpty(nextPageTokenUrl)) {
			if (!currentPageToken.equalsIgnoreCase(nextPageTokenUrl)) {
				AppPreferences.setBloggerVideoNextPageTokenAt(context, mid, nextPageTokenUrl);
			}
		} else {
			AppPreferences.setBloggerVideoNextPageTokenAt(context, mid, "");
		}
	}

	/**
	 * Converts WordPress posts into ViewOption rows and inserts them in one batch. Each post is
	 * converted inside its own try, so a post that throws is skipped and the rest are kept.
	 */
	public final void saveWordpressVideos(final CacheRepository cacheRepository, List<Post> data, int mid) {
		List<ViewOption> optionsList = new ArrayList<>();

		for (Post map : data) {
			try {
				ViewOption option = new ViewOption();

				String title = map.title.rendered;
				String pubDate = map.date;
				long dateTimestamp = DateUtils2.toMillis(pubDate, false);

				String content = map.content.rendered;
				String strippedHtml = HtmlUtils.toPlainText(content);

				// The video JSON is taken from the raw HTML, but the first image is taken from the
				// plain-text version of the content.
				String videoElement = HtmlUtils.extractVideoJson(content);
				String imageSrc = HtmlUtils.extractFirstImage(strippedHtml);

				// if it provides an image from site featuredMediaUrl!
				if (TextUtils.isEmpty(imageSrc) &&
						!TextUtils.isEmpty(map.featuredMediaUrl)) {

					// Lower-casing makes the extension test case-insensitive: "photo.JPG?w=300"
					// contains ".jpg" and is accepted. The original-case URL is stored.
					String mediaUrl = map.featuredMediaUrl.toLowerCase(Locale.US);
					if (mediaUrl.contains(".jpg") ||
							mediaUrl.contains(".jpeg") ||
							mediaUrl.contains(".png") ||
							mediaUrl.contains(".gif")) {

						imageSrc = map.featuredMediaUrl;
					}
				}

				// The raw JSON is stored even when it fails to parse below, so the row still
				// carries whatever the post embedded.
				String videoJson = videoElement;
				String videoDuration = "";
				String videoPosterSrc = "";
				boolean videoIsRemoteUrl = false;
				boolean videoHasLink = false;
				String videoLink = "";

				// json
				if (!TextUtils.isEmpty(videoElement)) {
					// A parse error is swallowed here, leaving the defaults above in place and
					// letting the post be saved from its HTML alone.
					try {
						Gson gson = new Gson();
						VideoItem videoItem = gson.fromJson(videoElement, VideoItem.class);
						if (videoItem != null) {

							// The embedded title is used only when the post's own title is empty.
							if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
								title = videoItem.title;
							}

							if (!TextUtils.isEmpty(videoItem.duration)) {
								videoDuration = videoItem.duration;
							}

							// Optional: video details
							VideoDetails vd = videoItem.details;
							if (vd != null) {

								// Poster
								if (!TextUtils.isEmpty(vd.poster)) {
									videoPosterSrc = vd.poster;
								}

								// The image from the details is used only if neither the content
								// nor the featured media supplied one.
								if (TextUtils.isEmpty(imageSrc) &&
										!TextUtils.isEmpty(vd.image)) {
									imageSrc = vd.image;
								}

								videoIsRemoteUrl = vd.isRemoteUrl;

								if (!TextUtils.isEmpty(vd.link)) {
									videoHasLink = true;
									videoLink = vd.link;
								}

								// clean description
								if (!TextUtils.isEmpty(vd.description)) {
									String clean = vd.description;
									if (!TextUtils.isEmpty(clean)) {

										// drop matching elements before taking the body html
										Document jDocA1 = org.jsoup.Jsoup.parse(clean, "", org.jsoup.parser.Parser.htmlParser());
										// Removes block elements that have no text and contain no
										// image, frame, video or embed. For example,
										// "<p></p><p>Hi</p>" becomes "<p>Hi</p>", and a div that
										// holds only an img is kept.
										for (Element j : jDocA1.select("*")) {
											if (j != null) {
												if (j.isBlock() && !j.hasText() && j.select("img, iframe, video, embed, object").isEmpty()) {
													j.remove();
												}
											}
										}

										Document div = jDocA1;
										clean = div.body().html();
									}

									// When the description is present, its cleaned HTML replaces
									// the plain text as the stored content; an empty result keeps
									// the plain text.
									if (!TextUtils.isEmpty(clean)) {
										strippedHtml = clean;
									}
								}
							}

						}
					} catch (Exception ignored) {
					}
				}

				// save
				if (TextUtils.isEmpty(videoPosterSrc) && !TextUtils.isEmpty(imageSrc)) {
					// With no poster from the details, the chosen image serves as the poster, so
					// image, thumbnail and poster can all hold the same URL.
					videoPosterSrc = imageSrc;
				}

				String categories = "";
				if (map.categories != null && !map.categories.isEmpty()) {
					// Category ids are stored as comma-separated text, so a list of 3 and 7
					// becomes "3,7".
					categories = TextUtils.join(",", map.categories);
				}

				String tags = "";
				if (map.tags != null && !map.tags.isEmpty()) {
					tags = TextUtils.join(",", map.tags);
				}

				option.postId = String.valueOf(map.id);
				option.moduleId = mid;
				option.title = title;
				option.date = map.date;
				option.timestamp = dateTimestamp;
				option.content = strippedHtml;
				option.format = map.format;
				option.duration = videoDuration;
				option.poster = videoPosterSrc;
				option.image = imageSrc;
				option.thumbnail = imageSrc;
				option.videoLink = videoLink;
				option.videoJson = videoJson;
				option.link = map.link;
				option.categories = categories;
				option.tags = tags;
				// The flags are stored as 1 or 0 rather than as booleans.
				option.remoteUrl = (videoIsRemoteUrl) ? 1 : 0;
				option.hasLink = (videoHasLink) ? 1 : 0;
				option.updatedAt = System.currentTimeMillis();

				optionsList.add(option);

			} catch (Exception ignored) {
			}
		}

		// If every post was skipped, nothing is inserted.
		if (!optionsList.isEmpty()) {
			cacheRepository.insertViewOptions(optionsList);
		}
	}

	/**
	 * Does the same conversion as saveWordpressVideos for Blogger posts, with these differences:
	 * the format is always "video", labels become the categories, tags are always empty, and the
	 * post URL is the link. It has no featured-media fallback, so the image comes only from the
	 * content or from the video details.
	 */
	public final void saveFeedVideos(final CacheRepository cacheRepository, List<BloggerPost> data, int mid) {
		List<ViewOption> optionsList = new ArrayList<>();

		for (BloggerPost map : data) {
			try {
				ViewOption option = new ViewOption();

				String title = map.title;
				String pubDate = map.published;
				long dateTimestamp = DateUtils2.toMillis(pubDate, false);

				String content = map.content;
				String strippedHtml = HtmlUtils.toPlainText(content);

				String videoElement = HtmlUtils.extractVideoJson(content);
				String imageSrc = HtmlUtils.extractFirstImage(strippedHtml);

				String videoJson = videoElement;
				String videoDuration = "";
				String videoPosterSrc = "";
				boolean videoIsRemoteUrl = false;
				boolean videoHasLink = false;
				String videoLink = "";

				// json
				if (!TextUtils.isEmpty(videoElement)) {

					try {
						Gson gson = new Gson();
						// When Gson throws on malformed JSON, the inner catch keeps the defaults
						// and the post is still saved.
						VideoItem videoItem = gson.fromJson(videoElement, VideoItem.class);
						if (videoItem != null) {

							if (TextUtils.isEmpty(title) &&
									!TextUtils.isEmpty(videoItem.title)) {
								title = videoItem.title;
							}

							if (!TextUtils.isEmpty(videoItem.duration)) {
								videoDuration = videoItem.duration;
							}

							// Optional: video details
							VideoDetails vd = videoItem.details;
							if (vd != null) {

								// Poster
								if (!TextUtils.isEmpty(vd.poster)) {
									videoPosterSrc = vd.poster;
								}

								if (TextUtils.isEmpty(imageSrc) &&
										!TextUtils.isEmpty(vd.image)) {
									imageSrc = vd.image;
								}

								videoIsRemoteUrl = vd.isRemoteUrl;

								if (!TextUtils.isEmpty(vd.link)) {
									videoHasLink = true;
									videoLink = vd.link;
								}

								// clean description
								if (!TextUtils.isEmpty(vd.description)) {
									String clean = vd.description;
									if (!TextUtils.isEmpty(clean)) {

										// drop matching elements before taking the body html
										Document jDocA1 = org.jsoup.Jsoup.parse(clean, "", org.jsoup.parser.Parser.htmlParser());
										// This applies the same rule as the WordPress path: only
										// blocks that are empty of both text and media are dropped
										// before the body HTML is taken.
										for (Element j : jDocA1.select("*")) {
											if (j != null) {
												if (j.isBlock() && !j.hasText() && j.select("img, iframe, video, embed, object").isEmpty()) {
													j.remove();
												}
											}
										}

										Document div = jDocA1;
										clean = div.body().html();
									}

									if (!TextUtils.isEmpty(clean)) {
										strippedHtml = clean;
									}
								}
							}

						}
					} catch (Exception ignored) {
					}
				}

				// save
				if (TextUtils.isEmpty(videoPosterSrc) && !TextUtils.isEmpty(imageSrc)) {
					videoPosterSrc = imageSrc;
				}

				String categories = "";
				if (map.labels != null && !map.labels.isEmpty()) {
					categories = TextUtils.join(",", map.labels);
				}

				String tags = "";

				// Blogger ids are already strings, so unlike the WordPress path no conversion is
				// needed.
				option.postId = map.id;
				option.moduleId = mid;
				option.title = title;
				option.date = map.published;
				option.timestamp = dateTimestamp;
				option.content = strippedHtml;
				option.format = "video";
				option.duration = videoDuration;
				option.poster = videoPosterSrc;
				option.image = imageSrc;
				option.thumbnail = imageSrc;
				option.videoLink = videoLink;
				option.videoJson = videoJson;
				option.link = map.url;
				option.categories = categories;
				option.tags = tags;
				option.remoteUrl = (videoIsRemoteUrl) ? 1 : 0;
				option.hasLink = (videoHasLink) ? 1 : 0;
				option.updatedAt = System.currentTimeMillis();

				optionsList.add(option);

			} catch (Exception ignored) {
			}
		}

		if (!optionsList.isEmpty()) {
			cacheRepository.insertViewOptions(optionsList);
		}
	}
}
