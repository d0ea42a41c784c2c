/*
 * Opens a fresh wizard dialog before every test and closes it after. Each test drives the widgets
 * directly: private fields are read through reflection, buttons are found by walking the control
 * tree, and clicks are sent as Selection events. The test for the target ecore answers the native
 * file dialog by sending keystrokes with xdotool, so it needs an X display with that tool
 * installed.
 */
package com.zalrilio.m2m.wizard.tests;

import static com.zalrilio.m2m.wizard.tests.WizardTestSupport.data;
import static com.zalrilio.m2m.wizard.tests.WizardTestSupport.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;
import com.zalrilio.m2m.wizard.ui.M2MWizard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The wizard as the workbench opens it from File > New > Other...
 */
public class M2MWizardTest {

	private WizardDialog dialog;
	private IWizardPage creationPage;

	@BeforeEach
	void open() throws Exception {
		dialog = WizardTestSupport.openWizard();
		creationPage = dialog.getCurrentPage();
	}

	@AfterEach
	void close() {
		dialog.close();
	}

	/**
	 * Walks the tree depth-first in child order and adds to the given list, which is also
	 * returned. Buttons nested in controls that are not Composites are not reached.
	 */
	private static List<Button> buttons(Control control, List<Button> found) {
		if (control instanceof Button) {
			found.add((Button) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				buttons(child, found);
			}
		}
		return found;
	}

