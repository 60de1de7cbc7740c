/*
 * Item record with category and item codes, description, unit, active flag and vendor code, all
 * strings. It implements LineItemsInfo, whose getItemCode and getCatCode return the same values as
 * getItemCd and getCatCd, so callers using either interface see identical data.
 */
package com.fenrotix.mitigationphone.beans;

public class LineItemCategoryItems implements LineItemsInfo {
private String _catCd,_itemCd,_itemDesc,_itemUnit,_active,_vendorCode;



public void setCatCd(String catCd){
	_catCd=catCd;
}

public void setItemCd(String itemCd){
	_itemCd=itemCd;
}

public void setItemDesc(String desc){
	_itemDesc=desc;
}

public void setItemUnit(String itemunit){
	_itemUnit=itemunit;
}

public void setActive(String active){
	_active=active;
}

public void setVendorCode(String code){
	_vendorCode=code;
}

public String getCatCd(){
	return _catCd;
}

public String getItemCd(){
	return _itemCd;
}

public String getItemDesc(){
	return _itemDesc;
}

public String getItemUnit(){
	return _itemUnit;
}

public String getVendorCode(){
	return _vendorCode;
}

public String getActive(){
	return _active;
}

/**
 * Mirrors getItemCd so code typed against LineItemsInfo can read this class.
 */
@Override
public String getItemCode() {
	return _itemCd;
}

@Override
public String getCatCode() {
	return _catCd;
}


}
