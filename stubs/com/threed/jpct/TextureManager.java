// Stand-in for jPCT-AE's TextureManager (the engine is not served by any registry): holds the
// textures by name until flush.
package com.threed.jpct;

import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();

	private final ConcurrentHashMap<String, Texture> textures = new ConcurrentHashMap<String, Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	/**
	 * A name already present is overwritten silently, while jPCT-AE reports a texture declared
	 * twice as an error.
	 */
	public void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public void flush() {
		textures.clear();
	}
}
