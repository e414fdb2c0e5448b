package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.guilibs.UFTreeListViewObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.tree.MutableTreeNode;

/**
 * Used as a container of cached file system information for objects of types
 * file, directory and drive. Keeps type, name, and drive and path information.
 */
public class FSTObject extends UFTreeListViewObject implements Serializable {

  /**
   * Identifier: construct for file
   */
  public static final int FILE          = 0;
  /**
   * Identifier: construct for directory
   */
  public static final int DIRECTORY     = 1;
  /**
   * Identifier: construct for drive
   */
  public static final int DRIVE         = 2;

  /**
   * FILE is the default, so the two-argument constructor always builds a leaf.
   */
  private int type                      = FILE;
  /**
   * This is not serialized, so a deserialized object always starts out collapsed.
   */
  private boolean isExpanded            = false;
  private String name, path;
  private boolean empty      = false;

  /**
   * Constructor
   * @param iName The name of the FSTObject.
   * @param iPath The path of the FSTObject.
   */
  public FSTObject(String iName, String iPath) {
    super();
    name = iName;
    path = iPath;
    // getAllowsChildren is overridden to depend only on type, so this setting does not decide the
    // result for this class.
    this.setAllowsChildren(false);
  }

  /**
   * Constructor
   * @param iName The name of the FSTObject.
   * @param iPath The path of the FSTObject.
   * @param T The type of the FSTObject.
   */
  public FSTObject(String iName, String iPath, int iType) {
    super();
    name = iName;
    path = iPath;
    type = iType;
    if (type == FILE)
      this.setAllowsChildren(false);
    else
      this.setAllowsChildren(true);
  }

  /**
   * Sets the expanded state of this object
   * @param b A boolean: <b>true</b> for expanded, <b>false</b> for not expanded.
   */
  public void setAsExpanded(boolean b) {
    isExpanded = b;
  }

  /**
   * Returns <b>true</b> if this object is expanded, <b>false</b> otherwise.
   * @return <b>true</b> if this object is expanded, <b>false</b> otherwise.
   */
  public boolean isExpanded() {
    return(isExpanded);
  }

  /**
   * Adds the tree node to its list of children
   */
  public void add(MutableTreeNode newNode) {
    // A non-FSTObject child, or the first child, is appended as is. The order stays sorted only
    // while every FSTObject child has come in through this method.
    if ((!(newNode instanceof FSTObject)) || (this.getChildCount() == 0))
      super.add(newNode);
    else {
      // Inserts at the sorted position, so the children stay in compare() order without a full
      // sort.
      this.insert(newNode, findInsLoc((FSTObject)newNode, 0,
                                      this.getChildCount() - 1));
    }
  }

  /**
   * Binary search over the children in [l, h] that returns the insertion index for nn. The
   * children must already be sorted by compare(). For example, with children a, c, e, inserting d
   * checks c at index 1 and then e, and returns 2.
   */
  private int findInsLoc(FSTObject nn, int l, int h) {
    // With one candidate left, the new node goes before it when it is equal or smaller, otherwise
    // after it.
    if (l == h) {
      if (compare(nn, (FSTObject)this.getChildAt(l)) <= 0)
        return(l);
      else
        return(l + 1);
    }
    else if (l == (h - 1)) {
      // With two candidates left, the new node is placed before the first one that is not smaller
      // than it, or after both.
      if (compare(nn, (FSTObject)this.getChildAt(l)) <= 0)
        return(l);
      else if (compare(nn, (FSTObject)this.getChildAt(h)) <= 0)
        return(h);
      else
        return(h + 1);
    }
    else {
      // pos is kept inside the range, so the recursion narrows to [pos, h] or [l, pos]. It always
      // shrinks, because ranges of three or more reach this branch.
      int pos = l + ((h - l) / 2);
      int comp = compare(nn, (FSTObject)this.getChildAt(pos));
      if (comp > 0)
        return(findInsLoc(nn, pos, h));
      else if (comp < 0)
        return(findInsLoc(nn, l, pos));
      else
        return(pos);
    }
  }


  /**
   * Compares two <code>com.syrerio.pcremote.ft.target.FSTObject</code> objects
   * @param o1 An <code>FSTObject</code> object
   * @param o2 Another <code>FSTObject</code> object
   * @return An int whose format is: < 0, = 0, or > 0, according to whether
   * <code>o1</code> is less than, equal to, or greater than <code>o2</code>
   */
  public static int compare(FSTObject o1, FSTObject o2) {
    int rc;
    // Names are compared case-insensitively, and only between objects of the same type.
    if (o1.getType() == o2.getType())
      rc = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
    else
      rc = o2.getType() - o1.getType();
    // When the types differ, the higher type sorts first, so DRIVE (2) comes before DIRECTORY (1),
    // which comes before FILE (0). The type values are small, so the subtraction cannot overflow.
    return(rc);
  }

