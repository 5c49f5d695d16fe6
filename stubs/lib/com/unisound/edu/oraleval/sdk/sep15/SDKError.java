// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15): why an evaluation failed.
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {

    public final int code;
    public final String message;

    public SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SDKError(" + code + ", " + message + ")";
    }
}
