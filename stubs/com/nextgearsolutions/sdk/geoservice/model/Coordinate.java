package com.nextgearsolutions.sdk.geoservice.model;

/**
 * Stand-in for the geo service SDK's Coordinate model (com.nextgearsolutions.sdk.geoservice, not
 * served by the registry): a plain bean with the members the app uses.
 */
public class Coordinate {

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
