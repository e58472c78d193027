/*
 * Starts a payment, then polls the server until each order is confirmed or given up. pay checks
 * the amount and uid, records the order id in orderIdMap with a count of 0, stores the payment
 * page URL in payViewUrl and opens InfoActivity. A LoopUtils loop registered in subInit with a
 * 60000 ms interval calls checkCallback, which calls requestCheckCallback for each pending order.
 * Each reply either removes the order and reports success, or raises its count and schedules a
 * recheck, giving up at five. The lock-guarded checking counter stops a new round from starting
 * while checks are outstanding.
 */
package com.telsavan.module.pay;

import android.content.Intent;
import android.widget.Toast;

import com.xd.XUtils;
import com.xd.http.HttpListener;
import com.xd.http.HttpResult;
import com.xd.http.HttpUtils;
import com.xd.loop.LoopUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKResultCode;
import com.xd.sdk.pay.SDKPayParams;
import com.xd.service.BaseService;
import com.telsavan.CnSDKService;
import com.telsavan.common.UrlKey;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.loginsdk.InfoActivity;
import com.telsavan.module.login.LoginService;
import com.telsavan.module.pay.dto.CheckOrderDTO;
import com.telsavan.module.pay.dto.CheckOrderResultDTO;
import com.telsavan.module.pay.dto.PayViewDTO;

import java.util.concurrent.ConcurrentHashMap;

public final class PayService extends BaseService {
    /**
     * Each pay call replaces it, so the latest caller's listener receives the results of every
     * pending order, including orders started earlier.
     */
    PayListener payListener;
    /**
     * Empty after init and destroy. Otherwise it holds the URL from the latest pay call, and
     * getPayViewUrl exposes it.
     */
    String payViewUrl;

    public PayService(CnSDKServiceType serviceType) {
        super(serviceType);
    }
    /**
     * 最大重试次数
     */
    private final int ORDERID_MAX_RETRY_TIMES = 5;
    /**
     * 重试间隔时间
     */
    private final int ORDERID_INTERVAL_TIMES = 10000;
    /**
     * Guards checking, orderIdMap and payListener reads; it stays set after subDestroy, so a reply
     * or retry arriving after destroy still finds it.
     */
    private Object lock;
    /**
     * Maps each pending order id to the number of checks that came back without success. A reply
     * acts only while its id is still a key here.
     */
    private ConcurrentHashMap<String, Integer> orderIdMap;
    /**
     * The periodic poll, removed again in subDestroy.
     */
    private Runnable checkLoop;
    /**
     * Counts the checks started in this round that have not ended. checkCallback skips the round
     * while it is above 0.
     */
    private int checking = 0;

    @Override
    protected void subInit() {
        payViewUrl = "";
        orderIdMap = new ConcurrentHashMap<>();
        checking = 0;
        lock = new Object();

        checkLoop = new Runnable() {
            @Override
            public void run() {
                checkCallback();
            }
        };
        // The poll stays registered until subDestroy removes this same Runnable.
        LoopUtils.addLoop(checkLoop, 60000);
        initSucceed();
    }

    @Override
    protected void subDestroy() {
        LoopUtils.removeLoop(checkLoop);
        payViewUrl = "";
        // With the map empty, any check reply still in flight returns early, because its id is no
        // longer present.
        orderIdMap.clear();
        checking = 0;
        payListener = null;
    }

    public String getPayViewUrl() {
        return payViewUrl;
    }

