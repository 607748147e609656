// Effect filter 01: the extra blur pass of downsampled blur, horizontal or vertical (u_is_vertical 0 or 1);
// the taps are u_blur_intensity texels apart on a grid of u_fboSize.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_fboSize;
uniform float u_is_vertical;
uniform float u_blur_intensity;

void main() {
    vec2 dir = mix(vec2(1.0 / u_fboSize.x, 0.0), vec2(0.0, 1.0 / u_fboSize.y), u_is_vertical) * u_blur_intensity;
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int i = -4; i <= 4; i++) {
        float t = float(i) / 4.0;
        float w = exp(-2.0 * t * t);
        sum += w * texture2D(u_texture, v_texCoords + dir * float(i));
        total += w;
    }
    gl_FragColor = v_color * (sum / total);
}
