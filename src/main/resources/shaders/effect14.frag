// Effect filter 14: drop shadow without blur: the texture's alpha in the batch colour
// (rgb the shadow colour, a its opacity), premultiplied.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    float alpha = texture2D(u_texture, v_texCoords).a * v_color.a;
    gl_FragColor = vec4(v_color.rgb * alpha, alpha);
}
