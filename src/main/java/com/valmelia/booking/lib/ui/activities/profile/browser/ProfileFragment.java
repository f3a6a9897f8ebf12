/*
 * Shows the signed-in user's profile screen: personal details, payment method choices (cash,
 * account, saved credit cards), a loyalty card and favorite addresses. User actions go to six
 * presenters, and the presenters call the view methods back to fill, show or hide each section.
 * onCreateView runs injectViews, which looks up views, builds the favorites list and subscribes
 * the click streams; onViewCreated then gives each presenter its collaborators and starts every
 * load, so the presenters must be usable by the time the view exists. Editors opened for a result
 * report back through onActivityResult with request codes 0 to 3. The openSwipeLayout and
 * openSwipeButton pair is shared by favorite rows and card rows, so that an outside touch or the
 * back key can close whichever row is open.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCardResultView;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardInfoActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardView;
import com.valmelia.booking.lib.ui.activities.navdrawer.ProfileView;
import com.valmelia.booking.lib.ui.activities.navdrawer.UserDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorActivity;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationActivity;
import com.valmelia.booking.lib.ui.adapters.PlacesAdapter;
import com.valmelia.booking.lib.ui.adapters.WrappingAdapter;
import com.valmelia.booking.lib.ui.dialogs.OptionsDialog;
import com.valmelia.booking.lib.ui.view.CreditCardView;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.OutsideTouchFrameLayout;
import com.valmelia.booking.lib.utils.BroadcastActions;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.payment2.PaymentSuccess;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.MenuIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.navigation.cards.ThreeDsAddCardActivity;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Acts as the view for several presenters at once: each implemented interface is a set of
 * callbacks that one presenter field drives, and OutsideTouchListener lets the wrapping layout
 * report touches outside the open swipe row.
 */
