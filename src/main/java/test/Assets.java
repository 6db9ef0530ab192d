/*
 * Holds file paths for libGDX textures: four are plain path strings, and the last is wrapped in an
 * AssetDescriptor tied to the Texture type.
 */
package test;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;

public class Assets {
    public final static String algorithm ="assets/algorithm.png";
    public final static String algorithm2 = "assets/algorithm2.png";
    public final static String algorithm3 = "assets/algorithm3.png";
    public final static String algorithm4 = "assets/algorithm4.png";
    /**
     * The descriptor carries both the path and Texture.class, so an AssetManager can load and
     * fetch it without a separate class argument.
     */
    public final static AssetDescriptor<Texture> algorithm5 =
            new AssetDescriptor<Texture>("assets/algorithm5.png", Texture.class);
}
