// Effect filter 18: outline: behind the texture, the colour u_outlineRGB (alpha in its 4th
// component) wherever the texture has alpha within u_normalizedOutlineThickness (texture
// coordinates, x and y): u_steps directions around a circle of that radius and of half of it.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_outlineRGB;
uniform vec2 u_normalizedOutlineThickness;
uniform int u_steps;

const int MAX_STEPS = 256;

void main() {
    float steps = min(float(u_steps), float(MAX_STEPS));
    float alpha = 0.0;
    for (int i = 0; i < MAX_STEPS; i++) {
        if (float(i) >= steps)
            break;
        float angle = 6.2831853 * float(i) / steps;
        vec2 offset = vec2(cos(angle), sin(angle)) * u_normalizedOutlineThickness;
        alpha = max(alpha, texture2D(u_texture, v_texCoords + offset).a);
        alpha = max(alpha, texture2D(u_texture, v_texCoords + offset * 0.5).a);
    }
    vec4 color = texture2D(u_texture, v_texCoords);
    vec4 outline = vec4(u_outlineRGB.rgb, 1.0) * (u_outlineRGB.a * alpha);
    gl_FragColor = v_color * (color + outline * (1.0 - color.a));
}
