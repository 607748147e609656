// Effect filter 11: omnidirectional blur (as 09) with inverted colours.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_blurPixelsX;
uniform float u_blurPixelsY;
uniform float u_texelSizeX;
uniform float u_texelSizeY;

// The same radius in every direction, the length of (u_blurPixelsX, u_blurPixelsY): a 13 x 13
// grid of taps with Gaussian weights (sigma half the radius), in one pass.
vec4 omniBlur() {
    float radius = length(vec2(u_blurPixelsX, u_blurPixelsY));
    vec2 stepUv = vec2(u_texelSizeX, u_texelSizeY) * (radius / 6.0);
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = -6; i <= 6; i++) {
        for (int j = -6; j <= 6; j++) {
            vec2 t = vec2(float(i), float(j)) / 6.0;
            float w = exp(-2.0 * dot(t, t));
            sum += w * texture2D(u_texture, v_texCoords + stepUv * vec2(float(i), float(j)));
            total += w;
        }
    }
    return sum / total;
}

// Inverted colours of a premultiplied colour.
vec4 invert(vec4 color) {
    return vec4(color.a - color.rgb, color.a);
}

void main() {
    gl_FragColor = v_color * invert(omniBlur());
}
