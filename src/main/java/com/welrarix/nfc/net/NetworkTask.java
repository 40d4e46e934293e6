/*
 * Runs the client side of a form-over-HTTPS message protocol with one server and turns its replies
 * into data the screens can use. A task is built with an action code. doInBackground passes its
 * String arguments to the ServiceClient method named after that code, and onPostExecute sends the
 * reply string to AppState.handler. The static post methods send a form, keep the JSESSIONID
 * cookie in AppState.sessionId and return replies shaped as msgType=..&data=..&sign=...
 * parseResponse checks the signature, decrypts the data and maps its fields by message type. In
 * the dispatching post methods, a 0010 reply (or a 0104 reply when bindState is 2) starts
 * sendTransaction. It keeps posting APDU packets built from the fields parseResponse stored until
 * the server sends an end type. The transaction fields, session id, dialogs and progress target
 * are all static, so one reply's results feed the next request across tasks.
 */
package com.welrarix.nfc.net;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.R;
import com.welrarix.nfc.activity.FileStore;
import com.welrarix.nfc.activity.ItemInfo;
import com.welrarix.nfc.activity.PayResultInfo;
import com.welrarix.nfc.activity.TextFieldHolder;
import com.welrarix.nfc.card.ApduChannel;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.card.AppConfig;
import com.welrarix.nfc.card.ApduRecord;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.AesCipher;
import com.welrarix.nfc.util.ApduProgressDialog;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.nfc.util.Md5Util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask declared with the raw type, so params, progress and result are all Object.
 * doInBackground turns params into Strings, progress values are Integer arrays and the result is
 * the reply String. The constructors differ only in the type of their second argument, and that
 * overload, not the argument's value, decides which dialog gets set up.
 */
public final class NetworkTask extends AsyncTask{
    /**
     * Set to the most recently constructed task. sendTransaction is static and publishes progress
     * through this reference, so percentages go to whichever task was created last, not
     * necessarily the one that started the exchange.
     */
    static NetworkTask instance;
    /**
     * Packet number of the APDU request most recently built by sendTransaction, read through
     * getApduIndex. The short-variant constructor sets it back to -1, which means no packet has
     * been sent yet.
     */
    private static int apduIndex = -1;
    /**
     * Read from the app resources when the class is first loaded, so AppState.context must already
     * be set before anything touches this class. Every post method here sends to this single URL.
     */
    public static final String serverUrl = AppState.context.getResources().getString(R.string.serverUrl);//服务器端URL
    /**
     * Application name from the resources, loaded under the same precondition on AppState.context
     * as serverUrl.
     */
    public static final String titleText = AppState.context.getResources().getString(R.string.app_name);
    /**
     * Receives doInBackground's dispatch. Each task creates its own ServiceClient.
     */
    private ServiceClient service;
    /**
     * Message code that doInBackground compares to pick a ServiceClient call. It stays empty for
     * the no-argument constructor, so that task's doInBackground matches nothing and returns an
     * empty string.
     */
    private String action = "";
    /**
     * Filled from 0010, 0013, 0017 and 0020 replies and sent with every transaction request, both
     * in the 0016 start request and in each APDU packet.
     */
    public static String cardCsn;
    /**
     * Starts as "2". APDU replies may overwrite it, and sendTransaction puts "2" back when it is
     * null or empty before a 0016 start request. buildApduRequest parses it with Integer.valueOf,
     * so a non-numeric value makes that method return null.
     */
    public static String phyType = "2";
    /**
     * Starts as "20". buildApduRequest and sendTransaction both write "20" back into this field
     * whenever a reply has left it null or empty.
     */
    private static String loadType = "20";
    /**
     * Set by the APDU reply types and by 0104 replies, and sent in every transaction request.
     */
    public static String cardNo;
    /**
     * Like apduPacNo, pacNum and apduNo, this arrives as a string and is turned into an int by
     * buildApduRequest. A null or non-numeric value makes the whole record null and ends the
     * exchange with an error.
     */
    private static String apduPackLen;
    private static String tradeType;
    private static String commSeq;
    private static String currencyId;
    private static String pageUrl;
    /**
     * Packet counter from the last APDU reply. After each reply, sendTransaction shows it times 20
     * as the progress percentage; for example, "3" shows 60%.
     */
    private static String apduPacNo;
    private static String apduSeq;
    private static String reserved;
    private static String txnAmt;
    private static String bgUrl;
    private static String pacNum;
    private static String txnType;
    private static String apduNo;
    private static String mchntid;
    /**
     * Set by 0104 replies and by the four APDU reply types, and exposed by getOrderId. The 0022
     * branch of parseResponse uses a local variable of the same name, so it leaves this field
     * unchanged.
     */
    private static String orderId;
    private static String sysDatetime;
    private static String addInfo;
    /**
     * customerName, orderTxnType and productDesc are set only from 0104 replies and are read only
     * when sendTransaction builds the 0016 start request.
     */
    private static String customerName = "";
    /**
     * Holds the txnType of a 0104 reply. It is kept separate so that the APDU txnType field, which
     * goes into every packet request, is not overwritten by an order reply.
     */
    private static String orderTxnType = "";
    private static String productDesc = "";
    public static String account = "";
    /**
     * Sent under the JSON key passWord in the 0016 start request built by sendTransaction.
     */
    public static String password = "";
    /**
     * Only the value 2 lets a 0104 reply go on to sendTransaction in the dispatching post methods.
     * postFormAndDispatch sets it back to 0 after that run, and the other dispatching methods
     * leave it at 2.
     */
    public static byte bindState = 0;
    /**
     * Sent in the 0076 request that postFormAndDispatch makes when a reply has type 0074.
     */
    public static String exchangeId = "";

    /**
     * Leaves action empty, so doInBackground dispatches nothing and the task's result is "". It
     * still replaces the shared loading dialog with a new one, which onPreExecute shows.
     */
    public NetworkTask() {
        instance = this;
        service = new ServiceClient();
        AppState.loadingDialog = new CustomProgressDialog(AppState.context);
    }

    /**
     * The new loading dialog gets setCancelableOnTouch(false). onPreExecute shows it and
     * onPostExecute dismisses it. Because the dialog sits in AppState, a later task's constructor
     * replaces it.
     */
    public NetworkTask(String action) {
        instance = this;
        this.action = action;
        service = new ServiceClient();
        AppState.loadingDialog = new CustomProgressDialog(AppState.context);
        AppState.loadingDialog.setCancelableOnTouch(false);
    }

    public NetworkTask(String action, byte variant) {
        instance = this;
        this.action = action;
        service = new ServiceClient();
        // For actions 0220 and 0226 no dialog is created. AppState.loadingDialog then keeps
        // whatever an earlier task stored there, and onPreExecute shows that dialog if one exists.
        // Every other action gets a new dialog with setCancelableOnTouch(true).
        if (!action.equals("0220") && !action.equals("0226")) {
            AppState.loadingDialog = new CustomProgressDialog(AppState.context);
            AppState.loadingDialog.setCancelableOnTouch(true);
        }
    }

    /**
     * Creates no dialog. The dialog shown and dismissed by this task is whatever an earlier task
     * left in AppState.loadingDialog, or none if that is null.
     */
    public NetworkTask(String action, char variant) {
        instance = this;
        this.action = action;
        service = new ServiceClient();
    }

    /**
     * Used for card transactions. It shows an ApduProgressDialog at once, onProgressUpdate writes
     * percentages into it and onPostExecute dismisses it.
     */
    public NetworkTask(String action, short variant) {
        instance = this;
        this.action = action;
        apduIndex = 0;
        service = new ServiceClient();
        // The index ends at -1 here, so getApduIndex reports no packet until sendTransaction
        // records one for this exchange.
        apduIndex = -1;
        AppState.progressDialog = new ApduProgressDialog(AppState.context);
        AppState.progressDialog.show();
    }

    public static String getOrderId() {
        // Null until a 0104 reply or an APDU reply has been parsed. After that it is the orderId
        // from the last such reply.
        return orderId;
    }

