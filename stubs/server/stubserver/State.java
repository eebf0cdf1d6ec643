// Part of the back-end replacement for the tests and the start (see BackendServer): the in-memory
// state, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The test back end's whole memory: seeded from /stubserver/seed.json, changed only by the calls
 * (and by tests, which may read or set any field). Field names of the entity classes are the JSON
 * field names the app reads, so most records go out as they are.
 */
public class State {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public List<Account> accounts = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Dealer> dealers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Transaction> transactions = new ArrayList<>();
    public List<Artisan> artisans = new ArrayList<>();
    public List<FirstCategory> categories = new ArrayList<>();
    public List<EnvType> envTypes = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public List<Res> timeSlots = new ArrayList<>();
    public List<Res> deliveryCompanies = new ArrayList<>();
    public List<OrderCategory> orderCategories = new ArrayList<>();
    /** Order statuses in lifecycle order; history ones leave the current list. */
    public List<Status> statuses = new ArrayList<>();
    public Map<String, String> transactionTypes = new LinkedHashMap<>();
    public StepDetails stepDetails = new StepDetails();
    public List<String> commentRates = new ArrayList<>();
    public AppVersion appVersion = new AppVersion();
    public String servicePhoneNumber;
    public Pricing pricing = new Pricing();
    public String bucket = "scrat-files";
    /** Every validation code made, oldest first (the SMS outbox). */
    public List<Sms> sms = new ArrayList<>();
    public int nextId = 50000;
    /** Object storage: "bucket/key" -> bytes. */
    public transient Map<String, Blob> objects = new ConcurrentHashMap<>();
    /** Upload credentials handed out: security token -> access key id. */
    public transient Map<String, String> stsTokens = new ConcurrentHashMap<>();

    // ---- entities ----
    public static class Account {
        public String id, loginName, mobile, password, fullName, email, note;
        public boolean informationCompleted, newcomer;
        public List<String> permissions = new ArrayList<>();
        public Merchant merchant;
    }

    public static class Merchant {
        public String id, name, logoUrl, contactName, contactPhoneNumber;
    }

    public static class Product {
        public String id, merchantId, name, brandName, articleNumber, modelNumber, note, installCaution, mainPicUrl;
        public String video, instructionsPdfUrl, instructionsPdfName, createTime;
        public int qualityAssuranceMonths, secondCategoryId;
        public List<String> categoryServingIds = new ArrayList<>();
        public Map<String, String> pics = new LinkedHashMap<>();
        public Map<String, String> instructionPics = new LinkedHashMap<>();
        public List<Material> productMaterials = new ArrayList<>();
        public List<Part> productParts = new ArrayList<>();
        public boolean deleted;
    }

    public static class Material { public Integer id; public String materialTypeCode, name, url, fileName; }

    public static class Part { public Integer id; public String name; public Integer qualityAssuranceMonths; }

    public static class Dealer { public String id, merchantId, fullName, mobile, note; }

    public static class Artisan { public String id, name, mobile, address; }

    public static class Transaction {
        public String id, merchantId, orderId, createTime, transactionNumber, typeCode, typeName, statusCode, statusName;
        public double incomeAmount, expenseAmount;
        public String rechargeTime, refundTime, receiveTime, description;
    }

