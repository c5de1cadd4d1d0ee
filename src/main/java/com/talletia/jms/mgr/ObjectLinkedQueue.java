/*
 * Keeps a singly linked chain behind a placeholder head node. insert appends at last_ and wakes
 * one waiting taker. extract returns the placeholder carrying the first element's id and makes
 * that element the new placeholder. close detaches both ends, so later calls return at once.
 */
package com.talletia.jms.mgr;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

public class ObjectLinkedQueue extends LinkedQueue
{
     public ObjectLinkedQueue(int max)
     {
         head_ = new NodeElement();
         last_ = head_;
      }

     public ObjectLinkedQueue()
     {
         head_ = new NodeElement();
         last_ = head_;
     }
   //向消息队列中插入消息
    public void insert(Object element)
    {
        synchronized(putLock_)
        {
            // Once close has nulled last_, the element is dropped without error.
            if(last_ == null)
                return;
            synchronized(last_)
            {
            	// 插入到最后一个消息节点，last_即为最后一个消息的指针
            	((NodeElement) last_).next = (NodeElement)element;
            	last_ =(NodeElement) element;
            }
            if(waitingForTake_ > 0)//有线程等待取消息则通知有消息到来
                putLock_.notify();
        }
    }
   //从消息队列中取消息
    protected synchronized Object extract()
    {
        if(head_ == null)
            return null;
        synchronized(head_)
        {
		// 取最前面的消息记录head的节点地址利于释放该节点
		NodeElement node = (NodeElement) head_;
				
		NodeElement first = (NodeElement) ((NodeElement) head_).next;
			
		if(first != null) 
		{
			head_ = first;
			// The returned node takes over the first element's id, and the first element, marked
			// -1, becomes the new head; e.g. head->A(7) returns the old head with id 7 and leaves
			// A(-1) as head.
			node.id = first.id;
			first.id= -1;
			node.next = null;
							
			return node;
		} 
		else { return null;}
        }
    }
   //关闭消息队列
    public void close()
    {
        last_ = null;
        head_ = null;
        synchronized(putLock_)
        {
            putLock_.notifyAll();
        }
    }

}
