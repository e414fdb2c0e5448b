package com.syrerio.pcremote.protocol;

/**
 * A way to store messages in the queue and keep track of their state.  The
 * queue of items is kept beyond removing a message from the queue.
 */
class QueueItem {

    /**
     * Starts free, ready to be taken from the pool.
     */
    QueueItem() {
        this.event = null;
        this.isFree = true;
        this.next = null;
    }


    QueueItem(ProtocolMessageEvent pme) {
        this.event = pme;
        this.isFree = true;
        this.next = null;
    }


    /** Protocol Event this QueueItem represents */
    ProtocolMessageEvent event;

    /** The next item in the queue */
    QueueItem next;

    /** If the event associated with this item is available (off the queue) **/
    boolean isFree;
    

}
