// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.model;

/**
 * Route planning data; here only the node picked on the map.
 */
public class RoutePlanModel {

	/** A route node and where it came from. */
	public static class Node {

		private int mFrom;

		public void setFrom(int from) {
			mFrom = from;
		}
	}

	private Node mPointSelectNode = new Node();

	public Node getPointSelectNode() {
		return mPointSelectNode;
	}
}
