/*
 * Node cookie that carries one fixed layer index, set once through the static factory, so code
 * holding a node can read which layer it stands for.
 */
package com.ixvitix.commander.core.layer;

import org.openide.nodes.Node;

/**
 * Cookie for finding layer associated with a node.
 * 
 */
public class LayerCookie implements Node.Cookie, LayerIndexCookie {

	private final int layerIndex;

	private LayerCookie(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	public static LayerCookie createCookieForLayerIndex(int layerIndex) {
		return new LayerCookie(layerIndex);
	}
	
	@Override
	public int getLayerIndex() {
		return layerIndex;
	}
}
