// Stand-in for the in-house camera/GPUImage module com.camera (missing, not served by any registry): only the members this app calls.
package com.camera.gpuimage;

/** The plain preview filter. */
public class PreviewFilter extends GPUImageFilter {
}
