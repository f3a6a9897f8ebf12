/*
 * Shows a horizontally paged picker of booking services and asks an availability presenter about
 * the page in view. injectViews builds the pager, toolbar and button in onCreateView.
 * onViewCreated then starts the presenter and binds it to two BehaviorSubjects: one fed by page
 * changes, one by the booking's pickup point. The presenter reports back through the view
 * callbacks, which switch the adapter between progress, error and response-time display and enable
 * or disable the action button. Confirming emits a ServiceResponse on selectionSubject and
 * dismisses the dialog.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.ServiceResponse;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.ServicesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.FullServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityView;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import com.arellomobile.mvp.MvpDelegate;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ServicesFragment extends AnimatedDialogFragment implements AvailabilityView
{
	private static final String TAG = ServicesFragment.class.getName();
	/**
	 * ServicesPresenterBinder assigns this directly, so it must stay non-private and in this
	 * package.
	 */
	AvailabilityPresenter presenter;
	@Inject
	WsClient wsClient;
	private ViewPager viewPager;
	private ServicesAdapter<?> servicesAdapter;
	private Button actionButton;
	/**
	 * Set only by newInstance and not saved in the arguments. A fragment re-created by the system
	 * therefore has no listener, which the null checks in onStart and onStop allow for.
	 */
	private DialogActionListener listener;
	/**
	 * BehaviorSubjects keep the latest value. A value pushed before a subscriber attaches, such as
	 * a page selection made before the presenter binds, is still delivered.
	 */
	private BehaviorSubject<ServiceResponse> selectionSubject = BehaviorSubject.create();
	private BehaviorSubject<GeoPoint> locationSubject = BehaviorSubject.create();
	private BehaviorSubject<BookingService> serviceSubject = BehaviorSubject.create();

	public static ServicesFragment newInstance(Booking booking, List<BookingService> services, DialogActionListener listener)
	{
		Bundle args = new Bundle();
		args.putParcelable("arg_booking", booking);
		args.putParcelableArrayList("arg_services", new ArrayList<>(services));
		ServicesFragment fragment = new ServicesFragment();
		fragment.setArguments(args);
		// The listener is not parcelable, so it is kept in a field rather than in the arguments.
		fragment.listener = listener;
		return fragment;
	}

	private void injectViews(View view)
	{
		// Padding and margins are set before the adapter is attached, so the first layout already
		// shows the neighbouring pages peeking in.
		setupViewPager(viewPager = view.findViewById(R.id.pager));

		List<BookingService> services = getArguments().getParcelableArrayList("arg_services");
		Booking booking = getArguments().getParcelable("arg_booking");
		BookingService serviceRecord = booking.getServiceRecord();

		servicesAdapter = new ServicesAdapter<>(new FullServiceAdapterDelegate());
		servicesAdapter.setOnClickListener(position -> viewPager.setCurrentItem(position, true));
		viewPager.setAdapter(servicesAdapter);
		servicesAdapter.setData(services);
		// Uses a limit equal to the page count so that every page stays instantiated. Adapter
		// updates that take the pager can then reach pages that are not visible.
		viewPager.setOffscreenPageLimit(servicesAdapter.getCount());
		// Opens on the page whose remote id matches the booking's current service record.
		viewPager.setCurrentItem(CollectionUtils.indexOf(services, service -> service.getRemoteId() == serviceRecord.getRemoteId()));

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.service));
		Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_arrow);
		androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, ContextCompat.getColor(view.getContext(), R.color.colorAccent));
		toolbar.getToolbar().setNavigationIcon(drawable);
		toolbar.getToolbar().setNavigationOnClickListener(v -> dismissSelf());

		actionButton = view.findViewById(R.id.action_set);
		// Clicks are throttled, and each click first dismisses the dialog. It then reads the page
		// showing at that moment and emits it with the presenter's current response-time range.
		RxView.clicks(actionButton)
		                                   .compose(ViewRxTransformers.throttleClicks())
		                                   .doOnNext(aVoid -> dismissSelf())
		                                   .map(aVoid -> {
			                                   int position = viewPager.getCurrentItem();
			                                   return servicesAdapter.getItem(position);
		                                   })
		                                   .subscribe(service -> selectionSubject.onNext(new ServiceResponse(service, presenter.getResponseTimeRange())));

		// Each page change pushes the selected service into serviceSubject. The presenter binds
		// that subject in onViewCreated to re-check availability.
		com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(viewPager)
		                                   .map(position -> servicesAdapter.getItem(position)).subscribe(service -> serviceSubject.onNext(service));
	}

	private void setupViewPager(ViewPager viewPager)
	{
		// Worked example for a 1080 px wide screen. The offset is (int)(1080 * 4 / 42) = 102 px of
		// side padding. The margin is (int)(102 * -0.25) = -25 px, so adjacent pages overlap
		// slightly. Clip-to-padding off lets them draw inside the padding.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		float offsetPercentage = 4.0f / 42.0f;
		float marginPercentage = -1.0f / 4.0f;
		int horizontalOffset = (int) (screenWidth * offsetPercentage);
		int pageMargin = (int) (horizontalOffset * marginPercentage);
		viewPager.setPageMargin(pageMargin);
		viewPager.setPadding(horizontalOffset, 0, horizontalOffset, 0);
		viewPager.setClipToPadding(false);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Exposed as a plain Observable, so callers can subscribe but not emit. A late subscriber
	 * still gets the last confirmed choice.
	 */
	public Observable<ServiceResponse> getSelectionObservable()
	{
		return selectionSubject;
	}

	/**
	 * Marks the pages as errored in the adapter and blocks confirmation. The error, warning and
	 * availability-check-failure callbacks all end here.
	 */
	public void applyErrorState()
	{
		servicesAdapter.setError(true, viewPager);
		actionButton.setEnabled(false);
	}

	@Override
	public MvpDelegate getMvpDelegate()
	{
		if (mvpDelegate == null) mvpDelegate = new MvpDelegate<>(this);
		return mvpDelegate;
	}

	@Override
	public void hideProgress()
	{
		servicesAdapter.setProgress(false, viewPager);
	}

	@Override
	public void hideWarning()
	{
		AppLog.logDebug(TAG, "hideWarning");
	}

	@Override
	public void onAddressReceived(Address address)
	{
		AppLog.logDebug(TAG, String.valueOf(address));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.f_services, container, false);
		injectViews(view);
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Notifies the listener each time the dialog becomes visible. onStop sends the matching
		// onCancel2 call before the superclass stops.
		if (listener != null) listener.onConfirm();
	}

	@Override
	public void onStop()
	{
		if (listener != null) listener.onCancel2();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// This order matters. The presenter needs the client, the suspended flag and the booking
		// before bind subscribes it to the location and service streams.
		Booking booking = getArguments().getParcelable("arg_booking");

		presenter.init(wsClient);
		presenter.setSuspended(true);
		presenter.attachBooking(booking);
		presenter.bind(locationSubject, serviceSubject);

		Address pickUpStop = booking.getPickupStop();
		// With no pickup stop, locationSubject stays empty and the presenter receives no location
		// from here.
		if (pickUpStop != null)
		{
			GeoPoint point = new GeoPoint(pickUpStop.getLatitude(), pickUpStop.getLongitude());
			locationSubject.onNext(point);
		}
	}

	@Override
	public void setAvailable()
	{
		// Clears any earlier error state, so a later successful check undoes applyErrorState.
		actionButton.setEnabled(true);
		servicesAdapter.setError(false, viewPager);
	}

	@Override
	public void setNotAvailable()
	{
		actionButton.setEnabled(false);
	}

	@Override
	public void setResponseTimeRange(ResponseTimeRange timeRange)
	{
		AppLog.logDebug(TAG, "setResponseTimeRange" + timeRange);
	}

	@Override
	public void setTimeValueText(String value)
	{
		// Formats the value through the minutes string and hands it to the adapter for display on
		// the pages.
		servicesAdapter.setResponseTime(getString(R.string.min_format, value), viewPager);
	}

	@Override
	protected void setupInsets(View parent)
	{
		ViewCompat.setOnApplyWindowInsetsListener(parent, (v, insets) ->
		{
			// Applies the status-bar insets to the dialog's own toolbar only when the host
			// activity has no toolbar of its own. The insets are returned unchanged either way.
			if (toolbar != null && !ViewExtensionsKt.hasToolbar(getActivity()))
			{
				toolbar.applyWindowInsets(insets, v);
			}
			return insets;
		});
	}

	@Override
	public void showCheckBookingAvailabilityError(boolean isNeedErrorTryAgain)
	{
		applyErrorState();
	}

	@Override
	public void showError(BookingException exception)
	{
		applyErrorState();
	}

	@Override
	public void showProgress()
	{
		actionButton.setEnabled(false);
		servicesAdapter.setProgress(true, viewPager);
	}

	@Override
	public void showWarning(String message, boolean isNeedErrorTryAgain)
	{
		applyErrorState();
	}
}
