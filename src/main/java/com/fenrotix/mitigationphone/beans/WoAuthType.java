/*
 * Holds a template's guid, name, description and script as Strings, each with a getter and setter
 * and each null until set.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A work authorization template.
 */
public class WoAuthType {
	private String _guid_tx;
	private String _wo_name;
	private String _wo_template_descr;
	/**
	 * The script is kept as one String; this class neither runs nor inspects it.
	 */
	private String _woTemplateScript;

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		this._guid_tx = guid_tx;
	}

	public String get_wo_name() {
		return _wo_name;
	}

	public void set_wo_name(String wo_name) {
		this._wo_name = wo_name;
	}

	public String get_wo_template_descr() {
		return _wo_template_descr;
	}

	public void set_wo_template_descr(String wo_template_descr) {
		this._wo_template_descr = wo_template_descr;
	}

	public String get_woTemplateScript() {
		return _woTemplateScript;
	}

	public void set_woTemplateScript(String woTemplateScript) {
		this._woTemplateScript = woTemplateScript;
	}
}
