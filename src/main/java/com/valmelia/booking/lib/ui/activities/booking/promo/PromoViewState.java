/*
 * Sits between callers and the attached PromoView2 instances. Each view method wraps its arguments
 * in a named ViewCommand and hands it to the command queue before touching any view. It then
 * forwards the call to every attached view and reports the command as applied. Because every
 * command uses AddToEndStrategy, each call is appended to the queue, so a view that attaches later
 * gets the queued commands applied, in call order, through each command's apply method.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Voucher;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class PromoViewState extends MvpViewState<PromoView2> implements PromoView2 {

				/**
				 * Replays returnUnchangedBooking, although its tag is cancelPromo; the tag differs
				 * from the method name, so search by tag when tracing replayed commands.
				 */
				public class CancelPromoCommand extends ViewCommand<PromoView2> {

								/**
								 * Holds the reference passed to returnUnchangedBooking, so changes
								 * made to that Booking after the call show up when the command is
								 * replayed.
								 */
								public final Booking booking;

								CancelPromoCommand(Booking restorePromoBooking) {
												// The command name identifies this call; AddToEndStrategy is the
												// strategy that decides how the stored command list
												// is kept.
												super("cancelPromo", AddToEndStrategy.class);
												this.booking = restorePromoBooking;
								}

								/**
								 * Runs when the queue is replayed to a view, and delivers the
								 * booking captured when the command was queued.
								 */
								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.returnUnchangedBooking(booking);
								}
				}

				@Override
				public void returnUnchangedBooking(Booking restorePromoBooking) {

								CancelPromoCommand cancelPromoCommand = new CancelPromoCommand(restorePromoBooking);
								// Queued before the view check, so even with no view attached the
								// command is kept and delivered once a view attaches.
								mViewCommands.beforeApply(cancelPromoCommand);

								// With no views the method returns here and afterApply is skipped;
								// only the queued command remains.
								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								// The view method is called directly with the same argument; apply
								// is not used on this path.
								for (PromoView2 view : mViews) {
												view.returnUnchangedBooking(restorePromoBooking);
								}

								// afterApply runs only after every attached view has been called;
								// with AddToEndStrategy it leaves the queued command in place.
								mViewCommands.afterApply(cancelPromoCommand);
				}

				public class CloseCommand extends ViewCommand<PromoView2> {

								CloseCommand() {
												super("close", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.close();
								}
				}

				/**
				 * Queues a close command, so a view attaching after this call is also told to
				 * close.
				 */
				@Override
				public void close() {

								CloseCommand closeCommand = new CloseCommand();
								mViewCommands.beforeApply(closeCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.close();
								}

								mViewCommands.afterApply(closeCommand);
				}

				/**
				 * Tagged complete but replays returnBooking with the stored Booking.
				 */
				public class CompleteCommand extends ViewCommand<PromoView2> {

								/**
								 * Same reference as the one passed to returnBooking; replay
								 * delivers this object, not a fresh copy.
								 */
								public final Booking booking;

								CompleteCommand(Booking promoBooking) {
												super("complete", AddToEndStrategy.class);
												this.booking = promoBooking;
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.returnBooking(booking);
								}
				}

				@Override
				public void returnBooking(Booking promoBooking) {

								CompleteCommand completeCommand = new CompleteCommand(promoBooking);
								mViewCommands.beforeApply(completeCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.returnBooking(promoBooking);
								}

								mViewCommands.afterApply(completeCommand);
				}

				/**
				 * Tagged hideButtonProgress; replays resetApplyButton, the counterpart of the
				 * setApplyLoading call queued by ShowButtonProgressCommand.
				 */
				public class HideButtonProgressCommand extends ViewCommand<PromoView2> {

								HideButtonProgressCommand() {
												super("hideButtonProgress", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.resetApplyButton();
								}
				}

				/**
				 * Each call adds another command, so interleaved calls replay in the same order;
				 * for example setApplyLoading, resetApplyButton, setApplyLoading replays all
				 * three, in that order.
				 */
				@Override
				public void resetApplyButton() {

								HideButtonProgressCommand hideButtonProgressCommand = new HideButtonProgressCommand();
								mViewCommands.beforeApply(hideButtonProgressCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.resetApplyButton();
								}

								mViewCommands.afterApply(hideButtonProgressCommand);
				}

				/**
				 * Pairs with ShowProgressCommand, and the AddToEndStrategy decides which of the two
				 * survive replay.
				 */
				public class HideProgressCommand extends ViewCommand<PromoView2> {

								HideProgressCommand() {
												super("hideProgress", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.hideProgress();
								}
				}

				@Override
				public void hideProgress() {

								HideProgressCommand hideProgressCommand = new HideProgressCommand();
								mViewCommands.beforeApply(hideProgressCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.hideProgress();
								}

								mViewCommands.afterApply(hideProgressCommand);
				}

				/**
				 * Tagged openInput; replays showEditView with no arguments.
				 */
				public class OpenInputCommand extends ViewCommand<PromoView2> {

								OpenInputCommand() {
												super("openInput", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.showEditView();
								}
				}

				@Override
				public void showEditView() {

								OpenInputCommand openInputCommand = new OpenInputCommand();
								mViewCommands.beforeApply(openInputCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.showEditView();
								}

								mViewCommands.afterApply(openInputCommand);
				}

				/**
				 * The tag is openInputAnimated, yet the call it replays is animateToResultView;
				 * keep both names in mind when matching logs or strategies to view methods.
				 */
				public class OpenInputAnimatedCommand extends ViewCommand<PromoView2> {

								OpenInputAnimatedCommand() {
												super("openInputAnimated", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.animateToResultView();
								}
				}

				@Override
				public void animateToResultView() {

								OpenInputAnimatedCommand openInputAnimatedCommand = new OpenInputAnimatedCommand();
								mViewCommands.beforeApply(openInputAnimatedCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.animateToResultView();
								}

								mViewCommands.afterApply(openInputAnimatedCommand);
				}

				/**
				 * Tagged openResult; replays showResultView, the call without animation.
				 */
				public class OpenResultCommand extends ViewCommand<PromoView2> {

								OpenResultCommand() {
												super("openResult", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.showResultView();
								}
				}

				@Override
				public void showResultView() {

								OpenResultCommand openResultCommand = new OpenResultCommand();
								mViewCommands.beforeApply(openResultCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.showResultView();
								}

								mViewCommands.afterApply(openResultCommand);
				}

				/**
				 * Tagged showButtonProgress; replays setApplyLoading.
				 */
				public class ShowButtonProgressCommand extends ViewCommand<PromoView2> {

								ShowButtonProgressCommand() {
												super("showButtonProgress", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.setApplyLoading();
								}
				}

				@Override
				public void setApplyLoading() {

								ShowButtonProgressCommand showButtonProgressCommand = new ShowButtonProgressCommand();
								mViewCommands.beforeApply(showButtonProgressCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.setApplyLoading();
								}

								mViewCommands.afterApply(showButtonProgressCommand);
				}

				public class ShowErrorCommand extends ViewCommand<PromoView2> {

								/**
								 * The exception object is kept and passed again to each view that
								 * attaches later, so the same error can be shown once per
								 * attaching view.
								 */
								public final BookingException error;

								ShowErrorCommand(BookingException error) {
												super("showError", AddToEndStrategy.class);
												this.error = error;
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.showError(error);
								}
				}

				@Override
				public void showError(BookingException error) {

								ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
								mViewCommands.beforeApply(showErrorCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.showError(error);
								}

								mViewCommands.afterApply(showErrorCommand);
				}

				/**
				 * Pairs with HideProgressCommand, and the AddToEndStrategy decides which of the two
				 * survive replay.
				 */
				public class ShowProgressCommand extends ViewCommand<PromoView2> {

								ShowProgressCommand() {
												super("showProgress", AddToEndStrategy.class);
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.showProgress();
								}
				}

				/**
				 * Both this call and hideProgress are appended, so a view attaching after a show
				 * and then a hide receives showProgress and then hideProgress.
				 */
				@Override
				public void showProgress() {

								ShowProgressCommand showProgressCommand = new ShowProgressCommand();
								mViewCommands.beforeApply(showProgressCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.showProgress();
								}

								mViewCommands.afterApply(showProgressCommand);
				}

				public class ShowPromoCommand extends ViewCommand<PromoView2> {

								public final Voucher voucher;

								ShowPromoCommand(Voucher promoVoucher) {
												super("showPromo", AddToEndStrategy.class);
												this.voucher = promoVoucher;
								}

								@Override
								public void apply(PromoView2 mvpView) {
												mvpView.showVoucherDetails(voucher);
								}
				}

				/**
				 * There is no null check: a null voucher is queued and delivered unchanged to
				 * every view.
				 */
				@Override
				public void showVoucherDetails(Voucher promoVoucher) {

								ShowPromoCommand showPromoCommand = new ShowPromoCommand(promoVoucher);
								mViewCommands.beforeApply(showPromoCommand);

								if (mViews == null || mViews.isEmpty()) {
												return;
								}

								for (PromoView2 view : mViews) {
												view.showVoucherDetails(promoVoucher);
								}

								mViewCommands.afterApply(showPromoCommand);
				}
}
