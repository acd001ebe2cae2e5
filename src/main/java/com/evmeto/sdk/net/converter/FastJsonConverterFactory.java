/*
 * A response is read to a string and closed, then either mapped whole to the declared type or
 * unwrapped from its envelope. Request bodies of every type become JSON bytes with circular
 * reference detection off, so an object referenced twice is written out in full each time instead
 * of as a $ref.
 */
package com.evmeto.sdk.net.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evmeto.sdk.net.annotations.Code;
import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.exceptions.ServerException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts with fastjson. A response is the envelope {"code": int, "msg": String, "data": any}:
 * code 0 hands on data as the declared type (a String type gets data as text), any other code
 * fails with a ServerException carrying the envelope as an ErrorModel. Methods marked
 * {@code @Code("no_code")} get the whole body instead.
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        boolean noCode = false;
        // Every method annotation is checked, so one @Code(NO_CODE) among them is enough; a @Code
        // with another value keeps envelope handling.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Code && Code.NO_CODE.equals(((Code) annotation).value())) {
                noCode = true;
            }
        }
        return new ResponseConverter(type, noCode);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value, SerializerFeature.DisableCircularReferenceDetect));
            }
        };
    }

    static class ResponseConverter implements Converter<ResponseBody, Object> {
        private final Type type;
        private final boolean noCode;

        ResponseConverter(Type type, boolean noCode) {
            this.type = type;
            this.noCode = noCode;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            String body;
            try {
                // Closed in finally so the connection is released even when reading fails.
                body = value.string();
            } finally {
                value.close();
            }
            if (noCode) {
                return toType(body);
            }
            JSONObject envelope;
            try {
                // A fastjson runtime error becomes an IOException, which ErrorParser reports as a
                // network error, not a parse error.
                envelope = JSON.parseObject(body);
            } catch (RuntimeException e) {
                throw new IOException("response is not JSON: " + e.getMessage(), e);
            }
            // A body without a code key fails here, e.g. {"data":1}.
            if (envelope == null || !envelope.containsKey("code")) {
                throw new IOException("response has no code");
            }
            int code = envelope.getIntValue("code");
            // E.g. {"code":401,"msg":"x"} becomes ServerException(401, "x") with an ErrorModel
            // filled from the same envelope.
            if (code != ServerException.CODE_SUCCESS) {
                ErrorModel errorModel = envelope.toJavaObject(ErrorModel.class);
                throw new ServerException(code, errorModel.msg, errorModel);
            }
            Object data = envelope.get("data");
            if (data == null) {
                // A missing or JSON null data returns null with no error.
                return null;
            }
            if (type == String.class) {
                // For a String type, text data is returned as it is and any other data as its JSON
                // text, e.g. {"a":1} gives the string {"a":1}.
                return data instanceof String ? data : JSON.toJSONString(data);
            }
            // Goes through text so fastjson can bind data to generic types such as List<Item>.
            return JSON.parseObject(JSON.toJSONString(data), type);
        }

        private Object toType(String body) {
            if (type == String.class) {
                return body;
            }
            return JSON.parseObject(body, type);
        }
    }
}
