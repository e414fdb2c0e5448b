package com.syrerio.pcremote.ft.guilibs;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// UFTraceBean
//   - A class to help in tracing
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public class UFTraceBean
{
// - - - - - - - - -
// constants
// - - - - - - - - -

// ========== Static ==========
public static String PREFIX_INFORMATION   = "I ";
/**
 * The prefixes are public and not final, and traceRecord tests PREFIX_ENTRY and PREFIX_EXIT by
 * reference, so reassigning them or passing an equal but separate string turns off the indent
 * changes.
 */
public static String PREFIX_WARNING       = "W ";
public static String PREFIX_ERROR         = "E ";
public static String PREFIX_BLANK         = "  ";
public static String PREFIX_ENTRY         = ">>";
public static String PREFIX_EXIT          = "<<";
public static String PREFIX_ENTRY_EXIT    = "><";
public static String PREFIX_ELAPSED_TIME  = "--";

/**
 * Indent shared by every trace bean, not per instance: an entry record appends two spaces after
 * printing and an exit record strips two before printing, so nesting shows across all beans on all
 * threads.
 */
public static String buffer = "";


// - - - - - - - - -
// properties
// - - - - - - - - -

private String           name             = null;
private boolean          tracing          = false;
private boolean          printTimeDateStamp     ;
private boolean          printMillisecondStamp  ;
private boolean          printComponentLabel    ;
private boolean          printComponentText     ;
private boolean          printTypeLabel         ;
private boolean          printTypeText          ;

private String           shortDescription = null;
/**
 * Defaults to standard out; this writer has no auto-flush, so the print methods flush it
 * themselves.
 */
private OutputStream     traceOutputStream = System.out;
private PrintWriter      printWriter = new PrintWriter(traceOutputStream);

/**
 * Components and types are addressed by their position in these lists; entries are only ever
 * added, so an index handed out earlier stays valid.
 */
private Vector swTraceComponents = new Vector();
private Vector swTraceTypes      = new Vector();

// the copyright notice
private static final String COPYRIGHT =
	"Licensed Materials-Property of Example Corp, 5697-B83, "   +
    "(C)Copyright Example Corp 1997, "                          +
    "(C)Copyright Example Systems, an Example Corp Co 1997, "   +
    "All rights reserved, "                                     +
    "US Government Users Restricted Rights: "                   +
    " Use, duplication, or disclosure restricted by "           +
    "GSA ADP Schedule Contract with Example Corp"               ;


// - - - - - - - - -
// static properties
// - - - - - - - - -

private static Hashtable registeredBeans = new Hashtable();


// - - - - - - - - - - - - - - - - - - -
// Description: default constructor
//  - sets printTimeDateStamp
//  - sets printMillisecondStamp
//  - sets printComponentLabel
//  - sets printComponentText
//  - sets printTypeLabel
//  - sets printTypeText
// - - - - - - - - - - - - - - - - - - -
public UFTraceBean() // Default Constructor
{
  printTimeDateStamp    = true;
  printMillisecondStamp = true;
  printComponentLabel   = true;
  printComponentText    = true;
  printTypeLabel        = true;
  printTypeText         = true;
}


// - - - - - - - - - - - - - - - - - - -
// Description: constructor with name
// - - - - - - - - - - - - - - - - - - -
public UFTraceBean(String traceName)
{
  // Chaining to the default constructor turns every print flag on before the name is stored.
  this();
  name             = traceName;
}


// - - - - - - - - - - - - - - - - - - -
// Description: constructor with name, tracing
// - - - - - - - - - - - - - - - - - - -
public UFTraceBean(String traceName, boolean isTracing)
{
  this();
  name             = traceName;
  tracing          = isTracing;
}


// - - - - - - - - - - - - - - - - - - -
// Description: constructor with name, tracing, description
// - - - - - - - - - - - - - - - - - - -
public UFTraceBean(String traceName, boolean isTracing, String description)
{
  this();
  name             = traceName;
  tracing          = isTracing;
  shortDescription = description;
}


// - - - - - - - - - - - - - - - - - - -
// Description: constructor with name, tracing, description, stream
// - - - - - - - - - - - - - - - - - - -
public UFTraceBean(String traceName, boolean isTracing, String description, OutputStream stream)
{
  this();
  name               = traceName;
  tracing            = isTracing;
  shortDescription   = description;
  traceOutputStream  = stream;
  // Unlike the default writer, this one auto-flushes on println.
  printWriter        = new PrintWriter(traceOutputStream, true);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Trace Component manager
// - - - - - - - - - - - - - - - - - - -

// - - - - - - - - - - - - - - - - - - -
// Description: Add a component
// - - - - - - - - - - - - - - - - - - -
public synchronized int createTraceComponent(String componentName, boolean isTracing, String description)
{
  UFTraceBitTracker component = new UFTraceBitTracker(componentName, isTracing, description);
  swTraceComponents.addElement(component);
  // The index is found by identity after the add; the new tracker is always last, so for a list of
  // three this returns 3.
  int lastComponentIndex = (int)swTraceComponents.indexOf(component);
  return lastComponentIndex;
} // end createTraceComponent


// - - - - - - - - - - - - - - - - - - -
// Description: Query if a component is tracing
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isComponentTracing(int componentIndex)
{
  // An index outside the list throws ArrayIndexOutOfBoundsException rather than returning false.
  return (((UFTraceBitTracker)swTraceComponents.elementAt(componentIndex)).isTracing());
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set component tracing on or off
// - - - - - - - - - - - - - - - - - - -
public synchronized void makeComponentTracing(int componentIndex, boolean tracing)
{
  ((UFTraceBitTracker)swTraceComponents.elementAt(componentIndex)).setTracing(tracing);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Print all components
// - - - - - - - - - - - - - - - - - - -
protected synchronized void printComponentList()
{ 
  for (int i=0;i<swTraceComponents.size(); i++)
  {
    ((UFTraceBitTracker)swTraceComponents.elementAt(i)).print();
  }  // end for every component
}


// - - - - - - - - - - - - - - - - - - -
// Description: List all the trace components
// - - - - - - - - - - - - - - - - - - -
public synchronized UFTraceBitTracker[] listTraceComponents()
{
  // Copies the trackers into a new array, so adding components later does not change an array
  // already returned; the trackers themselves are shared.
  UFTraceBitTracker[] tempArray = new UFTraceBitTracker[swTraceComponents.size()];
  for (int i=0;i<swTraceComponents.size(); i++)
  {
    tempArray[i] = (UFTraceBitTracker)swTraceComponents.elementAt(i);
  }  // end for every component
  return tempArray;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Trace Type manager
// - - - - - - - - - - - - - - - - - - -

// - - - - - - - - - - - - - - - - - - -
// Description: Add a trace type
// - - - - - - - - - - - - - - - - - - -
public synchronized int createTraceType(String typeName, boolean isTracing, String description)
{
  UFTraceBitTracker type = new UFTraceBitTracker(typeName, isTracing, description);
  swTraceTypes.addElement(type);
  // Same scheme as components: the new type is always last, so for a list of seven this returns 7.
  int lastTypeIndex = (int)swTraceTypes.indexOf(type);
  return lastTypeIndex;
} // end createTraceType


// - - - - - - - - - - - - - - - - - - -
// Description: Query if the type is tracing
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isTypeTracing(int typeIndex)
{
  return (((UFTraceBitTracker)swTraceTypes.elementAt(typeIndex)).isTracing());
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set the type tracing on or off
// - - - - - - - - - - - - - - - - - - -
public synchronized void makeTypeTracing(int typeIndex, boolean tracing)
{
  ((UFTraceBitTracker)swTraceTypes.elementAt(typeIndex)).setTracing(tracing);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Prints out every trace type
// - - - - - - - - - - - - - - - - - - -
protected synchronized void printTypeList()
{ 
  for (int i=0;i<swTraceTypes.size(); i++)
  {
    ((UFTraceBitTracker)swTraceTypes.elementAt(i)).print();
  }  // end for every type
}


// - - - - - - - - - - - - - - - - - - -
// Description: List all the trace types
// - - - - - - - - - - - - - - - - - - -
public synchronized UFTraceBitTracker[] listTraceTypes()
{
  UFTraceBitTracker[] tempArray = new UFTraceBitTracker[swTraceTypes.size()];
  for (int i=0;i<swTraceTypes.size(); i++)
  {
    tempArray[i] = (UFTraceBitTracker)swTraceTypes.elementAt(i);
  }  // end for every type
  return tempArray;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Print the entire UFTraceBean
// - - - - - - - - - - - - - - - - - - -
private synchronized void printLong()
{
  printWriter.println("--------------------------------------------------");
  printWriter.println("The name is: " + name);
  printWriter.println("   is it tracing right now? " + tracing);
  printWriter.println("   short description: " + shortDescription);
  printWriter.println("   Components:        --------------");
  // The component and type lists print through System.out, not this bean's writer, so with another
  // stream set this output splits across two destinations.
  printComponentList();
  printWriter.println("   Types:             --------------");
  printTypeList();
  printWriter.println("--------------------------------------------------");
  printWriter.flush();
} // end printLong


//-------------------------------------------------------------------------
//Description: print a single string representation of this UFTraceBean.
//-------------------------------------------------------------------------
public synchronized String toString()
{ 
  return ("UFTraceBean Name: " + name + 
          ", tracing: " + tracing + 
          ", short description: " + shortDescription);
} //end toString()


// - - - - - - - - - - - - - - - - - - -
// Description: Returns true if this UFTraceBean is tracing
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isTracing()
{
  return tracing;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set to turn tracing on or off for this object
// - - - - - - - - - - - - - - - - - - -
public synchronized void setTracing(boolean isTracing)
{
  tracing = isTracing;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Get if the time and date stamp will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintTimeDateStamp()
{
  return printTimeDateStamp;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the time and date stamp
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintTimeDateStamp(boolean printTimeDate)
{
  printTimeDateStamp = printTimeDate;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Get if the millisecond stamp will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintMillisecondStamp()
{
  return printMillisecondStamp;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the millisecond stamp
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintMillisecondStamp(boolean printMillisecond) {
  printMillisecondStamp = printMillisecond;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Get if the component label will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintComponentLabel() {
  return printComponentLabel;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the component label
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintComponentLabel(boolean printComponent) {
  printComponentLabel = printComponent;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Get if the component text will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintComponentText() {
  return printComponentText;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the component text
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintComponentText(boolean printComponent) {
  printComponentText = printComponent;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Get if the type label will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintTypeLabel() {
  return printTypeLabel;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the type label
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintTypeLabel(boolean printType) {
  printTypeLabel = printType;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Get if the type text will be printed
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isPrintTypeText() {
  return printTypeText;
}

// - - - - - - - - - - - - - - - - - - -
// Description: Set to print the type text
// - - - - - - - - - - - - - - - - - - -
public synchronized void setPrintTypeText(boolean printType) {
  printTypeText = printType;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Returns this UFTraceBean's name
// - - - - - - - - - - - - - - - - - - -
public synchronized String getName()
{
  return name;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Sets this UFTraceBeans name
// - - - - - - - - - - - - - - - - - - -
public synchronized void setName(String newName)
{
  name = newName;
} // end setName


// - - - - - - - - - - - - - - - - - - -
// Description: Returns this UFTraceBean's short description
// - - - - - - - - - - - - - - - - - - -
public synchronized String getShortDescription()
{
  return shortDescription;
} // end getShortDescription



// - - - - - - - - - - - - - - - - - - -
// Description: Changes this UFTraceBean's short description
// - - - - - - - - - - - - - - - - - - -
public synchronized void setShortDescription(String newDescription)
{
  shortDescription = newDescription;
} // end setShortDescription


// - - - - - - - - - - - - - - - - - - -
// Description: Get the trace output stream
// - - - - - - - - - - - - - - - - - - -
public synchronized OutputStream getTraceOutputStream()
{
  return traceOutputStream;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Set the trace output stream
// - - - - - - - - - - - - - - - - - - -
public synchronized void setTraceOutputStream(OutputStream stream)
{
  traceOutputStream = stream;
  printWriter = new PrintWriter(traceOutputStream, true);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Determine if tracing for an object
//   return true if tracing, false otherwise.
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean isTracing(int componentIndex, int typeIndex)
{
  // if some stop further testing
  if (false == isTracing())          return false;
  // Checks run cheapest first; once the bean is off, the indexes are never used, so bad indexes
  // pass silently there.
  if (false == isComponentTracing(componentIndex)) return false;
  if (false == isTypeTracing(typeIndex))      return false;

  // everything is set.  we might need to trace.
  return true;
} //end isTracing(componentIndex,typeIndex)


// - - - - - - - - - - - - - - - - - - -
// Description: Trace an entire UFTraceBean
// - - - - - - - - - - - - - - - - - - -
public synchronized void print()
{
  printWriter.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
  printWriter.println("Trace Name: " + name + ", isTracing: " + tracing + ", is Registered: " + traceBeanRegistered() + ", Short Desc: " + shortDescription);
  printWriter.println("-------------------------------------------------------------------");
  printWriter.println("   Trace Components                                         ");
  UFTraceBitTracker[] components = listTraceComponents();
  for (int i=0; i<components.length; i++)
  {
    printWriter.println("   " + components[i]);
  }
  printWriter.println("-------------------------------------------------------------------");
  printWriter.println("   Trace Types                                              ");
  UFTraceBitTracker[] types = listTraceTypes();
  for (int i=0; i<types.length; i++)
  {
    printWriter.println("   " + types[i]);
  }
  printWriter.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
  printWriter.flush();
  // The returned table is dropped; nothing from the registry is printed here.
  listRegisteredTraceBeans();
} // end print


// - - - - - - - - - - - - - - - - - - -
// Description: Record the trace hit
// - - - - - - - - - - - - - - - - - - -
public synchronized long traceRecord(String prefix, int componentIndex, int typeIndex, String string)
{
  
  // Both lookups happen before the tracing test, so a bad index throws even when tracing is off.
  UFTraceBitTracker component = (UFTraceBitTracker)swTraceComponents.elementAt(componentIndex);
  UFTraceBitTracker type = (UFTraceBitTracker)swTraceTypes.elementAt(typeIndex);

  // Returns 0 when nothing is printed, otherwise the time of the record, which callers can use to
  // work out elapsed time.
  long timeLong = 0;

  if (tracing && component.isTracing() && type.isTracing())

  {
    String textOutput = new String(prefix + " " );  // Momentary string

    Date date = new java.util.Date();
    timeLong = date.getTime();

    if (printTimeDateStamp)
    {
      textOutput = textOutput + date + " ";
    }
    if (printMillisecondStamp)
    {
      textOutput = textOutput + timeLong + " ";
    }

    // Prefixes are compared by reference, so callers must pass the PREFIX_ constants.
    // An exit decreases the depth of the buffer.
    if ((prefix == PREFIX_EXIT) 
      && (buffer.equals("") == false)) buffer = buffer.substring(2);

    // Example: after two unmatched entries the indent is four spaces, and the next record starts
    // with them.
    textOutput = textOutput + buffer;

    if (printComponentLabel)
    {
      textOutput = textOutput + "Component: ";
    }
    if (printComponentText)
    {
      textOutput = textOutput + "[" + component.getName() + "] ";
    }
    if (printTypeLabel)
    {
      textOutput = textOutput + "Type: ";
    }
    if (printTypeText)
    {
      textOutput = textOutput + "[" + type.getName() + "] ";
    }

    textOutput = textOutput + string;
    printWriter.println(textOutput);
    printWriter.flush();

    // Grows after printing, so only the lines inside the entry are shifted and the entry line
    // keeps the outer depth.
    if (prefix == PREFIX_ENTRY)
    {
      // Increase the depth of the buffer
      buffer = buffer + "  ";
    }

  } // end if  tracing, component and type all set to trace

  return timeLong;
}


// - - - - - - - - - - - - - - - - - - -
// Description: Trace record with componentIndex, typeIndex and the blank prefix
// - - - - - - - - - - - - - - - - - - -
public synchronized long traceRecord(int componentIndex, int typeIndex, String string)
{
  // PREFIX_BLANK is neither entry nor exit, so this record never changes the indent.
  return traceRecord(PREFIX_BLANK, componentIndex, typeIndex, string);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Trace record with a String
// - - - - - - - - - - - - - - - - - - -
public synchronized long traceRecord(String string)
{

  long timeLong = 0L;

  // Only the bean switch is tested; component and type flags, labels and the indent do not apply
  // to this form.
  if (tracing)
  {
    // get the time and date
    Date date = new java.util.Date();
    timeLong = date.getTime();

    String textOutput = new String();  // Momentary string

     // Format the prefix:  has trailing blank
    textOutput = PREFIX_BLANK + " ";

    if (printTimeDateStamp)
    {
      textOutput = textOutput + date;
    }
    if (printMillisecondStamp)
    {
      textOutput = textOutput + " " + timeLong;
    }

    textOutput = textOutput + " " + string;
    printWriter.println(textOutput);
    printWriter.flush();

  } // end if  tracing, set to trace

  return (timeLong);
}


// - - - - - - - - - - - - - - - - - - -
// Description: Register one of the UFTraceBeans
//   - nothing happens if this object is already entered
// - - - - - - - - - - - - - - - - - - -
public synchronized void registerTraceBean(String key)
{
  // contains searches the values, so a bean already registered under any key is not added again,
  // even under a new key.
  if (registeredBeans.contains(this) == false) {
    // Put replaces any other bean already stored under the same key.
    registeredBeans.put(key, this);
  }
} // end registerTraceBean



// - - - - - - - - - - - - - - - - - - -
// Description: Return the trace bean registered under the key.  If none was registered, return null.
// - - - - - - - - - - - - - - - - - - -
public static synchronized UFTraceBean myRegisteredTraceBean(String key)
{
  return (UFTraceBean) registeredBeans.get(key);
} // end myRegisteredTraceBean



// - - - - - - - - - - - - - - - - - - -
// Description: Return true if the trace bean is registered
// - - - - - - - - - - - - - - - - - - -
public synchronized boolean traceBeanRegistered()
{
  boolean rc = false;

  // True if this bean is stored under any key, found by a scan of every value.
  if (registeredBeans.contains(this))
  {
    rc = true;
  }

  return (rc);
} // end traceBeanRegistered



// - - - - - - - - - - - - - - - - - - -
// Description: De-register one of the UFTraceBeans
// - - - - - - - - - - - - - - - - - - -
public synchronized void deRegisterTraceBean(String key)
{
  // Removes whatever bean is stored under the key, even when it is a different bean from this one.
  registeredBeans.remove(key);
} // end deRegisterTraceBean


// - - - - - - - - - - - - - - - - - - -
// Description: Print all the names of registered trace beans
// - - - - - - - - - - - - - - - - - - -
protected void printAllNames()
{
  System.out.println("The list of UFTraceBean objects follows...");
  Enumeration beans = registeredBeans.elements();
  while (beans.hasMoreElements())
  {
    UFTraceBean traceBean = (UFTraceBean) beans.nextElement();
    System.out.println("UFTraceBean::printAllNames -> Name is: " + traceBean.getName());
  }
}


// - - - - - - - - - - - - - - - - - - -
// Description: Print out all the registered traces
// - - - - - - - - - - - - - - - - - - -
protected synchronized void  printRegisteredTraceBeans()
{
  printWriter.println("==========");

  printWriter.println("Keys:");
  Enumeration keys = registeredBeans.keys();
  while (keys.hasMoreElements())
  {
    Object key = keys.nextElement();
    printWriter.println(key);
  }

  printWriter.println("UFTraceBeans:");
  Enumeration beans = registeredBeans.elements();
  while (beans.hasMoreElements())
  {
    Object traceBean = beans.nextElement();
    printWriter.println(traceBean); 
  }

  printWriter.println("==========");
  printWriter.flush();
}


// - - - - - - - - - - - - - - - - - - -
// Description: List all of the registered trace beans
// - - - - - - - - - - - - - - - - - - -
public static Hashtable listRegisteredTraceBeans()
{
  // Hands out the live shared table, not a copy; changes through it alter the registry for every
  // caller.
  return registeredBeans;
}


} //end UFTraceBean
