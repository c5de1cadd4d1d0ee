/*
 * Queue element whose id indexes its owning container; the no-argument form uses -1.
 */
package com.talletia.jms.mgr;

import EDU.oswego.cs.dl.util.concurrent.LinkedNode;

public class NodeElement extends LinkedNode {

	public int id;

	public NodeElement(int nodeId) {
		this.id = nodeId;
	}

	public NodeElement() {
		this.id = -1;
	}
}