    public static class Order {
        public String orderId, orderNumber, merchantId, statusCode, statusName, createTime;
        public String address, houseNumber, completeAddress, userExpectDate, userExpectTimeSolt, finalAgreeDate, finalAgreeTimeSolt;
        public Integer userExpectTimeSoltId, finalAgreeTimeSoltId, customerId;
        public String customerName, customerPhoneNumber, provinceId, provinceName, cityId, cityName, districtId, districtName;
        public double customerAddressLatitude, customerAddressLongitude, customerPrepayAmount;
        public String note, channel, channelOrderNumber, customerChannelAccount;
        public List<OrderProduct> products = new ArrayList<>();
        public boolean takingProduct, agentCharge, customerPayment;
        public double agentChargeAmount;
        public BigDecimal merchantServicePaymentAmount, merchantDistancePaymentAmount, merchantDiscountAmount,
                merchantRedPacketPaymentAmount, merchantAdditionPaymentAmount, merchantAgentChargePaymentAmount,
                merchantTotalPaymentAmount;
        public String merchantAdditionPaymentAmountNote;
        public List<NoteType> merchantNoteTypes = new ArrayList<>();
        public String artisanId, deliveryInfo, deliveryCompanyId, deliveryCompanyName, deliveryOrderNumber, deliveryReceiptUrl;
        /** Set when the remote check flagged the address (a distance surcharge applies). */
        public boolean remote;
        /** Amount taken from the wallet at publish (refunded on cancel). */
        public double charged;
        public List<Trail> trail = new ArrayList<>();
        /** Seed only: the status codes the trail went through (default: the lifecycle up to statusCode). */
        public List<String> trailCodes;
        public SignDetail sign;
        public EnvBeforeDetail envBefore;
        public EnvAfterDetail envAfter;
        public AcceptDetail accept;
        public Comment comment;
    }

    public static class OrderProduct {
        public Integer id;
        public String productId, name, mainPicUrl;
        public Integer number, secondCategoryId;
        public String secondCategoryName;
        public ProductServing productServing;
        public List<OrderSpec> productSpecifications = new ArrayList<>();
        public List<ServingEnv> productServingEnvs = new ArrayList<>();
    }

    public static class ProductServing {
        public Integer id;
        public String note, productCategoryServingId, productCategoryServingName, servingEnvPicUrl1, servingEnvPicUrl2, servingEnvPicUrl3;
    }

    public static class OrderSpec {
        public Integer id, specificationId, specificationAttributeId;
        public String specificationName, specificationAttributeName;
    }

    public static class ServingEnv {
        public Integer id;
        public String servingEnvTypeId, servingEnvTypeName, servingEnvTypeItemModeCode;
        public List<EnvChoice> servingEnvTypeItems = new ArrayList<>();
    }

    public static class EnvChoice { public String servingEnvTypeItemId, servingEnvTypeItemName, servingEnvTypeItemInputContent; }

    public static class NoteType { public String code, description; }

    public static class Trail {
        public String statusCode, statusName, createTime, content;
        Trail(String c, String n, String t, String content) { statusCode = c; statusName = n; createTime = t; this.content = content; }
    }

    public static class SignDetail { public String artisanSignPicUrl; public BigDecimal distance; }

    public static class SerialNumber { public String serialNumber, serialNumberPictureUrl; }

    public static class EnvBeforeDetail {
        public List<String> envBeforeContent = new ArrayList<>();
        public String envBeforeNote, envBeforePicUrl1, envBeforePicUrl2, envBeforePicUrl3;
        public List<SerialNumber> serialNumbers = new ArrayList<>();
    }

    public static class EnvAfterDetail {
        public List<String> envAfterContent = new ArrayList<>();
        public String envAfterNote, envAfterPicUrl1, envAfterPicUrl2, envAfterPicUrl3;
    }

    public static class AcceptDetail {
        public List<String> acceptContent = new ArrayList<>();
        public String acceptNote, acceptPicUrl1, acceptPicUrl2, acceptPicUrl3;
    }

    public static class StepDetails {
        public SignDetail sign;
        public EnvBeforeDetail envBefore;
        public EnvAfterDetail envAfter;
        public AcceptDetail accept;
    }

    public static class Comment {
        public String commentId, rateCode, content, createTime, createByName, commentPicUrl1, commentPicUrl2, commentPicUrl3;
        public List<Reply> replies = new ArrayList<>();
    }

    public static class Reply { public String content, createByName, createTime; }

    // ---- catalog and resource lists ----
    public static class FirstCategory { public int id; public String name; public List<SecondCategory> children = new ArrayList<>(); }

    public static class SecondCategory {
        public int id;
        public String name;
        public List<Spec> specifications = new ArrayList<>();
        public List<Serving> servings = new ArrayList<>();
    }

    public static class Serving { public String id, name; public double price; public List<String> envTypeIds = new ArrayList<>(); }

    public static class EnvType { public String envTypeId, envTypeName, envTypeMode; public List<EnvItem> items = new ArrayList<>(); }

