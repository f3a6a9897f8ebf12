package com.valmelia.booking.flightdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmelia.booking.R;

/**
 * Binding for the warning layout, whose root must itself be a RelativeLayout.
 */
public final class WarningBinding {
  @NonNull
  public final TextView warningText;

  /**
   * The icon is checked when binding but not stored. The rootView parameter is unused, so
   * informationContainer comes from warningContainer, which is the same root view.
   */
  private WarningBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextView information, @NonNull RelativeLayout warningContainer) {
    this.warningText = information;
    this.informationContainer = warningContainer;
  }

  @NonNull
  public final RelativeLayout informationContainer;

  @NonNull
  public static WarningBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.information;
      TextView information = rootView.findViewById(id);
      if (information == null) {
        break missingId;
      }

      // The container is the root itself. A root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout warningContainer = (RelativeLayout) rootView;

      return new WarningBinding((RelativeLayout) rootView, icon, information, warningContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
