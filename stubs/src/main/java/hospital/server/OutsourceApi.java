// Stand-in for the outsource app's hospital server: the API under /app_api/ (DES3 parameters and replies), uploads
// and stored files under /resource/, health news at /News, and the small web pages the app opens.
// State is kept in memory, seeded from the "outsource" section of seed.json.
package hospital.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class OutsourceApi implements HttpHandler {
    private static final String KEY = "AlrotoOutsourceHosp!2018";
    private static final String IV = "alroto18";
    private static final int OK = 0, FAILED = 1, TOKEN_TIMEOUT = 10006, NOT_FOUND = 404;

    private final HospitalServer server;
    private final JsonObject seed;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> slots = new LinkedHashMap<>();
    private final Set<String> read = new HashSet<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    private final JsonArray feedback = new JsonArray();
    private int serial = 100000;
    private String msg;

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public OutsourceApi(HospitalServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            JsonObject doc = e.getAsJsonObject();
            placeholder("upload/kmyy/" + s(doc, "portait"));
            for (int i = 1; i <= 7; i++) {
                LocalDate day = today.plusDays(i);
                if (!s(doc, "weekdays").contains(String.valueOf(day.getDayOfWeek().getValue()))) {
                    continue;
                }
                for (JsonElement t : doc.getAsJsonArray("slots")) {
                    JsonObject slot = t.getAsJsonObject().deepCopy();
                    String id = s(doc, "docId") + "-" + day + "-" + slots.size();
                    slot.addProperty("scheduleId", id);
                    slot.addProperty("scheduleDate", day.toString());
                    slot.addProperty("docId", s(doc, "docId"));
                    slot.add("left", slot.get("num"));
                    slots.put(id, slot);
                }
            }
        }
        placeholder(s(seed.getAsJsonObject("hospital"), "imageUrl"));
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            placeholder(s(e.getAsJsonObject(), "bannerPic"));
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            placeholder(s(e.getAsJsonObject(), "MainImage"));
        }
        for (JsonElement e : seed.getAsJsonArray("pacs")) {
            for (JsonElement image : e.getAsJsonObject().getAsJsonArray("images")) {
                placeholder(image.getAsString());
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/app_api/app/")) {
                Map<String, String> p = params(ex, true);
                JsonObject reply = new JsonObject();
                msg = "成功";
                JsonElement data;
                int code = OK;
                try {
                    data = api(path.substring("/app_api/".length()), p);
                } catch (Fail f) {
                    if (f.code == NOT_FOUND) {
                        throw f;
                    }
                    code = f.code;
                    msg = f.getMessage();
                    data = null;
                }
                reply.addProperty("resultCode", code);
                reply.addProperty("msg", msg);
                reply.add("resultData", data);
                send(ex, 200, "text/plain; charset=utf-8", Des3.encode(reply.toString(), KEY, IV));
            } else if (path.equals("/resource/message/savepicture.do")) {
                send(ex, 200, "text/plain; charset=utf-8", upload(ex));
            } else if (path.startsWith("/resource/") && server.serveFile(ex)) {
                return;
            } else if (path.equals("/News")) {
                send(ex, 200, "application/json; charset=utf-8", news(params(ex, false)).toString());
            } else if (path.startsWith("/News/")) {
                JsonObject item = find(seed.getAsJsonArray("news"), "ID", path.substring("/News/".length()).replace(".html", ""));
                item.addProperty("ReadingQuantity", String.valueOf(item.get("ReadingQuantity").getAsInt() + 1));
                page(ex, "<h3>" + s(item, "Title") + "</h3><p>" + s(item, "LastModifiedTime") + "</p><p>" + s(item, "Content") + "</p>");
            } else {
                String key = path.startsWith("/app_api/") ? path.substring("/app_api/".length()) : path.substring(1);
                if (!seed.getAsJsonObject("pages").has(key)) {
                    throw new Fail(NOT_FOUND, path);
                }
                page(ex, seed.getAsJsonObject("pages").get(key).getAsString());
            }
        } catch (Fail f) {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private JsonElement api(String path, Map<String, String> p) {
        switch (path) {
            case "app/sys/getParams":
                return seed.getAsJsonObject("params").get(p.get("type"));
            case "app/sys/getSmsCode":
                return smsCode(p.get("mobilePhone"), p.get("smsType"));
            case "app/user/register":
                return register(p);
            case "app/user/login.do":
                return login(p.get("mobilePhone"), p.get("passWord"));
            case "app/user/forgetPwd": {
                JsonObject u = find(seed.getAsJsonArray("users"), "phone", p.get("mobilePhone"));
                if (u == null) {
                    throw new Fail(FAILED, "该手机号未注册");
                }
                checkCode(p.get("mobilePhone"), p.get("smsCode"));
                u.addProperty("passWord", p.get("newPwd"));
                msg = "密码已重置，请重新登录";
                return null;
            }
            case "app/user/updatePwd": {
                JsonObject u = user(p);
                if (!s(u, "passWord").equals(p.get("oldPwd"))) {
                    throw new Fail(FAILED, "原密码错误");
                }
                u.addProperty("passWord", p.get("newPwd"));
                msg = "密码修改成功";
                return null;
            }
            case "app/user/logout":
                user(p);
                tokens.remove(p.get("accessToken"));
                msg = "已退出登录";
                return null;
            case "app/user/getUserInfo":
                return pick(user(p), "userId", "phone", "userName", "userAccount", "portait");
            case "app/user/updateUserInfo.do": {
                JsonObject u = user(p);
                u.addProperty("userName", p.get("userName"));
                u.addProperty("portait", p.get("portait"));
                msg = "修改成功";
                return null;
            }
            case "app/user/updatePhone": {
                JsonObject u = user(p);
                checkCode(p.get("mobilePhone"), p.get("smsCode"));
                if (find(seed.getAsJsonArray("users"), "phone", p.get("mobilePhone")) != null) {
                    throw new Fail(FAILED, "该手机号已被使用");
                }
                u.addProperty("phone", p.get("mobilePhone"));
                msg = "手机号修改成功";
                return null;
            }
            case "app/user/insertFeedback": {
                JsonObject f = pick(p, "content", "contentImg");
                f.addProperty("userId", s(user(p), "userId"));
                f.addProperty("createTime", LocalDateTime.now().toString());
                feedback.add(f);
                msg = "感谢您的反馈";
                return null;
            }
            case "app/user/getCardList":
                return cards(user(p));
            case "app/user/bindCard": {
                JsonObject u = user(p);
                JsonObject card = find(seed.getAsJsonArray("cards"), "cardNo", p.get("cardNo"));
                if (card == null || !s(card, "cardName").equals(p.get("name"))) {
                    throw new Fail(FAILED, "就诊卡号与姓名不符");
                }
                if (u.getAsJsonArray("cards").contains(card.get("cardNo"))) {
                    throw new Fail(FAILED, "该就诊卡已绑定");
                }
                u.getAsJsonArray("cards").add(card.get("cardNo"));
                msg = "绑定成功";
                return null;
            }
            case "app/user/unBindCard": {
                JsonObject u = user(p);
                if (!u.getAsJsonArray("cards").remove(json(p.get("cardNo")))) {
                    throw new Fail(FAILED, "未绑定该就诊卡");
                }
                msg = "解绑成功";
                return null;
            }
            case "app/user/getMessageList": {
                JsonArray list = new JsonArray();
                JsonObject u = user(p);
                for (JsonObject m : messages(u)) {
                    JsonObject item = pick(m, "messageId", "type", "title", "content", "createTime");
                    item.addProperty("contentUrl", s(m, "contentUrl").isEmpty() ? "" : server.url() + "/app_api/" + s(m, "contentUrl"));
                    item.addProperty("isRead", read.contains(s(u, "userId") + ":" + s(m, "messageId")) ? "1" : "0");
                    list.add(item);
                }
                return list;
            }
            case "app/user/getMessageCount": {
                int unread = 0;
                JsonObject u = user(p);
                for (JsonObject m : messages(u)) {
                    unread += read.contains(s(u, "userId") + ":" + s(m, "messageId")) ? 0 : 1;
                }
                JsonObject count = new JsonObject();
                count.addProperty("msgCount", String.valueOf(unread));
                return count;
            }
            case "app/user/updMessageIsRead": {
                JsonObject u = user(p);
                for (JsonObject m : messages(u)) {
                    if (p.get("messageId").isEmpty() || p.get("messageId").equals(s(m, "messageId"))) {
                        read.add(s(u, "userId") + ":" + s(m, "messageId"));
                    }
                }
                msg = "设置成功";
                return null;
            }
            case "app/hosbase/getHospital":
                return seed.get("hospital");
            case "app/hosbase/getGuideList":
                return seed.get("guides");
            case "app/hosbase/getBanner":
                return seed.get("banners");
            case "app/hosbase/getDept":
                return seed.get("departments");
            case "app/register/getScheduleInfo":
                return doctors(p.get("hisDeptId"));
            case "app/register/getScheduleDetail":
                return schedule(find(seed.getAsJsonArray("doctors"), "docId", p.get("docId")));
            case "app/register/pushRegister":
                return book(user(p), p);
            case "app/register/getRegInfo": {
                JsonArray list = new JsonArray();
                for (int i = registrations.size() - 1; i >= 0; i--) {
                    if (s(registrations.get(i), "userId").equals(s(user(p), "userId"))) {
                        list.add(registrations.get(i));
                    }
                }
                return page(list, p);
            }
            case "app/register/cancalRegister": {
                JsonObject u = user(p);
                for (JsonObject r : registrations) {
                    if (s(r, "orderNo").equals(p.get("orderNo")) && s(r, "cardNo").equals(p.get("cardNo"))
                            && s(r, "userId").equals(s(u, "userId")) && s(r, "regStatus").equals("1")) {
                        r.addProperty("regStatus", "2");
                        JsonObject slot = slots.get(s(r, "scheduleId"));
                        slot.addProperty("left", slot.get("left").getAsInt() + 1);
                        msg = "取消成功";
                        return null;
                    }
                }
                throw new Fail(FAILED, "该预约不能取消");
            }
            case "app/user/getBillList":
                return bills(user(p), p);
            case "app/user/getBillDetail": {
                JsonObject bill = own(user(p), "bills", "billsNo", p.get("billNo"));
                JsonArray items = new JsonArray();
                for (JsonElement e : bill.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("orderTotal", money(item.get("orderPrice").getAsDouble() * item.get("orderAmount").getAsDouble()));
                    item.add("chargeStatus", bill.get("chargeStatus"));
                    item.add("chargeName", bill.get("chargeName"));
                    item.add("serialNo", bill.get("billsNo"));
                    items.add(item);
                }
                return items;
            }
            case "app/user/getLisList":
                return page(reports(user(p), "lis"), p);
            case "app/user/getLisDetail":
                return own(user(p), "lis", "lisId", p.get("lisId")).get("items");
            case "app/user/getPacsList":
                return page(reports(user(p), "pacs"), p);
            case "app/user/getPacsDetail": {
                JsonObject pacs = report(user(p), own(user(p), "pacs", "pacsId", p.get("pacsId")));
                StringBuilder urls = new StringBuilder();
                for (JsonElement image : pacs.getAsJsonArray("images")) {
                    urls.append(urls.length() == 0 ? "" : ";").append(server.url()).append("/resource/").append(image.getAsString());
                }
                pacs.addProperty("imageUrl", urls.toString());
                pacs.remove("images");
                return list(pacs);
            }
            case "app/user/getEcgList":
                return reports(user(p), "ecg");
            case "app/user/getEcgDetail":
                return list(report(user(p), own(user(p), "ecg", "ecgNo", p.get("ecgNo"))));
            default:
                throw new Fail(NOT_FOUND, path);
        }
    }

    private JsonElement smsCode(String phone, String type) {
        boolean registered = find(seed.getAsJsonArray("users"), "phone", phone) != null;
        if ("1".equals(type) && registered) {
            throw new Fail(FAILED, "该手机号已注册");
        }
        if ("3".equals(type) && !registered) {
            throw new Fail(FAILED, "该手机号未注册");
        }
        String code = server.newSmsCode(phone);
        msg = "验证码已发送";
        if (!"4".equals(type)) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("smsCode", code);
        return data;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(server.lastSmsCode(phone))) {
            throw new Fail(FAILED, "验证码错误");
        }
    }

    private JsonElement register(Map<String, String> p) {
        if (find(seed.getAsJsonArray("users"), "phone", p.get("mobilePhone")) != null) {
            throw new Fail(FAILED, "该手机号已注册");
        }
        checkCode(p.get("mobilePhone"), p.get("smsCode"));
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(++serial));
        u.addProperty("phone", p.get("mobilePhone"));
        u.addProperty("passWord", p.get("passWord"));
        u.addProperty("userName", p.get("userName"));
        u.addProperty("userAccount", "");
        u.addProperty("portait", "");
        u.add("cards", new JsonArray());
        seed.getAsJsonArray("users").add(u);
        msg = "注册成功";
        return null;
    }

    private JsonElement login(String name, String password) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((s(u, "phone").equals(name) || s(u, "userName").equals(name)) && s(u, "passWord").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, s(u, "userId"));
                JsonObject data = pick(u, "userId", "phone", "userName", "portait");
                data.addProperty("accessToken", token);
                msg = "登录成功";
                return data;
            }
        }
        throw new Fail(FAILED, "用户名或密码错误");
    }

    /** The user whose token the request carries; 10006 when it carries none or one the server doesn't know. */
    private JsonObject user(Map<String, String> p) {
        String userId = tokens.get(p.get("accessToken"));
        if (userId == null) {
            throw new Fail(TOKEN_TIMEOUT, "登录已过期，请重新登录");
        }
        return find(seed.getAsJsonArray("users"), "userId", userId);
    }

    private JsonArray cards(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement cardNo : u.getAsJsonArray("cards")) {
            list.add(find(seed.getAsJsonArray("cards"), "cardNo", cardNo.getAsString()));
        }
        return list;
    }

    private List<JsonObject> messages(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if (!e.getAsJsonObject().has("userId") || s(e.getAsJsonObject(), "userId").equals(s(u, "userId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonArray doctors(String deptId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            JsonObject doc = e.getAsJsonObject();
            JsonObject dept = dept(s(doc, "hisDeptId"));
            if (!s(dept, "hisDeptId").equals(deptId) && !s(dept, "parentId").equals(deptId)) {
                continue;
            }
            JsonObject item = pick(doc, "docId", "hisDocId", "docName", "title", "docDesc", "specialist", "portait", "regMoney");
            item.add("deptId", doc.get("hisDeptId"));
            item.add("deptName", dept.get("deptName"));
            Map<String, JsonObject> days = new TreeMap<>();
            boolean free = false;
            for (JsonObject slot : slots.values()) {
                if (s(slot, "docId").equals(s(doc, "docId"))) {
                    LocalDate day = LocalDate.parse(s(slot, "scheduleDate"));
                    JsonObject date = new JsonObject();
                    date.addProperty("scheduleDate", day.format(DateTimeFormatter.ofPattern("MM/dd")));
                    date.addProperty("scheduleWeek", String.valueOf(day.getDayOfWeek().getValue()));
                    days.put(day.toString(), date);
                    free |= slot.get("left").getAsInt() > 0;
                }
            }
            item.addProperty("isHasReg", free ? "Y" : "N");
            JsonArray total = new JsonArray();
            for (JsonObject date : days.values()) {
                total.add(date);
            }
            item.add("scheduleDateTotal", total);
            list.add(item);
        }
        return list;
    }

    private JsonObject schedule(JsonObject doc) {
        JsonObject bean = pick(doc, "docId", "hisDocId", "docName", "title", "specialist", "docDesc", "hisDeptId");
        bean.add("deptName", dept(s(doc, "hisDeptId")).get("deptName"));
        bean.addProperty("isStore", "0");
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject slot : slots.values()) {
            if (!s(slot, "docId").equals(s(doc, "docId"))) {
                continue;
            }
            String key = s(slot, "scheduleDate") + " " + s(slot, "code");
            if (!days.containsKey(key)) {
                JsonObject day = new JsonObject();
                day.add("scheduleDate", slot.get("scheduleDate"));
                day.add("scheduleDateCode", slot.get("code"));
                day.addProperty("regLeftNum", 0);
                day.addProperty("regNum", 0);
                day.add("scheduDetail", new JsonArray());
                days.put(key, day);
            }
            JsonObject day = days.get(key);
            int left = slot.get("left").getAsInt();
            day.addProperty("regLeftNum", String.valueOf(day.get("regLeftNum").getAsInt() + left));
            day.addProperty("regNum", String.valueOf(day.get("regNum").getAsInt() + slot.get("num").getAsInt()));
            JsonObject detail = pick(slot, "scheduleId", "scheduleDate", "startTime", "endTime");
            detail.addProperty("timeRange", s(slot, "startTime") + "-" + s(slot, "endTime"));
            detail.add("dutyCode", slot.get("code"));
            detail.add("regMoney", doc.get("regMoney"));
            detail.addProperty("regLeftNum", String.valueOf(left));
            detail.addProperty("regNum", String.valueOf(left));
            detail.addProperty("isReg", left > 0 ? "1" : "0");
            day.getAsJsonArray("scheduDetail").add(detail);
        }
        JsonArray list = new JsonArray();
        for (JsonObject day : days.values()) {
            list.add(day);
        }
        bean.add("scheduDate", list);
        return bean;
    }

    private JsonElement book(JsonObject u, Map<String, String> p) {
        JsonObject slot = slots.get(p.get("scheduleId"));
        if (slot == null || slot.get("left").getAsInt() <= 0) {
            throw new Fail(FAILED, "该时段无号源");
        }
        if (!u.getAsJsonArray("cards").contains(json(p.get("cardNo")))) {
            throw new Fail(FAILED, "请选择已绑定的就诊卡");
        }
        slot.addProperty("left", slot.get("left").getAsInt() - 1);
        JsonObject doc = find(seed.getAsJsonArray("doctors"), "docId", s(slot, "docId"));
        JsonObject r = pick(doc, "docId", "docName", "title", "portait", "regMoney");
        r.addProperty("orderNo", String.valueOf(++serial));
        r.addProperty("regNo", "GH" + serial);
        r.add("userId", u.get("userId"));
        r.addProperty("cardNo", p.get("cardNo"));
        r.add("cardName", find(seed.getAsJsonArray("cards"), "cardNo", p.get("cardNo")).get("cardName"));
        r.add("deptId", doc.get("hisDeptId"));
        r.add("deptName", dept(s(doc, "hisDeptId")).get("deptName"));
        r.add("regDate", slot.get("scheduleDate"));
        r.add("startTime", slot.get("startTime"));
        r.add("endTime", slot.get("endTime"));
        r.add("scheduleId", slot.get("scheduleId"));
        r.addProperty("regStatus", "1");
        registrations.add(r);
        msg = "预约成功";
        return null;
    }

    private JsonElement bills(JsonObject u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            String day = s(bill, "chargeDate");
            if (!u.getAsJsonArray("cards").contains(bill.get("cardNo"))
                    || !("A".equals(p.get("status")) || s(bill, "chargeStatus").equals(p.get("status")))
                    || day.compareTo(p.get("startDate")) < 0 || day.compareTo(p.get("endDate")) > 0) {
                continue;
            }
            JsonObject item = pick(bill, "billsNo", "cardNo", "outpatNo", "chargeStatus", "chargeDate", "projectName", "docName", "chargeName");
            double charge = 0;
            for (JsonElement i : bill.getAsJsonArray("items")) {
                charge += i.getAsJsonObject().get("orderPrice").getAsDouble() * i.getAsJsonObject().get("orderAmount").getAsDouble();
            }
            item.addProperty("charge", money(charge));
            item.addProperty("orderId", "");
            item.add("patientId", bill.get("cardNo"));
            item.add("cardName", find(seed.getAsJsonArray("cards"), "cardNo", s(bill, "cardNo")).get("cardName"));
            list.add(item);
        }
        return page(list, p);
    }

    private JsonArray reports(JsonObject u, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            if (u.getAsJsonArray("cards").contains(e.getAsJsonObject().get("cardNo"))) {
                list.add(report(u, e.getAsJsonObject()));
            }
        }
        return list;
    }

    /** A copy of the report with the patient's name; the card must be one of the user's. */
    private JsonObject report(JsonObject u, JsonObject report) {
        JsonObject item = report.deepCopy();
        item.add("patName", find(seed.getAsJsonArray("cards"), "cardNo", s(report, "cardNo")).get("cardName"));
        item.add("patientId", report.get("cardNo"));
        return item;
    }

    /** The seed record of that kind whose key has the value, if it belongs to one of the user's cards. */
    private JsonObject own(JsonObject u, String kind, String key, String value) {
        JsonObject record = find(seed.getAsJsonArray(kind), key, value);
        if (record == null || !u.getAsJsonArray("cards").contains(record.get("cardNo"))) {
            throw new Fail(FAILED, "未找到该记录");
        }
        return record;
    }

    private JsonObject news(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject item = pick(e.getAsJsonObject(), "ID", "Title", "ReadingQuantity", "LastModifiedTime");
            item.addProperty("MainImage", server.url() + "/resource/" + s(e.getAsJsonObject(), "MainImage"));
            item.addProperty("URL", server.url() + "/News/" + s(item, "ID") + ".html");
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("Data", page(list, p.get("CurrentPage"), p.get("PageSize")));
        return reply;
    }

    private JsonArray page(JsonArray list, Map<String, String> p) {
        return page(list, p.get("pageNum"), p.get("pageSize"));
    }

    private static JsonArray page(JsonArray list, String number, String size) {
        if (number == null || size == null) {
            return list;
        }
        JsonArray page = new JsonArray();
        int n = Integer.parseInt(size);
        for (int i = (Integer.parseInt(number) - 1) * n; i < list.size() && i < Integer.parseInt(number) * n; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private String upload(HttpExchange ex) throws IOException {
        for (HospitalServer.Part part : HospitalServer.parts(ex)) {
            if ("picture".equals(part.name())) {
                String path = "upload/picture/" + (++serial) + ".png";
                server.storeFile("/resource/" + path, part.data());
                return path;
            }
        }
        throw new Fail(NOT_FOUND, "picture");
    }

    /** A plain picture for an image the seed names: one solid colour, told apart by its path. */
    private void placeholder(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.storeFile("/resource/" + path, png.toByteArray());
    }

    private static Map<String, String> params(HttpExchange ex, boolean encrypted) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String form = "";
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String name = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            p.put(name, !encrypted || value.isEmpty() || name.equals("hosCode") ? value : Des3.decode(value, KEY, IV));
        }
        return p;
    }

    private JsonObject dept(String id) {
        for (JsonElement e : seed.getAsJsonArray("departments")) {
            if (s(e.getAsJsonObject(), "hisDeptId").equals(id)) {
                return e.getAsJsonObject();
            }
            JsonObject child = find(e.getAsJsonObject().getAsJsonArray("child"), "hisDeptId", id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static JsonObject pick(Map<String, String> from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.addProperty(key, from.get(key));
        }
        return to;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonElement json(String value) {
        return new com.google.gson.JsonPrimitive(value);
    }

    private static JsonArray list(JsonElement e) {
        JsonArray list = new JsonArray();
        list.add(e);
        return list;
    }

    private static String money(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }

    private static void page(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
