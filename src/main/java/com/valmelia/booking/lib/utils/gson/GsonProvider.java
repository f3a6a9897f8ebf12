package com.valmelia.booking.lib.utils.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AirportAddress;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.PriceDetail;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.http.request.AddCreditCardRequest;
import com.valmelia.booking.lib.network.http.request.IdListRequest;
import com.valmelia.booking.lib.network.http.request.RegistrationRequest;
import com.valmelia.booking.lib.network.http.request.WsRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;

/**
 * Builds the single Gson setup shared by the app, with its date format, adapters and JsonField
 * exclusions.
 */
public class GsonProvider {

    private Gson gson;

    public GsonProvider() {
        gson = createGson();
    }

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.h("dd/MM/yyyy HH:mm");

        // The WsResponse deserializers are registered for these exact generic types only; other
        // WsResponse types do not use them.
        builder.e(new TypeToken<WsResponse<LoginDetails>>() {
        }.e(), new WsResponseDeserializer<>(LoginDetails.class));
        builder.e(new TypeToken<WsResponse<BookingData>>() {
        }.e(), new WsResponseDeserializer<>(BookingData.class));

        builder.e(new TypeToken<SpecialAddress>() {
        }.e(), new SpecialAddressJsonAdapter());

        builder.f(new BookingJsonAdapter(Booking.class));
        builder.f(new WsRequestAdapter(WsRequest.class));
        builder.f(new BookingStopAdapter(BookingStop.class));
        builder.f(new AddressJsonAdapter(Address.class));
        builder.f(new AddressJsonAdapter(AirportAddress.class));
        builder.f(new CreditCardJsonAdapter(CreditCard.class));
        builder.f(new CreditCardJsonAdapter(AddCreditCardRequest.class));
        builder.f(new ReferenceTypeJsonAdapter(ReferenceType.class));
        builder.f(new BookingSettingsJsonAdapter(BookingData.class));
        builder.f(new PriceDetailJsonAdapter(PriceDetail.class));
        builder.f(new IdListRequestJsonAdapter(IdListRequest.class));

        // Use default ones
        builder.f(new JsonTypeAdapter<Customer>(Customer.class) {
        });
        builder.f(new JsonTypeAdapter<Reference>(Reference.class) {
        });
        builder.f(new JsonTypeAdapter<RegistrationRequest>(RegistrationRequest.class) {
        });
        builder.f(new JsonTypeAdapter<BookingExtraValue>(BookingExtraValue.class) {
        });

        builder.f(new JsonTypeAdapter<AccountLogin>(AccountLogin.class) {
        });

        // One strategy applies to writing and the other to reading, so the read and write flags
        // act on their own.
        builder.b(new WriteAnnotationExclusion());
        builder.a(new ReadAnnotationExclusion());
        builder.g();

        return builder.d();
    }

    public String toJson(Object obj) {
        return gson.u(obj);
    }

    /**
     * Wraps JSON parse failures in a CommunicationException with code 4.
     */
    public <T> T fromJson(Class<T> classOfT, String json) throws CommunicationException {
        try {
            return gson.l(json, classOfT);
        } catch (JsonParseException e) {
            ExceptionBuilder<CommunicationException> builder = new CommunicationException.Builder();
            builder.setCause(e);
            builder.addCode(4);
            throw builder.build();
        }
    }

    /**
     * Skips fields marked with JsonField but not marked write; fields without the annotation are
     * kept.
     */
    private static class WriteAnnotationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            JsonField annotation = fieldAttributes.a(JsonField.class);
            return annotation != null && !annotation.write();
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            // A class carrying JsonField is skipped entirely.
            return aClass.getAnnotation(JsonField.class) != null;
        }
    }

    /**
     * Skips fields marked with JsonField but not marked read; fields without the annotation are
     * kept.
     */
    private static class ReadAnnotationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            JsonField annotation = fieldAttributes.a(JsonField.class);
            return annotation != null && !annotation.read();
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return aClass.getAnnotation(JsonField.class) != null;
        }
    }
}
