precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 tinted = color.rgb * vec3(1.1, 1.0, 0.85);
    gl_FragColor = vec4(mix(color.rgb, tinted, strength), color.a);
}
