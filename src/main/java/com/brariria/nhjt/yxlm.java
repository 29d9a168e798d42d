/*
 * Game activity that connects native game code to carrier payment SDKs, a leaderboard server, a
 * login SDK and web links. Native code calls the static doPay or startweb, which store their
 * argument in a static field and post a message to mPayHandler. PayHandler then runs pay or doWeb
 * on the main thread, reading that field back. onCreate must run first: it creates mPayHandler and
 * initialises the payment SDK chosen by JT_GetOperators, and pay later picks ltpay, dxpay or mmpay
 * by the same value. Payment outcomes reach native code through MainPayCB, with 0 for success and
 * -1 for failure or cancel.
 */
package com.brariria.nhjt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.jt.nhjt.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.umeng.analytics.MobclickAgent;
import com.unicom.dcLoader.Utils;
import com.brariria.utils.ProgressUtil;
import com.brariria.utils.QihooUserInfo;
import com.brariria.utils.QihooUserInfoListener;
import com.brariria.utils.QihooUserInfoTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.wellavan.lib.WellaVanNetPkServer;
import org.json.JSONObject;

public class yxlm extends Cocos2dxActivity {
	/**
	 * It is static so the static doPay and startweb can reach it. It is null until onCreate runs,
	 * so calling either of them earlier throws NullPointerException.
	 */
	private static PayHandler mPayHandler = null;
	/**
	 * Holds the latest doPay argument. Two calls made before the first message is handled leave
	 * both messages paying with the second value.
	 */
	private static String mParam = "";
	/**
	 * Read by doWeb when the HANDLER_GOTO_WEB message is handled, not when startweb is called.
	 */
	private static String szWebType = "";

	static {
	    // Runs once when the class loads, so the native methods below are bound before any of them
	    // is called.
	    System.loadLibrary("game");
	}
	
	/**
	 * These are implemented in the loaded library. GotoTheRank receives 0 or 1 from the login
	 * callbacks, and MainPayCB receives 0 or -1 from the payment listeners.
	 */
	public static native void GotoTheRank(int iRank);
	public static native void setDefaultOperators(int iOperators);
	public static native int JT_GetOperators();
	public static native void GetParamsFromServer(byte[] btParams);
	public static native String getGameString(int iIndex, String szKey);
	public static native void MainPayCB(int iResult);
    

	/**
	 * Safe to call from any thread in the sense that the Message hop defers the actual payment to
	 * the thread that created mPayHandler in onCreate.
	 */
	public static void doPay(String lpBuffer)
	{
		mParam = lpBuffer;
		
		Message msg = new Message();
		msg.what = HANDLER_GOTO_PAY;
		mPayHandler.sendMessage(msg);

	}

	/**
	 * PayHandler.handleMessage matches on these values, so doPay and startweb must send exactly
	 * these codes.
	 */
	public static final int HANDLER_GOTO_PAY = 0x99999; 
	
	public static final int HANDLER_GOTO_WEB = 0x99998; 
	public static void startweb(String strWebType)
	{
		szWebType = strWebType;
		Message msg = new Message();
		msg.what = HANDLER_GOTO_WEB;
		mPayHandler.sendMessage(msg);
	}
	
	private WellaVanNetPkServer mJNetPkServer = null;
	private JNetPkHandler mJNetPkHandler = null;
	