    /**
     * The listener is stored before validation, so even a rejected call replaces the listener used
     * by pending checks.
     */
    public void pay(final SDKPayParams params, PayListener payListener) {
        log("pay!");
        this.payListener = payListener;

        String uid = getCnSDKService().getUid();
        if (params.getMoney() <= 0) {
            Toast.makeText(getActivity(), "支付金额为0", Toast.LENGTH_SHORT).show();
            payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
            return;
        }
        if (XUtils.isEmpty(uid)) {
            Toast.makeText(getActivity(), "uid为null", Toast.LENGTH_SHORT).show();
            payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
            return;
        }

        String orderId = params.getOrderId();

        // An order id that is already pending has its count reset to 0 here.
        orderIdMap.put(orderId, 0);

        final String payViewBaseUrl = params.getPayViewBaseUrl();

        PayViewDTO payViewDTO = PayViewDTO.create(params.getMoney(), params.getProductName())
                .setCpTransOrder_id(params.getCpOrderId()).setCp_expand(params.getCpExpand());
        payViewDTO.setOrderid(orderId);
        payViewDTO.setUid(getCnSDKService().getUid());
        payViewDTO.update(getCnSDKService().getGameData());
        payViewDTO.setBaseValue(getActivity())
                .setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        // The URL is not put into the Intent. It stays in payViewUrl, where getPayViewUrl returns
        // it.
        payViewUrl = XUtils.getUrlWithParams(payViewBaseUrl, payViewDTO);
        log("开始打开支付界面:" + payViewUrl);

        Intent intent = new Intent();
        intent.setClass(getActivity(), InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * Returns at once if a previous round still has checks outstanding or nothing is pending.
     * Otherwise it requests a check for a snapshot of the pending ids, all while holding lock.
     */
    public void checkCallback() {
        synchronized (lock) {
            if (checking > 0) {
                log("正在检查订单：" + checking);
                return;
            }
            if (orderIdMap.size() <= 0) {
                log("没有需要检查的订单！");
                return;
            }

            checking = 0;
            String[] orders = orderIdMap.keySet().toArray(new String[]{});
            for (String orderId :
                    orders) {
                // The counter goes up before each request, so a request that ends immediately,
                // because the listener is missing or the id is empty, brings it back down. Java
                // monitors are reentrant, so requestCheckCallback can take lock again here.
                checking++;
                log("检查订单：" + orderId);
                requestCheckCallback(orderId);
            }
        }
    }

    /**
     * Called once per order from checkCallback and again from each scheduled retry. It stops
     * early, lowering checking, when the listener is null or the id is empty. Otherwise it posts a
     * check and lets the reply decide.
     */
    private void requestCheckCallback(final String orderId) {
        synchronized (lock) {
            if (payListener == null) {
                log("payListener为空!");
                checking--;
                return;
            }
            if (XUtils.isEmpty(orderId)) {
                log("orderId为空!");
                payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
                orderIdMap.remove(orderId);
                checking--;
                return;
            }
        }

        CheckOrderDTO checkOrderDTO = CheckOrderDTO.create(orderId);
        checkOrderDTO.setUid(getCnSDKService().getUid());
        checkOrderDTO.update(getCnSDKService().getGameData());
        checkOrderDTO.setBaseValue(getActivity())
                .setTimestamp(String.valueOf(System.currentTimeMillis() / 1000))
                .setSign();
        String url = UrlKey.CHECK_ORDER.getUrl();
        HttpUtils.getIns().postJson(url, XUtils.toJson(checkOrderDTO),
                new HttpListener<CheckOrderResultDTO>() {
                    @Override
                    public void onFinishRequest(HttpResult<CheckOrderResultDTO> result) {
                        synchronized (lock) {
                            // The service was destroyed while this check was on its way.
                            if (!orderIdMap.containsKey(orderId)) return;
                        }
                        // Only a confirmed result of 1 counts as ok; HTTP errors and unpaid
                        // results both fall into the retry path, and an unpaid order is reported
                        // as failed only when its checks are given up.
                        boolean ok = true;
                        if (!result.isSuccessful()) {
                            log("!result.isSuccessful!");
                            ok = false;
                            // An HTTP error calls onFail with the server code and message on every
                            // attempt, and still counts toward the retry limit.
                            payListener.onFail(ErrorMsg.create(result.getCode(), result.getMsg()));
                        } else {
                            if (result.getData().getResult()) {
                                log("订单【" + orderId + "】充值成功！");
                                payListener.onSucceed();
                            } else {
                                log("!result.isSuccessful!");
                                ok = false;
                            }
                        }
                        synchronized (lock) {
                            if (ok) {
                                orderIdMap.remove(orderId);
                                checking--;
                            } else {
                                // The count starts at 0 from pay. Failed replies raise it to 1, 2,
                                // 3 and 4, each followed by a recheck 10000 ms later. The fifth
                                // failed reply reaches ORDERID_MAX_RETRY_TIMES (5) and drops the
                                // order.
                                int retryTimes = orderIdMap.get(orderId);
                                retryTimes++;
                                orderIdMap.put(orderId, retryTimes);
                                if (retryTimes >= ORDERID_MAX_RETRY_TIMES) {
                                    log("重试了多次仍然失败，放弃查询订单:" + orderId);
                                    orderIdMap.remove(orderId);
                                    checking--;
                                    // Only an order whose last reply was a successful "unpaid"
                                    // response gets PAY_FAIL here. After an HTTP error, onFail was
                                    // already called above.
                                    if (result.isSuccessful()) {
                                        payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
                                    }
                                } else {
                                    log(ORDERID_INTERVAL_TIMES + "毫秒后重新查询订单:" + orderId);
                                    // checking is not lowered while a recheck is waiting. This
                                    // keeps the periodic round skipping until this order ends.
                                    LoopUtils.addLoop(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestCheckCallback(orderId);
                                        }
                                    }, ORDERID_INTERVAL_TIMES, 1);
                                }
                            }
                        }
                    }
                }, CheckOrderResultDTO.class);
    }

    /**
     * Looks up the game service on every call. It supplies the uid and game data for both the
     * payment URL and the check requests.
     */
    private CnSDKService getCnSDKService() {
        return (CnSDKService) serviceContext.getService(CnSDKServiceType.GAME);
    }

    private LoginService getLoginService() {
        return (LoginService) serviceContext.getService(CnSDKServiceType.LOGIN);
    }
}
