/*
 * API stand-in paths of the home tab, mine tab, certification of driver and vehicles (issue 13):
 * the driver's trucks (list, default, delete, energy type, add/update), the plate colour and
 * energy type lists, signed private OSS links, the ID card, the driver's certification and the
 * OCR quality check of an uploaded photo. Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class MineApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/user/list_driver_truck", c -> {
            String me = c.requireUser().getString("id");
            boolean verifiedOnly = "1".equals(c.param("verify"));
            JSONArray out = new JSONArray();
            for (Object o : st.list("trucks")) {
                JSONObject t = (JSONObject) o;
                if (me.equals(t.getString("userId")) && (!verifiedOnly || "VERIFY_SUCCESS".equals(t.getString("verifyStatus"))))
                    out.add(t);
            }
            return out;
        });
        s.on("v1/user/default_user_truck", c -> {
            JSONObject me = c.requireUser();
            JSONObject t = myTruck(st, me, c.param("truckId"));
            if (!"VERIFY_SUCCESS".equals(t.getString("verifyStatus"))) throw new ApiServer.ApiError(400, "车辆未认证，不能设为默认车辆");
            me.put("truckId", t.getString("id"));
            me.put("trailerPlateNumber", t.getString("trailerPlateNumber"));
            return t;
        });
        s.on("v1/user/delete_user_truck", c -> {
            JSONObject me = c.requireUser();
            JSONObject t = myTruck(st, me, c.param("truckId"));
            if (t.getString("id").equals(me.getString("truckId"))) throw new ApiServer.ApiError(400, "默认车辆不可删除");
            st.list("trucks").remove(t);
            return t;
        });
        s.on("v1/getEnergyType", c -> st.list("energyTypes"));
        s.on("v1/getPlateColorType", c -> st.list("plateColorTypes"));
        s.on("v1/user/modifyDriverTruckEnergyType", c -> {
            JSONObject me = c.requireUser();
            JSONArray data = c.params.getJSONArray("modifyData");
            if (data == null || data.isEmpty()) throw new ApiServer.ApiError(400, "请选择能源类型");
            for (Object o : data) {
                JSONObject m = (JSONObject) o;
                JSONObject type = st.findBy("energyTypes", "enName", m.getString("energyType"));
                if (type == null) throw new ApiServer.ApiError(400, "能源类型有误");
                JSONObject t = myTruck(st, me, m.getString("truckId"));
                t.put("energyType", type.getString("enName"));
                t.put("energyTypeChn", type.getString("chnName"));
            }
            return "ok";
        });
        // a private object's link, signed for an hour with the stand-in's own key
        s.on("v1/privateOss", c -> {
            c.requireUser();
            JSONObject out = new JSONObject();
            JSONArray urls = c.params.getJSONArray("url");
            long expires = System.currentTimeMillis() / 1000 + 3600;
            for (Object o : urls == null ? new JSONArray() : urls) {
                String url = o.toString();
                String key = url.replaceFirst("^https?://[^/]+/", "").replaceFirst("\\?.*$", "");
                out.put(url, url + (url.contains("?") ? "&" : "?") + "Expires=" + expires + "&Signature=" + sign(key + expires));
            }
            return out;
        });
        s.on("v1/user/get_user_id_card", c -> {
            JSONObject me = c.requireUser();
            JSONObject out = new JSONObject();
            out.put("idCardNumber", me.containsKey("realIdCardNumber") ? me.getString("realIdCardNumber") : me.getString("idCardNumber"));
            return out;
        });
        // the driver's certification: each photo as it comes ("0"), then the whole ("1") for review
        s.on("v1/user/jnDriverSubmitApproveData", c -> {
            JSONObject me = c.requireUser();
            JSONObject data = c.params.getJSONObject("data");
            if ("1".equals(c.param("complete"))) {
                for (String pic : new String[]{"idCardFrontPic", "idCardBackPic", "driverLicensePic", "truckLicensePic", "truckBackPic", "roadMsgPic"})
                    if (me.getString(pic) == null) throw new ApiServer.ApiError(400, "认证资料不完整，请上传全部证件");
                if (c.params.getIntValue("truckLoad") <= 0 || c.params.getIntValue("shaftNumber") <= 0)
                    throw new ApiServer.ApiError(400, "请选择总质量限值和车辆轴数");
                me.put("truckLoad", c.params.getIntValue("truckLoad"));
                me.put("shaftNumber", c.param("shaftNumber"));
                me.put("verifyStatus", "VERIFYING");
                me.put("isVerified", false);
                return "ok";
            }
            if (data == null || !DOCS.contains("," + data.getString("picName") + ",") || data.getString("url") == null)
                throw new ApiServer.ApiError(400, "请上传证件照片");
            me.put(data.getString("picName"), data.getString("url"));
            String id = data.getString("idCardNumber");
            if (id != null && !id.isEmpty()) {
                if (!id.matches("\\d{17}[\\dXx]")) throw new ApiServer.ApiError(400, "身份证号码有误");
                me.put("realIdCardNumber", id);
                me.put("idCardNumber", id.substring(0, 4) + "**********" + id.substring(14));
            }
            for (String f : new String[]{"name", "driverNumber", "qualificationNumber", "trailerPlateNumber", "truckLicenseNumber", "roadNumber"})
                if (data.getString(f) != null && !data.getString(f).isEmpty()) me.put(f, data.getString(f));
            return "ok";
        });
        // a vehicle of the driver: each photo creates or fills it ("0"), then the whole goes to review ("1")
        s.on("v1/user/jnDriverSubmitTruckApproveData", c -> {
            JSONObject me = c.requireUser();
            String truckId = c.param("truckId");
            JSONObject t = truckId == null || truckId.isEmpty() ? null : myTruck(st, me, truckId);
            JSONObject data = c.params.getJSONObject("data");
            if ("1".equals(c.param("complete"))) {
                if (t == null) throw new ApiServer.ApiError(400, "请上传行驶证");
                for (String pic : new String[]{"truckLicensePic", "truckBackPic", "roadMsgPic"})
                    if (t.getString(pic) == null) throw new ApiServer.ApiError(400, "请上传行驶证和道路运输证");
                String plate = c.param("inputPlateNum");
                if (plate == null || !plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new ApiServer.ApiError(400, "车牌号格式有误");
                JSONObject color = st.findBy("plateColorTypes", "enName", c.param("plateColor"));
                JSONObject energy = st.findBy("energyTypes", "enName", c.param("energyType"));
                if (color == null) throw new ApiServer.ApiError(400, "请选择车牌颜色");
                if (energy == null) throw new ApiServer.ApiError(400, "请选择能源类型");
                t.put("trailerPlateNumber", plate);
                t.put("truckLoad", c.params.getIntValue("truckLoad"));
                t.put("shaftNumber", c.params.getIntValue("shaftNumber"));
                t.put("plateColor", color.getString("enName"));
                t.put("plateColorChn", color.getString("chnName"));
                t.put("energyType", energy.getString("enName"));
                t.put("energyTypeChn", energy.getString("chnName"));
                t.put("verifyStatus", "VERIFYING");
                t.put("poundInfoError", "0");
                return t;
            }
            if (data == null || !",truckLicensePic,truckBackPic,roadMsgPic,".contains("," + data.getString("picName") + ",") || data.getString("url") == null)
                throw new ApiServer.ApiError(400, "请上传证件照片");
            if (t == null) {
                t = new JSONObject(true);
                t.put("userId", me.getString("id"));
                t.put("trailerPlateNumber", "unkonw");
                t.put("verifyStatus", "NO_VERIFY");
                t.put("poundInfoError", "1");
                st.insert("trucks", t);
            }
            t.put(data.getString("picName"), data.getString("url"));
            for (String f : new String[]{"trailerPlateNumber", "truckLicenseNumber", "roadNumber", "establishmentName", "truckType"})
                if (data.getString(f) != null && !data.getString(f).isEmpty()) t.put(f, data.getString(f));
            return t;
        });
    }

    static final String DOCS = ",idCardFrontPic,idCardBackPic,driverLicensePic,qualificationPic,truckLicensePic,truckBackPic,roadMsgPic,";

    /** One of the user's own trucks, or the error the screens show. */
    static JSONObject myTruck(Store st, JSONObject me, String truckId) {
        JSONObject t = st.find("trucks", truckId);
        if (t == null || !me.getString("id").equals(t.getString("userId"))) throw new ApiServer.ApiError(404, "车辆不存在");
        return t;
    }

    static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("stand-in-oss-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
