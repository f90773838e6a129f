package com.bralerix.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses API answers into the models with their LoganSquare mappers.
 */
public class LoganSquareConverterFactory extends Converter.Factory {

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final JsonMapper<?> mapper = mapperFor(type);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try (InputStream in = body.byteStream()) {
                    return mapper.parse(in);
                }
            }
        };
    }

    /** A plain class has its own mapper; a generic one (ResultData<T>) gets one built for its type arguments. */
    private static JsonMapper<?> mapperFor(Type type) {
        if (type instanceof Class) {
            return LoganSquare.mapperFor((Class<?>) type);
        }
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("no LoganSquare mapper for " + type);
        }
        try {
            // LoganSquare builds a ParameterizedType from a reflected type only in its package-private subclass
            Class<?> concrete = Class.forName("com.bluelinelabs.logansquare.ParameterizedType$ConcreteParameterizedType");
            Constructor<?> constructor = concrete.getDeclaredConstructor(Type.class);
            constructor.setAccessible(true);
            return LoganSquare.mapperFor((com.bluelinelabs.logansquare.ParameterizedType<?>) constructor.newInstance(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
