/*
 * Starts interstitial ad loads, one at a time per instance, and reports results through an
 * executor. loadAd rejects a null ad unit ID with an asynchronous failure and refuses to start
 * while a previous task is unfinished. It fills the shared request builder, builds an ad component
 * whose listeners depend on a feature flag, runs its pipeline, stores the resulting future in
 * pendingTask and attaches a completion callback on the executor. The static accessors expose
 * private state to that callback.
 */
package ads.internal.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzazs;
import com.google.android.gms.internal.ads.zzazx;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class InterstitialAdLoader implements AdLoadingService<InterstitialAd> {
    /**
     * One builder is reused across loads; each load overwrites its ad unit ID, size and request.
     */
    @GuardedBy("this")
    public final AdRequestBuilder requestBuilder;
    public final Context context;
    public final Executor executor;
    public final SessionComponent sessionProvider;
    public final AdListenerBridge adListener;
    /**
     * Future of the current load; non-null and not done means a load is in progress.
     */
    @GuardedBy("this")
    public AdFuture<InterstitialAd> pendingTask;
    /**
     * Set through setRequest and passed into each new component's options module; it may still be
     * null when loadAd runs.
     */
    public AdRequestOptions request;
    public final AdEventRelay relay;

    public InterstitialAdLoader(Context context, Executor executor, SessionComponent sessionProvider, AdListenerBridge adListener, AdEventRelay relay, AdRequestBuilder requestBuilder) {
        this.context = context;
        this.executor = executor;
        this.sessionProvider = sessionProvider;
        this.adListener = adListener;
        this.requestBuilder = requestBuilder;
        this.relay = relay;
    }

    @Override
    public final boolean isLoading() {
        // Read without the instance lock, using a local copy so the null check and isDone see the
        // same future.
        AdFuture<InterstitialAd> task = this.pendingTask;
        return task != null && !task.isDone();
    }

    @Override
    public final synchronized boolean loadAd(zzazs adRequest,
                                String externalAdUnitId,
                                RequestInfo requestInfo,
                                LoadCallback<? super InterstitialAd> listener) {
        if (externalAdUnitId == null) {
            AdLogger.logError("Ad unit ID should not be null for interstitial ad.");
            // The failure is posted to the executor rather than reported inline, so the caller
            // gets false before the listener hears of it.
            this.executor.execute(() -> this.adListener.onAdFailedToLoad(AdErrors.create(6, null, null)));
            return false;
        } else if (!isLoading()) {
            Flag<Boolean> loadStateFlag = AdFlags.MARK_LOAD_STATE;
            // Both the flag and field f of the request must be true to mark the session's load
            // state active.
            if (FlagStore.getInstance().getValue(loadStateFlag).booleanValue() && adRequest.f) {
                this.sessionProvider.getLoadState().setActive(true);
            }
            // The cast requires requestInfo to be an InterstitialRequestInfo.
            zzazx adSize = ((InterstitialRequestInfo) requestInfo).adSize;
            AdRequestBuilder builder = this.requestBuilder;
            builder.setAdUnitId(externalAdUnitId);
            builder.setAdSize(adSize);
            builder.setAdRequest(adRequest);
            AdRequestSpec requestSpec = builder.build();

            InterstitialAdComponent adLoader;
            Flag<Boolean> reducedListenersFlag = AdFlags.REDUCED_INTERSTITIAL_LISTENERS;
            // With this flag on, only load and failure events reach adListener and the relay gets
            // no events at all.
            if (FlagStore.getInstance().getValue(reducedListenersFlag).booleanValue()) {
                InterstitialComponentBuilder componentBuilder = this.sessionProvider.newInterstitialComponent();
                ContextModuleBuilder contextModule = new ContextModuleBuilder();
                contextModule.setContext(this.context);
                contextModule.setRequestSpec(requestSpec);
                componentBuilder.setContextModule(contextModule.build());
                ListenerModuleBuilder listeners = new ListenerModuleBuilder();
                listeners.addLoadListener(this.adListener, this.executor);
                listeners.addFailureListener(this.adListener, this.executor);
                componentBuilder.setListenerModule(listeners.build());
                componentBuilder.setOptionsModule(new RequestOptionsModule(this.request));
                adLoader = componentBuilder.build();
            } else {
                ListenerModuleBuilder listeners = new ListenerModuleBuilder();
                // The relay is registered before adListener, so for click, impression and ad
                // events it comes first in the listener module.
                if (this.relay != null) {
                    listeners.addClickListener(this.relay, this.executor);
                    listeners.addImpressionListener(this.relay, this.executor);
                    listeners.addAdEventListener(this.relay, this.executor);
                }
                InterstitialComponentBuilder componentBuilder = this.sessionProvider.newInterstitialComponent();
                ContextModuleBuilder contextModule = new ContextModuleBuilder();
                contextModule.setContext(this.context);
                contextModule.setRequestSpec(requestSpec);
                componentBuilder.setContextModule(contextModule.build());
                listeners.addLoadListener(this.adListener, this.executor);
                listeners.addClickListener(this.adListener, this.executor);
                listeners.addImpressionListener(this.adListener, this.executor);
                listeners.addAdEventListener(this.adListener, this.executor);
                listeners.addAppEventListener(this.adListener, this.executor);
                listeners.addFailureListener(this.adListener, this.executor);
                listeners.addMetadataListener(this.adListener, this.executor);
                listeners.addVideoListener(this.adListener, this.executor);
                componentBuilder.setListenerModule(listeners.build());
                componentBuilder.setOptionsModule(new RequestOptionsModule(this.request));
                adLoader = componentBuilder.build();
            }

            AdPipeline<InterstitialAd> pipeline = adLoader.getPipeline();
            // Stored before the callback is attached, so isLoading reports true for the whole
            // load.
            this.pendingTask = pipeline.run(pipeline.createRequest());
            AdFuture<InterstitialAd> task = this.pendingTask;
            Executor callbackExecutor = this.executor;
            FutureUtils.addCallback(task, new InterstitialLoadCallback(this, listener, adLoader), callbackExecutor);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the loader's pending task whatever task is passed and always returns null.
     */
    public static AdFuture clearPendingTask(InterstitialAdLoader loader, AdFuture task) {
        loader.pendingTask = null;
        return null;
    }

    public static AdEventRelay getRelay(InterstitialAdLoader loader) {
        return loader.relay;
    }

    public static AdListenerBridge getAdListener(InterstitialAdLoader loader) {
        return loader.adListener;
    }

    public static Executor getExecutor(InterstitialAdLoader loader) {
        return loader.executor;
    }

    public final void setRequest(AdRequestOptions request) {
        this.request = request;
    }
}