	/**
	 * Passed to WellaVanNetPkServer.init in onCreate. It shows a long toast for each status code
	 * listed here and ignores any other code.
	 */
	private class JNetPkHandler extends Handler
	{
    	@Override
		public void handleMessage(Message msg)
		{
    		super.handleMessage(msg);
    		
    		if(msg.what == WellaVanNetPkServer.NETPK_MSG_REGISTER_SUCCESS)
    		{
    			Toast.makeText(yxlm.this , "注册成功 。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_REGISTER_FAILED)
    		{
    			Toast.makeText(yxlm.this , "注册失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_MODIFY_SUCCESS)
    		{
    			Toast.makeText(yxlm.this , "信息修改成功。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_MODIFY_PARAM_FAILED
    				|| msg.what == WellaVanNetPkServer.NETPK_MSG_MODIFY_RESULT_FAILED)
    		{
    			// Both modify-failure codes lead to this same toast.
    			Toast.makeText(yxlm.this , "信息修改失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_SUCCESS)
    		{
    			Toast.makeText(yxlm.this , "上传积分成功。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_IGNORE)
    		{
    			Toast.makeText(yxlm.this , "未创造最高分。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_OVER)
    		{
    			Toast.makeText(yxlm.this , "争霸赛已结束，无法上传 ", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_FAILED)
    		{
    			Toast.makeText(yxlm.this , "上传积分失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_NEED_SUCCESS)
    		{
    			Toast.makeText(yxlm.this , "争霸赛进行中，冲榜抢奖品。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_NEED_IGNORE)
    		{
    			Toast.makeText(yxlm.this , "争霸赛即将举行，敬请期待！", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_NON_START)
    		{
    			Toast.makeText(yxlm.this , "争霸赛未开始，上传失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_FENGHAO)
    		{
    			Toast.makeText(yxlm.this , "您本次上传失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_NEED_OVER)
    		{
    			Toast.makeText(yxlm.this , "争霸赛已结束，请获奖玩家尽快上传手机号码。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_UPLOAD_NONE)
    		{
    			Toast.makeText(yxlm.this , "暂时没有争霸赛，上传失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_NEED_NONE)
    		{
    			Toast.makeText(yxlm.this , "暂时没有争霸赛。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_NEED_FAILED)
    		{
    			Toast.makeText(yxlm.this , "获取争霸赛失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_GOTO_RANK_FAILED)
    		{
    			Toast.makeText(yxlm.this , "进入排行榜失败。", Toast.LENGTH_LONG).show();
    		}
    		else if(msg.what == WellaVanNetPkServer.NETPK_MSG_RANK_USER_FENGHAO)
    		{
    			Toast.makeText(yxlm.this , "暂无您的排名。", Toast.LENGTH_LONG).show();
    		}
		}
	};
	private static final String TAG = "yxlm";
	protected QihooUserInfo mQihooUserInfo;
	protected boolean mIsLandscape;
	protected String mAccessToken = null;
	private ProgressDialog mProgress;
	private TextView mLoginResultView;
	/**
	 * Set only by the offline-capable login callback when the result reports offline mode;
	 * doSdkLogin clears it at the start of each login.
	 */
	private boolean mIsInOffline = false;

    /**
     * Passed, together with CompanyName, to the Utils payment SDK init in onCreate.
     */
    public static final String PhoneNum = "000000000000";
    public static final String CompanyName = "Example Games Co.";
    /**
     * Shared between onCreate, which sets the app info and calls smsInit, and mmpay, which orders
     * through it. It is assigned only on the operator path other than 1 and 2.
     */
    public static SMSPurchase purchase; 
    private IAPListener mListener;
    private Context context;

	public yxlm() {
	}
	
	/**
	 * Dismisses mProgress, then either toasts a failure or stores the valid info and shows its id
	 * and name.
	 */
	public void onGotUserInfo(QihooUserInfo userInfo) {
		ProgressUtil.dismiss(mProgress);
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(this, R.string.get_user_fail, Toast.LENGTH_SHORT).show();
			return;
		} else {
			mQihooUserInfo = userInfo;
			mLoginResultView.setText(getLoginResultText());
		}
	}
	
	/**
	 * Returns an empty string unless a valid user is stored; otherwise, for example, "Id=42,
	 * Name=abc".
	 */
	private String getLoginResultText() {
		String ret = "";
		if (mQihooUserInfo != null && mQihooUserInfo.isValid()) {
			ret += "Id=" + mQihooUserInfo.getId() + ", Name=" + mQihooUserInfo.getName();
		}
		return ret;
	}

	/**
	 * Queries the app server with mAccessToken and the Matrix app key behind a progress dialog;
	 * cancelling the dialog cancels the task. On a valid reply, only the server's id is copied
	 * into the passed userInfo before it reaches onGotUserInfo, so its other fields keep their
	 * earlier values.
	 */
	private void getUserInfo(final QihooUserInfo userInfo) 
	{
		// 查询用户信息
		final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(this, R.string.get_user_title, R.string.get_user_message, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mUserInfoTask != null) {
					mUserInfoTask.doCancel();
				}
			}
		});
		mUserInfoTask.doRequest(this, mAccessToken, Matrix.getAppKey(this), new QihooUserInfoListener() 
		{
			public void onGotUserInfo(QihooUserInfo userInfo2)
			{
				// The dialog is dismissed before the reply is checked, so it closes on failure as
				// well as on success.
				progress.dismiss();
				if (userInfo2 == null || !userInfo2.isValid())
				{
					Toast.makeText(yxlm.this, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
				}
				else
				{
					userInfo.setId(userInfo2.getId());
					yxlm.this.onGotUserInfo(userInfo);
				}
			}
		});
	}
	

	/**
	 * 执行SDK登录接口
	 */
	protected void doSdkLogin(boolean isLandScape) 
	{
		// Cleared first so an offline flag from an earlier login does not carry over; the callback
		// sets it again only for an offline result.
		mIsInOffline = false;
		Intent intent = getLoginIntent(isLandScape);
		// The result arrives in mLoginCallbackSupportOffline, not in mLoginCallback.
		Matrix.execute(this, intent, mLoginCallbackSupportOffline);
	}

	/**
	 * Tells native code 0 when isCancelLogin reports a cancel and 1 otherwise.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() 
	{
		@Override
	    public void onFinished(String data)
		{
	      if (isCancelLogin(data))
	      {
	    	  GotoTheRank(0);
	      } 
	      else 
	      {
	    	  GotoTheRank(1);
	      }
	    }
	};
	
	/**
	 * A cancel gives 0. Otherwise, data.mode equal to offline sets mIsInOffline and gives 1, and
	 * any other mode is passed to mLoginCallback. A result without a data object throws and gives
	 * 0.
	 */
	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() 
	{
		@Override
	    public void onFinished(String data)
		{
	      if (isCancelLogin(data))
	      {
	    	  GotoTheRank(0);
	      } 
	      else 
	      {
	        Log.d(TAG, "mLoginCallbackSupportOffline");
	        try 
	        {
	          JSONObject joLoginRet = new JSONObject(data);
	          JSONObject joData = joLoginRet.getJSONObject("data");
	          String loginmode = joData.optString("mode", "");
	          if (!TextUtils.isEmpty(loginmode) && loginmode.equals("offline")) 
	          {
	            mIsInOffline = true; // 离线模式
	            GotoTheRank(1);
	          } 
	          else 
	          {
	            mLoginCallback.onFinished(data);
	          }
	        } 
	        catch (Exception e) 
	        {
	          Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
	          GotoTheRank(0);
	        }
	      }
	    }
	  };

	/**
	 * The orientation comes from the caller, and doWeb passes true. The remaining extras are fixed
	 * values.
	 */
	private Intent getLoginIntent(boolean isLandScape) 
	{
		Intent it = new Intent(yxlm.this, ContainerActivity.class);
		it.putExtra("screen_orientation", isLandScape);
		it.putExtra("function_code", 257);
		it.putExtra("support_offline", true);
		return it;
	}

	/**
	 * An errno of -1, or a missing errno (which optInt defaults to -1), counts as a cancel and
	 * toasts errmsg; for example, errno 0 returns false. Text that is not JSON lands in the empty
	 * catch and also returns false.
	 */
	private boolean isCancelLogin(String loginRet)
	{
		try 
		  {

		  JSONObject joData = new JSONObject(loginRet);
		  int errno = joData.optInt("errno", -1);
		  if (-1 == errno) 
		  {
			  String error = joData.optString("errmsg");
			  Toast.makeText(yxlm.this, error, Toast.LENGTH_LONG).show();
			  return true;
		  }
		} 
		catch (Exception e) 
		{
		}
		return false;
	}

	/**
	 * Walks data.user_login_res.data.accessinfo.user_me. Any missing level throws inside the try,
	 * is printed, and the method returns null.
	 */
	private QihooUserInfo parseUserInfoFromLoginResult(String loginRet) 
	{
		JSONObject jsonRes;
		QihooUserInfo userInfo = null;
		try {
			jsonRes = new JSONObject(loginRet);
			JSONObject joData = jsonRes.getJSONObject("data");
			JSONObject joUserLoginRes = joData.getJSONObject("user_login_res");
			JSONObject joData2 = joUserLoginRes.getJSONObject("data");
			JSONObject joAccessinfo = joData2.getJSONObject("accessinfo");
			JSONObject joUserMe = joAccessinfo.getJSONObject("user_me");
			userInfo = QihooUserInfo.parseUserInfo(joUserMe);			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Maps the Utils result flag to MainPayCB: 9 and 15 report 0, while 2 (failure) and 3 (cancel)
	 * report -1. Any other flag reports nothing.
	 */
	public class PayResultListener implements Utils.UnipayPayResultListener 
	{
		// 支付结果回调接口
		@Override
		public void PayResult(String payCode, int flag, String desc) 
		{
			if (flag == 9) 
			{
				Toast.makeText(yxlm.this, "支付成功", 1000)
						.show();
				MainPayCB(0);
			}
			
			// This chain is separate from the flag 9 check above. Flag 9 matches none of its
			// branches, so it reports only once.
			if (flag == 15) 
			{
				Toast.makeText(yxlm.this, "支付成功", 1000)
						.show();
				MainPayCB(0);
			} 
			else if (flag == 2) 
			{
				Toast.makeText(yxlm.this, "支付失败", 1000)
						.show();
				MainPayCB(-1);
			} 
			else if (flag == 3) 
			{
				Toast.makeText(yxlm.this, "支付取消", 1000)
						.show();
				MainPayCB(-1);
			}
		}
	}

	/**
	 * Returns null when the text is not JSON or data.access_token is absent.
	 */
	private String parseAccessTokenFromLoginResult(String loginRet) 
	{
		String accessToken = null;
		try {
			JSONObject joLoginRet = new JSONObject(loginRet);
			JSONObject joRetData = joLoginRet.getJSONObject("data");
			accessToken = joRetData.getString("access_token");			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return accessToken;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Runs before super.onCreate, so the native default operator is set before the base
		// activity starts.
		setDefaultOperators(0);//设置默认运营商
		
		super.onCreate(savedInstanceState);
		
		// Created on the main thread here, so every message sent by doPay and startweb is handled
		// on that thread.
		mPayHandler = new PayHandler();
		
		mJNetPkServer = WellaVanNetPkServer.getInstance();
		
		mJNetPkHandler = new JNetPkHandler();
		
		// The netpk.url system property, when set, replaces the built-in server address.
		String szDefaultUrl = System.getProperty("netpk.url", "http://203.0.113.1:9092/game9/getaction.aspx?");
		mJNetPkServer.init(this, mJNetPkHandler,szDefaultUrl,51);
		
		// Native code fills this 256-byte buffer with an &-separated parameter string. The
		// branches below take fields by position, so a string with fewer fields than a branch
		// reads throws ArrayIndexOutOfBoundsException.
		byte[] btPayParams = new byte[256];
		GetParamsFromServer(btPayParams);
		String szPayParams = new String(btPayParams);

		// 1 selects the Utils SDK, 2 selects EgamePay, and any other value selects SMSPurchase.
		// pay repeats the same test, so the payment call goes to the SDK that was initialised here
		// only if the value is unchanged.
		if(JT_GetOperators() == 1)
		{
			//*****************联通支付SDK********************//
			String APPMerchantID = szPayParams.split("&")[0];
			String APPID = szPayParams.split("&")[1];
			
			String APPKEY = szPayParams.split("&")[2];

			Utils.getInstances().init(yxlm.this,APPMerchantID, APPID, APPKEY,CompanyName, PhoneNum, getString(R.string.app_name), "uid",new PayResultListener());
			//*****************联通支付SDK********************//
		}
		else if(JT_GetOperators() == 2)
		{
			//*****************电信支付SDK********************//
			EgamePay.init(this);
			//*****************电信支付SDK********************//
		}
		else
		{
			//*****************移动支付SDK********************//
			context = this;
			// Created on the main thread, so IAPListener's INIT_FINISH messages are handled there.
			IAPHandler iapHandler = new IAPHandler(this);
			mListener = new IAPListener(context, iapHandler);
			
			purchase = SMSPurchase.getInstance();	
			
			String appId = szPayParams.split("&")[0];//应用ID
			String appKey = szPayParams.split("&")[1];//设置appkey
			purchase.setAppInfo(appId, appKey);
			//Append it use SMS purchase at init.
			purchase.smsInit(context,mListener);
			//*****************移动支付SDK********************//
		}

		Matrix.init(this);
		mIsLandscape = true;
	}

	private class PayHandler extends Handler 
	{
		public PayHandler()
		{
			super();
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == HANDLER_GOTO_PAY)
			{
				// Reads the static mParam when the message is handled, not the value it had when
				// the message was sent.
				pay(mParam);
			}
			else if(msg.what == HANDLER_GOTO_WEB)
			{
				doWeb();
			}
		}
	}
	
	/**
	 * Expects at least four &-separated fields. Field 0 is integer-divided by 100, so 550 gives
	 * "5". Field 2 is an index and field 3 a key: the pay code uses the index, the pay point uses
	 * the index minus 2, so index 7 gives lookups 7 and 5.
	 */
	private void ltpay(String pParam)
	{
		String[] strParamArray = pParam.split("&");
		String szPrice = "" + (Integer.parseInt(strParamArray[0])/100);
		String pay_code = getGameString(Integer.parseInt(strParamArray[2]), strParamArray[3]);
		String pay_point = getGameString(Integer.parseInt(strParamArray[2])-2, strParamArray[3]);
		
		// Digits are not pattern letters, so SimpleDateFormat copies the quoted digit prefix
		// literally in front of the date and time.
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				"111111yyyy-MM-ddHH:mm:ss");
		long timestamp = System.currentTimeMillis();
		// java.sql.Date keeps the full millisecond value, so HH:mm:ss formats the actual time of
		// day.
		Date date = new Date(timestamp);
		
		Utils.getInstances().setBaseInfo(yxlm.this, true,true, "");
		//调用支付接口
		Utils.getInstances().pay(yxlm.this,pay_point,"", pay_code,szPrice,simpleDate.format(date), new PayResultListener());
	}
	
	
	/**
	 * Field 0 minus 3, with key field 1, selects the pay code sent as toolsAlias. Each listener
	 * callback toasts and then reports 0 or -1 to MainPayCB.
	 */
	private void dxpay(String pParam)
	{
		String[] strParamArray = pParam.split("&");
		String pay_code = getGameString(Integer.parseInt(strParamArray[0])-3, strParamArray[1]);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", pay_code);
		
	    EgamePay.pay(this, params, new EgamePayListener() 
	    {
			@Override
			public void paySuccess(Map<String, String> params) 
			{
				Toast.makeText(yxlm.this, "支付成功", Toast.LENGTH_LONG).show();
				MainPayCB(0);
			}	
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) 
			{
				Toast.makeText(yxlm.this, "支付失败：错误代码：" + errorInt, Toast.LENGTH_LONG).show();
				MainPayCB(-1);
			}
	
			@Override
			public void payCancel(Map<String, String> params) 
			{
				Toast.makeText(yxlm.this, "支付已取消", Toast.LENGTH_LONG).show();
				MainPayCB(-1);
			}
	    });
	}
	
	/**
	 * Uses fields 2 to 5. Index field 2 minus 1, with key field 3, selects the pay code. Fields 4
	 * and 5 replace the app info set in onCreate before smsOrder, and the result comes back
	 * through mListener.onBillingFinish.
	 */
	private void mmpay(String pParam)
	{
		//调用移动支付接口
		String[] strParamArray = pParam.split("&");
		String pay_code = getGameString(Integer.parseInt(strParamArray[2])-1, strParamArray[3]);
		purchase.setAppInfo(strParamArray[4], strParamArray[5], 2);
		purchase.smsOrder(yxlm.this, pay_code, mListener);
	}
	
	private void pay(String pParam)
	{
		if(JT_GetOperators() == 1)
		{
			ltpay(pParam);
		}
		else if(JT_GetOperators() == 2)
		{
			dxpay(pParam);
		}
		else
		{
			mmpay(pParam);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with Matrix.init at the end of onCreate and runs before the base activity is torn
		// down.
		Matrix.destroy(this);
		super.onDestroy();
	}
	

	/**
	 * Acts on the szWebType stored by startweb. "1" and "2" open fixed addresses through
	 * ACTION_VIEW, "3" starts the SDK login in landscape, and any other value does nothing.
	 */
	public void doWeb()
	{
		if(szWebType.equals("1"))
		{
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://ads.example/"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
		else if(szWebType.equals("2"))
		{
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://games.example/"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
		else if(szWebType.equals("3"))
		{
			doSdkLogin(true);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
