package com.syrerio.pcremote.ft.guilibs;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Interface: UFTreeListViewListener
//   - A fully abstract interface for delegates of tree list views
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public interface UFTreeListViewListener extends com.syrerio.pcremote.ft.guilibs.UFEventListener {

/**
 * Called once per delivered event; the event id tells which kind it is.
 */
public void ufTreeListViewEvent(UFTreeListViewEvent uftlve);

} // end of interface UFTreeListViewListener
