/*
 * Callback run by Command.CommandComplete with the command that finished.
 */
package com.syrerio.pcremote.ft.libs;

public interface CommandCompleteListener
{
public void CommandComplete( Command cmd );
}
