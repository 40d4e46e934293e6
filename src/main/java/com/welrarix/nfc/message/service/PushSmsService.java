/*
 * Polls a server in the background for pushed announcements and shows them as system
 * notifications. onCreate loads the stored message code and starts PushTimerThread, which sends an
 * empty message to handler at two chosen times each day. requestMessage runs a MessageRequestTask
 * that encrypts the code into a signed form post, retries once on a non-200 status, and passes the
 * body to handleResponse. That method checks the signature and decrypts the data. For a "0227"
 * reply it stores the announcement id, effective time and next message code in shared preferences,
 * then decides whether to notify.
 */
package com.welrarix.nfc.message.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.navisdk.R;
import com.welrarix.nfc.activity.MainActivity;
import com.welrarix.nfc.activity.MessageCentreActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.HttpsSocketFactory;
import com.welrarix.nfc.util.AesCipher;
import com.welrarix.nfc.util.DateUtil;
import com.welrarix.nfc.util.Md5Util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消息推送Service
 */
@SuppressLint("NewApi")
public class PushSmsService extends Service {

	/**
	 * Set to true, together with notifyPending, each time a "0227" reply is fully processed in
	 * handleResponse.
	 */
	public static boolean updated = false; // 标志是否有新的短息推送则处理
	public static boolean notifyPending = false;

	/**
	 * Reset to zero when a new announcement is stored by handleResponse.
	 */
	public static int pushCount = 0;   // 推送统计
	public static String divideAction;
	private PushTimerThread pushThread;
	/**
	 * Checked on every pass of the timer loop; onDestroy clears it so the thread leaves the loop.
	 */
	private volatile boolean running = true; // 标识timer循环是需要继续运行

	public static int pendingId = 0; // 推送确认
	private MessageRequestTask requestTask;
	public String messageCode;
	public SharedPreferences messageCodePrefs;
	public SharedPreferences annouceIdPrefs;
	public SharedPreferences effectiveTimePrefs;
	Md5Util signer;
	Random random;
	/**
	 * Receives message 0 from the timer thread, which sends it from that worker thread rather than
	 * the main thread.
	 */
	public Handler handler = new PushSmsHandler(this);
	private NotificationManager notificationManager;  
	private Notification notification;  
	private PendingIntent pendingIntent; 
	public String notifyTitle;
	public String notifyContent;
	 
	Intent launchIntent = null;
	/**
	 * Runs one request off the main thread; the constructor's type selects the work, and only
	 * "0226" sends anything.
	 */
	public final class MessageRequestTask extends AsyncTask {
		private String msgType = "";
		/**
		 * Sent to the server as the "ver" form field.
		 */
		private String version = "003";
        /**
         * Set for every "0227" reply, then cleared by an empty title, an id of 0, an id already
         * seen or an expired effective time.
         */
        public boolean showNotification = false;

