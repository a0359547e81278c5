/*
 * Tracks an enabled flag under a lock and, on each real change, calls one of two methods on
 * zzs.zzA() with the app context and settings key. State change events feed straight into
 * setEnabled.
 */
package ads.internal.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.zzs;

public final class ForegroundSessionTracker implements StateChangeListener {
    public final Object lock;
    public final Context appContext;
    public final String settingsKey;
    public boolean enabled;

    public ForegroundSessionTracker(Context context, String settingsKey) {
        // Falls back to the given context when no application context is available.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settingsKey = settingsKey;
        this.enabled = false;
        this.lock = new Object();
    }

    @Override
    public final void onEventChanged(StateChange event) {
        setEnabled(event.enabled);
    }

    public final void setEnabled(boolean enabled) {
        // Nothing happens, not even a flag update, unless g returns true for the app context.
        if (zzs.zzA().g(this.appContext)) {
            synchronized (this.lock) {
                // Repeating the current value is a no-op; since the flag starts false, an initial
                // setEnabled(false) makes no call.
                if (this.enabled != enabled) {
                    this.enabled = enabled;
                    // With a null or empty key the flag still changes, but neither k nor l is
                    // called.
                    if (!TextUtils.isEmpty(this.settingsKey)) {
                        if (this.enabled) {
                            zzs.zzA().k(this.appContext, this.settingsKey);
                        } else {
                            zzs.zzA().l(this.appContext, this.settingsKey);
                        }
                    }
                }
            }
        }
    }

    public final String getSettingsKey() {
        return this.settingsKey;
    }
}
