package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.guilibs.UFTreeListViewObject;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.tree.MutableTreeNode;

public class FSTObject extends UFTreeListViewObject implements Serializable {
  public static final int FILE = 0;
  public static final int DIRECTORY = 1;
  public static final int DRIVE = 2;
  private int type = 0;
  private String name;
  private String path;
  private boolean empty = false;
  private boolean isExpanded = false;

  public FSTObject(String name, String path) {
    this.name = name;
    this.path = path;
    setAllowsChildren(false);
  }

  public FSTObject(String name, String path, int type) {
    this.name = name;
    this.path = path;
    this.type = type;
    if (type == FILE)
      setAllowsChildren(false);
    else
      setAllowsChildren(true);
  }

  public void setAsExpanded(boolean flag) { isExpanded = flag; }
  public boolean isExpanded() { return isExpanded; }

  public void add(MutableTreeNode child) {
    if ((child instanceof FSTObject) && getChildCount() != 0)
      insert(child, findInsLoc((FSTObject)child, 0, getChildCount()-1));
    else
      super.add(child);
  }

  /**
   * Finds the insertion place based on compare
   */
  private int findInsLoc(FSTObject child, int begin, int end) {
    int mid, rc;

    if (begin == end) {
      if (compare(child, (FSTObject)getChildAt(begin)) <= 0)
        return begin;
      else
        return (begin+1);
    }
    if (begin == end-1) {
      if (compare(child, (FSTObject)getChildAt(begin)) <= 0)
        return begin;
      else if (compare(child, (FSTObject)getChildAt(end)) <= 0)
        return end;
      else
        return (end+1);
    }
    mid = begin + (end-begin)/2;
    rc = compare(child, (FSTObject)getChildAt(mid));
    if (rc > 0)
      return findInsLoc(child, mid, end);
    else if (rc < 0)
      return findInsLoc(child, begin, mid);
    else // They are equal, insert it here
      return mid;
  }

  /**
   * Drives first, then folders, then files. Objects of the same type are sorted
   * by name, ignoring case. A result <0 means the 1st FSTObject goes first.
   */
  public static int compare(FSTObject o1, FSTObject o2) {
    int rc;
    if (o1.getType() == o2.getType())
      rc = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
    else
      rc = o2.getType() - o1.getType();
    return rc;
  }

  public Object clone() {
    UFTreeListViewObject node = (UFTreeListViewObject)super.clone();
    for(int i=0;i<getChildCount();i++) {
       node.add((UFTreeListViewObject)((FSTObject)getChildAt(i)).clone());
    }
    return node;
  }

  public boolean getAllowsChildren() { return type==DRIVE || type==DIRECTORY; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public int getType() { return type; }
  public String getFileSystemPath() { return path; }

  public String toString() { 
    if (type==DRIVE)
      return name;
    else
      return path + "/" + name; // Use / always, so it never changes.

  }
  public Object getUserObject() { return this; }

  public boolean equalFSTObject(FSTObject fstobj) { 
    if (fstobj.getName().equals(name) && fstobj.getFileSystemPath().equals(path))
       return true;
    else
       return false;
  }
  public void setDirectoryEmpty(boolean empty) { this.empty = empty; }
  public boolean isEmpty() { return empty; }

  private void writeObject(ObjectOutputStream out) throws IOException {
     out.writeInt(type);
     out.writeUTF(name);
     out.writeUTF(path);
     out.writeBoolean(empty);
     out.flush();
  }

  private void readObject(ObjectInputStream in)  throws IOException, ClassNotFoundException {
     type = in.readInt();
     name = in.readUTF();
     path = in.readUTF();
     empty = in.readBoolean();
  }

  /**
   * Utility to re-arrange / and \ to separator char.
   */
  public static String toDisplay(String name) {
    if (name != null)
      name = name.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    return name;
  }

  /**
   * Utility to re-arrange the characters in name. As we are in a Java world here,
   * we all use / as separator when saving, parsing etc.
   */
  public static String toStore(String name) {
    if (name != null)
      name = name.replace('\\', '/').replace(File.separatorChar, '/');
    return name;
  }
}
