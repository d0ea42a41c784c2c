/*
 * Holds helpers shared by the wizard tests. They open the wizard from the workbench's new-wizard
 * registry in a non-blocking dialog, read private fields by reflection, resolve test data files
 * and process the UI event queue while waiting.
 */
package com.zalrilio.m2m.wizard.tests;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Opens the M2M wizard as the workbench does, and reads the widgets of its pages.
 */
class WizardTestSupport {

	static final String WIZARD_ID = "com.zalrilio.m2m.wizard.ui.M2MWizard";

	static WizardDialog openWizard() throws CoreException {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(WIZARD_ID);
		assertNotNull(descriptor, "the wizard is not in the new-wizard registry");
		IWizard wizard = descriptor.createWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open() would not return until the dialog closed, and the test thread could
		// not drive the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static String data(String fileName) {
		// Resolved against the working directory, so tests must run from the folder that holds
		// data.
		return new File("data", fileName).getAbsolutePath();
	}

	/**
	 * Runs the queued events until done holds or the time is up.
	 */
	static void waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Must run on the UI thread, since the events it processes are that thread's. On a timeout
		// it returns quietly, and the caller has to check the condition itself.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			processEvents();
			Thread.sleep(200);
		}
	}

	static void processEvents() {
		// Display.getCurrent() is null on a thread without a display, so this also works only on
		// the UI thread.
		while (Display.getCurrent().readAndDispatch()) {
			// run what is queued
		}
	}
}
