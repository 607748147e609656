// Effect filter 17: pixelation: each block of u_blockSize x u_blockSize pixels takes the colour of
// its first pixel (the caller shifts the draw by half a block, so that is the block's middle).
// u_texWidth and u_texHeight are the texture's last pixel column and row.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform int u_blockSize;
uniform int u_texWidth;
uniform int u_texHeight;

void main() {
    vec2 lastPixel = vec2(float(u_texWidth), float(u_texHeight));
    float blockSize = max(float(u_blockSize), 1.0);
    vec2 pixel = floor(v_texCoords * (lastPixel + 1.0) / blockSize) * blockSize;
    pixel = min(pixel, lastPixel);
    gl_FragColor = v_color * texture2D(u_texture, (pixel + 0.5) / (lastPixel + 1.0));
}
