/*
 * Tracks game payments and confirms them by polling a server. pay checks the amount and uid,
 * records the order id with a failure count of 0 and builds the pay page URL. subInit starts a
 * loop that every 60 seconds calls checkCallback, which sends one check per recorded order. Each
 * reply either confirms the order, or raises its count and schedules another check 10 seconds
 * later, giving up after 5 failed replies. The order map, the in-flight counter and the listener
 * are shared by these paths under one lock, and subInit must run before pay.
 */
package com.galdelor.module.pay;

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
import com.telsavan.module.login.LoginService;
import com.telsavan.module.pay.PayListener;
import com.telsavan.module.pay.dto.CheckOrderDTO;
import com.telsavan.module.pay.dto.CheckOrderResultDTO;
import com.telsavan.module.pay.dto.PayViewDTO;

import java.util.concurrent.ConcurrentHashMap;

public final class PayService extends BaseService {
    /**
     * Failed replies allowed per order; with 5, an order is dropped on its fifth failed reply.
     */
    private final int ORDERID_MAX_RETRY_TIMES = 5;//最大重试次数
    /**
     * Delay before re-checking an order after a failed reply: 1000 * 10 = 10000 ms.
     */
    private final int ORDERID_INTERVAL_TIMES = 1000 * 10;//重试间隔
    /**
     * Order id to number of failed check replies so far; an order leaves the map on success, on
     * its fifth failure, on an empty id, or when subDestroy clears it.
     */
    private ConcurrentHashMap<String, Integer> orderIdMap;
    /**
     * Guards orderIdMap updates and checking across the poll loop, the retries and the HTTP
     * replies.
     */
    private Object lock;
    /**
     * The periodic poll, removed again in subDestroy.
     */
    private Runnable checkLoop;
    /**
     * Orders whose check is sent or waiting for a retry; while above 0 the minute poll skips, so a
     * new round starts only after every order of the last round is confirmed or given up.
     */
    private int checking = 0;

    /**
     * Replaced on each pay call, so results of all pending orders go to the most recent listener.
     */
    PayListener payListener;

    /**
     * Pay page URL from the latest accepted pay call; empty after init or destroy.
     */
    String payViewUrl;

    public PayService(CnSDKServiceType serviceType) {
        super(serviceType);
    }

    /**
     * Resets the state and starts polling; pay writes to orderIdMap, so this must run first.
     */
    @Override
    protected void subInit() {
        payViewUrl = "";
        orderIdMap = new ConcurrentHashMap<>();
        checking = 0;
        lock = new Object();
        // Polls pending orders every 60000 ms until subDestroy removes the loop.
        checkLoop = new Runnable() {
            @Override
            public void run() {
                checkCallback();
            }
        };
        LoopUtils.addLoop(checkLoop, 1000 * 60);
        initSucceed();
    }

    /**
     * Stops the poll loop and drops all pending orders, so replies still in flight return early at
     * their containsKey check.
     */
    @Override
    protected void subDestroy() {
        LoopUtils.removeLoop(checkLoop);
        payViewUrl = "";
        orderIdMap.clear();
        checking = 0;
        // The lock stays, so a pending retry or reply still finds it.
        payListener = null;
    }

    /**
     * Stays unchanged when pay rejects its input, so it may still hold an earlier order's URL.
     */
    public String getPayViewUrl() {
        return payViewUrl;
    }

    /**
     * Rejected calls report onFail at once and record nothing; accepted calls only record the
     * order and build the URL, and the outcome arrives later through polling.
     */
    public void pay(SDKPayParams payParams, PayListener payListener) {
        log("pay!");
        //拿到sdk层的payListener，保证sdk层数据回调
        this.payListener = payListener;
        //基础数据
        String uid = getCnSDKService().getUid();

        if (payParams.getMoney() <= 0) {
            Toast.makeText(getActivity(), "支付金额为0", Toast.LENGTH_SHORT).show();
            payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
            return;
        }
        if (XUtils.isEmpty(uid)) {
            Toast.makeText(getActivity(), "uid为null", Toast.LENGTH_SHORT).show();
            payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
            return;
        }
        //将orderId存下来进行回调接口轮询查询
        String orderId = payParams.getOrderId();
        // Starting the count at 0 also resets it if the same order id is paid again.
        orderIdMap.put(orderId, 0);

        String payViewBaseUrl = payParams.getPayViewBaseUrl();
        PayViewDTO payViewDTO = PayViewDTO.create(payParams.getMoney(), payParams.getProductName());
        payViewDTO.setCpTransOrder_id(payParams.getCpOrderId()).setCp_expand(payParams.getCpExpand());
        payViewDTO.setOrderid(orderId);
        payViewDTO.setUid(getCnSDKService().getUid());

        payViewDTO.update(getCnSDKService().getGameData());
        // The timestamp is in whole seconds, e.g. 12345678 ms gives "12345".
        payViewDTO.setBaseValue(getActivity()).setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        // The DTO's fields become query parameters on the base URL taken from payParams.
        payViewUrl = XUtils.getUrlWithParams(payViewBaseUrl, payViewDTO);
        log("支付界面已屏蔽:" + payViewUrl);
    }


