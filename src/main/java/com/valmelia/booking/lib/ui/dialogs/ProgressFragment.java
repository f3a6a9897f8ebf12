/*
 * Shows a blocking progress dialog with an optional message. When the message is null, the dialog
 * falls back to the shared "please wait" string.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.valmelia.booking.R;

public class ProgressFragment extends DialogFragment
{
	/**
	 * The framework calls this no-argument constructor when it re-creates the fragment. Callers
	 * use the factories so that the arguments and the non-cancelable flag are set.
	 */
	@Deprecated
	public ProgressFragment()
	{
	}

	public static ProgressFragment newInstance()
	{
		// A null message still stores the key. Bundle.getString with a default returns that
		// default for an explicit null, so the standard text shows.
		return newInstanceWithMessage(null);
	}

	public static ProgressFragment newInstanceWithMessage(String message)
	{
		ProgressFragment fragment = new ProgressFragment();

		Bundle args = new Bundle();
		args.putString("arg_message", message);
		fragment.setArguments(args);

		// Blocks back-press dismissal at the fragment level. The dialog below also blocks cancel
		// and outside touches.
		fragment.setCancelable(false);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("arg_message", getString(R.string.please_wait)));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