		/**
		 * 初始化,要求请求事项中生成
		 * 
		 * @param type
		 */
		public MessageRequestTask(String type) {
			this.msgType = type;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 异步请求后台数据
		 */
		@Override
		protected final Object doInBackground(Object... parms) {
			// requestMessage passes a String array, so the varargs array can be cast back; args[0]
			// is the message code.
			String[] args = (String[]) parms;
			if (msgType.equals("0226")) {
				sendRequest(args[0]);
			}
			return null;
		}

		/**
		 * Any exception from building or posting the form is printed and an empty string is
		 * returned.
		 */
		private String sendRequest(String mobileCode) {
			String resultMsg = "";
			List params = null;
			try {
				params = buildParams(mobileCode);
				resultMsg = postForm(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		/**
		 * 发送请求
		 * 
		 * @param params 请求消息参数
		 * @throws KeyManagementException
		 * @throws NoSuchAlgorithmException
		 * @throws KeyStoreException
		 * @throws UnrecoverableKeyException
		 * @throws IOException
		 */
		@SuppressWarnings("deprecation")
		private String postForm(List params) throws KeyManagementException,
				NoSuchAlgorithmException, KeyStoreException,
				UnrecoverableKeyException, IOException {

			String s2 = null;
			CookieStore cs = new BasicCookieStore();
			BasicHttpParams bhp = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 12000 ms, so a stalled server ends
			// each phase after at most 12 seconds.
			HttpConnectionParams.setConnectionTimeout(bhp, Integer
					.parseInt("12000"));
			HttpConnectionParams.setSoTimeout(bhp, Integer
					.parseInt("12000"));

			DefaultHttpClient client = new DefaultHttpClient(bhp);
			HttpsSocketFactory httpsSocket = new HttpsSocketFactory();
			// Routes https URLs on port 443 through HttpsSocketFactory instead of the client's
			// default socket factory.
			Scheme sch = new Scheme("https", httpsSocket, 443);
			client.getConnectionManager().getSchemeRegistry().register(sch);

			// The endpoint comes from the serverUrl string resource.
			HttpPost httppost = new HttpPost(getString(R.string.serverUrl));
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			httppost.setHeader("USER-AGENT",
					"Mozilla/5.0 (Linux; U; AndroidPhoneSample; zh-cn; ");
			httppost.setHeader("USER-AGENT", new StringBuilder(String.valueOf(Build.MODEL))
					.append(",Android ").append(Build.VERSION.RELEASE)
					.toString());
			httppost.setHeader("accept-charset", "utf-8");

			// Reuses the session id stored from an earlier response so the server sees the same
			// session.
			if (AppState.sessionId != null) {
				httppost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
			}

			HttpResponse httpresponse = null;

			// A transport failure yields a synthetic reply in the same msgType=...&data=... shape,
			// with type 9999 and a JSON errorMsg, so callers parse it like a server answer.
			try {
				httpresponse = client.execute(httppost);
			} catch (Exception e) {
				JSONObject errorJSon = new JSONObject();
				try {
					errorJSon.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + errorJSon;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return s2;
			}
			StatusLine sl = httpresponse.getStatusLine();

			// A non-200 status gets exactly one retry of the same post; a second non-200, say 503,
			// reports that code in errorMsg.
			if (sl.getStatusCode() != 200) {
				try {
					httpresponse = client.execute(httppost);
				} catch (Exception e) {
					JSONObject errorJSon = new JSONObject();
					try {
						errorJSon.put("errorMsg", "请求失败");
						return "msgType=9999&data=" + errorJSon;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return s2;
				}
				sl = httpresponse.getStatusLine();
				if (sl.getStatusCode() != 200) {
					JSONObject errorJSon;
					String errorMsg = "服务器错误，错误代码：" + String.valueOf(sl.getStatusCode());
					errorJSon = new JSONObject();
					try {
						errorJSon.put("errorMsg", errorMsg);
						return "msgType=9999&data=" + errorJSon;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return s2;
				}
			}

			HttpEntity httpentity = httpresponse.getEntity();
			s2 = null;
			s2 = EntityUtils.toString(httpentity);
			// The client's own cookie store holds cookies from the response; the first JSESSIONID
			// found replaces AppState.sessionId for later requests.
			List cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(((Cookie) cookies.get(i)).getName())) {
					AppState.sessionId = ((Cookie) cookies.get(i)).getValue();
					break;
				}
			}
			String msgType = parseMsgType(s2);
			// The body is processed before it is returned, so preference updates and notifications
			// happen on this worker thread.
			handleResponse(s2);
			return s2;
		}

		/**
		 * 构造请求参数
		 * 
		 * @param params
		 */
		private List buildParams(String params) {

			List httpparams = null;
			String data = "";
			String msgType = this.msgType;
			String ver = this.version;

			JSONObject dataJObject = new JSONObject();
			try {
				dataJObject.put("messageCode", params);
				// The plaintext is a JSON object with a single messageCode key; only the AesCipher
				// output is sent. If building the JSON throws, data stays empty.
				data = AesCipher.encrypt(dataJObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpparams = new ArrayList();
			httpparams.add(new BasicNameValuePair("msgType", msgType));
			httpparams.add(new BasicNameValuePair("data", data));
			httpparams.add(new BasicNameValuePair("client", "NFC"));
			httpparams.add(new BasicNameValuePair("token", ""));
			httpparams.add(new BasicNameValuePair("cardNo", ""));
			httpparams.add(new BasicNameValuePair("ver", ver));
			// The sign is computed from msgType and the encrypted data, the same pair
			// handleResponse uses to check a reply.
			httpparams.add(new BasicNameValuePair("sign", Md5Util
					.sign(msgType, data)));

			return httpparams;
		}

		/**
		 * 分析返回的类型
		 * 
		 * @param result
		 */
		private String parseMsgType(String result) {

			// Expects a body like "msgType=0227&data=...&sign=..."; the text before the first '&'
			// is cut, then everything after its first '=' is kept, giving "0227". With no '&' the
			// substring throws and an empty string is returned.
			String msgStr = "";
			try {
				int msgstart = 0;
				int msgend = result.indexOf("&");
				msgStr = result.substring(msgstart, msgend);
				int dataStart = msgStr.indexOf("=") + 1;
				msgStr = msgStr.substring(dataStart);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return msgStr;
		}

		/**
		 * Returns the text after open up to the first close, or to the end when close is null; for
		 * "msgType=0227&data=abc&sign=xyz" with "data=" and "&sign" it yields "abc". On an
		 * exception the whole input is returned.
		 */
		private String substringBetween(String str, String open, String close) {
			int start = str.indexOf(open);
			String returnStr = str;
			int openlen = open.length();
			try {
				start += openlen;
				if (close != null) {
					returnStr = str.substring(start, str.indexOf(close));
				} else {
					returnStr = str.substring(start);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnStr;
		}

		/**
		 * HTTP返回的请求结果
		 * @param result
		 */
		private HashMap<String, Object> handleResponse(String result) {

			HashMap map = new HashMap<String, Object>();
			try {
				// Each failure path puts type "9999" and an errorMsg in the map instead of
				// throwing.
				if (result.equals("") || result == null) {
					map.put("type", "9999");
					map.put("errorMsg", "连接异常");
				} else {
					String msgStr = parseMsgType(result);
					if (msgStr.equals("9999")) {
						map.put("type", "9999");
						map.put("errorMsg", "请求失败");
					} else {
						map.put("type", msgStr);
						String dataString = substringBetween(result, "data=",
								"&sign");
						String signString = substringBetween(result, "sign=",
								null);
						// A reply whose sign field, after trimming, differs from this locally
						// computed sign is not decrypted.
						String signTemp = Md5Util.sign(msgStr, dataString);

						if (!signString.trim().equals(signTemp.trim())) {
							map.put("type", "9999");
							map.put("errorMsg", "验签失败");
						} else {
							String dataDecrypt = AesCipher.decrypt(dataString);
							if (dataDecrypt.equals("") || dataDecrypt == null) {
								map.put("type", "9999");
								map.put("errorMsg", "数据异常");
							} else {
								// Only replies of type "0227" become stored state and
								// notifications; other types stop after decryption.
								if (msgStr.equals("0227")) {
                                    showNotification = true;
									JSONObject messageOJ = new JSONObject(
											dataDecrypt);
									map.put("annouce_id", messageOJ
											.getInt("annouce_id"));
									map.put("title", messageOJ
											.getString("title"));
									map.put("des", messageOJ
											.getString("des"));
									map
											.put(
													"effectiveTime",
													messageOJ
															.getString("effectiveTime"));
									map
											.put(
													"announce_type",
													messageOJ
															.getString("announce_type"));
									map
											.put(
													"newMessageCode",
													messageOJ
															.getString("newMessageCode"));

									String newmessage = messageOJ
											.getString("des");

									String title = messageOJ
											.getString("title");
                                    if(title.equals("")||title==null||title.length()==0)
                                        showNotification = false;

									// The stored value is the last announcement id already
									// handled; its default comes from
									// DateUtil.getCurrentTimeString.
									annouceIdPrefs = getSharedPreferences("annouce_idF", 0);
									String temp = annouceIdPrefs.getString("annouce_idF",DateUtil.getCurrentTimeString());
                                    if (temp.equals("") || temp == null) {
                                    }else{
                                        // An id of 0, or the id already stored, suppresses the
                                        // notification. A new id is saved first, then the
                                        // notification is dropped if the current time, read as an
                                        // integer, is past effectiveTime. With 12 stored and 13
                                        // received, 13 is saved and then the time is compared.
                                        if (messageOJ.getInt("annouce_id") == 0) {
                                            showNotification = false;
                                        }else if (Integer.parseInt(temp) == messageOJ
                                                .getInt("annouce_id")) {
                                            showNotification = false;
                                        }
                                        else {
                                            SharedPreferences.Editor editor = annouceIdPrefs
                                                    .edit();
                                            editor.putString("annouce_idF",String.valueOf(messageOJ.getInt("annouce_id")));
                                            editor.commit();
                                            if (Integer.parseInt(DateUtil.getCurrentTimeString()) > Integer
                                                    .parseInt(messageOJ.getString("effectiveTime")))
                                                showNotification = false;
                                        }
                                    }

									// effectiveTime is saved whatever the notification decision.
									effectiveTimePrefs = getSharedPreferences("effectiveTimeF", 0);
									SharedPreferences.Editor editor2 = effectiveTimePrefs.edit();
									editor2.putString("effectiveTime",messageOJ.getString("effectiveTime"));
									editor2.commit();

                                    messageCodePrefs = getSharedPreferences("messagecode",Context.MODE_PRIVATE);
                                    messageCode = messageCodePrefs.getString("messagecode", DateUtil.getCurrentTime());

									SharedPreferences.Editor editor3 = messageCodePrefs.edit();
									// The server's newMessageCode replaces the stored code, so the
									// next requestMessage sends it instead of the previous one.
									editor3.putString("messagecode",messageOJ.getString("newMessageCode"));
									editor3.commit();
                                    // These updates run for every accepted "0227" reply, even when
                                    // no notification is shown.
                                    updated = true;
                                    notifyPending = true;
                                    pushCount = 0;

									if (showNotification) {

                                        String messagetitle = messageOJ.getString("title");
                                        String messagedes = messageOJ.getString("des");
										//获取通知服务
										notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
										
										//实例化Notification
										notification = new Notification(R.drawable.nsdk_drawable_rg_hud_turn_left_side_ic, messagedes, System.currentTimeMillis());
										
										//设定Notification的默认效果
										notification.defaults = Notification.DEFAULT_ALL;
										
										//设定Notification的标志
										notification.flags = Notification.FLAG_AUTO_CANCEL;
										
										notifyTitle = messagetitle;
										notifyContent = messagedes;
										
										// The pending intent starts MainActivity as a fresh task
										// with MessageCentreActivity on top, so Back from the
										// message centre returns to the main screen;
										// FLAG_CANCEL_CURRENT replaces any earlier pending intent
										// with request code 0.
										Intent contentIntent = new Intent(PushSmsService.this, MessageCentreActivity.class);
										Intent mainIntent = Intent.makeRestartActivityTask(new ComponentName(PushSmsService.this, MainActivity.class));						
							            pendingIntent = PendingIntent.getActivities(
								        PushSmsService.this, 0, 
								        new Intent[]{mainIntent,contentIntent},
								        PendingIntent.FLAG_CANCEL_CURRENT);							            						
										
										notification.setLatestEventInfo(getApplicationContext(), notifyTitle, notifyContent,pendingIntent);	
										// The fixed id 0 makes a newer announcement replace the
										// visible one instead of adding another; FLAG_AUTO_CANCEL
										// removes it once tapped.
										notificationManager.notify(0, notification);								
										
									} 
								}

							}
						}
					}
				}

			} catch (Exception e) {
				// A parsing or JSON error, such as a field missing from the decrypted object,
				// stops processing at that step and the map built so far is returned.
				e.printStackTrace();
			}
			return map;
		}
	}

	/**
	 * 定时查询线程
	 * 
	 */
	private final class PushTimerThread extends Thread {
		/**
		 * 调用线程的run方法
		 */
		@Override
		public final void run() {
			// Each run of the thread picks its own times, so a new service instance may choose
			// different ones.
			random = new Random();
			// 在11/12点和16/17点中随机选取同一分钟作为请求时间
			int minute = random.nextInt(59);
			// minute is 0 to 58 and hourOffset is 0 or 1, so the morning slot falls between 11:00
			// and 12:58 and the afternoon slot exactly five hours later.
			int hourOffset = random.nextInt(2);
			String lastFired = "";
			while (running) {
				try {
					Long now = System.currentTimeMillis();
					SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
					String nowTime = dateFormat.format(new Date(now));
					// Times are compared as HHmm text; with minute 7 and hourOffset 1, st is 1207
					// and et is 1707, matching the formatted "1207" and "1707".
					int st = Integer.parseInt("1100") + hourOffset * 100 + minute;
					int et = minute + (hourOffset * 100 + Integer.parseInt("1600"));
					String ss = String.valueOf(st);
					String se = String.valueOf(et);
					// lastFired stops a second message within the same minute, since the 20-second
					// sleep samples each minute up to three times.
					if ((nowTime.equals(ss) || nowTime.equals(se)) && !nowTime.equals(lastFired)) {
						lastFired = nowTime;
						handler.sendEmptyMessage(0);
					}
					// An interrupt from onDestroy ends this sleep with an exception, which is
					// printed; the loop then re-reads running and exits.
					Thread.sleep(20000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发起请求消息
	 */
	public final void requestMessage() {

		// Reads the latest code saved by handleResponse, defaulting to DateUtil.getCurrentTime
		// when none is stored; messageCodePrefs must already be set by onCreate.
		messageCode = messageCodePrefs.getString("messagecode", DateUtil.getCurrentTime());
		requestTask = new MessageRequestTask("0226");
		requestTask.execute(new String[]{messageCode});

		// The shared progress dialog is hidden right after the task is started, not when the
		// request finishes.
		if (AppState.progressDialog != null) {
			AppState.progressDialog.hide();
		}
	}
	

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and runs only when started.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		divideAction = "com.welrarix.android.service.DIVIDE";
		signer = new Md5Util();
		// The preferences are opened before the thread starts because requestMessage reads from
		// them.
		messageCodePrefs = getSharedPreferences("messagecode",Context.MODE_PRIVATE);
		messageCode = messageCodePrefs.getString("messagecode",DateUtil.getCurrentTime());
		pushThread = new PushTimerThread();
		pushThread.start();
	}

	@Override
	public void onDestroy() {
		running = false;
		if (pushThread != null) {
			// The interrupt wakes the thread from its 20-second sleep so it sees running is false
			// without waiting.
			pushThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
