package request;

import com.evlerix.manager.rsaze.utility.AppUtils;

public class BaseRequest {
    // The per-request key; transient keeps it out of the payload.
    public transient String key = AppUtils.randomString();
}
