// Part of the back-end replacement for the tests and the start (see BackendServer): current and
// history orders, their trail, comments, resource lists and the wallet.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.empty;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.gson;
import static stubserver.BackendServer.map;
import static stubserver.BackendServer.notFound;
import static stubserver.BackendServer.page;

/** Orders (current and history, trail and step details, comments), the resource lists, and the wallet. */
class Orders {
    static final String RS = "/services/scrat/rs", DATA = "/services/common/rs/resource/data";
    static final String BALANCE = "account.balance.read";
    /** Keys of State.Order that are bookkeeping, not part of OrderDetailResponse. */
    static final List<String> INTERNAL = Arrays.asList("merchantId", "remote", "charged", "trail", "trailCodes", "sign",
            "envBefore", "envAfter", "accept", "comment", "agentCharge", "deliveryCompanyId", "deliveryCompanyName",
            "deliveryOrderNumber", "deliveryReceiptUrl");

    static void register(BackendServer s) {
        State st = s.state;

        // ---- resource lists ----
        s.openGet(DATA + "/scrat/order/category", r -> {
            List<State.Res> list = new ArrayList<>();
            for (State.OrderCategory c : st.orderCategories) list.add(new State.Res(c.label, c.value));
            return map("scratOrderCategory", list);
        });
        s.openGet(DATA + "/time/solt", r -> map("timeSolts", st.timeSlots));
        s.openGet(DATA + "/delivery/company", r -> map("companys", st.deliveryCompanies));
        s.openGet(DATA + "/location", r -> map("provinces", st.provinces));
        s.openGet(DATA + "/order/comment/rates", r -> map("rateCodes", st.commentRates));

        // ---- lists ----
        s.post(RS + "/order/current/search", r -> {
            String code = r.str("categoryCode");
            List<String> codes = null;
            if (!empty(code) && !code.equals("ALL")) {
                for (State.OrderCategory c : st.orderCategories) if (c.value.equals(code)) codes = c.statusCodes;
                if (codes == null) throw fail("工单分类不存在");
                if (codes.isEmpty()) codes = null;
            }
            List<State.Order> all = new ArrayList<>();
            for (State.Order o : sorted(st)) if (o.merchantId.equals(r.merchantId()) && !history(st, o) && (codes == null || codes.contains(o.statusCode))) all.add(o);
            return listPage(st, r, all);
        });
        s.post(RS + "/order/history/search", r -> {
            List<State.Order> all = new ArrayList<>();
            for (State.Order o : sorted(st)) if (o.merchantId.equals(r.merchantId()) && history(st, o)) all.add(o);
            return listPage(st, r, all);
        });

        // ---- create, modify, check, price, publish, cancel, deliver ----
        s.post(RS + "/order/current/check/remote", r -> {
            String reason = remoteReason(st, r.need("cityId", "请选择城市"), r.str("districtId"),
                    num(r.str("customerAddressLatitude")), num(r.str("customerAddressLongitude")));
            return map("allowCreateOrder", reason == null, "message", reason == null ? "该地址在服务范围内"
                    : reason + "，需加收远程服务费" + money(st.pricing.remoteSurcharge) + "元");
        });
        s.post(RS + "/order/current/create", r -> {
            State.Order o = new State.Order();
            o.merchantId = r.merchantId();
            copyInput(st, r, o);
            for (State.OrderProduct p : o.products)
                if (Products.product(st, r, p.productId).deleted) throw fail("商品已删除：" + p.name);
            o.orderId = st.newId();
            o.createTime = State.now();
            o.orderNumber = "SO" + o.createTime.substring(0, 10).replace("-", "") + o.orderId;
            setStatus(st, o, "WAITING_CONFIRM", null);
            st.orders.add(o);
            return map("orderId", o.orderId);
        });
        s.post(RS + "/order/current/modify", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            if (!"WAITING_CONFIRM".equals(o.statusCode)) throw fail("当前状态不能修改工单");
            State.Order check = copy(o, State.Order.class); // checked on a copy, so a refused change leaves the order as it was
            copyInput(st, r, check);
            for (State.OrderProduct p : check.products)
                if ((p.id == null || !hasRow(o, p.id)) && Products.product(st, r, p.productId).deleted) throw fail("商品已删除：" + p.name);
            copyInput(st, r, o);
            return map("orderId", o.orderId);
        });
        s.get(RS + "/order/current/price/info", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            double[] p = price(st, o);
            return map("servicePrice", BigDecimal.valueOf(State.round(p[0] + p[1])), "discountPrice", BigDecimal.valueOf(p[2]),
                    "percentOfAgentChangeAmount", st.pricing.agentChargePercent);
        });
        s.post(RS + "/order/current/publish", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            if (!"WAITING_CONFIRM".equals(o.statusCode)) throw fail("工单已发布");
            boolean agent = Boolean.parseBoolean(r.str("agentCharge"));
            double amount = num(r.str("agentChargeAmount"));
            if (agent && amount <= 0) throw fail("请输入代收金额");
            boolean customerPayment = Boolean.parseBoolean(r.str("customerPayment"));
            State.Order check = copy(o, State.Order.class);
            settle(st, check, agent, agent ? amount : 0);
            double total = check.merchantTotalPaymentAmount.doubleValue();
            if (!customerPayment && st.balance(o.merchantId) < total) throw fail("钱包余额不足，请先充值");
            o.takingProduct = Boolean.parseBoolean(r.str("takingProduct"));
            o.customerPayment = customerPayment;
            settle(st, o, agent, agent ? amount : 0);
            if (!customerPayment) {
                addTransaction(st, o.merchantId, "ORDER_PAY", 0, total, "工单" + o.orderNumber + "服务费", o.orderId, "SUCCESS");
                o.charged = total;
            }
            setStatus(st, o, "WAITING_GRAB", null);
            return null;
        });
        s.post(RS + "/order/current/cancel", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            if (!Arrays.asList("WAITING_CONFIRM", "WAITING_GRAB", "WAITING_CONTACT_CUSTOMER").contains(o.statusCode))
                throw fail("当前状态不能取消工单");
            if (o.charged > 0) {
                addTransaction(st, o.merchantId, "ORDER_REFUND", o.charged, 0, "工单" + o.orderNumber + "取消退款", o.orderId, "SUCCESS");
                o.charged = 0;
            }
            setStatus(st, o, "CANCELED", null);
            return null;
        });
        s.post(RS + "/order/current/product/deliver", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            if (!"WAITING_DELIVERY".equals(o.statusCode)) throw fail("当前状态不能发货");
            String companyId = r.need("deliveryCompanyId", "请选择快递公司");
            State.Res company = null;
            for (State.Res c : st.deliveryCompanies) if (c.value.equals(companyId)) company = c;
            if (company == null) throw fail("请选择快递公司");
            o.deliveryCompanyId = company.value;
            o.deliveryCompanyName = company.label;
            o.deliveryOrderNumber = r.need("deliveryOrderNumber", "请输入快递单号");
            o.deliveryReceiptUrl = r.str("deliveryReceiptUrl");
            o.deliveryInfo = company.label + " " + o.deliveryOrderNumber;
            setStatus(st, o, "WAITING_SIGN", "商家已发货（" + o.deliveryInfo + "），等待师傅上门签到");
            return null;
        });

        // ---- details (current and history paths answer for any order of the merchant) ----
        s.get(RS + "/order/current/info", r -> {
            State.Order o = order(st, r, r.need("orderId", "请选择工单"));
            JsonObject j = gson.toJsonTree(o).getAsJsonObject();
            for (String k : INTERNAL) j.remove(k);
            if (o.artisanId != null) j.addProperty("artisanAddress", st.artisan(o.artisanId).address);
            return j;
        });
        s.get(RS + "/order/history/detail", r -> historyDetail(st, order(st, r, r.need("orderId", "请选择工单"))));
        for (String kind : new String[]{"current", "history"}) {
            s.get(RS + "/order/" + kind + (kind.equals("current") ? "/status/contrail" : "/contrail"),
                    r -> map("orderStatusContrails", order(st, r, r.need("orderId", "请选择工单")).trail));
            s.get(RS + "/order/" + kind + "/sign/detail", r -> {
                State.Order o = order(st, r, r.need("orderId", "请选择工单"));
                if (o.sign == null) throw notFound("暂无签到信息");
                return map("orderSignDetail", o.sign);
            });
            s.get(RS + "/order/" + kind + "/envBefore/detail", r -> {
                State.Order o = order(st, r, r.need("orderId", "请选择工单"));
                if (o.envBefore == null) throw notFound("暂无施工前检查信息");
                return map("orderEnvBeforeDetail", o.envBefore);
            });
            s.get(RS + "/order/" + kind + "/envAfter/detail", r -> {
                State.Order o = order(st, r, r.need("orderId", "请选择工单"));
                if (o.envAfter == null) throw notFound("暂无施工后信息");
                return map("orderEnvAfterDetail", o.envAfter);
            });
            s.get(RS + "/order/" + kind + "/accept/detail", r -> {
                State.Order o = order(st, r, r.need("orderId", "请选择工单"));
                if (o.accept == null) throw notFound("暂无验收信息");
                return map("orderAcceptDetail", o.accept);
            });
        }
        s.get(RS + "/order/comment/detail", r -> order(st, r, r.need("orderId", "请选择工单")).comment);
        s.post(RS + "/order/comment/replay/create", r -> {
            String id = r.need("commentId", "评论不存在");
            String content = r.need("content", "请输入回复内容");
            for (State.Order o : st.orders)
                if (o.merchantId.equals(r.merchantId()) && o.comment != null && id.equals(o.comment.commentId)) {
                    State.Reply reply = new State.Reply();
                    reply.content = content;
                    State.Merchant m = r.me().merchant;
                    reply.createByName = empty(m.name) ? m.contactName : m.name;
                    reply.createTime = State.now();
                    o.comment.replies.add(reply);
                    return null;
                }
            throw notFound("评论不存在");
        });
        s.get(RS + "/artisan/address/detail", r -> {
            State.Artisan a = st.artisan(r.need("artisanId", "师傅不存在"));
            if (a == null) throw notFound("师傅不存在");
            return map("artisanAddress", a.address);
        });

        // ---- wallet ----
        s.get(RS + "/wallet/detail", r -> {
            r.permit(BALANCE);
            double recharge = 0, expense = 0;
            for (State.Transaction t : st.transactions)
                if (t.merchantId.equals(r.merchantId()) && "SUCCESS".equals(t.statusCode)) {
                    if ("RECHARGE".equals(t.typeCode)) recharge += t.incomeAmount;
                    else expense -= t.incomeAmount; // refunds
                    expense += t.expenseAmount;
                }
            return map("balance", BigDecimal.valueOf(st.balance(r.merchantId())), "totalExpenseAmount",
                    BigDecimal.valueOf(State.round(expense)), "totalRechargeAmount", BigDecimal.valueOf(State.round(recharge)));
        });
        s.post(RS + "/wallet/transaction/search", r -> {
            r.permit(BALANCE);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<State.Transaction> list = new ArrayList<>(st.transactions);
            list.sort(Comparator.comparing(t -> t.createTime));
            double balance = 0;
            for (State.Transaction t : list) {
                if (!t.merchantId.equals(r.merchantId()) || !"SUCCESS".equals(t.statusCode)) continue;
                balance = State.round(balance + t.incomeAmount - t.expenseAmount);
                rows.add(0, map("id", t.id, "createTime", t.createTime, "transactionNumber", t.transactionNumber,
                        "typeCode", t.typeCode, "typeName", t.typeName, "statusCode", t.statusCode, "statusName", t.statusName,
                        "balance", balance, "incomeAmount", t.incomeAmount, "expenseAmount", t.expenseAmount,
                        "rechargeTime", t.rechargeTime, "refundTime", t.refundTime, "receiveTime", t.receiveTime,
                        "description", t.description));
            }
            return map("recordNumber", rows.size(), "transactions", page(rows, r.num("pageNumber", 1), r.num("pageSize", 10)));
        });
        // Billing stand-in: records an unpaid recharge and leaves the balance; only a test (in state) can mark it paid.
        s.post(RS + "/epayment/prepay", r -> {
            r.permit(BALANCE);
            double amount;
            try {
                amount = new BigDecimal(r.need("amount", "请输入充值金额").trim()).doubleValue();
            } catch (NumberFormatException e) {
                throw fail("请输入正确的充值金额");
            }
            if (amount <= 0 || amount > 100000) throw fail("请输入正确的充值金额");
            State.Transaction t = addTransaction(st, r.merchantId(), "RECHARGE", State.round(amount), 0, "钱包充值", null, "WAITING_PAY");
            return map("paymentInfo", "prepayNo=" + t.transactionNumber + "&amount=" + money(t.incomeAmount) + "&status=WAITING_PAY");
        });
    }

    // ---- order helpers ----
    static State.Order order(State st, BackendServer.Req r, String id) {
        State.Order o = st.order(id);
        if (o == null || !o.merchantId.equals(r.merchantId())) throw notFound("工单不存在");
        return o;
    }

    static boolean history(State st, State.Order o) { return st.status(o.statusCode).history; }

    /** Newest first. */
    static List<State.Order> sorted(State st) {
        List<State.Order> list = new ArrayList<>(st.orders);
        list.sort(Comparator.comparing((State.Order o) -> o.createTime).thenComparing(o -> Integer.parseInt(o.orderId)).reversed());
        return list;
    }

    static boolean hasRow(State.Order o, Integer id) {
        for (State.OrderProduct p : o.products) if (id.equals(p.id)) return true;
        return false;
    }

    static void setStatus(State st, State.Order o, String code, String content) {
        State.Status s = st.status(code);
        o.statusCode = code;
        o.statusName = s.name;
        o.trail.add(new State.Trail(code, s.name, State.now(), content != null ? content : text(st, o, s.content)));
    }

    static String text(State st, State.Order o, String content) {
        State.Artisan a = o.artisanId == null ? null : st.artisan(o.artisanId);
        return content.replace("{artisan}", a == null ? "师傅" : a.name).replace("{delivery}", String.valueOf(o.deliveryInfo));
    }

    private static Map<String, Object> listPage(State st, BackendServer.Req r, List<State.Order> all) {
        List<Object> rows = new ArrayList<>();
        for (State.Order o : page(all, r.num("pageNumber", 1), r.num("pageSize", 10))) {
            List<Object> products = new ArrayList<>();
            for (State.OrderProduct p : o.products)
                products.add(map("id", p.id, "productId", p.productId, "name", p.name, "mainPicUrl", p.mainPicUrl, "number", p.number,
                        "servingTypeId", p.productServing.productCategoryServingId, "servingTypeName", p.productServing.productCategoryServingName,
                        "productCategoryServingId", p.productServing.productCategoryServingId));
            rows.add(map("orderId", o.orderId, "orderNumber", o.orderNumber, "customerName", o.customerName,
                    "customerAddress", o.completeAddress, "mobile", o.customerPhoneNumber, "statusCode", o.statusCode,
                    "statusName", o.statusName, "confirmTime", o.finalAgreeDate == null ? null : o.finalAgreeDate + " " + o.finalAgreeTimeSolt,
                    "expectDate", o.userExpectDate, "expectTime", o.userExpectTimeSolt, "agentCharge", o.agentCharge,
                    "takingProduct", o.takingProduct, "artisanId", o.artisanId, "products", products, "merchantNoteTypes", o.merchantNoteTypes));
        }
        return map("recordNumber", all.size(), "orders", rows);
    }

    private static Map<String, Object> historyDetail(State st, State.Order o) {
        List<Object> products = new ArrayList<>();
        for (State.OrderProduct p : o.products) {
            List<Object> specs = new ArrayList<>(), envs = new ArrayList<>();
            for (State.OrderSpec sp : p.productSpecifications) specs.add(map("name", sp.specificationName, "attributeName", sp.specificationAttributeName));
            for (State.ServingEnv e : p.productServingEnvs) {
                List<Object> items = new ArrayList<>();
                for (State.EnvChoice c : e.servingEnvTypeItems)
                    items.add(map("servingEnvItemId", c.servingEnvTypeItemId, "servingEnvItemName", c.servingEnvTypeItemName,
                            "servingEnvItemInputContent", c.servingEnvTypeItemInputContent));
                envs.add(map("id", e.id, "servingEnvId", e.servingEnvTypeId, "servingEnvName", e.servingEnvTypeName,
                        "servingEnvItemModeCode", e.servingEnvTypeItemModeCode, "servingEnvItems", items));
            }
            State.ProductServing v = p.productServing;
            products.add(map("id", p.id, "productId", p.productId, "name", p.name, "mainPicUrl", p.mainPicUrl,
                    "servingTypeName", v.productCategoryServingName, "specifications", specs, "envs", envs,
                    "servingEnvPic1", v.servingEnvPicUrl1, "servingEnvPic2", v.servingEnvPicUrl2, "servingEnvPic3", v.servingEnvPicUrl3,
                    "note", v.note, "number", p.number, "prepayAmount", money(st.serving(v.productCategoryServingId).price * p.number)));
        }
        return map("orderId", o.orderId, "orderNumber", o.orderNumber, "statusName", o.statusName,
                "address", map("name", o.customerName, "mobile", o.customerPhoneNumber, "detailAddress", o.completeAddress),
                "createTime", o.createTime, "note", o.note, "deliveryInfo", o.deliveryInfo, "expectDate", o.userExpectDate,
                "expectTime", o.userExpectTimeSolt, "agreeDate", o.finalAgreeDate, "agreeTime", o.finalAgreeTimeSolt,
                "channel", o.channel, "channelOrderNumber", o.channelOrderNumber, "customerChannelAccount", o.customerChannelAccount,
                "products", products, "takingProduct", o.takingProduct, "merchantServicePaymentAmount", o.merchantServicePaymentAmount,
                "merchantDistancePaymentAmount", o.merchantDistancePaymentAmount, "agentChargeAmount", o.agentChargeAmount,
                "merchantDiscountAmount", o.merchantDiscountAmount, "merchantRedPacketPaymentAmount", o.merchantRedPacketPaymentAmount,
                "merchantAdditionPaymentAmount", o.merchantAdditionPaymentAmount, "merchantAdditionPaymentAmountNote", o.merchantAdditionPaymentAmountNote,
                "merchantAgentChargePaymentAmount", o.merchantAgentChargePaymentAmount, "merchantTotalPaymentAmount", o.merchantTotalPaymentAmount,
                "customerPayment", o.customerPayment, "merchantNoteTypes", o.merchantNoteTypes,
                "artisanAddress", o.artisanId == null ? null : st.artisan(o.artisanId).address);
    }

    /** Takes the fields the app sends (AddOrderViewModel / CreateOrderRequest / ModifyOrderRequest), checks and fills them. */
    private static void copyInput(State st, BackendServer.Req r, State.Order o) {
        State.Order in = r.as(State.Order.class);
        JsonElement products = r.body.get("orderProducts");
        List<State.OrderProduct> list = products == null || !products.isJsonArray() ? new ArrayList<>()
                : gson.fromJson(products, new TypeToken<List<State.OrderProduct>>() {}.getType());
        if (list.isEmpty()) throw fail("请添加商品");
        if (empty(in.customerName)) throw fail("请输入客户姓名");
        if (empty(in.customerPhoneNumber) || !Accounts.MOBILE.matcher(in.customerPhoneNumber.trim()).matches()) throw fail("客户手机号格式错误");
        if (in.userExpectTimeSoltId == null || in.userExpectTimeSoltId <= 0) throw fail("请选择期望上门时间");
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(in.userExpectDate));
        } catch (Exception e) {
            throw fail("请选择期望上门日期");
        }
        if (date.isBefore(LocalDate.now(State.ZONE)) && !date.toString().equals(o.userExpectDate)) throw fail("期望上门日期不能早于今天");
        if (empty(in.cityId)) throw fail("请选择省市区");
        if (empty(in.address)) throw fail("请选择服务地址");
        if (empty(in.houseNumber)) throw fail("请输入门牌号");
        if (in.customerAddressLatitude == 0 || in.customerAddressLongitude == 0) throw fail("请在地图上选择服务地址");
        o.customerName = in.customerName.trim();
        o.customerPhoneNumber = in.customerPhoneNumber.trim();
        o.userExpectDate = date.toString();
        o.userExpectTimeSoltId = in.userExpectTimeSoltId;
        o.provinceId = in.provinceId;
        o.cityId = in.cityId;
        o.districtId = in.districtId;
        o.address = in.address;
        o.houseNumber = in.houseNumber;
        o.customerAddressLatitude = in.customerAddressLatitude;
        o.customerAddressLongitude = in.customerAddressLongitude;
        o.note = in.note;
        o.channel = in.channel;
        o.channelOrderNumber = in.channelOrderNumber;
        o.customerChannelAccount = in.customerChannelAccount;
        if (in.customerId != null) o.customerId = in.customerId;
        o.customerPrepayAmount = in.customerPrepayAmount;
        o.products = list;
        fill(st, o);
    }

    /** Fills names from the catalog and resource lists, gives new rows ids, checks every reference. */
    static void fill(State st, State.Order o) {
        State.Province pv = null;
        State.City city = null;
        for (State.Province p : st.provinces)
            for (State.City c : p.cities) if (c.value.equals(o.cityId)) { pv = p; city = c; }
        if (city == null || (!empty(o.provinceId) && !pv.value.equals(o.provinceId))) throw fail("请选择省市区");
        o.provinceId = pv.value;
        o.provinceName = pv.label;
        o.cityName = city.label;
        o.districtName = null;
        if (!empty(o.districtId)) {
            for (State.District d : city.districts) if (d.value.equals(o.districtId)) o.districtName = d.label;
            if (o.districtName == null) throw fail("请选择省市区");
        }
        // The map's address text usually starts with the district already.
        o.completeAddress = pv.label + (city.label.equals(pv.label) ? "" : city.label)
                + (o.districtName == null || o.address.contains(o.districtName) ? "" : o.districtName) + o.address + o.houseNumber;
        o.userExpectTimeSolt = slot(st, o.userExpectTimeSoltId);
        if (o.finalAgreeTimeSoltId != null) o.finalAgreeTimeSolt = slot(st, o.finalAgreeTimeSoltId);
        o.remote = remoteReason(st, o.cityId, o.districtId, o.customerAddressLatitude, o.customerAddressLongitude) != null;
        for (State.OrderProduct p : o.products) {
            State.Product prod = null;
            for (State.Product x : st.products) if (x.id.equals(p.productId) && x.merchantId.equals(o.merchantId)) prod = x;
            if (prod == null) throw fail("商品不存在");
            if (p.id == null) p.id = st.nextId++;
            if (p.number == null) p.number = 1;
            if (p.number < 1 || p.number > 999) throw fail("商品数量不正确");
            State.SecondCategory sc = st.secondCategory(prod.secondCategoryId);
            p.name = Products.displayName(prod);
            p.mainPicUrl = prod.mainPicUrl;
            p.secondCategoryId = sc.id;
            p.secondCategoryName = sc.name;
            State.ProductServing v = p.productServing;
            if (v == null || v.productCategoryServingId == null) throw fail("请选择服务类型");
            if (!prod.categoryServingIds.contains(v.productCategoryServingId)) throw fail("服务类型不正确");
            State.Serving serving = st.serving(v.productCategoryServingId);
            if (v.id == null) v.id = st.nextId++;
            v.productCategoryServingName = serving.name;
            if (p.productSpecifications == null) p.productSpecifications = new ArrayList<>();
            for (State.Spec spec : sc.specifications) {
                State.OrderSpec chosen = null;
                for (State.OrderSpec os : p.productSpecifications) if (spec.id == (os.specificationId == null ? -1 : os.specificationId)) chosen = os;
                if (chosen == null) throw fail("请选择" + spec.name);
                chosen.specificationName = spec.name;
                chosen.specificationAttributeName = null;
                for (State.Attr a : spec.attributes) if (chosen.specificationAttributeId != null && a.id == chosen.specificationAttributeId) chosen.specificationAttributeName = a.name;
                if (chosen.specificationAttributeName == null) throw fail("请选择" + spec.name);
                if (chosen.id == null) chosen.id = st.nextId++;
            }
            if (p.productSpecifications.size() != sc.specifications.size()) throw fail("商品规格不正确");
            if (p.productServingEnvs == null) p.productServingEnvs = new ArrayList<>();
            for (State.ServingEnv e : p.productServingEnvs) {
                State.EnvType type = st.envType(String.valueOf(e.servingEnvTypeId));
                if (type == null || !serving.envTypeIds.contains(type.envTypeId)) throw fail("服务环境不正确");
                if (e.id == null) e.id = st.nextId++;
                e.servingEnvTypeName = type.envTypeName;
                e.servingEnvTypeItemModeCode = type.envTypeMode;
                if (e.servingEnvTypeItems == null) e.servingEnvTypeItems = new ArrayList<>();
                if ("SINGLE".equals(type.envTypeMode) && e.servingEnvTypeItems.size() > 1) throw fail(type.envTypeName + "只能选择一项");
                for (State.EnvChoice c : e.servingEnvTypeItems) {
                    c.servingEnvTypeItemName = null;
                    for (State.EnvItem i : type.items) if (i.id.equals(c.servingEnvTypeItemId)) c.servingEnvTypeItemName = i.name;
                    if (c.servingEnvTypeItemName == null) throw fail("服务环境不正确");
                }
            }
        }
    }

    static String slot(State st, Integer id) {
        for (State.Res s : st.timeSlots) if (s.value.equals(String.valueOf(id))) return s.label;
        throw fail("请选择期望上门时间");
    }

    /** Null when an artisan is near; else why a distance surcharge applies. */
    static String remoteReason(State st, String cityId, String districtId, double lat, double lng) {
        for (State.Province p : st.provinces)
            for (State.City c : p.cities) {
                if (!c.value.equals(cityId)) continue;
                for (State.District d : c.districts) if (d.value.equals(districtId) && d.remote) return d.label + "暂无驻点师傅";
                if (lat == 0 && lng == 0) return null;
                double km = distanceKm(c.latitude, c.longitude, lat, lng);
                return km > c.radiusKm ? "服务地址距" + c.label + "城区约" + Math.round(km) + "公里" : null;
            }
        throw fail("请选择城市");
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** {serving fees, distance fee, discount} of the order's products. */
    static double[] price(State st, State.Order o) {
        double serving = 0;
        int items = 0;
        for (State.OrderProduct p : o.products) {
            serving += st.serving(p.productServing.productCategoryServingId).price * p.number;
            items += p.number;
        }
        double distance = o.remote ? st.pricing.remoteSurcharge : 0;
        double discount = items >= st.pricing.discountMinItems ? st.pricing.discountAmount : 0;
        return new double[]{State.round(serving), distance, Math.min(discount, serving)};
    }

    /** The merchant's amounts at publish. */
    static void settle(State st, State.Order o, boolean agent, double agentAmount) {
        double[] p = price(st, o);
        double fee = agent ? State.round(agentAmount * st.pricing.agentChargePercent / 100) : 0;
        o.agentCharge = agent;
        o.agentChargeAmount = agentAmount;
        o.merchantServicePaymentAmount = BigDecimal.valueOf(p[0]);
        o.merchantDistancePaymentAmount = p[1] == 0 ? null : BigDecimal.valueOf(p[1]);
        o.merchantDiscountAmount = p[2] == 0 ? null : BigDecimal.valueOf(p[2]);
        o.merchantAgentChargePaymentAmount = fee == 0 ? null : BigDecimal.valueOf(fee);
        double add = o.merchantAdditionPaymentAmount == null ? 0 : o.merchantAdditionPaymentAmount.doubleValue();
        double red = o.merchantRedPacketPaymentAmount == null ? 0 : o.merchantRedPacketPaymentAmount.doubleValue();
        o.merchantTotalPaymentAmount = BigDecimal.valueOf(State.round(p[0] + p[1] - p[2] + fee + add - red));
    }

    static State.Transaction addTransaction(State st, String merchantId, String type, double income, double expense,
                                            String description, String orderId, String status) {
        State.Transaction t = new State.Transaction();
        t.id = st.newId();
        t.merchantId = merchantId;
        t.createTime = State.now();
        t.typeCode = type;
        t.incomeAmount = income;
        t.expenseAmount = expense;
        t.description = description;
        t.orderId = orderId;
        t.statusCode = status;
        prepareTransaction(st, t);
        st.transactions.add(t);
        return t;
    }

    private static void prepareTransaction(State st, State.Transaction t) {
        if (t.statusCode == null) t.statusCode = "SUCCESS";
        t.statusName = "SUCCESS".equals(t.statusCode) ? "成功" : "待支付";
        t.typeName = st.transactionTypes.getOrDefault(t.typeCode, t.typeCode);
        if (t.transactionNumber == null) t.transactionNumber = "TN" + t.createTime.replaceAll("\\D", "") + t.id;
        if ("SUCCESS".equals(t.statusCode) && "RECHARGE".equals(t.typeCode) && t.rechargeTime == null) t.rechargeTime = t.createTime;
        if ("ORDER_REFUND".equals(t.typeCode) && t.refundTime == null) t.refundTime = t.createTime;
    }

    static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    // ---- seed ----
    /** Completes the seeded orders and transactions: names, trail along the lifecycle, agreed time, amounts, step details. */
    static void prepareSeed(State st) {
        for (State.Transaction t : st.transactions) prepareTransaction(st, t);
        for (State.Order o : st.orders) {
            fill(st, o);
            if (o.orderNumber == null) o.orderNumber = "SO" + o.createTime.substring(0, 10).replace("-", "") + o.orderId;
            if (o.trail.isEmpty()) {
                List<String> codes = o.trailCodes;
                if (codes == null) {
                    codes = new ArrayList<>();
                    for (State.Status s : st.statuses) {
                        if ((s.history && !s.code.equals(o.statusCode)) || (s.code.equals("WAITING_DELIVERY") && !o.takingProduct)) continue;
                        codes.add(s.code);
                        if (s.code.equals(o.statusCode)) break;
                    }
                }
                // Office steps follow the creation by a couple of hours; on-site steps happen on the
                // expected day from the slot's start; completion three days later; never after now.
                LocalDateTime t = LocalDateTime.parse(o.createTime, State.TIME), now = LocalDateTime.now(State.ZONE);
                LocalDateTime onSite = LocalDate.parse(o.userExpectDate).atTime(Integer.parseInt(o.userExpectTimeSolt.substring(0, 2)), 10);
                int site = st.statuses.indexOf(st.status("WAITING_ENV_CHECK"));
                for (String c : codes) {
                    State.Status s = st.status(c);
                    int i = st.statuses.indexOf(s);
                    if (c.equals("COMPLETED")) t = max(t, onSite.plusDays(3));
                    else if (i >= site && !s.history) t = max(t, onSite.plusMinutes(40L * (i - site)));
                    o.trail.add(new State.Trail(c, s.name, (t.isAfter(now) ? now : t).format(State.TIME), text(st, o, s.content)));
                    t = t.plusMinutes(i >= site ? 30 + 5 * o.trail.size() : 95 + 17 * o.trail.size());
                }
            }
            State.Trail last = o.trail.get(o.trail.size() - 1);
            o.statusCode = last.statusCode;
            o.statusName = st.status(o.statusCode).name;
            List<String> reached = new ArrayList<>();
            for (State.Trail t : o.trail) reached.add(t.statusCode);
            if (o.finalAgreeDate == null && !o.statusCode.equals("CANCELED")
                    && st.statuses.indexOf(st.status(o.statusCode)) > st.statuses.indexOf(st.status("WAITING_CONTACT_CUSTOMER"))) {
                o.finalAgreeDate = o.userExpectDate;
                o.finalAgreeTimeSoltId = o.userExpectTimeSoltId;
                o.finalAgreeTimeSolt = o.userExpectTimeSolt;
            }
            if (reached.contains("WAITING_GRAB") && o.merchantTotalPaymentAmount == null) settle(st, o, o.agentCharge, o.agentChargeAmount);
            if (reached.contains("WAITING_ENV_CHECK") && o.sign == null) o.sign = copy(st.stepDetails.sign, State.SignDetail.class);
            if (reached.contains("WAITING_CONSTRUCT") && o.envBefore == null) o.envBefore = copy(st.stepDetails.envBefore, State.EnvBeforeDetail.class);
            if (reached.contains("WAITING_CUSTOMER_ACCEPT") && o.envAfter == null) o.envAfter = copy(st.stepDetails.envAfter, State.EnvAfterDetail.class);
            if (reached.contains("SERVING_QUALITY_ASSURANCE") && o.accept == null) o.accept = copy(st.stepDetails.accept, State.AcceptDetail.class);
        }
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) { return a.isAfter(b) ? a : b; }

    private static <T> T copy(T t, Class<T> c) { return gson.fromJson(gson.toJson(t), c); }
}