	private static Button button(Control control, String text) {
		// get() throws NoSuchElementException when no button on the page has exactly this text.
		return buttons(control, new ArrayList<Button>()).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	private static void click(Button button) {
		// A Selection event sent by hand does not change a check box's state the way a real click
		// does. So check boxes are toggled first, and other buttons are not.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void opensFromTheRegistryWithBothPages() {
		M2MWizard wizard = (M2MWizard) creationPage.getWizard();
		assertEquals(2, wizard.getPageCount());
		assertEquals("Project Creation Page", creationPage.getName());
		assertEquals("Project Preview Page", wizard.getNextPage(creationPage).getName());
		assertFalse(creationPage.getImage() == null);
	}

	@Test
	public void creationPageCompletesOnlyOnceATargetEcoreIsChosen() throws Exception {
		Text target = field(creationPage, "targetEcoreFilePathText");
		assertFalse(target.getEditable());
		org.eclipse.swt.widgets.List sources = field(creationPage, "sourceEcoreList");
		sources.setItems(data("AdcSourceModel.ecore"));
		assertFalse(creationPage.isPageComplete());
		assertFalse(creationPage.getWizard().canFinish());

		// The system file dialog is answered from the keyboard: the path in its location entry,
		// then Enter; Escape closes it when that went wrong.
		String path = data("AdcTargetModel.ecore");
		// The script runs alongside the blocking dialog: it waits 2 s for the dialog to open,
		// opens the location entry, types the path and presses Enter. Escape after 20 s closes a
		// dialog that is still open. The path arrives as $0 and is quoted, so blanks in it
		// survive.
		Process keys = new ProcessBuilder("sh", "-c", "sleep 2; xdotool key ctrl+l; sleep 1; xdotool type --delay 20 \"$0\";"
				+ " sleep 1; xdotool key Return; sleep 20; xdotool key Escape", path).start();
		try {
			List<Button> browse = buttons(creationPage.getControl(), new ArrayList<Button>());
			// The browse button is taken as the last button found on the page. The click blocks
			// until the file dialog closes.
			click(browse.get(browse.size() - 1));
		} finally {
			// Stops the key script even when the click throws, so no keys reach later tests.
			keys.destroy();
		}
		assertEquals(path, target.getText());
		assertTrue(creationPage.isPageComplete());
	}

	@Test
	public void deleteRemovesTheEntryTheMenuWasOpenedOn() throws Exception {
		org.eclipse.swt.widgets.List sources = field(creationPage, "sourceEcoreList");
		sources.setItems("a.ecore", "b.ecore", "c.ecore");
		sources.select(1);
		Menu menu = sources.getMenu();
		// Sending Show by hand lets the page's listener rebuild the items, as the real menu would
		// do before appearing.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		assertEquals(1, items.length);
		assertEquals("Delete", items[0].getText());
		sources.select(2);
		// The selection moved to c.ecore after the menu was shown, yet b.ecore must be the one
		// removed.
		items[0].notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "a.ecore", "c.ecore" }, sources.getItems());
		// shown again, the menu holds one Delete entry
		menu.notifyListeners(SWT.Show, new Event());
		assertEquals(1, menu.getItems().length);
		// shown with no entry selected, it holds none
		sources.deselectAll();
		menu.notifyListeners(SWT.Show, new Event());
		assertEquals(0, menu.getItems().length);
	}

	@Test
	public void writerJobStopsWaitingForTheTargetModelWhenCancelled() throws Exception {
		// module Dio, whose target model no job writes into the workspace root
		Combo module = field(creationPage, "moduleNameCombo");
		module.select(module.indexOf("Dio"));
		// Selecting a Combo item from code sends no Selection event, so the module name is also
		// set in AdapterGenConfig directly.
		AdapterGenConfig.setModuleName("Dio");
		Text target = field(creationPage, "targetEcoreFilePathText");
		target.setText(data("DioTargetModel.ecore"));
		// createWriterProjectJob is private, so it is reached through reflection and called on the
		// wizard the dialog holds.
		Method create = M2MWizard.class.getDeclaredMethod("createWriterProjectJob", int.class);
		create.setAccessible(true);
		Job job = (Job) create.invoke(creationPage.getWizard(), 100);
		job.schedule();
		// the writer waits once its project is made
		IFile buildProperties = ResourcesPlugin.getWorkspace().getRoot()
				.getProject("com.zalrilio." + AdapterGenConfig.getaAutoSarName() + ".diowriter").getFile("build.properties");
		// build.properties appearing shows the job has made its project and moved on to the
		// waiting step.
		WizardTestSupport.waitUntil(buildProperties::exists, 60_000);
		// A condition that never holds turns this into two seconds of event processing.
		WizardTestSupport.waitUntil(() -> false, 2_000);
		job.cancel();
		// The job may need events handled on the UI thread to end, so the wait keeps processing
		// them. The asserts then require that it ended within 10 s with a CANCEL result.
		WizardTestSupport.waitUntil(() -> job.getState() == Job.NONE, 10_000);
		assertEquals(Job.NONE, job.getState());
		assertEquals(IStatus.CANCEL, job.getResult().getSeverity());
	}

	@Test
	public void previewPageSelectsAndDeselectsAllProjects() {
		IWizardPage preview = creationPage.getWizard().getNextPage(creationPage);
		dialog.showPage(preview);
		Control control = preview.getControl();
		List<Button> projects = new ArrayList<Button>();
		// The preview page shows the project kinds in upper case, and buttons are found by exact
		// text.
		for (String name : new String[] { "SOURCEMODEL", "TARGETMODEL", "READER", "ADAPTER", "WRITER" }) {
			projects.add(button(control, name));
		}
		Button selectAll = button(control, "Select All");
		Button deselectAll = button(control, "Deselect All");
		assertTrue(selectAll.getSelection() && !deselectAll.getSelection());
		assertTrue(projects.stream().allMatch(Button::getSelection));

		click(deselectAll);
		assertFalse(selectAll.getSelection());
		assertTrue(projects.stream().noneMatch(Button::getSelection));

		click(selectAll);
		assertFalse(deselectAll.getSelection());
		assertTrue(projects.stream().allMatch(Button::getSelection));

		// clearing Select All deselects every project
		click(selectAll);
		assertTrue(deselectAll.getSelection());
		assertTrue(projects.stream().noneMatch(Button::getSelection));
	}
}
