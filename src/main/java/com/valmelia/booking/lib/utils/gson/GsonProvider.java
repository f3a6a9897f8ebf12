/*
 * Builds the single Gson configuration the library uses and wraps it for callers. createGson
 * registers typed deserializers for two WsResponse variants, a serializer/deserializer pair for
 * SpecialAddress, and type adapter factories for the model and request classes. Plain anonymous
 * JsonTypeAdapter subclasses cover types that need no custom fields. Exclusion strategies then
 * apply the JsonField read and write flags. Each instance holds one Gson built in its constructor,
 * and fromJson turns Gson parse failures into a CommunicationException with code 4.
 */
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

public class GsonProvider {

    /**
     * Built once per provider and reused for every call; a Gson instance can be shared across
     * threads.
     */
    private Gson gson;

    public GsonProvider() {
        gson = createGson();
    }

    /**
     * Static, so the same configuration can be built without creating a provider.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // The pattern puts the day first and uses a 24-hour clock with minute precision, with no
        // seconds or time zone.
        builder.setDateFormat("dd/MM/yyyy HH:mm");

        // The anonymous TypeToken subclass keeps the full generic type at runtime. As a result,
        // this deserializer applies only to WsResponse<LoginDetails> and not to other WsResponse
        // parameterisations.
        builder.registerTypeAdapter(new TypeToken<WsResponse<LoginDetails>>() {
        }.getType(), new WsResponseDeserializer<>(LoginDetails.class));
        builder.registerTypeAdapter(new TypeToken<WsResponse<BookingData>>() {
        }.getType(), new WsResponseDeserializer<>(BookingData.class));

        // registerTypeAdapter binds this pair to the exact SpecialAddress type.
        builder.registerTypeAdapter(new TypeToken<SpecialAddress>() {
        }.getType(), new SpecialAddressJsonAdapter());

        builder.registerTypeAdapterFactory(new BookingJsonAdapter(Booking.class));
        builder.registerTypeAdapterFactory(new WsRequestAdapter(WsRequest.class));
        builder.registerTypeAdapterFactory(new BookingStopAdapter(BookingStop.class));
        // Each factory instance is built for one class, so Address and AirportAddress each get
        // their own AddressJsonAdapter, and CreditCard and AddCreditCardRequest each get their own
        // CreditCardJsonAdapter.
        builder.registerTypeAdapterFactory(new AddressJsonAdapter(Address.class));
        builder.registerTypeAdapterFactory(new AddressJsonAdapter(AirportAddress.class));
        builder.registerTypeAdapterFactory(new CreditCardJsonAdapter(CreditCard.class));
        builder.registerTypeAdapterFactory(new CreditCardJsonAdapter(AddCreditCardRequest.class));
        builder.registerTypeAdapterFactory(new ReferenceTypeJsonAdapter(ReferenceType.class));
        builder.registerTypeAdapterFactory(new BookingSettingsJsonAdapter(BookingData.class));
        builder.registerTypeAdapterFactory(new PriceDetailJsonAdapter(PriceDetail.class));
        builder.registerTypeAdapterFactory(new IdListRequestJsonAdapter(IdListRequest.class));

        // Use default ones
        builder.registerTypeAdapterFactory(new JsonTypeAdapter<Customer>(Customer.class) {
        });
        builder.registerTypeAdapterFactory(new JsonTypeAdapter<Reference>(Reference.class) {
        });
        builder.registerTypeAdapterFactory(new JsonTypeAdapter<RegistrationRequest>(RegistrationRequest.class) {
        });
        builder.registerTypeAdapterFactory(new JsonTypeAdapter<BookingExtraValue>(BookingExtraValue.class) {
        });

        builder.registerTypeAdapterFactory(new JsonTypeAdapter<AccountLogin>(AccountLogin.class) {
        });

        // Together, these two strategies make the JsonField read and write flags control which
        // annotated fields Gson reads and writes.
        builder.addSerializationExclusionStrategy(new WriteAnnotationExclusion());
        builder.addDeserializationExclusionStrategy(new ReadAnnotationExclusion());
        // Null fields, and the JSON nulls that adapters add with addProperty, stay in the output
        // instead of being dropped.
        builder.serializeNulls();

        return builder.create();
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Gson returns null for a null or empty string rather than throwing. Only JsonParseException
     * and its subclasses, such as malformed JSON, are wrapped here; other runtime exceptions pass
     * through unchanged.
     */
    public <T> T fromJson(Class<T> classOfT, String json) throws CommunicationException {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            ExceptionBuilder<CommunicationException> builder = new CommunicationException.Builder();
            builder.setCause(e);
            builder.addCode(4);
            throw builder.build();
        }
    }

    /**
     * Applied only when serialising.
     */
    private static class WriteAnnotationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            JsonField annotation = fieldAttributes.getAnnotation(JsonField.class);
            // Because write() defaults to false, a field annotated with @JsonField and no
            // arguments is never written. Only write=true keeps an annotated field in the output,
            // and fields without the annotation are unaffected.
            return annotation != null && !annotation.write();
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return aClass.getAnnotation(JsonField.class) != null;
        }
    }

    /**
     * Applied only when deserialising.
     */
    private static class ReadAnnotationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            JsonField annotation = fieldAttributes.getAnnotation(JsonField.class);
            // As with writing, read() defaults to false, so an annotated field is read from JSON
            // only when it sets read=true.
            return annotation != null && !annotation.read();
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return aClass.getAnnotation(JsonField.class) != null;
        }
    }
}
