/*
 * Stand-in for the app's REST server: the JSON contract under /api/ (served by StubServer), answered
 * from an in-memory store seeded from stubs/seed.json. Every reply is {"key": "true"|"false", "value": ...};
 * writes change the store, so what one screen writes the next one reads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers each call by splitting the path on '/', checking the HTTP method against the POSTS set,
 * parsing any body into a JsonObject and letting route switch on the first segment, with later
 * segments and the id query parameter as arguments. A wrong method gives 405 before the body is
 * read, an unknown first segment gives 404, and any RuntimeException thrown while parsing or
 * handling gives 400. Handlers read and change the shared db object in place, looking rows up with
 * where and find, which compare each field as text through s, so ids match as strings and find
 * returns the first match. New ids come from nextId as one more than the largest numeric value
 * already present. Login adds a random token to a concurrent set that knowsToken checks, and call
 * is synchronized, so handlers run one at a time over db.
 */
class RestApi {
    private static final Set<String> POSTS = new HashSet<>(Arrays.asList("Login", "order", "UpdateUserInfo",
            "ProductTrans", "ResetPassword", "addFeedback", "StockViewRequest", "ApproveStockViewRequest",
            "SetPassword", "UpdateUserRole", "CompanyTrans", "UpdateNews", "UpdateDashboardPhoto"));
    private static final String[] USER_FIELDS = {"firstname", "lastname", "userid", "profilePicture", "aspUserId",
            "phoneNo", "adresss", "landmark", "city", "state", "pincode", "companyname", "gender", "birthdate", "email"};
    private static final String[] PAYMENT_FIELDS = {"monthYear", "subTotal", "discount", "saleTotal", "returnTotal",
            "grandTotal", "pending", "paid"};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject db;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    RestApi(JsonObject db) {
        this.db = db;
    }

    boolean knowsToken(String token) {
        return tokens.contains(token);
    }

    /** Answers one call to BASE_URL1 + path: {HTTP status, JSON text}. */
    synchronized String[] call(String method, String path, String query, String body) {
        String[] segments = path.split("/", -1);
        if (!method.equals(POSTS.contains(segments[0]) ? "POST" : "GET")) {
            return new String[]{"405", gson.toJson(no("Wrong method " + method + " for " + segments[0]))};
        }
        try {
            JsonObject in = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            JsonObject out = route(segments, query, in);
            return out == null ? new String[]{"404", gson.toJson(no("Unknown path: " + path))}
                    : new String[]{"200", gson.toJson(out)};
        } catch (RuntimeException e) {
            return new String[]{"400", gson.toJson(no("Bad request: " + e.getMessage()))};
        }
    }

