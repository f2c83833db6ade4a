/*
 * Builds a flat JSON report of the device's network state from Android system services and
 * java.net interfaces. collectAllInfo runs six private collectors in a fixed order, and each
 * returns a String-to-String map that is merged into one JSONObject, so every value is text, such
 * as "true" or "10000 Kbps". Most collectors catch and log their own failures, so the report keeps
 * whatever keys were gathered. isNetworkAvailable and canReachServer are standalone checks, and
 * generateReport returns collectAllInfo's result unchanged.
 */
package com.elritra.superadvise.data.util.okhttp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络诊断工具类
 * 收集运营商信息、信号质量、网络类型等诊断数据
 */
public class NetworkDiagnostic {
    private static final String TAG = "NetworkDiagnostic";
    
    /**
     * 收集所有网络诊断信息
     * @param context 上下文
     * @return 诊断信息
     */
    public static JSONObject collectAllInfo(Context context) {
        JSONObject info = new JSONObject();
        
        // If a collector throws past its own handling, the remaining collectors are skipped and
        // the report holds only the keys merged before it, plus "error".
        try {
            // 1. 基础网络信息
            info.putAll(collectBasicNetworkInfo(context));
            
            // 2. 运营商信息
            info.putAll(collectCarrierInfo(context));
            
            // 3. 信号质量信息
            info.putAll(collectSignalQuality(context));
            
            // 4. 设备信息
            info.putAll(collectDeviceInfo(context));
            
            // 5. 网络接口信息
            info.putAll(collectNetworkInterfaces());
            
            // 6. DNS 信息
            info.putAll(collectDnsInfo(context));
            
        } catch (Exception e) {
            Log.e(TAG, "收集网络信息失败", e);
            // getMessage can be null, so the "error" key may carry no text; it only signals that
            // collection stopped early.
            info.put("error", e.getMessage());
        }
        
        return info;
    }
    
