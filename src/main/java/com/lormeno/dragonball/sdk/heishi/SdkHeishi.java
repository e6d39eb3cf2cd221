/*
 * Adapts the QuickGameManager SDK to the game's SdkAction interface. The constructor sets the
 * channel and language on the shared SdkFactory and creates the SDK singleton. initAndLogin then
 * initializes the SDK with the app code and starts login only once init succeeds. The login
 * callback shows the floating view and hands uid, username, token and the guest flag to
 * sdkFactory.startGame. pay turns the game's JSON order into SDK order and role objects, using
 * parallel price tables to derive the goods id and amount, and calls the SDK only when the price
 * is listed.
 */
package com.lormeno.dragonball.sdk.heishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import b.b.c.a.SdkUtils;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.lormeno.dragonball.R;
import com.lormeno.dragonball.sdk.SdkAction;
import com.lormeno.dragonball.sdk.SdkFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SdkHeishi implements SdkAction {
    public static final String TAG="SdkHeishi";
    public SdkFactory sdkFactory;
    public Activity activity;
    public Bundle savedState;
    public QuickGameManager sdkInstance;
    public String appId;
    public static final String SDK_CHANNEL="en";
    public SdkHeishi(SdkFactory sdkFactory, Activity activity, Bundle savedInstanceState) {
        this.sdkFactory = sdkFactory;
        this.sdkFactory.setSdkChannel(SDK_CHANNEL);
        this.sdkFactory.setLanguage("en");
        this.activity = activity;
        this.savedState = savedInstanceState;
        this.sdkInstance = QuickGameManager.getInstance();
        this.sdkInstance.onCreate(this.activity);
        // Package name is the prefix of every goods id that priceToId builds.
        this.appId = activity.getApplication().getPackageName();
    }

    /**
     * Looks up money by exact string match in arrMoney and appends the suffix at the same index,
     * so both arrays must keep the same length and order as the table in priceToUSD. For example,
     * "43" is at index 0 and gives appId + ".00", while "44" is not listed and gives the empty
     * string that pay treats as an unknown price.
     */
    private String priceToId(String money){
        String[] arrMoney={"43","87","130","217","434","652", "869","1304", "2173" ,"2608","3913","4347","8695","21739"};
        String[] arrId={".00",".01",".02",".03",".04",".05",".06",".07",".08" ,".09",".10" ,".11" ,".12" ,".13"};
        ArrayList<String> moneyEnum=new ArrayList<>(Arrays.asList(arrMoney));
        int pos=moneyEnum.indexOf(money);
        if(pos<0){
            return "";
        }
        return this.appId+arrId[pos];
    }

    /**
     * Same lookup as priceToId, but it returns the dollar amount at the matched index: "434" is
     * index 4 and gives 9.99, and an unlisted value gives 0.0.
     */
    private Double priceToUSD(String money){
        String[] arrMoney={"43","87","130","217","434","652", "869","1304", "2173" ,"2608","3913","4347","8695","21739"};
        Double[] arrUSD={0.99, 1.99, 2.99, 4.99, 9.99, 14.99, 19.99, 29.99, 49.99 , 59.99, 89.99 , 99.99, 199.99, 399.99};
        ArrayList<String> moneyEnum=new ArrayList<>(Arrays.asList(arrMoney));
        int pos=moneyEnum.indexOf(money);
        if(pos<0){
            return 0.00;
        }
        return arrUSD[pos];
    }
    /**
     * Shows the alert on the UI thread. It has no buttons, so the only way to dismiss it is
     * cancelling, and cancelling ends the process.
     */
    private void systemAlert(final String _msg) {
        final Context context = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle("Alert").setMessage(_msg).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                }).create().show();
            }
        });
    }

    @Override
    public void initAndLogin() {
        // App code is read from string resources and passed to the SDK init.
        String appCode = activity.getString(R.string.app_code);
        this.sdkInstance.init(this.activity,appCode, new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                if (success){
                    // Here login runs only after init reports success; a failed init shows the
                    // alert instead.
                    sdkInstance.login(activity);
                }else{
                    systemAlert("init sdk error");
                }
            }

            @Override
            public void onLogout() {
            }
            @Override
            public void onLoginFinished(QGUserData qgUserData, QGUserHolder qgUserHolder) {
                //SDK 登录回调
                sdkInstance.showFloatView(activity);
                // Keys handed to sdkFactory.startGame; usermode is "1" for a guest account and "0"
                // otherwise.
                HashMap<String,String> data = new HashMap<>();
                data.put("uid",qgUserData.getUid());
                data.put("username",qgUserData.getUserName());
                data.put("token",qgUserData.getToken());
                data.put("usermode",qgUserData.isGuest()?"1":"0");
                sdkFactory.startGame(data);
            }
        });
        this.sdkInstance.setShowFloatDialog(true);
    }

    @Override
    public void login() {
        this.sdkInstance.login(activity);
    }

    @Override
    public void logout() {

        this.sdkInstance.logout(activity);
    }

    @Override
    public void pay(String _data) {
        // A missing JSON key or malformed input throws into the catch below, which only prints the
        // stack trace, so no payment starts and the caller is not told.
        try{
            Log.d(TAG, _data);
            JSONObject jsonData = new JSONObject(_data);
            final String payOrderId = jsonData.getString("orderId");
            final HashMap<String, JSONObject> mapData = new HashMap<String, JSONObject>();
            mapData.put(payOrderId, jsonData);
            SDKCallbackPay callback=new SDKCallbackPay();

            QGOrderInfo orderInfo=new QGOrderInfo();
            orderInfo.setOrderSubject(jsonData.getString("subject"));
            orderInfo.setProductOrderId(payOrderId);
            orderInfo.setExtrasParams(jsonData.getString("extInfo"));
            // getInt also accepts numeric strings. The value is reformatted with Locale.ENGLISH so
            // the lookup key uses ASCII digits whatever the device locale: 869 becomes "869",
            // which matches index 6 and gives 19.99 and appId + ".06".
            int iMoney=jsonData.getInt("money");
            Log.d(TAG, "money=" + iMoney);
            Log.d(TAG, "amount=" + priceToUSD(String.format(Locale.ENGLISH, "%d",iMoney)));
            orderInfo.setAmount(priceToUSD(String.format(Locale.ENGLISH, "%d",iMoney)));
            String goodId=priceToId(String.format(Locale.ENGLISH, "%d",iMoney));
            Log.d(TAG, "goodId=" + goodId);
            orderInfo.setGoodsId(goodId);
            // An unlisted price stops here with a toast, before role info is read or the SDK is
            // called.
            if(goodId.equals(""))
            {
                Toast.makeText(activity,"GoodsId is empty", Toast.LENGTH_LONG).show();
                return;
            }
            orderInfo.setCallbackURL("");
            QGRoleInfo roleInfo=new QGRoleInfo();
            roleInfo.setRoleId(jsonData.getString("roleId"));
            roleInfo.setRoleLevel(jsonData.getString("roleLevel"));
            roleInfo.setRoleName(jsonData.getString("roleName"));
            roleInfo.setServerName(jsonData.getString("serverName"));
            roleInfo.setVipLevel(jsonData.getString("roleVip"));

            // The payment result arrives later on SDKCallbackPay.
            this.sdkInstance.pay(this.activity,orderInfo,roleInfo,callback);


        }
        catch(Exception err)
        {
            err.printStackTrace();
        }

    }

    @Override
    public void report2Sdk(String _data) {

    }

    @Override
    public void setExtra(JSONObject _data) {

    }

    @Override
    public boolean showQuitView() {
        // Returns false, so this adapter shows no SDK quit view.
        return false;
    }

    /**
     * Created only inside pay; success and cancel are ignored, and failures are only logged.
     */
    public class SDKCallbackPay implements QuickGameManager.QGPaymentCallback{
        private SDKCallbackPay() {
        }

        // 支付成功回调
        @Override
        public void onPaySuccess(String orderSubject, String extrasParams, String orderId) {
        }

        // 支付取消回调
        @Override
        public void onPayCancel(String orderSubject, String extrasParams, String orderId) {
        }

        // 支付失败回调
        @Override
        public void onPayFailed(String orderSubject, String extrasParams, String errorMessage) {
            SdkUtils.log("MainActivity errorMessage:", errorMessage, "OnestorePayActivity");
        }
    }
}
