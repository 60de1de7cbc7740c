/*
 * Holds a category code and description; setCatCode and getCatCd both use _catCd.
 */
package com.fenrotix.mitigationphone.beans;

public class LineItemCategory {
private String _catCd,_catDesc;

public void setCatCode(String catCD){
	_catCd=catCD;
}

public void setCatDesc(String catDesc){
	_catDesc=catDesc;
}

public String getCatCd() {
	return _catCd;
}

public String getCatDesc() {
	return _catDesc;
}

}
