/*
 * AppCompat activity that joins RoboGuice. It supplies the scoped-object map RoboContext requires,
 * injects members through the activity's injector and fires a RoboGuice event on each lifecycle
 * callback. onCreate must run first, since it fetches the EventManager every later callback uses
 * and injects non-view members before super.onCreate. View members follow in onContentChanged once
 * content is set. Most callbacks call super before firing, while onStop and onDestroy fire first
 * and use finally so super still runs if a listener throws.
 */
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
import roboguice.context.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.context.event.OnStartEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

public abstract class RoboEventActivity extends androidx.appcompat.app.AppCompatActivity implements RoboContext {
    protected EventManager eventManager;
    /**
     * Objects scoped to this activity, keyed by Guice Key and handed out through
     * getScopedObjectMap.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap();
    @Inject ContentViewListener ignored;

    public RoboEventActivity() {
    }

    public Map<Key<?>, Object> getScopedObjectMap() {
        return this.scopedObjects;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.eventManager.fire(new OnActivityResultEvent(this, requestCode, resultCode, data));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Read before super so the event carries both the previous and the new configuration.
        Configuration currentConfig = this.getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);
        this.eventManager.fire(new OnConfigurationChangedEvent(this, currentConfig, newConfig));
    }

    public void onContentChanged() {
        super.onContentChanged();
        // View members are injected here, after the content view exists, so view lookups can find
        // their views.
        RoboGuice.getInjector(this).injectViewMembers(this);
        this.eventManager.fire(new OnContentChangedEvent(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        RoboInjector injector = RoboGuice.getInjector(this);
        this.eventManager = injector.getInstance(EventManager.class);
        injector.injectMembersWithoutViews(this);
        // Injection happens before super.onCreate so fields are already set for anything
        // super.onCreate triggers, such as restored fragments.
        super.onCreate(savedInstanceState);
        this.eventManager.fire(new OnCreateEvent(this, savedInstanceState));
    }

    protected void onDestroy() {
        // Nested finally blocks make injector destruction and super.onDestroy run even when a
        // listener or the destruction throws.
        try {
            this.eventManager.fire(new OnDestroyEvent(this));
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
        this.eventManager.fire(new OnNewIntentEvent(this));
    }

    protected void onPause() {
        super.onPause();
        this.eventManager.fire(new OnPauseEvent(this));
    }

    protected void onRestart() {
        super.onRestart();
        this.eventManager.fire(new OnRestartEvent(this));
    }

    protected void onResume() {
        super.onResume();
        this.eventManager.fire(new OnResumeEvent(this));
    }

    protected void onStart() {
        super.onStart();
        this.eventManager.fire(new OnStartEvent(this));
    }

    protected void onStop() {
        try {
            this.eventManager.fire(new OnStopEvent(this));
        } finally {
            super.onStop();
        }
    }
}
