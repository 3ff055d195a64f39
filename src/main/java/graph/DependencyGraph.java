package graph;

import androidx.annotation.RestrictTo;
import androidx.collection.SimpleArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each node maps to the nodes it depends on; the sort places every node after its dependencies.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DependencyGraph<T> {
    // Pool of reusable edge lists.
    private final Pools.Pool<ArrayList<T>> listPool = new Pools.SimplePool<>(10);
    // Nodes of the graph, each mapped to the list of its outgoing edges (if any)
    private final SimpleArrayMap<T, ArrayList<T>> graph = new SimpleArrayMap<>();
    /* Result of the topological sort. */
    private final ArrayList<T> sortedList = new ArrayList<>();
    /* Used during the topological sort. */
    private final HashSet<T> visitedSet = new HashSet<>();

    /**
     * Depth-first walk; visited holds only the current path, so meeting one of its nodes again
     * means a cycle. Recursion depth equals the longest chain.
     */
    private void visit(T node, ArrayList<T> sortedList, HashSet<T> visited) {
        if (sortedList.contains(node)) {
            return;
        }
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);

        final ArrayList<T> outgoingEdges = graph.get(node);
        if (outgoingEdges != null) {
            for (int i = 0, count = outgoingEdges.size(); i < count; i++) {
                visit(outgoingEdges.get(i), sortedList, visited);
            }
        }

        // Removed on the way back so a node reached by two paths is not taken as a cycle.
        visited.remove(node);
        sortedList.add(node);
    }

    @NonNull
    private ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void recycleList(@NonNull ArrayList<T> list) {
        // Cleared before pooling so a reused list starts empty.
        list.clear();
        listPool.release(list);
    }

    /**
     * Adds an edge between {@code node} and {@code incomingNode}. Both of them must be
     * already in the graph.
     *
     * @param node:         A node which must be already added to the graph.
     * @param incomingNode: A node which must be already added to the graph.
     * @see #addNode(T)
     */
    public void addEdge(@NonNull T node, @NonNull T incomingNode) {
        // Duplicate edges are stored twice; a self-edge makes topologicalSort throw.
        if (!graph.containsKey(node) || !graph.containsKey(incomingNode)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }

        ArrayList<T> outgoingEdges = graph.get(node);
        if (outgoingEdges == null) {
            outgoingEdges = obtainList();
            graph.put(node, outgoingEdges);
        }
        outgoingEdges.add(incomingNode);
    }

    /**
     * Adds a node into the graph, without any edges.
     *
     * @param node The node is to be added in the graph.
     */
    public void addNode(@NonNull T node) {
        // An existing node keeps its edge list.
        if (!graph.containsKey(node)) {
            graph.put(node, null);
        }
    }

    /**
     * Clears the graph and recycles its edge lists.
     */
    public void clear() {
        // Edge lists returned earlier by getEdges are emptied and may be reused after this.
        final int count = graph.size();
        for (int i = 0; i < count; i++) {
            ArrayList<T> outgoingEdges = graph.valueAt(i);
            if (outgoingEdges != null) {
                recycleList(outgoingEdges);
            }
        }
        graph.clear();
    }

    /**
     * Check whether the graph contains node or not.
     *
     * @param node The node to be checked
     * @return True if the node is in the graph, False otherwise.
     */
    public boolean contains(@NonNull T node) {
        return graph.containsKey(node);
    }

    /**
     * Returns a list of object that are direct dependencies of the provided key, or null.
     *
     * @param node the node to get edges for.
     */
    @Nullable
    public List getEdges(@NonNull T node) {
        return graph.get(node);
    }

    /**
     * @return The nodes whose edge lists contain the given node, or null if there are none.
     */
    @Nullable
    public List<T> getIncomingNodes(@NonNull T node) {
        // Scans every edge list; returns null, not an empty list, when nothing points at the node.
        ArrayList<T> result = null;
        for (int i = 0, size = graph.size(); i < size; i++) {
            ArrayList<T> edges = graph.valueAt(i);
            if (edges != null && edges.contains(node)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(graph.keyAt(i));
            }
        }
        return result;
    }

    /**
     * Finds a topological ordering of the nodes in the graph, without duplicate.
     * Each node appears after the nodes in its edge list.
     *
     * @return an ordering of the nodes which will have no duplication.
     * If the graph contains a cycle, a RuntimeException is thrown.
     * Warning: do not modify the returned result.
     */
    @NonNull
    public ArrayList<T> topologicalSort() {
        // Both collections are reset here, so an earlier call that threw leaves no stale state.
        // Example: edges A to B and B to C sort as C, B, A. The returned list is reused by the
        // next call.
        sortedList.clear();
        visitedSet.clear();
        for (int i = 0, size = graph.size(); i < size; i++) {
            visit(graph.keyAt(i), sortedList, visitedSet);
        }
        return sortedList;
    }

    /**
     * Check whether the node is referenced or not.
     *
     * @param node The node to be checked
     * @return True if the node is in the edge list of any node, False otherwise.
     */
    public boolean isReferenced(@NonNull T node) {
        for (int i = 0, size = graph.size(); i < size; i++) {
            ArrayList<T> edgeList = graph.valueAt(i);
            if (edgeList != null && edgeList.contains(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return The number of nodes in the graph
     */
    public int size() {
        return graph.size();
    }
}
