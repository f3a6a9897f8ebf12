/*
 * Describes the ten presenters that RegistrationActivity receives. Each inner binder gives the
 * framework a tag, a presenter type, a null id and the presenter class. Each one also creates a
 * fresh presenter and casts it into a specific activity field. getPresenterFields returns them in
 * a fixed order, and the framework looks up or creates each presenter by its tag before calling
 * bind. Nine fields are WEAK and one, the resend-timer presenter, is LOCAL. The tag strings are
 * the lookup keys. Renaming a tag, or changing a cast to a different field type, changes which
 * presenter the activity receives.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class RegistrationPresenterBinder extends PresenterBinder<RegistrationActivity> {

    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity>> getPresenterFields() {
        // Adding or removing a presenter on the activity needs a matching binder in this list.
        // Without one, the activity field is never filled.
        List<com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity>> presenters = new ArrayList<>();
        presenters.add(new RegistrationBinder());
        presenters.add(new RegistrationInfoBinder());
        presenters.add(new RegistrationFinishBinder());
        presenters.add(new ContactNameBinder());
        presenters.add(new AccountNumberCheckBinder());
        presenters.add(new EmailBinder());
        presenters.add(new PhoneBinder());
        presenters.add(new PasswordBinder());
        presenters.add(new ConfirmationCodeBinder());
        presenters.add(new ResendTimerBinder());
        return presenters;
    }

    public class RegistrationBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public RegistrationBinder() {
            // The tag together with the class identifies the presenter. The class passed here must
            // match the cast in bind.
            super("RegistrationPresenter", PresenterType.WEAK, null, RegistrationPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            // The cast relies on the framework handing back an instance of RegistrationPresenter,
            // the class given to super.
            target.registrationPresenter = (RegistrationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationPresenter();
        }
    }

    public class RegistrationInfoBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public RegistrationInfoBinder() {
            // The tag here is "RegistrationInfoPresent", not the class name. Lookups use this
            // exact string.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            // The RegistrationInfoPresenter ends up in accountSummary. Field names in this binder
            // do not follow the presenter names, so go by the cast.
            target.accountSummary = (RegistrationInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationInfoPresenter();
        }
    }

    public class RegistrationFinishBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public RegistrationFinishBinder() {
            // Provides the RegistrationFinishPresenter that drives login and link resending. The
            // activity receives it as helper.
            super("RegistrationFinishPresenter", PresenterType.WEAK, null, RegistrationFinishPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.helper = (RegistrationFinishPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new RegistrationFinishPresenter();
        }
    }

    public class ContactNameBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public ContactNameBinder() {
            // ContactNamePresenter is bound to accountSetup.
            super("ContactNamePresenter", PresenterType.WEAK, null, ContactNamePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.accountSetup = (ContactNamePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ContactNamePresenter();
        }
    }

    public class AccountNumberCheckBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public AccountNumberCheckBinder() {
            // AccountNumberCheckPresenter is bound to contactStep.
            super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.contactStep = (AccountNumberCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new AccountNumberCheckPresenter();
        }
    }

    public class EmailBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public EmailBinder() {
            // EmailPresenter is bound to accountFormHelper.
            super("EmailPresenter", PresenterType.WEAK, null, EmailPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.accountFormHelper = (EmailPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new EmailPresenter();
        }
    }

    public class PhoneBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public PhoneBinder() {
            // PhonePresenter is bound to activationHelper.
            super("PhonePresenter", PresenterType.WEAK, null, PhonePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.activationHelper = (PhonePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new PhonePresenter();
        }
    }

    public class PasswordBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public PasswordBinder() {
            // The tag is "PasswordSetPresenter" while the class is PasswordPresenter, and the
            // field is passwordStep.
            super("PasswordSetPresenter", PresenterType.WEAK, null, PasswordPresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.passwordStep = (PasswordPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new PasswordPresenter();
        }
    }

    public class ConfirmationCodeBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public ConfirmationCodeBinder() {
            // Like the info binder, the tag is shortened to "ConfirmationCodePresent". The
            // presenter is bound to codeVerifier.
            super("ConfirmationCodePresent", PresenterType.WEAK, null, ConfirmationCodePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.codeVerifier = (ConfirmationCodePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ConfirmationCodePresenter();
        }
    }

    public class ResendTimerBinder extends com.arellomobile.mvp.presenter.PresenterField<RegistrationActivity> {

        public ResendTimerBinder() {
            // This is the only LOCAL field. Its tag starts with a lowercase letter, and it
            // provides a ResendCodePresenter from the parent account package, stored in
            // navigationHelper.
            super("resendTimerPresenter", PresenterType.LOCAL, null, ResendCodePresenter.class);
        }

        @Override
        public void bind(RegistrationActivity target, MvpPresenter presenter) {
            target.navigationHelper = (ResendCodePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegistrationActivity target) {
            return new ResendCodePresenter();
        }
    }
}
