package com.talletia.jos.unmi;

import com.talletia.omm.Queue;

/**
 * 有界队列：offer/poll 带超时，take 阻塞（同 omm 的 Queue）
 */
public class UnmiQueue extends Queue {
	public UnmiQueue(int capacity) {
		super(capacity);
	}
}
