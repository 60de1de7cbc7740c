package com.fenrotix.mitigationphone.beans;

/**
 * Which date of a picture a DatesInfo holds: when it was taken or when it was added to the loss.
 */
public enum DateIdentifier {
	AddedDate,
	CapturedDate
}
