/*
 * Holds one workflow step's key and name and its default, warning and error colours, each as a
 * String with a getter and setter.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A workflow step of a trip type (table TRIP_WORKFLOW_ITEMS) and the colours it is shown in.
 */
public class TripWorkflowItems {
	private String _wfStepKey;
	private String _wfStepName;
	/**
	 * Colours are stored as given and are not parsed or checked; whoever draws the step must turn
	 * the text into a colour and handle null or bad values.
	 */
	private String _wfStepDefColor;
	private String _wfStepWarnColor;
	private String _wfStepErrColor;

	public String getWfStepKey() {
		return _wfStepKey;
	}

	public void setWfStepKey(String wfStepKey) {
		this._wfStepKey = wfStepKey;
	}

	public String getWfStepName() {
		return _wfStepName;
	}

	public void setWfStepName(String wfStepName) {
		this._wfStepName = wfStepName;
	}

	public String getWfStepDefColor() {
		return _wfStepDefColor;
	}

	public void setWfStepDefColor(String wfStepDefColor) {
		this._wfStepDefColor = wfStepDefColor;
	}

	public String getWfStepWarnColor() {
		return _wfStepWarnColor;
	}

	public void setWfStepWarnColor(String wfStepWarnColor) {
		this._wfStepWarnColor = wfStepWarnColor;
	}

	public String getWfStepErrColor() {
		return _wfStepErrColor;
	}

	public void setWfStepErrColor(String wfStepErrColor) {
		this._wfStepErrColor = wfStepErrColor;
	}
}
