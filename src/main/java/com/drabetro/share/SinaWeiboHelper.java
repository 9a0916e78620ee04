/*
 * Wraps Sina Weibo login and four actions (share, repost, comment and follow) behind static
 * methods that share one Weibo client, one access token, and the last Activity and text passed in.
 * initWeibo lazily configures the client from the splash data's "SinaWeibo" app key, secret and
 * redirect URI. authorize opens the login dialog, then on a new thread stores the returned token
 * in memory and in AppConfig and runs the action chosen by its type. Each action checks the token
 * and the text, calls the client, and posts a result code to the static handler, which dismisses
 * progressDialog and shows a matching toast. When the token is missing or expired, the handler
 * starts authorize again with the stored text, so a token must come from setAccessToken or
 * authorize before an action can reach the server.
 */
package com.drabetro.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.share.sina.net.AccessToken;
import com.drabetro.share.sina.net.DialogError;
import com.drabetro.share.sina.net.Weibo;
import com.drabetro.share.sina.net.WeiboDialogListener;
import com.drabetro.share.sina.net.WeiboException;
import com.drabetro.tool.Tool;

/**
 * 微博一键分享
 * 
 */
public class SinaWeiboHelper {

    /**
     * Result codes used as Message.what values; the static handler below maps each one it handles
     * to a string resource of the same name.
     */
    public static final int OAUTH_ERROR = 0;
    public static final int OAUTH_RequestToken_ACCESS = 1;
    public static final int OAUTH_RequestToken_ERROR = 2;
    public static final int OAUTH_AccessToken_ACCESS = 3;
    public static final int OAUTH_AccessToken_ERROR = 4;
    public static final int OAUTH_AccessToken_SXPIRED = 5;
    public static final int Weibo_Message_CHECKED = 6;
    public static final int Weibo_Message_NULL = 7;
    public static final int Weibo_Message_LONG = 8;
    public static final int Weibo_Share_Success = 9;
    public static final int Weibo_Share_Error = 10;
    public static final int Weibo_Share_Repeat = 11;
    public static final int Weibo_repost_Success = 12;
    public static final int Weibo_repost_Error = 13;
    public static final int Weibo_Comment_Success = 14;
    public static final int Weibo_Comment_Error = 15;
    public static final int Weibo_Listen_Success = 16;
    public static final int Weibo_Listen_Error = 17;
	/*
     * 分享参数
	 */
    private static Weibo weibo;
    /**
     * Held in memory only; every action reads it, and it stays null until setAccessToken or a
     * completed authorize sets it.
     */
    private static AccessToken accessToken;
    /**
     * Overwritten by each entry point, so the handler's toasts and retries always use the most
     * recently passed Activity.
     */
    private static Activity context;
    /**
     * Kept so the handler can retry with the same text after it starts a new authorization.
     */
    private static String shareMessage;
    private static String shareImage;
    public static String weiboId;
    /**
     * Written by the background thread in authorize and read through isAuthorySucccess; it is
     * false from the start of authorize until that thread stores the action's outcome.
     */
    private static boolean authorySucccess;

    public static boolean isAuthorySucccess() {
        return authorySucccess;
    }

    public static void setAuthorySucccess(boolean authorySucccess) {
        SinaWeiboHelper.authorySucccess = authorySucccess;
    }

    /**
     * The comparisons in the action methods check getExpiresIn against System.currentTimeMillis,
     * so time must be the absolute expiry moment in milliseconds, not a duration.
     */
    public static void setAccessToken(String token, String secret, long time) {
        accessToken = new AccessToken(token, secret);
        accessToken.setExpiresIn(time);
    }

    public static boolean isWeiboNull() {
        return weibo == null;
    }

