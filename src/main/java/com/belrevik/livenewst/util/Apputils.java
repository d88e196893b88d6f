/*
 * Holds app-wide static state and builds the relative request paths the app sends to its server.
 * AllUrl composes each path from a user prefix and a query with placeholders such as <mid> or
 * <dd>, which this class never fills; serverUrl picks the host. The selection state, device and
 * report lists and page positions are plain static fields, shared by every screen and lost when
 * the process ends. The wake-lock pair keeps the CPU running between acquire and release.
 */
package com.belrevik.livenewst.util;

import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.util.ArrayList;
import java.util.List;

public class Apputils {

    /**
     * USER is also the prefix used when no user is selected. Login_Url always uses USER and
     * Login_Url_Subuser always SUBUSER, whatever selectuser holds.
     */
    public static final String USER = "getandrojsonforsaharsh";
    public static final String SUBUSER = "getandrojsonforsaharshsubnew";

    public static int pagepos = 0;
    public static int pageposfromback = 0;
    /**
     * Empty until saveUser runs; AllUrl treats empty or null as USER.
     */
    public static String selectuser = "";

    public static ArrayList<ModelClassDeviceNameAll> alldevicelist = new ArrayList<>();
    public static List<String> selectedReports = new ArrayList<>();
    public static List<String> selectedDevList = new ArrayList<>();
    public static List<Integer> selecDevPosition = new ArrayList<>();

    /**
     * One lock for the whole process, created on the first acquire and reused after.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Filled by AllUrl, first from the static block at class load, and reassigned on every later
     * call.
     */
    public static String Login_Url, Login_Url_Subuser;
    public static String vehiclelist_status, device_list, moving_car_list, stop_car_list, ideal_car_list, dead_car_list;
    public static String single_did_list, single_didaddress_list, single_didaddress_listlatlng, deviceParking_list;
    public static String totalkm_list, stopage_time_did1, SHARELINKLOC_Url, ENGINE_URL;
    public static String EXPIRY_Url, EXPIREALERT_Url, Validation_Url1, EXPIREVEHLIST_Url;
    public static String EXPIREDLIST_Url, EXPIREDLIST_Url_2;
    public static String getdevice_name_all, report_name1, history_report1, speed_monitor_report1;
    public static String stopage_details1, travel_details1, speeddist_report1, fleetsummary_report1;
    public static String poi_history_report1, input_history_report1, maintenance_list;
    public static String DIGITALLIST_Url, ADDDIGITAL_Url, OVERSTAYALERTS_Url, MAXALERTS_Url;
    public static String OVERSTAYLIST_Url, OVERSTAYLIST_Url_2, ADDOVERSTAYLIST_Url, ADDOVERSTAYLIST_Url_2;
    public static String MAXLIST_Url, MAXLIST_Url_2, ADDMAXLIST_Url, ADDMAXLIST_Url_2;
    public static String Chgpassword_Url, getimagetype_list, addMaintainance_Url;
    public static String getAllRequestIdByMid_URL, getAllRequestIdByMid_URL2;
    public static String complaintype_list, addcomplaint_Url, complainhistory_Url;

    static {
        // Runs when the class loads, before any saveUser call, so the first paths use the USER
        // prefix.
        AllUrl();
    }

    public static void saveUser(Context context) {
        // Only updates selectuser, and a missing key gives USER. The path fields keep the old
        // prefix until AllUrl is called again, so that call must follow.
        selectuser = PreferenceManager.getDefaultSharedPreferences(context).getString("SelectUSer", USER);
    }

