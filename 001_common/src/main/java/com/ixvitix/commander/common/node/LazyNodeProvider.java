package com.ixvitix.commander.common.node;

import org.openide.nodes.Node;

/**
 * Orders by position alone, so providers with equal positions compare as equal whatever their
 * keys.
 */
public abstract class LazyNodeProvider implements Comparable<LazyNodeProvider>
{
	private final Object key;
	private final int position;
	private Node node;

	public LazyNodeProvider(Object key, int position)
	{
		this.key = key;
		this.position = position;
	}

	/**
	 * A convenience identifier for the node, preferably unique.
	 */
	public Object getKey()
	{
		return key;
	}

	/**
	 * Used for sorting nodes that are wrapping the same instance, for example cues in a cue stack or
	 * instance editors in a node slice.
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * Called lazily by {@link #getNode()} while no node has been created yet.
	 */
	protected abstract Node createNode();

	/**
	 * Caches the first non-null result; if createNode returns null, it is called again on the next
	 * request.
	 */
	public Node getNode()
	{
		if(node == null)
		{
			node = createNode();
		}
		return node;
	}

	@Override
	public int compareTo(LazyNodeProvider other)
	{
		// Explicit comparisons avoid the int overflow that subtracting positions could cause.
		if(position > other.position)
		{
			return 1;
		}
		if(position < other.position)
		{
			return -1;
		}
		return 0;
	}
}
