// Effect filter 24: inverted colours.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// Inverted colours of a premultiplied colour.
vec4 invert(vec4 color) {
    return vec4(color.a - color.rgb, color.a);
}

void main() {
    gl_FragColor = v_color * invert(texture2D(u_texture, v_texCoords));
}
