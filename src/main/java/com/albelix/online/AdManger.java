/*
 * Wraps the TTAdSdk rewarded-video flow. The static methods set up the SDK once per process. An
 * instance then loads a rewarded video for an activity, shows it as soon as it is loaded or
 * cached, and tells the server when the reward arrives. InitCsjSdk must come before start, because
 * start refuses to run until sInit is set. The request code id is the instance field CodeId, which
 * Adjiangli.ad_check overwrites with the id the server sends. Main.ice.ad_jiange is set to 1 while
 * an ad is on screen and goes back to 0 a random delay after it closes.
 */
package com.albelix.online;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

public class AdManger {
    /**
     * Both flags are static, so every instance shares them. sStart is set right after
     * TTAdSdk.start is called, before its callback reports, so a start that later fails is not run
     * again by a second call to start.
     */
    private static Boolean sInit = false;//是否初始化
    private static Boolean sStart = false;//是否启动
    private final static String TAG = "AdManger";
    /**
     * The manager is taken once in the constructor. ttAdNative is created from it on the first
     * show and reused after that, so it stays bound to the activity passed on that first call.
     */
    TTAdManager ttAdManager;
    private TTAdNative ttAdNative;
    private TTRewardVideoAd mRewardVideoAD;
    String  CodeId = "YOUR_CODE_ID";

    public AdManger() {
        ttAdManager = TTAdSdk.getAdManager();
    }

    /**
     * 建议在Application中进行初始化操作。或者主动触发的地方为宜
     */
    private static TTAdConfig buildConfig(Context context) {
        // Debug logging follows Login.ins.Alpha, so Login.ins must already exist when InitCsjSdk
        // runs.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID") //穿山甲 应用id
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(Login.ins.Alpha)  //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .injectionAuth(null)
                .build();
    }

    /**
     * 初始化穿山甲SDK
     * @param context
     */
    public static void InitCsjSdk(Context context) {
        TTAdConfig config = buildConfig(context);
        // sInit is set only after init returns, and start is chained right after it, so a single
        // InitCsjSdk call both registers and starts the SDK.
        TTAdSdk.init(context,config);
        sInit = true;
        start(context);
    }

    /**
     * 启动穿山甲SDK
     * @param context
     */
    public static void start(Context context) {
        // Calling start before InitCsjSdk only shows a toast and leaves sStart false, so a later
        // start call still works.
        if (!sInit) {
            Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            return;
        }
        if (sStart) {
            return;
        }
        // The callbacks only log the outcome; SDK readiness is not stored anywhere in this class.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
            }
            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
        sStart = true;
    }

    /**
     * 显示激励视频广告
     * @param activity
     */
    public void showRewardVideoAD(Activity activity, HashMap<String,String> canshu) {
        // The native loader is created lazily from the first activity and kept for later requests.
        if (ttAdNative == null) {
            ttAdNative = ttAdManager.createAdNative(activity);
        }

        // Each entry of canshu becomes a top-level string field of the media extra. For example, a
        // map holding "k"→"v" is passed as {"k":"v"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(canshu);
        String data = jsonObject.toString();

        //创建广告请求参数AdSlot
         AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeId)
                .setUserID(String.valueOf(Login.jid))//用户id,必传参数
                .setOrientation(1)//竖屏
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediaExtra(data)//用户透传的信息
                .build();

        // Loading is asynchronous; the outcome arrives only through the listener below, and this
        // method returns at once.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure only shows a toast; nothing is retried.
                Login.ins.toast("广告加载失败,请重试\n(模拟器.云手机等虚拟手机暂时无法观看广告)",1);
            }

            // The no-argument cached callback does nothing; showing is driven by the two callbacks
            // that receive the ad.
            @Override /**视频广告加载后，视频资源缓存到本地的回调*/
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                /**rewardVideoAd写为全局变量，是为了在后面的代码中进行回调*/
                mRewardVideoAD = ad;
                // Both the load callback and the cached callback call _showads. Whichever arrives
                // first shows the ad, and the second finds mRewardVideoAD already null.
                _showads(activity);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                _showads(activity);
            }
        });
    }

    public void _showads(Activity activity) {
        if (mRewardVideoAD != null) {
            mRewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override//视频播放完成的回调
                public void onVideoComplete() {

                }

                @Override//播放错误回调
                public void onVideoError() {
                }

                @Override//视频广告和插屏广告结束时的回调（跳过播放或者结束播放）
                public void onSkippedVideo() {
                    Log.e("AdManger","onSkippedVideo");
                }

                /**视频广告结束时的回调（跳过播放或者结束播放）*/
                @Override
                public void onAdClose() {
                    // The random delay comes from suiji_int(2000,5000). The reset is posted to a
                    // Handler built on the calling thread's looper.
                    int delay = Main.idea.suiji_int(2000,5000);
                    new Handler().postDelayed(() -> Main.ice.ad_jiange = 0, delay);
                }

                @Override
                public void onAdShow() {
                    // ad_jiange stays 1 from this point until the delayed reset after onAdClose.
                    Main.ice.ad_jiange = 1;
                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {

                }

                @Override//奖励发放回调
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // When Login.ins.Alpha is true, an invalid reward is still treated as granted.
                    if (!isRewardValid && !Login.ins.Alpha) {
                        Login.ins.toast("无效广告,请重试",1);
                        return;
                    }

                    Login.ins.toast("奖励已发放",1);

                    // This sends {"m":"admgr","head":"put1"} through Login.ins.Send. A server
                    // message with that m and head is routed by Handle.chuli to
                    // Adjiangli.ad_xianshi.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("m","admgr");
                        jsonObject.put("head","put1");

                        String str = jsonObject.toString();
                        Login.ins.Send(str);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            mRewardVideoAD.showRewardVideoAd(activity);
            // Clearing the field right after showing stops the second load or cache callback from
            // showing the same ad again.
            mRewardVideoAD = null;
        }
    }


    /**
     * 以 ANDROID_ID 作为唯一辨识码
     *
     * @param context
     * @return
     */
    public String getIMEI2(Context context) {
        // The ANDROID_ID value is read fresh through the given context's content resolver on every
        // call.
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }




}
