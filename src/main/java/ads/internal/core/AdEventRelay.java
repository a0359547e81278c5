/*
 * Fans out ad lifecycle, failure, reward, metadata and video events to up to seven separately held
 * listeners. Each listener sits in its own AtomicReference and is replaced through a setter, so a
 * listener can be swapped while events arrive. Every event handler first checks the delegate: when
 * one is set, the whole event goes to that relay and none of this instance's listeners hear it, so
 * a chain of relays ends at the first one without a delegate. Only onAdStarted touches the shared
 * AdStateTracker.
 */
package ads.internal.core;

import com.google.android.gms.internal.ads.zzazm;
import com.google.android.gms.internal.ads.zzazz;

import java.util.concurrent.atomic.AtomicReference;

public final class AdEventRelay extends AdListenerBase implements AdLoadedEventListener, AdLifecycleListener, AdFailureListener, AdRewardEventListener, AdMetadataEventListener, DelegatingListener {
    /**
     * Tracker told of ad starts; it is updated only by the relay that actually handles
     * onAdStarted, not by relays that forward to a delegate.
     */
    public final AdStateTracker adState;
    public final AtomicReference<AdListenerBase> adListenerRef = new AtomicReference<>();
    public final AtomicReference<AppEventListener> appEventRef = new AtomicReference<>();
    public final AtomicReference<AdEventListener> adEventRef = new AtomicReference<>();
    public final AtomicReference<VideoEventListener> videoEventRef = new AtomicReference<>();
    public final AtomicReference<RewardListener> rewardRef = new AtomicReference<>();
    public final AtomicReference<SideEventListener> sideEventRef = new AtomicReference<>();
    public final AtomicReference<MetadataListener> adPlayRef = new AtomicReference<>();
    /**
     * When non-null, every event is forwarded here instead of reaching this relay's own listeners.
     */
    public AdEventRelay delegate = null;

    public AdEventRelay(AdStateTracker adState) {
        this.adState = adState;
    }

    @Override
    public final void onAdFailed(zzazm adError) {
        // Read once into a local so the null check and the call use the same relay even if
        // setDelegate runs in between.
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdFailed(adError);
        } else {
            // Both failure callbacks go to the same ad event listener, in this order, each built
            // from the same error object.
            ListenerDispatch.dispatch(this.adEventRef, new FailedToShowCallback(adError));
            ListenerDispatch.dispatch(this.adEventRef, new FailedToShowWithErrorCallback(adError));
        }
    }

    public final void setAppEventListener(AppEventListener listener) {
        this.appEventRef.set(listener);
    }

    @Override
    public final void onAdLoaded() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdLoaded();
            return;
        }

        ListenerDispatch.dispatch(this.appEventRef, AppEventListener::onAdLoaded);
        ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onAdLoaded);
    }

    public final void setAdEventListener(AdEventListener listener) {
        this.adEventRef.set(listener);
    }

    public final void setAdListener(AdListenerBase listener) {
        this.adListenerRef.set(listener);
    }

    public final void setAdPlayListener(MetadataListener listener) {
        this.adPlayRef.set(listener);
    }

    @Deprecated
    public final void setVideoEventListener(VideoEventListener listener) {
        this.videoEventRef.set(listener);
    }

    public final void setRewardListener(RewardListener listener) {
        this.rewardRef.set(listener);
    }

    @Deprecated
    public final void setSideEventListener(SideEventListener listener) {
        this.sideEventRef.set(listener);
    }

    @Override
    public final void setDelegate(DelegatingListener relay) {
        // The cast means any DelegatingListener that is not an AdEventRelay throws
        // ClassCastException here; null clears the delegate.
        this.delegate = (AdEventRelay) relay;
    }

    @Override
    public final void onMetadata(zzazz metadata) {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onMetadata(metadata);
        } else {
            ListenerDispatch.dispatch(this.adPlayRef, new MetadataCallback(metadata));
        }
    }

    @Override
    public final void onAdFailedToLoad(zzazm adError) {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdFailedToLoad(adError);
            return;
        }

        final zzazm failure = adError;
        // Field a is read once so the code-only callbacks for the app and video listeners get the
        // same int value.
        final int i = adError.a;
        ListenerDispatch.dispatch(this.appEventRef, new LoadErrorCallback(failure));
        ListenerDispatch.dispatch(this.appEventRef, new LoadErrorCodeCallback(i));
        ListenerDispatch.dispatch(this.videoEventRef, new VideoLoadErrorCallback(i));
    }

    @Override
    public final void onAdClosed() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdClosed();
        } else {
            // The plain ad listener is notified only for close events; no other handler dispatches
            // to adListenerRef.
            ListenerDispatch.dispatch(this.adListenerRef, AdListenerBase::onAdClosed);
        }
    }

    @Override
    public final void onAppEvent(AdReward reward, String str, String str2) {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAppEvent(reward, str, str2);
            return;
        }
        AdReward reward2 = reward;
        // The reward goes to four listeners; only the reward and side listeners also get the two
        // string arguments.
        ListenerDispatch.dispatch(this.adEventRef, new RewardCallback(reward2));
        String str3 = str;
        String str4 = str2;
        ListenerDispatch.dispatch(this.rewardRef, new RewardWithIdsCallback(reward2, str3, str4));
        ListenerDispatch.dispatch(this.videoEventRef, new VideoRewardCallback(reward2));
        ListenerDispatch.dispatch(this.sideEventRef, new SideRewardCallback(reward2, str3, str4));
    }

    @Override
    public final void onAdOpened() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdOpened();
            return;
        }
        // The ad event listener hears onAdOpened before the video listener, then hears onAdShown
        // last, so it gets two callbacks per open.
        ListenerDispatch.dispatch(this.adEventRef, AdEventListener::onAdOpened);
        ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onAdOpened);
        ListenerDispatch.dispatch(this.adEventRef, AdEventListener::onAdShown);
    }

    @Override
    public final void onAdStarted() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onAdStarted();
            return;
        }
        // The start is recorded before any listener runs, so listeners already see the updated
        // state.
        this.adState.recordStart();
        ListenerDispatch.dispatch(this.adEventRef, AdEventListener::onAdStarted);
        ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onAdStarted);
    }

    @Override
    public final void onVideoEnd() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onVideoEnd();
        } else {
            ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onVideoEnd);
        }
    }

    @Override
    public final void onVideoPlay() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onVideoPlay();
        } else {
            ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onVideoPlay);
        }
    }

    @Override
    public final void onVideoPause() {
        AdEventRelay adEventRelay = this.delegate;
        if (adEventRelay != null) {
            adEventRelay.onVideoPause();
        } else {
            ListenerDispatch.dispatch(this.videoEventRef, VideoEventListener::onVideoPause);
        }
    }
}
