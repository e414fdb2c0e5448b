package com.syrerio.pcremote.util;

import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.awt.Container;
import java.text.MessageFormat;
import java.util.Locale;

import javax.help.JHelp;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 *this class contains miscellaneous methods
 */
public class Utils 
{
	public static MessageFormat getFormatter()
	{
		return formatter;
	}
	
	/*
	 *this is an utility method for creating formatted string stored in resource bundle
	 */
	public static String getFormattedString(String key, Object[] arguments)
	{
		// Every call shares one static MessageFormat, so applyPattern and format must not run
		// concurrently from different threads.
		formatter.applyPattern(RcResourcesManager.getString(key));	
		return formatter.format(arguments);
	}
	
	/**
	 * delets Print and Print properties buttons of the JHelp 
	 */
	public static void deletePrintAndPrintPropertiesButton(JHelp helpPage)
	{
		// This assumes the first child of the JHelp is its toolbar, with the print buttons at
		// positions 3 and 4.
		if (((Container)helpPage).getComponent(0) instanceof JToolBar)
	 	{	
	 		if (((JToolBar)((Container)helpPage).getComponent(0)).getComponentAtIndex(3) instanceof JButton)
	 		{	
	 			JComponent PrintButton=(JButton)((JToolBar)((Container)helpPage).getComponent(0)).getComponentAtIndex(3);
	 			JComponent PrintPropertiesButton=(JButton)((JToolBar)((Container)helpPage).getComponent(0)).getComponentAtIndex(4);
	 			PrintButton.setVisible(false);
	 			PrintPropertiesButton.setVisible(false);		
	 		}
	 	} 
	}
	 
	private static MessageFormat formatter = new MessageFormat("");
	
	/**
	 * The locale is fixed at class load time, so a later Locale.setDefault does not change
	 * formatting.
	 */
	static
	{
		/*Default locale for formatting*/
		formatter.setLocale(Locale.getDefault()); 
	}
}
