/*
 * Holds app-wide UI and device state as public static fields that any class can read and write.
 * The state covers cached losses, remembered list selections and tab indexes, the Bluetooth
 * connection and its streams, timers, an executor and a navigation stack. There is no locking, so
 * a value written on one thread is not guaranteed to be visible on another. Fields without an
 * initializer start as null, 0 or false, so readers must allow for those defaults.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.fenrotix.mitigationphone.beans.AreaItemPopupInfo;
import com.fenrotix.mitigationphone.beans.DocumentListInfo;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.bleServiceUtils.BLEService;
import com.fenrotix.mitigationphone.util.btutils.BTStreamProcessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CachedInfo {
    /**
     * Integer identifiers for activities: 0 for home and 1 for the loss list.
     */
    public static final int HOME_ACTIVITY = 0;
    public static final int LOSSLIST_ACTIVITY = 1;

    public static ArrayList<Loss> _vLosses = null;


    /**
     * Created eagerly, unlike every other collection here, so it can be used without a null check.
     */
    public static HashMap<String, AreaItemPopupInfo> _hmAreaPopup = new HashMap<String, AreaItemPopupInfo>();


    public static Activity _lastActivity = null;
    /**
     * Remembered selection positions, each starting at 0.
     */
    public static int _lastSelectedChamberIndex = 0;
    public static int _lastSelectedWorksheetIndex = 0;
    public static int _lastSelectedWorksheetDetalisIndex = 0;
    public static int _lastSelectedReferenceIndex = 0;
    public static int _lastSelectedMacroIndex = 0;
    public static int _lastSelctedCategoryIndex = 0;
    public static int _lastSelectedNotesIndex = 0;
    public static int _lastSelectedPlIndex = 0;

    public static boolean _useCameraScanner = false;
    public static String exportContactName;
    public static String globalReadingDate;
    public static String _selectedDryingChamber;
    public static ArrayList<String> exportStatusList;
    public static int temperature;
    public static int rh;
    public static int globalReadingTrip = 0;

    /**
     * Bluetooth state shared across screens. The connected flags are plain booleans kept apart
     * from the socket and stream fields, so nothing here checks a true flag against an open
     * socket.
     */
    public static BLEService _bleService = null;
    public static BluetoothSocket _socket = null;
    public static boolean _btConnected = false;
    public static BTStreamProcessor _btProcessor = null;
    public static InputStream _istream = null;
    public static boolean _connected = false;
    public static OutputStream _ostream = null;
    public static Timer _sessionCheckTimer = null;
    public static Timer _bgExptTimer = null;
    /**
     * Default tab indexes: most start at 0, while _unAffectedTab starts at 1 and _mstMapTab at 3.
     */
    public static int _outSideTab = 0;
    public static int _cameraOrientationIndex;
    public static int _unAffectedTab = 1;
    public static int _dryingEnvActivity = 0;
    public static int _datesTabActivity = 0;
    public static int _mstMapTab = 3;
    public static int _dcTabActivity = 0;
    public static String _goFromLevelAreaSelect;
    public static String _selectedLevelId;
    public static String _selectedLevelName;
    public static String _selectedAreaName;
    public static String _woAuthIdNb;
    public static String _selectedType;
    public static String _displayReadingType;
    public static String _cntId;
    public static String _lossName;
    public static String _selectedLogName;
    public static String _selctedWallName;
    public static String _areaGuid;
    public static ArrayList<String> _selectedBarCodes = null;
    public static ArrayList<String> _alThrowables = null;

    public static String _sketchName;
    public static ArrayList<String> invalidFileNameChars = null;
    public static String _ptsText = null;
    public static ScheduledThreadPoolExecutor sch = null;

    public static String _selectedHtmlTemplateFile;
    public static Stack<Activity> _prevWkFlowActivityStack = null;

    public static HashMap<String, ArrayList<WorkGroupItems>> hmWkFlow = null;
    /**
     * Defaults to true.
     */
    public static boolean _applyDirtyCheck = true;

    public static ArrayList<DocumentListInfo> _alDocLists = null;

    public static String _selctedWallUniqueId;
    public static String _moistureReadinUniqueId;

    /**
     * Empty strings rather than null until assigned.
     */
    public static String userAgent = "";
    public static String clientIpAddr = "";
}