    /**
     * 收集基础网络信息
     */
    private static Map<String, String> collectBasicNetworkInfo(Context context) {
        // Three early exits cover a missing service, no active network and no capabilities; each
        // writes only network_type and network_connected, with "false" for connected.
        Map<String, String> info = new HashMap<>();
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            info.put("network_type", "unknown");
            info.put("network_connected", "false");
            return info;
        }

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            info.put("network_type", "none");
            info.put("network_connected", "false");
            return info;
        }
        
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            info.put("network_type", "unknown");
            info.put("network_connected", "false");
            return info;
        }
        
        // The checks run in a fixed order and the first match wins, so a network that reports both
        // a WiFi and a VPN transport is labelled "WiFi", never "VPN".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            info.put("network_type", "WiFi");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            info.put("network_type", "Cellular");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            info.put("network_type", "Ethernet");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            info.put("network_type", "Bluetooth");
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            info.put("network_type", "VPN");
        } else {
            info.put("network_type", "Other");
        }
        
        // 网络能力标识
        info.put("network_connected", String.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)));
        // network_connected above and can_internet test the same INTERNET capability, so the two
        // keys always hold the same value.
        info.put("can_internet", String.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)));
        // VALIDATED is set once the system has confirmed that the network actually reaches the
        // internet, so it can be "false" while can_internet is "true".
        info.put("can_validate", String.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)));
        info.put("not_metered", String.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)));
        
        // 网络速度信息
        info.put("link_downstream_bw", capabilities.getLinkDownstreamBandwidthKbps() + " Kbps");
        // Both bandwidth figures are the system's link estimates, written as the number followed
        // by " Kbps", for example "0 Kbps" when nothing is reported.
        info.put("link_upstream_bw", capabilities.getLinkUpstreamBandwidthKbps() + " Kbps");
        
        return info;
    }
    
    /**
     * 收集运营商信息
     */
    private static Map<String, String> collectCarrierInfo(Context context) {
        // Without a telephony service this returns an empty map, so no carrier_* or sim/data keys
        // appear in the report.
        Map<String, String> info = new HashMap<>();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return info;
        }
        
        try {
            // 运营商名称
            String carrierName = tm.getNetworkOperatorName();
            info.put("carrier_name", carrierName != null ? carrierName : "unknown");
            
            // 运营商代码
            String carrierCode = tm.getNetworkOperator();
            // The operator code is split after three characters; for example "12345" gives
            // carrier_mcc "123" and carrier_mnc "45". Codes shorter than five characters,
            // including an empty one, add neither key.
            if (carrierCode != null && carrierCode.length() >= 5) {
                info.put("carrier_mcc", carrierCode.substring(0, 3));
                info.put("carrier_mnc", carrierCode.substring(3));
            }
            
            // 网络类型
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Reading the network type is gated on READ_PHONE_STATE; without that permission
                // the cellular_network_type key is left out and the rest still runs.
                int networkType = tm.getNetworkType();
                info.put("cellular_network_type", getNetworkTypeName(networkType));
            }
            
            // SIM 卡状态
            info.put("sim_state", getSimStateName(tm.getSimState()));
            
            // 数据状态
            info.put("data_state", getDataStateName(tm.getDataState()));
            
        } catch (Exception e) {
            // Keys put before the exception stay in the map, so a partial carrier section is still
            // returned.
            Log.w(TAG, "获取运营商信息失败", e);
        }
        
        return info;
    }

    private static Map<String, String> collectSignalQuality(Context context) {
        Map<String, String> info = new HashMap<>();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return info;
        }
        
        try {
            // Android 10+ 信号强度获取方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only the name of a method is recorded, chosen by SDK level; no signal strength
                // value is read here.
                info.put("signal_method", "TelephonyDisplayInfo");
            } else {
                info.put("signal_method", "getCellLocation");
            }
            
            // Wi-Fi 信号质量
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The connectivity service is not null-checked here; a NullPointerException would land
            // in the catch below and leave only signal_method.
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // The key only marks that the active network uses WiFi; it carries no strength
                    // reading and is absent otherwise.
                    info.put("wifi_signal", "available");
                }
            }
            
        } catch (Exception e) {
            Log.w(TAG, "获取信号质量失败", e);
        }
        
        return info;
    }
    
    /**
     * 收集设备信息
     */
    private static Map<String, String> collectDeviceInfo(Context context) {
        // The Build fields are static and always written, even if the package lookup below fails.
        Map<String, String> info = new HashMap<>();
        
        // Android 版本
        info.put("android_version", Build.VERSION.RELEASE);
        info.put("android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        
        // 设备制造商和型号
        info.put("device_manufacturer", Build.MANUFACTURER);
        info.put("device_model", Build.MODEL);
        info.put("device_product", Build.PRODUCT);
        
        // 应用信息
        try {
            String packageName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            
            // The app_* keys are written only after both package lookups succeed, so a failed
            // lookup leaves none of them.
            info.put("app_package", packageName);
            info.put("app_version_name", versionName);
            info.put("app_version_code", String.valueOf(versionCode));
            
        } catch (Exception e) {
            Log.w(TAG, "获取应用版本失败", e);
        }
        
        return info;
    }
    
    /**
     * 收集网络接口信息
     */
    private static Map<String, String> collectNetworkInterfaces() {
        Map<String, String> info = new HashMap<>();
        
        try {
            // Interfaces that are up and not loopback are numbered from 1 in enumeration order,
            // giving keys like interface_1_name and interface_1_display.
            java.util.Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            int activeCount = 0;
            
            for (NetworkInterface iface : Collections.list(interfaces)) {
                if (iface.isUp() && !iface.isLoopback()) {
                    activeCount++;
                    String name = iface.getName();
                    String displayName = iface.getDisplayName();
                    
                    info.put("interface_" + activeCount + "_name", name);
                    info.put("interface_" + activeCount + "_display", displayName);
                    
                    // 获取 IP 地址
                    List<InetAddress> addresses = Collections.list(iface.getInetAddresses());
                    for (int i = 0; i < addresses.size(); i++) {
                        InetAddress addr = addresses.get(i);
                        if (!addr.isLoopbackAddress()) {
                            // The IP suffix comes from the position in the address list, not from
                            // the count written, so loopback entries leave gaps; a list of
                            // [loopback, A] writes only interface_N_ip2.
                            info.put("interface_" + activeCount + "_ip" + (i + 1), addr.getHostAddress());
                        }
                    }
                }
            }
            
            // The count is written only when the whole loop finishes; an exception mid-loop keeps
            // earlier interface keys but drops this one.
            info.put("active_interfaces_count", String.valueOf(activeCount));
            
        } catch (Exception e) {
            Log.w(TAG, "获取网络接口失败", e);
        }
        
        return info;
    }
    
    /**
     * 收集 DNS 信息
     */
    private static Map<String, String> collectDnsInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork != null && cm.getNetworkCapabilities(activeNetwork) != null) {
                // Only a marker is written, and only when an active network with capabilities
                // exists; no DNS server addresses are collected.
                info.put("dns_method", "NetworkCapabilities");
            }
        }
        
        return info;
    }
    
    /**
     * 获取网络类型名称
     */
    private static String getNetworkTypeName(int networkType) {
        // Only the listed radio types get names; any other code is reported with its raw value,
        // e.g. 13 maps to "LTE" and an unlisted 99 becomes "Unknown(99)".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case 20: return "5G"; // TelephonyManager.NETWORK_TYPE_NR 在某些版本可能未定义
            default: return "Unknown(" + networkType + ")";
        }
    }
    
    /**
     * 获取 SIM 卡状态名称
     */
    private static String getSimStateName(int simState) {
        // States other than absent, PIN required and ready fall to the default and keep their raw
        // number in the label.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT: return "Absent";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: return "PIN Required";
            case TelephonyManager.SIM_STATE_READY: return "Ready";
            default: return "Unknown(" + simState + ")";
        }
    }
    
    /**
     * 获取数据状态名称
     */
    private static String getDataStateName(int dataState) {
        // The same fallback applies here: any state outside the three listed keeps its raw number
        // in the "Unknown(n)" label.
        switch (dataState) {
            case TelephonyManager.DATA_DISCONNECTED: return "Disconnected";
            case TelephonyManager.DATA_CONNECTING: return "Connecting";
            case TelephonyManager.DATA_CONNECTED: return "Connected";
            default: return "Unknown(" + dataState + ")";
        }
    }
    
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Uses the same INTERNET capability test as network_connected in the report, but returns
        // false instead of writing a key when any lookup step yields null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
    
    /**
     * 检查服务器是否可达
     */
    public static boolean canReachServer(String host, int timeoutMs) {
        try {
            // Both the name lookup and isReachable block the calling thread, the latter for up to
            // timeoutMs; any exception, including an unresolvable host, is reported as false.
            InetAddress address = InetAddress.getByName(host);
            return address.isReachable(timeoutMs);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 生成网络状态报告
     */
    public static JSONObject generateReport(Context context) {
        // The report is the collectAllInfo result as is, so it has the same keys and the same
        // partial-result behaviour.
        JSONObject report = collectAllInfo(context);

        
        return report;
    }
}
