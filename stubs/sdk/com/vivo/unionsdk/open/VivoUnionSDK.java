// Stand-in for the outside SDK "vivo union SDK" (com.vivo.unionsdk.open): only the members the vivo channel plugin calls.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 帐号与支付的本地替身。登录用 setAccount 给出的帐号（null 为玩家取消），openid 由帐号名算出，
 * authToken 为 "openid.签发时间.md5(openid.签发时间) 前 16 位"，平台服务端替身据此校验；
 * 实名信息由 setRealNameInfo 给出（默认未实名）；支付结果由 setPayResult 给出（默认 -1 未支付，0 为已支付）；
 * 已支付但还没 reportOrderComplete 的订单就是补单。回调都在主线程。
 */
public class VivoUnionSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong TRANS_SEQ = new AtomicLong();

    private static String sAccount = "vivo_player";
    private static boolean sRealName;
    private static int sAge;
    private static int sPayResult = -1;

    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderHandler;
    private static String sOpenId;

    /** 已支付的订单 -> 付款帐号的 openid */
    public static final Map<OrderResultInfo, String> PAID_ORDERS = new ConcurrentHashMap<>();
    /** 上报完成的交易号 */
    public static final List<String> REPORTED_ORDERS = Collections.synchronizedList(new ArrayList<>());
    public static final List<VivoRoleInfo> ROLES = Collections.synchronizedList(new ArrayList<>());
    public static final List<VivoConstants.JumpType> JUMPS = Collections.synchronizedList(new ArrayList<>());

    public static void setAccount(String account) {
        sAccount = account;
    }

    public static void setRealNameInfo(boolean realName, int age) {
        sRealName = realName;
        sAge = age;
    }

    public static void setPayResult(int code) {
        sPayResult = code;
    }

    public static void onPrivacyAgreed(Context context) {
        System.out.println("[vivo] privacy agreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderHandler = handler;
    }

    /**
     * No vivo login page opens. The outcome follows the account that setAccount held when login
     * was called and arrives later on the main thread, so setAccount(null) leads to
     * onVivoAccountLoginCancel.
     */
    public static void login(Activity activity) {
        String account = sAccount;
        MAIN.post(() -> {
            if (account == null) {
                System.out.println("[vivo] login cancelled");
                sAccountCallback.onVivoAccountLoginCancel();
                return;
            }
            sOpenId = md5("vivo:" + account).substring(0, 16);
            long issuedAt = System.currentTimeMillis();
            String token = sOpenId + "." + issuedAt + "." + md5(sOpenId + "." + issuedAt).substring(0, 16);
            System.out.println("[vivo] login " + account + " openid=" + sOpenId);
            sAccountCallback.onVivoAccountLogin(account, sOpenId, token);
        });
    }

    public static void reportLoginResult(Activity activity, String code, String msg) {
        System.out.println("[vivo] login result " + code);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        boolean realName = sRealName;
        int age = sAge;
        MAIN.post(() -> callback.onGetRealNameInfoSucc(realName, realName ? age : 0));
    }

    /**
     * No cashier opens and vivoSignature is never checked, unlike a real vivo payment. The code
     * set by setPayResult decides the result, and only 0 records the order, under the last login's
     * openid or the text "null" before any login.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        int code = sPayResult;
        OrderResultInfo result = new OrderResultInfo(payInfo.getCpOrderNo(),
                "vivo" + System.currentTimeMillis() + TRANS_SEQ.incrementAndGet(), payInfo.getOrderAmount());
        System.out.println("[vivo] payV2 " + payInfo + " -> " + code);
        if (code == 0) {
            PAID_ORDERS.put(result, String.valueOf(sOpenId));
        }
        MAIN.post(() -> callback.onVivoPayResult(code, result));
    }

    /**
     * Unlike the real SDK, which asks vivo's server, this only scans orders that payV2 recorded in
     * this process and that are not yet reported complete. When nothing matches, the handler is
     * not called.
     */
    public static void queryMissOrderResult(String openid) {
        List<OrderResultInfo> missed = new ArrayList<>();
        for (Map.Entry<OrderResultInfo, String> entry : PAID_ORDERS.entrySet()) {
            if (entry.getValue().equals(openid)) {
                missed.add(entry.getKey());
            }
        }
        System.out.println("[vivo] missed orders of " + openid + ": " + missed);
        if (!missed.isEmpty() && sMissOrderHandler != null) {
            MAIN.post(() -> sMissOrderHandler.process(missed));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean autoReport) {
        System.out.println("[vivo] order complete " + transNos + " (" + autoReport + ")");
        for (String transNo : transNos) {
            PAID_ORDERS.keySet().removeIf(order -> order.getTransNo().equals(transNo));
            REPORTED_ORDERS.add(transNo);
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        System.out.println("[vivo] role " + roleInfo);
        ROLES.add(roleInfo);
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        System.out.println("[vivo] jump to " + type);
        JUMPS.add(type);
    }

    /**
     * vivo 的退出确认框：玩家点“确定退出”或“继续游戏”
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("vivo")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("继续游戏", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
