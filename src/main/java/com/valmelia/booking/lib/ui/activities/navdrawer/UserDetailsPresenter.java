/*
 * Loads the current user and pushes header values to a ProfileView: first and last name, phone,
 * email, account label and header color. setLoginManager must be called before loadUserDetails,
 * which subscribes to the login manager's current-user stream and updates the view on the main
 * thread. Stream errors go to RxErrorActions.onErrorLogger.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserDetailsPresenter extends MvpPresenter<ProfileView>
{
    private LoginManager loginManager;

    private BookingFormatter strings = FormatterProvider.getInstance().getFormatter();

    /**
     * For the name "Ann Marie Lee", the split gives ["Ann", "Marie Lee"], so the last name is
     * "Marie Lee"; for "Ann", the single element gives "".
     */
    private String extractLastName(String[] names)
    {
        return names.length > 1 ? names[1] : "";
    }

    public void setLoginManager(LoginManager loginManager)
    {
        this.loginManager = loginManager;
    }

    public void loadUserDetails()
    {
        loginManager.getCurrentUserAsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The limit of 2 splits only at the first space, so everything after it stays
                    // in the last name.
                    String[] names = StringUtils.split(user.getName(), " ", 2);
                    getViewState().showFirstName(names[0]);
                    getViewState().showLastName(extractLastName(names));
                    getViewState().showPhone(strings.formatPhoneNumber(user.getPhone()));
                    getViewState().showEmail(user.getEmail());
                    // A private profile shows the localized private-account label; otherwise the
                    // user's reference is shown.
                    getViewState().showAccountName(user.getProfile().isPrivate() ? BookingFormatter.getString(StringResources.private_account) :user.getReference());
                    // A color resource id is passed, not a color;
                    // DrawerActivity.setBackgroundColor resolves it.
                    getViewState().setBackgroundColor(user.isBusiness() ? R.color.color_profile_top_business : R.color.color_profile_top_personal);
                }, RxErrorActions.onErrorLogger());
    }
}
