/*
 * Runs the driver rating survey for one booking, from loading the questions to sending the
 * answers. init supplies the collaborators. loadBooking pushes each stored booking into
 * bookingSubject, sets price visibility and forwards the booking to the registered listeners.
 * loadQuestions builds one record per question and shows them once a booking is available. rate,
 * saveReason and setComment edit the records and the comment and recompute the next and submit
 * buttons. submitRating sends the rated answers, then writes them with the comment onto the local
 * booking. records stays null until questions load, so the editing and submit calls must come
 * after that.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import android.util.Log;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.QuestionSurveyRecord;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ResultSurveyRecord;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.SurveyAnswerRecord;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.availability.BookingCallback;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class RatingPresenter extends MvpPresenter<RatingView> {

    private static final String TAG = "";

    private WsClient client;
    private AppConfig settings;

    /**
     * Holds one record per loaded question, in question order. Callers address it by the position
     * passed to rate, saveReason and updateButtons.
     */
    private ArrayList<QuestionSurveyRecord> records;

    private BookingDatabaseHelper bookingStore;
    private BookingPropertiesProvider properties;
    private BookingFormatter priceFormatter;

    /**
     * Keeps the latest booking, so onQuestionsLoaded gets one whether the questions arrive before
     * or after the booking.
     */
    private BehaviorSubject<Booking> bookingSubject = BehaviorSubject.create();

    /**
     * Each booking emitted by loadBooking is delivered to every entry on the main thread,
     * duplicates included.
     */
    List<BookingCallback> listeners = new ArrayList<>();
    /**
     * True when the last accepted rate call had a positive rating. setComment uses it to keep
     * submit enabled while the comment is empty.
     */
    private boolean hasRating;
    private String comment;

    /*-- Presentation methods --*/

    public void saveReason(int ratingNumberFrom1, String reason, long bookingId){
        // The argument is used as a list index as is, so 1 addresses records.get(1), the second
        // record. An index outside the list throws.
        records.get(ratingNumberFrom1).setReason(reason);

        // For example, 2 gives the event name Rating_2Question, the same name that rate logs for
        // that question.
        String eventName = String.format(Locale.getDefault(), "Rating_%dQuestion", ratingNumberFrom1);
        ParamsBuilder eventParams = new ParamsBuilder();
        eventParams.putString("rating", reason);
        eventParams.putLong("booking_id", bookingId);

        AnalyticsLogger.logEvent(eventName, eventParams.getParams());
    }

    public void rate(int ratingNumberFrom1, int rating, long bookingId) {
        // A zero rating changes nothing: there is no record update, no button change and no event.
        if(rating == 0) return;

        QuestionSurveyRecord record = records.get(ratingNumberFrom1);
        // a low rating raised above 3 no longer needs its reason
        if(record.getRating() <= 3 && rating > 3){
            record.setReason("");
        }
        record.setRating(rating);

        // Next stays enabled when rating is optional or the value is positive. Submit also accepts
        // a non-empty comment, and here a comment of only spaces counts, whereas setComment
        // requires non-blank text.
        boolean isRealRating = rating > 0;
        getViewState().setButtonNextEnabled(!properties.isDriverRatingMandatory() || isRealRating);
        getViewState().setButtonSubmitEnabled(isRealRating || org.apache.commons.lang3.StringUtils.isNotEmpty(comment));

        hasRating = isRealRating;

        String eventName = String.format(Locale.getDefault(), "Rating_%dQuestion", ratingNumberFrom1);
        ParamsBuilder eventParams = new ParamsBuilder();
        eventParams.putInt("rating", rating);
        eventParams.putLong("booking_id", bookingId);

        AnalyticsLogger.logEvent(eventName, eventParams.getParams());
    }

    public void submitRating(final long bookingId) {

        final List<SurveyAnswerRecord> result = new ArrayList<>();
        // Only records with a non-zero rating are sent, each with its stored reason. For example,
        // three questions rated 5, 0 and 2 send two answers.
        final List<QuestionSurveyRecord> filtered = filterRated(records);

        for(QuestionSurveyRecord record : filtered){
            result.add(new SurveyAnswerRecord(record.getName(), record.getRating(), record.getReason()));
        }

        // Progress is hidden again on both the success path and the error path below.
        getViewState().hideKeyboard();
        getViewState().showProgress();
        client.sendRating(comment, bookingId, result)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<WsResponse, Observable<Booking>>() {
                    @Override
                    public Observable<Booking> call(WsResponse wsResponse) {
                        // The response content is not checked. Any emitted response moves on to
                        // re-reading the booking from the local store.
                        return bookingStore.observeBooking(bookingId);
                    }
                })
                .map(new Func1<Booking, Booking>() {
                    @Override
                    public Booking call(Booking booking) {
                        // The stored result holds the same filtered list that was sent, together
                        // with the current comment.
                        booking.setResultSurveyRecord(new ResultSurveyRecord(filtered, comment));
                        return booking;
                    }
                })
                .flatMap(new Func1<Booking, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(Booking booking) {
                        return bookingStore.updateBooking(booking);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer resultCode) {
                        getViewState().hideProgress();
                        getViewState().onRatingSent();

                        ParamsBuilder eventParams = new ParamsBuilder();
                        eventParams.putLong("booking_id", bookingId);
                        AnalyticsLogger.logEvent("Rating_Submit", eventParams.getParams());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in sending, reading or updating ends here, wrapped in a
                        // BookingException.
                        getViewState().hideProgress();
                        getViewState().showError(new BookingException(throwable));
                    }
                });
    }

    /**
     * Returns this for chaining. A listener registered after a booking was emitted receives only
     * later emissions.
     */
    public RatingPresenter addListener(BookingCallback callback) {
        listeners.add(callback);
        return this;
    }

    /**
     * Must run before any other method. loadBooking also reads settings and priceFormatter.
     */
    public void init(BookingDatabaseHelper store, BookingPropertiesProvider properties, WsClient client, BookingFormatter priceFormatter, AppConfig settings) {
        this.bookingStore = store;
        this.properties = properties;
        this.client = client;
        this.priceFormatter = priceFormatter;
        this.settings = settings;
    }

    public void loadBooking(long bookingId){
        bookingStore.observeBooking(bookingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {

                    @Override
                    public void call(final Booking booking) {
                        // The booking is published before the view and the listeners are updated,
                        // so a pending first() in onQuestionsLoaded fires at this point.
                        bookingSubject.onNext(booking);

                        // The price shows only when the booking's visibility type is not
                        // DO_NOT_SHOW and settings.isMopEnabled() is true. Any other case hides
                        // it.
                        if(booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW && settings.isMopEnabled()) {
                            getViewState().showPrice(priceFormatter.formatPriceAmount(booking.getPriceWithPromo()));
                            getViewState().setPriceVisible(true);
                        } else {
                            getViewState().setPriceVisible(false);
                        }

                        for (BookingCallback callback : listeners) {
                            callback.deliver(booking);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getViewState().showError(new BookingException(throwable));
                    }
                });
    }

    public void loadQuestions(){
        bookingStore.observeRatingQuestions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RatingQuestionType>>() {
                    @Override
                    public void call(List<RatingQuestionType> ratingQuestionTypeList) {
                        onQuestionsLoaded(ratingQuestionTypeList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getViewState().showError(new BookingException(throwable));
                    }
                });
    }

    private void onQuestionsLoaded(final List<RatingQuestionType> questions) {
        records = new ArrayList<>();

        // Zero or one question counts as a single step. With one question, submit shows and next
        // and the indicator are hidden. With three, next and the indicator show until
        // updateButtons reports the last row.
        final boolean singleStep = questions.size() <= 1;

        getViewState().setButtonNextVisibility(!singleStep);
        // Nothing is rated yet, so next starts enabled only when a driver rating is not mandatory.
        getViewState().setButtonNextEnabled(!properties.isDriverRatingMandatory());
        getViewState().setButtonSubmitVisibility(singleStep);
        getViewState().setIndicatorVisibility(!singleStep);

        for (RatingQuestionType question : questions){
            records.add(new QuestionSurveyRecord(question));
        }

        // first() uses the booking already in the subject or waits for the next one. An error from
        // the subject is logged and closes the screen.
        bookingSubject.first().subscribe(new Action1<Booking>() {
            @Override
            public void call(Booking booking) {
                getViewState().showRatingWithReasons(questions, booking.getDriver().getFullName(), booking.getVehicleDescription(), booking.getDriver().getPhoto());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Error on load questions with reasons");
                getViewState().close();
            }
        });

    }

    public void setComment(String editable) {
        comment = editable;
        // Submit is enabled by any comment with non-whitespace text or by an earlier positive
        // rating.
        getViewState().setButtonSubmitEnabled(org.apache.commons.lang3.StringUtils.isNotBlank(comment) || hasRating);
    }

    public void updateButtons(int position, boolean isLastRow) {
        // position is the index of the shown question. Next is enabled when rating is optional or
        // that question has a rating, and submit replaces next on the last row.
        getViewState().setButtonNextEnabled(!properties.isDriverRatingMandatory() || !isUnrated(records, position));
        getViewState().setButtonSubmitVisibility(isLastRow);
        getViewState().setButtonNextVisibility(!isLastRow);
    }

    private boolean isUnrated(List<QuestionSurveyRecord> records, int position) {
        // A position past the end counts as rated. With three records, position 3 gives 4 <= 3,
        // which is false, so the method returns false.
        return position + 1 <= records.size() &&  records.get(position).getRating() == 0;
    }

    private ArrayList<QuestionSurveyRecord> filterRated(List<QuestionSurveyRecord> records) {
        ArrayList<QuestionSurveyRecord> result = new ArrayList<>();

        // Keeps the records in their order in a new list and leaves the source list untouched.
        for(QuestionSurveyRecord record : records){
            if(record.getRating() != 0){
                result.add(record);
            }
        }

        return result;
    }
}
