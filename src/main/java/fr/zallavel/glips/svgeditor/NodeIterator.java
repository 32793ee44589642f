package fr.zallavel.glips.svgeditor;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

/**
 * Walks a node and all its descendants in document order, the node itself first
 */
public class NodeIterator implements Iterator<Node> {

	/**
	 * the node the walk starts from
	 */
	private final Node root;

	/**
	 * the node the next call to {@link #next()} returns
	 */
	private Node nextNode;

	/**
	 * Creates the iterator
	 * 
	 * @param root the node the walk starts from
	 */
	public NodeIterator(Node root) {
		this.root = root;
		this.nextNode = root;
	}

	@Override
	public boolean hasNext() {
		return nextNode != null;
	}

	@Override
	public Node next() {
		if (nextNode == null)
			throw new NoSuchElementException();
		Node current = nextNode;
		nextNode = following(current);
		return current;
	}

	/**
	 * Continues the walk after the given node, which has taken the place of the last node returned:
	 * its descendants come next
	 * 
	 * @param node the node the walk is at
	 */
	public void setCurrent(Node node) {
		nextNode = following(node);
	}

	/**
	 * @param node a node of the walk
	 * @return the node following the given one in document order inside the root, or null at the end
	 */
	private Node following(Node node) {
		if (node.getFirstChild() != null)
			return node.getFirstChild();
		while (node != null && node != root) {
			if (node.getNextSibling() != null)
				return node.getNextSibling();
			node = node.getParentNode();
		}
		return null;
	}
}
