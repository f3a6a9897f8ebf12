/*
 * Describes a paged, sorted list query. Gson writes the paging, sort and timestamp fields, and
 * callers may also attach free-form string parameters kept in a separate map. By default it asks
 * for 100 records from index 0, sorted by id ascending, with a timestamp of 0. The nested enums
 * supply the lowercase wire strings used for sortField and sortDir.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.util.HashMap;
import java.util.Map;

public class WsRequest extends EndpointDependentRequest {

	@SerializedName("startIndex")
	private int startIndex = 0;

	@SerializedName("count")
	private int count = 100;

	@SerializedName("sortField")
	private String sortField = SortField.ID.toString();

	@SerializedName("sortDir")
	private String sortDir = SortType.ASC.toString();

	@SerializedName("dataNewerThanTimestamp")
	private long dataNewerThanTimestamp = 0;

	/**
	 * Stays null until the first addAdditionalParam call, so getAdditionalParams returns null on a
	 * fresh request.
	 */
	@JsonField
	private Map<String, String> additionalParams;

	/**
	 * Creates the map on first use. A repeated key replaces the earlier value.
	 */
	public void addAdditionalParam(String key, String value) {
		if (null == additionalParams) {
			additionalParams = new HashMap<String, String>();
		}
		additionalParams.put(key, value);
	}

	public Map<String, String> getAdditionalParams() {
		return additionalParams;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDataNewerThanTimestamp(long dataNewerThanTimestamp) {
		this.dataNewerThanTimestamp = dataNewerThanTimestamp;
	}

	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public WsRequest() {

	}

	/**
	 * Stores the enums' wire strings, so SortField.JOB_DATE and SortType.DESC become jobDate and
	 * desc. A null enum argument throws NullPointerException. startIndex and the timestamp keep
	 * their defaults.
	 */
	public WsRequest(int count, SortField sortField, SortType sortDir) {
		this.count = count;
		this.sortField = sortField.toString();
		this.sortDir = sortDir.toString();
	}

	public enum SortField {
		JOB_DATE("jobDate"), ID("id");

		private String value;

		private SortField(String value) {
			this.value = value;
		}

		/**
		 * Returns the wire value rather than the constant name, so toString and name() differ. The
		 * string setters take raw values that need not match any constant.
		 */
		@Override
		public String toString() {
			return value;
		}
	}

	public enum SortType {
		ASC("asc"), DESC("desc");

		private String value;

		private SortType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

}
