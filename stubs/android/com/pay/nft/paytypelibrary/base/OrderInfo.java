// Stand-in for the pay-type SDK's com.pay.nft.paytypelibrary.base.OrderInfo (as this app calls it); the SDK is not served.
package com.pay.nft.paytypelibrary.base;

import java.io.Serializable;

/**
 * The pay result that WxZrActivity reads from the "orderInfo" extra. Nothing in the app fills it.
 */
public class OrderInfo implements Serializable {
    private String accountPaySuccess = "";
    private String h5PayResAction = "";

    public String getAccountPaySuccess() {
        return accountPaySuccess;
    }

    public String getH5PayResAction() {
        return h5PayResAction;
    }
}
