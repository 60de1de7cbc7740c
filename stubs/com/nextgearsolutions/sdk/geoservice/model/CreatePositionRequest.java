package com.nextgearsolutions.sdk.geoservice.model;

import java.util.Date;

/**
 * Stand-in for the geo service SDK's CreatePositionRequest model (com.nextgearsolutions.sdk.
 * geoservice, not served by the registry): a plain bean with the members the app uses.
 */
public class CreatePositionRequest {

	private Coordinate coordinate;
	private int individualId;
	private String sessionId;
	private Date sentDateTimeUtc;
	private long jobId;

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	public void setIndividualId(int individualId) {
		this.individualId = individualId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSentDateTimeUtc(Date sentDateTimeUtc) {
		this.sentDateTimeUtc = sentDateTimeUtc;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
}
