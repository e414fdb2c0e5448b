package com.syrerio.pcremote.protocol;

import java.util.Vector;

/**
 * This is a manager for a Protocol Message Event Queue.  This is totally a
 * private class and the name is not exported.
 */
class ProtocolMessageEventQueue {

    /**
     * Starts a dispatch thread at once, so the queue is live before the constructor returns.
     */
    ProtocolMessageEventQueue(ProtocolManager pm) {
        this.protocolManager = pm;
        this.queue = null;
        this.queuelen = 0;
        this.queueItemPool = new Vector(3);
        EventDispatchThread t = new EventDispatchThread("ProtocolMessageEventQueue.Thread-"+
                                                        ProtocolManager.nextThreadNum(),
                                                        this);
        t.start();
    }



    /**
     * Reuses a pool entry marked free, otherwise adds one. The pool never shrinks, so it grows to
     * the largest backlog seen. Callers must hold the queue lock.
     */
    private QueueItem takeQueueItem() {
        QueueItem freeMsgItem;
        int itemsize, itemnumber;

        // Looking for empty spaces
        itemsize = this.queueItemPool.size();
        for (itemnumber =0 ; itemnumber < itemsize; itemnumber++) {
            freeMsgItem = (QueueItem) this.queueItemPool.elementAt(itemnumber);
            if (freeMsgItem.isFree) {
                freeMsgItem.isFree = false;
                freeMsgItem.next = null;
                return freeMsgItem;
            }
        }

        // None found, create one
        freeMsgItem = new QueueItem();
        this.queueItemPool.addElement(freeMsgItem);
        freeMsgItem.isFree = false;
        freeMsgItem.next = null;
        return freeMsgItem;
    }


    /**
     * Posts a new protocol message event in the internal queue.  This new
     * event will be placed in the last place in the queue.
     *
     * @param   pme     The event to post in the message queue.
     */
    synchronized void postEvent(ProtocolMessageEvent pme) {
        postEvent(pme,false);
    }


    /**
     * Posts a new protocol message event in the internal queue.  This new
     * event will be placed in the first place in the queue.
     *
     * @param   pme     The event to post in the message queue.
     */
    synchronized void postEventAtHead(ProtocolMessageEvent pme) {
        this.postEvent(pme,true);
    }


    /**
     * Appending walks the whole list, so it costs time in proportion to the queue length. Waiters
     * are woken only when the queue goes from empty to non-empty.
     */
    private synchronized void postEvent(ProtocolMessageEvent pme, boolean head) {
        QueueItem newItem;
        QueueItem lastItem;

        newItem = this.takeQueueItem();
        newItem.event = pme;
        if (this.queue == null) {
            this.queue = newItem;
            this.notifyAll();
        } else {
            if (!head) {
                lastItem = this.queue;
                while (lastItem.next != null) {
                    lastItem = lastItem.next;
                }
                lastItem.next = newItem;
            } else {
                newItem.next = this.queue;
                this.queue = newItem;
            }
        }
        this.queuelen++;
    }


    /**
     * Blocks until an event is present. Events posted at the head jump ahead of waiting ones.
     */
    synchronized ProtocolMessageEvent getNextEvent()
      throws InterruptedException
    {
        QueueItem oldHead;

        while (this.queue == null) {
            this.wait();
        }
        oldHead = this.queue;
        this.queue=this.queue.next;
        // The freed item keeps its event reference until it is reused.
        oldHead.isFree = true;
        this.queuelen--;
        return oldHead.event;
    }


    synchronized ProtocolMessageEvent peekFirstEvent() {
        return (this.queue!=null)?this.queue.event:null;
    }


    /**
     * Returns the first queued event that is an instance of classtype, or null, without removing
     * it.
     */
    synchronized ProtocolMessageEvent peekEvent(Class classtype) {
        QueueItem current;
        current = this.queue;
        while (current != null) {
            if (classtype.isInstance(current.event)) {
                break;
            }
            current = current.next;
        }
        return (current!=null)?current.event:null;
    }


    synchronized int getQueueLen() {
        return this.queuelen;
    }


    void fireMessageEvent(ProtocolMessageEvent e) {
        this.protocolManager.notifyMessage(e);
    }


    private QueueItem queue;
    private int queuelen;
    private Vector queueItemPool;
    private ProtocolManager protocolManager;

}
