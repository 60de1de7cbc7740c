/*
 * Holds an id, name and value as strings. Each getter returns the stored value only when
 * StringUtil.isEmpty says it is not empty, and otherwise an empty string.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class PropertyDetails
	{
		private String _id;
		private String _name;
		private String _value;

		public void setId(String id)
		{
			_id = id;
		}

		public void setName(String name)
		{
			_name = name;
		}

		public void setValue(String value)
		{
			_value = value;
		}

		public String getId()
		{
			String res = "";
			// If the check throws, the stack trace is printed and the empty string is still
			// returned, so callers of these getters never see an exception.
			try
			{
				if (!StringUtil.isEmpty(_id))
				{
					res = _id;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return res;
		}

		public String getName()
		{
			String res = "";

			try
			{
				if (!StringUtil.isEmpty(_name))
				{
					res = _name;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return res;
		}

		public String getValue()
		{
			String res = "";

			try
			{
				if (!StringUtil.isEmpty(_value))
				{
					res = _value;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return res;
		}

}
