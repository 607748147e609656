/*
 * Gives the app one shared connector that passes analytics events and listener registrations on to
 * an AppMeasurementSdk. initialize builds the single instance and, for the default app, also
 * subscribes to AnalyticsConsent events so that later consent changes reach the same SDK. logEvent
 * and registerListener run their input through the b_2 checks before they touch the SDK.
 * registerListener keeps at most one handler per origin in a concurrent map.
 */
package app.analytics;

import firebase.AnalyticsConsent;
import firebase.AnalyticsOptions;

import components.DependencyProvider;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzez;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that a thread reading it outside the lock in initialize sees a fully built
     * instance and not a partly constructed one.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk measurementSdk;
    /**
     * Maps each origin string to the handler built for it; hasListener reads it to refuse a second
     * registration for the same origin.
     */
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk appMeasurementSdk) {
        Preconditions.checkNotNull(appMeasurementSdk);
        this.measurementSdk = appMeasurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector initialize(AnalyticsOptions options, Context context, DependencyProvider dependencyProvider) {
        Preconditions.checkNotNull(options);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(dependencyProvider);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The first check skips the lock once an instance exists. The second check, inside the
        // lock, stops two racing callers from both building one. Later calls return the first
        // instance whatever options they pass.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (options.isDefaultApp()) {
                        // Runnable::run delivers each consent event on the delivering thread. The
                        // handler takes the class lock and passes the new enabled flag to
                        // measurementSdk.zza of the existing instance.
                        dependencyProvider.subscribe(AnalyticsConsent.class, Runnable::run, result -> {
                            boolean isEnabled = ((AnalyticsConsent) result.getPayload()).enabled;
                            synchronized (AnalyticsConnectorImpl.class) {
                                AnalyticsConnector current = instance;
                                AnalyticsConnectorImpl impl = (AnalyticsConnectorImpl) Preconditions.checkNotNull(current);
                                impl.measurementSdk.zza(isEnabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", options.isDataCollectionDefaultEnabled());
                    }
                    // For a non-default app the bundle stays empty, so no
                    // dataCollectionDefaultEnabled value is passed.
                    instance = new AnalyticsConnectorImpl(zzez.zza(context, bundle).zzb());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        if (!origin.isEmpty()) {
            Map map = this.listeners;
            if (map.containsKey(origin) && map.get(origin) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        // A null params becomes a fresh empty Bundle, so neither the checks nor the SDK ever see
        // null.
        Bundle localParams = params == null ? new Bundle() : params;
        // An event that fails any check is dropped with no error.
        if (b_2.a(origin) && b_2.b(name, localParams) && b_2.d(origin, name, localParams)) {
            if ("clx".equals(origin) && "_ae".equals(name)) {
                // When the caller passed a Bundle, this writes into that same Bundle, so the
                // caller sees the added _r entry.
                localParams.putLong("_r", 1);
            }
            this.measurementSdk.logEvent(origin, name, localParams);
        }
    }

    @Override
    public AnalyticsConnector.ListenerToken registerListener(String origin, AnalyticsConnector.AnalyticsListener listener) {
        Preconditions.checkNotNull(listener);
        // The result is null for a rejected origin, for one already registered, or for any origin
        // other than fiam and clx.
        if (b_2.a(origin) && !this.hasListener(origin)) {
            AppMeasurementSdk sdk = this.measurementSdk;
            Object handler = null;
            if ("fiam".equals(origin)) {
                handler = new d_2(sdk, listener);
            } else if ("clx".equals(origin)) {
                handler = new f_2(sdk, listener);
            }
            if (handler != null) {
                this.listeners.put(origin, handler);
                // The token holds only a reference to this connector and not the origin.
                return new AnalyticsConnector.ListenerToken() {
                    {
                        Objects.requireNonNull(AnalyticsConnectorImpl.this);
                    }
                };
            }
        }
        return null;
    }
}
