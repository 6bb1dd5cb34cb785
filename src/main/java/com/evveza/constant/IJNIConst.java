/*
 * Groups integer command codes into nested classes, one class per area: pay channels, voice,
 * login, pay events, the two top-level command sets, copy and paste, device info, ad results and
 * screen orientation. BaseActivity implements this interface, so its subclasses can name the
 * nested classes without a prefix. Values are unique only within one class; the same number means
 * different things in different classes, so a code must be read with the class it came from.
 */
package com.evveza.constant;

public interface IJNIConst {
    public static class PayType {
        public static final int IOS = 1;			//IOS支付
        public static final int GOOGLE = 2;			//谷歌支付
        public static final int YN_CARD = 3;		//元宁卡支付 
        public static final int MM_PAY = 4;			//MM支付渠道
        public static final int HUAWEI_OVERSEA = 7;	//华为海外支付
        public static final int HUAWEI_INLAND= 9;	//华为中国区支付
        /**
         * Lives among the pay channels although it is a query for orientation; its value 10 is not
         * one of the pay channel numbers.
         */
        public static final int SCREEN_ORIENTATION = 10;	//查询APP方向
        public static final int AMAZON = 27;		//amazon
    }

    public static class VoiceSDK {
        public static final int INIT = 1; //语音初始化
        public static final int START_RECORD_VOICE = 2; //开始录音
        public static final int STOP_RECORD_VOICE = 3; //结束录音
        public static final int UPLOAD_VOICE_FILE = 4; //上传录音文件
        public static final int DOWNLOAD_VOICE_FILE = 5; //下载录音文件
        public static final int PLAY_VOICE_FILE = 6; //播放录音文件
        public static final int STOP_PLAY_VOICE_FILE = 7; //停止播放录音文件
        public static final int CHECK_MIC_PERMISSION = 8; //检查麦克风权限
    }

    public static class LoginSDK {
        public static final int WECHAT = 1; //微信登录
        public static final int FACEBOOK = 2; //FACEBOOK登录
        public static final int HUAWEI = 3; //华为登录
    }

    public static class PaySDK {
        public static final int INIT = 0; //支付初始化
        public static final int TRANS_COMPLETED = 1; //支付完成
    }

    /**
     * Its numbers differ from CMDJTL for the same name, for example CALL_ALBUM is 7 here and 2
     * there, and SCREEN_ORIENTATION is 12 here and 10 there.
     */
    public static class CMDLTJ {
        public static final int MOBILE = 1; //设备信息上报
        public static final int PAY = 2; //充值
        public static final int LOGIN = 3; //登录
        public static final int ADJUST = 4; //adjust
        public static final int COPY_PASTE = 5; //复制粘贴 
        public static final int VOICE = 6;
        public static final int CALL_ALBUM = 7;
        public static final int PAY_SDK = 8;
        public static final int SHARE = 9;
        public static final int ADMOB = 10; //ADMOB SDK
        public static final int REALAUTH = 11; //实名认证
        public static final int SCREEN_ORIENTATION = 12; //SCREEN_ORIENTATION
    }

    /**
     * Numbers skip 6, so ADMOB is 7; do not assume the values match CMDLTJ or run without gaps.
     */
    public static class CMDJTL {
        public static final int LOGIN = 1; //登录
        public static final int CALL_ALBUM = 2;
        public static final int PAY = 3; //充值
        public static final int VOICE = 4; 
        public static final int SHARE = 5;
        public static final int ADMOB = 7; //ADMOB SDK
        public static final int NETSTATUS = 8;
        public static final int REALAUTH = 9; //实名认证
        public static final int SCREEN_ORIENTATION = 10; //SCREEN_ORIENTATION
    }

    public static class CopyPaste {
        public static final int COPY = 1; //复制
        public static final int PASTE = 2; //粘贴
    }

    /**
     * Selectors for device values; the TOATALSPACE and SAFEAREAWHeight spellings are part of the
     * constant names callers use.
     */
    public static class Mobile {
        public static final int TOTAL_MEMORY = 1; // 总内存
        public static final int FREE_MEMORY = 2;
        public static final int TOATALSPACE = 3; // 总手机空间
        public static final int SAFEAREAWHeight = 4; // safearea
        public static final int QUANTITY = 5;  // electric quantity
        public static final int USE_MEMORY = 6;
        public static final int EMULATOR = 7; // 是否为模拟器
        public static final int HARDWARE = 8; // 硬件信息上报
    }

    public static class AdMobSDK {
        public static final int REWARDED = 1; //广告观看完成
        /**
         * Set apart from REWARDED at 9, so it is easy to tell the two results apart.
         */
        public static final int NO_AD_TO_SHOW = 9; // 当前无广告可显示
    }

    /**
     * Values for the SCREEN_ORIENTATION commands and PayType.SCREEN_ORIENTATION.
     */
    public static class Screen {
        public static final int LANDSCAPE = 1; //横屏
        public static final int PORTRAIT = 2; //竖屏
    }
}
