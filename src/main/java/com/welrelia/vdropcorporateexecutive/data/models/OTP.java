package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for sending and verifying an access code: the mobile number, and the code when it
 * is being verified.
 */
public class OTP {
    @SerializedName("mobileNumber")
    private String mobileNumber;
    /**
     * There is no getter; the code is only written into the body. It stays null on the send-code
     * request, and Gson leaves null fields out by default.
     */
    @SerializedName("otp")
    private String otp;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
