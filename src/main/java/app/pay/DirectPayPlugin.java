/*
 * Exposes a Flutter method channel that checks whether payment SDKs are present, registers and
 * queries the WeChat API, and starts WeChat or Alipay payments natively. Attaching to the engine
 * sets up the channel and the application context, and the activity callbacks track the current
 * Activity that Alipay needs. All WeChat calls share one registered API held in WeChatApiHolder,
 * so wechatRegister must succeed before wechatInstalled or wechatPay can return true. Alipay
 * requests run on a single background thread.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.camera2.impl.ActionRunnable;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.WeChatApiHolder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直连支付：原生直接拉起微信支付 / 支付宝支付。
 */
public class DirectPayPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Channel of the most recently attached engine, shared across instances.
     */
    public static MethodChannel activeChannel;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread, so Alipay requests run one at a time off the calling thread; it is shut
     * down when the engine detaches.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Null whenever no Activity is attached, including during configuration changes, and then
     * alipayPay fails with not_launched.
     */
    public Activity activity;

    public MethodChannel channel;
    public Context appContext;

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.app.aldavio/direct_pay");
        channel.setMethodCallHandler(this);
        activeChannel = channel;
    }

    @Override
    public final void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // Another engine may have attached since, so the shared reference is cleared only if it
        // still points at this instance's channel.
        if (activeChannel == channel) {
            activeChannel = null;
        }
        channel = null;
        executor.shutdown();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "sdkAvailable": {
                // Any channel other than wechat_pay, including a missing argument, checks for the
                // Alipay class instead.
                String className = "wechat_pay".equals(call.<String>argument("channel"))
                    ? "com.tencent.mm.opensdk.openapi.WXAPIFactory"
                    : "com.alipay.sdk.app.PayTask";
                boolean available = true;
                try {
                    // Passing false loads the class without running its static initializers, so
                    // this only tests whether the SDK is on the classpath.
                    Class.forName(className, false, DirectPayPlugin.class.getClassLoader());
                } catch (ClassNotFoundException ignored) {
                    available = false;
                }
                result.success(available);
                break;
            }
            case "wechatRegister": {
                // Depends on onAttachedToEngine having run first; otherwise the context is null.
                Context context = appContext;
                String appId = call.<String>argument("appId");
                boolean registered = true;
                if (appId == null || appId.isEmpty()) {
                    registered = false;
                } else if (WeChatApiHolder.api == null) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                    if (api.registerApp(appId)) {
                        WeChatApiHolder.api = api;
                    } else {
                        registered = false;
                    }
                }
                result.success(registered);
                break;
            }
            case "wechatInstalled": {
                IWXAPI api = WeChatApiHolder.api;
                // Stays false until a wechatRegister call has succeeded.
                result.success(api != null && api.isWXAppInstalled());
                break;
            }
            case "wechatPay": {
                Map<String, String> args = (Map<String, String>) call.arguments();
                boolean sent = false;
                // Returns false when nothing is registered or no argument map was sent. Missing
                // keys leave the matching request fields null.
                if (WeChatApiHolder.api != null && args != null) {
                    PayReq req = new PayReq();
                    req.appId = args.get("appId");
                    req.partnerId = args.get("partnerId");
                    req.prepayId = args.get("prepayId");
                    req.packageValue = args.get("packageValue");
                    req.nonceStr = args.get("nonceStr");
                    req.timeStamp = args.get("timeStamp");
                    req.sign = args.get("sign");
                    // The reply only reflects sendReq's return value, not the payment outcome.
                    sent = WeChatApiHolder.api.sendReq(req);
                }
                result.success(sent);
                break;
            }
            case "alipayPay": {
                Activity target = activity;
                String orderString = call.<String>argument("orderString");
                // May be null when the caller omits it; it is passed on unchanged.
                Boolean sandbox = call.<Boolean>argument("sandbox");
                if (target == null || orderString == null) {
                    result.error("not_launched", "No activity or order string", null);
                    return;
                }
                // The Activity, order string, sandbox flag and result go to the worker thread;
                // this branch sends no reply of its own.
                executor.execute(new ActionRunnable(target, orderString, sandbox, result, 27));
                break;
            }
            default:
                result.notImplemented();
        }
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Restores the Activity that was cleared when it detached for the configuration change.
        activity = binding.getActivity();
    }

}
