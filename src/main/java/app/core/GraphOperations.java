/*
 * Declares seven abstract operations on Graph, Node and Edge: three take expected and update
 * values, two read graph ends, two link or assign owners.
 */
package app.core;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

public abstract class GraphOperations {
    public abstract boolean swapEdge(Graph graph, Node expected, Node update);

    public abstract boolean replaceValue(Graph graph, Object expected, Object update);

    public abstract Node firstNode(Graph graph);

    public abstract boolean swapPair(Graph graph, Edge expected, Edge update);

    public abstract void linkNodes(Node node, Node next);

    public abstract void setOwner(Node node, Thread thread);

    public abstract Edge lastNode(Graph graph);
}
