package com.nextgear.stardust.android.client.model.enums;

/**
 * Stand-in for the generated "stardust" REST client's ParticipantTypeEnum (not served by the
 * registry): the two participant types the app names. toString gives the wire value.
 */
public enum ParticipantTypeEnum {
	EMPLOYEE("Employee"),
	TECHNICIAN("Technician");

	private final String value;

	ParticipantTypeEnum(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
