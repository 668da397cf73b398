/*
 * Request body for a paged list: the page number and the sort string.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class PagingRequest extends BaseRequest {

    @SerializedName("page")
    public int page;

    @SerializedName("sort")
    public String sort;
}
