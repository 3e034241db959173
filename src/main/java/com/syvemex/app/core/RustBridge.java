/*
 * Declares Java entry points whose bodies live in the native library pum_stream_core, bound
 * through JNI, and offers them only through the single INSTANCE because the constructor is
 * private. No method here has Java logic, so argument checks, the meaning of return values and any
 * required call order are all decided on the native side.
 */
package com.syvemex.app.core;

public final class RustBridge {
    public static final RustBridge INSTANCE = new RustBridge();

    static {
        // Runs when the class is initialized, after INSTANCE has been assigned; if the library
        // cannot be loaded, the first use of RustBridge fails with UnsatisfiedLinkError.
        System.loadLibrary("pum_stream_core");
    }

    private RustBridge() {}

    public final native boolean verifyEd25519(byte[] message, byte[] signature, byte[] publicKey);
    public final native String engineStatus();

    public final native boolean startStream(
        String streamUrl,
        String sourceIp,
        String altStreamUrls,
        String preferredServer,
        boolean pauseBeforeStart,
        String deviceId,
        String eventId,
        String playbackSessionId
    );

    public final native void setRuntimePolicy(String profile);

    public final native void setNetworkPolicy(boolean allowMetered, boolean lowDataMode, int maxBitrateKbps);

    public final native int readMedia(byte[] outputBuffer, int lengthLimit, int timeoutMs);

    public final native boolean pauseStream();

    public final native void onNetworkChanged();

    public final native void trimMemory();

    public final native void stopStream();

    public final native String getStats();

    public final native int bufferedBytes();

    public final native byte[] configMessage(
        String baseUrl,
        String kind,
        String appVersion,
        byte[] payload
    );
}
