/*
 * Shows a life-services web page in a WebView for the phone number and token passed in the
 * launching Intent. onCreate reads those extras, checks connectivity and calls loadHappyLifePage,
 * which sends message 1 to the activity's handler once the network is up; while offline a tap bar
 * is shown instead. Server replies arrive as Messages in handleMessage and are parsed with
 * NetworkTask.parseResponse. A "0239" reply with repCode "0" carries the URL to load, other codes
 * show a prompt, and a "0240" reply is only logged. loadHappyLifePage also stores this activity
 * and a Handler bound to handleMessage in AppState's static fields.
 */
package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 生活公共activity
 */
public class BusCardHappyLifeActivity extends BaseActivity {
    
    /** 后退button */
    ImageView backButton;
    
    /** 展示生活服务内容 */
    WebView webView;
    
    /** 加载时dialog */
    ProgressDialog progressDialog;
    
    /** 无网络状态下，点击重新刷新button */
    LinearLayout netDropdown;
    
    /** 向服务器发送请求线程 */
    NetworkTask requestTask;
    
    /** 网络是否可用 */
    private boolean netAvailable = true;
    
    /** 手机号码 */
    String phoneNum = null;
    
    /** token */
    String token = null; 
    
    /** 状态标记 */
    private final byte stateFlag = 1;
    
    /** 加载状态 */
    int loadState = 0;

    /**
     * handler
     */   
    public Handler handler = new BusCardHappyLifeHandler(this);
    
    /**
     * 标记为已加载
     */
    void setLoaded() {
        loadState = 1;
    }
    
    /**
     * 请求生活服务入口
     */
    void requestHappyLifeEntry() {
        // Sends request code "0238" with the phone number and token as its two string parameters;
        // handleMessage treats a reply of type "0239" as the entry result.
        requestTask = new NetworkTask("0238", (byte) 0);
        requestTask.execute(new String[] {phoneNum, token});
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bus_card_happy_life);
        
        // 返回
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new BusCardHappyLifeBackListener(this));
        
        // 无网络状态
        netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
        // When offline at creation, netAvailable is cleared so that later loadHappyLifePage calls
        // re-check the network before sending anything, and the retry bar is made visible.
        if (!super.isNetState()) {
            netAvailable = false;
            netDropdown.setVisibility(View.VISIBLE);
        }
        netDropdown.setOnClickListener(new BusCardHappyLifeRefreshListener(this));
        
        // 手机号码
        Intent intent = getIntent();
        // Both fields start null, so on creation they are always taken from the Intent extras
        // "phoneNum" and "token"; a missing extra leaves the field null.
        if(phoneNum == null) {
            phoneNum = intent.getStringExtra("phoneNum");
        }
        
        // token
        if(token == null) {
            token = intent.getStringExtra("token");
        }
        
        // 加载webview
        webView = (WebView) findViewById(R.id.happyLifeWebView);
        // This client is installed before loadHappyLifePage runs, and handleMessage replaces it
        // with other clients on a successful reply.
        webView.setWebViewClient(new BusCardHappyLifeWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        this.loadHappyLifePage();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 绑定返回键后退
     */
    @Override
    public boolean onKeyUp(int _keyCode, KeyEvent event) {
        // 如果是返回键，并且网页可以后退
        if (_keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            finish();
            return true;
        }
        return super.onKeyUp(_keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * 加载页面，无网络时点击重新连接
     */
    public final void loadHappyLifePage() {
        // new Handler(this) uses this activity as its Handler.Callback, so messages sent through
        // AppState.handler are delivered to handleMessage below.
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        // Example: offline at start, a repeated call while still offline fails isNetState, sends
        // nothing and leaves the bar visible; once isNetState succeeds, netAvailable becomes true,
        // message 1 goes to handler and the bar hides.
        if (!netAvailable) {
            if (super.isNetState()) {
                netAvailable = true;
                handler.sendEmptyMessage(stateFlag);
                netDropdown.setVisibility(View.GONE);
            }
        } else {
            netDropdown.setVisibility(View.GONE);
            handler.sendEmptyMessage(stateFlag);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        
        if(msg != null) {
            // The raw reply text is read from the key "msg" in the message's data Bundle; a null
            // msg skips all handling and still returns true.
            String response = ((Bundle) (msg.getData())).getString("msg");
            Map<String, Object> map = new HashMap<String, Object>();
            // The empty HashMap is discarded, so the map's contents come only from parseResponse.
            map = NetworkTask.parseResponse(response);
            
            // 获取生活服务入口
            if(map.get("type").equals("0239")) {
                
                String repCode = (String) map.get("repCode");
                String repMsg = (String) map.get("repMsg");
                
                // 链接获取成功
                if(repCode.equals("0")){
                    webView.setWebChromeClient(new BusCardHappyLifeChromeClient(this, repMsg));
                    webView.setWebViewClient(new BusCardHappyLifeUrlClient(this));
                    webView.loadUrl(repMsg);
                    
                }
                // 用户名密码错误
                else if(repCode.equals("691")) {
                	resultView("提示", "用户名或密码错误");
                }
                
                // 请求数据不完整
                else if(repCode.equals("111")){
                	resultView("提示", "请求数据不完整");
                }
                
                // 访问被拒绝
                else if(repCode.equals("401")){
                	resultView("提示", "访问被拒绝：请重新登陆！");
                }
                
                // 失败
                else if(repCode.equals("001")) {
                	resultView("提示", "失败");
                }
            }
            
            // 失败
            else if(map.get("type").equals("0240")){
                // A "0240" reply is only logged with its errorCode and errorMsg; nothing is shown
                // on screen.
                Log.i("BusCardHappyLifeActivity", "---错误代码--->" + (String) map.get("errorCode"));
                Log.i("BusCardHappyLifeActivity", "---错误信息--->" + (String) map.get("errorMsg"));
            }
        }
        // Returning true marks every message as handled by this callback, whatever its type.
        return true;
    }
}
