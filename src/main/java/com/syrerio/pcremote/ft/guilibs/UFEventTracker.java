/*
 * Keeps lists of listener links for one event source, grouped by an event type name, and delivers
 * each broadcast event to the listeners filed under that event's runtime class name. register and
 * unregister wrap a listener and element id in a UFEventLink tied to the owner given at
 * construction. They then add it to, or remove it from, the Vector that getListenersForType
 * returns from the shared ivSinkLists table, which creates that Vector on first lookup. The
 * constructor and broadcast write trace records through the bean loaded at construction. dispose
 * empties every list and disposes its links but keeps the type names as keys.
 */
package com.syrerio.pcremote.ft.guilibs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UFEventTracker
{
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";

    /**
     * Loads the trace bean first because every traceRecord call here and in broadcast goes through
     * uftb. The difference between the values returned by the entry and exit traceRecord calls is
     * logged as the constructor's elapsed milliseconds.
     */
    public UFEventTracker(UFEventSource owner)
    {
        myComponent = UIFTraceLoader.COMP_UIF;
        uftb = UIFTraceLoader.loadTraceBean();
        long ts = 0;
        long ts2 = 0;

        ts = uftb.traceRecord(UFTraceBean.PREFIX_ENTRY,
                              myComponent,
                              UIFTraceLoader.TYPE_CONSTRUCTOR,
                              this.getClass().getName());
        ivOwner     = owner;
        ts2 = uftb.traceRecord(UFTraceBean.PREFIX_EXIT,
                            myComponent,
                            UIFTraceLoader.TYPE_CONSTRUCTOR,
                            this.getClass().getName());
        uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
                         myComponent,
                         UIFTraceLoader.TYPE_ELAPSED_TIME,
                         "for constructor " +
                          this.getClass().getName() + " was: " + (ts2-ts) +
                          " milliseconds");
    }

    /**
     * The link is filed under the name getEventType derives from it, and broadcast reaches it only
     * if that name equals the broadcast event's class name. Registering the same listener and
     * element id twice leaves one link, because add skips a link equal to one already listed, so
     * each broadcast delivers to it once.
     */
    public void                     register(
        UFEventListener              listener,
        String                       elementId)
    {
        add(new UFEventLink(ivOwner, listener, elementId));
    }

    /**
     * Builds a fresh link from the same three values and removes the first listed link equal to
     * it. If none is equal, the list is unchanged, but the lookup still leaves an empty Vector
     * under that type name.
     */
    public void                     unregister(
        UFEventListener              listener,
        String                       elementId)
    {
        remove(new UFEventLink(ivOwner, listener, elementId));
    }

    public void                     broadcast(
        UFEvent                      event)
    {
        Enumeration     linksEnum;
        Vector          links;
        long            ts1     = 0;
        long            ts2     = 0;

        ts1 = uftb.traceRecord (UFTraceBean.PREFIX_ENTRY,
                                myComponent,
                                UIFTraceLoader.TYPE_METHOD_ENTRY,
                                this.getClass().getName() +
                                "::broadcast( )");

        // The lookup is keyed by the event's exact runtime class name, so a listener filed under a
        // superclass name gets no event of a subclass. getListenersForType creates a list when
        // none exists, so broadcasting a type nobody registered for leaves an empty entry in
        // ivSinkLists.
        links = getListenersForType(event.getClass().getName());
        if (null != links)
        {
            // A copy is walked, so a listener that registers or unregisters for this same type
            // while being delivered to changes no link delivered here.
            linksEnum = ((Vector)links.clone()).elements();
            while (linksEnum.hasMoreElements() == true)
            {
                UFEventLink         nextLink;

                nextLink = (UFEventLink)linksEnum.nextElement();
                // The trace record is written before deliver, so a listener that throws still
                // leaves its delivery traced. That exception propagates out of broadcast, ending
                // the loop before later listeners and skipping the exit and elapsed-time records.
                uftb.traceRecord(UFTraceBean.PREFIX_BLANK,
                                 myComponent,
                                 UIFTraceLoader.TYPE_EVENT_DELIVERED,
                                 "Event delivered to: " +
                                 nextLink.getListener().toString());
                event.deliver(nextLink.getListener());
            }
        }
        ts2 = uftb.traceRecord (UFTraceBean.PREFIX_EXIT,
                                myComponent,
                                UIFTraceLoader.TYPE_METHOD_EXIT,
                                this.getClass().getName() +
                                "::broadcast( )");
        uftb.traceRecord(UFTraceBean.PREFIX_ELAPSED_TIME,
                                myComponent,
                                UIFTraceLoader.TYPE_ELAPSED_TIME,
                                "for " +
                                this.getClass().getName() +
                                " broadcast( ) was: " +
                                (ts2-ts1) +
                                " milliseconds");
    }         

    /**
     * Afterwards each type name still maps to an empty Vector, so register can be called again and
     * appends to those same lists.
     */
    public void                     dispose()
    {
        Enumeration     vecs = ivSinkLists.elements();
        Vector          nextVec;

        while (vecs.hasMoreElements() == true)
        {
            UFEventLink nextLink;
            Enumeration links;

            nextVec = (Vector)vecs.nextElement();
            // A copy is walked, so every link is disposed after the Vector is cleared.
            links = ((Vector)nextVec.clone()).elements();            
            nextVec.removeAllElements();
            while (links.hasMoreElements() == true)
            {
                nextLink = (UFEventLink)links.nextElement();
                nextLink.dispose();
            }
        }
    }        
    
    ////////////////////////////////////////////////////////////////////////
    // PRIVATE

    private void                    add(
        UFEventLink                  entry)
    {
        Vector                      links;
        Enumeration                 linksEnum;
        UFEventLink                 nextEntry;

        // Equality on UFEventLink decides what counts as the same registration. Only a link with
        // no equal already listed is appended at the end, so broadcast delivers in registration
        // order.
        links = getListenersForType(getEventType(entry));
        linksEnum   = links.elements();

        while (linksEnum.hasMoreElements())
        {
            nextEntry = (UFEventLink)linksEnum.nextElement();
            if (entry.equals(nextEntry))
            {
                return;
            }
        }
        links.addElement(entry);
    }

    /**
     * Looks up the list by eventID's class name directly rather than through getEventType, and
     * removes at most the first link equal to one built from the three arguments.
     */
    private UFEventLink             remove(
        UFEventSource                owner,
        UFEventListener              listener,
        UFEvent                      eventID)
    {
        int                         i       = 0;
        Vector                      owners  = null;
        UFEventLink                 entry   = null;
        UFEventLink                 match   =
                                        new UFEventLink(owner, listener, eventID);

        owners = getListenersForType(eventID.getClass().getName());
        for (i = 0; i < owners.size(); i++)
        {
            // Find the listener.
            entry = (UFEventLink)owners.elementAt(i);
            if (entry.equals(match) == true)
            {
                // Remove the element.
                owners.removeElementAt(i);
                break;
            }
        }
        return(entry);
    }

    private void                    remove(
        UFEventLink                  entry)
    {
        Vector          links = getListenersForType(getEventType(entry));
        int             i     = 0;

        // Stopping at the first match is enough because add never lists two equal links. It also
        // keeps the loop from reading on after removeElementAt has shifted the later elements
        // down.
        for (i = 0; i < links.size(); i++)
        {
            if (((UFEventLink)links.elementAt(i)).equals(entry))
            {
                links.removeElementAt(i);
                break;
            }
        }
    }
    
    /**
     * On a miss, creates and stores an empty Vector, so callers can walk or append to the result
     * without a null check. Links appended through it are seen by later lookups because that same
     * Vector object stays in the table.
     */
    private Vector                  getListenersForType(
        String                       eventName)
    {
        Vector                      links = null;

        links = (Vector)ivSinkLists.get(eventName);
        if (null == links)
        {
            links = new Vector();
            ivSinkLists.put(eventName, links);
        }
        return(links);
    }

    public Vector                   getEventTypes()
    {
        return(null);
    }
    
    /**
     * Uses the runtime class name of the object returned by getEventClass when that object is
     * non-null. Otherwise it falls back to the string from getEventClassName.
     */
    private String                  getEventType(
        UFEventLink                  entry)
    {
        String                      name = null;

        if (null != entry.getEventClass())
        {
            name = entry.getEventClass().getClass().getName();
        }
        else
        {
            name = entry.getEventClassName();
        }
        return(name);
    }

    /**
     * The source passed into every link this tracker builds, set once by the constructor.
     */
    private UFEventSource           ivOwner      = null;
    /**
     * Maps an event type name to a Vector of UFEventLink. Entries are created lazily by
     * getListenersForType and are never removed, not even by dispose.
     */
    private Hashtable               ivSinkLists  = new Hashtable();

    private int                     myComponent = 0;
    private UFTraceBean             uftb = null;
}
