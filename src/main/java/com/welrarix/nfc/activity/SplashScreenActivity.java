package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.R;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.message.service.PushSmsService;
import com.welrarix.nfc.net.NameValueEntry;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.DateUtil;
import com.welrarix.nfc.util.DensityUtil;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeChecker;
import com.broadcom.nfc.BroadcomConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class SplashScreenActivity extends BaseActivity
{
  public static String adImageCode; //广告图片的CODE码，区分是否展示还是加载新图片
  public static String imgIdentifying; //图片是否更新的标识
  TimerTask timerTask;

  NetworkTask networkTask;

  AlertDialog alertDialog;
  Handler resultHandler;
  public Handler uiHandler;
  
  String deviceId = "";
  
  public String adCode = "0"; //广告图片的Code,用于保存本地
  String showMessageFlag = "";
  
  String awaitRefunds = "";
  String repMsg = "";

  public BitmapDrawable adDrawable = null;
  final Timer timer = new Timer();

  protected SharedPreferences adImagePrefs;
  
  public static boolean verInfoAvailable = false;

  
  List verInfoList;
  ImageView serverImage;
  
  private boolean networkAvailable = true;
  
  long startTime;
  long responseTime;

  private final int stepOne = 1, stepTwo = 2, stepThree = 3, stepFour = 4, stepFour2 = 5, stepFive = 6, stepSix = 7;

  String localVersion = ""; //白名单版本号
  boolean shouldKillProcess = false;
  
  public SharedPreferences messageCodePrefs;
  
  ImageView splashImage;
  
  String deviceModel = android.os.Build.MODEL;
  
  private ArrayList nvlist = new ArrayList();
  private HashMap entryMap = new HashMap();

  Bitmap adBitmap = null;
  
  UpgradeChecker upgrader;
  
  private static NfcAdapter nfcAdapter = null;
  private static BroadcomConfig broadcomConfig = null;
  private String softwareVersion = null;
  private String chipId = null;

  private static String getAttributeValue(Node node, String attribName)
  {
    NamedNodeMap nnm = node.getAttributes();
    if (nnm.getNamedItem(attribName) == null) return node.getNodeName();
    else return nnm.getNamedItem(attribName).getNodeValue();
  }

  private void sendStepMessage(int stepMsgId)
  {
    if (networkAvailable) 
      uiHandler.sendEmptyMessage(stepMsgId);
    else 
      //判断网络逻辑
      if (!isNetState()) toastView("网络不给力");
      else
      {
        networkAvailable = true;
        uiHandler.sendEmptyMessage(stepMsgId);
      }
  }

  static void requestAlipayLoginData(SplashScreenActivity activity)
  {
    activity.networkTask = new NetworkTask("0145", (byte) 0);
    activity.networkTask.execute(new String[0]);
    if (AppState.loadingDialog != null) AppState.loadingDialog.hide();
  }

  static void requestAccessToken(SplashScreenActivity activity, String authInfo, String authSign)
  {
    activity.networkTask = new NetworkTask("0151", (byte) 0);
    activity.networkTask.execute(new String[]{authInfo, authSign});
    if (AppState.loadingDialog != null) AppState.loadingDialog.hide();
  }

  private static void addInfoRow(List result, String modName, String modVer)
  {
    Map map = new HashMap();
    map.put("line1", modName);
    map.put("line2", modVer);
    result.add(map);
  }

  private static String getPdaVersion() {  
    String ret = null;  
    try {  
      Class<?> c = Class.forName("android.os.SystemProperties");  
      Object get = null;  
      Method getInt = c.getMethod("get", new Class[]{String.class, String.class });  
      ret = (String) getInt.invoke(get, "ro.build.PDA", "no message");  
    } catch (Exception e) {  
      ret = e.getStackTrace().toString();  
    }  
    return ret;  
  }

  //请求白名单
  static void requestWhiteList(SplashScreenActivity activity)
  {
    activity.localVersion = PrefsStore.getValueByResId(R.string.whiteVer);
    activity.networkTask = new NetworkTask("0169", '\0');
    activity.networkTask.execute(new String[]{activity.localVersion});
    if (AppState.loadingDialog != null) AppState.loadingDialog.hide();
  }
  
  private static String getBuildDate() {    
  
    String ret = null;  
    try {  
      Class<?> c = Class.forName("android.os.SystemProperties");  
      Object get = null;  
      Method getInt = c.getMethod("get", new Class[]{String.class, String.class });  
      ret = (String) getInt.invoke(get, "ro.build.date", "no message");  
    } catch (Exception e) {  
      ret = e.getStackTrace().toString();  
    }  
    return ret;  
  
  }  

  //版本检测请求
  static void requestVersionCheck(SplashScreenActivity activity)
  {
    activity.upgrader = new UpgradeChecker();
    AppState.appVersion = UpgradeChecker.getLocalVersion();
    activity.deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    activity.networkTask = new NetworkTask("0232", '\0');
    activity.networkTask.execute(new String[]{"NFC", activity.deviceId, activity.deviceModel, AppState.appVersion,
        AppState.screenWidth + "*" + AppState.screenHeight});
  }
  
  private static String getBasebandVersion() {    
  
    String ret = null;  
    try {  
      Class<?> c = Class.forName("android.os.SystemProperties");  
      Object get = null;  
      Method getInt = c.getMethod("get", new Class[]{String.class, String.class });  
      ret = (String) getInt.invoke(get, "gsm.version.baseband", "no message");  
    } catch (Exception e) {  
      ret = e.getStackTrace().toString();  
    }  
    return ret;  
  }  

  //按设备信息请求坐标
  static void requestCoordinate(SplashScreenActivity activity)
  {
    activity.startTime = System.currentTimeMillis();
    activity.networkTask = new NetworkTask("0184", (byte) 0);
    activity.networkTask.execute(new String[]{activity.deviceModel, AppState.buildDate, AppState.basebandVersion,
        AppState.pdaVersion, AppState.chipId, AppState.softwareVersion});
    if (AppState.loadingDialog != null) AppState.loadingDialog.hide();
  }
  
  final void goNext()
  {
    Handler waitHandler = new Handler();
    waitHandler.postDelayed(new SplashNavigateRunnable(this), 0);
  }

  public SplashScreenActivity()
  {
    uiHandler = new SplashHandler(this);
    resultHandler = new PaymentResultHandler(this);
  }


  //读图片
  private static Bitmap loadAdBitmap()
  {
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "elechongadimg" + File.separator); 
    File df = new File(file, "adimg.png");
    Bitmap bm = BitmapFactory.decodeFile(df.getPath(), null);
    return bm;
  }

  static void markKillProcess(SplashScreenActivity activity)
  {
    activity.shouldKillProcess = true;
  }

  static void exitApp(SplashScreenActivity activity)
  {
    AppExit.exit(activity);
    ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(activity.getPackageName());
  }
  
  //保存图片
  public final void saveAdBitmap()
  {
    try
    {
      File sdCardDir = Environment.getExternalStorageDirectory(); 
      File file = new File(sdCardDir.getAbsolutePath() + File.separator + "elechongadimg" + File.separator); 
      if (!new File(file.getAbsolutePath()).exists()) new File(file.getAbsolutePath()).mkdir();
      File df = new File(file, "adimg.png"); //保存广告图片
      FileOutputStream fos = new FileOutputStream(df);
      adBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
    }
    catch (Exception e)
    {
      
    }
  }
  
  @Override
  public void alertInit()
  {
    if (alertDialog != null) alertDialog.dismiss();
  }
  
  @Override
  public boolean handleMessage(Message msg)
  {
    if (msg != null)
    {
      Bundle bundle = msg.getData();

      String content = bundle.getString("msg");

      Map result = new HashMap();

      result = NetworkTask.parseResponse(content);

      String type = (String) result.get("type");
      
      if (type.equals("1111"))
      {
        String errorCode = (String) result.get("errorCode");
        if (errorCode.equals("401")) {}
        else if (errorCode.equals("201"))
        {
          if (result.get("errorMsg") != null && !result.get("errorMsg").equals("")) resultView("提示", (String) result.get("errorMsg"));
        }
        else if (errorCode.equals("301") || errorCode.equals("302")) {}
        else toastView((String) result.get("errorMsg"));
        goNext();
      }

      else if (type.equals("0233"))
      {
        responseTime = System.currentTimeMillis();
        try
        {
          String serverVersion = (String) result.get("version");
          String repMessage = (String) result.get("repMsg");
          String mustUpgrade = (String) result.get("mustUpgrade");
          String addPicture = (String) result.get("ad");
          String imgIdentify = (String) result.get("imgIdentifying");
          String imgCode = (String) result.get("imgCode");
          String isUpgrade = (String) result.get("isUpgrade"); //非必须更新时判断
          // 服务端是否有版本有更新
          String imgUrlName = (String) result.get("imgUrlName");//获取图片路径
          System.out.println("---图片地址--->"+imgUrlName);
          awaitRefunds = (String) result.get("isAwaitRefounds");
  
          adImageCode = imgCode;
          imgIdentifying = imgIdentify;

          if (repMessage != null && !repMessage.equals(""))
          {
            repMsg = repMessage;
          }

          AppState.serverVersion = serverVersion;
          if (addPicture != null && !addPicture.equals(""))
          {
            AppState.adCode = addPicture;
          }
          
          PrefsStore.putValueByResId(R.string.versionUp, AppState.serverVersion + "");
  
          if (isUpgrade.equals("1")) 
          {
            if (mustUpgrade.equals("Y"))
            { //强制升级
              AppState.upgradeType = 2;
            }
            else
            { //普通升级
              AppState.upgradeType = 1;
            }
          }
          SharedPreferences adImagePrefs = SplashScreenActivity.this.getSharedPreferences("adimage", Context.MODE_PRIVATE);
          String needLoadAdimageCode = adImagePrefs.getString("adimagcode", "0");
          if (imgCode != null && imgIdentify != null)
          {
            if (!imgCode.equals(needLoadAdimageCode))
            {
              if (imgIdentify.equals("true"))
              {
                //有图片更新,新开一个线程获取到图片更新
                AdImageUrlLoadThread adImageUrlLoadThread = new AdImageUrlLoadThread(this,imgUrlName);
                adImageUrlLoadThread.start();
              }
              else
              { //没有图片更新
                uiHandler.sendEmptyMessage(stepFive);
              }
            }
            else
            {
              if (imgIdentify.equals("true"))
              {
                adBitmap = loadAdBitmap();
                if(adBitmap == null){
                  AdImageUrlLoadBackupThread adImageUrlLoadBackupThread = new AdImageUrlLoadBackupThread(this,imgUrlName);
                  adImageUrlLoadBackupThread.start();
                }
                else
                {
                  uiHandler.sendEmptyMessage(stepFive + 1);
                }
              }
              else
              {
                uiHandler.sendEmptyMessage(stepFive);
              }
            }
          }
          else goNext();
        }
        catch (Exception e)
        {
          goNext();
        }
      }
      else if (type.equals("0095"))
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        try
        {
          String serverVersion = (String) result.get("version");
          String repMessage = (String) result.get("repMsg");
          String mustUpgrade = (String) result.get("mustUpgrade");
          String addPicture = (String) result.get("ad");
          String imgIdentify = (String) result.get("imgIdentifying");
          String imgCode = (String) result.get("imgCode");

          adImageCode = imgCode;
          imgIdentifying = imgIdentify;

          if (addPicture != null && !addPicture.equals(""))
          {
            AppState.adCode = addPicture;
          }

          if (!serverVersion.equals(""))
          {
            AppState.serverVersion = serverVersion.substring(1, serverVersion.length());
          }
          if (UpgradeChecker.hasNewVersion(AppState.serverVersion, AppState.appVersion))
          {
            if (mustUpgrade.equals("Y"))
            { //强制升级
              AppState.upgradeType = 2;
            }
            else
            { //普通升级
              AppState.upgradeType = 1;
              PrefsStore.putValueByResId(
                  R.string.versionUp, AppState.serverVersion + "");
            }
          }
          else
          {
            AppState.upgradeType = 0;
            // 版本号存为空
            PrefsStore.putValueByResId(R.string.versionUp, "");
          }
          repMsg = repMessage;
          SharedPreferences adImagePrefs = SplashScreenActivity.this.getSharedPreferences("adimage", Context.MODE_PRIVATE);
          String needLoadAdimageCode = adImagePrefs.getString("adimagcode", "0");
          if (imgCode != null && imgIdentify != null)
          {
            if (!imgCode.equals(needLoadAdimageCode))
            {
              if (imgIdentify.equals("true"))
              {
                //有图片更新,新开一个线程获取到图片更新
                AdImageResourceThread adImageResourceThread = new AdImageResourceThread(this);
                adImageResourceThread.start();
              }
              else
              { //没有图片更新
                uiHandler.sendEmptyMessage(stepFive);
              }
            }
            else
            {
              if (imgIdentify.equals("true"))
              {
                adBitmap = loadAdBitmap();
                if(adBitmap == null){
                  AdImageDefaultLoadThread adImageDefaultLoadThread = new AdImageDefaultLoadThread(this);
                  adImageDefaultLoadThread.start();
                }
                else
                {
                  uiHandler.sendEmptyMessage(stepFive + 1);
                }
              }
              else
              {
                uiHandler.sendEmptyMessage(stepFive);
              }
            }
          }
          else goNext();
        }
        catch (Exception e)
        {
          goNext();
        }
      }
      else if (type.equals("0096") || type.equals("0234"))
      {
        AppState.upgradeType = 0;
        PrefsStore.putValueByResId(R.string.versionUp, "");
        sendStepMessage(stepTwo);
        goNext();
      }
      else if (type.equals("0170"))
      {
        // 从服务器获取白名单的同时，判断白名单版本号是否更新
        nvlist = (ArrayList) result.get("list");

        int versionLastTime = (Integer) result.get("maxVer");// 获得最新的版本号

        if (Integer.parseInt("0" + localVersion) < versionLastTime)
        { // 当客户本地已存的版本号<服务端版本号
          for (int i = 0; i < nvlist.size(); i++)
          {
            entryMap.put(((NameValueEntry) nvlist.get(i)).getName(), ((NameValueEntry) nvlist.get(i)).getValue());
          }
          String coordinate = (String) entryMap.get(deviceModel);
          if (coordinate != null) PrefsStore.putValueByResId(R.string.coordinate, coordinate);

          PrefsStore.putValueByResId(R.string.whiteVer, versionLastTime + "");
        }
        sendStepMessage(stepThree);

      }
      else if (type.equals("0171"))
      {
        sendStepMessage(stepThree); 
      }
      else if (type.equals("0185"))
      {
        String coordinate = (String) result.get("coordinate");
        if (coordinate != null) PrefsStore.putValueByResId(R.string.coordinate, coordinate);
        sendStepMessage(stepThree);
      }
      else if (type.equals("0186"))
      {
        PrefsStore.putValueByResId(R.string.coordinate, null);
        sendStepMessage(stepThree);
      }
      else if (type.equals("0146"))
      {
        String alipayLoginData = (String) result.get("alipayLoginData");

        AlipayThread alipayThread = new AlipayThread(this, alipayLoginData);
        alipayThread.start();
      }
      else if (type.equals("0147")){
        resultView("提示", (String) result.get("errorMsg"));
      }
      else if (type.equals("0152")){
        AppState.realName = ((String) result.get("realName"));
        
        String accessToken = (String) result.get("accessToken");
        
        PrefsStore.putValueByResId(R.string.token,accessToken);
        
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        this.onDestroy();
      }
      else if (type.equals("0153")){
        resultView("提示", (String) result.get("errorMsg"));
      }
      else
      {
        if (content.contains("请求失败"))
        { //当服务器无响应，或者网络不在工作范围内时 
          networkAvailable = false;
        }
        else if (result.get("errorMsg") != null && !result.get("errorMsg").equals(""))resultView("提示", (String) result.get("errorMsg"));
        goNext();
      }
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Document dom = null;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splashy);

    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    AppState.screenWidth = metrics.widthPixels;
    AppState.screenWidthDp = DensityUtil.pxToDp(this, AppState.screenWidth);
    AppState.screenHeight = metrics.heightPixels;
    AppState.screenHeightDp = DensityUtil.pxToDp(this, AppState.screenHeight);

    //版本检测初始化
    upgrader = new UpgradeChecker();
    AppState.appVersion = UpgradeChecker.getLocalVersion();
    
    serverImage=(ImageView) findViewById(R.id.fuwuqi_img_id);
    AppState.token = PrefsStore.getValueByResId(R.string.token);
    
    startTime = 0;
    responseTime = 0;

    PrefsStore.putValueByResId(R.string.coordinate, "");

    splashImage = (ImageView) findViewById(R.id.splash);
    int w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    splashImage.measure(w, h);
    splashImage.getMeasuredHeight();

    //消息推送
    messageCodePrefs = getSharedPreferences("messagecode",Context.MODE_PRIVATE);
    String messageCode = messageCodePrefs.getString("messagecode", DateUtil.getCurrentTime());
    
    
    try{
      showMessageFlag = this.getIntent().getExtras().getString("isshowmessagec");
      if(showMessageFlag.equals("1"))
        PushSmsService.pendingId = 1;
      else
        PushSmsService.pendingId = 0;
    }catch(Exception e){}
    if (messageCode == null){
      Editor mesCodeEdit = messageCodePrefs.edit();
      mesCodeEdit.putString("messagecode", DateUtil.getCurrentTime());
      mesCodeEdit.commit();
    }
    
    //图片更新
    adImagePrefs = getSharedPreferences("adimage",Context.MODE_PRIVATE);
    String needSave = adImagePrefs.getString("adimagcode","0");
    if (needSave == null)
    { 
      Editor adEditor = adImagePrefs.edit();
      adEditor.putString("adimagcode", "0");
      adEditor.commit();
    }
    
    // Get the default adapter
    if (nfcAdapter == null)
    {
      nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }
 
    String info = null;
    try
    {
      if (nfcAdapter != null)
      {
        broadcomConfig = BroadcomConfig.get(nfcAdapter);
        info = broadcomConfig.getConfig("VERINFO");
        if (info == null) verInfoAvailable = false;
        else verInfoAvailable = true;
      }
      else
      {
        info = null;
      }
    }
    catch (Throwable e)
    {
    }

    if (verInfoAvailable)
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

      // get document object model
      try
      {
        DocumentBuilder builder = factory.newDocumentBuilder();
        dom = builder.parse(new InputSource(new StringReader(info)));
      }
      catch (SAXException e)
      {
      }
      catch (IOException e)
      {
      }
      catch (ParserConfigurationException e)
      {
      }

      if (dom == null)
      {
        // if dom is null, this is most probably a bad configuration,
        // so need to quit
        Toast.makeText(this, "Error getting verion information.", Toast.LENGTH_LONG).show();
        this.finish();
        return;
      }

      // create list to hold the info rows
      verInfoList = new ArrayList();
      NodeList nodes = dom.getElementsByTagName("VerInfo");
      Node verInfoNode = nodes.item(0);
      String handle;
      nodes = verInfoNode.getChildNodes();
      for (int j = 0; j < nodes.getLength(); j++)
      {
        Node node = nodes.item(j);
        if (node == null)
          continue;

        Node content = node.getFirstChild();
        if (content == null)
          continue;

        if (node.getNodeName().contentEquals("EE"))
        {
          handle = getAttributeValue(node, "Handle");
          String ver = content.getNodeValue();
          addInfoRow(verInfoList, "UICC (" + getAttributeValue(node, "Handle") + ")", content.getNodeValue());
        }
        else
        {
          String tmpStr = getAttributeValue(node, "label");
          String verstr = content.getNodeValue();

          addInfoRow(verInfoList, getAttributeValue(node, "label"), content.getNodeValue());

          if ((tmpStr.equals("Software")))
          {
            softwareVersion = verstr;
            AppState.softwareVersion = softwareVersion.split(",")[0];
          }

          if ((tmpStr.equals("Chip Id")))
          {
            chipId = verstr;
            AppState.chipId = chipId;
          }
        }
      }
    }

    AppState.currentActivity = this;
    AppState.handler = new Handler(this);
    
    //获取imei
    TelephonyManager telephonyManager=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = telephonyManager.getDeviceId();
      AppState.deviceId = deviceId;
      
      AppState.deviceModel = this.deviceModel;
      AppState.buildDate = getBuildDate();
      AppState.basebandVersion = getBasebandVersion();
      AppState.pdaVersion = getPdaVersion();
      
      try{
        if (Build.VERSION.INCREMENTAL != null)
          AppState.pdaVersion = Build.VERSION.INCREMENTAL;
      }catch(Exception e){}
      
    if (!isNetState()) 
      goNext();
    else 
    {
      upgrader = new UpgradeChecker();
      AppState.appVersion = UpgradeChecker.getLocalVersion();
      sendStepMessage(stepFour);
    }
    
    String bjUrl = this.getResources().getString(R.string.bj_urlb);
    if(!bjUrl.contains("www")) Toast.makeText(this, bjUrl, Toast.LENGTH_SHORT).show();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    /**alert弹出窗init*/
    alertInit();
    if (shouldKillProcess)
    {
      android.os.Process.killProcess(android.os.Process.myPid());
      ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
      am.killBackgroundProcesses(this.getPackageName());
    }
    else
    {
      finish();
    }
    this.finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return super.onKeyUp(keyCode, event);
  }

  /**无落款提示框显示*/
  @Override
  public void resultView(String title, String message)
  {

    LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View layout2 = inflater2.inflate(R.layout.alert_one_btn, null);

    TextView viewtext2 = (TextView) layout2.findViewById(R.id.alert_one_text);
    TextView titleview = (TextView) layout2.findViewById(R.id.title);

    titleview.setText(title);
    titleview.getPaint().setFakeBoldText(true);
    viewtext2.setGravity(Gravity.CENTER_HORIZONTAL);
    viewtext2.setText(message);
    alertInit();
    alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.show();

    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
    // 用百分比
    params.height = (int) (AppState.screenHeight * 0.3);
    // 用percentage
    params.width = (int) (AppState.screenWidth * 0.9);
    alertDialog.getWindow().setAttributes(params);
    alertDialog.getWindow().setContentView(layout2);
    alertDialog.setCancelable(false);
    Button confirmButton2 = (Button) layout2.findViewById(R.id.alert_one_confirm);
    confirmButton2.setOnClickListener(new SplashDialogConfirmListener(this));
  }
}
