/*
 * Error dialog whose title, message, buttons and close control come from the serialized
 * DialogOptions given to newInstance. onCreateView inflates the layout and binds the views.
 * onViewCreated then fills in the message and adds an optional call button plus one button per
 * option item, each to the positive or negative container. Every choice is reported as an int
 * through ResultListener: -1 for close, -2 for call, and otherwise the item's own click code.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.utils.DeviceUtils;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import org.apache.commons.collections4.CollectionUtils;

public class CommunicationErrorDialog extends AnimatedDialogFragment {
	
	private TextView messageView;

	private ViewGroup buttonContainer;

	private ViewGroup negativeButtonContainer;

	private View closeButton;

	private ResultListener listener;

	private Typeface typeface;

	private boolean callButtonShown;
	
	private void addButton(String label, ViewGroup container, int style, View.OnClickListener listener) {
		StateButton button = new StateButton(new ContextThemeWrapper(getActivity(), style), null, 0);
		CalligraphyUtils.applyFontToTextView(button, typeface);
		button.setText(label);
		container.addView(button);
        // Clicks are throttled, and the dismiss transformer removes the dialog in doOnNext. The
        // fragment is therefore already dismissed when the listener's onClick runs.
        com.jakewharton.rxbinding.view.RxView.clicks(button).compose(throttledDismissTransformer()).subscribe(t -> listener.onClick(button));
    }

    /**
     * A non-blank explicit message wins. Otherwise the exception is turned into text by
     * ErrorMessageResolver, and with neither the view gets an empty string.
     */
    private String resolveMessage(String message, BookingException exception) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(message)) {
            return message;
        } else {
            return exception != null ? new ErrorMessageResolver().resolve(exception) : "";
        }
    }

    private boolean isCallAvailable(BookingException exception) {
        if (exception == null) {
            return false;
        }

        // Needs the config flag, which reads as false when absent, plus any one of three checks.
        // These are a callable primary code (tested only when the code list is non-empty), a
        // callable original type, or a callable custom message.
        return AppConfig.getInstance().getBoolean("property_call_us_for_prebooked_service_not_available", false)
                && ((CollectionUtils.isNotEmpty(exception.getCodes()) && BookingException.isCodeCallable(exception.getCode()))
                    || BookingException.isTypeCallable(exception.getOriginalType()) || BookingException.isMessageCallable(exception.getCustomErrorMessage()));
    }

    /**
     * The options go into the arguments bundle, which onViewCreated reads back. The listener is
     * held only in a field, and the result callbacks check it for null before use.
     */
    public static CommunicationErrorDialog newInstance(DialogOptions options, ResultListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("arg_options", options);
        CommunicationErrorDialog dialog = new CommunicationErrorDialog();
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }

	private void injectViews(View v) {
        toolbar = v.findViewById(R.id.toolbar);
		messageView = v.findViewById(R.id.message);
		buttonContainer = v.findViewById(R.id.button_container);
		negativeButtonContainer = v.findViewById(R.id.negative_button_container);
        // Reports -1 when a listener is set, then dismisses; the throttle keeps rapid taps from
        // repeating this.
        com.jakewharton.rxbinding.view.RxView.clicks((closeButton = v.findViewById(R.id.close_button))).compose(ViewRxTransformers.throttleClicks()).subscribe((t) -> {
            if (listener != null) {
                listener.onResult(-1);
            }
            dismissSelf();
        });
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.v_communication_error_dialog, container, false);
        injectViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogOptions dialogOptions = (DialogOptions) getArguments().getSerializable("arg_options");
        BookingException exception = dialogOptions.getException();
        messageView.setText(resolveMessage(dialogOptions.getMessage(), exception));
        // Created before the addButton calls below, because addButton applies this font to each
        // new button.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/realist_semilight.otf");
        // isCallAvailable returns false for a null exception, so in that case only the explicit
        // option can show the call button.
        callButtonShown = dialogOptions.isCallButtonVisible() || isCallAvailable(exception);

        if (callButtonShown && getResources().getBoolean(R.bool.callUsVisible)) {
            addButton(this.getString(StringResources.button_call_us), buttonContainer, R.style.EchoDialogButton, v -> {
                // Devices that cannot place calls get a toast instead of result -2. Either way,
                // addButton has already dismissed the dialog.
                if (!DeviceUtils.canMakeCalls(v.getContext())) {
                    Toast.makeText(getContext(), getString(StringResources.error_on_call), Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onResult(-2);
                }
            });
        }

        for (ButtonItem item : dialogOptions.getButtons()) {
            // Positive items go to the main container with the standard style, the rest to the
            // negative container with the negative style.
            addButton(item.getText(), item.getPositive() ? buttonContainer : negativeButtonContainer
                    , item.getPositive() ? R.style.EchoDialogButton : R.style.EchoDialogButton_Negative
                    , v -> {
                        if (listener != null) {
                            listener.onResult(item.getOnClickCode());
                        }
                    });
        }

        closeButton.setVisibility(dialogOptions.getCloseButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        // The main container stays visible whenever callButtonShown is true, even if the resource
        // flag kept the call button out. Otherwise an empty container is removed, as is an empty
        // negative one.
        buttonContainer.setVisibility(buttonContainer.getChildCount() > 0 || callButtonShown ? View.VISIBLE : View.GONE);
        negativeButtonContainer.setVisibility(negativeButtonContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        toolbar.setTitle(dialogOptions.getTitle());
        toolbar.clearNavigationIcon();
    }

    @Override
    protected void setupInsets(View view) {
        // The top inset goes to the toolbar when present, otherwise to the root view's padding as
        // the status bar height. The bottom view always gets the system bar bottom inset, and the
        // same insets are returned for further dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (toolbar != null) {
                toolbar.applyWindowInsets(insets, v);
            } else {
                ViewExtensionsKt.setPaddingTop(view, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top);
            }
            ViewExtensionsKt.setPaddingBottom(bottomView, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
    }

    public interface ResultListener {
        void onResult(int resultCode);
    }
}
