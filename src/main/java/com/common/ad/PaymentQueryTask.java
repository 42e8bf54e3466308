/*
 * Queries a payment server for an order's status off the UI thread and reports the outcome to a
 * PaymentQueryCallback on the UI thread. doInBackground runs one query and, unless the status is
 * "1", up to three more with growing pauses between them. Each query goes through queryDataToNet,
 * which encodes the parameters, POSTs them through a Volley queue and blocks on a RequestFuture.
 * The reply is then decrypted, and doQuery reads the status from its JSON. onPostExecute maps a
 * null or empty status, "1", and any other value to the error, success and fail callbacks.
 */
package com.common.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.AesUtil;
import com.common.common.utils.NumberParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * @ClassName PaymentQueryTask
 * @Description <p> 查询支付状态任务 </p>
 */
public class PaymentQueryTask extends AsyncTask<PaymentQueryIn, Void, String> {
    public static final String TAG = "PaymentQueryTask";
    /**
     * Used twice: as the socket timeout in the request's retry policy and as the longest wait in
     * future.get, so each attempt blocks for at most about 10 seconds.
     */
    private static final int TIME_OUT = 10 * 1000;//超时时间

    //查询订单状态接口地址
    private static final String actionUrl_qry = "/PayServer/pay/qryOrderStatus.do";
    /**
     * May be null; every callback call in onPostExecute checks for null first.
     */
    private PaymentQueryCallback callback;//回调观察者
    private Context ctx;//上下文
    private Gson gson;//gson对象
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work ends.
     */
    private String orderID;//订单号

    private RequestQueue queue;//请求队列

