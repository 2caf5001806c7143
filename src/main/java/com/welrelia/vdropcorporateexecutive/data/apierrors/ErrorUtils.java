/*
 * Turns an unsuccessful Retrofit response's error body into an APIError, using the converters
 * registered on VDSClient's Retrofit instance.
 */
package com.welrelia.vdropcorporateexecutive.data.apierrors;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {
    public static APIError parseError(Response<?> response) {
        // A null skipPast starts the search at the first registered converter that accepts
        // APIError.
        Converter<ResponseBody, APIError> converter =
                VDSClient.getRetrofit()
                        .nextResponseBodyConverter(null, APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
            Log.d("ERROR_RESPONCE", error.getStatusCode() + "");
        } catch (IOException e) {
            // A read or parse failure yields an empty APIError instead of throwing.
            return new APIError();
        }

        return error;
    }
}
