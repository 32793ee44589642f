package fr.zallavel.glips.compiler.rtdb;

/**
 * The error of a view whose data base node, named by its root, is not a node of its project
 */
public class InvalidInheritedNodeException extends Exception {

	private static final long serialVersionUID = 1L;
}
