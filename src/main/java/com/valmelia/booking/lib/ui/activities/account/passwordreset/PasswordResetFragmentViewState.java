/*
 * Wraps each call to PasswordResetFragmentView in a ViewCommand, queues it with beforeApply,
 * forwards it to every attached view and then calls afterApply. With no view attached, a method
 * returns after queueing, and Moxy replays the queue when a view attaches. openLoginScreen is
 * queued under this app's SingleSelectionStrategy; every other command uses AddToEndStrategy,
 * which appends each call in order.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.SingleSelectionStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Set;

public class PasswordResetFragmentViewState extends MvpViewState<PasswordResetFragmentView> implements
    PasswordResetFragmentView {

  @Override
  public void openLoginScreen(boolean isBusiness, String accountNumber, String email) {
    // Login navigation is the one command here whose queue handling comes from
    // SingleSelectionStrategy rather than appending.
    OpenLoginScreenCommand openLoginScreenCommand = new OpenLoginScreenCommand(isBusiness, accountNumber, email);
    mViewCommands.beforeApply(openLoginScreenCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.openLoginScreen(isBusiness, accountNumber, email);
    }

    mViewCommands.afterApply(openLoginScreenCommand);
  }

  @Override
  public void updateView(String email, String accountName, int userType) {
    // Each refreshView or setAccountNumber call in the presenter adds one more entry; for example,
    // two calls with different emails leave two entries, and a view that attaches replays both,
    // ending on the second email.
    UpdateViewCommand updateViewCommand = new UpdateViewCommand(email, accountName, userType);
    mViewCommands.beforeApply(updateViewCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.updateView(email, accountName, userType);
    }

    mViewCommands.afterApply(updateViewCommand);
  }

  @Override
  public void showPasswordResetSuccess(int userType, String email) {
    // Keeps userType and email so that a view attaching after the request finishes still gets the
    // success call.
    ShowPasswordResetSuccessCommand showPasswordResetSuccessCommand = new ShowPasswordResetSuccessCommand(userType, email);
    mViewCommands.beforeApply(showPasswordResetSuccessCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.showPasswordResetSuccess(userType, email);
    }

    mViewCommands.afterApply(showPasswordResetSuccessCommand);
  }

  @Override
  public void hideProgress() {
    // A hide queued after a show stays in order, so a view that attaches replays both and ends
    // with progress hidden.
    PasswordResetFragmentViewState.HideProgressCommand hideProgressCommand = new PasswordResetFragmentViewState.HideProgressCommand();
    mViewCommands.beforeApply(hideProgressCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.hideProgress();
    }

    mViewCommands.afterApply(hideProgressCommand);
  }

  @Override
  public void showError(BookingException e) {
    // The same exception instance goes to every attached view and to any later replay.
    PasswordResetFragmentViewState.ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
    mViewCommands.beforeApply(showErrorCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.showError(e);
    }

    mViewCommands.afterApply(showErrorCommand);
  }

  @Override
  public void showProgress() {
    PasswordResetFragmentViewState.ShowProgressCommand showProgressCommand = new PasswordResetFragmentViewState.ShowProgressCommand();
    mViewCommands.beforeApply(showProgressCommand);

    Set<PasswordResetFragmentView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetFragmentView view : mViews) {
      view.showProgress();
    }

    mViewCommands.afterApply(showProgressCommand);
  }

  public class ShowProgressCommand extends ViewCommand<PasswordResetFragmentView> {
    ShowProgressCommand() {
      super("showProgress", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.showProgress();
    }
  }

  public class OpenLoginScreenCommand extends ViewCommand<PasswordResetFragmentView> {
    public final boolean isBusiness;
    public final String accountNumber;
    public final String email;

    OpenLoginScreenCommand(boolean isBusiness, String accountNumber, String email) {
      // Only this command uses SingleSelectionStrategy instead of AddToEndStrategy.
      super("openLoginScreen", SingleSelectionStrategy.class);
      this.isBusiness = isBusiness;
      this.accountNumber = accountNumber;
      this.email = email;
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.openLoginScreen(isBusiness, accountNumber, email);
    }
  }

  public class UpdateViewCommand extends ViewCommand<PasswordResetFragmentView> {
    public final String email;
    public final String accountName;
    public final int userType;

    /**
     * Stores the three form values in the order updateView takes them.
     */
    UpdateViewCommand(String email, String accountName, int userType) {
      super("updateView", AddToEndStrategy.class);
      this.email = email;
      this.accountName = accountName;
      this.userType = userType;
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.updateView(email, accountName, userType);
    }
  }

  public class ShowErrorCommand extends ViewCommand<PasswordResetFragmentView> {
    public final BookingException error;

    ShowErrorCommand(BookingException error) {
      super("showError", AddToEndStrategy.class);
      this.error = error;
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.showError(error);
    }
  }

  public class HideProgressCommand extends ViewCommand<PasswordResetFragmentView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.hideProgress();
    }
  }

  public class ShowPasswordResetSuccessCommand extends ViewCommand<PasswordResetFragmentView> {
    public final int userType;
    public final String email;

    /**
     * The argument order, userType first and then email, matches showPasswordResetSuccess.
     */
    ShowPasswordResetSuccessCommand(int userType, String email) {
      super("showPasswordResetSuccess", AddToEndStrategy.class);
      this.userType = userType;
      this.email = email;
    }

    @Override public void apply(PasswordResetFragmentView mvpView) {
      mvpView.showPasswordResetSuccess(userType, email);
    }
  }
}
