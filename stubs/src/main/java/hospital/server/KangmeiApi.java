// Stand-in for the kangmei app's hospital server (/kmt, /jkyh_app, /app, /km_jkyh_resource): every parameter value
// and the whole reply in kangmei's DES3 scheme, state in memory seeded from seed.json ("kangmei").
package hospital.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class KangmeiApi implements HttpHandler {
    static final String KEY = "KangMeiHospital@2015#Key";
    static final String IV = "kmyy2015";
    private static final Set<String> OPEN = Set.of("/app/user/getSmsCode", "/app/user/login.do", "/app/user/register.do",
            "/app/user/forgetPwd", "/app/SystemParam/getSystemParamList");
    private static final List<String> CONSULT_TYPES = List.of("图文咨询", "语音咨询", "视频就诊");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private record Slot(JsonObject slot, JsonObject doctor, JsonObject session) {}

    private final HospitalServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> logins = new HashMap<>();
    private final Map<String, String> tmpTokens = new HashMap<>();
    private final Map<String, Slot> slots = new HashMap<>();
    private final JsonArray records = new JsonArray();
    private int serial = 1000;

    public KangmeiApi(HospitalServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        LocalDate today = LocalDate.now();
        for (JsonElement d : seed.getAsJsonArray("doctors")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("schedule")) {
                JsonObject session = s.getAsJsonObject();
                session.addProperty("regDate", today.plusDays(session.get("day").getAsInt()).toString());
                JsonArray periods = new JsonArray();
                for (JsonElement p : session.getAsJsonArray("periods")) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("regPeriodId", String.valueOf(periods.size() + 1));
                    slot.addProperty("reserId", String.valueOf(next()));
                    slot.addProperty("regPeriod", p.getAsString());
                    slot.addProperty("limitCount", session.get("limitCount").getAsInt());
                    periods.add(slot);
                    slots.put(slot.get("reserId").getAsString(), new Slot(slot, d.getAsJsonObject(), session));
                }
                session.add("slots", periods);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String context = ex.getHttpContext().getPath();
        String path = ex.getRequestURI().getPath().substring(context.length());
        byte[] body;
        if (path.equals("/message/savepicturebyandroid.do")) {
            StringBuilder urls = new StringBuilder();
            for (HospitalServer.Part part : HospitalServer.parts(ex)) {
                String name = part.filename() == null ? "" : part.filename();
                String url = server.storeFile(context + "/upload/" + next() + name.substring(Math.max(0, name.lastIndexOf('.'))), part.data());
                urls.append(urls.length() == 0 ? "" : ",").append(url);
            }
            body = Des3.encode(urls.toString(), KEY, IV).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/starDoc/")) {
            JsonObject doc = seed.getAsJsonArray("starDoctors").get(Integer.parseInt(path.replaceAll("\\D", ""))).getAsJsonObject();
            body = ("<html><head><meta charset=\"utf-8\"></head><body><h2>" + str(doc, "docName") + "</h2><p>" + str(doc, "deptName")
                    + "</p><p>" + str(doc, "docInfo") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (server.serveFile(ex)) {
            return;
        } else {
            Map<String, String> q;
            try {
                q = params(ex);
            } catch (IllegalArgumentException e) {
                q = null;
            }
            JsonObject reply;
            synchronized (this) {
                reply = q == null ? envelope(10007, "参数错误", null) : answer(path, q);
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Des3.encode(reply.toString(), KEY, IV).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String form = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form = (form == null ? "" : form + "&") + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> q = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).replaceFirst("^\\?+", "");
            if (!name.isEmpty()) {
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                q.put(name, Des3.decode(value.replace(' ', '+'), KEY, IV));
            }
        }
        return q;
    }

    private JsonObject answer(String path, Map<String, String> q) {
        JsonObject user = logins.get(q.get("accessToken"));
        if (user == null && !OPEN.contains(path)) {
            return envelope(10006, "登录已过期，请重新登录", null);
        }
        String phone = q.getOrDefault("mobilePhone", "");
        switch (path) {
        case "/app/SystemParam/getSystemParamList":
            return ok(seed.get("params"));
        case "/app/user/getSmsCode":
            return smsCode(phone, q.get("smsType"), q.get("cardNo"));
        case "/app/user/register.do": {
            String error = userByPhone(phone) != null ? "该手机号已注册" : checkCode(phone, q);
            if (error == null && q.getOrDefault("password", "").isEmpty()) {
                error = "密码不能为空";
            }
            if (error != null) {
                return fail(error);
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(next()));
            u.addProperty("phone", phone);
            u.addProperty("password", q.get("password"));
            u.addProperty("name", phone);
            u.addProperty("portait", "");
            for (String list : new String[] {"cards", "storeDocs", "myDoctors"}) {
                u.add(list, new JsonArray());
            }
            seed.getAsJsonArray("users").add(u);
            return ok(null, "注册成功");
        }
        case "/app/user/forgetPwd": {
            JsonObject u = userByPhone(phone);
            String error = u == null ? "该手机号未注册" : checkCode(phone, q);
            if (error == null && q.getOrDefault("newPwd", "").isEmpty()) {
                error = "密码不能为空";
            }
            if (error != null) {
                return fail(error);
            }
            u.addProperty("password", q.get("newPwd"));
            return ok(null, "密码重置成功");
        }
        case "/app/user/login.do": {
            JsonObject u = userByPhone(phone);
            if (u == null || !str(u, "password").equals(q.get("password"))) {
                return fail("手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            logins.put(token, u);
            JsonObject data = pick(u, "id", "phone", "name", "portait");
            data.addProperty("accessToken", token);
            data.addProperty("pushNo", "km" + str(u, "id"));
            return ok(data, "登录成功");
        }
        case "/app/user/updatePwd.do":
            if (!str(user, "password").equals(q.get("oldPassword"))) {
                return fail("原密码错误");
            }
            if (q.getOrDefault("password", "").isEmpty()) {
                return fail("密码不能为空");
            }
            user.addProperty("password", q.get("password"));
            return ok(null, "修改成功");
        case "/app/user/updateUserInfo.do":
            user.addProperty("name", q.getOrDefault("userName", ""));
            user.addProperty("portait", q.getOrDefault("portait", ""));
            return ok(null, "修改成功");
        case "/app/user/registerUserHx.do":
            return ok(null);
        case "/app/medicalCard/cardList": {
            JsonArray cards = new JsonArray();
            for (JsonElement c : user.getAsJsonArray("cards")) {
                JsonObject card = new JsonObject();
                card.addProperty("ownerName", str(patient(c.getAsString()), "name"));
                card.addProperty("cardNum", c.getAsString());
                cards.add(card);
            }
            return ok(cards);
        }
        case "/app/medicalCard/bindCard": {
            String cardNo = q.getOrDefault("cardNo", "");
            JsonObject p = patient(cardNo);
            String cardPhone = q.getOrDefault("cardPhone", "");
            if (p == null || !str(p, "name").equals(q.get("cardName")) || !str(p, "phone").equals(cardPhone)) {
                return fail("就诊卡信息不符");
            }
            if (!q.getOrDefault("smsCode", "").equals(server.lastSmsCode(cardPhone))) {
                return fail("验证码错误");
            }
            if (user.getAsJsonArray("cards").contains(new JsonPrimitive(cardNo))) {
                return fail("该就诊卡已绑定");
            }
            user.getAsJsonArray("cards").add(cardNo);
            JsonObject reply = ok(null, "绑定成功");
            reply.addProperty("cardID", cardNo);
            return reply;
        }
        case "/app/medicalCard/unbindCard":
            return user.getAsJsonArray("cards").remove(new JsonPrimitive(q.getOrDefault("cardNum", ""))) ? ok(null, "解绑成功") : fail("未绑定该就诊卡");
        case "/app/his/getEnableRegDept": {
            JsonArray depts = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("departments")) {
                if (!sessions(str(d.getAsJsonObject(), "dept_id"), "", q.get("regType")).isEmpty()) {
                    depts.add(d);
                }
            }
            return ok(new JsonPrimitive(depts.toString()));
        }
        case "/app/his/getScheduleInfo": {
            JsonArray docs = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("doctors")) {
                JsonObject doc = d.getAsJsonObject();
                JsonArray regDetail = sessions(str(doc, "deptId"), str(doc, "docId"), q.get("regType"));
                if (q.getOrDefault("deptId", "").matches("|" + str(doc, "deptId")) && q.getOrDefault("docId", "").matches("|" + str(doc, "docId"))) {
                    JsonObject row = pick(doc, "docName", "docId", "docImg", "titleCode", "title");
                    row.addProperty("colTag", user.getAsJsonArray("storeDocs").contains(doc.get("docId")) ? "Y" : "N");
                    row.add("regDetail", regDetail);
                    docs.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("docData", docs);
            return ok(new JsonPrimitive(data.toString()));
        }
        case "/app/his/getScheduleDetail":
            for (JsonElement d : seed.getAsJsonArray("doctors")) {
                JsonObject doc = d.getAsJsonObject();
                for (JsonElement s : doc.getAsJsonArray("schedule")) {
                    JsonObject session = s.getAsJsonObject();
                    if (str(doc, "docId").equals(q.get("docId")) && str(session, "regDate").replace("-", "").equals(q.get("regDate"))
                            && str(session, "dutyTimeCode").equals(q.get("dutyTimeCode"))) {
                        JsonObject data = pick(doc, "deptId", "docName", "title");
                        data.addProperty("deptName", str(department(str(doc, "deptId")), "dept_name"));
                        data.addProperty("dutyTime", dutyTime(session));
                        data.addProperty("dutyTimeCode", str(session, "dutyTimeCode"));
                        data.add("regDate", session.get("regDate"));
                        JsonArray periods = new JsonArray();
                        for (JsonElement slot : session.getAsJsonArray("slots")) {
                            JsonObject period = pick(slot.getAsJsonObject(), "regPeriodId", "reserId", "regPeriod");
                            period.addProperty("limitCount", slot.getAsJsonObject().get("limitCount").getAsString());
                            periods.add(period);
                        }
                        data.add("regDetailInfo", periods);
                        return ok(new JsonPrimitive(data.toString()));
                    }
                }
            }
            return fail("未找到排班信息");
        case "/app/his/pushRegister":
            return pushRegister(user, q.getOrDefault("cardNo", ""), q.getOrDefault("reserId", ""), q.get("regPro"));
        case "/app/his/getRegInfos":
            return ownCard(user, q.get("cardNo")) ? ok(list(records, "cardNo", q.get("cardNo"),
                    "reserId", "regDate", "deptId", "deptName", "docName", "dutyTime", "regPeriod")) : fail("请先绑定该就诊卡");
        case "/app/his/getLisList":
            return ownCard(user, q.get("cardno")) ? ok(list(seed.getAsJsonArray("lis"), "cardno", q.get("cardno"),
                    "lisid", "testdate", "patname", "deptname", "docname", "testname", "status")) : fail("请先绑定该就诊卡");
        case "/app/his/getLisDetail": {
            JsonObject lis = find(seed.getAsJsonArray("lis"), "lisid", q.get("lisid"));
            return lis != null && str(lis, "cardno").equals(q.get("cardno")) && ownCard(user, q.get("cardno"))
                    ? ok(lis.get("items")) : fail("未找到检验报告");
        }
        case "/app/his/getPacsList":
            return ownCard(user, q.get("cardNo")) ? ok(list(seed.getAsJsonArray("pacs"), "cardno", q.get("cardNo"),
                    "pacsid", "regdate", "deptname", "schedate", "status", "studyname", "docname", "cardno", "patname")) : fail("请先绑定该就诊卡");
        case "/app/his/getPacsDetails": {
            JsonObject pacs = find(seed.getAsJsonArray("pacs"), "pacsid", q.get("pacsid"));
            if (pacs == null || !str(pacs, "cardno").equals(q.get("cardNo")) || !ownCard(user, q.get("cardNo"))) {
                return fail("未找到检查报告");
            }
            JsonArray data = new JsonArray();
            data.add(pick(pacs, "pacsid", "deptname", "docname", "cardno", "studypart", "report", "conclusion", "imageurl"));
            return ok(data);
        }
        case "/app/bill/getBillList": {
            if (!ownCard(user, q.get("cardNo"))) {
                return fail("请先绑定该就诊卡");
            }
            JsonArray bills = new JsonArray();
            for (JsonElement b : list(seed.getAsJsonArray("bills"), "cardNo", q.get("cardNo"),
                    "cardNo", "outpatNo", "billsNo", "charge", "chargeDate", "chargeStatus")) {
                String date = str(b.getAsJsonObject(), "chargeDate").replace("-", "").substring(0, 8);
                if (date.compareTo(q.getOrDefault("startDate", "")) >= 0 && date.compareTo(q.getOrDefault("endDate", "")) <= 0
                        && q.getOrDefault("status", "A").matches("A|" + str(b.getAsJsonObject(), "chargeStatus"))) {
                    bills.add(b);
                }
            }
            return ok(bills);
        }
        case "/app/bill/getBillInfo": {
            JsonObject bill = find(seed.getAsJsonArray("bills"), "billsNo", q.get("billsNo"));
            if (bill == null || !str(bill, "cardNo").equals(q.get("cardNo")) || !ownCard(user, q.get("cardNo"))) {
                return fail("未找到账单");
            }
            JsonArray items = new JsonArray();
            for (JsonElement i : bill.getAsJsonArray("items")) {
                JsonObject item = pick(i.getAsJsonObject(), "orderCode", "orderName", "orderAmount", "orderPrice", "orderSubTotal");
                item.addProperty("chargeStatus", str(bill, "chargeStatus"));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("billsDetail", items);
            return ok(data);
        }
        case "/app/storeDoc": {
            JsonArray stored = user.getAsJsonArray("storeDocs");
            JsonObject doc = find(seed.getAsJsonArray("doctors"), "docId", q.get("docId"));
            if (doc == null) {
                return fail("医生不存在");
            }
            boolean sure = "Sure".equals(q.get("process"));
            stored.remove(doc.get("docId"));
            if (sure) {
                stored.add(doc.get("docId"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("process", q.get("process"));
            return ok(data, sure ? "收藏成功" : "已取消收藏");
        }
        case "/app/storeDocList": {
            JsonArray docs = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("storeDocs")) {
                JsonObject doc = find(seed.getAsJsonArray("doctors"), "docId", id.getAsString());
                JsonObject row = pick(doc, "docId", "docName", "titleCode", "title", "deptId", "docImg");
                row.addProperty("deptName", str(department(str(doc, "deptId")), "dept_name"));
                row.add("regDetail", sessions(str(doc, "deptId"), str(doc, "docId"), q.get("regType")));
                docs.add(row);
            }
            return ok(docs);
        }
        case "/app/doctor/getDoctors.do": {
            JsonArray docs = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("consultDoctors")) {
                if (q.getOrDefault("departId", "").matches("|" + str(d.getAsJsonObject(), "deptd"))) {
                    docs.add(consultDoctor(user, d.getAsJsonObject(), "colTag"));
                }
            }
            return ok(docs);
        }
        case "/app/doctor/getDoctorInfo.do":
        case "/app/doctor/sweepDoctor.do": {
            JsonObject doc = path.endsWith("sweepDoctor.do") ? find(seed.getAsJsonArray("consultDoctors"), "inviteCode", q.get("inviteCode"))
                    : find(seed.getAsJsonArray("consultDoctors"), "docId", q.get("docId"));
            return doc == null ? fail("医生信息不存在") : ok(consultDoctor(user, doc, "dataType"));
        }
        case "/app/line/lineStatus.do": {
            JsonObject doc = find(seed.getAsJsonArray("consultDoctors"), "userId", q.get("userId"));
            return doc == null ? fail("医生信息不存在") : ok(pick(doc, "onLine"));
        }
        case "/app/doctor/colDoctor.do": {
            JsonObject doc = find(seed.getAsJsonArray("consultDoctors"), "docId", q.get("docId"));
            if (doc == null) {
                return fail("医生信息不存在");
            }
            boolean add = "add".equals(q.get("dataType"));
            user.getAsJsonArray("myDoctors").remove(doc.get("docId"));
            if (add) {
                user.getAsJsonArray("myDoctors").add(doc.get("docId"));
            }
            return ok(null, add ? "关注成功" : "已取消关注");
        }
        case "/app/doctor/getMyDoctors.do": {
            JsonArray docs = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("myDoctors")) {
                docs.add(consultDoctor(user, find(seed.getAsJsonArray("consultDoctors"), "docId", id.getAsString()), "colTag"));
            }
            return ok(docs);
        }
        case "/app/order/creatOrder.do":
        case "/app/user/createVideoOrVoiceOrder.do":
            return createOrder(user, q);
        case "/app/user/getImageCounselList.do": {
            JsonArray rows = new JsonArray();
            for (JsonObject c : consults(user, CONSULT_TYPES.get(0))) {
                JsonObject doc = find(seed.getAsJsonArray("consultDoctors"), "docId", str(c, "docId"));
                JsonObject row = pick(c, "conId", "orderId", "price", "docId", "createOrderTime", "payOrderTime", "refundTime");
                row.addProperty("status", String.valueOf("01612253".charAt(Integer.parseInt(str(c, "status")) + 1)));
                row.addProperty("docName", str(doc, "docName"));
                row.addProperty("docPic", str(doc, "portait"));
                row.addProperty("docMobile", str(doc, "mobilePhone"));
                rows.add(row);
            }
            return ok(rows);
        }
        case "/app/user/getVoiceAndVideo.do": {
            JsonArray rows = new JsonArray();
            for (JsonObject c : consults(user, q.get("type"))) {
                JsonObject doc = find(seed.getAsJsonArray("consultDoctors"), "docId", str(c, "docId"));
                JsonObject row = pick(c, "conId", "orderId", "status", "price", "docId", "remainingTime", "callStarttime");
                row.add("docUserId", doc.get("userId"));
                for (String key : new String[] {"docName", "portait", "deptName", "mobilePhone"}) {
                    row.add(key, doc.get(key));
                }
                row.add("buyTime", c.get("createOrderTime"));
                row.add("paytime", c.get("payOrderTime"));
                rows.add(row);
            }
            return ok(rows);
        }
        case "/app/online/getOrderList.do": {
            JsonArray rows = new JsonArray();
            for (JsonObject c : consults(user, null)) {
                JsonObject row = pick(c, "orderId", "price");
                row.addProperty("status", "-1".equals(str(c, "status")) ? "N" : "6".equals(str(c, "status")) ? "B" : "Y");
                row.add("orderCreateTime", c.get("createOrderTime"));
                rows.add(row);
            }
            return ok(rows);
        }
        case "/app/order/getOrderDoneInfo.do": {
            JsonObject c = consult(user, "orderId", q.get("orderId"));
            if (c == null) {
                return fail("订单不存在");
            }
            JsonObject data = pick(c, "conId");
            data.add("createTime", c.get("createOrderTime"));
            data.add("payTime", c.get("payOrderTime"));
            data.add("orderNum", c.get("orderId"));
            data.addProperty("orderInfo", str(c, "type") + " " + str(c, "minutes") + "分钟 - "
                    + str(find(seed.getAsJsonArray("consultDoctors"), "docId", str(c, "docId")), "docName"));
            return ok(data);
        }
        case "/app/order/findVideoOrVoiceOrder.do": {
            JsonObject c = consult(user, "conId", q.get("conId"));
            if (c == null) {
                return fail("订单不存在");
            }
            JsonObject row = pick(c, "conId", "refundReason", "rejectReason", "status", "refundType", "docId", "description", "attachment");
            row.add("createTime", c.get("createOrderTime"));
            row.add("refundd", c.get("refundTime"));
            row.add("docUserId", find(seed.getAsJsonArray("consultDoctors"), "docId", str(c, "docId")).get("userId"));
            row.add("consultType", c.get("type"));
            row.addProperty("payStatus", "-1".equals(str(c, "status")) ? "N" : "Y");
            JsonArray data = new JsonArray();
            data.add(row);
            return ok(data);
        }
        case "/app/order/loadRefundReason.do":
            return ok(seed.get("refundReasons"));
        case "/app/user/applyRefund.do": {
            JsonObject c = consult(user, "orderId", q.get("orderId"));
            JsonObject reason = find(seed.getAsJsonArray("refundReasons"), "code", q.get("reason"));
            if (c == null || !Set.of("0", "1", "2", "5").contains(str(c, "status"))) {
                return fail("该订单当前不能退款");
            }
            if (reason == null) {
                return fail("请选择退款原因");
            }
            c.addProperty("status", "3");
            c.add("refundType", reason.get("name"));
            c.addProperty("refundReason", q.getOrDefault("descripton", ""));
            c.addProperty("refundTime", LocalDateTime.now().format(TIME));
            return ok(null, "退款申请已提交");
        }
        case "/app/getAlipayPrepayInfo.do":
        case "/app/getWxPrepayInfo.do":
            return prepay(user, q.get("orderId"), path.contains("Alipay"));
        case "/app/call/callDoctorConnect.do":
        case "/app/call/callDoctorCancel.do":
        case "/app/call/callDoctorStartTime.do":
        case "/app/call/callDoctorEndTime.do":
        case "/app/call/callDoctorInterrupt.do":
            return call(user, q.get("conId"), path.substring(path.lastIndexOf('/') + 11, path.length() - 3));
        case "/app/getMessageList.do":
            return ok(list(seed.getAsJsonArray("messages"), "userId", str(user, "id"), "content"));
        case "/app/starDoc/getStarDocList": {
            JsonArray all = seed.getAsJsonArray("starDoctors");
            JsonArray page = new JsonArray();
            for (int i = (Integer.parseInt(q.getOrDefault("pageNum", "1")) - 1) * 10; i >= 0 && i < all.size() && page.size() < 10; i++) {
                JsonObject doc = pick(all.get(i).getAsJsonObject(), "docImg", "docName", "deptName", "docInfo");
                doc.addProperty("detailHtml", server.url() + "/km_jkyh_resource/starDoc/" + i + ".html");
                page.add(doc);
            }
            return ok(page);
        }
        case "/app/zndy/queryZndyList": {
            JsonObject data = new JsonObject();
            data.add("Dept_Data", list(seed.getAsJsonArray("departments"), null, null, "dept_id", "dept_name"));
            data.add("TreatGuide_Detail", seed.get("treatGuide"));
            return ok(data);
        }
        default:
            return null;
        }
    }

    private synchronized int next() {
        return ++serial;
    }

    private JsonObject smsCode(String phone, String type, String cardNo) {
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码不合法");
        }
        if ("1".equals(type) && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if ("3".equals(type) && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        if ("4".equals(type) && !phone.equals(str(patient(cardNo), "phone"))) {
            return fail("手机号与就诊卡预留手机号不一致");
        }
        server.newSmsCode(phone);
        String tmpToken = UUID.randomUUID().toString();
        tmpTokens.put(phone, tmpToken);
        JsonObject reply = ok(null, "验证码已发送");
        reply.addProperty("tmpToken", tmpToken);
        return reply;
    }

    /** The error of a register or reset request's SMS code and tmpToken, or null when both are right. */
    private String checkCode(String phone, Map<String, String> q) {
        if (!q.getOrDefault("smsCode", "").equals(server.lastSmsCode(phone))) {
            return "验证码错误";
        }
        return tmpTokens.remove(phone, q.get("tmpToken")) ? null : "验证码已失效，请重新获取";
    }

    private JsonObject pushRegister(JsonObject user, String cardNo, String reserId, String regPro) {
        if (!ownCard(user, cardNo)) {
            return fail("请先绑定该就诊卡");
        }
        Slot found = slots.get(reserId);
        JsonObject slot = found == null ? null : found.slot();
        JsonObject record = null;
        for (JsonElement r : records) {
            if (str(r.getAsJsonObject(), "cardNo").equals(cardNo) && str(r.getAsJsonObject(), "reserId").equals(reserId)) {
                record = r.getAsJsonObject();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("cardno", cardNo);
        for (String key : new String[] {"outpatno", "regno", "charge"}) {
            data.addProperty(key, record == null ? "" : str(record, key));
        }
        if ("C".equals(regPro)) {
            if (record == null) {
                return fail("未找到该挂号记录");
            }
            records.remove(record);
            slot.addProperty("limitCount", slot.get("limitCount").getAsInt() + 1);
            data.addProperty("status", "Y");
            data.addProperty("message", "取消挂号成功");
            return ok(data);
        }
        if (slot == null || !"A".equals(regPro)) {
            return fail("号源不存在");
        }
        data.addProperty("status", "N");
        if (record != null) {
            data.addProperty("message", "您已挂过该时段的号");
        } else if (slot.get("limitCount").getAsInt() <= 0) {
            data.addProperty("message", "该时段号源已满");
        } else {
            slot.addProperty("limitCount", slot.get("limitCount").getAsInt() - 1);
            JsonObject doc = found.doctor();
            JsonObject session = found.session();
            record = pick(doc, "deptId", "docName");
            record.addProperty("deptName", str(department(str(doc, "deptId")), "dept_name"));
            record.addProperty("cardNo", cardNo);
            record.addProperty("reserId", reserId);
            record.add("regDate", session.get("regDate"));
            record.addProperty("dutyTime", dutyTime(session));
            record.add("regPeriod", slot.get("regPeriod"));
            record.add("outpatno", patient(cardNo).get("outpatNo"));
            record.addProperty("regno", String.valueOf(next()));
            record.add("charge", doc.get("regFee"));
            records.add(record);
            for (String key : new String[] {"outpatno", "regno", "charge"}) {
                data.add(key, record.get(key));
            }
            data.addProperty("status", "Y");
            data.addProperty("message", "挂号成功");
        }
        return ok(data);
    }

    private JsonObject createOrder(JsonObject user, Map<String, String> q) {
        JsonObject doc = find(seed.getAsJsonArray("consultDoctors"), "docId", q.get("docId"));
        int type = CONSULT_TYPES.indexOf(q.get("orderType"));
        if (!ownCard(user, q.get("cardNo"))) {
            return fail("请先绑定该就诊卡");
        }
        if (doc == null || type < 0 || !"1".equals(str(doc, "serviceOff").split(",")[type])) {
            return fail("医生未开通该服务");
        }
        JsonObject c = consult(user, "conId", q.get("conId"));
        if (c == null || !"-1".equals(str(c, "status"))) {
            c = new JsonObject();
            int n = next();
            c.addProperty("conId", "C" + n);
            c.addProperty("orderId", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + n);
            c.addProperty("userId", str(user, "id"));
            c.add("docId", doc.get("docId"));
            c.addProperty("type", CONSULT_TYPES.get(type));
            c.addProperty("price", str(doc, "servicePrice").split(",")[type]);
            c.addProperty("minutes", str(doc, "serviceTime").split(",")[type]);
            c.add("remainingTime", c.get("minutes"));
            c.addProperty("status", "-1");
            c.addProperty("createOrderTime", LocalDateTime.now().format(TIME));
            for (String key : new String[] {"payOrderTime", "refundTime", "refundType", "refundReason", "rejectReason", "callStarttime"}) {
                c.addProperty(key, "");
            }
            seed.getAsJsonArray("consults").add(c);
        }
        c.addProperty("cardNo", q.get("cardNo"));
        c.addProperty("description", q.getOrDefault("description", ""));
        c.addProperty("attachment", q.getOrDefault("picUrl", ""));
        JsonObject data = pick(c, "orderId");
        data.add("regId", c.get("conId"));
        return ok(data, "下单成功");
    }

    private JsonObject prepay(JsonObject user, String orderId, boolean alipay) {
        JsonObject c = consult(user, "orderId", orderId);
        JsonObject bill = find(seed.getAsJsonArray("bills"), "billsNo", orderId);
        if (c == null && (bill == null || !ownCard(user, str(bill, "cardNo")))) {
            return fail("订单不存在");
        }
        if (c != null ? !"-1".equals(str(c, "status")) : !"N".equals(str(bill, "chargeStatus"))) {
            return fail("订单已支付，无需重复支付");
        }
        JsonObject payment = seed.getAsJsonObject("payment");
        if (!"Y".equals(str(seed.getAsJsonObject("params"), alipay ? "alpay" : "wxpay"))) {
            return fail(alipay ? "支付宝支付暂未开通" : "微信支付暂未开通");
        }
        String price = c != null ? str(c, "price") : str(bill, "charge");
        String subject = c != null ? str(c, "type") : "门诊缴费";
        if (alipay) {
            String order = "partner=\"" + str(payment, "alipayPartner") + "\"&seller_id=\"" + str(payment, "alipaySeller")
                    + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + price
                    + "\"&notify_url=\"" + server.url() + "/jkyh_app/app/alipayNotify.do\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return ok(new JsonPrimitive(order + "&sign=\"" + md5(order + str(payment, "signKey")) + "\"&sign_type=\"MD5\""));
        }
        JsonObject data = new JsonObject();
        data.add("appid", payment.get("wxAppId"));
        data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("package", "Sign=WXPay");
        data.add("partnerid", payment.get("wxMchId"));
        data.addProperty("prepayid", "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + next());
        data.addProperty("timestamp", String.valueOf(java.time.Instant.now().getEpochSecond()));
        StringBuilder signed = new StringBuilder();
        for (String key : new String[] {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(key).append('=').append(str(data, key)).append('&');
        }
        data.addProperty("sign", md5(signed + "key=" + str(payment, "signKey")).toUpperCase());
        return ok(data);
    }

    private JsonObject call(JsonObject user, String conId, String command) {
        JsonObject c = consult(user, "conId", conId);
        if (c == null) {
            return fail("订单不存在");
        }
        String online = str(find(seed.getAsJsonArray("consultDoctors"), "docId", str(c, "docId")), "onLine");
        switch (command) {
        case "Connect":
            if (!"0".equals(str(c, "status")) && !"2".equals(str(c, "status"))) {
                return fail("该订单当前不能呼叫医生");
            }
            if (Integer.parseInt(str(c, "remainingTime")) <= 0) {
                return fail("通话时长已用完");
            }
            if (!"1".equals(online)) {
                return fail("2".equals(online) ? "医生忙碌，请稍后再呼叫" : "医生不在线，请稍后再呼叫");
            }
            return ok(null, "正在呼叫医生");
        case "StartTime":
            c.addProperty("status", "1");
            c.addProperty("callStarttime", LocalDateTime.now().format(TIME));
            return ok(null);
        case "EndTime":
        case "Interrupt":
            if (!str(c, "callStarttime").isEmpty()) {
                long used = Duration.between(LocalDateTime.parse(str(c, "callStarttime"), TIME), LocalDateTime.now()).toSeconds();
                c.addProperty("remainingTime", String.valueOf(Math.max(0, Integer.parseInt(str(c, "remainingTime")) - (used + 59) / 60)));
            }
            c.addProperty("status", "EndTime".equals(command) ? "5" : "2");
            return ok(null);
        default:
            return ok(null);
        }
    }

    /** The sessions of a doctor (all doctors of the department when docId is empty) open to a registration type
     *  (0 today, 1 the days after), each with the slots still free. */
    private JsonArray sessions(String deptId, String docId, String regType) {
        JsonArray sessions = new JsonArray();
        for (JsonElement d : seed.getAsJsonArray("doctors")) {
            JsonObject doc = d.getAsJsonObject();
            if (!str(doc, "deptId").equals(deptId) || !docId.matches("|" + str(doc, "docId"))) {
                continue;
            }
            for (JsonElement s : doc.getAsJsonArray("schedule")) {
                JsonObject session = s.getAsJsonObject();
                if ((session.get("day").getAsInt() == 0) == "0".equals(regType)) {
                    int free = 0;
                    for (JsonElement slot : session.getAsJsonArray("slots")) {
                        free += slot.getAsJsonObject().get("limitCount").getAsInt();
                    }
                    JsonObject row = pick(session, "regDate", "dutyTimeCode");
                    row.addProperty("limitCount", String.valueOf(free));
                    sessions.add(row);
                }
            }
        }
        return sessions;
    }

    private JsonObject consultDoctor(JsonObject user, JsonObject doc, String flag) {
        JsonObject row = pick(doc, "userId", "docId", "docName", "deptd", "deptName", "portait", "specialist", "title", "titleCode",
                "synopsis", "serviceType", "serviceOff", "servicePrice", "serviceTime", "mobilePhone", "onLine");
        row.addProperty(flag, String.valueOf(user.getAsJsonArray("myDoctors").contains(doc.get("docId"))));
        return row;
    }

    private List<JsonObject> consults(JsonObject user, String type) {
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("consults")) {
            if (str(c.getAsJsonObject(), "userId").equals(str(user, "id")) && (type == null || str(c.getAsJsonObject(), "type").equals(type))) {
                found.add(c.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject consult(JsonObject user, String key, String value) {
        JsonObject c = find(seed.getAsJsonArray("consults"), key, value);
        return c != null && str(c, "userId").equals(str(user, "id")) ? c : null;
    }

    private static String dutyTime(JsonObject session) {
        return "01".equals(str(session, "dutyTimeCode")) ? "上午" : "下午";
    }

    private JsonObject userByPhone(String phone) {
        return find(seed.getAsJsonArray("users"), "phone", phone);
    }

    private JsonObject patient(String cardNo) {
        return find(seed.getAsJsonArray("patients"), "cardNo", cardNo);
    }

    private JsonObject department(String deptId) {
        return find(seed.getAsJsonArray("departments"), "dept_id", deptId);
    }

    private static boolean ownCard(JsonObject user, String cardNo) {
        return user.getAsJsonArray("cards").contains(new JsonPrimitive(String.valueOf(cardNo)));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entries whose key holds value (all when key is null), each cut to the fields named. */
    private static JsonArray list(JsonArray array, String key, String value, String... fields) {
        JsonArray found = new JsonArray();
        for (JsonElement e : array) {
            if (key == null || str(e.getAsJsonObject(), key).equals(value)) {
                found.add(pick(e.getAsJsonObject(), fields));
            }
        }
        return found;
    }

    private static JsonObject pick(JsonObject source, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, source.has(field) ? source.get(field) : new JsonPrimitive(""));
        }
        return picked;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    private static JsonObject ok(JsonElement data, String msg) {
        return envelope(1, msg, data);
    }

    private static JsonObject fail(String msg) {
        return envelope(0, msg, null);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("resultData", data);
        }
        return reply;
    }
}
