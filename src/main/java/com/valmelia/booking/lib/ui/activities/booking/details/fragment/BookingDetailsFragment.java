/*
 * Shows one booking's details screen and acts as the view for three presenters. The fields held as
 * controller, detailsPresenter and ratingController are wired together in onViewCreated; the
 * booking is loaded by the id stored in newInstance, and the presenters then push text, visibility
 * and map data back through the view methods. Map drawing waits on mapReadyObservable, which emits
 * only after the map is ready and its view has been laid out. Dialogs are added to a child
 * container under fixed tags, so onViewStateRestored can give them this instance's listeners
 * again. onActivityResult turns request codes into presenter calls.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IdIds;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.MenuIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CallbackFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.BackPressHandler;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsView;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingReferencesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.details.StopListAdapter;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.FullScreenTextActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoView;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.dialogs.BookingDetailsDialog;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.EditTimeDialog;
import com.valmelia.booking.lib.ui.dialogs.OnBookingOptionClickedListener;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.MapRouteOverlay;
import com.valmelia.booking.lib.ui.view.PromoView;
import com.valmelia.booking.lib.utils.AppBarLayoutHelper;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.LinkHelper;
import com.valmelia.booking.lib.utils.SpanSelectionMovementMethod;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.TextViewKt;
import com.valmelia.booking.lib.utils.BroadcastActions;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.LocalizedStrings;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;

import com.sdoward.rxgooglemap.MapObservableProvider;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Fragment whose view methods are called by the presenters and whose clicks, menu items, dialog
 * results and activity results are forwarded back to them. Layout binding happens in onCreateView,
 * presenter setup and the booking load in onViewCreated, and map setup once the map reports ready.
 */
@BroadcastActions.NameAliases("com.magenta.booking.android.extra.bookings_updated")

