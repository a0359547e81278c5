package app.base.core.ui.fragments;

/**
 * The single-list screen under the name MyMainActivity uses (bookmarks: position 2). Its
 * newInstance and FeedTabsHost are app.ui.fragments.FeedTabsFragment's.
 */
public class FeedTabsFragment extends app.ui.fragments.FeedTabsFragment {
}
