/*
 * Each output pixel is a weighted mean of itself and its eight neighbours, so a pixel unlike all
 * of them keeps its own colour. The neighbour spacing lives in the texelStep uniform: onInit looks
 * up its location, and onOutputSizeChanged sets it from the output size.
 */
package com.zaldato.kuplaycamera.gpuimage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Skin smoothing: each pixel is averaged with eight neighbours two texels away, each weighted by how
 * close its colour is to the centre's, so flat areas soften and edges stay.
 */
public class GPUImageBeautifyFilter extends GPUImageFilter {

    /**
     * A neighbour's weight falls linearly with its RGB distance from the centre. Distance 0.1
     * gives 1 - 0.4 = 0.6, and 0.25 or more gives 0. The centre always counts 1, so total is at
     * least 1 and the division never divides by zero.
     */
    private static final String BEAUTIFY_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelStep;\n"
            + "void main() {\n"
            + "  vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 sum = centre.rgb;\n"
            + "  float total = 1.0;\n"
            + "  for (int x = -1; x <= 1; x++) {\n"
            + "    for (int y = -1; y <= 1; y++) {\n"
            + "      if (x == 0 && y == 0) continue;\n"
            + "      vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelStep).rgb;\n"
            + "      float w = 1.0 - clamp(distance(c, centre.rgb) * 4.0, 0.0, 1.0);\n"
            + "      sum += c * w;\n"
            + "      total += w;\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(sum / total, centre.a);\n"
            + "}\n";

    private int mTexelStepLocation;

    public GPUImageBeautifyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTIFY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // This runs after super.onInit, which links the program that the location is looked up in.
        mTexelStepLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Zero sizes are skipped so the divisions below never divide by zero.
        if (width > 0 && height > 0) {
            // The step is two texels in texture coordinates; for a width of 720, the x step is
            // 2/720.
            setFloatVec2(mTexelStepLocation, new float[] {2.0f / width, 2.0f / height});
        }
    }
}
