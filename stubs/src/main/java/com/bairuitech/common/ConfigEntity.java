/* Stand-in for the AnyChat demo's ConfigEntity (demo code shipped with the SDK, not served): video settings, all
   at the SDK's defaults (configMode 0: the server's settings). */
package com.bairuitech.common;

public class ConfigEntity {
    public int configMode;
    public int videoBitrate;
    public int videoQuality;
    public int videoFps;
    public int resolution_width;
    public int resolution_height;
    public int videoPreset;
    public int enableP2P;
    public int videoOverlay;
    public int enableAEC;
    public int useHWCodec;
    public int videorotatemode;
    public int fixcolordeviation;
    public int videoShowGPURender;
}