    public PaymentQueryTask(Context ctx, PaymentQueryCallback callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    /**
     * 执行查询状态任务
     *
     * @param in        查询参数
     * @return 支付状态
     * @throws Exception
     */
    private String doQuery(PaymentQueryIn in) throws Exception {
        // Any exception here or below propagates to doInBackground, which turns it into a null
        // status. This covers a timeout, a parse failure, or an empty result list hitting get(0).
        String res = queryDataToNet(in);
        PaymentQueryOut out = getGson().fromJson(res, PaymentQueryOut.class);
        // Only code "0" counts as a valid reply; the status is then the platStatus of the first
        // result entry, and any other code gives null.
        if ("0".equals(out.getCode())) {// 返回成功
            //返回当前状态
            return out.getResult().get(0).getPlatStatus();
        }
        return null;
    }

    private String getFullUrl(String cactionUrl) {
        // The base URL comes from the asset config entry "pay"; the action path is appended as-is,
        // so the base must not end with a slash.
        String su = AssetConfigReader.getInstance().getServerUrl("pay");
        log("地址：" + su);
        return su+ cactionUrl;
    }
    
    /**
     * 获取gson对象
     *
     * @return gson对象
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 获取请求队列对象
     *
     * @return 请求队列
     */
    private RequestQueue getQueue() {
        // The singleton queue is cached in the field once found. If the singleton returns null, a
        // new Volley queue is built for this call only, and the field stays null, so the next call
        // asks the singleton again.
        RequestQueue queue = this.queue;
        //获取请求队列
        if (queue == null) {
            queue = VolleySingleton.getInstance(ctx.getApplicationContext()).getRequestQueue();
            this.queue = queue;
            if (queue == null) {
                queue = Volley.newRequestQueue(ctx);
            }
        }
        return queue;
    }

    /**
     * 执行查询任务
     *
     * @param in        查询参数
     * @return 解密后的服务器返回数据
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    private String queryDataToNet(PaymentQueryIn in)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The future serves as both the success and the error listener, so a Volley error surfaces
        // as an ExecutionException from future.get.
        final RequestFuture<String> future = RequestFuture.newFuture();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pver", "1.0");
        // The query string from PaymentQueryIn is passed through the native jniCall and then
        // NumberParser.toText, and the result is sent as the ENCODE_DATA form field.
        params.put("ENCODE_DATA", NumberParser.toText(UserAppEnv.getAppEnv().jniCall("3",in.toStringForQry())));//查询参数
        log(params.toString());
        HeaderStringComRequest req = new HeaderStringComRequest(Request.Method.POST, getFullUrl(actionUrl_qry), params, future, future);
        req.setTag("PayMentQueryThread");//任务标签
        getQueue().add(req);
        // Blocks the background thread; a TimeoutException after TIME_OUT ends the whole task with
        // a null status.
        String res = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        // The raw response body is AES-decrypted before any JSON parsing; doQuery expects the
        // decrypted text to be PaymentQueryOut JSON.
        String decodeRes =  AesUtil.decrypt(res, "PLACEHOLDER_KEY_","0000000000000000"); 
        log("qureDataToNet服务器返回：" + decodeRes);
        return decodeRes;
    }

    /**
     * 重新查询
     *
     * @param in        查询参数
     * @param i         已重试次数
     * @return 支付状态
     * @throws Exception
     */
    private String retryQuery(PaymentQueryIn in, int i)
            throws Exception {
        // The pause grows linearly with the retry index: i=0 waits 2 s, i=1 waits 4 s, i=2 waits 6
        // s. With the initial query that makes at most four network calls.
        Thread.sleep(2000 + i * 2000);
        return doQuery(in);
    }


    @Override
    protected void onPreExecute() {
    }

    /**
     * 异步执行查询任务
     *
     * @param PaymentQueryIn 查询参数
     * @return 状态
     */
    @Override
    protected String doInBackground(PaymentQueryIn... PaymentQueryIn) {
        String sta = null;
        try {
            // An empty varargs array throws here and is caught below, giving a null status.
            PaymentQueryIn in = PaymentQueryIn[0];
            orderID = in.getOrderNos();//获取订单号
            sta = doQuery(in);//执行操作查询任务
            if (!"1".equals(sta)) {//失败
                log("请求订单状态失败了开始重试");
                int i = 0;
                do {
                    // If a retry throws, the loop ends at once and the catch block turns the
                    // status into null, even if an earlier attempt had returned a status.
                    sta = retryQuery(in, i);//重新执行查询
                    if ("1".equals(sta)) {//成功
                        log("成功了不再重试 次数：" + (i + 1));
                        break;
                    }
                    i++;
                    log("失败了再重试 次数：" + (i));
                } while (i < 3);
            }

        } catch (Exception e) {
            sta = null;//置状态为null
            log("查询订单状态错误");
            e.printStackTrace();
        }
        return sta;
    }


    /**
     * 参数是doInBackground执行完成后返回的， 用于在UI线程更新结果(可以用Dialog, TextView, ProgressBar)
     */
    @Override
    protected void onPostExecute(String sta) {
        // Null covers a failed query, a non-"0" server code and any exception; all of these go to
        // onResultError rather than onResultFail.
        if (TextUtils.isEmpty(sta)) {
            log("查询失败不做处理，让游戏做未完成订单处理");
            if (callback != null) {
                callback.onResultError("查询失败");
            }

        } else if ("1".equals(sta)) {//成功
            log("查询结果为成功");
            //成功
            if (callback != null) {
                // The order number is passed as both arguments.
                callback.onResultSuccess(orderID, orderID);
            }
        } else {
            log("查询结果为失败");
            // Reached for any non-empty status other than "1", for example "2".
            if (callback != null) {
                callback.onResultFail(orderID, "支付失败");
            }
        }
    }

    void log(String msg) {

        UserApp.LogD(TAG, msg);
    }

    /**
     * @ClassName HeaderStringComRequest
     * @Description 链接头
     */
    private class HeaderStringComRequest extends StringRequest {
        private HashMap<String, String> paramsMap;//参数

        /**
         * @param method    方法get或者post
         * @param url       链接
         * @param params     参数
         * @param listener  监听
         * @param arr       错误监听
         */
        public HeaderStringComRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
                                      Response.ErrorListener arr) {
            super(method, url, listener, arr);
            this.paramsMap = params;
            // Zero Volley retries; retrying is done only by the task's own loop with its sleeps.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }


        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // The map supplies the POST form body; without it StringRequest's default parameters
            // are used.
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }


    }


}
