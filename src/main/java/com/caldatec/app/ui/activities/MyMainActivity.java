/*
 * Runs the app's main screen: a navigation drawer whose items either swap tabbed fragments into
 * the content frame or open a dialog, the store or settings, plus top and bottom banners and an
 * interstitial from whichever of AdMob, Facebook, Appodeal or MoPub remote config names. onCreate
 * wires the toolbar and drawer, restores the last drawer item through selectDrawerItem, then loads
 * banners and, in once mode, interstitials; otherwise onResume loads interstitials each time. A
 * shared-preferences listener reacts to theme, module and MoPub-initialization changes by
 * recreating, refreshing the drawer or loading MoPub ads. Ad views live in fields so the lifecycle
 * methods can pause, resume and destroy them.
 */
package com.caldatec.app.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.feed.EntrySearchActivity;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import app.base.core.AppRater;
import app.core.AppRemoteConfig;
import app.base.core.ui.fragments.FeedTabsFragment;
import app.ui.fragments.ShareBottomSheet;
import app.ui.fragments.ThemePickerDialog;
import app.base.core.ui.fragments.home.HomeTabsFragment;
import app.ui.modules.mub.related.MubTabFragment;
import app.muv.search.MuvTabsFragment;
import app.ui.modules.video.search.VideoTabsFragment;
import app.ui.share.SocialShareTarget;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Main activity hosting the navigation drawer, the feed and module fragments and the ads.
 */
public class MyMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FeedTabsFragment.FeedTabsHost {

  /**
   * Held in a field so the same listener instance is registered in onCreate and unregistered in
   * onDestroy; SharedPreferences keeps listeners only weakly, so this reference also keeps it
   * alive.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;
  public AppBarLayout appBar;
  public ActionBar actionBar;
  public AdView topAdmobBanner;
  public AdView bottomAdmobBanner;
  public com.facebook.ads.AdView topFacebookBanner;
  public com.facebook.ads.AdView bottomFacebookBanner;
  public MoPubView topMoPubBanner;
  public MoPubView bottomMoPubBanner;
  /**
   * Each interstitial field stays null until a load for its network stores an ad object;
   * isInterstitialReady and showInterstitial read the one matching the configured network.
   */
  public InterstitialAd admobInterstitial;
  public com.facebook.ads.InterstitialAd facebookInterstitial;
  public MoPubInterstitial mopubInterstitial;

  /**
   * True only while the home item is showing; onBackPressed returns other screens to home before
   * it allows exit.
   */
  public boolean onHomeScreen;
  /**
   * Set by a first back press on home and cleared 3000 ms later; a back press while it is true
   * closes the activity.
   */
  public boolean exitPending = false;

  /**
   * The key list is checked before the switch: contains(null) is false, so a null key never
   * reaches the string switch, which would throw on null.
   */
  private void onPreferenceChanged(SharedPreferences prefs, String key) {
    // Restart the activity when in-app theme changes...
    if (Arrays.asList(new String[]{
        "theme_app",
        "enable_video_module",
        "enable_mub_module",
        "enable_muv_module",
        "mopub_sdk_initialized"
    }).contains(key)) {
      switch (key) {
        case "theme_app": {
          // Recreating rebuilds the UI under the new theme; onCreate then reopens the drawer item
          // stored by the last selection.
          recreate();
          break;
        }
        case "mopub_sdk_initialized": {
          // MoPub ads can only load once the SDK reports initialized, so they are retried when
          // this flag is written; the null checks in the loaders stop a second banner from being
          // created.
          loadMoPubBanners();
          if (AppRemoteConfig.isShowInterstitialMainActivity()) {
            loadMoPubInterstitial();
          }
          break;
        }
        case "enable_mub_module":
        case "enable_muv_module":
        case "enable_video_module": {
          // Only toggles drawer entry visibility; a module fragment already on screen is left in
          // place.
          updateDrawerMenu();
          break;
        }
      }
    }
  }

