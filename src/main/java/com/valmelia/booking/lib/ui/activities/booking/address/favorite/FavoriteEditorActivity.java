/*
 * Hosts FavoriteAddressFragment for adding or editing a favorite and returns the saved favorite to
 * its caller. The intent's integer type (default 3) picks the default alias and the title. The
 * "extra_place" extra supplies either the place or the boolean flag for the fragment. On first
 * creation the fragment is built and committed at once; after recreation it is found again by its
 * class-name tag. Back first closes an open "dialog_" dialog before leaving.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.ui.dialogs.AnimatedDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;

public class FavoriteEditorActivity extends CachedViewActivity {

    protected FavoriteAddressFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        // On recreation the fragment manager restores the fragment, so only first creation builds
        // one; commitNow attaches it before injectViews runs.
        if (savedInstanceState == null) {
            Place place = getIntent().getParcelableExtra("extra_place");
            // When "extra_place" holds a Place rather than a boolean, getBooleanExtra returns its
            // default, true.
            fragment = FavoriteAddressFragment.newInstance(createDefaultName(getIntent().getIntExtra("extra_default_name", 3)),
                    createTitle(getIntent().getIntExtra("extra_default_name", 3), place), place,
                    getIntent().getBooleanExtra("extra_place", true));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment, FavoriteAddressFragment.class.getName());
            ft.commitNow();
        } else {
            // Found by the class-name tag used in the commit above.
            fragment = (FavoriteAddressFragment) getSupportFragmentManager().findFragmentByTag(FavoriteAddressFragment.class.getName());
        }
        injectViews();
    }

    /**
     * Type 1 gives the home alias and 2 the work alias; any other value, including the default 3,
     * gives no alias.
     */
    private String createDefaultName(int type) {
        switch (type) {
            default:
                return null;
            case 1:
                return getString(StringResources.home);
            case 2:
                return getString(StringResources.work);
        }
    }

    /**
     * An existing place always yields the edit title with its alias, whatever the type; otherwise
     * 3 gives the add-new title, 1 home, 2 work and anything else null.
     */
    private String createTitle(int type, Place place) {
        if (place != null) {
            return getString(StringResources.edit_favorite, place.getAlias());
        } else {
            switch (type) {
                case 3:
                    return getString(StringResources.add_new_favorite_title);
                default:
                    return null;
                case 1:
                    return getString(StringResources.add_home_title);
                case 2:
                    return getString(StringResources.add_work_title);
            }
        }
    }

    public void returnFavorite(SpecialAddress favoriteAddress) {
        // The favorite goes back under "data"; the Parcelable cast selects that putExtra overload.
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) favoriteAddress));
        finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        // Recomputed from the intent instead of kept in a field, so the title is the same after
        // recreation.
        toolbar.setTitle(createTitle(getIntent().getIntExtra("extra_default_name", 3),
                (Place) getIntent().getParcelableExtra("extra_place")));
        super.injectViews();
    }

    @Override
    public void onBackPressed() {
        // "dialog_" is the tag FavoriteAddressFragment gives its dialogs; when one is open, back
        // closes it and restores the keyboard instead of leaving.
        AnimatedDialogFragment communicationErrorDialog = (CommunicationErrorDialog) getSupportFragmentManager().findFragmentByTag("dialog_");
        if (communicationErrorDialog != null) {
            communicationErrorDialog.dismissSelf();
            CollectionUtils.showKeyboard(this);
        } else {
            super.onBackPressed();
        }
    }

    public static Intent createIntent(Context context, int favoriteType, Place place) {
        // the place is stored under the same key and replaces the flag
        return new Intent(context, FavoriteEditorActivity.class)
                .putExtra("extra_default_name", favoriteType)
                .putExtra("extra_place", true)
                .putExtra("extra_place", (Parcelable) place);
    }

    public static Intent createIntent(Context context, int favoriteType, boolean fromProfile) {
        // Here the boolean reaches the fragment's flag unchanged and no Place is stored, so the
        // screen opens with a null place.
        return new Intent(context, FavoriteEditorActivity.class)
                .putExtra("extra_default_name", favoriteType)
                .putExtra("extra_place", fromProfile);
    }
}
