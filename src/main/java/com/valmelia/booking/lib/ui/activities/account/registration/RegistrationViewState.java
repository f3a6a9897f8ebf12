/*
 * Moxy view state for RegistrationView2. Each view method wraps its arguments in a command and
 * hands it to mViewCommands, so views that attach later can receive it. It then forwards the call
 * to every currently attached view. afterApply is reached only when at least one view is attached.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

import java.util.Set;

public class RegistrationViewState extends MvpViewState<RegistrationView2> implements RegistrationView2
{
    @Override
    public void showModalError(BookingException exception, String modalTitle)
    {
        // beforeApply stores the command under its strategy even when no view is attached, so a
        // later view still receives it on attach.
        ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(exception, modalTitle);
        mViewCommands.beforeApply(showModalErrorCommand);
        Set<RegistrationView2> currentViews = this.mViews;
        // With no attached views, the command only stays queued and afterApply is skipped.
        if (currentViews != null && !currentViews.isEmpty())
        {
            for (RegistrationView2 registrationView2 : this.mViews)
            {
                registrationView2.showModalError(exception, modalTitle);
            }
            mViewCommands.afterApply(showModalErrorCommand);
        }
    }

    @Override
    public void hideProgress()
    {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);
        Set<RegistrationView2> currentViews = this.mViews;
        if (currentViews != null && !currentViews.isEmpty())
        {
            for (RegistrationView2 registrationView2 : this.mViews)
            {
                registrationView2.hideProgress();
            }
            mViewCommands.afterApply(hideProgressCommand);
        }
    }

    @Override
    public void showError(BookingException exception)
    {
        // Same queue-then-deliver pattern as showModalError.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(showErrorCommand);
        Set<RegistrationView2> currentViews = this.mViews;
        if (currentViews != null && !currentViews.isEmpty())
        {
            for (RegistrationView2 registrationView2 : this.mViews)
            {
                registrationView2.showError(exception);
            }
            mViewCommands.afterApply(showErrorCommand);
        }
    }

    @Override
    public void showProgress()
    {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);
        Set<RegistrationView2> currentViews = this.mViews;
        if (currentViews != null && !currentViews.isEmpty())
        {
            for (RegistrationView2 registrationView2 : this.mViews)
            {
                registrationView2.showProgress();
            }
            mViewCommands.afterApply(showProgressCommand);
        }
    }

    @Override
    public void showInfo(String firstName, String lastName, String companyName, String email, String phone)
    {
        // Same pattern; the strategy of ShowInfoCommand decides how earlier showInfo calls are
        // kept.
        ShowInfoCommand showInfoCommand = new ShowInfoCommand(firstName, lastName, companyName, email, phone);
        mViewCommands.beforeApply(showInfoCommand);
        Set<RegistrationView2> currentViews = this.mViews;
        if (currentViews != null && !currentViews.isEmpty())
        {
            for (RegistrationView2 registrationView2 : this.mViews)
            {
                registrationView2.showInfo(firstName, lastName, companyName, email, phone);
            }
            mViewCommands.afterApply(showInfoCommand);
        }
    }

    /**
     * Replays showError with the stored exception. AddToEndStrategy appends each call, so every
     * error shown is replayed in order to a newly attached view.
     */
    public class ShowErrorCommand extends ViewCommand<RegistrationView2>
    {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception)
        {
            // The string is the command tag; the class is the queueing strategy.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(RegistrationView2 view)
        {
            view.showError(exception);
        }
    }

    /**
     * Progress commands also accumulate. Replaying showProgress followed by hideProgress runs both
     * in order, leaving the indicator hidden as it was at the last call.
     */
    public class HideProgressCommand extends ViewCommand<RegistrationView2>
    {
        HideProgressCommand()
        {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 view)
        {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<RegistrationView2>
    {
        ShowProgressCommand()
        {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 view)
        {
            view.showProgress();
        }
    }

    public class ShowModalErrorCommand extends ViewCommand<RegistrationView2>
    {
        public final BookingException exception;

        /**
         * Holds the modal title passed to showModalError.
         */
        public final String message;

        ShowModalErrorCommand(BookingException exception, String message)
        {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
            this.message = message;
        }

        @Override
        public void apply(RegistrationView2 view)
        {
            view.showModalError(exception, message);
        }
    }

    /**
     * AddToEndSingleStrategy removes any earlier showInfo before appending, so an attaching view
     * receives only the latest registration data, not every intermediate update.
     */
    public class ShowInfoCommand extends ViewCommand<RegistrationView2>
    {
        public final String firstName;

        public final String lastName;

        public final String companyName;

        public final String email;

        public final String phone;

        /**
         * Keeps all five values so that replay shows exactly what was last passed in.
         */
        ShowInfoCommand(String firstName, String lastName, String companyName, String email, String phone)
        {
            super("showInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.firstName = firstName;
            this.lastName = lastName;
            this.companyName = companyName;
            this.email = email;
            this.phone = phone;
        }

        @Override
        public void apply(RegistrationView2 view)
        {
            view.showInfo(firstName, lastName, companyName, email, phone);
        }
    }
}
