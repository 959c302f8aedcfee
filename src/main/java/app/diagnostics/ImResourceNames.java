/*
 * Holds four fixed string names for the im module, each constant and the class itself marked with
 * KeepAnnotation.
 */
package app.diagnostics;

import app.diagnostics.annotation.KeepAnnotation;

/**
 * im module fixed names
 */
@KeepAnnotation
public class ImResourceNames {
    @KeepAnnotation
    public static final String SECURITY = "nim_security";

    @KeepAnnotation
    public static final String DEFAULT_IM = "nim_default_im";
    @KeepAnnotation
    public static final String DEFAULT_PROFILE_ICON = "nim_default_profile_icon";

    @KeepAnnotation
    public static final String SYSTEM_NOS_SCENE = "nim_system_nos_scene";
}
