/*
 * Endpoint strings held as constants. goodtype alone is an absolute URL with scheme, host and
 * port; every other constant is its own field name with a leading slash and no host, so a caller
 * must prepend a base address before it can serve as a request URL, as UploadUtil.uploadFile needs
 * a complete one. The string value, not the field name, is what reaches the server: renaming a
 * field leaves requests unchanged, while editing a value changes which path is called.
 */
package com.evbetro.http;

public class HttpToPc {
    /**
     * Only constant that already carries scheme, host and port; it must not be joined to another
     * base address.
     */
    public static final String goodtype = "http://127.0.0.1:18089/goodtype";
    public static final String address_list = "/address_list";
    public static final String area = "/area";
    public static final String can_resevation = "/can_resevation";
    public static final String carousel_list = "/carousel_list";
    public static final String child_meminfo = "/child_meminfo";
    public static final String choice_compensate = "/choice_compensate";
    public static final String cycle = "/cycle";
    public static final String cycle_join_log = "/cycle_join_log";
    public static final String edit_mem_bank = "/edit_mem_bank";
    public static final String ems_login_check = "/ems_login_check";
    public static final String frozen_money = "/frozen_money";
    public static final String luck_draw = "/luck_draw";
    public static final String luck_good_receive = "/luck_good_receive";
    public static final String luck_list = "/luck_list";
    public static final String mem_profit_cache = "/mem_profit_cache";
    public static final String mem_yj_cache = "/mem_yj_cache";
    public static final String meminfo = "/meminfo";
    public static final String memmoneylog_list = "/memmoneylog_list";
    public static final String memsocrelog_list = "/memsocrelog_list";
    public static final String order_hx = "/order_hx";
    public static final String profit_cache_tj = "/profit_cache_tj";
    public static final String reservation_order = "/reservation_order";
    public static final String reservation_order_list = "/reservation_order_list";
    public static final String scoreorder_hx = "/scoreorder_hx";
    public static final String shop_core = "/shop_core";
    public static final String shop_hx_order = "/shop_hx_order";
    public static final String shop_hx_order_info = "/shop_hx_order_info";
    public static final String shop_list = "/shop_list";
    public static final String shop_money_log = "/shop_money_log";
    public static final String shop_settled = "/shop_settled";
    public static final String sp_list = "/sp_list";
    public static final String SocreLog_zc = "/SocreLog_zc";
    public static final String tripartite_recharge = "/tripartite_recharge";
    public static final String upload_good = "/upload_good";
    public static final String uploadImages = "/uploadImages";

    /**
     * Same pattern as above: bare paths with no host.
     */
    public static final String fl_order_list = "/fl_order_list";
    public static final String choose_send_type = "/choose_send_type";
    public static final String order_list = "/order_list";
    public static final String good_type_list = "/good_type_list";
    public static final String luck_log = "/luck_log";
    public static final String sell_log = "/sell_log";
    public static final String cycle_goods = "/cycle_goods";
    public static final String luck_info = "/luck_info";
}