@BroadcastActions.NameAliases("com.magenta.booking.android.extra.address_updated")
public class ProfileFragment extends ThreeDsAddCardActivity implements ProfileView, ProfileBrowserView, LoyaltyCardView,
        ProfileBrowserView2, FavoritesView, AddCardResultView, OptionsDialog.OptionListener,
        OutsideTouchFrameLayout.OutsideTouchListener {

    /**
     * Bundle key recording whether the options dialog was showing when state was saved, so
     * onViewStateRestored can show it again.
     */
    private static String OPTIONS_OPENED_KEY = "options_opened";

    /**
     * The presenter fields are not injected here; onViewCreated gives them their collaborators,
     * and the click handlers subscribed in injectViews call into them.
     */
    PaymentMethodsPresenter paymentPresenter;

    AddCreditCardPresenter creditCardsPresenter;

    ProfilePresenter profilePresenter;

    FavoritesPresenter favoritesPresenter;

    UserDetailsPresenter userDetailsPresenter;

    LoyaltyCardPresenter loyaltyPresenter;

    /**
     * The injected services are handed to presenters in onViewCreated; loginManager and
     * bookingConfig are also read directly in injectViews and setupFavorites, so injection must be
     * done before onCreateView.
     */
    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    CreditCardManager creditCardManager;

    @Inject
    BookingDatabaseHelper database;

    @Inject
    LoginManager loginManager;

    @Inject
    SyncProcessor syncProcessor;

    @Inject
    WsClient wsClient;

    /**
     * Returned by getPaymentController for the card-adding flow.
     */
    @Inject
    PaymentController accountProvider;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    @Inject
    private AppConfig bookingConfig;

    @Inject
    private MoneyBackService moneyBackService;

    private RecyclerView favoritesRecycler;
    private PlacesAdapter placesAdapter;
    private WrappingAdapter sectionedAdapter;
    private ViewGroup favoritesProgressView;

    private TextView lastNameView;
    private TextView firstNameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView accountNameView;

    private ViewGroup cashContainer;
    private View cashSelectedFlag;

    private ViewGroup accountContainer;
    private View accountSelectedFlag;

    private ViewGroup methodOfPaymentContainer;
    private ViewGroup mopProgressView;

    private ViewGroup creditCardsContainer;
    private ViewGroup loyaltyCardContainer;
    private View addCreditCardButton;

    private TextView cardNameView;
    private TextView amountView;
    private ImageButton sendAnalyticsButton;

    private View headerContainer;

    /**
     * Swipe layout and delete button of the row currently swiped open, set by favorite rows and by
     * credit card rows; a non-null openSwipeButton means a row is open, which is what
     * onBackPressed and getWatchedView check.
     */
    private SwipeLayout openSwipeLayout;
    private View openSwipeButton;

    /**
     * Called after the favorites list is built and after each favorites update.
     */
    private void updateFavoritesVisibility() {
        CollectionUtils.toggleViews(favoritesRecycler, favoritesProgressView);
    }

    private void updateMopVisibility() {
        CollectionUtils.toggleViews(methodOfPaymentContainer, mopProgressView);
    }

    /**
     * Launch flags travel in the arguments: onViewCreated opens password confirmation at once when
     * openPasswordConfirm is true, and passes invalidCreditCard, which may be null, to
     * paymentPresenter.loadCreditCard.
     */
    public static ProfileFragment newInstance(boolean isOpenPasswordConfirmation, String invalidPan) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("openPasswordConfirm", isOpenPasswordConfirmation);
        args.putString("invalidCreditCard", invalidPan);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the favorites list and wraps PlacesAdapter in a WrappingAdapter that adds section
     * headers; showFavorites later supplies the data and the header positions. It needs a current
     * user from loginManager.
     */
    private void setupFavorites() {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        favoritesRecycler.setLayoutManager(llm);
        favoritesRecycler.setHasFixedSize(true);
        favoritesRecycler.addItemDecoration(new DividerGridLayoutManager(getActivity(), llm.getOrientation(), R.drawable.divider));
        // The boolean arguments come from the profile type and config flags. For example, a
        // private profile with isOnlyHomeAddress false gets true for both the fifth and sixth;
        // with isOnlyHomeAddress true both are false, whatever the profile.
        placesAdapter = new PlacesAdapter(getActivity(), LayoutIds.v_favorite_address_profile, LayoutIds.v_favorite_new_address_profile,
                true, loginManager.getCurrentUser().getProfile().isPrivate() && !bookingConfig.isOnlyHomeAddress(), !bookingConfig.isOnlyHomeAddress(), bookingConfig.isDeleteFavoritesEnabled());
        sectionedAdapter = new WrappingAdapter(getActivity(), LayoutIds.v_profile_favorites_list_header, R.id.text_header, placesAdapter, false);
        favoritesRecycler.setAdapter(sectionedAdapter);
        placesAdapter.observePlaceClicks().subscribe(this::openFavoriteEditor);
        placesAdapter.observeDeleteClicks().subscribe(place -> favoritesPresenter.deleteFavorite(place));

        // All three add streams start FavoriteEditorActivity with request code 3, so
        // onActivityResult reloads favorites after a successful save; only the second createIntent
        // argument differs (3, 1 or 2).
        placesAdapter.observeAddFavoriteClicks().subscribe(aVoid -> {
            startActivityForResult(FavoriteEditorActivity.createIntent(getActivity(), 3, true), 3);
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("parent", "Profile");
            AnalyticsLogger.logEvent("OpenNewFavourite", pb.getParams());
        });

        placesAdapter.observeAddHomeClicks().subscribe(aVoid -> {
            startActivityForResult(FavoriteEditorActivity.createIntent(getActivity(), 1, true), 3);
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("parent", "Profile");
            AnalyticsLogger.logEvent("OpenAddHome", pb.getParams());
        });

        placesAdapter.observeAddWorkClicks().subscribe(aVoid -> {
            startActivityForResult(FavoriteEditorActivity.createIntent(getActivity(), 2, true), 3);
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("parent", "Profile");
            AnalyticsLogger.logEvent("OpenAddWork", pb.getParams());
        });

        // Remembers the swiped row so the next outside touch or back press can reset it.
        placesAdapter.observeSwipes().subscribe(swipeAndButtonPair -> {
            openSwipeLayout = (SwipeLayout) swipeAndButtonPair.first;
            openSwipeButton = (View) swipeAndButtonPair.second;
        });

        updateFavoritesVisibility();
    }

    /**
     * The host activity must be a ProfileActivity, which shows the dialog in place of the content.
     */
    private void showOptionsMenu() {
        OptionsDialog dialog = OptionsDialog.newInstance(this);
        ((ProfileActivity) getBaseActivity()).showDialogReplacingContent(dialog);
    }

    /**
     * favoritesRecycler must be assigned before setupFavorites runs, and setupFavorites before
     * updateMopVisibility and the click subscriptions.
     */
    private void injectViews(View v) {
        headerContainer = v.findViewById(R.id.v_header_container);
        lastNameView = (TextView) v.findViewById(R.id.text_last_name);
        firstNameView = (TextView) v.findViewById(R.id.text_first_name);
        phoneView = (TextView) v.findViewById(R.id.text_phone);
        emailView = (TextView) v.findViewById(R.id.text_email);
        accountNameView = (TextView) v.findViewById(R.id.text_account);
        accountContainer = (ViewGroup) v.findViewById(R.id.account_container);
        accountSelectedFlag = v.findViewById(R.id.account_selected_flag);
        cashContainer = (ViewGroup) v.findViewById(R.id.cash_container);
        cashSelectedFlag = v.findViewById(R.id.cash_selected_flag);
        methodOfPaymentContainer = (ViewGroup) v.findViewById(R.id.method_of_payment_container);
        mopProgressView = (ViewGroup) v.findViewById(R.id.mop_progress_view);
        favoritesProgressView = (ViewGroup) v.findViewById(R.id.favorites_progress_view);
        creditCardsContainer = (ViewGroup) v.findViewById(R.id.credit_cards_container);
        loyaltyCardContainer = (ViewGroup) v.findViewById(R.id.loyalty_card_container);
        cardNameView = (TextView) v.findViewById(R.id.text_card_name);
        amountView = (TextView) v.findViewById(R.id.text_amount);
        addCreditCardButton = v.findViewById(R.id.add_credit_card);
        favoritesRecycler = (RecyclerView) v.findViewById(R.id.list_favorites);
        favoritesRecycler.setNestedScrollingEnabled(false);
        sendAnalyticsButton = (ImageButton) v.findViewById(R.id.send_analytics);
        // The button's activated state mirrors the stored analytics flag, and each tap flips and
        // saves it.
        sendAnalyticsButton.setActivated(bookingConfig.isAnalyticsEnabled());
        bottomView = v.findViewById(R.id.profile_frame);
        setupFavorites();
        updateMopVisibility();
        // Every click stream here passes through throttleClicks before reaching a presenter;
        // choosing a payment method also logs ChangeMOPinProfile with the chosen mop.
        RxView.clicks(accountContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    paymentPresenter.selectAccountPayment();
                    ParamsBuilder pb = new ParamsBuilder();
                    pb.putString("mop", "Account");
                    AnalyticsLogger.logEvent("ChangeMOPinProfile", pb.getParams());
                });

        RxView.clicks(cashContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    paymentPresenter.selectCashPayment();
                    ParamsBuilder pb = new ParamsBuilder();
                    pb.putString("mop", "Cash");
                    AnalyticsLogger.logEvent("ChangeMOPinProfile", pb.getParams());
                });

        RxView.clicks(addCreditCardButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> paymentPresenter.onAddCardRequested());

        RxView.clicks(loyaltyCardContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> loyaltyPresenter.showCard());

        RxView.clicks(sendAnalyticsButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    // Flips the state first and then saves the new value, so the stored flag
                    // always equals what the button shows.
                    sendAnalyticsButton.setActivated(!sendAnalyticsButton.isActivated());
                    bookingConfig.setAnalyticsEnabled(sendAnalyticsButton.isActivated(), requireActivity().getApplication());
                });

    }

    @Override
    public void openPasswordConfirmation() {
        // Request code 1: on RESULT_OK, onActivityResult calls
        // profilePresenter.onAddAddressClicked, which opens the profile editor. So a business
        // profile goes password confirmation, then editor (code 2), then refreshInfo.
        startActivityForResult(PasswordConfirmationActivity.intent(getContext()), 1);
    }

    @Override
    public void showProgramName(String programName) {
        cardNameView.setText(programName);
    }

    @Override
    public PaymentController getPaymentController() {
        return accountProvider;
    }

    @Override
    public void setCreditCardInvalid(CreditCard invalidCard) {
        CreditCardView.refreshInvalidCards(creditCardsContainer, invalidCard);
    }

    /**
     * The card-flow callbacks run the base handling first and then forward the result to
     * creditCardsPresenter: a decline message, a secure error, or the PaymentSuccess to save.
     */
    @Override
    public void onDeclined(String message) {
        super.onDeclined(message);
        creditCardsPresenter.showDeclined(message);
    }

    @Override
    public void onAddCardError() {
        super.onAddCardError();
        creditCardsPresenter.showSecureError();
    }

    @Override
    public void onAddCardSuccess(PaymentSuccess paymentSuccess) {
        super.onAddCardSuccess(paymentSuccess);
        creditCardsPresenter.saveCard(paymentSuccess);
    }

    @Override
    public void showLoyaltyCard(LoyaltyCard card) {
        startActivity(LoyaltyCardInfoActivity.createIntent(getBaseActivity(), card));
    }

    @Override
    public void openNewCreditCardEditor() {
        // Request code 0: on RESULT_OK, onActivityResult resets the default payment so the new
        // card is taken into account.
        startActivityForResult(AddCreditCardActivity.intent(getContext(), false, false), 0);
        ParamsBuilder pb = new ParamsBuilder();
        pb.putString("parent", "Profile");
        AnalyticsLogger.logEvent("openAddNewCardScreen", pb.getParams());
    }

    /**
     * Public so the host can trigger deletion after its own confirmation; the presenter does the
     * network work and the logout.
     */
    public void deleteProfile() {
        profilePresenter.deleteProfile();
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        cashContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        accountContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMopProgress() {
        // While progress shows, the whole payment container is disabled recursively, which blocks
        // further taps until hideMopProgress enables it again.
        mopProgressView.setVisibility(View.VISIBLE);
        CollectionUtils.setEnabledRecursive(methodOfPaymentContainer, false);
    }

    @Override
    public void hideMopProgress() {
        mopProgressView.setVisibility(View.GONE);
        CollectionUtils.setEnabledRecursive(methodOfPaymentContainer, true);
    }

    @Override
    public void openProfileEditor() {
        startActivityForResult(ProfileEditorActivity.intent(getContext()), 2);
    }

    @Override
    public void refreshInfo() {
        // Called by the presenter after the profile editor returns OK; it reloads user details and
        // the default payment.
        userDetailsPresenter.loadUserDetails();
        paymentPresenter.useDefaultPayment();
    }

    @Override
    public void setMopVisible(boolean visible) {
        methodOfPaymentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        // The result of this 3-D Secure path comes back through onAddCardSuccess, onDeclined,
        // onAddCardError or onCancel.
        open3dsRegistrationScreen();
        ParamsBuilder pb = new ParamsBuilder();
        pb.putString("parent", "Profile");
        AnalyticsLogger.logEvent("openAddNewCardScreen", pb.getParams());
    }

    @Override
    public void setAccountSelected() {
        // The account, cash and credit card setters each show their own marker and hide the other
        // two flags.
        accountSelectedFlag.setVisibility(View.VISIBLE);
        cashSelectedFlag.setVisibility(View.INVISIBLE);
        CreditCardView.refreshSelectedCards(creditCardsContainer, null);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        creditCardsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBalance(String balance) {
        amountView.setText(balance);
    }

    @Override
    public void showDeleteAccount() {
        ((ProfileActivity) getActivity()).showDeleteProfileConfirm(BookingFormatter.getFormattedString(StringResources.delete_profile_message, loginManager.getCurrentUser().getEmail()));
    }

    @Override
    public View getWatchedView() {
        // Returns null when no row is open; this class is the listener that onCreateView attaches
        // through OutsideTouchFrameLayout.wrap.
        return openSwipeButton;
    }

    /**
     * Edits an existing place with request code 3, so a successful save also reloads favorites; it
     * logs the same event as adding a new one.
     */
    public void openFavoriteEditor(Place place) {
        ParamsBuilder pb = new ParamsBuilder();
        pb.putString("parent", "Profile");
        AnalyticsLogger.logEvent("OpenNewFavourite", pb.getParams());
        startActivityForResult(FavoriteEditorActivity.createIntent(getActivity(), 3, place), 3);
    }

    @Override
    public void finish() {
        getBaseActivity().finish();
    }

    @Override
    public void showMopError(BookingException e) {
        ((ProfileActivity) getActivity()).showError(e);
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        addCreditCardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLogout() {
        ((ProfileActivity) getActivity()).finishToWelcome();
    }

    @Override
    public void onFailure(String s) {
        ((ProfileActivity) getActivity()).showError(new BookingException(declinedMessageOrDefault(s)));
    }

    /**
     * Rebuilds every card row on each call; an empty list leaves the container empty. Each row
     * records itself as the open swipe row when swiped, and its own clicks set that card as
     * default or delete it.
     */
    @Override
    public void showCreditCards(List<CreditCard> creditCards) {
        creditCardsContainer.removeAllViews();
        for (CreditCard creditCard : creditCards) {
            CreditCardView view = new CreditCardView(getContext());
            view.bind(creditCard);
            creditCardsContainer.addView(view);
            view.addListener(() -> {
                openSwipeButton = view.getDeleteButton();
                openSwipeLayout = view.getSwipeLayout();
            });

            RxView.clicks(view.getClickableView()).compose(ViewRxTransformers.throttleClicks())
                    .subscribe(aVoid -> paymentPresenter.setDefaultCard(creditCard));
            RxView.clicks(view.getDeleteButton()).compose(ViewRxTransformers.throttleClicks())
                    .subscribe(aVoid -> paymentPresenter.deleteCard(creditCard));
        }
        updateMopVisibility();
    }

    @Override
    public void showFavorites(List<SpecialAddress> personal, List<SpecialAddress> business) {
        // Null lists become empty lists before reaching the adapter, and the account header is
        // added only when business is non-empty.
        int personalAddressesAmount = placesAdapter.updatePlaces(
                ObjectUtils.defaultIfNull(personal, Collections.emptyList()),
                ObjectUtils.defaultIfNull(business, Collections.emptyList()));
        boolean hasAccountAddresses = org.apache.commons.collections4.CollectionUtils.isNotEmpty(business);
        WrappingAdapter.Section[] sections = new WrappingAdapter.Section[hasAccountAddresses ? 2 : 1];
        sections[0] = new WrappingAdapter.Section(0, getString(StringResources.personal_addresses_title));
        if (hasAccountAddresses) {
            int personalCount = personal == null ? 0 : personal.size();
            // The +1 skips the personal header at position 0. For example, 2 personal addresses
            // and an updatePlaces result of 1 give 2 + 1 + 1, so the account header sits at
            // position 4.
            sections[1] = new WrappingAdapter.Section(personalCount + personalAddressesAmount + 1, getString(StringResources.account_addresses_title));
        }
        sectionedAdapter.setSections(sections);
        updateFavoritesVisibility();
    }

    @Override
    public void onOptionSelected(int option) {
        // Options 0, 1 and 3 map to edit, log out and delete; any other value does nothing.
        switch (option) {
            case 0:
                profilePresenter.onEditProfileClicked();
                break;
            case 1:
                profilePresenter.logOut();
                break;
            case 3:
                profilePresenter.onProfileDeleted();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes: 0 add card, 1 password confirmation, 2 profile editor, 3 favorite editor
        switch (requestCode) {
            // Each code acts only on RESULT_OK, so a cancelled screen leaves state unchanged;
            // codes outside 0 to 3 go to the superclass.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    favoritesPresenter.reloadFavorites();
                }
                break;
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    paymentPresenter.resetDefaultPayment();
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    profilePresenter.onAddAddressClicked();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    profilePresenter.onSyncRequested();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns true when it used the back press to close an open swipe row, so the caller should
     * skip its default back handling.
     */
    public boolean onBackPressed() {
        if (openSwipeButton != null) {
            onOutsideTouch();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds menu_profile and its action_more
        // item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.f_profile, container, false);
        injectViews(v);
        // The wrapper reports touches outside the open row to onOutsideTouch.
        return OutsideTouchFrameLayout.wrap(v, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            profilePresenter.onOptionsClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveUpdate(String message) {
        super.onReceiveUpdate(message);
        // After the base handling of an update message, the favorites are refreshed.
        favoritesPresenter.refreshFavorites();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getFragmentManager may be null when detached, and the flag is then saved as false.
        FragmentManager manager = getFragmentManager();
        outState.putBoolean(OPTIONS_OPENED_KEY, manager != null && manager.findFragmentByTag(OptionsDialog.TAG) != null);
    }

    @Override
    public void onSuccess() {
        paymentPresenter.resetDefaultPayment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dependencies are set before any load, because each load uses them; attach must come
        // before useDefaultPayment and loadCreditCard.
        userDetailsPresenter.setLoginManager(loginManager);
        favoritesPresenter.setDependencies(new SpecialAddressProvider(database), wsClient);
        profilePresenter.setDependencies(loginManager, syncProcessor, syncNotificator);
        loyaltyPresenter.setDependencies(database, FormatterProvider.getInstance().getFormatter());
        creditCardsPresenter.init(wsClient, creditCardManager, propertiesProvider, loginManager);

        paymentPresenter.attach(creditCardManager, wsClient, propertiesProvider, bookingConfig);

        userDetailsPresenter.loadUserDetails();
        favoritesPresenter.loadFavorites();
        loyaltyPresenter.loadCard();
        paymentPresenter.useDefaultPayment();

        // getArguments is non-null only when the screen was created through newInstance.
        String invalidCardPan = getArguments().getString("invalidCreditCard");
        paymentPresenter.loadCreditCard(invalidCardPan);

        if (getArguments().getBoolean("openPasswordConfirm")) {
            openPasswordConfirmation();
        }

        ParamsBuilder pb = new ParamsBuilder();
        pb.putString("screen_name", "openProfileScreen");
        AnalyticsLogger.logEvent("booking_screen_view", pb.getParams());

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Shows the options dialog again when it was open at save time.
        if (savedInstanceState != null && savedInstanceState.getBoolean(OPTIONS_OPENED_KEY)) {
            showOptionsMenu();
        }
    }

    @Override
    public void openOptionsMenu() {
        showOptionsMenu();
    }

    @Override
    public void onOutsideTouch() {
        // Resetting the row and clearing openSwipeButton makes getWatchedView return null and
        // stops onBackPressed from consuming presses.
        openSwipeLayout.animateReset();
        openSwipeButton = null;
    }

    @Override
    public void setCashSelected() {
        cashSelectedFlag.setVisibility(View.VISIBLE);
        accountSelectedFlag.setVisibility(View.INVISIBLE);
        CreditCardView.refreshSelectedCards(creditCardsContainer, null);
    }

    @Override
    public void setCreditCardSelected(CreditCard selectedCard) {
        CreditCardView.refreshSelectedCards(creditCardsContainer, selectedCard);
        cashSelectedFlag.setVisibility(View.INVISIBLE);
        accountSelectedFlag.setVisibility(View.INVISIBLE);
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    @Override
    public void setBackgroundColor(int colorId) {
        // Resolves the color resource, applies it to the header and passes it on to the host
        // activity, which must implement ResultListener.
        int color = getResources().getColor(colorId);
        headerContainer.setBackgroundColor(color);
        ((ResultListener) getActivity()).onResult(color);
    }

    @Override
    public void showAccountName(String accountName) {
        accountNameView.setText(accountName);
    }

    @Override
    public void showEmail(String email) {
        emailView.setText(email);
    }

    @Override
    public void showFirstName(String firstName) {
        firstNameView.setText(firstName);
    }

    @Override
    public void showLastName(String lastName) {
        // Unlike the other fields, the last name goes through setTextOrHide.
        TextViewHelper.setTextOrHide(lastNameView, lastName);
    }

    @Override
    public void showPhone(String phone) {
        phoneView.setText(phone);
    }

    /**
     * Progress callbacks from ProfilePresenter for deletion and logout have no visible effect
     * here.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showFavoriteProgress() {
        favoritesProgressView.setVisibility(View.VISIBLE);
        CollectionUtils.setEnabledRecursive(favoritesRecycler, false);
    }

    @Override
    public void setDoneEnabled(boolean visible) {
        // Despite the method's name, this shows or hides the loyalty card container.
        loyaltyCardContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideFavoriteProgress() {
        favoritesProgressView.setVisibility(View.GONE);
        CollectionUtils.setEnabledRecursive(favoritesRecycler, true);
    }

    @Override
    public void onCancel() {
        ((ProfileActivity) getActivity()).showError(new BookingException(getString(StringResources.error_register_card)));
    }

    /**
     * These interface callbacks have no effect on this screen.
     */
    @Override
    public void onAccountSelected(CreditCard cc) {
    }

    @Override
    public void setFeeInformationVisible(boolean add) {
    }

    @Override
    public void onCashSelected() {
    }

    @Override
    public void setFeeInformationText(String errorMessage) {
    }

    @Override
    public void onCreditCardSelected(CreditCard cc) {
    }

    @Override
    public void showError(BookingException e) {
    }

}
