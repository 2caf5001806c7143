package com.welrelia.vdropcorporateexecutive.data.restservices;

import android.os.Handler;
import android.os.Looper;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance of the app. Its base URL is the base_url setting; callbacks are
 * delivered on the main thread, where the screens update their views.
 */
public class VDSClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        // Built on first use. synchronized keeps two threads from building two instances.
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Replies are queued on the main looper, so they run only after the
                            // current main-thread work returns.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static VDSService getVdsService() {
        // create makes a new service proxy on each call, while the Retrofit instance is shared.
        return getRetrofit().create(VDSService.class);
    }
}
