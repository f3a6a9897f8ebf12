/*
 * Keeps the signed-in account state for the anonymous, private and business profiles. Each
 * profile's login, password, contact and account fields are stored as encrypted strings in
 * SharedPreferences under that profile's keys, and the active user is published through a
 * BehaviorSubject. Login flows call the server, merge the returned services, settings and
 * reference types into the database, write preferences and end in finishAuthentication.
 * applyProfile re-authenticates a profile from its stored values, and logout clears a profile's
 * keys and rows, then falls back to another profile. Every stored string passes through
 * writePreferenceString and getPreferenceString.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valmelia.booking.preferences.PreferenceBundle;
import com.valmelia.booking.preferences.PreferencesStore;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AccountPricing;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.Entity;
import com.valmelia.booking.lib.model.LocationRecord;
import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.network.AuthService;
import com.valmelia.booking.lib.network.RestoreSessionException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.CredentialCipher;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.StoreScopes.KeyedRegistry;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.NoSuchPaddingException;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * One injected instance holds the process-wide currentUser subject and cipher. It also implements
 * AuthDataStorage, so credential reads and saves through that interface land in these preferences.
 */
@Singleton
public class LoginManager implements AuthDataStorage {

    /**
     * Codes passed to SyncNotificator.sendBroadcastNotification; sendAddressesUpdatedBroadcast
     * uses 1 for the address-change case.
     */
    public static final int LOGOUT = 64;
    public static final int SWITCH_ACCOUNT = 128;

    /**
     * These registration keys sit outside the per-profile keys. Only the password is written
     * through the cipher; the other four are stored as plain strings and read back with
     * sharedPreferences.getString.
     */
    private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER = "business_registration_data_account_number";
    private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL = "business_registration_data_account_email";
    private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE = "business_registration_data_account_phone";
    private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME = "business_registration_data_account_name";
    private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD = "business_registration_data_account_password";

    protected static final String TAG = StringHelper.classNameOf(LoginManager.class);
    protected Context context;
    protected SharedPreferences sharedPreferences;
    /**
     * The store and the cipher are built in initializeProperties, not injected, and must exist
     * before any preference is read.
     */
    protected PreferencesStore preferenceWriter;
    protected CredentialCipher credentialCypher;

    /**
     * Guice injects fields after the constructor returns, so nothing reached from the constructor
     * may use client, dataBaseHelper or the other injected services.
     */
    @Inject
    protected WsClient client;

    @Inject
    protected BookingDatabaseHelper dataBaseHelper;
    protected AppConfig configuration;

    @Inject
    protected BookingPropertiesProvider propertiesProvider;
    @Inject
    protected CreditCardManager creditCardManager;
    @Inject
    protected AuthService authService;
    @Inject
    protected PushTokenManager pushTokenManager;

    /**
     * Holds the latest LoginDetails and replays it to new subscribers. getValue() returns null
     * until initializeProperties publishes the first user.
     */
    private BehaviorSubject<LoginDetails> currentUser = BehaviorSubject.create();

