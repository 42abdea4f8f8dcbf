/*
 * Hosts the Cocos game and gives its script static entry points for login, purchases, rewarded
 * ads, local notifications, store links and device details. onCreate fills the static instance
 * fields and sets up the purchase, ad, Facebook, Google login and notification helpers, and the
 * static methods depend on it having run. Results go back to the script through
 * CocosJavascriptJavaBridge.evalString, and each such call here is posted to the game thread;
 * sendEventToJsGame wraps this for JSON events. Lifecycle callbacks are forwarded to SDKWrapper,
 * and activity results also reach the Facebook callback manager and the Google login helper.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * Set to this activity in onCreate together with s_instanceApp; the static methods dereference
     * them, so they need onCreate to have run.
     */
    public static Activity s_instance = null;
    /**
     * Shared by FBLogin, which registers the login callback on it, and onActivityResult, which
     * feeds it the returned result.
     */
    private static CallbackManager callbackManager = null;
    private static LoginManager loginManager = null;
    private GoogleLoginMgr m_GoogleLoginMgr = new GoogleLoginMgr();

    public static AppActivity s_instanceApp = null;

    private LocalNotificationService m_localNotificationService = null;

    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        SDKWrapper.shared().init(this);
        s_instanceApp = this;
        s_instance = this;

        // Both managers keep this activity.
        PurchaseAdapter.GetInstance().Init(s_instance);
        AdManager.GetInstance().Init(s_instance);


        // The callback manager and login manager are obtained after SDK initialisation; FBLogin
        // and onActivityResult use both.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        m_GoogleLoginMgr.GoogleInit(s_instanceApp,TAG);

        // Keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_localNotificationService  = new LocalNotificationService();
        m_localNotificationService.init(s_instanceApp,s_instance);

        // Get click event from background state by local notify
        Bundle extras = this.getIntent().getExtras();
        // A cold start from a notification tap carries the click flag in the launch intent; it is
        // stored so the script can poll getLastUnhandleNotificationClickEvent.
        if(extras != null){
            if(extras.getBoolean(LocalNotificationService.CLICK_EVENT_NAME,false)){
                s_lastUnhandleNotificationClickEvent = LocalNotificationService.CLICK_EVENT_NAME;
            }
        }

    }

    /**
     * Back is consumed on both press and release, so the default handling never runs, and
     * onBackPressed fires once, on release.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Logs out first, then asks for public profile and email, using the native app with a web
     * fallback. FBLoginCallback is registered on callbackManager; the login result reaches it
     * through onActivityResult.
     */
    public static void FBLogin() throws IOException {
        loginManager.logOut();
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        loginManager.logInWithReadPermissions(
                s_instance,
                permissionNeeds);
        LoginManager.getInstance().registerCallback( callbackManager, new FBLoginCallback());

    }

    public static void GoogleLogin(){
        s_instanceApp.m_GoogleLoginMgr.GoogleLogin();
    }
    public static void GoogleLogout(){
        s_instanceApp.m_GoogleLoginMgr.GoogleLogout();
    }

    /**
     * An argument shorter than three characters, including an empty one, is replaced by this app's
     * own package name. The market: URI opens the store app; if no activity handles it, the same
     * id opens the web store page.
     */
    public static void openAppStore(String appLinkUrl){
        if(appLinkUrl.length() < 3){
            appLinkUrl = s_instanceApp.getPackageName();
        }
        try {
            s_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id="+appLinkUrl)));
        } catch (ActivityNotFoundException anfe) {
            s_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="+appLinkUrl)));
        }
    }
    /**
     * Opens the link as given; if no activity can handle it, the exception is swallowed and
     * nothing happens.
     */
    public static void openAppStoreWithAppLinkUrl(String appLinkUrl){
        try {
            s_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLinkUrl)));
        } catch (ActivityNotFoundException anfe) {

        }
    }
    public static void openInstagram(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        s_instance.startActivity(intent);
    }

    public static void openYouTube(String YouTubeID){
        String url="https://www.youtube.com/watch?v=" + YouTubeID;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        s_instance.startActivity(i);
    }
    /**
     * Does nothing when the package is not installed or has no launch activity, since
     * getLaunchIntentForPackage then returns null.
     */
    public static void launchPackage(String packageName)
    {
        Intent intent;
        PackageManager manager = s_instanceApp.getPackageManager();
        intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            s_instance.startActivity(intent);
        }
    }

    /**
     * Ends the process at once, so lifecycle callbacks such as onDestroy do not run.
     */
    public static void gameEnd(){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * getPackageGids serves only as a lookup: an unknown package throws NameNotFoundException,
     * which becomes false.
     */
    public static boolean isPackageInstalled(String packagename)
    {
        PackageManager pm = s_instanceApp.getPackageManager();
        try
        {
            pm.getPackageGids(packagename);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    public static String getOSVersion() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }


    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Memory is reported in MiB by dividing bytes by 1048576, e.g. 3221225472 total bytes gives
     * 3072, for a result like model:X,device:Y,sdk:33,ram:1024/3072.
     */
    public static String getDeviceInfo() {
        ActivityManager activityManager = (ActivityManager) s_instance.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.format("model:%s,device:%s,sdk:%d,ram:%d/%d",
                Build.MODEL,
                Build.DEVICE,
                android.os.Build.VERSION.SDK_INT,
                (int) (memoryInfo.availMem / 1048576L),
                (int) (memoryInfo.totalMem / 1048576L));


    }


    /**
     * Returns "0" if this app's own package info cannot be found.
     */
    public static String getVName() {
        String versionName;
        try {

            PackageInfo pInfo = s_instanceApp.getPackageManager().getPackageInfo(s_instanceApp.getPackageName(), 0);
             versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, e.toString());
             versionName = "0";
        }

        return versionName;
    }
    /**
     * Overrides the keep-screen-on flag that onCreate sets.
     */
    public static void setKeepScreenOn(boolean value) {
        if (value) {
            s_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            s_instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    public static boolean Purchase(String ItemCode, String userId)
    {
        Log.d(TAG, "Purchase");
        return PurchaseAdapter.GetInstance().PurchaseFromNative(ItemCode,userId);
    }
    public static void HasConsumeItem() {
        PurchaseAdapter.GetInstance().HasConsumeItem();
    }
    public static void checkPurchase() {
        PurchaseAdapter.GetInstance().CheckPurchase();
    }
    /**
     * The comma-separated list is split without trimming, so "a, b" yields "a" and " b".
     */
    public static void GetItemDatas(String SkuList) {
        List<String> skulist = Arrays.asList(SkuList.split(","));
        PurchaseAdapter.GetInstance().GetItemDatas(skulist);
    }
    public static void ConsumeItem(String sku) {
        PurchaseAdapter.GetInstance().ConsumeItem(sku);
    }
    public static boolean GetHasConsumeItem() {
        return PurchaseAdapter.GetInstance().GetHasConsumeItem();
    }

    /**
     * Cancels the alarm for this requestCode and clears its stored time in LocalData.
     */
    public static void cancelSchedulerNotification(int requestCode) {

        LocalNotificationService.cancelReminder(s_instance,AlarmReceiver.class, requestCode);
    }

    /**
     * Holds CLICK_EVENT_NAME after a tap the script could not receive directly and is empty
     * otherwise; this class never resets it, so the script keeps reading the same value until the
     * process restarts.
     */
    private static String s_lastUnhandleNotificationClickEvent="";
    public static String getLastUnhandleNotificationClickEvent() {
        return s_lastUnhandleNotificationClickEvent;
    }

    /**
     * Off until the script turns it on; while off, setSchedulerNotification returns at once and
     * taps are stored in s_lastUnhandleNotificationClickEvent instead of sent.
     */
    private static boolean s_enableNotifClickCallback=false;
    public static void setNotificationClickCallbackEnable(boolean enable) {
        s_enableNotifClickCallback = enable;
    }

    /**
     * Expects JSON such as
     * {"hour":1,"min":30,"title":"T","content":"C","requestCode":2,"repeat":false}; a missing or
     * mistyped key logs and returns without scheduling anything.
     */
    public static void setSchedulerNotification(String jsonTime) {

        if(!s_enableNotifClickCallback){
            // not enable callback will disable schedule local notification
            return;
        }

        Log.d("setSchedNotif",jsonTime);

        int hourOffset;
        int minOffset;
        String title;
        String content;
        int requestCode;
        boolean repeat;
        try {
            JSONObject jsonObject = new JSONObject(jsonTime);
            hourOffset = jsonObject.getInt("hour");
            minOffset = jsonObject.getInt("min");
            title = jsonObject.getString("title");
            content = jsonObject.getString("content");
            requestCode = jsonObject.getInt("requestCode");
            repeat = jsonObject.getBoolean("repeat");
        }catch (Exception e){
            Log.e("LuaCall", "setSchedulerNotification parse json error!!" + e.getMessage());
            return;
        }

        // update local data
        LocalData localData = new LocalData(s_instance.getApplicationContext());
        // The fire time is stored per requestCode as year, day of year, hour and minute, e.g. at
        // 23:50 on day 100 with hour 0 and min 20 it stores day 101, hour 0, minute 10;
        // setReminder adds the same offsets again for the alarm itself.
        Calendar calendar= Calendar.getInstance();

        calendar.add(Calendar.HOUR, hourOffset);
        calendar.add(Calendar.MINUTE, minOffset);

        localData.set_year(requestCode, calendar.get(Calendar.YEAR));
        localData.set_dayOfYear(requestCode,calendar.get(Calendar.DAY_OF_YEAR));
        localData.set_hourOfDay(requestCode,calendar.get(Calendar.HOUR_OF_DAY));
        localData.set_min(requestCode,calendar.get(Calendar.MINUTE));
        localData.set_title(requestCode,title);
        localData.set_content(requestCode,content);
        localData.set_requestCode(requestCode);

        LocalNotificationService.setReminder(s_instance,AlarmReceiver.class, hourOffset,minOffset, requestCode,repeat);
    }


    /**
     * Delegates to AdManager; the outcome reaches the script later through ViewRewardAdComplete.
     */
    public static void showRewardedVideo() {
        AdManager.GetInstance().showRewardedVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        Log.v(TAG,"onNewIntent");
        if(intent.getExtras() != null){
            if(intent.getExtras().getBoolean(LocalNotificationService.CLICK_EVENT_NAME,false)){
                if(s_enableNotifClickCallback){
                    // running callback directly
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event name is passed as a backtick-quoted JS string argument.
                            CocosJavascriptJavaBridge.evalString("window.Java2TypeScript.LocalNotificationClick(`" + LocalNotificationService.CLICK_EVENT_NAME + "`)");
                        }
                    });
                }else{
                    //Store click event to static value and wait next active for ts check this value
                    s_lastUnhandleNotificationClickEvent = LocalNotificationService.CLICK_EVENT_NAME;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDKWrapper is told of destruction only when this activity is the root of its task.
        if(!this.isTaskRoot()){
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so Back does not close the activity here; the
        // script decides what it means through OnBackButtonClick.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.Java2TypeScript.OnBackButtonClick();");
            }
        });

        SDKWrapper.shared().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every handler receives the same result whatever its requestCode: the Facebook callback
        // manager first, then the base class, SDKWrapper and the Google login helper.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);

        // Google
        m_GoogleLoginMgr.OnGoogleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backslashes are escaped first so the backslashes added before backticks and dollar signs are
     * not doubled, e.g. {"a":"x`y"} becomes {"a":"x\`y"} inside the template literal.
     */
    static void sendEventToJsGame(final JSONObject event){
        Log.d(TAG,"sendEventToJsGame" + event.toString());
        // Escape so the JSON text stays intact inside the JS template literal
        final String eventJson = event.toString().replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"sendEventToJsGame_runOnUiThread");
                CocosJavascriptJavaBridge.evalString("lobbyEventManager.EventListenerFromJava(`"+eventJson+"`)");
            }
        });
    }

    // {"event": event, "result": result (left out when null), then each key with its value}
    static void sendEventToJsGame(String event, String result, Object... keyValues){
        try {
            JSONObject json = new JSONObject().put("event", event).put("result", result);
            // Arguments are read as key then value; a trailing unpaired key is ignored, e.g. ("a",
            // 1, "b") adds only a=1. Keys must be Strings for the cast, and a put that throws
            // JSONException is logged with no event sent.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            sendEventToJsGame(json);
        } catch (JSONException e) {
            Log.e(TAG, "sendEventToJsGame " + e.getMessage());
        }
    }

    /**
     * Requests a ReviewInfo asynchronously and launches the review flow only on success; failure
     * is only logged, and the script is not told either way.
     */
    public static void inappRating(){
        Log.i(TAG,"inappRating");
        ReviewManager manager = ReviewManagerFactory.create(s_instanceApp);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task ->{
            if (task.isSuccessful()) {
                Log.i(TAG,"inappRating isSuccessful");
                ReviewInfo reviewInfo = task.getResult();
                s_instanceApp.ShowInAppReview(reviewInfo);
            } else {
                Log.i(TAG,"inappRating isFail");
            }
        });

    }
    /**
     * Takes the ReviewInfo obtained by inappRating's request.
     */
    public void ShowInAppReview(ReviewInfo reviewInfo ){

        Task<Void> flow = ReviewManagerFactory.create(s_instanceApp).launchReviewFlow(s_instance, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
            Log.i(TAG,"inappRating end");
        });

    }

    /**
     * Forwards connection changes from the script to PurchaseAdapter.
     */
    public static void purchaseOnConnected(){
        PurchaseAdapter.GetInstance().OnConnected();
    }
    public static void purchaseOnDisconnected(){
        PurchaseAdapter.GetInstance().OnDisconnected();
    }
    public static void purchaseOnGooglePlay(String productId,String productType,String orderId){
        Log.d(TAG,"purchaseOnGooglePlay" +productId+productType+orderId);
        PurchaseAdapter.GetInstance().StartPurchaseV2(productId,productType,orderId);
    }
    /**
     * Passes the purchase token to PurchaseAdapter.ConsumeItem, the same method ConsumeItem
     * forwards its argument to.
     */
    public static void purchaseReturnSku(String purchaseToken){
        Log.d(TAG,"purchaseReturnSku" +purchaseToken);
        PurchaseAdapter.GetInstance().ConsumeItem(purchaseToken);
    }

}
