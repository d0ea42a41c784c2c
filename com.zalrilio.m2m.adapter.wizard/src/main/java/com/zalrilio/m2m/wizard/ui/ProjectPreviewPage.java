/*
 * Builds the wizard's preview page: one check box per generated project, plus Select All and
 * Deselect All toggles that check or clear all of them together. The names come from
 * getProjectDetails, which fetches the creation page by its page name and reads that page's
 * combos. Those combos must already exist, so the creation page's controls have to be built first.
 * The check boxes are built once in createControl and are not refreshed when the page is shown
 * again.
 */
package com.zalrilio.m2m.wizard.ui;

import com.zalrilio.m2m.wizard.utils.M2MConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The Class ProjectPreviewPage.
 * 
 */
public class ProjectPreviewPage extends WizardPage{

	/** The browser. */
	private Browser browser;
	
	private List<String> projectNameList = new ArrayList<String>();

	/**
	 * Instantiates a new project preview page.
	 * 
	 */
	protected ProjectPreviewPage() {
		super("Project Preview Page");
		setTitle("Preview of Project");
		setMessage("A preview of the projects generated is shown below");
		setImageDescriptor(ImageDescriptor.createFromFile(ProjectPreviewPage.class, "/icons/full/etool16/M2M_3.jpg"));
	}

	@Override
	public void createControl(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		setControl(page);
		page.setLayout(new GridLayout(1, false));
		page.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group group = new Group(page, SWT.SHADOW_ETCHED_IN);
		group.setText("M2M Project Preview");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Group for the check boxes
		Group selectGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		selectGroup.setText("Select/Deselect");
		selectGroup.setLayout(new GridLayout(1, false));
		selectGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		final Button selectAllBtn = new Button(selectGroup, SWT.CHECK);
		selectAllBtn.setText("Select All");
		selectAllBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Starts checked to match the project boxes, which are also created checked.
		selectAllBtn.setSelection(true);
		selectAllBtn.pack();

		Font boldFont = new Font(selectAllBtn.getDisplay(),
				new FontData("Times New Roman", 10, SWT.BOLD));
		selectAllBtn.setFont(boldFont);

		final Button deselectAllBtn = new Button(selectGroup, SWT.CHECK);
		deselectAllBtn.setText("Deselect All");
		deselectAllBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deselectAllBtn.setFont(boldFont);
		// The font is released with the last button that uses it.
		deselectAllBtn.addDisposeListener(e -> boldFont.dispose());
		deselectAllBtn.pack();

		selectGroup.pack();

		//list of projects to be created
		List<String> projectNameList = getProjectDetails();
		final List<Button> chkBtnList = new ArrayList<Button>();

		// The two toggles act as a pair, and unchecking one checks the other. If Deselect All is
		// on and Select All is clicked, Deselect All is cleared and every box is checked. If
		// Select All is unchecked while Deselect All is off, Deselect All is checked and every box
		// is cleared. If both end up checked with Deselect All already off, nothing changes.
		selectAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((selectAllBtn.getSelection() == true)
						&& (deselectAllBtn.getSelection() == true)) {
					deselectAllBtn.setSelection(false);
					for (Button btn : chkBtnList) {
						btn.setSelection(true);
					}
				} else if ((selectAllBtn.getSelection() == true)
						&& (deselectAllBtn.getSelection() == false)) {
					return;
				} else {
					deselectAllBtn.setSelection(true);
					for (Button btn : chkBtnList) {
						btn.setSelection(false);
					}
					return;
				}

			}

		});

		// Mirrors the Select All listener with the roles swapped. For example, checking Deselect
		// All while Select All is on clears Select All and unchecks every project box.
		deselectAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((deselectAllBtn.getSelection() == true)
						&& (selectAllBtn.getSelection() == true)) {
					selectAllBtn.setSelection(false);
					for (Button btn : chkBtnList) {
						btn.setSelection(false);
					}
				} else if ((deselectAllBtn.getSelection() == true)
						&& (selectAllBtn.getSelection() == false)) {
					return;
				} else {
					selectAllBtn.setSelection(true);
					for (Button btn : chkBtnList) {
						btn.setSelection(true);
					}
					return;
				}

			}

		});

		// Group for the check boxes
		Group projectsGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		projectsGroup.setText("M2M Projects To be generated");
		projectsGroup.setLayout(new GridLayout(2, false));
		projectsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		// chkBtnList is filled here, after both listeners were registered; the listeners read it
		// only on a click, so they see every box.
		for (int i = 0; i < projectNameList.size(); i++) {
			Button projectButton = new Button(projectsGroup, SWT.CHECK);
			projectButton.setText(projectNameList.get(i));
			projectButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			projectButton.setSelection(true);
			chkBtnList.add(projectButton);
			projectButton.pack();
		}

		group.pack();

	}

	/**
	 * Gets the project details.
	 * 
	 * @return the project details
	 */
	private List<String> getProjectDetails() {

		List<String> projectNameList = new ArrayList<String>();
		// The lookup uses the name the creation page passes to its superclass constructor; a
		// different name would return null here.
		final ProjectCreationPage newProjectCreationPage = (ProjectCreationPage) getWizard()
				.getPage("Project Creation Page");
		final String project = newProjectCreationPage.getProjectName();
		final String module = newProjectCreationPage.getModuleName();
		final String autosar = newProjectCreationPage.getAutosarName();
		
		// The three selections act only as a guard, and an empty list leaves the projects group
		// without check boxes.
		if(project == null || module == null || autosar == null){
			return projectNameList;
		}
		
		// The names come only from these five constants, upper-cased; the chosen project, module
		// and AUTOSAR version do not change them.
		final String [] sources = {M2MConstants.SOURCEMODEL,M2MConstants.TARGETMODEL,M2MConstants.READER,M2MConstants.ADAPTER,M2MConstants.WRITER};
		for( final String projectName : sources){
			projectNameList.add(projectName.toUpperCase());
		}
		return projectNameList;
	}

	
	

	@Override
	public void setVisible(boolean visible) {
	    // Only delegates to the superclass, so changes made on the creation page after this page
	    // was built do not reach the check boxes.
	    super.setVisible(visible);
	}

	

	
	

}
