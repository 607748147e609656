// Effect filter 03: vertical blur of u_blurPixels pixels (u_texelSize is 1 / texture height).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_blurPixels;
uniform float u_texelSize;

// 33 taps from -u_blurPixels to +u_blurPixels along dir, Gaussian weights (sigma half the radius).
vec4 blur(vec2 dir) {
    vec2 stepUv = dir * (u_blurPixels * u_texelSize / 16.0);
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = -16; i <= 16; i++) {
        float t = float(i) / 16.0;
        float w = exp(-2.0 * t * t);
        sum += w * texture2D(u_texture, v_texCoords + stepUv * float(i));
        total += w;
    }
    return sum / total;
}

void main() {
    gl_FragColor = v_color * blur(vec2(0.0, 1.0));
}
