// Stand-in for the in-house camera/GPUImage module com.camera (missing, not served by any registry): only the members this app calls.
package com.camera.gpuimage;

/** A filter the preview is drawn through; this one draws it unchanged. */
public class GPUImageFilter {
}
