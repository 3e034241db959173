// SKELETON (base-compiles): replaced by the LibVLC stand-in.
package org.videolan.libvlc;

public class Media {
    public void addOption(String option) { }
}
