/*
 * Describes a filter by its asset folder and loads its two GLSL shaders lazily. Each getter reads
 * vertex.glsl or fragment.glsl from the folder on its first call and caches the text, unless the
 * shaders were passed to the constructor. equals and hashCode use only mRoot, so two instances for
 * the same folder collapse into one entry in a set or map, whatever their names or shaders.
 */
package com.cydelor.mediabridgelib.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter kept in an asset folder (mRoot) with its vertex and fragment shaders. Two filters are
 * equal when they have the same folder.
 */
public class Filter {
    private static final String VERTEX_SHADER_FILE = "vertex.glsl";
    private static final String FRAGMENT_SHADER_FILE = "fragment.glsl";

    public String mRoot;
    protected Context mContext;

    private String name = null;
    private String englishName = null;
    private String chineseName = null;

    private String vertexShader = null;
    private String fragmentShader = null;

    public Filter(Context context, String path) {
        this.mContext = context;
        this.mRoot = path;
    }

    /**
     * A filter whose shaders are given in code rather than read from its folder.
     */
    public Filter(Context context, String path, String vertexShader, String fragmentShader) {
        // Shaders given here are non-null, so the getters return them without reading any asset.
        this(context, path);
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getPath() {
        return mRoot;
    }

    public void setName(String name, String englishName, String chineseName) {
        this.name = name;
        this.englishName = englishName;
        this.chineseName = chineseName;
    }

    public String getVertextShader() {
        // A null from a failed read is not cached, so the next call tries the asset again.
        if (vertexShader == null) {
            vertexShader = readAsset(VERTEX_SHADER_FILE);
        }
        return vertexShader;
    }

    public String getFragmentShader() {
        if (fragmentShader == null) {
            fragmentShader = readAsset(FRAGMENT_SHADER_FILE);
        }
        return fragmentShader;
    }

    /**
     * Null when the file is missing or there is no context.
     */
    private String readAsset(String file) {
        // An empty folder would open "/vertex.glsl", so it is treated the same as having no
        // folder.
        if (mContext == null || TextUtils.isEmpty(mRoot)) {
            return null;
        }
        try (InputStream in = mContext.getAssets().open(mRoot + "/" + file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream; the loop also stops on 0.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The shader text is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Filter)) {
            return false;
        }
        // TextUtils.equals counts two null folders as equal, which matches hashCode giving 0 for
        // null.
        return TextUtils.equals(mRoot, ((Filter) o).mRoot);
    }

    @Override
    public int hashCode() {
        return mRoot == null ? 0 : mRoot.hashCode();
    }
}
