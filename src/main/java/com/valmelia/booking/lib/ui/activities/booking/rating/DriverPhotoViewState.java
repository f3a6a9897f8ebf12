/*
 * Records and forwards the two DriverPhotoView calls. Each method queues a tagged command and
 * returns early if no view is attached; otherwise it calls every attached view and then marks the
 * command applied. With AddToEndStrategy every call is appended, so a view attaching later gets
 * the disableDriverPhoto and showDriverPhoto calls replayed in the order they were made.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class DriverPhotoViewState extends MvpViewState<DriverPhotoView> implements DriverPhotoView {

				@Override
				public void disableDriverPhoto() {

								DisableDriverPhotoCommand disableDriverPhotoCommand = new DisableDriverPhotoCommand();
								mViewCommands.beforeApply(disableDriverPhotoCommand);

								// Returning here still keeps the queued command, so the call is
								// not lost while no view is attached.
								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (DriverPhotoView view : mViews) {
												view.disableDriverPhoto();
								}

								mViewCommands.afterApply(disableDriverPhotoCommand);
				}

				public class DisableDriverPhotoCommand extends ViewCommand<DriverPhotoView> {

								DisableDriverPhotoCommand() {
												super("disableDriverPhoto", AddToEndStrategy.class);
								}

								@Override
								public void apply(DriverPhotoView mvpView) {
												mvpView.disableDriverPhoto();
								}
				}

				@Override
				public void showDriverPhoto(byte[] photo) {

								ShowDriverPhotoCommand showDriverPhotoCommand = new ShowDriverPhotoCommand(photo);
								mViewCommands.beforeApply(showDriverPhotoCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (DriverPhotoView view : mViews) {
												view.showDriverPhoto(photo);
								}

								mViewCommands.afterApply(showDriverPhotoCommand);
				}

				public class ShowDriverPhotoCommand extends ViewCommand<DriverPhotoView> {

								/**
								 * The array is stored by reference, so a later replay shows the
								 * bytes as they are then, including any changes made after the
								 * call.
								 */
								public final byte[] photo;

								ShowDriverPhotoCommand(byte[] photo) {
												super("showDriverPhoto", AddToEndStrategy.class);
												this.photo = photo;
								}

								@Override
								public void apply(DriverPhotoView mvpView) {
												mvpView.showDriverPhoto(photo);
								}
				}
}
