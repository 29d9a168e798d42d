/*
 * Holds process-wide static state for an SMS billing flow: app credentials, order data, a lock,
 * debug flags and the Android Context that device, package and display lookups read. setContext
 * must run before getImsi, getImei, getPackageName, getVersionName, configureDisplay or
 * getMobileSoPath, since each dereferences the stored context. unlock clears that context again
 * through clearState. getTransactionId ties the pieces together: it refreshes the time code,
 * converts amount, placeholder, order number, IMEI and IMSI to base 36, and hands them with the
 * app key to IdentifyApp. configureDisplay writes screen size, scale and asset paths into
 * ResourcePaths from the current orientation and retry count.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.sms.purchasesdk.ui.ResourcePaths;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;

public class SdkConfig {

	/**
	 * Filled from the default display's pixel size by configureDisplay; zero until it runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0.0F;

	private static Context mContext; // 上下文

	/**
	 * Private, and written only in the synchronized tryLock and unlock, which change it together
	 * with lockOwner.
	 */
	private static boolean locked = false;
	public static int lockOwner = -1;
	public static Boolean pending = false;
	private static Boolean enabled = true;
	private static String appId = "";
	private static String appKey = "";
	/**
	 * Restored to 1 by clearState.
	 */
	private static int payMode = 1;

	private static String productId = ""; // 产品ID

	private static String sdkVersion = "1.2.3";

	private static Boolean initialized = false;

	private static String channelId = "15985";

	private static int maxRetries = 30;

	private static Boolean debugMode = false;
	private static String phoneNumber = null;
	private static String timeCode = "";

	private static String deviceToken = "";
	private static int errorCode = 0;
	private static int retryCount = 3;
	private static String orderNumber = "";
	private static boolean busy = false;
	private static String placeholderId = "0000000000";
	private static boolean sdkReady = true;
	public static boolean useTestAddress = false;

	private static Boolean running = false;
	/**
	 * Captured once from Build when the class initializes.
	 */
	public static String sdkLevel = Build.VERSION.SDK;
	public static String deviceModel = Build.MODEL;

	private static int lastStatus = -1;
	
	/**
	 * Counts whole seconds from a fixed instant, parsed in the device's default time zone, up to
	 * now and encodes the count with toBase36. If parsing failed, the start would stay at the
	 * moment of construction, giving "0".
	 */
	public static String getTimeToken(){
		
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate = new Date();
		try {
			beginDate = format.parse("2010-01-01 0:0:0");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long startTime=beginDate.getTime();
		
		Date endDate = new Date();
		long endTime=endDate.getTime();
		
		// Integer division truncates milliseconds, e.g. 90,500 ms gives 90 seconds.
		long diff=(endTime-startTime)/1000; // 秒数
		
		return SdkConfig.toBase36(diff);
		
	}

	/**
	 * Reads versionName of the host package through the stored context, so setContext must have
	 * been called.
	 */
	public static String getVersionName() {
		PackageManager packageManager = null;
		PackageInfo packInfo = null;
		packageManager = getContext().getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(getContext()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	public static String getServiceType() {
		return "SMS";
	}

	public static String getExtraInfo() {

		return "";
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}

	public static String getTimeCode() {
		return timeCode;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Same computation as getTimeToken, but the count is returned as a decimal string.
	 */
	public static String getTimeDiffSeconds() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate = new Date();
		try {
			beginDate = format.parse("2010-01-01 0:0:0");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long startTime = beginDate.getTime();

		Date endDate = new Date();
		long endTime = endDate.getTime();

		long diff = (endTime - startTime) / 1000; // 秒数

		return Long.toString(diff);
	}

	public static DisplayMetrics getDisplayMetrics2() {
		return getContext().getResources().getDisplayMetrics();

	}

	/**
	 * Builds the base-36 digits least significant first, then reverses them. E.g. 100 gives
	 * remainder 28 ('S') and quotient 2 ('2'), so "S2" reversed is "2S". Zero yields "0" because
	 * the first remainder is always appended before the loop.
	 */
	public static String toBase36(long t10) {

		SdkLog.debug("MMBillingSDk", "t10=  " + t10);
		String tt = "" + t10;
		SdkLog.debug("MMBillingSDk", "tt=  " + tt);
		String result = "";
		long num, t;
		t = t10 / 36; // 整商
		num = t10 % 36; // 余
		result = result + digitChar(num); // 余
		while (t > 0) {
			num = t / 36; // 整商
			result = result + digitChar(t % 36);
			t = num;

		}
		StringBuffer sb = new StringBuffer(result);
		sb.reverse();
		SdkLog.debug("MMBillingSDk", "result=  " + result);
		SdkLog.debug("MMBillingSDk", "reresult=  " + sb);
		SdkLog.debug("MMBillingSDk", "result.length()=  " + result.length());
		return sb.toString();

	}

	/**
	 * Returns true when the lock is already held, leaving lockOwner unchanged. Returns false when
	 * this call takes the lock and records the argument as owner, so false means the caller now
	 * holds it.
	 */
	public static synchronized boolean tryLock(int lock) {
		SdkLog.debug("MMBillingSDk", " lock =  " + lock);
		SdkLog.debug("MMBillingSDk", " mLocked =  " + locked);

		if (locked) {
			SdkLog.debug("MMBillingSDk", " lock true");
			return true;

		} else {

			locked = true;
			lockOwner = lock;
			SdkLog.debug("MMBillingSDk", " lock false");
			return false;

		}

	}

	public static int getPayMode() {
		return payMode;
	}

	/**
	 * Expects 0 to 35: 0-9 become digit text and 10-35 become 'A'-'Z', since 10 + 55 is 65, the
	 * ASCII code of 'A'.
	 */
	public static String digitChar(long num) {
		if (num < 10) {
			return "" + num;

		} else {
			return String.valueOf((char) (num + 55));
		}

	}

	/**
	 * Returns its argument so the value can be used inline after storing it.
	 */
	public static String setOrderNumber(String mOrderNumber) {
		orderNumber = mOrderNumber;
		return mOrderNumber;
	}

	public static void setDebugMode(Boolean b) {
		debugMode = b;
	}

	public static void setAppCredentials(String id, String key) {
		appId = id;
		appKey = key;
	}

	public static void setSdkReady(boolean val) {
		sdkReady = val;
	}

	public static Boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Strips ASCII letters and the listed ASCII and full-width punctuation. Characters outside the
	 * class, such as '-', '_', whitespace or an ASCII double quote, remain, so the result is not
	 * guaranteed to be all digits.
	 */
	public static String digitsOnly(String s) {
		return s
				.replaceAll(
						"[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]",
						"");
	}

	public static void setInitialized(Boolean init) {
		initialized = init;
	}

	public static boolean isSdkReady() {
		return sdkReady;
	}

	public static Boolean getInitialized() {
		return initialized;
	}

	public static void setRetryCount(int count) {
		retryCount = count;
	}

	public static void setEnabled(Boolean b) {
		enabled = b;
	}

	/**
	 * Blank or whitespace-only input is stored as null so getPhoneNumber reports no number; the
	 * argument itself must be non-null because trim is called on it.
	 */
	public static void setPhoneNumber(String number) {
		if (number.trim().length() == 0) {
			phoneNumber = null;
		} else {
			phoneNumber = number;
		}
	}

	public static void setPayMode(int mode) {
		payMode = mode;
	}

	public static Boolean isEnabled() {
		return enabled;
	}

	public static void setPlaceholderId(String str) {
		placeholderId = str;
	}

	public static void setAmount(String s) {
		amount = s;
	}

	public static void setLastStatus(int status) {
		lastStatus = status;
	}

	public static void setCarrier(String str) {
		carrier = str;
	}

	public static void setErrorCode(int code) {
		errorCode = code;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Returns packageName from the PackageInfo fetched for the context's own package name; needs
	 * setContext first.
	 */
	public static String getPackageName() {
		PackageManager packageManager = null;
		PackageInfo packInfo = null;
		packageManager = getContext().getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(getContext()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.packageName;
	}

	public static void setProductId(String productID) {
		productId = productID;
	}

	public static void setTimeCode(String code) {
		timeCode = code;
	}

	public static void setDeviceToken(String deviceToken) {
		SdkConfig.deviceToken = deviceToken;
	}

	public static String getPhoneNumber() {
		return phoneNumber;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	public static String getNoticeText() {
		return "尊敬的用户，欢迎使用中国移动手机话费支付，您的支付请求将通过短信加密方式发送给中国移动支付系统。支付成功后，您可登陆mm.10086.cn或拨打10086查询购买记录。 ";
	}

	public static int getMaxRetries() {
		return maxRetries;
	}

	public static String getAppId() {
		return appId;
	}

	public static int getLastStatus() {
		return lastStatus;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	public static String getOrderNumber() {
		return orderNumber;
	}

	public static String getPlaceholderId() {
		return placeholderId;
	}

	public static void setContext(Context context) {
		mContext = context;

	}

	private static String imsi = "";
	private static String imei = "";
	private static String amount = "";
	private static String carrier = "";

	/**
	 * Queries the subscriber ID on every call and overwrites the imsi field. It substitutes a
	 * fixed digit literal when the service returns null or empty, so getTransactionId still has
	 * digits to parse.
	 */
	public static String getImsi() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null || imsi.equals("")) {
			imsi = "10086";
		}
		SdkLog.log(0, "MMBillingSDk", "Imsi-->" + imsi);
		return imsi;
	}

	/**
	 * Drops the context, product, pay mode and order number, marks initialized as true, clears
	 * running and resets the scale. Afterwards, context-dependent methods need setContext again.
	 */
	public static void clearState() {

		mContext = null;
		productId = "";
		payMode = 1;
		orderNumber = "";
		initialized = true;
		running = false;
		reset();

	}

	/**
	 * Same pattern as getImsi for the device ID, except the raw value is logged before the
	 * fallback is substituted.
	 */
	public static String getImei() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTelephonyMgr.getDeviceId();// 获取IMEI
		SdkLog.log(0, "MMBillingSDk", "mImei-->" + imei);
		if (imei == null || imei.equals("")) {
			imei = "10086";
		}
		return imei;
	}

	/**
	 * 根据屏幕方向和分辨率配置资源路径和缩放比例
	 * */

	public static void configureDisplay() {

		reset();

		ResourcePaths.prepare();

		// The retry count selects the image folder: 1, 2 and 3 map to their own folders, and any
		// other value falls back to the third.
		int count = getRetryCount();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		mDisplay.getMetrics(mDisplayMetrics);
		Configuration mConfiguration = mContext.getResources()
				.getConfiguration();
		screenHeight = mDisplayMetrics.heightPixels;
		screenWidth = mDisplayMetrics.widthPixels;
		// Density relative to 1.5; e.g. density 2.0 gives about 1.333.
		ResourcePaths.scale = mDisplayMetrics.density / (1.5F);
		float dy = 0;
		// Fits an 800 by 480 design to the screen, with the axes swapped for portrait, and takes
		// the smaller ratio so both axes fit. E.g. portrait 720x1280 gives min(1280/800, 720/480)
		// = 1.5.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dy = Math.min(((float) mDisplayMetrics.heightPixels / 480),
					((float) mDisplayMetrics.widthPixels / 800));
			if (count == 1) {
				ResourcePaths.imagePath = "mmiap/01/";
			} else if (count == 2) {
				ResourcePaths.imagePath = "mmiap/02/";
			} else if (count == 3) {
				ResourcePaths.imagePath = "mmiap/03/";
			} else {
				ResourcePaths.imagePath = "mmiap/03/";
			}
			// Appends to the current resourcePath, so the value it holds before this call
			// determines the final path.
			ResourcePaths.resourcePath = ResourcePaths.resourcePath + "horizontal/";
			ResourcePaths.imagePath = ResourcePaths.imagePath + "horizontal/";
		} else {
			dy = Math.min(((float) mDisplayMetrics.heightPixels / 800),
					((float) mDisplayMetrics.widthPixels / 480));
			if (count == 1) {
				ResourcePaths.imagePath = "mmiap/01/";
			} else if (count == 2) {
				ResourcePaths.imagePath = "mmiap/02/";
			} else if (count == 3) {
				ResourcePaths.imagePath = "mmiap/03/";
			} else {
				ResourcePaths.imagePath = "mmiap/03/";
			}
			ResourcePaths.resourcePath = ResourcePaths.resourcePath + "vertical/";
			ResourcePaths.imagePath = ResourcePaths.imagePath + "vertical/";
		}

		ResourcePaths.setPaths(ResourcePaths.imagePath, ResourcePaths.resourcePath);
		// The final scale is the lower of the fit ratio and the density ratio; the portrait
		// example above gives min(1.5, 1.333) = 1.333.
		ResourcePaths.scale = Math.min(dy, ResourcePaths.scale);

	}

	/**
	 * In debug mode the stored amount is overwritten with a fixed value, and that value stays
	 * after debug mode is turned off until setAmount runs again.
	 */
	public static String getAmount() {
		if (isDebugMode()) {

			amount = "99999999";
		}
		return amount;
	}

	/**
	 * Releases the lock, then clears all per-purchase state, including the context.
	 */
	public static synchronized void unlock() {

		locked = false;
		lockOwner = -1;
		clearState();
	}

	/** 得到短信发送地址 **/
	public static String getDestAddress() {

		// useTestAddress chooses between two fixed destination numbers; only the test branch logs.
		if (useTestAddress) {
			String address = "1252013612878427";
			SdkLog.info("MMBillingSDk", " getDestAddress ");
			return address;
		} else {
			String address = "1065842410";
			return address;
		}

	}

	/** 刷新时间码并生成交易号 **/
	public static String getTransactionId() {
		// After digitsOnly, every input must reduce to decimal digits within long range, or
		// Long.parseLong throws NumberFormatException. An order number left at its initial value
		// fails this way.
		String amountStr = getAmount();
		// Refreshing the time code first means this ID and any later getTimeCode call use the same
		// token.
		setTimeCode(getTimeToken());
		return IdentifyApp.generateTransactionID(getTimeCode(),
				toBase36(Long.parseLong(digitsOnly(amountStr))),
				toBase36(Long.parseLong(digitsOnly(getPlaceholderId()))),
				toBase36(Long.parseLong(digitsOnly(getOrderNumber()))),
				toBase36(Long.parseLong(digitsOnly(getImei()))),
				toBase36(Long.parseLong(digitsOnly(getImsi()))),
				getAppKey());
	}

	public static String getProductId() {
		return productId;
	}

	public static String getChannelId() {
		return channelId;
	}

	/**
	 * @return 应用数据目录+/Files+/mobile.so，目录不存在时先创建
	 * */
	public static String getMobileSoPath() {
		// Builds the path under the app's data directory, creating the Files folder with a single
		// mkdir if it is absent; the returned file itself is not created.
		PackageManager pm = mContext.getPackageManager();
		String dataDir = null;
		try {
			ApplicationInfo info = pm.getApplicationInfo(mContext
					.getPackageName(), 0);
			dataDir = info.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String filesDir = dataDir + "/Files";
		File files = new File(filesDir);
		if (!files.exists()) {
			files.mkdir();
		}
		return filesDir + "/mobile.so";

	}

	/**
	 * 重置缩放比例
	 * */
	private static void reset() {

		ResourcePaths.scale = 1.0F;

	}

}