    /**
     * The checked exceptions come from creating the CredentialCipher inside initializeProperties.
     */
    @Inject
    public LoginManager(Context context, SharedPreferences sharedPreferences, AppConfig configuration) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.configuration = configuration;
        initializeProperties();
    }

    /**
     * Re-authenticates a profile from its stored values. A private profile that isn't logged in
     * degrades to anonymous; a business one throws. For example, applyProfile(PRIVATE, false) with
     * no private login authenticates as ANONYMOUS. On CommunicationException, anonymous still
     * finishes with an empty Customer. With rethrow the error propagates; otherwise the failure is
     * handled locally, either by publishing the stored details or by logging out.
     */
    private void applyProfile(Profile profile, boolean rethrow) throws RestoreSessionException, IOException {
        if (!isLoggedInAs(profile)) {
            if (profile == Profile.PRIVATE) {
                profile = Profile.ANONYMOUS;
            } else if (profile == Profile.BUSINESS) {
                throw new IllegalArgumentException("Can't apply profile " + profile + ", b/c it hasn't logged in.");
            }
        }

        String tag = TAG + "[applyProfile(" + profile + ")]";

        // Built before the try so the catch branches can reuse the same details.
        LoginDetails newUserDetails = createUserDetails(profile);
        try {
            AccountLogin authInfo = newUserDetails.getAuthenticationInfo();
            authService.refresh(authInfo);
            Customer customerProfile = client.authenticate(authInfo);
            AppLog.logVerbose(tag, "finish applying profile");

            finishAuthentication(newUserDetails, customerProfile);
        } catch (CommunicationException e) {
            if (profile == Profile.ANONYMOUS) {
                // The anonymous profile proceeds offline; finishAuthentication then takes the
                // account name and customer id from a blank Customer.
                finishAuthentication(newUserDetails, new Customer());
            } else if (rethrow) {
                throw e;
            } else {
                // For error code 1031, the stored details are published without
                // finishAuthentication. If stored credentials or an access token still exist, a
                // SWITCH_ACCOUNT broadcast is sent; otherwise the profile is logged out. Any other
                // code logs out directly, and logout then applies its chosen next profile through
                // applyProfileInRuntime.
                if (e.getCodes().contains(1031)) {
                    setCurrentUser(createUserDetails(profile));
                    if (getActiveAuthenticationInfo().hasDifferentCredentials() || client.getAccessToken() != null) {
                        SyncProcessor.SyncNotificator notificator = new SyncProcessor.SyncNotificator(context);
                        notificator.sendBroadcastNotification(SWITCH_ACCOUNT);
                    } else {
                        logout(profile);
                    }
                } else {
                    logout(profile);
                }
            }
        }
    }

    /**
     * Opens a server session for the given credentials without touching local state or the
     * published user.
     */
    private void createSessionOnServer(LoginDetails userDetails) throws RestoreSessionException, IOException {
        client.login(userDetails.getAuthenticationInfo());
    }

    /**
     * Completes any successful authentication. When the profile differs from the previous one, the
     * registered SyncStatistic is dropped so a fresh one is built for the new profile. The profile
     * code is persisted so parseCurrentProfile restores it on the next start. The customer's
     * account name and id are copied into the details before publishing, and the customer's cards
     * and gratuity settings are stored.
     */
    private void finishAuthentication(LoginDetails newUserDetails, Customer customerProfile) {
        Profile profile = newUserDetails.getProfile();

        LoginDetails oldUserDetails = getCurrentUser();
        Profile oldProfile = oldUserDetails.getProfile();
        if (profile != oldProfile) {
            KeyedRegistry.getInstance().unregister(SyncStatistic.KEY);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(".profile_type", String.valueOf(profile.code()));
        // commit is synchronous, so the profile code is on disk before subscribers see the new
        // user.
        editor.commit();

        newUserDetails.setReference(customerProfile.getAccountName());
        newUserDetails.setExtraInfo(customerProfile.getCustomerIdAsString());
        setCurrentUser(newUserDetails);

        String userId = String.valueOf(customerProfile.getCustomerId());

        ApplicationEvents.setProperty("Booker", userId);
        creditCardManager.saveCreditCard(customerProfile.getDefaultCreditCard());
        creditCardManager.saveCreditCard(customerProfile.getNewCreditCard());
        AccountPricing gratuitiesSettings = customerProfile.getGratuitiesSettings();
        // Only non-null gratuity settings replace what the properties provider already holds.
        if (gratuitiesSettings != null) {
            propertiesProvider.setGratuitiesSettings(gratuitiesSettings);
        }
    }

    /**
     * Decrypted password of whichever profile is currently published.
     */
    private String getCurrentPassword() {
        return getPreferenceString(getCurrentUser().getProfile().getPasswordKey());
    }

    /**
     * Anonymous when the configuration allows it, otherwise private; parseCurrentProfile uses this
     * when nothing valid is stored.
     */
    private Profile getDefaultProfile() {
        Profile profile;
        if (configuration.isAllowAnonymous()) {
            profile = Profile.ANONYMOUS;
        } else {
            profile = Profile.PRIVATE;
        }

        return profile;
    }

    private String getProfileName(Profile profile) {
        return getPreferenceString(profile.getNameKey());
    }

    private String getProfilePhone(Profile profile) {
        return getPreferenceString(profile.getPhoneKey());
    }

    /**
     * Creates the builder lazily, so preloginValidation throws only when at least one check
     * failed.
     */
    private static ValidationException.Builder initIfNeed(ValidationException.Builder builder) {
        if (builder == null) {
            builder = new ValidationException.Builder();
        }
        return builder;
    }

    /**
     * The cipher must be created before parseCurrentProfile and createUserDetails, because both
     * decrypt stored values. A non-anonymous profile without usable credentials is only logged and
     * is still published.
     */
    private void initializeProperties() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        this.preferenceWriter = new PreferencesStore(sharedPreferences);
        this.credentialCypher = new CredentialCipher(context);

        AppLog.logPreferences(TAG, sharedPreferences);

        Profile profile = parseCurrentProfile();
        LoginDetails currentUser = createUserDetails(profile);

        if (!currentUser.getAuthenticationInfo().hasDifferentCredentials() && profile != Profile.ANONYMOUS) {
            AppLog.logTrace(TAG, "Authentication info is incorrect for some reason.");
        }

        setCurrentUser(currentUser);
    }

    /**
     * Stamps every non-null entity with accountId (the profile code) and merges against an empty
     * default list. A null or empty collection skips the merge entirely. SQL errors are logged and
     * swallowed, so login continues.
     */
    private <T extends Entity> void mergeData(Class<T> clazz, List<T> collection, int accountId) {
        if (!CollectionUtils.isEmpty(collection)) {
            for (T entity : collection) {
                if (entity != null) {
                    entity.setAccountId(accountId);
                }
            }
            List defaultList = Collections.emptyList();
            try {
                MergeProcessor mergeProcessor = new MergeProcessor(this.dataBaseHelper);
                mergeProcessor.merge(clazz, defaultList, collection);
            } catch (SQLException e) {
                AppLog.logError(TAG, "can't merge entities", e);
            }
        }
    }

    /**
     * Broadcast code 1 tells listeners that stored address data changed.
     */
    private void sendAddressesUpdatedBroadcast() {
        SyncProcessor.SyncNotificator notificator = new SyncProcessor.SyncNotificator(context);
        notificator.sendBroadcastNotification(1);
    }

    /**
     * Persists the in-memory current user (contact fields and credentials) without re-publishing
     * it.
     */
    public void applyProfileChanges() {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        fillUserDetails(currentUser.getValue(), prefsEditor);
        prefsEditor.commit();
    }

    /***
     * Switch current profile to selected
     *
     * @param profile New profile
     * @throws IOException
     */
    public void applyProfileInRuntime(Profile profile) throws IOException {
        // With rethrow false, communication failures are handled inside applyProfile by falling
        // back or logging out, and any that still escape are discarded here. The
        // IllegalArgumentException for a business profile that isn't logged in still reaches the
        // caller.
        try {
            applyProfile(profile, false);
        } catch (CommunicationException e) {
            // ignored
        }
    }

    public Observable<Boolean> changePasswordAsObservable(final String newPassword) {
        // The profile is resolved once, at call time, as the Profile whose code equals the current
        // account info's rank. The later steps write and compare against this value even if the
        // user switches profile before subscription.
        Profile profile = CollectionUtils.findByField(Profile.class,
                "code", getCurrentAccountInfo().getRank());
        // Account info is read on the io scheduler, then the password change is sent. On success
        // the new password is stored encrypted, the user is rebuilt from preferences and a new
        // server session is opened. The result is delivered on the Android main thread.
        return Observable.fromCallable(this::getCurrentAccountInfo)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<LocationRecord, Observable<WsResponse>>() {
                    @Override
                    public Observable<WsResponse> call(LocationRecord accountInfo) {
                        return client.changePasswordAsObservable(accountInfo.getZone(), accountInfo.getAddressLine(), accountInfo.getLabel(), newPassword);
                    }
                }).map(response -> {
                    boolean success = response.isSuccessful();
                    // The commit has to happen before the next step, because createUserDetails
                    // reads the password back from preferences.
                    if (success) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        writePreferenceString(editor, profile.getPasswordKey(), newPassword);
                        editor.commit();
                    }
                    return success;
                }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean success) {
                        if (success) {
                            return Observable.fromCallable(() -> {
                                // Refreshes the user and session only if the same profile is still
                                // active; otherwise it just reports true.
                                if (getCurrentUser().getProfile() == profile) {
                                    setCurrentUser(createUserDetails(profile));
                                    createSessionOnServer(currentUser.getValue());
                                }

                                return Boolean.TRUE;
                            });
                        }
                        // Reached only when success is false, so a failed change emits false.
                        return Observable.just(success);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public void clearBusinessRegistrationData() {
        // apply writes asynchronously; the removal takes effect in memory at once and reaches disk
        // later.
        sharedPreferences.edit()
                .remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER)
                .remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL)
                .remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE)
                .remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME)
                .remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD)
                .apply();
    }

    /***
     * Remove records stored by profile, except ReferenceType
     *
     * @param profile Profile to be cleared
     */
    @Override
    public void clearProfile(Profile profile) {
        // Visits every cached DAO class. ReferenceType rows are not deleted: the update has no
        // where clause, so every row's account_id becomes -1 whatever the profile. Every other
        // table deletes only rows whose account_id equals the profile code. An SQLException stops
        // the loop at the failing table, is logged, and skips the broadcast.
        try {
            for (Class entityType : dataBaseHelper.getCachedDaoClasses()) {
                Dao dao = dataBaseHelper.getDao(entityType);
                if (ReferenceType.class.equals(entityType)) {
                    int accountId = -1;
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.updateColumnValue("account_id", accountId);
                    builder.update();
                } else {
                    DeleteBuilder builder = dao.deleteBuilder();
                    builder.where().eq("account_id", new SelectArg(profile.code()));
                    builder.delete();
                }
            }
            sendAddressesUpdatedBroadcast();
        } catch (SQLException e) {
            AppLog.logError(TAG, "error", e);
        }
    }

    public AccountLogin createAuthenticationInfo(Profile profile) {
        // Each field comes from decrypted preferences, so a missing key yields null in the
        // AccountLogin.
        return new AccountLogin(getPreferenceString(profile.getLoginKey()), getPreferenceString(profile.getPasswordKey()), getProfileAccountNumber(profile), profile, configuration.getAppVersion());
    }

    /**
     * Builds details purely from stored preferences, so they reflect only what was last committed,
     * not any in-memory changes.
     */
    public LoginDetails createUserDetails(Profile profile) {
        LoginDetails details = new LoginDetails();
        details.setName(getProfileName(profile));
        details.setPhone(getProfilePhone(profile));
        details.setEmail(getProfileEmail(profile));
        details.setReference(getProfileAccountName(profile));
        details.setExtraInfo(getProfileUserId(profile));
        details.setAuthenticationInfo(createAuthenticationInfo(profile));
        return details;
    }

    public Single<Boolean> deleteProfile() {
        // Deferred: the deletion call runs only on subscription, on the subscriber's thread, and a
        // failure reaches onError.
        return Single.fromCallable(() -> {
            client.deletePofile();
            return Boolean.TRUE;
        });
    }

    /**
     * Publishes the new user first, then merges server data under the profile code as account id.
     * Business logins also merge reference types and mark reference sync as done. Afterwards it
     * activates the credentials, writes the logged-in flag and details, and overlays the server's
     * name, email and phone. The last step, finishAuthentication, works from details reloaded from
     * preferences.
     */
    public void doLogin(LoginDetails userDetails, BookingData bookingData) {
        Customer customerProfile = bookingData.getProfile();
        Profile profile = userDetails.getProfile();

        userDetails.setReference(customerProfile.getAccountName());
        userDetails.setExtraInfo(customerProfile.getCustomerIdAsString());
        setCurrentUser(userDetails);
        pushTokenManager.backgroundUpdatePushToken();

        int accountId = profile.code();
        mergeData(BookingService.class, bookingData.getAllServices(), accountId);
        mergeData(BookingProperty.class, bookingData.getBookingSettings(), accountId);
        if (getCurrentUser().getProfile() == Profile.BUSINESS) {
            mergeData(ReferenceType.class, bookingData.getReferenceTypes(), accountId);
            SyncStatistic statistic = ObtainEverythingRequestProcessor.getSyncStatistic(this);
            if (getCurrentUser().getProfile() == Profile.BUSINESS) {
                statistic.setReferenceSyncDone(true);
            }
        }
        userDetails.getAuthenticationInfo().activate();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The boolean read by isLoggedInAs; for anonymous, that check never reads it.
        editor.putBoolean(profile.getLoggedInKey(), true);
        fillUserDetails(userDetails, editor);

        if (customerProfile != null) {
            // Same editor as fillUserDetails, so these puts replace the name, email and phone
            // written just above; the last put for a key wins.
            writePreferenceString(editor, profile.getNameKey(), customerProfile.getFullName());
            writePreferenceString(editor, profile.getEmailKey(), customerProfile.getEmail());
            writePreferenceString(editor, profile.getPhoneKey(), customerProfile.getBookingPhone());
        }

        // clear anonymous contact data when it matches the private profile's phone
        if (userDetails.getProfile() == Profile.PRIVATE
                && CollectionUtils.isEqual(getProfilePhone(Profile.ANONYMOUS), getProfilePhone(Profile.PRIVATE))) {

            writePreferenceString(editor, Profile.ANONYMOUS.getPhoneKey(), null);
            writePreferenceString(editor, Profile.ANONYMOUS.getEmailKey(), null);
            writePreferenceString(editor, Profile.ANONYMOUS.getNameKey(), null);
        }

        editor.commit();
        // Details are rebuilt from the just-committed preferences, so the published user carries
        // exactly the stored values plus the customer's account name and id.
        finishAuthentication(createUserDetails(userDetails.getProfile()), customerProfile);
    }

    /**
     * The account number is always written, and putString with null removes the key. Login and
     * password are written only when non-blank, so blank input keeps the stored credentials.
     */
    protected void fillAuthenticationInfo(AccountLogin authenticationInfo, SharedPreferences.Editor editor) {
        Profile profile = authenticationInfo.getProfile();

        writePreferenceString(editor, profile.getAccountNumberKey(), authenticationInfo.getAccountNumber());

        String login = authenticationInfo.getLogin();
        if (!StringHelper.isBlank(login)) {
            writePreferenceString(editor, profile.getLoginKey(), login);
        }
        String password = authenticationInfo.getPassword();
        if (!StringHelper.isBlank(password)) {
            writePreferenceString(editor, profile.getPasswordKey(), password);
        }
    }

    /**
     * All five contact and account fields are written even when null, which removes them; the
     * credentials follow the non-blank rules of fillAuthenticationInfo.
     */
    protected void fillUserDetails(LoginDetails userDetails, SharedPreferences.Editor editor) {
        Profile profile = userDetails.getProfile();

        writePreferenceString(editor, profile.getPhoneKey(), userDetails.getPhone());
        writePreferenceString(editor, profile.getEmailKey(), userDetails.getEmail());
        writePreferenceString(editor, profile.getNameKey(), userDetails.getName());
        writePreferenceString(editor, profile.getAccountNameKey(), userDetails.getReference());
        writePreferenceString(editor, profile.getUserIdKey(), userDetails.getExtraInfo());

        fillAuthenticationInfo(userDetails.getAuthenticationInfo(), editor);
    }

    /**
     * Only the profile is taken from userDetails; email, phone and account number are re-read from
     * preferences, and the profile code is passed as the last argument.
     */
    public LocationRecord getAccountInfo(LoginDetails userDetails) {
        Profile profile = userDetails.getProfile();
        String accountNumber = getProfileAccountNumber(profile);
        String email = getProfileEmail(profile);
        String phone = getProfilePhone(profile);
        return new LocationRecord(email, phone, accountNumber, profile.code());
    }

    @Override
    public AccountLogin getActiveAuthenticationInfo() {
        return getCurrentUser().getAuthenticationInfo();
    }

    public String getBusinessRegistrationDataAccountNumber() {
        // Returns "" when nothing is stored; this value was written unencrypted.
        return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, "");
    }

    public String getBusinessRegistrationDataEmail() {
        return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL, "");
    }

    public String getBusinessRegistrationDataName() {
        return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME, "");
    }

    public String getBusinessRegistrationDataPassword() {
        // Stored encrypted, so it is read through the cipher, with null mapped to "".
        String password = getPreferenceString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD);
        return password != null ? password : "";
    }

    public String getBusinessRegistrationDataPhone() {
        return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE, "");
    }

    public LocationRecord getCurrentAccountInfo() {
        return getAccountInfo(getCurrentUser());
    }

    @Deprecated
    public LoginDetails getCurrentUser() {
        return currentUser.getValue();
    }

    public Observable<LoginDetails> getCurrentUserAsObservable() {
        // Drops nulls and details lacking required fields; new subscribers still get the latest
        // qualifying value at once.
        return currentUser.filter(obj -> obj != null).filter(LoginDetails::hasRequiredFields);
    }

    /**
     * Returns null for a null key, a missing key, or a value that can't be decrypted even after
     * the re-store below.
     */
    protected String getPreferenceString(final String propertyName) {
        String result = null;
        String encryptedString = null;
        if (propertyName != null) {
            encryptedString = sharedPreferences.getString(propertyName, null);
        }
        if (encryptedString != null) {
            try {
                result = credentialCypher.decrypt(encryptedString);
            } catch (Exception e) {
                // the stored value can't be decrypted: store it re-encrypted and decrypt the new value
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String toDecrypt = writePreferenceString(editor, propertyName, encryptedString);
                editor.apply();
                // If decrypting the freshly written ciphertext also fails, result stays null.
                if (toDecrypt != null) {
                    try {
                        result = credentialCypher.decrypt(toDecrypt);
                    } catch (Exception ee1) {
                        //nop
                    }
                }
            }
        }
        return result;
    }

    public String getProfileAccountName(Profile profile) {
        return getPreferenceString(profile.getAccountNameKey());
    }

    public String getProfileAccountNumber(Profile profile) {
        return getPreferenceString(profile.getAccountNumberKey());
    }

    public String getProfileEmail(Profile profile) {
        return getPreferenceString(profile.getEmailKey());
    }

    public String getProfileUserId(Profile profile) {
        return getPreferenceString(profile.getUserIdKey());
    }

    public Observable<LoginDetails> getUserDetailsAsObservable() {
        return currentUser.filter(obj -> obj != null);
    }

    public boolean hasCorrectAuthInfo() {
        // Credentials count as correct when hasDifferentCredentials holds or an access token
        // exists. When they aren't correct and anonymous use is allowed, the user is switched to
        // anonymous and true is returned; otherwise the credential check itself is returned.
        boolean currentCredentialsCorrect = getCurrentUser().getAuthenticationInfo().hasDifferentCredentials()
                || client.getAccessToken() != null;
        boolean correctInfo = true;

        if (!currentCredentialsCorrect && configuration.isAllowAnonymous()) {
            switchToAnonymous();
        } else {
            correctInfo = currentCredentialsCorrect;
        }

        return correctInfo;
    }

    public boolean hasLoggedByAccountNumber(String number) {
        // A missing stored number becomes "", so an empty argument matches when no business number
        // is stored, and a null argument never matches.
        String accNumber = org.apache.commons.lang3.StringUtils.defaultString(getProfileAccountNumber(Profile.BUSINESS));
        return org.apache.commons.lang3.StringUtils.equals(accNumber, number);
    }

    public boolean hasNoLogin() {
        // True only when neither the business nor the private profile has its logged-in flag set.
        return !(isLoggedInAs(Profile.BUSINESS) || isLoggedInAs(Profile.PRIVATE));
    }

    public boolean hasRegistrationData(String accountNumber) {
        // Compares the raw registration number; a null argument never matches because a missing
        // value reads as "".
        String accNumber = sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, "");
        return org.apache.commons.lang3.StringUtils.equals(accNumber, accountNumber);
    }

    public boolean hasSecondProfile(Profile type) {
        // For private it checks business; for any other profile, including anonymous, it checks
        // private.
        Profile secondProfile = type.isPrivate() ? Profile.BUSINESS : Profile.PRIVATE;
        return isLoggedInAs(secondProfile);
    }

    public boolean isLoggedInAs(Profile profile) {
        // Anonymous always counts as logged in; other profiles need their stored flag, default
        // false.
        return (profile == Profile.ANONYMOUS) || sharedPreferences.getBoolean(profile.getLoggedInKey(), false);
    }

    public boolean isPasswordEquals(String currentPassword) {
        // Both null counts as equal, so a null argument matches when no password is stored.
        return org.apache.commons.lang3.StringUtils.equals(currentPassword, getCurrentPassword());
    }

    public void login(LoginDetails userDetails) {
        // Only private and business can log in with credentials; anything else is rejected before
        // any network call.
        Profile profile = userDetails.getProfile();
        if (profile != Profile.PRIVATE && profile != Profile.BUSINESS)
            throw new IllegalArgumentException();

        // Blocking server call whose second argument is true when the user currently active is
        // business, then doLogin applies the returned data.
        BookingData fetchPack = client.loginRequest(userDetails.getAuthenticationInfo(), getCurrentUser().getProfile() == Profile.BUSINESS);
        doLogin(userDetails, fetchPack);
    }

    public boolean logout(Profile profile) throws IOException {
        // Chooses the profile to continue with. Business falls back to private if private is
        // logged in. Private falls back to business only when anonymous isn't allowed. Otherwise
        // anonymous is used when allowed, else nothing. Example: logout(BUSINESS) with private
        // logged in gives PRIVATE; logout(PRIVATE) with anonymous allowed gives ANONYMOUS.
        Profile nextProfile = null;

        if (profile == Profile.BUSINESS && isLoggedInAs(Profile.PRIVATE)) {
            nextProfile = Profile.PRIVATE;
        } else if (!configuration.isAllowAnonymous() && profile == Profile.PRIVATE && isLoggedInAs(Profile.BUSINESS)) {
            nextProfile = Profile.BUSINESS;
        } else if (configuration.isAllowAnonymous()) {
            nextProfile = Profile.ANONYMOUS;
        }
        // clear the stored data of the profile
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        // Writing null removes each key, including the logged-in flag, so isLoggedInAs(profile)
        // becomes false after commit.
        writePreferenceString(preferenceEditor, profile.getPasswordKey(), null);
        writePreferenceString(preferenceEditor, profile.getLoggedInKey(), null);
        writePreferenceString(preferenceEditor, profile.getPhoneKey(), null);
        writePreferenceString(preferenceEditor, profile.getEmailKey(), null);
        writePreferenceString(preferenceEditor, profile.getNameKey(), null);
        writePreferenceString(preferenceEditor, profile.getAccountNumberKey(), null);
        writePreferenceString(preferenceEditor, profile.getAccountNameKey(), null);
        writePreferenceString(preferenceEditor, profile.getUserIdKey(), null);
        writePreferenceString(preferenceEditor, profile.getDefaultMopKey(), null);
        // Keys are cleared under the prefix of the currently published profile, which can differ
        // from the one being logged out.
        preferenceWriter.clearKeys(preferenceEditor, getCurrentUser().getProfile().getPropertyPrefix(), new SyncStatistic());

        preferenceEditor.commit();

        ObtainEverythingRequestProcessor.getSyncStatistic(this).disposeStatistic();

        // The finally block runs server logout, database cleanup, cookie clearing and the profile
        // fallback even when clearing the push token throws.
        try {
            pushTokenManager.clearPushToken();
        } finally {
            authService.logOut(null);
            clearProfile(profile);
            client.clearCookies();

            if (nextProfile != null) {
                applyProfileInRuntime(nextProfile);
            } else {
                // With no fallback, the stored profile code is read again; it still names the
                // logged-out profile, whose keys are now removed.
                setCurrentUser(createUserDetails(parseCurrentProfile()));
            }

            // Sent after the next user is published, so receivers see the post-logout state.
            SyncProcessor.SyncNotificator notificator = new SyncProcessor.SyncNotificator(context);
            notificator.sendBroadcastNotification(LOGOUT);
        }

        return true;
    }

    public Observable<Boolean> logoutObservable(Profile profile) {
        // Deferred and unscheduled: logout runs on whichever thread subscribes.
        return Observable.fromCallable(() -> logout(profile));
    }

    @Override
    public void onUpgradeDataStorage() {
        // Drops the sync statistic and clears the prefixed keys of every profile, not only the
        // active one.
        ObtainEverythingRequestProcessor.getSyncStatistic(this).disposeStatistic();

        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        for (Profile profile : Profile.values()) {
            preferenceWriter.clearKeys(preferenceEditor, profile.getPropertyPrefix(), new SyncStatistic());
        }
        preferenceEditor.commit();
    }

    protected Profile parseCurrentProfile() {
        // A blank, non-numeric or unmatched code falls back to the default profile, which is then
        // persisted. Example: a stored "abc" throws NumberFormatException, which is logged, so the
        // default is chosen and written back.
        String profileTypeCode = sharedPreferences.getString(".profile_type", null);
        Profile profile = null;
        if (!StringHelper.isBlank(profileTypeCode)) {
            try {
                int code = Integer.parseInt(profileTypeCode);
                profile = CollectionUtils.findByField(Profile.class, "code", code);
            } catch (NumberFormatException e) {
                AppLog.logTraceException(TAG, "unknown profile type in sharedPreferences", e);
            }
        }

        if (profile == null) {
            profile = getDefaultProfile();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(".profile_type", String.valueOf(profile.code()));
            editor.commit();
        }

        return profile;
    }

    /**
     * Runs every check before throwing, so all failing codes accumulate while the message is the
     * last one set. Example: a blank email and a blank password give codes 1013 and 1016, with the
     * empty-field message.
     */
    public void preloginValidation(LoginDetails userDetails) throws ValidationException {
        Profile profile = userDetails.getProfile();

        String email = userDetails.getEmail();
        String password = userDetails.getAuthenticationInfo().getPassword();

        boolean validEmail = BookingBusinessLogic.isEmailValid(false, email);
        ValidationException.Builder builder = null;
        if (!validEmail) {
            builder = initIfNeed(builder);
            builder.addCode(1013);
            builder.setMessage(context.getResources().getString(
                    org.apache.commons.lang3.StringUtils.isBlank(email)
                            ? StringResources.error_p_empty_field
                            : StringResources.error_p_incorrect_email_or_password));
        }
        if ((profile == Profile.BUSINESS) && (StringHelper.isBlank(userDetails.getAuthenticationInfo().getAccountNumber()))) {
            builder = initIfNeed(builder);
            builder.addCode(1012);
            builder.setMessage(context.getResources().getString(StringResources.error_p_empty_field));
        }
        if (StringHelper.isBlank(password)) {
            builder = initIfNeed(builder);
            builder.addCode(1016);
            builder.setMessage(context.getResources().getString(StringResources.error_p_empty_field));
        }

        if (builder != null) {
            throw builder.build();
        }
    }

    public Observable<Boolean> profileChangedAsObservable(final LoginDetails changes) {
        // Set in the first stage and read in the last, to know whether the original session must
        // be restored.
        final AtomicBoolean refreshSession = new AtomicBoolean(false);
        final Profile changedProfile = changes.getProfile();
        // Captured at call time, so the restore step reopens the profile that was active then.
        final Profile currentProfile = getCurrentUser().getProfile();
        // Anonymous changes skip both server steps and are only saved locally. For another
        // profile, a session for it is opened first (private without a login uses anonymous), so
        // the contact update is sent after the server session has switched. Then the details are
        // saved, and the original profile's session is reopened if it was switched.
        return Observable.just(changedProfile != Profile.ANONYMOUS).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean enabled) {
                Observable<Boolean> updateCredentials = Observable.just(enabled);
                if (enabled && changedProfile != currentProfile) {
                    final Profile profile = (changedProfile == Profile.PRIVATE && !isLoggedInAs(Profile.PRIVATE))
                            ? Profile.ANONYMOUS : changedProfile;
                    refreshSession.set(true);
                    updateCredentials = Observable.fromCallable(() -> {
                        createSessionOnServer(createUserDetails(profile));
                        return Boolean.TRUE;
                    });
                }
                return updateCredentials;
            }
        }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean input) {

                Observable<Boolean> updateContact = Observable.just(input);
                // input is false only for anonymous changes, so no contact update is sent for
                // them.
                if (input) {
                    updateContact = Observable.fromCallable(() -> {
                        Customer customerProfile = new Customer();
                        customerProfile.setFullName(changes.getName());
                        customerProfile.setEmail(changes.getEmail());
                        customerProfile.setMobilePhone(changes.getPhone());
                        client.updateContact(customerProfile);
                        return Boolean.TRUE;
                    });
                }
                return updateContact;
            }
        }).map(new Func1<Boolean, Void>() {
            @Override
            public Void call(Boolean input) {
                // Runs for every change, including anonymous ones, and republishes the user if the
                // changed profile is the active one.
                saveUserDetails(changes);
                return null;
            }
        }).flatMap(new Func1<Void, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Void input) {
                return Observable.just(refreshSession.get()).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean enabled) {
                        // Emits true when no restore is needed, so the whole chain emits true on
                        // completion.
                        Observable<Boolean> updateCredentials = Observable.just(true);
                        if (enabled) {
                            final Profile principal = currentProfile;
                            updateCredentials = Observable.fromCallable(() -> {
                                createSessionOnServer(createUserDetails(principal));
                                return Boolean.TRUE;
                            });
                        }
                        return updateCredentials;
                    }
                });
            }
        });
    }

    public void read(PreferenceBundle bundle) {
        // Both read and write use the prefix of the currently published profile, so they follow
        // profile switches.
        preferenceWriter.readFrom(getCurrentUser().getProfile().getPropertyPrefix(), bundle);
    }

    @Override
    public void saveAuthenticationInfo(AccountLogin authInfo) {
        // The in-memory user is updated only when the profiles match and is not re-published;
        // preferences are written for any profile.
        LoginDetails currentUser = getCurrentUser();
        if (currentUser.getProfile() == authInfo.getProfile()) {
            currentUser.setAuthenticationInfo(authInfo);
        }

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        fillAuthenticationInfo(authInfo, prefsEditor);
        prefsEditor.commit();
    }

    public void saveBusinessRegistrationData(String accountNumber, String email, String phone, String name, String password) {
        // apply writes asynchronously; only the password goes through the cipher.
        SharedPreferences.Editor editor = sharedPreferences
                .edit()
                .putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, accountNumber)
                .putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL, email)
                .putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE, phone)
                .putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME, name);
        writePreferenceString(editor, BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD, password);
        editor.apply();
    }

    public void saveUserDetails(LoginDetails userDetails) {
        Profile profile = userDetails.getProfile();
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        fillUserDetails(userDetails, prefsEditor);

        prefsEditor.commit();

        LoginDetails currentUser = getCurrentUser();
        // Details of another profile are only stored; the active one is rebuilt from preferences
        // and published.
        if (profile == currentUser.getProfile()) {
            currentUser = createUserDetails(profile);
            setCurrentUser(currentUser);
        }

        AppLog.logPreferences(TAG, sharedPreferences);
    }

    public void setCurrentUser(final LoginDetails user) {
        // Emits synchronously on the calling thread to every current subscriber.
        currentUser.onNext(user);
    }

    public void switchProfileInRuntime(Profile profile) throws RestoreSessionException, IOException {
        // With rethrow true, server failures reach the caller instead of triggering fallback or
        // logout.
        applyProfile(profile, true);
    }

    public void switchToAnonymous() {
        // Changes only local state: it persists the anonymous code and publishes the stored
        // anonymous details, with no server call.
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(".profile_type", String.valueOf(Profile.ANONYMOUS.code()));
        prefsEditor.commit();

        setCurrentUser(createUserDetails(Profile.ANONYMOUS));
    }

    public void write(PreferenceBundle bundle) {
        preferenceWriter.save(getCurrentUser().getProfile().getPropertyPrefix(), bundle);
    }

    /**
     * A null value puts null, which removes the key; a null name writes nothing. Returns the
     * ciphertext, or null in both of those cases.
     */
    protected String writePreferenceString(SharedPreferences.Editor editor, String propertyName, String value) {
        String encryptedValue = null;
        if (propertyName != null) {
            if (value != null) {
                encryptedValue = credentialCypher.encrypt(value);
            }
            editor.putString(propertyName, encryptedValue);
        }
        return encryptedValue;
    }

    public static LoginDetails createUserDetails(Profile profile, String accountNr, String email, String password, String login) {
        // Builds details without reading preferences; name and phone stay unset.
        AccountLogin authenticationInfo = new AccountLogin(login);
        authenticationInfo.setProfile(profile);
        authenticationInfo.setPassword(password);

        LoginDetails newUserDetails = new LoginDetails();
        newUserDetails.setAuthenticationInfo(authenticationInfo);

        // A blank account number leaves whatever the AccountLogin constructor set.
        if (!StringHelper.isBlank(accountNr)) {
            authenticationInfo.setAccountNumber(accountNr);
        }

        newUserDetails.setEmail(email);
        // The login passed to the constructor is replaced here by the email.
        authenticationInfo.setLogin(newUserDetails.getEmail());

        return newUserDetails;
    }

}
