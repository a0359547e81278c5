package app.base.core.ui.fragments.home;

import app.ui.entry.detail.FeedTabsFragment;

/**
 * The home screen (MyMainActivity's nav_home): one tab of entries per feed category, the first
 * one with the entries of every feed shown in home.
 */
public class HomeTabsFragment extends FeedTabsFragment {
}
