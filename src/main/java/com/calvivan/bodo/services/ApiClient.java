/*
 * Builds an ApiService proxy on Retrofit, pointed at the base_url string resource. Nothing is
 * cached, so each call makes a new Retrofit instance.
 */
package com.calvivan.bodo.services;

import android.content.Context;

import com.calvivan.bodo.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static ApiService getApiService(Context context) {
        // Scalars first: the Call<String> endpoints answer plain text, not JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // No request is sent until a returned Call is executed.
        return retrofit.create(ApiService.class);
    }
}
