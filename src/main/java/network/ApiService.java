/*
 * One POST endpoint whose path the caller supplies unescaped; it sends a SecureRequest and returns
 * the raw reply String.
 */
package network;

import request.SecureRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("{path}")
    Call<String> post(@Path(value = "path", encoded = true) String path, @Body SecureRequest body);
}
