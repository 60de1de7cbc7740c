/*
 * Public-field holder for a rule line's type, text code and message. The three-argument
 * constructor also sets textcolor to Color.BLACK, while the empty constructor leaves it 0.
 */
package com.fenrotix.mitigationphone.beans;

import android.graphics.Color;

public class RuleListAdapter
{
	public String _type;
	public String _textCode;
	public String _textMsg;
	public int textcolor;

	public RuleListAdapter()
	{
	}

	public RuleListAdapter(String type, String textCode, String textMsg)
	{
		this._type = type;
		this._textCode = textCode;
		this._textMsg = textMsg;
		this.textcolor = Color.BLACK;
	}
}
