/*
 * Runs the client side of an online score competition: it talks to a match server over HTTP with
 * Volley, shows the rank screen and result dialogs, and passes outcomes to native code and to a
 * Handler supplied by the caller. Callers run init first, then post action codes through
 * doNetPKAction, and JNetPkActionHandler turns each code into a request method such as register,
 * upload, rankingUser or isNetPk. Each request listener splits the reply on '▨' and treats the
 * first field as a status code. It then updates native state, fills the WellaVanNetPkEntryManager
 * lists or opens a dialog, and sends a NETPK_MSG_* message to the caller's Handler. One progress
 * dialog, one parameter string and the continuation fields mJNetPkRegisterGoto and
 * mJNetPkGetInfoGoto are shared across these flows, so a register or match-info reply can resume
 * the action that started it.
 */
package org.wellavan.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jt.nhjt.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reached through getInstance as one shared object. Instance state is filled by init and by server
 * replies. The action handler and the parameter string are static so that the static doNetPKAction
 * can reach them.
 */
public class WellaVanNetPkServer
{	
	/**
	 * These thousands-range codes share the what space of JNetPkActionHandler with the server
	 * action codes 1 to 7 below, so a new code must not collide with either group.
	 */
	public static final int NETPK_CLIENT_ACTION_GOTO_REGISTER = 3000;
	public static final int NETPK_CLIENT_ACTION_SHOW_NOTIFY = 4000;
	
	public static final int NETPK_SERVER_ACTION_GOTORANK = 1000;
	public static final int NETPK_SERVER_ACTION_GOTOREPORT = 2000;
	
	/**
	 * What values sent to the caller's Handler: the 111xxx group reports success, 112xxx reports
	 * failure, and 113xxx reports other server outcomes.
	 */
	public static final int NETPK_MSG_REGISTER_SUCCESS = 111001;	//注册成功
	public static final int NETPK_MSG_MODIFY_SUCCESS = 111002;	//修改用户信息成功
	public static final int NETPK_MSG_UPLOAD_SUCCESS = 111003;	//上传分数成功
	public static final int NETPK_MSG_RANK_USER_SUCCESS = 111004;		//用户排名信息
	public static final int NETPK_MSG_RANK_TOP_SUCCESS = 111005;		//排行榜信息
	public static final int NETPK_MSG_NEED_SUCCESS = 111006;				//游戏通知
	
	public static final int NETPK_MSG_REGISTER_FAILED = 112001;	//注册失败
	public static final int NETPK_MSG_MODIFY_PARAM_FAILED = 112002;	//修改用户信息前参数错误
	public static final int NETPK_MSG_MODIFY_RESULT_FAILED = 112003;	//修改用户信息失败或出现异常
	public static final int NETPK_MSG_UPLOAD_FAILED = 112004;	//上传分数时失败或出现异常
	public static final int NETPK_MSG_RANK_USER_FAILED = 112005;	//获取用户排名失败或出现异常
	public static final int NETPK_MSG_RANK_TOP_FAILED = 112006;	//获取排行榜失败或出现异常
	public static final int NETPK_MSG_NEED_FAILED = 112007;	//查看游戏通知失败或出现异常
	public static final int NETPK_MSG_GOTO_RANK_FAILED = 112008;	//进入排行版失败或出现异常
	
	public static final int NETPK_MSG_UPLOAD_IGNORE = 113001;	//该分数不为争霸赛的最佳成绩
	public static final int NETPK_MSG_UPLOAD_OVER = 113002;	//争霸赛已结束
	public static final int NETPK_MSG_UPLOAD_NON_START = 113003;	//争霸赛未开始
	public static final int NETPK_MSG_UPLOAD_NONE = 113004;	//无争霸赛
	public static final int NETPK_MSG_NEED_IGNORE = 113005;	//争霸赛无最新通知
	public static final int NETPK_MSG_NEED_OVER = 113006;	//争霸赛已结束
	public static final int NETPK_MSG_NEED_NONE = 113007;	//无争霸赛或通知为空
	public static final int NETPK_MSG_RANK_USER_FENGHAO = 113008;	//用户已被封号
	public static final int NETPK_MSG_UPLOAD_FENGHAO = 113009;	//用户已被封号
	
	/**
	 * Each code is sent as the action= query value, and after Integer.parseInt it also serves as a
	 * what code posted to JNetPkActionHandler.
	 */
	public static final String NETPK_SERVER_ACTION_REGISTER = "1";	//注册用户
	public static final String NETPK_SERVER_ACTION_MODIFY = "2";	//修改用户信息
	public static final String NETPK_SERVER_ACTION_UPLOAD = "3"; //上传分数
	public static final String NETPK_SERVER_ACTION_RANK_USER = "4";	//获取用户排名信息
	public static final String NETPK_SERVER_ACTION_RANK_TOP = "5";	//排行榜
	public static final String NETPK_SERVER_ACTION_USER_INFO = "6";	//获取用户信息
	public static final String NETPK_SERVER_ACTION_NEED = "7";	//活动公告信息
		
	private static WellaVanNetPkServer mJNetPkServer = null;
	/**
	 * Static so doNetPKAction can post to it. init creates it once with the no-argument Handler
	 * constructor, so it runs on the looper of the thread that first calls init.
	 */
	private static JNetPkActionHandler mJNetPkActionHandler = null;
	/**
	 * Parameter text for the pending action. doNetPKAction overwrites it and the handler reads it
	 * when the message is processed, so the handler sees whatever was stored last.
	 */
	private static String mJNetPkMatchParams = "";
	private RequestQueue mJNetPkRequestQueue = null;
	private RetryPolicy mJNetPkRetryPolicy = null;
	private Handler mJNetPkHandler = null;
	private Activity mJNetPkActivity = null;
	/**
	 * The one progress dialog shared by every flow here. Code shows a new one only when this is
	 * null and sets it back to null after each dismiss, so this class never opens a second one
	 * while one is tracked.
	 */
	private ProgressDialog mJNetPkNotifyWaiting = null;	
	
	/**
	 * Display defaults that stay in place until parseNetPkInfo replaces them from a match-info
	 * reply; a shorter reply leaves the later defaults untouched.
	 */
	private String mJNetPkMatchNotify = "暂无公告内容。";
	private String mJNetPkMatchName = "玩家争霸赛";
	private String mJNetPkMatchSubName = "游戏公告";
	private String mJNetPkMatchRule = "暂无规则。";
	private String mJNetPkMatchStartTime = "暂无争霸赛。";
	private String mJNetPkMatchEndTime = "暂无争霸赛。";
	private String mJNetPkMatchPrize = "暂无奖品。";
	private String mJNetPkMatchBPrize = "神秘大奖";
	/**
	 * Current score, taken from the report string in GotoTheReport and shown again by the upload
	 * error, ignore and success dialogs.
	 */
	private String mJNetPkUserScore = "";
	/**
	 * Base URL. Every request appends "action=" straight after it, so it has to end with a '?' or
	 * '&' for the query to parse.
	 */
	private String mJNetPkMatchUrl = "";
	/**
	 * Notify version read from the eighth match-info field. isNetPk and popNotifyDialog compare it
	 * with the native stored value to decide whether the notify dialog appears and whether its box
	 * is ticked.
	 */
	private int mJNetPkNotifyIgnore = 0;
	/**
	 * Continuation after a successful register. 0 calls GotoTheMatch(0). 1 opens the rank screen.
	 * 2 is set by the upload path and calls GotoTheMatch(1). 3 is set by the client register
	 * action and calls GotoTheMatch(4). The value stays until it is reassigned, so a later
	 * register reuses it.
	 */
	private int mJNetPkRegisterGoto = 0;
	/**
	 * Continuation after getMatchInfo. Value 0 means the rank screen opens when the reply reports
	 * a match that is neither NONE nor ERROR.
	 */
	private int mJNetPkGetInfoGoto = 0;
	/**
	 * Row count sent as the c parameter of rank requests; it stays 51 until init replaces it.
	 */
	private int mJNetPkRankNum = 51;
	
	private Button btnJNetPkRankClose = null;
	private Button btnJNetPkRankModify = null;
	private ImageView imvJNetPkMyRank = null;
	private ImageView imvJNetPkTopRank = null;
	private ImageView imvJNetPkRule = null;
	private EditText edtJNetPkNick = null;
	private EditText edtJNetPkMobile = null;
	private View viewJNetPkRank = null;	
	private ViewGroup mJNetPkViewGroup = null;
	private WellaVanDialog mJNetPkDialog = null;
	private LinearLayout mJNetPkListViewUser = null;
	private LinearLayout mJNetPkListViewTop = null;
	private LinearLayout mJNetPkListViewRule = null;
	private ScrollView mJNetPkScrollViewUser = null;
	private ScrollView mJNetPkScrollViewTop = null;
	private ScrollView mJNetPkScrollViewRule = null;
	/**
	 * Index of the player's own row in the user rank list. appendToRankList sets it and
	 * scrollToUserRank reads it.
	 */
	private int mJNetPkUserRankIndex = 0;
	
