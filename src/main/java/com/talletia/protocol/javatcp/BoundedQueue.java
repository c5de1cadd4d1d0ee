package com.talletia.protocol.javatcp;

import java.util.LinkedList;

/**
 * BoundedQueue: 有界的先进先出队列, offer/poll可带超时等待;
 * interrupt()唤醒所有等待者, 此后offer/poll均抛出InterruptedException.
 */
public class BoundedQueue
{
	private final LinkedList items = new LinkedList();

	private final int capacity;

	private boolean interrupted = false;

	public BoundedQueue(int capacity)
	{
		this.capacity = capacity;
	}

	/**
	 * Waits up to ms for a free place; false when none came in time.
	 */
	public synchronized boolean offer(Object o, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!interrupted && items.size() >= capacity)
		{
			long wait = end - System.currentTimeMillis();
			if (wait <= 0)
			{
				return false;
			}
			wait(wait);
		}
		if (interrupted)
		{
			throw new InterruptedException("BoundedQueue was interrupted");
		}
		items.addLast(o);
		notifyAll();
		return true;
	}

	/**
	 * Waits up to ms for a message; null when none came in time.
	 */
	public synchronized Object poll(long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!interrupted && items.isEmpty())
		{
			long wait = end - System.currentTimeMillis();
			if (wait <= 0)
			{
				return null;
			}
			wait(wait);
		}
		if (interrupted)
		{
			throw new InterruptedException("BoundedQueue was interrupted");
		}
		Object o = items.removeFirst();
		notifyAll();
		return o;
	}

	public synchronized int size()
	{
		return items.size();
	}

	public synchronized void interrupt()
	{
		interrupted = true;
		notifyAll();
	}
}
