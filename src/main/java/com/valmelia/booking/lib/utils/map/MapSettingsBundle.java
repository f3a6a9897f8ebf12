/*
 * Saves a GoogleMap's UI control and gesture toggles into a Bundle and restores them later. Both
 * methods use the same nine private keys: saveSettings writes one boolean per setting, and
 * restoreSettings reads each back into UiSettings. A null bundle leaves the map unchanged. A key
 * missing from a non-null bundle reads as false, because Bundle.getBoolean defaults to false, so
 * that setting is switched off.
 */
package com.valmelia.booking.lib.utils.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

public class MapSettingsBundle {

    /**
     * These keys must stay the same in both methods; if one is renamed in only one place, that
     * setting restores as false.
     */
    private static final String SETTING_COMPASS_ENABLED = "setting_compass_enabled";
    private static final String SETTING_INDOOR_LEVEL_PICKER_ENABLED = "setting_indoor_level_picker_enabled";
    private static final String SETTING_MAP_TOOLBAR_ENABLED = "setting_map_toolbar_enabled";
    private static final String SETTING_MY_LOCATION_BUTTON_ENABLED = "setting_my_location_button_enabled";
    private static final String SETTING_ROTATE_GESTURES_ENABLED = "setting_rotate_gestures_enabled";
    private static final String SETTING_SCROLL_GESTURES_ENABLED = "setting_scroll_gestures_enabled";
    private static final String SETTING_TILT_GESTURES_ENABLED = "setting_tilt_gestures_enabled";
    private static final String SETTING_ZOOM_CONTROLS_ENABLED = "setting_zoom_controls_enabled";
    private static final String SETTING_ZOOM_GESTURES_ENABLED = "setting_zoom_gestures_enabled";

    /**
     * The map must be non-null whenever the bundle is non-null, because getUiSettings is called on
     * it.
     */
    public static void restoreSettings(GoogleMap map, Bundle bundle) {
        if (bundle != null) {
            UiSettings settings = map.getUiSettings();
            // All gestures are switched on first, and the four saved gesture flags below then
            // overwrite their own settings.
            settings.setAllGesturesEnabled(true);
            // For example, a bundle saved with the compass shown restores true here, while an
            // empty bundle restores false for this and every later setting.
            settings.setCompassEnabled(bundle.getBoolean(SETTING_COMPASS_ENABLED));
            settings.setIndoorLevelPickerEnabled(bundle.getBoolean(SETTING_INDOOR_LEVEL_PICKER_ENABLED));
            settings.setMapToolbarEnabled(bundle.getBoolean(SETTING_MAP_TOOLBAR_ENABLED));
            settings.setMyLocationButtonEnabled(bundle.getBoolean(SETTING_MY_LOCATION_BUTTON_ENABLED));
            settings.setRotateGesturesEnabled(bundle.getBoolean(SETTING_ROTATE_GESTURES_ENABLED));
            settings.setScrollGesturesEnabled(bundle.getBoolean(SETTING_SCROLL_GESTURES_ENABLED));
            settings.setTiltGesturesEnabled(bundle.getBoolean(SETTING_TILT_GESTURES_ENABLED));
            settings.setZoomControlsEnabled(bundle.getBoolean(SETTING_ZOOM_CONTROLS_ENABLED));
            settings.setZoomGesturesEnabled(bundle.getBoolean(SETTING_ZOOM_GESTURES_ENABLED));
        }
    }

    /**
     * Captures the settings as they are at the time of the call, in a new Bundle that is ready to
     * pass to restoreSettings.
     */
    public static Bundle saveSettings(GoogleMap map) {
        UiSettings settings = map.getUiSettings();
        Bundle bundle = new Bundle();

        bundle.putBoolean(SETTING_COMPASS_ENABLED, settings.isCompassEnabled());
        bundle.putBoolean(SETTING_INDOOR_LEVEL_PICKER_ENABLED, settings.isIndoorLevelPickerEnabled());
        bundle.putBoolean(SETTING_MAP_TOOLBAR_ENABLED, settings.isMapToolbarEnabled());
        bundle.putBoolean(SETTING_MY_LOCATION_BUTTON_ENABLED, settings.isMyLocationButtonEnabled());
        bundle.putBoolean(SETTING_ROTATE_GESTURES_ENABLED, settings.isRotateGesturesEnabled());
        bundle.putBoolean(SETTING_SCROLL_GESTURES_ENABLED, settings.isScrollGesturesEnabled());
        bundle.putBoolean(SETTING_TILT_GESTURES_ENABLED, settings.isTiltGesturesEnabled());
        bundle.putBoolean(SETTING_ZOOM_CONTROLS_ENABLED, settings.isZoomControlsEnabled());
        bundle.putBoolean(SETTING_ZOOM_GESTURES_ENABLED, settings.isZoomGesturesEnabled());

        return bundle;
    }
}
