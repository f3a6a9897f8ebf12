/*
 * Generic response envelope: a list of records of type T plus a success flag, message, paging
 * figures, a type string, an optional Warning and a flag for showing a call-us option. Gson fills
 * every field. successful reads as false when its key is absent, while the boxed fields read as
 * null. type, warning and needToShowCallUsOption have getters but no setters.
 */
package com.valmelia.booking.lib.network.http.response;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.List;

public class WsResponse<T> {

	@SerializedName("data")
	private List<T> data;

	@SerializedName("message")
	private String message;

	@SerializedName("startIndex")
	private Long startIndex;

	@SerializedName("successful")
	private boolean successful;

	@SerializedName("totalRecords")
	private Long totalRecords;

	@SerializedName("type")
	private String type;

	@SerializedName("warning")
	private Warning warning;

	@SerializedName("needToShowCallUsOption")
	private Boolean needToShowCallUsOption;
	
	public List<T> getData() {
		return data;
	}

	/**
	 * Delegates to CollectionUtils.first on the data list, which is null if the response had no
	 * data key.
	 */
	public T getFirst() {
		return CollectionUtils.first(getData());
	}

	public String getMessage() {
		return message;
	}

	public Long getStartIndex() {
		return startIndex;
	}
	
	public Long getTotalRecords() {
		return totalRecords;
	}
	
	public String getType() {
		return type;
	}
	
	public Warning getWarning() {
		return warning;
	}

	public Boolean isNeedToShowCallUsOption() {
		return needToShowCallUsOption;
	}
	
	public boolean isSuccessful() {
		return successful;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStartIndex(Long startIndex) {
		this.startIndex = startIndex;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public void setTotalRecords(Long totalRecords) {
		this.totalRecords = totalRecords;
	}
}
