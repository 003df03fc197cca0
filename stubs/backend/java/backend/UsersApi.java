/*
 * Part of the stand-in for the app's server (see BackendStandIn): login by phone OTP, profiles,
 * price alerts, rewards points and withdrawals, push registrations and heartbeats, user info and location, the
 * about text and the widget's search box text. Everything is kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.BackendStandIn.error;
import static backend.BackendStandIn.obj;
import static backend.Data.num;
import static backend.Data.str;

class UsersApi {

    private static final String SMS_PREFIX = "<#> ";

    private final Data data;
    private final Random random = new Random();
    /** Issued codes by phone: {code, msgId, otpId}. */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    /** Users by phone; each has profileid, salt, points and transactions. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Alerts by registration id: item id to active. */
    private final Map<String, Map<String, Boolean>> alerts = new LinkedHashMap<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> locations = new ArrayList<>();

    UsersApi(BackendStandIn backend) {
        this.data = backend.data;
    }

    void register(Map<String, BackendStandIn.Route> routes) {
        routes.put("/api/sendOTP", this::sendOtp);
        routes.put("/api/verifyOTP", this::verifyOtp);
        routes.put("/api/userProfile", this::profile);
        routes.put("/api/getUserInfo", this::userInfo);
        routes.put("/api/addRegLocation", r -> {
            synchronized (this) {
                locations.add(r.json == null ? new JsonObject() : r.json);
            }
            return r.param("ucity").isEmpty() && r.param("ucountry").isEmpty() ? obj("status", 1) : obj("status", 0);
        });
        routes.put("/api/regMobile", this::regMobile);
        // the heartbeat of a device (uuid), with its install's utm values in the query
        routes.put("/api/hblogging", r -> r.param("uuid").isEmpty() ? error(400, "no device") : obj("status", 0));
        routes.put("/api/subscribeAlertMobile", r -> alert(r, true));
        routes.put("/api/unsubscribeAlertMobile", r -> alert(r, false));
        routes.put("/api/GetWishlist", r -> obj("alertExistFollow", hasAlert(r.param("rid"), itemOf(r)) ? 1 : 0));
        routes.put("/api/redeempoints", this::redeem);
        routes.put("/api/appabout", r -> data.misc.getAsJsonObject("about"));
        routes.put("/api/getWidget", r -> obj("searchboxText", str(data.misc, "searchboxText")));
    }

    // ------------------------------------------------------------------ login

    private static boolean validPhone(String phone) {
        return phone.matches("[0-9]{10}");
    }

    /** Issues a 4-digit code for the phone (the same one again on resend or voice call until it is used). */
    private synchronized Object sendOtp(BackendStandIn.Request r) {
        String phone = r.param("mobnum");
        if (!validPhone(phone)) {
            return error(400, "invalid mobile number");
        }
        String[] issued = codes.get(phone);
        if (issued == null) {
            issued = new String[]{String.format("%04d", 1000 + random.nextInt(9000)), "m" + (codes.size() + 1), "o" + random.nextInt(100000)};
            codes.put(phone, issued);
        }
        return obj("status", "0", "msgId", issued[1], "otpId", issued[2], "sendername", "DLFNDR",
                "otpPosition", SMS_PREFIX.length(), "otpLength", 4, "voice", "1".equals(r.param("voice")) ? 1 : 0);
    }

    synchronized String otpFor(String phone) {
        String[] issued = codes.get(phone);
        return issued == null ? null : issued[0];
    }

    synchronized String otpSmsFor(String phone) {
        String code = otpFor(phone);
        return code == null ? null : SMS_PREFIX + code + " is your login code. Do not share it.";
    }

    /** Accepts only the code issued to the phone; the first login creates the user with the starting points. */
    private synchronized Object verifyOtp(BackendStandIn.Request r) {
        String phone = r.param("mobnum");
        String[] issued = codes.get(phone);
        if (issued == null || !issued[0].equals(r.param("otp"))) {
            return obj("status", "1", "reason", "incorrect otp");
        }
        codes.remove(phone);
        JsonObject user = users.get(phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(phone);
            users.put(phone, user);
        }
        if (!r.param("rrm").isEmpty() && str(user, "emailid").isEmpty()) {
            user.addProperty("emailid", r.param("rrm"));
        }
        return obj("status", "0", "salt", str(user, "salt"), "profileid", str(user, "profileid"), "name", str(user, "name"),
                "newUser", isNew ? 1 : 0, "rewards_info", rewardsInfo(user));
    }

    private JsonObject newUser(String phone) {
        JsonObject start = data.misc.getAsJsonObject("rewardsStart");
        JsonObject user = obj("phone", phone, "profileid", "u" + (users.size() + 1), "salt", Long.toHexString(random.nextLong()),
                "name", "", "emailid", "", "gender", "", "age", "", "city", "", "interestIn", new JsonArray(),
                "available", num(start, "available"), "blocked", num(start, "blocked"));
        JsonArray transactions = new JsonArray();
        long day = 24L * 3600 * 1000;
        for (JsonObject t : Data.list(start, "transactions")) {
            JsonObject copy = t.deepCopy();
            copy.addProperty("at", System.currentTimeMillis() - num(t, "daysAgo") * day);
            copy.remove("daysAgo");
            transactions.add(copy);
        }
        user.add("transactions", transactions);
        return user;
    }

    /** The user named by the request's "profileid" (or "salt"), or null. */
    synchronized JsonObject userOf(BackendStandIn.Request r) {
        for (JsonObject user : users.values()) {
            if ((!r.param("profileid").isEmpty() && r.param("profileid").equals(str(user, "profileid")))
                    || (!r.param("salt").isEmpty() && r.param("salt").equals(str(user, "salt")))) {
                return user;
            }
        }
        return null;
    }

    synchronized JsonObject profileOf(String phone) {
        JsonObject user = users.get(phone);
        return user == null ? null : user.deepCopy();
    }

    synchronized int pointsOf(String phone) {
        JsonObject user = users.get(phone);
        return user == null ? -1 : num(user, "available");
    }

    JsonObject rewardsInfo(JsonObject user) {
        return obj("noOfTx", user == null ? 0 : user.getAsJsonArray("transactions").size(), "useractive_flag", user == null ? "0" : "1",
                "rewardsVoucherSum", user == null ? 0 : num(user, "available"), "status", "0");
    }

    // ------------------------------------------------------------------ profile

    /** GET: the profile and the choices the screen offers; cmd=save: keeps the posted fields. */
    private synchronized Object profile(BackendStandIn.Request r) {
        JsonObject user = userOf(r);
        if ("save".equals(r.param("cmd"))) {
            if (user == null || r.json == null) {
                return error(401, "not logged in");
            }
            JsonObject body = r.json;
            for (String key : new String[]{"name", "gender", "age", "city", "state", "zip", "lat", "lon"}) {
                if (body.has(key)) {
                    user.add(key, body.get(key));
                }
            }
            if (body.has("rrm") && !str(body, "rrm").isEmpty()) {
                user.addProperty("emailid", str(body, "rrm"));
            }
            if (body.has("interest")) {
                JsonArray interests = new JsonArray();
                for (String interest : str(body, "interest").split("\\|")) {
                    if (!interest.isEmpty()) {
                        interests.add(interest);
                    }
                }
                user.add("interestIn", interests);
            }
            return obj("status", "0");
        }
        JsonObject profile = data.misc.getAsJsonObject("profileOptions").deepCopy();
        if (user != null) {
            for (String key : new String[]{"emailid", "name", "gender", "age", "city", "interestIn"}) {
                profile.add(key, user.get(key));
            }
        }
        return obj("status", "0", "data", profile);
    }

    private synchronized Object userInfo(BackendStandIn.Request r) {
        JsonObject user = userOf(r);
        JsonObject reply = obj("status", 0, "user_type", user == null ? "guest" : "registered");
        if (user != null) {
            reply.addProperty("points", num(user, "available"));
            if (!str(user, "city").isEmpty()) {
                reply.addProperty("city", str(user, "city"));
            }
        }
        return reply;
    }

    private synchronized Object regMobile(BackendStandIn.Request r) {
        if (r.json == null || r.param("uuid").isEmpty()) {
            return error(400, "no registration");
        }
        registrations.add(r.json);
        return obj("status", 0, "user_id", "d" + Math.abs(r.param("uuid").hashCode()));
    }

    synchronized List<JsonObject> registrations() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : registrations) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    // ------------------------------------------------------------------ alerts

    private static String itemOf(BackendStandIn.Request r) {
        for (String key : new String[]{"product_id", "listing_id", "local_store_id"}) {
            if (!r.param(key).isEmpty()) {
                return r.param(key);
            }
        }
        return "";
    }

    /** Follow or unfollow an item for the registration id ("rid"). */
    private synchronized Object alert(BackendStandIn.Request r, boolean follow) {
        String item = itemOf(r);
        if (item.isEmpty()) {
            return obj("result", "error");
        }
        Map<String, Boolean> mine = alerts.computeIfAbsent(r.param("rid"), k -> new LinkedHashMap<>());
        Boolean was = mine.get(item);
        mine.put(item, follow);
        if (follow) {
            return obj("result", was == null ? "success" : was ? "alreadyexists" : "resubscribed");
        }
        return obj("result", Boolean.TRUE.equals(was) ? "success" : "reunsubscribed");
    }

    synchronized boolean hasAlert(String rid, String item) {
        Map<String, Boolean> mine = alerts.get(rid == null ? "" : rid);
        return mine != null && Boolean.TRUE.equals(mine.get(item));
    }

    synchronized int followers(String item) {
        int n = 0;
        for (Map<String, Boolean> mine : alerts.values()) {
            if (Boolean.TRUE.equals(mine.get(item))) {
                n++;
            }
        }
        return n;
    }

    synchronized List<String> alertsOf(String rid) {
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : alerts.getOrDefault(rid, new LinkedHashMap<>()).entrySet()) {
            if (e.getValue()) {
                items.add(e.getKey());
            }
        }
        return items;
    }

    // ------------------------------------------------------------------ rewards

    /**
     * cmd=withdraw with verify=1: whether the number or email is the user's own account (the app
     * sends the user's number as "email" for email contacts too). Without
     * verify: takes "amount" points to "store" when within the balance (a new transaction),
     * else answers an error status.
     */
    private synchronized Object redeem(BackendStandIn.Request r) {
        if (!"withdraw".equals(r.param("cmd"))) {
            return error(400, "unknown command");
        }
        JsonObject user = userOf(r);
        if (user == null) {
            return error(401, "not logged in");
        }
        if ("1".equals(r.param("verify"))) {
            boolean own = r.param("mobnum").equals(str(user, "phone")) || r.param("email").equals(str(user, "phone"))
                    || (!r.param("email").isEmpty() && r.param("email").equalsIgnoreCase(str(user, "emailid")));
            return obj("status", 0, "accountExists", own ? 1 : 0);
        }
        int amount = r.intParam("amount", 0);
        int available = num(user, "available");
        if (amount <= 0 || amount > available) {
            return error(400, "Not enough points: " + available + " available");
        }
        user.addProperty("available", available - amount);
        JsonObject t = obj("id", "t" + (user.getAsJsonArray("transactions").size() + 1), "store", r.param("store"), "points", amount,
                "status", "withdrawn", "statusText", "Withdrawn to " + r.param("store"), "productTitle", "",
                "contactType", "mobile", "contactValue", r.param("mobnum"), "at", System.currentTimeMillis());
        user.getAsJsonArray("transactions").add(t);
        return obj("status", 0, "AdditionalDetails", amount + " points sent to " + r.param("store") + " for <b>" + r.param("mobnum") + "</b>.",
                "pointsSummary", pointsSummary(user));
    }

    JsonObject pointsSummary(JsonObject user) {
        return obj("available", user == null ? 0 : num(user, "available"), "blocked", user == null ? 0 : num(user, "blocked"));
    }

    /** The user's transactions, newest first, as ActivityTransactionItem reads them. */
    JsonArray transactions(JsonObject user) {
        JsonArray out = new JsonArray();
        if (user == null) {
            return out;
        }
        List<JsonElement> list = new ArrayList<>();
        user.getAsJsonArray("transactions").forEach(list::add);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject t = list.get(i).getAsJsonObject();
            long at = t.get("at").getAsLong();
            out.add(obj("id", str(t, "id"), "store", str(t, "store"), "points", num(t, "points"), "status", str(t, "status"),
                    "statusText", str(t, "statusText"), "productTitle", str(t, "productTitle"), "action_on", String.valueOf(at),
                    "expires_on", at + 365L * 24 * 3600 * 1000, "walletId", str(t, "contactValue"), "contactType", str(t, "contactType"),
                    "contactValue", str(t, "contactValue"), "enabled", 1));
        }
        return out;
    }

    /** Withdrawal choices; one is enabled when the balance covers its points. */
    JsonObject withdrawOptions(JsonObject user) {
        JsonArray options = new JsonArray();
        int available = user == null ? 0 : num(user, "available");
        for (JsonObject w : Data.list(data.misc, "withdraw")) {
            JsonObject option = w.deepCopy();
            option.addProperty("enabled", user != null && num(w, "points") <= available ? 1 : 0);
            options.add(option);
        }
        return obj("pointsSummary", pointsSummary(user), "withdraw", options);
    }

    JsonObject profileInfo(JsonObject user) {
        if (user == null) {
            return null;
        }
        return obj("email", str(user, "emailid"), "fullname", str(user, "name"), "phone_no", str(user, "phone"),
                "gender", str(user, "gender"), "genderImage", data.img("gender-" + (str(user, "gender").isEmpty() ? "none" : str(user, "gender"))));
    }
}