  /**
   * Performs a deep clone of the node.
   * @return The clone of this node
   * @see java.lang.Cloneable
   */
  public Object clone() {
    int i;
    UFTreeListViewObject node = (UFTreeListViewObject)super.clone();
    // Each child is cloned recursively and added through add(), so the copy keeps the sorted
    // order.
    for (i = 0; i < this.getChildCount(); i++)
      node.add((UFTreeListViewObject)
               ((FSTObject)this.getChildAt(i)).clone());
    return(node);
  }

  /**
   * true if node is permitted to have children
   * @return true if node is permitted to have children
   */
  public boolean getAllowsChildren() {
    if ((type == DRIVE) || (type == DIRECTORY))
      return(true);
    else
      return(false);
  }

  /**
   * Gets the name of the FSTObject.
   * @return The name of the FSTObject.
   */
  public String getName() {
    return(name);
  }

  /**
   * Sets the name of the FSTObject.
   * @param newName The new name of the FSTObject.
   */
  public void setName(String newName) {
    name = newName;
 }

  /**
   * Returns the type of the FSTObject.
   * @return The type of the FSTObject.
   * @see FSTObject#FILE
   * @see FSTObject#DIRECTORY
   * @see FSTObject#DRIVE
   */
  public int getType() {
    return(type);
  }

  /**
   * Returns the file system path of the FSTObject.
   * @return The path of the FSTObject.
   */
  public String getFileSystemPath() {
    return(path);
  }

  /**
   * Returns the text string of the object
   */
  public String toString() {
    // For other types, the result is used as the path of child nodes. For example, path "C:" with
    // name "tmp" gives "C:/tmp".
    if (type == DRIVE)
      return(name);
    else
      return (path + "/" + name);
  }

  /**
   * Returns this node's user object
   */
  public Object getUserObject() {
    return(this);
  }


  /**
   * Determines if two FSTObjects are the same.
   * @param f The FSTObject to compare.
   * @return <b>true</b> if they are the same, <b>false</b> otherwise.
   */
  public boolean equalFSTObject(FSTObject f) {
    // Unlike compare(), this match is case-sensitive and ignores the type.
    if ((f.getName().equals(name)) &&
        (f.getFileSystemPath().equals(path)))
      return true;
    else
      return false;
  }

  /**
   * Sets the directory to be empty.
   * @param isEmpty <b>true</b> for empty, <b>false</b> if it contains files.
   *
   */
  public void setDirectoryEmpty(boolean isEmpty){
    this.empty = isEmpty;
  }

  /**
   * Indicates whether the directory fo this object is empty.
   * @return <b>true</b> if the directory is empty, <b>false</b> if not.
   */
  public boolean isEmpty(){
    return (this.empty);
  }

    /**
    * Write this object to the output stream.
    */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // Only type, name, path and empty are written. readObject must read them back in this same
        // order.
        out.writeInt(type);
        // writeUTF rejects a null string, so name and path must be set before serializing.
        out.writeUTF(name);
        out.writeUTF(path);
        out.writeBoolean(empty);
        out.flush();
    }

    /**
    * Read this object from the input stream.
    */
    private void readObject (java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        type = in.readInt();
        name = in.readUTF();
        path = in.readUTF();
        empty = in.readBoolean();
    }

    /**
     * Converts the separator of a path to the char defined in
     * the java.io.File import; convert \, \\, and / to the file.separator
     * that is relevant for the platform this object is running on.
     * @param filepath The path to be tranformed
     * @return The path transformed to the new separator
     */
    public static String toDisplay(String filepath) {
        // A null path is returned unchanged.
        if (filepath != null)
            filepath = filepath.replace('\\', File.separatorChar).
                replace('/', File.separatorChar);

        return filepath;
    }

    /**
     * Converts the separator of a path to a universal '/' in order to
     * make objects platform independent. Convert \, \\, and the file.separator
     * to /
     * @param filepath The path to be tranformed
     * @return The path transformed to the new separator
     */
    public static String toStore(String filepath) {
        // Backslashes are replaced first, so both '\' and the platform separator end up as '/'.
        if (filepath != null)
            filepath = filepath.replace('\\', '/').
                replace(File.separatorChar, '/');

        return filepath;
    }
}
