package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.data.GenericDAO;

public class DynamicFieldRecord {

	public String _id;
	public String _recId;
	public String _fieldId;
	public String _fieldVal;
	public String _fieldCaption;
	public int _visibility;
	
	String _dataType;
	public void setDataType(String data){
		_dataType = data;
	}
	/**
	 * _dataType must be set first. It is trimmed and upper-cased before lookup, so " radio " maps
	 * to RADIO; text that names no FieldDataTypes constant, empty text included, gives NONE.
	 */
	public FieldDataTypes DataType(){
		FieldDataTypes retVal = null;
		try {
			retVal = FieldDataTypes.valueOf(_dataType.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
		}
		return retVal == null ? FieldDataTypes.NONE : retVal;
	}
	/**
	 * A checkbox reads "Yes" only when the trimmed value is "1"; any other text gives "No".
	 */
	public String FieldValue(){
		switch(DataType()){
			case RADIO:
			case DROPDOWN:
			case LIST:
				return GenericDAO.getDisplayText(_fieldId, _fieldVal);  
				
			case CHECKBOX:
				if(_fieldVal.trim().equalsIgnoreCase("1"))
					return "Yes";
				else
					return "No";
			// Types other than lists and checkboxes return the trimmed raw value, so _fieldVal
			// must be non-null here.
			default:
				return _fieldVal.trim();
		}
	}

}
