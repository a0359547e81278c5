/*
 * Fills a bottom sheet about a video from its arguments Bundle: thumbnail, title and synopsis,
 * subtitle languages, rating badge, share buttons and either an EPG button or the twitter
 * container. Most details come from the JSON under "x_stream_data", parsed again on each getter
 * call. When the view is ready, a RatingLoader fetches a web page on a disk executor, reads its
 * ld+json rating and sets the badge back on the UI thread if the sheet is still attached.
 * argsBundle is shared by all of these; it is set in onCreate, saved with instance state and
 * restored afterwards.
 */
package app.ui.entry.detail2;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.core.os.ConfigurationCompat;

import com.caldatec.app.R;
import com.caldatec.app.ui.view.ExpandableTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.remote.rating.StructuredData;
import app.model.video.SubtitleTrack;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.ui.fragments.ShareBottomSheet;
import app.ui.fragments.WebViewDialog;
import app.ui.share.SocialShareTarget;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.TaskExecutors;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Bottom sheet with details, sharing and rating of a video stream.
 */

abstract public class VideoContextBottomSheet extends BottomSheetDialogFragment {

    /**
     * Holds the sheet only weakly. start posts fetchAndNotify to a disk executor, which moves the
     * result to the UI thread, where applyRating checks the sheet again before touching views.
     */
    public static class RatingLoader {

        public final WeakReference<VideoContextBottomSheet> hostRef;
        public final String url;

        public RatingLoader(VideoContextBottomSheet fragment, String xUrl) {
            this.hostRef = new WeakReference<>(fragment);
            this.url = xUrl;
        }

        private void notifyRating(StructuredData data) {
            applyRating(data);
        }

        private void fetchAndNotify(VideoContextBottomSheet host) {
            try {
                StructuredData data = fetchRating(url);
                // The sheet can be dismissed while the page loads, so its state is checked again
                // before posting to the UI thread.
                if (host.isAdded() && !host.requireActivity().isFinishing()) {
                    host.requireActivity().runOnUiThread(
                            () -> notifyRating(data));
                }
            } catch (Exception ignored) {
            }
        }

        public void start() {
            try {
                VideoContextBottomSheet host = hostRef.get();
                // No fetch starts for a sheet that is gone, detached or being removed.
                if (host == null || !host.isAdded() || host.isRemoving()) {
                    return;
                }
                new TaskExecutors().getDiskExecutor()
                        .execute(() -> fetchAndNotify(host));
            } catch (Exception ignored) {
            }
        }

        public final StructuredData fetchRating(String xUrl) {
            try {
                OkHttpClient client = NetworkUtils.createHttpClient(true, 5L, 5L);
                client.dispatcher().setMaxRequests(1);
                // The key is put into the remote-config URL template; a URL that cannot be parsed
                // makes requireNonNull throw, and the method returns null.
                String url = String.format(AppRemoteConfig.getImdbUrl(), xUrl);
                try (Response response = client.newCall(
                        new Request.Builder().url(Objects.requireNonNull(HttpUrl.parse(url))).build()).execute()) {
                if (response.isSuccessful()) {
                    String html = Objects.requireNonNull(response.body()).string();
                    // Only script blocks whose type contains "ld+json" are looked at; the first
                    // one whose text mentions aggregateRating is parsed with Gson, and later
                    // blocks are ignored.
                    Iterable<Element> elements = org.jsoup.Jsoup.parse(html, "", Parser.htmlParser()).select("script[type*=ld+json]");
                    for (Element element : elements) {
                        if (element != null && element.data().contains("aggregateRating")) {
                            String data = element.data();
                            return new Gson().fromJson(data, StructuredData.class);
                        }
                    }
                }
                }
            } catch (Exception ignored) {
            }
            // Reached when the response fails, no block matches or anything throws; applyRating
            // ignores null.
            return null;
        }

