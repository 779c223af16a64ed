/*
 * Gathers app, device, network and locale details once, in the constructor, and serializes them to
 * JSON under the keys in SafetyJsonNodeInfoName. getInstance gives a shared instance, though the
 * constructor is public too. Values are fixed at construction, with three exceptions: setPid and
 * setPackageName can change pid and packageName before toJson, and toJson reads the time-zone
 * offset again. A field that is still null, such as pid before setPid, leaves its key out, because
 * JSONObject.put with a null value removes the mapping.
 */
package org.solrirel.litebrowser.safetyurl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.json.JSONObject;
import org.solrirel.init.SafeBrowserInitConfig;

public class DeviceInfo {
    public static final boolean DEBUG = false;
    private Context context;
    private static DeviceInfo instance;

    private String clientId;
    private String androidId;
    private String pid;
    private String channelId;
    private String versionCode;
    private String versionName;
    private String model;
    private String sdk;
    private String os;
    private String net;
    private String ccode;
    private String locale;
    private String packageName;
    private String sigHash;
    private String installSource;
    private String screenWidth;
    private String screenHeight;
    private String screenDpi;
    private String manufacturer;
    private String localTime;
    private String localZone;

    /**
     * Lazy and synchronized; the Context of the first call is kept for the life of the process,
     * and later arguments are ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context){
        if(instance==null)
            instance=new DeviceInfo(context);
        return instance;
    }

    public DeviceInfo(Context context){
        this.context=context;
        clientId = SafeBrowserInitConfig.CLIENT_ID;
        androidId= PhoneId.getAndroidId(context);
        channelId=SafeBrowserInitConfig.CHANNEL_ID;
        versionCode = String.valueOf(PackageUtil.getSelfVersionCode(context));
        versionName = getVersionName(context);
        // String.valueOf turns a null build field into the text "null" instead of throwing before
        // lowercasing.
        model=String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH);
        sdk=String.valueOf(Build.VERSION.SDK_INT);
        os=String.valueOf(Build.VERSION.RELEASE);
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=cm.getActiveNetworkInfo();
        // Empty when there is no active network; otherwise the type name the system reports, such
        // as WIFI or MOBILE.
        net=networkInfo==null?"":networkInfo.getTypeName();
        ccode=MccUtil.getMccCountryCode(context);
        Locale locale_sys=Locale.getDefault();
        // Language and country are lowercased and joined with an underscore, so en and US give
        // en_us; a locale with no country gives en_.
        locale=locale_sys==null?"":(locale_sys.getLanguage()+"_"+locale_sys.getCountry()).toLowerCase(Locale.ENGLISH);
        PackageManager pm=context.getPackageManager();
        packageName=context.getPackageName();
        try {
            // Only the first signing certificate is hashed, with MD5. If the lookup throws,
            // sigHash stays null and the installer name is never read.
            PackageInfo pi =pm.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
            if(pi != null && pi.signatures != null && pi.signatures.length > 0) {
                sigHash = ConvertUtil.getMD5(pi.signatures[0].toByteArray());
            }
            installSource=pm.getInstallerPackageName(packageName);
        }catch(Exception e){

        } finally {
            // In finally, so an unknown or failed installer lookup still leaves installSource set
            // to test rather than empty.
            if(TextUtils.isEmpty(installSource)){
                installSource="test";
            }
        }
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display=wm.getDefaultDisplay();
        DisplayMetrics dm=new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth=String.valueOf(dm.widthPixels);
        screenHeight=String.valueOf(dm.heightPixels);
        screenDpi=String.valueOf(dm.densityDpi);
        manufacturer=String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);
        SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        localTime=df.format(new Date());
        // The raw offset is in milliseconds, so dividing by 1000 and then 60 gives minutes east of
        // UTC without daylight saving: UTC+8 gives 480, UTC-5 gives -300.
        localZone=String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
    }
    public String toJson(){
        String res=null;
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put(SafetyJsonNodeInfoName.CLIENT_ID,clientId);
            jsonObject.put(SafetyJsonNodeInfoName.ANDROID_ID,androidId);
            jsonObject.put(SafetyJsonNodeInfoName.PID,pid);
            jsonObject.put(SafetyJsonNodeInfoName.CHANNEL_ID,channelId);
            jsonObject.put(SafetyJsonNodeInfoName.VERSION_CODE,versionCode);
            jsonObject.put(SafetyJsonNodeInfoName.VERSION_NAME,versionName);
            jsonObject.put(SafetyJsonNodeInfoName.MODEL,model);
            jsonObject.put(SafetyJsonNodeInfoName.SDK,sdk);
            jsonObject.put(SafetyJsonNodeInfoName.OS,os);
            jsonObject.put(SafetyJsonNodeInfoName.NET,net);
            jsonObject.put(SafetyJsonNodeInfoName.CCODE,ccode);
            jsonObject.put(SafetyJsonNodeInfoName.LOCALE,locale);
            jsonObject.put(SafetyJsonNodeInfoName.SIG_HASH,sigHash);
            jsonObject.put(SafetyJsonNodeInfoName.PACKAGE_NAME,packageName);
            jsonObject.put(SafetyJsonNodeInfoName.SCREEN_WIDTH,screenWidth);
            jsonObject.put(SafetyJsonNodeInfoName.SCREEN_HEIGHT,screenHeight);
            jsonObject.put(SafetyJsonNodeInfoName.SCREEN_DPI,screenDpi);
            jsonObject.put(SafetyJsonNodeInfoName.INSTALL_SOURCE,installSource);
            jsonObject.put(SafetyJsonNodeInfoName.MANUFACTURER,manufacturer);
            jsonObject.put(SafetyJsonNodeInfoName.LOCAL_TIME,localTime);
            // Recomputed from the current default zone instead of taken from the field, so a zone
            // change after construction shows up here, while localTime keeps the construction
            // time.
            jsonObject.put(SafetyJsonNodeInfoName.LOCAL_ZONE,String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60));

            res=jsonObject.toString();
                Log.d("DeviceInfo","DeviceInfo::toJson: res = "+res);
        }catch(Exception e){
        }
        // Null when building the JSON throws, since the exception is swallowed.
        return res;
    }
    public void setPid(String pid){
        this.pid=pid;
    }
    public void setPackageName(String packageName){
        this.packageName=packageName;
    }
    /**
     * Falls back to an empty string when the package lookup fails.
     */
    private static String getVersionName(Context context) {
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
        }
        return name;
    }
}
