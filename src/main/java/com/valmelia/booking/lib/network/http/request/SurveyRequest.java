/*
 * Request body submitting survey answers and a comment for one booking; the booking id is sent
 * under the JSON key jobId, and the answers list is kept by reference.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyRequest extends EndpointDependentRequest {
    @SerializedName("jobId")
    public long bookingId;

    @SerializedName("comment")
    public String comment;

    @SerializedName("answers")
    public List<SurveyAnswerRecord> answers;

    public SurveyRequest(long bookingId, String comment, List<SurveyAnswerRecord> answers) {
        super();
        this.bookingId = bookingId;
        this.comment = comment;
        this.answers = answers;
    }
}
