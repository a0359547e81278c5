/*
 * Runs the launch sequence behind a loading screen. onCreate hands the activity to a StartupTask,
 * which resets stored preferences and cached tables on a background executor. It then returns to
 * the UI thread to schedule feed sync and leave for the next screen. When the stored preference
 * asks for user data consent, consent info is refreshed first and the consent form may be shown.
 * Consent results and errors all lead to openMainOrDeepLink, which opens a launchURL extra or the
 * main activity and finishes this screen. An IP JSON request started during the reset is not
 * awaited, so it can complete after navigation.
 */
package com.caldatec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.model.category.Feed;
import app.cache.model.category.PageState;
import app.cache.feed.FeedItemBadge;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FeedItemStats;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.util.TaskExecutors;

import com.caldatec.app.service.feed.FeedPeriodicSyncWorker;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.exception.ConsentManagerException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"unused"})
public class StartActivity extends AppCompatActivity {

    // Holds the activity only through a weak reference, so each entry point re-reads it and stops
    // when it is null or finishing.
    public static class StartupTask {

        public final WeakReference<StartActivity> activityRef;

        public StartupTask(StartActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Called from onCreate on the UI thread; an exception while starting the background work
         * is swallowed, which leaves the loading screen up.
         */
        public void startPreparation() {
            try {
                StartActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A fresh executor set is created on each call. The reset and the hand-off to
                // navigation run on its disk executor, off the UI thread.
                TaskExecutors executors = new TaskExecutors();
                executors.getDiskExecutor().execute(() -> {
                    prepareAndNavigate(activity);
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * prepareAppData finishes its resets before returning, so navigation begins only after
         * preferences and tables have been reset.
         */
        private void prepareAndNavigate(StartActivity activity) {
            // prepareAppData catches its own exceptions, so a failed reset still goes on to the
            // finishing check and navigation.
            try {
                prepareAppData();

                // Checked again after the long reset, since the user may have left the screen
                // while it ran; navigation from a finishing activity is skipped.
                if (activity.isFinishing()) {
                    return;
                }

                // navigateNext starts activities and consent UI, so it is posted to the UI thread
                // rather than called from the disk executor.
                activity.runOnUiThread(this::navigateNext);
            } catch (Exception ignored) {
            }
        }

        /**
         * The part on this thread resets remote config, UI preferences and list positions. Token,
         * paging and table resets follow on the same thread before it returns.
         */
        public final void prepareAppData() {
            try {

                // Without a live activity there is no context to read, so nothing at all is reset.
                StartActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                final Context context = activity.getApplicationContext();

                // The application context must be a MyApplication. A ClassCastException here lands
                // in the outer catch and skips every reset below.
                final CacheRepository repository = ((MyApplication) context).getRepository();

                AppRemoteConfig.fetchRemoteConfig(context);
                AppPreferences.setHasPremium(context, false);
                AppPreferences.setNavigationSelectedItem(context, R.id.nav_home);
                AppPreferences.setPopupAppRater(context, true);
                AppPreferences.setPopupAppNewUpdateDialog(context, true);
                AppPreferences.getEntryLayoutType(context);
                AppPreferences.setTemporaryHideBanner(context, false);

                // Each subcategory id gets its feed refresh flag cleared and its saved list
                // position set to 0. For example, ids 3 and 7 both end at position 0 and not
                // refreshed. A null or empty list skips the loop.
                List<Feed> subCategories = repository.getAllSubCategories();

                if (subCategories != null && !subCategories.isEmpty()) {
                    for (Feed category : subCategories) {
                        final int childId = category.id;
                        AppPreferences.setFeedRefreshedAt(context, childId, false);
                        AppPreferences.setCurrentListPositionFeedAt(context, childId, 0);
                    }
                }

                // The same reset is applied to top-level categories, keyed by each PageState id
                // through the category variants of the preferences.
                List<PageState> parentCategories = repository.getAllCategories();

                if (parentCategories != null && !parentCategories.isEmpty()) {
                    for (PageState category : parentCategories) {
                        final int childId = category.id;
                        AppPreferences.setCategoryRefreshedAt(context, childId, false);
                        AppPreferences.setCurrentListPositionCatAt(context, childId, 0);
                    }
                }

                // A failure from here on skips the remaining steps, including the table clears and
                // the IP request. The preference resets already written above are not undone.
                try {
                    // Runs on a background thread.

                    AppPreferences.setModuleApiBaseUrl(context, "");
                    // The auth token and the search and related paging state return to their
                    // start: next-page tokens are set empty, page numbers to 1, and refreshed or
                    // searching flags to false.
                    AppPreferences.setAuthAccessToken(context, "");
                    AppPreferences.setBloggerVideoNextPageTokenSearch(context, "");
                    AppPreferences.setWpVideoPageNumberSearch(context, 1);
                    AppPreferences.setBloggerMubNextPageTokenSearch(context, "");
                    AppPreferences.setWpMubPageNumberSearch(context, 1);
                    AppPreferences.setBloggerMuvNextPageTokenSearch(context, "");
                    AppPreferences.setWpMuvPageNumberSearch(context, 1);
                    AppPreferences.setBloggerVideoNextPageTokenRelated(context, "");
                    AppPreferences.setWpVideoPageNumberRelated(context, 1);
                    AppPreferences.setBloggerMubNextPageTokenRelated(context, "");
                    AppPreferences.setWpMubPageNumberRelated(context, 1);
                    AppPreferences.setBloggerMuvNextPageTokenRelated(context, "");
                    AppPreferences.setWpMuvPageNumberRelated(context, 1);
                    AppPreferences.setBloggerNextPageTokenRelated(context, "");
                    AppPreferences.setWordpressPageNumberRelated(context, 1);
                    AppPreferences.setRecentVideoRefreshed(context, false);
                    AppPreferences.setSavedVideoRefreshed(context, false);
                    AppPreferences.setRecentMubRefreshed(context, false);
                    AppPreferences.setSavedMubRefreshed(context, false);
                    AppPreferences.setRecentMuvRefreshed(context, false);
                    AppPreferences.setSavedMuvRefreshed(context, false);
                    AppPreferences.setYoutubeKindsUpdated(context, false);
                    AppPreferences.setYoutubeNextPageToken(context, "");
                    AppPreferences.setYoutubeSearching(context, false);

                    // Every stored link under the sub_module_video name gets per-link paging
                    // reset: token set empty, page number 1, loading flag off.
                    List<FeedItemLink> videoTypes = repository.getItemsByName("sub_module_video");

                    if (videoTypes != null && !videoTypes.isEmpty()) {

                        for (FeedItemLink videoType : videoTypes) {

                            final int siteLinkId = videoType.id;

                            AppPreferences.setBloggerVideoNextPageTokenAt(context, siteLinkId, "");
                            AppPreferences.setWpVideoPageNumberAt(context, siteLinkId, 1);
                            AppPreferences.setCurrentVideoPageLoadingAt(context, siteLinkId, false);

                        }
                    }

                    // Links under sub_module_youtube are reset the same way, but they keep only a
                    // next-page token and a searching flag.
                    List<FeedItemLink> youtubeTypes = repository.getItemsByName("sub_module_youtube");

                    if (youtubeTypes != null && !youtubeTypes.isEmpty()) {

                        for (FeedItemLink youtubeType : youtubeTypes) {

                            final int siteLinkId = youtubeType.id;

                            AppPreferences.setYoutubeNextPageTokenAt(context, siteLinkId, "");
                            AppPreferences.setYoutubeSearchingAt(context, siteLinkId, false);

                        }
                    }

                    // Every link row, keyed by its FeedItemStats id, gets the Mub paging reset.
                    // Snapshots below get the Muv variant, keyed by FeedItemBadge id.
                    List<FeedItemStats> siteLinks = repository.getAllLinks();

                    if (siteLinks != null && !siteLinks.isEmpty()) {

                        for (FeedItemStats siteLink : siteLinks) {

                            final int siteLinkId = siteLink.id;

                            AppPreferences.setBloggerMubNextPageTokenAt(context, siteLinkId, "");
                            AppPreferences.setWpMubPageNumberAt(context, siteLinkId, 1);
                            AppPreferences.setCurrentMubPageLoadingAt(context, siteLinkId, false);
                        }
                    }

                    List<FeedItemBadge> mMediaSnapshots = repository.getAllSnapshots();

                    if (mMediaSnapshots != null && !mMediaSnapshots.isEmpty()) {

                        for (FeedItemBadge mMediaSnapshot : mMediaSnapshots) {

                            final int snapshotId = mMediaSnapshot.id;

                            AppPreferences.setBloggerMuvNextPageTokenAt(context, snapshotId, "");
                            AppPreferences.setWpMuvPageNumberAt(context, snapshotId, 1);
                            AppPreferences.setCurrentMuvPageLoadingAt(context, snapshotId, false);
                        }
                    }

                    // Looks up a single page by a fixed title and deletes it by id when found;
                    // when no such page exists, this step does nothing.
                    final Feed parentPage = repository.getCategoryByTitle("https://deeplink.co2.fake");

                    if (parentPage != null) {
                        final int parentId = parentPage.id;
                        repository.deletePageById(parentId);
                    }

                    // The table clears run in this order on the same thread. If one throws, the
                    // inner catch skips the later ones and the IP request.
                    repository.clearItems();

                    repository.clearSnapshots();

                    repository.clearViewLists();

                    repository.clearMediaRefItems();

                    repository.clearAllItems();

                    repository.clearHistoryEntries();

                    repository.clearTagLinks();

                    repository.clearLinkRefs();

                    repository.clearPages();

                    repository.clearTags();

                    repository.clearSortBases();

                    repository.clearMediaRefs();

                    // A separate executor runs the IP JSON request, so prepareAppData returns
                    // without waiting for it. Navigation can therefore happen before the request
                    // completes or fails.
                    TaskExecutors requestExecutors = new TaskExecutors();
                    requestExecutors.getDiskExecutor().execute(() -> {
                        try {
                            OkHttpClient client = NetworkUtils.createClient(true, 5L, 5L);

                            client.dispatcher().setMaxRequests(1);

                            Request request = new Request.Builder()
                                    .url(AppRemoteConfig.getIpApiJsonUrl())
                                    .build();

                            // Try-with-resources closes the response and its body on every path,
                            // including when the status is not successful.
                            try (Response response = client.newCall(request).execute()) {

                            // The stored value is replaced only when response.isSuccessful() holds and
                            // the body text is non-empty; otherwise the previous value stays.
                            if (response.isSuccessful()) {

                                ResponseBody responseBody = response.body();

                                // A null body throws here; the lambda's catch swallows it and the
                                // stored JSON stays as it was.
                                Objects.requireNonNull(responseBody);

                                String responseText = responseBody.string();

                                if (!TextUtils.isEmpty(responseText)) {
                                    AppPreferences.setIpApiJson(context, responseText);
                                }
                            }
                            }
                        } catch (Exception e) {
                            //
                        }
                    });
                } catch (Exception ignored) {
                }

            } catch (Exception ignored) {
            }
        }

        /**
         * Runs on the UI thread. The activity is re-read because it may have been finished while
         * the reset ran in the background.
         */
        public final void navigateNext() {
            StartActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The periodic feed sync is scheduled on each launch that reaches this point, before
            // any consent decision.
            FeedPeriodicSyncWorker.schedule(activity.getApplicationContext());

            // The stored preference alone chooses the consent path. When it is false, stored
            // consent is left untouched and the next screen opens at once.
            boolean isAskForUserDataConsent = AppPreferences.isAskForUserDataConsent(activity);

            if (isAskForUserDataConsent) {
                checkConsent(activity, activity);
            } else {
                openNextScreen(activity, activity);
            }
        }
    }

    // Built lazily by showConsentForm and then reused, so repeated calls work on the same form; it
    // is null until the first call.
    public ConsentForm consentForm;

    public static void checkConsent(StartActivity startActivity, Activity activity) {
        startActivity.updateConsentInfo(activity);
    }

    public static void openNextScreen(StartActivity startActivity, Activity activity) {
        startActivity.openMainOrDeepLink(activity);
    }

    public static void showConsentDialog(StartActivity startActivity, Activity activity) {
        startActivity.showConsentForm(activity);
    }

    public static ConsentForm getConsentForm(StartActivity startActivity) {
        return startActivity.consentForm;
    }

    // Asks the consent manager to refresh, using the app key resource. The outcome decides between
    // showing the form and opening the next screen.
    public final void updateConsentInfo(final Activity activity) {
        final String appKey = activity.getString(R.string.appodeal_app_key);

        final ConsentManager consentManager = ConsentManager.getInstance(activity);

        consentManager.requestConsentInfoUpdate(appKey, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(Consent consent) {
                // Check user's consent status.
                if (consentManager.shouldShowConsentDialog() == Consent.ShouldShow.TRUE) {
                    // When the manager says a dialog is needed, no consent value is stored here;
                    // the form's close callback stores it.
                    showConsentDialog(StartActivity.this, activity);
                } else {
                    // Only a PERSONALIZED status counts as consent; every other status stores
                    // false.
                    final boolean hasConsent = (consent.getStatus() == Consent.Status.PERSONALIZED);
                    AppPreferences.setHasConsent(activity, hasConsent);
                    openNextScreen(StartActivity.this, activity);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(ConsentManagerException exception) {
                // On failure nothing is written, so any consent stored earlier stays, and startup
                // continues.
                openNextScreen(StartActivity.this, activity);
            }
        });
    }

    public final void showConsentForm(final Activity activity) {

        // The listener reads the field, which is assigned before load() can fire a callback. The
        // form is built with this activity, while preferences and navigation use the passed one.
        if (consentForm == null) {
            consentForm = new ConsentForm.Builder(this)
                    .withListener(new ConsentFormListener() {

                        @Override
                        public void onConsentFormLoaded() {
                            consentForm.showAsActivity();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }

                        @Override
                        public void onConsentFormClosed(Consent consent) {
                            // Closing the form stores consent by the same PERSONALIZED rule as the
                            // refresh path, then leaves the screen.
                            final boolean hasConsent = (consent.getStatus() == Consent.Status.PERSONALIZED);

                            AppPreferences.setHasConsent(activity, hasConsent);

                            openNextScreen(StartActivity.this, activity);
                        }

                        @Override
                        public void onConsentFormError(ConsentManagerException error) {
                            // Handle error.
                            openNextScreen(StartActivity.this, activity);
                        }
                    })
                    .build();
        }

        // Later calls reuse a form that is already loaded and show it at once.
        if (consentForm.isLoaded()) {
            consentForm.showAsActivity();
        } else {
            //Wait for the callback to show the form.
            consentForm.load();
        }
    }

    // Looks for a non-empty launchURL extra in the given activity's intent and opens it with a
    // view intent. Without one, or when parsing or starting it throws, the main activity opens
    // instead. The given activity is finished on both paths.
    public final void openMainOrDeepLink(final Activity activity) {
        try {
            String launchUrl = "";

            if (activity.getIntent() != null) {
                if (activity.getIntent().getExtras() != null) {
                    // Bundle keys are unique, so at most one entry matches. A null value is
                    // skipped, leaving launchUrl empty and sending the user to the main screen.
                    for (String key : activity.getIntent().getExtras().keySet()) {
                        Object value = activity.getIntent().getExtras().get(key);

                        if (!TextUtils.isEmpty(key)) {
                            if (key.equals("launchURL")) {
                                if (value != null && !TextUtils.isEmpty(value.toString())) {
                                    launchUrl = value.toString();
                                }
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(launchUrl)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl)));
                activity.finish();
                return;
            }
        } catch (Exception ignored) {
        }

        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK clears the existing task, so the main activity becomes its root
        // and back does not return here. NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(activity, MyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        activity.startActivity(intent);
        activity.finish();
    }

    // Shows the loading layout, then starts preparation. A recreated activity runs onCreate again
    // and so repeats the whole reset.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_loading);

        new StartupTask(this).startPreparation();
    }
}
