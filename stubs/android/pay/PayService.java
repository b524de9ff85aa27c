// Stand-in for the payment providers the app names, 支付宝 (payment "1") and 微信 (payment "2"): billing can't be
// had here. It answers unpaid; only a test's own call (answerNextPaid) makes it answer the next payment paid, and
// then, as a provider's notification would, it tells the notify address of the payment before it answers.
package pay;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayService {

    public static final String ALIPAY = "1";
    public static final String WEIXIN = "2";

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private static volatile boolean nextPaid;

    /** a test's own call: the next payment is answered paid */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** pays amount for the order by the payment kind; the answer comes on the main thread */
    public static void pay(final String payment, final String orderSn, final String amount, final String notifyUrl,
                           final PayCallback callback) {
        final boolean paid = nextPaid;
        nextPaid = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    sendNotify(notifyUrl, "order_sn=" + enc(orderSn) + "&payment=" + enc(payment) + "&total_fee=" + enc(amount));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(paid);
                    }
                });
            }
        }).start();
    }

    private static void sendNotify(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            System.out.println("[支付通知] " + url + " 失败：" + e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
