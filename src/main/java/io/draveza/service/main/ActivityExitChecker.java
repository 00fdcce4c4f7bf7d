/*
 * Tracks a set of objects by identity. When the last one is removed, a new thread waits the
 * session timeout from DeviceInfo and calls the ExitListener unless something was added during the
 * wait. Adding and removing run under the instance lock.
 */
package io.draveza.service.main;

import io.draveza.service.main.util.ErrorReporter;

import java.util.ArrayList;

public class ActivityExitChecker implements Runnable
{
	private ArrayList<Object> objects = new ArrayList<Object>( 10 );
	private ExitListener listener;
	private long lastTime;
	private int timeout;

	public ActivityExitChecker( ExitListener listener )
	{
		this.listener = listener;
	}

	public synchronized void addObject( Object activity )
	{
		// Stamped before the duplicate check, so re-adding an object that is already tracked still
		// postpones a pending exit.
		lastTime = System.currentTimeMillis();

		for( Object o : objects )
		{
			if( activity == o )
				return;
		}

		objects.add( activity );
	}

	public synchronized boolean isEmpty()
	{
		if( objects == null || objects.size() != 0 )
			return false;
		else
			return true;
	}

	public synchronized void removeObject( Object activity )
	{
		if( objects.remove( activity ) )
		{
			if( objects.size() == 0 )
			{
				new Thread( this ).start();
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			// wait for the session timeout, then notify only if nothing was added meanwhile
			timeout = DeviceInfo.getInstance().sessionTimeout;
			Thread.sleep( timeout * 1000 );

			// Example: with a 10 s timeout, an add 4 s into the wait leaves only 6 s elapsed when
			// the sleep ends, so no exit fires.
			if( System.currentTimeMillis() - lastTime > timeout * 1000 )
			{
				synchronized( this )
				{
					if( objects.size() != 0 )
						return;
				}

				if( listener != null )
					listener.onExit();
			}
		}
		catch( InterruptedException e )
		{
			ErrorReporter.logException( "ActivityExitChecker", e );
			e.printStackTrace();
		}
	}
}