  // On exit delay
  private void clearExitPending() {
    // Posted from onBackPressed with a 3000 ms delay, closing the window in which a second back
    // press exits.
    exitPending = false;
  }

  private void onToolbarClicked(View view) {
    AppPreferences.toggleToolbarClicked(this);
  }

  /**
   * Releases the bottom ad views and empties their container so the next bottom load starts from
   * an empty slot; nulling the MoPub field lets loadBottomMoPubBanner create a fresh view.
   */
  public void destroyBottomBanners() {
    if (bottomAdmobBanner != null) {
      bottomAdmobBanner.destroy();
    }

    if (bottomFacebookBanner != null) {
      bottomFacebookBanner.destroy();
      bottomFacebookBanner = null;
    }

    if (bottomMoPubBanner != null) {
      bottomMoPubBanner.destroy();
      bottomMoPubBanner = null;
    }

    RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutBottom);
    if (bannerLayout != null) {
      bannerLayout.removeAllViews();
    }
  }

  /**
   * Same cleanup as destroyBottomBanners, for the top slot and its container.
   */
  public void destroyTopBanners() {
    if (topAdmobBanner != null) {
      topAdmobBanner.destroy();
    }

    if (topFacebookBanner != null) {
      topFacebookBanner.destroy();
      topFacebookBanner = null;
    }

    if (topMoPubBanner != null) {
      topMoPubBanner.destroy();
      topMoPubBanner = null;
    }

    RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutTop);
    if (bannerLayout != null) {
      bannerLayout.removeAllViews();
    }
  }

  /**
   * Destroys and clears the Facebook and MoPub interstitials, the two kept here as destroyable
   * objects.
   */
  public final void destroyInterstitials() {
    if (facebookInterstitial != null) {
      facebookInterstitial.destroy();
      facebookInterstitial = null;
    }

    if (mopubInterstitial != null) {
      mopubInterstitial.destroy();
      mopubInterstitial = null;
    }
  }

  /**
   * Closes the drawer, then finds or builds the fragment for the item, reusing one already tagged
   * "frag" plus the item id so revisiting an item keeps its instance. Content items store
   * themselves as the navigation selection and set onHomeScreen; theme, rate, share and settings
   * only open something else and leave fragment null, so no transaction, title or check change
   * follows.
   */
  public final void selectDrawerItem(@IdRes int menuItemId) {
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    drawerLayout.closeDrawer(GravityCompat.START);

    NavigationView navigationView = findViewById(R.id.nav_view);
    Menu menu = navigationView.getMenu();
    MenuItem menuItem = menu.findItem(menuItemId);

    Fragment fragment = getSupportFragmentManager().findFragmentByTag("frag" + menuItemId);

    if (menuItemId == R.id.nav_home) {
      fragment = (fragment != null) ? fragment : new HomeTabsFragment();
      AppPreferences.setNavigationSelectedItem(this, R.id.nav_home);
      onHomeScreen = true;

    } else if (menuItemId == R.id.nav_bookmarks) {
      if (fragment == null) {
        Bundle bundle = new Bundle();
        // The bookmarks screen is a FeedTabsFragment built with position 2 in its arguments.
        bundle.putInt("position", 2);

        fragment = FeedTabsFragment.newInstance(bundle);
      }

      AppPreferences.setNavigationSelectedItem(this, R.id.nav_bookmarks);
      onHomeScreen = false;

    } else if (menuItemId == R.id.nav_video) {
      fragment = (fragment != null) ? fragment : new VideoTabsFragment();
      AppPreferences.setNavigationSelectedItem(this, R.id.nav_video);
      onHomeScreen = false;

    } else if (menuItemId == R.id.nav_mub) {
      fragment = (fragment != null) ? fragment : new MubTabFragment();
      AppPreferences.setNavigationSelectedItem(this, R.id.nav_mub);
      onHomeScreen = false;

    } else if (menuItemId == R.id.nav_muv) {
      fragment = (fragment != null) ? fragment : new MuvTabsFragment();
      AppPreferences.setNavigationSelectedItem(this, R.id.nav_muv);
      onHomeScreen = false;

    } else if (menuItemId == R.id.nav_theme) {
      ThemePickerDialog dialog = new ThemePickerDialog();
      dialog.show(getSupportFragmentManager(), "theme");

    } else if (menuItemId == R.id.nav_rate_app) {
      // Any failure, such as no app handling the market scheme, is swallowed so the drawer stays
      // usable.
      try {
        final String format = "market://details?id=%s";
        final String uri = String.format(format, AppRemoteConfig.getPackageName());

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
      } catch (Exception e) {
        // Do nothing for now!
      }

    } else if (menuItemId == R.id.nav_share_app) {
      String appName = getString(R.string.app_name);

      String format = "https://play.google.com/store/apps/details?id=%s";
      String appUrl = String.format(format, AppRemoteConfig.getPackageName());

      // Share content is the app name plus its store link built from the remote package name; the
      // remaining fields are empty strings.
      Bundle bundle = AppUtils.createShareBundle(null, appName, appUrl,"","","");
      SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.ANDROID.name());

      ShareBottomSheet dialog = new ShareBottomSheet();
      dialog.share(this,bundle, target);

    } else if (menuItemId == R.id.nav_settings) {
      AppUtils.openSettings(this);
    }

    // Insert the selected fragment by replacing any existing fragment.
    if (fragment != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();

      transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
      // replace removes whatever sits in content_frame; the tag is what findFragmentByTag looks up
      // on the next visit.
      transaction.replace(R.id.content_frame, fragment, "frag" + menuItemId);
      transaction.commit();

      // Home keeps the app name; module and bookmarks screens take their drawer item's title, e.g.
      // an item titled "Video" sets the toolbar title to "Video".
      String title = getString(R.string.app_name);

      if (menuItemId == R.id.nav_mub || menuItemId == R.id.nav_muv
          || menuItemId == R.id.nav_bookmarks || menuItemId == R.id.nav_video) {

        if (menuItem != null) {
          title = String.valueOf(menuItem.getTitle());
        }
      }

      // Selected... check
      if (menuItem != null) {
        menuItem.setChecked(true);
      }
      // An empty subtitle clears any subtitle a previous screen set.
      setToolbarTitle(title, "");

      // Expands the app bar so the toolbar shows again if the previous screen had scrolled it
      // away.
      expandAppBar();
    }
  }

  /**
   * Shows the app rater at most once per time the popup flag is set: the flag is cleared before
   * anything else, and nothing shows if the rater is disabled.
   */
  public final void maybeShowConsent() {

    if (AppPreferences.isPopupAppRater(this)) {
      AppPreferences.setPopupAppRater(this, false);

      if (!AppPreferences.isDisableAppRater(this)) {
        AppRater appRater = new AppRater(this);

        appRater.show(false);
      }
    }
  }

  /**
   * MoPub banners load through their own path because they also need SDK initialization; the
   * regular loaders have no mopub case.
   */
  public final void loadBanners() {
    loadTopBanner();
    loadBottomBanner();
    loadMoPubBanners();
  }

  public final void loadBottomBanner() {

    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this)) {
      // One network per slot, chosen by remote config; a value matching no case, such as mopub,
      // loads nothing here.
      switch (AppRemoteConfig.getDefaultBannerAdsMainActivity()) {
        case "admob": {
          bottomAdmobBanner = new AdView(this);

          String adUnitId = AppRemoteConfig.getAdmobBannerIdMainActivity();

          // The last boolean passed to the AdBanners helpers is true for the bottom slot and false
          // for the top one.
          AdBanners.showAdMobBanner(this, bottomAdmobBanner, adUnitId, true, true);
          break;
        }
        case "facebook": {
          String placementId = AppRemoteConfig.getFacebookBannerIdMainActivity();

          // Tablets get the taller BANNER_HEIGHT_90 size, phones BANNER_HEIGHT_50.
          AdSize adSize = AppUtils.isTablet(this)
              ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;

          bottomFacebookBanner = new com.facebook.ads.AdView(this, placementId, adSize);
          AdBanners.showFacebookBanner(this, bottomFacebookBanner, true);
          break;
        }
        case "appodeal": {
          AdBanners.showAppodealBanner(this, true);
          break;
        }
      }
    }
  }

  public final void loadTopBanner() {

    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this)) {
      switch (AppRemoteConfig.getDefaultBannerAdsMainActivityTop()) {
        case "admob": {
          topAdmobBanner = new AdView(this);

          String adUnitId = AppRemoteConfig.getAdmobBannerIdMainActivityTop();

          AdBanners.showAdMobBanner(this, topAdmobBanner, adUnitId, true, false);
          break;
        }
        case "facebook": {
          String placementId = AppRemoteConfig.getFacebookBannerIdMainActivityTop();

          AdSize adSize = AppUtils.isTablet(this)
              ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;

          topFacebookBanner = new com.facebook.ads.AdView(this, placementId, adSize);
          AdBanners.showFacebookBanner(this, topFacebookBanner, false);
          break;
        }
        case "appodeal": {
          AdBanners.showAppodealBanner(this, false);
          break;
        }
      }
    }
  }

  /**
   * Requests the regular network interstitial and the MoPub one; each loader returns early unless
   * its network is configured and no ad is already ready.
   */
  public final void loadInterstitials() {
    loadInterstitialAd();
    loadMoPubInterstitial();
  }

  public final void loadInterstitialAd() {

    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this) && !isInterstitialReady()) {
      switch (AppRemoteConfig.getDefaultInterstitialAdsMainActivity()) {
        case "admob": {

          String adUnitId = AdBanners.identity(AppRemoteConfig.getAdmobInterstitialIdMainActivity());
          AdRequest.Builder b = new AdRequest.Builder();

          InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
              // The loaded ad is only stored; showInterstitial shows it later, and a failure
              // clears the field so isInterstitialReady reports false.
              MyMainActivity.this.admobInterstitial = interstitialAd;
              AdBanners.logAdLoaded(MyMainActivity.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              MyMainActivity.this.admobInterstitial = null;
              AdBanners.logAdFailed(MyMainActivity.this, loadAdError);
            }
          };

          InterstitialAd.load(this, adUnitId, b.build(), callback);
          break;
        }
        case "facebook": {
          // An older Facebook interstitial is destroyed before a new one takes its field.
          if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
          }

          facebookInterstitial = new com.facebook.ads.InterstitialAd(
              this, AppRemoteConfig.getFacebookInterstitialIdMainActivity());

          AdBanners.showFacebookInterstitial(this, facebookInterstitial);
          break;
        }
        case "appodeal": {
          AdBanners.showAppodealInterstitial(this);
          break;
        }
      }
    }
  }

  public final void loadMoPubBanners() {
    loadTopMoPubBanner();
    loadBottomMoPubBanner();
  }

  /**
   * Runs only when MoPub is the bottom network, its SDK is initialized and no bottom MoPub view
   * exists; the last check stops the onCreate call and the preference-change call from each
   * creating a banner.
   */
  public final void loadBottomMoPubBanner() {

    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this)
        && Objects.equals("mopub", AppRemoteConfig.getDefaultBannerAdsMainActivity())
        && MoPub.isSdkInitialized()
        && (bottomMoPubBanner == null)) {

      bottomMoPubBanner = new MoPubView(this);

      String adUnitId = AppRemoteConfig.getMopubBannerIdMainActivity();

      AdBanners.showMoPubBanner(this, bottomMoPubBanner, adUnitId, true);
    }
  }

  public final void loadTopMoPubBanner() {

    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this)
        && Objects.equals("mopub", AppRemoteConfig.getDefaultBannerAdsMainActivityTop())
        && MoPub.isSdkInitialized()
        && (topMoPubBanner == null)) {

      topMoPubBanner = new MoPubView(this);

      String adUnitId = AppRemoteConfig.getMopubBannerIdMainActivityTop();

      AdBanners.showMoPubBanner(this, topMoPubBanner, adUnitId, false);
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {

    // True only for the video, mub and muv items when module interstitials are on and the
    // main-activity interstitial is either off or in once mode; e.g. main interstitial on and not
    // once gives false, and onResume loads instead. This path only loads, it never shows.
    boolean showInterstitial = (Objects.equals(menuItem.getItemId(), R.id.nav_video) || Objects.equals(menuItem.getItemId(), R.id.nav_mub) || Objects.equals(menuItem.getItemId(), R.id.nav_muv)) && AppRemoteConfig.isShowInterstitialModules() && (!AppRemoteConfig.isShowInterstitialMainActivity() || (AppRemoteConfig.isShowInterstitialMainActivity() && AppRemoteConfig.isShowInterstitialOnceMainActivity()));
    if (showInterstitial) {
      loadInterstitials();
    }

    int itemId = menuItem.getItemId();
    // Returning true lets the NavigationView mark the item as selected.
    selectDrawerItem(itemId);

    return true;
  }

  public final void loadMoPubInterstitial() {
    // XXX: Do not load any ads when user has a subscription!
    if (!AppPreferences.hasSubscription(this)
        && !isInterstitialReady()
        && Objects.equals("mopub", AppRemoteConfig.getDefaultInterstitialAdsMainActivity())
        && MoPub.isSdkInitialized()) {

      // An existing MoPub interstitial is reused and passed to AdBanners again instead of building
      // a new one.
      if (mopubInterstitial == null) {
        mopubInterstitial = new MoPubInterstitial(MyMainActivity.this, AppRemoteConfig.getMopubInterstitialIdMainActivity());
      }

      AdBanners.showMoPubInterstitial(MyMainActivity.this, mopubInterstitial);
    }
  }

  /**
   * Readiness follows the configured network: AdMob counts as ready as soon as an ad is stored,
   * MoPub and Facebook ask their ad object, Appodeal its SDK; an unknown network is never ready.
   */
  public boolean isInterstitialReady() {
    switch (AppRemoteConfig.getDefaultInterstitialAdsMainActivity()) {
      case "admob":
        return admobInterstitial != null;
      case "mopub":
        return mopubInterstitial != null && mopubInterstitial.isReady();
      case "facebook":
        return facebookInterstitial != null && facebookInterstitial.isAdLoaded();
      case "appodeal":
        return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
      default:
        return false;
    }
  }

  @Override
  public void applyArguments(Bundle arguments) {
    // Host callback from the feed tabs: it always switches to bookmarks, and invalidateOptionsMenu
    // reruns onPrepareOptionsMenu so the toolbar actions match.
    selectDrawerItem(R.id.nav_bookmarks);
    invalidateOptionsMenu();
  }

  public void expandAppBar() {
    if (appBar != null) {
      appBar.setExpanded(true, true);
    }
  }

  public void setToolbarTitle(String title, String subtitle) {
    if (actionBar != null) {
      // An empty or null title keeps the current one, while the subtitle is always replaced.
      if (!TextUtils.isEmpty(title)) {
        actionBar.setTitle(title);
      }
      actionBar.setSubtitle(subtitle);
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes an open drawer first, then returns a non-home screen to home, and only on home
    // starts the two-press exit: e.g. a press at 0 ms shows the rater if due and arms exit, a
    // press at 2000 ms exits, a press at 3500 ms just arms it again.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);

    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);

    } else {
      if (!onHomeScreen) {
        selectDrawerItem(R.id.nav_home);

      } else {
        if (exitPending) {
          super.onBackPressed();

        } else {
          maybeShowConsent();

          exitPending = true;
          new Handler(Looper.getMainLooper()).postDelayed(this::clearExitPending, 3000);
        }
      }
    }
  }

  @Override
  public void onCreate(final Bundle savedInstance) {
    // The secure-window flag is turned on before the layout is created; SettingsActivity turns it
    // off for its own window.
    AppUtils.setFlagSecure(this, true);
    super.onCreate(savedInstance);

    setContentView(R.layout.activity_main);

    // Listen for setting changes.
    AppPreferences.registerPrefsListener(this, preferenceListener);

    appBar = findViewById(R.id.appbar);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    actionBar = getSupportActionBar();
    toolbar.setOnClickListener(view -> onToolbarClicked(view));

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    // Load drawer header image.
    try {
      View headerView = navigationView.getHeaderView(0);
      if (headerView != null) {
        ImageView headerBg = headerView.findViewById(R.id.headerBgImage);

        String headerUrl = AppRemoteConfig.getMenuHeaderImageUrl();
        // An empty remote URL falls back to the bundled header drawable, and a URL that fails to
        // load shows the same drawable through error.
        Object headerSrc = TextUtils.isEmpty(headerUrl) ? R.drawable.header : headerUrl;

        RequestBuilder<Drawable> request = Glide.with(this).load(headerSrc).placeholder(R.color.drawer_header_image_placeholder);
        request.error(R.drawable.header).into(headerBg);
      }
    } catch (Exception e) {
      // ignore
    }

    // Restores the stored item, then resets the store to home: selectDrawerItem has just saved
    // that same item, so only a selection made after this point survives to the next onCreate,
    // such as the recreate after a theme change.
    int navSelectedItem = AppPreferences.getNavigationSelectedItem(this);
    selectDrawerItem(navSelectedItem);
    AppPreferences.setNavigationSelectedItem(this, R.id.nav_home);

    // Banners always load here; interstitials load here only in once mode and otherwise on every
    // onResume.
    loadBanners();
    if (AppRemoteConfig.isShowInterstitialMainActivity() && AppRemoteConfig.isShowInterstitialOnceMainActivity()) {
      loadInterstitials();
    }
  }

  @Override
  public void onDestroy() {
    // Ads are released before super.onDestroy; the listener is removed last, after which
    // preference changes no longer reach this activity.
    destroyTopBanners();
    destroyBottomBanners();
    destroyInterstitials();

    super.onDestroy();
    AppPreferences.unregisterPrefsListener(this, preferenceListener);
  }

  @Override
  public boolean onOptionsItemSelected(@NotNull MenuItem item) {

    if (item.getItemId() == R.id.action_entry_search) {
      Intent intent = new Intent();
      intent.setClass(this, EntrySearchActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      return true;

    } else if (item.getItemId() == R.id.action_toggle_layout) {
      // Each tap moves compact to grid, grid to large and large back to compact; any other stored
      // value stays unchanged, and the icon follows in onPrepareOptionsMenu.
      String entryLayoutType = AppPreferences.getEntryLayoutType(this);

      if ("layout_type_compact".equals(entryLayoutType)) {
        AppPreferences.setEntryLayoutType(this, "layout_type_grid");

      } else if ("layout_type_grid".equals(entryLayoutType)) {
        AppPreferences.setEntryLayoutType(this, "layout_type_large");

      } else if ("layout_type_large".equals(entryLayoutType)) {
        AppPreferences.setEntryLayoutType(this, "layout_type_compact");
      }

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // Only the AdMob banners are paused here and resumed in onResume.
    if (topAdmobBanner != null)
      topAdmobBanner.pause();
    if (bottomAdmobBanner != null)
      bottomAdmobBanner.pause();

    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem menuItem;

    menuItem = menu.findItem(R.id.action_entry_search);
    if (menuItem != null) {
      AppUtils.tintMenuItem(this, menuItem);
      menuItem.setVisible(AppRemoteConfig.isShowFeedSearchButton());
    }

    menuItem = menu.findItem(R.id.action_toggle_layout);
    if (menuItem != null) {
      String entryLayoutType = AppPreferences.getEntryLayoutType(this);

      // Set icon based on existing layout type.
      if ("layout_type_compact".equals(entryLayoutType)) {
        // The icon shows the layout the next tap switches to, e.g. compact shows the grid icon.
        menuItem.setIcon(R.drawable.ic_layout_grid);
      } else if ("layout_type_grid".equals(entryLayoutType)) {
        menuItem.setIcon(R.drawable.ic_layout_large);
      } else if ("layout_type_large".equals(entryLayoutType)) {
        menuItem.setIcon(R.drawable.ic_layout_list);
      }

      AppUtils.tintMenuItem(this, menuItem);
      menuItem.setVisible(AppRemoteConfig.isEnableLayoutToggle());
    }

    menuItem = menu.findItem(R.id.action_search);
    if (menuItem != null) {
      AppUtils.tintMenuItem(this, menuItem);
    }

    menuItem = menu.findItem(R.id.action_search_view);
    if (menuItem != null) {
      AppUtils.tintMenuItem(this, menuItem);
    }

    menuItem = menu.findItem(R.id.action_favorite);
    if (menuItem != null) {
      AppUtils.tintMenuItem(this, menuItem);
    }

    menuItem = menu.findItem(R.id.action_recent_watched);
    if (menuItem != null) {
      AppUtils.tintMenuItem(this, menuItem);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (topAdmobBanner != null)
      topAdmobBanner.resume();
    if (bottomAdmobBanner != null)
      bottomAdmobBanner.resume();

    updateDrawerMenu();
    // Outside once mode interstitials are requested on every resume, and the ready checks keep a
    // still-unshown ad from being reloaded.
    if (AppRemoteConfig.isShowInterstitialMainActivity() && !AppRemoteConfig.isShowInterstitialOnceMainActivity()) {
      loadInterstitials();
    }
  }

  public final void updateDrawerMenu() {
    NavigationView navigationView = findViewById(R.id.nav_view);
    if (navigationView != null) {
      // findItem results are used without null checks, so the drawer menu must contain all three
      // module items.
      navigationView.getMenu().findItem(R.id.nav_video).setVisible(AppPreferences.isEnableVideoModule(this));
      navigationView.getMenu().findItem(R.id.nav_mub).setVisible(AppPreferences.isEnableMubModule(this));
      navigationView.getMenu().findItem(R.id.nav_muv).setVisible(AppPreferences.isEnableMuvModule(this));
    }
  }

  /**
   * Shows the configured network's interstitial only when it is loaded, otherwise does nothing;
   * for AdMob the field is cleared once shown, so the same ad is never shown twice and the next
   * load can run.
   */
  public void showInterstitial() {
    switch (AppRemoteConfig.getDefaultInterstitialAdsMainActivity()) {
      case "admob": {
        if (admobInterstitial != null) {
          FullScreenContentCallback callback = new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
              // Called when fullscreen content is dismissed.
              AdBanners.logAdClosed(MyMainActivity.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
              // Called when fullscreen content failed to show.
              AdBanners.logAdError(MyMainActivity.this, adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
              // Called when fullscreen content is shown.
              // Make sure to set your reference to null so you don't
              // show it a second time.
              MyMainActivity.this.admobInterstitial = null;
              AdBanners.logAdShown(MyMainActivity.this);
            }
          };

          // The callback is attached before show so the shown, dismissed and failed events all
          // reach it.
          admobInterstitial.setFullScreenContentCallback(callback);
          admobInterstitial.show(MyMainActivity.this);
        }

        break;
      }
      case "facebook": {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
          facebookInterstitial.show();
        }
        break;
      }
      case "appodeal": {
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
          Appodeal.show(MyMainActivity.this, Appodeal.INTERSTITIAL);
        }
        break;
      }
      case "mopub": {
        if (mopubInterstitial != null && mopubInterstitial.isReady()) {
          mopubInterstitial.show();
        }
        break;
      }
    }
  }
}
