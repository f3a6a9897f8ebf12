/*
 * Hosts CountryCodeFragment and finishes with the chosen country as its result. On a fresh start,
 * onCreate adds the fragment with the "extra_country" extra set by createIntent; after recreation
 * it finds the restored fragment by its class-name tag. The fragment calls returnCountry on
 * selection, which hides the keyboard, sets RESULT_OK with the country under "data" and finishes.
 */
package com.valmelia.booking.lib.ui.activities.account.countrycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;

public class CountryCodeSelectorActivity extends CachedViewActivity implements UnauthorizedActivityMarker, Tagged {
    protected CountryCodeFragment countryFragment;

    /**
     * The country passed here is read back in onCreate and becomes the fragment's preselection.
     */
    public static Intent createIntent(Context ctx, Country country) {
        return new Intent(ctx, CountryCodeSelectorActivity.class).putExtra("extra_country", country);
    }

    public void returnCountry(Country country) {
        CollectionUtils.hideKeyboard(this);
        setResult(RESULT_OK, new Intent().putExtra("data", country));
        finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        // The toolbar is configured before its title is set, and the base injectViews runs last.
        toolbar.setTitle(StringResources.country);
        super.injectViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and the tag lookup recovers the reference instead of adding a second copy.
        if (savedInstanceState == null) {
            countryFragment = CountryCodeFragment.newInstance((Country) getIntent().getParcelableExtra("extra_country"));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, countryFragment, CountryCodeFragment.class.getName());
            // This commit goes through even if state was already saved, but it is then not kept in
            // that saved state.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            countryFragment = (CountryCodeFragment) getSupportFragmentManager().findFragmentByTag(CountryCodeFragment.class.getName());
        }

        // Runs after setContentView, so the toolbar setup works on the inflated layout.
        injectViews();
    }
}
