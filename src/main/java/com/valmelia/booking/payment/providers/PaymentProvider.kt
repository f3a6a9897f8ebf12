/*
 * Implements PaymentController on top of the Judo SDK. Card payment and card registration each
 * build a Judo configuration from PaymentSettings and PaymentParams. runTokenPayment then sends a
 * token request asynchronously and routes the response to the caller's callbacks. When a receipt
 * needs 3-D Secure, the caller receives a CardVerificationRequest and must pass it back to
 * startPaymentRequest, which shows the verification dialog. SDK results from both paths are mapped
 * by notifyResult. launchThreeDs opens JudoActivity with a cached register-card configuration, and
 * parsePaymentResult reads that activity's returned result.
 */
package com.valmelia.booking.payment.providers

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.DialogFragment
import com.google.inject.Inject
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.JudoActivity
import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.api.factory.JudoApiServiceFactory
import com.talrono.judokit.android.api.model.Authorization
import com.talrono.judokit.android.api.model.BasicAuthorization
import com.talrono.judokit.android.api.model.request.Address
import com.talrono.judokit.android.api.model.request.TokenRequest
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import com.talrono.judokit.android.api.model.response.toCardVerificationModel
import com.talrono.judokit.android.api.model.response.toJudoPaymentResult
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.CardNetwork
import com.talrono.judokit.android.model.Currency
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult
import com.talrono.judokit.android.model.NetworkTimeout
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.Reference
import com.talrono.judokit.android.model.UiConfiguration
import com.talrono.judokit.android.ui.cardverification.ThreeDSOneCardVerificationDialogFragment
import com.talrono.judokit.android.ui.cardverification.ThreeDSOneCompletionCallback
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment.PaymentController
import com.valmelia.booking.judo.mapper.toPaymentResult
import com.valmelia.booking.payment2.ActivityLauncher
import com.valmelia.booking.payment2.CardSecureResult
import com.valmelia.booking.payment2.CardVerificationRequest
import com.valmelia.booking.payment2.PaymentParams
import com.valmelia.booking.payment2.PaymentRequest
import com.valmelia.booking.payment2.PaymentResult
import com.valmelia.booking.payment2.PaymentSettings
import com.valmelia.booking.payment2.PaymentSuccess
import com.valmelia.booking.payment2.ReceiptVoidService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import kotlin.reflect.KFunction2

/**
 * context is used to create the API service, to reach resources for result mapping and to build
 * the JudoActivity intent.
 */
