/*
 * Gives the index of the layer a node stands for.
 */
package com.ixvitix.commander.core.layer;

public interface LayerIndexCookie {

	int getLayerIndex();
}
