/*
 * Callback that ActivityExitChecker fires after its tracked set stays empty past the timeout.
 */
package io.draveza.service.main;

interface ExitListener
{
	void onExit();
}