    public static class EnvItem { public String id, name; public boolean checked; }

    public static class Spec { public int id; public String name; public List<Attr> attributes = new ArrayList<>(); }

    public static class Attr { public int id; public String name; }

    public static class Province { public String label, value; public List<City> cities = new ArrayList<>(); }

    public static class City {
        public String label, value;
        public double latitude, longitude, radiusKm;
        public List<District> districts = new ArrayList<>();
    }

    public static class District { public String label, value; public boolean remote; }

    public static class Res {
        public String label, value;
        Res(String label, String value) { this.label = label; this.value = value; }
    }

    public static class OrderCategory { public String label, value; public List<String> statusCodes = new ArrayList<>(); }

    public static class Status { public String code, name, content; public boolean history; }

    public static class AppVersion {
        public String appName, versionName, updateMessage, downloadUrl;
        public int versionCode;
        public boolean forcedUpdate, suspendedUpdate;
    }

    public static class Pricing { public int discountMinItems; public double discountAmount, remoteSurcharge, agentChargePercent; }

    public static class Sms {
        public String mobile, purpose, code;
        public long time;
        public boolean used;
    }

    public static class Blob {
        public final String contentType;
        public final byte[] bytes;
        public Blob(String contentType, byte[] bytes) { this.contentType = contentType; this.bytes = bytes; }
    }

    // ---- loading ----
    /** Reads the seed: "{D+n}" becomes a date n days from today, "@/" the server's own url. */
    static State load(String url) {
        String text;
        try (InputStream in = State.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("class path resource /stubserver/seed.json not found");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            text = out.toString(StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Matcher d = Pattern.compile("\\{D([+-]\\d+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (d.find()) d.appendReplacement(sb, LocalDate.now(ZONE).plusDays(Integer.parseInt(d.group(1))).toString());
        d.appendTail(sb);
        text = sb.toString();
        State st = new Gson().fromJson(text.replace("\"@/", "\"" + url + "/"), State.class);
        Matcher f = Pattern.compile("\"@/([^\"?]+)\"").matcher(text);
        while (f.find()) st.objects.computeIfAbsent(f.group(1), Storage::generate);
        Orders.prepareSeed(st);
        return st;
    }

    // ---- helpers ----
    static String now() { return LocalDateTime.now(ZONE).format(TIME); }

    String newId() { return String.valueOf(nextId++); }

    public Account account(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    /** The account whose mobile or login name is the given text. */
    public Account accountByLogin(String name) {
        for (Account a : accounts) if (name != null && (name.equals(a.mobile) || name.equals(a.loginName))) return a;
        return null;
    }

    public Account accountByMobile(String mobile) {
        for (Account a : accounts) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.orderId.equals(id)) return o;
        return null;
    }

    public Status status(String code) {
        for (Status s : statuses) if (s.code.equals(code)) return s;
        return null;
    }

    public Artisan artisan(String id) {
        for (Artisan a : artisans) if (a.id.equals(id)) return a;
        return null;
    }

    public EnvType envType(String id) {
        for (EnvType e : envTypes) if (e.envTypeId.equals(id)) return e;
        return null;
    }

    public SecondCategory secondCategory(int id) {
        for (FirstCategory f : categories) for (SecondCategory s : f.children) if (s.id == id) return s;
        return null;
    }

    public FirstCategory firstOf(int secondId) {
        for (FirstCategory f : categories) for (SecondCategory s : f.children) if (s.id == secondId) return f;
        return null;
    }

    public Serving serving(String id) {
        for (FirstCategory f : categories) for (SecondCategory s : f.children) for (Serving v : s.servings) if (v.id.equals(id)) return v;
        return null;
    }

    /** The wallet balance: successful incomes minus successful expenses. */
    public double balance(String merchantId) {
        double b = 0;
        for (Transaction t : transactions)
            if (t.merchantId.equals(merchantId) && "SUCCESS".equals(t.statusCode)) b += t.incomeAmount - t.expenseAmount;
        return round(b);
    }

    static double round(double v) { return BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue(); }
}
