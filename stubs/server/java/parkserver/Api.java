/*
 * The endpoints of the replacement park server: each path the app calls, answered from the Store
 * in the envelope its DataResponseBodyConverter reads (api_code 200 + api_msg; status/msg beans).
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import parkserver.ParkServer.Fail;
import parkserver.ParkServer.Raw;
import parkserver.ParkServer.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Every route of the server lives in one map from path to handler, and the constructor fills it by
 * calling each section's registration method. A handler returns a JsonObject envelope or a Raw
 * body, or it throws the Fail that fail() builds to stop with a message.
 */
class Api {
    private final Store db;
    private final ParkServer server;
    /**
     * Keys are paths as registered, such as "v1/home/banner", with no leading slash. A later on()
     * for the same path replaces the earlier handler, because this is a plain HashMap.
     */
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    Api(Store db, ParkServer server) {
        this.db = db;
        this.server = server;
        // The order of these calls only matters if two sections register the same path; then the
        // one registered later wins.
        users();
        home();
        life();
        park();
        bookings();
        recruits();
        company();
        charts();
        money();
    }

    Object handle(Req r) {
        // Lookup goes in this order: a POST with an empty path is the Qiniu form upload, then a
        // registered route, then a stored file. Null means that nothing matched.
        if (r.path.isEmpty() && r.method.equals("POST")) return qiniuUpload(r);
        Function<Req, Object> h = routes.get(r.path);
        if (h != null) return h.apply(r);
        byte[] f = db.files.get(r.path);
        // Uploaded files share the path space with routes and are looked up after them, so a file
        // whose key equals a route path is never served. A POST to a file path also finds nothing.
        if (f != null && !r.method.equals("POST")) return new Raw(f, contentType(r.path));
        return null;
    }

    private void on(String path, Function<Req, Object> h) {
        routes.put(path, h);
    }

