// Part of the back-end replacement for the tests and the start (see BackendServer): products, the
// category tree with servings and envs, specifications, and dealers.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.empty;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.map;
import static stubserver.BackendServer.newestFirst;
import static stubserver.BackendServer.notFound;
import static stubserver.BackendServer.page;

/** Products of the merchant, the category tree with servings, serving envs and specifications; dealers. */
class Products {
    static final String RS = "/services/scrat/rs";
    static final String WRITE = "product.management.write", DEALERS = "dealer.management.read";

    static void register(BackendServer s) {
        State st = s.state;

        // ---- products ----
        s.post(RS + "/product/search", r -> {
            List<State.Product> all = new ArrayList<>();
            for (State.Product p : newestFirst(st.products)) if (p.merchantId.equals(r.merchantId()) && !p.deleted) all.add(p);
            List<Object> rows = new ArrayList<>();
            for (State.Product p : page(all, r.num("pageNumber", 1), r.num("pageSize", 10))) {
                State.SecondCategory sc = st.secondCategory(p.secondCategoryId);
                List<String> specs = new ArrayList<>(), servings = new ArrayList<>();
                for (State.Spec sp : sc.specifications) specs.add(sp.name);
                for (String id : p.categoryServingIds) servings.add(st.serving(id).name);
                rows.add(map("id", p.id, "name", displayName(p), "productSecondCategoryId", sc.id, "secondCategoryName", sc.name,
                        "categoryName", sc.name, "mainPicUrl", p.mainPicUrl, "specifications", String.join("、", specs),
                        "serviceTypeNames", String.join("、", servings), "brandName", p.brandName,
                        "articleNumber", p.articleNumber, "modelNumber", p.modelNumber));
            }
            return map("recordNumber", all.size(), "products", rows);
        });
        // The app's getProductInfo calls /product/detail and getProductDetail calls /product/info.
        s.get(RS + "/product/detail", r -> {
            State.Product p = product(st, r, r.str("id"));
            State.SecondCategory sc = st.secondCategory(p.secondCategoryId);
            State.FirstCategory fc = st.firstOf(p.secondCategoryId);
            List<Object> servings = new ArrayList<>();
            for (String id : p.categoryServingIds) {
                State.Serving v = st.serving(id);
                servings.add(map("id", v.id, "name", v.name, "envs", envs(st, v)));
            }
            return map("id", p.id, "qualityAssuranceMonths", p.qualityAssuranceMonths, "name", displayName(p),
                    "modelNumber", p.modelNumber, "articleNumber", p.articleNumber, "brandName", p.brandName,
                    "installCaution", p.installCaution, "mainPicUrl", p.mainPicUrl, "firstCategoryId", fc.id,
                    "firstCategoryName", fc.name, "secondCategoryId", sc.id, "secondCategoryName", sc.name,
                    "categoryServings", servings, "specifications", sc.specifications, "note", p.note, "pics", p.pics,
                    "instructionPics", p.instructionPics, "productMaterials", p.productMaterials, "productParts", p.productParts);
        });
        s.get(RS + "/product/info", r -> {
            State.Product p = product(st, r, r.str("id"));
            State.SecondCategory sc = st.secondCategory(p.secondCategoryId);
            List<String> servings = new ArrayList<>();
            for (String id : p.categoryServingIds) servings.add(st.serving(id).name);
            return map("id", p.id, "name", displayName(p), "articleNumber", p.articleNumber, "installCaution", p.installCaution,
                    "mainPicUrl", p.mainPicUrl, "note", p.note, "qualityAssuranceMonths", p.qualityAssuranceMonths,
                    "productFirstCategoryName", st.firstOf(sc.id).name, "productSecondCategoryName", sc.name,
                    "productSecondCategoryId", sc.id, "categoryServingName", servings, "specifications", sc.specifications,
                    "pics", p.pics, "instructionPics", p.instructionPics, "instructionsPdfUrl", p.instructionsPdfUrl,
                    "instructionsPdfName", p.instructionsPdfName, "video", p.video, "modelNumber", p.modelNumber);
        });
        s.get(RS + "/product/specifications", r ->
                map("specifications", st.secondCategory(product(st, r, r.str("id")).secondCategoryId).specifications));
        s.post(RS + "/product/create", r -> {
            r.permit(WRITE);
            State.Product p = new State.Product();
            p.merchantId = r.merchantId();
            apply(st, r, p, true);
            p.id = st.newId();
            p.createTime = State.now();
            st.products.add(p);
            return null;
        });
        s.post(RS + "/product/modify", r -> {
            r.permit(WRITE);
            State.Product p = product(st, r, r.need("id", "请选择商品"));
            if (p.deleted) throw notFound("商品不存在");
            apply(st, r, p, false);
            return null;
        });
        s.post(RS + "/product/delete", r -> {
            r.permit(WRITE);
            State.Product p = product(st, r, r.need("id", "请选择商品"));
            if (p.deleted) throw notFound("商品不存在");
            p.deleted = true; // orders keep showing it
            return null;
        });

        // ---- category tree ----
        s.get(RS + "/product/all/categorys/servings", r -> {
            List<Object> firsts = new ArrayList<>();
            for (State.FirstCategory f : st.categories) {
                List<Object> seconds = new ArrayList<>();
                for (State.SecondCategory sc : f.children) seconds.add(map("label", sc.name, "value", String.valueOf(sc.id),
                        "productCategoryServings", servingResources(sc)));
                firsts.add(map("label", f.name, "value", String.valueOf(f.id), "productSecondCategories", seconds));
            }
            return map("productCategorysAndServings", firsts);
        });
        s.get(RS + "/product/category/serving", r -> {
            State.SecondCategory sc = st.secondCategory(r.num("productSecondCategoryId", -1));
            if (sc == null) throw notFound("商品分类不存在");
            return map("productCategoryServings", servingResources(sc));
        });
        s.get(RS + "/product/category/serving/env", r -> {
            State.Serving v = st.serving(String.valueOf(r.str("productCategoryServingId")));
            if (v == null) throw notFound("服务类型不存在");
            return map("envs", envs(st, v));
        });

        // ---- dealers ----
        s.post(RS + "/dealer/search", r -> {
            r.permit(DEALERS);
            String k = r.str("keywords");
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Dealer d : newestFirst(st.dealers))
                if (d.merchantId.equals(r.merchantId()) && (empty(k) || d.fullName.contains(k.trim()) || d.mobile.contains(k.trim())))
                    all.add(map("id", d.id, "fullName", d.fullName, "mobile", d.mobile, "note", d.note));
            return map("dealers", page(all, r.num("pageNumber", 1), r.num("pageSize", 10)));
        });
        s.post(RS + "/dealer/create", r -> {
            r.permit(DEALERS);
            State.Dealer d = new State.Dealer();
            d.merchantId = r.merchantId();
            applyDealer(st, r, d);
            d.id = st.newId();
            st.dealers.add(d);
            return null;
        });
        s.post(RS + "/dealer/modify", r -> {
            r.permit(DEALERS);
            applyDealer(st, r, dealer(st, r));
            return null;
        });
        s.post(RS + "/dealer/delete", r -> {
            r.permit(DEALERS);
            st.dealers.remove(dealer(st, r));
            return null;
        });
    }

    /** The name as lists show it: "【brand】name" (the edit form strips the part up to "】"). */
    static String displayName(State.Product p) {
        return empty(p.brandName) ? p.name : "【" + p.brandName + "】" + p.name;
    }

    /** One of the merchant's products, deleted ones included (old orders still open them). */
    static State.Product product(State st, BackendServer.Req r, String id) {
        for (State.Product p : st.products) if (p.id.equals(id) && p.merchantId.equals(r.merchantId())) return p;
        throw notFound("商品不存在");
    }

    static List<State.Res> servingResources(State.SecondCategory sc) {
        List<State.Res> list = new ArrayList<>();
        for (State.Serving v : sc.servings) list.add(new State.Res(v.name, v.id));
        return list;
    }

    static List<State.EnvType> envs(State st, State.Serving v) {
        List<State.EnvType> list = new ArrayList<>();
        for (String id : v.envTypeIds) list.add(st.envType(id));
        return list;
    }

    /** Create (all required) or modify (absent = unchanged) from AddProductVM / ModifyProductRequest. */
    private static void apply(State st, BackendServer.Req r, State.Product p, boolean create) {
        String name = create ? r.need("name", "请输入商品名称") : r.str("name");
        if (name != null) {
            if (name.startsWith("【") && name.contains("】")) name = name.substring(name.indexOf('】') + 1);
            if (name.trim().isEmpty()) throw fail("请输入商品名称");
            p.name = name.trim();
        }
        String brand = create ? r.need("brandName", "请输入品牌名称") : r.str("brandName");
        if (brand != null) p.brandName = brand.trim();
        String article = create ? r.need("articleNumber", "请输入货号") : r.str("articleNumber");
        if (article != null) {
            for (State.Product o : st.products)
                if (o != p && !o.deleted && o.merchantId.equals(p.merchantId) && article.trim().equals(o.articleNumber))
                    throw fail("货号已存在");
            p.articleNumber = article.trim();
        }
        if (r.str("qualityAssuranceMonths") != null || create) {
            int months = r.num("qualityAssuranceMonths", 0);
            if (months <= 0) throw fail("请输入质保期");
            p.qualityAssuranceMonths = months;
        }
        String second = create ? r.need("secondCategoryId", "请选择商品分类") : r.str("secondCategoryId");
        if (second != null) {
            State.SecondCategory sc = null;
            try {
                sc = st.secondCategory(Integer.parseInt(second.trim()));
            } catch (NumberFormatException ignored) {
            }
            if (sc == null) throw fail("商品分类不存在");
            p.secondCategoryId = sc.id;
        }
        if (r.body.has("categoryServingIds") || create || second != null) {
            List<String> ids = new ArrayList<>();
            if (r.body.has("categoryServingIds") && r.body.get("categoryServingIds").isJsonArray())
                r.body.getAsJsonArray("categoryServingIds").forEach(e -> ids.add(e.getAsString()));
            if (ids.isEmpty() && !r.body.has("categoryServingIds") && !create) ids.addAll(p.categoryServingIds);
            if (ids.isEmpty()) throw fail("请选择安装服务类型");
            State.SecondCategory sc = st.secondCategory(p.secondCategoryId);
            for (String id : ids) {
                boolean ok = false;
                for (State.Serving v : sc.servings) ok |= v.id.equals(id);
                if (!ok) throw fail("服务类型不属于所选分类");
            }
            p.categoryServingIds = ids;
        }
        String pic = create ? r.need("mainPicUrl", "请上传主图") : r.str("mainPicUrl");
        if (pic != null) p.mainPicUrl = pic;
        String caution = create ? r.need("installCaution", "请输入安装注意事项") : r.str("installCaution");
        if (caution != null) p.installCaution = caution;
        if (r.str("modelNumber") != null) p.modelNumber = r.str("modelNumber");
        if (r.str("note") != null) p.note = r.str("note");
    }

    private static State.Dealer dealer(State st, BackendServer.Req r) {
        String id = r.need("id", "请选择经销商");
        for (State.Dealer d : st.dealers) if (d.id.equals(id) && d.merchantId.equals(r.merchantId())) return d;
        throw notFound("经销商不存在");
    }

    private static void applyDealer(State st, BackendServer.Req r, State.Dealer d) {
        String name = r.need("fullName", "请输入经销商名称");
        String mobile = r.need("mobile", "请输入手机号");
        Accounts.checkMobile(mobile);
        for (State.Dealer o : st.dealers)
            if (o != d && o.merchantId.equals(d.merchantId) && o.mobile.equals(mobile)) throw fail("该手机号的经销商已存在");
        d.fullName = name;
        d.mobile = mobile;
        d.note = r.str("note");
    }
}