    /**
     * Fetches a fresh Weibo instance and configures it with the "SinaWeibo" entry of the splash
     * data; the action methods call this lazily only while weibo is null.
     */
    public static void initWeibo(Context context) {

        weibo = Weibo.getInstance();
        SplashData splashData = Tool.fetchSplashData(context);
        ShareApiModel shareApiModel = SplashData.backShareApiModel(splashData,
                "SinaWeibo");
        String appKey = shareApiModel.getAppKey();
        String appsecret = shareApiModel.getAppsecret();
        String redirect_uri = shareApiModel.getRedirect_uri();

        weibo.setupConsumerConfig(appKey, appsecret);
        weibo.setRedirectUrl(redirect_uri);

    }

    /**
     * Convenience overload that passes no image; type selects the action run after login, as
     * handled in the switch below.
     */
    public static void authorize(Activity context, String shareMessage, int type, String weiboId,
            Handler handler) {
        authorize(context, shareMessage, null, type, weiboId, handler);
    }

    // work by new thread
    public static void authorize(final Activity context, final String shareMessage,
            String shareImage, final int type, final String weiboId, final Handler handler) {
        // Resets the flag so isAuthorySucccess reads false until the background work stores a new
        // outcome.
        authorySucccess = false;
        setAuthorySucccess(authorySucccess);
        SinaWeiboHelper.context = context;
        // The client must be configured before weibo.authorize can open the login dialog.
        if (isWeiboNull()) {
            initWeibo(context);
        }
        weibo.authorize(context, new WeiboDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // The token handling and the chosen action run on a new thread, and the dialog
                // callback returns at once; results reach the screen only through handler
                // messages.
                new Thread(new Runnable()
                {

                    @Override
                    public void run() {
                        try {
                            String accessToken = values.getString("access_token");
                            String useID = values.getString("uid");
                            String expiresIn = values.getString("expires_in");
                            SplashData splashData = Tool.fetchSplashData(context);
                            ShareApiModel shareApiModel = SplashData.backShareApiModel(splashData,
                                    "SinaWeibo");
                            String appSecret = shareApiModel.getAppsecret();
                            // The token is paired with the app secret from the splash data rather
                            // than with a value from the dialog's bundle.
                            SinaWeiboHelper.accessToken = new AccessToken(accessToken, appSecret);
                            SinaWeiboHelper.accessToken.setExpiresIn(expiresIn);
                            // Persists token, secret, expiry and uid; toCreateFriends later reads
                            // this uid back through AppConfig.getAccessInfo.
                            AppConfig.getAppConfig(context).setAccessInfo(
                                    SinaWeiboHelper.accessToken.getToken(),
                                    SinaWeiboHelper.accessToken.getSecret(),
                                    SinaWeiboHelper.accessToken.getExpiresIn(), useID);
                            // 0 shares, 1 reposts weiboId, 2 comments on weiboId, and 10 follows
                            // weiboId; any other type only stores the token. Each action posts its
                            // own result code to the static handler and returns whether the server
                            // call succeeded.
                            switch (type) {
                                case 0:
                                    authorySucccess = shareMessage(context, shareMessage);
                                    break;
                                case 1:
                                    authorySucccess = reShareMessage(context,
                                            shareMessage, weiboId);
                                    break;
                                case 2:
                                    authorySucccess = commentMessage(context,
                                            shareMessage, weiboId);
                                    break;
                                case 10:
                                    authorySucccess = checkFriends(context, weiboId);
                                    break;
                                default:
                                    break;
                            }
                            setAuthorySucccess(authorySucccess);

                            // Tells the caller's handler, with code 20, that the token is stored
                            // and any action has run, whatever its result; if anything above
                            // throws, the exception is only printed and this message is never
                            // sent.
                            Tool.SendMessage(handler, 20);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(DialogError e) {
                // Login errors are shown directly as toasts; nothing is sent to the caller's
                // handler in this case.
                Toast.makeText(SinaWeiboHelper.context, "授权失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // A cancelled login leaves authorySucccess false and sends no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(SinaWeiboHelper.context, "授权异常 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns Weibo_Message_NULL for text that StringUtils.isEmpty rejects, Weibo_Message_LONG
     * when it has more than 140 chars (141 fails, 140 passes), otherwise Weibo_Message_CHECKED.
     */
    public static int messageChecked(String shareMessage) {
        if (StringUtils.isEmpty(shareMessage)) {
            return Weibo_Message_NULL;
        } else {
            if (shareMessage.length() > 140) {
                return Weibo_Message_LONG;
            }
        }
        return Weibo_Message_CHECKED;
    }

    /**
     * Stores its arguments in the static fields before any check, so a retry started by the
     * handler after a token failure reuses this text and image.
     */
    public static boolean shareMessage(Activity context, String shareMessage, String shareImage) {
        boolean result = false;
        SinaWeiboHelper.context = context;
        SinaWeiboHelper.shareMessage = shareMessage;
        SinaWeiboHelper.shareImage = shareImage;
        if (isWeiboNull()) {
            initWeibo(context);
        }
        Message message = new Message();
        // Starts as the failure code; it becomes the success code only if the client call returns,
        // so any exception other than the repeat case below reports Weibo_Share_Error.
        message.what = Weibo_Share_Error;

        // With no token, the handler toasts and starts authorize with type 0, and the method
        // returns false at once.
        if (accessToken == null) {
            message.what = OAUTH_AccessToken_ERROR;
            handler.sendMessage(message);
            return false;
        }

        // The stored expiry is compared as an absolute time in milliseconds; a token whose expiry
        // is earlier than now is treated as expired and triggers the same re-authorization as a
        // missing one.
        if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
            message.what = OAUTH_AccessToken_SXPIRED;
            handler.sendMessage(message);
            return false;
        }
        // The text is checked only after the token, so a missing token is reported before an empty
        // or overlong message.
        int messageChecked = messageChecked(shareMessage);

        if (messageChecked != Weibo_Message_CHECKED) {
            message.what = messageChecked;
            handler.sendMessage(message);
            return false;
        }
        try {
            // Only the text is sent; shareImage is stored above but not passed to the client here.
            weibo.shareToweibo(context, accessToken.getToken(), accessToken.getSecret(),
                    SinaWeiboHelper.shareMessage);
            message.what = Weibo_Share_Success;
            result = true;
        } catch (WeiboException e) {
            // A status code of 20019, or an exception message containing "repeat", is reported as
            // a duplicate post instead of a general failure.
            if (e.getStatusCode() == 20019 || e.getMessage().contains("repeat")) {
                message.what = Weibo_Share_Repeat;
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one result message is sent on every path through this method, including the
        // early returns above.
        handler.sendMessage(message);
        return result;
    }

    /**
     * Same token and text checks as shareMessage, but it reposts weiboId with the text as the
     * repost comment and reports with the repost codes.
     */
    public static boolean reShareMessage(Activity context, String shareMessage, String weiboId,
            String shareImage) {
        boolean result = false;
        SinaWeiboHelper.context = context;
        SinaWeiboHelper.shareMessage = shareMessage;
        SinaWeiboHelper.shareImage = shareImage;
        SinaWeiboHelper.weiboId = weiboId;
        if (isWeiboNull()) {
            initWeibo(context);
        }
        Message message = new Message();
        // Without a successful call this remains the repost failure code, except for the duplicate
        // case, which is reported as Weibo_Share_Repeat.
        message.what = Weibo_repost_Error;

        if (accessToken == null) {
            message.what = OAUTH_AccessToken_ERROR;
            handler.sendMessage(message);
            return false;
        }

        if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
            message.what = OAUTH_AccessToken_SXPIRED;
            handler.sendMessage(message);
            return false;
        }
        int messageChecked = messageChecked(shareMessage);

        if (messageChecked != Weibo_Message_CHECKED) {
            message.what = messageChecked;
            handler.sendMessage(message);
            return false;
        }
        try {
            weibo.reportToweibo(context, accessToken.getToken(), accessToken.getSecret(),
                    SinaWeiboHelper.shareMessage, weiboId);
            message.what = Weibo_repost_Success;
            result = true;
        } catch (WeiboException e) {
            if (e.getStatusCode() == 20019 || e.getMessage().contains("repeat")) {
                message.what = Weibo_Share_Repeat;
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
        return result;
    }

    /**
     * Same checks as shareMessage; it comments the text on weiboId and reports success or failure
     * with the comment codes.
     */
    public static boolean toCommentMessage(Activity context, String shareMessage, String weiboId) {
        boolean result = false;
        SinaWeiboHelper.context = context;
        SinaWeiboHelper.shareMessage = shareMessage;
        SinaWeiboHelper.weiboId = weiboId;
        if (isWeiboNull()) {
            initWeibo(context);
        }
        Message message = new Message();
        // Failure is the default; only a returned client call or the duplicate branch changes it.
        message.what = Weibo_Comment_Error;

        if (accessToken == null) {
            message.what = OAUTH_AccessToken_ERROR;
            handler.sendMessage(message);
            return false;
        }

        if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
            message.what = OAUTH_AccessToken_SXPIRED;
            handler.sendMessage(message);
            return false;
        }
        int messageChecked = messageChecked(shareMessage);

        if (messageChecked != Weibo_Message_CHECKED) {
            message.what = messageChecked;
            handler.sendMessage(message);
            return false;
        }
        try {
            weibo.ToCommentWeibo(context, accessToken.getToken(), accessToken.getSecret(),
                    SinaWeiboHelper.shareMessage, weiboId);
            message.what = Weibo_Comment_Success;
            result = true;
        } catch (WeiboException e) {
            if (e.getStatusCode() == 20019 || e.getMessage().contains("repeat")) {
                message.what = Weibo_Share_Repeat;
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
        return result;
    }

    /**
     * Follows weiboId for the logged-in user; unlike the other actions it needs no text, so there
     * is no message check.
     */
    public static boolean toCreateFriends(Activity context, String weiboId) {
        boolean result = false;
        SinaWeiboHelper.context = context;
        SinaWeiboHelper.weiboId = weiboId;
        if (isWeiboNull()) {
            initWeibo(context);
        }
        Message message = new Message();
        // Defaults to the follow failure code; the duplicate branch below also maps to
        // Weibo_Share_Repeat here.
        message.what = Weibo_Listen_Error;

        if (accessToken == null) {
            message.what = OAUTH_AccessToken_ERROR;
            handler.sendMessage(message);
            return false;
        }

        if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
            message.what = OAUTH_AccessToken_SXPIRED;
            handler.sendMessage(message);
            return false;
        }

        try {
            AppConfig appConfig = AppConfig.getAppConfig(context);
            // The follower's id comes from the uid that authorize saved in AppConfig, not from the
            // in-memory token.
            String userId = appConfig.getAccessInfo().getUserID();
            weibo.ToCreateFriends(context, accessToken.getToken(), accessToken.getSecret(),
                    userId, weiboId);
            message.what = Weibo_Listen_Success;
            result = true;
        } catch (WeiboException e) {
            if (e.getStatusCode() == 20019 || e.getMessage().contains("repeat")) {
                message.what = Weibo_Share_Repeat;
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
        return result;
    }

    /**
     * Sends the text without an image; used by authorize for type 0.
     */
    public static boolean shareMessage(Activity context, String shareMessage) {
        return shareMessage(context, shareMessage, null);

    }

    /**
     * Image-less repost, used by authorize for type 1.
     */
    public static boolean reShareMessage(Activity context, String shareMessage, String weiboId) {
        return reShareMessage(context, shareMessage, weiboId, null);

    }

    /**
     * Delegates to toCommentMessage; used by authorize for type 2.
     */
    public static boolean commentMessage(Activity context, String shareMessage, String weiboId) {
        return toCommentMessage(context, shareMessage, weiboId);

    }

    /**
     * Delegates to toCreateFriends; used by authorize for type 10.
     */
    public static boolean checkFriends(Activity context, String weiboId) {
        return toCreateFriends(context, weiboId);

    }

    /*
     * 微博返回信息提示
     * 
     * @ProgressDialog 进度条
     */
    public static ProgressDialog progressDialog;
    /**
     * Created when the class is initialized with the no-argument Handler constructor, so it binds
     * to the Looper of the thread that first loads this class; the action methods post to it from
     * the background thread started in authorize.
     */
    public static Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // Any progress dialog the caller stored here is closed by the first result code that
            // arrives, whichever it is.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Toasts use the static context, the Activity from the last entry-point call, not
            // necessarily the one that started this action.
            switch (msg.what) {
                case OAUTH_ERROR:
                    Toast.makeText(context, context.getString(R.string.OAUTH_ERROR),
                            Toast.LENGTH_SHORT).show();
                    break;
                case OAUTH_RequestToken_ACCESS:
                    Toast.makeText(context,
                            context.getString(R.string.OAUTH_RequestToken_ACCESS),
                            Toast.LENGTH_SHORT).show();
                    break;
                case OAUTH_RequestToken_ERROR:
                    Toast.makeText(context,
                            context.getString(R.string.OAUTH_RequestToken_ERROR),
                            Toast.LENGTH_SHORT).show();
                    break;
                case OAUTH_AccessToken_ACCESS:
                    Toast.makeText(context, context.getString(R.string.OAUTH_AccessToken_ACCESS),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Besides the toast, this re-runs authorize with type 0, the stored shareMessage
                // and shareImage, and no caller handler, so after login the stored text is posted
                // as a new share.
                case OAUTH_AccessToken_ERROR:
                    Toast.makeText(context, context.getString(R.string.OAUTH_AccessToken_ERROR),
                            Toast.LENGTH_SHORT).show();
                    authorize(context, shareMessage, shareImage, 0, "", null);
                    break;
                // An expired token is handled like a missing one: toast, then the same type-0
                // re-authorization with the stored text.
                case OAUTH_AccessToken_SXPIRED:
                    Toast.makeText(context,
                            context.getString(R.string.OAUTH_AccessToken_SXPIRED),
                            Toast.LENGTH_SHORT).show();
                    authorize(context, shareMessage, shareImage, 0, "", null);
                    break;
                case Weibo_Message_NULL:
                    Toast.makeText(context, context.getString(R.string.Weibo_Message_NULL),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Message_LONG:
                    Toast.makeText(context, context.getString(R.string.Weibo_Message_LONG),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Share_Success:
                    Toast.makeText(context, context.getString(R.string.Weibo_Share_Success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Share_Error:
                    Toast.makeText(context, context.getString(R.string.Weibo_Share_Error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Share_Repeat:
                    Toast.makeText(context, context.getString(R.string.Weibo_Share_Repeat),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_repost_Success:
                    Toast.makeText(context, context.getString(R.string.Weibo_repost_Success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_repost_Error:
                    Toast.makeText(context, context.getString(R.string.Weibo_repost_Error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Comment_Success:
                    Toast.makeText(context, context.getString(R.string.Weibo_Comment_Success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Comment_Error:
                    Toast.makeText(context, context.getString(R.string.Weibo_Comment_Error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Listen_Success:
                    Toast.makeText(context, context.getString(R.string.Weibo_Listen_Success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case Weibo_Listen_Error:
                    Toast.makeText(context, context.getString(R.string.Weibo_Listen_Error),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Codes without a case, such as Weibo_Message_CHECKED or any code the handler does
                // not list, are dropped without a toast.
                default:

                    break;
            }

        }
    };
}
