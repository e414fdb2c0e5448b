package com.syrerio.pcremote.ft.guilibs;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Class: UFTraceBitTracker
//     - This helps when tracing to give some characteristics for a trace type
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public class UFTraceBitTracker
{
// - - - - - - - - -
// properties
// - - - - - - - - -

private  String           name             = null;
/**
 * Off by default, so a tracker made without a flag never lets a record through.
 */
private  boolean          tracing          = false;
private  String           shortDescription = null;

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


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Default Constructor
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTraceBitTracker()
{
  super();
  name             = null;
  tracing          = false;
  shortDescription = null;
}



// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor with name
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTraceBitTracker(String otherName)
{
  this();
  name             = otherName;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor with name and tracing
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTraceBitTracker(String traceName, boolean isTracing)
{
  this();
  name             = traceName;
  tracing          = isTracing;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Constructor with name, tracing and short description
// - - - - - - - - - - - - - - - - - - - - - - - -
public UFTraceBitTracker(String traceName, boolean isTracing, String otherShortDescription)
{
  // Does not chain to the default constructor, but all three fields are assigned here, so the
  // result matches.
  name          = traceName;
  tracing          = isTracing;
  shortDescription = otherShortDescription;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Print the info contained in this object
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized void print()
{
  // Always writes to System.out, whatever stream the owning trace bean uses.
  System.out.println("The name is: " + name);
  System.out.println("   is it tracing right now? " + tracing);
  System.out.println("   short description is: " + shortDescription);
} //end print()


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: The String format for this object
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized String toString()
{ 
  // Used by UFTraceBean.print for each component and type line.
  return ("Name: " + name + 
          ", isTracing: " + tracing + 
          ", description: " + shortDescription);
} // end toString()


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Returns true if tracing is taking place, false otherwise
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized boolean isTracing()
{
  return tracing;
} // end isTracing()


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Change to the new value.  If new value is false, no tracing occurs.  Otherwise, tracing occurs.
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized void setTracing(boolean isTracing)
{
  // Takes effect on the next record; UFTraceBean reads this flag at every record.
  tracing = isTracing;
} // end setTracing


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Returns this UFTraceBitTrackers name
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized String getName()
{
  return name;
}


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Changes this UFTraceBitTrackers name
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized void setName(String newName)
{
  name = newName;
} // end setName


// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Returns this UFTraceBitTracker's short description
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized String getShortDescription()
{
  return shortDescription;
} // end getShortDescription



// - - - - - - - - - - - - - - - - - - - - - - - -
// Description: Changes this UFTraceBitTracker's short description
// - - - - - - - - - - - - - - - - - - - - - - - -
public synchronized void setShortDescription(String newDescription)
{
  shortDescription = newDescription;
} // end setShortDescription


} //end UFTraceBitTracker
