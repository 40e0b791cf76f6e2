/*
 * API stand-in paths of the home tab, mine tab, certification of driver and vehicles:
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
                // The link carries only Expires and Signature, computed over the object key and
                // expiry with this server's own key. An OSS signed URL also carries OSSAccessKeyId
                // and is signed over the method, headers and resource with the access key secret.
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
        // the short-lived OSS credentials an upload signs with; the OSS stand-in accepts only these
        s.on("v1/get_upload_file_token", c -> {
            c.requireUser();
            JSONObject t = new JSONObject(true);
            t.put("AccessKeyId", "STS.standin" + tokens.size());
            t.put("AccessKeySecret", sign("secret" + tokens.size()));
            t.put("SecurityToken", sign("token" + System.nanoTime()));
            t.put("Expiration", java.time.Instant.now().plusSeconds(3600).toString().replaceFirst("\\.\\d+", ""));
            tokens.add(t.getString("SecurityToken"));
            return t;
        });
        // the uploads go to the OSS stand-in's own listener
        try {
            System.setProperty("oss.endpoint", startOss());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // the quality check of an uploaded document photo: the stand-in looks at the stored image
        s.on("v1/getOCRVagueResult", c -> {
            c.requireUser();
            String link = c.param("link") == null ? "" : c.param("link").replaceFirst("\\?.*$", "");
            byte[] image = objects.get(link.replaceFirst("^https?://[^/]+/", ""));
            if (image == null) throw new ApiServer.ApiError(404, "图片不存在，请重新上传");
            JSONObject r = new JSONObject(true);
            double contrast = contrast(image);
            r.put("authCode", contrast < 0 ? 2 : contrast < 8 ? 2 : contrast < 20 ? 1 : 0);
            r.put("forced", contrast < 8);
            r.put("info", contrast < 8 ? "未识别到证件，请对准证件重新拍摄" : contrast < 20 ? "照片不够清晰，建议重新拍摄" : "");
            r.put("data", new JSONObject());
            return r;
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
                t.put("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                st.insert("trucks", t);
            }
            t.put(data.getString("picName"), data.getString("url"));
            for (String f : new String[]{"trailerPlateNumber", "truckLicenseNumber", "roadNumber", "establishmentName", "truckType"})
                if (data.getString(f) != null && !data.getString(f).isEmpty()) t.put(f, data.getString(f));
            return t;
        });
    }

    static final java.util.List<String> tokens = new java.util.ArrayList<>();
    /** The OSS stand-in's objects (by key) and unfinished multipart uploads. */
    static final java.util.Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<>();
    static final java.util.Map<String, java.util.TreeMap<Integer, byte[]>> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The OSS stand-in's own listener on 127.0.0.1 (its address is the system property oss.endpoint):
     * the SDK reads the answer's "Content-Type" header by that exact name, which the JDK server would
     * not keep. One connection at a time per thread, kept alive as the SDK's client expects.
     */
    static String startOss() throws java.io.IOException {
        java.net.ServerSocket listener = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    java.net.Socket so = listener.accept();
                    new Thread(() -> serveOss(so)).start();
                } catch (java.io.IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return "http://127.0.0.1:" + listener.getLocalPort();
    }

    static void serveOss(java.net.Socket so) {
        try (java.net.Socket s = so) {
            java.io.InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            java.io.OutputStream out = s.getOutputStream();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String[] request = line.split(" ");
                java.util.Map<String, String> headers = new java.util.HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in))
                    headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String target = request[1];
                String key = target.replaceFirst("\\?.*$", "").replaceFirst("^/+", "");
                String q = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
                java.util.Map<String, String> answer = new java.util.LinkedHashMap<>();
                byte[] content = oss(request[0], key, q, headers.get("x-oss-security-token"), body, answer);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.remove("status") + " OSS\r\n");
                answer.put("Content-Length", String.valueOf(content.length));
                answer.put("x-oss-request-id", Long.toHexString(System.nanoTime()));
                for (java.util.Map.Entry<String, String> h : answer.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    static String readLine(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') return sb.toString().replaceFirst("\r$", "");
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** The OSS calls of a (resumable) upload on /key, the query saying which; fills the answer's status and headers. */
    static byte[] oss(String method, String key, String q, String token, byte[] body, java.util.Map<String, String> answer) throws java.io.IOException {
        answer.put("status", "200");
        answer.put("Content-Type", "application/xml");
        String xml = "";
        // Only the security token is checked, and only on calls other than GET, so a stored object
        // can be read without any signature. OSS itself verifies the signature of every request,
        // reads of private objects included.
        if (!"GET".equals(method) && !tokens.contains(token)) {
            answer.put("status", "403");
            xml = "<Error><Code>InvalidAccessKeyId</Code><Message>The security token you provided is invalid.</Message></Error>";
        } else if (q.contains("uploads")) {
            String id = "up" + System.nanoTime();
            uploads.put(id, new java.util.TreeMap<>());
            xml = "<InitiateMultipartUploadResult><Bucket>release-bucket</Bucket><Key>" + key + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>";
        } else if (q.contains("partNumber")) {
            // An unknown uploadId throws here, and serveOss swallows the exception by closing the
            // connection without an answer, where OSS answers with a NoSuchUpload error.
            uploads.get(query(q, "uploadId")).put(Integer.parseInt(query(q, "partNumber")), body);
            answer.put("ETag", "\"" + md5(body) + "\"");
        } else if (q.contains("uploadId")) {
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            // Completing joins every part stored under the upload id in part-number order and
            // ignores the part list in the request body. OSS builds the object from exactly the
            // parts and ETags that list names.
            for (byte[] part : uploads.remove(query(q, "uploadId")).values()) all.write(part);
            objects.put(key, all.toByteArray());
            xml = "<CompleteMultipartUploadResult><Bucket>release-bucket</Bucket><Key>" + key + "</Key><ETag>\"" + md5(all.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>";
        } else if ("PUT".equals(method)) {
            objects.put(key, body);
            answer.put("ETag", "\"" + md5(body) + "\"");
        } else if (objects.containsKey(key)) {
            // Every stored object is answered as image/jpeg whatever was uploaded, while OSS
            // returns the content type saved with the object.
            answer.put("Content-Type", "image/jpeg");
            return objects.get(key);
        } else {
            answer.put("status", "404");
            xml = "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>";
        }
        return xml.isEmpty() ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
    }

    static String query(String q, String name) {
        for (String kv : q.split("&")) if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        return null;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The spread of an image's brightness (its standard deviation, 0..255); -1 when it is no image. */
    static double contrast(byte[] image) throws java.io.IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
        if (img == null) return -1;
        double sum = 0, sq = 0;
        int n = 0;
        for (int y = 0; y < img.getHeight(); y += Math.max(1, img.getHeight() / 100))
            for (int x = 0; x < img.getWidth(); x += Math.max(1, img.getWidth() / 100)) {
                int rgb = img.getRGB(x, y);
                double l = 0.3 * (rgb >> 16 & 255) + 0.59 * (rgb >> 8 & 255) + 0.11 * (rgb & 255);
                sum += l;
                sq += l * l;
                n++;
            }
        return Math.sqrt(Math.max(0, sq / n - (sum / n) * (sum / n)));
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