    // ---- answer helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // The arguments alternate key and value, so o("a", 1, "b", null) gives {"a":1,"b":null}.
        // Each key must be a String, and an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        // Null becomes JsonNull, so the key is still written. A JsonElement is used as it is, and
        // any other value goes through the shared Gson tree conversion.
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : ParkServer.GSON.toJsonTree(v);
    }

    static JsonObject ok() {
        // This is the bare success envelope: api_code 200 with the success message and nothing
        // else.
        return o("api_code", 200, "api_msg", "操作成功");
    }

    /** The bean's own fields at the top level, with the envelope. */
    static JsonObject ok(JsonObject top) {
        // The copy leaves the caller's row untouched, so the envelope keys never end up in stored
        // data. An api_code or api_msg already present in top is overwritten.
        JsonObject o = top.deepCopy();
        o.addProperty("api_code", 200);
        o.addProperty("api_msg", "操作成功");
        return o;
    }

    static JsonObject data(Object d) {
        // data(5) gives {"data":5,"api_code":200,"api_msg":...}.
        return ok(o("data", d));
    }

    static Fail fail(String msg) {
        // Every validation error in this class goes through here, so the app always sees status
        // 400 with the message meant for the user.
        return new Fail(400, msg);
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** One page (page from 0) of a list. */
    static JsonArray page(Req r, List<? extends JsonElement> l) {
        // The slice comes from r.page() and r.size(): page 2 with size 10 covers indices 20 to 29.
        // A start past the end gives an empty array instead of an exception, and a short last page
        // is cut at the list size.
        int from = r.page() * r.size();
        return arr(from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + r.size())));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // A null object, a missing key and JSON null all read as "". Primitives give their text
        // (the int 3 gives "3"), and a nested object or array gives its JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        try {
            // The text is parsed as a double and then cast, so "12.0" and 12.7 both give 12. Empty
            // or non-numeric text gives 0, so a missing id reads as 0 in every comparison here.
            return (int) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        try {
            // This parses the same way as num() but keeps the fraction; empty or non-numeric text
            // gives 0.
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long now() {
        // Unix time in seconds, the unit of every stored timestamp in this class.
        return System.currentTimeMillis() / 1000;
    }

    static String need(Req r, String k) {
        String v = r.s(k);
        // A missing or blank parameter fails with its name in the message; the value is returned
        // trimmed.
        if (v == null || v.trim().isEmpty()) throw fail("缺少参数 " + k);
        return v.trim();
    }

    /** Image lists arrive joined by "||", "," or ";". */
    static JsonArray split(String s) {
        JsonArray a = new JsonArray();
        // The regex splits on "||", "," or ";" and drops blank pieces, so "a.jpg|| b.jpg,,c.jpg"
        // gives ["a.jpg","b.jpg","c.jpg"]. A null string gives an empty array.
        if (s != null) for (String x : s.split("\\|\\||,|;")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    static List<JsonObject> newestFirst(List<JsonObject> l, String key) {
        // The list is sorted in place, largest numeric value of key first, and returned for
        // chaining. Rows whose key is missing or not a number count as 0 and go to the end.
        l.sort(Comparator.comparingDouble((JsonObject x) -> dbl(x, key)).reversed());
        return l;
    }

    /** Dates are the park's local time (China Standard Time). */
    static SimpleDateFormat sdf(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Every format and parse goes through this zone, so stored seconds turn into the same
        // wall-clock text whatever the server's default zone is.
        f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    static String fmt(String pattern, long seconds) {
        // Stored values are seconds, and Date wants milliseconds.
        return sdf(pattern).format(new java.util.Date(seconds * 1000));
    }

    /** Fields the request carries copied onto the row. */
    static void put(JsonObject row, Req r, String... keys) {
        // Only keys the request carries are copied, and always as strings. Absent keys keep their
        // old value, which is what lets the edit endpoints send only part of a form.
        for (String k : keys) if (r.has(k)) row.addProperty(k, r.s(k));
    }

    private void checkCode(String mobile, String code) {
        // The code must equal what db.lastCode gives for that mobile. A null code always fails.
        if (code == null || !code.equals(db.lastCode(mobile))) throw fail("验证码错误");
    }

    private JsonObject byMobile(String mobile) {
        return db.find("users", "mobile", mobile);
    }

    // ---- views ----

    JsonObject small(JsonObject u) {
        // The short user shape that posts, comments and notices embed. A null user gives null, so
        // a user that no longer exists shows as JSON null.
        if (u == null) return null;
        return o("user_id", num(u, "user_id"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"),
                "name", str(u, "name"), "username", str(u, "username"));
    }

    JsonObject parkLoc(JsonObject p) {
        // id and park_id both carry the park's id.
        return p == null ? null : o("id", num(p, "id"), "park_id", num(p, "id"), "name", str(p, "name"), "initial", str(p, "initial"));
    }

    JsonObject companyLoc(JsonObject c) {
        // Companies are rows of users, so their id is user_id, and company_id repeats it as a
        // string.
        return c == null ? null : o("id", num(c, "user_id"), "park_id", num(c, "park_id"), "company_id", str(c, "user_id"),
                "name", str(c, "name"), "initial", initial(c));
    }

    static String initial(JsonObject c) {
        // A stored initial wins. Otherwise the first letter of the upper-cased name is used if it
        // is A to Z, so "acme" gives "A", and a name that starts with a digit or a Chinese
        // character gives "#".
        String i = str(c, "initial");
        if (!i.isEmpty()) return i;
        String n = str(c, "name").toUpperCase();
        return !n.isEmpty() && n.charAt(0) >= 'A' && n.charAt(0) <= 'Z' ? n.substring(0, 1) : "#";
    }

    /** The UserBean the app reads: no password, with park, company and dormitory filled in. */
    JsonObject userView(JsonObject u) {
        // The view works on a copy, so the stored row keeps its password.
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.add("park", parkLoc(db.find("parks", "id", num(u, "park_id"))));
        // type 1 marks a company account. Other accounts get in_company from their company_id, and
        // that is null when no company has that id.
        if (num(u, "type") != 1) v.add("in_company", companyLoc(db.find("users", "user_id", str(u, "company_id"))));
        // The nested company object belongs to the copy, so park_id is added to the view only.
        if (v.has("company")) v.getAsJsonObject("company").addProperty("park_id", num(u, "park_id"));
        JsonObject d = db.find("dormitories", "dormitory_id", str(u, "dormitory_id"));
        if (d != null) {
            // The dormitory is copied before meters are removed, so the stored row keeps the
            // meters that get_elec_info reads.
            d = d.deepCopy();
            d.remove("meters");
            v.add("dormitory", d);
            v.addProperty("balance", str(d, "balance"));
            v.addProperty("water_use", str(d, "water_use"));
            v.addProperty("electric_use", str(d, "electric_use"));
        }
        return v;
    }

    JsonObject session(JsonObject u) {
        // A token from db.login goes back next to the user view, at the top level of the envelope.
        return ok(o("token", db.login(num(u, "user_id")), "user", userView(u)));
    }

    /** The company the caller acts for: itself when a company account, else the one it works at. */
    int companyOf(JsonObject me) {
        // A staff account without company_id gives 0, which matches no company's rows.
        return num(me, "type") == 1 ? num(me, "user_id") : num(me, "company_id");
    }

    JsonObject park(JsonObject me) {
        // With no caller, or a park_id that matches no park, the first parks row is used. An empty
        // parks table makes get(0) throw.
        JsonObject p = me == null ? null : db.find("parks", "id", num(me, "park_id"));
        return p != null ? p : db.rows("parks").get(0);
    }

    // ---- accounts ----

    private void users() {
        on("AppApi/users/sendMsg", r -> {
            String m = need(r, "mobile");
            // type 1 (registration) needs an unused mobile, and types 0 and 2 need a registered
            // one. Any other type skips both checks before a code is sent.
            int type = r.i("type", 0);
            if (type == 1 && byMobile(m) != null) throw fail("该手机号已注册");
            if ((type == 0 || type == 2) && byMobile(m) == null) throw fail("该手机号未注册");
            db.sendCode(m, type);
            return ok();
        });
        on("AppApi/users/login", r -> {
            String name = need(r, "username");
            // The username may be a mobile or a username, and the mobile match is tried first.
            JsonObject u = byMobile(name) != null ? byMobile(name) : db.find("users", "username", name);
            // An unknown user and a wrong password fail with the same message. A missing password
            // param is null and never equals the stored string.
            if (u == null || !str(u, "password").equals(r.s("password"))) throw fail("用户名或密码错误");
            return session(u);
        });
        on("AppApi/users/code-login", r -> {
            String m = need(r, "username");
            // The code is checked before the account is looked up, so a wrong code reports the
            // code error even for an unknown mobile.
            checkCode(m, r.s("code"));
            JsonObject u = byMobile(m);
            if (u == null) throw fail("该手机号未注册");
            return session(u);
        });
        // Checks go in this order: code, account, then a new password of at least 6 characters. On
        // success the caller is signed in with a fresh token.
        on("AppApi/users/reset-pwd", r -> {
            String m = need(r, "mobile");
            checkCode(m, r.s("code"));
            JsonObject u = byMobile(m);
            if (u == null) throw fail("该手机号未注册");
            String pwd = need(r, "password");
            if (pwd.length() < 6) throw fail("请输入6-16位密码");
            // The row from byMobile is edited in place, and the endpoint writes it back nowhere
            // else.
            u.addProperty("password", pwd);
            return session(u);
        });
        on("AppApi/users/oauth", r -> {
            // Registration: external_uid carries the mobile, and token carries its SMS code. The
            // mobile must not be registered yet.
            String m = need(r, "external_uid");
            checkCode(m, r.s("token"));
            if (byMobile(m) != null) throw fail("该手机号已注册");
            int type = r.i("user_type", 0);
            JsonObject u = o("username", m, "nickname", r.s("external_name"), "mobile", m,
                    "password", need(r, "password"), "type", type, "status", 1, "avatar", "", "gender", 0,
                    "created_at", now(), "car_no", r.s("car_no"), "head_license", r.s("head_license"));
            // user_type 0 makes an employee tied to company_id, who takes that company's park_id,
            // or 0 if the company is unknown. Any other type makes a company account with a nested
            // company record at status 0 and the park_id it sent.
            if (type == 0) {
                JsonObject c = db.find("users", "user_id", r.s("company_id"));
                u.addProperty("company_id", r.s("company_id"));
                u.addProperty("park_id", c == null ? 0 : num(c, "park_id"));
                if (r.has("dormitory_id")) u.addProperty("dormitory_id", r.i("dormitory_id", 0));
                u.addProperty("name", r.s("external_name"));
            } else {
                u.addProperty("name", need(r, "name"));
                u.addProperty("avatar", r.s("avatar"));
                u.addProperty("park_id", r.i("park_id", 0));
                u.add("company", o("status", 0, "logo", r.s("avatar"), "business_license", r.s("business_license"),
                        "username", r.s("external_name"), "mobile", m, "images", new JsonArray(), "remark", ""));
            }
            // The new row goes straight to session, so registering also signs the user in.
            return session(db.insert("users", "user_id", u));
        });
        on("AppApi/users/bind", r -> {
            JsonObject me = r.me();
            // The current mobile and its code are always checked. Without external_uid only that
            // check runs and succeeds, with nothing changed.
            String origin = need(r, "origin_mobile");
            if (!origin.equals(str(me, "mobile"))) throw fail("原手机号不正确");
            checkCode(origin, r.s("origin_code"));
            if (!r.has("external_uid")) return ok();
            String m = need(r, "external_uid");
            checkCode(m, r.s("token"));
            // The new mobile needs its own code and must be unused. It then becomes both the
            // mobile and the username.
            if (byMobile(m) != null) throw fail("该手机号已注册");
            me.addProperty("mobile", m);
            me.addProperty("username", m);
            // Every session that maps to this user is removed, including the one that made this
            // request, so all devices must sign in again.
            db.sessions.values().removeIf(id -> id == num(me, "user_id"));
            return ok(userView(me));
        });
        on("AppApi/users/logout", r -> {
            r.me();
            // Only the session of this request's token goes; the user's other sessions stay.
            db.sessions.remove(r.token);
            return ok();
        });
        on("AppApi/users", r -> {
            // GET returns the profile and POST edits it first. For a company account, username,
            // mobile, email, company_url and images are written into the nested company object,
            // not the user row.
            JsonObject me = r.me();
            if (r.method.equals("POST")) {
                JsonObject c = me.getAsJsonObject("company");
                for (String k : new String[]{"nickname", "gender", "avatar", "company_id", "dormitory_id", "park_id", "push_cid",
                        "username", "mobile", "email", "company_url", "images"}) {
                    if (!r.has(k)) continue;
                    boolean companyField = c != null && Arrays.asList("username", "mobile", "email", "company_url", "images").contains(k);
                    JsonObject target = companyField ? c : me;
                    // images is split into an array. gender and every key ending in _id except
                    // company_id are stored through r.i as ints, and company_id stays a string.
                    if (k.equals("images")) target.add(k, split(r.s(k)));
                    else if (k.equals("gender") || k.endsWith("_id") && !k.equals("company_id")) target.addProperty(k, r.i(k, 0));
                    else target.addProperty(k, r.s(k));
                }
                // Joining a company moves the user to that company's park, which overrides any
                // park_id sent in the same request.
                if (r.has("company_id")) {
                    JsonObject co = db.find("users", "user_id", r.s("company_id"));
                    if (co == null || num(co, "type") != 1) throw fail("企业不存在");
                    me.addProperty("park_id", num(co, "park_id"));
                }
                // birthday is accepted as seconds or as y-M-d and stored in seconds; see day().
                if (r.has("birthday")) me.addProperty("birthday", day(r.s("birthday")));
            }
            return ok(userView(me));
        });
        on("AppApi/info_change", r -> {
            JsonObject me = r.me();
            // Only car_no and head_license can change here, and only when the request sends them.
            put(me, r, "car_no", "head_license");
            return ok(userView(me));
        });
        on("AppApi/AuthorityList", r -> {
            int c = companyOf(r.me());
            // Authorities are listed for the caller's company, whether the caller is the company
            // itself or one of its staff.
            return data(arr(db.rows("authorities", a -> num(a, "user_id") == c)));
        });
        on("AppApi/Auth_asslist", r -> {
            int c = companyOf(r.me());
            String code = need(r, "code");
            // The company's staff, each with the authority they hold for the given code. Someone
            // with no grant shows 0.
            List<JsonObject> l = db.rows("users", u -> num(u, "type") != 1 && num(u, "company_id") == c).stream()
                    .map(u -> o("image_head", str(u, "avatar"), "name", str(u, "name"), "mobile_phone", str(u, "mobile"),
                            "authority", grant(code, str(u, "mobile")))).collect(Collectors.toList());
            return data(page(r, l));
        });
        on("AppApi/Auth_ass", r -> {
            r.me();
            String code = need(r, "code"), mobile = need(r, "username");
            // Deleting before inserting keeps one grant per code and mobile, so a repeated call
            // replaces the authority instead of adding a row.
            db.delete("grants", g -> str(g, "code").equals(code) && str(g, "mobile").equals(mobile));
            db.insert("grants", "id", o("code", code, "mobile", mobile, "authority", r.i("authority", 0)));
            return ok();
        });
        on("AppApi/visitor_list", r -> {
            int me = r.myId();
            // Only the caller's own visitors are listed, highest id first.
            return data(page(r, newestFirst(db.rows("visitors", v -> num(v, "user_id") == me), "id")));
        });
        on("AppApi/visitor", r -> {
            int me = r.myId();
            // The code is the hex form of the bit pattern of a fresh Math.random() value.
            String code = Long.toHexString(Double.doubleToLongBits(Math.random()));
            db.insert("invites", "id", o("code", code, "user_id", me));
            // The answer is the bare link as plain text, not the JSON envelope, and it points to
            // visitor_form on this server.
            return new Raw(server.baseUrl() + "AppApi/visitor_form?invite=" + code, "text/plain; charset=utf-8");
        });
        on("AppApi/visitor_form", r -> {
            // The handler needs no sign-in: GET renders a plain form, and POST records a visitor
            // for the user who made the invite. The invite is never removed, so it works for many
            // registrations.
            JsonObject inv = db.find("invites", "code", r.s("invite"));
            if (inv == null) return new Raw("<p>链接无效</p>", "text/html; charset=utf-8");
            if (r.method.equals("POST")) {
                db.insert("visitors", "id", o("user_id", num(inv, "user_id"), "name", need(r, "name"), "phone", need(r, "phone"),
                        "car_no", r.s("car_no"), "order_time", r.s("order_time"), "aim", r.s("aim"), "head_img", ""));
                return new Raw("<p>登记成功</p>", "text/html; charset=utf-8");
            }
            // The form posts back to the same path with the same invite, so the POST branch finds
            // the invite again.
            StringBuilder f = new StringBuilder("<form method=post action='visitor_form?invite=" + r.s("invite") + "'>");
            for (String k : new String[]{"name", "phone", "car_no", "order_time", "aim"}) f.append(k).append(" <input name=").append(k).append("><br>");
            return new Raw(f + "<button>提交</button></form>", "text/html; charset=utf-8");
        });
        on("AppApi/monitor_list", r -> {
            r.me();
            return data(page(r, db.rows("monitors")));
        });
    }

    int grant(String code, String mobile) {
        // Gives the authority of the first matching grant, or 0 when there is none.
        JsonObject g = db.rows("grants", x -> str(x, "code").equals(code) && str(x, "mobile").equals(mobile)).stream().findFirst().orElse(null);
        return g == null ? 0 : num(g, "authority");
    }

    /** A date given as seconds or as y-M-d, in seconds. */
    static long day(String s) {
        try {
            // All-digit text is taken as seconds. Anything else is parsed as year-month-day in
            // Shanghai time, which gives midnight of that day. Text that cannot be parsed fails
            // with a 400.
            return s.matches("\\d+") ? Long.parseLong(s) : sdf("y-M-d").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            throw fail("日期格式错误");
        }
    }

    // ---- home ----

    private void home() {
        on("v1/home/banner", r -> data(page(r, db.rows("banners"))));
        on("v1/home/version", r -> {
            // The stored version is copied before url is added, so the apk path stays relative in
            // storage while the link follows server.baseUrl().
            JsonObject v = db.obj("version").deepCopy();
            v.addProperty("url", server.baseUrl() + str(v, "apk"));
            return ok(v);
        });
        on("v1/home/pop", r -> ok(db.obj("popup")));
        // These park texts come from the caller's park, or from the first park for callers who are
        // not signed in (see park()).
        on("v1/home/about-park", r -> ok(o("about_park", str(park(r.meOrNull()), "about_park"))));
        on("v1/home/server-mobile", r -> data(str(park(r.meOrNull()), "server_mobile")));
        on("v1/park/mobile", r -> ok(o("mobile", str(park(r.meOrNull()), "mobile"))));
        on("v1/home/enter", r -> ok(db.obj("content")));
        on("common/protocol", r -> new Raw("<html><body>" + str(db.obj("content"), "park_server_protocol") + "</body></html>", "text/html; charset=utf-8"));
        on("v1/system/vip-levels", r -> data(arr(db.rows("vip_levels"))));
        on("v1/home/base", r -> ok(db.obj("options")));
        on("v1/home/company-backlog", r -> ok(o("company_backlog", str(park(r.meOrNull()), "company_backlog"))));
        // The token handed out here is the one that qiniuUpload later checks with the same secret
        // key.
        on("v1/home/get-token", r -> data(qiniuToken()));
        // The answer is the bare zone JSON, with no envelope.
        on("v2/query", r -> qiniuZone());
        on("v1/home/article", r -> {
            // type 0 and park_id 0 each mean no filter. The newest created_at comes first.
            int type = r.i("type", 0), park = r.i("park_id", 0);
            return data(page(r, newestFirst(db.rows("articles", a -> (type == 0 || num(a, "type") == type)
                    && (park == 0 || num(a, "park_id") == park)), "created_at")));
        });
        on("v1/home/article-detail", r -> {
            JsonObject a = db.find("articles", "article_id", r.i("article_id", 0));
            if (a == null) throw fail("文章不存在");
            // Each detail request adds one to read_num on the stored article before returning it.
            a.addProperty("read_num", num(a, "read_num") + 1);
            return ok(a);
        });
        on("v1/home/position", r -> {
            double lon = r.d("longitude"), lat = r.d("latitude");
            String kw = r.s("keyword") == null ? "" : r.s("keyword");
            // Parks whose name contains the keyword are kept; an empty keyword matches all.
            List<JsonObject> parks = db.rows("parks", p -> str(p, "name").contains(kw));
            // Distance is a straight line in degrees: a park 3 units of longitude and 4 of
            // latitude away sorts at 5.
            parks.sort(Comparator.comparingDouble(p -> Math.hypot(dbl(p, "longitude") - lon, dbl(p, "latitude") - lat)));
            JsonObject res = o("data", groups(page(r, parks.stream().map(this::parkLoc).collect(Collectors.toList())), "park"));
            // current is the nearest match of the whole list, not only of this page, and null when
            // no park matches.
            res.add("current", parks.isEmpty() ? null : parkLoc(parks.get(0)));
            return ok(res);
        });
        on("v1/park/search-company", r -> {
            String kw = r.s("keyword") == null ? "" : r.s("keyword");
            // Companies are sorted by their initial text, so groups() makes one group per initial.
            // Names grouped under "#" sort before "A".
            List<JsonObject> l = db.rows("users", u -> num(u, "type") == 1 && str(u, "name").contains(kw)).stream()
                    .map(this::companyLoc).sorted(Comparator.comparing(c -> str(c, "initial"))).collect(Collectors.toList());
            JsonObject me = r.meOrNull();
            JsonObject res = o("data", groups(page(r, l), "company"));
            // current is the caller's own company. It is null when the caller is not signed in or
            // when no user has that id.
            res.add("current", me == null ? null : companyLoc(db.find("users", "user_id", companyOf(me))));
            return ok(res);
        });
        on("v1/home/dormitory-list", r -> {
            int c = r.i("company_id", 0);
            String kw = r.s("keyword") == null ? "" : r.s("keyword");
            // Dormitories are filtered by company_id (0 when absent) and by a substring of their
            // room number.
            return data(page(r, db.rows("dormitories", d -> num(d, "company_id") == c && str(d, "num").contains(kw)).stream()
                    .map(d -> o("dormitory_id", num(d, "dormitory_id"), "num", str(d, "num"), "company_id", str(d, "company_id")))
                    .collect(Collectors.toList())));
        });
        on("AppApi/searchDormInfo", r -> {
            String parent = r.s("parentId") == null ? "" : r.s("parentId");
            // Rooms form a tree through parentId. With no parentId param, rows whose parentId is
            // empty or missing are listed.
            return data(page(r, db.rows("rooms", x -> str(x, "parentId").equals(parent)).stream()
                    .map(x -> o("id", str(x, "id"), "name", str(x, "name"))).collect(Collectors.toList())));
        });
        on("v1/park/detail", r -> {
            JsonObject p = db.find("parks", "id", r.i("park_id", 0));
            if (p == null) throw fail("园区不存在");
            return ok(p);
        });
        on("v1/park/company", r -> {
            int park = r.i("park_id", 0);
            // Only approved companies are listed, as companies() decides.
            return data(page(r, companies(park).stream().map(c -> o("user_id", num(c, "user_id"), "name", str(c, "name"),
                    "logo", str(c.getAsJsonObject("company"), "logo"))).collect(Collectors.toList())));
        });
        on("v1/park/company-detail", r -> {
            JsonObject c = db.find("users", "user_id", r.i("user_id", 0));
            // A user who is not a company account is refused with the same message as an unknown
            // id.
            if (c == null || num(c, "type") != 1) throw fail("企业不存在");
            return ok(userView(c));
        });
        on("v1/park/employee", r -> {
            List<JsonObject> staff = db.rows("users", u -> {
                // Company accounts and users without a company are dropped first. With user_id the
                // list holds that company's staff; otherwise it holds staff whose company is in
                // park_id.
                if (num(u, "type") == 1 || num(u, "company_id") == 0) return false;
                if (r.has("user_id")) return num(u, "company_id") == r.i("user_id", 0);
                JsonObject c = db.user(num(u, "company_id"));
                return c != null && num(c, "park_id") == r.i("park_id", 0);
            });
            JsonArray l = page(r, staff.stream().map(u -> o("name", str(u, "name"), "user", small(u), "gender", num(u, "gender"),
                    "native_place", str(u, "native_place"), "card_num", str(u, "card_num"))).collect(Collectors.toList()));
            // totalCount counts every match before paging and is sent as a string.
            return ok(o("data", l, "totalCount", String.valueOf(staff.size())));
        });
        on("v1/park/investment", r -> data(page(r, db.rows("invest"))));
    }

    /** Approved companies of a park (0 = all parks). */
    List<JsonObject> companies(int park) {
        // A company row without a nested company object reads as status 0 through num(null, ...),
        // so it is left out.
        return db.rows("users", u -> num(u, "type") == 1 && (park == 0 || num(u, "park_id") == park)
                && num(u.getAsJsonObject("company"), "status") == 1);
    }

    /** PositionBen groups: {initial, park|company: [...]} in order of first appearance. */
    static JsonArray groups(JsonArray locs, String field) {
        // The LinkedHashMap keeps initials in the order they first appear, so input A,B,A gives a
        // group A with two items, then B. Grouping covers only the locations given, usually one
        // page.
        Map<String, JsonArray> g = new LinkedHashMap<>();
        for (JsonElement e : locs) g.computeIfAbsent(str(e.getAsJsonObject(), "initial"), k -> new JsonArray()).add(e);
        JsonArray a = new JsonArray();
        g.forEach((k, v) -> a.add(o("initial", k, field, v)));
        return a;
    }

    // ---- life posts, comments, praise, notices, messages ----

    JsonObject postView(JsonObject p, JsonObject me) {
        // meId is 0 for callers who are not signed in, so their is_praise is 0 unless a praise row
        // has user_id 0.
        int id = num(p, "life_id"), meId = me == null ? 0 : num(me, "user_id");
        long t = (long) dbl(p, "created_at");
        // praise_num counts all praise rows of the post, and is_praise counts the viewer's. year,
        // month and day are created_at in Shanghai time.
        JsonObject v = o("life_id", id, "user", small(db.user(num(p, "user_id"))), "content", str(p, "content"), "images", p.get("images"),
                "created_at", t, "praise_num", db.rows("praises", x -> num(x, "life_id") == id).size(),
                "is_praise", db.rows("praises", x -> num(x, "life_id") == id && num(x, "user_id") == meId).size(),
                "year", fmt("yyyy", t), "month", fmt("MM", t), "day", fmt("dd", t));
        // Comments keep table order. A parent_id of 0 marks a comment that replies to no one, and
        // small() then shows whatever db.user gives for 0.
        v.add("lifeComments", arr(db.rows("comments", c -> num(c, "life_id") == id).stream().map(c -> o("life_comment_id", num(c, "life_comment_id"),
                "user", small(db.user(num(c, "user_id"))), "parent", small(db.user(num(c, "parent_id"))), "content", str(c, "content")))
                .collect(Collectors.toList())));
        return v;
    }

    JsonObject post(int id) {
        JsonObject p = db.find("lives", "life_id", id);
        if (p == null) throw fail("动态不存在");
        return p;
    }

    void notice(int to, JsonObject from, int lifeId, String content, String remark) {
        // Nothing is recorded when a user acts on their own post or comment. Notices start unread,
        // and life-notice marks them read.
        if (to != num(from, "user_id"))
            db.insert("notices", "id", o("user_id", to, "from_id", num(from, "user_id"), "life_id", lifeId, "content", content,
                    "remark", remark, "updated_at", now(), "read", false));
    }

    private void life() {
        on("v1/life/list", r -> {
            JsonObject me = r.me(); // posts are for signed-in users, as the app's Life tab
            // type 2 limits the list to the posts of user_id; any other type lists everyone's.
            int user = r.i("type", 0) == 2 ? r.i("user_id", 0) : 0;
            List<JsonObject> l = newestFirst(db.rows("lives", p -> user == 0 || num(p, "user_id") == user), "created_at");
            // total_count counts every matching post before paging.
            return ok(o("data", page(r, l.stream().map(p -> postView(p, me)).collect(Collectors.toList())), "total_count", l.size()));
        });
        on("v1/life/detail", r -> ok(postView(post(r.i("life_id", 0)), r.meOrNull())));
        on("v1/life/publish", r -> {
            JsonObject me = r.me();
            JsonArray images = split(r.s("images"));
            // A post needs text or at least one image.
            if ((r.s("content") == null || r.s("content").isEmpty()) && images.size() == 0) throw fail("请输入内容");
            db.insert("lives", "life_id", o("user_id", num(me, "user_id"), "content", r.s("content"), "images", images, "created_at", now()));
            return ok();
        });
        on("v1/life/delete", r -> {
            JsonObject p = post(r.i("life_id", 0));
            // Only the author may delete. The post's comments go with it.
            if (num(p, "user_id") != r.myId()) throw fail("只能删除自己的动态");
            // The match is by object identity with the row post() returned.
            db.delete("lives", x -> x == p);
            db.delete("comments", c -> num(c, "life_id") == num(p, "life_id"));
            return ok();
        });
        on("v1/life/praise", r -> {
            JsonObject me = r.me();
            JsonObject p = post(r.i("life_id", 0));
            int id = num(p, "life_id"), meId = num(me, "user_id");
            // The delete keeps at most one praise per user and post. type 1, the default, then
            // likes again, and any other value only unlikes. Each like sends the author a new
            // notice.
            db.delete("praises", x -> num(x, "life_id") == id && num(x, "user_id") == meId);
            if (r.i("type", 1) == 1) {
                db.insert("praises", "id", o("life_id", id, "user_id", meId));
                notice(num(p, "user_id"), me, id, "赞了你的动态", "");
            }
            return ok();
        });
        on("v1/life/comment", r -> {
            JsonObject me = r.me();
            String content = need(r, "content");
            // A reply names life_comment_id. The post then comes from the parent comment, and any
            // life_id sent is ignored.
            JsonObject parent = r.has("life_comment_id") ? db.find("comments", "life_comment_id", r.i("life_comment_id", 0)) : null;
            if (r.has("life_comment_id") && parent == null) throw fail("评论不存在");
            JsonObject p = post(parent != null ? num(parent, "life_id") : r.i("life_id", 0));
            db.insert("comments", "life_comment_id", o("life_id", num(p, "life_id"), "user_id", num(me, "user_id"),
                    "parent_id", parent == null ? 0 : num(parent, "user_id"), "content", content));
            // The post's author is notified, and for a reply the user replied to is too, so one
            // person may get both notices.
            notice(num(p, "user_id"), me, num(p, "life_id"), content, "评论了你的动态");
            if (parent != null) notice(num(parent, "user_id"), me, num(p, "life_id"), content, "回复了你的评论");
            // The answer is the refreshed post, with the new comment included.
            return ok(postView(p, me));
        });
        on("v1/life/delete-comment", r -> {
            int me = r.myId();
            JsonObject c = db.find("comments", "life_comment_id", r.i("life_comment_id", 0));
            if (c == null) throw fail("评论不存在");
            // The comment's author or the post's author may delete it.
            if (num(c, "user_id") != me && num(post(num(c, "life_id")), "user_id") != me) throw fail("无权删除");
            db.delete("comments", x -> x == c);
            return ok();
        });
        on("v1/life/report", r -> report(r, "life", r.i("life_id", 0)));
        on("v1/user/report", r -> report(r, "user", r.i("user_id", 0)));
        on("v1/user/life-notice", r -> {
            JsonObject me = r.me();
            List<JsonObject> l = newestFirst(db.rows("notices", n -> num(n, "user_id") == num(me, "user_id")), "id");
            JsonArray page = page(r, l.stream().map(n -> {
                // Mapping runs over the whole list before page() slices it, so every notice of the
                // user is marked read, not just those on the requested page.
                n.addProperty("read", true);
                // life is null when the post has been deleted since.
                JsonObject p = db.find("lives", "life_id", num(n, "life_id"));
                return o("from", small(db.user(num(n, "from_id"))), "content", str(n, "content"), "remark", str(n, "remark"),
                        "updated_at", (long) dbl(n, "updated_at"), "life", p == null ? null : o("life_id", num(p, "life_id"),
                                "content", str(p, "content"), "images", p.get("images")));
            }).collect(Collectors.toList()));
            return data(page);
        });
        on("v1/user/read-num", r -> {
            int me = r.myId();
            // The count of unread notices, sent as a string.
            return data(String.valueOf(db.rows("notices", n -> num(n, "user_id") == me && !n.get("read").getAsBoolean()).size()));
        });
        on("v1/user/clean-life-notice", r -> {
            int me = r.myId();
            db.delete("notices", n -> num(n, "user_id") == me);
            return ok();
        });
        on("v1/user/system-message", r -> {
            int me = r.myId();
            // Rows with user_id 0 go to every user.
            return data(page(r, newestFirst(db.rows("messages", m -> num(m, "user_id") == 0 || num(m, "user_id") == me), "created_at")));
        });
        on("v1/user/company-backlog", r -> {
            int c = companyOf(r.me());
            return data(page(r, db.rows("backlog", b -> num(b, "user_id") == c)));
        });
    }

    Object report(Req r, String kind, int target) {
        db.insert("reports", "id", o("user_id", r.myId(), "kind", kind, "target", target, "created_at", now()));
        return ok();
    }

    // ---- park services: complaints, consults, property business, market, enter ----

    private void park() {
        on("v1/park/complain", r -> {
            db.insert("complaints", "id", o("user_id", r.myId(), "content", need(r, "content"), "created_at", now()));
            return ok();
        });
        // Both kinds share the consults table and differ only in kind. Each route captures its own
        // kind from the loop.
        for (String kind : new String[]{"consult", "tenement-report"})
            on("v1/park/" + kind, r -> {
                db.insert("consults", "id", o("user_id", r.myId(), "kind", kind, "type", r.i("type", 0), "content", need(r, "content"),
                        "username", need(r, "username"), "mobile", need(r, "mobile"), "created_at", now()));
                return ok();
            });
        // Returns the state of the caller's newest application of that type, or 0 when there is
        // none.
        on("v1/park/get-tenement-business", r -> ok(business(r.myId(), r.i("type", 0))));
        on("v1/park/tenement-business", r -> {
            int me = r.myId(), type = r.i("type", 0);
            // Only a newest application in state 1 blocks a new one. After any other state a new
            // row is added, and business() then reads it as the newest.
            if (num(business(me, type), "data") == 1) throw fail("申请审核中");
            db.insert("business", "id", o("user_id", me, "type", type, "state", 1, "remark", ""));
            return ok(business(me, type));
        });
        on("v1/park/recommend-list", r -> {
            // With user_id, only that user's recommendations are listed and r.me() is called. A
            // status that is absent or 0 means any status.
            boolean mine = r.has("user_id");
            int user = r.i("user_id", 0);
            Integer status = r.has("status") ? r.i("status", 0) : null;
            if (mine) r.me();
            List<JsonObject> l = db.rows("recommends", x -> (!mine || num(x, "user_id") == user)
                    && (status == null || status == 0 || num(x, "status") == status));
            return data(page(r, newestFirst(l, "created_at")));
        });
        on("v1/park/recommend-detail", r -> ok(recommend(r.i("company_recommend_id", 0))));
        on("v1/park/recommend", r -> {
            JsonObject me = r.me();
            JsonArray images = split(r.s("images"));
            // A new recommendation starts at status 2 with start_time 0 and an empty remark.
            db.insert("recommends", "id", o("user_id", num(me, "user_id"), "title", need(r, "title"), "cover", need(r, "cover"),
                    "images", images, "is_banner", r.i("is_banner", 0), "username", r.s("username"), "mobile", r.s("mobile"),
                    "status", 2, "created_at", now(), "start_time", 0, "remark", ""));
            return ok();
        });
        on("v1/park/cancel-recommend", r -> {
            JsonObject x = myRecommend(r);
            // Only the owner may cancel, as myRecommend checks, and the row stays with status 4.
            x.addProperty("status", 4);
            return ok();
        });
        on("v1/park/delete-recommend", r -> {
            JsonObject x = myRecommend(r);
            db.delete("recommends", y -> y == x);
            return ok();
        });
        on("v1/park/company-enter", r -> {
            int me = r.myId();
            // Each user has one application: the old one is deleted before the new row goes in
            // with state 0.
            db.delete("enters", e -> num(e, "user_id") == me);
            JsonObject e = o("user_id", me, "state", 0, "remark", "");
            put(e, r, "name", "production", "enter", "area_require", "staff_num", "logo", "business_license", "username", "mobile");
            // The name is checked after the form is copied, so a missing name fails with nothing
            // inserted.
            if (str(e, "name").isEmpty()) throw fail("请输入企业名称");
            db.insert("enters", "id", e);
            return ok();
        });
        on("v1/park/company-enter-status", r -> {
            JsonObject e = db.find("enters", "user_id", r.myId());
            // data -1 stands for a user with no application.
            if (e == null) return ok(o("data", -1, "remark", ""));
            JsonObject v = e.deepCopy();
            // The stored state is moved to data on the copy and removed from it.
            v.add("data", v.remove("state"));
            return ok(v);
        });
        on("v1/user/resubmit", r -> {
            JsonObject me = r.me();
            // Only accounts with a nested company record may resubmit. Name, logo and licence are
            // updated, and the company goes back to status 0 with an empty remark.
            JsonObject c = me.getAsJsonObject("company");
            if (c == null) throw fail("非企业账号");
            put(me, r, "name");
            put(c, r, "logo", "business_license");
            c.addProperty("status", 0);
            c.addProperty("remark", "");
            return ok();
        });
    }

    JsonObject business(int user, int type) {
        List<JsonObject> l = db.rows("business", b -> num(b, "user_id") == user && num(b, "type") == type);
        // The last matching row in table order counts as the newest. With none, state is 0 and
        // remark is "" because str(null, ...) gives "".
        JsonObject b = l.isEmpty() ? null : l.get(l.size() - 1);
        return o("data", b == null ? 0 : num(b, "state"), "remark", str(b, "remark"));
    }

    JsonObject recommend(int id) {
        JsonObject x = db.find("recommends", "id", id);
        if (x == null) throw fail("推荐不存在");
        return x;
    }

    JsonObject myRecommend(Req r) {
        JsonObject x = recommend(r.i("company_recommend_id", 0));
        if (num(x, "user_id") != r.myId()) throw fail("无权操作");
        return x;
    }

    // ---- meeting-room and canteen bookings ----

    private void bookings() {
        for (String kind : new String[]{"meet", "canteen"}) {
            // meet uses the meetings table with key meeting_id, and canteen uses canteens with key
            // canteen_id. Each of the four routes below captures its own table and key.
            String table = kind.equals("meet") ? "meetings" : "canteens", id = kind.equals("meet") ? "meeting_id" : "canteen_id";
            on("v1/park/" + kind + "-subscribe", r -> {
                JsonObject b = o("user_id", r.myId(), "cancelled", false);
                book(b, r, kind);
                // The new booking's id comes back under data.
                return ok(o("data", num(db.insert(table, id, b), id), "remark", ""));
            });
            on("v1/park/" + kind + "-subscribe-edit", r -> {
                // The edit form names a meeting by meet_id, while delete and detail use
                // meeting_id.
                JsonObject b = myBooking(r, table, id, kind.equals("meet") ? "meet_id" : "canteen_id");
                book(b, r, kind);
                return ok();
            });
            // The paths are delete-meeting-subscribe and delete-canteen-subscribe.
            on("v1/park/delete-" + (kind.equals("meet") ? "meeting" : kind) + "-subscribe", r -> {
                JsonObject b = myBooking(r, table, id, id);
                db.delete(table, x -> x == b);
                return ok();
            });
            on(kind.equals("meet") ? "v1/park/meeting-detail" : "v1/park/canteen-detail", r -> ok(bookingView(myBooking(r, table, id, id))));
        }
        on("v1/park/cancel-subscribe", r -> {
            // type 1, the default, means canteen, and anything else means meeting. A booking can
            // be cancelled until its end time. It is flagged and kept, so later views show status
            // 3.
            boolean canteen = r.i("type", 1) == 1;
            JsonObject b = myBooking(r, canteen ? "canteens" : "meetings", canteen ? "canteen_id" : "meeting_id", canteen ? "canteen_id" : "meeting_id");
            if (now() > dbl(b, "end_time")) throw fail("预约已结束");
            b.addProperty("cancelled", true);
            return ok();
        });
        on("v1/user/subscribe", r -> {
            int me = r.myId();
            // The same type convention applies: 1 for canteen, otherwise meetings, latest start
            // first.
            String table = r.i("type", 1) == 1 ? "canteens" : "meetings";
            return data(page(r, newestFirst(db.rows(table, b -> num(b, "user_id") == me), "start_time").stream()
                    .map(this::bookingView).collect(Collectors.toList())));
        });
        on("Meeting/searchQrcode", r -> {
            JsonObject b = db.find("meetings", "meeting_id", r.s("meetId"));
            // The QR scan gets the status/msg shape, not the api_code envelope. msg joins
            // "meeting", the id, the room and the start and end times with colons, start as
            // yyyy-MM-dd HH:mm and end as HH:mm.
            if (b == null || b.get("cancelled").getAsBoolean()) return o("status", 0, "msg", "会议不存在或已取消");
            return o("status", 1, "msg", "meeting:" + num(b, "meeting_id") + ":" + str(b, "meeting_room") + ":"
                    + fmt("yyyy-MM-dd HH:mm", (long) dbl(b, "start_time")) + "-" + fmt("HH:mm", (long) dbl(b, "end_time")));
        });
    }

    JsonObject myBooking(Req r, String table, String id, String param) {
        JsonObject b = db.find(table, id, r.i(param, 0));
        // A missing booking and one owned by someone else fail with the same message.
        if (b == null || num(b, "user_id") != r.myId()) throw fail("预约不存在");
        return b;
    }

    /** Fills a booking from the form: times from date + time_slot, option names from their ids. */
    void book(JsonObject b, Req r, String kind) {
        // The form fields are copied first. start_time and end_time then come from date plus the
        // two halves of time_slot, so "9:00-10:30" gives seconds for 9:00 and 10:30 of that date
        // in Shanghai time.
        put(b, r, "remark", "username", "mobile", "date", "time_slot");
        if (str(b, "date").isEmpty() || !str(b, "time_slot").contains("-")) throw fail("请选择日期和时间段");
        // Only the first two pieces are used, so "9:00-10:00-11:00" books 9:00 to 10:00.
        String[] slot = str(b, "time_slot").split("-");
        SimpleDateFormat f = sdf("y-M-d H:mm");
        try {
            b.addProperty("start_time", f.parse(str(b, "date") + " " + slot[0].trim()).getTime() / 1000);
            b.addProperty("end_time", f.parse(str(b, "date") + " " + slot[1].trim()).getTime() / 1000);
        } catch (ParseException e) {
            throw fail("时间格式错误");
        }
        // Both times fall on the same date, so a slot such as 22:00-01:00 fails this check.
        if (dbl(b, "end_time") <= dbl(b, "start_time")) throw fail("结束时间需晚于开始时间");
        if (kind.equals("meet")) {
            // Option names come from the options lists, and an unknown id fails the whole request.
            if (r.has("meet_num_id")) b.addProperty("meeting_num", option("meetNum", r.i("meet_num_id", 0)));
            if (r.has("meet_room_id")) {
                b.addProperty("meet_room_id", r.i("meet_room_id", 0));
                b.addProperty("meeting_room", option("meetRoom", r.i("meet_room_id", 0)));
            }
            // Two bookings clash when s1 < e2 and s2 < e1, so 9:00-10:00 and 10:00-11:00 can both
            // stand. Cancelled bookings and the one being edited (x != b, by identity) are
            // skipped, and bookings without a room all share room 0.
            for (JsonObject o : db.rows("meetings", x -> x != b && num(x, "meet_room_id") == num(b, "meet_room_id") && !x.get("cancelled").getAsBoolean()))
                if (dbl(o, "start_time") < dbl(b, "end_time") && dbl(b, "start_time") < dbl(o, "end_time")) throw fail("该时段会议室已被预约");
        } else {
            if (r.has("canteen_num_id")) b.addProperty("canteen_num", option("canteenNum", r.i("canteen_num_id", 0)));
            if (r.has("is_private_room")) b.addProperty("is_private_room", r.i("is_private_room", 0));
        }
    }

    String option(String list, int id) {
        // Scans the options list with that name for an entry whose id matches and returns its
        // name; option("meetRoom", 2) gives the name of the entry with id 2.
        for (JsonElement e : db.obj("options").getAsJsonArray(list))
            if (num(e.getAsJsonObject(), "id") == id) return str(e.getAsJsonObject(), "name");
        throw fail("选项不存在");
    }

    /** status: 0 not started, 1 in progress, 2 ended, 3 cancelled. */
    JsonObject bookingView(JsonObject b) {
        JsonObject v = b.deepCopy();
        long t = now();
        // Status is worked out at request time, so a booking moves from 0 through 1 to 2 as time
        // passes. The end second itself still counts as in progress.
        v.addProperty("status", b.get("cancelled").getAsBoolean() ? 3 : t < dbl(b, "start_time") ? 0 : t <= dbl(b, "end_time") ? 1 : 2);
        return v;
    }

    // ---- recruitment ----

    JsonObject recruitView(JsonObject x) {
        JsonObject v = x.deepCopy();
        // The copy gets the poster's short user view; the stored job is untouched.
        v.add("user", small(db.user(num(x, "user_id"))));
        return v;
    }

    JsonObject recruit(int id) {
        JsonObject x = db.find("recruits", "recruit_id", id);
        if (x == null) throw fail("职位不存在");
        return x;
    }

    /**
     * The editable job fields. experience, education and duty are stored as ints and the rest as
     * strings (see recruitForm).
     */
    static final String[] RECRUIT_FIELDS = {"name", "experience", "education", "duty", "desc", "require", "username", "mobile", "email", "company_url", "pay"};

    private void recruits() {
        on("v1/park/recruit-list", r -> {
            JsonObject me = r.meOrNull();
            int user = r.i("user_id", 0), park = r.i("park_id", 0);
            String kw = r.s("keyword") == null ? "" : r.s("keyword");
            // Hidden jobs (is_display not 1) show only when a signed-in caller lists their own
            // jobs by user_id.
            boolean own = me != null && user != 0 && user == num(me, "user_id");
            List<JsonObject> l = db.rows("recruits", x -> (user == 0 || num(x, "user_id") == user) && (park == 0 || num(x, "park_id") == park)
                    && str(x, "name").contains(kw) && (own || num(x, "is_display") == 1));
            return data(page(r, newestFirst(l, "created_at").stream().map(this::recruitView).collect(Collectors.toList())));
        });
        on("AppApi/park/recruit-detail", r -> ok(recruitView(recruit(r.i("recruit_id", 0)))));
        on("v1/park/recruit", r -> {
            JsonObject me = r.me();
            // Only company accounts may post. The job takes the company's park_id and starts
            // visible.
            if (num(me, "type") != 1) throw fail("仅企业可发布招聘");
            JsonObject x = o("user_id", num(me, "user_id"), "park_id", num(me, "park_id"), "is_display", 1, "created_at", now());
            recruitForm(x, r);
            db.insert("recruits", "recruit_id", x);
            return ok();
        });
        on("v1/park/edit-recruit", r -> {
            JsonObject x = myRecruit(r);
            recruitForm(x, r);
            return ok();
        });
        on("v1/park/operate-recruit", r -> {
            JsonObject x = myRecruit(r);
            int type = r.i("type", 0);
            // type 1 deletes the job, 3 shows it, and any other value hides it.
            if (type == 1) db.delete("recruits", y -> y == x);
            else x.addProperty("is_display", type == 3 ? 1 : 0);
            return ok();
        });
        on("AppApi/Job_application", r -> {
            int me = r.myId();
            JsonObject x = recruit(r.i("jobId", 0));
            // Hidden jobs take no applications, and each user may apply to a job once.
            if (num(x, "is_display") != 1) throw fail("该职位已关闭");
            if (!db.rows("applications", a -> num(a, "user_id") == me && num(a, "recruit_id") == num(x, "recruit_id")).isEmpty()) throw fail("您已应聘该职位");
            db.insert("applications", "id", o("user_id", me, "recruit_id", num(x, "recruit_id"), "created_at", now()));
            return ok();
        });
        // the company's applicants: who applied to which of its jobs, with the applicant's phone
        on("AppApi/Job_search", r -> {
            int me = r.myId();
            List<JsonObject> l = new ArrayList<>();
            // All applications are walked newest first. Only those to the caller's own jobs whose
            // applicant still exists are kept.
            for (JsonObject a : newestFirst(db.rows("applications"), "created_at")) {
                JsonObject x = db.find("recruits", "recruit_id", num(a, "recruit_id"));
                JsonObject c = db.user(num(a, "user_id"));
                // create_time is the application day in Shanghai time. salary and position come
                // from the job.
                if (x != null && num(x, "user_id") == me && c != null) l.add(o("image_head", str(c, "avatar"), "name", str(c, "name"), "create_time", fmt("yyyy-MM-dd", (long) dbl(a, "created_at")),
                        "mobile_phone", str(c, "mobile"), "salary", str(x, "pay"), "position", str(x, "name"),
                        "experience", num(x, "experience"), "education", num(x, "education"), "duty", num(x, "duty")));
            }
            return data(page(r, l));
        });
        on("v1/user/recruit-log", r -> {
            // A page holds num applications, grouped by date; a date may continue on the next page.
            List<JsonObject> rows = new ArrayList<>();
            // Applications whose job was deleted are dropped before paging, so every page is full.
            for (JsonObject a : myApplications(r)) if (db.find("recruits", "recruit_id", num(a, "recruit_id")) != null) rows.add(a);
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            // Grouping covers this page only and keeps the newest-first order of myApplications.
            for (JsonElement e : page(r, rows)) {
                JsonObject a = e.getAsJsonObject(), x = db.find("recruits", "recruit_id", num(a, "recruit_id"));
                String date = fmt("yyyy-MM-dd", (long) dbl(a, "created_at"));
                byDate.computeIfAbsent(date, k -> new JsonArray()).add(o("id", num(a, "id"), "date", date, "recruit", recruitView(x)));
            }
            JsonArray l = new JsonArray();
            byDate.forEach((d, rs) -> l.add(o("date", d, "recruits", rs)));
            return data(l);
        });
        on("v1/park/delete-recruit-log", r -> {
            int me = r.myId();
            // r.all collects every id[] value. Ids are compared as text with each row's id, and
            // only the caller's own rows can go.
            List<String> ids = r.all("id[]");
            db.delete("applications", a -> num(a, "user_id") == me && ids.contains(str(a, "id")));
            return ok();
        });
    }

    List<JsonObject> myApplications(Req r) {
        int me = r.myId();
        return newestFirst(db.rows("applications", a -> num(a, "user_id") == me), "created_at");
    }

    JsonObject myRecruit(Req r) {
        JsonObject x = recruit(r.i("recruit_id", 0));
        if (num(x, "user_id") != r.myId()) throw fail("无权操作");
        return x;
    }

    static void recruitForm(JsonObject x, Req r) {
        // Only fields the request carries are written, so an edit may send a subset. The name
        // check then runs on the merged row.
        for (String k : RECRUIT_FIELDS) {
            if (!r.has(k)) continue;
            if (k.equals("experience") || k.equals("education") || k.equals("duty")) x.addProperty(k, r.i(k, 0));
            else x.addProperty(k, r.s(k));
        }
        if (str(x, "name").isEmpty()) throw fail("请输入职位名称");
    }

    // ---- company devices, inspections, output and tax ----

    JsonObject deviceStats(JsonObject c) {
        String id = str(c, "user_id");
        // Devices match when their comp_id text equals the company's user_id. status 1 counts as
        // normal and any other value as an error.
        List<JsonObject> d = db.rows("devices", x -> str(x, "comp_id").equals(id));
        long normal = d.stream().filter(x -> num(x, "status") == 1).count();
        // Counts are sent as strings. errorRate rounds to a whole percent: 1 error in 3 devices
        // gives "33%", and a company with no devices gives "0%".
        return o("id", id, "comp_id", id, "name", str(c, "name"), "assets_num", String.valueOf(d.size()),
                "assets_normal", String.valueOf(normal), "assets_error", String.valueOf(d.size() - normal),
                "errorRate", d.isEmpty() ? "0%" : Math.round(100.0 * (d.size() - normal) / d.size()) + "%");
    }

    List<JsonObject> inspections(JsonObject d) {
        // The highest id comes first, so get(0) is the most recent check.
        return newestFirst(db.rows("inspections", i -> num(i, "device_id") == num(d, "id")), "id");
    }

    /** Figures of one company (0 = all) and year, per month. */
    TreeMap<Integer, double[]> figures(int comp, int year) {
        // Rows of the same month add up: v[0] is output and v[1] is tax. With comp 0 each month
        // holds totals over all companies. The TreeMap keeps months in ascending order.
        TreeMap<Integer, double[]> m = new TreeMap<>();
        for (JsonObject f : db.rows("figures", f -> (comp == 0 || num(f, "comp_id") == comp) && num(f, "year") == year)) {
            double[] v = m.computeIfAbsent(num(f, "month"), k -> new double[2]);
            v[0] += dbl(f, "output");
            v[1] += dbl(f, "tax");
        }
        return m;
    }

    static String money(double v) {
        // Two decimals, so 1234.5 gives "1234.50". String.format uses the default locale.
        return String.format("%.2f", v);
    }

    private void company() {
        on("AppApi/assets_list", r -> {
            r.me();
            // Device stats for every approved company in all parks.
            return ok(o("company", page(r, companies(0).stream().map(this::deviceStats).collect(Collectors.toList()))));
        });
        on("AppApi/assets_detail", r -> {
            JsonObject me = r.me();
            JsonObject own = db.user(companyOf(me));
            // type above 1 sees every approved company of its park. Other accounts see only their
            // own company, or nothing when it has none.
            List<JsonObject> cs = num(me, "type") > 1 ? companies(num(me, "park_id")) : own == null ? new ArrayList<>() : Arrays.asList(own);
            return data(page(r, cs.stream().map(this::deviceStats).collect(Collectors.toList())));
        });
        on("AppApi/comassets_detailtop", r -> {
            r.me();
            JsonObject c = db.user(r.i("comp_id", 0));
            if (c == null) throw fail("企业不存在");
            return ok(deviceStats(c));
        });
        on("AppApi/comassets_detailother", r -> {
            r.me();
            String comp = need(r, "comp_id");
            return data(page(r, db.rows("devices", d -> str(d, "comp_id").equals(comp))));
        });
        on("AppApi/assets_delete", r -> {
            int c = companyOf(r.me());
            List<String> ids = Arrays.asList(need(r, "id").split(","));
            // A device is deleted when its id is listed and it belongs to the caller's company, or
            // when the caller's type is 2 or more. r.me() runs again for each row that is checked.
            db.delete("devices", d -> ids.contains(str(d, "id")) && (num(d, "comp_id") == c || num(r.me(), "type") >= 2));
            return ok();
        });
        on("AppApi/assets_qrcode", r -> {
            r.me();
            String code = need(r, "device_code");
            JsonObject d = db.find("devices", "code", code);
            // An unknown code answers is_new 1 and nothing else.
            if (d == null) return data(o("code", code, "is_new", 1));
            List<JsonObject> checks = inspections(d);
            JsonObject v = o("code", code, "name", str(d, "name"), "address", str(d, "address"), "is_new", 0,
                    "belong_comp", str(db.user(num(d, "comp_id")), "name"), "last_check", checks.isEmpty() ? null : checks.get(0));
            return data(v);
        });
        on("AppApi/assets_Inspection", r -> {
            JsonObject me = r.me();
            String code = need(r, "device_code");
            JsonObject d = db.find("devices", "code", code);
            // An unknown code first registers the device for the caller's company, and a name is
            // then required. The check is recorded after that.
            if (d == null) {
                if (r.s("name") == null || r.s("name").isEmpty()) throw fail("请输入设备名称");
                d = db.insert("devices", "id", o("code", code, "comp_id", String.valueOf(companyOf(me)), "name", r.s("name"),
                        "address", r.s("address"), "dead_time", r.s("dead_line")));
            }
            // Only the text "true" marks the device normal; anything else records an abnormal
            // check.
            int status = "true".equals(r.s("status")) ? 1 : 0;
            String time = fmt("yyyy-MM-dd HH:mm", now());
            d.addProperty("status", status);
            // The device's time is the given device_time, or the check time when none is sent.
            d.addProperty("time", r.s("device_time") != null && !r.s("device_time").isEmpty() ? r.s("device_time") : time);
            // The images are split and joined again with ";". check_man is the caller's name, or
            // the nickname when the name is empty.
            db.insert("inspections", "id", o("device_id", num(d, "id"), "status", status, "break_info", r.s("description"),
                    "break_img", String.join(";", ParkServer.GSON.fromJson(split(r.s("images")), String[].class)),
                    "check_man", str(me, "name").isEmpty() ? str(me, "nickname") : str(me, "name"), "check_time", time));
            return ok();
        });
        on("AppApi/down", r -> {
            int c = companyOf(r.me());
            // Tab-separated text, one line per device of the caller's company, sent with the
            // spreadsheet content type.
            StringBuilder b = new StringBuilder("编号\t名称\t位置\t最近巡检\t到期\t状态\n");
            for (JsonObject d : db.rows("devices", d -> num(d, "comp_id") == c))
                b.append(String.join("\t", str(d, "code"), str(d, "name"), str(d, "address"), str(d, "time"), str(d, "dead_time"),
                        num(d, "status") == 1 ? "正常" : "异常")).append('\n');
            return new Raw(b.toString(), "application/vnd.ms-excel; charset=utf-8");
        });
        for (String kind : new String[]{"output", "tax"})
            on("AppApi/comp-" + kind, r -> {
                int c = companyOf(r.me());
                String date = need(r, "date");
                // date must be six digits: four for the year, then two for the month.
                if (!date.matches("\\d{6}")) throw fail("日期格式错误");
                int year = Integer.parseInt(date.substring(0, 4)), month = Integer.parseInt(date.substring(4));
                JsonObject f = db.rows("figures", x -> num(x, "comp_id") == c && num(x, "year") == year && num(x, "month") == month)
                        .stream().findFirst().orElseGet(() -> db.insert("figures", "id", o("comp_id", c, "year", year, "month", month, "output", 0, "tax", 0)));
                // The value replaces the stored figure; it is not added to it.
                f.addProperty(kind, r.d("value"));
                return ok();
            });
        on("AppApi/comp-detail", r -> {
            int year = r.i("year", 0);
            // Months without rows are left out. Both sums are formatted with two decimals.
            TreeMap<Integer, double[]> m = figures(companyOf(r.me()), year);
            List<JsonObject> l = new ArrayList<>();
            m.forEach((month, v) -> l.add(o("month", String.valueOf(month), "output", v[0], "tax", v[1])));
            return ok(o("data", arr(l), "output_sum", money(m.values().stream().mapToDouble(v -> v[0]).sum()),
                    "tax_sum", money(m.values().stream().mapToDouble(v -> v[1]).sum())));
        });
        on("AppApi/company_tax", r -> {
            r.me();
            int year = r.i("year", 0);
            // A comp_id that is 0 or absent gives totals over all companies (see figures()).
            TreeMap<Integer, double[]> m = figures(r.i("comp_id", 0), year);
            List<JsonObject> l = new ArrayList<>();
            // "time" is the month: the app's chart matches and labels bars by it
            m.forEach((month, v) -> l.add(o("month", month, "time", month, "output", v[0], "tax", v[1])));
            return ok(o("data", arr(l), "gailan", o("status", 1, "output", money(m.values().stream().mapToDouble(v -> v[0]).sum()),
                    "tax", money(m.values().stream().mapToDouble(v -> v[1]).sum()))));
        });
        on("AppApi/company_taxhead", r -> {
            r.me();
            // Uses the latest year present in figures, or year 0 when the table is empty.
            int year = db.rows("figures").stream().mapToInt(f -> num(f, "year")).max().orElse(0);
            TreeMap<Integer, double[]> m = figures(0, year);
            return data(o("status", 1, "output", money(m.values().stream().mapToDouble(v -> v[0]).sum()),
                    "tax", money(m.values().stream().mapToDouble(v -> v[1]).sum())));
        });
    }

    // ---- park charts (readings) and energy ----

    List<JsonObject> latestYear(List<JsonObject> readings) {
        // The year is the first four characters of time, compared as text, and every reading of
        // that year is kept.
        String y = readings.stream().map(x -> str(x, "time").substring(0, 4)).max(String::compareTo).orElse("");
        return readings.stream().filter(x -> str(x, "time").startsWith(y)).collect(Collectors.toList());
    }

    /** Sums (or averages) of reading fields per month of the latest year: [{month field: m, out fields...}]. */
    JsonArray monthly(String monthKey, boolean average, String... pairs) {
        // The month comes from characters 5 and 6 of time. pairs alternate output name and reading
        // field, so ("in", "car_in") puts the month's car_in total under "in".
        TreeMap<Integer, List<JsonObject>> m = new TreeMap<>();
        for (JsonObject x : latestYear(db.rows("readings"))) m.computeIfAbsent(Integer.parseInt(str(x, "time").substring(5, 7)), k -> new ArrayList<>()).add(x);
        JsonArray a = new JsonArray();
        m.forEach((month, l) -> {
            JsonObject e = o(monthKey, month);
            for (int i = 0; i < pairs.length; i += 2) {
                String in = pairs[i + 1];
                double s = l.stream().mapToDouble(x -> dbl(x, in)).sum();
                // Results round to two decimals, and average divides the sum by the month's
                // reading count first, so readings 1 and 2 average to 1.5 and a sum of 2/3 shows
                // as 0.67.
                e.addProperty(pairs[i], Math.round((average ? s / l.size() : s) * 100) / 100.0);
            }
            a.add(e);
        });
        return a;
    }

    JsonObject electricityHead() {
        List<JsonObject> year = latestYear(db.rows("readings"));
        JsonObject last = year.isEmpty() ? null : year.get(year.size() - 1);
        // power is the last reading of the latest year in table order, and 0 when there are none
        // because dbl(null, ...) gives 0. power_sum adds up the year's readings.
        return o("status", 1, "power", dbl(last, "power"), "power_sum", Math.round(year.stream().mapToDouble(x -> dbl(x, "power")).sum() * 100) / 100.0);
    }

    List<JsonObject> energy(int type, int year, int user) {
        return db.rows("energy", e -> num(e, "type") == type && num(e, "year") == year && (user == 0 || num(e, "user_id") == user));
    }

    JsonObject energyByMonth(int type, int year, int user) {
        TreeMap<Integer, Double> m = new TreeMap<>();
        // Readings of the same month add up.
        for (JsonObject e : energy(type, year, user)) m.merge(num(e, "month"), dbl(e, "num"), Double::sum);
        List<JsonObject> l = new ArrayList<>();
        m.forEach((month, n) -> l.add(o("date", month, "num", n)));
        return data(arr(l));
    }

    JsonObject energyByUser(Req r, int type, int year) {
        Map<Integer, Double> m = new LinkedHashMap<>();
        // Totals per user for the type and year, highest first. num is sent as a string and the
        // year is sent under data.
        for (JsonObject e : energy(type, year, 0)) m.merge(num(e, "user_id"), dbl(e, "num"), Double::sum);
        List<JsonObject> l = new ArrayList<>();
        m.forEach((u, n) -> l.add(o("user_id", u, "user", small(db.user(u)), "num", String.valueOf(n), "type", type, "data", year)));
        l.sort(Comparator.comparingDouble((JsonObject x) -> dbl(x, "num")).reversed());
        return data(page(r, l));
    }

    private void charts() {
        on("AppApi/yuanqushuju", r -> {
            List<JsonObject> all = db.rows("readings");
            // The dashboard uses the latest day in readings (the first ten characters of time).
            // Each reading of that day gives one point labelled with the time of day, from
            // character 11 on.
            String day = all.stream().map(x -> str(x, "time").substring(0, 10)).max(String::compareTo).orElse("");
            List<JsonObject> today = all.stream().filter(x -> str(x, "time").startsWith(day)).collect(Collectors.toList());
            JsonArray pm = new JsonArray(), people = new JsonArray(), cars = new JsonArray(), power = new JsonArray();
            for (JsonObject x : today) {
                String t = str(x, "time").substring(11);
                pm.add(o("pm2.5", dbl(x, "pm25"), "pm10", dbl(x, "pm10"), "pm_date", t));
                people.add(o("human_time", t, "man", dbl(x, "man"), "women", dbl(x, "women")));
                cars.add(o("car_time", t, "in", dbl(x, "car_in"), "out", dbl(x, "car_out")));
                power.add(o("power_num", dbl(x, "power"), "power_time", t));
            }
            JsonObject weather = db.obj("weather").deepCopy();
            weather.addProperty("status", 1);
            return ok(o("yuanqu_result", o("gailan", weather, "PM", pm),
                    "guangfu_result", o("gailan", electricityHead(), "fadian", monthly("month", false, "income", "income", "power", "power"), "gonglv", power),
                    "renyuan_result", o("data", people), "car_result", o("data", cars)));
        });
        // PM values are averaged per month, while car, people and power figures are summed.
        on("AppApi/parklishi_envir", r -> data(monthly("pm_date", true, "pm2.5", "pm25", "pm10", "pm10")));
        on("AppApi/car_flowlishi", r -> data(monthly("car_time", false, "in", "car_in", "out", "car_out")));
        on("AppApi/people_flowlishi", r -> data(monthly("human_time", false, "man", "man", "women", "women")));
        on("AppApi/guangfulishi_detail", r -> data(monthly("month", false, "income", "income", "power", "power")));
        on("AppApi/guangfu_detailhead", r -> ok(electricityHead()));
        on("AppApi/park/energy-analyze", r -> {
            r.me();
            // type defaults to 1, and date carries the year.
            return energyByMonth(r.i("type", 1), r.i("date", 0), r.i("user_id", 0));
        });
        on("AppApi/park/energy-consume", r -> {
            r.me();
            return energyByUser(r, r.i("type", 1), r.i("date", 0));
        });
        on("Consumes/consumption", r -> {
            r.me();
            // These Consumes routes use energy type 3: monthly totals for all users here, one
            // user's months in consumptionInfoComp, and the per-user ranking in consumptionInfo.
            return energyByMonth(3, r.i("date", 0), 0);
        });
        on("Consumes/consumptionInfoComp", r -> {
            r.me();
            return energyByMonth(3, r.i("date", 0), r.i("userId", 0));
        });
        on("Consumes/consumptionInfo", r -> {
            r.me();
            return energyByUser(r, 3, r.i("date", 0));
        });
        on("v1/park/dev-use", r -> {
            int me = r.myId(), type = r.i("type", 0);
            return data(page(r, db.rows("equips", e -> num(e, "user_id") == me && (type == 0 || num(e, "type") == type))));
        });
    }

    // ---- bank cards, recharge, payments (nothing is ever paid here) ----

    JsonObject dormitory(Req r, JsonObject me) {
        String dorm = r.s("dorm_id");
        // dorm_id names a rooms row, and its dormitory_id leads to the dormitory. Without dorm_id
        // the caller's own dormitory_id is used, and the call fails when neither gives a
        // dormitory.
        JsonObject room = dorm == null || dorm.isEmpty() ? null : db.find("rooms", "id", dorm);
        JsonObject d = db.find("dormitories", "dormitory_id", room != null ? str(room, "dormitory_id") : str(me, "dormitory_id"));
        if (d == null) throw fail("请先选择宿舍");
        return d;
    }

    private void money() {
        on("AppApi/Bankcard_list", r -> {
            int me = r.myId();
            return data(page(r, db.rows("bankcards", c -> num(c, "user_id") == me)));
        });
        on("AppApi/bank_list", r -> data(page(r, db.rows("banks"))));
        on("AppApi/Bankcard_add", r -> {
            int me = r.myId();
            // Spaces are removed, then 12 to 19 digits are required.
            String number = need(r, "card_number").replace(" ", "");
            if (!number.matches("\\d{12,19}")) throw fail("银行卡号格式错误");
            JsonObject bank = db.find("banks", "id", need(r, "bank_id"));
            if (bank == null) throw fail("请选择银行");
            // A card number can be bound only once, across all users.
            if (db.find("bankcards", "card_number", number) != null) throw fail("该卡已绑定");
            db.insert("bankcards", "card_id", o("user_id", me, "card_name", need(r, "card_name"), "card_number", number,
                    "bank_id", str(bank, "id"), "name", str(bank, "name"), "tel_num", need(r, "tel_num"), "bank_type", number.length() == 16 ? 2 : 1));
            return ok();
        });
        on("AppApi/Bankcard_delete", r -> {
            int me = r.myId();
            // The result of db.delete decides the answer. card_id is compared as text, and only
            // the caller's own cards match.
            if (!db.delete("bankcards", c -> num(c, "user_id") == me && str(c, "card_id").equals(r.s("card_id")))) throw fail("银行卡不存在");
            return ok();
        });
        on("AppApi/get_elec_info", r -> {
            JsonObject d = dormitory(r, r.me());
            int type = r.i("type", 1);
            JsonArray dev = new JsonArray();
            // Only meters of the requested type are listed. type 2 reads water_use and any other
            // type electric_use, and both share one balance.
            if (d.has("meters")) for (JsonElement m : d.getAsJsonArray("meters"))
                if (num(m.getAsJsonObject(), "type") == type) dev.add(o("code", str(m.getAsJsonObject(), "code"), "use", str(m.getAsJsonObject(), "use")));
            return data(o("can_use", str(d, "balance"), "has_use", str(d, type == 2 ? "water_use" : "electric_use"), "odd_money", str(d, "balance"), "device", dev));
        });
        on("Consumes/searchUser", r -> {
            r.me();
            JsonObject u = db.find("users", "username", r.s("userId"));
            // This answer carries status/msg next to api_code 200 but has no api_msg. status 0
            // means no user has that username.
            if (u == null) return o("api_code", 200, "status", 0, "msg", "未查询到一卡通账户");
            return o("api_code", 200, "status", 1, "msg", "ok", "model", o("balan", money(dbl(u, "ic_balance")), "useBalan", money(dbl(u, "ic_used"))));
        });
        on("v1/user/charge-log", r -> {
            int me = r.myId(), type = r.i("type", 0);
            // type 0 means every kind. The newest charges come first.
            List<JsonObject> l = newestFirst(db.rows("charges", c -> num(c, "user_id") == me && (type == 0 || num(c, "kind") == type)), "created_at");
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            // The page is grouped by the year and month of created_at, so the months come out
            // newest first.
            for (JsonElement c : page(r, l)) byMonth.computeIfAbsent(fmt("yyyy-MM", (long) dbl(c.getAsJsonObject(), "created_at")), k -> new JsonArray()).add(c);
            List<JsonObject> out = new ArrayList<>();
            byMonth.forEach((d, cs) -> out.add(o("date", d, "charge", cs)));
            return data(arr(out));
        });
        on("v1/user/charge-log-analyze", r -> {
            int me = r.myId();
            // date is year-month. The month goes through int, so "2024-03" builds "2024-3", which
            // matches the yyyy-M pattern with no leading zero.
            String[] ym = need(r, "date").split("-");
            int y = Integer.parseInt(ym[0]), m = Integer.parseInt(ym[1]);
            return data(arr(db.rows("charges", c -> num(c, "user_id") == me
                    && fmt("yyyy-M", (long) dbl(c, "created_at")).equals(y + "-" + m))));
        });
        on("AppApi/pay/charge", r -> {
            JsonObject me = r.me();
            double amount = r.d("amount");
            if (amount <= 0) throw fail("请输入金额");
            int type = r.i("type", 1);
            // Only an order that is not a type 3 top-up needs a dormitory. The order is stored
            // unpaid, and nothing here changes any balance.
            if (type != 3) dormitory(r, me);
            JsonObject order = db.insert("orders", "order_id", o("user_id", num(me, "user_id"), "pay_type", r.i("pay_type", 2), "type", type,
                    "amount", money(amount), "dorm_id", r.s("dorm_id"), "status", "unpaid", "created_at", now()));
            // out_trade_no is "PK", then the seconds, then the order id, with no separator.
            String no = "PK" + now() + num(order, "order_id");
            order.addProperty("out_trade_no", no);
            JsonObject pay = db.obj("pay");
            if (r.i("pay_type", 2) == 1) {
                // pay_type 1 builds WeChat-style client parameters. The TreeMap sorts keys, so the
                // signed string is key=value pairs joined by & in key order. The sign is the
                // upper-cased MD5 of that string plus &key= and wx_key.
                Map<String, String> p = new TreeMap<>();
                p.put("appid", str(pay, "wx_appid"));
                p.put("partnerid", str(pay, "wx_partnerid"));
                // prepayid and noncestr are cut from SHA-256 hex of the order number, so the same
                // order number always gives the same values.
                p.put("prepayid", "wx" + sha(no).substring(0, 30));
                p.put("noncestr", sha(no + "nonce").substring(0, 32));
                p.put("timestamp", String.valueOf(now()));
                p.put("package", "Sign=WXPay");
                String s = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
                JsonObject res = o("sign", md5(s + "&key=" + str(pay, "wx_key")).toUpperCase());
                p.forEach(res::addProperty);
                return ok(res);
            }
            // Any other pay_type gets an Alipay-style order string: fixed parameter order,
            // biz_content as raw JSON, and a sign that is Base64 of the SHA-256 hex of the string
            // followed by ali_key.
            String biz = o("out_trade_no", no, "total_amount", money(amount), "subject", type == 1 ? "电费充值" : type == 2 ? "水费充值" : "一卡通充值",
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String s = "app_id=" + str(pay, "ali_appid") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + fmt("yyyy-MM-dd HH:mm:ss", now()) + "&version=1.0";
            return data(s + "&sign=" + Base64.getEncoder().encodeToString(sha(s + str(pay, "ali_key")).getBytes(StandardCharsets.UTF_8)));
        });
        on("AppApi/pay_iper", r -> {
            JsonObject me = r.me();
            double amount = r.d("money");
            if (amount <= 0) throw fail("请输入金额");
            // Bank payment records an unpaid order and answers with an HTML page. A card that is
            // found shows its bank name and the last four digits of its number.
            JsonObject card = db.find("bankcards", "card_id", r.s("card_id"));
            JsonObject order = db.insert("orders", "order_id", o("user_id", num(me, "user_id"), "pay_type", 3, "type", r.i("type", 1),
                    "amount", money(amount), "dorm_id", r.s("dorm_id"), "card_id", r.s("card_id"), "status", "unpaid", "created_at", now()));
            return new Raw("<html><body><h3>订单 " + num(order, "order_id") + "</h3><p>金额 " + money(amount) + " 元"
                    + (card == null ? "" : "，银行卡 " + str(card, "name") + " 尾号 " + str(card, "card_number").substring(str(card, "card_number").length() - 4))
                    + "</p><p>状态：未支付（银行支付通道不可用）</p></body></html>", "text/html; charset=utf-8");
        });
    }

    // ---- Qiniu form upload ----

    private String secret() {
        return str(db.obj("qiniu"), "secret_key");
    }

    /** An upload token as Qiniu issues it: access key, HMAC-SHA1 sign, url-safe base64 put policy. */
    String qiniuToken() {
        JsonObject q = db.obj("qiniu");
        // The put policy holds the bucket as scope and a deadline one hour from now. Its JSON is
        // then url-safe base64 encoded.
        String policy = b64(o("scope", str(q, "bucket"), "deadline", now() + 3600).toString().getBytes(StandardCharsets.UTF_8));
        // The format is access_key:sign:policy, where sign is url-safe base64 of HMAC-SHA1 over
        // the encoded policy text.
        return str(q, "access_key") + ":" + b64(hmac(secret(), policy)) + ":" + policy;
    }

    /** The zone query of Qiniu's AutoZone: every upload domain is this server. */
    JsonObject qiniuZone() {
        JsonArray self = new JsonArray();
        self.add(server.baseUrl().replaceAll("^http://|/$", ""));
        JsonObject up = new JsonObject();
        for (String k : new String[]{"acc", "src", "old_acc", "old_src"}) up.add(k, o("main", self, "backup", new JsonArray()));
        // The zone answer may be cached for 86400 seconds.
        return o("ttl", 86400, "up", up);
    }

    Object qiniuUpload(Req r) {
        String[] t = String.valueOf(r.s("token")).split(":");
        // The sign is recomputed over the policy part, and then the deadline is checked.
        // String.valueOf turns a missing token into "null", which fails the three-part test.
        if (t.length != 3 || !b64(hmac(secret(), t[2])).equals(t[1])) throw new Fail(401, "bad token", 401);
        JsonObject policy = ParkServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
        if (dbl(policy, "deadline") < now()) throw new Fail(401, "expired token", 401);
        byte[] file = r.files.get("file");
        if (file == null) throw new Fail(400, "file not specified", 400);
        byte[] sha;
        try {
            sha = MessageDigest.getInstance("SHA-1").digest(file);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The hash is 0x16 followed by the 20-byte SHA-1 of the file, in url-safe base64, the form
        // Qiniu's etag takes for a file of one block.
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha, 0, etag, 1, 20);
        String hash = b64(etag);
        // Without a key field the file is stored under its hash.
        String key = r.s("key") != null ? r.s("key") : hash;
        // Leading slashes are stripped so that handle's path lookup finds the file; the answer
        // echoes the key as it was sent.
        db.files.put(key.replaceAll("^/+", ""), file);
        return o("key", key, "hash", hash);
    }

    static String b64(byte[] b) {
        // Url-safe alphabet with padding, used for tokens, signs and etags.
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(String alg, String s) {
        try {
            StringBuilder b = new StringBuilder();
            // Two lower-case hex digits per byte, so MD5 gives 32 characters and SHA-256 gives 64,
            // which leaves room for the cuts at 30 and 32 in pay/charge.
            for (byte x : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String md5(String s) {
        return hex("MD5", s);
    }

    static String sha(String s) {
        return hex("SHA-256", s);
    }

    static String contentType(String path) {
        // The extension is matched without regard to case. Anything unknown is sent as
        // application/octet-stream.
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }
}
