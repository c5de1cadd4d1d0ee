/*
 * Gives omm a bounded buffer of fixed capacity from BoundedBuffer.
 */
package com.talletia.omm;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

/**
 * 有界队列：offer/poll 带超时，take 阻塞
 */
public class Queue extends BoundedBuffer {
	public Queue(int capacity) {
		super(capacity);
	}
}