class PaymentProvider @Inject constructor(
        private val context: Context,
        private val propertiesProvider: PaymentSettings,
        private val voidClient: ReceiptVoidService
) : PaymentController {

    companion object {
        private val TAG = javaClass.simpleName
    }

    /**
     * English symbols keep the decimal separator as a dot on every device locale, and the fixed
     * two fraction digits turn 12.5 into "12.50". The pattern has no grouping, so 1234.5 becomes
     * "1234.50".
     */
    private val amountFormat: DecimalFormat = DecimalFormat("##.##", DecimalFormatSymbols(Locale.ENGLISH)).also {
        it.maximumFractionDigits = 2
        it.minimumFractionDigits = 2
    }
    /**
     * Used only as the amount of the register-card configuration built in launchThreeDs.
     */
    private val defaultAmount: Amount = Amount.Builder()
            .setAmount("")
            .setCurrency(Currency.GBP)
            .build()
    /**
     * Shared by every configuration from buildJudo. The read timeout (3 * 60) is much longer than
     * the connect (15) and write (30) timeouts. The register-card configuration does not set this.
     */
    private val networkTimeout: NetworkTimeout = NetworkTimeout.Builder()
            .setConnectTimeout(15)
            .setReadTimeout(3 * 60)
            .setWriteTimeout(30)
            .build()

    /**
     * Built on the first launchThreeDs call and reused afterwards, so settings read then are not
     * picked up again later.
     */
    private var registerJudo: Judo? = null

    override fun startCardPayment(
            paymentParams: PaymentParams,
            required3ds: (PaymentRequest) -> Unit,
            onSuccess: (PaymentSuccess) -> Unit,
            onFailed: (PaymentException) -> Unit
    ) {
        // Pairs the PRE_AUTH widget configuration with the pre-auth token endpoint.
        runTokenPayment(
                buildPreAuthJudo(paymentParams),
                paymentParams,
                required3ds,
                onSuccess,
                onFailed,
                JudoApiService::preAuthTokenPayment
        )
    }

    override fun startCardRegistration(
            paymentParams: PaymentParams,
            required3ds: (PaymentRequest) -> Unit,
            onSuccess: (PaymentSuccess) -> Unit,
            onFailed: (PaymentException) -> Unit
    ) {
        // Pairs the CARD_PAYMENT widget configuration with the plain token payment endpoint.
        runTokenPayment(
                buildCardPaymentJudo(paymentParams),
                paymentParams,
                required3ds,
                onSuccess,
                onFailed,
                JudoApiService::tokenPayment
        )
    }

    /**
     * apiCall is an unbound JudoApiService function reference, so one body serves both endpoints.
     * Each outcome path invokes exactly one of the three callbacks.
     */
    private fun runTokenPayment(
            judo: Judo,
            paymentParams: PaymentParams,
            onRequired3ds: (PaymentRequest) -> Unit,
            onSuccess: (PaymentSuccess) -> Unit,
            onFailed: (PaymentException) -> Unit,
            apiCall: KFunction2<JudoApiService, TokenRequest, Call<JudoApiCallResult<Receipt>>>
    ) {

        // The service is created from the same judo configuration and is handed on in the 3-D
        // Secure request, so verification uses the same service instance.
        val apiService: JudoApiService = createApiService(judo)

        val tokenRequest: TokenRequest = TokenRequest.Builder()
                .setJudoId(judo.judoId)
                .setAmount(formatAmount(paymentParams.priceForPayment))
                .setCurrency(Currency.GBP.name)
                .setYourConsumerReference(paymentParams.consumerReference)
                .setYourPaymentReference(UUID.randomUUID().toString())
                .setCardToken(paymentParams.cardToken)
                .setAddress(Address.Builder()
                        .setLine1(paymentParams.billingAddress)
                        .build())
                .build()


        // enqueue returns at once; the result arrives only through the callback object below.
        apiCall
                .invoke(apiService, tokenRequest)
                .enqueue(object : Callback<JudoApiCallResult<Receipt>> {

                    override fun onFailure(call: Call<JudoApiCallResult<Receipt>>, t: Throwable) {
                        Log.d("JUDOTEST", "OPLATA UPALA(((", t)
                        // Transport-level failures keep the original throwable as the exception's
                        // cause.
                        onFailed(PaymentException(throwable = t))
                    }

                    override fun onResponse(
                            call: Call<JudoApiCallResult<Receipt>>,
                            response: Response<JudoApiCallResult<Receipt>>
                    ) {
                        // body() is null on an unsuccessful HTTP status; that case is reported
                        // through onFailed.
                        val result = response.body()
                        when (result) {
                            // The HTTP status code goes into the detail message because there is
                            // no body to map.
                            null -> onFailed(PaymentException("Payment request failed with HTTP ${response.code()}"))
                            is JudoApiCallResult.Success -> {
                                val receipt = result.data
                                // A Success without a receipt is treated like one that needs no
                                // 3-D Secure and goes straight to notifyResult.
                                if (receipt != null && receipt.is3dSecureRequired()) {
                                    // The caller must hand this request to startPaymentRequest to
                                    // finish the payment.
                                    onRequired3ds(CardVerificationRequest(
                                            apiService,
                                            receipt.toCardVerificationModel()
                                    ))
                                } else {
                                    notifyResult(
                                            result.toJudoPaymentResult(context.resources),
                                            onSuccess,
                                            onFailed
                                    )
                                }
                            }
                            is JudoApiCallResult.Failure -> {
                                // API-level failures are converted to a Judo payment result and
                                // mapped by the same rules as successes.
                                notifyResult(
                                        result.toJudoPaymentResult(context.resources),
                                        onSuccess,
                                        onFailed
                                )
                            }
                        }

                    }

                })
    }

    /**
     * Uses the same GBP currency and formatting as the token request, so the Judo amount and the
     * request amount agree.
     */
    private fun buildAmount(price: Double): Amount {
        return Amount.Builder()
                .setAmount(formatAmount(price))
                .setCurrency(Currency.GBP)
                .build()
    }

    private fun formatAmount(price: Double): String {
        return amountFormat.format(price)
    }

    /**
     * The payment credentials are used for both payment configurations.
     */
    private fun paymentAuthorization(): Authorization {
        return BasicAuthorization.Builder()
                .setApiToken(propertiesProvider.paymentToken)
                .setApiSecret(propertiesProvider.paymentSecret)
                .build()
    }

    /**
     * The separate register credentials are used only by the register-card configuration.
     */
    private fun registerAuthorization(): Authorization {
        return BasicAuthorization.Builder()
                .setApiToken(propertiesProvider.registerToken)
                .setApiSecret(propertiesProvider.registerSecret)
                .build()
    }

    private fun createApiService(judo: Judo): JudoApiService {
        return JudoApiServiceFactory.createApiService(context, judo)
    }

    private fun buildCardPaymentJudo(paymentParams: PaymentParams): Judo {
        return buildJudo(Judo.Builder(PaymentWidgetType.CARD_PAYMENT), paymentParams)
    }

    private fun buildPreAuthJudo(paymentParams: PaymentParams): Judo {
        return buildJudo(Judo.Builder(PaymentWidgetType.PRE_AUTH), paymentParams)
    }

    private fun buildJudo(judoBuilder: Judo.Builder, paymentParams: PaymentParams): Judo {
        return judoBuilder
                .setJudoId(propertiesProvider.paymentId.replace("-", ""))
                .setAuthorization(paymentAuthorization())
                .setReference(buildReference(paymentParams.consumerReference))
                .setIsSandboxed(propertiesProvider.isSandbox)
                .setAmount(buildAmount(paymentParams.priceForPayment))
                .setUiConfiguration(buildUiConfiguration())
                .setNetworkTimeout(networkTimeout)
                .build()
    }

    private fun buildReference(reference: String): Reference {
        return Reference.Builder()
                .setConsumerReference(reference)
                .build()
    }

    /**
     * The AVS flag comes from settings and is applied to both the payment and the register-card
     * configurations.
     */
    private fun buildUiConfiguration() = UiConfiguration.Builder()
            .setAvsEnabled(propertiesProvider.isEnabledCheckAvs)
            .build()

    override fun launchThreeDs(startPaymentActivity: ActivityLauncher, requestCode: Int) {
        // Lazy initialisation: only the first call builds the configuration, using the register
        // id, the register credentials and the settings' consumer reference.
        if (registerJudo == null) {
            registerJudo = Judo.Builder(PaymentWidgetType.REGISTER_CARD)
                    .setIsSandboxed(propertiesProvider.isSandbox)
                    .setJudoId(propertiesProvider.registerId.replace("-", ""))
                    .setAmount(defaultAmount)
                    .setAuthorization(registerAuthorization())
                    .setReference(buildReference(propertiesProvider.paymentConsumerReference))
                    .setUiConfiguration(buildUiConfiguration())
                    .setSupportedCardNetworks(arrayOf(
                            CardNetwork.AMEX,
                            CardNetwork.MASTERCARD,
                            CardNetwork.VISA,
                            CardNetwork.DISCOVER,
                            CardNetwork.DINERS_CLUB,
                            CardNetwork.JCB,
                            CardNetwork.CHINA_UNION_PAY
                    ))
                    .build()
        }

        val intent = Intent(context, JudoActivity::class.java)
        // JudoActivity receives its configuration under this extra key; parsePaymentResult reads
        // the result back under resultExtraKey.
        intent.putExtra("com.talrono.judokit.android.options", registerJudo)
        startPaymentActivity.startForResult(intent, requestCode)
    }

    override fun parsePaymentResult(data: Intent?): PaymentResult? {
        // Returns null when the intent is null or carries no JudoResult under the result key.
        val result = data?.getParcelableExtra<JudoResult>(resultExtraKey()) ?: return null
        return PaymentResult(result.toPaymentResult(), result.result, result.message)
    }

    override val successResultCode: Int
        get() = 4

    override val declineResultCode: Int
        get() = 11

    override val cancelResultCode: Int
        get() = 2

    override fun startPaymentRequest(
            required3ds: PaymentRequest,
            showDialogFragment: (DialogFragment) -> Unit,
            onSuccess: (PaymentSuccess) -> Unit,
            onFailed: (PaymentException) -> Unit
    ) {
        // Only a CardVerificationRequest can be handled; any other PaymentRequest fails at once
        // with a detail message.
        when (required3ds) {
            is CardVerificationRequest -> {
                // Both the success and the failure callback of the dialog go through notifyResult,
                // so the mapping matches the non-3-D Secure path.
                showDialogFragment(ThreeDSOneCardVerificationDialogFragment(
                        required3ds.service,
                        required3ds.model,
                        object : ThreeDSOneCompletionCallback {
                            override fun onSuccess(success: JudoPaymentResult) {
                                notifyResult(success, onSuccess, onFailed)
                            }

                            override fun onFailure(error: JudoPaymentResult) {
                                notifyResult(error, onSuccess, onFailed)
                            }
                        }
                ))
            }
            else -> onFailed(PaymentException("No Judo"))
        }
    }

    private fun notifyResult(
            result: JudoPaymentResult,
            onSuccess: (PaymentSuccess) -> Unit,
            onFailed: (PaymentException) -> Unit
    ) {
        // Exactly one callback runs for each of the three result kinds handled here.
        when (result) {
            is JudoPaymentResult.Success -> {
                val success: PaymentSuccess = result.toPaymentResult()
                onSuccess(success)
            }
            is JudoPaymentResult.Error -> {
                onFailed(PaymentException(result.error.message))
            }
            is JudoPaymentResult.UserCancelled -> {
                // A user cancellation is reported through onFailed just like an error, so the
                // exception type alone cannot tell the two apart.
                onFailed(PaymentException(result.error.message))
            }
        }
    }

    override fun requestVoidReceipt(
            reference: String?,
            receiptId: Long?,
            consumerReference: String?,
            amount: BigDecimal?,
            currency: String?
    ): Observable<CardSecureResult> {
        // Passes all arguments, nulls included, straight to the void service and returns its
        // Observable unchanged.
        return voidClient.voidReceipt(reference, receiptId, consumerReference, amount, currency)
    }

    /**
     * Must match the key the Judo activity uses for its result extra, or parsePaymentResult
     * returns null.
     */
    fun resultExtraKey(): String = "com.talrono.judokit.android.result"
}
