/*
 * Wraps the SDK's HttpApiClient as one eagerly created shared instance that sends
 * image-recognition requests as asynchronous POST bodies. init picks the HTTPS host from a numeric
 * type and then passes the builder parameters to the base client. Each request method supplies
 * only a path, so every request goes to whichever host the shared instance was initialized with.
 * The response arrives through the supplied ApiCallback.
 */
package com.norvifen.truckerdriver.fragment;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

public class CostomHttpApiClient extends HttpApiClient {

    private final static String CUSTOMHOST = "ocrdiy.market.alicloudapi.com";
    private final static String IDCARDHOST = "dm-51.data.aliyun.com";
    private final static String DRIVERLICENSEHOST = "dm-52.data.aliyun.com";
    private final static String VEHICLEHOST = "dm-53.data.aliyun.com";
    private final static String BUSINESSLICENSEHOST = "dm-58.data.aliyun.com";

    /**
     * Created when the class loads, so every getInstance call returns this same object and all
     * callers share its host setting.
     */
    private static CostomHttpApiClient instance = new CostomHttpApiClient();

    public static CostomHttpApiClient getInstance() {
        return instance;
    }

    public void init(HttpClientBuilderParams builderParams, int host_type) {
        // HTTPS is forced before the host is chosen, whatever scheme the caller put in the params.
        builderParams.setScheme(Scheme.HTTPS);
        switch (host_type) {
            // Types 1 and 2 share one host; any type outside 1 to 6 leaves the builder's host as
            // the caller set it.
            case 1:
            case 2:
                builderParams.setHost(IDCARDHOST);
                break;
            case 3:
                builderParams.setHost(DRIVERLICENSEHOST);
                break;
            case 4:
                builderParams.setHost(VEHICLEHOST);
                break;
            case 5:
                builderParams.setHost(BUSINESSLICENSEHOST);
                break;
            case 6:
                builderParams.setHost(CUSTOMHOST);
                break;
            default:
                break;
        }
        // The base init runs only after scheme and host have been written into the params.
        super.init(builderParams);
    }

    /**
     * 身份证识别
     */
    public void idCard(byte[] bodyParam, ApiCallback iReq){
        // The body bytes are sent as given, and the callback receives the response or failure
        // asynchronously.
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY,
                "/rest/160601/ocr/ocr_idcard.json",
                bodyParam);
        sendAsyncRequest(request, iReq);
    }

    /**
     * 车辆行驶证识别
     */
    public void vehicle(byte[] bodyParam, ApiCallback iReq){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY,
                "/rest/160601/ocr/ocr_vehicle.json",
                bodyParam);
        sendAsyncRequest(request, iReq);
    }

    /**
     * 营业执照
     */
    public void businessLicense(byte[] bodyParam, ApiCallback iReq){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY,
                "/rest/160601/ocr/ocr_business_license.json",
                bodyParam);
        sendAsyncRequest(request, iReq);
    }

    /**
     * 驾驶证识别
     */
    public void driverLicense(byte[] bodyParam, ApiCallback iReq){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY,
                "/rest/160601/ocr/ocr_driver_license.json",
                bodyParam);
        sendAsyncRequest(request, iReq);
    }
    
    public void customMoudel(byte[] bodyParam, ApiCallback iReq){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY,
                "/api/predict/ocr_sdt",
                bodyParam);
        sendAsyncRequest(request, iReq);
    }
}
