/*
 * Builds the Retrofit client behind ApiService. Every request passes through an OkHttp interceptor
 * that adds a bearer token, bodies are converted with the Gson from AppUtils.newDateGson, and
 * callbacks are posted to the main looper. Only the constructor taking a session and a base URL
 * sets api; after the no-argument constructor, getApi returns null.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.UserSession;

import app.gson.GsonConverterFactory;
import config.UserData;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class RestClient {
    private ApiService api;

    public RestClient() {
    }

    public RestClient(UserSession session, String baseUrl) {
        // Replies are handed to the main thread, where the callbacks touch the views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient(session))
                .addConverterFactory(GsonConverterFactory.create(AppUtils.newDateGson()))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        api = retrofit.create(ApiService.class);
    }

    public ApiService getApi() {
        return api;
    }

    public OkHttpClient createHttpClient(UserSession session) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // UserData.token is read each time a request runs, not when the client is
                        // built, so a token set after login applies to later calls without
                        // rebuilding the client.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", "Bearer " + UserData.token)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
