/*
 * Retrofit response converter that passes the whole body through Des3.decode, reads the result as
 * a BaseResponseBean to check for token timeout or an invalid code, and only then parses the
 * decoded text into the target type with the given TypeAdapter. Those two failures become
 * TokenTimeOutException or ApiException, which the Observer base classes turn into a re-login or a
 * toast.
 */
package com.alroto.basenet;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.alroto.appbase.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

/*
*描述:  自定义返回值转化器
*/

public class DES3GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    DES3GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // value.string() reads and consumes the whole body, so every later step works from
        // responseDecodeSrc, not from the stream.
        String responseDecodeSrc = Des3.decode(value.string());
        LogUtils.d("ClientGeneratorFactory","原始返回数据="+responseDecodeSrc);
        BaseResponseBean baseResponseBean = gson.fromJson(responseDecodeSrc, BaseResponseBean.class);
        if (baseResponseBean.isTokenTimeOut()) {
            value.close();
            throw new TokenTimeOutException();
        } else if (baseResponseBean.isCodeInvalid()) {
            value.close();
            throw new ApiException(baseResponseBean.getResultCode(), baseResponseBean.getResultMessage());
        } else {
            MediaType contentType = value.contentType();
            // Without a declared charset UTF-8 is used; the decoded string is turned back into
            // bytes only to feed Gson's JsonReader.
            Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(responseDecodeSrc.getBytes(charset));
            Reader reader = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            try {
                return adapter.read(jsonReader);
            } finally {
                value.close();
            }
        }
    }
}