	/**
	 * Initial socket timeout in milliseconds for every request, applied through the shared
	 * DefaultRetryPolicy.
	 */
	private final int NETPK_SOCKET_TIMEOUT = 10000;
	private final int NETPK_RANK_PARAM_NUM = 5;
	/**
	 * Status codes that the server places in the first '▨'-separated field of a reply.
	 * SetNetPkNeed stores them as ints, and GetNetPkNeed is compared against them.
	 */
	private final String NETPK_SERVER_RETURN_ERROR = "0";
	private final String NETPK_SERVER_RETURN_OK = "1";
	private final String NETPK_SERVER_RETURN_IGNORE = "2";
	private final String NETPK_SERVER_RETURN_OVER = "3";
	private final String NETPK_SERVER_RETURN_NONE = "4";
	private final String NETPK_SERVER_RETURN_NON_START = "5";
	private final String NETPK_SERVER_RETURN_FENGHAO = "6";
	private final String NETPK_SERVER_RETURN_AUTO_VERSION = "7";
	
	/**
	 * Passed to the native GotoTheMatch, and also used as the values of the two continuation
	 * fields.
	 */
	private final int NETPK_GOTO_DATA_0 = 0;
	private final int NETPK_GOTO_DATA_1 = 1;
	private final int NETPK_GOTO_DATA_2 = 2;
	private final int NETPK_GOTO_DATA_3 = 3;
	private final int NETPK_GOTO_DATA_4 = 4;
	
	/**
	 * Native bindings. The code reads the GetNetPkUidAndPsw buffer as text of the form uid&psw. It
	 * passes 0 to SetNetPkLock when a flow finishes or is cancelled.
	 */
	private native static void GetNetPkUidAndPsw(byte[] param);
	private native static int GetNetPkLock();
	private native static void SetNetPkLock(int netpk_lock);
	private native static int GetUserIsRegister();
	private native static void SetNetPkUidAndPsw(int uid, int psw);
	private native static int GetNetPkNeed();
	private native static void SetNetPkNeed(int netpk_need);
	private native static int GetNetPkNotifyIgnore();
	private native static void SetNetPkNotifyIgnore(int net_notify_fit_version);
	private native static void InitNetPkLimit(int limit_time, int time_interval, int date);
	private native static String GetMobile();	
	private native static String GetNick();
	private native static void SetNickAndMobile(String nick, String mobile, boolean have_nick, boolean have_mobile);
	private native static void GotoTheMatch(int match_action);
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static WellaVanNetPkServer getInstance()
	{
		if(mJNetPkServer == null)
		{
			mJNetPkServer = new WellaVanNetPkServer();
		}
		return mJNetPkServer;
	}
	
	/**
	 * These getters return the values parsed last by parseNetPkInfo, or the built-in defaults
	 * until a match-info reply arrives.
	 */
	public String getMatchRule()
	{
		return mJNetPkMatchRule;
	}
	
	public String getMatchNotify()
	{
		return mJNetPkMatchNotify;
	}
	
	public String getMatchName()
	{
		return mJNetPkMatchName;
	}
	
	public String getMatchUrl()
	{
		return mJNetPkMatchUrl;
	}
	
	public String getMatchSubName()
	{
		return mJNetPkMatchSubName;
	}
	
	public String getMatchStartTime()
	{
		return mJNetPkMatchStartTime;
	}
	
	public String getMatchEndTime()
	{
		return mJNetPkMatchEndTime;
	}
	
	public String getMatchPrize()
	{
		return mJNetPkMatchPrize;
	}
	
	public String getMatchBPrize()
	{
		return mJNetPkMatchBPrize;
	}
	
