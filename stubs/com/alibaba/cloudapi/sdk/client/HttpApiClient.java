// Small replacement for the API gateway SDK's HttpApiClient (com.alibaba.cloudapi.sdk.client), which
// the served sdk-core-java 1.1.7 lacks: its OkHttp client, which signs and sends the requests.
package com.alibaba.cloudapi.sdk.client;

public class HttpApiClient extends OkHttp3Client {
}
