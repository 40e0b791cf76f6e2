/*
 * Converts an OkHttp response body into T, choosing a parser by the target type. Plain classes go
 * through parseClass, which builds String, JSONObject or JSONArray from the body text and
 * otherwise deserializes with Convert.fromJson. Parameterized types go through
 * parseParameterizedType, which rejects non-2xx responses. When the outer type is TKResponse,
 * releaseFormat unwraps it so that a nonzero status becomes a TKException. Other Type kinds go to
 * parseType.
 */
package com.jalvalor.sdk.callback;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.jalvalor.sdk.TKException;
import com.jalvalor.sdk.TKResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        if (type == null) {
            if (clazz == null) {
                // 如果没有通过构造函数传进来，就自动解析父类泛型的真实类型（服务器返回的具体格式）
                Type genType = getClass().getGenericSuperclass();
                // Needs a subclass that fixes T, such as new JsonConvert<Foo>(){}; the resolved
                // type is stored so later calls skip this reflection.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                // A Class given to the constructor skips the type dispatch below.
                return parseClass(response, clazz);
            }
        }

        // A ParameterizedType such as TKResponse<X> or List<X> takes the status-checking path, a
        // raw Class is parsed directly, and other Type kinds such as array types fall to
        // parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }

    }

    /** 对返回数据进行解析 */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray targets are built from the full body text, not from the
        // streaming reader.
        if (rawType == String.class)
            return (T) body.string();
        if (rawType == JSONObject.class)
            return (T) new JSONObject(body.string());
        if (rawType == JSONArray.class)
            return (T) new JSONArray(body.string());
        T t = Convert.fromJson(jsonReader, rawType);
        response.close();
        return t;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        //二次判断返回报文最外层类型是否为TKResponse
        Type rawType = type.getRawType();     //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0];   //泛型的参数
        T t;
        // A code outside 2xx, for example 500, throws a TKException carrying that HTTP code before
        // any JSON is read.
        if (!response.isSuccessful()) {
            throw new TKException(response.code(),"网络连接异常");
        }
        // Only a TKResponse envelope gets status handling; other parameterized types like List<X>
        // are returned as parsed.
        if (rawType != TKResponse.class) {
            t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            return  releaseFormat(response, type, jsonReader) ;
        }
    }

    /** 统一报文格式处理，解析异常时转为TKException */
    private T releaseFormat(Response response, ParameterizedType type, JsonReader jsonReader) throws TKException {
        TKResponse tkResponse = null;
        try {
            tkResponse = Convert.fromJson(jsonReader, type);
            response.close();
            // Status 0 means success. Any other value, such as 401, throws a TKException with that
            // status and the detail text, falling back to description when detail is null or
            // blank.
            if (tkResponse.status != 0) {
                String detail = tkResponse.detail;
                if (detail == null || "".equals(detail.trim())) {
                    detail = tkResponse.description;
                }
                throw new TKException(tkResponse.status, detail);
            }
        } catch (JsonIOException e) {
             // When fromJson itself throws, tkResponse is still null, so the resulting TKException
             // carries code 9999.
             return dealFromJsonException(tkResponse);
        } catch (JsonSyntaxException e) {
            return dealFromJsonException(tkResponse);
        } catch (HttpException e) {
            // An HttpException raised here maps to code 9999 with a fixed retry message.
            throw new TKException(9999, "服务器开小差了，请重试");
        }
        return (T) tkResponse;
    }

    /** 统一报文格式处理，不捕获解析异常 */
    private T debugFormat(Response response, ParameterizedType type, JsonReader jsonReader) throws TKException {
        // Same envelope check as releaseFormat, but JSON parse errors propagate to the caller
        // unchanged.
        TKResponse tkResponse;
        tkResponse = Convert.fromJson(jsonReader, type);
        response.close();
        if (tkResponse.status != 0) {
            String detail = tkResponse.detail;
            if (detail == null || "".equals(detail.trim())) {
                detail = tkResponse.description;
            }
            throw new TKException(tkResponse.status, detail);
        }
        return (T) tkResponse;
    }

    /**
     * 统一处理解析异常
     * @param response
     * @return
     * @throws TKException
     */
    private T dealFromJsonException( TKResponse response) throws TKException {
        // The message is empty here; the status of a parsed envelope is kept, otherwise 9999 is
        // used.
        if( response!=null){
            throw new TKException(response.status, "");
        }else {
            throw new TKException(9999, "");
        }

    }
}