        public final void applyRating(StructuredData data) {
            try {
                VideoContextBottomSheet host = hostRef.get();
                if (host == null || !host.isAdded()
                        || host.isRemoving() || data == null) {
                    return;
                }
                // Only a positive value is shown. A value of 7.8 becomes "7.8" in the badge_rating
                // string and replaces any badge set in onViewCreated.
                if (data.aggregateRating != null && data.aggregateRating.ratingValue > 0) {
                    String xRating = host.getString(R.string.badge_rating,
                            String.valueOf(data.aggregateRating.ratingValue));
                    host.ratingView.setVisibility(View.VISIBLE);
                    host.ratingView.setText(xRating);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public ExpandableTextView titleView;
    public ImageView thumbView;
    public TextView subtitleView;
    public TextView ratingView;
    public LinearLayout subtitleHolder;
    public LinearLayout epgContainer;
    public LinearLayout twitterContainer;
    public FrameLayout playContainer;
    public FrameLayout twitterButton;
    public FrameLayout whatsappButton;
    public FrameLayout facebookButton;
    public FrameLayout moreButton;
    public FrameLayout epgButton;
    public FloatingActionButton favoriteFab;
    public Bundle argsBundle;

    private void onTitleClick(View view) {
        toggleDescription();
    }

    private void onLinkClick(View view) {
        // The play button only shows the share link built from the trailer value in a toast; it
        // opens nothing.
        String url = AppUtils.buildShareLink(getThumbnailUrl());
        AppUtils.showToast(requireActivity(), url, Toast.LENGTH_SHORT);
    }

    private void onWhatsAppClick(Bundle bundle, View view) {
        SocialShareTarget shareable = SocialShareTarget.valueOf(
                SocialShareTarget.WHATSAPP.name());
        new ShareBottomSheet().share(requireActivity(), bundle, shareable);
    }

    private void onFacebookClick(Bundle bundle, View view) {
        SocialShareTarget shareable = SocialShareTarget.valueOf(
                SocialShareTarget.FACEBOOK.name());
        new ShareBottomSheet().share(requireActivity(), bundle, shareable);
    }

    private void onTwitterClick(Bundle bundle, View view) {
        SocialShareTarget shareable = SocialShareTarget.valueOf(
                SocialShareTarget.TWITTER.name());
        new ShareBottomSheet().share(requireActivity(), bundle, shareable);
    }

    private void showMoreSheet(Bundle bundle, View view) {
        // The "more" sheet gets the same share bundle as the single-target buttons.
        ShareBottomSheet bs = ShareBottomSheet.newInstance(bundle);
        bs.show(getChildFragmentManager(), bs.getTag());
    }

    private boolean onFavoriteLongClick(View view) {
        // Returning true consumes the long press, so only this toast responds.
        Toast.makeText(requireContext(),
                getString(R.string.favorite), Toast.LENGTH_SHORT).show();
        return true;
    }

    private void showEpgSheet(View view) {
        // The dialog gets the whole arguments Bundle, not just the EPG value.
        WebViewDialog bs = WebViewDialog.newInstance(argsBundle);
        bs.show(getChildFragmentManager(), bs.getTag());
    }

    /**
     * The dbId value is the key RatingLoader puts into the rating page URL.
     */
    public final String getStreamTitle() {
        VideoDetails data = parseStreamData();
        if (data != null && !TextUtils.isEmpty(data.dbId)) {
            return data.dbId;
        }
        return "";
    }

    public final String getEpgInfo() {
        VideoDetails data = parseStreamData();
        if (data != null && !TextUtils.isEmpty(data.epgUrl)) {
            return data.epgUrl.trim();
        }
        return "";
    }

    public final String getRatingText() {
        VideoDetails data = parseStreamData();
        if (data != null && !TextUtils.isEmpty(data.rating)) {
            return data.rating.trim();
        }
        return "";
    }

    /**
     * Each language code is turned into a name in the first configured locale. With an English
     * locale, "fr" becomes "French". A code whose display name equals the code itself, such as an
     * unknown one, keeps the track's own subLanguage, and so does a code that throws. Tracks are
     * sorted, then only those with both a name and a URL are listed.
     */
    public final List<String> getLanguageNames() {
        List<String> list = new ArrayList<>();
        VideoDetails vStreamData = parseStreamData();
        if (vStreamData != null && vStreamData.xSubtitle != null
                && !vStreamData.xSubtitle.isEmpty()) {
            List<SubtitleTrack> trackList = new ArrayList<>();
            for (SubtitleTrack dItem : vStreamData.xSubtitle) {
                String lCode = dItem.subLanguageCode;
                String lName = null;
                try {
                    Locale currentLocale = new Locale(lCode);
                    Locale displayLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
                    lName = currentLocale.getDisplayLanguage(displayLocale);
                    if (lName.equalsIgnoreCase(lCode)) {
                        lName = null;
                    }
                } catch (Exception ignored) {
                }
                // Tracks are copied into new objects, so the parsed list keeps its original names.
                SubtitleTrack item = new SubtitleTrack();
                item.subLanguageCode = lCode;
                item.subLanguage = TextUtils.isEmpty(lName) ? dItem.subLanguage : lName;
                item.subUrl = dItem.subUrl;
                trackList.add(item);
            }

            // Tracks are ordered with the locale-aware Collator. Tracks with an empty name sort
            // after named ones, and the stable sort keeps them in input order.
            Collections.sort(trackList, (o1, o2) -> {
                if (!TextUtils.isEmpty(o1.subLanguage)
                        && !TextUtils.isEmpty(o2.subLanguage)) {
                    return Collator.getInstance().compare(o1.subLanguage,
                            o2.subLanguage);
                }
                return Boolean.compare(TextUtils.isEmpty(o1.subLanguage),
                        TextUtils.isEmpty(o2.subLanguage));
            });

            for (SubtitleTrack track : trackList) {
                if (!TextUtils.isEmpty(track.subLanguage)
                        && !TextUtils.isEmpty(track.subUrl)) {
                    // Duplicates stay: two tracks both named "English" appear twice in the joined
                    // text.
                    list.add(track.subLanguage);
                }
            }
        }
        return list;
    }

    public final String getThumbnailUrl() {
        VideoDetails data = parseStreamData();
        if (data != null && !TextUtils.isEmpty(data.trailer)) {
            return data.trailer;
        }
        return "";
    }

    /**
     * Each getter parses the JSON again, five times during onViewCreated alone. A missing key,
     * invalid JSON or missing xData gives null, and the getters fall back to "" or an empty list.
     */
    public final VideoDetails parseStreamData() {
        try {
            Gson gson = new Gson();
            String jsonData = argsBundle.getString("x_stream_data");
            VideoItem videoItem = gson.fromJson(jsonData, VideoItem.class);
            if (videoItem != null && videoItem.xData != null) {
                return videoItem.xData;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public final void toggleDescription() {
        if (titleView.isExpanded()) {
            titleView.collapse();
        } else {
            titleView.expand();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int theme;
        // setStyle must run here, before the dialog is built, for the dark or light theme to take
        // effect.
        if (AppUtils.isDarkTheme(requireContext())) {
            theme = R.style.BottomSheetDialogTheme_Dark_NoTopBar;
        } else {
            theme = R.style.BottomSheetDialogTheme_Light_NoTopBar;
        }
        setStyle(DialogFragment.STYLE_NORMAL, theme);
        // argsBundle stays null without arguments; onViewCreated reads it without a check, so the
        // sheet needs arguments before it is shown.
        if (getArguments() != null) {
            argsBundle = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_video_context, viewGroup, false);
        thumbView = view.findViewById(R.id.videoThumb);
        playContainer = view.findViewById(R.id.btnPlayContainer);
        titleView = view.findViewById(R.id.videoPostTitle);
        ratingView = view.findViewById(R.id.rating);
        subtitleView = view.findViewById(R.id.tSubtitles);

        subtitleHolder = view.findViewById(R.id.subHolder);

        whatsappButton = view.findViewById(R.id.share_whatsapp);
        facebookButton = view.findViewById(R.id.share_facebook);

        twitterContainer = view.findViewById(R.id.twitterContainer);
        twitterButton = view.findViewById(R.id.share_twitter);

        moreButton = view.findViewById(R.id.social_more);

        epgContainer = view.findViewById(R.id.epgContainer);
        epgButton = view.findViewById(R.id.epg_btn);
        favoriteFab = view.findViewById(R.id.fabFavorite);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        String title = argsBundle.getString("title", "");
        String description = argsBundle.getString("content", "");
        String thumbnail = argsBundle.getString("thumb", "");

        // Thumbnail.
        try {
            Context context = requireContext();
            int placeholder = AppUtils.getPlaceholderRes(context);
            // An empty thumbnail is replaced with a fixed URL; the placeholder shows while loading
            // and on error.
            String finalThumbnail = TextUtils.isEmpty(thumbnail) ?
                    "https://dummy.website/dfake.jpg" : thumbnail;
            com.bumptech.glide.RequestBuilder builder =
                    com.bumptech.glide.Glide.with(context)
                            .load(finalThumbnail)
                            .placeholder(placeholder).error(placeholder);
            builder.into(thumbView);
        } catch (Exception ignored) {
        }

        // Title / Synopsis.
        titleView.setInterpolator(new OvershootInterpolator());
        titleView.setOnClickListener(this::onTitleClick);

        SpannableStringBuilder builder = AppUtils.buildTitleSpannable(
                requireActivity(), title, description);
        // With no spannable, only the title is shown, its HTML stripped to plain text, and the
        // description is dropped.
        if (builder != null) {
            titleView.setText(builder);
        } else {
            titleView.setText(org.jsoup.Jsoup.parse(
                    title, "", Parser.htmlParser()).text());
        }

        // Play Button / Link.
        playContainer.setVisibility(
                !TextUtils.isEmpty(getThumbnailUrl()) ? View.VISIBLE : View.GONE);
        playContainer.setOnClickListener(this::onLinkClick);

        // Subtitles.
        List<String> languageNames = getLanguageNames();
        // For example, "French" and "German" show as "French, German".
        subtitleHolder.setVisibility(
                !languageNames.isEmpty() ? View.VISIBLE : View.GONE);
        if (!languageNames.isEmpty()) {
            String j = TextUtils.join(", ", languageNames);
            subtitleView.setText(j);
        }

        // Social Share Buttons.
        Bundle vBundle = AppUtils.buildShareBundle(
                argsBundle.getString("post_id", null), title,
                argsBundle.getString("b_url"),
                argsBundle.getString("thumbFull"),
                argsBundle.getString("b_url"),
                getString(R.string.scheme_my_app));
        whatsappButton.setOnClickListener(v -> onWhatsAppClick(vBundle, v));
        facebookButton.setOnClickListener(v -> onFacebookClick(vBundle, v));
        twitterButton.setOnClickListener(v -> onTwitterClick(vBundle, v));
        moreButton.setOnClickListener(v -> showMoreSheet(vBundle, v));

        // Favorite Button - Long Press
        favoriteFab.setOnLongClickListener(this::onFavoriteLongClick);

        // Rating TextView.
        String xRating = getRatingText();
        // Only digits or decimals pass. "7.5" shows "7.5" and "8" shows "8.0", the float form. "0"
        // passes but leaves the badge's visibility as it was, and text that is not a number hides
        // it.
        if (!TextUtils.isEmpty(xRating) &&
                (AppUtils.isDecimal(xRating)
                        || TextUtils.isDigitsOnly(xRating))) {
            float tRating = Float.parseFloat(xRating);
            if (tRating > 0) {
                ratingView.setVisibility(View.VISIBLE);
                ratingView.setText(getString(R.string.badge_rating,
                        String.valueOf(tRating)));
            }
        } else {
            ratingView.setVisibility(View.GONE);
        }

        // EPG Button / Source WebView.
        if (!TextUtils.isEmpty(getEpgInfo())) {
            // An EPG value swaps the twitter container for the EPG button; the two are never shown
            // together.
            twitterContainer.setVisibility(View.GONE);
            epgContainer.setVisibility(View.VISIBLE);
            epgButton.setOnClickListener(this::showEpgSheet);
        } else {
            twitterContainer.setVisibility(View.VISIBLE);
            epgContainer.setVisibility(View.GONE);
        }

        // Start background loading
        new RatingLoader(this, getStreamTitle()).start();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onViewStateRestored runs after onViewCreated, so the Bundle restored from here serves
        // only later calls.
        bundle.putBundle("key_bundle", argsBundle);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            argsBundle = bundle.getBundle("key_bundle");
        }
    }

    /*
     * show under the names the module lists call it.
     */

    public void showSheet(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
