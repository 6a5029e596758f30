/*
 * Retrofit converter factory holding one Gson instance; for each response type Retrofit asks
 * about, it builds a DataResponseBodyConverter from that Gson, Gson's adapter for the type, and
 * the type itself. Request bodies are left to other factories, since only the response method is
 * overridden.
 */
package com.pellalio.baselib.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 生成数据解析转换器的工厂
 */
public class DataConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static DataConverterFactory create() {
        return new DataConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new DataResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)), type);
    }
}
