/*
 * Classifies the current connection into a numeric code and picks an HTTP proxy from it, using a
 * carrier check that runs once per process and is cached. getProxyHost calls getNetworkType, which
 * for non-wifi connections calls isCmccNetwork; that tries the second SIM's subscriber ID, then
 * the first SIM's, then the SIM operator string, testing each with isCmccImsi. Subscriber IDs are
 * read through ReflectHelper from hidden system phone services.
 */
package com.zentezo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.apache.http.HttpHost;

/**
 * 网络操作辅助类
 */
public class NetworkUtil {
	/**
	 * 检测SIM卡的MCC和MNC是否属于中国移动
	 * @param sim_operator MCC+MNC开头的字符串
	 */
	private static boolean isCmccImsi(String sim_operator){
		String mcc = "";
		String mnc = "";
		// Needs at least five characters; null or shorter input leaves both parts empty and the
		// test fails. The first three characters must equal one fixed value and the next two must
		// match one of three others.
		if (sim_operator!=null && sim_operator.length()>4){
			mcc = sim_operator.substring(0,3);
			mnc = sim_operator.substring(3,5);
		}
		
		if (mcc.equals("460")){
			if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检测拨号网络是否为中国移动
	 */
	private static boolean checked = false;
	private static boolean cmccDetected = false;
	/**
	 * checked is set before any lookup, so every later call returns the cached flag without
	 * querying again; a negative result is cached too, because cmccDetected simply stays false.
	 */
	public static boolean isCmccNetwork(Context context) {
		if (checked){
			return cmccDetected;
		}
		checked = true;
		
		String sim_operator = null;
		sim_operator = getSubscriberId(true);
		if (isCmccImsi(sim_operator)){
			cmccDetected = true;
			return true;
		}
		
		sim_operator = getSubscriberId(false);
		if (isCmccImsi(sim_operator)){
			cmccDetected = true;
			return true;
		}
		
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		sim_operator = manager.getSimOperator();
		if (isCmccImsi(sim_operator)){
			cmccDetected = true;
			return true;
		}

		return false;
	}

	private static boolean reservedFlag = false;
	private static boolean spareFlag = false;
	private static boolean extraFlag = false;
	private static boolean idleFlag = false;
	
	/**
	 * 返回网络类型，默认使用ConnectivityManager的getNetworkPreference()决定网络类型
	 * 返回值：1 - cmmm或internet，2 - cmnet，3 - cmwap，4 - wifi，5 - 非中国移动网络，6 - 无网络或未知
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Prefers a connected network whose type equals the preference, then falls back to the
		// active network; with neither the result is 6.
		int type = manager.getNetworkPreference();
		NetworkInfo[] netInfos = manager.getAllNetworkInfo();
		NetworkInfo netInfo = null;
		for(NetworkInfo info: netInfos){
			if (info.getType() == type && info.isConnected()){
				netInfo = info;
				break;
			}
		}
		if (netInfo == null){
			netInfo = manager.getActiveNetworkInfo();
		}
		if (netInfo == null){
			return 6;
		}
		// The carrier check is skipped on wifi, so wifi returns 4 whatever the SIM.
		if (netInfo.getType() != ConnectivityManager.TYPE_WIFI && !isCmccNetwork(context)){
			return 5;
		}
		
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return 4;
		}
		
		String network = netInfo.getExtraInfo();
		if (network == null){
			return 6;
		}
		// Each name matches exactly or as a prefix ending in a colon, so "cmwap:x" gives 3.
		if (network.equals("cmwap") || network.startsWith("cmwap:")){
			return 3;
		}
		if (network.equals("cmnet") || network.startsWith("cmnet:")){
			return 2;
		}
		if (network.equals("cmmm") || network.startsWith("cmmm:")){
			return 1;
		}
		// Any extra info containing the lowercase word gives 1, and the case-insensitive test also
		// catches an all-uppercase value; anything else falls through to 6.
		if (network.contains("internet")||network.equalsIgnoreCase("internet")){
			return 1;
		}
		
		return 6;
	}
	
	/**
	 * Looks up a named binder through the hidden service manager, wraps it as the phone sub-info
	 * interface and calls getSubscriberId on it. When the second-SIM service is absent it retries
	 * once for the first SIM, so a single-SIM device gives both calls the same answer. Any missing
	 * piece yields an empty string, which isCmccImsi rejects, as it does a null ID.
	 */
	private static String getSubscriberId(boolean sim2){
		String serviceName = "iphonesubinfo";
		if (sim2){
			serviceName = "iphonesubinfo2";
		}
		Object binder = ReflectHelper.invokeStaticByName("android.os.ServiceManager", "getService",
				new Class[] {String.class},
				new Object[] {serviceName});
		
		if (binder == null && sim2){// 如果获取sim2失败，再获取一次sim1
			return getSubscriberId(false);
		}
		
		if (binder == null) return "";

		Object phoneSubInfoProxy = ReflectHelper.invokeStaticByName("com.android.internal.telephony.IPhoneSubInfo$Stub", "asInterface",
				new Class[] {IBinder.class},
				new Object[] {binder});
		if (phoneSubInfoProxy == null){
			return "";
		}
		
		String subscriberId = (String) ReflectHelper.invokeMethod(phoneSubInfoProxy, "getSubscriberId", null, null);
		// Only the SIM slot is logged, never the ID itself.
		Log.i("NetAdaptor", "getSubscriberId(sim"+(sim2 ? "2" : "1")+") done");
		
		return subscriberId;
	}
	
	/**
	 * 返回代理HTTP地址，wifi返回null
	 */
	public static HttpHost getProxyHost(Context context) {
		String host=null;
		// -1 marks that no port was found; a proxy is built only when both a host and a port are
		// known.
		int port=-1;
		// getNetworkType is called here, which runs the carrier check except on wifi. On wifi no
		// proxy is looked up.
		int type = getNetworkType(context);

		// 4 - wifi
		if (type != 4) {
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}

		HttpHost proxy = null;
		// Proxy.getHost returns null and getPort -1 when no proxy is configured, so the result is
		// then null.
		if (host != null && port != -1) {
			proxy = new HttpHost(host, port);
		}
		return proxy;
	}
}
