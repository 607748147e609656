// Effect filter 08: motion blur (as 06) with inverted colours.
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

// 33 taps of equal weight on the line from -(u_blurPixelsX, u_blurPixelsY) to +(u_blurPixelsX, u_blurPixelsY).
vec4 motionBlur() {
    vec2 stepUv = vec2(u_blurPixelsX * u_texelSizeX, u_blurPixelsY * u_texelSizeY) / 16.0;
    vec4 sum = vec4(0.0);
    for (int i = -16; i <= 16; i++) {
        sum += texture2D(u_texture, v_texCoords + stepUv * float(i));
    }
    return sum / 33.0;
}

// Inverted colours of a premultiplied colour.
vec4 invert(vec4 color) {
    return vec4(color.a - color.rgb, color.a);
}

void main() {
    gl_FragColor = v_color * invert(motionBlur());
}
