/*
 * Holds constants shared by the request classes: message type tags, share app ids, upload field
 * names, topic type keys and the base URLs that the request addresses are built from. It also
 * offers two static device lookups and a static stack of title strings that any caller can read or
 * replace. The URL fields and PAGE_SIZE are mutable static fields, so a change made by one caller
 * affects every caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Stack;

public class Const {

    public static final String CONSUME = "Consume";
    public static final String CONSUME_SHARE_URL="https://www.app-site.example/app/share_station.html";
    public static final String REJECT = "Reject";
    public static final String SCORE = "Score";
    public static final String FRIEND = "Friend";
    public static final String TRANSFER = "Transfer";
    public static final String SCORECONSUME = "ScoreConsume";
    public static final String USER_IDENTITY_VALID = "UserIdentityValid";
    public static final String TRAFFIC_ID = "8aae27d056c667b20156d43e9ec40003";
    public static final String FRIEND_ADD_REQUEST="Friend_AddRequest";
    public static final String ADDREQUEST ="AddRequest" ;
    public static final String REJECTREQUEST ="RejectRequest" ;
    public static final String TRANSFER_TO = "BatchTransferTo";
    public static final String AVATAR_PARAMS = "avatar";
    public static final String EVALUATE_PARAMS = "evaluate";
    public static final String IDCARD_FRONT_PARAMS = "id_card_front";
    public static final String IDCARD_BACK_PARAMS = "id_card_back";
    public static final String CARD_FRONT_PARAMS = "card_front";
    public static final String CARD_BACK_PARAMS = "card_back";
    public static final String CAR_FRONT_PARAMS = "car_front";
    public static final String CAR_BACK_PARAMS = "car_back";
    /**
     * PAGE_SIZE is not final, so any code can change it at run time.
     */
    public static int PAGE_SIZE = 10;
    /**
     * Requests read url_pre when they are constructed, so reassigning it changes later requests.
     * url_upload and url_avatar, however, are built from its value once, when the class is
     * initialised, and don't follow later changes.
     */
    public static String url_pre = "https://api.app-site.example";
    public static String url_upload = Const.url_pre + "/upload/";
    public static String url_download = "https://www.app-site.example/files/";
    /**
     * The string ends with user_id=, so a value appended to it forms the query; for example,
     * url_avatar + "42" ends in /user/get_avatar?user_id=42.
     */
    public static String url_avatar = Const.url_pre + "/user/get_avatar?user_id=";
    //微信分享
    public static final String WXSHARE_APPID = "YOUR_WX_APP_ID";
    //QQ分享
    public static final String QQSHARE_APPID = "YOUR_QQ_APP_ID";
    //团体色添加话题时区分
    public static  final String DRIVER_NEWS_TYPE = "driver_news";
    public static  final String DRIVER_BBS_TYPE = "driver_bbs";
    public static  final String DRIVER_STORE_TYPE = "driver_store";
    public static  final String DRIVER_STORE_DETAIL_TYPE = "driver_store_detail";  //详情里面评论

    //微信分享
    public static final String TEAM_WXSHARE_APPID = "YOUR_TEAM_WX_APP_ID";
    //QQ分享
    public static final String TEAM_QQSHARE_APPID = "YOUR_TEAM_QQ_APP_ID";
    //团体色添加话题时区分
    public static  final String TEAM_NEWS_TYPE = "team_news";
    public static  final String TEAM_BBS_TYPE = "team_bbs";
    public static  final String TEAM_STORE_TYPE = "team_store";
    public static  final String TEAM_STORE_DETAIL_TYPE = "team_store_detail";  //详情里面评论
    public static String getDeviceId(Context mContext){
        // Needs the READ_PHONE_STATE permission, and getDeviceId can return null when the device
        // has no telephony id.
        TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }
    public static String getDeviceName(){
        // Build.MODEL is the model name the platform reports for the device; no Context is needed.
        return Build.MODEL;
    }

    /**
     * One shared stack: getTitles returns this same object, so every caller sees pushes and pops
     * made by any other.
     */
    public static  Stack<String> titles = new Stack<String>();
    public static Stack<String> getTitles() {
        return titles;
    }

    /**
     * This is an instance method, yet it replaces the static stack, so it needs a Const instance
     * even though it changes state shared by every caller.
     */
    public void setTitles(Stack<String> titles) {
        Const.titles = titles;
    }
}
