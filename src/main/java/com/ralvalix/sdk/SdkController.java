/*
 * Connects the host game's activity lifecycle to the SDK's UI through one shared controller. It
 * starts initialization, chooses between the login dialog and the account-confirm dialog, stores a
 * successful login locally, and reports the result through SDKEntry callbacks. Much of the state
 * lives in static Config fields (login state, user, real-name message, debug flags), which this
 * class both reads and writes. The only UI state it owns is the floating menu: buildFloatMenu
 * creates it after login, pause and resume hide and show it, and releaseFloatMenu destroys it on
 * logout, on hide, or when the activity is destroyed.
 */
package com.ralvalix.sdk;

import app.ui.api.SdkApi;
import app.ui.dialog.AccountConfirmDialog;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ExitDialog;
import app.ui.dialog.IosStyleDialog;
import app.ui.dialog.db.UserDb;
import app.ui.dialog.floatmenu.FloatMenu;
import app.ui.dialog.floatmenu.FloatMenuItem;
import app.ui.dialog.floatmenu.FloatMenuView;
import app.ui.dialog.web.WebDialog;
import app.ui.manager.StartupManager;
import app.ui.oaid.OaidHelper;
import app.ui.util.CommonUtils;
import app.ui.util.DeviceUtil;
import app.ui.util.Encryptor;
import app.ui.util.ResourceUtil;
import app.ui.web.H5Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.valbetro.sdk.ChannelSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkController {

	private static SdkController instance;
	/**
	 * Comes from the first getInstance call only, and logout casts it to Activity, so it must be
	 * an Activity by the time logout runs.
	 */
	private Context context;
	
	/**
	 * Null until buildFloatMenu creates it and again after releaseFloatMenu, so every use first
	 * checks for null.
	 */
	FloatMenu floatMenu;
	/**
	 * These labels also act as menu identities: the click handler compares cellMenuName against
	 * them to pick an action.
	 */
	String firstMenuLabel = "用户中心",secondMenuLabel="切换账号",thirdMenuLabel="隐藏";
	/**
	 * Index order must match menuIconsId in buildFloatMenu and the cellIndex the menu reports on
	 * click.
	 */
	String[] menuLabels = new String[]{firstMenuLabel,secondMenuLabel,thirdMenuLabel};
	/**
	 * Handed to the FloatMenu through setItems, cleared on release, and refilled on every
	 * buildFloatMenu call.
	 */
	ArrayList<FloatMenuItem> menuItems = new ArrayList<>();

	private SdkController(Context context){
		this.context = context;
	}
	
	/**
	 * The outer null test skips locking once the instance exists, and the inner test stops two
	 * threads that both saw null from creating two instances. Later calls ignore their context
	 * argument.
	 */
	public static SdkController  getInstance(Context context){
		
		if(instance == null ) {
			
			synchronized (SdkController.class) {
				if(instance == null) {
					instance = new SdkController(context);
				}
			}
			
		}
		
		return instance;
	}

	private void showFloatMenuOnUi(final Activity activity){

		// Menu views must be built on the UI thread, so callers such as the WebDialog callbacks in
		// handleLogin can call this from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				buildFloatMenu(activity);
			}
		});
	}


	/**
	 * Used when a saved username exists. Confirming dismisses this dialog and opens the full login
	 * dialog, and the action listener does nothing.
	 */
	private void showConfirmDialog(final Activity activity){

		AccountConfirmDialog.Builder builder = new AccountConfirmDialog.Builder(activity);
		builder .setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
                showBaseDialog(activity);
			}
		}
		).setActionListener(new AccountConfirmDialog.ActionListener() {
			@Override
			public void onAction() {
			}
		});
		builder.create().show();
	}

	private void showBaseDialog(Activity activity) {

		// Any existing menu is destroyed before a new login starts, and buildFloatMenu recreates
		// it once login succeeds.
		releaseFloatMenu();
		BaseDialog baseDlg = new BaseDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"));
		baseDlg.show();
	}


	public void releaseFloatMenu() {

		// Setting the field to null afterwards keeps onActivityResume from showing a destroyed
		// menu.
		if(floatMenu != null) floatMenu.destroy();
		menuItems.clear();

	    floatMenu = null;
	}


	public void onActivityDestroy(Activity activity) {

		releaseFloatMenu();
	}

	public void loadRealNameMsg(Activity activity, final RealNameMsgCallback realNameMsgCallback) {

		//第一个参数代表是否实名认证了,第二个参数代表实名认证的信息
		if(CommonUtils.isEmpty(Config.realNameMsg)) {

			// Config.realNameMsg alone decides the answer, with no network call: an empty value
			// gives (false, ""), and any other value is passed through with true.
			realNameMsgCallback.onLoadRealNameMsg(false, "");
		} else {

			realNameMsgCallback.onLoadRealNameMsg(true, Config.realNameMsg);
		}

	}


	public void showWebDialog(Activity activity, HashMap<String, Object> params) {

		String webUrl = (String) params.get("url");

		// A blank url shows nothing; otherwise the whole params map goes to H5Dialog along with
		// the url.
		if(CommonUtils.isBlank(webUrl)) return;
		
        H5Dialog webDialog = new H5Dialog(activity,
        		ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), webUrl,params);

        webDialog.show();
	}

	public void initAndFetchOaid(Activity activity, boolean debug) {

		Config.isDebug = debug;

		// The config value can force debug on but never off, and it is set before Config.init so
		// init sees the final flag.
		if(CommonUtils.readConfig(context, "yyrh_debug").equals("true")) {

			Config.isDebug = true;
		}

		Config.init(activity);

		// Above Android P the OAID comes asynchronously through ChannelSDK. Otherwise OaidHelper
		// reads it directly and the result is reported at once as a success.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

			ChannelSDK.getInstance().SDKGetOaid();
		} else {

			Config.oaid = OaidHelper.getOaid(context);
			SDKEntry.getSdkInstance().tCallBack.onGetOaidCallback(true, Config.oaid);
		}
	}

	/**
	 * Stores the credentials first, then either completes login at once or runs a real-name web
	 * flow that decides when login success is reported.
	 */
	public void handleLogin(Context context, String userName,String password,String token) {

		// 先存入本地
		String savedPassword;
		try {
			// If encryption throws, an empty password is stored and the login still goes ahead.
			savedPassword = Encryptor.encrypt(Config.appKey, password);
		} catch (Exception e) {
			e.printStackTrace();
			savedPassword = "";
		}
		SharedPreferences sp = context.getSharedPreferences("yyrh",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", userName);
		edit.putString("password", savedPassword);
		edit.commit();

		long date = System.currentTimeMillis();
		String time = "" + date;
		// Deleting before inserting keeps exactly one row per name, holding the newest password
		// and timestamp.
		String sql = "delete from user where name = '" + escapeSql(userName) + "'";

		String sql2 = "insert into user(name,pwd,time) values('" + escapeSql(userName)
				+ "','" + escapeSql(savedPassword) + "','" + time + "')";
		UserDb.execSql(context, sql);
		UserDb.execSql(context, sql2);


		boolean isNeedAuth = Config.needAuth;
		// Login completes at once unless both needAuth is set and isAdult is false. In that case
		// forceRealName decides whether success waits for a web result or fires when the dialog
		// closes.
		if (isNeedAuth) {

			boolean isAdult = Config.isAdult;
			if (!isAdult) {
				HashMap<String, String> paramHashMap = new HashMap<String, String>();
				// 实名认证
				paramHashMap.put("game_code", Config.gameCode);
				paramHashMap.put("gcp_code", Config.gcpCode);
				paramHashMap.put("uname", userName);

				String urlStr = CommonUtils.buildUrl(
						"/user_info_bind.html?", paramHashMap);

				Dialog webDlg = null;
				if (Config.forceRealName) {
					// Adds smrz=1 to the url and also passes forceRealName to WebDialog.
					urlStr += "&smrz=1";

					webDlg = new WebDialog(context, ResourceUtil.getStyleId(context,
							"yyrh_base_dialog"), "实名认证", urlStr,
							new WebDialog.Callback() {

								@Override
								public void onResult(String webCallbackDetail) {

									// In forced mode login is reported only after the web page
									// returns a result. Closing without one clears the user fields
									// if no real-name message was loaded, and success is never
									// reported.
									showFloatMenuOnUi((Activity) context);
									SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
									SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess(userName);
								}

								@Override
								public void onClosed() {

									if (Config.realNameMsg.equals("")) {
										Config.userName = "";
										Config.userId = "";
									}
								}


							}, Config.forceRealName);

				} else {

					webDlg = new WebDialog(context, ResourceUtil.getStyleId(context,
							"yyrh_base_dialog"), "实名认证", urlStr,
							new WebDialog.Callback() {

								@Override
								public void onResult(String webCallbackDetail) {

								}

								@Override
								public void onClosed() {
									// 显示浮标
									showFloatMenuOnUi((Activity) context);

									// 直接回调，但是还没有实名认证
									SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
									SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess(userName);
								}
							});
				}

				webDlg.show();
			} else {
				showFloatMenuOnUi((Activity) context);
				SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
				SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess(userName);
			}
		} else {
			// 显示浮标，提供切换账号中心的悬浮框
			showFloatMenuOnUi((Activity) context);

			SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
			SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess(userName);
		}

	}

	// 转义单引号，避免拼接 SQL 时被注入
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}


	public void submitPayOrder(String orderInfo, Activity activity, String payParam1, String payParam2,
			String payParam3, String payParam4, String payParam5, String payParam6,String payParam7, String payParam8,
			String payParam9, String payParam10,String payParam11, String payParam12) {

		// Passes the arguments through unchanged to SdkApi.pay.
		SdkApi.pay(orderInfo,activity, payParam1,  payParam2,  payParam3,
				 payParam4,  payParam5,  payParam6, payParam7,  payParam8,
				 payParam9,  payParam10, payParam11,  payParam12);

	}

	public void queryOrderDelayed(String orderId, HashMap<String, Object> params) {

		String adInfoString = CommonUtils.readAssetConfig(context, "YyrhAdParam.cnf",
				"QUERY_ORDER");
		// The delayed query runs only when the asset config sets QUERY_ORDER to exactly "YES"; any
		// other value does nothing.
		if (adInfoString.equals("YES")) {
			// A no-argument Handler binds to the calling thread's looper, so this must be called
			// on a looper thread. The query runs 5000 ms later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SdkApi.queryOrder(orderId, params);
				}
			}, 5000L);
		}

	}


	public void pauseFloatMenu() {

		// Hiding keeps the object so onActivityResume can show it again.
		if(floatMenu != null) floatMenu.hide();
	}

	public void onActivityPause(Activity activity) {

		pauseFloatMenu();
	}

	public void logout() {

		// The user fields are cleared before the logout callback so listeners see a logged-out
		// Config.
		Config.userId = "";
		Config.userName = "";
		Config.realNameMsg = "";

		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Because release is posted to the UI thread, it may run after onLogoutSuccess has
				// already been delivered.
				releaseFloatMenu();
			}
		});

		// LOGOUT makes startLogin open the full login dialog instead of the account-confirm
		// dialog, even when a username is saved.
		Config.loginState = "LOGOUT";

		SDKEntry.getSdkInstance().logoutCall.onLogoutSuccess();

	}

	public void onActivityResume(Activity activity) {

		// Does nothing after release, so a hidden or switched-out menu does not reappear on
		// resume.
		if(floatMenu != null) floatMenu.show();
	}


	public void showExitDialog(final Activity activity) {

		ExitDialog.Builder exitBuilder = new ExitDialog.Builder(activity);
		exitBuilder.setConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The ad callback runs before exitCall; cancelling only dismisses the dialog.
				SDKEntry.getSdkInstance().adSdkCallback.onExitGame(activity);
				SDKEntry.getSdkInstance().exitCall.onExit(true);
			}
		});
		exitBuilder.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		exitBuilder.create().show();



	}


	public  void initSdk(Activity activity) {

		SdkApi.init(activity, new InitCallback() {

			@Override
			public void onInitSuccess(String msg) {

				// On success the StartupManager runs first, then ChannelSDK, then the game's
				// initCall.
				StartupManager.getInstance(activity).onInitSuccess(activity);

				// 初始化成功
				ChannelSDK.getInstance().SDKInitSuccess(msg);

				SDKEntry.getSdkInstance().initCall.onInitSuccess(msg);
			}

			@Override
			public void onInitFailed(String msg) {

				ChannelSDK.getInstance().SDKInitFail(msg);
				
				SDKEntry.getSdkInstance().initCall.onInitFailed(msg);
				
				IosStyleDialog.Builder builder = new IosStyleDialog.Builder(
						activity);
				builder.setListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both failure paths show the message, and its button ends the whole
						// process.
						System.exit(0);
					}
				});
				builder.create(msg).show();
			}

			@Override
			public void onGetOaid(boolean success, String oaid) {

			}

			@Override
			public void onInitError(String msg) {

				ChannelSDK.getInstance().SDKInitFail(msg);

				SDKEntry.getSdkInstance().initCall.onInitError(msg);

				IosStyleDialog.Builder builder = new IosStyleDialog.Builder(
						activity);
				builder.setListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
				builder.create(msg).show();
			}


		});


		// Runs right after SdkApi.init returns, without waiting for any of the callbacks above.
		Config.simulatorId = DeviceUtil.getSimulatorId(activity);
		Log.i("idSimu:", Config.simulatorId);
	}


	public void startLogin(Activity activity) {


		SharedPreferences sp = activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
		String name = sp.getString("username","");

		// A saved name is ignored after logout. For example, name "abc" with loginState "LOGOUT"
		// still opens the full login dialog.
		if(CommonUtils.isBlank(name) || Config.loginState.equals("LOGOUT")) {

			showBaseDialog(activity);
		} else {

			showConfirmDialog(activity);
		}



	}

	public void buildFloatMenu(final Activity activity) {

		// When the menu is disabled, floatMenu stays null, so pause, resume and release do
		// nothing.
		if(!Config.showFloatMenu) return;

		// The list is refilled with three items on every call, but a menu that already exists is
		// not rebuilt.
		menuItems.clear();

		final int[] menuIconsId =  new int[]{

				ResourceUtil.getImageId(activity, "yyrh_user_center_icon"),
				ResourceUtil.getImageId(activity, "yyrh_switch_account_icon"),
				ResourceUtil.getImageId(activity, "yyrh_hide_icon")
		};


		// All three items share the same translucent black colors and the string "0"; only label
		// and icon differ.
		FloatMenuItem menuItem1 = new FloatMenuItem(menuLabels[0], 0x99000000, 0x99000000,
				BitmapFactory.decodeResource(activity.getResources(),
						menuIconsId[0]), String.valueOf(0));
		menuItems.add(menuItem1);

		FloatMenuItem menuItem2 = new FloatMenuItem(menuLabels[1], 0x99000000, 0x99000000,
				BitmapFactory.decodeResource(activity.getResources(),
						menuIconsId[1]), String.valueOf(0));
		menuItems.add(menuItem2);

		FloatMenuItem menuItem3 = new FloatMenuItem(menuLabels[2], 0x99000000, 0x99000000,
				BitmapFactory.decodeResource(activity.getResources(),
						menuIconsId[2]), String.valueOf(0));
		menuItems.add(menuItem3);

		if (floatMenu == null) {

			
			floatMenu = new FloatMenu.Builder()
					.setActivity(activity)
					.setIcon(BitmapFactory.decodeResource(
							activity.getResources(), ResourceUtil.getImageId(
									activity,
									"yyrh_float_icon")))
					.setCircleBackground(true)
					.setBackgroundColor(0xFFE4E3E1)
					.setBackgroundDrawable(activity.getResources().getDrawable(
							ResourceUtil.getDrawableId(
									activity,
									"yyrh_game_float_menu_bg")))
					.setItems(menuItems).setDefaultLocation(0).setShowBadge(false).create(new FloatMenuView.OnMenuClickListener() {

						@Override
						public void onMenuClick(int cellIndex, String cellMenuName) {

							// Rebuilds the clicked item from the same label and icon arrays, which
							// assumes cellIndex is 0 to 2.
							FloatMenuItem menuItem = new FloatMenuItem(menuLabels[cellIndex], 0x99000000, 0x99000000,
									BitmapFactory.decodeResource(activity.getResources(),
											menuIconsId[cellIndex]), String.valueOf(0));

							menuItems.set(cellIndex, menuItem);

							// Actions are chosen by the reported name, not by index.
							if (cellMenuName.equals(thirdMenuLabel)) {

								releaseFloatMenu();
								menuItems.clear();

							} else if (cellMenuName.equals(secondMenuLabel)) {

								// logout also releases the menu, so no collapse is needed here.
								logout();
							} else if (cellMenuName.equals(firstMenuLabel)) {

								HashMap<String, String> paramHashMap = new HashMap<String, String>();

								// 用户中心
								paramHashMap.put("game_code", Config.gameCode);
								paramHashMap.put("gcp_code", Config.gcpCode);
								paramHashMap.put("uname", Config.userName);
								String urlStr = CommonUtils.buildUrl(
										"/list.html?",
										paramHashMap);
								new WebDialog(
										activity,
										ResourceUtil.getStyleId(activity,
												"yyrh_base_dialog"),
										"用户中心", urlStr).show();

								// Collapses the expanded menu once the user center page is open.
								floatMenu.collapse();
							} else {

								// Any unrecognized name just hides and reshows the menu.
								floatMenu.hide();
								floatMenu.show();
							}

						}

						@Override
						public void dismiss() {
							return;
						}

					});

		}

	}
}
