// Ad stand-in: the ad service is not rebuilt here. Names the ad slots that AdLoader fills.
package com.mivorio.dev623845.app685678;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