    private JsonObject route(String[] segments, String query, JsonObject in) {
        String id = arg(segments, 1);
        switch (segments[0]) {
            case "Login":
                return login(s(in, "userName"), s(in, "password"));
            case "UserInfo": {
                JsonObject u = find("users", "aspUserId", id);
                return u == null ? no("User not found.") : ok(rows(pick(u, USER_FIELDS)));
            }
            case "GetUserList": {
                JsonArray r = new JsonArray();
                for (JsonObject u : all("users")) {
                    JsonObject o = pick(u, USER_FIELDS);
                    o.addProperty("userType", s(u, "userRole"));
                    o.addProperty("compId", s(u, "compId"));
                    r.add(o);
                }
                return ok(r);
            }
            case "CheckPhone":
                return find("users", "phoneNo", id) != null ? ok("This mobile number is already registered.")
                        : no("This mobile number is available.");
            case "UpdateUserInfo":
                return updateUserInfo(in);
            case "ResetPassword": {
                JsonObject u = find("users", "aspUserId", s(in, "aspUserId"));
                if (u == null) return no("User not found.");
                if (!s(in, "oldPassword").equals(s(u, "password"))) return no("Your old password is incorrect.");
                return setPassword(u, in);
            }
            case "SetPassword": {
                JsonObject u = find("users", "aspUserId", s(in, "aspUserId"));
                return u == null ? no("User not found.") : setPassword(u, in);
            }
            case "GetUserRoleByUser": {
                JsonObject u = find("users", "userid", param(query, "id"));
                JsonArray r = new JsonArray();
                for (JsonObject role : all("roles")) {
                    JsonObject o = pick(role, "roleId", "role");
                    o.addProperty("isAssign", String.valueOf(u != null && s(role, "role").equals(s(u, "userRole"))));
                    r.add(o);
                }
                return ok(r);
            }
            case "UpdateUserRole": {
                JsonObject u = find("users", "userid", id);
                JsonObject role = find("roles", "roleId", arg(segments, 2));
                if (u == null) return no("User not found.");
                if (role == null) return no("Please select a role.");
                u.addProperty("userRole", s(role, "role"));
                return ok("Role assigned successfully.");
            }
            case "states":
                return ok(pickAll(all("states"), "key", "value"));
            case "city":
                return ok(pickAll(where("cities", "stateKey", id), "key", "value"));
            case "landmark":
                return ok(pickAll(where("landmarks", "cityKey", id), "key", "value"));
            case "CompanyList":
                return ok(pickAll(all("companies"), "id", "logo", "name", "shortCode"));
            case "CompanyTrans":
                return companyTrans(in);
            case "GetCompanyListWithRights": {
                JsonObject c = find("customers", "custId", id);
                JsonArray rights = c == null ? new JsonArray() : c.getAsJsonArray("rights");
                JsonArray r = new JsonArray();
                for (JsonObject co : all("companies")) {
                    JsonObject o = pick(co, "id", "logo", "name", "shortCode");
                    o.addProperty("isSelected", String.valueOf(rights.contains(new JsonPrimitive(s(co, "id")))));
                    r.add(o);
                }
                return ok(r);
            }
            case "SetStockViewRight": {
                JsonObject c = find("customers", "custId", id);
                if (c == null) return no("Please select your customer.");
                JsonArray rights = new JsonArray();
                for (String cid : arg(segments, 2).split(",")) {
                    if (cid.isEmpty()) continue;
                    if (find("companies", "id", cid) == null) return no("Company " + cid + " not found.");
                    rights.add(cid);
                }
                c.add("rights", rights);
                return ok("Stockview rights saved successfully.");
            }
            case "ProductList":
                return ok(pickAll(where("products", "refIdCompanyMaster", id),
                        "id", "colorCode", "currStock", "minStock", "pname", "isActive"));
            case "ProductDetail": {
                JsonObject p = find("products", "id", id);
                return p == null ? no("Product not found.") : ok(rows(pick(p, "id", "colorCode", "currStock",
                        "minStock", "pname", "refIdCompanyMaster", "refSoftId", "isActive")));
            }
            case "ProductTrans":
                return productTrans(in);
            case "stock":
                return stock(id, arg(segments, 2), arg(segments, 3));
            case "ReOrderList": {
                JsonObject c = find("companies", "id", id);
                JsonArray r = new JsonArray();
                for (JsonObject p : where("products", "refIdCompanyMaster", id)) {
                    if (!s(p, "isActive").equals("true")) continue;
                    JsonObject o = pick(p, "id", "colorCode", "currStock", "minStock", "pname");
                    o.addProperty("orderContact", s(c, "orderContact"));
                    o.addProperty("msgProdname", s(c, "shortCode") + " " + s(p, "pname"));
                    r.add(o);
                }
                return ok(r);
            }
            case "GetNews":
                return ok(Base64.getEncoder().encodeToString(s(db, "news").getBytes(StandardCharsets.UTF_8)));
            case "UpdateNews": {
                String news = new String(Base64.getMimeDecoder().decode(s(in, "news")), StandardCharsets.UTF_8);
                if (news.trim().isEmpty()) return no("Please enter the news.");
                db.addProperty("news", news);
                return ok("News updated successfully.");
            }
            case "GetDashboardPhoto":
                return ok(s(db, "dashboardPhoto"));
            case "UpdateDashboardPhoto":
                if (s(in, "value").isEmpty()) return no("Please select a photo.");
                db.addProperty("dashboardPhoto", s(in, "value"));
                return ok("Dashboard photo updated successfully.");
            case "order":
                return order(in);
            case "GetOrderlist": {
                if (!isFlag(id)) return no("Unknown order status " + id + ".");
                JsonArray r = new JsonArray();
                for (JsonObject o : where("orders", "status", id)) {
                    JsonObject u = find("users", "userid", s(o, "userId"));
                    JsonObject row = pick(o, "orderId");
                    row.addProperty("personName", name(u));
                    row.addProperty("compName", s(u, "companyname"));
                    row.addProperty("orderDatetime", s(o, "orderDatetime"));
                    r.add(row);
                }
                return ok(r);
            }
            case "GetOrderdetail": {
                JsonObject o = find("orders", "orderId", id);
                if (o == null) return no("Order not found.");
                JsonArray r = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("lines")) r.add(line(o, l.getAsJsonObject()));
                return ok(r);
            }
            case "OrderConfirm": {
                JsonObject o = find("orders", "orderId", id);
                String flag = arg(segments, 2);
                if (o == null) return no("Order not found.");
                if (!flag.equals("true") && !flag.equals("false")) return no("Unknown order status " + flag + ".");
                if (!s(o, "status").equals("null")) return no("This order is already " + status(s(o, "status")).toLowerCase() + ".");
                o.addProperty("status", flag);
                return ok(flag.equals("true") ? "Order confirmed successfully." : "Order rejected successfully.");
            }
            case "GetClientOrderlist": {
                JsonArray r = new JsonArray();
                for (JsonObject o : where("orders", "userId", id)) {
                    for (JsonElement l : o.getAsJsonArray("lines")) r.add(line(o, l.getAsJsonObject()));
                }
                return ok(r);
            }
            case "CancelOrder": {
                JsonArray orders = db.getAsJsonArray("orders");
                for (int i = 0; i < orders.size(); i++) {
                    JsonArray lines = orders.get(i).getAsJsonObject().getAsJsonArray("lines");
                    for (int j = 0; j < lines.size(); j++) {
                        if (!s(lines.get(j).getAsJsonObject(), "orderDetailId").equals(id)) continue;
                        lines.remove(j);
                        if (lines.size() == 0) orders.remove(i);
                        return ok("Your order has been cancelled.");
                    }
                }
                return no("Order not found.");
            }
            case "StockViewRequest": {
                if (find("users", "userid", s(in, "userId")) == null) return no("User not found.");
                if (s(in, "compName").trim().isEmpty() || s(in, "remark").trim().isEmpty()) {
                    return no("Please enter company name and remark.");
                }
                JsonObject r = new JsonObject();
                r.addProperty("reqId", String.valueOf(nextId(all("requests"), "reqId")));
                r.addProperty("userId", s(in, "userId"));
                r.addProperty("compName", s(in, "compName"));
                r.addProperty("remark", s(in, "remark"));
                r.addProperty("status", "null");
                r.addProperty("custId", "null");
                r.addProperty("entDate", now("dd/MM/yyyy"));
                db.getAsJsonArray("requests").add(r);
                return ok("Your stockview request has been sent.");
            }
            case "StockViewRequestList": {
                if (!isFlag(id)) return no("Unknown request status " + id + ".");
                JsonArray r = new JsonArray();
                for (JsonObject q : where("requests", "status", id)) {
                    JsonObject row = pick(q, "reqId");
                    row.addProperty("name", name(find("users", "userid", s(q, "userId"))));
                    row.addProperty("remark", s(q, "remark"));
                    row.addProperty("companyName", s(q, "compName"));
                    row.addProperty("entDate", s(q, "entDate"));
                    r.add(row);
                }
                return ok(r);
            }
            case "ApproveStockViewRequest":
                return approve(id, arg(segments, 2), arg(segments, 4));
            case "addFeedback":
                return addFeedback(in);
            case "GetFeedbackList": {
                JsonArray r = new JsonArray();
                for (JsonObject f : all("feedback")) {
                    JsonObject o = pick(f, "id", "personName");
                    o.addProperty("type", s(db.getAsJsonObject("feedbackTypes"), s(f, "feedbackTypeId")));
                    o.addProperty("status", s(f, "status"));
                    o.addProperty("feedbackDate", s(f, "entDate"));
                    r.add(o);
                }
                return ok(r);
            }
            case "GetFeedbackDetail": {
                JsonObject f = find("feedback", "id", id);
                if (f == null) return no("Feedback not found.");
                JsonObject o = pick(f, "id", "email", "contactNo", "message", "personName");
                o.addProperty("companyName", s(find("users", "userid", s(f, "userId")), "companyname"));
                o.addProperty("type", s(db.getAsJsonObject("feedbackTypes"), s(f, "feedbackTypeId")));
                o.addProperty("entDate", s(f, "entDate"));
                return ok(rows(o));
            }
            case "GetDailySale":
                return ok(pickAll(all("dailySales"), "customerName", "companyName", "productName", "cone", "totalPayment"));
            case "CustomerList":
                return ok(pickAll(all("customers"), "custId", "customerName", "personName", "contactNo"));
            case "GetPaymentDetail": {
                List<JsonObject> r = where("payments", "custId", param(query, "id"));
                return reply(!r.isEmpty(), pickAll(r, PAYMENT_FIELDS));
            }
            default:
                return null;
        }
    }

    private JsonObject login(String user, String password) {
        if (user.isEmpty() || password.isEmpty()) return no("Please enter user name and password.");
        for (JsonObject u : all("users")) {
            if ((user.equalsIgnoreCase(s(u, "userName")) || user.equals(s(u, "phoneNo")))
                    && password.equals(s(u, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                JsonObject v = pick(u, "userid", "aspUserId", "firstname", "lastname", "userRole", "compId", "isPaymentMenu");
                v.addProperty("accessToken", token);
                return ok(v);
            }
        }
        return no("Invalid user name or password.");
    }

    private JsonObject updateUserInfo(JsonObject in) {
        JsonObject u = find("users", "aspUserId", s(in, "aspUserId"));
        if (u == null) return no("User not found.");
        if (!s(in, "contactNo").matches("\\d{10}")) return no("Please enter a valid 10 digit mobile number.");
        JsonObject other = find("users", "phoneNo", s(in, "contactNo"));
        if (other != null && other != u) return no("This mobile number is already registered.");
        String[][] fields = {{"firstname", "firstname"}, {"lastname", "lastname"}, {"profilePicture", "profilePicture"},
                {"phoneNo", "contactNo"}, {"adresss", "address"}, {"landmark", "landmark"}, {"city", "city"},
                {"state", "state"}, {"pincode", "pincode"}, {"companyname", "companyName"}, {"gender", "gender"},
                {"birthdate", "birthdate"}};
        for (String[] f : fields) u.addProperty(f[0], s(in, f[1]));
        return ok("Your profile updated successfully");
    }

    private JsonObject setPassword(JsonObject u, JsonObject in) {
        String password = s(in, "newPassword");
        if (password.isEmpty()) return no("Please enter a new password.");
        if (!password.equals(s(in, "confirmPassword"))) return no("New password and confirm password do not match.");
        u.addProperty("password", password);
        return ok("Your password has been changed successfully.");
    }

    private JsonObject companyTrans(JsonObject in) {
        String id = s(in, "id"), name = s(in, "name").trim(), code = s(in, "shortCode").trim();
        if (name.isEmpty() || code.isEmpty()) return no("Please enter company name and short code.");
        boolean added = id.isEmpty() || id.equals("0");
        JsonObject c = added ? new JsonObject() : find("companies", "id", id);
        if (c == null) return no("Company not found.");
        if (added) {
            c.addProperty("id", String.valueOf(nextId(all("companies"), "id")));
            c.addProperty("logo", "");
            c.addProperty("orderContact", "");
            db.getAsJsonArray("companies").add(c);
        }
        c.addProperty("name", name);
        c.addProperty("shortCode", code);
        return ok(added ? "Company registered successfully." : "Company updated successfully.");
    }

    private JsonObject productTrans(JsonObject in) {
        String id = s(in, "id"), name = s(in, "name").trim(), color = s(in, "colorcode").trim();
        Integer min = integer(s(in, "minStock"));
        if (find("companies", "id", s(in, "companyId")) == null) return no("Please select a company.");
        if (name.isEmpty()) return no("Please enter the product name.");
        if (!color.isEmpty() && !color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) return no("Color code must look like #RRGGBB.");
        if (min == null) return no("Minimum stock must be a number.");
        boolean added = id.isEmpty() || id.equals("0");
        JsonObject p = added ? new JsonObject() : find("products", "id", id);
        if (p == null) return no("Product not found.");
        if (added) {
            p.addProperty("id", String.valueOf(nextId(all("products"), "id")));
            p.addProperty("currStock", 0);
            p.addProperty("rateBy", "WGHT");
            p.addProperty("srate", "0.00");
            db.getAsJsonArray("products").add(p);
        }
        p.addProperty("refIdCompanyMaster", s(in, "companyId"));
        p.addProperty("refSoftId", s(in, "oldId"));
        p.addProperty("pname", name);
        p.add("colorCode", color.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(color));
        p.addProperty("minStock", min);
        p.addProperty("isActive", String.valueOf(s(in, "isActive").equalsIgnoreCase("true")));
        return ok(added ? "Product registered successfully." : "Product updated successfully.");
    }

    /** A client sees the stock of the companies its customer (compId) has stockview rights on; an ADMIN sees all. */
    private JsonObject stock(String companyId, String productId, String userId) {
        JsonObject p = find("products", "id", productId);
        if (p == null || !s(p, "refIdCompanyMaster").equals(companyId)) return no("Product not found.");
        JsonObject u = find("users", "userid", userId);
        if (u == null) return no("User not found.");
        if (!s(p, "isActive").equals("true")) return no("This product is not active.");
        if (!s(u, "userRole").equals("ADMIN")) {
            JsonObject c = find("customers", "custId", s(u, "compId"));
            if (c == null || !c.getAsJsonArray("rights").contains(new JsonPrimitive(companyId))) {
                return no("You have no right to view the stock of this company. Please send a stockview request.");
            }
        }
        return ok(pick(p, "currStock", "rateBy", "srate"));
    }

    private JsonObject order(JsonObject in) {
        if (find("users", "userid", s(in, "userId")) == null) return no("User not found.");
        JsonElement detail = in.get("orderDetail");
        JsonArray items = detail == null || detail.isJsonNull() ? new JsonArray()
                : detail.isJsonArray() ? detail.getAsJsonArray() : new JsonParser().parse(detail.getAsString()).getAsJsonArray();
        if (items.size() == 0) return no("Please add minimum one order.");
        int next = 1;
        for (JsonObject o : all("orders")) next = Math.max(next, nextId(rows(o.getAsJsonArray("lines")), "orderDetailId"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = find("products", "id", s(item, "prodId"));
            Integer quantity = integer(s(item, "quantity"));
            if (p == null) return no("Product " + s(item, "prodId") + " not found.");
            if (quantity == null || quantity <= 0) return no("Please enter a valid quantity for " + s(p, "pname") + ".");
            JsonObject l = new JsonObject();
            l.addProperty("orderDetailId", String.valueOf(next++));
            l.addProperty("prodId", s(p, "id"));
            l.addProperty("quantity", quantity);
            lines.add(l);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(nextId(all("orders"), "orderId")));
        o.addProperty("userId", s(in, "userId"));
        o.addProperty("orderDatetime", now("dd/MM/yyyy hh:mm a"));
        o.addProperty("status", "null");
        o.add("lines", lines);
        db.getAsJsonArray("orders").add(o);
        return ok("Your order has been placed successfully.");
    }

    /** One order line as GetOrderdetail and GetClientOrderlist show it. */
    private JsonObject line(JsonObject o, JsonObject l) {
        JsonObject p = find("products", "id", s(l, "prodId"));
        JsonObject r = pick(o, "orderId", "orderDatetime");
        r.addProperty("companyName", s(find("companies", "id", s(p, "refIdCompanyMaster")), "name"));
        r.addProperty("productName", s(p, "pname"));
        r.add("quantity", l.get("quantity"));
        r.addProperty("orderStatus", status(s(o, "status")));
        r.addProperty("orderDetailId", s(l, "orderDetailId"));
        r.addProperty("isDeletebtnActive", String.valueOf(s(o, "status").equals("null")));
        return r;
    }

    /** id is a stockview request id, or (assign customer from User Master) a user id. */
    private JsonObject approve(String id, String custId, String flag) {
        if (!flag.equals("true") && !flag.equals("false")) return no("Unknown approval flag " + flag + ".");
        JsonObject c = find("customers", "custId", custId);
        JsonObject request = find("requests", "reqId", id);
        if (request != null) {
            if (flag.equals("true") && c == null) return no("Please select your customer.");
            request.addProperty("status", flag);
            request.addProperty("custId", custId);
            JsonObject u = find("users", "userid", s(request, "userId"));
            if (flag.equals("true") && u != null) u.addProperty("compId", custId);
            return ok(flag.equals("true") ? "Request approved successfully." : "Request disapproved successfully.");
        }
        JsonObject u = find("users", "userid", id);
        if (u == null) return no("Request not found.");
        if (c == null) return no("Please select your customer.");
        u.addProperty("compId", custId);
        return ok("Customer assigned successfully.");
    }

    private JsonObject addFeedback(JsonObject in) {
        if (s(db.getAsJsonObject("feedbackTypes"), s(in, "feedbackTypeId")).isEmpty()) return no("Please select your feedback type.");
        String[][] required = {{"name", "name"}, {"email", "email"}, {"contactNo", "contact number"}, {"message", "message"}};
        for (String[] f : required) {
            if (s(in, f[0]).trim().isEmpty()) return no("Please enter your " + f[1] + ".");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(nextId(all("feedback"), "id")));
        f.addProperty("userId", s(in, "userId"));
        f.addProperty("feedbackTypeId", s(in, "feedbackTypeId"));
        f.addProperty("personName", s(in, "name"));
        f.addProperty("email", s(in, "email"));
        f.addProperty("contactNo", s(in, "contactNo"));
        f.addProperty("message", s(in, "message"));
        f.addProperty("status", "Open");
        f.addProperty("entDate", now("dd/MM/yyyy"));
        db.getAsJsonArray("feedback").add(f);
        return ok("Thank you for your feedback.");
    }

    // ---- helpers ----

    private static JsonObject reply(boolean key, Object value) {
        JsonObject r = new JsonObject();
        r.addProperty("key", String.valueOf(key));
        r.add("value", value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return r;
    }

    private static JsonObject ok(Object value) {
        return reply(true, value);
    }

    private static JsonObject no(String message) {
        return reply(false, message);
    }

    /** A field as text: "" when the object or field is missing, "null" for JSON null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null ? "" : e.isJsonNull() ? "null" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.has(k) ? o.get(k) : JsonNull.INSTANCE);
        return r;
    }

    private static JsonArray pickAll(List<JsonObject> list, String... keys) {
        JsonArray r = new JsonArray();
        for (JsonObject o : list) r.add(pick(o, keys));
        return r;
    }

    private static JsonArray rows(JsonObject o) {
        JsonArray r = new JsonArray();
        r.add(o);
        return r;
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : array) r.add(e.getAsJsonObject());
        return r;
    }

    private List<JsonObject> all(String collection) {
        return rows(db.getAsJsonArray(collection));
    }

    private List<JsonObject> where(String collection, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : all(collection)) if (s(o, key).equals(value)) r.add(o);
        return r;
    }

    private JsonObject find(String collection, String key, String value) {
        List<JsonObject> r = where(collection, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private static int nextId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list) {
            Integer n = integer(s(o, key));
            if (n != null) max = Math.max(max, n);
        }
        return max + 1;
    }

    private static Integer integer(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String arg(String[] segments, int i) {
        return segments.length > i ? segments[i] : "";
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "";
    }

    private static String name(JsonObject user) {
        return user == null ? "" : s(user, "firstname") + " " + s(user, "lastname");
    }

    private static boolean isFlag(String flag) {
        return flag.equals("null") || flag.equals("true") || flag.equals("false");
    }

    private static String status(String flag) {
        return flag.equals("true") ? "Confirmed" : flag.equals("false") ? "Rejected" : "Pending";
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
