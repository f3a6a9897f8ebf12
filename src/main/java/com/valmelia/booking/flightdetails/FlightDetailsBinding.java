/*
 * Binds a flight-details layout to typed references to its child views. inflate builds the
 * hierarchy and passes its root to bind. bind looks up each required child by id and fails on the
 * first one that is absent. The warning area is bound through its own WarningBinding, so a missing
 * child inside it is reported by that class rather than here. Callers reach the input, labels,
 * wheels and progress views through the public final fields, and place the whole layout via
 * getRoot.
 */
package com.valmelia.booking.flightdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.dialogs.DatePickerView;
import com.valmelia.booking.lib.ui.view.EchoProgressBar;
import com.valmelia.booking.lib.ui.view.ObservableWheelVerticalView;
import com.valmelia.booking.lib.ui.view.ProgressButton;

public final class FlightDetailsBinding {
  /**
   * The inflated layout's root. bind casts it to LinearLayout, so a layout whose root has any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton progressButton;

  @NonNull
  public final DatePickerView datePicker;

  @NonNull
  public final EditText flightNumberInput;

  @NonNull
  public final TextView labelDepartureAirport;

  @NonNull
  public final TextView labelDepartureAirportTitle;

  @NonNull
  public final TextView landingTimeLabel;

  @NonNull
  public final FrameLayout landingTimeLayout;

  @NonNull
  public final EchoProgressBar progressBar;

  @NonNull
  public final ObservableWheelVerticalView timeWheel;

  /**
   * A nested binding for the warning area rather than a raw view, giving access to its text and
   * container.
   */
  @NonNull
  public final WarningBinding warningContainer;

  /**
   * Takes every view that bind requires but keeps only some of them. The departure airport
   * container, the flight dates container and the time picker layout are checked for presence and
   * then dropped.
   */
  private FlightDetailsBinding(@NonNull LinearLayout rootView, @NonNull ProgressButton buttonSelect,
      @NonNull DatePickerView dateTimeWheel, @NonNull LinearLayout departureAirportContainer,
      @NonNull EditText editFlightNum, @NonNull LinearLayout flightDatesContainer,
      @NonNull TextView labelDepartureAirport, @NonNull TextView labelDepartureAirportTitle,
      @NonNull TextView labelLandingTime, @NonNull FrameLayout layoutLandingTime,
      @NonNull FrameLayout layoutTimePicker, @NonNull EchoProgressBar progressView,
      @NonNull ObservableWheelVerticalView timeWheel, @NonNull WarningBinding warningContainer) {
    this.rootView = rootView;
    this.progressButton = buttonSelect;
    this.datePicker = dateTimeWheel;
    this.flightNumberInput = editFlightNum;
    this.labelDepartureAirport = labelDepartureAirport;
    this.labelDepartureAirportTitle = labelDepartureAirportTitle;
    this.landingTimeLabel = labelLandingTime;
    this.landingTimeLayout = layoutLandingTime;
    this.progressBar = progressView;
    this.timeWheel = timeWheel;
    this.warningContainer = warningContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlightDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params. Attaching
    // separately means bind always receives the inflated root rather than the parent. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(LayoutIds.f_flight_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlightDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the resource that
    // was not found. Only a complete set of views reaches the return inside the block.
    missingId: {
      id = R.id.button_select;
      ProgressButton buttonSelect = rootView.findViewById(id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.dateTimeWheel;
      DatePickerView dateTimeWheel = rootView.findViewById(id);
      if (dateTimeWheel == null) {
        break missingId;
      }

      id = R.id.departure_airport_container;
      LinearLayout departureAirportContainer = rootView.findViewById(id);
      if (departureAirportContainer == null) {
        break missingId;
      }

      id = R.id.edit_flight_num;
      EditText editFlightNum = rootView.findViewById(id);
      if (editFlightNum == null) {
        break missingId;
      }

      id = R.id.flight_dates_container;
      LinearLayout flightDatesContainer = rootView.findViewById(id);
      if (flightDatesContainer == null) {
        break missingId;
      }

      id = R.id.label_departure_airport;
      TextView labelDepartureAirport = rootView.findViewById(id);
      if (labelDepartureAirport == null) {
        break missingId;
      }

      id = R.id.label_departure_airport_title;
      TextView labelDepartureAirportTitle = rootView.findViewById(id);
      if (labelDepartureAirportTitle == null) {
        break missingId;
      }

      id = R.id.label_landing_time;
      TextView labelLandingTime = rootView.findViewById(id);
      if (labelLandingTime == null) {
        break missingId;
      }

      id = R.id.layout_landing_time;
      FrameLayout layoutLandingTime = rootView.findViewById(id);
      if (layoutLandingTime == null) {
        break missingId;
      }

      id = R.id.layout_time_picker;
      FrameLayout layoutTimePicker = rootView.findViewById(id);
      if (layoutTimePicker == null) {
        break missingId;
      }

      id = R.id.progress_view;
      EchoProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.time_wheel;
      ObservableWheelVerticalView timeWheel = rootView.findViewById(id);
      if (timeWheel == null) {
        break missingId;
      }

      id = R.id.warning_container;
      View warningContainer = rootView.findViewById(id);
      if (warningContainer == null) {
        break missingId;
      }
      // WarningBinding.bind checks the warning area's own children and throws its own exception if
      // one is missing, before this binding is built.
      WarningBinding binding_warningContainer = WarningBinding.bind(warningContainer);

      return new FlightDetailsBinding((LinearLayout) rootView, buttonSelect, dateTimeWheel,
          departureAirportContainer, editFlightNum, flightDatesContainer, labelDepartureAirport,
          labelDepartureAirportTitle, labelLandingTime, layoutLandingTime, layoutTimePicker,
          progressView, timeWheel, binding_warningContainer);
    }
    // getResourceName returns the full package:type/name form, so the message names the exact
    // missing entry, for example edit_flight_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
