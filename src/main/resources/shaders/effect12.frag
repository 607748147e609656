// Effect filter 12: horizontal glow pass: the alpha blurred horizontally, in the glow colour.
// Each of the two glow passes scales the alpha by the square root of u_glowIntensity, so the
// glow ends scaled by u_glowIntensity.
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

uniform vec3 u_glowRGB;
uniform float u_glowIntensity;

void main() {
    float alpha = clamp(blur(vec2(1.0, 0.0)).a * sqrt(u_glowIntensity), 0.0, 1.0);
    gl_FragColor = v_color * vec4(u_glowRGB * alpha, alpha);
}
