// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15): one evaluation session and its callbacks.
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {

    enum EndReason {
        /** stop() was called. */
        UserAction,
        /** The audio file given in StartConfig was read to its end. */
        AudioEnd
    }

    enum OfflineSDKError {
        /** There is no offline engine to fall back on. */
        NoOfflineSDK
    }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioId);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        /** result: JSON with "score" (0..100) and "evalType". */
        void onStop(IOralEvalSDK sdk, String result, boolean offline, String data, EndReason reason);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onAudioData(IOralEvalSDK sdk, byte[] buffer, int offset, int len);

        void onOpusData(IOralEvalSDK sdk, byte[] buffer, int offset, int len);

        void onAsyncResult(IOralEvalSDK sdk, String data);

        void onStartOralEval();

        void onCancel();
    }

    /** Ends the recording and evaluates it. */
    void stop();

    /** Ends the session without a result. */
    void cancel();

    /** What the session did, line by line. */
    String getLog();
}
