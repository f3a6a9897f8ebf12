/*
 * Screen for rating a booking over a pager of question pages. It reads the booking id from its
 * Intent and wires two presenters. Its pages report ratings, reasons and comments through the
 * ReasonsRatingListener methods, which forward them to the rating presenter. That presenter drives
 * the activity back through the RatingView methods, toggling the next, submit, indicator and price
 * views and supplying the question list. Skip, a sent rating and close all end the screen, while
 * back steps to the previous page before leaving.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.NonFocusingScrollView;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.BroadcastActions.NameAliases;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import java.util.List;

@NameAliases("com.magenta.booking.android.extra.bookings_updated")
public class RateActivity extends CachedViewActivity implements RatingView, DriverPhotoView, ReasonsRatingListener {
				@Inject
				protected BookingPropertiesProvider bookingPropertiesProvider;
				/**
				 * Package-private so RatePresenterFields can assign both presenters directly;
				 * onCreate reads them only after super.onCreate.
				 */
				RatingPresenter rateBookingPresenter;
				DriverPhotoPresenter driverPhotoPresenter;
				private Button nextButton;
				private TextView totalValueView;
				private Button skipButton;
				private Button submitButton;
				private SwitchViewPager viewPager;
				private InkPageIndicator pageIndicator;
				@Inject
				private WsClient wsClient;
				@Inject
				private BookingDatabaseHelper bookingDatabase;
				@Inject
				private AppConfig analytics;
				private NonFocusingScrollView scrollView;
				private ViewGroup priceContainer;
				private long bookingId;

				/**
				 * The extra key must match the one read in onCreate; a caller passing 0 gets a
				 * screen that closes at once.
				 */
				public static Intent createIntent(Context context, long bookingId) {
								return new Intent(context, RateActivity.class).putExtra("booking_id", bookingId);
				}

				private void findViews() {
								scrollView = findViewById(R.id.scroll_view);
								nextButton = findViewById(R.id.button_next);
								submitButton = findViewById(R.id.button_submit);
								viewPager = findViewById(R.id.view_pager);
								totalValueView = findViewById(R.id.text_total_value);
								priceContainer = findViewById(R.id.container_price);
								pageIndicator = findViewById(R.id.indicator_view_pager);
								toolbar = findViewById(R.id.toolbar);
								toolbar.setTitle(getString(R.string.rate_my_journey));
								setSupportActionBar(toolbar.getToolbar());
								// Swiping is disabled when driver rating is mandatory
								viewPager.setPagingEnabled(!bookingPropertiesProvider.isDriverRatingMandatory());
								viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
												@Override
												public void onPageSelected(int position) {
																// Worked example: with four pages, position 3 gives
																// lastPage true and positions 0 to 2 give false. The
																// adapter must already be set, which
																// showRatingWithReasons does.
																final boolean lastPage = position == viewPager.getAdapter().getCount() - 1;
																rateBookingPresenter.updateButtons(position, lastPage);
												}
												@Override
												public void onPageScrolled(int position, float v, int i) {
												}
												@Override
												public void onPageScrollStateChanged(int i) {
												}
								});
								nextButton.setOnClickListener(view -> viewPager.nextPage());
								// Submit starts disabled, and only setButtonSubmitEnabled turns it
								// on.
								submitButton.setEnabled(false);
								submitButton.setOnClickListener(view -> rateBookingPresenter.submitRating(bookingId));
								// Inflates the skip button layout into the toolbar; the
								// findViewById below depends on this running first.
								View.inflate(this, R.layout.v_toolbar_button, toolbar);
								skipButton = findViewById(R.id.toolbar_button);
								skipButton.setOnClickListener(view -> {
												// The lambda reads bookingId when clicked, so it
												// logs the id set in onCreate after findViews
												// returns, not the zero the field held when the
												// listener was made.
												AnalyticsLogger.logEvent("RatingSkip", new ParamsBuilder().putInt("index", viewPager.getCurrentItem()).putLong("booking_id", bookingId).getParams());
												finish();
								});
								net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, state -> {
												// Keyboard shown: the pager is fixed at 200dp tall.
												// Keyboard hidden: height 0 with weight 1, so the
												// pager fills the space left in the LinearLayout.
												final LinearLayout.LayoutParams layoutParams = state ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(200)) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
												viewPager.setLayoutParams(layoutParams);
												if (state) {
																// Posted so the scroll runs after the new layout
																// params have been laid out; scrolling at once would
																// still use the old height.
																scrollView.post(() -> scrollView.fullScroll(NonFocusingScrollView.FOCUS_DOWN));
												}

								});
				}

				@Override
				protected void onCreate(Bundle savedInstanceState) {
								super.onCreate(savedInstanceState);
								// The layout must be set before findViews, which looks up every
								// view in it.
								setContentView(R.layout.a_rate);
								RatingPresenter presenter = rateBookingPresenter;
								// Added before any load call, so the driver photo presenter is
								// registered before the rating presenter starts loading.
								presenter.addListener(driverPhotoPresenter);
								presenter.init(bookingDatabase, bookingPropertiesProvider, wsClient, FormatterProvider.getInstance().getFormatter(), analytics);
								driverPhotoPresenter.init(bookingDatabase, bookingPropertiesProvider, wsClient);
								findViews();
								// Defaults to 0 when the extra is absent; for example, an Intent
								// not built by createIntent leaves bookingId at 0 and the screen
								// finishes without loading anything.
								bookingId = getIntent().getLongExtra("booking_id", 0);
								if (bookingId == 0) {
												finish();
								} else {
												presenter.loadBooking(bookingId);
												presenter.loadQuestions();
								}
				}

				@Override
				protected void onResume() {
								super.onResume();
								// Logged on every resume, not only on creation, so returning to
								// the screen counts again.
								ParamsBuilder params = new ParamsBuilder();
								params.putString("screen_name", "Rating_screen");
								AnalyticsLogger.logEvent("booking_screen_view", params.getParams());
				}

				@Override
				public void hideKeyboard() {
								ViewUtils.hideKeyboard(this);
								View current = getCurrentFocus();
								if (current != null) {
												current.clearFocus();
								}
				}

				@Override
				public void onReceiveUpdate(String packageName) {
								super.onReceiveUpdate(packageName);
								rateBookingPresenter.loadBooking(bookingId);
				}

				@Override
				public void showDriverPhoto(byte[] photo) {

				}

				@Override
				public void disableDriverPhoto() {

				}

				@Override
				public void showProgress() {

				}

				@Override
				public void hideProgress() {

				}

				@Override
				public void showError(BookingException e) {
								// The dialog gets the exception and a fixed error title; the
								// second argument is passed as null.
								showDialog(CommunicationErrorDialog.newInstance(
												DialogOptions.create().setException(e).setTitle(getString(R.string.alert_error_title)), null));
				}

				@Override
				public void showRatingWithReasons(List<RatingQuestionType> questions, String selectedReason, String ratingComment, byte[] driverPhoto) {
								// A new adapter is built on each call, replacing the pages and
								// their state with the values passed in.
								final RatingPagerAdapter ratingPagerAdapter = new RatingPagerAdapter(getSupportFragmentManager(), questions, selectedReason, driverPhoto, ratingComment);
								// Registers this activity with the adapter, so the pages can call
								// back into the listener methods below.
								ratingPagerAdapter.addReasonsListener(this);
								viewPager.setAdapter(ratingPagerAdapter);
								pageIndicator.setViewPager(viewPager);
				}

				@Override
				public void setButtonSubmitVisibility(boolean visible) {
								submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				@Override
				public void setButtonNextVisibility(boolean visible) {
								nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				@Override
				public void setIndicatorVisibility(boolean visible) {
								pageIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				@Override
				public void setPriceVisible(boolean visible) {
								priceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				@Override
				public void setButtonSubmitEnabled(boolean enabled) {
								submitButton.setEnabled(enabled);
				}

				@Override
				public void setButtonNextEnabled(boolean enabled) {
								nextButton.setEnabled(enabled);
				}

				@Override
				public void close() {
								finish();
				}

				@Override
				public void showPrice(String price) {
								totalValueView.setText(price);
				}

				@Override
				public void onRatingChanged(int rating, int index) {
								// Each change is saved with its index and bookingId; for example,
								// rating 4 at index 1 calls rate(4, 1, bookingId).
								rateBookingPresenter.rate(rating, index, bookingId);
				}

				@Override
				public void onReasonSelected(int index, String reason) {
								rateBookingPresenter.saveReason(index, reason, bookingId);
				}

				@Override
				public void onCommentChanged(int index, String comment) {
								// Only the text is forwarded; the index is not passed to the
								// presenter.
								rateBookingPresenter.setComment(comment);
				}

				@Override
				public void onRatingSent() {
								// finish comes first; hideKeyboard still runs because finish only
								// schedules the activity's end.
								finish();
								ViewUtils.hideKeyboard(this);
				}

				@Override
				public void onBackPressed() {
								// Example: on page 2, back goes to page 1; only on page 0 does the
								// normal back handling leave the screen.
								if (viewPager.getCurrentItem() > 0) {
												viewPager.previousPage();
								} else {
												super.onBackPressed();
								}
				}
}
