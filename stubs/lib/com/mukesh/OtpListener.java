/*
 * Stand-in for the OtpView library's listener (com.mukesh), which no registry here serves.
 */
package com.mukesh;

public interface OtpListener {
    void onOtpEntered(String otp);
}
