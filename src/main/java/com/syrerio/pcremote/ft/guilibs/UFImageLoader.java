/*
 * Loads images named as classpath resources and caches them in one static table, so repeated
 * requests for the same resource return the same Image object. getImage resolves the name against
 * UFImageLoader's class, builds a cache key from the resulting URL, and on a miss asks the default
 * AWT toolkit for the image. A missing resource either falls back to a default bitmap or prints an
 * error and yields null.
 */
package com.syrerio.pcremote.ft.guilibs;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

public class UFImageLoader
{
  private static final String COPYRIGHT =
  "Licensed Materials-Property of Acme Inc, 5697-B83, " +
  "(C)Copyright Acme Inc 1997, " +
  "(C)Copyright Widget Labs, an Acme company 1997, " +
  "All rights reserved, " +
  "US Government Users Restricted Rights: " +
  " Use, duplication, or disclosure restricted by GSA ADP Schedule " +
  "Contract with Acme Inc";

  private static Hashtable ivImageHash = new Hashtable();
  /**
   * Null until the first lookup assigns it.
   */
  static Class resourceClass;


  public
  UFImageLoader()
  {
  }


  public static Image
  getImage(String name)
  {
    // This form never uses the fallback, so a missing resource returns null.
    return getImage(name,false);
  }

  public static Image
  getImage(String name, boolean useDefaultImage)
  {
    Image img = null;

    try
    {
      // Names resolve through the loader of the project's own classes, which holds the images.
      if (resourceClass == null)
      {
        resourceClass = UFImageLoader.class;
      }
      Class c = resourceClass;
      // Relative names resolve against this package, so absolute names starting with "/" are
      // expected.
      URL url = c.getResource(name);
      if(url != null)
      {
        // Images are cached by protocol, host and file of their resource URL
        String key =  "" + url.getProtocol() + url.getHost() +
            url.getFile();

        img = (Image)ivImageHash.get(key);
        if(img == null)
        {
          // The toolkit may return the Image before its pixel data has finished loading.
          img = Toolkit.getDefaultToolkit().getImage(url);
          ivImageHash.put(key,img);
        }
      }
      else
      {
        // The fallback call passes false, so if the default bitmap is missing too, an error is
        // printed and null is returned instead of recursing again.
        if(true == useDefaultImage)
          img = getImage("/dat/com/syrerio/uif/Bitmaps/question.gif",false);
        else
          System.err.println("Couldn't locate resource: " + name);
      }
    }
    catch(Exception e) {
      UFExceptionHandler.GeneralExceptionHandler(
        e, true,
        "UFImageLoader::getImage( ) caught: " + e);
    }

    return(img);
  }

   static Class
   loadClass(String className)
   {
     try {
       // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so callers need
       // no throws clause.
       return Class.forName(className);
     } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
  }

}
