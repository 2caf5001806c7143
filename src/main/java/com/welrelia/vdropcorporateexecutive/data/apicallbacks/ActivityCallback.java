/*
 * Callback contract for request results: success data, error message, HTTP status.
 */
package com.welrelia.vdropcorporateexecutive.data.apicallbacks;

import java.util.Map;

public interface ActivityCallback {
    void onSuccess(String result,Map data);
    void onError(String message);
    void onResponseCode(int status);
}