public class BookingDetailsFragment extends CallbackFragment implements BookingDetailsView, DriverPhotoView,
        BookingCreatedView, BackPressHandler, OnBookingOptionClickedListener {

    /**
     * Tag for the child map fragment. bindViews adds the map fragment under it and finds it again
     * after recreation, and onMapReady uses it to reach the map's view.
     */
    private static final String MAP_FRAGMENT_TAG = SupportMapFragment.class.getName();

    /**
     * The marker bitmap size, text sizes and baselines are converted from dp to pixels once, when
     * the class loads, and are used only by createPickupMarker.
     */
    private static final int MARKER_WIDTH = CollectionUtils.dpToPx(51.0F);
    private static final int MARKER_HEIGHT = CollectionUtils.dpToPx(60.0F);
    private static final int TEXT_SIZE_LARGE = CollectionUtils.dpToPx(24.0F);
    private static final int TEXT_SIZE_SMALL = CollectionUtils.dpToPx(10.0F);
    private static final int TEXT_SIZE_MEDIUM = CollectionUtils.dpToPx(15.0F);
    /**
     * Baselines are measured from the top of the marker bitmap: the large time text sits at 26dp,
     * and the small suffix sits below it at 38dp.
     */
    private static final int TEXT_BASELINE_LARGE = CollectionUtils.dpToPx(26.0F);
    private static final int TEXT_BASELINE_SMALL = CollectionUtils.dpToPx(38.0F);

    @Inject
    WsClient wsClient;
    @Inject
    SyncProcessor syncProcessor;
    private RecyclerView stopsRecycler;

    @Inject
    MapRouteOverlay mapController;

    @Inject
    private IntentFactory appConfig;

    @Inject
    private AppConfig settings;

    /**
     * Emits each time the map fragment's view finishes a layout pass (see onMapReady). Being a
     * BehaviorSubject, it replays the latest emission, so a map call subscribed after the first
     * layout still goes ahead at once.
     */
    private BehaviorSubject<Void> layoutSubject = BehaviorSubject.create();

    private ActionBar supportActionBar;
    private MapObservableProvider mapHolder;
    private MaterialRatingBar ratingBar;
    private Button callUsButton, shareTrackingButton, cancelButton, rateJourneyButton;
    private TextView labelText, bookingStatusText, cancelledStatusText, finalPriceText,
            bookingExtrasText, moreVehiclesNoteText, passengersText,
            flightInformationText, pickupTimeText, pickupLocationText, paymentMethodText, bookingServiceNameText,
            bookingServiceDescriptionText, bookerNameText, bookerPhoneText, bookerMailText, confirmationNoteText,
            priceLabelText, addStopText, cardInformationText, driverNameText, vehicleNameText,
            vehicleRegNumberText, flightTimeText, loyaltyCardAmountText,
            fareAmountText, loyaltyCardAmountSmallText, finalPriceWithoutDiscountText, passportText, passengersHeaderText,
            flightExtraTimeText, flightExtraDepartureText, flightExtraStatusText, readMoreText, addExtrasText, addNoteText;
    private ImageView paymentMethodIcon, creditCardProviderIcon, paymentErrorIcon, expandedImage, driverPhotoImage, pickupTimeIcon;
    private AppBarLayout appBarLayout;
    /**
     * Markers this fragment has put on the map. clearMapShapes removes them from the map, and
     * showBookingRoute and showStopsOnMap replace the list with their new pins.
     */
    private List<Marker> mapShapes = new ArrayList<Marker>();
    private ViewGroup passengersContainer, bookerContainer, paymentMethodContainer, flightInformationContainer,
            addExtrasContainer, finalPriceLayout, bookerPassportContainer,
            pickupLocationContainer, fareAndLoyaltyContainer, paymentDetailsContainer,
            addNoteContainer, passengerContainer, bookingServiceContainer, referencesContainer, addStopOrNotesContainer,
            regularPickupTimeContainer, pickupTimeContainer, loyaltyCardFilledContainer, readyContainer, readyIndicator;
    private BookingNotes bookingNotesView;
    private PromoView promoView;

    private Button readyButton;
    private View driverPhotoPadding, topDetailsDivider, rateDivider, cancelDivider, shareTrackingDivider,
            callUsDivider, passportErrorIcon, passportEmptyIcon, bookingNoteView, driverSearchProgress,
            cardInformationView;
    /**
     * App bar scroll range in pixels, used to turn the vertical offset into a percentage. The
     * offset listener fills it in lazily when it is still 0.
     */
    private int totalScrollRange;

    /**
     * Both managers are created in bindViews and switch their text field between normal and error
     * looks, using the icons passed in there.
     */
    private FieldManager paymentFieldManager;
    private FieldManager passportFieldManager;

    /**
     * Turns the toolbar solid white once the app bar is fully collapsed, and puts the gradient
     * drawable back in every other state, so the toolbar stays readable over the content that
     * scrolls under it.
     */
    private AppBarLayoutHelper.StateListener appBarListener = new AppBarLayoutHelper.StateListener() {
        @Override
        public void onStateChanged(AppBarLayoutHelper.StateListener.State state) {
            if (state == AppBarLayoutHelper.StateListener.State.COLLAPSED) {
                toolbar.setBackgroundColor(Color.WHITE);
            } else {
                toolbar.setBackground(ContextCompat.getDrawable
                        (appBarLayout.getContext(), R.drawable.toolbar_gradient_background));
            }
        }
    };

    /**
     * Result of the dialog built in showCancelDialog. Button id 0 is the cancel-booking button and
     * forces the cancel; 1, keep booking, does nothing.
     */
    private CommunicationErrorDialog.ResultListener cancelListener = new CommunicationErrorDialog.ResultListener() {
        @Override
        public void onResult(int result) {
            if (result == 0)
                controller.onForceCancel();
        }
    };

    private CommunicationErrorDialog.ResultListener sureCancelListener  = new CommunicationErrorDialog.ResultListener() {
        @Override
        public void onResult(int result) {
            // Code 0 is the yes button from showAreYouSureCancelDialog.
            if (result == 0)
                controller.onCancelConfirmed();
        }
    };

    /**
     * Result of the dialog built in showNoDriversListener's dialog, showNoDriversDialog. Id 0 is
     * try again and 1 is cancel; any other code is ignored.
     */
    private CommunicationErrorDialog.ResultListener noDriversListener = new CommunicationErrorDialog.ResultListener() {
        @Override
        public void onResult(int result) {
            if (result == 0)
                controller.onTryAgain();
            else if (result == 1)
                controller.onDismissed();
        }
    };

    BookingCreatedPresenter controller;
    DriverPhotoPresenter ratingController;
    BookingDetailsPresenter detailsPresenter;

    /**
     * Zooms the small driver photo into expandedImage and back. onBackPressed checks it first, so
     * a zoomed photo is closed before any dialog.
     */
    private ImageZoomAnimator expandedImageHelper;

    // animated image
    private boolean photoExpanded = true;
    /**
     * Whether the driver information card is shown. Like photoExpanded, it makes each animation
     * start once when the threshold is crossed, not on every offset callback.
     */
    private boolean cardVisible = true;

    @Inject
    BookingDatabaseHelper bookingStore;
    @Inject
    LoginManager loginManager;
    @Inject
    BookingPropertiesProvider propertiesProvider;

    private RecyclerView referencesRecycler;
    private BookingReferencesAdapter referencesAdapter;
    private StopListAdapter stopsAdapter;

    /**
     * Called with the app bar collapse percentage. At 80 or more the driver photo, its padding and
     * the search progress shrink to zero scale and the photo is set to GONE; at 80 or less they
     * grow back. For example, a range of 400px and an offset of -340 gives 85, which collapses the
     * photo; scrolling back to -200 gives 50, which restores it.
     */
    private void animatePhotoByScroll(int scrollPercentage) {
        if (scrollPercentage >= 80 && photoExpanded) {
            photoExpanded = false;
            // GONE is set only in the end action, so the photo stays laid out while it shrinks and
            // does not jump.
            driverPhotoImage.animate().scaleY(0.0F).scaleX(0.0F).setDuration(200)
                    .withEndAction(() -> driverPhotoImage.setVisibility(View.GONE)).start();
            driverSearchProgress.animate().scaleX(0.0F).scaleY(0.0F).setDuration(200);
            driverPhotoPadding.animate().scaleY(0.0F).setDuration(200).start();
        }
        if (scrollPercentage <= 80 && !photoExpanded) {
            photoExpanded = true;
            driverPhotoImage.animate().scaleY(1.0F).scaleX(1.0F)
                    .withStartAction(() -> driverPhotoImage.setVisibility(View.VISIBLE)).start();
            driverSearchProgress.animate().scaleX(1.0F).scaleY(1.0F);
            driverPhotoPadding.animate().scaleY(1.0F).start();
        }
    }

    /**
     * Fades the driver information card out as soon as the app bar moves away from fully expanded
     * (any percentage above 0), and back in only at exactly 0. Once faded, the card is also scaled
     * to zero; when it reappears, it is scaled back to full size before the fade in starts.
     */
    private void animateCardByScroll(int scrollPercentage) {
        if (scrollPercentage > 0 && cardVisible) {
            cardVisible = false;
            cardInformationView.animate().alpha(0.0F).setDuration(200L)
                    .withEndAction(() -> cardInformationView.animate().scaleY(0.0F).scaleX(0.0F).setDuration(0))
                    .start();
        }
        if (scrollPercentage == 0 && !cardVisible) {
            cardVisible = true;
            cardInformationView.animate().alpha(1.0F).setDuration(200L)
                    .withStartAction(() -> cardInformationView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0))
                    .start();
        }
    }

    @Override
    public void setPickupLocationVisible(boolean visible) {
        pickupLocationContainer.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    @Override
    public void setCallButtonVisible(boolean visible) {
        callUsButton.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    @Override
    public void setMeetAndGreetText(String contactNumber) {

    }

    @Override
    public void highlightRange(int start, int end) {
    }

    /**
     * Any markers from an earlier route or stop drawing are removed first. The position is then
     * updated once the map is ready and laid out; first() means later layout passes do not repeat
     * it.
     */
    @Override
    public void showPinWithoutEta(MapPoint mapPoint) {
        clearMapShapes();
        mapReadyObservable()
                .first()
                .subscribe(googleMap -> mapController.updatePosition(googleMap, mapPoint));
    }

    @Override
    public void setTransferNoteVisible(boolean visible) {
        addStopText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The check is posted because whether the text is ellipsized is known only after the TextView
     * has laid out the new text. The read-more link is shown only when the label was cut short.
     */
    @Override
    public void setPickupLocationLabel(String pickupPointDescription) {
        pickupLocationText.setText(pickupPointDescription);
        pickupLocationText.post(() ->
                readMoreText.setVisibility(TextViewKt.isEllipsized(pickupLocationText) ? View.VISIBLE : View.GONE));
    }

    /**
     * Button ids 0 and 1 are the values cancelListener checks. The tag lets onViewStateRestored
     * find this dialog after recreation.
     */
    @Override
    public void showCancelDialog(String title, String text) {
        showDialogFragment(CommunicationErrorDialog.
                        newInstance(DialogOptions
                                .create()
                                .setMessage(text)
                                .setTitle(title)
                                .addButton(new ButtonItem(getString(StringResources
                                        .cancel_booking), 0))
                                .addButton(new ButtonItem(getString(StringResources.keep_booking), 1))
                        , cancelListener),
                "cancel_dialog");
    }

    @Override
    public void setBookingStatusTextColor(int color) {
        // The argument is a colour resource id, not a colour value; it is resolved against the
        // current context here.
        bookingStatusText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void setSecondaryPaymentVisible(boolean show) {
    }

    @Override
    public void setPassportVisible(boolean visible) {
        bookerPassportContainer.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    @Override
    public void showBookingStatus(String status) {
        bookingStatusText.setText(status);
    }

    @Override
    public void setShareTrackingLinkVisible(boolean visible) {
        shareTrackingButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBookingExtrasVisible(boolean visible) {
        bookingExtrasText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * The close button is hidden, so the user has to choose try again (id 0) or cancel (id 1),
     * which noDriversListener handles. The last argument is not used here.
     */
    @Override
    public void showNoDriversDialog(String title, String text, long timesearchingdrives) {

        showDialogFragment(CommunicationErrorDialog.
                        newInstance(DialogOptions
                                .create()
                                .setTitle(title)
                                .setMessage(text)
                                .setCloseButtonVisible(false)
                                .addButton(new ButtonItem(getString(StringResources.try_again), 0))
                                .addButton(new ButtonItem(getString(StringResources.cancel), 1, false))
                        , noDriversListener), "no_drivers_dialog");
    }

    /**
     * Despite its name, the argument is shown as the booking notes. When it is null or empty, the
     * notes view is hidden and the add-note row is shown; otherwise the reverse. For example,
     * "Gate B" shows the note, while "" shows the add-note row.
     */
    @Override
    public void setServiceName(String notes) {
        bookingNotesView.setNote(notes);
        boolean hasNotes = org.apache.commons.lang3.StringUtils.isNotEmpty(notes);
        bookingNotesView.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
        addNoteContainer.setVisibility(hasNotes ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showContactDetails(String name, String description) {
        TextViewHelper.setText(bookingServiceNameText, name);
        TextViewHelper.setText(bookingServiceDescriptionText, description);
    }

    /**
     * Links are added to the text, and the movement method is then replaced with
     * SpanSelectionMovementMethod in place of the LinkMovementMethod set in bindViews.
     */
    @Override
    public void setInformationText(CharSequence name) {
        confirmationNoteText.setText(name);
        LinkHelper.addLinks(confirmationNoteText,getActivity());
        confirmationNoteText.setMovementMethod(new SpanSelectionMovementMethod());
    }

    @Override
    public void setRatingVisible(boolean visible) {
        ratingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openBookingEditor(Booking booking) {
        // Request code 11 comes back through onActivityResult; on RESULT_OK, the edited booking in
        // the "data" extra is passed to onBookingUpdated.
        startActivityForResult(BookingDetailsActivity.createIntent(getBaseActivity(), booking, true), 11);
    }

    @Override
    public void clearMap() {
        mapController.clearPinMarker();
    }

    @Override
    public void showPassengersAndExtrasTitle(String text) {
        passengersHeaderText.setText(text);
    }

    /**
     * Clears the error state that showPassportRequiredError sets, then shows the given text.
     */
    @Override
    public void setPassportNumber(String stringPrompt) {
        passportFieldManager.setError(false);
        passportText.setText(stringPrompt);
    }

    @Override
    public void setToolbarText(String bookingNumber) {
        toolbar.setTitle(bookingNumber);
    }

    /**
     * Adds the fragment to the dialog container and names its back stack entry after the dialog
     * class, so onBackPressed can remove the top one and pop the stack. The tag is what
     * onViewStateRestored looks up. The commit is asynchronous, so the dialog is not attached yet
     * when this returns.
     */
    private void showDialogFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.dialog_container, fragment, tag);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public void setLoyaltyRemaining(String price) {
        fareAmountText.setText(price);
    }

    /**
     * A disabled ImageView receives no touch clicks, so neither the zoom set up in bindViews nor
     * the photo dialog can open while the placeholder is shown.
     */
    @Override
    public void disableDriverPhoto() {
        driverPhotoImage.setEnabled(false);
        driverPhotoImage.setImageDrawable(ContextCompat.getDrawable
                (getActivity(), R.drawable.driver_no_photo));
    }

    @Override
    public void setReferencesContainerVisible(boolean visible) {
        referencesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNotesToDriverLabel(String text) {
        addNoteText.setText(text);
    }

    @Override
    public void setLoyaltyDeduction(String text) {
        loyaltyCardAmountSmallText.setText(text);
    }

    /**
     * Request code 10 is not matched in onActivityResult's switch, so its result goes to the
     * superclass.
     */
    @Override
    public void openSendReceiptScreen(String itemId, Long currencySign, boolean cancelFlowIfReceiptIsNotAvailable) {
        startActivityForResult(ReceiptActivity.createIntent(getActivity(), itemId, currencySign, cancelFlowIfReceiptIsNotAvailable), 10);
    }

    /**
     * Each marker is removed from the map before the list is emptied, so no marker is left on the
     * map without a reference.
     */
    private void clearMapShapes() {
        for(Marker shape : mapShapes) {
            shape.remove();
        }
        mapShapes.clear();
    }

    @Override
    public void setFinalPriceVisible(boolean visible){
        finalPriceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 8. On RESULT_OK, onActivityResult asks the controller to refresh, so a new
     * rating shows up.
     */
    @Override
    public void openRatingScreen(long bookingId) {
        startActivityForResult(RateActivity.createIntent(getActivity(), bookingId), 8);
    }

    @Override
    public void setPassengersVisible(boolean visible) {
        passengersContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancelButtonDividerVisible(boolean visible) {
        cancelDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The host activity has to be a BookingDetailsActivity, or this cast throws.
     */
    @Override
    public void openConfirmedBooking(Booking booking) {
        ((BookingDetailsActivity) getActivity()).setResultBooking(booking);
    }

    /**
     * Request code 12 is handled like 11 in onActivityResult: the booking returned on RESULT_OK
     * goes to onBookingUpdated.
     */
    @Override
    public void repeatBooking(Booking booking) {
        startActivityForResult(BookingDetailsActivity.createIntent(getBaseActivity(), booking, true), 12);
    }

    @Override
    public void callNumber(String contactNumber) {
        CollectionUtils.dial(getBaseActivity(), contactNumber);
    }

    /**
     * Waits for the map to be ready and laid out, removes any old route line, draws the route
     * through the given markers, and keeps the new pins in mapShapes. The camera is then fitted to
     * the pins' bounds with 50dp of padding. Because the map container's current width and height
     * are read here, the container has to be laid out, which mapReadyObservable ensures. Errors
     * are only logged by onRouteError.
     */
    @Override
    public void showBookingRoute(List<LatLng> route, List<LatLng> markers) {
        mapReadyObservable().first().subscribe((GoogleMap googleMap) -> {
            hideMapLoading();
            MapRouteOverlay.OverlayResult overlayResult = mapController.drawRoute(markers, googleMap);
            mapShapes = overlayResult.getPins();
            googleMap.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(overlayResult.getBounds(), getView().findViewById(R.id.map_container).getWidth(),
                            getView().findViewById(R.id.map_container).getHeight(), CollectionUtils.dpToPx(50.0F)));
        }, this::onRouteError);
    }

    @Override
    public void setPassengerAndExtrasSectionVisible(boolean visible) {
        passengerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBookingReferences(List<Reference> references) {
        referencesAdapter.setReferences(references, true);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean showPickupTime) {
        stopsAdapter.setStops(stops, showPickupTime);
    }

    @Override
    public void openPeekPickupTime(PickupTimeArgs args) {
        startActivityForResult(PickupTimeActivity.createIntent(getActivity(), args), 13);
    }

    /**
     * Removes the route polyline already on the map, so showBookingRoute does not leave the old
     * route under the new one.
     */
    private void hideMapLoading() {
        mapController.removeRoutePolyline();
    }

    @Override
    public void setPaymentMethodText(String name) {
        paymentMethodText.setText(name);
    }

    @Override
    public void showCallButtonText(String name) {
        callUsButton.setText(name);
    }

    @Override
    public void setCardType(int cardType) {
        creditCardProviderIcon.setImageResource(cardType);
    }

    @Override
    public void setFlightStatus(String informationText) {
        flightExtraStatusText.setText(informationText);
    }

    @Override
    public void setDriverInformationCardMessage(String cardInformation) {
        cardInformationText.setText(cardInformation);
    }

    /**
     * The timer icon marks an estimated pickup time; a fixed time gets the date-and-time icon.
     */
    @Override
    public void setPickupTimeText(String pickupTime, boolean estimated) {
        pickupTimeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                estimated? R.drawable.ic_timer:R.drawable.ic_date_and_time));
        pickupTimeText.setText(pickupTime);
    }

    @Override
    public void setAdditionalInstructionsVisible(boolean visible) {
        addNoteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDepartureAirport(String departureAirport) {
        flightExtraDepartureText.setText(departureAirport);
    }

    @Override
    public void setServiceSectionVisible(boolean visible) {
        bookingServiceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBookingStatusBackground(int bookingStatusBackgroundRsId) {
        bookingStatusText.setBackgroundResource(bookingStatusBackgroundRsId);
    }

    /**
     * Request code 9. It is not one of the cases in onActivityResult, so the result goes to the
     * superclass.
     */
    @Override
    public void returnBooking(Booking booking) {
        startActivityForResult(BookingDetailsActivity.createIntent(getBaseActivity(), booking, true), 9);
    }

    @Override
    public void showDriverName(String driverFullName) {
        TextViewHelper.setText(driverNameText, driverFullName);
    }

    @Override
    public void showVehicleName(String vehicleName) {
        TextViewHelper.setText(vehicleNameText, vehicleName);
    }

    @Override
    public void setBookingStatusVisible(boolean visible) {
        bookingStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openPickupScreen() {
        startActivity(appConfig.defaultPickupIntent(getBaseActivity()));
    }

    @Override
    public void setPaymentIcon(int drawableResId) {
        paymentMethodIcon.setImageResource(drawableResId);
    }

    @Override
    public void setFlightDelayText(String text) {
        flightTimeText.setText(text);
    }

    @Override
    public void setNotesVisible(boolean visible) {
        addStopOrNotesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupTimeVisible(boolean visible) {
        pickupTimeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDriverSearchProgress(boolean searchingDriver) {
        driverSearchProgress.setVisibility(searchingDriver ? View.VISIBLE : View.GONE);
    }

    /**
     * ORing in the strike-through flag keeps the paint's other flags, so the old price is shown
     * struck out next to the discounted one.
     */
    @Override
    public void setFinalPriceWithoutDiscount(String priceWithoutDiscount) {
        finalPriceWithoutDiscountText.setText(priceWithoutDiscount);
        finalPriceWithoutDiscountText.setPaintFlags(finalPriceWithoutDiscountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void setExtraTimeText(String message) {
        flightExtraTimeText.setText(message);
    }

    /**
     * Besides the up arrow, this turns the options menu on or off, so hiding navigation also hides
     * the menu item that onOptionsItemSelected handles.
     */
    @Override
    public void setToolbarNavigationVisible(boolean enabled) {
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(enabled);
            supportActionBar.setDisplayHomeAsUpEnabled(enabled);
        }
        setHasOptionsMenu(enabled);
    }

    @Override
    public void setDriverInformationCardVisible(boolean visible) {
        cardInformationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onRouteError(Throwable throwable) {
        AppLog.error(BookingDetailsFragment.class.getSimpleName(), "Route does not show", throwable);
    }

    @Override
    public void showPromo(Voucher voucher) {
        promoView.setPromoText(LocalizedStrings.formatVoucherValue(voucher));
        promoView.setPromoDescriptionText(voucher.getDescription());
    }

    @Override
    public void showPriceLabel(String text) {
        priceLabelText.setText(text);
    }

    /**
     * Shown inside this fragment's dialog container with no result listener, unlike showError,
     * which hands the dialog to the host activity.
     */
    @Override
    public void showModalError(BookingException ex, String message) {
        showDialogFragment(CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(ex)
                .setTitle(message), null), "dialog_");
    }

    /**
     * The ready indicator and the ready button are never shown together: marking ready hides the
     * button.
     */
    @Override
    public void setReady(boolean visible) {
        readyIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        readyButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The same photo bytes are loaded into both the small and the expanded image views, so the
     * zoom animation moves between two copies of one picture.
     */
    @Override
    public void showDriverPhoto(byte[] photo) {
        Glide.with(this)
                .asBitmap()
                .load(photo)
                .into(driverPhotoImage);

        Glide.with(this)
                .asBitmap()
                .load(photo)
                .into(expandedImage);
        driverPhotoImage.setEnabled(true);
        // setOnClickListener replaces the view's single click listener, including the one
        // RxView.clicks put on the photo in bindViews. Once a photo arrives, a tap opens
        // PhotoFragment rather than the zoom.
        driverPhotoImage.setOnClickListener(v -> showDialogFragment(PhotoFragment.newInstance(photo), "driver_photo"));
    }

    /**
     * Puts the payment field into its error look and makes a tap on it open the edit-booking
     * dialog. showCardPayment undoes both.
     */
    @Override
    public void showMethodOfPaymentError() {
        paymentFieldManager.setState(FieldManager.FieldState.ERROR, false);
        paymentMethodText.setOnClickListener(v -> controller.onEditBookingDialog());
    }

    /**
     * The vehicleName argument is drawn as the large text of the marker bitmap, with the localized
     * minutes suffix under it.
     */
    @Override
    public void showPinWithEta(String vehicleName, MapPoint point, Double lastLat, Double lastLng) {
        showMarkerAndRoute(point, lastLat, lastLng, createPickupMarker(vehicleName, getString(StringResources.min), R.drawable.ic_pin_pickup, R.color.map_selector_text_color));
    }

    /**
     * Uses the same "booking_options" tag as openOptionsMenu. onViewStateRestored tells the two
     * dialog types apart with instanceof.
     */
    @Override
    public void openEditTimeOrCall(boolean isPrepayment, boolean inTrack) {
        showDialogFragment(EditTimeDialog.newInstance(isPrepayment, inTrack, this), "booking_options");
    }

    @Override
    public void setFinalPriceWithoutDiscountVisible(boolean visible) {
        finalPriceWithoutDiscountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancelledStatusVisible(boolean visible) {
        cancelledStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMeetAndGreetSectionVisible(boolean visible) {
        moreVehiclesNoteText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAreYouSureCancelDialog(String confirmation) {
        showDialogFragment(CommunicationErrorDialog.
                        newInstance(DialogOptions
                                .create()
                                .setMessage(confirmation)
                                .addButton(new ButtonItem(getString(StringResources.yes), 0))
                                .addButton(new ButtonItem(getString(StringResources.no), 1))
                        , sureCancelListener),
                "sure_cancel_dialog");
    }

    @Override
    public void showCancelledStatus(String statusText) {
        cancelledStatusText.setText(statusText);
    }

    @Override
    public void setMeetAndGreetVisible(boolean visible) {
        labelText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPrompt(String fullName, String contactNumber, String email) {
        TextViewHelper.setText(bookerNameText, fullName);
        TextViewHelper.setText(bookerPhoneText, contactNumber);
        TextViewHelper.setText(bookerMailText, email);
    }

    @Override
    public void setShareTrackingDividerVisible(boolean visible) {
        shareTrackingDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDriverNameVisible(boolean visible) {
        driverNameText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFinalPrice(String finalPrice) {
        finalPriceText.setText(finalPrice);
    }

    @Override
    public void setAddExtrasVisible(boolean visible) {
        addExtrasText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallButtonDividerVisible(boolean visible) {
        callUsDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the error look that setPassportNumber clears, and shows the passport id prompt text.
     */
    @Override
    public void showPassportRequiredError() {
        passportFieldManager.setError(true);
        passportText.setText(StringResources.passport_id);
    }

    /**
     * The bar is left in indicator mode, so the user cannot change the rating shown. The
     * vehicleName argument is not used.
     */
    @Override
    public void showRating(float rating, String vehicleName) {
        ratingBar.setIsIndicator(false);
        ratingBar.setRating(rating);
        ratingBar.setIsIndicator(true);
    }

    @Override
    public void showVehicleRegNumber(String vehicleRegNumber) {
        TextViewHelper.setText(vehicleRegNumberText, vehicleRegNumber);
    }

    @Override
    public void setFlightDetails(String flightInformation) {
        flightInformationText.setText(flightInformation);
    }

    @Override
    public void setExtraTimeVisible(boolean visible) {
        flightExtraTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOptionalFieldsEnabled(boolean optionalFieldsEnabled) {
        paymentDetailsContainer.setVisibility(optionalFieldsEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The rate button and its divider share the same visibility.
     */
    @Override
    public void setRateButtonVisible(boolean visible) {
        rateJourneyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        rateDivider.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Despite the name, this toggles every view under the fragment's root whose tag matches the
     * divider tag string. The dividers that bindViews sets to a null tag are not matched, so they
     * keep the visibility their own setters give them.
     */
    @Override
    public void setReferencesVisible(boolean visible) {
        ViewGroup contentView = (ViewGroup) getView();
        for(View divider : CollectionUtils.findViewsWithTag(contentView,
                getString(StringResources.tag_divider))) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Despite the name, nothing is stored; the given text is opened in a full-screen activity
     * under the pickup location title.
     */
    @Override
    public void setPickupAddress2(String s) {
        startActivity(FullScreenTextActivity.createIntent(getBaseActivity(), getString(StringResources
                .pickup_location_title), s));
    }

    /**
     * Called from onCreateView. It looks up every view, sets up both recyclers, the toolbar, the
     * app bar animations, the child map fragment and the throttled click handlers. It has to run
     * before onViewCreated, which uses mapHolder and the two field managers created here.
     */
    private void bindViews(View view, Bundle savedInstanceState) {
        final View container = view.findViewById(R.id.container);
        stopsRecycler = view.findViewById(R.id.stops);
        // Nested scrolling is turned off so the stops list scrolls with the page instead of on its
        // own.
        stopsRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        stopsRecycler.setLayoutManager(layoutManager);
        stopsAdapter = new StopListAdapter(false);
        stopsRecycler.setAdapter(stopsAdapter);
        referencesRecycler = view.findViewById(R.id.references);
        referencesRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        referencesAdapter = new BookingReferencesAdapter(false);
        referencesRecycler.setAdapter(referencesAdapter);
        promoView = view.findViewById(R.id.promo_view);
        passengerContainer = view.findViewById(R.id.passenger_container);
        bookingServiceContainer = view.findViewById(R.id.booking_service_container);
        bookerContainer = view.findViewById(R.id.booker_container);
        paymentMethodContainer = view.findViewById(R.id.method_of_payment_container);
        paymentErrorIcon = view.findViewById(R.id.ic_method_of_payment_error);
        paymentDetailsContainer = view.findViewById(R.id.container_payment_details);
        regularPickupTimeContainer = view.findViewById(R.id.regular_pickup_time_container);
        pickupTimeContainer = view.findViewById(R.id.pickup_time_container);
        flightTimeText = view.findViewById(R.id.flight_time);
        addExtrasContainer = view.findViewById(R.id.add_extras);
        bookingExtrasText = view.findViewById(R.id.booking_extras);
        moreVehiclesNoteText = view.findViewById(R.id.booking_more_vehicles_note);
        // The note's phone tokens are expanded by the shared formatter before the text is shown.
        moreVehiclesNoteText.setText(FormatterProvider.getInstance().getFormatter().expandPhoneTokens(StringResources.booking_more_vehicles_note));
        addNoteContainer = view.findViewById(R.id.container_add_note);
        addStopText = view.findViewById(R.id.add_stop);
        addNoteText = view.findViewById(R.id.add_note);
        labelText = view.findViewById(R.id.text_or_label);
        bookingNotesView = view.findViewById(R.id.container_booking_notes);
        flightInformationContainer = view.findViewById(R.id.flight_information_container);
        referencesContainer = view.findViewById(R.id.references_container);
        flightInformationText = view.findViewById(R.id.flight_information);
        flightExtraTimeText = view.findViewById(R.id.flight_extra_time);
        pickupTimeText = view.findViewById(R.id.pickup_time);
        pickupTimeIcon = view.findViewById(R.id.ic_pickup_time);
        passengersText = view.findViewById(R.id.passengers);
        finalPriceLayout = view.findViewById(R.id.layout_final_price);
        paymentMethodText = view.findViewById(R.id.method_of_payment);
        paymentMethodIcon = view.findViewById(R.id.ic_method_of_payment);
        creditCardProviderIcon = view.findViewById(R.id.credit_card_provider);
        addExtrasText = view.findViewById(R.id.add_extras_text);
        addStopOrNotesContainer = view.findViewById(R.id.layout_add_stop_or_notes);
        bookingServiceNameText = view.findViewById(R.id.booking_service_name);
        bookingServiceDescriptionText = view.findViewById(R.id.booking_service_description);
        bookerNameText = view.findViewById(R.id.booker_name);
        bookerPhoneText = view.findViewById(R.id.booker_phone);
        bookerMailText = view.findViewById(R.id.booker_mail);
        confirmationNoteText = view.findViewById(R.id.confirmation_note);
        // Only the top padding is changed, to 0; the other sides keep their layout values.
        confirmationNoteText.setPadding(confirmationNoteText.getPaddingLeft(), CollectionUtils.dpToPx(0.0F),
                confirmationNoteText.getPaddingRight(), confirmationNoteText.getPaddingBottom());
        confirmationNoteText.setMovementMethod(LinkMovementMethod.getInstance());
        passengersContainer = view.findViewById(R.id.booking_passengers_container);
        shareTrackingButton = view.findViewById(R.id.button_share_tracking);
        callUsButton = view.findViewById(R.id.button_call_us);
        cancelButton = view.findViewById(R.id.button_cancel);
        rateJourneyButton = view.findViewById(R.id.button_rate_journey);
        priceLabelText = view.findViewById(R.id.label_price);
        bookingNoteView = view.findViewById(R.id.booking_note);
        driverPhotoImage = view.findViewById(R.id.image_driver_photo);
        cardInformationView = view.findViewById(R.id.card_information);
        cardInformationText = view.findViewById(R.id.text_card_information);
        expandedImage = view.findViewById(R.id.expanded_image);
        driverNameText = view.findViewById(R.id.text_driver_name);
        vehicleNameText = view.findViewById(R.id.text_name_vehicle);
        vehicleRegNumberText = view.findViewById(R.id.text_reg_number_vehicle);
        ratingBar = view.findViewById(R.id.rating_bar);
        finalPriceText = view.findViewById(R.id.text_final_price);
        paymentFieldManager = FieldManager.create(paymentMethodText, false,
                paymentMethodIcon, paymentErrorIcon);
        finalPriceWithoutDiscountText = view.findViewById(R.id.text_final_price_without_discount);
        loyaltyCardFilledContainer = view.findViewById(R.id.container_loyalty_card_filled);
        fareAndLoyaltyContainer = view.findViewById(R.id.container_fare_and_loyalty);
        loyaltyCardAmountText = view.findViewById(R.id.text_loyalty_card_amount);
        fareAmountText = view.findViewById(R.id.text_fare_amount);
        loyaltyCardAmountSmallText = view.findViewById(R.id.text_loyalty_card_amount_small);
        bookingStatusText = view.findViewById(R.id.text_booking_status);
        cancelledStatusText = view.findViewById(R.id.text_status_cancelled);
        driverPhotoPadding = view.findViewById(R.id.driver_photo_padding);
        topDetailsDivider = view.findViewById(R.id.divider_top_details);
        // Clearing the tags keeps these five dividers out of the tag search in
        // setReferencesVisible, so their visibility is controlled only by their own setters, such
        // as setRateButtonVisible.
        topDetailsDivider.setTag(null);
        rateDivider = view.findViewById(R.id.divider_rate);
        rateDivider.setTag(null);
        cancelDivider = view.findViewById(R.id.divider_cancel);
        cancelDivider.setTag(null);
        shareTrackingDivider = view.findViewById(R.id.divider_share_tracking);
        shareTrackingDivider.setTag(null);
        callUsDivider = view.findViewById(R.id.divider_call_us);
        callUsDivider.setTag(null);
        bookerPassportContainer = view.findViewById(R.id.booker_passport_container);
        passportText = view.findViewById(R.id.text_passport);
        passportErrorIcon = view.findViewById(R.id.icon_passport_error);
        passportEmptyIcon = view.findViewById(R.id.icon_passport_empty);
        passportFieldManager = FieldManager.create(passportText, false,
                passportEmptyIcon, passportErrorIcon);
        passengersHeaderText = view.findViewById(R.id.header_passengers_and_extras);
        flightExtraDepartureText = view.findViewById(R.id.flight_extra_departure);
        flightExtraStatusText = view.findViewById(R.id.flight_extra_status);
        pickupLocationContainer = view.findViewById(R.id.container_pickup_location);
        pickupLocationText = view.findViewById(R.id.text_pickup_location);
        readMoreText = view.findViewById(R.id.text_read_more);
        driverSearchProgress = view.findViewById(R.id.driver_search_progress);
        readyContainer = view.findViewById(R.id.container_ready);
        readyIndicator = view.findViewById(R.id.indicator_ready);
        readyButton = view.findViewById(R.id.button_ready);
        toolbar = view.findViewById(R.id.toolbar);
        bottomView = view.findViewById(R.id.booking_layout);
        // The fragment's toolbar becomes the activity's action bar, so supportActionBar can be
        // null only if the host does not provide one. The title is turned off because
        // setToolbarText sets it on the toolbar directly.
        getBaseActivity().setSupportActionBar(this.toolbar.getToolbar());
        supportActionBar = getBaseActivity().getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        setupCollapsingToolbar(view);
        appBarLayout = view.findViewById(R.id.app_bar_layout);

        AppBarLayoutHelper.from(appBarLayout).addListener(appBarListener);
        // The information card is pushed below the toolbar and status bar by a top margin equal to
        // their combined height. For example, a 56px toolbar and a 24px status bar give an 80px
        // margin.
        CollapsingToolbarLayout.LayoutParams params = ((CollapsingToolbarLayout.LayoutParams)
                cardInformationView.getLayoutParams());
        int margin = getResources().getDimensionPixelSize(R.dimen.toolbar_height) +
                getResources().getDimensionPixelSize(R.dimen.statusbar_height);
        params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin);
        cardInformationView.setLayoutParams(params);

        // The offset is negative while collapsing, so its absolute value is used. With a range of
        // 500 and an offset of -125, the percentage is 25, which hides the card while the photo
        // stays. The range is read here only when it is still 0, since it can be 0 before the app
        // bar has been laid out.
        appBarLayout.addOnOffsetChangedListener((app, verticalOffset) -> {
            if (totalScrollRange == 0) {
                totalScrollRange = app.getTotalScrollRange();
            }

            int percentage = Math.abs(verticalOffset) * 100 / totalScrollRange;
            animateCardByScroll(percentage);
            animatePhotoByScroll(percentage);
        });
        totalScrollRange = appBarLayout.getTotalScrollRange();
        expandedImageHelper = new ImageZoomAnimator(container);
        SupportMapFragment mapFragment = null;
        // On a fresh start the map fragment is created, and commitNow adds it right away, so it
        // exists before MapObservableProvider wraps it. After recreation, the fragment manager has
        // already restored it under the same tag, and adding another would put two maps in the
        // container.
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment, MAP_FRAGMENT_TAG);
            transaction.commitNow();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        }
        mapHolder = new MapObservableProvider(mapFragment);
        // Each button's clicks are throttled before reaching the controller, so a quick double tap
        // does not, for example, start two cancel flows.
        RxView.clicks(shareTrackingButton).compose(ViewRxTransformers.throttleClicks()).subscribe(ignore -> {
            controller.onTrackJourney();
        });
        RxView.clicks(callUsButton).compose(ViewRxTransformers.throttleClicks()).subscribe(ignore -> {
            controller.onCallDriver();
        });
        RxView.clicks(cancelButton).compose(ViewRxTransformers.throttleClicks()).subscribe(ignore -> {
            controller.onCancelClicked();
        });
        RxView.clicks(rateJourneyButton).compose(ViewRxTransformers.throttleClicks()).subscribe(ignore -> {
            controller.onRatingRequested();
        });
        RxView.clicks(driverPhotoImage).compose(ViewRxTransformers.throttleClicks()).subscribe(aVoid -> {
            expandedImageHelper.setUpZoom(driverPhotoImage, expandedImage);
        });
        RxView.clicks(readyButton).compose(ViewRxTransformers.throttleClicks()).subscribe(v -> controller.onReadyToGo());
    }

    /**
     * The collapsing toolbar's minimum height is the status bar plus toolbar height, so collapsing
     * stops with the toolbar still fully visible.
     */
    private void setupCollapsingToolbar(View view) {
        CollapsingToolbarLayout collapsingToolbarLayout =
                view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setMinimumHeight(
                getResources().getDimensionPixelSize(R.dimen.statusbar_height) +
                        getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    /**
     * The booking id is stored under "arg_booking_id", which onViewCreated reads to load the
     * booking. Keeping it in the arguments lets it survive fragment recreation.
     */
    public static BookingDetailsFragment newInstance(long bookingId) {
        Bundle args = new Bundle();
        args.putLong("arg_booking_id", bookingId);
        BookingDetailsFragment fragment = new BookingDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Combines map readiness with the layout signal and passes on the map once both have emitted.
     * Callers take first(), so each drawing request runs once, and only when the map has a view
     * size to fit the camera to.
     */
    private Observable<GoogleMap> mapReadyObservable() {
        return Observable.combineLatest(mapHolder.getMapReadyObservable(), layoutSubject, (googleMap, ignore) ->
                googleMap);
    }

    /**
     * Draws a pickup marker bitmap: the icon at the top-left, the time text centred horizontally
     * in the large font, and the upper-cased suffix in the small font below it. Text of three or
     * more characters drops to the medium size to fit, so "12" is drawn at 24dp and "120" at 15dp.
     * The marker colour resource applies to both texts.
     */
    private Bitmap createPickupMarker(String time, String suffix, int iconResId, int markerColor) {
        Bitmap bitmap = Bitmap.createBitmap(MARKER_WIDTH, MARKER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), markerColor));
        canvas.drawBitmap(CollectionUtils.getBitmap(getContext(), iconResId), 0, 0, paint);
        paint.setTextSize(TEXT_SIZE_LARGE);
        Typeface customFont = TypefaceUtils.load(getBaseActivity().getAssets(), "fonts/realist_medium.otf");
        paint.setTypeface(customFont);
        paint.setTextAlign(Paint.Align.CENTER);
        if (time.length() >= 3) paint.setTextSize(TEXT_SIZE_MEDIUM);
        canvas.drawText(time, MARKER_WIDTH / 2, TEXT_BASELINE_LARGE, paint);
        paint.setTextSize(TEXT_SIZE_SMALL);
        canvas.drawText(suffix.toUpperCase(), MARKER_WIDTH / 2, TEXT_BASELINE_SMALL, paint);
        return bitmap;
    }

    /**
     * Existing markers are removed before the pin and the last known position are drawn, once the
     * map is ready and laid out.
     */
    private void showMarkerAndRoute(MapPoint point, Double lastLat, Double lastLng, Bitmap icon) {
        clearMapShapes();
        mapReadyObservable()
                .first()
                .subscribe((GoogleMap googleMap) -> mapController.showPositionWithPin(googleMap, point, lastLat, lastLng, icon));
    }

    /**
     * Every view tagged "icon" is cast to ImageView, so the tag may be put only on ImageViews.
     * Each one is tinted the same grey with SRC_IN, which keeps its shape and replaces its
     * colours.
     */
    private void tintIcons(ViewGroup layout) {
        for (View view : CollectionUtils.findViewsWithTag(layout, "icon")) {
            ((ImageView)view).setColorFilter(ContextCompat.getColor(layout.getContext(),
                    R.color.brownish_grey), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Dialogs restored by the child fragment manager keep their tags, but their listeners belong
     * to this fragment instance. Each tagged dialog that exists is therefore given this instance's
     * listener again, so the buttons reach the current controller.
     */
    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment cancelDialog = fragmentManager.findFragmentByTag("cancel_dialog");
        if (cancelDialog != null) {
            ((CommunicationErrorDialog) cancelDialog).setListener(cancelListener);
        }
        Fragment sureCancelDialog = fragmentManager.findFragmentByTag("sure_cancel_dialog");
        if (sureCancelDialog != null) {
            ((CommunicationErrorDialog) sureCancelDialog).setListener(sureCancelListener);
        }
        Fragment cancelConfirmDialog = fragmentManager.findFragmentByTag("no_drivers_dialog");
        if (cancelConfirmDialog != null) {
            ((CommunicationErrorDialog) cancelConfirmDialog).setListener(noDriversListener);
        }
        // The fragment under this tag can be a BookingDetailsDialog or an EditTimeDialog, so the
        // listener is reattached through the setter of the one it is.
        Fragment bookingOptionsDialog = fragmentManager.findFragmentByTag("booking_options");
        if (bookingOptionsDialog instanceof BookingDetailsDialog) {
            ((BookingDetailsDialog) bookingOptionsDialog).setOnBookingOptionClickedListener(this);
        } else if (bookingOptionsDialog instanceof EditTimeDialog) {
            ((EditTimeDialog) bookingOptionsDialog).setOptionClickedListener(this);
        }
    }

    /**
     * Returns true when this fragment consumed the back press. A zoomed photo is closed first;
     * otherwise the top dialog in the dialog container is removed at once and its back stack entry
     * popped. Only when neither applies is the event logged and false returned, so the host
     * handles back.
     */
    @Override
    public boolean onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.dialog_container);
        if (expandedImageHelper.isExpanded()) {
            expandedImageHelper.zoomOut(driverPhotoImage, expandedImage);
        } else if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitNow();
            getChildFragmentManager().popBackStack();
        } else {
            AnalyticsLogger.logEvent("JobScreenBack", null);
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    /**
     * Adds map padding, turns off every gesture, and consumes marker taps by returning true, which
     * stops the map's default marker handling. Booking changes are observed only from here, so no
     * map update is requested before a map exists. The layout listener then feeds layoutSubject,
     * which completes mapReadyObservable.
     */
    private void onMapReady(GoogleMap googleMap) {
        googleMap.setPadding(0, (int) getResources().getDimension(R.dimen.small_map_top_padding), 0,
                (int) getResources().getDimension(R.dimen.medium_map_bottom_padding));
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(marker -> true);
        controller.observeBookingChanges();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (((SupportMapFragment) fragment).getView() != null) {
            ((SupportMapFragment) fragment).getView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(() -> {
                        layoutSubject.onNext(null);
                    });
        }
    }

    /**
     * Every received update asks the controller to refresh, whatever its type.
     */
    @Override
    public void onReceiveUpdate(String type) {
        super.onReceiveUpdate(type);
        controller.requestRefresh();
    }

    /**
     * Turns child activity results into controller calls: 11 and 12 pass back an edited booking,
     * 13 a new pickup date, and 8 asks for a refresh. Each case acts only on RESULT_OK (-1 is its
     * value). Any other code, including 9 and 10, goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    controller.onBookingUpdated((Booking) data.getParcelableExtra("data"));
                }
                break;
            case 13:
                if (resultCode == -1) {
                    BookingDate bookingDate = data.getParcelableExtra("date");
                    controller.onPickupTimeUpdated(bookingDate);
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    controller.requestRefresh();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_booking_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.f_booking, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }

    /**
     * The "more" action hands off to the controller instead of showing a menu here. Other items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            controller.onMenuOpened();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters. The details presenter is set up first and handed to the controller with
     * the rating callback before the controller's own init. The map subscription is made before
     * the booking is loaded. Tinting runs last, after the layout has been bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        detailsPresenter.init(propertiesProvider, FormatterProvider.getInstance().getFormatter(),
                loginManager, settings);
        controller.withDetailsPresenter(detailsPresenter);
        controller.withCallback(ratingController);
        controller.init(loginManager, wsClient, bookingStore, syncProcessor,
                propertiesProvider, FormatterProvider.getInstance().getFormatter(), settings);
        ratingController.init(bookingStore, propertiesProvider, wsClient);
        mapHolder.getMapReadyObservable().subscribe(googleMap -> onMapReady(googleMap));
        controller.loadBooking(getArguments().getLong("arg_booking_id"));
        tintIcons((ViewGroup) getView());
    }

    /**
     * The passenger count picks the plural form and is also passed as the format argument. For
     * example, 1 shows the singular string and 3 the plural one with "3".
     */
    @Override
    public void setStep(int step) {
        passengersText.setText(getResources().getQuantityString(IdIds.passengers, step, step));
    }

    @Override
    public void setLoyaltyTotal(String loyaltyCardRemaining) {
        loyaltyCardAmountText.setText(loyaltyCardRemaining);
    }

    /**
     * Each option from the options and edit-time dialogs maps to one controller call. A code not
     * listed here does nothing.
     */
    @Override
    public void onOptionClicked(OnBookingOptionClickedListener.Code code) {
        switch (code) {
            case EDIT:
                controller.onEditBooking();
                return;
            case EDIT_TIME:
                controller.onChangePickupTime();
                return;
            case CANCEL:
                controller.onCancelValidated();
                return;
            case REPEAT:
                controller.onRepeatBooking();
                return;
            case RETURN:
                controller.onReturnBooking();
                return;
            case SEND_RECEIPT:
                controller.onSendReceipt();
                return;
            case CALL:
                controller.onCallDriver();
                return;
        }
    }

    @Override
    public void setFlightStatusVisible(boolean visible) {
        flightExtraStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearDriverMarker() {
        mapController.removePositionMarker();
    }

    @Override
    public void setCreditCardVisible(boolean visible) {
        creditCardProviderIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A pickup tied to a flight shows the flight section in place of the regular pickup time row,
     * and the two are never shown together.
     */
    @Override
    public void setPickupAttachedToFlight(boolean visible) {
        flightInformationContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        regularPickupTimeContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoyaltyVisible(boolean visible) {
        fareAndLoyaltyContainer.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * Grows both paddings by the page's current bottom padding: the page also by the ready bar's
     * height, the ready bar by its own padding. For example, a page padding of 16, a bar 56 tall
     * and bar padding 8 give 72 and 24. A second call adds again from the new values.
     */
    @Override
    public void increaseBottomPaddings() {
        int currentPadding = bottomView.getPaddingBottom();
        ViewExtensionsKt.setPaddingBottom(bottomView,
                readyContainer.getHeight() + currentPadding);
        ViewExtensionsKt.setPaddingBottom(readyContainer,
                readyContainer.getPaddingBottom() + currentPadding);
    }

    @Override
    public void setServiceRecordVisible(boolean visible) {
        bookerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pins are drawn only while the fragment is visible. The camera is moved only for a marked
     * route whose pins gave bounds, so a single unmarked stop keeps the current view.
     */
    @Override
    public void showStopsOnMap(List<LatLng> markers, boolean markedRoute) {
        mapReadyObservable().first().subscribe((GoogleMap googleMap) -> {
            if (isVisible()) {
                MapRouteOverlay.OverlayResult overlayResult = mapController.drawPins(googleMap, markers);
                mapShapes = overlayResult.getPins();
                if (markedRoute && overlayResult.getBounds() != null) {
                    googleMap.moveCamera(CameraUpdateFactory
                            .newLatLngBounds(overlayResult.getBounds(), getView().findViewById(R.id.map_container).getWidth(),
                                    getView().findViewById(R.id.map_container).getHeight(), CollectionUtils.dpToPx(50.0F)));
                }
            }
        });
    }

    /**
     * Hands the dialog to the host activity, which has to be a BookingDetailsActivity.
     */
    @Override
    public void showError(BookingException ex) {
        ((BookingDetailsActivity) getActivity())
                .showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(ex)
                        .setTitle(getString(StringResources.alert_error_title)), null));
    }

    /**
     * Only the enabled state of the editable sections changes here; their visibility is left as it
     * is.
     */
    @Override
    public void setEditable(boolean editable) {
        passengerContainer.setEnabled(editable);
        bookingServiceContainer.setEnabled(editable);
        bookerContainer.setEnabled(editable);
        paymentMethodContainer.setEnabled(editable);
        regularPickupTimeContainer.setEnabled(editable);
        stopsRecycler.setEnabled(editable);
        addExtrasContainer.setEnabled(editable);
        referencesRecycler.setEnabled(editable);
    }

    @Override
    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The fragment passes itself as the option listener, and onOptionClicked turns each choice
     * into a controller call.
     */
    @Override
    public void openOptionsMenu(boolean isPrepayment, boolean cancelable, boolean inTrack) {
        showDialogFragment(BookingDetailsDialog.newInstance(isPrepayment, cancelable, inTrack, this), "booking_options");
    }

    /**
     * Ends the host activity with RESULT_CANCELED, so the caller receives no booking.
     */
    @Override
    public void finishActivity() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Takes the payment field back to its normal look and removes the tap-to-edit handler that
     * showMethodOfPaymentError adds.
     */
    @Override
    public void showCardPayment() {
        paymentMethodText.setOnClickListener(null);
        paymentFieldManager.setState(FieldManager.FieldState.NORMAL, false);
    }

    @Override
    public void showBookingExtras(String extrasText) {
        bookingExtrasText.setText(extrasText);
    }

    public void openMap(String uri) {
        startActivity(CollectionUtils.resolve(getActivity(), uri));
    }

    @Override
    public void shareLink(String link) {
        CollectionUtils.shareText(getActivity(), link);
    }

    @Override
    public void setReadyEnabled(boolean enable) {
        readyButton.setEnabled(enable);
    }

    /**
     * The price label and the booking note share the same visibility.
     */
    @Override
    public void setPriceLabelVisible(boolean visible) {
        priceLabelText.setVisibility(visible ? View.VISIBLE : View.GONE);
        bookingNoteView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPrepaymentVisible(boolean visible) {
    }

    /**
     * Opens the editor with the method of payment section selected. Like returnBooking, it uses
     * request code 9, which onActivityResult passes to the superclass.
     */
    @Override
    public void openBookingEditorWithMop(Booking booking) {
        BookingDetailsActivity.BookingIntentBuilder intentBuilder =
                new BookingDetailsActivity.BookingIntentBuilder(getBaseActivity(), booking);
        intentBuilder.setEditable(true);
        intentBuilder.setOpenMop();
        startActivityForResult(intentBuilder.build(), 9);
    }

    @Override
    public void setPromoSectionVisible(boolean visible) {
        promoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag switches the promo view into its add mode; it does not change visibility, which
     * setPromoSectionVisible controls.
     */
    @Override
    public void setAddPromoVisible(boolean searchedPromo) {
        promoView.setPromoAddMode(searchedPromo);
    }

    @Override
    public void setTermsVisible(boolean visible) {
        confirmationNoteText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setReadyVisible(boolean visible) {
        readyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoyaltyTotalVisible(boolean visible) {
        loyaltyCardFilledContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
