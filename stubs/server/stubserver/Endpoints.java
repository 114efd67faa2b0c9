// Stand-in for the app's backend, which cannot be had: the endpoint logic of BackendServer. Each answer is
// computed from the in-memory store, and each call that changes something changes the store.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Endpoints {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Row keys of the entity rows that fl_order_list, order_list, luck_log, sell_log, good_type_list and
     *  cycle_goods send: the setter names without "set", as bean properties
     *  (setBuyTime -> buyTime, setOKNum -> OKNum, setSend_type -> send_type). */
    static final String[] ORDER = {"id", "orderno", "type", "score", "goodcount", "shopname", "cycleid", "goodname",
            "imageurl", "buyTime", "state", "flag", "adr", "buyPhone", "linkName", "ordertype", "send_time",
            "express_name", "express_no", "is_send", "send_type", "sendflag", "thyy", "choice_compensate", "damoney",
            "yfmoney"};
    static final String[] GOOD = {"id", "name", "buycount", "url", "price", "homeid", "goodStandard", "firstprice",
            "goodContent", "OKNum", "flag", "spec"};
    static final String[] SELL_LOG = {"id", "goodname", "matchTime", "price", "recFlag", "turnno", "url", "type"};
    static final String[] GOOD_TYPE = {"goodtype", "isshow"};
    static final String[] PROFIT_TYPES = {"分享收益", "流量奖", "育成奖", "产品补贴", "积分补贴", "补贴卡补贴"};
    static final List<String> REPLAYED = Arrays.asList("reservation_order", "shop_hx_order", "luck_draw",
            "tripartite_recharge");
    static final List<String> ENCODED = Arrays.asList("shop_settled", "upload_good");

    private final Map<String, Object> data;
    private final Random random = new Random();
    private int seq = 90000;

    Endpoints(Map<String, Object> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> call(String name, String token, Map<String, String> f) {
        Map<String, Object> me = token.isEmpty() ? null : find("members", r -> token.equals(r.get("token")));
        if (me == null) {
            return reply("1", "请先登录");
        }
        Map<String, Object> uuids = (Map<String, Object>) data.get("uuids");
        String replayKey = REPLAYED.contains(name) && !f(f, "uuid").isEmpty() ? s(me, "memid") + "|" + f(f, "uuid") : null;
        if (replayKey != null && uuids.containsKey(replayKey)) {
            return (Map<String, Object>) uuids.get(replayKey);
        }
        Map<String, Object> r = dispatch(name, me, f);
        if (ENCODED.contains(name)) {
            r.put("messgin", URLEncoder.encode((String) r.get("messgin"), StandardCharsets.UTF_8));
        }
        if (replayKey != null) {
            uuids.put(replayKey, r);
        }
        return r;
    }

    private Map<String, Object> dispatch(String name, Map<String, Object> me, Map<String, String> f) {
        switch (name) {
            case "meminfo": return meminfo(me);
            case "profit_cache_tj": return profitCacheTj(me);
            case "memmoneylog_list": return moneyLog(me, f);
            case "memsocrelog_list": return scoreLog(me, f);
            case "mem_profit_cache": return profitCache(me, f);
            case "mem_yj_cache": return yjCache(me, f);
            case "child_meminfo": return childMeminfo(me);
            case "frozen_money": return frozenMoney(me, f);
            case "sp_list": return spList(f);
            case "tripartite_recharge": return recharge(me, f);
            case "shop_core": return shopCore(me);
            case "order_hx": return verify(me, f, "0");
            case "scoreorder_hx": return verify(me, f, "1");
            case "shop_money_log": return shopMoneyLog(me, f);
            case "carousel_list": return carouselList(f);
            case "area": return area();
            case "cycle": return cycle(me, f);
            case "cycle_join_log": return cycleJoinLog(me, f);
            case "can_resevation": return canReservation(me, f);
            case "reservation_order": return reservationOrder(me, f);
            case "reservation_order_list": return reservationOrderList(me, f);
            case "choice_compensate": return choiceCompensate(me, f);
            case "address_list": return addressList(me);
            case "edit_mem_bank": return editMemBank(me, f);
            case "ems_login_check": return emsLoginCheck(f);
            case "shop_list": return shopList(f);
            case "shop_settled": return shopSettled(me, f);
            case "shop_hx_order_info": return shopHxOrderInfo(f);
            case "shop_hx_order": return shopHxOrder(me, f);
            case "upload_good": return uploadGood(me, f);
            case "luck_info": return luckInfo();
            case "luck_list": return luckList();
            case "luck_draw": return luckDraw(me, f);
            case "luck_good_receive": return luckGoodReceive(me, f);
            case "fl_order_list": return mine("florders", me, f, "buyTime", ORDER);
            case "choose_send_type": return chooseSendType(me, f);
            case "order_list": return mine("orders", me, f, "buyTime", ORDER);
            case "good_type_list": return list(project(rows("goodtypes"), GOOD_TYPE), f);
            case "luck_log": return mine("wins", me, f, "buyTime", ORDER);
            case "sell_log": return mine("selllogs", me, f, "matchTime", SELL_LOG);
            case "cycle_goods": return cycleGoods(f);
            default: return reply("1", "无此接口");
        }
    }

    // ---- members ----

    private Map<String, Object> meminfo(Map<String, Object> me) {
        Map<String, Object> d = pick(me, "lev", "yj_lev", "nickname", "invitecode", "frozen_money", "leftmoney",
                "reservation_money", "score", "rush_card", "promissory_note", "wx_show", "ali_show",
                "frozen_promissory", "activity_score", "memname", "bankcard", "branchbank", "bank", "memphone",
                "freeca", "draw_num");
        Map<String, Object> shop = shopOf(me);
        d.put("isshop", shop != null && "已通过".equals(shop.get("shopflag")) ? "1" : "0");
        d.putAll(counters(me));
        return ok(d);
    }

    /** push_num (direct children), teammemnum (all descendants), yj (issued) and yf_yj (pending performance). */
    private Map<String, Object> counters(Map<String, Object> m) {
        String memid = s(m, "memid");
        int team = 0;
        List<String> level = List.of(memid);
        while (!level.isEmpty()) {
            List<String> parents = level;
            level = rows("members").stream().filter(r -> parents.contains(s(r, "parentid")))
                    .map(r -> s(r, "memid")).collect(Collectors.toList());
            team += level.size();
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("push_num", String.valueOf(children(memid).size()));
        c.put("teammemnum", String.valueOf(team));
        c.put("yj", money(sum(where("yj", r -> memid.equals(r.get("memid")) && "1".equals(r.get("state"))), "yf_yj")));
        c.put("yf_yj", money(sum(where("yj", r -> memid.equals(r.get("memid")) && "0".equals(r.get("state"))), "yf_yj")));
        return c;
    }

    private List<Map<String, Object>> children(String memid) {
        return where("members", r -> memid.equals(r.get("parentid")));
    }

    private Map<String, Object> childMeminfo(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : children(s(me, "memid"))) {
            Map<String, Object> row = pick(c, "lev", "nickname", "memid", "memphone", "regdate", "frozen_money",
                    "last_in_time", "predict_yj");
            Map<String, Object> counts = counters(c);
            row.put("push_num", counts.get("push_num"));
            row.put("teammemnum", counts.get("teammemnum"));
            row.put("yj", counts.get("yj"));
            out.add(row);
        }
        return list(out, Map.of());
    }

    private Map<String, Object> frozenMoney(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> child = find("members", r -> f(f, "to_memid").equals(r.get("memid"))
                && s(me, "memid").equals(r.get("parentid")));
        if (child == null) {
            return reply("1", "该会员不是您的直推会员");
        }
        BigDecimal amount = dec(f(f, "frozen_money").isEmpty() ? "0" : f(f, "frozen_money"));
        if (amount == null || amount.signum() < 0) {
            return reply("1", "金额有误");
        }
        child.put("frozen_money", money(amount));
        return reply("0", "设置成功");
    }

    /** Needs the latest 银行卡 SMS code sent to the member's sign-in phone; a code is used once. */
    private Map<String, Object> editMemBank(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> sms = null;
        for (Map<String, Object> r : rows("smscodes")) {
            if (s(me, "loginphone").equals(r.get("phone")) && "银行卡".equals(r.get("type"))) {
                sms = r;
            }
        }
        if (sms == null || !f(f, "code").equals(sms.get("code"))) {
            return reply("1", "验证码错误");
        }
        rows("smscodes").remove(sms);
        me.put("branchbank", f(f, "branchbank"));
        me.put("bankcard", f(f, "bankcard"));
        me.put("bank", f(f, "bank"));
        me.put("memphone", f(f, "tel_no"));
        return reply("0", "修改成功");
    }

    private Map<String, Object> emsLoginCheck(Map<String, String> f) {
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("phone", f(f, "phone"));
        row.put("type", f(f, "type"));
        row.put("code", code);
        row.put("create_date", now());
        rows("smscodes").add(row);
        // No text message is sent. The code is only printed on the server console and kept in
        // smscodes, where edit_mem_bank looks for it.
        System.out.println("stubserver: sms code " + code + " for " + f(f, "phone") + " (" + f(f, "type") + ")");
        return reply("0", "发送成功");
    }

    // ---- logs ----

    private Map<String, Object> moneyLog(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> rows = where("moneylog", r -> s(me, "memid").equals(r.get("memid"))
                && any(f(f, "oper_type"), r.get("oper_type")));
        return list(nullNickname(project(newest(rows, "oper_date"), "logid", "oper_type", "nickname", "outdesc",
                "oper_date", "oper_moeny", "before_moeny", "after_moeny")), f);
    }

    private Map<String, Object> scoreLog(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> rows = where("scorelog", r -> s(me, "memid").equals(r.get("memid"))
                && f(f, "scoretype").equals(r.get("scoretype")) && any(f(f, "oper_type"), r.get("oper_type")));
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> r : rows) {
            total = total.add(dec0(s(r, "after_score"))).subtract(dec0(s(r, "before_score")));
        }
        Map<String, Object> reply = list(nullNickname(project(newest(rows, "oper_date"), "after_score", "before_score",
                "logid", "memid", "nickname", "oper_type", "outdesc", "oper_date", "oper_score")), f);
        reply.put("moeny", money(total));
        return reply;
    }

    /** A log row with no counterpart member sends its nickname as a JSON null. */
    private static List<Map<String, Object>> nullNickname(List<Map<String, Object>> rows) {
        rows.forEach(r -> r.replace("nickname", "", null));
        return rows;
    }

    private Map<String, Object> profitCache(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newest(where("profit", r -> s(me, "memid").equals(r.get("memid"))
                && f(f, "state").equals(r.get("state")) && any(f(f, "type"), r.get("type"))
                && any(f(f, "cycleid"), r.get("cycleid"))), "createdate")) {
            Map<String, Object> row = pick(r, "type", "nickname", "fromphone", "createdate", "yf_money", "remarks");
            row.putAll(cycleName(s(r, "cycleid")));
            out.add(row);
        }
        return list(out, f);
    }

    private Map<String, Object> profitCacheTj(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String type : PROFIT_TYPES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", type);
            row.put("yf_money", money(sum(where("profit", r -> s(me, "memid").equals(r.get("memid"))
                    && "0".equals(r.get("state")) && type.equals(r.get("type"))), "yf_money")));
            out.add(row);
        }
        return ok(out);
    }

    private Map<String, Object> yjCache(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : where("yj", r -> s(me, "memid").equals(r.get("memid"))
                && f(f, "state").equals(r.get("state")) && any(f(f, "cycleid"), r.get("cycleid")))) {
            Map<String, Object> row = pick(r, "cycleid", "yf_yj");
            row.putAll(cycleName(s(r, "cycleid")));
            out.add(row);
        }
        return list(out, f);
    }

    private Map<String, Object> spList(Map<String, String> f) {
        return list(project(where("sp", r -> f(f, "type").equals(r.get("type"))), "sp_id", "bank", "memname",
                "bankcard", "branchbank", "loginphone", "shopname", "payment_code", "show_type"), f);
    }

    private Map<String, Object> recharge(Map<String, Object> me, Map<String, String> f) {
        BigDecimal amount = dec(f(f, "paymoney"));
        if (amount == null || amount.signum() <= 0) {
            return reply("1", "请输入正确的充值金额");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderno", "CZ" + stamp());
        row.put("memid", s(me, "memid"));
        row.put("paytype", f(f, "paytype"));
        row.put("paymoney", money(amount));
        row.put("state", "0");
        row.put("create_date", now());
        rows("recharges").add(row);
        return ok("下单成功", row.get("orderno"));
    }

    // ---- shops ----

    private Map<String, Object> shopOf(Map<String, Object> me) {
        return find("shops", r -> s(me, "memid").equals(r.get("memid")));
    }

    private Map<String, Object> myApprovedShop(Map<String, Object> me, String shopid) {
        Map<String, Object> shop = shopOf(me);
        return shop != null && "已通过".equals(shop.get("shopflag")) && shopid.equals(shop.get("shopid")) ? shop : null;
    }

    private Map<String, Object> shopCore(Map<String, Object> me) {
        Map<String, Object> shop = shopOf(me);
        if (shop == null) {
            return reply("1", "您还未入驻");
        }
        return ok(pick(shop, "shopid", "shopname", "linkman", "linkphone", "shopadr", "shopflag", "desc",
                "shopmoney", "shopimage"));
    }

    /** order_hx (orderType "0", goods) and scoreorder_hx ("1", points). */
    private Map<String, Object> verify(Map<String, Object> me, Map<String, String> f, String orderType) {
        Map<String, Object> shop = myApprovedShop(me, f(f, "shopid"));
        if (shop == null) {
            return reply("1", "无权核销");
        }
        Map<String, Object> order = find("hxorders", r -> f(f, "order_no").equals(r.get("order_no")));
        if (order == null || !orderType.equals(order.get("order_type"))) {
            return reply("1", "订单不存在");
        }
        if (!s(shop, "shopid").equals(order.get("shopid"))) {
            return reply("1", "非本店订单");
        }
        if (!"0".equals(order.get("state"))) {
            return reply("1", "该订单已核销");
        }
        BigDecimal before = dec0(s(shop, "shopmoney"));
        BigDecimal amount = dec0(s(order, "money"));
        order.put("state", "1");
        order.put("hx_date", now());
        shop.put("shopmoney", money(before.add(amount)));
        Map<String, Object> buyer = find("members", r -> s(order, "memid").equals(r.get("memid")));
        List<Map<String, Object>> lines = lines(order);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", nextId());
        log.put("shopid", s(shop, "shopid"));
        log.put("order_no", s(order, "order_no"));
        log.put("order_type", orderType);
        log.put("type", "核销");
        log.put("nickname", buyer == null ? "" : s(buyer, "nickname"));
        log.put("memphone", buyer == null ? "" : s(buyer, "loginphone"));
        log.put("bef_money", money(before));
        log.put("aft_money", s(shop, "shopmoney"));
        log.put("shopmoney", money(amount));
        log.put("create_date", now());
        log.put("goodname", lines.isEmpty() ? "" : s(lines.get(0), "goodname"));
        rows("shopmoneylog").add(log);
        return reply("0", "核销成功");
    }

    private Map<String, Object> shopMoneyLog(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> shop = shopOf(me);
        if (shop == null || !f(f, "shopid").equals(shop.get("shopid"))) {
            return reply("1", "无权查看");
        }
        return list(project(newest(where("shopmoneylog", r -> s(shop, "shopid").equals(r.get("shopid"))),
                "create_date"), "aft_money", "bef_money", "id", "create_date", "order_type", "type", "nickname",
                "memphone", "shopmoney", "order_no", "goodname"), f);
    }

    private Map<String, Object> shopList(Map<String, String> f) {
        BigDecimal lat = dec(f(f, "lat"));
        BigDecimal lng = dec(f(f, "lng"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : where("shops", r -> "已通过".equals(r.get("shopflag")))) {
            Map<String, Object> row = pick(shop, "shopid", "shopname", "shopimage", "shopadr", "linkphone", "jd_adr",
                    "wd_adr", "linkman", "shopdesc");
            BigDecimal jd = dec(s(shop, "jd_adr"));
            BigDecimal wd = dec(s(shop, "wd_adr"));
            row.put("distance", lng == null || lat == null || jd == null || wd == null ? ""
                    : String.valueOf(Math.round(metres(lat.doubleValue(), lng.doubleValue(), wd.doubleValue(), jd.doubleValue()))));
            out.add(row);
        }
        out.sort(Comparator.comparingDouble(r -> s(r, "distance").isEmpty() ? 0 : Double.parseDouble(s(r, "distance"))));
        return list(out, f);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> shopSettled(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> shop = shopOf(me);
        if (f(f, "shopid").isEmpty()) {
            if (shop != null) {
                return reply("1", "您已提交过入驻申请");
            }
            shop = new LinkedHashMap<>();
            shop.put("shopid", nextId());
            shop.put("memid", s(me, "memid"));
            shop.put("shopmoney", "0.00");
            shop.put("shopimage", "[]");
            shop.put("jd_adr", "");
            shop.put("wd_adr", "");
            shop.put("shopdesc", "");
            rows("shops").add(shop);
        } else if (shop == null || !f(f, "shopid").equals(shop.get("shopid"))) {
            return reply("1", "店铺不存在");
        } else if (!"已驳回".equals(shop.get("shopflag"))) {
            return reply("1", "当前状态不可修改");
        }
        shop.put("shopname", f(f, "shopname"));
        shop.put("shopadr", f(f, "shopadr"));
        shop.put("linkphone", f(f, "linkphone"));
        shop.put("linkman", f(f, "linkman"));
        shop.put("shopflag", "审核中");
        shop.put("desc", "");
        return reply("0", "提交成功，请等待审核");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("lines");
    }

    private Map<String, Object> shopHxOrderInfo(Map<String, String> f) {
        Map<String, Object> order = find("hxorders", r -> f(f, "order_no").equals(r.get("order_no")));
        if (order == null) {
            return reply("1", "订单不存在");
        }
        if (!f(f, "shopid").isEmpty() && !f(f, "shopid").equals(order.get("shopid"))) {
            return reply("1", "非本店订单");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", project(lines(order), "goodinfoid", "goodname", "goodnum", "goodimage", "price"));
        return ok(d);
    }

    private Map<String, Object> shopHxOrder(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> shop = myApprovedShop(me, f(f, "shopid"));
        if (shop == null) {
            return reply("1", "无权操作");
        }
        BigDecimal amount = dec(f(f, "ordermoney"));
        if (amount == null || amount.signum() <= 0) {
            return reply("1", "请输入正确的金额");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", "HX" + stamp());
        order.put("shopid", s(shop, "shopid"));
        order.put("memid", "");
        order.put("order_type", "0");
        order.put("money", money(amount));
        order.put("state", "0");
        order.put("create_date", now());
        order.put("lines", new ArrayList<>());
        rows("hxorders").add(order);
        return ok("生成成功", order.get("order_no"));
    }

    private Map<String, Object> uploadGood(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> shop = myApprovedShop(me, f(f, "shopid"));
        if (shop == null) {
            return reply("1", "无权操作");
        }
        Map<String, Object> good = new LinkedHashMap<>();
        good.put("id", nextId());
        for (String key : new String[]{"shopid", "goodname", "goodimage", "saleprice", "inprice", "give_socre",
                "storenum", "goodbarcode", "goodstandard", "goodcontent", "shoptype", "goodtype"}) {
            good.put(key, f(f, key));
        }
        good.put("create_date", now());
        rows("shopgoods").add(good);
        return reply("0", "发布成功");
    }

    // ---- news, areas, cycles, reservations ----

    private Map<String, Object> carouselList(Map<String, String> f) {
        String type = f(f, "new_type").isEmpty() ? "轮播" : f(f, "new_type");
        return list(project(where("news", r -> type.equals(r.get("new_type"))), "id", "new_type", "title",
                "newcontent", "listimage", "ismain"), f);
    }

    private Map<String, Object> area() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : rows("areas")) {
            Map<String, Object> row = pick(a, "id", "area", "is_jm");
            row.put("areaid", s(a, "id"));
            out.add(row);
        }
        return list(out, Map.of());
    }

    private Map<String, Object> cycleName(String cycleid) {
        Map<String, Object> c = find("cycles", r -> cycleid.equals(r.get("id")));
        Map<String, Object> a = c == null ? null : find("areas", r -> s(c, "areaid").equals(r.get("id")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("area", a == null ? "" : s(a, "area"));
        row.put("cyclenum", c == null ? "" : s(c, "cyclenum"));
        return row;
    }

    private static LocalDateTime openTime(Map<String, Object> c) {
        return LocalDate.parse(s(c, "opendate")).atStartOfDay();
    }

    private static BigDecimal raised(Map<String, Object> c) {
        return dec0(s(c, "use_money")).add(dec0(s(c, "virtually_money")));
    }

    private Map<String, Object> cycle(Map<String, Object> me, Map<String, String> f) {
        String memid = s(me, "memid");
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : where("cycles", r -> f(f, "areaid").equals(r.get("areaid")))) {
            String id = s(c, "id");
            Predicate<Map<String, Object>> mineHere = r -> memid.equals(r.get("memid")) && id.equals(r.get("cycleid"));
            if (where("cyclejoin", mineHere).isEmpty() && where("reservations", mineHere).isEmpty()) {
                continue;
            }
            LocalDateTime open = openTime(c);
            LocalDateTime end = LocalDateTime.parse(s(c, "edate"), TIME);
            BigDecimal target = dec0(s(c, "reservation_money"));
            boolean reached = raised(c).compareTo(target) >= 0;
            String state = now.isBefore(end) ? "0" : !reached ? "3" : "1".equals(c.get("done")) ? "2" : "1";
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cycleid", id);
            row.put("cyclenum", s(c, "cyclenum"));
            row.put("opendate", s(c, "opendate"));
            row.put("state", state);
            row.put("is_handle", state.equals("1") ? "1" : "0");
            row.put("percentage", String.valueOf(percent(c)));
            row.put("range", s(c, "range"));
            row.put("is_in", now.isBefore(open) ? "1" : now.isBefore(end) ? "0" : "2");
            row.put("edate", now.isBefore(open) ? open.format(TIME) : s(c, "edate"));
            out.add(row);
        }
        return list(out, f);
    }

    private static int percent(Map<String, Object> c) {
        BigDecimal target = dec0(s(c, "reservation_money"));
        if (target.signum() <= 0) {
            return 100;
        }
        return Math.min(100, raised(c).multiply(BigDecimal.valueOf(100)).divide(target, 0, RoundingMode.DOWN).intValue());
    }

    private Map<String, Object> cycleJoinLog(Map<String, Object> me, Map<String, String> f) {
        return list(project(newest(where("cyclejoin", r -> s(me, "memid").equals(r.get("memid"))
                && f(f, "cycleid").equals(r.get("cycleid"))), "create_date"), "create_date", "is_success"), f);
    }

    private boolean reservable(Map<String, Object> c) {
        return "1".equals(c.get("reservable")) && LocalDateTime.now().isBefore(openTime(c));
    }

    private Map<String, Object> canReservation(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : where("cycles", r -> reservable(r) && any(f(f, "areaid"), r.get("areaid")))) {
            Map<String, Object> row = pick(c, "id", "use_money", "virtually_money", "reservation_money", "cyclenum");
            row.putAll(cycleName(s(c, "id")));
            row.put("is_in", where("reservations", r -> s(me, "memid").equals(r.get("memid"))
                    && s(c, "id").equals(r.get("cycleid"))).isEmpty() ? "0" : "1");
            row.put("diff_days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(c, "opendate")))));
            out.add(row);
        }
        return list(out, f);
    }

    private Map<String, Object> reservationOrder(Map<String, Object> me, Map<String, String> f) {
        String memid = s(me, "memid");
        Map<String, Object> c = find("cycles", r -> f(f, "id").equals(r.get("id")) && reservable(r));
        if (c == null) {
            return reply("1", "该期不可预约");
        }
        if (raised(c).compareTo(dec0(s(c, "reservation_money"))) >= 0) {
            return reply("1", "该期已约满");
        }
        if (!where("reservations", r -> memid.equals(r.get("memid")) && s(c, "id").equals(r.get("cycleid"))).isEmpty()) {
            return reply("1", "该期已预约！");
        }
        if (find("addresses", r -> memid.equals(r.get("memid")) && f(f, "adr_id").equals(r.get("memadrid"))) == null) {
            return reply("1", "请选择收货地址!");
        }
        Map<String, Object> good = find("cyclegoods", r -> f(f, "goodinfoid").equals(r.get("id"))
                && s(c, "id").equals(r.get("homeid")));
        if (good == null) {
            return reply("1", "请选择商品");
        }
        int left = Integer.parseInt(s(good, "OKNum"));
        if (left <= 0) {
            return reply("1", "该商品已约完");
        }
        BigDecimal price = dec0(s(good, "price"));
        boolean freeca = "1".equals(f(f, "is_freeca"));
        if (freeca) {
            int cards = Integer.parseInt(s(me, "freeca"));
            if (cards < 1) {
                return reply("1", "补贴卡不足");
            }
            me.put("freeca", String.valueOf(cards - 1));
        } else {
            BigDecimal balance = dec0(s(me, "leftmoney"));
            if (balance.compareTo(price) < 0) {
                return reply("1", "余额不足");
            }
            me.put("leftmoney", money(balance.subtract(price)));
            me.put("reservation_money", money(dec0(s(me, "reservation_money")).add(price)));
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("memid", memid);
            log.put("logid", nextId());
            log.put("oper_type", "认购下单");
            log.put("nickname", "");
            log.put("outdesc", cycleName(s(c, "id")).get("area") + "第" + s(c, "cyclenum") + "期预约");
            log.put("oper_date", now());
            log.put("oper_moeny", money(price));
            log.put("before_moeny", money(balance));
            log.put("after_moeny", s(me, "leftmoney"));
            rows("moneylog").add(log);
        }
        good.put("OKNum", String.valueOf(left - 1));
        c.put("use_money", money(dec0(s(c, "use_money")).add(price)));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", nextId());
        order.put("memid", memid);
        order.put("cycleid", s(c, "id"));
        order.put("goodinfoid", s(good, "id"));
        order.put("adr_id", f(f, "adr_id"));
        order.put("is_freeca", freeca ? "1" : "0");
        order.put("money", money(price));
        order.put("state", "0");
        order.put("create_date", now());
        order.put("send_type", f(f, "send_type"));
        order.put("choice_compensate", "");
        rows("reservations").add(order);
        return reply("0", "预约成功");
    }

    private Map<String, Object> reservationOrderList(Map<String, Object> me, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newest(where("reservations", r -> s(me, "memid").equals(r.get("memid"))
                && any(f(f, "state"), r.get("state"))), "create_date")) {
            Map<String, Object> row = pick(r, "id", "state", "is_freeca", "money", "create_date");
            row.putAll(cycleName(s(r, "cycleid")));
            Map<String, Object> good = find("cyclegoods", g -> s(r, "goodinfoid").equals(g.get("id")));
            row.put("type", good == null ? "0" : "1");
            if (good != null) {
                row.put("goodname", s(good, "name"));
                row.put("goodimage", s(good, "url"));
            }
            out.add(row);
        }
        return list(out, f);
    }

    private Map<String, Object> choiceCompensate(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> order = find("reservations", r -> s(me, "memid").equals(r.get("memid"))
                && f(f, "cycleorderid").equals(r.get("id")));
        if (order == null) {
            return reply("1", "订单不存在");
        }
        order.put("choice_compensate", f(f, "state"));
        return reply("0", "操作成功");
    }

    private Map<String, Object> addressList(Map<String, Object> me) {
        return list(project(where("addresses", r -> s(me, "memid").equals(r.get("memid"))), "isdefaut", "getman",
                "getphone", "province", "city", "district", "adr", "memadrid", "provincecode", "citycode",
                "districtcode"), Map.of());
    }

    private Map<String, Object> cycleGoods(Map<String, String> f) {
        Map<String, Object> c = find("cycles", r -> f(f, "homeid").equals(r.get("id")) && reservable(r));
        if (c == null) {
            return reply("1", "暂无数据");
        }
        return list(project(where("cyclegoods", r -> s(c, "id").equals(r.get("homeid"))), GOOD), f);
    }

    // ---- draw ----

    /** The draw's settings and its prizes (id, name) in stored order. */
    private Map<String, Object> luckInfo() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("setting", data.get("luck_setting"));
        d.put("prizes", project(rows("prizes"), "id", "name"));
        return ok(d);
    }

    private Map<String, Object> luckList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : newest(rows("wins"), "buyTime")) {
            Map<String, Object> owner = find("members", r -> s(w, "memid").equals(r.get("memid")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("nickname", owner == null ? "" : s(owner, "nickname"));
            row.put("prize_name", s(w, "goodname"));
            // Epoch seconds.
            row.put("add_time", String.valueOf(LocalDateTime.parse(s(w, "buyTime"), TIME)
                    .atZone(ZoneId.systemDefault()).toEpochSecond()));
            out.add(row);
        }
        return list(out, Map.of());
    }

    private Map<String, Object> luckDraw(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> code = find("drawcodes", r -> f(f, "exchange_code").equals(r.get("code")));
        if (code == null || !"0".equals(code.get("used"))) {
            return reply("1", "抽奖密码无效");
        }
        int draws = Integer.parseInt(s(me, "draw_num"));
        if (draws < 1) {
            return reply("1", "抽奖次数不足");
        }
        code.put("used", "1");
        code.put("memid", s(me, "memid"));
        code.put("use_date", now());
        me.put("draw_num", String.valueOf(draws - 1));
        Map<String, Object> prize = rows("prizes").get(random.nextInt(rows("prizes").size()));
        Map<String, Object> win = new LinkedHashMap<>();
        win.put("memid", s(me, "memid"));
        for (String key : ORDER) {
            win.put(key, "");
        }
        String id = nextId();
        win.put("id", id);
        win.put("orderno", "LK" + id);
        win.put("type", s(prize, "type"));
        win.put("prizeid", s(prize, "id"));
        win.put("score", "0");
        win.put("goodcount", "1");
        win.put("goodname", s(prize, "name"));
        win.put("imageurl", s(prize, "image"));
        win.put("buyTime", now());
        win.put("state", "0");
        win.put("flag", "未领取");
        win.put("ordertype", "未领取");
        rows("wins").add(win);
        return ok("抽奖成功", pick(prize, "id", "name", "image"));
    }

    private Map<String, Object> luckGoodReceive(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> win = find("wins", r -> s(me, "memid").equals(r.get("memid")) && f(f, "id").equals(r.get("id")));
        if (win == null) {
            return reply("1", "记录不存在");
        }
        if (!"未领取".equals(win.get("flag"))) {
            return reply("1", "该奖品已领取");
        }
        win.put("linkName", f(f, "linkman"));
        win.put("buyPhone", f(f, "phone"));
        win.put("adr", f(f, "address"));
        win.put("flag", "已领取");
        win.put("ordertype", "4".equals(win.get("type")) ? "待发货" : "已领取");
        return reply("0", "领取成功");
    }

    // ---- orders of the member ----

    private Map<String, Object> mine(String table, Map<String, Object> me, Map<String, String> f, String dateKey, String[] keys) {
        return list(project(newest(where(table, r -> s(me, "memid").equals(r.get("memid"))), dateKey), keys), f);
    }

    private Map<String, Object> chooseSendType(Map<String, Object> me, Map<String, String> f) {
        Map<String, Object> order = find("florders", r -> s(me, "memid").equals(r.get("memid")) && f(f, "id").equals(r.get("id")));
        if (order == null) {
            return reply("1", "订单不存在");
        }
        String type = f(f, "send_type");
        if (!type.equals("1") && !type.equals("2")) {
            return reply("1", "请选择提货方式");
        }
        if (!"0".equals(order.get("send_type"))) {
            return reply("1", "已选择过提货方式");
        }
        order.put("send_type", type);
        order.put("sendflag", type.equals("1") ? "待发货" : "待自提");
        order.put("ordertype", s(order, "sendflag"));
        return reply("0", "选择成功");
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) data.get(table);
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        return rows(table).stream().filter(test).collect(Collectors.toList());
    }

    private Map<String, Object> find(String table, Predicate<Map<String, Object>> test) {
        return rows(table).stream().filter(test).findFirst().orElse(null);
    }

    /** An empty filter value matches every row. */
    private static boolean any(String wanted, Object value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String dateKey) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        // Reversed first, so rows of the same time come latest-added first.
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((Map<String, Object> r) -> s(r, dateKey)).reversed());
        return sorted;
    }

    static String s(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    private static String f(Map<String, String> form, String key) {
        return form.getOrDefault(key, "");
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            out.put(key, s(row, key));
        }
        return out;
    }

    private static List<Map<String, Object>> project(List<Map<String, Object>> rows, String... keys) {
        return rows.stream().map(r -> pick(r, keys)).collect(Collectors.toList());
    }

    /** Slices by page/limit when a limit is sent; page 1 empty is "1" 暂无数据, a later page past the end "0" []. */
    private static Map<String, Object> list(List<Map<String, Object>> rows, Map<String, String> f) {
        int page = Math.max(1, toInt(f(f, "page"), 1));
        List<Map<String, Object>> slice = rows;
        if (f.containsKey("limit")) {
            int limit = Math.max(1, toInt(f(f, "limit"), 20));
            int from = Math.min(rows.size(), (page - 1) * limit);
            slice = rows.subList(from, Math.min(rows.size(), from + limit));
        }
        if (slice.isEmpty() && page == 1) {
            return reply("1", "暂无数据");
        }
        return ok(new ArrayList<>(slice));
    }

    static Map<String, Object> reply(String code, String messgin) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("messgin", messgin);
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        return ok("获取成功", data);
    }

    private static Map<String, Object> ok(String messgin, Object data) {
        Map<String, Object> r = reply("0", messgin);
        r.put("data", data);
        return r;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static BigDecimal dec(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal dec0(String text) {
        BigDecimal d = dec(text);
        return d == null ? BigDecimal.ZERO : d;
    }

    private static BigDecimal sum(List<Map<String, Object>> rows, String key) {
        return rows.stream().map(r -> dec0(s(r, key))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
