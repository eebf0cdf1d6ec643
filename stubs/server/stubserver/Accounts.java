// Part of the back-end replacement for the tests and the start (see BackendServer): accounts,
// sessions' logins, validation codes, passwords, mobiles, profiles and the update record.
package stubserver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static stubserver.BackendServer.empty;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.map;

/** Login, logout, registration, validation codes, password and mobile changes, account and merchant profile, update check. */
class Accounts {
    static final String RS = "/services/scrat/rs";
    static final Pattern MOBILE = Pattern.compile("^1[3-8]\\d{9}$");
    static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-zA-Z].*)([a-zA-Z0-9]{6,16})$");
    static final Pattern LOGIN_NAME = Pattern.compile("^(?=.*[a-zA-Z\u4E00-\u9FA5].*)([a-zA-Z\u4E00-\u9FA50-9]{1,20})$");
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** What a newly registered merchant may do: everything the app knows. */
    static final List<String> ALL_PERMISSIONS = Arrays.asList("company.info.read", "product.management.read",
            "product.management.write", "account.balance.read", "dealer.management.read", "order.price.read");

    static void register(BackendServer s) {
        State st = s.state;

        // ---- CAS ----
        s.openPost("/v1/login/scrat", r -> {
            String username = r.need("username", "请输入账号");
            String password = r.need("password", "请输入密码");
            if (!"SCRAT".equals(r.str("accountType")) || !"APP_MERCHANT".equals(r.str("consoleType")))
                throw fail("不支持的登录方式");
            State.Account a = st.accountByLogin(username);
            if (a == null || !a.password.equals(password)) throw fail("账号或密码错误");
            if (r.session != null) s.sessions.remove(r.session.token);
            r.session = null;
            r.session().accountId = a.id;
            return map("account", map("id", a.id, "mobile", a.mobile, "permissions", a.permissions));
        });
        s.openGet("/v1/logout", r -> {
            if (r.session != null) s.sessions.remove(r.session.token);
            return null;
        });

        // ---- merchant and account profile ----
        s.get(RS + "/merchant/info", r -> map("merchant", r.me().merchant));
        s.post(RS + "/merchant/modify", r -> {
            State.Merchant m = r.me().merchant;
            if (!m.id.equals(r.str("id"))) throw BackendServer.notFound("商户不存在");
            String name = r.need("name", "请输入商户名称");
            String contactName = r.need("contactName", "请输入联系人");
            String phone = r.need("contactPhoneNumber", "请输入联系人手机号");
            if (!MOBILE.matcher(phone).matches()) throw fail("手机号格式不正确");
            m.name = name;
            m.contactName = contactName;
            m.contactPhoneNumber = phone;
            if (r.str("logoUrl") != null) m.logoUrl = r.str("logoUrl");
            return null;
        });
        s.get(RS + "/account/info", r -> {
            State.Account a = r.me();
            return map("account", map("id", a.id, "loginName", a.loginName, "mobile", a.mobile, "fullName", a.fullName,
                    "email", a.email, "note", a.note, "informationCompleted", a.informationCompleted, "newcomer", a.newcomer));
        });
        s.post(RS + "/account/modify", r -> {
            State.Account a = r.me();
            String loginName = r.str("loginName");
            if (loginName != null) {
                checkLoginName(loginName);
                State.Account other = st.accountByLogin(loginName);
                if (other != null && other != a) throw fail("用户名已被使用");
                a.loginName = loginName;
            }
            String email = r.str("email");
            if (!empty(email) && !EMAIL.matcher(email).matches()) throw fail("邮箱格式错误");
            if (email != null) a.email = email;
            if (r.str("fullName") != null) a.fullName = r.str("fullName");
            if (r.str("note") != null) a.note = r.str("note");
            a.informationCompleted = !empty(a.loginName) && !empty(a.fullName) && !empty(a.email);
            a.newcomer = false;
            return null;
        });

        // ---- registration ----
        s.openPost(RS + "/security/register/validation/code/send", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            checkMobile(mobile);
            if (st.accountByMobile(mobile) != null) throw fail("该手机号已注册");
            s.sendCode(mobile, "REGISTER", "注册");
            return null;
        });
        s.openPost(RS + "/security/register/regist", r -> {
            String loginName = r.need("loginName", "请输入用户名");
            String mobile = r.need("mobile", "请输入手机号");
            String password = r.need("password", "请输入密码");
            checkLoginName(loginName);
            checkMobile(mobile);
            checkPassword(password);
            if (st.accountByMobile(mobile) != null) throw fail("该手机号已注册");
            if (st.accountByLogin(loginName) != null) throw fail("用户名已被使用");
            s.useCode("REGISTER", mobile, r.str("validationCode"));
            State.Account a = new State.Account();
            a.id = st.newId();
            a.loginName = loginName;
            a.mobile = mobile;
            a.password = password;
            a.newcomer = true;
            a.permissions = new ArrayList<>(ALL_PERMISSIONS);
            a.merchant = new State.Merchant();
            a.merchant.id = "M" + st.newId();
            a.merchant.name = "";
            a.merchant.contactName = "";
            a.merchant.contactPhoneNumber = "";
            st.accounts.add(a);
            return null;
        });

        // ---- password change (logged in) ----
        s.post(RS + "/account/password/validation/code/send", r -> {
            s.sendCode(r.me().mobile, "PASSWORD", "修改密码");
            return null;
        });
        s.post(RS + "/account/password/modify", r -> {
            State.Account a = r.me();
            String password = r.need("password", "请输入新密码");
            checkPassword(password);
            s.useCode("PASSWORD", a.mobile, r.str("validationCode"));
            a.password = password;
            return null;
        });

        // ---- forgotten password (anonymous session) ----
        s.openGet(RS + "/security/password/mobile/exist", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            boolean existed = st.accountByMobile(mobile) != null;
            BackendServer.Session session = r.session();
            if (existed) {
                session.resetMobile = mobile;
                session.resetVerified = false;
            }
            return map("existed", existed);
        });
        s.openPost(RS + "/security/password/validation/code/send", r -> {
            String mobile = r.session().resetMobile;
            if (mobile == null) throw fail("请先输入手机号码");
            s.sendCode(mobile, "RESET", "找回密码");
            return null;
        });
        s.openGet(RS + "/security/password/mobile/validate", r -> {
            BackendServer.Session session = r.session();
            if (session.resetMobile == null) throw fail("请先输入手机号码");
            s.useCode("RESET", session.resetMobile, r.str("validationCode"));
            session.resetVerified = true;
            return null;
        });
        s.openPost(RS + "/security/password/reset", r -> {
            BackendServer.Session session = r.session();
            if (!session.resetVerified || session.resetMobile == null) throw fail("请先验证手机号码");
            String password = r.need("password", "请输入新密码");
            checkPassword(password);
            State.Account a = st.accountByMobile(session.resetMobile);
            if (a == null) throw fail("手机号码不存在");
            a.password = password;
            session.resetVerified = false;
            session.resetMobile = null;
            return null;
        });

        // ---- mobile change (logged in) ----
        s.post(RS + "/account/mobile/modification/validation/code/send", r -> {
            s.sendCode(r.me().mobile, "MOBILE_OLD", "更换手机号，验证原手机");
            return null;
        });
        s.post(RS + "/account/mobile/modification/new/validation/code/send", r -> {
            r.me();
            String mobile = r.need("mobile", "请输入新手机号");
            checkMobile(mobile);
            if (st.accountByMobile(mobile) != null) throw fail("该手机号已存在");
            r.session.pendingNewMobile = mobile;
            s.sendCode(mobile, "MOBILE_NEW", "更换手机号，验证新手机");
            return null;
        });
        s.post(RS + "/account/mobile/modify", r -> {
            State.Account a = r.me();
            String mobile = r.session.pendingNewMobile;
            if (mobile == null) throw fail("请先获取新手机号的验证码");
            if (st.accountByMobile(mobile) != null) throw fail("该手机号已存在");
            // both codes are checked before either is used up
            State.Sms oldCode = s.checkCode("MOBILE_OLD", a.mobile, r.str("oldValidationCode"));
            s.useCode("MOBILE_NEW", mobile, r.str("newValidationCode"));
            oldCode.used = true;
            a.mobile = mobile;
            r.session.pendingNewMobile = null;
            return null;
        });

        // ---- software ----
        s.openGet(RS + "/software/update", r -> {
            State.AppVersion v = st.appVersion;
            if (!v.appName.equals(r.str("appName"))) return map("versionCode", 0, "forcedUpdate", false, "suspendedUpdate", true);
            return v;
        });
        s.openGet(RS + "/software/customer/service/phone/number", r -> map("phoneNumber", st.servicePhoneNumber));
    }

    static void checkMobile(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) throw fail("手机号格式错误");
    }

    static void checkPassword(String password) {
        if (!PASSWORD.matcher(password).matches()) throw fail("密码由长度为6-16位的字母和数字组成，至少包含一个字母");
    }

    static void checkLoginName(String name) {
        int len = name.getBytes(Charset.forName("GBK")).length;
        if (!LOGIN_NAME.matcher(name).matches() || len < 4 || len > 20)
            throw fail("用户名不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字");
    }
}
