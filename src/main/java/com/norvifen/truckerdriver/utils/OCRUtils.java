/*
 * Sends document images to a recognition service and returns the fields it reads, either by
 * writing them into views or through small listener interfaces. initHttpApiClient fills the shared
 * sParam with the app key, the app secret and TLS settings, and initHttpParam passes it to the
 * CostomHttpApiClient singleton. Each ocr* method then builds a JSON body with a get*Json helper,
 * encodes it with SdkConstant.CLOUDAPI_ENCODING and handles the reply asynchronously. Replies are
 * parsed with org.json or fastjson. Some parsed objects are kept in static fields, and each new
 * response overwrites them. View writes are posted with HttpUtils.runOnUiThread, while listener
 * methods are called directly from the response callback.
 */
package com.norvifen.truckerdriver.utils;

import android.view.View;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.norvifen.truckerdriver.fragment.CostomHttpApiClient;
import com.norvifen.truckerdriver.widget.AuthPhotoTextView;
import com.norvifen.truckerdriver.widget.TextEditView;
import com.lzy.okgo.utils.HttpUtils;
import com.parkingwang.keyboard.view.InputView;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKBusinessLicense;
import com.jalvalor.sdk.TKDriverLicenseFace;
import com.jalvalor.sdk.TKDrivingLicenseBack;
import com.jalvalor.sdk.TKDrivingLicenseFace;
import com.jalvalor.sdk.TKLoad;
import com.jalvalor.sdk.TKQualification;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class OCRUtils {

    /**
     * Client settings shared by the whole app; stays null until initHttpApiClient runs.
     */
    private static HttpClientBuilderParams sParam;
    /**
     * Distinct int codes, from 1 to 9, one for each document kind.
     */
    public static final int IDCARDFACE = 1;
    public static final int IDCARDBACK = 2;
    public static final int DRIVERLICENSE = 3;
    public static final int VEHICLE = 4;
    public static final int BUSINESSLICENSE = 5;
    public static final int CUSTOMOCR = 6;
    public static final int QUALIFICATION = 7;
    public static final int ROAD = 8;
    public static final int HAND_ID_CARD = 9;

    /**
     * Hold the most recent parsed result for each document kind. They are static, so each later
     * response of the same kind replaces the value, and concurrent requests share the slot.
     */
    private static TKDrivingLicenseFace sTkDrivingLicenseFace;
    private static TKDrivingLicenseBack sTkDrivingLicenseBack;
    private static TKBusinessLicense sTKBusinessLicense;
    private static TKLoad sTkLoad;
    private static TKQualification sTkQualification;
    private static TKDriverLicenseFace sTkDriverLicenseFace;

    /**
     * Fills sParam with credentials, an SSL socket factory, a trust manager and a hostname
     * verifier. Call it before initHttpParam so that the client receives populated settings.
     */
    public static void initHttpApiClient() {
        sParam = new HttpClientBuilderParams();
        sParam.setAppKey("YOUR_APP_KEY");
        sParam.setAppSecret("YOUR_APP_SECRET");
        X509TrustManager xtm;

        SSLContext sslContext = null;
        try {
            // system default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager the factory returns and casts it to X509TrustManager,
            // because the builder params need that type.
            xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            // The SSL context trusts exactly the manager chosen above; a null KeyManager array
            // means no client certificate is presented.
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // Each checked setup failure is rethrown unchecked, so a broken TLS setup stops the
            // caller rather than leaving sParam half-filled. Every catch throws, which is also why
            // xtm counts as definitely assigned below.
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }

        // Uses the platform's default hostname check for HTTPS connections.
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        sParam.setSslSocketFactory(sslContext.getSocketFactory());
        sParam.setX509TrustManager(xtm);
        sParam.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * Passes whatever sParam holds at call time, together with the type code, to the client
     * singleton's init.
     */
    public static void initHttpParam(int type) {
        CostomHttpApiClient.getInstance().init(sParam, type);

    }

    //证件识别请求体，atatus 为正反面
    public static String getIdCardJson(String imgBase64, String atatus) {
        if (imgBase64.contains("http") && imgBase64.contains("://")) {
            return "{"
                    + "\"image\":" + "\"" + imgBase64 + "\","
                    + "\"configure\":"
                    + "{\"side\":\"" + atatus + "\"}"
                    + "}";
        } else {
            // The result has the shape {"image":"…","configure":{"side":"<atatus>"}}. With atatus
            // "face", the side field reads "face".
            return "{"
                    + "\"image\":" + "\"" + FileUtil.getImgStr(imgBase64) + "\","
                    + "\"configure\":"
                    + "{\"side\":\"" + atatus + "\"}"
                    + "}";
        }
    }

    //营业执照
    public static String getBusinessLicenseJson(String imgBase64) {
        // Uses the same URL-or-local split as getIdCardJson, but produces only {"image":"…"} with
        // no configure block.
        if (imgBase64.contains("http") && imgBase64.contains("://")) {
            return "{\"image\":" + "\"" + imgBase64 + "\"}";
        } else {
            return "{\"image\":" + "\"" + FileUtil.getImgStr(imgBase64) + "\"}";
        }
    }

    /**
     * Always converts the path through FileUtil.getImgStr, with no URL branch. It wraps the result
     * in an "inputs" array whose image object carries dataType 50 and dataValue.
     */
    public static String getVehicle(String imgBase64) {
        return "{"
                + "\"inputs\":" + "[{\"image\":{\"dataType\":50,\"dataValue\":" + "\"" + FileUtil.getImgStr(imgBase64) + "\"}}]"
                + "}";
    }

    //行驶证
    public static String getVehicle(String imgBase64, String atatus) {
        // Produces exactly the same body as getIdCardJson for the same arguments: an image plus a
        // configure.side value taken from atatus.
        if (imgBase64.contains("http") && imgBase64.contains("://")) {
            return "{"
                    + "\"image\":" + "\"" + imgBase64 + "\","
                    + "\"configure\":"
                    + "{\"side\":\"" + atatus + "\"}"
                    + "}";
        } else {
            return "{"
                    + "\"image\":" + "\"" + FileUtil.getImgStr(imgBase64) + "\","
                    + "\"configure\":"
                    + "{\"side\":\"" + atatus + "\"}"
                    + "}";
        }

    }

    /**
     * Builds a readable dump of a response made of the status code, the body decoded with
     * CLOUDAPI_ENCODING and, when the code is not 200, the X-Ca-Error-Message header. It is used
     * only for diagnostic output in this class.
     */
    public static String getResultString(ApiResponse result) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("【服务器返回结果为】").append("\n");
        sb.append("\n");
        sb.append("ResultCode:").append("\n");
        sb.append(result.getCode()).append("\n");
        sb.append("\n");

        // For a 403, an extra block with the error-message header is inserted between the code and
        // the body. A 200 skips this block.
        if (result.getCode() != 200) {
            sb.append("错误原因：");
            sb.append(result.getHeaders().get("X-Ca-Error-Message"));
            sb.append("\n");
            sb.append("\n");
        }

        sb.append("ResultBody:").append("\n");

        sb.append(new String(result.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        return sb.toString();
    }

    /**
     * Reads the image path from photoView and sends it as an ID-card request with the given side.
     * Fields are parsed only when type is "face"; other sides only have their response text passed
     * to Dlog.e.
     */
    public static void ocrIdCard(final String type, final TextEditView nameView, final TextEditView numberView, AuthPhotoTextView photoView, TextEditView mDriverNumber) {
        CostomHttpApiClient.getInstance().idCard(getIdCardJson(photoView.getImageLocalPath(), type).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("身份证：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    Dlog.e("身份证：：", getResultString(response));
                    // "face".equals(type) keeps a null type from throwing. With "back", nothing is
                    // written to the views.
                    if ("face".equals(type)) {
                        JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                        final String name = data.optString("name");
                        final String num = data.optString("num");
                        // The views are touched only inside a Runnable posted with
                        // HttpUtils.runOnUiThread, not directly from the network callback.
                        // optString returns "" for a missing key, so an absent field clears the
                        // field rather than failing.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nameView.setEtContent(name);
                                numberView.setEtContent(num);
                                // The same num value is written into both numberView and
                                // mDriverNumber.
                                mDriverNumber.setEtContent(num);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A listener-based version of ocrIdCard that takes a path directly. On a "face" side it calls
     * card(name, num), and both a network failure and any exception while handling the reply call
     * onFail. For other sides neither method is called after a successful response.
     */
    public static void ocrIdCardNew(final String type, String imgPath, final ICardInterf iCardInterf) {
        CostomHttpApiClient.getInstance().idCard(getIdCardJson(imgPath, type).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("身份证：：识别失败" + e.toString());
                iCardInterf.onFail();
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    Dlog.e("身份证：：", getResultString(response));
                    if ("face".equals(type)) {
                        JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                        String name = data.optString("name");
                        String num = data.optString("num");
                        // Called on the thread that delivers the response, so a listener that
                        // touches views must switch threads itself.
                        iCardInterf.card(name, num);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iCardInterf.onFail();
                }

            }
        });
    }

    /**
     * 营业执照
     *
     * @param companyNameView
     * @param companyNumberView
     * @param photoView
     */

    public static void ocrBusinessLicense(final TextEditView companyNameView, final TextEditView companyNumberView, AuthPhotoTextView photoView) {
        // Reads name and reg_num from the reply. optString gives "" when a key is absent.
        CostomHttpApiClient.getInstance().businessLicense(getBusinessLicenseJson(photoView.getImageLocalPath()).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("营业执照：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    final String companyName = data.optString("name");
                    final String companyNumber = data.optString("reg_num");
                    // The view update is posted before the response dump is built, so an exception
                    // in getResultString cannot stop the fields from being filled.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            companyNameView.setEtContent(companyName);
                            companyNumberView.setEtContent(companyNumber);
                        }
                    });
                    Dlog.e("营业执照：：", getResultString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 驾驶证
     *
     * @param driverLicense
     * @param photoView
     */

    public static void ocrDriverLicense(final TextEditView driverLicense, AuthPhotoTextView photoView) {
        // Always builds the body with side "face" through getIdCardJson and sends it to the
        // driver-licence endpoint. Only the "num" field is used.
        CostomHttpApiClient.getInstance().driverLicense(getIdCardJson(photoView.getImageLocalPath(), "face").getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("驾驶证：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    final String driverNumber = data.optString("num");
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            driverLicense.setEtContent(driverNumber);
                        }
                    });
                    Dlog.e("驾驶证：：", getResultString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A blank path calls onFail at once and sends no request. Otherwise the reply is parsed with
     * fastjson into TKDriverLicenseFace, stored in sTkDriverLicenseFace, and its getNum value is
     * passed to onSuccess.
     */
    public static void ocrDriverLicenseNew(String atatus, String path, final ICallback callback) {
        if (StringUtils.isBlank(path)) {
            callback.onFail();
        } else {
            CostomHttpApiClient.getInstance().driverLicense(getIdCardJson(path, atatus).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
                @Override
                public void onFailure(ApiRequest request, Exception e) {
                    e.printStackTrace();
                    callback.onFail();
                    Dlog.e("驾驶证：：识别失败" + e.toString());
                }

                @Override
                public void onResponse(ApiRequest request, ApiResponse response) {
                    try {
                        Dlog.e("驾驶证：：", getResultString(response));
                        // An exception from decoding, parsing or getNum reaches the catch block
                        // below and becomes onFail.
                        sTkDriverLicenseFace = com.alibaba.fastjson.JSONObject.parseObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING), TKDriverLicenseFace.class);
                        callback.onSuccess(sTkDriverLicenseFace.getNum());
                    } catch (Exception e) {
                        callback.onFail();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 行驶证
     */
    public static void ocrVehicle(String atatus, final InputView truckPlate, AuthPhotoTextView photoView, final TextView plateDefultInput) {
        // Sends a body built by getIdCardJson, with the given side, to the vehicle endpoint. It
        // reads "plate_num" into the plate input view.
        CostomHttpApiClient.getInstance().vehicle(getIdCardJson(photoView.getImageLocalPath(), atatus).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("行驶证：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    final String plateName = data.optString("plate_num");
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            truckPlate.updateNumber(plateName);
                            // The default input TextView is hidden only when a non-blank plate
                            // came back. An empty plate_num still calls updateNumber("") but
                            // leaves the default input visible.
                            if (!StringUtils.isBlank(plateName)) {
                                plateDefultInput.setVisibility(View.GONE);
                            }
                        }
                    });
                    Dlog.e("行驶证：：", getResultString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 行驶证正面
     */
    public static void ocrVehicleFace(String atatus, String path, final IDrivingLicenseFace iDrivingLicenseFace) {
        // A blank path returns without sending a request and without calling the listener.
        if (StringUtils.isBlank(path)) {
            return;
        }
        // The body comes from getVehicle(path, atatus), which gives the same JSON as
        // getIdCardJson.
        CostomHttpApiClient.getInstance().vehicle(getVehicle(path, atatus).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("行驶证：：识别失败" + e.toString());
                iDrivingLicenseFace.onFail();
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    // The whole reply body maps onto TKDrivingLicenseFace and is cached in
                    // sTkDrivingLicenseFace before the listener receives it. Any exception before
                    // the listener call turns into onFail.
                    sTkDrivingLicenseFace = com.alibaba.fastjson.JSONObject.parseObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING), TKDrivingLicenseFace.class);
                    Dlog.e("行驶证：：", getResultString(response));
                    iDrivingLicenseFace.getDrivingLicenseFace(sTkDrivingLicenseFace);
                } catch (Exception e) {
                    e.printStackTrace();
                    iDrivingLicenseFace.onFail();
                }
            }
        });
    }

    /**
     * 行驶证反面 ocrVehicleBack
     *
     * @param atatus
     * @param path
     */
    public static void ocrVehicleBack(String atatus, String path, final ITKDrivingLicenseBack itkDrivingLicenseBack) {
        // A blank path calls onFail synchronously. Otherwise the reply is parsed into
        // TKDrivingLicenseBack, stored in sTkDrivingLicenseBack and delivered through the
        // listener's getDrivingLicenseFace method.
        if (StringUtils.isBlank(path)) {
            itkDrivingLicenseBack.onFail();
        } else {
            CostomHttpApiClient.getInstance().vehicle(getVehicle(path, atatus).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
                @Override
                public void onFailure(ApiRequest request, Exception e) {
                    itkDrivingLicenseBack.onFail();
                    e.printStackTrace();
                    Dlog.e("行驶证：：识别失败" + e.toString());
                }

                @Override
                public void onResponse(ApiRequest request, ApiResponse response) {
                    try {
                        Dlog.e("识别行驶证反面：：", getResultString(response));
                        // If parsing throws, the listener gets onFail and the cached static value
                        // keeps its previous content.
                        sTkDrivingLicenseBack = com.alibaba.fastjson.JSONObject.parseObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING), TKDrivingLicenseBack.class);
                        itkDrivingLicenseBack.getDrivingLicenseFace(sTkDrivingLicenseBack);
                        Dlog.e("识别行驶证反面");
                        Dlog.e("行驶证：：", getResultString(response));
                    } catch (Exception e) {
                        itkDrivingLicenseBack.onFail();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Listener for ocrVehicleBack. getDrivingLicenseFace receives the parsed object, and onFail
     * covers a blank path, a network failure and parse errors.
     */
    public interface ITKDrivingLicenseBack {
        public void getDrivingLicenseFace(TKDrivingLicenseBack sTkDrivingLicenseBack);

        public void onFail();

    }

    /**
     * A blank path calls onFail at once. Otherwise it sends getLoadJson's body to the customMoudel
     * endpoint and parses only the reply's "items" object into TKLoad.
     */
    public static void ocrLoad(String path, final ITKLoad itkLoad) {
        if (StringUtils.isBlank(path)) {
            itkLoad.onFail();
        } else {
            CostomHttpApiClient.getInstance().customMoudel(getLoadJson(path).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
                @Override
                public void onFailure(ApiRequest request, Exception e) {
                    itkLoad.onFail();
                }

                @Override
                public void onResponse(ApiRequest request, ApiResponse response) {
                    try {
                        JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));

                        // optJSONObject returns null when "items" is missing or not an object. The
                        // toString call on the next line then throws, and the catch block turns
                        // that into onFail.
                        JSONObject items = data.optJSONObject("items");
                        // The items object is turned back into text and handed to fastjson, so the
                        // TKLoad fields map onto the keys inside items, not onto the top level of
                        // the reply.
                        sTkLoad = com.alibaba.fastjson.JSONObject.parseObject(new String(items.toString().getBytes(), SdkConstant.CLOUDAPI_ENCODING), TKLoad.class);
                        itkLoad.getDrivingLicenseFace(sTkLoad);
                        Dlog.e("道路运输证：：", getResultString(response));
                        Dlog.e("道路运输证：：", com.alibaba.fastjson.JSONObject.toJSONString(sTkLoad));
                    } catch (Exception e) {
                        itkLoad.onFail();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Listener for ocrLoad, with the parsed TKLoad passed through the method named
     * getDrivingLicenseFace.
     */
    public interface ITKLoad {
        public void getDrivingLicenseFace(TKLoad sTkLoad);

        public void onFail();

    }

    /**
     * Listener for ocrVehicleFace. It receives the whole parsed TKDrivingLicenseFace.
     */
    public interface IDrivingLicenseFace {
        public void getDrivingLicenseFace(TKDrivingLicenseFace sTkDrivingLicenseFace);

        public void onFail();

    }

    /**
     * Listener for ocrIdCardNew. card receives the name and the number as read from the reply,
     * possibly "" when a key is absent.
     */
    public interface ICardInterf {
        public void card(String name, String number);

        public void onFail();

    }

    /**
     * Single-string result listener, shared by ocrDriverLicenseNew (licence number) and
     * ocrQualification (certificate number).
     */
    public interface ICallback {
        public void onSuccess(String number);

        public void onFail();
    }

    /**
     * Business-licence listener that receives the company name and the registration number.
     */
    public interface IBussinessLicense {
        public void onSuccess(String companyName, String companyNumber);

        public void onFail();
    }

    /**
     * Business-licence listener that also receives the address.
     */
    public interface IBussinessLicense2 {
        public void onSuccess(String companyName, String companyNumber, String companyAddress);

        public void onFail();
    }

    /**
     * A blank path calls onFail and returns before any request is made. On a parsed reply,
     * onSuccess gets name and reg_num, each "" if absent, called directly on the response thread.
     */
    public static void ocrBusinessLicense(String path, final IBussinessLicense iBussinessLicense) {
        if (StringUtils.isBlank(path)) {
            iBussinessLicense.onFail();
            return;
        }
        CostomHttpApiClient.getInstance().businessLicense(getBusinessLicenseJson(path).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("营业执照：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    final String companyName = data.optString("name");
                    final String companyNumber = data.optString("reg_num");
                    String addredd = data.optString("address");
                    iBussinessLicense.onSuccess(companyName, companyNumber);
                    Dlog.e("营业执照：：", getResultString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the two-field overload, except that the "address" field is also passed on to
     * onSuccess.
     */
    public static void ocrBusinessLicense(String path, final IBussinessLicense2 iBussinessLicense) {
        if (StringUtils.isBlank(path)) {
            iBussinessLicense.onFail();
            return;
        }
        CostomHttpApiClient.getInstance().businessLicense(getBusinessLicenseJson(path).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                Dlog.e("营业执照：：识别失败" + e.toString());
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    final String companyName = data.optString("name");
                    final String companyNumber = data.optString("reg_num");
                    final String companyAddress = data.optString("address");
                    // All three values come from optString, so a reply without an address still
                    // succeeds with an empty address.
                    iBussinessLicense.onSuccess(companyName, companyNumber, companyAddress);
                    Dlog.e("营业执照：：", getResultString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 从业资格证
     *
     * @param path
     * @param iCallback
     */
    public static void ocrQualification(String path, final ICallback iCallback) {
        // A blank path calls onFail synchronously. Otherwise it sends getQualificationJson's body
        // to customMoudel, parses the "items" object into TKQualification, caches it, and passes
        // getCertificateNumber to onSuccess. A missing items object or any parse error becomes
        // onFail.
        if (StringUtils.isBlank(path)) {
            iCallback.onFail();
        } else {
            CostomHttpApiClient.getInstance().customMoudel(getQualificationJson(path).getBytes(SdkConstant.CLOUDAPI_ENCODING), new ApiCallback() {
                @Override
                public void onFailure(ApiRequest request, Exception e) {
                    iCallback.onFail();
                }

                @Override
                public void onResponse(ApiRequest request, ApiResponse response) {
                    try {
                        JSONObject data = new JSONObject(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                        JSONObject items = data.optJSONObject("items");
                        sTkQualification = com.alibaba.fastjson.JSONObject.parseObject(new String(items.toString().getBytes(), SdkConstant.CLOUDAPI_ENCODING), TKQualification.class);
                        iCallback.onSuccess(sTkQualification.getCertificateNumber());
                        Dlog.e("从业资格证：：", getResultString(response));
                        Dlog.e("从业资格证：：", com.alibaba.fastjson.JSONObject.toJSONString(sTkQualification));
                    } catch (Exception e) {
                        iCallback.onFail();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Applies the same URL-or-local-path rule as getIdCardJson and adds a fixed
     * configure.template_id. The template value is the only difference from getQualificationJson.
     */
    public static String getLoadJson(String path) {
        if (path.contains("http") && path.contains("://")) {
            return "{\"image\":" + "\"" + path + "\",\"configure\":{\"template_id\":\"2f480865-30ad-4bb8-aa70-2e133d0897861543039550\"}}";
        } else {
            return "{\"image\":" + "\"" + FileUtil.getImgStr(path) + "\",\"configure\":{\"template_id\":\"2f480865-30ad-4bb8-aa70-2e133d0897861543039550\"}}";
        }
    }

    //从业资格证
    public static String getQualificationJson(String path) {
        // Produces {"image":"…","configure":{"template_id":"…"}}, where the image is a URL kept
        // as-is or a local path passed through FileUtil.getImgStr.
        if (path.contains("http") && path.contains("://")) {
            return "{\"image\":" + "\"" + path + "\",\"configure\":" + "{\"template_id\":\"f0a2c68b-055b-4fc4-a034-4b0e4e3e0df21543033111\"}}";
        } else {
            return "{\"image\":" + "\"" + FileUtil.getImgStr(path) + "\",\"configure\":" + "{\"template_id\":\"f0a2c68b-055b-4fc4-a034-4b0e4e3e0df21543033111\"}}";
        }
    }

}
