/*
 * Receives the node picked when the source tree's selection changes.
 */
package com.syrerio.pcremote.ft.console;

import com.syrerio.pcremote.ft.target.FSTObject;

public interface SelectListener
{

    void directorySelected(FSTObject fileObject);

}
