/*
 * Sits between a presenter and any attached PasswordResetActivityView instances, turning each view
 * call into a ViewCommand object. Every method takes the same three steps: hand the command to the
 * queue with beforeApply, forward the call to each attached view, then call afterApply. When no
 * view is attached, the method returns right after beforeApply, so the command is queued but not
 * delivered; the Moxy base class replays queued commands when a view attaches. Every command here
 * uses AddToEndStrategy, which keeps commands in the queue in call order.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Set;

public class PasswordResetActivityViewState extends MvpViewState<PasswordResetActivityView> implements PasswordResetActivityView {

  @Override
  public void openLoginScreen(boolean isBusiness, String accountNumber, String email) {
    // The command keeps the three arguments so the call can be replayed later with the same
    // values.
    OpenLoginScreenCommand openLoginScreenCommand = new OpenLoginScreenCommand(isBusiness, accountNumber, email);
    // beforeApply runs before the attached-view check, so the command is recorded even while no
    // view is attached.
    mViewCommands.beforeApply(openLoginScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    // This return skips both the live call and afterApply; the command already queued is what a
    // view receives once it attaches.
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openLoginScreen(isBusiness, accountNumber, email);
    }

    // afterApply lets the command's strategy act after every view has received the call; with
    // AddToEndStrategy the command stays in the queue for later replay.
    mViewCommands.afterApply(openLoginScreenCommand);
  }

  @Override
  public void openAccountChoosingScreen(String accountType, String accountName, boolean showSameLogin) {
    // The arguments go into the command by position, so the view gets them back in the same order
    // when the command is applied.
    OpenAccountChoosingScreenCommand openAccountChoosingScreenCommand = new OpenAccountChoosingScreenCommand(accountType, accountName, showSameLogin);
    mViewCommands.beforeApply(openAccountChoosingScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openAccountChoosingScreen(accountType, accountName, showSameLogin);
    }

    mViewCommands.afterApply(openAccountChoosingScreenCommand);
  }

  @Override
  public void openPasswordScreen() {
    // This command has no arguments, so every queued copy replays the same way; each call adds one
    // more entry.
    OpenPasswordScreenCommand openPasswordScreenCommand = new OpenPasswordScreenCommand();
    mViewCommands.beforeApply(openPasswordScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openPasswordScreen();
    }

    mViewCommands.afterApply(openPasswordScreenCommand);
  }

  @Override
  public void openPickupScreen() {
    // Because each call appends an entry, two calls made while no view is attached leave two
    // entries, and a view that attaches later opens the pickup screen twice.
    OpenPickupScreenCommand openPickupScreenCommand = new OpenPickupScreenCommand();
    mViewCommands.beforeApply(openPickupScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openPickupScreen();
    }

    mViewCommands.afterApply(openPickupScreenCommand);
  }

  @Override
  public void hideProgress() {
    // Both progress calls use AddToEndStrategy, so the queue keeps every show and hide in order,
    // and a view that attaches replays them to end in whichever state was set last.
    PasswordResetActivityViewState.HideProgressCommand hideProgressCommand = new PasswordResetActivityViewState.HideProgressCommand();
    mViewCommands.beforeApply(hideProgressCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.hideProgress();
    }

    mViewCommands.afterApply(hideProgressCommand);
  }

  @Override
  public void openPrivateAccountChoosingScreen(String email, String accountName) {
    // email and accountName are stored in the same order the view method takes them.
    OpenPrivateAccountChoosingScreenCommand openPrivateAccountChoosingScreenCommand
        = new OpenPrivateAccountChoosingScreenCommand(email, accountName);
    mViewCommands.beforeApply(openPrivateAccountChoosingScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openPrivateAccountChoosingScreen(email, accountName);
    }

    mViewCommands.afterApply(openPrivateAccountChoosingScreenCommand);
  }

  @Override
  public void openBusinessAccountChoosingScreen(String email, String accountNumber, String name, String role) {
    // The fourth argument is called role in the interface and name here; the command stores it as
    // userName and passes it back in fourth place.
    OpenBusinessAccountChoosingScreenCommand openBusinessAccountChoosingScreenCommand
        = new OpenBusinessAccountChoosingScreenCommand(email, accountNumber, name, role);
    mViewCommands.beforeApply(openBusinessAccountChoosingScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openBusinessAccountChoosingScreen(email, accountNumber, name, role);
    }

    mViewCommands.afterApply(openBusinessAccountChoosingScreenCommand);
  }

  @Override
  public void hideKeyboard() {
    // Like the other calls, a keyboard hide requested while no view is attached is applied when a
    // view attaches.
    HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
    mViewCommands.beforeApply(hideKeyboardCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.hideKeyboard();
    }

    mViewCommands.afterApply(hideKeyboardCommand);
  }

  @Override
  public void showError(BookingException e) {
    // The command holds the exception object itself, so every attached view and any later replay
    // get the same instance.
    PasswordResetActivityViewState.ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
    mViewCommands.beforeApply(showErrorCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.showError(e);
    }

    mViewCommands.afterApply(showErrorCommand);
  }

  @Override
  public void showProgress() {
    // Mirrors hideProgress; the two share the ordering rule set out there.
    PasswordResetActivityViewState.ShowProgressCommand showProgressCommand = new PasswordResetActivityViewState.ShowProgressCommand();
    mViewCommands.beforeApply(showProgressCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.showProgress();
    }

    mViewCommands.afterApply(showProgressCommand);
  }

  /**
   * Holds the arguments of one openLoginScreen call; the string given to super names the command
   * in the queue, and apply repeats the call on one view.
   */
  public class OpenLoginScreenCommand extends ViewCommand<PasswordResetActivityView> {
    public final boolean isBusiness;
    public final String accountNumber;
    public final String email;

    OpenLoginScreenCommand(boolean isBusiness, String accountNumber, String email) {
      super("openLoginScreen", AddToEndStrategy.class);
      this.isBusiness = isBusiness;
      this.accountNumber = accountNumber;
      this.email = email;
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openLoginScreen(isBusiness, accountNumber, email);
    }
  }

  /**
   * Stores the three arguments of openAccountChoosingScreen in call order: accountType in email,
   * accountName in accountNumber and showSameLogin in isBusiness; apply passes them back in that
   * order.
   */
  public class OpenAccountChoosingScreenCommand extends ViewCommand<PasswordResetActivityView> {
    public final String email;
    public final String accountNumber;
    public final boolean isBusiness;

    OpenAccountChoosingScreenCommand(String email, String accountNumber, boolean isBusiness) {
      super("openAccountChoosingScreen", AddToEndStrategy.class);
      this.email = email;
      this.accountNumber = accountNumber;
      this.isBusiness = isBusiness;
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openAccountChoosingScreen(email, accountNumber, isBusiness);
    }
  }

  /**
   * Has no fields: replaying it needs no data.
   */
  public class OpenPasswordScreenCommand extends ViewCommand<PasswordResetActivityView> {
    OpenPasswordScreenCommand() {
      super("openPasswordScreen", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openPasswordScreen();
    }
  }

  public class OpenPickupScreenCommand extends ViewCommand<PasswordResetActivityView> {
    OpenPickupScreenCommand() {
      super("openPickupScreen", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openPickupScreen();
    }
  }

  public class HideProgressCommand extends ViewCommand<PasswordResetActivityView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.hideProgress();
    }
  }

  /**
   * Keeps the email and account name for replaying openPrivateAccountChoosingScreen.
   */
  public class OpenPrivateAccountChoosingScreenCommand extends ViewCommand<PasswordResetActivityView> {
    public final String email;
    public final String accountName;

    OpenPrivateAccountChoosingScreenCommand(String email, String accountName) {
      super("openPrivateAccountChoosingScreen", AddToEndStrategy.class);
      this.email = email;
      this.accountName = accountName;
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openPrivateAccountChoosingScreen(email, accountName);
    }
  }

  /**
   * userName carries the fourth argument of openBusinessAccountChoosingScreen, the one the
   * interface calls role.
   */
  public class OpenBusinessAccountChoosingScreenCommand extends ViewCommand<PasswordResetActivityView> {
    public final String email;
    public final String accountNumber;
    public final String accountName;
    public final String userName;

    OpenBusinessAccountChoosingScreenCommand(String email, String accountNumber, String accountName, String userName) {
      super("openBusinessAccountChoosingScreen", AddToEndStrategy.class);
      this.email = email;
      this.accountNumber = accountNumber;
      this.accountName = accountName;
      this.userName = userName;
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.openBusinessAccountChoosingScreen(email, accountNumber, accountName, userName);
    }
  }

  public class HideKeyboardCommand extends ViewCommand<PasswordResetActivityView> {
    HideKeyboardCommand() {
      super("hideKeyboard", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.hideKeyboard();
    }
  }

  /**
   * The error field keeps a reference to the exception, so it stays reachable for as long as the
   * command is queued.
   */
  public class ShowErrorCommand extends ViewCommand<PasswordResetActivityView> {
    public final BookingException error;

    ShowErrorCommand(BookingException error) {
      super("showError", AddToEndStrategy.class);
      this.error = error;
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.showError(error);
    }
  }

  public class ShowProgressCommand extends ViewCommand<PasswordResetActivityView> {
    ShowProgressCommand() {
      super("showProgress", AddToEndStrategy.class);
    }

    @Override public void apply(PasswordResetActivityView mvpView) {
      mvpView.showProgress();
    }
  }

  /**
   * Defined after the command classes, yet it takes the same queue, forward and afterApply steps
   * as the methods above.
   */
  @Override
  public void openEditProfileScreen() {
    OpenEditProfileScreenCommand openEditProfileScreenCommand = new OpenEditProfileScreenCommand();
    mViewCommands.beforeApply(openEditProfileScreenCommand);

    Set<PasswordResetActivityView> views = mViews;
    if (views == null || views.isEmpty()) return;

    for (PasswordResetActivityView view : mViews) {
      view.openEditProfileScreen();
    }

    mViewCommands.afterApply(openEditProfileScreenCommand);
  }

  /**
   * Holds no arguments, like the other screen-opening commands without parameters.
   */
  public class OpenEditProfileScreenCommand extends ViewCommand<PasswordResetActivityView> {
    OpenEditProfileScreenCommand() {
      super("openEditProfileScreen", AddToEndStrategy.class);
    }

    @Override
    public void apply(PasswordResetActivityView mvpView) {
      mvpView.openEditProfileScreen();
    }
  }
}
