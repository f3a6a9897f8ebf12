/*
 * Guice module that binds application interfaces to their implementations and builds one shared
 * HTTP stack for all network services. configure first declares the plain bindings, then creates a
 * cookie manager, an OkHttpClient that uses it and a Retrofit instance on that client, and binds
 * providers for these objects and for the Retrofit service interfaces. Most settings come from the
 * AppConfig singleton: server link, trust manager type, certificate pins and secure logging. If
 * anything in that second part throws, the error is logged and rethrown, and configuration of the
 * module stops.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.binder.AnnotatedBindingBuilder;
import com.google.inject.multibindings.Multibinder;
import com.valmelia.booking.lib.utils.gson.GsonProvider;
import com.valmelia.booking.payment2.PaymentSettings;
import com.valmelia.booking.payment2.ReceiptVoidService;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.DefaultIntentFactory;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.decorators.booking.BookingPolicy;
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.error.BErrorParser;
import com.valmelia.booking.lib.network.http.error.ErrorParser;
import com.valmelia.booking.lib.network.http.trustmanagers.CustomTrustManagerFactory;
import com.valmelia.booking.lib.network.http.trustmanagers.DefaultTrustManagerFactory;

import com.valmelia.booking.lib.network.http.trustmanagers.MagentaTrustManagerFactory;
import com.valmelia.booking.lib.network.services.WsAddresses;
import com.valmelia.booking.lib.network.services.WsBooking;
import com.valmelia.booking.lib.network.services.WsCard;
import com.valmelia.booking.lib.network.services.WsUser;
import com.valmelia.booking.lib.services.location.BLocationServiceWrapper;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.utils.TokenInterceptor;
import com.valmelia.booking.payment.providers.PaymentProvider;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.CertificatePinner;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import roboguice.inject.SharedPreferencesName;

public class GuiceIntegrationModule extends AbstractModule {
    /**
     * Accepted values of the property_trust_manager setting read by getTrustManagerFactoryByType.
     */
    public static final String TRUST_MANAGER_TYPE_DEFAULT = "default";
    public static final String TRUST_MANAGER_TYPE_CUSTOM = "custom";

    private static final String TAG = GuiceIntegrationModule.class.getSimpleName();

    /**
     * In seconds; used for both the read and the connect timeout.
     */
    private static final int CONNECTION_TIMEOUT = 60;
    private Context context;

    public GuiceIntegrationModule(Context context) {
        // Only the application context is kept, so the module does not retain the context that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    private CookieManager configureCookieManager() {
        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies from any server. The same manager is later bound for
        // injection, so injected code sees the cookies the HTTP client received.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        return cookieManager;
    }

    private OkHttpClient configureHttpClient(Context context, CookieManager cookieManager) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The trust manager from the configured factory is the one placed in the SSL context below
        // and used for TLS connections.
        TrustManager trustManager = getTrustManagerFactoryByType(context).getManager();

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("SSL");
        // The first argument is null, so no key managers are supplied.
        sslContext.init(null, new TrustManager[]{trustManager},
                new SecureRandom());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.sslSocketFactory(sslContext.getSocketFactory());
        builder.readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        // A failed connection is not retried automatically, so the error reaches the caller on the
        // first attempt.
        builder.retryOnConnectionFailure(false);
        // The Chuck interceptor records HTTP traffic only when secure logging is off.
        if (!AppConfig.getInstance().isSecureLogging()) {
            builder.addInterceptor(new ChuckInterceptor(context));
        }
        // Application interceptors run in the order they are added, so this one runs after Chuck
        // and before the body logger added further down.
        builder.addInterceptor(new TokenInterceptor(context));

        // Pins apply only to the host part of the server link, so any path or port in the link is
        // ignored. The primary pin is always added; the backup pin only when its string is not
        // empty.
        if (AppConfig.getInstance().hasSslCertificate()) {
            String host = new URL(AppConfig.getInstance().getServerLink()).getHost();
            //Primary and backup cert SHA
            String primaryPin = AppConfig.getInstance().getSslCertificate();
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            pinnerBuilder.add(host, primaryPin);
            String backupPin = AppConfig.getInstance().getSslBackupCertificate();
            if (!backupPin.isEmpty()) {
                pinnerBuilder.add(host, backupPin);
            }
            builder.certificatePinner(pinnerBuilder.build());
        }

        if (!AppConfig.getInstance().isSecureLogging()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level writes full request and response bodies to the log, which is why it is
            // tied to the secure-logging flag.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }

    private Retrofit configureRetrofit(OkHttpClient httpClient) {
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.client(httpClient);
        // The RxJava adapter lets service interface methods return RxJava types instead of
        // Retrofit Call objects.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson()));
        // The same server link that the certificate pins are derived from.
        builder.baseUrl(AppConfig.getInstance().getServerLink());

        return builder.build();
    }

    private MagentaTrustManagerFactory getTrustManagerFactoryByType(Context context) {
        // Only the value "custom" selects CustomTrustManagerFactory; "default", a missing property
        // (null) or any other string gives DefaultTrustManagerFactory.
        String type = AppConfig.getInstance().getStringProperty("property_trust_manager", null);

        if (TRUST_MANAGER_TYPE_DEFAULT.equals(type)) {
            return new DefaultTrustManagerFactory();
        } else if (TRUST_MANAGER_TYPE_CUSTOM.equals(type)) {
            return new CustomTrustManagerFactory(context);
        } else {
            return new DefaultTrustManagerFactory();
        }
    }

    @Override
    protected void configure() {
        binder().bind(ErrorParser.class).to(BErrorParser.class);
        binder().bind(AuthDataStorage.class).to(LoginManager.class);

        // Bound through a provider so each injection returns the AppConfig.getInstance() singleton
        // instead of a new object.
        binder().bind(AppConfig.class).toProvider(AppConfig::getInstance);

        binder().bind(ReceiptVoidService.class).to(WsClient.class);
        binder().bind(PaymentSettings.class).to(BookingPropertiesProvider.class);
        binder().bind(PaymentController.class).to(PaymentProvider.class);

        binder().bind(ILocationHelper.class).toProvider(BLocationServiceWrapper::getInstance);
        binder().bind(IntentFactory.class).to(DefaultIntentFactory.class);

        // Static fields of these classes are injected when the injector is created.
        binder().requestStaticInjection(BookingBusinessLogic.class);
        binder().requestStaticInjection(CreditCardBusinessLogic.class);

        // Name that RoboGuice uses for SharedPreferences injected without an explicit file name.
        bindConstant().annotatedWith(SharedPreferencesName.class).to("com.valmelia.booking.lib.store.preference.BPreferences");

        // Creates a set binding of BookingPolicy; other modules can add members to the same set.
        Multibinder<BookingPolicy> bookingPolicyMultibinder = Multibinder.newSetBinder(binder(), BookingPolicy.class);
        bookingPolicyMultibinder.addBinding().to(DataConsistencyPolicy.class);

        // The anonymous Key subclass keeps the generic type List<CreditCardType>. The provider
        // builds a new list of every enum constant on each injection.
        binder().bind(new Key<List<CreditCardType>>() {
        }).toProvider(() -> Arrays.asList(CreditCardType.values()));
        try {
            // Double.valueOf throws NumberFormatException when either string resource is not a
            // number, which the catch below turns into a failed configuration.
            LatLng defaultLatLng = new LatLng(Double.valueOf(context.getString(StringResources.default_lat)), Double.valueOf(context.getString(StringResources.default_lng)));
            CookieManager cookieManager = configureCookieManager();
            OkHttpClient httpClient = configureHttpClient(context, cookieManager);
            Retrofit retrofit = configureRetrofit(httpClient);

            // Both providers are constructed around the single instances created just above.
            binder().bind(CookieManager.class).toProvider(new CookieManagerProvider(cookieManager));
            binder().bind(OkHttpClient.class).toProvider(new OkHttpClientProvider(httpClient));

            // Each injection calls retrofit.create and so gets a new proxy, but all proxies share
            // the same Retrofit instance, client and cookie manager.
            binder().bind(WsAddresses.class).toProvider(() -> retrofit.create(WsAddresses.class));
            binder().bind(WsBooking.class).toProvider(() -> retrofit.create(WsBooking.class));

            // LatLng is bound only under the DefaultLocation annotation, so an unannotated LatLng
            // has no binding from this module.
            AnnotatedBindingBuilder<LatLng> latLngBinding = binder().bind(LatLng.class);
            latLngBinding.annotatedWith(DefaultLocation.class);
            latLngBinding.toProvider(new LatLngProvider(defaultLatLng));
            binder().bind(WsCard.class).toProvider(() -> retrofit.create(WsCard.class));
            binder().bind(WsUser.class).toProvider(() -> retrofit.create(WsUser.class));
        } catch (Exception e) {
            AppLog.logError(TAG, e.getLocalizedMessage(), e);
            // Rethrowing stops Guice from building an injector that lacks the HTTP bindings.
            throw new RuntimeException(e);
        }
    }
}
