// Effect filter 07: motion blur (as 06) with the colour filters of 23.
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

uniform vec3 u_tintRGB;
uniform float u_tintAmount;
uniform float u_saturation;
uniform float u_willInvert;
uniform float u_hueAdjust;

vec3 rgbToHsv(vec3 c) {
    float maxC = max(c.r, max(c.g, c.b));
    float delta = maxC - min(c.r, min(c.g, c.b));
    float h = 0.0;
    if (delta > 0.0) {
        if (maxC == c.r)
            h = mod((c.g - c.b) / delta, 6.0);
        else if (maxC == c.g)
            h = (c.b - c.r) / delta + 2.0;
        else
            h = (c.r - c.g) / delta + 4.0;
    }
    float s = maxC > 0.0 ? delta / maxC : 0.0;
    return vec3(h / 6.0, s, maxC);
}

vec3 hsvToRgb(vec3 c) {
    vec3 p = abs(fract(c.x + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

// The buffers hold premultiplied colour; the filters work on the straight colour: inversion when
// u_willInvert is 1, hue turned by u_hueAdjust of a full turn, saturation (u_saturation is the
// saturation negated: 1 keeps the colour, 0 is grey, 2 doubles it), then a mix toward the tint colour.
vec4 colorFilters(vec4 color) {
    if (color.a <= 0.0)
        return color;
    vec3 rgb = min(color.rgb / color.a, 1.0);
    rgb = mix(rgb, 1.0 - rgb, u_willInvert);
    vec3 hsv = rgbToHsv(rgb);
    hsv.x = fract(hsv.x + u_hueAdjust);
    rgb = hsvToRgb(hsv);
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = clamp(mix(vec3(grey), rgb, -u_saturation), 0.0, 1.0);
    rgb = mix(rgb, u_tintRGB, u_tintAmount);
    return vec4(rgb * color.a, color.a);
}

void main() {
    gl_FragColor = v_color * colorFilters(motionBlur());
}
