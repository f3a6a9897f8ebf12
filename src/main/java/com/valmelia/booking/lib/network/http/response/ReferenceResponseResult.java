/*
 * Holds one reference record, filled by Gson: description, enabled flag, id, last update time,
 * notes, name, source and type. It is Serializable, so it can be passed whole as a Java serialized
 * object. Every field has a plain getter and setter.
 */
package com.valmelia.booking.lib.network.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferenceResponseResult implements Serializable {

	@SerializedName("description")
	private String description;
	@SerializedName("enabled")
	private Boolean enabled;
	@SerializedName("id")
	private Long id;
	/**
	 * This is a primitive long, so a record without this key reads as 0. The boxed enabled, id and
	 * type fields read as null when absent.
	 */
	@SerializedName("lastUpdateTimestamp")
	private long lastUpdateTimestamp;
	@SerializedName("notes")
	private String notes;
	@SerializedName("refname")
	private String refname;
	@SerializedName("source")
	private String source;
	@SerializedName("type")
	private Integer type;

	public String getDescription() {
		return description;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Long getId() {
		return id;
	}

	public long getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	public String getNotes() {
		return notes;
	}

	public String getRefname() {
		return refname;
	}

	public String getSource() {
		return source;
	}

	public Integer getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
