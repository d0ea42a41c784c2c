/*
 * Builds the wizard page where the user picks a project, an AUTOSAR version and a module from
 * read-only combos, and collects source and target .ecore paths through file dialogs.
 * createControl creates every widget the getters read, so it has to run before any getter is
 * called. The getters read the widgets directly, and the text-based ones go through getTextFrom,
 * which guards against null or disposed widgets. Source paths build up in a list that a context
 * menu can trim one row at a time. The page starts incomplete and is marked complete by the target
 * browse button once a non-empty target path has been set.
 */
package com.zalrilio.m2m.wizard.ui;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class ProjectCreationPage extends WizardPage {
    /**
     * createControl does not create descriptionText or projectNameText, so getDescription and
     * getURL return null through getTextFrom while these fields stay null.
     */
    private Text descriptionText;
    private Text projectNameText;
    private Combo projectNameCombo;
    private Combo autosarNameCombo;
    private Combo moduleNameCombo;
    private List sourceEcoreList;
    private Text targetEcoreFilePathText;

    public String getProjectName(){
        // Reads the item at the current selection index; createControl preselects index 0 and the
        // combo is read-only, so an index is in place once the page has been built.
        return projectNameCombo.getItem(projectNameCombo.getSelectionIndex());
    }
    
    public String getAutosarName(){
        return autosarNameCombo.getItem(autosarNameCombo.getSelectionIndex());
    }
    
    public String getModuleName(){
        return moduleNameCombo.getItem(moduleNameCombo.getSelectionIndex());
    }
    
    public String [] getSelectedSourceEcoreFiles(){
        // Returns every path in the list, not only the highlighted rows, so every added source
        // file counts as chosen.
        return sourceEcoreList.getItems();
    }
    
    public String getDescription() {
        return getTextFrom(descriptionText);
    }

    public String getSelectedTargetEcoreFile(){
        return getTextFrom(targetEcoreFilePathText);
    }
   
    /**
     * Returns null for a missing or disposed widget instead of calling getText, which SWT rejects
     * on a disposed widget.
     */
    private String getTextFrom(Text text) {
        if ((text != null) && (!text.isDisposed())) {
            return text.getText();
        }
        return null;
    }

    public String getURL() {
        return getTextFrom(projectNameText);
    }

    protected ProjectCreationPage() {
        super("Project Creation Page");
        setTitle("M2M Code Genearor");
        setMessage("Please enter all the required field marked as *");        
        // The icon path is resolved relative to this class's location on the classpath.
        setImageDescriptor(ImageDescriptor.createFromFile(ProjectCreationPage.class, "/icons/full/etool16/M2M_3.jpg"));
        
       
    }

    

    public void createControl(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(1, false));
        page.setLayoutData(new GridData(GridData.FILL_BOTH));

        final Group group = new Group(page, SWT.SHADOW_ETCHED_IN);
        group.setText("M2M Project Settings");
        // Two columns, so each label is followed by its control on the same row.
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_BOTH));

        
        
        final Label projectNameLabel = new Label(group, SWT.NULL);
        projectNameLabel.setText("Project Name ");
        projectNameLabel.pack();
        projectNameCombo = new Combo(group, SWT.READ_ONLY|SWT.BORDER);
        final String [] projectItems = {"A3G"};
        projectNameCombo.setItems(projectItems);
        projectNameCombo.select(0);
        projectNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        

        final Label lblAutosar = new Label(group, SWT.NONE);
        lblAutosar.setText("Autosar");
        autosarNameCombo = new Combo(group, SWT.READ_ONLY|SWT.BORDER);
        autosarNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final String [] autosarItems = {"AS460","AS470"};
        autosarNameCombo.setItems(autosarItems);
        autosarNameCombo.select(0);
        
        final Label lblModule = new Label(group, SWT.NONE);
        lblModule.setText("Module");
        moduleNameCombo = new Combo(group, SWT.READ_ONLY|SWT.BORDER);
        moduleNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final String [] moduleItems = {"Adc","Can_17_McmCan","Dio","Dma","Fee_DFlash","Gpt","Gtm","Icu","Irq","Lin","Mcu","MemAcc","Mem_17_Nvm","Port","Pwm_17_TimerIp","Resource_Mcal","Rma","Smu","Spi","Wdg_17_Wtu"};
        moduleNameCombo.setItems(moduleItems);
        moduleNameCombo.select(0);
       
        
        projectNameCombo.pack();

        // Sized 700 by 100 pixels with a horizontal span of 3 cells; it is built here and attached
        // to the source list below.
        GridData layoutData = new GridData(700, 100);
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.horizontalSpan = 3;
       
        final Label sourceLabel = new Label(group, SWT.NULL);
        sourceLabel.setText("Source Model Ecores *");
        sourceLabel.pack();
        
        final Button browseFileSystemButton = new Button(group, SWT.PUSH);
        browseFileSystemButton.setText("Browse File System...");
        browseFileSystemButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
                dialog.setFilterExtensions(new String[] { "*.ecore" });
                dialog.setFilterNames(new String[] { "Ecore Files (*.ecore)" });
                
                final String selectedFile = dialog.open();
                
                // open returns the first chosen path, or null on cancel. With SWT.MULTI,
                // getFileNames holds bare names only, so each one is rebuilt from the first file's
                // parent directory. For example, picking a.ecore and b.ecore in /m adds /m/a.ecore
                // and /m/b.ecore. There is no duplicate check, so choosing the same file twice
                // lists it twice.
                if(selectedFile != null){
                    final File firstFile = new File(selectedFile);
                    final String parentPath = firstFile.getParent();
                    
                    final String [] selectedFiles = dialog.getFileNames();
                    
                    for(int count=0;count<selectedFiles.length;count++){
                        sourceEcoreList.add(parentPath + File.separator + selectedFiles[count]);
                    }
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        browseFileSystemButton.pack();
        
        
        
        // The list is created after the button listener above refers to it; this is safe because
        // that listener reads the field only on a click, after this assignment.
        sourceEcoreList = new List(group, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
        sourceEcoreList.setLayoutData(layoutData);

        sourceEcoreList.pack();
        final Menu menu = new Menu(sourceEcoreList);
        sourceEcoreList.setMenu(menu);

        // Rebuilds the menu each time it opens, so the Delete item always refers to the index read
        // at that moment.
        menu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(final MenuEvent e) {
                // With no entry selected, the old Delete item is disposed and no new one is
                // built, so the menu holds no item that names a stale index.
                final int selected = sourceEcoreList.getSelectionIndex();
                if ((selected < 0) || (selected >= sourceEcoreList.getItemCount())) {
                    for (final MenuItem menuItem : menu.getItems()) {
                        menuItem.dispose();
                    }
                    return;
                } else {
                    final MenuItem[] menuItems = menu.getItems();
                    for (int i = 0; i < menuItems.length; i++) {
                        menuItems[i].dispose();
                    }

                    // Only one index is captured when the menu opens, so each Delete removes one
                    // row. That row is removed even if the selection changes before the click.
                    final MenuItem newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText("Delete");
                    newItem.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(final SelectionEvent e) {
                            sourceEcoreList.remove(selected);
                        }
                    });
                }
            }
        });
        
        
        
        final Label targetLabel = new Label(group, SWT.NULL);
        targetLabel.setText("Target Model Ecore *");
        targetLabel.pack();
        
        targetEcoreFilePathText = new Text(group,SWT.BORDER);
        // Read-only, so the browse button is the only way this path gets set.
        targetEcoreFilePathText.setEditable(false);
        targetEcoreFilePathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                
        final Button browseTargetButton = new Button(group, SWT.PUSH);
        browseTargetButton.setText("Browse File System...");
        browseTargetButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
                dialog.setFilterExtensions(new String[] { "*.ecore" });
                dialog.setFilterNames(new String[] { "Ecore Files (*.ecore)" });
                
                final String selectedFile = dialog.open();
                
                if(selectedFile != null){
                    targetEcoreFilePathText.setText(selectedFile);
                    // Re-reads the path just set; the page's completeness follows whether that
                    // path is non-empty.
                    final boolean hasSelectedTargetEcore = (!"".equalsIgnoreCase(getTextFrom(targetEcoreFilePathText)));
                    
                    
                    if(!hasSelectedTargetEcore){
                       setMessage("Please Select The Target Ecore", IMessageProvider.ERROR);

                    }
                    setPageComplete(hasSelectedTargetEcore);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        browseTargetButton.pack();

        group.pack();

        setControl(page);
        // The page starts incomplete, so the wizard cannot advance until a target file has been
        // chosen.
        setPageComplete(false);
    }

    /**
     * Sets an error message for an empty description and another for an empty URL. When both are
     * empty, the URL message shows because it is set last. The message is cleared once both hold
     * text. A null from getTextFrom counts as present, since only the empty string fails the
     * check.
     */
    private class MySelectionListener implements SelectionListener {
        @Override
        public void widgetSelected(final SelectionEvent e) {
            final boolean hasDescription = (!"".equals(getTextFrom(descriptionText)));
            final boolean hasUrl = (!"".equals(getTextFrom(projectNameText)));

            if (!hasDescription) {
                setMessage("Please enter a description", IMessageProvider.ERROR);
            }
            if (!hasUrl) {
                setMessage("Please enter a URL", IMessageProvider.ERROR);
            }

            if (hasDescription && hasUrl) {
                setMessage(null);
            }
            setPageComplete(hasDescription && hasUrl);
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent e) {
        }
    }

    @Override
    public void performHelp() {
        // Shows a fixed information dialog when the user asks for help on this page.
        MessageDialog
                .openInformation(
                        getShell(),
                        "Help for Add New Feed",
                        "You can add your feeds into this as an RSS or Atom feed, and optionally specify an additional description which will be used as the feed title.");
    }
}
