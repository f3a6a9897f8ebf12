package com.valmelia.booking.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnCreateEvent;
import roboguice.activity.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnStartEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * An AppCompat activity that fires RoboGuice lifecycle events through the EventManager.
 */
public abstract class RoboEventActivity extends androidx.appcompat.app.AppCompatActivity implements RoboContext {
    protected EventManager eventManager;
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap();
    @Inject ContentViewListener ignored;

    public RoboEventActivity() {
    }

    public Map<Key<?>, Object> getScopedObjectMap() {
        return this.scopedObjects;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.eventManager.b(new OnActivityResultEvent(requestCode, resultCode, data));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration is read before super applies the new one, so the event carries both
        // old and new.
        Configuration currentConfig = this.getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);
        this.eventManager.b(new OnConfigurationChangedEvent(currentConfig, newConfig));
    }

    public void onContentChanged() {
        super.onContentChanged();
        // Views are injected again after each content change, before listeners are notified.
        RoboGuice.getInjector(this).h(this);
        this.eventManager.b(new OnContentChangedEvent());
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The event manager is fetched and members are injected before super.onCreate, so
        // fragments restored during super can use them.
        RoboInjector injector = RoboGuice.getInjector(this);
        this.eventManager = injector.d(EventManager.class);
        injector.g(this);
        super.onCreate(savedInstanceState);
        this.eventManager.b(new OnCreateEvent(savedInstanceState));
    }

    /**
     * The nested finally blocks ensure that injector cleanup and super.onDestroy still run if a
     * listener throws.
     */
    protected void onDestroy() {
        try {
            this.eventManager.b(new OnDestroyEvent());
        } finally {
            try {
                RoboGuice.destroyInjector(this);
            } finally {
                super.onDestroy();
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.eventManager.b(new OnNewIntentEvent());
    }

    protected void onPause() {
        super.onPause();
        this.eventManager.b(new OnPauseEvent());
    }

    protected void onRestart() {
        super.onRestart();
        this.eventManager.b(new OnRestartEvent());
    }

    protected void onResume() {
        super.onResume();
        this.eventManager.b(new OnResumeEvent());
    }

    protected void onStart() {
        super.onStart();
        this.eventManager.b(new OnStartEvent());
    }

    protected void onStop() {
        // super.onStop runs even when a stop listener throws.
        try {
            this.eventManager.b(new OnStopEvent());
        } finally {
            super.onStop();
        }
    }
}
