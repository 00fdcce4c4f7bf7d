package io.draveza.service.main;

import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.model.CrashModel;

/**
 * Reports the crash, then always hands it to the previously installed handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler )
	{
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try
		{
			StackTraceElement[] elements = ex.getStackTrace();
			for(int i =0; i < elements.length; i ++)
			{
				// The first stack frame from this package logs the crash, once.
				if(elements[i].getClassName().contains("io.draveza.service"))
				{
					ErrorReporter.logCriticalError(ex);
					break;
				}
			}

			// in state 1 the crash is sent as message 9, then the state moves to 2
			if( DravezaCore.getState() == 1 )
			{
				// When not initialized the state still moves to 2, so a crash is sent at most
				// once.
				if( DravezaCore.isInitialized() )
				{
					CrashModel crash = new CrashModel(ex);
					DravezaCore.getInstance().sendMessage(9, crash);
				}
				DravezaCore.setState(2);
			}
		}
		catch(Exception e)
		{
			// ignored, the default handler still runs
		}
		finally
		{
			// Runs even if reporting throws, so the app's usual crash behavior is kept.
			defaultHandler.uncaughtException(thread, ex);
		}


	}


}