    //从一个含有2个字符串的大字符串中截取2个字符串中间的那一段
    private static String substringBetween(String str, String open, String close) {
        // Cuts from just after the first occurrence of open up to the first occurrence of close
        // anywhere in str, or to the end when close is null. For example, with
        // "msgType=0010&data=AB&sign=CD", open "data=" and close "&sign", ps is 13, the cut runs
        // from 18 to 20 and gives "AB". If close is absent or comes before open, substring throws,
        // the trace is printed and str comes back unchanged. If open is absent, ps is -1 and the
        // cut starts at open.length() - 1.
        int ps = str.indexOf(open);
        int l = open.length();
        try {
            if (close != null) {
                str = str.substring(ps + l, str.indexOf(close));
            } else {
                str = str.substring(ps + l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    // 发送请求并解析响应
    public static String postForm(List<NameValuePair> params) throws KeyManagementException,
            NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, IOException {
        // Each call builds a fresh client with 30000 ms connect and read timeouts and registers
        // HttpsSocketFactory for https on port 443. No connection or cookie state is kept between
        // calls except AppState.sessionId.
        new BasicCookieStore();
        BasicHttpParams httpPields = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpPields, Integer.parseInt("30000"));
        HttpConnectionParams.setSoTimeout(httpPields, Integer.parseInt("30000"));
        DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
        HttpsSocketFactory socketFactory = new HttpsSocketFactory();
        Scheme sch = new Scheme("https", socketFactory, 443);
        httpclient.getConnectionManager().getSchemeRegistry().register(sch);
        // Returned as null only if building one of the JSON error replies below throws.
        String ret = null;
        String url = serverUrl;
        HttpPost httpPost = new HttpPost(url);

        // The caller's name/value pairs are URL-encoded as UTF-8 form data. Message type, data and
        // signature are expected to be already in them.
        httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        httpPost
                .setHeader(
                        "USER-AGENT",
                        "Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; HTC Desire Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        // setHeader replaces the header value set just before, so the request goes out with the
        // device model and Android release as its user agent.
        httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android " + Build.VERSION.RELEASE);
        httpPost.setHeader("accept-charset", "utf-8");
        // Sends back the session id captured from an earlier response. It is null until some
        // response has set a JSESSIONID cookie, and then no cookie header is added.
        if (AppState.sessionId != null) {
            httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
        }

        HttpResponse response;
        try {
            response = httpclient.execute(httpPost);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("errorMsg", "请求失败");
                return "msgType=9999&data=" + json;
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return ret;
        }
        int statusCode = response.getStatusLine().getStatusCode();

        // A non-200 status gets exactly one more attempt with the same request object. A throw on
        // that attempt, or a second non-200, returns a 9999 reply; the latter puts the status code
        // in errorMsg.
        if (statusCode != HttpStatus.SC_OK) {
            try {
                response = httpclient.execute(httpPost);
            } catch (Exception e) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errorMsg", "请求失败");
                    return "msgType=9999&data=" + json;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return ret;
            }
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                String errorMsg = "服务器错误，错误代码：" + statusCode;
                JSONObject json = new JSONObject();
                try {
                    json.put("errorMsg", errorMsg);
                    return "msgType=9999&data=" + json;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return ret;
            }
        }
        // statusCode == 200
        ret = EntityUtils.toString(response.getEntity());
        // The cookie store belongs to this call's new client, so it holds only cookies the server
        // set in this exchange. The session id changes only when one of them is named JSESSIONID;
        // otherwise the earlier id stays in AppState.
        List<Cookie> cookies = ((DefaultHttpClient)httpclient).getCookieStore().getCookies();
        for(int i = 0; i < cookies.size(); i++){
           if("JSESSIONID".equals(cookies.get(i).getName())){
              AppState.sessionId = cookies.get(i).getValue();
              break;
           }
        }
        parseMsgType(ret);
        // parseResponse runs here for its side effects, such as filling the static transaction
        // fields or writing the 0251 data to a file. Its map is not kept, and the caller gets the
        // raw reply string.
        parseResponse(ret);
        return ret;
    }

    private static String parseMsgType(String ret) {
        // Takes the text before the first & and keeps what follows the first = in it. For example,
        // "msgType=0104&data=..." gives "msgType=0104" and then "0104". With no & in the text, or
        // a null reply, the exception is caught and "" is returned, which matches no branch in any
        // caller.
        String type = "";
        try {
            type = ret.substring(0, ret.indexOf("&"));
            type = type.substring(type.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
   
    public static HashMap parseResponse(String result) {
        // Returns a map whose "type" entry is the message type, or 9999 for the local failures
        // below, plus the fields for that type. Any exception during parsing is printed and the
        // map is returned with whatever had been put so far, so callers must expect keys to be
        // missing. Array replies go under the keys "0", "1", ... in array order.
        String type = "";
       HashMap map = new HashMap();
         String dataInfo;
       
        try {
            // A null or empty reply maps to type 9999 with errorMsg 连接异常. Post methods can return
            // null when even their error JSON could not be built.
            if (result == null || result.equals("")) {
                type = "9999";
                map.put("type", type);
                map.put("errorMsg", "连接异常");
                return map;
            } 
            type = parseMsgType(result);
            // 9999 replies are the failures built locally in this class. Their data part is not
            // read, and errorMsg is always 请求失败, whatever message the reply carried.
            if (type.equals("9999")) {
                map.put("type", type);
                map.put("errorMsg", "请求失败");
                return map;
            }
            map.put("type", type);
            // 9997 and 9993 carry their data unsigned and unencrypted, so everything after data=
            // is taken as it is. sendTransaction builds its own 9997 replies in this form.
            if(type.equals("9997") || type.equals("9993")) {
                dataInfo = substringBetween(result, "data=", null);
            } else {
                // Every other type must look like msgType=..&data=..&sign=... The data between
                // data= and &sign is compared, after trimming both sides, with Md5Util.sign(type,
                // data) computed over the still-encrypted text.
                dataInfo = substringBetween(result, "data=", "&sign");

                // verify sign
                boolean validate = substringBetween(result, "sign=", null).trim().equals(Md5Util.sign(type, dataInfo).trim());
                // On a signature mismatch the type becomes 9999 and parsing stops, so none of the
                // reply's fields are stored and no static field changes.
                if (!validate) {
                    type = "9999";
                    map.put("type", type);
                    map.put("errorMsg", "验签失败");
                    return map;
                }
                // Decryption happens only after the signature has matched. From here on, dataInfo
                // is the JSON text the branches below parse.
                dataInfo = AesCipher.decrypt(dataInfo);

            }
            // An empty data part, or a decryption result that is null or empty, ends as type 9999
            // with errorMsg 数据异常.
            if (dataInfo == null || dataInfo.equals("")) {
                type = "9999";
                map.put("type", type);
                map.put("errorMsg", "数据异常");
                return map;
            } 
            
        JSONObject json;
        	
        if (type.equals("0035"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("accountBalance", json.getDouble("accountBalance"));
            map.put("password", json.getString("password"));
            map.put("phoneCode", json.getString("mobileCode"));
            map.put("passIdentifying", json.getString("passIdentifying"));
        } 
        else if (type.equals("0254"))
        {
            JSONArray array = new JSONArray(dataInfo);
            for (int i = 0; i < array.length(); i++) {
                // Each array element becomes an ItemInfo. The setters do not match the reply keys:
                // bankCode goes to url, bankName to phone, hztDateTime to name, orderCode to
                // address, transActionAmount to id and cardNo to remark.
                ItemInfo info = new ItemInfo();
                // The item is put before it is filled. The map holds the reference, so the setter
                // calls below still show through it.
                map.put("" + i, info);

                JSONObject json2 = (JSONObject) array.opt(i);
                info.setUrl(json2.getString("bankCode"));
                info.setPhone(json2.getString("bankName"));
                info.setName(json2.getString("hztDateTime"));
                info.setAddress(json2.getString("orderCode"));
                info.setId(json2.getString("transActionAmount"));
                info.setRemark(json2.getString("cardNo"));
            }
        }
        else if (type.equals("0255"))
        {
            // 无需解析
        }
        else if (type.equals("0263"))
        {
            json = new JSONObject(dataInfo);
            //assemble
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));
            map.put("orderItems", json.getString("orderItems"));
            map.put("deliveryMap", json.getString("deliveryMap"));
       }
        else if (type.equals("0264"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getInt("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));

        }
        else if (type.equals("0227"))
        {
            json = new JSONObject(dataInfo);

            //assemble
            map.put("annouce_id", json.getInt("annouce_id"));
            map.put("title", json.getString("title"));
            map.put("des", json.getString("des"));
            map.put("effectiveTime", json.getString("effectiveTime"));
            map.put("announce_type", json.getString("announce_type"));
            map.put("newMessageCode", json.getString("newMessageCode"));

        }
        else if (type.equals("0260"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repType", json.getString("repType"));

            map.put("repMsg", json.getString("repMsg"));
        }
        else if (type.equals("0261") || type.equals("0305") || type.equals("0323"))
        {
            json = new JSONObject(dataInfo);

            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        }
        else if (type.equals("0251"))
        {
		  //write metro info to file
        	FileStore fs = new FileStore(AppState.context);
     	    fs.writeFile("metroinfo", dataInfo);
     	    
        	json = new JSONObject(dataInfo);

        	// assemble
        	map.put("newSubMessageCode", json.getString("newSubMessageCode"));
        	map.put("subWayPoLists", json.getString("subWayPoLists"));
        	map.put("subwayImgUrl", json.getString("subwayImgUrl"));
          }
        else if (type.equals("0252"))
        {
            // 无需解析
        } 
        else if (type.equals("0233"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("ad", json.getString("ad"));
            map.put("repMsg", json.getString("repMsg"));	
            map.put("version", json.getString("version"));	
            map.put("mustUpgrade", json.getString("mustUpgrade"));	
            map.put("isUpgrade", json.getString("isUpgrade"));	
            map.put("imgIdentifying", json.getString("imgIdentifying"));	
            map.put("imgCode", json.getString("imgCode"));	
            map.put("imgUrlName", json.getString("imgUrlName"));	
            map.put("isAwaitRefounds", json.getString("isAwaitRefounds"));
        } 
        else if (type.equals("0218"))
        {
            JSONArray array = new JSONArray(dataInfo);
            for (int i = 0; i < array.length(); i++) {
                PayResultInfo payResult = new PayResultInfo();
                map.put("" + i, payResult);

                JSONObject json2 = (JSONObject) array.opt(i);

                // bankName goes into resultStatus and bankDesc into resultMemo, one PayResultInfo
                // per channel under its index key.
                payResult.setResultStatus(json2.getString("bankName"));
                payResult.setResultMemo(json2.getString("bankDesc"));
            }
        } 
        else if (type.equals("0071"))
        {
            JSONObject json2 = new JSONObject(dataInfo);
            // assemble
            map.put("pointBalance", json2.getDouble("pointBalance"));
            ArrayList<PointItem> list = new ArrayList<PointItem>();
            JSONArray array = new JSONArray(json2.getString("pointList"));
            for (int i = 0; i < array.length(); i++) {
                PointItem item = new PointItem();
                JSONObject p = (JSONObject) array.opt(i);
                item.setDesc(p.getString("desc"));
                item.setPointNum(p.getDouble("pointNum"));
                item.setExchangeId(p.getString("exchangeId"));
                list.add(item);
            }
            // assemble
            map.put("pointList", list);

            // page is another JSON object held as a string. Its totalPage is copied, and its
            // members become RecordItem entries under the key "page".
            json = new JSONObject(json2.getString("page"));
            // assemble
            map.put("totalPage", json.getString("totalPage"));

            array = new JSONArray(json.getString("members"));
            ArrayList<RecordItem> pageList = new ArrayList<RecordItem>();
            for (int i = 0; i < array.length(); i++) {
                RecordItem item = new RecordItem();
                JSONObject p = (JSONObject) array.opt(i);
                item.setRecordCreateTime(p.getString("recordCreateTime"));
                item.setOrderCode(p.getString("orderCode"));
                item.setPointNum(p.getString("pointNum"));
                item.setRemark(p.getString("remark"));
                item.setPointType(p.getString("pointType"));
                pageList.add(item);
            }
            // assemble
            map.put("page", pageList);
        } 
        else if (type.equals("0224"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));

        } 
        else if (type.equals("0257"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));

        } 
        else if (type.equals("0258"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0225"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0206"))
        {
            json = new JSONObject(dataInfo);

            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));

        } 
        else if (type.equals("0215"))
        {
            json = new JSONObject(dataInfo);

            // assemble
            map.put("recordId", json.getString("recordId"));
            map.put("openId", json.getString("openId"));
            map.put("mobileCode", json.getString("mobileCode"));
            map.put("activeId", json.getString("activeId"));
            map.put("amount", json.getString("amount"));
            map.put("packetType", json.getString("packetType"));
            map.put("packetCraetDate", json.getString("packetCraetDate"));
            map.put("packetValidDate", json.getString("packetValidDate"));
            map.put("applyStatus", json.getString("applyStatus"));
            map.put("remark", json.getString("remark"));

        } 
        else if (type.equals("0203"))
        {
            json = new JSONObject(dataInfo);
            // Paging fields are copied as strings. The members array below becomes TextFieldHolder
            // entries under redpacketlist.
            map.put("sortType", json.getString("sortType"));
            map.put("pageSize", json.getString("pageSize"));
            map.put("currentPage", json.getString("currentPage"));
            map.put("totalRow", json.getString("totalRow"));
            map.put("totalPage", json.getString("totalPage"));

            map.put("sortElement", json.getString("sortElement"));
            map.put("first", json.getString("first"));
            map.put("last", json.getString("last"));

            JSONArray array = new JSONArray(json.getString("members"));
            ArrayList<TextFieldHolder> list = new ArrayList<TextFieldHolder>();
            for (int i = 0; i < array.length(); i++) {
                TextFieldHolder member = new TextFieldHolder();
                JSONObject p = (JSONObject) array.opt(i);

                // The holder's setters do not match the keys: amount goes to email, recordId to
                // name, remark to status, fromOpenId to phone, mobileCode to address, applyStatus
                // to time, packetCraetDate to note and packetType to code.
                member.setEmail(p.getString("amount"));
                member.setName(p.getString("recordId"));
                member.setStatus(p.getString("remark"));
                member.setPhone(p.getString("fromOpenId"));
                member.setAddress(p.getString("mobileCode"));

                member.setTime(p.getString("applyStatus"));
                member.setNote(p.getString("packetCraetDate"));
                member.setCode(p.getString("packetType"));

                list.add(member);
            }
            // assemble
            map.put("redpacketlist", list);

        } 
        else if (type.equals("0204"))
        {
            // 无需解析
        } 
        else if (type.equals("0092"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("TXCODE", json.getString("TXCODE"));
            map.put("MERCHANTID", json.getString("MERCHANTID"));
            map.put("ORDERID", json.getString("ORDERID"));
            map.put("PAYMENT", json.getString("PAYMENT"));
            map.put("MAGIC", json.getString("MAGIC"));
            map.put("REMARK2", json.getString("REMARK2"));
            map.put("REMARK1", json.getString("REMARK1"));
            map.put("WAPVER", json.getString("WAPVER"));
            map.put("CURCODE", json.getString("CURCODE"));
            map.put("POSID", json.getString("POSID"));
            map.put("BRANCHID", json.getString("BRANCHID"));
        } 
        else if (type.equals("0200"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));

            map.put("deliveryMap", json.getString("deliveryMap"));
            map.put("freeAmount", json.getString("freeAmount"));
            map.put("validDate", json.getString("validDate"));

            // orderItems arrives as a string holding a JSON array. Dropping its first and last
            // character leaves the object inside; for example, [{"goodsName":"A"}] becomes
            // {"goodsName":"A"}, and goodsName "A" is stored.
            String items = json.getString("orderItems");
            items = items.substring(1, items.length() - 1);
            JSONObject itemsAll = new JSONObject(items);
            map.put("goodsName", itemsAll.getString("goodsName"));
        } 
        else if (type.equals("0092"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("TXCODE", json.getString("TXCODE"));
            map.put("MERCHANTID", json.getString("MERCHANTID"));
            map.put("ORDERID", json.getString("ORDERID"));
            map.put("PAYMENT", json.getString("PAYMENT"));
            map.put("MAGIC", json.getString("MAGIC"));
            map.put("REMARK2", json.getString("REMARK2"));
            map.put("REMARK1", json.getString("REMARK1"));
            map.put("WAPVER", json.getString("WAPVER"));
            map.put("CURCODE", json.getString("CURCODE"));
            map.put("POSID", json.getString("POSID"));
            map.put("BRANCHID", json.getString("BRANCHID"));


        } 
        else if (type.equals("0010") || type.equals("0017"))
        {   // 保存APDU交易字段
            // Besides type, nothing goes into the map here. The fields are kept in the static
            // fields, where buildApduRequest and the next sendTransaction round read them. A
            // missing key throws midway, leaving the fields before it updated and the later ones
            // still holding the previous reply's values.
            json = new JSONObject(dataInfo);
            // assemble
            apduPackLen = json.getString("apduPackLen");
            tradeType = json.getString("tradeType");
            cardCsn = json.getString("cardCsn");
            phyType = json.getString("phyType");
            commSeq = json.getString("commSeq");
            currencyId = json.getString("currencyId");
            pageUrl = json.getString("pageUrl");
            apduPacNo = json.getString("apduPacNo");
            apduSeq = json.getString("apduSeq");
            reserved = json.getString("reserved");
            txnAmt = json.getString("txnAmt");
            cardNo = json.getString("cardNo");
            pacNum = json.getString("pacNum");
            bgUrl = json.getString("bgUrl");
            apduNo = json.getString("apduNo");
            txnType = json.getString("txnType");
            mchntid = json.getString("mchntid");
            orderId = json.getString("orderId");
            sysDatetime = json.getString("sysDatetime");
            addInfo = json.getString("addInfo");
            loadType = json.getString("loadType");
        } 
        else if (type.equals("0013") || type.equals("0020"))
        {   // 保存APDU交易字段
            // Same fields as the branch above, read in a slightly different order, for the other
            // pair of APDU reply types.
            json = new JSONObject(dataInfo);
            // assemble
            apduPackLen = json.getString("apduPackLen");
            tradeType = json.getString("tradeType");
            cardCsn = json.getString("cardCsn");
            phyType = json.getString("phyType");
            commSeq = json.getString("commSeq");
            currencyId = json.getString("currencyId");
            pageUrl = json.getString("pageUrl");
            apduPacNo = json.getString("apduPacNo");
            apduSeq = json.getString("apduSeq");
            reserved = json.getString("reserved");
            txnAmt = json.getString("txnAmt");
            cardNo = json.getString("cardNo");
            pacNum = json.getString("pacNum");
            bgUrl = json.getString("bgUrl");
            apduNo = json.getString("apduNo");
            txnType = json.getString("txnType");
            mchntid = json.getString("mchntid");
            sysDatetime = json.getString("sysDatetime");
            orderId = json.getString("orderId");
            addInfo = json.getString("addInfo");
            loadType = json.getString("loadType");
        } 
        else if (type.equals("0022"))
        {   // errorCode中为 key=value&key=value 形式的结果
            // The values here are locals that shadow the static fields of the same names, so these
            // replies change only the map. Keys absent from errorCode stay "", and unknown keys
            // are ignored.
            json = new JSONObject(dataInfo);
            String[] tempArr = json.getString("errorCode").split("&");
            String temp = "";
            String key = "";
            String orderId = "";
            String cardNo = "";
            String mchntid = "";
            String reserved = "";
            String bgUrl = "";
            String txnSeqNo = "";
            String txnAmt = "";
            String responseCode = "";

            // For example, errorCode "orderId=A1&txnAmt=100&foo=x" yields orderId "A1" and txnAmt
            // "100". foo is skipped, and the other six keys are put as "".
            for (int i = 0; i < tempArr.length; i++) {
                temp = tempArr[i];
                // split with limit -1 keeps empty values, so "reserved=" gives "". An entry with
                // no = has no element 1; that throws and leaves only type in the map, since the
                // puts below come after the loop.
                key = temp.split("=", -1)[0];
                if (key.equals("orderId")) {
                    orderId = temp.split("=", -1)[1];
                } else if (key.equals("cardNo")) {
                    cardNo = temp.split("=", -1)[1];
                } else if (key.equals("mchntid")) {
                    mchntid = temp.split("=", -1)[1];
                } else if (key.equals("reserved")) {
                    reserved = temp.split("=", -1)[1];
                } else if (key.equals("bgUrl")) {
                    bgUrl = temp.split("=", -1)[1];
                } else if (key.equals("txnSeqNo")) {
                    txnSeqNo = temp.split("=", -1)[1];
                } else if (key.equals("txnAmt")) {
                    txnAmt = temp.split("=", -1)[1];
                } else if (key.equals("responseCode")) {
                    responseCode = temp.split("=", -1)[1];
                }
            }
            // assemble
            map.put("orderId", orderId);
            map.put("cardNo", cardNo);
            map.put("mchntid", mchntid);
            map.put("reserved", reserved);
            map.put("bgUrl", bgUrl);
            map.put("txnSeqNo", txnSeqNo);
            map.put("txnAmt", txnAmt);
            map.put("responseCode", responseCode);
        } 
        else if (type.equals("0245"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));

        } 
        else if (type.equals("0246"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0105"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0104"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            mchntid  = json.getString("mchntid");
            orderId  = json.getString("orderId");
            txnAmt = json.getString("txnAmt");
            customerName  = json.getString("customerName");
            currencyId = json.getString("currencyId");
            // The reply's txnType goes into orderTxnType, not txnType, so the APDU packet field of
            // that name keeps its value.
            orderTxnType = json.getString("txnType");
            pageUrl = json.getString("pageUrl");
            bgUrl = json.getString("bgUrl");
            productDesc  = json.getString("productDesc");
            reserved = json.getString("reserved");
            
            
            map.put("mchntid", json.getString("mchntid"));
            map.put("orderId", json.getString("orderId"));
            map.put("txnAmt", json.getString("txnAmt"));
            map.put("customerName", json.getString("customerName"));
            map.put("currencyId",  json.getString("currencyId"));
            map.put("txnType", json.getString("txnType"));
            map.put("pageUrl",  json.getString("pageUrl"));
            map.put("bgUrl",  json.getString("bgUrl"));
            map.put("productDesc",  json.getString("productDesc"));
            map.put("reserved",  json.getString("reserved"));
        } 
        else if (type.equals("0105"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0095"))
        {
            // This inner try swallows a missing key itself. The map returned keeps the fields read
            // before it, with no trace printed.
            try {
                json = new JSONObject(dataInfo);

                // assemble
                map.put("repMsg", json.getString("repMsg"));
                map.put("version", json.getString("version"));
                map.put("mustUpgrade", json.getString("mustUpgrade"));
                map.put("ad", json.getString("ad"));
                map.put("imgIdentifying", json.getString("imgIdentifying"));
                map.put("imgCode", json.getString("imgCode"));
            } catch (Exception e) {

            }
        } 
        else if (type.equals("0125"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));

            map.put("deliveryMap", json.getString("deliveryMap"));

            map.put("freeAmount", json.getString("freeAmount"));
            map.put("validDate", json.getString("validDate"));

            String items = json.getString("orderItems");
            items = items.substring(1, items.length() - 1);
            JSONObject itemsAll = new JSONObject(items);
            map.put("goodsName", itemsAll.getString("goodsName"));
        } 
        else if (type.equals("0140"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("provinceName", json.getString("provinceName"));
            map.put("prodDelayTime", json.getString("prodDelayTime"));
            map.put("prodType", json.getString("prodType"));
            map.put("ispType", json.getString("ispType"));
            String items = json.getString("items");

            JSONArray array = new JSONArray(items);
            ArrayList<AmountItem> amountItems = new ArrayList<AmountItem>();
            for (int i = 0; i < array.length(); i++) {
                AmountItem amountItem = new AmountItem();
                JSONObject p = (JSONObject) array.opt(i);

                amountItem.setGoodsName(p.getString("goodsName"));
                amountItem.setGoodsListPrice(p.getString("goodsListPrice"));
                amountItems.add(amountItem);
            }
            // assemble
            map.put("items", amountItems);

        } 
        else if (type.equals("0122"))
        {
            JSONArray array = new JSONArray(dataInfo);
            for (int i = 0; i < array.length(); i++) {
                // Each array element becomes a GiftCardItem under its index key, put before its
                // setters are called.
                GiftCardItem goodsItem = new GiftCardItem();
                map.put("" + i, goodsItem);
                JSONObject p = (JSONObject) array.opt(i);

                goodsItem.setParValue(p.getString("parValue"));
                goodsItem.setType(p.getString("type"));
                goodsItem.setGoodsName(p.getString("goodsName"));
            }
        } 
        else if (type.equals("0053"))
        {
            // Two lists filled in step, so cinemaID at index i belongs to cinemaName at index i.
            ArrayList<String> cinemaID = new ArrayList<String>();
            ArrayList<String> cinemaName = new ArrayList<String>();

            JSONArray array = new JSONArray(dataInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject newsItem = (JSONObject) array.opt(i);
                cinemaID.add(newsItem.getString("cinemaID"));
                cinemaName.add(newsItem.getString("cinemaName"));
            }
            map.put("cinemaID", cinemaID);
            map.put("cinemaName", cinemaName);
        } 
        else if (type.equals("0080"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderType", json.getString("orderType"));
            map.put("phoneNum", json.getString("phoneNum"));
            map.put("orderAmount", json.getString("orderAmount"));

            map.put("orderRemark", json.getString("orderRemark"));
            map.put("cardCode", json.getString("cardCode"));
            map.put("cardPwd", json.getString("cardPwd"));
            map.put("validDate", json.getString("validDate"));
            map.put("lotIssue", json.getString("lotIssue"));

            map.put("lotCode", json.getString("lotCode"));
            map.put("lotStatus", json.getString("lotStatus"));
            map.put("lotWinFee", json.getString("lotWinFee"));
            map.put("lotWinTaxFee", json.getString("lotWinTaxFee"));
            map.put("recipientMobileCode", json.getString("recipientMobileCode"));
            // optString gives "" for each of these seven keys when it is absent, so they never end
            // the parse, unlike the getString calls above.
            String[] more = { "bankName", "transStatus", "transDateTime", "cardNo", "originalTransactionDate", "originalTransactionSequence", "thirdPlatseqNo" };
            for (String key : more) {
                map.put(key, json.optString(key));
            }
        } 
        else if (type.equals("0077"))
        {
            json = new JSONObject(dataInfo);
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0083"))
        {
            json = new JSONObject(dataInfo);
            // Both keys are required. A reply without tn leaves only type in the map.
            map.put("tn", json.getString("tn"));
            map.put("orderCode", json.getString("orderCode"));
        } 
        else if (type.equals("0032"))
        {
            json = new JSONObject(dataInfo);
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0014") || type.equals("0021"))
        {
            json = new JSONObject(dataInfo);
            // txnAmt is stored as a Double. sendTransaction treats these two types as successful
            // ends of an exchange.
            map.put("txnAmt", json.getDouble("txnAmt"));
        } 
        else if (type.equals("0143"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("goodsPrice", json.getString("goodsPrice"));
            map.put("goodsID", json.getString("goodsID"));
            map.put("goodsName", json.getString("goodsName"));
            map.put("goodsListPrice", json.getString("goodsListPrice"));
        } 
        else if (type.equals("0167") || type.equals("0164"))
        {
            json = new JSONObject(dataInfo);

            // assemble
            map.put("currentPage", json.getString("currentPage"));
            map.put("pageSize", json.getString("pageSize"));
            map.put("totalRow", json.getString("totalRow"));
            map.put("totalPage", json.getString("totalPage"));

            ArrayList<MemberRecord> records = new ArrayList<MemberRecord>();
            JSONArray array = new JSONArray(json.getString("members"));
            for (int i = 0; i < array.length(); i++) {
                MemberRecord member = new MemberRecord();
                JSONObject p = (JSONObject) array.opt(i);
                member.setOrderCode(p.getString("orderCode"));
                member.setTranDesc(p.getString("tranDesc"));
                member.setTranAmt(p.getDouble("tranAmt"));
                member.setTranTime(p.getString("tranTime"));
                member.setCardNo(p.getString("cardNo"));
                // The key read is queryStauts, spelled that way, so the reply must use the same
                // spelling.
                member.setQueryStatus(p.getString("queryStauts"));
                // transType is optional: when it is absent, getString throws, the catch sets ""
                // and the loop carries on with the next member.
                try {
                    String typee = p.getString("transType");
                    if (typee != null) {
                        member.setTransType(p.getString("transType"));
                    }
                } catch (Exception e) {
                    member.setTransType("");
                }
                records.add(member);
            }
            // assemble
            map.put("members", records);
        } 
        else if (type.equals("0137"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("today", json.getString("today"));
            map.put("next", json.getString("next"));
            map.put("third", json.getString("third"));

            ArrayList<String> cinemaID = new ArrayList<String>();
            HashMap<String, FilmInfo> cinemaList = new HashMap<String, FilmInfo>();

            ArrayList<ShowTime> timeList = new ArrayList<ShowTime>();
            JSONArray array = new JSONArray(json.getString("list"));
            for (int i = 0; i < array.length(); i++) {
                FilmInfo cinemaNews = new FilmInfo();
                JSONObject newsItem = (JSONObject) array.opt(i);
                String id = newsItem.getString("id");
                cinemaNews.setId(id);
                cinemaNews.setName(newsItem.getString("name"));
                cinemaNews.setPhoto(newsItem.getString("sphoto"));
                cinemaNews.setType(newsItem.getString("type"));

                cinemaNews.setPlan(newsItem.getString("plan"));

                // The show times under one, two and three go under the keys "0", "1" and "2" of
                // this map, in that order.
                HashMap<String, ArrayList<ShowTime>> hashMap = new HashMap<String, ArrayList<ShowTime>>();

                // one
                JSONArray array2 = (JSONArray) newsItem.get("one");
                if (array2 != null) {
                    timeList = new ArrayList<ShowTime>();
                    for (int j = 0; j < array2.length(); j++) {
                        ShowTime card = new ShowTime();
                        JSONObject newsItem2 = (JSONObject) array2.opt(j);

                        card.setShowIndex(newsItem2.getString("showindex"));
                        card.setShowTime(newsItem2.getString("showtime"));
                        card.setPrice(newsItem2.getDouble("vprice"));
                        card.setLg(newsItem2.getString("lg"));
                        card.setHallName(newsItem2.getString("hallname"));
                        timeList.add(card);
                    }
                }
                hashMap.put("0", timeList);

                // two
                array2 = (JSONArray) newsItem.get("two");
                if (array2 != null) {
                    timeList = new ArrayList<ShowTime>();
                    for (int j = 0; j < array2.length(); j++) {
                        ShowTime card = new ShowTime();
                        JSONObject newsItem2 = (JSONObject) array2.opt(j);

                        card.setShowIndex(newsItem2.getString("showindex"));
                        card.setShowTime(newsItem2.getString("showtime"));
                        card.setPrice(newsItem2.getDouble("vprice"));
                        card.setLg(newsItem2.getString("lg"));
                        card.setHallName(newsItem2.getString("hallname"));
                        timeList.add(card);
                    }
                }
                hashMap.put("1", timeList);

                // three
                array2 = (JSONArray) newsItem.get("three");
                if (array2 != null) {
                    timeList = new ArrayList<ShowTime>();
                    for (int j = 0; j < array2.length(); j++) {
                        ShowTime card = new ShowTime();
                        JSONObject newsItem2 = (JSONObject) array2.opt(j);

                        card.setShowIndex(newsItem2.getString("showindex"));
                        card.setShowTime(newsItem2.getString("showtime"));
                        card.setPrice(newsItem2.getDouble("vprice"));
                        card.setLg(newsItem2.getString("lg"));
                        card.setHallName(newsItem2.getString("hallname"));
                        timeList.add(card);
                    }
                }
                hashMap.put("2", timeList);

                cinemaNews.setShowTimes(hashMap);

                // cinemaID keeps the reply's order. cinemaList is keyed by id, so a repeated id
                // keeps the last film parsed.
                cinemaID.add(id);
                cinemaList.put(id, cinemaNews);
            }
            // assemble
            map.put("id", cinemaID);
            map.put("cinema", cinemaList);
        } 
        else if (type.equals("0065"))
        {
            ArrayList<SeatInfo> seats = new ArrayList<SeatInfo>();

            JSONArray array = new JSONArray(dataInfo);
            new SeatInfo();
            for (int i = 0; i < array.length(); i++) {
                SeatInfo seatInfo = new SeatInfo();
                JSONObject seatItem = (JSONObject) array.opt(i);

                // columnid and rowid are read as ints, and names, seat index and status as
                // strings. One SeatInfo per array element, in order.
                seatInfo.setColumnId(seatItem.getInt("columnid"));
                seatInfo.setColumnName(seatItem.getString("columnname"));
                seatInfo.setRowId(seatItem.getInt("rowid"));
                seatInfo.setRowName(seatItem.getString("rowname"));
                seatInfo.setSeatIndex(seatItem.getString("seatindex"));
                seatInfo.setStatus(seatItem.getString("status"));

                seats.add(seatInfo);
            }
            map.put("seat", seats);
        } 
        else if (type.equals("0068"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("sid", json.getString("sid"));
            map.put("payno", json.getString("payno"));
            map.put("errmsg", json.getString("errmsg"));
            // price is a Double and the other fields are strings. errmsg keeps the reply's
            // lower-case spelling as its key.
            map.put("price", json.getDouble("price"));
            map.put("status", json.getString("status"));
        } 
        else if (type.equals("0098"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));
            map.put("deliveryMap", json.getString("deliveryMap"));


            map.put("productName", json.getString("productName"));
            map.put("productNum", json.getString("productNum"));
            map.put("productDesc", json.getString("productDesc"));
            map.put("reserved", json.getString("reserved"));

            // Same bracket trim as the 0200 branch: the single object inside orderItems supplies
            // goodsName.
            String items = json.getString("orderItems");
            items = items.substring(1, items.length() - 1);
            JSONObject itemsAll = new JSONObject(items);
            map.put("goodsName", itemsAll.getString("goodsName"));
        } 
        else if (type.equals("1111"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));
        } 
        else if (type.equals("0146"))
        {
            json = new JSONObject(dataInfo);
            // The value is copied unchanged as one string for the caller to use.
            map.put("alipayLoginData", json.getString("alipayLoginData"));
        } 
        else if (type.equals("0155"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0152"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("realName", json.getString("realName"));
            map.put("mobile", json.getString("mobile"));
            map.put("accessToken", json.getString("accessToken"));
        } 
        else if (type.equals("0158"))
        {   // 去掉括号、引号和换行
            // The data is not JSON-parsed. Brackets, quotes and line breaks are removed, so
            // ["6222","6228"] followed by a newline becomes 6222,6228.
            String str = dataInfo;
            str = str.replace("[", "");
            str = str.replace("\"", "");
            str = str.replace("]", "");
            str = str.replace("\r", "");
            str = str.replace("\n", "");
            
            // assemble
            map.put("cards", str);
        } 
        else if (type.equals("0161"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0149"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("mobile", json.getString("mobile"));
            map.put("token", json.getString("token"));
        } 
        else if (type.equals("0170"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("currentVer", json.getInt("currentVer"));
            map.put("maxVer", json.getInt("maxVer"));
            map.put("increase", json.getString("increase"));

            ArrayList<NameValueEntry> infos = new ArrayList<NameValueEntry>();
            // get throws if list is missing, which ends the whole parse.
            JSONArray array = (JSONArray) json.get("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    NameValueEntry info = new NameValueEntry();
                    JSONObject p = (JSONObject) array.opt(i);
                    info.setCoordinate(p.getString("coordinate"));
                    info.setMobileType(p.getString("mobileType"));
                    info.setVersion(p.getDouble("version"));
                    infos.add(info);
                }
            }
            // assemble
            map.put("list", infos);
        } 
        else if (type.equals("0050"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));

            map.put("orderStatus", json.getString("orderStatus"));
            String items = json.getString("orderItems");
            // Same bracket trim as the 0200 branch. Here the single item also supplies price,
            // code, quantity and orderItemID.
            items = items.substring(1, items.length() - 1);

            // deliveryMap is a JSON object held as a string; only its mobile is taken.
            String deliveryMap = json.getString("deliveryMap");
            JSONObject deliveryMapObj = new JSONObject(deliveryMap);
            map.put("mobile", deliveryMapObj.getString("mobile"));

            JSONObject itemsAll = new JSONObject(items);
            map.put("goodsPrice", itemsAll.getString("goodsPrice"));
            map.put("goodsCode", itemsAll.getString("goodsCode"));
            map.put("goodsName", itemsAll.getString("goodsName"));

            map.put("goodsQuantity", itemsAll.getString("goodsQuantity"));
            map.put("orderItemID", itemsAll.getString("orderItemID"));
        }
        else if (type.equals("0176"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0179"))
        {
            ArrayList<ProductItem> infos = new ArrayList<ProductItem>();
            // One ProductItem per array element, with code, name and price as strings, collected
            // under "items".
            JSONArray array = new JSONArray(dataInfo);
            new ProductItem();
            for (int i = 0; i < array.length(); i++) {
                ProductItem info = new ProductItem();
                JSONObject p = (JSONObject) array.opt(i);
                info.setGoodsCode(p.getString("goodsCode"));
                info.setGoodsName(p.getString("goodsName"));
                info.setGoodsPrice(p.getString("goodsPrice"));
                infos.add(info);
            }
            // assemble
            map.put("items", infos);
        } 
        else if (type.equals("0182"))
        {
            json = new JSONObject(dataInfo);
            map.put("orderID", json.getString("orderID"));
            map.put("orderCode", json.getString("orderCode"));
            map.put("orderAmount", json.getString("orderAmount"));
            map.put("orderStatus", json.getString("orderStatus"));
            map.put("orderCreateDate", json.getString("orderCreateDate"));

            map.put("freeAmount", json.getString("freeAmount"));
            map.put("validDate", json.getString("validDate"));

            // goodsName comes from the bracket-trimmed orderItems, and charge_account from the
            // deliveryMap object held as a string.
            String items = json.getString("orderItems");
            items = items.substring(1, items.length() - 1);
            JSONObject jsonAll = new JSONObject(items);
            map.put("goodsName", jsonAll.getString("goodsName"));

            String accounts = json.getString("deliveryMap");
            JSONObject accountsObj = new JSONObject(accounts);
            map.put("charge_account", accountsObj.getString("charge_account"));
        } 
        else if (type.equals("0173"))
        {
            json = new JSONObject(dataInfo);
            // merId and orderNo, both required.
            map.put("merId", json.getString("merId"));
            map.put("orderNo", json.getString("orderNo"));
        } 
        else if (type.equals("0185"))
        {
            json = new JSONObject(dataInfo);
            // The coordinate string is copied as it is.
            map.put("coordinate", json.getString("coordinate"));
        } 
        else if (type.equals("0197"))
        {
            json = new JSONObject(dataInfo);
            // assemble
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0239") || type.equals("0301") || type.equals("0322"))
        {
            json = new JSONObject(dataInfo);
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));
            // 0301: the payment channels, as in 0218
            JSONArray channels = json.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                PayResultInfo payResult = new PayResultInfo();
                map.put("" + i, payResult);

                JSONObject json2 = channels.getJSONObject(i);

                payResult.setResultStatus(json2.getString("bankName"));
                payResult.setResultMemo(json2.getString("bankDesc"));
            }
        } 
        else if (type.equals("0242"))
        {
            json = new JSONObject(dataInfo);
            // Reply code and message, copied as strings.
            map.put("repCode", json.getString("repCode"));
            map.put("repMsg", json.getString("repMsg"));
        } 
        else if (type.equals("0248"))
        {
            json = new JSONObject(dataInfo);
            // Period and points fields are all copied as strings.
            map.put("consumption", json.getString("consumption"));
            map.put("beginMonth", json.getString("beginMonth"));
            map.put("beginDay", json.getString("beginDay"));
            map.put("endMonth", json.getString("endMonth"));
            map.put("endDay", json.getString("endDay"));
            map.put("points", json.getString("points"));
        } 
        else if (type.equals("0304"))
        {
            json = new JSONObject(dataInfo);
            // All eight keys are required. A missing one leaves only the keys before it in this
            // list, in this order.
            String[] keys = { "appid", "partnerid", "prepayid", "packaged", "noncestr", "timestamp", "sign", "orderCode" };
            for (String key : keys) {
                map.put(key, json.getString(key));
            }
        }
        else if (type.equals("0307"))
        {
            json = new JSONObject(dataInfo);
            // The four detail blocks are copied as raw strings, which may themselves hold JSON for
            // the caller to parse.
            String[] keys = { "orderDateilsByHead", "orderDateilsByNextTripsData", "orderDateilsByHandleButton", "orderDateilsByBody" };
            for (String key : keys) {
                map.put(key, json.getString(key));
            }
        }
        else if (type.equals("0316"))
        {
            json = new JSONObject(dataInfo);
            // Every member field uses optString, so absent keys become "" and one incomplete
            // member does not end the parse.
            map.put("totalPage", json.getString("totalPage"));
            map.put("currentPage", json.getString("currentPage"));
            ArrayList<OrderRecord> records = new ArrayList<OrderRecord>();
            JSONArray array = new JSONArray(json.getString("members"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = (JSONObject) array.opt(i);
                OrderRecord record = new OrderRecord();
                record.customerName = p.optString("customerName");
                record.customerCardNum = p.optString("customerCardNum");
                record.customerCode = p.optString("customerCode");
                record.phone = p.optString("phone");
                record.status = p.optString("status");
                record.date = p.optString("date");
                record.type = p.optString("type");
                record.newCardNum = p.optString("newCardNum");
                record.endDate = p.optString("endDate");
                record.balance = p.optString("balance");
                record.orderNum = p.optString("orderNum");
                record.remark = p.optString("remark");
                records.add(record);
            }
            map.put("members", records);
        }
        else if (type.equals("0249")) 
        {
            json = new JSONObject(dataInfo);
            // errorCode and errorMsg, both as strings.
            map.put("errorCode", json.getString("errorCode"));
            map.put("errorMsg", json.getString("errorMsg"));

        } 
        else 
        {
            // For any other type, errorMsg is copied when the JSON has a non-empty one. A reply
            // without errorMsg throws, is caught below and returns only type.
            json = new JSONObject(dataInfo);
            if(json.equals("") || json.getString("errorMsg").equals("")){
            	
            }else{
                map.put("errorMsg", json.getString("errorMsg"));
            }
        }
        }catch (Exception jsone) {
        	jsone.printStackTrace();
        }
        return map;
    }

	public static int getApduIndex() {
		// -1 before any packet and after the short-variant constructor. Otherwise it is the
		// apduPacNo of the last packet request built while apduPacNo was at most pacNum.
		return apduIndex;
	}
	
	// 发送请求，并对0104、0010、0074返回做后续处理
	public static String postFormAndDispatch(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		// Timeouts come from the conTime and soTime string resources parsed as ints. A non-numeric
		// resource throws NumberFormatException out of this method rather than becoming a 9999
		// reply.
		new BasicCookieStore();
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
                com.welrarix.nfc.activity.R.string.conTime)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.soTime)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e1) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e1) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
        // From here only the message type decides what happens. Types other than those below are
        // returned raw without parseResponse, so they update no static field.
        String type = parseMsgType(ret);
        
		if (type.equals("0104")) {
            // The 0104 fields must be stored before sendTransaction, whose start request reads
            // them. Without bindState 2 the 0104 reply itself is returned.
            parseResponse(ret);
            if (bindState == 2) {
			    ret = sendTransaction(type);
			    // Reset only after the transaction returns, so a second 0104 reply does not start
			    // another exchange until bindState is set to 2 again.
			    bindState = 0;
			}
		} else if (type.equals("0010")) {
			// Parsing first stores this reply's APDU fields, which the first packet request in
			// sendTransaction is built from.
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0074")) {
			// A 0074 reply is answered with a 0076 request carrying exchangeId, and that request's
			// reply is what the caller gets.
			ret = postFormAndFollow(buildExchangeRequest(exchangeId));
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
        }
		return ret;
	}

	private static List<NameValuePair> buildExchangeRequest(String goodId) {
        // Wraps exchangeId as {"exchangeId": ...}, encrypts it with AesCipher and has
        // ServiceClient build the 0076 form fields with its signKey. If the JSON step throws, data
        // stays "".
        String data = "";
        JSONObject json = new JSONObject();
        try {
            json.put("exchangeId", goodId);
            data = AesCipher.encrypt(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return ServiceClient.buildParams("0076", data, ServiceClient.signKey);
	}

	/**
	 * Builds the APDU record from the parsed response fields.
	 * @return the record, or null if a field is missing or not a number
	 */
	private static ApduRecord buildApduRequest(){
		// Copies the static fields into a new record. apduNo, apduPackLen, apduPacNo, pacNum and
		// phyType go through Integer.valueOf, so a null or non-numeric string in any of them
		// throws.
		ApduRecord record = new ApduRecord();
        try {
            record.setApduNo(Integer.valueOf(apduNo));
            record.setApduPackLen(Integer.valueOf(apduPackLen));
            record.setApduPacNo(Integer.valueOf(apduPacNo));
            record.setApduSeq(apduSeq);
            record.setCardCsn(cardCsn);
            record.setCommSeq(commSeq);
            record.setPacNum(Integer.valueOf(pacNum));
            record.setPhyType(Integer.valueOf(phyType));
            record.setTradeType(tradeType);
            record.setTxnAmt(txnAmt);
            record.setOrderId(orderId);
            record.setBgUrl(bgUrl);
            record.setTxnType(txnType);
            record.setReserved(reserved);
            record.setMchntid(mchntid);
            record.setPageUrl(pageUrl);
            record.setCurrencyId(currencyId);
            record.setCardNo(cardNo);
            record.setSysDatetime(sysDatetime);
            record.setAddInfo(addInfo);
            // Writes "20" back into the static loadType as well, so later requests also see the
            // default.
            if (loadType == null || loadType.equals("")) {
                loadType = "20";
            }
            record.setLoadType(loadType);
        } catch (Exception e) {
            // Any failure gives null, and sendTransaction turns that into an exception which ends
            // the exchange with a 9999 reply.
            return null;
        }
        return record;
	}

	/**
	 * Drives one card transaction as a loop of posts. Each round builds a request from the type of
	 * the last reply, sends it, and parses the answer into the static fields for the next round,
	 * until an end type comes back. Being static and synchronized, it holds the class lock, so two
	 * exchanges cannot interleave their use of the shared fields.
	 */
	private static synchronized String sendTransaction(String type)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		// The last reply that led to another round. It is copied into ret when a round throws.
		String previous = "";
		BasicHttpParams httpPields = new BasicHttpParams();
		// Uses the conTimeRechange and soTimeRechange resources. One client serves every packet of
		// this exchange.
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.soTimeRechange)));

		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);

		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String ret = null;
		String url = serverUrl;

		parseResponse("");
		// The exchange shows 20% before the first request is sent.
		instance.publishProgress(new Integer[] { 20 });

		Exception failure;
		while (true) { // 循环交换APDU，直到收到结束类型
			try {
				params.clear();
				// Each round builds a new JSON body. type is the caller's type on the first round
				// and the last reply's type afterwards, so 0104 can only occur on the first round.
				JSONObject json = new JSONObject();
				// A 0104 start becomes a 0016 request carrying the order fields from the 0104
				// reply, the password, AppState.appSign and the card fields.
				if (type.equals("0104")) {
					json.put("orderId", orderId);
					json.put("txnAmt", txnAmt);
					json.put("cardNo", cardNo);
					json.put("txnType", orderTxnType);
					json.put("customerName", customerName);
					json.put("passWord", password);

					json.put("mchntid", mchntid);
					json.put("appSign", AppState.appSign);
					json.put("pageUrl", pageUrl);
					json.put("bgUrl", bgUrl);
					json.put("currencyId", currencyId);
					json.put("productDesc", productDesc);
					json.put("reserved", reserved);

					json.put("cardCsn", cardCsn);
                    if (phyType == null || phyType.equals("")) {
                        phyType = "2";
                    }
                    json.put("phyType", phyType);
					// All APDU counters are "0" because no packet has been exchanged yet.
					json.put("pacNum", "0");
					json.put("apduPacNo", "0");
					json.put("apduNo", "0");
					json.put("apduPackLen", "0");
					json.put("apduSeq", "0");
					json.put("addInfo", addInfo);
		            if(loadType==null || loadType.equals("")){
		            	loadType="20";
		            }
					json.put("loadType", loadType);

					params = ServiceClient.buildParams("0016", AesCipher.encrypt(json.toString()), ServiceClient.signKey);
				} 
				else {
					// Packet rounds: the record is built from the fields of the last parsed reply.
					// A null record throws, and the catch below ends the exchange.
					ApduRecord p2 = buildApduRequest();
					if (p2 == null) {
						throw new Exception("没有获得APDU数据");
                    }

                    AppConfig config = ApduFacade.config;
                    // The packet fields are taken from the record AppConfig.prepare returns, not
                    // from p2 directly.
                    ApduRecord p = AppConfig.prepare(p2);
                    
                    // Fields go in only while apduPacNo is at most pacNum, for example packet 3 of
                    // 5, and apduIndex then records that packet number.
                    if (p.getApduPacNo() <= p.getPacNum()) {
                    	apduIndex = p.getApduPacNo();
    					json.put("mchntid", p.getMchntid());
    					json.put("orderId", p.getOrderId());
    					json.put("cardNo", p.getCardNo());
    					json.put("txnAmt", p.getTxnAmt());
    					json.put("currencyId", p.getCurrencyId());
    					json.put("txnType", p.getTxnType());
    					json.put("reserved", p.getReserved());
    					json.put("commSeq", p.getCommSeq());
    					json.put("bgUrl", p.getBgUrl());
    					json.put("pageUrl", p.getPageUrl());
                        json.put("tradeType", p.getTradeType());
    					json.put("pacNum", String.valueOf(p.getPacNum()));
                        json.put("apduPacNo", String.valueOf(p.getApduPacNo()));
                        json.put("apduPackLen", String.valueOf(p.getApduPackLen()));
                        json.put("apduSeq", p.getApduSeq());
    					json.put("apduNo", String.valueOf(p.getApduNo()));
    					json.put("cardCsn", p.getCardCsn());
    					json.put("phyType", String.valueOf(p.getPhyType()));
    					json.put("apduBalance", p.getApduBalance());
    					json.put("addInfo", String.valueOf(p.getAddInfo()));
    					json.put("loadType", String.valueOf(p.getLoadType()));
					}
					// 0010 and 0013 replies are answered with a 0012 request, and 0017 and 0020
					// replies with a 0019 request that also carries sysDatetime.
					if (type.equals("0010") || type.equals("0013")) {
						params = ServiceClient.buildParams("0012", AesCipher.encrypt(json.toString()), ServiceClient.signKey);
					} else if (type.equals("0017") || type.equals("0020")) {
						json.put("sysDatetime", p.getSysDatetime());
						params = ServiceClient.buildParams("0019", AesCipher.encrypt(json.toString()), ServiceClient.signKey);
					} else {
						// Any other reply type ends the exchange with a 交易失败 reply labelled with
						// that type. ApduChannel.channel is closed first when it is set.
						JSONObject jje = new JSONObject();
						try {
							jje.put("errorMsg", "交易失败");
							ret = "msgType=" + type + "&data=" + jje;
                            if (ApduChannel.channel != null)
                                ApduChannel.channel.close();
                            return ret;
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
                        return ret;
					}
				}

				HttpPost httpPost = new HttpPost(url);

				httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

				if (AppState.sessionId != null) {
					httpPost.setHeader("Cookie", "JSESSIONID="
							+ AppState.sessionId);
				}
				httpPost.setHeader(
						"USER-AGENT",
						"Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; HTC Desire Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
				httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
						+ Build.VERSION.RELEASE);

				httpPost.setHeader("accept-charset", "utf-8");

				HttpResponse response;
				try {
					// A transport failure ends the exchange as a 9997 reply, which parseResponse
					// reads unsigned, after closing ApduChannel.channel when it is set.
					response = httpclient.execute(httpPost);
				} catch (Exception e) {
					JSONObject jje = new JSONObject();
					try {
						jje.put("errorMsg", "交易异常");
						ret = "msgType=9997&data=" + jje;
                        if (ApduChannel.channel != null)
                            ApduChannel.channel.close();
                        return ret;
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
                    return ret;
                    }

				int statusCode = response.getStatusLine().getStatusCode();

				// A non-200 status gets one more try. Failing again returns a 9997 reply without
				// closing the channel.
				if (statusCode != HttpStatus.SC_OK) {
					try {
						response = httpclient.execute(httpPost);
					} catch (Exception e1) {
						JSONObject json1 = new JSONObject();
						try {
							json1.put("errorMsg", "请求失败");
							return "msgType=9997&data=" + json1;
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						return ret;
					}
					statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) {
						String errorMsg = "服务器错误，错误代码：" + statusCode;
						JSONObject json1 = new JSONObject();
						try {
							json1.put("errorMsg", errorMsg);
							return "msgType=9997&data=" + json1;
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						return ret;
					}
				}
				// statusCode == 200
				ret = EntityUtils.toString(response.getEntity());
				// The new type selects both the request of the next round and whether the loop
				// ends.
				type = parseMsgType(ret);
			} catch (Exception e) {
				// Any exception while building or sending stops the loop. failure keeps it for the
				// error reply built after the loop.
				failure = e;
				ret = previous;
				break;
			}
			try {
				// Parsing refreshes the static fields that the next round's request is built from.
				parseResponse(ret);
                if (apduPacNo != null) {
                    // Progress is the packet counter times 20: apduPacNo "2" shows 40% and "5"
                    // shows 100%.
                    int percentage = Integer.parseInt(apduPacNo) * 20;
                    instance.publishProgress(new Integer[] { percentage });
                }
                // 0014 and 0021 are the successful ends. They show 100% and return the reply.
                if (type.equals("0014") || type.equals("0021")) {
					instance.publishProgress(new Integer[] { 100 });
                    return ret;
                } else if (type.equals("0015") || type.equals("0022") || type.equals("0018") || type.equals("0011")|| type.equals("1111") || type.equals("9999")) {
					return ret;
                }
				// Any other type continues the loop with this reply as the last good one.
				previous = ret;
				continue;
			} catch (Exception e) {
				failure = e;
			}
			break;
		}

		// Reached only through a failure. The exception is stored as errorMsg of a 9999 reply, and
		// ApduChannel.channel is closed when it is set.
		JSONObject json1 = new JSONObject();
		try {
			json1.put("errorMsg", failure);
			ret = "msgType=9999&data=" + json1;
			if (ApduChannel.channel != null) {
				ApduChannel.channel.close();
            }
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return ret;
	}

	public static String postFormAndCheck(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		// Same request, retry and session handling as postFormAndDispatch with the conTime and
		// soTime timeouts. Here a 0104 reply with bindState 2 starts sendTransaction without
		// resetting bindState, and 0074 replies are returned as they are.
		new BasicCookieStore();
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
                com.welrarix.nfc.activity.R.string.conTime)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.soTime)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
        List<Cookie> cookies = ((DefaultHttpClient) httpclient)
        .getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {
           if ("JSESSIONID".equals(cookies.get(i).getName())) {
              AppState.sessionId = cookies.get(i).getValue();
              break;
           }
        }
		String type = parseMsgType(ret);

		if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
			    ret = sendTransaction(type);
			}
		} else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
            ret = sendTransaction(type);
        }

		return ret;
    }

    public static String postFormAndParse(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Same as postForm, except that the timeouts come from the conTime and soTime resources
		// instead of 30000 ms. parseResponse runs only for its side effects, and the raw reply is
		// returned.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
                com.welrarix.nfc.activity.R.string.conTime)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.soTime)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
		parseMsgType(ret);
		parseResponse(ret);
		return ret;
	}

	public static String postFormAndRoute(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Connect and read timeouts both come from the conTimeRechange resource. A 0104 reply
		// starts sendTransaction when bindState is 2 and leaves bindState as it is.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
        String type = parseMsgType(ret);
        
		if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
                ret = sendTransaction(type);
			}
		} else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
		}
		return ret;
	}

	public static String postFormAndRedirect(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Same flow and timeouts as postFormAndRoute. A reply of a type other than 0104 or 0010 is
		// returned without parseResponse.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
		String type = parseMsgType(ret);
        if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
                ret = sendTransaction(type);
			}
		} else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
        }
		return ret;
	}

	public static String postFormAndPoll(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Same flow and timeouts as postFormAndRoute. The caller gets the transaction's final
		// reply whenever one is started.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
        String type = parseMsgType(ret);
        
        if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
                ret = sendTransaction(type);
			}
		} else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
        }
		return ret;
	}

	public static String postFormAndRelay(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Same flow and timeouts as postFormAndRoute, so a 0010 reply always leads into
		// sendTransaction after its fields are stored.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTimeRechange)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
        String type = parseMsgType(ret);
        
        if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
                ret = sendTransaction(type);
			}
		} else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
        }
		return ret;
	}

	private static String postFormAndFollow(List<NameValuePair> params)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException, IOException {
		new BasicCookieStore();
		// Called by postFormAndDispatch for the 0076 follow-up, with the conTime and soTime
		// timeouts. Its reply can itself be 0104 or 0010 and start a transaction.
		BasicHttpParams httpPields = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.conTime)));
		HttpConnectionParams.setSoTimeout(httpPields, Integer
				.parseInt(AppState.context.getResources().getString(
						com.welrarix.nfc.activity.R.string.soTime)));
		DefaultHttpClient httpclient = new DefaultHttpClient(httpPields);
		HttpsSocketFactory socketFactory = new HttpsSocketFactory();
		Scheme sch = new Scheme("https", socketFactory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		String ret = null;
		String url = serverUrl;
		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		httpPost.setHeader("USER-AGENT",
				"Mozilla/5.0 (Linux; U; AndroidPhoneClient; zh-cn; ");
		httpPost.setHeader("USER-AGENT", Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE);
		httpPost.setHeader("accept-charset", "utf-8");
		if (AppState.sessionId != null) {
			httpPost.setHeader("Cookie", "JSESSIONID=" + AppState.sessionId);
		}

		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("errorMsg", "请求失败");
				return "msgType=9999&data=" + json;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return ret;
		}
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "请求失败");
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorMsg = "服务器错误，错误代码：" + statusCode;
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", errorMsg);
					return "msgType=9999&data=" + json;
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				return ret;
			}
		}
		// statusCode == 200
		ret = EntityUtils.toString(response.getEntity());
		List<Cookie> cookies = ((DefaultHttpClient) httpclient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AppState.sessionId = cookies.get(i).getValue();
				break;
			}
		}
        String type = parseMsgType(ret);
        
        if (type.equals("0104")) {
            parseResponse(ret);
			if (bindState == 2) {
                ret = sendTransaction(type);
			}
        } else if (type.equals("0010")) {
			parseResponse(ret);
			ret = sendTransaction(type);
        } else if (type.equals("0010")) {
			ret = sendTransaction(type);
		}
		return ret;
	}
	
    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the UI thread. An action this chain does not list returns "", which
        // onPostExecute still sends to the handler.
        String ret = "";
        // Arrays.copyOf into a String[] throws ArrayStoreException if any argument is not a
        // String. A missing argument makes the param[i] access below throw.
        String[] param = java.util.Arrays.copyOf(params, params.length, String[].class);

        if (action.equals("0034")) {
            ret = service.request0034(param[0], param[1]);
        }
        else if (action.equals("0073")) {
            ret = service.request0073(param[0]);
        }
        else if (action.equals("0253")) {
            ret = service.request0253();
        }
        else if (action.equals("0262")) {
            ret = service.request0262(param[0], param[1]);
        }
        else if (action.equals("0256")) {
            ret = service.request0256(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6]);
        }
        else if (action.equals("0232")) {
            ret = service.request0232(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0238")) {
            ret = service.request0238(param[0], param[1]);
        }
        else if (action.equals("0009")) {
            // Progress 0 is published through this task and through the static instance, which are
            // the same object when this task was constructed last. This clears the percentage
            // before the transaction starts.
            publishProgress(new Integer[] { 0 });
            instance.publishProgress(new Integer[] { 0 });
            // The call uses arguments 1 to 6; argument 0 is passed to execute but not used here.
            ret = service.request0009(param[1], param[2], param[3], param[4], param[5],
                    param[6]);
        }
        else if (action.equals("0139")) {
            ret = service.request0139(param[0], param[1]);
        }
        else if (action.equals("0070")) {
            ret = service.request0070(param[0], param[1]);
        }
        else if (action.equals("0259")) {
            ret = service.request0259(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0226")) {
            ret = service.request0226(param[0]);
        }
        else if (action.equals("0220")) {
            ret = service.request0220(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6], param[7], param[8], param[9]);
        }
        else if (action.equals("0172")) {
            ret = service.request0172(param[0]);
        }
        else if (action.equals("0223")) {
            ret = service.request0223(param[0]);
        }
        else if (action.equals("0250")) {
            ret = service.request0250(param[0], param[1]);
        }
        else if (action.equals("0016")) {
            // Same progress reset as for 0009. This call uses the first six arguments.
            publishProgress(new Integer[] { 0 });
            instance.publishProgress(new Integer[] { 0 });
            ret = service.request0016(param[0], param[1], param[2], param[3], param[4],
                    param[5]);
        }
        else if (action.equals("0031")) {
            ret = service.request0031(param[0], param[1], param[2], param[3], param[4],
                    param[5]);
        }
        else if (action.equals("0025")) {
            ret = service.request0025(param[0]);
        }
        else if (action.equals("0028")) {
            ret = service.request0028(param[0]);
        }
        else if (action.equals("0082")) {
            ret = service.request0082(param[0]);
        }
        else if (action.equals("0166")) {
            ret = service.request0166(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0094")) {
            ret = service.request0094(param[0], param[1], param[2]);
        }
        else if (action.equals("0079") && param.length > 1) {
            ret = service.request0079(param[0], param[1]);
        }
        else if (action.equals("0079")) {
            ret = service.request0079(param[0]);
        }
        else if (action.equals("0103")) {
            // Same progress reset, then all eight arguments go to request0103.
            publishProgress(new Integer[] { 0 });
            instance.publishProgress(new Integer[] { 0 });
            ret = service.request0103(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6], param[7]);
        }
        else if (action.equals("0121")) {
            ret = service.request0121();
        }
        else if (action.equals("0124")) {
            ret = service.request0124(param[0], param[1]);
        }
        else if (action.equals("0091")) {
            ret = service.request0091(param[0]);
        }
        else if (action.equals("0052")) {
            ret = service.request0052(param[0]);
        }
        else if (action.equals("0064")) {
            ret = service.request0064(param[0], param[1]);
        }
        else if (action.equals("0049")) {
            ret = service.request0049(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0067")) {
            ret = service.request0067(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6], param[7]);
        }
        else if (action.equals("0097")) {
            ret = service.request0097(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0136")) {
            ret = service.request0136(param[0], param[1]);
        }
        else if (action.equals("0145")) {
            ret = service.request0145();
        }
        else if (action.equals("0151")) {
            ret = service.request0151(param[0], param[1]);
        }
        else if (action.equals("0154")) {
            ret = service.request0154(param[0]);
        }
        else if (action.equals("0157")) {
            ret = service.request0157();
        }
        else if (action.equals("0163")) {
            ret = service.request0163(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0160")) {
            ret = service.request0160(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6]);
        }
        else if (action.equals("0148")) {
            ret = service.request0148(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0169")) {
            ret = service.request0169(param[0]);
        }
        else if (action.equals("0175")) {
            ret = service.request0175(param[0], param[1], param[2], param[3], param[4],
                    param[5], param[6], param[7]);
        }
        else if (action.equals("0178")) {
            ret = service.request0178();
        }
        else if (action.equals("0181")) {
            ret = service.request0181(param[0], param[1]);
        }
        else if (action.equals("0184")) {
            ret = service.request0184(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0187")) {
            ret = service.request0187(param[0]);
        }
        else if (action.equals("0142")) {
            ret = service.request0142(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0196")) {
            ret = service.request0196(param[0], param[1]);
        }
        else if (action.equals("0199")) {
            ret = service.request0199(param[0], param[1], param[2]);
        }
        else if (action.equals("0202")) {
            ret = service.request0202(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0205")) {
            ret = service.request0205(param[0]);
        }
        else if (action.equals("0217")) {
            ret = service.request0217(param[0], param[1]);
        }
        else if (action.equals("0214")) {
            ret = service.request0214(param[0], param[1]);
        }
        else if (action.equals("0208")) {
            ret = service.request0208(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0211")) {
            ret = service.request0211(param[0]);
        }
        else if (action.equals("0023")) {
            ret = service.request0023(param[0]);
        }
        else if (action.equals("0241")) {
            ret = service.request0241(param[0], param[1]);
        }
        else if (action.equals("0244")) {
            ret = service.request0244(param[0], param[1]);
        }
        else if (action.equals("0247")) {
            ret = service.request0247(param[0]);
        }
        else if (action.equals("0127")) {
            ret = service.request0127();
        }
        else if (action.equals("0297")) {
            ret = service.request0297(param[0], param[1]);
        }
        else if (action.equals("0300")) {
            ret = service.request0300(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0303")) {
            ret = service.request0303(param[0]);
        }
        else if (action.equals("0306")) {
            ret = service.request0306(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0315")) {
            ret = service.request0315(param[0], param[1], param[2], param[3]);
        }
        else if (action.equals("0318")) {
            ret = service.request0318(param[0], param[1], param[2], param[3], param[4]);
        }
        else if (action.equals("0321")) {
            ret = service.request0321(param[0], param[1]);
        }
        return ret;

    }

    @Override
    protected final void onPostExecute(Object result) {
        // The reply string travels to AppState.handler in a Bundle under the key "msg". The
        // handler must be set before the task finishes.
        String resultString = (String) result;
        super.onPostExecute(resultString);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("msg", resultString);
        msg.setData(b);
        AppState.handler.sendMessage(msg);
        // Both shared dialogs are dismissed if present, including ones created by an earlier task
        // that this task did not replace.
        if (AppState.loadingDialog != null) {
            AppState.loadingDialog.dismiss();
        }
        if (AppState.progressDialog != null) {
            AppState.progressDialog.dismiss();
        }
    }

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Shows whichever loading dialog AppState holds at this moment. A failure to show, for
		// example once its window is gone, is printed and the task still runs.
		try {
            if (AppState.loadingDialog != null)
                AppState.loadingDialog.show();
		} catch (Exception e) {
			System.out.println("" + e);
		}
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// Callers always publish Integer arrays, so the cast holds. The first value is shown as a
		// percentage, for example 60 becomes "60%".
		Integer[] params = (Integer[]) values;
		super.onProgressUpdate(params);
		if (AppState.progressDialog != null) {
            AppState.progressDialog.setMessageText(params[0] + "%");
		}
}
}