    /**
     * 订单回调，轮询请求
     */
    public void checkCallback() {
        String[] keys;
        synchronized (lock) {
            // An earlier round is still in flight; starting another would send duplicate checks
            // and miscount checking.
            if (checking > 0) {
                log("正在检查订单：" + checking);
                return;
            } else if (orderIdMap.size() <= 0) {
                log("没有需要检查的订单！");
                return;
            }
            checking = 0;

            // Each key adds one to checking before its request, e.g. 3 orders leave checking at 3
            // until each is confirmed or given up.
            keys = orderIdMap.keySet().toArray(new String[0]);

            for (String key : keys) {
                checking++;
                log("检查订单：" + key);
                requestCheckCallback(key);
            }
        }
    }

    /**
     * 请求订单回调
     */
    private void requestCheckCallback(final String orderId) {
        // Entered from checkCallback while it already holds the lock, which Java monitors allow,
        // and from scheduled retries.
        synchronized (lock) {
            // No listener to report to: the order stays in the map for a later round, but its slot
            // in checking is released.
            if (payListener == null) {
                log("payListener为空!");
                checking--;
                return;
            }
            // An empty id cannot be checked, so it is reported as failed and dropped.
            if (XUtils.isEmpty(orderId)) {
                log("orderId为空!");
                payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
                orderIdMap.remove(orderId);
                checking--;
                return;
            }
        }
        // Request body: order id, uid, game data, base values and a seconds timestamp, then
        // setSign, serialised to JSON and posted to the CHECK_ORDER URL outside the lock.
        CheckOrderDTO checkOrderDTO = CheckOrderDTO.create(orderId);
        checkOrderDTO.setUid(getCnSDKService().getUid());

        checkOrderDTO.update(getCnSDKService().getGameData());
        checkOrderDTO.setBaseValue(getActivity()).setTimestamp(String.valueOf(System.currentTimeMillis() / 1000)).setSign();
        String url = UrlKey.CHECK_ORDER.getUrl();
        HttpUtils.getIns().postJson(url, XUtils.toJson(checkOrderDTO), new HttpListener<CheckOrderResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<CheckOrderResultDTO> result) {
                synchronized (lock) {
                    // The service was destroyed while this check was on its way.
                    if (!orderIdMap.containsKey(orderId)) return;
                }
                boolean checkSucceed;
                if (!result.isSuccessful()) {
                    log("!result.isSuccessful!");
                    checkSucceed = false;
                    // A failed request reports onFail; an unpaid order is reported only when its
                    // checks are given up.
                    payListener.onFail(ErrorMsg.create(result.getCode(), result.getMsg()));
                } else if (result.getData().getResult()) {
                    checkSucceed = true;
                    log("订单【" + orderId + "】充值成功！");
                    payListener.onSucceed();
                } else {
                    checkSucceed = false;
                    log("!result.isSuccessful!");
                }
                synchronized (lock) {
                    if (checkSucceed) {
                        orderIdMap.remove(orderId);
                        checking--;
                    } else {
                        // Example: the first unpaid reply raises 0 to 1 and schedules a retry; the
                        // fifth raises 4 to 5 and gives the order up.
                        int checkTimes = orderIdMap.get(orderId);
                        checkTimes++;
                        orderIdMap.put(orderId, checkTimes);
                        // Giving up frees the order's slot in checking, letting the next minute
                        // poll run once the other orders are settled.
                        if (checkTimes >= ORDERID_MAX_RETRY_TIMES) {
                            log("重试了多次仍然失败，放弃查询订单:" + orderId);
                            orderIdMap.remove(orderId);
                            checking--;
                            if (result.isSuccessful()) {
                                payListener.onFail(ErrorMsg.fromCode(SDKResultCode.PAY_FAIL));
                            }
                        } else {
                            log(ORDERID_INTERVAL_TIMES + "毫秒后重新查询订单:" + orderId);
                            // The retry calls requestCheckCallback directly, not checkCallback, so
                            // it skips the checking > 0 guard and keeps the order's slot in
                            // checking.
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
     * The game service supplies the uid and game data that both request DTOs carry.
     */
    private CnSDKService getCnSDKService() {
        return (CnSDKService) serviceContext.getService(CnSDKServiceType.GAME);
    }

    private LoginService getLoginService() {
        return (LoginService) serviceContext.getService(CnSDKServiceType.LOGIN);
    }

}