	/**
	 * Shows the score report built from a comma-separated string. For example, "3,120,100,90" puts
	 * 120 as the current score, fills upload rows 1 and 2 with 100 and 90, and hides rows 3 to 7.
	 * It also stores 120 in mJNetPkUserScore for the upload dialogs.
	 */
	public void GotoTheReport(String extra_data)
	{		
		String[] str;
		str = extra_data.split(",");
		// str[0] is the count of values that follow. Each threshold below reads the field at that
		// index, so the string needs at least count+1 comma-separated parts, and str[0] must be an
		// integer or parseInt throws.
		int i = Integer.parseInt(str[0]);
		WellaVanNotifyDialog.Builder build = new WellaVanNotifyDialog.Builder(mJNetPkActivity);
		build.setTitle(mJNetPkActivity.getString(R.string.jt_report_name));		
		
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_score, null);
		if(i >= 1)
		{
			((TextView) layout.findViewById(R.id.jt_cur_score)).setText(str[1]);
			mJNetPkUserScore = str[1];
		}		
		if(i >= 2)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv1)).setText(str[2]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl1)).setVisibility(View.GONE);
		}
		if(i >= 3)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv2)).setText(str[3]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl2)).setVisibility(View.GONE);
		}
		if(i >= 4)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv3)).setText(str[4]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl3)).setVisibility(View.GONE);
		}
		if(i >= 5)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv4)).setText(str[5]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl4)).setVisibility(View.GONE);
		}
		if(i >= 6)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv5)).setText(str[6]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl5)).setVisibility(View.GONE);
		}
		if(i >= 7)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv6)).setText(str[7]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl6)).setVisibility(View.GONE);
		}
		if(i >= 8)
		{
			((TextView) layout.findViewById(R.id.jt_upload_score_tv7)).setText(str[8]);
		}
		else
		{
			((RelativeLayout) layout.findViewById(R.id.jt_upload_score_rl7)).setVisibility(View.GONE);
		}
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		// Both buttons end the report, call GotoTheMatch with different codes (1 to go on, 2 to
		// close) and set the native lock to 0.
		build.setConfirmButton(R.drawable.jt_next_step, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			GotoTheMatch(NETPK_GOTO_DATA_1);
			SetNetPkLock(0);
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GotoTheMatch(NETPK_GOTO_DATA_2);
				SetNetPkLock(0);
			}
		});
		WellaVanNotifyDialog CloseDialog = build.create();
		// Returning true for the back key consumes it, so the dialog can only be left through its
		// two buttons, which always set the lock back to 0.
		CloseDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});		
		CloseDialog.show();
	}
	
	public void clear()
	{
		
	}
	
	/**
	 * Accepts exactly 11 digits that start with 13, 14, 15 or 18. For example, an 11-digit string
	 * starting with 15 matches, while one starting with 16, or a 10-digit string, does not.
	 */
	private boolean isMobileNumber(String mobile)
	{
		boolean is_mobile = false;
		String pattern = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9]))\\d{8}$";
		if (mobile != null && mobile != "")
		{
			is_mobile = Pattern.compile(pattern).matcher(mobile).matches();
		}
		return is_mobile;
	}
	
	/**
	 * Accepts 1 to 8 characters, each an ASCII letter, a digit or a CJK ideograph in U+4E00 to
	 * U+9FA5. Because '&' is rejected, a valid nick cannot break the '&'-joined parameter string
	 * that the modify flow builds.
	 */
	private boolean isNickRational(String nick)
	{
		boolean is_rational = false;
		String pattern = "^[a-zA-Z0-9\u4e00-\u9fa5]{1,8}$";
		if (nick != null && nick != "")
		{
			is_rational = Pattern.compile(pattern).matcher(nick).matches();
		}
		return is_rational;
	}
	
	/**
	 * Looks up a drawable by field name on R.drawable through reflection. Any failure, such as a
	 * missing field, gives R.drawable.unknow.
	 */
	private int getDrawableId(String ResourceName)
	{
		Class drawable = R.drawable.class;		
		int DrawableId = R.drawable.unknow;
        try
        {  
        	Field field = drawable.getField(ResourceName);  
        	// The fields of R.drawable are static, so the instance passed to getInt only satisfies
        	// the reflection call.
        	DrawableId = field.getInt(new R.drawable());  
        } 
        catch(Exception e)
        {
        	return R.drawable.unknow;
        }       
        return DrawableId;
	}
	
	/**
	 * Splits the match-info payload on '▤' into fields in a fixed order: name, notify text, rule,
	 * start time, end time, prize, sub name, notify version, grand prize and limit data. Only the
	 * fields that are present overwrite their members.
	 */
	private void parseNetPkInfo(String ResultContent)
	{
		String content[] = ResultContent.split("▤");
		if(content.length >= 1)
		{
			mJNetPkMatchName = content[0];
		}
		if(content.length >= 2)
		{
			mJNetPkMatchNotify = content[1];
		}
		if(content.length >= 3)
		{
			mJNetPkMatchRule = content[2];
		}
		if(content.length >= 4)
		{
			mJNetPkMatchStartTime = content[3];
		}
		if(content.length >= 5)
		{
			mJNetPkMatchEndTime = content[4];
		}
		if(content.length >= 6)
		{
			mJNetPkMatchPrize = content[5];
		}
		if(content.length >= 7)
		{
			mJNetPkMatchSubName = content[6];
		}
		if(content.length >= 8)
		{
			// The notify version must be an integer; Integer.parseInt throws on anything else.
			mJNetPkNotifyIgnore = Integer.parseInt(content[7]);
		}
		if(content.length >= 9)
		{
			mJNetPkMatchBPrize = content[8];
		}
		if(content.length >= 10)
		{
			// Only the text before the first space is used, split on '-'. For example, "30-5-20
			// extra" passes 30, 5 and 20 to InitNetPkLimit, and that token needs at least three
			// numeric parts.
			String netpk_limit[] = content[9].split(" ");
			String limit_temp[] = netpk_limit[0].split("-");
			InitNetPkLimit(Integer.parseInt(limit_temp[0]), Integer.parseInt(limit_temp[1]), Integer.parseInt(limit_temp[2]));
		}					
	}
	
	/**
	 * Parses a rank reply of the form status▨startRank▨entries. Entries are separated by '▧' and
	 * their fields by '▤'. Each entry is added to the user list when rank_type is 0 and to the top
	 * list otherwise.
	 */
	private void parseRankData(String ResultContent, int rank_type)
	{
		String content[] = ResultContent.split("▨");
		// content[1] is the rank of the first entry, and later entries count up from it.
		int rank_start = Integer.parseInt(content[1]);
		String data[] = content[2].split("▧");
		for(int i = 0; i < data.length; i++)
		{			
			String content_data[] = data[i].split("▤");
			// An entry needs at least two fields and a non-empty user id, otherwise it is skipped.
			// A skipped entry still uses up one rank number because rank comes from i.
			if(content_data.length >= 2 && content_data[0].length() > 0)
			{
				List<String> args = null;
				String user_id = "", nick = "", rank_show_id = "",
					   level = "", score = "", rank = "";
				// Fields from index 5 onward are collected as extra arguments; with five or fewer
				// fields args stays null.
				if(content_data.length > 5)
				{
					args = new ArrayList<String>();
					for(int k = 5; k < content_data.length; k++)
					{
						args.add(content_data[k]);
					}
				}				
				if(content_data.length >= 1)
				{
					user_id = content_data[0];
				}
				if(content_data.length >= 2)
				{					
					nick = content_data[1];
				}
				if(content_data.length >= 3)
				{			
					rank_show_id = content_data[2];
				}
				if(content_data.length >= 4)
				{		
					level = content_data[3];					
				}
				// A missing or "0" level is shown as level 1, and the value is stored with an
				// "lv." prefix.
				if(level.equals("") || level.equals("0"))
				{
					level = "1";
				}
				if(content_data.length >= 5)
				{		
					score = content_data[4];					
				}
				// For example, with a start rank of 10 the third entry (i = 2) gets rank "12".
				rank = "" + (rank_start + i);
				if(rank_type == 0)
				{
					WellaVanNetPkEntryManager.getInstance().addUserRank(user_id, rank, score, "lv." + level, rank_show_id, nick, args);
				}
				else
				{
					WellaVanNetPkEntryManager.getInstance().addTopRank(user_id, rank, score, "lv." + level, rank_show_id, nick, args);					
				}			
			}
		}
	}
	
	/**
	 * Rebuilds the user (0) or top (1) list view from the manager's entries. It inflates one row
	 * per entry, marks the player's own row, and schedules a scroll to it.
	 */
	private void appendToRankList(int rank_type)
	{
		List<WellaVanNetPkEntry> MatchDataList;
		LinearLayout MatchDataListView;
		if(rank_type == 0)
		{
			MatchDataList = WellaVanNetPkEntryManager.getInstance().getUserRankList();
			MatchDataListView = mJNetPkListViewUser;			
		}
		else
		{
			MatchDataList = WellaVanNetPkEntryManager.getInstance().getTopRankList();
			MatchDataListView = mJNetPkListViewTop;		
		}
		
		// Removing the old rows first lets repeated calls rebuild the list instead of appending
		// duplicates.
		MatchDataListView.removeAllViews();
		MatchDataListView.setOrientation(LinearLayout.VERTICAL);
		View[] MatchDataListViewItem = null;
			
		// The player's id is the text before the first '&' of the native uid&psw buffer; it is
		// compared with each entry's user id.
		byte str[] = new byte[256];
		GetNetPkUidAndPsw(str); 
		String temp_id = new String(str);
		String self_uid = temp_id.split("&")[0];																			
		if(MatchDataList != null)
		{										
			MatchDataListViewItem = new View[ MatchDataList.size() ];				
			for(int i = 0; i < MatchDataList.size(); i++)
			{							
				if(rank_type == 0)
				{
					MatchDataListViewItem[i] = View.inflate(mJNetPkActivity, R.layout.jt_listview_item_nonchess, null); 								
					MatchDataListViewItem[i].setId(i);	
				}
				else
				{
					MatchDataListViewItem[i] = View.inflate(mJNetPkActivity, R.layout.jt_listview_item_top_nonchess, null); 								
					MatchDataListViewItem[i].setId(i);
				}
											
				TextView txtRankNum = ((TextView) MatchDataListViewItem[i].findViewById(R.id.jt_txtRankNum));
				txtRankNum.setText(MatchDataList.get(i).mRank);
				
				TextView txtnickname = ((TextView) MatchDataListViewItem[i].findViewById(R.id.jt_txtNickname));
				if(MatchDataList.get(i).mNick.equals(""))
				{					
					txtnickname.setText(mJNetPkActivity.getString(R.string.jt_nickname_none));					
				}
				else
				{
					txtnickname.setText(MatchDataList.get(i).mNick);
				}
				
				TextView txtLevel = ((TextView) MatchDataListViewItem[i].findViewById(R.id.jt_txtLevel));
				if(MatchDataList.get(i).mLevel != null && !MatchDataList.get(i).mLevel.equals(""))
				{
					txtLevel.setText(MatchDataList.get(i).mLevel);
				}
				else
				{
					txtLevel.setText("lv.1");
				}
								
				TextView txtBests = (TextView) MatchDataListViewItem[i].findViewById(R.id.jt_txtBests);				
				txtBests.setText(MatchDataList.get(i).mScore);
				
				ImageView imvShow = (ImageView) MatchDataListViewItem[i].findViewById(R.id.jt_imgShow);
				if(MatchDataList.get(i).mShow != null && !MatchDataList.get(i).mShow.equals(""))
				{
					// The show id is numbered from 0 while the drawables are numbered from 1. For
					// example, show "0" selects jt_rank_show1, and a missing drawable falls back
					// to unknow through getDrawableId.
					String rank_show = "jt_rank_show" + (Integer.parseInt(MatchDataList.get(i).mShow) + 1);		
					imvShow.setImageResource(getDrawableId(rank_show));
				}
				else
				{
					imvShow.setImageResource(R.drawable.unknow);
				}
				
				// Only the top list decorates ranks "1", "2" and "3" with cup and background
				// drawables; other ranks keep the layout's defaults.
				if(rank_type == 1)
				{
					ImageView imgCupReflection = (ImageView) MatchDataListViewItem[i].findViewById(R.id.jt_topImgCupDuplication);				
					ImageView imgCup = (ImageView) MatchDataListViewItem[i].findViewById(R.id.jt_topImgCup);
					if(MatchDataList.get(i).mRank.equals("1"))
					{
						imgCupReflection.setBackgroundResource(R.drawable.jt_cup_first);
						imgCup.setBackgroundResource(R.drawable.jt_cup_first);
						txtRankNum.setBackgroundResource(R.drawable.jt_rank_bg_first);
					}
					else if(MatchDataList.get(i).mRank.equals("2"))
					{
						imgCupReflection.setBackgroundResource(R.drawable.jt_cup_second);
						imgCup.setBackgroundResource(R.drawable.jt_cup_second);
						txtRankNum.setBackgroundResource(R.drawable.jt_rank_bg_second);
					}
					else if(MatchDataList.get(i).mRank.equals("3"))
					{
						imgCupReflection.setBackgroundResource(R.drawable.jt_cup_third);
						imgCup.setBackgroundResource(R.drawable.jt_cup_third);
						txtRankNum.setBackgroundResource(R.drawable.jt_rank_bg_third);
					}					
				}
				
				// Only the user list highlights the player's row. The last matching row wins as
				// mJNetPkUserRankIndex.
				if(MatchDataList.get(i).mUserId.equals(self_uid) && rank_type == 0)
				{
					MatchDataListViewItem[i].setBackgroundResource(R.drawable.jt_rank_list_item_selected);
					mJNetPkUserRankIndex = i;
				}				
								
				MatchDataListView.addView(MatchDataListViewItem[i]);
			}
			
			if(rank_type == 0 && mJNetPkScrollViewUser != null)
			{
				// The scroll is delayed by 25 ms so the newly added rows have been measured before
				// scrollToUserRank reads their heights.
				new Handler().postDelayed(scrollToUserRank, 25);
			}
		}
	}
	
	// Scrolls the user rank list so the player's own row is centred
	private Runnable scrollToUserRank = new Runnable() {		
		// Row height is the list's measured height divided by the entry count in integer math. For
		// example, 1000 px over 20 rows gives 50; index 9 centres at 50 × 9.5 = 475, minus half of
		// a 300 px viewport gives 325. The result is then clamped to the range 0 to 1000 − 300 =
		// 700.
		public void run()
		{
			if(WellaVanNetPkEntryManager.getInstance().getUserRankList().size() > 0)
			{
				int ScrollH = (int) (mJNetPkListViewUser.getMeasuredHeight() / WellaVanNetPkEntryManager.getInstance().getUserRankList().size() * (mJNetPkUserRankIndex + 0.5f)) - mJNetPkScrollViewUser.getHeight() / 2;
				if(ScrollH < 0)
				{
					ScrollH = 0;
				}
				if(ScrollH > mJNetPkListViewUser.getMeasuredHeight() - mJNetPkScrollViewUser.getHeight())
				{
					ScrollH = mJNetPkListViewUser.getMeasuredHeight() - mJNetPkScrollViewUser.getHeight();
				}
				mJNetPkScrollViewUser.scrollTo(0, ScrollH);
			}			
		}
	};
	
	/**
	 * Builds the rank screen over the activity's decor view, wires its close, account and tab
	 * controls, fills the rules tab and header, then shows the progress dialog and requests the
	 * user ranking.
	 */
	private void GotoTheRank()
	{	
		// Clearing both lists makes each tab fetch again the first time it is opened on this
		// screen.
		WellaVanNetPkEntryManager.getInstance().resetAllList();				
		viewJNetPkRank = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_main_nonchess, null);
		mJNetPkViewGroup.addView(viewJNetPkRank);
		btnJNetPkRankClose = (Button) viewJNetPkRank.findViewById(R.id.jt_btnClose);
		btnJNetPkRankClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{	
				// Closing removes the overlay and sets the lock to 0. The cached lists stay until
				// the next GotoTheRank resets them.
				mJNetPkViewGroup.removeView(viewJNetPkRank);
				viewJNetPkRank = null;		
				SetNetPkLock(0);
			}
		});
		
		btnJNetPkRankModify = (Button) viewJNetPkRank.findViewById(R.id.jt_btnAccountSet);
		btnJNetPkRankModify.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{	
				popModifyDialog();
			}
		});
		
		imvJNetPkMyRank = (ImageView) viewJNetPkRank.findViewById(R.id.jt_img_MyRank);
		imvJNetPkMyRank.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				imvJNetPkMyRank.setBackgroundResource(R.drawable.jt_btn_tab_selected);
				imvJNetPkTopRank.setBackgroundResource(R.drawable.jt_btn_tab_normal);
				imvJNetPkRule.setBackgroundResource(R.drawable.jt_btn_tab_normal);
				// A tab fetches only when its list is still empty; after that, switching tabs just
				// changes which scroll view is visible.
				if(WellaVanNetPkEntryManager.getInstance().getUserRankList().size() <= 0)
				{
					if(mJNetPkNotifyWaiting == null)
					{
						mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_download_waiting));
					}
					byte str[] = new byte[256];
					GetNetPkUidAndPsw(str); 
					// trim drops the trailing zero bytes of the 256-byte buffer before the handler
					// splits the text on '&'.
					doNetPKAction(new String(str).trim(), Integer.parseInt(NETPK_SERVER_ACTION_RANK_USER));
				}
				mJNetPkScrollViewRule.setVisibility(View.GONE);
				mJNetPkScrollViewUser.setVisibility(View.VISIBLE);
				mJNetPkScrollViewTop.setVisibility(View.GONE);				
			}
		});
		
		imvJNetPkTopRank = (ImageView) viewJNetPkRank.findViewById(R.id.jt_img_TopRank);
		imvJNetPkTopRank.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				imvJNetPkMyRank.setBackgroundResource(R.drawable.jt_btn_tab_normal);
				imvJNetPkTopRank.setBackgroundResource(R.drawable.jt_btn_tab_selected);
				imvJNetPkRule.setBackgroundResource(R.drawable.jt_btn_tab_normal);	
				if(WellaVanNetPkEntryManager.getInstance().getTopRankList().size() <= 0)
				{
					if(mJNetPkNotifyWaiting == null)
					{
						mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_download_waiting));
					}
					byte str[] = new byte[256];
					GetNetPkUidAndPsw(str); 
					doNetPKAction(new String(str).trim(), Integer.parseInt(NETPK_SERVER_ACTION_RANK_TOP));
				}
				mJNetPkScrollViewRule.setVisibility(View.GONE);
				mJNetPkScrollViewUser.setVisibility(View.GONE);
				mJNetPkScrollViewTop.setVisibility(View.VISIBLE);	
			}
		});
		
		imvJNetPkRule = (ImageView) viewJNetPkRank.findViewById(R.id.jt_img_Rules);
		imvJNetPkRule.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				imvJNetPkMyRank.setBackgroundResource(R.drawable.jt_btn_tab_normal);
				imvJNetPkTopRank.setBackgroundResource(R.drawable.jt_btn_tab_normal);
				imvJNetPkRule.setBackgroundResource(R.drawable.jt_btn_tab_selected);	
				mJNetPkScrollViewRule.setVisibility(View.VISIBLE);
				mJNetPkScrollViewUser.setVisibility(View.GONE);
				mJNetPkScrollViewTop.setVisibility(View.GONE);
			}
		});
		
		mJNetPkListViewRule = (LinearLayout)(viewJNetPkRank.findViewById(R.id.jt_rank_content_layout_rule));
		View childView = View.inflate(mJNetPkActivity, R.layout.jt_rank_view_rules, null);
		// A NEED value of AUTO_VERSION (7) or NONE (4) means no match is shown, so the rules and
		// awards text come from the built-in strings instead of the server fields.
		if(GetNetPkNeed() == Integer.parseInt(NETPK_SERVER_RETURN_AUTO_VERSION) || GetNetPkNeed() == Integer.parseInt(NETPK_SERVER_RETURN_NONE))
		{
			((TextView)(childView.findViewById(R.id.jt_rank_rules_text))).setText(mJNetPkActivity.getString(R.string.jt_non_match_rule));
			((TextView)(childView.findViewById(R.id.jt_rank_award_text))).setText(mJNetPkActivity.getString(R.string.jt_non_match_awards));
		}
		else
		{
			((TextView)(childView.findViewById(R.id.jt_rank_rules_text))).setText(getMatchRule());
			((TextView)(childView.findViewById(R.id.jt_rank_award_text))).setText(getMatchPrize()); 
		}		
		mJNetPkListViewRule.addView( childView ); 
		
		// The tab listeners above use these views, which is safe only because clicks arrive after
		// this method has assigned them.
		mJNetPkListViewUser = (LinearLayout)(viewJNetPkRank.findViewById(R.id.jt_rank_content_layout_user));
	    mJNetPkListViewTop = (LinearLayout)(viewJNetPkRank.findViewById(R.id.jt_rank_content_layout_top));
	    mJNetPkScrollViewUser = (ScrollView)(viewJNetPkRank.findViewById(R.id.jt_rank_sv_user));
	    mJNetPkScrollViewTop = (ScrollView)(viewJNetPkRank.findViewById(R.id.jt_rank_sv_top));
	    mJNetPkScrollViewRule = (ScrollView)(viewJNetPkRank.findViewById(R.id.jt_rank_sv_rule));
	    
	    mJNetPkScrollViewRule.setVisibility(View.GONE);
		mJNetPkScrollViewUser.setVisibility(View.VISIBLE);
		mJNetPkScrollViewTop.setVisibility(View.GONE);
	    
	    // Called right after the lists are reset, so here it only updates the header name; the
	    // list rows are refreshed when nicks change later.
	    setUserNick2Face(GetNick());
	    if(GetNetPkNeed() == Integer.parseInt(NETPK_SERVER_RETURN_AUTO_VERSION) || GetNetPkNeed() == Integer.parseInt(NETPK_SERVER_RETURN_NONE))
	    {
	    	setMatchName2Face(mJNetPkActivity.getString(R.string.jt_non_match_name));
			setMatchBPrize2Face(mJNetPkActivity.getString(R.string.jt_non_award));
			setMatchImage(R.drawable.jt_my_competition_icon_rank);
	    }
	    else
	    {
	    	setMatchName2Face(getMatchName());
			setMatchBPrize2Face(getMatchBPrize());
			setMatchImage(R.drawable.jt_my_competition_icon);
	    }
		// Activity.findViewById searches the window's decor view, which now contains the rank
		// overlay, so this finds the cup background inside the inflated screen.
		ImageView CupBGView = (ImageView) (mJNetPkActivity.findViewById(R.id.jt_competition_cup_bg));
		AnimationSet CupBG_Animation = (AnimationSet) AnimationUtils.loadAnimation(mJNetPkActivity, R.anim.jt_sdk_main_circle_zhuan);
		CupBG_Animation.setInterpolator(new LinearInterpolator());	
		CupBGView.startAnimation(CupBG_Animation);
		if(mJNetPkNotifyWaiting == null)
		{
			mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_download_waiting));
		}
		byte str[] = new byte[256];
		GetNetPkUidAndPsw(str); 
		doNetPKAction(new String(str).trim(), Integer.parseInt(NETPK_SERVER_ACTION_RANK_USER));
	}
	
	/**
	 * Opens the account dialog prefilled with the native nick and mobile. Confirm validates the
	 * input and posts a MODIFY action; on invalid input it only sends MODIFY_PARAM_FAILED and
	 * leaves the dialog open.
	 */
	private void popModifyDialog()
	{				
		WellaVanDialog.Builder build = new WellaVanDialog.Builder(mJNetPkActivity);
		build.setTitle(R.string.jt_modify_title);
		
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_account, null);
		edtJNetPkNick = (EditText) layout.findViewById(R.id.jt_username_edit);
		String nick = GetNick();
		edtJNetPkNick.setText(nick);
		edtJNetPkMobile = (EditText) layout.findViewById(R.id.jt_mobile_edit);
		String mobile = GetMobile();
		edtJNetPkMobile.setText(mobile);
		((TextView) layout.findViewById(R.id.jt_dialog_msg_hint_modify)).setText(R.string.jt_modify_notify);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		build.setConfirmButton(R.drawable.jt_confirm_modify, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			byte str[] = new byte[256];
			GetNetPkUidAndPsw(str); 
			String temp_id = new String(str).trim();
			String id_psw[] = temp_id.split("&");
			String mobile = edtJNetPkMobile.getText().toString();
			String nick = edtJNetPkNick.getText().toString();
			// For example, "12&34&&newnick" carries an empty mobile. With an empty nick the
			// trailing empty field is dropped by split, and the handler then defaults nick to "".
			String input_data = id_psw[0] + "&" + id_psw[1] + "&" + mobile + "&" + nick;
			if(mobile.equals("") && nick.equals(""))//没有任何输入
			{
				Message msg = new Message();
				msg.what = NETPK_MSG_MODIFY_PARAM_FAILED;
				mJNetPkHandler.sendMessage(msg);	
			}
			else if(!mobile.equals("") && !isMobileNumber(mobile))//如果不是合法手机号，不通过
			{
				Message msg = new Message();
				msg.what = NETPK_MSG_MODIFY_PARAM_FAILED;
				mJNetPkHandler.sendMessage(msg);
			}
			else if(!nick.equals("") && !isNickRational(nick))//如果不是合法昵称，不通过
			{
				Message msg = new Message();
				msg.what = NETPK_MSG_MODIFY_PARAM_FAILED;
				mJNetPkHandler.sendMessage(msg);
			}
			else
			{
				// The action is posted first and runs after this click returns, so showing the
				// progress dialog here still comes before the request is sent.
				doNetPKAction(input_data, Integer.parseInt(NETPK_SERVER_ACTION_MODIFY));
				if(mJNetPkNotifyWaiting == null)
				{
					mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_modify_loading));
				}
			}
		}
		});
		build.setIgnoreButton(R.drawable.jt_ignore_txt, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// Kept in a field so that a successful modify reply can dismiss it.
		mJNetPkDialog = build.create();
		mJNetPkDialog.show();
	}
	
	/**
	 * Shows the match notice with a "don't show again" toggle. Start calls GotoTheMatch(0), while
	 * ignore and close only set the lock to 0.
	 */
	private void popNotifyDialog()
	{
		WellaVanNotifyDialog.Builder build = new WellaVanNotifyDialog.Builder(mJNetPkActivity);
		build.setTitle(getMatchName());		
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_home, null);
		((TextView)(layout.findViewById(R.id.jt_TxtCompetitionSubTitle))).setText(getMatchSubName());
		((TextView)(layout.findViewById(R.id.jt_TxtCompetitionDesc))).setText(getMatchNotify());
		Button btnIgnoreTip = (Button)(layout.findViewById(R.id.jt_BtnIgnoreTip));
		Drawable drawableLeft = mJNetPkActivity.getResources().getDrawable(R.drawable.jt_xuankuang_normal);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		btnIgnoreTip.setCompoundDrawables(drawableLeft, null, null, null);
		btnIgnoreTip.setOnClickListener(new OnClickListener() {
			public void onClick(View btn)
			{				
				// The toggle stores either the current notify version or one less. For example,
				// with a server version of 5, ticking stores 5 so isNetPk stops showing the
				// dialog, and unticking stores 4 so it shows again.
				if(GetNetPkNotifyIgnore() != mJNetPkNotifyIgnore)
				{
					Drawable drawableLeft = mJNetPkActivity.getResources().getDrawable(R.drawable.jt_xuankuang_selected);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					((Button)btn).setCompoundDrawables(drawableLeft, null, null, null);
					SetNetPkNotifyIgnore(mJNetPkNotifyIgnore);					
				}
				else
				{
					Drawable drawableLeft = mJNetPkActivity.getResources().getDrawable(R.drawable.jt_xuankuang_normal);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					((Button)btn).setCompoundDrawables(drawableLeft, null, null, null);
					SetNetPkNotifyIgnore(mJNetPkNotifyIgnore - 1);					
				}				
			}
		});
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		build.setConfirmButton(R.drawable.jt_start_game, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			GotoTheMatch(NETPK_GOTO_DATA_0);	
			SetNetPkLock(0);
		}
		});
		build.setIgnoreButton(R.drawable.jt_ignore_txt, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();	
			SetNetPkLock(0);
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				SetNetPkLock(0);
			}
		});		
		WellaVanNotifyDialog NotifyDialog = build.create();
		NotifyDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});	
		NotifyDialog.show();
	}
	
	/**
	 * These header setters do nothing unless the rank screen is currently inflated.
	 */
	private void setMatchName2Face(String name)
	{
		if(viewJNetPkRank != null)
		{
			TextView txtCompetitionTitle = (TextView) viewJNetPkRank.findViewById(R.id.jt_txtCompetitionTitle);
			txtCompetitionTitle.setText(name);
		}		
	}
	
	private void setMatchBPrize2Face(String name)
	{
		if(viewJNetPkRank != null)
		{
			TextView txtAward = (TextView) viewJNetPkRank.findViewById(R.id.jt_txtAward);
			txtAward.setText(name);
		}		
	}
	
	private void setMatchImage(int resource_id)
	{
		if(viewJNetPkRank != null)
		{
			ImageView myCompetitionTitle = (ImageView) viewJNetPkRank.findViewById(R.id.jt_myCompetitionTitle);
			myCompetitionTitle.setImageResource(resource_id);
		}		
	}
	
	/**
	 * Shows the nick in the header, with a placeholder when it is empty, and writes it into every
	 * entry of both lists whose user id matches the player. It also updates the row view at the
	 * last matching index.
	 */
	private void setUserNick2Face(String name)
	{
		if(viewJNetPkRank != null)
		{
			if(name == null || name.equals(""))
			{				
				name = mJNetPkActivity.getString(R.string.jt_nickname_none);
			}		
			TextView txtUserName = (TextView) viewJNetPkRank.findViewById(R.id.jt_txtUserName);
			txtUserName.setText(name);
			
			byte str[] = new byte[256];
			GetNetPkUidAndPsw(str); 
			String temp_id = new String(str);
			String self_uid = temp_id.split("&")[0];
			
			int rank_index = -1;//修改排名里面的名称
			for(int i = 0; i < WellaVanNetPkEntryManager.getInstance().getUserRankList().size(); i++)
			{
				if(WellaVanNetPkEntryManager.getInstance().getUserRankList().get(i).mUserId.equals(self_uid))
				{
					WellaVanNetPkEntryManager.getInstance().getUserRankList().get(i).mNick = name;
					rank_index = i;
				}
			}			
			if(mJNetPkListViewUser != null && rank_index != -1)
			{
				// The child index equals the list index because appendToRankList adds rows in list
				// order.
				View layout = mJNetPkListViewUser.getChildAt(rank_index);
				if(layout != null)
				{
					TextView txtNickname = (TextView) layout.findViewById(R.id.jt_txtNickname);
					txtNickname.setText(name);
				}
			}
			rank_index = -1;//修改排行榜里面的名称
			for(int i = 0; i < WellaVanNetPkEntryManager.getInstance().getTopRankList().size(); i++)
			{
				if(WellaVanNetPkEntryManager.getInstance().getTopRankList().get(i).mUserId.equals(self_uid))
				{
					WellaVanNetPkEntryManager.getInstance().getTopRankList().get(i).mNick = name;
					rank_index = i;
				}
			}
			if(mJNetPkListViewTop != null && rank_index != -1)
			{
				// The top list is built in list order as well, so the same index finds the row
				// view.
				View layout = mJNetPkListViewTop.getChildAt(rank_index);
				if(layout != null)
				{
					TextView txtNickname = (TextView) layout.findViewById(R.id.jt_txtNickname);
					txtNickname.setText(name);
				}
			}		
		}	
	}
	
	/**
	 * Requests a new account. On success it stores the returned id and password natively and
	 * continues according to mJNetPkRegisterGoto; on failure its handling also depends on that
	 * field.
	 */
	private void register(String nick)
	{		
		String nick_temp = "";
		if (nick != null && nick != "")
		{
			nick_temp = nick;
		}
		// For example, the result is base + "action=1&nick=" with the nick URL-encoded as UTF-8;
		// an empty nick gives "&nick=".
		String url_base = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_REGISTER;
		StringBuffer url = new StringBuffer(url_base);
		try
		{
			url.append("&nick=").append(URLEncoder.encode(nick_temp, "utf-8"));
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		String real_url = url.toString();		
		StringRequest request = new StringRequest(real_url, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				// A successful reply looks like 1▨uid▨psw, and both uid and psw must parse as
				// ints.
				if ( response != null && response != "" && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK) )
				{					
					mg.what = NETPK_MSG_REGISTER_SUCCESS;
					mg.obj = response;
					String uid_psw[] = response.split("▨");
					SetNetPkUidAndPsw(Integer.parseInt(uid_psw[1]),Integer.parseInt(uid_psw[2]));
					if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_0)
					{
						GotoTheMatch(NETPK_GOTO_DATA_0);
						SetNetPkLock(0);
						if(mJNetPkNotifyWaiting != null)
						{
							mJNetPkNotifyWaiting.dismiss();
							mJNetPkNotifyWaiting = null;
						}
					}
					else if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_1)
					{
						if(GetNetPkNeed() != Integer.parseInt(NETPK_SERVER_RETURN_ERROR))
						{
							if(mJNetPkNotifyWaiting != null)
							{
								mJNetPkNotifyWaiting.dismiss();
								mJNetPkNotifyWaiting = null;
							}
							// The rank screen opens only when match info is known. A NEED of ERROR
							// (0) first fetches it through getMatchInfo.
							GotoTheRank();	
						}
						else
						{
							// Volley delivers the reply on a later pass of the main looper, so
							// setting the continuation after the call still precedes its callback.
							getMatchInfo();	
							mJNetPkGetInfoGoto = NETPK_GOTO_DATA_0;							
						}
					}
					else if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_2)
					{
						// This branch leaves the progress dialog open and the lock unchanged.
						GotoTheMatch(NETPK_GOTO_DATA_1);
					}
					else if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_3)
					{
						if(mJNetPkNotifyWaiting != null)
						{
							mJNetPkNotifyWaiting.dismiss();
							mJNetPkNotifyWaiting = null;
						}
						SetNetPkLock(0);
						GotoTheMatch(NETPK_GOTO_DATA_4);
					}
					// The success message, carrying the raw reply, is sent whichever continuation
					// ran.
					mJNetPkHandler.sendMessage(mg);
				}
				else
				{					
					// In the upload continuation a failed register shows the upload error dialog
					// instead of sending REGISTER_FAILED.
					if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_2)
					{
						if(mJNetPkNotifyWaiting != null)
						{
							mJNetPkNotifyWaiting.dismiss();
							mJNetPkNotifyWaiting = null;
						}
						showUploadError();
					}
					else
					{
						mg.what = NETPK_MSG_REGISTER_FAILED;
						SetNetPkLock(0);
						if(mJNetPkNotifyWaiting != null)
						{
							mJNetPkNotifyWaiting.dismiss();
							mJNetPkNotifyWaiting = null;
						}
						mJNetPkHandler.sendMessage(mg);
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network errors follow the same split. A rank continuation reports
				// GOTO_RANK_FAILED; other cases report REGISTER_FAILED and set the lock to 0.
				if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_2)
				{
					if(mJNetPkNotifyWaiting != null)
					{
						mJNetPkNotifyWaiting.dismiss();
						mJNetPkNotifyWaiting = null;
					}
					showUploadError();
				}
				else
				{										
					Message mg = new Message();
					if(mJNetPkRegisterGoto == NETPK_GOTO_DATA_1)
					{
						mg.what = NETPK_MSG_GOTO_RANK_FAILED;
					}
					else
					{
						mg.what = NETPK_MSG_REGISTER_FAILED;
					}
					mJNetPkHandler.sendMessage(mg);	
					if(mJNetPkNotifyWaiting != null)
					{
						mJNetPkNotifyWaiting.dismiss();
						mJNetPkNotifyWaiting = null;
					}
					SetNetPkLock(0);
				}				
			}
		});
		// Every request shares one policy: a 10 s first timeout and one retry. The retry timeout
		// grows to 20 s with backoff multiplier 1.
		request.setRetryPolicy(mJNetPkRetryPolicy);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Sends changed account details. The id and password always go in the URL, while the mobile
	 * and the URL-encoded nick are added only when non-empty.
	 */
	private void modify(String id, String p, String mobile, String nick)
	{
		String mobile_temp = "";
		if(mobile != null && mobile != "")
		{
			mobile_temp = mobile;
		}
		String nick_temp = "";
		if(nick != null && nick != "")
		{
			nick_temp = nick;
		}
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_MODIFY + "&id=" + id + "&p=" + p;
		// The mobile is added unencoded; popModifyDialog only lets digit-only numbers through.
		if(!mobile_temp.equals(""))
		{
			url_temp = url_temp + "&m=" + mobile_temp;
		}
		if(!nick_temp.equals(""))
		{
			StringBuffer url_nick = new StringBuffer(url_temp);
			try
			{
				url_nick.append("&nick=").append(URLEncoder.encode(nick_temp, "utf-8"));
			} 
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			url_temp = url_nick.toString();
		}		
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				// Success here requires the whole reply to be exactly "1", not just its first '▨'
				// field.
				if ( response != null && response != ""  && response.equals(NETPK_SERVER_RETURN_OK) )
				{
					mg.what = NETPK_MSG_MODIFY_SUCCESS;
					// The stored values are read again from the dialog's edit boxes, not from the
					// request parameters.
					String mobile = edtJNetPkMobile.getText().toString();
					String nick = edtJNetPkNick.getText().toString();
					// The two flags tell the native side which of nick and mobile were filled in,
					// so an empty field is flagged as not supplied.
					SetNickAndMobile(nick, mobile, (nick != null && !nick.equals("")), (mobile != null && !mobile.equals("")));
					setUserNick2Face(GetNick());
					mJNetPkDialog.dismiss();
				}
				else
				{					
					mg.what = NETPK_MSG_MODIFY_RESULT_FAILED;
				}
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}	
				mJNetPkHandler.sendMessage(mg);				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				mg.what = NETPK_MSG_MODIFY_RESULT_FAILED;	
				mJNetPkHandler.sendMessage(mg);
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Shows the score that failed to upload. Try calls GotoTheMatch(1) without touching the lock,
	 * while close calls GotoTheMatch(2) and sets the lock to 0; the back key is consumed.
	 */
	private void showUploadError()
	{
		WellaVanNotifyDialog.Builder build = new WellaVanNotifyDialog.Builder(mJNetPkActivity);
		build.setTitle(mJNetPkActivity.getString(R.string.jt_upload_failed_title));		
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_upload_failed, null);
		((TextView) layout.findViewById(R.id.jt_score_this_time)).setText(mJNetPkUserScore);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		build.setConfirmButton(R.drawable.jt_dialog_try, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			GotoTheMatch(NETPK_GOTO_DATA_1);
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				GotoTheMatch(NETPK_GOTO_DATA_2);
				SetNetPkLock(0);
			}
		});
		WellaVanNotifyDialog CloseDialog = build.create();
		CloseDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});		
		CloseDialog.show();
	}
	
	/**
	 * Shown when the score was not a new best. Fields 1 and 2 of the reply fill the best record
	 * and best rank when present.
	 */
	private void showUploadIgnore(String return_value)
	{
		String ignore_return[] = return_value.split("▨");
		WellaVanNotifyDialog.Builder build = new WellaVanNotifyDialog.Builder(mJNetPkActivity);
		build.setTitle(mJNetPkActivity.getString(R.string.jt_upload_ignore_title));		
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_non_best, null);
		((TextView) layout.findViewById(R.id.jt_cur_score)).setText(mJNetPkUserScore);
		if(ignore_return.length >= 2)
		{
			((TextView) layout.findViewById(R.id.jt_best_record)).setText(ignore_return[1]);
		}		
		if(ignore_return.length >= 3)
		{
			((TextView) layout.findViewById(R.id.jt_best_rank)).setText(ignore_return[2]);
		}	
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		build.setConfirmButton(R.drawable.jt_play_again, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			GotoTheMatch(NETPK_GOTO_DATA_3);
			SetNetPkLock(0);
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				GotoTheMatch(NETPK_GOTO_DATA_2);
				SetNetPkLock(0);
			}
		});
		WellaVanNotifyDialog CloseDialog = build.create();
		CloseDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});		
		CloseDialog.show();
	}
	
	/**
	 * Shown for a new record: field 1 is the new rank and field 2 the earlier rank.
	 */
	private void showUploadSuccess(String return_value)
	{
		String success_return[] = return_value.split("▨");
		WellaVanNotifyDialog.Builder build = new WellaVanNotifyDialog.Builder(mJNetPkActivity);
		build.setTitle(mJNetPkActivity.getString(R.string.jt_upload_newrecode_title));
		View layout = null;		
		layout = ((LayoutInflater) mJNetPkActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jt_dialog_layout_breaking_record, null);
		((TextView) layout.findViewById(R.id.jt_cur_score_in_breaking_dialog)).setText(mJNetPkUserScore);
		if(success_return.length >= 2)
		{
			((TextView) layout.findViewById(R.id.jt_cur_rank_in_breaking_dialog)).setText(success_return[1]);
		}
		// The rise is earlier minus new rank. For example, "1▨15▨40" shows rank 15 and a rise of
		// 25 places; both fields must be integers.
		if(success_return.length >= 3)
		{
			((TextView) layout.findViewById(R.id.jt_rank_progress_in_breaking_dialog)).setText("排名提升了" + (Integer.parseInt(success_return[2]) - Integer.parseInt(success_return[1])) + "名");
		}		
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		build.setContentView(layout);
		build.setConfirmButton(R.drawable.jt_play_again, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			GotoTheMatch(NETPK_GOTO_DATA_3);
			SetNetPkLock(0);
		}
		});
		build.setCloseButton(new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				GotoTheMatch(NETPK_GOTO_DATA_2);
				SetNetPkLock(0);
			}
		});
		WellaVanNotifyDialog CloseDialog = build.create();
		CloseDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});		
		CloseDialog.show();
	}
	
	/**
	 * Uploads the score parameters exactly as passed, appended unencoded. It maps the reply status
	 * to a dialog or to a GotoTheMatch(2) exit and sends one message per reply.
	 */
	private void upload(String param)
	{		
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_UPLOAD + "&param=" + param;	
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				// The progress dialog closes before any result dialog opens, so the two never
				// overlap.
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}	
				if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK) )
				{
					mg.what = NETPK_MSG_UPLOAD_SUCCESS;
					mg.obj = response;
					showUploadSuccess(response);
				}
				else if( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_IGNORE) )
				{
					mg.what = NETPK_MSG_UPLOAD_IGNORE;
					mg.obj = response;
					showUploadIgnore(response);
				}
				else if( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OVER) )
				{
					// The OVER, NONE, NON_START and FENGHAO outcomes show no dialog; they exit
					// with GotoTheMatch(2) and set the lock to 0 at once.
					mg.what = NETPK_MSG_UPLOAD_OVER;
					GotoTheMatch(NETPK_GOTO_DATA_2);
					SetNetPkLock(0);
				}				
				else if( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_NONE) )
				{
					mg.what = NETPK_MSG_UPLOAD_NONE;
					GotoTheMatch(NETPK_GOTO_DATA_2);
					SetNetPkLock(0);
				}
				else if( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_NON_START) )
				{
					mg.what = NETPK_MSG_UPLOAD_NON_START;
					GotoTheMatch(NETPK_GOTO_DATA_2);
					SetNetPkLock(0);
				}
				else if( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_FENGHAO) )
				{
					mg.what = NETPK_MSG_UPLOAD_FENGHAO;
					GotoTheMatch(NETPK_GOTO_DATA_2);
					SetNetPkLock(0);
				}
				else
				{					
					// Any other reply, including an unknown status, counts as a failed upload and
					// offers the retry dialog.
					mg.what = NETPK_MSG_UPLOAD_FAILED;
					showUploadError();
				}
				mJNetPkHandler.sendMessage(mg);				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				mg.what = NETPK_MSG_UPLOAD_FAILED;	
				mJNetPkHandler.sendMessage(mg);
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
				showUploadError();
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Fetches the player's neighbourhood ranking with id, password and row count, and renders it
	 * into the user list on success. FENGHAO is reported as its own message.
	 */
	private void rankingUser(String uid, String p, int c)
	{		
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_RANK_USER + "&id=" + uid + "&p=" + p + "&c=" + c;	
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK) )
				{	
					mg.what = NETPK_MSG_RANK_USER_SUCCESS;
					// Parsing must come before appendToRankList, which reads the manager's list
					// that parseRankData fills.
					parseRankData(response, 0);
					appendToRankList(0);
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_FENGHAO) )
				{	
					mg.what = NETPK_MSG_RANK_USER_FENGHAO;
				}
				else
				{
					mg.what = NETPK_MSG_RANK_USER_FAILED;
				}
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}	
				mJNetPkHandler.sendMessage(mg);				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				mg.what = NETPK_MSG_RANK_USER_FAILED;	
				mJNetPkHandler.sendMessage(mg);
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		// Caching lets Volley reuse a stored reply for the same URL.
		request.setShouldCache(true);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Same flow as rankingUser for the top list, without a FENGHAO branch.
	 */
	private void rankingTop(String uid, String p, int c)
	{		
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_RANK_TOP + "&id=" + uid + "&p=" + p + "&c=" + c;	
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK) )
				{	
					mg.what = NETPK_MSG_RANK_TOP_SUCCESS;
					parseRankData(response, 1);
					appendToRankList(1);
				}
				else
				{
					mg.what = NETPK_MSG_RANK_TOP_FAILED;
				}
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}	
				mJNetPkHandler.sendMessage(mg);				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				mg.what = NETPK_MSG_RANK_TOP_FAILED;	
				mJNetPkHandler.sendMessage(mg);
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		request.setShouldCache(true);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Fetches match info when an action 7 is posted. It stores the status through SetNetPkNeed,
	 * parses the payload for statuses 1 to 3, feeds the limit date for statuses 4, 7 and others,
	 * and may pop the notify dialog.
	 */
	private void isNetPk()
	{		
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_NEED;	
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK) )
				{
					mg.what = NETPK_MSG_NEED_SUCCESS;
					mg.obj = response.split("▨")[1];
					// Parsing here also updates mJNetPkNotifyIgnore, which the notify check below
					// compares against.
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_OK));
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_IGNORE) )
				{
					mg.what = NETPK_MSG_NEED_IGNORE;
					mg.obj = response.split("▨")[1];
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_IGNORE));
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OVER) )
				{
					mg.what = NETPK_MSG_NEED_OVER;
					mg.obj = response.split("▨")[1];
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_OVER));
				}				
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_NONE) )
				{
					mg.what = NETPK_MSG_NEED_NONE;
					mg.obj = null;
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_NONE));
					// For NONE the second field starts with the limit token, e.g. "30-5-20 …"
					// passes 30, 5 and 20.
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_AUTO_VERSION) )
				{
					// AUTO_VERSION uses what = -1 as a marker so that no message reaches the
					// caller for this status.
					mg.what = -1;
					mg.obj = null;
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_AUTO_VERSION));
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
				}
				else
				{					
					mg.what = NETPK_MSG_NEED_FAILED;
					mg.obj = null;					
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_ERROR));
				}
				// Only statuses 1 to 3 set obj. The dialog then pops when the stored notify
				// version differs, and its buttons set the lock to 0 later; every other path sets
				// it to 0 here.
				if(mg.obj != null && (GetNetPkNotifyIgnore() != mJNetPkNotifyIgnore))
				{
					popNotifyDialog();
				}
				else
				{
					SetNetPkLock(0);
				}
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
				if(mg.what != -1)
				{
					mJNetPkHandler.sendMessage(mg);
				}			
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				mg.what = NETPK_MSG_NEED_FAILED;	
				mJNetPkHandler.sendMessage(mg);
				SetNetPkLock(0);
				SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_ERROR));
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		request.setShouldCache(true);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Fetches the same match info as isNetPk but never shows the notify dialog. It is used to
	 * resume opening the rank screen when mJNetPkGetInfoGoto is 0.
	 */
	private void getMatchInfo()
	{		
		String url_temp = mJNetPkMatchUrl + "action=" + NETPK_SERVER_ACTION_NEED;	
		StringRequest request = new StringRequest(url_temp, new Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Message mg = new Message();
				// Statuses 1 to 3 send no message; the rank screen opening below is their only
				// visible result.
				if(response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OK))
				{
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_OK));
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_IGNORE) )
				{
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_IGNORE));
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_OVER) )
				{
					parseNetPkInfo(response.split("▨")[1]);
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_OVER));
				}				
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_NONE) )
				{
					mg.what = NETPK_MSG_NEED_NONE;
					mg.obj = null;
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_NONE));
					mJNetPkHandler.sendMessage(mg);
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
					SetNetPkLock(0);
				}
				else if ( response != null && response != ""  && response.split("▨")[0].equals(NETPK_SERVER_RETURN_AUTO_VERSION) )
				{
					mg.what = -1;
					mg.obj = null;
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_AUTO_VERSION));
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
				}
				else
				{					
					// When the continuation is not 0, the failure message goes out with what left
					// at 0.
					if(mJNetPkGetInfoGoto == NETPK_GOTO_DATA_0)
					{
						mg.what = NETPK_MSG_GOTO_RANK_FAILED;
					}
					mg.obj = null;
					String netpk_limit[] = response.split("▨")[1].split(" ")[0].split("-");
					InitNetPkLimit(Integer.parseInt(netpk_limit[0]), Integer.parseInt(netpk_limit[1]), Integer.parseInt(netpk_limit[2]));
					SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_ERROR));
					mJNetPkHandler.sendMessage(mg);
					SetNetPkLock(0);
				}				
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}	
				// The rank screen opens only for statuses that leave a match, 1, 2, 3 or 7; NONE
				// and ERROR have already set the lock to 0 above.
				if(mJNetPkGetInfoGoto == NETPK_GOTO_DATA_0 && GetNetPkNeed() != Integer.parseInt(NETPK_SERVER_RETURN_NONE) && GetNetPkNeed() != Integer.parseInt(NETPK_SERVER_RETURN_ERROR))
				{
					GotoTheRank();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Message mg = new Message();
				if(mJNetPkGetInfoGoto == NETPK_GOTO_DATA_0)
				{
					mg.what = NETPK_MSG_GOTO_RANK_FAILED;
				}				
				mJNetPkHandler.sendMessage(mg);
				SetNetPkLock(0);
				SetNetPkNeed(Integer.parseInt(NETPK_SERVER_RETURN_ERROR));					
				if(mJNetPkNotifyWaiting != null)
				{
					mJNetPkNotifyWaiting.dismiss();
					mJNetPkNotifyWaiting = null;
				}
			}
		});
		request.setRetryPolicy(mJNetPkRetryPolicy);
		request.setShouldCache(true);
		mJNetPkRequestQueue.add(request);
	}
	
	/**
	 * Stores the parameters and posts the action code. The work runs later on the action handler's
	 * looper, never inside this call.
	 */
	private static void doNetPKAction(String NetPKMatchParams, int NetPKAction)
	{
		mJNetPkMatchParams = NetPKMatchParams;
		Message mg = new Message();
		mg.what = NetPKAction;
		mJNetPkActionHandler.sendMessage(mg);
	}
	
	/**
	 * Dispatches posted action codes. The server actions 1 to 7 call the matching request method;
	 * the thousands-range codes open the rank screen or report, start a register, or show a limit
	 * toast.
	 */
	private class JNetPkActionHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_REGISTER))
			{
				register("");
			}
			else if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_MODIFY))
			{
				// For example, "12&34&&nick" gives id 12, p 34, an empty mobile and nick "nick";
				// missing trailing fields stay "".
				String temp[] = mJNetPkMatchParams.split("&");
				String id = "";
				if(temp.length >= 1)
				{
					id = temp[0];
				}
				String p = "";
				if(temp.length >= 2)
				{
					p = temp[1];
				}
				String mobile = "";
				if(temp.length >= 3)
				{
					mobile = temp[2];
				}
				String nick = "";
				if(temp.length >= 4)
				{
					nick = temp[3];
				}
				modify(id, p, mobile, nick);
			}
			else if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_UPLOAD))
			{
				// An unregistered player is registered first, and continuation 2 sends failures to
				// the upload error dialog.
				if(GetUserIsRegister() != 0)
				{
					upload(mJNetPkMatchParams);
				}
				else
				{
					// The register message is handled only after this method returns on the same
					// looper, so setting the continuation afterwards still takes effect in time.
					doNetPKAction("",Integer.parseInt(NETPK_SERVER_ACTION_REGISTER));
					mJNetPkRegisterGoto = NETPK_GOTO_DATA_2;
				}
				if(mJNetPkNotifyWaiting == null)
				{
					mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_upload_loading));  	
				}				
			}
			else if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_RANK_USER))
			{
				// The parameters must be uid&psw with both parts present, or indexing [1] throws.
				rankingUser(mJNetPkMatchParams.split("&")[0], mJNetPkMatchParams.split("&")[1], mJNetPkRankNum);
			}
			else if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_RANK_TOP))
			{
				rankingTop(mJNetPkMatchParams.split("&")[0], mJNetPkMatchParams.split("&")[1], mJNetPkRankNum);
			}
			else if(msg.what == Integer.parseInt(NETPK_SERVER_ACTION_NEED))
			{
				isNetPk();
				if(mJNetPkNotifyWaiting == null)
				{
					mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_waiting));  	
				}
			}
			else if(msg.what == NETPK_SERVER_ACTION_GOTORANK)
			{
				// With NONE the caller only gets NEED_NONE and the lock is set to 0. A registered
				// player opens the rank screen or first fetches match info, and an unregistered
				// one registers with continuation 1.
				if(GetNetPkNeed() == Integer.parseInt(NETPK_SERVER_RETURN_NONE))
				{
					Message mg = new Message();			
					mg.what = NETPK_MSG_NEED_NONE;
					mg.obj = null;
					SetNetPkLock(0);
					mJNetPkHandler.sendMessage(mg);
				}
				else if(GetUserIsRegister() != 0)
				{
					if(GetNetPkNeed() != Integer.parseInt(NETPK_SERVER_RETURN_ERROR))
					{
						GotoTheRank();						
					}
					else
					{
						getMatchInfo();
						mJNetPkGetInfoGoto = NETPK_GOTO_DATA_0;
						if(mJNetPkNotifyWaiting == null)
						{
							mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_waiting)); 
						}
					}	
				}
				else
				{
					doNetPKAction("",Integer.parseInt(NETPK_SERVER_ACTION_REGISTER));
					mJNetPkRegisterGoto = NETPK_GOTO_DATA_1;
					if(mJNetPkNotifyWaiting == null)
					{
						mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_waiting));  	
					}
				}					
			}
			else if(msg.what == NETPK_SERVER_ACTION_GOTOREPORT)
			{
				// The stored parameters must follow the comma-separated report format that
				// GotoTheReport expects.
				GotoTheReport(mJNetPkMatchParams);		
			}
			else if(msg.what == NETPK_CLIENT_ACTION_GOTO_REGISTER)
			{
				doNetPKAction("",Integer.parseInt(NETPK_SERVER_ACTION_REGISTER));
				mJNetPkRegisterGoto = NETPK_GOTO_DATA_3;
				if(mJNetPkNotifyWaiting == null)
				{
					mJNetPkNotifyWaiting = ProgressDialog.show(mJNetPkActivity, null, mJNetPkActivity.getString(R.string.jt_waiting));  	
				}
			}
			else if(msg.what == NETPK_CLIENT_ACTION_SHOW_NOTIFY)
			{
				// Parameter "1" shows the jt_daily_limit toast and "2" the jt_month_limit toast;
				// any other value shows nothing.
				if(mJNetPkMatchParams.equals("1"))
				{
					Toast.makeText(mJNetPkActivity, mJNetPkActivity.getString(R.string.jt_daily_limit), Toast.LENGTH_LONG).show();
				}
				else if(mJNetPkMatchParams.equals("2"))
				{
					Toast.makeText(mJNetPkActivity, mJNetPkActivity.getString(R.string.jt_month_limit), Toast.LENGTH_LONG).show();
				}				
			}
		}
	}
	
	/**
	 * The queue, retry policy and action handler are created only once, and later calls keep them.
	 * The caller's Handler, activity and URL are replaced only by non-null arguments, while the
	 * rank count is always replaced.
	 */
	public void init(Activity activity, Handler handler, String MatchUrl, int MatchRankNum)
	{			
		if(mJNetPkRequestQueue == null)
		{
			mJNetPkRequestQueue = Volley.newRequestQueue(activity);
		}
		if(mJNetPkRetryPolicy == null)
		{
			// Arguments are the initial timeout in ms, the maximum retry count and the backoff
			// multiplier.
			mJNetPkRetryPolicy = new DefaultRetryPolicy(NETPK_SOCKET_TIMEOUT, 1, 1);
		}
		if(handler != null)
	    {
	    	mJNetPkHandler = handler;
	    }
		if(mJNetPkActionHandler == null)
		{
			mJNetPkActionHandler = new JNetPkActionHandler();	
		}
		if(activity != null)
	    {
			mJNetPkActivity = activity;
			// The decor view of the latest activity, which the rank screen is laid over.
			mJNetPkViewGroup = (ViewGroup) mJNetPkActivity.getWindow().getDecorView();
	    }
		if(MatchUrl != null)
	    {
			mJNetPkMatchUrl = MatchUrl;
	    }
	    mJNetPkRankNum = MatchRankNum;
	}
	
}
