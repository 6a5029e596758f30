/*
 * For each declared return type, builds a Gson TypeAdapter from the one shared Gson and passes it,
 * with that Gson and the Type, to the converter.
 */
package com.pellalio.parknail.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory: every response body goes through DataResponseBodyConverter.
 */
public class DataConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static DataConverterFactory create() {
        return new DataConverterFactory();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so Retrofit never asks a later factory for a response converter;
        // request bodies fall to the default null.
        return new DataResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)), type);
    }
}
