package com.caldatec.app.ui.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * A WebChromeClient that plays a page's fullscreen video on the whole screen. The screen hands it
 * two views of its layout: the one with its usual content (hidden meanwhile) and an empty
 * container (shown meanwhile) that gets the page's video view. The listener hears each switch, so
 * the screen can hide its system bars. The several listener and back-press names are those of the
 * screens that use it.
 */
public class FullscreenChromeClient extends WebChromeClient {

    /**
     * Hears the switches into (true) and out of (false) fullscreen video.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private FullscreenListener fullscreenListener;
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public FullscreenChromeClient(View nonVideoLayout, ViewGroup videoLayout) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public void setOnFullscreenListener(FullscreenListener listener) {
        setFullscreenListener(listener);
    }

    public void setOnFullscreenToggledListener(FullscreenListener listener) {
        setFullscreenListener(listener);
    }

    public boolean isFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // Invisible rather than gone: the page keeps its place and goes on playing.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.GONE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    /**
     * Leaves fullscreen video. True when it did, so the back press goes no further.
     */
    public boolean onBackPressed() {
        if (isFullscreen()) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }
}
