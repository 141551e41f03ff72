/*
 * Retrofit factory whose response converter pairs one shared Gson with an adapter for the
 * requested type. It returns a converter for every type, so Retrofit goes no further for
 * responses.
 */
package com.alroto.basenet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/*
*描述:  返回值先3DES解密再由Gson解析的转化器工厂
*/
public class DES3GsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static DES3GsonConverterFactory create() {
        return new DES3GsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new DES3GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
