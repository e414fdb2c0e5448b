package com.syrerio.pcremote.ft.guilibs;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// UIFTraceLoader
//   - A class to load a trace bean for the com.syrerio.uif.core package and provide basic type indexes.
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public class UIFTraceLoader
{

// - - - - - - - - -
// properties
// - - - - - - - - -
public static int COMP_UIF;

public static int TYPE_CONSTRUCTOR;
public static int TYPE_DESTRUCTOR;
public static int TYPE_EVENT_RECEIVED;
public static int TYPE_EVENT_DELIVERED;
public static int TYPE_METHOD_ENTRY;
public static int TYPE_METHOD_EXIT;
public static int TYPE_ELAPSED_TIME;

// - - - - - - - - -
// constants
// - - - - - - - - -

// the copyright notice
private static final String COPYRIGHT =
	"Licensed Materials-Property of Example Corp, 5697-B83, "   +
    "(C)Copyright Example Corp 1997, "                          +
    "(C)Copyright Example Systems, an Example Corp Co 1997, "   +
    "All rights reserved, "                                     +
    "US Government Users Restricted Rights: "                   +
    " Use, duplication, or disclosure restricted by "           +
    "GSA ADP Schedule Contract with Example Corp"               ;


// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Load the trace bean
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public static UFTraceBean loadTraceBean() {

  // This one key is used both to look up and to register the bean, so all callers share a single
  // instance.
  String name = "com.syrerio.uif.core";

  // look if the trace bean has already been created
  UFTraceBean newTrace = UFTraceBean.myRegisteredTraceBean("com.syrerio.uif.core");
  // Not synchronized: two threads arriving first together can both build a bean, and the later
  // registration replaces the earlier under the same key.
  if (null == newTrace) {
    // create the bean
    newTrace = new UFTraceBean("UIF", false, "The com.syrerio.uif.core UFTraceBean");
    // Registered before the indexes are filled in, so another thread can find the bean while
    // COMP_UIF and the TYPE_ fields are still 0.
    newTrace.registerTraceBean(name);
    
    // add in the components
    COMP_UIF = newTrace.createTraceComponent("UIF", false, "The UIF component");
      
    // add in the types
    // -- types for the core UIF --
    TYPE_CONSTRUCTOR =            newTrace.createTraceType("Constructor", false, "Constructor");
    // Type indexes follow creation order: Constructor 0, Destructor 1, up to Elapsed_Time 6;
    // reordering these lines renumbers them.
    TYPE_DESTRUCTOR =             newTrace.createTraceType("Destructor", false, "Destructor");
    TYPE_EVENT_RECEIVED =         newTrace.createTraceType("EventReceived", false, "Event Received");
    TYPE_EVENT_DELIVERED =        newTrace.createTraceType("EventDelivered", false, "Event Delivered");
    TYPE_METHOD_ENTRY =           newTrace.createTraceType("Method_Entry", false, "Method Entry");
    TYPE_METHOD_EXIT =            newTrace.createTraceType("Method_Exit", false, "Method Exit");
    TYPE_ELAPSED_TIME =           newTrace.createTraceType("Elapsed_Time", false, "The elapsed time");
    
    // setup the variables for output formatting
    newTrace.setPrintTimeDateStamp(false);
    // Trace lines then hold only prefix, indent and text; the bean, component and every type start
    // off, so nothing prints until all three are turned on.
    newTrace.setPrintMillisecondStamp(false);
    newTrace.setPrintComponentLabel(false);
    newTrace.setPrintComponentText(false);
    newTrace.setPrintTypeLabel(false);
    newTrace.setPrintTypeText(false);
  } // end if need to backfill
  
  // On later calls the static indexes are not reset; they keep the values set by the first call.
  return newTrace;
} // end loadTraceBean


} //end UIFTraceLoader