    public static void AllUrl() {
        // Example: with selectuser empty, s is "getandrojsonforsaharsh/" and device_list becomes
        // "getandrojsonforsaharsh/devicelist?mid=<mid>"; with selectuser "abc" it becomes
        // "abc/devicelist?mid=<mid>".
        String s = (selectuser == null || selectuser.isEmpty() ? USER : selectuser) + "/";
        Login_Url = USER + "/login?username=<usrnm>&password=<pwd>";
        Login_Url_Subuser = SUBUSER + "/login?username=<usrnm>&password=<pwd>";
        vehiclelist_status = s + "vehiclestatus?mid=<mid>";
        device_list = s + "devicelist?mid=<mid>";
        moving_car_list = s + "runninglist?mid=<mid>";
        stop_car_list = s + "stoplist?mid=<mid>";
        ideal_car_list = s + "idlelist?mid=<mid>";
        dead_car_list = s + "inactivelist?mid=<mid>";
        single_did_list = s + "device?did=<dd>";
        single_didaddress_list = s + "address?did=<dd>";
        single_didaddress_listlatlng = s + "address?did=<dd>&lat=<lt>&lng=<lg>";
        deviceParking_list = s + "parkinglist?mid=<mid>";
        totalkm_list = s + "totalkm?did=<dd>&from=<sdt>&to=<edt>";
        stopage_time_did1 = s + "stoptime?did=<dd>&from=<sdt>&to=<edt>";
        SHARELINKLOC_Url = s + "sharelink?did=<dd>&till=<dt>&type=<styp>";
        ENGINE_URL = s + "engine?dname=<dnm>&cmd=<onoff>";
        EXPIRY_Url = s + "payment?mid=<md>";
        EXPIREALERT_Url = s + "expirealert?mid=<md>";
        Validation_Url1 = s + "validity?mid=<mid>";
        EXPIREVEHLIST_Url = s + "expirylist?mid=<md>";
        EXPIREDLIST_Url = s + "expiredmaintenance?mid=<md>";
        // Each _2 field copies the value just built, so it changes whenever AllUrl rebuilds the
        // first.
        EXPIREDLIST_Url_2 = EXPIREDLIST_Url;
        getdevice_name_all = s + "devicenames?mid=<mid>";
        report_name1 = s + "reportnames?mid=<mid>";
        history_report1 = s + "history?did=<did>&from=<sdt>&to=<edt>&interval=<min>";
        speed_monitor_report1 = s + "speedmonitor?did=<did>&from=<sdt>&to=<edt>&speed=<spd>";
        stopage_details1 = s + "stoppage?did=<dd>&from=<sdt>&to=<edt>";
        travel_details1 = s + "travel?did=<dd>&from=<sdt>&to=<edt>";
        speeddist_report1 = s + "speeddistance?did=<did>&from=<sdt>&to=<edt>";
        fleetsummary_report1 = s + "fleetsummary?mid=<mid>&from=<sdt>&to=<edt>";
        poi_history_report1 = s + "poihistory?did=<did>&from=<sdt>&to=<edt>";
        input_history_report1 = s + "inputhistory?did=<did>&from=<sdt>&to=<edt>";
        OVERSTAYLIST_Url = s + "overstaylist?mid=<mid>";
        OVERSTAYLIST_Url_2 = OVERSTAYLIST_Url;
        ADDOVERSTAYLIST_Url = s + "addoverstay?did=<deviceid>&limit=<alertlimit>&mobile=<mobileNo>&email=<email>&time=<time>";
        ADDOVERSTAYLIST_Url_2 = ADDOVERSTAYLIST_Url;
        OVERSTAYALERTS_Url = s + "overstayalerts?mid=<mid>";
        MAXALERTS_Url = s + "maxspeedalerts?mid=<mid>";
        DIGITALLIST_Url = s + "digitalalerts?mid=<mid>";
        ADDDIGITAL_Url = s + "adddigital?did=<deviceid>&input=<input>&status=<status>&mobile=<mobileNo>&email=<email>";
        maintenance_list = s + "maintenancelist?mid=<mid>";
        MAXLIST_Url = s + "maxspeedlist?mid=<mid>";
        MAXLIST_Url_2 = MAXLIST_Url;
        ADDMAXLIST_Url = s + "addmaxspeed?did=<deviceid>&limit=<alertlimit>&mobile=<mobileNo>&email=<email>&time=<time>&speed=<speedlimit>";
        ADDMAXLIST_Url_2 = ADDMAXLIST_Url;
        Chgpassword_Url = s + "changepassword?username=<usrnm>&mobile=<mob>&password=<newpwd>";
        getimagetype_list = s + "maintenancetypes?did=<did>";
        addMaintainance_Url = s + "addmaintenance?did=<did>&mid=<mid>&type=<maintainanceId>&expiry=<expiry>&remark=<remarks>";
        getAllRequestIdByMid_URL = s + "requests?mid=<mid>";
        getAllRequestIdByMid_URL2 = getAllRequestIdByMid_URL;
        complaintype_list = s + "complainttypes";
        addcomplaint_Url = s + "addcomplaint?did=<did>&mid=<mid>&name=<customername>&message=<complainmsg>&mobile=<customercall>&type=<complaintype>";
        complainhistory_Url = s + "complainthistory?mid=<mid>";
    }

    /** The host of the server the user chose at login (serverurl_pref 1 or 2). */
    public static String serverUrl(Context context) {
        // Only the stored value 2 selects server2; 1, a missing key (default 1) or any other
        // number gives server1. Both hosts end in a slash, and the paths from AllUrl start without
        // one.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("serverurl_pref", 1) == 2
                ? "http://server2.example/" : "http://server1.example/";
    }

    /**
     * The lock is made once through the application context. It is acquired only when not already
     * held, so repeated calls leave a single hold that one releaseWakeLock frees.
     */
    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "livenewst:livemap");
        }
        if (!wakeLock.isHeld()) {
            // No timeout: the CPU stays awake until releaseWakeLock runs.
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        // Does nothing if the lock was never made or is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
