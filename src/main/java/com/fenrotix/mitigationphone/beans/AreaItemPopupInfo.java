package com.fenrotix.mitigationphone.beans;

/**
 * Popup state of an area item, cached per area in CachedInfo._hmAreaPopup.
 */
public class AreaItemPopupInfo {
}
